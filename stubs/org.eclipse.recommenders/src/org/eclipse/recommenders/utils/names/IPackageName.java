/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

/** A package in VM notation, e.g. {@code java/util}. */
public interface IPackageName extends IName {
}

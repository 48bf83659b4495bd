/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

public interface IName {

    String getIdentifier();
}

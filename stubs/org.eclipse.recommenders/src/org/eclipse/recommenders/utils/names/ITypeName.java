/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

/** A type in VM notation, e.g. {@code Ljava/util/List}, {@code I} or {@code [Ljava/lang/String}. */
public interface ITypeName extends IName {

    IPackageName getPackage();

    boolean isPrimitiveType();

    boolean isArrayType();

    ITypeName getArrayBaseType();
}

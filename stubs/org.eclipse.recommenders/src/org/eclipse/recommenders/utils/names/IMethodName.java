/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

/** A method in VM notation, e.g. {@code Ljava/util/List.get(I)Ljava/lang/Object;}. */
public interface IMethodName extends IName {

    ITypeName getDeclaringType();

    ITypeName[] getParameterTypes();

    ITypeName getReturnType();
}

/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.rcp;

import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.eclipse.recommenders.utils.names.VmTypeName;

public class JavaElementResolver {

    public ITypeName toRecType(IType type) {
        return VmTypeName.get("L" + type.getFullyQualifiedName('$').replace('.', '/'));
    }
}

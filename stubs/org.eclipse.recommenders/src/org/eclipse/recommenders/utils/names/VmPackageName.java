/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

public class VmPackageName extends VmName implements IPackageName {

    public static VmPackageName get(String identifier) {
        return new VmPackageName(identifier);
    }

    private VmPackageName(String identifier) {
        super(identifier);
    }
}

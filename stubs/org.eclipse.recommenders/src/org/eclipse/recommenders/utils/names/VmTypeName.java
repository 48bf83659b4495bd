/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

public class VmTypeName extends VmName implements ITypeName {

    /**
     * Each call makes a new instance, unlike Code Recommenders, which shares one per identifier,
     * so compare with equals.
     */
    public static VmTypeName get(String identifier) {
        return new VmTypeName(identifier);
    }

    private VmTypeName(String identifier) {
        super(identifier);
    }

    @Override
    public IPackageName getPackage() {
        if (isArrayType()) {
            return getArrayBaseType().getPackage();
        }
        int lastSlash = getIdentifier().lastIndexOf('/');
        return VmPackageName.get(lastSlash < 0 ? "" : getIdentifier().substring(1, lastSlash));
    }

    @Override
    public boolean isPrimitiveType() {
        return getIdentifier().length() == 1;
    }

    @Override
    public boolean isArrayType() {
        return getIdentifier().startsWith("[");
    }

    @Override
    public ITypeName getArrayBaseType() {
        return get(getIdentifier().replaceFirst("^\\[+", ""));
    }
}

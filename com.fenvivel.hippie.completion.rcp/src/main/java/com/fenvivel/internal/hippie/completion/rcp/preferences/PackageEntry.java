/*
 * A package name paired with a mutable checked flag, for the package lists read and stored through
 * the preferences facade.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.VmPackageName;

public class PackageEntry {
    private IPackageName packageName;
    private boolean checked;

    public PackageEntry(IPackageName name, boolean checked) {
        this.packageName = name;
        this.checked = checked;
    }

    /**
     * Dotted names become slash-separated before lookup, so "java.util" is looked up as
     * "java/util".
     */
    public PackageEntry(String packageFragment, boolean checked) {
        this(VmPackageName.get(packageFragment.replace('.', '/')), checked);
    }

    public IPackageName getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the package name alone; entries that differ only in checked are equal,
        // matching hashCode.
        if (!(obj instanceof PackageEntry)) {
            return false;
        }
        PackageEntry other = (PackageEntry) obj;
        return getPackageName().equals(other.getPackageName());
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

}

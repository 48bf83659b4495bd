/*
 * Decides whether packages lie inside a whitelist of package prefixes. A package matches when its
 * identifier equals a whitelisted identifier or continues it after a "/". The type form tests the
 * type's own package, and the collection form needs every package to match.
 */
package com.fenvivel.woodstock.core;

import java.util.Collection;

import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.ITypeName;

public class PackageTools {

    /**
     * Whether the type's package is one of the whitelisted packages or lies below one ("java" covers "java/util", not
     * "javafx").
     */
    public static boolean isWhitelisted(ITypeName type, Collection<IPackageName> whitelist) {
        return isWhitelisted(type.getPackage(), whitelist);
    }

    public static boolean areAllWhitelisted(Collection<IPackageName> packages, Collection<IPackageName> whitelist) {
        for (IPackageName packageName : packages) {
            if (!isWhitelisted(packageName, whitelist)) {
                return false;
            }
        }
        // An empty collection of packages passes, even against an empty whitelist.
        return true;
    }

    private static boolean isWhitelisted(IPackageName packageName, Collection<IPackageName> whitelist) {
        String identifier = packageName.getIdentifier();
        for (IPackageName whitelisted : whitelist) {
            String prefix = whitelisted.getIdentifier();
            if (identifier.equals(prefix) || identifier.startsWith(prefix + "/")) {
                return true;
            }
        }
        return false;
    }
}

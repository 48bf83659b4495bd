/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils;

import org.eclipse.recommenders.utils.names.ITypeName;

public class Zips {

    /** The path of a type's entry in a model zip, e.g. {@code java/util/List.json}. */
    public static String path(ITypeName type, String suffix) {
        return type.getIdentifier().substring(1) + suffix;
    }
}

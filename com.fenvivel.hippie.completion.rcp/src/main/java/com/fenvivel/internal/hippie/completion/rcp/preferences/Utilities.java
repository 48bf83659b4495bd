/*
 * Turns a preference page id into the label path that the workbench's Preferences dialog shows,
 * found by a depth-first search of the preference node tree from its root nodes.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.ui.PlatformUI;

public class Utilities {

    /**
     * The path of a preference page as the Preferences dialog shows it, e.g. "Java > Editor > Content Assist".
     */
    public static String createLinkLabelToPreferencePage(String preferencePageId) {
        String path = findPath(PlatformUI.getWorkbench().getPreferenceManager().getRootSubNodes(), preferencePageId);
        // An id found nowhere in the tree falls back to the id itself.
        return path == null ? preferencePageId : path;
    }

    private static String findPath(IPreferenceNode[] nodes, String preferencePageId) {
        for (IPreferenceNode node : nodes) {
            if (node.getId().equals(preferencePageId)) {
                return node.getLabelText();
            }
            String subPath = findPath(node.getSubNodes(), preferencePageId);
            if (subPath != null) {
                // Each level on the way back up prepends its own label, so the first match in
                // depth-first order yields the whole path from the root.
                return node.getLabelText() + " > " + subPath;
            }
        }
        return null;
    }
}

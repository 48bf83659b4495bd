/*
 * Applies one fixed pair of colors to every text range styled with it, overwriting whatever colors
 * the given TextStyle held before.
 */
package com.fenvivel.internal.hippie.completion.rcp.decoration;

import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Styles text with a foreground and a background color.
 */
public class SimpleStyler extends Styler {

    private final Color foreground;
    private final Color background;

    /**
     * The colors are only referenced and never disposed here, so their creator keeps ownership and
     * must keep them alive while the styler is in use.
     */
    public SimpleStyler(Color foreground, Color background) {
        this.foreground = foreground;
        this.background = background;
    }

    @Override
    public void applyStyles(TextStyle textStyle) {
        textStyle.foreground = foreground;
        textStyle.background = background;
    }
}

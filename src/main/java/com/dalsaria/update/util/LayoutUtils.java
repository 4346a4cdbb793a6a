package com.dalsaria.update.util;

import android.widget.RelativeLayout;

/**
 * Utility class for creating and configuring layout parameters.
 * Simplifies the creation of RelativeLayout.LayoutParams with screen adaptation.
 */
public class LayoutUtils {
    // Constants for better readability
    private static final int WRAP_CONTENT = -2;
    /**
     * These values are the reverse of the framework's, where MATCH_PARENT is -1 and WRAP_CONTENT
     * is -2. Callers pass -1 for wrap and -2 for match, and the branches below map them back.
     */
    private static final int MATCH_PARENT = -1;

    /**
     * Creates layout parameters with screen size adaptation.
     *
     * @param left   Left margin
     * @param top    Top margin
     * @param width  Width (-1 gives wrap content, -2 gives match parent)
     * @param height Height (-1 gives wrap content, -2 gives match parent)
     * @return RelativeLayout.LayoutParams with appropriate dimensions and margins
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int left, int top, int width, int height) {
        // Width and height are scaled per axis, not uniformly.
        return createScaledLayoutParams(left, top, width, height, false);
    }

    /**
     * Creates layout parameters with screen size adaptation and optional unified scaling.
     *
     * @param left    Left margin
     * @param top     Top margin
     * @param width   Width (-1 gives wrap content, -2 gives match parent)
     * @param height  Height (-1 gives wrap content, -2 gives match parent)
     * @param unified Whether to use unified scaling for dimensions
     * @return RelativeLayout.LayoutParams with appropriate dimensions and margins
     */
    public static RelativeLayout.LayoutParams createScaledLayoutParams(int left, int top, int width, int height, boolean unified) {
        // Scale positions based on screen size
        int scaledLeft = ScreenAdapter.scaleWidth(left);
        // Margins are always scaled per axis, even when unified is true. Right and bottom margins
        // are always 0.
        int scaledTop = ScreenAdapter.scaleHeight(top);

        // Handle width parameter - convert from custom constants to actual layout constants
        int layoutWidth;
        // A caller's -1 becomes the framework's wrap content (-2), so -1 and -2 are never scaled
        // as sizes.
        if (width == MATCH_PARENT) {
            layoutWidth = WRAP_CONTENT;
        } else if (width == WRAP_CONTENT) {
            layoutWidth = MATCH_PARENT;
        } else {
            // Scale dimensions if they're not special constants
            layoutWidth = unified ? ScreenAdapter.scaleUnified(width) : ScreenAdapter.scaleWidth(width);
        }

        // Handle height parameter - convert from custom constants to actual layout constants
        int layoutHeight;
        // The same mapping as width: -1 gives wrap content and -2 gives match parent.
        if (height == MATCH_PARENT) {
            layoutHeight = WRAP_CONTENT;
        } else if (height == WRAP_CONTENT) {
            layoutHeight = MATCH_PARENT;
        } else {
            // Scale dimensions if they're not special constants
            layoutHeight = unified ? ScreenAdapter.scaleUnified(height) : ScreenAdapter.scaleHeight(height);
        }

        // Create layout parameters
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.setMargins(scaledLeft, scaledTop, 0, 0);

        return layoutParams;
    }
}

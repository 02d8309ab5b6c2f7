package com.hihonor.uikit.hnbubble.widget;

/**
 * Style values of a bubble.
 */
public class HnBubbleStyle {
    private HnBubbleStyle() {
    }

    /**
     * Side of the bubble the arrow is on; the anchor lies on that side.
     */
    public enum ArrowDirection {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}

package com.android.launcher3.util;

import android.graphics.Rect;

/**
 * Options of the split screen: where a staged app goes and the bounds of two split tasks.
 */
public final class SplitConfigurationOptions {
    /**
     * Stage position isn't specified normally meaning to use what ever it is currently set to.
     */
    public static final int STAGE_POSITION_UNDEFINED = -1;
    /**
     * Specifies that a stage is positioned at the top half of the screen if in portrait mode or at
     * the left half of the screen if in landscape mode.
     */
    public static final int STAGE_POSITION_TOP_OR_LEFT = 0;
    /**
     * Specifies that a stage is positioned at the bottom half of the screen if in portrait mode or
     * at the right half of the screen if in landscape mode.
     */
    public static final int STAGE_POSITION_BOTTOM_OR_RIGHT = 1;

    public static final int STAGE_TYPE_MAIN = 0;
    public static final int STAGE_TYPE_SIDE = 1;

    private SplitConfigurationOptions() {
    }

    /**
     * One place a task can be split to, with the icon and label shown for it.
     */
    public static class SplitPositionOption {
        public final int iconResId;
        public final int textResId;
        public final int stagePosition;
        public final int stageType;

        public SplitPositionOption(int iconResId, int textResId, int stagePosition, int stageType) {
            this.iconResId = iconResId;
            this.textResId = textResId;
            this.stagePosition = stagePosition;
            this.stageType = stageType;
        }
    }

    /**
     * The bounds of two tasks on split screen and the divider between them.
     */
    public static class SplitBounds {
        public final Rect leftTopBounds;
        public final Rect rightBottomBounds;
        /**
         * This rect represents the actual gap between the two apps
         */
        public final Rect visualDividerBounds;
        /**
         * In the portrait case the tasks are stacked vertically; side by side in landscape.
         */
        public final boolean appsStackedVertically;
        public final boolean isLeftRightSplit;
        public final int leftTopTaskId;
        public final int rightBottomTaskId;

        public SplitBounds(Rect leftTopBounds, Rect rightBottomBounds, int leftTopTaskId,
                int rightBottomTaskId) {
            this.leftTopBounds = leftTopBounds;
            this.rightBottomBounds = rightBottomBounds;
            this.leftTopTaskId = leftTopTaskId;
            this.rightBottomTaskId = rightBottomTaskId;
            if (rightBottomBounds.top > leftTopBounds.top) {
                // vertical apps, horizontal divider
                this.visualDividerBounds = new Rect(leftTopBounds.left, leftTopBounds.bottom,
                        leftTopBounds.right, rightBottomBounds.top);
                appsStackedVertically = true;
            } else {
                // horizontal apps, vertical divider
                this.visualDividerBounds = new Rect(leftTopBounds.right, leftTopBounds.top,
                        rightBottomBounds.left, leftTopBounds.bottom);
                appsStackedVertically = false;
            }
            isLeftRightSplit = !appsStackedVertically;
        }
    }
}

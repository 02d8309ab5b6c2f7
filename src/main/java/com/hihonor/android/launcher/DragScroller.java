package com.hihonor.android.launcher;

/**
 * Used during drag and drop operations to inform the current drag target that the user has entered into a scrolling
 * region within the current drag target.
 *
 */
public interface DragScroller {
    // Return true if onEnterScrollArea was consumed
    boolean onEnterScrollArea(int x, int y, int direction);

    // Return true if onExitScorllArea was consumed
    boolean onExitScrollArea();

    /**
     * Scroll the drag target left or right while the drag stays in its scrolling region.
     */
    void scrollLeft();

    void scrollRight();
}

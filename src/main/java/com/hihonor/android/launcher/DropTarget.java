/*
 * The contract for views that can receive a dragged launcher item. Each drag callback gets the
 * same DragObject, which carries the pointer position, the offsets, the dragged view, its info and
 * source, and per-drag flags. Targets report their position and hit rectangle, say whether they
 * accept a drop and whether dropping is enabled, and may hand the drag on to a delegate target.
 */
package com.hihonor.android.launcher;

import android.graphics.PointF;
import android.graphics.Rect;

import com.hihonor.android.launcher.accessbilityutils.DragViewStateAnnouncer;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;

/***
 * Drop TargetInterface
 * define some method that abourt drop something at some icon
 *
 */

public interface DropTarget {
    void onDragEnter(DropTarget.DragObject dragObject);

    void onDragOver(DropTarget.DragObject dragObject);

    void onDragExit(DropTarget.DragObject dragObject);

    void onDrop(DropTarget.DragObject dragObject);

    /**
     * Gets the point where the fling started and the fling velocity as a vector.
     */
    void onFlingToDelete(DropTarget.DragObject dragObject, int x, int y, PointF vector);

    boolean acceptDrop(DropTarget.DragObject dragObject);

    /**
     * Returns the target that should handle this drag instead of the receiver.
     */
    DropTarget getDropTargetDelegate(DropTarget.DragObject dragObject);

    /**
     * Writes the target's position into the given array rather than returning it.
     */
    void getLocationInDragLayer(int[] location);

    int getLeft();

    int getTop();

    /**
     * Fills the given rect with the area used for hit-testing.
     */
    void getHitRect(Rect rect);

    boolean isDropEnabled();

    /**
     * Mutable per-drag state that is passed to every callback and written through its public
     * fields and setters.
     */
    class DragObject {

        public int x;

        public int y;

        public int xOffset;

        public int yOffset;

        public boolean dragComplete;

        public DragView dragView;

        public Object dragInfo;

        public DragSource dragSource;

        public Folder folder;

        public ManualStackGroup mManualStackGroup;

        public boolean mIsCancelled;
        public DragViewStateAnnouncer mStateAnnouncer;
        public boolean mIsHideAddIcon;
        public boolean mIsDragMultiIcons;

        public boolean mIsFirstDragged;

        /**
         * Coordinates and offsets start at -1 rather than the Java default of 0. mIsDragMultiIcons
         * and mStateAnnouncer keep their defaults of false and null.
         */
        public DragObject() {
            x = -1;
            y = -1;
            xOffset = -1;
            yOffset = -1;
            dragComplete = false;
            dragView = null;
            dragInfo = null;
            dragSource = null;
            folder = null;
            mManualStackGroup = null;
            mIsCancelled = false;
            mIsHideAddIcon = false;
            // Unlike the other flags, this one starts true.
            mIsFirstDragged = true;
        }

        public boolean getIsHideAddIcon() {
            return mIsHideAddIcon;
        }

        public void setIsHideAddIcon(boolean isHideAddIcon) {
            mIsHideAddIcon = isHideAddIcon;
        }

        public void setIsFirstDragged(boolean isFirst) {
            mIsFirstDragged = isFirst;
        }

        public boolean getIsFirstDragged() {
            return mIsFirstDragged;
        }

        public void setIsCancelled(boolean isCancelled) {
            mIsCancelled = isCancelled;
        }

        public void setIsDragMultiIcons(boolean isDragMultiIcons) {
            mIsDragMultiIcons = isDragMultiIcons;
        }

        public boolean getIsDragMultiIcons() {
            return mIsDragMultiIcons;
        }
    }
}

/*
 * Base drop-target button that accepts no drop and ignores drop, fling, drag-over and drag start
 * and end events. Entering a drag tints the drag view with mHoverColor and cancels the open
 * folder's exit alarm, and exiting clears the tint and re-arms that alarm. Drops are enabled only
 * while mIsActive is true, and the hit area reaches below the view by the drag padding.
 * setLauncher must be called before any drag callback or location query, since those dereference
 * mLauncher.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.dragndrop.DragOptions;

/**
 * Base class for drop target buttons.
 */
public class ButtonDropTarget extends LinearLayout
        implements DropTarget, DragController.DragListener {
    public Launcher mLauncher;
    public boolean mIsActive;
    /**
     * Tint applied to the drag view on enter; it is 0 until something assigns it, and 0 is also
     * the value restored on exit.
     */
    public int mHoverColor = 0;

    public final int mTransitionDuration;
    /**
     * Pixels added below the view's bounds in getHitRect, so a drop landing just under the button
     * still hits it.
     */
    public int mBottomDragPadding;
    public HatDropTargetBar mHatDropTargetBar;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources r = getResources();
        mTransitionDuration = r.getInteger(R.integer.config_dropTargetBgTransitionDuration);
        mBottomDragPadding = r.getDimensionPixelSize(R.dimen.drop_target_drag_padding);
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setHatDropTargetBar(HatDropTargetBar hatDropTarget) { mHatDropTargetBar = hatDropTarget; }


    @Override
    public void onDrop(DragObject dragObject) { }

    @Override
    public void onFlingToDelete(DragObject dragObject, int logicalX, int logicalY, PointF vec) { }

    @Override
    public boolean acceptDrop(DragObject d) { return false; }

    @Override
    public void onDragEnter(DragObject d) {
        d.dragView.setColor(mHoverColor);

        // Keeps an open folder from closing while the drag hovers over this target.
        Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
        if (openFolder != null) {
            openFolder.cancelExitAndDelayAlarm();
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        d.dragView.setColor(0);
        // Restarts the folder exit alarm that onDragEnter cancelled.
        Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
        if (openFolder != null) {
            openFolder.setExitAndDelayAlarm();
        }
    }

    @Override
    public void onDragOver(DragObject d) { }

    @Override
    public DropTarget getDropTargetDelegate(DragObject d) { return null; }

    @Override
    public boolean isDropEnabled() {
        return mIsActive;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        // For example, bounds ending at 120 with a padding of 24 report a hit area reaching down
        // to 144.
        outRect.bottom += mBottomDragPadding;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    public int getDropTargetType() {
        // Default type for targets that do not override it.
        return -1;
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) { }

    @Override
    public void onDragEnd() { }
}

/*
 * Shows a floating copy of a launcher icon that follows the mouse pointer while it hovers over the
 * original icon. The four-argument startHover stores the icon bitmap, its drag-layer scale and the
 * geometry of its visible area. moveEvent then takes each pointer event, records the raw position
 * and dispatches on an event type: 0 creates or reuses the HoverView and shows it, 1 moves it, 2
 * cancels it and 3 sends it to centre. The shift applied to the HoverView comes from getFollow,
 * which reads the centre and half-sizes set by startHover, so that call has to come before event
 * types 0 and 1.
 */
package com.hihonor.android.launcher.productivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.utils.GraphicUtil;

/**
 * Controller to deal with hover view triggered by mouse hover event.
 */
public class HoverViewController {
    public Rect mMoveArea = null;

    /**
     * Visible icon area in screen coordinates; its top-left corner is where handleEnterEvent shows
     * the hover view, so it must be set before an event of type 0 arrives.
     */
    public Rect mBitmapArea = null;

    public HoverView mHoverView = null;

    /**
     * Raw pointer position of the latest event passed to moveEvent, truncated to int; getFollow
     * reads it together with mMotionDownY.
     */
    public int mMotionDownX;

    public int mMotionDownY;

    public Bitmap mIconBitmap = null;

    /**
     * Scale of the original view inside the drag layer; it is handed to a newly created HoverView.
     */
    public float mIconScale = 1.0f;

    public InputMethodManager mInputMethodManager;

    /**
     * Largest follow offset in pixels: a pointer on the bitmap edge yields plus or minus
     * followMax, and a pointer on the centre yields 0.
     */
    public float followMax = 0;
    /**
     * Centre and half-size of mBitmapArea, computed once in startHover so getFollow does not redo
     * the arithmetic on every move.
     */
    public float centerX, centerY, halfHeight, halfWidth;
    /**
     * start hover with workspace icon
     *
     * @param originalView original icon
     * @param bitmap icon bitmap
     * @param moveArea move area
     * @param bitMapArea bitmap area
     */
    public void startHover(View originalView, Bitmap bitmap, Rect moveArea, Rect bitMapArea) {
        // Every argument must be usable; otherwise no state changes and only a warning is logged.
        if (originalView != null && GraphicUtil.isBitmapLegal(bitmap) && moveArea != null
            && bitMapArea != null) {
            int[] coord = new int[2];

            if (Launcher.getLauncher() != null) {
                // getLocationInDragLayer writes the view position into coord and returns its
                // scale; only the scale is kept.
                mIconScale = Launcher.getLauncher().getDragLayer()
                    .getLocationInDragLayer(originalView, coord);
                followMax = Launcher.getLauncher().getResources().getDimensionPixelSize(2131166269);
            }

            // The previous bitmap is recycled before the field is replaced, so the controller owns
            // each bitmap it is given.
            if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
                mIconBitmap.recycle();
            }

            mIconBitmap = bitmap;
            mMoveArea = moveArea;
            mBitmapArea = bitMapArea; // visible area

            // Example: an area of (100,200)-(180,280) gives halfWidth 40, halfHeight 40 and a
            // centre of (140,240).
            halfWidth = (float) (bitMapArea.right - bitMapArea.left) / 2.0f;
            halfHeight = (float) (bitMapArea.bottom - bitMapArea.top) / 2.0f;
            centerX = halfWidth + (float) bitMapArea.left;
            centerY = halfHeight + (float) bitMapArea.top;
        } else {
            Logger.warn("HoverViewController ", "startHover. Null params.");
        }
    }

    public void startHover(Bitmap bitmap, float iconScale, View originalView) {
        if (!GraphicUtil.isBitmapLegal(bitmap)) {
            return;
        }

        // The input method manager is looked up on first use and cached for later calls.
        if (mInputMethodManager == null && Launcher.getLauncher() != null) {
            mInputMethodManager = (InputMethodManager) Launcher.getLauncher()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(null, 0);
        }

        if (Launcher.getLauncher() == null) {
            Logger.warn("HoverViewController ", "startHover. Null launcher");
            return;
        }
        // The same original view keeps its existing HoverView and only swaps the icon; for any
        // other view the old one is torn down first, so at most one exists at a time.
        if (mHoverView != null && mHoverView.isOriginalView(originalView)) {
            mHoverView.initIcon(bitmap);
        } else {
            dismissHover();
            mHoverView = new HoverView(Launcher.getLauncher(), bitmap,
                iconScale, originalView);
        }
    }

    /**
     * Returns false and does nothing when the event, view or launcher is missing; otherwise it
     * returns true, even for unknown event types.
     */
    public boolean moveEvent(MotionEvent motionEvent, int eventType,
            boolean fromHotseat, View original, boolean visibility) {
        if (motionEvent == null || original == null || Launcher.getLauncher() == null) {
            return false;
        }

        // Recorded before the switch so the enter and move handlers compute the follow offset from
        // this event.
        mMotionDownX = (int) motionEvent.getRawX();
        mMotionDownY = (int) motionEvent.getRawY();

        switch (eventType) {
            case 0:
                // Inside the all-apps list with isValidParam false, no hover starts and showIcon
                // is called instead.
                if (AllAppsListFocusHelper.isInAllAppsList() && !AllAppsListFocusHelper.isValidParam()) {
                    LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).showIcon();
                } else {
                    startHover(mIconBitmap, mIconScale, original);
                    LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).hideOriginalIcon(original);
                    handleEnterEvent(fromHotseat, original);
                }
                break;
            case 1:
                handleMoveEvent(original);
                break;
            case 2:
                // When a hover view exists, its cancelAnimation restores the original; without
                // one, the original icon is shown directly with the given visibility.
                if (mHoverView != null) {
                    mHoverView.cancelAnimation(true, original, false);
                } else {
                    LauncherGenericMotionListener.getInstance(Launcher.getLauncher())
                            .showOriginalIcon(original, visibility);
                }
                break;
            case 3:
                handleUpEvent(original);
                break;
            default :
                break;
        }
        return true;
    }

    public void dismissHover() {
        if (mHoverView != null) {
            mHoverView.cancelAnimation(false);
            mHoverView.remove(true);
            mHoverView = null;
        }
    }

    /**
     * Unlike dismissHover(), the view is removed and the reference cleared only when
     * cancelAnimation reports true.
     */
    public void dismissHover(View original) {
        if (mHoverView != null && mHoverView.cancelAnimation(false, original, false)) {
            mHoverView.remove(true);
            mHoverView = null;
        }
    }

    public boolean isHovering() {
        if (mHoverView != null) {
            return mHoverView.isHovering();
        }
        return false;
    }

    public final void handleEnterEvent(boolean fromHotseat, View original) {
        Logger.dbg("HoverViewController ",
            "enter event isHotseat? " + fromHotseat);
        int[] mouseCoord = new int[2];
        mouseCoord[0] = mBitmapArea.left;
        mouseCoord[1] = mBitmapArea.top;
        float[] direction = getFollow();
        if (mHoverView != null) {
            mHoverView.show(mouseCoord, direction, original);
        }
    }

    public final void handleMoveEvent(View original) {
        // Move events do nothing while cursor animation is disabled in Settings.
        if (Settings.isCursorAnimationEnabled()) {
            float[] direction = getFollow();
            if (mHoverView != null) {
                mHoverView.move(direction, original);
            }
        }
    }

    public final void handleUpEvent(View original) {
        if (mHoverView != null) {
            mHoverView.toCenter(original);
        }
    }

    /**
     * Returns {0,0} when cursor animation is off. Example: centre x 140, halfWidth 40, followMax
     * 10 and pointer x 160 give (160-140)/40*10 = 5.
     */
    public final float[] getFollow() {
        float[] follow = new float[2];

        if (Settings.isCursorAnimationEnabled()) {
            follow[0] = (mMotionDownX - centerX) / halfWidth * followMax;
            follow[1] = (mMotionDownY - centerY) / halfHeight * followMax;
        }
        return follow;
    }

    /**
     * resetHoverState
     *
     * @param hoverView hoverView
     */
    public void resetHoverState(HoverView hoverView) {
        // A reset coming from a HoverView that is no longer current is logged and ignored, so it
        // cannot clear the state of the one now shown.
        if (mHoverView != null && hoverView != mHoverView) {
            Logger.info("HoverViewController ", "hover view changed, should not reset hover state");
        } else {
            ProductivityFocusUtilities.setHoverState(false);
        }
    }
}

/*
 * Root frame of the launcher that records the system window insets it receives, passes stored
 * insets to the activity's device profile, moves children that ask for an absolute position, and,
 * in fake-landscape mode, paints a rotation wallpaper beneath its children. Insets follow two
 * paths. onApplyWindowInsets only caches them in mTempRect for a later handleSystemWindowInsets
 * call, while setInsets and dispatchInsets work through the inherited mInsets. The flags
 * mIsInvalidated and mIsNeedCleanWallpaper are shared by dispatchInsets, cleanWallpaper and
 * dispatchDraw, and they decide when the wallpaper is drawn or left out.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;

/**
 * Top level view for Launcher.
 */
public class LauncherRootView extends InsettableFrameLayout {
    private static final String TAG = "LauncherRootView ";

    /**
     * Last system window insets seen by onApplyWindowInsets; it stays at 0,0,0,0 until the first
     * non-null insets arrive.
     */
    public final Rect mTempRect = new Rect();

    public final StatefulActivity mActivity;

    /**
     * Starts true, so the non-transposed branch of cleanWallpaper does nothing until
     * dispatchInsets clears it in a transposed rotation; that branch sets it back to true, so it
     * posts at most one clean per reset.
     */
    public boolean mIsInvalidated = true;

    /**
     * When true, dispatchDraw skips the rotation wallpaper; only the task posted by cleanWallpaper
     * sets it, and dispatchInsets clears it in a transposed rotation.
     */
    public boolean mIsNeedCleanWallpaper = false;

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must resolve to a StatefulActivity, or the cast throws while the view is
        // being inflated.
        mActivity = (StatefulActivity) (BaseActivity.fromContext(context));
    }

    public void handleSystemWindowInsets() {
        // Passes the cached mTempRect, so the device profile gets whatever onApplyWindowInsets
        // last recorded, or an empty rect if that method has not run yet.
        handleSystemWindowInsets(mTempRect);
    }

    public final void handleSystemWindowInsets(Rect insets) {
        Logger.info(TAG, "handleSystemWindowInsets:" + insets);
        mActivity.getDeviceProfile().updateInsets(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        if (windowInsets == null) {
            Logger.warn(TAG, "onApplyWindowInsets get a null insects.");
            return windowInsets;
        }
        Rect systemWindowInset = new Rect(windowInsets.getSystemWindowInsetLeft(),
                windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(),
                windowInsets.getSystemWindowInsetBottom());
        // A new rect is built only for this comparison; when it equals the cache, nothing changes.
        if (mTempRect.equals(systemWindowInset)) {
            return windowInsets;
        }
        // Every path returns the incoming insets unchanged, so this method only refreshes the
        // cache and never updates the device profile itself.
        mTempRect.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        return windowInsets;
    }

    @Override
    public void setInsets(Rect insets) {
        Logger.info(TAG, "setInsets:" + insets);
        // Insets equal to the current ones skip the superclass update, so repeated identical calls
        // only log.
        if (!insets.equals(mInsets)) {
            super.setInsets(insets);
        }
    }

    public void dispatchInsets() {
        // Unlike setInsets, this sends the stored insets to the device profile and the superclass
        // even when they have not changed.
        mActivity.getDeviceProfile().updateInsets(mInsets);
        super.setInsets(mInsets);
        if (!TouchInteractionService.isThirdHome()) {
            if (mActivity instanceof Launcher) {
                // In a transposed rotation both flags are cleared, which turns wallpaper drawing
                // back on in dispatchDraw and re-arms the one-shot clean in cleanWallpaper.
                if (((Launcher) mActivity).getRotationMode().isTransposed) {
                    mIsInvalidated = false;
                    mIsNeedCleanWallpaper = false;
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            // Each child's params are cast to FrameLayout.LayoutParams, so a child carrying any
            // other params type throws here.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (lp instanceof DragLayer.LayoutParams) {
                DragLayer.LayoutParams itemLp = (DragLayer.LayoutParams) lp;
                // A custom position overrides the placement from super.onLayout: with x 10, y 20,
                // width 100 and height 50, the child is laid out from 10,20 to 110,70.
                if (itemLp.isCustomPosition) {
                    final int x = itemLp.x;
                    final int y = itemLp.y;
                    child.layout(x, y, x + itemLp.width, y + itemLp.height);
                }
            }
        }
    }

    @Override
    public void requestLayout() {
        if (Logger.isHwInfoEnable()) {
            // Calls from a thread other than the main one are only reported, and only when the
            // info logging switch is on; the layout request still goes ahead.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Logger.err("LauncherRootView requestLayout not from main thread!");
                Thread.dumpStack();
            }
        }
        super.requestLayout();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!TouchInteractionService.isThirdHome()) {
            if (mActivity instanceof Launcher) {
                Launcher launcher = (Launcher) mActivity;
                // The wallpaper is painted before super.dispatchDraw, so it lies beneath every
                // child.
                if (!mIsNeedCleanWallpaper && launcher.isSupportsFakeLandscapeUI()) {
                    LauncherWallpaperManager launcherWallpaperManager = launcher.getLauncherWallpaperManager();
                    if (launcherWallpaperManager != null) {
                        launcherWallpaperManager.drawWallpaperForRotation(canvas, launcher.getRotationMode());
                    }
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    public void cleanWallpaper(float wallpaperOffset) {
        if (!TouchInteractionService.isThirdHome()) {
            if (mActivity instanceof Launcher) {
                Launcher launcher = (Launcher) mActivity;
                LauncherWallpaperManager launcherWallpaperManager =
                        launcher.getLauncherWallpaperManager();
                if (launcherWallpaperManager == null) {
                    Logger.err(TAG, " cleanWallpaper lwm is null");
                    return;
                }
                // In a transposed rotation, a changed offset is stored and a redraw is posted to
                // the main thread, so dispatchDraw paints the wallpaper at the new offset.
                if (launcher.getRotationMode().isTransposed
                        && Float.compare(wallpaperOffset, launcherWallpaperManager.getWallpaperOffset()) != 0) {
                    launcherWallpaperManager.setWallpaperOffset(wallpaperOffset);
                    Executors.MAIN_EXECUTOR.execute(this::invalidate);
                }
                // Outside a transposed rotation, the offset is compared but not stored; a change
                // posts, once per re-arm, a task that turns off wallpaper drawing and redraws.
                if (!launcher.getRotationMode().isTransposed
                        && Float.compare(wallpaperOffset, launcherWallpaperManager.getWallpaperOffset()) != 0
                        && !mIsInvalidated) {
                    Executors.MAIN_EXECUTOR.execute(() -> {
                        mIsNeedCleanWallpaper = true;
                        invalidate();
                    });
                    // Set here rather than inside the posted task, so calls made before the task
                    // runs do not post again.
                    mIsInvalidated = true;
                }
            }
        }
    }
}

package com.hihonor.android.launcher.graphics;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppState;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;

/**
 * Decides the orientation the launcher activity asks for, from the request of its current state,
 * the request of a running transition and the user's home-rotation setting, and holds the static
 * helpers of the turned (fake landscape) home screen.
 */
public class RotationHelper {
    public static final int REQUEST_NONE = 0;

    /**
     * The activity follows the sensor.
     */
    public static final int REQUEST_ROTATE = 1;

    /**
     * The activity keeps the orientation it has now.
     */
    public static final int REQUEST_LOCK = 2;

    /**
     * A phone in landscape: the activity stays portrait and the content is turned.
     */
    public static final int REQUEST_MOBILE = 3;

    private static final String TAG = "RotationHelper ";

    private static final String KEY_LAUNCHER_ROTATION = "launcher_rotation";

    private static volatile boolean sIsAboveAppWindowsVisible = true;

    private final Launcher mLauncher;

    private int mCurrentStateRequest = REQUEST_NONE;

    private int mCurrentTransitionRequest = REQUEST_NONE;

    private int mLastActivityFlags = Integer.MIN_VALUE;

    private boolean mIsPendingRequest;

    private boolean mIsInterruptReturnHomeAnim;

    private boolean mIsInitialized;

    private boolean mIsDestroyed;

    public RotationHelper(Launcher launcher) {
        mLauncher = launcher;
    }

    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            notifyChange();
        }
    }

    public void destroy() {
        mIsDestroyed = true;
    }

    public void setCurrentStateRequest(int request) {
        if (mCurrentStateRequest != request) {
            mCurrentStateRequest = request;
            notifyChange();
        }
    }

    public void setCurrentTransitionRequest(int request) {
        if (mCurrentTransitionRequest != request) {
            mCurrentTransitionRequest = request;
            notifyChange();
        }
    }

    /**
     * Asks for the orientation again even when it did not change, after the system may have
     * replaced it.
     */
    public void forceFlushOrientation() {
        mLastActivityFlags = Integer.MIN_VALUE;
        notifyChange();
    }

    public boolean getPendingRequestFlag() {
        return mIsPendingRequest;
    }

    public void setPendingRequestFlag(boolean isPendingRequest) {
        mIsPendingRequest = isPendingRequest;
    }

    /**
     * Set when the return-home animation was cut off by a new app start; the next rotation then
     * jumps instead of animating.
     */
    public void setIsInterruptReturnHomeAnim(boolean isInterrupt) {
        mIsInterruptReturnHomeAnim = isInterrupt;
    }

    public void updateRotationAnimation() {
        updateRotationAnimation(mIsInterruptReturnHomeAnim
                ? WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT
                : WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE);
    }

    /**
     * Sets how the window animates its next rotation (a ROTATION_ANIMATION_ value).
     */
    public void updateRotationAnimation(int rotationAnimation) {
        Window window = mLauncher.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params.rotationAnimation != rotationAnimation) {
            params.rotationAnimation = rotationAnimation;
            window.setAttributes(params);
        }
    }

    private void notifyChange() {
        if (!mIsInitialized || mIsDestroyed) {
            return;
        }
        int request = mCurrentTransitionRequest != REQUEST_NONE ? mCurrentTransitionRequest : mCurrentStateRequest;
        int activityFlags;
        switch (request) {
            case REQUEST_LOCK:
                activityFlags = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                break;
            case REQUEST_ROTATE:
                activityFlags = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            case REQUEST_MOBILE:
                activityFlags = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
                break;
            default:
                activityFlags = Settings.getOrientationEnabled()
                        ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
                break;
        }
        if (activityFlags != mLastActivityFlags) {
            mLastActivityFlags = activityFlags;
            mLauncher.setRequestedOrientation(activityFlags);
        }
    }

    public static boolean isSystemAutoRotatable(ContentResolver resolver) {
        return android.provider.Settings.System.getInt(resolver,
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * The activity orientation of a display rotation (a Surface.ROTATION_ value).
     */
    public static int rotationToActivityOrientation(int rotation) {
        return DisplayRotationListener.rotationToActivityInfoOrientation(rotation);
    }

    /**
     * Stores the display rotation of the orientation, so the next start opens in it. Orientations
     * without a fixed rotation are not stored.
     */
    public static void saveLauncherOrientation(Launcher launcher, int orientation) {
        int rotation;
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                rotation = Surface.ROTATION_0;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                rotation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                rotation = Surface.ROTATION_180;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                rotation = Surface.ROTATION_270;
                break;
            default:
                return;
        }
        try {
            android.provider.Settings.Global.putInt(launcher.getContentResolver(), KEY_LAUNCHER_ROTATION, rotation);
        } catch (SecurityException e) {
            Logger.warn(TAG + "saveLauncherOrientation not allowed", e);
        }
    }

    /**
     * Whether the current orientation must be recorded again after a configuration change.
     */
    public static boolean isNeedSetCurrentOrientation(boolean isOrientationChanged, int orientation) {
        return isOrientationChanged || orientation != DisplayRotationListener.getCurrentOrientation();
    }

    /**
     * Whether the open-app animation runs in landscape: on a phone (not a pad or full screen
     * display) while the display is landscape.
     */
    public static boolean isSupportLandscapeOpenAnim() {
        return !Utilities.isPadOrFullScreen() && DisplayRotationListener.isLandscape();
    }

    /**
     * Records whether the windows above the apps (the home screen's) are to be shown while the
     * turned home screen animates.
     */
    public static void setAboveAppWindowsContainersVisible(boolean isVisible) {
        sIsAboveAppWindowsVisible = isVisible;
        Logger.info(TAG + "setAboveAppWindowsContainersVisible " + isVisible);
    }

    /**
     * Hides the pages next to the given one, so that they don't show at the edges while an app
     * closes into it; -1 shows all pages again.
     */
    public static void hideAdjacentScreen(int screenIndex) {
        Launcher launcher = Launcher.getLauncher();
        Workspace workspace = launcher == null ? null : launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            View page = workspace.getChildAt(i);
            boolean isAdjacent = screenIndex >= 0 && Math.abs(i - screenIndex) == 1;
            page.setVisibility(isAdjacent ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Sets the launcher's rotation mode from its grid again, after an animation changed it.
     */
    public static void resetRotationMode() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.runOnUiThread(() -> launcher.initRotationMode(
                    LauncherAppState.getInstance(launcher).getInvariantDeviceProfile()));
        }
    }

    /**
     * Asks again for the orientation the launcher should have, after returning home.
     */
    public static void resetLauncherOrientation() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getRotationHelper() != null) {
            launcher.runOnUiThread(() -> launcher.getRotationHelper().forceFlushOrientation());
        }
    }

    /**
     * The bitmap turned by the rotation mode's angle; the bitmap itself when it is not turned.
     */
    public static Bitmap reCreateBitmapByRotation(Bitmap bitmap, RotationMode rotationMode) {
        if (bitmap == null || rotationMode == null || !rotationMode.isTransposed) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationMode.surfaceRotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The page indicator positions for a turned screen: in seascape the pages run the other way,
     * so the positions are mirrored. Null when the positions apply as they are.
     */
    public static SparseIntArray getFishEyePointPosMapForNav(RotationMode rotationMode, SparseIntArray posMap) {
        return mirrorForSeascape(rotationMode, posMap);
    }

    public static SparseIntArray getEquidistantPointPosMapForNav(RotationMode rotationMode, SparseIntArray posMap) {
        return mirrorForSeascape(rotationMode, posMap);
    }

    private static SparseIntArray mirrorForSeascape(RotationMode rotationMode, SparseIntArray posMap) {
        if (rotationMode != RotationMode.ROTATION_SEASCAPE || posMap == null) {
            return null;
        }
        int size = posMap.size();
        SparseIntArray mirrored = new SparseIntArray(size);
        for (int i = 0; i < size; i++) {
            mirrored.put(posMap.keyAt(i), posMap.valueAt(size - 1 - i));
        }
        return mirrored;
    }
}

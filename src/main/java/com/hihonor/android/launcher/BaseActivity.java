package com.hihonor.android.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.android.launcher3.util.SystemUiController;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the launcher's activities: the device profile, the system bar sizes shared by the
 * layout code, the system UI controller and the activity's lifecycle state.
 */
public abstract class BaseActivity extends Activity implements ActivityContext {
    /**
     * Whether the system shows a navigation bar that the layout must keep clear of.
     */
    public static final boolean SYSTEMUI_HW_NAVI_BAR =
            SystemPropertiesEx.getBoolean("msc.config.navigationbar", true);

    /**
     * Height of the navigation bar in pixels, set by calcNavigationBarSize.
     */
    public static int sNavigationBarSize;

    private static int sStatusBarHeight;

    private final List<MultiWindowModeChangedListener> mMultiWindowModeChangedListeners = new ArrayList<>();

    protected DeviceProfile mDeviceProfile;

    private SystemUiController mSystemUiController;

    private boolean mIsResumed;

    private boolean mIsPaused;

    private boolean mIsStoped;

    /**
     * The activity a view's context belongs to, found through the context wrappers.
     *
     * @throws IllegalArgumentException when the context belongs to no BaseActivity
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseActivity> T fromContext(Context context) {
        if (context instanceof BaseActivity) {
            return (T) context;
        }
        if (context instanceof ContextWrapper) {
            return fromContext(((ContextWrapper) context).getBaseContext());
        }
        throw new IllegalArgumentException("Cannot find BaseActivity in parent tree");
    }

    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    public static int getNavigationBarSize() {
        return sNavigationBarSize;
    }

    /**
     * Reads the status bar height of the system resources.
     */
    public static void calcStatusBarHeight(Context context) {
        sStatusBarHeight = LauncherHelper.getSystemDimens(context, "dimen", "status_bar_height");
    }

    /**
     * Reads the navigation bar height of the system resources.
     */
    public static void calcNavigationBarSize(Context context) {
        sNavigationBarSize = LauncherHelper.getSystemDimens(context, "dimen", "navigation_bar_height");
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    /**
     * The controller of the system bar colours of this activity's window.
     */
    public SystemUiController getSystemUiController() {
        if (mSystemUiController == null) {
            mSystemUiController = new SystemUiController(getWindow());
        }
        return mSystemUiController;
    }

    /**
     * Runs the callback the next time this activity is resumed.
     */
    public abstract void addOnResumeCallback(OnResumeCallback callback);

    public void addMultiWindowModeChangedListener(MultiWindowModeChangedListener listener) {
        if (listener != null && !mMultiWindowModeChangedListeners.contains(listener)) {
            mMultiWindowModeChangedListeners.add(listener);
        }
    }

    public void removeMultiWindowModeChangedListener(MultiWindowModeChangedListener listener) {
        mMultiWindowModeChangedListeners.remove(listener);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        for (MultiWindowModeChangedListener listener : new ArrayList<>(mMultiWindowModeChangedListeners)) {
            listener.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    protected void onStart() {
        mIsStoped = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        mIsResumed = true;
        mIsPaused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsResumed = false;
        mIsPaused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        mIsStoped = true;
        super.onStop();
    }

    /**
     * Whether the activity is resumed now.
     */
    public boolean hasBeenResumed() {
        return mIsResumed;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    /**
     * Told once when the activity is resumed.
     */
    public interface OnResumeCallback {
        void onLauncherResume();
    }

    /**
     * Told when the activity enters or leaves multi-window mode.
     */
    public interface MultiWindowModeChangedListener {
        void onMultiWindowModeChanged(boolean isInMultiWindowMode);
    }
}

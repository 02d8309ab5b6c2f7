package com.hihonor.android.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.launcher3.util.SystemUiController;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the launcher's activities: the device profile and its listeners, the system bar
 * sizes shared by the layout code, the system UI controller, a cache of reusable views and the
 * activity's lifecycle state as flags.
 */
public abstract class BaseActivity extends Activity implements ActivityContext {
    /**
     * Whether the system shows a navigation bar that the layout must keep clear of.
     */
    public static final boolean SYSTEMUI_HW_NAVI_BAR =
            SystemPropertiesEx.getBoolean("msc.config.navigationbar", true);

    /**
     * Activity flags: started, resumed, and used by the user since it was resumed.
     */
    public static final int ACTIVITY_STATE_STARTED = 1 << 0;

    public static final int ACTIVITY_STATE_RESUMED = 1 << 1;

    public static final int ACTIVITY_STATE_USER_ACTIVE = 1 << 2;

    /**
     * Height of the navigation bar in pixels, set by calcNavigationBarSize.
     */
    public static int sNavigationBarSize;

    private static int sStatusBarHeight;

    protected int mActivityFlags;

    protected DeviceProfile mDeviceProfile;

    /**
     * The profile of the real (landscape) display while the home screen is laid out turned.
     */
    protected DeviceProfile mStableDeviceProfile;

    private final List<DeviceProfile.OnDeviceProfileChangeListener> mDeviceProfileChangeListeners =
            new ArrayList<>();

    private final List<MultiWindowModeChangedListener> mMultiWindowModeChangedListeners = new ArrayList<>();

    private final ViewCache mViewCache = new ViewCache();

    private SystemUiController mSystemUiController;

    /**
     * Reasons (bit flags) for which the activity is to be treated as invisible, e.g. while an app
     * opens over it.
     */
    private int mForceInvisible;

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

    public void addOnDeviceProfileChangeListener(DeviceProfile.OnDeviceProfileChangeListener listener) {
        mDeviceProfileChangeListeners.add(listener);
    }

    /**
     * Tells the listeners that mDeviceProfile was replaced.
     */
    protected void dispatchDeviceProfileChanged() {
        for (DeviceProfile.OnDeviceProfileChangeListener listener : new ArrayList<>(mDeviceProfileChangeListeners)) {
            listener.onDeviceProfileChanged(mDeviceProfile);
        }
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
     * The recents panel.
     */
    public abstract <T extends View> T getRecentOverviewPanel();

    /**
     * The "clear all" button of recents.
     */
    public abstract <T extends View> T getRecentClearView();

    /**
     * The tips view of recents for tasks handed over from another device.
     */
    public abstract <T extends View> T getRecentHandoffTipsView();

    /**
     * The options of the animation that starts an activity from the view.
     */
    public abstract ActivityOptions getActivityLaunchOptions(View v);

    public ViewCache getViewCache() {
        return mViewCache;
    }

    /**
     * Lets the content draw under a navigation bar, when the system has one.
     */
    public void updateNaviBarTranslucentFlag() {
        Utilities.setNavigationbarTranslucent(getWindow(), SYSTEMUI_HW_NAVI_BAR, true);
    }

    /**
     * Makes the window draw the background of the system bars, with a transparent navigation
     * bar.
     */
    public void setNavgBarColorAndHwFlag(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Asks for the orientation directly, past any handling a subclass adds to
     * setRequestedOrientation.
     */
    public void setRequestedOrientationForce(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    public void addMultiWindowModeChangedListener(MultiWindowModeChangedListener listener) {
        if (listener != null && !mMultiWindowModeChangedListeners.contains(listener)) {
            mMultiWindowModeChangedListeners.add(listener);
        }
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
        mActivityFlags |= ACTIVITY_STATE_STARTED;
        super.onStart();
    }

    @Override
    protected void onResume() {
        mActivityFlags |= ACTIVITY_STATE_RESUMED | ACTIVITY_STATE_USER_ACTIVE;
        super.onResume();
    }

    /**
     * Public, so a helper such as the widget host can hand a result (e.g. a cancel) back to the
     * activity that asked for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onUserLeaveHint() {
        mActivityFlags &= ~ACTIVITY_STATE_USER_ACTIVE;
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        mActivityFlags &= ~ACTIVITY_STATE_RESUMED;
        super.onPause();
    }

    @Override
    protected void onStop() {
        mActivityFlags &= ~(ACTIVITY_STATE_STARTED | ACTIVITY_STATE_USER_ACTIVE);
        mForceInvisible = 0;
        super.onStop();
    }

    public int getActivityFlags() {
        return mActivityFlags;
    }

    /**
     * Whether the activity is resumed now.
     */
    public boolean hasBeenResumed() {
        return (mActivityFlags & ACTIVITY_STATE_RESUMED) != 0;
    }

    public boolean isPaused() {
        return (mActivityFlags & ACTIVITY_STATE_RESUMED) == 0;
    }

    public boolean isStoped() {
        return (mActivityFlags & ACTIVITY_STATE_STARTED) == 0;
    }

    /**
     * Whether the user is on this activity: resumed and not left for another app since.
     */
    public boolean isUserActive() {
        return (mActivityFlags & ACTIVITY_STATE_USER_ACTIVE) != 0;
    }

    public void addForceInvisibleFlag(int flag) {
        mForceInvisible |= flag;
    }

    public void clearForceInvisibleFlag(int flag) {
        mForceInvisible &= ~flag;
    }

    public boolean isForceInvisible() {
        return mForceInvisible != 0;
    }

    /**
     * Clears every force-invisible flag at once, as onStop does.
     */
    public void resetForceInvisible() {
        mForceInvisible = 0;
    }

    /**
     * Writes the activity's state for dumpsys.
     */
    protected void dumpMisc(String prefix, PrintWriter writer) {
        writer.println(prefix + "deviceProfile: " + mDeviceProfile);
        writer.println(prefix + "activityFlags: 0x" + Integer.toHexString(mActivityFlags));
        writer.println(prefix + "forceInvisible: 0x" + Integer.toHexString(mForceInvisible));
    }

    /**
     * Views that are made often (floating icons and cards) kept for reuse, per layout.
     */
    public static class ViewCache {
        private final SparseArray<List<View>> mCache = new SparseArray<>();

        /**
         * A recycled view of the layout, or a new one inflated into parent's layout params.
         */
        public <T extends View> T getView(int layoutId, Context context, ViewGroup parent) {
            List<View> views = mCache.get(layoutId);
            if (views != null && !views.isEmpty()) {
                @SuppressWarnings("unchecked")
                T view = (T) views.remove(views.size() - 1);
                return view;
            }
            @SuppressWarnings("unchecked")
            T view = (T) LayoutInflater.from(context).inflate(layoutId, parent, false);
            return view;
        }

        public void recycleView(int layoutId, View view) {
            List<View> views = mCache.get(layoutId);
            if (views == null) {
                views = new ArrayList<>();
                mCache.put(layoutId, views);
            }
            if (!views.contains(view)) {
                views.add(view);
            }
        }
    }

    /**
     * Told when the activity enters or leaves multi-window mode.
     */
    public interface MultiWindowModeChangedListener {
        void onMultiWindowModeChanged(boolean isInMultiWindowMode);
    }
}

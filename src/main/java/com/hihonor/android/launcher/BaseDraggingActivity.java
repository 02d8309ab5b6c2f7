package com.hihonor.android.launcher;

import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.quickstep.views.RecentsView;

/**
 * An activity that holds the home screen's drag layer: the edit panel, the launch options of the
 * icons it starts, and the reaction to display changes of its device profile.
 */
public abstract class BaseDraggingActivity extends BaseActivity {
    protected static final String LAUNCHER_TAG = "Launcher ";

    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;

    private int mLastScreenWidthDp = Configuration.SCREEN_WIDTH_DP_UNDEFINED;

    private int mLastScreenHeightDp = Configuration.SCREEN_HEIGHT_DP_UNDEFINED;

    /**
     * The panel shown in the home screen's edit mode.
     */
    public abstract <T extends View> T getEditOverviewPanel();

    /**
     * Runs the callback the next time this activity is resumed.
     */
    public abstract void addOnResumeCallback(Launcher.OnResumeCallback callback);

    /**
     * The drawables shared by the views of this activity.
     */
    public abstract CommenResource getCommenResource();

    /**
     * The icons picked in multi-select mode.
     */
    public abstract MutilSelectedIcons getMutilSelectedIcons();

    /**
     * The view the last long press was on.
     */
    public abstract View getLongClickedView();

    public abstract void setLongClickedView(View longClickedView);

    /**
     * The host of the panel that holds the icons picked in multi-select mode.
     */
    public abstract FrameLayout getFloatingPanelHostView();

    /**
     * Set while an uninstall asked for from the home screen is pending.
     */
    public abstract void setIsToUninstallApp(boolean isToUninstallApp);

    public abstract boolean isToUninstallApp();

    /**
     * Whether an uninstall is running now.
     */
    public abstract boolean isUninstallFlag();

    /**
     * Leaves the recents overview: the overview panel stops following the task stack.
     */
    public void exitOverView() {
        View overviewPanel = getRecentOverviewPanel();
        if (overviewPanel instanceof RecentsView) {
            ((RecentsView) overviewPanel).setOverviewStateEnabled(false);
        }
    }

    /**
     * Whether the window draws in the wide colour gamut.
     */
    public boolean isSupportWideColor() {
        Window window = getWindow();
        return window != null && window.isWideColorGamut();
    }

    /**
     * A new device profile was set: a vertical-bar (landscape) layout learns which side the
     * navigation bar is on.
     */
    protected void onDeviceProfileInitiated() {
        if (mDeviceProfile != null && mDeviceProfile.isVerticalBarLayout()) {
            mDeviceProfile.updateIsSeascape(getWindowManager());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isChanged = newConfig.orientation != mLastOrientation
                || newConfig.screenWidthDp != mLastScreenWidthDp
                || newConfig.screenHeightDp != mLastScreenHeightDp;
        mLastOrientation = newConfig.orientation;
        mLastScreenWidthDp = newConfig.screenWidthDp;
        mLastScreenHeightDp = newConfig.screenHeightDp;
        if (isChanged) {
            onHandleConfigurationChanged();
        }
    }

    /**
     * The display's size or orientation changed: the device profile's listeners are told.
     */
    public void onHandleConfigurationChanged() {
        dispatchDeviceProfileChanged();
    }
}

/*
 * Holds the launcher's current layout config and the layout model computed from it, in a single
 * instance reached through getInstance. initLayoutModel chooses a config, either the one passed in
 * or a freshly read one, hands it to the grid policy and stores the resulting model.
 * switch2LayoutModel wraps that step with debug logging. refreshHotseat reuses the stored config
 * and model, so it does nothing until a model has been built. getCurrentConfig either returns the
 * cached config or, on refresh, replaces it with a newly read one and refreshes font sizes.
 */
package com.hihonor.android.launcher.layout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.layout.policy.LayoutPolicy;
import com.hihonor.android.launcher.layout.policy.WideEdgeReactLayoutPolicy;
import com.hihonor.android.os.SystemPropertiesEx;

public class LauncherLayoutManager {
    /**
     * Read once when the class loads, so a later property change has no effect until the process
     * restarts; it gates the extra logs in switch2LayoutModel and refreshHotseat.
     */
    public static final boolean ENABLE_DEBUG = SystemPropertiesEx.getBoolean("msc.config.launcher_layout_log", false);

    /**
     * Starts as an empty config from the constructor and is replaced by initLayoutModel,
     * switch2LayoutModel and getCurrentConfig.
     */
    public LayoutConfig mCurrentConfig;

    /**
     * Stays null until initLayoutModel first runs, so getCurrentLayoutModel can return null and
     * refreshHotseat skips its work until then.
     */
    public LauncherLayoutInfo mCurrentModel = null;

    public LayoutPolicy mGridPolicy;

    /**
     * The instance is created the first time the nested holder class is touched, and every call
     * returns that same object.
     */
    public static synchronized LauncherLayoutManager getInstance() {
        return LauncherLayoutManagerHolder.launcherLayoutManager;
    }

    public LauncherLayoutManager() {
        mGridPolicy = new WideEdgeReactLayoutPolicy();
        mCurrentConfig = new LayoutConfig();
    }

    /**
     * A null config makes this read a fresh one, which also refreshes font sizes, before the
     * policy computes the model; the model is stored as current and returned.
     */
    public final LauncherLayoutInfo initLayoutModel(LayoutConfig layoutConfig, @NonNull Context context) {
        Logger.info("LL.LauncherLayout Init layout model.");
        if (layoutConfig != null) {
            mCurrentConfig = layoutConfig;
        } else {
            // Passing true forces a re-read even when a config is already cached.
            mCurrentConfig = getCurrentConfig(context, true);
        }
        mCurrentModel = mGridPolicy.calcLayoutModel(mCurrentConfig, context);
        return mCurrentModel;
    }

    /**
     * switch the layout model when config changed.
     * @param layoutConfig layout config
     * @param context context
     * @return current layout
     */
    public LauncherLayoutInfo switch2LayoutModel(@NonNull LayoutConfig layoutConfig, @NonNull Context context) {
        // A null context leaves all state unchanged and returns the previous model, which may
        // itself be null.
        if (context == null) {
            Logger.warn("LL.LauncherLayout Context is null when switch layout model.");
            return mCurrentModel;
        }
        // initLayoutModel already stores the chosen config and the computed model as current.
        LauncherLayoutInfo nextModel = initLayoutModel(layoutConfig, context);
        if (ENABLE_DEBUG) {
            Logger.info("LL.LauncherLayout Switch to layout model.");
            Logger.info("LL.LauncherLayout Config:" + layoutConfig.toString());
            Logger.info("LL.LauncherLayout Model:" + nextModel.toString());
        }
        mCurrentConfig = layoutConfig;
        mCurrentModel = nextModel;
        return mCurrentModel;
    }

    /**
     * Refresh hotseat layout model.
     * @param context context
     */
    public void refreshHotseat(@NonNull Context context) {
        if (ENABLE_DEBUG) {
            Logger.info("LL.LauncherLayout Refresh hotseat layout model.");
        }
        if (context == null) {
            Logger.warn("LL.LauncherLayout Context is null when refresh hotseat.");
            return;
        }
        // Covers calls made before initLayoutModel has produced a model.
        if (mCurrentModel == null || mCurrentConfig == null) {
            Logger.warn("LL.LauncherLayout Model or config is null when refresh hotseat.");
            return;
        }
        // Hands the stored model and config to the policy; no new model is assigned here.
        mGridPolicy.refreshHotseatModel(mCurrentModel, mCurrentConfig, context);
    }

    /**
     * Returns the cached config unless isRefresh is true or nothing is cached yet; in those cases
     * it reads a new config from the system and then refreshes font sizes through Settings.
     */
    public LayoutConfig getCurrentConfig(Context context, boolean isRefresh) {
        Logger.info("LL.LauncherLayout Get current layout config. refreshConfig:" + isRefresh);
        if (isRefresh || mCurrentConfig == null) {
            mCurrentConfig = LayoutConfigFactory.readCurrentConfig(context);
            Logger.dbg("LL.LauncherLayout Refresh font config.");
            Settings.refreshFontSize2LayoutConfig();
        }
        return mCurrentConfig;
    }

    /**
     * get current layout config
     * @return current used config
     */
    public LayoutConfig getCurrentUsedConfig() {
        // Never returns null: with no config it builds a new empty one without storing it, so
        // repeated calls in that state return different objects.
        return (mCurrentConfig == null) ? LayoutConfigFactory.buildEmptyConfig() : mCurrentConfig;
    }


    /**
     * get current layout model
     * @return current used layout model
     */
    public LauncherLayoutInfo getCurrentLayoutModel() {
        return mCurrentModel;
    }

    /**
     * dump current config and model
     */
    public void dump() {
        Logger.info("LL.LauncherLayout " + mCurrentConfig);
        Logger.info("LL.LauncherLayout " + mCurrentModel);
    }

    /**
     * Loaded only when getInstance first reads its field, which is when the single manager gets
     * constructed.
     */
    public static class LauncherLayoutManagerHolder {
        public static LauncherLayoutManager launcherLayoutManager = new LauncherLayoutManager();
    }
}

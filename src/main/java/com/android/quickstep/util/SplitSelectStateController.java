package com.android.quickstep.util;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.SystemUiProxy;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;

import java.util.function.Consumer;

/**
 * Starts the two apps of a combination shortcut side by side in split screen.
 */
public class SplitSelectStateController {
    private static final String TAG = "SplitSelectStateController";

    private final Context mContext;

    private final Handler mHandler;

    private final Consumer<Boolean> mDefaultLaunchCallback;

    private CombinationShortcutInfo mCombinationShortcutInfo;

    /**
     * @param defaultLaunchCallback told the result of launches that give no callback; may be null
     */
    public SplitSelectStateController(Context context, Handler handler, StateManager stateManager,
            DepthController depthController, Consumer<Boolean> defaultLaunchCallback,
            SystemUiProxy systemUiProxy, RecentsModel recentsModel) {
        mContext = context;
        mHandler = handler;
        mDefaultLaunchCallback = defaultLaunchCallback;
    }

    /**
     * The shortcut whose two apps are selected for the split.
     *
     * @param info the shortcut
     */
    public void setCombinationShortcutInfo(CombinationShortcutInfo info) {
        mCombinationShortcutInfo = info;
    }

    /**
     * Starts the primary app, then the secondary one beside it.
     *
     * @param info the shortcut
     * @param callback told whether both started; may be null
     */
    public void launchCombinationShortcut(CombinationShortcutInfo info, Consumer<Boolean> callback) {
        Consumer<Boolean> resultCallback = callback != null ? callback : mDefaultLaunchCallback;
        CombinationShortcutInfo shortcut = info != null ? info : mCombinationShortcutInfo;
        boolean launched = shortcut != null
                && launch(shortcut.getmPriShortcut(), false)
                && launch(shortcut.getmSecShortcut(), true);
        if (resultCallback != null) {
            mHandler.post(() -> resultCallback.accept(launched));
        }
    }

    private boolean launch(ShortcutInfo shortcut, boolean adjacent) {
        if (shortcut == null || shortcut.getIntent() == null) {
            return false;
        }
        Intent intent = new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (adjacent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            mContext.startActivity(intent, ActivityOptions.makeBasic().toBundle());
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.warn(TAG, "launch split app failed: " + e.getMessage());
            return false;
        }
    }
}

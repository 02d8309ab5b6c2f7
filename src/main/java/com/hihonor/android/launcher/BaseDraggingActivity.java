package com.hihonor.android.launcher;

import android.app.ActivityOptions;
import android.view.View;
import android.view.Window;

/**
 * An activity that holds the home screen's drag layer and the recents views: the panels that the
 * gesture and recents code reach through it, and the launch options of the icons it starts.
 */
public abstract class BaseDraggingActivity extends BaseActivity {
    /**
     * The recents panel.
     */
    public abstract <T extends View> T getRecentOverviewPanel();

    /**
     * The panel shown in the home screen's edit mode.
     */
    public abstract <T extends View> T getEditOverviewPanel();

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

    /**
     * Whether the window draws in the wide colour gamut.
     */
    public boolean isSupportWideColor() {
        Window window = getWindow();
        return window != null && window.isWideColorGamut();
    }
}

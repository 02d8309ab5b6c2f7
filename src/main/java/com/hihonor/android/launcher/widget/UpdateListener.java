package com.hihonor.android.launcher.widget;

/**
 * A memory-cleaning widget view that OneKeyCleanHandler keeps up to date with the memory in use.
 */
public interface UpdateListener {
    /**
     * True while the view wants the periodic updates (it is shown).
     */
    boolean shouldNotify();

    /**
     * The memory in use now, as a percent.
     */
    int getCurrentMemPercent();

    /**
     * Shows the given percent of memory in use.
     */
    void refreshWidgetView(int percent);
}

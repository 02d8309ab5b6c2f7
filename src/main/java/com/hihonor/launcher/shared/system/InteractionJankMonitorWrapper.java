/*
 * Starts and ends jank-tracked interactions on the shared InteractionJankMonitor instance, keyed
 * by an interaction type such as the two taskbar constants. begin needs a view, but end looks up
 * the interaction by type alone, so the same cujType must reach both calls.
 */
package com.hihonor.launcher.shared.system;

import android.view.View;

import com.android.internal.jank.InteractionJankMonitor;

public class InteractionJankMonitorWrapper {
    public static final int CUJ_TASKBAR_COLLAPSE = 61;
    public static final int CUJ_TASKBAR_EXPAND = 60;

    public static boolean begin(View v, int cujType) {
        return InteractionJankMonitor.getInstance().begin(v, cujType);
    }

    public static boolean end(int cujType) {
        return InteractionJankMonitor.getInstance().end(cujType);
    }
}

/*
 * Hides or shows a view's status bar through its window insets controller, and does nothing when
 * there is no view or no controller.
 */
package com.hihonor.android.launcher.utils;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Shows and hides the system bars of a window through its insets controller.
 */
public final class SysUI {
    /**
     * Built eagerly at class load; it holds no state, so one shared instance is enough.
     */
    private static final SysUI INSTANCE = new SysUI();

    private SysUI() {
    }

    public static SysUI get() {
        return INSTANCE;
    }

    public void hideStatusBar(View view) {
        // A view that is not attached to a window has no controller, so the call does nothing in
        // that case.
        WindowInsetsController controller = view == null ? null : view.getWindowInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.statusBars());
        }
    }

    public void showStatusBar(View view) {
        WindowInsetsController controller = view == null ? null : view.getWindowInsetsController();
        if (controller != null) {
            controller.show(WindowInsets.Type.statusBars());
        }
    }
}

/*
 * Routes key presses on icons to one of two focus helpers, chosen by the productivity dock
 * setting, and returns that helper's consumed flag.
 */
package com.hihonor.android.launcher;

import android.view.KeyEvent;
import android.view.View;

import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;

/**
 * Key listener for icons, forwarding to the matching focus helper
 */
public class IconKeyEventListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The setting is read again on every key event.
        if (Settings.isProductivityDockEnable()) {
            return ProductivityDeskFocusHelper.handleIconKeyEvent(view, keyCode, event);
        } else {
            return FocusHelper.handleIconKeyEvent(view, keyCode, event);
        }
    }
}

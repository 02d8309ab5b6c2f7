/*
 * Sends key events on hotseat buttons to FocusHelper, whose return value says whether the event
 * was consumed.
 */
package com.hihonor.android.launcher.hotseat;

import android.view.KeyEvent;
import android.view.View;

import com.hihonor.android.launcher.FocusHelper;

/**
 * OnKeyListener for hotseat buttons.
 */
public class HotseatIconKeyEventListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return FocusHelper.handleHotseatButtonKeyEvent(v, keyCode, event);
    }
}

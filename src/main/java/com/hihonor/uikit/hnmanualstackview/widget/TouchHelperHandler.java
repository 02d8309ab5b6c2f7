package com.hihonor.uikit.hnmanualstackview.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Opens the manual stack when a long slide is held past its threshold. StackViewTouchListener
 * posts message 1 for an upward and message 2 for a downward long slide, 450 ms after settling
 * starts, and removes them on release.
 */
class TouchHelperHandler extends Handler {
    final HnStackViewCloseStateTouchHelper helper;

    public TouchHelperHandler(HnStackViewCloseStateTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (helper.mHnStackView == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                Log.d("HnStackViewTouchHelper", "MSG_LONG_SLIDE_UP open stack");
                helper.mHnStackView.openManualStack(false);
                break;
            case 2:
                Log.d("HnStackViewTouchHelper", "MSG_LONG_SLIDE_DOWN open stack");
                helper.mHnStackView.openManualStack(true);
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }
}

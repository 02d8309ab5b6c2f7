/*
 * Dispatches messages for a move indicator: what 0 calls appear(), and what 1 calls disappear()
 * only while getDisplayState reports false, otherwise nothing happens. Other codes are ignored.
 * MoveIndicatorShowAnimatorListener posts what 1 1000 ms after a show ends.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

class MoveIndicatorHandler extends Handler {
    final HnStackViewMoveAnimationIndicator indicator;

    public MoveIndicatorHandler(HnStackViewMoveAnimationIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg == null) {
            Log.d("HnStackMoveIndicator", "handleMessage: msg is null");
            return;
        }
        switch (msg.what) {
            case 0:
                indicator.appear();
                break;
            case 1:
                // A true display state keeps the indicator shown, and the message is dropped
                // rather than retried.
                if (!HnStackViewMoveAnimationIndicator.getDisplayState(indicator)) {
                    indicator.disappear();
                    break;
                }
            default:
        }
    }
}

/*
 * Runs indicator animations from messages: what 0 animates the indicator in, what 1 animates it
 * out unless getDisplayState reports true, and any other code is ignored.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

class StackIndicatorHandler extends Handler {
    final HnStackViewIndicator indicator;

    public StackIndicatorHandler(HnStackViewIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // 显示指示器
                this.indicator.animateShow();
                break;
            case 1:
                // 隐藏指示器
                if (!HnStackViewIndicator.getDisplayState(this.indicator)) {
                    HnStackViewIndicator hnStackViewIndicator = this.indicator;
                    hnStackViewIndicator.animateHide();
                }
                break;
            default:
                break;
        }
    }
}

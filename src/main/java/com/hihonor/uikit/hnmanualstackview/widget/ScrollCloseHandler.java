/*
 * Closes the manual stack in reply to scroll messages posted to this handler. Both handled message
 * codes, logged as the down-scroll and up-scroll close cases, close the stack and then disable
 * touch on it. Any other code is ignored.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates the handler.
 */
class ScrollCloseHandler extends Handler {
    final HnManualStackViewLayoutManager layoutManager;

    public ScrollCloseHandler(HnManualStackViewLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Cases 4 and 5 differ only in their log tag; both reach the stack view through the layout
        // manager's adapter.
        switch (msg.what) {
            case 4:
                Log.d("HnStackLayoutManager", "MSG_CLOSE_STACK_DOWN_SCROLL");
                HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getHnStackView().closeManualStack();
                // Touch is disabled after the close call, so the stack view stops taking touch
                // input once the close has begun.
                HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getHnStackView().setDisabledTouch(true);
                break;
            case 5:
                Log.d("HnStackLayoutManager", "MSG_CLOSE_STACK_UP_SCROLL");
                HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getHnStackView().closeManualStack();
                HnManualStackViewLayoutManager.getManagerAdapter(layoutManager).getHnStackView().setDisabledTouch(true);
                break;
            default:
                break;
        }
    }
}

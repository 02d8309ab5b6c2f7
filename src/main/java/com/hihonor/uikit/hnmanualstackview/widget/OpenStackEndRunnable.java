/*
 * Runs after an expand ends, posted by ExpandAnimatorListener. It reads that listener's
 * close-state listener and passes it the layout manager's visible view holders.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewCloseStateListener;

class OpenStackEndRunnable implements Runnable {
    final ExpandAnimatorListener expandListener;

    public OpenStackEndRunnable(ExpandAnimatorListener expandListener) {
        this.expandListener = expandListener;
    }

    public void run() {
        HnStackViewCloseStateListener currentListener;
        currentListener = expandListener.closeStateListener;
        // Without a close-state listener nothing is reported.
        if (currentListener != null) {
            currentListener.onOpenStackEndShowCards(expandListener.layoutManager.getVisibleViewHolders());
        }
    }
}

package com.android.quickstep.util;

import android.view.View;

/**
 * Applies surface transactions with the next frame of a view, so windows and views move
 * together.
 */
public class SurfaceTransactionApplier {
    private final View mTargetView;

    public SurfaceTransactionApplier(View targetView) {
        mTargetView = targetView;
    }

    /**
     * Applies the transaction with the next frame of the view (at once when it is not attached).
     *
     * @param transaction the transaction
     */
    public void scheduleApply(SurfaceTransaction transaction) {
        if (mTargetView == null || !mTargetView.isAttachedToWindow()) {
            transaction.apply();
            return;
        }
        mTargetView.postOnAnimation(transaction::apply);
        mTargetView.invalidate();
    }
}

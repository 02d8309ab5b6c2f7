/*
 * Wraps one SurfaceControl.Transaction and forwards each call to it, returning this so calls can
 * chain. Changes are queued on the wrapped transaction and take effect only when apply is called,
 * and close releases it. The package-visible transaction and scratch array let
 * SyncRtSurfaceTransactionApplierCompat add parameters directly.
 */
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;

/**
 * A surface transaction; the calls are handed on to SurfaceControl.Transaction.
 */
public class TransactionCompat {
    final SurfaceControl.Transaction mTransaction;

    /**
     * Scratch buffer for the nine matrix values of setMatrix, one per transaction, also lent to
     * SyncRtSurfaceTransactionApplierCompat.applyParams.
     */
    final float[] mTmpValues = new float[9];

    public TransactionCompat() {
        mTransaction = new SurfaceControl.Transaction();
    }

    public void apply() {
        mTransaction.apply();
    }

    public TransactionCompat show(SurfaceControl surfaceControl) {
        mTransaction.show(surfaceControl);
        return this;
    }

    public TransactionCompat hide(SurfaceControl surfaceControl) {
        mTransaction.hide(surfaceControl);
        return this;
    }

    public TransactionCompat setAlpha(SurfaceControl surfaceControl, float alpha) {
        mTransaction.setAlpha(surfaceControl, alpha);
        return this;
    }

    public TransactionCompat setLayer(SurfaceControl surfaceControl, int z) {
        mTransaction.setLayer(surfaceControl, z);
        return this;
    }

    public TransactionCompat setMatrix(SurfaceControl surfaceControl, Matrix matrix) {
        // Passes the shared scratch array, so no array is allocated per call.
        mTransaction.setMatrix(surfaceControl, matrix, mTmpValues);
        return this;
    }

    public TransactionCompat setWindowCrop(SurfaceControl surfaceControl, Rect crop) {
        mTransaction.setWindowCrop(surfaceControl, crop);
        return this;
    }

    public TransactionCompat setCornerRadius(SurfaceControl surfaceControl, float radius) {
        mTransaction.setCornerRadius(surfaceControl, radius);
        return this;
    }

    public TransactionCompat setVisibility(SurfaceControl surfaceControl, boolean visible) {
        mTransaction.setVisibility(surfaceControl, visible);
        return this;
    }

    public TransactionCompat reparent(SurfaceControl surfaceControl, SurfaceControl newParent) {
        mTransaction.reparent(surfaceControl, newParent);
        return this;
    }

    public TransactionCompat remove(SurfaceControl surfaceControl) {
        mTransaction.remove(surfaceControl);
        return this;
    }

    /**
     * Releases the wrapped transaction without applying it, so apply must come first to keep the
     * queued changes.
     */
    public void close() {
        mTransaction.close();
    }

    /**
     * Returns the wrapped transaction itself, so changes made through it join the ones queued
     * here.
     */
    public SurfaceControl.Transaction getTransaction() {
        return mTransaction;
    }
}

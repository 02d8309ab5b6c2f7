/*
 * Queues surface changes on one SurfaceControl.Transaction, either with calls that name the
 * surface or through a SurfaceProperties object bound to one surface. Every setter returns its
 * receiver so calls can be chained. Nothing reaches the screen until apply runs, or until whoever
 * takes getTransaction applies it.
 */
package com.android.quickstep.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;

/**
 * A surface transaction built per surface, applied at once or with the next frame of a view
 * (SurfaceTransactionApplier).
 */
public class SurfaceTransaction {
    private final SurfaceControl.Transaction mTransaction = new SurfaceControl.Transaction();

    /**
     * Scratch space for the 3 by 3 matrix values, shared by every setMatrix call on this
     * transaction and on all its SurfaceProperties, so no call allocates its own.
     */
    private final float[] mTmpValues = new float[9];

    /**
     * The properties of one surface in this transaction.
     */
    public class SurfaceProperties {
        private final SurfaceControl mSurface;

        /**
         * Package-private, so outside the package forSurface is the only way to get one.
         */
        SurfaceProperties(SurfaceControl surface) {
            mSurface = surface;
        }

        public SurfaceProperties setAlpha(float alpha) {
            mTransaction.setAlpha(mSurface, alpha);
            return this;
        }

        public SurfaceProperties setMatrix(Matrix matrix) {
            mTransaction.setMatrix(mSurface, matrix, mTmpValues);
            return this;
        }

        public SurfaceProperties setWindowCrop(Rect crop) {
            mTransaction.setWindowCrop(mSurface, crop);
            return this;
        }

        public SurfaceProperties setCornerRadius(float radius) {
            mTransaction.setCornerRadius(mSurface, radius);
            return this;
        }

        public SurfaceProperties setShadowRadius(float radius) {
            mTransaction.setShadowRadius(mSurface, radius);
            return this;
        }
    }

    /**
     * Each call returns a new object, but they all write into the same transaction.
     */
    public SurfaceProperties forSurface(SurfaceControl surface) {
        return new SurfaceProperties(surface);
    }

    public SurfaceTransaction setAlpha(SurfaceControl surface, float alpha) {
        mTransaction.setAlpha(surface, alpha);
        return this;
    }

    public SurfaceTransaction setMatrix(SurfaceControl surface, Matrix matrix) {
        mTransaction.setMatrix(surface, matrix, mTmpValues);
        return this;
    }

    public SurfaceTransaction show(SurfaceControl surface) {
        mTransaction.show(surface);
        return this;
    }

    public SurfaceTransaction hide(SurfaceControl surface) {
        mTransaction.hide(surface);
        return this;
    }

    /**
     * Commits everything queued so far, from both kinds of setters, in one step.
     */
    public void apply() {
        mTransaction.apply();
    }

    public SurfaceControl.Transaction getTransaction() {
        return mTransaction;
    }
}

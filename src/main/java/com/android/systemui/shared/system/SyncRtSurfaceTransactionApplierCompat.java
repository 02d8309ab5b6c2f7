/*
 * Gathers changes to surfaces and applies them in one SurfaceControl transaction timed with the
 * target view's next animation frame. Callers build SurfaceParams through its Builder, which
 * records each property set in one bit of flags. scheduleApply posts applyNow to the view, or runs
 * it at once when there is no attached view. applyNow copies only the flagged properties into a
 * fresh TransactionCompat, applies it, then runs and clears the callbacks queued by
 * addAfterApplyCallback. create hands out an applier only once the view is attached, waiting on an
 * attach listener when needed.
 */
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Applies surface parameters in step with the drawing of a view: they are applied with the next
 * frame of the view (posted on its thread), so window and view move together.
 */
public class SyncRtSurfaceTransactionApplierCompat {
    /**
     * May be null; then every apply happens at once on the calling thread.
     */
    private final View mTargetView;

    /**
     * Scratch space for the nine matrix values given to setMatrix, reused by every applyNow of
     * this instance.
     */
    private final float[] mTmpFloat9 = new float[9];

    /**
     * Emptied by each applyNow after its transaction is applied.
     */
    private final List<Runnable> mAfterApplyCallbacks = new ArrayList<>();

    public SyncRtSurfaceTransactionApplierCompat(View targetView) {
        mTargetView = targetView;
    }

    /**
     * Applies the parameters with the next frame of the target view (at once without a view).
     *
     * @param params the surface parameters
     */
    public void scheduleApply(SurfaceParams... params) {
        // A null or detached view has no frame to wait for, so the parameters are applied right
        // away on the calling thread.
        if (mTargetView == null || !mTargetView.isAttachedToWindow()) {
            applyNow(params);
            return;
        }
        // The params array is captured as is and read when the frame runs; invalidate requests a
        // redraw so the view draws a frame in step with the posted apply.
        mTargetView.postOnAnimation(() -> applyNow(params));
        mTargetView.invalidate();
    }

    /**
     * Each call builds its own transaction, so nothing carries over between applies.
     */
    private void applyNow(SurfaceParams... params) {
        TransactionCompat t = new TransactionCompat();
        for (SurfaceParams param : params) {
            // Null entries, params without a surface and surfaces no longer valid are skipped, and
            // the rest still go into the same transaction; for three params where the second
            // surface is invalid, only the first and third are set.
            if (param != null && param.surface != null && param.surface.isValid()) {
                applyParams(t, param, mTmpFloat9);
            }
        }
        // The transaction is applied and the callbacks run even when every param was skipped.
        t.apply();
        // The callbacks are copied and the list cleared before any of them runs, so a callback
        // that calls addAfterApplyCallback queues for the next apply rather than this loop, and
        // each callback runs once.
        List<Runnable> callbacks = new ArrayList<>(mAfterApplyCallbacks);
        mAfterApplyCallbacks.clear();
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    /**
     * Runs the callback once after the next apply.
     *
     * @param afterApplyCallback the callback
     */
    public void addAfterApplyCallback(Runnable afterApplyCallback) {
        mAfterApplyCallbacks.add(afterApplyCallback);
    }

    /**
     * Adds params into a caller's transaction without applying it, using that transaction's own
     * scratch array; the caller must apply t, and no null or validity check is made here.
     */
    public static void applyParams(TransactionCompat t, SurfaceParams params) {
        applyParams(t, params, t.mTmpValues);
    }

    /**
     * Each set flag bit selects one property, and properties whose bit is clear are left as the
     * surface has them; flags FLAG_ALPHA | FLAG_MATRIX (binary 00011) set only the matrix and
     * alpha.
     */
    private static void applyParams(TransactionCompat t, SurfaceParams params, float[] tmpFloat9) {
        SurfaceControl.Transaction tx = t.mTransaction;
        if ((params.flags & FLAG_MATRIX) != 0) {
            tx.setMatrix(params.surface, params.matrix, tmpFloat9);
        }
        if ((params.flags & FLAG_WINDOW_CROP) != 0) {
            tx.setWindowCrop(params.surface, params.windowCrop);
        }
        if ((params.flags & FLAG_ALPHA) != 0) {
            tx.setAlpha(params.surface, params.alpha);
        }
        if ((params.flags & FLAG_LAYER) != 0) {
            tx.setLayer(params.surface, params.layer);
        }
        if ((params.flags & FLAG_CORNER_RADIUS) != 0) {
            tx.setCornerRadius(params.surface, params.cornerRadius);
        }
    }

    /**
     * Gives the applier of the view to the callback once the view is attached.
     *
     * @param targetView the view
     * @param callback gets the applier
     */
    public static void create(final View targetView,
            final Consumer<SyncRtSurfaceTransactionApplierCompat> callback) {
        // With no view, the callback gets null at once instead of an applier.
        if (targetView == null) {
            callback.accept(null);
        } else if (targetView.isAttachedToWindow()) {
            callback.accept(new SyncRtSurfaceTransactionApplierCompat(targetView));
        } else {
            // The listener removes itself on the first attach, so the callback is called once; a
            // detach before that does nothing and the listener keeps waiting.
            targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    targetView.removeOnAttachStateChangeListener(this);
                    callback.accept(new SyncRtSurfaceTransactionApplierCompat(targetView));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /**
     * Each flag is a distinct bit, so they combine with OR in the builder's flags.
     */
    static final int FLAG_ALPHA = 1;
    static final int FLAG_MATRIX = 1 << 1;
    static final int FLAG_WINDOW_CROP = 1 << 2;
    static final int FLAG_LAYER = 1 << 3;
    static final int FLAG_CORNER_RADIUS = 1 << 4;

    /**
     * The parameters of one surface; only those set on the builder are applied.
     */
    public static class SurfaceParams {
        public final SurfaceControl surface;

        /**
         * Holds one FLAG_ bit per property set on the builder; fields whose bit is clear keep
         * their defaults and applyParams ignores them.
         */
        public final int flags;

        public final float alpha;

        public final float cornerRadius;

        public final Matrix matrix;

        public final Rect windowCrop;

        public final int layer;

        SurfaceParams(Builder builder) {
            surface = builder.mSurface;
            flags = builder.mFlags;
            alpha = builder.mAlpha;
            cornerRadius = builder.mCornerRadius;
            matrix = builder.mMatrix;
            windowCrop = builder.mWindowCrop;
            layer = builder.mLayer;
        }

        /**
         * Builds the parameters of one surface.
         */
        public static class Builder {
            final SurfaceControl mSurface;
            int mFlags;
            float mAlpha;
            float mCornerRadius;
            Matrix mMatrix;
            Rect mWindowCrop;
            int mLayer;

            public Builder(SurfaceControl surface) {
                mSurface = surface;
            }

            public Builder withAlpha(float alpha) {
                mAlpha = alpha;
                mFlags |= FLAG_ALPHA;
                return this;
            }

            public Builder withMatrix(Matrix matrix) {
                // The matrix is copied, so later changes to the caller's matrix do not reach these
                // params.
                mMatrix = new Matrix(matrix);
                mFlags |= FLAG_MATRIX;
                return this;
            }

            public Builder withWindowCrop(Rect windowCrop) {
                // The rect is copied, so later changes to the caller's rect do not reach these
                // params.
                mWindowCrop = new Rect(windowCrop);
                mFlags |= FLAG_WINDOW_CROP;
                return this;
            }

            public Builder withLayer(int layer) {
                mLayer = layer;
                mFlags |= FLAG_LAYER;
                return this;
            }

            public Builder withCornerRadius(float radius) {
                mCornerRadius = radius;
                mFlags |= FLAG_CORNER_RADIUS;
                return this;
            }

            public SurfaceParams build() {
                return new SurfaceParams(this);
            }
        }
    }
}

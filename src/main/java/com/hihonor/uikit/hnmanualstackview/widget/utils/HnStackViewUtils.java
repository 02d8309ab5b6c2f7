package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewAdapter;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;

/**
 * class of Stack view utils
 *
 */
public class HnStackViewUtils {
    private static final String TAG = "HnStackViewUtils";

    public static final int LAYOUT_TYPE_NORMAL = 0;
    public static final int LAYOUT_TYPE_DOWN_STATE = 1;
    public static final int LAYOUT_TYPE_BOTTOM_SHOW_BASE = 3;
    public static final int LAYOUT_TYPE_TOP_SHOW_BASE = 4;
    public static final int LAYOUT_TYPE_BOTTOM_SHOW_BASE_SECONDARY = 5;
    public static final int LOCK_TYPE_FREE = -1;
    public static final int LOCK_TYPE_ANIMATE = 0;
    public static final int LOCK_TYPE_TOUCH = 1;
    /**
     * This is bound to LAYOUT_TYPE_DOWN_STATE, so the two values always stay equal.
     */
    public static final int MOVE_TYPE_DOWN_STATE = LAYOUT_TYPE_DOWN_STATE;
    private static final float MAX_ALPHA = 1.0f;
    private static final float MIN_ALPHA = 0.0f;

    /**
     * 40% transparency equivalent to 60% background
     */
    private static final float LINEAR_LAYOUT_ALPHA_FACTOR = 0.6f;

    private HnStackViewUtils() {
    }

    /**
     * A utility class holding card transformation steps
     *
     */
    public static class TransBuilder {
        /**
         * The field defaults are the identity transform: scale 1, no translation, fully opaque. A
         * no-arg builder applies no visible change.
         */
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float translationX = 0f;
        public float translationY = 0f;
        public float alpha = 1f;
        /**
         * setPivots uses this as the divisor that puts the pivot at the center.
         */
        private static final int DEFAULT_STATE = 2;

        /**
         * Constructor, setting transformation parameters
         *
         * @param scaleX Card zoom Scalex, default 1f
         * @param scaleY Card zoom Scaley, default 1f
         * @param translationX Card movement Translation X, default 0f
         * @param translationY Card movement Translation Y, default 0f
         * @param alpha Card transparency
         */
        public TransBuilder(float scaleX, float scaleY, float translationX,
                            float translationY, float alpha) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translationX = translationX;
            this.translationY = translationY;
            this.alpha = alpha;
        }

        public TransBuilder() {
        }

        /**
         * Set up steps
         *
         * @param view Child View, Card Item View
         * @param trans TransBuilder
         */
        public static void setTrans(View view, TransBuilder trans) {
            // This passes no stack view and needForcePivot false.
            setTrans(view, trans, null, false);
        }

        /**
         * Setting steps and RecyclerView
         *
         * @param view Child View, Card Item View
         * @param trans TransBuilder
         * @param adapter HnManualStackViewAdatpter
         */
        public static void setTransWithBackRefresh(View view, TransBuilder trans,
                                                   HnManualStackViewAdapter adapter) {
            // A null adapter makes this a no-op even when view and trans are set. Otherwise it
            // behaves like setTrans.
            if (view == null || trans == null || adapter == null) {
                return;
            }
            setTrans(view, trans);
        }

        /**
         * Set up steps and perspectives
         *
         * @param view Child View, Card Item View
         * @param trans TransBuilder
         * @param mainLinearLayout MainLinearLayout
         */
        public static void setTransWithPivots(View view, TransBuilder trans,
                                              HnManualStackView mainLinearLayout) {
            if (view == null || trans == null || mainLinearLayout == null) {
                return;
            }
            setTrans(view, trans);
            setPivots(mainLinearLayout, view, true);
        }

        /**
         * setTrans
         *
         * @param view view
         * @param trans trans
         * @param mainLinearLayout mainLinearLayout
         * @param needForcePivot needForcePivot
         */
        public static void setTrans(View view, TransBuilder trans, HnManualStackView mainLinearLayout,
                                    boolean needForcePivot) {
            if (view == null || trans == null) {
                return;
            }
            // Scale and translation are applied as given. Only alpha is clamped, through
            // setViewAlpha.
            view.setScaleX(trans.scaleX);
            view.setScaleY(trans.scaleY);
            view.setTranslationX(trans.translationX);
            view.setTranslationY(trans.translationY);
            setViewAlpha(view, trans.alpha);
            // The pivot is reset on every call.
            setPivots(mainLinearLayout, view, needForcePivot);
        }

        /**
         * Calculate Pivot
         *
         * @param mainLinearLayout HnManualStackView
         * @param view Child View, Card Item View
         * @param needForcePivot neeForcePivot
         */
        public static void setPivots(HnManualStackView mainLinearLayout, View view, boolean needForcePivot) {
            if (view == null) {
                return;
            }
            // The pivot is always the center of the current size, whatever the other two arguments
            // are. Integer division gives width 101 a pivot of 50, and a view not yet laid out (0
            // by 0) gets pivot 0, 0.
            view.setPivotX(view.getWidth() / DEFAULT_STATE);
            view.setPivotY(view.getHeight() / DEFAULT_STATE);
        }
    }

    /**
     * Gets the alpha value of the view
     *
     * @param view gets the alpha value of view
     * @return the alpha value of view
     */
    public static float getViewAlpha(View view) {
        // A null view counts as fully opaque.
        if (view == null) {
            return MAX_ALPHA;
        }
        // A fully opaque LinearLayout is returned unscaled, so 1.0 stays 1.0 while 0.99 reads as
        // 0.594. Feeding the result back into setViewAlpha does not restore the original: 0.5
        // reads as 0.3.
        if (view instanceof LinearLayout && view.getAlpha() < MAX_ALPHA) {
            // 40% transparency equivalent to 60% background
            return view.getAlpha() * LINEAR_LAYOUT_ALPHA_FACTOR;
        }
        return view.getAlpha();
    }

    /**
     * set view's alpha(transparency)
     *
     * @param view set view's alpha(transparency)
     * @param alpha the alpha value of duration
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }
        // This clamps alpha to 0..1. Float.compare ranks NaN above every value, so NaN becomes 1,
        // and -0.0 compares below 0.0, so it becomes 0.
        if (Float.compare(alpha, MAX_ALPHA) >= 0) {
            view.setAlpha(MAX_ALPHA);
        } else if (Float.compare(alpha, MIN_ALPHA) <= 0) {
            view.setAlpha(MIN_ALPHA);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Update the backgrounds of all child View contents under
     * the HnStackViewItemView depending on whether they can be displayed or not
     *
     * @param isShowLeft isShowLeft
     * @param isShowRight isShowRight
     * @param isShowBelow isShowBelow
     * @param view View
     */
    public static void updateChildrenBackground(boolean isShowLeft, boolean isShowRight,
                                                boolean isShowBelow, View view) {
        if (view == null) {
            Log.e(TAG, "View is null, can not update card view background.");
            return;
        }
        if (view instanceof ViewGroup) {
            // The parent's transform is read once and passed to every HnStackViewItemView child.
            // Other children and deeper descendants are skipped.
            float scaleX = view.getScaleX();
            float scaleY = view.getScaleY();
            float translationX = view.getTranslationX();
            float translationY = view.getTranslationY();
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View tmpView = viewGroup.getChildAt(i);
                if (tmpView instanceof HnStackViewItemView) {
                    ((HnStackViewItemView) tmpView).updateBackground(scaleX, scaleY, translationX,
                            translationY, isShowLeft, isShowRight, isShowBelow);
                }
            }
        } else {
            Log.e(TAG, "View is not instance of ViewGroup.");
        }
    }

    /**
     * Set view if can update background
     *
     * @param forbiddenUpdateBackground is forbidden update card view background
     * @param view view
     */
    public static void setChildrenForbiddenUpdateBackground(boolean forbiddenUpdateBackground, View view) {
        if (view == null) {
            Log.e(TAG, "View is null, can not setForbiddenUpdateBackground.");
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Only direct children of type HnStackViewItemView receive the flag.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View tmpView = viewGroup.getChildAt(i);
                if (tmpView instanceof HnStackViewItemView) {
                    ((HnStackViewItemView) tmpView).setForbiddenUpdateBackground(forbiddenUpdateBackground);
                }
            }
        } else {
            Log.e(TAG, "View is not instance of ViewGroup.");
        }
    }

    /**
     * Reset outline of children
     *
     * @param view View
     */
    public static void resetChildrenOutline(View view) {
        if (view == null) {
            Log.e(TAG, "View is null, can not setForbiddenUpdateBackground.");
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Only direct children of type HnStackViewItemView are reset.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View tmpView = viewGroup.getChildAt(i);
                if (tmpView instanceof HnStackViewItemView) {
                    ((HnStackViewItemView) tmpView).resetOutline();
                }
            }
        } else {
            Log.e(TAG, "getBitmapFromView instance of ViewGroup fail");
        }
    }

    /**
     * Convert to px based on dp
     *
     * @param context context
     * @param dpValue dpValue
     * @return px int value
     */
    public static int dp2px(Context context, float dpValue) {
        // A null context yields 0 px.
        if (context == null) {
            Log.e(TAG, "dp2px: context is null");
            return 0;
        }
        // The cast truncates: 3.5 dp at density 1.5 is 5.25 px, returned as 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Get Bitmap form View
     *
     * @param view View
     * @param RESERVE_WIDTH view's width
     * @param RESERVE_HEIGH view's height
     * @return Bitmap form View
     */
    public static Bitmap getBitmapFromView(View view, final int RESERVE_WIDTH, final int RESERVE_HEIGH) {
        if (view == null) {
            return null;
        }
        Bitmap bulletBitmap;
        // An unmeasured view falls back to the reserve size, and Bitmap.createBitmap throws if
        // that size is 0 or negative. The measured size is used, not the laid-out size, and the
        // caller owns the returned bitmap.
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            final int defalutWidth = RESERVE_WIDTH;
            final int defalutHeight = RESERVE_HEIGH;
            bulletBitmap = Bitmap.createBitmap(defalutWidth, defalutHeight, Bitmap.Config.ARGB_8888);
        } else {
            bulletBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas bulletCanvas = new Canvas(bulletBitmap);
        view.draw(bulletCanvas);
        return bulletBitmap;
    }

    public static boolean isArrayEmpty(int[] array) {
        // Null and zero-length arrays both count as empty.
        return (array == null || array.length == 0);
    }
}

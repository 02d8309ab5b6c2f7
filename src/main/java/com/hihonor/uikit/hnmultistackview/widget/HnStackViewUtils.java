/*
 * Static helpers that the stack widget uses to measure, snapshot and transform card views. Alpha
 * writes go through setViewAlpha, which clamps to the range 0 to 1. getViewAlpha reads an alpha
 * that is reduced for translucent LinearLayouts. Three helpers walk only the direct children of a
 * container and forward a setting to each HnStackViewItemView child. The two null-chain checks log
 * the first missing link under the caller's tag and text. The nested TransBuilder holds one set of
 * scale, translation and alpha values; its static setters copy those onto a view and then choose a
 * pivot, either the view centre or a point derived from the StackInfo of a HnMultiStackView.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;

/**
 * 卡片堆叠模式的工具类
 */
public class HnStackViewUtils {
    /**
     * 移除view操作的类型0：正常类型
     */
    static final int MOVE_TYPE_NORMAL = 0;

    /**
     * 移除view操作的类型1：上滑
     */
    static final int MOVE_TYPE_UP_STATE = 1;

    /**
     * 移除view操作的类型1：下方状态
     */
    public static final int MOVE_TYPE_DOWN_STATE = 1;

    /**
     * 移除view操作的类型-1：无锁
     */
    public static final int LOCK_TYPE_FREE = -1;

    /**
     * 布局类型0：正常
     */
    public static final int LAYOUT_TYPE_NORMAL = 0;

    /**
     * 布局类型1：下方状态
     */
    public static final int LAYOUT_TYPE_DOWN_STATE = 1;

    /**
     * 布局类型3：底部显示基类
     */
    public static final int LAYOUT_TYPE_BOTTOM_SHOW_BASE = 3;

    /**
     * 布局类型4：顶部显示基类
     */
    public static final int LAYOUT_TYPE_TOP_SHOW_BASE = 4;

    /**
     * 布局类型5：底部显示基类副卡
     */
    public static final int LAYOUT_TYPE_BOTTOM_SHOW_BASE_SECONDARY = 5;

    /**
     * HnStackViewUtils：日志tag
     */
    private static final String TAG = "HnStackViewUtils";

    /**
     * Upper clamp bound for setViewAlpha; it is also the value getViewAlpha returns for a null
     * view.
     */
    private static final float MAX_ALPHA = 1.0f;

    private static final float MIN_ALPHA = 0.0f;

    /**
     * Multiplier that getViewAlpha applies to a LinearLayout whose alpha is below 1, so 0.5
     * becomes 0.3.
     */
    private static final float ALPHA_SCALE_FACTOR = 0.6f;

    /**
     * Private constructor: the class is used only through its static members and the nested class.
     */
    private HnStackViewUtils() {
    }

    /**
     * 设置View的透明度
     *
     * @param view 要设置透明的View
     * @param alpha float类型数据
     */
    public static void setViewAlpha(final View view, float alpha) {
        // A null view is ignored without logging.
        if (view == null) {
            return;
        }
        // Float.compare clamps into the range 0 to 1: 1.4 is stored as 1.0, -0.2 as 0.0 and 0.35
        // unchanged; Float.compare orders NaN above every value, so a NaN alpha is stored as 1.0.
        if (Float.compare(alpha, MAX_ALPHA) >= 0) {
            view.setAlpha(MAX_ALPHA);
        } else if (Float.compare(alpha, MIN_ALPHA) <= 0) {
            view.setAlpha(MIN_ALPHA);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpVal float类型数据
     * @return 返回int类型数据
     */
    public static int dp2px(Context context, float dpVal) {
        // Without a context there is no display density, so 0 is returned after logging and the
        // caller gets a zero size rather than an exception.
        if (context == null) {
            HnLogger.error(TAG, "dp2px: context is null");
            return 0;
        }
        // applyDimension multiplies by the display density and the cast truncates toward zero: 10
        // dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
            context.getResources().getDisplayMetrics());
    }

    /**
     * 将View绘制为Bitmap
     *
     * @param view View类型
     * @param defaultWidth int类型数据
     * @param defaultHeight int类型数据
     * @return 返回bitmap
     */
    public static Bitmap getBitmapFromView(View view, int defaultWidth, int defaultHeight) {
        // Returns null for a null view; otherwise the caller receives a newly created bitmap.
        if (view == null) {
            return null;
        }
        Bitmap bitmap;
        // The measured size is used only when both dimensions are non-zero; if either is 0, for
        // example before measure, both defaults are used. Bitmap.createBitmap throws
        // IllegalArgumentException for a dimension that is not positive, so the defaults must be
        // above 0 for unmeasured views.
        if (0 != view.getMeasuredWidth() && 0 != view.getMeasuredHeight()) {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view and its children onto the bitmap-backed canvas at the view's own
        // origin.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取控件Alpha值，LinearLayout在半透明时结果*0.6
     *
     * @param view view
     * @return 透明度
     */
    public static float getViewAlpha(View view) {
        // A null view reads as fully opaque.
        if (view == null) {
            return MAX_ALPHA;
        } else if (view instanceof HnSleeveContainerView || view instanceof HnSleeveVhView) {
            return view.getAlpha();
        } else if (view instanceof LinearLayout && view.getAlpha() < MAX_ALPHA) {
            return view.getAlpha() * ALPHA_SCALE_FACTOR;
        } else {
            return view.getAlpha();
        }
    }

    /**
     * 判断数组是否为空
     *
     * @param array 数组
     * @return 是否为空，包含数组对象为null 的情况
     */
    public static boolean isArrayEmpty(int[] array) {
        // Null and zero-length arrays are treated alike, so callers need one check before
        // indexing.
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    /**
     * isBaseSecondaryExist
     *
     * @param hnMultiStackView hnMultiStackView 实例
     * @param tag 类tag
     * @param str 函数签名
     * @return boolean
     */
    public static boolean isBaseSecondaryExist(HnMultiStackView hnMultiStackView, String tag, String str) {
        // Each check walks one more link of the chain base card, secondary card, parent container;
        // the first null is logged with the caller's tag and str text, and the method stops there.
        // A true result means getBaseCard().getSecondaryCardView().getParentContainerView() was
        // non-null at the time of the call.
        if (hnMultiStackView == null) {
            HnLogger.error(tag, "isBaseSecondaryExist: " + str + " hnMultiStackView is null!");
            return false;
        }
        if (hnMultiStackView.getBaseCard() == null) {
            HnLogger.error(tag, "isBaseSecondaryExist: " + str + " hnMultiStackView.getBaseCard() is null!");
            return false;
        }
        if (hnMultiStackView.getBaseCard().getSecondaryCardView() == null) {
            HnLogger.error(tag,
                "isBaseSecondaryExist: " + str + " hnMultiStackView.getBaseCard().getSecondaryCardView() is null!");
            return false;
        }
        if (hnMultiStackView.getBaseCard().getSecondaryCardView().getParentContainerView() == null) {
            HnLogger.error(tag,
                "isBaseSecondaryExist: " + str
                    + " hnMultiStackView.getBaseCard().getSecondaryCardView().getParentContainerView() is null!");
            return false;
        }
        return true;
    }

    /**
     * isOtherContainerExist
     *
     * @param stackViewItemView stackViewItemView 实例
     * @param tag 类tag
     * @param str 函数签名
     * @return boolean
     */
    public static boolean isOtherContainerExist(HnStackViewItemView stackViewItemView, String tag, String str) {
        // Same pattern as isBaseSecondaryExist for the chain other item view, then its parent
        // container; true means stackViewItemView.getOtherItemView().getParentContainerView() was
        // non-null when checked.
        if (stackViewItemView == null) {
            HnLogger.error(tag, "isOtherContainerExist: " + str + " stackViewItemView is null!");
            return false;
        }
        if (stackViewItemView.getOtherItemView() == null) {
            HnLogger.error(tag, "isOtherContainerExist: " + str + " stackViewItemView.getOtherItemView() is null!");
            return false;
        }
        if (stackViewItemView.getOtherItemView().getParentContainerView() == null) {
            HnLogger.error(tag, "isOtherContainerExist: " + str + " stackViewItemView.getOtherItemView().getParentContainerView() is null!");
            return false;
        }
        return true;
    }

    /**
     * px转dp
     *
     * @param context 上下文
     * @param pxVal float类型
     * @return 返回int类型
     */
    public static int px2dp(Context context, float pxVal) {
        // As in dp2px, a null context yields 0 after logging.
        if (context == null) {
            HnLogger.error(TAG, "px2dp: context is null");
            return 0;
        }
        // Divides by the raw density and truncates: 27 px at density 2.75 gives 9.81, returned as
        // 9, so a dp2px and px2dp round trip can lose a unit.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxVal / scale);
    }

    /**
     * disableChildBackgroundUpdate
     *
     * @param view view
     */
    public static void disableChildBackgroundUpdate(View view) {
        // Null and non-ViewGroup views are logged and left unchanged.
        if (view == null) {
            HnLogger.error(TAG, "View is null, can not setForbiddenUpdateBackground.");
            return;
        }
        if (!(view instanceof ViewGroup)) {
            HnLogger.error(TAG, "getBitmapFromView instance of ViewGroup fail");
            return;
        }
        final ViewGroup vg = (ViewGroup) view;
        // Only direct children are visited, not deeper descendants; children that are not
        // HnStackViewItemView are skipped.
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            if (child instanceof HnStackViewItemView) {
                ((HnStackViewItemView) child).clearClipToOutline();
            }
        }
    }

    /**
     * setChildrenForbiddenUpdateBackground
     *
     * @param forbiddenUpdateBackground forbiddenUpdateBackground
     * @param view view
     */
    public static void setChildrenForbiddenUpdateBackground(boolean forbiddenUpdateBackground, View view) {
        // Same guards and single-level child walk as disableChildBackgroundUpdate, forwarding the
        // flag unchanged to each HnStackViewItemView child.
        if (view == null) {
            HnLogger.error(TAG, "View is null, can not setForbiddenUpdateBackground.");
            return;
        }
        if (!(view instanceof ViewGroup)) {
            HnLogger.error(TAG, "View is not instance of ViewGroup.");
            return;
        }
        final ViewGroup vg = (ViewGroup) view;
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            if (child instanceof HnStackViewItemView) {
                ((HnStackViewItemView) child).setForbiddenUpdateBackground(forbiddenUpdateBackground);
            }
        }
    }

    /**
     * updateChildrenBackground
     *
     * @param showFirstCardListBack showFirstCardListBack
     * @param showSecondCardListBack showSecondCardListBack
     * @param scrollingBackFlag scrollingBackFlag
     * @param view view
     */
    public static void updateChildrenBackground(boolean showFirstCardListBack, boolean showSecondCardListBack,
        boolean scrollingBackFlag, View view) {
        if (view == null) {
            HnLogger.error(TAG, "View is null, can not update card view background.");
            return;
        }
        if (!(view instanceof ViewGroup)) {
            HnLogger.error(TAG, "View is not instance of ViewGroup.");
            return;
        }
        // The container's scale and translation are read once before the loop, so every card child
        // is passed identical container transform values along with the three flags.
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();
        final float translationX = view.getTranslationX();
        final float translationY = view.getTranslationY();
        final ViewGroup vg = (ViewGroup) view;
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            if (child instanceof HnStackViewItemView) {
                ((HnStackViewItemView) child).updateBackground(scaleX, scaleY, translationX, translationY,
                    showFirstCardListBack, showSecondCardListBack, scrollingBackFlag);
            }
        }
    }

    /**
     * 用于设置view的pivot、scale、alpha和translation
     */
    public static class TransBuilder {
        private static final int DEFAULT_COUNT = 2;

        /**
         * scaleX
         */
        public float scaleX = 1.0f;

        /**
         * scaleY
         */
        public float scaleY = 1.0f;

        /**
         * translationX
         */
        public float translationX = 0.0f;

        /**
         * translationY
         */
        public float translationY = 0.0f;

        /**
         * translationZ
         */
        public float translationZ = 0.0f;

        /**
         * alpha
         */
        public float alpha = 1.0f;

        /**
         * TransBuilder
         */
        public TransBuilder() {
        }

        /**
         * TransBuilder
         *
         * @param scaleX scaleX
         * @param scaleY scaleY
         * @param translationX translationX
         * @param translationY translationY
         * @param alpha alpha
         */
        public TransBuilder(float scaleX, float scaleY, float translationX, float translationY, float alpha) {
            // Leaves translationZ at its default 0; the six-argument form sets it too.
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translationX = translationX;
            this.translationY = translationY;
            this.alpha = alpha;
        }

        /**
         * TransBuilder
         *
         * @param scaleX scaleX
         * @param scaleY scaleY
         * @param translationX translationX
         * @param translationY translationY
         * @param translationZ translationZ
         * @param alpha alpha
         */
        public TransBuilder(float scaleX, float scaleY, float translationX, float translationY, float translationZ,
            float alpha) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translationX = translationX;
            this.translationY = translationY;
            this.translationZ = translationZ;
            this.alpha = alpha;
        }

        /**
         * setPivots
         *
         * @param hnMultiStackView HnMultiStackView
         * @param view View
         * @param scaleParallelZone 是否进行缩放适配
         */
        public static void setPivots(HnMultiStackView hnMultiStackView, View view, boolean scaleParallelZone) {
            // No-op on a null view.
            if (view == null) {
                return;
            }
            // Without zone scaling, or when the stack view or its StackInfo is missing, the pivot
            // is the view centre; integer division makes a width of 101 give pivot 50. Width and
            // height are 0 before layout, which puts the pivot at the top-left corner.
            if (!scaleParallelZone || hnMultiStackView == null || hnMultiStackView.stackInfo == null) {
                view.setPivotX(view.getWidth() / 2);
                view.setPivotY(view.getHeight() / 2);
                return;
            }
            // Pivot X is in the view's local coordinates, so the position measured from the stack
            // view is shifted by view.getLeft(): parallelWidth 300, margin 20, paddingLeft 16 and
            // left 336 give 300 + 10 + 16 - 336 = -10. margin / 2 uses integer division.
            view.setPivotX(hnMultiStackView.stackInfo.getParallelWidth()
                + hnMultiStackView.stackInfo.getMargin() / 2
                + hnMultiStackView.getPaddingLeft() - view.getLeft());
            // Pivot Y is half of the stack view's height, applied in the view's local coordinates
            // with no getTop() offset.
            view.setPivotY(hnMultiStackView.getHeight() / 2);
        }

        /**
         * setTrans，设置View的scale、translate、alpha属性，重置pivot
         *
         * @param view View
         * @param transBuilder TransBuilder
         */
        public static void setTrans(View view, TransBuilder transBuilder) {
            // Passes a null stack view and false, so the pivot is always reset to the view centre.
            setTrans(view, transBuilder, null, false);
        }

        /**
         * setTransWithBackRefresh
         *
         * @param view view
         * @param transBuilder transBuilder
         * @param adapter adapter
         */
        public static void setTransWithBackRefresh(View view, TransBuilder transBuilder, HnStackViewAdapter adapter) {
            // Returns without change if the view, builder or adapter is null; otherwise the effect
            // is the same as setTrans, with the pivot centred.
            if (view == null || transBuilder == null || adapter == null) {
                return;
            }
            setTrans(view, transBuilder);
        }

        /**
         * 动态设置pivotX
         *
         * @param view view
         * @param transBuilder transBuilder
         * @param hnMultiStackView hnMultiStackView
         */
        public static void setTransWithPivots(View view, TransBuilder transBuilder, HnMultiStackView hnMultiStackView) {
            if (view == null || transBuilder == null || hnMultiStackView == null) {
                return;
            }
            // Order matters: setTrans first centres the pivot, then setPivots with true overwrites
            // it with the stack-derived pivot, or centres it again if stackInfo is null.
            setTrans(view, transBuilder);
            setPivots(hnMultiStackView, view, true);
        }

        /**
         * setTransWithoutPivots，设置View的scale、translate、alpha属性
         *
         * @param view View
         * @param transBuilder TransBuilder
         */
        public static void setTransWithoutPivots(View view, TransBuilder transBuilder) {
            // Unlike setTrans, this also writes translationZ and leaves the current pivot
            // untouched, so a pivot chosen earlier survives repeated calls.
            if (view == null || transBuilder == null) {
                return;
            }
            view.setScaleX(transBuilder.scaleX);
            view.setScaleY(transBuilder.scaleY);
            view.setTranslationX(transBuilder.translationX);
            view.setTranslationY(transBuilder.translationY);
            view.setTranslationZ(transBuilder.translationZ);
            setViewAlpha(view, transBuilder.alpha);
        }

        /**
         * setTrans，设置View的scale、translate、alpha属性
         *
         * @param view View
         * @param transBuilder TransBuilder
         * @param hnMultiStackView HnMultiStackView
         * @param scaleParallelZone 是否进行缩放适配
         */
        public static void setTrans(View view, TransBuilder transBuilder, HnMultiStackView hnMultiStackView,
            boolean scaleParallelZone) {
            // The builder's translationZ is not applied on this path; alpha still goes through the
            // clamp in setViewAlpha.
            if (view == null || transBuilder == null) {
                return;
            }
            view.setScaleX(transBuilder.scaleX);
            view.setScaleY(transBuilder.scaleY);
            view.setTranslationX(transBuilder.translationX);
            view.setTranslationY(transBuilder.translationY);
            setViewAlpha(view, transBuilder.alpha);
            setPivots(hnMultiStackView, view, scaleParallelZone);
        }
    }
}

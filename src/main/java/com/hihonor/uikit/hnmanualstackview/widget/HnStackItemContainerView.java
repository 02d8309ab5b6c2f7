/*
 * Wraps one stack card as a FrameLayout item of the RecyclerView-based stack and forwards
 * animation state to its first HnStackViewItemView child. The three animation states (start, end
 * and drag destination) are never stored here: each getter and setter finds the child again and
 * passes the call through. setChildrenInvisible and setChildrenVisible hide the children before an
 * animation and show them again afterwards. ValueInOpenState carries a snapshot of alpha,
 * translation, scale and position values.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 卡面容器，作为recyclerview基本单元，需根据需求在多维手势下实现特定的显示的动画与效果
 */
public class HnStackItemContainerView extends FrameLayout {
    /**
     * StackItemView日志统一TAG
     */
    private static final String TAG = "HnStackItemContainer";

    /**
     * 记住状态
     */
    private HnManualStackViewLayoutManager.State state = HnManualStackViewLayoutManager.State.CLOSE;

    /**
     * 构造函数，用于xml布局直接引入时使用
     *
     * @param context 上下文环境Context
     */
    public HnStackItemContainerView(Context context) {
        // Delegates with a null attribute set, so no XML attributes are applied.
        this(context, null);
    }

    /**
     * 构造函数，用于xml布局直接引入时使用
     *
     * @param context 上下文环境Context
     * @param attrs   属性集合
     */
    public HnStackItemContainerView(Context context, @Nullable AttributeSet attrs) {
        // Passes 0 as the default style attribute, so no theme style attribute is looked up.
        this(context, attrs, 0);
    }

    /**
     * 构造函数，用于xml布局直接引入时使用
     *
     * @param context   上下文环境Context
     * @param attrs     属性集合
     * @param defStyles 默认样式
     */
    public HnStackItemContainerView(Context context, @Nullable AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    /**
     * 获取拖拽结束的状态
     *
     * @return 动画结束状态
     */
    public ValueInOpenState getAnimDragDestState() {
        // Each getter and setter repeats the child lookup on every call, so it follows child
        // changes. When no item view exists, getters return null, setters do nothing, and the
        // lookup logs an error.
        if (this.getStackItemView() != null) {
            return getStackItemView().getAnimDragDestState();
        } else {
            return null;
        }
    }

    /**
     * 获取动画结束状态
     *
     * @return 动画结束状态
     */
    public ValueInOpenState getAnimEndState() {
        if (this.getStackItemView() != null) {
            return getStackItemView().getAnimEndState();
        } else {
            return null;
        }
    }

    /**
     * 获取动画起始状态
     *
     * @return 动画开始状态
     */
    public ValueInOpenState getAnimStartState() {
        if (this.getStackItemView() != null) {
            return getStackItemView().getAnimStartState();
        } else {
            return null;
        }
    }

    /**
     * 获取第一个类型为HnStackViewItemView的子view
     *
     * @return 找到的HnStackViewItemView，没有则返回null
     */
    public HnStackViewItemView getStackItemView() {
        // Scans children in index order and returns the first HnStackViewItemView, so later
        // children of that type are never reached.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof HnStackViewItemView) {
                return ((HnStackViewItemView) view);
            }
        }
        // No child matched, so callers must handle the null result.
        Log.e(TAG, "getStackItemView is null!");
        return null;
    }

    /**
     * 设置拖拽结束的状态
     *
     * @param dragDestState 拖拽结束的状态
     */
    public void setAnimDragDestState(ValueInOpenState dragDestState) {
        if (this.getStackItemView() != null) {
            getStackItemView().setAnimDragDestState(dragDestState);
        }
    }

    /**
     * 设置动画结束状态
     *
     * @param animEndState 动画结束状态
     */
    public void setAnimEndState(ValueInOpenState animEndState) {
        if (this.getStackItemView() != null) {
            getStackItemView().setAnimEndState(animEndState);
        }
    }

    /**
     * 设置动画起始状态
     *
     * @param animStartState 动画起始状态
     */
    public void setAnimStartState(ValueInOpenState animStartState) {
        if (this.getStackItemView() != null) {
            getStackItemView().setAnimStartState(animStartState);
        }
    }

    /**
     * 动画起始前设置子view不可见
     */
    public void setChildrenInvisible() {
        // Only children that are currently VISIBLE are switched, so GONE children stay GONE.
        for (int i = 0; i < getChildCount(); i++) {
            Log.d(TAG, "setChildrenInvisible: index " + i);
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 动画结束后设置子view可见
     */
    public void setChildrenVisible() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only INVISIBLE children are shown again, which pairs with setChildrenInvisible. A
            // child that was already INVISIBLE before that call becomes visible here too.
            if (view.getVisibility() == INVISIBLE) {
                Log.d(TAG, "setChildrenVisible: index " + i);
                view.setVisibility(VISIBLE);
                view.requestLayout();
                if (view instanceof HnStackViewItemView) {
                    // For a stack item view, its content view is also set VISIBLE, because the
                    // child's own flag does not change the content view's flag.
                    View realView = ((HnStackViewItemView) view).getContentView();
                    if (realView == null) {
                        Log.e(TAG, "setChildrenVisible: contentView is null");
                        // A missing content view is logged, and the loop moves on to the next
                        // child.
                        continue;
                    }
                    realView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * ValueInOpenState
     */
    public static class ValueInOpenState {
        private float alpha;
        private float translationX;
        private float scaleX;
        private float scaleY;
        private float viewLeft;
        private float viewTop;

        /**
         * ValueInOpenState
         *
         * @param alpha        透明度
         * @param translationX x轴距离
         * @param scaleX       x缩放比例
         * @param scaleY       y缩放比例
         * @param viewLeft     左边界
         * @param viewTop      上边界
         */
        public ValueInOpenState(float alpha, float translationX, float scaleX, float scaleY,
                                float viewLeft, float viewTop) {
            this.alpha = alpha;
            this.translationX = translationX;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.viewLeft = viewLeft;
            this.viewTop = viewTop;
        }

        public float getAlpha() {
            return alpha;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getViewTop() {
            return viewTop;
        }
    }
}

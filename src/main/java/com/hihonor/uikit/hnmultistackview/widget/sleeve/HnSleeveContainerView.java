package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;

/**
 * 堆叠卡套样式最外层的 ContainerView
 *
 */
public class HnSleeveContainerView extends LinearLayout {
    private static final String logTag = "HnSleeveContainerView";
    /**
     * 主卡片容器
     */
    protected HnStackItemContainerView mMainContainerView;

    /**
     * 子卡片容器
     */
    protected HnStackItemContainerView mSecondaryContainerView;

    /**
     * 无参构造方法
     *
     * @param context context
     */
    public HnSleeveContainerView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs attrs
     */
    public HnSleeveContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnSleeveContainerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnSleeveContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 获取主卡容器视图
     *
     * @return 主卡容器视图
     */
    public HnStackItemContainerView getMainContainerView() {
        // The base getters return only what the setters stored. Subclasses may derive the value
        // from their children instead.
        return mMainContainerView;
    }

    /**
     * 获取子卡容器视图
     *
     * @return 子卡容器视图
     */
    public HnStackItemContainerView getSecondaryContainerView() {
        return mSecondaryContainerView;
    }

    /**
     * 重写onMeasure方法，以精确模式按给定宽高测量
     *
     * @param widthMeasureSpec  宽
     * @param heightMeasureSpec 高
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes from the specs are passed on as EXACTLY whatever the incoming mode is. Under
        // AT_MOST or UNSPECIFIED the spec size is still taken as the final size, so children are
        // measured against fixed bounds.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
    }
    /**
     * 应用套装样式使用的背景，由子类重写
     *
     */
    public void updateBackground() {
        // This is a deliberate no-op default; both overloads do nothing unless a subclass
        // overrides them.
        return;
    }

    /**
     * 应用套装样式使用的背景，由子类重写
     *
     * @param isDark 是否黑暗模式背景
     */
    public void updateBackground(boolean isDark) {
        return;
    }

    /**
     * 设置主卡片内容容器视图
     *
     * @param mainContainerView 主卡片内容容器视图
     */
    public void setMainContainerView(HnStackItemContainerView mainContainerView) {
        mMainContainerView = mainContainerView;
    }

    /**
     * 设置副（子）卡片内容容器视图
     *
     * @param secondaryContainerView 副（子）卡片内容容器视图
     */
    public void setSecondaryContainerView(HnStackItemContainerView secondaryContainerView) {
        mSecondaryContainerView = secondaryContainerView;
    }
}

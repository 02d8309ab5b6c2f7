package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;

/**
 * 单堆叠项套装样式最外层的 ContainerView 的组成部分
 * 包含主卡片（MasterContainerView）
 *
 */
public class HnOneCardSleeveContainerView extends HnSleeveContainerView {

    private static final String logTag2 = "HnOneCardSleeveContainerView";

    /**
     * 无参构造方法
     *
     * @param context context
     */
    public HnOneCardSleeveContainerView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs attrs
     */
    public HnOneCardSleeveContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnOneCardSleeveContainerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyleAttr defStyle
     * @param defStyleRes defStyleRes
     */
    public HnOneCardSleeveContainerView(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 获取主卡片的容器视图
     *
     * @return 返回主卡片的容器视图，可能为null
     */
    @Override
    public HnStackItemContainerView getMainContainerView() {
        // Reads the first child rather than the inherited field, so any value passed to
        // setMainContainerView is ignored here. With no children, getChildAt returns null, which
        // fails the instanceof check.
        View childView = getChildAt(0);
        if (childView instanceof HnStackItemContainerView) {
            return (HnStackItemContainerView) childView;
        }
        HnLogger.error(logTag2, "getMainContainerView is null!");
        return null;
    }

    /**
     * 获取子卡片的容器视图，一卡套装样式，不存在子卡片容器
     *
     * @return 单卡套装样式下，永远是null
     */
    @Override
    public HnStackItemContainerView getSecondaryContainerView() {
        // A single-card sleeve never has a secondary container, whatever was passed to the setter.
        return null;
    }

    @Override
    public String toString() {
        // This calls getMainContainerView, so printing a container without a valid first child
        // also writes an error log.
        return String.format("单卡卡套@%s", getMainContainerView());
    }
}

/*
 * Declares the card-stack plugin API on top of IViewPlugin. Every method has a default body, so an
 * implementation overrides only what it supports: queries return false, -1, null, an empty
 * Optional or an empty collection, and actions do nothing. Helpers such as IEditDefaultCardHandler
 * and IStackView come back wrapped in Optional, so callers must check for presence before use. The
 * flag passed to setIsTouchInCardStack is not stored by default, so getIsTouchInCardStack stays
 * false unless both are overridden.
 */
package com.hihonor.plugin.launcher.cardstack;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.plugin.launcher.IViewPlugin;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.plugin.launcher.outside.IOutsideHomeTimeDateContainer;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

/**
 * CardStack Plug-in API
 */
public interface CardStackPlugin extends IViewPlugin {
    /**
     * The default ignores all five arguments and reports false.
     */
    default boolean checkYoYoStack(int appAnimError, String err, String errString, String mInString
            , String source1) {
        return false;
    }

    /**
     * -1 is what callers get when the id is not overridden.
     */
    default long getId() {
        return -1;
    }

    /**
     * The cell layout is ignored and an empty Optional comes back, so callers must handle absence.
     */
    default Optional<IOutsideHomeTimeDateContainer> fetchOutsideHomeTimeDataContainer(ViewGroup cellLayout) {
        return Optional.empty();
    }

    /**
     * 尝试获取默认卡片编辑处理器
     * @return Optional.empty
     */
    default Optional<IEditDefaultCardHandler> getEditDefaultStyleHandler() {
        // Empty by default, so callers must not assume an edit handler exists.
        return Optional.empty();
    }

    /**
     * 重置默认样式
     * @param defaultStyle -
     */
    default void resetCardStackDefaultStyle(int defaultStyle) {

    }

    /**
     * ST当前是否处于胶囊化
     * @return -
     */
    default boolean isCapsuleStyle() {
        return false;
    }

    /**
     * 变成胶囊样式
     */
    default void changeToCapsuleStyle() {
    }

    /**
     * 保存胶囊样式
     */
    default void saveCapsuleStyle() {

    }

    /**
     * 更新外部胶囊背景
     */
    default void updateOutsideCapsuleBackground() {
    }

    /**
     * 判断是否拦截下滑
     */
    default boolean judgeInterceptDropDown() {
        return false;
    }

    /**
     * 判断是否需要健康数据
     */
    default boolean judgeNeedHealth() {
        return false;
    }

    /**
     * 判断是否跳过
     * @param pkgName：包名
     * @param directoryName：归属文件夹的名称
     */
    default boolean judgeSkipValue(String pkgName, String directoryName) {
        return false;
    }

    /**
     * 获取并同步数据
     */
    default void fetchAndSyncData() {
    }

    /**
     * 获取ST当前默认样式
     */
    default int getDefaultStyle() {
        // -1 is returned when no style is provided by an override.
        return -1;
    }

    /**
     * 获取StackView
     * @return StackView
     */
    default Optional<IStackView> getStackView() {
        return Optional.empty();
    }

    /**
     * 判断是否拦截滑动
     * @return -
     */
    default boolean judgeInterceptScroll() {
        return false;
    }

    /**
     * 获取当前的DoubleCardStack
     */
    default int getCardStackWidgetId() {
        // Like getId, -1 is the value returned when not overridden.
        return -1;
    }

    /**
     * 判断触摸是在DoubleCardStack上
     */
    default boolean getIsTouchInCardStack() {
        return false;
    }

    /**
     * setIsTouchInCardStack
     */
    default void setIsTouchInCardStack(boolean isTouchInDoubleCardStack) {
    }

    /**
     * The default does nothing for either value of show.
     */
    default void showPopupView(boolean show) {
    }

    /**
     * 获取卡片样式信息
     */
    default Collection<ICardStyleItemInfo> getCardStyleItems() {
        // Collections.emptyList is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

    /**
     * Null by default; callers must null-check the view.
     */
    default View getLastTouchedItemView() {
        return null;
    }

    /**
     * 获取宿主卡片信息
     *
     * @return 宿主卡片信息
     */
    default IAppWidgetInfo getHostWidgetInfo() {
        // Null unless overridden, so the host info must be null-checked.
        return null;
    }
}

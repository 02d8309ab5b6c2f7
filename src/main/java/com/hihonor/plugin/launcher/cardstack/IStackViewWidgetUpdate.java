package com.hihonor.plugin.launcher.cardstack;

import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.hihonor.plugin.launcher.IInteractionDisplay;

/**
 * The default register and unregister keep nothing, so getWidgetDataFromCache and getStackItemView
 * return null even after register.
 */
public interface IStackViewWidgetUpdate {
    /**
     * 从缓存中获取当前正在胶囊化状态的卡片数据
     * @param widgetId 卡片ID
     * @return 获取缓存中的数据
     */
    default IWidgetData getWidgetDataFromCache(int widgetId) {
        return null;
    }

    /**
     * 创建RemoteViews的数据
     * @param widgetId 卡片ID
     * @param remoteViews 数据源
     * @return IWidgetData 胶囊化数据
     */
    default IWidgetData getWidgetData(int widgetId, RemoteViews remoteViews) {
        // Null means no capsule data was built from remoteViews.
        return null;
    }

    /**
     * 创建Json数据源的数据
     * @param widgetId 卡片ID
     * @param remoteViews 数据源
     * @param cardDeepLink 卡片路径
     * @return IWidgetData 胶囊化数据
     */
    default IWidgetData getWidgetData(int widgetId, IInteractionDisplay.CapsuleDataEx remoteViews, String cardDeepLink) {
        // Overload for the Json-style CapsuleDataEx source plus a card deeplink; the default
        // returns null like the RemoteViews overload.
        return null;
    }

    default void createWidgetData(int widgeId, int row, Drawable drawable, Drawable drawable2, String info) {
    }

    /**
     * 解绑一个StackView的注册
     * @param widgetId 卡片ID
     */
    default void unregister(int widgetId) {
    }

    /**
     * 注册卡片的回调
     * @param view 需要更新的要求View
     */
    default void register(IStackItemView view) {
    }

    /**
     * 解绑一个指定卡片的回调
     * @param stackItemView 需要解绑的View
     */
    default void unregister(IStackItemView stackItemView) {
    }

    /**
     * 按照不同卡片ID分开用户显示
     */
    interface IWidgetData {
        /**
         * Every IWidgetData default is empty: the icon and content are null and the widget id is
         * -1.
         */
        default Drawable getIcon() {
            return null;
        }

        default Object getMainContentObject() {
            return null;
        }

        default int getWidgetId() {
            return -1;
        }

        default String getMainContent() {
            return null;
        }
    }

    default IStackItemView getStackItemView(int widgetId) {
        return null;
    }

    /**
     * Null means no icon was resolved for the package and icon name.
     */
    default Drawable getIcon(String packageName, String iconName) {
        return null;
    }

    default String getString(String s, String mWorkspaceIconName) {
        return null;
    }
}

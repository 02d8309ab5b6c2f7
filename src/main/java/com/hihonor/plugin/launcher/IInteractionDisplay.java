package com.hihonor.plugin.launcher;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;

/**
 * 智能生态组件
 *
 */
public interface IInteractionDisplay {
    /**
     * 智能生态组件系统入口
     *
     */
    enum SystemEntranceEx {
        /**
         * 息屏显示
         */
        AOD,
        /**
         * 锁屏
         */
        LOCK_SCREEN,
        /**
         * 桌面
         */
        LAUNCHER,
        /**
         * 负一屏
         */
        NEGATIVE_SCREEN,
        /**
         * 通知中心
         */
        NOTIFICATION_CENTER,
        /**
         * 控制中心
         */
        CONTROL_CENTER,
        /**
         * 全局入口
         */
        GLOBAL,
        /**
         * 魔法闸
         */
        MAGIC_GATE,
        /**
         * 多设备互联，比如PC、平板
         */
        MULTIPLE_DEVICE,
        /**
         * STANDBY has no description of its own, and code that switches over this enum has to
         * handle it too.
         */
        STANDBY
    }

    /**
     * 智能生态组件形状
     *
     */
    enum ShapeEx {
        /**
         * 卡片
         */
        CARD,
        /**
         * 胶囊
         */
        CAPSULE,
        /**
         * 图标
         */
        ICON,
    }

    /**
     * Every getter defaults to null, so callers null-check each field of an info that doesn't
     * override it.
     */
    interface InteractionDisplayInfoEx {
        /**
         * 返回唯一标识服务的字符串
         *
         * @return service name 服务名称
         */
        default String getServiceName() {
            return null;
        }

        /**
         * 返回智能生态组件的实例 id
         *
         * @return instance id 实例 ID
         */
        default String getInstanceId() {
            return null;
        }

        /**
         * 返回智能生态组件的额外信息
         *
         * @return extra 额外消息
         */
        default Bundle getExtra() {
            return null;
        }

        /**
         * 返回组件的胶囊数据
         *
         * @return 胶囊
         */
        default CapsuleDataEx getCapsuleData() {
            // Null by default, so a component with no capsule data yields null here rather than an
            // empty capsule.
            return null;
        }

        /**
         * 返回组件的宿主包名
         *
         * @return 宿主包名
         */
        default String getHostPackageName() {
            return null;
        }
    }

    /**
     * Only getBrandColor has a non-null default, which is 0. The string, array and RemoteViews
     * getters return null.
     */
    interface CapsuleDataEx {
        /**
         * 返回组件胶囊的图标数据
         *
         * @return 图标
         */
        default String getIcon() {
            return null;
        }

        /**
         * 返回组件胶囊的品牌颜色数据
         *
         * @return 品牌颜色
         */
        default int getBrandColor() {
            return 0;
        }

        /**
         * 返回智能生态组件胶囊的主要内容信息
         *
         * @return 主要内容
         */
        default String[] getMainContent() {
            // Content arrays default to null rather than empty, so callers check before iterating.
            return null;
        }

        /**
         * 返回智能生态组件胶囊主要内容的远程视图
         *
         * @return 主要内容远程视图
         */
        default RemoteViews getMainContentRemoteViews() {
            return null;
        }

        /**
         * 返回组件胶囊的子内容信息
         *
         * @return 子内容
         */
        default String[] getSubContent() {
            return null;
        }
    }

    /**
     * Callbacks are no-ops by default, so a listener overrides only the events it needs. In
     * onRemove, hasInstanceId tells whether instanceId or pkgName names what was removed.
     */
    interface InteractionRegisterListenerEx {
        /**
         * 用于处理实体的创建
         *
         * @param instanceId 实例
         */
        default void onCreate(String instanceId) {
        }

        /**
         * 用于处理实体的更新
         *
         * @param instanceId 实例
         */
        default void onUpdate(String instanceId) {
        }

        /**
         * 用于处理实体的删除
         *
         * @param pkgName    删除服务的包名或者删除实例所属服务的包名
         * @param instanceId 实例
         * @param isUser     是否是用户触发
         * @param hasInstanceId true：按instanceId解绑，false：按pkgName解绑
         */
        default void onRemove(String pkgName, String instanceId, boolean isUser, boolean hasInstanceId) {
        }
    }

    /**
     * Delivers the view after createHostView completes. The default createHostView overloads never
     * invoke it, so a caller waiting on this gets nothing unless they are overridden.
     */
    interface ViewCallback {
        /**
         * 在 {@link IInteractionDisplay#createHostView} 调用完成后，用于返回生成的实例视图。
         * @param interactionView 要显示的组件视图
         * @param info 组件的相关数据
         */
        default void onViewCreated(View interactionView, InteractionDisplayInfoEx info) {
        }
    }

    /**
     * 获取组件显示相关信息
     *
     * @param instanceId 需要查询的实例 ID
     * @return 返回组件显示相关信息. {@link InteractionDisplayInfoEx}
     */
    default InteractionDisplayInfoEx getInteractionDisplayInfo(String instanceId) {
        // Default returns null, so callers treat a null result the same whether the instance is
        // unknown or the method is not implemented.
        return null;
    }

    /**
     * 入口注册监听
     *
     * @param registerListener 注册监听. {@link InteractionRegisterListenerEx}
     */
    default void entranceRegister(InteractionRegisterListenerEx registerListener) {

    }

    /**
     * 创建默认形状的视图
     *
     * @param instanceId 要返回的视图的实例 Id
     * @param useDefaultWidth 是否支持默认的宽度
     * @param callback 视图创建完成的回调
     */
    default void createHostView(String instanceId, boolean useDefaultWidth, ViewCallback callback) {
    }

    /**
     * 创建特定形状的视图
     *
     * @param serviceName 需要调用的提供服务的包名
     * @param shape 想要调用的视图的形状
     * @param instanceId 要返回的视图的实例 Id
     * @param useDefaultWidth 是否支持默认的宽度
     * @param callback 视图创建完成的回调
     */
    default void createHostView(String serviceName, String instanceId, Parcelable shape,
        boolean useDefaultWidth, ViewCallback callback) {

    }

    /**
     * 更新视图
     *
     * @param instanceId 要返回的视图的实例 Id
     * @param useDefaultWidth 是否支持默认的宽度
     */
    default void updateHostView(String instanceId, boolean useDefaultWidth) {
    }

    /**
     * 通知入口已显示
     *
     * @param systemEntrance 需要通知的入口元素
     * @param shape 需要通知的形状
     */
    default void notifyEntranceShowed(
            SystemEntranceEx systemEntrance, ShapeEx shape) {
    }

    /**
     * 通知入口已隐藏
     *
     * @param systemEntrance 需要通知的入口元素
     * @param shape 需要通知的形状
     */
    default void notifyEntranceHidden(
            SystemEntranceEx systemEntrance, ShapeEx shape) {
    }

    /**
     * 智能生态组件内容显示
     *
     * @param instanceId 需要通知的实例id
     * @param systemEntrance 需要通知的入口元素
     * @param shape 需要通知的形状
     */
    default void notifyDisplayShowed(String instanceId, SystemEntranceEx systemEntrance, ShapeEx shape) {
    }
    /**
     * 智能生态组件内容隐藏
     *
     * @param instanceId 需要通知的实例id，这个参数可以为null
     * @param systemEntrance 需要通知的入口元素
     * @param shape 需要通知的形状
     */
    default void notifyDisplayHidden(String instanceId, SystemEntranceEx systemEntrance, ShapeEx shape) {
    }
    /**
     * 删除组件内容显示
     *
     * @param instanceId 需要通知的实例id，这个参数可以为null
     * @param systemEntrance 需要通知的入口元素
     * @param shape 需要通知的形状
     */
    default void notifyDisplayDeleted(String instanceId, SystemEntranceEx systemEntrance, ShapeEx shape) {
    }

    /**
     * 移除胶囊监听
     */
    default void onRemoveCapsuleListener() {
    }
}

/*
 * Defines the base contract a launcher plugin offers on top of IPlugin, with a default for every
 * method. A plugin that overrides nothing offers no callbacks (empty Optionals), no widget ids or
 * active widgets (immutable empty collections), a null lifecycle observer and version 1.
 * setService is how the plugin receives the launcher-side ILauncherService. baseInvokePluginTest
 * carries the same 1400 minimum that YOYOCardPluginSDKManager lists for it.
 */
package com.hihonor.plugin.launcher;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.android.app.pluginmanager.IPlugin;
import com.hihonor.android.launcher.annotation.TargetPlugin;
import com.hihonor.android.widget.LauncherLifecycleObserver;
import com.hihonor.plugin.launcher.callback.IAnimationCallback;
import com.hihonor.plugin.launcher.callback.IJsCardCallback;
import com.hihonor.plugin.launcher.callback.ILauncherCallback;
import com.hihonor.plugin.launcher.callback.ILifeCycle;
import com.hihonor.plugin.launcher.callback.IPackageCallback;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * 桌面插件基础接口
 *
 */
public interface ILauncherPlugin extends IPlugin {

    /**
     * 获取基础回调
     *
     * @return
     */
    default Optional<ILauncherCallback> getLauncherCallback() {
        // An empty Optional means the plugin supplies no base callback, so callers test for
        // presence rather than for null.
        return Optional.empty();
    }

    /**
     * 获取js卡片的回调
     *
     * @return
     */
    default Optional<IJsCardCallback> getJsCardCallback() {
        return Optional.empty();
    }

    /**
     * 获取生命周期回调
     *
     * @return
     */
    default Optional<ILifeCycle> getLifeCycle() {
        // Empty unless overridden, so a plugin without lifecycle handling receives no lifecycle
        // events through this path.
        return Optional.empty();
    }

    /**
     * 获取Widget的所有id
     *
     * @return
     */
    @NonNull
    default Set<Integer> getWidgetIds() {
        // Collections.emptySet() satisfies the @NonNull contract, but it is immutable, so callers
        // must copy it before adding ids.
        return Collections.emptySet();
    }

    /**
     * 获取处于active状态的Widget
     *
     * @return
     */
    default List<Pair<String, String>> getActiveWidgets() {
        // This is an immutable empty list, so callers must not add to or remove from the default
        // result.
        return Collections.emptyList();
    }

    /**
     * 获取PackageCallback的回调
     *
     * @return
     */
    default Optional<IPackageCallback> getPackageCallback() {
        return Optional.empty();
    }

    /**
     * 获取动画的回调接口
     *
     * @return
     */
    default Optional<IAnimationCallback> getAnimationCallback() {
        // Same Optional pattern as the other callbacks: an empty result means no animation
        // callback is offered.
        return Optional.empty();
    }

    /**
     * 获取桌面生命周期观察者
     *
     * @return
     */
    default LauncherLifecycleObserver getLauncherLifeCycle() {
        // Unlike the callback getters, this returns null rather than an empty Optional, so callers
        // need an explicit null check.
        return null;
    }

    /**
     * 获取插件版本号
     *
     * @return
     */
    default int getPluginVersion() {
        // An override that does not change this still reports version 1.
        return 1;
    }


    /**
     * 给插件设置桌面的api接口
     */
    default void setService(ILauncherService service) {

    }

    /**
     * 检测是否在动画中
     *
     * @return true，在动画中，false，不在动画中
     */
    default boolean isAnimationDoing() {
        // Unless overridden, the plugin reads as not animating.
        return  false;
    }

    /**
     * 刷新离屏化背景
     *
     */
    default void refreshCardBackgroundOffLoad() {

    }

    /**
     * 设置是否停止卡片背景更新
     *
     */
    default void setCardBackgroundStopUpdate(boolean stopUpdate) {

    }

    /**
     * 按需更新所有卡片栈背景
     *
     * @param eventType 更新的时机
     */
    default void updateAllCardStackBackgroundIfNeeded(int eventType) {

    }

    /**
     * 更新背景
     *
     * @param eventType 事件类型
     */
    default void updateBackground(int eventType) {

    }

    /**
     * 桌面调用插件的测试接口
     *
     */
    @TargetPlugin(min = 1400, target = 1401)
    default void baseInvokePluginTest() {
    }
}

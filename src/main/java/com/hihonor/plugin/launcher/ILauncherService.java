/*
 * Defines the launcher-side service that plugins receive through ILauncherPlugin.setService. It
 * has one accessor per helper area (layout, folders, database, workspace, cards, icons, animation,
 * threads, blur, wallpaper, theme, settings, reporting and more) plus a few direct actions. Every
 * method is a default: each getter returns null and each action does nothing. An implementation
 * may override only some of them, so plugins must null-check every helper they fetch.
 * pluginInvokeBaseTest has the 1400 minimum that YOYOCardPluginSDKManager records for it.
 */
package com.hihonor.plugin.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.hihonor.android.launcher.annotation.TargetPlugin;
import com.hihonor.plugin.launcher.animation.ILauncherAnimation;
import com.hihonor.plugin.launcher.base.IWorkspace;
import com.hihonor.plugin.launcher.card.ICardHelper;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.plugin.launcher.card.ICardStyle;
import com.hihonor.plugin.launcher.cardstack.IStackViewWidgetUpdate;
import com.hihonor.plugin.launcher.database.IDatabaseHelper;
import com.hihonor.plugin.launcher.display.IDisplayMode;
import com.hihonor.plugin.launcher.dynamicblur.ICardBlurBackgroundUpdate;
import com.hihonor.plugin.launcher.dynamicblur.ICardDynamicBlur;
import com.hihonor.plugin.launcher.folder.ILauncherFolder;
import com.hihonor.plugin.launcher.icon.ILauncherIcon;
import com.hihonor.plugin.launcher.icon.IMaliciousApp;
import com.hihonor.plugin.launcher.icon.IMarkBitmap;
import com.hihonor.plugin.launcher.layout.ICellNumCalculator;
import com.hihonor.plugin.launcher.layout.ILauncherLayout;
import com.hihonor.plugin.launcher.location.ILocationViewManager;
import com.hihonor.plugin.launcher.longpress.ILongPressHelperProxy;
import com.hihonor.plugin.launcher.outside.IOutsideImageBlur;
import com.hihonor.plugin.launcher.outside.IOutsideLauncherLayout;
import com.hihonor.plugin.launcher.outside.IOutsideSupportCallback;
import com.hihonor.plugin.launcher.outside.IOutsideSupportService;
import com.hihonor.plugin.launcher.report.IReport;
import com.hihonor.plugin.launcher.settings.ISettings;
import com.hihonor.plugin.launcher.talkback.ITalkback;
import com.hihonor.plugin.launcher.theme.ITheme;
import com.hihonor.plugin.launcher.thread.IThreadHelper;
import com.hihonor.plugin.launcher.trace.ISystemTrace;
import com.hihonor.plugin.launcher.user.IUserCompat;
import com.hihonor.plugin.launcher.wallpaper.ILauncherWallpaper;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

/**
 * 桌面对外抽象接口
 *
 */
public interface ILauncherService {

    /**
     * 插件调用桌面的测试接口
     *
     */
    @TargetPlugin(min = 1400, target = 1401)
    default void pluginInvokeBaseTest() {

    }


    /**
     * 获取桌面context
     *
     * @return context
     */
    default Context getContext() {
        // Plugins that need a Context must fall back or stop when this returns null.
        return null;
    }

    /**
     * 获取桌面布局相关所有信息
     *
     * @return ILauncherLayout
     */
    default ILauncherLayout getLauncherLayout() {
        // Any reading of the launcher layout must first check that this helper exists.
        return null;
    }

    /**
     * 获取桌面文件夹相关所有信息
     *
     * @return ILauncherFolder
     */
    default ILauncherFolder getLauncherFolder() {
        return null;
    }


    /**
     * 新建Launcher的longpress帮助类
     *
     * @param itemView  元素所绑定的View
     * @return ILongPressHelperProxy
     */
    default ILongPressHelperProxy newLongPressHelper(View itemView) {
        // The parameter is the item view that the helper belongs to, but the default ignores it
        // and still returns null.
        return null;
    }

    /**
     * Launcher数据库操作的相关接口
     *
     * @return DatabaseHelper
     */
    default IDatabaseHelper getDatabaseHelper() {
        // Database work through the launcher is unavailable when this returns null.
        return null;
    }

    /**
     * launcher工作区对象
     *
     * @return IWorkspace
     */
    default IWorkspace getWorkspace() {
        return null;
    }


    /**
     * Launcher资源
     *
     * @return 桌面的资源
     */
    default Resources getResource() {
        // Plugins should not assume that launcher Resources can be reached here without a null
        // check.
        return null;
    }

    /**
     * Launcher的卡片工具类
     *
     * @return ICardHelper
     */
    default ICardHelper getCardHelper() {
        return null;
    }

    /**
     * 获取MarkBitmap接口
     *
     * @return IMarkBitmap接口
     */
    default IMarkBitmap getMarkBitmapUtil() {
        return null;
    }

    /**
     * 桌面图标工具类
     *
     * @return ILauncherIcon
     */
    default ILauncherIcon getLauncherIcon() {
        return null;
    }

    /**
     * 获取用户兼容接口
     *
     * @return IUserCompat
     */
    default IUserCompat getUserCompat() {
        return null;
    }

    /**
     * 桌面动画的工具类
     *
     * @return ILauncherAnimation
     */
    default ILauncherAnimation getLauncherAnimation() {
        return null;
    }

    /**
     * 线程工具ThreadUtil
     *
     * @return IThreadHelper
     */
    default IThreadHelper getThreadUtil() {
        return null;
    }

    /**
     * LauncherUtil
     *
     * @return ILauncher
     */
    default ILauncher getLauncherUtil() {
        // The ILauncher that an override returns also has only defaults: a null activity Context,
        // no-op actions and false from both remove methods.
        return null;
    }

    /**
     * Launcher布局行列数计算工具ICellNumCalculator
     *
     * @return ICellNumCalculator
     */
    default ICellNumCalculator getCellNumCalculatorUtil() {
        // The grid cell-count calculator, which is absent unless overridden.
        return null;
    }

    /**
     * 小部件更新
     *
     * @return IStackViewWidgetUpdate
     */
    default IStackViewWidgetUpdate getWidgetUpdate() {
        return null;
    }

    /**
     * 卡片恢复管理器
     *
     * @return ICardRecoverManager
     */
    default ICardRecoverManager getICardRecoverManager() {
        // Card recovery is unavailable when this returns null.
        return null;
    }

    /**
     * LocationView管理器
     *
     * @return ILocationViewManager
     */
    default ILocationViewManager getLocationViewManager() {
        return null;
    }

    /**
     * 需要自定义控制是否拦截widgetView的motionEvent时调用
     *
     * @param inArea 是否在Widget区
     */
    default void setMotionEventInWidgetArea(boolean inArea) {
    }

    /**
     * 卡片上下滑动接口封装OutSideLauncherLayout
     *
     * @return IOutSideLauncherLayout
     */
    default IOutsideLauncherLayout getOutSideLauncherLayout() {
        // The layout behind card up and down scrolling; callers must treat a null result as no
        // support.
        return null;
    }

    /**
     * 获取外部图片模糊工具
     *
     * @return IOutsideImageBlur
     */
    default IOutsideImageBlur getOutsideImageBlur() {
        return null;
    }

    /**
     * 更新卡片背景的动态模糊
     *
     * @return ICardBlurBackgroundUpdate
     */
    default ICardBlurBackgroundUpdate getCardBlurBackgroundUpdate() {
        // Blur background updates need this helper, and it is null until an implementation
        // provides it.
        return null;
    }

    /**
     * 壁纸工具类
     *
     * @return ILauncherWallpaper
     */
    default ILauncherWallpaper getWallpaperUtil() {
        return null;
    }

    /**
     * 主题工具类,封装Util
     *
     * @return ITheme
     */
    default ITheme getThemeUtil() {
        // Theme lookups must allow for a null helper.
        return null;
    }

    /**
     * 可访问性的工具Util
     *
     * @return ITalkback
     */
    default ITalkback getTalkback() {
        return null;
    }

    /**
     * 设置工具类 Settings
     *
     * @return ISettings
     */
    default ISettings getSettingsUtil() {
        return null;
    }

    /**
     * 卡片的动态模糊
     *
     * @return ICardDynamicBlur
     */
    default ICardDynamicBlur getCardDynamicBlur() {
        // The card dynamic blur helper, which callers must null-check like the other blur helpers.
        return null;
    }

    /**
     * 桌面状态 ILauncherState
     *
     * @return ILauncherState
     */
    default ILauncherState getLauncherState() {
        // Even a non-null state object answers false for every flag that its implementation does
        // not override.
        return null;
    }

    /**
     * 上报的Report工具类
     *
     * @return IReport
     */
    default IReport getReportUtil() {
        return null;
    }

    /**
     * 系统Trace工具类
     *
     * @return ISystemTrace
     */
    default ISystemTrace getSystemTraceUtil() {
        // Trace calls need a null check here, so tracing is optional for plugins.
        return null;
    }

    /**
     * 卡片样式相关的Util
     *
     * @return ICardStyle
     */
    default ICardStyle getCardStyleUtil() {
        return null;
    }

    /**
     * return MaliciousAppUtil
     *
     * @return IMaliciousApp
     */
    default IMaliciousApp getMaliciousAppUtil() {
        // The helper for malicious-app status, which is absent unless overridden.
        return null;
    }

    /**
     * 当前显示模式
     *
     * @return IDisplayMode
     */
    default IDisplayMode getDisplayMode() {
        // Display-mode queries must handle a null helper.
        return null;
    }

    /**
     * 从屏幕中移除卡片
     *
     * @param info 卡片信息
     * @param provideView 插件那边创建的View
     */
    default void removeInScreen(IAppWidgetInfo info, View provideView) {

    }


    /**
     * 智能生态组件管理器
     *
     * @return {@link IInteractionDisplay}
     */
    default IInteractionDisplay getInteractionDisplay() {
        // The returned manager is itself all defaults: null info, no views created and no-op
        // notifications unless overridden.
        return null;
    }

    /**
     * showToast
     *
     * @param message 消息
     * @param type 类型
     */
    default void showToast( String message, int type) {
    }

    /**
     * 获取外部卡片栈支持服务
     *
     * @param handler 回调
     * @return IOutsideSupportService
     */
    default IOutsideSupportService fetchOutsideStackSupportService(IOutsideSupportCallback handler) {
        // The default ignores the handler and returns null, so no outside stack service is created
        // and the handler is never called.
        return null;
    }

}

/*
 * Declares what a launcher host can ask of a recommendation plugin. The host asks for capability
 * facets: lifecycle, UI operations, card handling, checks, actions, version and card lifecycle.
 * Each facet comes back as an Optional that is empty by default, so a plugin overrides only the
 * facets it supports and the host must check presence before use. ILifeCycle.onCreate hands the
 * plugin an IRecPlugin, through which it reaches host utilities. Generic requests go through
 * query, which returns a result directly, or execute, which reports through a callback; by default
 * query returns empty and execute never calls back.
 */
package com.hihonor.android.launcher.pdk;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.TargetPlugin;
import com.hihonor.android.launcher.pdk.interf.ICardViewCallback;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginQueryResult;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginRequest;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.pdk.view.IDropActionCommand;
import com.hihonor.android.launcher.pdk.view.IItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Extends the plugin-manager IPlugin of the same simple name, so the superinterface must be fully
 * qualified here to avoid clashing with this declaration.
 */
public interface IPlugin extends com.hihonor.android.app.pluginmanager.IPlugin {

    @TargetPlugin(1)
    int VERSION = 1;

    /**
     * A fully qualified provider class name held as a plain string, so a wrong value shows up only
     * at runtime where it is compared or resolved, not at compile time.
     */
    String PROVIDER_Recommend22WidgetProvider =
            "com.hihonor.assistant.recommend.provider.Recommend22WidgetProvider";
    String PROVIDER_RecommendWidgetProvide =
            "com.hihonor.assistant.recommend.provider.RecommendWidgetProvider";


    /**
     * 用于获取app生命周期的接口
     *
     * @return 返回app生命周期接口 {@link ILifeCycle}
     */
    default Optional<ILifeCycle> getLifeCycle() {
        // Returns an empty Optional rather than null, so host callers can use ifPresent or map
        // without a null check; the same holds for every facet getter below.
        return Optional.empty();
    }

    /**
     * 用于获取具备获取ui显示状态的接口
     *
     * @return 返回获取ui显示状态的接口{@link IUiOperate}
     */
    default Optional<IUiOperate> getStateAndOperate() {
        return Optional.empty();
    }

    /**
     * 用于获取卡片和动画管理的接口
     *
     * @return 返回卡片管理和动画管理的接口{@link ICardOperate}
     */
    default Optional<ICardOperate> getCardOperate() {
        return Optional.empty();
    }

    /**
     * 用于启动器进行状态检测的接口
     *
     * @return 返回检测类接口 {@link IChecker}
     */
    default Optional<IChecker> getChecker() {
        return Optional.empty();
    }

    /**
     * 提供行为监听和响应的接口
     *
     * @return 返回行为响应接口 {@link IAction}
     */
    default Optional<IAction> getAction() {
        return Optional.empty();
    }

    /**
     * 获取接口版本
     *
     * @return 接口版本结果接口 {@link IVersion}
     */
    default Optional<IVersion> getVersion() {
        return Optional.empty();
    }

    /**
     * 圈选卡片监听接口
     *
     * @return 圈选卡片监听接口 {@link ICardLifecycle}
     */
    default Optional<ICardLifecycle> getCardLifecycle() {
        return Optional.empty();
    }

    /**
     * A synchronous query. The default returns an empty Optional, so callers must treat "no
     * result" as the normal case for plugins that do not override it.
     */
    default Optional<PluginQueryResult> query(@NonNull PluginRequest request) {
        return Optional.empty();
    }

    /**
     * A callback-based request. The default body neither acts nor invokes callback, so a caller
     * that waits on the callback for completion will never be signalled unless the plugin
     * overrides this.
     */
    default void execute(@NonNull PluginRequest request,
            Consumer<PluginQueryResult> callback) {
        // not support anything
    }


    /**
     * 版本查询接口
     */
    @TargetPlugin(1)
    interface IVersion {

        /**
         * Defaults to 0, so a caller sees 0 both from a plugin that does not override it and from
         * one whose version really is 0.
         */
        @TargetPlugin(1)
        default int getVersion() {
            return 0;
        }
    }

    /**
     * 圈选卡片监听回调
     */
    @TargetPlugin(1)
    interface ICardLifecycle {

        /**
         * 可见
         *
         * @param cardView 卡片视图
         */
        @TargetPlugin(1)
        default void onViewVisible(View cardView) {

        }

        /**
         * 不可见
         *
         * @param cardView 卡片视图
         */
        @TargetPlugin(1)
        default void onViewInvisible(View cardView) {

        }

        /**
         * 创建
         *
         * @param cardView 卡片视图
         */
        @TargetPlugin(1)
        default void onViewCreated(View cardView) {

        }

        /**
         * 附属于窗口
         *
         * @param cardView 卡片视图
         */
        @TargetPlugin(1)
        default void onViewAttached(View cardView) {

        }

        /**
         * 回收
         *
         * @param cardView 卡片视图
         */
        @TargetPlugin(1)
        default void onViewRecycler(View cardView) {

        }
    }

    /**
     * Lifecycle callbacks the host drives; onCreate is the only one that receives the IRecPlugin
     * handle, so a plugin must keep that reference if later callbacks need host services.
     */
    interface ILifeCycle {

        void onCreate(IRecPlugin recPlugin);

        void onStart();

        void onResume();

        void onAppsLoaded();

        void onAppIconLoaded();

        void onPause();

        void onStartLoading();

        void onStop();

        void onDestroy();
    }

    /**
     * Groups the UI sub-facets, each again wrapped in Optional, so a caller goes through two
     * levels of presence checks: first getStateAndOperate, then the specific getter here.
     */
    interface IUiOperate {

        Optional<IAnimation> getAnimation();

        Optional<ICardPopWindow> getCardPopWindow();

        Optional<IRecommendDialog> getRecommendDialog();
    }

    /**
     * Card handling without defaults apart from the last two methods, so any implementation must
     * supply every other method, including the several onJs render callbacks.
     */
    interface ICardOperate {

        /**
         * Wraps a host AppWidgetHostView together with its LauncherAppWidgetInfo and returns the
         * plugin's AbsRecommendHostView for that card.
         */
        AbsRecommendHostView getCardView(AppWidgetHostView hostView,
                LauncherAppWidgetInfo launcherAppWidgetInfo);

        void initCard(LauncherAppWidgetInfo launcherInfo, int bgDefaultId, boolean updateAbout,
                boolean updateExpensable, boolean isPaddings);

        void releaseCardResource(LauncherAppWidgetInfo appWidgetInfo, boolean isLazyLoad);

        void onJsDestroy(LauncherAppWidgetInfo appWidgetInfo);

        void onJsCardInvalid(LauncherAppWidgetInfo appWidgetInfo);

        void setProviderDefaultPageParams(Bundle params);

        Bundle getProviderBundleParams(String providerName);

        void onJsCreateFinish(LauncherAppWidgetInfo appWidgetInfo);

        void onJsRenderProgress(LauncherAppWidgetInfo appWidgetInfo);

        void onJsRenderFailedEx(LauncherAppWidgetInfo appWidgetInfo, int backgroundId,
                String errorString);

        void onJsRenderFailed(LauncherAppWidgetInfo appWidgetInfo, int backgroundId,
                String errorString);

        void onJsRenderSuccess(LauncherAppWidgetInfo appWidgetInfo);

        void updateStudentMode();

        void onJsRenderException(LauncherAppWidgetInfo appInfo, int backgroundId,
                String errorString);

        /**
         * Takes a raw Map with no type parameters, so the compiler does not check what keys or
         * values the implementation puts into or reads from it.
         */
        void getJsCardsInPage(int page, Map cards);

        /**
         * 异步初始化卡片视图
         *
         * @param cardType 卡片类型
         * @param bundle bundle数据
         * @param callback 初始化卡片视图回调
         */
        @TargetPlugin(1)
        default void asyncCardView(int cardType, Map<String, Object> bundle,
                ICardViewCallback callback) {
        }

        /**
         * 背景色变化
         *
         * @param bundle bundle数据
         */
        @TargetPlugin(1)
        default void updateComBackground(Map<String, Object> bundle) {

        }
    }

    /**
     * Predicates the host queries about widgets and packages. Overloads of the same name are
     * picked at compile time by the static type of the argument.
     */
    interface IChecker {

        boolean checkCurrentWidget(String searchWordPackage);

        boolean checkCurrentPkgIsYOYOApp(View currentView);

        boolean checkCurrentWidget(View view);

        /**
         * Because of static overload resolution, a call with a String argument binds to the String
         * overload and a View to the View overload; only arguments of other static types reach
         * this Object overload.
         */
        boolean checkCurrentWidget(Object obj);

        boolean checkCurrentPkgIsYOYOApp(IAppInfo item);

        boolean checkWidgetCountLimit(String packageName, boolean isRecommendPage);

        boolean checkWidgetCountLimit(View view, boolean add);

        boolean isNotSupportYOYOCard();

        @NewPluginApi("used by YOYOplugin")
        default boolean checkYOYOSupportCustomizePopupWindow() {
            // Defaults to false, so a plugin that does not override it reports no support.
            return false;
        }

        boolean isNeedShowYoYoPopWindow(LauncherAppWidgetInfo pinItemRequestInfo);

        boolean isExistClockApp(int type);

        /**
         * Receives its parameters as a String-keyed map, so the keys it reads are agreed outside
         * the type system; the default returns false whatever the map holds.
         */
        @TargetPlugin(1)
        default boolean isDeleteHealthFormComCard(Map<String, Object> params) {
            return false;
        }

        /**
         * 检查当前组件是否可添加到桌面，小部件屏地图显示使用
         *
         * @param name 组件Name
         * @param check true 需要检测，false不需要检测
         * @param heightCell 组件行数
         * @return true 可以添加
         */
        @NewPluginApi("2")
        default boolean checkWidgetCountLimit(String name, boolean check, int heightCell) {
            // This three-argument overload, unlike the two-argument forms, has a default,
            // returning false, which a caller reads as "cannot add" for plugins that do not
            // override it.
            return false;
        }

        /**
         * 获取桌面Prebuilt页面当前fold展开状态上下页卡片总个数
         *
         * @return 桌面Prebuilt页面当前fold展开状态上下页卡片总个数
         */
        @NewPluginApi("2")
        default int getAllCardCount() {
            // Returns -1 rather than 0, so a caller can tell "not implemented" apart from a real
            // count of zero cards.
            return -1;
        }
    }

    /**
     * Animation hooks. The default methods return neutral values: false for the
     * isNeedApplyCardAnim overloads, null for objects, -1f for the radius and an empty map for
     * parameters.
     */
    interface IAnimation {

        /**
         * Returns an Optional, so an implementation signals "no animation for this package and
         * user" as empty rather than null.
         */
        Optional<IAnimationInfo> getYOYORecommendAnimation(UserHandle userHandle, View v,
                String packageName);

        void onReturnAnimStart(View view);

        void onReturnAnimEnd(View view);

        int getReturnAnimIconSize(View view);

        void clearYOYOAnimationAppPkg();

        /**
         * 判断下一个跳转是否需要使用卡片动效
         *
         * @param packageName 查找动画的pkg名称
         * @param userHandle 组件用户
         * @return 是否需要使用卡片动效
         */
        @NewPluginApi("2")
        default boolean isNeedApplyCardAnim(String packageName, UserHandle userHandle) {
            // One of three isNeedApplyCardAnim overloads, keyed by package and user, by
            // IAnimationInfo, or by View. Each defaults to false, so overriding one does not
            // change what the other two answer.
            return false;
        }

        /**
         * 判断下一页卡片动画信息参数是否需要使用卡片动效
         *
         * @param animInfo 卡片动画信息接口参数
         * @return 是否需要使用卡片动效
         */
        @NewPluginApi("2")
        default boolean isNeedApplyCardAnim(IAnimationInfo animInfo) {
            return false;
        }

        /**
         * 判断下一页卡片View是否需要使用卡片动效
         *
         * @param cardView 需要加载卡片动画的View
         * @return 是否需要使用卡片动效
         */
        @NewPluginApi("2")
        default boolean isNeedApplyCardAnim(View cardView) {
            return false;
        }

        /**
         * 查找当前页面的卡片
         *
         * @param widgets 该页面组件ID
         * @param elementNeedAnim 用于找需要动画的控件
         * @param userHandle 组件用户
         * @return pair 动画信息和附带参数
         */
        @NewPluginApi("2")
        default Pair<IAnimationInfo, Map<String, Object>> findAnimationFromCurrentPageYoYo(
                List<Long> widgets, String elementNeedAnim, UserHandle userHandle) {
            // Returns null by default, unlike getYOYORecommendAnimation, which uses Optional, so
            // callers of this method must null-check the Pair before reading first or second.
            return null;
        }

        /**
         * 获取点击卡片的View
         *
         * @param cardView 当前页卡片的View
         * @param pkg 当前页卡片的View中绑定pkg名字
         * @param userHandle 当前页卡片的View中绑定组件的UserHandle
         * @return 点击卡片的View
         */
        @NewPluginApi("2")
        default View openLauncherCardView(View cardView, String pkg, UserHandle userHandle) {
            // Returns null by default, so a caller must fall back to its own view when no card
            // view is supplied.
            return null;
        }

        /**
         * 卡片点击回调，优先启动Launcher侧
         *
         * @param widgetId 当前页卡片的View中绑定的组件Id
         * @param pkg 当前页卡片的View中绑定pkg名字
         * @param userHandle 当前页卡片的View中绑定组件的UserHandle
         */
        @NewPluginApi("2")
        default void openLauncherCardWidgetId(int widgetId, String pkg, UserHandle userHandle) {

        }

        /**
         * 根据卡片View获取卡片圆角大小
         *
         * @param cardView 卡片View
         * @return 卡片圆角大小
         */
        @NewPluginApi("2")
        default float getCardOutlineRadius(View cardView) {
            // -1f marks "no radius known", so a caller must not apply it directly as a corner
            // radius.
            return -1f;
        }

        /**
         * 根据卡片View获取卡片大小
         *
         * @param cardView 卡片View
         * @return 卡片大小
         */
        @NewPluginApi("2")
        default Rect getCardRect(View cardView) {
            // Null by default, so callers must not read bounds from the result without a null
            // check.
            return null;
        }

        /**
         * 获取卡改变卡片的View样式应用/不应用动画缩放参数
         *
         * @return 参数
         */
        @NewPluginApi("2")
        default Map<String, Object> getCardParams() {
            // Creates a new HashMap on each call, so a caller may modify the returned map without
            // affecting later calls to this default.
            return new HashMap<>();
        }

        /**
         * clamp 卡片bitmap
         *
         * @param view 卡片View
         * @param v 当前值
         * @param isNeedApplyCardAnim 是否使用卡片动效
         * @return clamp bitmap
         */
        @NewPluginApi("2")
        default Bitmap getClampBitmap(View view, float v, boolean isNeedApplyCardAnim) {
            // Defaults to null, meaning no clamped bitmap is produced; callers need a path that
            // works without one.
            return null;
        }

        /**
         * 重新校正开启元素的信息
         */
        @NewPluginApi("2")
        default void invalidateOpenedElement(View cardView, String pkg, int type) {

        }

        /**
         * 判断是否需要初始化输入监听
         */
        @NewPluginApi("2")
        default boolean isNeedInitInputObserver(List<Long> bundleId, String packageName,
                UserHandle userHandle) {
            // Defaults to false, so without an override no input observer is set up for the given
            // ids, package and user.
            return false;
        }

        /**
         * 判断卡片返回需要移动到主屏，主要用于返回上一页进行监听
         */
        @NewPluginApi("2")
        default boolean isNeedSnapToScreen() {
            return false;
        }

        /**
         * 获取当前包名卡片的信息
         *
         * @return 当前包名卡片信息
         */
        @NewPluginApi("2")
        default Pair<IAnimationInfo, Map<String, Object>> findAnimationFromYoYoOpenedElement(
                List<Long> widget, String packageName, UserHandle userHandle,
                boolean isNeedApplyCardAnim) {
            // Like findAnimationFromCurrentPageYoYo, it returns a nullable Pair by default, so
            // both lookups need the same null handling at the call site.
            return null;
        }
    }

    /**
     * Dialog hooks with no defaults, so an implementation must define every one.
     */
    interface IRecommendDialog {

        boolean getCustomDialog(AlertDialog.Builder dialogBuilder, int clickType,
                LauncherAppWidgetInfo info);

        String getDialogTitle(Context context, int clickType, LauncherAppWidgetInfo widgetInfo);

        /**
         * Receives the builder and Resources and returns an int to the caller; the builder is
         * passed in, so an implementation can also modify it directly.
         */
        int getWidgetDialogContent(Resources resources, AlertDialog.Builder dialogBuilder,
                int clickType, LauncherAppWidgetInfo widgetInfo);

        String getDialogPositiveBtnStr(int clickType);

        String getNegativeButtonStr(int clickType);

        View getCustomDialogTitleView(int clickType, LauncherAppWidgetInfo widgetInfo);

        void adjustDialogTheme(AlertDialog dialog);

        boolean onPrepareDialog(AlertDialog dialog, int clickType, LauncherAppWidgetInfo info);

        void onDialogConfirm(int dialogType, LauncherAppWidgetInfo launcherAppWidgetInfo);

        void onDialogCancel(int clickType, LauncherAppWidgetInfo info);

        View createRecommendDialog(Context context, int clickType, LauncherAppWidgetInfo info);
    }

    /**
     * Pop-up window construction for a card. Every method here except createPopwindowHeaderItems
     * lacks a default and must be implemented.
     */
    interface ICardPopWindow {
        /**
         * Maps an integer id to a command object; the two onClickItem overloads accept either the
         * raw integer or such a command.
         */
        IDropActionCommand getDropActionCommand(int id);

        /**
         * 构建卡片的悬浮窗
         *
         * @param v 点击卡片位置
         */
        IItemInfo isNeedCreatePopWindow(AppWidgetHostView v, LauncherAppWidgetInfo itemInfo);

        void setDropViewContent(int id, View dropView, ImageView dropViewImage,
                TextView dropViewTitle);

        boolean onClickItem(int clickCmd, LauncherAppWidgetInfo info);

        boolean onClickItem(IDropActionCommand dropActionCommand, LauncherAppWidgetInfo info);

        /**
         * The boolean-returning builders (createNormalBottom, createNormalContent,
         * createPopwindowHeader, createNormalHeader) report a result to the caller, while the Ex
         * and Default variants return nothing.
         */
        boolean createNormalBottom(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload, boolean isFromApp);

        boolean createNormalContent(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createNormalContentEx(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createNormalHeaderEx(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createPopwindowBottom(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createPopwindowContent(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createDefaultHeader(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createPopwindowContentEx(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        void createPopwindowHeaderEx(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        boolean createPopwindowHeader(ViewGroup popWindow, AppWidgetHostView v,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        boolean createNormalHeader(ViewGroup popWindow, AppWidgetHostView view,
                LauncherAppWidgetInfo itemInfo, boolean isReload);

        /**
         * Declared with no default, so every implementation must decide what to release.
         */
        void release();

        /**
         * 创建悬浮窗的Items
         *
         * @param popWindow 悬浮窗视图
         * @param view 悬浮窗依赖View
         * @param itemInfo 悬浮窗Item信息
         * @param isReload 是否重新加载
         * @return 默认返回空字符串
         */
        default String createPopwindowHeaderItems(ViewGroup popWindow, AppWidgetHostView view,
                LauncherAppWidgetInfo itemInfo, boolean isReload) {
            // Returns an empty string rather than null, so callers can use the result in string
            // operations without a null check.
            return "";
        }
    }

    /**
     * Host event notifications with no defaults apart from the last three, so any implementation
     * must provide bodies for all the others, even empty ones.
     */
    interface IAction {

        /**
         * Single-item overload; the overload taking a List<IItemInfo> covers batch adds with a
         * different parameter list.
         */
        void onAdded(IItemInfo item, View view, Object parent, View container, boolean isAnimate);

        void onRemoved(IItemInfo item);

        void onMoved(IItemInfo item, View view, ViewGroup cellLayout, GridCell gridCell);

        void onClicked(IItemInfo item, View view, String pkg);

        void onEnterHiBoard();

        void onExitHiBoard();

        void onUiModeChanged(int uiMode);

        void onPageEndMoving();

        void onPageBeginMoving();

        /**
         * Takes a raw List, so element types are not checked at compile time; the same holds for
         * the List overload of onRemoved.
         */
        void onIconChanged(List items);

        void onOpenFolder(IItemInfo folder);

        void onPageSwitched();

        void onDragStart(Object dragInfo);

        void onDragEnd(Object dragInfo);

        void onCloseFolder(IItemInfo folder);

        void onExchangeFolder(IItemInfo targetFolder);

        /**
         * 检测将某项操作应用到某项Icon对象，以禁用真实的操作
         *
         * @param itemInfo 应用Icon对象
         * @param workSpaceView 应用实际View对象
         */
        boolean onPrepareClicked(IItemInfo itemInfo, View workSpaceView);

        /**
         * 检测将某项操作应用到某项Icon对象，以禁用真实的操作
         *
         * @param itemInfo 应用Icon对象
         * @param workSpaceView 应用实际View对象
         */
        boolean onPrepareLongClicked(IItemInfo itemInfo, View workSpaceView);

        void onPackageAdded(String pkg, UserHandle userHandle);

        void onPackageChanged(String pkg, UserHandle userHandle);

        void onPackageRemoved(String pkg, UserHandle userHandle);

        void onLongClicked(IItemInfo itemInfo, View v);

        /**
         * Overloads onRemoved(IItemInfo). A call with a List-typed argument binds here, while one
         * with an IItemInfo argument binds to the single-item version.
         */
        void onRemoved(List items);

        void onAdded(List<IItemInfo> items, Object item, View view);

        void onPopWindowClosed(AppWidgetHostView originOnView);

        void onLauncherModelChanged(String tag);

        void onOrientationChanged(int rotation);

        void onBadgeChanged(IItemInfo badgeInfo);

        void onBadgeChanged();

        void onRecentDockChanged();

        void onHotSeatDockChanged(int destId, int changeId);

        /**
         * 更新跳转路径
         *
         * @param updateUrl 路径参数
         * @return 默认返回false
         */
        @TargetPlugin(1)
        default boolean updatePath(Map<String, Object> updateUrl) {
            // Defaults to false, so without an override the caller is told nothing was updated.
            return false;
        }

        /**
         * 堆叠组件滑动状态通知
         *
         * @param state 状态参数
         */
        @TargetPlugin(1)
        default void onStackCardScrollChange(Map<String, Object> state) {

        }

        /**
         * 拖拽吸附结束通知
         *
         * @param state 状态参数
         */
        @TargetPlugin(1)
        default void onDragSnapOver(Map<String, Object> state) {

        }
    }
}

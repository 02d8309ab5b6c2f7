package com.hihonor.android.launcher.pdk.interf;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.List;

import org.brivirel.card.api.Card;

/**
 * 桌面组件相关数据
 */
@PluginDependClass
public interface IWidget {
    /**
     * 获取JSCard
     *
     * @param info 桌面组件相关信息
     * @return JsCard
     */
    Card getJsCard(LauncherAppWidgetInfo info);

    /**
     * 移除JSCard
     *
     * @param info 标识桌面组件的信息
     */
    void removeJsCard(LauncherAppWidgetInfo info);

    /**
     * 重新加载JsCard
     *
     * @param info 标识桌面组件的信息
     */
    void jsCardReload(LauncherAppWidgetInfo info);

    /**
     * 刷新JsCard样式
     *
     * @param info 标识桌面组件的信息
     */
    void jsCardRefreshStyles(LauncherAppWidgetInfo info);

    /**
     * 组件是否摧毁
     *
     * @param info 标识桌面组件的信息
     * @return {@code true}表示已摧毁
     */
    boolean isJsCardDestroyed(LauncherAppWidgetInfo info);

    /**
     * 组件摧毁
     *
     * @param info 标识桌面组件的信息
     */
    void jsCardDestroy(LauncherAppWidgetInfo info);

    /**
     * 通知JSCard显示
     *
     * @param info 标识桌面组件的信息
     */
    void showJsCard(LauncherAppWidgetInfo info);

    /**
     * 通知JSCard隐藏
     *
     * @param info 标识桌面组件的信息
     */
    void jsCardHide(LauncherAppWidgetInfo info);

    /**
     * 通知JSCard隐藏还是显示
     *
     * @param info 标识桌面组件的信息
     * @param showHide     状态控制
     */
    void jsCardVisible(LauncherAppWidgetInfo info, boolean showHide);

    /**
     * 是否支持JsCard受控
     */
    @NewPluginApi
    default boolean isSupportJsCardControlled() {
        // Implementations that do not override this method report that JS card control is
        // unsupported. This lets existing implementations keep compiling after this method was
        // added.
        return false;
    }

    /**
     * 设置JsCard消息回调
     *
     * @param info 标识桌面组件的信息
     * @param callBack     回调
     */
    void jsCardSetMessageCallback(LauncherAppWidgetInfo info, JSCardMessageCallBack callBack);

    /**
     * 发送消息及更新数据给JSCard
     *
     * @param info 标识桌面组件的信息
     * @param requestCode  请求码
     * @param param        请求参数
     */
    void jsCardSendMessage(LauncherAppWidgetInfo info, int requestCode, String param);

    /**
     * 获取卡片堆叠组件信息
     */
    LauncherAppWidgetInfo getCardStackWidgetInfo();

    /**
     * 接受组件
     */
    void acceptWidget(int appWidgetId);

    /**
     * 添加JsCard到桌面
     *
     * @param serviceCardInfo ServiceCardInfo Object.
     * @param mTargetCellInfo Long-click list item target Info.
     * @return If the widget is successfully added to the workspace.
     */
    boolean addJsCardToScreen(ServiceCardInfo serviceCardInfo, GridCell mTargetCellInfo);

    /**
     * 替换卡片视图
     */
    void replaceCardView(AppWidgetHostView oldCardView, View newCardView);

    /**
     * 添加Widget卡片到桌面
     */
    boolean addWidgetCardToScreen(String packageName, String hostView, GridCell cell);

    /**
     * 删除组件ID
     */
    void deleteAppWidgetId(int appWidgetId);

    /**
     * 尝试移除组件
     */
    void tryRemoveWidget(int appWidgetId);

    /**
     * 创建卡片项信息
     */
    LauncherAppWidgetInfo createCardItemInfo(ServiceCardInfo serviceCardInfo, boolean isEdit);

    /**
     * 获取卡片视图
     */
    View getCardView(View view);

    /**
     * Like getCardView, this maps the given view to a related card view. Which layer of the card
     * is returned depends on the implementation.
     */
    View getCardRoundView(View view);

    /**
     * Same contract as getCardRoundView, for the card's container layer.
     */
    View getCardContainerView(View view);

    /**
     * 获取推荐卡片宿主视图
     */
    AbsRecommendHostView getRecommendHostView(AppWidgetHostView hostView);

    /**
     * Overload for callers that only hold a plain View rather than an AppWidgetHostView.
     */
    AbsRecommendHostView getRecommendHostView(View view);

    /**
     * 从工作区移除指定包名的组件项
     *
     * @param packageName 包名
     */
    @NewPluginApi
    default void removeWidgetItemsFromWorkspace(String packageName) {}

    /**
     * 获取桌面中的所有组件
     */
    List<LauncherAppWidgetInfo> getAllWidgetInLauncher();

    /**
     * 获取指定屏幕中的所有组件
     */
    List<LauncherAppWidgetInfo> getAllWidgetInScreen(long mScreenId);

    /**
     * 获取组件提供者信息
     */
    AppWidgetProviderInfo getWidgetProvider(View view);

    /**
     * 获取AppWidgetHost
     */
    AppWidgetHost getAppWidgetHost();

    /**
     * 获取AppWidgetManager
     */
    AppWidgetManager getAppWidget();

    /**
     * 设置根视图是否位于桌面
     */
    void setRootViewIsInLauncher(View hostView, boolean isInLauncher);

    /**
     * 计算根视图尺寸
     */
    void rootViewCalculatorSizeInner(View hostView);

    /**
     * Receives messages sent from a JS card. Register it with jsCardSetMessageCallback.
     */
    interface JSCardMessageCallBack {
        /**
         * The card defines the meaning of msgType and the format of the string payload.
         */
        void onMessage(int msgType, String msgData);
    }
}

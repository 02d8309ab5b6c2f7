/*
 * Bridges the plugin-facing IWidget interface to launcher internals by looking up a launcher
 * singleton or a CardstyleHolders manager, checking the runtime type of the argument and
 * forwarding the call. Every JS card operation except destruction resolves its Card through
 * getJsCard. So an item that is not a CardstyleItemInfo, or that has no card instance, becomes a
 * logged no-op, or returns false for the destroyed check. View accessors accept a plain View or
 * AppWidgetHostView and act only on AppCardRootView, returning null or doing nothing otherwise.
 * The class holds no state of its own; shared state lives in LauncherApplication, Launcher and
 * CardstyleHolders.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PinRequestManager;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.interf.IWidget;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardMessageCallback;

/**
 * @Description  wedget实现
 */
public class PluginWidgetImpl implements IWidget {

    /**
     * Adapts a plugin IWidget.JSCardMessageCallBack to the card API's CardMessageCallback type, so
     * it can be handed to Card.setMessageCallback.
     */
    public static class CardMessageCallbackEx implements CardMessageCallback {

        /**
         * The field is public and non-final, so the delegate can be replaced after construction;
         * onMessage rechecks it for null on each message.
         */
        public IWidget.JSCardMessageCallBack cardMessageCallBack;

        public CardMessageCallbackEx(IWidget.JSCardMessageCallBack callback) {
            cardMessageCallBack = callback;
        }

        @Override
        public void onMessage(int type, String message) {
            // Messages that arrive while the delegate is null are dropped without any error.
            if (cardMessageCallBack != null) {
                cardMessageCallBack.onMessage(type, message);
            }
        }
    }

    /**
     * Only AppCardRootView carries the in-launcher flag; any other view type is ignored silently.
     */
    @Override
    public void setRootViewIsInLauncher(View rootView, boolean isInLauncher) {
        if (rootView instanceof AppCardRootView) {
            ((AppCardRootView) rootView).setIsInLauncher(isInLauncher);
        }
    }

    /**
     * Same type gate as above: non-AppCardRootView views get no size calculation and raise no
     * error.
     */
    @Override
    public void rootViewCalculatorSizeInner(View rootView) {
        if (rootView instanceof AppCardRootView) {
            ((AppCardRootView) rootView).calculatorSizeInner();
        }
    }

    /**
     * @Description  获取服务卡堆叠控件信息
     * @return 服务卡堆叠控件信息
     */
    @Override
    public LauncherAppWidgetInfo getCardStackWidgetInfo() {
        // When cards are unsupported, the plugin manager is not consulted at all, so the result is
        // null whether or not a card stack plugin is loaded.
        if (!CardUtils.isSupportCard()) {
            return null;
        }
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        IAppWidgetInfo widgetInfo = null;
        if (cardStackPlugin != null) {
            widgetInfo = cardStackPlugin.getHostWidgetInfo();
        }
        // The plugin exposes only the IAppWidgetInfo interface; only launcher-side
        // LauncherAppWidgetInfo instances are passed back. A missing plugin or a null info also
        // lands here and yields null, because instanceof is false for null.
        if (widgetInfo instanceof LauncherAppWidgetInfo) {
            return (LauncherAppWidgetInfo) widgetInfo;
        } else {
            return null;
        }
    }

    @Override
    public void tryRemoveWidget(int widgetId) {
        // Does nothing if the application or its widget host is not yet available, so calling it
        // early is harmless.
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null) {
            return;
        }
        LauncherAppWidgetHost host = launcherApplication.getAppWidgetHost();
        if (host == null) {
            return;
        }
        host.deleteView(widgetId);
    }

    /**
     * 从内存中删除JS卡，此时无法使用，但仍在桌面上保存的卡数据
     * @param appWidget   卡数据
     */
    @Override
    public void removeJsCard(LauncherAppWidgetInfo appWidget) {
        // Counterpart of createCardItemInfo, which registers JS cards in the same JsCardMgr
        // memory; other item types are ignored.
        if (!(appWidget instanceof CardstyleItemInfo)) {
            return;
        }
        CardstyleHolders.getJsCardMgr().removeItemInfoMemory((CardstyleItemInfo) appWidget);
    }

    /**
     * 获取
     * @return AppWidgetManager
     */
    @Override
    public AppWidgetManager getAppWidget() {
        // Returns null while no LauncherApplication is active, so callers must handle a null
        // manager.
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null) {
            return null;
        }
        return launcherApplication.getAppWidgetManager();
    }

    /**
     * 获取
     * @return AppWidgetHost
     */
    @Override
    public AppWidgetHost getAppWidgetHost() {
        // Like getAppWidget, this returns null while no LauncherApplication is active.
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null) {
            return null;
        }
        return launcherApplication.getAppWidgetHost();
    }

    /**
     * 通过PinRequestManager接受该小部件
     * @param appWidgetId
     */
    @Override
    public void acceptWidget(int appWidgetId) {
        PinRequestManager.acceptWidget(appWidgetId);
    }

    /**
     * 获取JsCard
     * @param item 卡数据对象
     * @return Card
     */
    @Override
    public Card getJsCard(LauncherAppWidgetInfo item) {
        // Every jsCard* method except jsCardDestroy uses this lookup; a null result means either
        // the item is not card-style or its JS card instance is absent.
        if (!(item instanceof CardstyleItemInfo)) {
            return null;
        }
        return ((CardstyleItemInfo) item).getJsCardInstance();
    }

    /**
     * 显示JS卡
     * @param item 卡
     */
    @Override
    public void showJsCard(LauncherAppWidgetInfo item) {
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","showJsCard error,card null");
            return;
        }
        card.onShow();
    }

    /**
     * 创建卡数据
     * @param serviceCardInfo 服务卡信息
     * @param isInstall 未使用
     * @return 卡数据
     */
    @Override
    public LauncherAppWidgetInfo createCardItemInfo(ServiceCardInfo serviceCardInfo, boolean isInstall) {
        // The returned item can be null; the type check below guards it before registration.
        CardstyleItemInfo itemInfo =
                CardstyleHolders.getCardStyleMgr().createCardItemInfo(serviceCardInfo, true);
        // 13: JS卡类型
        if (itemInfo != null && itemInfo.getItemType() == 13) {
            // Only items of the JS card type go into JsCardMgr memory, which gives removeJsCard a
            // matching entry; other card styles are returned unregistered.
            CardstyleHolders.getJsCardMgr().addItemInfoMemory(itemInfo);
        }
        return itemInfo;
    }

    /**
     * 获取小部件提供者信息
     * @param hostView
     * @return AppWidgetProviderInfo
     */
    @Override
    public AppWidgetProviderInfo getWidgetProvider(View hostView) {
        // Views that are not an AppWidgetHostView have no provider info here and yield null.
        if (!(hostView instanceof AppWidgetHostView)) {
            return null;
        }
        return ((AppWidgetHostView) hostView).getAppWidgetInfo();
    }

    @Override
    public void deleteAppWidgetId(int appWidgetId) {
        WidgetUtils.deleteAppWidgetId(appWidgetId);
    }

    /**
     * Gives the same result as the View overload below; an AppCardRootView whose inner card view
     * is not an AbsRecommendHostView also yields null.
     */
    @Override
    public AbsRecommendHostView getRecommendHostView(AppWidgetHostView hostView) {
        if (!(hostView instanceof AppCardRootView)) {
            return null;
        }
        View view = ((AppCardRootView) hostView).getCardView();
        if (view instanceof AbsRecommendHostView) {
            return (AbsRecommendHostView) view;
        }
        return null;
    }

    @Override
    public AbsRecommendHostView getRecommendHostView(View hostView) {
        if (!(hostView instanceof AppCardRootView)) {
            return null;
        }
        View view = ((AppCardRootView) hostView).getCardView();
        if (view instanceof AbsRecommendHostView) {
            return (AbsRecommendHostView) view;
        }
        return null;
    }

    /**
     * Walks the workspace's direct children as screens and skips any that are not a CellLayout.
     * Within each screen it keeps only child views tagged with a LauncherAppWidgetInfo, so icons
     * and untagged views are left out. For example, two screens holding 3 and 1 tagged widgets
     * plus some icons give a list of 4, ordered by screen and then by child.
     */
    @Override
    public List<LauncherAppWidgetInfo> getAllWidgetInLauncher() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            // The early exits return an immutable empty list, while the normal path returns a new
            // ArrayList; callers must not assume the result can be modified.
            return Collections.emptyList();
        }
        ViewGroup parent = launcher.getWorkspace();
        if (parent == null) {
            return Collections.emptyList();
        }
        int screenCount = parent.getChildCount();

        ArrayList<LauncherAppWidgetInfo> res = new ArrayList<>();
        for(int i = 0; i < screenCount; i++) {
            View child = parent.getChildAt(i);
            if (!(child instanceof CellLayout)) {
                continue;
            }
            final ViewGroup screenViewGroup = ((CellLayout)child).getShortcutsAndWidgets();
            if (screenViewGroup == null) {
                continue;
            }
            final int childrenCount = screenViewGroup.getChildCount();
            for(int k = 0; k < childrenCount; k++) {
                View view = screenViewGroup.getChildAt(k);
                if(view == null || !(view.getTag() instanceof LauncherAppWidgetInfo)) {
                    continue;
                }
                res.add((LauncherAppWidgetInfo)view.getTag());
            }
        }
        return res;
    }

    @Override
    public List<LauncherAppWidgetInfo> getAllWidgetInScreen(long screenId) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Collections.emptyList();
        }
        // An unknown screen id gives a null CellLayout and falls through to an empty mutable list,
        // unlike the immutable list from the early returns.
        CellLayout cellLayout = launcher.getWorkspace().getScreenById(screenId);
        ArrayList<LauncherAppWidgetInfo> res = new ArrayList<>();
        if(cellLayout != null) {
            final ViewGroup parent = cellLayout.getShortcutsAndWidgets();
            if (parent == null) {
                return Collections.emptyList();
            }
            final int childrenCount = parent.getChildCount();
            for(int k = 0; k < childrenCount; k++) {
                View view = parent.getChildAt(k);
                if(view == null || !(view.getTag() instanceof LauncherAppWidgetInfo)) {
                    continue;
                }
                res.add((LauncherAppWidgetInfo)view.getTag());
            }
        }
        return res;
    }

    /**
     * 给JsCard发送消息
     * @param item 卡片
     * @param messageType 消息类型
     * @param message 消息内容
     */
    @Override
    public void jsCardSendMessage(LauncherAppWidgetInfo item, int messageType, String message) {
        // When the item has no card, the message is not sent and only a warning is logged; the
        // caller gets no failure signal.
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","jsCardSendMessage error,card null");
            return;
        }
        card.sendMessage(messageType, message);
    }

    /**
     * 刷新JsCard
     * @param item 卡
     */
    @Override
    public void jsCardReload(LauncherAppWidgetInfo item) {
        // A missing card skips the reload with only a warning logged.
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","jsCardReload error,card null");
            return;
        }
        card.reload();
    }

    /**
     * 销毁JsCard
     * @param item 卡
     */
    @Override
    public void jsCardDestroy(LauncherAppWidgetInfo item) {
        // Destruction goes through JsCardMgr instead of the Card instance, so it does not depend
        // on getJsCard and works whether or not the card instance is present.
        if (!(item instanceof CardstyleItemInfo)) {
            return;
        }
        CardstyleHolders.getJsCardMgr().destroyCard((CardstyleItemInfo)item);
    }

    /**
     * 设置JsCard可见
     * @param item 卡
     * @param visiable 可见标识
     */
    @Override
    public void jsCardVisible(LauncherAppWidgetInfo item, boolean visiable) {
        // A missing card leaves visibility unchanged and logs a warning.
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","jsCardVisible error,card null");
            return;
        }
        card.setVisible(visiable);
    }

    /**
     * 卡被销毁
     * @param item 卡
     * @return true 卡已销毁
     */
    @Override
    public boolean isJsCardDestroyed(LauncherAppWidgetInfo item) {
        // A missing card reports false, the same value as a live card, so this result alone cannot
        // tell the two apart.
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","isJsCardDestroyed error,card null");
            return false;
        }
        return card.isDestroyed();
    }

    /**
     * js卡隐藏
     * @param item 卡
     */
    @Override
    public void jsCardHide(LauncherAppWidgetInfo item) {
        // A missing card skips onHide; it pairs with showJsCard, which calls onShow.
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl", "jsCardHide error,card null");
            return;
        }
        card.onHide();
    }

    /**
     * 刷新卡片样式
     * @param item 卡
     */
    @Override
    public void jsCardRefreshStyles(LauncherAppWidgetInfo item) {
        // A missing card skips the style refresh with a warning logged.
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","jsCardRefreshStyles error,card null");
            return;
        }
        card.refreshStyles();
    }

    /**
     * JS卡设置消息回调，收到消息时执行IWidget.JSCardMessageCallBack中的内容
     * @param item 卡
     * @param callback 卡回调
     */
    @Override
    public void jsCardSetMessageCallback(LauncherAppWidgetInfo item,
            IWidget.JSCardMessageCallBack callback) {
        Card card = getJsCard(item);
        if (card == null) {
            Logger.warn("PluginWidgetImpl","jsCardSetMessageCallback error,card null");
            return;
        }
        // A null callback is passed through as null to clear the card's callback; a non-null one
        // gets a fresh wrapper on each call, which replaces any earlier wrapper.
        CardMessageCallback wrapCallback = null;
        if (callback != null) {
            wrapCallback = new CardMessageCallbackEx(callback);
        }
        card.setMessageCallback(wrapCallback);
    }

    /**
     * 添加系统小部件式卡到桌面
     * @param pkgName 包名
     * @param clsName 类名
     * @param gridCell 存放数据
     * @return result 结果
     */
    @Override
    public boolean addWidgetCardToScreen(String pkgName, String clsName,
            GridCell gridCell) {
        boolean result = false;
        // Packages outside the system widget card white list return false without touching
        // StableCardMgr.
        if (CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(
                pkgName)) {
            ComponentName componentName = new ComponentName(pkgName, clsName);
            Bundle bundle = CardstyleHolders.getStableCardMgr().addCardToScreen(
                    componentName, null);
            // Bundle.getInt returns 0 for an absent key, so a bundle without a result key also
            // counts as success here.
            if (bundle.getInt("result") == 0) { // 返回值正常的时候
                result = true;
            }
        }
        return result;
    }

    /**
     * 添加JS小卡到桌面
     * @param serviceCardInfo 服务卡信息
     * @param gridCell 存放数据
     * @return result 结果
     */
    @Override
    public boolean addJsCardToScreen(ServiceCardInfo serviceCardInfo, GridCell gridCell) {
        // The service and card rows are written to the database before placement; placement is
        // attempted only if that insert reports true.
        boolean result = CardDataBaseHelper.getInstance()
        .insertServiceAndCardToDb(serviceCardInfo, null);
        if (result == true) {
            Bundle args = CardstyleHolders.getStableCardMgr().addCardToScreen(serviceCardInfo, null);
            // The service card title refresh runs only after placement returns 0; any other value
            // returns false.
            if (args.getInt("result") == 0) {
                CardUtils.updateServiceCardTitle();
                return true;
            }
        }
        return false;
    }

    /**
     * The new view is installed only in an AppCardRootView; other host views are left unchanged.
     */
    @Override
    public void replaceCardView(AppWidgetHostView appwidget, View newView) {
        if (appwidget instanceof AppCardRootView) {
            ((AppCardRootView) appwidget).replaceCardView(newView);
        }
    }

    /**
     * These three accessors share one pattern: they expose parts of an AppCardRootView and return
     * null for any other view type.
     */
    @Override
    public View getCardContainerView(View appwidget) {
        if (!(appwidget instanceof AppCardRootView)) {
            return null;
        }
        return ((AppCardRootView) appwidget).getCardContainerView();
    }

    @Override
    public View getCardView(View appwidget) {
        if (!(appwidget instanceof AppCardRootView)) {
            return null;
        }
        return ((AppCardRootView) appwidget).getCardView();
    }

    @Override
    public View getCardRoundView(View appwidget) {
        if (!(appwidget instanceof AppCardRootView)) {
            return null;
        }
        return ((AppCardRootView) appwidget).getAppCardRoundView();
    }

    /**
     * Removal of the package's widget items is left to Workspace; without a launcher or workspace
     * the call does nothing.
     */
    @Override
    public void removeWidgetItemsFromWorkspace(String pkgName) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        workspace.removeWidgetItems(pkgName);
    }

    /**
     * Always reports true, so the plugin side may rely on the JS card control methods above.
     */
    @Override
    public boolean isSupportJsCardControlled() {
        return true;
    }
}

package com.hihonor.plugin.launcher.card;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

import java.util.ArrayList;
import java.util.Optional;

import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.IClientInitCallback;

/**
 * Card plug-in interface: some important interfaces
 */
public interface ICardHelper {
    /**
     * to create cards.
     * @param deeplink : Source path of the card.
     * @param serviceId : ID of the card.
     * @param cardType : type of the card.
     * @return : created cards
     */
    default Optional<IAppWidgetInfo> createWidget(String deeplink, String serviceId, int cardType) {
        // An empty Optional means no widget was created; the default never creates one.
        return Optional.empty();
    }

    /**
     * Recreate a widget that is get from Widget ID
     * @param widgetId : Widget ID
     * @param appWidgetManager : provider info of the widget
     * @return : recreated widget view
     */
    default Optional<AppWidgetHostView> recreateWidget(int widgetId, AppWidgetProviderInfo appWidgetManager) {
        // Empty means no host view was recreated for widgetId.
        return Optional.empty();
    }

    /**
     * To get all cards from the main screen of the InScreenID
     * @param inScreenId : screen ID
     * @return -
     */
    default ArrayList<String> getCardInScreen(long inScreenId) {
        // Returns a new mutable empty list rather than null, so callers can iterate or add without
        // a null check.
        return new ArrayList<>(0);
    }

    /**
     * Accept the widget
     * @param cardState -
     */
    default void acceptWidget(int cardState) {}

    /**
     * According to RemoteViews to inflate, the page is displayed outside the container
     * @param remoteView : Remoteviews of the cards
     * @param parent : View container
     * @return : View of the card
     */
    default View applyRemoteViews(RemoteViews remoteView, ViewGroup parent) {
        // Null means nothing was inflated into parent.
        return null;
    }

    /**
     * Create card information
     * @param cardStyleItemInfo : Card information
     * @return : ICardStyleItemInfo
     */
    default ICardStyleItemInfo createCardItemInfoForCardStack(PluginCardInfo cardStyleItemInfo) {
        // The default returns null; this overload does not delegate to the two-argument form, so
        // each must be overridden separately.
        return null;
    }

    /**
     * Create card information
     * @param pluginCardInfo : Card information
     * @param isStackNonCard : isStackNonCard: true表示堆叠块里面的卡片, false表示主屏上的卡片
     * @return : ICardStyleItemInfo
     */
    default ICardStyleItemInfo createCardItemInfoForCardStack(PluginCardInfo pluginCardInfo, boolean isStackNonCard) {
        // The default returns null whatever isStackNonCard is.
        return null;
    }

    /**
     * delete app widget id
     * @param deleteIds :Data of the card to be deleted.
     */
    default void deleteAppWidgetId(int deleteIds) {}

    /**
     * Delete the widget view from TheCelllayout.
     * @param deleteViewId : ID of the view to be deleted
     */
    default void deleteLauncherWidgetView(int deleteViewId) {}

    /**
     * to Delete the AppWidgetHosting card view.
     * @param appWidgetId : Card ID
     * @param isDeleteOnWorkSpace : Whether it is to be deleted on the main screen.
     */
    default void deleteWidgetFromWorkspace(IAppWidgetInfo appWidgetId, boolean isDeleteOnWorkSpace) {

    }

    /**
     * returns the widget manager
     * @return : the widget manager object
     */
    default AppWidgetManager getAppWidgetManager() {
        // The default returns null; callers must check before using the manager.
        return null;
    }

    /**
     * to get AppWidgetHosts.
     * @return : AppWidgetHost object
     */
    default AppWidgetHost getAppWidgetHost() {
        // The default returns null; callers must check before using the host.
        return null;
    }

    /**
     * Get the card client.
     * @param callBack : Callback of the client initialization
     * @return : ICardClient object
     */
    default ICardClient getCardClient(IClientInitCallback callBack) {
        // The default returns null and never invokes callBack.
        return null;
    }

    /**
     * To send a card update broadcast with the card info.
     * @param cardItemInfo : card's Item info.
     */
    default void sendUpdateBroadcastWithInfo(ICardStyleItemInfo cardItemInfo) {

    }
}

/*
 * Gives plugin code access to the launcher's widget and service card machinery: creating,
 * recreating and deleting app widgets, building card item infos for card stacks, listing the cards
 * placed on a screen, and inflating RemoteViews. Most methods delegate to launcher helpers such as
 * CardWidgetUtils, WidgetUtils, PinRequestManager and the managers held by CardstyleHolders.
 * Several calls fetch the running launcher each time and return null, an empty list or nothing
 * when it is absent. Building a card stack item takes two steps: parseServiceCardInfo copies the
 * plugin's PluginCardInfo into a ServiceCardInfo, then the card style manager turns that into a
 * CardstyleItemInfo whose host view is set up before it is returned.
 */
package com.hihonor.android.plugin.service.card;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PinRequestManager;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.card.utils.CardWidgetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardInteractionHandler;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.plugin.launcher.card.ICardHelper;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.plugin.launcher.card.PluginCardInfo;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ExtInfConstant;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.ArrayList;
import java.util.Optional;

import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.IClientInitCallback;

public class CardHelperImpl implements ICardHelper {
    @Override
    public Optional<IAppWidgetInfo> createWidget(String packageName, String className, int cardType) {
        Optional<LauncherAppWidgetInfo> launcherAppWidgetInfo = CardWidgetUtils.createWidget(packageName, className, cardType);
        // A present LauncherAppWidgetInfo is rewrapped as the IAppWidgetInfo type; an absent one
        // is logged with the package and class names and returned as empty.
        if (launcherAppWidgetInfo.isPresent()) {
            return Optional.of(launcherAppWidgetInfo.get());
        }
        Logger.warn("CardCreatorImpl", "createWidget failed packageName=" + packageName + ",className=" + className);
        return Optional.empty();
    }

    @Override
    public Optional<AppWidgetHostView> recreateWidget(int id, AppWidgetProviderInfo appWidgetProviderInfo) {
        return CardWidgetUtils.recreateWidget(id, appWidgetProviderInfo);
    }

    @Override
    public void deleteLauncherWidgetView(int appWidgetId) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("CardCreatorImpl", "deleteWidgetView failed launcher is null");
            return;
        }
        LauncherAppWidgetHost launcherAppWidgetHost = launcher.getAppWidgetHost();
        if (launcherAppWidgetHost == null) {
            Logger.err("CardCreatorImpl", "deleteWidgetView failed launcher is null");
            return;
        }
        // Only the view held by the launcher's widget host is removed here; deleteAppWidgetId is
        // the separate call that goes through WidgetUtils.
        launcherAppWidgetHost.deleteView(appWidgetId);
    }

    @Override
    public AppWidgetManager getAppWidgetManager() {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Returns null when there is no active application instance, so callers must check the
        // result before use.
        if (launcherApplication == null) {
            return null;
        }
        return launcherApplication.getAppWidgetManager();
    }

    @Override
    public void acceptWidget(int appWidgetId) {
        PinRequestManager.acceptWidget(appWidgetId);
    }

    /**
     * Returns null rather than an empty value when it fails, so callers must null-check the
     * result.
     */
    @Override
    public ICardStyleItemInfo createCardItemInfoForCardStack(PluginCardInfo cardInfo, boolean isNeedToServerDb) {
        Optional<ServiceCardInfo> launchServiceCardInfo = parseServiceCardInfo(cardInfo);
        if (!launchServiceCardInfo.isPresent()) {
            return null;
        }
        // isNeedToServerDb goes straight to the card style manager; the one-argument overload
        // below always passes true.
        CardstyleItemInfo cardItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(launchServiceCardInfo.get(), isNeedToServerDb);
        if (cardItemInfo == null) {
            Logger.err("CardCreatorImpl", "createCardItemInfoForCardStack return null cardItemInfo is null");
            return null;
        }
        // The host view's root parameters are set up before the item is handed back, so callers
        // only receive an item after that setup.
        CardUtils.initWidgetCardRootViewParam(cardItemInfo.getHostView());
        return cardItemInfo;
    }

    @Override
    public ICardStyleItemInfo createCardItemInfoForCardStack(PluginCardInfo cardInfo) {
        return createCardItemInfoForCardStack(cardInfo, true);
    }

    /**
     * Builds a new ServiceCardInfo holding one new CardInfo. Size and card type go through the
     * ExtInfConstant parsers, while ids, service name, deep link, template content and widget
     * package and class are copied as they are. A null argument throws NullPointerException at the
     * first getter.
     */
    public static Optional<ServiceCardInfo> parseServiceCardInfo(PluginCardInfo pluginCardInfo) {
        ServiceCardInfo serviceCardInfo = new ServiceCardInfo();
        serviceCardInfo.setServiceId(pluginCardInfo.getServiceId());
        serviceCardInfo.setServiceName(pluginCardInfo.getServiceName());

        CardInfo cardInfo = new CardInfo();
        cardInfo.setCardId(pluginCardInfo.getCardId());
        cardInfo.setSize(ExtInfConstant.parseCardSize(pluginCardInfo.getSize()));
        cardInfo.setCardDeeplink(pluginCardInfo.getCardDeepLink());
        cardInfo.setCardTemplateContent(pluginCardInfo.getCardTemplateContent());
        cardInfo.setCardType(ExtInfConstant.parseCardType(pluginCardInfo.getCardType()));
        cardInfo.setWidgetPackage(pluginCardInfo.getWidgetPackage());
        cardInfo.setWidgetClass(pluginCardInfo.getWidgetClass());
        serviceCardInfo.setCard(cardInfo);
        return Optional.of(serviceCardInfo);
    }

    @Override
    public void deleteAppWidgetId(int widgetId) {
        WidgetUtils.deleteAppWidgetId(widgetId);
    }

    @Override
    public void deleteWidgetFromWorkspace(IAppWidgetInfo widgetInfo, boolean shouldInteractWithItem) {
        // Any widget info that is not a LauncherAppWidgetInfo is ignored without a log.
        if (!(widgetInfo instanceof LauncherAppWidgetInfo)) {
            return;
        }
        LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) widgetInfo;
        // Removal is done by DeleteDropTarget; shouldInteractWithItem is forwarded to it
        // unchanged.
        DeleteDropTarget.deleteWidgetFromWorkspace(Launcher.getLauncher(), launcherAppWidgetInfo, shouldInteractWithItem);
    }

    @Override
    public ArrayList<String> getCardInScreen(long screenId) {
        // Each early return along the chain from launcher to workspace to screen to its shortcut
        // container hands back this list while it is still empty, so callers never get null.
        ArrayList<String> cardList = new ArrayList<>();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return cardList;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return cardList;
        }
        CellLayout cellLayout = workspace.getScreenById(screenId);
        if (cellLayout == null) {
            return cardList;
        }
        ViewGroup parent = cellLayout.getShortcutsAndWidgets();
        if (parent == null) {
            return cardList;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // Only AppCardRootView children are counted; plain shortcuts and other widgets in the
            // same container are skipped.
            if (v instanceof AppCardRootView) {
                CardstyleItemInfo cardItemInfo = ((AppCardRootView) v).getCardItemInfo();
                if (cardItemInfo == null) {
                    continue;
                }
                // The target component is preferred and providerName is the fallback; a card with
                // neither is left out of the list.
                ComponentName itemComp = cardItemInfo.getTargetComponent();
                if (itemComp == null) {
                    itemComp = cardItemInfo.providerName;
                }
                if (itemComp != null) {
                    // Each entry has the form package/class, e.g.
                    // com.example.app/com.example.app.MyCard; if two cards share a component, both
                    // entries are kept.
                    String card = itemComp.getPackageName() + "/" + itemComp.getClassName();
                    cardList.add(card);
                }
            }
        }
        return cardList;
    }

    @Override
    public AppWidgetHost getAppWidgetHost() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        return launcher.getAppWidgetHost();
    }

    @Override
    public void sendUpdateBroadcastWithInfo(ICardStyleItemInfo itemInfo) {
        WidgetUtils.sendUpdateBroadcastWithInfo(itemInfo);
    }

    @Override
    public View applyRemoteViews(RemoteViews remoteViews, ViewGroup parent) {
        Launcher launcher = Launcher.getLauncher();
        // Without a launcher there is no context to inflate with, so null is returned.
        if (launcher == null) {
            return null;
        }
        // With card animation disabled, the platform RemoteViews.apply inflates into parent using
        // the launcher as context; otherwise RemoteViewsEx.apply is used so the shared
        // CardInteractionHandler instance is attached.
        if (!LowPerfAnimationHelper.isCardAnimEnabled()) {
            return remoteViews.apply(launcher, parent);
        } else {
            return RemoteViewsEx.apply(launcher, parent, CardInteractionHandler.getInstance(), remoteViews);
        }
    }

    @Override
    public ICardClient getCardClient(IClientInitCallback callback) {
        // The callback is handed to the JS card manager held by CardstyleHolders, which supplies
        // the client.
        return CardstyleHolders.getJsCardMgr().getCardClient(callback);
    }
}

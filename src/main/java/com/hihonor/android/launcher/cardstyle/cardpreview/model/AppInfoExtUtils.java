/*
 * Builds the preview models from service card center data and system widget data. It makes a
 * CardInfoExt from a launcher item or a widget component, and an AppInfoExt from a ServiceInfo, a
 * ServiceCardInfo or a WidgetAppInfo. It also sorts a card into one of four int types. All methods
 * are static and keep no state. Only constructCardInfoExt(ComponentName) reads shared data: the
 * provider map from CardstyleHolders' system widget card manager. For ServiceInfo input, each card
 * is paired with the service metadata through constructServiceCardInfo, so every CardInfoExt
 * carries its own ServiceCardInfo.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview.model;

import android.content.ComponentName;
import android.text.TextUtils;

import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppInfoExtUtils {
    /**
     * A component with this class name has its providers looked up under the assistant package
     * instead of under its own package.
     */
    private static final String HONOR_IMMERSION_PROVIDER_CLASS =
            "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider";
    private static final String WIDGET_CARD_PACKAGE_NAME_ASSISTANT = "com.hihonor.assistant";

    /**
     * Codes returned by getCardInfoType: no service data, widget card, service card without
     * deeplink, service card with deeplink.
     */
    private static final int CARD_INF_TYPE_NULL = 0;
    private static final int CARD_INF_TYPE_LOCAL = 1;
    private static final int CARD_INF_TYPE_NET_WORK = 2;
    private static final int CARD_INF_TYPE_DEEP_LINK = 3;

    /**
     * Prefers the item's service card info. Otherwise it wraps the widget provider info; if that
     * is null, the result is a widget CardInfoExt with every field unset.
     */
    public static CardInfoExt constructCardInfoExt(CardstyleItemInfo curCardStyleItemInfo) {
        if (curCardStyleItemInfo.getServiceCardInfo() != null) {
            return new CardInfoExt(curCardStyleItemInfo.getServiceCardInfo());
        } else {
            return new CardInfoExt(curCardStyleItemInfo.getWidgetCardProviderInfo());
        }
    }

    /**
     * Returns null when the provider map has no list for the chosen package, or when no provider
     * in that list has the same class name.
     */
    public static CardInfoExt constructCardInfoExt(ComponentName componentName) {
        Map<String, List<WidgetCardProviderInfo>> widgetCardProvider =
                CardstyleHolders.getSystemWidgetCardMgr().getWidgetCardProviders();
        List<WidgetCardProviderInfo> cardInfoExts;
        if (HONOR_IMMERSION_PROVIDER_CLASS.equals(componentName.getClassName())) {
            cardInfoExts = widgetCardProvider.get(WIDGET_CARD_PACKAGE_NAME_ASSISTANT);
        } else {
            cardInfoExts = widgetCardProvider.get(componentName.getPackageName());
        }
        if (cardInfoExts == null) {
            return null;
        }
        // The first provider whose class name matches wins; package names are not compared inside
        // the list.
        for (WidgetCardProviderInfo cardExt : cardInfoExts) {
            if (cardExt.provider.getClassName().equals(componentName.getClassName())) {
                return new CardInfoExt(cardExt);
            }
        }
        return null;
    }

    /**
     * Widget cards always yield 1. Service cards yield 0 when no ServiceCardInfo was kept, 3 when
     * a deeplink is non-empty and 2 otherwise. For example, a service card with deeplink ""
     * returns 2.
     */
    public static int getCardInfoType(CardInfoExt cardInfoExt) {
        if (cardInfoExt.isServiceCard()) {
            if (cardInfoExt.getServiceCardInfo() == null) {
                return CARD_INF_TYPE_NULL; // 空卡
            } else {
                String deepLink = cardInfoExt.getCardDeeplink();
                if (StringUtils.isNotEmpty(deepLink)) {
                    return CARD_INF_TYPE_DEEP_LINK; // 深度卡片
                } else {
                    return CARD_INF_TYPE_NET_WORK; // 网络卡片
                }
            }
        } else {
            return CARD_INF_TYPE_LOCAL; // 本地ic
        }
    }

    /**
     * Makes a new ServiceCardInfo carrying the service's id, brief, name, extras, fingerprint, app
     * info name and icon, with the given card attached.
     */
    public static ServiceCardInfo constructServiceCardInfo(ServiceInfo svg, CardInfo card) {
        ServiceCardInfo svgCard = new ServiceCardInfo();
        svgCard.setServiceId(svg.getServiceId());
        svgCard.setServiceBrief(svg.getServiceBrief());
        svgCard.setServiceName(svg.getServiceName());
        svgCard.setCard(card);
        svgCard.setExtras(svg.getExtras());
        svgCard.setFingerPrint(svg.getFingerPrint());
        svgCard.setAppInfoName(svg.getAppInfoName());
        svgCard.setServiceIcon(svg.getServiceIcon());
        return svgCard;
    }

    /**
     * Returns null for a null service or a null card list. An empty card list gives an app with an
     * empty, non-null card list.
     */
    public static AppInfoExt constructAppInfo(ServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return null;
        }
        List<CardInfo> cardInfo = serviceInfo.getCards();
        if (cardInfo == null) {
            return null;
        }
        AppInfoExt appInfoExt = new AppInfoExt(true);
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the service
        // name.
        appInfoExt.setAppName(
                TextUtils.isEmpty(serviceInfo.getAppInfoName())
                        ? serviceInfo.getServiceName()
                        : serviceInfo.getAppInfoName());
        appInfoExt.setServiceId(serviceInfo.getServiceId());
        appInfoExt.setAppImg(null);
        appInfoExt.setDynamicMenu(serviceInfo.getDynamicMenu());
        appInfoExt.setExtras(serviceInfo.getExtras());
        List<CardInfo> cardInfoList = serviceInfo.getCards();
        List<CardInfoExt> cardInfoExtList = new ArrayList<>();
        // Each card gets its own ServiceCardInfo, so equality of the resulting CardInfoExt uses
        // this service id with that card's id.
        for (CardInfo cardInfoData : cardInfoList) {
            ServiceCardInfo svgCard = constructServiceCardInfo(serviceInfo, cardInfoData);
            cardInfoExtList.add(new CardInfoExt(svgCard));
        }
        appInfoExt.setCardList(cardInfoExtList);
        return appInfoExt;
    }

    /**
     * Has no null check and sets no card list, so the result's card list stays null.
     */
    public static AppInfoExt constructAppInfo(ServiceCardInfo serviceCardInfo) {
        AppInfoExt appInfoExt = new AppInfoExt(true);
        appInfoExt.setAppName(
                TextUtils.isEmpty(serviceCardInfo.getAppInfoName())
                        ? serviceCardInfo.getServiceName()
                        : serviceCardInfo.getAppInfoName());
        appInfoExt.setServiceId(serviceCardInfo.getServiceId());
        appInfoExt.setAppImg(null);
        appInfoExt.setDynamicMenu(serviceCardInfo.getDynamicMenu());
        appInfoExt.setExtras(serviceCardInfo.getExtras());
        return appInfoExt;
    }

    /**
     * Returns null for a null app or a null card list. Otherwise it copies icon, name and package
     * and wraps each provider in a widget CardInfoExt.
     */
    public static AppInfoExt constructAppInfo(WidgetAppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        List<WidgetCardProviderInfo> cards = appInfo.getCards();
        if (cards == null) {
            return null;
        }
        AppInfoExt appInfoExt = new AppInfoExt(false);
        appInfoExt.setAppImg(appInfo.getAppImg());
        appInfoExt.setAppName(appInfo.getAppName());
        appInfoExt.setPackageName(appInfo.getPackageName());
        List<CardInfoExt> cardInfoList = new ArrayList<>();
        for (WidgetCardProviderInfo cardInfo : cards) {
            cardInfoList.add(new CardInfoExt(cardInfo));
        }
        appInfoExt.setCardList(cardInfoList);
        return appInfoExt;
    }
}

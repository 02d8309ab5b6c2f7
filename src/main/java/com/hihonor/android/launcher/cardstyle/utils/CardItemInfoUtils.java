/*
 * Static helpers that turn service-card and widget-provider data into CardstyleItemInfo values for
 * the launcher grid. createWidgetCard allocates a widget id for a service card's component, builds
 * the item, and then calls setCardItemSpanInfo. That method maps the item's card size through
 * buildSpan using the grid's current column count. parseCardSize and parseCardSizeToInt turn a
 * service card's size letter into the integer size type that buildSpan expects. The other methods
 * read the label, content fill, background, edit page or log string from the item's service-card
 * info or widget provider info.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardConstant;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.Optional;

public class CardItemInfoUtils {

    /**
     * Grid cell counts that buildSpan returns as spanX and spanY.
     */
    public static final int SPAN_1 = 1;

    public static final int SPAN_2 = 2;

    public static final int SPAN_3 = 3;

    public static final int SPAN_4 = 4;

    public static final int SPAN_5 = 5;

    private CardItemInfoUtils() {
    }

    /**
     * 获取CardstyleItemInfo的标识信息, 用于快速定位问题
     *
     * @param itemInfo card信息
     * @return widgetId card组件入口信息，包含servicecard的serviceId cardId 系统卡片的包名和类名
     */
    public static String getPrintString(CardstyleItemInfo itemInfo) {
        ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
        AppWidgetProviderInfo widgetCardProviderInfo = itemInfo.getWidgetCardProviderInfo();
        // Service-card info takes priority over provider info when both are set. comp is the
        // deeplink if there is one; otherwise it is the widget class and package joined by '/',
        // with the class first.
        if (serviceCardInfo != null) {
            String cardId = "";
            String comp = "";
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardId = card.getCardId();
                if (StringUtils.isNotEmpty(card.getCardDeeplink())) {
                    comp = card.getCardDeeplink();
                } else {
                    comp = card.getWidgetClass() + "/" + card.getWidgetPackage();
                }
            }
            return String.format("serviceId:%s, cardId:%s, comp:%s,widgetId:%s",
                    serviceCardInfo.getServiceId(), cardId, comp, itemInfo.appWidgetId);
        } else if (widgetCardProviderInfo != null && widgetCardProviderInfo.provider != null) {
            return String.format("comp:%s,widgetId:%s",
                    widgetCardProviderInfo.provider.getClassName()
                            + "/" + widgetCardProviderInfo.provider.getPackageName(),
                    itemInfo.appWidgetId);
        }
        // Neither source is usable, or the provider info has no component, so the result is an
        // empty string rather than null.
        return "";
    }

    /**
     * Fill in label for widget CardstyleItemInfo.
     *
     * @param itemInfo The CardstyleItemInfo to be filled.
     */
    public static void fillWidgetLabel(final CardstyleItemInfo itemInfo) {

        final Context context = LauncherApplication.getActiveInstance();
        // The plugin checker is optional. When no checker is present, the widget counts as not
        // removed.
        boolean isRemoved = PluginManager.getChecker()
                .map(checker -> checker.checkCurrentWidget(itemInfo)).orElse(false);
        // The unusable-widget title is applied only outside the oversea build. In the oversea
        // build a removed widget still gets its package label.
        if (isRemoved && !VersionUtil.isOversea()) {
            String removedLabel = context.getString(R.string.widget_can_not_use_title);
            itemInfo.setAppName(removedLabel);
            return;
        }
        PackageManager manager = context.getPackageManager();
        // The label comes from the provider's package, not its class, so all widgets of one app
        // show the app name. If the lookup returns null, the existing name is kept. providerName
        // must be non-null.
        PackageItemInfo info = PackageManagerHelper.getApplicationInfo(manager,
                itemInfo.providerName.getPackageName(), 0);
        if (info != null) {
            itemInfo.setAppName(String.valueOf(info.loadLabel(manager)));
        }
    }

    /**
     * Create widget card according to service card info.
     *
     * @param serviceCardInfo ServiceCardInfo containing the card info.
     * @param type            Int indicating the type of the created CardstyleItemInfo.
     * @return The created CardstyleItemInfo.
     */
    public static Optional<CardstyleItemInfo> createWidgetCard(
            ServiceCardInfo serviceCardInfo, int type) {
        // Expects the service card to carry a CardInfo. Its widget package and class form the
        // provider component.
        CardInfo card = serviceCardInfo.getCard();
        ComponentName componentName = new ComponentName(
                card.getWidgetPackage(), card.getWidgetClass());
        // The widget id is allocated before any item is built. If allocation fails, the method
        // returns empty without creating an item.
        Optional<Integer> appWidgetId = WidgetUtils.allocateWidget(componentName);
        if (!appWidgetId.isPresent()) {
            return Optional.empty();
        }
        CardstyleItemInfo cardItemInfo = new CardstyleItemInfo(componentName);
        cardItemInfo.setServiceCardInfo(serviceCardInfo);
        cardItemInfo.setItemType(type);
        cardItemInfo.setContainer(-100L);
        cardItemInfo.appWidgetId = appWidgetId.get();
        // Spans are set last, from the item's card size and the current column count. If no
        // CellNumCalculator is available, this call leaves the spans unset.
        setCardItemSpanInfo(cardItemInfo);
        return Optional.of(cardItemInfo);
    }

    /**
     * get card content fill value
     *
     * @param itemInfo card item info
     * @return card content fill value
     */
    public static int getCardContentFill(CardstyleItemInfo itemInfo) {
        // Service cards and items without provider info both report fill 1. Only items that have
        // provider info and no service card read the value from the provider.
        if (itemInfo.getServiceCardInfo() != null) {
            return 1;
        } else if (itemInfo.getWidgetCardProviderInfo() == null) {
            return 1;
        } else {
            return itemInfo.getWidgetCardProviderInfo().getCardContentFill();
        }
    }

    /**
     * get card background
     *
     * @param itemInfo card item info
     * @return card background value
     */
    public static int getCardBackground(CardstyleItemInfo itemInfo) {
        // Item type 13 is checked before the provider, so it always gets no background whatever
        // its provider says.
        if (itemInfo.getItemType() == 13) {
            return WidgetCardConstant.CardBackground.None;
        } else if (itemInfo.getWidgetCardProviderInfo() != null) {
            return itemInfo.getWidgetCardProviderInfo().getCardBackground();
        } else {
            return WidgetCardConstant.CardBackground.None;
        }
    }

    /**
     * get card edit page
     *
     * @param itemInfo card item info
     * @return card edit page
     */
    public static String getEditPage(CardstyleItemInfo itemInfo) {
        // Requires widget provider info. Unlike the getters above, this method does no null check.
        return itemInfo.getWidgetCardProviderInfo().getCardEditPage();
    }

    /**
     * Init widget card item span info
     *
     * @param item widget card data
     */
    public static void setCardItemSpanInfo(CardstyleItemInfo item) {
        CellNumCalculator cellCalculator =
                CellNumCalculator.getInstance(Launcher.getLauncher());
        // A null item or a missing calculator leaves the item's spans unchanged.
        if (item == null || cellCalculator == null) {
            return;
        }
        int cellX = cellCalculator.getCellNumX();
        // Example: card size 3 on a 5-column phone grid gives spanX 5 and spanY 4.
        int[] spanInfo = buildSpan(item.getCardSize(), cellX);
        item.setSpanX(spanInfo[0]);
        item.setSpanY(spanInfo[1]);
    }

    /**
     * Build span by card size type: 0 extra small, 1 small, 3 large, others medium.
     */
    public static int[] buildSpan(int spanType, int cellNumX) {
        int spanX;
        int spanY;
        // The mapping is: 0 gives 2x1 and 1 gives 2x2. 3 gives 3x3 on a tablet, or 4 or 5 wide by
        // 4 high on a phone. Any other value, including 2, gives 3x2 on a tablet, or 4 or 5 wide
        // by 2 high on a phone.
        if (spanType == 0) {
            spanX = SPAN_2;
            spanY = SPAN_1;
        } else if (spanType == 1) {
            spanX = SPAN_2;
            spanY = SPAN_2;
        } else if (spanType == 3) {
            if (RoPropConstant.IS_TABLET) {
                spanX = SPAN_3;
                spanY = SPAN_3;
            } else {
                // The width is 5 only when the grid has exactly 5 columns. Every other column
                // count, including 6, gives 4.
                spanX = cellNumX != 5 ? SPAN_4 : SPAN_5;
                spanY = SPAN_4;
            }
        } else {
            spanY = SPAN_2;
            if (RoPropConstant.IS_TABLET) {
                spanX = SPAN_3;
            } else {
                spanX = cellNumX != 5 ? SPAN_4 : SPAN_5;
            }
        }
        return new int[]{spanX, spanY};
    }

    /**
     * parse card size
     *
     * @param serviceCardInfo service card info
     * @return CardSize
     */
    public static int parseCardSizeToInt(ServiceCardInfo serviceCardInfo) {
        // The comparison ignores case. "S" gives 1, "L" gives 3 and "XS" gives 0. "M", a null size
        // or any other text gives 2, which buildSpan treats as medium.
        String cardSize = parseCardSize(serviceCardInfo);
        if ("S".equalsIgnoreCase(cardSize)) {
            return 1;
        } else if ("L".equalsIgnoreCase(cardSize)) {
            return 3;
        } else if ("XS".equalsIgnoreCase(cardSize)) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * parse card size
     *
     * @param serviceCardInfo service card info
     * @return CardSize
     */
    public static String parseCardSize(ServiceCardInfo serviceCardInfo) {
        // A missing service card or card defaults to "M". A card whose size is null returns null.
        if (serviceCardInfo == null) {
            return "M";
        }
        CardInfo card = serviceCardInfo.getCard();
        if (card == null) {
            return "M";
        }
        return card.getSize();
    }
}

/*
 * Helpers for js card deep links and desktop add limits. extractPkg pulls a package segment out of
 * a hap deep link. The two getCardDeepLink overloads look up a non-empty deep link on a CardInfo,
 * or on a CardInfoExt with a fallback to its nested service card. isCanAddCard2Desk asks the
 * shared js card manager whether a link may be added and shows a toast when a limit is hit.
 */
package com.hihonor.android.launcher.cardstyle.jscard;

import android.content.Context;
import android.widget.Toast;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.jetbrains.annotations.Nullable;

/**
 * jscard 工具类
 */
public class JsCardUtils {
    private static final String TAG = "JsCardUtils";

    private JsCardUtils() {
    }

    /**
     * 从 jsCard deeplink 中解析出包名
     *
     * @param deepLink jsCard deeplink
     * @return 包名 or null
     */
    @Nullable
    public static String extractPkg(String deepLink) {
        if (deepLink == null) {
            return null;
        }

        String input = deepLink.replaceFirst("hap:[/]+", "");
        String[] split = input.split("/+");

        if (split.length > 1) {
            return split[1];
        } else {
            return null;
        }
    }

    /**
     * 获取jscard deeplink
     *
     * @param res 卡片信息
     * @return jscard deeplink
     */
    public static String getCardDeepLink(CardInfo res) {
        if (res == null) {
            return null;
        }

        String cardDeepLink = res.getCardDeeplink();

        // An empty deep link is turned into null, so callers only need a null check.
        if (StringUtils.isEmpty(cardDeepLink)) {
            return null;
        }

        return cardDeepLink;
    }

    /**
     * 获取jscard deeplink
     *
     * @param cardInfoExt jscard 分发卡片
     * @return jscard deeplink
     */
    public static String getCardDeepLink(CardInfoExt cardInfoExt) {
        if (cardInfoExt == null) {
            return null;
        }

        String cardDeepLink = cardInfoExt.getCardDeeplink();

        // The outer CardInfoExt link wins when it is non-empty. Otherwise the nested
        // ServiceCardInfo card link is tried, and a null at any step of that chain gives null.
        if (StringUtils.isNotEmpty(cardDeepLink)) {
            return cardDeepLink;
        }

        ServiceCardInfo serviceCardInfo = cardInfoExt.getServiceCardInfo();

        if (serviceCardInfo == null) {
            return null;
        }

        CardInfo cardInfo = serviceCardInfo.getCard();

        if (cardInfo == null) {
            return null;
        }

        if (StringUtils.isNotEmpty(cardInfo.getCardDeeplink())) {
            return cardInfo.getCardDeeplink();
        }

        return null;
    }

    /**
     * 显示toast
     *
     * @param equalTwo true:此卡片已达添加上限，false:所有js card已达添加上限
     */
    public static void showCardHasAddedToast(boolean equalTwo) {
        Context launcher = Launcher.getLauncher();

        // No toast is shown when there is no current launcher. The flag selects the per-card
        // message when true and the all-cards message when false.
        if (launcher != null) {
            LauncherApplication.showToast(
                    equalTwo ? launcher.getResources().getString(R.string.toast_jscard_added_two)
                            : launcher.getResources().getString(R.string.toast_jscard_added_forty),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 根据deeplink判断此卡片是否可以添加到桌面，不可添加时弹出提示
     *
     * @param cardDeepLink 卡片 deeplink
     * @return true:可以添加，false:不可添加
     */
    public static boolean isCanAddCard2Desk(String cardDeepLink) {
        // ALL_JS_CARD_MAX shows the all-cards toast and returns false. SINGLE_JS_CARD_MAX shows
        // the per-card toast and returns false. Any other value returns true. A null link skips
        // the manager entirely and counts as addable.
        if (cardDeepLink != null) {
            int addJsCardType = CardstyleHolders.getJsCardMgr().addCardType(cardDeepLink);

            if (addJsCardType == JsCardConstant.AddJsCardType.ALL_JS_CARD_MAX) {
                JsCardUtils.showCardHasAddedToast(false);
                Logger.info(TAG, "all js cards has added 40.");

                return false;
            }

            if (addJsCardType == JsCardConstant.AddJsCardType.SINGLE_JS_CARD_MAX) {
                JsCardUtils.showCardHasAddedToast(true);
                Logger.info(TAG, "js card " + cardDeepLink + " has added 10.");

                return false;
            }

            Logger.info(TAG, "js card can added" + cardDeepLink);

            return true;
        } else {
            Logger.info(TAG, "cardDeepLink is null js card can added ");

            return true;
        }
    }
}

/*
 * Decides which menu entries a card offers: edit, account binding, about and more. Edit and about
 * take a page path from the card's provider info or, for a service card, from the metadata of its
 * widget component, count it valid only when it contains FILE_SEP, and store the path on the
 * service card info as a side effect. Account scans the service card's dynamic menus for type "5"
 * with a non-empty action URL and stores that URL as the bind URL. More is allowed unless the
 * service center is not installed and the widget package is not in the system widget white list.
 */
package com.hihonor.android.launcher.cardstyle;

import android.content.ComponentName;
import android.os.BaseBundle;

import com.android.launcher3.util.PackageManagerUtil;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.DynamicMenu;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.brivirel.card.api.Card;

/**
 * card menu mgr
 *
 */
public class CardMenuMgr {
    /**
     * This is file separator.
     */
    public static final String FILE_SEP = "/";

    /**
     * Compared against DynamicMenu.getMenuType() in isCanAccount to find the account binding
     * entry.
     */
    private static final String MENU_TYPE = "5";

    /**
     * If the card can be edited, the editpage configuration item must have content.
     *
     * @param view AppCardRootView
     * @return boolean
     */
    public static boolean isCanEdit(AppCardRootView view) {
        if (view == null) {
            return false;
        }
        return isCanEdit(view.getCardItemInfo());
    }

    /**
     * If the card can be edited, the editpage configuration item must have content.
     *
     * @param item CardstyleItemInfo
     * @return boolean
     */
    public static boolean isCanEdit(CardstyleItemInfo item) {
        if (item == null) {
            return false;
        }
        Card jsCard = item.getJsCardInstance();
        // An editable JS card short-circuits to true, and in that case no edit page is stored on
        // the service card info.
        if (jsCard != null && jsCard.isEditable()) {
            return true;
        }
        String editpage = null;
        WidgetCardProviderInfo cardProviderInfo = item.getWidgetCardProviderInfo();
        ServiceCardInfo serviceCardInfo = item.getServiceCardInfo();
        // Provider info takes precedence; if both exist, the provider's edit page is still written
        // to the service card info below.
        if (cardProviderInfo != null) {
            editpage = cardProviderInfo.getCardEditPage();
        } else if (serviceCardInfo != null) {
            CardInfo cardInfo = serviceCardInfo.getCard();
            ComponentName componentName = null;
            if (cardInfo != null) {
                String className = cardInfo.getWidgetClass();
                String packageName = cardInfo.getWidgetPackage();
                // The component is built only when both package and class are non-empty; otherwise
                // it stays null and is still passed to getMetaData.
                if (StringUtils.isNotEmpty(packageName) && StringUtils.isNotEmpty(className)) {
                    componentName = new ComponentName(packageName, className);
                }
            }
            BaseBundle bundle = PackageManagerUtil.getMetaData(
                LauncherApplication.getActiveInstance(), componentName);
            if (bundle != null) {
                editpage = bundle.getString("com.hihonor.android.launcher.card_editpage");
            }
        }
        boolean flag = false;
        // A path counts only if it contains "/": "pages/edit" gives true, while "edit" or null
        // gives false.
        if (editpage != null && editpage.contains(FILE_SEP)) {
            flag = true;
        }
        // Stored even when null or rejected, overwriting any earlier value on the service card
        // info.
        if (serviceCardInfo != null) {
            serviceCardInfo.setEditPage(editpage);
        }
        return flag;
    }

    /**
     * Whether the card has an account binding menu (menu type 5).
     *
     * @param item CardstyleItemInfo
     * @return boolean
     */
    public static boolean isCanAccount(CardstyleItemInfo item) {
        if (item == null) {
            return false;
        }
        ServiceCardInfo serviceCardInfo = item.getServiceCardInfo();
        if (serviceCardInfo != null && serviceCardInfo.getDynamicMenu() != null) {
            // The first menu of type "5" with a non-empty action URL wins; its URL is saved as the
            // bind URL before returning true, and entries with empty URLs are skipped.
            for (DynamicMenu menu : serviceCardInfo.getDynamicMenu()) {
                String actionUrl = menu.getActionUrl();
                if (MENU_TYPE.equals(menu.getMenuType()) && StringUtils.isNotEmpty(actionUrl)) {
                    serviceCardInfo.setBindUrl(actionUrl);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If the card information is configured, it can be opened.
     *
     * @param item CardstyleItemInfo
     * @return boolean
     */
    public static boolean isCanAbout(CardstyleItemInfo item) {
        if (item == null) {
            return false;
        }
        String aboutpage = null;
        WidgetCardProviderInfo cardProviderInfo = item.getWidgetCardProviderInfo();
        ServiceCardInfo serviceCardInfo = item.getServiceCardInfo();
        // Same lookup as isCanEdit but for the about page, and without any JS card shortcut.
        if (cardProviderInfo != null) {
            aboutpage = cardProviderInfo.getCardAboutPage();
        } else if (serviceCardInfo != null) {
            CardInfo cardInfo = serviceCardInfo.getCard();
            ComponentName componentName = null;
            if (cardInfo != null) {
                String className = cardInfo.getWidgetClass();
                String packageName = cardInfo.getWidgetPackage();
                if (StringUtils.isNotEmpty(packageName) && StringUtils.isNotEmpty(className)) {
                    componentName = new ComponentName(packageName, className);
                }
            }
            BaseBundle bundle = PackageManagerUtil.getMetaData(
                LauncherApplication.getActiveInstance(), componentName);
            if (bundle != null) {
                aboutpage = bundle.getString("com.hihonor.android.launcher.card_about");
            }
        }
        boolean flag = false;
        // Same rule as the edit page: for example "pages/about" passes, "about" does not.
        if (aboutpage != null && aboutpage.contains(FILE_SEP)) {
            flag = true;
        }
        if (serviceCardInfo != null) {
            serviceCardInfo.setAboutPage(aboutpage);
        }
        return flag;
    }

    /**
     * Whether the more menu can be shown for the card.
     *
     * @param item CardstyleItemInfo
     * @return boolean
     */
    public static boolean isCanMore(CardstyleItemInfo item) {
        if (item == null) {
            return false;
        }
        // Defaults to true, so items without service card info always allow the more menu.
        boolean isCanMore = true;
        ServiceCardInfo serviceInfo = item.getServiceCardInfo();
        if (serviceInfo == null) {
            return isCanMore;
        }
        // Only when the service center is not installed does the white list decide; a service card
        // without card info is checked with an empty package name.
        if (!ServiceCenterGuildManager.isInstall()) {
            String packageName = "";
            if (serviceInfo.getCard() != null) {
                packageName = serviceInfo.getCard().getWidgetPackage();
            }
            isCanMore = CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(packageName);
        }
        return isCanMore;
    }
}

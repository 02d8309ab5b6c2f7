/*
 * Chooses and runs the rule set that decides whether an OperationResource may be shown as a card,
 * reporting each rejection through CardSetReportData. getCheckByResource maps the resource type
 * and card type to one of four shared Check objects held by the singleton. Banner cards are
 * checked by their links or download ability, widget cards by install state, size, presence,
 * version and duplicates, and JS cards by size, platform version, download ability and duplicates.
 * The static duplicate checks compare the resource with host cards from CardstyleHolders' stable
 * card manager and with the card stack plugin.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.model.LinkInfoResult;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.FenreRenUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.List;

/**
 * 业务卡片校验工厂类
 */
public class CardSetCheckFactory {
    /**
     * Holder is a nested class whose INSTANCE is built on the first call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    public static CardSetCheckFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The four Check classes have no fields, so one set per factory is shared by every caller.
     */
    public final Check bannerCheck = new BannerCheck();

    public final Check widgetCheck = new WidgetResourceCheck();

    public final Check jsResourceCheck = new JsResourceCheck();

    public final Check nonCheck = new NonCheck();

    /**
     * 根据业务卡片获取校验对象
     *
     * @param res 业务卡片数据
     * @return 校验对象
     */
    public Check getCheckByResource(OperationResource res) {
        // A null resource gets nonCheck, which rejects any resource.
        if (res == null) {
            return nonCheck;
        }
        // getBaseInfo and its resource type must be non-null, since equalsIgnoreCase is called on
        // the type; the match ignores case, so "banner" also selects bannerCheck.
        String resType = res.getBaseInfo().getResourceType();

        if (resType.equalsIgnoreCase("BANNER")) {
            return bannerCheck;
        } else if (resType.equalsIgnoreCase("CARD_SERVICE")) {
            // Card type 3 selects jsResourceCheck and 2 selects widgetCheck; any other, such as 1,
            // falls to nonCheck, as does any unknown resource type.
            int cardType = res.getCardInfo().getCardType();
            if (cardType == 3) {
                return jsResourceCheck;
            } else if (cardType == 2) {
                return widgetCheck;
            } else {
                return nonCheck;
            }
        } else {
            return nonCheck;
        }
    }

    /**
     * 是否重复添加桌面小部件或YOYO，需要根据包名+类名判断是否重复
     *
     * @param res 业务卡片数据
     * @return true: 重复了，false：不重复
     */
    public static boolean isAddWidgetRepeatedly(OperationResource res) {
        // Short-circuits: the plugin's yoyo stack is asked only when no matching desktop widget
        // was found, and whichever check finds a duplicate reports it.
        return CardSetCheckFactory.checkDeskWidget(res) || checkYoYoStack(res);
    }

    /**
     * Returns true when some host widget has the same package and class as the resource's widget
     * info. Type 3 cards return false here because checkDeskJs covers them; for other types
     * getCardInfo and getWidgetInfo must be non-null, as neither is checked.
     */
    public static boolean checkDeskWidget(OperationResource res) {
        if (res == null) {
            return false;
        }
        OperationResource.ICardInfo cardInfo = res.getCardInfo();
        if (cardInfo.getCardType() == 3) {
            return false;
        }
        OperationResource.ICardInfo.IWidgetInfo widgetInfo = cardInfo.getWidgetInfo();
        List<CardstyleItemInfo> hostWidgetInfoList = CardstyleHolders.getStableCardMgr().getHostWidgetInfos();

        for (CardstyleItemInfo itemInfo : hostWidgetInfoList) {
            if (itemInfo == null) {
                continue;
            }
            // The whitelist test depends only on the resource's package, so every item takes the
            // same branch: whitelisted packages are matched against the provider component of the
            // item's AppWidgetProviderInfo, others against the widget class and package of its
            // ServiceCardInfo card.
            if (CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(widgetInfo.getPackageName())) {
                AppWidgetProviderInfo appWidgetProviderInfo = itemInfo.getWidgetCardProviderInfo();
                if (appWidgetProviderInfo == null) {
                    continue;
                }
                ComponentName provider = appWidgetProviderInfo.provider;
                if (provider == null) {
                    continue;
                }
                String className = provider.getClassName();
                String clsName = widgetInfo.getClassName();
                String packName = provider.getPackageName();
                String pkgName = widgetInfo.getPackageName();
                // All four names must be non-empty and both pairs equal, so an empty name never
                // counts as a match.
                if (!TextUtils.isEmpty(packName) && !TextUtils.isEmpty(className) && !TextUtils.isEmpty(pkgName)
                        && !TextUtils.isEmpty(clsName) && className.equals(clsName) && packName.equals(pkgName)) {
                    CardSetReportData.reportCardAlreadyExist(res);
                    return true;
                }
            } else {
                ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
                if (serviceCardInfo == null) {
                    continue;
                }
                CardInfo card = serviceCardInfo.getCard();
                // Host cards of type 3 are skipped, mirroring the early return for type 3
                // resources.
                if (card == null || card.getCardType() == 3) {
                    continue;
                }
                String className = card.getWidgetClass();
                String packName = card.getWidgetPackage();
                String clsName = widgetInfo.getClassName();
                String pgName = widgetInfo.getPackageName();
                if (!TextUtils.isEmpty(packName) && !TextUtils.isEmpty(className) && !TextUtils.isEmpty(pgName)
                        && !TextUtils.isEmpty(clsName) && className.equals(clsName) && packName.equals(pgName)) {
                    CardSetReportData.reportCardAlreadyExist(res);
                    return true;
                }
            }
        }
        return false;
    }

    // 判断yoyo是否重复
    public static boolean checkYoYoStack(OperationResource res) {
        if (res == null) {
            return false;
        }
        OperationResource.ICardInfo cardInfo = res.getCardInfo();
        if (cardInfo == null) {
            return false;
        }
        OperationResource.ICardInfo.IWidgetInfo widgetInfo = cardInfo.getWidgetInfo();
        if (widgetInfo == null) {
            return false;
        }
        String className = widgetInfo.getClassName();
        String pkgName = widgetInfo.getPackageName();
        String serviceId = cardInfo.getServiceId();
        String cardId = cardInfo.getCardId();
        int cardType = cardInfo.getCardType();
        CardStackPlugin mCardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (mCardStackPlugin != null) {
            boolean isRepeated = mCardStackPlugin.checkYoYoStack(
                cardType, serviceId, cardId, pkgName, className);
            if (isRepeated) {
                CardSetReportData.reportCardAlreadyExist(res);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已添加快应用卡片。同serviceId的卡片不容许重复添加
     *
     * @param res 业务卡片数据
     * @return true：重复，false：不重复
     */
    public static boolean isAddJsRepeatedly(OperationResource res) {
        // Short-circuits like isAddWidgetRepeatedly: the yoyo stack is asked only if no desktop
        // card shares the serviceId.
        return checkDeskJs(res) || checkYoYoStack(res);
    }

    /**
     * Only the medium size passes: "M" or "m" returns true, while "L" or null returns false.
     */
    public static boolean sizeMatch(String size) {
        return "M".equalsIgnoreCase(size);
    }

    /**
     * Matches by serviceId alone, ignoring size and class; widget-type resources (type 2) and
     * those with an empty serviceId return false, and getCardInfo must be non-null.
     */
    public static boolean checkDeskJs(OperationResource res) {
        // jsResource
        if (res == null) {
            return false;
        }
        OperationResource.ICardInfo cardInfo = res.getCardInfo();
        if (cardInfo.getCardType() == 2) {
            return false;
        }
        String serviceId = cardInfo.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            return false;
        }
        // js不限制大小
        List<CardstyleItemInfo> hostWidgetInfoList = CardstyleHolders.getStableCardMgr().getHostWidgetInfos();
        for (CardstyleItemInfo cardstyleItemInfo : hostWidgetInfoList) {
            if (cardstyleItemInfo == null) {
                continue;
            }
            ServiceCardInfo serviceCardInfo = cardstyleItemInfo.getServiceCardInfo();
            if (serviceCardInfo == null) {
                continue;
            }
            CardInfo card = serviceCardInfo.getCard();
            if (card != null && card.getCardType() != 2) {
                // The id compared is the ServiceCardInfo's own serviceId, read only for host cards
                // that have a card whose type is not 2.
                String serviceID = serviceCardInfo.getServiceId();
                if (!TextUtils.isEmpty(serviceID) && serviceID.equals(serviceId)) {
                    CardSetReportData.reportCardAlreadyExist(res);
                    return true;
                }
            }
        }
        return false;
    }

    public static class Holder {
        public static final CardSetCheckFactory INSTANCE = new CardSetCheckFactory();
    }

    public interface Check {
        /**
         * 当前业务卡片数据校验是否支持展示
         *
         * @param res 业务卡片
         * @return true: 支持展示
         */
        boolean isValid(@NonNull final OperationResource res);

        /**
         * True when the resource is treated as a download or recall recommendation; only the
         * banner and JS checks can return true.
         */
        boolean isRecallOrDownloadCommend(@NonNull final OperationResource res);
    }

    /**
     * banner卡片的数据校验类
     */
    public static class BannerCheck implements Check {
        /**
         * 当前业务卡片数据校验是否支持展示
         *
         * @param res 业务卡片
         * @return true: 支持展示
         */
        @Override
        public boolean isValid(@NonNull final OperationResource res) {
            // Download or recall recommendations skip the link check entirely; only filter code
            // 200 is accepted, and any other code is reported as its string and rejected.
            if (res.isDownloadRecommend()) {
                int filterCode = res.checkAppDownOrRecallAbility();
                Logger.info("CardSetCheckFactory", "banner download filterCode = " + filterCode);
                if (filterCode != 200) {
                    CardSetReportData.reportSupportDownloadOrRecall(res, String.valueOf(filterCode));
                    return false;
                }
                return true;
            }
            // Otherwise the card is shown only if some link in its link info passes checkLink, and
            // the failure code is reported as text.
            LinkInfoResult result = BoothClickUtil.checkLink(LauncherApplication.getActiveInstance(), res);
            if (!result.isSuccess()) {
                CardSetReportData.reportDeepLinkFail(res, String.valueOf(result.getErrorCode()));
            }
            return result.isSuccess();
        }

        @Override
        public boolean isRecallOrDownloadCommend(@NonNull final OperationResource res) {
            return res.isDownloadRecommend();
        }
    }

    /**
     * widget卡片的数据校验类
     */
    public static class WidgetResourceCheck implements Check {
        /**
         * 当前业务卡片数据校验是否支持展示
         *
         * @param res 业务卡片
         * @return true: 支持展示
         */
        @Override
        public boolean isValid(@NonNull final OperationResource res) {
            // Checks run in a fixed order and stop at the first failure, each with its own report:
            // app installed, size M, widget present, minimum app version for non-whitelisted
            // packages, and finally no duplicate, whose report comes from the duplicate check
            // itself.
            if (!isAppInstalled(res)) {
                CardSetReportData.reportWidgetFilterNotInstall(res);
                return false;
            } else {
                if (!sizeMatch(res.getCardInfo().getCardSize())) {
                    CardSetReportData.reportResourceTypeNoMatch(res);
                    return false;
                } else {
                    String packageName = res.getCardInfo().getWidgetInfo().getPackageName();
                    if (!WidgetUtils.isWidgetExist(packageName,
                            res.getCardInfo().getWidgetInfo().getClassName())) {
                        CardSetReportData.reportNotPresentWidgetCard(res);
                        return false;
                    } else {
                        if (!CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(packageName)) {
                            long minVersion;
                            try {
                                // A missing or unparsable minimum version becomes -1 and is
                                // rejected; with minimum 120 and installed version 100 the card is
                                // rejected, with 100 and 120 it passes.
                                minVersion = Long.parseLong(res.getCardInfo().getWidgetInfo().getMinAppVersion());
                            } catch (NumberFormatException nfe) {
                                Logger.err("check min version error");
                                minVersion = -1;
                            }
                            long versionCode = PackageManagerHelper.getVersionCode(LauncherApplication.getActiveInstance(), packageName);
                            if (minVersion == -1 || minVersion > versionCode) {
                                CardSetReportData.reportNotPresentWidgetCard(res);
                                return false;
                            }
                        }
                        return !CardSetCheckFactory.isAddWidgetRepeatedly(res);
                    }
                }
            }
        }

        /**
         * 检测widget所在应用是否已安装
         *
         * @param res 业务卡片数据
         * @return true:应用已安装
         */
        public final boolean isAppInstalled(@NonNull final OperationResource res) {
            // Requires non-null card info and widget info; the package name alone decides.
            String packageName = res.getCardInfo().getWidgetInfo().getPackageName();
            return PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(), packageName);
        }

        @Override
        public boolean isRecallOrDownloadCommend(@NonNull final OperationResource res) {
            return false;
        }
    }

    /**
     * jsCard的数据校验类
     */
    public static class JsResourceCheck implements Check {
        /**
         * 当前业务卡片数据校验是否支持展示
         *
         * @param res 业务卡片
         * @return true: 支持展示
         */
        @Override
        public boolean isValid(@NonNull final OperationResource res) {
            // Order: size M, then platform version, then download ability, then duplicates; the
            // first failure reports and rejects.
            if (!sizeMatch(res.getCardInfo().getCardSize())) {
                CardSetReportData.reportResourceTypeNoMatch(res);
                return false;
            }
            String minPlatformVersion = res.getCardInfo().getJsInfo().getMinPlatformVersion();
            try {
                // getJsInfo must be non-null. A minimum of 1080 against a platform version of 1070
                // rejects; null or non-numeric text throws NumberFormatException and is rejected
                // the same way.
                if (Integer.parseInt(minPlatformVersion) > FenreRenUtils.getFenreRenPlatformVersion()) {
                    CardSetReportData.reportJSFilter(res);
                    return false;
                }
            } catch (NumberFormatException nfe) {
                CardSetReportData.reportJSFilter(res);
                Logger.warn("min Platform version is null or greater than max int");
                return false;
            }
            // Download or recall recommendations return after the filter code check, so they never
            // reach the duplicate check.
            if (res.isDownloadRecommend()) {
                int filterCode = res.checkAppDownOrRecallAbility();
                Logger.info("CardSetCheckFactory", "js download or recall, filterCode = " + filterCode);
                if (filterCode != 200) {
                    CardSetReportData.reportSupportDownloadOrRecall(res, String.valueOf(filterCode));
                    return false;
                }
                return true;
            }
            return !CardSetCheckFactory.isAddJsRepeatedly(res);
        }

        @Override
        public boolean isRecallOrDownloadCommend(@NonNull final OperationResource res) {
            return res.isDownloadRecommend();
        }
    }

    /**
     * 不支持的资源类型的数据校验类
     */
    public static class NonCheck implements Check {
        /**
         * Rejects every resource and reports it as a type mismatch; getCheckByResource also hands
         * it null resources.
         */
        @Override
        public boolean isValid(@NonNull final OperationResource res) {
            CardSetReportData.reportResourceTypeNoMatch(res);
            return false;
        }

        @Override
        public boolean isRecallOrDownloadCommend(@NonNull final OperationResource res) {
            return false;
        }
    }
}

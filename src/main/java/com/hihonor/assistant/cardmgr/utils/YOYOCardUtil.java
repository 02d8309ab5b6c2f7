/*
 * Stateless static helpers for the card manager: they build and test display-type bitmasks, query
 * PackageManager about installed packages, split names, version codes and a signing flag, copy
 * CardInfo objects into reduced or transfer forms, and decide whether a card exposure trigger is
 * due. getBatchIdStatus shares state with CardPool, reading and sometimes seeding its batch ids.
 * checkIfNeedTrigger reads a stored trigger time through SharePreferenceUtil and relies on
 * isSameDay. supportCardDisplayTypes builds masks that isSupportCurrentType tests, so both use bit
 * n for type n.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgrsdk.CardMgrSdkConst;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.utils.CardPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Util class
 *
 */
public class YOYOCardUtil {
    private static final String TAG = "YOYOCardUtil";

    private static final String PKG_BRAIN = "com.hihonor.brain";

    private static final String SCENE_SPLIT = "scenebusiness";

    /**
     * Highest type accepted as a bit position; stopping at 30 keeps 1 << type a positive int.
     */
    private static final int MAX_CARD_TYPE = 30;

    /**
     * supportCardDisplayTypes
     *
     * @param cardTypes supported show types
     * @return DisplayTypes mask
     */
    public static int supportCardDisplayTypes(int[] cardTypes) {
        // Null or empty input falls back to mask 1, meaning only type 0 is supported.
        if (cardTypes == null || cardTypes.length == 0) {
            return 1;
        }
        int displayType = 1;
        int index = 0;
        for (int cardType : cardTypes) {
            // Any type outside 0..30 discards the whole mask built so far and returns 1.
            if (cardType < 0 || cardType > MAX_CARD_TYPE) {
                return 1;
            }
            // The first type replaces the default 1, so type 0 is set only when it is listed; {2,
            // 3} gives 4, then 4 | 8 = 12, and {0, 3} gives 1, then 1 | 8 = 9.
            if (index == 0) {
                displayType = 1 << cardType;
            } else {
                displayType = displayType | (1 << cardType);
            }
            ++index;
        }
        return displayType;
    }

    /**
     * whether support scene service
     *
     * @param context context
     * @return whether support scene service
     */
    public static boolean isSupportScene(Context context) {
        if (context == null) {
            LogUtil.err(TAG, "context is null");
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Looks up the package named by PKG_BRAIN; if it is not installed, scene support is
            // reported as false.
            packageInfo = context.getPackageManager().getPackageInfo(PKG_BRAIN, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "getInstalledSplit fail");
            return false;
        }
        if (packageInfo == null) {
            LogUtil.warn(TAG, "get packageInfo is null");
            return false;
        }
        String[] splitNames = packageInfo.splitNames;
        if (splitNames == null || splitNames.length == 0) {
            LogUtil.warn(TAG, "get splitNames is null");
            return false;
        }
        // True only if some installed split is named exactly SCENE_SPLIT, compared
        // case-sensitively.
        for (String str : packageInfo.splitNames) {
            if (SCENE_SPLIT.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the assistant package's ApplicationInfo has bit 1 << 20 set in its
     * privateFlags field, which the code treats as signed with the platform key. The field is read
     * by reflection, so a missing package, a missing field or denied access each log and return
     * false.
     */
    public static boolean checkAssistantPackage(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pack = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pack.getApplicationInfo("com.hihonor.assistant", 0);
            Class<? extends ApplicationInfo> aClass = applicationInfo.getClass();
            Field declaredField = aClass.getDeclaredField("privateFlags");
            if (declaredField != null) {
                declaredField.setAccessible(true);
                int value = declaredField.getInt(applicationInfo);
                final int FLAG_SIGNED_WITH_PLATFORM_KEY = 1 << 20;
                boolean isSignedWithPlatformKey = (value & FLAG_SIGNED_WITH_PLATFORM_KEY) != 0;
                LogUtil.info(TAG, "isSignedWithPlatformKey:" + isSignedWithPlatformKey);
                return isSignedWithPlatformKey;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "assistant not install!");
        } catch (NoSuchFieldException e) {
            LogUtil.err(TAG, "NoSuchFieldException ,privateFlags  not found!");
        } catch (IllegalAccessException e) {
            LogUtil.err(TAG, "method invoke error!");
        }
        return false;
    }

    /**
     * clean content of every non-null card
     *
     * @param cardInfoList highlight cards
     * @return checked cards
     */
    public static ArrayList<CardInfo> cleanCardContent(List<CardInfo> cardInfoList) {
        // Always returns a new list, empty for null or empty input; null entries are skipped, so
        // the result can be shorter than the input.
        ArrayList<CardInfo> newCardInfoList = new ArrayList<CardInfo>();
        if (cardInfoList == null || cardInfoList.isEmpty()) {
            return newCardInfoList;
        }
        for (CardInfo cardInfo : cardInfoList) {
            if (cardInfo == null) {
                LogUtil.warn(TAG, "cleanCardContent cardInfo is null!");
                continue;
            }
            newCardInfoList.add(cleanCardContent(cardInfo));
        }
        return newCardInfoList;
    }

    /**
     * copy only the basic fields of a card
     *
     * @param cardInfo highlight card
     * @return card with basic fields only
     */
    public static CardInfo cleanCardContent(CardInfo cardInfo) {
        // Copies only id, update time, business, business id, detail type, type, session id,
        // exposure duration and extras; display type, display result, uuid, widget fields and
        // title are left out. A null card throws NullPointerException here, which is why the list
        // overload filters nulls first.
        CardInfo newCardInfo = new CardInfo(cardInfo.getUniqueId(), cardInfo.getUpdateTime());
        newCardInfo.setBusiness(cardInfo.getBusiness());
        newCardInfo.setBusinessId(cardInfo.getBusinessId());
        newCardInfo.setDetailType(cardInfo.getDetailType());
        newCardInfo.setType(cardInfo.getType());
        newCardInfo.setSessionId(cardInfo.getSessionId());
        newCardInfo.setExposureDuration(cardInfo.getExposureDuration());
        newCardInfo.setExtras(cardInfo.getExtras());
        return newCardInfo;
    }

    /**
     * get app version code
     *
     * @param context     context
     * @param packageName app package name
     * @return app version code
     */
    public static long getVersionCode(Context context, String packageName) {
        // Returns 0 when the context or package manager is missing, no info comes back, or the
        // package is not found, so 0 stands for an unknown version.
        if (context == null) {
            return 0;
        }
        long versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                LogUtil.err(TAG, "getVersionCode packageManager is null");
                return versionCode;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                LogUtil.err(TAG, "getVersionCode packageInfo is null");
                return versionCode;
            }
            // getLongVersionCode combines the major and minor version codes and needs API level 28
            // or later.
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "getVersionCode NameNotFoundException");
        }
        return versionCode;
    }

    /**
     * get batchId from global settings
     *
     * @param context     context
     * @param systemParam system param
     * @return batchid
     */
    public static String getBatchId(Context context, String systemParam) {
        String batchId = "";
        try {
            // Settings.Global.getString returns null for an unset key, so the result may be null;
            // any exception, including one from a null context, yields an empty string.
            batchId = Settings.Global.getString(context.getContentResolver(), systemParam);
            LogUtil.info(TAG, "getBatchId =" + batchId);
            return batchId;
        } catch (Exception e) {
            LogUtil.err(TAG, "parse setting err");
            return "";
        }
    }

    /**
     * getBatchIdStatus
     *
     * @param context context
     * @return 0 unchanged , 1 changed, -1 illegal
     */
    public static int getBatchIdStatus(Context context) {
        // Seeds the new batch id from the card_batch_no global setting only when CardPool holds
        // neither id, so later calls compare the values already in the pool.
        if (TextUtils.isEmpty(CardPool.getOldBatchId()) && TextUtils.isEmpty(CardPool.getNewBatchId())) {
            CardPool.setNewBatchId(YOYOCardUtil.getBatchId(context, "card_batch_no"));
        }
        String isBrainSupport = CardPool.getBrainSupport();
        String batchId = CardPool.getNewBatchId();
        LogUtil.info(TAG, "getBatchIdStatus batchId \uff1a" + batchId + " ,brainSupport :" + isBrainSupport);
        // A missing batch id or missing brain-support flag reports -1 before any comparison.
        if (TextUtils.isEmpty(batchId) || TextUtils.isEmpty(isBrainSupport)) {
            return -1;
        }
        // Old "a" with new "a" gives 0; old "a" with new "b", or old null with new "b", gives 1.
        if (TextUtils.equals(CardPool.getOldBatchId(), batchId)) {
            return 0;
        }
        return 1;
    }

    /**
     * create transfer card info
     *
     * @param data origin CardInfo
     * @return destination CardInfo
     */
    public static CardInfo createTransferCardInfo(CardInfo data) {
        // Starts from the no-argument constructor; unlike cleanCardContent it keeps display type,
        // display result, uuid, widget class and package and title, but does not copy the session
        // id.
        CardInfo createCardInfo = new CardInfo();
        createCardInfo.setExtras(data.getExtras());
        createCardInfo.setBusiness(data.getBusiness());
        createCardInfo.setBusinessId(data.getBusinessId());
        createCardInfo.setType(data.getType());
        createCardInfo.setDetailType(data.getDetailType());
        createCardInfo.setUpdateTime(data.getUpdateTime());
        createCardInfo.setExposureDuration(data.getExposureDuration());
        createCardInfo.setCardDisplayType(data.getCardDisplayType());
        createCardInfo.setDisplayResult(data.getDisplayResult());
        createCardInfo.setUuid(data.getUuid());
        createCardInfo.setWidgetClass(data.getWidgetClass());
        createCardInfo.setWidgetPackage(data.getWidgetPackage());
        createCardInfo.setTitle(data.getTitle());
        createCardInfo.setUniqueId(data.getUniqueId());
        return createCardInfo;
    }

    /**
     *  Determine whether a trigger is needed
     * @param context context
     * @param cardInfoList card list
     * @return true need trigger
     */
    public static boolean checkIfNeedTrigger(Context context, ArrayList<CardInfo> cardInfoList) {
        if (cardInfoList == null || cardInfoList.isEmpty()) {
            LogUtil.info(TAG, "checkIfNeedTrigger cardInfoList is empty");
            return false;
        }
        // Any caller other than the launcher package named here triggers at once; the checks below
        // apply only inside that launcher.
        if (!TextUtils.equals(context.getPackageName(), "com.hihonor.android.launcher")) {
            return true;
        }
        // More than two cards, or any card whose business is not in PRESET_MAP, triggers without
        // looking at the stored time.
        if (cardInfoList.size() > 2) {
            LogUtil.info(TAG, "checkIfNeedTrigger cardInfoList.size > 2");
            return true;
        }
        for (CardInfo cardInfo: cardInfoList) {
            String business = cardInfo.getBusiness();
            if (!CardMgrSdkConst.PRESET_MAP.contains(business)) {
                LogUtil.info(TAG, "checkIfNeedTrigger card not preset");
                return true;
            }
        }
        // Reads the last trigger time from the cardmgr_service_sp store; a value of 0 is treated
        // as no earlier trigger.
        long triggerTime = SharePreferenceUtil.getLong(context, "cardmgr_service_sp",
            "triggerExposureTime");
        if (triggerTime == 0) {
            LogUtil.info(TAG, "checkIfNeedTrigger triggerTime = 0");
            return true;
        }
        if (!isSameDay(triggerTime)) {
            LogUtil.info(TAG, "checkIfNeedTrigger triggerTime not sameDay");
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // over 4 hour
        if (currentTime - triggerTime > 4 * 60 * 60 * 1000) {
            LogUtil.info(TAG, "checkIfNeedTrigger triggerTime over 4H");
            return true;
        }
        return false;
    }

    /**
     * Compares against local midnight of the current day from the default Calendar, with both
     * bounds exclusive, so a time exactly at midnight counts as not the same day; for midnight T
     * the accepted range is T+1 to T+86,399,999 ms.
     */
    public static boolean isSameDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStartTime = calendar.getTimeInMillis();
        if (time > todayStartTime && time < todayStartTime + 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * whether install this apk
     *
     * @param context     context
     * @param packageName packageName
     * @return whether install target
     */
    public static boolean isInstallApp(Context context, String packageName) {
        LogUtil.debug(TAG, "isInstallApp packageName :" + packageName);
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
            // so those count as installed here.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warn(TAG, "isInstallApp NameNotFoundException");
        }
        return packageInfo != null;
    }

    /**
     * isSupportCurrentType
     *
     * @param cardType card type
     * @param showType card display type
     * @return support or not
     */
    public static boolean isSupportCurrentType(int cardType, int showType) {
        // Tests bit cardType of a mask from supportCardDisplayTypes; type 3 against mask 9 gives 8
        // & 9 = 8, true, and type 2 gives 4 & 9 = 0, false.
        return ((1 << cardType) & showType) != 0;
    }
}

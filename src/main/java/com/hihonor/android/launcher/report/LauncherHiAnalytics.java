/*
 * Sends launcher analytics events through the HiAnalytics SDK in two ways: the static HiAnalytics
 * v2 API, set up by buriedPointInitialize, and a separately built HiAnalyticsInstance used only by
 * the privacy-gated report. The singleton owns a background HandlerThread, and most report methods
 * copy the caller's map and post the work to it, so configuration and sending run off the caller's
 * thread in post order. Each queued report re-runs configuration before onEvent and onReport,
 * because the udid and uuid flags can differ per call while the static API holds one
 * configuration. HaEventData and its Builder collect component and card fields, which
 * reportLinkedHashMapData flattens into a map that leaves out unset values.
 */
package com.hihonor.android.launcher.report;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderParser;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.v2.HiAnalytics;
import com.hihonor.hianalytics.v2.HiAnalyticsConf;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecore.uuid.DeviceUUIDObject;

import java.util.LinkedHashMap;

/**
 * 海云智汇上报使用类Instance
 */
public class LauncherHiAnalytics {
    private static final String TAG = "LauncherHiAnalytics";

    /**
     * String prefix joined to the caller's event ID in reportHosUuidByHa and reportByHa, e.g.
     * "80020101" + "4001" gives "800201014001"; it is concatenated, not added.
     */
    private static final String BUILD_ID = "80020101";

    /**
     * System property key read by getHaUrl; when the property is empty the collect URL comes from
     * R.string.ha_url.
     */
    private static final String INTELLI_HA_ACCESS_URL = "intelli_ha_access_url";

    /**
     * Offset added to numeric event IDs before sending, e.g. event 4038 becomes 990204038.
     */
    public static final int DESKTOP_HA_BASE = 990200000;

    /**
     * Passed to HiAnalyticsInstance.Builder.refresh as the instance tag; the AAID inside the
     * config is the package name instead.
     */
    public static final String AAID = "com_hihonor_android_launcher";

    /**
     * Volatile so that the double-checked locking in getInstance never lets a thread see a partly
     * built instance.
     */
    public static volatile LauncherHiAnalytics sInstance;

    /**
     * Created lazily by initHiAnalytics on the handler thread the first time a privacy report
     * runs; stays null until then, or if the builder returns null.
     */
    public static HiAnalyticsInstance sHiAnalyticsInstance = null;

    /**
     * Bound to the dedicated thread started in the constructor; the thread is never quit, so it
     * lives as long as the process.
     */
    public Handler mHandler;

    /**
     * Resolved once at construction, so later changes to the system property are not picked up.
     */
    public final String mHaUrl;

    /**
     * Runs on whichever thread first calls getInstance; mHaUrl must be assigned before
     * buriedPointInitialize, which reads it for the collect URL.
     */
    public LauncherHiAnalytics() {
        HandlerThread handlerThread = new HandlerThread(LauncherHiAnalytics.class.getSimpleName());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        mHaUrl = getHaUrl(LauncherApplication.getActiveInstance());
        buriedPointInitialize(LauncherApplication.getActiveInstance());
    }

    /**
     * Prefers the system property and falls back to the packaged string resource when the property
     * is null or empty.
     */
    public final String getHaUrl(Context context) {
        String haUrl = SystemPropertiesEx.get(INTELLI_HA_ACCESS_URL);
        Logger.info(TAG, "intelli_ha_access_url is empty? " + TextUtils.isEmpty(haUrl));
        if (TextUtils.isEmpty(haUrl)) {
            haUrl = context.getResources().getString(R.string.ha_url);
        }
        return haUrl;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each building an instance.
     */
    public static LauncherHiAnalytics getInstance() {
        if (sInstance == null) {
            synchronized (LauncherHiAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new LauncherHiAnalytics();
                }
            }
        }
        return sInstance;
    }

    /**
     * All posted tasks run one at a time on the same thread, so reports are configured and sent in
     * the order they were queued.
     */
    public final void runOnHandler(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Uses the service-center HA switch state as the udid flag, and leaves uuid enabled through
     * the two-argument overload.
     */
    public final void buriedPointInitialize(Context context) {
        buriedPointInitialize(context, GetServiceCenterHaSwitch.getInstance().getHaSwitchState());
    }

    public final void buriedPointInitialize(Context context, boolean isUseUdid) {
        buriedPointInitialize(context, isUseUdid, true); //igoreUUID 默认走uuid
    }

    /**
     * Builds a v2 configuration with collect URL slot 0 and the package name as app ID, adds the
     * device UDID only when isUdid is true, then creates the global configuration on first use or
     * refreshes it afterwards.
     */
    public final void buriedPointInitialize(Context context, boolean isUdid, boolean isUseUuid) {
        HiAnalyticsConf.Builder hiAnalyticsConfBuilder = new HiAnalyticsConf.Builder(context);
        hiAnalyticsConfBuilder.setCollectURL(0, mHaUrl);
        hiAnalyticsConfBuilder.setAppID(context.getPackageName());
        hiAnalyticsConfBuilder.setEnableUUID(isUseUuid);
        if (isUdid) {
            hiAnalyticsConfBuilder.setUDID(Build.getUDID());
        }
        // getInitFlag tells whether create has already run; later calls go through refresh(false)
        // so the same global configuration is updated with this call's flags.
        if (!HiAnalytics.getInitFlag()) {
            hiAnalyticsConfBuilder.create();
        } else {
            hiAnalyticsConfBuilder.refresh(false);
        }
    }

    /**
     * Builds the separate instance used by the privacy report, always with the device UDID and the
     * package name as AAID and app ID.
     */
    public final void initHiAnalytics(Context context) {
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setCollectURL(mHaUrl)
                .setAAID(context.getPackageName())
                .setUdid(Build.getUDID())
                .build();
        // refresh may return null; the null case is logged here and checked again by the caller
        // before use.
        sHiAnalyticsInstance = new HiAnalyticsInstance.Builder(context).setOperConf(config).refresh(AAID);
        if (sHiAnalyticsInstance != null) {
            sHiAnalyticsInstance.setAppid(context.getPackageName());
        } else {
            Logger.err(TAG, "point function is invalid");
        }
    }

    /**
     * Runs on the caller's thread; when isSwitchState is true the event is dropped unless the
     * service-center HA switch is on, and false sends it regardless.
     */
    public final void launcherHiAnalytics(String eventId, LinkedHashMap map, boolean isSwitchState) {
        if (isSwitchState && !GetServiceCenterHaSwitch.getInstance().getHaSwitchState()) {
            Logger.info(TAG, "HaSwitchState is false");
            return;
        }
        HiAnalytics.onEvent(eventId, map);
        HiAnalytics.onReport();
    }

    /**
     * Turns the numeric ID into the string form, e.g. 12 becomes "990200012", then uses the string
     * overload.
     */
    public static void reportDataByHa(LinkedHashMap<String, Object> map, int eventId) {
        String eventsId = String.valueOf(eventId + DESKTOP_HA_BASE);
        reportDataByHa(map, eventsId);
    }

    public static void reportDataByHa(LinkedHashMap<String, Object> map, String eventId) {
        // The map is copied before posting so that changes the caller makes afterwards do not
        // reach the queued report; a null map becomes an empty one.
        LinkedHashMap<String, Object> lMap = new LinkedHashMap<>();
        if (map != null) {
            lMap.putAll(map);
        }
        getInstance().runOnHandler(() -> {
            // Checked on the handler thread at run time, so a report queued before the application
            // instance exists is silently dropped.
            if (LauncherApplication.getActiveInstance() == null) {
                return;
            }
            // Reconfigures right before sending, because another queued report may have left
            // different udid or uuid settings in place.
            getInstance().buriedPointInitialize(LauncherApplication.getActiveInstance());
            getInstance().launcherHiAnalytics(eventId, lMap, true);
        });
    }

    /**
     * Sends only when isPrivacy is true and the user has agreed to the service privacy terms,
     * using the separate HiAnalyticsInstance rather than the static API.
     */
    public static void reportDataByHa(String eventId, LinkedHashMap<String, String> map, boolean isPrivacy) {
        LinkedHashMap<String, String> lMap = new LinkedHashMap<>();
        if (map != null) {
            lMap.putAll(map);
        }
        getInstance().runOnHandler(() -> {
            if (isPrivacy) {
                LauncherApplication app = LauncherApplication.getActiveInstance();
                if (!RecommendCardManager.isServicePrivacyAgree(app)) {
                    return;
                }
                // Lazy creation happens here on the handler thread, so it is serialized with other
                // reports; the second null check covers a failed build.
                if (sHiAnalyticsInstance == null) {
                    getInstance().initHiAnalytics(app);
                }
                if (sHiAnalyticsInstance == null) {
                    Logger.err(TAG, "Can't get hianalytics instance,data reporting failed");
                    return;
                }
                sHiAnalyticsInstance.onEvent(eventId, lMap);
                sHiAnalyticsInstance.onReport(0);
            }
        });
    }

    /**
     * Adds DESKTOP_HA_BASE, then uses the posting reportHa overload with udid enabled; nothing is
     * sent when no application instance exists.
     */
    public void reportYOYOSuggestionByHa(int reportEventId, LinkedHashMap<String, String> map) {
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }
        reportHa(LauncherApplication.getActiveInstance(), map,
                String.valueOf(reportEventId + DESKTOP_HA_BASE), true);
    }

    /**
     * 上报HOS的HA事件
     *
     * @param reportEventId 上报的事件ID
     * @param map 上报字段
     */
    public void reportHosUuidByHa(String reportEventId, LinkedHashMap<String, String> map) {
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }
        // Everything after the posting, including the uuid support check, runs on the handler
        // thread.
        runOnHandler(() -> {
            DeviceUUIDObject deviceUUID = DeviceUUIDObject.INSTANCE;
            if (deviceUUID.isSupportHosUuid(LauncherApplication.getActiveInstance())) {
                // Writes hos_uuid into the caller's own map, not into a copy, before handing it to
                // reportHa, which copies it.
                map.put("hos_uuid", deviceUUID.getHosUuid(LauncherApplication.getActiveInstance()));
                // With a HOS uuid present both udid and uuid are turned off; without one, the else
                // branch turns uuid back on.
                reportHa(LauncherApplication.getActiveInstance(), map, BUILD_ID + reportEventId, false, false);
                Logger.info(TAG, "reportbyHA with hos_uuid");
            }else {
                reportHa(LauncherApplication.getActiveInstance(), map, BUILD_ID + reportEventId, false, true);
                Logger.info(TAG, "reportbyHA with uuid");
            }
        });
    }

    /**
     * HA上报
     *
     * @param context 上下文
     * @param map 上报字段
     * @param reportEventId 上报事件ID
     * @param isUdidInfo 是否上报udid
     */
    public void reportHa(Context context, LinkedHashMap<String, String> map, String reportEventId, boolean isUdidInfo) {
        // Copied before posting so that the queued event sees the map as it was at call time.
        LinkedHashMap<String, String> lMap = new LinkedHashMap<>();
        if (map != null) {
            lMap.putAll(map);
        }
        runOnHandler(() -> {
            // Goes through the two-argument overload, so uuid stays enabled and only the udid flag
            // follows the caller.
            getInstance().buriedPointInitialize(context, isUdidInfo);
            HiAnalytics.onEvent(reportEventId, lMap);
            HiAnalytics.onReport();
        });
    }

    /**
     * HA上报
     *
     * @param context 上下文
     * @param map 上报字段
     * @param reportEventId 上报事件ID
     * @param isUdidInfo 是否上报udid
     * @param isUuid 是否启用uuid
     */
    public void reportHa(Context context, LinkedHashMap<String, String> map,
            String reportEventId, boolean isUdidInfo, boolean isUuid) {
        // Unlike the four-argument overload this runs synchronously on the calling thread; the
        // callers in this class invoke it from tasks already on the handler thread.
        LinkedHashMap<String, String> lMap = new LinkedHashMap<>();
        if (map != null) {
            lMap.putAll(map);
        }
        getInstance().buriedPointInitialize(context, isUdidInfo, isUuid);
        HiAnalytics.onEvent(reportEventId, lMap);
        HiAnalytics.onReport();
    }

    /**
     * Flattens an event into a map with keys in a fixed insertion order, adding only the fields
     * that are set: strings must be non-empty, method and reason must differ from -1, and
     * locationDrag must hold exactly two entries.
     */
    public static LinkedHashMap<String, Object> reportLinkedHashMapData(HaEventData haEventData) {
        LinkedHashMap<String, Object> lMap = new LinkedHashMap<>();
        if (haEventData.getComponentName() != null) {
            lMap.put("packageName", haEventData.getComponentName().getPackageName());
            lMap.put("className", haEventData.getComponentName().getClassName());
        }
        if (!TextUtils.isEmpty(haEventData.getTime())) {
            lMap.put("time", haEventData.getTime());
        }
        if (!TextUtils.isEmpty(haEventData.getOrigin())) {
            lMap.put("origin", haEventData.getOrigin());
        }
        // Method and reason are stored as Integer values while the other fields are strings, which
        // is why the map's value type is Object.
        if (haEventData.getMethod() != -1) {
            lMap.put("method", haEventData.getMethod());
        }
        if (!TextUtils.isEmpty(haEventData.getLocation())) {
            lMap.put("location", haEventData.getLocation());
        }
        if (!TextUtils.isEmpty(haEventData.getResults())) {
            lMap.put("results", haEventData.getResults());
        }
        if (!TextUtils.isEmpty(haEventData.getCardId())) {
            lMap.put("cardId", haEventData.getCardId());
        }
        // Entry 0 is recorded as the drag start and entry 1 as the drag end; arrays of any other
        // length are ignored.
        if (haEventData.getLocationDrag() != null && haEventData.getLocationDrag().length == 2) {
            lMap.put("locationStartDrag", haEventData.getLocationDrag()[0]);
            lMap.put("locationEndDrag", haEventData.getLocationDrag()[1]);
        }
        if (haEventData.getReason() != -1) {
            lMap.put("reason", haEventData.getReason());
        }
        if (!TextUtils.isEmpty(haEventData.getCardName())) {
            lMap.put("cardName", haEventData.getCardName());
        }
        if (!TextUtils.isEmpty(haEventData.getCardSize())) {
            lMap.put("cardSize", haEventData.getCardSize());
        }
        if (!TextUtils.isEmpty(haEventData.getCardServiceId())) {
            lMap.put("serviceId", haEventData.getCardServiceId());
        }
        if (!TextUtils.isEmpty(haEventData.getCardServiceName())) {
            lMap.put("serviceName", haEventData.getCardServiceName());
        }
        if (!TextUtils.isEmpty(haEventData.getCurrentPage())) {
            lMap.put("currentPage", haEventData.getCurrentPage());
        }
        return lMap;
    }

    /**
     * Returns null when either argument is null; otherwise fills card fields from a service card
     * if present, otherwise from a widget card provider, and returns the same builder it was
     * given.
     */
    public static HaEventData.Builder getBuilder(HaEventData.Builder builder, CardstyleItemInfo cardStyleItemInfo) {
        if (builder == null || cardStyleItemInfo == null) {
            return null;
        }
        if (cardStyleItemInfo.getServiceCardInfo() != null) {
            ServiceCardInfo serviceCardInfo = cardStyleItemInfo.getServiceCardInfo();
            if (serviceCardInfo.getCard() != null) {
                CardInfo cardInfo = serviceCardInfo.getCard();
                builder.addCardId(cardInfo.getCardId());
                builder.addCardName(cardInfo.getName());
                builder.addCardSize(cardInfo.getSize());
            }
            builder.addServiceId(serviceCardInfo.getServiceId());
            builder.addServiceName(serviceCardInfo.getServiceName());
        } else if (cardStyleItemInfo.getWidgetCardProviderInfo() != null) {
            WidgetCardProviderInfo providerInfo = cardStyleItemInfo.getWidgetCardProviderInfo();
            // Widget cards have no separate card ID, so the item's numeric ID is used in string
            // form.
            builder.addCardId(String.valueOf(cardStyleItemInfo.getId()));
            builder.addCardSize(WidgetCardProviderParser.getCardSize(providerInfo.getCardSize()));
            builder.addCardName(cardStyleItemInfo.getAppName());
        } else {
            Logger.warn("Builder getBuilder: cardStyleItemInfo`s data is error");
        }
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getWorkspace() != null) {
            // The workspace page index starts at 0, so 1 is added; page index 2 is reported as
            // "3".
            builder.addCurrentPage(String.valueOf(Launcher.getLauncher().getWorkspace().getCurrentPage() + 1));
        }
        return builder;
    }

    /**
     * HA上报
     * @param reportEventId 上报事件ID
     * @param map 对应字段
     */
    public void reportByHa(String reportEventId, LinkedHashMap<String, String> map) {
        // Both gates are checked on the caller's thread; reportHa then runs on the handler thread
        // with udid on and uuid off.
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }
        if (!CardReporter.getInstance().isYOYOSuggestionHaEnabled()) {
            Logger.info(TAG, "reportByHa Ha not enabled");
            return;
        }
        runOnHandler(() -> {
            reportHa(LauncherApplication.getActiveInstance(), map, BUILD_ID + reportEventId, true, false);
            Logger.info(TAG, "reportRestoreByHa");
        });
    }

    /**
     * 申请上报Ha的bean类
     */
    public static class HaEventData {
        public ComponentName componentName;

        public String time;

        public String origin;

        /**
         * -1 marks the method as unset, so reportLinkedHashMapData leaves it out.
         */
        public int method = -1;

        public String results;

        public String location;

        public String cardId;

        /**
         * Expected to hold two entries, drag start and drag end; other lengths are ignored by the
         * readers in this package.
         */
        public String[] locationDrag;

        /**
         * -1 marks the reason as unset, as with method.
         */
        public int reason = -1;

        public String cardName;

        public String cardSize;

        public String serviceId;

        public String serviceName;

        public String currentPage;

        public String[] getLocationDrag() {
            return locationDrag;
        }

        public ComponentName getComponentName() {
            return componentName;
        }

        public String getTime() {
            return time;
        }

        public String getOrigin() {
            return origin;
        }

        public int getMethod() {
            return method;
        }

        public String getResults() {
            return results;
        }

        public String getLocation() {
            return location;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardName() {
            return cardName;
        }

        public String getCardSize() {
            return cardSize;
        }

        public String getCardServiceId() {
            return serviceId;
        }

        public String getCardServiceName() {
            return serviceName;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public int getReason() {
            return reason;
        }

        /**
         * build returns the same object the setters write to, so add calls made after build still
         * change the built event.
         */
        public static class Builder {
            public HaEventData haEventData;

            /**
             * The component name may be null; reportLinkedHashMapData then omits packageName and
             * className.
             */
            public Builder(ComponentName componentName) {
                haEventData = new HaEventData();
                haEventData.componentName = componentName;
            }

            /**
             * 上报来源
             *
             * @param origin 来源
             * @return Builder
             */
            public Builder addOrigin(String origin) {
                haEventData.origin = origin;
                return this;
            }

            /**
             * 上报行为方法编号
             *
             * @param method 行为方法编号
             * @return Builder
             */
            public Builder addMethod(int method) {
                haEventData.method = method;
                return this;
            }

            /**
             * 上报执行结果
             *
             * @param results 执行结果
             * @return Builder
             */
            public Builder addResults(String results) {
                haEventData.results = results;
                return this;
            }

            /**
             * 上报原因编号
             *
             * @param reason 原因编号
             * @return Builder
             */
            public Builder addReason(int reason) {
                haEventData.reason = reason;
                return this;
            }

            /**
             * 上报卡片所在位置
             *
             * @param location 卡片所在的值
             * @return Builder
             */
            public Builder addLocation(String location) {
                haEventData.location = location;
                return this;
            }

            /**
             * 上报卡片的CardId
             *
             * @param cardId 卡片的CardId
             * @return Builder
             */
            public Builder addCardId(String cardId) {
                haEventData.cardId = cardId;
                return this;
            }

            /**
             * 上报申请上报的行为操作的时间
             *
             * @param time 申请上报的行为操作的时间
             * @return Builder
             */
            public Builder addTime(String time) {
                haEventData.time = time;
                return this;
            }

            /**
             * 上报卡片拖动的起始行列位置数组
             *
             * @param locations 卡片拖动的起始行列位置数组
             * @return Builder
             */
            public Builder addLocationDrag(String[] locations) {
                haEventData.locationDrag = locations;
                return this;
            }

            /**
             * 上报卡片名称
             *
             * @param cardName 卡片名称
             * @return Builder
             */
            public Builder addCardName(String cardName) {
                haEventData.cardName = cardName;
                return this;
            }

            /**
             * 上报卡片尺寸
             *
             * @param cardSize 卡片尺寸
             * @return Builder
             */
            public Builder addCardSize(String cardSize) {
                haEventData.cardSize = cardSize;
                return this;
            }

            /**
             * 上报卡片对应serviceId
             *
             * @param serviceId 卡片对应serviceId
             * @return Builder
             */
            public Builder addServiceId(String serviceId) {
                haEventData.serviceId = serviceId;
                return this;
            }

            /**
             * 上报卡片对应服务Name
             *
             * @param serviceName 卡片对应服务Name
             * @return Builder
             */
            public Builder addServiceName(String serviceName) {
                haEventData.serviceName = serviceName;
                return this;
            }

            /**
             * 上报卡片当前页
             *
             * @param currentPage 卡片当前页
             * @return Builder
             */
            public Builder addCurrentPage(String currentPage) {
                haEventData.currentPage = currentPage;
                return this;
            }

            public HaEventData build() {
                return haEventData;
            }
        }
    }
}

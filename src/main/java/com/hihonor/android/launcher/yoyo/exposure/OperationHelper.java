/*
 * Builds exposure reports for suggested apps, operation cards, home-screen widgets and service
 * cards, and returns each as a Runnable for the caller to run later. Every handle*Event method
 * first asks isSupportUniformEvent whether the brain package declares uniform-event support. If it
 * does, the reports are packed as JSON under a "data" key for mTrigBrainService. If it does not,
 * performNonNormalization passes the raw list to the SDK's recommend service under a business name
 * for that kind of report. The support answer lives in the static SUPPORT_UNIFORM_EVENT and
 * sLastCheckTime, is shared by all callers and is refreshed after a day.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.assistant.cardmgrsdk.YOYOCardMgr;
import com.hihonor.assistant.cardmgrsdk.model.promote.FeedbackOpParams;
import com.hihonor.assistant.cardmgrsdk.model.promote.SceneFeedbackParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 运营位卡片上报
 */
public class OperationHelper {
    /**
     * Tri-state support cache: -1 means not looked up yet, 1 means supported and 0 means not
     * supported; only isSupportUniformEvent writes it.
     */
    public static final AtomicInteger SUPPORT_UNIFORM_EVENT = new AtomicInteger(-1);

    /**
     * One day in milliseconds (86,400,000), which fits in an int.
     */
    private static final int TIME_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * Time of the last support lookup; volatile so threads that skip the lock still read the
     * latest value.
     */
    public static volatile long sLastCheckTime = 0L;

    /**
     * Built with the active application when the singleton is first created, so that instance must
     * exist by the first getInstance call.
     */
    public final CardTrigBrainService mTrigBrainService
        = new CardTrigBrainService(LauncherApplication.getActiveInstance());

    /**
     * Holder class: the JVM creates INSTANCE lazily and thread-safely the first time getInstance
     * touches Singleton.
     */
    public static final class Singleton {
        public static final OperationHelper INSTANCE = new OperationHelper();
    }

    public static OperationHelper getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * With uniform-event support, assembleAppExpoParams merges the whole list into one entry sent
     * under the operation-event action; without it, the unmerged list goes to the recommend
     * service as "app_expose". A null return (non-list or empty obj) means nothing is sent.
     */
    public Runnable handleAppEvent(@NonNull Message msg) {
        if (!(msg.obj instanceof List)) {
            return null;
        }
        List<SceneFeedbackParams> params = (List<SceneFeedbackParams>) msg.obj;
        if (params.isEmpty()) {
            return null;
        }
        if (isSupportUniformEvent()) {
            Map<String, Object> brainParams = assembleAppExpoParams(params);
            if (brainParams == null) {
                return null;
            }
            return () -> mTrigBrainService.execTriggerWithoutCallback(
                    "com.hihonor.assistant.APPRECO_ITEM_OPERATION_EVENT", "", brainParams);
        } else {
            return performNonNormalization("app_expose", params);
        }
    }

    /**
     * Wraps the single merged entry in a one-element list and serialises it under "data"; null or
     * empty input gives null.
     */
    public static Map<String, Object> assembleAppExpoParams(List<SceneFeedbackParams> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        List<Object> paramsList = new ArrayList<>();

        SceneFeedbackParams algoAppsExpoParams = mergeAlgoAppsExpo(params);
        paramsList.add(algoAppsExpoParams);

        Map<String, Object> expoEventParams = new HashMap<>();
        expoEventParams.put("data", JsonUtil.listToJson(paramsList));
        return expoEventParams;
    }

    @SuppressLint("WrongConstant")
    public static SceneFeedbackParams mergeAlgoAppsExpo(List<SceneFeedbackParams> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        SceneFeedbackParams.Builder paramsBuilder = new SceneFeedbackParams.Builder()
                .setFeedbackType("card_operator");
        FeedbackOpParams.Builder opBuilder = new FeedbackOpParams.Builder()
                .setOpType("card_op_exposure");
        paramsBuilder.setFeedbackParam(opBuilder.build());

        Map<String, Object> commonParamsMap = new HashMap<>();
        Set<String> screenIndexSet = new HashSet<>();
        List<Object> appExposeList = new ArrayList<>();
        long exposureCount = 0;
        long duration = 0L;
        for (SceneFeedbackParams param : params) {
            Map<String, Object> paramsMap = param.getParams();
            if (paramsMap == null
                    || !(paramsMap.get("commonParams") instanceof Map)) {
                continue;
            }
            Map<String, Object> commonParams = (Map<String, Object>) paramsMap.get("commonParams");
            if (commonParams == null || commonParams.size() == 0) {
                continue;
            }
            appExposeList.add(commonParams);
            // An index containing ";" is split and every part is added; a plain index is added
            // unless it is the "unknown" placeholder used when the key is absent.
            Object screenIndex = commonParams.getOrDefault("screenIndex", "unknown");
            if (screenIndex instanceof String) {
                String index = (String) screenIndex;
                if (index.contains(";")) {
                    screenIndexSet.addAll(Arrays.asList(index.split(";")));
                } else if (!TextUtils.equals(index, "unknown")) {
                    screenIndexSet.add(index);
                }
            }
            Object exposureDuration = commonParams.getOrDefault("exposureDuration", "0");
            if (exposureDuration instanceof String) {
                // Non-string or unparsable values count as 0 through getLong, so they never lower
                // the running maximum.
                duration = Math.max(getLong((String) exposureDuration, 0L), duration);
            }
            Object aCount = commonParams.getOrDefault("exposureCount", "0");
            if (aCount instanceof String) {
                exposureCount = Math.max(getLong((String) aCount, 0L), exposureCount);
            }
        }
        commonParamsMap.put("screenIndex", String.join(";", screenIndexSet));
        commonParamsMap.put("exposureDuration", String.valueOf(duration));
        commonParamsMap.put("exposureCount", String.valueOf(exposureCount));
        commonParamsMap.put("appExposeList", appExposeList);
        commonParamsMap.put("business", "appSuggestion");
        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("business", "appSuggestion");
        Map<String, Object> extendMap = new HashMap<>();
        extendMap.put("reportHAComcLizeContent", bizMap);
        commonParamsMap.put("bizExtend", extendMap);

        commonParamsMap.put("cardSize", "11");
        commonParamsMap.put("itemType", "2");
        paramsBuilder.setCommonParams(commonParamsMap);
        return paramsBuilder.build();
    }

    /**
     * 上报卡片和自研服务卡片曝光, 参数: List<Map<String>>
     */
    public Runnable handleWidgetAndSelfDevCardsEvent(@NonNull Message msg) {
        // For any non-empty list, the assembled map is non-null, so the "widgetExpose"
        // recommend-service path is taken only when uniform events are unsupported.
        if (!(msg.obj instanceof List)) {
            return null;
        }
        List<Map<String, Object>> widgetsParams = (List<Map<String, Object>>) msg.obj;
        if (widgetsParams.isEmpty()) {
            return null;
        }
        if (isSupportUniformEvent()) {
            Map<String, Object> brainParams = assembleWidgetAndSelfDevCardsExpoParams(widgetsParams);
            if (brainParams != null) {
                return () -> mTrigBrainService.execTriggerWithoutCallback(
                        "com.hihonor.assistant.APPRECO_ITEM_OPERATION_EVENT", "", brainParams);
            }
        }
        return performNonNormalization("widgetExpose", widgetsParams);
    }

    /**
     * Maps carrying only serviceId are treated as service cards and maps carrying only
     * widgetPageId as widgets; maps with both ids or neither are dropped. The merged widget entry
     * comes first, followed by one entry per service card. If every map is dropped, "data" holds
     * the JSON of an empty list rather than null.
     */
    @SuppressLint("WrongConstant")
    public static Map<String, Object> assembleWidgetAndSelfDevCardsExpoParams(
            List<Map<String, Object>> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> selfDevList = new ArrayList<>();
        List<Map<String, Object>> widgetList = new ArrayList<>();
        for (Map<String, Object> map : data) {
            if (map == null) {
                continue;
            }
            Object serviceId = map.get("serviceId");
            Object widgetPageId = map.get("widgetPageId");
            if (serviceId != null && widgetPageId == null) {
                selfDevList.add(map);
            } else if (widgetPageId != null && serviceId == null) {
                widgetList.add(map);
            }
        }

        List<Object> resultList = new ArrayList<>();
        // 自研服务卡片
        List<SceneFeedbackParams> selfDevCardParams = transformSelfDevCardsParams(selfDevList);
        // 桌面小组件卡片
        SceneFeedbackParams widgetsParams = mergeWidgetsParams(widgetList);
        if (widgetsParams != null) {
            resultList.add(widgetsParams);
        }
        if (selfDevCardParams != null && !selfDevCardParams.isEmpty()) {
            resultList.addAll(selfDevCardParams);
        }
        Map<String, Object> exposeMap = new HashMap<>();
        exposeMap.put("data", JsonUtil.listToJson(resultList));
        return exposeMap;
    }

    /**
     * Each service-card map is wrapped unchanged as its own card_operator / card_op_exposure
     * feedback, so n non-null maps give n entries.
     */
    public static List<SceneFeedbackParams> transformSelfDevCardsParams(
            List<Map<String, Object>> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<SceneFeedbackParams> params = new ArrayList<>();
        for (Map<String, Object> map : data) {
            if (map == null) {
                continue;
            }
            SceneFeedbackParams.Builder builder = new SceneFeedbackParams.Builder()
                    .setFeedbackType("card_operator");
            FeedbackOpParams.Builder opBuilder = new FeedbackOpParams.Builder()
                    .setOpType("card_op_exposure");
            builder.setFeedbackParam(opBuilder.build());
            builder.setCommonParams(map);
            SceneFeedbackParams feedbackParam = builder.build();
            params.add(feedbackParam);
        }
        return params;
    }

    @SuppressLint("WrongConstant")
    public static SceneFeedbackParams mergeWidgetsParams(List<Map<String, Object>> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        SceneFeedbackParams.Builder paramsBuilder = new SceneFeedbackParams.Builder()
                .setFeedbackType("card_operator");
        FeedbackOpParams.Builder opBuilder = new FeedbackOpParams.Builder()
                .setOpType("widget_op_exposure");
        paramsBuilder.setFeedbackParam(opBuilder.build());

        Map<String, Object> commonParamsMap = new HashMap<>();
        Set<String> screenIndexSet = new HashSet<>();
        List<String> channelIDList = new ArrayList<>();
        List<String> expoPvList = new ArrayList<>();
        List<String> expoDurationList = new ArrayList<>();

        long exposureCount = 0L;
        long exposureDuration = 0L;
        boolean pageIdValid = false;
        boolean durationValid = false;
        boolean countValid = false;
        for (Map<String, Object> map : data) {
            if (map == null) {
                continue;
            }
            Object screenIndex = map.getOrDefault("widgetPageId", 0);
            pageIdValid = screenIndex instanceof Integer;
            if (pageIdValid) {
                screenIndexSet.add(String.valueOf(screenIndex));
            }

            Object exposureDurationObj = map.getOrDefault("exposureDuration", "0");
            durationValid = exposureDurationObj instanceof String;
            if (durationValid) {
                exposureDuration += getLong((String) exposureDurationObj, 0L);
            }

            Object aCount = map.getOrDefault("exposureCount", "0");
            countValid = aCount instanceof String;
            if (countValid) {
                exposureCount += getLong((String) aCount, 0L);
            }

            Object channelIDObj = map.getOrDefault("channelID", "");
            if (channelIDObj instanceof String && !TextUtils.isEmpty((String) channelIDObj)) {
                channelIDList.add((String) channelIDObj);
            }

            // The validity flags are reset for each map. A missing count or duration reads as "0",
            // so it still gives a pair such as "1:0". The raw strings are written here, so an
            // unparsable count appears as-is while adding 0 to the total.
            if (pageIdValid && countValid && durationValid) {
                expoPvList.add(screenIndex + ":" + aCount);
                expoDurationList.add(screenIndex + ":" + exposureDurationObj);
            }
        }
        commonParamsMap.put("screenIndex", String.join(";", screenIndexSet));
        commonParamsMap.put("exposureDuration", String.valueOf(exposureDuration));
        commonParamsMap.put("exposureCount", String.valueOf(exposureCount));
        // List.toString gives the bracketed form, e.g. "[a, b]", or "[]" when no channel was
        // found.
        commonParamsMap.put("channelID", channelIDList.toString());
        Map<String, Object> expoInfoMap = new HashMap<>();
        expoInfoMap.put("expo_pv", String.join(",", expoPvList));
        expoInfoMap.put("expo_duration", String.join(",", expoDurationList));
        JsonUtil.beanToJson(expoInfoMap).ifPresent(v -> commonParamsMap.put("expo_info", v));
        paramsBuilder.setCommonParams(commonParamsMap);
        return paramsBuilder.build();
    }

    /**
     * Logs the size and each entry's sceneNo. It then sends the list unchanged through
     * assembleExpoParams or, without support, to the recommend service as "sence_opreate".
     * Non-ArrayList or empty input gives null.
     */
    public Runnable handleServiceCardEvent(@NonNull Message msg) {
        if (!(msg.obj instanceof ArrayList)) {
            return null;
        }
        List<SceneFeedbackParams> data = (List<SceneFeedbackParams>) msg.obj;
        if (data != null && !data.isEmpty()) {
            Logger.info("OperationHelper", "expo report size: "
                    + data.size() + ", data sceneId: "
                    + data.stream()
                    .map(d -> d.getParams().getOrDefault("sceneNo", ""))
                    .collect(Collectors.toList()));
            if (isSupportUniformEvent()) {
                Map<String, Object> expoParams = assembleExpoParams(data);
                if (expoParams != null) {
                    return () -> mTrigBrainService.execTriggerWithoutCallback(
                            "com.hihonor.assistant.APPRECO_ITEM_OPERATION_EVENT", "", expoParams);
                }
            }
            return performNonNormalization("sence_opreate", data);
        }
        return null;
    }

    public static Map<String, Object> assembleExpoParams(List<SceneFeedbackParams> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        Map<String, Object> brainParams = new HashMap<>();
        brainParams.put("data", JsonUtil.listToJson(data));
        return brainParams;
    }

    /**
     * The recommend service is looked up only when the Runnable runs, and nothing happens if the
     * SDK returns none.
     */
    public final Runnable performNonNormalization(String business, List<?> params) {
        return params == null || params.isEmpty()
                ? null
                : () -> YOYOCardMgr.getInstance().getRecommendService()
                .ifPresent(it -> it.handleBusiness(business, (List<Map<String, Object>>) params, ""));
    }

    /**
     * Double-checked lookup: the unlocked test avoids the lock while the answer is fresh, and the
     * second test under the class lock keeps concurrent callers from repeating one refresh. A
     * failed lookup stores 0, so uniform events stay off until the next daily check.
     */
    public static boolean isSupportUniformEvent() {
        if (isNeedLookupBrainSupportStatus()) {
            synchronized (OperationHelper.class) {
                if (isNeedLookupBrainSupportStatus()) {
                    boolean isSupport = isBrainSupportUniformEvent();
                    sLastCheckTime = System.currentTimeMillis();
                    // The result is stored on every lookup, so the daily refresh replaces the
                    // earlier answer.
                    SUPPORT_UNIFORM_EVENT.set(isSupport ? 1 : 0);
                }
            }
        }
        return SUPPORT_UNIFORM_EVENT.get() == 1;
    }

    /**
     * Example: a lookup made at time t is reused until t + 86,400,000 ms, and the first call after
     * that looks up again.
     */
    public static boolean isNeedLookupBrainSupportStatus() {
        return SUPPORT_UNIFORM_EVENT.get() == -1
                || (System.currentTimeMillis() - sLastCheckTime) > TIME_INTERVAL;
    }

    /**
     * Support means the integer meta-data key support_uniform_event in the brain package's
     * manifest equals exactly 1. A missing package manager, package, ApplicationInfo or meta-data
     * bundle gives false, and so does an absent key, which reads as -1.
     */
    public static boolean isBrainSupportUniformEvent() {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        PackageManager manager = launcherApplication.getPackageManager();
        if (manager == null) {
            Logger.err("OperationHelper", "isSupportUniform packageManager is null");
            return false;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = manager.getApplicationInfo("com.hihonor.brain", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err("OperationHelper", "isSupportUniform applicationInfo error");
            return false;
        }
        if (applicationInfo == null) {
            Logger.err("OperationHelper", "isSupportUniform applicationInfo is null");
            return false;
        }
        BaseBundle bundle = applicationInfo.metaData;
        if (bundle == null) {
            Logger.err("OperationHelper", "isSupportUniform metaData is null");
            return false;
        }
        int isSupport = bundle.getInt("support_uniform_event", -1);
        Logger.info("OperationHelper", "isSupportUniform:" + isSupport);
        return isSupport == 1;
    }

    /**
     * Parses trimmed decimal text. Null or empty input returns defaultValue, and so does
     * unparsable input, which is also logged. Example: " 42 " gives 42, while "4.2" gives
     * defaultValue.
     */
    public static long getLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            Logger.err("OperationHelper", "Long.parseLong Exception");
            return defaultValue;
        }
    }
}

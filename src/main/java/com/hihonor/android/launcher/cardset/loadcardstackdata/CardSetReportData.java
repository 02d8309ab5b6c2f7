/*
 * Builds analytics payloads for the card set's loading, exposure, click and failure events, and
 * hands them to the operation SDK off the calling thread. There are two dispatch paths. Gson
 * JsonObject payloads are wrapped in a CommonReport and passed through commonEvent to HosGlobal.
 * Bundle payloads go through recordSpecialEvent to the OperationResource they describe. Exposure,
 * click and visibility reports first pass checkInit, which checks the privacy switch and lazily
 * initializes the SDK. The only shared state is the singleton's touch-down and touch-up fields,
 * which must be set before reportCardClickEvent reads them through constructCustomData.
 */
package com.hihonor.android.launcher.cardset.loadcardstackdata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.google.gson.JsonObject;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.model.LinkInfoResult;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.hos.api.operation.model.CommonReport;
import com.hihonor.hos.api.operation.model.GroupResourceModel;
import com.hihonor.hos.api.operation.views.model.ExposureData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Every report method is static and keeps no state, except constructCustomData and
 * reportCardClickEvent, which read the gesture fields of the instance they are called on.
 */
public class CardSetReportData {
    /**
     * Used as media_pkg only in constructCustomData; the static click reporters write the same
     * text as a literal.
     */
    private static final String DEFAULT_APP_NAME = "com.hihonor.android.launcher";

    /**
     * Node ID for every "reportErrorCause" CommonReport built in this class.
     */
    private static final String NODE_ID_FAIL = "5";

    /**
     * Shared by the card-set visibility report and the booth-config report.
     */
    private static final String NODE_ID_MANUAL_REQUEST = "7";

    /**
     * Shared by the request and receive reports, so both ends of one load carry the same node ID
     * and can be paired by requestId.
     */
    private static final String NODE_ID_PUSH = "6";

    /**
     * Node ID for start exposure; the matching end-exposure report passes the literal "0" instead
     * of a constant.
     */
    private static final String NODE_ID_START_EXPOSURE = "-1";

    /**
     * Used as a JSON key in two payloads: the visibility report and the customData built in
     * prepareExposureResource.
     */
    private static final String RS_CARD_SET_VISIBLE = "RS_CARD_SET_VISIBLE";

    private static final String TAG = "CardSetReportData";

    /**
     * Time of the touch-down; constructCustomData subtracts it from upEventTime to get
     * eventDuration.
     */
    public long downEventTime;

    /**
     * Touch-down X, written to customData as startX.
     */
    public float downX;

    /**
     * Touch-down Y, written to customData as startY.
     */
    public float downY;

    /**
     * Time of the touch-up; if it was never set it stays 0, and eventDuration comes out negative.
     */
    public long upEventTime;

    /**
     * Touch-up X, written to customData as endX.
     */
    public float upX;

    /**
     * Touch-up Y, written to customData as endY.
     */
    public float upY;

    /**
     * Extra event types seen during the gesture; written as otherEventTypeList only when the list
     * is not empty.
     */
    public List<Integer> otherEventList = new ArrayList<>();

    /**
     * Holder idiom: the JVM initializes this nested class, and so the instance, on the first
     * getInstance call and does it thread-safely without locking.
     */
    public static final class Holder {
        public static final CardSetReportData INSTANCE = new CardSetReportData();
    }

    /**
     * Gesture setters and reportCardClickEvent must run on this same instance for the click
     * payload to carry the recorded gesture.
     */
    public static CardSetReportData getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns versionName of the running package, or null if no active application context exists
     * or the lookup fails. Callers pass that null straight to addProperty.
     */
    public static String getLauncherVersion() {
        Context context = LauncherApplication.getActiveInstance();
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Flags 0 asks for no extra package details; only versionName is read.
                return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info(TAG, "it is err PackageManager.NameNotFoundException: " + e);
                return null;
            }
        }
        return null;
    }

    /**
     * Gate used by the exposure, click and visibility reports. The privacy switch is checked
     * first, so while it is off the SDK is never initialized here. The method returns true right
     * after calling init without checking its outcome, and returns false only when the switch is
     * off or there is no context.
     */
    public static boolean checkInit() {
        // The switch is read a second time only to put its value in the log line.
        if (!CardSetUtils.getsLastServiceCenterPrivacy()) {
            Logger.info(TAG, " checkInit, ServiceCenterHaSwitch = " + CardSetUtils.getsLastServiceCenterPrivacy() + ", return false");
            return false;
        }
        if (HosGlobal.INSTANCE.checkInit()) {
            Logger.info(TAG, " checkInit , sdk already init , return true");
            return true;
        }
        if (LauncherApplication.getActiveInstance() != null) {
            HosGlobal.INSTANCE.init(LauncherApplication.getActiveInstance());
            Logger.info(TAG, " checkInit , return true");
            return true;
        }
        Logger.info(TAG, " context = null , can not init sdk , return false");
        return false;
    }

    /**
     * Does not call checkInit, so it is queued whatever the privacy switch says. The booth ID is
     * read at call time as spaceCode, and requestId links this report with the receive and failure
     * reports of the same load.
     */
    public static void reportRequestLoadResource(String requestId) {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        cardSetRequestResult.addProperty("requestId", requestId);
        cardSetRequestResult.addProperty("spaceCode", LoadResourceManager.instance().getmBoothID());
        CommonReport commonReport = new CommonReport("requestMResource", NODE_ID_PUSH, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportRequestLoadResource" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * The list size is read eagerly, so the list must be non-null. For example, 3 models give
     * "groupResourceModelListSize":"3".
     */
    public static void reportReceiveLoadResource(List<GroupResourceModel> groupResourceModelList, String requestId) {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("groupResourceModelListSize", String.valueOf(groupResourceModelList.size()));
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        cardSetRequestResult.addProperty("requestId", requestId);
        CommonReport commonReport = new CommonReport("receiveMResource", NODE_ID_PUSH, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportReceiveLoadResource" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Every CommonReport in this class funnels through here. The SDK call runs on
     * OFFLOAD_EXECUTOR, so the caller never waits on it, and any exception it throws surfaces on
     * the worker, not at the caller.
     */
    public static void commonEvent(CommonReport commonReport) {
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            HosGlobal.INSTANCE.commonEvent(commonReport);
        });
    }

    /**
     * Null or empty package and class names are left out instead of written as empty strings. The
     * exposure fields appear only when exposureData is non-null. time and duration are stored as
     * JSON numbers, while index is stored as a string; for example, cardIndex 2 becomes
     * "index":"2".
     */
    public static void reportStartExposureLocal(String packageName, String className, int cardIndex, ExposureData exposureData, String cardType) {
        if (!checkInit()) {
            Logger.err(TAG, " reportStartExposureLocal, sdk not init" + " , can not report start local exposure");
            return;
        }
        JsonObject cardSetRequestResult = new JsonObject();
        if (!TextUtils.isEmpty(packageName)) {
            cardSetRequestResult.addProperty("packageName", packageName);
        }
        if (!TextUtils.isEmpty(className)) {
            cardSetRequestResult.addProperty("className", className);
        }
        cardSetRequestResult.addProperty("index", String.valueOf(cardIndex));
        if (exposureData != null) {
            cardSetRequestResult.addProperty("showId", exposureData.getShowId());
            cardSetRequestResult.addProperty("state", exposureData.getState());
            cardSetRequestResult.addProperty("time", Long.valueOf(exposureData.getTime()));
            cardSetRequestResult.addProperty("duration", Long.valueOf(exposureData.getDuration()));
        }
        cardSetRequestResult.addProperty("cardTypeLocal", cardType);
        CommonReport commonReport = new CommonReport("card", NODE_ID_START_EXPOSURE, cardSetRequestResult.toString(), "");
        Logger.info(TAG, " reportStartExposureLocal" + " ,  commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Builds the same payload as reportStartExposureLocal and differs only in node ID "0"; a
     * change to either payload shape should be mirrored in the other.
     */
    public static void reportENDExposureLocal(String packageName, String className, int cardIndex, ExposureData exposureData, String cardType) {
        if (!checkInit()) {
            Logger.err(TAG, " reportENDExposureLocal, sdk not init" + ", can not report end local exposure");
            return;
        }
        JsonObject cardSetRequestResult = new JsonObject();
        if (!TextUtils.isEmpty(packageName)) {
            cardSetRequestResult.addProperty("packageName", packageName);
        }
        if (!TextUtils.isEmpty(className)) {
            cardSetRequestResult.addProperty("className", className);
        }
        cardSetRequestResult.addProperty("index", String.valueOf(cardIndex));
        if (exposureData != null) {
            cardSetRequestResult.addProperty("showId", exposureData.getShowId());
            cardSetRequestResult.addProperty("state", exposureData.getState());
            cardSetRequestResult.addProperty("time", Long.valueOf(exposureData.getTime()));
            cardSetRequestResult.addProperty("duration", Long.valueOf(exposureData.getDuration()));
        }
        cardSetRequestResult.addProperty("cardTypeLocal", cardType);
        CommonReport commonReport = new CommonReport("card", "0", cardSetRequestResult.toString(), "");
        Logger.info(TAG, " reportENDExposureLocal" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Unlike the exposure reports, packageName and className are written even when empty. dist_pkg
     * repeats packageName, and cardTypeLocal is fixed to "localCard".
     */
    public static void reportClickCardEvent(String packageName, String className, int index) {
        if (!checkInit()) {
            Logger.err(TAG, " reportClickCardEvent, sdk not init" + ", can not report click local card");
            return;
        }
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("packageName", packageName);
        cardSetRequestResult.addProperty("className", className);
        cardSetRequestResult.addProperty("cardTypeLocal", "localCard");
        cardSetRequestResult.addProperty("index", String.valueOf(index));
        cardSetRequestResult.addProperty("media_pkg", "com.hihonor.android.launcher");
        cardSetRequestResult.addProperty("area_code", "0");
        cardSetRequestResult.addProperty("landing_page", "1");
        cardSetRequestResult.addProperty("dist_pkg", packageName);
        CommonReport commonReport = new CommonReport("card", "1", cardSetRequestResult.toString(), "");
        Logger.info(TAG, " reportClickCardEvent" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Banner-click counterpart of reportClickCardEvent: it has no package or class fields, a fixed
     * dist_pkg and cardTypeLocal "localPicture", and the same node ID "1".
     */
    public static void reportClickBannerEvent(int index) {
        if (!checkInit()) {
            Logger.err(TAG, " reportClickBannerEvent, sdk not init" + ", can not report click local banner");
            return;
        }
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("cardTypeLocal", "localPicture");
        cardSetRequestResult.addProperty("index", String.valueOf(index));
        cardSetRequestResult.addProperty("media_pkg", "com.hihonor.android.launcher");
        cardSetRequestResult.addProperty("area_code", "0");
        cardSetRequestResult.addProperty("landing_page", "1");
        cardSetRequestResult.addProperty("dist_pkg", "com.hihonor.servicecenter");
        CommonReport commonReport = new CommonReport("card", "1", cardSetRequestResult.toString(), "");
        Logger.info(TAG, " reportClickBannerEvent" + " ,  commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * The error reports share the event name "reportErrorCause" and NODE_ID_FAIL and differ only
     * in errorCode and extra fields. None of them call checkInit.
     */
    public static void reportNoNetwork() {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "420004");
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportNoNetwork" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Uses the same errorCode as the two null-resource reports below; the caller's own code goes
     * under spaceQueryErrorCode, so the two codes stay apart.
     */
    public static void reportSpaceQueryErrorCode(String errorCode) {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "420002");
        cardSetRequestResult.addProperty("spaceQueryErrorCode", errorCode);
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportSpaceQueryErrorCode" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Gated by checkInit, unlike the error reports. The flag is stored as the string "true" or
     * "false".
     */
    public static void reportRSCardSetVisible(boolean visible) {
        if (!checkInit()) {
            Logger.err(TAG, " reportRSCardSetVisible, sdk not init" + ", can not report RSCardSetVisible");
            return;
        }
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty(RS_CARD_SET_VISIBLE, String.valueOf(visible));
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("cardSetRvExpose", NODE_ID_MANUAL_REQUEST, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportRSCardSetVisible" + ", commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Carries only the fixed errorCode and launcherVersion.
     */
    public static void reportNoMatchSpaceCode() {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "440013");
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportNoMatchSpaceCode" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * The int code is stored as a string; for example, 12 becomes "boothFailCode":"12".
     */
    public static void reportBoothFail(int boothFailCode) {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "440007");
        cardSetRequestResult.addProperty("boothFailCode", String.valueOf(boothFailCode));
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportBoothFail" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Adds requestId so this failure can be matched with the request report that used the same id.
     */
    public static void reportResourceFail(int resourceFailCode, String requestId) {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "440008");
        cardSetRequestResult.addProperty("resourceFailCode", String.valueOf(resourceFailCode));
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        cardSetRequestResult.addProperty("requestId", requestId);
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportResourceFail" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Shares errorCode with reportResourceNull; the two are told apart only by errorMessage.
     */
    public static void reportGroupResourceModelNull() {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "420002");
        cardSetRequestResult.addProperty("errorMessage", "groupResourceModelNull");
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportGroupResourceModelNull" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Same shape as reportGroupResourceModelNull with a different errorMessage.
     */
    public static void reportResourceNull() {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("errorCode", "420002");
        cardSetRequestResult.addProperty("errorMessage", "resourceNull");
        cardSetRequestResult.addProperty("launcherVersion", getLauncherVersion());
        CommonReport commonReport = new CommonReport("reportErrorCause", NODE_ID_FAIL, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportResourceNull" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * boothData is stored as one JSON string value, not parsed, so any JSON inside it arrives
     * escaped.
     */
    public static void reportBoothConfigSuccess(String boothId, String boothData) {
        JsonObject cardSetRequestResult = new JsonObject();
        cardSetRequestResult.addProperty("boothId", boothId);
        cardSetRequestResult.addProperty("spaceExtraConfig", boothData);
        CommonReport commonReport = new CommonReport("getBoothConfig", NODE_ID_MANUAL_REQUEST, cardSetRequestResult.toString(), "");
        Logger.info(TAG, "reportBoothConfigSuccess" + " , commonReport = " + commonReport.toString());
        commonEvent(commonReport);
    }

    /**
     * Second dispatch path: the Bundle goes to the resource's own recordSpecialEvent on
     * OFFLOAD_EXECUTOR. A null resource is logged and dropped on the worker thread, not at the
     * caller. The lambda captures the Bundle by reference, so a caller must not change it after
     * this call; every caller here builds a fresh one.
     */
    public static void recordSpecialEvent(Bundle bundle, OperationResource operationResource) {
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            if (operationResource == null) {
                Logger.info(TAG, "record special event parameter resource is null");
            } else {
                operationResource.recordSpecialEvent(bundle);
            }
        });
    }

    /**
     * The list must be non-empty, because get(0) throws otherwise; the first resource carries the
     * event for the whole list. Ids are joined by List.toString, so ids a and b give resourceIds
     * "[a, b]" and resourceCount "2". Unlike reportDisplayResource, no nodeId or customData is
     * set.
     */
    public static void reportResourceNotNull(String spaceCode, List<OperationResource> operationResourceList) {
        OperationResource operationResource = operationResourceList.get(0);
        HosReportBean hosReportBean = new HosReportBean();
        hosReportBean.setSpaceCode(spaceCode);
        List<String> resourceIdList = new ArrayList<>();
        for (OperationResource operationResource1 : operationResourceList) {
            resourceIdList.add(operationResource1.getBaseInfo().getUniqueId());
        }
        hosReportBean.setResourceIds(resourceIdList.toString());
        hosReportBean.setResourceCount(String.valueOf(resourceIdList.size()));
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "HA_DATA_LINK_TRACK");
        // If the bean cannot be serialized, actionData is set to an empty string, so the key is
        // always present. The log prints the Optional wrapper, not the bare JSON.
        Optional<String> json = JsonUtil.beanToJson(hosReportBean);
        Logger.info(TAG, "reportResourceNotNull" + ", actionData = " + json);
        if (json.isPresent()) {
            bundle.putString("actionData", json.get());
        } else {
            bundle.putString("actionData", "");
        }
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Failed-exposure family: each method below puts actionName "FAILED_EXPOSURE" and a one-field
     * actionData {"code": ...} in a Bundle and differs only in the code. A null resource reaches
     * recordSpecialEvent and is dropped there, unless the method returns earlier.
     */
    public static void reportResourceTypeNoMatch(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "1001");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportResourceTypeNoMatch" + ", actionData = " + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Same failed-exposure shape with its own fixed code.
     */
    public static void reportWidgetFilterNotInstall(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "1003");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportWidgetFilterNotInstall" + ", actionData = " + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Returns before building anything on a null resource, so unlike its siblings nothing is
     * logged.
     */
    public static void reportWidgetCreateFailed(OperationResource widgetResource) {
        if (Objects.isNull(widgetResource)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "440020");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportWidgetCreateFailed" + ", actionData = " + actionData.toString());
        recordSpecialEvent(bundle, widgetResource);
    }

    /**
     * Same failed-exposure shape with its own fixed code.
     */
    public static void reportNotPresentWidgetCard(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "20005");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportNotPresentWidgetCard" + ", actionData = " + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Same failed-exposure shape with its own fixed code.
     */
    public static void reportJSFilter(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "20002");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportJSFilter" + ", actionData = " + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Its log line uses the label reportJSAlreadyExist, not the method name, which matters when
     * searching logs.
     */
    public static void reportCardAlreadyExist(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "1008");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportJSAlreadyExist" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * The code comes from the caller. A null resource returns early, before any logging.
     */
    public static void reportSupportDownloadOrRecall(OperationResource operationResource, String code) {
        if (operationResource == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", code);
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportSupportDownloadOrRecall" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Same failed-exposure shape with its own fixed code.
     */
    public static void reportJsonAnalyzeAbnormal(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "20023");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportJsonAnalyzeAbnormal" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Same failed-exposure shape with its own fixed code.
     */
    public static void reportExposureFail(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "20024");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, " reportExposureFail" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Its log line uses the label reportBannerOver, not the method name.
     */
    public static void reportAdsOver(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "1002");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportBannerOver" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Same failed-exposure shape with its own fixed code.
     */
    public static void reportBannerPhotoFail(OperationResource operationResource) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", "20028");
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, "reportBannerPhotoFail" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Like reportSupportDownloadOrRecall the code comes from the caller, but there is no null
     * check here; a null resource is dropped later in recordSpecialEvent.
     */
    public static void reportDeepLinkFail(OperationResource operationResource, String errCode) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "FAILED_EXPOSURE");
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", errCode);
        bundle.putString("actionData", actionData.toString());
        Logger.info(TAG, " reportDeepLinkFail" + ", actionData =" + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * An empty list returns without reporting, and the first resource carries the event for all of
     * them. Compared with reportResourceNotNull, it adds nodeId "4" and the caller's customData.
     * For example, ids r1 and r2 give resourceIds "[r1, r2]" and resourceCount "2".
     */
    public static void reportDisplayResource(String spaceCode, List<OperationResource> operationResourceList, String customData) {
        if (operationResourceList.size() == 0) {
            return;
        }
        OperationResource operationResource = operationResourceList.get(0);
        HosReportBean hosReportBean = new HosReportBean();
        hosReportBean.setSpaceCode(spaceCode);
        hosReportBean.setNodeId("4");
        hosReportBean.setCustomData(customData);
        List<String> resourceIdList = new ArrayList<>();
        for (OperationResource operationResource1 : operationResourceList) {
            resourceIdList.add(operationResource1.getBaseInfo().getUniqueId());
        }
        hosReportBean.setResourceIds(resourceIdList.toString());
        hosReportBean.setResourceCount(String.valueOf(resourceIdList.size()));
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "HA_DATA_LINK_TRACK");
        Optional<String> json = JsonUtil.beanToJson(hosReportBean);
        // json.toString() logs the Optional wrapper, for example Optional[...] or Optional.empty.
        Logger.info(TAG, "reportDisplayResource" + ", actionData = " + json.toString());
        if (json.isPresent()) {
            bundle.putString("actionData", json.get());
        } else {
            bundle.putString("actionData", "");
        }
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * linkInfoResult must be non-null once the resource check passes. actionState is "0" on
     * success and "1" otherwise, and code holds the numeric error code as a string.
     */
    public static void reportBannerClick(OperationResource operationResource, LinkInfoResult linkInfoResult) {
        if (operationResource == null) {
            Logger.info(TAG, "report banner resource empty");
            return;
        }
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", String.valueOf(linkInfoResult.getErrorCode()));
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "CALL_DEEPLINK_RESULT");
        bundle.putString("actionData", actionData.toString());
        bundle.putString("actionState", linkInfoResult.isSuccess() ? "0" : "1");
        Logger.info(TAG, " reportBannerClick" + " , ACTION_DATA = " + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * clickLocation goes under the Bundle key customData, not inside actionData. There is no null
     * check; a null resource is dropped in recordSpecialEvent.
     */
    public static void reportDownloadOrRecall(OperationResource operationResource, String code, String clickLocation) {
        JsonObject actionData = new JsonObject();
        actionData.addProperty("code", code);
        Bundle bundle = new Bundle();
        bundle.putString("actionName", "START_RECALL_DOWNLOAD");
        bundle.putString("actionData", actionData.toString());
        bundle.putString("customData", clickLocation);
        Logger.info(TAG, " reportDownloadOrRecall" + " , ACTION_DATA = " + actionData.toString());
        recordSpecialEvent(bundle, operationResource);
    }

    /**
     * Collects the resources of items whose getResource is non-null. Each relative id is tagged
     * with its item's position in the full list, including items without a resource. For example,
     * items A (relativeId "x"), B (no resource) and C (relativeId "y") give index "[x_0, y_2]". A
     * resource with an empty relativeId is still reported but adds no tag. If no item has a
     * resource, reportDisplayResource returns without reporting.
     */
    public static void prepareExposureResource(List<IBaseCardSetItem> cardSetModelList) {
        List<OperationResource> operationResourceList = new ArrayList<>();
        List<String> relativeIdList = new ArrayList<>();
        for (int i = 0; i < cardSetModelList.size(); i++) {
            IBaseCardSetItem cardSetItem = cardSetModelList.get(i);
            OperationResource operationResource = cardSetItem.getResource();
            if (operationResource != null) {
                operationResourceList.add(operationResource);
                Logger.info(TAG, "Prepare exposure resource, index = " + i + ", " + " resourceID= " + operationResource.getBaseInfo().getUniqueId());
                String relativeId = operationResource.getBaseInfo().getRelativeId();
                if (!TextUtils.isEmpty(relativeId)) {
                    relativeIdList.add(relativeId + "_" + String.valueOf(i));
                }
                Logger.info(TAG, "Prepare exposure resource, index =" + i + ", relativeId = " + relativeId);
            }
        }
        JsonObject js = new JsonObject();
        js.addProperty("index", relativeIdList.toString());
        // The visibility flag is read on the calling thread at prepare time, before the event is
        // queued.
        js.addProperty(RS_CARD_SET_VISIBLE, String.valueOf(CardSetUtils.getLastMomentCardStackVisible()));
        reportDisplayResource(LoadResourceManager.instance().getmBoothID(), operationResourceList, js.toString());
    }

    public long getDownEventTime() {
        return downEventTime;
    }

    public void setDownEventTime(long downEventTime) {
        this.downEventTime = downEventTime;
    }

    public long getUpEventTime() {
        return upEventTime;
    }

    public void setUpEventTime(long upEventTime) {
        this.upEventTime = upEventTime;
    }

    public List<Integer> getOtherEventList() {
        return otherEventList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in the next click
     * payload.
     */
    public void setOtherEventList(List<Integer> otherEventList) {
        this.otherEventList = otherEventList;
    }

    public float getDownX() {
        return downX;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public float getUpX() {
        return upX;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public float getUpY() {
        return upY;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    /**
     * Builds the customData JSON for a click; a null resource gives an empty string. eventDuration
     * is up minus down time, for example 1150 - 1000 gives "150", and coordinates use
     * String.valueOf(float), so 12 becomes "12.0". isBanner is unboxed and must be non-null. The
     * banner branch wins over the card type; a "jsCardType" card gets only media_pkg and
     * area_code; a "widgetCardType" card also gets dist_pkg and landing_page "1"; other types get
     * none of these four keys. packageName and landingPageUrl are used only in the banner branch.
     */
    public final String constructCustomData(OperationResource operationResource, int absoluteIndex, Boolean isBanner, String packageName, String landingPageUrl) {
        if (operationResource == null) {
            return "";
        }
        JsonObject outerData = new JsonObject();
        outerData.addProperty("index", String.valueOf(absoluteIndex));
        outerData.addProperty("sourceType", operationResource.getBaseInfo().getResourceSource());
        outerData.addProperty("eventDuration", String.valueOf(getUpEventTime() - getDownEventTime()));
        outerData.addProperty("startX", String.valueOf(getDownX()));
        outerData.addProperty("startY", String.valueOf(getDownY()));
        outerData.addProperty("endX", String.valueOf(getUpX()));
        outerData.addProperty("endY", String.valueOf(getUpY()));
        if (CollectionUtil.isListNotEmpty(getOtherEventList())) {
            outerData.addProperty("otherEventTypeList", getOtherEventList().toString());
        }
        String cardType = CardSetUtils.getCardTypeByResource(operationResource);
        if (isBanner) {
            outerData.addProperty("media_pkg", DEFAULT_APP_NAME);
            outerData.addProperty("area_code", "0");
            outerData.addProperty("landing_page", landingPageUrl);
            outerData.addProperty("dist_pkg", packageName);
        } else if ("jsCardType".equals(cardType)) {
            outerData.addProperty("media_pkg", DEFAULT_APP_NAME);
            outerData.addProperty("area_code", "0");
        } else if ("widgetCardType".equals(cardType)) {
            outerData.addProperty("media_pkg", DEFAULT_APP_NAME);
            outerData.addProperty("area_code", "0");
            // Assumes a widget-type resource has card info and widget info; the dist_pkg comes
            // from the widget, not from the caller's packageName.
            String widgetPackageName = operationResource.getCardInfo().getWidgetInfo().getPackageName();
            outerData.addProperty("dist_pkg", widgetPackageName);
            outerData.addProperty("landing_page", "1");
        }
        return outerData.toString();
    }

    /**
     * Reads the gesture fields of this instance, so call it on getInstance after the touch fields
     * are set. A null resource returns before checkInit runs. The index is read from CardSetUtils
     * at report time. Unlike the special events, the click is recorded synchronously on the
     * calling thread through recordClickEvent.
     */
    public void reportCardClickEvent(OperationResource operationResource, Boolean isBanner, String packageName, String landingPageUrl) {
        if (operationResource == null) {
            return;
        }
        if (!checkInit()) {
            Logger.err(TAG, " reportCardClickEvent, sdk not init" + ", can not report card click event");
            return;
        }
        int absoluteIndex = CardSetUtils.getCurrentIndex();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        String customData = constructCustomData(operationResource, absoluteIndex, isBanner, packageName, landingPageUrl);
        bundle.putString("customData", customData);
        Logger.info(TAG, " reportCardClickEvent operationResource" + " , customData = " + customData);
        operationResource.recordClickEvent(bundle);
    }
}

/*
 * Fetches operation resources for the card set through a shared wrapper created for
 * "HOT_LIST_CARDS", stores the booth configuration in static fields, then filters, caps and hands
 * the resources to WisdomCardSetManager. fetchCloudData runs loadBoothData on the offload
 * executor, and the wrapper answers through one OptResCallback. onBoothConfigLoaded sets the
 * intervals and limits that checkResourceList later reads; while both limits are still 0,
 * checkResourceList returns an empty list. A successful first group goes through
 * parseOperationResource, checkResourceList and loadBannerPicture, which fills BANNER_IMAGES
 * before the result is delivered. All state lives in static fields, so every caller of instance()
 * shares it.
 */
package com.hihonor.android.launcher.cardset.loadcardstackdata;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.utils.LoadCardSetImageTask;
import com.hihonor.android.launcher.cardset.utils.OperationResourceUtil;
import com.hihonor.android.launcher.report.NewLauncherReporter;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.hos.api.operation.model.GroupResourceModel;
import com.hihonor.hoswrapper.OptResManager;
import com.hihonor.hoswrapper.api.OperationResourceWrapper;
import com.hihonor.hoswrapper.bean.ConfigInfo;
import com.hihonor.hoswrapper.core.callback.OptResCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 请求资源管理类
 */
public class LoadResourceManager {
    /**
     * Set from the config's space code in onBoothConfigLoaded, then overwritten with the first
     * group's space code when that group's query error code is "0".
     */
    public static String mBoothID = "";
    /**
     * Maps resource ids to banner picture uris; emptied at the start of each loadBannerPicture and
     * refilled only when the image task reports onLoadFinish, so lookups between those two points
     * return null.
     */
    public static final Map<String, String> BANNER_IMAGES = new HashMap<>();
    /**
     * Created once when the class initializes, using the active application instance; every method
     * that uses it checks it for null first.
     */
    public static final OperationResourceWrapper OPERATION_RESOURCE = OptResManager.INSTANCE
            .createOperationResource(LauncherApplication.getActiveInstance(), "HOT_LIST_CARDS");

    // 资源详情离开展区时间
    public static long departureInterval = 3000L;
    // 资源详情停留时间
    public static long stayInterval = 3000L;
    // 多个资源的轮播时间
    public static int carouselTime;
    // 最多显示的资源数量
    public static int sShowMaxResourceSize = 0;
    /**
     * Cap on ad resources, never above sShowMaxResourceSize: with a total cap of 6 and a config ad
     * maximum of 8 it becomes 6, with an ad maximum of 2 it becomes 2.
     */
    public static int sShowMaxAdsResourceSize = 0;
    // 广告的过期时间，默认是4小时
    public static long sAdExpirationTime = 4 * 60 * 60 * 1000L;

    /**
     * Holder idiom: the single instance is built when Holder is first loaded, on the first call
     * here.
     */
    public static LoadResourceManager instance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        public static final LoadResourceManager INSTANCE = new LoadResourceManager();
    }

    /**
     * 请求业务数据
     *
     */
    public void fetchCloudData() {
        // Returns at once; the booth request runs on the offload executor instead of the calling
        // thread.
        Executors.OFFLOAD_EXECUTOR.execute(loadBoothData);
    }

    /**
     * Bound to this instance at construction, so the same Runnable object is posted on every
     * fetch.
     */
    public final Runnable loadBoothData = this::loadBoothData;

    /**
     * 查询资源，HOS从服务器拿到数据之后再通过这个回调将数据回传给launcher
     */
    public final void loadBoothData() {
        if (OPERATION_RESOURCE == null) {
            Logger.info("LoadResourceManager", "operation resource is null");
            return;
        }

        // When the service center is not recorded as installed, the package check is refreshed and
        // stored, but this call still returns without loading; only a later call can proceed once
        // the flag is true.
        if (!CardSetUtils.isServiceCenterInstalled()) {
            Logger.info("LoadResourceManager", "service center is uninstall");
            CardSetUtils.setServiceCenterInstalled(PackageManagerHelper.isApkInstalled(
                    LauncherApplication.getActiveInstance(), "com.hihonor.servicecenter"));
            return;
        }

        // Each callback below reports its event through CardSetReportData; most failure paths also
        // resync the card set through showInitDisplay.
        OPERATION_RESOURCE.loadResourceNewInf(new OptResCallback() {

            @Override
            public void onUnAcceptServiceCenterPrivacy() {
                // Privacy refused: remember the switch as off, report support value 0, and resync
                // the card set with local content.
                CardSetUtils.setLastServiceCenterPrivacySwitch(false);
                NewLauncherReporter.reportCardSetData(Launcher.getLauncher(),
                    990203014,
                    "{\"isServiceCenterSupport\":\"%s\"}",
                    String.valueOf(0));
                showInitDisplay("HA Switch is closure load local item", false);
                Logger.info("LoadResourceManager", "un accept service center privacy");
            }

            @Override
            public void onBoothConfigLoaded(@NonNull ConfigInfo configInfo) {
                // Guards despite the NonNull annotation, leaving every static setting unchanged
                // when no config arrives.
                if (configInfo == null) {
                    Logger.info("LoadResourceManager", "config info is null");
                    return;
                }
                departureInterval = configInfo.getDepartureInterval();
                stayInterval = configInfo.getStayInterval();
                Logger.info("LoadResourceManager",
                        "departureInterval = " + departureInterval + " stayInterval = " + stayInterval);

                // A non-positive configured maximum falls back to 6 through getMaxResourceCount.
                sShowMaxResourceSize = getMaxResourceCount(configInfo.getMaxResourceSize());
                sShowMaxAdsResourceSize = sShowMaxResourceSize > configInfo
                        .getMaxAdResourceSize() ? configInfo.getMaxAdResourceSize() : sShowMaxResourceSize;

                sAdExpirationTime = configInfo.getAdvertisementInvalidInterval();
                // The carousel time is narrowed from long to int.
                carouselTime = (int) configInfo.getCarouselTime();
                mBoothID = configInfo.getSpaceCode();
                // A delivered config means privacy was accepted, so the switch is recorded as on.
                CardSetUtils.setLastServiceCenterPrivacySwitch(true);

                CardSetReportData.reportBoothConfigSuccess(mBoothID, JsonUtil.beanToJson(configInfo));
                Logger.info("LoadResourceManager", "booth config loaded, ad expiration time = " + sAdExpirationTime
                        + ", resource request interval = " + configInfo.getExposureInterval());
            }

            @Override
            public void onBothConfigFailed(int errorCode) {
                // Only reports and logs; unlike the other failure paths, the card set is not
                // resynced here.
                CardSetReportData.reportBoothFail(errorCode);
                Logger.info("LoadResourceManager", "onBothConfigFailed errorCode = " + errorCode);
            }

            @Override
            public void onRequestResourceStart(@NonNull String code) {
                // Marks privacy as accepted, because a request can only start after acceptance.
                CardSetUtils.setLastServiceCenterPrivacySwitch(true);
                CardSetReportData.reportRequestLoadResource(code);
                Logger.info("LoadResourceManager", "request resource start");
            }

            @Override
            public void onResourceLoaded(String spaceCode, @NonNull List<GroupResourceModel> groupResourceModels) {
                CardSetReportData.reportReceiveLoadResource(groupResourceModels, spaceCode);
                Logger.info("LoadResourceManager", "on resource loaded");
                // A null or empty group list resyncs the card set and stops.
                if (CollectionUtil.isListEmpty(groupResourceModels)) {
                    CardSetReportData.reportGroupResourceModelNull();
                    showInitDisplay("onResourceLoaded, groupResourceModelList is empty", false);
                    return;
                }
                // Only the first group is used; any further groups are ignored.
                Optional<GroupResourceModel> groupResourceOptional = groupResourceModels.stream().findFirst();

                if (!groupResourceOptional.isPresent()) {
                    CardSetReportData.reportNoMatchSpaceCode();
                    showInitDisplay("mGroupResourceModel is null", false);
                    Logger.info("LoadResourceManager", "group resource model is null");
                    return;
                }

                GroupResourceModel model = groupResourceOptional.get();
                String errorCode = model.getSpaceQueryErrorCode();
                // "0" is the success code; any other value, null included, is reported and
                // triggers a resync.
                if ("0".equals(errorCode)) {
                    mBoothID = model.getSpaceCode();
                    if (model.getResources() != null) {
                        // Parsing, filtering and image loading run on the offload executor, not on
                        // the thread that delivered the callback.
                        Executors.OFFLOAD_EXECUTOR.execute(() -> {
                            GroupResourceModel groupResourceModel = model;
                            if (groupResourceModel == null) {
                                Logger.info("LoadResourceManager", "group resource model is null");
                                return;
                            }
                            parseOperationResource(groupResourceModel.getResources(), groupResourceModel.getSpaceCode());
                        });
                    } else {
                        CardSetReportData.reportResourceNull();
                        showInitDisplay("resource is empty", false);
                    }
                } else {
                    CardSetReportData.reportSpaceQueryErrorCode(model.getSpaceQueryErrorCode());
                    showInitDisplay("space query error", false);
                }
            }

            @Override
            public void onResourceFailed(int errorCode, @NonNull String queryMessage) {
                // For every error code except these three the card set is resynced with reason
                // callCardResFail; the three listed codes are only reported and logged.
                if (errorCode != 6001 && errorCode != 6007 && errorCode != 768) {
                    WisdomCardSetManager.instance().cardSetSync(4, "callCardResFail");
                }

                CardSetReportData.reportResourceFail(errorCode, queryMessage);
                Logger.info("LoadResourceManager", "resource failed error code = " + errorCode);
            }

            @Override
            public void onNetWorkDisConnected() {
                Logger.info("LoadResourceManager", "net work dis connected");
                CardSetReportData.reportNoNetwork();
            }

            @Override
            public void onCommonException(@NonNull String errMessage) {
                // Null or empty messages are dropped without logging.
                if (!TextUtils.isEmpty(errMessage)) {
                    Logger.info("LoadResourceManager", "common exception = " + errMessage);
                }
            }
        });
    }

    /**
     * Logs the message, then calls checkToCardSet when flag is true and cardSetSync otherwise,
     * both with 4; every call in this class passes false.
     */
    public final void showInitDisplay(String logMsg, boolean flag) {
        Logger.info("LoadResourceManager", logMsg);
        if (flag) {
            WisdomCardSetManager.instance().checkToCardSet(4, "showInitDisplay");
        } else {
            WisdomCardSetManager.instance().cardSetSync(4, "showInitDisplay");
        }
    }

    public long getDepartureInterval() {
        return departureInterval;
    }

    public long getStayInterval() {
        return stayInterval;
    }

    public int getCardSetCarouselTime() {
        return carouselTime;
    }

    public String getBannerPicUri(String id) {
        return BANNER_IMAGES.get(id);
    }

    /**
     * Returns the overall cap sShowMaxResourceSize.
     */
    public int getShowMaxAdResource() {
        return sShowMaxResourceSize;
    }

    public long getAdExpirationTime() {
        return sAdExpirationTime;
    }

    public String getmBoothID() {
        return mBoothID;
    }

    /**
     * Annotation type used as a holder for int constants.
     */
    public @interface ErrorCode {
        int SERVICE_CENTER_NOT_SUPPORT = 10001;
        int NETWORK_ERROR = 10002;
        int OTHER_ERROR = 10010;
    }

    /**
     * Pipeline entry: an empty list resyncs the card set; otherwise items are filtered, capped by
     * checkResourceList and passed to loadBannerPicture.
     */
    public final void parseOperationResource(List<OperationResource> resourceList, String spaceCode) {
        if (CollectionUtil.isListEmpty(resourceList)) {
            CardSetReportData.reportResourceNull();
            showInitDisplay("parseOperationResource, resourceList is empty", false);
            return;
        }
        Logger.info("LoadResourceManager", "parseOperationResource ");
        List<OperationResource> tempResourceList = new ArrayList<>(); // 遍历resourceList后得到的临时资源

        CardSetReportData.reportResourceNotNull(spaceCode, resourceList);

        // Input order is kept; null items are skipped, and the rest are kept only when
        // OperationResourceUtil.filter accepts them.
        for (OperationResource resourceItem : resourceList) {
            if (resourceItem != null) {
                Logger.info("LoadResourceManager", "origin resourceItem  = " + resourceItem.toJsonString());
            }

            if (resourceItem != null && OperationResourceUtil.filter(resourceItem)) {
                tempResourceList.add(resourceItem);
            }
        }

        List<OperationResource> displayResourceList = checkResourceList(
                tempResourceList); // 根据广告和资源的最大数量对卡片数量做限制

        loadBannerPicture(displayResourceList);
    }

    /**
     * 加载bannner 中的图片
     *
     * @param displayResourceList displayResourceList
     */
    public final void loadBannerPicture(List<OperationResource> displayResourceList) {
        // Old banner uris are removed before the new images load, so stale pictures cannot be
        // matched to new ids.
        BANNER_IMAGES.clear();
        // Only resources whose base-info type equals "BANNER", ignoring case, are sent for image
        // loading; all other resources stay in the display list without images.
        List<OperationResource> bannerList = displayResourceList.stream()
                .filter(new Predicate<OperationResource>() {
                    @Override
                    public boolean test(OperationResource resource) {
                        return "BANNER".equalsIgnoreCase(
                                resource.getBaseInfo().getResourceType());
                    }
                })
                .collect(Collectors.toList());

        Executors.OFFLOAD_EXECUTOR
                .post(new LoadCardSetImageTask(LauncherApplication.getActiveInstance(), bannerList,
                        new LoadCardSetImageTask.LoadListener() {
                            @Override
                            public void onLoadFinish(Map<String, String> imageMap) {
                                BANNER_IMAGES.putAll(imageMap);
                                // Checked when loading finishes, so if failed banners were removed
                                // earlier and none remain, the card set is resynced instead of
                                // receiving an empty result.
                                boolean ishide = CollectionUtil.isListEmpty(displayResourceList);
                                Logger.info("LoadResourceManager", "add callCardResSus " + ishide);
                                // 资源为空时，为了需要回调一次添加到卡片集界面
                                if (ishide) {
                                    WisdomCardSetManager.instance().cardSetSync(4, "callCardResSus");
                                } else {
                                    WisdomCardSetManager.instance().handleResult(displayResourceList);
                                }
                            }

                            @Override
                            public void onLoadFailed(OperationResource failItem) {
                                // The failed banner leaves the display list that onLoadFinish
                                // later hands to handleResult.
                                displayResourceList.remove(failItem);
                                CardSetReportData.reportBannerPhotoFail(failItem);
                            }
                        }));
    }

    /**
     * Two passes: the first drops ads beyond sShowMaxAdsResourceSize, the second keeps the first
     * sShowMaxResourceSize of what remains, and each dropped item is reported. With an ad cap of
     * 2, a total cap of 6 and input A1 N1 A2 N2 A3 N3 N4 N5 (A = ad), A3 is dropped, leaving 7
     * items; showMaxNum is min(6, 7) = 6, so A1 N1 A2 N2 N3 N4 are shown and N5 is dropped.
     */
    public final List<OperationResource> checkResourceList(List<OperationResource> tempResourceList) {
        List<OperationResource> adReslist = new ArrayList<>();
        List<OperationResource> displayResourceList = new ArrayList<>();
        int bannerCount = 0;
        int resourceCount = 0;
        int count = sShowMaxAdsResourceSize;
        for (OperationResource resource : tempResourceList) { // 筛选出广告
            // Ads are recognised by their source-type value; all other resources pass this pass
            // uncounted.
            if (OperationResourceUtil.checkSourceTypeEqual(resource, "honor_ad_platform")) {
                if (bannerCount < count) {
                    adReslist.add(resource);
                    bannerCount++;
                } else {
                    CardSetReportData.reportAdsOver(resource);
                    Logger.info("banner overflow ");
                }
            } else {
                adReslist.add(resource);
            }
        }

        // 根据sShowMaxResourceSize判断总共能展示卡片的最大数量
        int showMaxNum = Math.min(sShowMaxResourceSize, adReslist.size());

        // Order is kept, so earlier resources win when the cap is reached.
        for (OperationResource resource : adReslist) { // 遍历得到的卡片(包含卡片和广告)数量
            if (resourceCount < showMaxNum) {
                resourceCount++;
                displayResourceList.add(resource);
            } else {
                CardSetReportData.reportAdsOver(resource);
                Logger.info("resource overflow ");
            }
        }
        Logger.info("banner count :" + bannerCount + ",resource: " + showMaxNum);
        return displayResourceList;
    }

    public void deleteInterval() {
        if (OPERATION_RESOURCE == null) {
            Logger.info("LoadResourceManager", "delete interval operation resource is null");
            return;
        }
        // Clears the wrapper's cached resource data.
        OPERATION_RESOURCE.removeCacheData();
    }

    public void resetResourceRefreshConfig() {
        if (OPERATION_RESOURCE == null) {
            Logger.info("LoadResourceManager", "on destroy operation resource is null");
            return;
        }
        // Delegates to the wrapper to reset its resource refresh settings.
        OPERATION_RESOURCE.resetResourceRefreshConfig();
    }

    /**
     * Zero or negative counts map to 6 and positive counts pass through: 0 gives 6, 4 gives 4.
     */
    public final int getMaxResourceCount(int count) {
        if (count <= 0) {
            return 6;
        }
        return count;
    }
}

/*
 * Measures and reports how long card-set cards are exposed. startExposureTimeForCardInfo creates
 * one shared ExposureData start record, sends start events for local cards and for cards with an
 * OperationResource, and marks those resources exposed. updateExposureTimeForCardInfoInList later
 * adds the time since mBeginTime to each card's duration, sends an end event built from that start
 * record, then clears it. mBeginTime, mIndex and mExposureData live on the shared instance, so
 * each end call pairs with whatever start record is pending. escalationUnExposureSet sends a
 * failure report for displayed cards whose resource is not marked exposed.
 */
package com.hihonor.android.launcher.cardset;

import com.google.gson.JsonObject;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.BaseCardItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.utils.OperationResourceUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.hos.api.operation.views.model.ExposureData;
import com.hihonor.hos.utils.HosHAUtils;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.ArrayList;
import java.util.List;

public class CardSetExposureManager {
    /**
     * Set only at construction and by setCardExposureBeginTime; the end path reads it without
     * resetting it, so two end calls with no new begin time both count from the same moment.
     */
    public long mBeginTime;

    /**
     * Index from the latest start call, reused in end reports.
     */
    public int mIndex;

    /**
     * Pending start record; null means nothing has been started since the last end, so an end call
     * then sends no end event.
     */
    public ExposureData mExposureData = null;

    public static CardSetExposureManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first instance() call, so the shared instance is
     * built lazily, once, under the JVM's class-initialisation locking.
     */
    public static final class Holder {
        public static final CardSetExposureManager INSTANCE =
                new CardSetExposureManager();
    }

    public CardSetExposureManager() {
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * 记录卡片曝光开始时间
     */
    public void setCardExposureBeginTime() {
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * 更新上一时刻最上层StackItem中卡片的曝光时长
     */
    public void updateExposureTimeForLastMomentTopStackItem() {
        updateExposureTimeForStackItem(CardSetUtils.getLastMomentTopStackItem());
    }

    /**
     * 更新StackItem中卡片的曝光时长
     *
     * @param stackItem StackItem
     */
    public void updateExposureTimeForStackItem(StackItem stackItem) {
        if (stackItem == null) {
            return;
        }
        ArrayList<IBaseCardSetItem> dataList = CardSetUtils.getStackItemCardInfoList(stackItem);
        updateExposureTimeForCardInfoInList(dataList);
    }

    /**
     * 累加卡片曝光时长并上报曝光结束
     */
    public void updateExposureTimeForCardInfoInList(ArrayList<IBaseCardSetItem> dataList) {
        if (CollectionUtil.isListEmpty(dataList)) {
            return;
        }
        // Example: begin time 10000 and now 13000 give spendTime 3000, added to every eligible
        // card in the list.
        long spendTime = System.currentTimeMillis() - mBeginTime;
        Logger.info("CardSetExposureManager",
                " The exposure time of the card this time end: " + spendTime);
        // Snapshot taken before the loop, so every card in this call is ended against the same
        // start record even though mExposureData is cleared after the first one.
        ExposureData pendingExposureData = mExposureData;
        for (IBaseCardSetItem cardInfo : dataList) {
            // A null entry also discards the pending start data.
            if (cardInfo == null) {
                mExposureData = null;
                continue;
            }
            OperationResource resource = cardInfo.getResource();
            // Ad-platform cards are skipped while checkAdInvalid returns false; they gain no
            // duration and leave mExposureData untouched.
            if (OperationResourceUtil.checkSourceTypeEqual(resource, "honor_ad_platform")
                    && !WisdomCardSetManager.checkAdInvalid()) {
                Logger.info("CardSetExposureManager", "advertising card invalid");
                continue;
            }
            if (cardInfo instanceof BaseCardItem) {
                ((BaseCardItem) cardInfo)
                        .setExposureDuration(cardInfo.getExposureDuration() + spendTime);
            } else if (cardInfo instanceof BaseBannerItem) {
                ((BaseBannerItem) cardInfo)
                        .setExposureDuration(cardInfo.getExposureDuration() + spendTime);
            }

            ExposureData oldExposureData = pendingExposureData;
            if (oldExposureData == null) {
                Logger.info("CardSetExposureManager", "oldExposureData == null");
                // Without start data this card gets no end report; later cards are still processed.
                continue;
            }
            // The end record keeps the start showId, uses type "0" and takes now minus the start
            // time as its duration; a start at 10000 ended at 13000 gives 3000.
            ExposureData exposureData = new ExposureData(
                    oldExposureData.getShowId(), "0", System.currentTimeMillis(),
                    System.currentTimeMillis() - oldExposureData.getTime());
            // Local month cards and local pictures get a local end report whether or not they also
            // have an OperationResource.
            if ("local_medium_month".equals(cardInfo.getFromType())) {
                Logger.info("CardSetExposureManager", " end exposure local card");
                CardSetReportData.reportENDExposureLocal(cardInfo.getShowPackageName(),
                        cardInfo.getShowClassName(), mIndex, exposureData,
                        "localCard");
            }
            if ("local_picture".equals(cardInfo.getFromType())) {
                Logger.info("CardSetExposureManager", " end exposure local picture");
                CardSetReportData.reportENDExposureLocal("", "", mIndex, exposureData,
                        "localPicture");
            }
            Logger.info("CardSetExposureManager", "the card starts to be exposed and reported");
            if (resource != null) {
                JsonObject customDataJson = new JsonObject();
                customDataJson.addProperty("index", String.valueOf(mIndex));
                customDataJson.addProperty("sourceType",
                        String.valueOf(resource.getBaseInfo().getResourceSource()));

                // HosGlobal is initialised on demand before recording; with no active application
                // instance the event is recorded without that step.
                if (!HosGlobal.INSTANCE.checkInit() && LauncherApplication.getActiveInstance() != null) {
                    HosGlobal.INSTANCE.init(LauncherApplication.getActiveInstance());
                }
                Logger.info("CardSetExposureManager", " updateExposureTimeForCardInfoInList " +
                        "end Exposure , exposureData = " + exposureData.toString() + ", customData = " +
                        customDataJson.toString());
                resource.recordCustomExposureEvent(exposureData, customDataJson.toString());
            }
            mExposureData = null;
        }
    }

    /**
     * 开始卡片曝光并上报
     *
     * @param dataList 卡片列表
     */
    public void startExposureTimeForCardInfo(List<IBaseCardSetItem> dataList) {
        if (CollectionUtil.isListEmpty(dataList)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        Logger.info("CardSetExposureManager",
                " The exposure time of the card this time start: " + startTime);
        for (IBaseCardSetItem cardInfo : dataList) {
            if (cardInfo == null) {
                continue;
            }
            OperationResource resource = cardInfo.getResource();
            if (OperationResourceUtil.checkSourceTypeEqual(resource, "honor_ad_platform")
                    && !WisdomCardSetManager.checkAdInvalid()) {
                Logger.info("CardSetExposureManager", "advertising card invalid");
                continue;
            }

            // Created only by the first eligible card; later cards and later start calls reuse it
            // until an end call clears it, so they share one showId and start time.
            if (mExposureData == null) {
                mExposureData = new ExposureData(HosHAUtils.INSTANCE.createShowId(),
                        "-1", System.currentTimeMillis(), 0L);
            }

            // Overwritten for each card, so mIndex ends as the value read for the last eligible
            // card.
            mIndex = CardSetUtils.getCurrentIndex();
            if ("local_medium_month".equals(cardInfo.getFromType())) {
                Logger.info("CardSetExposureManager", " start exposure local card ");
                CardSetReportData.reportStartExposureLocal(cardInfo.getShowPackageName(),
                        cardInfo.getShowClassName(), mIndex, mExposureData,
                        "localCard");
            }
            if ("local_picture".equals(cardInfo.getFromType())) {
                Logger.info("CardSetExposureManager", " start exposure local picture");
                CardSetReportData.reportStartExposureLocal("", "", mIndex, mExposureData,
                        "localPicture");
            }
            Logger.info("CardSetExposureManager", "the card starts to be exposed and reported");
            if (resource != null) {
                JsonObject customDataJson = new JsonObject();
                customDataJson.addProperty("index", String.valueOf(mIndex));
                customDataJson.addProperty("sourceType",
                        String.valueOf(resource.getBaseInfo().getResourceSource()));

                if (!HosGlobal.INSTANCE.checkInit() && LauncherApplication.getActiveInstance() != null) {
                    HosGlobal.INSTANCE.init(LauncherApplication.getActiveInstance());
                }
                if (null != mExposureData) {
                    Logger.info("CardSetExposureManager", " startExposureTimeForCardInfo start Exposure " +
                            ", exposureData = " + mExposureData.toString() + ", customData = " + customDataJson.toString());
                    resource.recordCustomExposureEvent(mExposureData, customDataJson.toString());
                }
                // Marks the resource so reportUnExposureSetItem skips it; cards without a resource
                // are never marked.
                resource.setHasExposed();
            }
        }
    }

    /**
     * 对已展示但未曝光的卡片补发曝光失败上报
     */
    public void escalationUnExposureSet() {
        // Walks the list from displayedCards4FetchData, independent of the exposure state held
        // here.
        List<IBaseCardSetItem> displayedCards = CardSetUtils.displayedCards4FetchData();
        for (IBaseCardSetItem displayedCard : displayedCards) {
            reportUnExposureSetItem(displayedCard);
        }
    }

    /**
     * 补发单个fail上报
     *
     * @param cardInfo 卡片信息
     */
    public void reportUnExposureSetItem(IBaseCardSetItem cardInfo) {
        if (cardInfo == null) {
            return;
        }
        OperationResource resource = cardInfo.getResource();
        if (resource == null) {
            return;
        }
        // Only resources not reporting isExposed, such as ones never reached by
        // startExposureTimeForCardInfo, get a failure report.
        if (!resource.isExposed()) {
            CardSetReportData.reportExposureFail(resource);
        }
    }
}

/*
 * Holds process-wide card state in static fields: a map of the latest cards keyed by business plus
 * businessId, a transformed copy of the original request result, batch ids and a few settings.
 * cache fills the map either from a response Bundle or from a list, and getSortCards reads it
 * back, leaving out cards whose endTime has passed. All state is static and shared by every
 * caller. Only the card map is a concurrent map; the other fields are plain statics set and read
 * through the accessors.
 */
package com.hihonor.assistant.cardmgrsdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CardPool
 */
public class CardPool {
    private static final String TAG = "CardPool";
    /**
     * The key is business concatenated with businessId, so business "weather" and businessId "1"
     * give "weather1". A later card with the same key replaces the earlier one.
     */
    private static final Map<String, CardInfo> cacheList = new ConcurrentHashMap<>();
    private static ArrayList<CardInfo> sCacheOriginList;
    private static String sNewBatchId;
    private static String sOldBatchId;
    private static long sYOYOVersionCode;
    private static boolean sCardByBroadCastNotify;
    private static String sSize;
    private static String sBrainSupport;

    public static String getNewBatchId() {
        return sNewBatchId;
    }

    public static void setNewBatchId(String newBatchId) {
        sNewBatchId = newBatchId;
    }

    public static String getOldBatchId() {
        return sOldBatchId;
    }

    /**
     * Copies the current new batch id into the old one, so both getters return the same value
     * until setNewBatchId is called again.
     */
    public static void resetBatchId() {
        sOldBatchId = sNewBatchId;
    }

    public static void setOldBatchId(String batchId) {
        sOldBatchId = batchId;
    }

    public static String getBrainSupport() {
        return sBrainSupport;
    }

    public static void setBrainSupport(String brainSupport) {
        sBrainSupport = brainSupport;
    }

    public static boolean isGetCardByBroadCastNotify() {
        return sCardByBroadCastNotify;
    }

    public static void setGetCardByBroadCastNotify(boolean getCardByBroadCastNotify) {
        sCardByBroadCastNotify = getCardByBroadCastNotify;
    }

    public static long getYOYOVersionCode(Context context) {
        // Zero means the version has not been loaded yet, so it is looked up on first use and then
        // cached. If the lookup itself returns 0, it is repeated on every call.
        if (sYOYOVersionCode == 0) {
            sYOYOVersionCode = YOYOCardUtil.getVersionCode(context, "com.hihonor.assistant");
        }
        return sYOYOVersionCode;
    }

    public static void setYOYOVersionCode(long versionCode) {
        sYOYOVersionCode = versionCode;
    }

    public static String getSize() {
        return sSize;
    }

    public static void setSize(String size) {
        sSize = size;
    }

    public static void cache(Optional<Bundle> cardsResponseOptional) {
        cardsResponseOptional.ifPresent(ret -> {
            CardsResponse response = ret.getParcelable("cardStackDataWithoutCardView");
            if (null != response) {
                List<CardInfo> cards = response.getCardInfoList();
                if (null != cards) {
                    // The map is cleared only once a non-null card list is present. If the
                    // response or its list is missing, the earlier map and origin list stay as
                    // they were.
                    cacheList.clear();
                    cards.forEach(p -> cacheList.put(p.getBusiness() + p.getBusinessId(), p));
                    LogUtil.deb(TAG, "cache list:" + cacheList.toString());
                } else {
                    LogUtil.info(TAG, "cache cardInfoList is null");
                    return;
                }
            } else {
                LogUtil.info(TAG, "cache cardsResponse is null");
                return;
            }

            // The origin list comes from a second Bundle entry and is set only when that entry and
            // its list are non-null. An empty list there sets the origin list to null.
            CardsResponse cache = ret.getParcelable("cardStackReqResult");
            if (cache != null) {
                List<CardInfo> cardInfoList = cache.getCardInfoList();
                if (cardInfoList != null) {
                    CardPool.setCacheOriginList(cardInfoList);
                }
            }
        });
    }

    /**
     * cache
     */
    public static void cache(List<CardInfo> cardList) {
        // Replaces the whole map with the given list and skips null entries. A null list throws
        // NullPointerException once the map has already been cleared.
        cacheList.clear();
        cardList.stream().filter(Objects::nonNull)
                .forEach(p -> cacheList.put(p.getBusiness() + p.getBusinessId(), p));
        LogUtil.info(TAG, "cache reset cardList size:" + cacheList.size());
    }

    /**
     * Collects the cached cards that are still valid; weather cards are always kept.
     *
     * @return whether an expired card was found, and the valid cards
     */
    public static Pair<Boolean, List<CardInfo>> getSortCards() {
        boolean needReportFlag = false;
        long currentTime = System.currentTimeMillis();
        List<CardInfo> sortList = new ArrayList<>();
        for (Map.Entry<String, CardInfo> entry : cacheList.entrySet()) {
            CardInfo cardInfo = entry.getValue();
            // Weather cards are kept before any other check, so they are never dropped for expiry.
            // Other cards without extras are skipped without setting the report flag.
            if (cardInfo.getBusiness().equals("weather")) {
                sortList.add(cardInfo);
                continue;
            } else if (cardInfo.getExtras() == null) {
                continue;
            }
            // An expired card stays in the map but is left out of the result. The flag tells the
            // caller that at least one such card was found.
            if (checkValid(currentTime, cardInfo)) {
                sortList.add(cardInfo);
            } else {
                needReportFlag = true;
            }
        }
        LogUtil.info(TAG, "getSortCards size = " + sortList.size());
        return new Pair<>(needReportFlag, sortList);
    }

    private static boolean checkValid(long currentTime, CardInfo cardInfo) {
        String endTime = cardInfo.getExtras().get("endTime");
        // A missing endTime counts as valid; a present one must parse as a long and be later than
        // currentTime. With currentTime 2000, for example, "3000" is valid, "1500" is not, and
        // "abc" fails to parse and is treated as invalid.
        if (endTime != null) {
            try {
                long lEndTime = Long.parseLong(endTime);
                if (lEndTime > currentTime) {
                    return true;
                }
            } catch (NumberFormatException exception) {
                LogUtil.err(TAG, "getSortCards endTime NumberFormatException");
            }
            return false;
        }
        return true;
    }

    public static ArrayList<CardInfo> getCacheOriginList() {
        return sCacheOriginList;
    }

    /**
     * setCacheOriginList
     */
    public static void setCacheOriginList(List<CardInfo> cacheOriginList) {
        LogUtil.deb(TAG, "setCacheOriginList cacheOriginList :");
        // Null or empty input sets the field to null rather than to an empty list, so callers of
        // getCacheOriginList must handle null.
        if (null == cacheOriginList || cacheOriginList.isEmpty()) {
            sCacheOriginList = null;
            return;
        }
        if (sCacheOriginList == null) {
            sCacheOriginList = new ArrayList<>();
        }
        // The existing list object is reused and cleared, so a reference obtained earlier from
        // getCacheOriginList sees the new contents. Each stored entry is what
        // YOYOCardUtil.createTransferCardInfo returns for the input card.
        sCacheOriginList.clear();
        cacheOriginList.forEach(p -> {
            CardInfo cardInfo = YOYOCardUtil.createTransferCardInfo(p);
            sCacheOriginList.add(cardInfo);
        });
        LogUtil.deb(TAG, "setCacheOriginList cacheOriginList.size :" + sCacheOriginList.size());
    }
}

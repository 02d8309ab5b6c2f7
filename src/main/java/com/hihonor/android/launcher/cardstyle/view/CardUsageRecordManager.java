/*
 * Records when each service card is used, in a private SharedPreferences file, and reads those
 * records back. Each record is keyed "serviceId-cardId" and holds the current millisecond time as
 * a string. cardUsagePrefs writes on the offload executor, first trimming the store through
 * isMaxCardUsage, which asks findMinCardUsage for the keys with the oldest times. getCardUsageJson
 * reads through sortCardUsage, which orders the records newest first and caps their count, then
 * resolves each key to its ServiceCardInfo and serialises the result as JSON. removeCardUsage
 * deletes one record and returns a status code. When LauncherApplication gives no context, each
 * method returns early, or returns null or a fail value.
 */
package com.hihonor.android.launcher.cardstyle.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Record cardlet-usage information.
 *
 */
public class CardUsageRecordManager {
    /**
     * show max count.
     */
    public static final int MAX_CARD_USAGE = 50;

    private static final String TAG = "CardUsageRecordManager";
    private static final String SERVICE_CENTER_PREFS = "com.hihonor.android.launcher.servicecenterprefs";
    /**
     * Status codes returned by removeCardUsage: 0 when the key was found and removed, 1 when no
     * record had that key, 2 when no application context was available.
     */
    private static final int REMOVE_SUCCESS = 0;
    private static final int REMOVE_NODATA = 1;
    private static final int REMOVE_FAIL = 2;

    private CardUsageRecordManager() {
    }

    /**
     * record cardlet-usage information to SharePreferences.
     *
     * @param itemInfo card item whose usage is recorded
     */
    public static void cardUsagePrefs(final CardstyleItemInfo itemInfo) {
        // The read, trim and write run off the calling thread, so the record appears some time
        // after this method returns.
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String time = String.valueOf(System.currentTimeMillis());
                ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
                // Both ids start empty so that a missing ServiceCardInfo or CardInfo falls through
                // to the early return below instead of storing a partial key.
                String cardId = "";
                String serviceId = "";
                if (serviceCardInfo != null) {
                    serviceId = serviceCardInfo.getServiceId();
                    CardInfo cardInfo = serviceCardInfo.getCard();
                    if (cardInfo != null) {
                        cardId = cardInfo.getCardId();
                    }
                }
                if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(serviceId)) {
                    return;
                }
                Context context = LauncherApplication.getActiveInstance();
                if (context == null) {
                    return;
                }
                SharedPreferences serviceCenterSP = context.getSharedPreferences(SERVICE_CENTER_PREFS,
                        Context.MODE_PRIVATE);
                // Trimming runs before the new value is put, so the count it checks does not
                // include this entry; a key already present is overwritten by putString rather
                // than added.
                isMaxCardUsage();
                Logger.info(TAG, "cardUsagePrefs put sharepre serviceID-cardID = " + (serviceId + "-"
                        + cardId) + ",time = " + time);
                serviceCenterSP.edit().putString(serviceId + "-" + cardId, time).apply();
            }
        });
    }

    /**
     * whether it is more than max usage cardlet size,
     * if yes, find the oldest usage cardlet and remove it.
     *
     */
    private static void isMaxCardUsage() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences serviceCenterSP = context.getSharedPreferences(SERVICE_CENTER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = serviceCenterSP.edit();
        // Copied into a new HashMap because findMinCardUsage removes keys from the map it
        // receives.
        Map<String, ?> map = new HashMap<String, Object>(serviceCenterSP.getAll());
        // For example, 53 stored records give removeSize 3; with 50 or fewer nothing is removed.
        int removeSize = map.size() - MAX_CARD_USAGE;
        if (removeSize > 0) {
            // The found keys are removed through one editor and committed together by a single
            // apply.
            ArrayList<String> minCardUsageList = findMinCardUsage(removeSize, map);
            for (int i = 0; i < minCardUsageList.size(); i++) {
                editor.remove(minCardUsageList.get(i));
            }
            editor.apply();
        }
    }

    /**
     * find the oldest usage cardlet-key from system SharePreferences.
     *
     * @param removeSize count of entries above the max usage size
     * @param map usage records, found keys are removed from it
     * @return ArrayList keys of the oldest usage records
     */
    private static ArrayList<String> findMinCardUsage(int removeSize, Map<String, ?> map) {
        // Each pass scans every remaining entry for the value that compares lowest as a string,
        // starting from the current time, so only times earlier than now qualify. Stored values
        // are millisecond strings, which order by time while they share a digit count.
        ArrayList<String> arrayList = new ArrayList<>();
        String oldestTime = String.valueOf(System.currentTimeMillis());
        // The bound is inclusive, so removeSize + 1 keys are collected: removeSize 3 gives passes
        // 0 to 3 and four keys.
        for (int time = 0; time <= removeSize; time++) {
            String cardKey = "";
            for (Map.Entry<String, ?> mapEntry : map.entrySet()) {
                String mapTime = String.valueOf(mapEntry.getValue());
                if (mapTime.compareTo(oldestTime) < 0) {
                    cardKey = mapEntry.getKey();
                    oldestTime = mapTime;
                }
            }
            Logger.info(TAG, "findMinCardUsage  cardKey = " + cardKey);
            arrayList.add(cardKey);
            // Removing the chosen key and resetting the threshold to the current time lets the
            // next pass pick the next-oldest entry instead of the same one.
            map.remove(cardKey);
            oldestTime = String.valueOf(System.currentTimeMillis());
        }
        return arrayList;
    }

    /**
     * sort usage records by time, newest first, keeping at most showCount entries.
     *
     * @param showCount show usage count
     * @return LinkedHashMap  sort time
     */
    private static LinkedHashMap<String, String> sortCardUsage(int showCount) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return null;
        }
        SharedPreferences serviceCenterSP = context.getSharedPreferences(SERVICE_CENTER_PREFS, Context.MODE_PRIVATE);
        Map<String, String> sortedMap = new HashMap<>();
        Map<String, ?> sortedMapDatas = serviceCenterSP.getAll();
        // The TreeMap first orders entries by key; the stable sort below then orders by time,
        // newest first, so records with equal times stay in key order.
        Map<String, String> tmpMap = new TreeMap<>();
        for (Map.Entry<String, ?> sortedMapData : sortedMapDatas.entrySet()) {
            tmpMap.put(sortedMapData.getKey(), String.valueOf(sortedMapData.getValue()));
        }
        List<Map.Entry<String, String>> list = new ArrayList<>(tmpMap.entrySet());
        list.sort(new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        // A showCount from 1 to size - 1 keeps the newest showCount entries, and a showCount at or
        // above the size keeps all of them. A zero or negative showCount with a non-empty store
        // yields an empty map. For example, 10 records and showCount 3 give the 3 newest.
        if (showCount > 0 && showCount < list.size()) {
            for (int i = 0; i < showCount; i++) {
                hashMap.put(list.get(i).getKey(), list.get(i).getValue());
            }
        } else if (showCount >= list.size()) {
            for (int i = 0; i < list.size(); i++) {
                hashMap.put(list.get(i).getKey(), list.get(i).getValue());
            }
        }
        return hashMap;
    }

    /**
     * get the select time & cardlet information.
     *
     * @param showCount get usage count
     * @param time  only records newer than this time are returned
     * @return String card usage json
     */
    public static String getCardUsageJson(int showCount, String time) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap = sortCardUsage(showCount);
        // Null comes back only when there is no application context; an empty store still gives an
        // empty map.
        if (linkedHashMap == null) {
            return null;
        }
        List<RecentCardUsageRecord> recentCardUsageRecords = new ArrayList<>();
        RecentCardUsageRecord recentCardUsageRecord;
        for (Map.Entry<String, String> stringEntry : linkedHashMap.entrySet()) {
            String timeStr = String.valueOf(stringEntry.getValue());
            // Only records strictly newer than time pass, compared as strings; an empty or null
            // time disables the filter.
            if (!TextUtils.isEmpty(time) && timeStr.compareTo(time) <= 0) {
                continue;
            }
            String key = stringEntry.getKey();
            // Splitting on "-" recovers the ids written by cardUsagePrefs. Keys with fewer than
            // two parts are skipped, and a record whose ids no longer resolve to a ServiceCardInfo
            // is dropped, so the result can hold fewer than showCount records.
            String[] serviceCardIds = key.split("-");
            if (serviceCardIds.length > 1) {
                String serviceId = serviceCardIds[0];
                String cardId = serviceCardIds[1];
                ServiceCardInfo serviceCardInfo = CardstyleHolders.getServiceInfoStore()
                        .getServiceCardInfo(serviceId, cardId);
                if (serviceCardInfo != null) {
                    recentCardUsageRecord = new RecentCardUsageRecord();
                    recentCardUsageRecord.setTimeStamp(timeStr);
                    recentCardUsageRecord.setServiceCardInfo(serviceCardInfo);
                    recentCardUsageRecords.add(recentCardUsageRecord);
                }
            }
        }
        Logger.info(TAG, "getCardUsageJson : " + JsonUtil.listToJson(recentCardUsageRecords));
        return JsonUtil.listToJson(recentCardUsageRecords);
    }

    /**
     * remove the selected cardlet usage record.
     *
     * @param serviceId get service id
     * @param cardId get card id
     * @return int REMOVE_SUCCESS, REMOVE_NODATA or REMOVE_FAIL
     */
    public static int removeCardUsage(String serviceId, String cardId) {
        String serviceCardId = serviceId + "-" + cardId;
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return REMOVE_FAIL;
        }
        SharedPreferences serviceCenterSP = context.getSharedPreferences(SERVICE_CENTER_PREFS, Context.MODE_PRIVATE);
        Map<String, Object> mapObject = new HashMap<>();
        Map<String, ?> usageMapDatas = serviceCenterSP.getAll();
        // The key is checked against a snapshot of all records before removal, which is what
        // separates the success and no-data results.
        if (usageMapDatas.containsKey(serviceCardId)) {
            serviceCenterSP.edit().remove(serviceCardId).apply();
            return REMOVE_SUCCESS;
        } else {
            return REMOVE_NODATA;
        }
    }
}

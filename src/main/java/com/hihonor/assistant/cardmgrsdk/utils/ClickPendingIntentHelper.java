/*
 * Attaches click PendingIntents to card RemoteViews. fillClickIntentForCard matches each card to
 * an Intent of view data by business plus businessId. realFillClickIntent turns that Intent's list
 * of click bundles into a map from view id to PendingIntent via preparePendingIntent, then sets it
 * on the card's main RemoteViews and on every RemoteViews in its CardRvDesc map.
 * getRealPendingIntent builds each PendingIntent: it strips URI grant flags, refuses targets in
 * this app that are not exported, and picks the PendingIntent kind from a type code. A static
 * counter shared across all calls supplies the request codes.
 */
package com.hihonor.assistant.cardmgrsdk.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.RemoteViews;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.model.CardAdditionInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardRvDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ClickPendingIntentHelper
 */
public class ClickPendingIntentHelper {
    private static final String TAG = "ClickPendingIntentHelper";
    private static int sRequestCode = 0;

    /**
     * fillClickIntentForCard
     */
    public static void fillClickIntentForCard(Context context, List<CardInfo> cardInfoList,
            ArrayList<Intent> bundleData) {
        // Any null or empty input, or a null context, makes the whole call a no-op.
        if (bundleData == null || bundleData.isEmpty()) {
            return;
        }

        if (cardInfoList == null || cardInfoList.isEmpty()) {
            return;
        }

        if (null == context) {
            return;
        }

        Map<String, Intent> cardViewDataMap = new HashMap<>();
        for (Intent cardViewData : bundleData) {
            String business = cardViewData.getStringExtra("business");
            String businessId = cardViewData.getStringExtra("businessId");
            // Intents missing either id are not indexed, so no card can match them. A later Intent
            // with the same key replaces an earlier one.
            if ((!TextUtils.isEmpty(business)) && (!TextUtils.isEmpty(businessId))) {
                cardViewDataMap.put(business + businessId, cardViewData);
            }
        }

        for (CardInfo cardInfo : cardInfoList) {
            if (TextUtils.isEmpty(cardInfo.getBusiness()) || TextUtils.isEmpty(cardInfo.getBusinessId())) {
                continue;
            }
            realFillClickIntent(context, cardViewDataMap, cardInfo);
        }
    }

    private static void realFillClickIntent(Context context, Map<String, Intent> cardViewDataMap, CardInfo cardInfo) {
        RemoteViews remoteViews = cardInfo.getCardRemoteViews();
        // A card is filled only when it has RemoteViews and a matching Intent; otherwise it is
        // left untouched.
        Intent cardViewData = cardViewDataMap.get(cardInfo.getBusiness() + cardInfo.getBusinessId());
        if (null == remoteViews || null == cardViewData) {
            return;
        }

        ArrayList<Bundle> addClickPendingIntentData =
                cardViewData.getParcelableArrayListExtra("clickPendingBundles");
        // The map is built once per card and applied to the main view and to each extra view, so a
        // given view id gets the same PendingIntent in all of them.
        ArrayMap<Integer, PendingIntent> viewIntentMap = preparePendingIntent(context, addClickPendingIntentData);
        fillClickPendingIntents(remoteViews, viewIntentMap);

        // remoteView
        CardAdditionInfo cardAdditionInfo = (CardAdditionInfo) cardInfo.getCardAdditionInfo();
        // Without addition info or a description map, only the main RemoteViews are filled. Null
        // descriptions, and descriptions without RemoteViews, are skipped.
        if (null == cardAdditionInfo) {
            return;
        }

        Map<String, CardRvDesc> cardRvDescMap = cardAdditionInfo.getCardRvDescMap();
        if (null == cardRvDescMap) {
            return;
        } else {
            Iterator<String> keys = cardRvDescMap.keySet().iterator();
            LogUtil.info(TAG, "cardRvDescMap size:" + cardRvDescMap.size());
            while (keys.hasNext()) {
                String key = keys.next();
                CardRvDesc cardRvDesc = cardRvDescMap.get(key);
                if (null != cardRvDesc && null != cardRvDesc.getRemoteViews()) {
                    fillClickPendingIntents(cardRvDesc.getRemoteViews(), viewIntentMap);
                }
            }
        }
    }

    private static ArrayMap<Integer, PendingIntent> preparePendingIntent(Context context,
            ArrayList<Bundle> addClickPendingIntentData) {
        ArrayMap<Integer, PendingIntent> viewIntentMap = new ArrayMap<>();
        if (addClickPendingIntentData == null || addClickPendingIntentData.size() == 0) {
            LogUtil.info(TAG, "addClickPendingIntents size = 0, need do nothing");
            return viewIntentMap;
        }

        LogUtil.info(TAG, "addClickPendingIntents size: " + addClickPendingIntentData.size());
        for (Bundle data : addClickPendingIntentData) {
            if (null == data) {
                continue;
            }
            // A bundle is used only when viewId is non-zero, type is not -1 and viewIntent is
            // present. 0 and -1 are the defaults returned for missing keys.
            int viewId = data.getInt("viewId", 0);
            int type = data.getInt("type", -1);
            final Intent viewIntent = data.getParcelable("viewIntent");

            // The check runs before the post-increment below, so codes run from 0 to 9999 and then
            // restart. After 9999 is used, the counter holds 10000, and the next bundle resets it
            // so the next valid one gets 0. Distinct codes keep PendingIntents with equal Intents
            // apart, because with FLAG_UPDATE_CURRENT a repeated code and an equal Intent would
            // update the existing PendingIntent instead.
            if (sRequestCode >= 10000) {
                sRequestCode = 0;
            }
            if (viewIntent != null && type != -1 && viewId != 0) {
                PendingIntent pendingIntent = getRealPendingIntent(context, sRequestCode++, viewIntent, type);
                if (null != pendingIntent) {
                    LogUtil.info(TAG, "setOnClickPendingIntent viewId: " + viewId + "  ,realRequestCode: " +
                            sRequestCode);
                    // A later bundle with the same viewId replaces the earlier PendingIntent in
                    // the map.
                    viewIntentMap.put(viewId, pendingIntent);
                } else {
                    LogUtil.info(TAG, "cant get pending intent ");
                }
            } else {
                LogUtil.info(TAG, "setOnClickPendingIntent viewId: " + viewId + "  ,realRequestCode: " + sRequestCode +
                        "  ,intent is null");
            }
        }
        return viewIntentMap;
    }

    private static void fillClickPendingIntents(RemoteViews remoteViews,
            ArrayMap<Integer, PendingIntent> viewIntentMap) {
        for (Map.Entry<Integer, PendingIntent> entry : viewIntentMap.entrySet()) {
            remoteViews.setOnClickPendingIntent(entry.getKey(), entry.getValue());
        }
    }

    private static PendingIntent getRealPendingIntent(Context context, int requestCode, Intent intent, int type) {
        PendingIntent realPendingIntent = null;
        // Clears the URI permission grant flags on the Intent object itself, so the PendingIntent
        // carries no URI grants. The Intent held in the source bundle is changed as well.
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // A target that resolves to a non-exported component of this app yields null, and that
        // view gets no PendingIntent.
        if (targetsPrivateComponent(context, intent, type)) {
            LogUtil.err(TAG, "fillClickPendingIntents target is not exported");
            return null;
        }
        // Type 1 is a foreground service, 2 a service, 3 an activity and 4 a broadcast; any other
        // type returns null. FLAG_IMMUTABLE stops whoever fires the PendingIntent from filling in
        // the Intent, and FLAG_UPDATE_CURRENT replaces the extras of a matching existing
        // PendingIntent.
        switch (type) {
            case 1:
                realPendingIntent = PendingIntent
                        .getForegroundService(context, requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            case 2:
                realPendingIntent = PendingIntent
                        .getService(context, requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            case 3:
                realPendingIntent = PendingIntent
                        .getActivity(context, requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            case 4:
                realPendingIntent = PendingIntent
                        .getBroadcast(context, requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            default:
                LogUtil.err(TAG, "fillClickPendingIntents cause unexpected case");
                break;
        }
        return realPendingIntent;
    }

    private static boolean targetsPrivateComponent(Context context, Intent intent, int type) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos;
        // Resolution uses the query that matches how the PendingIntent will be started, and types
        // 1 and 2 both resolve services. Unknown types return false here and are rejected by the
        // switch in getRealPendingIntent.
        switch (type) {
            case 1:
            case 2:
                resolveInfos = packageManager.queryIntentServices(intent, 0);
                break;
            case 3:
                resolveInfos = packageManager.queryIntentActivities(intent, 0);
                break;
            case 4:
                resolveInfos = packageManager.queryBroadcastReceivers(intent, 0);
                break;
            default:
                return false;
        }
        if (resolveInfos == null) {
            return false;
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Activities and receivers resolve with activityInfo, services with serviceInfo. One
            // match that is in this app's package and not exported is enough to return true.
            ComponentInfo componentInfo = resolveInfo.activityInfo != null
                    ? resolveInfo.activityInfo : resolveInfo.serviceInfo;
            if (componentInfo != null && context.getPackageName().equals(componentInfo.packageName)
                    && !componentInfo.exported) {
                return true;
            }
        }
        return false;
    }
}

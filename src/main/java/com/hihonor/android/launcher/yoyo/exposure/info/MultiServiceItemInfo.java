/*
 * Scene card that holds child cards parsed from its "multipleCardInfo" JSON array.
 * YOYOCardItemInfo.create builds each element from its own transferType, and each is then loaded
 * with the same extend map. Elements whose type is empty or unknown are skipped, so the list can
 * be shorter than the array.
 */
package com.hihonor.android.launcher.yoyo.exposure.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiServiceItemInfo extends SceneCardItemInfo{
    public List<YOYOCardItemInfo> multipleCardInfo;
    @Override
    public void load(JSONObject o, HashMap<String, Object> extend) {
        super.load(o, extend);
        JSONArray serviceCardArr = o.optJSONArray("multipleCardInfo");
        // Without the array, multipleCardInfo is left as it was, null on a fresh instance, so
        // getMultipleCardInfo can return null.
        if (serviceCardArr == null) {
            return;
        }
        int length = serviceCardArr.length();
        // A fresh list is made on every load that finds the array, replacing any earlier children.
        multipleCardInfo = new ArrayList<>();
        JSONObject cardObject;
        for (int i = 0; i < length; i++) {
            cardObject = serviceCardArr.optJSONObject(i);
            // orElse(null) turns create's empty Optional for an unknown type into the null that
            // the next check skips.
            YOYOCardItemInfo cardItemInfo = YOYOCardItemInfo
                    .create(cardObject.optString("transferType", ""))
                    .orElse(null);
            if (cardItemInfo != null) {
                cardItemInfo.load(cardObject, extend);
                multipleCardInfo.add(cardItemInfo);
            }
        }
    }

    public List<YOYOCardItemInfo> getMultipleCardInfo() {
        return multipleCardInfo;
    }
}

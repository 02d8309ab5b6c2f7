/*
 * Reads assistant switches from Settings.Global for the current user. getAssistantSetting fetches
 * and parses a per-user JSON value under yoyoassistantsettings_<userId> afresh on every call, and
 * the agreement and recommend getters pick fields from it with their own defaults. The
 * intelligence switch and the two support flags are read as separate global entries. Nothing is
 * cached, so each query reflects the current setting values.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.assistant.cardmgrsdk.BuildConfig;

import org.json.JSONObject;

public class SettingGlobalUtil {
    private final String TAG = "CSM_SettingGlobalUtil";

    private static final String YOYO_SUPPORT_NEW_SDK = "yoyo_support_new_sdk";
    private static final String BRAIN_SUPPORT_NEW_SDK = "brain_support_new_sdk";

    private Context mContext = null;

    public SettingGlobalUtil(Context context) {
        mContext = context;
    }

    /*
     *  from recommend setting file  yoyoassistantsettings_userid get setting JsonObject
     */
    private JSONObject getAssistantSetting() {
        // Starts as an empty object, so an absent, blank or unparsable setting, or a failure such
        // as a null context, yields {} rather than null, and callers then fall back to their opt
        // defaults.
        JSONObject jsonObject = new JSONObject();
        String key = getKeyWithUser();
        try {
            String str = Settings.Global.getString(mContext.getContentResolver(), key);
            LogUtil.info(TAG, "assistant settings  key=" + key + " str:" + str);
            if (!TextUtils.isEmpty(str)) {
                jsonObject = new JSONObject(str);
            }
        } catch (Exception e) {
            LogUtil.err(TAG, "parse setting err");
        }
        return jsonObject;
    }

    /*
     *  query current device is isOpenAgreement
     */
    public boolean isOpenAgreement() {
        JSONObject jsonObject = getAssistantSetting();
        if (jsonObject == null) {
            LogUtil.info(TAG, "setting file not exit");
            return true;
        }

        // A missing key counts as 1, so an absent setting reads as agreed; only the value 1 means
        // open, e.g. 0 or 2 return false.
        int isOpen = jsonObject.optInt("status_agreement", 1);
        LogUtil.info(TAG, "isRecommendStateOpen recommendState:" + isOpen);
        return isOpen == 1;
    }

    /*
     * get intelliSwitchStatus
     */
    public boolean getIntelliSwitchStatus() {
        boolean isIntellEnabled = false;
        // OverSea SDK is not support Intelli
        if (BuildConfig.isOverSeas) {
            LogUtil.info(TAG, "OverSea SDK is not support Intelli");
            return true;
        }
        try {
            // The entry defaults to 0, so a missing entry or a failed read leaves the result
            // false.
            isIntellEnabled =
                Settings.Global.getInt(mContext.getContentResolver(),
                    "intelliability_enabled", 0) == 1;
        } catch (Exception e) {
            LogUtil.err(TAG, "SecurityException： " + e.getMessage());
        }
        LogUtil.info(TAG, "getIntelliSwitchStatus： " + isIntellEnabled);
        return isIntellEnabled;
    }

    private String getKeyWithUser() {
        // For example, user 0 gives yoyoassistantsettings_0.
        String key = "yoyoassistantsettings_" + UserHandleEx.myUserId();
        return key;
    }

    /*
     *  query recommend  setting file ,glass  change or not
     */
    public boolean isRecommendChange() {
        JSONObject jsonObject = getAssistantSetting();
        if (jsonObject == null) {
            LogUtil.info(TAG, "setting file not exit");
            return false;
        }
        boolean isChange = false;
        // The value comes from the nested recommend object; if that object or is_change is
        // missing, the result stays false.
        JSONObject jsonSetting = jsonObject.optJSONObject("recommend");
        if (jsonSetting != null) {
            isChange = jsonSetting.optBoolean("is_change", false);
        }
        LogUtil.info(TAG, "isRecommendChange value:" + isChange);
        return isChange;
    }

    /*
     *  get last glass change time
     */
    public long getLastStateChangeTime() {
        JSONObject jsonObject = getAssistantSetting();
        if (jsonObject == null) {
            LogUtil.info(TAG, "setting file not exit");
            return -1;
        }
        long changeTime = -1;
        JSONObject jsonSetting = jsonObject.optJSONObject("recommend");
        if (jsonSetting != null) {
            // -1 marks a missing recommend object or change_time key.
            changeTime = jsonSetting.optLong("change_time", -1);
        }
        LogUtil.info(TAG, "last RecommendChangeTime:" + changeTime);
        return changeTime;
    }

    /**
     * whether support new cardsdk
     *
     */
    public boolean isSupportNewSdk() {
        if (mContext == null) {
            return false;
        }

        try {
            String yoyoSupport =
                Settings.Global.getString(mContext.getContentResolver(), YOYO_SUPPORT_NEW_SDK);
            String brainSupport =
                Settings.Global.getString(mContext.getContentResolver(), BRAIN_SUPPORT_NEW_SDK);

            LogUtil.info(TAG, "yoyoSupport ：" + yoyoSupport + " ,brainSupport :" + brainSupport);
            // Only presence is checked: any non-empty value in both entries, even "0", counts as
            // support.
            return !TextUtils.isEmpty(yoyoSupport) && !TextUtils.isEmpty(brainSupport);
        } catch (SecurityException e) {
            LogUtil.err(TAG, "isSupportNewSdk get err");
            return false;
        }
    }
}

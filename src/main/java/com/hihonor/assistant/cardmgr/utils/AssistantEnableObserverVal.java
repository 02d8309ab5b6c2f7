/*
 * Tracks a per-user on/off switch for the assistant card feature kept in Settings.Global and tells
 * callers whether cards should be cleared. init reads the current value once. When the setting's
 * provider can be reached, it also registers a ContentObserver that keeps mAssistantEnable in step
 * with later changes. isAssistantClosed retries init until the observer exists. At most once every
 * 24 hours it pushes the cached value to a separate switch-state provider, whose reply then
 * decides the answer. The time of that call is saved in SharedPreferences so the interval survives
 * restarts.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.os.UserHandleEx;

/**
 * 发现卡片功能开关
 */
public class AssistantEnableObserverVal {
    private static final String TAG = "CSM_AsEnableObserverVal";

    /**
     * Values of the setting; a missing setting reads as open.
     */
    private static final int ASSISTANT_CLOSE = 0;
    private static final int ASSISTANT_OPEN = 1;

    private ContentObserver mEnableObserver;
    /**
     * Starts open, so a failed init leaves cards in place.
     */
    private int mAssistantEnable = ASSISTANT_OPEN;
    private Context mContext;
    /**
     * Time of the last successful provider sync in epoch milliseconds; 0 means it has not yet been
     * loaded from preferences.
     */
    private long mLastRestTime;
    /**
     * Created lazily in isOverCheckTime, which isAssistantClosed always calls before
     * updateCardStackGlobal writes to it.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AssistantEnableObserverVal(Context context) {
        init(context);
    }

    private void init(Context context) {
        LogUtil.info(TAG, " AssistantEnableUtils init ");
        // With a null context nothing is stored, so later isAssistantClosed calls retry init with
        // that same null.
        if (context == null) {
            LogUtil.info(TAG, " context is null");
            return;
        }

        mContext = context;
        // Keeps a retried init from registering a second observer.
        if (mEnableObserver != null) {
            LogUtil.info(TAG, " enableObserver had register");
            return;
        }
        ContentProviderClient contentProviderClient = null;
        try {
            String assistantWidgetUriStr = getWidgetSwitchKey();

            Uri uri = Settings.Global.getUriFor(assistantWidgetUriStr);
            if (uri == null) {
                LogUtil.info(TAG, " uri is null");
                return;
            }
            mAssistantEnable = Settings.Global.getInt(context.getContentResolver(),
                    assistantWidgetUriStr, ASSISTANT_OPEN);
            LogUtil.info(TAG, "settings assistant default value:" + mAssistantEnable + " key=" + assistantWidgetUriStr);
            // The client is used only to check that the provider is reachable; it is closed in
            // finally while the observer stays registered.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                mEnableObserver = new ContentObserver(new Handler(context.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Re-reads the value from Settings on every notification, with the same
                        // open default.
                        mAssistantEnable = Settings.Global.getInt(context.getContentResolver(),
                                assistantWidgetUriStr, ASSISTANT_OPEN);
                        LogUtil.info(TAG, "assistant enable value changed :" + mAssistantEnable + " key=" + assistantWidgetUriStr);
                    }
                };
                context.getContentResolver()
                        .registerContentObserver(uri, true, mEnableObserver);
                LogUtil.info(TAG, " register enableObserver");
            } else {
                LogUtil.info(TAG, " no such provider");
            }
        } catch (Exception e) {
            LogUtil.err(TAG, " register exception");
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }

    private String getWidgetSwitchKey() {
        // Prefixing the current user id gives each user a separate setting key.
        return UserHandleEx.myUserId() + "_hihonor_assistant_widget_enable";
    }

    /**
     * 是否清理卡片
     *
     * @return true 清理卡片
     */
    public boolean isAssistantClosed() {
        if (mEnableObserver == null) {
            init(mContext);
        }
        // Example: if the last sync was 25 hours ago, the provider is asked; if only 23 hours have
        // passed, the cached observer value answers.
        if (isOverCheckTime()) {
            // The provider returns the state to keep, so true means open; every failure path also
            // returns true, which reads as open.
            return !updateCardStackGlobal(mAssistantEnable);
        } else {
            return (mAssistantEnable == ASSISTANT_CLOSE);
        }
    }

    private Boolean updateCardStackGlobal(int state) {
        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse("content://com.hihonor.assistant.switchstate");
            contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient == null) {
                LogUtil.info(TAG, "updateCardStackGlobal no such provider");
                return true;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("state", state);

            Bundle callRes = contentProviderClient.call("updateCardStackGlobal", null, bundle);

            // A null reply leaves the sync time unchanged, so the next check asks again.
            if (callRes == null) {
                return true;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                mSharedPreferences.edit().putLong("sp_switch_reset_time_key", currentTimeMillis).apply();
                mLastRestTime = currentTimeMillis;
                LogUtil.info(TAG, "updateCardStackGlobal lastRestTime: " + mLastRestTime);
                // Defaults to true (open) when the reply lacks the key.
                return callRes.getBoolean("state", true);
            }
        } catch (Exception e) {
            LogUtil.err(TAG, " updateCardStackGlobal exception");
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return true;
    }

    private boolean isOverCheckTime() {
        if (mContext == null) {
            return true;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences =
                    mContext.getSharedPreferences("cardmgr_service_sp", Context.MODE_PRIVATE);
        }
        // Only the first check reads preferences; if nothing was saved, the difference from 0
        // exceeds a day, so the first check syncs.
        if (mLastRestTime == 0) {
            mLastRestTime = mSharedPreferences.getLong("sp_switch_reset_time_key", 0L);
        }
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.info(TAG, "isOverCheckTime lastRestTime: " + mLastRestTime + " currentTimeMillis:" + currentTimeMillis);
        // 每24小时同步一次开关状态
        return currentTimeMillis - mLastRestTime >= 86400000L;
    }

}

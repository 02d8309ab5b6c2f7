/*
 * Tracks battery level and charging state by registering a receiver for the battery-changed
 * broadcast. Each broadcast passes the level to the listener given at construction and then
 * recomputes the flag that isCharging returns. The register and unregister methods share one flag,
 * so each takes effect once per pairing. The receiver keeps updating until it is unregistered.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * This is to get the battery level and charging or not
 *
 */
public class BatteryChangeModel {
    private static final String TAG = "BatteryChangeModel ";
    private boolean mBatteryReceiverRegistered = false; // To prevent from registering twice
    private boolean mIsCharging = false; // Indicates whether the device is being charged
    private Context mContext;
    private OnBatteryChangeListener mOnBatteryChangeListener;
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early on missing input, so the last level and charging flag stay as they
            // were.
            if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
                Logger.warn("BatteryChangeModel onReceive: fail context is null or intent is null or action is null");
                return;
            }
            String action = intent.getAction();
            Logger.info("BatteryChangeModel onReceive: action is " + action);
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Missing extras default to level 0, status -1 and plug -1. A status of -1 matches
                // none of the constants checked below, so it yields not charging.
                final int level = IntentDataUtils.getIntentIntExtra(intent, BatteryManager.EXTRA_LEVEL, 0);
                final int status = IntentDataUtils.getIntentIntExtra(intent, BatteryManager.EXTRA_STATUS, -1);
                int chargePlug = IntentDataUtils.getIntentIntExtra(intent, BatteryManager.EXTRA_PLUGGED, -1);
                Logger.info("BatteryChangeModel ",
                        "battery changed level:" + level + ", status:" + status + ", chargePlug:" + chargePlug);
                // The listener is called before the charging flag is updated, so reading
                // isCharging inside the callback returns the previous broadcast's value.
                refreshBattery(level);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    mIsCharging = true;
                    return;
                }
                // Apart from the charging status handled above, the device counts as charging only
                // for an unknown or not-charging status with a nonzero plug value. For example,
                // not-charging with plug 1 gives true, and a full or discharging status gives
                // false. A missing plug extra (-1) also counts as plugged.
                boolean isChargingInner = status == BatteryManager.BATTERY_STATUS_UNKNOWN
                        || status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING;
                mIsCharging = isChargingInner && chargePlug != 0;
            }
        }
    };

    public BatteryChangeModel(Context context, OnBatteryChangeListener listener) {
        mContext = context;
        mOnBatteryChangeListener = listener;
    }

    /**
     * To register battery broadcast receiver
     */
    public void registerBatteryReceiver() {
        // Returns early if the receiver is already registered, so the same receiver is not
        // registered twice.
        if(mBatteryReceiverRegistered) {
            return;
        }
        mBatteryReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        Context context = mContext;
        if (context != null) {
            context.registerReceiver(mBatteryReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * To unregister battery broadcast receiver
     */
    public void unRegisterBatterReceiver() {
        // Unregisters only after a matching register call, which avoids the
        // IllegalArgumentException that unregisterReceiver throws for an unregistered receiver.
        if (!mBatteryReceiverRegistered) {
            return;
        }
        mBatteryReceiverRegistered = false;
        Context context = mContext;
        if (context != null) {
            context.unregisterReceiver(mBatteryReceiver);
        }
    }

    private void refreshBattery(int level) {
        // Does nothing when the model was built without a listener; the charging flag still
        // updates.
        if (mOnBatteryChangeListener != null) {
            mOnBatteryChangeListener.setCurrentBatteryPercent(level);
        }
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    /**
     * listen battery change
     *
     */
    public interface OnBatteryChangeListener {
        /**
         * current battery percent
         *
         * @param percent
         *            current battery percent
         */
        void setCurrentBatteryPercent(int percent);
    }
}

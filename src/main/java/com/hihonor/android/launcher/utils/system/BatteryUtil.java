/*
 * Turns on wireless transmit charging through BatteryManager methods reached by reflection.
 * startWirelessCharging checks the context, the service and support, then reads the current switch
 * value. It writes a new value only when that value is even. Each reflective helper logs and
 * returns a fallback, false or -1, when the method is absent or the call fails.
 */
package com.hihonor.android.launcher.utils.system;

import android.content.Context;
import android.os.BatteryManager;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ReflectUtils;

import java.lang.reflect.Method;

/**
 * BatteryUtil for start wireless charging
 *
 *
 */
public class BatteryUtil {
    /**
     * start wireless charging.
     *
     * @param context the context
     * @return true if start charging success, otherwise, false.
     */
    public static boolean startWirelessCharging(Context context) {
        if (context == null) {
            Logger.warn("BatteryUtil ", "startWirelessCharging failed, cause context is null!");
            return false;
        }
        BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
        if (batteryManager == null) {
            Logger.warn("BatteryUtil ", "startWirelessCharging failed, cause batteryManager is not valid!");
            return false;
        }

        // Support is probed before any switch read or write, so devices without the reflective
        // methods stop here.
        if (!supportWirelessTxCharge(batteryManager)) {
            Logger.warn("BatteryUtil ", "startWirelessCharging failed, cause not support wireless charging!");
            return false;
        }

        int result;
        boolean success = false;
        int txSwitch = getWirelessTxSwitch(batteryManager);
        // Even values are treated as off. An odd value counts as already on and returns false
        // without a write. A failed read yields -1, and -1 % 2 is -1 in Java, so it also takes the
        // already-on branch.
        if (txSwitch % 2 == 0) {
            result = alterWirelessTxSwitch(batteryManager, 7);
            if (result < 0) {
                Logger.warn("BatteryUtil ", "startWirelessCharging failed, batteryManager returned result not success!");
            }
            // Any non-negative result from the write counts as success; the -1 fallback from a
            // failed reflective call reads as failure.
            success = result >= 0;
        } else {
            Logger.info("BatteryUtil ", "no need startWirelessCharging, cause wireless charging is already on!");
        }
        return success;
    }

    public static boolean supportWirelessTxCharge(BatteryManager batteryManager) {
        Method method = ReflectUtils.getMethod(BatteryManager.class, "supportWirelessTxCharge");
        if (method != null) {
            try {
                // The cast unboxes the reflective result; a null or non-Boolean return throws, is
                // caught below, and is reported as unsupported.
                return (Boolean) method.invoke(batteryManager);
            } catch (Exception | Error e) {
                Logger.err("BatteryUtil supportWirelessTxCharge Exception or Error");
            }
        }
        return false;
    }

    public static int getWirelessTxSwitch(BatteryManager batteryManager) {
        Method method = ReflectUtils.getMethod(BatteryManager.class, "getWirelessTxSwitch");
        if (method != null) {
            try {
                return (Integer) method.invoke(batteryManager);
            } catch (Exception | Error e) {
                Logger.err("BatteryUtil getWirelessTxSwitch Exception or Error");
            }
        }
        return -1;
    }

    public static int alterWirelessTxSwitch(BatteryManager batteryManager, int onDevices) {
        Method method = ReflectUtils.getMethod(BatteryManager.class, "alterWirelessTxSwitch", int.class);
        if (method != null) {
            try {
                return (Integer) method.invoke(batteryManager, onDevices);
            } catch (Exception | Error e) {
                Logger.err("BatteryUtil getWirelessTxSwitch Exception or Error");
            }
        }
        return -1;
    }
}

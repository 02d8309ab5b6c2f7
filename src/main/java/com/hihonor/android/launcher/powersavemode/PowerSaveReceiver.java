/*
 * Listens for the system manager's power-mode broadcast. When the mode extra is 3 and the
 * sys.super_power_save property is true, it switches the home launcher to the power-save component
 * and starts an animation activity. A static flag records whether that entry succeeded.
 * disableLimitPowerModeHome turns the component off and clears the flag. sendPowerModeStarted
 * sends a broadcast limited to the launcher's own package.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.HomeSwitcher;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.os.SystemPropertiesEx;

public class PowerSaveReceiver extends BroadcastReceiver {
    /**
     * The action sent by sendPowerModeStarted.
     */
    public static final String ACTION_POWERMODE_STARTED =
            "com.hihonor.android.launcher.ACTION_STARTED_POWER";

    private static final String TAG = "PowerSaveReceiver ";

    /**
     * The name of the int extra that holds the new power mode.
     */
    private static final String POWER_SAVE_MODE = "power_mode";

    /**
     * signifies the power mode has changed
     */
    public static final String
            ACTION_HWSYSTEMMANAGER_CHANGE_POWERMODE =
            "hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE";

    /**
     * signifies limit power mode should be quitted
     */
    public static final String
            ACTION_HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE =
            "hihonor.intent.action.HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE";

    /**
     * The mode value that leads to the limit-mode check.
     */
    private static final int POWER_SAVE_MODE_ON = 3;

    /**
     * Held in memory only, so it resets when the process restarts. It becomes true only after
     * startActivity returns without throwing.
     */
    private static boolean sIsEnterPowerSaveMode = false;

    /**
     * The default when the extra is absent; it never equals POWER_SAVE_MODE_ON.
     */
    private static final int UNKNOWN_POWER_MODE = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Logger.err("PowerSaveReceiver onReceive: " + "intent is null or action is null");
            return;
        }

        // Any other action falls through with no effect.
        if (ACTION_HWSYSTEMMANAGER_CHANGE_POWERMODE.equals(intent.getAction())) {
            int power_mode = IntentDataUtils.getIntentIntExtra(intent,
                    POWER_SAVE_MODE, UNKNOWN_POWER_MODE);
            Logger.info("PowerSaveReceiver onReceive: "
                    + "ACTION_HWSYSTEMMANAGER_CHANGE_POWERMODE, powerMode is " + power_mode);

            if (power_mode == POWER_SAVE_MODE_ON) {
                // Mode 3 alone is not enough; the system property must also be true.
                final boolean mode = isLimitPowerModeOn();
                if (mode) {
                    enterLimitPowerModeHome(context);
                }
            }
        }
    }

    /**
     * @return whether limit power mode is on or not
     */
    public static boolean isLimitPowerModeOn() {
        // Defaults to false when the property is unset.
        boolean isLimitModeOn = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
        Logger.info("PowerSaveReceiver isLimitPowerModeOn: " + isLimitModeOn);
        return isLimitModeOn;
    }

    /**
     * switches to the power save launcher and starts the animation activity
     */
    private static void enterLimitPowerModeHome(Context context) {
        // Any exception at any step leaves sIsEnterPowerSaveMode false, even if the launcher type
        // was already enabled.
        try {
            Utilities.showNav(context);
            Logger.info("PowerSaveReceiver enterLimitPowerModeHome");
            // The power-save component is enabled before the activity starts.
            HomeSwitcher.enableLauncherType(context, LauncherConstants.POWER_SAVE_COMPONENT);
            Intent powerSaveActivityint = new Intent();
            powerSaveActivityint.putExtra("power_save_mode", true);
            powerSaveActivityint.putExtra("animationState", true);
            powerSaveActivityint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            powerSaveActivityint.setComponent(new ComponentName("com.hihonor.android.launcher",
                    "com.hihonor.android.launcher.privacymoment.view.PrivacyMomentAnimationActivity"));
            context.startActivity(powerSaveActivityint);
            sIsEnterPowerSaveMode = true;
        } catch (Exception e) {
            Logger.err("PowerSaveReceiver enterLimitPowerModeHome error.");
            sIsEnterPowerSaveMode = false;
        }
    }

    /**
     * @param forceExit force quit or not
     */
    public static void disableLimitPowerModeHome(Context context, boolean forceExit) {
        Logger.info("PowerSaveReceiver disableLimitPowerModeHome: forceExit is " + forceExit);
        // Reverts when limit mode is already off, and always reverts when forceExit is true.
        if (!isLimitPowerModeOn() || forceExit) {
            HomeSwitcher.disableLauncherType(context, LauncherConstants.POWER_SAVE_COMPONENT);
            sIsEnterPowerSaveMode = false;
        }
    }

    /**
     * broadcasts to this launcher that power save mode has started
     */
    public static void sendPowerModeStarted(Context context) {
        // A null context is ignored and nothing is sent.
        if (context == null) {
            return;
        }
        Intent curIntent = new Intent(ACTION_POWERMODE_STARTED);
        curIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package restriction delivers the broadcast only to receivers in that package.
        curIntent.setPackage("com.hihonor.android.launcher");
        context.sendBroadcast(curIntent);
    }

    /**
     * @return whether the power save launcher has been entered
     */
    public static boolean isEnterPowerSaveMode() {
        return sIsEnterPowerSaveMode;
    }

}

/*
 * Tracks which camera id to warm up when the camera activity is launched, and pre-launches it off
 * the calling thread. handleCameraAction takes in camera broadcasts. A preference change sets the
 * static current and default ids, persists the default id, and zeroes the stored recovery time and
 * exit time. A camera exit stores the recovery time and the uptime of the exit.
 * preLaunchIfIsHwCamera queues a pool task that may start wireless charging, picks an id through
 * getPreLauncherCameraId and calls preLaunchCamera. getPreLauncherCameraId prefers the persisted
 * default id once the recovery window has passed since exit, otherwise the cached current id, and
 * falls back to a provider query.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.android.camera.HwCameraUtil;
import com.hihonor.android.launcher.monitor.TimeMonitor;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.ReflectUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.BatteryUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for camera pre-launch and camera id bookkeeping.
 */
public final class CameraUtils {
    /**
     * Current id; -1 means unknown, in which case getPreLauncherCameraId queries the provider
     * through getCameraId and caches the answer here.
     */
    public static int sCurrentCameraId = -1;

    /**
     * -1 until a preference-change broadcast arrives in this process, so resetCurrentCameraId then
     * falls back to the persisted default id.
     */
    public static int sDefaultCameraId = -1;

    /**
     * A value of 0 or less disables the default-id fallback in getPreLauncherCameraId; an exit
     * broadcast without the extra stores -1.
     */
    public static int sCameraRecoveryTime = 0; // Minutes

    /**
     * getCameraId appends "camera_id" to this base to form the query URI.
     */
    public static final Uri CAMERA_URI = Uri.parse("content://com.hihonor.camera.preferenceprovider/quickcamera");

    /**
    * handleCameraAction.
    * @param context context
    * @param intent Intent
    * @return result
    */
    public static boolean handleCameraAction(Context context, Intent intent) {
        // Returns true only for the three actions it consumes; a null intent, null context or
        // empty action gives false.
        if(intent == null) {
            return false;
        }

        String action = intent.getAction();
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        if ("com.hihonor.camera.action.PREFERENCE_CHANGED".equals(action)) {
            // Missing extras become -1. Zeroing the recovery time and exit time makes
            // getPreLauncherCameraId skip the default-id fallback until the next exit broadcast.
            sCurrentCameraId = IntentDataUtils.getIntentIntExtra(intent,
                    "current_id", -1);
            sDefaultCameraId = IntentDataUtils.getIntentIntExtra(intent,
                    "default_id", -1);
            sCameraRecoveryTime = 0;
            saveDefaultCameraId(context, sDefaultCameraId);
            saveCameraRecoveryTime(context, sCameraRecoveryTime);
            saveCameraExitTime(context, 0);

            return true;
        } else if ("com.hihonor.camera.action.CAMERA_EXIT".equals(action)) {
            sCameraRecoveryTime = IntentDataUtils.getIntentIntExtra(intent,
                    "recovery_time", -1);
            Logger.info("CameraUtils handleCameraAction sCameraRecoveryTime = "
                    + sCameraRecoveryTime);
            saveCameraRecoveryTime(context, sCameraRecoveryTime);
            // The exit is stamped with uptimeMillis, the same clock getPreLauncherCameraId
            // subtracts from.
            saveCameraExitTime(context, SystemClock.uptimeMillis());

            return true;
        } else if ("com.hihonor.android.launcher.reset_camera_id".equals(action)) {
            resetCurrentCameraId(context);
            return true;
        }

        return false;
    }

    /**
     * Prefers the in-memory default id, then the persisted one; if both are -1 the current id is
     * left as it was.
     */
    public static void resetCurrentCameraId(Context context) {
        int defaultCameraId = sDefaultCameraId;
        if (defaultCameraId == -1) {
            defaultCameraId = getDefaultCameraId(context);
        }
        if (defaultCameraId != -1) {
            sCurrentCameraId = defaultCameraId;
        }
        Logger.info("CameraUtils resetCurrentCameraId defaultCameraId = "
                + defaultCameraId);
    }

    /**
     * preLaunchIfIsHwCamera
     * @param context context
     * @param intent Intent
     */
    public static void preLaunchIfIsHwCamera(final Context context, Intent intent) {
        // Only an explicit component whose package name and class name both equal
        // "com.hihonor.camera" triggers the work; any other intent returns at once.
        if (intent == null || context == null) {
            return;
        }

        ComponentName component = intent.getComponent();
        if(component == null) {
            return;
        }
        if ("com.hihonor.camera".equals(component.getPackageName())
                && "com.hihonor.camera".equals(component.getClassName())) {

            // Reflection, preference reads and the provider query all run on the pool thread
            // rather than the caller's.
            ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    // Wireless charging is started only when the property flag is set and the
                    // reflective check reports true.
                    if (RoPropConstant.IS_SUPPORT_LIGHT_STRAP_CASE) {
                        if (isLightStrapCaseOn()) {
                            TimeMonitor.start("startWirelessCharging");
                            BatteryUtil.startWirelessCharging(context);
                            TimeMonitor.end("startWirelessCharging");
                        }
                    }

                    int preLaunchCameraId = getPreLauncherCameraId(context);
                    // -1 means no id was found, so no pre-launch is attempted.
                    if (preLaunchCameraId != -1) {
                        preLaunchCamera(preLaunchCameraId);
                    }
                }
            });
        }
    }

    public static boolean isLightStrapCaseOn() {
        // Any Exception or Error from the reflective call is logged, and the method returns false,
        // as it does when the method is not found.
        Method method = ReflectUtils.getMethod(HwCameraUtil.class, "isLightStrapCaseOn", new Class[0]);
        if (method != null) {
            try {
                TimeMonitor.start("isLightStrapCaseOn");
                boolean isLightStrapCaseOn = ((Boolean) method.invoke(HwCameraUtil.class)).booleanValue();
                TimeMonitor.end("isLightStrapCaseOn");
                return isLightStrapCaseOn;
            } catch (Exception | Error e) {
                Logger.err("CameraUtils isLightStrapCaseOn Exception or Error");
            }
        }
        return false;
    }

    public static int getPreLauncherCameraId(Context context) {
        // A stored recovery time of 0 or -1 skips straight to the current id.
        int cameraRecoveryTime = getCameraRecoveryTime(context);
        if (cameraRecoveryTime > 0) {
            long passedTime = SystemClock.uptimeMillis() - getCameraExitTime(context);
            Logger.info("CameraUtils getPreLauncherCameraId passedTime = "
                    + passedTime);
            // Example: a recovery time of 5 gives a threshold of 300000 ms; with the exit stored
            // at 100000 and now at 400001, passedTime is 300001, so the persisted default id is
            // returned and sCurrentCameraId is left untouched.
            if (passedTime >= (cameraRecoveryTime * 60000L)) {
                return getDefaultCameraId(context);
            }
        }
        // Cached only when the query succeeds in a later sense: a -1 result keeps this at -1, so
        // the provider is queried again next time.
        if (sCurrentCameraId == -1) {
            sCurrentCameraId = getCameraId(context);
        }
        return sCurrentCameraId;
    }

    public static void preLaunchCamera(int cameraId) {
        // Loads PostCamera by name and calls preLaunch(int) with a null receiver, so it works only
        // if preLaunch is static. A false result is logged as a warning; every Exception or Error
        // is logged and not rethrown.
        try {
            Class claster = Class.forName("com.hihonor.postcamera.PostCamera");
            Method preLaunchCameraMethod = claster.getMethod("preLaunch", new Class[] {int.class});
            boolean ret = (boolean) preLaunchCameraMethod.invoke(null, new Object[] {cameraId});
            if (!ret) {
                Logger.warn("CameraUtils preLaunchCamera Error!!");
            }
            Logger.info(
                    "CameraUtils preLaunchCamera " + cameraId + " Success !!");
        } catch (InvocationTargetException e) {
            Logger.err("CameraUtils  InvocationTargetException: not set preLaunchCamera");
        } catch (ClassNotFoundException e) {
            Logger.err("CameraUtils  ClassNotFoundException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.err("CameraUtils  NoSuchMethodException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.err("CameraUtils IllegalAccessException:" + e.getMessage());
        } catch (Exception ex) {
            Logger.err("CameraUtils Exception when preLaunchCamera");
        } catch (Error error) {
            Logger.err("CameraUtils Error when preLaunchCamera");
        }
    }

    public static int getCameraId(Context context) {
        if (context == null) {
            return -1;
        }

        Cursor cursor = null;
        String cameraId = null;
        ContentProviderClient contentProviderClient = null;

        try {
            Uri uri = CAMERA_URI.
                    buildUpon().appendPath("camera_id").build();

            // An unstable client keeps a crash of the provider's process from taking this process
            // down; a null client leaves the cursor null and the method returns -1.
            contentProviderClient =
                    context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                cursor = contentProviderClient.query(
                        uri, null, null, null, null);
            }
            // Only the first row's "camera_id" column is read; the string is parsed with -1 as the
            // fallback.
            if (cursor != null && cursor.moveToNext()) {
                cameraId = cursor.getString(
                        cursor.getColumnIndex("camera_id"));
            }
            Logger.info(
                    "CameraUtils  query result : camera_id is " + cameraId);

            if (cameraId != null) {
                return DataProcessUtil.string2Int(cameraId, -1);
            }
        } catch (DeadObjectException e) {
            Logger.err("CameraUtils ",
                    "getCameraId Camera has died");
        } catch (RemoteException e2) {
            Logger.info("CameraUtils ",
                    "getCameraId RemoteException.");
        } finally {
            // The finally block closes the cursor and the client on every path, including the
            // early return and both remote failures.
            if (cursor != null) {
                cursor.close();
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return -1;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // All persisted camera state lives in this private file; the context must be non-null,
        // because every getter and setter below calls this.
        return context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
    }

    public static long getCameraExitTime(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getLong("camera_exit_time", 0);
    }

    public static void saveCameraExitTime(Context context, long value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong("camera_exit_time", value);
        // apply makes the new value visible to readers in this process at once and writes it to
        // disk in the background.
        editor.apply();
    }

    public static int getDefaultCameraId(Context context) {
        return getSharedPreferences(context).getInt("default_id", -1);
    }

    public static void saveDefaultCameraId(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt("default_id", value);
        editor.apply();
    }

    public static int getCameraRecoveryTime(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Defaults to -1 when never saved, which getPreLauncherCameraId treats the same as 0.
        return prefs.getInt("recovery_time", -1);
    }

    public static void saveCameraRecoveryTime(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt("recovery_time", value);
        editor.apply();
    }

    /**
     * Whether the first camera that reports characteristics has a flash unit.
     *
     * @param context context
     * @return true if a flash is available, false otherwise
     */
    public static boolean getSupportFlashFeature(Context context) {
        if (context == null) {
            return false;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return false;
        }
        try {
            // Only the first id whose characteristics are non-null decides the result; any
            // exception from listing ids or reading characteristics gives false.
            for(String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                if (cameraCharacteristics != null) {
                    Boolean flashValue = cameraCharacteristics
                                     .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Logger.info("CameraUtils ", "The value of cameraCharacteristics is "
                            + cameraCharacteristics + ",  and the flashAvailable is " + flashValue);
                    return flashValue.booleanValue();
                }
            }
        } catch (Exception localException) {
            Logger.err("CameraUtils ",  "getCameraIdList failed");
        }

        return false;
    }
}

/*
 * Stand-in for the device OS framework's interaction display manager. The platform has no
 * interaction service: registrations fail with RESULT_NO_SERVICE and notifications reach no one.
 */
package com.hihonor.android.interaction;

import android.util.Log;

import com.hihonor.android.interaction.display.InteractionRegisterListener;
import com.hihonor.android.interaction.display.Shape;
import com.hihonor.android.interaction.display.SystemEntrance;
import com.hihonor.android.interaction.display.SystemEntranceInfo;

import java.util.List;

public class InteractionDisplayManager {
    /** The interaction service is not available. */
    public static final int RESULT_NO_SERVICE = -1;

    private static final String TAG = "InteractionDisplayManager";

    public static int registerEntrance(SystemEntranceInfo entranceInfo, InteractionRegisterListener listener) {
        Log.i(TAG, "registerEntrance: no interaction service on this device");
        return RESULT_NO_SERVICE;
    }

    public static int addCapsuleChangedListener(CapsuleChangedListener listener) {
        Log.i(TAG, "addCapsuleChangedListener: no interaction service on this device");
        return RESULT_NO_SERVICE;
    }

    public static int removeCapsuleChangedListener(CapsuleChangedListener listener) {
        return RESULT_NO_SERVICE;
    }

    public static void notifyDisplayShowed(String pkg, SystemEntrance entrance, Shape shape) {
        Log.d(TAG, "notifyDisplayShowed: no interaction service, " + pkg);
    }

    public static void notifyDisplayHidden(String pkg, SystemEntrance entrance, Shape shape) {
        Log.d(TAG, "notifyDisplayHidden: no interaction service, " + pkg);
    }

    public static void notifyDisplayDeleted(String pkg, SystemEntrance entrance, Shape shape) {
        Log.d(TAG, "notifyDisplayDeleted: no interaction service, " + pkg);
    }

    public static void notifyAppBackToHome(String pkg) {
        Log.d(TAG, "notifyAppBackToHome: no interaction service, " + pkg);
    }

    public interface CapsuleChangedListener {
        void onCapsuleChanged(float pivotX, float pivotY, List<String> capsulePackageList);
    }
}

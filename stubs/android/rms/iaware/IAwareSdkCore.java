/*
 * Stand-in for the device platform's resource-manager event entry. The platform has no such
 * service: an event is not taken, and the reply stays empty.
 */
package android.rms.iaware;

import android.os.Parcel;
import android.util.Log;

public class IAwareSdkCore {
    private static final String TAG = "IAwareSdkCore";

    public static boolean handleEvent(int code, Parcel data, Parcel reply, int type) {
        Log.d(TAG, "handleEvent: no resource manager on this device, code " + code + " type " + type);
        return false;
    }
}

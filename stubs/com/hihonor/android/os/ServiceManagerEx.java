/*
 * Stand-in for the device OS framework's ServiceManagerEx: looks system services up through
 * android.os.ServiceManager.
 */
package com.hihonor.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerEx {
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}

/*
 * Stand-in for the device OS framework's device-management app lists. The platform keeps no list
 * of apps barred from running and no single-app setting: there is none.
 */
package com.hihonor.android.app.admin;

import android.content.ComponentName;

import java.util.List;

public class DeviceApplicationManager {
    public List<String> getDisallowedRunningApp(ComponentName admin) {
        return null;
    }

    public String getSingleApp(ComponentName admin) {
        return null;
    }
}

/*
 * Stand-in for the device OS framework's device-management package lists. The platform keeps no
 * list of admin packages that may not be deactivated and no list of packages barred from
 * uninstalling (the platform enforces uninstall blocking itself, per package): both are empty.
 */
package com.hihonor.android.app.admin;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

public class DevicePackageManager {
    public List<String> getDisabledDeactivateMdmPackageList(ComponentName admin) {
        return new ArrayList<>();
    }

    public List<String> getDisallowedUninstallPackageList(ComponentName admin) {
        return new ArrayList<>();
    }
}

/*
 * Stand-in for the device OS framework's device-management settings: adding users is disabled
 * exactly when the platform's user restriction says so.
 */
package com.hihonor.android.app.admin;

import android.content.ComponentName;
import android.os.UserManager;

public class DeviceSettingsManager {
    public boolean isAddUserDisabled(ComponentName admin) {
        UserManager userManager = MdmContext.get().getSystemService(UserManager.class);
        return userManager != null && userManager.hasUserRestriction(UserManager.DISALLOW_ADD_USER);
    }
}

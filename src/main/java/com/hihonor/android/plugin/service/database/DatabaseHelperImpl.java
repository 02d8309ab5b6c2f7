/*
 * Lets plugin code persist a changed launcher item through ModelWriter, using the active
 * application instance, but only when the object it receives is the launcher's own ItemInfo type.
 */
package com.hihonor.android.plugin.service.database;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.plugin.launcher.ILauncherItemInfo;
import com.hihonor.plugin.launcher.database.IDatabaseHelper;

/**
 * DatabaseHelper实现
 *
 */
public class DatabaseHelperImpl implements IDatabaseHelper {
    @Override
    public void updateItemInDatabase(ILauncherItemInfo globalItemInfo) {
        // Any other implementation of the plugin item interface is rejected with an error log, and
        // nothing is written.
        if (globalItemInfo instanceof ItemInfo) {
            ModelWriter.updateItemInDatabase(LauncherApplication.getActiveInstance(), (ItemInfo) globalItemInfo);
        } else {
            Logger.err("DatabaseHelperImpl", "updateItemInDatabase failed invalid class");
        }
    }
}

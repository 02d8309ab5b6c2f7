/*
 * Drop action, identified by code 20, that switches the YOYO card popup back to its first window
 * through the shared popup helper singleton.
 */
package com.hihonor.android.launcher.yoyo.dialog;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.model.DropActionCommand;

public class BackCommand extends DropActionCommand {
    @Override
    public int getAction() {
        // Code 20 sets this command apart from MoreActionCommand, which reports 21.
        return 20;
    }

    @Override
    public void doAction(Launcher launcher, LauncherAppWidgetInfo info) {
        // Restore to the previous level PopupWindow
        YOYOCardPopWindowHelper.getInstance().switchPopupWindowFirst();
    }
}

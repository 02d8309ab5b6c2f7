/*
 * Drop action, identified by code 21, that moves the YOYO card popup to its second window through
 * the shared helper singleton.
 */
package com.hihonor.android.launcher.yoyo.dialog;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.model.DropActionCommand;

public class MoreActionCommand extends DropActionCommand {

    @Override
    public int getAction() {
        return 21;
    }

    @Override
    public void doAction(Launcher launcher, LauncherAppWidgetInfo info) {
        // BackCommand undoes this switch.
        YOYOCardPopWindowHelper.getInstance().switchPopupWindowSecond();
    }

}

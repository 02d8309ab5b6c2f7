/*
 * Shows a long toast after an uninstall, but only when the system property
 * ro.config.show_uninstall_toast is true. showUninstalledToast posts an
 * HwCustUninstallToastRunnable on the anchor view with a 10 ms delay, so the toast is raised later
 * from the view's message queue rather than inline.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * HwCustUninstallToastHelper.
 */
public class HwCustUninstallToastHelperImpl extends HwCustUninstallToastHelper {
    private static final long DELAY_MILLS = 10L;

    /**
     * showUninstalledToast.
     * @param context Context
     * @param anchor View
     */
    @Override
    public void showUninstalledToast(Context context, View anchor) {
        // Both are needed: the context goes into the runnable, and the anchor supplies the queue
        // it is posted to.
        if (context == null || anchor == null) {
            return;
        }

        if (SystemPropertiesEx.getBoolean("ro.config.show_uninstall_toast", false)) {
            anchor.postDelayed(new HwCustUninstallToastRunnable(context), DELAY_MILLS);
        }
    }

    public static class HwCustUninstallToastRunnable implements Runnable {
        Context mContext;

        public HwCustUninstallToastRunnable(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            LauncherApplication.showToast(mContext, R.string.uninstall_pack_slience_and_reboot, Toast.LENGTH_LONG);
        }
    }
}

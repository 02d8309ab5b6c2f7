package com.hihonor.android.launcher.work;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

/**
 * Shows once the guide that tells the user where the apps of the new work profile are: in the
 * drawer on its work tab, else on the home screen.
 */
public final class WorkProfileGuideManager {
    private static final String TAG = "WorkProfileGuideManager ";

    private static final String PREFS_NAME = "com.hihonor.android.launcher.prefs";

    private static final String KEY_GUIDE_SHOWN = "work_profile_guide_shown";

    /**
     * Index of the work tab in the drawer's pager.
     */
    private static final int WORK_TAB_INDEX = 1;

    private static final WorkProfileGuideManager INSTANCE = new WorkProfileGuideManager();

    private AlertDialog mDialog;

    private WorkProfileGuideManager() {
    }

    public static WorkProfileGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the guide unless it was shown before. In the drawer it is shown only on the personal
     * tab, and its button turns the pager to the work tab.
     *
     * @param pager the drawer's tab pager, null outside the drawer
     * @param isDrawer whether the apps are in the drawer
     * @param isPersonalTab whether the drawer shows its personal tab
     */
    public void showWorkProfileGuideDialog(Context context, View pager, boolean isDrawer, boolean isPersonalTab) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_GUIDE_SHOWN, false) || (isDrawer && !isPersonalTab)
                || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.work_profile_title)
                .setMessage(R.string.all_apps_work_tab)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (isDrawer && pager instanceof ViewPager) {
                        ((ViewPager) pager).setCurrentItem(WORK_TAB_INDEX);
                    }
                })
                .create();
        mDialog.show();
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        Logger.info(TAG + "guide shown, drawer " + isDrawer);
    }

    public void dismissWorkProfileGuildPageDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}

/*
 * Adds an optional confirmation dialog for leaving the simple UI for the standard home screen. The
 * constructor reads a system setting and, only when it equals "true", builds the dialog once.
 * showCustomConfirmationDialog then shows it and returns true; otherwise it returns false without
 * showing anything. Confirming switches homes through HomeSwitcher, and cancelling only dismisses.
 */
package com.hihonor.android.launcher.simpleui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.hihonor.android.launcher.HomeSwitcher;
import com.hihonor.android.launcher.R;

public class HwCustSimpleUILauncherImpl extends HwCustSimpleUILauncher {

    private SimpleUILauncher mActivity = null;

    private boolean mIsShowStandConfirm = false;

    private AlertDialog mAlertDialog;

    public HwCustSimpleUILauncherImpl(SimpleUILauncher activity) {
        mActivity = activity;
        if (mActivity != null) {
            final String value =
                Settings.System.getString(mActivity.getContentResolver(),
                    "hn_launcher_simple_to_standard");
            // Any value other than the exact text "true", including a missing setting, leaves the
            // dialog off. A null activity also keeps it off, so no builder is created without a
            // context.
            mIsShowStandConfirm = Boolean.TRUE.toString().equals(value);
        }
        if (mIsShowStandConfirm) {
            createConfirmationDialogToChangeToSimpleUi();
        }
    }

    /**
     * The dialog exists only when mIsShowStandConfirm is true, so it is never shown while null.
     */
    @Override
    public boolean showCustomConfirmationDialog() {
        if (mIsShowStandConfirm) {
            mAlertDialog.show();
        }
        return mIsShowStandConfirm;
    }

    private void createConfirmationDialogToChangeToSimpleUi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final PositiveButtonListener positiveBtnlistener = new PositiveButtonListener();
        final NegativeButtonListener negativeBtnlistener = new NegativeButtonListener();
        builder.setMessage(R.string.to_standerd_launcher_ui);

        builder.setPositiveButton(R.string.ok_cha_tw, positiveBtnlistener);
        builder.setNegativeButton(R.string.cancel_cha_tw, negativeBtnlistener);

        mAlertDialog = builder.create();
    }

    /*
     * Listener for positive button on dialog, which switches to the standard home.
     */
    public class PositiveButtonListener implements DialogInterface.OnClickListener {
        private PositiveButtonListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The dialog is dismissed first, and the switch runs only if an activity was supplied.
            if (mActivity != null) {
                HomeSwitcher.changeToUnihome(mActivity);
            }
        }
    }

    /*
     * Listener for negative button on dialog.
     */
    public class NegativeButtonListener implements DialogInterface.OnClickListener {
        private NegativeButtonListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}

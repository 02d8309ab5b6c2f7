/*
 * Registers a receiver for a refresh broadcast from the popular-apps side and, when it reports a
 * package name with source position 1, hands that name to the listener given to begin. The
 * broadcast is accepted only from senders holding the named permission.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.android.launcher.utils.IntentDataUtils;

public class DetailDialogDismissListener {
    public interface DialogDismissListener {
        void onDismiss(String currentPkgName);
    }

    private static final String ACTION_SUCCESS = "com.hihonor.popularapps.action.refresh.OPERATE";

    /**
     * Set by begin before registration; the receiver calls it directly.
     */
    public DialogDismissListener mDialogDismissListener;

    public DetailDialogDismissBroadcastReceiver
            mDialogDismissBroadcastReceiver = new DetailDialogDismissBroadcastReceiver();

    public class DetailDialogDismissBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (ACTION_SUCCESS.equals(intent.getAction())) {
                String currentPkgName = IntentDataUtils.getIntentStringExtra(intent,
                        "currentPkgName", "");
                int dialogSourcePosition = IntentDataUtils.getIntentIntExtra(intent,
                        "dialogSourcePosition",
                        1);
                // Blank package names and any position other than 1 are ignored; a missing
                // position defaults to 1, so it counts as a match.
                if (currentPkgName == null
                        || currentPkgName.isEmpty()
                        || !(dialogSourcePosition == 1)) {
                    return;
                }
                mDialogDismissListener.onDismiss(currentPkgName);
            }
        }
    }

    public void begin(DialogDismissListener dialogDismissListener, Context context) {
        if (context == null) {
            return;
        }
        // Assigned before registering so a broadcast arriving right after registration finds a
        // listener.
        mDialogDismissListener = dialogDismissListener;
        registerListener(context);
    }

    public final void registerListener(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SUCCESS);
        // Exported so other apps can deliver the broadcast, with the permission argument limiting
        // senders to those holding it; the null scheduler runs onReceive on the main thread.
        context.registerReceiver(mDialogDismissBroadcastReceiver,
                intentFilter,
                "com.hihonor.popularapps.permission.ACCESS_HIFOLDER_BROADCAST",
                null,
                Context.RECEIVER_EXPORTED);
    }
}

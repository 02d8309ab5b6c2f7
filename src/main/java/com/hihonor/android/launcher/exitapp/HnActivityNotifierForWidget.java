/*
 * Watches activity notifications for a component started from a widget or card. call reads the
 * "comp" and "state" keys. On the first "onResume" with a component, it records that package in
 * ExitAppAnimationMananger and then unregisters the widget notifier that the manager holds. Any
 * other bundle is only logged.
 */
package com.hihonor.android.launcher.exitapp;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ActivityUtil;

public class HnActivityNotifierForWidget extends IHwActivityNotifierEx {
    @Override
    public void call(Bundle bundle) {
        ComponentName cn = null;
        String state = null;
        // A failure while reading is caught and logged, leaving cn and state null, so the error
        // branch below is taken.
        try {
            if (bundle != null) {
                cn = bundle.getParcelable("comp");
                state = bundle.getString("state");
            }
        } catch(Exception e) {
            Logger.info("HnActivityNotifierForWidget call Exception");
        }
        Logger.info("HnActivityNotifierForWidget HnActivityNotifierForWidget call(), " +
                "cn=" + cn + "  state=" + state);
        if (cn != null && "onResume".equals(state)) {
            ExitAppAnimationMananger mananger = ExitAppAnimationMananger.getInstance();
            // An already recorded widget package is replaced by the resumed component's package
            // and the card animation package is cleared. With none recorded, a widget card instead
            // gets its card package set, with the false flag.
            if (!TextUtils.isEmpty(mananger.getWidgetPackageName())) {
                mananger.setWidgetPackageName(cn.getPackageName());
                mananger.clearCardAnimationAppPkg();
            } else if (mananger.isWidgetCard()) {
                mananger.setCardPkgNameIfNeeded(cn.getPackageName(), false);
            }
            HnActivityNotifierForWidget hnActivityNotifier = ExitAppAnimationMananger.
                    getInstance().getHwActivityNotifierForWidget();
            // After unregistering, no later resume reaches this path; a null notifier is simply
            // skipped.
            if (hnActivityNotifier != null) {
                ActivityUtil.unregisterHwActivityNotifier(hnActivityNotifier);
            }
        }  else {
            // A null bundle, a missing component or any state other than onResume only logs, and
            // the notifier stays registered.
            Logger.err("HnActivityNotifierForWidget cn or state is null or state error.");
        }
    }
}

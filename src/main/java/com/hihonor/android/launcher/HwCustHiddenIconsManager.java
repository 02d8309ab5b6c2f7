/*
 * Default SIM-toolkit icon hooks: no components are hidden, card state and menu checks return
 * false, no STK components are returned, and broadcast registration and the listener are ignored.
 * OnSimCardChangedListener is the callback the implementation invokes when a SIM change alters
 * which icons should show.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HwCustHiddenIconsManager {
    public interface OnSimCardChangedListener {
        public void onChanged();
    }

    public List<ComponentName> getHideComponentsForSim() {
        return new ArrayList<ComponentName>();
    }

    public boolean getCardState(int card) {
        return false;
    }

    public boolean isShowStkBySimMenu() {
        return false;
    }

    public boolean isShowStkByMenu(ComponentName stkName) {
        return false;
    }

    public void addSimCardChangedBroadcast(Context context, LauncherModel model) {
    }

    public void removeSimCardChangedBroadcast(Context context) {
    }

    public ComponentName getStkComponent() {
        return null;
    }

    public ComponentName getStkComponent2() {
        return null;
    }

    public void setOnSimCardChangedListener(OnSimCardChangedListener l) {
    }
}

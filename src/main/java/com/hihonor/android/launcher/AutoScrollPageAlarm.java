/*
 * Drives automatic page scrolling during a drag. setAlarm arms a 50 ms alarm, and when it fires,
 * the launcher's drag controller replays a simulated move event.
 */
package com.hihonor.android.launcher;

import com.android.launcher3.Alarm;
import com.android.launcher3.OnAlarmListener;

public class AutoScrollPageAlarm implements OnAlarmListener {

    public Alarm mAlarm;
    public Launcher mLauncher;

    public AutoScrollPageAlarm(Launcher launcher) {
        mLauncher = launcher;
        mAlarm = new Alarm();
        mAlarm.setOnAlarmListener(this);
    }

    public void setAlarm() {
        // Cancelling first makes repeated calls restart the delay, so only the latest request
        // fires.
        cancle();
        mAlarm.setAlarm(50);
    }

    public void cancle() {
        mAlarm.cancelAlarm();
    }

    @Override
    public void onAlarm(Alarm alarm) {
        if (mLauncher.getDragController() == null) {
            Logger.warn("AutoScrollPageAlarm  mLauncher.getDragController() == null ");
            return;
        }
        mLauncher.getDragController().handleSimulationMoveEvent();
    }
}

/*
 * Logs touch and scrolling events and keeps one static flag that tells whether scrolling back is
 * allowed. The flag starts true, disableScrollBackStatus clears it, and resetScrollBackStatus sets
 * it again; endScroll calls the reset after logging. The TOUCH map holds readable labels keyed by
 * action code.
 */
package com.hihonor.android.launcher.monitor;

import android.view.MotionEvent;

import com.hihonor.android.launcher.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 触摸监测类
 **/
public class TouchMonitor {

    /**
     * 事件集合
     **/
    public static final Map<Integer, String> TOUCH = new HashMap<Integer, String>(16);

    /**
     * 是否可以回弹
     */
    public static boolean sIsCanScrollBack = true;

    static {
        TOUCH.put(MotionEvent.ACTION_DOWN, " Event down");
        TOUCH.put(MotionEvent.ACTION_MOVE, " Event move");
        TOUCH.put(MotionEvent.ACTION_UP, " Event up");
        TOUCH.put(MotionEvent.ACTION_CANCEL, "cancel event");
        TOUCH.put(MotionEvent.ACTION_POINTER_DOWN, "pointer down event");
        TOUCH.put(MotionEvent.ACTION_POINTER_UP, "pointer up event");
        TOUCH.put(MotionEvent.ACTION_OUTSIDE, "outside event");
    }

    /**
     * 输出触摸事件日志（忽略move事件）
     *
     * @param event 触摸事件
     * @param args 触摸事件属性
     */
    public static void dumpTouchEvent(MotionEvent event, final Object... args) {
        if (null == event) {
            return;
        }
        // getActionMasked strips the pointer index bits, so a pointer down or up from any finger
        // compares as the same action.
        int actionMasked = event.getActionMasked();
        // Move events return here without logging; every other action is logged.
        if (actionMasked == MotionEvent.ACTION_MOVE) {
            return;
        }
        // Raw coordinates are screen-relative and truncated to whole pixels, e.g. 120.7 becomes
        // 120.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // args are printed as an array, e.g. ("Workspace", 2) appears as [Workspace, 2].
        Logger.dbg("FPSMonitor ", Arrays.toString(args) + " "
                + MotionEvent.actionToString(actionMasked) + " (" + rawX + ", " + rawY + ")");
    }

    public static void startScroll(boolean xMoved, boolean xPaged, int xDiff) {
        Logger.info("FPSMonitor startScroll xMoved = " + xMoved
                + "  xPaged = " + xPaged + " xDiff =  " + xDiff);
    }

    public static void endScroll() {
        Logger.info("FPSMonitor endScroll");
        resetScrollBackStatus();
    }

    public static boolean getCanScrollBackStatus() {
        return sIsCanScrollBack;
    }

    public static void disableScrollBackStatus() {
        sIsCanScrollBack = false;
    }

    /**
     * endScroll calls this, so each finished scroll allows scrolling back again.
     */
    public static void resetScrollBackStatus() {
        sIsCanScrollBack = true;
    }

    public static void snapToPage(int whichPage, int delta, int duration) {
        // The message is built inside a lambda rather than eagerly, leaving its evaluation to
        // Logger.
        Logger.info(() -> "FPSMonitor snapToPage whichPage = "
            + whichPage + " delta = " + delta + " duration = " + duration);
    }
}

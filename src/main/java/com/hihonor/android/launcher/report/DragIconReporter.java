/*
 * Holds the state of the current icon drag in static fields and reports the drag when it ends.
 * During a drag, callers set the two-finger flag and the move type. reportDragIconData passes the
 * drag to ProductivityReporter, sends the move type as event 1006 and then clears both fields.
 * While desktop big-data statistics are off, the move type is neither recorded nor reported.
 */
package com.hihonor.android.launcher.report;

import android.content.Context;

import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;

public class DragIconReporter {
    public static boolean sIsTwoFinger;
    public static String sIconMoveType;

    public static void setIsTwoFinger(boolean isTwoFinger) {
        sIsTwoFinger = isTwoFinger;
    }

    public static void setIconMoveType(String iconMoveType) {
        // When statistics are off, the call is ignored and any earlier value stays in place.
        if (!Settings.isDesktopBigDataStatistics()) {
            return;
        }
        sIconMoveType = iconMoveType;
    }

    public static boolean getIsTwoFinger() {
        return sIsTwoFinger;
    }

    public static void reportDragIconData(Context context, DropTarget.DragObject d, long reportTime) {
        if (!Settings.isDesktopBigDataStatistics()) {
            return;
        }
        ProductivityReporter.reportDragAppToOrOutHotseat(Launcher.getLauncher(), d, reportTime);
        // If no move type was set since the last report, only the productivity report is sent, and
        // the two-finger flag keeps its value.
        if (sIconMoveType == null) {
            return;
        }
        LauncherReporter.reportData(context, 1006, "{\"DISPM\":\"%s\"}", sIconMoveType);
        // Clearing both fields after sending means each move type is reported at most once.
        setIsTwoFinger(false);
        sIconMoveType = null;
    }
}

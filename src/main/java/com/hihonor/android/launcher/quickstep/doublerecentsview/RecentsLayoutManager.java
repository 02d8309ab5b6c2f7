/*
 * Chooses the recents layout calculator for the device and keeps the process-wide state that
 * decides whether recents shows two rows. Support is fixed once when the class loads: a pure pad
 * always gets two rows, and other devices read the row count from a system property that defaults
 * to 1. Actually using two rows also needs the flag set through setNeedDouble. On a foldable that
 * does not display like a pad, the two-row checks report false.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.content.Context;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * @className RecentsLayoutManager
 * @description: 工厂类调用类，由其根据不同设备动态调用不同的接口实现类
 */
public class RecentsLayoutManager {
    /**
     * 判断是否为双排.
     */
    public static boolean sIsNeedDouble = false;
    public static int sRows;
    public static boolean sIsSupportDouble;
    static {
        // Any property value other than 2 leaves double rows unsupported.
        sRows = Utilities.isPurePad() ? 2 :
            SystemPropertiesEx.getInt("msc.launcher.recents_show_lines_num", 1);
        sIsSupportDouble = sRows == 2;
    }
    /**
     * 工厂方法，将不同设备的不同实现类返回给RecentListView
     *
     * @param context context 生成RecentsViewAnimCal实现类需要
     * @param recentsView recentsView 生成RecentsViewAnimCal实现类需要
     * @return RecentsLayoutCalculator
     */
    public static RecentsLayoutCalculator getRecentsViewCal(Context context, HnRecentsView recentsView) {
        // The choice keys on the launcher's device profile being a tablet, not on
        // sIsSupportDouble; without a launcher or profile the single-row calculator is used.
        RecentsLayoutCalculator cal;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getDeviceProfile() != null
                && launcher.getDeviceProfile().isTablet) {
            cal = new MultiRowRecentsLayoutCal();
            Logger.info("RecentsLayoutManager ", "isTablet true");
        } else {
            cal = new SingleRowRecentsLayoutCal();
            Logger.info("RecentsLayoutManager ", "isTablet false");
        }
        // The calculator is initialised with the given context and view before it is returned.
        cal.init(context, recentsView);
        return cal;
    }

    public static int getMaxCount() {
        // Caps how many tasks the entry animation moves.
        return sIsSupportDouble ? 8 : 3;
    }

    /**
     * 是否需要双排.
     *
     * @return isDouble
     */
    public static boolean isDouble() {
        if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isDisplayLikePad()) {
            return false;
        }
        return sIsSupportDouble && sIsNeedDouble;
    }

    public static void setNeedDouble(boolean isDouble) {
        Logger.info("RecentsLayoutManager ", " setNeedDouble: " + isDouble);
        sIsNeedDouble = isDouble;
    }

    /**
     * 是否可改变为双排.
     *
     */
    public static boolean needChangeToDouble() {
        // Unlike isDouble, this ignores sIsNeedDouble and only asks whether switching is possible
        // now. It refuses when there is no launcher, when the recents view shows its empty
        // message, or on a foldable that does not display like a pad.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        View recentView = launcher.getRecentOverviewPanel();
        if (recentView instanceof HnRecentsView && ((HnRecentsView) recentView).isShowEmptyMessage()) {
            return false;
        }
        if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isDisplayLikePad()) {
            return false;
        }
        return sIsSupportDouble;
    }

    public static boolean isSupportDouble() {
        return sIsSupportDouble;
    }
}

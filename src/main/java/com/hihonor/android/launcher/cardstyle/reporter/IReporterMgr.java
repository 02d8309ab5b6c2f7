/*
 * Contract for tracking per-page exposure time: start it, note page switches, then end it.
 */
package com.hihonor.android.launcher.cardstyle.reporter;

public interface IReporterMgr {
    /**
     * 开始统计曝光时长
     */
    void startCalcExpo();

    /**
     * 页面切换
     */
    void onPageSwitched();

    /**
     * 结束统计曝光时长
     */
    void endCalcExpo();
}

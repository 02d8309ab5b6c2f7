/*
 * Response model for an app list request, carrying the app list, a trace id, a report code and
 * display settings. The settings are exposure duration, exposure area percent, display count and a
 * show state. Each field keeps its initializer value until a setter changes it.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.appmarket.topapps.bean.AppInfo;

import java.util.List;

@Keep
public class GetAppListResponse {

    private long exposureDuration = 0;

    private int exposureAreaPercent = 0;

    /**
     * Starts at 4, so a response that never sets this field reports a display count of 4.
     */
    private int displayNumber = 4;

    private int showState = 0;

    private String traceId = null;

    /**
     * Stays null until setList is called, so callers of getList must handle null.
     */
    @Nullable
    private List<AppInfo> list = null;
    private int reportCode;


    /**
     * True only when showState is 0; any other value, for example 1 or -1, reads as disabled.
     */
    public boolean isEnable() {
        return showState == 0;
    }

    public long getExposureDuration() {
        return exposureDuration;
    }

    public int getExposureAreaPercent() {
        return exposureAreaPercent;
    }

    public int getShowState() {
        return showState;
    }

    @Nullable
    public List<AppInfo> getList() {
        return list;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    public void setExposureAreaPercent(int exposureAreaPercent) {
        this.exposureAreaPercent = exposureAreaPercent;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }


    public void setList(@Nullable List<AppInfo> list) {
        this.list = list;
    }

    /**
     * Reads the same showState field as getShowState; the two getters always agree.
     */
    public int getState() {
        return showState;
    }

    /**
     * Writes the same field as setShowState, so it also changes the result of isEnable.
     */
    public void setState(int showState) {
        this.showState = showState;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    public int getReportCode() {
        return reportCode;
    }

    public void setReportCode(int reportCode) {
        this.reportCode = reportCode;
    }
}

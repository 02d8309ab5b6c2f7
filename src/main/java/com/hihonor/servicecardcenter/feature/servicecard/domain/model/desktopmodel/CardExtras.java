package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

/**
 * Extras of a recommended card, kept as JSON in the card's extras column. Field names are the
 * JSON keys.
 */
public class CardExtras {
    private String cpId;

    private String cpName;

    private String monitorInfo;

    private String preloadRecallPkgName;

    /**
     * 1 when the card stands for a preloaded app that was recalled.
     */
    private int preloadRecallStatus;

    /**
     * Whether the recall was already checked, so the card is recovered only once.
     */
    private boolean isChecked;

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getMonitorInfo() {
        return monitorInfo;
    }

    public void setMonitorInfo(String monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    public String getPreloadRecallPkgName() {
        return preloadRecallPkgName;
    }

    public void setPreloadRecallPkgName(String preloadRecallPkgName) {
        this.preloadRecallPkgName = preloadRecallPkgName;
    }

    public int getPreloadRecallStatus() {
        return preloadRecallStatus;
    }

    public void setPreloadRecallStatus(int preloadRecallStatus) {
        this.preloadRecallStatus = preloadRecallStatus;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}

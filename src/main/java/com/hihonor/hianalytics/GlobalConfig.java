package com.hihonor.hianalytics;

/**
 * Settings that hold for every tag of the process: whether the device UUID is sent and the UDID
 * to send. HiAnalyticsConf fills them.
 */
public class GlobalConfig {
    private boolean enableUuid = true;

    private String udid;

    public boolean isEnableUuid() {
        return enableUuid;
    }

    public void setEnableUuid(boolean enableUuid) {
        this.enableUuid = enableUuid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}

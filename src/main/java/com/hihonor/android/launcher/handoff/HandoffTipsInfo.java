package com.hihonor.android.launcher.handoff;

/**
 * Generate handoff information.
 */
public class HandoffTipsInfo {
    /**
     * Fields are public and may be read or written directly; packageName and srcDeviceId have no
     * setter and are only set through setupAppInfo, setupDeviceInfo or direct assignment.
     */
    public String appIconUri; // uri of app icon.
    public String packageName; // package name.
    public String appName; // app name.
    public String dataContentTitle; // recent file title.
    /**
     * Held by reference; setIconByteArray and setupAppInfo store the caller's array without
     * copying, so later changes to it show here.
     */
    public byte[] iconByteArray; // recent file thumbnail bytes.
    public String srcDeviceId; // device id.
    public String srcDeviceName; // device model.
    public String srcDeviceType; // device type.
    public boolean isApkInstalled; // flag whether app is installed
    /**
     * delayTime and timestamp are only set together through setupOtherInfo; timestamp has no
     * getter.
     */
    public long delayTime;
    public long timestamp;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDataContentTitle() {
        return dataContentTitle;
    }

    public void setDataContentTitle(String dataContentTitle) {
        this.dataContentTitle = dataContentTitle;
    }

    public byte[] getIconByteArray() {
        return iconByteArray;
    }

    public void setIconByteArray(byte[] iconByteArray) {
        this.iconByteArray = iconByteArray;
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getSrcDeviceType() {
        return srcDeviceType;
    }

    public void setSrcDeviceType(String srcDeviceType) {
        this.srcDeviceType = srcDeviceType;
    }

    public String getSrcDeviceName() {
        return srcDeviceName;
    }

    public void setSrcDeviceName(String srcDeviceName) {
        this.srcDeviceName = srcDeviceName;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public boolean getIsApkInstalled() {
        return isApkInstalled;
    }

    public void setIsApkInstalled(boolean isApkInstalled) {
        this.isApkInstalled = isApkInstalled;
    }

    /**
     * set app info.
     *
     * @param packageName app package name.
     * @param appName app name.
     * @param dataContentTitle app file name.
     * @param thumbnailBytes app file thumbnail bytes.
     */
    public void setupAppInfo(String packageName, String appName, String dataContentTitle, byte[] thumbnailBytes) {
        // Overwrites all four fields, including with null, and keeps thumbnailBytes by reference.
        this.packageName = packageName;
        this.appName = appName;
        this.dataContentTitle = dataContentTitle;
        this.iconByteArray = thumbnailBytes;
    }

    /**
     * set device info.
     *
     * @param srcDeviceId the device id.
     * @param srcDeviceName the device model name.
     * @param srcDeviceType the device type.
     */
    public void setupDeviceInfo(String srcDeviceId, String srcDeviceName, String srcDeviceType) {
        this.srcDeviceId = srcDeviceId;
        this.srcDeviceName = srcDeviceName;
        this.srcDeviceType = srcDeviceType;
    }

    /**
     * set other info.
     *
     * @param delayTime the delayTime time to show handoff show.
     * @param timestamp the timestamp.
     */
    public void setupOtherInfo(long delayTime, long timestamp) {
        this.delayTime = delayTime;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Leaves out iconByteArray, delayTime and timestamp.
        return "HandoffTipsInfo{"
                + ", packageName='"
                + packageName
                + '\''
                + ", appName='"
                + appName
                + '\''
                + ", dataContentTitle='"
                + dataContentTitle
                + '\''
                + ", appIconUri='"
                + appIconUri
                + '\''
                + ", srcDeviceId="
                + srcDeviceId
                + ", srcDeviceType='"
                + srcDeviceType
                + '\''
                + ", srcDeviceName='"
                + srcDeviceName
                + '\''
                + ", isInstalled='"
                + isApkInstalled
                + '\''
                + '}';
    }
}

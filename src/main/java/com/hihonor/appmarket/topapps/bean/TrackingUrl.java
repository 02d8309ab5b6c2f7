/*
 * Groups tracking URL lists for seven events: deep-link success, common operations, clicks,
 * impressions, download start, download success and install success. Each list is null until its
 * setter runs. Setters keep the supplied reference and getters return it as is, so changes made
 * through a getter's list are visible to every holder of this object.
 */
package com.hihonor.appmarket.topapps.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrackingUrl {
    /**
     * dp推广完成
     */
    private List<String> dpSuccess;

    /**
     * 运营业务打点
     */
    private List<String> commons;

    /**
     * 广告点击
     */
    private List<String> clicks;

    /**
     * 展示
     */
    private List<String> impressions;

    /**
     * 开始下载
     */
    private List<String> downloadStarts;

    /**
     * 下载完成
     */
    private List<String> downloadSuccess;

    /**
     * 安装完成
     */
    private List<String> installSuccess;

    /**
     * May return null when no click URLs were set, so callers must check before iterating.
     */
    public List<String> getClicks() {
        return clicks;
    }

    public List<String> getCommons() {
        return commons;
    }

    public List<String> getDownloadStarts() {
        return downloadStarts;
    }

    public List<String> getDownloadSuccess() {
        return downloadSuccess;
    }

    public List<String> getDpSuccess() {
        return dpSuccess;
    }

    /**
     * Null until set; an empty list and a null list are different states to callers.
     */
    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getInstallSuccess() {
        return installSuccess;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through here.
     */
    public void setClicks(List<String> clicks) {
        this.clicks = clicks;
    }

    public void setCommons(List<String> commons) {
        this.commons = commons;
    }

    public void setDownloadStarts(List<String> downloadStarts) {
        this.downloadStarts = downloadStarts;
    }

    public void setDownloadSuccess(List<String> downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public void setDpSuccess(List<String> dpSuccess) {
        this.dpSuccess = dpSuccess;
    }

    public void setImpressions(List<String> impressions) {
        this.impressions = impressions;
    }

    /**
     * Like the other setters, stores the reference without copying it.
     */
    public void setInstallSuccess(List<String> installSuccess) {
        this.installSuccess = installSuccess;
    }
}

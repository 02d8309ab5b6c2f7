package com.hihonor.appmarket.topapps.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Ad data of a recommended app, as the app market sends it with the app: the ad, the media and
 * ad unit it was placed in, and the requests that returned it. Reported back with exposures and
 * clicks.
 */
public class AdAppReport {
    private String adId;

    private String adType;

    private String mediaId;

    private String adUnitId;

    private String mediaRequestId;

    private String adRequestId;

    private String channelInfo;

    private String extraJson;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getMediaRequestId() {
        return mediaRequestId;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public String getExtraJson() {
        return extraJson;
    }

    /**
     * A report without an ad id or ad request id cannot be matched to an exposure.
     *
     * @return true if the report is unusable
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(adId) || TextUtils.isEmpty(adRequestId);
    }

    /**
     * One exposure of this ad: the ad in the request that returned it.
     *
     * @return exposure id
     */
    public String getExposureId() {
        return adRequestId + "_" + adId;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdAppReport{adId=" + adId + ", adType=" + adType + ", mediaId=" + mediaId + ", adUnitId=" + adUnitId
                + ", mediaRequestId=" + mediaRequestId + ", adRequestId=" + adRequestId + '}';
    }
}

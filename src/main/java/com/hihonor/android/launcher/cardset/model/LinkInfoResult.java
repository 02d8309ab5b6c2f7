/*
 * Carries the outcome of a card click or link check back to callers: a success flag, a
 * LinkErrorCode, and the landing page and dist package that handlers may set afterwards.
 */
package com.hihonor.android.launcher.cardset.model;

public class LinkInfoResult {
    public boolean success;

    @LinkErrorCode
    public int errorCode;

    public String landingPage;

    public String distPkg;

    /**
     * Sets errorCode to CLICK_START_SUCCESS whatever the success flag, so a failure built this way
     * reports code 0.
     */
    public LinkInfoResult(boolean success) {
        this.success = success;
        this.errorCode = LinkErrorCode.CLICK_START_SUCCESS;
    }

    public LinkInfoResult(boolean success, @LinkErrorCode int errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    @LinkErrorCode
    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDistPkg() {
        return distPkg;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setDistPkg(String distPkg) {
        this.distPkg = distPkg;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }
}

/*
 * Plain holder of two strings, the caller and a feature ID, each read and replaced through its own
 * getter and setter with no checks.
 */
package com.hihonor.assistant.cardmgrsdk.model.recommend;

public class ExtraInfo {
    /**
     * 调用端
     */
    private String caller;

    /**
     * 功能ID
     */
    private String featureID;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getFeatureID() {
        return featureID;
    }

    public void setFeatureID(String featureID) {
        this.featureID = featureID;
    }

}

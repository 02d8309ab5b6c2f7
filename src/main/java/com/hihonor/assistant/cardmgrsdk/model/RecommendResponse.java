/*
 * Carries the outcome of a recommendation request: a result code, the result as a Response object
 * and as a JSON string, an action name and a version number, each exposed through plain getters
 * and setters.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import com.hihonor.assistant.cardmgrsdk.model.recommend.Response;

/**
 * Recommend response
 */
public class RecommendResponse {
    /**
     * Starts at 104 rather than 0, so a response whose code is never set still reports 104.
     */
    private int resultCode = 104;
    private Response result;
    /**
     * Set independently of result, and nothing here keeps the two in agreement.
     */
    private String resultJson;
    private String actionName;
    private int recommendVersion;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Response getResult() {
        return result;
    }

    public void setResult(Response result) {
        this.result = result;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getRecommendVersion() {
        return recommendVersion;
    }

    public void setRecommendVersion(int recommendVersion) {
        this.recommendVersion = recommendVersion;
    }
}

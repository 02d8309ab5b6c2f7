/*
 * Adds scene, supplier, promoted-app, brand, cp and privacy fields, read from the JSON after the
 * base fields. The app name comes from the name field rather than appName. The exposure key is the
 * content id joined with the service id. JSCardItemInfo, MultiServiceItemInfo and
 * WidgetCardItemInfo extend this class, and each runs this load first through super.load.
 */
package com.hihonor.android.launcher.yoyo.exposure.info;

import java.util.HashMap;

import org.json.JSONObject;

public class SceneCardItemInfo extends YOYOCardItemInfo{
    public long sceneId;                   // int64
    public String sceneNo;                 // string
    public String clientId;                // string
    public String sceneName;               // string
    /**
     * Has a setter but no getter, so it is read only through the public field.
     */
    public int supplierType;
    public String   promoteAppPkg;
    public String   promoteAppName;
    public String   brandName;             // string
    public String cpId;
    public String cpName;
    public String privacyLevel;
    @Override
    public void load(JSONObject o, HashMap<String, Object> extend) {
        super.load(o, extend);
        setSceneName(o.optString("sceneName"));
        setSceneId(o.optLong("sceneId"));
        setSupplierType(o.optInt("supplierType"));
        setPromoteAppPkg(o.optString("promoteAppPkg"));
        setPromoteAppName(o.optString("promoteAppName"));
        setBrandName(o.optString("brandName"));
        setClientId(o.optString("clientId"));
        setSceneNo(o.optString("sceneNo"));
        setCpId(o.optString("cpId"));
        setCpName(o.optString("cpName"));
        setPrivacyLevel(o.optString("privacyLevel"));
    }

    @Override
    public String getAppName() {
        // Uses the "name" JSON value, not "appName", so a scene card with name "Weather" reports
        // that as its app name.
        return getName();
    }

    @Override
    public String getExpoKey() {
        // For example, contentId 12 and serviceId "s1" give "12_s1"; a null serviceId becomes the
        // text "null" through string concatenation.
        return getContentId() + "_" + getServiceId();
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSupplierType(int supplierType) {
        this.supplierType = supplierType;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPromoteAppPkg() {
        return promoteAppPkg;
    }

    public void setPromoteAppPkg(String promoteAppPkg) {
        this.promoteAppPkg = promoteAppPkg;
    }

    public String getPromoteAppName() {
        return promoteAppName;
    }

    public void setPromoteAppName(String promoteAppName) {
        this.promoteAppName = promoteAppName;
    }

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

    public String getPrivacyLevel() {
        return privacyLevel;
    }

    public void setPrivacyLevel(String privacyLevel) {
        this.privacyLevel = privacyLevel;
    }
}

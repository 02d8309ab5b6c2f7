/*
 * Plain holder for one booth's resource package: the client id, the list of per-scene resources
 * and an extras map, each read and replaced through its own getter and setter.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.util.HashMap;
import java.util.List;

/**
 * 单宣传位资源包
 *
 */
public class BoothResourceInfo {

    /**
     * 接入端标识
     */
    private String clientId;

    /**
     * 场景信息
     */
    private List<SceneResourceInfo> resourceInfoList;


    /**
     * 宣传位信息扩展
     */
    private HashMap<String, Object> extras;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public List<SceneResourceInfo> getResourceInfoList() {
        return resourceInfoList;
    }

    public void setResourceInfoList(List<SceneResourceInfo> resourceInfoList) {
        this.resourceInfoList = resourceInfoList;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    /**
     * Takes a concrete HashMap, and getExtras() returns that same instance, so callers edit the
     * stored map.
     */
    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}

/*
 * Plain holder for one scene's resources within a booth package: identifiers, type, weight, icon
 * and card groups, display name and description, carousel interval, interactivity type and extras.
 * Each field is read and replaced through a matching getter and setter with no checks or derived
 * values.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.util.HashMap;

/**
 * 单场景资源包
 *
 */
public class SceneResourceInfo {
    /**
     * 接入端标识
     */
    private String clientId;

    /**
     * 场景配置编号
     */
    private String sceneNo;

    /**
     * 场景类型
     */
    private int type;

    /**
     * 场景权重
     */
    private int weight;

    /**
     * 图标资源
     */
    private IconGroupInfo iconGroupInfo;

    /**
     * 卡片资源
     */
    private CardGroupInfo cardGroupInfo;

    /**
     * 场景ID
     */
    private int sceneId;

    /**
     * 场景的名称
     */
    private String sceneName;

    /**
     * 场景的描述
     */
    private String sceneDesc;

    /**
     * 单场景轮播时长
     */
    private long carouselInterval;

    /**
     * 场景交互类型
     */
    private int interactivityType;

    /**
     * 单场景信息扩展MAP
     */
    private HashMap<String, Object> extras;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Unset int fields such as weight, type, sceneId and interactivityType read as 0, which a
     * caller cannot tell apart from an explicit 0.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * sceneNo is a string and sceneId is an int; they are separate fields, and neither is derived
     * from the other.
     */
    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Object fields, including both group infos, sceneNo and extras, return null until their
     * setter is called.
     */
    public IconGroupInfo getIconGroupInfo() {
        return iconGroupInfo;
    }

    public void setIconGroupInfo(IconGroupInfo iconGroupInfo) {
        this.iconGroupInfo = iconGroupInfo;
    }

    public CardGroupInfo getCardGroupInfo() {
        return cardGroupInfo;
    }

    public void setCardGroupInfo(CardGroupInfo cardGroupInfo) {
        this.cardGroupInfo = cardGroupInfo;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneDesc() {
        return sceneDesc;
    }

    public void setSceneDesc(String sceneDesc) {
        this.sceneDesc = sceneDesc;
    }

    public int getInteractivityType() {
        return interactivityType;
    }

    public void setInteractivityType(int interactivityType) {
        this.interactivityType = interactivityType;
    }

    /**
     * A long, so an unset interval reads as 0; the setter accepts any value, negative included.
     */
    public long getCarouselInterval() {
        return carouselInterval;
    }

    public void setCarouselInterval(long carouselInterval) {
        this.carouselInterval = carouselInterval;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    /**
     * Stores the given HashMap itself; getExtras() returns that instance, so edits made through
     * either side are shared.
     */
    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}

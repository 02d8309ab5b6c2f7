/*
 * Bundles optional extra data for a card: a link to a related card, remote-view descriptions keyed
 * by a size string, and animation settings. Each part stays null until it is set, so readers must
 * check for null.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Card addition info
 */
public class CardAdditionInfo {

    private CardRelation cardRelation;

    /**
     * Keyed by the rvSize string passed to putCardRvDescMap. It stays null until the first put,
     * and getCardRvDescMap hands out this same map.
     */
    private Map<String, CardRvDesc> cardRvDescMap;
    private CardAnimationInfo cardAnimationInfo;

    /**
     * description of Card animation param info
     */
    public static class CardAnimationInfo {
        public int[] animId;
        public String animViewTag;
        public boolean have3dAnim;
    }

    public CardAnimationInfo getCardAnimationInfo() {
        return cardAnimationInfo;
    }

    public void setCardAnimationInfo(CardAnimationInfo cardAnimationInfo) {
        this.cardAnimationInfo = cardAnimationInfo;
    }

    /**
     * Card relation info
     */
    public static class CardRelation {

        /**
         * Public, so it can be read or written directly as well as through getRelateCardInfo and
         * setRelateCardInfo.
         */
        public CardInfo relationCardInfo;

        public int relateType;
        public String relatedId;

        public CardInfo getRelateCardInfo() {
            return relationCardInfo;
        }

        public void setRelateCardInfo(CardInfo relationCardInfo) {
            this.relationCardInfo = relationCardInfo;
        }

        public int getRelateType() {
            return relateType;
        }

        public void setRelateType(int relateType) {
            this.relateType = relateType;
        }

        public String getRelatedId() {
            return relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = relatedId;
        }
    }

    public CardRelation getCardRelation() {
        return cardRelation;
    }

    public void setCardRelation(CardRelation cardRelation) {
        this.cardRelation = cardRelation;
    }

    public Map<String, CardRvDesc> getCardRvDescMap() {
        return cardRvDescMap;
    }

    /**
     * Creates the HashMap on first use. Putting an rvSize that is already present replaces the
     * earlier entry, and HashMap accepts null keys and values.
     */
    public void putCardRvDescMap(String rvSize, CardRvDesc cardRvDesc) {
        if (cardRvDescMap == null) {
            cardRvDescMap = new HashMap<>();
        }
        cardRvDescMap.put(rvSize, cardRvDesc);
    }
}

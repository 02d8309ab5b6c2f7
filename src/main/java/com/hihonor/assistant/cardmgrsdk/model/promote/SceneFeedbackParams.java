/*
 * Assembles one scene feedback request as a flat map. The Builder puts card, scene, client and
 * service ids, common params, a feedback type and the nested map of a BaseParams subclass under
 * fixed keys. build() then hands that map to the private constructor. The class does not extend
 * BaseParams; it only reads one through setFeedbackParam.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.util.HashMap;
import java.util.Map;

/**
 * 场景反馈参数
 *
 */
public class SceneFeedbackParams {

    private Map<String, Object> params;

    private SceneFeedbackParams(Builder builder) {
        // Shares the builder's map, so reusing the builder after build() alters this object.
        params = builder.map;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static class Builder {
        Map<String, Object> map = new HashMap<>();

        /**
         * 设置卡片ID
         */
        public Builder setCardId(String cardId) {
            map.put("cardId", cardId);
            return Builder.this;
        }

        /**
         * 设置场景编号
         */
        public Builder setSceneNo(String sceneNo) {
            map.put("sceneNo", sceneNo);
            return Builder.this;
        }

        /**
         * 设置客户端id
         */
        public Builder setClientId(String clientId) {
            map.put("clientId", clientId);
            return Builder.this;
        }

        /**
         * 设置服务卡片id
         */
        public Builder setServiceId(String serviceId) {
            map.put("serviceId", serviceId);
            return Builder.this;
        }

        /**
         * 设置反馈公共参数
         */
        public Builder setCommonParams(Map<String, Object> commonParams) {
            // Kept as a nested map under commonParams, not merged into the top level.
            map.put("commonParams", commonParams);
            return Builder.this;
        }

        /**
         * 设置卡片反馈参数，参数为空时忽略
         */
        public Builder setFeedbackParam(BaseParams params) {
            // Only the inner map goes under fbParam; a null object or null map leaves any earlier
            // fbParam in place rather than removing it.
            if (params != null && params.getParams() != null) {
                map.put("fbParam", params.getParams());
            }
            return Builder.this;
        }

        /**
         * 设置卡片反馈类型
         */
        public Builder setFeedbackType(String feedbackType) {
            map.put("fbType", feedbackType);
            return Builder.this;
        }

        /**
         * 构建
         *
         */
        public SceneFeedbackParams build() {
            return new SceneFeedbackParams(Builder.this);
        }
    }
}

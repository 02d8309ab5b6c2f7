/*
 * Builds the parameter map for card operation feedback: the Builder stores an operation type and
 * an exposure duration under fixed keys, and build() wraps that map.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import com.hihonor.assistant.cardmgrsdk.CardMgrSdkConst;

import java.util.Map;

/**
 * 卡片操作参数
 *
 */
public class FeedbackOpParams extends BaseParams {

    public FeedbackOpParams(Builder builder) {
        super(builder);
    }

    @Override
    public Map<String, Object> getParams() {
        return super.getParams();
    }

    public static class Builder extends BaseParams.Builder {

        /**
         * 设置操作类型
         */
        public Builder setOpType(@CardMgrSdkConst.Promote.CardOp String opType) {
            // Stored under opType; a second call overwrites the first value.
            map.put("opType", opType);
            return Builder.this;
        }

        /**
         * 设置卡片曝光时长
         */
        public Builder setExposureDuration(long exposureDuration) {
            // Boxed to a Long in the map, so readers must cast the value to Long, not Integer.
            map.put("exposureDuration", exposureDuration);
            return Builder.this;
        }

        public FeedbackOpParams build() {
            return new FeedbackOpParams(Builder.this);
        }
    }
}

/*
 * Collects switch states for feedback, one map entry per switch name mapped to its on or off flag,
 * and wraps them via build().
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.util.Map;

/**
 * 开关反馈参数
 *
 */
public class FeedbackSwitchParams extends BaseParams {

    public FeedbackSwitchParams(BaseParams.Builder builder) {
        super(builder);
    }

    @Override
    public Map<String, Object> getParams() {
        return super.getParams();
    }

    public static class Builder extends BaseParams.Builder {

        /**
         * 设置开关是否打开（true-打开，false-关闭），以开关名为键
         */
        public Builder setSwitchStatus(String statusName,
                boolean isOpen) {
            // The switch name is the key, so setting the same name twice keeps only the last flag.
            map.put(statusName, isOpen);
            return Builder.this;
        }

        /**
         * 构建
         *
         */
        public FeedbackSwitchParams build() {
            return new FeedbackSwitchParams(Builder.this);
        }
    }
}

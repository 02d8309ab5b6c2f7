/*
 * Builds a parameter map carrying an event type for track-event feedback; build() wraps the
 * builder's map without copying it.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.util.Map;

/**
 * 事件反馈参数
 *
 */
public class FeedbackTrackEventParams extends BaseParams {

    public FeedbackTrackEventParams(Builder builder) {
        super(builder);
    }

    @Override
    public Map<String, Object> getParams() {
        return super.getParams();
    }

    public static class Builder extends BaseParams.Builder {

        /**
         * 设置事件类型
         */
        public Builder setEventType(String eventType) {
            // Stored under eventType; a null argument is still put, since HashMap allows null
            // values.
            map.put("eventType", eventType);
            return Builder.this;
        }


        public FeedbackTrackEventParams build() {
            return new FeedbackTrackEventParams(Builder.this);
        }
    }
}

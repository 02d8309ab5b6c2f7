/*
 * Holds a string-keyed parameter map that Builder subclasses fill and build() hands over.
 */
package com.hihonor.assistant.cardmgrsdk.model.promote;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础参数对象
 *
 */
public class BaseParams {

    public Map<String, Object> params;

    public BaseParams(Builder builder) {
        // Shares the builder's map by reference, so later puts on that builder also change params.
        this.params = builder.map;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static class Builder {
        Map<String, Object> map = new HashMap<>();

        public BaseParams build() {
            return new BaseParams(this);
        }
    }
}

package com.hihonor.android.launcher.pdk.pluginmanager;

import android.os.Bundle;

/**
 * 插件查询结果: what a plugin answers to a PluginRequest (query or execute). The data is a
 * Bundle, as in the request.
 */
public class PluginQueryResult {
    private final Bundle resultBundle;

    /**
     * 构造函数
     *
     * @param resultBundle 查询结果
     */
    public PluginQueryResult(Bundle resultBundle) {
        this.resultBundle = resultBundle == null ? new Bundle() : resultBundle;
    }

    /**
     * 获取查询结果
     *
     * @return 查询结果
     */
    public Bundle getResultBundle() {
        return resultBundle;
    }

    @Override
    public String toString() {
        return "PluginQueryResult{resultBundle=" + resultBundle + "}";
    }
}

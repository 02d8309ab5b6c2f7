/*
 * Mutable parameter holder passed when loading plugins. It carries a set of split names, an
 * optional Bundle and a map of extra values, each exposed through a getter and setter with no
 * validation.
 */
package com.hihonor.android.launcher.pdk.pluginmanager;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 插件加载接口依赖类
 */
public class PluginRequest {
    /**
     * Null after the no-argument constructor until setSplitNames is called.
     */
    private Set<String> splitNames;
    private Bundle paramBundle;
    /**
     * Starts as an empty HashMap, but setExtraMap can replace it with any map, including null.
     */
    private Map<String, Object> extraMap = new HashMap<>();

    /**
     * 构造函数
     */
    @NewPluginApi(value = "1")
    public PluginRequest() {
    }

    /**
     * 构造函数
     *
     * @param splitNames 插件名称集合
     */
    @NewPluginApi(value = "1")
    public PluginRequest(@NonNull Set<String> splitNames) {
        // The caller's set is stored by reference, so later changes to that set show through
        // getSplitNames.
        this.splitNames = splitNames;
    }

    /**
     * 获取普通插件get
     *
     * @return 插件名称集合
     */
    public Set<String> getSplitNames() {
        return splitNames;
    }

    /**
     * 设置普通插件
     *
     * @param splitNames 插件名称集合
     */
    public void setSplitNames(Set<String> splitNames) {
        this.splitNames = splitNames;
    }

    /**
     * 获取插件Bundle
     *
     * @return Bundle
     */
    public Bundle getParamBundle() {
        return paramBundle;
    }

    /**
     * 设置插件Bundle
     *
     * @param paramBundle bundle
     */
    public void setParamBundle(Bundle paramBundle) {
        this.paramBundle = paramBundle;
    }

    /**
     * 获取插件数据Map
     *
     * @return Map
     */
    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /**
     * 设置插件数据Map
     *
     * @param extraMap map
     */
    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap;
    }

    @Override
    public String toString() {
        // splitNames is left out of this text; only the bundle and the extra map are printed.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PluginRequest{");
        stringBuilder.append("paramBundle=");
        stringBuilder.append(paramBundle);
        stringBuilder.append(", extraMap=");
        stringBuilder.append(extraMap);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}

package com.hihonor.plugin.launcher.report;

import android.content.Context;

import com.hihonor.plugin.launcher.ILauncherItemInfo;

import java.util.LinkedHashMap;

/**
 * 数据打点上报接口。
 */
public interface IReport {

    /**
     * hiview打点上报接口
     *
     * @param context  context
     * @param code     上报event code
     * @param reportId 上报eventId
     * @param args     v1-vN 上报参数
     */
    default void reportByHiView(Context context, int code, String reportId, Object... args) {

    }

    /**
     * Ha打点事件上报接口
     *
     * @param eventId  eventId
     * @param mapKey   参数mapKey
     */
    default void reportByHa(String eventId, LinkedHashMap<String, String> mapKey) {
    }


    /**
     * Ha打点事件上报接口
     *
     * @param functionId  功能点id
     * @param interfaceId 上报参数
     */
    default void reportYOYOSuggestionByHa(int functionId,
            LinkedHashMap<String, String> interfaceId) {
    }

    /**
     * 是否支持HA开关
     *
     * @return true 支持
     */
    default boolean isSupportHASwitch() {
        // Defaults to false, and every report method in this interface does nothing by default, so
        // nothing is sent unless an implementation overrides them.
        return false;
    }

    /**
     * 通过Ha上报uuid相关的打点
     *
     * @param eventId  eventId
     * @param mapKey   参数mapKey
     */
    default void reportHosUuidByHa(String eventId, LinkedHashMap<String, String> mapKey) {

    }

    /**
     * 是否支持新的uuid SDK
     *
     * @return true 支持，false 不支持
     */
    default boolean isSupportNewUuidSDK() {
        // Defaults to false, meaning the new uuid SDK is not supported.
        return false;
    }


    /**
     * 上报创造/拖入文件夹行为
     *
     * @param info 需要上报的应用图标
     * @param flag 行为
     * @param num  创建/拖入的数量
     */
    default void reportPackClassOrigin(ILauncherItemInfo info, int flag, int num) {

    }

    /**
     * 是否支持应用角标打点
     *
     * @return boolean 是否应用打点
     */
    default boolean isSupportReportAppIndex() {
        // Defaults to false, so app index reporting stays off unless overridden.
        return false;
    }
}

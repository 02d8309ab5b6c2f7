package com.hihonor.android.launcher.pdk.interf;

import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.LinkedHashMap;

/**
 * The two reportDataByHa overloads differ only in the id type, int or String. A numeric literal
 * selects the int form, and a quoted id selects the String form.
 */
@PluginDependClass
public interface IReport {
    /**
     * getHaSwitch
     *
     * @return getHaSwitch
     */
    int getHaSwitch();

    /**
     * reportDataByHa
     *
     * @param map map
     * @param id id
     */
    void reportDataByHa(LinkedHashMap<String, Object> map, int id);

    /**
     * reportHa
     *
     * @param map map
     * @param tagId tagId
     * @param needPreprocess needPreprocess
     */
    void reportHa(LinkedHashMap<String, String> map, String tagId, boolean needPreprocess);

    /**
     * getHiSwitch
     *
     * @return getHiSwitch
     */
    int getHiSwitch();

    /**
     * reportHv
     *
     * @param id id
     * @param pkg pkg
     * @param recentData recentData
     */
    void reportHv(int id, String pkg, Object... recentData);

    /**
     * reportData
     *
     * @param id id
     * @param format format
     * @param args args
     */
    void reportData(int id, String format, Object[] args);

    /**
     * reportDataByHa
     *
     * @param paramsMap paramsMap
     * @param id id
     */
    void reportDataByHa(LinkedHashMap<String, Object> paramsMap, String id);

    /**
     * reportData
     *
     * @param id id
     */
    void reportData(int id);

    /**
     * getHonorOaid
     *
     * @param type 0(backward compatibility) represents the primary code name,
     *             1 represents the secondary code name, and 2 represents the third code name.
     * @return String
     */
    @NewPluginApi
    default String getHonorOaid(int type) {
        // Without an override this returns an empty string, never null, for any type value.
        // Callers should test for an empty result rather than for null.
        return "";
    }
}

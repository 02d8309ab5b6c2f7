/*
 * Helpers that turn launcher widgets and app icons into the strings that exposure reporting uses:
 * channel ids from widget span area, screen indexes, grid cell JSON and app exposure keys. Widget
 * lookups go through YOYOCardManager.findWidgetById. Screen lookups go through a PluginLayoutImpl
 * that is created on first use and held in sLayoutUtil. Results for several ids are joined with
 * ';'.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.pdk.interf.ILayout;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.yoyo.impl.PluginLayoutImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CommUtils {

    /**
     * 根据key获取自定义的对应Value值，若获取失败则使用默认值
     * @param data 参数集合
     * @param key 参数名
     * @param defaultValue 默认值
     * @return 参数值
     */
    public static String getMapVal(Map<String, Object> data, String key, String defaultValue) {
        Object obj = data.get(key);
        String result = defaultValue;
        // Any non-String value, such as an Integer, is treated like a missing key; for example, a
        // value of 5 under key yields defaultValue.
        if (obj instanceof String) {
            result = (String) obj;
        }
        return result;
    }

    /**
     * 获取多个卡片的信息渠道
     * @param ids 多个widget id
     * @return 渠道集合
     */
    public static String getChannelIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        // The output keeps the input order, and widgets that are not found contribute "unknown";
        // for example, a 2x2 widget followed by a missing id gives the 2X2 channel, then
        // "unknown", joined by ';'.
        return ids.stream().map(CommUtils::getChannelId).collect(Collectors.joining(";"));
    }

    /**
     * 获取卡片信息渠道
     * @param id widget id
     * @return 渠道
     */
    public static String getChannelId(int id) {
        ItemInfo itemInfo = YOYOCardManager.getInstance().findWidgetById(id);
        if (itemInfo == null) {
            Logger.err("CommUtils", " getChannelId not find widgetId:" + id);
            return Constant.UNKNOWN;
        }
        // The span area picks the channel; for example, spanX 2 and spanY 4 give 8, which maps to
        // the 2X4 channel.
        int channelType = itemInfo.getSpanX() * itemInfo.getSpanY();
        return getChannel(channelType);
    }

    /**
     * 获取卡片信息渠道
     * @param cardSize spanX*spanY
     * @return 渠道
     */
    public static String getChannel(int cardSize) {
        String channel = Constant.UNKNOWN;
        switch (cardSize) {
            case 4:
                channel = Constant.ChannelId.CHANNEL_LAUNCHER_2X2;
                break;
            case 8:
                channel = Constant.ChannelId.CHANNEL_LAUNCHER_2X4;
                break;
            case 10:
                channel = Constant.ChannelId.CHANNEL_LAUNCHER_2X5;
                break;
            // Any other area, such as 6 for a 2x3 card, stays unknown.
            default:
                break;
        }
        return channel;
    }

    /**
     * 根据id获取桌面页码,多选
     *
     * @param ids 多个id
     * @return string list
     */
    public static String getScreenIndexsByIds(List<Long> ids) {
        if (ids == null) {
            return Constant.EMPTY_STR;
        }
        // An empty list joins to the empty string, the same result as null.
        return ids.stream().map(id -> String.valueOf(getScreenIndexById(id))).collect(Collectors.joining(";"));
    }

    /**
     * 根据id获取桌面页码,单选
     *
     * @param id id
     * @return index
     */
    public static int getScreenIndexById(long id) {
        // Created on first use and kept in the static sLayoutUtil for later calls.
        if (sLayoutUtil == null) {
            sLayoutUtil = new PluginLayoutImpl();
        }
        return sLayoutUtil.getScreenIndexById(id);
    }

    /**
     * 对字符串进行转化
     * @param str 需要转化的字符串
     * @param defaultValue 默认的值
     * @return 转化后的long值
     */
    public static long getLong(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // The input is trimmed first, so " 42 " parses to 42, while "4.2" or a value beyond
            // the long range falls back to defaultValue.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            Logger.err("CommUtils", "Long.parseLong Exception");
            return defaultValue;
        }
    }

    public static boolean isSceneApp(IAppInfo iAppInfo) {
        return iAppInfo != null && iAppInfo.getExtend() != null && !iAppInfo.getExtend().isEmpty();
    }

    /**
     * 获取key值
     *
     * @param iAppInfo iAppInfo
     * @return key值
     */
    public static String getAppExpoKey(@Nullable IAppInfo iAppInfo) {
        if (iAppInfo == null) {
            return Constant.EMPTY_STR;
        }
        // The key is the package name, the user handle hash and the scene flag joined by '_'; for
        // example, package a.b, hash 10 and a non-empty extend give "a.b_10_true".
        return new StringBuilder(iAppInfo.getInfoPackageName())
                .append("_")
                .append(iAppInfo.getUserHandle().hashCode())
                .append("_")
                .append(isSceneApp(iAppInfo))
                .toString();
    }

    /**
     * Same key without the scene flag; for example, "a.b_10".
     */
    public static String getOldAppExpoKey(@Nullable IAppInfo iAppInfo) {
        if (iAppInfo == null) {
            return Constant.EMPTY_STR;
        }
        return new StringBuilder(iAppInfo.getInfoPackageName())
                .append("_")
                .append(iAppInfo.getUserHandle().hashCode())
                .toString();
    }

    public static String getAppExpoKeyByScreenId(@Nullable IAppInfo iAppInfo, long screenId) {
        if (iAppInfo == null) {
            return Constant.EMPTY_STR;
        }
        // screenId is inserted before the scene flag; for example, screen 3 gives "a.b_10_3_true".
        return new StringBuilder(iAppInfo.getInfoPackageName())
                .append("_")
                .append(iAppInfo.getUserHandle().hashCode())
                .append("_")
                .append(screenId)
                .append("_")
                .append(isSceneApp(iAppInfo))
                .toString();
    }

    /**
     * 判断key值是否相等
     *
     * @param iAppInfo iAppInfo
     * @param key      key值
     * @param screenId screenId
     * @return boolean
     */
    public static boolean equalsAppExpoKey(@Nullable IAppInfo iAppInfo, String key, long screenId) {
        if (iAppInfo == null) {
            return false;
        }
        String currentKey = getAppExpoKey(iAppInfo);
        String oldKey = getOldAppExpoKey(iAppInfo);
        String currentKeyByScreenId = getAppExpoKeyByScreenId(iAppInfo, screenId);
        // A stored key matches if it is in any of the three forms, so keys saved with or without
        // the screen id and the scene flag all compare equal.
        return TextUtils.equals(currentKey, key) || TextUtils.equals(oldKey, key) || TextUtils.equals(
                currentKeyByScreenId, key);
    }

    /**
     * 获取cell的值
     *
     * @param ids 多个widget id
     * @return optional String
     */
    public static Optional<String> getCellString(@Nullable List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return Optional.empty();
        }
        List<Map<String, Object>> cells = ids.stream()
                .map(id -> getGridCell(id).map(gridCell -> {
                    Map<String, Object> cellMap = new HashMap<>();
                    cellMap.put("x", gridCell.getCellX());
                    cellMap.put("y", gridCell.getCellY());
                    return cellMap;
                }).orElse(new HashMap<>()))
                .filter(map -> !map.isEmpty())
                .collect(Collectors.toCollection(ArrayList::new));
        // When no id resolves, no JSON is produced and the result is empty rather than an empty
        // list.
        if (cells == null || cells.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(JsonUtil.listToJson(cells));
    }

    /**
     * 获取单个卡片的GridCell信息
     * @param id id
     * @return GridCell
     */
    public static Optional<GridCell> getGridCell(int id) {
        ItemInfo itemInfo = YOYOCardManager.getInstance().findWidgetById(id);
        if (itemInfo == null) {
            Logger.err("CommUtils", " getGridCell not find widgetId:" + id);
            return Optional.empty();
        }
        // A widget with no grid cell yields an empty Optional, which getCellString drops.
        return Optional.ofNullable(itemInfo.getGridCell());
    }

    /**
     * Shared by every getScreenIndexById call and left null until first use.
     */
    public static ILayout sLayoutUtil;
}

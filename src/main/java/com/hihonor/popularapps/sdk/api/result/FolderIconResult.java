/*
 * Extends Result with a map of bitmaps keyed by string and one folder icon bitmap; the map also
 * has a getter, while the icon is read from its public field.
 */
package com.hihonor.popularapps.sdk.api.result;

import android.graphics.Bitmap;

import com.hihonor.popularapps.sdk.base.Result;

import java.util.Map;

public class FolderIconResult extends Result {

    /**
     * 图标集合
     */
    public Map<String, Bitmap> iconMap;

    /**
     * 文件夹icon
     */
    public Bitmap icon;

    /**
     * 设置图标集合
     * @param iconMap 图标集合
     */
    public void setIconMap(Map<String, Bitmap> iconMap) {
        // The map is kept by reference, so later changes the caller makes to it show through
        // getIconMap.
        this.iconMap = iconMap;
    }

    /**
     * 获取图标集合
     * @return 图标集合
     */
    public Map<String, Bitmap> getIconMap() {
        return this.iconMap;
    }

    /**
     * 设置文件夹对应的icon
     * @param icon 文件夹对应的icon
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}

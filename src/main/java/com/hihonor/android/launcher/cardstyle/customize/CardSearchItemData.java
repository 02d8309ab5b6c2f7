/*
 * Serializable holder for one searchable entry: its type, package, title, icon, child titles, and
 * the source object that CardSearchManager inspects to decide how a match is built.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class CardSearchItemData implements Serializable {
    /**
     * 搜索目标类型
     */
    public int itemType = 0;

    /**
     * 包名
     */
    public String pkg;

    /**
     * 主标题
     */
    public String name;

    /**
     * 标题的图片
     */
    public Drawable img;

    /**
     * 原始数据
     */
    public Object oriData;

    /**
     * 子结果的标题
     */
    public List<String> children;

    /**
     * Lists every field for log output. CardSearchManager logs each matched entry with this.
     */
    @Override
    public String toString() {
        return "CardSearchItemData{" +
                "oriData=" + oriData +
                ", itemType=" + itemType +
                ", pkg='" + pkg + '\'' +
                ", name='" + name + '\'' +
                ", img=" + img +
                ", children=" + children +
                '}';
    }
}

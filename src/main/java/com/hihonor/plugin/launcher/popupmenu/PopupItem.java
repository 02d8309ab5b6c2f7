/*
 * Holds one popup menu entry: an action code, a label, an icon, a click listener and an optional
 * nested list of PopupItems that forms a second-level menu.
 */
package com.hihonor.plugin.launcher.popupmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * item内容
 *
 */
public class PopupItem {
    public int action;// Icon Action
    public String text;
    public Drawable icon;
    public View.OnClickListener onClickListener;
    /**
     * Stays null unless it is assigned, because no constructor sets it; its entries are PopupItems
     * too, so menus can nest.
     */
    public List<PopupItem> secondMenuList;

    public PopupItem(int action) {
        this.action = action;
    }

    /**
     * 构造函数
     *
     * @param action 行动
     * @param text   文本
     */
    public PopupItem(int action, String text) {
        this.action = action;
        this.text = text;
    }

    /**
     * 设置文本
     *
     * @param text 文本
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置点击响应事件
     *
     * @param onClickListener 单击事件监听器
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getAction() {
        return action;
    }

    public String getText() {
        return text;
    }
}

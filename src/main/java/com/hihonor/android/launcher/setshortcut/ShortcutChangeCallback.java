package com.hihonor.android.launcher.setshortcut;

/**
 * 描述：该类为快捷方式变化监听接口
 */
public interface ShortcutChangeCallback {

    /**
     * 展示的快捷方式发生变化时回调
     *
     * @param oldItem 变化前的快捷方式数据
     * @param newItem 变化后的快捷方式数据
     */
    void onDisplayShortcutChanged(SetShortcutBean oldItem, SetShortcutBean newItem);
}

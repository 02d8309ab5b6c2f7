package com.hihonor.plugin.launcher.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.plugin.launcher.ILauncherItemInfo;
import com.hihonor.plugin.launcher.longpress.IDragState;
import com.hihonor.plugin.launcher.popupmenu.IPopupMenu;

/**
 * homepage中的的所有可以启动的item的view实例都需要实现这个接口
 *
 */
public interface IPluginView {
    /**
     * 获取view view
     *
     * @return view
     */
    default View getView() {
        // Every getter here defaults to null, so a minimal implementation has no view, menu, drag
        // state, bitmap or item info, and callers must check each one.
        return null;
    }


    /**
     * 获取本对象的IPopupMenu实现类对象
     *
     * @return IPopupMenu
     */
    default IPopupMenu getPopupMenu() {
        return null;
    }


    /**
     * 获取本对象的IdragState实现类对象
     *
     * @return IDragState
     */
    default IDragState getDragState() {
        return null;
    }

    /**
     * 创建拖拽下需要的bitmap
     *
     * @param dragBitmapType 拖拽bitmap的类型
     * @return bitmap
     */
    default Bitmap createDragBitmap(int dragBitmapType) {
        // The default ignores dragBitmapType and always returns null.
        return null;
    }

    /**
     * 获取该view对应的item信息
     *
     * @return item info
     */
    default ILauncherItemInfo getItemInfo() {
        return null;
    }

    /**
     * 更新textcolr 和indicator 颜色
     */
    default void updateIndicatorAndTextColor() {
    }

    /**
     * 获取view绘制的区域
     *
     * @param rect 区域
     */
    default void getContentBounds(Rect rect) {
    }

    /**
     * setTitleVisibility
     *
     * @param visibility visibility
     */
    default void setTitleVisibility(int visibility) {
    }

    /**
     * 真正的icon拖拽完成之后执行的操作
     */
    default void onDragEndComplete() {

    }

    /**
     * 准备拖拽icon要做的一些动画
     */
    default void onBeginDragShared() {

    }
}

/*
 * Describes the popup menu shown when an icon is long-pressed: the whole view, the header, content
 * and footer item lists, the preview bitmap with its horizontal alignment, and a hook to report
 * the long press. The defaults return null, zero, empty lists or DEFAULT_ALIGN, so an
 * implementation overrides only the parts it actually shows.
 */
package com.hihonor.plugin.launcher.popupmenu;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * 长按图标，右上角弹出菜单
 *
 */
public interface IPopupMenu {
    // 默认PopupMenu的preview内容对齐方式
    int DEFAULT_ALIGN = -1;
    // PopupMenu的preview内容左对齐
    int LEFT_ALIGN = 0;
    // PopupMenu的preview内容右对齐
    int RIGHT_ALIGN = 1;

    /**
     * 获取总菜单
     *
     * @return 总菜单view
     */
    default View getView() {
        return null;
    }

    /**
     * 获取header区域的item
     *
     * @return item列表
     */
    default List<PopupItem> getHeaderItems() {
        // Collections.emptyList is immutable, so callers must not add items to a default result.
        return Collections.emptyList();
    }

    /**
     * 获取内容区域的item
     *
     * @return item列表
     */
    default List<PopupItem> getContentItems() {
        return Collections.emptyList();
    }

    /**
     * 获取bottom区域的item
     *
     * @return item列表
     */
    default List<PopupItem> getFooterItems() {
        return Collections.emptyList();
    }

    /**
     * 获取新窗口栈交互化面板低高
     *
     * @return 交互面板高度
     */
    default int getCardStackViewHeight() {
        return 0;
    }

    /**
     * 获取横向布局
     *
     * @return PopupMenu的preview内容左/右对齐
     */
    default int getHorizontalDirection() {
        return DEFAULT_ALIGN;
    }

    /**
     * 获取需要显示的内容的bitmap，主要是弹窗上方Preview区域。
     *
     * @return bitmap
     */
    default Bitmap getPopupMenuBitmap() {
        return null;
    }


    /**
     * 长按图标时，转发长按事件。
     */
    default void reportLongPress() {
    }
}

package com.hihonor.android.launcher;

import android.view.View;

/**
 * Implemented by views a drag can start from. They get callbacks when the drop or a
 * fling-to-delete finishes.
 */
public interface DragSource {
    void removeViewFromLayout(View view);

    /**
     * This method is called to notify the source that the drop is complete and the drag-view can
     * be cleaned up.
     */
    void onDropCompleted(View targetView, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);

    /**
     * Used to determine if this DragSource can support flinging items to delete them.
     *
     * @return true 表示此拖拽源支持甩动删除
     */
    boolean supportsFlingToDelete();

    /**
     * When a drag operation is done and the item was successfully flung to delete, it
     * results in this final callback.
     */
    void onFlingToDeleteCompleted();
}

package com.hihonor.android.launcher.widget.dragndrop;

/**
 * Told by a widget's host view while the widget is dragged, so the drag image can follow it.
 */
public interface AppWidgetHostViewDragListener {
    /**
     * The widget drew new content during the drag.
     */
    void onDragContentChanged();
}

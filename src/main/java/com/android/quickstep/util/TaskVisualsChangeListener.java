package com.android.quickstep.util;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;

/**
 * Told when the thumbnail of a task changes.
 */
public interface TaskVisualsChangeListener {
    /**
     * The thumbnail of the task changed.
     *
     * @return the task the thumbnail was applied to, or null
     */
    default Task onTaskThumbnailChanged(int taskId, ThumbnailData thumbnailData) {
        return null;
    }
}

package com.android.systemui.shared.system;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.HashMap;

/**
 * Told of the life of a recents animation.
 */
public interface RecentsAnimationListener {
    /**
     * The animation started: the app windows can be moved through the controller.
     */
    void onAnimationStart(RecentsAnimationControllerCompat controller, RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, Rect homeContentInsets, Rect minimizedHomeBounds,
            Bundle extras);

    /**
     * The animation was canceled, with the snapshots of the tasks by task id.
     */
    void onAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas);

    /**
     * Tasks appeared during the animation.
     */
    void onTasksAppeared(RemoteAnimationTarget[] apps);
}

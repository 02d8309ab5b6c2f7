package com.android.quickstep;

import android.util.LruCache;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.function.Consumer;

/**
 * The thumbnails of the recent tasks, loaded in the background and kept for the latest tasks.
 */
public class TaskThumbnailCache {
    private static final int CACHE_SIZE = 12;

    private final LruCache<Integer, ThumbnailData> mCache = new LruCache<>(CACHE_SIZE);

    private final Consumer<Task> mOnThumbnailLoaded;

    TaskThumbnailCache(Consumer<Task> onThumbnailLoaded) {
        mOnThumbnailLoaded = onThumbnailLoaded;
    }

    /**
     * Gives the task its thumbnail: from the cache at once, else loaded in the background and
     * handed to the callback on the main thread.
     *
     * @param task the task
     * @param callback gets the thumbnail
     */
    public void updateThumbnailInBackground(Task task, Consumer<ThumbnailData> callback) {
        ThumbnailData cached = mCache.get(task.key.id);
        if (cached != null && cached.thumbnail != null) {
            task.thumbnail = cached;
            callback.accept(cached);
            return;
        }
        Executors.UI_HELPER_EXECUTOR.execute(() -> {
            ThumbnailData thumbnail =
                    ActivityManagerWrapper.getInstance().getTaskThumbnail(task.key.id, false);
            Executors.MAIN_EXECUTOR.execute(() -> {
                mCache.put(task.key.id, thumbnail);
                task.thumbnail = thumbnail;
                mOnThumbnailLoaded.accept(task);
                callback.accept(thumbnail);
            });
        });
    }

    public void clear() {
        mCache.evictAll();
    }
}

/*
 * Loads widget and shortcut preview bitmaps for one page of the widget picker on pool threads and
 * hands them back to the container. prepareLoadWidgetPreviewsTask first prunes tasks whose pages
 * are outside the container's associated page range. It then packs the items, the maximum image
 * size and two callbacks into an AsyncTaskPageData and runs an AppsCustomizeAsyncTask on the
 * shared thread pool. The background callback waits in proportion to the page's load priority and
 * then fills the image list; the post-execute callback drops the task from mRunningTasks and
 * passes the data to the container unless the task was cancelled. mRunningTasks is the shared
 * state that every priority helper reads.
 */
package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.WidgetCustomizeContainer;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WidgetCustomizeModel {
    /**
     * Tasks that have been started and not yet finished. Entries leave the list on post-execute,
     * through pruneRunningTasks or through cancelAllTasks.
     */
    public List<AppsCustomizeAsyncTask> mRunningTasks;

    public WidgetCustomizeContainer mWidgetCustomizeContainer;

    /**
     * constructor of WidgetCustomizeModel
     *
     * @param widgetCustomizeContainer widgetCustomizeContainer
     */
    public WidgetCustomizeModel(@NonNull WidgetCustomizeContainer widgetCustomizeContainer) {
        this.mWidgetCustomizeContainer = widgetCustomizeContainer;
        mRunningTasks = new ArrayList<AppsCustomizeAsyncTask>(8);
    }

    /**
     * loadWidgetPreviewsInBackground
     *
     * @param task task maybe null
     * @param data data maybe null
     */
    public void loadWidgetPreviewsInBackground(AppsCustomizeAsyncTask task,
            AsyncTaskPageData data) {
        // maybe null, because it's an asynchronous task
        if (data == null) {
            return;
        }
        if (task != null) {
            // Applies the task's requested priority to the current worker thread before any work
            // starts. This is repeated per item below so that later priority changes take effect
            // while the page is still loading.
            task.syncThreadPriority();
        }
        List<Object> items = data.getItems();
        // Previews are appended in item order and only for the two recognised item types; any
        // other item adds no image, so image and item indices can drift apart.
        List<Bitmap> previewImages = data.getGeneratedImages();
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            if (task != null) {
                // Ensure we haven't been cancelled yet
                if (task.isCancelled()) {
                    // Cancellation is only checked between items, so a cancelled task stops after
                    // the current preview; images already made stay in the list for the cleanup to
                    // recycle.
                    break;
                }
                task.syncThreadPriority();
            }
            Object rawInfo = items.get(i);
            if (rawInfo instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) rawInfo;
                Spans spans = Launcher.getLauncher().getSpanForWidget(info);
                // Spans are resolved against the model's current grid size and passed on as a new
                // Spans object.
                int itemSpanX = spans.getSpanX(ModelWriter.getCellCountX());
                int itemSpanY = spans.getSpanY(ModelWriter.getCellCountY());
                previewImages.add(mWidgetCustomizeContainer.getWidgetPreview(info,
                        new Spans(itemSpanX, itemSpanY), data.mMaxImageWidth,
                        data.mMaxImageHeight));
            } else if (rawInfo instanceof ResolveInfoUserCompat) {
                ResolveInfoUserCompat resolveUserCompat = (ResolveInfoUserCompat) rawInfo;
                ResolveInfo resolveInfo = resolveUserCompat.info;
                UserHandleCompat user = resolveUserCompat.user;
                previewImages.add(mWidgetCustomizeContainer.getShortcutPreview(resolveInfo, user));
            }
        }
    }

    public final int getSleepForPage(int page) {
        // 200 ms of delay per priority step; for example, priority 2 gives 400 ms and priority 0
        // gives no delay.
        int sleep = DataProcessUtil.getMaxValue(0, getWidgetPageLoadPriority(page) * 200);
        return sleep;
    }

    public final void pruneRunningTasks() {
        Iterator<AppsCustomizeAsyncTask> iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            AppsCustomizeAsyncTask task = iter.next();
            int page = task.getPage();
            // 如果下一页和上一页还未加载完毕，则只需要更新优先级，不需要取消加载
            if (page < mWidgetCustomizeContainer.getAssociatedLowerPageBound() ||
                    page > mWidgetCustomizeContainer.getAssociatedUpperPageBound()) {
                task.cancel(false);
                iter.remove();
            } else {
                task.setThreadPriority(getThreadPriorityForPage(page));
            }
        }
    }

    public void prepareLoadWidgetPreviewsTask(int page, List<Object> widgets, Size size) {
        // With no size or no items, no task is started and running tasks are left untouched.
        if (size == null || widgets == null) {
            return;
        }

        // 移除与当前所在页面不关联的任务
        pruneRunningTasks();
        // loadWidgetPreviewsTask会提前等待，以便我们停止运行任务
        int sleep = getSleepForPage(page);
        AsyncTaskPageData data = new AsyncTaskPageData(page, widgets, size,
                (task, taskData) -> {
                    if (task == null || taskData == null) {
                        Logger.info("WidgetCustomizeModel "
                                + "prepareLoadWidgetPreviewsTask. task or data is null");
                        return;
                    }
                    try {
                        try {
                            // Waiting first gives a later pruning call the chance to cancel this
                            // task before any previews are generated. An interruption is only
                            // logged, and loading then continues.
                            TimeUnit.MILLISECONDS.sleep(sleep);
                        } catch (InterruptedException e) {
                            Logger.info("WidgetCustomizeModel ",
                                    "prepareLoadWidgetPreviewsTask sleep interrupted");
                        } catch (Exception e) {
                            Logger.warn("WidgetCustomizeModel ",
                                    "prepareLoadWidgetPreviewsTask. Unkonwn error.");
                        }
                        loadWidgetPreviewsInBackground(task, taskData);
                    } finally {
                        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled
                        // task, so the post callback never runs; this is where the bitmaps of a
                        // cancelled load get recycled.
                        if (task.isCancelled()) {
                            // 任务被取消时，回收已生成的图片
                            taskData.cleanup(true);
                        }
                    }
                },
                (task, taskData) -> {
                if (task == null || taskData == null) {
                    Logger.info("WidgetCustomizeModel "
                            + "prepareLoadWidgetPreviewsTask. task or data is null");
                    return;
                }
                try {
                    // The task is removed before the cancel check so that a finished task always
                    // leaves the list.
                    mRunningTasks.remove(task);
                    if (task.isCancelled()) {
                        return;
                    }
                    mWidgetCustomizeContainer.onSyncWidgetPageItems(taskData);
                } finally {
                    // After a normal delivery the list is only cleared, so the bitmaps handed to
                    // onSyncWidgetPageItems are not recycled here.
                    taskData.cleanup(task.isCancelled());
                }
            });
        AppsCustomizeAsyncTask task = new AppsCustomizeAsyncTask(page);
        // The priority is set before execution so that the first syncThreadPriority on the worker
        // already uses it.
        task.setThreadPriority(getThreadPriorityForPage(page));
        // 在线程池里异步执行任务
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
        mRunningTasks.add(task);
    }



    public void updateAllTasksPriority() {
        for (AppsCustomizeAsyncTask task : mRunningTasks) {
            task.setThreadPriority(getThreadPriorityForPage(task.getPage()));
        }
    }

    public void updateRelativeTasksPriority(int currentPage) {
        for (AppsCustomizeAsyncTask task : mRunningTasks) {
            int page = task.getPage();
            // Tasks whose pages lie in the same direction as currentPage get their computed
            // priority; all other tasks are demoted to the lowest priority.
            if (mWidgetCustomizeContainer.isPageInSameDirection(currentPage, page)) {
                task.setThreadPriority(getThreadPriorityForPage(page));
            } else {
                task.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            }
        }
    }

    public void cancelAllTasks() {
        if (mRunningTasks == null) {
            return;
        }
        Iterator<AppsCustomizeAsyncTask> iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            AppsCustomizeAsyncTask task = iter.next();
            task.cancel(false);
            iter.remove();
        }
    }

    public final int getWidgetPageLoadPriority(int toPage) {
        // Gives how much farther toPage is from the container's target page than the nearest
        // running task; the result is never negative. Example: target 3 with tasks on pages 3 and
        // 5 gives minPageDiff 0, so toPage 5 yields 2. With no running tasks, minPageDiff stays
        // MAX_VALUE and the result is 0.
        int minPageDiff = Integer.MAX_VALUE;
        int currentPage = mWidgetCustomizeContainer.getToPage();
        for (AppsCustomizeAsyncTask task : mRunningTasks) {
            minPageDiff = Math.min(minPageDiff, Math.abs(task.getPage() - currentPage));
        }
        int pageOffset = Math.abs(toPage - currentPage);
        int priority = pageOffset - Math.min(pageOffset, minPageDiff);
        return priority;
    }

    /**
     * Only a page with load priority 0 gets value 1; every other page gets the lowest thread
     * priority.
     */
    public final int getThreadPriorityForPage(int page) {
        if (getWidgetPageLoadPriority(page) <= 0) {
            return 1;
        }
        return Process.THREAD_PRIORITY_LOWEST;
    }




    /**
     * Holds only the page and a requested priority; the actual work is delegated to the callbacks
     * carried in the page data.
     */
    public static class AppsCustomizeAsyncTask extends
            AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
        public int mPage;
        /**
         * Only a stored value: it reaches the worker thread only when syncThreadPriority runs
         * there.
         */
        public int mThreadPriority;

        public AppsCustomizeAsyncTask(int page) {
            this.mPage = page;
            mThreadPriority = Process.THREAD_PRIORITY_DEFAULT;
        }

        @Override
        public AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
            // Exactly one data object is expected; otherwise the task returns null and
            // onPostExecute skips the callback.
            if (params.length != 1) {
                return null;
            }
            params[0].mDoInBackgroundCallback.run(this, params[0]);
            // Returns the same object that the background callback filled, so the post callback
            // receives the generated images.
            return params[0];
        }

        @Override
        public void onPostExecute(AsyncTaskPageData result) {
            if (result != null) {
                result.mPostExecuteCallback.run(this, result);
            }
        }

        public int getPage() {
            return mPage;
        }

        public void setThreadPriority(int p) {
            mThreadPriority = p;
        }

        public void syncThreadPriority() {
            Process.setThreadPriority(mThreadPriority);
        }
    }

    public interface AsyncTaskCallback {
        void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
    }

    /**
     * Per-task input and output: the items and image bounds go in, the generated previews come
     * out, and the two callbacks travel with them.
     */
    public static class AsyncTaskPageData {
        public final int mPage;
        public final List<Object> mItems;
        public final List<Bitmap> mGeneratedImages;
        public final int mMaxImageWidth;
        public final int mMaxImageHeight;
        public final AsyncTaskCallback mDoInBackgroundCallback;
        public final AsyncTaskCallback mPostExecuteCallback;

        public AsyncTaskPageData(int page, List<Object> items, Size widgetSize,
                                 AsyncTaskCallback bgFunc, AsyncTaskCallback postFunc) {
            this.mPage = page;
            this.mItems = items;
            mGeneratedImages = new ArrayList<Bitmap>(16);
            mMaxImageWidth = widgetSize.getWidth();
            mMaxImageHeight = widgetSize.getHeight();
            mDoInBackgroundCallback = bgFunc;
            mPostExecuteCallback = postFunc;
        }

        public void cleanup(boolean cancelled) {
            // Clean up any references to generated bitmaps
            if (mGeneratedImages != null) {
                // Bitmaps are recycled only for a cancelled load; the list is cleared in both
                // cases.
                if (cancelled) {
                    Logger.info("AsyncTaskPageData cleanup generatedImages recycle");
                    int count = mGeneratedImages.size();
                    for (int i = 0; i < count; i++) {
                        mGeneratedImages.get(i).recycle();
                    }
                }
                mGeneratedImages.clear();
            }
        }

        public int getPage() {
            return mPage;
        }

        public List<Object> getItems() {
            return mItems;
        }

        public List<Bitmap> getGeneratedImages() {
            return mGeneratedImages;
        }
    }
}

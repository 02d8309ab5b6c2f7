/*
 * Downloads each resource's banner picture into Glide's cache, one at a time on the thread that
 * runs the task, and builds a map from picture URL to cached file path. loadImage starts a Glide
 * preload and then blocks on a one-slot queue until this object's listener callbacks put a token,
 * so run must execute on a thread other than the one that delivers those callbacks. A failed
 * picture is tried once more, and only the second failure is reported. The LoadListener hears each
 * success, each final failure and a single onLoadFinish with the map.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.hos.api.operation.OperationResource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载图片内容的任务
 */
public class LoadCardSetImageTask implements Runnable, RequestListener<File> {
    private static final String TAG = "LoadCardSetImageTask";
    public List<OperationResource> sourceList;
    public Map<String, String> successMap;
    public Context context;
    /**
     * Set by the callbacks for the current attempt; run reads it to decide on the retry and clears
     * it for each resource.
     */
    public AtomicBoolean loadSuccessFirst;
    /**
     * True during the second attempt, so onLoadFailed reports only that final failure.
     */
    public AtomicBoolean retry;
    public OperationResource currentResource;
    /**
     * One-slot handshake: each callback puts one token, and loadImage takes it before moving on.
     */
    public ArrayBlockingQueue<Integer> queue;
    public LoadListener loadListener;

    /**
     * 构造函数
     * @param context context对象
     * @param sourceList 需要下载的图片信息列表
     * @param loadListener 监听接口
     */
    public LoadCardSetImageTask(Context context, List<OperationResource> sourceList, LoadListener loadListener) {
        this.context = context;
        this.sourceList = sourceList;
        this.loadListener = loadListener;
        this.successMap = new HashMap<>();
        this.loadSuccessFirst = new AtomicBoolean(false);
        this.retry = new AtomicBoolean(false);
        this.queue = new ArrayBlockingQueue<>(1);
    }

    @Override
    public void run() {
        // A null or empty list finishes at once with the empty map.
        if (CollectionUtil.isListEmpty(sourceList)) {
            if (loadListener != null) {
                loadListener.onLoadFinish(successMap);
            }
            return;
        }
        Logger.info(TAG, "download start ");
        for (OperationResource resource : sourceList) {
            // An interrupt stops the loop and returns without calling onLoadFinish.
            if (Thread.currentThread().isInterrupted()) {
                Logger.info(TAG, "download interrupted");
                return;
            }
            loadImage(resource);
            // Example: after a first failure, retry is set and the load repeats; if that fails
            // too, the listener hears onLoadFailed once, and both flags are reset for the next
            // resource.
            if (!loadSuccessFirst.get() && !Thread.currentThread().isInterrupted()) {
                retry.set(true);
                loadImage(resource);
            }
            loadSuccessFirst.set(false);
            retry.set(false);
        }
        if (loadListener != null) {
            loadListener.onLoadFinish(successMap);
        }
        Logger.info(TAG, "download end");
    }

    public final void loadImage(OperationResource resource) {
        // Stored so the callbacks know which resource a result belongs to, which holds because
        // only one load is in flight.
        currentResource = resource;
        Glide.with(context).downloadOnly()
                .load(resource.getBannerInfo().getBannerPicUrl()).listener(this).preload();
        try {
            queue.take();
        } catch (InterruptedException e) {
            Logger.err("wait load err", e);
            // Restores the interrupt flag so that run sees it and stops.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                                boolean isFirstResource) {
        loadSuccessFirst.set(false);
        if (retry.get() && loadListener != null) {
            loadListener.onLoadFailed(currentResource);
        }
        notifyContinue("load fail");
        return false;
    }

    @Override
    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                                   boolean isFirstResource) {
        loadSuccessFirst.set(true);
        if (loadListener != null) {
            loadListener.onLoadSuccess(currentResource, resource);
        }
        try {
            // Keyed by picture URL, so resources sharing a URL keep the last path.
            successMap.put(currentResource.getBannerInfo().getBannerPicUrl(), resource.getCanonicalPath());
        } catch (IOException ie) {
            Logger.info(TAG, "get path fail");
        }
        notifyContinue("load success");
        return false;
    }

    public final void notifyContinue(String text) {
        try {
            queue.put(0);
        } catch (Exception e2) {
            Logger.err(TAG, text, e2);
        }
    }

    /**
     * 加载回调监听方法
     */
    public interface LoadListener {
        /**
         * 加载成功回调
         *
         * @param res 资源信息
         * @param file 文件对象
         */
        default void onLoadSuccess(OperationResource res, File file){

        }
        /**
         * 加载失败回调
         *
         * @param res 资源信息
         */
        void onLoadFailed(OperationResource res);

        /**
         * 图片加载结束，总体调用一次回调
         *
         * @param successMap 地址--文件路径对应表
         */
        void onLoadFinish(Map<String, String> successMap);
    }
}

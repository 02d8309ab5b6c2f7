/*
 * Holds a lazily created shared instance with a list of mark-update callbacks and passes a
 * component's new mark value to every registered callback. Clearing and notifying both lock on the
 * list itself, so a notification never overlaps a clear.
 */
package com.hihonor.android.launcher.monitor;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/**
 * Mark标签更新接口回调管理类
 */
public class MarkUpdateCallbackManager {

    /**
     * Mark标签更新回调集合
     */
    public final List<IMarkUpdateCallback> sMarkUpdateCallbackList =
                                             new ArrayList<IMarkUpdateCallback>(16);

    public static MarkUpdateCallbackManager sManager;

    /**
     * 获取对象实例
     *
     * @return 对象实例
     */
    public static synchronized MarkUpdateCallbackManager getInstance() {
        if (sManager == null) {
            sManager = new MarkUpdateCallbackManager();
        }
        return sManager;
    }

    /**
     * 清空回调集合
     */
    public void clearMarkUpdateCallback() {
        synchronized (sMarkUpdateCallbackList) {
            sMarkUpdateCallbackList.clear();
        }
    }

    /**
     * 通知mark更新
     *
     * @param name 组件名
     * @param mark mark信息
     */
    public void notifyMarkUpdated(final ComponentName name, final int mark) {
        if (null == name) {
            return;
        }
        // Callbacks run on the caller's thread, in list order, while the lock is held; a callback
        // that changes this list during the loop would break the iteration.
        synchronized (sMarkUpdateCallbackList) {
            for (IMarkUpdateCallback callback : sMarkUpdateCallbackList) {
                callback.onMarkUpdated(name, mark);
            }
        }
    }
}

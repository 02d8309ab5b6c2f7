/*
 * Extends the copy-on-write list so that observers, each registered under a string key, are told
 * after every successful single-element add and receive the list itself to read its new size. Only
 * add(E) is overridden, so remove, set or addAll send no notice.
 */
package com.hihonor.android.launcher.pdk.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用来替换 CopyOnWriteArrayList，额外提供list size的通知
 */
public class HnCopyOnWriteArrayList<E> extends CopyOnWriteArrayList<E> {
    /**
     * ConcurrentHashMap lets observers be registered or removed while another thread is notifying,
     * and it rejects null keys and values.
     */
    Map<String, ItemListSizeChangedObserver> mObserverMap = new ConcurrentHashMap<>();

    @Override
    public boolean add(E e) {
        boolean result = super.add(e);
        if (true == result) {
            notifySizeChanged();
        }
        return result;
    }

    /**
     * 注册观察者
     *
     * @param observed 键值
     * @param listener 回调接口
     */
    public void registerSizeChangedObserver(String observed, ItemListSizeChangedObserver listener) {
        // Registering again under an existing key replaces the earlier observer.
        mObserverMap.put(observed, listener);
    }

    /**
     * 注销观察者
     *
     * @param observed 键值
     */
    public void unRegisterSizeChangedObserver(String observed) {
        if (mObserverMap.isEmpty()) {
            return;
        }
        mObserverMap.remove(observed);
    }

    private void notifySizeChanged() {
        if (mObserverMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, ItemListSizeChangedObserver>> set = mObserverMap.entrySet();
        if (set == null) {
            return;
        }
        Iterator<Map.Entry<String, ItemListSizeChangedObserver>> iterator = set.iterator();
        if (iterator == null) {
            return;
        }
        // Callbacks run on the thread that called add, once per registered entry; the map's
        // iterator is weakly consistent, so an observer added or removed during the loop may or
        // may not be called.
        while (iterator.hasNext()) {
            Map.Entry<String, ItemListSizeChangedObserver> entry = iterator.next();
            if (entry.getValue() != null) {
                entry.getValue().listCountChanged(this);
            }
        }
    }

    /**
     * list size更新通知接口
     */
    public interface ItemListSizeChangedObserver {
        /**
         * size更改接口
         *
         * @param list 被更改的数组本身
         */
        void listCountChanged(List list);
    }
}

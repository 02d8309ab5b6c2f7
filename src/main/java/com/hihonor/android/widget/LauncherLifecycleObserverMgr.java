package com.hihonor.android.widget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the home screen life-cycle observers by business key. One observer per key: adding
 * under a key that is taken replaces the earlier observer.
 */
public class LauncherLifecycleObserverMgr {
    private static final LauncherLifecycleObserverMgr INSTANCE = new LauncherLifecycleObserverMgr();

    /**
     * Concurrent, so callers may iterate while a business adds or removes its observer.
     */
    private final Map<String, LauncherLifecycleObserver> mObservers = new ConcurrentHashMap<>();

    private LauncherLifecycleObserverMgr() {
    }

    public static LauncherLifecycleObserverMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Adds an observer; null keys or observers are ignored.
     *
     * @param businessId business key
     * @param observer observer
     */
    public void addObserver(String businessId, LauncherLifecycleObserver observer) {
        if (businessId == null || observer == null) {
            return;
        }
        mObservers.put(businessId, observer);
    }

    /**
     * Removes the observer of a business.
     *
     * @param businessId business key
     */
    public void removeObserver(String businessId) {
        if (businessId == null) {
            return;
        }
        mObservers.remove(businessId);
    }

    /**
     * Removes all observers.
     */
    public void clearObserver() {
        mObservers.clear();
    }

    /**
     * The live map of observers by business key.
     *
     * @return observers
     */
    public Map<String, LauncherLifecycleObserver> getObservers() {
        return mObservers;
    }
}

/*
 * Keeps a thread-safe set of ResultCallback observers; addObserver calls onFirstObserverAdded when
 * the set goes from empty to one entry, so subclasses attach their sources lazily.
 */
package com.hihonor.appmarket.topapps.util;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class Observable<T> {

    public final Set<ResultCallback<T>> observers = new CopyOnWriteArraySet<>();

    public void notifyObservers(final T t) {
        for (ResultCallback<T> observer : observers) {
            // Each observer runs as its own task on ThreadPoolUtil.executor.
            ThreadPoolUtil.executor.execute(() -> observer.onResult(t));
        }
    }

    public abstract void onFirstObserverAdded();

    public boolean addObserver(ResultCallback<T> action) {
        boolean added = observers.add(action);
        if (added && observers.size() == 1) {
            onFirstObserverAdded();
        }
        return added;
    }

}

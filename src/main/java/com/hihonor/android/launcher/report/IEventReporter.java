/*
 * A contract for sending a single event payload of type T through HiView.
 */
package com.hihonor.android.launcher.report;

public interface IEventReporter<T> {
    void reportDataByHiView(T data);
}

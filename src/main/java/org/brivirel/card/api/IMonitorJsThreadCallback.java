package org.brivirel.card.api;

/**
 * The engine's report of a JS thread in trouble, by thread id.
 */
public interface IMonitorJsThreadCallback {
    void onMonitorException(String jsThreadId, int errorCode);
}

package com.hihonor.appmarket.topapps.reporter;

/**
 * 事件
 */
public interface Event {

    /**
     * 事件id
     * @return id
     */
    String getEventId();
}

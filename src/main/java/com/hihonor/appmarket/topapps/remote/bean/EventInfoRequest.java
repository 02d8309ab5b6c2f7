/*
 * Payload holding a list of event records for a remote request; the list is stored as given and
 * returned unchanged.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

import com.hihonor.appmarket.topapps.bean.EventInfo;

import java.util.List;

@Keep
public class EventInfoRequest {

    private List<EventInfo> list;

    public List<EventInfo> getList() {
        return list;
    }

    public void setList(List<EventInfo> list) {
        this.list = list;
    }

}

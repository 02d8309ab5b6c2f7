/*
 * Payload holding a list of click records for a remote request; it only stores and returns the
 * list it is given.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

import com.hihonor.appmarket.topapps.bean.ClickInfo;

import java.util.List;

@Keep
public class ClickInfoRequest {

    private List<ClickInfo> list;

    public List<ClickInfo> getList() {
        return list;
    }

    public void setList(List<ClickInfo> list) {
        this.list = list;
    }
}

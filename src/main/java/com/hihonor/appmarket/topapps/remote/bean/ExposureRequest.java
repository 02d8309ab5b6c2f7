package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

import com.hihonor.appmarket.topapps.bean.ExposureInfo;

import java.util.List;

@Keep
public class ExposureRequest {

    /**
     * Stays null until setList is called; ExposureEvent sets it to a one-element exposure list.
     */
    private List<ExposureInfo> list = null;

    public List<ExposureInfo> getList() {
        return list;
    }

    public void setList(List<ExposureInfo> list) {
        this.list = list;
    }
}

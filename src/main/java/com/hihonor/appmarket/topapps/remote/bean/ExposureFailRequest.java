/*
 * Payload for the "topAppsExposureFail" request; ExposureFailEvent.uploadFailures fills the list
 * with the failures it collected before sending.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

import com.hihonor.appmarket.topapps.bean.ExposureFailInfo;

import java.util.List;

@Keep
public class ExposureFailRequest {

    private List<ExposureFailInfo> list = null;

    public List<ExposureFailInfo> getList() {
        return list;
    }

    public void setList(List<ExposureFailInfo> list) {
        this.list = list;
    }
}

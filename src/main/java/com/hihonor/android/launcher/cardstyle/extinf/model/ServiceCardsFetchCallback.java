package com.hihonor.android.launcher.cardstyle.extinf.model;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

/*
 *
 * 接口名 : ServiceCardsFetchCallback.java
 * 接口解释 : 获取服务卡片callback
 * 类型 : [JAVA]
 */
public interface ServiceCardsFetchCallback {
    /**
     * 回调函数
     *
     * @param code        返回值
     * @param serviceInfo serviceInfo
     */
    void callback(int code, ServiceInfo serviceInfo);
}

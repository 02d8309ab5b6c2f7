package com.hihonor.android.launcher.cardstyle.extinf;

import com.hihonor.android.launcher.cardstyle.extinf.model.ServiceCardsFetchCallback;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetCardsFetchCallback;

/**
 * 功能描述 : 预览页卡片数据获取接口. 结果码: 0 成功, 1 获取失败, 5 没有卡片
 */
public interface IPreviewCardsFetcher {
    /**
     * Fetches the desktop widget cards an app offers; the callback runs on the fetcher's thread.
     *
     * @param packageName app package
     * @param callback result receiver
     */
    void startFetchWidgetCards(String packageName, WidgetCardsFetchCallback callback);

    /**
     * Fetches the cards of a service; the callback runs on the fetcher's thread.
     *
     * @param serviceId service id
     * @param callback result receiver
     */
    void startFetchServiceCards(String serviceId, ServiceCardsFetchCallback callback);
}

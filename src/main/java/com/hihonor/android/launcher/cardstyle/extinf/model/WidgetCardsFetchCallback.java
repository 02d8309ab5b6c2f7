package com.hihonor.android.launcher.cardstyle.extinf.model;

/*
 *
 * 接口名 : WidgetCardsFetchCallback.java
 * 接口解释 : 获取服务卡片callback
 * 类型 : [JAVA]
 */
public interface WidgetCardsFetchCallback {
    /**
     * 回调函数
     *
     * @param code          返回值
     * @param widgetAppInfo 解析到的桌面卡片信息
     */
    void callback(int code, WidgetAppInfo widgetAppInfo);
}

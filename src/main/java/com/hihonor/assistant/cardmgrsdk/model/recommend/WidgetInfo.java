package com.hihonor.assistant.cardmgrsdk.model.recommend;

import java.util.List;

/**
 * A recommended widget. The icons are filled in from the bundle of the reply, keyed by
 * serviceId; a widget made of several cards lists them in multiCardInfo.
 */
public class WidgetInfo {
    private String serviceId;

    private int widgetServiceId;

    private byte[] iconBytes;

    private byte[] iconBgBytes;

    private ServiceInfo serviceInfo;

    private List<WidgetInfo> multiCardInfo;

    public String getServiceId() {
        return serviceId;
    }

    public int getWidgetServiceId() {
        return widgetServiceId;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public byte[] getIconBgBytes() {
        return iconBgBytes;
    }

    public void setIconBgBytes(byte[] iconBgBytes) {
        this.iconBgBytes = iconBgBytes;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public List<WidgetInfo> getMultiCardInfo() {
        return multiCardInfo;
    }
}

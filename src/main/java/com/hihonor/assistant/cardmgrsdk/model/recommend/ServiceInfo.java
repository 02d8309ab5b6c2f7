/*
 * Holds the service details of a recommended widget and carries them across a Parcel. Setters fill
 * the fields, writeToParcel writes them, and the parcel constructor reads them back in the same
 * order. The Parcel is the only way the fields leave this class.
 */
package com.hihonor.assistant.cardmgrsdk.model.recommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The service behind a recommended widget, sent to the assistant with card events
 * ("service_info"). Parcel field order is serviceName, serviceType, name, widgetType, cardSize,
 * city.
 */
public class ServiceInfo implements Parcelable {
    private String serviceName;

    private String serviceType;

    private String name;

    private int widgetType;

    private int cardSize;

    private String city;

    /**
     * Leaves every field at null or 0 until the setters fill it.
     */
    public ServiceInfo() {
    }

    /**
     * Must mirror writeToParcel field for field. The two ints sit between the strings, so moving
     * either one shifts every later read.
     */
    protected ServiceInfo(Parcel in) {
        serviceName = in.readString();
        serviceType = in.readString();
        name = in.readString();
        widgetType = in.readInt();
        cardSize = in.readInt();
        city = in.readString();
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    /**
     * Null strings are written as null and read back as null; ints never set travel as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(serviceType);
        dest.writeString(name);
        dest.writeInt(widgetType);
        dest.writeInt(cardSize);
        dest.writeString(city);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

package com.hihonor.iaware.sdk.appsdk;

import android.os.Parcel;

import android.rms.iaware.IAwareSdkCore;

/**
 * App side of the device's resource manager: an app registers itself, then marks the threads
 * that must keep running smoothly (VIP threads). Each call is an event to the resource manager;
 * the result is whether it was taken.
 */
public class IAwareAppSdk {
    /**
     * Event code of an app registering.
     */
    private static final int EVENT_REGISTER_APP = 3001;

    /**
     * Event code of adding VIP threads.
     */
    private static final int EVENT_ADD_VIP_THREADS = 3002;

    /**
     * Event code of cancelling VIP threads.
     */
    private static final int EVENT_CANCEL_VIP_THREADS = 3003;

    private static final int TYPE_APP = 0;

    /**
     * Registers the app with the resource manager.
     *
     * @param packageName package of the app
     * @return true if the resource manager took the registration
     */
    public boolean registerApp(String packageName) {
        Parcel data = Parcel.obtain();
        data.writeString(packageName);
        return send(EVENT_REGISTER_APP, data);
    }

    /**
     * Marks threads as VIP threads.
     *
     * @param threadIds thread ids
     * @return true if the resource manager took them
     */
    public boolean addVipThreads(long[] threadIds) {
        Parcel data = Parcel.obtain();
        data.writeLongArray(threadIds);
        return send(EVENT_ADD_VIP_THREADS, data);
    }

    /**
     * Takes the VIP mark off threads.
     *
     * @param threadIds thread ids
     * @return true if the resource manager took them
     */
    public boolean cancelVipThreads(long[] threadIds) {
        Parcel data = Parcel.obtain();
        data.writeLongArray(threadIds);
        return send(EVENT_CANCEL_VIP_THREADS, data);
    }

    private static boolean send(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            return IAwareSdkCore.handleEvent(code, data, reply, TYPE_APP);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

/*
 * Packs an event type, the current wall-clock time in milliseconds and a message into a Parcel and
 * passes it to IAwareSdkCore.handleEvent. Both asyncReportData overloads go through reportData,
 * and the two-argument overload is always asynchronous.
 */
package com.hihonor.iaware.sdk;

import android.os.Parcel;
import android.rms.iaware.IAwareSdkCore;

public class IAwareSdk {
    public static void asyncReportData(int type, String message, boolean isAsync) {
        reportData(type, message, isAsync);
    }

    public static void asyncReportData(int type, String message) {
        reportData(type, message, true);
    }

    public static void reportData(int type, String message, boolean isAsync) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(type);
        data.writeLong(System.currentTimeMillis());
        data.writeString(message);
        // Code 10001 is passed when isAsync is true, otherwise 1. The type also goes as a separate
        // argument, outside the parcel.
        IAwareSdkCore.handleEvent(isAsync ? 10001 : 1, data, reply, type);
        reply.recycle();
        data.recycle();
    }
}

/*
 * Wraps a platform pin request for adding a shortcut or an app widget to the launcher, and lets it
 * be passed on as a Parcelable. getPinItemRequest pulls the request out of an intent extra. The
 * instance methods forward to the platform request and turn any exception into a log line plus a
 * default result, so callers never have to catch.
 */
package com.hihonor.android.launcher.compat;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * PinItemRequestCompat
 */
public class PinItemRequestCompat implements Parcelable {
    /**
     * Intent extra key under which the platform delivers the pin request.
     */
    static public final String EXTRA_PIN_ITEM_REQUEST = "android.content.pm.extra.PIN_ITEM_REQUEST";

    private static final String TAG = "PinItemRequestCompat";
    /**
     * These mirror the platform request-type values; shortcut is also the fallback when the type
     * query fails.
     */
    public static final int REQUEST_TYPE_SHORTCUT = 1;
    public static final int REQUEST_TYPE_APPWIDGET = 2;

    private final LauncherApps.PinItemRequest mPinItemRequest;

    /**
     * PinItemRequestCompat
     *
     * @param request LauncherApps.PinItemRequest
     */
    public PinItemRequestCompat(LauncherApps.PinItemRequest request) {
        mPinItemRequest = request;
    }

    /**
     * getRequestType
     *
     * @return int
     */
    public int getRequestType() {
        try {
            return mPinItemRequest.getRequestType();
        } catch (Exception e) {
            Logger.err("PinItemRequestCompat getRequestType exception");
        }
        // A failing query reports a shortcut request rather than an error value.
        return REQUEST_TYPE_SHORTCUT;
    }

    /**
     * getShortcutInfo
     *
     * @return ShortcutInfo
     */
    public ShortcutInfo getShortcutInfo() {
        try {
            return mPinItemRequest.getShortcutInfo();
        } catch (Exception e) {
            Logger.err("PinItemRequestCompatgetShortcutInfo throw Exception");
        }
        // Null covers both a request that carries no shortcut and a failed call.
        return null;
    }

    /**
     * getAppWidgetProviderInfo
     *
     * @param context Context
     * @return AppWidgetProviderInfo
     */
    public AppWidgetProviderInfo getAppWidgetProviderInfo(Context context) {
        try {
            return mPinItemRequest.getAppWidgetProviderInfo(context);
        } catch (Exception e) {
            Logger.err("PinItemRequestCompat getAppWidgetProviderInfo exception");
        }
        // Null covers both a request that carries no widget and a failed call.
        return null;
    }

    /**
     * isValid
     *
     * @return boolean
     */
    public boolean isValid() {
        try {
            return mPinItemRequest.isValid();
        } catch (Exception e) {
            Logger.err("PinItemRequestCompat isValid exception");
        }
        // A failing check counts as invalid.
        return false;
    }

    /**
     * accept
     *
     * @return boolean
     */
    public boolean accept() {
        try {
            return mPinItemRequest.accept();
        } catch (Exception e) {
            Logger.err("PinItemRequestCompat accept exception");
        }
        // False covers both a refused accept and an exception.
        return false;
    }

    /**
     * accept
     *
     * @param extras Bundle
     * @return boolean
     */
    public boolean accept(Bundle extras) {
        try {
            // The extras are handed to the platform accept unchanged.
            return mPinItemRequest.accept(extras);
        } catch (Exception e) {
            Logger.err("PinItemRequestCompat accept(options) exception");
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the wrapped platform request is written; it is Parcelable itself.
        out.writeParcelable(mPinItemRequest, flags);
    }

    /**
     * getPinItemRequest
     *
     * @param intent Intent
     * @return PinItemRequestCompat
     */
    public static PinItemRequestCompat getPinItemRequest(Intent intent) {
        // Check current intent.
        Parcelable request;
        try {
            // A malformed parcel in the extra is logged and treated as no request.
            request = IntentDataUtils.getIntentParcelableExtra(intent,
                    EXTRA_PIN_ITEM_REQUEST);
        } catch (BadParcelableException e) {
            Logger.warn("PinItemRequestCompat getPinItemRequest :" + e.getMessage());
            request = null;
        }

        // The type check also filters out a missing extra, since null is never an instance, as
        // well as values of any other type.
        if (request instanceof LauncherApps.PinItemRequest) {
            return new PinItemRequestCompat((LauncherApps.PinItemRequest) request);
        }
        return null;
    }
}

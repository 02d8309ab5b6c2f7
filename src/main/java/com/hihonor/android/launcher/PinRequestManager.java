/*
 * Keeps one pending pin request and its optional widget options as shared static state.
 * setRequestAndOptions sets them and accept consumes them. For widgets, acceptWidget first writes
 * the bound widget id into the options and then accepts. After accept the pair is cleared, so a
 * second accept finds no request and only logs.
 */
package com.hihonor.android.launcher;

import android.appwidget.AppWidgetManager;
import android.content.pm.LauncherApps;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.compat.PinItemRequestCompat;

public class PinRequestManager {

    /**
     * Guards sRequest and sWidgetOptions, which are set, read and cleared by separate calls.
     */
    public static final Object sLock = new Object();
    public static PinItemRequestCompat sRequest;
    public static Bundle sWidgetOptions;

    public static void accept() {
        synchronized (sLock) {
            if (sRequest == null) {
                Logger.info("PinRequestManager The accept sRequest is null");
                return;
            }
            Logger.info("PinRequestManager sRequest.getRequestType() = " + sRequest.getRequestType());
            boolean acceptResult;
            // Shortcut requests are accepted plainly. Widget requests pass the options when
            // present, so the widget id set by acceptWidget reaches the system. Any other type is
            // not accepted but is still cleared below.
            switch (sRequest.getRequestType()) {
                case LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT:
                    acceptResult = sRequest.accept();
                    Logger.info("PinRequestManager acceptResult  = " + acceptResult);
                    break;
                case LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET:
                    if (sWidgetOptions != null) {
                        acceptResult = sRequest.accept(sWidgetOptions);
                        Logger.info("PinRequestManagersWidgetOptions and acceptResult = " + acceptResult);
                    } else {
                        acceptResult = sRequest.accept();
                        Logger.info("PinRequestManager acceptResult = " + acceptResult);
                    }
                    break;
                default:
                    break;
            }
        }
        // Clears the request and options whatever the type, so a repeated call hits the null check
        // and returns.
        setRequestAndOptions(null, null);
    }

    public static void setRequestAndOptions(@Nullable PinItemRequestCompat request,
            @Nullable Bundle options) {
        synchronized (sLock) {
            sRequest = request;
            sWidgetOptions = options;
        }
    }

    public static void acceptWidget(int appWidgetId) {
        synchronized (sLock) {
            // Without options there is nowhere to store the id, so the request stays pending and
            // is not accepted.
            if (sWidgetOptions == null) {
                return;
            }
            sWidgetOptions.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        }
        accept();
    }
}

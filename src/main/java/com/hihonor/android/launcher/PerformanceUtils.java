/*
 * Sends an int flag to the SurfaceFlinger system service through a raw binder transaction and,
 * separately, turns off a decor-view setting on the launcher's window through reflection. The
 * binder is looked up once when the class loads and looked up again at send time if that first
 * lookup gave null. Failures of the transaction or of the reflective call are logged rather than
 * thrown.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;

import com.hihonor.android.launcher.utils.system.SystemTraceHelper;
import com.hihonor.android.os.ServiceManagerEx;

import java.lang.reflect.Method;

/**
 * Utils for performance optimization.
 */
public class PerformanceUtils {
    private static final String TAG = "PerformanceUtils ";
    private static final String SERVICE_SURFACE_FLINGER = "SurfaceFlinger";
    private static final String TOKEN_SF_INTERFACE = "android.ui.ISurfaceComposer";

    private static final int CODE_ENABLE_PRELOAD = 7060;

    /**
     * Public and mutable; it stays null if the lookup at class load fails, and setFlagToSF retries
     * it.
     */
    public static IBinder sFlinger = ServiceManagerEx.getService(SERVICE_SURFACE_FLINGER);

    /**
     * Sends a flag to SurfaceFlinger
     */
    public static void setFlagToSF(int falg) {
        // Lite devices and pure tablets skip the call before any lookup, tracing or parcel work.
        if (Settings.isLiteDevice() || Utilities.isPurePad()) {
            return;
        }

        // If this retry also gives null, transact below throws a NullPointerException, which the
        // catch logs.
        if (sFlinger == null) {
            sFlinger = ServiceManagerEx.getService(SERVICE_SURFACE_FLINGER);
        }

        SystemTraceHelper.traceBegin("setFlagToSF=" + falg);
        Logger.info(TAG, " setFlagToSF falg=" + falg);

        Parcel data = Parcel.obtain();
        // The interface token goes first so the receiving service can check it before reading the
        // int.
        data.writeInterfaceToken(TOKEN_SF_INTERFACE);
        data.writeInt(falg);

        // Only flag 1 carries the launcher's flattened component name after the int; other flags,
        // and flag 1 with no launcher, send the int alone.
        if (falg == 1) {
            final Activity launcher = Launcher.getLauncher();
            if (launcher != null) {
                data.writeString(launcher.getComponentName()
                        .flattenToString());
            }
        }

        try {
            // A null reply parcel with flags 0 makes this a synchronous call that returns no data.
            sFlinger.transact(CODE_ENABLE_PRELOAD, data, null, 0);
        } catch (Exception e) {
            Logger.err(TAG, " setFlagToSF exception!", e);
        } finally {
            // Running these in finally keeps the parcel from leaking and the trace section
            // balanced even when transact throws.
            data.recycle();
            SystemTraceHelper.traceEnd();
        }
    }

    /**
     * Turns off pulling the input method on the launcher's decor view via reflection
     */
    public static void setIsPullInputMethod() {
        try {
            Activity launcher = Launcher.getLauncher();
            if (launcher != null && launcher.getWindow() != null
                    && launcher.getWindow().getDecorView() != null) {

                // If the platform's View has no such method, getMethod throws and the catch logs
                // it.
                Method setIsPullInputMethod = View.class.getMethod("setIsPullInputMethod", boolean.class);

                setIsPullInputMethod.invoke(launcher.getWindow().getDecorView(), false);
                Logger.info(TAG, "setIsPullInputMethod false");
            }
        } catch (Exception e) {
            Logger.err(TAG, e);
        }
    }
}

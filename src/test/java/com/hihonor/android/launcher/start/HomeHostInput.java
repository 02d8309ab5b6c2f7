package com.hihonor.android.launcher.start;

import android.hardware.input.IInputManager;
import android.hardware.input.InputManagerGlobal;
import android.view.IInputMonitorHost;
import android.view.InputChannel;
import android.view.InputMonitor;
import android.view.SurfaceControl;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The host's input service, where the launcher needs it: Android's input manager hands a gesture
 * monitor (an input channel and the monitor's host) to the overview service that asks for one;
 * Robolectric's answers null. Events are then handed to the launcher's consumer by the test.
 */
public final class HomeHostInput {
    private HomeHostInput() {
    }

    /** Makes the input manager hand out gesture monitors; its other calls go to Robolectric's. */
    public static void serveGestureMonitors() {
        InputManagerGlobal global = InputManagerGlobal.getInstance();
        IInputManager robolectric = ReflectionHelpers.getField(global, "mIm");
        IInputManager host = (IInputManager) Proxy.newProxyInstance(IInputManager.class.getClassLoader(),
                new Class<?>[] {IInputManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("monitorGestureInput")) {
                        return new InputMonitor(new InputChannel(), new MonitorHost(), new SurfaceControl());
                    }
                    try {
                        return method.invoke(robolectric, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setField(global, "mIm", host);
    }

    /** A monitor's host: with no other window on the display, there is no pointer to take away. */
    private static final class MonitorHost extends IInputMonitorHost.Stub {
        private boolean mDisposed;

        @Override
        public void pilferPointers() {
            if (mDisposed) {
                throw new IllegalStateException("pilferPointers on a disposed monitor");
            }
        }

        @Override
        public void dispose() {
            mDisposed = true;
        }
    }
}

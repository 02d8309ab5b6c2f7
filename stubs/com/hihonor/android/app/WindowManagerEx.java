/*
 * Stand-in for the device OS framework's app.WindowManagerEx. Display sizes come from the hidden
 * android.view.IWindowManager. The platform has no docked stack listeners (split screen left the
 * docked stack behind), no launcher gesture-mode switch, no unlock wallpaper scaling and no app
 * exit info: those calls are not delivered anywhere.
 */
package com.hihonor.android.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManagerGlobal;

import com.hihonor.android.view.IDockedStackListenerEx;

public class WindowManagerEx {
    private static final String TAG = "WindowManagerEx";

    /**
     * The initial (unforced) size of a display.
     */
    public static void getDisplaySize(int type, int displayId, Point outSize) throws RemoteException {
        WindowManagerGlobal.getWindowManagerService().getInitialDisplaySize(displayId, outSize);
    }

    public static void registerDockedStackListener(IDockedStackListenerEx listener) {
        Log.i(TAG, "registerDockedStackListener: no docked stack on this device");
    }

    public static void setGestureNavMode(Context context, int leftMode, int rightMode, int bottomMode) {
        Log.i(TAG, "setGestureNavMode: not supported on this device");
    }

    public static void setWallpaperScaleForLauncherUnlockAnim(boolean isVisible) {
        Log.d(TAG, "setWallpaperScaleForLauncherUnlockAnim: not supported on this device");
    }

    public static void setAppWindowExitInfo(Bundle exitInfo, Bitmap appBitmap) {
        Log.d(TAG, "setAppWindowExitInfo: not supported on this device");
    }
}

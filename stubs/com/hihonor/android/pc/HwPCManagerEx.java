/*
 * Stand-in for the device OS framework's pc.HwPCManagerEx (desktop mode on an external display).
 * This device has no PC mode: no app is listed for it and there is no PC display.
 */
package com.hihonor.android.pc;

import android.os.RemoteException;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class HwPCManagerEx {
    /**
     * Packages allowed on the PC display (a new list the caller may keep).
     */
    public static List<String> getAllSupportPcAppList() throws RemoteException {
        return new ArrayList<>();
    }

    public static int getPCDisplayId() throws RemoteException {
        return Display.INVALID_DISPLAY;
    }
}

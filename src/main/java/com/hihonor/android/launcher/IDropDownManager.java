/*
 * Contract for a service helper: it builds the service intent and binds it, turns the returned
 * IBinder into a gesture interface, and clears that interface again.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public interface IDropDownManager {
    public IInterface getGesture();
    public void initGesture(IBinder service);
    public void setGestureNull();
    public Intent getServiceIntent();
    public boolean bindDropDownService(Context context, ServiceConnection connection, int flag);
}

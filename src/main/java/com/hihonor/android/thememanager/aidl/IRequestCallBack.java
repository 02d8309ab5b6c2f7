/*
 * Binder callback interface that receives a request's result as two integers and an Intent.
 */
package com.hihonor.android.thememanager.aidl;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRequestCallBack extends IInterface {
    void onRequestResult(int i, int i2, Intent intent) throws RemoteException;
}

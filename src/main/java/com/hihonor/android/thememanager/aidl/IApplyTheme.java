/*
 * Binder interface that requests a theme switch from an Intent, reporting through a callback.
 */
package com.hihonor.android.thememanager.aidl;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApplyTheme extends IInterface {
    void requestSwitchTheme(Intent intent, int i, IRequestCallBack callBack) throws RemoteException;
}

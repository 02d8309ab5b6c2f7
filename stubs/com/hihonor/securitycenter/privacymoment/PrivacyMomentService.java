/*
 * Stand-in for the security centre's privacy-moment service (com.hihonor.systemmanager,
 * com.hihonor.securitycenter.privacymoment.PrivacyMomentService), which the privacy-moment home binds
 * from its exit button. It speaks the service's binder protocol (IPrivacyMomentInterface: 1
 * exitPrivacyMoment) and does the security centre's part of the exit: it turns the secure setting
 * privacy_moment_mode off and sends the privacy-moment change broadcast to the launcher, which then
 * brings its default home back.
 */
package com.hihonor.securitycenter.privacymoment;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

public class PrivacyMomentService extends Service {
    private static final String TAG = "PrivacyMomentService";

    private static final String DESCRIPTOR = "com.hihonor.securitycenter.privacymoment.IPrivacyMomentInterface";

    private static final int EXIT_PRIVACY_MOMENT = 1;

    private static final String PRIVACY_MOMENT_MODE = "privacy_moment_mode";

    private static final String ACTION_PRIVACY_MOMENT_CHANGE =
            "hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE";

    private static final String LAUNCHER_PACKAGE = "com.hihonor.android.launcher";

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != EXIT_PRIVACY_MOMENT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            exitPrivacyMoment();
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void exitPrivacyMoment() {
        Log.i(TAG, "exitPrivacyMoment");
        Settings.Secure.putInt(getContentResolver(), PRIVACY_MOMENT_MODE, 0);
        sendBroadcast(new Intent(ACTION_PRIVACY_MOMENT_CHANGE).setPackage(LAUNCHER_PACKAGE));
    }
}

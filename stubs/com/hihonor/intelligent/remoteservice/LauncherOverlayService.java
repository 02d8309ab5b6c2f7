/*
 * Stand-in for the negative-screen app's overlay service (com.hihonor.hiboard,
 * com.hihonor.intelligent.remoteservice.LauncherOverlayService), which the launcher binds to show
 * that app's page left of the home screen. It keeps the launcher's callback from windowAttached,
 * reports the overlay as attached, and reports the page fully shown on openOverlay and hidden on
 * closeOverlay; a swipe moves it by the progress the launcher gives, and at the swipe's end the page
 * settles shown where it was pulled at least half way, else hidden. It draws nothing.
 */
package com.hihonor.intelligent.remoteservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

public class LauncherOverlayService extends Service {
    private static final String TAG = "LauncherOverlayService";

    private static final int STATUS_ATTACHED = 1;

    private ILauncherOverlayCallback mCallback;

    private float mProgress;

    private final ILauncherOverlayService.Stub mBinder = new ILauncherOverlayService.Stub() {
        {
            // the launcher's client takes the service's own object, as for a binder in its process
            attachInterface(this, ILauncherOverlayService.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void windowAttached(WindowManager.LayoutParams layoutParams, ILauncherOverlayCallback callback,
                int touchSlop) throws RemoteException {
            mCallback = callback;
            callback.overlayStatusChanged(STATUS_ATTACHED);
        }

        @Override
        public void windowDetached() {
            Log.i(TAG, "windowDetached");
            mCallback = null;
        }

        @Override
        public void openOverlay(int options, Bundle bundle) throws RemoteException {
            scrollTo(1f);
        }

        @Override
        public void closeOverlay(int options) throws RemoteException {
            scrollTo(0f);
        }

        @Override
        public void startScroll(MotionEvent event) {
        }

        @Override
        public void onScroll(MotionEvent event, float progress) throws RemoteException {
            scrollTo(progress);
        }

        @Override
        public void endScroll(MotionEvent event) throws RemoteException {
            scrollTo(mProgress >= 0.5f ? 1f : 0f);
        }

        @Override
        public void invoke(int code, Bundle bundle) {
            Log.i(TAG, "invoke " + code);
        }
    };

    private void scrollTo(float progress) throws RemoteException {
        mProgress = progress;
        if (mCallback != null) {
            mCallback.overlayScrollChanged(progress);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

/*
 * Binds the app market's OOBE service and turns the asynchronous connect callback into a bounded
 * wait on a latch. Callbacks run on one shared background thread, store the binder in a volatile
 * field and release the latch. The getters read that field once and return an empty or null result
 * when it is unset or the remote call fails. mIsBound records whether an unbind is owed,
 * separately from whether a binder is live.
 */
package com.hihonor.android.launcher.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.android.launcher.Logger;
import com.hihonor.appmarket.oobe.app.aidl.IOOBELauncherInterface;
import com.hihonor.appmarket.oobe.app.aidl.OOBELauncherTaskInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Client of the app market's OOBE service, which hands the launcher the first-boot layout and the
 * apps still to be installed. connectService waits for the binding, so the getters can be called
 * right after it.
 */
public class OobeLauncherClient {
    private static final String TAG = "OobeLauncherClient ";

    private static final String SERVICE_PACKAGE = "com.hihonor.appmarket";

    private static final String SERVICE_ACTION = "com.hihonor.appmarket.oobe.app.aidl.IOOBELauncherInterface";

    private static final long CONNECT_TIMEOUT_MS = 3000L;

    /**
     * One static thread delivers connection callbacks for all instances, so they can arrive while
     * the caller's thread is blocked in connectService.
     */
    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;

    private volatile IOOBELauncherInterface mService;

    /**
     * Replaced by each connectService call; callbacks count down whichever latch is current when
     * they run.
     */
    private volatile CountDownLatch mConnectLatch;

    /**
     * Read and written only inside the synchronized connectService and disconnectService.
     */
    private boolean mIsBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG + "onServiceConnected " + name);
            mService = IOOBELauncherInterface.Stub.asInterface(service);
            countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG + "onServiceDisconnected " + name);
            // The latch is not touched here; the getters see null until onServiceConnected runs
            // again.
            mService = null;
        }

        @Override
        public void onNullBinding(ComponentName name) {
            // Counting down on a null binding lets connectService return at once instead of
            // waiting the full timeout, with mService still null.
            Logger.warn(TAG + "onNullBinding " + name);
            countDown();
        }
    };

    public OobeLauncherClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private void countDown() {
        CountDownLatch latch = mConnectLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Binds the OOBE service and waits a short while for it to connect.
     */
    public synchronized void connectService() {
        // Already connected, so no new bind and no wait.
        if (mService != null) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        mConnectLatch = latch;
        // When a binding from an earlier call is still open, for example after a timeout, the bind
        // is not repeated; only the wait on the new latch is.
        if (!mIsBound) {
            Intent intent = new Intent(SERVICE_ACTION);
            intent.setPackage(SERVICE_PACKAGE);
            try {
                // A false result means the service could not be bound; a SecurityException is
                // handled the same way, leaving mIsBound false.
                mIsBound = mContext.bindService(intent, Context.BIND_AUTO_CREATE, CALLBACK_EXECUTOR, mConnection);
            } catch (SecurityException e) {
                Logger.err(TAG + "connectService " + e.getMessage());
                mIsBound = false;
            }
            if (!mIsBound) {
                Logger.warn(TAG + "connectService bind failed");
                return;
            }
        }
        try {
            // A timeout only logs; for example, with no reply within 3000 ms, mService stays null
            // and getLayoutData returns an empty array.
            if (!latch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Logger.warn(TAG + "connectService timeout");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Unbinds the OOBE service.
     */
    public synchronized void disconnectService() {
        if (mIsBound) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG + "disconnectService " + e.getMessage());
            }
        }
        // Reset even if unbinding failed, so the next connectService binds afresh.
        mIsBound = false;
        mService = null;
    }

    /**
     * The first-boot layout, serialised; empty when the service is not connected or fails.
     */
    public byte[] getLayoutData() {
        // Read once into a local so a concurrent disconnect cannot null the field between the
        // check and the call.
        IOOBELauncherInterface service = mService;
        if (service == null) {
            return new byte[0];
        }
        try {
            byte[] data = service.getLayoutData();
            // A null reply is mapped to an empty array, so callers need only check the length.
            return data != null ? data : new byte[0];
        } catch (RemoteException e) {
            Logger.err(TAG + "getLayoutData " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * The apps still to be installed; null when the service is not connected or fails.
     */
    public List<OOBELauncherTaskInfo> getOobeTaskInfo() {
        IOOBELauncherInterface service = mService;
        if (service == null) {
            // Unlike getLayoutData, failure here is reported as null, so callers must check for
            // null.
            return null;
        }
        try {
            return service.getOOBETaskInfo();
        } catch (RemoteException e) {
            Logger.err(TAG + "getOobeTaskInfo " + e.getMessage());
            return null;
        }
    }
}

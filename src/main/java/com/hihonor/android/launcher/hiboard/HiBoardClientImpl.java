/*
 * Binds the launcher to a remote overlay service in another package and relays window attachment,
 * scroll gestures, open/close requests and generic invoke actions to it over the
 * ILauncherOverlayService binder. mState moves from disconnected to connecting when reconnect
 * posts a delayed bind, then to connected once connectSafely reports a bind. The overlay interface
 * itself only appears in onServiceConnected, which links a death recipient, attaches the window
 * through an OverlayCallbacks stub, and replays a queued open request and a deferred jump. Service
 * callbacks arrive on binder threads; OverlayCallbacks moves them to the main looper and forwards
 * scroll progress and status changes to the INegativeScreenClientCallBack given at construction.
 */
package com.hihonor.android.launcher.hiboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.IntelligentManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.hiboard.push.JumpNegativeManager;
import com.hihonor.intelligent.remoteservice.ILauncherOverlayCallback;
import com.hihonor.intelligent.remoteservice.ILauncherOverlayService;

public class HiBoardClientImpl {
    /**
     * Maximum age in milliseconds of a queued open request before it is discarded: 2000 on lite
     * devices, 1000 otherwise.
     */
    public static final int OPEN_OVERLAY_THRESHOLD = Settings.isLiteDevice() ? 2000 : 1000;

    private static final int MSG_OPEN_OVERLAY = 1;

    private static final int STATE_DISCONNECTED = 0;

    private static final int STATE_CONNECTED = 1;

    private static final int STATE_CONNECTING = 2;

    /**
     * Service status values are bit flags: notifyStatusChanged and the scroll handler treat bit 0
     * as connected.
     */
    private static final int STATUS_DISCONNECTED = 0;

    private static final String TAG = "HiBoardClientImpl ";

    public final Activity mActivity;

    public OverlayCallbacks mCurrentCallbacks;

    /**
     * Linked to the service binder in onServiceConnected and unlinked in unbindService.
     */
    public final IBinder.DeathRecipient mLauncherOverlayServiceDeathRcpt = this::cleanupAfterDeath;

    /**
     * Open request recorded by showOverlay while not connected; onServiceConnected posts it and
     * clears this field.
     */
    public Message mOpenOverlayMessage;

    /**
     * Holds 0, 1 or 2 as filtered by setJumpState; the value 2 makes the next onServiceConnected
     * start the jump and reset this to 0.
     */
    public int mJumpHiBoardState;

    public final Launcher mLauncher;

    public final OverlayServiceConnection mServiceConnection;

    public final Intent mServiceIntent;

    public ILauncherOverlayService mOverlay;

    public WindowManager.LayoutParams mWindowAttrs;

    /**
     * Holds the STATE_ values, though several assignments below use the equivalent literals 0, 1
     * and 2.
     */
    public volatile int mState;

    public volatile boolean mIsDestroyed = false;

    /**
     * Starts at -1 so that the first notifyStatusChanged, whether 0 or 1, always differs and
     * reaches the callback.
     */
    public volatile int mServiceStatus = -1;

    public final int mTouchSlop;

    /**
     * On lite devices, a true value makes the next connection send invoke(-777) once and then
     * resets the flag; disconnection also resets it.
     */
    public boolean isSelfConnect = false;

    public final INegativeScreenClientCallBack mHiBoardClientCallbacks;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A queued open request runs only while connected; if the state has changed since it
            // was queued, the message is silently dropped.
            if (msg.what == MSG_OPEN_OVERLAY && mState == STATE_CONNECTED) {
                long currentTime = System.currentTimeMillis();
                Bundle bundle = msg.getData();
                // The age is measured from the timestamp showOverlay stored: queued at 10000 and
                // handled at 11500 on a non-lite device gives 1500 > 1000, so the request is
                // dropped.
                if (bundle != null && (currentTime - bundle.getLong("startTime") > OPEN_OVERLAY_THRESHOLD)) {
                    Logger.info(TAG, " out time return. input time is " + bundle.getLong("startTime")
                            + " current time is " + currentTime);
                    return;
                }
                // showOverlay always queues arg1 = 0, so this replays showOverlay(true, bundle),
                // which now takes the connected branch.
                showOverlay(msg.arg1 == 0, (Bundle) msg.obj);
            }
        }
    };

    public class OverlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Linking first means a binder that is already dead is never stored; on failure
                // the binding is released and status 0 (disconnected) is reported.
                service.linkToDeath(mLauncherOverlayServiceDeathRcpt, 0);
            } catch (RemoteException e2) {
                Logger.err(TAG, "Lost connection to LauncherOverlayService");
                unbindService();
                notifyStatusChanged(0);
                return;
            }
            mOverlay = ILauncherOverlayService.Stub.asInterface(service);
            Logger.info("HiBoardClientImpl  onServiceConnected ");
            // Set before window attachment because applyWindowToken returns early unless
            // isConnected sees both mOverlay and the connected state.
            mState = STATE_CONNECTED;
            if (mWindowAttrs != null) {
                applyWindowToken();
            } else {
                Logger.info("HiBoardClientImpl  mWindowAttrs is null");
                // With no attributes stored, this reads the activity window's attributes and
                // attaches through setWindowAttrs, unless the client was destroyed.
                onAttachedToWindow();
            }
            if (mCurrentCallbacks != null) {
                // Status 1 goes through the callbacks' main-looper handler and ends in
                // notifyStatusChanged(1).
                mCurrentCallbacks.sendOverlayStatusChangedMessage(1);
            }
            if (mOpenOverlayMessage != null) {
                Logger.info(TAG, " open overlay will execute");
                // Posted at the front of the queue so the pending open runs before other queued
                // main-thread work; the handler's connected check passes because mState was set
                // above.
                mHandler.sendMessageAtFrontOfQueue(mOpenOverlayMessage);
                mOpenOverlayMessage = null;
            }
            if (2 == mJumpHiBoardState) {
                Logger.info(TAG, "later jump hi board start");
                mJumpHiBoardState = 0;
                JumpNegativeManager.getInstance().jumpHiBoard();
            }

            if (HiBoardClientManager.isLiteDevice() && isSelfConnect) {
                invoke(-777, null);
                isSelfConnect = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("HiBoardClientImpl  onServiceDisconnected ");
            mState = 0;
            mOverlay = null;
            notifyStatusChanged(0);
            isSelfConnect = false;
        }
    }

    public HiBoardClientImpl(Activity activity, INegativeScreenClientCallBack hiBoardClientCallbacks) {
        mActivity = activity;
        // The slop sent to the service is the system's scaled touch slop minus the launcher's own
        // Settings adjustment.
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop() - Settings.getTouchSlop();
        mServiceIntent = getServiceIntent(mActivity, "com.hihonor.hiboard");
        mHiBoardClientCallbacks = hiBoardClientCallbacks;
        mState = STATE_DISCONNECTED;
        mServiceConnection = new OverlayServiceConnection();
        if (activity instanceof Launcher) {
            mLauncher = (Launcher) activity;
        } else {
            mLauncher = Launcher.getLauncher();
            Logger.warn(TAG, "activity is not launcher instance.");
        }
        // Construction starts a forced connection attempt immediately.
        reconnect(true);
    }

    /**
     * Builds an explicit intent naming both the component and the package, so the bind can only
     * reach that package's LauncherOverlayService.
     */
    public static Intent getServiceIntent(Context context, String packageName) {
        Intent overlay = new Intent();
        overlay.setComponent(new ComponentName(packageName,
                "com.hihonor.intelligent.remoteservice.LauncherOverlayService"));
        overlay.setPackage(packageName);
        return overlay;
    }

    /**
     * Same test as isConnected(), but logs the caller's message and the current state when the
     * check fails.
     */
    public final boolean isConnected(String msg) {
        if (mOverlay == null || mState != STATE_CONNECTED) {
            Logger.err("HiBoardClientImpl  isConnected mOverlay is null or mState is not connected. " + msg
                    + " ,mState = " + mState);
            return false;
        }
        return true;
    }

    public boolean isConnected() {
        return mOverlay != null && mState == STATE_CONNECTED;
    }

    public boolean canDrawFirstFrame() {
        return isConnected("canDrawFirstFrame");
    }

    /**
     * Forwards an action code and its arguments to the service; it is ignored while disconnected,
     * and remote or other failures are logged, not rethrown.
     */
    public void invoke(int status, Bundle bundle) {
        if (!isConnected("invoke action = " + status)) {
            return;
        }
        try {
            mOverlay.invoke(status, bundle);
            Logger.info(TAG, " invoke hiboard, action id:" + status);
        } catch (RemoteException e2) {
            Logger.err("HiBoardClientImpl invoke error action =" + status);
        } catch (Exception e2) {
            Logger.err("HiBoardClientImpl  invoke meet some unknown error action =" + status);
        }
    }

    /**
     * The three scroll calls form one gesture (start, repeated moves with progress, end); each is
     * dropped on its own if the connection is not ready.
     */
    public void startScroll(MotionEvent event) {
        if (!isConnected("startScroll")) {
            return;
        }
        try {
            Logger.info("HiBoardClientImpl startScroll");
            mOverlay.startScroll(event);
        } catch (RemoteException e2) {
            Logger.err("HiBoardClientImpl startScroll error event =" + event);
        } catch (Exception e2) {
            Logger.err("HiBoardClientImpl  startScroll meet some unknown error event =" + event);
        }
    }

    public void updateMove(MotionEvent event, float progress) {
        if (!isConnected("updateMove progress = " + progress)) {
            return;
        }
        try {
            mOverlay.onScroll(event, progress);
        } catch (RemoteException e2) {
            Logger.err("HiBoardClientImpl updateMove error event =" + event + "  progress =" + progress);
        } catch (Exception e2) {
            Logger.err("HiBoardClientImpl  updateMove meet some unknown error event =" + event + "  progress =" + progress);
        }
    }

    public void endMove(MotionEvent event) {
        if (!isConnected("endMove")) {
            return;
        }
        try {
            Logger.info("HiBoardClientImpl endScroll");
            mOverlay.endScroll(event);
        } catch (RemoteException e2) {
            Logger.err("HiBoardClientImpl endMove error event =" + event);
        } catch (Exception e2) {
            Logger.err("HiBoardClientImpl  endMove meet some unknown error event =" + event);
        }
    }

    /**
     * Attaches the activity's current window attributes to the overlay; ignored after removeClient
     * has marked the client destroyed.
     */
    public final void onAttachedToWindow() {
        if (mIsDestroyed) {
            return;
        }
        setWindowAttrs(mActivity.getWindow().getAttributes());
    }

    public final void onDetachedFromWindow() {
        if (mIsDestroyed) {
            return;
        }
        setWindowAttrs(null);
    }

    public void onStart() {
        mIsDestroyed = false;
    }

    public void onDestroy() {
        removeClient();
    }

    /**
     * Sets the status to 0 directly without notifying the callback, so a later
     * notifyStatusChanged(0) is treated as no change.
     */
    public void disconnect() {
        unbindService();
        mServiceStatus = STATUS_DISCONNECTED;
    }

    /**
     * Marking the client destroyed stops reconnect and any bind still waiting in the delayed post;
     * clearing the callbacks' client makes later service messages be ignored.
     */
    public final void removeClient() {
        mIsDestroyed = true;
        unbindService();
        if (mCurrentCallbacks != null) {
            mCurrentCallbacks.clear();
            mCurrentCallbacks = null;
        }
    }

    public void removeDelayedMessage() {
        if (mCurrentCallbacks != null) {
            mCurrentCallbacks.clearScrollMessage();
        }
    }

    /**
     * Calls Context.unbindService only in the connecting or connected state, since unbinding a
     * connection that was never bound throws IllegalArgumentException; it also resets the drag
     * layer's translation and detaches the death recipient.
     */
    public final void unbindService() {
        try {
            Logger.info(TAG, " do unbind service, mState is " + mState + " mServiceStatus is " + mServiceStatus);
            if (mState == STATE_CONNECTED || mState == STATE_CONNECTING) {
                mActivity.unbindService(mServiceConnection);
                mState = 0;
                resetDraglayer();
            }
            if (mOverlay != null) {
                mOverlay.asBinder().unlinkToDeath(mLauncherOverlayServiceDeathRcpt, 0);
                mOverlay = null;
            }
        } catch (IllegalStateException | IllegalArgumentException exception) {
            Logger.err("HiBoardClientImpl  unbind service failed. mState is :" + mState);
        } catch (Exception e) {
            Logger.err("HiBoardClientImpl  unbind service error. mState is :" + mState);
        }
    }

    public final void resetDraglayer() {
        if (mLauncher != null) {
            DragLayer dragLayer = mLauncher.getDragLayer();
            if (dragLayer != null) {
                Logger.info(TAG, "resetDragLayer");
                dragLayer.resetTranslationX();
            }
        }
    }

    /**
     * The guards run in order: rest-app mode, then the feed setting (which also disconnects when
     * off), then destroyed, then already connected.
     */
    public final void reconnect(boolean force) {
        if (HiBoardClientManager.getInstance().isRestApp()) {
            Logger.info("HiBoardClientImpl  reconnect is rest app");
            return;
        }

        if (!Settings.isPiflowsNewsOpened()) {
            disconnect();
            return;
        }

        if (mIsDestroyed) {
            Logger.info("HiBoardClientImpl  reconnect destroyed");
            return;
        }
        if (isConnected()) {
            Logger.info("HiBoardClientImpl  reconnect isConnected no need to continue");
            return;
        }
        // A non-forced call while already connecting does nothing, so repeated calls during the
        // delay do not start a second bind.
        if (force || mState == 0) {
            unbindService();
            mState = 2;
            // After a theme change the bind waits 1000 ms; the flag is cleared as soon as the bind
            // is posted, so only that one reconnect is delayed.
            long connectDelayTime = HiBoardClientManager.getInstance().isThemeChange() ? 1000 : 0;
            IntelligentManager.getInteractionHandler()
                    .postDelayed(() -> {
                        // Re-checks destruction because removeClient may run during the delay; the
                        // state then returns to disconnected instead of staying at connecting.
                        if (mIsDestroyed) {
                            mState = STATE_DISCONNECTED;
                            return;
                        }
                        // connectSafely adds flag 1 (Context.BIND_AUTO_CREATE) to these flags.
                        connectSafely(mActivity, mServiceConnection, 64 | 128);
                    }, connectDelayTime);
            HiBoardClientManager.getInstance().setThemeChange(false);
        }
    }

    /**
     * Runs on a binder thread, so the drag layer reset is posted to the main handler; the
     * connection state is left for onServiceDisconnected to update.
     */
    public final void cleanupAfterDeath() {
        Logger.info(TAG, "LauncherOverlayService binder died, and then reset launcher");
        mHandler.post(mHiBoardClientCallbacks::resetDragLayerView);
    }

    public final boolean connectSafely(Context context, ServiceConnection serviceConnection, int flags) {
        boolean success;
        try {
            Logger.info(TAG, " connectSafely");
            success = context.bindService(mServiceIntent, serviceConnection, 1 | flags);
        } catch (SecurityException e) {
            success = false;
            Logger.err("HiBoardClientImpl  Unable to connect to overlay service");
        } catch (Exception e) {
            success = false;
            Logger.err("HiBoardClientImpl  connectSafely meet unknown error");
        }
        onConnectSafely(success);
        return success;
    }

    /**
     * Success only means the bind request was accepted: mState becomes connected while mOverlay
     * stays null, so isConnected() is still false until onServiceConnected.
     */
    public final void onConnectSafely(boolean success) {
        if (!success) {
            Logger.info("HiBoardClientImpl  connectSafely FAIL ");
            mState = 0;
            // The failure notice is posted to the UI thread because this can run on the
            // interaction handler's thread.
            mActivity.runOnUiThread(() -> notifyStatusChanged(0));
        } else {
            mState = 1;
            Logger.info("HiBoardClientImpl  connectSafely SUCCESS ");
        }
    }

    /**
     * A non-null value attaches the window; null tells the service the window detached and drops
     * mOverlay, so isConnected() is false afterwards even though the binding is kept.
     */
    public final void setWindowAttrs(android.view.WindowManager.LayoutParams attrs) {
        mWindowAttrs = attrs;
        if (mWindowAttrs != null) {
            applyWindowToken();
        } else if (isConnected("windowDetached")) {
            try {
                mOverlay.windowDetached();
            } catch (RemoteException e) {
                Logger.err("HiBoardClientImpl setWindowAttrs error e =" + e);
            } catch (Exception ex) {
                Logger.err("HiBoardClientImpl  setWindowAttrs meet some unknown error");
            }
            mOverlay = null;
        }
    }

    public final void applyWindowToken() {
        if (!isConnected("windowAttached")) {
            return;
        }
        // One callbacks object is kept and reused across attachments; setClient runs each time so
        // it points at this client again.
        if (mCurrentCallbacks == null) {
            mCurrentCallbacks = new OverlayCallbacks();
        }
        mCurrentCallbacks.setClient(this);
        try {
            Logger.info("HiBoardClientImpl  windowAttached");
            mOverlay.windowAttached(mWindowAttrs, mCurrentCallbacks, mTouchSlop);
        } catch (RemoteException e) {
            Logger.err("HiBoardClientImpl applyWindowToken error e =" + e);
        } catch (Exception e2) {
            Logger.err("HiBoardClientImpl  applyWindowToken meet some unknown error");
        }
    }

    public void hideOverlay(int needAnim) {
        if (!isConnected("closeOverlay duration = " + needAnim)) {
            return;
        }
        try {
            mOverlay.closeOverlay(needAnim);
        } catch (RemoteException e) {
            Logger.err("HiBoardClientImpl closeOverlay error duration = " + needAnim + " e =" + e);
        } catch (Exception e2) {
            Logger.err("HiBoardClientImpl  closeOverlay meet some unknown error duration = " + needAnim);
        }
    }

    public void setSelfConnect(boolean selfConnect) {
        isSelfConnect = selfConnect;
    }

    /**
     * If the client is not connected and the request is animated, it is stored with a timestamp
     * for onServiceConnected to replay, and earlier handler messages are cleared so only the
     * latest request remains; a non-animated request while disconnected is dropped.
     */
    public void showOverlay(boolean needAnim, Bundle bundle) {
        if (!isConnected("showOverlay") && needAnim) {
            Logger.info("HiBoardClientImpl openOverlay visible = " + needAnim);
            mHandler.removeCallbacksAndMessages(null);
            Message msg = Message.obtain();
            msg.what = MSG_OPEN_OVERLAY;
            msg.obj = bundle;
            msg.arg1 = 0;
            Bundle timeStamp = new Bundle();
            timeStamp.putLong("startTime", System.currentTimeMillis());
            msg.setData(timeStamp);
            mOpenOverlayMessage = msg;
        } else if (isConnected()) {
            try {
                mOverlay.openOverlay(needAnim ? 1 : 0, bundle);
            } catch (RemoteException e) {
                Logger.err("HiBoardClientImpl showOverlay error visiable = " + needAnim + " e =" + e);
            } catch (Exception e3) {
                Logger.err("HiBoardClientImpl showOverlay meet some unknown errorvisiable = " + needAnim);
            }
        }
    }

    public void removeOpenOverlayMessage() {
        if (mOpenOverlayMessage != null) {
            Logger.info("HiBoardClientImpl removeOpenOverlayMessage");
            // Clears every message on this handler, not only the open request.
            mHandler.removeCallbacksAndMessages(null);
            mOpenOverlayMessage = null;
        }
    }

    /**
     * Only changes are forwarded: bit 0 of the status becomes isConnected, and the second argument
     * is always false.
     */
    public final void notifyStatusChanged(int status) {
        if (mServiceStatus != status) {
            mServiceStatus = status;
            mHiBoardClientCallbacks.onServiceStateChanged((status & 1) != 0, false);
        }
    }

    public void setJumpState(int jumpState) {
        // Any value other than 1 or 2 is stored as 0, meaning no jump pending.
        if (jumpState == 1 || jumpState == 2) {
            mJumpHiBoardState = jumpState;
        } else {
            mJumpHiBoardState = 0;
        }
    }

    public boolean isJumpHiBoard() {
        return mJumpHiBoardState != 0;
    }

    /**
     * Binder callback stub given to the service; its methods run on binder threads and post
     * messages to a main-looper handler: what 1 carries scroll progress as a Float, what 2 carries
     * a status in arg1.
     */
    public static class OverlayCallbacks extends ILauncherOverlayCallback.Stub implements Handler.Callback {
        public final Handler mUIHandler = new Handler(Looper.getMainLooper(), this);

        public HiBoardClientImpl mClient;

        public void setClient(HiBoardClientImpl client) {
            mClient = client;
        }

        public void clear() {
            mClient = null;
        }

        public void sendOverlayStatusChangedMessage(int status) {
            Logger.info("HiBoardClientImpl  sendOverlayStatusChangedMessage");
            Message.obtain(mUIHandler, 2, status, 0).sendToTarget();
        }

        /**
         * Drops queued scroll-progress messages but keeps pending status messages.
         */
        public void clearScrollMessage() {
            if (mUIHandler.hasMessages(1)) {
                mUIHandler.removeMessages(1);
            }
        }

        @Override
        public void invokeLauncher(int i, Bundle bundle) {
        }

        @Override
        public void overlayScrollChanged(float progress) throws RemoteException {
            Message msg = Message.obtain(mUIHandler, 1, Float.valueOf(progress));
            // Asynchronous messages are not held back by the main looper's synchronization
            // barriers, so scroll progress is not delayed by pending layout passes.
            msg.setAsynchronous(true);
            msg.sendToTarget();
        }

        @Override
        public void overlayStatusChanged(int status) throws RemoteException {
            Message.obtain(mUIHandler, 2, status, 0).sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            // After clear(), messages are consumed and ignored instead of reaching a released
            // client.
            if (mClient == null) {
                Logger.warn(TAG + "handleMessage mClient is null what = " + msg.what);
                return true;
            }
            int what = msg.what;
            boolean isConnected = false;
            switch (what) {
                case 1:
                    // Scroll progress is forwarded only while the last reported status has bit 0
                    // set.
                    if ((mClient.mServiceStatus & 1) != 0) {
                        isConnected = true;
                    }
                    if (isConnected) {
                        mClient.mHiBoardClientCallbacks.onOverlayScrollChanged(((Float) msg.obj).floatValue());
                    }
                    return true;
                case 2:
                    mClient.notifyStatusChanged(msg.arg1);
                    return true;
                default:
                    return false;
            }
        }
    }

}

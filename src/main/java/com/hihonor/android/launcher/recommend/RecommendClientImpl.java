/*
 * Binds the launcher to the recommendation service over AIDL, asks it for local or remote card
 * JSON, and sends rendered cards back to it. RecommendServiceConnection stores the
 * IRecommendService binder and tells the RecommendCallback through onBoundListener; the fetch and
 * report methods return early while that binder is null. Results arrive on a fresh
 * RecommendCallbackImpl or ReportRecommendCallbackImpl stub per request, and both forward JSON or
 * codes to the same RecommendCallback. mState tracks the binding as 0 unbound, 1 bound, 2
 * connecting and 3 unbinding, and connectService uses it to start a bind only from 0 or 3.
 */
package com.hihonor.android.launcher.recommend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.servicerecommend.IRecommendCallback;
import com.hihonor.servicerecommend.IRecommendService;
import com.hihonor.servicerecommend.IReportRecommendCallback;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client connected recommendService client
 */
public class RecommendClientImpl {
    /**
     * Binder proxy set by onServiceConnected and cleared by onServiceDisconnected or
     * unbindService; while it is null no request can be sent.
     */
    public IRecommendService mRecommendService;

    public RecommendServiceConnection mServiceConnection;

    /**
     * Receives card JSON, failure and report codes and bind-state changes; it is set once by the
     * constructor.
     */
    public RecommendCallback mRecommendCallback;

    /**
     * Set when escalationRenderSuccessCards finds no binder and starts a bind; onServiceConnected
     * and clearParameter reset it.
     */
    public boolean mIsEscalationRender = false;

    /**
     * Binding state: 0 unbound, 1 bound, 2 connecting, 3 unbinding. Volatile so each write is
     * visible to any thread that reads it.
     */
    public volatile int mState;

    /**
     * True while a rendered-cards report is in flight; escalationRenderSuccessCards drops new
     * reports until the report callback or a thrown call clears it.
     */
    public AtomicBoolean mIsRendering = new AtomicBoolean();

    /**
     * recommend callback
     */
    public static class RecommendCallbackImpl extends IRecommendCallback.Stub {
        /**
         * True for remote fetches, whose JSON goes to getServiceCards and is timed as a load;
         * false sends it to getLocalCards.
         */
        public boolean mIsRecommendServer = false;

        public RecommendClientImpl mClient;

        public RecommendCallbackImpl(RecommendClientImpl client, boolean flag) {
            mIsRecommendServer = flag;
            mClient = client;
        }

        /**
         * Called by the service on a binder thread; the flag picks the destination, and only a
         * remote result records a load success.
         */
        @Override
        public void recommendCards(String recommendCardsJson) throws RemoteException {
            Logger.info("RecommendClientImpl " + " mIsRecommendServer = " + mIsRecommendServer
                    + ", recommendCardsJson = " + recommendCardsJson);
            if (mIsRecommendServer) {
                // Record remote loaded and successful analyse.
                RightSecondAnalyseMgr.getInstance().loadRemoteSuccess();
                mClient.mRecommendCallback.getServiceCards(recommendCardsJson);
            } else {
                mClient.mRecommendCallback.getLocalCards(recommendCardsJson);
            }
        }

        /**
         * The code is forwarded for both kinds of fetch, but only a remote fetch records a failed
         * load in RightSecondAnalyseMgr.
         */
        @Override
        public void recommendServiceFail(int resultCode) throws RemoteException {
            Logger.info("RecommendClientImpl " + " resultCode = " + resultCode);
            mClient.mRecommendCallback.failCode(resultCode);
            if (mIsRecommendServer) {
                // Record remote failed analyse.
                RightSecondAnalyseMgr.getInstance().loadRemoteFailed(resultCode);
            }
        }
    }

    /**
     * Callback for reportRemoteRecommendCards: it reopens reporting by clearing the rendering
     * flag, then passes the service's result code on.
     */
    public static class ReportRecommendCallbackImpl extends IReportRecommendCallback.Stub {
        public RecommendClientImpl mClient;

        public ReportRecommendCallbackImpl(RecommendClientImpl recommend) {
            mClient = recommend;
        }

        @Override
        public void reportRecommendResult(int resultCode) throws RemoteException {
            // With nowhere to deliver the code, it returns before touching the rendering flag.
            if (mClient == null || mClient.mRecommendCallback == null) {
                return;
            }
            mClient.setRendering(false);
            mClient.mRecommendCallback.reportCode(resultCode);
        }
    }

    /**
     * Inner, not static, so it can write the enclosing client's binder and state.
     */
    public class RecommendServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRecommendService = IRecommendService.Stub.asInterface(service);
            // State becomes 1 and the listener hears true only when the binder converts and a
            // callback exists.
            if (mRecommendService != null && mRecommendCallback != null) {
                mState = 1;
                mRecommendCallback.onBoundListener(true);
                Logger.info("RecommendClientImpl  onBoundListener ");
            }

            // A binder has arrived, so the pending escalation flag is cleared.
            if (mIsEscalationRender) {
                mIsEscalationRender = false;
            }

            Logger.info("RecommendClientImpl  onServiceConnected ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("RecommendClientImpl  onServiceDisconnected ");
            // Back to unbound, so a later connectService may bind again.
            mState = 0;
            if (mRecommendCallback != null) {
                mRecommendCallback.onBoundListener(false);
            }
            mRecommendService = null;
        }
    }

    /**
     * Targets the service by action plus package; setPackage makes the intent explicit, which
     * bindService requires for service intents.
     */
    public static Intent getServiceIntent() {
        final Intent intent = new Intent();
        if (!TextUtils.isEmpty("com.hihonor.servicerecommend.recommendservice")) {
            intent.setAction("com.hihonor.servicerecommend.recommendservice");
        }
        intent.setPackage("com.hihonor.servicerecommend");
        return intent;
    }

    /**
     * Resets the escalation flag and marks the client unbound; the binder and connection object
     * are left as they are.
     */
    public final void clearParameter() {
        mIsEscalationRender = false;
        mState = 0;
    }

    public RecommendClientImpl(RecommendCallback callback) {
        clearParameter();
        mRecommendCallback = callback;
    }

    public boolean isEscalationRender() {
        return mIsEscalationRender;
    }

    /**
     * get recommend service cards
     */
    public void getLocalRecommendServiceCards() {
        // Not bound yet: the request is skipped, not queued.
        if (mRecommendService == null) {
            Logger.info("RecommendClientImpl " + "mRecommendService == null");
            return;
        }
        try {
            Logger.info("RecommendClientImpl " + " getLocalRecommendServiceCards() windowAttached");
            // A new stub per call, created with the local flag, so the JSON goes to getLocalCards.
            mRecommendService.getLocalRecommendCards(new RecommendCallbackImpl(this, false));
        } catch (Exception e) {
            RightSecondCardReporterData.reportRSException("getLocalException");
            Logger.err("RecommendClientImpl " + " applyWindowToken meet some unknown error");
        }
    }

    /**
     * get recommend service cards
     */
    public void getRemoteRecommendServiceCards() {
        if (mRecommendService == null) {
            Logger.info("RecommendClientImpl " + "mRecommendService == null");
            return;
        }

        try {
            // Record start load.
            RightSecondAnalyseMgr.getInstance().loadRemoteData();
            Logger.info("RecommendClientImpl " + " getRemoteRecommendServiceCards() windowAttached");
            // Stays null when no serial number is stored, and the null is passed to the service
            // unchanged.
            String serialNo = null;
            Optional<String> optionalData = RightSecondCardSharedPreferencesUtils.getSerialNo();
            if (optionalData.isPresent()) {
                serialNo = optionalData.get();
                Logger.info("RecommendClientImpl serialNo = " + serialNo);
            }
            RecommendCallbackImpl recommendCallback = new RecommendCallbackImpl(this, true);
            mRecommendService.getRemoteRecommendCards(recommendCallback, serialNo);
        } catch (Exception e) {
            RightSecondCardReporterData.reportRSException("getRemoteException");
            // Record load exception.
            RightSecondAnalyseMgr.getInstance().loadRemoteFailed(RightSecondAnalyseMgr.LoadRemoteResult.FAIL_EXCEPTION);
            Logger.err("RecommendClientImpl " + " applyWindowToken meet some unknown error");
        }
    }

    public void setEscalationRender(boolean isEscalationRender) {
        mIsEscalationRender = isEscalationRender;
    }

    /**
     * Sends rendered card JSON back to the service. With no binder it flags escalation, starts a
     * bind and returns without sending; while a report is pending it drops the call.
     */
    public void escalationRenderSuccessCards(String recommendCards) {
        if (mRecommendService == null) {
            setEscalationRender(true);
            connectSafely();
            return;
        }

        if (mIsRendering.get()) {
            return;
        }

        try {
            // Set before the call so a second report waits; ReportRecommendCallbackImpl or either
            // catch below clears it.
            mIsRendering.set(true);
            mRecommendService.reportRemoteRecommendCards(recommendCards, new ReportRecommendCallbackImpl(this));
        } catch (RemoteException e) {
            Logger.err("RecommendClientImpl applyWindowToken error e =" + e);
            mIsRendering.set(false);
        } catch (Exception e) {
            mIsRendering.set(false);
            Logger.err("RecommendClientImpl " + " applyWindowToken meet some unknown error");
        }
    }

    /**
     * connect to recommend service
     */
    public final void connectService() {
        if (mState == 1) {
            Logger.warn("RecommendClientImpl connectService recommend service is already connected");
            return;
        }

        // Only allow connecting service when it is unbound (0) or unbinding (3).
        if (mState == 0 || mState == 3) {
            // Marking 2 first means a call arriving while this bind is under way is ignored by the
            // checks above.
            mState = 2;
            connectSafely();
        }
    }

    /**
     * connect to recommend service
     *
     * @return bind result
     */
    public final boolean connectSafely() {
        // Stays false when bindService throws, so onConnectSafely records a failure.
        boolean bindService = false;
        Context context = Launcher.getLauncher();
        // One connection is kept and reused for every bind, and that is the one unbindService later
        // hands to the system.
        if (mServiceConnection == null) {
            mServiceConnection = new RecommendServiceConnection();
        }

        // A null launcher returns false without calling onConnectSafely, so mState is left as it
        // was.
        if (context == null) {
            return false;
        }
        try {
            Logger.info("RecommendClientImpl ", " connectSafely -- flags193");
            // BIND_AUTO_CREATE starts the service if it is not running; BIND_IMPORTANT and
            // BIND_ADJUST_WITH_ACTIVITY tie the service's priority to the launcher's.
            bindService = context.bindService(getServiceIntent(),
                    mServiceConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT | Context.BIND_ADJUST_WITH_ACTIVITY);
        } catch (Exception e) {
            RightSecondCardReporterData.reportRSException("connectSafelyException");
            Logger.err("RecommendClientImpl " + " connectSafely meet unknown error");
        }
        onConnectSafely(bindService);

        return bindService;
    }

    /**
     * State follows the bind result alone: a successful bind sets 1 before onServiceConnected
     * delivers the binder, so mRecommendService can still be null while mState is 1.
     */
    public final void onConnectSafely(boolean bindService) {
        if (!bindService) {
            Logger.info("RecommendClientImpl  connectSafely FAIL ");
            mState = 0;
        } else {
            mState = 1;
            Logger.info("RecommendClientImpl  connectSafely SUCCESS ");
        }
    }

    /**
     * unbind service
     */
    public void unbindService() {
        try {
            if (mState == 1 || mState == 2) {
                // Mark the connection as unbinding before unbinding service.
                mState = 3;
            }
            Context context = Launcher.getLauncher();
            if (context == null) {
                return;
            }

            // Nothing is unbound until a connection has been created by connectSafely.
            if (mServiceConnection == null) {
                return;
            }

            // unbindService throws IllegalArgumentException for a connection that is not
            // registered, caught below; the listener and binder are cleared only when it returns
            // normally.
            context.unbindService(mServiceConnection);
            if (mRecommendCallback != null) {
                mRecommendCallback.onBoundListener(false);
            }
            mRecommendService = null;
            Logger.info("RecommendClientImpl unbind service success");
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.err("RecommendClientImpl " + " unbind service IllegalStateException" + e.getMessage());
        } catch (Exception e) {
            Logger.err("RecommendClientImpl " + " unbind service Exception:" + e.getMessage());
        }
    }

    /**
     * Called by ReportRecommendCallbackImpl to reopen reporting.
     */
    public void setRendering(boolean isRendering) {
        mIsRendering.set(isRendering);
    }
}

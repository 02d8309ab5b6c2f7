/*
 * Holds one process-wide CallBack so other code can hide the index popup at once: the view
 * registers itself in init, and callDissmissImmediately forwards to whichever callback was set
 * last, doing nothing when none is set.
 */
package com.hihonor.android.launcher.alphaindex;

/**
 * PopupWindowManager
 */
public class PopupWindowManager {
    public static PopupWindowManager sInstance;

    public CallBack mCallBack;

    /**
     * CallBack
     */
    public interface CallBack {
        /**
         * dissmissImmediately
         */
        public void dissmissImmediately();
    }

    /**
     * callDissmissImmediately
     */
    public void callDissmissImmediately() {
        if (mCallBack != null) {
            mCallBack.dissmissImmediately();
        }
    }

    /**
     * setCallBack
     *
     * @param callBack CallBack
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * getInstance.
     *
     * @return PopupWindowManager
     */
    public synchronized static PopupWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new PopupWindowManager();
        }
        return sInstance;
    }
}

/*
 * Listens for the card-changed broadcast and forwards it to a display listener given at
 * construction. getIntentFilter supplies the filter to register this receiver with. onReceive
 * checks the intent and its action, and only the card-changed action reaches onChange, which calls
 * the listener with two empty strings. After clearCallBack drops the listener, later broadcasts
 * are only logged.
 */
package com.hihonor.assistant.cardmgrsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;

/**
 * RecommendCardReceiver
 */
public class RecommendCardReceiver extends BroadcastReceiver {
    private final String TAG = "CSM_RecommendCardReceiver";
    private IDisplayCardChangeListener mCardChangeListener;

    public RecommendCardReceiver(IDisplayCardChangeListener cardChangeListener) {
        mCardChangeListener = cardChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or null action is logged and ignored, so the listener is not called.
        if (intent == null) {
            LogUtil.err(TAG, "card sdk receive but intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            LogUtil.err(TAG, "card sdk receive but action is null");
            return;
        }
        LogUtil.info(TAG, "card sdk receive:" + action + " pkg:" + intent.getStringExtra("from"));
        if ("com.hihonor.assistant.recommend.action.CARD_CHANGED".equals(action)) {
            onChange();
        }
    }

    /**
     * Notifies the registered listener that the displayed cards changed.
     */
    public void onChange() {
        // A BadParcelableException thrown by the listener call is caught and logged, so it does
        // not propagate out of onReceive.
        try {
            if (mCardChangeListener != null) {
                mCardChangeListener.onChange("", "");
            } else {
                LogUtil.info(TAG, "display not register change listener");
            }
        } catch (BadParcelableException e) {
            LogUtil.err(TAG, "may be something is wrong" + " from intent");
        }
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.assistant.recommend.action.CARD_CHANGED");
        return intentFilter;
    }

    /**
     * clear callback
     */
    public void clearCallBack() {
        // After this, onChange takes the null branch and only logs; the receiver itself stays
        // registered.
        mCardChangeListener = null;
    }
}

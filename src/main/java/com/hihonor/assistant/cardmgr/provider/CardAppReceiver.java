/*
 * Receives the card-stack-changed broadcast and forwards it to a display listener given at
 * construction. onReceive drops null intents or actions and passes only the one action that
 * getIntentFilter also registers on to onChange. onChange reads the sender package and a change
 * bundle from the extras and ignores broadcasts sent by this same package. It then raises a
 * CardPool flag and notifies the listener with either the whole bundle or two strings taken from
 * it.
 */
package com.hihonor.assistant.cardmgr.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.ICardStackChangeListener;
import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;
import com.hihonor.assistant.cardmgrsdk.utils.CardPool;

import java.util.Optional;

/**
 * card app 触发的receiver
 */
public class CardAppReceiver extends BroadcastReceiver {
    private final String TAG = "CSM_CardAppReceiver";
    /**
     * May be null; onChange then returns after logging, before the CardPool flag is set.
     */
    private IDisplayCardChangeListener mDisplayChangeListener;
    public CardAppReceiver(IDisplayCardChangeListener listener) {

        mDisplayChangeListener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            LogUtil.err(TAG, "card sdk receive but intent is null");
            return;
        }
        String action = intent.getAction();
        if (null == action) {
            LogUtil.err(TAG, "card sdk receive but action is null");
            return;
        }
        LogUtil.info(TAG, "card sdk receive:" + action);
        // Any other action is only logged; this string must stay equal to the one added in
        // getIntentFilter, or a receiver registered with that filter never reaches onChange.
        if ("com.hihonor.assisant.action.CARDSTACK_CHANAGED".equals(action)) {
            onChange(context, intent);
        }
    }


    public void onChange(Context context, Intent intent) {
        try {
            String originSource = intent.getStringExtra("origin_source");
            Bundle cardStackChangeBundle = intent.getBundleExtra("key_card_stack_change_bundle");
            // A missing bundle or a missing key both yield an empty string, so the two-string
            // callback never gets null from these values.
            String businessId = Optional.ofNullable(cardStackChangeBundle)
                    .map(kvBundle -> kvBundle.getString("businessId")).orElse("");
            String business = Optional.ofNullable(cardStackChangeBundle)
                    .map(kvBundle -> kvBundle.getString("business")).orElse("");

            // Comparing the sender's package with ours stops a broadcast this app sent from coming
            // back to it; a null origin_source never matches our package name, so such broadcasts
            // are delivered.
            if (TextUtils.equals(originSource, context.getPackageName())) {
                LogUtil.warn(TAG, "this operate is from self no need notify");
                return;
            }
            if (null == mDisplayChangeListener) {
                LogUtil.info(TAG, "display not register  change listener");
                return;
            }

            CardPool.setGetCardByBroadCastNotify(true);
            //如果包含了bundle则返回bundle数据
            if (mDisplayChangeListener instanceof ICardStackChangeListener) {
                ICardStackChangeListener iCardStackChangeListener =
                        (ICardStackChangeListener) mDisplayChangeListener;

                LogUtil.info(TAG, "display change listener bundle");
                iCardStackChangeListener.onChange(cardStackChangeBundle);
            } else {
                LogUtil.info(TAG, "on card:" + businessId + " changed come from " + originSource);
                mDisplayChangeListener.onChange(businessId, business);
            }
        } catch (BadParcelableException e) {
            LogUtil.err(TAG, "may be something is wrong from intent");
        }
    }

    /**
     * @return intentFiter
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter businessFilter = new IntentFilter();
        businessFilter.addAction("com.hihonor.assisant.action.CARDSTACK_CHANAGED");
        return businessFilter;
    }

}

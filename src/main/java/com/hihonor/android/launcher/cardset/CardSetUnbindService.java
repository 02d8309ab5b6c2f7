/*
 * Unbinds the HosGlobal service away from the main thread. unbindService posts message 1 with a
 * 500 ms delay to a handler on the offload executor's looper, and that handler unbinds only when
 * HosGlobal reports it is initialised.
 */
package com.hihonor.android.launcher.cardset;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.hos.api.global.HosGlobal;

/**
 * 卡片栈Unbind管理，异步Unbind
 *
 */
public class CardSetUnbindService {
    /**
     * Every message code other than 1 is ignored, so other codes sent to this public handler do
     * nothing.
     */
    public final Handler mOffloadHandler = new Handler(Executors.OFFLOAD_EXECUTOR.getLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what != 1) {
                return;
            }
            if (HosGlobal.INSTANCE.checkInit()) {
                Logger.info("CardSetUnbindService", "unbindService : HosGlobal");
                HosGlobal.INSTANCE.unbindService();
            }
        }
    };

    public static CardSetUnbindService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * unbind service.
     * */
    public void unbindService() {
        HandlerUtils.sendMsgDelayRemoveExist(mOffloadHandler, 1, 500, null);
    }

    /**
     * Holder idiom: the single instance is created when getInstance first loads Holder, and JVM
     * class initialisation runs that creation once.
     */
    public static final class Holder {
        public static final CardSetUnbindService INSTANCE = new CardSetUnbindService();
    }
}

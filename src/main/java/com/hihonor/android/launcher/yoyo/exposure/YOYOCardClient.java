/*
 * Runs card exposure reporting on its own background thread. Callers post a code and payload
 * through handleMessage. The handler routes code 10 to scene feedback, 11 to widget and
 * service-card exposure, 12 to card-show events and 13 to app exposure. Most routes get a pending
 * Runnable from OperationHelper, while scene feedback also goes to the SDK's promote service and
 * card-show goes straight to the recommend service. Every Runnable runs through callMgrMethod, so
 * a failure there is only logged.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.assistant.cardmgrsdk.YOYOCardMgr;
import com.hihonor.assistant.cardmgrsdk.model.promote.SceneFeedbackParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡片上报
 */
public class YOYOCardClient {
    public Handler mHandler;

    public HandlerThread mHandlerThread;

    public YOYOCardClient() {
        // The card manager SDK's services need their context before the first report.
        YOYOCardMgr.getInstance().init(LauncherApplication.getActiveInstance());
        // The thread must be started before getLooper, which waits until the looper exists, so the
        // Handler is bound to this background thread.
        mHandlerThread = new HandlerThread("YOYOCardClient");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Logger.info("YOYOCardClient", "handleMessage in");
                switch (msg.what) {
                    case 10:
                        handleSceneBusiness(msg);
                        break;
                    case 11:
                        handleWidgetAndSelfDevCardBusiness(msg);
                        break;
                    case 12:
                        handleCardShowBusiness(msg);
                        break;
                    case 13:
                        handleAppEvent(msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * A null Runnable from OperationHelper, meaning an empty list or nothing to send, is only
     * logged.
     */
    public final void handleAppEvent(Message msg) {
        if (!(msg.obj instanceof List)) {
            Logger.err("YOYOCardClient", "app event error");
            return;
        }
        Runnable runnable = OperationHelper.getInstance().handleAppEvent(msg);
        if (runnable != null) {
            callMgrMethod(runnable);
        } else {
            Logger.info("YOYOCardClient", "handle app event error");
        }
    }

    /**
     * Card-show lists bypass OperationHelper and the support check: a non-empty list goes directly
     * to the recommend service as "cardShowEvent".
     */
    public final void handleCardShowBusiness(@NonNull Message msg) {
        if (!(msg.obj instanceof List)) {
            Logger.err("YOYOCardClient", "CARD_SHOW error");
            return;
        }
        List<Map<String, Object>> cardShowList = (List<Map<String, Object>>) msg.obj;
        if (cardShowList.isEmpty()) {
            return;
        }
        callMgrMethod(() -> YOYOCardMgr.getInstance().getRecommendService()
                .ifPresent(it -> it.handleBusiness("cardShowEvent", cardShowList, "")));
    }

    public final void handleWidgetAndSelfDevCardBusiness(@NonNull Message msg) {
        if (!(msg.obj instanceof List)) {
            Logger.err("YOYOCardClient", "widget expo error");
            return;
        }
        Runnable runnable = OperationHelper.getInstance().handleWidgetAndSelfDevCardsEvent(msg);
        if (runnable != null) {
            callMgrMethod(runnable);
        } else {
            Logger.err("YOYOCardClient", "handle widget expo error");
        }
    }

    /**
     * Sends the list to the promote service first, then builds the brain or recommend-service
     * report from the same message. The two runs are wrapped separately, so an exception in the
     * first does not stop the second. Only an ArrayList is accepted, which matches
     * OperationHelper.handleServiceCardEvent.
     */
    public final void handleSceneBusiness(@NonNull Message msg) {
        if (!(msg.obj instanceof ArrayList)) {
            Logger.err("YOYOCardClient", "SCENE_BUSINESS error");
            return;
        }
        List<SceneFeedbackParams> cardFeedBackList = (List<SceneFeedbackParams>) msg.obj;
        if (cardFeedBackList.isEmpty()) {
            Logger.err("YOYOCardClient", "expo report error , params empty");
            return;
        }
        callMgrMethod(() -> YOYOCardMgr.getInstance().getPromoteService()
                .ifPresent(it -> it.sendPromoteCardFeedBack(cardFeedBackList)));
        // 上报大脑
        Runnable runnable = OperationHelper.getInstance().handleServiceCardEvent(msg);
        if (runnable != null) {
            callMgrMethod(runnable);
        } else {
            Logger.err("YOYOCardClient", "handle scene expo error");
        }
    }

    /**
     * Runs on the calling thread, normally the handler thread, and logs any Exception instead of
     * letting it escape the handler.
     */
    public final void callMgrMethod(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception ex) {
            Logger.err("YOYOCardClient", "call mgr method failed,err=" + ex.getMessage(), ex);
        }
    }

    /**
     * 异步处理
     *
     * @param what what
     * @param obj  obj
     */
    public void handleMessage(int what, Object obj) {
        // obtainMessage reuses a pooled Message aimed at mHandler; the payload is handled later on
        // the background thread, in send order.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    public void onResume() {
        Logger.info("YOYOCardClient", "onResume");
    }

    public void onDestroy() {
        Logger.info("YOYOCardClient", "onDestroy");
        clearMessage();
    }

    public final void clearMessage() {

    }

}

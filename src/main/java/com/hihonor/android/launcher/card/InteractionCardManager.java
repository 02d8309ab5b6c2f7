/*
 * Registers the launcher with the interaction display service as an entrance that accepts dynamic
 * cards, widgets and a capsule. Every display info reported to mRegisterListener is cached by
 * instance id, and widget create/update events plus all removals with card data are forwarded to
 * one plugin listener. When either entranceRegister or entranceCapsuleListener gets -1 back, a
 * receiver for the service-started broadcast is registered, and that broadcast reruns both using
 * the listener saved by the last entranceRegister call. Capsule change events go to
 * LauncherAnimUtils with their package list and pivot position.
 */
package com.hihonor.android.launcher.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.util.Executors;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.interaction.display.CardData;
import com.hihonor.android.interaction.display.CardSize;
import com.hihonor.android.interaction.display.CardViewType;
import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.android.interaction.display.InteractionRegisterListener;
import com.hihonor.android.interaction.display.SystemEntrance;
import com.hihonor.android.interaction.display.SystemEntranceInfo;
import com.hihonor.android.interaction.widget.InteractionWidgetManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardInteractionHandler;
import com.hihonor.plugin.launcher.IInteractionDisplay;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InteractionCardManager {
    /**
     * Created lazily by getInstance; it is null until the first getInstance call.
     */
    public static InteractionCardManager sCardClientManager;
    /**
     * Filled by onConnected, onCreate and onUpdate, and emptied one entry at a time by onRemove. A
     * ConcurrentHashMap lets callers read it while callbacks write it, without extra locking.
     */
    public final Map<String, InteractionDisplayInfo> sInteractionDisplayInfoMap = new ConcurrentHashMap<>();

    /**
     * Null until entranceRegister runs, so every forwarding path checks it first. The
     * service-started receiver also reuses it to register again.
     */
    public IInteractionDisplay.InteractionRegisterListenerEx mInteractionRegisterListener;
    /**
     * Built once on the first onAddCapsuleListener call and then reused, so
     * onRemoveCapsuleListener removes the same instance that was added.
     */
    public InteractionDisplayManager.CapsuleChangedListener mCapsuleChangedListener;
    /**
     * Field initializers run in textual order, so this handler already exists when
     * mRegisterListener is constructed with it below. The service callbacks are delivered through
     * the main looper.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取管理器实例
     *
     * @return InteractionCardManager 实例
     */
    public static synchronized InteractionCardManager getInstance() {
        // Synchronized so that concurrent first calls cannot create two managers.
        if (sCardClientManager == null) {
            sCardClientManager = new InteractionCardManager();
        }
        return sCardClientManager;
    }

    /**
     * 获取注册缓存信息
     *
     * @return Map
     */
    public Map<String, InteractionDisplayInfo> getInteractionDisplayInfoMap() {
        // Returns the live map rather than a copy, so changes made through it change the cache
        // itself.
        return sInteractionDisplayInfoMap;
    }

    /**
     * 注册回调
     *
     * @param registerListener 注册回调
     */
    public void entranceRegister(IInteractionDisplay.InteractionRegisterListenerEx registerListener) {
        // 创建注册信息
        SystemEntranceInfo entranceInfo = new SystemEntranceInfo(SystemEntrance.LAUNCHER);
        // The entrance declares dynamic cards and widgets, both at auto size, plus a capsule.
        entranceInfo.addCard(CardViewType.DYNAMIC_CARD, CardSize.SIZE_AUTO);
        entranceInfo.addCard(CardViewType.WIDGET, CardSize.SIZE_AUTO);
        entranceInfo.addCapsule();

        // Saved before registration so the callbacks can forward to it. The broadcast receiver
        // also passes this same listener back in when it registers again.
        mInteractionRegisterListener = registerListener;

        // 注册
        int resultCode = InteractionDisplayManager.registerEntrance(entranceInfo, mRegisterListener);
        // Only -1 is treated as the service being unavailable; any other result skips the
        // broadcast fallback.
        if (resultCode == -1) {
            // 注册InteractionReceiver广播监听，等待InteractionSystemServer启动后再次注册
            registerInteractionReceiver();
        }
        // The widget handler and executor are set whatever the registration result was.
        InteractionWidgetManager.getInstance()
            .setInteractionHandlerEx(CardInteractionHandler.getInstance());
        InteractionWidgetManager.getInstance().setExecutor(Executors.THREAD_POOL_EXECUTOR);
    }

    /**
     * 胶囊监听注册
     */
    public void entranceCapsuleListener() {
        int resultCapsule = onAddCapsuleListener();
        Logger.info("InteractionCardManager", "Interaction capsule listener entrance resultCapsule = "
            + resultCapsule);
        // Uses the same -1 fallback as entranceRegister, so either call can add the broadcast
        // listener.
        if (resultCapsule == -1) {
            // 注册InteractionReceiver广播监听，等待InteractionSystemServer启动后再次注册
            registerInteractionReceiver();
        }
    }

    /**
     * On the service-started action it reruns card registration and then capsule registration. If
     * either still returns -1, registerInteractionReceiver runs again with this same receiver
     * object.
     */
    public final BroadcastReceiver interactionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.hihonor.systemserver.interaction.action.SERVICE_STARTED".equals(intent.getAction())) {
                entranceRegister(mInteractionRegisterListener);
                entranceCapsuleListener();
            }
        }
    };

    /**
     * Each callback stores entries by instance id, so a repeated id replaces the earlier info.
     */
    public final InteractionRegisterListener mRegisterListener = new InteractionRegisterListener(mHandler) {
        @Override
        public void onConnected(SystemEntrance systemEntrance, List<InteractionDisplayInfo> list) {
            // Every item in the list is cached before its card data is checked, so items without
            // card data are still stored. Only items of type WIDGET are forwarded, as onCreate.
            for (InteractionDisplayInfo interactionDisplayInfo : list) {
                getInteractionDisplayInfoMap().put(interactionDisplayInfo.getInstanceId(),
                    interactionDisplayInfo);
                CardData cardData = interactionDisplayInfo.getCardData();
                if (cardData == null) {
                    Logger.warn("InteractionCardManager", "RegisterCallback onCreate cardData is null");
                    continue;
                }
                // Dynamic cards stay in the cache but are not forwarded to the plugin listener.
                boolean isWidget = CardViewType.WIDGET.equals(cardData.getCardViewType());
                if (isWidget) {
                    if (mInteractionRegisterListener != null) {
                        mInteractionRegisterListener.onCreate(interactionDisplayInfo.getInstanceId());
                    }
                }
            }
        }

        @Override
        public void onCreate(InteractionDisplayInfo interactionDisplayInfo) {
            if (interactionDisplayInfo == null) {
                Logger.warn("InteractionCardManager", "RegisterCallback onCreate interactionDisplayInfo is null");
                return;
            }
            Logger.info("InteractionCardManager", "RegisterCallback onCreate interactionDisplayInfo instanceId = "
                + interactionDisplayInfo.getInstanceId());
            // The info is cached before the card data check, so an entry with null card data is
            // still kept.
            getInteractionDisplayInfoMap().put(interactionDisplayInfo.getInstanceId(), interactionDisplayInfo);
            CardData cardData = interactionDisplayInfo.getCardData();
            if (cardData == null) {
                Logger.warn("InteractionCardManager", "RegisterCallback onCreate cardData is null");
                return;
            }
            boolean isWidget = CardViewType.WIDGET.equals(cardData.getCardViewType());
            if (isWidget) {
                if (mInteractionRegisterListener != null) {
                    mInteractionRegisterListener.onCreate(interactionDisplayInfo.getInstanceId());
                }
            }
        }

        @Override
        public void onUpdate(InteractionDisplayInfo interactionDisplayInfo) {
            if (interactionDisplayInfo == null) {
                Logger.warn("InteractionCardManager", "RegisterCallback onUpdate interactionDisplayInfo is null");
                return;
            }
            Logger.info("InteractionCardManager", "RegisterCallback onUpdate interactionDisplayInfo instanceId = "
                + interactionDisplayInfo.getInstanceId());
            // Replaces the cached entry even when the later card data check returns early. Only
            // widget updates are forwarded.
            getInteractionDisplayInfoMap().put(interactionDisplayInfo.getInstanceId(), interactionDisplayInfo);
            CardData cardData = interactionDisplayInfo.getCardData();
            if (cardData == null) {
                Logger.warn("InteractionCardManager", "RegisterCallback onUpdate cardData is null");
                return;
            }
            boolean isWidget = CardViewType.WIDGET.equals(cardData.getCardViewType());
            if (isWidget) {
                if (mInteractionRegisterListener != null) {
                    mInteractionRegisterListener.onUpdate(interactionDisplayInfo.getInstanceId());
                }
            }
        }

        @Override
        public void onRemove(InteractionDisplayInfo interactionDisplayInfo, int reason) {
            // Unlike create and update, removal is forwarded for every card type, with isWidget
            // telling the listener which kind it was.
            if (interactionDisplayInfo == null) {
                Logger.warn("InteractionCardManager", "RegisterCallback onRemove interactionDisplayInfo is null");
                return;
            }
            String instanceId = interactionDisplayInfo.getInstanceId();
            Logger.info("InteractionCardManager",
                "RegisterCallback onRemove interactionDisplayInfo instanceId = " + instanceId + " reason " + reason);
            CardData cardData = interactionDisplayInfo.getCardData();
            if (cardData == null) {
                Logger.warn("InteractionCardManager", "RegisterCallback onRemove cardData is null");
                // With no card data the entry and host view are still removed, but the plugin
                // listener is not notified.
                getInteractionDisplayInfoMap().remove(instanceId);
                InteractionWidgetManager.getInstance().removeHostView(interactionDisplayInfo);
                return;
            }
            // The int reason is passed on as its decimal text, for example 3 becomes "3". The
            // third argument passed to onRemove is always false.
            String onRemoveReason = Integer.toString(reason);
            getInteractionDisplayInfoMap().remove(interactionDisplayInfo.getInstanceId());
            InteractionWidgetManager.getInstance().removeHostView(interactionDisplayInfo);
            boolean isWidget = CardViewType.WIDGET.equals(cardData.getCardViewType());
            if (mInteractionRegisterListener != null) {
                mInteractionRegisterListener.onRemove(instanceId, onRemoveReason, false, isWidget);
            }
        }
    };

    public final void registerInteractionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.systemserver.interaction.action.SERVICE_STARTED");
        // Registers on the active application instance, using the same receiver object on every
        // fallback.
        LauncherApplication.getActiveInstance().registerReceiver(interactionBroadcastReceiver, intentFilter);
    }

    /**
     * Returns the service's result code; callers treat -1 as "service not started yet".
     */
    public final int onAddCapsuleListener() {
        Logger.info("InteractionCardManager", " onAddCapsuleListener start.");
        if (mCapsuleChangedListener == null) {
            // The lambda logs the event and hands the package list and pivot coordinates to
            // LauncherAnimUtils.
            mCapsuleChangedListener = (pivotX, pivotY, capsulePackageList) -> {
                Logger.info("InteractionCardManager",
                    " current CapsulePackageList is " + capsulePackageList
                        + ", pivotX :" + pivotX + ", pivotY: " + pivotY);
                LauncherAnimUtils.setCapsuleInfoAndPosition(capsulePackageList, pivotX, pivotY);
            };
        }
        int registerCapsule = InteractionDisplayManager.addCapsuleChangedListener(mCapsuleChangedListener);
        return registerCapsule;
    }

    /**
     * Removes the listener created by onAddCapsuleListener. If it was never created, it logs an
     * error and does nothing.
     */
    public void onRemoveCapsuleListener() {
        if (mCapsuleChangedListener == null) {
            Logger.err("InteractionCardManager", " listener is null, cannot unregister while onTerminate.");
            return;
        }
        InteractionDisplayManager.removeCapsuleChangedListener(mCapsuleChangedListener);
        Logger.info("InteractionCardManager", " onRemoveCapsuleListener end.");
    }
}

/*
 * Relays home-screen visibility, swipe and pause events to the registered
 * LauncherLifecycleObserver entries, which it reads from LauncherLifecycleObserverMgr on each
 * call. A lazily created singleton carries a static timestamp used as a 5-second throttle: on each
 * visibility callback, a fixed set of observer keys is always notified, and the rest only when the
 * throttle allows. Swiping also interrupts animations, may dismiss a bubble popup and resets any
 * leftover blur. onDestory clears the throttle, the singleton and all observers, so the next
 * getInstance starts fresh.
 */
package com.hihonor.android.launcher.card.fetchdata;

import android.text.TextUtils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.recommend.RightSecondBubbleManager;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.widget.LauncherLifecycleObserver;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;

import java.util.Map;
import java.util.Optional;

/**
 * 类名称:DeskVisibleListenMgr
 * 类描述:主屏可见监听管理类
 *
 */
public class DeskVisibleListenMgr {
    public static final String TAG = DeskVisibleListenMgr.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile DeskVisibleListenMgr sInstance;

    // 保存上次主屏幕可见的时刻
    public static long sLastTime = 0L;

    /**
     * Instance
     *
     * @return instance
     */
    public static DeskVisibleListenMgr getInstance() {
        if (sInstance == null) {
            synchronized (DeskVisibleListenMgr.class) {
                if (sInstance == null) {
                    sInstance = new DeskVisibleListenMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断是否超过5秒钟没有更新天气数据
     *
     * @return boolean
     */
    public boolean isNeedUpdateWeatherData() {
        // Every call moves sLastTime to now, so calls that keep coming less than 5000 ms apart
        // keep returning false. For example, calls at t=0, 3000 and 9000 ms return true (first
        // call), false (3000 ms gap), then true (6000 ms gap).
        long nowTime = System.currentTimeMillis();
        if (sLastTime == 0) {
            sLastTime = nowTime;
            return true;
        }
        long dTime = nowTime - sLastTime;
        sLastTime = nowTime;
        return dTime >= 5000L;
    }

    /**
     * 主屏可见回调
     */
    public void onVisible() {
        Launcher launcher = Launcher.getLauncher();

        // launcher为空或已stop时忽略此次可见回调
        if (launcher == null || launcher.isStoped()) {
            Logger.info(TAG, "onVisible launcher is stopped. do noting");
            return;
        }
        // The navigation animation callback runs before the overview check, so it fires even when
        // the rest of the callback is skipped.
        launcher.callBackShowNavigationAnim();
        if (launcher.isInState(HnLauncherState.OVERVIEW)) {
            Logger.info(TAG, "onVisible launcher is overview. do nothing");
            return;
        }
        Logger.err(TAG, "onVisible");
        // Every early return comes before traceBegin, so each begin has a matching traceEnd.
        TraceController.traceBegin("card.onVisible");
        Map<String, LauncherLifecycleObserver> values = LauncherLifecycleObserverMgr
                .getInstance()
                .getObservers();
        // Evaluated once per callback, before the loop, so every observer sees the same decision
        // and the throttle timestamp moves only once.
        boolean needUpdateWeatherData = isNeedUpdateWeatherData();
        for (Map.Entry<String, LauncherLifecycleObserver> entry : values.entrySet()) {
            LauncherLifecycleObserver lifecycleObserver = entry.getValue();
            String key = entry.getKey();
            // The five named keys are notified on every visible callback; any other key is
            // notified only when at least 5 seconds have passed since the previous callback.
            if ("CardWidget".equals(key)
                    || needUpdateWeatherData
                    || "CARD_SET_BUSINESS_ID".equals(key)
                    || "WIDGET_BUSINESS_ID".equals(key)
                    || "ManualStackGroup".equals(key)
                    || "APP_SUGGESTION".equals(key)) {
                lifecycleObserver.onDeskVisible();
            }
        }
        TraceController.traceEnd();
    }

    /**
     * 主屏滑动回调
     *
     * @param mScreenIndex 页面index
     */
    public void swipeDesk(int mScreenIndex) {
        AnimationManager.interrupt(512);
        Map<String, LauncherLifecycleObserver> values = LauncherLifecycleObserverMgr
                .getInstance()
                .getObservers();
        // Unlike onVisible, every registered observer gets the swipe, with no key filter or
        // throttle.
        for (Map.Entry<String, LauncherLifecycleObserver> entry : values.entrySet()) {
            LauncherLifecycleObserver lifecycleObserver = entry.getValue();
            lifecycleObserver.swipeDesk(mScreenIndex);
        }
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && RecommendCardManager.getAbnormal()) {
            Logger.info(TAG, " dismissPopupWindow");
            RightSecondBubbleManager.getInstance().dismissPopupWindow();
        }

        // 滚动到新屏时清除残留的背景模糊值，归零
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                && LevelAnimationMgr.instance().getIsEnterBlur()) {
            Logger.info(TAG, "swipeDesk resetBlurFraction");
            LevelAnimationMgr.instance().resetBlurFraction(0.0f, false);
        }
    }

    /**
     * onDestory
     *
     */
    public void onDestory() {
        Logger.info(TAG, "onDestory");
        // Resetting the timestamp makes the next visible callback count as the first one, so all
        // observers are notified.
        sLastTime = 0L;
        // Dropping the instance makes the next getInstance create a new object.
        sInstance = null;
        // 清除所有业务订阅主屏幕生命周期相关观察者
        LauncherLifecycleObserverMgr.getInstance().clearObserver();
    }

    /**
     * onPause
     *
     */
    public void onPause() {
        Map<String, LauncherLifecycleObserver> values = LauncherLifecycleObserverMgr
                .getInstance()
                .getObservers();
        for (Map.Entry<String, LauncherLifecycleObserver> entry : values.entrySet()) {
            LauncherLifecycleObserver lifecycleObserver = entry.getValue();
            lifecycleObserver.onPause();
        }
    }

    /**
     * Notifies one observer by business id; an empty id, a null observer map or an unregistered id
     * does nothing, and no throttle or launcher-state check applies.
     */
    public void onVisibleBusiness(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            return;
        }
        LauncherLifecycleObserver observer = Optional.ofNullable(
                        LauncherLifecycleObserverMgr.getInstance().getObservers())
                .map(observers -> observers.get(businessId))
                .orElse(null);
        if (observer != null) {
            observer.onDeskVisible();
        }
    }

    /**
     * Pause counterpart of onVisibleBusiness, with the same lookup and the same no-op cases.
     */
    public void onPauseBusiness(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            return;
        }
        LauncherLifecycleObserver observer = Optional.ofNullable(
                        LauncherLifecycleObserverMgr.getInstance().getObservers())
                .map(observers -> observers.get(businessId))
                .orElse(null);
        if (observer != null) {
            observer.onPause();
        }
    }
}

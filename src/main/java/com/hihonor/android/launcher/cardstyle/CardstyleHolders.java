/*
 * Builds and hands out one shared set of card-style managers, all created together the first time
 * any static getter touches the nested Holder class, whose static field the JVM initializes once
 * and thread-safely. The constructor starts a single background HandlerThread and passes its
 * looper to every manager that takes one, so work those managers post to it runs one task at a
 * time on that thread. Other code, CardstyleMgr included, reaches sibling managers through these
 * static getters instead of holding its own references. clear() drops cached card state in several
 * of the managers.
 */
package com.hihonor.android.launcher.cardstyle;

import android.os.HandlerThread;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardpreview.ICardPreviewViewMgr;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.extinf.IPreviewCardsFetcher;
import com.hihonor.android.launcher.cardstyle.extinf.PreviewCardsFetcher;
import com.hihonor.android.launcher.cardstyle.extinf.ProviderInf;
import com.hihonor.android.launcher.cardstyle.extinf.ProviderInfImpl;
import com.hihonor.android.launcher.cardstyle.jscard.IJsCardMgr;
import com.hihonor.android.launcher.cardstyle.jscard.JsCardMgr;
import com.hihonor.android.launcher.cardstyle.reporter.IReporterMgr;
import com.hihonor.android.launcher.cardstyle.reporter.ReporterMgr;
import com.hihonor.android.launcher.cardstyle.serviceinfo.ServiceInfoStore;
import com.hihonor.android.launcher.cardstyle.stablecard.IStableCardMgr;
import com.hihonor.android.launcher.cardstyle.stablecard.StableCardMgr;
import com.hihonor.android.launcher.cardstyle.swipecard.ISwipeCardMgr;
import com.hihonor.android.launcher.cardstyle.swipecard.SwipeCardMgr;
import com.hihonor.android.launcher.cardstyle.widgetcard.CardPreviewViewMgr;
import com.hihonor.android.launcher.cardstyle.widgetcard.ISystemWidgetCardStore;
import com.hihonor.android.launcher.cardstyle.widgetcard.SystemWidgetCardStore;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetRefreshManager;

public class CardstyleHolders {
    private static final String TAG = "CardstyleHolders ";

    /**
     * All fields are final and set once in the constructor, so each getter returns the same object
     * every time.
     */
    private final ProviderInf mProviderInf;
    private final IJsCardMgr mJsCardMgr;
    private final ISwipeCardMgr mSwipeCardMgr;
    private final CardstyleMgr mCardstyleMgr;
    private final SystemWidgetCardStore mSystemWidetCardStore;
    private final IStableCardMgr mStableCardMgr;
    private final CardLifecycleObserver mLifecycleObserver;
    private final CardWidgetCustomizeManager mCardWidgetCustomizeManager;
    private final ServiceInfoStore mServiceInfoStore;
    private final IPreviewCardsFetcher mPreviewCardsFetcher;
    private final ICardPreviewViewMgr mCardPreviewViewMgr;
    private final IReporterMgr mReporterMgr;
    private final WidgetRefreshManager mWidgetRefreshMgr;

    public CardstyleHolders() {
        // The thread is started before any getLooper() call: HandlerThread.getLooper() waits until
        // the looper exists and returns null if the thread was never started.
        HandlerThread handlerThread = new HandlerThread("cardstylemgr");
        handlerThread.start();

        mProviderInf = new ProviderInfImpl();
        // Seven managers share this one looper: JS card, swipe card, CardstyleMgr, stable card,
        // preview fetcher, preview view and widget refresh; the rest are built without a thread.
        mJsCardMgr = new JsCardMgr(handlerThread.getLooper());
        mSwipeCardMgr = new SwipeCardMgr(handlerThread.getLooper());
        mCardstyleMgr = new CardstyleMgr(handlerThread.getLooper());
        mSystemWidetCardStore = new SystemWidgetCardStore();
        mStableCardMgr = new StableCardMgr(handlerThread.getLooper());
        mLifecycleObserver = new CardLifecycleObserver();
        mCardWidgetCustomizeManager = new CardWidgetCustomizeManager();
        mServiceInfoStore = new ServiceInfoStore();
        mPreviewCardsFetcher = new PreviewCardsFetcher(handlerThread.getLooper());
        mCardPreviewViewMgr = new CardPreviewViewMgr(handlerThread.getLooper());
        mReporterMgr = new ReporterMgr();
        mWidgetRefreshMgr = new WidgetRefreshManager(handlerThread.getLooper());
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, that is, on the first call to getInstance() or to
         * any static getter, so the whole object graph and its thread come into being at that
         * moment.
         */
        private static final CardstyleHolders INSTANCE = new CardstyleHolders();

        private Holder() {}
    }

    /**
     * The instance is needed only for clear(), which is not static; every other getter is static.
     */
    public static CardstyleHolders getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取Provider接口
     *
     * @return ProvderInf
     */
    public static ProviderInf getProviderInf() {
        return Holder.INSTANCE.mProviderInf;
    }

    public static IJsCardMgr getJsCardMgr() {
        return Holder.INSTANCE.mJsCardMgr;
    }

    public static ISwipeCardMgr getSwipeCardMgr() {
        return Holder.INSTANCE.mSwipeCardMgr;
    }

    /**
     * Hands out the manager through the ICardstyleMgr interface, while the field keeps the
     * concrete CardstyleMgr type.
     */
    public static ICardstyleMgr getCardStyleMgr() {
        return Holder.INSTANCE.mCardstyleMgr;
    }

    public static ISystemWidgetCardStore getSystemWidgetCardMgr() {
        return Holder.INSTANCE.mSystemWidetCardStore;
    }

    public static CardWidgetCustomizeManager getCardWidgetCustomizeManager() {
        return Holder.INSTANCE.mCardWidgetCustomizeManager;
    }

    /**
     * 获取卡片生命周期感知对象
     *
     * @return CardLifecycleObserver
     */
    public static CardLifecycleObserver getLifecycleObserver() {
        return Holder.INSTANCE.mLifecycleObserver;
    }

    /**
     * 获取稳态卡片管理器
     *
     * @return IStableCardMgr
     */
    public static IStableCardMgr getStableCardMgr() {
        return Holder.INSTANCE.mStableCardMgr;
    }

    /**
     * 获取卡片预览视图管理器
     *
     * @return ICardPreviewViewMgr
     */
    public static ICardPreviewViewMgr getCardPreviewViewMgr() {
        return Holder.INSTANCE.mCardPreviewViewMgr;
    }

    /**
     * 获取服务ID管理对象
     *
     * @return ServiceInfoStore
     */
    public static ServiceInfoStore getServiceInfoStore() {
        return Holder.INSTANCE.mServiceInfoStore;
    }

    public static IPreviewCardsFetcher getPreviewCardsFetcher() {
        return Holder.INSTANCE.mPreviewCardsFetcher;
    }

    public static IReporterMgr getReporterMgr() {
        return Holder.INSTANCE.mReporterMgr;
    }

    public static WidgetRefreshManager getWidgetRefreshMgr() {
        return Holder.INSTANCE.mWidgetRefreshMgr;
    }

    /**
     * 清理所有卡片缓存
     */
    public void clear() {
        // The four clears run in this order inside one try, so an exception from one skips all
        // that follow; the error is logged without its detail and is not rethrown.
        try {
            mJsCardMgr.clear();
            mSwipeCardMgr.clear();
            mStableCardMgr.clear();
            mCardPreviewViewMgr.clear();
        } catch (Exception e) {
            Logger.err(TAG, "CardstyleHolders clear error");
        }
    }
}

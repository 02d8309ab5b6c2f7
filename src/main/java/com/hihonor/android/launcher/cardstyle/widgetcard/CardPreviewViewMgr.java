/*
 * Manages preview card views shown in a preview dialog. It keeps an LRU cache of up to 15 items
 * keyed by CardInfoExt; a missing item is built in createEntry as a service card, a widget, or a
 * placeholder view. Loading, SharedPreferences bookkeeping and cleanup run as messages on a
 * handler bound to the supplied looper, and listener callbacks are posted to the main thread. Each
 * allocated widget id is recorded in a preferences file when its item is created and erased when
 * it leaves the cache. Recorded ids let removeDirtyWidgets delete host widget ids that neither the
 * workspace nor plugins still use.
 */
package com.hihonor.android.launcher.cardstyle.widgetcard;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.ICardstyleMgr;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewViewListener;
import com.hihonor.android.launcher.cardstyle.cardpreview.ICardPreviewViewMgr;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.cardstyle.utils.FenreRenUtils;
import com.hihonor.android.launcher.cardstyle.utils.ThreadSafeLruCache;
import com.hihonor.android.launcher.cardstyle.utils.ViewUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Preview interface management class of second-class card card
 */
public class CardPreviewViewMgr implements ICardPreviewViewMgr {
    private static final String TAG = "CardPreviewViewMgr";
    /**
     * Delay before the whole cache is released after the preview window closes.
     */
    private static final int REMOVE_DELAY_MILLIS = 60 * 1000;
    /**
     * Delay before the whole cache is released after onStop.
     */
    private static final int REMOVE_DELAY_ONSTOP = 10 * 1000;
    /**
     * Delay before the cache is released after reApplyUi.
     */
    private static final int REMOVE_DELAY_UI_MODE_CHANGE = 100;
    /**
     * Entry limit of the LRU cache; going past it evicts the least recently used item and frees
     * its widget id record.
     */
    private static final int MAX_CACHE_SIZE = 15;
    /**
     * Message codes handled by the offload handler; msg.obj carries an int widget id for the add
     * and remove codes and a CardInfoExt for the load code.
     */
    private static final int MSG_ADD_WIDGET_OFFLOAD = 4;
    private static final int MSG_LOAD_WIDGET_VIEW_UI = 1;
    private static final int MSG_REMOVE_WIDGET_OFFLOAD = 3;
    private static final int MSG_CACHEUP_DATAS_OFFLOAD = 2;
    private static final int MSG_REMOVE_DIRTY_WIDGETS_OFFLOAD = 5;
    /**
     * Preferences file that records widget ids allocated for previews.
     */
    private static final String SP_NAME_ALLOCATE_WIDGET = "allocate_widget";
    /**
     * Each record is stored under this prefix plus the id, with the id as its int value; for
     * example, id 42 becomes key "preview_widget_42" with value 42.
     */
    private static final String PREVIEW_WIDGET_PREFIX = "preview_widget_";
    /**
     * Set to true when a preview request starts and back to false only in cleanupCacheItems; while
     * it is true, removeDirtyWidgetsInner leaves widgets alone.
     */
    private final AtomicBoolean mIsUsing = new AtomicBoolean(false);
    private final Handler mUiHandler;
    private final Handler mOffloadHandler;
    /**
     * Equality of CardInfoExt keys decides whether a cached item is reused or a new one is built.
     */
    private final ThreadSafeLruCache<CardInfoExt, CardstyleItemInfo> comp2ItemInfo;
    private CardPreviewViewListener viewListener;
    private final Context mContext;
    /**
     * Static fields, so their values are shared by every instance.
     */
    private static boolean isPreloadState = false;
    /**
     * Reset to true each time the cache is released in cleanupCacheItems.
     */
    private static boolean isReleaseApp = true;

    /**
     * get preLoad state
     *
     * @return true:is PreloadState ,false: is not PreloadSate
     */
    public static boolean isIsPreloadState() {
        return isPreloadState;
    }

    /**
     * set preLoad state
     *
     * @param isPreloadState is or not is preLoad state
     */
    public static void setIsPreloadState(boolean isPreloadState) {
        CardPreviewViewMgr.isPreloadState = isPreloadState;
    }

    /**
     * Handler on the main looper; every listener callback and view update is posted through it.
     */
    private Handler createUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * @param looper specify the Looper thread to load cards
     */
    public CardPreviewViewMgr(Looper looper) {
        mContext = LauncherApplication.getActiveInstance();
        mUiHandler = createUiHandler();
        comp2ItemInfo = createItemCache();
        // Each of these messages runs on the supplied looper's thread, one after another, so cache
        // builds, preference writes and dirty cleanup never overlap each other.
        mOffloadHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                int msgWhat = msg.what;
                if (msgWhat == MSG_CACHEUP_DATAS_OFFLOAD) {
                    cleanupCacheItems();
                } else if (msgWhat == MSG_ADD_WIDGET_OFFLOAD) {
                    handleMsgOnWidgetAdd((int) msg.obj);
                } else if (msgWhat == MSG_REMOVE_WIDGET_OFFLOAD) {
                    handleMsgOnWidgetRemove((int) msg.obj);
                } else if (msgWhat == MSG_REMOVE_DIRTY_WIDGETS_OFFLOAD) {
                    removeDirtyWidgetsInner();
                } else if (msgWhat == MSG_LOAD_WIDGET_VIEW_UI) {
                    loadWidgetViewUI((CardInfoExt) msg.obj);
                } else {
                    Logger.info(TAG, "unknown msg:" + msgWhat);
                }
            }
        };
    }

    /**
     * Load widget preview UI
     *
     * @param card card
     */
    private void loadWidgetViewUI(CardInfoExt card) {
        // A cache miss builds the item through createEntry; null means building it failed, and in
        // that case nothing is reported for this card.
        CardstyleItemInfo cardstyleItemInfo = comp2ItemInfo.get(card);
        if (cardstyleItemInfo == null) {
            return;
        }
        // Links the card and the item both ways, so removeCardItemData can later find the cache
        // key from the item.
        card.setExistItemInfo(cardstyleItemInfo);
        cardstyleItemInfo.setCardInfoExt(card);
        // With no listener registered, the item stays cached but no callback is sent.
        if (viewListener == null) {
            return;
        }

        // The listener is checked again inside the post because resetListener may clear it before
        // this runnable reaches the main thread.
        mUiHandler.post(() -> {
            updateYoYoInstallState(cardstyleItemInfo);
            restorePreviewViewSize(cardstyleItemInfo);
            if (viewListener != null) {
                // Listeners are only told about items that already have a host view.
                if (cardstyleItemInfo.getHostView() != null) {
                    viewListener.viewCreated(null, card, cardstyleItemInfo);
                } else {
                    Logger.info(TAG, "cardstyleItemInfo.getHostView() is null");
                }
            }
        });
    }

    private void restorePreviewViewSize(CardstyleItemInfo itemInfo) {
    }

    private ThreadSafeLruCache<CardInfoExt, CardstyleItemInfo> createItemCache() {

        // The cache overrides onEntryRemoved for cleanup and createEntry as the factory for cards
        // it does not hold yet.
        return new ThreadSafeLruCache<CardInfoExt, CardstyleItemInfo>(MAX_CACHE_SIZE) {

            @Override
            public void onEntryRemoved(boolean evicted, CardInfoExt key, CardstyleItemInfo oldValue,
                    CardstyleItemInfo newValue) {
                // Evicted items are also dropped from the card style manager. Both evicted and
                // non-evicted removals queue deletion of the widget id record.
                if (evicted) {
                    CardstyleHolders.getCardStyleMgr().removeCardItemInfoNoOperateServiceDb(oldValue);
                }
                onWidgetRemoved(oldValue.appWidgetId);
            }

            @Override
            public CardstyleItemInfo createEntry(CardInfoExt card) {
                // Service cards use their ServiceCardInfo, and any other card is built from its
                // ComponentName. The card type decides whether a widget item gets a real widget or
                // a placeholder view.
                ICardstyleMgr cardstyleMgr = CardstyleHolders.getCardStyleMgr();
                int specialType = getCardType(card);
                boolean isNormalOrYoyoApp = (specialType == SpecialCardType.NORMAL_CARD
                        || specialType == SpecialCardType.YOYO_APP_CARD);
                ServiceCardInfo serviceCardInfo = card.getServiceCardInfo();
                CardstyleItemInfo itemInfo;
                if (serviceCardInfo != null) {
                    // Without a real preview, the item gets an offline image host view through
                    // setCardItemInfo.
                    if (!card.isNeedRealPreviewView()) {
                        itemInfo = cardstyleMgr.createCardItemInfo(card.getServiceCardInfo(), false,
                                card.isNeedJsPlaceHolder());
                        if (itemInfo == null) {
                            Logger.err(TAG, "createServiceItem faild,card=" + card);
                            return null;
                        }
                        itemInfo.setIsPreviewCard(true);
                        setCardItemInfo(card, itemInfo);
                    } else {
                        // For a real preview, the negation of fromServer is passed as the second
                        // argument. Only fromServer items get the offline image view here; other
                        // items keep whatever host view the manager gave them.
                        boolean fromServer = FenreRenUtils.isCardVersionHigherThanQuick(card);
                        itemInfo = cardstyleMgr.createCardItemInfo(card.getServiceCardInfo(), !fromServer,
                                card.isNeedJsPlaceHolder());
                        if (itemInfo == null) {
                            Logger.err(TAG, "createServiceItem faild,card=" + card);
                            return null;
                        }
                        itemInfo.setIsPreviewCard(true);
                        if (fromServer) {
                            setCardItemInfo(card, itemInfo);
                        }
                    }
                } else {
                    // Widget path. The third argument is true for NORMAL_CARD and YOYO_APP_CARD
                    // types only.
                    itemInfo = cardstyleMgr.createCardItemInfo(card.getComponentName(), 11, isNormalOrYoyoApp);
                    if (itemInfo == null) {
                        Logger.err(TAG, "createWidgetItem faild,card=" + card);
                        return null;
                    }
                    itemInfo.setIsPreviewCard(true);
                    // For YOYO_APP_CARD, the item is initialised through the plugin card operate
                    // when one is present; otherwise this step is skipped.
                    if (specialType == SpecialCardType.YOYO_APP_CARD) {
                        PluginManager.getCardOperate().ifPresent(operate -> {
                            operate.initCard(itemInfo, itemInfo.appWidgetId, true, true, false);
                        });
                    }
                    // The links must be in place before createPreviewImageView, because that
                    // method reads card.getExistItemInfo().
                    card.setExistItemInfo(itemInfo);
                    itemInfo.setCardInfoExt(card);

                    // Only YOYO_SUGGESTION_CARD reaches this branch, so it is the only widget type
                    // that gets a built placeholder host view here.
                    if (!isNormalOrYoyoApp) {
                        itemInfo.setHostView(createPreviewImageView(card, specialType));
                    }
                }
                // Each item built here queues a preference record of its widget id on the offload
                // thread.
                onWidgetAdded(itemInfo.appWidgetId);
                return itemInfo;
            }

        };
    }

    /**
     * The existing item is set first because createPreviewImageView reads it from the card. The
     * tag marks the view as showing offline data.
     */
    private void setCardItemInfo(CardInfoExt card, CardstyleItemInfo itemInfo) {
        card.setExistItemInfo(itemInfo);
        AppCardRootView appCardRootView = createPreviewImageView(card, SpecialCardType.NORMAL_CARD);
        appCardRootView.setTag(R.id.card_data_offline_key, "true");
        itemInfo.setHostView(appCardRootView);
    }

    /**
     * The checks run in order: weather placeholder component, then the plugin checker (false when
     * no checker is present), then the host weather widget. For example, a component the plugin
     * recognises returns YOYO_APP_CARD (1).
     */
    private int getCardType(CardInfoExt previewCard) {
        if (WidgetUtils.isWeatherPlaceHolder(previewCard.getComponentName())) {
            return SpecialCardType.YOYO_SUGGESTION_CARD;
        }
        boolean isYoyoApp = PluginManager.getChecker().map(checker -> {
            return checker.checkCurrentWidget(previewCard.getComponentName());
        }).orElse(false);
        if (isYoyoApp) {
            return SpecialCardType.YOYO_APP_CARD;
        }
        ComponentName componentName = previewCard.getComponentName();
        if (componentName != null && CardUtils.isHostWeatherWidget(componentName.getPackageName(),
                componentName.getClassName())) {
            return SpecialCardType.YOYO_SUGGESTION_CARD;
        }
        return SpecialCardType.NORMAL_CARD;
    }

    /**
     * Both widget callbacks only queue a message, so the preference write happens later on the
     * offload thread and not in the caller.
     */
    private void onWidgetRemoved(int appWidgetId) {
        HandlerUtils.sendMsg(mOffloadHandler, MSG_REMOVE_WIDGET_OFFLOAD, appWidgetId);
    }

    private void onWidgetAdded(int appWidgetId) {
        HandlerUtils.sendMsg(mOffloadHandler, MSG_ADD_WIDGET_OFFLOAD, appWidgetId);
    }

    /**
     * Wraps a type-specific view in an AppCardRootView that holds the card's existing item. It
     * uses the plugin card view, the inflated weather suggestion layout, or a plain image of the
     * card's preview drawable.
     */
    private AppCardRootView createPreviewImageView(CardInfoExt card, int specialType) {
        CardstyleItemInfo existItemInfo = card.getExistItemInfo();
        AppCardRootView rootView;
        if (specialType == SpecialCardType.YOYO_APP_CARD) {
            rootView = new AppCardRootView(Launcher.getLauncher(), existItemInfo);
            AppCardRootView finalRootView = rootView;
            View cardView = PluginManager.getCardOperate().map(
                            operate -> operate.getCardView(finalRootView, existItemInfo))
                    .orElse(null);
            if (cardView != null) {
                rootView.addCardView(cardView);
            } else {
                Logger.warn(TAG, "get yoyo card null");
            }
        } else if (specialType == SpecialCardType.YOYO_SUGGESTION_CARD) {
            LayoutInflater layoutInflater = LayoutInflater.from(Launcher.getLauncher());
            // Inflated without a parent. In right-to-left layouts the background and icon are
            // swapped for mirrored drawables, and the icon is aligned to the start.
            View yoyoSuggest = layoutInflater.inflate(R.layout.card_preview_yoyo_weather, null);
            HwImageView weatherView = yoyoSuggest.findViewById(R.id.card_weather_data);
            if (CardPreviewHelper.isRtl()) {
                yoyoSuggest.setBackgroundResource(R.drawable.card_weather_data_rtl_bg);
                weatherView.setImageResource(R.drawable.ic_weather_data_rtl);
                weatherView.setScaleType(ImageView.ScaleType.FIT_START);
            }
            HwTextView yoyoInstallButton = yoyoSuggest.findViewById(R.id.yoyo_install_button);
            // Here the install button is only ever made visible; updateYoYoInstallState later
            // switches it between visible and gone.
            if (CardRecoverManager.getInstance().canPkgRecoverForSpecial("com.dorbebex.yoyocards")) {
                yoyoInstallButton.setVisibility(View.VISIBLE);
            }
            rootView = new AppCardRootView(Launcher.getLauncher(), existItemInfo);
            rootView.addCardView(yoyoSuggest);
        } else {
            rootView = new AppCardRootView(Launcher.getLauncher(), existItemInfo);
            rootView.addCardView(ViewUtils.createPreviewImageView(card.getPreviewImageDrawable()));
        }
        return rootView;
    }

    /**
     * set isReleaseApp
     *
     * @param newisReleaseApp is or not need Release App
     */
    public static void setIsReleaseApp(boolean newisReleaseApp) {
        CardPreviewViewMgr.isReleaseApp = newisReleaseApp;
    }

    /**
     * get isReleaseApp
     *
     * @return true: is releaseApp ,false: is not releaseApp
     */
    public static boolean getIsReleaseApp() {
        return isReleaseApp;
    }

    /**
     * evictAll passes every entry through onEntryRemoved, which drops items from the card style
     * manager and queues deletion of their widget id records. After that the cache is marked
     * unused.
     */
    private void cleanupCacheItems() {
        Logger.info(TAG, "releaseAllPreviewItems");
        comp2ItemInfo.evictAll();
        mIsUsing.set(false);
        setIsReleaseApp(true);
    }

    @Override
    public void registerListener(CardPreviewViewListener listener) {
        viewListener = listener;
    }

    @Override
    public void resetListener() {
        // Queued load messages are dropped so no stale callbacks are delivered once the listener
        // is gone.
        viewListener = null;
        mOffloadHandler.removeMessages(MSG_LOAD_WIDGET_VIEW_UI);
    }

    @Override
    public void createPreviewViews(AppInfoExt appInfoExt) {
        preCreatePreviewView();
        List<CardInfoExt> previewCardList = appInfoExt.getCardList();
        if (previewCardList == null) {
            Logger.warn(TAG, "createPreviewViews.previewCardList is null.");
            return;
        }
        for (CardInfoExt card : previewCardList) {
            HandlerUtils.sendMsg(mOffloadHandler, MSG_LOAD_WIDGET_VIEW_UI, card);
        }
    }

    /**
     * Marks the cache as in use and asks HandlerUtils to drop a pending cleanup message, so items
     * are not released while a preview is being built.
     */
    private void preCreatePreviewView() {
        mIsUsing.set(true);
        HandlerUtils.removeExistMsg(mOffloadHandler, MSG_CACHEUP_DATAS_OFFLOAD);
    }

    @Override
    public void createPreviewView(Object tagObj, CardInfoExt card, CardPreviewViewListener listener) {
        preCreatePreviewView();
        boolean needJsPlaceHolder = false;
        if (tagObj instanceof CardPreviewHelper.OriginCard) {
            needJsPlaceHolder = (tagObj == CardPreviewHelper.OriginCard.FROM_DESK_CARD);
            Logger.info(TAG, "createPreviewView tagObj is OriginCard: needJsPlaceHolder" + needJsPlaceHolder);
            if (card != null) {
                card.setNeedJsPlaceHolder(needJsPlaceHolder);
            }
        } else {
            Logger.info(TAG, "createPreviewView tagObj is not OriginCard : needJsPlaceHolder is false");
            if (card != null) {
                card.setNeedJsPlaceHolder(false);
            }
        }

        // Unlike createPreviewViews, this lookup runs on the calling thread, so building a missing
        // item happens here.
        CardstyleItemInfo cardstyleItemInfo = comp2ItemInfo.get(card);
        if (cardstyleItemInfo != null) {
            updateYoYoInstallState(cardstyleItemInfo);
            if (card != null) {
                card.setExistItemInfo(cardstyleItemInfo);
            }
            cardstyleItemInfo.setCardInfoExt(card);
            // The callback runs on the main thread with a null card argument; the card can be
            // reached through the item's CardInfoExt.
            mUiHandler.post(() -> {
                updateYoYoInstallState(cardstyleItemInfo);
                listener.viewCreated(tagObj, null, cardstyleItemInfo);
            });
        } else {
            Logger.err(TAG, "createPreview failed,card=" + card);
        }
    }

    /**
     * Shows the install button when the recover manager allows the fixed package, and hides it
     * otherwise. Views without that button are left unchanged.
     */
    private void updateYoYoInstallState(CardstyleItemInfo cardstyleItemInfo) {
        View hostView = cardstyleItemInfo.getHostView();
        if (hostView != null) {
            View viewById = hostView.findViewById(R.id.yoyo_install_button);
            Logger.info(TAG, "viewById : " + viewById);
            if (viewById != null) {
                if (CardRecoverManager.getInstance().canPkgRecoverForSpecial("com.dorbebex.yoyocards")) {
                    viewById.setVisibility(View.VISIBLE);
                } else {
                    viewById.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        // Schedules release of the whole cache 10 seconds later on the offload thread.
        HandlerUtils.sendMsgDelayRemoveExist(mOffloadHandler, MSG_CACHEUP_DATAS_OFFLOAD, REMOVE_DELAY_ONSTOP, null);
    }

    @Override
    public void reApplyUi(boolean isAppChange) {
        // isAppChange is not used. Cleanup is scheduled after 100 ms either way.
        HandlerUtils.sendMsgDelayRemoveExist(mOffloadHandler, MSG_CACHEUP_DATAS_OFFLOAD, REMOVE_DELAY_UI_MODE_CHANGE,
                null);
    }

    @Override
    public void removeCardItemData(CardstyleItemInfo itemInfo) {
        // Finds the cache key through the item's back link. Removing the key triggers
        // onEntryRemoved, which queues deletion of the widget id record.
        CardInfoExt cardInfo = itemInfo.getCardInfoExt();
        if (cardInfo != null) {
            comp2ItemInfo.remove(cardInfo);
        } else {
            Logger.err(TAG, "removeCardItemData cardInfo is null");
        }
    }

    @Override
    public void onPreviewWindowClosed() {
        Logger.info(TAG, "onPreviewWindowClosed");
        // The longest delay, 60 seconds, applies when the preview window closes.
        HandlerUtils.sendMsgDelayRemoveExist(mOffloadHandler, MSG_CACHEUP_DATAS_OFFLOAD, REMOVE_DELAY_MILLIS, null);
    }

    /**
     * Keeps only entries whose key has the prefix and whose value is a non-zero Integer. For
     * example, "preview_widget_42"=42 yields 42, while "preview_widget_9"=0 and "other"=7 are
     * skipped.
     */
    private Set<Integer> dirtyWidgetsLeftInSp() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME_ALLOCATE_WIDGET, Context.MODE_PRIVATE);
        Map<String, ?> allWidgets = sp.getAll();
        Set<Integer> allWidgetIdsInSp = new HashSet<>();
        for (Map.Entry<String, ?> item : allWidgets.entrySet()) {
            String key = item.getKey();
            Object objValue = item.getValue();
            if (key == null || !key.startsWith(PREVIEW_WIDGET_PREFIX)) {
                continue;
            }
            if (!(objValue instanceof Integer)) {
                continue;
            }
            int value = (int) objValue;
            if (value == 0) {
                continue;
            }
            allWidgetIdsInSp.add(value);
        }
        return allWidgetIdsInSp;
    }

    @Override
    public void removeDirtyWidgets() {
        // The cleanup itself runs later on the offload thread.
        HandlerUtils.sendMsg(mOffloadHandler, MSG_REMOVE_DIRTY_WIDGETS_OFFLOAD, null);
    }

    private Set<Integer> toSet(int[] ids) {
        Set<Integer> set = new HashSet<>();
        for (int id : ids) {
            set.add(id);
        }
        return set;
    }

    /**
     * Returns early unless the launcher, model and host exist, the user is unlocked, the workspace
     * is loaded, the cache is not in use, and at least one id is recorded.
     */
    private void removeDirtyWidgetsInner() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        LauncherModel model = launcher.getModel();
        if (model == null) {
            return;
        }
        AppWidgetHost appWidgetHost = launcher.getAppWidgetHost();
        if (appWidgetHost == null) {
            return;
        }
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(LauncherApplication.getActiveInstance())) {
            Logger.warn(TAG, "isCurrentUser locked.");
            return;
        }
        if (!model.hasLoadWorkspace()) {
            Logger.warn(TAG, "hasLoadWorkspace is false");
            return;
        }
        if (mIsUsing.get()) {
            Logger.info(TAG, "skip cleanup when cache is using.");
            return;
        }
        Set<Integer> dirtyWidgets = dirtyWidgetsLeftInSp();
        if (dirtyWidgets.isEmpty()) {
            Logger.info(TAG, "no dirtyWidgetsLeftInSp");
            return;
        }
        // Marking the cache as in use also blocks later cleanup runs until cleanupCacheItems
        // resets the flag.
        mIsUsing.set(true);
        Logger.info(TAG, "hasDirtyWidgets left");
        // Candidates are all host ids, minus positive workspace widget ids and plugin widget ids.
        // For example, host {5,6,7}, workspace {5} and plugin {7} delete only 6, even if 6 was
        // never recorded.
        int[] usingWidgetIds = appWidgetHost.getAppWidgetIds();
        List<LauncherAppWidgetInfo> usingLauncherWidgets = LauncherModel.getAppWidget();
        Set<Integer> dirties = toSet(usingWidgetIds);
        Set<Integer> paraDataLeft = new HashSet<>();
        for (LauncherAppWidgetInfo lawi : usingLauncherWidgets) {
            int appWidgetId = lawi.appWidgetId;
            if (appWidgetId > 0) {
                paraDataLeft.add(appWidgetId);
            }
        }
        // plugin 创建的
        Set<Integer> pluginWidgetIds = LauncherPluginManager.getInstance().getPluginWidgetIds();
        if (!pluginWidgetIds.isEmpty()) {
            paraDataLeft.addAll(pluginWidgetIds);
        }
        // Without this guard an empty in-use set would leave every host id as a candidate, and
        // every one of them would be deleted.
        if (paraDataLeft.isEmpty()) {
            Logger.info(TAG, "usingWidgetIds isEmpty");
            return;
        }
        dirties.removeAll(paraDataLeft);
        Logger.info(TAG, "remove Dirty widgets:" + dirties);
        for (Integer widget : dirties) {
            WidgetUtils.deleteAppWidgetId(widget);
        }
        // Erases the records for every id read from preferences, not just the ids that were
        // deleted.
        cleanupSp(dirtyWidgets);
    }

    /**
     * All removals are batched into one editor and written asynchronously by apply.
     */
    private void cleanupSp(Set<Integer> widgets) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME_ALLOCATE_WIDGET, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (Integer widget : widgets) {
            editor.remove(PREVIEW_WIDGET_PREFIX + widget);
        }
        editor.apply();
    }

    /**
     * Erases the record for one widget id.
     */
    private void handleMsgOnWidgetRemove(int appWidgetId) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME_ALLOCATE_WIDGET, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(PREVIEW_WIDGET_PREFIX + appWidgetId);
        edit.apply();
    }

    /**
     * Records one widget id as prefix plus id mapped to the id itself.
     */
    private void handleMsgOnWidgetAdd(int appWidgetId) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME_ALLOCATE_WIDGET, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String appWidgetKey = PREVIEW_WIDGET_PREFIX + appWidgetId;
        editor.putInt(appWidgetKey, appWidgetId);
        editor.apply();
    }

    @Override
    public void clear() {
        cleanupCacheItems();
    }

    @Override
    public void onTrimMemory() {
    }
}

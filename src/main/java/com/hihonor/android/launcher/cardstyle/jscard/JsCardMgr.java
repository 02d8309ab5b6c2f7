/*
 * Keeps track of every desktop item that shows a JS card and owns the card instances drawn through
 * the CardClient SDK. The client is set up lazily: createCard and getCardClient start init() on
 * demand. Items asked for before the client is ready wait in mPreInitItemList and are built once
 * init has succeeded and the launcher is resumed. Card creation, recreation and destruction are
 * moved to the main thread, directly or through mUiHandler message codes. Package updates run on
 * mOffloadHandler. Render listeners swap the JS view or an error view into the item's host view.
 * Problem cards reported while stopped are held until onResume, which together with onStop also
 * drives the engine's resume and pause calls.
 */
package com.hihonor.android.launcher.cardstyle.jscard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.launcher3.util.Executors;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewFragment;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardInteractionHandler;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.model.DialogMetaDataInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardConstant;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.recommend.RightSecondAnalyseMgr;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardExtras;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardLifecycleCallback;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.ICardListener;
import org.brivirel.card.api.IClientInitCallback;
import org.brivirel.card.api.IRenderListener;
import org.brivirel.card.sdk.CardClient;

/**
 * JsCard管理器
 */
public class JsCardMgr implements IJsCardMgr {

    private static final String TAG = "JsCardMgr";

    /**
     * 快应用引擎包名
     */
    private static final String ENGINE_PKG = "com.hihonor.fenreren";

    /**
     * 初始状态
     */
    private static final int CLIENT_INITIAL_STATE = 0;

    /**
     * 初始化中
     */
    private static final int CLIENT_INIT_ING = 1;

    /**
     * 初始化成功
     */
    private static final int CLIENT_INIT_SUCCESS = 2;

    /**
     * 初始化失败
     */
    private static final int CLIENT_INIT_FAILED = 3;

    /**
     * 单个快应用最大数量限制
     */
    private static final int SINGLE_JS_CARD_MAX_SIZE = 10;

    /**
     * 快应用全局最大数量限制
     */
    private static final int ALL_JS_CARD_MAX_SIZE = 25;

    /**
     * 服务卡中__CARDID__替换
     */
    private static final String MACRO_CARD_ID = "__CARDID__";

    /**
     * 服务卡中__CARDSIZE__替换
     */
    private static final String MACRO_CARD_SIZE = "__CARDSIZE__";

    /**
     * 快应用更新间隔。每24小时更新一次。单位毫秒。
     */
    private static final int JS_CARD_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * 是否支持服务卡拉起activity的标记
     */
    private static final String IS_SUPPORT_START_ACTIVITY_TAG = "isSupportStartActivity";

    /**
     * toast持续时间
     */
    private static final int TOAST_DURATION = 300;

    /**
     * Js卡片客户端初始化状态
     */
    private final AtomicInteger mClientInitStatus = new AtomicInteger(CLIENT_INITIAL_STATE);

    /**
     * Guards init() so that reading the status and setting CLIENT_INIT_ING happen as one step, and
     * two callers can never both start CardClient initialization.
     */
    private final Object mLock = new Object();

    /**
     * 是否处于前台
     */
    private boolean mIsResumed = false;

    /**
     * 上次快应用更新时间戳
     */
    private long mLastUpdateTs = SystemClock.uptimeMillis();

    /**
     * Runs on the looper given to the constructor. It handles package update requests (message 6),
     * and createCard also uses it to delay the hand-off of off-main-thread creations to the UI
     * handler.
     */
    private final Handler mOffloadHandler;

    /**
     * Main-thread dispatcher keyed by message code. Code 7 recreates a buffered card only while
     * resumed, 8 removes a card instance, and 10 recreates a card unconditionally. Code 11 removes
     * problem cards now if resumed, or else queues them for the next onResume.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Code 7 is posted by doAfterInited. The resume flag is checked again here because
                // the launcher can stop between posting and handling.
                case 7:
                    if (mIsResumed) {
                        innerReCreateCardUi((CardstyleItemInfo) msg.obj);
                    }
                    break;
                case 8:
                    Card jsCard = (Card) msg.obj;
                    destroyJsCardInUiSafely(jsCard);
                    break;
                case 10:
                    CardstyleItemInfo itemInfo = (CardstyleItemInfo) msg.obj;
                    innerReCreateCardUi(itemInfo);
                    break;
                // The cast is unchecked; every code 11 message in this class carries a List of
                // CardstyleItemInfo, from removeProblemJsCardFromDesk or removeProblemCardItem.
                case 11:
                    List<CardstyleItemInfo> removeProblemList = (List<CardstyleItemInfo>) msg.obj;
                    if (mIsResumed) {
                        removeProblemCardFromDestSafely(removeProblemList);
                    } else {
                        mRemoveProblemItemList.addAll(removeProblemList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 所有为快应用卡片的itemInfo
     */
    private final List<CardstyleItemInfo> mCardItemList = new CopyOnWriteArrayList<>();
    /**
     * Items whose creation was asked for before the client existed. doAfterInited posts and
     * empties this list, but only while resumed.
     */
    private final List<CardstyleItemInfo> mPreInitItemList = new CopyOnWriteArrayList<>();
    /**
     * Problem cards reported while the launcher was not resumed. removeProblemCardItem posts this
     * list on the next onResume so they are removed from the workspace then.
     */
    private final List<CardstyleItemInfo> mRemoveProblemItemList = new CopyOnWriteArrayList<>();

    /**
     * Only one caller callback is held; each getCardClient call made before init replaces the
     * previous one, and the client reports success or failure to it.
     */
    private IClientInitCallback mClientInitCallback;

    /**
     * The looper only backs the offload handler. Message 6 carries a card URL;
     * JsCardUtils.extractPkg takes the package from it, and installOrUpdate is skipped when the
     * package or the client is null.
     */
    public JsCardMgr(Looper looper) {
        mOffloadHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 6) {
                    String pkg = JsCardUtils.extractPkg((String) msg.obj);
                    ICardClient cardClient = CardClient.getCardClient();
                    if (pkg != null && cardClient != null) {
                        cardClient.installOrUpdate(pkg);
                    }
                }
            }
        };
    }

    /**
     * Must run only while resumed, otherwise the buffer is left as is so onResume can call this
     * again. It is called from onInitSuccess, possibly off the main thread, so creation is posted
     * as message 7 rather than run here.
     */
    private void doAfterInited() {
        if (!mIsResumed){
            return;
        }
        //创建等待创建的卡片
        for (CardstyleItemInfo info : mPreInitItemList) {
            HandlerUtils.sendMsg(mUiHandler, 7, info);
        }
        mPreInitItemList.clear();
    }

    /**
     * From the initial or failed state a new initialization is started, so a failed attempt can be
     * retried by a later createCard or getCardClient. Calls made while one is running or after
     * success return at once.
     */
    public void init() {
        synchronized (mLock) {
            int initStatus = mClientInitStatus.get();
            if (initStatus == CLIENT_INIT_ING || initStatus == CLIENT_INIT_SUCCESS) {
                return;
            }

            mClientInitStatus.set(CLIENT_INIT_ING);

            Logger.info(TAG, "initCardClient");
            CardClient.initCardClient(LauncherApplication.getActiveInstance(), new IClientInitCallback() {
                @Override
                public void onInitSuccess(ICardClient cardOperatorClient) {
                    Logger.info(TAG, "CardClient initSuccess");
                    // The status is set to success before the buffered cards are posted, so their
                    // createCard calls take the direct creation path instead of buffering again.
                    // The monitor and engine listener are registered only after this point,
                    // because registerCardClientMonitor needs a non-null client.
                    mClientInitStatus.set(CLIENT_INIT_SUCCESS);
                    //service卡初始化完成通知
                    if (mClientInitCallback != null) {
                        mClientInitCallback.onInitSuccess(cardOperatorClient);
                    }

                    //创建等待创建的卡片
                    doAfterInited();
                    registerCardClientMonitor();
                    //设置引擎升级回调
                    CardClient.setEngineStatusListener(() -> {
                        Logger.info(TAG, "CardClient onEngineUpgraded");
                        //回调给Feature
                        FeatureManager.getInstance().getJsCardCallbackWrap().onCardClientEngineUpgraded();
                        //设置回调
                        registerCardClientMonitor();
                        //销毁所有
                        destroyAllCard();
                        //重新创建
                        reCreateAllCard();
                    });

                    //设置服务卡拉起activity回调
                    registerStartActivity();
                }

                @Override
                public void onInitFail() {
                    Logger.err(TAG, "CardClient initFail");
                    mClientInitStatus.set(CLIENT_INIT_FAILED);
                    if (mClientInitCallback != null) {
                        mClientInitCallback.onInitFail();
                    }
                }
            });
        }
    }

    /**
     * Assumes the client exists; it is only called from init success and engine-upgrade callbacks.
     * Each reported error goes to the feature callback first, then a non-null card is looked up by
     * URI and removed from the desktop.
     */
    private void registerCardClientMonitor() {
        //设置服务卡异常回调
        CardClient.getCardClient().registerMonitor((card, errorCode) -> {

            //回调给feature
            FeatureManager.getInstance().getJsCardCallbackWrap().onCardClientCardException(card, errorCode);
            //从桌面移除出问题的服务卡
            if (card != null) {
                removeProblemCard(card);
            }
        });
    }

    /**
     * Registers the launch callback only when the engine package declares support in its
     * meta-data; otherwise it only logs.
     */
    private void registerStartActivity() {
        if (!isSupportStartActivity()) {
            Logger.warn(TAG, "registerStartActivity not support");
            return;
        }

        CardClient.getCardClient().registerStartActivityCallback(new CardInteractionHandler.JSCardLaunchCallback());
    }

    /**
     * 快应用引擎是否支持通过startActivity拉起activity
     *
     * @return true:支持 false:不支持
     */
    public static boolean isSupportStartActivity() {
        // Reads a boolean from the engine package's manifest meta-data. It returns false when the
        // package is not installed, it has no meta-data, or the key is missing, since
        // Bundle.getBoolean defaults to false.
        try {
            PackageManager packageManager = LauncherApplication.getActiveInstance().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(ENGINE_PKG, PackageManager.GET_META_DATA);
            return appInfo.metaData != null && appInfo.metaData.getBoolean(IS_SUPPORT_START_ACTIVITY_TAG);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err(TAG, "isSupportStartActivity error " + e.getMessage());
        }
        return false;
    }

    /**
     * Collects every tracked item whose deeplink equals the card URI exactly, case-sensitively, so
     * each desktop copy of the same card is removed. Items with no deeplink never match. An empty
     * result is ignored by removeProblemJsCardFromDesk.
     */
    private void removeProblemCard(Card card) {
        if (card == null) {
            return;
        }
        String cardUri = card.getUri();
        if (TextUtils.isEmpty(cardUri)) {
            return;
        }

        if (mCardItemList == null || mCardItemList.size() < 1) {
            Logger.info(TAG, "mCardItemList is null or size < 1");
            return;
        }
        List<CardstyleItemInfo> removeInfoList = new CopyOnWriteArrayList<>();
        for (CardstyleItemInfo info : mCardItemList) {
            if (info == null) {
                continue;
            }
            String deeplink = getDeeplink(info);
            if (TextUtils.isEmpty(deeplink)) {
                continue;
            }
            if (deeplink.equals(cardUri)) {
                removeInfoList.add(info);
                Logger.info(TAG, "this card need remove ");
            } else {
                Logger.info(TAG, "this card dont need remove ");
            }
        }
        removeProblemJsCardFromDesk(removeInfoList);
    }

    /**
     * 从桌面上移除有问题的js卡片
     *
     * @param removeInfoList 要移除的js卡片集合列表
     */
    public void removeProblemJsCardFromDesk(List<CardstyleItemInfo> removeInfoList) {
        // On the main thread, the cards are removed at once when resumed and queued in
        // mRemoveProblemItemList otherwise. From any other thread the list is posted as message
        // 11, which makes the same resumed check on the main thread.
        if (removeInfoList == null || removeInfoList.isEmpty()) {
            return;
        }

        Thread currentThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        if (currentThread == mainThread) {
            if (mIsResumed) {
                removeProblemCardFromDestSafely(removeInfoList);
            } else {
                mRemoveProblemItemList.addAll(removeInfoList);
            }
        } else {
            HandlerUtils.sendMsg(mUiHandler, 11, removeInfoList);
        }
    }

    /**
     * For each item it deletes the widget from the workspace and then removes its JS instance. The
     * toast names the service of the last item that had service info: for items A then B, B is
     * shown. The list is cleared at the end, which also empties mRemoveProblemItemList when that
     * list was passed in.
     */
    private void removeProblemCardFromDestSafely(List<CardstyleItemInfo> removeInfoList) {
        if (removeInfoList == null || removeInfoList.isEmpty()) {
            return;
        }
        String serviceName = "";
        for (CardstyleItemInfo removeInfo : removeInfoList) {
            if (removeInfo == null) {
                continue;
            }
            ServiceCardInfo serviceCardInfo = removeInfo.getServiceCardInfo();
            if (serviceCardInfo != null) {
                serviceName = serviceCardInfo.getServiceName();
            }
            DeleteDropTarget.deleteWidgetFromWorkspace(Launcher.getLauncher(), removeInfo, true);
            Logger.info(TAG, "removeInfo is :" + getDeeplink(removeInfo));
            destroyJsCardInstance(removeInfo.getJsCardInstance());
        }

        String finalServiceName = serviceName;
        String showMsg = String.format(Locale.ROOT,
                LauncherApplication.getActiveInstance().getResources().getString(R.string.remove_card_toast),
                finalServiceName);
        LauncherApplication.showToast(showMsg, 1);
        // 检查并移除空白页
        PopupContainerHeader.findAndRemoveBlankScreens(Launcher.getLauncher());
        removeInfoList.clear();
    }

    /**
     * Any equal entry is removed first so the same item is never listed twice. info must be
     * non-null because it is dereferenced for the log.
     */
    @Override
    public void addItemInfoMemory(CardstyleItemInfo info) {
        Logger.info(TAG, String.format("addItemInfoMemory id:%s, link:%s", info.getId(), getDeeplink(info)));
        removeItemInfoMemory(info);
        mCardItemList.add(info);
    }

    @Override
    public void removeItemInfoMemory(CardstyleItemInfo info) {
        Logger.info(TAG, String.format("removeItemInfoMemory id:%s, link:%s", info.getId(), getDeeplink(info)));
        mCardItemList.remove(info);
    }

    /**
     * Three paths are possible. A missing client or an uninitialized status buffers the item and
     * starts init. A call on the main thread creates the card now. Any other thread hops through
     * the offload handler and then the UI handler.
     */
    @Override
    public void createCard(CardstyleItemInfo info) {
        if (info == null) {
            return;
        }

        ICardClient cardClient = CardClient.getCardClient();
        // Only the initial status or an absent client buffers the item. If init is already
        // running, the init() call below returns at once and the item waits for onInitSuccess.
        if (mClientInitStatus.get() == CLIENT_INITIAL_STATE || cardClient == null) {
            mPreInitItemList.add(info);
            init(); // 尚未初始化，先缓存待创建的卡片
        } else {
            Thread currentThread = Thread.currentThread();
            Thread mainThread = Looper.getMainLooper().getThread();
            if (currentThread == mainThread) {
                createCardInner(cardClient, info);
            } else {
                // Creation always runs on the main thread; calls from other threads are posted to
                // the UI handler once the card thread's current task is done, so a card built
                // there (the preview's) has its host view before the card reports its render.
                mOffloadHandler.post(() -> mUiHandler.post(() -> createCardInner(cardClient, info)));
            }
        }
    }

    /**
     * Returns null and stores the callback when the client is not ready, so callers must handle
     * null and wait for the callback. Otherwise the existing client is returned and the callback
     * is ignored.
     */
    @Override
    public ICardClient getCardClient(IClientInitCallback callback) {
        ICardClient cardClient = CardClient.getCardClient();
        if (mClientInitStatus.get() == CLIENT_INITIAL_STATE || cardClient == null) {
            mClientInitCallback = callback;
            init(); // 尚未初始化，初始化完成后回调
            return null;
        }
        return cardClient;
    }

    /**
     * Only runs on builds with the right second screen and when launcher type is 1. Op code 3 is
     * handled as a package removal, 1 as an addition, and all other codes are only logged.
     */
    @Override
    public void onPackageChanged(String pkg, int op) {
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN || Settings.getLauncherType() != 1) {
            Logger.info(TAG + " recover_process, not support right2 screen or launcher is not uniHome mode");
            return;
        }

        Logger.info(TAG + "recover_process, onPackageChanged pkg is " + pkg + " op is " + op);

        if (op == 3) {
            onPackageRemoved(pkg);
        } else if (op == 1) {
            onPackageAdded(pkg);
        } else {
            // 不需要处理其他场景
            Logger.info(TAG + "recover_process, onPackageChanged no need process");
        }
    }

    /**
     * Stops at the first item accepted by canRefreshRecoverView, even if that item's host is not
     * an AppCardRootView. The blur view is built on the offload executor, and adding it to the
     * host is posted back to the main thread.
     */
    private void onPackageRemoved(String pkg) {
        for (CardstyleItemInfo itemInfo : mCardItemList) {
            if (!CardRecoverManager.getInstance().canRefreshRecoverView(itemInfo, pkg)) {
                continue;
            }

            if (itemInfo.getHostView() instanceof AppCardRootView) {
                Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        View recoverView = CardRecoverManager.getInstance().getBlurView(itemInfo);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                itemInfo.getHostView().addCardRecoverView(recoverView, false);
                            }
                        });
                    }
                }, 1000);
            }
            break;
        }
    }

    /**
     * Acts on the first item whose recover-extras package equals pkg and then stops. The success
     * toast is shown only when the click progress inside the recover view is visible. The recover
     * view is then removed from the host.
     */
    private void onPackageAdded(String pkg) {
        for (CardstyleItemInfo itemInfo : mCardItemList) {
            String jsCardPreinstallName = getJsCardPreinstallName(itemInfo);
            if (TextUtils.equals(jsCardPreinstallName, pkg)) {
                if (itemInfo.getHostView() instanceof AppCardRootView && itemInfo.getHostView().getRecoverView() != null) {
                    View progress = itemInfo.getHostView().getRecoverView().findViewById(R.id.rl_click_progress);
                    int visible = progress.getVisibility();
                    if (visible == View.VISIBLE) {
                        // 强制弹出安装成功的toast
                        popToastMessage(pkg);
                    }

                    itemInfo.getHostView().removeRecoverView();
                }
                break;
            }
        }
    }

    /**
     * Every literal "%s" in the configured success message is replaced with the app label. For
     * example, "%s ready" with the label "Notes" becomes "Notes ready". Missing package info,
     * meta-data, toast config or message ends the method silently.
     */
    private void popToastMessage(String pkg) {
        Context appContext = LauncherApplication.getActiveInstance();
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                Logger.info(TAG, "recover_process, packageInfo or applicationInfo is null");
                return;
            }
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            Optional<DialogMetaDataInfo> metaDataInfo = ResUtils.getRecoverContentByMetaData(appContext);
            if (!metaDataInfo.isPresent()) {
                Logger.info(TAG, "recover_process, metaDataInfo is null");
                return;
            }
            Logger.info(TAG, "recover_process, metaDataInfo: " + metaDataInfo.get());
            DialogMetaDataInfo value = metaDataInfo.get();
            if (value.getSuccessToast() == null) {
                Logger.info(TAG, "recover_process, SuccessToast is null");
                return;
            }
            String successMsg = value.getSuccessToast().getMsg();
            if (StringUtils.isEmpty(successMsg)) {
                Logger.info(TAG, "recover_process, successDes is null");
                return;
            }
            String showMsg = successMsg.replace("%s", appName);
            ToastUtil.showToast(appContext, showMsg, TOAST_DURATION);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "recover_process, packageName not found");
        }
    }

    /**
     * Returns an empty string when the item, its service info, its card, or its recover-extras
     * JSON is missing, or when the JSON cannot be parsed into CardExtras. onPackageAdded compares
     * the result with TextUtils.equals.
     */
    private String getJsCardPreinstallName(CardstyleItemInfo info) {
        if (info == null) {
            return "";
        }
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo == null || serviceCardInfo.getCard() == null) {
            return "";
        }

        String extras = info.getSecondCardRecoverExtras();
        if (TextUtils.isEmpty(extras)) {
            return "";
        }
        Optional<CardExtras> cardExtras = JsonUtil.jsonToBean(extras, CardExtras.class);
        if (cardExtras.isPresent()) {
            Logger.info(TAG + "recover_process getJsCardPreinstallName queryCardExtras ok");
            return cardExtras.get().getPreloadRecallPkgName();
        }
        Logger.err(TAG + "recover_process getJsCardPreinstallName queryCardExtras jsonToBean error");
        return "";
    }

    /**
     * 创建js卡片
     *
     * @param client    JS卡片客户端
     * @param itemInfo  卡片itemInfo
     */
    private void createCardInner(ICardClient client, final CardstyleItemInfo itemInfo) {
        // An existing instance is reused only when it is not destroyed and still has a JS thread
        // id. An instance without a thread id is removed first so a fresh one takes its place.
        Card originJsCard = itemInfo.getJsCardInstance();
        if (originJsCard != null && !originJsCard.isDestroyed()) {
            boolean isCreatedByClient = originJsCard.getJsThreadId() != null;
            if (isCreatedByClient) {
                // 已创建过的卡片实例直接复用
                return;
            } else {
                // 原实例的js线程已不存在，先销毁原来的实例再重新创建
                destroyJsCardInstance(originJsCard);
                Logger.info(TAG, "createCardInner card has been created");
            }
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        // The card is created against the launcher activity. A null result leaves the item with no
        // instance and no listeners.
        Card jsCard = client.createCardOnActivity(launcher);
        if (jsCard == null) {
            Logger.err(TAG, "createCardInner card is null");
            return;
        }

        // The instance is stored before the listeners are attached so the render callbacks and
        // later destroy calls find it on the item.
        itemInfo.setJsCardInstance(jsCard);
        jsCard.changeVisibilityManually(true);

        addCardListener(jsCard, itemInfo);
        //动态部分参数
        String deeplink = getDeeplink(itemInfo);

        // Placeholders are expanded only when both are present. An item id of -1 gets a new id
        // from ModelWriter, which is written back so later recreations expand to the same id.
        if (deeplink != null && deeplink.contains(MACRO_CARD_ID) && deeplink.contains(MACRO_CARD_SIZE)) {
            long cardId = itemInfo.getId();
            if (cardId == -1) {
                cardId = ModelWriter.generateNewId(launcher);
                itemInfo.setId(cardId);
            }

            int userId;
            if (itemInfo.mUser != null) {
                UserHandle userHandle = itemInfo.mUser.getUser();
                userId = UserHandleEx.getIdentifier(userHandle);
            } else {
                userId = UserHandleCompat.getCurrentUserId();
            }
            int launcherType = Settings.getLauncherType();

            String cardSize = CardItemInfoUtils.parseCardSize(itemInfo.getServiceCardInfo());

            // With user 0, launcher type 1 and item id 57, __CARDID__ becomes "0_1_57".
            // __CARDSIZE__ takes the parsed card size. The expanded link is saved as the item's
            // editable JS card URL.
            String cardIdStr = userId + "_" + launcherType + "_" + cardId;
            deeplink = deeplink.replace(MACRO_CARD_ID, cardIdStr).replace(MACRO_CARD_SIZE, cardSize);
            itemInfo.setEditableJsCardUrl(deeplink);
        }

        Logger.info(TAG, "load:" + deeplink);
        jsCard.load(deeplink);
        jsCard.setMessageCallback(new CardMessageCallback() {
            @Override
            public void onMessage(int errorCode, String msg) {
                Logger.info(TAG, "onMessage errorCode : " + errorCode + ", result : " + msg);
                //回调Feature
                FeatureManager.getInstance().getJsCardCallbackWrap().onMessageCallback(errorCode, msg, itemInfo);
            }
        });
        jsCard.setLifecycleCallback(new CardLifecycleCallback() {
            @Override
            public void onCreateFinish() {
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsCreateFinish(itemInfo));
            }

            @Override
            public void onDestroy() {
                Logger.info(TAG, "onDestroy");
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsDestroy(itemInfo));
            }
        });
        // The tag is set to true once load has been issued. Both the success and failure listeners
        // set it back to null, so true marks a card still waiting for its first render result.
        View cardView = jsCard.getView();
        if (cardView != null) {
            cardView.setTag(R.id.js_card_render_success_tag, true);
        }
    }

    /**
     * JS卡片加载监听器
     *
     * @param jsCard    JS card元素
     * @param itemInfo  卡片itemInfo
     */
    private void addCardListener(Card jsCard, CardstyleItemInfo itemInfo) {
        // Auto-destroy is switched off, so the instance lives until this class removes it through
        // the client in destroyJsCardInUiSafely.
        if (itemInfo == null) {
            return;
        }
        jsCard.setAutoDestroy(false);
        jsCard.setPackageListener(new CardPackageListener(itemInfo));
        jsCard.setRenderListener(new IRenderListener() {
            @Override
            public void onRenderSuccess() {
                // The card is stored on the item again because the item's reference may have been
                // cleared or replaced since creation. Then the JS view is put into the host view.
                Logger.info(TAG, "IRenderListener onRenderSuccess");
                // 更新记录当前创建出来的实例（可能原来的实例已经被销毁）
                itemInfo.setJsCardInstance(jsCard);
                RightSecondAnalyseMgr.getInstance().onRsJsCardRender(itemInfo, true);
                reapplyCardView2Host(itemInfo);
                resetCardViewTag(jsCard);

                // 子线程操作
                Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 卡片渲染成功的时候将消息参数传给卡片
                        sendMsg2Card(jsCard, itemInfo);
                        // 满足条件时为卡片添加恢复视图
                        if (CardRecoverManager.getInstance().canDisplayRecoverView(itemInfo)) {
                            View recoverView = CardRecoverManager.getInstance().getBlurView(itemInfo);
                            if (recoverView == null) {
                                Logger.info(TAG, "recover_process, recoverView with blur is false");
                                return;
                            }
                            AppCardRootView cardRootView = itemInfo.getHostView();
                            if (cardRootView != null) {
                                // rootview 配置加上recover view
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.info(TAG, "recover_process addCardRecoverView in main thread");
                                        cardRootView.addCardRecoverView(recoverView, false);
                                    }
                                });
                            }
                        } else {
                            Logger.info(TAG, "recover_process, canDisplayRecoverView result is false");
                        }
                    }
                });
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsRenderSuccess(itemInfo));
                // 展示即将展示的服务卡
                showJsCardIfNeed(jsCard, itemInfo);
                // 回调给Feature
                FeatureManager.getInstance().getJsCardCallbackWrap().onRenderSuccess(itemInfo);
            }

            @Override
            public void onRenderException(int errorCode, String message) {
                Logger.err(TAG, String.format("IRenderListener onRenderException errorCode = %s,message = %s", errorCode, message));
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsRenderException(itemInfo, errorCode, message));
                //回调给Feature
                FeatureManager.getInstance().getJsCardCallbackWrap().onRenderException(itemInfo, errorCode, message);
            }

            @Override
            public boolean onRenderFailed(int errorCode, String message) {
                // The host's content is replaced with the tappable error view, and the
                // pending-render tag is cleared.
                Logger.info(TAG, "IRenderListener onRenderFailed" + errorCode + ",message = " + message);
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsRenderFailed(itemInfo, errorCode, message));
                RightSecondAnalyseMgr.getInstance().onRsJsCardRender(itemInfo, false);
                reapplyErrorCardView2Host(itemInfo);
                resetCardViewTag(jsCard);
                //回调给Feature
                FeatureManager.getInstance().getJsCardCallbackWrap().onRenderFailed(itemInfo, errorCode, message);
                return true;
            }

            @Override
            public boolean onRenderFailedEx(int errorCode, String message) {
                Logger.info(TAG, "IRenderListener onRenderFailedEx" + errorCode + ",message = " + message);
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsRenderFailedEx(itemInfo, errorCode, message));
                //回调给Feature
                FeatureManager.getInstance().getJsCardCallbackWrap().onRenderFailedEx(itemInfo, errorCode, message);
                return false;
            }

            @Override
            public boolean onRenderProgress() {
                Logger.info(TAG, "IRenderListener onRenderProgress");
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsRenderProgress(itemInfo));
                //回调给Feature
                FeatureManager.getInstance().getJsCardCallbackWrap().onRenderProgress(itemInfo);
                return false;
            }
        });

        // Invalidation may be reported from any thread, so recreation is posted as message 10 and
        // runs on the main thread.
        jsCard.setCardListener(new ICardListener() {
            @Override
            public void onCardInvalid(Card card) {
                Logger.info(TAG, String.format(Locale.ENGLISH, "onCardInvalid reCreateCard id:%s, link:%s",
                        itemInfo.getId(), getDeeplink(itemInfo)));
                PluginManager.getCardOperate().ifPresent((operate) -> operate.onJsCardInvalid(itemInfo));
                HandlerUtils.sendMsg(mUiHandler, 10, itemInfo);
            }
        });
    }

    /**
     * 展示js卡片
     * @param card js卡片
     * @param itemInfo 卡片item
     */
    private void showJsCardIfNeed(Card card, CardstyleItemInfo itemInfo) {
        // A card on the visible page is shown through the lifecycle observer. A preview card is
        // passed to the open preview fragment. Any other card is left hidden and only logged.
        if (card == null || itemInfo == null) {
            Logger.err(TAG, "showJsCardIfNeed params error");
            return;
        }
        if (isCardInCurrentScreen(itemInfo)) {
            CardstyleHolders.getLifecycleObserver().showJsCard(itemInfo);
            return;
        }

        if (itemInfo.isPreviewCard()) {
            dealWithPreviewJsCard(itemInfo);
            return;
        }

        Logger.info(TAG, "showJsCardIfNeed card not in currentPage Item screenId="
                + itemInfo.getScreenId() + " ,cardUri=" + card.getUri());

    }

    /**
     * Only a CardPreviewFragment is told about the render; any other current fragment is ignored.
     */
    private void dealWithPreviewJsCard(CardstyleItemInfo itemInfo) {
        CardWidgetCustomizeManager cardWidgetManager = CardstyleHolders.getCardWidgetCustomizeManager();
        if (cardWidgetManager == null) {
            Logger.err(TAG, "dealWithPreviewJsCard cardWidgetManager is null");
            return;
        }
        CardBaseFragment currentFragment = cardWidgetManager.getCurrentFragment();

        if (currentFragment == null) {
            Logger.err(TAG, "dealWithPreviewJsCard currentFragment is null");
            return;
        }

        if (currentFragment instanceof CardPreviewFragment) {
            CardPreviewFragment cardPreviewFragment = (CardPreviewFragment) currentFragment;
            cardPreviewFragment.onJsRenderSuccess(itemInfo);
        }
    }

    /**
     * The next page is used so a page being scrolled to counts as current. In two-column layout,
     * with next page 2, items on screen index 2 or 3 count as visible; in single-column layout
     * only index 2 does.
     */
    private boolean isCardInCurrentScreen(CardstyleItemInfo itemInfo) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "showJsCardIfNeed launcher is null");
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "showJsCardIfNeed workspace is null");
            return false;
        }

        int currentPage = workspace.getNextPage();
        boolean isInScreen = false;
        int screenIndex = workspace.getScreenIndexById(itemInfo.getScreenId());

        // 双栏布局下当前页及其后一页都视为当前屏
        if (LayoutUtil.isTwoColumnLayout()) {
            if (screenIndex == currentPage || screenIndex == currentPage + 1) {
                isInScreen = true;
            }
        } else {
            if (screenIndex == currentPage) {
                isInScreen = true;
            }
        }

        return isInScreen;
    }

    /**
     * 卡片渲染完成之后就将消息参数传给卡片
     * @param jsCard JS card 元素
     * @param jsItemInfo 卡片itemInfo
     */
    private void sendMsg2Card(Card jsCard, CardstyleItemInfo jsItemInfo) {
        // Sends the card's template content as message code 0 right after rendering. Nothing is
        // sent when service info, the card, or the content is missing or empty.
        if (jsCard == null || jsItemInfo == null) {
            return;
        }

        ServiceCardInfo serviceCardInfo = jsItemInfo.getServiceCardInfo();
        if (serviceCardInfo == null) {
            return;
        }
        CardInfo cardInfo = serviceCardInfo.getCard();
        if (cardInfo == null) {
            return;
        }

        String cardTemplateContent = cardInfo.getCardTemplateContent();
        // 服务卡模板内容不为空时才发送
        if (!TextUtils.isEmpty(cardTemplateContent)) {
            Logger.info(TAG, "cardTemplateContent is not empty");
            jsCard.sendMessage(0, cardTemplateContent);
        } else {
            Logger.info(TAG, "cardTemplateContent is empty or null");
        }
    }

    /**
     * Clears the pending-render tag set in createCardInner on the card's view, if the card has
     * one.
     */
    private void resetCardViewTag(Card jsCard) {
        if (jsCard == null) {
            return;
        }
        View view = jsCard.getView();
        if (view != null) {
            view.setTag(R.id.js_card_render_success_tag, null);
        }
    }

    /**
     * 触发JS卡片更新
     *
     * @param cardUrl 卡片link
     */
    private void triggerCardUpdate(String cardUrl) {
        // Only queues message 6; extracting the package and calling installOrUpdate happen later
        // on the offload handler's looper.
        HandlerUtils.sendMsg(mOffloadHandler, 6, cardUrl);
    }

    /**
     * The old card is removed through the client, and the item's reference is cleared so
     * createCardInner cannot reuse it. createCard then applies the usual init and thread checks.
     */
    private void innerReCreateCardUi(final CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            Logger.info(TAG, "innerReCreateCardUi cardstyleItemInfo is null");
            return;
        }
        Card oldCard = cardstyleItemInfo.getJsCardInstance();
        if (oldCard != null) {
            ICardClient cardOperatorClient = CardClient.getCardClient();
            if (cardOperatorClient != null) {
                cardOperatorClient.removeCard(oldCard);
                Logger.info(TAG, "innerReCreateCardUi removeCard");
            }
        }
        cardstyleItemInfo.setJsCardInstance(null);
        createCard(cardstyleItemInfo);
    }

    /**
     * Clears any background left on the round view before the JS view replaces the host content.
     * Nothing happens when the item has no instance or no host.
     */
    private void reapplyCardView2Host(CardstyleItemInfo cardItemInfo) {
        if (cardItemInfo == null) {
            return;
        }
        Card jsCard = cardItemInfo.getJsCardInstance();
        if (jsCard != null) {
            AppCardRootView hostView = cardItemInfo.getHostView();
            if (hostView != null) {
                resetJsCardBackground(hostView);
                hostView.replaceCardView(jsCard.getView());
            }
        }
    }

    /**
     * Resets both the drawable and the style so the JS card draws on an empty background.
     */
    private void resetJsCardBackground(AppCardRootView hostView) {
        if (hostView == null) {
            return;
        }
        AppCardRoundView cardRoundView = hostView.getAppCardRoundView();
        if (cardRoundView != null) {
            // 恢复卡片可能设置的背景
            cardRoundView.setBackground(null);
            cardRoundView.setCardBackgroundStyle(WidgetCardConstant.CardBackground.None);
        }
    }

    /**
     * Needs a card instance, the launcher and a host view; if any is missing it logs and returns
     * without changing the host. The error layout is inflated with no parent and then becomes the
     * host's content.
     */
    private void reapplyErrorCardView2Host(CardstyleItemInfo cardItemInfo) {
        if (cardItemInfo == null) {
            return;
        }
        if (cardItemInfo.getJsCardInstance() == null) {
            Logger.err(TAG, "jsCardInstance is null");
            return;
        }
        AppCardRootView cardRootView = cardItemInfo.getHostView();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || cardRootView == null) {
            Logger.err(TAG, "launcher or cardRootView is null");
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(launcher);
        if (inflater == null) {
            return;
        }

        View jsCardError = inflater.inflate(R.layout.widget_card_js_error, null);
        LinearLayout llJsError = jsCardError.findViewById(R.id.ll_card_root_error);
        HwTextView errorText = jsCardError.findViewById(R.id.js_card_error_text);
        stackViewJsCardError(launcher, jsCardError, cardItemInfo, errorText);

        String msg;
        // Hosts with display type 3 use a different failure string. Both strings are formatted
        // with the item's title.
        if (cardRootView.getDisplayType() == 3) {
            msg = String.format(Locale.ROOT, launcher.getResources().getString(R.string.js_card_loading_failed_screen),
                    cardItemInfo.getTitle());
        } else {
            msg = String.format(Locale.ROOT, launcher.getResources().getString(R.string.js_card_loading_failed),
                    cardItemInfo.getTitle());
        }
        errorText.setText(msg);

        llJsError.setVisibility(View.VISIBLE);
        // The progress area starts hidden. The click handler uses its visibility as the
        // "recreation in progress" flag.
        LinearLayout progressBar = jsCardError.findViewById(R.id.ll_card_progress_root);
        progressBar.setVisibility(View.GONE);
        jsCardError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // should not recreate card repeatedly
                if (progressBar.getVisibility() == View.VISIBLE) {
                    Logger.info(TAG, "view is loading or reCreating");
                    return;
                }
                // Showing the progress before recreating makes a second tap during recreation hit
                // the guard above. The progress stays until a render result replaces the host
                // view.
                llJsError.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                innerReCreateCardUi(cardItemInfo);
            }
        });

        cardRootView.replaceCardView(jsCardError);
    }

    /**
     * Only stack-view items get the different error background and black text; other items keep
     * the layout defaults.
     */
    private void stackViewJsCardError(Launcher launcher, View jsCardError, CardstyleItemInfo cardItemInfo, HwTextView errorText) {
        // stackview卡片单独设置错误页背景和文字颜色
        RelativeLayout cardErrorLayout = jsCardError.findViewById(R.id.rl_card_error);
        if (cardItemInfo.isJsCardStackView()) {
            cardErrorLayout.setBackgroundResource(2131101625);
            errorText.setTextColor(ContextCompat.getColor(launcher.getApplicationContext(),
                    R.color.card_bg_black_color));
        }
    }

    /**
     * Posts message 10, so it can be called from any thread and recreation always runs later on
     * the main thread.
     */
    @Override
    public void reCreateCard(CardstyleItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.warn(TAG, "reCreateCard itemInfo=null");
            return;
        }

        Logger.info(TAG, String.format("reCreateCard id:%s, link:%s", itemInfo.getId(), getDeeplink(itemInfo)));
        HandlerUtils.sendMsg(mUiHandler, 10, itemInfo);
    }

    /**
     * itemInfo must be non-null. The instance is removed and the item is cleared, but the item
     * stays in mCardItemList; removeItemInfoMemory removes it from there.
     */
    @Override
    public void destroyCard(CardstyleItemInfo itemInfo) {
        Card card = itemInfo.getJsCardInstance();
        if (card != null) {
            Logger.info(TAG, String.format("destroyCard id:%s, link:%s", itemInfo.getId(), getDeeplink(itemInfo)));
            destroyJsCardInstance(card);
        }
        itemInfo.setJsCardInstance(null);
        itemInfo.clear();
    }

    /**
     * Returns true in the same cases where createCardInner would not reuse the instance: null,
     * destroyed, or without a JS thread id.
     */
    private boolean isRecreateCard(Card jsCard) {
        return jsCard == null || jsCard.isDestroyed() || jsCard.getJsThreadId() == null;
    }

    /**
     * itemInfo must be non-null. Returns null when the item has no service info; otherwise
     * JsCardUtils builds the link from the card.
     */
    private String getDeeplink(CardstyleItemInfo itemInfo) {
        ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
        if (serviceCardInfo == null) {
            return null;
        }
        return JsCardUtils.getCardDeepLink(serviceCardInfo.getCard());
    }

    /**
     * The resumed flag is set first because the queued removals and buffered creations both check
     * it when their messages are handled. The engine is resumed before buffered cards are created.
     */
    @Override
    public void onResume() {
        mIsResumed = true;
        removeProblemCardItem();
        updateJsViewOnceDay();
        ICardClient cardClient = CardClient.getCardClient();
        if (cardClient != null) {
            cardClient.onResumeV8();
        }

        // 创建初始化期间缓存的卡片
        if (!mPreInitItemList.isEmpty()) {
            doAfterInited();
        }
    }

    /**
     * 每24小时触发一次js卡片更新
     */
    private void updateJsViewOnceDay() {
        // Uses uptime, which stops during deep sleep, so the 86,400,000 ms interval counts awake
        // time since construction or the last update. A HashSet keeps only distinct links, so five
        // items sharing one link trigger one update.
        long now = SystemClock.uptimeMillis();
        if (now - mLastUpdateTs >= JS_CARD_UPDATE_INTERVAL) {
            Set<String> cardUrlSet = new HashSet<>();
            for (CardstyleItemInfo item : mCardItemList) {
                String url = getDeeplink(item);
                if (url != null) {
                    cardUrlSet.add(url);
                }
            }
            for (String url : cardUrlSet) {
                triggerCardUpdate(url);
            }
            mLastUpdateTs = SystemClock.uptimeMillis();
        }
    }

    /**
     * 移除前台拦截后的js卡片
     */
    private void removeProblemCardItem() {
        // Posts the pending list as message 11. Because mIsResumed is already true when called
        // from onResume, the handler removes the cards; an empty list returns early there.
        Logger.info(TAG, "removeProblemCardItem");
        if (mRemoveProblemItemList != null) {
            HandlerUtils.sendMsg(mUiHandler, 11, mRemoveProblemItemList);
        }
    }

    /**
     * Clearing the flag makes later problem-card reports queue instead of removing cards. It also
     * stops buffered creations from being posted.
     */
    @Override
    public void onStop() {
        mIsResumed = false;
        ICardClient cardClient = CardClient.getCardClient();
        if (cardClient != null) {
            cardClient.onPauseV8();
        }
    }

    /**
     * Pending messages are dropped first so queued recreations or destroys do not act on items
     * cleared below. Then each instance is removed, each item is reset, and all three lists are
     * emptied.
     */
    @Override
    public void clear() {
        // 清除消息队列
        mOffloadHandler.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);

        for (CardstyleItemInfo item : mCardItemList) {
            destroyJsCardInstance(item.getJsCardInstance());
            item.setJsCardInstance(null);
            item.clear();
        }
        mCardItemList.clear();
        mPreInitItemList.clear();
        mRemoveProblemItemList.clear();
    }

    /**
     * Removes all cards through the client in one call. Items keep their Card references;
     * createCardInner later skips any that report destroyed or no JS thread.
     */
    private void destroyAllCard() {
        ICardClient cardClient = CardClient.getCardClient();
        if (cardClient != null) {
            cardClient.removeAllCard();
        }
    }

    /**
     * Tracked items, card-set items and stack-plugin items are all reposted as message 10. The
     * stack plugin is skipped when it is absent.
     */
    private void reCreateAllCard() {
        //非空才需要重建出来
        if (!mCardItemList.isEmpty()) {
            for (CardstyleItemInfo item : mCardItemList) {
                if (item == null) {
                    continue;
                }
                Logger.info(TAG, String.format(Locale.ENGLISH, "reCreateAllCard id:%s, link:%s", item.getId(), getDeeplink(item)));
                HandlerUtils.sendMsg(mUiHandler, 10, item);
            }
        }
        //recreate multiService cards
        recreateStackCards(WisdomCardSetManager.instance().getCardSetJsWidgetMgr().getCardStyleItems());
        //recreate stackService cards
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin == null) {
            return;
        }
        recreateStackCards(cardStackPlugin.getCardStyleItems());
    }

    /**
     * Only CardstyleItemInfo entries with item type 13 are recreated; other entries and null or
     * empty collections are ignored.
     */
    private void recreateStackCards(Collection<? extends ICardStyleItemInfo> cardStyleItems) {
        if (cardStyleItems != null && !cardStyleItems.isEmpty()) {
            for (ICardStyleItemInfo cardStyleItemInfo : cardStyleItems) {
                if (cardStyleItemInfo instanceof CardstyleItemInfo) {
                    CardstyleItemInfo jsItemInfo = (CardstyleItemInfo) cardStyleItemInfo;
                    if (jsItemInfo.getItemType() == 13) {
                        Logger.info(TAG, String.format(Locale.ENGLISH, "reCreateAllCard from card set id:%s, link:%s",
                                cardStyleItemInfo.getId(), getDeeplink(jsItemInfo)));
                        HandlerUtils.sendMsg(mUiHandler, 10, cardStyleItemInfo);
                    }
                }
            }
        }
    }

    /**
     * Links are compared case-insensitively. Items without a deeplink never match, and an empty
     * link never matches anything.
     */
    @Override
    public boolean isCardAdded(String link) {
        if (mCardItemList == null || link == null) {
            Logger.info(TAG, "isCardAdded mCardItemList or cardInfo is null");
            return false;
        }

        for (CardstyleItemInfo item : mCardItemList) {
            if (item == null) {
                continue;
            }

            String url = getDeeplink(item);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            if (TextUtils.isEmpty(link)) {
                continue;
            }

            if (url.equalsIgnoreCase(link)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 2 when 25 or more items are tracked in total, checked before any matching. Returns 1
     * as soon as 10 items share the link case-insensitively, and 0 otherwise. For example, with 24
     * items of which 10 match, it returns 1; with 25 items it returns 2.
     */
    @Override
    public int addCardType(String link) {
        if (mCardItemList == null || link == null) {
            Logger.info(TAG, "isCardAdded mCardItemList or cardInfo is null");
            return 0;
        }

        if (mCardItemList.size() >= ALL_JS_CARD_MAX_SIZE) {
            return 2;
        }

        int curCount = 0;
        for (CardstyleItemInfo item : mCardItemList) {
            if (item == null) {
                continue;
            }

            String url = getDeeplink(item);
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            if (TextUtils.isEmpty(link)) {
                continue;
            }

            if (url.equalsIgnoreCase(link)) {
                curCount++;
                if (curCount >= SINGLE_JS_CARD_MAX_SIZE) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Removal always happens on the main thread: directly when already there, otherwise through
     * message 8.
     */
    private void destroyJsCardInstance(Card jsCard) {
        Thread currentThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        if (currentThread == mainThread) {
            destroyJsCardInUiSafely(jsCard);
        } else {
            HandlerUtils.sendMsg(mUiHandler, 8, jsCard);
        }
    }

    /**
     * A null card or an absent client is ignored. Any exception from removeCard is logged and not
     * passed on, so callers continue with their own cleanup.
     */
    private void destroyJsCardInUiSafely(Card card) {
        try {
            ICardClient cardOperatorClient = CardClient.getCardClient();
            if (card != null && cardOperatorClient != null) {
                cardOperatorClient.removeCard(card);
            }
        } catch (Exception e) {
            Logger.info(TAG, "jsCardInstance destroy failed");
        }
    }
}

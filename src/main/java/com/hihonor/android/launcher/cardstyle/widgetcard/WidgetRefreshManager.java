/*
 * Decides which service cards on a workspace page may be sent an app widget update broadcast, and
 * once a day re-fetches service and card data into the card database. onResume triggers both:
 * refreshWidget(-1) checks the page currently shown, then posts MSG_UPDATE_SERVICE_INFO. The
 * broadcasts and the data refresh run on the handler built over the Looper given to the
 * constructor. Two maps are shared between calls: per-page times of the last dispatch and a cache
 * of package signatures. onDestroy clears both maps and drops any pending messages. A card
 * qualifies only if its extras contain "isAllowUpdate=1" and its service fingerprint equals the
 * installed package's signature.
 */
package com.hihonor.android.launcher.cardstyle.widgetcard;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.appwidget.AppWidgetHostEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <dl>
 * <dt>描述</dt>
 * <dd>卡片刷新管理类</dd>
 * </dl>
 */
public class WidgetRefreshManager {
    /**
     * 卡片刷新时间键值
     */
    private static final String WIDGET_REFRESH_TIME = "widget_refresh_time";

    /**
     * 小于两次刷新间隔限制时间（15秒）
     */
    private static final long MIN_REFRESH_TIME = 15000L;

    private static final String TAG = "WidgetRefreshManager ";

    /**
     * One day in milliseconds (86,400,000), used by updateServiceInfo as the minimum gap between
     * database refreshes.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Message codes for mOffloadHandler: MSG_REFRESH_WIDGET carries a CardstyleItemInfo in
     * msg.obj, and MSG_UPDATE_SERVICE_INFO carries nothing.
     */
    private static final int MSG_REFRESH_WIDGET = 0;

    private static final int MSG_UPDATE_SERVICE_INFO = 1;

    /**
     * Every broadcast and data refresh runs on this handler, so that work stays off the thread
     * calling onResume or refreshWidget.
     */
    private final Handler mOffloadHandler;

    /**
     * Maps a workspace page index to the wall-clock millisecond time of its last accepted
     * refreshWidget pass, for the 15-second throttle.
     */
    private ConcurrentHashMap<Integer, Long> mRefreshTimeMap = new ConcurrentHashMap<>();

    /**
     * Maps a widget package name to its signature from CardUtils.getSign. Only non-empty results
     * are stored, so a failed lookup is retried on the next check.
     */
    private ConcurrentHashMap<String, String> mLocalFingerPrints = new ConcurrentHashMap<>();

    public WidgetRefreshManager(Looper looper) {
        mOffloadHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Any other message code is ignored.
                switch (msg.what) {
                    case MSG_REFRESH_WIDGET:
                        CardstyleItemInfo info = (CardstyleItemInfo) msg.obj;
                        // The eligibility check is repeated here because the card may have changed
                        // between posting and handling.
                        refreshWidgetSafely(info);
                        break;
                    case MSG_UPDATE_SERVICE_INFO:
                        updateServiceInfo();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 获取桌面当前页码信息
     *
     * @param pageIndex 页码
     * @return 页码
     */
    public int getPageIndex(int pageIndex) {
        // -1 means the page currently shown. It stays -1 if no Launcher exists, and
        // workspace.getChildAt(-1) then returns null, so no cards are found.
        int index = pageIndex;
        if (index == -1) {
            Launcher launcher = Launcher.getLauncher();
            index = launcher != null ? launcher.getCurrentWorkspaceScreen() : -1;
        }
        return index;
    }

    /**
     * 刷新某一页中的卡片
     */
    public void onResume() {
        refreshWidget(-1);
        // The remove-then-send helper is meant to leave at most one queued service-info update,
        // even when onResume fires repeatedly.
        HandlerUtils.sendMsgRemoveExist(mOffloadHandler, MSG_UPDATE_SERVICE_INFO, null);
    }

    private void updateServiceInfo() {
        // The stored time defaults to 0 when nothing was saved, so the first run always passes the
        // one-day gate.
        long refreshTime = getWidgetRefreshTime();
        // Math.abs also skips the refresh when the clock has moved back by less than a day. For
        // example, a saved time 3 hours in the future gives a difference of 3 hours, which is
        // under ONE_DAY.
        if (Math.abs(System.currentTimeMillis() - refreshTime) < ONE_DAY) {
            return;
        }
        List<ServiceCardInfo> serviceCardList = getRefreshServiceCardInfo();
        if (serviceCardList.size() <= 0) {
            return;
        }
        for (ServiceCardInfo info : serviceCardList) {
            refreshWidgetData(info);
        }
        // The time is saved once the fetches are started, not once they finish, and only when at
        // least one card qualified.
        saveWidgetRefreshTime();
    }

    private void saveWidgetRefreshTime() {
        Context activeInstanceContext = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = activeInstanceContext.getSharedPreferences(
                "launcher_flag", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(WIDGET_REFRESH_TIME, System.currentTimeMillis());
        edit.apply();
    }

    private long getWidgetRefreshTime() {
        Context activeInstanceContext = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = activeInstanceContext.getSharedPreferences(
                "launcher_flag", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(WIDGET_REFRESH_TIME, 0);
    }

    /**
     * 刷新系统源卡片
     *
     * @param pageIndex 页码
     */
    public void refreshWidget(int pageIndex) {
        // The shared instance's list is used only as a gate: if no host widget has a valid
        // fingerprint, no page is scanned.
        List<ServiceCardInfo> refreshServiceCardInfo = CardstyleHolders.getWidgetRefreshMgr().getRefreshServiceCardInfo();
        if (refreshServiceCardInfo.size() <= 0) {
            return;
        }

        int index = getPageIndex(pageIndex);
        long curTime = System.currentTimeMillis();
        Long refreshTime = mRefreshTimeMap.get(index);
        long realRefreshTime = refreshTime == null ? 0 : refreshTime;
        // Example: page 0 was last refreshed at 100000 ms. A call at 110000 gives 10000 < 15000
        // and returns; a call at 116000 goes ahead.
        if (curTime - realRefreshTime < MIN_REFRESH_TIME) {
            return;
        }
        List<CardstyleItemInfo> itemInfoList = getCurrentPageWidget(index);
        for (CardstyleItemInfo info : itemInfoList) {
            if (isNeedRefreshWidgetCard(info)) {
                HandlerUtils.sendMsg(mOffloadHandler, MSG_REFRESH_WIDGET, info);
            }
        }

        // The time is recorded even when no card qualified, so an empty page is also throttled for
        // 15 seconds.
        mRefreshTimeMap.put(index, curTime);
    }

    /**
     * Checks in order: info, service card info, card info and non-empty extras exist. Extras must
     * contain the literal "isAllowUpdate=1", and the widget package and fingerprint must be
     * non-empty. The fingerprint must then equal the package signature, taken from the cache or
     * computed and cached. Any failed step returns false.
     */
    private boolean isNeedRefreshWidgetCard(CardstyleItemInfo info) {
        if (info == null) {
            return false;
        }

        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo == null) {
            return false;
        }

        CardInfo cardInfo = serviceCardInfo.getCard();
        if (cardInfo == null) {
            return false;
        }

        String extras = cardInfo.getExtras();
        if (TextUtils.isEmpty(extras)) {
            return false;
        }

        if (!extras.contains("isAllowUpdate=1")) {
            return false;
        }

        String widgetPackage = cardInfo.getWidgetPackage();
        String fingerPrint = serviceCardInfo.getFingerPrint();

        if (TextUtils.isEmpty(widgetPackage) || TextUtils.isEmpty(fingerPrint)) {
            return false;
        }

        String localFingerPrint = mLocalFingerPrints.get(widgetPackage);
        if (TextUtils.isEmpty(localFingerPrint)) {
            localFingerPrint = CardUtils.getSign(Launcher.getLauncher(), widgetPackage);
            if (!TextUtils.isEmpty(localFingerPrint)) {
                mLocalFingerPrints.put(widgetPackage, localFingerPrint);
            }
        }

        // If no signature could be obtained, localFingerPrint is empty or null, and equals returns
        // false.
        if (!fingerPrint.equals(localFingerPrint)) {
            return false;
        }

        return true;
    }

    private void refreshWidgetSafely(CardstyleItemInfo info) {
        if (!isNeedRefreshWidgetCard(info)) {
            return;
        }

        String widgetPackage = info.getServiceCardInfo().getCard().getWidgetPackage();
        // Only positive widget ids are broadcast to; 0 and negative ids are logged as invalid.
        if (!TextUtils.isEmpty(widgetPackage) && info.appWidgetId > 0) {
            try {
                AppWidgetHostEx.sendAppWidgetUpdateBroadcast(widgetPackage, info.appWidgetId,
                        LauncherApplication.getActiveInstance());
                Logger.info(TAG, "refreshWidget sendAppWidgetUpdateBroadcast packageName: "
                        + widgetPackage + "appWidgetId :" + info.appWidgetId);
            } catch (Exception e) {
                // Any exception from the broadcast is logged and swallowed, so one failing card
                // does not stop the handler from processing later messages.
                Logger.info(TAG, "refreshWidget sendAppWidgetUpdateBroadcast catch Exception");
            }
        } else {
            Logger.err(TAG, "widgetPackage is not validate or info.appWidgetId not validate");
        }
    }

    /**
     * Collects the item info of each AppCardRootView placed directly in the page's CellLayout.
     * Returns an empty list when there is no launcher, no workspace, the child is not a
     * CellLayout, or it has no shortcut container. Entries may be null, and the eligibility check
     * rejects those.
     */
    private List<CardstyleItemInfo> getCurrentPageWidget(int index) {
        List<CardstyleItemInfo> itemInfoList = new CopyOnWriteArrayList<>();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return itemInfoList;
        }
        ViewGroup workspace = launcher.getWorkspace();
        if (workspace == null) {
            return itemInfoList;
        }
        View view = workspace.getChildAt(index);
        if (view instanceof CellLayout) {
            CellLayout cellLayoutParent = (CellLayout) view;
            ViewGroup shortcuts = cellLayoutParent.getShortcutsAndWidgets();
            if (shortcuts == null) {
                return itemInfoList;
            }
            int childCount = shortcuts.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = shortcuts.getChildAt(i);
                if (childView instanceof AppCardRootView) {
                    AppCardRootView cardRootView = (AppCardRootView) childView;
                    itemInfoList.add(cardRootView.getCardItemInfo());
                }
            }
        }
        return itemInfoList;
    }

    /**
     * 页面销毁时解绑
     */
    public void onDestroy() {
        mRefreshTimeMap.clear();
        mLocalFingerPrints.clear();
        mOffloadHandler.removeCallbacksAndMessages(null);
    }

    private void refreshWidgetData(ServiceCardInfo item) {
        if (item == null) {
            return;
        }
        String serviceId = item.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        // The fetch completes asynchronously. Only return code 0 leads to the database write; any
        // other code is dropped without logging.
        CardstyleHolders.getPreviewCardsFetcher().startFetchServiceCards(serviceId, (retCode, serviceInfo) -> {
            if (retCode == 0) {
                fillCardListData(serviceInfo);
            }
        });
    }

    private void fillCardListData(ServiceInfo serviceInfo) {
        // Services with no card list or an empty service id are not written to the database.
        if (serviceInfo == null || serviceInfo.getCards() == null) {
            return;
        }

        String serviceId = serviceInfo.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }

        CardDataBaseHelper instance = CardDataBaseHelper.getInstance();
        if (instance != null) {
            instance.insertServiceAndCardsToDb(serviceInfo);
        }
    }

    /**
     * 获取需要刷新的系统源卡片信息
     *
     * @return 刷新的系统源卡片信息
     */
    private List<ServiceCardInfo> getRefreshServiceCardInfo() {
        List<ServiceCardInfo> serviceDbInfoList = new ArrayList<>();
        List<CardstyleItemInfo> hostWidgetInfos = CardstyleHolders.getStableCardMgr().getHostWidgetInfos();
        if (hostWidgetInfos == null) {
            return serviceDbInfoList;
        }

        for (CardstyleItemInfo info : hostWidgetInfos) {
            if (info == null) {
                continue;
            }

            ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
            if (serviceCardInfo == null
                    || !CardUtils.isFingerPrintLengthValidate(serviceCardInfo.getFingerPrint())) {
                continue;
            }
            serviceDbInfoList.add(serviceCardInfo);
        }
        return serviceDbInfoList;
    }

    /**
     * 判断当前页中是否存在指定类型的卡片
     *
     * @param pageIndex 页码
     * @param typeValue 场景值(0或1)
     * @return 判断结果
     */
    public boolean isCardStackInCurrentPage(int pageIndex, int typeValue) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        ViewGroup workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        View childAt = workspace.getChildAt(pageIndex);
        //两列需判断当前页和下一页
        if (LayoutUtil.isTwoColumnLayout()) {
            if (judgeCardIsInCurrentView(childAt, typeValue)) {
                return true;
            }
            return judgeCardIsInCurrentView(workspace.getChildAt(pageIndex + 1), typeValue);
        }
        //非两列需判断当前页
        return judgeCardIsInCurrentView(childAt, typeValue);
    }

    /**
     * typeValue 0 matches a widget whose provider CardSetUtils reports as already added, or an
     * HnIndicatorCardSetView child. typeValue 1 matches a provider CardUtils reports as already
     * added, or an IStackView child. Any other typeValue, or a view that is not a CellLayout,
     * returns false.
     */
    private boolean judgeCardIsInCurrentView(View view, int typeValue) {
        if (view instanceof CellLayout) {
            CellLayout cellLayoutParent = (CellLayout) view;
            ViewGroup shortcuts = cellLayoutParent.getShortcutsAndWidgets();
            if (shortcuts == null) {
                return false;
            }
            int childCount = shortcuts.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = shortcuts.getChildAt(i);
                if (childView instanceof LauncherAppWidgetHostView) {
                    LauncherAppWidgetHostView cardRootView = (LauncherAppWidgetHostView) childView;
                    AppWidgetProviderInfo appWidgetInfo = cardRootView.getAppWidgetInfo();
                    if (appWidgetInfo != null && appWidgetInfo.provider != null) {
                        if (typeValue == 0 && CardSetUtils.isAlreadyAddCard(appWidgetInfo.provider)) {
                            return true;
                        }
                        if (typeValue == 1 && CardUtils.isAlreadyAddCard(appWidgetInfo.provider)) {
                            return true;
                        }
                    }
                }
                if (typeValue == 0 && childView instanceof HnIndicatorCardSetView) {
                    return true;
                }
                if (typeValue == 1 && childView instanceof IStackView) {
                    return true;
                }
            }
        }
        return false;
    }
}

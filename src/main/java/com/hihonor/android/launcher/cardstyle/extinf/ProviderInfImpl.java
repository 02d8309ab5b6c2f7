/*
 * Handles service card center requests that arrive through call(), and answers each with a Bundle
 * of result codes. Adding cards runs verifyServiceCardInfo first, which rejects bad payloads and
 * writes a widget package and class into some card types. It then sorts cards into white-listed
 * system widgets or plain service cards and passes them to the stable card manager. Query paths
 * look up existing workspace items by an intent key in the database, or check the stack, card-set
 * and lock-screen widgets. A jump flow prepares the home screen on the main thread, then after a
 * delay snaps to the card and replays a fade/scale reveal followed by a ripple.
 */
package com.hihonor.android.launcher.cardstyle.extinf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndForWidgetCard;
import com.hihonor.android.launcher.animutils.rippleanim.RippleAnimationUtils;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.extinf.model.CardItemInfo;
import com.hihonor.android.launcher.cardstyle.jscard.JsCardUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.view.CardUsageRecordManager;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.PushReporterData;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherItemInfo;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 功能描述 : service card 中心卡片填充代码实现
 *
 */
public class ProviderInfImpl implements ProviderInf {
    private static final String TAG = "ProviderInfImpl";

    /**
     * Sentinel for "no id". It is the default widget_id in addCardToLauncher and the id passed to
     * failure bundles, and its string form "-1" is what getStackCardItemId returns when no stack
     * widget is found.
     */
    private static final int NO_ID = -1;

    /**
     * Component of the stack card. setYoyoStackPkg writes it into type 4 cards, and the add paths
     * use it to find a stack that is already on the launcher.
     */
    private static final String YOYO_STACK_PKG = "com.hihonor.android.totemweather";

    private static final String YOYO_STACK_CLS = "com.hihonor.android.totemweather.widget.honorimmersion"
            + ".HonorImmersionProvider";

    /**
     * Component of the lock-screen shortcut. verifyServiceCardInfo forces it onto every type 6
     * card, and the add and query paths use it to check whether the shortcut already exists on the
     * launcher.
     */
    private static final String ONE_KEY_LOCK_SCREEN_PKG = "com.android.systemui";

    private static final String ONE_KEY_LOCK_SCREEN_CLS = "com.hihonor.keyguard.onekeylock.shortcut.ApproachActivity";

    /**
     * Source value passed to BeginnerGuide.showServiceCenterGuild when the guide is started from
     * the show_servicecenter_guide call.
     */
    private static final int SHOW_SERVICE_CENTER_FROM_FWK = 1;

    /**
     * Milliseconds between snapToScreen and the start of the reveal animation, so the page switch
     * runs before the card fades in.
     */
    private static final int SNAP_TO_SCREEN_DELAY = 250;

    private static final int DEFAULT_INDEX = 0;

    /**
     * jumpType value that routes the jump to the HiBoard overlay; handleToJump also takes this
     * route only when the action parses as a number.
     */
    private static final String JUMP_TYPE_HI_BOARD = "1";

    /**
     * jumpType value that routes the jump to the card on the workspace with the reveal animation.
     */
    private static final String JUMP_TYPE_LAUNCHER = "0";

    // 双开容器服务卡中心
    private static final String MULTI_SCREEN_WIDTH = "MultiScreenWidth";

    /**
     * Milliseconds between scheduling the main-thread preparation in jumpToAddCard and running
     * handleToJump on the workspace handler. The two tasks are independent, so this delay is all
     * that orders them.
     */
    private static final Long JUMP_DELAY = 450L;

    /**
     * Duration of each reveal stage; the fade/scale stage and the ripple stage each use it, for
     * 500 ms in total.
     */
    private static final Long CARD_ANIMATION = 250L;

    private static final String KEY_CARD_ID = "cardId";

    private static final String KEY_ACTION = "action";

    private static final String KEY_JUMP_TYPE = "jumpType";

    private static final String KEY_FROM_SOURCE = "fromSource";

    /**
     * Value put under "result" by show_servicecenter_guide when no guide is shown.
     */
    private static final long SHOW_SERVICE_CENTER = 0;

    /**
     * Value put under "result" by show_servicecenter_guide when the guide has just been started.
     */
    private static final long SHOW_SERVICE_CENTER_GUIDE = 1;

    /**
     * Largest list that queryItemInfoInLauncher accepts; 11 entries gives result code 202 before
     * any lookup.
     */
    private static final int MAX_NUMBER_CARDS = 10;

    private static final String BUNDLE_KEY_RESULT_CODE = "resultCode";

    private static final String BUNDLE_KEY_RESULT = "result";

    private static final String BUNDLE_KEY_CARD_ITEM_ID = "card_item_id";

    private static final String BUNDLE_KEY_SERVICE_CARD_RESULT = "serviceCardResult";

    private static final String BUNDLE_CARD_ID = "cardId";

    private static final String BUNDLE_WIDGET_ID = "widget_id";

    /**
     * Adds a batch of cards and reports under "resultCode". The guards run in order: simple mode
     * gives 12, a null or empty list gives 2, and a caller other than 1, 2 or 3 gives 1. Only
     * locationType 1 does any work. Any other location type returns the empty bundle with no
     * result code, because Bundle.getInt then reads 0. Per-card failures and the cards to add are
     * both keyed by input index, so the stable card manager can build one combined answer.
     */
    @Override
    public Bundle addMultiCardsToLauncher(int caller, List<ServiceCardInfo> serviceCardInfos, int locationType,
            boolean isFromPushService) {
        Bundle bundle = new Bundle();
        if (CardUtils.isNewSimpleModeOn()) {
            // Process simple mode desktop = 12
            bundle.putInt(BUNDLE_KEY_RESULT_CODE, 12);
            return bundle;
        }
        if (serviceCardInfos == null || serviceCardInfos.size() < 1) {
            bundle.putInt(BUNDLE_KEY_RESULT_CODE, 2);
            return bundle;
        }
        if (caller != 1 && caller != 2 && caller != 3) {
            bundle.putInt(BUNDLE_KEY_RESULT_CODE, 1);
            return bundle;
        }
        if (locationType == 1) {
            // Insertion order is kept so that failure bundles stay in the order the inputs were
            // walked; its capacity matches the input size because there is at most one entry per
            // index.
            LinkedHashMap<Integer, Bundle> resultBundleMap = new LinkedHashMap<>(serviceCardInfos.size());
            Map<CardstyleItemInfo, Integer> cardStyleItemInfos = getCardStyleItemInfos(resultBundleMap,
                    serviceCardInfos);
            bundle = CardstyleHolders.getStableCardMgr().addMultiCardsToLauncher(resultBundleMap, cardStyleItemInfos,
                    true);
        }
        return bundle;
    }

    /**
     * Walks the list by index. Each index goes either into resultBundleMap with a failure bundle
     * or into the returned map as a CardstyleItemInfo paired with that index, so the caller can
     * match every outcome back to its input position. The returned map keeps input order.
     */
    private Map<CardstyleItemInfo, Integer> getCardStyleItemInfos(LinkedHashMap<Integer, Bundle> resultBundleMap,
            List<ServiceCardInfo> serviceCardInfos) {
        Map<CardstyleItemInfo, Integer> cardStyleItemInfos = new LinkedHashMap<>();
        int count = 0;
        for (int i = 0; i < serviceCardInfos.size(); i++) {
            ServiceCardInfo serviceCardInfo = serviceCardInfos.get(i);
            // Validation must come first. It returns false for a null card, and it fills in the
            // widget package and class for types 1, 4, 5 and 6, which isSystemWidgetCard and the
            // component built below then read.
            if (!verifyServiceCardInfo(serviceCardInfo)) {
                resultBundleMap.put(i, CardUtils.getAddCardBundle(2, NO_ID, ""));
                continue;
            }
            // White-listed widget packages become items built from their widget component with the
            // value 11; all other cards become items built from the ServiceCardInfo itself.
            if (isSystemWidgetCard(serviceCardInfo)) {
                String widgetPackage = serviceCardInfo.getCard().getWidgetPackage();
                String widgetClass = serviceCardInfo.getCard().getWidgetClass();
                CardInfo cardInfo = serviceCardInfo.getCard();
                // Type 5 asks the plugin checker for its widget count limit with the flag true.
                // With no checker, the Optional maps to false, so there is no limit; over the
                // limit the index gets code 7.
                if (cardInfo != null && cardInfo.getCardType() == 5) {
                    final Optional<IPlugin.IChecker> checker = PluginManager.getChecker();
                    boolean checkWidgetCountLimit = checker
                        .map(new Function<IPlugin.IChecker, Boolean>() {
                            @Override
                            public Boolean apply(IPlugin.IChecker checker) {
                                return checker.checkWidgetCountLimit(cardInfo.getWidgetPackage(), true);
                            }
                        })
                        .orElse(false);
                    if (checkWidgetCountLimit) {
                        resultBundleMap.put(i, CardUtils.getAddCardBundle(7, NO_ID, ""));
                        continue;
                    }
                }

                // count tracks type 4 cards in this request; only the first can go on. Example:
                // two type 4 cards with no stack on the launcher, so index 0 goes on and index 1
                // gets code 2. If a stack is already on the launcher, each of them gets code 7
                // instead.
                if (cardInfo != null && cardInfo.getCardType() == 4) {
                    count++;
                    boolean isAlreadyAdd = CardUtils
                            .isAlreadyAddCard(new ComponentName(YOYO_STACK_PKG, YOYO_STACK_CLS));
                    if (isAlreadyAdd) {
                        resultBundleMap.put(i, CardUtils.getAddCardBundle(7, NO_ID, ""));
                        continue;
                    } else if (count > 1) {
                        resultBundleMap.put(i, CardUtils.getAddCardBundle(2, NO_ID, ""));
                        Logger.err(TAG, "serviceCardInfos not invalid cant add to launcher");
                        continue;
                    }
                }

                ComponentName componentName = new ComponentName(widgetPackage, widgetClass);
                CardstyleItemInfo systemWidgetCardItemInfo = CardstyleHolders.getCardStyleMgr()
                        .createCardItemInfo(componentName, 11);
                // A null item from the card style manager means the card cannot be built, so the
                // index gets code 2 rather than going into the add map.
                if (systemWidgetCardItemInfo == null) {
                    resultBundleMap.put(i, CardUtils.getAddCardBundle(2, NO_ID, ""));
                } else {
                    cardStyleItemInfos.put(systemWidgetCardItemInfo, i);
                }
            } else {
                CardstyleItemInfo serviceCardInfoItem = CardstyleHolders.getCardStyleMgr()
                        .createCardItemInfo(serviceCardInfo, true);
                if (serviceCardInfoItem == null) {
                    resultBundleMap.put(i, CardUtils.getAddCardBundle(2, NO_ID, ""));
                } else {
                    cardStyleItemInfos.put(serviceCardInfoItem, i);
                }
            }
        }
        Logger.info(TAG, "getCardStyleItemInfos size : " + cardStyleItemInfos.size());
        return cardStyleItemInfos;
    }

    /**
     * Adds one card and reports under "result", with widget_id preset to NO_ID for early returns.
     * Only callers 1 and 2 pass (else 1). Validation comes next (2), then simple mode (12), then
     * checks per card type. Types 6 and 1 can end early, and the rest reach the stable card
     * manager. Callers read "result" with Bundle.getInt, so a bundle that lacks the key reads as
     * 0.
     */
    @Override
    public Bundle addCardToLauncher(int caller, boolean isFromPushService, @NotNull ServiceCardInfo serviceCardInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_WIDGET_ID, NO_ID);

        if (caller != 1 && caller != 2) {
            bundle.putInt(BUNDLE_KEY_RESULT, 1);
            return bundle;
        }

        if (!verifyServiceCardInfo(serviceCardInfo)) {
            bundle.putInt(BUNDLE_KEY_RESULT, 2);
            return bundle;
        }

        if (CardUtils.isNewSimpleModeOn()) {
            // Process simple mode desktop = 12
            bundle.putInt(BUNDLE_KEY_RESULT, 12);
            return bundle;
        }
        CardInfo cardInfo = serviceCardInfo.getCard();
        // For type 5 the widget count limit is checked with the flag false (code 7). Then, if a
        // fixed package can be recovered through CardRecoverManager, code 13 is returned instead
        // of adding.
        if (cardInfo != null && cardInfo.getCardType() == 5) {
            final Optional<IPlugin.IChecker> checker = PluginManager.getChecker();
            boolean checkWidgetCountLimit = checker.map(new Function<IPlugin.IChecker, Boolean>() {
                @Override
                public Boolean apply(IPlugin.IChecker checker1) {
                    return checker1.checkWidgetCountLimit(cardInfo.getWidgetPackage(), false);
                }
            }).orElse(false);
            if (checkWidgetCountLimit) {
                bundle.putInt(BUNDLE_KEY_RESULT, 7);
                return bundle;
            }
            boolean canRecover = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.dorbebex.yoyoappsug");
            if (canRecover) {
                bundle.putInt(BUNDLE_KEY_RESULT, 13);
                return bundle;
            }
        }

        // Type 3 cards register their deep link with the js card manager first. A return of 2 maps
        // to 10 and 1 maps to 9; any other value lets the add go on.
        if (cardInfo != null && cardInfo.getCardType() == 3) {
            String deeplink = JsCardUtils.getCardDeepLink(cardInfo);
            int addResult = CardstyleHolders.getJsCardMgr().addCardType(deeplink);
            if (addResult == 2) {
                bundle.putInt(BUNDLE_KEY_RESULT, 10);
                return bundle;
            } else if (addResult == 1) {
                bundle.putInt(BUNDLE_KEY_RESULT, 9);
                return bundle;
            } else {
                Logger.info(TAG, "card can added");
            }
        }

        // For type 4, the recover check runs before the duplicate check. So a recoverable package
        // gives 13 even when a stack is already on the launcher, which would otherwise give 8.
        if (cardInfo != null && cardInfo.getCardType() == 4) {
            boolean canRecover = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.dorbebex.yoyocards");
            if (canRecover) {
                bundle.putInt(BUNDLE_KEY_RESULT, 13);
                return bundle;
            }
            boolean isAlreadyAdd = CardUtils.isAlreadyAddCard(new ComponentName(YOYO_STACK_PKG, YOYO_STACK_CLS));
            if (isAlreadyAdd) {
                bundle.putInt(BUNDLE_KEY_RESULT, 8);
                return bundle;
            }
        }

        // Type 6 returns the manager's lock-screen bundle as is. It skips the database insert, the
        // widget_id default and the log below. If the shortcut already exists, the code is 7.
        if (cardInfo != null && cardInfo.getCardType() == 6) {
            boolean isItemExistInLauncher = CardUtils
                    .isItemExistInLauncher(new ComponentName(ONE_KEY_LOCK_SCREEN_PKG, ONE_KEY_LOCK_SCREEN_CLS));
            if (isItemExistInLauncher) {
                bundle.putInt(BUNDLE_KEY_RESULT, 7);
                return bundle;
            }
            return CardstyleHolders.getStableCardMgr().addOneKeyLockScreenToScreen(cardInfo);
        }

        // Type 1 is refused with 11 when the launcher's card-set provider widget is already
        // placed.
        if (cardInfo != null && cardInfo.getCardType() == 1
                && CardSetUtils.isAlreadyAddCard(
                new ComponentName("com.hihonor.android.launcher",
                        "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider"))) {
            bundle.putInt(BUNDLE_KEY_RESULT, 11);
            return bundle;
        }

        // CardCell carries the caller and the push flag to the manager. White-listed widgets are
        // added by component. Other cards must first be written to the card database (code 5 if
        // not), and the screen title is refreshed only after a 0 result.
        boolean isSysWidgetCard = isSystemWidgetCard(serviceCardInfo);
        CardCell cell = new CardCell(null, caller, isFromPushService);
        if (isSysWidgetCard) {
            String widgetPackage = serviceCardInfo.getCard().getWidgetPackage();
            String widgetClass = serviceCardInfo.getCard().getWidgetClass();
            ComponentName componentName = new ComponentName(widgetPackage, widgetClass);
            bundle = CardstyleHolders.getStableCardMgr().addCardToScreen(componentName, cell);
        } else {
            boolean canAddToDb = CardDataBaseHelper.getInstance().insertServiceAndCardToDb(serviceCardInfo, null);
            if (!canAddToDb) {
                bundle.putInt(BUNDLE_KEY_RESULT, 5);
                return bundle;
            }
            // The manager's bundle replaces the local one, so widget_id in the answer is whatever
            // the manager put there.
            bundle = CardstyleHolders.getStableCardMgr().addCardToScreen(serviceCardInfo, cell);
            if (bundle.getInt(BUNDLE_KEY_RESULT) == 0) {
                CardUtils.updateServiceCardTitle();
            }
        }
        Logger.info(TAG, String.format("addCardToLauncher from %s params:%s, isSysWidgetCard:%s, result:%s, widgetId:%s",
                caller, serviceCardInfo, isSysWidgetCard, bundle.getInt(BUNDLE_KEY_RESULT),
                bundle.getInt(BUNDLE_WIDGET_ID)));
        return bundle;
    }

    /**
     * Wraps the JSON from CardUsageRecordManager for at most maxNum records under
     * "cardUsageRecord"; the manager reads timestamp as the lower bound.
     */
    @Override
    public Bundle getCardUsageRecord(int maxNum, String timestamp) {
        Bundle bundle = new Bundle();
        bundle.putString("cardUsageRecord", CardUsageRecordManager.getCardUsageJson(maxNum, timestamp));
        return bundle;
    }

    /**
     * Starts a jump to a card and returns at once. A null extra gives result 1, and a missing
     * launcher or workspace gives 2. Otherwise it resolves the card item on the calling thread and
     * posts screen preparation to the main executor. It then schedules handleToJump JUMP_DELAY ms
     * later on the workspace handler and returns 0, even though the jump itself has not run yet.
     */
    @Override
    public Bundle jumpToAddCard(Bundle extra) {
        Bundle result = new Bundle();
        if (extra == null) {
            result.putInt(BUNDLE_KEY_RESULT, 1);
            Logger.warn(TAG, "extra is null");
            return result;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            result.putInt(BUNDLE_KEY_RESULT, 2);
            Logger.warn(TAG, "launcher is null");
            return result;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            result.putInt(BUNDLE_KEY_RESULT, 2);
            Logger.warn(TAG, "workspace is null");
            return result;
        }
        ItemInfo cardItemInfo = getCardItemInfo(extra);
        // Read the HiBoard showing state before posting to the main thread
        final boolean isHiboardShowing = launcher.isHiboardShowing();
        // On the HiBoard route, a showing overlay is closed. Otherwise settings open on first use
        // (delayTime 1), the workspace snaps to its edge page, and lite devices reconnect and
        // invoke -777. On the launcher route the card is hidden first, so the later reveal starts
        // from invisible.
        Executors.MAIN_EXECUTOR.execute(() -> {
            int delayTime = 0;
            String jumpType = extra.getString(KEY_JUMP_TYPE);
            if (TextUtils.equals(jumpType, JUMP_TYPE_HI_BOARD)) {
                if (isHiboardShowing) {
                    HiBoardClientManager.getInstance().closeOverlay(0, false);
                } else {
                    // 首次进入大卡 设置开关打开
                    if (!Settings.isPiflowsNewsOpened()) {
                        ActivityUtil.startMoreSettings(launcher);
                        delayTime = 1;
                    }
                    // 大卡切屏
                    int pageSwitch = RtlUtil.isRtl(launcher.getResources()) ? workspace.getPageCount() - 1 : 0;
                    workspace.snapToPageImmediately(pageSwitch);
                    if (HiBoardClientManager.isLiteDevice()) {
                        HiBoardClientManager.getInstance().reconnect();
                        HiBoardClientManager.getInstance().invoke(-777, extra);
                    }
                }
            } else {
                if (cardItemInfo != null) {
                    // 先设置卡片不可见，跳转后再平滑移入动画
                    setCardVisible(launcher, cardItemInfo, false);
                    Logger.info(TAG, "set card invisible");
                }
                // 大卡显示时强制关闭
                if (isHiboardShowing) {
                    HiBoardClientManager.getInstance().closeOverlay(0, false);
                }
            }
            // Home is not brought to the front when the settings activity was just started, which
            // is what delayTime 1 marks.
            if (!launcher.isHomeOnTop() && delayTime == 0) {
                ActivityUtil.startHome(launcher);
            }
        });
        workspace.getMyHandler().postDelayed(() -> handleToJump(extra, cardItemInfo), JUMP_DELAY);
        result.putInt(BUNDLE_KEY_RESULT, 0);
        return result;
    }

    /**
     * Resolves the jump target. A lock-screen grid cell that matches cardId wins and becomes a new
     * 1x1 ItemInfo at that cell. Otherwise cardId must parse as a long and the extra's result must
     * be 0. A missing result reads as 0 and passes. The id is then looked up among the stable
     * manager's host widgets, and the stack plugin's widget replaces that match when its id is
     * equal.
     */
    private ItemInfo getCardItemInfo(Bundle extra) {
        if (extra == null) {
            Logger.warn(TAG, "getCardItemInfo extra is null.");
            return null;
        }
        String cardId = extra.getString(KEY_CARD_ID);
        ItemInfo cardItemInfo = null;
        // The ItemInfo built here is not a CardstyleItemInfo, so getViewFromItemInfo later finds
        // its view through the CellLayout at this screen and cell.
        GridCell oneKeyLockScreen = CardstyleUtils.getOneKeyLockScreenCardGridCell(cardId);
        if (oneKeyLockScreen != null) {
            cardItemInfo = new ItemInfo();
            cardItemInfo.setScreenId(oneKeyLockScreen.getScreenId());
            cardItemInfo.setSpanX(1);
            cardItemInfo.setSpanY(1);
            cardItemInfo.setCellX(oneKeyLockScreen.getCellX());
            cardItemInfo.setCellY(oneKeyLockScreen.getCellY());
            return cardItemInfo;
        }
        // A cardId that does not parse maps to -1; that value is taken as failure, so a card whose
        // real id is -1 cannot be found.
        long cardItemId = DataProcessUtil.string2LongObj(cardId, -1L);
        if (cardItemId == -1L) {
            Logger.warn(TAG, "getCardItemInfo cardItemId is error.");
            return null;
        }
        int resultCode = extra.getInt(BUNDLE_KEY_RESULT);
        if (resultCode != 0) {
            Logger.warn(TAG, "getCardItemInfo result is failed." + resultCode);
            return null;
        }
        // 获取非yoyo通过service方式添加的服务卡
        List<CardstyleItemInfo> cardItemInfoList = CardstyleHolders.getStableCardMgr().getHostWidgetInfos();
        for (CardstyleItemInfo itemInfo : cardItemInfoList) {
            if (itemInfo != null && itemInfo.getId() == cardItemId) {
                cardItemInfo = itemInfo;
                break;
            }
        }

        // 获取通过yoyo插件方式添加的盒子卡片
        final CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin != null) {
            ILauncherItemInfo info = cardStackPlugin.getHostWidgetInfo();
            if (info instanceof LauncherAppWidgetInfo && info.getId() == cardItemId) {
                cardItemInfo = (LauncherAppWidgetInfo) info;
            }
        }
        return cardItemInfo;
    }

    /**
     * Runs JUMP_DELAY after jumpToAddCard. Failure paths make the card visible again because the
     * launcher route hid it. jumpType "0", or an empty action under any jumpType, takes the
     * animated reveal: jumpType "1" with action "" is animated, not sent to HiBoard. jumpType "1"
     * with a numeric action sends a params bundle to HiBoard.
     */
    private void handleToJump(Bundle extra, ItemInfo cardItemInfo) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "launcher is null");
            return;
        }
        if (extra == null) {
            Logger.warn(TAG, "extra is null");
            setCardVisible(launcher, cardItemInfo, true);
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.warn(TAG, "workspace is null");
            setCardVisible(launcher, cardItemInfo, true);
            return;
        }
        String jumpType = extra.getString(KEY_JUMP_TYPE);
        String action = extra.getString(KEY_ACTION);
        if (TextUtils.equals(jumpType, JUMP_TYPE_LAUNCHER) || TextUtils.isEmpty(action)) {
            Logger.info(TAG, "jump to card with animation.");
            jumpToCardWithAnim(launcher, workspace, cardItemInfo);
        } else if (TextUtils.equals(jumpType, JUMP_TYPE_HI_BOARD)) {
            int actionId = DataProcessUtil.string2Int(action, -1);
            if (actionId == -1) {
                Logger.warn(TAG, "jump parameter-action is error");
                return;
            }
            Bundle params = new Bundle();
            params.putInt(KEY_ACTION, actionId);
            params.putString(KEY_CARD_ID, extra.getString(KEY_CARD_ID));
            params.putString(KEY_FROM_SOURCE, extra.getString(KEY_FROM_SOURCE));
            // The multi-window size is added only when getMultiScreenWidth gives a value other
            // than -1, so single-window jumps lack MULTI_SCREEN_WIDTH.
            int multiScreenWidth = getMultiScreenWidth();
            if (multiScreenWidth != -1) {
                params.putInt(MULTI_SCREEN_WIDTH, multiScreenWidth);
            }
            Logger.info(TAG, "jumpToAddCard parameter verification succeeded");
            // 服务卡中心跳转, 上报类型与others区分开
            PushReporterData.getInstance().resetParams();
            PushReporterData.getInstance().setType(2);
            HiBoardClientManager.getInstance().invoke(actionId, params);
        } else {
            Logger.info(TAG, "jumpType: %s is unsupported!.", jumpType);
            setCardVisible(launcher, cardItemInfo, true);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden card keeps its cell and the layout does not
     * shift before the reveal. A null launcher or item, or a view that cannot be found, leaves
     * everything unchanged.
     */
    private void setCardVisible(Launcher launcher, ItemInfo itemInfo, boolean visible) {
        if (launcher == null || itemInfo == null) {
            Logger.warn(TAG, "launcher or cardItemView is null");
            return;
        }

        int visibility = visible ? View.VISIBLE : View.INVISIBLE;

        View cardItemView = getViewFromItemInfo(launcher, itemInfo);
        if (cardItemView != null) {
            cardItemView.setVisibility(visibility);
        }
    }

    /**
     * Gives a size only in multi-window mode. In portrait it returns the drag layer's measured
     * height and otherwise its measured width. Outside multi-window, or when the launcher, drag
     * layer, resources or configuration is missing, it returns -1.
     */
    private int getMultiScreenWidth() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "launcher is null");
            return -1;
        }
        if (launcher.getIsInMultiWindowMode()) {
            View dragLayer = launcher.getDragLayer();
            if (dragLayer == null) {
                return -1;
            }
            Resources resources = launcher.getResources();
            if (resources == null) {
                return -1;
            }
            Configuration configuration = resources.getConfiguration();
            if (configuration == null) {
                return -1;
            }
            return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? dragLayer.getMeasuredHeight()
                    : dragLayer.getMeasuredWidth();
        }
        return -1;
    }

    /**
     * Snaps to the page of the card's screen id, then starts the reveal SNAP_TO_SCREEN_DELAY ms
     * later on the workspace handler. The caller has already checked workspace for null.
     */
    private void jumpToCardWithAnim(Launcher launcher, Workspace workspace, ItemInfo cardItemInfo) {
        if (launcher == null || cardItemInfo == null) {
            Logger.warn(TAG, "jumpToCardWithAnim launcher or cardItemInfo is null.");
            return;
        }
        long screenId = cardItemInfo.getScreenId();
        workspace.snapToScreen(workspace.getScreenIndexById(screenId));

        workspace.getMyHandler().postDelayed(() -> startCardDisplay(launcher, cardItemInfo), SNAP_TO_SCREEN_DELAY);
    }

    /**
     * A CardstyleItemInfo gives its own host view. Any other item is found as the child at its
     * cellX/cellY in the CellLayout of its screen id. Null is returned when the launcher, item,
     * host view, workspace or layout is missing.
     */
    private View getViewFromItemInfo(Launcher launcher, ItemInfo item) {
        View view = null;
        if (launcher != null && item != null) {
            if (item instanceof CardstyleItemInfo) {
                CardstyleItemInfo cardItemInfo = (CardstyleItemInfo) item;
                if (cardItemInfo.getHostView() != null) {
                    view = ((CardstyleItemInfo) item).getHostView();
                } else {
                    Logger.warn(TAG, "view is null");
                }
            } else {
                GridPagedWorkspace workspace = launcher.getWorkspace();
                if (workspace == null) {
                    Logger.warn(TAG, "workspace is null");
                    return null;
                }
                CellLayout cellLayout = workspace.getScreenById(item.getScreenId());
                if (cellLayout != null) {
                    view = cellLayout.getChildAt(item.getCellX(), item.getCellY());
                }
            }
        } else {
            Logger.warn(TAG, "getViewFromItemInfo launcher or item is null.");
        }

        return view;
    }

    /**
     * First reveal stage: alpha 0 to 1 and scale 1.1 to 0.95 play together for CARD_ANIMATION ms.
     * Each frame forces VISIBLE, because setCardVisible left the card INVISIBLE. When it ends,
     * startCardRipple runs. When cancelled, alpha and scale go back to 1 and the card is made
     * visible, so it is not left faded or shrunk.
     */
    private void startCardDisplay(Launcher launcher, ItemInfo cardItemInfo) {
        if (cardItemInfo == null) {
            Logger.warn(TAG, "startCardDisplay cardItemInfo is null.");
            return;
        }
        View view = getViewFromItemInfo(launcher, cardItemInfo);
        if (view == null) {
            Logger.warn(TAG, "startCardDisplay view is null.");
            return;
        }
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(CARD_ANIMATION);
        alphaAnim.setInterpolator(Curves.STANDARD);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.1f, 0.95f).setDuration(CARD_ANIMATION);
        // interpolator resource id
        scaleAnim.setInterpolator(
                AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893));
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setVisibility(View.VISIBLE);
                view.setScaleX((float) animation.getAnimatedValue());
                view.setScaleY((float) animation.getAnimatedValue());
            }
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startCardRipple(launcher, cardItemInfo);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                setCardVisible(launcher, cardItemInfo, true);
            }
        });
        animationSet.playTogether(alphaAnim, scaleAnim);
        animationSet.start();
    }

    /**
     * Second reveal stage: scale grows from 0.95, where the first stage stopped, back to 1.0 over
     * CARD_ANIMATION ms. The ripple is started from onAnimationStart, so it plays together with
     * this scale. Cancellation resets scale and visibility, as in the first stage.
     */
    private void startCardRipple(Launcher launcher, ItemInfo cardItemInfo) {
        if (cardItemInfo == null) {
            Logger.warn(TAG, "startCardDisplay cardItemInfo is null.");
            return;
        }
        View view = getViewFromItemInfo(launcher, cardItemInfo);
        if (view == null) {
            Logger.warn(TAG, "startCardDisplay view is null.");
            return;
        }

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.95f, 1.0f).setDuration(CARD_ANIMATION);
        // interpolator resource id
        scaleAnim.setInterpolator(
                AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078724));
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setVisibility(View.VISIBLE);
                view.setScaleX((float) animation.getAnimatedValue());
                view.setScaleY((float) animation.getAnimatedValue());
            }
        });

        AnimatorSet animationset = new AnimatorSet();
        animationset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // run ripple anim
                RippleAnimationUtils rippleAnimationUtils = new RippleAnimationUtils(new DragEndForWidgetCard(
                        Launcher.getLauncher(), view, getDragItemSize(cardItemInfo), cardItemInfo.getScreenId()));
                rippleAnimationUtils.playRippleAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                setCardVisible(launcher, cardItemInfo, true);
            }
        });
        animationset.playSequentially(scaleAnim);
        animationset.start();
    }

    /**
     * Maps a card to a ripple size of 0, 1 or 2. Only CardstyleItemInfo with a host view can score
     * above 0. Without ServiceCardInfo, cardSize 1 gives 1, 2 or 3 gives 2, and anything else
     * gives 0. With a CardInfo, "XL" or "L" gives 2, "M" or "S" gives 1, and other sizes give 0.
     * The lock-screen item built in getCardItemInfo always gives 0.
     */
    private int getDragItemSize(ItemInfo item) {
        int tempSize = 0;
        if (item == null) {
            Logger.warn(TAG, "getDragItemSize item is null.");
            return tempSize;
        }

        if (item instanceof CardstyleItemInfo) {
            CardstyleItemInfo cardItemInfo = (CardstyleItemInfo) item;
            if (cardItemInfo.getHostView() == null) {
                Logger.warn(TAG, "view is null");
                return tempSize;
            } else if (cardItemInfo.getServiceCardInfo() == null) {
                int cardSize = cardItemInfo.getCardSize();
                switch (cardSize) {
                    case 1:
                        tempSize = 1;
                        break;
                    case 2:
                    case 3:
                        tempSize = 2;
                        break;
                    default:
                        break;
                }
                Logger.warn(TAG, "getDragItemSize serviceCardInfo is null." + cardSize);
                return tempSize;
            } else if (cardItemInfo.getServiceCardInfo().getCard() == null) {
                Logger.warn(TAG, "getDragItemSize cardInfo is null.");
                return tempSize;
            }
            CardInfo cardInfo = cardItemInfo.getServiceCardInfo().getCard();
            if (TextUtils.equals(cardInfo.getSize(), "XL")
                    || TextUtils.equals(cardInfo.getSize(), "L")) {
                tempSize = 2;
            } else if (TextUtils.equals(cardInfo.getSize(), "M")
                    || TextUtils.equals(cardInfo.getSize(), "S")) {
                tempSize = 1;
            }
        }

        return tempSize;
    }

    /**
     * Returns the int from CardUsageRecordManager.removeCardUsage under "removeCardUsageRecord"
     * for the given service and card ids.
     */
    @Override
    public Bundle removeCardUsageRecord(String serviceId, String cardId) {
        Bundle bundle = new Bundle();
        int result = CardUsageRecordManager.removeCardUsage(serviceId, cardId);
        bundle.putInt("removeCardUsageRecord", result);
        return bundle;
    }

    /**
     * Gives a pending-add item only for a card whose widget class is YOYO_STACK_CLS; every other
     * class gives null.
     */
    private PendingAddItemInfo getYoyoPendingAddItem(CardInfo cardInfo) {
        if (YOYO_STACK_CLS.equals(cardInfo.getWidgetClass())) {
            return getAddItemInfo();
        }
        return null;
    }

    /**
     * Builds a pending stack widget that spans the full column count and two rows, with the
     * minimum spans equal to the spans. Example: with 4 columns it is a fixed 4x2 item.
     */
    @NonNull
    private PendingAddItemInfo getAddItemInfo() {
        WidgetCardProviderInfo yoyoCardProviderInfo = CardstyleHolders.getSystemWidgetCardMgr()
                .getYoyoCardProviderInfo();
        PendingAddItemInfo pendingAddItemInfo = new PendingAddWidgetInfo(yoyoCardProviderInfo, null, null);
        pendingAddItemInfo.setSpanX(CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX());
        pendingAddItemInfo.setSpanY(2);
        pendingAddItemInfo.setMinSpanX(pendingAddItemInfo.getSpanX());
        pendingAddItemInfo.setMinSpanY(pendingAddItemInfo.getSpanY());
        return pendingAddItemInfo;
    }

    /**
     * Checks the widget package against the system widget white list. It reads getCard() without a
     * null check, so callers run verifyServiceCardInfo first; types 1, 4, 5 and 6 can then have a
     * package that was just written in.
     */
    private boolean isSystemWidgetCard(ServiceCardInfo serviceCardInfo) {
        String packageName = serviceCardInfo.getCard().getWidgetPackage();
        return CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(packageName);
    }

    /**
     * Validates a card and writes to it as well. It rejects a null card, a missing CardInfo, an
     * empty serviceId or serviceName, and any type other than 1 to 6. Type 6 always gets the
     * lock-screen component. Types 5, 4 and 1 get a component picked by size, and other sizes keep
     * the sent values. Type 2 needs a widget package and class, and type 3 needs a card id and a
     * deep link.
     */
    private boolean verifyServiceCardInfo(ServiceCardInfo serviceCardInfo) {
        if (serviceCardInfo == null) {
            Logger.warn(TAG, "ServiceCardInfo is null");
            return false;
        }

        CardInfo cardInfo = serviceCardInfo.getCard();
        if (cardInfo == null) {
            Logger.warn(TAG, "ServiceCardInfo.card is null");
            return false;
        }

        String serviceId = serviceCardInfo.getServiceId();
        String serviceName = serviceCardInfo.getServiceName();
        if (StringUtils.isEmpty(serviceId) || StringUtils.isEmpty(serviceName)) {
            Logger.warn(TAG, "serviceid or servicename is null");
            return false;
        }

        int cardType = cardInfo.getCardType();
        // Type 6 returns before the type list below, so any widget component sent with it is
        // always replaced.
        if (cardType == 6) {
            cardInfo.setWidgetPackage(ONE_KEY_LOCK_SCREEN_PKG);
            cardInfo.setWidgetClass(ONE_KEY_LOCK_SCREEN_CLS);
            return true;
        }
        if ((cardType != 2) && (cardType != 3)
                && (cardType != 5) && (cardType != 4)
                && (cardType != 1)) {
            Logger.warn(TAG, "ServiceCardInfo.cardType is invalid");
            return false;
        }

        if (cardType == 2) {
            if (StringUtils.isEmpty(cardInfo.getWidgetClass()) || StringUtils.isEmpty(cardInfo.getWidgetPackage())) {
                Logger.warn(TAG, "ServiceCardInfo.widgetcard componet is null");
                return false;
            }
        } else if (cardType == 5) {
            setYoyoAppPkg(cardInfo);
        } else if (cardType == 4) {
            setYoyoStackPkg(cardInfo);
        } else if (cardType == 1) {
            setCardSetPkg(cardInfo);
        } else {
            if (StringUtils.isEmpty(cardInfo.getCardId()) || StringUtils.isEmpty(cardInfo.getCardDeeplink())) {
                Logger.warn(TAG, "ServiceCardInfo.jscard cardid or deeplink is null");
                return false;
            }
        }

        return true;
    }

    /**
     * Size "S" and size "M" map to two different recommend providers in the same package; any
     * other size leaves the card's component as it was sent, and only logs.
     */
    private void setYoyoAppPkg(CardInfo cardInfo) {
        String widgetSize = cardInfo.getSize();
        if ("S".equals(widgetSize)) {
            cardInfo.setWidgetPackage("com.hihonor.assistant");
            cardInfo.setWidgetClass("com.hihonor.assistant.recommend.provider.Recommend22WidgetProvider");
        } else if ("M".equals(widgetSize)) {
            cardInfo.setWidgetPackage("com.hihonor.assistant");
            cardInfo.setWidgetClass("com.hihonor.assistant.recommend.provider.RecommendWidgetProvider");
        } else {
            Logger.info(TAG, "setYoyoAppPkg the else branch");
        }
    }

    /**
     * Only size "M" gets the stack component; other sizes keep whatever package and class arrived.
     */
    private void setYoyoStackPkg(CardInfo cardInfo) {
        String widgetSize = cardInfo.getSize();
        if ("M".equals(widgetSize)) {
            cardInfo.setWidgetPackage(YOYO_STACK_PKG);
            cardInfo.setWidgetClass(YOYO_STACK_CLS);
        }
    }

    /**
     * Only size "M" gets the launcher's card-set provider. It is the same component that
     * addCardToLauncher and isCardStackAdded check for duplicates.
     */
    private void setCardSetPkg(CardInfo cardInfo) {
        String widgetSize = cardInfo.getSize();
        if ("M".equals(widgetSize)) {
            cardInfo.setWidgetPackage("com.hihonor.android.launcher");
            cardInfo.setWidgetClass("com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider");
        }
    }

    /**
     * Dispatches by method name. The class loader is set first so that a parcelable
     * ServiceCardInfo inside extras can be read. Unknown names go to the plugin card operate, and
     * give null when no plugin is present. Branches that produce no bundle fall through to the
     * final null: startEditActivity, and queryItemInfoInLauncher or addMultiCardsToLauncher called
     * with null extras.
     */
    @Override
    public Bundle call(final String method, Bundle extras) {
        if (extras != null) {
            extras.setClassLoader(getClass().getClassLoader());
        }
        if ("addCardToLauncher".equals(method)) {
            // The value under "needSwipePageToCard" is passed in as the isFromPushService
            // argument.
            return addCardToLauncher(extras.getInt("caller"), extras.getBoolean("needSwipePageToCard"),
                    (ServiceCardInfo) extras.getParcelable("servicecardinfo"));
        } else if ("startEditActivity".equals(method)) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return null;
            }
            // With HiBoard showing, the edit request goes to it as action -555 with the extras.
            // Otherwise a blur view is added to the drag layer and the edit activity starts from
            // its callback.
            if (launcher.isHiboardShowing()) {
                HiBoardClientManager.getInstance().invoke(-555, extras);
            } else {
                CardstyleUtils.addBlurViewToDragLayer(() -> CardstyleUtils.startEditActivity(extras));
            }
        } else if ("isYoyoAdded".equals(method)) {
            // isYoyoAdded and isCardSetAdded both call isCardStackAdded, which decides by the
            // card's type and not by which name was called.
            return isCardStackAdded((ServiceCardInfo) extras.getParcelable("servicecardinfo"));
        } else if ("isCardSetAdded".equals(method)) {
            return isCardStackAdded((ServiceCardInfo) extras.getParcelable("servicecardinfo"));
        } else if ("isLockScreenAdded".equals(method)) {
            return isOneKeyLockScreenAdded((ServiceCardInfo) extras.getParcelable("servicecardinfo"));
        } else if ("defaultPageId".equals(method)) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return null;
            }
            Workspace workspace = launcher.getWorkspace();
            if (workspace == null) {
                return null;
            }
            // The default page index is turned into a screen id with RTL taken into account. The
            // plugin may then add its own values to the same bundle before it is returned.
            long defaultScreenId = workspace.getScreenIdByIndexAdaptRtl(workspace.getDefaultPageIndex());
            Bundle bundle = new Bundle();
            bundle.putLong("defaultPageId", defaultScreenId);
            PluginManager.getCardOperate()
                .ifPresent(new Consumer<IPlugin.ICardOperate>() {
                    @Override
                    public void accept(IPlugin.ICardOperate cardOperate) {
                        cardOperate.setProviderDefaultPageParams(bundle);
                    }
                });
            return bundle;
        } else if ("show_servicecenter_guide".equals(method)) {
            Bundle bundle = new Bundle();
            if (BeginnerGuide.isShowServiceCenterBeginnerGuide()) {
                BeginnerGuide.showServiceCenterGuild(SHOW_SERVICE_CENTER_FROM_FWK);
                bundle.putLong("result", SHOW_SERVICE_CENTER_GUIDE);
            } else {
                bundle.putLong("result", SHOW_SERVICE_CENTER);
            }
            return bundle;
        } else if ("getCardUsageRecord".equals(method)) {
            // Defaults are 50 records and an empty timestamp when extras is null or lacks the
            // keys.
            int maxNum = 50;
            String timestamp = "";
            if (extras != null) {
                maxNum = extras.getInt("cardUsageRecordMaxNum", 50);
                timestamp = extras.getString("minTimestamp", "");
            }
            return getCardUsageRecord(maxNum, timestamp);
        } else if ("removeCardUsageRecord".equals(method)) {
            String serviceId = "";
            String cardId = "";
            if (extras != null) {
                serviceId = extras.getString("serviceId");
                cardId = extras.getString("cardId");
            }
            return removeCardUsageRecord(serviceId, cardId);
        } else if ("get_launcher_visible_state".equals(method)) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isVisible", launcher.isHomeOnTop());
            return bundle;
        } else if ("jumpToAddCard".equals(method)) {
            return jumpToAddCard(extras);
        } else if ("queryItemInfoInLauncher".equals(method)) {
            if (extras != null) {
                int caller = extras.getInt("caller");
                // An empty or missing JSON string leaves the list null, which
                // queryItemInfoInLauncher answers with 201.
                String serviceCardInfoStr = extras.getString("serviceCardInfoStr", "");
                List<ServiceCardInfo> serviceCardInfoList = null;
                if (!TextUtils.isEmpty(serviceCardInfoStr)) {
                    serviceCardInfoList = JsonUtil.fromJsonArray(serviceCardInfoStr, ServiceCardInfo.class, true);
                }
                return queryItemInfoInLauncher(caller, serviceCardInfoList);
            }
        } else if ("addMultiCardsToLauncher".equals(method)) {
            if (extras != null) {
                // A missing caller defaults to -1, so addMultiCardsToLauncher answers it with code
                // 1. A missing locationType defaults to 1, the only type it acts on.
                int caller = extras.getInt("caller", -1);
                int locationType = extras.getInt("locationType", 1);
                String serviceCardInfoStr = extras.getString("serviceCardInfoStr", "");
                List<ServiceCardInfo> serviceCardInfoList = null;
                if (!TextUtils.isEmpty(serviceCardInfoStr)) {
                    serviceCardInfoList = JsonUtil.fromJsonArray(serviceCardInfoStr, ServiceCardInfo.class, true);
                }
                boolean needSwipePageToCard = extras.getBoolean("needSwipePageToCard", false);
                return addMultiCardsToLauncher(caller, serviceCardInfoList, locationType, needSwipePageToCard);
            }
        } else {
            // Fallback for unknown method names. A present plugin returns
            // getProviderBundleParams(method), which can itself be null.
            Optional<Bundle> optional = PluginManager.getCardOperate()
                .map(new Function<IPlugin.ICardOperate, Bundle>() {
                    @Override
                    public Bundle apply(IPlugin.ICardOperate cardOperate) {
                        return cardOperate.getProviderBundleParams(method);
                    }
                });
            if (optional.isPresent()) {
                return optional.get();
            }
            Logger.info(TAG, "call method the else branch");
            return null;
        }
        return null;
    }

    /**
     * Reports true only for a type 6 card while the lock-screen component exists on the launcher;
     * a null card, a missing CardInfo or any other type gives false.
     */
    private Bundle isOneKeyLockScreenAdded(ServiceCardInfo serviceCardInfo) {
        Bundle bundle = new Bundle();
        if (isInValidServiceCardInfo(serviceCardInfo, 6)) {
            bundle.putBoolean("result", false);
            return bundle;
        }

        boolean isItemExistInLauncher = CardUtils
                .isItemExistInLauncher(new ComponentName(ONE_KEY_LOCK_SCREEN_PKG, ONE_KEY_LOCK_SCREEN_CLS));
        bundle.putBoolean("result", isItemExistInLauncher);
        return bundle;
    }

    /**
     * For type 4, true plus card_item_id when a host weather widget is found among the model's app
     * widgets. For type 1, true when the card-set provider is placed. Every other case, including
     * a null card, gives false.
     */
    @Override
    public Bundle isCardStackAdded(ServiceCardInfo serviceCardInfo) {
        Bundle bundle = new Bundle();
        if (serviceCardInfo == null || serviceCardInfo.getCard() == null) {
            bundle.putBoolean("result", false);
            return bundle;
        }
        int cardType = serviceCardInfo.getCard().getCardType();
        if (cardType == 4) {
            String stackCardItemId = getStackCardItemId();
            Logger.info(TAG, "isCardStackAdded stackCardItemId : " + stackCardItemId);
            // getStackCardItemId gives the string "-1" when nothing matches, so its result is
            // compared with the string form of NO_ID rather than parsed.
            if (!TextUtils.isEmpty(stackCardItemId) && !stackCardItemId.equals(String.valueOf(NO_ID))) {
                bundle.putBoolean("result", true);
                bundle.putString("card_item_id", stackCardItemId);
                return bundle;
            }
        } else if (cardType == 1) {
            boolean isAddCard = CardSetUtils
                .isAlreadyAddCard(new ComponentName("com.hihonor.android.launcher",
                        "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider"));
            if (isAddCard) {
                bundle.putBoolean("result", true);
                return bundle;
            }
        }

        bundle.putBoolean("result", false);
        return bundle;
    }

    /**
     * Returns the id, as a string, of the first app widget in model order whose target component
     * CardUtils.isHostWeatherWidget accepts. Entries with no target component are skipped.
     */
    private String getStackCardItemId() {
        List<LauncherAppWidgetInfo> appWidgets = LauncherModel.getAppWidget();
        for (int i = 0; i < appWidgets.size(); i++) {
            ItemInfo info = appWidgets.get(i);
            if (info == null || info.getTargetComponent() == null) {
                continue;
            }
            Logger.info(TAG, info.getAppName() + info.getId());
            if (CardUtils.isHostWeatherWidget(info.getTargetComponent().getPackageName(),
                    info.getTargetComponent().getClassName())) {
                return String.valueOf(info.getId());
            }
        }
        return String.valueOf(NO_ID);
    }

    /**
     * Returns true, meaning unusable, when the card or its CardInfo is missing or its type differs
     * from filterType.
     */
    private boolean isInValidServiceCardInfo(ServiceCardInfo serviceCardInfo, int filterType) {
        if (serviceCardInfo == null || serviceCardInfo.getCard() == null
                || serviceCardInfo.getCard().getCardType() != filterType) {
            Logger.info(TAG, "ServiceCardInfo.cardType is inValid");
            return true;
        }
        return false;
    }

    /**
     * Reports, for each input card in input order, which workspace items already hold it. Only
     * callers 2 and 3 pass (else 1); an empty list gives 201 and more than MAX_NUMBER_CARDS gives
     * 202. Each valid card gets a key: the short component string for types 4, 5, 1 and
     * white-listed widgets, and serviceId_cardId otherwise. Every answer has resultCode 0 and a
     * list of bundles with a per-card result and its item ids.
     */
    @Override
    public Bundle queryItemInfoInLauncher(int caller, List<ServiceCardInfo> serviceCardInfoList) {
        Bundle resultBundle = new Bundle();
        if (caller != 3 && caller != 2) {
            Logger.info(TAG, "caller is error");
            resultBundle.putInt(BUNDLE_KEY_RESULT_CODE, 1);
            return resultBundle;
        }
        if (serviceCardInfoList == null || serviceCardInfoList.isEmpty()) {
            Logger.info(TAG, "serviceCardInfoList is empty");
            resultBundle.putInt(BUNDLE_KEY_RESULT_CODE, 201);
            return resultBundle;
        }
        if (serviceCardInfoList.size() > MAX_NUMBER_CARDS) {
            Logger.info(TAG, "serviceCardInfoList size is more than " + MAX_NUMBER_CARDS);
            resultBundle.putInt(BUNDLE_KEY_RESULT_CODE, 202);
            return resultBundle;
        }
        List<String> intents = new ArrayList<>();
        Map<Integer, String> cardIntentMap = new ArrayMap<>();
        List<Bundle> resultList = new ArrayList<>();
        // TreeMap keyed by input position, so the list comes out in input order. Example: with
        // three inputs where the second is invalid, positions 0 and 2 hold lookups and 1 holds
        // code 102, and the list is built in the order 0, 1, 2.
        Map<Integer, Bundle> orderResultMap = new TreeMap<>();
        int count = 0;
        for (ServiceCardInfo serviceCardInfo : serviceCardInfoList) {
            if (!verifyServiceCardInfo(serviceCardInfo)) {
                Bundle bundle = new Bundle();
                List<Long> card_item_id = new ArrayList<>();
                bundle.putInt(BUNDLE_KEY_RESULT, 102);
                bundle.putSerializable(BUNDLE_KEY_CARD_ITEM_ID, (Serializable) card_item_id);
                // count advances for invalid cards too, so later positions still match input
                // indexes.
                orderResultMap.put(count++, bundle);
                continue;
            }
            String serviceId = serviceCardInfo.getServiceId();
            CardInfo cardInfo = serviceCardInfo.getCard();
            String intent;
            if (cardInfo.getCardType() == 4
                    || cardInfo.getCardType() == 5
                    || cardInfo.getCardType() == 1 || isSystemWidgetCard(serviceCardInfo)) {
                ComponentName componentName = new ComponentName(cardInfo.getWidgetPackage(), cardInfo.getWidgetClass());
                intent = componentName.flattenToShortString();
                intents.add(intent);
            } else {
                intent = serviceId + "_" + cardInfo.getCardId();
                intents.add(intent);
            }
            cardIntentMap.put(count++, intent);
        }
        // When every input was invalid, no database query runs and the answer is only the 102
        // bundles.
        if (cardIntentMap.isEmpty() || intents.isEmpty()) {
            Logger.info(TAG, "CardIntentMap or selectArgs is empty");
            for (Map.Entry<Integer, Bundle> item : orderResultMap.entrySet()) {
                resultList.add(item.getValue());
            }
            resultBundle.putInt(BUNDLE_KEY_RESULT_CODE, 0);
            resultBundle.putSerializable(BUNDLE_KEY_SERVICE_CARD_RESULT, (Serializable) resultList);
            return resultBundle;
        }
        List<CardItemInfo> resultList1 = getCardItemInfoByDB(intents);
        if (resultList1 != null && !resultList1.isEmpty()) {
            // Rows are grouped by their stored intent. A group matches an input when its intent
            // contains the input's key anywhere, so one key can collect ids from several groups.
            Map<String, List<CardItemInfo>> resultMap = resultList1.stream()
                    .collect(Collectors.groupingBy(CardItemInfo::getIntent));
            for (Map.Entry<Integer, String> entry : cardIntentMap.entrySet()) {
                List<Long> cardIds = new ArrayList<>();
                Bundle bundle = new Bundle();
                for (Map.Entry<String, List<CardItemInfo>> itemEntry : resultMap.entrySet()) {
                    if (itemEntry.getKey().contains(entry.getValue())) {
                        for (CardItemInfo info : itemEntry.getValue()) {
                            cardIds.add(info.getCardItemId());
                        }
                    }
                }
                // 100 means at least one item id was found for this input and 101 means none; both
                // keep an id list under card_item_id, empty for 101.
                int result = cardIds.isEmpty() ? 101 : 100;
                bundle.putInt(BUNDLE_KEY_RESULT, result);
                bundle.putSerializable(BUNDLE_KEY_CARD_ITEM_ID, (Serializable) cardIds);
                orderResultMap.put(entry.getKey(), bundle);
            }
            orderResultMap.forEach((integer, bundle) -> resultList.add(bundle));
            resultBundle.putInt(BUNDLE_KEY_RESULT_CODE, 0);
            resultBundle.putSerializable(BUNDLE_KEY_SERVICE_CARD_RESULT, (Serializable) resultList);
            Logger.info(TAG, "resultBundle: " + resultBundle);
            return resultBundle;
        } else {
            Logger.info(TAG, "resultList is null or empty");
            for (Map.Entry<Integer, String> entry : cardIntentMap.entrySet()) {
                List<Long> cardIds = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putInt(BUNDLE_KEY_RESULT, 101);
                bundle.putSerializable(BUNDLE_KEY_CARD_ITEM_ID, (Serializable) cardIds);
                orderResultMap.put(entry.getKey(), bundle);
            }
            orderResultMap.forEach((integer, bundle) -> resultList.add(bundle));
            resultBundle.putInt(BUNDLE_KEY_RESULT_CODE, 0);
            resultBundle.putSerializable(BUNDLE_KEY_SERVICE_CARD_RESULT, (Serializable) resultList);
            return resultBundle;
        }
    }

    /**
     * Always answers null for this query.
     */
    @Override
    public Bundle isNeedShowGuardForClone() {
        return null;
    }

    /**
     * Reads workspace items whose intent is among the given keys, for the current launcher type,
     * through the provider's database helper on a writable database. It returns null when the
     * provider or the helper is missing, which queryItemInfoInLauncher treats the same as an empty
     * result.
     */
    public List<CardItemInfo> getCardItemInfoByDB(List<String> intents) {
        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (launcherProvider == null) {
            Logger.err(TAG, "getCardItemInfoByDB, launcherProvider is null");
            return null;
        }
        DatabaseHelper sqLiteOpenHelper = launcherProvider.getDatabaseHelper();
        if (sqLiteOpenHelper == null) {
            Logger.err(TAG, "getCardItemInfoByDB, mOpenHelper is null");
            return null;
        }
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        final int launcherType = Settings.getLauncherType();
        return sqLiteOpenHelper.queryWorkspaceItems(db, launcherType, intents);
    }
}

/*
 * Places cards on the launcher workspace, keeps the placed card items in memory, and reports each
 * outcome as a numeric code, usually inside a Bundle. Entry points that take a component, a
 * service card, a card info or a batch of cards do their work on the main looper. When called from
 * another thread they post the work to the main looper and block until it finishes. Items are
 * placed in one of four ways: as a card view added to the grid, a card stack widget, a card set
 * widget, or a 1x1 one-key-lock shortcut. Successful view placements go to mHostWidgetInfos and
 * the database through finishAddStableCard. During a multi-card add, mAddSuccessItemInfos collects
 * the successful items for the final jump.
 */
package com.hihonor.android.launcher.cardstyle.stablecard;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddShortcutInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.CardPositionFinder;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.extinf.ServiceCenterInf;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.AppCardAnimatorHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.android.launcher.widget.WidgetKey;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.AppInfoData;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class StableCardMgr implements IStableCardMgr {
    private static final String BUNDLE_CARD_ID = "cardId";

    private static final String JUMP_TYPE_LAUNCHER = "0";

    private static final String KEY_JUMP_TYPE = "jumpType";

    private static final String RESULT_CODE = "resultCode";

    private static final String SERVICE_CARD_RESULT = "serviceCardResult";

    private static final String TAG = "StableCardMgr";

    /**
     * Widened to long where it is compared with screen ids and card item ids, so a screen id of -1
     * counts as not yet assigned.
     */
    private static final int NO_ID = -1; //代表没有id

    /**
     * Always bound to the main looper, whatever looper the constructor receives; every inner add
     * routine runs on it.
     */
    private final Handler mUiHandler;

    /**
     * Runs on the looper passed to the constructor and only receives posted runnables: the service
     * center update after a service card add and the top-activity query in onStop.
     */
    private final Handler mOffloadHandler;

    /**
     * Cards currently placed by this manager. Copy-on-write lets reApplyUi and onStop iterate
     * while other threads add or remove entries; iterators see a snapshot.
     */
    private final List<CardstyleItemInfo> mHostWidgetInfos = new CopyOnWriteArrayList<>();

    /**
     * Filled by the per-card helpers during one addCardsFromYoYo run. jumpLauncher reads its first
     * element, and the list is cleared at the end of every run that reaches placement.
     */
    private List<CardstyleItemInfo> mAddSuccessItemInfos = new CopyOnWriteArrayList<>();

    /**
     * Only written and read through setIsPinClick and getIsPinClick.
     */
    private boolean mIsPinClick;

    private static final String BUNDLE_KEY_RESULT = "result";

    private static final String BUNDLE_WIDGET_ID = "widget_id";

    private static final String BUNDLE_CARD_ITEM_ID = "card_item_id";

    private static final int PARAMETER = 5;

    /**
     * Span width used for card stack and card set widgets on tablets, in place of the grid's
     * column count.
     */
    private static final int SPAN_X_3 = 3;

    /**
     * Screen id stamped onto cards from the assistant package in innerAddCardToScreen. It stays 0
     * until setYoYoCardLongPressSourceScreen is called.
     */
    private long mYoYoCardLongPressSourceScreen;

    /**
     * Messages sent to the offload handler without a callback get only the default Handler
     * handling.
     */
    public StableCardMgr(Looper looper) {
        this.mUiHandler = new Handler(Looper.getMainLooper());
        this.mOffloadHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    /**
     * addItems to internalStoreage
     *
     * @param itemInfo itemInfo
     */
    @Override
    public void addItemInfoMemory(CardstyleItemInfo itemInfo) {
        // Removing first means that adding the same item twice, as judged by equals, leaves a
        // single entry, both here and in the JS card manager.
        removeItemInfoMemory(itemInfo);
        Logger.info(TAG, "addItemInfoMemory itemInfo:" + CardItemInfoUtils.getPrintString(itemInfo));
        this.mHostWidgetInfos.add(itemInfo);
        // Items of type 13 are mirrored into the JS card manager; removeItemInfoMemory mirrors the
        // removal, so the two lists stay in step.
        if (itemInfo.getItemType() == 13) {
            CardstyleHolders.getJsCardMgr().addItemInfoMemory(itemInfo);
        }
    }

    /**
     * removeItems from internalStoreage
     *
     * @param itemInfo itemInfo
     */
    @Override
    public void removeItemInfoMemory(CardstyleItemInfo itemInfo) {
        // Removing an item that is not in the list changes nothing.
        this.mHostWidgetInfos.remove(itemInfo);
        if (itemInfo.getItemType() == 13) {
            CardstyleHolders.getJsCardMgr().removeItemInfoMemory(itemInfo);
        }
    }

    /**
     * Return codes: 0 added; 2 null item or card stack or card set not placed; 3 no free grid cell; 4 no
     * workspace or the view could not be attached; 5 card stack placed but no plugin or host
     * widget info to take the id from.
     */
    @Override
    public int addCardToScreen(CardstyleItemInfo itemInfo, CardCell cell) {
        if (itemInfo == null) {
            return 2;
        }

        Launcher launcher = Launcher.getLauncher();
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return 4;
        }

        // The page shown before placement, kept so the later code can tell whether placement moved
        // the view to another page.
        int oldCurrentScreenIndex = workspace.getCurrentPage();
        // Uses the cell's grid cell if it has one, otherwise searches for a vacant area. Either
        // way the item's screen, cellX, cellY and container are overwritten. The CardCell itself
        // must not be null.
        GridCell gridCell = rebuildGridCell(itemInfo, cell.getGridCell());
        if (gridCell == null) {
            return 3;
        }

        // Strips this extra from the card's intent before the card is placed and written to the
        // database.
        if (itemInfo.intent != null) {
            itemInfo.intent.removeExtra("value_string_item_info_component");
        }

        ComponentName providerName = itemInfo.providerName;
        if (providerName != null) {
            String packageName = providerName.getPackageName();
            String className = providerName.getClassName();
            // A weather host widget is not added as its own view. A card stack widget is put in
            // its cell instead, and the item takes the id and appWidgetId of the plugin's host
            // widget, so the wrappers report those values. finishAddStableCard is not called on
            // this path.
            if (CardUtils.isHostWeatherWidget(packageName, className)) {
                if (handleReplaceCardStack(itemInfo, gridCell)) {
                    CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
                    if (cardStackPlugin != null) {
                        IAppWidgetInfo hostWidgetInfo = cardStackPlugin.getHostWidgetInfo();
                        if (hostWidgetInfo != null) {
                            itemInfo.setId(hostWidgetInfo.getId());
                            itemInfo.appWidgetId = hostWidgetInfo.getAppWidgetId();
                            return 0;
                        }
                    }
                    return 5;
                }
                return 2;
            } else if (CardSetUtils.isCardSetWidget(packageName, className)) {
                if (!handleReplaceCardSet(itemInfo, gridCell)) {
                    return 2;
                }
                long screenId = itemInfo.getScreenId();
                if (screenId != NO_ID && !RightSecondCardReporterData.isRightSecondCard(itemInfo.getSecondCardTag())) {
                    workspace.snapToScreen(workspace.getScreenIndexById(screenId));
                }
                return 0;
            }
        }

        // Attaches the host view to the workspace; the database write waits until this has
        // succeeded.
        boolean added = addInScreen(itemInfo);
        // When the caller code is 5, the current page is left as it is.
        if (cell.getCaller() != 5) {
            // Switches to the page of the screen the card landed on, corrected by LayoutUtil for
            // the layout in use.
            int newScreenId = workspace.getScreenIndexById(itemInfo.getScreenId());
            workspace.setCurrentScreen(LayoutUtil.getCorrectPage(newScreenId));
            if (added && oldCurrentScreenIndex != workspace.getCurrentPage()) {
                newScreenId = workspace.getCurrentPage();
                //双列布局添加在第二页时使第一页也显示出来
                if (LayoutUtil.isTwoColumnLayout() && ((newScreenId % 2) != 0) && !Launcher.getLauncher().isInEditMode()) {
                    newScreenId -= 1;
                    workspace.snapToScreen(newScreenId);
                }
                // The final snap is skipped only when the cell asks to swipe to the card and the
                // caller code is 2.
                if (added && oldCurrentScreenIndex != newScreenId
                        && (!cell.getIsNeedSwipePageToCard() || cell.getCaller() != 2)) {
                    workspace.snapToScreen(newScreenId);
                }
            }
        }

        // A failed attach returns 4 even though the current page may already have been switched
        // above.
        if (!added) {
            return 4;
        } else {
            finishAddStableCard(itemInfo);
        }
        return 0;
    }

    /**
     * Writes service and card rows only when the item carries both a ServiceCardInfo and a
     * CardInfoExt. The service card title refresh runs for every service card item, even one
     * without the extension.
     */
    private void updateDataBaseFromPreviewCard(CardstyleItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
        if (serviceCardInfo != null) {
            CardInfoExt infoExt = itemInfo.getCardInfoExt();
            if (infoExt != null) {
                AppInfoData appInfoData = infoExt.getAppInfoData();
                CardDataBaseHelper.getInstance().insertServiceAndCardToDb(serviceCardInfo, appInfoData);
            }
            CardUtils.updateServiceCardTitle();
        }
    }

    /**
     * add card to screen with animation
     *
     * @param itemInfo itemInfo
     * @param source source
     * @param cardGridCell cardGridCell
     */
    @Override
    public void addCardToScreenWithAnim(final CardstyleItemInfo itemInfo, View source, GridCell cardGridCell) {
        // With no cell available, the card is not added. An AppCardRootView source removes itself
        // and its swipe card data is dropped. Any other source instead dismisses the swipe card
        // view.
        GridCell gridCell = rebuildGridCell(itemInfo, cardGridCell);
        if (gridCell == null) {
            if (source instanceof AppCardRootView) {
                AppCardAnimatorHelper.removeSelf(source);
                CardstyleHolders.getSwipeCardMgr().removeSwipeCardData(itemInfo);
            } else {
                CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, true);
            }
            Logger.err(TAG, "addCardToScreenWithAnim cardGridCell is null");
            return;
        }

        // The service center guide is shown before the animation starts.
        if (BeginnerGuide.isShowServiceCenterBeginnerGuide()) {
            BeginnerGuide.showServiceCenterGuild(0);
        }

        // Runs after the add animation. The display type is reset, and the card then goes through
        // the full addCardToScreen path with a CardCell that wraps item.getGridCell(). The title
        // color and the lifecycle callback follow only on result 0.
        AppCardAnimatorHelper.addToScreenAnim(itemInfo, source, item -> {
            itemInfo.getHostView().setDisplayType(0);
            if (addCardToScreen(item, new CardCell(item.getGridCell())) == 0) {
                itemInfo.getHostView().setCardViewTitleColor();
                CardstyleHolders.getLifecycleObserver().onShowWidgetInfo(item);
            }
        });
    }

    @Override
    public void addCardToScreenWithAnim(ComponentName componentName, View source, GridCell cardGridCell) {
        // The component is turned into a card item with type 11 before the shared animated add.
        CardstyleItemInfo itemInfo = CardstyleHolders.getCardStyleMgr()
                .createCardItemInfo(componentName, 11);
        addCardToScreenWithAnim(itemInfo, source, cardGridCell);
    }

    @Override
    public void addCardToScreenWithAnim(ServiceCardInfo serviceInfo, View source, GridCell cardGridCell) {
        // The service card is turned into a card item before the shared animated add.
        CardstyleItemInfo itemInfo = CardstyleHolders.getCardStyleMgr()
                .createCardItemInfo(serviceInfo, true);
        addCardToScreenWithAnim(itemInfo, source, cardGridCell);
    }

    /**
     * 多卡添加到桌面
     *
     * @param serviceCardResult 每张卡片的添加结果，按位置保存
     * @param positionInfo 卡片与其在结果中位置的对应关系
     * @param isShowJump 添加成功后是否跳转
     * @return 添加结果
     */
    @Override
    public Bundle addMultiCardsToLauncher(Map<Integer, Bundle> serviceCardResult,
            Map<CardstyleItemInfo, Integer> positionInfo, boolean isShowJump) {
        // Already on the main thread, the work runs inline. Posting it and then blocking the main
        // thread on its own queue would never finish.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return addCardsFromYoYo(serviceCardResult, positionInfo, isShowJump);
        }

        // The future signals that the posted work has ended, and the AtomicReference carries its
        // Bundle back to the waiting thread.
        CompletableFuture<Void> finished = new CompletableFuture<>();
        final AtomicReference<Bundle> result = new AtomicReference<>(new Bundle());
        this.mUiHandler.post(() -> {
            result.set(addCardsFromYoYo(serviceCardResult, positionInfo, isShowJump));
            finished.complete(null);
        });
        try {
            finished.get();
        } catch (Exception e) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt(RESULT_CODE, 2);
            result.set(errorBundle);
        }
        return result.get();
    }

    private Bundle addCardsFromYoYo(Map<Integer, Bundle> serviceCardResult,
            Map<CardstyleItemInfo, Integer> positionInfo, boolean isShowJump) {
        Bundle bundle = new Bundle();
        // An empty or null position map returns code 4, together with whatever per-card bundles
        // the caller already put in serviceCardResult, ordered by position.
        if (positionInfo == null || positionInfo.size() < 1) {
            bundle.putInt(RESULT_CODE, 4);
            bundle.putParcelableArrayList(SERVICE_CARD_RESULT, sortMaps(serviceCardResult));
            return bundle;
        }
        List<ItemInfo> itemInfos = getCardStyleItemInfoFromMap(positionInfo);
        // There are two checks: first whether all cards can fit, then finding concrete vacant
        // areas, adding a screen if needed. If either check fails, every card gets per-card code 3
        // with widget id -1 and the overall code 3.
        boolean allCardCanAdd = CardPositionFinder.isAllCardCanAddToCellLayout(itemInfos);

        // 无法添加
        if (!allCardCanAdd) {
            bundle.putInt(RESULT_CODE, 3);
            for (CardstyleItemInfo info : positionInfo.keySet()) {
                Integer postionId = positionInfo.get(info);
                Bundle addBundle = CardUtils.getAddCardBundle(3, -1,
                        "");
                serviceCardResult.put(postionId, addBundle);
            }
            bundle.putParcelableArrayList(SERVICE_CARD_RESULT, sortMaps(serviceCardResult));
            return bundle;
        }
        boolean isFindGridCell = CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(itemInfos, null);
        // 无法添加
        if (!isFindGridCell) {
            bundle.putInt(RESULT_CODE, 3);
            for (CardstyleItemInfo info : positionInfo.keySet()) {
                Integer postionId = positionInfo.get(info);
                Bundle addBundle = CardUtils.getAddCardBundle(3, -1,
                        "");
                serviceCardResult.put(postionId, addBundle);
            }
            bundle.putParcelableArrayList(SERVICE_CARD_RESULT, sortMaps(serviceCardResult));
            return bundle;
        }

        boolean isSuccess = false;
        // Each card goes to one path: a card with ServiceCardInfo goes to the JS path, a weather
        // host widget to the card stack path, and any other card to the plain view path. isSuccess
        // ends up holding the outcome of the last card processed.
        for (CardstyleItemInfo info : positionInfo.keySet()) {
            if (info.getServiceCardInfo() != null) {
                boolean tempIsSuccess = addJsCard(info, serviceCardResult, positionInfo);
                isSuccess = tempIsSuccess;
            } else if (CardUtils.isHostWeatherWidget(info.providerName)) {
                boolean tempIsSuccess = addCardStack(info, serviceCardResult, positionInfo);
                isSuccess = tempIsSuccess;
            } else {
                isSuccess = addCardYoyo(info, serviceCardResult, positionInfo);
            }
        }
        // The overall code is 0 once placement has been tried; success or failure of each card
        // lives only in the per-card bundles, ordered by position.
        bundle.putInt(RESULT_CODE, 0);
        bundle.putParcelableArrayList(SERVICE_CARD_RESULT, sortMaps(serviceCardResult));
        Logger.info(TAG, "final result : " + bundle.toString());
        // The jump happens only when it was asked for and the last card succeeded; otherwise the
        // success list is emptied here. jumpLauncher empties it as well.
        if (isShowJump && isSuccess) {
            //跳转到已添加的卡片
            jumpLauncher();
        } else {
            //清理已经添加成功列表数据
            mAddSuccessItemInfos.clear();
        }
        return bundle;
    }

    private boolean addCardYoyo(CardstyleItemInfo info, Map<Integer, Bundle> serviceCardResult,
            Map<CardstyleItemInfo, Integer> positionInfo) {
        // When the special recover check passes for this package, the card is not placed at all
        // and gets per-card code 13.
        boolean isSuccess = false;
        if (CardRecoverManager.getInstance().canPkgRecoverForSpecial("com.dorbebex.yoyoappsug")) {
            Bundle addBundle = CardUtils.getAddCardBundle(13, -1, "");
            serviceCardResult.put(positionInfo.get(info), addBundle);
            return isSuccess;
        }
        // A failed attach removes the item from the card style manager, so it does not linger, and
        // reports code 3. On success the card is persisted and its appWidgetId and item id are
        // reported.
        boolean valid = addInScreen(info);
        if (!valid) {
            CardstyleHolders.getCardStyleMgr().removeCardItemInfo(info);
            Bundle addBundle = CardUtils.getAddCardBundle(3, -1,
                    "");
            serviceCardResult.put(positionInfo.get(info), addBundle);
        } else {
            finishAddStableCard(info);
            mAddSuccessItemInfos.add(info);
            Bundle addBundle = CardUtils.getAddCardBundle(0, info.appWidgetId,
                    String.valueOf(info.getId()));
            serviceCardResult.put(positionInfo.get(info), addBundle);
            isSuccess = true;
        }
        return isSuccess;
    }

    private boolean addCardStack(CardstyleItemInfo info, Map<Integer, Bundle> serviceCardResult,
            Map<CardstyleItemInfo, Integer> positionInfo) {
        boolean isSuccess = false;
        // The same special recover check as addCardYoyo, keyed on a different package, skips the
        // card with code 13.
        if (CardRecoverManager.getInstance().canPkgRecoverForSpecial("com.dorbebex.yoyocards")) {
            Bundle addBundle = CardUtils.getAddCardBundle(13, -1, "");
            serviceCardResult.put(positionInfo.get(info), addBundle);
            return isSuccess;
        }
        // Uses the grid cell already stored on the item by the vacant-area search.
        boolean valid = handleReplaceCardStack(info, info.getGridCell());
        if (valid) {
            CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
            // The card stack's id comes from the plugin, or is -1 when no plugin is loaded.
            info.setId(null != cardStackPlugin ? cardStackPlugin.getId() : -1L);
            mAddSuccessItemInfos.add(info);
            Bundle addBundle = CardUtils.getAddCardBundle(0, info.appWidgetId,
                    String.valueOf(info.getId()));
            serviceCardResult.put(positionInfo.get(info), addBundle);
            isSuccess = true;
        } else {
            CardstyleHolders.getCardStyleMgr().removeCardItemInfo(info);
            Bundle addBundle = CardUtils.getAddCardBundle(3,
                    -1, "");
            serviceCardResult.put(positionInfo.get(info), addBundle);
        }
        return isSuccess;
    }

    private boolean addJsCard(CardstyleItemInfo info, Map<Integer, Bundle> serviceCardResult,
            Map<CardstyleItemInfo, Integer> positionInfo) {
        boolean isSuccess = false;
        ServiceCardInfo cardInfo = info.getServiceCardInfo();
        // Only service cards of card type 3 are handled here. Other types return false and leave
        // serviceCardResult untouched.
        if (cardInfo != null && cardInfo.getCard() != null
                && cardInfo.getCard().getCardType() == 3) {
            // Short-circuit order: the view is attached only after the database insert succeeds.
            // If either step fails, the item is removed and code 3 is reported.
            if (CardDataBaseHelper.getInstance().insertServiceAndCardToDb(cardInfo, null) && addInScreen(info)) {
                finishAddStableCard(info);
                mAddSuccessItemInfos.add(info);
                Bundle addBundle = CardUtils.getAddCardBundle(0, info.appWidgetId,
                        String.valueOf(info.getId()));
                serviceCardResult.put(positionInfo.get(info), addBundle);
                isSuccess = true;
            } else {
                Bundle addBundle = CardUtils.getAddCardBundle(3,
                        -1, "");
                serviceCardResult.put(positionInfo.get(info), addBundle);
                CardstyleHolders.getCardStyleMgr().removeCardItemInfo(info);
            }
        }
        return isSuccess;
    }

    private List<ItemInfo> getCardStyleItemInfoFromMap(Map<CardstyleItemInfo, Integer> itemInfos) {
        // Copies the keys into a list of ItemInfo for the position finder; their order follows the
        // map's iteration order.
        List<ItemInfo> list = new ArrayList();
        Collection<CardstyleItemInfo> values = itemInfos.keySet();
        list.addAll(values);
        return list;
    }

    /**
     * Orders the bundles by their integer key, ascending. Example: keys 2, 0, 1 give the bundles
     * for 0, 1, 2, so each result sits at the index the caller assigned.
     */
    private ArrayList<Bundle> sortMaps(Map<Integer, Bundle> maps) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        List<Map.Entry<Integer, Bundle>> entryList = new ArrayList<Map.Entry<Integer, Bundle>>(maps.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<Integer, Bundle>>() {
            @Override
            public int compare(Map.Entry<Integer, Bundle> me1, Map.Entry<Integer, Bundle> me2) {
                return me1.getKey().compareTo(me2.getKey());
            }
        });
        for (Map.Entry<Integer, Bundle> mapping : entryList) {
            bundles.add(mapping.getValue());
        }
        return bundles;
    }

    /**
     * Does nothing when no card succeeded. Otherwise it asks the provider to jump, with jump type
     * "0" and the id of the first successful card, then empties the list.
     */
    private void jumpLauncher() {
        Logger.info(TAG, " jumpLauncher mAddSuccessItemInfos : " + mAddSuccessItemInfos);
        if (mAddSuccessItemInfos == null || mAddSuccessItemInfos.size() < 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_JUMP_TYPE, JUMP_TYPE_LAUNCHER);
        bundle.putString(BUNDLE_CARD_ID, String.valueOf(mAddSuccessItemInfos.get(0).getId()));
        CardstyleHolders.getProviderInf().jumpToAddCard(bundle);
        mAddSuccessItemInfos.clear();
    }

    /**
     * add card to screen by component name
     */
    @Override
    public Bundle addCardToScreen(ComponentName componentName, CardCell cardcell) {
        // The same post-and-wait scheme as addMultiCardsToLauncher. On failure it reports result 5
        // and widget id -1, with no card item id.
        if (Thread.currentThread() == mUiHandler.getLooper().getThread()) {
            return innerAddCardToScreen(componentName, cardcell);
        }

        final AtomicReference<Bundle> result = new AtomicReference<>(new Bundle());
        CompletableFuture<Void> finished = new CompletableFuture<>();
        this.mUiHandler.post(() -> {
            result.set(innerAddCardToScreen(componentName, cardcell));
            finished.complete(null);
        });
        try {
            finished.get();
        } catch (Exception e) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt(BUNDLE_KEY_RESULT, 5);
            errorBundle.putInt(BUNDLE_WIDGET_ID, NO_ID);
            result.set(errorBundle);
        }
        return result.get();
    }

    @Override
    public Bundle addCardToScreen(ServiceCardInfo serviceCardInfo, CardCell cell) {
        // The wait-failure result here is 6, which sets it apart from the component-name variant.
        if (Thread.currentThread() == mUiHandler.getLooper().getThread()) {
            return innerAddCardToScreen(serviceCardInfo, cell);
        }
        CompletableFuture<Void> finished = new CompletableFuture<>();
        final AtomicReference<Bundle> result = new AtomicReference<>(new Bundle());
        mUiHandler.post(() -> {
            result.set(innerAddCardToScreen(serviceCardInfo, cell));
            finished.complete(null);
        });
        try {
            finished.get();
        } catch (Exception e) {
            Logger.err(TAG, "wait addServiceCardToScreen timeout");
            Bundle errorBundle = new Bundle();
            errorBundle.putInt(BUNDLE_KEY_RESULT, 6);
            errorBundle.putInt(BUNDLE_WIDGET_ID, NO_ID);
            result.set(errorBundle);
        }
        return result.get();
    }

    @Override
    public Bundle addOneKeyLockScreenToScreen(CardInfo cardInfo) {
        // The same post-and-wait scheme, again with 6 as the wait-failure result.
        if (Thread.currentThread() == mUiHandler.getLooper().getThread()) {
            return innerAddOneKeyLockScreenToScreen(cardInfo);
        }
        CompletableFuture<Void> finished = new CompletableFuture<>();
        final AtomicReference<Bundle> result = new AtomicReference<>(new Bundle());
        mUiHandler.post(() -> {
            result.set(innerAddOneKeyLockScreenToScreen(cardInfo));
            finished.complete(null);
        });
        try {
            finished.get();
        } catch (Exception e) {
            Logger.err(TAG, "wait addServiceCardToScreen timeout");
            Bundle errorBundle = new Bundle();
            errorBundle.putInt(BUNDLE_KEY_RESULT, 6);
            errorBundle.putInt(BUNDLE_WIDGET_ID, NO_ID);
            result.set(errorBundle);
        }
        return result.get();
    }

    private Bundle innerAddOneKeyLockScreenToScreen(CardInfo cardInfo) {
        Bundle bundle = new Bundle();
        // Result 4 is the default, so a wrong card type, a missing launcher, no matching activity
        // or a failed add all report 4. Only a missing vacant cell reports 3.
        bundle.putInt(BUNDLE_KEY_RESULT, 4);
        if (cardInfo == null || cardInfo.getCardType() != 6) {
            return bundle;
        }

        Map<WidgetKey, List<Object>> widgetkeys = WidgetCustomizeManager.getInstance().getClassifiedWidgets();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "Add One_Key_Lock_Screen To Screen failed. launcher is null");
            return bundle;
        }

        // The classified widget list is refreshed once if it is empty; if it is still empty, no
        // activity is found and 4 is returned.
        if (widgetkeys == null || widgetkeys.isEmpty()) {
            //数据为空时重新获取
            WidgetCustomizeManager.getInstance().doUpdatePackages(launcher);
            widgetkeys = WidgetCustomizeManager.getInstance().getClassifiedWidgets();
        }
        ResolveInfo resolveInfo = getOneKeyLockScreenResolveInfo(widgetkeys);
        if (resolveInfo == null) {
            return bundle;
        }

        //获取空位
        PendingAddShortcutInfo pendingAddShortcutInfo = getOneKeyLockScreenPendingAddShortcutInfo(resolveInfo);
        // Searches for a vacant 1x1 area; passing false is the same flag findGridCell uses.
        Optional<GridCell> grid = CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(pendingAddShortcutInfo, false);
        if (!grid.isPresent()) {
            bundle.putInt(BUNDLE_KEY_RESULT, 3);
            return bundle;
        }

        //放到空位
        GridCell cell = grid.get();
        cell.setContainer(-100L);
        ShortcutInfo shortcutInfo = getOneKeyLockScreenShortcutInfo(pendingAddShortcutInfo);
        // A shortcut that cannot be built counts as not added, so the result stays 4.
        boolean isAdded = shortcutInfo != null && launcher.addShortcutToScreen(
                cell.getScreenId(), cell.getCellX(), cell.getCellY(), shortcutInfo, -100L);
        if (isAdded) {
            // The card item id written to the Bundle comes from CardstyleUtils, based on the cell
            // where the shortcut was placed.
            String cardItemId = CardstyleUtils.setOneKeyLockScreenCardItemId(cell);
            bundle.putString(BUNDLE_CARD_ITEM_ID, cardItemId);
            bundle.putInt(BUNDLE_KEY_RESULT, 0);
        }
        return bundle;
    }

    @NonNull
    private PendingAddShortcutInfo getOneKeyLockScreenPendingAddShortcutInfo(ResolveInfo resolveInfo) {
        // Builds the pending item from the matched activity, with item type 1 and the container
        // value that is also given to the grid cell.
        PendingAddShortcutInfo shortcutInfo = new PendingAddShortcutInfo(resolveInfo.activityInfo);
        shortcutInfo.setSpanX(1).setSpanY(1); //一键锁屏固定大小为1x1
        shortcutInfo.mItemType = 1;
        shortcutInfo.componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        shortcutInfo.setContainer(-100L);
        return shortcutInfo;
    }

    @Nullable
    private ShortcutInfo getOneKeyLockScreenShortcutInfo(PendingAddShortcutInfo shortcutInfo) {
        // The launch intent carries the pending item's user and an extra that skips the launch
        // animation. Resolving it through LauncherAppsCompat confirms that the activity exists for
        // that user and supplies its label. Null is returned if the application instance or the
        // activity is missing.
        Intent launchIntent = new Intent();
        launchIntent.setComponent(shortcutInfo.componentName);
        launchIntent.putExtra(Intent.EXTRA_USER, shortcutInfo.mUser.getUser());
        launchIntent.putExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION", true);
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null) {
            Logger.warn(TAG, "LauncherApplication is null.");
            return null;
        }
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(launcherApplication);
        LauncherActivityInfoCompat info = launcherApps.resolveActivity(launchIntent, shortcutInfo.mUser);
        if (info == null) {
            Logger.warn(TAG, "LauncherActivityInfoCompat is null.");
            return null;
        }
        ShortcutInfo target = new ShortcutInfo();
        target.intent = launchIntent;
        target.setItemType(1);
        target.setTitle(info.getLabel());
        target.componentName = shortcutInfo.componentName;
        return target;
    }

    @Nullable
    private ResolveInfo getOneKeyLockScreenResolveInfo(Map<WidgetKey, List<Object>> widgetkeys) {
        // Only entries whose key has the "com.android.systemui" package are searched, and the
        // first matching activity wins.
        ResolveInfo resolveInfo = null;
        for (Map.Entry<WidgetKey, List<Object>> entry : widgetkeys.entrySet()) {
            WidgetKey key = entry.getKey();
            List<Object> widgets = entry.getValue();
            if (key == null
                    || !"com.android.systemui".equals(key.getPackageName())) {
                continue;
            }
            resolveInfo = getOneKeyLockScreenWidget(widgets);
            if (resolveInfo != null) {
                break;
            }
        }
        return resolveInfo;
    }

    /**
     * 获取一键锁屏的ResolveInfo对象
     *
     * @param widgets 所有的widget
     * @return 一键锁屏ResolveInfo对象
     */
    private ResolveInfo getOneKeyLockScreenWidget(List<Object> widgets) {
        // Only ResolveInfoUserCompat entries with an activity whose name matches exactly are
        // accepted; entries with no resolve info or activity are skipped.
        if (widgets == null || widgets.isEmpty()) {
            return null;
        }

        for (Object widget : widgets) {
            if (widget instanceof ResolveInfoUserCompat) {
                ResolveInfo resolveInfo = ((ResolveInfoUserCompat) widget).info;
                if (resolveInfo == null) continue;
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo == null) continue;
                if ("com.hihonor.keyguard.onekeylock.shortcut.ApproachActivity".equals(activityInfo.name)) {
                    return resolveInfo;
                }
            }
        }
        return null;
    }

    private Bundle innerAddCardToScreen(ComponentName componentName, CardCell cardcell) {
        CardstyleItemInfo cardItemInfo = CardstyleHolders.getCardStyleMgr()
                .createCardItemInfo(componentName, 11);

        //为小艺推荐ID卡设置sourceScreenId
        boolean isYoYoRecommendCard = cardItemInfo != null
                && Objects.equals(componentName.getPackageName(), "com.hihonor.assistant");
        if (isYoYoRecommendCard) {
            cardItemInfo.setScreenId(mYoYoCardLongPressSourceScreen);
            cardItemInfo.setYoYoRecommendCard(true);
        }

        Bundle bundle = new Bundle();
        // Result 5 with ids of -1 is reported when no card item could be created from the
        // component.
        int resultCode = 5;
        int widgetId = NO_ID;
        long cardItemId = NO_ID;
        if (cardItemInfo != null) {
            resultCode = addCardToScreen(cardItemInfo, cardcell);
            widgetId = cardItemInfo.appWidgetId;
            cardItemId = cardItemInfo.getId();
        }
        bundle.putInt(BUNDLE_WIDGET_ID, widgetId);
        bundle.putInt(BUNDLE_KEY_RESULT, resultCode);
        bundle.putString(BUNDLE_CARD_ITEM_ID, String.valueOf(cardItemId));
        Logger.info(TAG, "appWidgetId : " + widgetId);
        return bundle;
    }

    private Bundle innerAddCardToScreen(ServiceCardInfo serviceCardInfo, CardCell cell) {
        CardstyleItemInfo cardItemInfo = CardstyleHolders.getCardStyleMgr()
                .createCardItemInfo(serviceCardInfo, true);
        Bundle bundle = new Bundle();
        // Result 5 with ids of -1 is reported when no card item could be created from the service
        // card info.
        int resultCode = 5;
        int widgetId = NO_ID;
        long cardItemId = NO_ID;
        if (cardItemInfo != null) {
            resultCode = addCardToScreen(cardItemInfo, cell);
            widgetId = cardItemInfo.appWidgetId;
            cardItemId = cardItemInfo.getId();
        }
        bundle.putInt(BUNDLE_WIDGET_ID, widgetId);
        bundle.putInt(BUNDLE_KEY_RESULT, resultCode);
        bundle.putString(BUNDLE_CARD_ITEM_ID, String.valueOf(cardItemId));
        // The report is sent whatever the result code, even when no card item was created.
        CardReporterData.getInstance().reportAddStableCard(cardItemInfo,
                2, 1, true,
                0);
        // Only a successful add updates the service center, on the offload handler.
        if (resultCode == 0) {
            ServiceCenterInf.addOrRemoveServiceCard(mOffloadHandler, serviceCardInfo, true);
        }
        return bundle;
    }

    private boolean addInScreen(CardstyleItemInfo itemInfo) {
        // Requires a non-null grid cell and host view. The view's display type and state are
        // reset, it is bound to the cell, and the workspace is laid out again only when the add
        // succeeds.
        GridCell gridCell = itemInfo.getGridCell();
        AppCardRootView cardRootView = itemInfo.getHostView();
        cardRootView.setDisplayType(0);
        cardRootView.reset();
        gridCell.setCell(cardRootView);
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace.addInScreen(cardRootView, gridCell)) {
            workspace.requestLayout();
            return true;
        }
        return false;
    }

    private void finishAddStableCard(CardstyleItemInfo itemInfo) {
        LauncherApplication context = LauncherApplication.getActiveInstance();
        // Order matters: memory first, then the database, then plugin and view setup, and the
        // lifecycle callback last, once the item is fully set up.
        addItemInfoMemory(itemInfo);
//      update or insert SwipeCard and PreviewCard to DateBase
        if (itemInfo.getItemType() == 12) {
            CardstyleHolders.getSwipeCardMgr().removeSwipeCardData(itemInfo);
            itemInfo.setItemType(11);
            itemInfo.setContainer(-100L);
            ModelWriter.updateItemInDatabase(context, itemInfo);
        } else {
            CardstyleHolders.getCardPreviewViewMgr().removeCardItemData(itemInfo);
            itemInfo.setContainer(-100L);
            ModelWriter.addItemToDatabase(context, itemInfo, itemInfo.getGridCell(), false);
            updateDataBaseFromPreviewCard(itemInfo);
        }
        handleNoRealPreviewViewContent(itemInfo);
        CardstyleHolders.getLifecycleObserver().onShowWidgetInfo(itemInfo);
    }

    /**
     * add or handle replace cardstack
     *
     * @param itemInfo itemInfo
     * @param gridCell gridCell
     * @return whether the card stack was added to the desktop
     */
    private boolean handleReplaceCardStack(CardstyleItemInfo itemInfo, GridCell gridCell) {
        // Returns false on any missing dependency or when a card stack is already present, in
        // which case a toast is shown. On success the pending widget is handed to the workspace at
        // the cell's origin, on the cell's screen.
        if (itemInfo == null || gridCell == null) {
            Logger.err(TAG, "handleReplaceCardStack, itemInfo or gridCell is null");
            return false;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "handleReplaceCardStack, launcher is null");
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "handleReplaceCardStack, workspace is null");
            return false;
        }
        WidgetCardProviderInfo yoyoCardProviderInfo = CardstyleHolders.getSystemWidgetCardMgr()
                .getYoyoCardProviderInfo();
        if (yoyoCardProviderInfo == null) {
            Logger.err(TAG, "handleReplaceCardStack, yoyoCardProviderInfo is null");
            return false;
        }
        PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(yoyoCardProviderInfo, null, null);
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        // Width is the full column count, or 3 on tablets, with a height of 2. Example: a 4-column
        // phone grid gives 4x2, and a tablet gives 3x2.
        int spanX = cellNumCalculator.getCellNumX();
        spanX = RoPropConstant.IS_TABLET ? SPAN_X_3 : spanX;
        pendingInfo.setSpanX(spanX);
        pendingInfo.setSpanY(2);
        pendingInfo.setCellX(gridCell.getCellX());
        pendingInfo.setCellY(gridCell.getCellY());
        // The minimum spans are set from the cell position values, exactly as in
        // handleReplaceCardSet.
        pendingInfo.setMinSpanX(gridCell.getCellX());
        pendingInfo.setMinSpanY(gridCell.getCellY());
        if (CardUtils.isAlreadyAddCard(pendingInfo)) {
            LauncherApplication.showToast(2131821307, Toast.LENGTH_SHORT);
            return false;
        }
        // The item's screen id is always taken from the cell before the pending widget is added.
        itemInfo.setScreenId(gridCell.getScreenId());
        int[] cellPos = new int[] {gridCell.getCellX(), gridCell.getCellY()};
        workspace.addPendingAddItemInfoToDesktop(pendingInfo, itemInfo.getContainer(), itemInfo.getScreenId(),
                cellPos);
        return true;
    }

    private boolean handleReplaceCardSet(CardstyleItemInfo itemInfo, GridCell gridCell) {
        if (itemInfo == null) {
            return false;
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace == null) {
            return false;
        }

        // Without a card set provider, nothing is placed and false is returned.
        if (!WisdomCardSetManager.instance().getCardSetProviderInfo().isPresent()) {
            return false;
        }
        WidgetCardProviderInfo cardSetProviderInfo =
                WisdomCardSetManager.instance().getCardSetProviderInfo().get();
        PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(cardSetProviderInfo, null, null);
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(Launcher.getLauncher());
        int spanX = cellNumCalculator.getCellNumX();
        spanX = RoPropConstant.IS_TABLET ? SPAN_X_3 : spanX;
        pendingInfo.setSpanX(spanX);
        pendingInfo.setSpanY(2);
        pendingInfo.setCellX(gridCell.getCellX());
        pendingInfo.setCellY(gridCell.getCellY());
        pendingInfo.setMinSpanX(gridCell.getCellX());
        pendingInfo.setMinSpanY(gridCell.getCellY());
        if (CardSetUtils.isAlreadyAddCard(pendingInfo)) {
            LauncherApplication.showToast(2131821307, Toast.LENGTH_SHORT);
            return false;
        }
        String secondTag = itemInfo.getSecondCardTag();
        // Example: with an empty tag and screen id -1, the screen of the current page is used. A
        // right second card, or an item that already has a screen id, keeps its screen id
        // unchanged.
        if ((TextUtils.isEmpty(secondTag) || !RightSecondCardReporterData.isRightSecondCard(secondTag))
                && itemInfo.getScreenId() == NO_ID) {
            itemInfo.setScreenId(workspace.getScreenIdByIndex(workspace.getCurrentPage()));
        }
        int[] cellPos = new int[] {gridCell.getCellX(), gridCell.getCellY()};
        workspace.addPendingAddItemInfoToDesktop(pendingInfo, itemInfo.getContainer(), itemInfo.getScreenId(),
                cellPos);
        return true;
    }

    private void handleNoRealPreviewViewContent(CardstyleItemInfo itemInfo) {
        // The plugin's card init runs only when a card operate plugin is present. The widget is
        // registered with YOYOCardManager either way.
        PluginManager.getCardOperate().ifPresent(new Consumer<IPlugin.ICardOperate>() {
            @Override
            public void accept(IPlugin.ICardOperate iCardOperate) {
                iCardOperate.initCard(itemInfo, itemInfo.appWidgetId, true, false, true);
            }
        });
        YOYOCardManager.getInstance().registerWidget(itemInfo.appWidgetId, itemInfo);

        AppCardRootView cardRootView = itemInfo.getHostView();
        if (cardRootView == null) {
            return;
        }
        Object obj = cardRootView.getTag(R.id.host_card_type_unknown);
        // A host view tagged as an unknown card type gets a new card view built from the item. The
        // tag is cleared first, so the swap happens once.
        if (obj instanceof String && "true".equals(obj)) {
            cardRootView.setTag(R.id.host_card_type_unknown, null);
            AppCardRootView newCardRootView = CardstyleMgr.createCardRootView(itemInfo);
            cardRootView.replaceCardView(newCardRootView.getCardView());
        }
    }

    /**
     * A supplied cell wins; otherwise a vacant area is searched for, and null means no place was
     * found.
     */
    private GridCell rebuildGridCell(CardstyleItemInfo itemInfo, GridCell gridCell) {
        GridCell cell = gridCell;
        if (cell == null) {
            Optional<GridCell> gridCellOptional = findGridCell(itemInfo);
            if (!gridCellOptional.isPresent()) {
                return null;
            }
            cell = gridCellOptional.get();
        }
        itemInfo.setScreenId(cell.getScreenId())
                .setCellX(cell.getCellX())
                .setCellY(cell.getCellY())
                .setContainer(-100L);
        return cell;
    }

    private Optional<GridCell> findGridCell(CardstyleItemInfo itemInfo) {
        // A span of zero or less yields an empty result, so the search never runs.
        if (itemInfo.getSpanX() <= 0 || itemInfo.getSpanY() <= 0) {
            Logger.err(TAG, "findGridCell spanX/spanY <=0 item=" + itemInfo);
            return Optional.empty();
        }
        return CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(itemInfo, false);
    }

    @Override
    public List<CardstyleItemInfo> getHostWidgetInfos() {
        // Returns the live list, not a copy. Callers that iterate it see a snapshot, but any
        // change they make alters this manager's state.
        return mHostWidgetInfos;
    }

    /**
     * onApplyUI
     *
     * @param force forceLayout
     */
    @Override
    public void reApplyUi(boolean force) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // The unlock state is read once and passed to every host view; items without a view are
        // skipped.
        boolean isUserUnLock = TranslateLauncherDatabases.isCurrentUserUnlock(launcher);
        Logger.info(TAG, "reApplyUi isUserUnLock=" + isUserUnLock);
        for (CardstyleItemInfo itemInfo : mHostWidgetInfos) {
            if (itemInfo.getHostView() != null) {
                itemInfo.getHostView().reApplyUi(force, isUserUnLock);
            }
        }
    }

    @Override
    public void clear() {
        // Empties only this list; the JS card manager keeps its own entries.
        mHostWidgetInfos.clear();
    }

    @Override
    public void onStop() {
        // Releases the card extension and the preview image of every held item. Null items and
        // items without service card data are skipped.
        Iterator<CardstyleItemInfo> iterator = this.mHostWidgetInfos.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            CardstyleItemInfo info = iterator.next();
            if (info == null) {
                continue;
            }
            info.setCardInfoExt(null);
            ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
            if (serviceCardInfo == null) {
                continue;
            }
            CardInfo cardInfo = serviceCardInfo.getCard();
            if (cardInfo == null) {
                continue;
            }
            cardInfo.setPreviewImage(null);
        }
        // Only when the exit animation manager reports a JS card or a pending clear is the top
        // activity looked up on the offload handler. Its package is then either cleared or
        // recorded, with false as the flag.
        if (ExitAppAnimationMananger.getInstance().isJsCard() || ExitAppAnimationMananger.getInstance()
                .needClearCardOnHiboardShowing()) {
            mOffloadHandler.post(() -> {
                Bundle bundle = ActivityManagerEx.getTopActivity();
                if (null == bundle) {
                    Logger.info(TAG, "can not get current top activity!");
                    return;
                }
                ActivityInfo activityInfo = bundle.getParcelable("activityInfo");
                if (null == activityInfo || null == activityInfo.applicationInfo) {
                    return;
                }
                String topPackage = activityInfo.applicationInfo.packageName;
                if (ExitAppAnimationMananger.getInstance().needClearCardOnHiboardShowing()) {
                    ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg(topPackage);
                } else {
                    ExitAppAnimationMananger.getInstance().setCardPkgNameIfNeeded(topPackage, false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Marks the card package as changed in the exit animation manager on every resume.
        ExitAppAnimationMananger.getInstance().setCardPkgChanged();
    }

    @Override
    public void tryRefreshCardSize() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Refreshes only when home is not on top. The refresh runs reApplyUi(false) on the main
        // executor through the manager registered in CardstyleHolders.
        if (!launcher.isHomeOnTop()) {
            Executors.MAIN_EXECUTOR.execute(() -> CardstyleHolders.getStableCardMgr().reApplyUi(false));
        }
    }

    public boolean getIsPinClick() {
        return mIsPinClick;
    }

    /**
     * 设置pin点击标志
     */
    public void setIsPinClick(Boolean isClickedPin) {
        // The argument is unboxed, so a null Boolean throws NullPointerException.
        mIsPinClick = isClickedPin;
    }

    /**
     * The stored screen id is read later by innerAddCardToScreen for assistant-package cards.
     */
    public void setYoYoCardLongPressSourceScreen(long screenId) {
        this.mYoYoCardLongPressSourceScreen = screenId;
    }
}

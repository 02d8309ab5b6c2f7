/*
 * Creates, fills, removes and maintains launcher card items of two kinds: JS cards (item type 13,
 * handled by the JS card manager) and app-widget cards (item types 11 and 12, each backed by an
 * allocated appWidgetId). Items are built from a ServiceCardInfo or from a ComponentName and can
 * be given an AppCardRootView. Its inner view is the JS card's own view, a preview placeholder
 * chosen by size, a plugin view or a widget host view. Removal first releases resources for the
 * item's type, then deletes a service's database rows once no stable card still refers to that
 * service. Sibling managers are reached through CardstyleHolders, and the offload handler runs on
 * the looper passed to the constructor.
 */
package com.hihonor.android.launcher.cardstyle;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.extinf.ServiceCenterInf;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.Optional;
import java.util.function.Function;

import org.brivirel.card.api.Card;
import org.jetbrains.annotations.Nullable;

public class CardstyleMgr implements ICardstyleMgr {
    private static final String TAG = "CardstyleMgr";

    // 存储在卡片itemInfo的tag中，表示首次加载的卡片是否需要加载placeHolder（占位图）
    public static final String JS_CARD_SHOW_PLACE_HOLDER_TAG =
            "js_card_show_place_holder_tag";

    /**
     * Bound to the looper given at construction; CardstyleHolders passes its shared card-style
     * thread. processServiceCardDb hands this handler to ServiceCenterInf when a service loses its
     * last card.
     */
    private final Handler mOffloadHandler;

    /**
     * Set by startLockRotation even on its early return, so endLockRotation still unlocks
     * afterwards; it is cleared on unlock, so repeated end calls do nothing.
     */
    private boolean mIsRotationLocked = false;

    public CardstyleMgr(Looper looper) {
        mOffloadHandler = new Handler(looper);
    }

    @Override
    public void startLockRotation() {
        mIsRotationLocked = true;
        // In split mode the flag is already set, but no orientation is forced.
        if (LayoutUtil.isSplitMode()) { // 小窗模式下不强制设置横竖屏方向
            return;
        }
        // Only tablets, and fold devices whose display behaves like a pad, get their current
        // orientation forced; on other devices this method only sets the flag.
        if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad()) {
            BaseActivity launcher = Launcher.getLauncher();
            if (launcher != null) {
                launcher.setRequestedOrientationForce(
                        DisplayRotationListener.getCurrentActivityInfoOrientation());
            }
        }
    }

    @Override
    public void endLockRotation() {
        if (mIsRotationLocked) {
            mIsRotationLocked = false;
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null) {
                launcher.unlockScreenOrientation("cardstyle");
            }
        }
    }

    /**
     * 创建卡片根视图，并添加根据卡片管理类型创建的卡片视图。
     */
    public static AppCardRootView createCardRootView(CardstyleItemInfo itemInfo) {
        // The root view is returned even when no inner view could be made; that case is only
        // logged and leaves the root empty.
        AppCardRootView appCardRootView = new AppCardRootView(
                Launcher.getLauncher(), itemInfo);
        View innerView = createCardInnerView(itemInfo);
        if (innerView != null) {
            appCardRootView.addCardView(innerView);
        } else {
            Logger.err(TAG, "createCardRootView createCardInnerView null "
                    + "itemInfo " + itemInfo);
        }
        return appCardRootView;
    }

    /**
     * 根据卡片管理类型，返回创建的卡片视图。
     */
    public static View createCardInnerView(CardstyleItemInfo itemInfo) {
        // 组件类型
        if (itemInfo.getItemType() == 13) {
            // 创建JS卡片数据
            CardstyleHolders.getJsCardMgr().createCard(itemInfo);
            // createCard runs before the view lookup, which reads the item's JS card instance;
            // when there is none, a size-based preview is returned instead.
            return  getJsViewOrPreLoadView(itemInfo);
        }
        // For every item type other than 13, a widget host view is built from the original
        // provider info of the item's appWidgetId, even when a plugin view below is used in its
        // place.
        AppWidgetHostView stableWidgetView =
                WidgetUtils.creatWidgetView(itemInfo,
                        WidgetUtils.getOriginProviderInfo(itemInfo.appWidgetId));
        // getCardOperate() yields an Optional; when no card-operate plugin is present, or the
        // plugin returns null for this item, pluginView stays null and the widget view is
        // returned.
        AbsRecommendHostView pluginView = PluginManager.getCardOperate()
                .map(new Function<IPlugin.ICardOperate, AbsRecommendHostView>() {
                    @Override
                    public AbsRecommendHostView apply(IPlugin.ICardOperate operate) {
                        return operate.getCardView(itemInfo.getHostView(), itemInfo);
                    }
                })
                .orElse(null);
        if (pluginView != null) {
            return pluginView;
        }
        // widget类型
        return stableWidgetView;
    }

    /** 显示js卡的view或预览图。 */
    private static View getJsViewOrPreLoadView(CardstyleItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.info(TAG, "getJsViewOrPreLoadView itemInfo is null ");
            return null;
        }
        Card card = itemInfo.getJsCardInstance();
        if (card == null) {
            Logger.info(TAG, "getJsViewOrPreLoadView card is null ");
            // With no card instance the placeholder flag is cleared and a preview is shown; that
            // preview is null when the card size is unrecognised or no launcher exists.
            itemInfo.setTag(JS_CARD_SHOW_PLACE_HOLDER_TAG, false);
            return getPreLoadView(itemInfo);
        }
        View view = card.getView();
        if (view != null) {
            // Example: if the view carries the preload mark and the item flag is false, a fresh
            // preview is returned; if the flag is true, the JS view itself is returned. Either way
            // the flag ends up false.
            boolean needJsPlaceHolder =
                    itemInfo.getTag(JS_CARD_SHOW_PLACE_HOLDER_TAG);
            boolean didPreLoad = isLoadPlaceHoler(view);
            // The mark is read once and then removed, so only the first call after the view was
            // marked can pick the preview; later calls return the view.
            view.setTag(2131296430, null);
            Logger.info(TAG, "getJsViewOrPreLoadView isLoadPreView : "
                    + didPreLoad + ", needJsPlaceHolder : "
                    + needJsPlaceHolder);
            // 置标志为false，JS有视图后，不再显示上行占位图
            itemInfo.setTag(JS_CARD_SHOW_PLACE_HOLDER_TAG, false);
            if (didPreLoad && !needJsPlaceHolder) {
                // 视图仍处于预加载状态且无需JS占位图时，返回预览图
                return getPreLoadView(itemInfo);
            }
        }
        // A card that exists but has no view yields null, and the item flag is left as it was.
        return view;
    }

    // 读取视图上的预加载标记
    private static boolean isLoadPlaceHoler(View view) {
        // Only a Boolean true counts; a missing tag, or a tag of any other type, reads as false.
        Object tag = view.getTag(2131296430);
        return ((tag instanceof Boolean) && (boolean)tag);
    }

    /**
     * 根据卡片尺寸加载预览图
     */
    private static View getPreLoadView(CardstyleItemInfo itemInfo) {
        Logger.info(TAG, "getPreLoadView");
        if (itemInfo == null) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        LayoutInflater inflat = LayoutInflater.from(launcher);
        View preView = null;
        ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
        if (serviceCardInfo != null) {
            CardInfo cardInfo = serviceCardInfo.getCard();
            if (cardInfo != null) {
                // Sizes "XS", "S", "M" and "L" each inflate their own layout with no parent; any
                // other size, or missing service or card info, leaves preView null.
                switch (cardInfo.getSize()) {
                    case "XS":
                        preView =
                                inflat.inflate(2131493297, null);
                        break;
                    case "S":
                        preView =
                                inflat.inflate(2131493295, null);
                        break;
                    case "M":
                        preView = inflat.inflate(2131493293, null);
                        break;
                    case "L":
                        preView = inflat.inflate(2131493291, null);
                        break;
                    default:
                        break;
                }
            }
        }
        if (preView != null) {
            // Marks the inflated preview with a Boolean true tag under its own key.
            preView.setTag(2131296431, Boolean.TRUE);
        }
        return preView;
    }

    /**
     * spanY 0 to 3 inflate the same four layouts as sizes XS to L in the item-based overload; any
     * other value, negative ones included, falls back to a fifth layout. A view is therefore
     * returned whenever a launcher exists.
     */
    @Nullable
    public static View getPreLoadView(int spanY) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "getPreLoadView is null");
            return null;
        }
        LayoutInflater inflat = LayoutInflater.from(launcher);
        View preView;
        switch (spanY) {
            case 0:
                preView =
                        inflat.inflate(2131493297, null);
                break;
            case 1:
                preView =
                        inflat.inflate(2131493295, null);
                break;
            case 2:
                preView = inflat.inflate(2131493293, null);
                break;
            case 3:
                preView = inflat.inflate(2131493291, null);
                break;
            default:
                preView = inflat.inflate(2131493294, null);
                break;
        }
        if (preView != null) {
            preView.setTag(2131296431, Boolean.TRUE);
        }
        return preView;
    }

    @Override
    @Nullable
    public CardstyleItemInfo createCardItemInfo(ServiceCardInfo serviceCardInfo,
            boolean needCreateView) {
        // Passes createPlaceHolder as false, so JS items built through this overload start with
        // the placeholder flag off.
        return createCardItemInfo(serviceCardInfo, needCreateView, false);
    }

    @Override
    @Nullable
    public CardstyleItemInfo createCardItemInfo(ServiceCardInfo serviceCardInfo,
            boolean needCreateView, boolean createPlaceHolder) {
        // 记录卡片创建初始时间timestamp
        long timeStamp = SystemClock.uptimeMillis();
        // Set only by the card-type branches below; card types not listed there leave it null.
        CardstyleItemInfo cardstyleItemInfo = null;
        CardInfo cardInfo = serviceCardInfo.getCard();
        int cardType = cardInfo.getCardType();
        // Card types 1, 2 and 5 become widget items of item type 11; type 3 becomes a JS item; any
        // other type returns null once the cost has been logged.
        if (cardType == 2
                || cardType == 5
                || cardType == 1) {
            if (cardType == 1) {
                // Type 1 is pointed at the launcher's own CardSetBiggerAppWidgetProvider in the
                // launcher's package, and the changed CardInfo is stored back before the widget
                // item is built from it.
                cardInfo.setWidgetClass("com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider");
                cardInfo.setWidgetPackage("com.hihonor.android.launcher");
                serviceCardInfo.setCard(cardInfo);
            }
            Optional<CardstyleItemInfo> cardstyleItemInfoOpt =
                    CardItemInfoUtils.createWidgetCard(serviceCardInfo,
                    11);
            // An empty Optional leaves the result null, so callers must handle null for widget
            // card types as well.
            if (cardstyleItemInfoOpt.isPresent()) {
                cardstyleItemInfo = cardstyleItemInfoOpt.get();
                if (needCreateView) {
                    cardstyleItemInfo.setHostView(createCardRootView(cardstyleItemInfo));
                }
            }
        } else if (cardType == 3) {
            // 构造CardstyleItemInfo
            cardstyleItemInfo = new CardstyleItemInfo(new ComponentName("", ""));
            // JS items carry no widget component; item type 13 is what sends later view creation
            // and removal to the JS card manager.
            cardstyleItemInfo.setServiceCardInfo(serviceCardInfo);
            cardstyleItemInfo.setItemType(13);
            CardItemInfoUtils.setCardItemSpanInfo(cardstyleItemInfo);
            // The flag must be written before createCardRootView runs, because
            // getJsViewOrPreLoadView reads it there. That method then sets it back to false,
            // either when no card exists yet or once the card has a view.
            cardstyleItemInfo.setTag(JS_CARD_SHOW_PLACE_HOLDER_TAG, createPlaceHolder);
            // 需要创建占位图或实际视图，提前构造视图
            if (needCreateView) {
                AppCardRootView appCardRootView = createCardRootView(cardstyleItemInfo);
                cardstyleItemInfo.setHostView(appCardRootView);
            }
        }
        // The cost is elapsed uptime in milliseconds: an entry time of 1000 and an exit time of
        // 1012 log cost=12.
        Logger.info(TAG, String.format("createItem %s cost=%s",
                serviceCardInfo, SystemClock.uptimeMillis() - timeStamp));
        return cardstyleItemInfo;
    }

    /**
     * @param componentName 组件信息
     */
    @Override
    public CardstyleItemInfo createCardItemInfo(ComponentName componentName,
            int itemType, boolean needCreateView) {
        // Only item types 11 and 12 are accepted; any other type is logged and yields null, and a
        // failed widget allocation also yields null.
        if (itemType != 11
                && itemType != 12) {
            Logger.warn(TAG,
                    "createCardItemInfo only support stable_widget ,"
                            + "swipe_card and preview_card");
            return null;
        }
        return createWidgetCardItem(componentName, itemType, needCreateView).orElse(null);
    }

    @Override
    public CardstyleItemInfo createCardItemInfo(ComponentName componentName,
            int itemType) {
        return createCardItemInfo(componentName, itemType, true);
    }

    private static Optional<CardstyleItemInfo> createWidgetCardItem(ComponentName componentName,
            int itemType, boolean needCreateView) {
        // 申请WidgetId
        Optional<Integer> widgetIdOptional = WidgetUtils.allocateWidget(componentName);
        // A new widget id is allocated on every call; the missing-provider branch below deletes it
        // again so the id is not kept.
        if (!widgetIdOptional.isPresent()) {
            Logger.info(TAG, "widgetIdOptional is present");
            return Optional.empty();
        }
        int appWidgetId = widgetIdOptional.get();
        WidgetCardProviderInfo cardProviderInfo =
                CardstyleHolders.getSystemWidgetCardMgr()
                        .getWidgetCardProvider(appWidgetId);
        // When the id has no provider and the component is the weather placeholder, the store's
        // Yoyo provider info is used if it has one.
        if (cardProviderInfo == null &&
                WidgetUtils.isWeatherPlaceHolder(componentName)) {
            if (CardstyleHolders.getSystemWidgetCardMgr().getYoyoCardProviderInfo() != null) {
                cardProviderInfo = CardstyleHolders.getSystemWidgetCardMgr().getYoyoCardProviderInfo();
            }
        }
        if (cardProviderInfo == null) {
            // Releases the id allocated above before failing.
            WidgetUtils.deleteAppWidgetId(appWidgetId);
            Logger.info(TAG, "widgetCardProvider is null" + appWidgetId);
            return Optional.empty();
        }
        CardstyleItemInfo createWidgetCardItem = new CardstyleItemInfo(componentName);
        createWidgetCardItem.setItemType(itemType);
        createWidgetCardItem.setWidgetCardProviderInfo(cardProviderInfo);
        // Item type 12 gets container -10106 and item type 11 gets -100.
        if (itemType == 12) {
            createWidgetCardItem.setContainer(-10106L);
        } else {
            createWidgetCardItem.setContainer(-100L);
        }
        CardItemInfoUtils.setCardItemSpanInfo(createWidgetCardItem);
        // The item's intent carries the component, and appWidgetId is set before fillWidgetLabel
        // runs.
        createWidgetCardItem.intent = new Intent();
        createWidgetCardItem.intent.setComponent(componentName);
        createWidgetCardItem.appWidgetId = appWidgetId;
        CardItemInfoUtils.fillWidgetLabel(createWidgetCardItem);
        // Only type 11 can get a root view here; type 12 items are returned without one whatever
        // needCreateView says.
        if (itemType == 11
                && needCreateView) {
            createWidgetCardItem.setHostView(createCardRootView(createWidgetCardItem));
        }
        return Optional.of(createWidgetCardItem);
    }

    @Override
    public void removeCardItemInfo(CardstyleItemInfo currentCardItemInfo) {
        // Memory and resources for the item are released first. The service check that follows
        // scans the stable card manager's host list for any other card with the same service id.
        removeCardItemInfoNoOperateServiceDb(currentCardItemInfo);
        processServiceCardDb(currentCardItemInfo);
    }

    private void processServiceCardDb(CardstyleItemInfo currentCardItemInfo) {
        if (currentCardItemInfo == null) {
            return;
        }
        ServiceCardInfo cardInfo =
                currentCardItemInfo.getServiceCardInfo();
        if (cardInfo == null) {
            return;
        }
        String serverId = cardInfo.getServiceId();
        // Example: removing the last card of service "A" leaves no host item with service id "A",
        // so that service's rows and cards are deleted and the service center is told through the
        // offload handler with false. If another "A" card remains, nothing is deleted.
        if (isCurServiceAllCardRemoved(serverId)) {
            Logger.info(TAG, "isCurServiceAllCardRemoved:" + serverId);
            CardDataBaseHelper.getInstance().deleteServiceAndCards(serverId);
            ServiceCenterInf.addOrRemoveServiceCard(mOffloadHandler, cardInfo, false);
        }
    }

    @Override
    public void removeCardItemInfoNoOperateServiceDb(CardstyleItemInfo currentCardItemInfo) {
        if (currentCardItemInfo == null) {
            Logger.warn(TAG, "currentCardItemInfo is null");
            return;
        }

        Logger.info(TAG, "remove cardInfo"
                + CardItemInfoUtils.getPrintString(currentCardItemInfo));
        // Item type 13 destroys the JS card, then drops it from stable-card memory. Type 11 drops
        // it from memory and deletes its widget id; type 12 removes its swipe data and deletes its
        // widget id. Any other type is only logged.
        if (currentCardItemInfo.mItemType
                == 13) {
            // 释放卡片资源
            CardstyleHolders.getJsCardMgr().destroyCard(currentCardItemInfo);
            // 删除内存数据
            CardstyleHolders.getStableCardMgr().removeItemInfoMemory(currentCardItemInfo);
        } else if (currentCardItemInfo.mItemType
                == 11) {
            CardstyleHolders.getStableCardMgr().removeItemInfoMemory(currentCardItemInfo);
            WidgetUtils.deleteAppWidgetId(currentCardItemInfo.appWidgetId);
        } else if (currentCardItemInfo.mItemType
                == 12) {
            CardstyleHolders.getSwipeCardMgr().removeSwipeCardData(currentCardItemInfo);
            WidgetUtils.deleteAppWidgetId(currentCardItemInfo.appWidgetId);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // The two checks are independent; levels other than these two do nothing.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            CardstyleHolders.getCardPreviewViewMgr().onTrimMemory();
        }
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            WisdomCardSetManager.instance().onTrimMemory();
        }
    }

    private boolean isCurServiceAllCardRemoved(String serviceId) {
        // A null service id answers false, so no database rows are deleted for items that have
        // none.
        if (serviceId == null) {
            return false;
        }
        // Items without service info are skipped, and an empty host list answers true.
        for (CardstyleItemInfo cardstyleItemInfo : CardstyleHolders.getStableCardMgr().getHostWidgetInfos()) {
            ServiceCardInfo cardInfo =
                    cardstyleItemInfo.getServiceCardInfo();
            if (cardInfo == null) {
                continue;
            }
            if (serviceId.equals(cardInfo.getServiceId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean fillCardstyleItemData(CardstyleItemInfo cardstyleItemInfo) {
        // An item that already holds service info or widget provider info counts as filled and
        // returns true without any lookup.
        if (cardstyleItemInfo.getServiceCardInfo() == null &&
                cardstyleItemInfo.getWidgetCardProviderInfo() == null) {
            TraceController.traceBegin("fillCardstyleItemData");
            // traceBegin is matched by a traceEnd on each return path below.
            BaseBundle extras = cardstyleItemInfo.getIntent().getExtras();
            String serviceCardId = null;
            if (extras != null) {
                serviceCardId = extras.getString("service_card_id");
            }
            int itemType = cardstyleItemInfo.getItemType();
            // A missing service_card_id, including when the intent has no extras, marks a plain
            // widget item, which is looked up by appWidgetId.
            if (StringUtils.isEmpty(serviceCardId)) {
                Logger.info(TAG, "load widgetcard:" + cardstyleItemInfo.getId());
                WidgetCardProviderInfo widgetCardProvider =
                        CardstyleHolders.getSystemWidgetCardMgr().getWidgetCardProvider(
                                cardstyleItemInfo.appWidgetId);
                if (widgetCardProvider != null) {
                    cardstyleItemInfo.setWidgetCardProviderInfo(widgetCardProvider);
                    CardItemInfoUtils.fillWidgetLabel(cardstyleItemInfo);
                    // Widget items are registered with the swipe manager for type 12 or the stable
                    // manager for type 11. Any other type falls through to false, although its
                    // provider info and label remain set.
                    if (itemType == 12) {
                        CardstyleHolders.getSwipeCardMgr().addAppWidget(cardstyleItemInfo);
                        TraceController.traceEnd();
                        return true;
                    } else if (itemType == 11) {
                        CardstyleHolders.getStableCardMgr().addItemInfoMemory(cardstyleItemInfo);
                        TraceController.traceEnd();
                        return true;
                    } else {
                        Logger.err(TAG, "itemType error");
                    }
                } else {
                    Logger.err(TAG, "widgetCardProvider is null");
                }
            } else {
                // The id is split on "_": "svc_card" gives service "svc" and card "card", "a_b_c"
                // uses only "a" and "b", and "abc" has a single part, so it fails.
                String[] split = serviceCardId.split("_");
                if (split.length > 1) {
                    String serviceId = split[0];
                    String cardId = split[1];
                    ServiceCardInfo cardInfo =
                            CardstyleHolders.getServiceInfoStore().getServiceCardInfo(serviceId, cardId);
                    if (cardInfo != null) {
                        cardstyleItemInfo.setServiceCardInfo(cardInfo);
                        // Service items are added to the stable card manager whatever their item
                        // type.
                        CardstyleHolders.getStableCardMgr().addItemInfoMemory(cardstyleItemInfo);
                        TraceController.traceEnd();
                        return true;
                    }
                }
                Logger.warn(TAG, String.format("invalid service_card_id %s of %s", serviceCardId,
                        cardstyleItemInfo.getId()));
            }
            TraceController.traceEnd();
            return false;
        }
        return true;
    }

    @Override
    public void updateAllStableCardBackground(int blurType) {
        // Launcher type 5 skips the update entirely.
        if (Settings.getLauncherType() == 5) {
            return;
        }
        updateStableCardBackground(blurType);
    }

    private void updateStableCardBackground(int blurType) {
        CardstyleHolders.getStableCardMgr().getHostWidgetInfos().forEach(itemInfo -> {
            AppCardRootView appCardRootView = itemInfo.getHostView();
            if (appCardRootView != null) {
                AppCardRoundView appCardRoundView = appCardRootView.getAppCardRoundView();
                if (appCardRoundView != null) {
                    // blurType 0 rebuilds each background from its item, and any other value is
                    // passed on as the blur type; items lacking a root view or round view are
                    // skipped.
                    if (blurType == 0) {
                        appCardRoundView.updateBackground(itemInfo);
                    } else {
                        appCardRoundView.setBlurBackgroundType(blurType);
                    }
                }
            }
        });
    }

    @Override
    public Handler getOffloadHandler() {
        return mOffloadHandler;
    }
}

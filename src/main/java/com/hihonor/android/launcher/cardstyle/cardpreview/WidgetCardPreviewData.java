/*
 * Holds the data behind a card preview for one app or one service, and lets the preview UI pick a
 * card and add it to the desktop or make it the default. One of the two constructors seeds a
 * package name or service id, and initAppInfo rebuilds mAppInfo with a label and icon. loadData
 * then fetches the card list through the shared preview-card fetcher, or reuses an existing list.
 * On a result of 0 it queues a message on the main looper, which asks the shared preview-view
 * manager to build views. Each built view is reported to mPreviewViewListener by its index in the
 * card list; cleanup detaches the manager listener and drops the queued message.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExtUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.jscard.JsCardUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.cardstyle.utils.IconUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.AppInfoData;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceExtraInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Widgetcard数据实现类
 *
 */
public class WidgetCardPreviewData implements IPreviewData {
    private static final String TAG = "WidgetCardPreviewData";

    /**
     * Only message the handler reacts to; afterLoadData queues it and cleanup removes it.
     */
    private static final int MSG_LOAD_PREVIEW_VIEWS = 1;

    /**
     * Delay handed to the handler helper before preview views are built, counted from a load
     * result of 0.
     */
    private static final int PREVIEW_VIEW_LOAD_DELAY = 400;

    /**
     * Rebuilt by initAppInfo from each constructor and from setAppInfo, so its card list starts
     * out null and loadData has to fill it.
     */
    protected AppInfoExt mAppInfo;

    /**
     * Card the preview was opened on; cards in a fetched list that equal it take over its existing
     * item info.
     */
    protected CardInfoExt mCurrentCard;

    /**
     * Exactly one of mServiceId and mAppPkg is set by the constructors; when both end up set
     * through the setters, loadData fetches by package.
     */
    private String mServiceId;

    private String mAppPkg;

    /**
     * Position in the filled card list of the card equal to mCurrentCard; stays 0 when no card
     * matches.
     */
    private int mInitIndex = 0;

    /**
     * Holds -1 until a fetch callback arrives, then that callback's result; getDragTarget and
     * clickAdd2Screen fall back to mCurrentCard while it is not 0 and no list exists.
     */
    private int mCurrentLoadResult = -1;

    /**
     * Its component is read only for the contacts package, to choose the title and icon from the
     * exact activity.
     */
    private Intent mIntent = new Intent();

    private CardPreviewViewListener mPreviewViewListener;

    /**
     * Bound to the main looper, so startLoadPreviewViews always runs on the UI thread whatever
     * thread the fetch callback used.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_LOAD_PREVIEW_VIEWS) {
                startLoadPreviewViews();
            }
        }
    };

    /**
     * Set only by the item constructor; null for previews built from an AppInfoExt.
     */
    private CardstyleItemInfo mFromCardItem;

    /**
     * 初始化构造
     *
     * @param appInfo appInfo
     */
    public WidgetCardPreviewData(AppInfoExt appInfo) {
        super();
        // setAppInfo keeps the service id or package and the intent, then calls initAppInfo, which
        // replaces mAppInfo with a new object.
        setAppInfo(appInfo);
    }

    /**
     * 根据卡片项初始化，Intent中可携带组件名
     *
     * @param item item
     */
    public WidgetCardPreviewData(CardstyleItemInfo item) {
        super();
        // A service card is identified by its service id, while any other card is identified by
        // the package of its widget provider.
        boolean isServiceCard = item.getServiceCardInfo() != null;
        if (isServiceCard) {
            mServiceId = item.getServiceCardInfo().getServiceId();
        } else {
            mAppPkg = item.getWidgetCardProviderInfo().provider.getPackageName();
        }
        // The component is copied into mIntent before initAppInfo runs, because the contacts
        // branch there reads it to pick a title and icon.
        Intent perInfoIntent = item.intent;
        if (perInfoIntent != null) {
            Parcelable component = perInfoIntent.getParcelableExtra(
                    "value_string_item_info_component");
            if (component instanceof ComponentName) {
                mIntent.setComponent((ComponentName) component);
            }
        }
        // initData runs first so mCurrentCard is set before any later fill compares fetched cards
        // against it.
        initData(item);
        initAppInfo(isServiceCard);
    }

    /**
     * initAppInfo below overwrites mAppInfo, so from the passed object only the service id
     * or package and the intent are kept.
     */
    @Override
    public void setAppInfo(AppInfoExt appInfo) {
        mAppInfo = appInfo;
        if (mAppInfo != null) {
            if (mAppInfo.isServiceApp()) {
                mServiceId = mAppInfo.getServiceId();
            } else {
                mAppPkg = mAppInfo.getPackageName();
            }
            // Can leave mIntent null; initAppInfo checks for null before it reads the component.
            mIntent = mAppInfo.getIntent();
        }
        initAppInfo(mAppInfo != null && mAppInfo.isServiceApp());
    }

    /**
     * 将itemInfo封装内部数据结构
     *
     * @param item item
     */
    private void initData(CardstyleItemInfo item) {
        // Wraps the item's service-card info when present, otherwise its widget provider info, and
        // makes it the current card.
        this.mFromCardItem = item;
        CardInfoExt cardInfoExt;
        ServiceCardInfo serviceCardInfo = item.getServiceCardInfo();
        if (serviceCardInfo != null) {
            cardInfoExt = new CardInfoExt(serviceCardInfo);
        } else {
            WidgetCardProviderInfo widgetCardProviderInfo = item.getWidgetCardProviderInfo();
            cardInfoExt = new CardInfoExt(widgetCardProviderInfo);
        }
        setCurrentCard(cardInfoExt);
    }

    private void initAppInfo(boolean isServiceCard) {
        // A new AppInfoExt is made on every call, so any card list on the previous one is dropped.
        mAppInfo = new AppInfoExt(isServiceCard);
        if (isServiceCard) {
            ServiceInfo serviceInfo = CardstyleHolders.getServiceInfoStore().getServiceInfo(
                    mServiceId);
            // When the store has no entry for mServiceId, the new object is left with no name, no
            // icon and no service id.
            if (serviceInfo == null) {
                return;
            }
            // The app name from the service info wins, and the service name is used only when that
            // app name is empty.
            mAppInfo.setAppName(TextUtils.isEmpty(serviceInfo.getAppInfoName())
                    ? serviceInfo.getServiceName()
                    : serviceInfo.getAppInfoName());
            mAppInfo.setAppImg(null);
            mAppInfo.setServiceId(mServiceId);
            Drawable appDrawable = getRoundDrawable(serviceInfo);
            mAppInfo.setAppImg(appDrawable);
        } else {
            // The non-service path loads the package's application label; when the package can't
            // be found it only logs, leaving the name, icon and package unset.
            Context context = LauncherApplication.getActiveInstance();
            PackageManager pm = context.getPackageManager();
            PackageItemInfo info = PackageManagerHelper.getApplicationInfo(pm, mAppPkg, 0);
            if (info != null) {
                CharSequence loadLabel = info.loadLabel(pm);
                // For contacts, the title and icon come from the component in mIntent; without
                // one, the app label is used and the icon comes from a fixed activity component.
                if ("com.hihonor.contacts".equals(mAppPkg)) {
                    if (mIntent != null && mIntent.getComponent() != null) {
                        mAppInfo.setAppName(IconUtils.getTitle(mIntent.getComponent()));
                        mAppInfo.setAppImg(IconUtils.getIcon(mIntent.getComponent()));
                    } else {
                        mAppInfo.setAppName(String.valueOf(loadLabel));
                        ComponentName componentName =
                                new ComponentName(mAppPkg, "com.android.contacts.activities.PeopleActivity");
                        mAppInfo.setAppImg(IconUtils.getIcon(componentName));
                    }
                } else if ("com.hihonor.assistant".equals(mAppPkg) && !VersionUtil.isOversea()) {
                    // Outside overseas builds the assistant package shows a string resource in
                    // place of its label.
                    mAppInfo.setAppName(context.getString(2131821809));
                } else {
                    mAppInfo.setAppName(String.valueOf(loadLabel));
                }
                // Contacts already received its icon above; every other package takes the
                // package-level icon.
                if (!"com.hihonor.contacts".equals(mAppPkg)) {
                    mAppInfo.setAppImg(IconUtils.getIcon(mAppPkg));
                }
                mAppInfo.setPackageName(mAppPkg);
            } else {
                Logger.err(TAG, "getApplicationInfo failed package=" + mAppPkg);
            }
        }
    }

    /**
     * Turns the service icon bytes into a drawable and swaps in an optimized bitmap version,
     * returning the plain drawable when there is no context, no resources or no bitmap.
     */
    private Drawable getRoundDrawable(ServiceInfo serviceInfo) {
        Drawable drawable = IconUtils.constructIcon(serviceInfo.getServiceIcon());
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return drawable;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return drawable;
        }
        Bitmap iconBitmap = DrawableUtil.getOptimizationIcon(drawable, context);
        if (iconBitmap == null) {
            return drawable;
        } else {
            return new BitmapDrawable(resources, iconBitmap);
        }
    }

    @Override
    public AppInfoExt getAppInfo() {
        return mAppInfo;
    }

    @Override
    public void loadData(IPreviewDataLoadCallback dataLoadCallback) {
        // With no AppInfoExt the callback is never invoked, so the caller gets no result at all.
        if (mAppInfo == null) {
            Logger.warn(TAG, "preview appInfo is null");
            return;
        }
        if (mAppInfo.getCardList() == null) {
            // The fetch is asynchronous; both callbacks record the result, fill the list only for
            // 0, and always report through afterLoadData.
            if (StringUtils.isNotEmpty(mAppPkg)) {
                CardstyleHolders.getPreviewCardsFetcher().startFetchWidgetCards(mAppPkg,
                        (loadResult, appInfo) -> {
                            mCurrentLoadResult = loadResult;
                            if (loadResult == 0) {
                                fillCardListData(appInfo);
                            }
                            afterLoadData(loadResult, dataLoadCallback);
                        });
            } else if (StringUtils.isNotEmpty(mServiceId)) {
                CardstyleHolders.getPreviewCardsFetcher().startFetchServiceCards(mServiceId,
                        (loadResult, appInfo) -> {
                            mCurrentLoadResult = loadResult;
                            if (loadResult == 0) {
                                fillCardListData(appInfo);
                            }
                            afterLoadData(loadResult, dataLoadCallback);
                        });
            } else {
                Logger.err(TAG, "invalid data");
                // With neither a package nor a service id, 5 is reported straight away and nothing
                // is fetched.
                dataLoadCallback.callback(5);
            }
        } else {
            // A list that already exists is reused as a result of 0 without a fetch, and
            // mCurrentLoadResult is left as it was.
            afterLoadData(0, dataLoadCallback);
        }
    }

    /**
     * Builds the list from the service's own cards, then the cards of its relative services, and
     * records where mCurrentCard sits in it.
     */
    private void fillCardListData(ServiceInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        // Nothing is built when the main service's card list is null, even if its JSON names
        // relative services.
        if (appInfo.getCards() != null) {
            List<CardInfoExt> cardList = new ArrayList<>();
            addRelativeCards(cardList, appInfo);
            int cardIndex = 0;
            for (CardInfoExt cardInfo : cardList) {
                if (cardInfo == null) {
                    Logger.info(TAG, "fillCardListData cardInfo is null");
                    continue;
                }
                // Example: when the third card equals mCurrentCard, mInitIndex becomes 2 and that
                // card takes the existing item info, so dragging or adding it uses the item
                // already placed.
                if (mCurrentCard != null && mCurrentCard.equals(cardInfo)) {
                    mInitIndex = cardIndex;
                    cardInfo.setExistItemInfo(mCurrentCard.getExistItemInfo());
                }
                cardIndex++;
            }
            if (mAppInfo != null) {
                mAppInfo.setCardList(cardList);
            }
        }
    }

    /**
     * Appends one CardInfoExt per usable card of a service, in service order, and skips null
     * entries.
     */
    private void addPreviewCardsFromServiceInfo(List<CardInfoExt> cardList, ServiceInfo appInfo,
            AppInfoData relativeAppInfo) {
        if (appInfo == null) {
            return;
        }
        List<CardInfo> cards = appInfo.getCards();
        if (cards == null || cards.isEmpty()) {
            return;
        }
        for (CardInfo cardInfo : cards) {
            if (cardInfo == null) {
                Logger.info(TAG, "fillCardListData cardInfo is null");
                continue;
            }
            // type 2 cards need their widget package installed
            if (cardInfo.getCardType() == 2
                    && !PackageManagerHelper.isApkInstalled(Launcher.getLauncher(),
                            cardInfo.getWidgetPackage())) {
                continue;
            }
            // When relative app data exists, its app name replaces the name on the card info and
            // the data is attached to the card.
            ServiceCardInfo serviceCardInfo = AppInfoExtUtils.constructServiceCardInfo(appInfo,
                    cardInfo);
            CardInfoExt cardInfoExt = new CardInfoExt(serviceCardInfo);
            if (relativeAppInfo != null) {
                serviceCardInfo.setAppInfoName(relativeAppInfo.getAppName());
                cardInfoExt.setAppInfoData(relativeAppInfo);
            }
            cardList.add(cardInfoExt);
        }
    }

    /**
     * Without JSON, or when the JSON can't be parsed into extra info, only the service's own cards
     * are added.
     */
    private void addRelativeCards(List<CardInfoExt> cardList, ServiceInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        String json = appInfo.getJson();
        if (TextUtils.isEmpty(json)) {
            addPreviewCardsFromServiceInfo(cardList, appInfo, null);
        } else {
            ServiceExtraInfo serviceExtraInfo = CardUtils.getServiceExtraInfo(json);
            if (serviceExtraInfo == null) {
                addPreviewCardsFromServiceInfo(cardList, appInfo, null);
                return;
            }
            AppInfoData appInfoData = serviceExtraInfo.getAppInfoData();
            if (appInfoData != null) {
                String appInfoName = appInfoData.getAppName();
                if (!TextUtils.isEmpty(appInfoName)) {
                    // A non-empty app name from the extra info replaces the service's app info
                    // name before its cards are built.
                    appInfo.setAppInfoName(appInfoName);
                }
            }
            addPreviewCardsFromServiceInfo(cardList, appInfo, appInfoData);
            List<ServiceInfo> relativeServiceInfos = serviceExtraInfo.getRelativeServices();
            if (relativeServiceInfos == null || relativeServiceInfos.isEmpty()) {
                return;
            }
            // Relative services get the main service's icon, so all cards in the preview show one
            // icon.
            byte[] serviceIcon = appInfo.getServiceIcon();
            for (ServiceInfo info : relativeServiceInfos) {
                if (info == null) {
                    continue;
                }
                info.setServiceIcon(serviceIcon);
                addPreviewCardsFromServiceInfo(cardList, info, appInfoData);
            }
        }
    }

    /**
     * Makes one CardInfoExt per widget provider in the fetched order, so a card's list index
     * matches its provider's position.
     */
    private void fillCardListData(WidgetAppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        if (appInfo.getCards() != null) {
            List<WidgetCardProviderInfo> cardProviderList = appInfo.getCards();
            List<CardInfoExt> cardList = new ArrayList<>();
            int cardIndex = 0;
            for (WidgetCardProviderInfo cardProviderInfo : cardProviderList) {
                CardInfoExt cardInfo = new CardInfoExt(cardProviderInfo);
                if (mCurrentCard != null && mCurrentCard.equals(cardInfo)) {
                    mInitIndex = cardIndex;
                    cardInfo.setExistItemInfo(mCurrentCard.getExistItemInfo());
                }
                // A single weather provider class in the assistant package gets its card name and
                // description from string resources instead of its provider data.
                if ("com.hihonor.assistant".equals(appInfo.getPackageName())
                        && "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(
                        cardProviderInfo.provider.getClassName())) {
                    cardInfo.setCardName(
                            Launcher.getLauncher().getResources().getString(
                                    2131820871));
                    cardInfo.setCardDescription(
                            Launcher.getLauncher().getResources().getString(
                                    2131821798));
                }
                cardList.add(cardInfo);
                cardIndex++;
            }
            if (mAppInfo != null) {
                mAppInfo.setCardList(cardList);
            }
        }
    }

    /**
     * The caller hears the result before preview views are queued; any other result leaves the
     * views unbuilt.
     */
    private void afterLoadData(int loadResult, IPreviewDataLoadCallback dataLoadCallback) {
        dataLoadCallback.callback(loadResult);
        if (loadResult == 0) {
            HandlerUtils.sendMsgDelayRemoveExist(mUiHandler, MSG_LOAD_PREVIEW_VIEWS,
                    PREVIEW_VIEW_LOAD_DELAY, null);
        }
    }

    /**
     * The shared manager calls back for each built view; findIndex maps the card back to a list
     * position, and cards not in the list are dropped.
     */
    private void startLoadPreviewViews() {
        CardstyleHolders.getCardPreviewViewMgr().registerListener((view, cardInfo, error) -> {
            int cardIndex = findIndex(cardInfo);
            if (cardIndex != -1 && mPreviewViewListener != null) {
                mPreviewViewListener.viewCreated(cardIndex, cardInfo, error);
            }
        });
        // Builds views for every card in the current list, in the same order as the indexes given
        // to the listener.
        CardstyleHolders.getCardPreviewViewMgr().createPreviewViews(mAppInfo);
    }

    @Override
    public void cleanup() {
        // Should be called when the preview goes away, so the shared manager stops calling this
        // object and a queued build does not run.
        CardstyleHolders.getCardPreviewViewMgr().resetListener();
        mUiHandler.removeMessages(MSG_LOAD_PREVIEW_VIEWS);
    }

    @Override
    public ItemInfo getDragTarget(int cardIndex) {
        // When loading did not succeed and there is no card list, the card the preview was opened
        // from is used instead.
        if (mCurrentLoadResult != 0 && (mAppInfo == null || mAppInfo.getCardList() == null)
                && mCurrentCard != null) {
            Logger.info(TAG, "getDragTarget mCurrentCard");
            return mCurrentCard.getExistItemInfo();
        }
        if (mAppInfo == null || mAppInfo.getCardList() == null) {
            Logger.warn(TAG, "preview appInfo or appInfo.cardList is null");
            return null;
        }
        if (cardIndex < 0 || cardIndex >= mAppInfo.getCardList().size()) {
            Logger.warn(TAG, "OutOfBounds index : "
                    + cardIndex + ",CardList Size : " + mAppInfo.getCardList().size());
            return null;
        }
        CardInfoExt cardInfo = mAppInfo.getCardList().get(cardIndex);
        if (cardInfo == null) {
            return null;
        }

        return cardInfo.getExistItemInfo();
    }

    @Override
    public void clickAdd2Screen(int cardIndex, boolean isSwipeTip) {
        // Same fallback as getDragTarget: without a list, the card the preview was opened from is
        // added.
        if (mCurrentLoadResult != 0 && (mAppInfo == null || mAppInfo.getCardList() == null)
                && mCurrentCard != null) {
            Logger.info(TAG, "clickAdd2Screen mCurrentCard");
            addCardToDesktop(isSwipeTip, mCurrentCard.getExistItemInfo());
            return;
        }
        if (mAppInfo == null || mAppInfo.getCardList() == null) {
            Logger.info(TAG, "mAppInfo or mAppInfo.cardlist is null.");
            return;
        }
        // The index is expected to lie within the card list; no range check is made here.
        CardInfoExt previewCard = mAppInfo.getCardList().get(cardIndex);
        if (previewCard == null) {
            Logger.info(TAG, "clickAdd2Screen previewCard is null");
            return;
        }
        String cardDeepLink = JsCardUtils.getCardDeepLink(previewCard);
        // Cards whose deep link is not accepted for adding are skipped silently.
        if (!JsCardUtils.isCanAddCard2Desk(cardDeepLink)) {
            return;
        }
        addCardToDesktop(isSwipeTip, previewCard.getExistItemInfo());
    }

    /**
     * The swipe tip path and the plain click path hand the item to different methods of the shared
     * customize manager.
     */
    private void addCardToDesktop(boolean isSwipeTip,
            CardstyleItemInfo cardstyleItemInfo) {
        if (isSwipeTip) {
            CardstyleHolders.getCardWidgetCustomizeManager().addToDesktopSwipeCard(
                    cardstyleItemInfo);
        } else {
            CardstyleHolders.getCardWidgetCustomizeManager().clickCardToAddDesk(
                    cardstyleItemInfo);
        }
    }

    @Override
    public void setPreviewViewListener(CardPreviewViewListener previewViewListener) {
        this.mPreviewViewListener = previewViewListener;
    }

    @Override
    public CardInfoExt getPreviewCard() {
        return mCurrentCard;
    }

    @Override
    public void setCurrentCard(CardInfoExt currentCard) {
        this.mCurrentCard = currentCard;
    }

    /**
     * Returns the first index whose card equals the given one, or -1 when there is no AppInfoExt
     * or no match.
     */
    private int findIndex(CardInfoExt cardInfo) {
        if (mAppInfo == null) {
            Logger.err(TAG, "findIndex mAppInfo is null");
            return -1;
        }
        List<CardInfoExt> cardList = mAppInfo.getCardList();
        for (int cardIndex = 0; cardIndex < cardList.size(); cardIndex++) {
            if (cardList.get(cardIndex).equals(cardInfo)) {
                return cardIndex;
            }
        }
        return -1;
    }

    @Override
    public int getInitCardIndex() {
        return mInitIndex;
    }

    @Override
    public void setDefaultCard(int selectedIndex) {
        // Works only after a card list exists; the index is used as given, and a card with no
        // component is ignored.
        if (mAppInfo == null || mAppInfo.getCardList() == null) {
            Logger.err(TAG, "setDefaultCard mAppInfo is null");
            return;
        }
        ComponentName cn = mAppInfo.getCardList().get(selectedIndex).getComponentName();
        if (cn == null) {
            Logger.err(TAG, "setDefaultCard componentName is null");
            return;
        }
        // The chosen component becomes the swipe-card default, and then the event is reported with
        // code 4025.
        CardstyleHolders.getSwipeCardMgr().setDefaultWidget(cn);
        CardReporterData.getInstance().reportPackageAndClass(cn, 4025);
    }

    /**
     * Takes effect only on the next loadData or initAppInfo; it does not rebuild mAppInfo.
     */
    public void setAppPkg(String pkg) {
        this.mAppPkg = pkg;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    @Override
    public int getCurrentLoadResult() {
        return mCurrentLoadResult;
    }

    public CardstyleItemInfo getFromCardItem() {
        return mFromCardItem;
    }

}

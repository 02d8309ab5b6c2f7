/*
 * Static helpers and process-wide flags for the launcher's stacked card set widget. They decide
 * whether the device and the launcher's own manifest metadata allow the card set. They find the
 * card set view through the CardSetStackInfo held by WisdomCardSetManager and read the top
 * StackItem from the stack view's adapter. They turn remote OperationResource records into card
 * and banner items, cap how many are shown, and cache the full list on first load. Exposure timing
 * is driven by comparing the visibility and top item last recorded on the view with the current
 * ones; cardStackVisibleJudge and topStackItemChangedExpoOperas call each other when the first top
 * item is recorded.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderCellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardset.CardSetExposureManager;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.fetchdata.CardSetVisibleImp;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.loadcardstackdata.LoadResourceManager;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.BaseCardItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.model.ICardSetStackOperateStrategy;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardset.view.HnCardSetStackView;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.utils.ContentProviderUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.recommend.RightSecondCardSharedPreferencesUtils;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.widget.LauncherLifecycleObserver;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackInfo;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackItemPosition;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there is no instance state; the public static fields are shared by
 * all callers and can be written directly or through the accessors near the end of the class.
 */
public class CardSetUtils {

    public static final String TAG = "CardSetUtils";

    /**
     * Holds the same package and class pair that isCardSetWidget checks literally; the field is
     * public and not final, so callers may reassign it, while isCardSetWidget keeps using its own
     * literals.
     */
    public static ComponentName cardSetComponentName = new ComponentName(
            "com.hihonor.android.launcher",
            "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider");

    public static boolean sIsOperated = false;

    /**
     * Starts true. constructBaseCardSetItem clears it the first time it parses a non-empty list
     * and persists false through RightSecondCardSharedPreferencesUtils, so only that first parse
     * takes the trimmed first-show branch.
     */
    public static boolean sIsFirstLoadInfo = true;

    /**
     * Set true in the same branch that caches the full parsed list in mLocalBaseCardSetItems, so
     * callers can tell that the list returned on first load was trimmed.
     */
    public static boolean sIsSecondaryLoadInfo = false;

    /**
     * Filled on first load with every parsed item, while the caller gets back only the first item
     * plus the optional local banner.
     */
    public static List<IBaseCardSetItem> mLocalBaseCardSetItems;

    /**
     * Volatile, so a flag written on one thread is seen by readers on other threads without
     * further locking.
     */
    public static volatile boolean sServiceCenterInstalled;

    //上一次卡片切换时间
    public static long cycleSlidingTime;
    //上一次服务中心开关状态
    public static boolean sLastServiceCenterPrivacy;

    /**
     * Public and also reachable through isPressesCardSet and setPressesCardSet; nothing in this
     * class reads it except that getter.
     */
    public static boolean isPressesCardSet;

    /**
     * Same pattern as isPressesCardSet: a plain public flag with a getter and a setter and no
     * other logic here.
     */
    public static boolean isShowLongPressCardSetPopup;

    /**
     * Whether the current equipment support the cardset.
     * isSupportSCardSet to judge supporting small size card or not
     * isSupportMCardSet to judge supporting medium size card or not
     * @return true if a card size is supported and current equipment not tablet and not fold screen; otherwise false
     */
    public static boolean isSupportCardSet() {
        // isSupportSCardSet always returns false, so in practice the result depends on the
        // medium-size metadata plus the device checks in systemIsSupportCardSet.
        final boolean cardSetVersionSupport = isSupportMCardSet() || isSupportSCardSet();
        final boolean systemIsSupport = systemIsSupportCardSet();
        return cardSetVersionSupport && systemIsSupport;
    }

    /**
     * isSupportMCardSet to judge supporting medium size card or not
     * @return true if current equipment support medium card; otherwise false
     */
    public static boolean isSupportMCardSet() {
        // Needs an active LauncherApplication instance; the package name queried is the launcher's
        // own.
        final Context context = LauncherApplication.getActiveInstance().getApplicationContext();
        try {

            // Reads the "support_add_launcher_cardset_size" string from the application meta-data
            // of the launcher's own manifest entry.
            final String size = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("support_add_launcher_cardset_size");

            Logger.info(TAG, "isSupportMCardSet size = " + size);
            // The comparison is exact and case sensitive: "M" gives true, while "m", "S" or any
            // other value gives false, unlike getMasterCardRvSize, which ignores case.
            return size.equals("M");
        } catch (PackageManager.NameNotFoundException err) {
            Logger.info(TAG, "it is err PackageManager.NameNotFoundException: " + err);
            return false;
        }
    }

    /**
     * isSupportSCardSet to judge supporting small size card or not
     * @return always false, small card is not supported
     */
    public static boolean isSupportSCardSet() {
        return false;
    }

    /**
     * Judge whether the cardView with recyclerview at the top of screen.
     * @param cardView cardSetStackItemView
     * @return true if cardView in adult model at the top of screen; otherwise false
     */
    public static boolean judgeCardViewAtTop(CardSetStackItemView cardView) {
        if (null == cardView) {
            return false;
        }
        // Without a current top stack item nothing can be at the top, so the answer is false.
        final StackItem topStackView = getCurrentMomentTopStackItem();
        if (null == topStackView) {
            return false;
        }
        // The master and secondary views count only when they are CardSetStackItemView; any other
        // view type leaves the matching item null, and isSameInfo then returns false for it.
        final CardSetStackItemView masterCardView = topStackView.getMasterCardView() instanceof CardSetStackItemView
                ? (CardSetStackItemView) topStackView.getMasterCardView() : null;
        final CardSetStackItemView secondaryCardView = topStackView.getSecondaryCardView() instanceof CardSetStackItemView
                ? (CardSetStackItemView) topStackView.getSecondaryCardView() : null;
        final IBaseCardSetItem masterItem = masterCardView != null ? masterCardView.getCardInfo() : null;
        final IBaseCardSetItem secondItem = secondaryCardView != null ? secondaryCardView.getCardInfo() : null;
        final IBaseCardSetItem item = cardView.getCardInfo();
        // A top item without a secondary card view is taken as the single-column layout.
        final boolean isMinScreen = !topStackView.hasSecondaryCardView();
        // On a pad-like display in that layout, any item whose shown package and class are the
        // card set widget's own counts as on top, even if it is not the master card. Otherwise the
        // card must match the master or the secondary item by unique id.
        if (FoldDeviceManager.isDisplayLikePad() && isMinScreen) {
            return isSameInfo(masterItem, item)
                || isCardSetWidget(item.getShowPackageName(), item.getShowClassName());
        } else {
            return isSameInfo(masterItem, item) || isSameInfo(secondItem, item);
        }
    }

    /**
     * check whether the component is the cardSet widget.
     * @param componentName the name of componentName
     * @return true means is cardStack item; otherwise false
     */
    public static boolean isWisdomCardSetWidget(ComponentName componentName) {
        if (componentName != null) {
            return isCardSetWidget(componentName.getPackageName(), componentName.getClassName());
        }
        return false;
    }

    /**
     * check is cardSet widget.
     * @param packageName String
     * @param className String
     * @return true means is cardStack item; otherwise false
     */
    public static boolean isCardSetWidget(String packageName, String className) {
        // The literal is on the left, so null arguments give false instead of throwing; the match
        // is exact and case sensitive.
        return "com.hihonor.android.launcher".equals(packageName)
                && "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider".equals(className);
    }

    /**
     * get card type by OperationResource.
     * @param operationResource OperationResource
     * @return card info type
     */
    public static String getCardTypeByResource(OperationResource operationResource) {
        if (null == operationResource) {
            return "nonType";
        }
        // Resource types are compared ignoring case, so "banner" and "BANNER" both map to
        // "bannerType".
        final String resourceType = operationResource.getBaseInfo().getResourceType();
        if (resourceType.equalsIgnoreCase("BANNER")) {
            return "bannerType";
        } else if (resourceType.equalsIgnoreCase("CARD_SERVICE")) {
            // Only card types 3 and 2 have names here (3 gives "jsCardType", 2 gives
            // "widgetCardType"); any other card type, or any other resource type, falls back to
            // "nonType".
            final int cardType = operationResource.getCardInfo().getCardType();
            switch (cardType) {
                case 3:
                    return "jsCardType";
                case 2:
                    return "widgetCardType";
                default:
                    return "nonType";
            }
        }
        return "nonType";
    }

    /**
     * is Already Add Card
     * @param pendingWidgetInfo PendingAddItemInfo
     * @return true if has add card; otherwise false
     */
    public static boolean isAlreadyAddCard(PendingAddItemInfo pendingWidgetInfo) {
        // Pending items that are not widgets, such as shortcuts, are never reported as already
        // added.
        if (!(pendingWidgetInfo instanceof PendingAddWidgetInfo)) {
            return false;
        }
        return isAlreadyAddCard(pendingWidgetInfo.componentName);
    }

    /**
     * is Already Add Card
     * @param componentName the cardSet componentName
     * @return true if has add card; otherwise false
     */
    public static boolean isAlreadyAddCard(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        // A card already counts as added only when the card set is supported and the component is
        // the card set widget; every other component returns false without scanning the workspace.
        if (isSupportCardSet()) {
            if (isWisdomCardSetWidget(componentName)) {
                // false means that no page is skipped, so a card set on the right second screen
                // also counts.
                return hasCardStackInWorkspace(false);
            }
        }
        return false;
    }

    /**
     * is Already Add Card by right second
     * @param componentName the cardSet componentName
     * @return true if has add card; otherwise false
     */
    public static boolean isAlreadyAddCardByRS(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        if (isSupportCardSet()) {
            if (isWisdomCardSetWidget(componentName)) {
                // true skips the right second screen, so only card sets on the ordinary pages
                // count.
                return hasCardStackInWorkspace(true);
            }
        }
        return false;
    }

    /**
     * Judge combination card is exist in workSpace.
     * @param isJudgeRs whether to skip the right second screen
     * @return existence is true; otherwise false;
     */
    public static boolean hasCardStackInWorkspace(Boolean isJudgeRs) {
        Launcher mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            Logger.info(TAG, "hasCardStackInWorkspace launcher is null");
            return false;
        }

        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.info(TAG, "hasCardStackInWorkspace workspace is null");
            return false;
        }

        int page = workspace.getPageCount();

        // May be null when no right second screen exists; the skip check below then never matches.
        CellLayout cellLayoutRS = workspace.getScreenById(GridPagedWorkspace.getRightSecondScreenId());

        for (int i = 0; i < page; i++) {
            View view = workspace.getPageAt(i);
            if (view instanceof CellLayout) {
                CellLayout cellLayout = (CellLayout) view;
                // The skip compares by reference, so only the exact CellLayout registered under
                // the right second screen id is ignored.
                if (isJudgeRs) {
                    if ((cellLayoutRS != null) && (cellLayoutRS == cellLayout)) {
                        continue;
                    }
                }
                ViewGroup content = cellLayout.getShortcutsAndWidgets();
                if (content != null) {
                    // Only the direct children of each page's shortcuts-and-widgets container are
                    // checked, and the first HnIndicatorCardSetView found ends the scan with true.
                    int childCount = content.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View childUV = content.getChildAt(j);
                        if (childUV instanceof HnIndicatorCardSetView) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * get cardStackHeight value.
     * @return cardStackHeight value
     */
    public static int getCardSetStackHeight() {
        // Asks CardPreviewHelper for the desktop-origin view size with argument 2 and takes index
        // 1 of the returned pair as the height.
        final int[] mCardSize = CardPreviewHelper.getViewSize(2,
                CardPreviewHelper.OriginCard.FROM_DESK_CARD);
        if (mCardSize != null && mCardSize.length == 2) {
            return mCardSize[1];
        }
        // -1 marks that no two-element size was available, so callers must handle a negative
        // height.
        return -1;
    }

    /**
     * Construct base card set item.
     * @param operationResources operationResources
     * @return Optional<List<IBaseCardSetItem>>
     */
    public static Optional<List<IBaseCardSetItem>> constructBaseCardSetItem(List<OperationResource> operationResources) {
        // Null or empty input gives an empty Optional and not the default list; only a non-empty
        // input whose parse yields nothing falls back to DEFAULT_CARD_SET_LIST.
        if (operationResources == null || operationResources.size() <= 0) {
            return Optional.empty();
        }
        List<IBaseCardSetItem> baseCardSetItemList = new ArrayList<>();
        // Resources without base info, or with a type other than CARD_SERVICE or BANNER, are
        // dropped silently. Recognised types that fail to build are reported through
        // reportJsonAnalyzeAbnormal.
        for (OperationResource resource : operationResources) {
            OperationResource.IBaseInfo baseInfo = resource.getBaseInfo();
            if (baseInfo == null) {
                continue;
            }
            String resourceType = baseInfo.getResourceType();
            if ("CARD_SERVICE".equalsIgnoreCase(resourceType)) {
                Optional<IBaseCardSetItem> baseCardSetItem = constructBaseCardItem(resource);
                if (baseCardSetItem.isPresent()) {
                    baseCardSetItemList.add(baseCardSetItem.get());
                } else {
                    CardSetReportData.reportJsonAnalyzeAbnormal(resource);
                }
            } else if ("BANNER".equalsIgnoreCase(resourceType)) {
                Optional<IBaseCardSetItem> baseCardSetItem = constructBaseBannerItem(resource);
                if (baseCardSetItem.isPresent()) {
                    baseCardSetItemList.add(baseCardSetItem.get());
                } else {
                    CardSetReportData.reportJsonAnalyzeAbnormal(resource);
                }
            }
        }
        // Worked cases with a show maximum of 5: on first load, 4 parsed items return [first,
        // local banner if present] and all 4 are cached. On later loads, 3 items get the local
        // banner appended (4 in total), 7 items are cut to the first 5, and exactly 5 are returned
        // unchanged.
        if (baseCardSetItemList.size() > 0) {
            if (sIsFirstLoadInfo) {
                sIsFirstLoadInfo = false;
                // Persisting false here keeps later process starts from taking the first-load
                // branch again, as long as the stored value is read back into sIsFirstLoadInfo.
                RightSecondCardSharedPreferencesUtils.putFirstLoadCardSetInfo(sIsFirstLoadInfo);
                List<IBaseCardSetItem> firstShowList = new ArrayList<>();
                firstShowList.add(baseCardSetItemList.get(0));
                if (WisdomCardSetManager.getLocalBannerItem().isPresent()) {
                    firstShowList.add(WisdomCardSetManager.getLocalBannerItem().get());
                }
                sIsSecondaryLoadInfo = true;
                mLocalBaseCardSetItems = baseCardSetItemList;
                // firstShowList is always a new list, so this Optional is never empty.
                return Optional.ofNullable(firstShowList);
            } else if (baseCardSetItemList.size() < LoadResourceManager.instance().getShowMaxAdResource()) {
                if (WisdomCardSetManager.getLocalBannerItem().isPresent()) {
                    baseCardSetItemList.add(WisdomCardSetManager.getLocalBannerItem().get());
                }
            } else if (baseCardSetItemList.size() > LoadResourceManager.instance().getShowMaxAdResource()) {
                // subList returns a view backed by baseCardSetItemList, not a separate copy.
                return Optional.of(baseCardSetItemList.subList(0, LoadResourceManager.instance().getShowMaxAdResource()));
            }
        } else {
            // Used when every resource was skipped or failed to build; the first-load flag stays
            // set, so the next non-empty parse still takes the first-load branch.
            baseCardSetItemList.addAll(WisdomCardSetManager.DEFAULT_CARD_SET_LIST);
        }
        return Optional.ofNullable(baseCardSetItemList);
    }

    /**
     * constructBaseCardItem.
     * @param operationResource operationResource
     * @return Optional<IBaseCardSetItem>
     */
    public static Optional<IBaseCardSetItem> constructBaseCardItem(OperationResource operationResource) {
        OperationResource.ICardInfo cardInfo = operationResource.getCardInfo();
        if (cardInfo == null) {
            return Optional.empty();
        }
        // The CardInfo bean carries only the card id; every other field is copied onto the
        // BaseCardItem itself.
        CardInfo cardInfoBean = new CardInfo();
        cardInfoBean.setCardId(cardInfo.getCardId());
        BaseCardItem cardItem = new BaseCardItem(cardInfoBean);
        cardItem.setResource(operationResource);
        cardItem.setCardType(cardInfo.getCardType());
        cardItem.setServiceId(cardInfo.getServiceId());
        // Card type 3 needs js info and type 2 needs widget info. A missing block, or any other
        // card type, gives an empty Optional, which constructBaseCardSetItem reports as an
        // analysis failure.
        if (cardInfo.getCardType() == 3) {
            OperationResource.ICardInfo.IJsInfo jsInfo = cardInfo.getJsInfo();
            if (jsInfo == null) {
                return Optional.empty();
            }
            cardItem.setShowPackageName(jsInfo.getPackageName());
            cardItem.setMinPlatformVersion(jsInfo.getMinPlatformVersion());
            cardItem.setShowUrl(jsInfo.getJsUrl());
        } else if (cardInfo.getCardType() == 2) {
            OperationResource.ICardInfo.IWidgetInfo widgetInfo = cardInfo.getWidgetInfo();
            if (widgetInfo == null) {
                return Optional.empty();
            }
            cardItem.setShowPackageName(widgetInfo.getPackageName());
            cardItem.setShowClassName(widgetInfo.getClassName());
            cardItem.setMinVersion(widgetInfo.getMinAppVersion());
        } else {
            return Optional.empty();
        }
        // These common fields are copied only after the type-specific block succeeds, so a
        // rejected card never reaches this point.
        cardItem.setBrandName(cardInfo.getBrandName());
        cardItem.setBrief(cardInfo.getBrief());
        cardItem.setCardName(cardInfo.getCardName());
        cardItem.setCardSize(cardInfo.getCardSize());
        cardItem.setCardUId(cardInfo.getCardUid());
        cardItem.setPreviewType(cardInfo.getPreviewType());
        cardItem.setpState(cardInfo.getState());
        cardItem.setPreviewImg(cardInfo.getCardPicUrl());
        cardItem.setServiceUId(cardInfo.getServiceUid());
        cardItem.setServiceName(cardInfo.getServiceName());
        OperationResource.IBaseInfo baseInfo = operationResource.getBaseInfo();

        // Base info is optional here even though constructBaseCardSetItem only passes resources
        // that have it; without it the resource type, booth, source and unique id stay unset.
        if (baseInfo != null) {
            cardItem.setResourceType(baseInfo.getResourceType());
            cardItem.setBoothId(baseInfo.getBoothId());
            cardItem.setResourceSource(baseInfo.getResourceSource());
            cardItem.setUniqueId(baseInfo.getUniqueId());
        }
        return Optional.ofNullable(cardItem);
    }

    /**
     * constructBaseBannerItem.
     * @param operationResource operationResource
     * @return Optional<IBaseCardSetItem>
     */
    public static Optional<IBaseCardSetItem> constructBaseBannerItem(OperationResource operationResource) {
        OperationResource.IBannerInfo bannerInfo = operationResource.getBannerInfo();
        if (bannerInfo == null) {
            return Optional.empty();
        }
        final BaseBannerItem bannerItem = new BaseBannerItem();
        // A JSON parse failure is logged and the banner is still built, only without
        // BannerExtInfo; the picture check below decides whether the banner is kept.
        try {
            final BaseBannerItem.BannerExtInfo extInfo = new BaseBannerItem.BannerExtInfo();
            final String extInfoStr = bannerInfo.getBannerExtInfo();
            final JSONObject resultObjectString = new JSONObject(extInfoStr);
            // Only the "dpRelativeCardInfo" object is read from the extra info; if it is absent or
            // jsonToBean yields nothing, an empty BannerExtInfo is attached.
            final JSONObject resultObject = resultObjectString.optJSONObject("dpRelativeCardInfo");
            if (resultObject != null) {
                JsonUtil.jsonToBean(resultObject.toString(), BaseBannerItem.BannerExtInfo.DpRelativeCardInfo.class)
                        .ifPresent(extInfo::setDpRelativeCardInfo);
            }
            bannerItem.setBannerExtInfo(extInfo);
        } catch (JSONException e) {
            Logger.err("parse banner error" + e.getMessage());
        }

        // The picture URL is resolved through LoadResourceManager, and an empty result rejects the
        // whole banner, so every banner returned has a cover picture.
        String coverPicUrl = LoadResourceManager.instance()
            .getBannerPicUri(bannerInfo.getBannerPicUrl());
        if (TextUtils.isEmpty(coverPicUrl)) {
            Logger.err("can load banner pic");
            return Optional.empty();
        }
        final BaseBannerItem.BannerBaseInfo baseInfo = new BaseBannerItem.BannerBaseInfo();
        // "remote" sets these banners apart from local items, whose fromType values cardUniqueId
        // maps to fixed ids.
        bannerItem.setFromType("remote");
        baseInfo.setBannerName(bannerInfo.getBannerName());
        baseInfo.setBrief(bannerInfo.getBrief());
        baseInfo.setCoverPicUnfoldUrl(bannerInfo.getCoverPicUnfoldUrl());
        bannerItem.setResource(operationResource);
        baseInfo.setTarget(bannerInfo.getBannerJumpTarget());
        baseInfo.setType(bannerInfo.getBannerType());
        baseInfo.setCoverPicUrl(coverPicUrl);
        bannerItem.setBannerBaseInfo(baseInfo);
        // The unique id comes from the base info, which is what cardUniqueId and isSameInfo
        // compare later.
        bannerItem.setUniqueId(operationResource.getBaseInfo().getUniqueId());
        return Optional.of((IBaseCardSetItem) bannerItem);
    }

    /**
     * cardStackVisibleJudge function used to call back three way:
     * 1. CardStack Visible from invisible->visible : "lastVisible flag is false and current judge flag is true";
     * 2. CardStack Visible from visible->visible : "lastVisible flag is true and current judge flag is true";
     * 3. CardStack Visible from visible->invisible : "lastVisible flag is true and current judge flag is false";
     * @param isVisible visble flag
     */
    public static void cardStackVisibleJudge(boolean isVisible) {
        // The previous visibility is read from the card set view; with no view this is false, so
        // the call takes the invisible branch.
        if (getLastMomentCardStackVisible()) {
            if (isVisible) {
                Logger.info(TAG, "The visibility state of the CardStack is not change: Visible -> Visible.");
                // 每次有可见变化时都会做可见处理,作为一个节点重置曝光信息
                final StackItem currTopStackItem = getCurrentMomentTopStackItem();
                final StackItem lastTopStackItem = getLastMomentTopStackItem();
                // Visible to visible: the JS cards of the old top item are hidden and those of the
                // new one shown, then the exposure timing is moved over if the top item changed.
                WisdomCardSetManager.instance().showAndHideJsCards(lastTopStackItem, currTopStackItem);
                topStackItemChangedExpoOperas(currTopStackItem);
            } else {
                Logger.info(TAG, "The visibility state of the CardStack has changed: Visible -> Invisible.");
                // 首先要更新退到后台的横幅卡或直接卡的曝光时长
                CardSetExposureManager.instance().updateExposureTimeForLastMomentTopStackItem();
                WisdomCardSetManager.instance().showOrHideJsCards(getCurrentMomentTopStackItem(), false);
                setLastMomentCardStackVisible(isVisible);
            }
        } else {
            if (isVisible) {
                Logger.info(TAG, "The visibility state of the CardStack has changed: Invisible -> Visible.");
                // Fills the last top item the first time the stack becomes visible, so that
                // exposure has an item to start on.
                if (getLastMomentTopStackItem() == null) {
                    // 上一次顶部卡片为空时，用当前顶部卡片更新
                    setLastMomentTopStackItem(getCurrentMomentTopStackItem());
                }
                // Invisible to invisible is ignored; only a change to visible starts JS cards and
                // exposure timing.
                WisdomCardSetManager.instance().showOrHideJsCards(getCurrentMomentTopStackItem(), true);
                //桌面回到可见，外露曝光开始计时
                CardSetExposureManager.instance().setCardExposureBeginTime();
                // If there is still no last top item (no view or no top item yet), the recorded
                // visibility stays false, so the next visible call takes this invisible-to-visible
                // path again.
                if (getLastMomentTopStackItem() != null) {
                    Logger.info(TAG, " getLastMomentTopStackItem() != null , startExposureTimeForCardInfo");
                    CardSetExposureManager.instance()
                            .startExposureTimeForCardInfo(getStackItemCardInfoList(getLastMomentTopStackItem()));
                    setLastMomentCardStackVisible(isVisible);
                } else {
                    Logger.info(TAG, " getLastMomentTopStackItem() == null , setLastMomentCardStackVisible(false)");
                    setLastMomentCardStackVisible(false);
                }
            }
        }
    }

    /**
     * getLastMomentCardStackVisible.
     * @return result the last moment card stack visible boolean
     */
    public static boolean getLastMomentCardStackVisible() {
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return false;
        }
        return cardStack.getLastMomentCardStackVisible();
    }

    /**
     * Null when there is no card set info, view, adapter or top position; see getTopStackItem.
     */
    public static StackItem getCurrentMomentTopStackItem() {
        return getTopStackItem(getCardStack());
    }

    /**
     * The multi-data operation when the top StackItem changed, including operate the changed StackItems' expoTime
     * and setting new lastTopStackItem; especially in initial cases CardStack in the "Visible" State,
     * isVisible value should be modified by the current Operas situation.
     * @param curTopStackItem the currTopStackItem moment don't equals old lastTopStackItem
     */
    public static void topStackItemChangedExpoOperas(StackItem curTopStackItem) {
        // The comparison goes by master card unique ids through isSameStackItem, not by object
        // identity.
        final StackItem lastTopStackItem = getLastMomentTopStackItem();
        if (lastTopStackItem != null) {
            // An unchanged top item only refreshes the stored reference and returns before the
            // exposure begin time is reset.
            if (isSameStackItem(lastTopStackItem, curTopStackItem)) {
                setLastMomentTopStackItem(curTopStackItem);
                Logger.info(TAG, "TopStackItem remains the same, unchanged!");
                return;
            }
            // Closes the exposure time of the old top item's cards before starting it for the new
            // ones, so time is not counted for both at once.
            final ArrayList<IBaseCardSetItem> lastCardSetItemList = getStackItemCardInfoList(lastTopStackItem);
            CardSetExposureManager.instance().updateExposureTimeForCardInfoInList(lastCardSetItemList);
            final ArrayList<IBaseCardSetItem> currCardSetItemList = getStackItemCardInfoList(curTopStackItem);
            CardSetExposureManager.instance().startExposureTimeForCardInfo(currCardSetItemList);
            setLastMomentTopStackItem(curTopStackItem);
        } else {
            // First record: the new top item is stored first. With a non-null curTopStackItem, a
            // nested call back into this method from cardStackVisibleJudge's visible-to-visible
            // path then finds it and takes the comparison branch.
            Logger.info(TAG, " lastMomentTopStackItem == null");
            setLastMomentTopStackItem(curTopStackItem);
            // The starting visibility comes from whether the card stack is on the current
            // workspace page.
            cardStackVisibleJudge(cardStackInitVisible());
        }
        //topStackItem变化的时候设置一次开始外露曝光时间
        CardSetExposureManager.instance().setCardExposureBeginTime();
    }

    /**
     * setLastMomentCardStackVisible.
     * @param isVisible is visible boolean
     */
    public static void setLastMomentCardStackVisible(boolean isVisible) {
        // Without a card set view neither the manager nor the view is updated, so both keep their
        // earlier state.
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return;
        }
        // WisdomCardSetManager is told first, and the value is then stored on the view, where
        // getLastMomentCardStackVisible reads it back.
        WisdomCardSetManager.instance().cardSetVisibleJudge(isVisible);
        cardStack.setLastMomentCardStackVisible(isVisible);
    }

    /**
     * getLastMomentTopStackItem.
     * @return result the last moment top stack item
     */
    public static StackItem getLastMomentTopStackItem() {
        // Null when there is no card set view; callers take null to mean that no top item was
        // recorded yet.
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return null;
        }
        return cardStack.getLastMomentTopStackItem();
    }

    /**
     * setLastMomentTopStackItem.
     * @param stackItem is stack item
     */
    public static void setLastMomentTopStackItem(StackItem stackItem) {
        // Without a view this does nothing, so getLastMomentTopStackItem keeps returning null.
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return;
        }
        cardStack.setLastMomentTopStackItem(stackItem);
    }

    /**
     * getCardStack.
     * @return result the HnIndicatorCardSetView
     */
    public static HnIndicatorCardSetView getCardStack() {
        // The view is reached only through the manager's CardSetStackInfo; null at either step
        // means that no card set is present.
        final CardSetStackInfo cardSetStackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
        if (cardSetStackInfo == null) {
            return null;
        }
        return cardSetStackInfo.getIndicatorCardSetView();
    }

    /**
     * Judge whether the two StackItems are the same or not when both of them are base-card/base-card
     * or base-card/double-stack; but reversely, we just judge the server card uniqueId.
     * @param lastStackItem the lastStackItem moment
     * @param currStackItem the currentStackItem moment
     * @return result the same stack item boolean
     */
    public static boolean isSameStackItem(StackItem lastStackItem, StackItem currStackItem) {
        if (lastStackItem == null || currStackItem == null) {
            return false;
        }
        // Each list holds at most the master card's item, so two stack items compare equal when
        // their master unique ids match. Two items whose master views are not CardSetStackItemView
        // both give empty lists and compare equal.
        ArrayList<IBaseCardSetItem> lastCardSetItemList = getStackItemCardInfoList(lastStackItem);
        ArrayList<IBaseCardSetItem> currCardSetItemList = getStackItemCardInfoList(currStackItem);
        if (lastCardSetItemList.size() != currCardSetItemList.size()) {
            return false;
        }
        int lastSize = lastCardSetItemList.size();
        for (int i = 0; i < lastSize; i++) {
            if (!isSameInfo(lastCardSetItemList.get(i), currCardSetItemList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * getStackItemCardInfoList.
     * @param stackItem to IBaseCardSetItem
     * @return List ArrayList<IBaseCardSetItem>;
     */
    public static ArrayList<IBaseCardSetItem> getStackItemCardInfoList(StackItem stackItem) {
        // A new mutable list is returned each time, so callers may change it without affecting the
        // stack.
        final ArrayList<IBaseCardSetItem> cardSetItemList = new ArrayList<>();
        if (stackItem == null) {
            Logger.err(TAG, "stackItem is null!");
            return cardSetItemList;
        }
        final CardSetStackItemView masterCardSetViews = stackItem != null
                && stackItem.getMasterCardView() instanceof CardSetStackItemView
                ? (CardSetStackItemView) stackItem.getMasterCardView() : null;
        // Only the master view is read; parallel, dependent and secondary views never add to the
        // list.
        if (masterCardSetViews == null) {
            Logger.err(TAG, "masterCardView is null!");
            return cardSetItemList;
        }
        cardSetItemList.add(masterCardSetViews.getCardInfo());
        return cardSetItemList;
    }

    /**
     * isSameInfo.
     * @param oldItem : to be Compared by the CardSetItemList
     * @param newItem : to be Compared by a single CardSetItem
     * @return true / false
     */
    public static boolean isSameInfo(IBaseCardSetItem oldItem, IBaseCardSetItem newItem) {
        // Null, or an empty unique id on either side, always gives false, so two items that both
        // lack ids are still treated as different.
        if (oldItem == null || newItem == null) {
            return false;
        }
        String oldCardUniqueId = cardUniqueId(oldItem);
        String newCardUniqueId = cardUniqueId(newItem);
        if (TextUtils.isEmpty(oldCardUniqueId) || TextUtils.isEmpty(newCardUniqueId)) {
            return false;
        }
        // Local month and local picture items map to fixed ids in cardUniqueId, so any two local
        // items of the same kind count as the same card.
        if (oldCardUniqueId.equals(newCardUniqueId)) {
            return true;
        }
        return false;
    }

    /**
     * Access to the top StackItem for the CardStack.
     * @param cardSetView HnIndicatorCardSetView
     * @return StackItem
     */
    public static StackItem getTopStackItem(HnIndicatorCardSetView cardSetView) {
        HnStackViewAdapter hnStackViewAdapter =
                getCardStackAdapter(cardSetView);
        if (hnStackViewAdapter == null) {
            return null;
        }
        // The adapter reports the top position, and the stack item is read from it; either step
        // may yield null.
        StackItemPosition itemPosition = hnStackViewAdapter.getTopStackItemPosition();
        if (itemPosition == null) {
            return null;
        }
        return itemPosition.getStackItem();
    }

    /**
     * get CardStack Adapter.
     * @param cardSetView HnIndicatorCardSetView
     * @return HnStackViewAdapter
     */
    public static HnStackViewAdapter
        getCardStackAdapter(HnIndicatorCardSetView cardSetView) {
        // Null at any step of view, stack view or adapter gives null, and getTopStackItem passes
        // that on as no top item.
        if (cardSetView == null) {
            return null;
        }
        HnMultiStackView cardSetStackView = cardSetView.getCardSetStackView();
        if (cardSetStackView == null) {
            return null;
        }
        return cardSetStackView.getAdapter();
    }

    /**
     * Obtains the stack items of the card stack.
     * @return stack items
     */
    public static List<StackItem> getStackViews() {
        HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            // Returns an immutable empty list when there is no view or stack view, so callers must
            // not add to it.
            return Collections.emptyList();
        }
        HnMultiStackView stackView = cardStack.getCardSetStackView();
        if (stackView == null) {
            return Collections.emptyList();
        }
        return stackView.getStackViews();
    }

    /**
     * get unique id for exposure card.
     * @param card card
     * @return result
     */
    public static String cardUniqueId(@Nullable IBaseCardSetItem card) {
        if (card == null) {
            return "";
        }
        // Local month and local picture items get a fixed id whatever their own unique id is;
        // every other item uses getUniqueId, which may be empty or null.
        if ("local_medium_month".equals(card.getFromType())) {
            return "local_medium_month";
        } else if ("local_picture".equals(card.getFromType())) {
            return "local_picture";
        }
        return card.getUniqueId();
    }

    /**
     * get card type for exposure card.
     * @param card card
     * @return result
     */
    public static int cardType(@Nullable IBaseCardSetItem card) {
        // 0 stands for a null card, so a null card never matches type 3 in isJsCard.
        if (card == null) {
            return 0;
        }
        return card.getCardType();
    }

    /**
     * get cards having been displayed for fetching data.
     * @return displayed cards
     */
    public static List<IBaseCardSetItem> displayedCards4FetchData() {
        CardSetStackInfo cardSetStackInfo = WisdomCardSetManager.instance()
                .getCardSetStackInfo();
        // With no card set info or no operator, the result is an empty immutable list.
        if (cardSetStackInfo == null
                || cardSetStackInfo.getCardSetOperator() == null) {
            return Collections.emptyList();
        }
        ICardSetStackOperateStrategy operateStrategy = cardSetStackInfo
                .getCardSetOperator().getOperateStrategy();
        if (operateStrategy != null) {
            // The active operate strategy decides which cards count as already displayed.
            return operateStrategy.displayedCards4FetchData();
        }
        return Collections.emptyList();
    }

    /**
     * Determine the initial card stack exposure visible state.
     * @return initial is Visible Boolean:true/false
     */
    public static boolean cardStackInitVisible() {
        final Launcher mLauncher = Launcher.getLauncher();
        if (null == mLauncher) {
            return false;
        }
        final PagedView workspace = mLauncher.getWorkspace();
        if (null == workspace) {
            return false;
        }
        // Layer 0 is always checked, together with the workspace's current page index.
        final int layerIndex = 0;
        final int currentPageIndex = workspace.getCurrentPage();
        return CardstyleHolders.getWidgetRefreshMgr().isCardStackInCurrentPage(currentPageIndex, layerIndex);
    }

    /**
     * get master card visible area size.
     * @param baseCard the master card
     * @return master card visible area size
     */
    @CardConst.CardRvSize
    public static int getMasterCardRvSize(IBaseCardSetItem baseCard) {
        // Size "M" in any letter case gives 3, and any other size, including null, gives 2.
        if ("M".equalsIgnoreCase(baseCard.getCardSize())) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * set title view shadow
     * @param mLauncher mLauncher
     * @param itemInfo itemInfo
     * @param views views
     */
    public static void setTitleShadowLayer(final Launcher mLauncher, final ItemInfo itemInfo,
                                           final HwTextView... views) {
        // When the theme sets the text colour, the views are left untouched so the theme colour is
        // kept.
        if (ResUtils.isThemeSetTextColor(mLauncher)) {
            Logger.info(TAG, "setTitleShadowLayer isThemeSetTextColor");
            return;
        }
        if (mLauncher == null || mLauncher.getLauncherWallpaperManager() == null || itemInfo == null) {
            return;
        }
        // The colour and shadow are sampled for the item's cell position and container, and one
        // TextColor is then applied to every view passed in.
        final TextColor pagedViewTextColor = mLauncher.getLauncherWallpaperManager()
                .getTextColor(itemInfo.getCellX(), itemInfo.getCellY(), itemInfo.getContainer());
        for (HwTextView textView : views) {
            setTextViewColorAndShadowLayer(textView, pagedViewTextColor);
        }
    }

    public static void setTextViewColorAndShadowLayer(HwTextView textView, TextColor textColor) {
        if (textView == null) {
            Logger.err(TAG, "setTextViewColorAndShadowLayer: textView is null!");
            return;
        }
        if (textColor == null) {
            Logger.err(TAG, "setTextViewColorAndShadowLayer: textColor is null!");
            return;
        }
        // The view is written only when the text colour, shadow radius or shadow colour differ, so
        // repeated calls with the same TextColor change nothing.
        if (textView.getCurrentTextColor() != textColor.getTextColor()
                || textView.getShadowRadius() != textColor.getShadowRadius()
                || textView.getShadowColor() != textColor.getShadowColor()) {
            textView.setTextColor(textColor.getTextColor());
            textView.setShadowLayer(textColor.getShadowRadius(), textColor.getShadowDx(), textColor.getShadowDy(),
                    textColor.getShadowColor());
        }
    }

    public static boolean systemIsSupportCardSet() {
        // Foldable devices and tablets are excluded whatever the manifest metadata says.
        return (!FoldDeviceManager.isFoldable()) && (!RoPropConstant.IS_TABLET);
    }

    /**
     * Check that the ls provider and cardset widget are supported.
     * @param packageName String
     * @param className String
     * @return true if cardset widget is supported; otherwise, return false
     */
    public static boolean isSupportCardSetWidget(String packageName, String className) {
        // The cheap string check comes first, so other components never reach the metadata lookup
        // in isSupportCardSet.
        if (!isCardSetWidget(packageName, className)) {
            return false;
        }
        if (!CardSetUtils.isSupportCardSet()) {
            return false;
        }
        // The card set widget is refused while the launcher type reads 5, even when the device
        // supports it.
        if (CardSetUtils.isNewSimpleModeOn()) {
            return false;
        }
        return true;
    }

    public static boolean isNewSimpleModeOn() {
        // Compares the launcher type setting with 5.
        return Settings.getLauncherType() == 5;
    }

    /**
     * getLastTouchedItemView
     * @param indicatorCardSetView HnIndicatorCardSetView
     * @return HnStackViewItemView
     */
    public static HnStackViewItemView
    getLastTouchedItemView(final HnIndicatorCardSetView indicatorCardSetView) {
        // The touch region is computed before anything else and decides which card view is
        // returned.
        HnIndicatorCardSetView.LongClickTouchSpace cardStackSpace = getCardStackTouchSpace(indicatorCardSetView);
        StackItem topStackItem = getTopStackItem(indicatorCardSetView);
        if (topStackItem == null) {
            return null;
        }
        // get "master card" component information
        HnStackViewItemView hnStackViewItemView = topStackItem.getMasterCardView();
        // A master card with a big base layout is returned in every touch region and gets no
        // delete tag.
        if (hnStackViewItemView != null) {
            if (hnStackViewItemView.isBigBaseLayout()) {
                return hnStackViewItemView;
            }
            // Tags the master view with REMOVE_MASTER_CARD under a fixed tag key, so the delete
            // path knows which card the returned view stands for.
            hnStackViewItemView.setTag(2131296576, HnMultiStackView.DeleteCardType.REMOVE_MASTER_CARD);
        }
        // A touch on the right side returns the master card, which may be null if the top item has
        // no master view.
        if (cardStackSpace == HnIndicatorCardSetView.LongClickTouchSpace.RIGHT) {
            Logger.info(TAG, "touched right card");
            return hnStackViewItemView;
        }
        HnStackViewItemView parallelView = topStackItem.getParallelCardView();
        HnStackViewItemView dependentView = topStackItem.getDependentCardView();
        // On the left, a parallel card wins over a dependent one, and each is tagged with its own
        // delete type before it is returned.
        if (cardStackSpace == HnIndicatorCardSetView.LongClickTouchSpace.LEFT) {
            Logger.info(TAG, "touched left card");
            if (parallelView != null || dependentView != null) {
                if (parallelView != null) {
                    parallelView.setTag(2131296576,
                        HnMultiStackView.DeleteCardType.REMOVE_PARALLEL_CARD);
                    return parallelView;
                } else {
                    dependentView.setTag(2131296576,
                        HnMultiStackView.DeleteCardType.REMOVE_DEPENDENT_CARD);
                    return dependentView;
                }
            } else {
                // With no side cards on a pad-like display, the left touch returns the base stack
                // item's dependent view; otherwise it returns the master card.
                if (FoldDeviceManager.isDisplayLikePad()) {
                    StackItem baseStackItem = getBaseStackItem(indicatorCardSetView);
                    if (baseStackItem != null) {
                        return baseStackItem.getDependentCardView();
                    }
                    return null;
                }
                return hnStackViewItemView;
            }
        }
        // A touch in the center gap between the cards returns null.
        return null;
    }

    /**
     * getCardStackTouchSpace
     * @param indicatorCardSetView HnIndicatorCardSetView
     * @return LongClickTouchSpace
     */
    public static HnIndicatorCardSetView.LongClickTouchSpace getCardStackTouchSpace(HnIndicatorCardSetView indicatorCardSetView) {
        // LEFT is the default whenever the view, stack info, top item or master view is missing.
        if (indicatorCardSetView == null) {
            return HnIndicatorCardSetView.LongClickTouchSpace.LEFT;
        }
        StackInfo stackInfo = getStackInfo(indicatorCardSetView);
        StackItem topStackItem = getTopStackItem(indicatorCardSetView);
        if (stackInfo == null || topStackItem == null) {
            return HnIndicatorCardSetView.LongClickTouchSpace.LEFT;
        }
        if (topStackItem.getMasterCardView() == null) {
            return HnIndicatorCardSetView.LongClickTouchSpace.LEFT;
        }
        HnStackViewItemView parallelView = topStackItem.getParallelCardView();
        HnStackViewItemView dependentView = topStackItem.getDependentCardView();
        boolean isFoldPad = (FoldDeviceManager.isFoldable()
            && FoldDeviceManager.isDisplayLikePad());
        // Outside the foldable pad-like case, a top item with no parallel or dependent card is
        // always LEFT, which getLastTouchedItemView turns into the master card.
        if (!isFoldPad && (parallelView == null && dependentView == null)) {
            return HnIndicatorCardSetView.LongClickTouchSpace.LEFT;
        }
        int paddingLeft = indicatorCardSetView.getPaddingLeft();
        float longClickRawX = indicatorCardSetView.getLongClickTouchRawX();
        // Example with padding 10, parallel width 200 and margin 16: x 150 is LEFT, x 215 and x
        // 226 are CENTER (226 is not greater than 226), and x 230 is RIGHT.
        if (longClickRawX < stackInfo.getParallelWidth() + paddingLeft) {
            return HnIndicatorCardSetView.LongClickTouchSpace.LEFT;
        } else if (longClickRawX
            > paddingLeft + stackInfo.getParallelWidth() + stackInfo
            .getMargin()) {
            return HnIndicatorCardSetView.LongClickTouchSpace.RIGHT;
        } else {
            return HnIndicatorCardSetView.LongClickTouchSpace.CENTER;
        }
    }

    /**
     * getStackInfo
     * @param indicatorCardSetView HnIndicatorCardSetView
     * @return StackInfo
     */
    public static StackInfo getStackInfo(HnIndicatorCardSetView indicatorCardSetView) {
        // The view must be non-null; getCardStackTouchSpace checks this before calling.
        HnCardSetStackView stackView = indicatorCardSetView.getCardSetStackView();
        if (stackView == null) {
            return null;
        }
        return stackView.getStackInfo();
    }

    /**
     * getBaseStackItem
     * @param indicatorCardSetView HnIndicatorCardSetView
     * @return StackItem
     */
    public static StackItem getBaseStackItem(HnIndicatorCardSetView indicatorCardSetView) {
        // Both the view and its stack view must exist; otherwise a warning is logged and null is
        // returned.
        if (indicatorCardSetView == null || indicatorCardSetView.getCardSetStackView() == null) {
            Logger.warn(TAG, "getBaseStackItem param error!");
            return null;
        }
        return indicatorCardSetView.getCardSetStackView().getBaseCard();
    }

    /**
     * is NeedToAdd Padding AllKids In Right Cell
     * @param view to be add padding for its parent, if needed
     * @return true that need add padding; otherwise false
     */
    public static boolean isNeedToAddPaddingToX(final View view) {
        // Looks at the view's grandparent, so the view must have a parent. The card set view
        // itself never gets the padding.
        return !(view instanceof HnIndicatorCardSetView) && isInWorkSpaceCellLayout(view.getParent().getParent());
    }

    public static boolean isInWorkSpaceCellLayout(final ViewParent parent) {
        // Any non-null parent that is not a folder or hotseat cell layout counts; the parent's
        // actual type is not checked further.
        return parent != null && !(parent instanceof FolderCellLayout) && !(parent instanceof HotseatCellLayout);
    }

    /**
     * isFirstLoadInfo.
     * @return result
     */
    public static boolean isFirstLoadInfo() {
        return sIsFirstLoadInfo;
    }

    /**
     * setIsFirstLoadInfo.
     * @param mIsFirstLoadInfo boolean
     */
    public static void setIsFirstLoadInfo(boolean mIsFirstLoadInfo) {
        // The preference is written only when the value changes, while the field is always
        // assigned.
        if (sIsFirstLoadInfo != mIsFirstLoadInfo) {
            RightSecondCardSharedPreferencesUtils.putFirstLoadCardSetInfo(mIsFirstLoadInfo);
        }
        CardSetUtils.sIsFirstLoadInfo = mIsFirstLoadInfo;
    }

    /**
     * isSecondaryLoadInfo.
     * @return result
     */
    public static boolean isSecondaryLoadInfo() {
        return sIsSecondaryLoadInfo;
    }

    /**
     * setSecondaryLoadInfo.
     * @param mIsSecondaryLoadInfo boolean
     */
    public static void setSecondaryLoadInfo(boolean mIsSecondaryLoadInfo) {
        CardSetUtils.sIsSecondaryLoadInfo = mIsSecondaryLoadInfo;
    }

    /**
     * getLocalBaseCardSetItems.
     * @return result List<IBaseCardSetItem>
     */
    public static List<IBaseCardSetItem> getLocalBaseCardSetItems() {
        return mLocalBaseCardSetItems;
    }

    /**
     * setLocalBaseCardSetItems.
     * @param localItems List<IBaseCardSetItem>
     */
    public static void setLocalBaseCardSetItems(List<IBaseCardSetItem> localItems) {
        CardSetUtils.mLocalBaseCardSetItems = localItems;
    }

    /**
     * getServiceCenterPrivacySwitch.
     * @return result bool
     */
    public static boolean getServiceCenterPrivacySwitch() {
        // The context is only checked for presence; the provider call below does not use it.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        // Calls the provider method "getAgreementSwitch" with no argument and reads "switch_state"
        // from the returned bundle.
        BaseBundle bundle = ContentProviderUtils.call(
            "content://com.hihonor.servicecenter.provider.HASwitchProvider", "getAgreementSwitch", null);
        if (bundle != null) {
            // A bundle without the key gives false, as does a missing bundle.
            return bundle.getBoolean("switch_state");
        }
        return false;
    }

    /**
     * save slidingTime
     * @param slidingTime slidingTime
     */
    public static void setSlidingTime(final long slidingTime) {
        CardSetUtils.cycleSlidingTime = slidingTime;
    }

    /**
     * get cardSet Sliding Time
     * @return cycleSlidingTime
     */
    public static long getSlidingTime() {
        return CardSetUtils.cycleSlidingTime;
    }

    /**
     * get switch value
     * @return sLastServiceCenterPrivacy
     */
    public static boolean getsLastServiceCenterPrivacy() {
        return sLastServiceCenterPrivacy;
    }

    /**
     * setLastServiceCenterPrivacySwitch.
     * @param lastServiceCenterPrivacySwitch boolean
     */
    public static void setLastServiceCenterPrivacySwitch(boolean lastServiceCenterPrivacySwitch) {
        CardSetUtils.sLastServiceCenterPrivacy = lastServiceCenterPrivacySwitch;
    }

    /**
     * get cardSet is Presses
     * @return isPressesCardSet
     */
    public static boolean isPressesCardSet() {
        return CardSetUtils.isPressesCardSet;
    }

    /**
     * get cardSet is ShowLong Press CardSetPopup
     * @return isShowLongPressCardSetPopup
     */
    public static boolean isShowLongPressCardSetPopup() {
        return CardSetUtils.isShowLongPressCardSetPopup;
    }

    /**
     * set Presses CardSet value
     * @param isClick boolean
     */
    public static void setPressesCardSet(boolean isClick) {
        CardSetUtils.isPressesCardSet = isClick;
    }

    /**
     * set isShowLong Press CardSetPopup
     * @param isShowPopup boolean
     */
    public static void setShowLongPressCardSetPopup(boolean isShowPopup) {
        CardSetUtils.isShowLongPressCardSetPopup = isShowPopup;
    }

    /**
     * get cardSet Item Unique Id
     * @param cardInfoList List<IBaseCardSetItem>
     * @return String
     */
    @Nullable
    public static String getCardCombinationUniqueId(List<IBaseCardSetItem> cardInfoList) {
        // A null or empty list gives null, so callers such as showStackItemUniqueId check before
        // logging.
        if (CollectionUtil.isListEmpty(cardInfoList)) {
            return null;
        }
        int cardNums = cardInfoList.size();
        StringBuilder uniqueIdBuilder = new StringBuilder();
        // Ids are joined with " <-> ": ids a, b and c give "a <-> b <-> c", and a single item
        // gives just its id. A null id is appended as the text "null".
        for (int i = 0; i < cardNums; i++) {
            if (i != cardNums - 1) {
                uniqueIdBuilder.append(cardUniqueId(cardInfoList.get(i))).append(" <-> ");
            } else {
                uniqueIdBuilder.append(cardUniqueId(cardInfoList.get(i)));
            }
        }
        return uniqueIdBuilder.toString();
    }

    /**
     * isJsCard
     * @param cardType : checked cardType
     * @return flag is JsCard
     */
    public static boolean isJsCard(int cardType) {
        // Matches the type 3 case that getCardTypeByResource names "jsCardType".
        return cardType == 3;
    }


    /**
     * get Quick engine platform version
     * @return int quick engine version
     */
    public static int getFenreRenPlatformVersion() {
        // 6000 is returned when the package is missing, has no meta-data, or has no
        // "platformVersion" entry.
        int version = 6000;
        ApplicationInfo info = null;
        PackageManager pm = LauncherApplication.getActiveInstance().getPackageManager();
        try {
            info = pm.getApplicationInfo("com.hihonor.fenreren",
                    PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                version = info.metaData.getInt("platformVersion", 6000);
            }
        } catch (Exception e) {
            Logger.err("get FenreRen platformVersion error");
        }
        return version;
    }

    /**
     * Determine only BaseCard.
     * @return true : only BaseCard ; false : base + stackCard
     */
    public static boolean isOnlyBaseCard() {
        // With no view or stack view this returns false, the same answer as a stack that holds
        // extra cards.
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return false;
        }
        final HnMultiStackView cardStackView = cardStack.getCardSetStackView();
        if (cardStackView == null) {
            return false;
        }
        return cardStackView.isOnlyBaseCard();
    }

    /**
     * replace LastMomentTopStackItem.
     */
    public static void replaceLastMomentTopStackItem() {
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return;
        }
        // Overwrites the stored top item without the exposure updates that
        // topStackItemChangedExpoOperas performs, and may store null when no top item exists.
        final StackItem topStackViewItem = getTopStackItem(cardStack);
        cardStack.setLastMomentTopStackItem(topStackViewItem);
        showStackItemUniqueId(topStackViewItem);
    }

    /**
     * showStackItemUniqueId.
     * @param stackItem StackItem
     */
    public static void showStackItemUniqueId(StackItem stackItem) {
        // A null stack item gives an empty list and a null combined id, so nothing is logged.
        final String stackItemUniqueId = CardSetUtils.
                getCardCombinationUniqueId(CardSetUtils.getStackItemCardInfoList(stackItem));
        if (!TextUtils.isEmpty(stackItemUniqueId)) {
            Logger.info(TAG, "cardSetItem card combined uniqueId: " + stackItemUniqueId);
        }
    }

    /**
     * Check whether is medium month ClockDateWidget.
     * @param packageName String
     * @param className String
     * @return isMonthWidget boolean true or false
     */
    public static boolean isMediumMonthWidget(String packageName, String className) {
        // Compares exactly with CardSetConstants.MEDIUM_MONTH_COMP; null arguments give false.
        ComponentName mediumMonthName = CardSetConstants.MEDIUM_MONTH_COMP;
        return mediumMonthName.getPackageName().
                equals(packageName)
                && mediumMonthName.getClassName().
                equals(className);
    }

    /**
     * Get current card stack index.
     * @return current index
     */
    public static int getCurrentIndex() {
        final HnIndicatorCardSetView cardStack = getCardStack();
        if (cardStack == null) {
            return 0;
        }
        final HnMultiStackView cardStackView = cardStack.getCardSetStackView();
        if (cardStackView == null) {
            return 0;
        }
        final HnStackViewAdapter cardStackAdapter = cardStackView.getAdapter();
        if (cardStackAdapter == null) {
            return 0;
        }
        // The adapter counts layers from the other end: with 5 items, layer 0 gives index 4 and
        // layer 4 gives 0. 0 is also returned when any part is missing, so it cannot tell that
        // case from the first index.
        return cardStackAdapter.getItemCount() - 1 - cardStackAdapter.getCurrentLayer();
    }

    /**
     * Clear all loop logic handler message
     */
    public static void clearLoopHandlerMessage() {
        // The observer registered under "CARD_SET_BUSINESS_ID" is looked up; a missing map, a
        // missing entry or an observer of another type makes this a no-op.
        LauncherLifecycleObserver cardSetVisibleObserver = Optional
                .ofNullable(LauncherLifecycleObserverMgr.getInstance().getObservers())
                .map(observers -> observers.get("CARD_SET_BUSINESS_ID")).orElse(null);
        if (cardSetVisibleObserver instanceof CardSetVisibleImp) {
            CardSetVisibleImp cardSetVisible = (CardSetVisibleImp) cardSetVisibleObserver;
            cardSetVisible.clearLoopHandlerMessage();
        }
    }

    /**
     * Start card set carousel when drag animation finished
     */
    public static void startCarouselCardSet() {
        LauncherLifecycleObserver cardSetVisibleObserver = Optional
                .ofNullable(LauncherLifecycleObserverMgr.getInstance().getObservers())
                .map(observers -> observers.get("CARD_SET_BUSINESS_ID")).orElse(null);
        if (cardSetVisibleObserver instanceof CardSetVisibleImp) {
            CardSetVisibleImp cardSetVisible = (CardSetVisibleImp) cardSetVisibleObserver;
            // The carousel restarts only while the card set is on the current page, so a drag that
            // ends elsewhere leaves it paused.
            if (cardSetVisible.isCardSetInCurrentPage()) {
                cardSetVisible.startCarouselCardSet();
            }
        }
    }

    /**
     * pause carousel when drag animation start
     */
    public static void pauseCardSetCarousel() {
        LauncherLifecycleObserver cardSetVisibleObserver = Optional
                .ofNullable(LauncherLifecycleObserverMgr.getInstance().getObservers())
                .map(observers -> observers.get("CARD_SET_BUSINESS_ID")).orElse(null);
        if (cardSetVisibleObserver instanceof CardSetVisibleImp) {
            CardSetVisibleImp cardSetVisible = (CardSetVisibleImp) cardSetVisibleObserver;
            // Pausing is unconditional, unlike starting, so a drag always stops the carousel
            // wherever the card set is.
            cardSetVisible.pauseCardSetCarousel();
        }
    }

    /**
     * Get service center installed flag.
     * @return boolean true or false
     */
    public static boolean isServiceCenterInstalled() {
        // Reads the volatile flag, so the value most recently set by setServiceCenterInstalled on
        // any thread is seen.
        return sServiceCenterInstalled;
    }

    /**
     * Set service center install flag.
     * @param serviceCenterInstalled install flag
     */
    public static void setServiceCenterInstalled(boolean serviceCenterInstalled) {
        CardSetUtils.sServiceCenterInstalled = serviceCenterInstalled;
    }
}

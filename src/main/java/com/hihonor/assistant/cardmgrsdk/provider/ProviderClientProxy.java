/*
 * Intercepts card-provider calls so that card lists can be reordered, reused or patched through a
 * sorting service before it falls back to the plain provider call of its superclass. A caller
 * chains the setters and then calls call(method). When the batch-id status is -1, every method
 * goes straight to the superclass. Sorted-list requests go through preCall, which picks one of
 * four answers: a fresh provider fetch, an empty answer, a reused origin list, or a sort request
 * whose result is merged with the caller's origins and completed with views from a second
 * provider. Exposure updates and display reports go to the sorting service instead, and shared
 * state (cached sort cards, cached origin list, last size, broadcast flag, batch id) lives in
 * CardPool.
 */
package com.hihonor.assistant.cardmgrsdk.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.hihonor.assistant.cardmgr.utils.CardTrigBrainService;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.SharePreferenceUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.CardMgrSdkConst;
import com.hihonor.assistant.cardmgrsdk.ability.ICardOperateAbility;
import com.hihonor.assistant.cardmgrsdk.model.CardAdditionInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardRvDesc;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;
import com.hihonor.assistant.cardmgrsdk.utils.CardPool;
import com.hihonor.brain.BrainCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderClientProxy extends ProviderClient {
    private static final String TAG = "ProviderClientProxy";

    /**
     * Null sentinel that checkReuseOriginalCard returns when reuse is not possible, so comparing
     * against it by reference is a null check.
     */
    private static final Pair<Boolean, List<CardInfo>> NOT_REUSE_SORT = null;

    private Context mContext;

    private ICardOperateAbility mOperateAbility;

    private CardTrigBrainService mTrigBrainService;

    /**
     * Cards the caller already shows. The sort path reads them to build the sort request, as the
     * fallback order and to find which cards need views, so they must be set before call for the
     * three sorted-list methods.
     */
    private List<CardInfo> mOrigins;

    /**
     * Requested card size. It is compared with the size CardPool recorded at the last fresh fetch
     * and is sent to the view provider.
     */
    private String mSize;

    public ProviderClientProxy(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Each setter stores its input and returns this. The covariant overrides keep the chain typed
     * as the proxy, so the proxy-only setters (size, origins, sort service, operate ability) can
     * still follow in the same chain.
     */
    @Override
    public ProviderClientProxy setArgs(String method) {
        super.setArgs(method);
        return this;
    }

    @Override
    public ProviderClientProxy setClassLoader(ClassLoader classLoader) {
        super.setClassLoader(classLoader);
        return this;
    }

    @Override
    public ProviderClientProxy setUri(String uri) {
        super.setUri(uri);
        return this;
    }

    public ProviderClientProxy setOperateAbility(ICardOperateAbility abilityOperate) {
        this.mOperateAbility = abilityOperate;
        return this;
    }

    @Override
    public ProviderClientProxy setExtras(Bundle extras) {
        super.setExtras(extras);
        return this;
    }

    public ProviderClientProxy setSize(String size) {
        mSize = size;
        return this;
    }

    public ProviderClientProxy setCardSortService(CardTrigBrainService cardSortService) {
        mTrigBrainService = cardSortService;
        return this;
    }

    public ProviderClientProxy setOrigins(List<CardInfo> origins) {
        mOrigins = origins;
        return this;
    }

    @Override
    public Optional<Bundle> call(String method) {
        LogUtil.info(TAG, "methodName :" + method);
        // -1 turns off all interception. Inside preCall, 0 tries the cached sort path, 1 forces a
        // fresh fetch and any other value goes to super.call.
        int isSortAbled = YOYOCardUtil.getBatchIdStatus(mContext);
        if (isSortAbled == -1) {
            // IF CALL sort method, sort is disable
            return super.call(method);
        }
        switch (method) {
            case "getSortedLimitCardList":
            case "getSortedLimitCardListWithExclusive":
            case "getCardListByOriginalCards":
                return preCall(method, isSortAbled);
            case "updateCardsExpose":
                // The cards the caller reports as exposed are read from the extras; the sorting
                // service is only notified when the utility decides a trigger is due.
                ArrayList<CardInfo> cardInfoList = this.getExtras().getParcelableArrayList("cardStackReqArgList");
                if (YOYOCardUtil.checkIfNeedTrigger(mContext, cardInfoList)) {
                    triggerExposureToBrain(cardInfoList);
                }
                // The caller gets the same int-0 result whether or not a trigger was sent, because
                // the trigger runs asynchronously and its reply is handled in dealExposureResult.
                return Optional.of(getDefaultResult());
            case "operateCard":
                Bundle bundle = super.getExtras();
                // The cached origin list, stored after a successful sort, is attached under
                // originsCards. When the cache is null or empty, the extras go on without it.
                ArrayList<CardInfo> cacheOriginList = CardPool.getCacheOriginList();
                if (cacheOriginList != null && !cacheOriginList.isEmpty()) {
                    LogUtil.info(TAG, "operateCard cacheOriginList size = " + cacheOriginList.size());
                    bundle.putParcelableArrayList("originsCards", cacheOriginList);
                } else {
                    LogUtil.info(TAG, "operateCard cacheOriginList size is null");
                }
                // The dispatch depends on operateTypeArg. A missing key reads as 0 from a Bundle,
                // so such calls reach the provider.
                return dispatchOperate(bundle, bundle.getInt("operateTypeArg"), method);
            default:
                return super.call(method);
        }
    }

    private void triggerExposureToBrain(ArrayList<CardInfo> cardInfoList) {
        Map<String, Object> parameter = prepareExposureParameter(cardInfoList);
        // The reply is matched to this request through the requestId that prepareExposureParameter
        // put into the same parameter map.
        mTrigBrainService.execTriggerAsync(parameter,
                "com.hihonor.assistant.UPDATE_CARDS_EXPOSURE",
                "CardMgrAsm", new BrainCallback() {
                    @Override
                    public void onResult(Map reply) {
                        dealExposureResult(reply, parameter.get("requestId"));
                    }
                });
        String key = "triggerExposureTime";
        // The trigger time is recorded right after dispatch, not when the reply arrives, so it is
        // written even if no reply ever comes.
        long now = System.currentTimeMillis();
        SharePreferenceUtil.putLong(mContext,
                "cardmgr_service_sp", key, now);
    }

    private Optional<Bundle> dispatchOperate(Bundle extras, int operateType, String method) {
        // Type 9 is handled locally as a display report sent without waiting for a reply, and the
        // caller gets true with code 100 at once. Every other type goes to the provider.
        if (operateType == 9) {
            ArrayList<CardInfo> cardInfoList = extras.getParcelableArrayList("cardStackReqArgList");
            // The reported cards are converted with createTransferCardInfo before they are turned
            // into JSON for the report.
            cardInfoList = getNoRemoteViews(cardInfoList);
            Map<String, Object> param = prepareReportParameter(cardInfoList);
            mTrigBrainService.execTriggerWithoutCallback(param,
                "com.hihonor.assistant.REPORT_CARD_DISPLAY", "CardMgrAsm");
            return Optional.of(getSuccessBooleanResult());
        } else {
            return super.call(method);
        }
    }

    private Optional<Bundle> preCall(String method, int isSortAbled) {
        Bundle result;
        //don't need to get old cards when broadCast trigger ability
        if (CardPool.isGetCardByBroadCastNotify()) {
            CardPool.setGetCardByBroadCastNotify(false);
            LogUtil.info(TAG, "get cards by broadCast notify ");
            return getNewestCardList(method);
        }
        switch (isSortAbled) {
            case 0:
                //size may change, do not sort
                if (!TextUtils.equals(CardPool.getSize(), mSize)) {
                    LogUtil.info(TAG, "get cards by broadCast notify");
                    return getNewestCardList(method);
                }
                // A true first flag means the cache must be refetched. A cache that is otherwise
                // valid but holds no cards produces an empty answer without any provider or
                // service call.
                Pair<Boolean, List<CardInfo>> cache = CardPool.getSortCards();
                if (cache.first) {
                    return getNewestCardList(method);
                } else if (cache.second.isEmpty()) {
                    return getEmptyListResult();
                }

                List<CardInfo> sortCards = cache.second;
                // A reuse succeeds only for a single cached preset card next to an all-preset
                // origin list. In that case the origins are returned unchanged and marked not
                // changed, with no sort request.
                Pair<Boolean, List<CardInfo>> reuseCards = checkReuseOriginalCard(mOrigins, sortCards);
                if (reuseCards != NOT_REUSE_SORT) {
                    LogUtil.info(TAG, "reuse original list");
                    CardsResponse response = new CardsResponse(reuseCards.first, reuseCards.second);
                    result = new Bundle();
                    result.putParcelable("cardStackReqResult", response);
                    return Optional.of(result);
                }

                ArrayList<CardInfo> cacheOrigins = getNoRemoteViews(mOrigins);
                Map<String, Object> sortBrainParam = prepareSortParameter(sortCards, cacheOrigins,
                        mContext.getPackageName());
                // execTrigger runs synchronously here. If it returns no reply map, flatMap yields
                // Optional.empty to the caller without any super.call.
                return mTrigBrainService.execTrigger(sortBrainParam,
                        "com.hihonor.assistant.CARD_SORT",
                        "CardOperatorAsm").flatMap(cardInfoList -> {
                    Optional<List<CardInfo>> sortReslut =
                        dealSortResult(cardInfoList, sortBrainParam.get("requestId"), mOrigins);
                    if (sortReslut.isPresent()) {
                        List<CardInfo> brainSort = sortReslut.get();
                        List<CardInfo> realCardInfoList = convertRealCardInfo(mOrigins, brainSort);
                        Pair<Boolean, ArrayList<CardInfo>> loseInCardViewBundle
                                = viewFaultAndChangeCheck(brainSort, mOrigins);
                        if (loseInCardViewBundle.first) {
                            LogUtil.info(TAG, "sortCards is change");
                            // An update time that differs from the one the caller holds means the
                            // cached data is stale, so the whole list is fetched again instead of
                            // being patched.
                            return getNewestCardList(method);
                        }
                        //缓存卡片排序数据
                        CardPool.setCacheOriginList(realCardInfoList);
                        ArrayList<CardInfo> needGetViewCardInfoList = loseInCardViewBundle.second;
                        if (needGetViewCardInfoList.isEmpty()) {
                            // No brain card lacks a view, so the answer is built from the reply
                            // map and the merged list alone.
                            return getNoFillCardList(cardInfoList, realCardInfoList);
                        }
                        Optional<Bundle> cardsView = getCardsView(needGetViewCardInfoList);
                        if (!cardsView.isPresent()) {
                            CardPool.setCacheOriginList(null);
                            // If the view fetch fails, the cache is dropped and the plain provider
                            // call is used, so the caller never gets a sorted list with cards
                            // missing views.
                            return super.call(method);
                        }
                        return Optional.ofNullable(fillCardView(realCardInfoList, cardsView));
                    } else {
                        CardPool.setCacheOriginList(null);
                        return super.call(method);
                    }
                });
            case 1:
                return getNewestCardList(method);
            default:
                return super.call(method);
        }
    }

    @NonNull
    private ArrayList<CardInfo> getNoRemoteViews(List<CardInfo> originList) {
        ArrayList<CardInfo> afterOrigins = new ArrayList<>();
        originList.forEach(l -> afterOrigins.add(YOYOCardUtil.createTransferCardInfo(l)));
        return afterOrigins;
    }

    @NonNull
    private Optional<Bundle> getNoFillCardList(Map<String,
        Object> cardInfoList, List<CardInfo> realCardInfoList) {
        LogUtil.info(TAG, "getNoFillCardList in " + realCardInfoList.size());
        Object isListChanges = cardInfoList.get("isCardListChange");
        Object noViewCacheList = cardInfoList.get("cardStackDataWithoutCardView");
        List<CardInfo> cacheList = new ArrayList<>();
        if (noViewCacheList != null) {
            cacheList = JsonUtil.fromJsonArray(noViewCacheList.toString(), CardInfo.class);
        }
        if (cacheList != null && cacheList.size() > 0) {
            CardPool.cache(cacheList);
        }
        boolean isChange;
        if (isListChanges instanceof Boolean) {
            isChange = ((Boolean) isListChanges).booleanValue();
        } else {
            isChange = false;
        }
        CardsResponse response = new CardsResponse(isChange, realCardInfoList);
        Bundle result = new Bundle();
        result.putParcelable("cardStackReqResult", response);
        if (isChange) {
            // The map is empty, so the bundles come only from each card's own addition info. Cards
            // without it get empty placeholder bundles.
            ConcurrentHashMap remoteViewMap = new ConcurrentHashMap();
            //process remoteViews
            ArrayList<Bundle> viewBudles = reductionBundle(realCardInfoList, remoteViewMap);
            // reductionBundle returns one bundle per card, so when the list changes and holds at
            // least one card, the bundles are attached in card order.
            if (!viewBudles.isEmpty() || realCardInfoList.size() == viewBudles.size()) {
                LogUtil.deb(TAG, "getNoFillCardList cardStr = "
                        + realCardInfoList.size() + " bundles," + viewBudles.size());
                result.putParcelableArrayList("cardStackMultiReqResult", viewBudles);
            }
        }
        return Optional.of(result);
    }

    private Optional<Bundle> getEmptyListResult() {
        // This answer has the same shape as a real one: a not-changed response with no cards and
        // no view bundles.
        LogUtil.info(TAG, "empty list back");
        CardsResponse response = new CardsResponse(false, new ArrayList<>());
        Bundle result = new Bundle();
        result.putParcelable("cardStackReqResult", response);
        return Optional.of(result);
    }

    /**
     * Clears the cached origin list, fetches from the provider and stores the result, together
     * with mSize, in CardPool for later cache checks. The batch id is reset only when a result
     * came back; otherwise only an error is logged and the empty Optional is returned.
     */
    private Optional<Bundle> getNewestCardList(String method) {
        CardPool.setCacheOriginList(null);
        Optional<Bundle> result = super.call(method);
        CardPool.cache(result);
        CardPool.setSize(mSize);
        if (result.isPresent()) {
            CardPool.resetBatchId();
        } else {
            LogUtil.err(TAG, "getNewestCardList bundle is null");
        }
        return result;
    }

    /**
     * Reuse needs a non-empty origin list, exactly one cached card and every business on both
     * sides in PRESET_MAP. For example, one cached preset card with two preset origins returns
     * (false, origins), while two cached cards return the null sentinel.
     */
    private Pair<Boolean, List<CardInfo>> checkReuseOriginalCard(List<CardInfo> originList,
                                                                 List<CardInfo> cacheList) {
        if (cacheList == null || cacheList.isEmpty()) {
            // An empty cache gives a non-null pair, flagged as changed when there are origins,
            // with an empty list. preCall returns before it reaches this with an empty cache.
            return new Pair<>(originList != null && originList.size() > 0, new ArrayList<>());
        }
        if (originList == null || originList.isEmpty()) {
            return NOT_REUSE_SORT;
        }
        if (cacheList.size() > 1) {
            LogUtil.info(TAG, "checkReuseOriginalCard cardInfoList.size > 1");
            return NOT_REUSE_SORT;
        }
        for (CardInfo card : cacheList) {
            String business = card.getBusiness();
            if (!CardMgrSdkConst.PRESET_MAP.contains(business)) {
                LogUtil.info(TAG, "checkReuseOriginalCard card not preset");
                return NOT_REUSE_SORT;
            }
        }
        for (CardInfo card : originList) {
            String business = card.getBusiness();
            if (!CardMgrSdkConst.PRESET_MAP.contains(business)) {
                LogUtil.info(TAG, "checkReuseOriginalCard originCard not preset");
                return NOT_REUSE_SORT;
            }
        }
        LogUtil.info(TAG, "checkReuseOriginalCard card reuse");
        return new Pair<>(false, originList);
    }

    /**
     * Cards are matched by business concatenated with businessId, and the result follows the brain
     * order. For example, origins A1, B2 and brain B2, C3 give [origin B2 with the brain's extras,
     * exposure duration and comparedFlag, brain C3], and A1 is dropped. The matched origin objects
     * are modified in place.
     */
    private List<CardInfo> convertRealCardInfo(List<CardInfo> realCardList, List<CardInfo> brainSortCardList) {
        Map<String, CardInfo> realMap = new HashMap<>();
        List<CardInfo> realList = new ArrayList<>();
        realCardList.forEach(cardInfo -> {
            realMap.put(cardInfo.getBusiness() + cardInfo.getBusinessId(), cardInfo);
        });
        brainSortCardList.forEach(cardInfo -> {
            CardInfo realCard = realMap.get(cardInfo.getBusiness() + cardInfo.getBusinessId());
            if (realCard != null) {
                realCard.setExtras(cardInfo.getExtras());
                //单独处理一次卡片曝光时长和comparedFlag字段
                realCard.setExposureDuration(cardInfo.getExposureDuration());
                realCard.setComparedFlag(cardInfo.getComparedFlag());
                realList.add(realCard);
            } else {
                realList.add(cardInfo);
            }
        });
        return realList;
    }

    //处理本能侧获取卡片中缺少的view信息部分
    private List<CardInfo> convertRealCardInfoForLackingOfView(List<CardInfo> brainGetCardList, List<CardInfo> brainSortCardList) {
        Map<String, CardInfo> realMap = new HashMap<>();
        List<CardInfo> realList = new ArrayList<>();
        brainGetCardList.forEach(cardInfo -> {
            realMap.put(cardInfo.getBusiness() + cardInfo.getBusinessId(), cardInfo);
        });
        brainSortCardList.forEach(cardInfo -> {
            CardInfo realCard = realMap.get(cardInfo.getBusiness() + cardInfo.getBusinessId());
            if (realCard != null) {
                HashMap<String, String> oldCardExtra = realCard.getExtras();
                if (oldCardExtra == null) {
                    oldCardExtra= new HashMap<String, String>();
                }
                HashMap<String, String> newCardExtra = cardInfo.getExtras();
                if (newCardExtra != null) {
                    oldCardExtra.putAll(newCardExtra);
                }
                realCard.setExtras(oldCardExtra);
                //单独处理一次卡片曝光时长和comparedFlag字段
                realCard.setExposureDuration(cardInfo.getExposureDuration());
                realCard.setComparedFlag(cardInfo.getComparedFlag());
                realList.add(realCard);
            } else {
                realList.add(cardInfo);
            }
        });
        return realList;
    }

    /**
     * Replies whose requestId differs from the one sent are dropped. The check only runs when the
     * sent id is a String, which prepareExposureParameter always supplies.
     */
    private void dealExposureResult(Map<String, Object> sortResult, Object requestId) {
        if (sortResult == null) {
            LogUtil.err(TAG, "dealExposureResult sortResult is null");
            return;
        }

        Object reachToMaxExposureCardList = sortResult.get("reachToMaxExposureCardList");
        Object sortedRequestId = sortResult.get("requestId");
        if (requestId instanceof String && !requestId.equals(sortedRequestId)) {
            LogUtil.err(TAG,
                    "dealExposureResult requestId is not equal, requestId = "
                            + requestId + " sortedRequestId = " + sortedRequestId);
            return;
        }
        LogUtil.info(TAG, "dealExposureResult RequestId = " + sortedRequestId);
        if (reachToMaxExposureCardList != null) {
            // Cards that reached their maximum exposure are parsed from JSON and passed to the
            // operate ability as operation 5. Nothing happens if the list is empty or fails to
            // parse, or if no ability was set.
            List<CardInfo> maxCardList = JsonUtil.fromJsonArray(reachToMaxExposureCardList.toString(), CardInfo.class);
            if (maxCardList == null || maxCardList.isEmpty()) {
                return;
            }
            if (mOperateAbility == null) {
                LogUtil.info(TAG, "dealExposureResult operateAbility is null ");
                return;
            }
            LogUtil.info(TAG, "dealExposureResult maxCardSize = " + maxCardList.size());
            mOperateAbility.operateCardList(5,
                    (ArrayList<CardInfo>) maxCardList);
        }
    }

    @NonNull
    private Bundle getDefaultResult() {
        // simply return default-result when exposureCards()
        Bundle defaultResult = new Bundle();
        // Both result bundles use cardStackReqResult but with different types, int 0 here and
        // boolean true below, so readers must use the matching getter.
        defaultResult.putInt("cardStackReqResult", 0);
        defaultResult.putInt("resultCode", 0);
        return defaultResult;
    }

    @NonNull
    private Bundle getSuccessBooleanResult() {
        // simply return default-result when operateCard()
        Bundle statusResult = new Bundle();
        statusResult.putBoolean("cardStackReqResult", true);
        statusResult.putInt("resultCode", 100);
        return statusResult;
    }

    /**
     * Sends the exposed cards plus the currently cached origin list, both as JSON. The random
     * requestId lets dealExposureResult discard replies that belong to other requests.
     */
    private Map<String, Object> prepareExposureParameter(@NonNull List<CardInfo> cardInfoList) {
        Map<String, Object> parameter = new HashMap<>();
        String requestId = UUID.randomUUID().toString();
        parameter.put("requestId", requestId);
        parameter.put("versionCode", CardPool.getYOYOVersionCode(mContext));
        parameter.put("callingPackage", mContext.getPackageName());

        String listJson = JsonUtil.listToJson(cardInfoList);
        LogUtil.info(TAG, "prepareExposureParameter =   requestId=" + requestId);
        parameter.put("cardStackReqArgList", listJson);
        String cardCacheJson = JsonUtil.listToJson(CardPool.getCacheOriginList());
        parameter.put("cardStackDataWithoutCardView", cardCacheJson);
        return parameter;
    }

    private Map<String, Object> prepareReportParameter(@NonNull ArrayList<CardInfo> cardInfoList) {
        Map<String, Object> parameter = new HashMap<>();
        String requestId = UUID.randomUUID().toString();
        parameter.put("requestId", requestId);
        parameter.put("callingPackage", mContext.getPackageName());
        String listJson = JsonUtil.listToJson(cardInfoList);
        LogUtil.info(TAG, "prepareReportParameter =   requestId=" + requestId);
        parameter.put("cardStackReqArgList", listJson);
        return parameter;
    }

    private Map<String, Object> prepareSortParameter(List<CardInfo> listShouldSort,
                                                     @NonNull List<CardInfo> originList,
                                                     String callingPackage) {
        Map<String, Object> parameter = new HashMap<>();
        String requestId = UUID.randomUUID().toString();
        parameter.put("requestId", requestId);
        parameter.put("versionCode", CardPool.getYOYOVersionCode(mContext));
        parameter.put("callingPackage", callingPackage);
        // Algorithm, limit and widget list come from the caller's extras. A missing limit defaults
        // to 6 and a missing algorithm to an empty string.
        String algorithm = getExtras().getString("cardStackReqAlgorithm", "");
        int limit = getExtras().getInt("cardStackReqArgLimit", 6);
        ArrayList<String> cardWidgetList = getExtras().getStringArrayList("cardStackReqWidgetList");

        parameter.put("limit", limit);
        String reqWidgetListJson = JsonUtil.stringListToJson(cardWidgetList);
        parameter.put("cardStackReqWidgetList", reqWidgetListJson);
        parameter.put("algorithm", algorithm);

        String listJson = JsonUtil.listToJson(listShouldSort);

        LogUtil.info(TAG, "prepareSortParameter "
                + "requestId=" + requestId
                + " sortList.size=" + listShouldSort.size()
                + " origins.size=" + originList.size());
        // The cached sort cards go under cardStackDataWithoutCardView and the caller's converted
        // origins under originalList, so the service receives both sets.
        parameter.put("cardStackDataWithoutCardView", listJson);
        parameter.put("originalList", JsonUtil.listToJson(originList));
        return parameter;
    }

    /**
     * Falls back to the origin list when the reply is null, carries another requestId or has no
     * cardList. Either way, an empty or null list becomes Optional.empty, which makes preCall
     * clear the cache and call the provider.
     */
    private Optional<List<CardInfo>> dealSortResult(Map<String, Object> sortResult, Object requestId,
                                                    List<CardInfo> originList) {
        if (sortResult == null) {
            LogUtil.err(TAG, "dealSortResult sortResult is null");
            return filterEmptyInList(originList);
        }
        Object cardList = sortResult.get("cardList");
        Object sortedRequestId = sortResult.get("requestId");
        if (requestId instanceof String && !requestId.equals(sortedRequestId)) {
            LogUtil.err(TAG,
                    "dealSortResult requestId is not equal, requestId = "
                            + requestId + " sortedRequestId = " + sortedRequestId);
            return filterEmptyInList(originList);
        }
        LogUtil.info(TAG, "dealSortResult = "
                + " sortedRequestId = " + sortedRequestId);
        if (cardList == null) {
            return filterEmptyInList(originList);
        }
        return filterEmptyInList(JsonUtil.fromJsonArray(cardList.toString(), CardInfo.class));
    }

    private Optional<List<CardInfo>> filterEmptyInList(List<CardInfo> cardList) {
        if (cardList == null || cardList.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(cardList);
    }

    @NonNull
    private Bundle fillCardView(List<CardInfo> realCardInfoList, Optional<Bundle> cardsView) {
        Bundle cardsBundle = cardsView.get();
        CardsResponse cardStackReqResult = cardsBundle.getParcelable("cardStackReqResult");
        ArrayList<Bundle> viewBundles =
                cardsBundle.getParcelableArrayList("cardStackMultiReqResult");

        if (cardStackReqResult == null) {
            // With no response in the provider bundle, an empty Bundle is returned, and preCall
            // wraps it as a present result.
            return new Bundle();
        }
        List<CardInfo> cardLossInfoList = cardStackReqResult.getCardInfoList();
        LogUtil.info(TAG, "fillCardView cardLossInfoList = " + cardLossInfoList.size());
        Map<String, Bundle> remoteViewsMap = new HashMap<>();
        //处理对齐后的两个集合
        List<CardInfo> convertedInfoList = convertRealCardInfoForLackingOfView(cardLossInfoList, realCardInfoList);

        for (int i = 0; i < cardLossInfoList.size(); i++) {
            CardInfo keyCard = cardLossInfoList.get(i);
            remoteViewsMap.put(keyCard.getBusiness() + keyCard.getBusinessId(), viewBundles.get(i));
        }
        //sign those cards which have no views yet
        ArrayList<Bundle> viewBudles = reductionBundle(convertedInfoList, remoteViewsMap);
        // If no bundles come out, the multi-result key is cleared so that the caller does not
        // receive partial views. The response is still marked changed with the merged list.
        if (viewBudles.isEmpty() || convertedInfoList.size() != viewBudles.size()) {
            cardsBundle.putParcelableArrayList("cardStackMultiReqResult", null);
            LogUtil.deb(TAG,
                        "fillCardView cardStr = " + convertedInfoList.size() + " bundles," + viewBudles.size());
        } else {
            cardsBundle.putParcelableArrayList("cardStackMultiReqResult", viewBudles);
        }
        //update card views
        CardsResponse finalcardStackReqResult = new CardsResponse(true, convertedInfoList);
        cardsBundle.putParcelable("cardStackReqResult", finalcardStackReqResult);
        return cardsBundle;
    }

    /**
     * Produces exactly one bundle per card, in card order. A card without addition info takes the
     * bundle stored in the map under its key, or else an empty placeholder keyed by cardId.
     */
    private ArrayList<Bundle> reductionBundle(List<CardInfo> realcardsList, Map<String, Bundle> mremoteViewsMap) {
        ArrayList<Bundle> resultbudles = new ArrayList<>();
        int resultCount = realcardsList.size();
        for (int i = 0; i < resultCount; i++) {
            Bundle b = new Bundle();
            CardInfo realcardInfo = realcardsList.get(i);
            CardAdditionInfo realcardAdditionInfo = (CardAdditionInfo) realcardInfo.getCardAdditionInfo();
            b.putString("cardId", realcardInfo.getBusiness() + realcardInfo.getBusinessId());
            if (realcardAdditionInfo == null) {
                Bundle remoteBb = mremoteViewsMap.get(realcardInfo.getBusiness() + realcardInfo.getBusinessId());
                if (remoteBb != null) {
                    resultbudles.add(remoteBb);
                } else {
                    b.putStringArrayList("cardViewSize", new ArrayList<String>());
                    b.putIntegerArrayList("cardViewType", new ArrayList<Integer>());
                    b.putParcelableArrayList("remoteViewList", new ArrayList<RemoteViews>());
                    resultbudles.add(b);
                }
                continue;
            }

            Map<String, CardRvDesc> cardRemoteViewMaps =
                    realcardAdditionInfo.getCardRvDescMap();
            ArrayList<String> dealcardSize = new ArrayList<String>();
            ArrayList<Integer> mCardType = new ArrayList<Integer>();
            ArrayList<RemoteViews> remoteViewsList = new ArrayList<RemoteViews>();
            // The three lists are filled in the same loop, so index i of size, type and remote
            // views describes one view. Their order follows the key iteration of the card's
            // descriptor map.
            if (cardRemoteViewMaps != null && cardRemoteViewMaps.size() > 0) {
                Set<String> sizeSet = cardRemoteViewMaps.keySet();
                for (String key : sizeSet) {
                    CardRvDesc desc = cardRemoteViewMaps.get(key);
                    dealcardSize.add(desc.getRvSize());
                    mCardType.add(desc.getCardViewType());
                    remoteViewsList.add(desc.getRemoteViews());
                }
            }
            b.putStringArrayList("cardViewSize", dealcardSize);
            b.putIntegerArrayList("cardViewType", mCardType);
            b.putParcelableArrayList("remoteViewList", remoteViewsList);
            resultbudles.add(b);
        }
        return resultbudles;
    }

    /**
     * Requests the views of the given cards from the display card provider.
     * @param cardInfoList the cards whose views are needed
     * @return the Optional of cards
     */
    private Optional<Bundle> getCardsView(ArrayList<CardInfo> cardInfoList) {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("cardStackReqArgList", cardInfoList);
        extras.putString("cardStackReqAlgorithm", getExtras().getString("cardStackReqAlgorithm", ""));
        extras.putString("cardStackReqCardSize", mSize);
        // The class loader of CardsResponse is set so that the parcelable response and cards can
        // be unpacked from the returned bundle.
        return new ProviderClient(mContext).setUri("content://com.hihonor.assistant.displaycard")
                .setClassLoader(CardsResponse.class.getClassLoader()).setExtras(extras)
                .call("getCardsView");
    }

    /**
     * Returns (true, partial list) as soon as a brain card matches an origin with a different
     * update time. Otherwise it returns (false, cards absent from the origins with display type
     * 0). For example, origins A(t=5) and brain [A(t=5), new C of type 0] give (false, [C]), while
     * brain A(t=6) gives true.
     */
    private Pair<Boolean, ArrayList<CardInfo>> viewFaultAndChangeCheck(List<CardInfo> brainSort,
                                                                       List<CardInfo> origins) {
        ArrayList<CardInfo> cardInfoList = new ArrayList<>();
        if (origins == null || brainSort == null) {
            LogUtil.info(TAG, "viewFaultAndChangeCheck sortCards and originalsList is null");
            return new Pair<>(false, cardInfoList);
        }
        Map<String, CardInfo> originsMap = new HashMap<>();
        origins.forEach(info -> originsMap.put(info.getBusiness() + info.getBusinessId(), info));
        for (int i = 0; i < brainSort.size(); i++) {
            CardInfo brainSortEelement = brainSort.get(i);
            CardInfo originalEltment = originsMap.get(
                    brainSortEelement.getBusiness() + brainSortEelement.getBusinessId());
            // A card absent from the origins with a non-zero display type is neither collected nor
            // flagged, so it needs no view fetch.
            if (originalEltment == null && brainSortEelement.getCardDisplayType() == 0) {
                cardInfoList.add(brainSortEelement);
            } else if (originalEltment != null
                    && originalEltment.getUpdateTime() != brainSortEelement.getUpdateTime()) { //double check update time
                return new Pair<>(true, cardInfoList);
            }
        }
        LogUtil.info(TAG,"getChangeCard size = " + cardInfoList.size());
        return new Pair<>(false, cardInfoList);
    }
}

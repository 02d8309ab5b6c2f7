/*
 * Asks the assistant's displaycard content provider for card lists and turns its Bundle replies
 * into CardsResponse objects. init must run first: it stores the context, builds helpers and an
 * operate delegate, and watches two global settings whose values are pushed into CardPool. Each
 * card query first goes through checkEnvironment, which either settles the answer or returns null
 * to let the provider call go ahead. Request arguments travel in an extras Bundle, and the reply
 * goes either to a caller-set parser or to parseResponse, which attaches per-size remote views,
 * animation info, relations and click intents. Card operations are forwarded to the delegate, and
 * one broadcast receiver can be registered for card change notifications.
 */
package com.hihonor.assistant.cardmgrsdk.display;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.assistant.cardmgr.provider.CardAppReceiver;
import com.hihonor.assistant.cardmgr.utils.AssistantEnableObserverVal;
import com.hihonor.assistant.cardmgr.utils.CardTrigBrainService;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.SettingGlobalUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;
import com.hihonor.assistant.cardmgrsdk.ability.ICardOperateAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IYOYOCardDisplay;
import com.hihonor.assistant.cardmgrsdk.model.CardAdditionInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardRvDesc;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;
import com.hihonor.assistant.cardmgrsdk.provider.ProviderClient;
import com.hihonor.assistant.cardmgrsdk.provider.ProviderClientProxy;
import com.hihonor.assistant.cardmgrsdk.utils.CardPool;
import com.hihonor.assistant.cardmgrsdk.utils.ClickPendingIntentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Keeps no card state beyond its registrations; each query, version and report call builds a fresh
 * provider client, so one initialised instance can serve many requests.
 */
class YOYOCardDisplay implements IYOYOCardDisplay<CardInfo, CardsResponse> {
    private static final String TAG = "YOYOCardDisplay";

    /**
     * Values of the "depended" field in a card's relateInfo JSON: DEPENDENT maps to relate type 1
     * and INDEPENDENT to relate type 0, and any other value yields an empty relation.
     */
    private static final int DEPENDENT = 1;

    private static final int INDEPENDENT = 2;

    /**
     * Null until init runs; the query, report and listener methods refuse to work while it is
     * null.
     */
    private Context mContext;

    /**
     * Non-null exactly while a listener is registered; registerCardChangeListener uses this to
     * refuse a second registration.
     */
    private CardAppReceiver mCardChangeReceiver;

    private ContentObserver mCardChangeObserver;

    /**
     * Holds the observer on card_batch_no; the brain-support observer is kept only in a local
     * variable.
     */
    private ContentObserver mEnableObserver;

    private AssistantEnableObserverVal mAssistantEnableObserverVal;

    private ICardOperateAbility mOperateAbility;

    /**
     * Sort service handed to each ProviderClientProxy request in the intelligent and sorted query
     * paths.
     */
    private CardTrigBrainService mCardSortService;

    private SettingGlobalUtil mSettingGlobalUtil;

    /**
     * Optional caller-supplied parser. When set, it receives the raw provider reply and replaces
     * parseResponse in both the intelligent and sorted paths, and its result is cast to
     * Optional<CardsResponse>.
     */
    private Function<Optional<Bundle>, Optional<? extends CardsResponse>> mParser;

    public YOYOCardDisplay() {}

    @Override
    public void setResponseParser(
            Function<Optional<Bundle>, Optional<? extends CardsResponse>> parser) {
        mParser = parser;
    }

    @Override
    public void init(Context context) {
        // A null context is only logged, not rejected; the later null checks on mContext are what
        // stop queries.
        if (context == null) {
            LogUtil.info(TAG, "YOYOCardDisplay init context is null");
        }
        this.mContext = context;
        mAssistantEnableObserverVal = new AssistantEnableObserverVal(context);
        mCardSortService = new CardTrigBrainService(context);
        mSettingGlobalUtil = new SettingGlobalUtil(context);
        mOperateAbility = new YOYOCardOperate();
        // The operate delegate is initialised here, and operateCard, operateCardList,
        // removeCardStack and updateCardsExpose simply forward to it.
        mOperateAbility.init(mContext);
        initBatchNoGlobalSetting(context);
        initBrainSupportGlobalSetting(context);
    }

    /**
     * Registers an observer on the card_batch_no global setting. CardPool receives a new batch id
     * and the assistant version code only when that setting changes, because nothing is read up
     * front here.
     */
    private void initBatchNoGlobalSetting(Context context) {
        ContentProviderClient contentProvider = null;
        try {
            Uri uri = Settings.Global.getUriFor("card_batch_no");
            // The unstable client is acquired only to test that a provider backs the settings URI.
            // The finally block closes it whatever happens, and the observer is registered on the
            // resolver, not on this client.
            contentProvider = mContext.getContentResolver().acquireUnstableContentProviderClient(
                    uri);
            if (contentProvider != null) {
                // Callbacks run on the main looper, so CardPool updates happen on the main thread.
                mEnableObserver = new ContentObserver(new Handler(context.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        CardPool.setNewBatchId(YOYOCardUtil.getBatchId(context,
                                "card_batch_no"));
                        CardPool.setYOYOVersionCode(YOYOCardUtil.getVersionCode(mContext,
                                "com.hihonor.assistant"));
                    }
                };
                context.getContentResolver()
                        .registerContentObserver(uri, true, mEnableObserver);
            } else {
                LogUtil.info(TAG, "initGlobalSetting no such provider");
            }
        } catch (Exception e) {
            LogUtil.err(TAG, " initGlobalSetting exception");
        } finally {
            if (contentProvider != null) {
                contentProvider.close();
            }
        }
    }

    private void initBrainSupportGlobalSetting(Context context) {
        // Unlike the batch watcher, this pushes the current brain_support_new_sdk value into
        // CardPool at once; the observer below then keeps it current.
        CardPool.setBrainSupport(YOYOCardUtil.getBatchId(context,
                "brain_support_new_sdk"));
        ContentProviderClient contentProvider = null;
        try {
            Uri uri = Settings.Global.getUriFor("brain_support_new_sdk");
            contentProvider = mContext.getContentResolver().acquireUnstableContentProviderClient(
                    uri);
            if (contentProvider != null) {
                ContentObserver enableObserver = new ContentObserver(
                        new Handler(context.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        CardPool.setBrainSupport(YOYOCardUtil.getBatchId(context,
                                "brain_support_new_sdk"));
                    }
                };
                context.getContentResolver()
                        .registerContentObserver(uri, true, enableObserver);
            } else {
                LogUtil.info(TAG, "initBrainSupportGlobalSetting no such provider");
            }
        } catch (Exception e) {
            LogUtil.err(TAG, "initBrainSupportGlobalSetting exception");
        } finally {
            if (contentProvider != null) {
                contentProvider.close();
            }
        }
    }

    @Override
    public int getSdkVersion() {
        // Returns the provider's resultCode from getDisplayVersion, or -1 when the call yields no
        // Bundle or the Bundle lacks that key.
        ProviderClient providerClient = new ProviderClient(mContext);
        return providerClient.setUri("content://com.hihonor.assistant.displaycard")
                .call("getDisplayVersion")
                .map(bundle ->
                        bundle.getInt("resultCode", -1))
                .orElse(-1);
    }

    @Override
    public boolean operateCard(int operate, CardInfo cardInfo) {
        // Forwarded unchanged to the delegate, so init must run first because mOperateAbility is
        // null until then.
        return mOperateAbility.operateCard(operate, cardInfo);
    }

    @Override
    public boolean operateCardList(int operate, ArrayList<CardInfo> cardInfoList) {
        return mOperateAbility.operateCardList(operate, cardInfoList);
    }

    @Override
    public boolean removeCardStack() {
        return mOperateAbility.removeCardStack();
    }

    @Override
    public int updateCardsExpose(List<CardInfo> nodeCardIds) {
        return mOperateAbility.updateCardsExpose(nodeCardIds);
    }

    /**
     * The overload chain fills in defaults step by step: cardSize "normal", no widget list,
     * supportScene {0} and no extras, ending in the six-argument version.
     */
    @Override
    public Optional<CardsResponse> getIntelligentCards(List<CardInfo> oriCards, int limit) {
        return getIntelligentCards(oriCards, limit, "normal");
    }

    @Override
    public Optional<CardsResponse> getIntelligentCards(List<CardInfo> oriCards, int limit,
            String cardSize) {
        return getIntelligentCards(oriCards, limit, cardSize, null);
    }

    @Override
    public Optional<CardsResponse> getIntelligentCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList) {
        return getIntelligentCards(oriCards, limit, cardSize, widgetList,
                new int[]{0});
    }

    @Override
    public Optional<CardsResponse> getIntelligentCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList, int[] supportScene) {
        return getIntelligentCards(oriCards, limit, cardSize, widgetList, supportScene, null);
    }

    @Override
    public Optional<CardsResponse> getIntelligentCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList, int[] supportScene, Bundle extras) {
        // checkEnvironment uses null to mean "go on". Any non-null Optional, empty or not, is the
        // final answer; for example, an uninstalled assistant yields an empty response with
        // cardListChange set to true.
        Optional<CardsResponse> result = checkEnvironment(oriCards);
        if (result != null) {
            LogUtil.err(TAG, "checkEnvironment is false");
            return result;
        }
        // Only this path rejects a non-positive limit; the sorted path forwards the limit
        // unchecked.
        if (limit <= 0) {
            LogUtil.err(TAG, "limit should more than 0");
            return Optional.empty();
        }
        // A caller-supplied Bundle is written to directly, so it still carries the request keys
        // after the call.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("cardStackReqArgLimit", limit);
        extras.putString("cardStackReqCardSize", cardSize);
        if (widgetList != null) {
            extras.putStringArrayList("cardStackReqWidgetList", widgetList);
        }
        // The cards are passed through cleanCardContent before being parcelled, while oriCards
        // itself goes to setOrigins on the proxy.
        extras.putParcelableArrayList("cardStackReqArgList",
                YOYOCardUtil.cleanCardContent(oriCards));
        // supportScene is folded into a single int by supportCardDisplayTypes and sent as
        // cardStackReqSupportTypes.
        int supportType = YOYOCardUtil.supportCardDisplayTypes(supportScene);
        extras.putInt("cardStackReqSupportTypes", supportType);
        ProviderClientProxy providerClient = new ProviderClientProxy(mContext);
        // The CardsResponse class loader is supplied so the parcelled response in the reply Bundle
        // can be read. The proxy also receives the size, the original cards and the sort service
        // alongside the extras.
        Optional<Bundle> bundleOptional = providerClient.setUri("content://com.hihonor.assistant.displaycard")
                .setExtras(extras).setSize(cardSize).setOrigins(oriCards)
                .setCardSortService(mCardSortService).setClassLoader(CardsResponse.class
                        .getClassLoader())
                .call("getCardListByOriginalCards");
        if (mParser != null) {
            return (Optional<CardsResponse>) mParser.apply(bundleOptional);
        }
        // parseResponse returns null when the reply lacks cardStackReqResult, and Optional.map
        // turns that into an empty result.
        return bundleOptional.map(this::parseResponse);
    }

    @Override
    public Optional<CardsResponse> getSortedCards(List<CardInfo> oriCards, int limit) {
        // Same default chain as getIntelligentCards: "normal", a null widget list, scene {0} and
        // null extras.
        return getSortedCards(oriCards, limit, "normal");
    }

    @Override
    public Optional<CardsResponse> getSortedCards(List<CardInfo> oriCards, int limit,
            String cardSize) {
        return getSortedCards(oriCards, limit, cardSize, null);
    }

    @Override
    public Optional<CardsResponse> getSortedCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList) {
        return getSortedCards(oriCards, limit, cardSize, widgetList,
                new int[]{0});
    }

    @Override
    public Optional<CardsResponse> getSortedCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList, int[] supportScene) {
        return getSortedCards(oriCards, limit, cardSize, widgetList, supportScene, null);
    }

    @Override
    public Optional<CardsResponse> getSortedCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList, int[] supportScene, Bundle extras) {
        // Tries the exclusive-aware provider method first and falls back to getSortedLimitCardList
        // whenever that gives an empty result, including an empty result from the environment
        // checks, so those checks can run twice. The same extras Bundle is reused, and its keys
        // are simply rewritten with identical values.
        Optional<CardsResponse> result = getSortedCards(oriCards, limit, cardSize, widgetList,
                "getSortedLimitCardListWithExclusive", supportScene, extras);
        if (!result.isPresent()) {
            LogUtil.info(TAG, "getSortedCards use origin fun ");
            result = getSortedCards(oriCards, limit, cardSize, widgetList,
                    "getSortedLimitCardList", supportScene, extras);
        }
        return result;
    }

    /**
     * Builds the same request layout as getIntelligentCards, but takes the provider method name as
     * a parameter and skips the limit check.
     */
    private Optional<CardsResponse> getSortedCards(List<CardInfo> oriCards, int limit,
            String cardSize, ArrayList<String> widgetList, String method,
            int[] supportScene, Bundle extras) {
        Optional<CardsResponse> result = checkEnvironment(oriCards);
        if (result != null) {
            LogUtil.err(TAG, "checkEnvironment is false");
            return result;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("cardStackReqArgLimit", limit);
        extras.putString("cardStackReqCardSize", cardSize);
        if (widgetList != null) {
            extras.putStringArrayList("cardStackReqWidgetList", widgetList);
        }
        int supportType = YOYOCardUtil.supportCardDisplayTypes(supportScene);
        extras.putInt("cardStackReqSupportTypes", supportType);
        extras.putParcelableArrayList("cardStackReqArgList",
                YOYOCardUtil.cleanCardContent(oriCards));
        ProviderClientProxy providerClient = new ProviderClientProxy(mContext);
        Optional<Bundle> bundleOptional = providerClient.setUri("content://com.hihonor.assistant.displaycard")
                .setExtras(extras).setSize(cardSize).setOrigins(oriCards)
                .setCardSortService(mCardSortService).setClassLoader(CardsResponse.class
                        .getClassLoader())
                .call(method);
        if (mParser != null) {
            return (Optional<CardsResponse>) mParser.apply(bundleOptional);
        }
        // Works like mapping through parseResponse: a null parse result and a missing Bundle both
        // end as Optional.empty(), which is what triggers the fallback in the public overload.
        return bundleOptional.map(bundle -> Optional.ofNullable(parseResponse(bundle))).orElse(
                Optional.empty());
    }


    @Override
    public boolean reportFailCards(List<CardInfo> failCardInfoList) {
        // Returns false without calling the provider when there is no context, the package check
        // fails, the switch is closed, or the list is null or empty. Otherwise the result is the
        // cardStackReqResult boolean from the reply, defaulting to false.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return false;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return false;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return false;
        }
        if (failCardInfoList == null || failCardInfoList.isEmpty()) {
            LogUtil.err(TAG, "failCardInfoList should not be null or empty");
            return false;
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("cardStackReqArgList",
                YOYOCardUtil.cleanCardContent(failCardInfoList));
        ProviderClient providerClient = new ProviderClient(mContext);
        return providerClient.setUri("content://com.hihonor.assistant.displaycard").setExtras(extras)
                .call("onFailCards")
                .map(bundle ->
                        bundle.getBoolean("cardStackReqResult", false))
                .orElse(false);
    }

    @Override
    public Optional<View> applyView(CardInfo cardInfo) {
        // No local view is built here; callers always get an empty Optional.
        return Optional.empty();
    }

    @Override
    @SuppressLint("Recycle")
    public boolean registerCardChangeListener(IDisplayCardChangeListener listener) {
        // Locks the same monitor as the synchronized unRegisterCardChangeListener, so registering
        // and clearing mCardChangeReceiver cannot interleave.
        synchronized (YOYOCardDisplay.this) {
            if (this.mContext == null) {
                LogUtil.warn(TAG,
                        "registerCardChangeListener register should Call CardMgrSdk.init()"
                                + " first.");
                return false;
            }
            if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
                LogUtil.err(TAG, "checkAssistantPackage ERROR!");
                return false;
            }
            if (mAssistantEnableObserverVal.isAssistantClosed()) {
                LogUtil.err(TAG, "registerCardChangeListener card manger switch is closed");
                return false;
            }
            // Only the first listener is kept. Later calls return false until
            // unRegisterCardChangeListener clears the receiver, and the new listener is not
            // swapped in.
            if (mCardChangeReceiver == null) {
                LogUtil.info(TAG, "registerCardChangeListener Display");
                mCardChangeReceiver = new CardAppReceiver(listener);
                // From API 33 the flags overload is used with RECEIVER_EXPORTED so broadcasts from
                // other apps can arrive. In both branches, senders must hold the DISPLAY_CARD
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.mContext.registerReceiver(mCardChangeReceiver, CardAppReceiver
                                    .getIntentFilter(), "com.hihonor.assistant.permission.DISPLAY_CARD",
                            null, Context.RECEIVER_EXPORTED);
                } else {
                    this.mContext.registerReceiver(mCardChangeReceiver, CardAppReceiver
                                    .getIntentFilter(), "com.hihonor.assistant.permission.DISPLAY_CARD",
                            null);
                }
                return true;
            } else {
                LogUtil.warn(TAG, "CardChangeListener already register ");
                return false;
            }
        }
    }

    @Override
    public synchronized void unRegisterCardChangeListener() {
        // Needs a context and a passing package check; otherwise the method returns early and
        // nothing is unregistered, not even a receiver that is already registered.
        if (this.mContext == null) {
            LogUtil.err(TAG, "unRegister should Call CardMgrSdk.init() first.");
            return;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return;
        }
        if (mCardChangeReceiver == null) {
            LogUtil.warn(TAG, "not register listener receiver");
        } else {
            LogUtil.info(TAG, "unregister receiver");
            // The receiver is nulled after unregistering so a later registerCardChangeListener can
            // install a new one.
            this.mContext.unregisterReceiver(mCardChangeReceiver);
            mCardChangeReceiver = null;
        }
        ContentResolver contentResolver = this.mContext.getContentResolver();
        if (contentResolver == null) {
            LogUtil.warn(TAG, "unRegisterCardChangeListener ContentResolver invalid");
            return;
        }
        // The observer is removed only when set and is cleared afterwards, so a second call just
        // logs a warning.
        if (mCardChangeObserver == null) {
            LogUtil.warn(TAG, "not register listener observer");
        } else {
            LogUtil.info(TAG, "unregister contentObserver");
            contentResolver.unregisterContentObserver(mCardChangeObserver);
            mCardChangeObserver = null;
        }
    }

    /**
     * Treats the assistant as present when PackageManager knows its package; NameNotFoundException
     * means it is not installed and gives false.
     */
    private boolean isYOYOExist() {
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo("com.hihonor.assistant", 0);
            LogUtil.err(TAG, "find yoyo info:" + applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "cant find yoyo");
            return false;
        }
        return applicationInfo != null;
    }

    /**
     * Reads three parts of the reply: the parcelled CardsResponse, an optional per-card bundle
     * list and the click intents. A null response skips all enrichment and is returned as null.
     */
    private CardsResponse parseResponse(Bundle bundle) {
        CardsResponse response = bundle
                .getParcelable("cardStackReqResult");
        ArrayList<Bundle> bundleList = bundle
                .getParcelableArrayList("cardStackMultiReqResult");
        ArrayList<Intent> pendingIntentList = bundle
                .getParcelableArrayList("cardStackReqClickPendingIntents");
        if (response != null) {
            List<CardInfo> cardInfoList = response.getCardInfoList();
            // Multi-size data is merged only when the provider sent cardStackMultiReqResult; click
            // intents are filled in either way.
            if (bundleList != null) {
                parseMultiResponse(response, bundleList);
            }
            ClickPendingIntentHelper.fillClickIntentForCard(mContext, cardInfoList,
                    pendingIntentList);
        }
        return response;
    }

    /**
     * Works in two passes over the cards. The first pairs card i with bundle i, so bundleList must
     * be index-aligned with the card list and at least as long. When the bundle's cardId matches,
     * it builds that card's addition info and indexes the card by the id. The second pass reads
     * each card's relateInfo and links it to indexed cards.
     */
    private void parseMultiResponse(CardsResponse response, ArrayList<Bundle> bundleList) {
        List<CardInfo> cardInfoList = response.getCardInfoList();
        Map<String, CardInfo> cardInfoMap = new HashMap<>();
        int size = cardInfoList.size();
        for (int i = 0; i < size; i++) {
            CardInfo cardInfo = cardInfoList.get(i);
            Bundle bundle = bundleList.get(i);
            if (bundle != null) {
                String cardIdExt = bundle.getString("cardId");
                // the card id is the business name followed by the business id
                if (TextUtils.equals(cardIdExt, cardInfo.getBusiness() + cardInfo.getBusinessId())) {
                    // For business "weather" and businessId "12" the bundle must carry cardId
                    // "weather12". Any other value leaves the card unindexed, so no size info is
                    // added and it cannot be the target of a relation.
                    CardAdditionInfo cardAdditionInfo = prepareCardAddition(cardInfo, bundle);
                    cardInfo.setCardAdditionInfo(cardAdditionInfo);
                    cardInfoMap.put(cardIdExt, cardInfo);
                }
            }
        }
        LogUtil.info(TAG, "cardInfoList size = " + size);
        // Runs only after the first pass, so a relation can point at any indexed card, whether it
        // comes earlier or later in the list.
        for (int i = 0; i < size; i++) {
            CardInfo cardInfo = cardInfoList.get(i);
            CardAdditionInfo cardAdditionInfo = (CardAdditionInfo) cardInfo.getCardAdditionInfo();
            // Cards the first pass did not match get a fresh, empty addition info here.
            if (cardAdditionInfo == null) {
                cardAdditionInfo = new CardAdditionInfo();
            }
            HashMap<String, String> extraInfoMap = cardInfo.getExtras();
            // Cards without extras are skipped entirely and keep whatever addition info they
            // already had.
            if (extraInfoMap == null) {
                continue;
            }
            String relateInfoJson = extraInfoMap.get("relateInfo");
            if (TextUtils.isEmpty(relateInfoJson)) {
                LogUtil.err(TAG, "relateInfoJson is null");
            } else {
                JsonArray cardRelationArray = JsonUtil.getJsonArray(relateInfoJson);
                if (cardRelationArray != null && cardRelationArray.size() > 0) {
                    // Only the first entry of the relateInfo array is used. Processing it also
                    // sets a relation on the related card, and if that card is handled later and
                    // has its own relateInfo, its own relation replaces the one set here.
                    JsonObject cardReliance = cardRelationArray.get(0).getAsJsonObject();
                    CardAdditionInfo.CardRelation cardRelation =
                            getAdditionInfoRelation(cardReliance, cardInfoMap);
                    cardAdditionInfo.setCardRelation(cardRelation);
                }
            }
            cardInfo.setCardAdditionInfo(cardAdditionInfo);
        }
    }

    /**
     * Builds per-size RemoteViews descriptions from the cardViewSize, cardViewType and
     * remoteViewList arrays, read at the same index. It then adds the card's own RemoteViews under
     * "2x4" and parses the animation info from the card's extras.
     */
    private CardAdditionInfo prepareCardAddition(CardInfo cardInfo, Bundle bundle) {
        CardAdditionInfo cardAdditionInfo = new CardAdditionInfo();
        ArrayList<String> viewSizes = bundle
                .getStringArrayList("cardViewSize");
        ArrayList<Integer> cardTypes = bundle
                .getIntegerArrayList("cardViewType");
        ArrayList<RemoteViews> remoteViewList = bundle
                .getParcelableArrayList("remoteViewList");
        // The size list drives the loop, so cardViewType, and remoteViewList for each size other
        // than "2x4", must have an entry at every index.
        if (viewSizes != null && viewSizes.size() > 0) {
            LogUtil.info(TAG, "viewSize :" + viewSizes.size());
            for (int index = 0; index < viewSizes.size(); index++) {
                CardRvDesc cardRvDesc = new CardRvDesc();
                cardRvDesc.setCardViewType(cardTypes.get(index));
                cardRvDesc.setRvSize(viewSizes.get(index));
                // For a "2x4" size, the card's own RemoteViews are used instead of the list entry
                // at that index.
                if (TextUtils.equals(viewSizes.get(index), "2x4")) {
                    cardRvDesc.setRemoteViews(cardInfo.getCardRemoteViews());
                } else {
                    cardRvDesc.setRemoteViews(remoteViewList.get(index));
                }
                cardAdditionInfo.putCardRvDescMap(cardRvDesc.getRvSize(), cardRvDesc);
            }
        }
        // After the loop, a "2x4" entry typed with the card's display type is put whenever the
        // card has its own RemoteViews, even if no sizes were sent.
        if (cardInfo.getCardRemoteViews() != null) {
            CardRvDesc minCardRv = new CardRvDesc();
            minCardRv.setCardViewType(cardInfo.getCardDisplayType());
            minCardRv.setRvSize("2x4");
            minCardRv.setRemoteViews(cardInfo.getCardRemoteViews());
            cardAdditionInfo.putCardRvDescMap(minCardRv.getRvSize(), minCardRv);
        }
        // A card without extras gets no animation info.
        HashMap<String, String> cardExtras = cardInfo.getExtras();
        if (cardExtras != null) {
            // The animationInfo JSON is mapped onto CardAnimationInfo; when jsonToBean yields
            // empty, no animation info is set.
            Optional<CardAdditionInfo.CardAnimationInfo> animationInfo = JsonUtil
                    .jsonToBean(cardExtras.get("animationInfo"),
                            CardAdditionInfo.CardAnimationInfo.class);
            animationInfo.ifPresent(cardAdditionInfo::setCardAnimationInfo);
        }
        return cardAdditionInfo;
    }

    /**
     * Turns one relateInfo object into a relation. A missing or empty relationId, or a depended
     * value other than 1 or 2, gives a default relation; for example,
     * {"relationId":"weather12","depended":1} gives relate type 1 on the related card.
     */
    private CardAdditionInfo.CardRelation getAdditionInfoRelation(JsonObject cardReliance,
            Map<String, CardInfo> cardInfoMap) {
        String relationId = (cardReliance.get("relationId") == null) ? "" :
                cardReliance
                        .get("relationId").getAsString();
        if (!TextUtils.isEmpty(relationId)) {
            int type = (cardReliance.get("depended") == null) ? -1
                    : cardReliance.get("depended").getAsInt();
            if (type == DEPENDENT) {
                return getAdditionInfoRelation(cardInfoMap, relationId, 1);
            } else if (type == INDEPENDENT) {
                return getAdditionInfoRelation(cardInfoMap, relationId, 0);
            }
        }
        return new CardAdditionInfo.CardRelation();
    }

    /**
     * Records the link in both directions. The returned relation, for the card being processed,
     * carries the related id and relate type 0. When the related card is found in the map, it
     * receives a fresh relation holding relateType and is attached to the returned relation. If
     * the id was not indexed, only the id is recorded.
     */
    private CardAdditionInfo.CardRelation getAdditionInfoRelation(
            Map<String, CardInfo> cardInfoMap, String relationId, int relateType) {
        CardAdditionInfo.CardRelation independentCardRelation =
                new CardAdditionInfo.CardRelation();
        independentCardRelation.setRelatedId(relationId);
        independentCardRelation.setRelateType(0);
        CardInfo relationCardInfo = cardInfoMap.get(relationId);
        if (relationCardInfo != null) {
            CardAdditionInfo cardAdditionInfo =
                    (CardAdditionInfo) relationCardInfo.getCardAdditionInfo();
            // A related card without addition info gets a new one so the relation can be stored.
            if (relationCardInfo.getCardAdditionInfo() == null) {
                cardAdditionInfo = new CardAdditionInfo();
            }
            CardAdditionInfo.CardRelation cardRelation =
                    new CardAdditionInfo.CardRelation();
            cardRelation.setRelateType(relateType);
            cardAdditionInfo.setCardRelation(cardRelation);
            relationCardInfo.setCardAdditionInfo(cardAdditionInfo);
            independentCardRelation.setRelateCardInfo(relationCardInfo);
        }
        return independentCardRelation;
    }

    /**
     * Returns null when a provider call may proceed; any Optional it returns is the caller's final
     * result.
     */
    private Optional<CardsResponse> checkEnvironment(List<CardInfo> oriCards) {
        if (this.mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return Optional.empty();
        }
        CardsResponse cardsResponse = new CardsResponse(false, new ArrayList<>());
        // If the assistant package is not installed, the result is an empty card list with
        // cardListChange set to true.
        if (!isYOYOExist()) {
            cardsResponse.setCardListChange(true);
            return Optional.of(cardsResponse);
        }
        // An installed package that fails the check gives an empty Optional rather than a
        // response.
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return Optional.empty();
        }
        // With the card manager switch closed, the reply is always an empty list. cardListChange
        // stays false for no original cards or for exactly one weather card, and is true for more
        // than one card or a single non-weather or null card; for example, two cards give true and
        // one weather card gives false.
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            if (oriCards == null || oriCards.size() == 0) {
                return Optional.of(cardsResponse);
            }
            LogUtil.info(TAG, "originals size" + oriCards.size());
            if (oriCards.size() > 1) {
                cardsResponse.setCardListChange(true);
                return Optional.of(cardsResponse);
            }
            CardInfo cardInfo = oriCards.get(0);
            if (cardInfo == null || !TextUtils.equals(cardInfo.getBusiness(),
                    "weather")) {
                cardsResponse.setCardListChange(true);
            }
            return Optional.of(cardsResponse);
        }
        return null;
    }
}

/*
 * Caches one card-style item info per card in a card set stack, keyed by the card's unique id and
 * card type, and drives the show and hide calls of the JS-backed cards among them. Items enter
 * through addItem, and every removal path (sync finish, deletions, removeAllItems) ends in
 * removeItem. removeItem hands the info to the card style manager and, for type 2 cards, deletes
 * the widget id stored for that card in shared preferences. A set of recreated card ids allows
 * each broken JS card to be recreated once until onPause clears the set.
 */
package com.hihonor.android.launcher.cardset;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.recommend.RightSecondCardSharedPreferencesUtils;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.brivirel.card.api.Card;
import org.jetbrains.annotations.NotNull;

/**
 * CardSetStackJsWidgetMgr, manage js and widget
 *
 */
public class CardSetStackJsWidgetMgr implements CardSetStackJsWidgetMgrInf {
    public static final String TAG = "CardSetStackJsWidgetMgr";
    /**
     * A ConcurrentHashMap's iterators never throw ConcurrentModificationException, so
     * removeAllItems can call removeItem while it walks the entries.
     */
    public final Map<CacheKey, CardstyleItemInfo> mItemInfoMap = new ConcurrentHashMap<>();

    /**
     * Ids of cards that have already been recreated,
     * cleared in {@link #onPause()}.
     */
    public Set<String> mRecreatedCard = new CopyOnWriteArraySet<>();

    @Override
    public Collection<CardstyleItemInfo> getCardStyleItems() {
        // Returns the map's live values view, so later adds and removals show through to the
        // caller.
        return mItemInfoMap.values();
    }

    @Override
    public void hideAllJsCards() {
        // Only JS cards marked as shown receive onHide, so calling this again does not hide a card
        // twice.
        for (Map.Entry<CacheKey, CardstyleItemInfo> entry : mItemInfoMap.entrySet()) {
            CardstyleItemInfo itemInfo = entry.getValue();
            CacheKey cacheKey = entry.getKey();
            if (Objects.isNull(itemInfo)) {
                continue;
            }
            // type 3: js card
            if (cacheKey.mCardType == 3) {
                Card jsCardInstance = itemInfo.getJsCardInstance();
                if (!Objects.isNull(jsCardInstance)
                    && itemInfo.isJsCardShowState()) {
                    jsCardInstance.onHide();
                    itemInfo.setJsCardShowState(false);
                }
            }
        }
    }

    @Override
    public void callShowOrHideJsCard(IBaseCardSetItem item, boolean isShow) {
        if (mItemInfoMap == null || item == null) {
            return;
        }
        CacheKey cacheKey = getCacheKey(item);
        if (cacheKey == null) {
            return;
        }
        CardstyleItemInfo itemInfo = mItemInfoMap.get(cacheKey);
        if (itemInfo == null) {
            return;
        }
        Card jsCardInstance = itemInfo.getJsCardInstance();
        // A card whose instance is missing, destroyed or without a JS thread cannot take onShow. A
        // show request recreates it instead, at most once per card id until onPause, and a hide
        // request does nothing.
        if (Objects.isNull(jsCardInstance) || jsCardInstance.isDestroyed()
            || jsCardInstance.getJsThreadId() == null) {
            if (isShow) {
                Logger.info(TAG, "ID = " + itemInfo.getId());
                String cardId = getCardId(itemInfo);
                if (!TextUtils.isEmpty(cardId) && !mRecreatedCard
                    .contains(cardId)) {
                    CardstyleHolders.getJsCardMgr().reCreateCard(itemInfo);
                    //Avoid recreating the same card repeatedly
                    mRecreatedCard.add(cardId);
                    Logger.info(TAG, "recreate card item : " + itemInfo);
                } else {
                    Logger.info(TAG, "showJsCard has recreated card itemInfo : " + itemInfo);
                }
            }
        } else if (isShow && !itemInfo.isJsCardShowState()) {
            Logger.info(TAG, "onShow() item = " + itemInfo);
            jsCardInstance.onShow();
            itemInfo.setJsCardShowState(true);
        } else if (!isShow) {
            jsCardInstance.onHide();
            Logger.info(TAG, "onHide()" + itemInfo);
            itemInfo.setJsCardShowState(false);
        }
    }

    /**
     * Get the card id from the item's service card info.
     *
     * @param itemInfo card set itemInfo.
     * @return the card id, or null if unavailable.
     */
    public String getCardId(CardstyleItemInfo itemInfo) {
        // Each link in the chain from item info to service card to card may be missing, and any
        // gap yields null, which the caller treats like an empty id.
        if (itemInfo == null) {
            return null;
        }
        ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
        if (serviceCardInfo == null) {
            return null;
        }
        CardInfo cardInfo = serviceCardInfo.getCard();
        if (cardInfo == null) {
            return null;
        }
        return cardInfo.getCardId();
    }

    @Override
    public void addItem(IBaseCardSetItem item, CardstyleItemInfo cardstyleItemInfo) {
        // An existing entry for the same key is first passed to removeItem, so for a widget its
        // stored id is cleared before the new one is saved.
        CacheKey cacheKey = getCacheKey(item);
        Logger.info(TAG, "addItem:" + cacheKey);
        if (mItemInfoMap.containsKey(cacheKey)) {
            removeItem(cacheKey);
        }
        // The info must not be null here, because ConcurrentHashMap rejects null values and the
        // widget branch reads its appWidgetId.
        mItemInfoMap.put(cacheKey, cardstyleItemInfo);
        // type 2: widget card
        if (cacheKey.mCardType == 2) {
            saveWidgetIdToSp(cacheKey.mCardUniqueId, cardstyleItemInfo.appWidgetId);
        }
    }

    @Override
    public void removeAllItems() {
        if (Objects.isNull(mItemInfoMap)) {
            return;
        }
        Logger.info(TAG, "removeAllItems");
        // Each removal also clears that card's widget preference, and the full wipe below then
        // drops any stored ids that had no cached item.
        for (Map.Entry<CacheKey, CardstyleItemInfo> entry : mItemInfoMap
            .entrySet()) {
            removeItem(entry.getKey());
        }
        cleanAndDeleteWidgetIdFromSp();
        // Clears anything added while the loop ran.
        mItemInfoMap.clear();
    }

    @Override
    public void handleJsAndWidgetSyncFinish(List<IBaseCardSetItem> list) {
        Logger.info(TAG, "handleJsAndWidgetSyncFinish");
        // Keys are copied so the set subtraction never touches the live map view. Example: a cache
        // holding A_3 and B_2 with a list holding only A removes B_2 and deletes its widget id.
        Set<CacheKey> tempSet = new HashSet<>(mItemInfoMap.keySet());
        Set<CacheKey> cacheKeys = new HashSet<>();
        for (IBaseCardSetItem item : list) {
            // getCacheKey always builds a new key, so duplicate items collapse into one entry
            // through CacheKey equality.
            cacheKeys.add(getCacheKey(item));
        }
        tempSet.removeAll(cacheKeys);
        for (CacheKey cacheKey : tempSet) {
            removeItem(cacheKey);
        }
    }

    @Override
    public void handleJsAndWidgetDeleted(List<IBaseCardSetItem> list) {
        if (list == null) {
            return;
        }
        // The set removes duplicates, so each key goes to removeItem only once.
        Set<CacheKey> cacheKeys = new HashSet<>();
        for (IBaseCardSetItem item : list) {
            cacheKeys.add(getCacheKey(item));
        }
        for (CacheKey cacheKey : cacheKeys) {
            removeItem(cacheKey);
        }
    }

    @Override
    public void handleWidgetDeleted(IBaseCardSetItem iBaseCardSetItem) {
        if (iBaseCardSetItem == null) {
            return;
        }
        removeItem(getCacheKey(iBaseCardSetItem));
    }

    public final CacheKey getCacheKey(IBaseCardSetItem item) {
        // The type is part of the key, so one unique id with two card types gives two separate
        // cache entries.
        String uniqueId = CardSetUtils.cardUniqueId(item);
        int cardType = CardSetUtils.cardType(item);
        return new CacheKey(uniqueId, cardType);
    }

    public final void removeItem(CacheKey cacheKey) {
        // The card style manager is called even when no entry was cached, in which case it
        // receives null.
        CardstyleItemInfo cardstyleItemInfo = mItemInfoMap.remove(cacheKey);
        if (cardstyleItemInfo != null) {
            Logger.info(TAG, "removeCard:" + cacheKey);
        }
        CardstyleHolders.getCardStyleMgr().removeCardItemInfoNoOperateServiceDb(cardstyleItemInfo);
        // Widget cleanup runs whether or not the map held this key.
        if (cacheKey.mCardType == 2) {
            cleanAndDeleteWidgetIdFromSp(cacheKey.mCardUniqueId);
        }
    }

    /**
     * Any id already stored for this uuid is deleted from the widget host before being
     * overwritten, so only the latest id stays recorded.
     */
    public final void saveWidgetIdToSp(String cardUuid, int appId) {
        String widgetNameId = RightSecondCardSharedPreferencesUtils.getCardSetWidgetName(cardUuid);
        if (StringUtils.isNotEmpty(widgetNameId)) {
            //Delete the widget id previously stored for this card
            int oldId = DataProcessUtil.string2Int(widgetNameId);
            Logger.info(TAG, String.format(Locale.ENGLISH, "saveWidgetIdToSp remove old card:%s , hostId:%s",
                cardUuid, oldId));
            WidgetUtils.deleteAppWidgetId(oldId);
        }
        // The id is stored as a decimal string and read back later through string2Int.
        RightSecondCardSharedPreferencesUtils.putCardSetWidgetName(cardUuid, String.valueOf(appId));
    }

    /**
     * The preference key is removed even when no id was stored, leaving no entry for this uuid.
     */
    public final void cleanAndDeleteWidgetIdFromSp(String cardUuid) {
        Logger.info(TAG, String.format(Locale.ENGLISH, "onCardRemoved remove card:%s", cardUuid));
        String widgetNameId = RightSecondCardSharedPreferencesUtils.getCardSetWidgetName(cardUuid);
        if (StringUtils.isNotEmpty(widgetNameId)) {
            //Delete the widget id stored for this card
            WidgetUtils.deleteAppWidgetId(DataProcessUtil.string2Int(widgetNameId));
        }
        RightSecondCardSharedPreferencesUtils.removeCardSetWidgetName(cardUuid);
    }

    /**
     * Deletes every widget id in the card set preference file, not only the cached ones. It does
     * nothing when there is no launcher or the current user is locked.
     */
    public final void cleanAndDeleteWidgetIdFromSp() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG + "cleanAndDeleteWidgetIdFromSp error, launcher is null!");
            return;
        }
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(launcher)) {
            Logger.warn(TAG, "isCurrentUser locked.");
            return;
        }
        SharedPreferences sp = RightSecondCardSharedPreferencesUtils.getCardSetWidgetNameSP();
        if (sp == null) {
            Logger.err(TAG, "card set widget sp is null");
            return;
        }
        Map<String, ?> map = sp.getAll();
        if (map != null) {
            SharedPreferences.Editor editor = sp.edit();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Each stored value is parsed back to an int and deleted from the host before its
                // key is queued for removal. apply writes all removals in one asynchronous batch.
                WidgetUtils.deleteAppWidgetId(DataProcessUtil.string2Int(value.toString()));
                editor.remove(entry.getKey());
            }
            editor.apply();
        }
    }

    @Override
    public void onPause() {
        // After a pause, a card that failed before may be recreated again on its next show.
        mRecreatedCard.clear();
    }

    /**
     * Equality and hash cover both fields. Because the fields are public and mutable, changing one
     * after insertion would make the entry unreachable by lookup.
     */
    public static class CacheKey {
        //card type
        public int mCardType;
        //card uuid
        public String mCardUniqueId;

        /**
         * CacheKey
         *
         * @param cardUniqueId cardUniqueId
         * @param cardType     cardType
         */
        public CacheKey(String cardUniqueId, int cardType) {
            this.mCardType = cardType;
            this.mCardUniqueId = cardUniqueId;
        }

        @NonNull
        @NotNull
        @Override
        public String toString() {
            // Gives log text such as "abc_2" for unique id abc and type 2.
            return mCardUniqueId + "_" + mCardType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CacheKey cacheKey = (CacheKey) o;
            return mCardType == cacheKey.mCardType && Objects.equals(mCardUniqueId, cacheKey.mCardUniqueId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mCardUniqueId, mCardType);
        }
    }
}

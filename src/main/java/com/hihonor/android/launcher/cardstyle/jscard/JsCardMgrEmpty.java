/*
 * No-op implementation of IJsCardMgr. Every lifecycle, creation and memory method does nothing,
 * getCardClient returns null, addCardType always reports that a card can be added, and isCardAdded
 * always reports false.
 */
package com.hihonor.android.launcher.cardstyle.jscard;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;

import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.IClientInitCallback;

/**
 * 未集成jscard sdk的设备，使用此类
 */
public class JsCardMgrEmpty implements IJsCardMgr {
    /**
     * The looper argument is accepted but not stored.
     */
    public JsCardMgrEmpty(Looper looper) {
    }

    @Override
    @Nullable
    public void createCard(CardstyleItemInfo pickerItem) {
    }

    @Override
    public void reCreateCard(CardstyleItemInfo info) {
    }

    @Override
    public void destroyCard(CardstyleItemInfo itemInfo) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void addItemInfoMemory(CardstyleItemInfo info) {
    }

    @Override
    public void removeItemInfoMemory(CardstyleItemInfo info) {
    }

    @Override
    public ICardClient getCardClient(IClientInitCallback callback) {
        // Callers receive null here, so any use of the client has to handle its absence.
        return null;
    }

    @Override
    public void onPackageChanged(String packageName, int message) {
    }

    @Override
    public int addCardType(String cardDeepLink) {
        // Always CAN_ADD_JS_CARD, so JsCardUtils.isCanAddCard2Desk accepts every non-null deep
        // link without showing a toast.
        return JsCardConstant.AddJsCardType.CAN_ADD_JS_CARD;
    }

    @Override
    public boolean isCardAdded(String cardDeepLink) {
        return false;
    }
}

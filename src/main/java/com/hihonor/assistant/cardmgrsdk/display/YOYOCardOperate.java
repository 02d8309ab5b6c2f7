/*
 * Sends display-card requests to the assistant through a content provider at a fixed URI and turns
 * each reply into a boolean or an int result. Callers must call init first: it stores the Context
 * and builds the assistant-switch observer and the card sort service that the other methods use.
 * Each operation first runs checkEnvironmentError. Any environment error, or null or empty input,
 * ends the call early with false or 0, without any provider call.
 */
package com.hihonor.assistant.cardmgrsdk.display;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.assistant.cardmgr.utils.AssistantEnableObserverVal;
import com.hihonor.assistant.cardmgr.utils.CardTrigBrainService;
import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.ability.ICardOperateAbility;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;
import com.hihonor.assistant.cardmgrsdk.provider.ProviderClient;
import com.hihonor.assistant.cardmgrsdk.provider.ProviderClientProxy;

import java.util.ArrayList;
import java.util.List;

class YOYOCardOperate implements ICardOperateAbility<CardInfo, CardsResponse> {
    private static final String TAG = "YOYOCardOperate";

    /**
     * Stays null until init runs, so checkEnvironmentError uses it to tell that init was never
     * called.
     */
    private Context mContext;

    private CardTrigBrainService mTrigBrainService;

    private AssistantEnableObserverVal mAssistantEnableObserverVal;

    public YOYOCardOperate() {
    }

    /**
     * Must run before any operation; until then every operation returns its failure value (false,
     * or 0 for updateCardsExpose).
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mAssistantEnableObserverVal = new AssistantEnableObserverVal(context);
        mTrigBrainService = new CardTrigBrainService(context);
    }

    /**
     * sdk接口版本号
     */
    @Override
    public int getSdkVersion() {
        return 0;
    }

    @Override
    public boolean operateCard(int operateType, CardInfo cardInfo) {
        if (checkEnvironmentError()) {
            return false;
        }
        if (cardInfo == null) {
            LogUtil.err(TAG, "cardInfo should not be null");
            return false;
        }
        Bundle extraBundle = new Bundle();
        extraBundle.putInt("operateTypeArg", operateType);
        // A cleaned copy of the card is sent, not the caller's object; a failed call or a reply
        // without the result key yields false.
        CardInfo cardInfo1 = YOYOCardUtil.cleanCardContent(cardInfo);
        extraBundle.putParcelable("cardStackReqArg", cardInfo1);
        return new ProviderClientProxy(mContext)
                .setUri("content://com.hihonor.assistant.displaycard")
                .setExtras(extraBundle)
                .call("operateCard")
                .map(bundle -> bundle.getBoolean("cardStackReqResult", false))
                .orElse(Boolean.FALSE);
    }

    @Override
    public boolean operateCardList(int operateType, ArrayList<CardInfo> cardInfo) {
        if (checkEnvironmentError()) {
            return false;
        }
        if (cardInfo == null || cardInfo.isEmpty()) {
            LogUtil.err(TAG, "operateCardList cardInfo should not be null");
            return false;
        }
        Bundle extraBundle = new Bundle();
        extraBundle.putInt("operateTypeArg", operateType);
        // The first card, cleaned, goes under the single-card key, while the whole list is passed
        // as given under the list key; for a list of three cards the single key holds a cleaned
        // copy of the first.
        extraBundle.putParcelable("cardStackReqArg", YOYOCardUtil.cleanCardContent(cardInfo.get(0)));
        extraBundle.putParcelableArrayList("cardStackReqArgList", cardInfo);
        // Unlike operateCard, this request carries the card sort service.
        return new ProviderClientProxy(mContext)
                .setUri("content://com.hihonor.assistant.displaycard")
                .setExtras(extraBundle).setCardSortService(mTrigBrainService)
                .call("operateCard")
                .map(bundle -> bundle.getBoolean("cardStackReqResult", false))
                .orElse(Boolean.FALSE);
    }

    @Override
    public boolean removeCardStack() {
        if (checkEnvironmentError()) {
            return false;
        }
        Bundle extraBundle = new Bundle();
        extraBundle.putInt("operateTypeArg", 4);
        // Uses ProviderClient rather than the proxy, with operate type 4 added straight to the
        // request.
        return new ProviderClient(mContext)
                .setUri("content://com.hihonor.assistant.displaycard")
                .addExtra("operateTypeArg", 4)
                .call("removeCardStack")
                .map(bundle -> bundle.getBoolean("cardStackReqResult", false))
                .orElse(Boolean.FALSE);
    }

    @Override
    public int updateCardsExpose(List<CardInfo> cardInfos) {
        if (checkEnvironmentError()) {
            // Input and environment errors return 0, while a provider call that gives no result
            // returns 102, so callers can tell the two apart.
            return 0;
        }
        if (cardInfos == null || cardInfos.isEmpty()) {
            LogUtil.err(TAG, "cardInfoList should not be null or empty");
            return 0;
        }
        // Passes this object and the sort service along with the cleaned card list.
        return new ProviderClientProxy(mContext)
                .setUri("content://com.hihonor.assistant.displaycard")
                .setOperateAbility(this).setCardSortService(mTrigBrainService)
                .addExtras("cardStackReqArgList", YOYOCardUtil.cleanCardContent(cardInfos))
                .call("updateCardsExpose")
                .map(bundle -> bundle.getInt("cardStackReqResult", 102))
                .orElse(102);
    }

    /**
     * Returns true when an operation must not go on.
     */
    private boolean checkEnvironmentError() {
        if (mContext == null) {
            LogUtil.err(TAG, "checkEnvironment context is null, should call init first.");
            return true;
        }
        // Runs only after the null check, since this check and the switch check below both need
        // what init sets up.
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkEnvironment checkAssistantPackage ERROR!");
            return true;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, "checkEnvironment card manger switch is closed");
            return true;
        }
        return false;
    }
}

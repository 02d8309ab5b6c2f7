/*
 * Requests preview host views for each card item through the card preview manager and, once an
 * item's views arrive, asks the adapter to redraw that item. loadAndNotifyHostViewItem creates a
 * throwaway instance whose loadHostView walks the list, records each item's index in position and
 * dispatches on style. Each buildHostView overload stores the returned host view on the model or
 * sub, then runs a Handler.Callback with a null message. These callbacks decide whether the item
 * is complete and call notifyItemChangedEx through notifyItemChanged.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.ComponentName;
import android.os.Handler;

import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExtUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;

import java.util.List;

/**
 * Loads the host views of card items and refreshes the adapter when they are ready.
 */
public class CardAdapterHelper {

    /**
     * Load host views for the given items and notify the adapter.
     */
    public static void loadAndNotifyHostViewItem(CardCustomizeBaseAdapter adapter, List<CardItemModel> itemModelList) {
        new CardAdapterHelper().loadHostView(adapter, itemModelList);
    }

    private void loadHostView(CardCustomizeBaseAdapter adapter, List<CardItemModel> itemModelList) {
        final int size = itemModelList.size();
        for (int index = 0; index < size; index++) {
            CardItemModel cardItemModel = itemModelList.get(index);
            // The index is stored on the model so the callbacks read the item's position when they
            // fire, instead of capturing the loop index.
            cardItemModel.position = index;
            int cardStyle = cardItemModel.style;
            if (cardStyle == CardItemModel.STYLE_ONE) {
                buildHostView(cardItemModel, cardItemModel.mSub1.providerInfo.provider, true,
                        message -> {
                            notifyItemChanged(adapter, cardItemModel.position);
                            return true;
                        });
            }
            else if (cardStyle == CardItemModel.STYLE_TWO) {
                // STYLE_TWO loads both halves. Each callback refreshes only when the other half's
                // root view is already set, so the half that finishes last triggers the single
                // refresh.
                buildHostView(cardItemModel, cardItemModel.mSub1.providerInfo.provider, true,
                        message -> {
                            if (cardItemModel.mSub2 != null && cardItemModel.mSub2.appCardRootView != null) {
                                notifyItemChanged(adapter, cardItemModel.position);
                            }
                            return true;
                        });
                buildHostView(cardItemModel, cardItemModel.mSub2.providerInfo.provider, false,
                        message -> {
                            if (cardItemModel.mSub1 != null && cardItemModel.mSub1.appCardRootView != null) {
                                notifyItemChanged(adapter, cardItemModel.position);
                            }
                            return true;
                        });
            }
            else if (cardStyle == CardItemModel.STYLE_ADAPTIVE) {
                // Subs without providerInfo count toward hasRootViewSize at once, and the rest
                // count when their view arrives. With three subs and one lacking providerInfo, the
                // count starts at 1 and the refresh fires when the second load brings it to 3. If
                // no sub has providerInfo, no load starts and nothing is refreshed here.
                for (CardItemModel.Sub sub : cardItemModel.foldAndPadSubModels) {
                    if (sub.providerInfo == null) {
                        cardItemModel.hasRootViewSize++;
                        continue;
                    }
                    buildHostView(cardItemModel, sub, message -> {
                        if (cardItemModel.foldAndPadSubModels.size() == cardItemModel.hasRootViewSize) {
                            notifyItemChanged(adapter, cardItemModel.position);
                        }
                        return true;
                    });
                }
            }
        }
    }

    /**
     * ifSub1 decides whether the loaded view goes into mSub1 or mSub2. The data received by the
     * callback is the cardItemModel passed to createPreviewView.
     */
    private void buildHostView(CardItemModel cardItemModel, ComponentName componentName, boolean ifSub1,
                               Handler.Callback callback) {
        CardInfoExt cardInfoExt = AppInfoExtUtils.constructCardInfoExt(componentName);
        CardstyleHolders.getCardPreviewViewMgr().createPreviewView(cardItemModel, cardInfoExt,
                (data, info, preview) -> {
                    AppCardRootView appCardRootView = preview.getHostView();
                    CardItemModel model = (CardItemModel) data;
                    if (ifSub1) {
                        model.mSub1.appCardRootView = appCardRootView;
                    }
                    else {
                        model.mSub2.appCardRootView = appCardRootView;
                    }
                    callback.handleMessage(null);
                });
    }

    /**
     * Counts the load on the model before running the callback, which then compares the count with
     * the size of the sub list.
     */
    private void buildHostView(CardItemModel cardItemModel, CardItemModel.Sub sub, Handler.Callback callback) {
        CardInfoExt cardInfoExt = AppInfoExtUtils.constructCardInfoExt(sub.providerInfo.provider);
        CardstyleHolders.getCardPreviewViewMgr().createPreviewView(cardItemModel, cardInfoExt,
                (data, info, preview) -> {
                    CardItemModel model = (CardItemModel) data;
                    model.hasRootViewSize++;
                    sub.appCardRootView = preview.getHostView();
                    callback.handleMessage(null);
                });
    }

    private void notifyItemChanged(CardCustomizeBaseAdapter adapter, int position) {
        adapter.notifyItemChangedEx(position);
    }
}

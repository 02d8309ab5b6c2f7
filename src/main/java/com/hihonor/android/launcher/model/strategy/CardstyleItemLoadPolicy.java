/*
 * Builds CardstyleItemInfo for the widget loader, copying the id, intent, position and span from
 * the cursor and tagging the item with the type given at construction. Every other step, including
 * the checks and binding, comes from BaseWidgetItemLoadPolicy.load.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;

import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.work.WorkUtilities;

/**
 * The card style load policy.
 */
 public class CardstyleItemLoadPolicy extends BaseWidgetItemLoadPolicy<CardstyleItemInfo> {
    /**
     * Type chosen by the caller; type 13 skips the appWidgetId copy here and the host check in
     * updateIntentIfUnlock.
     */
    public final int mItemType;

    public CardstyleItemLoadPolicy(Context context, LoaderCursor loaderCursor,
        BgDataModel bgDataModel, LoaderTask loaderTask, int itemType) {
        super(context, loaderCursor, bgDataModel, loaderTask);
        this.mItemType = itemType;
    }

    @Override
    public CardstyleItemInfo buildItemInfo() {
        CardstyleItemInfo cardstyleItemInfo = new CardstyleItemInfo(mIntent.getComponent());
        cardstyleItemInfo.setItemType(mItemType);
        cardstyleItemInfo.setId(mLoaderCursor.getId());
        cardstyleItemInfo.intent = mIntent;
        // Type 13 items keep the default appWidgetId instead of the cursor's value.
        if (mItemType != 13) {
            cardstyleItemInfo.appWidgetId = mLoaderCursor.getAppWidgetId();
        }
        cardstyleItemInfo.setScreenId(mLoaderCursor.getScreenId())
                .setContainer(mLoaderCursor.getContainer());
        cardstyleItemInfo.setCellX(mLoaderCursor.getCellX())
                .setCellY(mLoaderCursor.getCellY())
                .setSpanX(mLoaderCursor.getSpanX())
                .setSpanY(mLoaderCursor.getSpanY());
        // The minimum span starts equal to the stored span.
        cardstyleItemInfo.mMinSpanX = mLoaderCursor.getSpanX();
        cardstyleItemInfo.mMinSpanY = mLoaderCursor.getSpanY();
        // The user is attached only for a managed profile; other items keep the default user.
        if (WorkUtilities.isManagedProfile(mUser)) {
            cardstyleItemInfo.setUser(mUser);
        }
        return cardstyleItemInfo;
    }

    /**
     * No row update is made; load does not use this false result.
     */
    @Override
    public boolean updateItemIfNeeded() {
        return false;
    }
}

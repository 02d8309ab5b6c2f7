/*
 * Holds one launcher item's ItemInfo together with its intent string and app widget id;
 * ItemOperationsDbHelper builds these from cursor rows and reads them when writing rows.
 */
package com.hihonor.android.launcher.provider.itemoperationsprovider;

import com.hihonor.android.launcher.ItemInfo;

public class FavoriteInfo {
    public ItemInfo mItemInfo;

    public String mIntent;

    public int mAppWidgetId;

    public FavoriteInfo() {
        // The default instance has no item, no intent and a widget id of -1.
        this(null, null, -1);
    }

    public FavoriteInfo(final ItemInfo itemInfo, final String intent, final int appWidgetId) {
        mItemInfo = itemInfo;
        mIntent = intent;
        mAppWidgetId = appWidgetId;
    }

    public ItemInfo getItemInfo() {
        return mItemInfo;
    }

    public String getIntent() {
        return mIntent;
    }

    public void setIntent(final String intent) {
        mIntent = intent;
    }
}

/*
 * Sequence of steps each launcher item loader implements to build, check and bind one cursor row.
 */
package com.hihonor.android.launcher.model.strategy;

import com.hihonor.android.launcher.ItemInfo;

public interface ItemLoadPolicy<T extends ItemInfo> {
    T buildItemInfo();

    void bindInfo(T itemInfo);

    long getScreenIndex();

    boolean load();

    boolean checkItemAvailability();

    void init();
}

package com.hihonor.android.launcher.cardset;

import android.view.ViewGroup;

import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * 预准备结果
 *
 */
public class CardSetViewPrepareResult {
    /**
     * 复用的视图Map <cardCode, View>
     */
    public Map<String, CardSetStackItemView> mReusedItemViews = new HashMap<>();

    /**
     * 抽离出的集合 <cardCode, View>
     */
    public Map<String, ViewGroup> mTempInnerItemViews = new HashMap<>();

    /**
     * 是否是JS卡, True:是JS卡.
     */
    public boolean hasJsCard;
}

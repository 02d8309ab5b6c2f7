/*
 * Filters a list of searchable card entries by a typed query and turns the matches into
 * CardItemModel rows. The query is first reduced to letters, digits and spaces. Each entry is
 * tested by its title; entries backed by a WidgetAppInfo whose title misses are tested again by
 * their cards' category names. Matching normalizes case, spaces and listed characters, then tries
 * plain substring, pinyin and normalized-character matching in turn. Results come out as title
 * matches backed by WidgetAppInfo, then category matches, then other title matches.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>CardSearchManager类.</p>
 */
public class CardSearchManager {
    private static final String TAG = "CardSearchManager ";

    private static final String DEL_STR_SEP = "|";

    /**
     * Regular expression of alternatives joined by '|'. isMatch deletes every occurrence of them
     * from titles before comparing.
     */
    private static final String DEL_STR = "\u200b|\u200e|\u202a|\u202b|\u202c|\u202e|\u202f";

    /**
     * Built from code 160 so that isMatch can replace it in titles with an ordinary space, which
     * is what the query contains.
     */
    private static final String SPACE_ASCII160 = String.valueOf((char) 160);

    /**
     * search Card Items
     *
     * @param searchStr 搜索的关键字
     * @param allCardItemDatas 查找的原始数据集合
     * @return 返回查找的结果集合 CardModel类的集合
     */
    public static List<CardItemModel> search(String searchStr, List<CardSearchItemData> allCardItemDatas) {
        // A null query, or one with nothing left after filtering, returns an empty list without
        // scanning the entries.
        String filteredphisticalString = CardSearchManager.getFilteredQueryString(searchStr);
        List<CardItemModel> resultModels = new ArrayList<>();
        if (TextUtils.isEmpty(filteredphisticalString)) {
            return resultModels;
        }
        List<CardItemModel> appNameResult = new ArrayList<>();
        List<CardItemModel> cardNameResult = new ArrayList<>();
        for (CardSearchItemData cardItemData : allCardItemDatas) {
            if (isMatch(cardItemData.name, filteredphisticalString)) {
                Logger.info(TAG, "search find " + cardItemData);

                CardItemModel model = new CardItemModel();
                model.style = cardItemData.itemType;
                model.mSub1 = CardItemModel.Sub.build(cardItemData.name, cardItemData.pkg, cardItemData.img);
                // A title match backed by a WidgetAppInfo carries it on the row and goes straight
                // into the result list, ahead of the two groups appended at the end.
                if (cardItemData.oriData instanceof WidgetAppInfo) {
                    model.mSub1.appInfo = (WidgetAppInfo) cardItemData.oriData;
                    resultModels.add(model);
                    continue;
                }
                appNameResult.add(model);
            } else if (cardItemData.oriData instanceof WidgetAppInfo) {
                List<WidgetCardProviderInfo> widgetCardProviderInfo =
                        ((WidgetAppInfo) cardItemData.oriData).getCards();
                if (widgetCardProviderInfo == null || widgetCardProviderInfo.size() <= 0) {
                    continue;
                }
                for (WidgetCardProviderInfo cardInfo : widgetCardProviderInfo) {
                    if (isMatch(cardInfo.getCardCategory(), filteredphisticalString)) {
                        Logger.info(TAG, "search find " + cardItemData);

                        CardItemModel model = new CardItemModel();
                        model.style = cardItemData.itemType;
                        model.mSub1 = CardItemModel.Sub.build(cardItemData.name, cardItemData.pkg, cardItemData.img);
                        if (cardItemData.oriData instanceof WidgetAppInfo) {
                            model.mSub1.appInfo = (WidgetAppInfo) cardItemData.oriData;
                        }
                        cardNameResult.add(model);
                        break;
                    }
                }
            }
        }
        // Category matches are placed before the remaining title matches. For example, entries A
        // (app, title hit), B (category hit) and C (plain title hit) come out as A, B, C in any
        // input order, and input order is kept within each group.
        resultModels.addAll(cardNameResult);
        resultModels.addAll(appNameResult);
        return resultModels;
    }

    /**
     * 查找title或者字串 任何满足条件则表示查找通过
     *
     * @param title title字串
     * @param searchStr 关键字
     * @return true表示找到了  false表示没找到
     */
    private static boolean isMatch(String title, String searchStr) {
        // An empty title or an empty query never matches.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(searchStr)) {
            return false;
        }
        // Both sides are lower-cased with the device's default locale, so matching ignores case.
        String searchTemp = title.toLowerCase(Locale.getDefault());
        String filteredMatchSTR = searchStr.toLowerCase(Locale.getDefault());
        try {
            // spaceCode(A0) is not equal to the space character entered from the input method.
            String reStr =
                    searchTemp.contains(SPACE_ASCII160) ? searchTemp.replace(SPACE_ASCII160, " ") : searchTemp;

            // replaceAll treats DEL_STR as a regular expression, removing each listed character
            // wherever it appears.
            reStr = reStr.replaceAll(DEL_STR, "");
            // 英文或者阿拉伯
            boolean result = reStr.contains(filteredMatchSTR);
            if (result) {
                return true;
            }
            // 拼音查找
            result = AllAppsSearch.IS_STK_SUPPORT_PINYIN && AllAppsSearch.isMatchPinyin(reStr, filteredMatchSTR);
            if (result) {
                return true;
            }
            // 归一化字符查找
            result = AllAppsSearch.IS_STK_SUPPORT_PINYIN && AllAppsSearch.isMatchNormalizedChar(reStr, filteredMatchSTR);
            return result;
        } catch (IndexOutOfBoundsException e) {
            Logger.info(TAG + " matches fail , IndexOutOfBoundsException");
            return false;
        }
    }

    /**
     * 获取过滤后的字符串 目前除字母，数字，空格外都会滤除
     *
     * @param searchText searchText
     * @return 过滤后的字符串
     */
    private static String getFilteredQueryString(CharSequence searchText) {
        // A null query stays null, which search treats as empty.
        if (searchText == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        final int len = searchText.length();
        for (int i = 0; i < len; i++) {
            char ch = searchText.charAt(i);
            // Keeps letters, digits and Unicode space characters, so "a-b c!" becomes "ab c". trim
            // then drops leading and trailing characters up to the ordinary space.
            if (Character.isLetterOrDigit(ch) || Character.isSpaceChar(ch)) {
                result.append(ch);
            }
        }
        return result.toString().trim();
    }
}

/*
 * Builds a CardSetStackItemView around a card's root view, choosing the constructor and item style
 * from the kind of root view and from a key/value tag parsed from that view. Widget host views get
 * style 2; tagged views get style 1, with their background drawable and title passed to the item,
 * or style 2; any other case falls back to style 0. Each result then receives the card data, the
 * size, full-size layout params and a unique stack id.
 */
package com.hihonor.android.launcher.cardset.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建子项
 */
public class CardSetViewCreator {

    /**
     * createCardView, 创建 CardView
     *
     * @param cardInfo 卡片信息
     * @param cardSize 卡片大小
     * @param rootView 根 view
     * @return 卡片子项 view
     */
    public static CardSetStackItemView createCardView(IBaseCardSetItem cardInfo,
        @CardConst.CardRvSize int cardSize, ViewGroup rootView) {
        // cardInfo must not be null, because it is dereferenced here before any check.
        Logger.info("CardViewCreator", "createCardView " + cardInfo.getShowPackageName() + " ClassName = " + cardInfo.getShowClassName());
        CardSetStackItemView cardView = null;
        // rootView is widget
        if (rootView instanceof LauncherAppWidgetHostView) {
            cardView = new CardSetStackItemView(rootView, 0);
            // Widget parameter setup runs only for card types 2 or 3 whose root view is also an
            // AppCardRootView.
            if ((cardInfo.getCardType() == 2 || cardInfo.getCardType() == 3)
                && rootView instanceof AppCardRootView) {
                Logger.info("CardViewCreator", "createCardView widget or js");
                initWidgetCardRootViewParam((AppCardRootView) rootView);
            }
            cardView.setCancelColorAndBlurLayer(true);
            cardView.setCardItemStyle(2);
        } else {
            if (rootView != null) {
                Logger.info("CardViewCreator", "createCardView not widgetView");
                Map<String, String> tagMap = getCardViewTag(rootView);
                String type = tagMap.get("type");
                // backg card type value is 1
                if ("1".equals(type)) {
                    String title = tagMap.get("title");
                    // The background moves from the root view to the item view: it is read,
                    // cleared from rootView, and passed to the constructor.
                    Drawable drawable = rootView.getBackground();
                    rootView.setBackground(null);
                    rootView.setBackgroundResource(0);
                    cardView = new CardSetStackItemView(drawable, title, rootView);
                    cardView.setCardItemStyle(1);
                }
                if ("2".equals(type)) {
                    cardView = new CardSetStackItemView(rootView, 0);
                    cardView.setCardItemStyle(2);
                }
            }
        }
        // Reached for a null rootView, a tag whose type is neither "1" nor "2", or a tag that
        // failed to parse.
        if (cardView == null) {
            Logger.info("CardViewCreator", "createCardView cardView = null");
            cardView = new CardSetStackItemView(null, null, rootView);
            cardView.setCardItemStyle(0);
        }

        // setCardInfo may add the download icon, so it runs on every path after the view is
        // chosen.
        cardView.setCardInfo(cardInfo);
        cardView.setCardSize(cardSize);
        cardView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.setHnStackViewItemViewId(CardSetUtils.cardUniqueId(cardInfo));
        return cardView;
    }

    public static void initWidgetCardRootViewParam(AppCardRootView cardRootView) {
        Logger.info("CardViewCreator", "init WidgetCardRootViewParam");
        // Stores the provider class name under a view tag key, then hands the rest of the setup to
        // CardUtils.
        cardRootView.setTag(2131296570,
                "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider");
        CardUtils.initWidgetCardRootViewParam(cardRootView);
    }

    /**
     * GetCardViewTag
     *
     * @param curView curView
     * @return Map
     */
    public static Map<String, String> getCardViewTag(View curView) {
        Logger.info("CardViewCreator", "get CardViewTag");
        return parseTagOfViewLayout(curView);
    }

    /**
     * parse param from view layout's tag.
     *
     * @param v View
     * @return Map<String, String>
     */
    public static Map<String, String> parseTagOfViewLayout(View v) {
        // Parses a tag such as "type=1:title=Name" into {type=1, title=Name}; when a key appears
        // twice, the later value overwrites the earlier one.
        Map<String, String> result = new HashMap<>();
        Object tag = v.getTag();
        // A null or non-String tag yields an empty map.
        if (!(tag instanceof String)) {
            return result;
        }
        String[] paramArray = ((String) tag).split(":");
        boolean isError = false;
        for (String tagItem : paramArray) {
            String[] param = tagItem.split("=");
            // Each segment must split into exactly two parts. "a=b=c" gives three, and "title="
            // gives one because String.split drops the trailing empty part, so either makes the
            // whole tag invalid.
            if (param.length != 2) {
                isError = true;
                break;
            }
            result.put(param[0], param[1]);
        }
        if (isError) {
            // One invalid segment discards the pairs already parsed, so callers get either every
            // pair or none.
            result.clear();
        }
        return result;
    }
}

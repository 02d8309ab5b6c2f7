/*
 * Serializable model for one row of the card customize list. It holds a style code, the row's
 * adapter position, and either one or two Sub cards or, for the adaptive style, a list of subs
 * plus a counter of loaded host views.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CardItemModel
 */
public class CardItemModel implements Serializable {

    /**
     * Style codes stored in style. CardAdapterHelper loads host views only for STYLE_ONE,
     * STYLE_TWO and STYLE_ADAPTIVE.
     */
    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;
    public static final int STYLE_APP_CARD_TEXT = 3;
    public static final int STYLE_APP_CARD_APP = 4;
    public static final int STYLE_APP_CARD_BOTTOM = 5;
    public static final int STYLE_SEARCH_RESULT_WIDGET = 6;
    //folded and unfolded form style
    public static final int STYLE_ADAPTIVE = 7;

    /**
     * 默认是 1
     */
    public int style = 1;

    /** recyclerView position */
    public int position = -1;

    /**
     * 第一个模型数据
     */
    public Sub mSub1;

    /**
     * 第二个模型数据
     */
    public Sub mSub2;

    /**
     * 卡片 tag
     */
    public String tag;

    /**
     * Sub models used by STYLE_ADAPTIVE.
     */
    public List<Sub> foldAndPadSubModels = new ArrayList<>();

    /**
     * Number of sub models whose host view is loaded or skipped.
     */
    public int hasRootViewSize;

    /**
     * Sub
     */
    public static class Sub {
        /**
         * Holds one card. providerInfo drives host view loading in CardAdapterHelper, which writes
         * the loaded view into appCardRootView.
         */
        public WidgetAppInfo appInfo;
        public String title;
        public String subTitle;
        public Drawable widgetShortCut;
        /**
         * Must be set on STYLE_ONE and STYLE_TWO subs, because their provider is read directly. In
         * the adaptive style, a sub without it is skipped and only counted.
         */
        public WidgetCardProviderInfo providerInfo;
        /**
         * Filled asynchronously once the preview manager returns the host view. STYLE_TWO
         * refreshes wait until both subs have it.
         */
        public AppCardRootView appCardRootView;
        public String packageName;
        public int widgetId;
        public int cardSize;
        public AppWidgetProviderInfo widgetProviderInfo;

        /**
         * build
         */
        public static Sub build(String title, String packageName, Drawable widgetShortCut) {
            // Lightweight factory for a sub with only a title, package and shortcut drawable;
            // providerInfo stays null.
            Sub sub = new Sub();
            sub.title = title;
            sub.packageName = packageName;
            sub.widgetShortCut = widgetShortCut;
            return sub;
        }

        /**
         * build
         * @param cardSize cardSize
         * @param packageName packageName
         * @param title title
         * @param subtitle subtitle
         * @param providerInfo providerInfo
         * @param widgetShortCut widgetShortCut
         * @return Sub
         */
        public static Sub build(int cardSize, String packageName, String title, String subtitle, WidgetCardProviderInfo providerInfo, Drawable widgetShortCut) {
            // Full factory. The providerInfo set here is what CardAdapterHelper uses to request
            // the host view.
            Sub sub = new Sub();
            sub.cardSize = cardSize;
            sub.packageName = packageName;
            sub.title = title;
            sub.subTitle = subtitle;
            sub.providerInfo = providerInfo;
            sub.widgetShortCut = widgetShortCut;
            return sub;
        }
    }
}

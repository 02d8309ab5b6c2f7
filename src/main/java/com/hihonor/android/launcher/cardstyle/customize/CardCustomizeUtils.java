/*
 * Reads card component lists from XML resources and turns them into models. It also splits
 * "package/class" strings, highlights a search keyword in text, and builds the pending widget info
 * and size title used when a card is added. Both parseXmlDatas overloads walk parser events until
 * END_DOCUMENT, read the size attribute and text of each componentName tag, and use componentData
 * to split the text. An exception that escapes the loop is logged and the method returns whatever
 * was collected so far. The parser is always closed in finally.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * Card customize util class.
 */
public class CardCustomizeUtils {

    private static final String TAG = "CardCustomizeUtils";
    private static final String TAG_NAME_ITEM = "item";
    private static final String TAG_NAME_COMPONENT = "componentName";
    private static final String TAG_NAME_SIZE = "size";
    private static final String TAG_NAME_PACKAGE = "packageName";

    /**
     * Resource id of the XML read by parseXmlDatas(Context).
     */
    private static final int XML_RES_ID = 2132017171;

    private CardCustomizeUtils() {
    }

    /**
     * parseXmlDatas for Fold
     */
    public static List<ComponentModel> parseXmlDatas(Context context, int xmlId) {
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(xmlId);
        List<ComponentModel> componentModels = new ArrayList<>();
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    if (TAG_NAME_COMPONENT.equals(name)) {
                        // A missing or non-numeric size attribute throws NumberFormatException
                        // here. That ends the whole parse, and the method returns the components
                        // read before it.
                        int cardSize = Integer.valueOf(parser.getAttributeValue(null, TAG_NAME_SIZE));
                        // nextText reads the tag's text and leaves the parser on its END_TAG,
                        // which the parser.next() below then steps past.
                        ComponentModel componentModel = new ComponentModel(parser.nextText(), cardSize);
                        componentModels.add(componentModel);
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            Logger.info(TAG, "parseXmlDatasForFold Exception is " + e.getMessage());
        } finally {
            parser.close();
        }

        return componentModels;
    }

    /**
     * process xml data.
     */
    public static List<XmlParseModel> parseXmlDatas(Context context) {
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(XML_RES_ID);

        List<XmlParseModel> itemList = new ArrayList<>();
        XmlParseModel item = null;
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlResourceParser.START_TAG:
                        String name = parser.getName();
                        // item                                             <item>
                        if (TAG_NAME_ITEM.equals(name)) {
                            // Each item tag opens a new XmlParseModel, which is added to the list
                            // only at its end tag. For example, an item with two size-1 components
                            // "a/.B" and "c/d.E" yields style 2, with slot 1 holding a and a.B and
                            // slot 2 holding c and d.E. An item with one size-2 component yields
                            // style 1 with only slot 1 filled.
                            item = new XmlParseModel();
                        }
                        // componentName                            <componentName>
                        else if (TAG_NAME_COMPONENT.equals(name)) {
                            String size = parser.getAttributeValue(null, TAG_NAME_SIZE);
                            try {
                                // An error in one component, such as a non-numeric size or text
                                // that componentData rejects, is caught by the inner catch and
                                // logged, so the rest of the item still parses.
                                int val = Integer.valueOf(size);
                                // Size 1 marks a two-card item. The first size-1 component fills
                                // slot 1, and any later one writes slot 2, replacing what was
                                // there.
                                if (val == 1) {
                                    item.style = 2;
                                    if (TextUtils.isEmpty(item.packageName1)) {
                                        String[] split = componentData(parser.nextText());
                                        item.packageName1 = split[0];
                                        item.className1 = split[1];
                                        item.cardSize1 = val;
                                    } else {
                                        String[] split = componentData(parser.nextText());
                                        item.packageName2 = split[0];
                                        item.className2 = split[1];
                                        item.cardSize2 = val;
                                    }

                                } else if (val == 2) {
                                    // Size 2 marks a single-card item that fills only slot 1. Any
                                    // other size leaves the item unchanged.
                                    item.style = 1;
                                    String[] split = componentData(parser.nextText());
                                    item.packageName1 = split[0];
                                    item.className1 = split[1];
                                    item.cardSize1 = val;
                                }
                            } catch (Exception e) {
                                Logger.info(TAG, "parseXmlDatas Exception is " + e.getMessage());
                            }
                        } else {
                            Logger.info(TAG, "the else branch");
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        // if end tag is node then, add item into list.
                        if (TAG_NAME_ITEM.equals(parser.getName())) {
                            // An item with no recognised component is still added, with its fields
                            // left at their defaults.
                            itemList.add(item);
                        }
                        break;
                    default:
                }
                //next event.
                parser.next();
            }
        } catch (Exception e) {
            Logger.info(TAG, "parseXmlDatas Exception is " + e.getMessage());
        } finally {
            parser.close();
        }
        return itemList;
    }

    /**
     * split package name and className.
     */
    private static String[] componentData(String componentName) {
        // The text must contain exactly one slash. "com.a/.Main" becomes ["com.a", "com.a.Main"],
        // because a class starting with a dot gets the package prefixed. "com.a/" splits into one
        // part, since split drops trailing empty strings, and "/Main" leaves an empty package;
        // both return null.
        String[] split = componentName.trim().split("/");
        if (split.length != 2) {
            return null;
        }
        String packageName = split[0];
        String className = split[1];
        if (className.startsWith(".")) {
            className = packageName + className;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null;
        }
        return new String[]{packageName, className};
    }

    /**
     * 改字符串中关键字颜色
     *
     * @param content 待修改内容
     * @param keyword 关键字
     * @param color   颜色值
     * @return SpannableString
     */
    public static SpannableString swapTextHighLight(String content, String keyword, int color) {
        // A null content is treated as empty. Empty content or an empty keyword returns the text
        // with no spans.
        if (content == null) {
            content = "";
        }
        SpannableString highlightString = new SpannableString(content);
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content)) {
            return highlightString;
        }
        //英文大小写问题：全部转大写处理
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        // The first pass marks exact-case literal matches. Quoting stops characters such as "." or
        // "(" in the keyword from acting as regex syntax.
        Matcher m = p.matcher(content);
        while (m.find()) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            highlightString.setSpan(foregroundColorSpan, m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        boolean isEnglish = isContainsletter(content);
        if (!isEnglish) {
            return highlightString;
        }
        // Only when the content has an ASCII letter, a second pass also marks the keyword in
        // either case. For example, "cal" in "Calendar" gets highlighted only here.
        Matcher m2 = Pattern.compile(Pattern.quote(keyword.toUpperCase(Locale.ENGLISH)), Pattern.CASE_INSENSITIVE)
                .matcher(highlightString);
        // Spans from this pass may cover the same ranges as the first pass. Each match gets its
        // own ForegroundColorSpan with the same color.
        while (m2.find()) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            highlightString.setSpan(foregroundColorSpan, m2.start(), m2.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlightString;
    }

    /**
     * 判断是否包含字母
     */
    public static boolean isContainsletter(String str) {
        // matches() requires the whole string to fit the pattern, so the surrounding .* make this
        // true when at least one ASCII letter A-Z or a-z appears. Letters outside ASCII do not
        // count.
        String regex = ".*[a-zA-Z]+.*";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * PendingAddItemInfo
     */
    public static PendingAddItemInfo getPendingAddItemInfo(AppWidgetProviderInfo providerInfo) {
        // The min span comes from Launcher.getMinSpanForWidget and the default span from the
        // launcher's getSpanForWidget. Both need Launcher.getLauncher() to be available.
        PendingAddWidgetInfo pendingAddWidgetInfo = new PendingAddWidgetInfo(providerInfo, null, null);
        Spans spanForWidget = Launcher.getMinSpanForWidget(Launcher.getLauncher(), providerInfo);
        pendingAddWidgetInfo.mMinSpanX = spanForWidget.getSpanX();
        pendingAddWidgetInfo.mMinSpanY = spanForWidget.getSpanY();
        spanForWidget = Launcher.getLauncher().getSpanForWidget(providerInfo);
        pendingAddWidgetInfo.setSpanX(spanForWidget.getSpanX()).setSpanY(spanForWidget.getSpanY());
        return pendingAddWidgetInfo;
    }

    /**
     * Appends to a title string a format string filled with the widget's span width and height,
     * each computed against the grid cell counts from ModelWriter. Locale.ROOT keeps the numbers
     * in ASCII digits whatever the device language.
     */
    public static String getYoYoCardTitle(AppWidgetProviderInfo controller) {
        Resources resources = Launcher.getLauncher().getResources();
        String title = resources.getString(2131820871);
        String titleXy = resources.getString(2131821781);
        Spans spanForWidget = Launcher.getLauncher().getSpanForWidget(controller);
        titleXy = String.format(Locale.ROOT, titleXy, spanForWidget.getSpanX(ModelWriter.getCellCountX()),
                spanForWidget.getSpanY(ModelWriter.getCellCountY()));

        return title + titleXy;
    }

    /**
     * Adds one component to the model and keeps cardSizeTotal equal to the sum of the added sizes;
     * for example, sizes 2 and 1 give 3.
     */
    private static void resetParseModel(XmlParseModel2 parseModel, String componentName, int cardSize) {
        parseModel.componentModels.add(new ComponentModel(componentName, cardSize));
        parseModel.cardSizeTotal += cardSize;
    }

    /**
     * Model for xml data
     */
    public static class XmlParseModel implements Serializable {
        /**
         * Filled by parseXmlDatas(Context). Style 1 uses only the first package, class and size,
         * while style 2 uses both sets.
         */
        public int style;
        public String packageName1;
        public String className1;
        public int cardSize1;
        public String packageName2;
        public String className2;
        public int cardSize2;
    }

    /**
     * Model for xml data
     */
    public static class XmlParseModel2 implements Serializable {
        public int style;
        public List<ComponentModel> componentModels = new ArrayList<>();

        /**
         * Kept in step with componentModels by resetParseModel.
         */
        public int cardSizeTotal;
    }

    /**
     * ComponentModel
     */
    public static class ComponentModel implements Serializable {
        public String packageName;
        public String className;
        public int cardSize;

        public AppWidgetProviderInfo appWidgetProviderInfo;

        /**
         * Defaults to true for every constructor.
         */
        public boolean isCanLoad = true;

        public ComponentModel() {
        }

        public ComponentModel(ComponentName component, int cardSize) {
            this.packageName = component.getPackageName();
            this.className = component.getClassName();
            this.cardSize = cardSize;
        }

        public ComponentModel(String componentName, int cardSize) {
            // The text must be a "package/class" string that componentData accepts, because its
            // split supplies both names.
            String[] data = componentData(componentName);
            this.packageName = data[0];
            this.className = data[1];
            this.cardSize = cardSize;
        }

        /**
         * setComponentName
         */
        public void setComponentName(ComponentName component) {
            this.packageName = component.getPackageName();
            this.className = component.getClassName();
        }
    }
}

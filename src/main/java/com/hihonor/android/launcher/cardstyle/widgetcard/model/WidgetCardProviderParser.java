/*
 * Converts a platform widget provider record into a WidgetCardProviderInfo by reading the
 * provider's metadata bundle. A provider qualifies when its card-type entry equals "cardstyle"
 * ignoring case, or when a helper recognises it as an immersive weather widget, or (for stacks,
 * chosen by stackType) as a card-set widget. A qualifying record is copied through a parcel, and
 * each card attribute is then parsed from its own metadata key with a fallback value. Category and
 * description text are resolved from the provider's package. Missing metadata, an unknown stack
 * type or a non-qualifying provider all give an empty Optional. getCardSize maps a size constant
 * back to its label.
 */
package com.hihonor.android.launcher.cardstyle.widgetcard.model;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.os.Parcel;

import com.android.launcher3.util.PackageManagerUtil;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;

import java.util.Optional;

/**
 * WidgetCardProviderParser
 */
public class WidgetCardProviderParser {

    private static final String TAG = "WidgetCardProviderParser";

    /**
     * meta中card_size标签，表示须指明卡片控件的规格，如果省略，则规格为中
     */
    private static final String METAKEY_CARD_SIZE = "com.hihonor.android.launcher.card_size";

    /**
     * 卡片meta中指定卡片背景时key。
     */
    private static final String META_KEY_CARDBACKGROUND = "com.hihonor.android.launcher.card_background";

    /**
     * meta data edit page
     */
    public static final String META_KEY_EDITPAGE = "com.hihonor.android.launcher.card_editpage";

    /**
     * key of card。 描述
     */
    private static final String META_KEY_CARD_DESCRIPTION = "com.hihonor.android.launcher.card_description";

    /**
     * 此卡片所属卡片控件的控件类别，对应值为string资源ID
     */
    private static final String META_KEY_CARD_CATEGORY = "com.hihonor.android.launcher.card_category";

    /**
     * 是否使用此卡片所属卡片控件的控件类别，对应值为boolean
     */
    private static final String META_KEY_DISPLAY_USE_CARD_CATRGORY = "com.hihonor.android.launcher.display_use_card_category";

    /**
     * 卡片内容区域填充的样式，默认为全填充样式。
     */
    private static final String META_KEY_CARD_CONTENT_FILL = "com.hihonor.android.launcher.card_content_fill";

    /**
     * 卡片排序，默认值为-1
     */
    private static final String META_KEY_CARD_ORDER = "com.hihonor.android.launcher.card_order";

    /**
     * 是否是默认添加卡片，默认值为false
     */
    private static final String META_KEY_CARD_DEFAULT = "com.hihonor.android.launcher.card_default";

    /**
     * 横竖屏切换是否重建卡片，默认值为false
     */
    private static final String META_KEY_CARD_RECREATE_ROTATE = "com.hihonor.android.launcher.card_recreate_rotate";

    /**
     * 关于卡片页key
     */
    public static final String META_KEY_ABOUTPAGE = "com.hihonor.android.launcher.card_about";

    /**
     * constructor all static func
     */
    private WidgetCardProviderParser() {
    }

    /**
     * @param info Widget provider info
     * @return Provider info
     */
    public static Optional<WidgetCardProviderInfo> parseCardProviderInfo(AppWidgetProviderInfo info) {
        // Without a metadata bundle there is nothing to parse, so the provider is rejected before
        // any card check.
        Bundle bundle = PackageManagerUtil.getMetaData(LauncherApplication.getActiveInstance(), info);
        if (bundle == null) {
            return Optional.empty();
        }
        // May be null when the key is absent; calling equalsIgnoreCase on the constant with a null
        // argument simply returns false.
        String string = bundle.getString(WidgetCardConstant.NAME_KEY_CARD_TYPE);
        boolean isImmersiveWeatherDock = CardUtils.isSupportImmersiveWeatherWidget(info.provider.getPackageName(),
                info.provider.getClassName());

        // Either test is enough, so an immersive weather widget is accepted even when it declares
        // no card-type entry.
        if (WidgetCardConstant.NAME_VALUE_CARD_STYLE.equalsIgnoreCase(string) || isImmersiveWeatherDock) {
            String packageName = info.provider.getPackageName();
            WidgetCardProviderInfo widgetCardProviderInfo = constructCardProviderInfo(info);
            widgetCardProviderInfo.setCardSize(parseCardSize(bundle));
            // A missing category key makes getInt return 0, and that 0 is stored as the id and
            // also passed on for text lookup.
            int resId = parseCardCategoryResId(bundle);
            widgetCardProviderInfo.setCardCategoryResId(resId);
            widgetCardProviderInfo.setCardCategory(ResUtils.getString(packageName, resId));
            widgetCardProviderInfo.setCardContentFill(parseContentFill(bundle));

            widgetCardProviderInfo.setCardDescriptionResId(parseCardDescriptionResId(bundle));
            widgetCardProviderInfo.setCardBackground(parseCardBackground(bundle));
            widgetCardProviderInfo.setCardEditPage(parseCardEditPage(bundle));
            // Reads the description id from the bundle a second time; the result is the same value
            // stored just above.
            widgetCardProviderInfo.setCardDesc(ResUtils.getString(packageName, parseCardDescriptionResId(bundle)));

            // Unlike the stack path, this path never sets the display-use-category flag, so it
            // keeps its default false.
            widgetCardProviderInfo.setCardOrder(parseCardOrder(bundle));
            widgetCardProviderInfo.setIsCardDefault(parseCardDefault(bundle));
            widgetCardProviderInfo.setIsRecreateWhenRotate(parseCardRecreateWhenRotate(bundle));
            widgetCardProviderInfo.setCardAboutPage(parseCardAboutPage(bundle));

            return Optional.of(widgetCardProviderInfo);
        }
        return Optional.empty();
    }

    /**
     * 解析卡包信息
     *
     * @param appwidgetProviderInfo widget provider info
     * @param stackType             0:普通卡包 1:沉浸式天气卡包
     * @return optional of card provider info
     */
    public static Optional<WidgetCardProviderInfo> parseCardStackProviderInfo(AppWidgetProviderInfo appwidgetProviderInfo,
                                                                              int stackType) {
        Bundle bundle = PackageManagerUtil.getMetaData(LauncherApplication.getActiveInstance(), appwidgetProviderInfo);
        if (bundle == null) {
            return Optional.empty();
        }

        String string = bundle.getString(WidgetCardConstant.NAME_KEY_CARD_TYPE);


        // Only 0 (card set) and 1 (immersive weather) are accepted; any other stackType returns
        // empty at once, even for a provider whose card-type entry is "cardstyle".
        boolean isWidgetStack = false;
        switch (stackType) {
            case 0:
                isWidgetStack = CardSetUtils.isSupportCardSetWidget(appwidgetProviderInfo.provider.getPackageName(),
                        appwidgetProviderInfo.provider.getClassName());
                break;
            case 1:
                isWidgetStack = CardUtils.isSupportImmersiveWeatherWidget(appwidgetProviderInfo.provider.getPackageName(),
                        appwidgetProviderInfo.provider.getClassName());
                break;
            default:
                return Optional.empty();
        }

        // The card-type entry still qualifies a provider on its own, whatever the stack check
        // returned.
        if (WidgetCardConstant.NAME_VALUE_CARD_STYLE.equalsIgnoreCase(string) || isWidgetStack) {
            String packageName = appwidgetProviderInfo.provider.getPackageName();

            WidgetCardProviderInfo widgetCardProviderInfo = constructCardProviderInfo(appwidgetProviderInfo);

            widgetCardProviderInfo.setCardSize(parseCardSize(bundle));
            int resId = parseCardCategoryResId(bundle);
            widgetCardProviderInfo.setCardCategoryResId(resId);
            widgetCardProviderInfo.setCardCategory(ResUtils.getString(packageName, resId));
            widgetCardProviderInfo.setCardContentFill(parseContentFill(bundle));

            widgetCardProviderInfo.setCardDescriptionResId(parseCardDescriptionResId(bundle));
            widgetCardProviderInfo.setCardBackground(parseCardBackground(bundle));
            widgetCardProviderInfo.setCardEditPage(parseCardEditPage(bundle));
            widgetCardProviderInfo.setCardDesc(ResUtils.getString(packageName, parseCardDescriptionResId(bundle)));
            // The only place the display-use-category flag is read from metadata.
            widgetCardProviderInfo.setIsDisplayUseCardCategory(parseCardDisplayUseCardCategory(bundle));

            widgetCardProviderInfo.setCardOrder(parseCardOrder(bundle));
            widgetCardProviderInfo.setIsCardDefault(parseCardDefault(bundle));
            widgetCardProviderInfo.setIsRecreateWhenRotate(parseCardRecreateWhenRotate(bundle));
            widgetCardProviderInfo.setCardAboutPage(parseCardAboutPage(bundle));

            return Optional.of(widgetCardProviderInfo);
        }
        return Optional.empty();
    }

    /**
     * parseCardAboutPage
     *
     * @param bundle bundle
     * @return String
     */
    private static String parseCardAboutPage(Bundle bundle) {
        return bundle.getString(META_KEY_ABOUTPAGE);
    }

    /**
     * parseCardEditPage
     *
     * @param editPage editPage
     * @return String
     */
    private static String parseCardEditPage(Bundle editPage) {
        return editPage.getString(META_KEY_EDITPAGE);
    }

    /**
     * parseCardOrder
     *
     * @param defaultvalue defaultvalue
     * @return int
     */
    private static int parseCardOrder(Bundle defaultvalue) {
        // A provider with no order entry gets -1.
        return defaultvalue.getInt(META_KEY_CARD_ORDER, -1);
    }

    private static boolean parseCardDefault(Bundle defaultvalue) {
        // False unless the metadata sets the default-card entry to true.
        return defaultvalue.getBoolean(META_KEY_CARD_DEFAULT, false);
    }

    private static boolean parseCardRecreateWhenRotate(Bundle defaultvalue) {
        // False unless the metadata asks for recreation on rotation.
        return defaultvalue.getBoolean(META_KEY_CARD_RECREATE_ROTATE, false);
    }

    private static WidgetCardProviderInfo constructCardProviderInfo(AppWidgetProviderInfo appwidgetProviderInfo) {
        Parcel parcel = Parcel.obtain();
        // Serialises only the base provider fields, and the WidgetCardProviderInfo parcel
        // constructor reads those same fields back.
        appwidgetProviderInfo.writeToParcel(parcel, 0);
        // Rewinds to the start so the constructor reads from the first written byte; without this,
        // reading would begin at the end of the data.
        parcel.setDataPosition(0);

        WidgetCardProviderInfo widgetCardProviderInfo = new WidgetCardProviderInfo(parcel);
        // The parcel is returned to the pool only after the constructor has consumed it.
        parcel.recycle();
        return widgetCardProviderInfo;
    }

    /**
     * 返回卡片控件背景的枚举。
     *
     * @return 返回给定卡片控件的背景类型。
     */
    private static int parseCardBackground(Bundle metadata) {
        // The match ignores case. For example, "LightBlur" gives LightBlur (2), while a missing
        // entry or an unknown word such as "gradient" gives Solid (0).
        String value = metadata.getString(META_KEY_CARDBACKGROUND);
        int background;

        if (value == null) {
            background = WidgetCardConstant.CardBackground.Solid;
        } else if (value.equalsIgnoreCase("blur")) {
            background = WidgetCardConstant.CardBackground.Blur;
        } else if (value.equalsIgnoreCase("lightblur")) {
            background = WidgetCardConstant.CardBackground.LightBlur;
        } else if (value.equalsIgnoreCase("none")) {
            background = WidgetCardConstant.CardBackground.None;
        } else {
            background = WidgetCardConstant.CardBackground.Solid; // 默认为实线
        }

        return background;
    }

    private static int parseCardDescriptionResId(Bundle metadata) {
        // getInt gives 0 when the key is absent or is not stored as an int.
        return metadata.getInt(META_KEY_CARD_DESCRIPTION);
    }

    /**
     * 查询卡片内容区域填充样式。
     *
     * @param metadata AppWidgetProviderInfo中的metadata对象。
     * @return 指明with_border时返回 WITH_BORDER，否则返回 FULL。
     */
    private static int parseContentFill(Bundle metadata) {
        String value = metadata.getString(META_KEY_CARD_CONTENT_FILL);

        int cardContentFillType;
        // The literal is the receiver, so a null value is handled and falls to FULL, as does any
        // word other than "with_border".
        if ("with_border".equalsIgnoreCase(value)) {
            cardContentFillType = WidgetCardConstant.CardContentFill.WITH_BORDER;
        } else {
            cardContentFillType = WidgetCardConstant.CardContentFill.FULL;
        }

        return cardContentFillType;
    }

    private static int parseCardCategoryResId(Bundle metadata) {
        return metadata.getInt(META_KEY_CARD_CATEGORY);
    }

    /**
     * 查询是否使用卡片控件类别显示。
     *
     * @param metadata AppWidgetProviderInfo中的metadata对象。
     * @return 未指明时返回 false。
     */
    private static boolean parseCardDisplayUseCardCategory(Bundle metadata) {
        return metadata.getBoolean(META_KEY_DISPLAY_USE_CARD_CATRGORY, false);
    }

    /**
     * 查询卡片控件规格。
     *
     * @param metadata AppWidgetProviderInfo中的metadata对象。
     * @return 未指明卡片规格或规格无法识别时，返回 SIZE_M。
     */
    private static int parseCardSize(Bundle metadata) {
        String size = metadata.getString(METAKEY_CARD_SIZE);

        int height;
        // The match ignores case. For example, "xs" gives SIZE_XS (0), and "M", "XL" or a missing
        // entry give SIZE_M (2); INVALID_SIZE and CAR_STACK_RIGHT are never produced here.
        if ("XS".equalsIgnoreCase(size)) {
            height = WidgetCardConstant.CardSize.SIZE_XS;
        } else if ("S".equalsIgnoreCase(size)) {
            height = WidgetCardConstant.CardSize.SIZE_S;
        } else if ("L".equalsIgnoreCase(size)) {
            height = WidgetCardConstant.CardSize.SIZE_L;
        } else {
            height = WidgetCardConstant.CardSize.SIZE_M;
        }

        return height;
    }

    public static String getCardSize(int size) {
        String str = "";
        // Turns the output of parseCardSize back into its label. Any other value, including
        // INVALID_SIZE (-1) and CAR_STACK_RIGHT (4), is reported as "M".
        switch (size) {
            case WidgetCardConstant.CardSize.SIZE_XS:
                str = "XS";
                break;
            case WidgetCardConstant.CardSize.SIZE_S:
                str = "S";
                break;
            case WidgetCardConstant.CardSize.SIZE_M:
                str = "M";
                break;
            case WidgetCardConstant.CardSize.SIZE_L:
                str = "L";
                break;
            default:
                str = "M";
                break;
        }
        return str;
    }
}

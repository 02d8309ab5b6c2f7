/*
 * Loads resources, layout sizes and rich text for the card-style UI. It reads drawables and
 * strings from other installed packages through PackageManager, resolves theme attributes, and
 * works out column and card widths from the real screen size and the column system. It also builds
 * text from XML resources named in an application's metadata. For the protocol text,
 * getMetaDataContentByPackageName looks up the XML id, and a fresh XmlParserHelper walks it,
 * collecting formatted strings and placeholder arguments; setSpanText then turns the markup into a
 * SpannableString with click and bold spans. For the recovery dialog, the metadata XML of the
 * service-center package is parsed, and local strings are used when that fails.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.ColumnsItemInfoExt;
import com.hihonor.android.launcher.cardstyle.model.DialogMetaDataInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取资源
 *
 */
public class ResUtils {
    private static final String EMPTY_STR = "";

    private static final String TAG = "ResUtils";

    /**
     * Metadata key whose integer value is the id of the protocol XML that
     * getMetaDataContentByPackageName parses.
     */
    private static final String KEY_META_DATA_SERVICE_CENTER_PROTOCOL = "launcher_servicecenter_protocol";

    /**
     * Metadata key in the service-center package that holds the id of the recovery-dialog XML; a
     * missing key reads as -1 in getRecoverContentByMetaData.
     */
    private static final String DIALOG_INFO_META_KEY = "launcher_app_recall";

    private static final String SERVICE_CENTER_PKG_NAME = "com.hihonor.servicecenter";

    private static final int COLUMN_TWO = 2;

    private static final int COLUMN_THREE = 3;

    private static final int COLUMN_FOUR = 4;

    private static final int COLUMN_SIX = 6;

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_TWELVE = 12;

    private static final float PARAMETER_WIDTH_TO_HEIGHT = 2.1f;

    private static final float PARAMETER_WIDTH = 0.85f;

    private static final int PARAMETER_ONE = 1;

    private static final int PARAMETER_TWO = 2;

    private static final int PARAMETER_THREE = 3;

    private static final int PARAMETER_FIVE = 5;

    /**
     * 根据包名获取图片资源
     */
    public static Drawable getDrawable(String packageName, int resId) {
        // Passing a null ApplicationInfo makes PackageManager look the package up itself; the
        // result is null when the package or drawable is not found.
        return LauncherApplication.getActiveInstance().getPackageManager()
                .getDrawable(packageName, resId, null);
    }

    /**
     * 根据WidgetCardProviderInfo获取预览图片
     */
    public static Optional<Drawable> getPreviewImage(WidgetCardProviderInfo info) {
        // Returns empty when there is no info or provider, and also when the drawable cannot be
        // loaded, so callers only ever get a non-null drawable.
        if (info == null || info.provider == null) {
            return Optional.empty();
        }
        String packageName = info.provider.getPackageName();
        int previewImageId = info.previewImage;
        Drawable drawable =  getDrawable(packageName, previewImageId);
        if (drawable != null) {
            return Optional.of(drawable);
        }
        return Optional.empty();
    }

    /**
     * 根据包名，字符串资源id获取对应语言的字符串
     *
     * @param resId 字符串id
     * @return 对应语言字符串
     */
    public static String getString(String packageName, int resId) {
        // Id 0 is never a valid resource, so it is logged and mapped to the empty string instead
        // of being sent to PackageManager.
        if (resId == 0) {
            Logger.err(TAG, String.format("invalid resId:%s of %s", resId, packageName));
            return EMPTY_STR;
        }
        Context context = LauncherApplication.getActiveInstance();
        PackageManager manager = context.getPackageManager();
        // PackageManager.getText returns null when the package or string is missing, which is
        // turned into the empty string.
        CharSequence packageText = manager.getText(packageName, resId, null);
        return packageText == null ? EMPTY_STR : packageText.toString();
    }

    /**
     * 获取主题中定义Dimen属性值
     *
     * @param context 上下文环境
     * @param attrId attr定义资源id
     * @param defaultValue 获取异常时的默认值
     * @return attr中指定Dimen值
     */
    public static int getThemeDimenAttr(Context context, @AttrRes int attrId, int defaultValue) {
        // A null context returns 0 rather than defaultValue; defaultValue is only used when the
        // resource lookup fails.
        if (context == null) {
            return 0;
        }
        try {
            TypedValue typedValue = new TypedValue();
            // resolveRefs is true, so typedValue.resourceId points at the final dimension
            // resource; if the theme lacks the attribute the id stays 0 and getDimensionPixelSize
            // throws NotFoundException, which gives defaultValue.
            context.getTheme().resolveAttribute(attrId, typedValue, true);
            int parameter = context.getResources().getDimensionPixelSize(typedValue.resourceId);
            return parameter;
        } catch (Resources.NotFoundException ex) {
            Logger.err("getThemeDimenAttr occur NotFoundException");
            return defaultValue;
        }
    }

    /**
     * 获取主题中定义Color属性值
     *
     * @param context 上下文环境
     * @param attrs attr定义资源id数组，取第一个
     * @return attr中指定Color值
     */
    public static int getThemeColorAttr(Context context, int[] attrs) {
        if (context == null) {
            return 0;
        }
        // Only index 0 of attrs is read, with default 0 (fully transparent) when the theme does
        // not set it; the TypedArray must be recycled after reading.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
        int attributeResourceId = a.getColor(0, 0);
        a.recycle();
        return attributeResourceId;
    }

    /**
     * 获取分栏参数实体类
     *
     * @param context 上下文环境
     * @return ColumnsItemInfoExt实体类
     */
    public static ColumnsItemInfoExt getColumnsGridInfo(Context context) {
        ColumnsItemInfoExt columnsItemInfo = null;
        // The pad-like display check comes first, so a device in that mode takes the 3-column,
        // 16dp-spacing branch even when the tablet flag is also set.
        if (FoldDeviceManager.isDisplayLikePad()) {
            int columns = 3;
            float bottomSheetWidthFactor = 0.85f;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_16dp);
            int startEndMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.global_gap_widget_horizontal);
            columnsItemInfo = getColumnsGridInfo(context, bottomSheetWidthFactor, spacing,
                    startEndMargin, columns);
        } else if (RoPropConstant.IS_TABLET) {
            int spacing = context.getResources()
                    .getDimensionPixelSize(R.dimen.global_gap_widget_vertical);
            int startEndMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.global_gap_widget_left_and_right);
            // Tablets use 5 columns in landscape and 3 in portrait, both at 85% of the screen
            // width with the same spacing and margins.
            if (LauncherApplication.isScreenLandscape(context)) {
                float bottomSheetWidthFactor = 0.85f;
                int columns = 5;
                columnsItemInfo = getColumnsGridInfo(context, bottomSheetWidthFactor, spacing,
                        startEndMargin, columns);
            } else {
                float bottomSheetWidthFactor = 0.85f;
                int columns = 3;
                columnsItemInfo = getColumnsGridInfo(context, bottomSheetWidthFactor, spacing,
                        startEndMargin, columns);
            }
        } else {
            // Phones use the full screen width with 2 columns and 8dp spacing.
            float bottomSheetWidthFactor = 1.0f;
            int columns = 2;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_8dp);
            int startEndMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.global_gap_widget_horizontal);
            columnsItemInfo = getColumnsGridInfo(context, bottomSheetWidthFactor, spacing,
                    startEndMargin, columns);
        }
        return columnsItemInfo;
    }

    /**
     * 有效性验证后get分栏参数实体
     *
     * @param context 上下文环境
     * @param bottomSheetWidthFactor 布局底部弹窗所占屏幕宽度的百分比
     * @param spacing 控件间距
     * @param startEndMargin 控件左右边距
     * @param columns 分栏数
     * @return ColumnsItemInfoExt实体类
     */
    public static ColumnsItemInfoExt getColumnsGridInfo(Context context,
            float bottomSheetWidthFactor,
            int spacing,
            int startEndMargin,
            int columns) {
        // Invalid counts or negative sizes give a null result, so callers of either overload must
        // handle null.
        if (columns < 1 || spacing < 0 || startEndMargin < 0) {
            Logger.err("Parameter error");
            return (ColumnsItemInfoExt) Optional.empty().orElse(null);
        }
        // A width factor outside 0..1 is replaced by 1.0, meaning the full screen width.
        if (bottomSheetWidthFactor > 1.0f || bottomSheetWidthFactor < 0) {
            bottomSheetWidthFactor = 1.0f;
        }
        Point screenInfo = LayoutUtil.getScreenRealSize(context);
        ColumnsItemInfoExt columnsItemInfo = new ColumnsItemInfoExt();
        // The margin on each side is the preview slide width plus startEndMargin, doubled for both
        // sides. Example: screen width 1080, factor 1.0, slide width 12, margin 24, spacing 16, 2
        // columns gives totalMargin 72, totalSpacing 16 and itemWidth (1080 - 16 - 72) / 2 = 496.
        int totalMargin = CardPreviewHelper.getSlideWidth() + startEndMargin;
        totalMargin *= 2;
        int bottomSheetWidth = (int) (screenInfo.x * bottomSheetWidthFactor);
        int totalSpacing = spacing * (columns - 1);
        // Integer division drops any leftover pixels, so columns * itemWidth can be up to columns
        // - 1 pixels smaller than the space available.
        int itemWidth = (bottomSheetWidth - totalSpacing - totalMargin) / columns;
        columnsItemInfo.setColumns(columns);
        // The stored margin is one side only, which is half of totalMargin.
        columnsItemInfo.setMargin(startEndMargin + CardPreviewHelper.getSlideWidth());
        columnsItemInfo.setSpacing(spacing);
        columnsItemInfo.setTotalSpacing(totalSpacing);
        columnsItemInfo.setTotalMargin(totalMargin);
        columnsItemInfo.setBottomSheetWidth(bottomSheetWidth);
        columnsItemInfo.setWidth(itemWidth);
        return columnsItemInfo;
    }

    /**
     * 获取传统桌小部件左右边距
     */
    public static int getClassicWidgetViewMargin(Context context) {
        // Pad-like displays and tablets get a 16dp margin; every other device gets 8dp.
        int margin;
        if (FoldDeviceManager.isDisplayLikePad()
                || RoPropConstant.IS_TABLET) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_16dp);
        } else {
            margin = context.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_8dp);
        }
        return margin;
    }

    /**
     * 根据application的metadata里定义的xml文件提取的文本内容
     *
     * @param context 上下文
     * @param packageName 提供者的包名
     * @return 解析得到的富文本内容
     */
    public static SpannableString getMetaDataContentByPackageName(Context context,
            String packageName) {
        // Each failure path returns an empty SpannableString instead of null, so callers can set
        // the result on a view directly.
        if (context == null || packageName == null) {
            Logger.warn(TAG, "context or packageName is null");
            return new SpannableString("");
        }
        Resources res = getResourcesByPackageName(context, packageName);
        int xmlResId = getXmlId(context, packageName, KEY_META_DATA_SERVICE_CENTER_PROTOCOL);
        // getXmlId returns 0 when the package, the metadata or the key is missing, so 0 means
        // there is nothing to parse.
        if (res == null || xmlResId == 0) {
            Logger.warn(TAG, "res or xmlId is null");
            return new SpannableString("");
        }
        // The helper calls must run in this order: processParser fills the builders and lists,
        // setSpanText reads them to build mContent, and getContent returns that result.
        XmlParserHelper xmlParserHelper = new XmlParserHelper(context, packageName, res, xmlResId);
        xmlParserHelper.processParser();
        xmlParserHelper.setSpanText();
        return xmlParserHelper.getContent();
    }

    /**
     * 根据application的metadata里定义的xml文件提取的文本内容
     * @param context 上下文
     * @return DialogMetaDataInfo弹窗元素的实体
     */
    public static Optional<DialogMetaDataInfo> getRecoverContentByMetaData(Context context) {
        // Any failure after this check falls back to getRecoverContentByXml, so a non-null context
        // always yields a present Optional.
        if (context == null) {
            Logger.warn(TAG, "recover_process context or appName is null");
            return Optional.empty();
        }
        int xmlId;
        Resources serviceCenterRes;
        DialogMetaDataInfo dialogMetaDataInfo = new DialogMetaDataInfo();
        XmlResourceParser parser = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo serviceCenterAppInfo = packageManager
                    .getApplicationInfo(SERVICE_CENTER_PKG_NAME, PackageManager.GET_META_DATA);
            // -1 marks either a missing metadata bundle or a missing key; both lead to the local
            // fallback strings.
            xmlId = serviceCenterAppInfo.metaData == null ? -1
                    : serviceCenterAppInfo.metaData.getInt(DIALOG_INFO_META_KEY, -1);
            if (xmlId == -1) {
                Logger.warn(TAG, "recover_process find packageName,but metaData is null");
                return getRecoverContentByXml();
            }
            serviceCenterRes =
                    packageManager.getResourcesForApplication(SERVICE_CENTER_PKG_NAME);
            parser = serviceCenterRes.getXml(xmlId);
            // Starting at -1 means the first pass only calls parser.next(), which moves onto the
            // first real event.
            int eventType = -1;
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                String nodeName = "";
                if (eventType == XmlPullParser.START_TAG) {
                    nodeName = parser.getName();
                    switch (nodeName) {
                        case "checkbox":
                            // For these text elements the parser is first advanced one event, and
                            // the string id is read from attribute 0 of the event it lands on
                            // rather than of the element itself.
                            parser.next();
                            String tip = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1));
                            dialogMetaDataInfo.setNotRemindAgainTip(tip);
                            break;
                        case "title":
                            parser.next();
                            // The "%s" format argument replaces a %s in the resource with a
                            // literal %s, so the placeholder survives for later formatting.
                            String title = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1),
                                            "%s");
                            dialogMetaDataInfo.setTitle(title);
                            break;
                        case "content":
                            parser.next();
                            String content = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1),
                                            "%s");
                            dialogMetaDataInfo.setContent(content);
                            break;
                        case "positive":
                            parser.next();
                            String positive = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1));
                            dialogMetaDataInfo.setPositive(positive);
                            break;
                        case "negative":
                            parser.next();
                            String negative = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1));
                            dialogMetaDataInfo.setNegative(negative);
                            break;
                        case "success":
                            // The success and failure elements are read in place: attribute 0 is
                            // the string id and attribute 1 is a show flag that defaults to true.
                            String toastSuccessStr = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1),
                                            "%s");
                            boolean isShowSuccess = parser.getAttributeBooleanValue(1, true);
                            DialogMetaDataInfo.ToastMetaDataInfo successToast =
                                    new DialogMetaDataInfo.ToastMetaDataInfo(toastSuccessStr,
                                            isShowSuccess);
                            dialogMetaDataInfo.setSuccessToast(successToast);
                            break;
                        case "failure":
                            String toastFailureStr = serviceCenterRes
                                    .getString(parser.getAttributeResourceValue(0, -1),
                                            "%s");
                            boolean isShowFailure = parser.getAttributeBooleanValue(1, true);
                            DialogMetaDataInfo.ToastMetaDataInfo failureToast =
                                    new DialogMetaDataInfo.ToastMetaDataInfo(toastFailureStr,
                                            isShowFailure);
                            dialogMetaDataInfo.setFailureToast(failureToast);
                            break;
                        default:
                            break;
                    }
                }
                eventType = parser.next();
            }
            Logger.info(TAG, "recover_process get metaData from serviceCenter success");
            return Optional.of(dialogMetaDataInfo);
        } catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
            Logger.warn(TAG, "recover_process Exception");

            // Package, IO and parse errors all fall back to the local strings; the finally block
            // still closes the parser.
            return getRecoverContentByXml();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Builds the same dialog model from this app's own strings, with both toasts set to shown; it
     * is used whenever the service-center metadata cannot be read.
     */
    private static Optional<DialogMetaDataInfo> getRecoverContentByXml() {
        Context context = LauncherApplication.getActiveInstance();
        Resources res = context.getResources();
        DialogMetaDataInfo dialogMetaDataInfo = new DialogMetaDataInfo();
        dialogMetaDataInfo.setTitle(res.getString(R.string.card_preview_recover_dialog_title));
        dialogMetaDataInfo
                .setContent(res.getString(R.string.card_preview_recover_dialog_content));
        dialogMetaDataInfo
                .setNotRemindAgainTip(res.getString(R.string.card_preview_recover_un_tip));
        dialogMetaDataInfo.setPositive(res.getString(R.string.card_preview_recover_un_confirm));
        dialogMetaDataInfo.setNegative(res.getString(R.string.card_preview_recover_un_cancel));
        DialogMetaDataInfo.ToastMetaDataInfo successToast =
                new DialogMetaDataInfo.ToastMetaDataInfo(res
                        .getString(R.string.card_preview_recover_success_text), true);
        dialogMetaDataInfo.setSuccessToast(successToast);
        DialogMetaDataInfo.ToastMetaDataInfo failureToast =
                new DialogMetaDataInfo.ToastMetaDataInfo(res
                        .getString(R.string.card_preview_recover_failure_text), true);
        dialogMetaDataInfo.setFailureToast(failureToast);
        return Optional.of(dialogMetaDataInfo);

    }

    /**
     * ServiceCenter相关的Content内容
     *
     * @param context 上下文
     * @return 从配置文件App的metaData内获取的value值
     */
    public static int getMetaDataByPackageName(Context context,
            String packageName, String metaDataName) {
        // Returns the raw metadata integer for metaDataName, or 0 when the inputs are null or the
        // package or key is missing.
        if (context == null || packageName == null) {
            Logger.warn(TAG, "context or packageName is null");
            return 0;
        }
        int xmlResId = getXmlId(context, packageName, metaDataName);
        return xmlResId;
    }

    private static Resources getResourcesByPackageName(Context context, String packageName) {
        // The app's own package uses the context's resources directly; other packages use
        // PackageManager, which gives null if the package is not installed.
        if (context.getPackageName().equals(packageName)) {
            Logger.info(TAG, "getResources from launcher");
            return context.getResources();
        }
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "package name not found");
            return null;
        }
    }

    private static int getXmlId(Context context, String packageName, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo providerInfo = packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = providerInfo.metaData;
            if (metaData == null) {
                Logger.info(TAG, "meta data is null: " + packageName);
                return 0;
            }
            // Bundle.getInt returns 0 for a missing key, so a missing key and a missing bundle
            // look the same to callers.
            int xmlResId = metaData.getInt(key);
            Logger.info(TAG, "getXmlId xmlId is: " + xmlResId);
            return xmlResId;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "getXmlId xml package not found");
            return 0;
        }
    }

    /**
     * 主题是否设置了桌面图标的文字颜色
     *
     * @param launcher 入口类
     */
    public static boolean isThemeSetTextColor(Launcher launcher) {
        if (launcher == null) {
            Logger.warn(TAG, "isThemeSetTextColor launcher is null");
            return false;
        }

        LauncherWallpaperManager wallpaperManager = launcher.getLauncherWallpaperManager();
        if (wallpaperManager == null) {
            Logger.warn(TAG, "isThemeSetTextColor wallpaperManager is null");
            return false;
        }

        // True only when the theme's workspace text colour is not pure white and the wallpaper is
        // not a live wallpaper.
        return launcher.getColor(R.color.workspace_text_color) != Color.WHITE
                && !wallpaperManager.isLiveWallpaper();
    }

    /**
     * 卡片背景宽度
     * @param context 上下文环境
     * @param cardName 底部弹窗card显示文本
     * @return 卡片背景宽度
     */
    public static int getFinalItemWidth(Context context, String cardName) {
        if (context == null || TextUtils.isEmpty(cardName)) {
            Logger.err(TAG, "getTextWidth context is null or cardTitle is empty");
            return 0;
        }
        // The card title is measured at a fixed 14sp before padding and clamping.
        return getFinalItemWidth(context, getTextWidth(context, 14.0F, cardName));
    }

    /**
     * 测量文本宽度
     * @param context 上下文环境
     * @param sp TextSize 像素（sp）
     * @param cardText 卡名
     * @return 文本宽度
     */
    public static int getTextWidth(Context context, float sp, String cardText) {
        if (context == null || TextUtils.isEmpty(cardText)) {
            Logger.err(TAG, "getTextWidth context is null or cardText is empty");
            return 0;
        }
        int textWidth = 0;
        // The text size is the sp value scaled by the display metrics plus 0.5; for example 14sp
        // at scale 3.0 gives 42.5 pixels. The result is 0 when resources or metrics are missing.
        if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            Paint paint = new Paint();
            paint.setTextSize(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                            context.getResources().getDisplayMetrics())
                            + 0.5F);
            textWidth = (int) paint.measureText(cardText);
        }
        return textWidth;
    }

    /**
     * 卡片背景宽度
     * @param context 上下文环境
     * @param textWidth 文本宽度
     * @return 卡片背景宽度
     */
    public static int getFinalItemWidth(Context context, int textWidth) {
        if (context == null || context.getResources() == null) {
            Logger.err(TAG, "getFinalItemWidth context is null or context.getResources() is null");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Logger.err(TAG, "getFinalItemWidth resources is null.");
            return 0;
        }
        // The width is the text width plus 12dp and 20dp of padding, clamped to the min and max
        // card widths. Example: text 100 at density 3.0 gives 100 + 36 + 60 = 196 before clamping.
        int minWidth = getCustomCardMinWidth(context);
        int maxWidth = getCustomCardMaxWidth(context);
        int result = textWidth + resources.getDimensionPixelSize(R.dimen.yoyo_ui_12dp) +
                resources.getDimensionPixelSize(R.dimen.yoyo_ui_20dp);
        if (result < minWidth) {
            return minWidth;
        }
        return Math.min(result, maxWidth);
    }

    /**
     * 获取卡片背景最大宽度
     * @param context 上下文环境
     * @return 卡片背景最大宽度
     */
    public static int getCustomCardMaxWidth(Context context) {
        if (context == null) {
            Logger.err(TAG, "getCustomCardMaxWidth context is null");
            return 0;
        }
        // The maximum width spans part of the grid: 3 columns of a 4-column grid, 4 columns of an
        // 8- or 12-column grid, and the whole grid otherwise.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        int columnCount = hwColumnSystem.getTotalColumnCount();
        switch (columnCount) {
            case COLUMN_FOUR:
                return (int) hwColumnSystem.getColumnWidth(COLUMN_THREE);
            case COLUMN_EIGHT:
                return (int) hwColumnSystem.getColumnWidth(COLUMN_FOUR);
            case COLUMN_TWELVE:
                return (int) hwColumnSystem.getColumnWidth(COLUMN_FOUR);
            default:
                return (int) hwColumnSystem.getColumnWidth(hwColumnSystem.getTotalColumnCount());
        }
    }

    /**
     * 获取卡片背景最小宽度
     * @param context 上下文环境
     * @return 卡片背景最小宽度
     */
    public static int getCustomCardMinWidth(Context context) {
        if (context == null) {
            Logger.err(TAG, "getCustomCardMinWidth context is null");
            return 0;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Logger.err(TAG, "getCustomCardMinWidth resources is null");
            return 0;
        }
        // The minimum width is a fixed dimension resource and does not depend on the column
        // system.
        int minWidth = resources.getDimensionPixelSize(R.dimen.bg_popup_item_width_min);
        return minWidth;
    }

    /**
     * Parses one protocol XML into a SpannableString. Each instance keeps mutable state for a
     * single parse, so a new instance is needed per document.
     */
    public static class XmlParserHelper {
        /**
         * String标签
         */
        private static final String STRING_TAG = "string";

        /**
         * action标签
         */
        private static final String ACTION_TAG = "action";

        /**
         * Each element with this tag adds its name attribute as an activity class name; the click
         * span at the same index launches that class.
         */
        private static final String COMPONENT_TAG = "component";

        /**
         * pkg标签
         */
        private static final String PKG_TAG = "package";

        /**
         * serviceCenter包名
         */
        private static final String PKG_SERVICE_CENTER = "com.hihonor.servicecenter";

        /**
         * title 标签
         */
        private static final String TITLE_TAG = "title";

        /**
         * content 标签
         */
        private static final String CONTENT_TAG = "content";


        /**
         * The end tag of this element moves the text collected so far into mContentWifiOnly and
         * clears the builder.
         */
        private static final String CONTENT_WIFI_ONLY_TAG = "content_wifi_only";

        /**
         * The end tag of this element throws away the text collected so far.
         */
        private static final String CONTENT_VENDOR_TAG = "content_vendor";

        /**
         * placeholder 标签
         */
        private static final String PLACEHOLDER_TAG = "placeholder";

        /**
         * name 属性
         */
        private static final String KEY_NAME = "name";

        /**
         * param 属性
         */
        private static final String KEY_PARAM = "param";

        /**
         * On a string element the value "strong" wraps the text in strong tags; on a placeholder
         * element "link" or "bold" wraps the argument.
         */
        private static final String KEY_FONT_TYPE = "font_type";

        /**
         * When this attribute is "true" a line separator is appended after the string's text.
         */
        private static final String KEY_LINE_FEED = "line_feed";

        private static final String FONT_BOLD = "bold";

        private static final String FONT_LINK = "link";

        /**
         * A placeholder's type selects how its name is used: "int" adds the resolved id itself as
         * a format argument, and "str" adds the string it names.
         */
        private static final String KEY_TYPE = "type";

        private static final String TYPE_INT = "int";

        private static final String TYPE_STR = "str";

        /**
         * This attribute on a string element gives the number of placeholders it expects; a
         * mismatch at its end tag drops that string.
         */
        private static final String KEY_PLACEHOLDER_COUNT = "placeholder_count";

        private static final int CAPACITY_16 = 16;

        private static final int CAPACITY_32 = 32;

        /**
         * Stays empty unless setSpanText completes, so an early return there leaves the result
         * empty.
         */
        private SpannableString mContent = new SpannableString(EMPTY_STR);

        private String mPackageName;

        private Resources mRes;

        private Context mContext;

        private int mXmlId;

        /**
         * Set from the package element's name attribute.
         */
        private String mJumpPkg = EMPTY_STR;

        /**
         * Filled when a title end tag moves the collected text here.
         */
        private String mTitle = EMPTY_STR;

        private String mContentWifiOnly = EMPTY_STR;

        /**
         * 最终content
         */
        private final StringBuilder mBuilder = new StringBuilder(CAPACITY_32);

        /**
         * 连接String的StringBuilder
         */
        private final StringBuilder mNameBuilder = new StringBuilder(CAPACITY_32);

        /**
         * 占位符的参数
         */
        private final List<Object> mFormArgs = new ArrayList<>(CAPACITY_16);

        /**
         * Gets the name attribute of each action element, in document order.
         */
        private final List<String> mActionLists = new ArrayList<>(CAPACITY_16);

        /**
         * Filled in document order; indexes line up with mSpanTextList and with each
         * CustomClickSpan's mLinkIndex.
         */
        private final List<String> mComponentLists = new ArrayList<>(CAPACITY_16);

        /**
         * Holds every placeholder argument of each completed string, in order; setSpanText finds
         * each one in the final text to place a click span.
         */
        private final List<Object> mSpanTextList = new ArrayList<>();

        /**
         * Set when a string element starts and checked against mFormArgs.size() at its end tag.
         */
        private int mPlaceHolderLength;

        public XmlParserHelper(Context context, String packageName, Resources res, int xmlId) {
            mContext = context;
            mPackageName = packageName;
            mRes = res;
            mXmlId = xmlId;
        }

        private void processParser() {
            try {
                // Parsing stops at the first IO, XML or missing-resource error, and whatever was
                // collected up to that point is kept. The parser is closed in the inner finally
                // block either way.
                XmlResourceParser xmlParser = mRes.getXml(mXmlId);
                try {
                    int type = xmlParser.next();
                    while (type != XmlPullParser.END_DOCUMENT) {
                        switch (type) {
                            case XmlResourceParser.START_TAG:
                                parseStartTag(xmlParser);
                                break;
                            case XmlResourceParser.END_TAG:
                                parseEndTag(xmlParser);
                                break;
                            case XmlResourceParser.START_DOCUMENT:
                                Logger.info(TAG, "Start parse");
                                break;
                            default:
                                break;
                        }
                        type = xmlParser.next();
                    }
                } finally {
                    if (xmlParser != null) {
                        xmlParser.close();
                    }
                }
            } catch (IOException | XmlPullParserException | Resources.NotFoundException e) {
                Logger.warn(TAG, "process meta data exception");
            }
        }

        private void parseStartTag(XmlResourceParser parser) {
            // Tags other than string, placeholder, action, component and package are only logged,
            // so container elements such as title or content act purely through their end tags.
            String tag = parser.getName();
            if (STRING_TAG.equals(tag)) {
                parseStartTagString(parser);
            } else if (PLACEHOLDER_TAG.equals(tag)) {
                parseStartTagPlaceHolder(parser);
            } else if (ACTION_TAG.equals(tag)) {
                mActionLists.add(parser.getAttributeValue(null, KEY_NAME));
            } else if (COMPONENT_TAG.equals(tag)) {
                mComponentLists.add(parser.getAttributeValue(null, KEY_NAME));
            } else if (PKG_TAG.equals(tag)) {
                mJumpPkg = parser.getAttributeValue(null, KEY_NAME);
            } else {
                Logger.info(TAG, "parseStartTag other tag: " + tag);
            }
        }

        private void parseStartTagString(XmlResourceParser parser) {
            String nameId = parser.getAttributeValue(null, KEY_NAME);
            // A name that cannot be resolved gives id 0; getString then throws NotFoundException,
            // which ends the whole parse in processParser.
            String textString = mRes.getString(getStringInt(nameId));
            String paramId = parser.getAttributeValue(null, KEY_PARAM);
            String fontTypeString = parser.getAttributeValue(null, KEY_FONT_TYPE);
            // With a param, the string is used as a format whose single argument is the resolved
            // param; the strong wrapping is applied only when there is no param.
            if (!TextUtils.isEmpty(paramId)) {
                String realVal = switchParamValue(paramId);
                mNameBuilder.append(String.format(Locale.ENGLISH, textString, realVal));
            } else {
                if ("strong".equals(fontTypeString)) {
                    mNameBuilder.append("<strong>").append(textString).append("</strong>");
                } else {
                    mNameBuilder.append(textString);
                }
            }
            String lineFeed = parser.getAttributeValue(null, KEY_LINE_FEED);
            if ("true".equals(lineFeed)) {
                mNameBuilder.append(System.lineSeparator());
            }
            mPlaceHolderLength = parser.getAttributeIntValue(null, KEY_PLACEHOLDER_COUNT, 0);
            Logger.info(TAG, "Holder count length is: " + mPlaceHolderLength);
        }

        private String switchParamValue(String paramID) {
            String realVal;
            if (paramID.contains("/")) {
                // Only the part after the last slash is used as the resource name, with the type
                // fixed as "string".
                String key = paramID.substring(paramID.lastIndexOf("/") + 1);
                realVal = mRes.getString(mRes.getIdentifier(key, "string", mPackageName));
            } else if (paramID.contains("@")) {
                String value = paramID.substring(paramID.lastIndexOf("@") + 1);
                try {
                    realVal = mRes.getString(Integer.parseInt(value));
                } catch (Exception ignore) {
                    Logger.warn(TAG, "Exception:" + ignore.getClass().getSimpleName());
                    realVal = value;
                }
            } else {
                realVal = paramID;
            }
            return realVal;
        }

        /**
         * Returns 0 for an empty name or a numeric form that does not parse. A name with a slash
         * is resolved by identifier, and getIdentifier also returns 0 when nothing matches.
         */
        private int getStringInt(String nameID) {
            Logger.info(TAG, "getStringInt value: " + nameID);
            if (TextUtils.isEmpty(nameID)) {
                return 0;
            }
            if (nameID.contains("/")) {
                String value = nameID.substring(nameID.lastIndexOf("/") + 1);
                return mRes.getIdentifier(value, "string", mPackageName);
            }
            // Without a slash, everything after the last "@" is parsed as a decimal id; a name
            // with no "@" is parsed whole.
            String value = nameID.substring(nameID.lastIndexOf("@") + 1);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "Number format exception");
                return 0;
            }
        }

        private void parseStartTagPlaceHolder(XmlResourceParser parser) {
            int nameId = getStringInt(parser.getAttributeValue(null, KEY_NAME));
            String type = parser.getAttributeValue(null, KEY_TYPE);
            String fontType = parser.getAttributeValue(null, KEY_FONT_TYPE);
            String paramValue = parser.getAttributeValue(null, KEY_PARAM);
            if (TYPE_INT.equals(type)) {
                // An int placeholder passes the resolved resource id itself as the format
                // argument, not any text.
                mFormArgs.add(nameId);
            } else if (TYPE_STR.equals(type)) {
                String content = mRes.getString(nameId);
                if (!TextUtils.isEmpty(paramValue)) {
                    String realVal = switchParamValue(paramValue);
                    // With a param, the placeholder string is formatted with the resolved param as
                    // its only argument.
                    content = mRes.getString(nameId, realVal);
                }
                if (FONT_LINK.equals(fontType)) {
                    // Link and bold arguments keep their HTML tags here; setSpanText removes the
                    // tags before searching for the text.
                    mFormArgs.add("<a>" + content + "</a>");
                } else if (FONT_BOLD.equals(fontType)) {
                    mFormArgs.add("<b>" + content + "</b>");
                } else {
                    mFormArgs.add(content);
                }
            } else {
                Logger.warn(TAG, "Illegal placeholder type");
            }
        }

        private void parseEndTag(XmlResourceParser parser) {
            String tag = parser.getName();
            if (STRING_TAG.equals(tag)) {
                // A placeholder count mismatch discards the pending string and its arguments, so
                // nothing from that element reaches mBuilder or mSpanTextList.
                if (mPlaceHolderLength != mFormArgs.size()) {
                    Logger.warn(TAG, "placeholder count not match");
                    mNameBuilder.delete(0, mNameBuilder.length());
                    mFormArgs.clear();
                    mPlaceHolderLength = 0;
                    return;
                }
                // Formats the pending text with the collected arguments in the English locale, so
                // numeric arguments are not rendered with local digits.
                mBuilder.append(String.format(Locale.ENGLISH, mNameBuilder.toString(), mFormArgs.toArray()));
                // The arguments are copied before clearing so that setSpanText can later find them
                // in the final text.
                mSpanTextList.addAll(mFormArgs);
                mNameBuilder.delete(0, mNameBuilder.length());
                mFormArgs.clear();
                mPlaceHolderLength = 0;
            } else if (CONTENT_TAG.equals(tag)) {
                mBuilder.delete(0, mNameBuilder.length());
            } else if (TITLE_TAG.equals(parser.getName())) {
                // Title and wifi-only text are taken from mBuilder and then cleared from it, so
                // they do not appear in the final content.
                mTitle = mBuilder.toString();
                mBuilder.delete(0, mBuilder.length());
            } else if (CONTENT_WIFI_ONLY_TAG.equals(parser.getName())) {
                mContentWifiOnly = mBuilder.toString();
                mBuilder.delete(0, mBuilder.length());
            } else if (CONTENT_VENDOR_TAG.equals(parser.getName())) {
                mBuilder.delete(0, mBuilder.length());
            } else {
                Logger.info(TAG, "other end tag: " + tag);
            }
        }

        private void setSpanText() {
            int linkIndex = 0;
            // Newlines, including the separators added by the line_feed attribute, become br tags
            // so that Html.fromHtml keeps them as line breaks.
            String content = mBuilder.toString().replaceAll("\\n", "<br/>");
            // Converting to a plain string drops all markup, so every span is added again by hand
            // below.
            String spannableStr = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString();
            SpannableString spannableString = new SpannableString(spannableStr);
            int spanTextSize = mSpanTextList.size();
            int linkSize = mComponentLists.size();
            // Click spans are added only when each span text has a matching component; otherwise
            // the method returns before setting mContent, which stays empty.
            if (spanTextSize != linkSize) {
                Logger.warn(TAG, "Link number does not match");
                return;
            }
            while (linkIndex < spanTextSize) {
                String spanText = Html.fromHtml((String) mSpanTextList.get(linkIndex),
                        Html.FROM_HTML_MODE_LEGACY).toString();
                // lastIndexOf picks the last occurrence, so text that appears more than once is
                // linked at its final position. The loop stops at the first span text that cannot
                // be found.
                int start = spannableStr.lastIndexOf(spanText);
                int end = start + spanText.length();
                if (start < 0 || start >= end || end > spannableStr.length()) {
                    break;
                }
                // Each span records its index so that a click opens the component at the same
                // position in mComponentLists.
                spannableString.setSpan(new CustomClickSpan(linkIndex), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                linkIndex++;
            }
            setBoldTextStyle(content, spannableStr, spannableString);
            mContent = spannableString;
        }

        private void setBoldTextStyle(String content, String spannableStr,
                SpannableString spannableString) {
            // Each bold match is keyed by its plain text. The recorded position is the match start
            // in the marked-up content minus index * 7, or index * 17 when the match contains
            // "strong"; 7 and 17 are the lengths of an empty b pair and an empty strong pair. That
            // position bounds a backward lastIndexOf search in the plain text.
            int offset = 7;
            Map<String, Integer> map = new HashMap<>(16);
            Pattern pattern = Pattern.compile("<(b|strong)[^>]*>(.*?)</(b|strong)>");
            Matcher matcher = pattern.matcher(content);
            int index = 0;
            while (matcher.find()) {
                String boldText = Html.fromHtml(matcher.group(), Html.FROM_HTML_MODE_LEGACY).toString();
                int index1 = matcher.group().contains("strong") ? index * (offset + 10) : index * offset;
                // The map is keyed by text, so repeated bold text keeps only the last position
                // found, and map order decides which span is applied first.
                map.put(boldText, matcher.start() - index1);
                index++;

            }
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String key = entry.getKey();
                int start = spannableStr.lastIndexOf(key, entry.getValue());
                int end = start + key.length();
                // The loop stops at the first bold text that cannot be found, and any remaining
                // entries get no style.
                if (start < 0 || start >= end || end > spannableStr.length()) {
                    break;
                }
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.downloadPageButton), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private SpannableString getContent() {
            return this.mContent;
        }

        /**
         * An inner, non-static class, so each span reads the helper's mComponentLists and mContext
         * when it is clicked.
         */
        public class CustomClickSpan extends ClickableSpan {
            private final int mLinkIndex;

            public CustomClickSpan(int index) {
                mLinkIndex = index;
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Builds an explicit intent for the service-center package, using the class name
                // stored at this span's index.
                Intent intent = new Intent();
                intent.setComponent(
                        new ComponentName(PKG_SERVICE_CENTER, mComponentLists.get(mLinkIndex)));
                mContext.startActivity(intent);
            }
        }
    }
}

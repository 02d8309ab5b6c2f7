/*
 * Builds the bitmaps used to show widgets and shortcuts: widget previews sized to the workspace
 * grid, outline images tinted with one colour, and square shortcut icons. getWidgetPreview picks a
 * source, which is the provider's preview image, a host weather image or a special clean-widget
 * image. When none loads or the computed size is rejected, it falls back to a generated card with
 * the default background and the provider icon centred. Sizes come from calculatePreviewSize,
 * which fits a default size into the requested bounds and the current drop layout's cell size. The
 * icon cache, the icon size and the default background are static state shared by all methods. The
 * background is assigned only in getOutlineBitmap, so the fallback card draws whatever that call
 * last loaded.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.model.RectSize;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 部件预览图工具类
 *
 */
public class ClassicWidgetHelper {
    private static final String TAG = ClassicWidgetHelper.class.getSimpleName();
    private static final float WIDGET_PREVIEW_ICON_PADDING_PERCENTTAGE = 0.25f;
    private static final int PARAMETER = 2;
    private static final int PARAMETER_FOU = 4;
    private static final float PARAMETER_TWO = 2.0f;
    /**
     * Read once when the class loads, so the application and the launcher must already exist
     * before this class is first touched.
     */
    private static IconCache mIconCache = LauncherApplication.getActiveInstance().getIconCache();
    /**
     * The icon size is the base unit for every padding and fallback size below.
     */
    private static int mAppIconSize = Launcher.getLauncher().getResources()
            .getDimensionPixelSize(R.dimen.app_icon_size);
    /**
     * Assigned only in getOutlineBitmap and read by loadWidgetNewPreview for spans other than 1x1.
     */
    private static Drawable mDefaultWidgetBackground;

    /**
     * 获取widget的大纲预览图
     *
     * @param originalView 父布局
     * @return Bitmap
     */
    public static Bitmap getOutlineBitmap(View originalView) {
        Bitmap outLinePreview;
        Canvas c = new Canvas();
        // The tag decides the path: a PendingAddWidgetInfo is rendered fresh at its grid size, and
        // anything else is copied from the preview ImageView's current drawable.
        Object info = originalView.getTag();
        int color = Launcher.getLauncher().getResources().getColor(R.color.hn_widget_outline_color);
        mDefaultWidgetBackground = Launcher.getLauncher().getResources()
                .getDrawable(R.drawable.hn_widget_default_background_portrait);
        ImageView previewImage = (HwImageView) originalView.findViewById(R.id.widget_preview);
        if (info instanceof PendingAddWidgetInfo) {
            PendingAddWidgetInfo createInfo = ((PendingAddWidgetInfo) info);
            Spans spans = Launcher.getLauncher().getSpanForWidget(createInfo);
            // Writes the computed spans back into the tagged info, so the caller's object changes
            // as a side effect.
            createInfo.setSpanX(spans.getSpanX()).setSpanY(spans.getSpanY());
            float cellW = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellWidth();
            float cellH = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellHeight();
            RectSize imgSize = new RectSize();
            // Each side is span count times cell size, truncated; for example, 2 spans of 160.5 px
            // give 321.
            imgSize.setWidth((int) (createInfo.getSpanX() * cellW));
            imgSize.setHeight((int) (createInfo.getSpanY() * cellH));
            outLinePreview = getWidgetPreview(createInfo.getAppWidgetProviderInfo(), spans, imgSize.getWidth(),
                    imgSize.getHeight());
        } else {
            // Drawn at its intrinsic size, so the outline matches the image currently shown.
            Drawable drawable = previewImage.getDrawable();
            outLinePreview = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            c.setBitmap(outLinePreview);
            drawable.draw(c);
            c.setBitmap(null);
            new PendingAddWidgetInfo().setSpanX(1).setSpanY(1);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(outLinePreview, outLinePreview.getWidth(),
                outLinePreview.getHeight(), false);
        c.setBitmap(bitmap);
        // MULTIPLY darkens each pixel toward the outline colour while keeping the shape, and fully
        // transparent pixels stay transparent.
        c.drawColor(color, PorterDuff.Mode.MULTIPLY);
        c.setBitmap(null);
        // Recycled only after the tint, since only the bitmap from createScaledBitmap is returned.
        outLinePreview.recycle();
        return bitmap;
    }

    @SuppressLint("AvoidMax/Min")
    public static Bitmap getWidgetPreview(AppWidgetProviderInfo info, Spans spans, int previewWidth,
            int previewHeight) {
        // Missing info or spans yields a 1x1 ALPHA_8 placeholder instead of null.
        if (info == null || spans == null) {
            Logger.err(TAG + "getWidgetPreview.info is null");
            Bitmap preview = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            return preview;
        }
        ComponentName provider = info.provider;
        int previewImage = info.previewImage;
        UserHandle userHandle = info.getProfile();
        Drawable drawable = null;
        String packageName = provider.getPackageName();
        boolean isOnekeyCleanWidget = "com.hihonor.android.launcher.widget.OneKeyCleanWidget".equals(provider
                .getClassName().trim());
        // This provider skips sizing and gets an icon-sized square preview.
        if (isOnekeyCleanWidget) {
            return getOnekeyCleanWidgetPreview(packageName, previewImage);
        }
        // A zero resource id means no preview is declared, which leaves drawable null so the
        // generated card is used.
        if (previewImage != 0) {
            UserHandleCompat userHandleCompat = UserHandleCompat.fromUser(userHandle);
            // Work-profile providers load through the provider info, and the host weather widget
            // uses the launcher's own image chosen by night mode.
            if (WorkUtilities.isManagedProfile(userHandleCompat)) {
                drawable = info.loadPreviewImage(Launcher.getLauncher(), 0);
            } else if (CardUtils.isHostWeatherWidget(provider.getPackageName(), provider.getClassName())) {
                int hwWeatherResId = CardUtils.isInNightMode(Launcher.getLauncher())
                        ? R.drawable.weather_style_default_preview_dark : R.drawable.weather_style_default_preview;
                drawable = Launcher.getLauncher().getResources().getDrawable(hwWeatherResId, null);
            } else {
                drawable = Launcher.getLauncher().getPackageManager()
                        .getDrawable(packageName, previewImage, null);
            }
            // A failed load only logs, and the null drawable then routes to the generated card
            // below.
            if (drawable == null) {
                Logger.warn(
                        TAG + ("Can't load widget preview drawable 0x" + Integer.toHexString(previewImage))
                                + " for provider: " + provider);
            }
        }
        boolean widgetPreviewExists = (drawable != null);
        // A quarter of the icon size; for example, a 100 px icon gives 25 px padding.
        int appWidgetPadding = (int) (mAppIconSize * WIDGET_PREVIEW_ICON_PADDING_PERCENTTAGE);
        RectSize size = calculatePreviewSize(spans.getSpanX(), spans.getSpanY(), previewWidth, previewHeight, drawable);
        // When isRectLegal rejects the size, the preview is dropped and a square of icon plus
        // padding on both sides is used, for example 100 + 25 * 2 = 150 px.
        if (!size.isRectLegal()) {
            Logger.warn(TAG + ("bitmap width/height abnormal widgetPreviewExists=" + widgetPreviewExists
                    + " packgeName=" + packageName) + " " + spans.toString());
            widgetPreviewExists = false;
            final int minRect = PARAMETER;
            size.setWidth((mAppIconSize + appWidgetPadding * minRect)).setHeight((mAppIconSize
                    + appWidgetPadding * minRect));
        }
        Bitmap preview = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        if (widgetPreviewExists) {
            // Badging happens after sizing, so the badged drawable is stretched into the rectangle
            // computed from the unbadged one.
            drawable = userHandle == null ? drawable : Launcher.getLauncher().getPackageManager()
                    .getUserBadgedIcon(drawable, userHandle);
            renderDrawableToBitmap(drawable, preview, new Rect(0, 0, size.getWidth(), size.getHeight()));
        } else {
            loadWidgetNewPreview(size, preview, spans, info, packageName);
        }
        return preview;
    }

    /**
     * Draws the fallback card into preview: the background for any span other than 1x1, then the
     * provider icon, badged for its profile and centred; the default widget icon is used when the
     * id is not positive or the cache returns nothing.
     */
    private static void loadWidgetNewPreview(RectSize size, Bitmap preview, Spans spans,
                                             AppWidgetProviderInfo info, String packageName) {
        if (spans.getSpanX() != 1 || spans.getSpanY() != 1) {
            renderDrawableToBitmap(mDefaultWidgetBackground, preview, new Rect(0, 0, size.getWidth(),
                    size.getHeight()));
        }
        try {
            final int iconId = info.icon;
            Drawable appIcon = null;
            if (iconId > 0) {
                appIcon = mIconCache.getFullResIcon(packageName, iconId);
            }
            Resources res = Launcher.getLauncher().getResources();
            if (appIcon == null) {
                appIcon = res.getDrawable(R.drawable.hn_default_widget_icon);
            }
            Drawable drawable = appIcon;
            drawable = info.getProfile() != null ? Launcher.getLauncher().getPackageManager()
                    .getUserBadgedIcon(drawable, info.getProfile()) : drawable;
            int newSize = size.getSmallSide();
            // Shrinks the icon only when the small side is below icon plus both paddings; for
            // example, with a 100 px icon and a 120x120 size, min(120/150, 1) = 0.8 gives an 80 px
            // icon at left = 60 - 40 = 20, top 20, right and bottom 100.
            float scale = Math.min(newSize / (float) (mAppIconSize + ((int) (mAppIconSize
                    * WIDGET_PREVIEW_ICON_PADDING_PERCENTTAGE)) * PARAMETER), 1f);
            int left = (int) (size.getWidth() / PARAMETER_TWO - mAppIconSize * scale / PARAMETER_TWO);
            int top = (int) (size.getHeight() / PARAMETER_TWO - mAppIconSize * scale / PARAMETER_TWO);
            int right = left + (int) (mAppIconSize * scale);
            int bottom = top + (int) (mAppIconSize * scale);
            renderDrawableToBitmap(drawable, preview, new Rect(left, top, right, bottom));
        } catch (Resources.NotFoundException e) {
            Logger.err(TAG + " getWidgetPreview " + e.getMessage());
        }
    }

    /**
     * Fills an icon-sized square with the provider's preview image when one is declared, else with
     * the launcher's bundled image; a null drawable leaves the square transparent.
     */
    private static Bitmap getOnekeyCleanWidgetPreview(String packageName, int previewImage) {
        Bitmap preview = Bitmap.createBitmap(mAppIconSize, mAppIconSize, Bitmap.Config.ARGB_8888);
        Drawable previewImgDrawable;
        if (previewImage != 0) {
            previewImgDrawable = Launcher.getLauncher().getPackageManager()
                    .getDrawable(packageName, previewImage, null);
        } else {
            previewImgDrawable = Launcher.getLauncher().getResources()
                    .getDrawable(R.drawable.hn_phone_one_key_clean_widget);
        }
        if (previewImgDrawable != null) {
            renderDrawableToBitmap(previewImgDrawable, preview, new Rect(0, 0, mAppIconSize, mAppIconSize));
        }
        return preview;
    }

    /**
     * Passes fixed full opacity and a constant colour argument to GraphicUtil; every drawing
     * except those in getOutlineBitmap goes through here.
     */
    private static void renderDrawableToBitmap(Drawable d, Bitmap bitmap, Rect destBounds) {
        final float alpha = 1f;
        final int usedColor = -1;
        GraphicUtil.renderDrawableOnBitmap(d, bitmap, alpha, destBounds, usedColor);
    }

    private static RectSize calculatePreviewSize(int spanX, int spanY, int previewWidth, int previewHeight,
                                                 Drawable drawable) {
        int padding = (int) (mAppIconSize * WIDGET_PREVIEW_ICON_PADDING_PERCENTTAGE);
        // A negative bound means unlimited and becomes Integer.MAX_VALUE, so it never triggers
        // scaling.
        int previewWidth_ = previewWidth < 0 ? Integer.MAX_VALUE : previewWidth;
        int previewHeight_ = previewHeight < 0 ? Integer.MAX_VALUE : previewHeight;
        int defaultWidth;
        int defaultHeight;
        // With a drawable, its intrinsic size is the starting point and both bounds are also
        // capped at one cell of the current drop layout.
        if (drawable != null) {
            defaultWidth = drawable.getIntrinsicWidth();
            defaultHeight = drawable.getIntrinsicHeight();
            previewWidth_ = DataProcessUtil.getMinValue(previewWidth_,
                    Launcher.getLauncher().getWorkspace().getCurrentDropLayout().getCellWidth());
            previewHeight_ = DataProcessUtil.getMinValue(previewHeight_,
                    Launcher.getLauncher().getWorkspace().getCurrentDropLayout().getCellHeight());
        } else {
            // Without one, a cell is the default, replaced for square spans by icon plus two
            // paddings (span 1 or less) or four paddings; a 100 px icon gives 150 or 200.
            defaultWidth = Launcher.getLauncher().getWorkspace().getCurrentDropLayout().getCellWidth();
            defaultHeight = Launcher.getLauncher().getWorkspace().getCurrentDropLayout().getCellHeight();
            if (spanX == spanY) {
                defaultWidth = spanX <= 1 ? (mAppIconSize + padding * 2)
                        : (mAppIconSize + padding * 4);
                defaultHeight = defaultWidth;
            }
        }
        // Width is fitted first, then height is checked with that scale; for example, a null
        // drawable at 1x1 with a 100 px icon (150x150) and bounds 120x200 gives scale 0.8 and a
        // 120x120 result.
        float scale = 1.0f;
        if (defaultWidth > previewWidth_) {
            scale = previewWidth_ / (float) defaultWidth;
        }
        if (defaultHeight * scale > previewHeight_) {
            scale = previewHeight_ / (float) defaultHeight;
        }
        // Truncation can lose a pixel; for example, 0.7 * 151 = 105.7 becomes 105.
        if (scale != 1f) {
            defaultWidth = (int) (scale * defaultWidth);
            defaultHeight = (int) (scale * defaultHeight);
        }
        return new RectSize(defaultWidth, defaultHeight);
    }

    /**
     * 获取系统、应用快捷方式预览图
     *
     * @param info resolveInfo
     * @return appIcon
     */
    public static Bitmap getShortcutPreview(ResolveInfo info, UserHandleCompat userHandle) {
        // Fills a square of the launcher icon size with the cached full-resolution icon, stretched
        // to fit.
        int appIconsSize = mAppIconSize + 0;
        Bitmap preview = Bitmap.createBitmap(appIconsSize, appIconsSize, Bitmap.Config.ARGB_8888);
        Drawable drawable = mIconCache.getFullResIcon(info, userHandle);
        renderDrawableToBitmap(drawable, preview, new Rect(0, 0, appIconsSize, appIconsSize));
        return preview;
    }

    /**
     * Gives the pixel size of a widget at its minimum spans, with each span count times the grid
     * cell size, truncated, and without the fitting done by getWidgetPreview.
     */
    public static RectSize getRectSize(AppWidgetProviderInfo info) {
        Spans spans = Launcher.getMinSpanForWidget(Launcher.getLauncher(), info);
        float cellW = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellWidth();
        float cellH = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellHeight();
        RectSize imgSize = new RectSize();
        imgSize.setWidth((int) (spans.getSpanX() * cellW));
        imgSize.setHeight((int) (spans.getSpanY() * cellH));
        return imgSize;
    }
}

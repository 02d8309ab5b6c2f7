/*
 * Shared static helpers for the launcher: they build and resize icon bitmaps, draw unread-count
 * badges, build and cache blurred wallpapers, edit bitmap pixels, query device, display and
 * user-policy state, set accessibility text and do small range math. Most icon-drawing methods
 * share one Canvas, Rect and Paint and serialize on that Canvas. They read size fields that stay
 * -1 until initStatics or initStaticBlock fills them from CellNumCalculator, so size-dependent
 * calls first re-run that setup when a field is unset or stale. Blurred wallpaper bitmaps live in
 * volatile fields guarded by BLUR_WALLPAPER_LOCK and are rebuilt lazily. Several device flags are
 * read once from system properties or resources and then cached.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TtsSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.util.SplitConfigurationOptions;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.admin.DeviceSettingsManager;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.hwaps.HwApsManagerEx;
import com.hihonor.android.hwpicaveragenoises.HwPicAverageNoises;
import com.hihonor.android.iawareperf.UniPerfEx;
import com.hihonor.android.immersion.Vibetonz;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormView;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.utils.BlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.compat.CommonCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.clearicon.AdjustIconUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.search.BlurBg;
import com.hihonor.android.launcher.utils.system.LocaleUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;
import com.hihonor.android.launcher.views.Transposable;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.securitycenter.HwPermissionManager;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.android.widget.loader.ResLoader;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Various utilities shared amongst the LauncherMain and its serviceMain.
 */
public final class Utilities {
    /**
     * Read once at class load from a system property; an unset property gives the empty string,
     * and isDemoVersion compares this and COUNTRY against "demo" without regard to case.
     */
    public static final String VENDOR = SystemPropertiesEx.get("msc.sys.vendor", "");

    public static final String COUNTRY = SystemPropertiesEx.get("msc.sys.country", "");

    /**
     * Read once at class load; a missing property gives false.
     */
    public static final boolean DISABLE_LAUNCHER_EXIT_ANIM =
            SystemPropertiesEx.getBoolean("ro.config.disable_launcher_exit_anim", false);

    /**
     * True only when the property is exactly 1; isNeedLargeFolder then subtracts
     * sCurvedScreenMarginValue from the short side of the screen.
     */
    public static final boolean IS_CURVED_SCREEN =
            SystemPropertiesEx.getInt("ro.config.curved_screen", 0) == 1;

    /**
     * The ATLEAST_ flags compare the running SDK level once at class load, so they never change
     * while the process lives.
     */
    public static final boolean ATLEAST_OREO  = Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.P;
    public static final boolean ATLEAST_Q = Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.Q;

    public static final boolean ATLEAST_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    public static final boolean ATLEAST_S = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

    public static final boolean ATLEAST_T = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

    /**
     * Captured at class load; isRunningInTestHarness returns sIsRunningInTestHarness, which the
     * static block fills from the same call.
     */
    public static boolean IS_RUNNING_IN_TEST_HARNESS = ActivityManager.isRunningInTestHarness();

    /**
     * True when Build.TYPE, lower-cased with the root locale, contains "debug" or equals "eng";
     * for example "userdebug" gives true and "user" gives false.
     */
    public static final boolean IS_DEBUG_DEVICE;
    static {
        String type = Build.TYPE.toLowerCase(Locale.ROOT);
        IS_DEBUG_DEVICE = type.contains("debug") || type.equals("eng");
    }

    public static final Pattern TRIM_PATTERN =
            Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");

    /**
     * Scratch matrix that getDescendantCoordRelativeToAncestor overwrites for each transposed
     * view; it holds no state between uses.
     */
    public static final Matrix MATRIX = new Matrix();

    /**
     * Set up by initStatics with a normal blur mask whose radius is 5 times the display density.
     */
    public static final Paint sBlurPaint = new Paint();

    /**
     * Set up by initStatics with saturation 0.2 and alpha 0x88.
     */
    public static final Paint sDisabledPaint = new Paint();

    /**
     * Holds a drawable's bounds while it is drawn into sCanvas so they can be put back afterwards;
     * touched only while the sCanvas lock is held.
     */
    public static final Rect sOldBounds = new Rect();

    /**
     * Shared drawing surface: each user locks on it, attaches a bitmap, draws, then detaches with
     * setBitmap(null) so the canvas does not keep the last bitmap alive.
     */
    public static final Canvas sCanvas = new Canvas();

    /**
     * createIconForLiveFolder changes this paint's alpha for one draw and restores it before
     * leaving the lock.
     */
    public static final Paint sPaint = new Paint();

    /**
     * Pixel margin from the temp_margin dimension that checkIcon subtracts from the icon size
     * outside portrait mode; 1 until initStatics runs.
     */
    public static int sTempMargin = 1;

    /**
     * The value -1 marks the icon and texture sizes as not yet set; initStatics gives all four the
     * calculator's icon size, so texture size equals icon size.
     */
    public static int sIconWidth = -1;

    public static int sIconHeight = -1;

    public static int sIconTextureWidth = -1;

    public static int sIconTextureHeight = -1;

    /**
     * Icon size from CellNumCalculator with false as argument; getNum scales badges against it by
     * default, and refreshBigIconSize or initStaticBlock update it.
     */
    public static int sBigIconSize = -1;

    public static int sNormalIconSize = -1;

    public static int sInnerIconSize = -1;

    /**
     * Used by createInvertedBitmap as a divisor of the icon height, not as a percentage: a 120 px
     * icon with value 4 gets a 30 px reflection.
     */
    public static int sBigIconIntervalPercent = -1;

    public static int sBitIconFolderInterValPercent = -1;

    /**
     * Pixel gaps left between an icon and its reflection, one for normal mode and one for folder
     * mode.
     */
    public static int sBigIconInterval = -1;

    public static int sBigIconFolderInterval = -1;

    /**
     * Text size in px for unread numbers; -1 makes getNum recompute it through
     * reSetCustomizeNumSize.
     */
    public static float sCustomizeNumSize = -1;

    /**
     * Set from RoPropConstant.IS_TABLET in the static block; isPad and isPurePad build on it.
     */
    public static boolean sIsDevicePad = false;

    /**
     * Starts true; initStatics clears it when the big-icon-size property is absent, and nothing
     * here sets it back, so from then on getOptimizedIcon takes the generic optimization path.
     */
    public static boolean sHwPhoneFlag = true;

    /**
     * Non-null only when Settings.IS_PLAYIVTEFFECT_ON; when null, playIvtEffect does nothing.
     */
    public static Vibetonz mImmDevice =
            Settings.IS_PLAYIVTEFFECT_ON ? (Vibetonz.getInstance()) : null;

    /**
     * BLUR_WALLPAPER_LOCK guards the five wallpaper caches below; BLUR_DRAGLAYER_LOCK guards
     * sBlurDraglayerCache.
     */
    public static final Object BLUR_WALLPAPER_LOCK = new Object();
    public static final Object BLUR_DRAGLAYER_LOCK = new Object();

    /**
     * One blurred wallpaper per display situation, filled lazily under BLUR_WALLPAPER_LOCK and
     * recycled and cleared by recycleBlurWallpaperCache; volatile so readers outside the lock see
     * the latest reference.
     */
    public static volatile BitmapDrawable sBlurWallpaperCache;
    public static volatile BitmapDrawable sExpandBlurWallpaperCache;
    public static volatile BitmapDrawable sOutsideBlurWallpaperCache;
    public static volatile BitmapDrawable sLandscapeBlurWallpaperCache;
    public static volatile BitmapDrawable sPlateLandscapeWallpaperCache;
    /**
     * Held softly so the garbage collector may drop the blurred drag layer under memory pressure;
     * getBlurDraglayerCache rebuilds it once it is cleared or recycled.
     */
    public static SoftReference<Bitmap> sBlurDraglayerCache;

    public static RectF sWinCurrentRect;

    /**
     * Written only by setSupportSmallFolderDynamicBlur and read through
     * isSupportSmallFolderDynamicBlur.
     */
    public static boolean sIsSupportSmallFolderDynamicBlur = false;

    /**
     * Adds anti-alias and bitmap filtering to any canvas it is set on; getNum uses it for the
     * badge canvas.
     */
    public static PaintFlagsDrawFilter sPaintFlags =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Starts true; takeRefreshWallpaper reads and clears it in one synchronized step.
     */
    public static volatile boolean isRefreshWallpaper = true;

    /**
     * A null value means not computed yet; isPermanentLauncher, isReclaimLauncherMemory and
     * getLauncherTaskNumLite fill these once and then return the cached value for the life of the
     * process.
     */
    public static Boolean sIsPermanentLauncherEnabled = null;

    public static Boolean sIsReclaimLauncherMemory = null;

    public static Integer sLauncherTaskNumLite = null;

    private static Boolean sIsLowDeviceMemory = null;

    /**
     * Read once from a system property; isEnableWindowBlur also requires the lightweight blur
     * effect to be off.
     */
    public static final boolean WINDOW_BLUR_SUPPORTED =
            SystemPropertiesEx.getBoolean("ro.surface_flinger.supports_background_blur", false);

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * set sWinCurrentRect
     *
     * @param sWinCurrentRect sWinCurrentRect
     */
    public static void setWinCurrentRect(RectF sWinCurrentRect) {
        Utilities.sWinCurrentRect = sWinCurrentRect;
    }

    static {
        // Runs at class load after the field initializers above it; uses the active application
        // when there is one and otherwise the provider's context, so resources can still be read
        // when no application instance is active.
        Context context = LauncherApplication.getActiveInstance();
        Resources res;
        if (context != null) {
            res = context.getResources();
        } else {
            res = LauncherProvider.getProviderContext().getResources();
        }
        sIsDevicePad = RoPropConstant.IS_TABLET;
        Logger.info("Launcher.Utilities static sIsDevicePad = " + sIsDevicePad);

        // Foldable devices take a separate unread-number text size dimension.
        if (FoldDeviceManager.isFoldable()) {
            sCustomizeNumSize = res.getDimension(R.dimen.unread_num_size_fold_screen);
        } else {
            sCustomizeNumSize = res.getDimension(R.dimen.unread_num_size);
        }

        // This field is declared further down without an initializer, so the value assigned here
        // stays in place.
        sCurvedScreenMarginValue = (int) res.getDimension(R.dimen.curved_screen_margin);
        // Clears dithering and turns on bitmap filtering, so icons scaled while drawn into sCanvas
        // are smoothed.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));

        // Computes the big icon size from whichever context was chosen above.
        if (context != null) {
            sBigIconSize = (int) CellNumCalculator.getInstance(
                    LauncherApplication.getActiveInstance()).getIconSize(false);
        } else {
            sBigIconSize = (int) CellNumCalculator.getInstance(LauncherProvider
                    .getProviderContext().getApplicationContext()).getIconSize(false);
        }

        sNormalIconSize = res.getDimensionPixelSize(R.dimen.normal_icon_size);
        sInnerIconSize = res.getDimensionPixelSize(R.dimen.inner_icon_size);
        IconUtil.loadStaticConfig();
        IconUtil.calculateTextSizeInOtherLang(res);

        // Reads three WindowManager.LayoutParams flag constants by reflection; when a lookup gives
        // anything other than an Integer, the translucent flags become -1, which the setters for
        // status and navigation bar translucency treat as unsupported, and the system-bar flag
        // becomes 0.
        final String layoutParams = "android.view.WindowManager$LayoutParams";
        Object filedValue = LauncherHelper.getFieldValue(layoutParams,
                "FLAG_TRANSLUCENT_STATUS", null);
        if (filedValue instanceof Integer) {
            sFlagTransluncentStatusBar = (Integer) filedValue;
        } else {
            sFlagTransluncentStatusBar = -1;
        }
        filedValue = LauncherHelper.getFieldValue(layoutParams,
                "FLAG_TRANSLUCENT_NAVIGATION", null);
        if (filedValue instanceof Integer) {
            sFlagTransluncentNaviBar = (Integer) filedValue;
        } else {
            sFlagTransluncentNaviBar = -1;
        }
        filedValue = LauncherHelper.getFieldValue(layoutParams,
                "FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS", null);
        if (filedValue instanceof Integer) {
            sFlagDrawsSystemBarBackgrounds = (Integer) filedValue;
        } else {
            sFlagDrawsSystemBarBackgrounds = 0;
        }
        // Stored for isRunningInTestHarness; it has the same source as IS_RUNNING_IN_TEST_HARNESS.
        sIsRunningInTestHarness = ActivityManager.isRunningInTestHarness();
    }
    /**
     * <pre>
     * reload static resources of Utilities
     * </pre>
     */
    public static void reloadStaticResources(Context context) {
        // A null context is ignored; only the title and other-language text sizes are refreshed,
        // while the icon size fields stay as they are.
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        IconUtil.refreshIconTitleSizeSetting(context, res);
        IconUtil.calculateTextSizeInOtherLang(res);
    }

    /**
     * @param bitmap drawable
     * @param context context
     * @return create icon bitmap
     */
    public static Bitmap createIconBitmap(Bitmap bitmap, Context context) {
        // The texture width serves as the marker that initStatics has run.
        if (sIconTextureWidth == -1) {
            initStatics(context);
        }

        int textureWidth = sIconTextureWidth;
        int textureHeight = sIconTextureHeight;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // A bitmap larger in both dimensions is cropped around its center: 200x200 with a 150 px
        // texture is cut from offset (25, 25). A bitmap of exactly the texture size is returned as
        // the same instance, and any other size is redrawn through the Drawable path, which scales
        // it.
        if (width > textureWidth && height > textureHeight) {
            bitmap = Bitmap.createBitmap(bitmap, (width - textureWidth) / 2,
                    (height - textureHeight) / 2, textureWidth, textureHeight);
            return bitmap;
        } else if (width == textureWidth && height == textureHeight) {
            return bitmap;
        } else {
            // The BitmapDrawable is built without Resources; updateDrawableSize later gives it the
            // display density if the bitmap has none.
            return createIconBitmap(new BitmapDrawable(bitmap), context);
        }
    }

    /**
     * Returns a bitmap suitable for the all apps view. The bitmap will be a
     * power
     * of two sized ARGB_8888 bitmap that can be used as a gl texture.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // Type 0 counts as one of the adaptive-icon types in getOptimizedIcon.
        return createIconBitmap(icon, context, 0);
    }

    /**
     * Passing null as bitmapIn makes the full method allocate a new bitmap and run icon
     * optimization.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, int type) {
        return createIconBitmap(icon, context, type, null);
    }

    /**
     * @param icon icon
     * @param context context
     * @param type type
     * @param bitmapIn the icon with the right size
     * @return Bitmap
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, int type,
            Bitmap bitmapIn) {
        // A null icon or context returns bitmapIn unchanged, which may itself be null.
        if (icon == null || context == null) {
            return bitmapIn;
        }

        // Locks the shared canvas because the static Rect and canvas below are used by several
        // icon methods.
        synchronized (sCanvas) { // we share the statics :-(
            // Setup runs again when the calculator's icon size has changed since the last setup,
            // for example after the grid changed, so cached sizes never lag behind it.
            final int defaultIconSize = (int) CellNumCalculator.getInstance(context)
                    .getIconSize(false);
            if (sIconWidth == -1 || sIconWidth != defaultIconSize) {
                Logger.info("Launcher.Utilities ", "createIconBitmap initStatics sIconWidth:"
                        + sIconWidth);
                initStatics(context);
            }

            // Forces a PaintDrawable to the icon size, or gives a density-less bitmap the display
            // density, before intrinsic sizes are read.
            updateDrawableSize(icon, context, sIconWidth, sIconHeight);

            // Optimization runs only when the caller did not supply a target bitmap; a supplied
            // bitmap receives the drawable as passed.
            if (null == bitmapIn) {
                icon = getOptimizedIcon(icon, context, type);
            }

            int textureWidth = sIconTextureWidth;
            int textureHeight = sIconTextureHeight;

            Bitmap bitmap;

            // Without a target a new ARGB_8888 bitmap of texture size is made; with one, the
            // target is first cleared to transparent with CLEAR mode so earlier content does not
            // show through.
            if (null == bitmapIn && textureHeight > 0 && textureWidth > 0) {
                bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                        Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap);
            } else {
                sCanvas.setBitmap(bitmapIn);
                sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                bitmap = bitmapIn;
            }

            int sourceWidth = sIconWidth;
            int sourceHeight = sIconHeight;

            // Bounds are saved because AdjustIconUtil.setIconBound changes them for drawing, and
            // the drawable may be shared with other views.
            Rect oldBounds = sOldBounds;
            oldBounds.set(icon.getBounds());

            AdjustIconUtil.setIconBound(textureWidth, textureHeight, sourceWidth,
                    sourceHeight, icon);

            icon.draw(sCanvas);
            icon.setBounds(oldBounds);
            // Detaching leaves the shared canvas without a reference to the returned bitmap.
            sCanvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * update the intrinsic size or the target density of the icon
     *
     * @param icon icon
     * @param context context
     * @param sourceWidth sourceWidth
     * @param sourceHeight sourceHeight
     */
    public static void updateDrawableSize(Drawable icon, Context context, int sourceWidth,
            int sourceHeight) {
        // A PaintDrawable gets the given intrinsic size; a BitmapDrawable whose bitmap has
        // DENSITY_NONE gets the display metrics as target density so its intrinsic size scales
        // correctly; other drawable types are left as they are.
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(sourceWidth);
            painter.setIntrinsicHeight(sourceHeight);
        } else if (icon instanceof BitmapDrawable) {
            // Ensure the bitmap has a density.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                Resources resources = context.getResources();
                bitmapDrawable.setTargetDensity(resources.getDisplayMetrics());
            }
        }
    }

    /**
     * optimize icon
     *
     * @param icon icon
     * @param context icon
     * @return optimized icon
     */
    public static Drawable getOptimizedIcon(Drawable icon, Context context, int type) {
        // A drawable without a positive intrinsic size is returned unchanged, and so is a
        // non-adaptive icon of a type other than 1, 6 or 7.
        int sourceWidth = icon.getIntrinsicWidth();
        int sourceHeight = icon.getIntrinsicHeight();

        if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
            String message = String.format(Locale.ENGLISH, "sourceWidth=%d sourceHeight=%d",
                    sourceWidth,
                    sourceHeight);
            Logger.info("Launcher.Utilities " + message);
            return icon;
        }

        // When the big-icon property was absent at setup, every icon goes through the generic
        // optimization regardless of type.
        if (!sHwPhoneFlag) {
            String message = String.format(Locale.ENGLISH, "sHwPhoneFlag=%b", sHwPhoneFlag);
            Logger.info("Launcher.Utilities " + message);
            return DrawableUtil.getOptimizationIconDrawable(icon, context);
        }
        boolean isAdaptiveIcon = false;
        // An icon counts as adaptive when its intrinsic size differs from sIconWidth and
        // sIconHeight, or when IconBitmapUtils accepts it as a valid adaptive icon.
        if (sourceWidth != sIconWidth || sourceHeight != sIconHeight) {
            isAdaptiveIcon = true;
        } else if (IconBitmapUtils.isValidAdaptiveIcon(icon)) {
            isAdaptiveIcon = true;
        }

        // Adaptive icons of type 0, 10000 or 10001 are rebuilt at sBigIconSize by AdjustIconUtil;
        // other adaptive types get the generic optimization.
        if (isAdaptiveIcon) {
            if (type == 0 || type == 10000 || type == 10001) {
                return AdjustIconUtil.createIcon(
                        IconBitmapUtils.drawableToBitmap(icon), sBigIconSize, icon);
            } else {
                return DrawableUtil.getOptimizationIconDrawable(icon, context);
            }
        } else {
            // Non-adaptive icons are optimized only for types 1, 6 and 7.
            if (type == 1 || type == 7 || type == 6) {
                return DrawableUtil.getOptimizationIconDrawable(icon, context);
            } else {
                return icon;
            }
        }
    }
    /**
     * << function >>
     * create bitmap with mask
     *
     * @param bm bm
     * @param mask mask
     * @return bitmap
     */
    public static Bitmap mask(Bitmap bm, Bitmap mask) {
        // Returns null for a missing source, a missing mask or a recycled mask; the mask is copied
        // to a mutable ARGB_8888 bitmap so the original mask stays untouched.
        if ((bm == null) || (mask == null) || mask.isRecycled()) {
            return null;
        }
        Bitmap newBitMap = mask.copy(Bitmap.Config.ARGB_8888, true);
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            int max_width = newBitMap.getWidth();
            int max_height = newBitMap.getHeight();
            // A source wider or taller than the mask is returned as the same instance, with no
            // masking applied.
            if ((width > max_width) || (height > max_height)) {
                Logger.info("Launcher.Utilities The size of mask(" + max_width
                        + "," + max_height + ") little than the source bitmap(" + width + ","
                        + height + ")");
                return bm;
            }

            // Both pixel arrays cover the source size; the mask pixels come from a window centered
            // in the mask, so a 100x100 mask with an 80x80 source reads the window starting at
            // (10, 10).
            int bitmapSize = width * height;
            /** pixels in original bitmap */
            int[] bm_pixels = new int[bitmapSize];
            bm.getPixels(bm_pixels, 0, width, 0, 0, width, height);
            /** background pixels */
            int[] bg_pixels = new int[bitmapSize];
            newBitMap.getPixels(bg_pixels, 0, width, (max_width - width) / 2,
                    (max_height - height) / 2, width, height);
            for (int heightCount = 0; heightCount < height; heightCount++) {
                // Go through the icons of the row
                for (int widthCount = 0; widthCount < width; widthCount++) {
                    calcBitmapPixelMask(width, bg_pixels, bm_pixels, heightCount,
                            widthCount);
                }
            }
            // The edited window is written back at the same centered offset, then everything
            // outside it has its alpha cleared.
            newBitMap.setPixels(bg_pixels, 0, width, (max_width - width) / 2,
                    (max_height - height) / 2, width, height);
            maskTransparent(newBitMap, width, height, max_width, max_height);
        } catch (RuntimeException ex) {
            Logger.warn("Launcher.Utilities  mask newBitMap exception:" + ex.getMessage());
            if (newBitMap != null) {
                Logger.info("Launcher.Utilities  mask newBitMap recycle");
                newBitMap.recycle();
            }
            return null;
        }

        return newBitMap;
    }

    /**
     * Only mask pixels that are black with non-zero alpha take the source pixel. If the source
     * pixel is fully opaque, the result keeps the mask's alpha with the source's RGB: mask
     * 0x80000000 and source 0xFF123456 give 0x80123456. Otherwise the source pixel is copied as it
     * is. Other mask pixels keep their value, and the source array is modified in place.
     */
    public static void calcBitmapPixelMask(int width, int[] bgpixels, int[] bmpixels,
            int heightCount, int widthCount) {
        int pixelPosition = 0;
        int alpha = 0;
        int rgb = 0;
        pixelPosition = heightCount * width + widthCount;
        alpha = bgpixels[pixelPosition] & 0xFF000000;
        rgb = bgpixels[pixelPosition] & 0x00FFFFFF;
        if ((rgb == 0) && (alpha != 0)) {
            // calculation of background pixels
            if ((bmpixels[pixelPosition] & 0xFF000000) == 0xFF000000) {
                bmpixels[pixelPosition] = bgpixels[pixelPosition]
                        | (bmpixels[pixelPosition] & 0x00FFFFFF);
            }
            CommonCompat.arrayCopy(bmpixels, pixelPosition, bgpixels, pixelPosition, 1);
        }
    }

    /**
     * Clears alpha in four bands around the centered source area: with a 100x100 mask and an 80x80
     * source, rows 0-9 and 90-99 and columns 0-9 and 90-99 become transparent while keeping their
     * RGB.
     */
    public static void maskTransparent(Bitmap newBp, int width, int height, int menuwidth,
            int menuheight) {
        int max_width = menuwidth;
        int max_height = menuheight;
        int bitmapSize = max_width * max_height;
        int[] pixels = new int[bitmapSize];
        newBp.getPixels(pixels, 0, max_width, 0, 0, max_width, max_height);
        setTransparent(pixels, max_width, 0, 0, max_width, (max_height - height) / 2);
        setTransparent(pixels, max_width, 0, (max_height + height) / 2,
                max_width, max_height);
        setTransparent(pixels, max_width, 0, 0, (max_width - width) / 2, max_height);
        setTransparent(pixels, max_width, (max_width + width) / 2, 0, max_width,
                max_height);
        newBp.setPixels(pixels, 0, max_width, 0, 0, max_width, max_height);
    }

    /**
     * Covers x in [fromx, tox) and y in [fromy, toy), with width as the row stride; bands that
     * overlap are simply cleared twice.
     */
    public static void setTransparent(int[] pixels, int width, int fromx, int fromy, int tox,
            int toy) {
        for (int y = fromy; y < toy; y++) {
            for (int x = fromx; x < tox; x++) {
                pixels[x + y * width] = pixels[x + y * width] & 0x00FFFFFF;
            }
        }
    }

    /**
     * << function >>
     * resample icon bitmap
     *
     * @param appsBitmap appsBitmap
     * @return bitmap
     */
    public static Bitmap resampleIconBitmap(Bitmap appsBitmap, Context context) {
        // Returns the same instance when the bitmap already has the icon size, and otherwise
        // redraws it at icon size through createIconBitmap.
        synchronized (sCanvas) {
            if (sIconWidth == -1) {
                initStatics(context);
            }

            if (appsBitmap != null && appsBitmap.getWidth() == sIconWidth
                    && appsBitmap.getHeight() == sIconHeight) {
                return appsBitmap;
            } else {
                return createIconBitmap(new BitmapDrawable(appsBitmap), context);
            }
        }
    }
    /**
     * Unlike the static block, this has no null check, so an active application instance is
     * required; it reloads the big-icon sizes and the reflection divisors and gaps used by
     * createInvertedBitmap.
     */
    public static void initStaticBlock() {
        Context context = LauncherApplication.getActiveInstance();
        Resources res = context.getResources();
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
        sBigIconSize = (int) CellNumCalculator.getInstance(
                LauncherApplication.getActiveInstance()).getIconSize(false);
        sNormalIconSize = res.getDimensionPixelSize(R.dimen.normal_icon_size);
        sInnerIconSize = res.getDimensionPixelSize(R.dimen.inner_icon_size);
        IconUtil.loadStaticConfig();
        sBigIconIntervalPercent = res.getInteger(R.integer.config_big_icon_interval_percent);
        sBitIconFolderInterValPercent = res.getInteger(R.integer.config_big_icon_folder_inter_val_percent);
        sBigIconInterval = (int) res.getDimension(R.dimen.config_big_icon_interval);
        sBigIconFolderInterval = (int) res.getDimension(R.dimen.config_big_icon_folder_interval);
    }

    /**
     * refresh BigIconSize
     *
     * @param context context
     */
    public static void refreshBigIconSize(Context context) {
        // A null context is logged and leaves sBigIconSize unchanged.
        if (context == null) {
            Logger.err("Launcher.Utilities refreshBigIconSize context is null");
            return;
        }
        sBigIconSize = (int) CellNumCalculator.getInstance(context).getIconSize(false);
    }

    /**
     * << function >>
     * init icons
     *
     * @param context context
     */
    public static void initStatics(@NonNull Context context) {
        // initStaticBlock runs first so the interval fields are set before anything reads them;
        // then icon and texture sizes are made square at the calculator's icon size.
        initStaticBlock();
        Resources resources = context.getResources();
        final float densityValue = resources.getDisplayMetrics().density;
        int defaultIconSize = (int) CellNumCalculator.getInstance(context).getIconSize(false);
        sIconHeight = defaultIconSize;
        sIconWidth = sIconHeight;
        sIconTextureHeight = sIconHeight;
        sIconTextureWidth = sIconHeight;

        sBlurPaint.setMaskFilter(new BlurMaskFilter(5 * densityValue, BlurMaskFilter.Blur.NORMAL));

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.2f);

        sDisabledPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        sDisabledPaint.setAlpha(0x88);

        sTempMargin = resources.getDimensionPixelSize(R.dimen.temp_margin);
        // An absent property reads as -1 and clears sHwPhoneFlag.
        int model = SystemPropertiesEx.getInt("ro.config.app_big_icon_size", -1);
        if (model == -1) {
            sHwPhoneFlag = false;
        }
    }

    public static Bitmap createInvertedBitmap(final Bitmap srcBitmap, final Context context,
            boolean isInFolderMode) {
        // In folder mode the folder divisor and folder gap are used instead of the normal ones.
        if (srcBitmap == null) {
            return null;
        }
        int bigIconIntervalPercent = Utilities.sBigIconIntervalPercent;
        if (isInFolderMode) {
            bigIconIntervalPercent = Utilities.sBitIconFolderInterValPercent;
        }

        final int srcHeight = srcBitmap.getHeight();
        final int srcWidth = srcBitmap.getWidth();

        // The scale (1, -1) flips the bottom reflectionHeight rows of the source upside down; for
        // a 120 px icon with divisor 4 and gap 6 the result is 120 + 6 + 30 = 156 px tall.
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        final int reflectionHeight = srcHeight / bigIconIntervalPercent;
        final Bitmap reflectionBitmap = Bitmap
                .createBitmap(srcWidth, reflectionHeight, Bitmap.Config.ARGB_8888);
        final Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, srcHeight - reflectionHeight,
                srcWidth, reflectionHeight, matrix, false);
        final Canvas canvas = new Canvas(reflectionBitmap);

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // The vertical gradient runs from alpha 0x80 at the top to 0 at the bottom, and with
        // DST_IN it keeps the reflection's colors but fades it from half opacity to transparent.
        final LinearGradient shader = new LinearGradient(
                0, 0, 0, bitmapHeight,
                0x80000000, 0x00000000, Shader.TileMode.CLAMP);

        final Paint paint = new Paint();
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        final Rect bitmap_src = new Rect();
        final Rect bitmap_dst = new Rect();

        bitmap_src.union(0, 0, bitmapWidth, bitmapHeight);
        bitmap_dst.union(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawBitmap(bitmap, bitmap_src, bitmap_dst, new Paint());

        canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, paint);

        final int gap = isInFolderMode ? Utilities.sBigIconFolderInterval : Utilities.sBigIconInterval;
        final Bitmap destBitmap = Bitmap
                .createBitmap(srcWidth, reflectionHeight + srcHeight + gap, Bitmap.Config.ARGB_8888);
        if (destBitmap != null) {
            final Canvas destCanvas = new Canvas(destBitmap);
            // The source goes at the top, and the faded reflection is placed below it after the
            // gap.
            destCanvas.drawBitmap(srcBitmap, 0, 0, new Paint());
            destCanvas.drawBitmap(reflectionBitmap, 0, srcHeight + gap, new Paint());
        }

        // The two intermediate bitmaps are recycled; the source bitmap is not recycled and stays
        // with the caller.
        if (reflectionBitmap != null) {
            Logger.info("Launcher.Utilities  createInvertedBitmap  destBitmap recycle");
            reflectionBitmap.recycle();
        }
        Logger.info("Launcher.Utilities  createInvertedBitmap  srcBitmap recycle");
        bitmap.recycle();
        return destBitmap;
    }

    /**
     * refresh Folder Num Icon
     *
     * @param context context
     * @param folderNums folderNums
     * @return Bitmap
     */
    public static Bitmap getFolderNumIcon(Context context, int folderNums) {
        // Negative counts are treated as 0, and a count of 0 yields null, meaning no badge.
        if (folderNums < 0) {
            folderNums = 0;
        }
        Bitmap b = null;
        if (folderNums != 0) {
            b = getNum(context, folderNums);

        }
        return b;
    }

    public static Bitmap getUnReadNumBitmapFromView(HwTextView view) {
        return getUnReadNumBitmapFromView(view, false);
    }

    /**
     * refresh UnRead Num Bitmap
     *
     * @param view view
     * @param isOpenFolderBackgroundView isOpenFolderBackgroundView
     * @return Bitmap
     */
    public static Bitmap getUnReadNumBitmapFromView(HwTextView view,
            boolean isOpenFolderBackgroundView) {
        // A badge is returned only for a BubbleTextView tagged with a ShortcutInfo that has a
        // component; any other view gives null.
        Bitmap result = null;
        if (!(view instanceof BubbleTextView)) {
            return result;
        }
        BubbleTextView textView = (BubbleTextView) view;
        Object obj = textView.getTag();
        if (!(obj instanceof ShortcutInfo)) {
            return result;
        }
        ShortcutInfo shortcut = (ShortcutInfo) obj;
        ComponentName componentName = shortcut.componentName;
        if (componentName == null) {
            return result;
        }

        boolean needDraw;
        // Behind an opened folder the badge must also not be hidden on the view, and the switch is
        // checked per shortcut; elsewhere the switch is checked per component.
        if (isOpenFolderBackgroundView) {
            needDraw = !textView.isBadgeNeedHide()
                    && BadgeIconSwitchPreference.getCheckStatus(shortcut);
        } else {
            needDraw = BadgeIconSwitchPreference.getCheckStatus(componentName);
        }

        if (!needDraw) {
            return result;
        }

        result = shortcut.getUnReadNumBitmap();

        return result;
    }

    /**
     * reset sCustomizeNumSize
     *
     * @param context context
     * @return float
     */
    public static float reSetCustomizeNumSize(Context context) {
        // A null context returns -1 without touching the field; getNum then falls back to its own
        // density formula.
        if (context == null) {
            return -1f;
        }

        // The base size comes from the fold-screen or normal dimension.
        if (FoldDeviceManager.isFoldable()) {
            sCustomizeNumSize = context.getResources().getDimension(
                    R.dimen.unread_num_size_fold_screen);
        } else {
            sCustomizeNumSize = context.getResources().getDimension(R.dimen.unread_num_size);
        }

        // Only launcher type 5 adapts the size to the settings app's font-size entries.
        if (Settings.getLauncherType() == 5) {
            try {
                Resources settingRes = context.getPackageManager()
                        .getResourcesForApplication("com.android.settings");
                int id = settingRes.getIdentifier("entryvalues_font_size", "array",
                        "com.android.settings");
                if (id > 0) {
                    String[] arr = settingRes.getStringArray(id);
                    float fontSize = settingRes.getConfiguration().fontScale;
                    // When the current font scale equals entry 4 of that list, the size is scaled
                    // by entry 3 divided by the scale; with hypothetical entries 1.5 and 2.0 and a
                    // 30 px size, 30 * 1.5 / 2.0 gives 22.5 px.
                    if (arr.length > 4
                            && Float.compare(fontSize, DataProcessUtil.string2Float(arr[4])) == 0) {
                        Logger.warn(
                                "Launcher.Utilities sCustomizeNumSize before =  " + sCustomizeNumSize);
                        sCustomizeNumSize *= DataProcessUtil.string2Float(arr[3]) / fontSize;
                    }
                } else {
                    Logger.warn("Launcher.Utilities Unable to get font size : id =  " + id);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.err("Launcher.Utilities Unable to get settingsResource");
            } catch (IndexOutOfBoundsException e) {
                Logger.err("Launcher.Utilities Unable to switch to superbig font size");
            }
        }
        Logger.info("Launcher.Utilities reSetCustomizeNumSize(), sCustomizeNumSize = "
                + sCustomizeNumSize);

        return sCustomizeNumSize;
    }
    /**
     * << function >>
     * Get UnRead num bitmap
     *
     * @param context context
     * @param num num
     * @return Bitmap
     */
    public static Bitmap getNum(Context context, int num) {
        // Scales the badge against sBigIconSize.
        return getNum(context, num, sBigIconSize);
    }
    @SuppressLint("ResourceType")
    public static Bitmap getNum(Context context, int num, int iconSize) {
        // Null context and counts of zero or less return null.
        if (context == null) {
            return null;
        }
        Bitmap destBitmap = null;
        Resources resources = context.getResources();
        Drawable buddleDrawable;
        boolean isFold = FoldDeviceManager.isFoldable();
        if (num > 0) {
            int resId;
            if (isFold) {
                resId = R.drawable.unreadnum_bg_null_fold;
            } else {
                resId = R.drawable.unreadnum_bg_null;
            }
            buddleDrawable = resources.getDrawable(resId);
        } else {
            return null;
        }
        int buddleWidth = buddleDrawable.getIntrinsicWidth();
        int buddleHeight = buddleDrawable.getIntrinsicHeight();

        Paint textPaint = new Paint();
        // Recomputes the text size when it is still -1; if that also fails, the fallback uses
        // integer division, so densityDpi 480 gives (480 / 160) * 14 = 42 px.
        if (Float.compare(sCustomizeNumSize, -1.0f) == 0) {
            Logger.info("Launcher.Utilities getNum(), sCustomizeNumSize is -1");
            float num2 = reSetCustomizeNumSize(context);

            if (Float.compare(num2, -1.0f) == 0) {
                Logger.info("Launcher.Utilities reSetCustomizeNumSize(), we must compute it self");
                num2 = (resources.getDisplayMetrics().densityDpi / 160) * 14;
                sCustomizeNumSize = num2;
            } else {
                sCustomizeNumSize = num2;
            }
            Logger.info("Launcher.Utilities  finally sCustomizeNumSize = " + sCustomizeNumSize);
        }
        textPaint.setTextSize(sCustomizeNumSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        // The width of "9" serves as the width of each digit, and at most three digit slots are
        // used: with a digit width of 20 and a bubble 40 px wide, 7 gives a 40 px badge, 42 gives
        // 60 px, and 150 gives 80 px.
        int add = (int) textPaint.measureText("9");

        String tempStr = num + "";
        int tempLen = tempStr.length();
        tempLen = tempLen >= 3 ? 3 : tempLen;
        int cellNum = add * tempLen + (buddleWidth - add);

        destBitmap = Bitmap.createBitmap(cellNum, buddleHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(destBitmap);
        canvas.setDrawFilter(sPaintFlags);
        canvas.setDensity(resources.getDisplayMetrics().densityDpi);
        // The bubble background is stretched to the computed width at its intrinsic height.
        buddleDrawable.setBounds(0, 0, cellNum, buddleHeight);
        buddleDrawable.draw(canvas);

        String text;
        // Counts 1 to 99 are shown as locale digits; anything above shows as the locale form of 99
        // followed by "+".
        if ((num > 0) && (num <= 99)) {
            text = LocaleUtil.getLocaleNumber(num);
        } else {
            text = LocaleUtil.getLocaleNumber(99) + "+";
        }
        // Set the api location of the string
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Places the baseline from the bubble height and the font's descent-to-top span; with a 40
        // px bubble and a span of 20 the center is (40 + 10) / 2 = 25 px, then shifted by the text
        // offset dimension.
        float center = (buddleHeight + (metrics.descent - metrics.top) / 2) / 2.0f;
        float textOffset = resources.getDimension(R.dimen.unread_num_text_offset);
        textPaint.setFontFeatureSettings("pnum");
        canvas.drawText(text, cellNum / 2.0f, center + textOffset, textPaint);

        int id_scale;
        if (isFold) {
            id_scale = R.dimen.unreadnum_infosign_fold_scale;
        } else {
            id_scale = R.dimen.unreadnum_infosign_scale;
        }
        // The scale resource is read as a string and parsed, with 0.317 when parsing fails; any
        // exception while reading it keeps that default.
        float scale = 0.317f;
        try {
            String scaleTemp = resources.getString(id_scale);
            scale = DataProcessUtil.string2Float(scaleTemp, 0.317f);
        }catch (Exception e) {
            Logger.info("Launcher.Utilities here is class cast exception");
        }
        // The final badge height is scale times iconSize and the width keeps the aspect ratio:
        // scale 0.3, icon 100, width 60 and bubble height 40 give 30 px high and 45 px wide.
        int newHeight = (int) (scale * iconSize);
        destBitmap = Bitmap.createScaledBitmap(destBitmap,
                newHeight * cellNum / buddleHeight, newHeight, true);
        Logger.dbg("Launcher.Utilities ", "getNum() height = " + newHeight
                + ", iconSize = " + iconSize + ", text = " + text + ", num = " + num);

        return destBitmap;
    }
    /**
     * @param drawable drawableToBitmap
     * @param context context
     * @param srcWidth srcWidth
     * @param srcHeight srcHeight
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Context context, int srcWidth,
            int srcHeight) {
        // Null drawable or context returns null; the target size is adjusted under the shared
        // canvas lock.
        if (drawable == null || context == null) {
            return null;
        }

        synchronized (sCanvas) {
            updateDrawableSize(drawable, context, srcWidth, srcHeight);
            Bitmap bitmap = null;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int maxWidth = srcWidth;
            int maxHeight = srcHeight;

            // A larger drawable is fitted into the requested box keeping its aspect: 200x100 into
            // 120x120 gives ratio 2, so 120x60. A square drawable larger than the box keeps the
            // box size. A drawable smaller in both dimensions keeps its own size. Non-positive
            // intrinsic sizes use the box as is.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                if (maxWidth < intrinsicWidth || maxHeight < intrinsicHeight) {
                    float ratio = (intrinsicWidth + 0.0f) / (intrinsicHeight + 0.0f);

                    if (intrinsicWidth > intrinsicHeight) {
                        maxHeight = (int) (maxWidth / ratio);
                    } else if (intrinsicHeight > intrinsicWidth) {
                        maxWidth = (int) (maxHeight * ratio);
                    }
                } else {
                    if (intrinsicWidth < maxWidth && intrinsicHeight < maxHeight) {
                        maxWidth = intrinsicWidth;
                        maxHeight = intrinsicHeight;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            sCanvas.setBitmap(bitmap);

            // Both offsets evaluate to 0, so the drawable fills the bitmap from its origin.
            int left = (maxWidth - maxWidth) / 2;
            int top = (maxHeight - maxHeight) / 2;

            Rect oldBounds = sOldBounds;
            oldBounds.set(drawable.getBounds());
            drawable.setBounds(left, top, left + maxWidth, top + maxHeight);
            drawable.draw(sCanvas);
            drawable.setBounds(oldBounds);
            return bitmap;
        }
    }

    /**
     * @param icon icon
     * @param w w
     * @param h h
     * @return bitmap
     */
    public static Bitmap createScaledIconBitmap(Bitmap icon, int w, int h) {
        // Scales each axis independently to exactly w by h with filtering: a 192x192 icon to 96x96
        // uses factor 0.5 on both axes.
        if (icon == null) {
            return null;
        }

        int width = icon.getWidth();
        int height = icon.getHeight();

        Matrix matrixDrawable = new Matrix();
        matrixDrawable.setScale((float) w / width, (float) h / height);

        return Bitmap.createBitmap(icon, 0, 0, width, height, matrixDrawable, true);
    }

    /**
     * @param icon icon
     * @param launcher launcher
     * @param folder folder
     * @return bitmap
     */
    public static Bitmap createScaledIconInFolderBitmap(Bitmap icon, Launcher launcher,
            Folder folder) {
        // Returns null when any argument is missing; otherwise draws the icon stretched into the
        // folder's on-screen rectangle on a new screen-sized ARGB_4444 bitmap.
        if (icon == null) {
            return null;
        }
        if (launcher == null) {
            return null;
        }

        if (folder == null) {
            return null;
        }

        Point size = CellNumCalculator.getScreenSize(launcher, false, true);
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        Rect boxSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());

        int[] position = new int[2];
        folder.getLocationOnScreen(position);

        Rect dst = new Rect(position[0], position[1], position[0] + folder.getFolderWidth(),
                position[1] + folder.getFolderHeight());
        canvas.drawBitmap(icon, boxSrc, dst, new Paint());
        return bitmap;
    }

    /**
     * @param icon icon
     * @param launcher launcher
     * @param expandGroup expandGroup
     * @return bitmap
     */
    public static Bitmap createScaledCardInManualStackExpandGroupBitmap(Bitmap icon,
            Launcher launcher,
            ManualStackExpandGroup expandGroup) {
        // Same scheme as the folder variant, using the expand group's screen position and view
        // size as the target rectangle.
        if (icon == null) {
            return null;
        }

        if (launcher == null) {
            return null;
        }

        if (expandGroup == null) {
            return null;
        }

        Point size = CellNumCalculator.getScreenSize(launcher, false, true);
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        Rect boxSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        int[] position = new int[2];
        expandGroup.getLocationOnScreen(position);
        Rect dst = new Rect(position[0], position[1], position[0] + expandGroup.getWidth(),
                position[1] + expandGroup.getHeight());
        canvas.drawBitmap(icon, boxSrc, dst, new Paint());
        return bitmap;
    }

    /**
     * @param icon icon
     * @param context context
     * @param type type
     * @return bitmap
     */
    public static Bitmap createIconForLiveFolder(Bitmap icon, Context context, int type) {
        // The input bitmap is recycled after drawing, so callers must not use it again.
        synchronized (sCanvas) {
            if (sIconWidth == -1) {
                initStatics(context);
            }

            int alpha = 0x66;
            FastBitmapDrawable drawable = new FastBitmapDrawable(icon);
            int sourceWidth = drawable.getIntrinsicWidth();
            int sourceHeight = drawable.getIntrinsicHeight();
            // When the icon has a positive size it is replaced by its optimized bitmap, and that
            // replacement is the one recycled below.
            if ((sourceWidth > 0) && (sourceHeight > 0)) {
                icon = DrawableUtil.getOptimizationIcon(icon, context);
            }
            // The result is icon-sized, and the icon is drawn at the origin, unscaled, at alpha
            // 0x66 through the shared paint, whose alpha is restored afterwards.
            Bitmap mask = Bitmap.createBitmap(sIconWidth, sIconHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = sCanvas;
            canvas.setBitmap(mask);

            Paint paint = sPaint;
            int oldAlpha = paint.getAlpha();
            paint.setAlpha(alpha);

            canvas.drawBitmap(icon, 0, 0, paint);
            Logger.info("Launcher.Utilities  createIconForLiveFolder recycle");
            icon.recycle();

            paint.setAlpha(oldAlpha);
            canvas.setBitmap(null);
            return mask;
        }
    }

    /**
     * @param bm bm
     * @param isProtrait isProtrait
     * @return bitmap
     */
    public static Bitmap checkIcon(Bitmap bm, boolean isProtrait) {
        // A null bitmap is returned as null.
        if (bm == null) {
            return bm;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap returnbm = bm;

        // Setup runs again when the sizes are unset or equal to sNormalIconSize.
        if (sIconWidth == -1 || sIconWidth == sNormalIconSize) {
            initStatics(LauncherApplication.getActiveInstance());
        }

        int targetWidth = sIconWidth;
        int targetHeight = sIconHeight;
        // A bitmap that fits within the icon size is returned as the same instance.
        if ((width <= targetWidth) && (height <= targetHeight)) {
            return returnbm;
        }

        // In portrait the bitmap is scaled to exactly the icon size; otherwise it fits inside the
        // icon size minus sTempMargin keeping its aspect: icon 100, margin 4 and a 300x150 bitmap
        // give ratio 2 and 96x48.
        if (!isProtrait) {
            targetWidth = sIconWidth - sTempMargin;
            targetHeight = sIconHeight - sTempMargin;
            float sqrt = (width + 0.0f) / (height + 0.0f);
            if (width > height) {
                targetHeight = (int) (targetWidth / sqrt);
            } else if (height > width) {
                targetWidth = (int) (targetHeight * sqrt);
            }
        }
        returnbm = Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, true);
        return returnbm;
    }

    /**
     * @param number number
     * @return int
     */
    public static int getValidRows(int number) {
        // Ceiling division by the column count: 10 apps in 4 columns give 2 + 1 = 3 rows.
        return (number / LauncherApplication.getAddAppNumColumns())
                + (number % LauncherApplication.getAddAppNumColumns() > 0 ? 1 : 0);
    }

    /**
     * @param title title
     */
    public static void sendAccessibilityEvent(String title) {
        // Sends nothing for an empty title, when TalkBack is off, or when accessibility is
        // disabled.
        if (TextUtils.isEmpty(title) || !TalkBackUtils.isTalkbackEnabled()) {
            return;
        }
        AccessibilityManager accessibilityManager = LauncherApplication.getActiveInstance()
                .getAccessibilityManager();
        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent
                .obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.hihonor.android.launcher");
        event.getText().add(title);
        event.setAddedCount(title.length());
        accessibilityManager.sendAccessibilityEvent(event);
        // Recycling is wrapped because an event that is already recycled throws.
        try {
            event.recycle();
        } catch (Exception e) {
            Logger.err("Launcher.Utilities sendAccessibilityEvent: event has been recycled");
        }
    }
    /**
     * @return BigIconSize
     */
    public static int getBigIconSize() {
        // Loads the sizes lazily on first use, which requires an active application instance.
        if (sBigIconSize == -1) {
            initStaticBlock();
        }
        return sBigIconSize;
    }

    /**
     * True only for pending items of type 1, 4 or 11 dragged from the widget container or a card
     * fragment.
     */
    public static boolean isAllAppsWidget(DragSource source, Object object) {
        if ((source instanceof WidgetCustomizeContainer
                || source instanceof CardBaseFragment)
                && object instanceof PendingAddItemInfo) {
            int type = ((PendingAddItemInfo) object).mItemType;
            if (type == 1 || type == 4 || type == 11) {
                return true;
            }
        }

        return false;
    }

    /**
     * These have no initializers, so the values the class-load static block stored are kept.
     */
    public static int sFlagTransluncentStatusBar;
    public static int sFlagTransluncentNaviBar;
    public static int sFlagDrawsSystemBarBackgrounds;
    public static boolean sIsRunningInTestHarness;

    /**
     * A flag value of -1 means the constant could not be read, and the window is left unchanged.
     */
    public static void setStatusbarTranslucent(final Window window,
            final boolean isTranslucent) {
        if (window == null) {
            return;
        }
        if (sFlagTransluncentStatusBar != -1) {
            ViewUtils.setWindowTranslucent(window, isTranslucent, sFlagTransluncentStatusBar);
        }
    }

    public static void setNavigationbarTranslucent(Window window,
            boolean needTranslucent, boolean isTranslucent) {
        // Does nothing unless the caller asks for translucency handling and the window exists.
        if (!needTranslucent || window == null) {
            return;
        }
        if (sFlagTransluncentNaviBar != -1) {
            ViewUtils.setWindowTranslucent(window, isTranslucent, sFlagTransluncentNaviBar);
        }
    }

    public static boolean isSupportSmallFolderDynamicBlur() {
        return sIsSupportSmallFolderDynamicBlur;
    }
    /**
     * @param context context
     */
    public static void setSupportSmallFolderDynamicBlur(Context context) {
        // Each early exit also forces the flag to false, so a stale true value cannot remain.
        if (context == null || context.getResources() == null) {
            Logger.err("Launcher.Utilities ", "setSupportSmallFolderDynamicBlur: context is null");
            sIsSupportSmallFolderDynamicBlur = false;
            return;
        }
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.err("Launcher.Utilities ", "setSupportSmallFolderDynamicBlur: not support blur.");
            sIsSupportSmallFolderDynamicBlur = false;
            return;
        }
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()) {
            Logger.err("Launcher.Utilities ", "setSupportSmallFolderDynamicBlur: BigCorner not support blur.");
            sIsSupportSmallFolderDynamicBlur = false;
            return;
        }
        // The mask's left edge must take about the same share of left + right as this constant,
        // within 0.01: left 6 and right 94 give 0.06, which is within range.
        final float borderScale = 0.052083332f;
        // get dynamicMasks info
        boolean isEdgeSame = false;
        Drawable icon = ResourcesEx.getThemeDrawableByName(context.getResources(),
                "icon_mask.png");
        if (icon instanceof BitmapDrawable) {
            Bitmap iconMaskBitmap = ((BitmapDrawable) icon).getBitmap();
            Rect maskRect = IconBitmapUtils.getIconEffectiveVisibleArea(iconMaskBitmap);
            if (maskRect != null && maskRect.left + maskRect.right != 0) {
                isEdgeSame = ((Math.abs((float) maskRect.left
                        / (float) (maskRect.right + maskRect.left) - borderScale)) < 0.01);
                Logger.info("Launcher.Utilities ", "setSupportSmallFolderDynamicBlur: isEdgeSame "
                        + isEdgeSame + " maskRect " + maskRect);
            }
        }

        // Support also requires a specific theme designer name and a theme type other than 1.
        sIsSupportSmallFolderDynamicBlur = TextUtils.equals(ResourcesEx.getThemeDesigner(),
                "Honor") && isEdgeSame && ResourcesEx.getThemeType() != 1;
    }

    public static boolean isRunningInTestHarness() {
        return sIsRunningInTestHarness;
    }
    /**
     * Drawables that are not BitmapDrawable are only logged; bitmaps that are already recycled are
     * skipped.
     */
    public static void recycleBm(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            Logger.warn("Launcher.Utilities ", "recycleBm() Drawable = " + drawable);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            Logger.info("Launcher.Utilities ", "recycleBm() Recycle bitmap in case of OOM.");
            bitmap.recycle();
        }
    }

    /**
     * Allocates a new screen-sized bitmap on each call; passing a null drawable makes
     * drawBlurWallpaper fetch the cached blurred wallpaper.
     */
    public static BitmapDrawable getFolderOrManualStackExpandGroupBlurWallpaperBackground(Launcher launcher) {
        Point size = CellNumCalculator.getScreenSize(launcher, false, true);
        Bitmap mBlurbackground = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBlurbackground);
        drawBlurWallpaper(launcher, canvas, null, 0xFF, size);
        BitmapDrawable folderBackground = new BitmapDrawable(mBlurbackground);
        return folderBackground;
    }

    /**
     * Recycles the bitmap and drops the reference so the next getBlurDraglayerCache builds a fresh
     * one.
     */
    public static void recycleBlurDraglayerCache() {
        synchronized (BLUR_DRAGLAYER_LOCK) {
            Bitmap bitmap;
            if (sBlurDraglayerCache != null && sBlurDraglayerCache.get() != null) {
                bitmap = sBlurDraglayerCache.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                sBlurDraglayerCache.clear();
                sBlurDraglayerCache = null;
            }
        }
    }

    /**
     * Returns the cached blur when the soft reference still holds an unrecycled bitmap.
     */
    public static Bitmap getBlurDraglayerCache(Launcher launcher) {
        synchronized (BLUR_DRAGLAYER_LOCK) {
            Bitmap bitmap;
            if (sBlurDraglayerCache != null && sBlurDraglayerCache.get() != null
                    && !sBlurDraglayerCache.get().isRecycled()) {
                bitmap = sBlurDraglayerCache.get();
                return bitmap;
            }
            // The background type is switched to 1 for the blur of the drag layer, called with
            // arguments 36 and 8, and set to 2 afterwards.
            CardDynamicBlurUtils.switchBackgroundType(1);
            bitmap = HwBlurEngine.blur(launcher.getDragLayer(), 36, 8);
            CardDynamicBlurUtils.switchBackgroundType(2);
            sBlurDraglayerCache = new SoftReference<Bitmap>(bitmap);
            return bitmap;
        }
    }

    public static void recycleBlurWallpaperCache() {
        recycleBlurWallpaperCache(true);
    }

    /**
     * The card helper's bitmap is released first unless the caller passes false; then each of the
     * five caches is recycled and cleared under the lock.
     */
    public static void recycleBlurWallpaperCache(boolean isRecycleHelper) {
        if (isRecycleHelper) {
            CardBlurBackgroundUpdateHelper.instance().recycleBitmap();
        }
        synchronized (BLUR_WALLPAPER_LOCK) {
            if (sBlurWallpaperCache != null) {
                recycleBm(sBlurWallpaperCache);
                sBlurWallpaperCache = null;
            }

            if (sPlateLandscapeWallpaperCache != null) {
                recycleBm(sPlateLandscapeWallpaperCache);
                sPlateLandscapeWallpaperCache = null;
            }

            if (sExpandBlurWallpaperCache != null) {
                recycleBm(sExpandBlurWallpaperCache);
                sExpandBlurWallpaperCache = null;
            }

            if (sLandscapeBlurWallpaperCache != null) {
                recycleBm(sLandscapeBlurWallpaperCache);
                sLandscapeBlurWallpaperCache = null;
            }

            if (sOutsideBlurWallpaperCache != null) {
                recycleBm(sOutsideBlurWallpaperCache);
                sOutsideBlurWallpaperCache = null;
            }
        }
    }

    public static BitmapDrawable getBlurWallpaperCache(Context context) {
        synchronized (BLUR_WALLPAPER_LOCK) {
            // Foldables shown like a pad use the expand cache in portrait and the landscape cache
            // otherwise; all other devices go through getPlateBlurWallpaperCache.
            if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDisplayLikePad()) {
                if (DisplayRotationListener.isPortrait()) {
                    Logger.info("Launcher.Utilities ", "getBlurWallpaperCache from sExpandBlurWallpaperCache");
                    sExpandBlurWallpaperCache = getBlurWallpaperCache(context, sExpandBlurWallpaperCache, true);
                    return sExpandBlurWallpaperCache;
                }

                Logger.info("Launcher.Utilities ", "getBlurWallpaperCache from sLandscapeBlurWallpaperCache");
                sLandscapeBlurWallpaperCache = getBlurWallpaperCache(context, sLandscapeBlurWallpaperCache, true);
                return sLandscapeBlurWallpaperCache;
            } else {
                return getPlateBlurWallpaperCache(context);
            }
        }
    }

    /**
     * A non-null cached drawable is returned as is. Otherwise a fresh blur is made and kept when
     * the wallpaper is an ordinary one or matches the screen's aspect. If not, sBlurWallpaperCache
     * (flag true) or sExpandBlurWallpaperCache (flag false) is used instead when its aspect
     * matches, else the fresh blur.
     */
    public static BitmapDrawable getBlurWallpaperCache(Context context, BitmapDrawable blurWallpaperCache, boolean isBlurWallpaper) {
        BitmapDrawable result = null;
        if (blurWallpaperCache == null) {
            BitmapDrawable blurDrawable = getBlurDrawable(context);
            Logger.info("Launcher.Utilities ", "getBlurWallpaperCache get getBlurWallpaperCache");
            result = checkWallPaperAndScreen(context, blurDrawable) ? blurDrawable : null;
            if (result != null) {
                return result;
            } else {
                result = checkExternalOrInternalWallpaper(context, isBlurWallpaper ? sBlurWallpaperCache : sExpandBlurWallpaperCache, blurDrawable);
            }
        } else {
            Logger.info("Launcher.Utilities ", "getBlurWallpaperCache get getBlurWallpaperCache from Cache");
            return blurWallpaperCache;
        }
        return result;
    }

    public static BitmapDrawable getPlateBlurWallpaperCache(Context context) {
        // Java monitors are reentrant, so taking the lock again when called from
        // getBlurWallpaperCache does not block.
        synchronized (BLUR_WALLPAPER_LOCK) {
            // Pure pads in landscape use their own landscape cache.
            if (DisplayRotationListener.isLandscape() && isPurePad()) {
                int activityInfoOrientation = DisplayRotationListener.getCurrentActivityInfoOrientation();
                Logger.info("Launcher.Utilities ", "getBlurWallpaperCache from sPlateLandscapeWallpaperCache activityInfoOrientation : " + activityInfoOrientation);
                sPlateLandscapeWallpaperCache = getBlurWallpaperCache(context, sPlateLandscapeWallpaperCache, false);
                if (activityInfoOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    return sPlateLandscapeWallpaperCache;
                } else if (activityInfoOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    if (isPurePad() || sPlateLandscapeWallpaperCache == null) {
                        return sPlateLandscapeWallpaperCache;
                    }

                    return new BitmapDrawable(context.getResources(),
                            BlurBg.rotateBitmap(sPlateLandscapeWallpaperCache.getBitmap(), 180));
                } else {
                    return sPlateLandscapeWallpaperCache;
                }
            } else if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                Logger.info("Launcher.Utilities ", "getBlurWallpaperCache from sOutsideBlurWallpaperCache");
                sOutsideBlurWallpaperCache = getOutsideBlurWallpaperCache(context, sOutsideBlurWallpaperCache);
                return sOutsideBlurWallpaperCache;
            } else {
                Logger.info("Launcher.Utilities ", "getBlurWallpaperCache from sBlurWallpaperCache");
                sBlurWallpaperCache = getBlurWallpaperCache(context, sBlurWallpaperCache, false);
                return sBlurWallpaperCache;
            }
        }
    }

    /**
     * A non-null cache is returned directly; otherwise the lock-screen wallpaper is scaled,
     * blurred and denoised, and null is returned when scaling or blurring fails.
     */
    public static BitmapDrawable getOutsideBlurWallpaperCache(Context context,
        BitmapDrawable outsideBlurWallpaperCache) {
        if (outsideBlurWallpaperCache == null) {
            int priority = -1;
            // raise the priority of worker threads while blurring
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
                android.os.Process.setThreadPriority(-20);
            }

            Optional<Bitmap> bmp = createScaleOutsideWallpaperForBlur();
            BitmapDrawable result = null;
            if (bmp.isPresent()) {
                Bitmap blurBitmap = bmp.orElse(null);
                // Blurring runs only at KitKat or later; without it the result stays null.
                if (VersionUtil.ATLEAST_KITKAT) {
                    result = BlurUtils.blurStyleBitmap(context, blurBitmap, 206);
                }
                if (result != null) {
                    Bitmap denoisedBitmap = Utilities.reduceNoiseBitmap(result.getBitmap(), context);
                    result = new BitmapDrawable(denoisedBitmap);
                }
            }

            if (priority != -1) {
                android.os.Process.setThreadPriority(priority);
            }
            return result;
        }
        return outsideBlurWallpaperCache;
    }

    /**
     * Scales the lock wallpaper to 5 percent without filtering, so 1080x2400 becomes 54x120; a
     * side that rounds to 0, as any side under 20 px does, gives an empty result.
     */
    public static Optional<Bitmap> createScaleOutsideWallpaperForBlur() {
        boolean isNightMode = WallpaperUtil.isInNightMode(Launcher.getLauncher());
        Optional<Bitmap> blurBitmap = WallpaperUtil.getBitmap(Launcher.getLauncher(),
                WallpaperManager.FLAG_LOCK, isNightMode, true);
        Bitmap bm = blurBitmap.orElse(null);
        if (bm != null && !bm.isRecycled()) {
            int newWidth = (int) (bm.getWidth() * 0.05f);
            int newHeight = (int) (bm.getHeight() * 0.05f);

            Logger.info("Launcher.Utilities ", " createScaleWallpaperForBlur: width = " + bm.getWidth() + " height = " + bm.getHeight());

            if ((newWidth == 0) || (newHeight == 0)) {
                return Optional.empty();
            }
            Bitmap b = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);

            return Optional.ofNullable(b);
        } else {
            return Optional.empty();
        }
    }

    /**
     * 比较外部以及内部的背景
     */
    public static BitmapDrawable checkExternalOrInternalWallpaper(Context context,
        BitmapDrawable anotherBlurWallpaper, BitmapDrawable internalBlurWallpaper) {
        // The other cache is used only if it exists and its aspect ratio is within 0.05 of the
        // screen's; otherwise the freshly blurred one is returned.
        if (anotherBlurWallpaper != null && (checkWallpaperAndScreenAspectRatio(context, anotherBlurWallpaper))) {
            Logger.info("Launcher.Utilities ", "check and return another blurWallPaper");
            return anotherBlurWallpaper;
        } else {
            Logger.info("Launcher.Utilities ", "checkWallPaper failed");
            return internalBlurWallpaper;
        }
    }

    /**
     * 判断是否是主题壁纸（超级壁纸或动态壁纸）
     **/
    public static boolean isHonorWallpaper(Context context) {
        // True when the wallpaper counts as super or dynamic for either the system or the lock
        // flag; a null context gives false.
        if (context == null) {
            Logger.info("Launcher.Utilities ", "isHonorWallpaper context is null");
            return false;
        }
        CardBlurBackgroundUpdateHelper helper = CardBlurBackgroundUpdateHelper.instance();
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
        boolean isSystemWallpaper = helper.isSupperOrDynamicWallpaper(wallpaperInfo,
                WallpaperManager.FLAG_SYSTEM);
        boolean isLockWallpaper = helper.isSupperOrDynamicWallpaper(wallpaperInfo,
                WallpaperManager.FLAG_LOCK);
        return isSystemWallpaper || isLockWallpaper;
    }
    /**
     * Both ratios are long side over short side, so orientation does not matter: a 2400x1080
     * screen gives 2.222, and a 54x120 blur also gives 2.222, which matches.
     */
    public static boolean checkWallpaperAndScreenAspectRatio(Context context, BitmapDrawable bd) {
        return Math.abs(getBlurWallpaperAspectRatio(bd) - getScreenAspectRatio(context))
                < 0.05;
    }

    /**
     * 判断是否是普通壁纸或者与屏幕比例一致的主题壁纸
     **/
    public static boolean checkWallPaperAndScreen(Context context, BitmapDrawable bd) {
        // Ordinary wallpapers are always accepted; theme wallpapers only when their aspect matches
        // the screen.
        if (!isHonorWallpaper(context)) {
            return true;
        }
        if (checkWallpaperAndScreenAspectRatio(context, bd)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for a null context or a non-positive screen size, which then fails the aspect
     * comparison against any real wallpaper.
     */
    public static float getScreenAspectRatio(Context context) {
        if (context == null) {
            return 0;
        }

        Point screenRealSize = LayoutUtil.getScreenSize(context, true, true);
        float ratioLand;
        if (screenRealSize.x <= 0 || screenRealSize.y <= 0) {
            Logger.info("Launcher.Utilities ", "screenRealSize is not invalidate");
            return 0;
        } else {
            Logger.info("Launcher.Utilities ", "getScreenAspectRatio screenRealSize.x : " + screenRealSize.x
                    + "; screenRealSize.y : " + screenRealSize.y);

            if (screenRealSize.x > screenRealSize.y) {
                ratioLand = (float) screenRealSize.x / (float) screenRealSize.y;
            } else {
                ratioLand = (float) screenRealSize.y / (float) screenRealSize.x;
            }
        }
        return ratioLand;
    }

    /**
     * A null drawable, a null bitmap or a non-positive size gives 0.
     */
    public static float getBlurWallpaperAspectRatio(BitmapDrawable bd) {
        float ratioLand = 0F;
        if (bd == null) {
            return ratioLand;
        }
        Bitmap bm = bd.getBitmap();
        if (bm == null) {
            return ratioLand;
        }
        float width = bm.getWidth();
        float height = bm.getHeight();
        if (width > 0 && height > 0) {
            if (width > height) {
                ratioLand = width / height;
            } else {
                ratioLand = height / width;
            }
        }
        Logger.info("Launcher.Utilities ", "getBlurWallpaperAspectRatio width : "
                +  width + "; height :" + height);
        return ratioLand;
    }

    /**
     * draw the blurred wallpaper into the canvas
     *
     * @param launcher launcher
     * @param canvas canvas
     * @param bitmapDrawable blurred wallpaper to draw, loaded from the cache when unusable
     * @param alpha alpha
     * @param size size of the drawn area
     * @return the blurred wallpaper that was used
     */
    @Nullable
    public static BitmapDrawable drawBlurWallpaper(Launcher launcher, Canvas canvas,
        BitmapDrawable bitmapDrawable, int alpha, Point size) {
        // Falls back to the cached blur when the given drawable is missing or recycled; size must
        // not be null, and the whole bitmap is stretched to size.x by size.y at the given alpha.
        if (canvas == null || launcher == null) {
            Logger.warn("Launcher.Utilities ", "Canvas or context is null.");
            return null;
        }
        BitmapDrawable blurBg = bitmapDrawable;
        if (blurBg == null || blurBg.getBitmap() == null || blurBg.getBitmap().isRecycled()) {
            blurBg = Utilities.getBlurWallpaperCache(launcher);
        }
        if (blurBg != null && blurBg.getBitmap() != null && !blurBg.getBitmap().isRecycled()) {
            Bitmap blurBackground = blurBg.getBitmap();
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            Rect toRect = new Rect(0, 0, size.x, size.y);
            Rect fromRect = new Rect(0, 0, blurBackground.getWidth(), blurBackground.getHeight());
            // Might trigger Java RuntimeException `Large memory allocation`
            canvas.drawBitmap(blurBg.getBitmap(), fromRect, toRect, paint);
        }
        return blurBg;
    }

    /**
     * Off the main thread the priority is raised to -20 while blurring and restored afterwards; a
     * null scaled wallpaper yields null.
     */
    public static BitmapDrawable getBlurDrawable(Context context) {
        int priority = -1;
        // raise the priority of worker threads while blurring
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
            android.os.Process.setThreadPriority(-20);
        }
        BitmapDrawable result = null;
        BlurBg blurBg = new BlurBg(context);
        Bitmap bm = blurBg.getScaledWallpaperBitmap();
        if (bm != null) {
            if (VersionUtil.ATLEAST_KITKAT) {
                result = BlurUtils.blurStyleBitmap(context, bm, 206);
            }
            if (result != null) {
                Bitmap denoisedBitmap = Utilities.reduceNoiseBitmap(result.getBitmap(), context);
                result = new BitmapDrawable(denoisedBitmap);
            }
        }
        if (priority != -1) {
            android.os.Process.setThreadPriority(priority);
        }
        return result;
    }

    public static BitmapDrawable getBlackMaskDrawable(Context context) {
        return getBlackMaskDrawable(context, false);
    }

    /**
     * @param context context
     * @param isOutsideSceneBlur whether to create a down-sampled mask
     * @return mask drawable
     */
    public static BitmapDrawable getBlackMaskDrawable(Context context, boolean isOutsideSceneBlur) {
        // For outside-scene blur the mask is 10 percent of the screen, rounded up, so 1080x2400
        // becomes 108x240; it is filled with the drawer background color.
        if (context == null) {
            return null;
        }

        Point size = CellNumCalculator.getScreenSize(context, false, true);
        int width = size.x;
        int height = size.y;
        if (isOutsideSceneBlur) {
            width = (int) Math.ceil(0.1f * width);
            height = (int) Math.ceil(0.1f * height);
        }
        Bitmap mBlurbackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        mBlurbackground.eraseColor(context.getColor(R.color.drawer_bg_color));
        BitmapDrawable maskDrawable = new BitmapDrawable(context.getResources(), mBlurbackground);
        return maskDrawable;
    }

    /**
     * @param blurBitmap blurBitmap
     * @param context context
     * @return处理好的降噪后的bitmap
     */
    public static Bitmap reduceNoiseBitmap(Bitmap blurBitmap, Context context) {
        // When the denoiser is unsupported, the blurred bitmap is returned unchanged; otherwise it
        // is first resized and then denoised.
        Bitmap result = blurBitmap;
        if (HwPicAverageNoises.isAverageNoiseSupported()) {
            new HwPicAverageNoises();
            result = HwPicAverageNoises.jniNoiseBitmap(Utilities.resizeImage(blurBitmap, context));
        }
        return result;
    }

    /**
     * Scales both axes by a tenth of the larger ratio between screen and image: a 1080x2400
     * portrait screen and a 100x100 input give ratios 24 and 10.8, hence 2.4 and a 240x240 result.
     */
    public static Bitmap resizeImage(Bitmap input, Context context) {
        if (input == null || context == null) {
            return null;
        }

        Point screenRealSize = CellNumCalculator.getScreenSize(context);
        float deviceWidth = screenRealSize.x;
        float deviceHeight = screenRealSize.y;
        // On phones in landscape the screen sides are swapped so the width is the short side; pads
        // keep the reported orientation.
        if (!Utilities.isPad() && deviceWidth > deviceHeight) {
            deviceWidth = screenRealSize.y;
            deviceHeight = screenRealSize.x;
        }
        int width = input.getWidth();
        int height = input.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = deviceHeight / height;
        float scaleHeight = deviceWidth / width;
        float scale;
        if (scaleWidth > scaleHeight) {
            scale = 0.1f * scaleWidth;
        } else {
            scale = 0.1f * scaleHeight;
        }
        matrix.postScale(scale, scale);
        int bitmapWidth = (int) (width * scale);
        int bitmapHeight = (int) (height * scale);
        Bitmap bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas cas = new Canvas(bm);
        Rect src = new Rect(0, 0, input.getWidth(), input.getHeight());
        RectF dst = new RectF(0, 0, bitmapWidth, bitmapHeight);
        cas.drawBitmap(input, src, dst, new Paint());
        return bm;
    }

    /**
     * The dialog dimensions height and width
     *
     * @param context context
     * @param dlg dlg
     */
    public static void setDialogLayoutParam(Context context, AlertDialog dlg) {
        // Null input is ignored.
        if (context == null || dlg == null) {
            Logger.info("Launcher.Utilities setDialogLayoutParam input is null!");
            return;
        }
        Resources res = context.getResources();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        Point point = CellNumCalculator.getScreenSize(context);
        int w = point.x;
        int h = point.y;
        float height = res.getDimension(R.dimen.floatwin_dialog_height_rate);
        float width = res.getDimension(R.dimen.floatwin_dialog_width_rate);
        // Scales by 480 over the display dpi: density 3 gives 1.0 and density 2 gives 1.5, so the
        // rate dimensions are multiplied by the screen size and this factor.
        float apsRate = 480.0f / (res.getDisplayMetrics().density * 160.0f);
        p.height = (int) (height * h * apsRate);
        p.width = (int) (w * width * apsRate);
        window.setAttributes(p);
    }

    /**
     * whether the dock is shown vertically
     *
     * @param context context
     */
    public static boolean isVerticalDock(Context context) {
        // Vertical only when the screen is in landscape and the navigation bar sits on the right
        // there.
        return LauncherApplication.isScreenLandscape(context)
                && LauncherApplication.isNaviBarOnRightWhenLand();
    }

    /**
     * display adaptation
     */
    public static FastBitmapDrawable createIconDrawable(Bitmap icon) {
        // Bounds are set to the bitmap's intrinsic size with filtering on.
        FastBitmapDrawable destItemIconDrawable = new FastBitmapDrawable(icon);
        destItemIconDrawable.setFilterBitmap(true);
        resizeIconDrawable(destItemIconDrawable);
        return destItemIconDrawable;
    }
    /**
     * The drawable is given square bounds of buddleSize.
     */
    public static FastBitmapDrawable createIconDrawable(Bitmap icon, int buddleSize) {
        FastBitmapDrawable destItemIconDrawable = new FastBitmapDrawable(icon);
        destItemIconDrawable.setFilterBitmap(true);
        destItemIconDrawable.setBounds(0, 0, buddleSize, buddleSize);
        return destItemIconDrawable;
    }

    public static FastBitmapDrawable createHealthyIconDrawable(Launcher launcher, Bitmap icon, int buddleSize,
            ShortcutInfo shortcutInfo) {
        // Missing arguments skip the restriction check and return a plain drawable.
        if (launcher == null || icon == null || shortcutInfo == null) {
            return createIconDrawable(icon, buddleSize);
        }
        FastBitmapDrawable destItemIconDrawable = createIconDrawable(icon, buddleSize);
        String packageName = shortcutInfo.getInfoPackageName();
        // In student mode a restricted package's icon is tinted with a black color using SRC_ATOP,
        // which keeps the icon's shape.
        if (RestrictedAppUtilities.isStudentMode() && RestrictedAppUtilities.checkIsRestricted(packageName)) {
            Resources resource = launcher.getResources();
            if (resource != null) {
                int color = resource.getColor(com.hihonor.uikit.hnbubble.R.color.magic_black);
                destItemIconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return destItemIconDrawable;
    }
    /**
     * display adaptation
     */
    public static FastBitmapDrawable createSplitScreenIconDrawable(Bitmap icon,
        float disableAlpha) {
        // Like createIconDrawable but passes disableAlpha to the drawable.
        FastBitmapDrawable destItemIconDrawable = new FastBitmapDrawable(icon, disableAlpha);
        destItemIconDrawable.setFilterBitmap(true);
        resizeIconDrawable(destItemIconDrawable);
        return destItemIconDrawable;
    }

    /**
     * Send broadcast when the package changes status
     *
     * @param context
     */
    public static void sendPackageStateChangeBroadcast(Context context) {
        // Sent only while a multi-window is present, and only within this process through
        // LocalBroadcastManager.
        if (!LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.android.launcher.action.PACKAGE_STATE_CHANGE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * display adaptation
     */
    public static void resizeIconDrawable(Drawable zoomDrawable) {
        // Sets bounds from the origin to the intrinsic size.
        zoomDrawable.setBounds(0, 0, zoomDrawable.getIntrinsicWidth(),
                zoomDrawable.getIntrinsicHeight());
    }

    @SuppressLint("PreferForInList")
    public static boolean hasManagedProfile(Context context) {
        // True as soon as any profile of the current user is a managed profile; a null context
        // gives false.
        if (context == null) {
            return false;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        int userId = ContextEx.getUserId(context);
        List<UserInfoEx> profiles = UserManagerEx.getProfiles(userManager, userId);
        for (UserInfoEx user : profiles) {
            if (user.isManagedProfile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 延迟动画是否进行中
     *
     * @param source 拖拽容器
     * @param atType type
     * @return
     */
    public static boolean alarmPending(DragSource source, int atType) {
        // Only folders are checked: 0 asks about the exit alarm and 1 about the delay alarm, and
        // any other value or source gives false.
        if (source instanceof Folder) {
            Folder folderGroup = (Folder) source;
            boolean result = false;
            switch (atType) {
                case 0:
                    result = folderGroup.exitAlarmPending();
                    break;
                case 1:
                    result = folderGroup.delayAlarmPending();
                    break;
                default:
                    break;
            }
            return result;
        }
        return false;
    }

    /**
     * A null Resources gives 0, which getColorfulThemeDrawable treats as no control color.
     */
    public static int getControlColor(Resources res) {
        if (res != null) {
            // system control color resource
            return res.getColor(33882267);
        }
        return 0;
    }
    /**
     * Returns false only for a null drawable, so callers can skip work that needs the tint.
     */
    public static boolean setMasksetTInt(Drawable first, int second) {
        if (first == null)  {
            return false;
        }

        first.setTint(second);
        return true;
    }

    /**
     * Requires a non-null context. Without a control color the drawable is returned untouched, and
     * without a background request it is tinted in place and returned.
     */
    public static Drawable getColorfulThemeDrawable(Context context, Drawable default_drawable, boolean needBackground) {
        int color = getControlColor(context.getResources());
        if (color == 0) {
            Logger.info("Launcher.Utilities ", " controlColor == 0");
            return default_drawable;
        } else if (!needBackground) {
            setMasksetTInt(default_drawable, color);
            return default_drawable;
        }
        Resources res = context.getResources();
        if (!setMasksetTInt(default_drawable, color)) {
            Logger.info("Launcher.Utilities ", " setMasksetTInt == false");
            return default_drawable;
        }
        // The tinted drawable is the lower layer and the bubble background is drawn over it; the
        // layers are then rasterized into one BitmapDrawable.
        Drawable drawableMyPreferrence = new LayerDrawable(new Drawable[]{
            default_drawable,
            res.getDrawable(R.drawable.bubble_bg)});
        GraphicUtil.drawableToBitmap(drawableMyPreferrence);
        return new BitmapDrawable(GraphicUtil.drawableToBitmap(drawableMyPreferrence));
    }

    /**
     * Temporarily enables caching, a transparent cache background and full alpha, and restores all
     * three on both the failure and success paths.
     */
    public static Bitmap getViewBitmap(View v) {
        if (v == null) {
            return null;
        }
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        float alpha = v.getAlpha();
        v.setAlpha(1.0f);
        // A cache built with a non-transparent background is destroyed so it gets rebuilt with the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Logger.warn("Launcher.Utilities ", "getViewBitmap, failed getViewBitmap(" + v + ")");
            v.setAlpha(alpha);
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The cache is copied because it is destroyed right after.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        // Restore the view
        v.destroyDrawingCache();
        v.setAlpha(alpha);
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }
    /**
     * True for a host view itself or for a cell layout whose tagged grid cell holds one.
     */
    public static boolean isViewWidgetCell(View v) {
        boolean isWidgetView = false;
        if (v == null) {
            return isWidgetView;
        }
        if (v instanceof AppWidgetHostView) {
            return true;
        }
        if (v instanceof CellLayout) {
            GridCell object = ((CellLayout) v).getTag();
            if (object != null && object.getCell() instanceof AppWidgetHostView) {
                isWidgetView = true;
            }
        }
        return isWidgetView;
    }
    /**
     * Does nothing when no vibration device was created at class load.
     */
    public static void playIvtEffect(int effectName) {
        if (mImmDevice != null) {
            mImmDevice.playIvtEffect(effectName);
            Logger.info("Launcher.Utilities ", "playIvtEffect,and effectName ==" + effectName);
        }
    }
    /**
     * Compares only the width with the icon size for true; when they differ, the drawable must be
     * a BitmapDrawable, because it is cast for scaling, and the result gets the display dpi as
     * density.
     */
    public static Drawable scaleThemeDrawable(Context context, Drawable drawable) {
        if (context == null || drawable == null) {
            return drawable;
        }
        Resources resources = context.getResources();
        int drawableWidth = drawable.getIntrinsicWidth();
        int appIconSize = (int) CellNumCalculator.getInstance(context).getIconSize(true);
        if (drawableWidth != appIconSize) {
            Bitmap bitmap = createScaledIconBitmap(((BitmapDrawable) drawable).getBitmap(),
                appIconSize, appIconSize);
            if (bitmap != null) {
                bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
                drawable = new BitmapDrawable(resources, bitmap);
            }
        }
        return drawable;
    }

    /**
     * 此函数一定先走缓存
     * @param info
     * @return
     */
    public static Optional<Bitmap> getIconFromIconCacheFirst(ShortcutInfo info) {
        // Looks up the icon cache first and falls back to the shortcut's own icon when the cache
        // gives nothing.
        if (info == null) {
            return Optional.empty();
        }
        Bitmap iconBitmap = null;
        if (LauncherApplication.getActiveInstance() != null
            && LauncherApplication.getActiveInstance().getIconCache() != null) {
            iconBitmap =  LauncherApplication.getActiveInstance().getIconCache()
                .getIcon(info.getIntent(), info.mUser);
        }

        return Optional.of(iconBitmap != null ? iconBitmap : info.getIcon());
    }

    /**
     * 是否需要扩大文件夹
     * @param context
     * @return
     */
    public static boolean isNeedLargeFolder(Context context) {
        // Foldables always use the large folder; elsewhere the screen must be at least 19:9 and
        // not a pad. A 2400x1080 screen gives 2400 * 9 - 1080 * 19 = 1080, which is at least 0, so
        // it qualifies.
        if (FoldDeviceManager.isFoldable()) {
            return true;
        }

        Point screenSize = LayoutUtil.getScreenSize(context, false, false, false);
        int screenMinSize = Math.min(screenSize.x, screenSize.y);
        if (IS_CURVED_SCREEN) {
            screenMinSize -= sCurvedScreenMarginValue;
        }
        int screenMaxSize = Math.max(screenSize.x, screenSize.y);

        return !isPad() && (screenMaxSize * 9 - screenMinSize * 19) >= 0;
    }

    public static int sCurvedScreenMarginValue;

    /**
     * isPad is true in full screen mode or on a tablet, while isPurePad excludes foldables and
     * ignores full screen mode.
     */
    public static boolean isPad() {
        // 全面屏模式等同于真pad模式
        if (CardUtils.isFullScreenMode()) {
            return true;
        }
        return sIsDevicePad;
    }

    /**
     * A pure pad that is also a lite device.
     */
    public static boolean isLitePad() {
        return isPurePad() && Settings.isLiteDevice();
    }

    // 真正的pad
    public static boolean isPurePad() {
        // 折叠屏拉开后也属于pad模式，因此排除对该场景的判断
        if (FoldDeviceManager.isFoldable()) {
            return false;
        }
        return sIsDevicePad;
    }

    /**
     * 真Pad或者全面屏模式
     * @return
     */
    public static boolean isPadOrFullScreen() {
        return isPurePad() || CardUtils.isFullScreenMode();
    }

    /**
     * Wider than isPad: foldables displayed like a pad also count.
     */
    public static boolean isAllPadOrFullScreen() {
        return isPad() || FoldDeviceManager.isDisplayLikePad();
    }

    /**
     * <功能详细描述>
     *
     * @param bitmap 提取颜色的资源。
     * @param sampleSize 提取颜色的资源分片数量。
     * @return 主色
     */
    public static int findDominantColorByHue(final Bitmap bitmap, final int sampleSize) {
        // Two passes over a sampled grid: the first picks the hue with the highest saturation
        // times value score, and the second returns the pixel color of that hue whose saturation
        // and value bucket scores highest.
        if (bitmap == null) {
            return Color.TRANSPARENT;
        }
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        // The step keeps about sampleSize samples: a 100x100 bitmap with sampleSize 100 gives a
        // step of sqrt(100) = 10; steps below 1 become 1.
        int sampleStep = (int) Math.sqrt((double) (height * width) / sampleSize);
        if (sampleStep < 1) {
            sampleStep = 1;
        }
        final float[] hsv = new float[3];
        final float[] hueScoreHistogram = new float[360];
        float highScore = -1;
        // 提取主色调（主色调指定出现次数最多的色调）
        int dominantHue = -1;
        for (int y = 0; y < height; y += sampleStep) {
            for (int x = 0; x < width; x += sampleStep) {
                int argb = bitmap.getPixel(x, y);
                // 跳过透明色（透明色的Alpha小于128）
                if (((argb >> 24) & 0xFF) >= 128) {
                    // Alpha is forced opaque before the HSV conversion so only color is judged.
                    Color.colorToHSV(0xFF000000 | argb, hsv);
                    final int hue = (int) hsv[0];
                    // 跳过自定义的非彩色色调
                    if (hue < 0 || hue >= 360) {
                        continue;
                    }
                    // hueScore指定色调的得分
                    float hueScore = hueScoreHistogram[hue];
                    // Grey or dark pixels add little because the score is saturation times value.
                    hueScore += hsv[1] * hsv[2];
                    hueScoreHistogram[hue] = hueScore;
                    if (hueScore > highScore) {
                        highScore = hueScore;
                        dominantHue = hue;
                    }
                }
            }
        }
        // If no pixel passed the first pass, the dominant hue stays -1, nothing matches below, and
        // opaque black is returned.
        float highScore2 = -1;
        // 用主色调Hue构造主色ARGB（主色为颜色最多的主色调）
        int dominantColor = 0xFF000000;
        SparseArray<Float> colorEvaluatedMap = new SparseArray<>();
        for (int y = 0; y < height; y += sampleStep) {
            for (int x = 0; x < width; x += sampleStep) {
                // 跳过非主色调色
                int argb = bitmap.getPixel(x, y);
                Color.colorToHSV(0xFF000000 | argb, hsv);
                final int hue = (int) hsv[0];
                if (hue != dominantHue) {
                    continue;
                }
                // 累计相同饱和度和明度的颜色得分
                int primaryColor = 0xFF000000 | argb;
                float hs = hsv[1];
                float hv = hsv[2];
                float hc = hs * hv;

                // Buckets by saturation and value: s 0.5 and v 0.8 give key 50 + 8000 = 8050.
                int hi = (int) (100 * hs) + (int) (10000 * hv);
                Float hvi = colorEvaluatedMap.get(hi);
                hc += hvi == null ? 0 : hvi.floatValue();
                colorEvaluatedMap.put(hi, hc);
                // Ties keep the first color that reached the highest running total.
                if (hc > highScore2) {
                    highScore2 = hc;
                    dominantColor = primaryColor;
                }
            }
        }
        return dominantColor;
    }

    /**
     * True only for an intent with ACTION_MAIN whose categories include CATEGORY_LAUNCHER.
     */
    public static boolean isAppIcon(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
            return false;
        }
        Set<String> category = intent.getCategories();
        if (category == null) {
            return false;
        }
        if (!category.contains(Intent.CATEGORY_LAUNCHER)) {
            return false;
        }
        return true;
    }

    /**
     * 屏幕高宽比超过指定比值为true，反之为false
     * @param context
     * @return
     */
    public static boolean isLongScreenPhone(Context context) {
        // Height over width of at least 2: 1080x2400 gives 2.22 and returns true; the ratio uses
        // the reported orientation.
        Point point = CellNumCalculator.getScreenSize(context);
        float height = point.y;
        float width = point.x;
        return height / width >= 2.0f;
    }

    /**
     * Only shortcuts are checked; true when the shortcut's user has the uninstall-apps restriction
     * or the "no_control_apps" restriction.
     */
    public static boolean hasUserRestriction(Context context, Object mInfo) {
        if (context == null || mInfo == null) {
            return false;
        }
        UserManager manager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (!(mInfo instanceof ShortcutInfo)) {
            return false;
        }
        ShortcutInfo shortcutInfo = (ShortcutInfo) mInfo;
        UserHandleCompat user = shortcutInfo.mUser;
        Bundle restrictions = manager.getUserRestrictions(user.getUser());
        if (restrictions != null && (restrictions.getBoolean(UserManager.DISALLOW_UNINSTALL_APPS)
            || restrictions.getBoolean("no_control_apps", false))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends a performance event with an empty payload and swallows runtime failures, so callers
     * never see an exception.
     */
    public static void startEAS(int startLaunch) {
        try {
            UniPerfEx.getInstance().uniPerfEvent(startLaunch, "", new int[]{});
        } catch (RuntimeException e) {
            Logger.err("Launcher.Utilities uniPerfEvent throw RuntimeException");
        }
    }

    /**
     * Same as above, with the intent hash as the only payload value.
     */
    public static void startEAS(int type, int intentHash) {
        try {
            UniPerfEx.getInstance().uniPerfEvent(type, "", new int[]{intentHash});
        } catch (RuntimeException e) {
            Logger.err("Launcher.Utilities uniPerfEvent throw RuntimeException");
        }
    }
    /**
     * Acts only on the search bar widget whose provider class name matches the constant; any other
     * widget, or a missing info or provider, returns at once.
     */
    public static void changeLayoutForGoogleSearchBar(
            Context context, AppWidgetManager widgetManager, int appWidgetId) {
        if (widgetManager == null || context == null) {
            return;
        }
        AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(appWidgetId);
        if (info == null) {
            return;
        }
        ComponentName provider = info.provider;
        if (provider == null) {
            return;
        }
        if (!"com.google.android.googlequicksearchbox.SearchWidgetProvider".equals(provider.getClassName())) {
            return;
        }
        try {
            // The widget options are pushed first, then initialLayout is replaced by the alternate
            // layout id from the receiver meta-data when one is present.
            updateWidgetOptionForGoogleSearchBar(widgetManager, appWidgetId);
            PackageManager packageManager = context.getPackageManager();
            Bundle metaData = LauncherPackageManager.getReceiverInfo(
                    provider, packageManager, PackageManager.GET_META_DATA).metaData;
            int altLayoutResId = -1;
            if (metaData != null) {
                altLayoutResId = metaData.getInt(
                        "com.google.android.gsa.searchwidget.alt_initial_layout_cqsb", -1);
            }
            if (altLayoutResId != -1) {
                info.initialLayout = altLayoutResId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("Launcher.Utilities  searchbar layout changed failed throw NameNotFoundException");
        } catch (Exception e) {
            Logger.err("Launcher.Utilities  searchbar layout changed failed");
        }
    }

    /**
     * The options name this launcher as the host and request the "cqsb" widget style.
     */
    public static void updateWidgetOptionForGoogleSearchBar(
            AppWidgetManager widgetManager, int appWidgetId) {
        if (widgetManager == null) {
            return;
        }
        Bundle options = new Bundle();
        options.putString("attached-launcher-identifier", "com.hihonor.android.launcher");
        options.putString("requested-widget-style", "cqsb");
        widgetManager.updateAppWidgetOptions(appWidgetId, options);
        Logger.info("Launcher.Utilities  update search bar option");
    }

    /**
     * Only overseas builds are checked; the hidden isDeviceManaged method is called by reflection,
     * and any failure or non-Boolean result gives false.
     */
    public static boolean isDeviceOwnerMode() {
        if (!VersionUtil.isOversea()) {
            return false;
        }
        // Falls back to the provider's context when no application instance is active.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            context = LauncherProvider.getProviderContext();
        }
        if (context == null) {
            Logger.err("Launcher.Utilities isDeviceOwnerMode context is null");
            return false;
        }
        DevicePolicyManager dmp = context.getSystemService(DevicePolicyManager.class);
        if (dmp == null) {
            Logger.err("Launcher.Utilities isDeviceOwnerMode dmp is null");
            return false;
        }
        try {
            Method method = DevicePolicyManager.class.getDeclaredMethod("isDeviceManaged");
            Object admin = method.invoke(dmp);
            if (admin instanceof Boolean) {
                return (Boolean)admin;
            }
            Logger.info("Launcher.Utilities ", "isDeviceOwnerMode admin not cast to Boolean");
        } catch (IllegalArgumentException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            Logger.info("Launcher.Utilities ", "isDeviceOwnerMode exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * A device owner component must exist; owner type 1 gives true, and otherwise the global
     * "is_finance_device" setting must be 1. Reflection failures give false.
     */
    public static boolean isFinanceDeviceOwnerMode() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            context = LauncherProvider.getProviderContext();
        }
        if (context == null) {
            Logger.err("Launcher.Utilities isFinanceDeviceOwnerMode context is null");
            return false;
        }
        DevicePolicyManager dmp = context.getSystemService(DevicePolicyManager.class);
        if (dmp == null) {
            return false;
        }
        try {
            Method method =
                    DevicePolicyManager.class.getDeclaredMethod("getDeviceOwnerComponentOnAnyUser");
            Object adminComponent = method.invoke(dmp);
            if (!(adminComponent instanceof ComponentName)) {
                Logger.info(
                        "Launcher.Utilities ", "getFinancedDeviceCompleted is null or not ComponentName");
                return false;
            }
            @SuppressLint("PrivateApi")
            Method deviceOwnerTypeMethod = DevicePolicyManager.class.getDeclaredMethod(
                    "getDeviceOwnerType", ComponentName.class);
            Object deviceOwnerType = deviceOwnerTypeMethod.invoke(dmp, adminComponent);
            if (deviceOwnerType instanceof Integer && (Integer)deviceOwnerType == 1) {
                return true;
            }
            int financedDeviceCompleted = android.provider.Settings.Global.getInt(
                    context.getContentResolver(), "is_finance_device", 0);
            return financedDeviceCompleted == 1;
        } catch (IllegalArgumentException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException e) {
            Logger.info(
                    "Launcher.Utilities ", "getFinancedDeviceCompleted exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Hides an app only in device-owner mode, not in finance mode, and only when its package is in
     * the configured list; non-overseas builds never hide.
     */
    public static boolean isDeviceOwnerNotShowApp(String packageName) {
        if (!VersionUtil.isOversea()) {
            return false;
        }
        if (isDeviceOwnerMode() && packageName != null && !isFinanceDeviceOwnerMode() &&
                Settings.getDoModeNotShownApps().contains(packageName)) {
            Logger.ii("Launcher.Utilities  In DO mode " + packageName + " is hidden");
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要控制启动应用
     * @param appName
     * @return
     */
    public static boolean isControlStartApp(String appName) {
        // True for four fixed phone, in-call and contacts packages.
        if ("com.android.phone".equals(appName)
                || "com.android.incallui".equals(appName)
                || "com.android.contacts".equals(appName)
                || "com.hihonor.contacts".equals(appName)) {
            return true;
        }
        return false;
    }

    /**
     * Draws the badge onto the given bitmap in place, so the bitmap must be mutable; missing
     * arguments return the bitmap untouched.
     */
    public static Bitmap badgeWithDrawable(Bitmap bitmap, Drawable badge,
            Context context) {
        if (badge == null || context == null || bitmap == null) {
            return bitmap;
        }

        int badgeSize = context.getResources()
                .getDimensionPixelSize(R.dimen.profile_badge_size);

        synchronized (sCanvas) {
            // sCanvas在静态块中被赋值，确保属性有效
            sCanvas.setBitmap(bitmap);

            // The badge fills the bottom-right square and the bitmap width serves for both axes:
            // width 96 and badge 32 give bounds (64, 64, 96, 96).
            int offset = bitmap.getWidth() - badgeSize;
            badge.setBounds(offset, offset, bitmap.getWidth(), bitmap.getWidth());
            badge.draw(sCanvas);

            // Release the bitmap
            sCanvas.setBitmap(null);
        }

        return bitmap;
    }

    public static void setContentDescriptionFolder(View view, int remoteCount, int localCount,
            Context context, CharSequence folderTitle) {
        // Only set while TalkBack is on and a title, view and context exist.
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(folderTitle) || view == null || context == null) {
            return;
        }
        StringBuilder contentDescription = new StringBuilder();
        String folderType = "";
        if (view instanceof CardFolder) {
            folderType = context.getString(R.string.card_folder);
        } else {
            folderType = context.getString(R.string.coverflow_number_text_12);
        }
        String text;
        // With at least one local item the description uses the folder template with plural widget
        // and app counts; otherwise it is just the title, a comma and the folder type.
        if (localCount > 0) {
            Resources resources = context.getResources();
            if (resources != null) {
                String widgetString = resources.getQuantityString(R.plurals.folder_widget_contents,
                        remoteCount, remoteCount);
                String appString = resources.getQuantityString(R.plurals.folder_contents,
                        localCount, localCount);
                text = String.format(Locale.ROOT, resources.getString(R.string.talkback_folder),
                        folderTitle, folderType, widgetString, appString);
            } else {
                text = null;
            }
        } else {
            text = contentDescription.append(folderTitle).append(",").append(folderType).toString();
        }
        view.setContentDescription(text);
    }

    public static void setContentDescriptionManualStack(ManualStackGroup manualStackGroup, Context context) {
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return;
        }
        if (manualStackGroup == null || context == null) {
            return;
        }
        String text = context.getString(R.string.manual_stack_title);
        manualStackGroup.setContentDescription(text);
    }

    /**
     * An empty info uses the plain string; otherwise info is formatted into it. Ability form views
     * also request focus.
     */
    public static void setViewContentDescription(View view, CharSequence info, int resId) {
        if (!TalkBackUtils.isTalkbackEnabled() || view == null) {
            return;
        }
        String text = null;
        if (TextUtils.isEmpty(info)) {
            text = view.getResources().getString(resId);
        } else {
            text = String.format(Locale.ROOT, view.getResources().getString(resId), info);
        }
        if (view instanceof AbilityFormView) {
            view.requestFocus();
        }
        view.setContentDescription(text);
    }

    /**
     * Only while TalkBack is on; a null view or info leaves the description unchanged.
     */
    public static void setViewContentDescription(View view, CharSequence info) {
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return;
        }
        if (view == null || info == null) {
            return;
        }
        view.setContentDescription(info);
    }

    /** See {@link #getDescendantCoordRelativeToAncestor(View, View, float[], boolean, boolean, float[])}. */
    public static float getDescendantCoordRelativeToAncestor(
            View descendant, View ancestor, float[] coord, boolean includeRootScroll) {
        // Passes false for ignoreTransform and null for outRotation, so each view's full matrix is
        // applied.
        return getDescendantCoordRelativeToAncestor(
            descendant, ancestor, coord, includeRootScroll, false, null);
    }

    /**
     * Given a coordinate relative to the descendant, find the coordinate in a parent view's
     * coordinates.
     *
     * @param descendant The descendant to which the passed coordinate is relative.
     * @param ancestor The ancestor whose coordinate system we want to find the point relative to.
     * @param coord The coordinate that we want mapped.
     * @param includeRootScroll Whether or not to account for the scroll of the descendant:
     *    sometimes this is relevant as in a child's coordinates within the descendant.
     * @param ignoreTransform If true, view transform is ignored.
     * @param outRotation The incrementally applied rotation of the descendant.
     * @return The factor by which this descendant is scaled relative to the ancestor. Caution
     *    this scale factor is assumed to be equal in X and Y.
     */
    public static float getDescendantCoordRelativeToAncestor(
            View descendant, View ancestor, float[] coord, boolean includeRootScroll,
            boolean ignoreTransform, float[] outRotation) {
        // Walks up from the descendant, adding each view's position and transform to the
        // coordinate until the ancestor is reached.
        float scale = 1.0f;
        View v = descendant;
        while (v != ancestor && v != null) {
            // For TextViews, scroll has a meaning which relates to the text position
            // which is very strange... ignore the scroll.
            if (v != descendant || includeRootScroll) {
                // The descendant's own scroll is skipped unless includeRootScroll is set; every
                // parent's scroll is always removed.
                GraphicUtil.offsetPoints(coord, -v.getScrollX(), -v.getScrollY());
            }

            // With ignoreTransform only a transposed view's surface rotation is applied and added
            // to outRotation; otherwise the view's full matrix maps the point.
            if (ignoreTransform) {
                if (v instanceof Transposable) {
                    RotationMode mode = ((Transposable) v).getRotationMode();
                    if (mode.isTransposed) {
                        MATRIX.setRotate(mode.surfaceRotation, v.getPivotX(), v.getPivotY());
                        MATRIX.mapPoints(coord);
                        if (outRotation != null) {
                            outRotation[0] += mode.surfaceRotation;
                        }
                    }
                }
            } else {
                v.getMatrix().mapPoints(coord);
            }
            GraphicUtil.offsetPoints(coord, v.getLeft(), v.getTop());

            // Only the X scale is accumulated: parents scaled 0.5 and 0.8 give 0.4.
            scale *= v.getScaleX();
            v = (View) v.getParent();
        }
        return scale;
    }

    /**
     * A null task gives 1.0.
     */
    public static float getTaskSdrRatio(ActivityManager.RunningTaskInfo task) {
        return task != null ? getTaskSdrRatio(task.topActivity) : 1.0f;
    }

    public static float getTaskSdrRatio(ComponentName taskComponent) {
        if (taskComponent == null) {
            return 1.0f;
        }
        // A resolution ratio is looked up only when the notch display switch is open or the side
        // width is positive and the resolution manager exists; only ratios strictly between 0 and
        // 1 are used, and anything else gives 1.0.
        if (((Launcher.getLauncher() != null
            && HnNotchUtils.getInstance(Launcher.getLauncher()).isDisplayNotchSwitchOpen())
            || LayoutConfigFactory.getMaterial().getRoConfSideWidth() > 0)
            && (HwApsManagerEx.getInstance() != null)) {
            float ratio =  HwApsManagerEx.getInstance()
                    .getResolution(taskComponent.getPackageName());
            return (0 < ratio && ratio < 1) ? ratio : 1.0f;
        }
        return 1.0f;
    }

    /** Returns whether we're in RTL mode */
    public static boolean isRtl(Resources res) {
        return (res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /** Clamps the value to the provided range. */
    public static int boundToRange(int value, int lower, int upper) {
        // Expects lower not above upper: 15 in [0, 10] gives 10 and -3 gives 0.
        return Math.max(lower, Math.min(value, upper));
    }

    /** Clamps the value to the provided range. */
    public static float boundToRange(float value, float lower, float upper) {
        return Math.max(lower, Math.min(value, upper));
    }

    /**
     * Wraps the {@param text} with a tts span to speak the {@param ttsText}.
     */
    public static CharSequence wrapForTts(CharSequence text, String ttsText) {
        // The span covers the whole text, so the entire text is spoken as ttsText.
        SpannableString spanned = new SpannableString(text);
        spanned.setSpan(new TtsSpan.TextBuilder(ttsText).build(), 0, spanned.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanned;
    }

    /**
     * Returns the launcher shared preferences
     */
    public static SharedPreferences getPrefs(Context context) {
        // Opened from the application context with a fixed private file name, so all callers share
        // the same preferences.
        return context.getApplicationContext().getSharedPreferences(
            "com.android.launcher3.prefs",
            Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared preferences of the card stack widgets
     *
     * @param context
     * @return
     */
    public static SharedPreferences getWidgetPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
            "com.android.launcher3.card.stack.widget.prefs",
            Context.MODE_PRIVATE);
    }

    /**
     * True only on a foldable in display mode 1.
     */
    public static boolean isFullFoldScreen() {
        return HwFoldScreenManagerEx.isFoldable() && isFullScreenMode();
    }

    /**
     * Whether the device is in full screen mode.
     * @return True if the full screen mode, false otherwise.
     */
    public static boolean isFullScreenMode() {
        return HwFoldScreenManagerEx.getDisplayMode() == 1;
    }

    /**
     * A null context is ignored; the permission is passed through to limit receivers.
     */
    public static void sendBroadcastForZone(Context context, Intent intent, String permission) {
        if (context == null) {
            return;
        }
        context.sendBroadcast(intent, permission);
    }

    /**
     * query whether the app is granted the shortcut permission
     *
     * @param packageName packageName
     * @return boolean
     */
    public static boolean requestShortCutPermissionState(String packageName) {
        // Asks the permission manager for a fixed permission code; only a result of 1 counts as
        // granted, and a missing result reads as -1.
        Bundle params = new Bundle();
        params.putString("name_key", "checkHwPerm");
        return HwPermissionManager.getInstance().getHwPermissionInfo(packageName, 0, 16777216L, params)
                .getInt("return_result_key", -1) == 1;
    }

    /**
     * Matches the exact process name among the running app processes; an empty name gives false.
     */
    public static boolean isAppProcessRunning(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) LauncherApplication.getActiveInstance()
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo
                : activityManager.getRunningAppProcesses()) {
            if (processName.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * fill the transparent rounded corners of the bitmap with the color of the nearby pixels
     *
     * @param bitmap bitmap
     * @param isVertical isVertical
     * @param radius corner radius
     */
    public static void changeBitmapToRectIfNeeded(Bitmap bitmap, boolean isVertical, int radius) {
        // Fills transparent rounded corners from neighbouring opaque pixels; a top-left pixel with
        // alpha above 250 means the corners are already square, so nothing is done.
        Logger.dbg("Launcher.Utilities ", "changeBitmapToRectIfNeeded ");
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.warn("Launcher.Utilities  changeBitmapToRectIfNeeded bmp is recycled");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            Logger.warn("Launcher.Utilities  changeBitmapToRectIfNeeded bmp width or height is zero");
            return;
        }
        int[] firstPixel = new int[1];
        bitmap.getPixels(firstPixel, 0, width, 0, 0, 1, 1);
        if (Color.alpha(firstPixel[0]) > 250) {
            Logger.dbg("Launcher.Utilities ", "changeBitmapToRectIfNeeded rectBitmap no need to change");
            return;
        }
        // The corner area spans the radius plus 10 pixels, so radius 24 gives 34.
        int cornerSize = radius + 10;
        try {
            if (isVertical) {
                changeTopCornerForVertical(bitmap, width, cornerSize);
                changeBottomCornerForVertical(bitmap, width, height, cornerSize);
            } else {
                changeTopCornerForHorizon(bitmap, width, cornerSize);
                changeBottomCornerForHorizon(bitmap, width, height, cornerSize);
            }
            Logger.dbg("Launcher.Utilities ", "changeBitmapToRectIfNeeded end");
        } catch (RuntimeException e) {
            Logger.warn("Launcher.Utilities  changeBitmapToRectIfNeeded exception:" + e.getMessage());
        } catch (StackOverflowError e) {
            Logger.warn("Launcher.Utilities  changeBitmapToRectIfNeeded StackOverflowError:" + e.getMessage());
        }
    }

    /**
     * Scans the top row inward from both ends while pixels have alpha at most 250, filling each
     * from the first opaque pixel below it in its column; the strip is written back only when
     * changedCount is positive.
     */
    public static void changeTopCornerForVertical(Bitmap bitmap, int width, int cornerSize) {
        int[] pixels = new int[width * cornerSize];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, cornerSize);
        int changedCount = 0;
        int left = 0;
        while (left < cornerSize) {
            if (Color.alpha(pixels[left]) <= 250) {
                topCopyNextHeightColor(pixels, left, width);
                left++;
                continue;
            }
            if (left > 0) {
                changedCount = left;
            }
            break;
        }
        int lastColumn = width - 1;
        int right = lastColumn;
        while (right > lastColumn - cornerSize) {
            if (Color.alpha(pixels[right]) <= 250) {
                topCopyNextHeightColor(pixels, right, width);
                right--;
                continue;
            }
            int rightCount = lastColumn - right;
            if (changedCount < rightCount) {
                changedCount = rightCount;
            }
            break;
        }
        if (changedCount > 0) {
            bitmap.setPixels(pixels, 0, width, 0, 0, width, cornerSize);
        }
    }

    /**
     * Like the top version but scans the bottom row of the strip and fills each pixel from the
     * nearest opaque pixel above it; here the threshold is alpha below 250.
     */
    public static void changeBottomCornerForVertical(Bitmap bitmap, int width, int height,
            int cornerSize) {
        int[] pixels = new int[width * cornerSize];
        int top = height - cornerSize;
        bitmap.getPixels(pixels, 0, width, 0, top, width, cornerSize);
        int changedCount = 0;
        int left = 0;
        while (left < cornerSize) {
            int position = (cornerSize - 1) * width + left;
            if (Color.alpha(pixels[position]) < 250) {
                bottomCopyPreHeightColor(pixels, position, width);
                left++;
                continue;
            }
            if (left > 0) {
                changedCount = left;
            }
            break;
        }
        int lastColumn = width - 1;
        int right = lastColumn;
        while (right > lastColumn - cornerSize) {
            int position = (cornerSize - 1) * width + right;
            if (Color.alpha(pixels[position]) < 250) {
                bottomCopyPreHeightColor(pixels, position, width);
                right--;
                continue;
            }
            int rightCount = lastColumn - right;
            if (changedCount < rightCount) {
                changedCount = rightCount;
            }
            break;
        }
        if (changedCount > 0) {
            bitmap.setPixels(pixels, 0, width, 0, top, width, cornerSize);
        }
    }

    /**
     * Scans the left and right columns downward row by row while alpha is at most 250, filling
     * each pixel from the nearest opaque pixel along its row.
     */
    public static void changeTopCornerForHorizon(Bitmap bitmap, int width, int cornerSize) {
        int[] pixels = new int[width * cornerSize];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, cornerSize);
        int rightRow = 0;
        int leftRow = 0;
        boolean isChanged = false;
        while (leftRow < cornerSize) {
            int position = width * leftRow;
            if (Color.alpha(pixels[position]) > 250) {
                break;
            }
            leftCopyNextWidthColor(pixels, position);
            leftRow++;
            isChanged = true;
        }
        while (rightRow < cornerSize) {
            int position = width * rightRow + width - 1;
            if (Color.alpha(pixels[position]) > 250) {
                break;
            }
            rightCopyNextWidthColor(pixels, position);
            rightRow++;
            isChanged = true;
        }
        if (isChanged) {
            bitmap.setPixels(pixels, 0, width, 0, 0, width, cornerSize);
        }
    }

    /**
     * Scans from the strip's last row upward and stops before row 0, filling the left and right
     * edge pixels along their rows.
     */
    public static void changeBottomCornerForHorizon(Bitmap bitmap, int width, int height,
            int cornerSize) {
        int[] pixels = new int[width * cornerSize];
        int top = height - cornerSize;
        bitmap.getPixels(pixels, 0, width, 0, top, width, cornerSize);
        int lastRow = cornerSize - 1;
        boolean isChanged = false;
        int leftRow = lastRow;
        while (leftRow > 0) {
            int position = width * leftRow;
            if (Color.alpha(pixels[position]) >= 250) {
                break;
            }
            leftCopyNextWidthColor(pixels, position);
            leftRow--;
            isChanged = true;
        }
        int rightRow = lastRow;
        while (rightRow > 0) {
            int position = width * rightRow + width - 1;
            if (Color.alpha(pixels[position]) >= 250) {
                break;
            }
            rightCopyNextWidthColor(pixels, position);
            rightRow--;
            isChanged = true;
        }
        if (isChanged) {
            bitmap.setPixels(pixels, 0, width, 0, top, width, cornerSize);
        }
    }

    /**
     * Recurses down the column until the next pixel is opaque, then copies that color back up the
     * chain: alphas 0, 0 and 255 in one column leave all three with the third pixel's color.
     */
    public static int topCopyNextHeightColor(int[] pixels, int position, int width) {
        int next = position + width;
        if (next < pixels.length) {
            if (Color.alpha(pixels[next]) <= 250) {
                pixels[position] = topCopyNextHeightColor(pixels, next, width);
            } else {
                pixels[position] = pixels[next];
            }
        }
        return pixels[position];
    }

    /**
     * The upward version of topCopyNextHeightColor; the chain stops at index 0 or at the first
     * opaque pixel above.
     */
    public static int bottomCopyPreHeightColor(int[] pixels, int position, int width) {
        int previous = position - width;
        if (previous > 0) {
            if (Color.alpha(pixels[previous]) <= 250) {
                pixels[position] = bottomCopyPreHeightColor(pixels, previous, width);
            } else {
                pixels[position] = pixels[previous];
            }
        }
        return pixels[position];
    }

    /**
     * Moves right one index at a time; because only the end of the array is checked, a run can
     * continue into the next row.
     */
    public static int leftCopyNextWidthColor(int[] pixels, int position) {
        int next = position + 1;
        if (next < pixels.length) {
            if (Color.alpha(pixels[next]) <= 250) {
                pixels[position] = leftCopyNextWidthColor(pixels, next);
            } else {
                pixels[position] = pixels[next];
            }
        }
        return pixels[position];
    }

    /**
     * Moves left one index at a time and stops at index 0 or at the first opaque pixel.
     */
    public static int rightCopyNextWidthColor(int[] pixels, int position) {
        int previous = position - 1;
        if (previous > 0) {
            if (Color.alpha(pixels[previous]) <= 250) {
                pixels[position] = rightCopyNextWidthColor(pixels, previous);
            } else {
                pixels[position] = pixels[previous];
            }
        }
        return pixels[position];
    }

    /**
     * Uses the default locale, not the resource configuration that isRtl reads, so the two can
     * disagree.
     */
    public static boolean isMirrorLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Resolves for the current user with both direct-boot-aware and direct-boot-unaware matches;
     * overseas builds fall back to a fixed contacts activity for call and quick-contact intents,
     * and everything else unresolved gives null.
     */
    public static ComponentName getComponentNameFromIntent(PackageManager packageManager, Intent intent) {
        ResolveInfo resolveInfo = PackageManagerEx.resolveActivityAsUser(packageManager, intent,
                PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE,
                UserHandleEx.getIdentifier(UserHandleCompat.myUserHandle().getUser()));
        if (resolveInfo == null) {
            if (VersionUtil.isOversea() && intent.getAction() != null
                    && (Intent.ACTION_CALL.equals(intent.getAction())
                    || "android.provider.action.QUICK_CONTACT".equals(intent.getAction()))) {
                return new ComponentName("com.google.android.contacts",
                        "com.android.contacts.activities.PeopleActivity");
            }
            Logger.info("Launcher.Utilities  resolve activity for null component shortcut failed");
        } else {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && activityInfo.applicationInfo != null) {
                return new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            }
        }
        return null;
    }

    /**
     * getHitRect is in the parent's coordinates, so the event must be in the parent's coordinate
     * space too.
     */
    public static boolean eventIsInView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Force-stops this launcher's package for the current user; if the system call throws
     * RemoteException, the process kills itself by pid.
     */
    public static void killSelfProcess() {
        Logger.info("Launcher.Utilities ", "killSelfProcess");
        try {
            ActivityManagerEx.forceStopPackage("com.hihonor.android.launcher",
                    ContextEx.getUserId(LauncherApplication.getActiveInstance()));
        } catch (RemoteException ex) {
            Logger.err("Launcher.Utilities ", "killSelfProcess#RemoteException: ", ex);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Joins with underscores the scene, the calculator's column count (written in two positions),
     * the card width and height, 1 in portrait or 0 in landscape, and 1 outside full fold screen
     * mode or 0 inside it.
     */
    public static String getCardSceneKey(Context context, String scene, int cardWidth, int cardHeight) {
        StringBuilder builder = new StringBuilder().append(scene);
        builder.append("_");
        builder.append(CellNumCalculator.getInstance(context).getCellNumX())
                .append("_").append(CellNumCalculator.getInstance(context).getCellNumX());
        builder.append("_").append(cardWidth).append("_").append(cardHeight)
                .append("_").append(!ResourceUtil.isLandscape(context) ? 1 : 0)
                .append("_").append(!isFullFoldScreen() ? 1 : 0);
        return builder.toString();
    }

    public static boolean isRefreshWallpaper() {
        return isRefreshWallpaper;
    }

    /**
     * Sets the flag without the lock that takeRefreshWallpaper holds, so it only guards one
     * read-and-clear against another.
     */
    public static void setIsRefreshWallpaper(boolean isRefreshWallpaper) {
        Utilities.isRefreshWallpaper = isRefreshWallpaper;
    }

    /**
     * Clears the wallpaper refresh flag and tells whether it was set, one caller at a time, so
     * only one of two tasks that run together rebuilds the blurred wallpaper.
     */
    public static synchronized boolean takeRefreshWallpaper() {
        boolean isRefresh = isRefreshWallpaper;
        isRefreshWallpaper = false;
        return isRefresh;
    }

    public static void showNav(Context context) {}

    public static void updateOrientToPortrait(Activity activity) {}

    /**
     * save bitmap
     *
     * @param bitmap bitmap
     * @param dir dir
     * @param name name
     * @param compressFormat compressFormat
     * @return string
     */
    public static String saveBitmap(@NonNull Bitmap bitmap, @NonNull String dir, @NonNull String name,
        @NonNull Bitmap.CompressFormat compressFormat) {
        // Returns "" for a recycled bitmap or an empty name or folder, and on any write failure;
        // otherwise the path, e.g. folder "/x", name "a" and PNG give "/x/a.png", written at
        // quality 100.
        if (bitmap.isRecycled() || TextUtils.isEmpty(name) || TextUtils.isEmpty(dir)) {
            Logger.info("Launcher.Utilities ", " saveBitmap params null!");
            return "";
        }
        String path = dir + "/" + name + "." + compressFormat.name().toLowerCase();
        File bmpFile = new File(path);
        try (FileOutputStream os = new FileOutputStream(bmpFile)) {
            bitmap.compress(compressFormat, 100, os);
            os.flush();
        } catch (IOException ex) {
            Logger.warn("Launcher.Utilities ", " saveBitmap", ex);
            return "";
        }
        return path;
    }

    /**
     * Orders shortcuts by container, then by the position of their screen in the model's screen
     * order, then row by row within the screen.
     */
    public static class SdcardAppComparator implements Comparator<ShortcutInfo>, Serializable{
        private int rowCount;  // current rows of desktop
        private int columnCount; // current columns of desktop

        private static final long serialVersionUID = 1704877619235452605L;

        public SdcardAppComparator(int xCellCount, int yCellCount) {
            this.rowCount = xCellCount;
            this.columnCount = yCellCount;
        }

        @Override
        public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
            // The container difference is narrowed to int.
            int result = (int) (lhs.getContainer() - rhs.getContainer());
            // The same screen, compare x and y coordinates
            int screenCellCount = rowCount * columnCount;  // single-screen cells
            if (result == 0) {
                int lhsIndex = LauncherModel.getBgScreenOrder().indexOf(lhs.getScreenId());
                int rhsIndex = LauncherModel.getBgScreenOrder().indexOf(rhs.getScreenId());
                // With 4 as the first count and 6 as the second there are 24 cells per screen;
                // screen index 1, row 2, column 3 gives 24 + 2 * 4 + 3 = 35.
                result = (lhsIndex * screenCellCount + lhs.getCellY() * rowCount + lhs.getCellX())
                        - (rhsIndex * screenCellCount + rhs.getCellY() * rowCount + rhs.getCellX());
            }
            return result;
        }
    }

    /**
     * 线性map变换
     * @param value
     * @param range1Min
     * @param range1Max
     * @param range2Min
     * @param range2Max
     * @param interpolator
     * @return
     */
    public static float mapToRange(float value, float range1Min, float range1Max,
        float range2Min, float range2Max, Interpolator interpolator) {
        // A zero-length range returns range2Min at once; otherwise the progress within range 1 is
        // eased by the interpolator and mapped onto range 2, so 5 in 0..10 with linear easing onto
        // 100..200 gives 150.
        if (range1Min == range1Max || range2Min == range2Max) {
            Logger.err("Launcher.Utilities ", "mapToRange: range has 0 length");
            return range2Min;
        }

        float r1Progress = getProgress(value, range1Min, range1Max);
        float positionInR2 = mapRange(interpolator.getInterpolation(r1Progress),
                range2Min, range2Max);
        return positionInR2;
    }

    /**
     * map 到 range
     * @param progress
     * @param start
     * @param end
     * @return
     */
    public static float mapRange(float progress, float start, float end) {
        // Progress outside 0..1 extrapolates: 1.5 from 0 to 10 gives 15.
        return start + (progress * (end - start));
    }

    /**
     * 获得progress（不限定返回值大小）
     * @param value
     * @param start
     * @param end
     * @return
     */
    public static float getProgress(float value, float start, float end) {
        // Both differences are absolute, so the result is never negative and the direction of the
        // range is ignored: 3 in 10..0 gives 0.7.
        return Math.abs((value - start))/ Math.abs((end - start));
    }

    /**
     * 获得progress（不限定返回值大小），当value小于最小时，重置为最小值；当value大于值时，
     * 重置为最大值
     * @param value
     * @param bound1
     * @param bound2
     * @param range2Min
     * @param range2Max
     * @param interpolator
     * @return
     */
    public static float mapBoundToRange(float value, float bound1, float bound2,
        float range2Min, float range2Max, Interpolator interpolator) {
        // Clamping uses bound1 as the lower limit, so bound1 must not exceed bound2; 15 in 0..10
        // becomes 10 and maps to range2Max under linear easing.
        return mapToRange(boundToRange(value, bound1, bound2), bound1, bound2,
            range2Min, range2Max, interpolator);
    }

    public static List<SplitConfigurationOptions.SplitPositionOption> getSplitPositionOptions(
            DeviceProfile dp) {
        // Offers a single split position: the horizontal icon and stage 1 in landscape, the
        // vertical icon and stage 0 otherwise.
        return Collections.singletonList(new SplitConfigurationOptions.SplitPositionOption(
            dp.isLandscape() ? R.drawable.split_horizontal : R.drawable.split_vertical,
            R.string.split_screen_text,
            dp.isLandscape() ? 1 : 0, 0));
    }

    /** Returns a color filter that tints towards the given color by the given amount. */
    public static ColorFilter makeColorTintingColorFilter(final int color, final float amount) {
        // Zero amount returns null. Amount 1 multiplies by transparent, which removes the source
        // color, and adds the full color; values in between blend the two.
        if (amount == 0) {
            return null;
        }
        // It first brightens the source color by white and then darkens it by specified color.
        ColorFilter colorFilter = new LightingColorFilter(ColorUtils.blendARGB(Color.WHITE,
                Color.TRANSPARENT, amount), ColorUtils.blendARGB(Color.TRANSPARENT, color,
                        amount));
        return colorFilter;
    }

    /**
     * 获得rect1的中心点到rect2的缩放比例比
     * @param rect1
     * @param rect2
     * @param outPivot
     */
    public static void getPivotsForScalingRectToRect(Rect rect1, Rect rect2, PointF outPivot) {
        // Calculate the pivot point for the animation.
        float pivotXRatio = ((float) rect1.left - rect2.left) /
            (rect2.width() - rect1.width());
        // With rect1 (10, 0, 60, 50) inside rect2 (0, 0, 100, 100), the X ratio is 10 / (100 - 50)
        // = 0.2, so the pivot X is 20.
        outPivot.x = rect2.left + (rect2.width() * pivotXRatio);
        float pivotYRatio = ((float) rect1.top - rect2.top) / (rect2.height() - rect1.height());
        outPivot.y = rect2.top + (rect2.height() * pivotYRatio);
    }

    /**
     * 返回当前系统模式是否为暗模式
     * @return
     */
    public static boolean isDarkTheme(Context context) {
        // Reads the night bits of the UI mode from the resources' configuration.
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isEnableWindowBlur() {
        // True only when the window blur property is set and the lightweight blur effect is off.
        return WINDOW_BLUR_SUPPORTED && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled();
    }

    public static Boolean isDynamicBlurFolder(Launcher launcher) {
        // False when accessibility is enabled or no folder is open; otherwise the folder anim must
        // use space hierarchy, window blur must be on, and the launcher must not be in edit mode.
        if (launcher == null) {
            return false;
        }

        if (LevelAnimationMgr.instance().isAccessibilityEnable()) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || workspace.getOpenFolder() == null) {
            return false;
        }

        return CardFolderAnimation.getInstance().getUseSpaceHierarchyAnim()
                && Utilities.isEnableWindowBlur() && !launcher.isInEditMode();
    }

    public static void postAsyncCallback(Handler handler, Runnable callback) {
        // An asynchronous message is not held back by synchronization barriers in the queue.
        Message msg = Message.obtain(handler, callback);
        msg.setAsynchronous(true);
        handler.sendMessage(msg);
    }

    public static int getQuickStepDragSlopPx() {
        // Ten dp in pixels from the system display density: density 2.75 gives 27.
        int desiredDragSlopPx = (int) (Resources.getSystem().getDisplayMetrics().density * 10.0f);
        return desiredDragSlopPx;
    }

    /**
     * retrieve the field config_keepLauncherPermanent which is the flag of keep launcher to make it
     * is access by only useing the resource id
     */
    public static boolean isPermanentLauncher() {
        // Looks up the internal bool resource once; a missing resource caches false.
        if (sIsPermanentLauncherEnabled == null) {
            try {
                int configId = ResLoader.getInstance()
                        .getInternalId("bool", "config_keepLauncherPermanent");
                sIsPermanentLauncherEnabled = Resources.getSystem().getBoolean(configId);
                Logger.info("Launcher.Utilities ", "isPermanentLauncher: "
                        + sIsPermanentLauncherEnabled);
            } catch (Resources.NotFoundException e) {
                Logger.info("Launcher.Utilities ", "isPermanentLauncher resource not found");
                sIsPermanentLauncherEnabled = Boolean.FALSE;
            }
        }
        return sIsPermanentLauncherEnabled;
    }

    public static boolean isReclaimLauncherMemory() {
        // With no active application this caches false, and later calls return false even once an
        // application exists.
        if (sIsReclaimLauncherMemory == null) {
            Context context = LauncherApplication.getActiveInstance();
            if (context != null) {
                sIsReclaimLauncherMemory = ResourceUtil.getBoolByName(
                        "config_reclaim_launcher_memory", context.getResources(),
                        "androidhnext");
            } else {
                sIsReclaimLauncherMemory = Boolean.FALSE;
            }
        }

        return sIsReclaimLauncherMemory;
    }

    public static int getLauncherTaskNumLite(int defaultLauncherTaskNum) {
        // The resource is read only on low-memory devices; a missing value or -1 caches the
        // caller's default, and later calls return that cached value whatever default they pass.
        if (sLauncherTaskNumLite == null) {
            Context context = LauncherApplication.getActiveInstance();
            if (context != null && isLowDeviceMemory()) {
                sLauncherTaskNumLite = ResourceUtil.getIntByName("launcher_task_num_lite",
                        context.getResources(), "androidhnext");
            }
        }

        if (sLauncherTaskNumLite == null || sLauncherTaskNumLite == -1) {
            sLauncherTaskNumLite = defaultLauncherTaskNum;
        }

        return sLauncherTaskNumLite;
    }

    public static boolean isLowDeviceMemory() {
        // The threshold is 4 GiB, so a device reporting 4294967296 bytes or less counts as low
        // memory, and so does a failed lookup, which returns -1.
        final long INTEGER_BYTE = 4 * 1024 * 1024 * 1024L;
        if (sIsLowDeviceMemory == null) {
            sIsLowDeviceMemory = getTotalMemory() <= INTEGER_BYTE;
        }
        return sIsLowDeviceMemory;
    }

    public static long getTotalMemory() {
        // Calls the hidden Process.getTotalMemory by reflection and returns -1 on any failure.
        try {
            Class<?> processClass = Class.forName("android.os.Process");
            Method method = processClass.getDeclaredMethod("getTotalMemory");
            return (long) method.invoke(null);
        } catch (Exception e) {
            Logger.err("Launcher.Utilities ", "get memory error!");
        }
        return -1;
    }

    public static boolean isMDMAddUserDisabled() {
        // Demo builds always report adding users as allowed; otherwise the device-settings manager
        // is asked.
        if (Utilities.isDemoVersion()) {
            Logger.info("Launcher.Utilities ", "demo version ");
            return false;
        }
        DeviceSettingsManager mdmManager = new DeviceSettingsManager();
        final boolean isProhibited = mdmManager.isAddUserDisabled(null);
        Logger.info("Launcher.Utilities ", "isMDMAddUserDisabled " + isProhibited);
        return isProhibited;
    }

    public static boolean isGoogleAddUserDisabled(Context context) {
        if (Utilities.isDemoVersion()) {
            Logger.info("Launcher.Utilities ", "demo version ");
            return false;
        }
        // Checks the add-user restriction on user 0; when no user manager is available it reports
        // adding users as prohibited.
        UserManager manager = UserManagerEx.get(context);
        boolean isProhibited = true;
        if (manager != null) {
            isProhibited = UserManagerEx.hasUserRestriction(manager, UserManager.DISALLOW_ADD_USER,
                    UserHandleEx.getUserHandle(0));
        }
        Logger.info("Launcher.Utilities ", "isGoogleAddUserDisabled " + isProhibited);
        return isProhibited;
    }

    public static boolean isSecondUser(Object mInfo) {
        // True only for a shortcut whose user is set and differs from the current user.
        UserHandleCompat user = null;
        if (mInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) mInfo;
            user = shortcutInfo.getUser();
        }
        return (user != null && !user.equals(UserHandleCompat.myUserHandle()));
    }

    public static long getLastAppContainer() {
        // Requires a live launcher instance; reads a different preferences file from getPrefs and
        // returns 0 when nothing is stored.
        SharedPreferences prefs = Launcher.getLauncher().getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        long container = prefs.getLong("shortcut_info_container", 0L);
        return container;
    }

    public static String getAppTitle(Object mInfo) {
        // Non-shortcut objects and shortcuts without a title give null.
        if (mInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) mInfo;
            if (shortcutInfo.getTitle() != null) {
                return shortcutInfo.getTitle().toString();
            }
        }
        return null;
    }

    public static long getAppContainer(Object mInfo) {
        // Requires a non-null title, as getAppTitle does, and returns -1 otherwise.
        if (mInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) mInfo;
            if (shortcutInfo.getTitle() != null) {
                return shortcutInfo.getContainer();
            }
        }
        return -1L;
    }

    public static boolean isDemoVersion() {
        // True when either the vendor or the country property equals "demo", ignoring case.
        return "demo".equalsIgnoreCase(VENDOR)
            || "demo".equalsIgnoreCase(COUNTRY);
    }
}

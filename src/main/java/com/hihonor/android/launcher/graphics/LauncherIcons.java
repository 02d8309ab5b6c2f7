/*
 * Builds launcher icon bitmaps. It pools reusable icon factories and renders drawables into square
 * bitmaps sized by the cell calculator. It composes shortcut icons from a shadowed image, a corner
 * badge of the owning app's icon and an optional clone mark. The combination helpers draw two
 * shortcut icons and their marks into fixed proportional rectangles, then layer them over a folder
 * preview background with one tinted half and a divider line. The static drawing helpers share one
 * static canvas, hold its monitor while a bitmap is attached, and detach it before returning;
 * factories taken with obtain are meant to be handed back with recycle or close.
 */
package com.hihonor.android.launcher.graphics;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.launcher3.icons.BaseIconFactory;
import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderReportUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.folder.FolderViewHelper;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.Provider;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.uikit.hnbubble.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
  * launcher icon
  *
  */
public class LauncherIcons extends BaseIconFactory {

    /**
      * first rectangle
      */
    private static final float FIRST_RECT_LEFT_PROPORTION = 0.06604166f;

    /**
      * first rectangle
      */
    private static final float FIRST_RECT_TOP_PROPORTION = 0.29f;

    /**
      * first rectangle
      */
    private static final float FIRST_RECT_RIGHT_PROPORTION = 0.48604167f;

    /**
      * first rectangle
      */
    private static final float FIRST_RECT_BOTTOM_PROPORTION = 0.71000004f;

    /**
      * second rectangle
      */
    private static final float SECOND_RECT_LEFT_PROPORTION = 0.51395833f;

    /**
      * second rectangle
      */
    private static final float SECOND_RECT_TOP_PROPORTION = 0.29f;

    /**
      * second rectangle
      */
    private static final float SECOND_RECT_RIGHT_PROPORTION = 0.93395835f;

    /**
      * second rectangle
      */
    private static final float SECOND_RECT_BOTTOM_PROPORTION = 0.71000004f;

    /**
      * first  mark
      */
    private static final float FIRST_MARK_LEFT_PROPORTION = 0.30604166f;

    /**
      * first  mark
      */
    private static final float FIRST_MARK_TOP_PROPORTION = 0.53000003f;

    /**
      * first  mark
      */
    private static final float FIRST_MARK_RIGHT_PROPORTION = 0.48604167f;

    /**
      * first  mark
      */
    private static final float FIRST_MARK_BOTTOM_PROPORTION = 0.71000004f;

    /**
      * second  mark
      */
    private static final float SECOND_MARK_LEFT_PROPORTION = 0.75395834f;

    /**
      * second  mark
      */
    private static final float SECOND_MARK_TOP_PROPORTION = 0.53000003f;

    /**
      * second  mark
      */
    private static final float SECOND_MARK_RIGHT_PROPORTION = 0.93395835f;

    /**
      * second  mark
      */
    private static final float SECOND_MARK_BOTTOM_PROPORTION = 0.71000004f;

    /**
      * start of the divider line, as a proportion of the icon size
      */
    private static final float LEFT_RIGHT_STACK_LINE_FACTOR = 0.052083332f;

    /**
      * end of the divider line, as a proportion of the icon size
      */
    private static final float LEFT_RIGHT_STACK_LINE_FACTOR_STACK = 0.9479167f;

    /**
     * keeps the original bounds of a drawable while it is drawn
     */
    public static final Rect sOldBounds = new Rect();

    /**
     * use to create combination shortcut or trust space shortcut icon
     */
    public static final Canvas sCanvas = new Canvas();
    /**
     * Filtered bitmap paint shared by the static drawing helpers, so badges, marks and combined
     * icons are smoothed when scaled into their target rects.
     */
    public static final Paint BITMAP_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

    static {
        // PaintFlagsDrawFilter takes bits to clear and then bits to set, so dithering is switched
        // off and bitmap filtering on for everything drawn through the shared canvas, whatever
        // paint the drawable uses.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }
    /**
     * Lock guarding the free-list head, the next links of pooled instances and the pool generation
     * number.
     */
    public static final Object sPoolSync = new Object();
    /**
     * Head of a singly linked free list of recycled instances, chained through next; null when the
     * pool is empty.
     */
    public static LauncherIcons sPool;
    /**
     * Generation number stamped into each new instance; recycle only takes back instances whose
     * stamp equals the current value.
     */
    public static int sPoolId = 0;

    public final int mPoolId;
    /**
     * Link to the next free instance while pooled; obtain sets it to null before handing the
     * instance out.
     */
    public LauncherIcons next;

    /**
     * poolId is the generation this instance belongs to, compared against sPoolId in recycle.
     */
    public LauncherIcons(Context context, int iconBitmapSize, int fillResIconDpi, int poolId,
            boolean shapeDetection) {
        super(context, iconBitmapSize, fillResIconDpi, shapeDetection);
        mPoolId = poolId;
    }

    /**
     * LauncherIcons奇怪的缓存机制，注意使用完一定要recycle掉
     *
     * @param context the context
     * @return a pooled or new LauncherIcons
     */
    public static LauncherIcons obtain(Context context) {
        // Shape detection follows the current icon shape setting.
        return obtain(context, IconShape.getShape().enableShapeDetection());
    }

    /**
     *
     * @param context the context
     * @param enableShapeDetection whether shape detection is enabled
     * @return a pooled or new LauncherIcons
     */
    public static LauncherIcons obtain(Context context, boolean enableShapeDetection) {
        // The free-list pop and the read of the generation happen under one lock, so a new
        // instance is stamped with the generation in force at that moment. A pooled instance keeps
        // the size and detection flag it was built with, so enableShapeDetection only affects
        // newly created instances.
        int poolIdCurrent;
        synchronized (sPoolSync) {
            if (sPool != null) {
                LauncherIcons icons = sPool;
                sPool = sPool.next;
                icons.next = null;
                return icons;
            }
            poolIdCurrent = sPoolId;
        }
        // New instances are sized by getIconSize(false) and take the icon cache's density for
        // resource icons.
        return new LauncherIcons(context, (int) CellNumCalculator.getInstance(context).getIconSize(false),
            IconCache.getInstace().getIconDpi(), poolIdCurrent, enableShapeDetection);
    }

    /**
     * Recycles a LauncherIcons that may be in use.
     * Calling this method marks this LauncherIcons for reuse.
     * Any attempt to obtain a LauncherIcons after calling this method will return a possibly reused instance.
     */
    public void recycle() {
        synchronized (sPoolSync) {
            // Instances stamped with another generation are not pooled and are simply dropped.
            if (sPoolId != mPoolId) {
                return;
            }
            // clear() is called before pushing, so the next obtain gets a factory reset through
            // the inherited clear.
            clear();
            // Push onto the head of the free list; the most recently recycled instance is handed
            // out first.
            next = sPool;
            sPool = this;
        }
    }

    @Override
    public void close() {
        // Closing the factory returns it to the pool through the same generation check.
        recycle();
    }

    /**
     * add shadow to icon
     *
     * @param bitmap icon to add shadow
     * @return icon with shadow
     */
    public static Bitmap addShadowToIcon(Bitmap bitmap, Context context) {
        // Delegates to the context-bound shadow generator and returns whatever bitmap it produces.
        return ShadowGenerator.getInstance(context).recreateIcon(bitmap);
    }

    /**
     * add badge to icon
     *
     * @param iconBitmapRaw icon bitmap without badge
     * @param badgeBitmap  badge bitmap
     * @param shortcutInfoCompat the shortcut, used to decide on the clone mark
     * @param context the context
     * @return icon bitmap with badge
     */
    public static Bitmap getIconBitmapWithBadge(Bitmap iconBitmapRaw, Bitmap badgeBitmap, ShortcutInfoCompat shortcutInfoCompat, Context context) {
        // A missing icon, badge or context returns the icon untouched. Otherwise the badge is
        // drawn into iconBitmapRaw in place, which Canvas.setBitmap requires to be mutable.
        if (iconBitmapRaw == null || badgeBitmap == null || context == null) {
            return iconBitmapRaw;
        }
        // The badge square is 0.317 of the cell icon size enlarged by 1/0.9: for a 144 px icon,
        // 144 × 0.317 = 45.648 and 45.648 / 0.9 = 50.72, so a 50 px square.
        float iconSize = CellNumCalculator.getInstance(context).getIconSize(false) * 0.317f;
        int offset = (int) (iconSize / 0.9f);
        synchronized (sCanvas) {
            int w = iconBitmapRaw.getWidth();
            int h = iconBitmapRaw.getHeight();
            Rect dest;
            // Right-to-left layouts put the badge flush in the bottom-left corner; others put it
            // in the bottom-right corner.
            if (RtlUtil.isRtl(context.getResources())) {
                dest = new Rect(0, h - offset, offset, h);
            } else {
                dest = new Rect(w - offset, h - offset, w, h);
            }
            sCanvas.setBitmap(iconBitmapRaw);
            // The whole badge bitmap is scaled into the destination square regardless of its own
            // size.
            Rect src = new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());
            sCanvas.drawBitmap(badgeBitmap, src, dest, BITMAP_PAINT);

            // For shortcuts of a clone app, a mark is drawn in the bottom-left corner at the size
            // without the 1/0.9 enlargement, 45 px in the example above. In right-to-left layouts
            // this shares the badge's corner.
            if (shortcutInfoCompat != null && CloneAppManager.getInstance()
                    .isCloneAppByPkg(shortcutInfoCompat.getPackage(), shortcutInfoCompat.getUserHandle())) {
                Bitmap mContainerBitmap = MarkBitmapUtils.getMarkContainerBitmap(context,
                        MarkBitmapUtils.getIconForMarkContainer(context, 2131231576));
                if (mContainerBitmap != null) {
                    int markSize = (int) iconSize;
                    sCanvas.drawBitmap(mContainerBitmap, new Rect(0, 0, mContainerBitmap.getWidth(), mContainerBitmap.getHeight()),
                            new Rect(0, h - markSize, markSize, h), BITMAP_PAINT);
                }
            }
            // Detaching keeps the shared canvas from referencing the caller's bitmap once the lock
            // is released.
            sCanvas.setBitmap(null);
            return iconBitmapRaw;
        }
    }

    /**
     * Prepares the drawable so its intrinsic size is usable for aspect-ratio fitting. Paint
     * drawables get the target width and height as their intrinsic size. Bitmap drawables whose
     * bitmap has no density get the display density. Other drawable types are left unchanged.
     */
    public static void prepareIconDrawable(Drawable icon, Context context, int w, int h) {
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(w);
            painter.setIntrinsicHeight(h);
        } else if (icon instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                bitmapDrawable.setTargetDensity(metrics);
            }
        }
    }

    /**
     * create icon bitmap with icon drawable
     *
     * @param icon icon drawable
     * @param context the context
     * @param scale scale applied around the center while drawing
     * @return bitmap for icon
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, float scale) {
        // Null input is logged and yields null rather than a blank bitmap.
        if (icon == null || context == null) {
            Logger.warn("LauncherIcons", "Null param when createIconBitmap");
            return null;
        }
        synchronized (sCanvas) {
            // The output is always a square whose side is the cell icon size.
            final int w = (int) (CellNumCalculator.getInstance(context).getIconSize(false));
            final int h = w;

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            prepareIconDrawable(icon, context, w, h);
            int width = w;
            int height = h;
            // Keeps the drawable's aspect ratio inside the square. A 200×100 drawable in 144 px
            // has ratio 2, so its height becomes 72 and it is centered with 36 px above and below.
            // Drawables without a positive intrinsic size fill the whole square.
            final int iconWidth = icon.getIntrinsicWidth();
            final int iconHeight = icon.getIntrinsicHeight();
            if (iconWidth > 0 && iconHeight > 0) {
                float ratio = iconWidth / (float) iconHeight;
                if (iconWidth > iconHeight) {
                    height = (int) (w / ratio);
                } else if (iconHeight > iconWidth) {
                    width = (int) (h * ratio);
                }
            }

            sCanvas.setBitmap(bitmap);
            final int rectX = (w - width) / 2;
            final int rectY = (h - height) / 2;

            // The drawable's current bounds are saved into the static rect and restored after
            // drawing, so callers see no change. That rect is shared too, which is why this
            // happens inside the canvas lock.
            final Rect bounds = sOldBounds;
            bounds.set(icon.getBounds());
            //如果是高版本的自适应图标,要去除四周的留白部分,则需要经过计算.
            if (VersionUtil.ATLEAST_O && icon instanceof AdaptiveIconDrawable) {
                // Adaptive icons start at an inset of about 1% of the size, or at the smaller
                // centering offset if that is larger, and end at the longer side. For a square 144
                // px drawable, 0.010416667 × 144 = 1.5, the inset is 1 and the bounds are (1, 1,
                // 144, 144).
                float mAdaptiveIconDrawableExtraInsetRatio = 0.010416667f;
                int iconInsetByPx = (int) (mAdaptiveIconDrawableExtraInsetRatio * w);
                int minRectOffset = rectX < rectY ? rectX : rectY;
                iconInsetByPx = iconInsetByPx > minRectOffset ? iconInsetByPx : minRectOffset;
                width = width <= height ? height : width;
                icon.setBounds(iconInsetByPx, iconInsetByPx, width, width);
            } else {
                icon.setBounds(rectX, rectY, rectX + width, rectY + height);
            }
            // Scaling pivots on the square's center, so a scale below 1 shrinks the icon toward
            // the middle. save/restore keeps the scale from leaking into later draws on the shared
            // canvas.
            sCanvas.save();
            float iconSize = w / 2.0f;
            sCanvas.scale(scale, scale, iconSize, iconSize);
            icon.draw(sCanvas);
            sCanvas.restore();
            icon.setBounds(bounds);
            sCanvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * Creates the final icon for this shortcutInfo, with shadow and badge.
     *
     * @param shortcutInfoCompat the ShortcutInfoCompat
     * @param context the context
     * @return icon bitmap
     */
    public static Bitmap createShortcutIcon(ShortcutInfoCompat shortcutInfoCompat, Context context) {
        // Shadow and badge are added by default.
        return createShortcutIcon(shortcutInfoCompat, context, true);
    }

    /**
     * 该方法不会用到缓存池
     * Creates the final icon for this shortcutInfo.
     *
     * @param shortcutInfoCompat  the ShortcutInfoCompat
     * @param context the context
     * @param shouldAddShadow whether shadow and badge are added
     * @return icon bitmap
     */
    public static Bitmap createShortcutIcon(ShortcutInfoCompat shortcutInfoCompat, Context context, boolean shouldAddShadow) {
        return createShortcutIcon(shortcutInfoCompat, context, shouldAddShadow, null);
    }

    /**
     * Creates the final icon for this shortcutInfo.
     *
     * @param shortcutInfoCompat  the ShortcutInfoCompat
     * @param context the context
     * @param shouldAddShadow whether shadow and badge are added
     * @param predictedIconProvider fallback icon
     * @return icon bitmap
     */
    public static Bitmap createShortcutIcon(ShortcutInfoCompat shortcutInfoCompat, Context context,
                                            boolean shouldAddShadow, Provider<Bitmap> predictedIconProvider) {
        // The application's icon cache supplies the default icon for null input, for the badge,
        // and when the badge's activity cannot be resolved.
        LauncherApplication app = LauncherApplication.getActiveInstance();
        IconCache iconCache = app.getIconCache();
        if (shortcutInfoCompat == null || context == null) {
            CardFolderReportUtils.reportObtainShortcutListFailed(shortcutInfoCompat);
            return iconCache.getDefaultIcon(UserHandleCompat.myUserHandle());
        }
        // The base image is the shortcut's own drawable, then the predicted icon, then the default
        // icon.
        Bitmap icon = createBitmapWithoutBadge(shortcutInfoCompat, context, iconCache, predictedIconProvider);
        // Without shadow, or for the fixed shortcuts matched by isClipDeepShortcut, the bare image
        // is returned with neither shadow nor badge.
        if (!shouldAddShadow || isClipDeepShortcut(shortcutInfoCompat)) {
            return icon;
        }
        icon = addShadowToIcon(icon, context);

        Bitmap iconBitmapRaw = null;
        // The badge is the icon of the shortcut's owning activity, resolved with a MAIN/LAUNCHER
        // intent for the shortcut's user through a temporary ShortcutInfo.
        ComponentName componentName = shortcutInfoCompat.getActivity();
        if (componentName != null) {
            ShortcutInfo info = new ShortcutInfo();
            Intent launchIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
                    .setComponent(componentName);
            info.setUser(shortcutInfoCompat.getUserHandle());
            info.intent = launchIntent;
            info.componentName = launchIntent.getComponent();
            Logger.info("LauncherIcons", "createShortcutIcon intent : " + info.intent + " user:" +  info.getUser());
            LauncherActivityInfoCompat launcherActivityInfoCompat = LauncherAppsCompat.getInstance(context).resolveActivity(info.intent, info.getUser());
            // If the activity does not resolve, the intent is handed to the package-change helper
            // and resolution is tried once more.
            if (launcherActivityInfoCompat == null) {
                PackageChangedUtil.getInstance(app).updateDatabaseIntent(info.intent);
                Logger.info("LauncherIcons", "createShortcutIcon after package change intent:" + info.intent + " user:" +  info.getUser());
                launcherActivityInfoCompat = LauncherAppsCompat.getInstance(context).resolveActivity(info.intent, info.getUser());
            }
            // fall back to resolving by package name only
            if (launcherActivityInfoCompat == null) {
                // Last attempt: the component is dropped and the intent is resolved by package
                // alone, so any launcher activity of that package can supply the badge.
                info.intent.setComponent(null);
                info.intent.setPackage(componentName.getPackageName());
                launcherActivityInfoCompat = LauncherAppsCompat.getInstance(context).resolveActivity(info.intent, info.getUser());
                Logger.info("LauncherIcons", "createShortcutIcon cn = " + componentName + ",is not exist!use package = " +
                        componentName.getPackageName() + " query!");
            }

            // getTitleAndIcon fills the temporary info, and its mIcon becomes the badge. An
            // unresolved activity, or a shortcut with no activity, falls back to the default icon.
            if (launcherActivityInfoCompat != null) {
                iconCache.getTitleAndIcon(info, launcherActivityInfoCompat, null);
                iconBitmapRaw = info.mIcon;
            } else {
                iconBitmapRaw = iconCache.getDefaultIcon(UserHandleCompat.myUserHandle());
            }
        } else {
            iconBitmapRaw = iconCache.getDefaultIcon(UserHandleCompat.myUserHandle());
        }
        // Argument order matters: the shadowed shortcut image is the base and the app icon is the
        // badge drawn onto it.
        return getIconBitmapWithBadge(icon, iconBitmapRaw, shortcutInfoCompat, context);
    }

    /**
     * Whether the shortcutInfo needs background
     *
     * @param shortcutInfoCompat shortcut
     * @return whether the shortcutInfo needs background
     */
    public static boolean isClipDeepShortcut(ShortcutInfoCompat shortcutInfoCompat) {
        // The shortcut must be non-null. The method returns true only for three hard-coded
        // combinations in which activity package, activity class and shortcut id all match. A
        // missing activity or an empty id returns false.
        final ComponentName componentName = shortcutInfoCompat.getActivity();
        final String shortcutId = shortcutInfoCompat.getId();
        if (componentName == null || TextUtils.isEmpty(shortcutId)) {
            return false;
        }
        return
                (TextUtils.equals("com.hihonor.videoeditor", componentName.getPackageName()) &&
                        TextUtils.equals("com.hihonor.videoeditor.agreement.CheckAgreementActivity", componentName.getClassName()) &&
                        TextUtils.equals("com.hihonor.videoeditor", shortcutId)) ||
                        (TextUtils.equals("com.hihonor.collectcenter", componentName.getPackageName()) &&
                                TextUtils.equals("com.hihonor.collectcenter.view.fullscreen.FullScreenWindowActivity", componentName.getClassName()) &&
                                TextUtils.equals("com.hihonor.collectcenter.FullScreenWindowActivity", shortcutId)) ||
                        (TextUtils.equals("com.hihonor.parallelspace", componentName.getPackageName()) &&
                                TextUtils.equals("com.hihonor.parallelspace.launcher.InitActivity", componentName.getClassName()) &&
                                TextUtils.equals("HnParallelSpace", shortcutId));
    }

    /**
     * Renders the shortcut's own drawable at scale 1 and, if there is none, returns the predicted
     * icon unchanged. Only when both are absent is the failure reported and the default icon
     * returned.
     */
    public static Bitmap createBitmapWithoutBadge(ShortcutInfoCompat shortcutInfoCompat, Context context,
                                                   IconCache iconCache, Provider<Bitmap> predictedIconProvider) {
        Drawable drawable = DeepShortcutManager.getInstance(context).getShortcutIconDrawable(shortcutInfoCompat,
                iconCache.getIconDpi(), context);
        if (drawable != null) {
            return createIconBitmap(drawable, context, 1.0f);
        } else {
            if (predictedIconProvider != null) {
                return predictedIconProvider.get();
            } else {
                CardFolderReportUtils.reportObtainShortcutListFailed(shortcutInfoCompat);
                return iconCache.getDefaultIcon(UserHandleCompat.myUserHandle());
            }
        }
    }

    /**
     * create icon bitmap with drawable
     *
     * @param context    the context
     * @param resId      icon drawable resourcesID
     * @param badgeSize  drawable size
     * @return icon bitmap
     */
    public static Bitmap createIconFromDrawable(Context context, int resId, int badgeSize) {
        // The resource must be a bitmap drawable. Its bitmap is scaled with filtering to a
        // badgeSize square. A null context, a missing resource, another drawable type or a null
        // bitmap each log a warning and yield null.
        if (context == null) {
            Logger.warn("LauncherIcons", "createIconFromDrawable with invalid context");
            return null;
        }
        Drawable maskDrawable = null;
        try {
            maskDrawable = context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            Logger.warn("LauncherIcons", "createIconFromDrawable Resources.NotFoundException");
        }
        if (!(maskDrawable instanceof BitmapDrawable)) {
            Logger.warn("LauncherIcons", "createIconFromDrawable for maskDrawable invalid");
            return null;
        }
        Bitmap mask = ((BitmapDrawable) maskDrawable).getBitmap();
        if (mask == null) {
            Logger.warn("LauncherIcons", "createIconFromDrawable bitmap is null");
            return null;
        }
        return Bitmap.createScaledBitmap(mask, badgeSize, badgeSize, true);
    }

    /**
     * Returns a scaled icon bitmap without shadow; the icon is wrapped to an adaptive icon
     * on P and later, or on O when the icon's target SDK is at least 26.
     */
    public Bitmap createScaledBitmapWithoutShadow(Drawable icon, int iconAppTargetSdk) {
        // Wrapping applies on P and later unconditionally, and on O only for apps targeting API 26
        // or higher.
        boolean needsWrap = Utilities.ATLEAST_P || (Utilities.ATLEAST_OREO && iconAppTargetSdk >= 26);
        return createScaledBitmapWithoutShadow(icon, needsWrap);
    }

    /**
     * Returns a scaled icon bitmap without shadow.
     */
    @SuppressLint("AvoidMax/Min")
    public Bitmap createScaledBitmapWithoutShadow(Drawable icon, boolean needsWrap) {
        RectF iconBounds = new RectF();
        float[] outScale = new float[1];
        // normalizeAndWrapToAdaptiveIcon fills iconBounds and outScale. The drawing scale is the
        // smaller of that scale and the shadow generator's bound-based scale, so the icon is drawn
        // at the smaller of the two scales.
        Drawable adaptiveAlone = normalizeAndWrapToAdaptiveIcon(icon, needsWrap, iconBounds, outScale);
        return createIconBitmap(adaptiveAlone, Math.min(outScale[0], com.android.launcher3.icons.ShadowGenerator.getScaleForBounds(iconBounds)));
    }

    /**
     * Combining 2 icon into 1 icon without background.
     *
     * @param combinationShortcutInfo the combination shortcut
     * @param direction 0 - left and right  1 - top and  below
     * @param size bitmap size
     * @param canvas canvas
     * @return combination icon
     */
    public static Bitmap combine(CombinationShortcutInfo combinationShortcutInfo, int direction, int size,
                                 Canvas canvas) {
        // Returns null without touching the canvas if either sub-shortcut or the icon cache is
        // missing.
        ShortcutInfo primaryShortcut = combinationShortcutInfo.getmPriShortcut();
        ShortcutInfo secondShortcut = combinationShortcutInfo.getmSecShortcut();
        IconCache iconCache = LauncherApplication.getActiveInstance().getIconCache();
        if (primaryShortcut == null || secondShortcut == null ||
                LauncherApplication.getActiveInstance() == null || iconCache == null) {
            return null;
        }
        // The result is a transparent size×size square. It is attached to the caller's canvas for
        // drawing and detached before returning.
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(icon);
        // Both icons go through getIcon's fallback chain.
        Bitmap firstBitmap = getIcon(primaryShortcut, iconCache);
        Bitmap secondBitmap = getIcon(secondShortcut, iconCache);
        Bitmap firstMarkBitmap = null;
        Bitmap secondMarkBitmap = null;
        // the mark method of BadgeUtils is looked up reflectively
        try {
            // The mark lookup is a reflective call to a static method taking a ShortcutInfo. Any
            // lookup, access, invocation or cast failure is logged and leaves any mark not yet
            // fetched null; drawCombination skips null bitmaps, so the icons still draw.
            Method cloneMethod = BadgeUtils.class.getDeclaredMethod("getCloneOrTrustAppOrSatelliteMark", ShortcutInfo.class);
            cloneMethod.setAccessible(true);
            firstMarkBitmap = (Bitmap) cloneMethod.invoke(null, primaryShortcut);
            secondMarkBitmap = (Bitmap) cloneMethod.invoke(null, secondShortcut);
        } catch (NoSuchMethodException e) {
            Logger.info("LauncherIcons", "combination shortcut mark is null");
        } catch (IllegalAccessException e) {
            Logger.info("LauncherIcons", "can not access method getCloneOrTrustAppOrSatelliteMark");
        } catch (InvocationTargetException e) {
            Logger.info("LauncherIcons", "invocation target exception");
        } catch (ClassCastException e) {
            Logger.info("LauncherIcons", "getCloneOrTrustAppOrSatelliteMark occur class cast exception");
        }
        // Icons are drawn before marks so each mark lands on top of its icon.
        drawCombination(canvas, firstBitmap, getPrimaryIconRect(direction, size));
        drawCombination(canvas, secondBitmap, getSecondIconRect(direction, size));
        drawCombination(canvas, firstMarkBitmap, getPrimaryMarkRect(direction, size));
        drawCombination(canvas, secondMarkBitmap, getSecondMarkRect(direction, size));
        canvas.setBitmap(null);

        return icon;
    }

    /**
     * get first rect of icon by proportion
     */
    public static Rect getPrimaryIconRect(int direction, float size) {
        // 0:horizontal    1:vertical
        float pLeft = (direction == 0) ? FIRST_RECT_LEFT_PROPORTION : FIRST_RECT_TOP_PROPORTION;
        // Direction 0 places the icons side by side; for a 192 px canvas this rect is (12, 55, 93,
        // 136). Any other direction swaps the x and y proportions and stacks the icons vertically,
        // giving (55, 12, 136, 93).
        float pTop = (direction == 0) ? FIRST_RECT_TOP_PROPORTION : FIRST_RECT_LEFT_PROPORTION;
        float pRight = (direction == 0) ? FIRST_RECT_RIGHT_PROPORTION : FIRST_RECT_BOTTOM_PROPORTION;
        float pBottom = (direction == 0) ? FIRST_RECT_BOTTOM_PROPORTION : FIRST_RECT_RIGHT_PROPORTION;

        Rect rect = new Rect(
                (int) (pLeft * size),
                (int) (pTop * size),
                (int) (pRight * size),
                (int) (pBottom * size));
        return rect;
    }

    /**
     * get second rect of icon by proportion
     */
    public static Rect getSecondIconRect(int direction, float size) {
        // Side by side this is the right slot, from 0.514 to 0.934 across: (98, 55, 179, 136) for
        // 192 px. Otherwise it is the lower slot, (55, 98, 136, 179).
        float pLeft = (direction == 0) ? SECOND_RECT_LEFT_PROPORTION : FIRST_RECT_TOP_PROPORTION;
        float pTop = (direction == 0) ? SECOND_RECT_TOP_PROPORTION : SECOND_RECT_LEFT_PROPORTION;
        float pRight = (direction == 0) ? SECOND_RECT_RIGHT_PROPORTION : SECOND_RECT_BOTTOM_PROPORTION;
        float pBottom = (direction == 0) ? SECOND_RECT_BOTTOM_PROPORTION : SECOND_RECT_RIGHT_PROPORTION;
        Rect rect = new Rect(
                (int) (pLeft * size),
                (int) (pTop * size),
                (int) (pRight * size),
                (int) (pBottom * size));
        return rect;
    }

    /**
     * get first mark rect of icon by proportion
     */
    public static Rect getPrimaryMarkRect(int direction, float size) {
        // A 35 px square at the bottom-right corner of the first icon for a 192 px canvas: (58,
        // 101, 93, 136) side by side, (101, 58, 136, 93) stacked.
        float pLeft = (direction == 0) ? FIRST_MARK_LEFT_PROPORTION : SECOND_MARK_TOP_PROPORTION;
        float pTop = (direction == 0) ? FIRST_MARK_TOP_PROPORTION : FIRST_MARK_LEFT_PROPORTION;
        float pRight = (direction == 0) ? FIRST_MARK_RIGHT_PROPORTION : SECOND_MARK_BOTTOM_PROPORTION;
        float pBottom = (direction == 0) ? FIRST_MARK_BOTTOM_PROPORTION : FIRST_MARK_RIGHT_PROPORTION;

        Rect rect = new Rect(
                (int) (pLeft * size),
                (int) (pTop * size),
                (int) (pRight * size),
                (int) (pBottom * size));
        return rect;
    }

    /**
     * get second mark rect of icon by proportion
     */
    public static Rect getSecondMarkRect(int direction, float size) {
        // The matching corner of the second icon for 192 px: (144, 101, 179, 136) side by side,
        // (101, 144, 136, 179) stacked.
        float pLeft = (direction == 0) ? SECOND_MARK_LEFT_PROPORTION : SECOND_MARK_TOP_PROPORTION;
        float pTop = (direction == 0) ? SECOND_MARK_TOP_PROPORTION : SECOND_MARK_LEFT_PROPORTION;
        float pRight = (direction == 0) ? SECOND_MARK_RIGHT_PROPORTION : SECOND_MARK_BOTTOM_PROPORTION;
        float pBottom = (direction == 0) ? SECOND_MARK_BOTTOM_PROPORTION : SECOND_MARK_RIGHT_PROPORTION;

        Rect rect = new Rect(
                (int) (pLeft * size),
                (int) (pTop * size),
                (int) (pRight * size),
                (int) (pBottom * size));
        return rect;
    }

    /**
     * get icon
     */
    public static Bitmap getIcon(ShortcutInfo shortcut, IconCache iconCache) {
        // Tries sources in order until one is non-null. First the package manager, for components
        // registered as dynamic icons under the key class#package. Then the icon cache for the
        // intent and user. Then the shortcut's own bitmap. Finally the default icon for the
        // current user.
        Bitmap icon = null;
        Intent intent = shortcut.intent;
        ComponentName component = intent != null ? intent.getComponent() : null;
        // dynamic icons are taken from the package manager
        if (component != null
                && DynamicIconManager.isDynamicIcon(component.getClassName() + "#" + component.getPackageName())) {
            icon = iconCache.getAppIconFromPms(intent);
        }
        if (icon == null) {
            icon = iconCache.getIcon(shortcut.getIntent(), shortcut.getUser());
        }
        if (icon == null) {
            icon = shortcut.getIcon();
        }
        if (icon == null) {
            UserHandleCompat mine = UserHandleCompat.myUserHandle();
            icon = iconCache.getDefaultIcon(mine);
        }
        return icon;
    }

    /**
     * draw the foreground layer and the divider line
     */
    public static void drawForegroundLayer(Context context, Canvas canvas, int direction, Drawable drawable) {
        // Builds a tinted copy of the background. The drawable is drawn offscreen, then a full
        // rectangle is filled in SRC_IN mode, which keeps only the drawable's alpha and recolors
        // its pixels to the button color. The drawable's bounds must already be set by the caller.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getColor(R.color.magic_button_default));
        Bitmap output = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas outputCanvas = new Canvas(output);
        drawable.draw(outputCanvas);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        outputCanvas.drawRect(0, 0, (float) drawable.getIntrinsicWidth(),
                (float) drawable.getIntrinsicHeight(), paint);
        outputCanvas.setBitmap(null);
        // reset drops the SRC_IN mode and color before the paint is reused for the divider line.
        paint.reset();
        // The stroke is 0.5 dp rounded to whole pixels; at density 3 that is 1.5, rounded to 2.
        float strokeWidth = Math.round(LayoutUtil.dpToPx(context, 0.5f)); // 0.5dp形成stroke
        // Direction 0 tints only the right part, starting half a stroke past the center, and draws
        // a vertical line half a stroke left of center from 0.052 to 0.948 of the height (10 to
        // 182 px for 192). Any other direction does the same for the lower part with a horizontal
        // line.
        if (direction == 0) {
            /* 中缝的宽度=dp:0.5   圆角矩形和线各绘制一次，当中缝设置为0.5dp时，线和矩形可以完全覆盖中缝的位置
            1，矩形：Math.round( strokeWidth / 2 )  */
            Rect rectClip = new Rect((int) (drawable.getIntrinsicWidth() / 2.0f + strokeWidth / 2.0f), 0,
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Using the same rect as source and destination copies the region unscaled, which
            // assumes the target canvas has the drawable's size.
            canvas.drawBitmap(output, rectClip, rectClip, null);
            // 2，线
            paint.setStrokeWidth(Math.round(strokeWidth));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getColor(2131101556));
            canvas.drawLine(drawable.getIntrinsicWidth() / 2.0f - strokeWidth / 2.0f,
                    drawable.getIntrinsicHeight() * LEFT_RIGHT_STACK_LINE_FACTOR,
                    drawable.getIntrinsicWidth() / 2.0f - strokeWidth / 2.0f,
                    drawable.getIntrinsicHeight() * LEFT_RIGHT_STACK_LINE_FACTOR_STACK, paint);
        } else {
            // 圆角矩形和线各绘制一次，当中缝设置为0.5dp时，线和矩形可以完全覆盖中缝的位置
            // 1,矩形
            Rect rectClip = new Rect(0, (int) (drawable.getIntrinsicHeight() / 2.0f + strokeWidth / 2.0f),
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            canvas.drawBitmap(output, rectClip, rectClip, null);

            paint.setStrokeWidth(Math.round(strokeWidth));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getColor(2131101556));
            //        2 线
            canvas.drawLine(drawable.getIntrinsicWidth() * LEFT_RIGHT_STACK_LINE_FACTOR,
                    drawable.getIntrinsicHeight() / 2.0f - strokeWidth / 2.0f,
                    drawable.getIntrinsicWidth() * LEFT_RIGHT_STACK_LINE_FACTOR_STACK,
                    drawable.getIntrinsicHeight() / 2.0f - strokeWidth / 2.0f, paint);
        }
    }

    /**
     * A null bitmap or rect draws nothing, which lets missing marks pass through. Otherwise the
     * whole bitmap is scaled into rect.
     */
    public static void drawCombination(final Canvas canvas, final Bitmap bitmap, final Rect rect) {
        if (bitmap == null || rect == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rect, BITMAP_PAINT);
    }

    /**
     * Combining 2 icon into 1 icon with background
     *
     * @param combinationShortcutInfo the combination shortcut
     * @param launcher the launcher
     * @return combination icon with background
     */
    public static Bitmap getCombinationBitmapWithBg(CombinationShortcutInfo combinationShortcutInfo,
            Launcher launcher) {
        // Only combinations on a valid grid cell get an icon; others return null.
        if (!combinationShortcutInfo.getGridCell().getCellIndex().isCellValid()) {
            return null;
        }

        // temp folderInfo to create a folderIcon so that we can use
        // FolderViewHelper.getPreviewBgDrawable()
        FolderInfo folderInfo = new FolderInfo();
        // A throwaway 1×1 folder on the shortcut's screen, titled like the shortcut, gives
        // getPreviewBgDrawable the folder icon it reads from.
        FolderIcon tempFolderIcon = new FolderIcon(launcher.getApplicationContext());
        folderInfo.setScreenId(combinationShortcutInfo.getScreenId());
        folderInfo.setSpanX(1);
        folderInfo.setSpanY(1);
        folderInfo.setTitle(combinationShortcutInfo.getTitle());
        if (TextUtils.isEmpty(folderInfo.getTitle())) {
            // combined shortcut always has title, just in case
            folderInfo.setTitle("-");
        }
        tempFolderIcon.initFolder(launcher, folderInfo);
        // The night-mode bits of the application's uiMode select the background variant. Only
        // bitmap drawables are accepted, and their intrinsic size sets the output size.
        Drawable dr = FolderViewHelper.getPreviewBgDrawable(LauncherApplication.getActiveInstance().getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK, launcher, tempFolderIcon);
        if (!(dr instanceof BitmapDrawable)) {
            Logger.warn("LauncherIcons", "dr is not instanceof BitmapDrawable");
            return null;
        }
        Canvas canvas = sCanvas;
        Bitmap icon = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        synchronized (canvas) {
            Bitmap contentBitmap = combinationShortcutInfo.getContentBitmap();
            // The cached content bitmap is reused only when its width equals the background width.
            // Otherwise it is recombined at that width on the shared canvas, inside the same lock,
            // and cached back on the shortcut. If combining fails, the method returns null.
            if (contentBitmap == null || contentBitmap.getWidth() != dr.getIntrinsicWidth()) {
                Logger.info("LauncherIcons",
                        "content bitmap get from combination shortcut is null = " + (contentBitmap == null));
                contentBitmap = LauncherIcons.combine(combinationShortcutInfo, combinationShortcutInfo.getmDirection(),
                        dr.getIntrinsicWidth(), canvas);
                if (contentBitmap == null) {
                    return null;
                }
                combinationShortcutInfo.setContentBitmap(contentBitmap);
            }
            // combine detaches the canvas, so the output is attached only afterwards. Layers are
            // then drawn in order: background, tinted half with divider, and the combined icons at
            // the origin on top.
            canvas.setBitmap(icon);
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            dr.draw(canvas);
            LauncherIcons.drawForegroundLayer(launcher, canvas, combinationShortcutInfo.getmDirection(), dr);
            canvas.drawBitmap(contentBitmap, 0.0f, 0.0f, BITMAP_PAINT);
            canvas.setBitmap(null);
        }
        return icon;
    }
}

/*
 * Builds the small strip of badges drawn over a launcher shortcut icon. Each ShortcutInfo keeps an
 * ordered list of mark flag strings in mBitmaps. addOrRemoveMarkIconInContainer adds or removes
 * one flag under MARK_LOCK to match the item's state, and any real change calls
 * compoundMarkContainerBitmap. That method maps each flag to a badge bitmap, lays the badges out
 * on a background through getMarkContainerBitmap and stores the result in mMarkContainerBitmap.
 * getIconForMarkContainer scales a drawable to a fraction of the cell icon size so it can serve as
 * a badge, and when the productivity dock is enabled the same flag change is repeated on the
 * matching recent item.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.productivity.data.ProductivityDockRecentData;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Optional;

/**
 * MarkBitmapUtils
 */
public class MarkBitmapUtils {
    /**
     * Shared anti-aliased, bitmap-filtering paint used when each badge is drawn onto the container
     * canvas.
     */
    public static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Held by addOrRemoveMarkIconInContainer while it edits an item's mark list and recomposes its
     * container bitmap, so that concurrent flag changes on the same item do not interleave.
     */
    public static final Object MARK_LOCK = new Object();

    /**
     * The flag strings below are the entries stored in ShortcutInfo.mBitmaps.
     * compoundMarkContainerBitmap turns each one into a badge, and its position in the list sets
     * its left-to-right slot.
     */
    private static final String FLAG_CLONE_APP_MARK = "add_clone_mark_flag";

    private static final String FLAG_TRUSTSPACE_MARK = "add_trustspace_mark_flag";

    private static final String FLAG_MALICIOUS_APP_MARK = "add_malicious_mark_flag";

    private static final String FLAG_LOWFREQUENCY_MARK = "add_low_frequency_mark_flag";

    private static final String FLAG_SATELLITE_MODE = "add_satellite_mode_flag";

    /**
     * icon for mark container
     *
     * @param context context object
     * @param resId bitmap resource id
     * @return Bitmap object
     */
    public static Bitmap getIconForMarkContainer(Context context, int resId) {
        // -1F is the sentinel that makes the full overload read the scale from resources instead
        // of using a caller value.
        return getIconForMarkContainer(context, resId, -1F);
    }

    /**
     * icon for mark container
     *
     * @param context context object
     * @param drawable drawable object
     * @return Bitmap object
     */
    public static Bitmap getIconForMarkContainer(Context context, Drawable drawable) {
        return getIconForMarkContainer(context, drawable,  -1F);
    }

    /**
     * icon for mark container
     *
     * @param context context object
     * @param resId bitmap resource id
     * @param scale icon scale
     * @return Bitmap object
     */
    public static Bitmap getIconForMarkContainer(Context context, int resId, float scale) {
        if (context == null) {
            Logger.info("MarkBitmapUtils", "getIconForMarkContainer(), context is null ,return null icon.");
            return null;
        }
        // The context is checked here because ContextCompat.getDrawable needs it to resolve resId;
        // the drawable overload repeats the check.
        return getIconForMarkContainer(context, ContextCompat.getDrawable(context, resId), scale);
    }

    /**
     * icon for mark container
     *
     * @param context context object
     * @param drawable drawable object
     * @param scale icon scale
     * @return Bitmap object
     */
    public static Bitmap getIconForMarkContainer(Context context, Drawable drawable, float scale) {
        Bitmap iconBitmap = null;
        float addMarkIconScale = 0.2f;

        if (context == null) {
            Logger.info("MarkBitmapUtils", "getIconForMarkContainer(), context is null ,return null icon.");
            return null;
        }

        // Cell icon size in pixels. The badge side is this value times the chosen scale.
        int iconSize = (int) CellNumCalculator.getInstance(context).getIconSize(false);

        iconBitmap = GraphicUtil.drawableToBitmap(drawable);
        if (scale == -1F) {
            try {
                // Small mode reads a separate scale string. Both branches pass 0.2 as the fallback
                // for string2Float.
                if (LayoutUtil.isSmallMode()) {
                    addMarkIconScale = DataProcessUtil.string2Float(context.getResources()
                        .getString(R.string.smallmode_iconmask_scale), 0.2F);
                } else {
                    addMarkIconScale = DataProcessUtil.string2Float(context.getResources()
                        .getString(R.string.iconmask_scale), 0.2F);
                }
            } catch (Exception e) {
                // Any failure while reading or parsing the resource falls back to the same 0.2
                // scale.
                addMarkIconScale = 0.2F;
                Logger.warn("MarkBitmapUtilsgetIconForMarkContainer class cast exception");
            }
        } else {
            addMarkIconScale = scale;
        }
        // Truncated to int. For example, iconSize 144 and scale 0.2 give 28.8, which becomes a
        // 28×28 badge.
        int iconForMarkContainerSize = (int) (iconSize * addMarkIconScale);
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap,
            iconForMarkContainerSize, iconForMarkContainerSize, true);

        return iconBitmap;
    }

    /**
     * get MarkContainerBitmap
     *
     * @param context context object
     * @param bitmaps bitmap array
     * @return Bitmap object
     */
    public static Bitmap getMarkContainerBitmap(Context context, Bitmap... bitmaps) {
        // Default background, tinted with the shade colour by getBackgroundDrawable.
        return getMarkContainerBitmap(context, R.drawable.add_mark_icon_background, true, bitmaps);
    }

    /**
     * get CustomMarkContainerBitmap
     *
     * @param context context object
     * @param bitmaps bitmap array
     * @return Bitmap object
     */
    public static Bitmap getCustomMarkContainerBitmap(Context context, Bitmap... bitmaps) {
        // Alternate background, chosen by compoundMarkContainerBitmap for satellite-mode items,
        // with the same tint.
        return getMarkContainerBitmap(context,
                R.drawable.custom_add_mark_icon_background, true, bitmaps);
    }

    /**
     * get MarkContainer bitmap
     *
     * @param context context object
     * @param bitmaps bitmap array
     * @return Bitmap object
     */
    public static Bitmap getMarkContainerForMaliciousApp(Context context, Bitmap... bitmaps) {
        // Malicious-app background with no colour filter, so the drawable keeps its own colours.
        return getMarkContainerBitmap(context,
                R.drawable.add_mark_icon_background_for_malicious, false, bitmaps);
    }

    /**
     * get background Drawable
     *
     * @param context a context of the application package implementing
     * @param resId image resource id
     * @param needColorFilter flag of sets a simple color filter that modifies the color
     *        of the drawable to the specified color and/or mode.
     * @return Drawable
     */
    public static Drawable getBackgroundDrawable(Context context, int resId, boolean needColorFilter) {
        Drawable backgroundDrawable;
        Resources res = context.getResources();
        Context launcherContext = Launcher.getLauncher();

        // The tint is applied only when the launcher instance exists, because its theme is needed
        // to resolve the shade colour. Otherwise the drawable is returned untinted.
        if (needColorFilter && (launcherContext != null)) {
            int shadeColor = res.getColor(R.color.shade_with_alpha_5, launcherContext.getTheme());
            backgroundDrawable = res.getDrawable(resId);
            // SRC_IN keeps the drawable's alpha shape and replaces its colour with shadeColor.
            backgroundDrawable.setColorFilter(shadeColor, PorterDuff.Mode.SRC_IN);
        } else {
            backgroundDrawable = res.getDrawable(resId);
        }

        return backgroundDrawable;
    }

    /**
     * create MarkContainer bitmap
     *
     * @param context context object
     * @param resId image resource id
     * @param needColorFilter flag of shade background
     * @param bitmaps bitmap array
     * @return Bitmap object
     */
    public static Bitmap getMarkContainerBitmap(Context context, int resId,
                                                 boolean needColorFilter, Bitmap... bitmaps) {
        // With no badges there is no container. After an item's last flag is removed,
        // compoundMarkContainerBitmap therefore stores null.
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }

        Resources res = context.getResources();
        Drawable backgroundDrawable = getBackgroundDrawable(context, resId, needColorFilter);
        if (backgroundDrawable == null) {
            return null;
        }
        // The background's intrinsic size fits one badge. Its width is widened below for more
        // badges, and its height sets the aspect ratio for the final scale.
        int containerWidth = backgroundDrawable.getIntrinsicWidth();
        int containerHeight = backgroundDrawable.getIntrinsicHeight();

        int bitmapCount = bitmaps.length;
        int intervalWidth = res.getDimensionPixelSize(R.dimen.add_mark_bitmaps_interval);


        // The first badge sets the badge width and the margin. If it is null, no container is
        // built at all, even when later entries exist.
        Bitmap bmpSh = bitmaps[0];
        if (bmpSh == null) {
            return null;
        }
        int bmpWidth = bmpSh.getWidth();

        int translateX = (containerWidth - bmpWidth) / 2;

        if (bitmapCount > 1) {
            // For example, a 40-pixel-wide background and a 28-pixel badge give a margin of 6.
            // Three badges with an interval of 4 then give a width of 12 + 84 + 8 = 104.
            containerWidth = translateX * 2 + bmpWidth * bitmapCount
                + (bitmapCount - 1) * intervalWidth;
        }

        Bitmap target =
                Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas();
        cvs.setBitmap(target);
        backgroundDrawable.setBounds(0, 0, containerWidth, containerHeight);
        backgroundDrawable.draw(cvs);

        for (int i = 0; i < bitmapCount; i++) {
            Bitmap bmp = bitmaps[i];
            // Null or recycled entries are skipped, but slots use the index i, so a skipped badge
            // leaves an empty gap rather than shifting later ones.
            if ((bmp == null) || bmp.isRecycled()) {
                continue;
            }
            // Continuing the example: i = 2 gives x = 6 + 2 × (28 + 4) = 70.
            int curTranX = translateX + i * (bmp.getWidth() + intervalWidth);
            cvs.save();
            // Uses the horizontal margin as the y offset too, so top and left insets match.
            cvs.translate(curTranX, translateX);
            cvs.drawBitmap(bmp, 0, 0, mPaint);
            cvs.restore();
        }

        float overlaidMarkScale;
        try {
            // The value is read as a string from a dimen resource and parsed. 0.317 is both the
            // parse fallback and the exception fallback.
            overlaidMarkScale =  DataProcessUtil.string2Float(res.getString(R.dimen.unreadnum_infosign_scale),
                    0.317F);
        } catch (Exception e) {
            overlaidMarkScale = 0.317F;
            Logger.warn("MarkBitmapUtilsgetMarkContainerBitmap class cast exception");
        }
        // The final height is the cell icon size times the scale. The width keeps the aspect
        // ratio, with the multiplication done before the integer division: width 104, height 40
        // and target height 45 give 104 × 45 / 40 = 117.
        int addMarkContainerHeight = (int) ((int) CellNumCalculator
            .getInstance(context)
            .getIconSize(false) * overlaidMarkScale);
        target = Bitmap.createScaledBitmap(target,
            containerWidth * addMarkContainerHeight / containerHeight,
            addMarkContainerHeight,
            true);

        return target;
    }

    /**
     * True only when the item has type 7 and the flag is the trust-space one for a trust-space
     * app. The caller then skips that mark entirely.
     */
    public static boolean isAddTruSpaceMarkForDeepShortcut(ShortcutInfo info, String flag) {
        // item type 7 is a deep shortcut
        return info.getItemType() == 7 &&
                FLAG_TRUSTSPACE_MARK.equals(flag) && info.isTrustSpaceApp;
    }

    /**
     * Add or Remove mark icon in ShortcutAndWidgetContainer
     *
     * @param flag mark icon type
     */
    public static void addOrRemoveMarkIconInContainer(ShortcutInfo item, String flag) {
        synchronized (MARK_LOCK) {
            // Items without an intent are left unchanged, and their recent copy is not updated
            // either.
            if ((item == null) || (item.intent == null)) {
                return;
            }
            if (isAddTruSpaceMarkForDeepShortcut(item, flag)) {
                Logger.info("MarkBitmapUtils title = " + item.intent + ", is deepshortcut,not add truspace mark!");
                return;
            }
            // Each case adds its flag when the item's state is set and the flag is absent, and
            // recomposes only when the list actually changed. The clone case has no removal
            // branch, so a clone mark stays once added.
            switch (flag) {
                case FLAG_CLONE_APP_MARK:
                    if ((item).isCloneApp) {
                        if (!item.mBitmaps.contains(FLAG_CLONE_APP_MARK)) {
                            item.mBitmaps.add(FLAG_CLONE_APP_MARK);
                            compoundMarkContainerBitmap(item);
                        }
                    }
                    break;
                case FLAG_TRUSTSPACE_MARK:
                    // The trust-space mark needs both the item flag and the global badge setting.
                    // Turning either off removes the mark.
                    if ((item).isTrustSpaceApp
                            && TrustSpaceAppManager.getInstance().isTrustSpaceBadgeOn()) {
                        if (!item.mBitmaps.contains(FLAG_TRUSTSPACE_MARK)) {
                            item.mBitmaps.add(FLAG_TRUSTSPACE_MARK);
                            compoundMarkContainerBitmap(item);
                        }
                    } else if (item.mBitmaps.remove(FLAG_TRUSTSPACE_MARK)) {
                        compoundMarkContainerBitmap(item);
                    }
                    break;
                case FLAG_MALICIOUS_APP_MARK:
                    if ((item).mIsMaliciousApp) {
                        if (!item.mBitmaps.contains(FLAG_MALICIOUS_APP_MARK)) {
                            item.mBitmaps.add(FLAG_MALICIOUS_APP_MARK);
                            compoundMarkContainerBitmap(item);
                        }
                    } else if (item.mBitmaps.remove(FLAG_MALICIOUS_APP_MARK)) {
                        compoundMarkContainerBitmap(item);
                    }
                    break;
                case FLAG_LOWFREQUENCY_MARK:
                    addOrRemoveLowFrequency(item);
                    break;
                case FLAG_SATELLITE_MODE:
                    addOrRemoveSatelliteMode(item);
                    break;
                default:
                    break;
            }
        }
        // Runs after the lock is released, so the recent copy's own call takes the lock
        // separately.
        addRecentInfoToMark(item, flag);
    }

    /**
     * Add RecentInfo to Mark
     *
     * @param item shortcut info
     */
    public static void addRecentInfoToMark(ShortcutInfo item, String flag) {
        // Nothing is mirrored when the productivity dock is off or the item's id is -2L.
        if (!Settings.isProductivityDockEnable() || item.getId() == -2L) {
            return;
        }
        Optional<ShortcutInfo> recentTrulyInfoOptional = ProductivityDockRecentData.getRecentInfoByTruly(item);
        if (!recentTrulyInfoOptional.isPresent()) {
            return;
        }
        ShortcutInfo recentInfo = recentTrulyInfoOptional.get();
        // Copies the state fields the switch reads, so the recursive call makes the same add or
        // remove decision for the recent copy.
        recentInfo.isCloneApp = item.isCloneApp;
        recentInfo.isTrustSpaceApp = item.isTrustSpaceApp;
        recentInfo.mIsSatelliteMode = item.mIsSatelliteMode;
        recentInfo.mIsMaliciousApp = item.mIsMaliciousApp;
        addOrRemoveMarkIconInContainer(recentInfo, flag);
    }

    /**
     * the app for low frequency
     *
     * @param item shortcut Info
     */
    public static void addOrRemoveLowFrequency(ShortcutInfo item) {
        // isFrequencyApp decides whether the low-frequency badge is shown. Recomposition happens
        // only on an actual add or remove.
        if ((item).isFrequencyApp()) {
            if (!item.mBitmaps.contains(FLAG_LOWFREQUENCY_MARK)) {
                item.mBitmaps.add(FLAG_LOWFREQUENCY_MARK);
                compoundMarkContainerBitmap(item);
            }
        } else if (item.mBitmaps.remove(FLAG_LOWFREQUENCY_MARK)) {
            compoundMarkContainerBitmap(item);
        }
    }

    /**
     * the app for satellite mode
     *
     * @param item shortcut Info
     */
    public static void addOrRemoveSatelliteMode(ShortcutInfo item) {
        // Same add-or-remove pattern, driven by mIsSatelliteMode.
        if ((item).mIsSatelliteMode) {
            if (!item.mBitmaps.contains(FLAG_SATELLITE_MODE)) {
                item.mBitmaps.add(FLAG_SATELLITE_MODE);
                compoundMarkContainerBitmap(item);
            }
        } else if (item.mBitmaps.remove(FLAG_SATELLITE_MODE)) {
            compoundMarkContainerBitmap(item);
        }
    }

    /**
     * Settles the trust-space flag against the malicious flag before composition. It acts only
     * when the item is a trust-space app and the badge setting is on, mutates the list in place
     * and returns the same item.
     */
    public static ShortcutInfo checkTrustApp(ShortcutInfo item) {
        if ((item).isTrustSpaceApp && TrustSpaceAppManager.getInstance().isTrustSpaceBadgeOn()) {
            if ((item).mIsMaliciousApp) {
                /**
                 * For a Trust app, When there is a malicious app mark, the trust space mark
                 * is not added.
                 */
                item.mBitmaps.remove(FLAG_TRUSTSPACE_MARK);
            } else if (!item.mBitmaps.contains(FLAG_TRUSTSPACE_MARK)) {
                item.mBitmaps.add(FLAG_TRUSTSPACE_MARK);
            }
        }
        return item;
    }

    /**
     * compound MarkContainerBitmap
     *
     * @param item shortcut Info
     */
    public static void compoundMarkContainerBitmap(ShortcutInfo item) {
        // The trust-space flag is reconciled first so that the badge array below reflects the
        // final list.
        ShortcutInfo shortcutInfo = checkTrustApp(item);
        ArrayList<String> bitmaps = shortcutInfo.mBitmaps;
        int size = bitmaps.size();

        // Array slots match list positions. A flag with no case leaves a null slot, which
        // getMarkContainerBitmap skips, or which makes it return null when it is slot 0.
        Bitmap[] bmpArr = new Bitmap[size];
        for (int i = 0; i < size; i++) {
            String mark = bitmaps.get(i);
            switch (mark) {
                case FLAG_CLONE_APP_MARK:
                    bmpArr[i] = CloneAppManager.getCloneMarkBitmap();
                    break;
                case FLAG_TRUSTSPACE_MARK:
                    bmpArr[i] = TrustSpaceAppManager.getTrustSpaceBadge();
                    break;
                case FLAG_LOWFREQUENCY_MARK:
                    bmpArr[i] = LowFrequencyAppManager.getLowFrequencyMarkBitmap();
                    break;
                case FLAG_MALICIOUS_APP_MARK:
                    // Tells the helper whether the malicious badge shares the strip with other
                    // marks.
                    bmpArr[i] = MaliciousAppHelper.getMaliciousBadgeBitmap(bitmaps.size() > 1);
                    break;
                case FLAG_SATELLITE_MODE:
                    bmpArr[i] = SatelliteModeManager.getInstance().getSatelliteModeBitmap();
                    break;
                default:
                    break;
            }
        }

        // Background priority is satellite mode, then malicious app, then the default tinted
        // background.
        if (shortcutInfo.mIsSatelliteMode) {
            /*SatelliteMode: the marks are drawn on a different background image.*/
            shortcutInfo.mMarkContainerBitmap = getCustomMarkContainerBitmap(
                    LauncherApplication.getActiveInstance(), bmpArr);
        } else if (shortcutInfo.mIsMaliciousApp) {
            /**
             * MaliciousApp: uses a malicious app background image.
             */
            shortcutInfo.mMarkContainerBitmap = getMarkContainerForMaliciousApp(
                    LauncherApplication.getActiveInstance(), bmpArr);
        } else {
            shortcutInfo.mMarkContainerBitmap = getMarkContainerBitmap(
                    LauncherApplication.getActiveInstance(), bmpArr);
        }
    }

    /**
     * get MarkContainerBitmap
     *
     * @param icon view object
     * @return Bitmap object
     */
    public static Bitmap getMarkContainerBitmapFromView(HwTextView icon) {
        // Returns the stored container only for views tagged with a ShortcutInfo. It is null if
        // that item never got a mark composed or lost its last mark.
        if (icon == null || icon.getTag() == null || !(icon.getTag() instanceof ShortcutInfo)) {
            return null;
        }
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        return info.mMarkContainerBitmap;
    }
}

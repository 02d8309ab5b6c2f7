/*
 * Draws small badge bitmaps onto launcher icon canvases and builds icon bitmaps with a bottom
 * badge painted in. The bottom-badge entry points work out the icon scale and cell size from the
 * container view, wrap the bitmap in a BadgeIconInfo, and pass it to
 * drawMarkOnBottomWithScaleInner. That method places the badge near the lower corner of a content
 * square 90% of the cell wide and draws it between a canvas save and restore. Top badges follow a
 * parallel path through calculateIconTranslate. getIconWithBottomMark copies a shortcut icon and
 * paints the container chosen by getCloneOrTrustAppOrSatelliteMark onto the copy;
 * updateMarkBitmapForAppsView redraws the matching view after a badge flag changes.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.layout.model.RectSize;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.powersavemode.PowerSaveBubbleTextView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.lang.ref.SoftReference;
import java.util.Locale;
import java.util.Optional;

/**
 * Stateless static helpers; each drawing call takes the canvas and container from the caller, and
 * the nested BadgeIconInfo carries the per-draw badge parameters.
 */
public class BadgeUtils {
    /**
     * 在图标的底部上, 比例为1.0
     *
     * @param canvas canvas
     * @param containerWidth containerWidth
     * @param markIconInfo markIconInfo
     * @param scale scale
     * @param cellSize cellSize
     */
    public static void drawMarkOnBottom(Canvas canvas, int containerWidth, BadgeIconInfo markIconInfo, float scale, int cellSize) {
        // Sets the badge's own scale to 1 so only the scale argument sizes the badge; this writes
        // into the caller's BadgeIconInfo object.
        markIconInfo.setScale(1f);
        drawMarkOnBottomWithScaleInner(canvas, containerWidth, markIconInfo, scale, cellSize);
    }

    public static void drawMarkOnBottom(Canvas canvas, View container, Bitmap bitmap, int cellSize) {
        // Delegates with a badge scale of 1.
        drawMarkOnBottomWithScale(canvas, container, bitmap, cellSize, 1f);
    }

    /**
     * 根据不同的缩放比例绘制图标下面的角标
     *
     * @param canvas canvas
     * @param container container
     * @param bitmap bitmap
     * @param scale scale
     */
    public static void drawMarkOnBottomWithScale(Canvas canvas, View container, Bitmap bitmap, int cellSize, float scale) {
        // A null badge bitmap draws nothing.
        if (bitmap == null) {
            return;
        }

        // The global icon scale is only a starting value: a decorative fold screen can replace it,
        // a card folder multiplies it, and split screen replaces it outright, in that order.
        float iconScale = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getIconScale();
        boolean isBubbleTextView = false;
        int paddingTop = 0;
        int containerWidth = 0;
        if (container instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) container;
            if (bubbleTextView.getFoldDeviceDecoScreen()) {
                if (OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo() != null && OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon() != null) {
                    iconScale = OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconScale();
                }
            }

            // Views not tagged with a ShortcutInfo get no badge; the fold-screen lookup above has
            // no effect in that case.
            if (!(bubbleTextView.getTag() instanceof ShortcutInfo)) {
                return;
            }
            paddingTop = bubbleTextView.getPaddingTop();
            containerWidth = bubbleTextView.getWidth();
            isBubbleTextView = true;

            CardFolderCalculator cardCalc = CardFolderUtils.getCardFolderCalculator(container);
            if (cardCalc != null) {
                iconScale *= cardCalc.getCardFolderIconScale();
            }

            // Split screen discards any card folder factor and derives the cell size from the
            // incoming cellSize.
            if (bubbleTextView.isSplitScreen()) {
                iconScale = bubbleTextView.getSplitScreenIconScale();
                cellSize = (int) CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getSplitScreenIconSize(cellSize);
            }
        }

        // Power-save views take part only when they carry info; their padding and width replace
        // any values taken above.
        if (container instanceof PowerSaveBubbleTextView) {
            PowerSaveBubbleTextView powerSaveBubbleTextView = (PowerSaveBubbleTextView) container;
            if (powerSaveBubbleTextView.getInfo() == null) {
                return;
            }
            isBubbleTextView = true;
            paddingTop = powerSaveBubbleTextView.getPaddingTop();
            containerWidth = powerSaveBubbleTextView.getWidth();
        }

        // Any other view type draws nothing.
        if (!isBubbleTextView) {
            return;
        }
        // The scale argument becomes the badge's own scale, while iconScale travels as the
        // separate scale parameter; both end up multiplied on the canvas.
        BadgeIconInfo markIconInfo = new BadgeIconInfo()
                .setTopGap(paddingTop)
                .setBitmap(bitmap)
                .setScale(scale);
        drawMarkOnBottomWithScaleInner(canvas, containerWidth, markIconInfo, iconScale, cellSize);
    }

    /**
     * 绘制省电模式下的底部角标
     *
     * @param canvas 画布
     * @param container 容器
     * @param markIconInfo Info
     * @param scale 缩放比例
     */
    public static void drawPowerSaveMarkOnBottomWithScale(Canvas canvas, View container, BadgeIconInfo markIconInfo, float scale, int cellSize) {
        // Uses the view width as the container width; the topGap and badge scale come from the
        // caller's BadgeIconInfo unchanged.
        int containerWidth = container.getWidth();
        drawMarkOnBottomWithScaleInner(canvas, containerWidth, markIconInfo, scale, cellSize);
    }

    /**
     * With cellSize and containerWidth 100 and a 30×30 badge at both scales 1, contentWidth is 90,
     * the side margin is 5, a third of the height is 10 and offsetHeight is 6. Before the offset
     * terms, x is 5+90-30+10 = 75 and y is 5+90-30+6 = 71. The absolute value of each getMinValue
     * result is then subtracted, pulling the badge back inward.
     */
    public static void drawMarkOnBottomWithScaleInner(Canvas canvas, int containerWidth, BadgeIconInfo markIconInfo, float scale, int cellSize) {
        // 获得缩放后图标的宽高
        Bitmap bitmap = markIconInfo.getBitmap();
        // 获取图标的背景区域大小
        int contentWidth = (int) (cellSize * 0.9f);
        int bitmapWidth = (int) (bitmap.getWidth() * scale);
        int bitmapHeight = (int) (bitmap.getHeight() * scale);
        // A negative top gap is treated as 0.
        int topGap = markIconInfo.getTopGap() > 0 ? markIconInfo.getTopGap() : 0;
        int offsetHeight = (int) (0.2f * bitmapHeight);
        int offsetComputeX = (int) (DataProcessUtil.getMinValue(((containerWidth - contentWidth) / 2f) - (int) (0.33333334f * bitmapHeight), 0f));
        int offsetComputeY = (int) (DataProcessUtil.getMinValue(((containerWidth - contentWidth) / 2f) - offsetHeight, 0f));

        Context context = LauncherApplication.getActiveInstance();
        float computeX;
        // Left-to-right puts the badge past the right edge of the content square; right-to-left
        // mirrors it past the left edge, subtracting the overhang and adding the offset back.
        if (!RtlUtil.isRtl(context.getResources())) {
            // The (1 - scale) * width / 2 term shifts a shrunk badge right by half of the width it
            // gave up, so it stays centred in its full-size slot.
            computeX = ((containerWidth - contentWidth) / 2f) + contentWidth - bitmapWidth + (int) (0.33333334f * bitmapHeight) - Math.abs(offsetComputeX) + (1 - markIconInfo.getScale()) * bitmapWidth / 2;
        } else {
            RectSize imageSize = new RectSize((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
            float stipple = markIconInfo.getScale();
            // Only the right-to-left branch treats a badge scale outside 0..1 as 1; the
            // left-to-right branch and the y formula use the raw value.
            if (Float.compare(markIconInfo.getScale(), 1f) > 0 || Float.compare(markIconInfo.getScale(), 0f) < 0) {
                stipple = 1f;
            }
            computeX = ((containerWidth - contentWidth) / 2f) - (int) (0.33333334f * bitmapHeight) + Math.abs(offsetComputeX) + (1 - stipple) * imageSize.getWidth() / 2;
        }

        int startX = (int) computeX;
        // Vertical placement mirrors the x logic: bottom of the content square, overhanging by a
        // fifth of the badge height, plus the top gap and the half-shrink shift.
        int startY = (int) (topGap + ((cellSize - contentWidth) / 2f) + contentWidth - bitmapHeight + offsetHeight - Math.abs(offsetComputeY) + (1 - markIconInfo.getScale()) * bitmapHeight / 2);

        // Only x is clamped at 0; startY may stay negative on this path.
        startX = startX < 0 ? 0 : startX;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Sets the density on the caller's bitmap object itself, so the change persists for later
        // draws of the same bitmap.
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);

        // The save/restore pair keeps the translate and scale from affecting anything the caller
        // draws afterwards.
        canvas.save();

        // 绘制
        canvas.translate(startX, startY);
        // The total factor is badge scale × icon scale; because the bitmap is drawn at the origin
        // after the translate, its top-left corner lands at (startX, startY).
        canvas.scale(markIconInfo.getScale() * scale, markIconInfo.getScale() * scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        canvas.restore();
    }

    /**
     * 在图标的上方, 比例为1.0
     *
     * @param canvas                 canvas
     * @param container              container
     * @param bitmap                 bitmap
     * @param isSplitOutsideLauncher 是否分屏出去
     */
    public static void drawMarkOnTop(Canvas canvas, View container, Bitmap bitmap, int cellSize, boolean isSplitOutsideLauncher) {
        // Top badge at natural size.
        BadgeIconInfo markIconInfo = new BadgeIconInfo()
                .setScale(1f)
                .setBitmap(bitmap);

        drawMarkOnTopWithScale(canvas, container, markIconInfo, cellSize, isSplitOutsideLauncher);
    }

    /**
     * 在图标的上方, 根据不同的缩放比例绘制
     *
     * @param canvas                 canvas
     * @param container              container
     * @param markIconInfo           markIconInfo
     * @param isSplitOutsideLauncher 是否分屏出去
     */
    public static void drawMarkOnTopWithScale(Canvas canvas, View container, BadgeIconInfo markIconInfo, int cellSize, boolean isSplitOutsideLauncher) {
        // Any missing input draws nothing.
        if (canvas == null || container == null || markIconInfo == null || markIconInfo.getBitmap() == null) {
            return;
        }

        // 初始化参数值角标大小
        float markScale = markIconInfo.getScale();
        // A badge scale outside 0..1 is treated as 1, both for placement and for the canvas scale
        // below.
        if (Float.compare(markIconInfo.getScale(), 1f) > 0 || Float.compare(markIconInfo.getScale(), 0f) < 0) {
            markScale = 1f;
        }

        // 计算icon图标大小
        float iconScale = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getIconScale();
        // Unlike the bottom path, the card folder factor is applied before the fold-screen check,
        // so a decorative-screen scale replaces it.
        CardFolderCalculator cardCalc = CardFolderUtils.getCardFolderCalculator(container);
        if (cardCalc != null) {
            iconScale *= cardCalc.getCardFolderIconScale();
        }
        if (container instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) container;
            if (textView.getFoldDeviceDecoScreen()) {
                if (OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo() != null && OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon() != null) {
                    iconScale = OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconScale();
                }
            }
            if (textView.isSplitScreen()) {
                iconScale = textView.getSplitScreenIconScale();
                // Here the split-screen cell size is derived from the split-screen icon scale, not
                // from the incoming cell size.
                cellSize = (int) CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getSplitScreenIconSize(iconScale);
            }
        }

        // The badge is measured at icon scale only; the badge scale enters as stipple, which only
        // shifts the position.
        Point iconTranslate = calculateIconTranslate(cellSize, container, new RectSize((int) (markIconInfo.getBitmap().getWidth() * iconScale), (int) (markIconInfo.getBitmap().getHeight() * iconScale)), isSplitOutsideLauncher, markScale);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.save();

        canvas.translate(iconTranslate.x, iconTranslate.y);
        canvas.scale(iconScale * markScale, iconScale * markScale);
        canvas.drawBitmap(markIconInfo.getBitmap(), 0, 0, paint);

        canvas.restore();
    }

    /**
     * 图标平移计算
     *
     * @param cellSize               cellSize
     * @param v                      v
     * @param markImageSize          markImageSize
     * @param isSplitOutsideLauncher isSplitOutsideLauncher
     * @param stipple                stipple
     * @return Point
     */
    public static Point calculateIconTranslate(int cellSize, View v, RectSize markImageSize, boolean isSplitOutsideLauncher, float stipple) {
        // Side of the content square: 90% of the cell, or the whole cell for a CardFolder.
        int markScale = (int) (cellSize * 0.9f);
        if (v instanceof CardFolder) {
            markScale = cellSize;
        }

        // 计算x、y坐标
        int realWidth = v.getWidth();
        // The vertical base is the view's top padding, clamped at 0.
        int realHeight = Math.max(v.getPaddingTop(), 0);
        int thirdMarkHeight = (int) (markImageSize.getHeight() * 0.33333334f);

        // offsetX is used only when the badge goes on the right-hand side.
        int offsetX = DataProcessUtil.getMinValue((realWidth - markScale) / 2 - thirdMarkHeight, 0);
        float computeX;

        // Normally the badge goes top-left in left-to-right and top-right in right-to-left; split
        // outside the launcher swaps the sides. With width and cell 100 and a 30×30 badge at
        // stipple 1, the left placement gives 5 - 10 = -5, which is clamped to 0 below. The right
        // placement gives 75 - |offsetX|.
        if (isSplitOutsideLauncher) {
            if (!RtlUtil.isRtl(v.getContext().getResources())) {
                computeX = (realWidth - markScale) / 2f + markScale - markImageSize.getWidth() + thirdMarkHeight - Math.abs(offsetX) + (1 - stipple) * markImageSize.getWidth() / 2;
            } else {
                computeX = (realWidth - markScale) / 2f - thirdMarkHeight + (1 - stipple) * markImageSize.getWidth() / 2;
            }
        } else {
            if (!RtlUtil.isRtl(v.getContext().getResources())) {
                computeX = (realWidth - markScale) / 2f - thirdMarkHeight + (1 - stipple) * markImageSize.getWidth() / 2;
            } else {
                computeX = (realWidth - markScale) / 2f + markScale - markImageSize.getWidth() + thirdMarkHeight - Math.abs(offsetX) + (1 - stipple) * markImageSize.getWidth() / 2;
            }
        }

        int startX = (int) computeX;
        // The badge rises a third of its height above the content square; with the same numbers y
        // is paddingTop + 5 - 10, so zero padding clamps it to 0.
        int startY = (int) (realHeight + ((cellSize - markScale) / 2f) - thirdMarkHeight + (1 - stipple) * markImageSize.getHeight() / 2);

        // 判断坐标是否越界, 如果越界则恢复
        startX = startX < 0 ? 0 : startX;
        // FolderIcon的裁剪和icon一样
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner() && startX > 20 && !(v instanceof FolderIcon)) {
            startX = startX - 20;
        }
        // y is clamped after the x adjustments; both coordinates end up non-negative.
        startY = startY < 0 ? 0 : startY;

        return new Point(startX, startY);
    }

    /**
     * 底部角标类，支持缩放模式下的角标绘制
     */
    public static class BadgeIconInfo {
        /**
         * Added to the starting y on the bottom path; a negative value counts as 0 there.
         */
        public int mTopGap;
        public Bitmap mBitmap;
        /**
         * Defaults to 0 when never set. The bottom inner method scales the canvas by it, so an
         * unset value draws the badge at zero size unless the caller went through
         * drawMarkOnBottom, which sets 1.
         */
        public float mScale;

        public int getTopGap() {
            return mTopGap;
        }

        public BadgeIconInfo setTopGap(int topGap) {
            mTopGap = topGap;
            return this;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public BadgeIconInfo setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public float getScale() {
            return mScale;
        }

        public BadgeIconInfo setScale(float scale) {
            mScale = scale;
            return this;
        }
    }

    /**
     * get bitmap for bigIcon which contains the mark.
     @param info shortcut info.
     @return the icon witch contains the mark.
     */
    public static Bitmap getIconWithBottomMark(final ShortcutInfo info) {
        // Uses the badge container already stored on the info, then passes the result to
        // IconBitmapUtils.zoomIfNeed with the big icon size.
        Bitmap bitmap = getIconWithBottomMark(info, true);
        return IconBitmapUtils.zoomIfNeed(bitmap, Utilities.getBigIconSize());
    }

    /**
     * 获取指定ShortcutInfo带底部角标的图标
     * isNeedZoomIn为true时使用info中已有的角标容器，否则重新获取角标
     */
    public static Bitmap getIconWithBottomMark(final ShortcutInfo info, boolean isNeedZoomIn) {
        return getIconWithBottomMark(info, null, null, isNeedZoomIn);
    }

    /**
     * 获取指定ShortcutInfo带底部角标的图标, 无需角标时返回原图标
     */
    public static Bitmap getIconWithBottomMark(final ShortcutInfo info, final Drawable original, final Context launcherContext, boolean isNeedZoomIn) {
        // A null info yields null.
        if (info == null) {
            return null;
        }
        Bitmap bmp = null;

        // Icon source: the icon cache for dynamic icons, else the given drawable rendered with the
        // launcher context, else the info's own icon.
        if (DynamicIconManager.isDynamicIcon(info)) {
            Optional<Bitmap> bmpCache = Utilities.getIconFromIconCacheFirst(info);
            bmp = bmpCache.orElse(null);
        } else if (original != null && launcherContext != null) {
            bmp = Utilities.createIconBitmap(original, launcherContext, 1);
        } else {
            bmp = info.getIcon();
        }

        Bitmap cloneMarkContainer;
        // true reuses the container stored on the info; false builds one now from the app flags.
        if (isNeedZoomIn) {
            cloneMarkContainer = info.mMarkContainerBitmap;
        } else {
            cloneMarkContainer = getCloneOrTrustAppOrSatelliteMark(info);
        }
        // With no icon or no container the icon is returned as is, which may be null.
        if (bmp == null || cloneMarkContainer == null) {
            return bmp;
        }

        boolean isStudentModeLimitedApp = RestrictedAppUtilities.isStudentMode()
                && (info.isRetrictedApp != 0);
        // Even with a container, the badge is painted only for clone, trust-space, student-mode
        // restricted, malicious or satellite-mode apps.
        if (!info.isCloneApp && !info.isTrustSpaceApp && !isStudentModeLimitedApp
                && !info.mIsMaliciousApp && !info.mIsSatelliteMode) {
            return bmp;
        }

        // Paints into a new bitmap so the source icon is left untouched.
        Bitmap icon = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawBitmap(bmp, 0, 0, new Paint());

        BadgeIconInfo markIconInfo = new BadgeIconInfo()
                .setTopGap(0)
                .setBitmap(cloneMarkContainer);
        // The icon width serves as both container width and cell size, so the content square is
        // 90% of the icon and the badge sits at its lower corner; drawMarkOnBottom forces the
        // badge scale to 1.
        BadgeUtils.drawMarkOnBottom(canvas, bmp.getWidth(), markIconInfo, 1f, bmp.getWidth());
        return icon;
    }

    /**
     * 获取分身、可信空间、卫星模式角标bitmap资源
     * 优先级：分身>可信空间>卫星模式
     *
     * @param info 应用信息
     * @return 角标bitmap
     */
    public static Bitmap getCloneOrTrustAppOrSatelliteMark(ShortcutInfo info) {
        Bitmap mark = null;
        // Priority is clone, then trust space (only while its badge setting is on), then satellite
        // mode; a later source is tried only while no earlier one gave a bitmap.
        if (info.isCloneApp) {
            mark = CloneAppManager.getCloneMarkBitmap();
        }

        if (mark == null && info.isTrustSpaceApp && TrustSpaceAppManager.getInstance().isTrustSpaceBadgeOn()) {
            mark = TrustSpaceAppManager.getTrustSpaceBadge();
        }

        if (mark == null && info.mIsSatelliteMode) {
            mark = SatelliteModeManager.getInstance().getSatelliteModeBitmap();
        }

        // The container style follows the satellite flag first, then the malicious flag, else the
        // default; an app flagged only malicious finds no badge above and gets null.
        if (mark != null) {
            Bitmap[] bitmaps = {mark};
            if (info.mIsSatelliteMode) {
                return MarkBitmapUtils.getCustomMarkContainerBitmap(LauncherApplication.getActiveInstance(), bitmaps);
            } else if (info.mIsMaliciousApp) {
                return MarkBitmapUtils.getMarkContainerForMaliciousApp(LauncherApplication.getActiveInstance(), bitmaps);
            }
            return MarkBitmapUtils.getMarkContainerBitmap(LauncherApplication.getActiveInstance(), bitmaps);
        }

        return null;
    }

    /**
     * 刷新应用视图上的角标
     * @param childrenView 应用
     * @param shortcutInfo 快捷方式信息
     * @param updatePkgName 更新包名
     * @param reRenderTag 重新渲染的Tag
     */
    public static void updateMarkBitmapForAppsView(View childrenView, ShortcutInfo shortcutInfo,
            String updatePkgName, String reRenderTag) {
        // An empty package name or a null info does nothing, as does a package that differs from
        // the info's.
        if (TextUtils.isEmpty(updatePkgName) || shortcutInfo == null) {
            return;
        }
        if (!updatePkgName.equals(shortcutInfo.getInfoPackageName())) {
            return;
        }

        // Only these three tags trigger a redraw; other tags and a null view are ignored.
        if (childrenView != null && !TextUtils.isEmpty(reRenderTag)) {
            switch (reRenderTag) {
                case "add_malicious_mark_flag":
                case "add_trustspace_mark_flag":
                case "add_satellite_mode_flag":
                    // invalidate is used on the main thread and postInvalidate from any other
                    // thread, since Android views must be invalidated from the UI thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        childrenView.invalidate();
                    } else {
                        childrenView.postInvalidate();
                    }
                    // Logged only when a redraw was requested.
                    Logger.info("BadgeUtils ",
                            String.format(Locale.ROOT,
                                    "updateMarkBitmapForAppsView shortcutInfo = %s, %s, %s",
                                    shortcutInfo,
                                    shortcutInfo.getUser(), reRenderTag));
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Draws and refreshes the blurred wallpaper backing behind productivity dock views. When
 * isCanBlurView returns true, updateViewBackground only asks the hotseat implementation to refresh
 * the view's background. Otherwise it paints a slice of the dock blur wallpaper bitmap onto the
 * view's canvas, locating the slice from the view's position in the hotseat and clamping it to the
 * bitmap. resetBackgroundPaint masks that drawing to a rounded shape unless the view clips to its
 * outline on a hardware-accelerated canvas. refreshDockViewBackground and
 * updateProductivityBackground pass refreshes to whichever hotseat implementation is installed.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.hotseat.FoldableHotseatImpl;
import com.hihonor.android.launcher.hotseat.PadHotseatImpl;
import com.hihonor.android.launcher.hotseat.ProductivityHotseatImpl;
import com.hihonor.android.launcher.productivity.ProductivityDockLine;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

import java.util.Optional;

public class ProductivityBackgroundUtilities {
    public static synchronized void updateViewBackground(View targertView, Canvas canvas) {
        // This form leaves the paint alpha untouched.
        updateViewBackground(targertView, canvas, false, 255);
    }

    /*
     * 更新背景.
     * @param targertView 需要更新背景的View
     * @param canvas 画布
     * @param hasAlpha 是否设置透明度
     * @param alpha 透明度
     * @return void
     */
    public static synchronized void updateViewBackground(View targertView, Canvas canvas, boolean hasAlpha, int
            alpha) {

        if (!Settings.isProductivityDockEnable() || (targertView == null) || (canvas == null)) {
            return;
        }

        // 折叠屏上只处理 ProductivityDockLine 的背景绘制
        if (!(targertView instanceof ProductivityDockLine) && FoldDeviceManager.isFoldable()) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        boolean hasBackground = (targertView.getBackground() != null);
        boolean isBackgroundOk = true;
        // When isCanBlurView returns true, nothing is drawn on the canvas. The view's background
        // is refreshed through the hotseat only if the view has none, or if it is a ColorDrawable
        // whose color differs from the fallback resource color; any other drawable is left alone.
        if (isCanBlurView(launcher)) {
            if (hasBackground && (launcher != null) && (targertView.getBackground() instanceof ColorDrawable)) {
                int unsupportColor = launcher.getResources().getColor(2131099880);
                int color = ((ColorDrawable) targertView.getBackground()).getColor();
                if (color != unsupportColor) {
                    isBackgroundOk = false;
                }
            }
            if (!hasBackground || !isBackgroundOk) {
                updateProductivityBackground();
            }
            return;
        } else if (hasBackground) {
            updateProductivityBackground();
        }

        if (launcher == null) {
            return;
        }

        TraceController.traceBegin("getDockBlurWallpaperBitmap");
        Optional<Bitmap> optional = launcher.getLauncherWallpaperManager().getDockBlurWallpaperBitmap();
        TraceController.traceEnd();
        // Without a blur bitmap, the canvas is filled with the same fallback color used above.
        if (!optional.isPresent()) {
            canvas.drawColor(launcher.getResources().getColor(2131099880));
            return;
        }

        Bitmap backgroundBitmap = optional.get();

        Rect backgroundRect = new Rect();

        resetTargetViewRect(targertView, backgroundRect);
        Rect screenRect = new Rect(0, 0, targertView.getWidth(), targertView.getHeight());
        // Maps the view's rect into the blur bitmap by dividing each edge by 20; for example, a
        // view at left 100 and top 1800 with width 600 and height 200 gives the source rect (5,
        // 90, 35, 100). Integer division can reduce a small view to zero width or height, which
        // makeOriginalLegal widens to one pixel.
        Rect sourceRect = new Rect(backgroundRect.left / 20,
                backgroundRect.top / 20,
                (backgroundRect.left + backgroundRect.width()) / 20,
                (backgroundRect.top + backgroundRect.height()) / 20);

        makeOriginalLegal(sourceRect, backgroundBitmap);

        // This must run before drawBitmap: it may draw the rounded mask and set SRC_IN, so that
        // the bitmap shows only inside the mask.
        Paint paint = resetBackgroundPaint(targertView, screenRect, canvas);
        if (hasAlpha) {
            paint.setAlpha(alpha);
        }
        canvas.drawBitmap(backgroundBitmap, sourceRect, screenRect, paint);
    }

    public static Paint resetBackgroundPaint(View targertView, Rect screenRect, Canvas canvas) {
        Paint paint = new Paint();
        // A view that clips to its outline on a hardware-accelerated canvas relies on that
        // clipping, so it gets a plain paint and no mask is drawn.
        if (targertView.getClipToOutline() && canvas.isHardwareAccelerated()) {
            return paint;
        }
        RectF rect = new RectF(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        canvas.drawARGB(0, 0, 0, 0);
        int radius = targertView.getContext().getResources()
                .getDimensionPixelSize(2131165813);

        // The white rounded path is the destination that SRC_IN keeps, so later bitmap pixels
        // appear only where this path was painted. Its corner radius comes from the dimension
        // resource above.
        canvas.drawPath(
                HnCurvatureRoundUtils.getRoundPathWithType(
                        targertView.getContext(), new Path(), 1, rect, radius), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    /**
     * 更新底板位置.
     *
     * @param targertView 需要更新背景的View
     * @param sourceRect 输出的背景位置
     */
    public static void resetTargetViewRect(View targertView, Rect sourceRect) {
        if (targertView != null && sourceRect != null) {
            // Builds the rect in hotseat-parent space: the view's left and width are used as they
            // are, and its top is offset by the hotseat's top edge. A ProductivityDockLine is
            // further offset by its parent's left and top, because View positions are relative to
            // the parent.
            sourceRect.left = targertView.getLeft();
            sourceRect.right = targertView.getLeft() + targertView.getWidth();
            sourceRect.top = getHotseatTop() + targertView.getTop();
            sourceRect.bottom = sourceRect.top + targertView.getHeight();

            View parentView = null;
            if (targertView instanceof ProductivityDockLine && (targertView.getParent() instanceof View)) {
                parentView = (View) targertView.getParent();
                sourceRect.left = sourceRect.left + parentView.getLeft();
                sourceRect.right = sourceRect.right + parentView.getLeft();
                sourceRect.top = sourceRect.top + parentView.getTop();
                sourceRect.bottom = sourceRect.bottom + parentView.getTop();
            }
        }
    }

    /**
     * Returns 0 when there is no launcher or hotseat, which leaves the rect top at the view's own
     * top.
     */
    public static int getHotseatTop() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getHotseat() == null) {
            return 0;
        }
        return launcher.getHotseat().getTop();
    }

    /**
     * Widens an empty rect to one pixel in each direction. A rect that passes the bitmap's right
     * or bottom edge is then shifted back inside, keeping its size; for example, (5, 90, 35, 100)
     * on a 30 by 95 bitmap becomes (0, 85, 30, 95). A null bitmap skips only the shifting.
     */
    public static void makeOriginalLegal(Rect backgroundRect, Bitmap backgroundBitmap) {
        if (backgroundRect.left == backgroundRect.right) {
            backgroundRect.right = backgroundRect.left + 1;
        }

        if (backgroundRect.top == backgroundRect.bottom) {
            backgroundRect.bottom = backgroundRect.top + 1;
        }

        if (backgroundBitmap != null && (backgroundRect.right > backgroundBitmap.getWidth())) {
            Logger.err("ProductivityBackgroundUtilities ",
                    "The right position of the view is larger than the width of the " + "wallpaper");
            int rectWidth = backgroundRect.right - backgroundRect.left;
            backgroundRect.right = backgroundBitmap.getWidth();
            backgroundRect.left = backgroundRect.right - rectWidth;
        }

        if (backgroundBitmap != null && (backgroundRect.bottom > backgroundBitmap.getHeight())) {
            Logger.err("ProductivityBackgroundUtilities ",
                    "The bottom position of the view is larger than the height of the" + " wallpaper");
            int rectHeight = backgroundRect.bottom - backgroundRect.top;
            backgroundRect.bottom = backgroundBitmap.getHeight();
            backgroundRect.top = backgroundRect.bottom - rectHeight;
        }
    }

    /**
     * 判断是否无法绘制模糊壁纸背景.
     *
     * @param launcher 当前启动的launcher
     * @return true 不能使用高斯模糊 false 能使用高斯模糊
     */
    public static boolean isCanBlurView(Launcher launcher) {
        // Returns true, which updateViewBackground treats as not drawing the blur bitmap, when
        // there is no launcher, no wallpaper manager, or a live wallpaper.
        return launcher == null || launcher.getLauncherWallpaperManager() == null
                || launcher.getLauncherWallpaperManager().isLiveWallpaper();
    }

    /**
     * 刷新view的背景.
     *
     * @param needUpdateViewLayout 是否需要刷新位置
     * @return void
     */
    public static void refreshDockViewBackground(boolean needUpdateViewLayout) {
        if (!Settings.isProductivityDockEnable()) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if ((launcher == null) || (launcher.getHotseat() == null)) {
            return;
        }
        Hotseat hotseat = launcher.getHotseat();
        // Only a ProductivityHotseatImpl is refreshed; other implementations are skipped without a
        // log. needUpdateViewLayout chooses a full layout-and-line refresh over a background-only
        // refresh.
        if (hotseat.getHotseatImpl() instanceof ProductivityHotseatImpl) {
            ProductivityHotseatImpl productivityHotseat = (ProductivityHotseatImpl) hotseat.getHotseatImpl();
            if (needUpdateViewLayout) {
                productivityHotseat.refreshLayoutAndLine();
            } else {
                productivityHotseat.refreshViewBackground();
            }
        }
    }

    public static void updateProductivityBackground() {
        if (!Settings.isProductivityDockEnable() || (Launcher.getLauncher() == null)) {
            return;
        }
        Hotseat hotseat = Launcher.getLauncher().getHotseat();
        if (hotseat == null) {
            return;
        }
        Logger.info("ProductivityBackgroundUtilities ", " updateProductivityBackground ");
        // Foldable hotseats refresh the dock line background, and pad hotseats refresh the dock
        // views. Any other implementation only logs an error.
        if (hotseat.getHotseatImpl() instanceof FoldableHotseatImpl) {
            ((FoldableHotseatImpl) hotseat.getHotseatImpl()).setDockLineBg();
        } else if (hotseat.getHotseatImpl() instanceof PadHotseatImpl) {
            ((PadHotseatImpl) hotseat.getHotseatImpl()).setDockViewsBg();
        } else {
            Logger.err("ProductivityBackgroundUtilities ", "others, not update background");
        }
    }
}

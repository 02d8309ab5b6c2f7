/*
 * Draws the launcher's own copy of the static wallpaper onto a canvas during rotation, for
 * launchers that support fake landscape UI. loadWallpaper records the workspace wallpaper offset
 * and resets the draw budget for transposed rotations. On the binder helper executor it fetches,
 * crops and copies the wallpaper into mWallpaperBitmap, darkening some wallpaper types with a
 * multiply filter. drawWallpaperForRotation checks the bitmap, the back-home animation, the draw
 * budget and the offset, then drawWallPaperLikeSystemUi positions the bitmap and rotates it for
 * transposed modes. The bitmap field is written by the executor task and the budget check, and is
 * read by the draw path.
 */
package com.hihonor.android.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.Optional;

/**
 * 桌面壁纸绘制类
 * 主要是监听横竖屏变化，再拦截绘制请求，自己进行壁纸绘制
 */
public class WallpaperDrawer implements WallpaperHolder {
    /**
     * A null launcher is treated as having no fake-landscape support by loadWallpaper and
     * clearWallpaper.
     */
    public Launcher mLauncher;
    /**
     * Mutable cropped copy; cleared by clearWallpaper and when the draw budget runs out.
     */
    public Bitmap mWallpaperBitmap;
    public final LauncherWallpaperManager mWallpaperManager;

    // 桌面横向偏移值
    public float mWallpaperOffset = 0.0f;
    /**
     * While true, the background load reloads even if a bitmap is present; it is reset after a
     * successful copy.
     */
    public boolean mIsWallpaperDirty = false;

    // 统计可能进行壁纸绘制的次数,用-1来标识过程执行完了
    public int mRotationDrawCount = -1;

    /**
     * WallpaperDrawer Constructor
     *
     * @param launcher launcher
     * @param wallpaperManager wallpaperManager
     */
    public WallpaperDrawer(Launcher launcher, LauncherWallpaperManager wallpaperManager) {
        mLauncher = launcher;
        mWallpaperManager = wallpaperManager;
    }

    /**
     * Non-forced clears are ignored under fake landscape UI; the background load always forces, so
     * the field is emptied before each fetch.
     */
    @Override
    public void clearWallpaper(boolean isForce) {
        // 除了强制清理壁纸外,fake landscape ui不主动清理壁纸
        if (!isForce && (mLauncher != null && mLauncher.isSupportsFakeLandscapeUI())) {
            Logger.info("WallpaperDrawer  supportsFakeLandscapeUI do not clear wallpaper.");
            return;
        }
        Logger.info("WallpaperDrawer clearWallpaper");
        mWallpaperBitmap = null;
        mIsWallpaperDirty = true;
    }

    /**
     * 切换壁纸时加载壁纸
     */
    @Override
    public void onWallpaperChange() {
        // Setting dirty first stops the executor task from skipping the reload because an older
        // bitmap still exists.
        mIsWallpaperDirty = true;
        loadWallpaper();
    }

    /**
     * 更新壁纸,拿到壁纸的bitmap并处理暗色模式
     */
    @Override
    public void loadWallpaper() {
        // Only fake-landscape launchers keep a bitmap; a live wallpaper that is not the super type
        // clears it instead.
        if (mLauncher == null || !mLauncher.isSupportsFakeLandscapeUI()) {
            return;
        }
        if (mWallpaperManager.isLiveWallpaper() && !mWallpaperManager.isSupperWallpaper()) {
            clearWallpaper(true);
            return;
        }
        // 当系统横竖屏切换时，重新设置mRotationDrawCount
        if (mLauncher.getRotationMode().isTransposed) {
            mRotationDrawCount = 0;
        }
        // Captured on the calling thread; drawWallpaperForRotation later skips non-transposed
        // draws of a scrolling wallpaper while the workspace offset differs from this value.
        mWallpaperOffset = mLauncher.getWorkspace() != null
                ? mLauncher.getWorkspace().getHorizontalWallpaperOffset() : 0.0f;
        Executors.BINDER_HELPER_EXECUTOR.submit(() -> {
            // The load is skipped only when a usable bitmap exists and no change has been flagged.
            if (mWallpaperBitmap != null && !mWallpaperBitmap.isRecycled() && !mIsWallpaperDirty) {
                Log.i("WallpaperDrawer ", "wallpaper bitmap already set, type: "
                        + mWallpaperManager.getWallpaperType());
                return;
            }

            TraceController.traceBegin("WallpaperDrawer.loadWallpaper");
            // 先置空后重新赋值
            clearWallpaper(true);

            Optional<Bitmap> optionalBitmap = WallpaperUtil.getBitmap(mLauncher, true);
            Bitmap bitmap = optionalBitmap.orElse(null);
            TraceController.traceEnd();
            // clearWallpaper(true) has already set the field to null and dirty to true, so a
            // failed fetch or crop lets the next load retry.
            if (bitmap == null) {
                Log.e("WallpaperDrawer ", "getBitmap is null");
                return;
            }

            // 裁剪壁纸
            Bitmap cropBitmap = WallpaperUtil.cropBitmap(bitmap);

            if (cropBitmap == null) {
                Logger.err("WallpaperDrawer ", "crop failed");
                return;
            }
            // 通过copy创建新的可变位图
            mWallpaperBitmap = cropBitmap.copy(cropBitmap.getConfig(), true);
            mIsWallpaperDirty = false;

            // 是否需要进行暗黑处理
            if (mWallpaperBitmap != null && !mWallpaperBitmap.isRecycled() && isNeedDarkWallpaper(mLauncher)) {
                int wallpaperType = mWallpaperManager.getWallpaperType();
                Log.i("WallpaperDrawer ", "wallpaperType:" + wallpaperType);
                // Only types 4 and 5 are darkened, each with its own colour constant; the bitmap
                // is drawn onto itself with MULTIPLY, which darkens it in place.
                if (wallpaperType == 4 || wallpaperType == 5) {
                    Canvas canvas = new Canvas(mWallpaperBitmap);
                    Paint paint = new Paint();
                    ColorFilter filter = new PorterDuffColorFilter((wallpaperType == 5)
                            ? 436207616 : 218103808, PorterDuff.Mode.MULTIPLY);
                    paint.setColorFilter(filter);
                    canvas.drawBitmap(mWallpaperBitmap, 0, 0, paint);
                    Log.i("WallpaperDrawer ", "draw dark Bitmap");
                }
            }
        });
    }

    /**
     * 此方法用来处理横竖屏切换时的问题
     *
     * @param canvas canvas
     * @param worldRotationMode worldRotationMode
     */
    public void drawWallpaperForRotation(@NonNull Canvas canvas, @NonNull RotationMode worldRotationMode) {
        // Guards against null arguments even though they are annotated non-null.
        if (canvas == null || worldRotationMode == null) {
            return;
        }
        // Read once: the background load in loadWallpaper may clear the field at any moment.
        Bitmap wallpaperBitmap = mWallpaperBitmap;
        if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
            return;
        }

        // 竖屏且返回桌面动画进行中时不绘制
        if (DisplayRotationListener.isPortrait() && LauncherAnimUtils.getBackHomeAnimatioStatus()) {
            return;
        }

        // 横竖屏切换绘制次数越界检查
        int drawWallPageNum = WallpaperUtil.isFixedWallpaper() ? 5 : 4;
        // Only non-transposed draws count. After a transposed load sets the count to 0, a
        // non-fixed wallpaper draws four times (count 1..4); the fifth call drops the bitmap. A
        // count of -1 means no load has reset the budget, so the draw is refused.
        if (!worldRotationMode.isTransposed &&
                (mRotationDrawCount >= drawWallPageNum || mRotationDrawCount == -1)) {
            Logger.info("WallpaperDrawer ", "reach max RotationDrawCount=" + mRotationDrawCount);
            mWallpaperBitmap = null;
            return;
        }

        // 壁纸偏移与桌面当前偏移不一致时不绘制
        if (!WallpaperUtil.isFixedWallpaper() &&
                Float.compare(mWallpaperOffset, mLauncher.getWorkspace().getHorizontalWallpaperOffset()) != 0
                && !worldRotationMode.isTransposed) {
            return;
        }

        // Transposed draws never use up the budget.
        if (!worldRotationMode.isTransposed) {
            mRotationDrawCount++;
        }

        drawWallPaperLikeSystemUi(canvas, wallpaperBitmap, worldRotationMode);
    }

    /**
     * Bitmap placement is derived from the device profile's long and short sides.
     */
    public final void drawWallPaperLikeSystemUi(Canvas canvas, Bitmap wallpaperBitmap,
            RotationMode worldRotationMode) {
        int bitmapMax = DataProcessUtil.getMaxValue(mLauncher.getDeviceProfile().getWidthPx(),
                mLauncher.getDeviceProfile().getHeightPx());
        int bitmapMin = DataProcessUtil.getMinValue(mLauncher.getDeviceProfile().getWidthPx(),
                mLauncher.getDeviceProfile().getHeightPx());
        boolean isScrollable;
        float wallpaperOffset;

        if (!WallpaperUtil.isFixedWallpaper()) {
            isScrollable = true;
            wallpaperOffset = mLauncher.getWorkspace().getHorizontalWallpaperOffset();
            if (worldRotationMode == RotationMode.ROTATION_LANDSCAPE) {
                // Landscape mirrors the scroll position: an offset of 0.25 becomes 0.75.
                wallpaperOffset = 1 - wallpaperOffset;
            }
        } else {
            isScrollable = false;
            wallpaperOffset = 0.0f;
        }

        float adjustedHorizontalOffset;

        if (isScrollable) {
            // A 2160-wide bitmap on a 1080 short side at offset 0.5 shifts left by 540.
            adjustedHorizontalOffset = -wallpaperOffset * (wallpaperBitmap.getWidth() - bitmapMin);
        } else {
            // 静态壁纸居中展示
            if (wallpaperBitmap.getHeight() == bitmapMax && wallpaperBitmap.getWidth() == bitmapMax) {
                // 有起始偏移值且非折叠屏时使用该偏移值，否则居中
                if (WallpaperUtil.sWallpaperStartingPoints[0] == -1 || FoldDeviceManager.isFoldable()) {
                    // A 2400x2400 bitmap with a short side of 1080 is shifted left by 660.
                    adjustedHorizontalOffset = -((wallpaperBitmap.getWidth() - bitmapMin) / 2f);
                } else {
                    // The stored starting x is used directly as the left shift.
                    adjustedHorizontalOffset = -WallpaperUtil.sWallpaperStartingPoints[0];
                }
            } else if (wallpaperBitmap.getWidth() < wallpaperBitmap.getHeight()) {
                // 竖向壁纸
                adjustedHorizontalOffset = 0f;
            } else {
                // viewWidth equals viewHeight, so bitmapWidthScaled equals the bitmap height:
                // 3000x2000 is centred with a shift of -500.
                int viewWidth = bitmapMin;
                int viewHeight = bitmapMin;
                int bitmapWidthScaled = wallpaperBitmap.getHeight() * viewWidth / viewHeight;
                adjustedHorizontalOffset = -((wallpaperBitmap.getWidth() - bitmapWidthScaled) / 2f);
            }
        }

        Paint paint = new Paint();

        // Rotates about the bitmap centre, then moves it so the rotated image starts at the
        // origin. For a 1080x2400 bitmap that is a move of (-540, -1200) and then (1200, 540 +
        // offset); the offset goes on y because the width axis becomes vertical after rotation.
        if (worldRotationMode.isTransposed) {
            int translateX = wallpaperBitmap.getWidth() / 2;
            int translateY = wallpaperBitmap.getHeight() / 2;
            Matrix matrix = new Matrix();
            matrix.postTranslate(-translateX, -translateY);
            matrix.postRotate(worldRotationMode.surfaceRotation);
            matrix.postTranslate(translateY, translateX + adjustedHorizontalOffset);
            canvas.drawBitmap(wallpaperBitmap, matrix, paint);
        } else {
            // Without transposition the bitmap is top-aligned and shifted only horizontally.
            canvas.drawBitmap(wallpaperBitmap, adjustedHorizontalOffset, 0, paint);
        }
    }

    /**
     * 判断壁纸是否需要变暗
     *
     * @param context context
     * @return boolean
     */
    public final boolean isNeedDarkWallpaper(@NonNull Context context) {
        if (context == null) {
            Logger.warn("WallpaperDrawer ", "isUseDarkWallpaper context is null !!!");
            return false;
        }
        // 默认为用暗色壁纸的显示效果
        String useDarkWallpaper = Settings.Secure.getString(
                context.getContentResolver(), "use_dark_wallpaper");
        // A missing setting (null) or any other value gives true, so darkening is the default.
        return !"hwthememanager".equals(useDarkWallpaper);
    }

    /**
     * Updates the reference offset used by the offset check in drawWallpaperForRotation.
     */
    public void setWallpaperOffset(float wallpaperOffset) {
        this.mWallpaperOffset = wallpaperOffset;
    }

    public float getWallpaperOffset() {
        return mWallpaperOffset;
    }
}

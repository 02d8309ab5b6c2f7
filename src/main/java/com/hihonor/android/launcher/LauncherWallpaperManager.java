/*
 * Coordinates the launcher's wallpaper helpers. The main constructor builds a drawer and a
 * resolver, adds a blur helper unless blur effects are cut for low performance, and adds an
 * outside-screen resolver on vertical inward foldables, registering each one in a shared holder
 * list. Clearing and change notification loop over that list, while the single-purpose queries
 * delegate to one helper and fall back to a default value when that helper is absent.
 * handleWallpaperOrModeChange forgets the loaded wallpaper, notifies every holder, then posts
 * re-preparation to the UI thread.
 */
package com.hihonor.android.launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.streetmode.StreetModeLauncher;
import com.hihonor.android.launcher.wallpaper.OutsideWallpaperResolver;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperBlur;
import com.hihonor.android.launcher.wallpaper.WallpaperDrawer;
import com.hihonor.android.launcher.wallpaper.WallpaperHolder;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * 壁纸管理类
 *
 */
public class LauncherWallpaperManager {
    private static final String TAG = "LauncherWallpaperManager ";

    /**
     * Extra key of the mode-change broadcast; its value is one of the two mode strings below.
     */
    private static final String EDIT_MODE_TYPE_EXTRA = "launcher_mode_type";

    private static final String EDIT_MODE_TYPE_EDIT = "edit_mode";

    private static final String EDIT_MODE_TYPE_NORMAL = "normal_mode";

    public Launcher mLauncher;

    public WallpaperDrawer mWallpaperDrawer;

    public WallpaperBlur mWallpaperBlur;

    public WallpaperResolver mWallpaperResolver;

    public OutsideWallpaperResolver mOutsideWallPaperResolver;

    /**
     * Holders are visited in registration order by clearWallpaper and onWallpaperChanged: drawer,
     * resolver, then the optional blur helper and outside resolver.
     */
    public List<WallpaperHolder> mWallpaperHolderList = new LinkedList<>();

    public LauncherWallpaperManager(Launcher launcher) {
        mLauncher = launcher;
        mWallpaperDrawer = new WallpaperDrawer(launcher, this);
        mWallpaperResolver = new WallpaperResolver(launcher, this);
        mWallpaperHolderList.add(mWallpaperDrawer);
        mWallpaperHolderList.add(mWallpaperResolver);
        // When blur is cut, mWallpaperBlur stays null, so the blur getters return Optional.empty()
        // and clearBlurBitmap and clearDockWallpaper do nothing.
        if (!LowPerfAnimationHelper.isCutBlurEffect()) {
            mWallpaperBlur = new WallpaperBlur(launcher);
            mWallpaperHolderList.add(mWallpaperBlur);
        }
        // The outside resolver exists only on vertical inward foldables; otherwise
        // getOutsideTextColor falls back to the default text color.
        if (FoldableState.isVerticalInwardDevice()) {
            mOutsideWallPaperResolver = new OutsideWallpaperResolver(launcher, this);
            mWallpaperHolderList.add(mOutsideWallPaperResolver);
        }
    }

    /**
     * Street-mode instance: only the blur helper is set and the holder list stays empty, so
     * clearing and change notification do nothing, and the workspace-based methods return early
     * because mLauncher is null.
     */
    public LauncherWallpaperManager(StreetModeLauncher launcher) {
        mWallpaperBlur = new WallpaperBlur(launcher);
    }

    /**
     * 加载壁纸
     */
    public void loadWallPaperForRotation() {
        if (mWallpaperDrawer != null) {
            mWallpaperDrawer.loadWallpaper();
        }
    }

    /**
     * 旋转模式壁纸绘制的调用者
     *
     * @param canvas 绘制画布
     * @param mode   当前旋转模式对象
     */
    public void drawWallpaperForRotation(Canvas canvas, RotationMode mode) {
        if (mWallpaperDrawer != null) {
            mWallpaperDrawer.drawWallpaperForRotation(canvas, mode);
        }
    }

    /**
     * 清理壁纸
     */
    public void clearWallpaper() {
        // Same effect as clearWallpaper(false); prepareWallpaper relies on this form.
        for (WallpaperHolder holder : mWallpaperHolderList) {
            holder.clearWallpaper(false);
        }
    }

    /**
     * 清理壁纸
     *
     * @param update 传给各壁纸持有者的清理参数
     */
    public void clearWallpaper(boolean update) {
        for (WallpaperHolder holder : mWallpaperHolderList) {
            holder.clearWallpaper(update);
        }
    }

    /**
     * 是否是动态壁纸。WallpaperResolver为空的情况下直接通过WallpaperManager获取是否为动态壁纸。
     *
     * @return 是否是动态壁纸
     */
    public boolean isLiveWallpaper() {
        if (mWallpaperResolver != null) {
            return mWallpaperResolver.isLiveWallpaper();
        }
        // Without a resolver, the platform is asked directly; it returns WallpaperInfo only for a
        // live wallpaper, so any non-null result counts as live.
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(LauncherApplication.getActiveInstance())
                .getWallpaperInfo();
        return wallpaperInfo != null;
    }

    public boolean isSupperWallpaper() {
        if (mWallpaperResolver != null) {
            return mWallpaperResolver.isSupperWallpaper();
        }
        // Same fallback pattern as isLiveWallpaper, with the check on the platform info left to
        // WallpaperUtil.
        WallpaperInfo wallpaper = WallpaperManager.getInstance(LauncherApplication.getActiveInstance())
                .getWallpaperInfo();
        return WallpaperUtil.isSupperWallpaper(wallpaper);
    }

    /**
     * 处理壁纸或模式改变
     */
    public void handleWallpaperOrModeChange() {
        // Bails out until the launcher, its workspace and its transition object all exist, so a
        // change arriving before setup is ignored.
        if (mLauncher == null || mLauncher.getWorkspace() == null || mLauncher.getHwTransionObj() == null) {
            return;
        }
        long startTime = SystemClock.uptimeMillis();
        Logger.info(TAG, "handleWallpaperOrModeChange() getWallpaperInfo() cost = "
                + (SystemClock.uptimeMillis() - startTime) + " ms");
        // The cached wallpaper is dropped before holders are notified, so that their reaction does
        // not reuse the old image.
        WallpaperUtil.forgetLoadedWallpaper();
        onWallpaperChanged();
        Runnable runnable = () -> {
            // The runnable may run after the workspace has gone, so it checks again instead of
            // trusting the guard above.
            if (mLauncher.getWorkspace() == null) {
                Logger.warn(TAG, "run() Workspace is null, return.");
                return;
            }
            mLauncher.setWindowTransparent();
            prepareWallpaper();
            // The immediate offset sync runs only for static wallpapers; for a live wallpaper it
            // is skipped.
            if (!isLiveWallpaper()) {
                mLauncher.getWorkspace().syncWallpaperOffsetImmediately();
            }
        };
        mLauncher.runOnUiThread(runnable);
    }

    /**
     * 壁纸改变的回调
     */
    public final void onWallpaperChanged() {
        for (WallpaperHolder holder : mWallpaperHolderList) {
            holder.onWallpaperChange();
        }
    }

    /**
     * Unlike clearWallpaper(), this clears only the blur helper and passes true.
     */
    public void clearBlurBitmap() {
        if (mWallpaperBlur != null) {
            mWallpaperBlur.clearWallpaper(true);
        }
    }

    public void clearDockWallpaper() {
        if (mWallpaperBlur != null) {
            mWallpaperBlur.clearDockWallpaper();
        }
    }

    /**
     * 准备壁纸
     */
    public final void prepareWallpaper() {
        // Preparing means clearing every holder with update false.
        clearWallpaper();
    }

    /**
     * 判断是否需要绘制无缝连接的壁纸
     *
     * @return 0:不需要绘制无缝连接壁纸，1：绘制最后一页到第一页无缝连接壁纸；
     * 2：绘制第一页向左滑动到最后一页无缝连接壁纸
     */
    public int isInDrawingCycleWallpaperRange() {
        if (mLauncher == null) {
            return 0;
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        int pageCount = workspace.getChildCount();
        int scrollX = workspace.getScrollX();
        int realPageIndex = workspace.getCurrentPage();
        // Only with cycle scrolling in normal mode. Case 1 is on the last page with scrollX
        // outside 0..mMaxScrollX; for example 5 pages, current page 4, mMaxScrollX 4000 and
        // scrollX 4100 give 1.
        if (workspace.isCycleScrollEnableNormalMode() && (realPageIndex == pageCount - 1)
                && ((scrollX < 0) || (scrollX > workspace.mMaxScrollX))) {
            return 1;
        }
        // Case 2 is on the first page, with an upper limit one pixel looser; for example current
        // page 0 and scrollX -50 give 2. With a single page, page 0 is also the last page, so case
        // 1 is tested first and wins.
        if (workspace.isCycleScrollEnableNormalMode() && (realPageIndex == 0)
                && ((scrollX < 0) || (scrollX > workspace.mMaxScrollX + 1))) {
            return 2;
        }
        return 0;
    }

    /**
     * 获取缩放处理之后的桌面壁纸
     *
     * @return Optional<Bitmap> 缩放处理之后的桌面壁纸图
     */
    public Optional<Bitmap> createScaleWallpaperForBlur() {
        if (mWallpaperBlur == null) {
            return Optional.empty();
        }
        return mWallpaperBlur.createScaleWallpaperForBlur();
    }

    /**
     * 获取缩放处理之后的dock栏高斯模糊图
     *
     * @return Optional<Bitmap> 缩放处理之后的dock栏高斯模糊图
     */
    public Optional<Bitmap> getDockBlurWallpaperBitmap() {
        if (mWallpaperBlur == null) {
            return Optional.empty();
        }
        return mWallpaperBlur.getDockBlurWallpaperBitmap();
    }

    /**
     * 返回壁纸翻页偏移量
     *
     * @return 翻页偏移量
     */
    public float getWallpaperOffset() {
        // Returns 0 when no drawer exists, for example in street mode.
        return mWallpaperDrawer != null ? mWallpaperDrawer.getWallpaperOffset() : 0;
    }

    /**
     * 设置壁纸翻页偏移量
     *
     * @param offset 翻页偏移量
     */
    public void setWallpaperOffset(float offset) {
        if (mWallpaperDrawer != null) {
            mWallpaperDrawer.setWallpaperOffset(offset);
        }
    }

    /**
     * 编辑模式变化处理
     *
     * @param isEditMode 是否是编辑模式
     */
    public void onEditModeChange(boolean isEditMode) {
        // The broadcast goes out first. The static edit flag is then set before the bubble and
        // search-view text colors are refreshed, so those updates see the new mode.
        sendBroadcast(isEditMode);
        WallpaperResolver.setIsInEditMode(isEditMode);
        WallpaperUtil.updateBubbleTextsColor(mLauncher);
        WallpaperResolver.updateSearchViewTextColor(mLauncher);
    }

    /**
     * 返回当前的字体颜色
     *
     * @return 当前的字体颜色对象
     */
    public TextColor getTextColor() {
        if (mWallpaperResolver == null) {
            return TextColor.getDefaultTextColor();
        } else {
            return mWallpaperResolver.getTextColor();
        }
    }

    /**
     * Delegates the position and duration unchanged to the resolver, and returns the default color
     * when no resolver exists.
     */
    public TextColor getTextColor(int left, int top, long duration) {
        if (mWallpaperResolver == null) {
            return TextColor.getDefaultTextColor();
        } else {
            return mWallpaperResolver.getTextColor(left, top, duration);
        }
    }

    /**
     * 广播通知编辑模式变化
     *
     * @param isEditMode 是否是编辑模式
     */
    public final void sendBroadcast(boolean isEditMode) {
        // Delivered only to receivers that hold the edit-mode permission; the extra carries
        // edit_mode or normal_mode.
        Intent intent = new Intent("com.hihonor.android.launcher.mode_change_action");
        intent.putExtra(EDIT_MODE_TYPE_EXTRA, isEditMode ? EDIT_MODE_TYPE_EDIT : EDIT_MODE_TYPE_NORMAL);
        mLauncher.sendBroadcast(intent, "com.hihonor.android.launcher.permission.EDIT_MODE");
    }

    /**
     * 返回壁纸的类型
     *
     * @return 壁纸的类型
     */
    public int getWallpaperType() {
        if (mWallpaperResolver == null) {
            // Without a resolver the type is the fixed constant 4.
            return 4;
        }
        return mWallpaperResolver.getWallpaperType();
    }

    /**
     * 返回外屏壁纸的文字颜色
     *
     * @return 文字颜色对象
     */
    public TextColor getOutsideTextColor() {
        // Null unless the device is a vertical inward foldable, so the default text color is
        // returned there.
        if (mOutsideWallPaperResolver == null) {
            return TextColor.getDefaultTextColor();
        } else {
            return mOutsideWallPaperResolver.getOutsideTextColor();
        }
    }
}

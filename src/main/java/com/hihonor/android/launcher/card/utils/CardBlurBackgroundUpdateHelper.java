/*
 * Keeps blurred copies of the current wallpaper for launcher cards and the search bar, and tells
 * card, folder, stack and search views to redraw when they change. Wallpaper changes and lifecycle
 * calls set flags and post a refresh to a background handler thread. That refresh fetches the
 * wallpaper, checks and blurs it, caches the result per device form and orientation, and then
 * notifies the views. When the launcher is paused or no valid bitmap is produced, needContinue
 * records a pending retry, which onResume or the cache getters pick up later. onCreate must run
 * first, because it creates the handler that every refresh is posted to.
 */
package com.hihonor.android.launcher.card.utils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderManager;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.cardstyle.utils.BlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.folder.FolderViewHelper;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.search.BlurBg;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.plugin.launcher.dynamicblur.ICardBlurBackgroundUpdate;

import java.util.concurrent.TimeUnit;

public class CardBlurBackgroundUpdateHelper implements ICardBlurBackgroundUpdate {
    /**
     * Package that recognised super and dynamic wallpapers must come from; any other live
     * wallpaper package counts as third-party.
     */
    public final String LIVE_WALLPAPER_PKG = "com.hihonor.livewallpaper.paradise";

    /**
     * Service meta-data key whose string value is compared with the two constants below.
     */
    public final String LIVE_WALLPAPER_META_DATA_KEY = "hihonor.service.wallpaper";

    public final String SUPER_WALLPAPER_META_DATA_VALUE = "hihonor.super.wallpaper";

    public final String DYNAMIC_WALLPAPER_META_DATA_VALUE = "hihonor.dynamic.wallpaper";

    public Launcher mLauncher;

    /**
     * True from a refresh request until refreshCardBackgroundOffLoad finishes with valid bitmaps;
     * while true, onWallpaperChanged ignores further change events and
     * isCardBackgroundAllRefreshing reports true.
     */
    public boolean wallpaperChanged;

    /**
     * Marks a refresh that was skipped or failed and should be retried; onResume, getCacheBitmap
     * and getSearchViewCacheBitmap consume it.
     */
    public boolean needContinue = false;

    /**
     * Guards onCreate so the handler thread is created once; onWallpaperChanged does nothing until
     * it is set.
     */
    public boolean isCreate = false;

    /**
     * Mirrors the launcher's resumed state; refreshes for third-party live wallpapers are deferred
     * while it is false.
     */
    public boolean isResume = false;

    /**
     * Handler on sOffloadHt; it stays null until onCreate runs, so the posting methods depend on
     * onCreate having been called.
     */
    public Handler mOffloadHandler;

    public static HandlerThread sOffloadHt;

    /**
     * Card blur cache for non-pad devices, shared by both orientations; it is stored rotated 180
     * degrees when the display is in reverse landscape.
     */
    public Bitmap mFoldBitmap = null;

    /**
     * Card blur cache for pads in portrait; the landscape field below holds the pad landscape
     * variant.
     */
    public Bitmap mExpandBitmap = null;

    public Bitmap mLandExpandBitmap = null;

    /**
     * Search bar counterparts of the three card caches above, chosen by the same pad and
     * orientation rules.
     */
    public Bitmap mSearchViewBitmap = null;

    public Bitmap mSearchViewExpandBitmap = null;

    public Bitmap mSearchViewLandExpandBitmap = null;

    /**
     * Fallback bitmap shared by getTransparentBitmap(false) and getUnsureBlurBitmap; whichever of
     * them runs first fills it and the other reuses that bitmap.
     */
    public Bitmap mDefaultBitmap = null;

    public Bitmap mDefaultCardTransparentBitmap = null;

    /**
     * Snapshot taken by initSnapShotLiveWallpaper: true when no live wallpaper is set or it is a
     * recognised super or dynamic wallpaper.
     */
    public boolean mIsNonThirdLiveWallpaper = false;

    public CardBlurBackgroundUpdateHelper() {
        this.wallpaperChanged = false;
    }

    public static CardBlurBackgroundUpdateHelper instance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate() {
        // A repeated call returns here, so the handler thread is never replaced and the refresh
        // below is posted at most once per instance.
        if (isCreate) {
            return;
        }
        sOffloadHt = new HandlerThread("card-background-blur");
        sOffloadHt.start();
        this.mOffloadHandler = new Handler(sOffloadHt.getLooper());
        isCreate = true;
        Logger.info("CardBlurBackgroundUpdateHelper ", "onCreate: wallpaperChanged:" + wallpaperChanged);
        // A wallpaper change flagged before creation is not refreshed here, because the flag
        // already counts as a refresh in progress.
        if (wallpaperChanged) {
            return;
        }

        wallpaperChanged = true;
        // The snapshot must be taken before choosing the delay: 100 ms for static-like wallpapers,
        // 1000 ms for third-party live ones.
        initSnapShotLiveWallpaper();
        refreshCardBackgroundWithDelay(mIsNonThirdLiveWallpaper ? 100L : 1000L);
    }

    @Override
    public void onResume() {
        isResume = true;
        Logger.info("CardBlurBackgroundUpdateHelper ",
                "onResume,wallpaperChanged:" + wallpaperChanged + " needContinue:" + needContinue);
        // Resumes a refresh that was deferred or failed while the launcher was in the background.
        if (wallpaperChanged && needContinue) {
            refreshCardBackground();
        }
    }

    @Override
    public void onPause() {
        isResume = false;
    }

    @Override
    public void onWallpaperChanged() {
        Logger.info("CardBlurBackgroundUpdateHelper ",
                "OnWallpaperChanged,wallpaperChanged:" + wallpaperChanged + " isCreate:" + isCreate);
        // Drops the event while a refresh is already pending or the helper is not yet created.
        if (wallpaperChanged || !isCreate) {
            return;
        }
        wallpaperChanged = true;
        refreshCardBackground();
    }

    /**
     * Reports whether a wallpaper-triggered refresh has been requested and has not yet finished
     * successfully.
     */
    @Override
    public boolean isCardBackgroundAllRefreshing() {
        return wallpaperChanged;
    }

    @Override
    public void refreshCardBackground() {
        refreshCardBackgroundWithDelay(0L);
    }

    @Override
    public void refreshCardBackgroundWithDelay(long delayTime) {
        // Refreshes the launcher reference used by the blur and search-view code that runs later
        // on the offload thread.
        this.mLauncher = Launcher.getLauncher();
        Logger.info("CardBlurBackgroundUpdateHelper ",
                "refreshCardBackground:is like static wallpaper:" + mIsNonThirdLiveWallpaper
                        + ", isResume:" + isResume);
        // For a third-party live wallpaper the work is deferred while paused, and otherwise
        // delayed by at least one second; for example, a requested 0 ms becomes 1000 ms, and 1500
        // ms stays 1500 ms.
        if (!mIsNonThirdLiveWallpaper) {
            if (!isResume) {
                needContinue = true;
                return;
            }
            // third-party live wallpapers wait at least one second before refreshing
            delayTime = Math.max(delayTime, 1000L);
        }
        Logger.info("CardBlurBackgroundUpdateHelper ", "refreshCardBackground,delayTime:" + delayTime);
        this.mOffloadHandler.postDelayed(() -> {
            refreshCardBackgroundOffLoad();
        }, delayTime);
    }

    @Override
    public void updateBackGroundBlur() {
        // Re-applies backgrounds from the existing caches on the offload thread without rebuilding
        // any bitmap; before onCreate the handler is null and nothing happens.
        if (this.mOffloadHandler != null) {
            this.mOffloadHandler.post(() -> {
                CardstyleHolders.getCardStyleMgr().updateAllStableCardBackground(0);
                CardFolderManager.instance().updateAllCardFolderBackground(0, false);
                FeatureManager.getInstance().getBackgroundCallbackWrap().updateBackground(0);
            });
        }
    }

    @Override
    public void refreshCardBackgroundOffLoad() {
        // Checked again here because the launcher may have paused after the post was queued; the
        // pending flag makes onResume retry.
        if (isOnlyLiveWallpaper() && !isResume) {
            needContinue = true;
            Logger.info("CardBlurBackgroundUpdateHelper ",
                    "refreshCardBackgroundOffLoad,current is live Wallpaper,but launcher not resume.");
            return;
        }
        TraceController.traceBegin("refreshCardBackgroundOffLoad");
        // When the blur effect is cut, bitmap generation is skipped and the views are notified
        // directly, presumably to draw their non-blurred fallback.
        if (!LowPerfAnimationHelper.isCutBlurEffect()) {
            Bitmap blurDrawable = refreshCardBlurBitmap();
            // The card and search bitmaps are built from the same fetched wallpaper; if a cache
            // already exists, its bitmap is returned and the fetched wallpaper is not used.
            Bitmap cardBackground = getBlurBitmap(blurDrawable);
            Bitmap cardSearchBackground = getSearchViewBlurBitmap(blurDrawable);
            TraceController.traceEnd();
            // A missing or recycled result leaves wallpaperChanged set and marks a retry, so the
            // views are not told to redraw from an empty cache.
            if (cardBackground == null
                    || cardBackground.isRecycled()
                    || cardSearchBackground == null
                    || cardSearchBackground.isRecycled()) {
                needContinue = true;
                return;
            } else {
                Logger.info("CardBlurBackgroundUpdateHelper ", "refresh card background succeed,with=" + cardBackground.getWidth()
                        + ",height=" + cardBackground.getHeight());
            }
        }
        // The flags are cleared before the views are notified, so callbacks that query
        // isCardBackgroundAllRefreshing already see the refresh as complete.
        wallpaperChanged = false;
        needContinue = false;
        FeatureManager.getInstance().getBackgroundCallbackWrap().refreshCardBackgroundOffLoad();
        CardstyleHolders.getCardStyleMgr().updateAllStableCardBackground(0);
        CardFolderManager.instance().updateAllCardFolderBackground(0, false);
        CardstyleHolders.getSwipeCardMgr().resetTransientCardBackgroundInfo();
        ManualStackManager.getInstance().updateAllManualStackCardBackground();
        updateSearchViewBackground();
    }

    /**
     * In a drawer launcher whose user guide flipper is still shown, the flipper's search view is
     * updated; otherwise the desktop search entry is. Nothing happens when search icons are
     * disabled or no launcher was captured.
     */
    public final void updateSearchViewBackground() {
        if (this.mLauncher != null && GlobalSearchUtils.isEnableSearchIcon()) {
            if (this.mLauncher instanceof DrawerLauncher && !((DrawerLauncher) this.mLauncher).isUserGuideFlipperRemove()) {
                GuideFlipperView guideFlipperView = ((DrawerLauncher) this.mLauncher).getDrawerFlipperView();
                if (guideFlipperView != null) {
                    guideFlipperView.updateDrawerSearchViewBg();
                }
            } else if (this.mLauncher.getDesktopSearchEnter() != null) {
                this.mLauncher.getDesktopSearchEnter().updateSearchViewBg();
            }
        }
    }

    @Override
    public void resetBlurBitmap() {
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("CardBlurBackgroundUpdateHelper ", "resetBlurBitmap: not support blur.");
            return;
        }
        // On a foldable, a pending clear request drops only the pad portrait caches, so they are
        // rebuilt the next time they are requested; the request is then acknowledged.
        if (LauncherApplication.getActiveInstance().isClearExpandBitmap()
                && FoldDeviceManager.isFoldable()) {
            mExpandBitmap = null;
            mSearchViewExpandBitmap = null;
            LauncherApplication.getActiveInstance().setClearExpandBitmap(false);
        }
        // These lookups can also post a background refresh when a cache is empty and a retry is
        // pending; an empty result marks a new pending retry.
        Bitmap bgBitmap = getCacheBitmap();
        Bitmap searchViewBlurBitmap = getSearchViewCacheBitmap();
        if (bgBitmap == null || searchViewBlurBitmap == null) {
            needContinue = true;
        }
        if (CardDynamicBlurUtils.isSupportDynamicBlur()) {
            CardDynamicBlurUtils.switchBackgroundType(1);
            CardDynamicBlurUtils.setIsTempStatic(true);
        }
    }

    /**
     * Returns a usable scaled wallpaper, or null. checkCardBitmapInvalid returns true for a usable
     * bitmap, so the loop runs while the bitmap is unusable. It makes up to four fetches with
     * one-second sleeps between them: errorTime goes 0, 1, 2, 3, and the fourth failure breaks out
     * with null. When called from the offload refresh, these sleeps block only the handler thread.
     */
    public final Bitmap refreshCardBlurBitmap() {
        // The launcher's cached wallpaper is cleared before each fetch, so every retry reads the
        // wallpaper again.
        mLauncher.clearWallpaperBitmap();
        Bitmap wallpaperBitmap = new BlurBg(mLauncher).getScaledWallpaperBitmap();
        int errorTime = 0;
        while (!checkCardBitmapInvalid(wallpaperBitmap)) {
            Logger.warn("CardBlurBackgroundUpdateHelper getCardScaledWallpaperBitmap, bitmap wallpaper is current retry time is ."
                    + errorTime);
            if (errorTime >= 3) {
                Logger.warn("CardBlurBackgroundUpdateHelper ", "getCardBlurDrawable max times but not get valid bitmap");
                wallpaperBitmap = null;
                break;
            }
            try {
                TimeUnit.MILLISECONDS.sleep(1000L);
            } catch (InterruptedException e) {
                Logger.info("CardBlurBackgroundUpdateHelper ", "getCardBlurDrawable sleep interrupted.");
            }
            errorTime++;
            // Gives up early if a third-party live wallpaper is showing and the launcher has
            // paused during the sleep.
            if (isOnlyLiveWallpaper() && !isResume) {
                Logger.info("CardBlurBackgroundUpdateHelper ",
                        "refreshCardBlurBitmap,current is live Wallpaper,but launcher not resume.");
                return null;
            }
            mLauncher.clearWallpaperBitmap();
            wallpaperBitmap = new BlurBg(mLauncher).getScaledWallpaperBitmap();
        }
        if (wallpaperBitmap == null) {
            Logger.warn("CardBlurBackgroundUpdateHelper getCardScaledWallpaperBitmap, finally bitmap wallpaper is null.");
        }
        return wallpaperBitmap;
    }

    /**
     * Blurs with the dark or light style id depending on dark mode, then doubles the result's size
     * with resizeImage. It returns null for a null input, on releases before KitKat, or when the
     * blur yields no bitmap.
     */
    public final Bitmap getBlurWallpaperBitmap(Bitmap blurBitmap, int darkStyle, int lightStyle) {
        Bitmap wallpaper = blurBitmap;
        if (null == wallpaper || !VersionUtil.ATLEAST_KITKAT) {
            return null;
        }
        Bitmap wallpaperBlured;
        BitmapDrawable blurredDrawable;
        if (CardCustomizeHelper.isDarkModeStatus()) {
            blurredDrawable = BlurUtils.blurStyleBitmap(mLauncher, wallpaper, darkStyle);
        } else {
            blurredDrawable = BlurUtils.blurStyleBitmap(mLauncher, wallpaper, lightStyle);
        }
        if (blurredDrawable == null) {
            wallpaperBlured = null;
        } else {
            wallpaperBlured = blurredDrawable.getBitmap();
            if (wallpaperBlured != null) {
                wallpaperBlured = resizeImage(wallpaperBlured);
            }
        }
        return wallpaperBlured;
    }

    /**
     * Returns the cached card blur for the current form factor, building it only when that cache
     * is empty or recycled; a new wallpaper therefore needs recycleBitmap first. It is
     * synchronized with the search variant, so concurrent builds of the caches do not overlap.
     */
    public final synchronized Bitmap getBlurBitmap(Bitmap wallpaper) {
        if (Utilities.isPad()) {
            if (!ResourceUtil.isLandscape(mLauncher)) {
                if (mExpandBitmap == null || mExpandBitmap.isRecycled()) {
                    // The folder background drawable is cleared whenever a card cache is rebuilt,
                    // so folders do not keep a blur made from the old bitmap.
                    FolderViewHelper.clearCurrentBgDrawable();
                    // A result with the wrong aspect ratio is rejected by getWidthHeightCorrectBg
                    // and leaves the cache null, which the offload refresh treats as a failure.
                    mExpandBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 105, 104));
                    Logger.info("CardBlurBackgroundUpdateHelper ", "getBlurBitmap mExpandBitmap");
                }
                return mExpandBitmap;
            } else {
                if (mLandExpandBitmap == null || mLandExpandBitmap.isRecycled()) {
                    FolderViewHelper.clearCurrentBgDrawable();
                    mLandExpandBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 105, 104));
                    Logger.info("CardBlurBackgroundUpdateHelper ", "getBlurBitmap mLandExpandBitmap");
                }
                return mLandExpandBitmap;
            }
        }
        if (mFoldBitmap == null || mFoldBitmap.isRecycled()) {
            int currentOrientation = DisplayRotationListener.getCurrentActivityInfoOrientation();
            FolderViewHelper.clearCurrentBgDrawable();
            // Only reverse landscape on a non-pad device needs the blur turned 180 degrees; every
            // other orientation stores it unrotated.
            if (!DisplayRotationListener.isLandscape() || currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mFoldBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 105, 104));
            } else {
                Bitmap blurBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 105, 104));
                if (blurBitmap != null) {
                    mFoldBitmap = BlurBg.rotateBitmap(blurBitmap, 180);
                }
            }
            Logger.info("CardBlurBackgroundUpdateHelper ", "getBlurBitmap mFoldBitmap");
        }
        return mFoldBitmap;
    }

    /**
     * Same caching and rotation rules as getBlurBitmap, but with the search bar blur style pair
     * and without clearing the folder drawable.
     */
    public final synchronized Bitmap getSearchViewBlurBitmap(Bitmap wallpaper) {
        if (Utilities.isPad()) {
            if (!ResourceUtil.isLandscape(mLauncher)) {
                if (mSearchViewExpandBitmap == null || mSearchViewExpandBitmap.isRecycled()) {
                    mSearchViewExpandBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 107, 106));
                    Logger.info("CardBlurBackgroundUpdateHelper ", "getSearchViewBlurBitmap mSearchViewExpandBitmap");
                }
                return mSearchViewExpandBitmap;
            } else {
                if (mSearchViewLandExpandBitmap == null || mSearchViewLandExpandBitmap.isRecycled()) {
                    mSearchViewLandExpandBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 107, 106));
                    Logger.info("CardBlurBackgroundUpdateHelper ", "getSearchViewBlurBitmap mSearchViewLandExpandBitmap");
                }
                return mSearchViewLandExpandBitmap;
            }
        }
        if (mSearchViewBitmap == null || mSearchViewBitmap.isRecycled()) {
            int currentOrientation = DisplayRotationListener.getCurrentActivityInfoOrientation();
            if (!DisplayRotationListener.isLandscape() || currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mSearchViewBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 107, 106));
            } else {
                Bitmap blurBitmap = getWidthHeightCorrectBg(getBlurWallpaperBitmap(wallpaper, 107, 106));
                if (blurBitmap != null) {
                    mSearchViewBitmap = BlurBg.rotateBitmap(blurBitmap, 180);
                }
            }
            Logger.info("CardBlurBackgroundUpdateHelper ", "getSearchViewBlurBitmap mSearchViewBitmap");
        }
        return mSearchViewBitmap;
    }

    @Override
    public Bitmap getUnsureBlurBitmap(boolean needUnsure) {
        return getUnsureBlurBitmap(needUnsure, 104);
    }

    @Override
    public Bitmap getTransparentBitmap(boolean needTransparent) {
        // Caches the transparent and the opaque fallback separately; each is built once until
        // recycleBitmap clears them.
        if (needTransparent) {
            if (mDefaultCardTransparentBitmap == null) {
                mDefaultCardTransparentBitmap = new BlurBg(Launcher.getLauncher())
                        .getBitmapForDevicesNotSupportBlur(true);
            }
            return mDefaultCardTransparentBitmap;
        }
        if (mDefaultBitmap == null) {
            mDefaultBitmap = new BlurBg(Launcher.getLauncher()).getBitmapForDevicesNotSupportBlur(false);
        }
        return mDefaultBitmap;
    }

    @Override
    public Bitmap getUnsureBlurBitmap(boolean needUnsure, int frameStyle) {
        // With blur cut, the opaque fallback is returned whatever style was requested.
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            return getTransparentBitmap(false);
        }
        if (mDefaultBitmap == null) {
            mDefaultBitmap = new BlurBg(Launcher.getLauncher()).getDefaultBlurBitmap();
        }
        // Real blur caches are consulted only for a static-like wallpaper that is also fixed; a
        // scrolling or third-party live wallpaper always receives the default blur bitmap.
        if (!nonThirdLiveWallpaper() || !WallpaperUtil.isFixedWallpaper()) {
            return mDefaultBitmap;
        }
        Bitmap blur = null;
        // 104: card blur, 106: search view blur
        if (frameStyle == 104) {
            blur = getCacheBitmap();
        } else if (frameStyle == 106) {
            blur = getSearchViewCacheBitmap();
        } else {
            Logger.info("CardBlurBackgroundUpdateHelper ", "getUnsureBlurBitmap: unsure blurId");
        }
        if (blur != null) {
            return blur;
        }
        Logger.info("CardBlurBackgroundUpdateHelper ", "getUnsureBlurBitmap: needUnsure = " + needUnsure + ", blur is null");
        // With needUnsure false the caller gets null and must handle it. Otherwise any other
        // cached blur is resized and returned, in the order pad landscape, pad portrait, non-pad,
        // and then the search bar variants, so a card can receive a search bar blur. The default
        // bitmap is used only when every cache is empty.
        if (!needUnsure) {
            return null;
        } else if (mLandExpandBitmap != null) {
            return Utilities.resizeImage(mLandExpandBitmap, mLauncher);
        } else if (mExpandBitmap != null) {
            return Utilities.resizeImage(mExpandBitmap, mLauncher);
        } else if (mFoldBitmap != null) {
            return Utilities.resizeImage(mFoldBitmap, mLauncher);
        } else if (mSearchViewBitmap != null) {
            return Utilities.resizeImage(mSearchViewBitmap, mLauncher);
        } else if (mSearchViewExpandBitmap != null) {
            return Utilities.resizeImage(mSearchViewExpandBitmap, mLauncher);
        } else if (mSearchViewLandExpandBitmap != null) {
            return Utilities.resizeImage(mSearchViewLandExpandBitmap, mLauncher);
        } else {
            return mDefaultBitmap;
        }
    }

    /**
     * Looks up the card cache for the current form factor and orientation without building it. If
     * that cache is empty and a retry is pending, the flag is cleared before a background refresh
     * is posted, so repeated lookups queue only one refresh.
     */
    public final Bitmap getCacheBitmap() {
        Bitmap bitmapCache = null;
        if (Utilities.isPad()) {
            if (!ResourceUtil.isLandscape(mLauncher)) {
                if (mExpandBitmap != null && !mExpandBitmap.isRecycled()) {
                    bitmapCache = mExpandBitmap;
                }
            } else if (mLandExpandBitmap != null && !mLandExpandBitmap.isRecycled()) {
                bitmapCache = mLandExpandBitmap;
            }
        } else if (mFoldBitmap != null && !mFoldBitmap.isRecycled()) {
            bitmapCache = mFoldBitmap;
        }
        if (bitmapCache == null && needContinue) {
            needContinue = false;
            Logger.info("CardBlurBackgroundUpdateHelper ", "getCacheBitmap: refreshCardBackgroundOffLoad");
            mOffloadHandler.post(() -> {
                refreshCardBackgroundOffLoad();
            });
        }
        Logger.info("CardBlurBackgroundUpdateHelper ", "getCacheBitmap: is empty: " + (bitmapCache == null));
        return bitmapCache;
    }

    /**
     * The search bar counterpart of getCacheBitmap; it uses the same pending flag, so whichever
     * getter runs first claims the retry.
     */
    public final Bitmap getSearchViewCacheBitmap() {
        Bitmap bitmapCache = null;
        if (Utilities.isPad()) {
            if (!ResourceUtil.isLandscape(mLauncher)) {
                if (mSearchViewExpandBitmap != null && !mSearchViewExpandBitmap.isRecycled()) {
                    bitmapCache = mSearchViewExpandBitmap;
                }
            } else if (mSearchViewLandExpandBitmap != null && !mSearchViewLandExpandBitmap.isRecycled()) {
                bitmapCache = mSearchViewLandExpandBitmap;
            }
        } else if (mSearchViewBitmap != null && !mSearchViewBitmap.isRecycled()) {
            bitmapCache = mSearchViewBitmap;
        }
        if (bitmapCache == null && needContinue) {
            needContinue = false;
            Logger.info("CardBlurBackgroundUpdateHelper ", "getSearchViewCacheBitmap: refreshSearchBackgroundOffLoad");
            mOffloadHandler.post(() -> {
                refreshCardBackgroundOffLoad();
            });
        }
        Logger.info("CardBlurBackgroundUpdateHelper ", "getSearchViewCacheBitmap: is empty: " + (bitmapCache == null));
        return bitmapCache;
    }

    /**
     * Rejects bitmaps whose orientation does not match the screen. Pads compare with the current
     * orientation. Foldables that are not vertical-inward need a height of more than twice the
     * width: 500x1100 passes, 600x1100 fails. Other phones need the height to exceed the width. It
     * returns the same bitmap or null.
     */
    public final Bitmap getWidthHeightCorrectBg(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.err("CardBlurBackgroundUpdateHelper ", "getWidthHeightCorrectBg: bitmap is null");
            return null;
        }
        boolean isCorrect = true;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Utilities.isPad()){
            if (ResourceUtil.isLandscape(mLauncher)) {
                isCorrect = width > height;
            } else {
                isCorrect = height > width;
            }
        } else {
            if (FoldDeviceManager.isFoldable() && !FoldableState.isVerticalInwardDevice()){
                isCorrect = height > 2 * width;
            } else {
                isCorrect = height > width;
            }
        }
        Logger.info("CardBlurBackgroundUpdateHelper ", "getWidthHeightCorrectBg: isCorrect = " + isCorrect + " width = " + width
                + " height = " + height);
        return isCorrect ? bitmap : null;
    }

    @Override
    public void recycleBitmap() {
        Logger.info("CardBlurBackgroundUpdateHelper ", "recycleBitmap");
        FolderViewHelper.clearPreviewBgDrawable();
        mFoldBitmap = null;
        mExpandBitmap = null;
        mLandExpandBitmap = null;
        mSearchViewBitmap = null;
        mSearchViewExpandBitmap = null;
        mSearchViewLandExpandBitmap = null;
        mDefaultBitmap = null;
        mDefaultCardTransparentBitmap = null;
        needContinue = true;
    }

    @Override
    public boolean checkCardBitmapInvalid(Bitmap curBitmap) {
        int width = 0, height = 0;
        if (null == curBitmap) {
            Logger.info("CardBlurBackgroundUpdateHelper ", "checkCardBitmapInvalid: wallpaper bitmap is null.");
            return false;
        } else {
            width = curBitmap.getWidth();
            height = curBitmap.getHeight();
        }
        if (width < 1 || height < 1) {
            Logger.info("CardBlurBackgroundUpdateHelper ",
                    "checkCardBitmapInvalid: wallpaper bitmap width is: " + width + ", height: " + height);
            return false;
        }
        if (curBitmap.getPixel(width - 1, height - 1) == 0) {
            Logger.info("CardBlurBackgroundUpdateHelper ", "checkCardBitmapInvalid: wallpaper bitmap pixel == 0.");
            return false;
        } else {
            // Samples two points a quarter and three quarters across the middle row; a transparent
            // sample is only logged and does not change the result.
            int pixel1 = curBitmap.getPixel(width / 4, height / 2);
            int pixel2 = curBitmap.getPixel(3 * width / 4, height / 2);
            if (Color.alpha(pixel2) == 0 || Color.alpha(pixel1) == 0) {
                Logger.info("CardBlurBackgroundUpdateHelper ", "checkCardBitmapInvalid wallPaper bitmap color is transparent");
            }
            return true;
        }
    }

    /**
     * Scales by two on both axes with filtering, for example 540x1170 becomes 1080x2340.
     */
    public final Bitmap resizeImage(Bitmap blur) {
        int width = blur.getWidth();
        int height = blur.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(2, 2);
        return Bitmap.createBitmap(blur, 0, 0, width, height, matrix, true);
    }

    /**
     * True when the current wallpaper is a third-party live wallpaper.
     */
    @Override
    public boolean isOnlyLiveWallpaper() {
        return !mIsNonThirdLiveWallpaper;
    }

    /**
     * Judge whether it is a SuperWallpaper or DynamicWallpaper
     */
    @Override
    public boolean isSupperOrDynamicWallpaper(WallpaperInfo info, int type) {
        if (info == null) {
            return false;
        }

        String pkg = info.getPackageName();
        if (!LIVE_WALLPAPER_PKG.equals(pkg)) {
            return false;
        }

        ServiceInfo serviceInfo = info.getServiceInfo();
        if (serviceInfo == null) {
            return false;
        }

        BaseBundle metaData = serviceInfo.metaData;
        if (metaData == null) {
            return false;
        }

        // Both types read the same meta-data key; any type other than 1 or 2 returns false.
        if (type == 1) {
            // judge whether the wallpaper is a super wallpaper
            String typeStr = metaData.getString(LIVE_WALLPAPER_META_DATA_KEY);
            return SUPER_WALLPAPER_META_DATA_VALUE.equals(typeStr);
        } else if (type == 2) {
            // judge whether the wallpaper is a dynamic wallpaper
            String typeStr = metaData.getString(LIVE_WALLPAPER_META_DATA_KEY);
            return DYNAMIC_WALLPAPER_META_DATA_VALUE.equals(typeStr);
        }
        return false;
    }

    @Override
    public int getWallpaperOffset(int screenIndex) {
        if (WallpaperUtil.isFixedWallpaper()) {
            return 0;
        }
        if (Launcher.getLauncher().getLauncherWallpaperManager() != null
                && Launcher.getLauncher().getLauncherWallpaperManager().isLiveWallpaper()) {
            return 0;
        }
        mLauncher = Launcher.getLauncher();
        GridPagedWorkspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        int normalScreenCount = workspace.getNormalScreenCount();

        if (normalScreenCount <= 1) {
            return 0;
        }

        Point screenSize = LayoutUtil.getScreenSize(mLauncher, true, false, false);

        // Multiply the current screen index by the distance that we move between each
        // page, which is the long side of the screen minus the short side.
        // Divide the product by N - 1, so that the image exactly covers the
        // screen when we are on the last screen.
        return (screenIndex * (Math.max(screenSize.x, screenSize.y) - Math.min(screenSize.x, screenSize.y))) / (normalScreenCount - 1);
    }

    @Override
    public int getScreenIndexById(long screenId) {
        mLauncher = Launcher.getLauncher();
        GridPagedWorkspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        int normalScreenCount = workspace.getNormalScreenCount();
        if (normalScreenCount == 1) {
            return 0;
        }
        int realScreen = workspace.getScreenIndexById(screenId);
        // in edit mode with a special first screen (id -201 or -301), the index is shifted by one
        if (mLauncher.isInEditMode() && (workspace.getScreenIdByIndex(0) == -201L
                || workspace.getScreenIdByIndex(0) == -301L)) {
            realScreen = realScreen - 1;
        }
        return realScreen;
    }

    @Override
    public int getWorkspaceScreen() {
        mLauncher = Launcher.getLauncher();
        GridPagedWorkspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return 0;
        }
        int workspaceScreenCurrent = workspace.getCurrentScreen();
        return workspaceScreenCurrent;
    }

    /**
     * A null WallpaperInfo means a static image wallpaper, which is grouped with recognised super
     * and dynamic wallpapers. It also refreshes mLauncher as a side effect.
     */
    public final boolean getNonThirdLiveWallpaper() {
        mLauncher = Launcher.getLauncher();
        WallpaperManager wm = WallpaperManager.getInstance(LauncherApplication.getActiveInstance());
        if (wm == null) {
            return false;
        }
        WallpaperInfo info = wm.getWallpaperInfo();
        boolean isSupperWallpaper = isSupperOrDynamicWallpaper(info, 1);
        boolean isDynamicWallpaper = isSupperOrDynamicWallpaper(info, 2);
        return info == null || isDynamicWallpaper || isSupperWallpaper;
    }

    @Override
    public boolean nonThirdLiveWallpaper() {
        return mIsNonThirdLiveWallpaper;
    }

    /**
     * Caches whether the current wallpaper is not a third-party live wallpaper.
     */
    @Override
    public void initSnapShotLiveWallpaper() {
        mIsNonThirdLiveWallpaper = getNonThirdLiveWallpaper();
        Logger.info("CardBlurBackgroundUpdateHelper ", "mIsNonThirdLiveWallpaper " + mIsNonThirdLiveWallpaper);
    }

    @Override
    public void refreshWallPaperBlur() {
        recycleBitmap();
        initSnapShotLiveWallpaper();
        onWallpaperChanged();
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this class once, on the first call to
     * instance(), so every caller shares one helper.
     */
    public static final class Holder {
        public static final CardBlurBackgroundUpdateHelper INSTANCE = new CardBlurBackgroundUpdateHelper();
    }
}

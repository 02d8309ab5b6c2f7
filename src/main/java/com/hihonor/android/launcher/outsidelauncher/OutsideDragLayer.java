/*
 * A drag layer for the outside launcher that places its quick-navigation child along the bottom
 * edge, ignores hover events, and can paint a downscaled blurred wallpaper as its own background.
 * The paddings used for layout are read once, in the constructor, from the shared home-page and
 * quick-navigation layout info. The blur source bitmap is fetched lazily by the first blur call
 * and kept until clearBlur recycles it. mBlurAlpha records the last alpha drawn, so blur skips
 * repeat calls with the same value, and clearBlur resets it to 0.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;

import java.util.concurrent.ExecutionException;

public class OutsideDragLayer extends BaseDragLayer {

    private static final String TAG = "OutsideDragLayer ";
    public Resources res;
    public int mAllAppsLeftPadding;
    public int mAllAppsBottomPadding;
    public int mQuickNavigationViewTopPadding;
    public OutsideLauncherLayoutInfo.OutsideHomePageLayoutInfo mOutsideHomePageInfo;

    public boolean isBlurBitmapPrepared;
    public Bitmap mBlurBitmap;
    public int mBlurAlpha;

    /**
     * Used to create a new DragLayer from XML.
     *
     * @param context The application's context.
     * @param attrs   The attributes set.
     */
    public OutsideDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs, 4);
        res = context.getResources();
        mOutsideHomePageInfo = OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getHomePage();
        // The navigation area starts right of the time and date block: for example, 40 + 300 gives
        // a left edge of 340, with the fraction truncated by the int cast.
        mAllAppsLeftPadding = (int) (mOutsideHomePageInfo.getTimeRegionLeftHorizonPadding()
                + mOutsideHomePageInfo.getTimeDateWidth());
        mAllAppsBottomPadding = (int) mOutsideHomePageInfo.getVPaddingBottom();
        mQuickNavigationViewTopPadding = (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getQuickNavi()
                .getQuickToAppRegionVPadding();
    }

    @Override
    public void recreateControllers() {
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && FoldDeviceManager.isFoldDeviceDecoScreen()) {
            CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
            if (cardStackPlugin != null) {
                cardStackPlugin.fetchAndSyncData();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public float getLocationInDragLayer(View child, int[] loc) {
        // The coordinate helper maps the point passed in loc, so zeroing it first yields the
        // child's top-left corner.
        loc[0] = 0;
        loc[1] = 0;

        // View coordinates are read on the main thread. Other threads post the work to the main
        // executor and block until it finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getDescendantCoordRelativeToSelf(child, loc);
        } else {
            try {
                final float tempR = Executors.MAIN_EXECUTOR.submit(() -> getDescendantCoordRelativeToSelf(child, loc)).get();
                return tempR;
            } catch (ExecutionException | InterruptedException e) {
                // On failure or interruption the method falls back to returning 1, and loc keeps
                // whatever was last written to it.
                Logger.err(TAG, "getDescendantCoordRelativeToSelf failed!!!");
            }
        }
        return 1;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child instanceof OutsideQuickNavigationView) {
                // The child's top sits above the bottom edge by the all-apps padding minus the
                // navigation top padding: bottom 1000, padding 300 and top padding 20 give a top
                // of 720.
                int paddingTop = bottom - mAllAppsBottomPadding + mQuickNavigationViewTopPadding;
                child.layout(mAllAppsLeftPadding, paddingTop, right, bottom);
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 设置虚化.
     *
     * @param alpha 毛玻璃效果的alpha
     */
    public void blur(final int alpha) {
        // When the alpha is unchanged there is nothing to redraw. Because clearBlur sets the alpha
        // to 0, blur(0) after a clear does nothing.
        if (mBlurAlpha == alpha) {
            return;
        }
        final Launcher launcher = Launcher.getLauncher();
        // The flag is set even when the fetch returns null, so a failed fetch is not retried until
        // clearBlur resets the flag.
        if (!isBlurBitmapPrepared) {
            mBlurBitmap = prepareBlurBitmap();
            isBlurBitmapPrepared = true;
        }
        if (mBlurBitmap != null) {
            Point screenSize = CellNumCalculator.getScreenSize(launcher, false, true);
            // The blur is drawn at one eighth of screen size (1080x2400 gives 135x300) in a 16-bit
            // format, keeping the background bitmap small.
            Bitmap bitmap = Bitmap.createBitmap(screenSize.x / 8,
                    screenSize.y / 8, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Utilities.drawBlurWallpaper(launcher, canvas, new BitmapDrawable(launcher.getResources(),
                            mBlurBitmap), alpha,
                    new Point(canvas.getWidth(), canvas.getHeight()));
            setBackground(new FastBitmapDrawable(bitmap));
            // The alpha is stored only after drawing, so with a null source nothing is drawn and
            // the previous alpha stays.
            mBlurAlpha = alpha;
        }
    }

    public final Bitmap prepareBlurBitmap() {
        final WallpaperManager m = WallpaperManager.getInstance(Launcher.getLauncher());
        // The blurred bitmap is requested over the full bounds of the cropped wallpaper.
        Bitmap bitmap = WallpaperManagerEx.getCropBitmap(m);
        return WallpaperManagerEx.getBlurBitmap(m, new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight()));
    }

    /**
     * 重置毛玻璃状态.
     */
    public void resetBlurBitmap() {
        Logger.info(TAG, "resetBlurPrepared mBlurAlpha " + mBlurAlpha);
        // A fully opaque blur is cleared and rebuilt, which fetches the wallpaper again. Any other
        // alpha is only cleared, leaving no background.
        if (mBlurAlpha == 255) {
            clearBlur();
            blur(255);
        } else {
            clearBlur();
        }
    }

    /**
     * 解除虚化.
     */
    public void clearBlur() {
        // Nothing happens unless a source was fetched. Resetting the flag and the alpha makes the
        // next blur call fetch and draw again.
        if (isBlurBitmapPrepared) {
            Logger.info(TAG, "clearBlur");
            isBlurBitmapPrepared = false;
            setBackground(null);
            if (mBlurBitmap != null) {
                mBlurBitmap.recycle();
                mBlurBitmap = null;
            }
            mBlurAlpha = 0;
        }
    }
}

/*
 * Shows a bottom search-entry bar on the launcher home screen that takes turns with the quick
 * navigation view. A delayed runnable posted on the main handler triggers a toggle, and the toggle
 * hides the navigation view and reveals this view with a fade-and-scale animation; the reverse
 * animation brings navigation back. The pill background is cut from a blurred wallpaper bitmap on
 * an offload thread, masked into a rounded rectangle, and applied on the main thread. Touches
 * inside an enlarged hot region around the click view tint that background and, on release, ask
 * the launcher to enter search. The animation flags, the last AnimatorSet and the background are
 * static, so every instance shares them. When a drawer launcher still shows its guide flipper, the
 * flipper performs the toggle instead of animateAlpha.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherStateTransitionAnimation;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.drawer.UserGuideNavigationView;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.hnbubble.R;

/**
 * search enter
 */
public class UserSearchEnter extends RelativeLayout implements Insettable {
    /**
     * Set only when animateAlpha is hiding a QuickNavigationView or UserGuideNavigationView. In
     * onAnimationEnd it allows the interrupt conditions to restore navigation, and it is cleared
     * at the end of every toggle.
     */
    public static boolean mIsNaviToggleToSearchAnim = false;
    /**
     * True from onAnimationStart to onAnimationEnd of the toggle set. The delayed runnable skips
     * toggling while it is set, so a second toggle cannot start over a running one.
     */
    public static boolean mIsAnimDoing = false;
    /**
     * Written through setIsPageSwitch. If it is true when a navi-to-search toggle ends, the end
     * handler keeps navigation visible instead of search. It is reset at every animation end.
     */
    public static boolean mIsPageSwitch = false;
    /**
     * Wall-clock time of the latest postMessage, that is, when the current one-second countdown to
     * the search toggle began.
     */
    public static long mBeginTime = 0L;
    /**
     * The most recent toggle built by animateAlpha. endNaviToSearchAnim can end it early, which
     * jumps both views to their end state and runs onAnimationEnd.
     */
    public static AnimatorSet animatorSet;
    /**
     * Rounded blurred background built by setSearchViewBg and set on clickView; setColorFilter
     * tints it on press. Until a background is built it is null, and presses only log.
     */
    public static Drawable mBackground;
    public TextView textTitle;
    public ImageView iconView;
    /**
     * Full blurred wallpaper drawable from which the rounded background is cropped; exposed by
     * getSearchViewBg and replaceable through setDrawable.
     */
    public BitmapDrawable drawable;
    public View clickView;
    /**
     * SRC_ATOP tint applied to mBackground on a DOWN inside the hot region and removed again on UP
     * or CANCEL.
     */
    public PorterDuffColorFilter mColorFilter;
    public Launcher mLauncher;
    /**
     * Reused by every isTouchInHotRegion call, so no Rect is allocated per touch event.
     */
    public final Rect mTouchRegion = new Rect();
    /**
     * Removes itself at the first layout pass, so the background is built once and only after
     * clickView has a measured size; setSearchViewBg returns early while the width or height is
     * zero.
     */
    public ViewTreeObserver.OnGlobalLayoutListener iconViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            iconView.getViewTreeObserver().removeOnGlobalLayoutListener(iconViewGlobalLayoutListener);
            // Cropping and compositing run off the main thread; setSearchViewBg then posts the
            // setBackground call back to the main executor.
            Executors.OFFLOAD_EXECUTOR.execute(()-> updateSearchViewBg());
        }};
    /**
     * Runs one second after postMessage. It rechecks every condition at run time because launcher
     * state may have changed during the delay.
     */
    public Runnable mAlphaAnimateRunnable = () -> {
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // Toggle to search only when:
        // 1) the global search switch is turned on.
        // 2) it is not in the middle of an activation animation.
        // 3) the apps view is not visible.
        // 4) this view is not visible yet.
        // 5) it is not dragging.
        // 6) no folder is open.
        // 7) not in overview.
        // 8) not in edit mode.
        if (GlobalSearchUtils.isEnableSearchIcon()
            && !mIsAnimDoing
            && !mLauncher.isAppsViewVisible()
            && getVisibility() != View.VISIBLE
            && !workspace.isDragOccuring()
            && workspace.getOpenFolder() == null
            && !mLauncher.isInState(HnLauncherState.OVERVIEW)
            && !mLauncher.isInEditMode()) {
            // While a drawer launcher still has its user guide flipper, the flipper animates its
            // own switch to search. Otherwise the quick navigation view fades out and this view
            // fades in.
            if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
                GuideFlipperView drawerFlipperView = ((DrawerLauncher) mLauncher).getDrawerFlipperView();
                if (drawerFlipperView != null) {
                    drawerFlipperView.animateToggleToSearch(mLauncher);
                }
            } else {
                animateAlpha(mLauncher.getQuickNaviView(), this, mLauncher);
            }
        }
    };

    public UserSearchEnter(@NonNull Context context) {
        super(context);
    }

    public UserSearchEnter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSearchEnter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the child views, builds the press tint, applies wallpaper-based text colour and icon,
     * and registers the one-shot layout listener that builds the background. Both a click on
     * clickView and a release inside the hot region lead to handleClickViewEnterSearchEvent.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLauncher = Launcher.getLauncher();
        clickView = findViewById(R.id.hwsearch_layout);
        iconView = findViewById(R.id.hwsearch_icon);
        textTitle = findViewById(R.id.hwsearch_text);
        int colorFilter = getResources().getColor(
            R.color.magic_button_default_translucent);
        mColorFilter =
            new PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
        changeTextColorAndBgWhenInit();
        clickView.setOnClickListener(view -> mLauncher.handleClickViewEnterSearchEvent());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes over any event inside the enlarged hot region so that this view's onTouchEvent
        // handles it rather than the children; a touch just outside clickView therefore still
        // counts.
        if (isTouchInHotRegion(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without consuming when the launcher or event is missing. It also does so
        // while the drawer flipper is shown, while the enter-search animation runs, or when the
        // search icon is disabled, so no tint appears in those states.
        if (mLauncher == null || event == null) {
            return false;
        }
        boolean isInFlipper = mLauncher instanceof DrawerLauncher && ((DrawerLauncher) mLauncher).isFlipper();
        if (isInFlipper || mLauncher.isEnterSearchAnimatorDoing() || !GlobalSearchUtils.isEnableSearchIcon()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            // Only a DOWN inside the hot region is consumed, and returning true is what routes the
            // later UP and CANCEL to this method.
            case MotionEvent.ACTION_DOWN: {
                if (isTouchInHotRegion(event)) {
                    setColorFilter(true);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                setColorFilter(false);
                break;
            }
            // The tint is cleared before the region check, so a release outside the region removes
            // the pressed look without entering search.
            case MotionEvent.ACTION_UP: {
                setColorFilter(false);
                if (isTouchInHotRegion(event)) {
                    mLauncher.handleClickViewEnterSearchEvent();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Grows clickView's bounds by a dimension resource on every side and tests the touch point,
     * inclusive of all four edges. Example: clickView at left 100, top 20, size 200x40, with an
     * extra of 10 px, gives region (90, 10, 310, 70). A touch at (310, 15) hits, and one at (311,
     * 15) misses.
     */
    public final boolean isTouchInHotRegion(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int hotRegionWidth = getResources().getDimensionPixelSize(2131167282);
        mTouchRegion.set(clickView.getLeft() - hotRegionWidth,
                clickView.getTop() - hotRegionWidth,
                clickView.getLeft() + clickView.getWidth() + hotRegionWidth,
                clickView.getTop() + clickView.getHeight() + hotRegionWidth);
        return mTouchRegion.contains(touchX, touchY, touchX, touchY);
    }

    /**
     * Passing false clears the filter by setting null. It acts on the static mBackground, so a
     * press on any instance tints the same drawable.
     */
    private void setColorFilter(boolean isDown) {
        PorterDuffColorFilter colorFilter = null;
        if (isDown) {
            colorFilter = mColorFilter;
        }
        if (mBackground == null) {
            Logger.err("UserSearchEnter setColorFilter.mBackground == null");
            return;
        }
        mBackground.setColorFilter(colorFilter);
    }

    /**
     * update text color and icon
     */
    public void changeTextColorIfNeeded() {
        // Picks text colour and icon from WallpaperResolver.isTextBlack(). Dark text gets no
        // shadow, and light text copies the shadow radius, offset and colour from the wallpaper
        // manager's TextColor. If that manager or TextColor is null, the colour and icon are
        // already set and the shadow is left unchanged.
        if (textTitle == null || iconView == null || mLauncher == null) {
            Logger.warn("UserSearchEnter", " changeTextColorIfNeeded.textTitle or iconView or launcher is null");
            return;
        }
        int color;
        if (WallpaperResolver.isTextBlack()) {
            color = getResources().getColor(2131101531);
        } else {
            color = getResources().getColor(2131101532);
        }
        textTitle.setTextColor(color);
        if (WallpaperResolver.isTextBlack()) {
            iconView.setImageDrawable(getResources().getDrawable(2131233017));
            textTitle.setShadowLayer(0, 0, 0, 0);
        } else {
            iconView.setImageDrawable(getResources().getDrawable(2131233019));
            if (mLauncher.getLauncherWallpaperManager() == null
                || mLauncher.getLauncherWallpaperManager().getTextColor() == null) {
                return;
            }
            TextColor textColor = mLauncher.getLauncherWallpaperManager().getTextColor();
            textTitle.setShadowLayer(textColor.getShadowRadius(),
                textColor.getShadowDx(),
                textColor.getShadowDy(),
                textColor.getShadowColor());
        }
    }

    public final void changeTextColorAndBgWhenInit() {
        // Does nothing when the icon child is absent, and in that case the background listener is
        // never registered.
        if (iconView == null) {
            return;
        }
        changeTextColorIfNeeded();
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(iconViewGlobalLayoutListener);
    }

    public void updateSearchViewBg() {
        // Skipped in new simple mode. The full blurred wallpaper is stored in drawable before
        // cropping, so getSearchViewBg returns that bitmap rather than the rounded crop.
        if (mLauncher == null || mLauncher.isNewSimpleMode()) {
            return;
        }
        drawable = getBlurWallpaperBitmap();
        if (drawable == null) {
            Logger.err("UserSearchEnter setSearchEnterViewBg.drawable == null");
            return;
        }
        setSearchViewBg(drawable);
    }

    private BitmapDrawable getBlurWallpaperBitmap() {
        if (mLauncher == null) {
            return null;
        }
        // Asks the shared blur helper for its current blurred wallpaper. The result is null when
        // none is ready, and callers then stop without touching the background.
        Bitmap wallpaper = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(
                false, 106);
        if (wallpaper == null) {
            Logger.err("UserSearchEnter getBlurWallpaperBitmap.wallpaper == null");
            return null;
        }
        Logger.info("UserSearchEnter", " getBlurWallpaperBitmap.wallpaperBlur w="
            + wallpaper.getWidth() + "; h=" + wallpaper.getHeight());
        return new BitmapDrawable(wallpaper);
    }

    /**
     * set search view background
     * @param blurDrawable blurDrawable
     */
    public void setSearchViewBg(BitmapDrawable blurDrawable) {
        // A null argument falls back to fetching the blurred wallpaper again; if that is also
        // null, the method returns further down.
        if (blurDrawable == null) {
            Logger.info("UserSearchEnter setSearchViewBg.drawable == null");
            blurDrawable = getBlurWallpaperBitmap();
        }
        if (mLauncher == null || clickView == null) {
            return;
        }
        Point windowSize = LayoutUtil.getScreenSize(mLauncher, true, false);
        if (mLauncher.getQuickNaviView() == null) {
            return;
        }
        int margin = ((FrameLayout.LayoutParams) mLauncher.getQuickNaviView().getLayoutParams()).bottomMargin;
        int clickViewWidth = clickView.getWidth();
        int clickViewHeight = clickView.getHeight();
        if (clickViewWidth <= 0 || clickViewHeight <= 0) {
            return;
        }
        // Rebuilds clickView's on-screen position from the screen size, taking it as horizontally
        // centred and above the quick navigation view's bottom margin. Example: screen 1080x2400,
        // click view 800x120 and margin 60 give x = 540 - 400 = 140 and y = 2400 - 120 - 60 =
        // 2220.
        int clickViewY = windowSize.y - clickViewHeight - margin;
        int clickViewX = (windowSize.x / 2) - (clickViewWidth / 2);
        if (clickViewY < 0 || clickViewX < 0) {
            return;
        }
        if (blurDrawable == null || blurDrawable.getBitmap() == null) {
            return;
        }
        // Screen coordinates are multiplied by 0.1 to index the blurred bitmap. With the example
        // above the crop starts at (14, 222) and is 80x12. Its right and bottom edges, 94 and 234,
        // must fit inside the bitmap, or the method returns and leaves the old background.
        if (blurDrawable.getBitmap().getWidth() <= 0 || blurDrawable.getBitmap().getHeight() <= 0) {
            return;
        }
        // blurBitmap zoom 10 times
        if ((clickViewX + clickViewWidth) * 0.1f > blurDrawable.getBitmap().getWidth()) {
            return;
        }
        if ((clickViewY + clickViewHeight) * 0.1f > blurDrawable.getBitmap().getHeight()) {
            return;
        }
        // The small crop is later drawn stretched to the full click view size, so the blur is
        // enlarged along with it.
        Bitmap blurBitmap = Bitmap.createBitmap(blurDrawable.getBitmap(),
            Math.round(clickViewX * 0.1f), Math.round(clickViewY * 0.1f),
            Math.round(clickViewWidth * 0.1f), Math.round(clickViewHeight * 0.1f));
        Logger.info("UserSearchEntersetSearchViewBg left " + clickViewX + " top " + clickViewY,
            "blurWidth " + clickViewWidth,
            "blurHeight " + clickViewHeight);
        Bitmap output = Bitmap.createBitmap(clickViewWidth, clickViewHeight, Bitmap.Config.ARGB_8888);
        // The output bitmap is tagged with the display density so the BitmapDrawable built from
        // the resources does not rescale it.
        output.setDensity(getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, clickViewWidth, clickViewHeight);
        final RectF rectF = new RectF(rect);
        // Clears to transparent, then draws the rounded rectangle as an opaque mask. The SRC_IN
        // paint keeps the blurred pixels only where the mask is, so the corners stay transparent.
        // The corner radius comes from a theme dimension and defaults to 0, which gives square
        // corners.
        canvas.drawARGB(0, 0, 0, 0);
        final float roundPx = ResUtils.getThemeDimenAttr(mLauncher, 33620212, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(blurBitmap, null, rect, paint);
        // Built on the calling thread, the offload executor when reached from the layout listener,
        // while the view update itself is posted to the main executor.
        mBackground = new BitmapDrawable(getResources(), output);
        Executors.MAIN_EXECUTOR.post(() -> clickView.setBackground(mBackground));
    }

    /**
     * handle toggle animation
     * @param hideView hideView
     * @param showView showView
     * @param launcher launcher
     */
    public void animateAlpha(final View hideView, final View showView, final Launcher launcher) {
        if (hideView == null || showView == null || launcher == null) {
            Logger.warn("UserSearchEnter", " animateAlpha.view or launcher is null");
            return;
        }
        float hideViewScale = 0.6f;
        float showViewScale = 0.35f;
        if (hideView instanceof QuickNavigationView || hideView instanceof UserGuideNavigationView) {
            mIsNaviToggleToSearchAnim = true;
            hideViewScale = 0.35f;
            showViewScale = 0.6f;
        }

        // 1.For hideView
        Animator alphaAnimGone = ObjectAnimator.ofFloat(hideView, View.ALPHA, 1, 0).setDuration(200);
        alphaAnimGone.setInterpolator(Curves.STANDARD);
        Animator scaleAnimGone = ObjectAnimator.ofPropertyValuesHolder(hideView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, hideViewScale),
                PropertyValuesHolder.ofFloat("scaleY", 1f, hideViewScale)).setDuration(200);
        scaleAnimGone.setInterpolator(Curves.STANDARD);

        // 2.For showView
        Animator alphaAnimShow = ObjectAnimator.ofFloat(showView, View.ALPHA, 0f, 1f).setDuration(200);
        alphaAnimShow.setInterpolator(Curves.STANDARD);

        Animator scaleAnimShow = ObjectAnimator.ofPropertyValuesHolder(showView,
                PropertyValuesHolder.ofFloat("scaleX", showViewScale, 1f),
                PropertyValuesHolder.ofFloat("scaleY", showViewScale, 1f)).setDuration(200);
        scaleAnimShow.setInterpolator(Curves.STANDARD);

        // Combine all animations into one
        animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimGone).with(scaleAnimGone);
        // The show pair starts 100 ms after the hide pair, so the halves overlap and the whole set
        // lasts 300 ms.
        animatorSet.play(alphaAnimShow).with(scaleAnimShow).after(100);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // The shown view becomes visible but fully transparent before its alpha animator
                // drives it. Pivots on both views are set to their centres so scaling happens
                // around the middle.
                Trace.beginAsyncSection("searchAnim", 0);
                mIsAnimDoing = true;
                Logger.info("UserSearchEnter", "onAnimationStart, set VISIBLE : " + showView.getClass());
                showView.setVisibility(View.VISIBLE);
                showView.setAlpha(0);
                hideView.setPivotX(hideView.getWidth() / 2);
                showView.setPivotX(showView.getWidth() / 2);
                hideView.setPivotY(hideView.getHeight() / 2);
                showView.setPivotY(showView.getHeight() / 2);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // A navi-to-search toggle is reverted if any of these hold when it ends: a page
                // switch, the drag interrupt, edit mode, pending all-apps, split screen, pending
                // recents, a folder opening or a manual stack opening. In that case navigation
                // stays visible and search is hidden. A toggle in the other direction always
                // completes.
                if ((mIsPageSwitch || isNeedInterruptAnimWhenDrag() || mLauncher.isInEditMode()
                    || LauncherStateTransitionAnimation.isReadyToAllApps()
                    || SplitScreenMgr.getInstance().isInSplitScreenState()
                    || WorkspaceStateTransitionAnimation.isReadyEnterRecentTask()
                    || Folder.isReadyOpenFolder()
                    || ManualStack.isOpenManualStack())
                    && mIsNaviToggleToSearchAnim) {
                    Logger.info("UserSearchEnter", "onAnimationEnd suspend, set VISIBLE : " + hideView.getClass()
                        + ", set INVISIBLE : " + showView.getClass());
                    hideView.setVisibility(View.VISIBLE);
                    showView.setVisibility(View.INVISIBLE);
                } else {
                    Logger.info("UserSearchEnter", "onAnimationEnd, set INVISIBLE : " + hideView.getClass()
                        + ", set VISIBLE : " + showView.getClass());
                    hideView.setVisibility(View.INVISIBLE);
                    showView.setVisibility(View.VISIBLE);
                }

                // In both outcomes alpha and scale return to 1 and every shared readiness flag is
                // cleared, so only visibility decides which view shows and the next toggle starts
                // clean.
                hideView.setAlpha(1f);
                hideView.setScaleX(1f);
                hideView.setScaleY(1f);
                showView.setAlpha(1f);
                showView.setScaleX(1f);
                showView.setScaleY(1f);
                mIsNaviToggleToSearchAnim = false;
                mIsAnimDoing = false;
                mIsPageSwitch = false;
                QuickNavigationView.setIsBeforeDragSearchVis(false);
                LauncherStateTransitionAnimation.setIsReadyToAllApps(false);
                WorkspaceStateTransitionAnimation.setIsReadyEnterRecentTask(false);
                Folder.setIsReadyOpenFolder(false);
                ManualStack.setIsOpenManualStack(false);
                super.onAnimationEnd(animation);
                Trace.endAsyncSection("searchAnim", 0);
            }

        });

        animatorSet.start();
    }

    /**
     * end() jumps to final values and runs onAnimationEnd at once, so visibilities and flags are
     * settled before the reference is dropped.
     */
    public void endNaviToSearchAnim() {
        if (animatorSet != null && animatorSet.isRunning()) {
            // 1.End the running navi to search animation
            Logger.info("UserSearchEnter", " page scroll but navi to search Anim is running, stop it");
            animatorSet.end();

            // 2.release the animator set
            animatorSet = null;
        }
    }

    /**
     * Toggles back to navigation only when the search icon is enabled, the launcher is not in new
     * simple mode or edit mode, navigation is hidden, and the drawer flipper is inactive. With the
     * guide flipper still present, it returns if the flipper's navigation view is already visible
     * and otherwise lets the flipper animate. Without the flipper, it hides this view through
     * animateAlpha.
     */
    public void startSearchToNaviAnim() {
        if (mLauncher != null
            && GlobalSearchUtils.isEnableSearchIcon()
            && !mLauncher.isNewSimpleMode()) {
            View quickNavigationView = mLauncher.getQuickNaviView();
            if (!mLauncher.isInEditMode()
                && quickNavigationView != null
                && quickNavigationView.getVisibility() != View.VISIBLE) {
                if (!(mLauncher instanceof DrawerLauncher
                    && ((DrawerLauncher) mLauncher).isFlipper())) {
                    if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
                        GuideFlipperView drawerFlipperView = ((DrawerLauncher) mLauncher).getDrawerFlipperView();
                        if (drawerFlipperView != null
                                && drawerFlipperView.getFlipperNavigationView() != null
                                && drawerFlipperView.getFlipperNavigationView().getVisibility() == View.VISIBLE) {
                            return;
                        }
                    }
                    if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
                        GuideFlipperView drawerFlipperView = ((DrawerLauncher) mLauncher).getDrawerFlipperView();
                        if (drawerFlipperView != null) {
                            drawerFlipperView.animateToggleToNavigation(mLauncher);
                        }
                    } else {
                        animateAlpha(this, quickNavigationView, mLauncher);
                    }
                }
            }
        }
    }

    /**
     * navi to search
     */
    public void startNaviToSearchAnim() {
        // Only schedules the toggle; it is blocked during new simple mode, edit mode, folder
        // animation, the drawer flipper, drag or split screen. The runnable checks its own
        // conditions again after the delay.
        if (mLauncher == null) {
            return;
        }
        if (!mLauncher.isNewSimpleMode()
            && GlobalSearchUtils.isEnableSearchIcon()) {
            Workspace workspace = mLauncher.getWorkspace();
            if (workspace == null) {
                return;
            }
            if (!mLauncher.isInEditMode()
                && !workspace.isFolderAnimation()) {
                if (!(mLauncher instanceof DrawerLauncher && ((DrawerLauncher) mLauncher).isFlipper())
                    && !workspace.isDragOccuring()
                    && !SplitScreenMgr.getInstance().isInSplitScreenState()) {
                    postMessage();
                }
            }
        }
    }

    public void postMessageForNaviToSearch() {
        // Schedules the toggle without the workspace checks that startNaviToSearchAnim makes. Drag
        // and open-folder states are still checked when the runnable runs.
        if (mLauncher == null) {
            return;
        }
        if (GlobalSearchUtils.isEnableSearchIcon()
            && !mLauncher.isInEditMode()
            && !mLauncher.isNewSimpleMode()
            && !SplitScreenMgr.getInstance().isInSplitScreenState()) {
            postMessage();
        }
    }

    /**
     * Removing first keeps at most one pending toggle, so repeated calls restart the delay instead
     * of stacking. Example: calls at t = 0 and t = 600 ms give one run at t = 1600 ms.
     */
    public final void postMessage() {
        Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mAlphaAnimateRunnable);
        mBeginTime = System.currentTimeMillis();
        Executors.MAIN_EXECUTOR.getHandler().postDelayed(mAlphaAnimateRunnable, 1000);
    }

    public void removeCallBack() {
        // The callback is removed when:
        // 1) there is a callBackRunnable
        // 2) the Global search switch is enabled
        // 3) not in new simple mode
        if (mAlphaAnimateRunnable != null
            && GlobalSearchUtils.isEnableSearchIcon()
            && !mLauncher.isNewSimpleMode()) {
            Executors.MAIN_EXECUTOR.getHandler().removeCallbacks(mAlphaAnimateRunnable);
        }
    }

    public void callBackShowNavigationAnim() {
        if (mLauncher == null) {
            return;
        }
        // With the guide flipper present, the drawer launcher runs its own search view animation.
        // Otherwise a toggle to search is scheduled only if the navigation view is currently
        // visible.
        if (!mLauncher.isNewSimpleMode()
            && GlobalSearchUtils.isEnableSearchIcon()) {
            if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
                ((DrawerLauncher) mLauncher).showSearchViewAnim();
            } else {
                View quickNavigationView = mLauncher.getQuickNaviView();

                if (quickNavigationView != null && quickNavigationView.getVisibility() == VISIBLE) {
                    postMessageForNaviToSearch();
                }
            }
        }
    }

    /**
     * toggle the guide flipper to navigation when coming back from edit mode
     */
    public void beforeEditToDesktopShowFlipper() {
        // Acts only on return from edit mode and only for a drawer launcher whose guide flipper is
        // still present. It reads the edit-return flag without clearing it, and
        // afterEditToDesktopCallBackAnim clears it, so this call must come first.
        if (!GlobalSearchUtils.isEnableSearchIcon()
            || mLauncher.isNewSimpleMode()
            || !EditableLauncher.isFromEditToDesktop()) {
            return;
        }
        if (!(mLauncher instanceof DrawerLauncher)) {
            return;
        }
        GuideFlipperView drawerFlipperView = ((DrawerLauncher) mLauncher).getDrawerFlipperView();
        if (drawerFlipperView != null && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
            drawerFlipperView.toggleToNavigation();
        }
    }

    /**
     * start the navigation callback animation after coming back from edit mode
     */
    public void afterEditToDesktopCallBackAnim() {
        // Clears the edit-return flag after scheduling, so the callback runs once per return from
        // edit mode.
        if (EditableLauncher.isFromEditToDesktop()
            && GlobalSearchUtils.isEnableSearchIcon()
            && !mLauncher.isNewSimpleMode()) {
            callBackShowNavigationAnim();
            EditableLauncher.setFromEditToDesktop(false);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Only logs a missing launcher; hover handling is left to the superclass.
        if (mLauncher == null) {
            Logger.info("UserSearchEnter onHoverEvent.mLauncher == null");
        }
        return super.onHoverEvent(event);
    }

    /**
     * Ignores the passed insets. Instead it pins this view full width at the bottom with the same
     * bottom margin as the quick navigation view, so both occupy one spot and can replace each
     * other. Nothing changes if the launcher or the navigation view is missing.
     */
    @Override
    public void setInsets(Rect insets) {
        if (mLauncher == null) {
            Logger.info("UserSearchEnter setInsets.mLauncher == null");
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (mLauncher.getQuickNaviView() == null) {
            return;
        }
        int margin = ((FrameLayout.LayoutParams) mLauncher.getQuickNaviView().getLayoutParams()).bottomMargin;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.setMargins(0, 0, 0, margin);
        lp.setMarginEnd(0);
        lp.setMarginStart(0);
        setLayoutParams(lp);
    }

    public boolean isNaviToggleToSearchAnim() {
        return mIsNaviToggleToSearchAnim;
    }

    /**
     * is anim doing
     * @return is anim doing
     */
    public static boolean isAnimDoing() {
        return mIsAnimDoing;
    }

    /**
     * Writes the static flag, which affects any running toggle whichever instance started it;
     * onAnimationEnd reads and resets it.
     */
    public void setIsPageSwitch(boolean isPageSwitch) {
        UserSearchEnter.mIsPageSwitch = isPageSwitch;
    }

    /**
     * Returns the full blurred wallpaper last stored by updateSearchViewBg or setDrawable, not the
     * rounded crop held in mBackground.
     */
    public BitmapDrawable getSearchViewBg() {
        return drawable;
    }

    /**
     * is need interrupt anim when drag
     * @return is need interrupt anim when drag
     */
    public final boolean isNeedInterruptAnimWhenDrag() {
        // True only when QuickNavigationView reports its animate-in state and the launcher is not
        // a drawer launcher that still shows its guide flipper.
        if (mLauncher == null) {
            return false;
        }
        if (!QuickNavigationView.isAnimateIn()) {
            return false;
        }
        if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) (mLauncher)).isUserGuideFlipperRemove()) {
            return false;
        }
        return true;
    }

    public void setDrawable(BitmapDrawable bitmapDrawable) {
        // Replaces the stored drawable only; the background is neither rebuilt nor applied here.
        this.drawable = bitmapDrawable;
    }
}

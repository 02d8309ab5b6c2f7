/*
 * Runs the launcher's edit-mode picker for the page-transition effect used when swiping between
 * workspace pages. At construction it makes one pager page for every four effect items from a
 * TransitionEffectHelper. It uses a vertical pager in landscape and a horizontal one otherwise,
 * and fills each page with text views tagged with their item. A tap resolves the item to a type
 * string through a reflected constant, stores its index in Settings and applies it to the
 * workspace transition. It then plays a preview that scrolls the workspace away and back so the
 * effect can be seen. Single-panel and two-panel workspaces use separate animation builders that
 * share mAnimationSetWhole, mIsPreviewAnimating and a one-slot queue of taps made during a
 * preview, which is replayed when the preview ends.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.viewpagertools.VerticalAdapter;
import com.hihonor.android.launcher.viewpagertools.VerticalViewPager;
import com.hihonor.android.launcher.viewpagertools.ViewPagerAdapter;
import com.hihonor.hwtransition.interpolator.CubicBezierInterpolator;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener of every effect text view it creates, and implements DynamicBindIcon
 * through bindItems and clearItems, which load and drop the item icons.
 */
public class EffectCustomizeContainer extends CustomizeContainer implements View.OnClickListener,
        DynamicBindIcon, Insettable {
    /**
     * An entry's position is the effect index that Settings persists, and getEffectIndex matches
     * resolved type values against these entries, so reordering changes what stored indexes mean.
     */
    public static final String[] TRANSITION_EFFECT_TYPES = new String[]{"Normal", "Depth", "Push",
            "Box", "Flipover", "Rotation", "Page", "Windmill"};

    /**
     * Updated by onVisibilityChanged and read only by isScrollEnable.
     */
    public boolean mIsVisible = true;

    /**
     * Set through setWorkspace. Every preview builder and doClickThemeType dereference it, so it
     * must be set before a tap can start a preview.
     */
    public Workspace mWorkspace;

    /**
     * Owns the effect item list that page count, page contents, icon binding and selection lookups
     * are all derived from.
     */
    public TransitionEffectHelper mHelper;
    /**
     * Top compound drawable of the view most recently passed to setDrawableThemeColor.
     * clearOneDrawableColor re-tints this same object white when the control colour is non-zero.
     */
    public Drawable mSelectedDrawable;
    /**
     * The preview currently playing. It is reassigned by every preview start, ended by
     * endAnimation, and cancelled and dropped by cancelAnimation.
     */
    public AnimatorSet mAnimationSetWhole = null;
    /**
     * True from the start of a preview until its whole set ends. While true, touches are not
     * intercepted and taps are queued instead of acted on.
     */
    public boolean mIsPreviewAnimating = false;
    /**
     * Written only by the two-panel path: set when the outward scroll starts and cleared when the
     * neighbour fade-in set starts.
     */
    public boolean mIsSwingAnimating = false;

    /**
     * Pending tap recorded during a preview, paired with mLastTransitionItem. Both must be
     * non-null for the end listener to replay it, and the replay clears both.
     */
    public String mLastClickTypeValue = null;
    public HwTextView mLastTransitionItem = null;
    public LayoutInflater mInflater;

    public EffectCustomizeContainer(Context context) {
        this(context, null);
    }

    public EffectCustomizeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectCustomizeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a Launcher, or this cast throws.
        mLauncher = (Launcher) context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The order matters: pages must exist before addPager hands them to an adapter, and must
        // be filled by setupViews before setCurrentSelected searches them for the stored effect.
        init();
    }

    public final void init() {
        initPagerData();
        addPager();
        setupViews();
        setCurrentSelected();
    }

    public final void initPagerData() {
        mHelper = new TransitionEffectHelper();
        int len = mHelper.getTransitionItems().size();
        // Items per page. This must match the column count in setupOnPageEffectView, or items are
        // skipped or pages are left empty.
        int size = 4;
        // Rounds up so a partial last page still gets a page, e.g. 8 items give ceil(8/4.0) = 2
        // pages and 9 items give 3.
        int pageCount = (int) Math.ceil(len / (float) size);
        Logger.dbg("EffectCustomizeContainer "
                + " TransitionEffectHelper pageCount: "
                + pageCount);

        // 16 is only the initial list capacity; the list holds pageCount pages.
        mPagerList = new ArrayList<View>(16);
        for (int i = 0; i < pageCount; i++) {
            // Inflated without a parent. setupOnPageEffectView and the search loops expect each
            // page root to be a LinearLayout.
            mPagerList.add(mInflater.inflate(R.layout.hwtransition_pager_item, null));
        }
    }

    public final void addPager() {
        Context context = getContext();
        // Clears earlier children so calling this again replaces the pager instead of stacking
        // another one.
        removeAllViews();

        // Landscape selects the vertical pager; the pages and their contents are the same in both
        // orientations.
        if (mLauncher.isLand()) {
            addVerticalPager(context);
        } else {
            addHorizontalPager(context);
        }
    }

    public final void addVerticalPager(Context context) {
        VerticalViewPager pager = new VerticalViewPager(context);
        pager.setId(R.id.transition_pager);
        // A vertical strip: it wraps its width and fills the height.
        ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(pager, vParams);
        // Kept so setCurrentItem can reach whichever pager was built.
        mPager = pager;
        pager.setAdapter(new VerticalAdapter(mPagerList));
        pager.setCurrentItem(0, false);
        pager.setOnPageChangeListener(mVerticalChangeListener);
    }

    public final void addHorizontalPager(Context context) {
        RtlViewPager pager = new RtlViewPager(context);
        // The horizontal pager gets a different id from the vertical one.
        pager.setId(R.id.hw_content);
        // A horizontal strip: it fills the width and wraps its height.
        ViewGroup.LayoutParams hParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(pager, hParams);
        mPager = pager;
        pager.setAdapter(new ViewPagerAdapter(mPagerList));
        pager.setCurrentItem(0, false);
        pager.setOnPageChangeListener(mPageChangeListener);
    }

    public void setupViews() {
        // Used as the thickness of each separator along the row: the separator height in landscape
        // and its width in portrait.
        int height = mLauncher.getDeviceProfile().getDeviceResource().getEffectContainerSpaceWidth();
        ViewGroup.LayoutParams sepParams =
                mLauncher.isLand() ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                        : new ViewGroup.LayoutParams(height, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources res = getContext().getResources();
        // Every effect item gets this same fixed width.
        int width = res.getDimensionPixelSize(R.dimen.transition_item_width);
        ViewGroup.LayoutParams effectParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int pageCount = mPagerList.size();
        for (int currentPage = 0; currentPage < pageCount; currentPage++) {
            setupOnPageEffectView(currentPage, sepParams, effectParams, res);
        }
    }

    public final void setupOnPageEffectView(final int currentPage, ViewGroup.LayoutParams sepParams,
                                       ViewGroup.LayoutParams effectParams, Resources res) {
        // Rejects page indexes outside mPagerList and only logs them.
        if (currentPage < 0 || currentPage >= mPagerList.size()) {
            Logger.err("EffectCustomizeContainer "
                    + " currentPage:" + currentPage);
            return;
        }

        List<TransitionEffectItem> transitionItems = mHelper.getTransitionItems();
        int len = transitionItems.size();
        LinearLayout hwContent = (LinearLayout) mPagerList.get(currentPage);
        int columns = 4;
        for (int column = 0; column < columns; column++) {
            // Maps page and column to an item index, e.g. page 1, column 2 gives 1 * 4 + 2 = 6.
            int index = currentPage * columns + column;
            // The last page can be partial, e.g. with 6 items page 1 holds indexes 4 and 5 and
            // then stops.
            if (index >= len) {
                break;
            }

            // A separator goes only between two items on the same page. The first column of every
            // page never gets one, so pages do not start with a divider.
            boolean isSepNeed = index > 0 && column > 0;
            if (isSepNeed) {
                hwContent.addView(View.inflate(getContext(), R.layout.separator_item, null),
                        sepParams);
            }

            TransitionEffectItem bikeItem = transitionItems.get(index);
            HwTextView textView = (HwTextView) mInflater.inflate(R.layout.effect_item, null);
            // The view is focusable in touch mode only while TalkBack is on. setHwText repeats
            // this when that state may have changed.
            textView.setFocusableInTouchMode(TalkBackUtils.isTalkbackEnabled());
            textView.setText(bikeItem.getEffectTitles());
            // The item keeps a reference to its view. bindItems, clearItems, setHwText and
            // clearOneDrawableColor all reach the views only through the items.
            bikeItem.setView(textView);
            textView.setContentDescription(
                    String.format(Locale.ROOT, res.getString(R.string.effects_customize),
                            bikeItem.getEffectTitles()));
            // The tag is how onClick and findTransitionTypeTextView get from a view back to its
            // TransitionEffectItem.
            textView.setTag(bikeItem);
            textView.setOnClickListener(this);
            // With the productivity dock on, the default focus highlight is replaced by the shared
            // corner hover listener.
            if (Settings.isProductivityDockEnable()) {
                textView.setDefaultFocusHighlightEnabled(false);
                textView.setOnHoverListener(ProductivityUtilities.CORNER_HOVER_LISTENER);
            }
            hwContent.addView(textView, effectParams);
        }
    }

    /**
     * Restores the icon colour and clears the selected flag on every effect view of every page.
     * Separator children fail the HwTextView check and are skipped.
     */
    public void clearAllDrawableColor() {
        int pagers = mPagerList.size();
        for (int i = 0; i < pagers; i++) {
            View childView = mPagerList.get(i);
            if (!(childView instanceof LinearLayout)) {
                continue;
            }

            LinearLayout rootView = (LinearLayout) childView;
            int childCount = rootView.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = rootView.getChildAt(index);
                if (child instanceof HwTextView) {
                    HwTextView childView1 = (HwTextView) child;
                    clearOneDrawableColor(childView1);
                    childView1.setSelected(false);
                }
            }

        }
    }

    /**
     * Undoes the theme tint on one view, and only if that view is still selected, so callers must
     * call it before setSelected(false). With a non-zero control colour it re-tints the shared
     * mSelectedDrawable white. Otherwise it reloads the item's untinted icon from its resource id.
     */
    public final void clearOneDrawableColor(HwTextView childView) {
        int colorControlValue = Utilities.getControlColor(getResources());
        if (colorControlValue != 0) {
            if (childView.isSelected() && mSelectedDrawable != null) {
                Drawable[] drawables = childView.getCompoundDrawables();
                Utilities.setMasksetTInt(mSelectedDrawable, Color.WHITE);
                // Only the top slot changes; the left, right and bottom drawables are put back as
                // they were.
                childView.setCompoundDrawables(drawables[0], mSelectedDrawable, drawables[2], drawables[3]);
            }
            return;
        }
        if (childView.isSelected()) {
            List<TransitionEffectItem> transitionItems = mHelper.getTransitionItems();
            Resources res = getResources();
            for (TransitionEffectItem transitionItem : transitionItems) {
                if (transitionItem == null) {
                    continue;
                }
                // Finds the item by comparing its displayed title, then resets the icon on the
                // item's own view.
                if (childView.getText().equals(transitionItem.getEffectTitles())) {
                    int iconResId = transitionItem.getIconId();
                    Drawable notSltDrawable = res.getDrawable(iconResId);
                    if (transitionItem.getView() != null) {
                        transitionItem.getView()
                                .setCompoundDrawablesWithIntrinsicBounds(null, notSltDrawable, null, null);
                    }
                }
            }
        }
    }

    /**
     * Acts only when the device resource forces the preview animation off and the type is
     * "Flipover". It is then applied to the page two to the right of the current one.
     */
    public final void setForcePreViewAnim(CellLayout cellLayout, String type, boolean enable) {
        boolean isForceAnim = DeviceResourceManager.getDeviceResource(getContext())
                .isForceDisablePreviewAnim();
        boolean isAnim = "Flipover".equals(type);
        if (isForceAnim && isAnim && cellLayout != null) {
            cellLayout.setIsPreViewAnimating(enable);
        }
    }

    /**
     * Builds 300 ms alpha fades for the pages directly left and right of the current page, adding
     * them to alphaOutSet and alphaInSet. Only the right-hand fades get the cubic curve; the
     * left-hand ones keep the default interpolator.
     */
    public final void initPreviewAnimatorSet(final AnimatorSet alphaOutSet, final AnimatorSet alphaInSet, int currentPage) {
        mAnimationSetWhole = new AnimatorSet();
        CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.51f, 0.35f, 0.15f, 1.0f);

        // The page count bounds which neighbours exist.
        int pageCount = mWorkspace.getChildCount();
        ObjectAnimator alphaLeftOut = null;
        ObjectAnimator alphaLeftIn = null;
        ObjectAnimator alphaRightOut = null;
        ObjectAnimator alphaRightIn = null;
        // ViewGroup.getChildAt returns null for an out-of-range index, so on page 0 this is null,
        // but it is used only under the guard below.
        CellLayout anchorLeftScreen = (CellLayout) mWorkspace.getChildAt(currentPage - 1);
        CellLayout anchorRightScreen = (CellLayout) mWorkspace.getChildAt(currentPage + 1);
        if (currentPage - 1 >= 0) {
            alphaLeftOut = ObjectAnimator.ofFloat(anchorLeftScreen, "FastAlphaWithBg", 1.0f, 0.0f);
            alphaLeftOut.setDuration(300L);
            alphaLeftIn = ObjectAnimator.ofFloat(anchorLeftScreen, "FastAlphaWithBg", 0.0f, 1.0f);
            alphaLeftIn.setDuration(300L);
        }

        if (currentPage + 1 < pageCount) {
            alphaRightOut = ObjectAnimator.ofFloat(anchorRightScreen, "FastAlphaWithBg", 1.0f, 0.0f);
            alphaRightOut.setDuration(300L);
            alphaRightOut.setInterpolator(interpolator);
            alphaRightIn = ObjectAnimator.ofFloat(anchorRightScreen, "FastAlphaWithBg", 0.0f, 1.0f);
            alphaRightIn.setDuration(300L);
            alphaRightIn.setInterpolator(interpolator);
        }

        // Plays whichever side exists. For example, on page 0 only the right page fades, and on
        // the last page only the left one does.
        if (alphaLeftOut == null) {
            alphaOutSet.play(alphaRightOut);
            alphaInSet.play(alphaRightIn);
        } else if (alphaRightOut == null) {
            alphaOutSet.play(alphaLeftOut);
            alphaInSet.play(alphaLeftIn);
        } else {
            alphaOutSet.play(alphaLeftOut).with(alphaRightOut);
            alphaInSet.play(alphaLeftIn).with(alphaRightIn);
        }
        // The fade-in waits 200 ms after its set is started.
        alphaInSet.setStartDelay(200L);
    }

    /**
     * Sets up the outward scroll (500 ms, no delay) and the return scroll (500 ms, started 150 ms
     * late). The outward start listener switches the workspace into preview mode with the chosen
     * type and marks the neighbours as animating at full alpha. The return end listener undoes all
     * of this.
     */
    public final void createPreviewSwimAnimator(final ObjectAnimator toRightScreen,
                                           ObjectAnimator toCurrentScreen, final String type, final int currentPage) {
        CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.51f, 0.35f, 0.15f, 1.0f);
        final CellLayout currentChild = (CellLayout) mWorkspace.getChildAt(currentPage);
        final CellLayout leftChild = (CellLayout) mWorkspace.getChildAt(currentPage - 1);
        final CellLayout rightChild = (CellLayout) mWorkspace.getChildAt(currentPage + 1);
        final CellLayout rightChild2 = (CellLayout) mWorkspace.getChildAt(currentPage + 2);
        toRightScreen.setDuration(500L);
        toRightScreen.setInterpolator(interpolator);
        toRightScreen.setStartDelay(0L);
        toRightScreen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mWorkspace.setPreviewMode(true);
                mWorkspace.mHnTransition.setTransitionType(type);
                mWorkspace.mHnTransition.setBackground(null);
                if (leftChild != null) {
                    leftChild.setIsPreViewAnimating(true);
                    leftChild.setFastAlphaWithBg(1.0f);
                }
                if (rightChild != null) {
                    rightChild.setIsPreViewAnimating(true);
                    rightChild.setFastAlphaWithBg(1.0f);
                    // Flipover handling for the page two to the right is turned on here and off
                    // again in the end listener.
                    setForcePreViewAnim(rightChild2, type, true);
                }
                if (currentChild != null) {
                    currentChild.setIsPreViewAnimating(true);
                    currentChild.invalidate();
                }
            }
        });
        toCurrentScreen.setDuration(500L);
        toCurrentScreen.setInterpolator(interpolator);
        toCurrentScreen.setStartDelay(150L);

        // Read here, before the start listener sets the background to null, so the end listener
        // can put back the original bitmap.
        final Bitmap backgroundTmp = mWorkspace.mHnTransition.getBackground();
        toCurrentScreen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mWorkspace.setPreviewMode(false);
                mWorkspace.mHnTransition.setBackground(backgroundTmp);
                if (leftChild != null) {
                    // Both neighbours are left at alpha 0 once the preview has returned.
                    leftChild.setAlpha(0.0f);
                    leftChild.setIsPreViewAnimating(false);
                }

                if (rightChild != null) {
                    rightChild.setAlpha(0.0f);
                    rightChild.setIsPreViewAnimating(false);
                    setForcePreViewAnim(rightChild2, type, false);
                }

                if (currentChild != null) {
                    currentChild.setIsPreViewAnimating(false);
                    currentChild.invalidate();
                }
            }
        });
    }

    /**
     * Plays the single-panel preview. The neighbours fade out, the workspace scrolls one page away
     * and back, and then the neighbours fade in. It sets mIsPreviewAnimating first so taps made
     * meanwhile are queued.
     */
    public final void startPreViewAnimation(String type) {
        mIsPreviewAnimating = true;
        AnimatorSet alphaOutSet = new AnimatorSet();
        AnimatorSet alphaInSet = new AnimatorSet();
        int currentPage = mWorkspace.getCurrentPage();
        initPreviewAnimatorSet(alphaOutSet, alphaInSet, currentPage);

        // Both neighbour offsets are computed, and only one is used as the scroll target.
        int toRight = mWorkspace.getChildOffset(currentPage + 1);
        int toLeft = mWorkspace.getChildOffset(currentPage - 1);
        int currentPageValue = mWorkspace.getChildOffset(currentPage);
        // LTR scrolls right except on the last page, which scrolls left. RTL scrolls left except
        // on page 0. For example, LTR on page 2 of 3 targets toLeft, and RTL on page 0 targets
        // toRight.
        int targetOffset = RtlUtil.isRtl(getResources()) ? (currentPage != 0 ? toLeft
                : toRight) : (currentPage == mWorkspace.getChildCount() - 1 ? toLeft : toRight);

        // Animates the workspace's "TransitionScrollX" property through its setter, from the
        // current page's offset to the target.
        ObjectAnimator toRightScreen = ObjectAnimator.ofInt(mWorkspace, "TransitionScrollX",
                currentPageValue, targetOffset);
        ObjectAnimator toCurrentScreen = ObjectAnimator.ofInt(mWorkspace, "TransitionScrollX",
                targetOffset, currentPageValue);
        // 两个方向的动画初始化
        createPreviewSwimAnimator(toRightScreen, toCurrentScreen, type, currentPage);
        // 初始化整个动画，左移动画完成后再进行右移动画，右移动画结束后显示当前页
        mAnimationSetWhole = new AnimatorSet();
        // Gives the order fade-out, outward scroll, return scroll, fade-in, chained through the
        // two scroll animators.
        mAnimationSetWhole.play(alphaOutSet).before(toRightScreen);
        mAnimationSetWhole.play(toCurrentScreen).after(toRightScreen);
        mAnimationSetWhole.play(toCurrentScreen).before(alphaInSet);
        // Captured so the end listener can restore its alpha to 1.
        final CellLayout currentChild = (CellLayout) mWorkspace.getChildAt(currentPage);
        mAnimationSetWhole.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Layer transparency is off for the whole preview and is restored afterwards from
                // the launcher window format.
                mWorkspace.mHnTransition.setLayerTransparent(false);
                mWorkspace.updateChildrenLayersEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentChild.setAlpha(1.0f);
                mWorkspace.mHnTransition.setLayerTransparent(mLauncher.getWindowFormat() == PixelFormat.TRANSPARENT);
                mIsPreviewAnimating = false;
                mWorkspace.updateChildrenLayersEnabled(false);
                mWorkspace.invalidate();
                // Replays the last tap queued during this preview. Passing true clears the queue,
                // and the replay starts a new preview.
                if (mLastClickTypeValue != null && mLastTransitionItem != null) {
                    doClickThemeType(mLastClickTypeValue, mLastTransitionItem, true);
                }
            }
        });
        mAnimationSetWhole.start();
    }

    public boolean isPreviewAnimating() {
        return mIsPreviewAnimating;
    }

    public boolean isPreviewSwingAnimating() {
        return mIsSwingAnimating;
    }

    /**
     * AnimatorSet.end jumps to final values and calls the end listeners, so a queued tap can start
     * another preview from here.
     */
    public void endAnimation() {
        if (mAnimationSetWhole != null) {
            mAnimationSetWhole.end();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a preview plays, touches are not intercepted, so the pager cannot take gestures.
        if (mIsPreviewAnimating) {
            return false;
        }
        // Any exception from the parent's interception is logged and treated as not intercepting.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Logger.warn("EffectCustomizeContainer onInterceptTouchEvent. Exception.");
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolling is ignored only while the container is visible and a preview is playing.
        if (!isScrollEnable()) {
            return;
        }
        super.scrollTo(x, y);
    }

    public void setEffect(int index) {
        Workspace workspace = mLauncher.getWorkspace();
        // The effect already stored in Settings is passed as the fallback type when looking up
        // index.
        String defaultTransitionType = TRANSITION_EFFECT_TYPES[Settings.getEffectIdex()];
        String transitionType = DataProcessUtil.getArrayValue(index, TRANSITION_EFFECT_TYPES,
                defaultTransitionType);
        workspace.mHnTransition.setTransitionType(transitionType);
        // The panel count is pushed to the transition together with the type.
        workspace.mHnTransition.setPanelCount(workspace.getPanelCount());
        reportTransitions(index);
    }

    public final void reportTransitions(int index) {
        // Reports only when index differs from the stored index. createEffect therefore calls
        // setEffect before Settings.setEffectIdex; swapping them would stop every report.
        if (Settings.getEffectIdex() != index) {
            LauncherReporter.reportData(getContext(), 1001, "{\"effect\":\"%s\"}",
                    TRANSITION_EFFECT_TYPES[index]);
        }
    }

    /**
     * Turns a resolved type string into its index, applies it to the workspace, stores it in
     * Settings and saves the settings. A type that is not in TRANSITION_EFFECT_TYPES is logged and
     * changes nothing.
     */
    public final void createEffect(String typeValue) {
        int index = getEffectIndex(typeValue);
        if (index == -1) {
            Logger.err("EffectCustomizeContainer "
                    + " createEffect typeValue invalidate : " + typeValue);
            return;
        }
        setEffect(index);
        Settings.setEffectIdex(index);
        LauncherApplication application = LauncherApplication.getActiveInstance();
        application.getSettings().save();
    }

    /**
     * A linear search by equals. It returns -1 when nothing matches, including for null.
     */
    public final int getEffectIndex(String typeValue) {
        int len = TRANSITION_EFFECT_TYPES.length;
        for (int i = 0; i < len; i++) {
            if (TRANSITION_EFFECT_TYPES[i].equals(typeValue)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Clears every highlight and then highlights the view of the stored effect index.
     */
    public void setCurrentSelected() {
        clearAllDrawableColor();
        setChildSelected(Settings.getEffectIdex());
    }

    private void setChildSelected(int index) {
        // Guards the array lookup; an out-of-range stored index leaves nothing selected.
        if (index < 0 || index >= TRANSITION_EFFECT_TYPES.length) {
            Logger.err("EffectCustomizeContainer "
                    + " setChildSelected index invalidate, index = " + index);
            return;
        }

        String hwTransitionType = TRANSITION_EFFECT_TYPES[index];
        Logger.info("EffectCustomizeContainer "
                + " setChildSelected hwTransitionType:"
                + hwTransitionType + " index=" + index);
        HwTextView effectView = findTransitionTypeTextView(hwTransitionType);
        if (effectView == null) {
            Logger.info("EffectCustomizeContainer "
                    + " setChildSelected. No child match given effect type.");
            return;
        }
        setDrawableThemeColor(effectView);
        // Focus moves to the selected view only with the productivity dock on and a keyboard as
        // the current input.
        if (Settings.isProductivityDockEnable() && ProductivityDeskFocusHelper.isKeyboardEvent()) {
            effectView.requestFocus();
        }
        effectView.setSelected(true);
    }

    /**
     * Returns the first view on any page whose item resolves, through reflection, to targetType.
     * It compares resolved type values, not titles, and returns null when nothing matches.
     */
    public final HwTextView findTransitionTypeTextView(String targetType) {
        int pagers = mPagerList.size();
        for (int i = 0; i < pagers; i++) {
            View childView = mPagerList.get(i);
            if (!(childView instanceof LinearLayout)) {
                continue;
            }

            LinearLayout rootView = (LinearLayout) childView;
            int childCount = rootView.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = rootView.getChildAt(index);
                // Separator views are logged and skipped here.
                if (!(child instanceof HwTextView)) {
                    Logger.err("EffectCustomizeContainer "
                            + "setChildSelected the view is invalidate");
                    continue;
                }
                HwTextView childView1 = (HwTextView) child;
                String typeValue = getTypeValue(childView1);
                if (typeValue == null || "".equals(typeValue)) {
                    Logger.err("EffectCustomizeContainer "
                            + "setChildSelected the typeValue is invalidate");
                    continue;
                }

                if (!targetType.equals(typeValue)) {
                    continue;
                }
                return childView1;
            }
        }
        return null;
    }

    /**
     * Returns the item stored in the view's tag, or null when the view is null or the tag is not a
     * TransitionEffectItem.
     */
    public final TransitionEffectItem getTransitionEffectItem(HwTextView view) {
        if (view == null) {
            Logger.err("EffectCustomizeContainer "
                    + " getTransitionEffectItem the view is null.");
            return null;
        }

        final Object tag = view.getTag();
        if (!(tag instanceof TransitionEffectItem)) {
            Logger.err("EffectCustomizeContainer "
                    + "onClick the tag of view is invalidate");
            return null;
        }

        return (TransitionEffectItem) tag;
    }

    public final String getTypeName(HwTextView view) {
        TransitionEffectItem item = getTransitionEffectItem(view);
        if (item == null) {
            Logger.err("EffectCustomizeContainer "
                    + " getTypeName the view is null.");
            return null;
        }

        return item.getTypeName();
    }

    /**
     * Resolves a view to its item, then to the item's type name, then to the string constant of
     * that name. A null at any step gives null.
     */
    public final String getTypeValue(HwTextView view) {
        String type = getTypeName(view);
        if (type == null) {
            Logger.err("EffectCustomizeContainer getType the type value is null.");
            return null;
        }

        return getClassTransitionType(type);
    }

    /**
     * Same resolution for a type name already in hand; onClick passes getTypeName's result here,
     * so a null name is logged here.
     */
    public final String getTypeValue(String type) {
        if (type == null) {
            Logger.err("EffectCustomizeContainer getType the type value is null.");
            return null;
        }

        return getClassTransitionType(type);
    }

    /**
     * Reads the static field named typeName from com.hihonor.hwtransition.HnTransition through
     * LauncherHelper.getFieldValue. Any value that is not a String gives null.
     */
    public final String getClassTransitionType(String typeName) {
        Object hwTransitionType =
                LauncherHelper.getFieldValue("com.hihonor.hwtransition.HnTransition", typeName, null);
        if (hwTransitionType instanceof String) {
            return (String) hwTransitionType;
        }

        return null;
    }

    /**
     * Does nothing before a pager exists, and otherwise dispatches on the pager type chosen by
     * addPager.
     */
    public void setCurrentItem(int item, boolean anim) {
        if (mPager == null) {
            return;
        }
        if (mPager instanceof VerticalViewPager) {
            ((VerticalViewPager) mPager).setCurrentItem(item, anim);
        } else {
            ((HwViewPager) mPager).setCurrentItem(item, anim);
        }
    }

    public void setWorkspace(Workspace workspace) {
        mWorkspace = workspace;
    }

    /**
     * Acts only while the workspace is in edit mode and not moving between pages; other taps are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        Logger.info("EffectCustomizeContainer onClick mLauncher.getWorkspace().isPageMoving() = "
                + mLauncher.getWorkspace().isPageMoving());
        if (!mLauncher.getWorkspace().isPageMoving()
                && mLauncher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
            HwTextView hwTextView = view instanceof HwTextView ? (HwTextView) view : null;
            if (hwTextView == null) {
                Logger.err("EffectCustomizeContainer "
                        + " onClick the click view is not TextView. view is " + view);
                return;
            }

            // 获取theme的类型
            String typeValue = getTypeValue(getTypeName(hwTextView));
            if (typeValue == null || "".equals(typeValue)) {
                Logger.err("EffectCustomizeContainer "
                        + "onClick the typeValue is invalidate");
                return;
            }

            // During a preview, a tap on the effect already stored is dropped. Any other tap
            // replaces the pending one, so only the last tap is replayed when the preview ends.
            if (mIsPreviewAnimating) {
                int effectIndex = Settings.getEffectIdex();
                String effectType = TRANSITION_EFFECT_TYPES[effectIndex];
                if (typeValue.equals(effectType)) {
                    return;
                }
                mLastClickTypeValue = typeValue;
                mLastTransitionItem = hwTextView;
                return;
            }
            doClickThemeType(typeValue, hwTextView, false);
        }
    }

    /**
     * Applies a choice. It moves the highlight to hwTextView, stores and applies the effect,
     * closes any open folder and plays the preview suited to the panel count. isFromMultiClick is
     * true only for a replay from a preview end listener.
     */
    public final void doClickThemeType(String typeValue, HwTextView hwTextView, boolean isFromMultiClick) {
        clearAllDrawableColor();
        setDrawableThemeColor(hwTextView);
        hwTextView.setSelected(true);
        // Must come before the preview starts, because the preview reads the type back from the
        // workspace transition.
        createEffect(typeValue);
        mLauncher.closeFolder();
        // More than one panel selects the two-panel preview, which scrolls by pairs of pages.
        if (mWorkspace.getPanelCount() > 1) {
            startPreViewAnimationForTwoPanel(mWorkspace.mHnTransition.getTransitionType());
        } else {
            startPreViewAnimation(mWorkspace.mHnTransition.getTransitionType());
        }

        // A replay clears the queue so the next end listener does not replay the same tap again.
        if (isFromMultiClick) {
            mLastClickTypeValue = null;
            mLastTransitionItem = null;
        }
    }

    /**
     * Tints the top drawable with the theme colour and keeps it in mSelectedDrawable. It sets only
     * the top slot, so other compound drawables are dropped, and it does nothing when there is no
     * top drawable.
     */
    private void setDrawableThemeColor(HwTextView hwTextView) {
        Drawable[] drawables = hwTextView.getCompoundDrawables();
        mSelectedDrawable = drawables[1];
        if (mSelectedDrawable == null) {
            return;
        }
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        int color = resources.getColor(R.color.magic_primary_inverse);
        Utilities.setMasksetTInt(drawables[1], color);
        hwTextView.setCompoundDrawables(null, drawables[1], null, null);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE and INVISIBLE both count as not visible; other values leave the flag unchanged.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mIsVisible = false;
        } else if (visibility == View.VISIBLE) {
            mIsVisible = true;
        }
    }

    public final boolean isScrollEnable() {
        // True unless the container is visible and a preview is playing at the same time.
        return !mIsVisible || !mIsPreviewAnimating;
    }

    public VerticalViewPager.OnPageChangeListener mVerticalChangeListener
            = new VerticalViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
            // State 1 shows the indicator immediately, and state 0 calls
            // flashScrollingIndicator(false); other states are ignored.
            switch (state) {
                case 1:
                    showScrollingIndicator(true);
                    break;
                case 0:
                    flashScrollingIndicator(false);
                    break;
                default:
                    break;
            }
        }

        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // Each scroll callback also shows the indicator, without the immediate flag.
            showScrollingIndicator(false);
        }

        public void onPageSelected(int position) {
        }
    };

    /**
     * Same indicator handling as mVerticalChangeListener, for the horizontal pager.
     */
    public HwViewPager.OnPageChangeListener mPageChangeListener
            = new HwViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:
                    showScrollingIndicator(true);
                    break;
                case 0:
                    flashScrollingIndicator(false);
                    break;
                default:
                    break;
            }
        }

        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            showScrollingIndicator(false);
        }

        public void onPageSelected(int position) {
        }
    };

    /**
     * Loads every item's icon from its resource id and sets it as the top drawable of the item's
     * view. A failure on one item is logged and the loop goes on with the next.
     */
    @Override
    public void bindItems() {
        Resources res = mLauncher.getResources();
        List<TransitionEffectItem> transitionItems = mHelper.getTransitionItems();
        for (TransitionEffectItem item : transitionItems) {
            try {
                item.setEffectIcons(res.getDrawable(item.getIconId()));
                if (item.getView() != null) {
                    item.getView()
                            .setCompoundDrawablesWithIntrinsicBounds(null, item.getEffectIcons(), null, null);
                }
            } catch (Exception e) {
                Logger.err("EffectCustomizeContainer "
                        + " bindItems exception.effect title = " + item.getEffectTitles(), e);
            }
        }
    }

    /**
     * Reapplies the TalkBack-dependent focusable flag to each created view; it sets the same view
     * back on its item.
     */
    public void setHwText() {
        List<TransitionEffectItem> transitionItems = mHelper.getTransitionItems();
        for (TransitionEffectItem item : transitionItems) {
            if (item.getView() != null) {
                HwTextView textView = item.getView();
                textView.setFocusableInTouchMode(TalkBackUtils.isTalkbackEnabled());
                item.setView(textView);
            }
        }
    }

    /**
     * Removes the icons from all views and items; bindItems restores them.
     */
    @SuppressLint("PreferForInArrayList")
    @Override
    public void clearItems() {
        List<TransitionEffectItem> transitionItems = mHelper.getTransitionItems();
        for (TransitionEffectItem item : transitionItems) {
            if (item.getView() != null) {
                item.getView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            item.setEffectIcons(null);
        }

    }

    @Override
    public void showScrollingIndicator(boolean immediately) {
        // Counts this container's own children, not pager pages. With one child or none, the call
        // is skipped.
        int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }
        super.showScrollingIndicator(immediately);
    }

    @Override
    public void hideScrollingIndicator(boolean immediately) {
        // Same child-count guard as showScrollingIndicator.
        int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }
        super.hideScrollingIndicator(immediately);
    }

    @Override
    public int getViewIndicator() {
        return R.id.effect_indicator;
    }

    /**
     * Unlike endAnimation, this stops the preview without jumping to its final values and then
     * drops the reference.
     */
    public void cancelAnimation() {
        if (mAnimationSetWhole != null) {
            mAnimationSetWhole.cancel();
            mAnimationSetWhole = null;
        }
    }

    @Override
    public void setInsets(Rect insets) {
        // Insets are only logged; layout does not change.
        Logger.info("EffectCustomizeContainer ", "setInsets:" + insets + " view:" + this);
    }

    /**
     * 完整的左右互切两个屏幕动画
     * 这个是针对每个页面有两个panel的情况来做的
     */
    public final void startPreViewAnimationForTwoPanel(String type) {
        // Set first so taps made while the two-panel preview plays are queued.
        mIsPreviewAnimating = true;

        // Placeholder only; initAnimationSetWhole assigns the set that is actually started.
        mAnimationSetWhole = new AnimatorSet(); // 整个滑动动画
        int currentPage = mWorkspace.getCurrentPage();
        int childCount = mWorkspace.getChildCount();

        AnimatorSet alphaOutSet = new AnimatorSet();
        AnimatorSet alphaInSet = new AnimatorSet();
        AnimatorSet bgAlphaOutSet = new AnimatorSet();
        AnimatorSet bgAlphaInSet = new AnimatorSet();
        initAlphaAnimator(alphaOutSet, alphaInSet, bgAlphaOutSet, bgAlphaInSet, currentPage);

        // the resting scrolls of the pairs, at which each pair stands centred
        int farLeftPage = Math.max(currentPage - 2, 0);
        // Clamped to the last page, e.g. with 5 pages and current page 4 the far-right page is
        // page 4 itself.
        int farRightPage = Math.min(currentPage + 2, childCount - 1);
        // Scroll value at which a page's pair is centred: the page's child offset minus its
        // relative offset.
        int farLeftX = mWorkspace.getChildOffset(farLeftPage) - mWorkspace.getRelativeChildOffset(farLeftPage);
        int farRightX = mWorkspace.getChildOffset(farRightPage) - mWorkspace.getRelativeChildOffset(farRightPage);

        int currentPageValue = mWorkspace.getChildOffset(currentPage) - mWorkspace.getRelativeChildOffset(currentPage);
        int targetOffset;
        // With 3 pages or fewer, page 0 scrolls to the far right and any other page to the far
        // left. With more pages, pages before the last pair scroll right. For example, with 6
        // pages, page 2 targets page 4's position and page 4 targets page 2's.
        targetOffset = childCount <= 3 ? (currentPage == 0 ? farRightX : farLeftX) : (currentPage < (childCount - 2) ? farRightX : farLeftX);

        // 向左移动的动画
        ObjectAnimator toRightFarScreen = ObjectAnimator.ofInt(mWorkspace, "TransitionScrollX", currentPageValue, targetOffset);
        // 向右移动的动画
        ObjectAnimator toCurrentScreen = ObjectAnimator.ofInt(mWorkspace, "TransitionScrollX", targetOffset, currentPageValue);

        // 两个方向的动画初始化
        createPreviewSwimAnimatorForTwoPanel(toRightFarScreen, toCurrentScreen, currentPage, type);

        // 初始化整个动画，左移动画完成后再进行右移动画，右移动画结束后显示当前页
        initAnimationSetWhole(currentPage, alphaOutSet, alphaInSet, bgAlphaOutSet, bgAlphaInSet, toRightFarScreen, toCurrentScreen);
    }

    // 初始化整个动画，左移动画完成后再进行右移动画，右移动画结束后显示当前页
    public final void initAnimationSetWhole(int currentPage, AnimatorSet alphaOutSet, AnimatorSet alphaInSet, AnimatorSet bgAlphaOutSet, AnimatorSet bgAlphaInSet, ObjectAnimator toRightFarScreen, ObjectAnimator toCurrentScreen) {
        // Builds and starts the two-panel sequence. The neighbours fade out, then the current page
        // background fades out while the workspace scrolls away. Then it scrolls back, the
        // background fades in, and finally the neighbours fade in.
        mAnimationSetWhole = new AnimatorSet();
        AnimatorSet leftMoveAnim = new AnimatorSet();
        leftMoveAnim.play(alphaOutSet).before(bgAlphaOutSet);
        leftMoveAnim.play(bgAlphaOutSet).with(toRightFarScreen);

        AnimatorSet rightMoveAnim = new AnimatorSet();
        rightMoveAnim.play(toCurrentScreen).before(bgAlphaInSet);
        rightMoveAnim.play(bgAlphaInSet).before(alphaInSet);

        mAnimationSetWhole.play(leftMoveAnim).before(rightMoveAnim);
        // Captured so the end listener can restore this page's alpha.
        View childAt = mWorkspace.getChildAt(currentPage);
        mAnimationSetWhole.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mWorkspace.mHnTransition.setLayerTransparent(false);
                mWorkspace.updateChildrenLayersEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mWorkspace.mHnTransition.setLayerTransparent(mLauncher
                        .getWindowFormat() == PixelFormat.TRANSPARENT);
                childAt.setAlpha(1.0f);
                mIsPreviewAnimating = false;
                mWorkspace.updateChildrenLayersEnabled(false);
                mWorkspace.invalidate();
                // Replays the last tap queued during this preview, as in the single-panel path.
                if (mLastClickTypeValue != null && mLastTransitionItem != null) {
                    doClickThemeType(mLastClickTypeValue, mLastTransitionItem, true);
                }
            }
        });
        mAnimationSetWhole.start();
    }

    /**
     * Clamps neighbour indexes to the page range, so near the edges several of these can be the
     * same page as the current one. For example, on page 0 both left children are page 0. The
     * return scroll gets no listener here; its cleanup runs when the fade-in set starts, in
     * initAlphaAnimator.
     */
    public final void createPreviewSwimAnimatorForTwoPanel(ObjectAnimator toRightFarScreen,
        ObjectAnimator toCurrentScreen, int currentPage, String type) {
        int childCount = mWorkspace.getChildCount();
        final CellLayout leftFarChild = (CellLayout) mWorkspace
                .getChildAt(Math.max(currentPage - 2, 0));
        final CellLayout leftNearChild = (CellLayout) mWorkspace
                .getChildAt(Math.max(currentPage - 1, 0));
        final CellLayout rightFarChild = (CellLayout) mWorkspace
                .getChildAt(Math.min(currentPage + 2, childCount - 1));
        final CellLayout rightFartherChild = (CellLayout) mWorkspace
                .getChildAt(Math.min(currentPage + 3, childCount - 1));

        final CellLayout leftCurrentChild = (CellLayout) mWorkspace.getChildAt(currentPage);
        final CellLayout rightCurrentChild = (CellLayout) mWorkspace.getChildAt(Math.min(currentPage + 1, childCount - 1));

        toRightFarScreen.setDuration(500L);
        // Both scroll directions share this curve and a 500 ms duration.
        Interpolator interpolator = CardConst.FRICTION_CURVE_CLOSE;
        toRightFarScreen.setInterpolator(interpolator);
        toRightFarScreen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mWorkspace.setPreviewMode(true);
                // Marks the swing as running until the neighbour fade-in set starts.
                mIsSwingAnimating = true;
                mWorkspace.mHnTransition.setTransitionType(type);
                // Clears the transition background for the swing; initAlphaAnimator captured it
                // earlier and puts it back.
                mWorkspace.mHnTransition.setBackground(null);
                if (leftFarChild != null) {
                    leftFarChild.setIsPreViewAnimating(true);
                    leftFarChild.setAlpha(1.0f);
                }
                if (leftNearChild != null) {
                    leftNearChild.setIsPreViewAnimating(true);
                    leftNearChild.setAlpha(1.0f);
                }
                if (rightFarChild != null) {
                    rightFarChild.setIsPreViewAnimating(true);
                    rightFarChild.setAlpha(1.0f);
                }
                if (rightFartherChild != null) {
                    rightFartherChild.setIsPreViewAnimating(true);
                    rightFartherChild.setAlpha(1.0f);
                }
                leftCurrentChild.setIsPreViewAnimating(true);
                leftCurrentChild.invalidate();
                rightCurrentChild.setIsPreViewAnimating(true);
                rightCurrentChild.invalidate();
            }
        });
        toCurrentScreen.setDuration(500L);
        toCurrentScreen.setInterpolator(interpolator);
    }

    /**
     * Builds 250 ms fades for up to four neighbouring pages, two on each side of the current pair.
     * It sets a side to null where no real page exists. On page 0 both left pages are dropped, and
     * on the last two pages both right pages are dropped. The fade-in set's start listener ends
     * preview mode and resets every page involved.
     */
    public final void initAlphaAnimator(final AnimatorSet alphaOutSet, final AnimatorSet alphaInSet, final AnimatorSet bgAlphaOutSet, final AnimatorSet bgAlphaInSet, int currentPage) {
        int childCount = mWorkspace.getChildCount();
        CellLayout leftFarChild = (CellLayout) mWorkspace
                .getChildAt(Math.max(currentPage - 2, 0));
        CellLayout leftNearChild = (CellLayout) mWorkspace
                .getChildAt(Math.max(currentPage - 1, 0));
        if (currentPage == 0) {
            // On page 0 the clamped indexes would point at the current page itself.
            leftFarChild = null; // 第一页时左边不存在n-2页面
            leftNearChild = null; // 第一页时左边不存在n-1页面
        }
        CellLayout rightFarChild = (CellLayout) mWorkspace
                .getChildAt(Math.min(currentPage + 2, childCount - 1));
        CellLayout rightFartherChild = (CellLayout) mWorkspace
                .getChildAt(Math.min(currentPage + 3, childCount - 1));
        // On the last two pages the clamped right indexes would point inside the current pair.
        if (currentPage == childCount - 1) {
            rightFarChild = null; // 最后一页时右边不存在右2页面
            rightFartherChild = null; // 最后一页时右边不存在右3页面
        }
        if (currentPage == childCount - 2) {
            rightFarChild = null; // 倒数第二页时右边不存在右2页面
            rightFartherChild = null; // 倒数第二页时右边不存在右3页面
        }
        if (childCount >= 4) {
            if (currentPage == childCount - 1) {
                rightFarChild = null; // 4页及4页以上时,倒数第一页,右边不存在右2页和右3页
                rightFartherChild = null;
            }
            if (currentPage == childCount - 2) {
                rightFarChild = null; // 4页及4页以上时,倒数第二页,右边不存在右2页和右3页
                rightFartherChild = null;
            }
        }

        // Filled in the same order, so entry i of each list animates the same page.
        List<Animator> alphaOutList = new ArrayList<Animator>();
        List<Animator> alphaInList = new ArrayList<Animator>();
        // 初始化左边
        initLeftOrRigntAlphaAnim(leftFarChild, alphaOutList, alphaInList);
        initLeftOrRigntAlphaAnim(leftNearChild, alphaOutList, alphaInList);
        // 右边
        initLeftOrRigntAlphaAnim(rightFarChild, alphaOutList, alphaInList);
        initLeftOrRigntAlphaAnim(rightFartherChild, alphaOutList, alphaInList);

        // 当前左页或右页
        final CellLayout leftCurrentChild = (CellLayout) mWorkspace.getChildAt(currentPage);
        final CellLayout rightCurrentChild = (CellLayout) mWorkspace.getChildAt(Math.min(currentPage + 1, childCount - 1));
        // Captured before the swing sets the background to null, so the fade-in start listener can
        // restore it.
        final Bitmap backgroundTmp = mWorkspace.mHnTransition.getBackground();
        final CellLayout finalLeft1Child = leftFarChild;
        final CellLayout finalLeft2Child = leftNearChild;
        final CellLayout finalRight1Child = rightFarChild;
        final CellLayout finalRight2Child = rightFartherChild;
        alphaInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Preview mode ends as the neighbours begin to fade in, not when the whole set
                // ends.
                mIsSwingAnimating = false;
                mWorkspace.setPreviewMode(false);
                mWorkspace.mHnTransition.setBackground(backgroundTmp);
                if (null != finalLeft1Child) {
                    finalLeft1Child.setIsPreViewAnimating(false);
                    // The neighbours are reset to alpha 0 while their fade-in animators start from
                    // 0.
                    finalLeft1Child.setAlpha(0.0f);
                }

                if (null != finalLeft2Child) {
                    finalLeft2Child.setIsPreViewAnimating(false);
                    finalLeft2Child.setAlpha(0.0f);
                }

                if (null != finalRight1Child) {
                    finalRight1Child.setIsPreViewAnimating(false);
                    finalRight1Child.setAlpha(0.0f);
                }

                if (null != finalRight2Child) {
                    finalRight2Child.setIsPreViewAnimating(false);
                    finalRight2Child.setAlpha(0.0f);
                }

                if (null != leftCurrentChild) {
                    leftCurrentChild.setIsPreViewAnimating(false);
                    leftCurrentChild.invalidate();
                }
                if (null != rightCurrentChild) {
                    rightCurrentChild.setIsPreViewAnimating(false);
                    rightCurrentChild.invalidate();
                }
            }
        });

        // Each set runs all its fades at once; with no neighbours the lists are empty.
        alphaOutSet.playTogether(alphaOutList);
        alphaInSet.playTogether(alphaInList);
        // Only the background of the current page is faded; rightCurrentChild keeps its
        // background.
        initCurrentPageBgAlphaAnim(bgAlphaOutSet, bgAlphaInSet, leftCurrentChild);
    }

    /**
     * Adds a matching fade-out (1 to 0) and fade-in (0 to 1) of "FastAlphaWithBg" for one page. A
     * null page adds nothing.
     */
    public final void initLeftOrRigntAlphaAnim(CellLayout child, List alphaOutList, List alphaInList) {
        if (child != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "FastAlphaWithBg", 1.0f, 0.0f);
            animator.setDuration(250L);
            Interpolator interpolator = CardConst.SHARP_CURVE_INTERPOLATOR;
            animator.setInterpolator(interpolator);
            alphaOutList.add(animator);

            ObjectAnimator alphaRightIn = ObjectAnimator.ofFloat(child, "FastAlphaWithBg", 0.0f, 1.0f);
            alphaRightIn.setDuration(250L);
            alphaRightIn.setInterpolator(interpolator);
            alphaInList.add(alphaRightIn);
        }
    }

    /**
     * Fades the current page's background drawable alpha from 255 to 0 and back, each in 250 ms.
     * It does nothing if the page or its background is missing.
     */
    public final void initCurrentPageBgAlphaAnim(AnimatorSet bgAlphaOutSet, AnimatorSet bgAlphaInSet, CellLayout leftCurrentChild) {
        if (leftCurrentChild == null || leftCurrentChild.getCellLayoutBg() == null) {
            return;
        }
        final Drawable cellLayoutBg = leftCurrentChild.getCellLayoutBg();
        ValueAnimator alphaOutAnim = ValueAnimator.ofInt(255, 0);
        alphaOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                Object obj = animator.getAnimatedValue();
                // ValueAnimator.ofInt yields Integer values; each frame invalidates the workspace
                // so the new alpha is drawn.
                if (obj instanceof Integer) {
                    cellLayoutBg.setAlpha((int) obj);
                    mWorkspace.invalidate();
                }
            }
        });
        alphaOutAnim.setDuration(250L);
        Interpolator interpolator = CardConst.SHARP_CURVE_INTERPOLATOR;
        alphaOutAnim.setInterpolator(interpolator);
        bgAlphaOutSet.play(alphaOutAnim);

        ValueAnimator alphaInAnim = ValueAnimator.ofInt(0, 255);
        // The same per-frame update as the fade-out, running from 0 back up to 255.
        alphaInAnim.addUpdateListener(animator -> {
            Object obj = animator.getAnimatedValue();
            if (obj instanceof Integer) {
                cellLayoutBg.setAlpha((int) obj);
                mWorkspace.invalidate();
            }
        });
        alphaInAnim.setDuration(250L);
        alphaInAnim.setInterpolator(interpolator);
        bgAlphaInSet.play(alphaInAnim);
    }
}

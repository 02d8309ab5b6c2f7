package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BaseInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewDelTopListener;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The capsule of stackView which show master or sub card.
 */
public class HnStackViewCapsule extends LinearLayout {
    /**
     * Start delay in milliseconds for mDelayedFadeInAnimator, so that view begins to appear 100 ms
     * after the animator is started.
     */
    public static final int APPEAR_DELAY_TIME = 100;
    public static final int APPEAR_TIME = 300;
    public static final int CAPSULE_BOTTOM_MARGIN = 2;
    public static final int DISAPPEAR_TIME = 300;
    /**
     * Padding in dp on every side of the sub capsule row; modifyLayoutParams adds it twice to the
     * row width, once for each side.
     */
    public static final int LAYOUT_PADDING = 2;
    /**
     * Start margin in dp of the sub capsule row, read through getSubCapsuleMarginLeft.
     */
    public static final int MARGIN_LEFT = 4;
    /**
     * Duration in milliseconds of the master capsule fades and of the AutoTransition used when the
     * master capsule content switches.
     */
    public static final int MASTER_ANIMATION_TIME = 300;
    /**
     * The max number of sub capsules shown.
     */
    public static final int MAX_SUBCAPSULE_NUM = 3;
    /**
     * Target drawn width in dp of the more icon; initMoreDrawable turns it into the ScaleDrawable
     * scale factor.
     */
    public static final int MORE_DRAWABLE_WIDTH = 14;
    /**
     * Duration in milliseconds of the sub row LayoutTransition and of the second capsule's slide
     * in executeSecCapsuleTranslate.
     */
    public static final int SUBCAPSULE_ANIMATION_TIME = 400;
    /**
     * The size of the sub capsule cache.
     */
    public static final int SUBCAPSULE_CACHE_NUM = 6;
    /**
     * Negative start margin in dp that makes neighbouring sub capsule icons overlap;
     * initMoreDrawable converts it to pixels in mMargin.
     */
    public static final int SUBCAPSULE_MARGIN_START = -6;
    private static final int SUBCAPSULE_WIDTH = 26;
    private static final int SUBCAPSULE_HEIGHT = 26;
    /**
     * Height in dp of the sub capsule row, returned by getLayoutHeight.
     */
    private static final int LAYOUT_HEIGHT = 30;
    /**
     * Flag for filling cache.
     */
    static boolean fillingCache = true;
    private static final String TAG = "HnStackViewCapsule";
    /**
     * Fallback capsule info returned by getCapsuleInfo for a null card or an empty info string, so
     * comparisons and the master text still get a value.
     */
    private static final String EMPTY_INFO_TEXT = "YOYO\u5efa\u8bae";
    /**
     * Name of the method called by reflection on the master text view when a card supplies its
     * capsule info as a TextView instead of a String.
     */
    private static final String SET_TEXT_BY_VIEW_METHOD = "setTextByView";
    /**
     * The frame most recently inflated by createCapsule; shared by all instances, and disable
     * clears it only when the frame it removes is this one.
     */
    static FrameLayout sCapsuleFrame;

    /**
     * The AnimatorListenerAdapter fields below are created in setAnimatorListener and attached to
     * the DISAPPEARING or APPEARING animators of the sub row transition.
     */
    AnimatorListenerAdapter mHasMoreSubCapsuleDisappearListener;
    AnimatorListenerAdapter mTransitionResetListener;
    /**
     * The more icon and its scaled wrapper, built by initMoreDrawable and shown by bindCapsuleView
     * in more mode.
     */
    HnIconVectorDrawable mMoreIcon;
    ScaleDrawable mMoreDrawable;
    private StackItem mBackgroundCard;
    private HnStackViewAdapter mAdapter;
    /**
     * Transition installed on this layout by isRemoveSubCapsule so hiding the whole sub row
     * animates; cancelCapsuleTransition removes it again.
     */
    private LayoutTransition mRemoveSubCapsuleTransition;
    /**
     * Fade-in with a start delay, and fade-out for the master icon; initAnimator creates both with
     * a null target, and the fade listeners compare an ended or started target against theirs to
     * pick the visibility rules.
     */
    private ObjectAnimator mDelayedFadeInAnimator;
    private ObjectAnimator mIconFadeOutAnimator;
    private HnStackViewDelTopListener mDelTopListener;
    /**
     * Property holders built once in initAnimator and shared by several animators; each names the
     * property and the value path, such as scale 1 to 0.8 or alpha 1 to 0.2.
     */
    PropertyValuesHolder mScaleXShrink;
    PropertyValuesHolder mScaleYShrink;
    PropertyValuesHolder mScaleXDisappear;
    PropertyValuesHolder mScaleXAppear;
    PropertyValuesHolder mScaleYDisappear;
    PropertyValuesHolder mScaleYAppear;
    PropertyValuesHolder mAlphaDisappear;
    PropertyValuesHolder mAlphaDim;
    PropertyValuesHolder mAlphaAppear;
    PropertyValuesHolder mAlphaRestore;
    PropertyValuesHolder mScaleXBounce;
    /**
     * The HnStackViewCapsuleBlur.
     */
    protected HnStackViewCapsuleBlur mBlurSwitch;
    /**
     * HnStackItemContainerView for capsule background container.
     */
    protected HnStackItemContainerView mCapsuleBg;
    /**
     * Interpolator for scale disappear animations that also pushes disappearing views behind their
     * neighbours partway through.
     */
    protected DisappearInterpolator mDisappearInterpolator;
    /**
     * Parent of the two master capsule views; it is the target of the master AutoTransition and
     * the view that reports master clicks.
     */
    protected ViewGroup mMasterCapsuleContainer;
    /**
     * AutoTransition started with beginDelayedTransition when the master capsule switches to a
     * different card.
     */
    protected TransitionSet mMasterCapsuleTransition;
    protected HnMultiStackView mStackView;
    /**
     * SubCapsules container.
     */
    protected ViewGroup mSubCapsule;
    /**
     * LayoutTransition of the sub row; its APPEARING and DISAPPEARING animators are replaced
     * before each change, and it clones them onto the child being shown, hidden or removed.
     */
    protected LayoutTransition mSubCapsuleTransition;
    PropertyValuesHolder mScaleYBounce;
    PropertyValuesHolder mAlphaBounce;
    ObjectAnimator mCapsuleFadeOutAnimator;
    ObjectAnimator mCapsuleFadeInAnimator;
    /**
     * The image view created by the latest addSubCapsule call.
     */
    HnStackViewCapsuleImageView mNewSubCapsule;
    AnimatorListenerAdapter mSubCapsuleScaleDisappearListener;
    AnimatorListenerAdapter mSubCapsuleTranslationDisappearListener;
    AnimatorListenerAdapter mSubCapsuleAppearListener;
    AnimatorListenerAdapter mMoreCapsuleDisappearListener;
    AnimatorListenerAdapter mFirstCapsuleDisappearListener;
    AnimatorListenerAdapter mFirstCapsuleTranslateListener;
    AnimatorListenerAdapter mWithoutMoveCapsuleDisappearListener;
    /**
     * True until updateFirstTime has shown the capsule once; enable stores its argument here, and
     * updateStackViewData uses it to show the background without animation on the first empty
     * update.
     */
    private boolean mFirstUpdate = true;
    /**
     * Set only while rollNext or rollPre runs, so onChanged ignores the notification those calls
     * cause.
     */
    boolean mTempChangeForSub = false;
    /**
     * A list of currentCapsules.
     */
    protected List<HnStackViewItemView> mCurCapsuleItemList = new ArrayList<>();
    /**
     * A list of preCapsules.
     */
    protected List<HnStackViewItemView> mPreCapsuleItemList = new ArrayList<>();
    /**
     * Pooled sub capsule image views; slot i shows capsule item i + 1, and translationZ falls with
     * the index so an earlier icon draws above the later one it overlaps.
     */
    List<HnStackViewCapsuleImageView> mSubCapsuleList = new ArrayList<>();
    /**
     * Random colour and numeric label of generated default icons, keyed by the card's hashCode so
     * each card keeps its look across calls.
     */
    HashMap<Integer, Integer> mColorCache = new HashMap<>();
    HashMap<Integer, String> mLabelCache = new HashMap<>();
    /**
     * Filled together by collectDisappearCapsule: the views of previous sub items that are gone,
     * and their 1-based positions in the previous list, so index k matches sub slot k - 1.
     */
    List<HnStackViewCapsuleImageView> mDisappearSubCapsules = new ArrayList<>();
    List<Integer> mDisappearIndexes = new ArrayList<>();
    /**
     * Counts generated default icons; each new card gets the next number as its label.
     */
    int mLabelCounter = 0;
    /**
     * The HnStackViewCapsuleAnimation for animation bridge.
     */
    protected HnStackViewCapsuleAnimation mAnimation = null;
    /**
     * Capsule is display or not flag.
     */
    protected boolean mVisible = false;
    /**
     * Stack items being updated during a stack update animation; while it is non-null onChanged
     * only checks for added or reordered cards and skips the capsule update.
     */
    private List<StackItem> mStackViewUpdating = null;
    /**
     * Exactly two master capsule views used alternately, so new content is bound into the hidden
     * one and then swapped in; mActiveMasterIndex is -1 until the first bind.
     */
    protected final List<ViewGroup> mMasterCapsuleList = new ArrayList<>();
    protected int mActiveMasterIndex = -1;
    /**
     * Set by stopUpdateStackViewData; while true updateStackViewData drops updates instead of
     * queueing them.
     */
    private boolean mUpdatePaused = false;
    /**
     * When set, show picks the sub capsule variant; clearing it also clears
     * mSwitchOrderForReturnSub and refreshes the data.
     */
    private boolean mReturnToSubCapsule = false;
    /**
     * When set, updateStackViewData rotates the stack list before building capsules, matching the
     * order left by rollNextStackViewWithoutCapsuleUpdating.
     */
    private boolean mSwitchOrderForReturnSub = false;
    /**
     * Pixel value of SUBCAPSULE_MARGIN_START, set in initMoreDrawable before any sub capsule is
     * created.
     */
    protected int mMargin = 0;
    protected int mMarginLyraTwoItems = 0;
    /**
     * Single observer instance, so setAdapter can unregister exactly what it registered.
     */
    private final CapsuleAdapterObserver mDataObserver = new CapsuleAdapterObserver();
    /**
     * Set when onChanged starts the slide-down translation; showWithAll passes its negation to
     * hideAll and then clears it.
     */
    private boolean mSlideDownAnimated = false;
    /**
     * Number of times checkErrorAndUpdate found the capsules out of sync with the cards and
     * rebound them.
     */
    private int mErrorCount = 0;
    private ViewGroup mSelfContainer;

    public HnStackViewCapsule(Context context) {
        super(context);
    }

    public HnStackViewCapsule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnStackViewCapsule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelfContainer = this;
    }

    /**
     * The static accessors below take the capsule explicitly; the observer and listeners in this
     * file call them with HnStackViewCapsule.this.
     */
    public static ViewGroup getSelfContainer(HnStackViewCapsule capsule) {
        return capsule.mSelfContainer;
    }

    public static ObjectAnimator getIconFadeOutAnimator(HnStackViewCapsule capsule) {
        return capsule.mIconFadeOutAnimator;
    }

    public static int getCurCapsuleSizeOf(HnStackViewCapsule capsule) {
        return capsule.getCurCapsuleSize();
    }

    public static ObjectAnimator getDelayedFadeInAnimator(HnStackViewCapsule capsule) {
        return capsule.mDelayedFadeInAnimator;
    }

    public static HnStackViewAdapter getAdapterOf(HnStackViewCapsule capsule) {
        return capsule.mAdapter;
    }

    public static boolean isSlideDownAnimated(HnStackViewCapsule capsule) {
        return capsule.mSlideDownAnimated;
    }

    public static boolean tryUpdateFirstTime(HnStackViewCapsule capsule) {
        return capsule.updateFirstTime();
    }

    public static List getStackViewUpdatingOf(HnStackViewCapsule capsule) {
        return capsule.mStackViewUpdating;
    }

    public static boolean isSwitchOrderOf(HnStackViewCapsule capsule) {
        return capsule.mSwitchOrderForReturnSub;
    }

    public static boolean isCapsuleAllowedOf(HnStackViewCapsule capsule, boolean isMediaCapsule) {
        return capsule.isCapsuleAllowed(isMediaCapsule);
    }

    /**
     * Stores the flag and returns the same value it was given.
     */
    public static boolean setSlideDownAnimated(HnStackViewCapsule capsule, boolean slideDownAnimated) {
        capsule.mSlideDownAnimated = slideDownAnimated;
        return slideDownAnimated;
    }

    public static void showWithAllOf(HnStackViewCapsule capsule, boolean show, boolean needAnimator) {
        capsule.showWithAll(show, needAnimator);
    }

    /**
     * Same as the four-argument overload with isLyra false.
     */
    public static HnStackViewCapsule createCapsule(Context context,
            HnMultiStackView stackView, boolean hideStack) {
        return createCapsule(context, stackView, hideStack, false);
    }

    /**
     * Returns null and logs an error unless the stack view's parent is a RelativeLayout, because
     * the frame is placed with RelativeLayout alignment rules. The Lyra variant forces hideStack
     * to true and uses its own container layout.
     */
    public static HnStackViewCapsule createCapsule(Context context,
                                                   HnMultiStackView stackView, boolean hideStack, boolean isLyra) {
        hideStack = isLyra || hideStack;
        if (stackView.getParent() instanceof RelativeLayout) {
            // Inflated with no root, so the frame gets its layout params only when it is added to
            // the parent below.
            sCapsuleFrame = (FrameLayout) LayoutInflater.from(context)
                    .inflate(isLyra ? R.layout.capsule_container_lyra : R.layout.capsule_container, null);
            HnStackViewCapsule mCapsule = sCapsuleFrame.findViewById(R.id.whole_capsule);
            HnStackItemContainerView capsuleBg = sCapsuleFrame.findViewById(R.id.capsulebg);
            RelativeLayout parentContainer = (RelativeLayout) stackView.getParent();

            // Must come before getLayoutParams: adding the frame with no params makes
            // RelativeLayout generate RelativeLayout.LayoutParams, which the cast below needs.
            parentContainer.addView(sCapsuleFrame);

            RelativeLayout.LayoutParams frameLayoutParamsNew = (RelativeLayout.LayoutParams)
                    sCapsuleFrame.getLayoutParams();

            // The four align rules make the frame cover exactly the stack view's bounds, so the
            // capsule and its background sit where the stack is.
            frameLayoutParamsNew.addRule(RelativeLayout.ALIGN_BOTTOM, stackView.getId());
            frameLayoutParamsNew.addRule(RelativeLayout.ALIGN_TOP, stackView.getId());
            frameLayoutParamsNew.addRule(RelativeLayout.ALIGN_RIGHT, stackView.getId());
            frameLayoutParamsNew.addRule(RelativeLayout.ALIGN_LEFT, stackView.getId());
            sCapsuleFrame.setLayoutParams(frameLayoutParamsNew);
            // The background starts GONE for Lyra and INVISIBLE otherwise; setStackView may make
            // it visible right after.
            capsuleBg.setVisibility(isLyra ? View.GONE : View.INVISIBLE);
            // The background is set before setStackView, whose hideStack path calls
            // setCapsuleBgVisibility and skips it while mCapsuleBg is null.
            mCapsule.setCapsuleBg(capsuleBg);
            mCapsule.setStackView(stackView, hideStack);

            return mCapsule;
        } else {
            HnLogger.error(TAG, "!!! capsule need a RelativeLayout as it's parent!!!");
            return null;
        }
    }

    /**
     * Counts stack items whose master card exists and is not a weather card; secondary cards are
     * not counted, unlike in collectCapsuleList. For example [A, weather, B with secondary C]
     * gives 2.
     */
    private int getCurCapsuleSize() {
        List<StackItem> list = mAdapter.getStackViews();
        int count = 0;
        if (list == null || list.size() == 0) {
            return 0;
        }
        for (StackItem stackItem : list) {
            HnStackViewItemView master = stackItem.getMasterCardView();
            if (master == null || master.isWeatherCard()) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Called before an animated master show: if the cards now hold more capsules than last bound,
     * or a capsule was added or reordered, the views are rebound directly so the capsule matches
     * the stack.
     */
    private void checkErrorAndUpdate() {
        List<StackItem> list = mAdapter.getStackViews();
        List<HnStackViewItemView> nextCapsuleList = collectCapsuleList(list);
        if (mPreCapsuleItemList.size() < nextCapsuleList.size()
                || hasAddOrOrderChange(mPreCapsuleItemList, nextCapsuleList)) {
            mErrorCount += 1;
            HnLogger.info(TAG, "Card is different with Capsule, Error Count:" + mErrorCount);
            updateCapsuleDataDirectly(list);
        }
    }

    /**
     * Shows the capsule the first time the capsule data is ready.
     *
     * @return True if the first time update was done.
     */
    private boolean updateFirstTime() {
        // isStateReady also runs the lazy initialisation the first time, so later calls can rely
        // on views and animators.
        if (!isStateReady()) {
            return false;
        }

        if (mFirstUpdate) {
            if (getCurCapsuleSize() > 0) {
                updateCapsuleDataDirectly(mAdapter.getStackViews());
                // This sets mVisible and makes this view INVISIBLE, so the VISIBLE call below has
                // to follow it.
                showOnlyWithBackground(true, false);
                HnLogger.info(TAG, "show for updateStackViewDataFirstTime ["
                        + mVisible + "->" + true + "] ");
                setVisibility(View.VISIBLE);
                mVisible = true;
                // Auto-folding stacks also hand the cached capsule state to the animation helper.
                if (mStackView.getStackInfo() != null
                        && mStackView.getStackInfo().isAutoFold()) {
                    mAnimation.showCapsule4Cache();
                }
            } else {
                // With no capsule cards only the background replaces the stack.
                showOnlyWithBackground(true, false);
            }
            mStackView.clearIndicator(true);
            mFirstUpdate = false;
            // True tells onChanged that this notification is handled and updateStackViewData must
            // not run.
            return true;
        }
        return false;
    }

    /**
     * Creates one pooled sub capsule sized SUBCAPSULE_WIDTH by SUBCAPSULE_HEIGHT dp with the
     * overlapping start margin, bound with no card so it has only the default background, and
     * hidden until data is bound. Needs mSubCapsule from initViews and mMargin from
     * initMoreDrawable.
     */
    public void addSubCapsule() {
        mNewSubCapsule = new HnStackViewCapsuleImageView(getContext());
        LinearLayout.LayoutParams capsuleLayoutParams = new LinearLayout.LayoutParams(
                getPixelsFromDp(getSubCapsuleWidth()),
                getPixelsFromDp(getSubCapsuleHeight()));
        mNewSubCapsule.setLayoutParams(capsuleLayoutParams);
        // The params just set are LinearLayout.LayoutParams, which extend MarginLayoutParams, so
        // the cast holds.
        ViewGroup.MarginLayoutParams newCapsuleMargin
                = (ViewGroup.MarginLayoutParams) mNewSubCapsule.getLayoutParams();
        newCapsuleMargin.setMarginStart(mMargin);
        mNewSubCapsule.setLayoutParams(newCapsuleMargin);
        // Clips the icon to the view outline, so images follow the background shape.
        mNewSubCapsule.setClipToOutline(true);
        bindCapsuleView(mNewSubCapsule, null, false);
        mNewSubCapsule.setVisibility(INVISIBLE);
        mSubCapsuleList.add(mNewSubCapsule);
        // Renumbers translationZ from the list size down to 1: with six views slot 0 gets 6 and
        // slot 5 gets 1, keeping the stacking order in step with the list.
        for (int i = 0; i < mSubCapsuleList.size(); i++) {
            mSubCapsuleList.get(i).setTranslationZ(mSubCapsuleList.size() - i);
        }

        mSubCapsule.addView(mNewSubCapsule);
    }

    /**
     * Removes the LayoutTransition that isRemoveSubCapsule installed on this layout, so later
     * child changes here are not animated.
     */
    public void cancelCapsuleTransition() {
        setLayoutTransition(null);
    }

    /**
     * Collect all CapsuleCard to capsuleItemList from stackItemList.
     *
     * @param stackItemList stackItemList.
     * @return capsuleItemList capsuleItemList.
     */
    public List<HnStackViewItemView> collectCapsuleList(List<StackItem> stackItemList) {
        // A stack item with a secondary card contributes master then secondary, except when its
        // master is a health card, which contributes the master alone; weather cards are never
        // added. For example [A+B, Health+C, Weather] gives [A, B, Health]. Every item is expected
        // to have a master card view.
        List<HnStackViewItemView> capsuleItemList = new ArrayList<>();
        for (int i = 0; i < stackItemList.size(); i++) {
            if (stackItemList.get(i).hasSecondaryCardView()
                    && !stackItemList.get(i).getMasterCardView().isHealthCard()) {
                if (!stackItemList.get(i).getMasterCardView().isWeatherCard()) {
                    capsuleItemList.add(stackItemList.get(i).getMasterCardView());
                }
                if (!stackItemList.get(i).getSecondaryCardView().isWeatherCard()) {
                    capsuleItemList.add(stackItemList.get(i).getSecondaryCardView());
                }
            } else {
                if (!stackItemList.get(i).getMasterCardView().isWeatherCard()) {
                    capsuleItemList.add(stackItemList.get(i).getMasterCardView());
                }
            }
        }
        return capsuleItemList;
    }

    /**
     * Collect disappear capsule.
     *
     * @param isMoreDisappear  more disappear.
     * @return the index of the first previous sub capsule that still exists, or 0.
     */
    public int collectDisappearCapsule(boolean isMoreDisappear) {
        // With the previous list over the limit the third slot held the more icon, so only
        // positions 1 to max - 1 are checked; otherwise positions 1 to max. Matching uses
        // getCapsuleInfo, and position 0, the master, is skipped on both sides. Results are
        // appended, so callers clear both lists first.
        int disappearCapsuleNum;
        int curCapsuleId = 0;
        disappearCapsuleNum = isMoreDisappear ? getMaxSubCapsuleNum() : getMaxSubCapsuleNum() + 1;
        // Example with previous [M, a, b, c] and current [M, b, c] and no overflow: a is missing,
        // so slot 0 and index 1 are recorded; b is found at i = 2, which becomes the return value.
        for (int i = 1; i < Integer.min(disappearCapsuleNum, mPreCapsuleItemList.size()); i++) {
            boolean capsuleExist = false;
            for (int j = 1; j < mCurCapsuleItemList.size(); j++) {
                if (!Objects.equals(getCapsuleInfo(mPreCapsuleItemList.get(i)),
                        getCapsuleInfo(mCurCapsuleItemList.get(j)))) {
                    continue;
                }
                if (curCapsuleId == 0) {
                    curCapsuleId = i;
                }
                capsuleExist = true;
                break;
            }
            if (!capsuleExist) {
                mDisappearSubCapsules.add(mSubCapsuleList.get(i - 1));
                mDisappearIndexes.add(i);
            }
        }
        return curCapsuleId;
    }

    /**
     * Order matters: animations are stopped and the capsule hidden without animation, which makes
     * the stack view visible again, before the adapter is detached, since isStateReady returns
     * false once the adapter is null and the hide would be skipped.
     */
    public void disable() {
        HnLogger.info(TAG, "Disable");
        stopCapsuleAnimator();
        showWithAll(false, false);
        setAdapter(null);
        mStackView.unregisterDelTopListener(mDelTopListener);
        removeAllViews();
        mCapsuleBg.removeAllViews();
        mCapsuleBg = null;
        // This capsule's own frame, the child of the stack view's parent, is removed only when it
        // is still attached.
        View ownFrame = this;
        // Walks up from this view to the ancestor whose parent is the stack view's parent, which
        // is the frame createCapsule added.
        while (ownFrame.getParent() instanceof View && ownFrame.getParent() != mStackView.getParent()) {
            ownFrame = (View) ownFrame.getParent();
        }
        if (ownFrame != this && ownFrame.getParent() == mStackView.getParent()
                && ownFrame.getParent() instanceof ViewGroup) {
            ((ViewGroup) ownFrame.getParent()).removeView(ownFrame);
            if (ownFrame == sCapsuleFrame) {
                sCapsuleFrame = null;
            }
        }
    }

    /**
     * The argument becomes mFirstUpdate; only when it is true is the capsule made visible and
     * refreshed at once, otherwise it waits for the next adapter change.
     */
    public void enable(boolean needAnimate) {
        HnLogger.info(TAG, "Enable");
        mFirstUpdate = needAnimate;
        if (needAnimate) {
            setVisibility(View.VISIBLE);
            updateStackViewData();
        }
    }

    /**
     * For each disappearing view exactly one of the two predicates holds, because a recorded index
     * never equals curCapsuleId; the animator is configured before each removal because the
     * LayoutTransition picks up whatever DISAPPEARING animator is set when the view leaves.
     */
    public void executeCapsuleDisappearAnimation(int curCapsuleId, boolean isDisappearFromHead, boolean isPreMoreThanLimit) {
        for (int i = 0; i < mDisappearSubCapsules.size(); i++) {
            if (isScaleDisappear(i, curCapsuleId, isDisappearFromHead)) {
                setAnimatorScaleDisappear(isPreMoreThanLimit);
            } else if (isTranslateDisappear(i, curCapsuleId, isDisappearFromHead)) {
                setAnimatorTranslationDisappear(isPreMoreThanLimit);
            }
            // Removing the view starts the DISAPPEARING animation and refills the pool to its
            // fixed size.
            removeSubCapsule(mDisappearSubCapsules.get(i));
        }
    }

    /**
     * Handles the previous list overflowing while the current one no longer does: the last visible
     * slot bounces and later slots fade in. Example, max 3, previous [M,a,b,c,d], current
     * [M,b,c,d], one gone: i = 2 bounces, then i = 3 appears because the current size 4 is at
     * least max + 1, and the loop ends.
     */
    public void executeChangingAnimation(int disappearCapsuleNum) {
        for (int i = getMaxSubCapsuleNum() - 1; i < getMaxSubCapsuleNum() + disappearCapsuleNum; i++) {
            // Stops at slots that had no previous item, since the appear path binds from the
            // previous list.
            if (i + 1 >= mPreCapsuleItemList.size()) {
                break;
            }
            if (i == getMaxSubCapsuleNum() - 1) {
                startSubCapsuleBounce(i);
            } else if (mCurCapsuleItemList.size() >= getMaxSubCapsuleNum() + 1) {
                startSubCapsuleAppear(i, disappearCapsuleNum);
            } else if (i - getMaxSubCapsuleNum() + 1 <= getMaxSubCapsuleNum() + 1 - mCurCapsuleItemList.size()) {
                startSubCapsuleAppear(i, disappearCapsuleNum);
            }
        }
    }

    /**
     * Hiding slot 0 INVISIBLE makes the sub row's LayoutTransition run the scale-and-dim animator
     * on it; its end listener continues with executeFirstCapsuleTranslate.
     */
    public void executeFirstCapsuleScaleDisappear() {
        setAnimatorFirstScaleDisappear();
        mSubCapsuleList.get(0).setVisibility(INVISIBLE);
    }

    /**
     * Slides the view 20 dp toward the end edge, mirrored for RTL, in 50 ms; the translate
     * listener then swaps slots and rebinds. The view is made transparent at once, so only the
     * later appear animation shows it.
     */
    public void executeFirstCapsuleTranslate(HnStackViewCapsuleImageView capsuleImageView) {
        PropertyValuesHolder translateRight;
        if (isRtl(getResources())) {
            translateRight = PropertyValuesHolder.ofFloat("translationX", 0f, -getPixelsFromDp(20f));
        } else {
            translateRight = PropertyValuesHolder.ofFloat("translationX", 0f, getPixelsFromDp(20f));
        }

        ObjectAnimator slideFirstSubCapsuleRight = ObjectAnimator.ofPropertyValuesHolder(
                capsuleImageView, translateRight);
        slideFirstSubCapsuleRight.setDuration(50);
        slideFirstSubCapsuleRight.addListener(mFirstCapsuleTranslateListener);
        slideFirstSubCapsuleRight.start();
        capsuleImageView.setPadding(0, 0, 0, 0);

        capsuleImageView.setAlpha(0f);
    }

    /**
     * Same chain as executeFirstCapsuleScaleDisappear, but the slot leaves by sliding 144 px
     * toward the start edge.
     */
    public void executeFirstCapsuleTranslateDisappear(int index) {
        setAnimatorFirstTranslateDisappear();
        mSubCapsuleList.get(index).setVisibility(INVISIBLE);
    }

    /**
     * The more icon in slot max - 1 scales out and is removed from the pool, which is then
     * refilled.
     */
    public void executeMoreDisappearAnimation() {
        setAnimatorScaleDisappear(false);

        removeSubCapsule(mSubCapsuleList.get(getMaxSubCapsuleNum() - 1));
        fillSubCapsuleCache();
    }

    /**
     * Used when the list shrinks to exactly max + 1 items with nothing missing among the checked
     * slots: the more slot dims out, and its end listener rebinds it to the item at index max.
     */
    public void executeMoreTransformAnimation() {
        setAnimatorMoreTransform();
        mSubCapsuleList.get(getMaxSubCapsuleNum() - 1).setVisibility(INVISIBLE);
    }

    public void executeSecCapsuleTranslate() {
        PropertyValuesHolder translateLeft;

        if (isRtl(getResources())) {
            translateLeft = PropertyValuesHolder.ofFloat("translationX", 0f, getPixelsFromDp(20f));
        } else {
            translateLeft = PropertyValuesHolder.ofFloat("translationX", 0f, -getPixelsFromDp(20f));
        }
        ObjectAnimator slideSecSubCapsuleLeft = ObjectAnimator.ofPropertyValuesHolder(
                mSubCapsuleList.get(1), translateLeft);
        // The second capsule slides 20 dp toward the start edge.
        slideSecSubCapsuleLeft.setDuration(SUBCAPSULE_ANIMATION_TIME);
        slideSecSubCapsuleLeft.start();
        mSubCapsuleList.get(1).setPadding(0, 0, 0, 0);
    }

    /**
     * One animator, chosen from the first disappearing index, is used for every hidden slot; the
     * end listener rebinds slot 0 to item 1 and any other slot to item 2.
     */
    public void executeWithoutMoveTransformAnimation(int curCapsuleId, boolean isDisappearFromHead) {
        setAnimatorWithoutMoveDisappear(curCapsuleId, isDisappearFromHead);
        for (int i = 0; i < mDisappearSubCapsules.size(); i++) {
            mSubCapsuleList.get(mDisappearIndexes.get(i) - 1).setVisibility(INVISIBLE);
        }
    }

    /**
     * Adds views until the pool has getSubCapsuleCacheNum entries, then removes surplus ones from
     * the end; while it runs, nested calls return at once.
     */
    public void fillSubCapsuleCache() {
        if (fillingCache) {
            fillingCache = false;
            while (mSubCapsuleList.size() < getSubCapsuleCacheNum()) {
                addSubCapsule();
            }
            if (mSubCapsuleList.size() > getSubCapsuleCacheNum()) {
                for (int i = mSubCapsuleList.size() - 1; i >= getSubCapsuleCacheNum(); i--) {
                    removeSubCapsuleView(mSubCapsuleList.get(i));
                }
            }
            fillingCache = true;
        }
    }

    /**
     * Get current actual blur alpha.
     *
     * @return int Capsule's alpha.
     */
    public int getActualBlurAlpha() {
        if (mBlurSwitch == null) {
            return 255;
        }
        return mBlurSwitch.getActualBlur() ? 0 : 255;
    }

    /**
     * Get back ground card.
     *
     * @return StackItem background card.
     */
    public StackItem getBackgroundCard() {
        return mBackgroundCard;
    }

    /**
     * Get capsule background to show capsule.
     *
     * @return HnStackItemContainerView capsule background.
     */
    public HnStackItemContainerView getCapsuleBg() {
        return mCapsuleBg;
    }

    public List<HnStackViewItemView> getCurCapsuleList() {
        return mCurCapsuleItemList;
    }

    /**
     * Measures the active master view with UNSPECIFIED specs to get its natural width, and falls
     * back to the whole master container when no master is active yet or that width is 0.
     */
    public View getCurMasterCapsule() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (mActiveMasterIndex > -1) {
            mMasterCapsuleList.get(mActiveMasterIndex).measure(widthMeasureSpec, heightMeasureSpec);
            if (mMasterCapsuleList.get(mActiveMasterIndex).getMeasuredWidth() != 0) {
                return mMasterCapsuleList.get(mActiveMasterIndex);
            } else {
                HnLogger.info(TAG, "mMasterCapsuleList width is 0 !");
                return mMasterCapsuleContainer;
            }
        } else {
            HnLogger.info(TAG, "mActiveMasterIndex <= -1");
            return mMasterCapsuleContainer;
        }
    }

    /**
     * Get master capsule.
     *
     * @return ViewGroup capsule container.
     */
    public View getMasterCapsule() {
        return mMasterCapsuleContainer;
    }

    /**
     * The inactive one of the two master views, measured so callers can read its natural size;
     * with mActiveMasterIndex -1 this is index 0.
     */
    public ViewGroup getNextMasterCapsule() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMasterCapsuleList.get((mActiveMasterIndex + 1) % 2).measure(widthMeasureSpec, heightMeasureSpec);
        return mMasterCapsuleList.get((mActiveMasterIndex + 1) % 2);
    }

    /**
     * Changes float dp to pixels.
     *
     * @param dp dp.
     * @return pixels.
     */
    public int getPixelsFromDp(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (Float.compare(dp, 0) >= 0 ? dp * metrics.density + 0.5
                : dp * metrics.density - 0.5);
    }

    /**
     * First pooled sub capsule; throws IndexOutOfBoundsException if the pool is still empty.
     */
    public View getSub() {
        return mSubCapsuleList.get(0);
    }

    /**
     * Get sub capsule.
     *
     * @return ViewGroup capsule container.
     */
    public View getSubCapsule() {
        return mSubCapsule;
    }

    public List<HnStackViewItemView> getmCurCapsuleItemList() {
        return mCurCapsuleItemList;
    }

    /**
     * The bounce holders go 1 to 0.6 and back to 1, dim goes to alpha 0.2, and restore comes back
     * from 0.2, so a dimmed view can be brought back with matching values.
     */
    public void initAnimator() {
        mScaleXShrink = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
        mScaleYShrink = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        mScaleXBounce = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f, 1f);
        mScaleYBounce = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f, 1f);
        mScaleXDisappear = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f);
        mScaleYDisappear = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f);
        mScaleXAppear = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f);
        mScaleYAppear = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f);
        mAlphaDisappear = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        mAlphaAppear = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        mAlphaDim = PropertyValuesHolder.ofFloat("alpha", 1f, 0.2f);
        mAlphaRestore = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f);
        mAlphaBounce = PropertyValuesHolder.ofFloat("alpha", 1f, 0.2f, 1f);

        mDisappearInterpolator = new DisappearInterpolator();

        // Shared end handler of both fade-out animators. It first restores scale, alpha and
        // translation, so a reused view is not left shrunk or transparent, then picks the hidden
        // state by target.
        AnimatorListenerAdapter fadeOutFinish = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View animTarget = (View) (((ObjectAnimator) animation).getTarget());
                if (animTarget == null) {
                    HnLogger.error(TAG, "fadeOutFinish onAnimationEnd with null object!");
                    return;
                }
                HnLogger.info(TAG, "onAnimationEnd fadeOutFinish\uff1a" + animTarget + " vis " + animTarget.getVisibility());

                animTarget.setScaleX(1.0f);
                animTarget.setScaleY(1.0f);
                animTarget.setAlpha(1.0f);
                animTarget.setTranslationX(0f);
                if (animTarget instanceof ViewGroup) {
                    // Fading out the sub row or this capsule's container ends with the sub row
                    // GONE.
                    if (animTarget == mSubCapsule) {
                        mSubCapsule.setVisibility(View.GONE);
                    } else if (animTarget == getSelfContainer(HnStackViewCapsule.this)) {
                        mSubCapsule.setVisibility(View.GONE);
                    } else {
                        animTarget.setVisibility(View.INVISIBLE);
                    }
                } else if (animTarget == getIconFadeOutAnimator(HnStackViewCapsule.this).getTarget()) {
                    HnLogger.info(TAG, "fadeOutFinish onAnimationEnd capsule icon switch mActiveMasterIndex " + mActiveMasterIndex);
                    animTarget.setVisibility(View.GONE);
                    mMasterCapsuleList.get((mActiveMasterIndex + 1) % 2).setVisibility(View.GONE);
                } else {
                    animTarget.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Makes the target visible when the animation starts, which for the delayed animator is
        // after its start delay, not when start is called.
        AnimatorListenerAdapter fadeInListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                View animTarget = (View) (((ObjectAnimator) animation).getTarget());
                if (animTarget == null) {
                    HnLogger.error(TAG, "fadeInListener onAnimationStart with null object!");
                    return;
                }
                animTarget.setVisibility(View.VISIBLE);
                HnLogger.info(TAG, "fadeInListener onAnimationStart\uff1a" + animTarget + " vis " + animTarget.getVisibility());

                // For the delayed fade-in, the active master and its text child (child 1) become
                // visible and the inactive master's text goes GONE, so only one text takes layout
                // space.
                if (animTarget == getDelayedFadeInAnimator(HnStackViewCapsule.this).getTarget()) {
                    HnLogger.info(TAG, "fadeInListener Text Switch mActiveMasterIndex " + mActiveMasterIndex);
                    mMasterCapsuleList.get(mActiveMasterIndex).setVisibility(View.VISIBLE);
                    mMasterCapsuleList.get(mActiveMasterIndex).getChildAt(1).setVisibility(View.VISIBLE);
                    mMasterCapsuleList.get((mActiveMasterIndex + 1) % 2).getChildAt(1).setVisibility(View.GONE);
                }
            }
        };

        // Targets are left null here; callers set one before starting, as updateMasterCapsule does
        // with this view.
        mCapsuleFadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (Object) null, mAlphaDisappear, mScaleXShrink, mScaleYShrink);
        mCapsuleFadeOutAnimator.setDuration(MASTER_ANIMATION_TIME);
        mCapsuleFadeOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mCapsuleFadeOutAnimator.addListener(fadeOutFinish);

        mCapsuleFadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (Object) null, mAlphaAppear, mScaleXAppear, mScaleYAppear);
        mCapsuleFadeInAnimator.setDuration(MASTER_ANIMATION_TIME);
        mCapsuleFadeInAnimator.addListener(fadeInListener);

        mDelayedFadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (Object) null, mAlphaAppear, mScaleXAppear, mScaleYAppear);
        mDelayedFadeInAnimator.setDuration(MASTER_ANIMATION_TIME);
        mDelayedFadeInAnimator.setStartDelay(APPEAR_DELAY_TIME);
        mDelayedFadeInAnimator.addListener(fadeInListener);

        mIconFadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (Object) null, mAlphaDisappear, mScaleXShrink, mScaleYShrink);
        mIconFadeOutAnimator.setDuration(MASTER_ANIMATION_TIME);
        mIconFadeOutAnimator.addListener(fadeOutFinish);
    }

    /**
     * ORDERING_TOGETHER runs the fade and bounds change of the master swap at the same time; the
     * LayoutTransition is installed on mSubCapsule, so initViews must have run first.
     */
    public void initTransition() {
        mMasterCapsuleTransition = new AutoTransition();
        mMasterCapsuleTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        mMasterCapsuleTransition.setDuration(MASTER_ANIMATION_TIME);

        mSubCapsuleTransition = new LayoutTransition();
        mSubCapsuleTransition.setDuration(SUBCAPSULE_ANIMATION_TIME);
        mSubCapsule.setLayoutTransition(mSubCapsuleTransition);
    }

    /**
     * Previous and current lists both over the limit, and exactly the first two sub items (indexes
     * 1 and 2) are gone.
     */
    public boolean isHasMoreDoubleCapsuleDisappear() {
        return mDisappearSubCapsules.size() == 2 && mDisappearIndexes.get(0) == 1 && mDisappearIndexes.get(1) == 2
                && mCurCapsuleItemList.size() > getMaxSubCapsuleNum() + 1;
    }

    /**
     * Both lists over the limit and only the first sub item is gone; the size check runs first, so
     * get(0) is never reached on an empty list.
     */
    public boolean isHasMoreFirstCapsuleDisappear() {
        return mDisappearSubCapsules.size() == 1 && mDisappearIndexes.get(0) == 1
                && mCurCapsuleItemList.size() > getMaxSubCapsuleNum() + 1;
    }

    /**
     * Both lists over the limit and only the second sub item is gone.
     */
    public boolean isHasMoreSecCapsuleDisappear() {
        return mDisappearSubCapsules.size() == 1 && mDisappearIndexes.get(0) == 2
                && mCurCapsuleItemList.size() > getMaxSubCapsuleNum() + 1;
    }

    /**
     * The previous list overflowed and the current one has at most max items, so no more icon is
     * needed; for example 6 items shrinking to 3.
     */
    public boolean isMoreDisappear(boolean isPreMoreThanLimit) {
        return isPreMoreThanLimit
                && mCurCapsuleItemList.size() < getMaxSubCapsuleNum() + 1;
    }

    /**
     * The previous list overflowed and the current one has exactly max + 1 items, which fill every
     * slot, with nothing missing among the checked slots, so the more slot turns back into a card.
     */
    public boolean isMoreTransforApp(boolean isPreMoreThanLimit, int disappearCapsuleNum) {
        return isPreMoreThanLimit
                && mCurCapsuleItemList.size() == getMaxSubCapsuleNum() + 1
                && disappearCapsuleNum == 0;
    }

    /**
     * Capsule is playing animation or not.
     *
     * @return True: animation is playing.
     */
    public boolean isPlayingAnimator() {
        return mAnimation.isPlayingAnimator();
    }

    /**
     * True when there are no sub capsules, with zero or one capsule item. When one item is left
     * and the row is showing, it also installs a 300 ms transition on this layout and hides the
     * row GONE, so it scales and fades out; mTransitionResetListener then restores values and
     * removes the transition.
     */
    public boolean isRemoveSubCapsule() {
        if (mCurCapsuleItemList.size() == 0 || mCurCapsuleItemList.size() == 1) {
            if (mCurCapsuleItemList.size() == 1 && mSubCapsule.getVisibility() == View.VISIBLE) {
                mRemoveSubCapsuleTransition = new LayoutTransition();
                mRemoveSubCapsuleTransition.setDuration(300);
                setLayoutTransition(mRemoveSubCapsuleTransition);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                        mScaleXDisappear, mScaleYDisappear, mAlphaDisappear);
                animator.addListener(mTransitionResetListener);
                animator.setInterpolator(new DoubleAccelerateInterpolator());
                mRemoveSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
                mSubCapsule.setVisibility(View.GONE);
            }
            HnLogger.info(TAG, "updateSubCapsule GONE");
            return true;
        }
        return false;
    }

    /**
     * Only when there is more than one capsule and the pool is below its fixed size: true if some
     * current item's info matches no previous item, that is, a new capsule appeared.
     */
    public boolean isRequireAddSubCapsule() {
        if (mCurCapsuleItemList.size() > 1 && mSubCapsuleList.size() < getSubCapsuleCacheNum()) {
            for (int i = 0; i < mCurCapsuleItemList.size(); i++) {
                boolean capsuleExist = true;
                for (int j = 0; j < mPreCapsuleItemList.size(); j++) {
                    if (!Objects.equals(getCapsuleInfo(mCurCapsuleItemList.get(i)),
                            getCapsuleInfo(mPreCapsuleItemList.get(j)))) {
                        continue;
                    }

                    capsuleExist = false;
                    break;
                }
                if (capsuleExist) {
                    return  true;
                }
            }
        }
        return false;
    }

    /**
     * && binds tighter than ||: scale is used whenever the removal is not from the head, or when
     * the gone index lies after the first surviving one, as index 3 with curCapsuleId 2.
     */
    public boolean isScaleDisappear(int i, int curCapsuleId, boolean isDisappearFromHead) {
        return  mDisappearIndexes.get(i) > curCapsuleId && curCapsuleId != 0
                || !isDisappearFromHead;
    }

    /**
     * Check if the state of capsule is ready.
     *
     * @return True: ready.
     */
    public boolean isStateReady() {
        if (mMasterCapsuleList.isEmpty()) {
            initViews();
            initMoreDrawable();
            fillSubCapsuleCache();
            initTransition();
            initAnimator();
            setAnimatorListener();
            setHnStackViewDelTopListener();
            setAllClickListener();
            mBlurSwitch.init();
            mStackView.registerDelTopListener(mDelTopListener);
        }
        if (mAdapter == null || mMasterCapsuleList.isEmpty()) {
            HnLogger.info(TAG, "Adapter/Capsule is null, not ready!");
            return false;
        }
        return true;
    }

    /**
     * Slide-out is used only for removals from the head, when the gone index lies before the first
     * surviving one or no earlier item survived.
     */
    public boolean isTranslateDisappear(int i, int curCapsuleId, boolean isDisappearFromHead) {
        return (mDisappearIndexes.get(i) < curCapsuleId || curCapsuleId == 0) && isDisappearFromHead;
    }

    public boolean isVisibility() {
        return mVisible;
    }

    /**
     * The second term reduces to isPreMoreThanLimit || isDisappearFromHead; when this holds,
     * updateSubCapsule only resizes the row and leaves rebinding to the animation listeners.
     */
    public boolean isWatingAnimation(boolean isPreMoreThanLimit, boolean isDisappearFromHead) {
        return mDisappearSubCapsules.size() != 0 && (isPreMoreThanLimit
                || !isPreMoreThanLimit && isDisappearFromHead);
    }

    /**
     * The more slot scales to 0.6 and dims to 0.2 instead of fading out completely, and its
     * listener rebinds it once the animation ends.
     */
    public void setAnimatorMoreTransform() {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsule,
                mScaleXDisappear, mScaleYDisappear, mAlphaDim);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        animator.addListener(mMoreCapsuleDisappearListener);
    }

    /**
     * Returns the flag set by stopUpdateStackViewData and cleared by startUpdateStackViewData; the
     * log line also reports the return-to-sub state.
     */
    public boolean isUpdatePaused() {
        boolean shouldPause = mUpdatePaused;
        HnLogger.info(TAG, "shouldPauseUpdateData " + shouldPause
                + " animating " + mUpdatePaused
                + " waitingSub " + shouldReturnToSubCapsule());
        return shouldPause;
    }

    /**
     * Row width is n icons plus n - 1 overlapping margins plus padding on both sides, with n =
     * min(items - 1, max). At density 2 with n = 3: 3 x 52 + 2 x (-12) + 8 = 140 px, and height 60
     * px.
     */
    public void modifyLayoutParams() {
        int targetSubListSize = Integer.min(mCurCapsuleItemList.size() - 1, getMaxSubCapsuleNum());

        ViewGroup.MarginLayoutParams subCapsuleParams = new LinearLayout.LayoutParams(
                getPixelsFromDp(getSubCapsuleWidth()) * targetSubListSize
                        + mMargin * (targetSubListSize - 1)
                        + getPixelsFromDp(LAYOUT_PADDING * 2),
                getPixelsFromDp(getLayoutHeight()));
        subCapsuleParams.setMarginStart(getPixelsFromDp(getSubCapsuleMarginLeft()));
        mSubCapsule.setLayoutParams(subCapsuleParams);

        mSubCapsule.setPadding(getPixelsFromDp(LAYOUT_PADDING), getPixelsFromDp(LAYOUT_PADDING),
                getPixelsFromDp(LAYOUT_PADDING), getPixelsFromDp(LAYOUT_PADDING));
        // The first icon gets no start margin, so the negative overlap applies only between icons.
        setLeftSubCapsuleMargin();
    }

    /**
     * Reapplies the primary text colour to both master texts after a configuration change, such as
     * a switch into or out of night mode, once the views exist; the night mode itself is only
     * logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (!mMasterCapsuleList.isEmpty()) {
            updateTextColor(getResources().getColor(R.color.magic_launchercard_public_color_text_primary));
        }
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            HnLogger.info(TAG, "currentNightMode : " + "UI_MODE_NIGHT_YES");
        } else {
            HnLogger.info(TAG, "currentNightMode : " + "UI_MODE_NIGHT_NO");
        }
    }

    /**
     * Runs on every layout pass, so the capsule background keeps following the stack view's size.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        syncLayoutParams();
    }

    /**
     * Master capsule info data changed, no need update animation
     *
     * @param capsuleView viewItem.
     */
    public void onMasterCapsuleDataChanged(HnStackViewItemView capsuleView) {
        if (mCurCapsuleItemList.size() > 0 && capsuleView == mCurCapsuleItemList.get(0)) {
            if (mVisible) {
                updateMasterCapsule();
            } else {
                updateMasterCapsuleData();
            }
        }
    }

    /**
     * Gives the former more slot the item at index max, the last card that now fits.
     */
    public void onMoreCapsuleDisappearEnd(HnStackViewCapsuleImageView subCapsule) {
        setSubCapsuleView(subCapsule, mCurCapsuleItemList.get(getMaxSubCapsuleNum()));
    }

    /**
     * StackView animation change.
     *
     * @param oldStatus oldStatus
     * @param status stackView animation status
     */
    public void onStackViewAnimationChange(int oldStatus, int status) {
        if (oldStatus == 2 && status == 1) {
            mAdapter.safeNotifyDataSetChanged();
        }
    }

    public void removeSubCapsule(HnStackViewCapsuleImageView capsuleImageView) {
        removeSubCapsuleView(capsuleImageView);

        fillSubCapsuleCache();
    }

    /**
     * The flag makes onChanged ignore notifications caused by rollNext; setting the switch flag
     * afterwards makes the next updateStackViewData rotate the list back to the order the capsule
     * expects.
     */
    public void rollNextStackViewWithoutCapsuleUpdating() {
        mTempChangeForSub = true;
        mAdapter.rollNext();
        mTempChangeForSub = false;
        mSwitchOrderForReturnSub = true;
    }

    /**
     * Here the notify is sent while the flag is still set, so the observer skips it, and the
     * switch flag is cleared.
     */
    public void rollPreStackViewWithoutCapsuleUpdating() {
        mTempChangeForSub = true;
        mAdapter.rollPre();
        mAdapter.safeNotifyDataSetChanged();
        mTempChangeForSub = false;
        mSwitchOrderForReturnSub = false;
    }

    /**
     * Register Adapter.
     *
     * @param adapter Adapter
     */
    public void setAdapter(@Nullable HnStackViewAdapter adapter) {
        if (adapter != null) {
            if (adapter == mAdapter) {
                return;
            }

            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(mDataObserver);
            }

            adapter.registerAdapterDataObserver(mDataObserver);
            mAdapter = adapter;
        } else if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
            mAdapter = null;
        }
    }

    /**
     * A click on either part hides the capsule with that part's animation, revealing the stack,
     * and reports to the stack view listener whether the master (true) or sub row (false) was
     * clicked.
     */
    public void setAllClickListener() {
        mMasterCapsuleContainer.setOnClickListener((v) -> {
            showWithMasterCapsule(false, true);
            mStackView.getListener().onCapsuleClick(true);
        });

        mSubCapsule.setOnClickListener((v) -> {
            showWithSubCapsule(false, true);
            mStackView.getListener().onCapsuleClick(false);
        });
    }

    /**
     * Same scale-and-dim animator as the more transform, but its listener starts the first
     * capsule's slide and rebinding.
     */
    public void setAnimatorFirstScaleDisappear() {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsule,
                mScaleXDisappear, mScaleYDisappear, mAlphaDim);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        animator.addListener(mFirstCapsuleDisappearListener);
    }

    /**
     * The slide distance is 144 raw pixels, not dp, toward the start edge; RTL uses the positive
     * direction.
     */
    public void setAnimatorFirstTranslateDisappear() {
        Animator animator;
        if (isRtl(getResources())) {
            animator = ObjectAnimator.ofFloat(mSubCapsule, "translationX", 0f, 144f);
        } else {
            animator = ObjectAnimator.ofFloat(mSubCapsule, "translationX", 0f, -144f);
        }
        animator.setInterpolator(new FastOutSlowInInterpolator());
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        animator.addListener(mFirstCapsuleDisappearListener);
    }

    /**
     * All listeners read the animated view from getTarget, which is the sub capsule child because
     * the LayoutTransition clones each animator and retargets the clone.
     */
    public void setAnimatorListener() {
        // Restores scale and alpha on the animated child so it is not left at the animator's end
        // values.
        mSubCapsuleScaleDisappearListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View animTarget = (View) (((ObjectAnimator) animation).getTarget());
                animTarget.setScaleX(1.0f);
                animTarget.setScaleY(1.0f);
                animTarget.setAlpha(1.0f);
                HnLogger.info(TAG, "mSubCapsuleScaleDisappearListener End " + animTarget);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "mSubCapsuleScaleDisappearListener Start ");
            }
        };

        mSubCapsuleTranslationDisappearListener = new AnimatorListenerAdapter() {
            // Per-listener guard so the fill does not re-enter from this listener, on top of the
            // static fillingCache guard.
            boolean mIsFill = true;

            @Override
            public void onAnimationEnd(Animator animation) {
                View animTarget = (View) (((ObjectAnimator) animation).getTarget());
                animTarget.setScaleX(1.0f);
                animTarget.setScaleY(1.0f);
                animTarget.setAlpha(1.0f);
                animTarget.setTranslationX(0f);

                if (mIsFill) {
                    mIsFill = false;
                    HnLogger.info(TAG, "mSubCapsuleTranslationDisappearListener End ");
                    fillSubCapsuleCache();
                    mIsFill = true;
                }
            }
        };

        mMoreCapsuleDisappearListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "mMoreCapsuleDisappearListener End ");
                HnStackViewCapsuleImageView mhasMoreSubCapsule
                        = (HnStackViewCapsuleImageView) (((ObjectAnimator) animation).getTarget());

                // Reset to original status
                mhasMoreSubCapsule.setScaleX(1.0f);
                mhasMoreSubCapsule.setScaleY(1.0f);
                mhasMoreSubCapsule.setAlpha(1.0f);

                // Rebinding is posted so it runs after the current animation end callbacks have
                // returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onMoreCapsuleDisappearEnd(mhasMoreSubCapsule);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "mMoreCapsuleDisappearListener Start ");

                // Installs a plain appear animator before the slot becomes visible again, so it
                // grows from 0.6 and brightens from 0.2.
                setAnimatorSubCapsuleAppear(false);
            }
        };

        mWithoutMoveCapsuleDisappearListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "mWithoutMoveCapsuleDisappearListener End ");
                HnStackViewCapsuleImageView mDisappearCapsule
                        = (HnStackViewCapsuleImageView) (((ObjectAnimator) animation).getTarget());

                // Reset to original status
                mDisappearCapsule.setScaleX(1.0f);
                mDisappearCapsule.setScaleY(1.0f);
                mDisappearCapsule.setTranslationX(0f);
                mDisappearCapsule.setAlpha(1.0f);

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check: a hidden slot 0 gets item 1 and the row is resized, any
                        // other slot gets item 2.
                        if (mDisappearCapsule == mSubCapsuleList.get(0)) {
                            setSubCapsuleView(mDisappearCapsule, mCurCapsuleItemList.get(1));
                            modifyLayoutParams();
                        } else {
                            setSubCapsuleView(mDisappearCapsule, mCurCapsuleItemList.get(2));
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "mWithoutMoveCapsuleDisappearListener Start ");
                setAnimatorSubCapsuleAppear(false);
            }
        };

        mFirstCapsuleDisappearListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "mFirstCapsuleDisappearListener End ");
                HnStackViewCapsuleImageView mredundantCapsule
                        = (HnStackViewCapsuleImageView) (((ObjectAnimator) animation).getTarget());

                post(new Runnable() {
                    @Override
                    public void run() {
                        executeFirstCapsuleTranslate(mredundantCapsule);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "mFirstCapsuleDisappearListener Start ");
            }
        };

        mFirstCapsuleTranslateListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "mFirstCapsuleTranslateListener End ");
                HnStackViewCapsuleImageView mredundantCapsule
                        = (HnStackViewCapsuleImageView) (((ObjectAnimator) animation).getTarget());

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Swap two subCapsules
                        Collections.swap(mSubCapsuleList, 0, 1);

                        // Renumbers translationZ after the swap so the new slot 0 draws on top.
                        for (int i = 0; i < mSubCapsuleList.size(); i++) {
                            mSubCapsuleList.get(i).setTranslationZ(mSubCapsuleList.size() - i);
                        }

                        // Expects at least three capsule items, since item 2 is read directly.
                        bindCapsuleView(mredundantCapsule, mCurCapsuleItemList.get(2), false);
                        mredundantCapsule.setVisibility(VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Installs the appear animator that carries mSubCapsuleAppearListener before the
                // end handler makes the view visible, so its appearance triggers the follow-up
                // swap.
                setAnimatorSubCapsuleAppear(true);
                HnLogger.info(TAG, "mFirstCapsuleTranslateListener Start ");
            }
        };

        mSubCapsuleAppearListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HnLogger.info(TAG, "mSubCapsuleAppearListener End ");
                HnStackViewCapsuleImageView mappearedSubCapsule
                        = (HnStackViewCapsuleImageView) (((ObjectAnimator) animation).getTarget());

                post(new Runnable() {
                    @Override
                    public void run() {
                        // This second swap restores the list order changed by the translate
                        // listener, after which both slots are reset and rebound.
                        Collections.swap(mSubCapsuleList, 0, 1);
                        for (int i = 0; i < mSubCapsuleList.size(); i++) {
                            mSubCapsuleList.get(i).setTranslationZ(mSubCapsuleList.size() - i);
                        }
                        mSubCapsuleList.get(0).setTranslationX(0f);
                        mSubCapsuleList.get(1).setTranslationX(0f);
                        if (mCurCapsuleItemList.size() > 2) {
                            bindCapsuleView(mSubCapsuleList.get(0),
                                    mCurCapsuleItemList.get(1), false);
                            bindCapsuleView(mSubCapsuleList.get(1),
                                    mCurCapsuleItemList.get(2), false);
                        }
                        // Reinstalls an appear animator without the listener so later appearances
                        // do not repeat the swap.
                        setAnimatorSubCapsuleAppear(false);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animator animation) {
                HnLogger.info(TAG, "mSubCapsuleAppearListener Start ");
            }
        };

        mHasMoreSubCapsuleDisappearListener = new AnimatorListenerAdapter() {
            boolean mIsFill = true;

            @Override
            public void onAnimationEnd(Animator animation) {
                HnStackViewCapsuleImageView mredundantCapsule =
                        (HnStackViewCapsuleImageView) (((ObjectAnimator) animation).getTarget());
                mredundantCapsule.setScaleX(1.0f);
                mredundantCapsule.setScaleY(1.0f);
                mredundantCapsule.setAlpha(1.0f);
                mredundantCapsule.setTranslationX(0f);
                if (mIsFill) {
                    mIsFill = false;

                    HnLogger.info(TAG, "mHasMoreSubCapsuleDisappearListener End ");
                    fillSubCapsuleCache();
                    mIsFill = true;
                }
            }
        };
        // Attached to the whole-row removal transition: restores mSubCapsule's scale and alpha,
        // then posts removal of that transition and resets the master container in case it was
        // scaled or faded too.
        mTransitionResetListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSubCapsule.setAlpha(1.0f);
                mSubCapsule.setScaleX(1.0f);
                mSubCapsule.setScaleY(1.0f);
                post(new Runnable() {
                    @Override
                    public void run() {
                        cancelCapsuleTransition();

                        // Reset master capsule status
                        mMasterCapsuleContainer.setAlpha(1.0f);
                        mMasterCapsuleContainer.setScaleX(1.0f);
                        mMasterCapsuleContainer.setScaleY(1.0f);
                    }
                });
            }
        };
    }

    /**
     * Scale disappear with no extra listener.
     */
    public void setAnimatorScaleDisappear(boolean isPreMoreThanLimit) {
        setScaleDisappearAnimator(isPreMoreThanLimit, null);
    }

    /**
     * Scale from 0.6 to 1 and alpha from 0.2 to 1; the swap listener is added only for the
     * first-capsule slide chain.
     */
    public void setAnimatorSubCapsuleAppear(boolean isFirstTranslate) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsule,
                mScaleXAppear, mScaleYAppear, mAlphaRestore);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        if (isFirstTranslate) {
            animator.addListener(mSubCapsuleAppearListener);
        }
        mSubCapsuleTransition.setAnimator(LayoutTransition.APPEARING, animator);
    }

    /**
     * Also sets the CHANGE_DISAPPEARING duration so siblings moving into the gap finish together
     * with the slide; the listener depends on whether the previous list overflowed.
     */
    public void setAnimatorTranslationDisappear(boolean isPreMoreThanLimit) {
        Animator animator;
        if (isRtl(getResources())) {
            animator = ObjectAnimator.ofFloat(mSubCapsule, "translationX", 0f, 144f);
        } else {
            animator = ObjectAnimator.ofFloat(mSubCapsule, "translationX", 0f, -144f);
        }
        animator.setInterpolator(new FastOutSlowInInterpolator());
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        mSubCapsuleTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
        if (isPreMoreThanLimit) {
            animator.addListener(mHasMoreSubCapsuleDisappearListener);
        } else {
            animator.addListener(mSubCapsuleTranslationDisappearListener);
        }
    }

    /**
     * The animator type is chosen from the first disappearing index only and then shared by every
     * slot hidden in executeWithoutMoveTransformAnimation.
     */
    public void setAnimatorWithoutMoveDisappear(int curCapsuleId, boolean isDisappearFromHead) {
        Animator animator;
        if (isScaleDisappear(0, curCapsuleId, isDisappearFromHead)) {
            animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsule,
                    mScaleXDisappear, mScaleYDisappear, mAlphaDim);
        } else {
            if (isRtl(getResources())) {
                animator = ObjectAnimator.ofFloat(mSubCapsule, "translationX", 0f, 144f);
            } else {
                animator = ObjectAnimator.ofFloat(mSubCapsule, "translationX", 0f, -144f);
            }
        }
        animator.setInterpolator(new FastOutSlowInInterpolator());
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        animator.addListener(mWithoutMoveCapsuleDisappearListener);
    }

    /**
     * Set background card.
     *
     * @param backgroundCard background card.
     */
    public void setBackgroundCard(StackItem backgroundCard) {
        mBackgroundCard = backgroundCard;

        // Add backgroundCard to capsule background
        if (mCapsuleBg != null) {
            if (backgroundCard.getMasterCardView() != null
                    && backgroundCard.getMasterCardView().getParent() instanceof ViewGroup) {
                ((ViewGroup) backgroundCard.getMasterCardView().getParent()).
                        removeView(backgroundCard.getMasterCardView());
            }
            mCapsuleBg.removeAllViews();
            mCapsuleBg.addView(backgroundCard.getMasterCardView());
        }
    }

    /**
     * Set background for capsule, update back ground.
     *
     * @param bitmap Drawable
     * @param radius drawable
     */
    public void setBlurBackground(Bitmap bitmap, float radius) {
        if (mBlurSwitch != null) {
            mBlurSwitch.setBackground(bitmap, radius);
            mBlurSwitch.updateStaticBackground();
            mBlurSwitch.modifyMasterBackgroundFromLyra();
            mBlurSwitch.modifySubBackground();
        }
    }

    /**
     * Set capsule background to show capsule.
     *
     * @param capsuleBg capsule background
     */
    public void setCapsuleBg(HnStackItemContainerView capsuleBg) {
        mCapsuleBg = capsuleBg;
    }

    /**
     * Special for capsule background, set same visibility as mCapsuleBg.
     *
     * @param visibility int
     */
    public void setCapsuleBgVisibility(int visibility) {
        if (mCapsuleBg != null) {
            mCapsuleBg.setVisibility(visibility);
        }
    }

    /**
     * Set dynamic blur enable.
     *
     * @param enable boolean
     */
    public void setDynamicBlurEnable(boolean enable) {
        mBlurSwitch.setDynamicBlurEnable(enable);
    }

    /**
     * Both callbacks switch to background only with animation and, except on Lyra devices, start
     * the in-place disappear of the stack view; the start event checks the media rule and the
     * finish event the non-media rule and also clears the indicator.
     */
    public void setHnStackViewDelTopListener() {
        mDelTopListener = new HnStackViewDelTopListener() {
            @Override
            public void onDelTopFinish(StackItem stackItem) {
                HnLogger.info(TAG, "onDelTopFinish");
                if (isCapsuleAllowedOf(HnStackViewCapsule.this, false)) {
                    mStackView.clearIndicator(true);
                    showOnlyWithBackground(true, true);
                    if (!isLyraDevice()) {
                        mAnimation.startDisappearInplace(mStackView);
                    }
                }
            }

            @Override
            public void onDelTopStart(StackItem stackItem) {
                HnLogger.info(TAG, "onDelTopStart");
                if (isCapsuleAllowedOf(HnStackViewCapsule.this, true)) {
                    showOnlyWithBackground(true, true);
                    if (!isLyraDevice()) {
                        mAnimation.startDisappearInplace(mStackView);
                    }
                }
            }
        };
    }

    /**
     * Clears the first icon's start margin, so the row starts flush inside its padding.
     */
    public void setLeftSubCapsuleMargin() {
        ViewGroup.MarginLayoutParams capsuleLayoutParams
                = (ViewGroup.MarginLayoutParams) mSubCapsuleList.get(0).getLayoutParams();
        capsuleLayoutParams.setMarginStart(0);
        mSubCapsuleList.get(0).setLayoutParams(capsuleLayoutParams);
    }

    /**
     * No-op when unchanged; clearing it also stops the order switch and refreshes the capsules, so
     * a call with false can re-enter updateStackViewData.
     */
    public void setReturnToSubCapsule(boolean returnToSubCapsule) {
        if (mReturnToSubCapsule == returnToSubCapsule) {
            return;
        }
        mReturnToSubCapsule = returnToSubCapsule;
        HnLogger.info(TAG, "setReturnToSubCapsule to " + mReturnToSubCapsule);
        if (!mReturnToSubCapsule) {
            mSwitchOrderForReturnSub = false;
            updateStackViewData();
        }
    }

    /**
     * isClipToPadding true hides the stack view and shows the capsule background right away; the
     * capsule itself starts INVISIBLE, and the blur and animation helpers created here are needed
     * by isStateReady.
     */
    public void setStackView(HnMultiStackView stackView, boolean isClipToPadding) {
        mStackView = stackView;
        setAdapter(stackView.getAdapter());
        if (isClipToPadding) {
            setStackViewVisibility(View.INVISIBLE);
            setCapsuleBgVisibility(View.VISIBLE);
        } else {
            setStackViewVisibility(View.VISIBLE);
        }
        setVisibility(View.INVISIBLE);
        mBlurSwitch = new HnStackViewCapsuleBlur(getContext(), this);
        mAnimation = new HnStackViewCapsuleAnimation(this, stackView, mBlurSwitch);
    }

    /**
     * Set the stack items being updated during an update animation.
     */
    public void setStackViewUpdating(List<StackItem> stackItemUpdateList) {
        mStackViewUpdating = stackItemUpdateList;
    }

    public void setStackViewVisibility(int visibility) {
        if (mStackView != null) {
            mStackView.setVisibility(visibility);
        }
    }

    /**
     * Making the view visible lets the sub row's APPEARING animator run if one is set; margin and
     * padding are reset in case the slot last held the more icon or was first in the row.
     */
    public void setSubCapsuleView(HnStackViewCapsuleImageView capsuleImageView, HnStackViewItemView viewItem) {
        bindCapsuleView(capsuleImageView, viewItem, false);
        capsuleImageView.setVisibility(VISIBLE);

        ViewGroup.MarginLayoutParams capsuleLayoutParams
                = (ViewGroup.MarginLayoutParams) capsuleImageView.getLayoutParams();
        capsuleLayoutParams.setMarginStart(mMargin);
        capsuleImageView.setLayoutParams(capsuleLayoutParams);
        capsuleImageView.setPadding(0, 0, 0, 0);
    }

    public void setSwitchOrderForReturnSub(boolean switchOrderForReturnSub) {
        mSwitchOrderForReturnSub = switchOrderForReturnSub;
    }

    public boolean shouldReturnToSubCapsule() {
        return mReturnToSubCapsule;
    }

    /**
     * Show whole capsule or not.
     *
     * @param show      is show or not.
     * @param needAnimator is need Animator or not.
     */
    public void show(boolean show, boolean needAnimator) {
        HnLogger.debug(TAG, "show: ");
        if (mCurCapsuleItemList.size() > 0) {
            if (mStackView.getStackViews().size() > 0
                    && mStackView.getStackViews().get(0).getMasterCardView().isWeatherCard()
                    && mCurCapsuleItemList.size() > 1) {
                setReturnToSubCapsule(true);
            }
            if (show && shouldReturnToSubCapsule()) {
                showWithSubCapsule(true, needAnimator);
            } else {
                showWithMasterCapsule(show, needAnimator);
            }
        } else {
            showOnlyWithBackground(show, needAnimator);
        }
    }

    /**
     * Show capsule background or not.
     *
     * @param show      is show or not.
     * @param needAnimator is need Animator or not.
     */
    public void showOnlyWithBackground(boolean show, boolean needAnimator) {
        showOnlyWithBackground(show, needAnimator, 0);
    }

    /**
     * Show master capsule or not.
     *
     * @param show      is show or not.
     * @param needAnimator is need Animator or not.
     */
    public void showWithMasterCapsule(boolean show, boolean needAnimator) {
        HnLogger.info(TAG, "show WithMasterCapsule [" + mVisible + "->" + show +
                "] animation " + needAnimator);
        if (!isStateReady()) {
            return;
        }
        if (mVisible == show) {
            return;
        }
        if (mAdapter.getAnimateLockType() != -1) {
            return;
        }
        if (isPlayingAnimator()) {
            HnLogger.info(TAG, "can not show/hide when capsule animating!");
            return;
        }
        if (needAnimator) {
            if (show) {
                // Resyncs the capsule with the cards before the show animation, in case updates
                // were missed while hidden.
                checkErrorAndUpdate();
                mAnimation.showMasterCapsule();
                mStackView.clearIndicator(false);
                mAnimation.showBackground(true, 0);
            } else {
                mAnimation.hideMasterCapsule();
                mAnimation.showBackground(false, 0);
            }
        } else {
            if (show) {
                setVisibility(View.VISIBLE);
                setStackViewVisibility(View.INVISIBLE);
                setCapsuleBgVisibility(View.VISIBLE);
                // The non-animated show applies the current static blur background to the master
                // at once, with the alpha from getActualBlurAlpha.
                mBlurSwitch.updateStaticBackground();
                if (mBlurSwitch.getMasterStaticBackground() != null) {
                    mMasterCapsuleContainer.setBackground(mBlurSwitch.getMasterStaticBackground());
                    mMasterCapsuleContainer.getBackground().setAlpha(getActualBlurAlpha());
                }
            } else {
                setVisibility(View.INVISIBLE);
                setStackViewVisibility(View.VISIBLE);
                setCapsuleBgVisibility(View.INVISIBLE);
            }
        }
        mVisible = show;
    }

    /**
     * Show sub capsule or not.
     *
     * @param show      is show or not.
     * @param needAnimator is need Animator or not.
     */
    public void showWithSubCapsule(boolean show, boolean needAnimator) {
        // Same guards and branches as the master variant except the adapter animate lock check,
        // and it runs the helper's sub capsule animations.
        HnLogger.info(TAG, "show WithSubCapsule [" + mVisible + "->" + show +
                "] animation " + needAnimator);
        if (!isStateReady()) {
            return;
        }
        if (mVisible == show) {
            return;
        }
        if (isPlayingAnimator()) {
            HnLogger.info(TAG, "can not show/hide when capsule animating!");
            return;
        }
        // Whenever there are capsules the master container is made visible, so the master shows
        // next to the sub row.
        if (mCurCapsuleItemList.size() != 0 && mMasterCapsuleContainer.getVisibility() != View.VISIBLE) {
            mMasterCapsuleContainer.setVisibility(View.VISIBLE);
        }
        if (needAnimator) {
            if (show) {
                mAnimation.showSubCapsule();
                mAnimation.showBackground(true, 0);
                mStackView.clearIndicator(false);
            } else {
                mAnimation.hideSubCapsule();
                mAnimation.showBackground(false, 0);
            }
        } else {
            if (show) {
                setVisibility(View.VISIBLE);
                setStackViewVisibility(View.INVISIBLE);
                setCapsuleBgVisibility(View.VISIBLE);
                mBlurSwitch.updateStaticBackground();
                if (mBlurSwitch.getMasterStaticBackground() != null) {
                    mMasterCapsuleContainer.setBackground(mBlurSwitch.getMasterStaticBackground());
                    mMasterCapsuleContainer.getBackground().setAlpha(getActualBlurAlpha());
                }
            } else {
                setVisibility(View.INVISIBLE);
                setStackViewVisibility(View.VISIBLE);
                setCapsuleBgVisibility(View.INVISIBLE);
            }
        }
        mVisible = show;
    }

    /**
     * Clears the pause and runs one fresh update; updates dropped while paused are not replayed.
     */
    public void startUpdateStackViewData() {
        mUpdatePaused = false;
        updateStackViewData();
    }

    /**
     * Stop all Capsule animation.
     */
    public void stopCapsuleAnimator() {
        // Ends pending androidx transitions on the stack view's parent, which contains the capsule
        // frame and master container, then stops the helper's animators.
        TransitionManager.endTransitions((ViewGroup) mStackView.getParent());
        mAnimation.stopAllAnimator();
    }

    public void stopUpdateStackViewData() {
        mUpdatePaused = true;
    }

    /**
     * Sync capsule background layout params and bounds with the stackView
     * when its size differs from the stackView.
     */
    public void syncLayoutParams() {
        if (mCapsuleBg != null
                && mStackView.getWidth() != 0
                && (mCapsuleBg.getLayoutParams().height != mStackView.getHeight()
                || mCapsuleBg.getLayoutParams().width != mStackView.getWidth())) {
            // Any running master transition is ended before the size change, so it does not
            // animate the resize.
            TransitionManager.endTransitions(mMasterCapsuleContainer);
            HnLogger.info(TAG, "syncCapsuleST [" + mStackView.getTop() + " "
                    + mStackView.getLeft() + " "
                    + mStackView.getRight() + " "
                    + mStackView.getBottom() + "] "
                    + "w/h " + mStackView.getWidth() + " "
                    + mStackView.getHeight());
            ViewGroup.LayoutParams mCapsuleParams
                    = mCapsuleBg.getLayoutParams();
            HnLogger.info(TAG, "syncCapsuleBg old " + mCapsuleParams.width + " "
                    + mCapsuleParams.height);
            mCapsuleParams.width = mStackView.getWidth();
            mCapsuleParams.height = mStackView.getHeight();
            mCapsuleBg.setLayoutParams(mCapsuleParams);
            mCapsuleBg.setTop(mStackView.getTop());
            mCapsuleBg.setLeft(mStackView.getLeft());
            mCapsuleBg.setRight(mStackView.getRight());
            mCapsuleBg.setBottom(mStackView.getBottom());
            mCapsuleBg.setContentPadding(mStackView.getPaddingLeft(),
                    mStackView.getPaddingTop(), mStackView.getPaddingRight(), mStackView.getPaddingBottom());
            HnLogger.info(TAG, "syncCapsuleBg to " + mCapsuleParams.width + " "
                    + mCapsuleParams.height);
        }
    }

    /**
     * Order matters: the master and sub updates diff the new list against the previous one, and
     * only then does the previous list become the current one; the animation listeners later read
     * the current list.
     */
    public void updateCapsuleDataAnimation(List<StackItem> stackItemList) {
        HnLogger.info(TAG, "updateCapsuleDataAnimation");
        // update capsule data for update animation
        mCurCapsuleItemList = collectCapsuleList(stackItemList);
        updateMasterCapsule();
        updateSubCapsule();
        mPreCapsuleItemList = mCurCapsuleItemList;
        HnLogger.info(TAG, "updateCapsuleDataAnimation mPreCapsuleItemList =" + mPreCapsuleItemList.size());
    }

    /**
     * Ends master transitions and clears the sub row animators, so every change here applies
     * instantly.
     */
    public void updateCapsuleDataDirectly(List<StackItem> stackItemList) {
        HnLogger.info(TAG, "updateCapsuleDataDirectly");
        // update capsule data directly
        TransitionManager.endTransitions(mMasterCapsuleContainer);
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        mCurCapsuleItemList = collectCapsuleList(stackItemList);
        if (mCurCapsuleItemList.size() != 0) {
            mMasterCapsuleContainer.setVisibility(View.VISIBLE);
        } else {
            mMasterCapsuleContainer.setVisibility(View.INVISIBLE);
        }
        updateMasterCapsuleData();
        // With no sub capsules the row is hidden and only the previous list is updated.
        if (isRemoveSubCapsule()) {
            mPreCapsuleItemList = mCurCapsuleItemList;
            HnLogger.info(TAG, "isRemoveSubCapsule() mPreCapsuleItemList =" + mPreCapsuleItemList.size());
            return;
        }
        mSubCapsule.setVisibility(View.VISIBLE);
        mSubCapsuleTransition.setAnimator(LayoutTransition.APPEARING, null);
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        updateSubCapsuleData();
        mPreCapsuleItemList = mCurCapsuleItemList;
        HnLogger.info(TAG, "updateCapsuleDataDirectly mPreCapsuleItemList =" + mPreCapsuleItemList.size());
    }

    /**
     * Binds new content into the inactive master view and swaps visibility; the AutoTransition
     * animates the swap only for a different card, while a text change on the same card switches
     * without animation. The first switch goes from -1 to 0, later ones alternate 0 and 1.
     */
    public void updateMasterCapsule() {
        HnLogger.info(TAG, "updateMasterCapsule visible " + mVisible
                + " mPreCapsuleItemList " + mPreCapsuleItemList.size()
                + " mCurCapsuleItemList " + mCurCapsuleItemList.size()
                + " mActiveMasterIndex " + mActiveMasterIndex);
        boolean isChanged = isMasterCapsuleChanged();
        HnLogger.info(TAG, "updateMasterCapsule isChanged " + isChanged);
        if (!isChanged) {
            return; // 判断主胶囊数据是否有改变
        }
        boolean isSameAsPre = isSameMasterCard();
        HnLogger.info(TAG, "updateMasterCapsule same as pre " + isSameAsPre);
        if (mCurCapsuleItemList.size() == 0) {
            // With no capsule cards left the whole capsule fades and shrinks out, and
            // fadeOutFinish then hides it.
            mCapsuleFadeOutAnimator.setTarget(HnStackViewCapsule.this);
            mCapsuleFadeOutAnimator.start();
            return; // 判断堆栈中是否有卡片
        }
        if (mPreCapsuleItemList.size() == 0) {
            setVisibility(View.VISIBLE);
        }

        final int newCapsuleIndex = (mActiveMasterIndex + 1) % 2; // 用于切换
        updateMasterCapsuleContent(newCapsuleIndex);
        mBlurSwitch.modifyMasterBackground();
        if (isSameAsPre) {
            HnLogger.info(TAG, "the card is same as pre");
            TransitionManager.endTransitions(mMasterCapsuleContainer);
        } else {
            TransitionManager.beginDelayedTransition(mMasterCapsuleContainer, mMasterCapsuleTransition);
        }
        if (mActiveMasterIndex >= 0) {
            mMasterCapsuleList.get(mActiveMasterIndex).setVisibility(View.GONE);
        }
        mMasterCapsuleList.get(newCapsuleIndex).setVisibility(View.VISIBLE);
        mActiveMasterIndex = newCapsuleIndex;
    }

    /**
     * Rebinds the active master view in place, starting with index 0 when none is active, without
     * any transition.
     */
    public void updateMasterCapsuleData() {
        if (mActiveMasterIndex == -1) {
            mActiveMasterIndex = 0;
        }
        updateMasterCapsuleContent(mActiveMasterIndex);
        mMasterCapsuleList.get(mActiveMasterIndex).setVisibility(View.VISIBLE);
    }

    /**
     * Update capsules.
     */
    public void updateStackViewData() {
        if (!isStateReady()) {
            return;
        }

        if (isUpdatePaused()) {
            HnLogger.info(TAG, "dismiss this update, wait again from animation end");
            return;
        }

        List<StackItem> stackItemList = mAdapter.getStackViews();

        // Moves the last item to the front getRollNextCount times on the list returned by
        // getStackViews, in place, matching an earlier roll.
        if (mSwitchOrderForReturnSub && stackItemList.size() >= 2) {
            swapStackViewList(stackItemList);
        }

        for (StackItem stackItem : stackItemList) {
            HnLogger.info(TAG, "updateStackViewData stack " + stackItem.toString());
        }
        List<HnStackViewItemView> nextCapsuleList = collectCapsuleList(stackItemList);
        HnLogger.info(TAG, "updateStackViewData stack size " + stackItemList.size()
                + " mPreCapsuleItemList " + mPreCapsuleItemList.size()
                + " nextCapsuleList " + nextCapsuleList.size()
                + "Error history flag :" + mErrorCount);

        // Check card is add or change order
        if (hasAddOrOrderChange(mPreCapsuleItemList, nextCapsuleList)) {
            showWithAll(false, true);
            setReturnToSubCapsule(false);
        } else if (nextCapsuleList.size() == 0) {
            if (!mVisible) {
                updateCapsuleDataDirectly(stackItemList);
                if (mFirstUpdate) {
                    showOnlyWithBackground(true, false);
                } else {
                    showOnlyWithBackground(true, true, 200);
                }
                if (!isLyraDevice()) {
                    mAnimation.startDisappearInplace(mStackView);
                }
                setReturnToSubCapsule(false);
            }
        } else if (nextCapsuleList.size() == 1 && shouldReturnToSubCapsule()) {
            setReturnToSubCapsule(false);
        }

        // Checked again because the branch above may hide the capsule or re-enter this method
        // through setReturnToSubCapsule.
        if (isUpdatePaused()) {
            HnLogger.info(TAG, "dismiss this update, wait again from animation end ...");
            return;
        }

        if (!mVisible) {
            updateCapsuleDataDirectly(stackItemList);
        } else {
            updateCapsuleDataAnimation(stackItemList);
        }
    }

    /**
     * Handles a shrinking list by selecting animations from the diff; cases that finish inside
     * listeners return early, and all other paths end with a direct rebind of the visible slots.
     */
    public void updateSubCapsule() {
        if (isRemoveSubCapsule()) {
            return;
        }

        HnLogger.info(TAG, "updateSubCapsule show");
        mSubCapsule.setVisibility(View.VISIBLE);
        int curCapsuleId = 0;
        HnLogger.info(TAG, " mPreCapsuleItemList.size() " + mPreCapsuleItemList.size()
                + " mCurCapsuleItemList.size() " + mCurCapsuleItemList.size());
        // Only removals are animated here; additions and reorders were handled earlier by hiding
        // the capsule.
        if (mCurCapsuleItemList.size() < mPreCapsuleItemList.size()) {
            // Update Sub capsule
            mDisappearSubCapsules.clear();
            mDisappearIndexes.clear();
            boolean isDisappearFromHead = isDisappearFromHead();
            boolean isPreMoreThanLimit = isPreMoreThanMaxSubCapsule();
            boolean isMoreThanLimit = isMoreThanMaxSubCapsule();
            curCapsuleId = collectDisappearCapsule(isPreMoreThanLimit);
            // Capsule Animation Judgement
            if (isPreMoreThanLimit && mDisappearSubCapsules.size() > 0) {
                if (isMoreThanLimit) {
                    if (isHasMoreSecCapsuleDisappear() || isHasMoreDoubleCapsuleDisappear()) {
                        executeWithoutMoveTransformAnimation(curCapsuleId, isDisappearFromHead);
                        return;
                    } else if (isHasMoreFirstCapsuleDisappear()) {
                        // disappear only first capsule, and transform more capsule into sub
                        if (isScaleDisappear(0, curCapsuleId, isDisappearFromHead)) {
                            executeFirstCapsuleScaleDisappear();
                            executeSecCapsuleTranslate();
                        } else if (isTranslateDisappear(0, curCapsuleId, isDisappearFromHead)) {
                            executeFirstCapsuleTranslateDisappear(0);
                            executeSecCapsuleTranslate();
                        }
                        return;
                    }
                } else {
                    // start bounce
                    executeChangingAnimation(mDisappearSubCapsules.size());
                }
            }
            // Removes the gone views with the animators chosen per view; this also covers cases
            // that fell through the branches above.
            executeCapsuleDisappearAnimation(curCapsuleId, isDisappearFromHead, isPreMoreThanLimit);
            // Animator Judgement
            if (isWatingAnimation(isPreMoreThanLimit, isDisappearFromHead)) {
                modifyLayoutParams();
                return;
            }
            // Checked only after the removals, since it needs the final disappear count to see
            // whether nothing was missing.
            boolean isMoreTransforApp = isMoreTransforApp(isPreMoreThanLimit, mDisappearSubCapsules.size());
            boolean isMoreDisappear = isMoreDisappear(isPreMoreThanLimit);
            if (isMoreTransforApp) {
                executeMoreTransformAnimation();
                return;
            } else if (isMoreDisappear) {
                executeMoreDisappearAnimation();
            }
        }
        // Add SubCapsule
        if (isRequireAddSubCapsule()) {
            fillSubCapsuleCache();
        }
        updateSubCapsuleData();
    }

    /**
     * Update sub capsule.
     */
    public void updateSubCapsuleData() {
        if (mCurCapsuleItemList.size() <= 1) {
            return;
        }
        if (isRequireAddSubCapsule()) {
            fillSubCapsuleCache();
        }
        for (int i = 0; i < mSubCapsuleList.size(); i++) {
            if (i < mCurCapsuleItemList.size() - 1 && i < getMaxSubCapsuleNum()) {
                HnLogger.info(TAG, "mSubCapsuleList :" + mSubCapsuleList.size() + " index: " + i);
                HnLogger.info(TAG, "mSubCapsuleList :" + mSubCapsuleList.get(i));
                setSubCapsuleView(mSubCapsuleList.get(i), mCurCapsuleItemList.get(i + 1));
            } else {
                mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
                mSubCapsuleList.get(i).setVisibility(INVISIBLE);
            }
        }
        // The overflow check also needs at least max + 1 pooled views; the more icon replaces the
        // card just bound into slot max - 1.
        if (mCurCapsuleItemList.size() > getMaxSubCapsuleNum() + 1
                && mSubCapsuleList.size() > getMaxSubCapsuleNum()) {
            bindCapsuleView(mSubCapsuleList.get(getMaxSubCapsuleNum() - 1), null, true);
            mSubCapsuleList.get(getMaxSubCapsuleNum() - 1).setPadding(getPixelsFromDp(1f), 0, 0, 0);
        }
        modifyLayoutParams();
        // The row's accessibility text comes from the first sub item only.
        mSubCapsule.setContentDescription(mCurCapsuleItemList.get(1).getCapsuleAnnotation());
    }

    /**
     * Set capsule normal text color.
     *
     * @param color to change.
     */
    public void updateTextColor(int color) {
        HnLogger.info(TAG, "updateTextColor :" + color);
        ((HwTextView) mMasterCapsuleList.get(0).getChildAt(1)).setTextColor(color);
        ((HwTextView) mMasterCapsuleList.get(1).getChildAt(1)).setTextColor(color);
    }

    /**
     * Judgement of weather Card.
     *
     * @return whether the single base card has a weather secondary card.
     */
    private boolean isWeatherBaseCard() {
        if (mAdapter.getLayerCount() > 1) {
            return false;
        }
        if (mAdapter.getBaseCard() != null) {
            HnStackViewItemView view2 = mAdapter.getBaseCard().getSecondaryCardView();
            return view2 != null && view2.isWeatherCard();
        }
        return true;
    }

    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Get capsule icon background.
     *
     * @param capsuleCard card of capsule
     */
    public Drawable getCapsuleIconBackground(HnStackViewItemView capsuleCard) {
        if (capsuleCard.getCapsuleIconBackground() != null) {
            return capsuleCard.getCapsuleIconBackground();
        } else {
            return getResources().getDrawable(R.drawable.capsule_icon_background);
        }
    }

    /**
     * Get Capsule information.
     *
     * @param capsuleCard card of capsule
     */
    public Object getCapsuleInfo(HnStackViewItemView capsuleCard) {
        if (capsuleCard == null) {
            HnLogger.error(TAG, "getInfoString failed: HnStackViewItemView is null!");
            return EMPTY_INFO_TEXT;
        }
        Object infoString = capsuleCard.getCapsuleInfoContent();
        if (getContext() != null && getContext().getPackageName() != null
                && infoString == null && getContext().getPackageName().contains("hwuikitwidget")) {
            return capsuleCard.getHnStackViewItemViewId();
        }
        if (infoString instanceof String && ((String) infoString).isEmpty()) {
            return EMPTY_INFO_TEXT;
        }
        return infoString;
    }

    /**
     * Check whether the master capsule content changed.
     *
     * @return whether the master capsule changed.
     */
    public boolean isMasterCapsuleChanged() {
        HnStackViewItemView curViewItem = null, preViewItem = null;
        if (!mPreCapsuleItemList.isEmpty()) {
            preViewItem = mPreCapsuleItemList.get(0);
        }
        if (!mCurCapsuleItemList.isEmpty()) {
            curViewItem = mCurCapsuleItemList.get(0);
        }
        if (preViewItem == null && curViewItem == null) {
            return false;
        }
        if (preViewItem != null && curViewItem != null) {
            if (preViewItem != curViewItem) {
                return true;
            }

            if (getCapsuleInfo(curViewItem) instanceof String) {
                return !((String) getCapsuleInfo(curViewItem))
                        .contentEquals(((HwTextView) mMasterCapsuleList
                                .get(mActiveMasterIndex).getChildAt(1)).getText());
            } else if (getCapsuleInfo(curViewItem) instanceof TextView) {
                return true;
            } else {
                HnLogger.error(TAG, "capsule info type is error!");
                return false;
            }
        }
        return true;
    }

    /**
     * Check whether the master card is the same as previous.
     *
     * @return whether is same as previous.
     */
    public boolean isSameMasterCard() {
        if (mCurCapsuleItemList.size() > 0 && mPreCapsuleItemList.size() > 0) {
            return mPreCapsuleItemList.get(0) == mCurCapsuleItemList.get(0);
        } else {
            HnLogger.error(TAG, "the card list is null !");
            return false;
        }
    }

    /**
     * Check whether the previous capsule list exceeds the sub capsule limit.
     *
     * @return whether it is more than the limit.
     */
    public boolean isPreMoreThanMaxSubCapsule() {
        return mPreCapsuleItemList.size() > getMaxSubCapsuleNum() + 1;
    }

    /**
     * Check whether capsules disappear from head.
     *
     * @return whether it is from head.
     */
    public boolean isDisappearFromHead() {
        if (mCurCapsuleItemList.size() >= mPreCapsuleItemList.size()) {
            return false;
        }
        if (mPreCapsuleItemList.size() > 2 && mCurCapsuleItemList.size() != 1) {
            // The ternary binds looser than ||, so each branch is icon identity OR equal info. The
            // fallback icons are new Drawable objects on each call, so for them only the info test
            // can match.
            return mPreCapsuleItemList.size() - mCurCapsuleItemList.size() == 1
                    ? getCapsuleImageDrawable(mPreCapsuleItemList.get(1))
                            == getCapsuleImageDrawable(mCurCapsuleItemList.get(0))
                    || Objects.equals(getCapsuleInfo(mCurCapsuleItemList.get(0)), getCapsuleInfo(mPreCapsuleItemList.get(1)))
                    : getCapsuleImageDrawable(mPreCapsuleItemList.get(2))
                            == getCapsuleImageDrawable(mCurCapsuleItemList.get(0))
                    || Objects.equals(getCapsuleInfo(mCurCapsuleItemList.get(0)), getCapsuleInfo(mPreCapsuleItemList.get(2)));
        }
        return false;
    }

    /**
     * This view is made INVISIBLE in every accepted call, so only the background stands in for the
     * stack; an animated hide restores the stack view before the background animation starts.
     */
    public void showOnlyWithBackground(boolean show, boolean needAnimator, int delay) {
        HnLogger.info(TAG, "show OnlyWithBackground [" + mVisible + "->" + show +
                "] animation " + needAnimator);
        if (!isStateReady()) {
            return;
        }
        if (mVisible == show) {
            return;
        }
        if (isPlayingAnimator()) {
            HnLogger.info(TAG, "can not show/hide when capsule animating!");
            return;
        }
        setVisibility(View.INVISIBLE);
        if (needAnimator) {
            if (show) {
                mAnimation.showBackground(true, delay);
            } else {
                setStackViewVisibility(View.VISIBLE);
                mAnimation.showBackground(false, delay);
            }
        } else {
            if (show) {
                setStackViewVisibility(View.INVISIBLE);
                setCapsuleBgVisibility(View.VISIBLE);
            } else {
                setStackViewVisibility(View.VISIBLE);
                setCapsuleBgVisibility(View.INVISIBLE);
            }
        }
        mVisible = show;
    }

    /**
     * Unlike the other show methods, mVisible is set before the animations start.
     */
    private void showWithAll(boolean show, boolean needAnimator) {
        HnLogger.info(TAG, "show WithAll [" + mVisible + "->" + show +
                "] animation " + needAnimator);
        if (!isStateReady()) {
            return;
        }
        if (mVisible == show) {
            return;
        }
        if (isPlayingAnimator()) {
            HnLogger.info(TAG, "can not show/hide when capsule animating!");
            return;
        }
        mVisible = show;
        if (needAnimator) {
            if (show) {
                mAnimation.showAll();
            } else {
                // A hide right after the slide-down translation skips the part hideAll leaves out
                // for a false argument, and the flag is cleared for the next hide.
                mAnimation.hideAll(!mSlideDownAnimated);
                mSlideDownAnimated = false;
            }
        } else {
            if (show) {
                setVisibility(View.VISIBLE);
                setStackViewVisibility(View.INVISIBLE);
                setCapsuleBgVisibility(View.VISIBLE);
            } else {
                setVisibility(View.INVISIBLE);
                setStackViewVisibility(View.VISIBLE);
                setCapsuleBgVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Converts the overlap margin to pixels and wraps the more icon in a ScaleDrawable; scale = 1
     * - target / intrinsic width, e.g. 42 px target and 72 px intrinsic give about 0.417.
     */
    public void initMoreDrawable() {
        mMargin = getPixelsFromDp(SUBCAPSULE_MARGIN_START);
        mMarginLyraTwoItems = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xsmall);
        HnLogger.info(TAG, "mMargin is " + mMargin);
        mMoreIcon = (HnIconVectorDrawable) getResources().
                getDrawable(R.drawable.icsvg_public_more_width_bold);

        mMoreIcon.setLayerColor(getResources().getColor(R.color.magic_primary_inverse), 1);
        HnLogger.info(TAG, "Drawable width : " + mMoreIcon.getIntrinsicWidth());

        mMoreDrawable = new ScaleDrawable(mMoreIcon, Gravity.NO_GRAVITY
                , (1 - ((float) getPixelsFromDp(MORE_DRAWABLE_WIDTH) / mMoreIcon.getIntrinsicWidth()))
                , (1 - ((float) getPixelsFromDp(MORE_DRAWABLE_WIDTH) / mMoreIcon.getIntrinsicWidth())));
        // ScaleDrawable shrinks its bounds by scale x (10000 - level) / 10000 and draws nothing at
        // level 0; level 1 applies almost the full scale, so the icon comes out about
        // MORE_DRAWABLE_WIDTH dp wide.
        mMoreDrawable.setLevel(1);
    }

    /**
     * Check whether the current capsule list exceeds the sub capsule limit.
     *
     * @return whether it is more than the limit.
     */
    public boolean isMoreThanMaxSubCapsule() {
        return mCurCapsuleItemList.size() > getMaxSubCapsuleNum() + 1;
    }

    /**
     * False with more than one layer; with one layer true if the base card uses the big base
     * layout, and otherwise true only when there are no capsule items.
     */
    private boolean isBigBaseCardLayout() {
        if (mAdapter.getLayerCount() > 1) {
            return false;
        }
        if (mAdapter.getBaseCard() != null
                && mAdapter.getBaseCard().getMasterCardView() != null
                && mAdapter.getBaseCard().getMasterCardView().isBigBaseLayout()) {
            return true;
        }
        return mCurCapsuleItemList.size() <= 0;
    }

    /**
     * Get capsule Image for drawing Capsule.
     *
     * @param capsuleCard card of capsule
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public Drawable getCapsuleImageDrawable(HnStackViewItemView capsuleCard) {
        if (capsuleCard.getCapsuleImage() != null) {
            return capsuleCard.getCapsuleImage();
        } else {
            if (getContext().getPackageName().contains("hwuikitwidget")) {
                return createDefaultIcon(capsuleCard);
            } else {
                return getResources().getDrawable(R.drawable.capsule_default_light);
            }
        }
    }

    /**
     * Update capsule content with master card info.
     */
    public void updateMasterCapsuleContent(int newCapsuleIndex) {
        if (mMasterCapsuleList.size() == 0 || mCurCapsuleItemList.size() == 0) {
            return;
        }
        bindCapsuleView((HnStackViewCapsuleImageView)
                mMasterCapsuleList.get(newCapsuleIndex).getChildAt(0),
                mCurCapsuleItemList.get(0), false);
        Object infoString = getCapsuleInfo(mCurCapsuleItemList.get(0));
        if (infoString instanceof String) {
            ((HwTextView) mMasterCapsuleList.get(newCapsuleIndex).getChildAt(1)).
                    setText((String) infoString);
        } else if (infoString instanceof TextView) {
            HwReflectUtil.callMethod(mMasterCapsuleList.get(newCapsuleIndex).getChildAt(1),
                    SET_TEXT_BY_VIEW_METHOD,
                    new Class[]{TextView.class},
                    new Object[]{infoString},
                    TextView.class);
        } else {
            HnLogger.error(TAG, "capsule infoString type is error!");
        }
        mMasterCapsuleContainer.setContentDescription(mCurCapsuleItemList.get(0).getCardTitle()
                + mCurCapsuleItemList.get(0).getCapsuleAnnotation());
    }

    /**
     * The list order fixes which layout view is master index 0 and which is 1; both icons are
     * marked as master icons.
     */
    public void initViews() {
        mMasterCapsuleContainer = findViewById(R.id.capsule_container);
        mMasterCapsuleList.add(findViewById(R.id.capsule_master));
        mMasterCapsuleList.add(findViewById(R.id.capsule_master_back));
        ((HnStackViewCapsuleImageView) mMasterCapsuleList.get(0).getChildAt(0)).setMasterFlag(true);
        ((HnStackViewCapsuleImageView) mMasterCapsuleList.get(1).getChildAt(0)).setMasterFlag(true);
        mSubCapsule = findViewById(R.id.capsule_sub);
    }

    /**
     * Bind info to CapsuleImageView.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void bindCapsuleView(HnStackViewCapsuleImageView capsuleImageView,
                              HnStackViewItemView capsuleCard, boolean isMoreCapsule) {
        if (capsuleImageView == null) {
            return;
        }
        if (isMoreCapsule) {
            capsuleImageView.setImageDrawable(mMoreDrawable);
            capsuleImageView.setBackground(getResources().getDrawable(R.drawable.more_icon_background));
            capsuleImageView.setPadding(getPixelsFromDp(1f), 0, 0, 0);
            return;
        }
        if (capsuleCard == null) {
            capsuleImageView.setBackground(getResources().getDrawable(R.drawable.capsule_icon_background));

            capsuleImageView.setPadding(0, 0, 0, 0);
            return;
        }
        capsuleImageView.setImageDrawable(getCapsuleImageDrawable(capsuleCard));
        capsuleImageView.setBackground(getCapsuleIconBackground(capsuleCard));
        capsuleImageView.setPadding(0, 0, 0, 0);
    }

    /**
     * Off whenever the stack view does not support capsules; the media case follows the weather
     * base card rule, the other case the big base layout rule.
     */
    private boolean isCapsuleAllowed(boolean isMediaCapsule) {
        if (!mStackView.isSupportCapsule()) {
            return false;
        }
        if (isMediaCapsule) {
            return isWeatherBaseCard();
        }
        return isBigBaseCardLayout();
    }

    /**
     * The parameter is named isMoreThanLimit but callers pass whether the previous list
     * overflowed, which picks the listener; the interpolator is given the disappearing views so it
     * can push them back.
     */
    public void setScaleDisappearAnimator(boolean isMoreThanLimit,
            Animator.AnimatorListener listener) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsule,
                mScaleXDisappear, mScaleYDisappear, mAlphaDisappear);
        animator.setInterpolator(mDisappearInterpolator);
        mDisappearInterpolator.setParameter(mDisappearSubCapsules);
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        if (isMoreThanLimit) {
            animator.addListener(mHasMoreSubCapsuleDisappearListener);
        } else {
            animator.addListener(mSubCapsuleScaleDisappearListener);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    /**
     * Items match by id; a null on either side never matches.
     */
    public boolean isSameItem(HnStackViewItemView one, HnStackViewItemView other) {
        if (one == null || other == null) {
            return false;
        }
        return Objects.equals(one.getHnStackViewItemViewId(), other.getHnStackViewItemViewId());
    }

    /**
     * Returns the position of the first item with the same id, or -1 when none matches or the list
     * is null.
     */
    public int indexOfItem(HnStackViewItemView viewItem, List<HnStackViewItemView> viewItems) {
        if (viewItems == null) {
            return -1;
        }
        for (HnStackViewItemView item: viewItems) {
            if (isSameItem(viewItem, item)) {
                return viewItems.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Judge whether a capsule card was added or the order changed.
     *
     * @param oList capsule card.
     * @param nList capsule card.
     * @return whether a card was added or the order changed.
     */
    public boolean hasAddOrOrderChange(List<HnStackViewItemView> oList,
                                       List<HnStackViewItemView> nList) {
        if (nList.size() > oList.size()) {
            return true;
        }

        int preId = -1;
        for (HnStackViewItemView newItem: nList) {
            int index = indexOfItem(newItem, oList);
            if (index < 0) {
                HnLogger.info("hasAddOrOrderChange add new");
                return true;
            }
            if (index < preId) {
                HnLogger.info("hasAddOrOrderChange order change");
                return true;
            }
            preId = index;
        }
        return false;
    }

    /**
     * Removing the view from the row starts its DISAPPEARING animation; the pool then shrinks by
     * one until the next fill.
     */
    private void removeSubCapsuleView(HnStackViewCapsuleImageView anim) {
        mSubCapsule.removeView(anim);
        mSubCapsuleList.remove(anim);
    }

    /**
     * Start sub capsule bounce.
     *
     * @param indexNumber The index.
     */
    public void startSubCapsuleBounce(int indexNumber) {
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(indexNumber),
                mScaleXBounce, mScaleYBounce, mAlphaBounce);
        scaleAnim.setDuration(400);
        scaleAnim.addUpdateListener(valueAnimator -> {
            if (valueAnimator.getCurrentPlayTime() > 200
                    && mCurCapsuleItemList.size() > getMaxSubCapsuleNum() - mDisappearSubCapsules.size()) {
                HnStackViewCapsuleImageView animationCapsule =
                        (HnStackViewCapsuleImageView) ((ObjectAnimator) valueAnimator).getTarget();
                if (animationCapsule != null) {
                    bindCapsuleView(animationCapsule,
                            mCurCapsuleItemList.get(getMaxSubCapsuleNum() - this.mDisappearSubCapsules.size()),
                            false);
                }
            }
        });
        scaleAnim.start();
        mSubCapsuleList.get(indexNumber).setPadding(0, 0, 0, 0);
    }

    /**
     * Start sub capsule appear.
     *
     * @param indexNumber The index.
     * @param needDisappear The number of disappearing capsules.
     */
    public void startSubCapsuleAppear(int indexNumber, int needDisappear) {
        mSubCapsuleList.get(indexNumber).setAlpha(0f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(indexNumber),
                mScaleXAppear, mScaleYAppear, mAlphaAppear);
        scaleAnim.setInterpolator(new WaitingInterpolator());
        scaleAnim.setDuration(400);
        if (mCurCapsuleItemList.size() > getMaxSubCapsuleNum() + 1
                && indexNumber == (getMaxSubCapsuleNum() + needDisappear - 1)) {
            bindCapsuleView(mSubCapsuleList.get(indexNumber), null, true);
            mSubCapsuleList.get(indexNumber).setPadding(getPixelsFromDp(1f), 0, 0, 0);
            mSubCapsuleList.get(indexNumber).setVisibility(View.VISIBLE);
        } else {
            setSubCapsuleView(mSubCapsuleList.get(indexNumber),
                    mPreCapsuleItemList.get(indexNumber + 1));
        }
        scaleAnim.start();
    }

    /**
     * Each new card hashCode gets the next number and a random opaque colour, kept for later
     * calls; a new 200 x 200 bitmap is filled with that colour and the number is drawn in white at
     * size 100.
     */
    public Drawable createDefaultIcon(HnStackViewItemView capsuleCard) {
        int id = capsuleCard.hashCode();
        if (!mColorCache.containsKey(id)) {
            mLabelCounter = mLabelCounter + 1;
            mLabelCache.put(id, Integer.toString(mLabelCounter));
            SecureRandom r = new SecureRandom();
            mColorCache.put(id,
                    Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256)));
        }
        Bitmap defaultIcon = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(defaultIcon);
        Paint paint = new Paint();
        Rect rect = new Rect();

        SecureRandom r = new SecureRandom();
        Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));
        canvas.drawColor(mColorCache.get(id));
        canvas.getClipBounds(rect);
        paint.setColor(Color.WHITE);
        paint.setTextSize(100);
        int cHeight = rect.height();
        int cWidth = rect.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(mLabelCache.get(id),
                0,
                mLabelCache.get(id).length(), rect);
        // Centres the label using its text bounds: with width 40, left 5, height 72 and bottom 0,
        // x = 100 - 20 - 5 = 75 and y = 100 + 36 - 0 = 136.
        float x = cWidth / 2f - rect.width() / 2f - rect.left;
        float y = cHeight / 2f + rect.height() / 2f - rect.bottom;
        canvas.drawText(mLabelCache.get(id), x, y, paint);
        return new BitmapDrawable(getResources(), defaultIcon);
    }

    /**
     * Each pass moves the last item to the front, so k passes rotate right by k: [A, B, C] with k
     * = 1 becomes [C, A, B].
     */
    private void swapStackViewList(List<StackItem> stackItemList) {
        HnLogger.info(TAG, "Swap stackView list !");
        for (int i = 0; i < mAnimation.getRollNextCount(); i++) {
            StackItem stackItem = stackItemList.get(stackItemList.size() - 1);
            stackItemList.add(0, stackItem);
            stackItemList.remove(stackItemList.size() - 1);
        }
    }

    public int getDynamicAlpha() {
        return 0;
    }

    /**
     * These public getters return the class constants and are the only way the layout code reads
     * them, so a subclass can override them to change sizes and limits.
     */
    public int getLayoutHeight() {
        return LAYOUT_HEIGHT;
    }

    public int getMaxSubCapsuleNum() {
        return MAX_SUBCAPSULE_NUM;
    }

    public int getSubCapsuleCacheNum() {
        return SUBCAPSULE_CACHE_NUM;
    }

    public int getSubCapsuleHeight() {
        return SUBCAPSULE_HEIGHT;
    }

    public int getSubCapsuleMarginLeft() {
        return MARGIN_LEFT;
    }

    public int getSubCapsuleWidth() {
        return SUBCAPSULE_WIDTH;
    }

    /**
     * Returns false here; when true, the capsule skips the in-place disappear of the stack view
     * and onChanged makes it visible whenever capsule cards exist.
     */
    public boolean isLyraDevice() {
        return false;
    }

    public boolean isRequireFillSubCapsule(boolean isDisappearFromHead, int disappearCapsuleNum) {
        return disappearCapsuleNum > 0  && isDisappearFromHead;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public class DoubleAccelerateInterpolator extends BaseInterpolator {

        @Override
        public float getInterpolation(float fraction) {
            if (fraction < 0) {
                return 0;
            } else if (fraction > 1) {
                return 1;
            } else {
                return 2 * fraction;
            }
        }
    }

    /**
     * Outputs 0 for the first half and then rises linearly to 1, e.g. 0.75 gives 0.5, acting as a
     * start delay inside one animation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public class WaitingInterpolator extends BaseInterpolator {

        @Override
        public float getInterpolation(float fraction) {
            if (fraction < 0) {
                return 0;
            } else if (fraction > 1) {
                return 1;
            } else if (fraction <= 0.5) {
                return 0;
            } else {
                return 2 * (fraction - 0.5f);
            }
        }
    }

    /**
     * Rises twice as fast over the first quarter to 0.5, then covers the rest more slowly to 1,
     * e.g. 0.625 gives 0.75; from then on it also sets every disappearing view to translationZ -1
     * so it falls behind the staying icons.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public class DisappearInterpolator extends BaseInterpolator {
        List<HnStackViewCapsuleImageView> mSubCapsules = new ArrayList<>();

        @Override
        public float getInterpolation(float fraction) {
            if (fraction < 0) {
                return 0;
            } else if (fraction > 1) {
                return 1;
            } else if (fraction <= 0.25) {
                return 2 * fraction;
            } else {
                for (HnStackViewCapsuleImageView subCapsule : mSubCapsules) {
                    subCapsule.setTranslationZ(-1);
                }
                return (fraction - 0.25f) * 0.6666667f + 0.5f;
            }
        }

        /**
         * Keeps the caller's list itself, so later clears of mDisappearSubCapsules also empty this
         * one.
         */
        public void setParameter(List<HnStackViewCapsuleImageView> subCapsules) {
            mSubCapsules = subCapsules;
        }
    }

    /**
     * Order in onChanged: a pending slide-down starts first, then the first-time show, an ignored
     * roll notification or a running stack update animation can each end the call before
     * updateStackViewData.
     */
    public class CapsuleAdapterObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            HnLogger.info(TAG, "onChanged: size=" + getAdapterOf(HnStackViewCapsule.this).getStackViews().size()
                    + " slideDownAnimed=" + isSlideDownAnimated(HnStackViewCapsule.this)
                    + " isNeedSlideDown=" + getAdapterOf(HnStackViewCapsule.this).isNeedSlideDown());
            if (getAdapterOf(HnStackViewCapsule.this).isNeedSlideDown()) {
                getAdapterOf(HnStackViewCapsule.this).clearSlideDown();
                setSlideDownAnimated(HnStackViewCapsule.this, true);
                mAnimation.startTranslateAnimator(mStackView);
            }
            if (tryUpdateFirstTime(HnStackViewCapsule.this)) {
                HnLogger.debug(TAG, "onChanged updateStackViewData return by \u7b2c\u4e00\u6b21\u9ed8\u8ba4\u80f6\u56ca\u6001");
                return;
            }
            if (mTempChangeForSub) {
                HnLogger.debug(TAG, "onChanged updateStackViewData"
                        + " return by mTempChangeForSub \u62e6\u622a\u4e00\u6b21\u66f4\u65b0");
                return;
            }
            // During a stack update animation the incoming list is only checked for added or
            // reordered cards, after being rotated in place when the order switch is on; the
            // capsule data is left untouched.
            if (getStackViewUpdatingOf(HnStackViewCapsule.this) != null) {
                if (isSwitchOrderOf(HnStackViewCapsule.this)
                        && getStackViewUpdatingOf(HnStackViewCapsule.this).size() >= 2) {
                    StackItem stackItem = (StackItem) getStackViewUpdatingOf(HnStackViewCapsule.this)
                            .get(getStackViewUpdatingOf(HnStackViewCapsule.this).size() - 1);
                    getStackViewUpdatingOf(HnStackViewCapsule.this).add(0, stackItem);
                    getStackViewUpdatingOf(HnStackViewCapsule.this)
                            .remove(getStackViewUpdatingOf(HnStackViewCapsule.this).size() - 1);
                }
                List<HnStackViewItemView> list = collectCapsuleList(
                        getStackViewUpdatingOf(HnStackViewCapsule.this));
                HnLogger.warning(TAG, "onChanged during update animation mCurCapsuleItemList "
                        + mCurCapsuleItemList.size()
                        + " nextList " + list.size());
                if (hasAddOrOrderChange(mCurCapsuleItemList, list)) {
                    showWithAllOf(HnStackViewCapsule.this, false, true);
                    setReturnToSubCapsule(false);
                }
                HnLogger.debug(TAG, "onChanged updateStackViewData"
                        + " return by mTempChangeForUpdateAnimation \u62e6\u622a\u4e00\u6b21\u66f4\u65b0");
                return;
            }
            HnLogger.debug(TAG, "onChanged: updateStackViewData");
            if (isLyraDevice() && getCurCapsuleSizeOf(HnStackViewCapsule.this) > 0) {
                setVisibility(View.VISIBLE);
            }
            updateStackViewData();
        }

        /**
         * Range notifications are ignored; only a full data change updates the capsule.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }
}

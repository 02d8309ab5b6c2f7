/*
 * Drives a capsule row that shows one large master capsule when there is a single item, and a row
 * of small sub-capsules when there are several. When there are more than four items, the fourth
 * sub-capsule is bound as the "more" capsule. updateCapsuleDataAnimation compares
 * mPreCapsuleItemList with the freshly collected mCurCapsuleItemList and picks one of four
 * treatments: a fade, a layout-transition shrink or grow between the two containers, a
 * head-removal or head-insertion animation, or a position-by-position change animation.
 * updateSubCapsuleWithListener clears mDisappearSubCapsules, mDisappearIndexes and
 * shiftRightIndexList, then calls isDisappearFromHead and isShiftToRight, which fill those lists
 * as side effects that the execute* methods consume afterwards. After each update the current list
 * becomes the previous one, so the next call diffs against it.
 */
package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.TransitionManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 动态卡片Capsule控件 Lyra
 */
public class HnStackViewCapsuleLyraDevice extends HnStackViewCapsule {
    /**
     * Visible sub-capsule slots. When the current list is longer than this, slot 3 holds the more
     * capsule, so in the over-max branches only slots 0 to 2 are compared as real items.
     */
    private static final int MAX_SUB_CAPSULE_NUM = 4;

    /**
     * Pool size target: isRequireAddSubCapsule asks for fillSubCapsuleCache while mSubCapsuleList
     * holds fewer views than this and there is at least one item.
     */
    private static final int SUB_CAPSULE_CACHE_NUM = 8;

    /**
     * Width in dp of each sub-capsule, converted with getPixelsFromDp when views are created and
     * when the row width is computed.
     */
    private static final int SUB_CAPSULE_WIDTH = 22;

    private static final int SUB_CAPSULE_HEIGHT = 22;

    /**
     * Row height in dp: 22 dp capsule plus the 2 dp top and 2 dp bottom padding set in
     * modifyLayoutParams gives 26.
     */
    private static final int LAYOUT_HEIGHT2 = 26;

    protected static String TAG = "HnStackViewCapsuleLyraDevice";

    /**
     * Delay in ms before the many-to-one branch swaps the sub row for the master container and
     * starts its grow transition.
     */
    private static final long ANIMATION_DURATION_LONG = 450L;

    /**
     * Created with a 300 ms duration in initTransition and attached to the active master capsule
     * only while a shrink or grow runs, so other visibility changes on it stay instant.
     */
    private LayoutTransition layoutTransition;

    /**
     * Shared with fadeInAnimator in that both are built in initAnimator with a null target and
     * retargeted by each fade helper right before start, so initAnimator must have run first.
     */
    private ObjectAnimator fadeOutAnimator;

    private ObjectAnimator fadeInAnimator;

    /**
     * Makes modifyPreLayoutParams run once, on the first animated update, so the row is sized from
     * the previous list before anything animates.
     */
    private boolean isFirstUpdate = true;

    /**
     * Filled by isShiftToRight with current-list indexes of items that are new at the head. Its
     * size is the number of capsules to insert at index 0 and up.
     */
    private List<Integer> shiftRightIndexList = new ArrayList<>();

    public HnStackViewCapsuleLyraDevice(Context context) {
        super(context);
    }

    public HnStackViewCapsuleLyraDevice(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnStackViewCapsuleLyraDevice(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isLyraDevice() {
        return true;
    }

    @Override
    public int getSubCapsuleWidth() {
        return SUB_CAPSULE_WIDTH;
    }

    @Override
    public int getSubCapsuleHeight() {
        return SUB_CAPSULE_HEIGHT;
    }

    @Override
    public int getSubCapsuleCacheNum() {
        return SUB_CAPSULE_CACHE_NUM;
    }

    @Override
    public int getSubCapsuleMarginLeft() {
        return 0;
    }

    @Override
    public int getMaxSubCapsuleNum() {
        return MAX_SUB_CAPSULE_NUM;
    }

    @Override
    public int getDynamicAlpha() {
        return 255;
    }

    @Override
    public int getActualBlurAlpha() {
        return 255;
    }

    @Override
    public int getLayoutHeight() {
        return LAYOUT_HEIGHT2;
    }

    @Override
    public void show(boolean isAnimation, boolean isTopLeft) {
        HnLogger.debug(TAG, "show: ");
        // With no items only the background is shown.
        if (mCurCapsuleItemList.size() > 0) {
            // A weather card at the top with more than one item sets the flag that sends an
            // animated show through the sub-capsule path. A non-animated show always takes the
            // master path.
            if (mStackView.getStackViews().size() > 0
                    && mStackView.getStackViews().get(0).getMasterCardView().isWeatherCard()
                    && mCurCapsuleItemList.size() > 1) {
                setReturnToSubCapsule(true);
            }
            if (!isAnimation || !shouldReturnToSubCapsule()) {
                showWithMasterCapsule(isAnimation, isTopLeft);
            } else {
                showWithSubCapsule(isAnimation, isTopLeft);
            }
        } else {
            showOnlyWithBackground(isAnimation, isTopLeft);
        }
    }

    @Override
    public void setLeftSubCapsuleMargin() {
        if (isRequireAddSubCapsule()) {
            // Fills the pool first so that slot 0 normally exists before its params are read.
            fillSubCapsuleCache();
        }
        if (mSubCapsuleList.size() == 0) {
            HnLogger.error(TAG, "mSubCapsuleList size is 0 when setLeftSubCapsuleMargin");
            return;
        }
        ViewGroup.MarginLayoutParams leftSubCapsuleParams =
                (ViewGroup.MarginLayoutParams) mSubCapsuleList.get(0).getLayoutParams();
        leftSubCapsuleParams.setMarginStart(0);
        mSubCapsuleList.get(0).setLayoutParams(leftSubCapsuleParams);
        // Two bound capsules use the dedicated two-item gap. Every other count keeps the mMargin
        // set when the view was created or by updateSubCapsuleLp.
        if (Integer.min(mCurCapsuleItemList.size(), getMaxSubCapsuleNum()) == 2) {
            if (mSubCapsuleList.size() <= 1) {
                HnLogger.error(TAG, "setLeftSubCapsuleMargin error! mSubCapsuleList.size() = "
                        + mSubCapsuleList.size());
                return;
            }
            ViewGroup.MarginLayoutParams rightSubCapsuleParams =
                    (ViewGroup.MarginLayoutParams) mSubCapsuleList.get(1).getLayoutParams();
            rightSubCapsuleParams.setMarginStart(mMarginLyraTwoItems);
            mSubCapsuleList.get(1).setLayoutParams(rightSubCapsuleParams);
        }
    }

    @Override
    public void setSubCapsuleView(HnStackViewCapsuleImageView subCapsule, HnStackViewItemView itemView) {
        // Re-applies the margins after every bind, so binding a capsule at any position keeps
        // slots 0 and 1 spaced as setLeftSubCapsuleMargin requires.
        super.setSubCapsuleView(subCapsule, itemView);
        setLeftSubCapsuleMargin();
    }

    @Override
    public void setStackViewVisibility(int visibility) {
        if (mStackView != null) {
            mStackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCapsuleBgVisibility(int visibility) {
        if (mCapsuleBg != null) {
            mCapsuleBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void syncLayoutParams() {

    }
    @Override
    public void setAllClickListener() {
        mMasterCapsuleContainer.setOnClickListener(view -> {
            if (mStackView.getListener() != null) {
                mStackView.getListener().onCapsuleClick(true);
            }
        });
        mSubCapsule.setOnClickListener(view -> {
            if (mStackView.getListener() != null) {
                mStackView.getListener().onCapsuleClick(false);
            }
        });
    }

    @Override
    public boolean hasAddOrOrderChange(List<HnStackViewItemView> pre, List<HnStackViewItemView> cur) {
        return false;
    }

    /**
     * 以动画方式更新胶囊数据
     */
    @Override
    public void updateCapsuleDataAnimation(List<StackItem> stackItems) {
        HnLogger.info(TAG, "updateCapsuleDataAnimation");
        mCurCapsuleItemList = collectCapsuleList(stackItems);
        // Sizing the row from the previous list before the first diff keeps animations that start
        // from the old state at the right width.
        if (isFirstUpdate) {
            modifyPreLayoutParams();
            isFirstUpdate = false;
        }
        // The sizes are read after collectCapsuleList, so they compare the last applied list with
        // the new one.
        int preSize = mPreCapsuleItemList.size();
        int curSize = mCurCapsuleItemList.size();
        if (preSize == 0 && curSize == 1) {
            // 若新增的是主方胶囊
            fadeInMasterCapsule();
            updateMasterCapsule();
            // Refreshes the hidden sub row without animation, so it already matches if the row is
            // shown later.
            updateSubCapsuleData();
        } else if (preSize == 0 && curSize > 1) {
            // 若新增的是副方胶囊
            fadeInSubCapsule();
            updateSubCapsule();
            updateMasterCapsuleData();
        } else if (preSize == 1 && curSize == 0) {
            // 若主方胶囊消失
            fadeOutMasterCapsule();
            updateSubCapsuleData();
        } else if (preSize == 1 && curSize == 1) {
            // 若更换主方胶囊
            updateMasterCapsule();
            updateSubCapsuleData();
        } else if (preSize == 1 && curSize > 1) {
            // One to many: hiding child 1 of the active master capsule with layoutTransition
            // attached animates the big capsule shrinking. After 300 ms, the same length as the
            // transition, the container is hidden, the transition detached and the sub row shown.
            // Child 1 is made visible again so the next time the master capsule is shown it is
            // full size.
            mMasterCapsuleList.get(mActiveMasterIndex).setLayoutTransition(layoutTransition);
            // 若主方胶囊隐藏图标，大胶囊变小胶囊
            mMasterCapsuleList.get(mActiveMasterIndex)
                .getChildAt(1)
                .setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMasterCapsuleContainer.setVisibility(View.GONE);
                    mMasterCapsuleList.get(mActiveMasterIndex).setLayoutTransition(null);
                    mSubCapsule.setVisibility(View.VISIBLE);
                    mMasterCapsuleList.get(mActiveMasterIndex).setVisibility(View.VISIBLE);
                    mMasterCapsuleList.get(mActiveMasterIndex).getChildAt(1).setVisibility(View.VISIBLE);

                    // Runs one frame later. updateSubCapsule diffs against mPreCapsuleItemList, so
                    // the previous list must still hold the old one-item list here, which is why
                    // it is replaced only afterwards.
                    post(() -> {
                        updateSubCapsule();
                        mPreCapsuleItemList = mCurCapsuleItemList;
                    });
                }
            }, 300L);
            // Skips the shared previous-list assignment below; it happens inside the posted block
            // instead.
            return;
        } else if (preSize > 1 && curSize == 0) {
            // Only the sub row fades out; its capsule data is left as it was.
            fadeOutSubCapsule();
        } else if (preSize > 1 && curSize == 1) {
            // Many to one: master data is set without animation while the sub row animates. After
            // 450 ms the containers are swapped with child 1 hidden, so the grow can start from
            // the small form.
            updateMasterCapsuleData();
            updateSubCapsule();
            // 若主方胶囊显示图标，小胶囊变大胶囊
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSubCapsule.setVisibility(View.GONE);
                    mMasterCapsuleContainer.setVisibility(View.VISIBLE);
                    mMasterCapsuleList.get(mActiveMasterIndex).setLayoutTransition(null);
                    mMasterCapsuleList.get(mActiveMasterIndex).setVisibility(View.VISIBLE);
                    mMasterCapsuleList.get(mActiveMasterIndex).getChildAt(1).setVisibility(View.GONE);

                    // Child 1 was hidden without a transition. One frame later it is shown with
                    // layoutTransition attached, so only the growth animates. Detaching the
                    // transition once its animations end keeps later visibility changes on this
                    // view instant.
                    post(() -> {
                        mMasterCapsuleList.get(mActiveMasterIndex).setLayoutTransition(layoutTransition);
                        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
                            @Override
                            public void startTransition(LayoutTransition transition, ViewGroup container,
                                View view, int transitionType) {
                            }

                            @Override
                            public void endTransition(LayoutTransition transition, ViewGroup container,
                                View view, int transitionType) {
                                // Each child animation ends separately. Waiting until none is
                                // running before removing the listener and detaching the
                                // transition stops the shared layoutTransition from collecting
                                // listeners and cutting off its own animations.
                                if (!transition.isRunning()) {
                                    transition.removeTransitionListener(this);
                                    container.setLayoutTransition(null);
                                }
                            }
                        });
                        mMasterCapsuleList.get(mActiveMasterIndex)
                            .getChildAt(1)
                            .setVisibility(View.VISIBLE);
                    });
                }
            }, ANIMATION_DURATION_LONG);

        } else if (preSize > 1 && curSize > 1) {
            // Both sides are over one item, so only the sub row changes visibly. The hidden master
            // data is kept in sync.
            updateSubCapsule();
            updateMasterCapsuleData();
        }
        // 更新完成以后，Cur列表赋值给Pre
        mPreCapsuleItemList = mCurCapsuleItemList;
        HnLogger.info(TAG, "updateCapsuleDataAnimation mPreCapsuleItemList =" + mPreCapsuleItemList.size());
    }

    @Override
    public void updateCapsuleDataDirectly(List<StackItem> stackItems) {
        HnLogger.info(TAG, "updateCapsuleDataDirectly");
        TransitionManager.endTransitions(mMasterCapsuleContainer);
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        mCurCapsuleItemList = collectCapsuleList(stackItems);
        // The master container is shown only for exactly one item. For 0 or 2 and more it is GONE.
        if (mCurCapsuleItemList.size() == 1) {
            mMasterCapsuleContainer.setVisibility(View.VISIBLE);
        } else {
            mMasterCapsuleContainer.setVisibility(View.GONE);
        }
        updateMasterCapsuleData();
        mSubCapsuleTransition.setAnimator(LayoutTransition.APPEARING, null);
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        updateSubCapsuleData();
        // isRemoveSubCapsule also hides the sub row when there is one item. With zero items the
        // row's visibility is left unchanged. Both paths then record the current list as previous.
        if (!isRemoveSubCapsule()) {
            mSubCapsule.setVisibility(View.VISIBLE);
            mPreCapsuleItemList = mCurCapsuleItemList;
            HnLogger.info(TAG, "updateCapsuleDataDirectly mPreCapsuleItemList =" + mPreCapsuleItemList.size());
        } else {
            mPreCapsuleItemList = mCurCapsuleItemList;
            HnLogger.info(TAG, "isRemoveSubCapsule() mPreCapsuleItemList =" + mPreCapsuleItemList.size());
        }
    }

    private void fadeInMasterCapsule() {
        // The start delay is reset on every fade-in because the animator object is shared between
        // targets.
        fadeInAnimator.setTarget(mMasterCapsuleContainer);
        fadeInAnimator.setStartDelay(0);
        fadeInAnimator.start();
    }

    private void fadeOutMasterCapsule() {
        // No start delay is set here. The fade-out listener makes the target GONE when it ends.
        fadeOutAnimator.setTarget(mMasterCapsuleContainer);
        fadeOutAnimator.start();
    }

    private void fadeInSubCapsule() {
        // Same shared animator as fadeInMasterCapsule, retargeted to the sub row.
        fadeInAnimator.setTarget(mSubCapsule);
        fadeInAnimator.setStartDelay(0);
        fadeInAnimator.start();
    }

    private void fadeOutSubCapsule() {
        fadeOutAnimator.setTarget(mSubCapsule);
        fadeOutAnimator.start();
    }

    @Override
    public void updateMasterCapsule() {
        HnLogger.info(TAG, "updateMasterCapsuleLyra visible " + mVisible
                + " mPreCapsuleItemList " + mPreCapsuleItemList.size() + " mCurCapsuleItemList "+ mCurCapsuleItemList.size()
                + " mActiveMasterIndex " + mActiveMasterIndex);
        boolean isMasterCapsuleChanged = isMasterCapsuleChanged();
        HnLogger.info(TAG, "updateMasterCapsule isChanged " + isMasterCapsuleChanged);
        // An unchanged master capsule causes no view swap at all.
        if (!isMasterCapsuleChanged) {
            return;
        }

        boolean isSameMasterCard = isSameMasterCard();
        HnLogger.info(TAG, "updateMasterCapsule same as pre " + isSameMasterCard);

        int newCapsuleIndex = (mActiveMasterIndex + 1) % 2;

        updateMasterCapsuleContent(newCapsuleIndex);
        mBlurSwitch.modifyMasterBackground();

        // For the same card the swap is made instant by ending running transitions. A different
        // card gets a delayed transition, so the visibility changes below animate.
        if (isSameMasterCard) {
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

    @Override
    public void updateSubCapsuleData() {
        if (isRequireAddSubCapsule()) {
            fillSubCapsuleCache();
        }
        for (int i = 0; i < mSubCapsuleList.size(); i++) {
            if (i < mCurCapsuleItemList.size() && i < getMaxSubCapsuleNum()) {
                HnLogger.info(TAG, "mSubCapsuleList :" + mSubCapsuleList.size() + " index: " + i);
                HnLogger.info(TAG, "mSubCapsuleList :" + mSubCapsuleList.get(i));
                setSubCapsuleView(mSubCapsuleList.get(i), mCurCapsuleItemList.get(i));
            } else {
                mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
                mSubCapsuleList.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // 当前列表有4个以上的胶囊时，4胶囊设置为+
        if (mCurCapsuleItemList.size() > getMaxSubCapsuleNum() && mSubCapsuleList.size() > getMaxSubCapsuleNum() - 1) {
            // Example: with 6 items, slots 0 to 3 are first bound to items 0 to 3, then slot 3 is
            // rebound as the more capsule, and slots 4 to 7 stay invisible.
            bindCapsuleView(mSubCapsuleList.get(getMaxSubCapsuleNum() - 1), null, true);
        }
        // Recomputes the row width for the new count, because INVISIBLE capsules would otherwise
        // still take space.
        modifyLayoutParams();
    }

    /**
     * 重置可见小胶囊的左边距和透明度
     */
    public void updateSubCapsuleLp() {
        for (int i = 0; i < mSubCapsuleList.size() && i < mCurCapsuleItemList.size() && i < getMaxSubCapsuleNum();
            i++) {
            View subCapsule = mSubCapsuleList.get(i);
            if (subCapsule != null) {
                ViewGroup.MarginLayoutParams itemViewParams =
                        (ViewGroup.MarginLayoutParams) subCapsule.getLayoutParams();
                itemViewParams.setMarginStart(i == 0 ? 0 : mMargin);
                subCapsule.setLayoutParams(itemViewParams);
                subCapsule.setAlpha(1f);
            }
        }
    }

    @Override
    public void updateSubCapsule() {
        updateSubCapsuleWithListener(null);
    }

    @Override
    public void modifyLayoutParams() {
        int boundSubCapsuleNum = Integer.min(mCurCapsuleItemList.size(), getMaxSubCapsuleNum());
        // 两枚胶囊时使用专用间距
        int marginStart = boundSubCapsuleNum == 2 ? mMarginLyraTwoItems : mMargin;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                // 左右 padding 各 2dp
                getPixelsFromDp(getSubCapsuleWidth()) * boundSubCapsuleNum
                        + marginStart * (boundSubCapsuleNum - 1) + getPixelsFromDp(2 * 2),
                getPixelsFromDp(getLayoutHeight()));
        // getSubCapsuleMarginLeft is 0 here, so the row has no start offset.
        params.setMarginStart(getPixelsFromDp(getSubCapsuleMarginLeft()));
        mSubCapsule.setLayoutParams(params);

        // 修改 padding
        mSubCapsule.setPadding(
                getPixelsFromDp(2), getPixelsFromDp(2), getPixelsFromDp(2), getPixelsFromDp(2));
        // The row params were replaced, so the per-capsule start margins are re-applied
        // afterwards.
        setLeftSubCapsuleMargin();
    }

    /**
     * Same sizing as modifyLayoutParams but counted from the previous list. It is used once,
     * before the first animated diff, so the row starts at the width of the state being animated
     * away.
     */
    public void modifyPreLayoutParams() {
        int boundSubCapsuleNum = Integer.min(mPreCapsuleItemList.size(), getMaxSubCapsuleNum());
        // 两枚胶囊时使用专用间距
        int marginStart = boundSubCapsuleNum == 2 ? mMarginLyraTwoItems : mMargin;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            // 左右 padding 各 2dp
            getPixelsFromDp(getSubCapsuleWidth()) * boundSubCapsuleNum
                + marginStart * (boundSubCapsuleNum - 1) + getPixelsFromDp(2 * 2),
            getPixelsFromDp(getLayoutHeight()));
        params.setMarginStart(getPixelsFromDp(getSubCapsuleMarginLeft()));
        mSubCapsule.setLayoutParams(params);

        // 修改 padding
        mSubCapsule.setPadding(
            getPixelsFromDp(2), getPixelsFromDp(2), getPixelsFromDp(2), getPixelsFromDp(2));
        setLeftSubCapsuleMargin();
    }

    @Override
    public void onMoreCapsuleDisappearEnd(HnStackViewCapsuleImageView subCapsule) {
        if (getMaxSubCapsuleNum() - 1 < mCurCapsuleItemList.size()) {
            setSubCapsuleView(subCapsule, mCurCapsuleItemList.get(getMaxSubCapsuleNum() - 1));
        } else {
            HnLogger.error(TAG, "out of bounds in onMoreCapsuleDisappearEnd!");
        }
        updateSubCapsuleData();
    }

    @Override
    public boolean isRemoveSubCapsule() {
        boolean ret = false;
        if (mCurCapsuleItemList.size() == 0 || mCurCapsuleItemList.size() == 1) {
            ret = true;
            if (mCurCapsuleItemList.size() == 1 && mSubCapsule.getVisibility() == View.VISIBLE) {
                mSubCapsule.setVisibility(View.GONE);
            }
            HnLogger.info(TAG, "updateSubCapsule GONE");
        }
        return ret;
    }

    @Override
    public boolean isRequireAddSubCapsule() {
        return mCurCapsuleItemList.size() != 0 && mSubCapsuleList.size() < getSubCapsuleCacheNum();
    }

    @Override
    public void showWithSubCapsule(boolean isAnimation, boolean isTopLeft) {
    }

    @Override
    public void showWithMasterCapsule(boolean isAnimation, boolean isTopLeft) {
    }


    /**
     * 右移时，用于执行待消失小胶囊的消失动画
     *
     * @param isAnimated 是否使用更多胶囊的消失监听
     */
    public void executeDisappearCapsuleAnimationShiftRight(boolean isAnimated) {
        for (int i = 0; i <= mDisappearSubCapsules.size() - 1; i++) {
            setAnimatorScaleDisappearShiftRight(isAnimated);
            removeSubCapsule(mDisappearSubCapsules.get(i));
        }
    }

    /**
     * 小胶囊批量新增时，在头部新增小胶囊并执行出现动画
     *
     * @param addCount 新增个数
     */
    public void executeAddCapsuleWithoutMoveMoreAnimationShiftRight(int addCount) {
        for (int i = 0; i <= addCount - 1; i++) {
            addSubCapsuleAt(i);
            // An insert that did not land at index i ends the loop, leaving any remaining inserts
            // undone.
            if (isValidIndex(mSubCapsuleList, i)) {
                mSubCapsuleList.get(i).setAlpha(0f);
            } else {
                HnLogger.error(TAG, "executeAddCapsuleWithoutMoveMoreAnimationShiftRight illegal! "
                        + "capsuleIndex = " + i + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                return;
            }
            ObjectAnimator shiftAnimation = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(i), mScaleXAppear,
                mScaleYAppear, mAlphaAppear);
            shiftAnimation.setInterpolator(new HnStackViewCapsule.WaitingInterpolator());

            shiftAnimation.setDuration(400);
            if (isValidIndex(mCurCapsuleItemList, i)) {
                setSubCapsuleView(mSubCapsuleList.get(i), mCurCapsuleItemList.get(i));
            } else {
                HnLogger.error(TAG, "curIndex = " + i + ", fillCount = " + addCount + ", index = " + i
                    + " out of bounds in executeAddCapsuleWithoutMoveMoreAnimationShiftRight!");
            }
            shiftAnimation.start();
        }
    }

    /**
     * 将指定位置的小胶囊切换为更多(+)胶囊的动画
     */
    public void playAppChangeToMoreAnimation(int preAppIndex) {
        if (!isValidIndex(mSubCapsuleList, preAppIndex)) {
            HnLogger.error(TAG, "executeAppChangeToMoreAnimation illegal, preAppIndex = " + preAppIndex
                    + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(preAppIndex),
                mScaleXBounce, mScaleYBounce, mAlphaBounce);
        animator.setDuration(400);
        animator.addUpdateListener(animatedValue -> {
            if (Float.compare(animatedValue.getAnimatedFraction(), (float) 0.5) >= 0) {
                HnStackViewCapsuleImageView subCapsule = (HnStackViewCapsuleImageView) ((ObjectAnimator) animatedValue)
                        .getTarget();
                if (subCapsule != null) {
                    bindCapsuleView(subCapsule, null, true);
                }
            }
        });
        animator.start();
    }

    /**
     * Convenience forms: the false argument always binds a real current item, never the more
     * capsule.
     */
    public ObjectAnimator genFillCapsuleAnimation(int capsuleIndex, int curIndex) {
        return genFillCapsuleAnimation(capsuleIndex, curIndex, false);
    }

    public void playFillCapsule(int capsuleIndex, int curIndex) {
        genFillCapsuleAnimation(capsuleIndex, curIndex, false).start();
    }

    public void playSingleCapsuleChange(int preAppIndex, int curAppIndex) {
        genSingleCapsuleChangeAnimation(preAppIndex, curAppIndex, false).start();
    }

    public ObjectAnimator genSingleCapsuleChangeAnimation(int preAppIndex, int curAppIndex) {
        return genSingleCapsuleChangeAnimation(preAppIndex, curAppIndex, false);
    }

    /**
     * Removes each collected capsule with a scale-out transition. Only the first removal gets
     * singleListener, so a caller is notified once per batch, not once per capsule.
     */
    public void executeDisappearCapsuleAnimation(boolean isAnimated, Animator.AnimatorListener singleListener) {
        for (int i = 0; i < mDisappearSubCapsules.size(); i++) {
            if (i == 0) {
                setScaleDisappearAnimator(isAnimated, singleListener);
            } else {
                setAnimatorScaleDisappear(isAnimated);
            }
            removeSubCapsule(mDisappearSubCapsules.get(i));
        }
    }

    /**
     * 小胶囊批量消失时，用于执行消失动画
     *
     * @param isAnimated 是否使用更多胶囊的消失监听
     */
    public void executeDisappearCapsuleAnimation(boolean isAnimated) {
        // The isAnimated flag is passed on unchanged; only the listener is dropped.
        executeDisappearCapsuleAnimation(isAnimated, null);
    }

    /**
     * Fades in pooled views from slot 4 up, for as many as were removed from the head, bound to
     * current index index - disappearCount. Views outside the previous list are skipped. When the
     * current list has fewer than 4 items, only targets that exist are filled. It returns whether
     * any fill was added.
     */
    public boolean executeFillCapsuleAnimation(int disappearCount, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        boolean hasFillAnimation = false;
        for (int index = getMaxSubCapsuleNum();
            index < getMaxSubCapsuleNum() + disappearCount && index < mPreCapsuleItemList.size(); index++) {
            if (mCurCapsuleItemList.size() >= getMaxSubCapsuleNum()) {
                // 当前数量不少于最大胶囊数，按消失个数填充
                animatorSet.playTogether(genFillCapsuleAnimation(index, index - disappearCount));
                hasFillAnimation = true;
            } else if (index - disappearCount <= mCurCapsuleItemList.size() - 1) {
                // 当前数量少于最大胶囊数，仅填充有效位置
                animatorSet.playTogether(genFillCapsuleAnimation(index, index - disappearCount));
                hasFillAnimation = true;
            }
        }
        // The set's 400 ms duration and the listener are applied only when a listener was given
        // and something was filled. Otherwise each child keeps its own 400 ms.
        if (listener != null && hasFillAnimation) {
            animatorSet.setDuration(400);
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        return hasFillAnimation;
    }

    /**
     * 小胶囊消失后，执行后续小胶囊的填充动画
     *
     * @param disappearCount 消失的个数
     */
    public void executeFillCapsuleAnimation(int disappearCount) {
        // The set is started even when empty.
        executeFillCapsuleAnimation(disappearCount, null);
    }

    @Override
    public boolean isPreMoreThanMaxSubCapsule() {
        // Over-max means strictly more than 4. With exactly 4 items, all four slots show real
        // items and there is no more capsule.
        return mPreCapsuleItemList.size() > getMaxSubCapsuleNum();
    }

    @Override
    public boolean isMoreThanMaxSubCapsule() {
        return mCurCapsuleItemList.size() > getMaxSubCapsuleNum();
    }

    /**
     * Detects items inserted at the head. For each current index it looks for the same item at a
     * previous index no greater than it. Leading unmatched current items are new. One match at the
     * same position, or an unmatched item after the first match, means no shift. At least one
     * match is required. Every false return clears the collected lists.
     */
    public boolean isShiftToRight() {
        // 当前数小于上一次数时返回false
        if (mCurCapsuleItemList.size() < mPreCapsuleItemList.size()) {
            return false;
        }
        int firstDeletedCapsuleIndex = -1;
        boolean isPreMoreThanMaxSubCapsule = isPreMoreThanMaxSubCapsule();
        boolean isCurMoreThanMaxSubCapsule = isMoreThanMaxSubCapsule();
        // Few to many: only current indexes 0 to 2 are scanned, because slot 3 becomes the more
        // capsule. Each new head item marks the tail view at 3 - curAppIndex (views 3, then 2) for
        // removal, because the head inserts push those views out.
        if (!isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            // 从少数到多数
            for (int curAppIndex = 0; curAppIndex <= getMaxSubCapsuleNum() - 2; curAppIndex++) {
                boolean isSame = false;
                for (int preAppIndex = 0; preAppIndex <= Math.min(mPreCapsuleItemList.size() - 1, curAppIndex);
                    preAppIndex++) {
                    if (isSameItemAt(preAppIndex, curAppIndex)) {
                        // 同一位置内容相同，不满足右移条件
                        if (preAppIndex == curAppIndex) {
                            mDisappearSubCapsules.clear();
                            shiftRightIndexList.clear();
                            return false;
                        }
                        // 如果经由前者已经记录了消失Item的index
                        if (firstDeletedCapsuleIndex != -1) {
                            isSame = true;
                            break;
                        }
                        isSame = true;
                        firstDeletedCapsuleIndex = curAppIndex;
                        break;
                    }
                }
                if (firstDeletedCapsuleIndex != -1 && !isSame) {
                    mDisappearSubCapsules.clear();
                    shiftRightIndexList.clear();
                    return false;
                } else if (!isSame) {
                    if (isValidIndex(mSubCapsuleList, getMaxSubCapsuleNum() - 1 - curAppIndex)) {
                        mDisappearSubCapsules.add(mSubCapsuleList.get(getMaxSubCapsuleNum() - 1 - curAppIndex));
                        shiftRightIndexList.add(curAppIndex);
                    } else {
                        HnLogger.error(TAG, "isShiftToRight illegal!! curIndex = "
                                + curAppIndex + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                    }
                }
            }
        } else if (isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            // 从多数到多数
            for (int curAppIndex = 0; curAppIndex <= getMaxSubCapsuleNum() - 2; curAppIndex++) {
                boolean isSame = false;
                for (int preAppIndex = 0; preAppIndex <= Math.min(getMaxSubCapsuleNum() - 2, curAppIndex);
                    preAppIndex++) {
                    if (isSameItemAt(preAppIndex, curAppIndex)) {
                        // 同一位置内容相同，不满足右移条件
                        if (preAppIndex == curAppIndex) {
                            mDisappearSubCapsules.clear();
                            shiftRightIndexList.clear();
                            return false;
                        }
                        // 如果经由前者已经记录了消失Item的index
                        if (firstDeletedCapsuleIndex != -1) {
                            isSame = true;
                            break;
                        }
                        isSame = true;
                        firstDeletedCapsuleIndex = curAppIndex;
                        break;
                    }
                }
                if (firstDeletedCapsuleIndex != -1 && !isSame) {
                    mDisappearSubCapsules.clear();
                    shiftRightIndexList.clear();
                    return false;
                } else if (!isSame) {
                    if (isValidIndex(mSubCapsuleList, getMaxSubCapsuleNum() - 2 - curAppIndex)) {
                        mDisappearSubCapsules.add(mSubCapsuleList.get(getMaxSubCapsuleNum() - 2 - curAppIndex));
                        shiftRightIndexList.add(curAppIndex);
                    } else {
                        HnLogger.error(TAG, "isShiftToRight illegal!! curIndex = "
                                + curAppIndex + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                    }
                }
            }
        } else {
            // 从少数到少数
            for (int curAppIndex = 0; curAppIndex <= mCurCapsuleItemList.size() - 1; curAppIndex++) {
                boolean isSame = false;
                for (int preAppIndex = 0; preAppIndex <= Math.min(mPreCapsuleItemList.size() - 1, curAppIndex);
                    preAppIndex++) {
                    if (isSameItemAt(preAppIndex, curAppIndex)) {
                        // 同一位置内容相同，不满足右移条件
                        if (preAppIndex == curAppIndex) {
                            mDisappearSubCapsules.clear();
                            shiftRightIndexList.clear();
                            return false;
                        }
                        // 如果经由前者已经记录了消失Item的index
                        if (firstDeletedCapsuleIndex != -1) {
                            isSame = true;
                            break;
                        }
                        isSame = true;
                        firstDeletedCapsuleIndex = curAppIndex;
                        break;
                    }
                }
                if (firstDeletedCapsuleIndex != -1 && !isSame) {
                    mDisappearSubCapsules.clear();
                    shiftRightIndexList.clear();
                    return false;
                } else if (!isSame) {
                    shiftRightIndexList.add(curAppIndex);
                }
            }
        }
        // No match at all, for example every current item is new, is not treated as a shift.
        if (firstDeletedCapsuleIndex == -1) {
            mDisappearSubCapsules.clear();
            shiftRightIndexList.clear();
            return false;
        }
        return true;
    }

    /**
     * Compares the capsule info of two items with Objects.equals, so two null infos count as the
     * same. An index outside either list gives false rather than an exception.
     */
    private boolean isSameItemAt(int preAppIndex, int curAppIndex) {
        // 防止越界
        if (preAppIndex < 0 || preAppIndex >= mPreCapsuleItemList.size()) {
            return false;
        }
        if (curAppIndex < 0 || curAppIndex >= mCurCapsuleItemList.size()) {
            return false;
        }

        return Objects.equals(
            getCapsuleInfo(mPreCapsuleItemList.get(preAppIndex)),
            getCapsuleInfo(mCurCapsuleItemList.get(curAppIndex)));
    }

    /**
     * Takes a raw List so it can check both view lists and item lists. A null list or an
     * out-of-range index is logged and reported as invalid.
     */
    private boolean isValidIndex(List list, int index) {
        if (list == null) {
            HnLogger.warning(TAG, "list is null!");
            return false;
        }
        if (index < 0) {
            HnLogger.warning(TAG, "index illegal! = " + index);
            return false;
        }
        if (list.size() <= index) {
            HnLogger.warning(TAG, "index = " + index + " illegal! size = " + list.size());
            return false;
        }
        return true;
    }

    /**
     * General case, used when the change is neither a head removal nor a head insertion. Positions
     * are compared one to one: changed slots bounce and rebind mid-animation, new slots fade in,
     * and extra slots are removed. When the set ends, updateSubCapsuleData rebuilds the row from
     * the current list.
     */
    private void playCapsuleChangeAnimations() {
        // 做布局属性更新
        modifyLayoutParams();

        int curSize = mCurCapsuleItemList.size();
        int preSize = mPreCapsuleItemList.size();
        boolean isPreMoreThanMaxSubCapsule = isPreMoreThanMaxSubCapsule();
        boolean isCurMoreThanMaxSubCapsule = isMoreThanMaxSubCapsule();
        AnimatorSet animatorSet = new AnimatorSet();
        // Many to many: only slots 0 to 2 can change, and slot 3 stays the more capsule.
        if (isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            for (int index = 0; index <= getMaxSubCapsuleNum() - 2; index++) {
                if (!isSameItemAt(index, index)) {
                    animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                }
            }
        } else if (isPreMoreThanMaxSubCapsule && !isCurMoreThanMaxSubCapsule) {
            for (int index = 0; index <= mCurCapsuleItemList.size() - 1; index++) {
                if (!isSameItemAt(index, index)) {
                    animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                }
            }
            // 多余的小胶囊执行消失动画
            for (int index = mCurCapsuleItemList.size(); index <= getMaxSubCapsuleNum() - 1; index++) {
                executeDisappearCapsuleAnimation(index);
            }
        } else if (!isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            // Previous exactly 4: slots 0 to 2 bounce if changed and slot 3 bounces into the more
            // capsule. Otherwise, for example with previous 2 and current 6, slots 0 and 1 bounce
            // if changed, slot 2 fades in and slot 3 fades in as the more capsule.
            if (preSize == getMaxSubCapsuleNum()) {
                for (int index = 0; index <= getMaxSubCapsuleNum() - 2; index++) {
                    if (!isSameItemAt(index, index)) {
                        animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                    }
                }
                // 最后一个切换为+号
                animatorSet.playTogether(genSingleCapsuleChangeAnimation(getMaxSubCapsuleNum() - 1,
                        getMaxSubCapsuleNum() - 1, true));
            } else {
                for (int index = 0; index <= mPreCapsuleItemList.size() - 1; index++) {
                    if (!isSameItemAt(index, index)) {
                        animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                    }
                }
                // 新增位置执行填充动画
                for (int index = mPreCapsuleItemList.size(); index <= getMaxSubCapsuleNum() - 2; index++) {
                    animatorSet.playTogether(genFillCapsuleAnimation(index, index));
                }
                // 最后一个以+号执行填充动画
                animatorSet.playTogether(genFillCapsuleAnimation(getMaxSubCapsuleNum() - 1,
                        getMaxSubCapsuleNum() - 1, true));
            }
        } else {
            // Few to few: the count decides between removing the tail, filling the tail, or only
            // bouncing changed slots.
            if (preSize > curSize) {
                for (int index = 0; index <= mCurCapsuleItemList.size() - 1; index++) {
                    if (!isSameItemAt(index, index)) {
                        animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                    }
                }
                // 多余的小胶囊执行消失动画
                for (int index = mCurCapsuleItemList.size(); index <= mPreCapsuleItemList.size() - 1; index++) {
                    executeDisappearCapsuleAnimation(index);
                }
            } else if (preSize < curSize) {
                // 插入胶囊
                // 前面的小胶囊执行重载动画，新增的执行填充动画
                for (int index = 0; index <= mPreCapsuleItemList.size() - 1; index++) {
                    if (!isSameItemAt(index, index)) {
                        animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                    }
                }
                for (int index = mPreCapsuleItemList.size(); index <= mCurCapsuleItemList.size() - 1; index++) {
                    animatorSet.playTogether(genFillCapsuleAnimation(index, index));
                }
            } else {
                // 数量没变，执行重载动画
                for (int index = 0; index < preSize; index++) {
                    if (!isSameItemAt(index, index)) {
                        animatorSet.playTogether(genSingleCapsuleChangeAnimation(index, index));
                    }
                }
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Rebinding everything at the end reconciles the pool with the current list
                // whatever the individual animations did.
                updateSubCapsuleData();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * 动画更新胶囊，注意缓存机制
     * 基于前后胶囊数量和内容的变化来选择动画
     */
    private void updateSubCapsuleWithListener(Animator.AnimatorListener singleListener) {
        HnLogger.info(TAG, "updateSubCapsule show");
        HnLogger.info(TAG, " mPreCapsuleItemList.size() " + mPreCapsuleItemList.size()
                + " mCurCapsuleItemList.size() " + mCurCapsuleItemList.size());
        mDisappearSubCapsules.clear();
        mDisappearIndexes.clear();
        shiftRightIndexList.clear();
        // Head removal is checked first and wins over a head insertion when both detectors
        // succeed.
        boolean isDisappearFromHead = isDisappearFromHead();
        boolean isShiftToRight = isShiftToRight();

        boolean isPreMoreThanMaxSubCapsule = isPreMoreThanMaxSubCapsule();
        boolean isCurMoreThanMaxSubCapsule = isMoreThanMaxSubCapsule();
        if (isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            // 从多数到多数
            if (isDisappearFromHead) {
                // Many to many with head removal. Example: previous [A, B, C, D, E], current [C,
                // D, E, F, G] marks views 0 and 1. New views are inserted at slots 3 and 4 for
                // current items 1 and 2 (D and E), ahead of the more view. Removing views 0 and 1
                // then leaves C, D, E and the more capsule.
                executeAddCapsuleWithoutMoveMoreAnimation(mDisappearSubCapsules.size());
                // 消失小胶囊执行消失动画
                executeDisappearCapsuleAnimation(true);
            } else if (isShiftToRight) {
                executeAddCapsuleWithoutMoveMoreAnimationShiftRight(shiftRightIndexList.size());
                executeDisappearCapsuleAnimationShiftRight(false);
            } else {
                playCapsuleChangeAnimations();
                return;
            }
        } else if (isPreMoreThanMaxSubCapsule && !isCurMoreThanMaxSubCapsule) {
            // 从多数到少数
            if (isDisappearFromHead) {
                // 填充执行交换
                playSingleCapsuleChange(getMaxSubCapsuleNum() - 1, getMaxSubCapsuleNum() - 1 - mDisappearSubCapsules.size());
                // 填充胶囊
                executeFillCapsuleAnimation(mDisappearSubCapsules.size());
                // 小胶囊执行消失动画
                executeDisappearCapsuleAnimation(true);
                //填充缓存胶囊
                if (isRequireAddSubCapsule()) {
                    fillSubCapsuleCache();
                }
                //做布局属性
                modifyLayoutParams();
            } else {
                playCapsuleChangeAnimations();
            }
            // These branches return early and don't run the trailing updateSubCapsuleData, because
            // a full rebind would overwrite the animations just started.
            return;
        } else if (!isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            // 从少数到多数
            if (isShiftToRight) {
                // Few to many with head insertion. Example: previous [A, B, C], current [X, A, B,
                // C, D] with one insert. View 2 (C) bounces into the more capsule, X is inserted
                // at 0, and the tail view marked by isShiftToRight is removed, leaving X, A, B and
                // the more capsule.
                playAppChangeToMoreAnimation(getMaxSubCapsuleNum() - 1 - shiftRightIndexList.size());

                executeAddCapsuleWithoutMoveMoreAnimationShiftRight(shiftRightIndexList.size());

                // 消失小胶囊执行消失动画
                executeDisappearCapsuleAnimationShiftRight(false);

                // 填充缓存胶囊
                if (isRequireAddSubCapsule()) {
                    fillSubCapsuleCache();
                }
                // 做布局属性更新
                modifyLayoutParams();

                // 更改刚移动的Lp
                updateSubCapsuleLp();

                //返回，无需再做修改
            } else {
                playCapsuleChangeAnimations();
            }
            return;
        } else {
            // 从少数到少数
            if (isDisappearFromHead) {
                // Few to few head removal. When fills run, the caller's listener is attached to
                // the fill set; otherwise it goes to the first removal. Example: previous [A, B,
                // C], current [B, C] has no slot at 4 or above to fill, so the removal carries the
                // listener.
                boolean fillFlag = executeFillCapsuleAnimation(mDisappearSubCapsules.size(), singleListener);
                // 有填充动画时监听挂在填充动画上
                if (fillFlag) {
                    // 消失小胶囊执行消失动画
                    executeDisappearCapsuleAnimation(false);
                } else {
                    executeDisappearCapsuleAnimation(false, singleListener);
                }
            } else if (isShiftToRight) {
                // Few to few head insertion only adds capsules at the front. The row then grows
                // through modifyLayoutParams below.
                executeAddCapsuleWithoutMoveMoreAnimationShiftRight(shiftRightIndexList.size());
            } else {
                playCapsuleChangeAnimations();
                return;
            }
        }
        // 填充缓存胶囊
        if (isRequireAddSubCapsule()) {
            fillSubCapsuleCache();
        }
        // 做布局属性更新
        modifyLayoutParams();

        // 更新胶囊内容
        updateSubCapsuleData();
    }

    @Override
    public boolean isDisappearFromHead() {
        // 当前数大于上一次数时返回false
        if (mCurCapsuleItemList.size() > mPreCapsuleItemList.size()) {
            return false;
        }
        int firstDeletedCapsuleIndex = -1;
        boolean isPreMoreThanMaxSubCapsule = isPreMoreThanMaxSubCapsule();
        boolean isCurMoreThanMaxSubCapsule = isMoreThanMaxSubCapsule();
        // When the previous list is over max, only previous slots 0 to 2 are scanned, because slot
        // 3 was the more capsule and never held a comparable item.
        if (isPreMoreThanMaxSubCapsule && !isCurMoreThanMaxSubCapsule) {
            // 从多数到少数
            for (int preAppIndex = 0; preAppIndex <= getMaxSubCapsuleNum() - 2; preAppIndex++) {
                boolean isSame = false;
                for (int curAppIndex = 0; curAppIndex <= Math.min(mCurCapsuleItemList.size() - 1, preAppIndex);
                     curAppIndex++) {
                    if (isSameItemAt(preAppIndex, curAppIndex)) {
                        // 同一位置内容相同，不是头部消失
                        if (preAppIndex == curAppIndex) {
                            mDisappearSubCapsules.clear();
                            mDisappearIndexes.clear();
                            return false;
                        }
                        // 如果经由前者已经记录了消失Item的index
                        if (firstDeletedCapsuleIndex != -1) {
                            isSame = true;
                            break;
                        }
                        isSame = true;
                        firstDeletedCapsuleIndex = preAppIndex;
                        break;
                    }
                }
                if (firstDeletedCapsuleIndex != -1 && !isSame) {
                    mDisappearSubCapsules.clear();
                    mDisappearIndexes.clear();
                    return false;
                } else if (!isSame) {
                    if (preAppIndex < mSubCapsuleList.size()) {
                        mDisappearSubCapsules.add(mSubCapsuleList.get(preAppIndex));
                        mDisappearIndexes.add(preAppIndex);
                    } else {
                        HnLogger.error(TAG, "isShiftToLeft illegal!! preIndex = "
                                + preAppIndex + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                    }
                }
            }
        } else if (isPreMoreThanMaxSubCapsule && isCurMoreThanMaxSubCapsule) {
            // 从多数到多数
            for (int preAppIndex = 0; preAppIndex <= getMaxSubCapsuleNum() - 2; preAppIndex++) {
                boolean isSame = false;
                for (int curAppIndex = 0; curAppIndex <= Math.min(getMaxSubCapsuleNum() - 2, preAppIndex);
                     curAppIndex++) {
                    if (isSameItemAt(preAppIndex, curAppIndex)) {
                        // 同一位置内容相同，不是头部消失
                        if (preAppIndex == curAppIndex) {
                            mDisappearSubCapsules.clear();
                            mDisappearIndexes.clear();
                            return false;
                        }
                        // 如果经由前者已经记录了消失Item的index
                        if (firstDeletedCapsuleIndex != -1) {
                            isSame = true;
                            break;
                        }
                        isSame = true;
                        firstDeletedCapsuleIndex = preAppIndex;
                        break;
                    }
                }
                if (firstDeletedCapsuleIndex != -1 && !isSame) {
                    mDisappearSubCapsules.clear();
                    mDisappearIndexes.clear();
                    return false;
                } else if (!isSame) {
                    if (preAppIndex < mSubCapsuleList.size()) {
                        mDisappearSubCapsules.add(mSubCapsuleList.get(preAppIndex));
                        mDisappearIndexes.add(preAppIndex);
                    } else {
                        HnLogger.error(TAG, "isShiftToLeft illegal!! preIndex = "
                                + preAppIndex + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                    }
                }
            }
        } else {
            // 从少数到少数
            for (int preAppIndex = 0; preAppIndex <= mPreCapsuleItemList.size() - 1; preAppIndex++) {
                boolean isSame = false;
                for (int curAppIndex = 0; curAppIndex <= Math.min(mCurCapsuleItemList.size() - 1, preAppIndex);
                     curAppIndex++) {
                    if (isSameItemAt(preAppIndex, curAppIndex)) {
                        // 同一位置内容相同，不是头部消失
                        if (preAppIndex == curAppIndex) {
                            mDisappearSubCapsules.clear();
                            mDisappearIndexes.clear();
                            return false;
                        }
                        // 如果经由前者已经记录了消失Item的index
                        if (firstDeletedCapsuleIndex != -1) {
                            isSame = true;
                            break;
                        }
                        isSame = true;
                        firstDeletedCapsuleIndex = preAppIndex;
                        break;
                    }
                }
                if (firstDeletedCapsuleIndex != -1 && !isSame) {
                    mDisappearSubCapsules.clear();
                    mDisappearIndexes.clear();
                    return false;
                } else if (!isSame) {
                    if (preAppIndex < mSubCapsuleList.size()) {
                        mDisappearSubCapsules.add(mSubCapsuleList.get(preAppIndex));
                        mDisappearIndexes.add(preAppIndex);
                    } else {
                        HnLogger.error(TAG, "isShiftToLeft illegal!! preIndex = "
                                + preAppIndex + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                    }
                }
            }
        }
        // Nothing matched, for example when every item changed, so the change is left to
        // playCapsuleChangeAnimations.
        if (firstDeletedCapsuleIndex == -1) {
            mDisappearSubCapsules.clear();
            mDisappearIndexes.clear();
            return false;
        }
        return true;
    }

    @Override
    public void addSubCapsule() {
        mNewSubCapsule = new HnStackViewLyraCapsuleImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getPixelsFromDp(getSubCapsuleWidth()), getPixelsFromDp(getSubCapsuleHeight()));
        mNewSubCapsule.setLayoutParams(params);
        ViewGroup.MarginLayoutParams itemViewParams =
                (ViewGroup.MarginLayoutParams) mNewSubCapsule.getLayoutParams();
        itemViewParams.setMarginStart(mMargin);
        mNewSubCapsule.setLayoutParams(itemViewParams);
        mNewSubCapsule.setClipToOutline(true);
        bindCapsuleView(mNewSubCapsule, null, false);
        mNewSubCapsule.setVisibility(View.INVISIBLE);
        mSubCapsuleList.add(mNewSubCapsule);
        // Z order falls along the list. With 3 views the values are 3, 2, 1, so an earlier capsule
        // draws above a later one during overlapping scale animations.
        for (int i = 0; i < mSubCapsuleList.size(); i++) {
            mSubCapsuleList.get(i).setTranslationZ(mSubCapsuleList.size() - i);
        }
        // Appending to both the list and the container keeps list index and child index in step.
        mSubCapsule.addView(mNewSubCapsule);
    }

    /**
     * Same as addSubCapsule but inserts at index in both the list and the container, so the two
     * orders stay aligned only if they were aligned before. The index must be between 0 and the
     * list size.
     */
    private void addSubCapsuleAt(int index) {
        mNewSubCapsule = new HnStackViewLyraCapsuleImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getPixelsFromDp(getSubCapsuleWidth()), getPixelsFromDp(getSubCapsuleHeight()));
        mNewSubCapsule.setLayoutParams(params);
        ViewGroup.MarginLayoutParams itemViewParams =
                (ViewGroup.MarginLayoutParams) mNewSubCapsule.getLayoutParams();
        itemViewParams.setMarginStart(mMargin);
        mNewSubCapsule.setLayoutParams(itemViewParams);
        mNewSubCapsule.setClipToOutline(true);
        bindCapsuleView(mNewSubCapsule, null, false);
        mNewSubCapsule.setVisibility(View.INVISIBLE);
        mSubCapsuleList.add(index, mNewSubCapsule);
        for (int i = 0; i < mSubCapsuleList.size(); i++) {
            mSubCapsuleList.get(i).setTranslationZ(mSubCapsuleList.size() - i);
        }
        mSubCapsule.addView(mNewSubCapsule, index);
    }

    /**
     * Builds a 400 ms linear bounce on the capsule at preAppIndex. From the halfway point it is
     * rebound either as the more capsule or to current item curAppIndex, so the content swap is
     * hidden by the bounce. An invalid view index returns a bare ObjectAnimator, which callers can
     * still start or add to a set.
     */
    public ObjectAnimator genSingleCapsuleChangeAnimation(int preAppIndex, int curAppIndex, boolean loadMoreCapsule) {
        if (!isValidIndex(mSubCapsuleList, preAppIndex)) {
            HnLogger.error(TAG, "genSingleCapsuleChangeAnimation illegal, preIndex = " + preAppIndex
                    + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
            return new ObjectAnimator();
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(preAppIndex),
                mScaleXBounce, mScaleYBounce, mAlphaBounce);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animatedValue -> {
            if (Float.compare(animatedValue.getAnimatedFraction(), (float) 0.5) >= 0) {
                HnStackViewCapsuleImageView subCapsule = (HnStackViewCapsuleImageView)
                        ((ObjectAnimator) animatedValue).getTarget();
                if (subCapsule != null) {
                    // 这里负责更新小胶囊的数据
                    if (loadMoreCapsule) {
                        bindCapsuleView(subCapsule, null, true);
                    } else {
                        if (isValidIndex(mCurCapsuleItemList, curAppIndex)) {
                            bindCapsuleView(subCapsule, mCurCapsuleItemList.get(curAppIndex), false);
                        }
                    }
                }
            }
        });
        return animator;
    }

    /**
     * Inserts addCount capsules just ahead of slot 3, at slots 3 to 3 + addCount - 1, for current
     * items 3 - addCount onward. The more view moves right past them. Example: addCount 2 puts
     * views at 3 and 4 for current items 1 and 2.
     */
    public void executeAddCapsuleWithoutMoveMoreAnimation(int addCount) {
        for (int index = 0; index <= addCount - 1; index++) {
            int capsuleIndex = getMaxSubCapsuleNum() - 1 + index;
            int curIndex = getMaxSubCapsuleNum() - 1 - addCount + index;
            addSubCapsuleAt(capsuleIndex);
            // A failed insert ends the loop, so later inserts are skipped.
            if (isValidIndex(mSubCapsuleList, capsuleIndex)) {
                mSubCapsuleList.get(capsuleIndex).setAlpha(0f);
            } else {
                HnLogger.error(TAG, "executeAddCapsuleWithoutMoveMoreAnimation illegal! "
                        + "capsuleIndex = " + capsuleIndex + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(capsuleIndex),
                    mScaleXAppear, mScaleYAppear, mAlphaAppear);
            animator.setInterpolator(new HnStackViewCapsule.WaitingInterpolator());
            animator.setDuration(400);
            if (isValidIndex(mCurCapsuleItemList, curIndex)) {
                setSubCapsuleView(mSubCapsuleList.get(capsuleIndex), mCurCapsuleItemList.get(curIndex));
            } else {
                HnLogger.error(TAG, "curIndex = " + curIndex + ", fillCount = " + addCount + ", index = " + index
                        + " out of bounds in executeAddCapsuleWithoutMoveMoreAnimation!");
            }
            animator.start();
        }
    }

    public void executeDisappearCapsuleAnimation(int index) {
        // The disappearing animator is installed before removal, because removing the view is what
        // triggers it.
        setAnimatorScaleDisappear(false);
        if (isValidIndex(mSubCapsuleList, index)) {
            removeSubCapsule(mSubCapsuleList.get(index));
        } else {
            HnLogger.error(TAG, "executeDisappearCapsuleAnimation illegal! "
                    + "index = " + index + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
        }
    }

    /**
     * Hides the capsule at capsuleIndex at once and binds it immediately, unlike the change
     * animation, which binds at the halfway point. A 400 ms appear animation then brings it in. An
     * invalid view index returns a bare ObjectAnimator.
     */
    public ObjectAnimator genFillCapsuleAnimation(int capsuleIndex, int curIndex, boolean loadMoreCapsule) {
        // 防止越界
        if (!isValidIndex(mSubCapsuleList, capsuleIndex)) {
            HnLogger.error(TAG, "genFillCapsuleAnimation illegal, capsuleIndex = " + capsuleIndex
                    + ", mSubCapsuleList.size() = " + mSubCapsuleList.size());
            return new ObjectAnimator();
        }
        mSubCapsuleList.get(capsuleIndex).setAlpha(0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsuleList.get(capsuleIndex),
                mScaleXAppear, mScaleYAppear, mAlphaAppear);
        animator.setInterpolator(new HnStackViewCapsule.WaitingInterpolator());
        animator.setDuration(400);
        if (loadMoreCapsule) {
            bindCapsuleView(mSubCapsuleList.get(capsuleIndex), null, true);
        } else {
            if (isValidIndex(mCurCapsuleItemList, curIndex)) {
                setSubCapsuleView(mSubCapsuleList.get(capsuleIndex), mCurCapsuleItemList.get(curIndex));
            } else {
                HnLogger.error(TAG, "curIndex = " + curIndex + " out of bounds in genFillCapsuleAnimation!");
            }
        }
        return animator;
    }

    @Override
    public void initAnimator() {
        super.initAnimator();
        AnimatorListenerAdapter fadeOutFinishAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View targetView = (View) ((ObjectAnimator) animation).getTarget();
                if (targetView == null) {
                    HnLogger.error(TAG, "fadeOutFinish onAnimationEnd with null object!");
                    return;
                }

                HnLogger.info(TAG, "onAnimationEnd fadeOutFinish：" + targetView + " vis " + targetView.getVisibility());
                targetView.setScaleX(1f);
                targetView.setScaleY(1f);
                targetView.setAlpha(1f);
                targetView.setTranslationX(0);
                targetView.setVisibility(View.GONE);
            }
        };
        // The Object cast picks the target-taking overload with a null target. Each fade helper
        // sets the real target before start.
        fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, mAlphaDisappear, mScaleXShrink, mScaleYShrink);
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        fadeOutAnimator.removeAllListeners();
        fadeOutAnimator.addListener(fadeOutFinishAdapter);

        AnimatorListenerAdapter fadeInListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                View targetView = (View) ((ObjectAnimator) animation).getTarget();
                if (targetView == null) {
                    HnLogger.error(TAG, "fadeInListener onAnimationStart with null object!");
                    return;
                }
                targetView.setVisibility(View.VISIBLE);
                HnLogger.info(TAG, "fadeInListener onAnimationStart：" + targetView + " vis " + targetView.getVisibility());
            }
        };
        fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null, mAlphaAppear, mScaleXAppear, mScaleYAppear);
        fadeInAnimator.setDuration(300);
        fadeInAnimator.setStartDelay(0);
        fadeInAnimator.removeAllListeners();
        fadeInAnimator.addListener(fadeInListener);
    }

    @Override
    public void initTransition() {
        super.initTransition();
        layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(300);
    }

    /**
     * Installs a scale-and-fade animator for DISAPPEARING on the sub-row transition with a 300 ms
     * duration. mSubCapsule is only the initial target, because the transition applies the
     * animator to the child being removed. isAnimated chooses the more-capsule disappear listener;
     * otherwise the plain scale-disappear listener is used.
     */
    public void setAnimatorScaleDisappearShiftRight(boolean isAnimated) {
        ObjectAnimator subCapsuleDisappearAnimator = ObjectAnimator.ofPropertyValuesHolder(mSubCapsule,
                mScaleXDisappear, mScaleYDisappear, mAlphaDisappear);
        subCapsuleDisappearAnimator.setInterpolator(mDisappearInterpolator);
        mDisappearInterpolator.setParameter(new ArrayList<>());
        mSubCapsuleTransition.setAnimator(LayoutTransition.DISAPPEARING, subCapsuleDisappearAnimator);
        mSubCapsuleTransition.setDuration(LayoutTransition.DISAPPEARING, 300L);
        if (isAnimated) {
            subCapsuleDisappearAnimator.addListener(mHasMoreSubCapsuleDisappearListener);
        } else {
            subCapsuleDisappearAnimator.addListener(mSubCapsuleScaleDisappearListener);
        }
    }
}

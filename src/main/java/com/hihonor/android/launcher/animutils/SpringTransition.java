/*
 * Drives a chain of spring animations that offsets the recents task views horizontally while the
 * user swipes between pages. initSpringAnimation builds a SpringChain with one spring per child,
 * or one per pair of children in double layout (grouped in mItems). Each spring's listener writes
 * its value into mTransMap for its views and invalidates the container, and getTrans reads those
 * values back. A touch-down calls startSpringTransition to pick the control spring, updateValue
 * drags it, and endToPosition flings it to the settled page, sometimes with an edge bounce. abort
 * and resetTrans snap all views to one shared translation, and mIsStarted gates the drag and fling
 * calls.
 */
package com.hihonor.android.launcher.animutils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedViewTouchTracker;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.ReflectUtils;
import com.hihonor.dynamicanimation.AbstractChainAdapter;
import com.hihonor.dynamicanimation.ChainListener;
import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.HWSpringAnimation;
import com.hihonor.dynamicanimation.ProportionalTransferImpl;
import com.hihonor.dynamicanimation.SpringChain;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpringTransition {
    public static final boolean IS_DEBUG = PagedViewTouchTracker.IS_TOUCH_DEBUG_ENABLED;
    private static final String TAG = "SpringTransition";
    /**
     * Reason codes for abort. In overview, FROM_TRANSITION keeps the chain started and makes
     * resetTrans use the live scroll; any other reason resets to the next page's position and
     * stops the chain.
     */
    private static final int FROM_TRANSITION = 1;
    private static final int FROM_TRANSFER = 4;
    /**
     * spring动画转移量
     */
    public Map<View, Float> mTransMap;
    /**
     * Used only in double layout: each entry holds two consecutive children (the last may hold
     * one) that share one spring, and an entry's index in this list is its spring index.
     */
    public List<List<View>> mItems;
    /**
     * spring动画
     */
    public SpringChain mSpringChain;
    /**
     * Supplies the spring damping and stiffness and the page-skip thresholds read by setConfig,
     * getOverPage, getPageOffset and getK.
     */
    public SpringSettings mConfig;
    /**
     * Set by abort and returned by isRunning; updateValue and endToPosition do nothing while it is
     * false.
     */
    public boolean mIsStarted;
    /**
     * view container
     */
    public HnRecentsView mTargetView;
    public boolean mIsFirstMove;
    /**
     * Cleared by abort and added to every drag value that updateValue sends to the control spring.
     */
    public float mStartDelta;
    /**
     * Translation of the touched view at touch-down; updateValue adds the drag offset to it.
     * mLastOffset keeps the last value computed, so a repeat value counts as no movement.
     */
    public float mLastDownXlat;
    public float mLastOffset;
    /**
     * Scaled system touch slop minus the Settings slop; in this class it is only logged.
     */
    public float mTouchSlop;

    /**
     * The touch slop is only computed for a non-null target, but most other methods dereference
     * mTargetView without a check.
     */
    public SpringTransition(HnRecentsView target) {
        mItems = new CopyOnWriteArrayList<>();
        // Keyed by child view; views with no entry read as translation 0 through getTrans.
        mTransMap = new HashMap<>(40);
        mTargetView = target;
        mConfig = DynamicAnimationHelper.getInstance().createConfig();
        if (target != null) {
            mTouchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop()
                    - Settings.getTouchSlop();
        }
    }

    public void initSpringAnimation() {
        if (mTargetView == null) {
            return;
        }
        // Cancels any old chain and resets translations before the chain is replaced;
        // FROM_TRANSFER also clears mIsStarted.
        abort(FROM_TRANSFER);
        int childCount = mTargetView.getChildCount();
        if (childCount <= 0) {
            return;
        }
        // Two children share one spring here, so the count is halved and rounded up: 5 children
        // give round(2.5) = 3 springs.
        if (RecentsLayoutManager.isDouble()) {
            childCount = Math.round(childCount / 2.0f);
        }
        mSpringChain = DynamicAnimationHelper.getInstance().createSpringChain(childCount);
        if (mSpringChain == null) {
            return;
        }
        mSpringChain.setUsePixelFix(true);
        mSpringChain.setValueThresHold(mConfig.getValueThresHold());
        // Starts with the normal, non-overscroll damping and stiffness.
        setConfig(false);
        mSpringChain.setChainSize(childCount);
        mSpringChain.setChainAdapter(new AbstractChainAdapter(childCount, mSpringChain) {
            @Override
            public int getMaxVisibleCount() {
                return RecentsLayoutManager.isDouble() ? 8 : 3;
            }
        });
        // Double layout wires its listeners through initItemAndUpdate, which first groups the
        // children into mItems.
        if (RecentsLayoutManager.isDouble()) {
            initItemAndUpdate();
            return;
        }
        for (int index = 0; index < childCount; index++) {
            // Spring index maps to child through getSpringTransIndex, so in RTL with 4 children
            // spring 0 drives child 3.
            View view = mTargetView.getChildAt(getSpringTransIndex(index));
            if (IS_DEBUG) {
                Logger.info(TAG, " updateSpringAnimation " + index + ":" + view);
            }
            // The listener captures the view as it was at build time, so the map keys only match
            // the children while the chain is not rebuilt.
            mSpringChain.addObject(index, new ChainListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    if (IS_DEBUG && animation instanceof HWSpringAnimation) {
                        Logger.info(TAG,
                                " onAnimationUpdate " + view + animation + "-> " + value + ","
                                        + "end=" + ((HWSpringAnimation) animation).getEndValue());
                    }
                    // The value is not applied to the view here; it is stored for getTrans, and
                    // invalidate makes the container redraw with it.
                    mTransMap.put(view, value);
                    mTargetView.invalidate();
                }
            });
        }
    }

    public void startSpringTransition(MotionEvent event) {
        // In overview this sets mIsStarted, so the isRunning check below fails only when outside
        // overview or when abort stopped the chain.
        abort(FROM_TRANSITION);
        if (mSpringChain == null) {
            return;
        }
        int childCount = mTargetView.getChildCount();
        if (childCount == 0) {
            return;
        }
        if (!RecentsAnimUtils.isOverviewState() || !isRunning()) {
            Logger.dbg(TAG, " startFromPage not overview state or is not running ignore");
            return;
        }
        int startFromPage = getPageWhenDown(event);
        // A page outside the child range falls back to 0 before it is mapped to a spring index.
        int targetItem = changeTargetToItem(
                startFromPage < childCount && startFromPage >= 0 ? startFromPage : 0);
        // The spring under the finger becomes the control spring, and the chain's transfers make
        // the others follow it.
        mSpringChain.setControlSpringIndex(targetItem);
        // Both fields start at the touched view's current translation, so the first updateValue
        // with offset 0 is treated as no movement.
        mLastDownXlat = mLastOffset = getTrans(mTargetView.getChildAt(getSpringTransIndex(startFromPage)));
        // While touching, the visible range is narrowed to the control item alone.
        mSpringChain.getChainAdapter().setVisibleRange(targetItem, targetItem).setTouchDown(true);
        Logger.info(TAG,
                " startFromPage " + startFromPage
                        + ",currentPage =" + this.getCurrentPage()
                        + ",currentScrollPage=" + this.getCurrentScrollPage()
                        + ", mLastDownXlat=" + mLastDownXlat);
    }

    /**
     * Realigns the chain: it cancels all springs, sets each to its stored translation, then sends
     * every other spring to the control spring's translation with zero velocity.
     */
    public final void refreshTransToControl() {
        int controlIndex = mSpringChain.getControlModelIndex();
        int size = mSpringChain.getModelList().size();
        if (controlIndex >= size || controlIndex < 0) {
            return;
        }
        float controlXTrans = getTrans(controlIndex);
        Logger.info(TAG, " refreshTransToControl index " + controlIndex + ",trans = "
                + controlXTrans);
        mSpringChain.cancelAll();
        for (int i = 0; i < size; i++) {
            HWSpringAnimation animation = mSpringChain.getModelList().get(i);
            float animationX = getTrans(i);
            if (IS_DEBUG) {
                Logger.info(TAG, " refreshTransToControl index " + i + " from " + animationX
                        + " to " + controlXTrans);
            }
            animation.setAnimateValue(animationX);
            // The control spring and any spring already at the target are left at rest.
            if (i == controlIndex || animationX == controlXTrans) {
                continue;
            }
            animation.endToPosition(controlXTrans, 0);
        }
    }

    /**
     * Hit-tests each child with the launcher's drag layer and returns the first hit, mapped
     * through getSpringTransIndex; with no launcher or no hit it returns the scroll page.
     */
    public final int getPageWhenDown(MotionEvent event) {
        int currentPageIndex = getCurrentScrollPage();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return currentPageIndex;
        }
        for (int i = 0; i < mTargetView.getChildCount(); i++) {
            View view = mTargetView.getChildAt(i);
            if (launcher.getDragLayer().isEventOverView(view, event)) {
                if (IS_DEBUG) {
                    Logger.info(TAG, " getPageWhenDown " + i);
                }
                return getSpringTransIndex(i);
            }
        }
        return currentPageIndex;
    }

    // 获取当前的滚动页码
    public final int getCurrentScrollPage() {
        int pageWidth = getPageWidth();
        // A zero width returns page 0, which avoids dividing by zero below.
        if (pageWidth == 0) {
            Logger.warn(TAG, "getCurrentScrollPage page Width is zero");
            return 0;
        }
        int scrollX = mTargetView.getPagedOrientationHandler().getPrimaryScroll(mTargetView);
        // Pages are counted from the end here and the result is doubled: with 5 pages, width 1000
        // and scroll 1500, tmp = 2, page = 3 and the result is 6.
        if (Utilities.isAllPadOrFullScreen() && mTargetView.isRtl()) {
            int tmp = (scrollX + pageWidth) / pageWidth;
            int page = mTargetView.getPageCount() - tmp;
            return page * 2;
        }
        // Integer division truncates, so width 1000 and scroll 2500 give page 2.
        return scrollX / pageWidth;
    }

    // 获取当前动画中页码
    public final int getCurrentPage() {
        return mTargetView.getCurrentPage();
    }

    /**
     * Only works after startSpringTransition has chosen a control spring and the chain is running.
     */
    public void updateValue(float offset, float velocity) {
        if (mSpringChain == null || !isRunning()) {
            return;
        }
        DynamicAnimation animation = mSpringChain.getControlSpring();
        if (animation == null) {
            return;
        }
        // For example, a down translation of -1000 and a drag offset of 120 give -880.
        final float current = mLastDownXlat + offset;
        if (Float.compare(mLastOffset, current) != 0) {
            final float finalValue = current + mStartDelta;
            if (IS_DEBUG) {
                Logger.info(TAG, " updateValue " + animation + " "
                        + offset + ", last = " + mLastOffset + ",mLastDownXlat=" + mLastDownXlat
                        + Float.compare(mLastOffset, offset) + ", final =" + finalValue
                        + mTargetView.isHandlingTouch() + mTouchSlop + ",mStartDelta=" + mStartDelta);
            }
            // The control spring's value is set directly, not animated, so it tracks the finger
            // while the chain's transfers pull the others along.
            animation.setPropertyValue(finalValue);
        } else {
            if (IS_DEBUG) {
                Logger.info(TAG, " updateValue no move delta " + animation + " "
                        + offset + ", last = " + mLastOffset + ",mLastDownXlat=" + mLastDownXlat
                        + Float.compare(mLastOffset, offset) + ", final =" + current
                        + mTargetView.isHandlingTouch());
            }
            // With no movement and no touch in progress, the chain is pulled back into line with
            // the control spring.
            if (!mTargetView.isHandlingTouch()) {
                refreshTransToControl();
            }
        }
        // Updated in both branches so the next call compares against this value.
        mLastOffset = current;
    }

    public void endToPosition(float velocity, int startPage, int endPage, float offset) {
        if (mSpringChain == null || !isRunning()) {
            return;
        }
        // A page at or below the container's minimum scroll page is raised to that page; an end
        // page still out of range then falls back to the start page.
        if (endPage <= mTargetView.getMinScrollPage()
                && endPage >= 0 && endPage <= mTargetView.getChildCount()) {
            endPage = mTargetView.getMinScrollPage();
        }
        if (startPage <= mTargetView.getMinScrollPage() && startPage >= 0) {
            startPage = mTargetView.getMinScrollPage();
        }
        mSpringChain.cancelAll();
        if (endPage < 0 || endPage >= mTargetView.getChildCount()) {
            endPage = startPage;
        }
        // Translations are negated scroll offsets, so a page at scroll 2000 gives endValue -2000.
        int endValue = -mTargetView.getScrollForPage(endPage);
        // The velocity and offset are truncated to int before the page prediction.
        int overPage = getOverPage(startPage, (int) velocity, (int) offset);
        float currentTarget = getTrans(mTargetView.getChildAt(endPage));
        // Over is true when the settle goes past the first or last page: for the same page, the
        // end child already sits past endValue; for a page change, the predicted overPage lies
        // outside the range.
        boolean over = endPage == startPage
                ? ((endPage == 0 && currentTarget > endValue)
                || (endPage == mTargetView.getChildCount() - 1
                && currentTarget < endValue))
                : ((endPage == 0 && overPage < endPage)
                || (endPage == mTargetView.getChildCount() - 1 && overPage > endPage));
        boolean canFreeMove = false;
        float finalTrans = endValue;
        int visibleRight = endPage;
        // Flinging onto an edge page past it: changeEndTarget arms a bounce on the end page's
        // spring, and the control spring aims at overPage's position so it can pass the edge
        // first.
        boolean noCurrentPage = endPage != startPage && over;
        if (noCurrentPage) {
            setConfig(false);
            canFreeMove = changeEndTarget(endPage, endValue);
            if (canFreeMove) {
                finalTrans = -getNewNextPage(overPage) * getPageWidth();
            }
            if (canFreeMove) {
                visibleRight = overPage;
            }
        } else {
            // A settle on the same page uses the overscroll damping and stiffness only when
            // already past the edge.
            setConfig(over);
        }
        if (RecentsLayoutManager.isDouble()) {
            finalTrans = getFinalTransForDouble(finalTrans, endPage);
        }
        // RTL opens the visible range over all pages; LTR spans from the start page to
        // visibleRight.
        if (mTargetView.isRtl()) {
            mSpringChain.getChainAdapter()
                    .setVisibleRange(changeTargetToItem(0),
                            changeTargetToItem(mTargetView.getPageCount())).setTouchDown(false).recover();
        } else {
            mSpringChain.getChainAdapter()
                    .setVisibleRange(changeTargetToItem(startPage), changeTargetToItem(visibleRight))
                    .setTouchDown(false).recover();
        }
        Logger.info(TAG, " endToPosition from "
                + startPage + "->"
                + endPage + ", isOver ="
                + over + ",overSize="
                + overPage + ",targetTrans="
                + currentTarget + ",endValue="
                + endValue + ",finalTrans="
                + finalTrans + ",visiableRight=" + visibleRight);
        HWSpringAnimation animation = mSpringChain.getControlSpring();
        if (animation != null) {
            // Only the control spring gets the fling velocity; the rest follow through the chain.
            animation.endToPosition(finalTrans, velocity);
        }
    }

    /**
     * Replaces the settle target in double layout: when the container needs a return and its
     * minimum scroll page is at least 4, it uses getReturnX; otherwise it uses the end page's
     * scroll.
     */
    public final float getFinalTransForDouble(float finalTrans, int endPage) {
        if (mTargetView.getIsNeedReturn() && (mTargetView.getMinScrollPage() >= 4)) {
            int offset = mTargetView.getReturnX();
            // The sign follows finalTrans, so a finalTrans of 0 gives +offset here but -endTrans
            // below.
            return finalTrans < 0 ? -offset : offset;
        }
        int endTrans = mTargetView.getScrollForPage(endPage);
        return finalTrans <= 0 ? -endTrans : endTrans;
    }

    /**
     * 越界模式下修改endTarget
     *
     * @param endPage  页码
     * @param endValue 终点
     */
    public final boolean changeEndTarget(int endPage, float endValue) {
        // Returns false without arming anything if the page is out of range or its spring is
        // missing or running.
        if (endPage < 0 || endPage >= mTargetView.getChildCount()) {
            Logger.info(TAG, " changeEndTargetSpring target index is error");
            return false;
        }
        final int index = changeTargetToItem(endPage);
        final HWSpringAnimation target =
                mSpringChain.getModelList().get(index);
        if (target == null || target.isRunning()) {
            Logger.info(TAG, " changeEndTargetSpring target is null or is running " + target);
            return false;
        }
        target.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation anim, float value, float velocity) {
                boolean isFirstPage = index == 0;
                if (IS_DEBUG) {
                    Logger.info(TAG, " endToPosition onAnimationUpdate " + target + isFirstPage
                            + ",value=" + value + ",endValue=" + endValue);
                }
                // Fires once the first page's spring reaches endValue from below, or another
                // page's spring reaches it from above; until then each update returns.
                if ((!isFirstPage || Float.compare(value, endValue) < 0)
                        && (isFirstPage || Float.compare(value, endValue) > 0)) {
                    return;
                }
                // The listener removes itself so the bounce is set up once.
                target.removeUpdateListener(this);
                mSpringChain.cancelAll();
                setConfig(true);
                mSpringChain.setControlSpringIndex(index);
                // Zero transfer stops the other springs from following while this spring alone
                // settles back.
                setTransferK(0, 0);
                HWSpringAnimation animation = mSpringChain.getControlSpring();
                if (animation != null) {
                    animation.endToPosition(endValue, velocity);
                }
            }
        });
        return true;
    }

    /**
     * 获取page
     *
     * @param currentPage 当前页码
     * @param velocityX    x轴速度
     * @param offset       偏移量
     * @return int
     */
    public final int getOverPage(int currentPage, int velocityX, int offset) {
        // A non-positive width means no page change.
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return currentPage;
        }
        int pageOffset = 0;
        // check velocity
        if (Math.abs(velocityX) > mConfig.getSkbPageVelocity()) {
            // A fast fling skips pages by speed, and positive velocity moves toward lower pages.
            pageOffset = getPageOffset(velocityX);
            pageOffset = (velocityX <= 0) ? pageOffset : -pageOffset;
        } else {
            // A slow release moves one page against the sign of the drag. If the threshold were
            // 0.5, width 1000 and offset -600 would give 0.6, and the result would be one page up.
            double threshold = Double.valueOf(Math.abs(offset)) / pageWidth;
            if (threshold >= mConfig.getSkbPageThreshold()) {
                pageOffset = -(int) Math.signum(offset);
            }

        }
        return currentPage + pageOffset;
    }

    /**
     * Used throughout as the distance between two neighbouring page positions.
     */
    public final int getPageWidth() {
        return mTargetView.getTaskViewPrimarySize() + mTargetView.getPageSpacing();
    }

    /**
     * Pages skipped grow with the square of speed: v is velocity / 1000, the curve is 0.01v² +
     * 0.33v, and it is scaled by getK, rounded, then capped at getSkbVpc. At velocity 5000 the
     * curve gives 0.25 + 1.65 = 1.9.
     */
    public final int getPageOffset(int velocityX) {
        float k = getK();
        float v = Math.abs(velocityX) / 1000f;
        int result = Math.round(k * (0.01f * v * v + 0.33f * v));
        result = (int) Math.min(result, mConfig.getSkbVpc());
        return result;
    }

    /**
     * 通过最大速度和最大页码数，可以求出系数k
     */
    public final float getK() {
        // Dividing the page cap by the rounded curve at maximum velocity makes that velocity skip
        // about the cap. A maximum of 10000 gives 1 + 3.3 = 4.3, which rounds to 4, so k = cap /
        // 4.
        float v = mConfig.getSkbMaxVelocity() / 1000f;
        return mConfig.getSkbVpc() / Math.round(0.01f * v * v + 0.33f * v);
    }

    /**
     * 通过view取动画当前位置
     *
     * @param target 动画target
     * @return float
     */
    public float getTrans(View target) {
        return mTransMap.getOrDefault(target, 0f);
    }

    public void abort(int reason) {
        // Logs state before anything is changed.
        Logger.dbg(TAG, " abort " + reason + ", curpage=" + getCurrentPage()
                + ",nextpage=" + mTargetView.getNextPage()
                + ",isOverviewState " + RecentsAnimUtils.isOverviewState()
                + ",lastStart=" + mIsStarted);
        if (mSpringChain != null) {
            // Cancelled springs keep their last values, and setConfig restores the normal
            // parameters.
            mSpringChain.cancelAll();
            setConfig(false);
        }
        mIsFirstMove = false;
        mStartDelta = 0;
        boolean isMoveReason = reason == FROM_TRANSITION;
        boolean isOverview = RecentsAnimUtils.isOverviewState();
        if (isMoveReason && isOverview) {
            // A new touch during an already started chain keeps the current translations, so the
            // chain continues from where it is; only the first start resets them.
            if (!mIsStarted) {
                // mSpringChain有可能还是空
                resetTrans(reason);
            }
            mIsStarted = true;
        } else {
            resetTrans(reason);
            mIsStarted = false;
        }
    }

    /**
     * Sets every child and every spring to one translation. Without a chain it only clears the
     * map, so getTrans then reads 0 for every view.
     */
    public final void resetTrans(int reason) {
        if (mSpringChain == null) {
            mTransMap.clear();
            return;
        }
        int chilCount = mTargetView.getChildCount();
        if (chilCount <= 0) {
            return;
        }
        // A touch start uses the live scroll position; other reasons use the next page's position,
        // converted by getNewNextPage in double layout.
        float finalTrans = reason == FROM_TRANSITION
                ? -mTargetView.getPagedOrientationHandler().getPrimaryScroll(mTargetView)
                : -getNewNextPage(mTargetView.getNextPage()) * getPageWidth();
        Logger.dbg(TAG, " resetTrans for " + reason + " curPage=" + getCurrentPage()
                + ", scrollPage=" + getCurrentScrollPage() + ",scrollX=" + mTargetView.getScrollX()
                + ", getPageWidth =" + getPageWidth() + ",finalTrans=" + finalTrans);
        mTransMap.clear();
        int size = mSpringChain.getModelList().size();
        for (int i = 0; i < chilCount; i++) {
            View view = mTargetView.getChildAt(i);
            mTransMap.put(view, finalTrans);
            // Double layout has fewer springs than children, so springs past the list size are
            // skipped while the map still covers every child.
            if (i < 0 || i >= size) {
                continue;
            }
            DynamicAnimation animation =
                    mSpringChain.getModelList().get(i);
            if (animation != null) {
                animation.setAnimateValue(finalTrans);
            }
        }
    }

    public boolean isRunning() {
        return mIsStarted;
    }

    /**
     * isOver picks the overscroll damping and stiffness for the control spring; the transfer
     * coefficients are always the configured values scaled by 0.18.
     */
    public final void setConfig(boolean isOver) {
        if (mSpringChain == null) {
            return;
        }
        mSpringChain.setControlDamping(isOver
                ? mConfig.getSkbOverDamping() : mConfig.getSkbDampRatio());
        mSpringChain.setControlStiffness(isOver
                ? mConfig.getSkbOverStiffness() : mConfig.getSkbStiffness());
        setTransferK(0.18f * mConfig.getSkbTransferDampingK(),
                0.18f * mConfig.getSkbTransferStiffnessK());
    }

    /**
     * Installs fresh proportional transfers for damping and stiffness; changeEndTarget passes 0
     * and 0 so that no other spring follows the control spring.
     */
    public final void setTransferK(float dampingK, float stiffK) {
        if (mSpringChain == null) {
            return;
        }
        ProportionalTransferImpl dampingTranfer = new ProportionalTransferImpl();
        ProportionalTransferImpl stiffnessTransfer = new ProportionalTransferImpl();
        dampingTranfer.setK(dampingK);
        stiffnessTransfer.setK(stiffK);
        mSpringChain.setDampingTransfer(dampingTranfer);
        mSpringChain.setStiffnessTransfer(stiffnessTransfer);
    }

    /**
     * Writes each view's stored translation, each spring's start and end values, then the config
     * fields through ReflectUtils.
     */
    public void dump(@NonNull String prefix, @NonNull PrintWriter writer) {
        if (prefix == null || writer == null) {
            Logger.warn(TAG, "dump prefix or writer is null");
            return;
        }
        writer.println("SpringAnimation: ");
        for (Map.Entry<View, Float> entry : mTransMap.entrySet()) {
            writer.println("animation: " + entry.getKey() + "->" + entry.getValue());
        }
        if (mSpringChain != null) {
            List<?> modelList = mSpringChain.getModelList();
            for (int i = 0; i < modelList.size(); i++) {
                float startValue = ((HWSpringAnimation) modelList.get(i)).getStartValue();
                float endValue = ((HWSpringAnimation) modelList.get(i)).getEndValue();
                writer.println("HWSpringAnimation: " + modelList.get(i) + ", "
                        + "startValue=" + startValue
                        + ", endValue=" + endValue);
            }
        }
        ReflectUtils.dump(mConfig, prefix, writer);
    }

    /**
     * Converts a child page to an item index in double layout: nextPage / 2, plus one when both
     * the child count and nextPage are odd. With 5 children, page 3 gives 2; with 4 children it
     * gives 1.
     */
    public final int getNewNextPage(int nextPage) {
        if (!RecentsLayoutManager.isDouble()) {
            return nextPage;
        }
        int newNextPage = nextPage / 2;
        int childCount = mTargetView.getChildCount();
        if (childCount % 2 != 0 && nextPage % 2 != 0) {
            newNextPage += 1;
        }
        return newNextPage;
    }

    /**
     * Pairs children in order, so 5 children give [0,1], [2,3], [4]; RTL prepends each pair,
     * giving [4], [2,3], [0,1].
     */
    public final void initItemAndUpdate() {
        mItems.clear();
        for (int i = 0; i < mTargetView.getChildCount(); ) {
            List<View> xTrans = new ArrayList<>(8);
            xTrans.add(mTargetView.getChildAt(i));
            i++;
            if (i < mTargetView.getChildCount()) {
                xTrans.add(mTargetView.getChildAt(i));
            }
            i++;
            if (mTargetView.isRtl()) {
                mItems.add(0, xTrans);
            } else {
                mItems.add(xTrans);
            }
        }
        for (List<View> views : mItems) {
            // The index is fixed when the listener is wired and is only used in log output.
            final int index = mItems.indexOf(views);
            // Springs are appended in item order, so spring i drives mItems entry i, and both
            // views of a pair get the same value.
            mSpringChain.addObject(new ChainListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value,
                        float velocity) {
                    if (IS_DEBUG && animation instanceof HWSpringAnimation) {
                        Logger.info(TAG, " onAnimationUpdate " + index + animation + "-> " + value
                                + "," + "end=" + ((HWSpringAnimation) animation).getEndValue());
                    }
                    if (views != null) {
                        for (View view : views) {
                            if (IS_DEBUG) {
                                Logger.info(TAG, " updateSpringAnimation " + index + ":" + view);
                            }
                            mTransMap.put(view, value);
                        }
                    }
                    mTargetView.invalidate();
                }
            });
        }
    }

    /**
     * Finds the item that holds the child at position; a child in no item maps to 0. Single layout
     * maps positions one to one.
     */
    public final int changeTargetToItem(int position) {
        if (!RecentsLayoutManager.isDouble()) {
            return position;
        }
        View target = mTargetView.getChildAt(position);
        for (List<View> views : mItems) {
            if (views == null) {
                continue;
            }
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                if (view.equals(target)) {
                    return mItems.indexOf(views);
                }
            }
        }
        return 0;
    }

    public final float getTrans(int position) {
        if (RecentsLayoutManager.isDouble()) {
            List<View> xTrans =
                    (position < 0 || position >= mItems.size()) ? null : mItems.get(position);
            // An item's translation is read from its first view, since both views in a pair always
            // get the same value.
            return xTrans != null ? getTrans(xTrans.get(0)) : 0f;
        } else {
            return getTrans(mTargetView.getChildAt(getSpringTransIndex(position)));
        }
    }

    public void clearItems() {
        mItems.clear();
    }

    /**
     * Single layout mirrors the index in RTL, so with size 4, index 1 gives 2. Double layout keeps
     * the index, since mItems is already reversed for RTL. A negative result falls back to 0.
     */
    public final int getSpringTransIndex(int index) {
        if (mTargetView == null) {
            return 0;
        }
        int size = mTargetView.getChildCount();
        int now = mTargetView.isRtl() ? size - 1 - index : index;
        now = RecentsLayoutManager.isDouble() ? index : now;
        if (now < 0 || now > size) {
            return 0;
        }
        return now;
    }

}

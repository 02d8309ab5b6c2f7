/*
 * Draws a vertical column of page dots, one of them in the selected colour, centred at the left
 * padding plus half a big dot. When the page count fits in maxVisibleCount every dot is drawn at
 * full size; otherwise only a window of maxVisibleCount pages is shown, ending at page
 * lastRoundPosition, with smaller dots at the window ends. setSelectedPage slides that window one
 * page per step and starts a move animation whose progress, moved positions and moved sizes are
 * fed back through the static accessors. appear, disappear and scheduleHide drive separate show
 * and hide animators and a delayed hide message on the handler.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.uikit.hnmanualstackview.R;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewIndicatorListener;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

public final class HnStackViewMoveAnimationIndicator extends View {
    private static final String LOG_TAG = "HnStackMoveIndicator";

    /**
     * Window size used until setMaxVisibleCount is called; it also seeds lastRoundPosition, which
     * is initialised after this field.
     */
    private static final int DEFAULT_MAX_VISIBLE_COUNT = 6;

    private static final int HIDE_DELAY_MILLIS = 1000;

    /**
     * Used both as the divisor that turns stored dot sizes into drawn radii and as an index offset
     * in the move-size calculation.
     */
    private static final int FIRST_INDEX_STEP = 2;

    /**
     * Backward steps keep the window still while the selection is fewer than this many pages below
     * lastRoundPosition; with the default six-slot window, that is every slot except the first.
     */
    private static final int MAX_INDEX_STEP = 5;

    /**
     * Halves bigDotSize or smallDotSize into a radius for drawCircle.
     */
    private static final float DOT_SCALE_FACTOR = 2.0f;

    private static final float MIN_SCALE = 0.0f;

    private static final float MAX_SCALE = 1.0f;

    private static final float FULL_SCALE = 1.0f;

    private static final long APPEAR_DURATION_MILLIS = 150L;

    private static final long MOVE_DURATION_MILLIS = 250L;

    private static final long DISAPPEAR_DURATION_MILLIS = 300L;

    /**
     * What identifies the delayed hide message; scheduleHide removes it before posting, so at most
     * one is pending.
     */
    private static final int MSG_HIDE = 1;

    /**
     * Zero, used as the empty dot count and as the first index in loops rather than as a mode.
     */
    private static final int MODE_NONE = 0;

    private Paint unselectedPaint;

    private Paint selectedPaint;

    private int unselectedDotColor;

    private int selectedDotColor;

    private int dotGap;

    private int bigDotSize;

    private int smallDotSize;

    /**
     * Total number of pages; zero draws nothing.
     */
    private int dotsCount;

    private int maxVisibleCount = DEFAULT_MAX_VISIBLE_COUNT;

    /**
     * Selected page index across all pages, kept within 0..dotsCount - 1 by setSelectedPage.
     */
    private int currentPosition;

    /**
     * Slot of the selected page inside the visible window, position + maxVisibleCount - 1 -
     * lastRoundPosition; with six slots and lastRoundPosition 7, page 6 is slot 4.
     */
    private int realSelectPosition;

    private float centerX;

    /**
     * Y centres of the visible slots, bigDotSize + dotGap apart; its length is min(dotsCount,
     * maxVisibleCount).
     */
    private float[] dotsPositions;

    /**
     * Size for each visible slot, filled only when pages exceed the window; drawing halves these
     * values to get radii.
     */
    private float[] dotsRadius;

    /**
     * Y centres during a window slide; the calculation and drawing index it up to maxVisibleCount,
     * so it needs maxVisibleCount + 1 entries, one more than the window.
     */
    private float[] movedDotsPositions;

    /**
     * Sizes matching movedDotsPositions during a slide, with the same maxVisibleCount + 1 length
     * requirement.
     */
    private float[] movedDotsRadius;

    private Interpolator interpolator;

    private Handler handler;

    private ValueAnimator appearAnimator;

    private ValueAnimator disappearAnimator;

    private ValueAnimator moveAnimator;

    private AnimatorListenerAdapter appearListener;

    private AnimatorListenerAdapter disappearListener;

    /**
     * Animation fractions in 0..1, written through the static setters; moveProgress starts at 1
     * and also scales the hide duration in disappear.
     */
    private float appearProgress;

    private float disappearProgress;

    private float moveProgress = FULL_SCALE;

    /**
     * Fraction of the appear animation still to play after an interrupted disappear; 1 means a
     * full appear.
     */
    private float showScale = FULL_SCALE;

    /**
     * Negated fraction stored when disappear interrupts an appear; its magnitude scales the
     * disappear duration.
     */
    private float hideScale = -FULL_SCALE;

    /**
     * Cleared when a plain disappear starts; otherwise it changes only through setDisplayState.
     */
    private boolean isDisplayed = false;

    /**
     * Set only through setShown; appear and disappear choose their branch from it.
     */
    private boolean isShown;

    /**
     * While set, appear does not reschedule the hide, and disappear cancels the appear and
     * shortens the hide.
     */
    private boolean isAnimating;

    private boolean isDisappearing;

    private boolean isMoving;

    private HnStackViewIndicatorListener indicatorListener;

    /**
     * Direction of the current slide, fixed when it starts: true when the new page comes after the
     * previous selection.
     */
    private boolean isMovingForward;

    /**
     * Page shown in the last slot; the window covers lastRoundPosition - maxVisibleCount + 1
     * through lastRoundPosition and moves between maxVisibleCount - 1 and dotsCount - 1.
     */
    private int lastRoundPosition = maxVisibleCount - 1;

    public HnStackViewMoveAnimationIndicator(Context context) {
        this(context, null);
    }

    public HnStackViewMoveAnimationIndicator(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwDotsPageIndicatorStyle);
    }

    public HnStackViewMoveAnimationIndicator(@NonNull Context context, AttributeSet attrs, int defStyle) {
        // The context is wrapped with the indicator theme before super runs, and initAttributes
        // reads through getContext(), so the theme's defaults apply to the attribute lookups.
        super(getWrappedContext(context, defStyle), attrs, defStyle);
        initAttributes(getContext(), attrs, defStyle);
    }

    // Static accessors for the handler and animator listeners of this indicator.

    public static boolean getDisplayState(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.isDisplayed;
    }

    public static void updateDotsRadius(HnStackViewMoveAnimationIndicator indicator) {
        indicator.calculateDotsRadius();
    }

    public static int getMaxVisibleCount(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.maxVisibleCount;
    }

    public static float getShowScale(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.showScale;
    }

    public static float getHideScale(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.hideScale;
    }

    public static float getAppearProgress(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.appearProgress;
    }

    public static float getDisappearProgress(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.disappearProgress;
    }

    public static float getMoveProgress(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.moveProgress;
    }

    public static Handler getIndicatorHandler(HnStackViewMoveAnimationIndicator indicator) {
        return indicator.handler;
    }

    public static void updateDotsPositions(HnStackViewMoveAnimationIndicator indicator) {
        indicator.calculateDotsPositions();
    }

    /**
     * Each setter returns the value it stored, so a caller can assign it and use it in one
     * expression.
     */
    public static boolean setShown(HnStackViewMoveAnimationIndicator indicator, boolean shown) {
        indicator.isShown = shown;
        return shown;
    }

    /**
     * Both move calculations need the moved arrays installed through the setters first; without
     * them they log and return.
     */
    public static void updateMoveDotsRadius(HnStackViewMoveAnimationIndicator indicator, float progress) {
        indicator.calculateMoveDotsRadius(progress);
    }

    public static float setAppearProgress(HnStackViewMoveAnimationIndicator indicator, float progress) {
        indicator.appearProgress = progress;
        return progress;
    }

    public static float setDisappearProgress(HnStackViewMoveAnimationIndicator indicator, float progress) {
        indicator.disappearProgress = progress;
        return progress;
    }

    public static float setMoveProgress(HnStackViewMoveAnimationIndicator indicator, float progress) {
        indicator.moveProgress = progress;
        return progress;
    }

    public static void updateMoveDotsPositions(HnStackViewMoveAnimationIndicator indicator, float progress) {
        indicator.calculateMoveDotsPositions(progress);
    }

    public static float[] setMovedDotsRadius(HnStackViewMoveAnimationIndicator indicator, float[] radius) {
        indicator.movedDotsRadius = radius;
        return radius;
    }

    public static boolean setDisappearing(HnStackViewMoveAnimationIndicator indicator, boolean disappearing) {
        indicator.isDisappearing = disappearing;
        return disappearing;
    }

    public static boolean setMoving(HnStackViewMoveAnimationIndicator indicator, boolean moving) {
        indicator.isMoving = moving;
        return moving;
    }

    public static float[] setMovedDotsPositions(HnStackViewMoveAnimationIndicator indicator, float[] positions) {
        indicator.movedDotsPositions = positions;
        return positions;
    }

    public static boolean setAnimating(HnStackViewMoveAnimationIndicator indicator, boolean animating) {
        indicator.isAnimating = animating;
        return animating;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Chooses among three paths: every dot when the pages fit, the static window, or the
        // sliding window while isMoving is set.
        if (dotsCount > MODE_NONE) {
            if (dotsCount <= maxVisibleCount) {
                drawUnselectedDots(canvas);
                drawSelectedDot(canvas);
            } else {
                if (!isMoving) {
                    drawCustomizeCard(canvas);
                } else {
                    drawMovedCustomizeCard(canvas);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the padding plus one big dot, capped by an AT_MOST spec or replaced by an
        // EXACTLY spec; positions and sizes are recomputed afterwards because they depend on the
        // measured size and padding.
        int width = getDesiredWidth();
        int len = MeasureSpec.getSize(widthMeasureSpec);
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                width = Math.min(len, width);
                break;
            case MeasureSpec.EXACTLY:
                width = len;
                break;
            default:
                break;
        }

        setMeasuredDimension(width, heightMeasureSpec);
        calculateDotsPositions();
        calculateDotsRadius();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Positions are centred on getHeight(), so they must be recomputed whenever the size
        // changes.
        setMeasuredDimension(width, height);
        calculateDotsPositions();
        calculateDotsRadius();
    }

    public void setDisplayState(boolean state) {
        isDisplayed = state;
    }

    public void setIndicatorDotsCount(int count) {
        // A changed count also triggers a new layout, since the desired column height depends on
        // it.
        if (count != dotsCount && dotsCount >= MODE_NONE) {
            dotsCount = count;
            calculateDotsPositions();
            calculateDotsRadius();
            requestLayout();
            invalidate();
        }
    }

    public void setIndicatorListener(HnStackViewIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    /**
     * Resets the window to the start but recomputes nothing; positions and sizes update on the
     * next selection, count or size change.
     */
    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
        lastRoundPosition = maxVisibleCount - 1;
    }

    /**
     * Out-of-range positions and an empty indicator are ignored. Static positions are rebuilt only
     * when no slide is running, because drawing then uses the moved arrays instead.
     */
    public void setSelectedPage(int position) {
        Log.d(LOG_TAG, "setSelectedPage: position is " + position +
                " and mCurrentPosition is " + currentPosition);
        if (position >= MODE_NONE && dotsCount > MODE_NONE && position < dotsCount) {
            if (dotsCount > maxVisibleCount) {
                // One window step per page of distance; a jump from page 2 to page 5 runs three
                // steps, each of which may restart the move animation, and all of them run before
                // currentPosition changes.
                int count = Math.abs(position - currentPosition);
                for (int i = MODE_NONE; i < count; i++) {
                    updateLastRoundPosition(position);
                }
            }
            currentPosition = position;
            realSelectPosition = position + maxVisibleCount - 1 - lastRoundPosition;
            Log.d(LOG_TAG, "setSelectedPage: mCurrentPosition=" + currentPosition +
                    ", mMaxVisibleCount=" + maxVisibleCount + ", mLastRoundPosition=" +
                    lastRoundPosition + ", mRealSelectPosition=" + realSelectPosition);
            if (!isMoving) {
                calculateDotsPositions();
                calculateDotsRadius();
                invalidate();
            }
        }
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    public void setDotsColor(int selectedColor, int unselectedColor) {
        selectedDotColor = selectedColor;
        unselectedDotColor = unselectedColor;
        unselectedPaint.setColor(unselectedDotColor);
        selectedPaint.setColor(selectedDotColor);
    }

    /**
     * Only logs; no show or hide state changes.
     */
    public void toggle() {
        Log.d(LOG_TAG, "toggle");
    }

    private static Context getWrappedContext(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle,
                R.style.Theme_Magic_HwDotsPageIndicator);
    }

    private void initAttributes(Context context, AttributeSet set, int defStyle) {
        // Colours come from styled attributes, with theme colours as defaults, and sizes from
        // fixed dimension resources. The paints, handler and animators are all created here, so
        // setDotsColor, appear and disappear can use them without null checks.
        TypedArray themeTypedArray = context.obtainStyledAttributes(set,
                R.styleable.HwDotsPageIndicator, defStyle, 0);
        selectedDotColor = themeTypedArray.getColor(R.styleable.HwDotsPageIndicator_hwSelectedDotColor,
                ContextCompat.getColor(getContext(),
                        R.color.magic_accent));
        unselectedDotColor = themeTypedArray.getColor(R.styleable.HwDotsPageIndicator_hwUnselectedDotColor,
                ContextCompat.getColor(getContext(),
                        R.color.magic_control_normal_3));
        Resources res = getResources();
        dotGap = res.getDimensionPixelSize(R.dimen.indicator_gap);
        bigDotSize = res.getDimensionPixelSize(R.dimen.indicator_big_dot_size);
        smallDotSize = res.getDimensionPixelSize(R.dimen.indicator_small_dot_size);
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(unselectedDotColor);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedDotColor);

        dotsCount = MODE_NONE;
        interpolator = HnInterpolatorBuilder.createSharpCurveInterpolator();
        handler = new MoveIndicatorHandler(this);
        initAnimators();
        // Recycled only after every attribute has been read.
        themeTypedArray.recycle();
    }

    /**
     * The appear and disappear animators and their listeners are created once and reused; the move
     * animator is created lazily on the first slide.
     */
    private void initAnimators() {
        appearListener = new MoveIndicatorShowAnimatorListener(this);
        disappearListener = new MoveIndicatorHideAnimatorListener(this);
        appearAnimator = createAppearAnimator(this);
        appearAnimator.addListener(appearListener);
        disappearAnimator = createDisappearAnimator(this);
        disappearAnimator.addListener(disappearListener);
    }

    private ValueAnimator createAppearAnimator(View view) {
        // Runs from 0 to 1 over 150 ms on the sharp-curve interpolator; appear may shorten this
        // duration.
        ValueAnimator appearAnim = ValueAnimator.ofFloat(MIN_SCALE, FULL_SCALE);
        appearAnim.addUpdateListener(new IndicatorOffsetUpdateListener(this, view));
        appearAnim.setInterpolator(interpolator);
        appearAnim.setDuration(APPEAR_DURATION_MILLIS);
        return appearAnim;
    }

    private ValueAnimator createDisappearAnimator(View view) {
        // Runs from 0 to 1 over 300 ms; disappear shortens this duration when it interrupts an
        // appear.
        ValueAnimator disappearAnim = ValueAnimator.ofFloat(MIN_SCALE, FULL_SCALE);
        disappearAnim.addUpdateListener(new IndicatorScaleUpdateListener(this, view));
        disappearAnim.setInterpolator(interpolator);
        disappearAnim.setDuration(DISAPPEAR_DURATION_MILLIS);
        return disappearAnim;
    }

    /**
     * Called at most once, from startMoveAnimation, which keeps the result in moveAnimator; it
     * uses a friction interpolator over 250 ms.
     */
    private ValueAnimator getIndicatorMoveAnimator() {
        Log.d(LOG_TAG, "getIndicatorMoveAnimator");
        ValueAnimator moveAnim = ValueAnimator.ofFloat(MIN_SCALE, FULL_SCALE);
        moveAnim.addUpdateListener(new MoveIndicatorUpdateListener(this));
        moveAnim.addListener(new IndicatorMoveAnimatorListener(this));
        moveAnim.setInterpolator(HnInterpolatorBuilder.createFrictionInterpolator());
        moveAnim.setDuration(MOVE_DURATION_MILLIS);
        return moveAnim;
    }

    private int getDesiredWidth() {
        // One dot wide, because the dots are stacked vertically.
        int desiredWidth = getPaddingLeft() + bigDotSize + getPaddingRight();
        return desiredWidth;
    }

    /**
     * Total height of the dot column. When all pages fit, it is n big dots plus n - 1 gaps, so
     * three 8 px dots with 4 px gaps give 32 px. Otherwise both end dots count as small, unless
     * the window is at its start with the selection before its last slot, or at its end; then one
     * end dot counts as big.
     */
    private int getDesiredHeight() {
        boolean isFirstDotSmall = (lastRoundPosition == maxVisibleCount - 1
                && currentPosition < lastRoundPosition) ? false : true;
        boolean isLastDotSmall = (lastRoundPosition == dotsCount - 1) ? false : true;
        if (dotsCount <= maxVisibleCount) {
            return bigDotSize * dotsCount + dotGap * (dotsCount - 1);
        } else if (isFirstDotSmall && isLastDotSmall) {
            return smallDotSize * 2 + bigDotSize * (maxVisibleCount - 2)
                    + dotGap * (maxVisibleCount - 1);
        } else {
            return bigDotSize * (maxVisibleCount - 1) + smallDotSize
                    + dotGap * (maxVisibleCount - 1);
        }

    }

    /**
     * Distance between adjacent dot centres; a slide moves each dot by exactly this much.
     */
    private int getDotsInterval() {
        return dotGap + bigDotSize;
    }

    /**
     * Centres the column vertically, with half of the spare height above the first dot. With a
     * height of 100, no padding and a desired height of 32, baseHeight is 34 and an 8 px first dot
     * is centred at 38. Spacing always uses bigDotSize, so small end dots keep the same pitch as
     * big ones.
     */
    private void calculateDotsPositions() {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int left = getPaddingLeft();

        float baseHeight = ((float) (bottom - top) - (float) getDesiredHeight()) / 2.0f;
        float firstYPos = top + baseHeight + (float) bigDotSize / 2.0f;
        dotsPositions = new float[Math.min(dotsCount, maxVisibleCount)];
        for (int i = MODE_NONE; i < Math.min(dotsCount, maxVisibleCount); i++) {
            dotsPositions[i] = firstYPos + (bigDotSize + dotGap) * i;
        }
        centerX = left + (float) bigDotSize / 2.0f;
    }

    /**
     * Does nothing while the pages fit, leaving dotsRadius as it was. Both end slots start small;
     * the first becomes big when the window is at its start and the selection is before the last
     * slot, and the last becomes big when the window reaches the final page.
     */
    private void calculateDotsRadius() {
        Log.d(LOG_TAG, "calculateDotsRadius");
        if (dotsCount <= maxVisibleCount) {
            return;
        }

        dotsRadius = new float[maxVisibleCount];
        for (int i = MODE_NONE; i < maxVisibleCount; i++) {
            if (i == MODE_NONE || i == maxVisibleCount - 1) {
                dotsRadius[i] = smallDotSize;
            } else {
                dotsRadius[i] = bigDotSize;
            }
        }
        boolean isFirst = (lastRoundPosition == maxVisibleCount - 1 && currentPosition < lastRoundPosition);
        if (isFirst) {
            dotsRadius[MODE_NONE] = bigDotSize;
        }
        boolean isLast = (lastRoundPosition == dotsCount - 1);
        if (isLast) {
            dotsRadius[maxVisibleCount - 1] = bigDotSize;
        }
    }

    /**
     * Called from onDraw only when every page fits, so dotsPositions has one entry per page. The
     * selected page is skipped here so that drawSelectedDot draws it on top.
     */
    private void drawUnselectedDots(Canvas canvas) {
        if (canvas == null) {
            Log.d(LOG_TAG, "drawUnSelected: Canvas is null when drawUnSelected");
            return;
        }

        float unSelectedRadius;
        float unSelectedYPos;
        for (int i = MODE_NONE; i < dotsCount; i++) {
            if (i == currentPosition) {
                continue;
            }
            if (dotsPositions != null) {
                unSelectedYPos = dotsPositions[i];
            } else {
                unSelectedYPos = MIN_SCALE;
            }

            if (dotsCount <= maxVisibleCount) {
                unSelectedRadius = bigDotSize / DOT_SCALE_FACTOR;
            } else {
                unSelectedRadius = smallDotSize / DOT_SCALE_FACTOR;
            }
            canvas.drawCircle(centerX, unSelectedYPos, unSelectedRadius, unselectedPaint);
        }
    }

    private void drawSelectedDot(Canvas canvas) {
        if (canvas == null) {
            Log.d(LOG_TAG, "drawSelected: canvas is null when drawSelected");
            return;
        }

        float selectedYPos;
        if (dotsPositions != null) {
            selectedYPos = dotsPositions[currentPosition];
        } else {
            selectedYPos = MIN_SCALE;
        }

        canvas.drawCircle(centerX, selectedYPos, bigDotSize / DOT_SCALE_FACTOR, selectedPaint);
    }

    /**
     * Draws the static window, giving slot realSelectPosition the selected paint and halving each
     * stored size into a radius. Nothing is drawn until the sizes have been computed.
     */
    private void drawCustomizeCard(Canvas canvas) {
        Log.d(LOG_TAG, "drawCustomizeCard");
        if (dotsPositions == null || dotsRadius == null
                || selectedPaint == null || unselectedPaint == null) {
            Log.e(LOG_TAG, "drawCustomizeCard: the params of dot is wrong");
            return;
        }

        for (int i = MODE_NONE; i < maxVisibleCount; i++) {
            if (i == realSelectPosition) {
                canvas.drawCircle(centerX, dotsPositions[i],
                        dotsRadius[i] / FIRST_INDEX_STEP, selectedPaint);
            } else {
                canvas.drawCircle(centerX, dotsPositions[i], dotsRadius[i] / FIRST_INDEX_STEP,
                        unselectedPaint);
            }
        }
    }

    /**
     * Draws maxVisibleCount + 1 dots during a slide; the extra one is the dot entering or leaving
     * the window.
     */
    private void drawMovedCustomizeCard(Canvas canvas) {
        Log.d(LOG_TAG, "drawMovedCustomizeCard");
        if (movedDotsPositions == null || movedDotsRadius == null
                || selectedPaint == null || unselectedPaint == null) {
            Log.e(LOG_TAG, "drawMovedCustomizeCard: the params of dot is wrong");
            return;
        }

        // During a forward slide, index 0 of the moved arrays is the outgoing top dot, so every
        // remaining page sits one index past its window slot. realSelectPosition < currentPosition
        // holds exactly when lastRoundPosition > maxVisibleCount - 1.
        int selectedDotIndex = realSelectPosition;
        if (realSelectPosition < currentPosition && isMovingForward) {
            selectedDotIndex++;
        }

        for (int i = MODE_NONE; i <= maxVisibleCount; i++) {
            if (i == selectedDotIndex) {
                canvas.drawCircle(centerX, movedDotsPositions[i],
                        movedDotsRadius[i] / FIRST_INDEX_STEP, selectedPaint);
            } else {
                canvas.drawCircle(centerX, movedDotsPositions[i],
                        movedDotsRadius[i] / FIRST_INDEX_STEP, unselectedPaint);
            }
        }
    }

    /**
     * Moves the window by at most one page per call. Jumping to page 0 from a window at the end,
     * or to the last page from a window at the start, snaps the window across without animation.
     */
    private void updateLastRoundPosition(int selectPosition) {
        if (selectPosition == MODE_NONE && lastRoundPosition == dotsCount - 1) {
            lastRoundPosition = maxVisibleCount - 1;
            return;
        }

        if (selectPosition == dotsCount - 1 && lastRoundPosition == maxVisibleCount - 1) {
            lastRoundPosition = dotsCount - 1;
            return;
        }

        // Moving towards the start: shift the visible window back only when the selection leaves it.
        if (selectPosition >= MODE_NONE && selectPosition < lastRoundPosition) {
            // With six slots and lastRoundPosition 9 (pages 4 to 9), selecting 5 keeps the window,
            // while selecting 4 moves it to pages 3 through 8.
            boolean isInFirstBorder = lastRoundPosition <= maxVisibleCount - 1
                    || selectPosition > lastRoundPosition - MAX_INDEX_STEP;
            if (isInFirstBorder) {
                return;
            }
            lastRoundPosition--;
            startMoveAnimation(selectPosition);
            return;
        }

        // Selections at or past lastRoundPosition reach this point. With pages 0 to 5 visible and
        // ten pages in total, selecting 5 advances the window to pages 1 through 6; once the last
        // page is visible, it stays put.
        boolean isOverLastBorder = lastRoundPosition == dotsCount - 1;
        if (isOverLastBorder) {
            return;
        }

        lastRoundPosition++;
        startMoveAnimation(selectPosition);
    }

    private void startMoveAnimation(int selectPosition) {
        // Cancelling first makes back-to-back steps restart the slide from progress 0. isMoving is
        // set here and is cleared only through the static setMoving.
        cancelMoveAnimation();
        isMoving = true;
        if (moveAnimator == null) {
            moveAnimator = getIndicatorMoveAnimator();
        }
        // currentPosition still holds the previous selection, because setSelectedPage updates it
        // only after all the steps.
        isMovingForward = selectPosition > currentPosition;
        moveAnimator.start();
    }

    private void cancelMoveAnimation() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
    }

    /**
     * Shifts the window by one interval. Forward: index 0 stays on the top slot, middle indices
     * rise from slot i to slot i - 1, and the last index rises from one interval below into the
     * bottom slot. Backward: index 0 drops from one interval above into the top slot, middle
     * indices move from slot i - 1 to slot i, and the last index stays on the bottom slot. Going
     * forward at progress 0.5 with a 12 px interval, each middle dot is 6 px above its slot.
     */
    private void calculateMoveDotsPositions(float moveProgress) {
        Log.d(LOG_TAG, "calculateMoveDotsPositions");
        if (movedDotsPositions == null || dotsPositions == null) {
            Log.e(LOG_TAG, "calculateMoveDotsPositions: ");
            return;
        }

        int interval = getDotsInterval();
        for (int i = MODE_NONE; i <= maxVisibleCount; i++) {
            if (i == MODE_NONE) {
                if (isMovingForward) {
                    movedDotsPositions[i] = dotsPositions[i];
                } else {
                    movedDotsPositions[i] = dotsPositions[i] - (FULL_SCALE - moveProgress) * interval;
                }
            } else if (i == maxVisibleCount) {
                if (isMovingForward) {
                    movedDotsPositions[i] = dotsPositions[i - 1]
                            + interval * (FULL_SCALE - moveProgress);
                } else {
                    movedDotsPositions[i] = dotsPositions[i - 1];
                }
            } else {
                if (isMovingForward) {
                    movedDotsPositions[i] = dotsPositions[i] - interval * moveProgress;
                } else {
                    movedDotsPositions[i] = dotsPositions[i - 1] + interval * moveProgress;
                }
            }
        }
    }

    /**
     * Size changes run at 250/150 of the move progress, capped at 1, so they finish when the slide
     * is 60% done; progress 0.3 gives 0.5. Forward: the leaving top dot shrinks to 0, the next dot
     * goes from big to small, the second-last grows from small to big, and the entering dot grows
     * to big when the selection is one of the last two pages, or to small otherwise. Backward
     * mirrors this, and the entering top dot grows to big only when the window is at its start and
     * the selection is before its last slot.
     */
    private void calculateMoveDotsRadius(float moveProgress) {
        if (movedDotsRadius == null || dotsRadius == null) {
            Log.e(LOG_TAG, "calculateMoveDotsRadius, mMoveDotRadius or mDotRadius is null");
            return;
        }

        float currentProgressPer = Math.min(moveProgress * MOVE_DURATION_MILLIS / APPEAR_DURATION_MILLIS,
                FULL_SCALE);
        if (isMovingForward) {
            movedDotsRadius[MODE_NONE] = (FULL_SCALE - currentProgressPer)
                    * dotsRadius[MODE_NONE];
            movedDotsRadius[FIRST_INDEX_STEP - 1] = (FULL_SCALE - currentProgressPer)
                    * (bigDotSize - smallDotSize) + smallDotSize;
            for (int i = FIRST_INDEX_STEP; i < maxVisibleCount - FIRST_INDEX_STEP + 1; i++) {
                movedDotsRadius[i] = bigDotSize;
            }
            movedDotsRadius[maxVisibleCount - (FIRST_INDEX_STEP - 1)] = smallDotSize
                    + (bigDotSize - smallDotSize) * currentProgressPer;
            if (currentPosition >= dotsCount - FIRST_INDEX_STEP) {
                movedDotsRadius[maxVisibleCount] = currentProgressPer * bigDotSize;
            } else {
                movedDotsRadius[maxVisibleCount] = currentProgressPer * smallDotSize;
            }
        } else {
            if (lastRoundPosition <= maxVisibleCount - 1
                    && currentPosition < lastRoundPosition) {
                movedDotsRadius[MODE_NONE] = currentProgressPer * bigDotSize;
            } else {
                movedDotsRadius[MODE_NONE] = currentProgressPer * smallDotSize;
            }
            movedDotsRadius[FIRST_INDEX_STEP - 1] = smallDotSize
                    + (bigDotSize - smallDotSize) * currentProgressPer;
            for (int i = FIRST_INDEX_STEP; i < maxVisibleCount - (FIRST_INDEX_STEP - 1); i++) {
                movedDotsRadius[i] = bigDotSize;
            }
            movedDotsRadius[maxVisibleCount - (FIRST_INDEX_STEP - 1)] = bigDotSize
                    - (bigDotSize - smallDotSize) * currentProgressPer;
            movedDotsRadius[maxVisibleCount] = (FULL_SCALE - currentProgressPer)
                    * dotsRadius[maxVisibleCount - 1];
        }
    }

    /**
     * When hidden, plays the full appear and notifies the listener. When shown but disappearing,
     * it reverses from where the hide reached: disappearProgress 0.4 gives showScale 0.6 and a 90
     * ms appear. When shown and idle, it only restarts the hide timer, so repeated calls keep the
     * indicator visible.
     */
    public void appear() {
        Log.d(LOG_TAG, "appear mIsShow " + isShown);
        if (!isShown) {
            appearAnimator.start();
            if (indicatorListener != null) {
                indicatorListener.onShowIndicator();
            }
        } else {
            if (isDisappearing) {
                disappearAnimator.cancel();
                showScale = FULL_SCALE - disappearProgress;
                appearAnimator.setDuration((long) (showScale / FULL_SCALE * APPEAR_DURATION_MILLIS));
                appearAnimator.start();
                if (indicatorListener != null) {
                    indicatorListener.onShowIndicator();
                }
            } else {
                if (!isAnimating) {
                    scheduleHide();
                }
            }
        }
    }

    /**
     * Ignored when hidden or already hiding. If an appear is still running, it is cancelled and
     * the hide runs for moveProgress of its full time, so 0.5 gives 150 ms. Otherwise the display
     * state is cleared and the full 300 ms hide runs.
     */
    public void disappear() {
        Log.d(LOG_TAG, "disappear");
        if (!isShown || isDisappearing) {
            return;
        }
        if (indicatorListener != null) {
            indicatorListener.onHideIndicator();
        }
        if (isAnimating) {
            appearAnimator.cancel();
            hideScale = MIN_SCALE - moveProgress;
            disappearAnimator.setDuration((long) (-hideScale
                    * DISAPPEAR_DURATION_MILLIS));
            disappearAnimator.start();
        } else {
            isDisplayed = false;
            disappearAnimator.start();
        }
    }

    /**
     * Removing the pending message first means each call pushes the hide back to a full second
     * after the latest call.
     */
    public void scheduleHide() {
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MILLIS);
    }
}

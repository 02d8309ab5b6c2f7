/*
 * Stand-in for the UI kit's HwBottomSheet (com.hihonor.uikit.hwbottomsheet.widget): a FrameLayout
 * whose content (its first child besides the dimming cover) is a sheet at the bottom edge. The
 * sheet is expanded (fully shown), collapsed (only its peek shows, or nothing when it shrinks to
 * the bottom) or hidden; it moves between them by animation or, when touch is enabled, by
 * dragging, and tells its listeners how far it is open and when its state changes.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    private static final int COVER_COLOUR = 0x66000000;
    private static final float PEEK_HEIGHT_DP = 56.0f;
    private static final float CORNER_RADIUS_DP = 16.0f;
    private static final long SETTLE_DURATION = 300L;
    private static final float HALF = 0.5f;

    /**
     * Where the sheet rests.
     */
    public enum SheetState {
        EXPANDED,
        COLLAPSED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Told how far the sheet is open (0 closed, 1 expanded) and of its state changes.
     */
    public interface SheetSlideListener {
        void onSheetStateChanged(View sheet, SheetState oldState, SheetState newState);

        /** The sheet moves in for the first time, after it was created with animation. */
        void onSheetFirstSlideIn(View sheet, float slideOffset);

        void onSheetSlide(View sheet, float slideOffset);
    }

    private final List<SheetSlideListener> mListeners = new ArrayList<>();
    private final View mCoverAlphaView;
    private final float mDensity;
    private final int mTouchSlop;
    private SheetState mState = SheetState.EXPANDED;
    private boolean mIsTouchEnabled = true;
    private boolean mIsEnableColumn;
    private boolean mIsShrinkToBottom;
    private boolean mIsUseRoundCorner = true;
    private boolean mIsAnimateWhenCreate;
    private boolean mIsFirstSlideIn;
    private float mSheetWidthPercent;
    private int mHeightGap;
    private ValueAnimator mSettleAnimator;
    private float mDownY;
    private float mDownTranslation;
    private boolean mIsDragging;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCoverAlphaView = new View(context);
        mCoverAlphaView.setBackgroundColor(COVER_COLOUR);
        addView(mCoverAlphaView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @return the view that dims what lies behind the sheet
     */
    public View getCoverAlphaView() {
        return mCoverAlphaView;
    }

    private View getSheet() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mCoverAlphaView) {
                return child;
            }
        }
        return null;
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setTouchEnabled(boolean isEnabled) {
        mIsTouchEnabled = isEnabled;
    }

    /**
     * Sizes the sheet to the column grid (see onMeasure) instead of the full width.
     */
    public void setEnableColumn(boolean isEnable) {
        mIsEnableColumn = isEnable;
        requestLayout();
    }

    /**
     * Makes the sheet this share of the width, centred; it takes precedence over the column grid.
     */
    public void setSheetWidthPercent(float percent) {
        mSheetWidthPercent = percent;
        requestLayout();
    }

    /**
     * The share of the width the sheet takes: the one set above, or all of it when none was set.
     */
    public float getSheetWidthPercent() {
        return mSheetWidthPercent > 0.0f ? Math.min(mSheetWidthPercent, 1.0f) : 1.0f;
    }

    /**
     * Keeps this much space free above the expanded sheet.
     */
    public void setHeightGap(int heightGap) {
        mHeightGap = Math.max(0, heightGap);
        requestLayout();
    }

    /**
     * When set, a collapsed sheet goes all the way below the bottom edge instead of leaving its
     * peek in view.
     */
    public void setIsShrinkToBottom(boolean isShrinkToBottom) {
        mIsShrinkToBottom = isShrinkToBottom;
    }

    /**
     * Rounds the sheet's top corners, or leaves them square.
     */
    public void setUseRoundCorner(boolean isUseRoundCorner) {
        mIsUseRoundCorner = isUseRoundCorner;
        View sheet = getSheet();
        if (sheet != null) {
            applyCorners(sheet);
        }
    }

    /**
     * When set, the sheet slides in from the bottom edge on its first layout.
     */
    public void setAnimateWhenCreate(boolean isAnimate) {
        mIsAnimateWhenCreate = isAnimate;
        mIsFirstSlideIn = isAnimate;
    }

    public SheetState getSheetState() {
        return mState;
    }

    /**
     * Moves the sheet to the state: animated once the sheet is laid out, at once before.
     */
    public void setSheetState(SheetState state) {
        if (state == null || state == SheetState.DRAGGING) {
            return;
        }
        View sheet = getSheet();
        if (sheet == null || sheet.getHeight() == 0) {
            changeState(state);
            return;
        }
        settleTo(state);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != mCoverAlphaView) {
            applyCorners(child);
        }
    }

    private void applyCorners(View sheet) {
        if (!mIsUseRoundCorner) {
            sheet.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            sheet.setClipToOutline(false);
            return;
        }
        final float radius = CORNER_RADIUS_DP * mDensity;
        sheet.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle reaches past the bottom edge, so only the top corners are round.
                outline.setRoundRect(0, 0, view.getWidth(), Math.round(view.getHeight() + radius), radius);
            }
        });
        sheet.setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View sheet = getSheet();
        if (sheet != null) {
            LayoutParams lp = (LayoutParams) sheet.getLayoutParams();
            int sheetWidth = width;
            if (mSheetWidthPercent > 0.0f) {
                sheetWidth = Math.round(width * Math.min(mSheetWidthPercent, 1.0f));
            } else if (mIsEnableColumn) {
                HwColumnSystem columnSystem = new HwColumnSystem(getContext());
                int columns = columnSystem.getTotalColumnCount();
                // Phones (4 columns) use the full width; wider grids use three quarters of them.
                if (columns > HwColumnSystem.COLUMNS_SMALL) {
                    sheetWidth = Math.round(columnSystem.getColumnWidth(columns * 3 / 4));
                }
            }
            lp.width = sheetWidth;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // A full-height sheet stops this far below the top.
            lp.topMargin = mHeightGap;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View sheet = getSheet();
        if (sheet == null || mIsDragging || (mSettleAnimator != null && mSettleAnimator.isRunning())) {
            return;
        }
        if (mIsFirstSlideIn) {
            mIsFirstSlideIn = false;
            sheet.setTranslationY(sheet.getHeight());
            settleTo(mState == SheetState.DRAGGING ? SheetState.EXPANDED : mState);
            return;
        }
        applyTranslation(sheet, translationFor(sheet, mState), false);
    }

    private float translationFor(View sheet, SheetState state) {
        int height = sheet.getHeight();
        switch (state) {
            case EXPANDED:
                return 0.0f;
            case COLLAPSED:
                return mIsShrinkToBottom ? height : Math.max(0.0f, height - PEEK_HEIGHT_DP * mDensity);
            default:
                return height;
        }
    }

    private void settleTo(final SheetState state) {
        final View sheet = getSheet();
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        final boolean isFirstSlideIn = mIsAnimateWhenCreate && sheet.getTranslationY() >= sheet.getHeight();
        mIsAnimateWhenCreate = false;
        mSettleAnimator = ValueAnimator.ofFloat(sheet.getTranslationY(), translationFor(sheet, state));
        mSettleAnimator.setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(animation ->
                applyTranslation(sheet, (float) animation.getAnimatedValue(), isFirstSlideIn));
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCancelled) {
                    changeState(state);
                }
            }
        });
        mSettleAnimator.start();
    }

    private void applyTranslation(View sheet, float translation, boolean isFirstSlideIn) {
        sheet.setTranslationY(translation);
        int height = sheet.getHeight();
        float offset = height > 0 ? 1.0f - translation / height : 1.0f;
        mCoverAlphaView.setAlpha(offset);
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            if (isFirstSlideIn) {
                listener.onSheetFirstSlideIn(sheet, offset);
            } else {
                listener.onSheetSlide(sheet, offset);
            }
        }
    }

    private void changeState(SheetState state) {
        if (state == mState) {
            return;
        }
        SheetState oldState = mState;
        mState = state;
        View sheet = getSheet();
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetStateChanged(sheet, oldState, state);
        }
    }

    private boolean isOnSheet(MotionEvent event) {
        View sheet = getSheet();
        return sheet != null && event.getY() >= sheet.getTop() + sheet.getTranslationY()
                && event.getX() >= sheet.getLeft() && event.getX() <= sheet.getRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mIsTouchEnabled || getSheet() == null) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownTranslation = getSheet().getTranslationY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOnSheet(event) && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    private void startDrag() {
        mIsDragging = true;
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        changeState(SheetState.DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View sheet = getSheet();
        if (!mIsTouchEnabled || sheet == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownTranslation = sheet.getTranslationY();
                return isOnSheet(event);
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                if (mIsDragging) {
                    float translation = mDownTranslation + event.getY() - mDownY;
                    applyTranslation(sheet, Math.max(0.0f, Math.min(translation, sheet.getHeight())), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    // A sheet let go while more than half open springs open, otherwise it closes.
                    boolean isOpen = sheet.getTranslationY() < sheet.getHeight() * HALF;
                    settleTo(isOpen ? SheetState.EXPANDED : SheetState.COLLAPSED);
                }
                return true;
            default:
                return true;
        }
    }
}

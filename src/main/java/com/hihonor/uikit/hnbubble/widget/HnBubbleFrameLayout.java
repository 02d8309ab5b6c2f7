package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

/**
 * A rounded bubble with an arrow pointing at an anchor view. It works out where it must sit in
 * the activity's decor view (mBubbleOffsetX, mBubbleOffsetY) so the arrow tip touches the
 * anchor, draws its background with the arrow, and fades in and out. HnBubbleView adds it to
 * the decor view and removes it.
 */
public class HnBubbleFrameLayout extends FrameLayout {
    private static final int ARROW_WIDTH_DP = 16;

    private static final int ARROW_HEIGHT_DP = 8;

    private static final int CORNER_RADIUS_DP = 16;

    private static final int ANIM_DURATION = 200;

    private static final int BLUR_TYPE = 0;

    private static final int SHADOW_ELEVATION_DP = 4;

    /**
     * Layout inflated into the bubble, 0 for none.
     */
    protected int mLayoutId;

    /**
     * Start margin in the decor view that puts the arrow at the anchor.
     */
    protected int mBubbleOffsetX;

    /**
     * Top margin in the decor view that puts the arrow at the anchor.
     */
    protected int mBubbleOffsetY;

    protected FrameLayout mDecorView;

    protected View mAnchorView;

    /**
     * Whether show and dismiss animate; dismiss then waits mAnimDuration before removing.
     */
    protected boolean mIsShowAnim = true;

    protected long mAnimDuration = ANIM_DURATION;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path mBackgroundPath = new Path();

    private final RectF mBodyRect = new RectF();

    private final int mArrowWidth;

    private final int mArrowHeight;

    private final float mCornerRadius;

    private final HnBlurSwitch mBlurSwitch;

    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.TOP;

    private int mArrowOffset;

    private int mSkewArrowThreshold;

    private float mBubbleAlpha = 1.0f;

    private boolean mIsSupportRtl;

    private ValueAnimator mShowAnimator;

    private ValueAnimator mDismissAnimator;

    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mArrowWidth = dp(ARROW_WIDTH_DP);
        mArrowHeight = dp(ARROW_HEIGHT_DP);
        mCornerRadius = dp(CORNER_RADIUS_DP);
        TypedValue background = new TypedValue();
        boolean hasColor = context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)
                && background.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && background.type <= TypedValue.TYPE_LAST_COLOR_INT;
        mBackgroundPaint.setColor(hasColor ? background.data : Color.WHITE);
        mBlurSwitch = new HnBlurSwitch(context, this, BLUR_TYPE);
        updateArrowPadding();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Inflates mLayoutId as the bubble's content, replacing the content before.
     */
    protected void inflateBubbleLayout() {
        if (mLayoutId == 0) {
            return;
        }
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(mLayoutId, this, true);
    }

    /**
     * Sets whether show and dismiss animate.
     *
     * @param isShowAnim true to animate
     * @return this bubble
     */
    public HnBubbleFrameLayout setIsShowAnim(boolean isShowAnim) {
        mIsShowAnim = isShowAnim;
        return this;
    }

    /**
     * Sets whether the bubble casts a shadow.
     *
     * @param isShowShadow true for a shadow
     * @return this bubble
     */
    public HnBubbleFrameLayout setShowShadow(boolean isShowShadow) {
        setElevation(isShowShadow ? dp(SHADOW_ELEVATION_DP) : 0f);
        return this;
    }

    /**
     * Sets whether the bubble is placed mirrored in right-to-left layouts.
     *
     * @param isSupportRtl true to mirror
     * @return this bubble
     */
    public HnBubbleFrameLayout setSupportRTL(boolean isSupportRtl) {
        mIsSupportRtl = isSupportRtl;
        return this;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public void setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        if (direction == null || direction == mArrowDirection) {
            return;
        }
        mArrowDirection = direction;
        updateArrowPadding();
        invalidate();
    }

    public HnBubbleStyle.ArrowDirection getArrowDirection() {
        return mArrowDirection;
    }

    /**
     * Moves the arrow along its edge, from the edge's middle.
     *
     * @param offset offset in pixels, positive towards the end
     */
    public void setArrowOffset(int offset) {
        mArrowOffset = offset;
        invalidate();
    }

    public int getArrowOffset() {
        return mArrowOffset;
    }

    /**
     * Keeps the arrow this far from the rounded corners: an offset that would bring it closer is
     * cut back.
     *
     * @param threshold distance in pixels
     */
    public void setSkewArrowThreshold(int threshold) {
        mSkewArrowThreshold = threshold;
        invalidate();
    }

    /**
     * Sets the bubble's opacity, 0 to 1; other values are ignored.
     *
     * @param alpha opacity
     */
    public void setBubbleAlpha(float alpha) {
        if (alpha < 0f || alpha > 1f) {
            return;
        }
        mBubbleAlpha = alpha;
        setAlpha(alpha);
    }

    public HnBlurSwitch getBlurSwitch() {
        return mBlurSwitch;
    }

    /**
     * @return whether the bubble's background is blurred
     */
    public boolean getBlurStatus() {
        return HnBlurSwitch.isDeviceBlurAbilityOn(getContext());
    }

    public boolean isShowAnimRunning() {
        return mShowAnimator != null && mShowAnimator.isRunning();
    }

    public boolean isDismissAnimRunning() {
        return mDismissAnimator != null && mDismissAnimator.isRunning();
    }

    /**
     * Fades the bubble in (or shows it at once without animation).
     */
    public void show() {
        if (mDismissAnimator != null) {
            mDismissAnimator.cancel();
        }
        if (!mIsShowAnim) {
            setAlpha(mBubbleAlpha);
            return;
        }
        mShowAnimator = fade(0f, mBubbleAlpha);
    }

    /**
     * Fades the bubble out (or hides it at once without animation).
     */
    public void dismiss() {
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
        }
        if (!mIsShowAnim) {
            setAlpha(0f);
            return;
        }
        mDismissAnimator = fade(getAlpha(), 0f);
    }

    private ValueAnimator fade(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(mAnimDuration);
        animator.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        animator.start();
        return animator;
    }

    /**
     * Works out mBubbleOffsetX and mBubbleOffsetY from the anchor's place in the decor view.
     *
     * @param isRemeasure whether to measure the bubble again first
     */
    protected void updateBubbleLayout(boolean isRemeasure) {
        if (mAnchorView == null || mDecorView == null) {
            return;
        }
        if (isRemeasure || getMeasuredWidth() == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(spec, spec);
        }
        int[] anchor = new int[2];
        int[] decor = new int[2];
        mAnchorView.getLocationInWindow(anchor);
        mDecorView.getLocationInWindow(decor);
        int anchorLeft = anchor[0] - decor[0];
        int anchorTop = anchor[1] - decor[1];
        int anchorCenterX = anchorLeft + mAnchorView.getWidth() / 2;
        int anchorCenterY = anchorTop + mAnchorView.getHeight() / 2;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        switch (mArrowDirection) {
            case BOTTOM:
                mBubbleOffsetX = anchorCenterX - width / 2 - mArrowOffset;
                mBubbleOffsetY = anchorTop - height;
                break;
            case LEFT:
                mBubbleOffsetX = anchorLeft + mAnchorView.getWidth();
                mBubbleOffsetY = anchorCenterY - height / 2 - mArrowOffset;
                break;
            case RIGHT:
                mBubbleOffsetX = anchorLeft - width;
                mBubbleOffsetY = anchorCenterY - height / 2 - mArrowOffset;
                break;
            case TOP:
            default:
                mBubbleOffsetX = anchorCenterX - width / 2 - mArrowOffset;
                mBubbleOffsetY = anchorTop + mAnchorView.getHeight();
                break;
        }
        if (mIsSupportRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            mBubbleOffsetX = mDecorView.getWidth() - mBubbleOffsetX - width;
        }
    }

    private void updateArrowPadding() {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        switch (mArrowDirection) {
            case BOTTOM:
                bottom = mArrowHeight;
                break;
            case LEFT:
                left = mArrowHeight;
                break;
            case RIGHT:
                right = mArrowHeight;
                break;
            case TOP:
            default:
                top = mArrowHeight;
                break;
        }
        setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        mBodyRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        mBackgroundPath.reset();
        mBackgroundPath.addRoundRect(mBodyRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        boolean horizontal = mArrowDirection == HnBubbleStyle.ArrowDirection.TOP
                || mArrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM;
        float edgeLength = horizontal ? mBodyRect.width() : mBodyRect.height();
        float limit = Math.max(0f, edgeLength / 2 - mCornerRadius - mArrowWidth / 2f
                - Math.max(0, mSkewArrowThreshold - mCornerRadius));
        float offset = Math.max(-limit, Math.min(limit, mArrowOffset));
        float half = mArrowWidth / 2f;
        switch (mArrowDirection) {
            case BOTTOM:
                arrow(mBodyRect.centerX() + offset - half, mBodyRect.bottom, mBodyRect.centerX() + offset,
                        height, mBodyRect.centerX() + offset + half, mBodyRect.bottom);
                break;
            case LEFT:
                arrow(mBodyRect.left, mBodyRect.centerY() + offset - half, 0, mBodyRect.centerY() + offset,
                        mBodyRect.left, mBodyRect.centerY() + offset + half);
                break;
            case RIGHT:
                arrow(mBodyRect.right, mBodyRect.centerY() + offset - half, width, mBodyRect.centerY() + offset,
                        mBodyRect.right, mBodyRect.centerY() + offset + half);
                break;
            case TOP:
            default:
                arrow(mBodyRect.centerX() + offset - half, mBodyRect.top, mBodyRect.centerX() + offset, 0,
                        mBodyRect.centerX() + offset + half, mBodyRect.top);
                break;
        }
        canvas.drawPath(mBackgroundPath, mBackgroundPaint);
        super.onDraw(canvas);
    }

    private void arrow(float x1, float y1, float tipX, float tipY, float x2, float y2) {
        Path arrow = new Path();
        arrow.moveTo(x1, y1);
        arrow.lineTo(tipX, tipY);
        arrow.lineTo(x2, y2);
        arrow.close();
        mBackgroundPath.op(arrow, Path.Op.UNION);
    }
}

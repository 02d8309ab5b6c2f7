/*
 * Draws a two-pass guide animation over the manual stack: a snapshot of the stack and a hint text
 * are drawn at the stack's screen position, while a hand bitmap and a masked trail bitmap slide up
 * (type 3) and then down (type 4). setCurrentPoint must run first; it stores the stack info,
 * computes margins, loads the bitmaps and places the text. The first onDraw of each pass (hand
 * progress still 0) finds the cling, computes the hand start and starts the animator set, whose
 * update listeners drive the drawing through invalidate(). When the down pass ends, drawing is
 * disabled, the cling background fades out over 200 ms, and then the cling is dismissed and every
 * bitmap is recycled. A change of screen orientation during the guide ends it at once.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.cardstyle.utils.CardDeviceUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Guide animation view for the manual stack.
 */
public class VideoDetailGuideView extends RelativeLayout {
    private static final String TAG = "VideoDetailGuideView";

    /**
     * Applied through AnimatorSet.setDuration to every child animator, so each repetition takes
     * 1500 ms; with one repeat, a pass lasts about 3000 ms.
     */
    private static final int MILLIS_SEC = 1500;

    /**
     * Used as the text's side margin from the screen edges and as the text top on landscape full
     * fold screens.
     */
    private static final int DIP_SIZE16 = 16;

    /**
     * Default gap between the hint text and the stack, set in initPaddings.
     */
    private static final int DIP_SIZE32 = 32;

    /**
     * Replaces the 32dp gap in initTextLocationOnBottom when the stack reports a card size of 0;
     * the larger gap then also feeds the hand clamps.
     */
    private static final int DIP_SIZE44 = 44;

    // Track length parameter.
    private static final int DIP_TRACK_LENGTH_SMALL = 64;

    /**
     * Used for stack sizes 1 and 2; see getTrackLength.
     */
    private static final int DIP_TRACK_LENGTH_MID = 136;

    /**
     * Used for stack size 3.
     */
    private static final int DIP_TRACK_LENGTH_LARGE = 144;

    /**
     * Radius of the blur mask put on the text paint in the down pass when the text overlaps the
     * stack.
     */
    private static final int BLUR_RADIUS = 20;

    /**
     * Passed as the flags argument of saveLayer in both target drawing methods.
     */
    private static final int DUFFX_SRC_LAYOUT_MULTIPLY = 31;

    /**
     * Shadow radius, x offset (12) and y offset (10) of the text shadow used only in the down
     * pass.
     */
    private static final int RED_SHADOW_VALUE_8 = 8;

    private static final int RED_SHADOW_VALUE_12 = 12;

    private static final int RED_SHADOW_VALUE_10 = 10;

    private static final int HALF = 2;

    /**
     * Start value of the cling fade, meaning the cling keeps its full original alpha; the fade
     * runs from here to 0.
     */
    private static final float TAG_FOR_DOD_ANIM = 1.0f;

    /**
     * Besides starting the alpha animation, this value in mHandAniYY means no pass is running yet,
     * which makes onDraw start one.
     */
    private static final float ANIM_START_PROGRESS = 0.0f;

    // Text and icon center spacing.
    public int mDipValueInTextAndIcon;

    /**
     * Set to 16dp; keeps the text this far from both screen edges and shrinks its maximum width by
     * twice this amount.
     */
    public int mDipValuePhoneLeftAndRight;

    /**
     * Text x position: the text is centred on the stack, then clamped between the side margins.
     */
    public int mTextLocationLeft;

    /**
     * Text y position used in the up pass. For type 4, drawManualTextView uses mTextLocationOnTop
     * instead.
     */
    public int mTextLocationOnBottom;

    public int mTextLocationOnTop;

    /**
     * True when the text, placed above the stack, would reach below the stack's top edge. It turns
     * on the text shadow and the blur for the down pass.
     */
    public boolean mIsNeedAddTextShadow;

    // Card out location.
    public final int[] mOutLocation = new int[2];

    // Vertical screen status.
    public boolean sIsPortrait;

    // Animator SrcRectF,DstRectF.
    public RectF mSrcRectDuffX;

    public RectF mDstRectDuffX;

    public ManualStackInfo mManualStackInfo;

    /**
     * Current value of the target animator; its distance from mTargetY sets how much of the trail
     * bitmap is shown.
     */
    public float mTargetAniYY;

    /**
     * DST_IN keeps the cover pixels only where the trail bitmap is drawn, scaled by the trail's
     * alpha. The result is a cover image in the trail's shape.
     */
    public final Xfermode mXfermode;

    /**
     * The bitmaps below are loaded from drawables or rendered in initAnimatorBitmap and
     * initTextBitmap, and recycled and set to null by recycleImageBitmap.
     */
    public Bitmap mHandBitmap;

    public Bitmap mCoverBitmap;

    // Stack view screenshot bitmap.
    public Bitmap mManualStackViewBitmap;

    public Bitmap mTextViewBitmap;

    public Bitmap mTargetBitmapUp;

    public Bitmap mTargetBitmapDown;

    /**
     * Never added to the layout; it is measured and laid out off screen only to render the hint
     * text into mTextViewBitmap.
     */
    public TextView mAnimatorTextView;

    /**
     * Paint for the text bitmap; its alpha follows the cling fade and it carries the blur mask in
     * the down pass.
     */
    public Paint mPaint;

    /**
     * Paint for the hand and trail; its alpha follows the 0 to 1 to 0 animation, and the DST_IN
     * xfermode is set on it only while the trail is drawn.
     */
    public Paint mPaintChange;

    public AnimatorSet mAnimatorSet;

    /**
     * Clamped hand start position from initHandStartPoint; mHandY is reset to 0 at the end of each
     * pass and computed again when the next pass starts.
     */
    public int mHandX;

    public int mHandY;

    // Animation type. 3 slides up, 4 slides down.
    public int mType = 3;

    /**
     * While true, onDraw runs the slide animation; while false and the orientation is unchanged,
     * it draws the cling fade instead.
     */
    public boolean mDoDraw = true;

    /**
     * Start of the trail; always set equal to the hand start, so the hand and trail animators run
     * over the same range.
     */
    public int mTargetX;

    public int mTargetY;

    // Left padding.
    public int mMaxPaddingStart;

    // Right padding.
    public int mMaxPaddingEnd;

    // Hand bitmap Y offset.
    public float mHandAniYY = 0;

    // Animation value for icon and text transparency.
    public float mCurrentValue = 0;

    /**
     * Pixel distance the hand and trail travel in one pass; replaced in initAnimatorBitmap by
     * getTrackLength.
     */
    public int mTrackOffset = 100;

    /**
     * The shown cling with the manual stack id, looked up lazily in initClingView and dismissed
     * when the guide ends.
     */
    public Cling mCling = null;

    public ColorDrawable mClingColorDrawable = null;

    /**
     * Alpha of the cling background before the fade; the fade scales it and onAnimationEnd
     * restores it.
     */
    public int mClingOriginalAlpha = 0;

    public final ClingController mClingController;

    /**
     * Fade progress from 1 down to 0, set by the cling animator and read in the third branch of
     * onDraw.
     */
    public float mCurrentClingValue;

    public VideoDetailGuideView(Context context) {
        this(context, null);
    }

    public VideoDetailGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cling controller is taken from the launcher singleton when the view is built, so the
     * launcher must already exist.
     */
    public VideoDetailGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaintChange = new Paint();
            mPaintChange.setAntiAlias(true);
        }
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mClingController = Launcher.getLauncher().getClingController();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch dispatched to this view makes it visible and turns drawing back on. This sets
        // the flag directly, so it skips the cancel and report done by setDoDraw.
        setVisibility(VISIBLE);
        mDoDraw = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Three cases: slide animation (drawing on, orientation unchanged), rotation (checked
        // whatever mDoDraw is), and cling fade (drawing off, orientation unchanged).
        if (mDoDraw && (sIsPortrait == CardDeviceUtils.isScreenPortrait())) {
            // Progress 0 means the first frame of a pass. initHandStartPoint must come before
            // startManualAnimate because the animators start from mHandY and mTargetY.
            if (mHandAniYY == ANIM_START_PROGRESS) {
                initClingView();
                initHandStartPoint(mType);
                startManualAnimate();
            }
            // The stack snapshot is drawn at its screen coordinates, so the hint text and hand
            // line up with the real stack underneath.
            canvas.drawBitmap(mManualStackViewBitmap, mOutLocation[0], mOutLocation[1], null);
            drawManualTextView(canvas);
            if (mType == 3) {
                drawTargetBitmapDuffXup(canvas);
            } else {
                drawTargetBitmapDuffXDown(canvas);
            }
            drawHandBitmap(canvas, mType);
        } else if (sIsPortrait != CardDeviceUtils.isScreenPortrait()) {
            // Horizontal and vertical screen recalculation.
            sIsPortrait = CardDeviceUtils.isScreenPortrait();
            finishSlideAnimatorSet();
            removeClingLayout();
        } else {
            // Fade phase: this branch runs on each frame of the cling animator after
            // disableAnimatorSet turns drawing off.
            if ((mCling == null) || (mClingColorDrawable == null)) {
                Logger.err(TAG, " onDraw do nothing.");
                return;
            }
            // Scales the original alpha by the fade progress, for example 0.5 of an original 200
            // gives 100.
            mClingColorDrawable.setAlpha((int) (mCurrentClingValue * mClingOriginalAlpha));
            mCling.setBackground(mClingColorDrawable);
            if (mManualStackViewBitmap == null) {
                Logger.warn(TAG, "mManualStackViewBitmap is null");
                return;
            }
            canvas.drawBitmap(mManualStackViewBitmap, mOutLocation[0], mOutLocation[1], null);
            // Fades the text with the cling; at progress 0.5 the alpha is 127. The hand and trail
            // are no longer drawn.
            mPaint.setAlpha((int) (mCurrentClingValue * 255));
            drawManualTextView(canvas);
        }
    }

    /**
     * Draw manual text view.
     */
    public final void drawManualTextView(Canvas canvas) {
        // Returns quietly once recycleImageBitmap has run, so late frames draw no text.
        if ((mTextViewBitmap == null) || (mTextViewBitmap.isRecycled())) {
            return;
        }
        // 4 slides down, so the text goes on top.
        int y = (getType() == 4) ? mTextLocationOnTop : mTextLocationOnBottom;
        canvas.drawBitmap(mTextViewBitmap, mTextLocationLeft, y, mPaint);
        // The text view's drawing cache is released after each draw; initTextBitmap turns it on
        // again when it renders a new snapshot.
        mAnimatorTextView.destroyDrawingCache();
    }

    /**
     * Needs mManualStackViewBitmap to be loaded. Example: stack top 800, snapshot height 400 and a
     * 96px gap give 1296; on a 1300px screen this is clamped to 1300 - 96 = 1204.
     */
    public final void initTextLocationOnBottom() {
        // Place the text below the manual stack, clamped to the screen bottom.
        if (mManualStackInfo != null && mManualStackInfo.getCardSize() == 0) {
            mDipValueInTextAndIcon = (int) LayoutUtil.dpToPx(getContext(), DIP_SIZE44);
        }
        mTextLocationOnBottom = mOutLocation[1] + mManualStackViewBitmap.getHeight() + mDipValueInTextAndIcon;
        if (mTextLocationOnBottom > LayoutUtil.getCurrentScreenHeight(getContext()) - mDipValueInTextAndIcon) {
            mTextLocationOnBottom = LayoutUtil.getCurrentScreenHeight(getContext()) - mDipValueInTextAndIcon;
        }
    }

    /**
     * Example: stack x 100, stack width 600 and text width 400 give 100 + 300 - 200 = 200. With a
     * 1080px screen and 48px margins the largest allowed value is 632, so 200 is kept.
     */
    public final void initTextLocationLeft() {
        // Center the text horizontally on the manual stack, clamped to the screen.
        mTextLocationLeft = mOutLocation[0] + mManualStackInfo.getManualStack().getWidth() / HALF
                - mAnimatorTextView.getWidth() / HALF;
        int maxRightDistance = LayoutUtil.getCurrentScreenWidth(getContext()) - mAnimatorTextView.getWidth()
                - mDipValuePhoneLeftAndRight;
        if (mTextLocationLeft < mDipValuePhoneLeftAndRight) {
            mTextLocationLeft = mDipValuePhoneLeftAndRight;
        } else {
            if (mTextLocationLeft >= maxRightDistance) {
                mTextLocationLeft = maxRightDistance;
            }
        }
    }

    /**
     * Needs the text view to be laid out first (initTextBitmap does this), because it reads the
     * line count and heights.
     */
    public final void initTextLocationOnTop() {
        // Place the text above the manual stack.
        int textLineCount = mAnimatorTextView.getLineCount();
        int textHeight = mAnimatorTextView.getHeight();
        int textLineHeight = mAnimatorTextView.getLineHeight();
        // If the text has more than one line, need add the height of the extra lines
        int extraHeight = textLineCount > 1 ? textHeight - textLineHeight : 0;
        mTextLocationOnTop = mOutLocation[1] - mDipValueInTextAndIcon
                - mMaxPaddingStart - extraHeight;
        // Text that would go above the top margin is pinned at that margin; on pad and full fold
        // screens in landscape it is pinned higher.
        if (mTextLocationOnTop < mDipValueInTextAndIcon) {
            mTextLocationOnTop = mDipValueInTextAndIcon;
            if (Utilities.isPurePad() && ResourceUtil.isLandscape(Launcher.getLauncher())) {
                mTextLocationOnTop = mMaxPaddingStart;
            } else if (Utilities.isFullFoldScreen() && ResourceUtil.isLandscape(Launcher.getLauncher())) {
                mTextLocationOnTop = (int) LayoutUtil.dpToPx(getContext(), DIP_SIZE16);
            }
        }
        // For example, with the stack at 300, the text top at 200 and a text height of 120, the
        // text ends at 320, so the shadow flag is set.
        mIsNeedAddTextShadow = mOutLocation[1] < mTextLocationOnTop + textHeight;
    }

    /**
     * Loads each resource only while it is still null, so calling this again after
     * recycleImageBitmap reloads everything that was freed.
     */
    public final void initAnimatorBitmap() {
        // Gets the bitmap of the view, text, and so on.
        mTrackOffset = getTrackLength(mManualStackInfo.getManualStackSize());
        // The screen location must be read before the text positions, which are all derived from
        // mOutLocation.
        mManualStackInfo.getManualStack().getLocationOnScreen(mOutLocation);
        if (mManualStackViewBitmap == null) {
            mManualStackViewBitmap = getViewBitmap(mManualStackInfo.getManualStack());
        }
        // The text is laid out by initTextBitmap before the position methods read its size.
        // initTextLocationOnTop runs after initTextBitmap, so on this first call the shadow flag
        // is still false from the previous state.
        if (mTextViewBitmap == null || mAnimatorTextView == null) {
            mAnimatorTextView = new TextView(getContext(), null,
                    0, com.hihonor.android.launcher.R.style.leftright_guide_text_style);
            mAnimatorTextView.setText(getResources().getString(com.hihonor.android.launcher.R.string.slide_left_right));
            mAnimatorTextView.setMaxWidth(LayoutUtil.getCurrentScreenWidth(getContext()) - mDipValuePhoneLeftAndRight * 2);
            initTextBitmap();
            initTextLocationLeft();
            initTextLocationOnTop();
            initTextLocationOnBottom();
        }
        if (mCoverBitmap == null) {
            Drawable coverDrawable = ContextCompat.getDrawable(getContext(), com.hihonor.android.launcher.R.drawable.multi_window_result_anim_background);
            // Any drawable that is not a BitmapDrawable ends loading here, leaving this and the
            // later bitmaps null; the draw methods skip when their bitmaps are null.
            if (!(coverDrawable instanceof BitmapDrawable)) {
                return;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) coverDrawable;
            mCoverBitmap = bitmapDrawable.getBitmap();
        }
        if (mHandBitmap == null) {
            Drawable handDrawable = ContextCompat.getDrawable(getContext(), com.hihonor.android.launcher.R.drawable.ic_manual_stack_gesture);
            if (!(handDrawable instanceof BitmapDrawable)) {
                return;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) handDrawable;
            mHandBitmap = bitmapDrawable.getBitmap();
        }
        if (mTargetBitmapUp == null) {
            Drawable targetUpDrawable = ContextCompat.getDrawable(getContext(), com.hihonor.android.launcher.R.drawable.multi_window_result_background);
            if (!(targetUpDrawable instanceof BitmapDrawable)) {
                return;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) targetUpDrawable;
            mTargetBitmapUp = bitmapDrawable.getBitmap();
        }
        if (mTargetBitmapDown == null) {
            Drawable targetDownDrawable = ContextCompat.getDrawable(getContext(), com.hihonor.android.launcher.R.drawable.multi_window_result_background_bottom);
            if (!(targetDownDrawable instanceof BitmapDrawable)) {
                return;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) targetDownDrawable;
            mTargetBitmapDown = bitmapDrawable.getBitmap();
        }
    }

    public final void initTextBitmap() {
        // The shadow is applied only in the down pass and only when the text overlaps the stack;
        // it is rendered again at the switch to type 4.
        if (getType() == 4 && mIsNeedAddTextShadow) {
            mAnimatorTextView.setShadowLayer(RED_SHADOW_VALUE_8, RED_SHADOW_VALUE_12, RED_SHADOW_VALUE_10,
                    getResources().getColor(com.hihonor.android.launcher.R.color.manual_stack_true_black, getContext().getTheme()));
        } else {
            mAnimatorTextView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
        mAnimatorTextView.setDrawingCacheEnabled(true);
        // Unspecified specs give the text its natural size, wrapped within the maximum width set
        // in initAnimatorBitmap; layout is needed before the drawing cache can be built.
        mAnimatorTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mAnimatorTextView.layout(0, 0, mAnimatorTextView.getMeasuredWidth(), mAnimatorTextView.getMeasuredHeight());
        mTextViewBitmap = Bitmap.createBitmap(mAnimatorTextView.getDrawingCache());
    }

    /**
     * Needs mHandBitmap, mTextViewBitmap and mTargetBitmapDown. If the stack has no adapter or top
     * card, it returns early and mHandX and mHandY keep their previous values.
     */
    public final void initHandStartPoint(int type) {
        // These hold half the hand bitmap's size, used for centring and for the right and bottom
        // clamps.
        int handWidth = mHandBitmap.getWidth() / HALF;
        int handHeight = mHandBitmap.getHeight() / HALF;
        int maxBottomDistance = LayoutUtil.getCurrentScreenHeight(getContext()) - handHeight
                - mDipValueInTextAndIcon - mMaxPaddingEnd;
        ManualStack manualStack = mManualStackInfo.getManualStack();
        if ((manualStack == null) || (manualStack.getAdapter() == null)) {
            return;
        }
        HnStackItem hnStackItem = manualStack.getAdapter().getCurrentLayerStackItem();
        if ((hnStackItem == null) || (hnStackItem.getManualCardView() == null)) {
            return;
        }
        View cardView = hnStackItem.getManualCardView();
        int cardWidth = cardView.getWidth();
        int cardHeight = cardView.getHeight();
        int topCardPadding = cardView.getPaddingStart();
        // Default start: one fifth down the card for type 4 and five sixths for type 3. Offset
        // second: one third and two thirds. A 600px card gives 120 or 500, and 200 or 400.
        int handStartY = mOutLocation[1] + (type == 4 ? cardHeight / 5 : cardHeight * 5 / 6);
        int handStartX = mOutLocation[0] + cardWidth / HALF - topCardPadding - handWidth / 3;
        int offsetSecond = mOutLocation[1] + (type == 4 ? cardHeight / 3 : cardHeight * 2 / 3);
        // Pad landscape uses its own x and y offsets, full fold landscape changes only x, and
        // non-foldable or full fold devices otherwise use offsetSecond. Any other foldable keeps
        // the default.
        if (Utilities.isPurePad() && ResourceUtil.isLandscape(Launcher.getLauncher())) {
            handStartX = mOutLocation[0] + cardWidth / HALF
                    - mManualStackInfo.getManualStackGroup().getLeftBorderDistanceFromManualStackToThis() / HALF;
            handStartY = mOutLocation[1] + getYOffsetForPad(type, manualStack, cardHeight);
        } else if (Utilities.isFullFoldScreen() && ResourceUtil.isLandscape(Launcher.getLauncher())) {
            handStartX = mOutLocation[0] + cardWidth / HALF;
        } else if (!HwFoldScreenManagerEx.isFoldable() || Utilities.isFullFoldScreen()) {
            handStartY = offsetSecond;
        }
        // Keep the icons off the top of the card.
        int distanceFromTop = mDipValueInTextAndIcon + manualStack.getCardPaddingTop() + mTextViewBitmap.getHeight();
        // The down pass starts lower by the trail bitmap's width, because drawHandBitmap draws the
        // hand half that width above the stored y.
        int tempHandStartY = type != 3 ? (handStartY + mTargetBitmapDown.getWidth()) : handStartY;
        int maxRightDistance = LayoutUtil.getCurrentScreenWidth(getContext()) - handWidth - mMaxPaddingEnd;
        // Minimum bounds are applied first and maximum bounds last, so if the two conflict on a
        // small screen the right and bottom limits win.
        mHandX = Math.max(handStartX, mMaxPaddingStart);
        mHandY = Math.max(tempHandStartY, distanceFromTop);
        mHandX = Math.min(mHandX, maxRightDistance);
        mHandY = Math.min(mHandY, maxBottomDistance);
        // The trail starts exactly where the hand starts, which keeps the trail's source and
        // destination heights equal while the two move together.
        mTargetX = mHandX;
        mTargetY = mHandY;
    }

    /**
     * Example with a 600px card and a card size other than 0: 200 for type 4 and 450 for type 3.
     * With card size 0 the card's top padding sets the offset from the top or bottom edge.
     */
    public final int getYOffsetForPad(int type, ManualStack manualStack, int cardHeight) {
        int tempHandStartY;
        if (mManualStackInfo.getCardSize() == 0) {
            tempHandStartY = type == 4 ? manualStack.getCardPaddingTop()
                    : (cardHeight - manualStack.getCardPaddingTop());
        } else {
            tempHandStartY = type == 4 ? cardHeight / 3 : cardHeight * 3 / 4;
        }
        return tempHandStartY;
    }

    /**
     * Must run before initAnimatorBitmap, since the text width limit and text positions use these
     * margins. Both theme dimensions default to 0 when unresolved.
     */
    public final void initPaddings() {
        mDipValueInTextAndIcon = (int) LayoutUtil.dpToPx(getContext(), DIP_SIZE32);
        mDipValuePhoneLeftAndRight = (int) LayoutUtil.dpToPx(getContext(), DIP_SIZE16);
        mMaxPaddingStart = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620168, 0);
        mMaxPaddingEnd = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620170, 0);
    }

    /**
     * The bitmap is sized to the view. If the view is not a ManualStack or has no top card view, a
     * blank transparent bitmap of that size is returned.
     */
    public final Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!(view instanceof ManualStack)) {
            Logger.err(TAG, "getViewBitmap, !(view instanceof ManualStack)");
            return bitmap;
        }
        Optional<ManualStackCard> optionalStackCard = ManualStackHelper.getTopManualStackCard((ManualStack) view);
        if (!optionalStackCard.isPresent()) {
            return bitmap;
        }
        Optional<AppCardRoundView> appCardRoundView = ManualStackHelper.getAppCardRoundView(optionalStackCard.get());
        if (!appCardRoundView.isPresent()) {
            return bitmap;
        }
        AppCardRoundView cardRoundView = appCardRoundView.get();
        // Switch the blur background type while drawing the snapshot, then restore it.
        cardRoundView.setBlurBackgroundType(1);
        view.draw(canvas);
        cardRoundView.setBlurBackgroundType(2);
        return bitmap;
    }

    /**
     * Alpha follows the 0 to 1 to 0 animation, so the hand fades in and out during each
     * repetition; at 0.5 the alpha is 127.
     */
    public final void drawHandBitmap(Canvas canvas, int type) {
        if ((mTargetBitmapDown == null) || (mHandBitmap == null) || (mTargetBitmapDown.isRecycled())
            || (mHandBitmap.isRecycled())) {
            return;
        }
        mPaintChange.setAlpha((int) (mCurrentValue * 255));
        // Before the first animator update, progress is still 0, so the hand is drawn at its start
        // position.
        mHandAniYY = mHandAniYY == ANIM_START_PROGRESS ? mHandY : mHandAniYY;
        float targetHeight = type == 3 ? mTargetBitmapUp.getWidth() : mTargetBitmapDown.getWidth();
        // The hand is drawn half the target bitmap size above the stored position.
        float handDrawY = mHandAniYY - (targetHeight / HALF);
        canvas.drawBitmap(mHandBitmap, mHandX, handDrawY, mPaintChange);
    }

    /**
     * Shows the part of the trail already covered by the hand. Example: a trail 400 tall and 60
     * wide after 100px of movement uses source rows 240 to 400, drawn from mHandY - 60 down to the
     * hand's current y, which is also 160px tall.
     */
    public final void drawTargetBitmapDuffXDown(Canvas canvas) {
        if ((mTargetBitmapDown == null) || (mCoverBitmap == null) || (mTargetBitmapDown.isRecycled())
            || (mCoverBitmap.isRecycled())) {
            return;
        }
        mPaintChange.setAlpha((int) (mCurrentValue * 255));
        int targetMoveY = Math.abs((int) (mTargetAniYY - mTargetY));
        Rect srcRect = new Rect();
        int targetWidth = mTargetBitmapDown.getWidth();
        srcRect.left = 0;
        srcRect.top = mTargetBitmapDown.getHeight() - targetMoveY - targetWidth;
        srcRect.right = targetWidth;
        srcRect.bottom =  mTargetBitmapDown.getHeight();
        int layerId;
        mSrcRectDuffX = new RectF(mTargetX, mHandY - targetWidth, mTargetX + targetWidth, mHandAniYY);
        mDstRectDuffX = new RectF(mTargetX, mHandY - targetWidth, mTargetX + targetWidth, mHandAniYY);
        // Inside the layer, the cover is stretched into the rect and then masked by the trail
        // through DST_IN. Restoring the layer blends the result with mPaintChange's fading alpha.
        layerId = canvas.saveLayer(mSrcRectDuffX, mPaintChange, DUFFX_SRC_LAYOUT_MULTIPLY);
        canvas.drawBitmap(mCoverBitmap, null, mDstRectDuffX, mPaintChange);
        mPaintChange.setXfermode(mXfermode);
        canvas.drawBitmap(mTargetBitmapDown, srcRect, mSrcRectDuffX, mPaintChange);
        // The xfermode is cleared so the hand, drawn with the same paint right after, is drawn
        // normally.
        mPaintChange.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    // Hand and target bitmap is up slide.
    public final void drawTargetBitmapDuffXup(Canvas canvas) {
        if ((mTargetBitmapUp == null) || (mCoverBitmap == null) || (mTargetBitmapUp.isRecycled())
            || (mCoverBitmap.isRecycled())) {
            return;
        }
        mPaintChange.setAlpha((int) (mCurrentValue * 255));
        int targetMoveY = Math.abs((int) (mTargetY - mTargetAniYY));
        Rect srcRect = new Rect();
        int targetWidth = mTargetBitmapUp.getWidth();
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = targetWidth;
        srcRect.bottom = targetMoveY + targetWidth;
        int layerId;
        mSrcRectDuffX = new RectF(mTargetX, mHandAniYY - targetWidth, mTargetX + targetWidth, mHandY);
        mDstRectDuffX = new RectF(mTargetX, mHandAniYY - targetWidth, mTargetX + targetWidth, mHandY);
        layerId = canvas.saveLayer(mSrcRectDuffX, mPaintChange, DUFFX_SRC_LAYOUT_MULTIPLY);
        canvas.drawBitmap(mCoverBitmap, null, mDstRectDuffX, mPaintChange);
        mPaintChange.setXfermode(mXfermode);
        canvas.drawBitmap(mTargetBitmapUp, srcRect, mSrcRectDuffX, mPaintChange);
        mPaintChange.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    /**
     * Hand, trail and alpha animators run together with the same duration and one repeat, so each
     * pass plays its slide twice.
     */
    public final void startManualAnimate() {
        mAnimatorSet = new AnimatorSet();

        ValueAnimator handAnim = getHandTranYAnim();

        ValueAnimator targetAnim = getTargetTranYAnim();

        ValueAnimator iconAlphaAnim = ValueAnimator.ofFloat(ANIM_START_PROGRESS, 1.0f, ANIM_START_PROGRESS);

        iconAlphaAnim.setInterpolator(new InterpolationAlpha());
        handAnim.setInterpolator(new FastOutSlowInInterpolator());
        targetAnim.setInterpolator(new FastOutSlowInInterpolator());

        // Each alpha step redraws the view; onDraw reads mCurrentValue for both the hand and trail
        // paints.
        iconAlphaAnim.addUpdateListener(animation -> {
            mCurrentValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Android also calls onAnimationEnd after cancel(), so a cancel through setDoDraw(false)
        // reaches this listener as well.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the animation is repeated twice, the initial value is returned.
                mCurrentValue = ANIM_START_PROGRESS;
                mHandY = 0;
                // Resetting progress to 0 makes the next onDraw compute the start point again and
                // start a new pass.
                mHandAniYY = ANIM_START_PROGRESS;
                mTargetAniYY = ANIM_START_PROGRESS;
                if (mType == 3) {
                    // After the up pass, the down pass is prepared: the type changes, the text is
                    // rendered again with the shadow and blur if it overlaps, and the invalidate
                    // starts the pass.
                    setType(4);
                    setBlurMaskFilter();
                    initTextBitmap();
                    invalidate();
                } else if (mType == 4) {
                    initClingView();
                    // After the down pass, drawing stops, which moves onDraw to its fade branch,
                    // and the cling fade starts.
                    disableAnimatorSet();
                    startRemoveClingAnimator();
                }
            }
        });
        handAnim.setRepeatCount(1);
        handAnim.setRepeatMode(ValueAnimator.RESTART);
        targetAnim.setRepeatCount(1);
        targetAnim.setRepeatMode(ValueAnimator.RESTART);
        iconAlphaAnim.setRepeatCount(1);
        iconAlphaAnim.setRepeatMode(ValueAnimator.RESTART);
        List<Animator> listAnimator = new ArrayList<>();
        listAnimator.add(handAnim);
        listAnimator.add(iconAlphaAnim);
        listAnimator.add(targetAnim);
        mAnimatorSet.playTogether(listAnimator);
        mAnimatorSet.setDuration(MILLIS_SEC);
        mAnimatorSet.start();
    }

    /**
     * The blur applies to the text paint only; it stays set until the view is next configured.
     */
    public final void setBlurMaskFilter() {
        if (mPaint == null) {
            return;
        }
        if (mIsNeedAddTextShadow) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(blurMaskFilter);
        } else {
            mPaint.setMaskFilter(null);
        }
    }

    /**
     * Start animation to remove cling layout.
     */
    public final void startRemoveClingAnimator() {
        // Without a shown cling there is nothing to fade, so the bitmaps are kept and the view
        // stays as it is.
        if (mCling == null) {
            return;
        }
        Drawable drawable = mCling.getBackground();
        if (drawable instanceof ColorDrawable) {
            mClingColorDrawable = (ColorDrawable) drawable;
            mClingOriginalAlpha = mClingColorDrawable.getAlpha();
        }
        ValueAnimator clingAnimator = ValueAnimator.ofFloat(TAG_FOR_DOD_ANIM, 0f);
        // Each step invalidates so onDraw's fade branch applies the new alpha to the cling and the
        // text.
        clingAnimator.addUpdateListener(animation -> {
            mCurrentClingValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        clingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the cling is dismissed, its drawable gets its original alpha back so later
                // uses do not keep the faded value; then the bitmaps are freed.
                removeClingLayout();
                if (mClingColorDrawable != null) {
                    mClingColorDrawable.setAlpha(mClingOriginalAlpha);
                    mCling.setBackground(mClingColorDrawable);
                }
                recycleImageBitmap();
            }
        });
        clingAnimator.setDuration(200);
        clingAnimator.setRepeatCount(0);
        clingAnimator.setRepeatMode(ValueAnimator.RESTART);
        clingAnimator.start();
    }

    public final void initClingView() {
        // Looks the cling up only once; later calls keep the first cling found.
        if ((mClingController != null) && (mCling == null)) {
            mCling = mClingController.getShownClingById(com.hihonor.android.launcher.R.id.manual_stack_cling);
        }
    }

    public final void removeClingLayout() {
        if ((mClingController != null) && (mCling != null)) {
            mClingController.dismissCling(mCling);
        }
    }

    /**
     * Recycle and disable.
     */
    public void finishSlideAnimatorSet() {
        // Called on rotation: stops drawing and the animators, then frees the bitmaps.
        disableAnimatorSet();
        recycleImageBitmap();
    }

    /**
     * Disable AnimatorSet.
     */
    public final void disableAnimatorSet() {
        // setDoDraw(false) also cancels the running animator set; the status bar text and the
        // manager's guide flag are then cleared.
        setDoDraw(false);
        ManualStackHelper.setStateBarTextDark(false);
        ManualStackManager.getInstance().setIsShowingManualStackGuildAnimator(false);
    }

    /**
     * Each bitmap is set to null after recycling, so the null checks in the draw methods skip them
     * and a later setCurrentPoint loads them again.
     */
    public final void recycleImageBitmap() {
        if (mTargetBitmapUp != null) {
            mTargetBitmapUp.recycle();
            mTargetBitmapUp = null;
        }
        if (mTargetBitmapDown != null) {
            mTargetBitmapDown.recycle();
            mTargetBitmapDown = null;
        }
        if (mCoverBitmap != null) {
            mCoverBitmap.recycle();
            mCoverBitmap = null;
        }
        if (mHandBitmap != null) {
            mHandBitmap.recycle();
            mHandBitmap = null;
        }
        if (mTextViewBitmap != null) {
            mTextViewBitmap.recycle();
            mTextViewBitmap = null;
        }
        if (mManualStackViewBitmap != null) {
            mManualStackViewBitmap.recycle();
            mManualStackViewBitmap = null;
        }
    }

    /**
     * Reads mHandY, so it must run after initHandStartPoint. Example: hand at 1000 with a 432px
     * track ends at 568 for type 3 and at 1432 for type 4.
     */
    private ValueAnimator getHandTranYAnim() {
        float bY = mHandY;
        float tY = mType == 3 ? mHandY - mTrackOffset : mHandY + mTrackOffset;
        ValueAnimator handAnim = ValueAnimator.ofFloat(bY, tY);
        handAnim.addUpdateListener(animation -> {
            mHandAniYY = (float) animation.getAnimatedValue();
            invalidate();
        });
        return handAnim;
    }

    /**
     * Uses the same start point and offset as the hand animator, so the hand and trail values stay
     * equal during a pass.
     */
    private ValueAnimator getTargetTranYAnim() {
        float bY = mTargetY;
        float tY = mType == 3 ? mTargetY - mTrackOffset : mTargetY + mTrackOffset;
        ValueAnimator targetAnim = ValueAnimator.ofFloat(bY, tY);
        targetAnim.addUpdateListener(animation -> {
            mTargetAniYY = (float) animation.getAnimatedValue();
            invalidate();
        });
        return targetAnim;
    }

    /**
     * Also makes the view visible and schedules a redraw so the new type takes effect.
     */
    public void setType(int type) {
        mType = type;
        setVisibility(VISIBLE);
        invalidate();
    }

    public int getType() {
        return mType;
    }

    /**
     * Turning drawing off cancels the running animator set; turning it on reports the guide as
     * shown, with the page taken from whether the hiboard is showing.
     */
    public void setDoDraw(boolean doDraw) {
        mDoDraw = doDraw;
        if (!mDoDraw) {
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
        }
        if (mDoDraw) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            String pageId = launcher.isHiboardShowing()
                ? "hiboard" : "launcher";
            ManualStackReporter.getInstance().reportShowGuideAnimation(pageId);
        }
    }

    /**
     * Initialize the current state, style and start point.
     *
     * @param currentManualStackInfo manual stack info
     */
    public void setCurrentPoint(ManualStackInfo currentManualStackInfo) {
        mManualStackInfo = currentManualStackInfo;
        sIsPortrait = CardDeviceUtils.isScreenPortrait();
        initPaddings();
        initAnimatorBitmap();
    }

    /**
     * Stack size 0 gives 64dp, sizes 1 and 2 give 136dp, size 3 gives 144dp, and any other size
     * gives 0, so the hand and trail do not move.
     */
    public final int getTrackLength(int manualStackSize) {
        int length;
        switch (manualStackSize) {
            case 0:
                length = DIP_TRACK_LENGTH_SMALL;
                break;
            case 3:
                length = DIP_TRACK_LENGTH_LARGE;
                break;
            case 1:
            case 2:
                length = DIP_TRACK_LENGTH_MID;
                break;
            default:
                length = 0;
                break;
        }
        return (int) LayoutUtil.dpToPx(Launcher.getLauncher(), length);
    }
}

/*
 * Provides a pooled image view that stands in for a home-screen card while an app opens from it or
 * returns to it. getFloatingCardView takes an instance from the launcher's view cache and resets
 * it. It then picks the clamp axis and clamp length, captures the card as a drawable, positions
 * itself and hides the original card. It adds itself to the drag layer's parent and a listener
 * view to the drag layer. During the animation, update is called with the current window rect to
 * clip, scale and move the view. An end runnable, run on animation end or when the listener view
 * closes, shows the card again, removes both views and returns this one to the cache. The static
 * cardRadius is shared by every instance and by the static getAnimateBitmap.
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.launcher.views.ListenerView;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.widget.ImageView;
import com.hihonor.uikit.hnbubble.R;

import java.util.Locale;
import java.util.Optional;

public class FloatingCardView extends ImageView implements Animator.AnimatorListener {
    private static final String TAG = "FloatingCardView";

    private static final float TWO = 2.0f;

    /**
     * Static, so the most recent constructor call sets it for all instances and for
     * getAnimateBitmap; getAnimateBitmap reloads it from resources when it is below 1.
     */
    private static int cardRadius;

    /**
     * Extra pixels added at each end of the card along the clamp axis, so the card's shape can
     * move toward the window's shape; recycle resets it to 0.
     */
    private int mClampLength;

    /**
     * Shows the original card again and tears this view down; set in getFloatingCardView and
     * cleared by recycle.
     */
    private Runnable mEndRunnable;

    /**
     * Region that draw clips to; recycle sets it to null, so nothing is clipped until update
     * supplies a new path.
     */
    private Path mClipPath = new Path();

    /**
     * True means the clamp extends the card at top and bottom; false means at left and right.
     */
    private boolean mIsVertical = true;

    private Launcher mLauncher = Launcher.getLauncher();

    private boolean mIsRtl;

    private Drawable mAnimateCardDrawable;

    /**
     * Extra view that lives in the drag layer while this view is shown; its listener routes a
     * close to onListenerViewClosed.
     */
    private ListenerView mListenerView;

    public FloatingCardView(Context context) {
        this(context, null);
    }

    public FloatingCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListenerView = new ListenerView(context, attrs);
        mIsRtl = RtlUtil.isRtl(mLauncher.getResources());
        // A big-corner theme takes the launcher's theme radius; otherwise the large corner
        // dimension is used.
        if (mLauncher != null && mLauncher.isNeedBigCorner()) {
            cardRadius = mLauncher.getNewThemeCornerRadius();
        } else {
            cardRadius = context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        }
    }

    /**
     * Writes the rect into the margins and also lays the view out at once, so getLeft and getTop
     * match the rect before the next layout pass; update relies on them for its centre math. In
     * RTL the start margin is measured from the right screen edge: with a screen width of 1080 and
     * rect.right at 900, marginStart is 180.
     */
    private void updatePosition(RectF positionOut, InsettableFrameLayout.LayoutParams lp) {
        lp.setIgnoreInsets(true);
        lp.leftMargin = Math.round(positionOut.left);
        lp.topMargin = Math.round(positionOut.top);
        Point windowSize = CellNumCalculator.getScreenSize(mLauncher);
        lp.setMarginStart((int) (mIsRtl ? windowSize.x - positionOut.right : positionOut.left));
        layout((int) positionOut.left, (int) positionOut.top, (int) positionOut.right, (int) positionOut.bottom);
    }

    /**
     * positionOut receives the card's on-screen bounds and keeps them unchanged; only the copy
     * outRect is widened to size this view.
     */
    private void matchPositionOf(Launcher launcher, View overView, boolean isOpening, RectF positionOut) {
        FloatingIconView.getLocationBoundsForView(launcher, overView, isOpening, positionOut);
        RectF outRect = new RectF(positionOut);
        Logger.info(TAG, String.format(Locale.ENGLISH, "positionOut : %s", positionOut.toString()));

        // For a return to home the view covers the whole cached screen size instead of the card
        // bounds.
        if (!isOpening) {
            outRect.set(0, 0, LayoutUtil.getCacheScreenSize(launcher).x,
                LayoutUtil.getCacheScreenSize(launcher).y);
            InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(
                Math.round(outRect.width()), Math.round(outRect.height()));
            updatePosition(outRect, lp);
            Logger.info(TAG, String.format(Locale.ENGLISH, "outRect : %s", outRect.toString()));
            setLayoutParams(lp);
            return;
        }

        // The clamp length is in unscaled card pixels, so it is multiplied by the card's current
        // scale: with a clamp of 50 and a scale of 0.9, a card 400 tall grows by 45 at each end to
        // 490.
        if (mIsVertical) {
            // 上下扩展outRect，使用卡片缩放后的高度计算裁切长度
            float clampCardHeight = mClampLength * overView.getScaleY();
            outRect.set(positionOut.left, positionOut.top - clampCardHeight, positionOut.right,
                positionOut.bottom + clampCardHeight);
        } else {
            // 左右扩展outRect，使用卡片缩放后的宽度计算裁切长度
            float clampCardWidth = mClampLength * overView.getScaleX();
            outRect.set(positionOut.left - clampCardWidth, positionOut.top,
                positionOut.right + clampCardWidth, positionOut.bottom);
        }

        InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(
            Math.round(outRect.width()), Math.round(outRect.height()));
        updatePosition(outRect, lp);
        Logger.info(TAG, String.format(Locale.ENGLISH, "outRect : %s", outRect.toString()));
        setLayoutParams(lp);
    }

    /**
     * Clears the runnable after running it, so a second close does nothing.
     */
    private void onListenerViewClosed() {
        Logger.info(TAG, "onListenerViewClosed");
        if (mEndRunnable != null) {
            mEndRunnable.run();
            mEndRunnable = null;
        }
    }

    private void setForm(Drawable drawable) {
        Trace.beginSection("FloatingCardView.setForm");
        setBackground(drawable);
        Trace.endSection();
        invalidate();
    }

    /**
     * Removes this view from the drag layer's parent and the listener view from the drag layer,
     * but only when that parent is a ViewGroup. It then always resets state and returns this view
     * to the cache under the floating_view layout.
     */
    private void finish(DragLayer dragLayer) {
        if (dragLayer != null && dragLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) dragLayer.getParent()).removeView(this);
            dragLayer.removeView(mListenerView);
        }
        recycle();
        mLauncher.getViewCache().recycleView(R.layout.floating_view, this);
    }

    /**
     * The original card is hidden even when no drawable was captured, leaving this view with an
     * empty background.
     */
    private void checkCardResult(View overView) {
        // 隐藏掉原来的view
        showOrHideView(overView, false, mLauncher);
        if (mAnimateCardDrawable == null) {
            Logger.warn(TAG, "mAnimateCardDrawable is null");
            return;
        }
        setForm(mAnimateCardDrawable);
    }

    /**
     * Steps must keep this order. recycle resets mIsVertical and mClampLength, so it runs first.
     * Both fields must be set before fetchCardView and matchPositionOf read them.
     */
    public static FloatingCardView getFloatingCardView(@NonNull Launcher launcher, @NonNull View overView,
        boolean needAnimatedView, RectF positionOut, boolean isOpening) {
        DragLayer dragLayer = launcher.getDragLayer();
        ViewGroup root = (ViewGroup) dragLayer.getParent();
        FloatingCardView cardView = (FloatingCardView) launcher.getViewCache()
            .getView(R.layout.floating_view, launcher, root);
        cardView.recycle();
        boolean isVertical = getClampDirection(launcher, overView);
        cardView.mIsVertical = isVertical;
        // 计算卡片从大桌面到app或者从app到大桌面时卡片的裁剪长度
        cardView.mClampLength = isOpening ? getClampLength(launcher, overView, isVertical)
                : getClampLengthInCardReturn(launcher, overView, isVertical);

        // A drawable is captured unless an animated view is requested for an opening. In that case
        // the background stays empty and only the log line is written.
        if (!needAnimatedView) {
            cardView.mAnimateCardDrawable = cardView.fetchCardView(overView, isOpening);
        } else if (!isOpening) {
            cardView.mAnimateCardDrawable = cardView.fetchCardView(overView, false);
        } else {
            Logger.info(TAG, "getFloatingCardView window is transparent");
        }
        cardView.matchPositionOf(launcher, overView, isOpening, positionOut);
        cardView.checkCardResult(overView);
        // 先设置为隐藏，避免闪现
        cardView.setVisibility(INVISIBLE);
        root.addView(cardView);
        dragLayer.addView(cardView.mListenerView);
        cardView.mListenerView.setListener(new Runnable() {
            @Override
            public void run() {
                cardView.onListenerViewClosed();
            }
        });
        // Restores the card through the current launcher instance and then removes and recycles
        // this view.
        cardView.mEndRunnable = () -> {
            showOrHideView(overView, true, Launcher.getLauncher());
            cardView.finish(dragLayer);
        };
        return cardView;
    }

    /**
     * Only card-type views produce a drawable; any other view, or an empty Optional, gives null.
     * When a constant state exists, newDrawable returns a separate instance for this view to use
     * as its background.
     */
    private Drawable fetchCardView(View itemView, boolean isOpening) {
        if (itemView instanceof AppCardRootView || CardstyleUtils.needLaunchAnimationCardView(itemView)
            || itemView instanceof ManualStackGroup
            || (itemView != null && itemView.getTag() instanceof AbsRecommendHostView)) {
            Logger.info(TAG, "createCardDrawable");
            Optional<Drawable> cardDrawable =
                isOpening ? fetchOpeningCardDrawable(itemView) : fetchCloseCardDrawable(itemView);
            Logger.info(TAG, "createCardDrawable finished");
            return cardDrawable.isPresent() ? (cardDrawable.get().getConstantState() != null
                ? cardDrawable.get().getConstantState().newDrawable() : cardDrawable.get()) : null;
        }
        return null;
    }

    /**
     * 关闭app和回到桌面时，
     * 大小为:原view的宽高加上裁剪长度
     *
     * @param itemView itemView
     * @return card drawable
     */
    private Optional<Drawable> fetchCloseCardDrawable(View itemView) {
        // The bitmap already includes the clamp length at both ends along the clamp axis.
        return Optional.of(new BitmapDrawable(CardstyleUtils.createCardClampBitmap(itemView,
            mClampLength, mIsVertical)));
    }

    // 打开app时
    private Optional<Drawable> fetchOpeningCardDrawable(View itemView) {
        // The card is captured at its launch scale, so sizes below are scaled the same way.
        float launchScale = CardstyleUtils.getCardLaunchScale(itemView);
        Bitmap bitmap = CardstyleUtils.createCardOriginalScaleBitmap(itemView,
            launchScale, mClampLength, mIsVertical);
        if (bitmap == null) {
            return Optional.empty();
        }
        if (itemView instanceof AppCardRootView || CardstyleUtils.needLaunchAnimationCardView(itemView)
            || itemView instanceof ManualStackGroup
            || (itemView != null && itemView.getTag() instanceof AbsRecommendHostView)) {
            int topMargin;
            if (mIsVertical) {
                // Half the gap between the expected size and the real bitmap size becomes the
                // offset. For example, card height 400, clamp 50 and scale 1.1 give round(500 ×
                // 1.1) = 550; a bitmap 540 high gives round(10 / 2) = 5.
                int heightExact = Math.round((CardstyleUtils.getCardHeight(itemView) + mClampLength * 2) * launchScale);
                // 用卡片的实际高度与缩放比例重新计算裁剪长度
                topMargin = Math.round((heightExact - bitmap.getHeight()) / 2.0f);
            } else {
                // In the horizontal case topMargin holds the offset along the width instead.
                int widthExact = Math.round((CardstyleUtils.getCardWidth(itemView) + mClampLength * 2) * launchScale);
                // 用卡片的实际宽度与缩放比例重新计算裁剪长度
                topMargin = Math.round((widthExact - bitmap.getWidth()) / 2.0f);
            }
            // The corner radius is scaled by launchScale to match the scaled bitmap.
            return Optional.of(new BitmapDrawable(getAnimateBitmap(bitmap, topMargin, mIsVertical, launchScale)));
        }
        return Optional.empty();
    }

    /**
     * Same as the scaled overload with a scale of 1.
     */
    public static Bitmap getAnimateBitmap(Bitmap bitmap, int topMargin, boolean isVertical) {
        return getAnimateBitmap(bitmap, topMargin, isVertical, 1.0f);
    }

    /**
     * 对传入的bitmap进行处理，使其边缘处是圆角
     */
    public static Bitmap getAnimateBitmap(Bitmap bitmap, int topMargin, boolean isVertical, float scale) {
        // A null or recycled bitmap is returned unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The radius can still be below 1 when no instance has been constructed yet.
            if (cardRadius < 1) {
                Launcher launcher = Launcher.getLauncher();
                if (launcher != null) {
                    cardRadius = launcher.getResources().getDimensionPixelSize(
                        R.dimen.magic_corner_radius_large);
                }
            }
            // The radius is scaled and rounded up: 24 × 1.1 = 26.4 becomes 27.
            Utilities.changeBitmapToRectIfNeeded(bitmap, isVertical, (int) Math.ceil(cardRadius * scale));
            // The helper's output replaces the input as the return value.
            BitmapClampHelper helper = new BitmapClampHelper(bitmap, topMargin, isVertical);
            helper.build();
            bitmap = helper.getClampedBitmap();
        }
        return bitmap;
    }

    /**
     * Does nothing, apart from a warning, when the view or launcher is null.
     */
    public static void showOrHideView(View itemView, boolean isShow, Launcher launcher) {
        if (itemView == null || launcher == null) {
            Logger.warn("FloatingCardView showOrHideView view is null");
            return;
        }

        int visibility = isShow ? VISIBLE : INVISIBLE;
        // Hiding an AppCardRootView whose display type is 1 goes through AbilityFormManager, not
        // the view itself. Showing one always takes the next branch, which also toggles its icon.
        if (!isShow && itemView instanceof AppCardRootView
            && ((AppCardRootView) itemView).getDisplayType() == 1) {
            AbilityFormManager.getInstance().setVisibility(visibility);
        } else if (itemView instanceof AppCardRootView) {
            ((AppCardRootView) itemView).showOrHideIcon(visibility);
            itemView.setVisibility(visibility);
        } else {
            itemView.setVisibility(visibility);
        }
    }

    // 获取裁剪的方向 设备宽高比 > 卡片宽高比时 左右截取图片 设备宽高比 < 卡片宽高比时 上下截取图片
    public static boolean getClampDirection(@NonNull Launcher launcher, View overView) {
        if (overView == null) {
            return true;
        }
        int cardWidth = CardstyleUtils.getCardWidth(overView);
        int cardHeight = CardstyleUtils.getCardHeight(overView);
        // When CardstyleUtils reports a zero size, the rect from YOYORecAnimatorManager is used.
        if (cardWidth == 0 || cardHeight == 0) {
            // 获取卡片尺寸
            Rect cardRect = YOYORecAnimatorManager.getInstance().getCardRect(overView);
            if (cardRect != null) {
                cardWidth = cardRect.width();
                cardHeight = cardRect.height();
            }
        }

        return !(cardWidth > 0 && cardHeight > 0
            && cardWidth * launcher.getWindowHeigth() <= cardHeight * launcher.getWindowWidth());
    }

    /**
     * The first step is to scale the card to the full window width. Then 20% of the animation,
     * passed through the card interpolator, moves that height toward the window height. The result
     * is half the extra card height that gives this intermediate shape. Worked example with a 1080
     * × 2400 window, a 400 × 400 card and an interpolated value of 0.5. The height becomes 1080 +
     * 1320 × 0.5 = 1740. The clamp is (400 × 1740 / 1080 − 400) / 2 = 122.
     */
    private static int getClampLength(Launcher launcher, boolean isVertical, int cardWidth, int cardHeight) {
        float clampPercent = 0.2f;
        float percent = CardLaunchAnimation.CARD_INTERPOLATOR.getInterpolation(clampPercent);
        int screenWidth = launcher.getWindowWidth();
        int screenHeight = launcher.getWindowHeigth();
        if (isVertical) {
            // 按窗口宽度等比换算卡片高度，并按插值向窗口高度过渡
            float scaleCardHeight = screenWidth * cardHeight / (float) cardWidth;
            scaleCardHeight += (screenHeight - scaleCardHeight) * percent;
            return (int) (((float) cardWidth * scaleCardHeight / screenWidth - cardHeight) / TWO);
        } else {
            // 按窗口高度等比换算卡片宽度，并按插值向窗口宽度过渡
            float scaleCardWidth = screenHeight * cardWidth / (float) cardHeight;
            scaleCardWidth += (screenWidth - scaleCardWidth) * percent;
            return (int) (((float) cardHeight * scaleCardWidth / screenHeight - cardWidth) / TWO);
        }
    }

    /**
     * Uses the full window shape with no interpolation and gives 0 for any non-positive size. The
     * division is integer before the cast. In a 1080 × 2400 window a 400 × 400 card gives 960000 /
     * 1080 = 888, minus 400 is 488, so the clamp is 244.
     */
    private static int getClampLengthInCardReturn(Launcher launcher, View overView, boolean isVertical) {
        int cardWidth = CardstyleUtils.getCardWidth(overView);
        int cardHeight = CardstyleUtils.getCardHeight(overView);
        int screenWidth = launcher.getWindowWidth();
        int screenHeight = launcher.getWindowHeigth();
        if (cardWidth <= 0 || cardHeight <= 0 || screenWidth <= 0 || screenHeight <= 0) {
            return 0;
        }
        float clampLength;
        if (isVertical) {
            clampLength = (float) (cardWidth * screenHeight / screenWidth - cardHeight);
        } else {
            clampLength = (float) (cardHeight * screenWidth / screenHeight - cardWidth);
        }
        return (int) (clampLength / TWO);
    }

    /**
     * Uses the same size fallback as getClampDirection and gives 0 when no positive size is found.
     */
    public static int getClampLength(Launcher launcher, View overView, boolean isVertical) {
        int cardWidth = CardstyleUtils.getCardWidth(overView);
        int cardHeight = CardstyleUtils.getCardHeight(overView);
        if (cardWidth == 0 || cardHeight == 0) {
            // 获取卡片尺寸
            Rect cardRect = YOYORecAnimatorManager.getInstance().getCardRect(overView);
            if (cardRect != null) {
                cardWidth = cardRect.width();
                cardHeight = cardRect.height();
            }
        }
        return (cardWidth > 0 && cardHeight > 0) ? getClampLength(launcher, isVertical, cardWidth, cardHeight) : 0;
    }

    /**
     * Called for each frame with the current window rect. It makes the view visible and centres
     * the pivot. It clips away the part that exceeds the window's aspect ratio, then scales and
     * moves the view onto the rect.
     */
    public void update(RectF rect, float cornerRadius, float windowAlpha) {
        if (rect == null) {
            Logger.warn(TAG, "Rect is null, can not calculate current window!");
            return;
        }
        // 跟着window显示
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }
        int width = this.getWidth();
        int height = this.getHeight();
        // 设置中点
        this.setPivotX(width / TWO);
        this.setPivotY(height / TWO);
        // 计算当前窗口的宽高比
        float windowRatio = rect.height() / rect.width();

        Path outPath = new Path();
        // 添加圆角
        if (mIsVertical) {
            // Example: a view of 400 × 600 and a rect of 200 × 250 give a ratio of 1.25. That
            // makes clampHeight 600 − 500 = 100, so rows 51 to 549 stay visible.
            float clampHeight = height - windowRatio * width;
            // 边缘多裁掉1像素
            int topMargin = Math.round(clampHeight / TWO) + 1;
            outPath.addRoundRect(0.0f, topMargin, width, height - topMargin,
                cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            float clampWidth = width - height / windowRatio;
            int leftMargin = Math.round(clampWidth / TWO) + 1;
            outPath.addRoundRect(leftMargin, 0.0f, width - leftMargin, height,
                cornerRadius, cornerRadius, Path.Direction.CW);
        }

        this.setClipPath(outPath);
        // 更新scale
        float viewScale = mIsVertical ? rect.width() / width : rect.height() / height;
        this.setScaleX(viewScale);
        this.setScaleY(viewScale);

        // 根据当前中心点和目标中心点的差值设置translation
        float curCenterX = this.getLeft() + this.getWidth() / TWO;
        float curCenterY = this.getTop() + this.getHeight() / TWO;
        this.setTranslationX(rect.centerX() - curCenterX);
        this.setTranslationY(rect.centerY() - curCenterY);

        this.invalidate();
        this.invalidateOutline();
    }

    /**
     * Returns a pooled instance to its default transform and state. The clip path becomes null and
     * the listener view's callback is removed, so a stale runnable cannot fire.
     */
    private void recycle() {
        this.setTranslationX(0.0f);
        this.setTranslationY(0.0f);
        this.setScaleX(1.0f);
        this.setScaleY(1.0f);
        this.setAlpha(1.0f);
        this.setPivotX(0.0f);
        this.setPivotY(0.0f);
        this.setBackground(null);
        mAnimateCardDrawable = null;
        mClampLength = 0;
        mIsVertical = true;
        mListenerView.setListener(null);
        mEndRunnable = null;
        mClipPath = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Without a captured drawable the view stays hidden here.
        if (mAnimateCardDrawable != null) {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mEndRunnable != null) {
            mEndRunnable.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Clipping happens before super.draw, so the background drawable is clipped as well.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mClipPath != null) {
            canvas.clipPath(mClipPath);
        }
        super.draw(canvas);
    }

    private void setClipPath(Path path) {
        this.mClipPath = path;
    }
}

/*
 * Drives the card preview animations in the launcher's frequent-use mode: the long-press scale,
 * the entry from a desktop card into its preview, the quick-card horizontal switch, and the
 * service card slide in and out. On entry, cardEnterAmin takes a snapshot if needed, lets the
 * preview manager build the new host view, and hands it to enterToPreViewAnim. That method sizes
 * the view, places it on the DragLayer at the original card's screen position, and on a later
 * main-thread pass runs a translation alongside a grow-then-shrink scale set. Those two running
 * animators and the end flag sit in static fields, so only one entry animation is tracked at a
 * time, and cancelAnim and isRunningTransAnim read them.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper.OriginCard;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.AnimatorWrapper;
import com.hihonor.android.launcher.cardstyle.utils.MathUtils;
import com.hihonor.android.launcher.cardstyle.utils.FenreRenUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;

/**
 * 常用模式动画辅助类
 */
public class MoreCardAnimationHelper {
    /**
     * Running translation of the entry animation; each of its listeners and cancelAnim reset it to
     * null.
     */
    private static ObjectAnimator mTransAnim;
    /**
     * Scale set (pre-stretch then settle) of the entry animation; cleared on end, on cancel, and
     * by cancelAnim.
     */
    private static AnimatorSet mAnimatorSet;
    /**
     * Set to false when an entry animation begins and to true once its end or cancel has been
     * reported, so the listener reports it only once and cancelAnim does nothing after the finish.
     */
    private static boolean mIsAnimEnd;

    private MoreCardAnimationHelper() {
    }

    /**
     * 播放长按缩放动画
     */
    public static void playLongPressAnim(View target, float start, float end,
                                         Animator.AnimatorListener listener) {
        // Scales both axes together from start to end over 200 ms; the listener is attached to the
        // wrapping set, so it gets the set's start, end and cancel events.
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, start, end),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, start, end));
        animator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Entry point for opening a preview; onPreAnim runs as soon as preview data exists, even if
     * the preview card then turns out to be null and no animation follows.
     */
    public static void cardEnterAmin(OriginCard originCard,
                                     CardPreviewFragment.OnAnimEnterListener onAnimEnterListener) {
        WidgetCardPreviewData previewData = CardstyleHolders
                .getCardWidgetCustomizeManager()
                .getPreviewData();
        if (previewData == null) {
            Logger.info("cardEnterAmin previewData == null");
            return;
        }
        onAnimEnterListener.onPreAnim(previewData);
        CardInfoExt card = previewData.getPreviewCard();
        if (card == null) {
            return;
        }
        // When the preview does not use a real view, or the card version check passes, a bitmap of
        // the current desktop card becomes the preview image.
        if (!card.isNeedRealPreviewView() || FenreRenUtils.isCardVersionHigherThanQuick(card)) {
            Drawable drawable = shotCurrentItemInfo(previewData.getFromCardItem());
            card.setPreviewImageDrawable(drawable);
        }
        // The preview manager builds the new host view, and its callback starts the entry
        // animation from that view, so the animation begins only once the view exists.
        CardstyleHolders.getCardPreviewViewMgr().createPreviewView(
                originCard, card, (sourceCard, previewCard, itemInfo) -> MoreCardAnimationHelper.innerCardEnterAnim(
                        originCard, itemInfo.getHostView(), onAnimEnterListener));
    }

    /**
     * 截屏
     */
    public static Drawable shotCurrentItemInfo(CardstyleItemInfo fromCardItem) {
        // Renders the card's round view through the workspace drag-bitmap path, passing a
        // dimension resource, and wraps the result as a drawable for the preview image.
        Launcher launcher = Launcher.getLauncher();
        AppCardRootView hostView = fromCardItem.getHostView();
        Bitmap bitmap = launcher.getWorkspace().createDragBitmap(
                hostView.getAppCardRoundView(),
                new Canvas(),
                launcher.getResources().getDimensionPixelSize(2131165829));
        return new BitmapDrawable(bitmap);
    }

    /**
     * Reads the preview data again because it runs later, from the createPreviewView callback.
     */
    private static void innerCardEnterAnim(OriginCard originCard,
                                           AppCardRootView newCardRootView,
                                           CardPreviewFragment.OnAnimEnterListener onAnimEnterListener) {
        WidgetCardPreviewData previewData = CardstyleHolders
                .getCardWidgetCustomizeManager()
                .getPreviewData();
        if (previewData == null) {
            Logger.info("innerCardEnterAnim previewData == null");
            return;
        }
        CardstyleItemInfo fromCardItem = previewData.getFromCardItem();
        final AppCardRootView cardRootView = fromCardItem.getHostView();
        if (cardRootView == null) {
            return;
        }
        // 隐藏原卡片
        cardRootView.setVisibility(View.INVISIBLE);
        // 获取原卡片的位置
        int[] loc = new int[2];
        // The on-screen position of the round view, not of the root view, is the starting point
        // for both the drag-layer margins and the translation.
        cardRootView.getAppCardRoundView().getLocationOnScreen(loc);
        // The origin card travels on a view tag so that enterToPreViewAnim, which only receives
        // the view, can read it back.
        newCardRootView.setTag(R.id.origin_card_tag, originCard);
        // 播放预拉伸动画
        MoreCardAnimationHelper.enterToPreViewAnim(fromCardItem, newCardRootView,
                loc, onAnimEnterListener, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // 显示原卡片
                        cardRootView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 显示原卡片
                        cardRootView.setVisibility(View.VISIBLE);
                    }
                });
    }

    // 设置传入数据由界面外设置
    public static void enterToPreViewAnim(CardstyleItemInfo fromItemInfo,
                                          AppCardRootView initAnimaView,
                                          int[] initPosition,
                                          CardPreviewFragment.OnAnimEnterListener callback,
                                          AnimatorListenerAdapter listener) {
        // Clearing the flag re-arms the listener's one-time end/cancel reporting and lets
        // cancelAnim act on this run.
        mIsAnimEnd = false;
        Object tag = initAnimaView.getTag(R.id.origin_card_tag);
        OriginCard originCard = null;
        if (tag instanceof OriginCard) {
            originCard = (OriginCard) tag;
        }
        // 设置卡片View的大小，播放第一个放大预览的动画
        int[] cardSize = getCardViewSize(fromItemInfo, originCard);
        final int cardMaxSize = getCardSize(fromItemInfo);
        final Point targetPoint = MoreCardAnimationHelper.getTargetPoint(
                fromItemInfo, cardSize, originCard, cardMaxSize);
        int pointX = targetPoint.x;
        final int pointY = targetPoint.y;

        // Resizes the animating view before it is added, so the layout params built from cardSize
        // match its content.
        resetAnimCardRootView(initAnimaView, cardSize[0], cardSize[1]);
        final boolean isBigCard = isBigCard(fromItemInfo);
        // 将RoundView加到DragLayer的leftMargin
        DragLayer dragLayer = addViewToDragLayer(initAnimaView, initPosition, cardSize, isBigCard);
        // 当初始化界面绘制完成后，执行动画
        final AppCardRootView view = initAnimaView;
        final AnimatorListenerAdapter animAdapter = listener;
        final CardPreviewFragment.OnAnimEnterListener animEnterListener = callback;
        final int finalPointX = pointX;
        final OriginCard finalOriginCard = originCard;
        // Posting lets the view be attached to the DragLayer before pivots and animators are set;
        // the lambda captures final copies of the locals for that reason.
        dragLayer.post(() -> {
            int targetX = finalPointX;
            // 设置水平缩放的中心点
            if (isBigCard) {
                if (CardPreviewHelper.isRtl()) {
                    view.setPivotX(0);
                } else {
                    targetX = 0;
                    view.setPivotX(MathUtils.parseToInt(cardSize[0]) / 2);
                }
                view.setPivotY(0);
            } else {
                view.setPivotX(0);
                view.setPivotY(0);
            }

            mAnimatorSet = new AnimatorSet();
            // 平移到指定位置
            mTransAnim = getTranslationAnimator(view, initPosition, targetX, pointY, 400);
            // 播放预拉伸动画
            Animator scaleBigAnimator = getScaleBigAnimator(view, 200);
            // 播放正常动画
            Animator scaleSmallAnimator = getScaleSmallAnimator(view, 400, finalOriginCard, cardMaxSize);
            // 先预拉伸，再回小
            mAnimatorSet.play(scaleBigAnimator).before(scaleSmallAnimator);
            // 添加监听器

            mAnimatorSet.addListener(getAnimatorListenerAdapter(
                    mTransAnim, mAnimatorSet, view, animAdapter, animEnterListener));
            mTransAnim.addListener(getTransAnimListener());
            mTransAnim.start();
            mAnimatorSet.start();
        });
    }

    /**
     * Clears the static reference when the translation finishes or is cancelled, so
     * isRunningTransAnim and cancelAnim stop seeing it.
     */
    private static Animator.AnimatorListener getTransAnimListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mTransAnim = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTransAnim = null;
            }
        };
    }

    private static AnimatorListenerAdapter getAnimatorListenerAdapter(
            ObjectAnimator transAnim, AnimatorSet animatorSet,
            AppCardRootView initAnimaView, AnimatorListenerAdapter listener,
            CardPreviewFragment.OnAnimEnterListener callback) {
        // Forwards the scale set's lifecycle to the view listener and the fragment callback, using
        // mIsAnimEnd to report a single end.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (callback != null) {
                    callback.onAnimStart(transAnim, animatorSet, initAnimaView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
                // The animating copy is hidden on cancel, while the outer listener shows the
                // original card again.
                initAnimaView.setVisibility(View.INVISIBLE);
                if (!mIsAnimEnd) {
                    if (callback != null) {
                        callback.onAnimCancel(initAnimaView);
                    }
                    mIsAnimEnd = true;
                }
                mAnimatorSet = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the end that follows a cancel, or a repeat end for a run already finished.
                if (mIsAnimEnd) {
                    return;
                }
                mIsAnimEnd = true;
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                if (callback != null) {
                    callback.onAnimEnd(initAnimaView);
                }
                mAnimatorSet = null;
            }
        };
    }

    public static boolean isBigCard(CardstyleItemInfo fromCardItem) {
        // Size classes 2 and 3 count as big; any other value, for example 1, takes the small-card
        // path for pivot and placement.
        final int cardSize = getCardSize(fromCardItem);
        return cardSize == 3 || cardSize == 2;
    }

    private static DragLayer addViewToDragLayer(AppCardRootView initAnimaView,
                                                int[] initPosition, int[] cardSize,
                                                boolean isBigCard) {
        // Uses the current layout config's screen width, not the view's parent width, to place the
        // card horizontally.
        LayoutConfig config = LauncherLayoutManager.getInstance()
                .getCurrentConfig(Launcher.getLauncher(), false);
        int screenWidth = config.getDisplayInfo().getScreenWidth();
        DragLayer.LayoutParams alp = new DragLayer.LayoutParams(cardSize[0], cardSize[1]);
        if (isBigCard) {
            // Big cards are centred: with screen width 1080 and card width 900 the left margin is
            // (1080 - 900) / 2 = 90.
            alp.leftMargin = (screenWidth - cardSize[0]) / 2;
        } else {
            if (CardPreviewHelper.isRtl()) {
                // In RTL no left margin is set; the offset becomes a negative translation, for
                // example 100 + 400 - 1080 = -580 for a card at x 100 with width 400.
                initAnimaView.setTranslationX(
                        initPosition[0] + initAnimaView.getCardWidth() - screenWidth);
            } else {
                alp.leftMargin = initPosition[0];
            }
        }
        // The top margin always copies the original card's y so the copy starts where the original
        // sits.
        alp.topMargin = initPosition[1];
        DragLayer dragLayer = ViewUtils.addViewToDrayLayer(initAnimaView, alp);
        // Outside RTL, translations are cleared so that only the margins decide the start
        // position; in RTL the translation just set is kept.
        if (!CardPreviewHelper.isRtl()) {
            initAnimaView.setTranslationX(0);
            initAnimaView.setTranslationY(0);
        }
        return dragLayer;
    }

    private static void resetAnimCardRootView(AppCardRootView initAnimaView,
                                              int width, int height) {
        // Switches the root view to display type 3 before resizing it to the preview size.
        initAnimaView.setDisplayType(3);
        // 更新RoundView的大小
        initAnimaView.resetSizeForWindowTools(width, height);
    }

    private static ObjectAnimator getTranslationAnimator(View target,
                                                         int[] startPosition, int targetX,
                                                         int targetY, long duration) {
        Interpolator interpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
                34078893);
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder
                .ofFloat("x", startPosition[0], targetX);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder
                .ofFloat("y", startPosition[1], targetY);
        ObjectAnimator transAnim;
        // targetX为0时只做垂直平移
        if (targetX == 0) {
            transAnim = ObjectAnimator.ofPropertyValuesHolder(target, propertyValuesHolderY);
        } else {
            transAnim = ObjectAnimator.ofPropertyValuesHolder(target, propertyValuesHolderX,
                    propertyValuesHolderY);
        }
        transAnim.setInterpolator(interpolator);
        transAnim.setDuration(duration);
        return transAnim;
    }

    private static Animator getScaleBigAnimator(View target, long duration) {
        Interpolator interpolator = AnimationUtils
                .loadInterpolator(Launcher.getLauncher(), 34078724);
        // Pre-stretch from 1.0 to 1.1 on both axes; the shrink animator starts at 1.1 to continue
        // from here without a jump.
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.1f));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);

        return animator;
    }

    private static Animator getScaleSmallAnimator(View target, long duration,
                                                  OriginCard originCard, int cardSize) {
        Interpolator interpolatorSmall = AnimationUtils.loadInterpolator(
                Launcher.getLauncher(), 34078893);
        // The final scale comes from the origin card and size class; getTargetPoint uses the same
        // value, so the card ends at the size the target point was centred for.
        float targetScale = CardPreviewHelper.getCardMaxScale(originCard, cardSize);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f, targetScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f, targetScale));
        animator.setInterpolator(interpolatorSmall);
        animator.setDuration(duration);

        return animator;
    }

    /**
     * 根据卡片大小设置系统默认的目标卡片大小
     */
    public static Point getTargetPoint(CardstyleItemInfo fromCardItem, int[] cardSize,
                                       OriginCard originCard, int cardMaxSize) {
        // When no size is passed but an item is, the size is recomputed from the item.
        if (cardSize == null && fromCardItem != null) {
            cardSize = getCardViewSize(fromCardItem, originCard);
        }
        // The scaled width and height are used so the point is the top-left corner that centres
        // the enlarged card on getTargetPointCenter.
        final int rectW = MathUtils.parseToInt(cardSize[0] * CardPreviewHelper.getCardMaxScale(originCard, cardMaxSize));
        final int rectH = MathUtils.parseToInt(cardSize[1] * CardPreviewHelper.getCardMaxScale(originCard, cardMaxSize));
        final Point point = getTargetPointCenter();
        int x = point.x;
        int y = point.y;
        // Example: centre (540, 1800) and a scaled card of 600 x 400 give the corner (240, 1600).
        int pointX = x - rectW / 2;
        int pointY = y - rectH / 2;
        // 平板竖屏时向上微调
        if (RoPropConstant.IS_TABLET) {
            float paddingOffsetBottom =
                    1.0f * LauncherApplication.getActiveInstance().getResources().getDisplayMetrics().density;
            if (!LauncherApplication.isScreenLandscape(LauncherApplication.getActiveInstance())) {
                // pointY is an int, so the compound subtraction truncates: with density 3.0 the
                // offset is 1.5 and 1600 becomes 1598.
                pointY -= paddingOffsetBottom / 2;
            }
        }
        return new Point(pointX, pointY);
    }

    public static int[] getCardViewSize(CardstyleItemInfo item, OriginCard originCard) {
        return CardPreviewHelper.getViewSize(getCardSize(item), originCard);
    }

    private static int getCardSize(CardstyleItemInfo fromCardItem) {
        // Service cards give their size through the card's size value, parsed by
        // CardPreviewHelper; other items give it through the widget provider info.
        return fromCardItem.getServiceCardInfo() != null
                ? CardPreviewHelper.parseCardSize(
                        fromCardItem.getServiceCardInfo().getCard().getSize())
                : fromCardItem.getWidgetCardProviderInfo().getCardSize();
    }

    /**
     * 根据卡片大小设置系统默认的目标卡片中心点
     */
    public static Point getTargetPointCenter() {
        int distanceCardCenterToBottom = CardPreviewHelper.getDistanceCardCenterToBottom();
        LayoutConfig config = LauncherLayoutManager.getInstance()
                .getCurrentConfig(LauncherApplication.getActiveInstance(), false);
        int screenWidth = config.getDisplayInfo().getScreenWidth();
        int screenHeight = config.getDisplayInfo().getScreenHeight();
        // The horizontal centre is half the screen width, and the vertical centre sits a fixed
        // distance above the screen bottom, for example 2400 - 600 = 1800.
        int pointX = screenWidth / 2;
        int pointY = screenHeight - distanceCardCenterToBottom;
        return new Point(pointX, pointY);
    }

    /**
     * 常用模式播放快捷卡片切换动画
     */
    public static Animator playCardAnim(View view, View childView, float targetValue) {
        // A null view or child gives null, so callers must check the result before using it.
        if (view == null || childView == null) {
            Logger.warn(MoreCardAnimationHelper.class.getSimpleName(), "view or child is null");
            return null;
        }
        final Animator animator = playAnim(view, targetValue);
        // The switch animation waits until a layout pass finds the child visible; the listener
        // then removes itself, so it acts at most once.
        childView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (childView.getVisibility() == View.VISIBLE) {
                            childView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // A zero-duration animator is not started; the view's cancel_anim tag
                            // is set to false directly, as the animator's end listener would do.
                            if (animator.getDuration() == 0) {
                                view.setTag(R.id.cancel_anim,
                                        false);
                            } else {
                                animator.start();
                            }
                        }
                    }
                });
        return animator;
    }

    private static Animator playAnim(View child, float targetValue) {
        if (child == null) {
            Logger.warn(MoreCardAnimationHelper.class.getSimpleName(), "child is null");
            return null;
        }
        Interpolator interpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
                34078893);
        // Animates translationX from the view's current value, so a switch started mid-move
        // continues from where the view is.
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(child,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                        child.getTranslationX(), targetValue));
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel set cancel_anim to false, so the tag is reset however the
                // animation stops.
                child.setTag(R.id.cancel_anim, false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                child.setTag(R.id.cancel_anim, false);
            }
        });

        return animator;
    }

    /**
     * 开启服务卡片动画
     */
    public static void startServiceCardAnim(Context context,
            View serviceCard, boolean isEnterAnim, Animation.AnimationListener animListener) {
        Animation animation;
        // Enter and exit use different animation resources; only the enter one has its duration
        // overridden, to 500 ms, while the exit keeps the resource's own duration.
        if (isEnterAnim) {
            animation = AnimationUtils.loadAnimation(context, 2130772042);
        } else {
            animation = AnimationUtils.loadAnimation(context, 2130772041);
        }
        if (isEnterAnim) {
            animation.setDuration(500);
        }
        if (animListener != null) {
            animation.setAnimationListener(animListener);
        }
        // Setting the animation on the view and then starting it runs it at once on the next draw.
        serviceCard.setAnimation(animation);
        serviceCard.startAnimation(animation);
    }

    public static AnimatorWrapper startServiceCardAnim(Context context,
            View serviceCard, boolean isEnterAnim) {
        // The start offset is screen height minus status bar height minus a dimension resource,
        // for example 2400 - 100 - 200 = 2100, and the card slides from there up to translationY
        // 0.
        Point point = CellNumCalculator.getScreenSize(context, false, true);
        int translationYStart = (int) (point.y - BaseActivity.getStatusBarHeight() -
                            Launcher.getLauncher().getResources()
                                    .getDimension(2131167298));
        ValueAnimator animator = ObjectAnimator.ofFloat(serviceCard, View.TRANSLATION_Y,
                translationYStart, 0f);
        // Entry lasts 400 ms and exit 500 ms; both use the same friction curve and the same start
        // and end values.
        if (isEnterAnim) {
            animator.setDuration(400);
        } else {
            animator.setDuration(500);
        }
        animator.setInterpolator(CardConst.FRICTION_CURVE);
        // The wrapper carries the unstarted animator along with its start and end values; the
        // caller starts or reverses it.
        AnimatorWrapper wrapper = new AnimatorWrapper();
        wrapper.setAnimator(animator);
        wrapper.setStartValue(translationYStart);
        wrapper.setEndValue(0f);
        return wrapper;
    }

    /**
     * 停止服务卡片动画
     */
    public static AnimatorWrapper stopServiceCard(View serviceCard) {
        // Slides the card down by its own measured height; if the view has not been measured, that
        // height is 0 and the card does not move.
        int translationY = serviceCard.getMeasuredHeight();
        ValueAnimator animator = ObjectAnimator.ofFloat(serviceCard, View.TRANSLATION_Y,
                0f, translationY);
        animator.setDuration(400);
        animator.setInterpolator(CardConst.FRICTION_CURVE_CLOSE);
        AnimatorWrapper wrapper = new AnimatorWrapper();
        wrapper.setAnimator(animator);
        wrapper.setStartValue(0f);
        wrapper.setEndValue(translationY);
        return wrapper;
    }

    /**
     * 结束动画
     */
    public static void cancelAnim() {
        // Once the entry animation has reported its end or cancel, there is nothing left to stop.
        if (mIsAnimEnd) {
            return;
        }
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            // Cancelling the set runs its listener, which reports onAnimCancel and sets
            // mIsAnimEnd, and the field is also cleared here.
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        if (mTransAnim != null && mTransAnim.isRunning()) {
            // The translation is cancelled separately because it is not part of the scale set.
            mTransAnim.cancel();
            mTransAnim = null;
        }
    }

    public static boolean isRunningTransAnim() {
        // True only while the entry translation is running; its listener clears the field when the
        // translation ends or is cancelled.
        return mTransAnim != null && mTransAnim.isRunning();
    }
}

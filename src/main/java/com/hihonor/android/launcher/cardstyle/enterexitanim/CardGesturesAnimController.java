/*
 * Supplies the card-specific geometry and timing for the swipe-to-home animation of a card. It
 * sizes and pivots the window snapshot view, paints it with a clamped bitmap of the card, and
 * works out the landing rectangle, the corner radius, the adjusted scale pair and the span-based
 * interpolator curves. Most methods read the current AnimationInfo from the
 * ExitAppAnimationMananger singleton rather than from their parameters, so they only give a result
 * while that info is set. Card sizes come from the matching view type (AppCardRootView,
 * IPluginClampView, CardSetStackItemView, ManualStackGroup), or else from YOYORecAnimatorManager's
 * card rect. When the view type or sizes do not fit, methods return an empty Optional or
 * INVALID_FLOAT.
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherSwipeHandlerV2;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.plugin.launcher.animation.IPluginClampView;

import java.util.Optional;

/**
 * 备注 类主要实现入、出栈动效，各种场景卡片动效实现类
 */
public class CardGesturesAnimController implements WindowTransformSwipeHandlerObserver {
    private static final String TAG = "CardGesturesAnimController";
    /**
     * Returned by the two nonlinear time methods when no span-based adjustment applies.
     */
    private static final float INVALID_FLOAT = -1.0f;
    private static final float SCREEN_HALF = 2.0f;
    private static final float SCREEN_ONE_THIRD = 3.0f;
    /**
     * Numerators for the alpha range, each divided by span squared and then increased by 1; a span
     * of 2 gives a start of 1.35 and an end of 1.025.
     */
    private static final float SCREEN_ALPHA_START = 1.4f;
    private static final float SCREEN_ALPHA_END = 0.1f;

    /**
     * Gives the snapshot view the card's size and the whole screen as its bounds. Only a
     * RoundImageView is accepted, and only while a current animation info exists.
     */
    @Override
    public Optional<View> getAnimationWinView(int scaleWidth, boolean isFolded, View winImg, Point screenSize) {
        ExitAppAnimationMananger.AnimationInfo currentAnimationInfo =
                ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        if (!(winImg instanceof RoundImageView) || currentAnimationInfo == null) {
            Logger.warn(TAG, "getAnimationWinView input parameter is incorrect.");
            return Optional.empty();
        }
        boolean isVertical;
        int sizeH;
        int sizeV;
        int width = CardstyleUtils.getCardWidth(currentAnimationInfo.getView());
        int height = CardstyleUtils.getCardHeight(currentAnimationInfo.getView());
        // CardstyleUtils can report zero for some views, so the YOYO card rect is tried next; a
        // null rect leaves the zero sizes in place.
        if (width == 0 || height == 0) {
            Rect rect = YOYORecAnimatorManager.getInstance().getCardRect(currentAnimationInfo.getView());
            if (rect != null) {
                width = rect.width();
                height = rect.height();
            }
        }

        // This rejects a size that is still zero after the fallback, as well as a negative one.
        if (width <= 0 || height <= 0) {
            Logger.warn(TAG, "getAnimationWinView input parameter is incorrect.");
            return Optional.empty();
        }
        Launcher launcher = Launcher.getLauncher();
        // In a transposed rotation the sizes swap: a 400x200 card gives sizeH 200 and sizeV 400.
        isVertical = launcher != null && launcher.getRotationMode().isTransposed;
        sizeH = !isVertical ? width : height;
        sizeV = isVertical ? width : height;
        ((RoundImageView) winImg).setValues(0, sizeH, sizeV, isFolded);
        // The pivot is the screen centre, so a 1080x2340 screen gives (540, 1170) and scaling
        // stays centred.
        winImg.setPivotX(screenSize.x / SCREEN_HALF);
        winImg.setPivotY(screenSize.y / SCREEN_HALF);
        winImg.setLeft(0);
        winImg.setRight(screenSize.x);
        winImg.setTop(0);
        winImg.setBottom(screenSize.y);
        return Optional.of(winImg);
    }

    /**
     * Works only for a recognised card view/info pair, or when YOYO asks for a card animation. It
     * sets the alpha range and the clamp direction, renders a clamped card bitmap and binds it to
     * the icon paint. On success it returns the same view.
     */
    @Override
    public Optional<View> setWinImageViewIconBitmap(View view,
                                            ExitAppAnimationMananger.AnimationInfo currentAnimationInfo) {
        if (currentAnimationInfo == null || !(view instanceof RoundImageView)) {
            return Optional.empty();
        }
        boolean needAnim = YOYORecAnimatorManager.getInstance().isNeedApplyCardAnim(currentAnimationInfo);
        // Each view type must come with its matching info type, except IPluginClampView, which is
        // accepted on the view type alone.
        boolean hasCardType = (currentAnimationInfo.getView() instanceof AppCardRootView
                && currentAnimationInfo.getInfo() instanceof CardstyleItemInfo)
                || currentAnimationInfo.getView() instanceof IPluginClampView
                || (currentAnimationInfo.getView() instanceof ManualStackGroup
                        && currentAnimationInfo.getInfo() instanceof ManualStackInfo)
                || (currentAnimationInfo.getView() instanceof CardSetStackItemView
                        && currentAnimationInfo.getInfo() instanceof CardSetStackInfo);
        if (hasCardType || needAnim) {
            RoundImageView rivImg = (RoundImageView) view;
            View cardView = currentAnimationInfo.getView();
            IItemInfo itemInfo = currentAnimationInfo.getInfo();
            setAlphaStartValue(itemInfo, rivImg);
            boolean direction = FloatingCardView.getClampDirection(Launcher.getLauncher(), cardView);
            rivImg.setIsVertical(direction);
            // The float clamp length is truncated to an int pixel length before the bitmap is
            // built.
            rivImg.setIconBitmap(CardstyleUtils.createCardClampBitmap(cardView,
                    (int) (float) FloatingCardView.getClampLength(Launcher.getLauncher(), cardView, direction),
                    direction));
            Paint iconPaint = rivImg.getIconPaint();
            Bitmap bitmap = rivImg.getIconBitmap();
            // When no bitmap was produced, the paint keeps its old shader and the caller gets
            // empty.
            if (bitmap == null) {
                Logger.warn(TAG, "setWinImageViewIconBitmap iconBitmap is null");
                return Optional.empty();
            }
            // CLAMP repeats the edge pixels if the drawn area is larger than the bitmap.
            iconPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            rivImg.setIconPaint(iconPaint);
            return Optional.of(view);
        }
        return Optional.empty();
    }

    /**
     * The span is taken along the screen's long axis: spanX in landscape and spanY otherwise. A
     * zero span sets only the default start value and leaves the end value unchanged. Both values
     * fall toward 1 as the span grows: span 1 gives 2.4 and 1.1, and span 4 gives 1.0875 and
     * 1.00625.
     */
    private void setAlphaStartValue(IItemInfo info, RoundImageView rivImg) {
        int span;
        if (DisplayRotationListener.isLandscape()) {
            span = info.getSpanX();
        }else {
            span = info.getSpanY();
        }
        if (span == 0) {
            rivImg.setAlphaStartValue(AnimConstants.sAlphaStartValue);
        } else {
            rivImg.setAlphaStartValue(SCREEN_ALPHA_START / span / span + 1f);
            rivImg.setAlphaEndValue(SCREEN_ALPHA_END / span / span + 1f);
        }
    }

    /**
     * Builds the landing rectangle centred on the target's (x, y), with the card size multiplied
     * by the view scale. A missing launcher or target gives the default point rectangle. An
     * unrecognised view with no YOYO rect keeps a width and height of 0, which gives a zero-size
     * rectangle at (x, y).
     */
    @Override
    public Optional<RectF> getToRectF(ExitAppAnimationMananger.AnimationInfo targetView, Point screenSize) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || targetView == null) {
            Logger.warn(TAG, "getToRectF input parameter is incorrect.");
            return Optional.of(getDefaultToRectF());
        }
        float x = targetView.getX();
        float y = targetView.getY();

        View view = targetView.getView();
        int width = 0;
        int height = 0;
        if (view instanceof AppCardRootView) {
            AppCardRootView card = (AppCardRootView) targetView.getView();
            width = card.getCardWidth();
            height = card.getCardHeight();
        } else if (view instanceof IPluginClampView) {
            IPluginClampView pluginCardView = (IPluginClampView) view;
            width = pluginCardView.getItemWidth();
            height = pluginCardView.getItemHeight();
        } else if (view instanceof CardSetStackItemView) {
            CardSetStackItemView cardset = (CardSetStackItemView) targetView.getView();
            width = cardset.getItemWidth();
            height = cardset.getItemHeight();
        } else if (view instanceof ManualStackGroup) {
            ManualStackGroup manualStack = (ManualStackGroup) targetView.getView();
            width = manualStack.getCardViewWidth();
            height = manualStack.getCardViewHeight();
        } else {
            Rect rect = YOYORecAnimatorManager.getInstance().getCardRect(targetView.getView());
            if (rect != null) {
                width = rect.width();
                height = rect.height();
            }
        }

        // Example: a 300x200 card at scale 0.5 centred on (500, 400) becomes 150x100, with left
        // 425 and top 350, giving the rect (425, 350, 575, 450).
        float scale = targetView.getViewScale();
        float toRectWidth = width * scale;
        float toRectHeight = height * scale;
        float left = x - toRectWidth / SCREEN_HALF;
        float top = y - toRectHeight / SCREEN_HALF;
        // In transposed modes the position is remapped between frames. Landscape maps (left, top)
        // to (top, minSide − left − width), and seascape maps it to (maxSide − top − height,
        // left). Width and height are kept as computed. With minSide 1080 the example above
        // becomes left 350 and top 505. Any other transposed mode only logs and keeps the
        // position.
        if (launcher.getRotationMode().isTransposed) {
            RotationMode rotationMode = launcher.getRotationMode();
            int screenSizeMinValue = DataProcessUtil.getMinValue(screenSize.x, screenSize.y);
            int screenSizeMaxValue = DataProcessUtil.getMaxValue(screenSize.x, screenSize.y);
            if (rotationMode == RotationMode.ROTATION_LANDSCAPE) {
                float oldLeft = left;
                left = top;
                top = screenSizeMinValue - oldLeft - toRectWidth;
            } else if (rotationMode == RotationMode.ROTATION_SEASCAPE) {
                float newLeft = screenSizeMaxValue - top - toRectHeight;
                top = left;
                left = newLeft;
            } else {
                Logger.warn(TAG, "rotationMode is not support");
            }
        }
        RectF rectFResult = new RectF(left, top, left + toRectWidth, top + toRectHeight);
        Logger.info(TAG, "getToRectF return rectF " + rectFResult);
        return Optional.of(rectFResult);
    }

    /**
     * A zero-size rect at the horizontal centre, one third of the way down the cached screen size;
     * 1080x2340 gives the point (540, 780).
     */
    private RectF getDefaultToRectF() {
        Point size = LayoutUtil.getCacheScreenSize(Launcher.getLauncher());
        int x = size.x;
        int y = size.y;
        return new RectF(x / SCREEN_HALF, y / SCREEN_ONE_THIRD,
                x / SCREEN_HALF, y / SCREEN_ONE_THIRD);
    }

    /**
     * 放大、缩小动效
     *
     * @param currentAnimationObj 当前动效
     * @param currentScaleX 当前X轴缩放值
     * @param durationMultiplierValue 时间乘数
     * @param maxScale 缩放倍数
     */
    @Override
    public Optional<float[]> getScaleAndFasterValue(HnLauncherSwipeHandlerV2.MultiAnimationObj currentAnimationObj,
                                                    float currentScaleX, float durationMultiplierValue,
                                                    float maxScale) {
        // The eligibility check below reads the current animation info, not the passed animation
        // object.
        ExitAppAnimationMananger.AnimationInfo currentAnimationInfo
                = ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        boolean isNeedApplyCardAnim = YOYORecAnimatorManager.getInstance().isNeedApplyCardAnim(currentAnimationInfo);
        // Only AppCardRootView, views needing the launch animation, YOYO card animations and
        // ManualStackGroup get past this check.
        if (currentAnimationObj == null || (currentAnimationInfo == null)
                || (!(currentAnimationInfo.getView() instanceof AppCardRootView)
                && (!CardstyleUtils.needLaunchAnimationCardView(currentAnimationInfo.getView()))
                && (!isNeedApplyCardAnim) && (!(currentAnimationInfo.getView() instanceof ManualStackGroup)))) {
            Logger.warn(TAG, "getScaleAndFasterValue input parameter is incorrect.");
            return Optional.empty();
        }
        // Both ratios come from the same duration multiplier: the fast one uses a fixed 0.88 rate
        // and the slow one uses the return-home slowdown rate.
        float fastRatio = HnLauncherSwipeHandlerV2.getFasterScaleRatio(durationMultiplierValue, 0.88f);
        float slowRatio = HnLauncherSwipeHandlerV2.getFasterScaleRatio(durationMultiplierValue,
                AnimConstants.sScaleXSlowdownRateReturnHome);
        Logger.dbg(TAG, "getScaleAndFasterValue, fasterRatio = " + fastRatio
                + ",slowRatio = " + slowRatio);
        float scaleX = 0;
        float scaleY = 0;
        // Above 1, the fast ratio applies to the object's Y scale and the slow ratio to its X
        // scale; at or below 1 they apply to X and Y in that order. If the slowed value exceeds
        // maxScale, the unscaled value is used instead of clamping. For example, X 1.2 times a
        // slow ratio of 1.1 gives 1.32, which is above a maxScale of 1.3, so 1.2 is kept.
        if (Float.compare(currentScaleX, Float.valueOf(1.0f)) > 0) {
            float mFastScaleX = currentAnimationObj.getScaleY() * fastRatio;
            float mSlowScaleX = currentAnimationObj.getScaleX() * slowRatio;
            if (Float.compare(mSlowScaleX, maxScale) > 0) {
                scaleY = currentAnimationObj.getScaleX();
            } else {
                scaleY = mSlowScaleX;
            }
            scaleX = mFastScaleX;
        } else {
            scaleX = currentAnimationObj.getScaleX() * fastRatio;
            float mSlowScaleY = currentAnimationObj.getScaleY() * slowRatio;
            if (Float.compare(mSlowScaleY, maxScale) > 0) {
                scaleY = currentAnimationObj.getScaleY();
            } else {
                scaleY = mSlowScaleY;
            }
        }
        // The slowed value comes first in the array and the fast value second.
        return Optional.of(new float[] { scaleY, scaleX });
    }

    /**
     * 返回卡片圆角Radius
     */
    @Override
    public Optional<float[]> setRoundImageViewRadius(RoundImageView view) {
        // The radius comes from the card view type, or from YOYO for views tagged with an
        // AbsRecommendHostView. It is applied only when positive, and the result of setRadius is
        // returned as is.
        ExitAppAnimationMananger.AnimationInfo currentAnimationInfo
                = ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        if (view == null || (currentAnimationInfo == null)) {
            Logger.warn(TAG, "setRoundImageViewRadius input parameter is incorrect.");
            return Optional.empty();
        }
        float rect = 0;
        View animView = currentAnimationInfo.getView();
        if (animView instanceof AppCardRootView) {
            rect = ((AppCardRootView) animView).getOutlineRadius();
        } else if (animView instanceof IPluginClampView) {
            rect = ((IPluginClampView) animView).getOutlineRadius();
        } else if (animView instanceof CardSetStackItemView) {
            rect = ((CardSetStackItemView)  animView).getOutlineRadius();
        } else if (animView instanceof ManualStackGroup) {
            rect = ((ManualStackGroup)  animView).getOutlineRadius();
        } else if (animView != null && animView.getTag() instanceof AbsRecommendHostView) {
            rect = YOYORecAnimatorManager.getInstance().getCardOutlineRadius(currentAnimationInfo);
        }
        if (rect > 0) {
            return Optional.of(view.setRadius(rect));
        }
        Logger.warn(TAG, "setRoundImageViewRadius input parameter is incorrect.");
        return Optional.empty();
    }

    /**
     * Returns 0 unless both spans exceed 1. The scale factor is sqrt(spanX·spanY), and the
     * translation factor is half that product. A 2x2 item gives 2 for both; a 2x4 item gives about
     * 2.83 and 4.
     */
    private float getItemInterpolatorAdjustment(boolean isScaleX) {
        ExitAppAnimationMananger.AnimationInfo info
                = ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        IItemInfo itemInfo = info == null ? null : info.getInfo();
        if (itemInfo == null) {
            return 0;
        }
        int spanX = itemInfo.getSpanX();
        int spanY = itemInfo.getSpanY();
        if (spanX <= 1 || spanY <= 1) {
            return 0;
        }
        int spanXY = spanX * spanY;
        if (isScaleX) {
            return (float) Math.sqrt(spanXY);
        }
        return spanXY / SCREEN_HALF;
    }

    /**
     * Any nonzero adjustment is at least 2, so this test in effect rejects the zero case.
     * Otherwise the default base number is multiplied by the square-root adjustment.
     */
    @Override
    public float getNonLinearTimePiecewiseScale(float progress) {
        float itemInterpolatorValue = getItemInterpolatorAdjustment(true);
        if (Float.compare(itemInterpolatorValue, Float.valueOf(1)) <= 0) {
            return INVALID_FLOAT;
        }
        return HnLauncherSwipeHandlerV2.nonLinearTimePiecewise(progress,
                HnLauncherSwipeHandlerV2.sDefaultBreakPoint,
                itemInterpolatorValue * HnLauncherSwipeHandlerV2.sDefaultBaseNum);
    }

    /**
     * Same curve as the scale version, but using the half-product adjustment, which grows faster
     * for large items.
     */
    @Override
    public float getNonLinearTimePiecewiseTrans(float progress) {
        float itemInterpolatorValue = getItemInterpolatorAdjustment(false);
        if (Float.compare(itemInterpolatorValue, Float.valueOf(1)) <= 0) {
            return INVALID_FLOAT;
        }
        return HnLauncherSwipeHandlerV2.nonLinearTimePiecewise(progress,
                HnLauncherSwipeHandlerV2.sDefaultBreakPoint,
                itemInterpolatorValue * HnLauncherSwipeHandlerV2.sDefaultBaseNum);
    }

    /**
     * 从带模糊背景的卡片返回桌面时不播动效
     */
    @Override
    public boolean isFromBlurBgCard() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        ViewGroup dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return false;
        }
        // With one child or none there is nothing above the bottom child to scan.
        int count = dragLayer.getChildCount();
        if (count <= 1) {
            return false;
        }
        // The scan runs from the topmost child downward and stops at index 1, so the bottom
        // child's tag is never checked.
        for (int i = count - 1; i > 0; i--) {
            View child = dragLayer.getChildAt(i);
            // Calling equals on the literal handles children that have no tag.
            if ("card_edit_blur_tag".equals(child.getTag())) {
                Logger.info(TAG, "return home from card width blur bg, do not play anim");
                return true;
            }
        }
        return false;
    }
}

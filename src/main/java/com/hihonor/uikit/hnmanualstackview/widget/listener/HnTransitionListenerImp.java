/*
 * Computes per-frame scale, alpha, pivot and vertical translation for stack cards from a
 * transition progress, and applies them to the given views. Lower layers scale between a start
 * scale and 1 according to their slot in the item list, while the top card gets the normal scale.
 * All three interpolators are linear, so each mapping is a straight line. Layer scales come from
 * the open-state Y/X ratio, which refreshLayerScales stores in layerViewMinScale, and from
 * maxLayerCount. computeLayerStartScale reads both on every call, so setter changes take effect on
 * the next frame.
 */
package com.hihonor.uikit.hnmanualstackview.widget.listener;

import android.animation.TimeInterpolator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.FloatRange;

import com.hihonor.uikit.hnmanualstackview.widget.HnStackItemContainerView;

/**
 * 基于插值器计算卡片过渡效果的默认实现
 */
public class HnTransitionListenerImp implements HnTransitionListener {
    // 过渡阻尼系数
    public static final float DAMPING_FRACTION = 0.3f;

    private static final float DEFAULT_OPEN_SCALE_X = 0.85f;

    private static final float DEFAULT_OPEN_SCALE_Y = 0.8f;

    private static final float DEFAULT_MAX_DEGREE = 15f;

    private static final float DEFAULT_MIN_DEGREE = 0f;

    private static final float DEFAULT_LAYER_OFFSET = 36f;

    /**
     * 非当前显示的卡片的透明度默认初始值
     *
     */
    private static final float DEFAULT_ALPHA_START = 0.0f;

    /**
     * 叠起状态卡片的默认最大缩放比例
     *
     */
    private static final float DEFAULT_LAYER_MAX_SCALE = 0.9f;

    private static final float DEFAULT_SCALE_STEP = 0.9411765f;

    private static final float DEFAULT_NORMAL_SCALE_MAX = 1.0f;

    private static final float DEFAULT_NORMAL_SCALE = 0.9f;

    private static final int DEFAULT_MAX_LAYER_COUNT = 2;

    private float openStateScaleX = DEFAULT_OPEN_SCALE_X;

    private float openStateScaleY = DEFAULT_OPEN_SCALE_Y;

    private float layerViewMaxScale = DEFAULT_LAYER_MAX_SCALE;

    /**
     * The open-state Y/X scale ratio, about 0.941 with the defaults 0.8 / 0.85; the layer start
     * scale is derived from it.
     */
    private float layerViewMinScale = DEFAULT_OPEN_SCALE_Y / DEFAULT_OPEN_SCALE_X;

    /**
     * Start value for computeNormalScale; refreshLayerScales raises it together with
     * layerViewMaxScale when the ratio exceeds them.
     */
    private float normalViewScale = DEFAULT_LAYER_MAX_SCALE;

    private float maxDegree = DEFAULT_MAX_DEGREE;

    private float minDegree = DEFAULT_MIN_DEGREE;

    /**
     * Number of layer steps used to spread the scales between the start scale and 1; see
     * computeLayerStartScale.
     */
    private int maxLayerCount = DEFAULT_MAX_LAYER_COUNT;

    private TimeInterpolator layerInterpolator = new LinearInterpolator();

    private TimeInterpolator normalInterpolator = new LinearInterpolator();

    private TimeInterpolator alphaInterpolator = new LinearInterpolator();

    /**
     * Maps progress to alpha linearly from 0 to 1. With a threshold of 0, any progress at or below
     * 0 gives 0, and a progress of 0.375 gives 0.375.
     */
    public float computeAlpha(float progress) {
        if (Float.compare(progress, getAlphaThreshold()) <= 0) {
            return getAlphaStart();
        }
        float deltaAlpha = getAlphaEnd() - getAlphaStart();
        float pieceProgress = (progress - getAlphaThreshold()) / (1 - getAlphaThreshold());
        return getAlphaStart() + deltaAlpha * alphaInterpolator.getInterpolation(pieceProgress);
    }

    @Override
    @FloatRange(from = 0, to = 1)
    public float getLayerViewMinScale() {
        return layerViewMinScale;
    }

    @Override
    public void handleLayerView(View layerView, int layerIndex, int itemCount,
        int stackSize, float progress, boolean isIdleState, int startY, int endY, int extraLength,
        int viewOffset, boolean isTransient, String cardId, boolean isFake) {
        // Only HnStackItemContainerView instances are checked here; any other view always gets the
        // full update below.
        if (layerView instanceof HnStackItemContainerView) {
            HnStackItemContainerView splitContainerView = (HnStackItemContainerView) layerView;
            if (splitContainerView.getStackItemView() != null) {
                String itemViewId = splitContainerView.getStackItemView().getHnStackViewItemViewId();
                TextUtils.equals(itemViewId, cardId);
            }
            boolean isAnimEndState = splitContainerView.getAnimEndState() != null;
            // 如果当前视图正在执行过渡动画，不更新视图相关属性
            if (isTransient && isAnimEndState) {
                return;
            }
        }
        // 更新缩放
        if (!isIdleState) {
            // Outside the idle state each layer is computed one slot higher, capped at the last
            // slot, so index 3 of 4 items stays 3.
            layerIndex = Math.min(layerIndex + 1, itemCount - 1);
        }
        float singleWidth = 1.0f / itemCount;
        float startWidth = layerIndex / (itemCount * 1.0f);
        // This layer's position in [0, 1] is its slot start plus the unfinished part of one slot.
        // Example: 4 items, index 1 and progress 0.5 give 0.25 + 0.25 * 0.5 = 0.375, so the scale
        // is about 0.926 with maxLayerCount 2 and the alpha is 0.375.
        float layerStartPosition = startWidth + singleWidth * (1.0f - progress);
        float scale = computeLayerScale(layerStartPosition);
        float alpha = computeAlpha(layerStartPosition);
        layerView.setScaleX(scale);
        layerView.setScaleY(scale);
        layerView.setAlpha(alpha);
        // The horizontal pivot stays centred. The vertical pivot is the bottom edge at rest and
        // the top edge during a transition, so the card shrinks toward that edge.
        layerView.setPivotX(layerView.getWidth() / 2.0f);
        if (isIdleState) {
            // 以卡片底部为缩放基点
            layerView.setPivotY(layerView.getHeight());
        } else {
            layerView.setPivotY(0.0f);
        }
        // 非过渡动画且非虚假卡片时更新translationY
        if (!isTransient && !isFake) {
            int translationY = computeTranslationY(startY, endY);
            layerView.setTranslationY(translationY);
        }
    }

    @Override
    public void handleLayerViewIdle(View layerView, int layerIndex, int itemCount,
        float progress, boolean isIdleState, int startY, int endY, int extraLength, int viewOffset,
        int currentHeight, boolean isFake, boolean isShowNotify) {
        // Uses the same slot shift and scale formula as handleLayerView, but leaves alpha and
        // pivot as they are, and skips translation for fake cards and notifications.
        if (!isIdleState) {
            layerIndex = Math.min(layerIndex + 1, itemCount - 1);
        }
        float startWidth = layerIndex / (itemCount * 1.0f);
        float singleWidth = 1f / itemCount;
        float scale = computeLayerScale(startWidth + singleWidth * (1 - progress));
        layerView.setScaleX(scale);
        layerView.setScaleY(scale);
        if (!isFake && !isShowNotify) {
            int translationY = computeTranslationY(startY, endY);
            layerView.setTranslationY(translationY);
        }
    }

    @Override
    public void handleNormalView(View layerView, int count, float progress, float spanHeight,
        int startY, int endY, int extraLength, int viewOffset, boolean isShowRecommendContainer,
        String containerId, boolean isShowNotify) {
        if (layerView instanceof HnStackItemContainerView) {
            HnStackItemContainerView splitContainerView = (HnStackItemContainerView) layerView;
            if (splitContainerView.getStackItemView() != null) {
                String itemViewId = splitContainerView.getStackItemView().getHnStackViewItemViewId();
                TextUtils.equals(itemViewId, containerId);
            }
            boolean isAnimEndState = splitContainerView.getAnimEndState() != null;
            // 如果当前视图正在执行过渡动画，不更新视图相关属性
            if (isShowRecommendContainer && isAnimEndState) {
                return;
            }
        }
        // With the linear interpolator, computeNormalScale(1.0f) is start + (1 - start) * 1 = 1,
        // so the top card is drawn unscaled and fully opaque whatever the progress.
        float scale = computeNormalScale(1.0f);
        layerView.setScaleX(scale);
        layerView.setScaleY(scale);
        float alpha = getNormalViewAlpha();
        layerView.setAlpha(alpha);
        layerView.setPivotX(layerView.getWidth() / 2.0f);
        // A positive span height puts the pivot at the bottom; zero or a negative value puts it at
        // the top.
        if (Float.compare(spanHeight, 0.0f) > 0) {
            layerView.setPivotY(layerView.getHeight());
        } else {
            layerView.setPivotY(0.0f);
        }
        // Recommend-area and notification cards keep their current translationY.
        if (!isShowRecommendContainer && !isShowNotify) {
            int translationY = computeTranslationY(startY, endY);
            layerView.setTranslationY(translationY);
        }
    }

    @Override
    public void handleNormalViewIdle(View layerView, float progress, int startY,
        int endY, int extraLength, int viewOffset, int currentHeight, boolean isShowRecommendContainer,
        boolean isShowNotify) {
        // Always 1 with the linear interpolator, as in handleNormalView.
        float scale = computeNormalScale(1);
        layerView.setScaleX(scale);
        layerView.setScaleY(scale);
        if (!isShowRecommendContainer && !isShowNotify) {
            int translationY = computeTranslationY(startY, endY);
            layerView.setTranslationY(translationY);
        }
    }

    @Override
    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    @Override
    public void setMaxLayerCount(int maxLayerCount) {
        this.maxLayerCount = maxLayerCount;
    }

    @Override
    public void setMinDegree(float minDegree) {
        this.minDegree = minDegree;
    }

    @Override
    public void updateOpenStateScale(float scaleX, float scaleY) {
        // Each axis is accepted only in (0, 1]; a rejected axis keeps its previous value, and the
        // ratio is recomputed either way.
        if (Float.compare(scaleX, 0) > 0 && Float.compare(scaleX, 1) <= 0) {
            openStateScaleX = scaleX;
        }
        if (Float.compare(scaleY, 0) > 0 && Float.compare(scaleY, 1) <= 0) {
            openStateScaleY = scaleY;
        }
        refreshLayerScales();
    }

    /**
     * Spreads the range above layerViewMinScale over maxLayerCount - 1 steps and starts one step
     * below the minimum. With the defaults, delta = (1 - 0.941) / 1 = 0.059 and start = 0.882;
     * with maxLayerCount 3 the start is about 0.912. A single layer, or a start outside (0, 1],
     * uses the minimum itself.
     */
    private float computeLayerStartScale() {
        if (maxLayerCount == 1) {
            return getLayerViewMinScale();
        }
        float delta = (getProgressMax() - getLayerViewMinScale()) / (maxLayerCount - 1);
        float startScale = getLayerViewMinScale() - delta;
        if (Float.compare(startScale, 0) > 0 && Float.compare(startScale, 1) <= 0) {
            return startScale;
        } else {
            return getLayerViewMinScale();
        }
    }

    @FloatRange(from = 0, to = 1)
    private float getAlphaEnd() {
        return 1.0f;
    }

    @FloatRange(from = 0, to = 1)
    private float getAlphaStart() {
        return DEFAULT_ALPHA_START;
    }

    private float getAlphaThreshold() {
        return 0.0f;
    }

    /**
     * Linear from normalViewScale to 1: with the default 0.9, progress 0.5 gives 0.95.
     */
    public float computeNormalScale(float progress) {
        float delta = getProgressMax() - getNormalViewScale();
        float startScale = getNormalViewScale();
        return startScale + delta * normalInterpolator.getInterpolation(progress);
    }

    /**
     * Moves the card by 30 percent of the vertical distance, with the cast cutting toward zero:
     * 100 to 200 gives 30, 200 to 100 gives -30, and a 5-pixel gap gives 1.
     */
    private int computeTranslationY(int startY, int endY) {
        int delta = endY - startY;
        return (int) (delta * DAMPING_FRACTION);
    }

    @FloatRange(from = 0, to = 1)
    public float getNormalViewAlpha() {
        return 1.0f;
    }

    private float getProgressMax() {
        return 1.0f;
    }

    /**
     * 叠起状态卡片的最大缩放比例
     *
     * @return 0~1的缩放比例
     */
    @FloatRange(from = 0, to = 1)
    private float getLayerViewMaxScale() {
        return layerViewMaxScale;
    }

    private float getNormalViewScale() {
        return normalViewScale;
    }

    /**
     * Linear from the layer start scale to 1. The start is recomputed on each call, so a changed
     * maxLayerCount or ratio applies at once. With the defaults, progress 0 gives about 0.882 and
     * progress 1 gives 1.
     */
    public float computeLayerScale(float progress) {
        float delta = getProgressMax() - computeLayerStartScale();
        return computeLayerStartScale() + delta * layerInterpolator.getInterpolation(progress);
    }

    private void refreshLayerScales() {
        // 避免除以0
        if (Float.compare(openStateScaleX, 0) != 0) {
            // Example: open scales of 0.9 by 0.8 give a ratio of about 0.889.
            layerViewMinScale = openStateScaleY / openStateScaleX;
        }
        // 最大缩放比例不小于最小缩放比例
        if (Float.compare(layerViewMaxScale, layerViewMinScale) < 0) {
            layerViewMaxScale =  layerViewMinScale;
            normalViewScale = layerViewMaxScale ;
        }

    }
}

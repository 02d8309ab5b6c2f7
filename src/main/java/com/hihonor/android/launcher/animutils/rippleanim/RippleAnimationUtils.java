/*
 * Initializes a drag-end ripple animation once when constructed and forwards play requests to it,
 * doing nothing at all when given null.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

/*
 * 桌面拖拽结束场景水波动画的实现类
 */
public class RippleAnimationUtils {

    // 水波动画的业务处理实现
    public DragEndScenesRippleAnimation mDragEndScenesRippleAnimation;

    /**
     * init runs here, before any playRippleAnimation call can reach the animation.
     */
    public RippleAnimationUtils(DragEndScenesRippleAnimation DragEndScenesRippleAnimation) {
        this.mDragEndScenesRippleAnimation = DragEndScenesRippleAnimation;
        if (mDragEndScenesRippleAnimation != null) {
            mDragEndScenesRippleAnimation.init();
        }
    }

    public void playRippleAnimation() {
        if (mDragEndScenesRippleAnimation != null) {
            mDragEndScenesRippleAnimation.playRippleAnimation();
        }
    }
}

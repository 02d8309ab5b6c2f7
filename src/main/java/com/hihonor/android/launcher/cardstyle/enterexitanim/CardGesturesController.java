/*
 * Card-side observer for OtherActivityInput events. It hides the card's icon or view when the
 * return-home animation starts and restores it before that animation ends. It holds the
 * swipe-handler and RoundImageView observer references that callers set, and returns them wrapped
 * in Optional. After a low-performance home start it clears the stored card animation package.
 */
package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;

import java.util.Optional;

/**
 * OtherActivityInput观察者接口的卡片实现,监听OtherActivityInput类中特定方法事件
 */
public class CardGesturesController implements OtherActivityInputObserver {
    /**
     * Stays null until a setter runs, and the getters then return an empty Optional.
     */
    private WindowTransformSwipeHandlerObserver mHandlerObserver;
    private RoundImageViewObserver mViewObserver;

    /**
     * 返回桌面动画开始前的回调
     */
    @Override
    public void onReturnHomeAnimPreStart(Animator anim) {
        ExitAppAnimationMananger.AnimationInfo currentAnimationInfo
                = ExitAppAnimationMananger.getInstance().getCurrentAnimationInfo();
        // With no current animation info, nothing is hidden.
        if (currentAnimationInfo == null) {
            return;
        }
        // AppCardRootView toggles only its icon, passing 4 here and 0 in
        // processForReturnHomeAnimPreEnd. Other eligible views are made invisible as a whole.
        if (currentAnimationInfo.getView() instanceof AppCardRootView) {
            ((AppCardRootView) currentAnimationInfo.getView()).showOrHideIcon(4);
        } else if (CardstyleUtils.needLaunchAnimationCardView(currentAnimationInfo.getView())) {
            View animationView = currentAnimationInfo.getView();
            animationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 返回桌面动画结束前的回调
     */
    @Override
    public void processForReturnHomeAnimPreEnd(Launcher launcher, View animationView, Drawable outlineDrawable) {
        // Undoes onReturnHomeAnimPreStart for the view passed in, rather than rereading the
        // current animation info. The two must see the same view, or it stays hidden.
        if (animationView instanceof AppCardRootView) {
            ((AppCardRootView) animationView).showOrHideIcon(0);
        } else if (CardstyleUtils.needLaunchAnimationCardView(animationView)) {
            animationView.setVisibility(View.VISIBLE);
        } else {
            Logger.info("processForReturnHomeAnimPreEnd no suitableView");
        }
    }

    /**
     * 绑定WindowTransformSwipeHandler观察者，用于监听WindowTransformSwipeHandler事件，进行相应的处理
     */
    @Override
    public void setWindowTransformSwipeHandlerObserver(WindowTransformSwipeHandlerObserver observer) {
        this.mHandlerObserver = observer;
    }

    /**
     * 获取WindowTransformSwipeHandler观察者
     */
    @Override
    public Optional<WindowTransformSwipeHandlerObserver> getWindowTransformSwipeHandlerObserver() {
        return Optional.ofNullable(mHandlerObserver);
    }

    /**
     * 绑定RoundImageView观察者，用于监听RoundImageView的事件，进行相应的处理
     */
    @Override
    public void setRoundImageViewObserver(RoundImageViewObserver observer) {
        this.mViewObserver = observer;
    }

    /**
     * 获取RoundImageView观察者
     */
    @Override
    public Optional<RoundImageViewObserver> getRoundImageViewObserver() {
        return Optional.ofNullable(mViewObserver);
    }

    /**
     * 低性能动效启动桌面后清除卡片动画应用包名
     */
    @Override
    public void postStartHomeForLowPerfAnim() {
        ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
    }
}

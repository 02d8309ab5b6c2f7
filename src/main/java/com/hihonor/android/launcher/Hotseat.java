/*
 * Dock view that forwards setup, grid queries, cell geometry and lifecycle callbacks to a
 * HotseatImpl that HotseatManager creates at construction. The view handles touch filtering
 * itself: it consumes multi-pointer events and events with edge flag 0x100. On ACTION_DOWN it can
 * also switch the dynamic blur background back from a temporary static state. Layout is skipped
 * entirely while a foldable implementation runs its dock-removal animation. Where a matching super
 * call is made, it comes before the delegated call.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.hotseat.FoldableHotseatImpl;
import com.hihonor.android.launcher.hotseat.HotseatImpl;
import com.hihonor.android.launcher.hotseat.HotseatManager;

/**
 * Dock栏视图, 具体逻辑委托给HotseatImpl.
 */
public class Hotseat extends FrameLayout implements Insettable {
    /**
     * Set in the three-argument constructor, which the other two constructors chain to.
     */
    public HotseatImpl mHotseatImpl;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHotseatImpl = HotseatManager.createHotseatImpl();
        mHotseatImpl.init(context, this);
        // FrameLayout skips drawing by default, and this call lets the view's draw pass run.
        setWillNotDraw(false);
    }

    /**
     * 初始化dock栏.
     */
    public void setup(Launcher launcher) {
        mHotseatImpl.setup(launcher, this);
    }

    public CellLayout getLayout() {
        return mHotseatImpl.getLayout();
    }

    public CellLayout getRecentLayout() {
        return mHotseatImpl.getRecentLayout();
    }

    public void confirmDockGridSize() {
        mHotseatImpl.confirmDockGridSize();
    }

    public int getOrderInHotseat(int x, int y) {
        return mHotseatImpl.getOrderInHotseat(x, y);
    }

    public int indexToCellX(int index) {
        return mHotseatImpl.indexToCellX(index);
    }

    public int indexToCellY(int index) {
        return mHotseatImpl.indexToCellY(index);
    }

    public int getLayoutChildCount() {
        return mHotseatImpl.getLayoutChildCount();
    }

    public void setDockLessCellGap() {
        mHotseatImpl.setDockLessCellGap();
    }

    public boolean isResetDockLayout() {
        return mHotseatImpl.isResetDockLayout();
    }

    public void setResetDockLayout(boolean flag) {
        mHotseatImpl.setResetDockLayout(flag);
    }

    public int getHotSeatCellCount() {
        return this.mHotseatImpl.getHotSeatCellCount();
    }

    /**
     * 设置dock栏layout行列数.
     */
    public void setCellCount(int xCount, int yCount) {
        mHotseatImpl.setCellCount(xCount, yCount);
    }

    /**
     * 用于监听dock栏显示/隐藏.
     *
     * @param visibility true = show; false = hide
     */
    public void notifyVisibilityChange(boolean visibility) {
        mHotseatImpl.notifyVisibilityChange(visibility);
    }

    public HotseatImpl getHotseatImpl() {
        return mHotseatImpl;
    }

    public void resetLayout() {
        mHotseatImpl.resetLayout();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHotseatImpl.onFinishInflateImpl();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // buildLayer runs once the view is attached, before the impl handles the attach.
        buildLayer();
        mHotseatImpl.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHotseatImpl.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With more than one pointer down, the gesture is intercepted from child views, so
        // children only handle single-touch input.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Multi-pointer events are consumed here without going through FrameLayout's handling.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The impl runs after super.onMeasure, so the measured dimensions are already set when it
        // is called.
        mHotseatImpl.onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setInsets(Rect insets) {
        // Insets go only to the impl; no super call is made.
        mHotseatImpl.setInsetsImpl(insets);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 边缘标志位0x100置位时直接消费事件
        if ((event.getEdgeFlags() & 0x100) != 0) {
            return true;
        }
        boolean isDownAction = (event.getAction() == MotionEvent.ACTION_DOWN);
        // This runs only on ACTION_DOWN with dynamic blur supported. A temporary static background
        // is switched to type 2 and the flag is cleared, so the switch happens once per static
        // period.
        if (isDownAction && CardDynamicBlurUtils.isSupportDynamicBlur()) {
            if (CardDynamicBlurUtils.isTempStatic()) {
                CardDynamicBlurUtils.switchBackgroundType(2);
                CardDynamicBlurUtils.setIsTempStatic(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // While a foldable impl has isRemoveDock2ZeroAnimationIng set, neither the super layout
        // nor the impl layout runs, so children keep their previous positions.
        if (mHotseatImpl instanceof FoldableHotseatImpl) {
            final FoldableHotseatImpl hotseatImpl = (FoldableHotseatImpl) mHotseatImpl;
            if (hotseatImpl.isRemoveDock2ZeroAnimationIng) {
                Logger.info("HnLauncher", "FoldableHotseatImpl " + " isRemoveDock2ZeroAnimationIng is true,return");
                return;
            }
        }
        super.onLayout(changed, l, t, r, b);
        mHotseatImpl.onLayoutImpl(changed, l, t, r, b);
    }

    @Override
    public String toString() {
        return super.toString() + " alpha = " + getAlpha();
    }
}

/*
 * Shows a list of cards as a stack, built on RecyclerView, with a closed state and an open state.
 * Each state gets its own touch helper and item animator, and the snap helper is used only when
 * open. initStackView builds the layout manager, the close-state callback, touch helper and
 * animator chain, and the open-state callback and touch helper. refreshTouchHelper then attaches
 * whichever set matches the layout manager's state, and every open and close call ends in
 * updateStateInfo, which sets the state and repeats that swap. setAdapter and updateStackInfo push
 * the adapter and the HnStackInfo out to those parts, and either order works because setAdapter
 * resends a stored stackInfo. In the open state this class overrides child hit-testing and drawing
 * order, and both optional indicators are driven from indicatorSelectedPos.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.callback.DragViewCallback;
import com.hihonor.uikit.hnmanualstackview.widget.callback.StateChangeCallback;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewAnimatorCloseStateListener;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewCloseStateListener;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewIndicatorListener;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewItemsOpListener;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewOpenStateListener;
import com.hihonor.uikit.hnmanualstackview.widget.touchhelpercallback.HnStackViewCloseStateCallBack;
import com.hihonor.uikit.hnmanualstackview.widget.touchhelpercallback.HnStackViewOpenStateCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 多层卡片堆叠控件
 */
public class HnManualStackView extends RecyclerView {
    /**
     * Built once in initStackView around closeStateTouchHelper and installed as the item animator
     * whenever refreshTouchHelper sees any state other than OPEN.
     */
    protected HnStackViewAnimator mCloseStateAnimator;

    /**
     * The instance built in initStackView gets a null adapter because setAdapter has not run yet;
     * refreshTouchHelper builds a new one on each switch to OPEN so it holds the current mAdapter.
     */
    protected HnStackViewOpenStateItemAnimator mOpenStateAnimator;

    /**
     * Stays null until the first onMeasure creates it, then is reapplied on every onDraw through
     * applyOutlineClip.
     */
    private ViewOutlineProvider outlineProvider;

    private Context context;

    private static final String TAG = "HnManualStackView";

    /**
     * Last value given to updateAnimationValue; each update calls invalidateOutline so the outline
     * is rebuilt with it.
     */
    private float stateChangeAnimatedValue;

    private StateChangeCallback stateChangeCallback;

    /**
     * While true, onTouchEvent consumes events without passing them to RecyclerView; it clears
     * itself on UP or CANCEL.
     */
    private boolean disabledTouch = false;

    /**
     * Checked only by openManualStack(boolean) and openManualStackNoAnim; the other
     * openManualStack overloads open regardless. setForbiddenOpen also copies it to the
     * close-state touch helper.
     */
    private boolean forbiddenOpen = false;

    private DragViewCallback dragViewCallback;

    // 拖出的起始边界
    private float dragOutStartBorder;

    // 拖出的结束边界
    private float dragOutEndBorder;

    // hwmanualstackview是否允许拖出
    private boolean isDragOutEnabled;

    private HnStackViewItemsOpListener itemsOpListener;

    private boolean isPendingOpen;

    private boolean isPendingClose;

    /**
     * 动画中心点
     */
    private Point animationCenterPoint = new Point();

    /**
     * Close-state helper; attached through attachToStackView whenever the state is not OPEN.
     */
    HnStackViewCloseStateTouchHelper closeStateTouchHelper;

    /**
     * Open-state helper; attached only in OPEN and detached by passing null otherwise.
     */
    HnStackViewOpenStateTouchHelper openStateTouchHelper;

    HnStackViewCloseStateCallBack closeStateCallBack;

    private HnStackViewCloseStateListener closeStateListener;

    private HnStackViewOpenStateListener openStateListener;

    HnStackViewOpenStateCallBack openStateCallBack;

    /**
     * Last non-null info passed to updateStackInfo; setAdapter resends it to a newly set adapter.
     */
    HnStackInfo stackInfo;

    boolean isPending;

    /**
     * Both indicator fields are optional; every indicator method null-checks each one and drives
     * both the same way.
     */
    private HnStackViewIndicator indicator;

    private HnStackViewMoveAnimationIndicator moveAnimationIndicator;

    private HnManualStackViewAdapter mAdapter;

    /**
     * Created in initStackView; setLayoutManager replaces it whenever it is given a
     * HnManualStackViewLayoutManager.
     */
    HnManualStackViewLayoutManager layoutManager;

    /**
     * Attached only while the state is OPEN; refreshTouchHelper detaches it in every other state.
     */
    HnManualCardSnapHelper snapHelper;

    private boolean isStackEnabled = true;

    /**
     * Page index for the indicators; setIndicatorStatus wraps it into the range 0 to itemCount -
     * 1.
     */
    int indicatorSelectedPos = 0;

    // 是否自定义拖动
    private boolean customDrag = false;

    int layoutType = 0;

    /**
     * HnManualStackView constructor
     *
     * @param context context
     */
    public HnManualStackView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * HnManualStackView constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnManualStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * HnManualStackView constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr attr
     */
    public HnManualStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // initStackView runs with no adapter yet, so the parts it builds receive the adapter later
        // through setAdapter.
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStackView();
    }

    /**
     * 获取指定控件的状态切换动画值
     *
     * @param view 堆叠控件
     * @return 状态切换动画值
     */
    public static float animatedValueOf(HnManualStackView view) {
        return view.stateChangeAnimatedValue;
    }

    /**
     * 获取指定控件的动画中心点
     *
     * @param view 堆叠控件
     * @return 动画中心点
     */
    public static Point centerPointOf(HnManualStackView view) {
        // Returns the view's own Point object, so a caller that changes it moves this view's
        // animation centre too.
        return view.animationCenterPoint;
    }

    /**
     * 获取动画中心点
     *
     * @return 动画中心点
     */
    public Point getAnimationCenterPoint() {
        return animationCenterPoint;
    }

    /**
     * 获取动画中心点X坐标
     *
     * @return 动画中心点X坐标
     */
    public int getAnimationCenterPointX() {
        return animationCenterPoint.x;
    }

    /**
     * 获取动画中心点Y坐标
     *
     * @return 动画中心点Y坐标
     */
    public int getAnimationCenterPointY() {
        return animationCenterPoint.y;
    }

    /**
     * 设置动画中心点
     *
     * @param x x
     * @param y y
     */
    public void setAnimationCenterPoint(int x, int y) {
        // Updates the existing Point in place, so references handed out earlier see the new
        // coordinates.
        animationCenterPoint.x = x;
        animationCenterPoint.y = y;
    }

    boolean shouldInterceptAt(int x) {
        // Returns false for every x; this class defines no interception region.
        return false;
    }

    /**
     * 获取RecyclerView位置与View的位置映射关系
     *
     * @param position 指定位置
     * @return 位置index
     */
    public int genPosition2LayerInAdapter(int position) {
        return layoutManager.getRealItemPosition(position);
    }

    /**
     * 其他配置设置
     */
    private void initStackView() {
        // Built from getContext() before anything else, because the touch helpers, snap helper and
        // open animator all take this layout manager.
        layoutManager = new HnManualStackViewLayoutManager(getContext());
        // The overridden setLayoutManager also stores the manager and calls setAdapter on it with
        // the still-null mAdapter.
        setLayoutManager(layoutManager);
        layoutManager.setRecyclerView(this);
        closeStateCallBack = new HnStackViewCloseStateCallBack();
        closeStateTouchHelper = new HnStackViewCloseStateTouchHelper(closeStateCallBack);
        // The close-state animator wraps the close touch helper, so deletions and gestures in the
        // closed state share that helper.
        mCloseStateAnimator = new HnStackViewAnimator(closeStateTouchHelper);
        openStateCallBack = new HnStackViewOpenStateCallBack();
        openStateTouchHelper = new HnStackViewOpenStateTouchHelper(openStateCallBack);
        snapHelper = new HnManualCardSnapHelper(layoutManager, getContext());

        mOpenStateAnimator = new HnStackViewOpenStateItemAnimator(layoutManager, mAdapter, this);

        // The new layout manager's initial state decides which helper set is attached at
        // construction.
        refreshTouchHelper();
        // 设置子view支持静态变换
        setStaticTransformationsEnabled(true);
        // Children may draw into the padding; visible clipping is left to the outline set in
        // applyOutlineClip.
        setClipToPadding(false);

        // 设置子view绘制顺序支持自定义
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 设置Outline给RecyclerView，用于裁剪
     */
    void applyOutlineClip() {
        // Uses the provider created in onMeasure; clipToOutline then hides everything outside that
        // outline.
        setOutlineProvider(outlineProvider);
        // 设置为true时为裁剪outline之外的内容
        setClipToOutline(true);
    }

    /**
     * 获取hwmanualstackview拖拽回调
     *
     * @return 拖拽回调
     */
    public DragViewCallback getDragOutCallBack() {
        return dragViewCallback;
    }

    /**
     * 设置hwmanualstackview拖拽回调
     *
     * @param dragOutCallBack 拖拽回调
     */
    public void setDragOutCallBack(DragViewCallback dragOutCallBack) {
        dragViewCallback = dragOutCallBack;
    }

    /**
     * 获取hwmanualstackview拖拽消失的最小值
     *
     * @return 拖拽消失的最小值
     */
    public float getDragOutStartBorder() {
        return dragOutStartBorder;
    }

    /**
     * 获取hwmanualstackview拖拽消失的最大值
     *
     * @return 拖拽消失的最大值
     */
    public float getDragOutEndBorder() {
        return dragOutEndBorder;
    }

    /**
     * 设置hwmanualstackview拖拽消失的最小值
     *
     * @param startBorder 拖拽消失的最小值
     */
    public void setDragOutStartBorder(float startBorder) {
        dragOutStartBorder = startBorder;
    }

    /**
     * 设置hwmanualstackview拖拽消失的最大值
     *
     * @param dragOutEndBorder 拖拽消失的最大值
     */
    public void setDragOutEndBorder(float dragOutEndBorder) {
        this.dragOutEndBorder = dragOutEndBorder;
    }

    void resetAdapter() {
        if (mAdapter != null) {
            // Tells the adapter its pending removal has finished; does nothing when no adapter is
            // set.
            mAdapter.notifyPendingRemoveDone();
        }
    }

    boolean isAdapterReady() {
        // True only when an adapter is set and it reports a pending removal.
        return mAdapter != null && mAdapter.isPendingRemove();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Created once, after the first measure, and then reused for the life of the view.
        if (outlineProvider == null) {
            outlineProvider = new StackOutlineProvider(this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is re-set on every draw, after the children have been drawn.
        applyOutlineClip();
    }

    /**
     * 先将触摸事件交给布局管理器处理，再按默认方式分发
     *
     * @param event 用户触摸事件
     * @return 事件是否被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (getStackViewLayoutManager() != null) {
            // The layout manager sees every event, including those a child later consumes or
            // onInterceptTouchEvent intercepts. Its return value is ignored, so it cannot stop the
            // normal dispatch.
            getStackViewLayoutManager().onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != null) {
            // Pivot X is set to the child's horizontal centre before each draw so horizontal
            // scaling stays centred; pivot Y is left unchanged.
            child.setPivotX(child.getWidth() / 2f);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * filter single tap target to HnManualStackView
     *
     * @param event event
     * @return boolean
     */
    public boolean isSingleTapInCardArea(MotionEvent event) {
        if (openStateTouchHelper != null) {
            return openStateTouchHelper.isSingleTapInCardArea(event);
        }
        // With no open-state touch helper, no tap counts as inside a card.
        return false;
    }

    /**
     * HnManualStackView view拦截子view的上报事件
     *
     * @param ev 用户触摸事件
     * @return 是否对event进行拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (getState() == HnManualStackViewLayoutManager.State.OPEN) {
                // On each new gesture in the OPEN state the open helper is told about the down
                // event before RecyclerView decides on interception; the result is always the
                // default one.
                openStateTouchHelper.handleActionDown();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.d(TAG, "onTouchEvent: up or cancel");
            // The reset runs before the disabled check, so the UP or CANCEL that ends a gesture
            // reaches RecyclerView and the next gesture is handled normally.
            disabledTouch = false;
        }
        if (disabledTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置适配器，并同步给内部相关类
     *
     * @param adapter 适配器
     */
    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that is not a HnManualStackViewAdapter fails here with ClassCastException;
        // null passes and is pushed to every part as null.
        HnManualStackViewAdapter stackAdapter = (HnManualStackViewAdapter) adapter;
        mAdapter = stackAdapter;
        closeStateCallBack.setAdapter(stackAdapter);
        closeStateTouchHelper.setAdapter(stackAdapter);
        if (mCloseStateAnimator != null) {
            mCloseStateAnimator.setAdapter(stackAdapter);
        }
        openStateCallBack.setAdapter(stackAdapter);
        // The open callback also needs the layout manager; setAdapter supplies it here.
        openStateCallBack.setStackLayoutManager(layoutManager);
        layoutManager.setAdapter(stackAdapter);
        if (stackAdapter != null) {
            stackAdapter.setHnStackView(this);
        }
        // Applies stack info that updateStackInfo stored before any adapter existed.
        if (mAdapter != null && stackInfo != null) {
            mAdapter.updateStackInfo(stackInfo);
        }
    }

    @Override
    public HnManualStackViewAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 对外提供设置layermanager
     *
     * @param layout 指定layermanager类型
     */
    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof HnManualStackViewLayoutManager) {
            layoutManager = (HnManualStackViewLayoutManager) layout;
            // A manager set after the adapter is given the current adapter at once.
            layoutManager.setAdapter(mAdapter);
        }
    }

    /**
     * 获取堆叠布局管理器
     *
     * @return 布局管理器
     */
    public HnManualStackViewLayoutManager getStackViewLayoutManager() {
        return layoutManager;
    }

    /**
     * 设置移动类型
     *
     * @param moveType 移动类型
     */
    public void setMoveType(int moveType) {
        if (layoutManager != null) {
            layoutManager.setMoveType(moveType);
        }
    }

    /**
     * 注册事件回调监听
     *
     * @param closeStateListener 闭态回调监听
     * @param openStateListener 开态回调监听
     */
    public void registerStackViewListener(
            HnStackViewCloseStateListener closeStateListener, HnStackViewOpenStateListener openStateListener) {
        // Both listeners go to their callbacks and are kept here for the open and close
        // notifications. The open listener also goes to the open touch helper; the close touch
        // helper gets no listener here.
        closeStateCallBack.setCloseStateListener(closeStateListener);
        openStateCallBack.setOpenStateListener(openStateListener);
        this.closeStateListener = closeStateListener;
        this.openStateListener = openStateListener;
        openStateTouchHelper.setOpenStateListener(openStateListener);
    }

    /**
     * 注册卡片操作回调
     *
     * @param itemsOpListener 实现回调
     */
    public void registerStackViewItemsOpListener(HnStackViewItemsOpListener itemsOpListener) {
        this.itemsOpListener = itemsOpListener;
    }

    /**
     * 获取卡片操作回调
     *
     * @return 卡片操作回调
     */
    public HnStackViewItemsOpListener getItemsOpListener() {
        return itemsOpListener;
    }

    /**
     * 获得开闭态回调监听
     *
     * @return 返回闭态监听回调
     */
    public HnStackViewCloseStateListener getCloseStateListener() {
        return closeStateListener;
    }

    /**
     * 获得开闭态回调监听
     *
     * @return 返回开态监听回调
     */
    public HnStackViewOpenStateListener getOpenStateListener() {
        return openStateListener;
    }

    /**
     * 设置闭态动画监听
     *
     * @param animator 动画监听
     */
    public void setAnimationListener(HnStackViewAnimatorCloseStateListener animator) {
        if (mCloseStateAnimator != null) {
            mCloseStateAnimator.setListener(animator);
        }
    }

    /**
     * 获取闭态动画监听
     *
     * @return 返回闭态动画监听
     */
    public HnStackViewAnimatorCloseStateListener getAnimationListener() {
        if (mCloseStateAnimator == null) {
            return null;
        }
        return mCloseStateAnimator.getListener();
    }

    /**
     * HnManualStackView detach from window
     */
    @Override
    public void onDetachedFromWindow() {
        Log.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        Log.i(TAG, "onVisibilityChanged: visibility=" + visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Log.i(TAG, "onWindowVisibilityChanged: visibility=" + visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 清理gestureLock锁住的手势和点击
     */
    public void clearTouchLock() {
        // Without an adapter and close animator nothing is reset.
        if (mAdapter == null || mCloseStateAnimator == null) {
            Log.e(TAG, "clearTouchLock: mAdapter or mCloseStateAnimator is null");
            return;
        }
        Log.i(TAG, "clearTouchLock");
        // Resets the adapter's gesture state to direction -1 and count 0.
        mAdapter.gestureDirection = -1;
        mAdapter.gestureCount = 0;
        if (mCloseStateAnimator.closeStateListener == null) {
            Log.e(TAG, "clearTouchLock: mCloseStateAnimator.listener is null");
            return;
        }
        // Reports animation end with the value 4; clearAnimationLock passes 2 instead.
        mCloseStateAnimator.closeStateListener.onAnimationEnd(4);
    }

    /**
     * 清理动画锁
     */
    public void clearAnimationLock() {
        if (mAdapter == null || mCloseStateAnimator == null) {
            Log.e(TAG, "clearAnimationLock: mAdapter or mCloseStateAnimator is null");
            return;
        }
        Log.i(TAG, "clearAnimationLock and post onAnimationEnd! curExecutor=" + mCloseStateAnimator.currentExecutor);
        mAdapter.gestureDirection = -1;
        mAdapter.gestureCount = 0;
        // If the current executor has an end action posted and not yet run, it is removed from the
        // message queue and prepare() runs at once, so the end step is not run twice.
        if (mCloseStateAnimator.currentExecutor != null && mCloseStateAnimator.currentExecutor.pendingEnd) {
            Log.i(TAG, "clearAnimationLock: removeCallbacks and doAfterAnimator");
            removeCallbacks(mCloseStateAnimator.currentExecutor.endAction);
            mCloseStateAnimator.currentExecutor.prepare();
        }
        if (mCloseStateAnimator.closeStateListener == null) {
            Log.e(TAG, "clearAnimationLock: mCloseStateAnimator.listener is null");
            return;
        }
        mCloseStateAnimator.closeStateListener.onAnimationEnd(2);
    }

    /**
     * 重置HnManualStackView
     */
    public void destroyStackView() {
        if (mAdapter != null) {
            mAdapter.destroyStackView();
        }
    }

    /**
     * 展开hnstackview
     *
     * @param isScrollDown 是否向下滑动
     * @param isLongSlide 是否长滑开
     */
    public void openManualStack(boolean isScrollDown, boolean isLongSlide) {
        // Delegates with no custom animators and, unlike openManualStack(boolean), does not check
        // forbiddenOpen.
        openManualStack(isScrollDown, isLongSlide, null);
    }

    /**
     * 展开hnstackview
     *
     * @param isScrollDown 是否向下滑动
     * @param isLongSlide 是否长滑开
     * @param animatorList 自定义展开动画
     */
    public void openManualStack(boolean isScrollDown, boolean isLongSlide, List<Animator> animatorList) {
        Log.d(TAG, "openManualStack: isScrollDown: " + isScrollDown + " isLongSlide " + isLongSlide);
        if (closeStateListener != null) {
            // The listener is told this is an animated open, because true is passed as the second
            // argument.
            closeStateListener.onOpenManualStack(isScrollDown, true);
        }
        // Clears gesture state first so a half-finished closed-state gesture does not carry into
        // the expansion.
        clearTouchLock();
        layoutManager.setIsExpandAnimationRunning(true);
        layoutManager.setAnimatorList(animatorList);
        layoutManager.setIsLongSlide(isLongSlide);
        layoutManager.setIsScrollDown(isScrollDown);
        // EXPAND is not OPEN, so refreshTouchHelper keeps the close-state helpers and item
        // animator attached at this step.
        updateStateInfo(HnManualStackViewLayoutManager.State.EXPAND);
    }

    /**
     * 展开hnstackview
     *
     * @param isScrollDown 是否向下滑动
     */
    public void openManualStack(boolean isScrollDown) {
        if (forbiddenOpen) {
            Log.i(TAG, "openManualStack: mIsForbiddenOpen is true");
            return;
        }
        // A call with only the direction is treated as a long slide.
        openManualStack(isScrollDown, true);
    }

    /**
     * 展开hnstackview
     *
     * @param isScrollDown 是否向下滑动
     * @param animatorList 自定义展开动画
     */
    public void openManualStack(boolean isScrollDown, List<Animator> animatorList) {
        // Forwards as a long slide and does not check forbiddenOpen.
        openManualStack(isScrollDown, true, animatorList);
    }

    /**
     * 无动画展开hnstackview
     *
     * @param isScrollDown 是否向下滑动
     */
    public void openManualStackNoAnim(boolean isScrollDown) {
        if (forbiddenOpen) {
            Log.i(TAG, "openManualStackNoAnim: mIsForbiddenOpen is true");
            return;
        }
        Log.d(TAG, "openManualStackNoAnim: isScrollDown: " + isScrollDown);
        if (closeStateListener != null) {
            closeStateListener.onOpenManualStack(isScrollDown, false);
        }
        clearTouchLock();
        // Unlike the animated path, setAnimatorList is not called here, so the layout manager
        // keeps whatever animator list it held.
        layoutManager.setIsExpandAnimationRunning(false);
        layoutManager.setIsLongSlide(false);
        layoutManager.setIsScrollDown(isScrollDown);
        updateStateInfo(HnManualStackViewLayoutManager.State.EXPAND);
    }

    /**
     * 折叠hnstackview, 无配置的动画
     */
    public void closeManualStack() {
        closeManualStack(null);
    }

    /**
     * 折叠hnstackview
     *
     * @param animatorList 自定义折叠动画
     */
    public void closeManualStack(List<Animator> animatorList) {
        Log.d(TAG, "closeManualStack");
        // A close request arriving while the list is settling after a fling or snap is dropped
        // without notifying the open listener.
        if (getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            Log.i(TAG, "closeManualStack: SCROLL_STATE_SETTLING");
            return;
        }
        if (openStateListener != null) {
            openStateListener.onCloseManualStack(true);
        }
        layoutManager.setAnimatorList(animatorList);
        // The current open-state layer is adjusted before the state changes, so the collapsed
        // stack starts from it.
        layoutManager.adjustOpenStateCurrentLayer();
        clearTouchLock();
        // Switching to COLLAPSE detaches the open helper and snap helper and attaches the
        // close-state helper and animator.
        updateStateInfo(HnManualStackViewLayoutManager.State.COLLAPSE);
    }

    /**
     * 无动画折叠hnstackview
     */
    public void closeManualStackNoAnim() {
        closeManualStackNoAnim(null);
    }

    /**
     * 无动画折叠hnstackview
     *
     * @param animatorList 自定义折叠动画
     */
    public void closeManualStackNoAnim(List<Animator> animatorList) {
        Log.d(TAG, "closeManualStackNoAnim");
        if (openStateListener != null) {
            openStateListener.onCloseManualStack(false);
        }
        // No settling check here, and the expand-animation flag is cleared before collapsing.
        layoutManager.setIsExpandAnimationRunning(false);
        layoutManager.setAnimatorList(animatorList);
        layoutManager.adjustOpenStateCurrentLayer();
        clearTouchLock();
        updateStateInfo(HnManualStackViewLayoutManager.State.COLLAPSE);
    }

    /**
     * 刷新
     *
     * @param state 当前状态
     */
    public void updateStateInfo(HnManualStackViewLayoutManager.State state) {
        // Every state change goes through here, so helpers always match the state that was just
        // set.
        layoutManager.setState(state);
        // 状态切换时，刷新绑定的helper
        refreshTouchHelper();
    }

    private void refreshTouchHelper() {
        Log.d(TAG, "refreshTouchHelper: state = " + layoutManager.getState());
        if (layoutManager.getState() == HnManualStackViewLayoutManager.State.OPEN) {
            // OPEN: the open helper and snap helper are attached and a fresh open-state animator
            // is installed.
            openStateTouchHelper.attachToRecyclerView(this);
            snapHelper.attachToRecyclerView(this);

            mOpenStateAnimator = new HnStackViewOpenStateItemAnimator(layoutManager, mAdapter, this);
            setItemAnimator(mOpenStateAnimator);
        } else {
            // Any other state: the open helper and snap helper are detached and the close-state
            // helper and animator are used.
            openStateTouchHelper.attachToRecyclerView(null);
            closeStateTouchHelper.attachToStackView(this);
            setItemAnimator(mCloseStateAnimator);
            snapHelper.attachToRecyclerView(null);
        }
    }

    /**
     * 中断展开动画
     */
    public void endExpandAnim() {
        // A static call on the animator class, not tied to this view instance.
        HnStackViewStateChangeAnimator.endExpandAnimatorSet();
    }

    /**
     * 中断收拢动画
     */
    public void endCollapseAnim() {
        HnStackViewStateChangeAnimator.endCollapseAnimatorSet();
    }

    /**
     * 删除堆叠卡片
     *
     * @param selectedStackItem 指定删除卡片内容
     */
    public void deleteStackView(HnStackItem selectedStackItem) {
        if (closeStateTouchHelper != null) {
            closeStateTouchHelper.deleteStackItem(selectedStackItem, false);
        }
    }

    /**
     * 删除堆叠卡片
     */
    public void deleteStackView() {
        if (closeStateTouchHelper != null) {
            // Passes a null item and no animation to the close-state helper.
            closeStateTouchHelper.deleteStackItem(null, false);
        }
    }

    /**
     * 删除堆叠卡片
     *
     * @param selectedStackItem 指定删除卡片内容
     * @param withAnimator 是否带动画
     */
    public void deleteStackView(HnStackItem selectedStackItem, boolean withAnimator) {
        if (closeStateTouchHelper != null) {
            closeStateTouchHelper.deleteStackItem(selectedStackItem, withAnimator);
        }
    }

    /**
     * 删除展开卡堆卡片
     *
     * @param withAnimator 是否带动画
     * @param itemRemove 指定删除卡片内容
     */
    public void deleteStackViewOpenState(boolean withAnimator, HnStackItem itemRemove) {
        // Open-state removal goes straight to the adapter instead of through the close-state touch
        // helper.
        mAdapter.removeStackItem(withAnimator, itemRemove);
    }

    /**
     * 获取当前数据集合
     *
     * @return 当前数据集合
     */
    public List<HnStackItem> getStackViews() {
        if (mAdapter == null) {
            // Null means no adapter is set, which is different from an empty list.
            return null;
        }
        return mAdapter.getStackViews();
    }

    /**
     * 获取原始数据集合
     *
     * @return 原始数据集合
     */
    public List<HnStackItem> getOriginStackViews() {
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getOriginStackViews();
    }

    /**
     * 更新堆叠view
     *
     * @param itemList 待更新的集合数据
     */
    public void updateStackViews(List<HnStackItem> itemList) {
        if (itemList == null) {
            Log.e(TAG, "updateStackViews: itemList is null");
            return;
        }
        // The adapter does the update; null input is logged and ignored.
        mAdapter.updateStackViews(itemList);
    }

    /**
     * 无动画刷新展开态，显示指定图标位置数据
     *
     * @param itemList 属性数据
     * @param laySelectedPos 选中页图标位置
     */
    public void updateWithOutAnimation(List<HnStackItem> itemList, int laySelectedPos) {
        if (itemList == null) {
            Log.e(TAG, "updateWithOutAnimation: itemList is null");
            return;
        }
        Log.i(TAG, "updateWithOutAnimation size = " + itemList.size());

        // The adapter updates first; the selection is stored next, and setIndicatorStatus then
        // wraps it, e.g. position 7 with 5 items becomes 2.
        mAdapter.updateWithOutAnimation(itemList, laySelectedPos);

        indicatorSelectedPos = laySelectedPos;

        if (getStackViews() != null) {
            setIndicatorStatus(getStackViews().size());
        }
    }

    /**
     * 无动画刷新展开态，默认选中第一页图标
     *
     * @param itemList 属性数据
     */
    public void updateWithOutAnimation(List<HnStackItem> itemList) {
        // Selects the first page.
        updateWithOutAnimation(itemList, 0);
    }

    /**
     * 设置开、闭状态的配置信息给内部相关类中进行逻辑处理，必须在HnManualStackView初始化以后调用
     *
     * @param stackInfo 属性数据
     */
    public void updateStackInfo(HnStackInfo stackInfo) {
        if (stackInfo == null) {
            Log.e(TAG, " stackInfo is null");
            return;
        }
        if (layoutManager != null) {
            layoutManager.updateStackInfo(stackInfo);
        }
        // Stored before it is forwarded so a later setAdapter can resend it.
        this.stackInfo = stackInfo;
        if (mCloseStateAnimator != null) {
            mCloseStateAnimator.updateStackInfo(this.stackInfo);
        }
        if (mAdapter != null) {
            mAdapter.updateStackInfo(this.stackInfo);
        }
        if (openStateTouchHelper != null) {
            openStateTouchHelper.setHnStackInfo(this.stackInfo);
        }
        if (closeStateTouchHelper != null) {
            closeStateTouchHelper.setHnStackInfo(this.stackInfo);
        }
        // The minimum width is one closed card plus horizontal padding, e.g. 300 + 16 + 16 = 332
        // pixels.
        setMinimumWidth(this.stackInfo.getCloseStateCardWidth() + getPaddingLeft() + getPaddingRight());
    }

    /**
     * 获取卡片配置信息
     *
     * @return HnStackInfo 卡片信息
     */
    public HnStackInfo getHnStackInfo() {
        return stackInfo;
    }

    /**
     * the method about indicator
     *
     * @param indicator HnStackViewIndicator
     */
    public void setStackViewIndicator(HnStackViewIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * 设置hnstackview悬浮窗风格的指示器
     *
     * @param moveAnimationIndicator 悬浮窗风格的指示器
     */
    public void setHnStackViewMoveAnimationIndicator(HnStackViewMoveAnimationIndicator moveAnimationIndicator) {
        this.moveAnimationIndicator = moveAnimationIndicator;
    }

    /**
     * 获取悬浮窗风格的指示器
     *
     * @return 悬浮窗风格的指示器
     */
    public HnStackViewMoveAnimationIndicator getHnStackViewMoveIndicator() {
        return moveAnimationIndicator;
    }

    /**
     * 设置指示器监听
     *
     * @param indicatorListener 指示器监听器
     */
    public void setIndicatorListener(HnStackViewIndicatorListener indicatorListener) {
        if (indicator != null) {
            indicator.setIndicatorListener(indicatorListener);
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.setIndicatorListener(indicatorListener);
        }
    }

    /**
     * 获取指示器
     *
     * @return 指示器
     */
    public HnStackViewIndicator getStackViewIndicator() {
        return indicator;
    }

    /**
     * 设置指示器悬浮和常驻控制
     *
     * @param isDisplayAlways boolean
     */
    public void setIndicatorDisplayState(boolean isDisplayAlways) {
        if (indicator != null) {
            indicator.setDisplayState(isDisplayAlways);
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.setDisplayState(isDisplayAlways);
        }
    }

    /**
     * 设置指示器的颜色
     *
     * @param selectedColor 第几层卡片选中的颜色
     * @param unSelectedColor 第几层卡片未选中的颜色
     */
    public void setHnStackViewIndicatorColor(int selectedColor, int unSelectedColor) {
        if (indicator != null) {
            indicator.setIndicatorColors(selectedColor, unSelectedColor);
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.setDotsColor(selectedColor, unSelectedColor);
        }
    }

    /**
     * 设置指示器选中第几页图标
     *
     * @param pos 页数
     */
    public void setIndicatorSelectedPos(int pos) {
        // Stores the raw value without wrapping; only setIndicatorStatus brings it into range.
        indicatorSelectedPos = pos;
        if (indicator != null) {
            indicator.setSelectedPage(pos);
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.setSelectedPage(pos);
        }
    }

    /**
     * 设置指示器状态
     *
     * @param itemCount 总页数
     */
    public void setIndicatorStatus(int itemCount) {
        // With itemCount 0 or less nothing changes, which also avoids a modulo by zero.
        if (indicator != null && itemCount > 0) {
            indicator.setIndicatorDotsCount(itemCount);
            // Negative positions are raised by whole counts, e.g. -6 with 4 items becomes -2 and
            // then 2, and the modulo keeps it at 2; 9 with 4 items becomes 1.
            while (indicatorSelectedPos < 0) {
                indicatorSelectedPos = indicatorSelectedPos + itemCount;
            }
            indicatorSelectedPos = indicatorSelectedPos % itemCount;
            indicator.setSelectedPage(indicatorSelectedPos);
        }

        if (moveAnimationIndicator != null && itemCount > 0) {
            moveAnimationIndicator.setIndicatorDotsCount(itemCount);
            // Repeats the same wrapping so the moving indicator still gets a valid page when the
            // plain indicator is null; when both are set, the value is already in range here.
            while (indicatorSelectedPos < 0) {
                indicatorSelectedPos = indicatorSelectedPos + itemCount;
            }
            indicatorSelectedPos = indicatorSelectedPos % itemCount;
            moveAnimationIndicator.setSelectedPage(indicatorSelectedPos);
        }
    }

    /**
     * 显示指示器,动画、相关监听
     */
    public void showIndicator() {
        if (indicator != null) {
            indicator.animateShow();
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.appear();
        }
    }

    /**
     * 清除指示器指示器动画、相关监听
     */
    public void clearIndicator() {
        if (indicator != null) {
            indicator.animateHide();
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.disappear();
        }
    }

    /**
     * 切换指示器指示器动画
     */
    public void showSwitchAnimation() {
        if (indicator != null) {
            indicator.startPagesAnimation();
        }
        if (moveAnimationIndicator != null) {
            moveAnimationIndicator.toggle();
        }
    }

    /**
     * 根据状态切换指示器的显示
     *
     * @param currentState 为0时显示指示器，否则隐藏
     */
    public void changeIndicatorStatus(int currentState) {
        // 0 shows both indicators; any other value hides them with INVISIBLE, which keeps their
        // layout space.
        if (currentState == 0) {
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
            }
            if (moveAnimationIndicator != null) {
                moveAnimationIndicator.setVisibility(View.VISIBLE);
            }
            if (getStackViews() != null && mAdapter != null) {
                // On show, the selection is resynced from the adapter's current layer and wrapped
                // against the current item count.
                indicatorSelectedPos = mAdapter.getCurrentLayer();
                setIndicatorStatus(getStackViews().size());
            }
            showIndicator();
        } else {
            if (indicator != null) {
                indicator.setVisibility(View.INVISIBLE);
            }
            if (moveAnimationIndicator != null) {
                moveAnimationIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取当前展开态的针对当前adapter的layer
     *
     * @return 当前layer对应的卡片
     */
    public HnStackItem getCurrentLayerStackItem() {
        if (mAdapter == null) {
            Log.i(TAG, "getCurrentLayerStackItem: mAdapter is null");
            return null;
        }
        return mAdapter.getCurrentLayerStackItem();
    }

    /**
     * 设置展开时的当前层
     *
     * @param expandCurrentLayer 当前layer的位置
     */
    public void setExpandCurLayer(int expandCurrentLayer) {
        if (mAdapter == null) {
            Log.e(TAG, "setExpandCurLayer: mAdapter is null");
            return;
        }
        mAdapter.setExpandCurLayer(expandCurrentLayer);
    }

    /**
     * 动画状态变化过程中的插值器, 设置圆角过渡效果
     *
     * @param animatedValue 动画当前的值
     */
    public void updateAnimationValue(float animatedValue) {
        stateChangeAnimatedValue = animatedValue;
        // Only the outline is invalidated; children are not relaid out.
        invalidateOutline();
        return;
    }

    /**
     * 获取过渡过程动画当前的值
     *
     * @return 动画过程的插值器
     */
    public float getStateChangeAnimatedValue() {
        return stateChangeAnimatedValue;
    }

    /**
     * 设置是否禁用触摸，抬起或取消时自动恢复
     *
     * @param disableTouch 是否禁用手势滑动操作标志
     */
    public void setDisabledTouch(boolean disableTouch) {
        disabledTouch = disableTouch;
    }

    /**
     * 设置是否禁止展开
     *
     * @param forbidden 是否禁止展开
     */
    public void setForbiddenOpen(boolean forbidden) {
        // Also pushed to the close touch helper so gestures obey the flag as well as the open
        // calls.
        forbiddenOpen = forbidden;
        if (closeStateTouchHelper != null) {
            closeStateTouchHelper.setForbiddenOpen(forbidden);
        }
    }

    /**
     * 设置状态改变回调
     *
     * @param hwStateChangeCallback 状态改变回调监听
     */
    public void setStateChangeCallback(StateChangeCallback hwStateChangeCallback) {
        stateChangeCallback = hwStateChangeCallback;
    }

    /**
     * 获取状态改变回调
     *
     * @return 状态改变回调监听
     */
    public StateChangeCallback getStateChangeCallback() {
        return stateChangeCallback;
    }

    /**
     * 获取当前状态
     *
     * @return 返回当前状态
     */
    public HnManualStackViewLayoutManager.State getState() {
        if (layoutManager == null) {
            // Without a layout manager the view reports CLOSE.
            return HnManualStackViewLayoutManager.State.CLOSE;
        }
        return layoutManager.getState();
    }

    /**
     * 重置viewholder的状态
     */
    public void resetViewStatus() {
        if (closeStateTouchHelper == null) {
            Log.e(TAG, "resetViewStatus: mCloseStateTouchHelper is null");
            return;
        }
        closeStateTouchHelper.resetTouchState();
    }

    /**
     * 禁止闭态时候的水平方向的移动
     *
     * @param forbiddenMoveHorizontal 是否禁止
     */
    public void setForbiddenMoveHorizontal(boolean forbiddenMoveHorizontal) {
        if (closeStateTouchHelper == null) {
            Log.i(TAG, "setForbiddenMoveHorizontal: mCloseStateTouchHelper is null");
            return;
        }
        // Writes the close-state helper's field directly.
        closeStateTouchHelper.forbiddenHorizontalSliding = forbiddenMoveHorizontal;
    }

    /**
     * 获取展开后的第一张卡片距离屏幕顶部的距离
     *
     * @return 距离top的距离大小
     */
    public float getOpenStateFirstItemTop() {
        return layoutManager.getInitStartYForHeight();
    }

    /**
     * 开始第一张卡片拖动时的透明度变化
     */
    public void startFirstItemDragAlpha() {
        layoutManager.startViewAnimator();
    }

    /**
     * 根据传入的高度重新计算position
     *
     * @param height 当前的高度
     */
    public void reCalculatePosition(int height) {
        layoutManager.fillVerticalCollapseState(height);
        return;
    }

    /**
     * 根据当前高度重新计算position
     */
    public void reCalculatePosition() {
        // Uses the current height, which is 0 before the first layout.
        layoutManager.fillVerticalCollapseState(getHeight());
        return;
    }

    /**
     * 获取当前item位置的卡片的初始Y值
     *
     * @param position 指定位置
     * @return 当前item位置的卡片的初始Y值
     */
    public float getInitStartY(int position) {
        if (layoutManager == null) {
            return 0;
        }
        return layoutManager.getInitStartY2(position);
    }

    /**
     * 堆叠态禁用缓存
     */
    public void setCacheDisabled() {
        RecycledViewPool recycledViewPool = this.getRecycledViewPool();
        // Only view type 0 stops being pooled; together with a cache size of 0, views that leave
        // the screen are not kept for reuse.
        recycledViewPool.setMaxRecycledViews(0, 0);
        setItemViewCacheSize(0);
    }

    /**
     * 获取指定位置ViewHolder的ContainerView
     *
     * @param position RecyclerView中的item位置
     * @return ContainerView
     */
    public HnStackItemContainerView getContainerViewAtIndex(int position) {
        // Looks up by layout position; returns null when no holder is bound there or it is not a
        // StackViewHolder.
        ViewHolder viewHolder = findViewHolderForLayoutPosition(position);
        if (viewHolder instanceof HnManualStackViewAdapter.StackViewHolder) {
            return ((HnManualStackViewAdapter.StackViewHolder) viewHolder).getContainerView();
        }
        return null;
    }

    @Nullable
    @Override
    public View findChildViewUnder(float x, float y) {
        if (!(getLayoutManager() instanceof HnManualStackViewLayoutManager)) {
            return super.findChildViewUnder(x, y);
        }
        HnManualStackViewLayoutManager layoutManager = (HnManualStackViewLayoutManager) getLayoutManager();
        // Only the OPEN state uses the custom hit-test; other states use RecyclerView's default.
        if (layoutManager.getState() != HnManualStackViewLayoutManager.State.OPEN) {
            return super.findChildViewUnder(x, y);
        }
        int slidePosForStack = layoutManager.getCompleteSlidePos();
        // diffCount widens the clickable range near the end of the list, e.g. 5 cards on screen, 3
        // layers, 10 items and slide position 8 give 5 - 3 + 1 - 2 = 1; it is never below 0.
        int diffCount = Math.max(layoutManager.getMaxItemCountInScreen() - layoutManager.getMaxLayerCount() + 1
                - (layoutManager.getItemCount() - slidePosForStack), 0);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 当前子view对应的layer位置
            int position = layoutManager.getLayerIndex(
                    ((HnManualStackViewLayoutManager) getLayoutManager()).findFirstVisibleItemPosition()) + i;
            // Children below the slide position or past the last stacked card still allowed are
            // skipped, so cards under the stack cannot be tapped.
            if (position < slidePosForStack
                    || position > (layoutManager.getLastVisiPos() - layoutManager.getMaxLayerCount() + 1 + diffCount)) {
                // 不在可点击范围内的item位置
                continue;
            }
            View child = getChildAt(i);
            float translationX = child.getTranslationX();
            float translationY = child.getTranslationY();
            // Bounds include translation but not scale, and the first match in child order wins.
            if (x >= child.getLeft() + translationX && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY && y <= child.getBottom() + translationY) {
                return child;
            }
        }
        // Unlike the default path, this returns null when no card in the range is hit.
        return null;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (!(getLayoutManager() instanceof HnManualStackViewLayoutManager)) {
            return super.getChildDrawingOrder(childCount, i);
        }
        HnManualStackViewLayoutManager layoutManager = (HnManualStackViewLayoutManager) getLayoutManager();
        // Custom ordering applies only in OPEN; it relies on setChildrenDrawingOrderEnabled from
        // initStackView.
        if (layoutManager.getState() != HnManualStackViewLayoutManager.State.OPEN) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // dragPosition is the child index just after the slide position, clamped to the range 0 to
        // childCount - 1.
        int dragPosition = layoutManager.getSlidePosForStack()
                + 1 - layoutManager.getLayerIndex(layoutManager.findFirstVisibleItemPosition());
        dragPosition = Math.min(dragPosition, childCount - 1);
        dragPosition = Math.max(0, dragPosition);
        // The drag child is drawn last, on top, and the children after it are drawn in reverse
        // below it. E.g. 5 children with dragPosition 2 are drawn in the order 0, 1, 4, 3, 2.
        if (i == dragPosition) {
            return childCount - 1;
        }
        if (i >= dragPosition) {
            return childCount - 1 + dragPosition - i;
        }
        return i;
    }

    /**
     * 获取按展开时当前层重新排序后的原始数据集合
     *
     * @return 重新排序后的数据集合
     */
    public List<HnStackItem> getOriginStackViewsIfClose() {
        List<HnStackItem> ret = new ArrayList<>();
        // No adapter, no items or an expand layer of -1 all give an empty list, never null.
        if (getAdapter() == null || getAdapter().getStackViews() == null
                || getAdapter().getStackViews().size() == 0 || getAdapter().getExpandCurLayer() == -1) {
            return ret;
        }
        int stackItemNum = getAdapter().getLayerCount();
        for (int i = 0; i < stackItemNum; i++) {
            // Rotates the items so the expand layer comes second, e.g. 4 layers and layer 1 give
            // indices 3, 0, 1, 2; the count comes from getLayerCount, not from the list size.
            int index = (i + stackItemNum - getAdapter().getExpandCurLayer()) % stackItemNum;
            ret.add(getAdapter().getStackItem(index));
        }
        return ret;
    }

    public int getSnapDistanceY() {
        if (snapHelper == null || layoutManager == null) {
            Log.e(TAG, "getSnapDistanceY: snapHelper or layoutManager is null");
            return 0;
        }
        // Uses the snap view the helper would pick now; 0 is returned whenever the helper, layout
        // manager, view or distance array is missing.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            Log.e(TAG, "getSnapDistanceY: snapView is null");
            return 0;
        }
        int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (snapDistance == null || snapDistance.length < 2) {
            Log.e(TAG, "getSnapDistanceY: snapDistance error");
            return 0;
        }
        // Index 1 of the snap distance array is the vertical component.
        return snapDistance[1];
    }

    public HnManualCardSnapHelper getSnapHelper() {
        return snapHelper;
    }

    public HnStackViewOpenStateTouchHelper getOpenStateTouchHelper() {
        return openStateTouchHelper;
    }

    /**
     * 设置hwmanualstackview是否拖拽消失
     *
     * @param isDragOut hwmanualstackview是否拖拽消失
     */
    public void setIsDragOutEnabled(boolean isDragOut) {
        isDragOutEnabled = isDragOut;
    }

    public boolean getIsDragOutEnabled() {
        return isDragOutEnabled;
    }

    /**
     * 设置是否自定义拖拽
     *
     * @param customDrag 是否自定义拖拽
     */
    public void setCustomDrag(boolean customDrag) {
        this.customDrag = customDrag;
        // Also forwarded to the open touch helper, which is the part that handles drag in the open
        // state.
        if (getOpenStateTouchHelper() != null) {
            getOpenStateTouchHelper().setCustomDrag(customDrag);
        }
    }

    public boolean isCustomDrag() {
        return customDrag;
    }

    /**
     * 设置指定HnManualStackView布局实现模式
     *
     * @param layoutType 当前实现模式
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        if (layoutManager != null) {
            // Forwarded to the layout manager, which does the layout; the value is also kept here.
            layoutManager.setLayoutType(layoutType);
        }
    }
}

/*
 * Lays out the recent-tasks screen: a header strip, the recents view with task cards, a bottom
 * control area and an icon for cancelling the per-app filter. onFinishInflate looks up the four
 * child views and picks the double-row animation controller when RecentsLayoutManager supports it.
 * onMeasure re-measures the header and bottom area with exact sizes after the normal pass. While
 * attached, mTaskModeCallback is registered with AppMultiTask, which routes filter changes into
 * refreshAppMode; that method either reloads the recents view or animates into or out of filter
 * mode. Hiding the container tells AppMultiTask to clear the current task with type 3.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.doublerecentsview.MultiRowAppMultiTaskAnimController;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.views.HnAppTaskIcon;

/**
 * 多任务容器. 管理顶部区域, 控制区域, 内容区域, 分屏图标区域.
 */

public class OverviewContainer extends InsettableFrameLayout {
    /**顶部背景区域*/
    public View mHeaderArea;
    /**底部控制区域*/
    public View mOperateArea;
    /**多任务内容区域，包含卡片内容*/
    public HnRecentsView mRecentsView;
    /**分屏图标区域*/
    public HnAppTaskIcon mAppMultiTaskIcon;
    /**控制动画类容器，管理模式进入与退出动画*/
    public AppMultiTaskAnimController mAnimController;
    /**当前筛选的任务*/
    public Task mFilterTask;

    /**
     * 与AppMultiTask联动调用，在普通模式与分屏筛选模式切换时触发.
     */
    public AppMultiTask.AppTaskCallback mTaskModeCallback = new AppMultiTask.AppTaskCallback() {
        @Override
        public void onAppTaskModeChange(Task task, int type) {
            refreshAppMode(task, type);
        }
    };

    /**
     * OverviewContainer.
     *
     * @param context Context
     */
    public OverviewContainer(Context context) {
        this(context, null);
    }

    public OverviewContainer(Context context, AttributeSet attrSets) {
        this(context, attrSets, 0);
    }

    public OverviewContainer(Context context, AttributeSet attrSets, int defStyle) {
        super(context, attrSets, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHeaderArea = findViewById(R.id.header_area);
        mRecentsView = findViewById(R.id.overview_panel);
        mOperateArea = findViewById(R.id.callAllClearFrame);
        mAppMultiTaskIcon = findViewById(R.id.cancel_filter_mode);
        // Double-row layouts use the MultiRow subclass; both are held as
        // AppMultiTaskAnimController, so refreshAppMode drives them the same way.
        if (RecentsLayoutManager.isSupportDouble()) {
            mAnimController = new MultiRowAppMultiTaskAnimController(this);
        } else {
            mAnimController = new AppMultiTaskAnimController(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so a detached container receives
        // no mode changes.
        AppMultiTask.getInstance().addCallback(mTaskModeCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppMultiTask.getInstance().removeCallback(mTaskModeCallback);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // super.onMeasure sizes all children first; the two calls below then re-measure the header
        // and bottom area with EXACTLY specs, replacing those sizes.
        super.onMeasure(widthSpec, heightSpec);
        measureTopArea(widthSpec, heightSpec);
        measureBottomArea(widthSpec, heightSpec);
    }

    /**
     * 测量出HeaderArea的高度。取任务卡片区域的顶部位置，双行布局时再减去卡片头部高度；
     * 当该值不大于阈值时，再减去一段偏移。
     *
     * @param widthSpec  宽度测量规格，由系统传入
     * @param heightSpec 高度测量规格，由系统传入
     */
    public final void measureTopArea(int widthSpec, int heightSpec) {
        Rect outRect = new Rect();
        LayoutUtils.calculateLauncherTaskSize(outRect);
        int margin = outRect.top;
        // When the card area starts at or above dp5, dp46 is subtracted, so the header can shrink
        // down to zero.
        if (margin <= getResources().getDimensionPixelSize(R.dimen.dp5)) {
            margin -= getResources().getDimensionPixelSize(R.dimen.dp46);
        }

        // For double-row layouts the value is recomputed as outRect.top minus the task header
        // height, discarding the single-row result, with a dp1p5 threshold instead of dp5.
        if (RecentsLayoutManager.isSupportDouble()) {
            margin = outRect.top - LayoutUtils.getTaskHeaderHeight();
            if (margin <= getResources().getDimensionPixelSize(R.dimen.dp1p5)) {
                margin -= getResources().getDimensionPixelSize(R.dimen.dp46);
            }
        }

        // Example: if margin was at or below the threshold and dp46 was subtracted, the result is
        // negative and Math.max makes the header height 0.
        int measureSpecH = MeasureSpec.makeMeasureSpec(Math.max(0, margin), MeasureSpec.EXACTLY);
        mHeaderArea.measure(widthSpec, measureSpecH);
    }

    /**
     * 测量得到和布局底部区域高度。底部区域高度 = 屏幕尺寸 * LayoutUtils.getBottomScale()，且不小于最小高度。
     * 横屏时旋转底部区域，并以高度测量规格作为其宽度测量规格。
     *
     * @param widthSpec  宽度测量规格，由系统传入
     * @param heightSpec 高度测量规格，由系统传入
     */
    public final void measureBottomArea(int widthSpec, int heightSpec) {
        int sWidth = MeasureSpec.getSize(widthSpec);
        int sHeight = MeasureSpec.getSize(heightSpec);
        int minHeight = (int) getResources().getDimension(R.dimen.dp119);
        int measureSpecW = widthSpec;
        int measureSpecH = 0;
        int bottomHeight = 0;
        // Without a recents view, the portrait branch is used.
        if (mRecentsView != null && mRecentsView.isLandscape()) {
            boolean isSeascape = mRecentsView.isSeascape();
            // Example with a hypothetical scale of 0.1, sWidth 2400 and sHeight 1080: bottomHeight
            // is 240 and horizontalOffset is 540 - 120 = 420, giving translations of -420 on both
            // axes. In seascape, verticalOffset is 540 - 2400 + 120 = -1740, so translationX
            // becomes 1740.
            bottomHeight = (int) (sWidth * LayoutUtils.getBottomScale());
            mOperateArea.setRotation(isSeascape ? 270f : 90f);
            int horizontalOffset = sHeight / 2 - bottomHeight / 2;
            int verticalOffset = horizontalOffset;
            if (isSeascape) {
                verticalOffset = sHeight / 2 - sWidth + bottomHeight / 2;
            }
            mOperateArea.setTranslationX(-verticalOffset);
            mOperateArea.setTranslationY(-horizontalOffset);
            // The bar is measured before rotation, so its unrotated width takes the screen height
            // from heightSpec.
            measureSpecW = heightSpec;
        } else {
            bottomHeight = (int) (sHeight * LayoutUtils.getBottomScale());
            // Portrait clears any rotation and translation left over from a landscape pass.
            mOperateArea.setRotation(0);
            mOperateArea.setTranslationX(0);
            mOperateArea.setTranslationY(0);
        }
        // The height is never less than dp119; for example, sHeight 1000 with scale 0.1 gives 100,
        // which is raised to the dp119 size.
        measureSpecH = MeasureSpec.makeMeasureSpec(Math.max(bottomHeight, minHeight), MeasureSpec.EXACTLY);
        mOperateArea.measure(measureSpecW, measureSpecH);
    }

    public final void refreshAppMode(Task task, int type) {
        // A repeated notification for the same task, including null twice, does nothing.
        if (mFilterTask == task) {
            return;
        }
        mAppMultiTaskIcon.updateView();
        // Only a change from no filtered task to a task counts as entering; any change from a
        // non-null task runs the exit path.
        boolean isEnter = mFilterTask == null;
        mFilterTask = task;
        // Type 3 is treated as a reload: the recents view reloads and no enter or exit animation
        // runs.
        boolean needReload = isNeedReload(type);
        mAppMultiTaskIcon.updateIcon(mFilterTask);
        mRecentsView.refreshAppMode(mFilterTask, needReload);
        if (!needReload) {
            if (isEnter) {
                mAnimController.animateModeEnter(mFilterTask);
            } else {
                mAnimController.animateModeExit();
            }
        }
    }

    public HnRecentsView getContentArea() {
        return mRecentsView;
    }

    public AppMultiTaskAnimController getAnimController() {
        return mAnimController;
    }

    @Override
    public void setVisibility(int visibility) {
        // Checked before super.setVisibility, because afterwards getVisibility reports the new
        // value; only a change from VISIBLE to INVISIBLE or GONE clears the current app task.
        boolean take = getVisibility() == VISIBLE && visibility != VISIBLE;
        super.setVisibility(visibility);
        if (take) {
            // Passes type 3, the value isNeedReload treats as a reload.
            AppMultiTask.getInstance().updateCurAppTask(null, 3);
        }
    }

    /**
     * 根据传入参数type判断是否需要重新加载
     *
     * @param type 模式切换类型
     * @return 判断的结果
     */
    public final boolean isNeedReload(int type) {
        return type == 3;
    }

    /**
     * 横竖屏切换重新设置
     */
    public void refreshByOrientation() {
        mRecentsView.refreshByOrientation();
        mAppMultiTaskIcon.updateView();
    }

    /**
     * 记录并设置裁切区域
     */
    @Override
    public void setInsets(Rect insets) {
        Logger.info("OverviewContainer ","setInsets:" + insets);
        super.setInsets(insets);
    }

    /**
     * 设置最底部背景的透明度，适配老版本的透明度设置
     *
     * @param alpha 背景透明度
     */
    public void setBackgroundAlpha(int alpha) {
        Drawable background = getBackground();
        if (null != background) {
            // Drawable alpha ranges from 0 to 255; with no background the call does nothing.
            background.setAlpha(alpha);
        }
    }

    /**
     * 获取背景的透明度
     *
     * @return 背景透明度
     */
    public int getBackgroundAlpha() {
        // Returns 0 when there is no background drawable, the same value as fully transparent.
        int alpha = 0;
        Drawable background = getBackground();
        if (null != background) {
            alpha = background.getAlpha();
        }

        return alpha;
    }
}

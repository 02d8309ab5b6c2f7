/*
 * Draws the overlays on a recent-task thumbnail: a cover for app-locked or parallel-space tasks,
 * an aspect-fitted rounded thumbnail, and the fallback background for empty tasks. It also works
 * out the thumbnail's display height from the fullscreen-transition progress. State lives in this
 * helper's fields and in the wrapped TaskThumbnailView, whose paints it changes directly. The lock
 * entry point decides which cover applies and then draws it. The parallel-space text and icon
 * resources load lazily on first use. The empty-message paint gets its color, size and typeface
 * again on every draw.
 */
package com.hihonor.android.launcher.extension.quickstep.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.quickstep.views.TaskThumbnailView;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.uikit.hnbubble.R;

public class TaskThumbnailViewEx {
    public TaskThumbnailView mTaskThumbnailView;

    public Context mContext;

    public Drawable mEmptyIcon;
    public CharSequence mEmptyMessage;
    public TextPaint mEmptyMessagePaint;
    public int mEmptyMessagePadding;
    public int mEmptyMessageGapIcon;
    public String mParallelTopTips;
    public String mParallelBottomTips;
    public TextPaint mParallelTopPaint;
    public TextPaint mParallelBottomPaint;
    public Drawable mParallelIcon;
    public float mParallelLineSpace;
    public float mFullscreenProgress;

    /**
     * TaskThumbnailViewEx
     *
     * @param taskThumbnailView taskThumbnailView
     */
    public TaskThumbnailViewEx(TaskThumbnailView taskThumbnailView) {
        // The context comes from the wrapped view, so resources and colors resolve the same way as
        // for that view.
        mTaskThumbnailView = taskThumbnailView;
        this.mContext = taskThumbnailView.getContext();
        // The paint is created bare here and is fully configured in drawAppLockIcon before each
        // use.
        mEmptyMessagePaint = new TextPaint();
        mEmptyIcon = mContext.getDrawable(R.drawable.ic_no_apps_in_pc_mode);
        mEmptyMessage = mContext.getText(R.string.app_locked);
        mEmptyMessagePadding = mContext.getResources().getDimensionPixelSize(
                R.dimen.launcher_empty_message_padding);
        mEmptyMessageGapIcon = mContext.getResources().getDimensionPixelSize(
                R.dimen.launcher_empty_message_gap_icon);
    }

    /**
     * Draws the locked cover when the task is app locked or belongs to the parallel space.
     *
     * @param task task
     * @param canvas canvas
     * @param width width
     * @param height height
     * @param radius radius
     */
    public void drawAppLock(Task task, Canvas canvas, float width, float height, float radius) {
        // A task counts as parallel when its user id is a parallel-space user or its package
        // matches the parallel-space component's package; a null task or key never counts.
        boolean isParallelApp = false;
        if (task != null && task.key != null && (LauncherAppsCompat
                .isParallelSpaceApp(task.key.userId) || TextUtils.equals(task.packageName, DeepShortcutManager.PARALLEL_SPACE_COMPONENT.getPackageName()))) {
            isParallelApp = true;
        }
        // A task that is both locked and parallel gets the parallel cover, because isParallel
        // takes priority further down.
        if (AppLockedManager.getAppLockedState(task) || isParallelApp) {
            drawAppLock(canvas, (int) width, (int) height, isParallelApp, radius);
        }
    }

    /**
     * adapterWindow
     *
     * @param canvas canvas
     * @param width width
     * @param height height
     * @param radius radius
     */
    public void drawAdapterWindow(Canvas canvas, float width, float height, float radius) {
        // Returns without drawing when there is no bitmap, so callers may call this before a
        // thumbnail loads.
        if (mTaskThumbnailView == null || mTaskThumbnailView.getThumbnail() == null) {
            return;
        }
        // The rounded background uses the shared translucent color, so any area the fitted bitmap
        // leaves uncovered shows that color.
        drawTransparentBackground(mTaskThumbnailView.mBackgroundPaint);
        GraphicUtil.drawG2Round(canvas, mTaskThumbnailView.mBackgroundPaint, (int) width, (int) height, radius);
        canvas.save();

        float taskThumbnailViewHeight = mTaskThumbnailView.getThumbnail().getHeight();
        float taskThumbnailViewWidth = mTaskThumbnailView.getThumbnail().getWidth();
        if (Float.compare(taskThumbnailViewHeight, 0) == 0
                || Float.compare(taskThumbnailViewWidth, 0) == 0) {
            return;
        }
        // Fits the bitmap inside the view while keeping its aspect ratio. Example: a 1000x2000
        // bitmap in a 500x800 view gives newHeight 1000, which is over 800 by more than 5, so the
        // target is 400x800 at scale 0.4.
        float newHeight = (taskThumbnailViewHeight / taskThumbnailViewWidth) * width;
        float targetHeight;
        float targetWidth;
        // The 5-pixel tolerance lets a bitmap that overshoots only slightly fill the full width
        // instead of shrinking to fit the height.
        if (newHeight - height > 5.0f) {
            targetHeight = height;
            targetWidth = (int) (taskThumbnailViewWidth / taskThumbnailViewHeight * height);
        } else {
            // Example: a 1000x1000 bitmap in a 500x800 view gives newHeight 500, so the target is
            // 500x500 and is centered 150 pixels down.
            targetWidth = width;
            targetHeight = (int) newHeight;
        }
        float scaleW = targetWidth / taskThumbnailViewWidth;
        float scaleH = targetHeight / taskThumbnailViewHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        // CLAMP tiling, together with the clip to the target rect, keeps the scaled bitmap from
        // repeating beyond its edges.
        BitmapShader mBitmapShader = new BitmapShader(mTaskThumbnailView.getThumbnail(),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(matrix);
        mTaskThumbnailView.mPaint.setShader(mBitmapShader);
        // Centers the fitted bitmap; in the first example above the shift is (50, 0).
        canvas.translate((width - targetWidth) / 2, (height - targetHeight) / 2);
        RectF rect = new RectF();
        rect.set(0, 0, targetWidth, targetHeight);
        canvas.clipRect(rect);
        GraphicUtil.drawG2Round(canvas, mTaskThumbnailView.mPaint, rect, radius);
        canvas.restore();
    }

    public final void drawTransparentBackground(Paint backgroundPaint) {
        backgroundPaint.setColor(mContext.getColor(R.color.taskview_background));
        // Sets alpha 0x99 after the color, so that alpha (153 of 255) overrides whatever alpha the
        // resource color carries.
        backgroundPaint.setAlpha(0x99);
    }

    /**
     * drawEmptyTaskBackground
     *
     * @param task task
     * @param backgroundPaint backgroundPaint
     */
    public void drawEmptyTaskBackground(Task task, Paint backgroundPaint) {
        // A null task gets opaque black. A task whose colorBackground is 0 gets the translucent
        // color rather than a fully transparent fill.
        if (task == null) {
            backgroundPaint.setColor(Color.BLACK);
            return;
        }
        if (task.colorBackground == 0) {
            drawTransparentBackground(backgroundPaint);
        } else {
            backgroundPaint.setColor(task.colorBackground);
        }
    }

    /**
     * Paints the rounded lock background across the whole width and height, then draws one of two
     * covers on top of it.
     */
    public final void drawAppLock(Canvas canvas, int width, int height, boolean isParallel, float radius) {
        final PointF translation = new PointF(0, 0);
        canvas.translate(translation.x, translation.y);
        if (width == height && height == width) {
            canvas.save();
        }

        // This overwrites the wrapped view's background paint color, so later background draws
        // must set their own color again.
        mTaskThumbnailView.mBackgroundPaint.setColor(mContext.getResources().getColor(R.color.app_lock_background_color));
        canvas.drawRoundRect(0, 0, width, height, radius, radius, mTaskThumbnailView.mBackgroundPaint);

        if (isParallel) {
            drawParallelAppLocked(canvas, width, height);
        } else {
            drawAppLockIcon(canvas, width, height);
        }

        if (width == height && height == width) {
            canvas.restore();
        }
        canvas.translate(-translation.x, -translation.y);
    }

    public final void drawParallelAppLocked(Canvas canvas, int width, int height) {
        if (canvas == null) {
            return;
        }
        Resources resources = mContext.getResources();
        // The text, paints and icon load together on first use, or again whenever any one of them
        // is missing.
        if (TextUtils.isEmpty(mParallelTopTips) || TextUtils.isEmpty(mParallelBottomTips)
                || mParallelTopPaint == null || mParallelBottomPaint == null || mParallelIcon == null) {
            initParallelLockedDrawParams(resources);
        }

        // draw string
        Layout topTipsLayout = StaticLayout.Builder.obtain(mParallelTopTips, 0, mParallelTopTips.length(), mParallelTopPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        Layout bottomTipsLayout = StaticLayout.Builder.obtain(mParallelBottomTips, 0, mParallelBottomTips.length(), mParallelBottomPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        // Vertical center align for icon + space + top tips + bottom tips
        int beginTop = (height - (int) (topTipsLayout.getHeight() + bottomTipsLayout.getHeight()
                + mParallelLineSpace + mParallelIcon.getIntrinsicHeight())) >> 1;
        int beginLeft = (width - mParallelIcon.getIntrinsicWidth()) >> 1;
        mParallelIcon.setBounds(beginLeft, beginTop, beginLeft + mParallelIcon.getIntrinsicWidth(),
                beginTop + mParallelIcon.getIntrinsicHeight());
        mParallelIcon.draw(canvas);
        canvas.save();
        // The text layouts span the full width with center alignment, so only a vertical move is
        // needed. The bottom text is then placed directly under the top text.
        canvas.translate(0, beginTop + mParallelIcon.getIntrinsicHeight() + mParallelLineSpace);
        topTipsLayout.draw(canvas);
        canvas.translate(0, topTipsLayout.getHeight());
        bottomTipsLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Both text sizes are three quarters of their resource dimensions. A typeface is applied only
     * when creating it returns non-null; otherwise the paint keeps its default.
     */
    public final void initParallelLockedDrawParams(Resources resources) {
        mParallelTopTips = resources.getString(R.string.app_locked_parallel_top_tips);
        mParallelTopPaint = new TextPaint();
        mParallelTopPaint.setTextSize(resources.getDimension(R.dimen.magic_text_size_body2) * 0.75f);
        mParallelTopPaint.setColor(resources.getColor(R.color.magic_color_tertiary));
        Typeface typefaceRegular =
                Typeface.create(resources.getString(R.string.magic_text_font_family_regular),
                        Typeface.NORMAL);
        if (typefaceRegular != null) {
            mParallelTopPaint.setTypeface(typefaceRegular);
        }
        mParallelBottomTips = resources.getString(R.string.app_locked_parallel_bottom_tips);
        mParallelBottomPaint = new TextPaint();
        mParallelBottomPaint
                .setTextSize(resources.getDimension(R.dimen.magic_text_size_body3) * 0.75f);
        mParallelBottomPaint.setColor(resources.getColor(R.color.magic_color_tertiary));
        Typeface typefaceMedium =
                Typeface.create(resources.getString(R.string.magic_text_font_family_medium),
                        Typeface.NORMAL);
        if (typefaceMedium != null) {
            mParallelBottomPaint.setTypeface(typefaceMedium);
        }
        mParallelIcon = resources.getDrawable(R.drawable.ic_hihonor_pc);
        mParallelLineSpace = resources
                .getDimension(R.dimen.magic_dimens_element_vertical_large_2);
    }

    public final void drawAppLockIcon(Canvas canvas, int width, int height) {
        if (canvas == null) {
            return;
        }
        Resources resources = mContext.getResources();

        // The paint is reconfigured on each call, so later resource changes show up without
        // rebuilding this helper.
        mEmptyMessagePaint.setColor(resources.getColor(R.color.launcher_lauout_tips_text_color));
        mEmptyMessagePaint.setTextSize(resources.getDimension(R.dimen.launcher_empty_message_size));
        Typeface empty_tips_font_family =
                Typeface.create("HnChinese-medium", Typeface.NORMAL);
        if (empty_tips_font_family != null) {
            mEmptyMessagePaint.setTypeface(empty_tips_font_family);
        }
        // The text wraps inside the view width minus padding on both sides. If no space is left,
        // the method logs a warning and draws neither icon nor text.
        int availableWidth = width - mEmptyMessagePadding - mEmptyMessagePadding;
        if (availableWidth <= 0) {
            Logger.warn(" drawAppLockIcon width :" + width + " availableWidth :" + availableWidth);
            return;
        }
        // draw string
        Layout emptyMessageLayout =
                StaticLayout.Builder.obtain(mEmptyMessage, 0, mEmptyMessage.length(), mEmptyMessagePaint, availableWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        // Vertical center align for icon + space + bottom
        int beginTop = (height - (emptyMessageLayout.getHeight() + mEmptyMessageGapIcon
                + mEmptyIcon.getIntrinsicHeight())) >> 1;
        int beginLeft = (width - mEmptyIcon.getIntrinsicWidth()) >> 1;
        // When the launcher reports a UI mode change, the icon drawable is fetched again from
        // resources before it is drawn.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isUiModeChanged()) {
            mEmptyIcon = resources.getDrawable(R.drawable.ic_no_apps_in_pc_mode);
        }
        mEmptyIcon.setBounds(beginLeft, beginTop, beginLeft + mEmptyIcon.getIntrinsicWidth(),
                beginTop + mEmptyIcon.getIntrinsicHeight());
        mEmptyIcon.draw(canvas);
        canvas.save();
        // The layout width equals availableWidth, so this offset comes out to the padding.
        // Example: width 300 and padding 24 give a layout 252 wide, offset by 24.
        float offsetX = (width - emptyMessageLayout.getWidth()) / 2f;
        canvas.translate(offsetX, beginTop + mEmptyIcon.getIntrinsicHeight() + mEmptyMessageGapIcon);
        emptyMessageLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Sets the fullscreenProgress of this task view.
     */
    public void setFullScreenProgress(float fullscreenProgress) {
        // The value is clamped to [0, 1] before being stored. The invalidate makes the next draw
        // and getDisplayHeight use it.
        mFullscreenProgress = AnimationUtil.boundToRange(fullscreenProgress, 0f, 1f);
        mTaskThumbnailView.invalidate();
    }

    public final int getOrientation() {
        int currentOrientation = DisplayRotationListener.getCurrentOrientation();
        // -1 means the rotation listener has no orientation, so the resource configuration's
        // orientation is used instead.
        if (currentOrientation == -1) {
            Configuration config = mContext.getResources().getConfiguration();
            currentOrientation = config.orientation;
        }
        return currentOrientation;
    }

    public final boolean isOriLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final float getRecentScale() {
        return isOriLandscape() ? LayoutUtils.getLandScale() :
                LayoutUtils.getPortraitScale();
    }

    public final float getOriginalOffset() {
        // Only portrait reserves a status-bar offset; landscape uses none.
        return isOriLandscape() ? 0 :
                BaseActivity.getStatusBarHeight();
    }

    /**
     * The status-bar offset is scaled by the same factor the recents layout applies for the
     * current orientation.
     */
    public final float getOffset() {
        return getOriginalOffset() * getRecentScale();
    }

    /**
     * 根据进度获取具体高度
     *
     * @param fullscreenProgress 当前进度
     * @return 指定进度下，view高度
     */
    public final int getDisplayHeightByProgress(float fullscreenProgress) {
        float taskHeight = LayoutUtils.getTaskHeight();
        float viewHeight = mTaskThumbnailView.getMeasuredHeight();
        // The measured height wins when it differs from the layout task height by 2 pixels or
        // more; the truncation to int makes a gap under 2 count as equal.
        float displayHeight = (int) Math.abs(taskHeight - viewHeight) > 1
                ? viewHeight : taskHeight;
        // At progress 0 the full offset is removed; at progress 1 none is. Example: height 1200,
        // offset 40, progress 0.25 gives 1200 - 40 * 0.75 = 1170.
        return Math.round(displayHeight - getOffset() * (1 - fullscreenProgress));
    }

    /**
     * 根据状态获取具体高度
     *
     * @return 显示高度
     */
    public int getDisplayHeight() {
        // Uses the value stored by setFullScreenProgress, so it stays within [0, 1] once that
        // setter has been called.
        return getDisplayHeightByProgress(mFullscreenProgress);
    }
}

/*
 * Builds the animators shown when a dragged icon drops into a card folder's preview.
 * cardFolderIconAnim creates three temporary ImageViews for the preview slots above the normal
 * icon count and adds them to the drag layer, plus a snapshot of the dragged view for the slot the
 * drop lands in, and appends one animator per effect to the caller's list for the caller to start.
 * The slot views hold a shifted position, the snapshot scales up with overshoot while the slot
 * view under it fades, and the snapshot moves from the drop rect toward the folder rect. End
 * listeners remove the views from the drag layer and clear the shared list.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 拖拽卡片缩放平移动画
 */

public class CardFolderDragViewAnimation {
    /**
     * 透明度最大值
     */
    private static final int PARAMETER_ALPHA = 255;

    /**
     * 魔数0.5
     */
    private static final float POINT_FIVE = 0.5f;

    /**
     * 魔数1.2
     */
    private static final float PARAMETER_ONT_POINT_TWO = 1.2f;

    /**
     * 动画持续时间
     */
    private static final long ANIM_DURATION = 400;

    /**
     * 魔数2
     */
    private static final int PARAMETER_TWO = 2;

    /**
     * 图标缩放比
     */
    private static final float SCALE_INIT = 0.2f;

    /**
     * Number of slot views built per call, counting down from maxCount + 2 to maxCount.
     */
    private static final int PARAMETER_THREE = 3;

    // 单例用到的用于上锁的变量
    private static final Object LOCK = new Object();

    // 类变量，表示唯一实例
    private static CardFolderDragViewAnimation sInstance;

    /**
     * 虚影图标
     */
    private List<ImageView> mImageViewList = new ArrayList<>(
            PARAMETER_TWO);

    /**
     * 获取单例
     *
     * @return CardFolderDragViewAnimation
     */
    public static synchronized CardFolderDragViewAnimation getInstance() {
        // The method is synchronized on the class and also locks LOCK, so the first call creates
        // the single instance and every later call returns that same one.
        if (null == sInstance) {
            synchronized (LOCK) {
                if (null == sInstance) {
                    sInstance = new CardFolderDragViewAnimation();
                }
            }
        }
        return sInstance;
    }

    /**
     * 拖拽动画
     *
     * @param animList 向其中添加动画
     * @param cellX 拖拽图标当前预览区域cellX
     * @param launcher activity
     * @param dropViewRect 当前图标区域
     * @param parentRect 向文件夹入口区域
     * @param iconSize 图标大小
     * @param padding 外边距
     * @param dragView 拖拽的图标
     * @param dropViewPos 拖拽图标
     * @param scale1 图标横向缩放比例
     * @param calculator 引擎
     */
    public void cardFolderIconAnim(ArrayList<Animator> animList, int cellX,
            Launcher launcher, Rect dropViewRect, Rect parentRect, final int iconSize,
            int padding, DragView dragView, Point dropViewPos, float scale1,
            CardFolderCalculator calculator) {
        // When no launcher is passed, the current Launcher instance is used, and nothing is added
        // if neither that nor a calculator is available.
        Launcher realLauncher = launcher;
        if (launcher == null) {
            realLauncher = Launcher.getLauncher();
        }
        if (null == realLauncher || null == calculator) {
            return;
        }
        // 计算平移偏移
        int maxCount = calculator.getCardFolderMaxNormalIconCount();
        // The preview gap scaled by scale1 gives the per-slot shift; for example, a gap of 20 at
        // scale 0.5 gives x1 = -10, so LTR uses x = 10, y = 10 and RTL uses x = -10, y = 10,
        // mirroring only the horizontal direction.
        final float x1 = -calculator.calculatePreviewGap() * scale1;
        float x2;
        float y2;
        if (RtlUtil.isRtl(LauncherApplication.getActiveInstance().getResources())) {
            x2 = x1;
            y2 = -x1;
        } else {
            x2 = -x1;
            y2 = -x1;
        }
        // 生成灰色的图标，做图标的移动动画，及放大图标的缩放动画，及每个图标的位移动画
        for (int i = maxCount + PARAMETER_THREE - 1; i >= maxCount; i--) {
            // One pass per slot, highest first: with maxCount 4 the passes are i = 6, 5, 4. The
            // icon map lookup uses the slot index, and a slot shows its stored icon only when the
            // drop cell is past it (cellX > i); otherwise it is built from a null drawable.
            final ImageView dragImg1 = new ImageView(realLauncher);
            ShortcutInfo info = CardFolderIconAnimation.getInstance().getCardFolderIconMap().getOrDefault(i, null);
            boolean isShortcut = CardFolderAnimUtils.isShortCutIcon(info);
            BitmapDrawable icon = null;
            if (info != null && cellX > i) {
                icon = new BitmapDrawable(info.mIcon);
            }
            Optional<Bitmap> bitmap = CardFolderAnimUtils.maskBitmapForPreView(icon,
                    (int) CellNumCalculator.getInstance(realLauncher).getIconSize(true), 255,
                    i - maxCount, isShortcut);
            // If the mask helper returns empty, the slot view stays without an image but is still
            // added and animated.
            bitmap.ifPresent(bitmap1 -> dragImg1.setImageBitmap(bitmap1));
            // Every created view goes into the shared list, which each end listener clears; views
            // are added to the drag layer at the icon size.
            mImageViewList.add(dragImg1);
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(iconSize, iconSize);
            realLauncher.getDragLayer().addView(dragImg1, params1);

            final int offset =  padding;
            final Launcher launcher1 = realLauncher;
            final float x = x2;
            final float y = y2;
            final int finalItemCount = i;
            // The slot view's shift depends on how far the slot is from the drop cell; see
            // transAnim for the arithmetic.
            Animator trans = transAnim(dragImg1, parentRect, offset, finalItemCount,
                    cellX, x, y, launcher1);
            animList.add(trans);

            // Only the slot equal to the drop cell gets the snapshot view. The mask is blue when
            // cellX is at least maxCount + 2, so with maxCount 4 cell 6 is blue and cells 4 and 5
            // get the normal mask colour.
            if (cellX == i) {
                final ImageView dragImg2 = new ImageView(realLauncher);
                dragImg2.setImageBitmap(convertViewToBitmap(dragView,
                        dragView.getMeasuredWidth(), dragView.getMeasuredHeight()));
                // 缩放中间图标用灰色遮罩
                int colorRes = maxCount + PARAMETER_TWO <= cellX
                        ? R.color.anim_attr_color_mask_blue
                        : R.color.anim_attr_color_mask;
                dragImg2.setColorFilter(new PorterDuffColorFilter(LauncherApplication.getActiveInstance()
                        .getResources().getColor(colorRes), PorterDuff.Mode.SRC_ATOP));
                mImageViewList.add(dragImg2);
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                        iconSize, iconSize);
                realLauncher.getDragLayer().addView(dragImg2, params2);

                // 提升缩放效果
                Animator scaleAni = scaleAnim(dragImg2, dragImg1, realLauncher);
                animList.add(scaleAni);
                Animator posAnim = positionAnim(dragImg2, dragView,
                        dropViewPos, dropViewRect, parentRect, x, y);
                animList.add(posAnim);
            }
        }
    }

    /**
     * 动过缩放带来的平移
     *
     * @param dragImg1 图标
     * @param parentRect 拖拽终点区域
     * @param offset 外边距
     * @param finalItemCount 图标下标
     * @param position 拖拽图标的下标
     * @param x 横向差值
     * @param y 纵向差值
     * @param launcher activity
     * @return 图标动画
     */
    @NonNull
    private Animator transAnim(@NonNull final ImageView dragImg1,
            Rect parentRect, final int offset, final int finalItemCount,
            final int position, final float x, final float y, Launcher launcher) {
        Animator trans;
        // Runs 400 ms, removing the view when it ends.
        ValueAnimator transAni = ValueAnimator.ofFloat(0f, 1f);
        transAni.setDuration(ANIM_DURATION);
        transAni.removeAllUpdateListeners();
        final Launcher launcher1 = launcher;
        final Rect parentRect1 = parentRect;
        final ImageView dragImg3 = dragImg1;
        final int offset1 = offset;
        final int position1 = position;
        final float x1 = x;
        final float y1 = y;
        transAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation2) {
                // Position does not depend on the animated value, so the view is held at one spot
                // for the whole run: with parent left 100, padding 8, slot 6, drop cell 5 and x
                // 10, left is 100 + 8 - round(1 * 10) = 98.
                dragImg3.setX(parentRect1.left + offset1
                        - Math.round((finalItemCount - position1) * x1));
                dragImg3.setY(parentRect1.top + offset1
                        - Math.round((finalItemCount - position1) * y1));
            }
        });
        transAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each slot view's animator removes its own view and clears the shared list, so
                // after the first one ends the list no longer tracks the rest.
                launcher1.getDragLayer().removeView(dragImg3);
                mImageViewList.clear();
            }
        });
        trans = transAni;
        return trans;
    }

    /**
     * 提升缩放效果
     *
     * @param dragImg2 图标
     * @param dragImg1 灰色图标
     * @param launcher activity
     * @return 图标动画
     */
    @NonNull
    private Animator scaleAnim(@NonNull final ImageView dragImg2,
            ImageView dragImg1, Launcher launcher) {
        final ImageView dragGray = dragImg1;
        Animator scale;
        // Runs from 0.2 to 1 and feeds that value into an overshoot curve with tension 1.2, so the
        // snapshot starts at about 0.64 scale, rises past 1, then settles at 1.
        ValueAnimator scaleAni = ValueAnimator.ofFloat(SCALE_INIT, 1f);
        scaleAni.setDuration(ANIM_DURATION);
        scaleAni.removeAllUpdateListeners();
        final Launcher launcher2 = launcher;
        final ImageView dragImg4 = dragImg2;

        final TimeInterpolator scaleInterpolator = new OvershootInterpolator(PARAMETER_ONT_POINT_TWO);
        scaleAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation1) {
                float progress = (Float) animation1.getAnimatedValue();
                float progress1 = scaleInterpolator.getInterpolation(progress);
                dragImg4.setScaleX(progress1);
                dragImg4.setScaleY(progress1);
                // The slot view under the snapshot fades from 0.8 alpha to fully transparent,
                // using the raw value rather than the overshoot one.
                dragGray.setAlpha(1 - progress);
            }
        });
        scaleAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the snapshot is removed here; the slot view's own translation animator
                // removes it.
                launcher2.getDragLayer().removeView(dragImg4);
                mImageViewList.clear();
            }
        });
        scale = scaleAni;
        return scale;
    }

    /**
     * 平移
     *
     * @param dragImg2 图标
     * @param dragView 拖拽图标
     * @param dropViewPos 拖拽图标位置
     * @param dropViewRect 拖拽起点
     * @param parentRect 拖拽终点
     * @param x 横向差值
     * @param y 纵向差值
     * @return 属性动画
     */
    @NonNull
    private Animator positionAnim(@NonNull final ImageView dragImg2,
            DragView dragView, Point dropViewPos,
            Rect dropViewRect, Rect parentRect, final float x, final float y) {
        ValueAnimator pos = LauncherAnimUtils.ofFloat(new float[]{0f, 1f});
        pos.setDuration(ANIM_DURATION);
        pos.setInterpolator(Curves.FRICTION_CURVES);
        pos.removeAllUpdateListeners();

        int finalMeasuredWidth = dragView.getMeasuredWidth();
        int finalMeasuredHeight = dragView.getMeasuredHeight();
        // The offset is a quarter of the dragged view's width, plus or minus half the slot shift.
        // With width 200 and x 10: LTR outside edit mode gives 50 - 5 = 45, while RTL outside edit
        // mode and LTR in edit mode give 55, and RTL in edit mode gives 45.
        final float  finalX = RtlUtil.isRtl(LauncherApplication.getActiveInstance().getResources())
                ? (Launcher.getLauncher().isInEditMode()
                ? (finalMeasuredWidth * POINT_FIVE / PARAMETER_TWO - x * POINT_FIVE)
                : (0.5f * finalMeasuredWidth / 2 + 0.5f * x))
                : (Launcher.getLauncher().isInEditMode() ? (0.5f
                * finalMeasuredWidth / 2 + 0.5f * x) : (0.5f * finalMeasuredWidth / 2
                - 0.5f * x));
        // Vertically RTL makes no difference: edit mode adds half of y and otherwise half of y is
        // subtracted, so height 200 and y 10 gives 55 or 45.
        final float finalY = RtlUtil.isRtl(LauncherApplication.getActiveInstance().getResources())
                ? (Launcher.getLauncher().isInEditMode()
                ? (0.5f * finalMeasuredHeight / 2 + 0.5f * y)
                : (0.5f * finalMeasuredHeight / 2 - 0.5f * y))
                : (Launcher.getLauncher().isInEditMode()
                ? (0.5f * finalMeasuredHeight / 2 + 0.5f * y)
                : (0.5f * finalMeasuredHeight / 2 - 0.5f * y));
        pos.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // The caller's dropViewPos is overwritten on every frame with a linear step from
                // the drop rect's top-left toward the folder rect's top-left, so it holds the last
                // drawn position when the animation stops.
                dropViewPos.x = dropViewRect.left
                        + (int) (progress * (parentRect.left - dropViewRect.left));
                dropViewPos.y = dropViewRect.top + (int) (progress
                        * (parentRect.top - dropViewRect.top));
                dragImg2.setX(dropViewPos.x + finalX);
                dragImg2.setY(dropViewPos.y + finalY);
            }
        });
        return pos;
    }

    /**
     * 将view转化为bitmap
     *
     * @param view View of icon
     * @param viewWidth 宽度
     * @param viewHeight 高度
     * @return Bitmap
     */
    private static Bitmap convertViewToBitmap(@NonNull DragView view, int viewWidth, int viewHeight) {
        // Requires a measured width and height above zero, since Bitmap.createBitmap throws for
        // empty sizes.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        // 创建对应的bitmap
        Canvas canvas = new Canvas(bitmap);
        // 将 view 内容画到该 bitmap 上
        Drawable iconBackground = CardFolderUtils.getIconBackground();
        if (iconBackground != null) {
            // The background is inset 2 px on every side and drawn first, so the dragged view is
            // drawn on top of it.
            iconBackground.setBounds(2, 2, viewWidth - 2, viewHeight - 2);
            iconBackground.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }
}

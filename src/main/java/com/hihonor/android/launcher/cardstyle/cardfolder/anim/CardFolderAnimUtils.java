/*
 * Holds shared state and helpers for card-folder animations: two static flags for whether an
 * open/close animation is running and whether rename was tapped, a fade-animator builder, and
 * helpers that move item views into the preview container, blank or restore a folder icon's top
 * drawable, and decide whether a folder should be dropped after a drag. Both bitmap helpers return
 * Optional, which is empty when no bitmap can be built. All members are static, so the flags are
 * shared by every caller in the process.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.CollectionUtil;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Card folder animation utils
 */
public class CardFolderAnimUtils {
    private static final int PARAMS_TWO = 2;
    /**
     * Reads and writes go through the atomic value, so a set from one thread is seen by the next
     * get on another without further locking.
     */
    private static AtomicBoolean sIsOpenCloseAnimDoing = new AtomicBoolean(false);

    /**
     * A plain static field with no synchronization, unlike the animation flag above, so it is only
     * consistent when written and read on one thread.
     */
    private static boolean isClickRename;

    /**
     * 卡片文件夹是否点击了重命名
     *
     * @return boolean
     */
    public static boolean isClickRename() {
        return isClickRename;
    }

    /**
     * 设置卡片文件夹是否点击了重命名
     *
     * @param clickRename true表示点击了重命名
     */
    public static void setClickRename(boolean clickRename) {
        isClickRename = clickRename;
    }

    /**
     * 记录卡片文件夹开合状态
     *
     * @param isDoing true - 立意图开合中；false - 无动画进行中
     */
    public static void setIsOpenCloseAnimDoing(boolean isDoing) {
        sIsOpenCloseAnimDoing.set(isDoing);
    }

    /**
     * 判断卡片文件夹的开合状态
     *
     * @return true - 立意图开合中
     */
    public static boolean isOpenCloseAnimDoing() {
        return sIsOpenCloseAnimDoing.get();
    }

    /**
     * 创建透明度渐变的动画
     *
     * @param animationView 动画绘制view
     * @param startDelay 延迟时间
     * @param animDuration 动画执行时长
     * @param animInterpolator 差值器
     * @param listeners updateListener
     * @param values 变化的值
     * @return 属性动画
     */
    public static Animator getAlphaAnimation(View animationView, long startDelay, long animDuration,
            TimeInterpolator animInterpolator, List<ValueAnimator.AnimatorUpdateListener> listeners,
            float... values) {
        // An empty AnimatorSet stands in for a missing view so callers can still add the result to
        // a set and start it; the listener list is then left untouched.
        if (animationView == null) {
            return new AnimatorSet();
        }

        ValueAnimator alpha = ValueAnimator.ofFloat(values);
        ValueAnimator.AnimatorUpdateListener listener = animation -> animationView
                .setAlpha((Float) animation.getAnimatedValue());
        alpha.addUpdateListener(listener);
        // The same listener is also put in the caller's list so the caller can detach it later;
        // that list must be non-null and mutable, or this line throws.
        listeners.add(listener);
        alpha.setDuration(animDuration);
        // A delay of zero or less keeps the animator's own default, and a null interpolator
        // likewise keeps ValueAnimator's default curve.
        if (startDelay > 0) {
            alpha.setStartDelay(startDelay);
        }
        if (animInterpolator != null) {
            alpha.setInterpolator(animInterpolator);
        }
        return alpha;
    }

    /**
     * 添加卡片到卡片文件件的preview中
     *
     * @param previewRect 卡片在preview布局容器中的矩阵范围，空值时不添加
     * @param itemView 图标实例
     * @param container preview布局容器
     */
    public static void addItemViewToGroup(RectF previewRect, View itemView, ViewGroup container) {
        if (previewRect == null || itemView == null || container == null) {
            return;
        }
        int index;
        DragLayer.LayoutParams params = new DragLayer.LayoutParams(0, 0);
        // The int casts truncate, so a preview rect 120.7 wide at left 10.9 yields width 120 and x
        // 10.
        params.width = (int) previewRect.width();
        params.height = (int) previewRect.height();
        params.x = (int) previewRect.left;
        params.y = (int) previewRect.top;
        params.isCustomPosition = true;
        // Removing first means re-adding to the same container does not fail on an existing
        // parent, and the child count read next no longer includes this view.
        container.removeView(itemView);
        index = container.getChildCount();
        Launcher launcher = Launcher.getLauncher();
        // By Java precedence this is (drag-in-folder in progress) OR (more than one child AND the
        // topmost child is an AbilityFormView); in either case the item goes just below the last
        // child so that view stays on top. If the container is empty while dragging, the index
        // passed is -1, which ViewGroup treats as append.
        if ((launcher != null && launcher.isDragInFolderProgress()) || index > 1
                && container.getChildAt(index - 1) instanceof AbilityFormView) {
            container.addView(itemView, container.getChildCount() - 1, params);
        } else {
            container.addView(itemView, params);
        }
    }

    /**
     * 放到卡片文件件里，隐藏文件夹图标
     *
     * @param launcher 桌面
     * @param folderIcon 文件夹图标
     */
    public static void hideIcon(Launcher launcher, View folderIcon) {
        if (launcher == null ||  !(folderIcon instanceof BubbleTextView)) {
            return;
        }
        int iconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        // A freshly created ARGB_8888 bitmap is fully transparent, so the folder keeps an
        // icon-sized blank slot in place of its picture and the label does not move.
        Drawable d = new BitmapDrawable(Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888));
        d.setBounds(0, 0, iconSize, iconSize);
        BubbleTextView iconTv = (BubbleTextView) folderIcon;
        iconTv.setNeedHideBadge(true);
        iconTv.setCompoundDrawables(null, d, null, null);
    }

    /**
     * 关闭卡片文件夹，显示文件夹图标
     *
     * @param icon 图标
     * @param iconDrawable 图标drawable
     */
    public static void showIcon(View icon, Drawable iconDrawable) {
        if (icon == null || iconDrawable == null) {
            return;
        }
        if (icon instanceof BubbleTextView) {
            BubbleTextView tv = (BubbleTextView) icon;
            // The badge is suppressed while the drawable is swapped and then re-enabled, after
            // which the marks are redrawn and any tint from hiding is removed.
            tv.setNeedHideBadge(true);
            tv.setCompoundDrawables(null, iconDrawable, null, null);
            tv.setNeedHideBadge(false);
            // 刷新图标标记
            tv.showBubbleTextAllMark();
            // 取消遮罩
            tv.cancelColorFilter();
        }
    }

    /**
     * 是否需要移除卡片文件夹
     *
     * @param launcher Launcher
     * @param folder activity上已经打开的文件夹
     * @return true 拖拽导致文件夹内图标个数少于2
     */
    public static boolean isCardFolderRemove(Launcher launcher, Folder folder) {
        if (launcher == null || folder == null) {
            return false;
        }
        // 接续文件夹不进行删除
        if (ContinuityFolderManager.isContinuityFolder(folder.getInfo())) {
            return false;
        }
        if (CloudFolderManager.isCloudFolder(folder.getInfo())) {
            return false;
        }
        // 文件夹中的图标数量
        int itemCount = folder.getItemCount();
        // 批量操作的图标数量
        int mutilSize = 0;
        if (launcher.getMutilSelectedIcons() != null && !CollectionUtil
                .isListEmpty(launcher.getMutilSelectedIcons().getSelectedObjects())) {
            mutilSize = launcher.getMutilSelectedIcons().getSelectedObjects().size();
        }
        // Only a folder left with zero or one item can be removed. For example, with 1 item, no
        // multi-selection and no in-folder drag it returns true; with 1 item while dragging inside
        // the folder it returns false unless more than one icon is multi-selected.
        if (itemCount > 1) {
            return false;
        }
        // 批量操作的数量大于1或未在文件夹内拖拽时需要删除
        return mutilSize > 1 || !launcher.isDragInFolderProgress();
    }

    /**
     * 获取位图mask后的效果
     *
     * @param icon 原始图标drawable
     * @param cornerRadius 圆角radius
     * @param iconBitmapSize 图标大小
     * @param maskAlpha 图标透明度
     * @param isShortCutFlag 是否是快捷方式
     * @return mask后的bitmap
     */
    public static Optional<Bitmap> maskBitmapForPreView(Drawable icon, int cornerRadius, int iconBitmapSize,
            int maskAlpha, boolean isShortCutFlag) {
        // Delegates to the CardFolderIcon helper, passing whether the icon is null as a flag;
        // iconBitmapSize is not forwarded.
        return CardFolderIcon.maskBitmapForPreView(icon, maskAlpha, cornerRadius,
                icon == null, isShortCutFlag);
    }


    /**
     * 根据icon获取mask后bitmap
     *
     * @param icon icon图标
     * @param iconSize 图标大小，不大于0时使用默认图标大小
     * @return mask后的bitmap，无launcher或大小无效时为空
     */
    public static Optional<Bitmap> maskBitmapForPreView(Drawable icon, int iconSize) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Optional.empty();
        }
        // A size of zero or less falls back to the launcher's icon size, and if that is still not
        // positive no bitmap is made.
        if (iconSize <= 0) {
            iconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        }
        if (iconSize <= 0) {
            return Optional.empty();
        }
        Bitmap merged = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas mergedCanvas = new Canvas(merged);
        int padding = 0;
        if (icon != null) {
            // The drawable's bounds are saved and put back after drawing because the same drawable
            // may be drawn elsewhere with its own bounds.
            Rect oldBounds = icon.copyBounds();

            icon.setBounds(padding, padding, padding + iconSize,
                    padding + iconSize);
            icon.draw(mergedCanvas);

            // restore the original bounds
            icon.setBounds(oldBounds);
        }

        Paint maskPaint = new Paint();
        maskPaint.setFilterBitmap(false);
        // SRC_ATOP limits the rect to pixels the icon already covers, keeping the transparent
        // corners of the merged bitmap.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        maskPaint.setColor(Color.argb(0, 0, 0, 0));
        mergedCanvas.drawRect(0, 0, iconSize, iconSize, maskPaint);
        // The canvas is detached from the bitmap before the bitmap is handed to the caller.
        mergedCanvas.setBitmap(null); // 需要先解该绑定
        return Optional.of(merged);
    }

    /**
     * 检测图标类型是否是shortcut
     *
     * @param info shortcut 各类型应用
     * @return true 属于非系统图标mask
     */
    public static boolean isShortCutIcon(ShortcutInfo info) {
        return info != null && info.getItemType() == 7;
    }
}

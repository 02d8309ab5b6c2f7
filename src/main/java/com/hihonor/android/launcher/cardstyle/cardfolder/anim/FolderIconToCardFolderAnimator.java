/*
 * Builds the animators that turn a tapped folder icon into a card folder on the launcher's drag
 * layer. getChangeAnimList always adds a fade for the icon's label and unread badge. When the
 * workspace and a config are present, it draws the icon into one image view and the card without
 * its icons into a second, and scales, moves and cross-fades the two. Each view is added to the
 * drag layer when its move animator starts. Every animator carries its own start delay and
 * duration, so the sequence only lines up when the whole list is started together. When the last
 * scale ends, both copies are removed and the real card workspace and name are set fully opaque.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.rippleanim.FolderChangeEndRippleAnimation;
import com.hihonor.android.launcher.animutils.rippleanim.RippleAnimationUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击Folder图标动画
 *
 */
public class FolderIconToCardFolderAnimator {
    /**
     * Milliseconds. Used as the duration of the label, badge, icon-copy and card-copy fades, and
     * as the start delay of both move animators and of the icon-copy scale.
     */
    private static final long PARAMETER_DURATION = 100;

    /**
     * Duration in milliseconds of the card name fade-in.
     */
    private static final long PARAMETER_DURATION_ONE = 150;

    /**
     * Start delay in milliseconds of the card copy's first scale.
     */
    private static final int PARAMETER_EIGHTY_FIVE = 85;

    /**
     * Duration of the icon-copy scale and the card copy's first scale, and the start delay of the
     * icon-copy fade-out, so the fade ends as the scale ends at 350 ms.
     */
    private static final int PARAMETER_TWO_HUN_FIV = 250;

    /**
     * Start delay of the card copy's fade-in, which runs after its bitmap is set at 85 ms.
     */
    private static final int PARAMETER_ONE_HUN_FIV = 150;

    /**
     * Start delay of the final settle scale, just after the first card scale ends at 335 ms.
     */
    private static final int PARAMETER_THR_HUN_FIV = 350;

    /**
     * Duration of the final settle scale, which therefore ends at 900 ms.
     */
    private static final int PARAMETER_FIV_HUN_FIV = 550;

    /**
     * Used both for the workspace snap duration and as the move duration when the config gives
     * zero.
     */
    private static final int PARAMETER_FIVE_HUN = 500;

    /**
     * Start delay of the card name fade-in, while the card is still settling.
     */
    private static final int PARAMETER_SIX_HUN = 600;

    private static final int PARAMETER_ONE_HUN = 100;

    /**
     * Divisor used to halve size differences when centring one box inside another.
     */
    private static final int PARAMETER_TWO = 2;

    /**
     * Number of hidden shortcuts, beyond the visible ones, that are handed to the gathering
     * animation.
     */
    private static final int PARAMETER_THREE = 3;

    /**
     * Peak scale, relative to the card size, that both copies reach before the card settles back
     * to 1.
     */
    private static final float PARAMETER_ONE_POINT_ONE = 1.1f;

    /**
     * Tension 1.35 makes the settle from 1.1 to 1 swing briefly below 1 before coming to rest.
     */
    private final OvershootInterpolator SCALE_INTERPOLATOR = new OvershootInterpolator(1.35f);


    /**
     * 获取动画列表
     *
     * @param cardFolder        卡片folder
     * @param folderIcon        被点击的图标
     * @param animatorConfig    配置
     * @param container         动画执行模式
     * @param extraInfo         需要的额外数据
     * @param launcher          Launcher
     * @return 动画列表
     */
    public ArrayList<Animator> getChangeAnimList(CardFolder cardFolder, FolderIcon folderIcon,
            DragLayer.AnimatorConfig animatorConfig, long container, int[] extraInfo, Launcher launcher) {
        // Initial capacity only; the list grows if more animators are added.
        ArrayList<Animator> animatorList = new ArrayList<>(16);

        //原folderIcon名字消失
        folderIconNameAlphaAnim(animatorList, folderIcon, container, extraInfo);

        //原folderIcon未读消息消失
        folderIconUnreadOpacityAnim(animatorList, folderIcon);

        // Without a workspace and a config, only the label, badge and card-name animators are
        // returned, and no copies are drawn or moved.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getWorkspace() != null
                && animatorConfig != null) {
            //计算原folderIcon宽
            int folderIconWidth = FolderIcon.calculatePreviewSizeNotEdge(launcher);
            //新建imageView保存folderIcon的bitmap
            Bitmap iconBitmap = folderIcon.createFolderIconBitmap(folderIcon, folderIconWidth, folderIconWidth,
                    launcher, folderIconWidth - (int) CellNumCalculator.getInstance(launcher)
                            .getIconSize(true));
            // This snapshot stands in for the icon. The label animator removes the icon from its
            // parent at 100 ms, the same moment the move animator starts and adds this view to the
            // drag layer.
            HwImageView folderIconImageView = new HwImageView(launcher);
            folderIconImageView.setImageBitmap(iconBitmap);
            //原folderIcon缩放、移动、原位置消失等动效
            folderIconAnim(animatorList, cardFolder, animatorConfig, folderIconImageView, folderIconWidth);

            //卡片folder 缩放、移动、显示等动效
            cardFolderIconAnim(animatorList, cardFolder, folderIconImageView, animatorConfig, folderIconWidth);
            //卡片folder 加载聚合动效
            addCardFolderIconAnimation(launcher, cardFolder, animatorConfig, animatorList);
        }
        //卡片folder 名称展示
        cardFolderNameAlphaAnim(animatorList, cardFolder.mFolderName, launcher);

        return animatorList;
    }

    /**
     * 添加卡片文件夹图标折叠后不可见的图标聚合动画
     *
     * @param launcher          Launcher
     * @param cardFolder        CardFolder
     * @param animatorConfig    配置
     * @param animatorList      动画列表
     */
    private void addCardFolderIconAnimation(Launcher launcher, CardFolder cardFolder,
            DragLayer.AnimatorConfig animatorConfig, List<Animator> animatorList) {
        // Nothing is added when the card has no folder info or calculator.
        if (cardFolder == null || cardFolder.getFolderInfo() == null || cardFolder.getCalculator() == null) {
            Logger.err("FolderIconToCardFolderAnimator",
                    "addCardFolderIconOverlappedAnimation: cardFolder and his params is null");
            return;
        }
        List<ShortcutInfo> data = cardFolder.getFolderInfo().getFolderShortcutList();
        // Shortcuts at or beyond this index are not drawn in the collapsed card.
        int maxNormalIconCount = cardFolder.getCalculator().getCardFolderMaxNormalIconCount();
        // There is nothing to gather when every shortcut fits among the visible icons.
        if (animatorList == null || data == null || data.size() <= maxNormalIconCount) {
            return;
        }
        // Stores at most three overflow shortcuts, keyed by position. For example, a maximum of 8
        // with 10 shortcuts stores indexes 8 and 9 only.
        for (int index = maxNormalIconCount; index < maxNormalIconCount + PARAMETER_THREE; index++) {
            if (index < data.size()) {
                CardFolderIconAnimation.getInstance().getCardFolderIconMap().put(index, data.get(index));
            }
        }

        // The gathering animator is built after the overflow entries are placed in the shared
        // singleton map.
        animatorList.add(CardFolderIconAnimation.getInstance()
                .startCardFolderIconAnimation(Launcher.getLauncher(), cardFolder,
                        animatorConfig,false));
    }

    /**
     * container arrives as a long widened to float and is compared against the dock value in the
     * end listener.
     */
    private void folderIconNameAlphaAnim(List<Animator> animatorList,
            final FolderIcon folderIcon, final float container, int[] extraInfo) {
        if (folderIcon == null) {
            return;
        }

        // The hotseat is required because a dock folder is removed through the hotseat layout.
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getHotseat() == null) {
            return;
        }

        // extraInfo is read as a flag at index 0 and a page number at index 1; it may be null.
        final int[] screenPageCard = extraInfo;
        final Launcher launcher = Launcher.getLauncher();
        // The label is hidden at once, when the list is built. The 0-to-1 animator that follows
        // has no update listener and only serves as a 100 ms timer whose end removes the icon and
        // snaps the workspace.
        folderIcon.mFolderName.setAlpha(0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(PARAMETER_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // -101 表示文件夹位于Dock栏
                if (container == -101.0f) {
                    launcher.getHotseat().getLayout().removeView(folderIcon);
                } else {
                    ViewGroup parent = (ViewGroup) folderIcon.getParent();
                    if (parent != null) {
                        parent.removeView(folderIcon);
                    }
                }
                if (Launcher.getLauncher() == null) {
                    return;
                }
                if (Launcher.getLauncher().getWorkspace() == null) {
                    return;
                }
                Launcher inLauncher = Launcher.getLauncher();
                PagedView workspace = inLauncher.getWorkspace();
                boolean isRtl = RtlUtil.isRtl(inLauncher.getResources());
                int pageIndex;
                // When the flag is 1, the target is the next page in left-to-right layouts and the
                // same page in right-to-left ones. For example, page 2 becomes page 3 in
                // left-to-right. A two-column layout keeps the current page in every case.
                if (screenPageCard != null && screenPageCard[0] == 1) {
                    int adorPage = screenPageCard[1];
                    pageIndex = !isRtl ? adorPage + 1 : adorPage;
                    pageIndex = LayoutUtil.isTwoColumnLayout() ? workspace.getCurrentPage() : pageIndex;
                } else {
                    // Otherwise the current page is passed through LayoutUtil.getCorrectPage.
                    pageIndex = LayoutUtil.getCorrectPage(workspace.getCurrentPage());
                }
                // Snaps over 500 ms.
                workspace.snapToPage(pageIndex, PARAMETER_FIVE_HUN, false);
            }
        });
        animatorList.add(animator);
    }

    /**
     * Shrinks the unread badge through the icon's scale property from 1 to 0 over 100 ms, in step
     * with the label fade.
     */
    private void folderIconUnreadOpacityAnim(List<Animator> animatorList, FolderIcon folderIcon) {
        ObjectAnimator unreadAnim = ObjectAnimator.ofFloat(folderIcon,
                FolderIcon.UNREAD_SCALE_PROPERTY, 1.0f, 0.0f).setDuration(PARAMETER_DURATION);
        animatorList.add(unreadAnim);
    }

    /**
     * The snapshot scales from 100 to 350 ms, moves from 100 ms and fades out from 250 to 350 ms,
     * so it vanishes as it reaches its peak size.
     */
    private void folderIconAnim(List<Animator> animatorList, CardFolder cardFolder,
                DragLayer.AnimatorConfig animatorConfig, HwImageView folderIconImageView, int folderIconWidth) {
        folderIconScaleAnim(animatorList, folderIconImageView, folderIconWidth, cardFolder);
        folderIconMoveAnim(animatorList, animatorConfig, folderIconImageView, cardFolder);
        folderIconAlphaAnim(animatorList, folderIconImageView);
    }

    private void folderIconMoveAnim(List<Animator> animatorList, DragLayer.AnimatorConfig animatorConfig,
            HwImageView folderIconImageView, CardFolder cardFolder) {
        //原定位图标是从原icon位置到卡片icon位置
        ValueAnimator folderIconMoveAnim = moveAnimation(folderIconImageView, animatorConfig, 0, cardFolder);

        // A null animator means the launcher, drag layer, layout config or calculator was missing;
        // the snapshot is then never added to the drag layer.
        if (folderIconMoveAnim != null) {
            folderIconMoveAnim.setStartDelay(PARAMETER_DURATION);
            animatorList.add(folderIconMoveAnim);
        }
    }

    /**
     * Grows the snapshot from its own size to 1.1 times the card workspace size on each axis.
     */
    private void folderIconScaleAnim(List<Animator> animatorList, final HwImageView folderIconImageView,
            final int folderIconWidth, CardFolder cardFolder) {

        //原图标缩放配置
        final ValueAnimator folderIconScaleAnimator = LauncherAnimUtils.ofFloat(new float[] {0f, 1f});
        folderIconScaleAnimator.setDuration(PARAMETER_TWO_HUN_FIV).setStartDelay(PARAMETER_DURATION);

        final CardFolderCalculator calculator = cardFolder.getCalculator();
        folderIconScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The card size is read on every frame, so the target follows the calculator's
                // current values.
                final int width = calculator.getCardFolderWorkSpaceWidth();
                final int heigt = calculator.getCardFolderWorkSpaceHeight();
                float progress = Curves.FRICTION_CURVES.getInterpolation(animation.getAnimatedFraction());
                // Example: a card 400 wide and an icon 160 wide give 1.1*400/160-1 = 1.75, so
                // scaleX runs from 1 to 2.75, which is 440/160.
                float scaleDiffX = (PARAMETER_ONE_POINT_ONE * width / folderIconWidth - 1);
                folderIconImageView.setScaleX((scaleDiffX * progress) + 1f);
                float scaleDiffY = (PARAMETER_ONE_POINT_ONE * heigt / folderIconWidth - 1);
                folderIconImageView.setScaleY((scaleDiffY * progress) + 1f);
            }
        });
        animatorList.add(folderIconScaleAnimator);
    }

    /**
     * Fades the card name in linearly from 600 to 750 ms.
     */
    private void cardFolderNameAlphaAnim(List<Animator> animatorList, View cardFolderName, Launcher launcher) {
        if (cardFolderName == null || launcher == null || launcher.getDragLayer() == null) {
            return;
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(cardFolderName,
                View.ALPHA, 0f, 1f).setDuration(PARAMETER_DURATION_ONE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(PARAMETER_SIX_HUN);
        animatorList.add(animator);
    }

    private void cardFolderIconAnim(List<Animator> animatorList, final CardFolder cardFolder,
            final HwImageView folderIconImageView, DragLayer.AnimatorConfig animatorConfig,
            final int folderIconWidth) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        if (cardFolder == null) {
            return;
        }
        if (animatorConfig == null) {
            return;
        }
        //创建卡片ImageView用来添加
        final Launcher launcher = Launcher.getLauncher();
        // This view has no image until the first card scale starts at 85 ms.
        final HwImageView cardFolderImageView = new HwImageView(launcher);

        //卡片folder初始渐显
        cardFolderAlphaAnim(animatorList, cardFolderImageView);

        //卡片folder初始移动
        cardFolderMoveAnim(animatorList, cardFolderImageView, animatorConfig, cardFolder);

        //卡片folder缩小再放大
        cardFolderScaleAnim1(animatorList, launcher, cardFolderImageView, cardFolder, folderIconWidth);

        //卡片folder逐渐展示
        cardFolderScaleAnim2(animatorList, folderIconImageView, cardFolderImageView, cardFolder, launcher);

    }

    /**
     * Any flag other than 0 starts from the view's measured size. correctMoveCoordinates then
     * resizes it to the card size and moves its start so that it is centred on the icon.
     */
    private void cardFolderMoveAnim(List<Animator> animatorList, final HwImageView cardFolderImageView,
            DragLayer.AnimatorConfig animatorConfig, CardFolder cardFolder) {
        //初始卡片保持原位置，然后移动到卡片楔入位置
        ValueAnimator cardFolderMoveAnim = moveAnimation(cardFolderImageView, animatorConfig, 1, cardFolder);
        if (cardFolderMoveAnim != null) {
            cardFolderMoveAnim.setStartDelay(PARAMETER_DURATION);
            animatorList.add(cardFolderMoveAnim);
        }
    }

    /**
     * Grows the card copy from the icon-to-card size ratio up to 1.1. The ratios are kept as
     * fractions, so 160/400 = 0.4 starts from 0.4 and a ratio of 1.6 starts from 1.6.
     */
    private void cardFolderScaleAnim1(List<Animator> animatorList, final Launcher launcher,
            final HwImageView cardFolderImageView, final CardFolder cardFolder, final int folderIconWidth) {
        //卡片缩放配置
        final ValueAnimator cardFolderScaleAnimator1 = LauncherAnimUtils.ofFloat(new float[] {0f, 1f});
        // Runs from 85 to 335 ms, so the card copy is at 1.1 before the settle starts at 350 ms.
        cardFolderScaleAnimator1.setDuration(PARAMETER_TWO_HUN_FIV).setStartDelay(PARAMETER_EIGHTY_FIVE);
        final CardFolderCalculator calculator = cardFolder.getCalculator();

        cardFolderScaleAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With an icon of 160 and a card of 400 by 200, the start scales are 0.4 and 0.8.
                // The card copy therefore begins exactly icon-sized, matching the snapshot's scale
                // of 1. At the end, both copies are 1.1 times the card.
                float initScaleX = (float) folderIconWidth / calculator.getCardFolderWorkSpaceWidth();
                float initScaleY = (float) folderIconWidth / calculator.getCardFolderWorkSpaceHeight();
                float progress = Curves.FRICTION_CURVES.getInterpolation(animation.getAnimatedFraction());
                float diff = PARAMETER_ONE_POINT_ONE - initScaleX;
                cardFolderImageView.setScaleX(diff * progress + initScaleX);
                float diffY = PARAMETER_ONE_POINT_ONE - initScaleY;
                cardFolderImageView.setScaleY(diffY * progress + initScaleY);
            }
        });

        animatorList.add(cardFolderScaleAnimator1);

        cardFolderScaleAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The card bitmap is drawn when this animator starts, so it reflects the card as
                // it is at 85 ms.
                cardFolderImageView.setImageBitmap(
                        cardFolder.createCardWithoutIconBitmap());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ripple starts when the card copy reaches its peak scale, at about 335 ms.
                RippleAnimationUtils rippleAnimationUtils
                        = new RippleAnimationUtils(new FolderChangeEndRippleAnimation(
                                Launcher.getLauncher(), cardFolder, 1));
                rippleAnimationUtils.playRippleAnimation();
            }
        });
    }

    /**
     * Settles the card copy from 1.1 to 1 between 350 and 900 ms. With the default move duration,
     * this is the last animator to end.
     */
    private void cardFolderScaleAnim2(List<Animator> animatorList, HwImageView folderIconImageView,
            HwImageView cardFolderImageView, CardFolder cardFolder, Launcher launcher) {
        if (folderIconImageView == null || cardFolderImageView == null) {
            return;
        }
        ObjectAnimator cardFolderScaleAnimatorX2
                = ObjectAnimator.ofFloat(cardFolderImageView, "scaleX",
                PARAMETER_ONE_POINT_ONE, 1f).setDuration(PARAMETER_FIV_HUN_FIV);
        cardFolderScaleAnimatorX2.setStartDelay(PARAMETER_THR_HUN_FIV);
        cardFolderScaleAnimatorX2.setInterpolator(SCALE_INTERPOLATOR);

        ObjectAnimator cardFolderScaleAnimatorY2
                = ObjectAnimator.ofFloat(cardFolderImageView, "scaleY",
                PARAMETER_ONE_POINT_ONE, 1f).setDuration(PARAMETER_FIV_HUN_FIV);
        cardFolderScaleAnimatorY2.setStartDelay(PARAMETER_THR_HUN_FIV);
        cardFolderScaleAnimatorY2.setInterpolator(SCALE_INTERPOLATOR);

        animatorList.add(cardFolderScaleAnimatorX2);
        animatorList.add(cardFolderScaleAnimatorY2);

        // The cleanup listener is attached to the Y animator only. X and Y share a delay and a
        // duration, so they end together.
        cardFolderScaleAnimatorY2
                .addListener(getEndAnimatorListener(cardFolderImageView, folderIconImageView, launcher,
                        cardFolder));
    }

    /**
     * Both copies are removed from the drag layer before the real card workspace and name are made
     * opaque.
     */
    private AnimatorListenerAdapter getEndAnimatorListener(final HwImageView cardFolderImageView,
            final HwImageView folderIconImageView, final Launcher launcher, final CardFolder cardFolder) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                launcher.getDragLayer().removeView(cardFolderImageView);
                launcher.getDragLayer().removeView(folderIconImageView);
                cardFolder.getCardFolderWorkspace().setAlpha(1.0f);
                cardFolder.mFolderName.setAlpha(1.0f);
            }
        };
    }

    /**
     * Fades the card copy in linearly from 150 to 250 ms.
     */
    private void cardFolderAlphaAnim(List<Animator> animatorList, final View view) {
        if (view == null) {
            return;
        }
        // The alpha is set at build time so the copy stays invisible between being added at 100 ms
        // and the start of its fade at 150 ms.
        view.setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                View.ALPHA, 0f, 1f).setDuration(PARAMETER_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Requests a layout on every frame while the fade runs.
                view.requestLayout();
            }
        });
        animator.setStartDelay(PARAMETER_ONE_HUN_FIV);
        animatorList.add(animator);
    }


    /**
     * Fades the snapshot out linearly from 250 to 350 ms.
     */
    private void folderIconAlphaAnim(List<Animator> animatorList, final View view) {
        if (view == null) {
            return;
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                View.ALPHA, 1f, 0f).setDuration(PARAMETER_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(PARAMETER_TWO_HUN_FIV);
        animatorList.add(animator);
    }

    /**
     * Returns zero-size params when the launcher, view or drag layer is missing.
     */
    private DragLayer.LayoutParams getMoveAnimationLayoutParams(View view, int flag) {
        DragLayer.LayoutParams params;

        if (Launcher.getLauncher() == null) {
            return new DragLayer.LayoutParams(0, 0);
        }

        if (view == null) {
            return new DragLayer.LayoutParams(0, 0);
        }

        if (Launcher.getLauncher().getDragLayer() == null) {
            return new DragLayer.LayoutParams(0, 0);
        }
        Launcher launcher = Launcher.getLauncher();

        // Flag 0 uses the square preview size. Any other flag uses the view's current measured
        // size, which correctMoveCoordinates later replaces for the card copy.
        int workspaceW = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        if (flag == 0) {
            params = new DragLayer.LayoutParams(workspaceW, workspaceW);
        } else {
            params = new DragLayer.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        params.isCustomPosition = true;
        // The moving flag set here is cleared in the move animator's end listener.
        launcher.getDragLayer().setMoveViewAnimating(true);

        return params;
    }

    private ValueAnimator moveAnimation(final View view,
                final DragLayer.AnimatorConfig animatorConfig, final int flag, CardFolder cardFolder) {
        final Launcher launcher = Launcher.getLauncher();

        if (view == null || animatorConfig == null || launcher == null || launcher.getDragLayer() == null) {
            return null;
        }

        // The layout config supplies the column mode that picks the horizontal easing curve.
        LayoutConfig config = LauncherLayoutManager.getInstance().getCurrentConfig(launcher, false);
        if (config == null) {
            return null;
        }
        final DragLayer dragLayer = launcher.getDragLayer();
        final DragLayer.LayoutParams params = getMoveAnimationLayoutParams(view, flag);

        // Both move animators share one config. Copying the points lets each call's
        // correctMoveCoordinates shift its own start and end, instead of adding the offsets twice
        // to the shared endP.
        final Point start = new Point(animatorConfig.startP.x, animatorConfig.startP.y);
        final Point end = new Point(animatorConfig.endP.x, animatorConfig.endP.y);
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        int duration = animatorConfig.duration;
        // A zero duration in the config falls back to 500 ms, and a null interpolator falls back
        // to linear.
        anim.setDuration(duration == 0 ? PARAMETER_FIVE_HUN : duration);
        TimeInterpolator interpolator = animatorConfig.interpolator;
        anim.setInterpolator(interpolator == null ? new LinearInterpolator() : interpolator);
        final Boolean isMoreColumn = config.isMoreColumn();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // The deltas are computed on each frame from start and end, so the corrections
                // made when the animator starts take effect.
                int difX = end.x - start.x;
                int difY = end.y - start.y;
                float progress = (float) animation.getAnimatedValue();
                float b0;
                // x eases with 1-(1-p)^10 or 1-(1-p)^5, while y follows p linearly. At p = 0.5 the
                // power-5 curve gives 0.96875, so x is nearly done while y is halfway.
                if (isMoreColumn) {
                    b0 = (float) (1 - Math.pow(1 - progress, 10.0));
                } else {
                    b0 = (float) (1 - Math.pow(1 - progress, 5.0));
                }

                params.x = start.x + (int) (difX * b0);
                params.y = start.y + (int) (difY * progress);
                dragLayer.requestLayout();
            }
        });
        // The calculator is checked after the update listener is attached; a missing one returns
        // null, so no move is added.
        CardFolderCalculator calculator = cardFolder.getCalculator();
        if (calculator == null) {
            Logger.err("moveAnimation: calculator is null");
            return null;
        }

        anim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                // The corrections run when the animator starts, after its delay, so they use the
                // card size at that moment. The view is added to the drag layer at the same time.
                FolderIconToCardFolderAnimator.this.correctMoveCoordinates(start, end, animatorConfig, flag,
                        params, calculator);
                dragLayer.addView(view, params);
            }

            public void onAnimationEnd(Animator animation) {
                // Every move animator built from this config runs the end runnable, so it runs
                // once for each one that reaches its end.
                if (animatorConfig.endRunnable != null) {
                    animatorConfig.endRunnable.run();
                }
                dragLayer.setMoveViewAnimating(false);
            }
        });

        return anim;
    }

    /**
     * Puts params at the start point and then adjusts the end point, and for the card copy also
     * the start point and size, from the card workspace size and the icon preview size.
     */
    private void correctMoveCoordinates(Point from, Point to, DragLayer.AnimatorConfig animatorConfig, int flag,
            DragLayer.LayoutParams params, CardFolderCalculator calculator) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        if (animatorConfig == null) {
            return;
        }
        if (from == null || to == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        params.x = from.x;
        params.y = from.y;

        int width = calculator.getCardFolderWorkSpaceWidth();
        int height = calculator.getCardFolderWorkSpaceHeight();
        int folderIconWidth = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        float cellWidth = LauncherLayoutManager.getInstance().getCurrentLayoutModel().getWorkspace().getCellWidth();
        // Centres the card within its span. For example, a cell width of 200 with span 2 and a
        // card width of 360 adds (400-360)/2 = 20.
        to.x = (int) (to.x + (cellWidth * calculator.getCardFolderSpanX() - width) / PARAMETER_TWO);
        if (flag == 0) {
            // Flag 0 shifts the end point further, so the icon-sized snapshot lands centred on the
            // card. For example, a card 360 wide and an icon 160 wide add 100.
            to.x = to.x + (width - folderIconWidth) / PARAMETER_TWO;
            to.y = to.y + (height - folderIconWidth) / PARAMETER_TWO;
        } else {
            // Otherwise the start moves up and left by half the size difference, so the card-sized
            // copy begins centred on the icon. params.x and params.y still hold the start point
            // from before this shift until the first update frame recomputes them.
            from.x = animatorConfig.startP.x - (width - folderIconWidth) / PARAMETER_TWO;
            from.y = animatorConfig.startP.y - (height - folderIconWidth) / PARAMETER_TWO;

            // Sizes the card copy to the card workspace.
            params.setWidth(width);
            params.setHeight(height);
        }
    }
}

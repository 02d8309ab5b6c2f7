/*
 * Builds the animators that collapse an open card folder back into its folder icon. The folder
 * workspace fades out, slides and shrinks toward the folder preview size from its leading top
 * corner. At the same time a bitmap copy of the folder icon grows down from the workspace size to
 * its natural scale. The copy is added to the DragLayer when its fade-in starts, and the real icon
 * is hidden then. The folder name fades in later and starts a ripple. The animators share
 * mFolderIconImageView, and the scale and translate listeners skip frames until it exists. Playing
 * the returned list is left to the caller.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.rippleanim.FolderChangeEndRippleAnimation;
import com.hihonor.android.launcher.animutils.rippleanim.RippleAnimationUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderWorkspace;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * CardFolderToFolderIconAnimator
 *
 */
public class CardFolderToFolderIconAnimator {
    private static final int PARAMETER_STARE_DELAY = 50;
    private static final int PARAMETER_STARE_DELAY_TWO = 20;
    private static final int PARAMETER_STARE_DELAY_FOU_HUN = 400;
    private static final long PARAMETER_DURATION_TWO = 200L;
    private static final long PARAMETER_DURATION_SIX = 600L;
    private static final long PARAMETER_DURATION = 100L;
    private static final float PARAMETER_TWO = 2.0f;
    private static final long PARAMETER_DURATION_FO = 40L;
    /**
     * Tension 1.35 is shared by the 600 ms scale animators, so their animated fraction briefly
     * passes 1 before it settles.
     */
    private final OvershootInterpolator SCALE_INTERPOLATOR = new OvershootInterpolator(1.35f);
    /**
     * Stays null until the folder icon fade-in starts; each run of createFolderIconImageView
     * replaces it with a new view in the DragLayer.
     */
    private HwImageView mFolderIconImageView = null;

    /**
     * getPureFolderIcon
     *
     * @return HwImageView
     */
    public HwImageView getPureFolderIcon() {
        // Returns null if the fade-in animator from getChangeAnimList has not started yet.
        return mFolderIconImageView;
    }

    /**
     * getChangeAnimList
     *
     * @param launcher launcher
     * @param cardFolder cardFolder
     * @param folderIcon folderIcon
     * @return List<Animator> animators
     */
    public List<Animator> getChangeAnimList(Launcher launcher, CardFolder cardFolder, FolderIcon folderIcon) {
        // Eight animators are added in all: four for the card folder, then four for the folder
        // icon.
        final List<Animator> animators = new ArrayList<>(16);
        cardFolderAnim(animators, cardFolder, launcher);
        folderIconAnim(animators, folderIcon, cardFolder, launcher);
        return animators;
    }

    /**
     * The alpha animator goes in first; the pivot is set right away, at build time, so the scale
     * that follows shrinks toward the top-left corner (top-right in RTL).
     */
    private void cardFolderAnim(List<Animator> animatorList, CardFolder cardFolder, Launcher launcher) {
        // 1、透明度动画
        cardFolderAlphaAnim(animatorList, cardFolder);
        // 2、位移和缩放动画
        if (RtlUtil.isRtl(launcher.getResources())) {
            // In RTL the leading edge is the right side, so the pivot sits at the full width.
            cardFolder.getCardFolderWorkspace().setPivotX((float) cardFolder.getCardFolderWorkspace().getWidth());
        } else {
            cardFolder.getCardFolderWorkspace().setPivotX(0);
        }
        cardFolder.getCardFolderWorkspace().setPivotY(0);
        cardFolderScaleAndTransAnim(animatorList, cardFolder, launcher);
    }

    /**
     * Fades the workspace from 1 to 0 after a 50 ms delay over 100 ms.
     */
    private void cardFolderAlphaAnim(List<Animator> animatorList, CardFolder cardFolder) {
        ObjectAnimator fadeOutAnimator = LauncherAnimUtils.ofFloat(cardFolder.getCardFolderWorkspace(), View.ALPHA,
            new float[] {1.0f, 0.0f});
        fadeOutAnimator.setStartDelay(PARAMETER_STARE_DELAY);
        fadeOutAnimator.setInterpolator(Curves.SHARP);
        // This linear interpolator replaces the SHARP curve set just above, so the fade runs
        // linearly.
        fadeOutAnimator.setDuration(PARAMETER_DURATION).setInterpolator(new LinearInterpolator());
        animatorList.add(fadeOutAnimator);
    }

    /**
     * Moves the workspace by half the difference between icon size and preview size, then scales
     * it toward preview size. For example, with iconSize 144 and previewSize 120, startTransX is
     * 12 and endTransY is 6.
     */
    private void cardFolderScaleAndTransAnim(List<Animator> animatorList, CardFolder cardFolder,
            final Launcher launcher) {
        // 1、先平移回去
        float startTransX = (CellNumCalculator.getInstance(launcher).getIconSize(true)
            - FolderIcon.calculatePreviewSizeNotEdge(launcher)) / PARAMETER_TWO;
        final CardFolderWorkspace cardFolderWorkspace =
            cardFolder.getCardFolderWorkspace();
        // Taken before the RTL negation below, so the vertical shift stays positive in both
        // directions.
        final float endTransY = startTransX / PARAMETER_TWO;
        if (RtlUtil.isRtl(launcher.getResources())) {
            startTransX = -startTransX;
        }
        ObjectAnimator outTranslationXAnimator = ObjectAnimator.ofFloat(cardFolderWorkspace, View.TRANSLATION_X,
            0, startTransX);
        // Both translations run over 40 ms with no delay, so they finish well before the 600 ms
        // scale.
        outTranslationXAnimator.setDuration(PARAMETER_DURATION_FO);

        // Only an end value is given, so this animates from the view's current translationY to
        // half of the unmirrored startTransX.
        ObjectAnimator outTranslationYAnimator = ObjectAnimator.ofFloat(cardFolderWorkspace, View.TRANSLATION_Y,
            endTransY);
        outTranslationYAnimator.setDuration(PARAMETER_DURATION_FO);
        // 2、再缩放
        final int mCardFolderWorkSpaceWidth =
            cardFolder.getCalculator().getCardFolderWorkSpaceWidth();
        final int mCardFolderWorkSpaceHeight =
            cardFolder.getCalculator().getCardFolderWorkSpaceHeight();
        // getAnimatedFraction returns the overshoot-interpolated value, which can go past 1 and
        // push the scale slightly below the target.
        ValueAnimator scaleAnimator = LauncherAnimUtils.ofFloat(new float[] {0.0f, 1.0f});
        scaleAnimator.setInterpolator(SCALE_INTERPOLATOR);
        scaleAnimator.setDuration(PARAMETER_DURATION_SIX);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (cardFolderWorkspace != null) {
                    final float animFraction = animation.getAnimatedFraction();
                    // Recomputed on every frame rather than captured once.
                    final float previewSize =
                        FolderIcon.calculatePreviewSizeNotEdge(launcher);
                    // Float divided by int gives a float ratio. For example, width 600 and
                    // previewSize 120 give scaleX going from 1 to 0.2.
                    float scaleX = 1 + (previewSize / mCardFolderWorkSpaceWidth - 1) * animFraction;
                    float scaleY = 1 + (previewSize / mCardFolderWorkSpaceHeight - 1) * animFraction;
                    cardFolderWorkspace.setScaleX(scaleX);
                    cardFolderWorkspace.setScaleY(scaleY);
                    cardFolderWorkspace.invalidate();
                }
            }
        });

        animatorList.add(outTranslationXAnimator);
        animatorList.add(outTranslationYAnimator);
        animatorList.add(scaleAnimator);
    }

    private void folderIconAnim(List<Animator> animatorList, FolderIcon folderIcon, CardFolder cardFolder,
            Launcher launcher) {
        // The fade-in comes first in the list, and it is the one that creates the image view that
        // the scale and translate listeners use.
        folderIconAlphaAnim(animatorList, folderIcon, launcher);
        folderIconNameAlpha(animatorList, folderIcon);
        folderIconScaleAnim(animatorList, launcher, cardFolder);
        folderIconTranslateAnim(animatorList, launcher);
    }

    private void folderIconAlphaAnim(List<Animator> animatorList, final FolderIcon folderIcon,
            final Launcher launcher) {
        // Starts after 20 ms and runs 100 ms with SHARP.
        ValueAnimator fadeInAnim = LauncherAnimUtils.ofFloat(new float[] {0.0f, 1.0f});
        fadeInAnim.setStartDelay(PARAMETER_STARE_DELAY_TWO);
        fadeInAnim.setDuration(PARAMETER_DURATION);
        fadeInAnim.setInterpolator(Curves.SHARP);
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The copy is built and placed first; the real icon is then made opaque and
                // hidden, so only the copy is seen during the change.
                createFolderIconImageView(folderIcon, launcher);
                folderIcon.setAlpha(1.0f);
                LauncherAnimUtils.hideIcon(launcher, folderIcon);
            }
        });
        fadeInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated fraction is already SHARP-interpolated, and LinearInterpolator
                // returns it unchanged, so the alpha follows the SHARP curve.
                mFolderIconImageView.setAlpha(new LinearInterpolator().getInterpolation(
                    animation.getAnimatedFraction()));
                mFolderIconImageView.requestLayout();
            }
        });
        animatorList.add(fadeInAnim);
    }

    private void folderIconNameAlpha(List<Animator> animatorList, final FolderIcon folderIcon) {
        // The name waits 400 ms, then fades from 0 to 1 over 200 ms, after most of the icon
        // motion.
        ObjectAnimator animator = LauncherAnimUtils.ofFloat(folderIcon.mFolderName,
                View.ALPHA, new float[] {0.0f, 1.0f});
        animator.setStartDelay(PARAMETER_STARE_DELAY_FOU_HUN);
        animator.setDuration(PARAMETER_DURATION_TWO).setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The ripple gets its launcher from Launcher.getLauncher(), not from the launcher
                // passed to getChangeAnimList.
                Launcher launcher = Launcher.getLauncher();
                RippleAnimationUtils rippleAnimationUtils = new RippleAnimationUtils(
                        new FolderChangeEndRippleAnimation(launcher, folderIcon, 0));
                rippleAnimationUtils.playRippleAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also runs after a cancel, so this keeps the name from being left
                // partly transparent.
                if (Float.compare(folderIcon.mFolderName.getAlpha(), 1.0f) < 0) {
                    folderIcon.mFolderName.setAlpha(1.0f);
                }
            }
        });
        animatorList.add(animator);
    }

    /**
     * Mirrors the workspace shrink. Width 600 and previewSize 120 give startScaleX 5, so the 120
     * px copy first shows as 600 px, and at fraction 0.5 its scale is 3.
     */
    private void folderIconScaleAnim(List<Animator> animatorList, Launcher launcher,
                                       CardFolder cardFolder) {
        final float previewSize = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        ValueAnimator scaleAnim = LauncherAnimUtils.ofFloat(new float[] {0.0f, 1.0f});
        scaleAnim.setInterpolator(SCALE_INTERPOLATOR);
        scaleAnim.setDuration(PARAMETER_DURATION_SIX);
        final float startScaleX = cardFolder.getCalculator().getCardFolderWorkSpaceWidth()
                / previewSize;
        final float startScaleY = cardFolder.getCalculator().getCardFolderWorkSpaceHeight()
                / previewSize;
        scaleAnim.addUpdateListener(animation -> {
            // No start delay is set, but the view only exists once the fade-in starts at 20 ms, so
            // earlier frames are skipped.
            if (mFolderIconImageView != null) {
                final float animFraction = animation.getAnimatedFraction();
                float currentScaleX = startScaleX + (1 - startScaleX) * animFraction;
                float currentScaleY = startScaleY + (1 - startScaleY) * animFraction;
                mFolderIconImageView.setScaleX(currentScaleX);
                mFolderIconImageView.setScaleY(currentScaleY);
            }
        });
        animatorList.add(scaleAnim);
    }

    /**
     * Slides the copy from 0 to startTransX on both axes, following the same overshoot curve as
     * the scale.
     */
    private void folderIconTranslateAnim(List<Animator> animatorList,
                                           final Launcher launcher) {
        // 1、先平移
        // 平移量
        final float startTransX = (CellNumCalculator.getInstance(launcher).getIconSize(true)
                - FolderIcon.calculatePreviewSizeNotEdge(launcher)) / PARAMETER_TWO;
        final boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        ValueAnimator transAnim = LauncherAnimUtils.ofFloat(new float[] {0.0f, 1.0f});
        transAnim.setInterpolator(SCALE_INTERPOLATOR);
        transAnim.setDuration(PARAMETER_DURATION_SIX);
        transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mFolderIconImageView != null) {
                    final float animFraction = animation.getAnimatedFraction();
                    // The vertical shift is never mirrored. With startTransX 12 the copy ends at
                    // (12, 12) in LTR and (-12, 12) in RTL.
                    mFolderIconImageView.setTranslationY(startTransX * animFraction);
                    float enmFrac;
                    if (isRtl) {
                        enmFrac = -animFraction;
                    } else {
                        enmFrac = animFraction;
                    }
                    mFolderIconImageView.setTranslationX(startTransX * enmFrac);
                }
            }
        });
        animatorList.add(transAnim);
    }

    private void createFolderIconImageView(FolderIcon folderIcon, Launcher launcher) {
        final float iconSize = CellNumCalculator.getInstance(launcher).getIconSize(true);
        final int previewSize = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        // Difference between preview and icon size. It is negative when the icon is larger, such
        // as 120 - 144 = -24.
        final float iconGapHeight = previewSize - iconSize;
        final Bitmap previewBitmap = folderIcon.createFolderIconBitmap(
            folderIcon, previewSize, previewSize,
            launcher, iconGapHeight);

        mFolderIconImageView = new HwImageView(launcher);
        mFolderIconImageView.setImageBitmap(previewBitmap);

        boolean isRTL = RtlUtil.isRtl(launcher.getResources());
        // Pivot at the leading top corner, matching the workspace pivot, so both scale about the
        // same corner.
        mFolderIconImageView.setPivotX(isRTL ? previewSize : 0);
        mFolderIconImageView.setPivotY(0);

        // Centres the icon width within the folder icon's width. In RTL it also shifts by the gap,
        // so the preview-sized square lines up from the right.
        float iconLeft = folderIcon.getX() + (folderIcon.getWidth() - iconSize) / PARAMETER_TWO
            - (isRTL ? iconGapHeight : 0);

        if (LayoutUtil.isTwoColumnLayout() && folderIcon.getFolderInfo() != null) {
            // In two-column layouts a folder on the right screen is offset by half the screen
            // width plus half the middle padding; otherwise it is offset by the horizontal cell
            // padding.
            boolean isRightScreen = LayoutUtil.isCurrentRightScreen(
                folderIcon.getFolderInfo().getScreenId(), isRTL);
            if (isRightScreen) {
                float midPadding = CellNumCalculator.getInstance(launcher)
                    .getCellLayoutHorizonMiddlePadding() / PARAMETER_TWO;
                iconLeft += ViewUtils.getScreenWidth() / PARAMETER_TWO + midPadding;
            } else {
                iconLeft += CellNumCalculator.getInstance(launcher).getCellLayoutHorizonPadding();
            }
        }

        // Adding the top padding puts the copy where the preview is drawn inside the folder icon.
        float iconTop = getTopInDragLayer(folderIcon) + folderIcon.getPaddingTop();
        RectF iconLocInDrag = new RectF(iconLeft, iconTop, iconLeft + previewSize, iconTop + previewSize);
        addItemViewToGroup(iconLocInDrag, mFolderIconImageView, launcher.getDragLayer());
    }

    private static void addItemViewToGroup(RectF destRect,
            View newView, ViewGroup groupView) {
        // Returns without adding anything if any argument is null.
        if (destRect == null || newView == null || groupView == null) {
            return;
        }
        DragLayer.LayoutParams dragLp = new DragLayer.LayoutParams(0, 0);
        // Width and height are truncated by the cast, while x and y are rounded.
        dragLp.width = (int) destRect.width();
        dragLp.height = (int) destRect.height();
        dragLp.x = Math.round(destRect.left);
        dragLp.y = Math.round(destRect.top);
        // Tells DragLayer to place the view at the given x and y.
        dragLp.isCustomPosition = true;
        // Removing first keeps the same view from being added to this group twice when the method
        // runs again.
        groupView.removeView(newView);
        groupView.addView(newView, dragLp);
    }

    /**
     * Expects startView to sit inside a DragLayer. It adds startView's own top and each ancestor's
     * top until it reaches the view whose parent is the DragLayer; that view's top is left out. If
     * startView is already a direct child, the result is 0.
     */
    private float getTopInDragLayer(View startView) {
        float startTop = 0;
        // sums the tops of all ancestors below the direct child of the DragLayer
        while (startView != null && !(startView.getParent() instanceof DragLayer)) {
            startTop += startView.getTop();
            startView = (View) startView.getParent();
        }
        return startTop;
    }
}

package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.anim.PropertyResetListener;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.badge.BadgeInfo;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.launcher.yoyo.model.YOYOShortCutItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource,
        DragController.DragListener {

    public static final Interpolator FRICTION_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893);

    public static final Interpolator SHARP_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078724);

    /**
     * Static and shared by every popup instance. The open or close state of one popup affects the
     * others.
     */
    public static Animator sOpenCloseAnimator;
    public static boolean mIsOpenAnimator;

    public static int sTransYyAnimDistance = 0;

    public static boolean sIsClickMenuOpenManualStack = false;

    public View mBlurView;
    public View mFirstPopupView;
    public NotificationItemView mNotificationItemView;
    public HnIndicatorCardSetView mOriginalCardSet;
    public BubbleTextView mOriginalIcon;
    public ManualStackGroup mOriginalManualStackGroup;
    public LauncherAppWidgetHostView mOriginalWidget;
    public AnimatorSet mReduceHeightAnimatorSet;
    public View mShortCutWidgetIcon;
    public AppCardRootView sTransYyView;
    public boolean mIsAboveIcon;

    public boolean mIsDeferContainerRemoval;

    public List<YOYOShortCutItemInfo> deepShortCutItemInfos = null;
    public boolean mIsEmptyMenu = false;

    public final Launcher mLauncher;

    public void trimNotifications(Map<PackageUserKey, BadgeInfo> updatedBadges) {
        if (mNotificationItemView == null || mOriginalIcon == null || updatedBadges == null) {
            return;
        }
        BadgeInfo badgeInfo = updatedBadges.get(PackageUserKey.fromItemInfo(
                (ItemInfo) mOriginalIcon.getTag()));
        // With no badge or no keys left, the notification view is removed and the popup collapses.
        // Otherwise it keeps only the remaining keys.
        if (badgeInfo == null || badgeInfo.getNotificationKeys().size() == 0) {
            AnimatorSet group = LauncherAnimUtils.createAnimatorSet();
            int duration = getResources().getInteger(2131361846);
            int spacing = getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
            // The removed height includes one item gap. A 240 px notification with 8 px spacing
            // removes 248.
            group.play(reduceNotificationViewHeight(mNotificationItemView.getHeight() + spacing,
                    duration));
            // Also shrink the spacing of the shortcut next to the notification:
            // the second to last item when above the icon, otherwise the item at index 1.
            int count = getItemCount();
            // With more than one item, both count - 2 and 1 are valid indexes.
            if (count > 1) {
                View v = getItemViewAt(mIsAboveIcon ? count - 2 : 1);
                if (null != v) {
                    ValueAnimator shortcutAnim = ValueAnimator.ofFloat(1, 0).setDuration(duration);
                    shortcutAnim.addUpdateListener(new InnerUpdateListener(v, spacing));
                    group.play(shortcutAnim);
                }
            }
            Animator n = ObjectAnimator.ofFloat(mNotificationItemView, ALPHA, 0f)
                    .setDuration(duration);
            n.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(mNotificationItemView);
                    mNotificationItemView = null;
                    // If the notification was the last item, the popup closes without animation.
                    if (getItemCount() == 0) {
                        close(false);
                    }
                }
            });
            group.play(n);
            group.start();
        } else {
            mNotificationItemView.trimNotifications(
                    NotificationKeyData.extractKeysOnly(badgeInfo.getNotificationKeys()));
        }
    }

    /**
     * Drives a view's top and bottom margins from spacing down to 0 as the animated value goes
     * from 1 to 0. At 0.5 with 8 px spacing, each margin is 4.
     */
    public static class InnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public View removeMarginView;
        public int spacing;

        public InnerUpdateListener(View removeMarginView, int spacing) {
            this.removeMarginView = removeMarginView;
            this.spacing = spacing;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams lp = removeMarginView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                // Scale the top and bottom margins with the animated fraction.
                params.bottomMargin = (int) (spacing * (float) animation.getAnimatedValue());
                params.topMargin = (int) (spacing * (float) animation.getAnimatedValue());
            }
        }
    }

    @Nullable
    public final List<YOYOShortCutItemInfo> getDeepShortCutItemInfos(
        AppCardRootView appCardRootView, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        // After the first parse, callers get a copy, so changes do not reach the cached list. A
        // null parse result is not cached and is parsed again on the next call.
        if (deepShortCutItemInfos != null) {
            return new ArrayList<>(deepShortCutItemInfos);
        }
        String shortcut = YOYOCardPopWindowHelper.getInstance().createNormalHeaderItems(this, appCardRootView,
            launcherAppWidgetInfo, mIsAboveIcon);
        deepShortCutItemInfos = AppCardPopupMenuHelper.parseShortCutItemInfo(mLauncher, appCardRootView, shortcut);
        return deepShortCutItemInfos;
    }

    public void hideIconImage() {
        Drawable background = getBlurViewBackground();
        if (background instanceof PopupBlurWithIconDrawable) {
            PopupBlurWithIconDrawable blurWithIconDrawable = (PopupBlurWithIconDrawable) background;
            blurWithIconDrawable.setBlurWallpaper(null);
            blurWithIconDrawable.setDrawIconAlpha(0);
        }
    }

    public Animator reduceNotificationViewHeight(int heightToRemove, int duration) {
        // Cancelling a running set fires its end listener, which applies the container shift and
        // nulls this field. The new set is only assigned afterwards, so the old one cannot
        // overwrite it.
        if (mReduceHeightAnimatorSet != null) {
            mReduceHeightAnimatorSet.cancel();
        }
        // Above the icon, items move down by the removed height and the container follows at the
        // end, keeping the popup's bottom next to the icon. Below the icon, items move up instead.
        // For example, 248 removed gives +248 or -248.
        final int translateDistance = mIsAboveIcon ? heightToRemove : -heightToRemove;
        mReduceHeightAnimatorSet = LauncherAnimUtils.createAnimatorSet();
        mReduceHeightAnimatorSet.play(mNotificationItemView.animateHeightRemoval(heightToRemove));

        // One shared listener resets each item's translation to 0 when its animator ends, so no
        // offset carries into the next layout.
        Animator.AnimatorListener resetTranslation = new PropertyResetListener<>(TRANSLATION_Y, 0f);
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            View v = getItemViewAt(i);
            // Below the icon, the notification itself is not translated; it only shrinks through
            // animateHeightRemoval.
            if (!mIsAboveIcon && v == mNotificationItemView) {
                continue;
            }
            Animator translate = ObjectAnimator
                    .ofFloat(v, TRANSLATION_Y, v.getTranslationY() + translateDistance)
                    .setDuration(duration);
            translate.addListener(resetTranslation);
            mReduceHeightAnimatorSet.play(translate);
        }
        // Adjust Y to keep Notification aligned with icon.
        mReduceHeightAnimatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mIsAboveIcon) {
                            setTranslationY(getTranslationY() + translateDistance);
                        }
                        mReduceHeightAnimatorSet = null;
                    }
                });
        return mReduceHeightAnimatorSet;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean cancelled) {
        if (!cancelled) {
            // A drop without a drag object or drag view returns before the blank screen cleanup.
            if (d == null) {
                return;
            }
            DragView dragView = d.dragView;
            if (dragView == null) {
                return;
            }
            dragView.remove(false);
            // Spring-loaded mode is left at once when active; otherwise a 500 ms delayed exit is
            // requested.
            if (mLauncher.isSpringLoaded()) {
                mLauncher.exitSpringLoaded();
            } else {
                mLauncher.exitSpringLoadedDelayed(500);
            }
        }
        if (d == null || mLauncher == null || mLauncher.getWorkspace() == null) {
            Logger.warn("dragObject:" + d + " launcher:" + mLauncher);
            return;
        }
        // Blank screens are cleaned up after both completed and cancelled drops.
        mLauncher.getWorkspace().findAndRemoveBlankScreens();
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        // Defers removal so the dragged item's source view stays attached until the drag ends.
        mIsDeferContainerRemoval = true;
        BubbleTip.getInstance().dismiss();
        animateClose();
    }

    @Override
    public void onDragEnd() {
        // If the close animation is still running, clearing the flag lets its end listener call
        // closeComplete. If the animation has already ended with removal deferred, removal
        // finishes here.
        if (!mIsOpen) {
            if (sOpenCloseAnimator != null) {
                // Close animation is running
                mIsDeferContainerRemoval = false;
            } else if (mIsDeferContainerRemoval) {
                closeComplete();
            }
        }

        TalkBackUtils.handleAccessibilityHoverEvent(mFirstPopupView);
    }

    @Override
    public void onDragAnimationEnd() {
        refreshBlurViewBackground();
    }

    @Override
    public void handleForIconAnim() {
        super.handleForIconAnim();
        // The blur view is detached after closing, and the field is nulled so later close paths
        // skip the background fade.
        handleClose(true);
        mLauncher.getDragLayer().removeView(mBlurView);
        mBlurView = null;
    }

    @Override
    public void handleClose(boolean animate) {
        CardSetUtils.setShowLongPressCardSetPopup(false);
        CardSetUtils.setSlidingTime(System.currentTimeMillis());
        if (mOriginalCardSet != null && mOriginalCardSet.getCardStackInfo() != null) {
            CardSetViewHelper.showIndicator(mOriginalCardSet.getCardStackInfo());
        }
        // An empty productivity menu is closed by its own utility. Title restore, the close
        // animation and the tip dismissal are all skipped.
        if (Settings.isProductivityShowMoreEnable() && mIsEmptyMenu) {
            ProductivityUtilities.closeEmptyMenu(mLauncher);
            return;
        }
        if (mOriginalWidget instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) mOriginalWidget;
            appCardRootView.setTitleVisibility(View.VISIBLE);
        }

        if (null != mOriginalManualStackGroup) {
            mOriginalManualStackGroup.setTitleVisibility(View.VISIBLE);
        }
        // A rename click always closes at once, without animation.
        if (animate && !CardFolderAnimUtils.isClickRename()) {
            animateClose();
        } else {
            closeComplete();
        }
        BubbleTip.getInstance().dismiss();
    }

    public void animateClose() {
        if (!mIsOpen) {
            return;
        }

        // multi popup
        if (YOYOCardPopWindowHelper.getInstance().handleCloseMultiPopupWindow(this)) {
            return;
        }

        if (SetShortcutPopWindowHelper.getInstance().closeEntireMenuBar(this)) {
            return;
        }

        // Animate the popup closed, then when the animation completes call
        // closeComplete() (in onAnimationEnd())
        if (sOpenCloseAnimator != null && mIsOpenAnimator) {
            sOpenCloseAnimator.cancel();
        }

        // Cleared before the animation starts, so a second call returns early and onDragEnd sees
        // the popup as closing.
        mIsOpen = false;

        // 缩放动画
        final PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);

        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 1f, 0.0f);
        ValueAnimator iconScaleAnim = LauncherAnimUtils.ofPropertyValuesHolder(this, scale);
        iconScaleAnim.setInterpolator(SHARP_CURVE_INTERPOLATOR);
        long duration = getResources().getInteger(2131361828);
        iconScaleAnim.setDuration(duration);

        AnimatorSet group = LauncherAnimUtils.createAnimatorSet();
        group.play(iconScaleAnim);

        // 透明度动画
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f);
        alphaAnimator.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        alphaAnimator.setDuration(duration);

        group.play(alphaAnimator);

        // 糊化层背景渐变动画
        final long durationImport = getResources().getInteger(2131361822);

        final Drawable viewBackground = getBlurViewBackground();
        // A blur view tagged "blur_not_dismiss" keeps its background. The fade starts from the
        // current alpha to avoid a jump; a blur view at 0.6 fades from 0.6 to 0.
        if (mBlurView != null && !"blur_not_dismiss".equals(mBlurView.getTag()) && viewBackground != null) {
            float start = 1f;
            if (viewBackground instanceof BitmapDrawable) {
                start = mBlurView.getAlpha();
            } else if (viewBackground instanceof PopupBlurWithIconDrawable) {
                start = ((PopupBlurWithIconDrawable) viewBackground).getIconAlpha();
            }

            ValueAnimator.AnimatorUpdateListener animateListener = getAnimateListener(viewBackground, true);
            ValueAnimator bgAlphaAnimator = ValueAnimator.ofFloat(start, 0f);
            if (animateListener != null) {
                bgAlphaAnimator.addUpdateListener(animateListener);
            }
            bgAlphaAnimator.setInterpolator(new FastOutSlowInInterpolator());
            bgAlphaAnimator.setDuration(durationImport);
            group.play(bgAlphaAnimator);
        }

        // The static distance is consumed by one close and reset to 0, so the next close does not
        // move again.
        if (sTransYyAnimDistance != 0 && viewBackground instanceof PopupBlurWithIconDrawable) {
            ObjectAnimator o = ObjectAnimator.ofFloat(this, TRANSLATION_Y, -sTransYyAnimDistance);
            iconScaleAnim.setInterpolator(Curves.STANDARD);
            iconScaleAnim.setDuration(300);
            group.play(o);

            if (mShortCutWidgetIcon != null) {
                ObjectAnimator o1 = ObjectAnimator.ofFloat(mShortCutWidgetIcon, TRANSLATION_Y,
                    -sTransYyAnimDistance);
                iconScaleAnim.setInterpolator(Curves.STANDARD);
                iconScaleAnim.setDuration(300);
                group.play(o1);
            }

            sTransYyAnimDistance = 0;
        }

        // Captured before the close starts, because onAnimationStart hides this view. It is shown
        // again at the end only if it was visible here.
        final boolean needShowIcon = null != sTransYyView && sTransYyView.getVisibility() == VISIBLE;
        group.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AllAppsListFocusHelper.setDismissingPopupContainer(false);
                setOpenCloseAnimator(null);
                if (needShowIcon && null != sTransYyView) {
                    sTransYyView.setVisibility(VISIBLE);
                }

                // While a drag is in progress, the popup is only hidden. onDragEnd finishes the
                // removal through closeComplete.
                if (mIsDeferContainerRemoval) {
                    setVisibility(INVISIBLE);
                    if (viewBackground instanceof PopupBlurWithIconDrawable) {
                        ((PopupBlurWithIconDrawable) viewBackground).setDragLayerClearAlpha(0);
                        ((PopupBlurWithIconDrawable) viewBackground).setDrawIconAlpha(0);
                    }

                    if (null != mShortCutWidgetIcon) {
                        mShortCutWidgetIcon.setVisibility(View.INVISIBLE);
                    }

                } else {
                    closeComplete();
                }

                // Restores the background alpha that onAnimationStart may have set to 0.
                setBackgroundAlpha(1f);
                resetSearchViewAlphaInAppVis();

                // These static flags are cleared after every close, so the next close fades the
                // background by default.
                FolderManager.isSwitchFolderIcon = false;
                PopupContainerHeader.mIsYOYOCardPopClose = false;
                mLauncher.getDragLayer().mIsClosePopupWhenAllTouch = false;
                closePopupResetVis(mLauncher);
                sIsClickMenuOpenManualStack = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                AllAppsListFocusHelper.setDismissingPopupContainer(true);
                if (needShowIcon && null != sTransYyView) {
                    sTransYyView.setVisibility(INVISIBLE);
                }

                // The background is faded at start only when this close does not come from a
                // folder icon switch, a YOYO card popup close or opening a manual stack from the
                // menu.
                if (!FolderManager.isSwitchFolderIcon && !PopupContainerHeader.mIsYOYOCardPopClose
                    && !sIsClickMenuOpenManualStack) {
                    if (viewBackground instanceof PopupBlurWithIconDrawable) {
                        setBackgroundAlpha(0f);
                    }
                }

                Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
                if (openFolder != null && openFolder.getFolderState() != 3) {
                    if (mIsDeferContainerRemoval) {
                        if (viewBackground instanceof PopupBlurWithIconDrawable) {
                            ((PopupBlurWithIconDrawable) viewBackground).setDragLayerClearAlpha(0);
                            ((PopupBlurWithIconDrawable) viewBackground).setDrawIconAlpha(0);
                        }
                    }
                }
            }
        });
        // This static field is shared by all popups and stays non-null until the close ends.
        // onDragEnd uses that to tell that a close is still running.
        sOpenCloseAnimator = group;
        // Marks the shared animator as a close animation, so a later close will not cancel it.
        mIsOpenAnimator = false;
        group.start();
        // The badge is shown again when the close starts, not when it ends.
        if (mOriginalIcon != null) {
            mOriginalIcon.forceHideBadge(false);
        }
    }

    public final void resetSearchViewAlphaInAppVis() {
        // Only acts in the drawer launcher, with the apps view visible and the search icon
        // enabled.
        if (!(mLauncher instanceof DrawerLauncher) || !mLauncher.isAppsViewVisible()
            || !GlobalSearchUtils.isEnableSearchIcon()) {
            return;
        }
        int drawerUsedTimes = LauncherApplication.getActiveInstance()
            .getSettings().getIntValueFromSettingsSp("drawer_used_times", 0);
        View searchIconView = mLauncher.getDesktopSearchEnter();
        // The search icon is hidden only when the stored drawer count is exactly 5 and the icon is
        // fully opaque.
        if (drawerUsedTimes == 5 && searchIconView != null
            && searchIconView.getAlpha() == 1f) {
            searchIconView.setAlpha(0f);
        }
    }

}

package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.QuickNavigationView;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderReportUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.drawer.DrawerLinearLayout;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.notification.NotificationMainView;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource, DragController.DragListener {

    public static Animator sOpenCloseAnimator;

    public static int sTransYyAnimDistance = 0;

    public static boolean sIsClickMenuOpenManualStack = false;

    public static int sHeaderItemCount;

    public static PopupContainerWithArrow sManualStackGroupMenuContainer = null;

    public static PopupContainerWithArrow container_SC = null;

    public final Launcher mLauncher;

    public final boolean mIsRtl;

    public BubbleTextView mOriginalIcon;

    public FolderIcon mOriginalFolderIcon;

    public LauncherAppWidgetHostView mOriginalWidget;

    public ManualStackGroup mOriginalManualStackGroup;

    public HnIndicatorCardSetView mOriginalCardSet;

    public PopupContainerHeader mHeaderView;

    public NotificationItemView mNotificationItemView;

    public PopupContainerHeader mAddonHeaderView;

    public ShortcutsItemView mShortcutsItemView;

    public Source mSourceType;

    public final Rect mTempRect = new Rect();

    public AppCardRootView sTransYyView;

    public boolean mIsDeferContainerRemoval;

    public boolean mIsEmptyMenu = false;

    public List<View> mItemViewList = new ArrayList<>();

    public View mBlurView;

    public Bitmap mShortcutCardBackgroundBitmap;

    public View mShortCutWidgetIcon;

    public int mWidth;

    /**
     * The source of the popup chooses how the blur background is refreshed and which view is
     * snapshotted.
     */
    public enum Source {
        FROM_DESK_CARD, // 桌面卡片跳出来的pop
        FROM_DESK_STACK, // 桌面卡叠跳出来的pop
        FROM_DESK_WIDGET, // 桌面原子卡片的popup menu
        FROM_DESK_APP // 桌面应用跳出的shortcut
    }

    public static boolean isShowing(Launcher launcher) {
        return getOpen(launcher) != null;
    }

    public static boolean isShowing(ActivityContext activity) {
        return getOpen(activity) != null;
    }

    /**
     * Returns an open container if one exists, or null.
     * @param activityContext
     */
    public static PopupContainerWithArrow getOpen(ActivityContext activityContext) {
        // Returns null when no popup container is open.
        return (PopupContainerWithArrow) getOpenView(activityContext, 2);
    }

    /**
     * Returns an open container if one exists, or null.
     * @param launcher
     */
    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        return (PopupContainerWithArrow) getOpenView(launcher, 2);
    }

    /**
     * Restores the search or navigation bar state when the popup closes and no stack or folder is open.
     */
    public final void closePopupResetVis(Launcher launcher) {
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        ManualStack openedManualStack = ManualStackManager.getInstance().getOpenedManualStack();
        // Bar visibility is restored only when no manual stack is open, no folder is open, and the
        // stack was not opened from the menu.
        if (!sIsClickMenuOpenManualStack && openedManualStack == null && workspace.getOpenFolder() == null) {
            // If search was visible before and no drag is running, search visibility is restored.
            // A running drag switches search to navigation. Otherwise the navigation animation is
            // shown.
            if (QuickNavigationView.isBeforeDragSearchVis() && !workspace.isDragOccuring()) {
                launcher.setVisWhenClosePopupWithoutDrag();
            } else if (workspace.isDragOccuring()) {
                launcher.searchToggleToNavi();
            } else {
                launcher.callBackShowNavigationAnim();
            }
        }
    }

    /**
     * Builds the listener that drives the blur background while the popup animates.
     */
    public final ValueAnimator.AnimatorUpdateListener getAnimateListener(Drawable drawable,
            boolean shouldUpdateAlpha) {
        ValueAnimator.AnimatorUpdateListener listener;
        if (drawable instanceof PopupBlurWithIconDrawable) {
            listener = animator -> {
                float fraction = (Float) animator.getAnimatedValue();
                // The blur shrinks linearly with the animation: fraction 0 gives scale 1.0 and
                // fraction 1 gives about 0.95.
                float scale = -0.050000012F * fraction + 1.0F;
                if (!FolderManager.isSwitchFolderIcon && !PopupContainerHeader.mIsYOYOCardPopClose
                        && !sIsClickMenuOpenManualStack && shouldUpdateAlpha) {
                    keepBackgroundAlpha();
                }
                if (getExtendedTouchView() != null) {
                    // Inside the drawer the blur keeps full scale and only its fraction changes.
                    if (getExtendedTouchView().getParent() instanceof DrawerLinearLayout) {
                        ((PopupBlurWithIconDrawable) drawable).setFraction(1.0F, fraction, fraction);
                    } else {
                        PopupBlurWithIconDrawable blurDrawable = (PopupBlurWithIconDrawable) drawable;
                        blurDrawable.setFraction(scale, fraction, fraction);
                        if (mLauncher.getDragLayer().mIsClosePopupWhenAllTouch && !sIsClickMenuOpenManualStack
                                && shouldUpdateAlpha) {
                            setBackgroundAlpha(1.0F - fraction);
                            blurDrawable.setDragLayerClearAlpha(fraction);
                        }
                    }
                    if (sIsClickMenuOpenManualStack && mShortCutWidgetIcon != null && shouldUpdateAlpha) {
                        mShortCutWidgetIcon.setAlpha(fraction);
                    }
                }
            };
        } else {
            // Only the two blur drawable types are animated. For anything else this returns null,
            // so callers must handle a missing listener.
            if (!(drawable instanceof BitmapDrawable)) {
                return null;
            }
            listener = animator -> {
                float fraction = (Float) animator.getAnimatedValue();
                if (mBlurView != null) {
                    mBlurView.setAlpha(fraction);
                }
                if (sIsClickMenuOpenManualStack && mShortCutWidgetIcon != null && shouldUpdateAlpha) {
                    mShortCutWidgetIcon.setAlpha(fraction);
                }
            };
            // The black mask state is the inverse of shouldUpdateAlpha.
            LowPerfAnimationHelper.setSystemUiStateForBlackMask(mLauncher, !shouldUpdateAlpha);
        }
        return listener;
    }

    public int getContainerWidth() {
        if (mOriginalWidget instanceof AppCardRootView || mOriginalManualStackGroup != null) {
            return AppCardPopupMenuHelper.getContainerTextWidth(getContext());
        } else {
            int minMenuWidth = ResUtils.getCustomCardMinWidth(mLauncher);
            int maxMenuWidth = ResUtils.getCustomCardMaxWidth(mLauncher);
            // More than three header items switch the menu to the wide layout: 4 items give the
            // max width, 3 or fewer give the min width.
            return sHeaderItemCount > 3 ? maxMenuWidth : minMenuWidth;
        }
    }

    public void refreshBlurViewBackground() {
        if (mBlurView == null) {
            Logger.err("PopupContainerWithArrow refreshBlurViewBackground mBlurView is null.");
            return;
        }

        Drawable background = getBlurViewBackground();
        if (background == null) {
            Logger.err("PopupContainerWithArrow refreshBlurViewBackground background is null.");
            return;
        }

        // Cards and stacks redraw a fresh snapshot of the source view instead of repainting the
        // blur bitmap.
        if (mSourceType == Source.FROM_DESK_CARD || mSourceType == Source.FROM_DESK_STACK) {
            addIconToDragLayer();
        } else {
            Bitmap bmpBg = null;
            if (background instanceof PopupBlurWithIconDrawable) {
                bmpBg = ((PopupBlurWithIconDrawable)background).getPreviewPaintBitmap();
            } else if (background instanceof BitmapDrawable) {
                bmpBg = ((BitmapDrawable) background).getBitmap();
            }

            if (bmpBg == null) {
                Logger.err("PopupContainerWithArrow refreshBlurViewBackground bmpBg is null.");
                return;
            }

            // The canvas draws straight into the existing background bitmap. postInvalidate is
            // then needed so the view shows the new pixels, and it may be called off the UI
            // thread.
            Canvas canvas = new Canvas(bmpBg);
            getFinalNewBlurBackground(bmpBg, canvas);
            mBlurView.postInvalidate();
        }
    }

    public void addIconToDragLayer() {
        // The previous snapshot is removed first, so repeated refreshes never leave stacked copies
        // in the drag layer.
        if (mShortCutWidgetIcon != null) {
            mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
        }

        View view = null;
        if (mSourceType == Source.FROM_DESK_CARD) {
            view = mOriginalWidget;
        } else if (mSourceType == Source.FROM_DESK_STACK) {
            view = mOriginalManualStackGroup;
        }
        if (view == null) {
            return;
        }
        Bitmap bmp = getViewBitmap(view);
        if (bmp == null) {
            return;
        }
        mShortCutWidgetIcon = new View(mLauncher.getApplicationContext());
        mShortCutWidgetIcon.setTag(Integer.MAX_VALUE);
        mShortCutWidgetIcon.setBackground(new BitmapDrawable(mLauncher.getResources(), bmp));
        DragLayer.LayoutParams visParams = new DragLayer.LayoutParams(bmp.getWidth(), bmp.getHeight());
        int screenWidth = LauncherLayoutManager.getInstance().getCurrentConfig(Launcher.getLauncher(), false)
                .getDisplayInfo().getScreenWidth();
        if (CardPreviewHelper.isRtl()) {
            // In RTL the snapshot is anchored from the right edge. With screen 1080, left 100,
            // width 400 and scale 1, rightMargin is 1080 - 100 - 400 = 580. The margins read
            // mTempRect, so it must already hold the source view's position.
            visParams.rightMargin = (int) (screenWidth - mTempRect.left - view.getWidth() * view.getScaleX());
        } else {
            visParams.leftMargin = mTempRect.left;
        }
        visParams.topMargin = mTempRect.top;
        ViewUtils.addViewToDrayLayer(mShortCutWidgetIcon, visParams);
    }

    public void closeComplete() {
        Logger.info("PopupContainerWithArrow ", "popContianer closeComplete");
        if (this instanceof SetShortcutPopupContainer) {
            CardFolderReportUtils.reportShortcutOrderDifferent((SetShortcutPopupContainer) this);
        }

        if (mLauncher.getWorkspace() != null) {
            LayoutUtil.setCurrentPageType(mLauncher.getWorkspace().getCurrentPage());
        }

        // The shared animator is cancelled and cleared before state is reset, so a running
        // animation cannot act on a container that is being torn down.
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
            setOpenCloseAnimator(null);
        }

        AppCardPopupMenuHelper.resetVariableState();
        PopupContainerHeader.setTextMaxWidth(0);
        PopupBlurBgHelper.recycleBlurCache();

        mIsOpen = false;
        sTransYyAnimDistance = 0;
        mIsDeferContainerRemoval = false;
        if (mOriginalIcon != null) {
            mOriginalIcon.forceHideBadge(false);
        }

        if (sTransYyView != null) {
            sTransYyView = null;
        }

        setTextVisibility(true);
        mLauncher.getDragController().removeDragListener(this);
        // The bitmap is recycled at most once and the reference dropped, so a later close skips
        // it.
        if (mShortcutCardBackgroundBitmap != null && !mShortcutCardBackgroundBitmap.isRecycled()) {
            mShortcutCardBackgroundBitmap.recycle();
            mShortcutCardBackgroundBitmap = null;
        }

        // The blur bitmap is recycled before the view is detached. For a BitmapDrawable the
        // background is then cleared so the view never draws a recycled bitmap.
        if (getBlurViewBackground() instanceof PopupBlurWithIconDrawable) {
            ((PopupBlurWithIconDrawable) getBlurViewBackground()).release();
        } else if (getBlurViewBackground() instanceof BitmapDrawable) {
            ((BitmapDrawable) getBlurViewBackground()).getBitmap().recycle();
            if (mBlurView != null) {
                mBlurView.setBackground(null);
            }
        }

        // A blur view tagged "blur_not_dismiss" stays attached and keeps its reference.
        if (mBlurView != null && !"blur_not_dismiss".equals(mBlurView.getTag())) {
            mLauncher.getDragLayer().removeView(mBlurView);
            mBlurView = null;
        }

        TalkBackUtils.setDragLayerAccessibility();
        if (mShortCutWidgetIcon != null) {
            mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
            mShortCutWidgetIcon = null;
        }

        mLauncher.getDragLayer().removeView(this);
        mSourceType = null;

        CardBlurBackgroundUpdateHelper helper = CardBlurBackgroundUpdateHelper.instance();
        if (helper != null && helper.isOnlyLiveWallpaper()) {
            Utilities.recycleBlurWallpaperCache(false);
        }

        if (mOriginalCardSet != null && mOriginalCardSet.getCardStackInfo() != null) {
            mOriginalCardSet.getCardStackInfo().getCardDragState().setPopupContainerShow(false);
        }

        if (AbilityFormManager.getInstance().isShowSwipeCardView()) {
            AbilityFormManager.getInstance().showNail();
        }

        // These statics are shared across instances, so they are cleared on every close, whichever
        // container set them.
        container_SC = null;
        sManualStackGroupMenuContainer = null;
        YOYOCardPopWindowHelper.getInstance().tryCloseIfNeed(this);
        YOYOCardPopWindowHelper.handlePopMenuClose(mOriginalWidget);
        AppCardPopupMenuHelper.setShortCutItemInfos(null);
        CardFolderAnimUtils.setClickRename(false);
    }

    public final void reverseItemsAndView(PopupPopulator.Item[] items, boolean needHeader, boolean needAddonHeader,
            View shortcutsItemView,
            boolean needSetShortcutView) {
        // removeAllViews drops the header, addon header, notification and shortcut views, so their
        // references are cleared to match.
        removeAllViews();
        mHeaderView = null;
        mAddonHeaderView = null;
        mNotificationItemView = null;
        mShortcutsItemView = null;
        PopupPopulator.Item[] reversedItems = PopupPopulator.reverseItems(items);

        // The main header counts as the last visible section only when there are no items and no
        // addon header follows it.
        boolean allHeadersGone = reversedItems.length == 0 && !needAddonHeader;
        if (needHeader) {
            addHeaderView(true, allHeadersGone);
        }

        allHeadersGone = reversedItems.length == 0;
        if (needAddonHeader) {
            addAddonHeaderView(true, allHeadersGone);
        }

        addDummyViews(reversedItems);

        if (needSetShortcutView) {
            addSetShortcutView(false);
        }

        setItemWidth();
        // Measuring first gives orientAboutIcon a measured size to position against.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        orientAboutIcon(shortcutsItemView);
    }

    @Override
    public void changeFocus(boolean forward) {
        // Passing null means this always lands on the first item going forward or the last going
        // backward, never on a neighbour.
        Optional<View> nextView = getNextView(null, forward);
        if (nextView.isPresent()) {
            View v = nextView.get();
            v.requestFocus();
            v.setBackgroundResource(R.drawable.a11y_clickable_white);
        }
    }

    public Optional<View> getNextView(View currentView, boolean forward) {
        View nextView = null;
        int itemCount = mItemViewList.size();
        if (itemCount == 0) {
            return Optional.empty();
        }
        if (currentView == null) {
            if (forward) {
                return Optional.of(mItemViewList.get(0));
            } else {
                return Optional.of(mItemViewList.get(itemCount - 1));
            }
        }

        int currentIndex = mItemViewList.indexOf(currentView);
        // A view that is not in the list is treated like no current view, so focus restarts at the
        // first or last item.
        if (currentIndex == -1) {
            if (forward) {
                nextView = mItemViewList.get(0);
            } else {
                nextView = mItemViewList.get(itemCount - 1);
            }
            if (nextView == null) {
                return Optional.empty();
            }
            return Optional.of(nextView);
        }

        int nextViewIndex;
        if (currentIndex == 0 || currentIndex == itemCount - 1) {
            // Forward focus steps toward index 0 and backward toward the end. Only the ends wrap:
            // with 4 items, forward from 0 gives (0+3)%4 = 3, and backward from 3 gives 4%4 = 0.
            // From the last index, forward gives (3+3)%4 = 2, an ordinary step down. With a single
            // item both directions stay on index 0.
            nextViewIndex = forward ? (currentIndex + itemCount - 1) % itemCount : (currentIndex + 1) % itemCount;
        } else {
            nextViewIndex = forward ? currentIndex - 1 : currentIndex + 1;
        }
        return Optional.of(mItemViewList.get(nextViewIndex));
    }

    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
        // The translation distance is shared across instances and is zeroed whenever a container
        // is marked closed.
        if (!isOpen) {
            sTransYyAnimDistance = 0;
        }
    }

    public final boolean isShownIncomplete(int offset) {
        boolean isShortCard = CardFolderUtils.isShortCard(mOriginalFolderIcon);
        if (isShortCard) {
            // Short cards are checked against mWidth instead of the measured width. In RTL a
            // container 400 wide at offset -700 needs 1100 px, which is hidden on a 1080 px
            // window. In LTR any negative offset counts as clipped.
            boolean isHiddenContainer = mIsRtl
                ? (getContainerWidth() + offset * -1 > mLauncher.getWindowWidth()
                || mWidth + offset > mLauncher.getWindowWidth())
                : offset < 0;
            return isHiddenContainer;
        } else {
            // In RTL both the container width pushed by the offset and the measured width plus
            // offset must fit within the window width.
            if (mIsRtl) {
                return getContainerWidth() + offset * -1 > mLauncher.getWindowWidth()
                    || getMeasuredWidth() + offset > mLauncher.getWindowWidth();
            } else if (offset >= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The header is shown only when at least one header item was counted.
     */
    public boolean showHeader() {
        return sHeaderItemCount > 0;
    }

    public void setIsEmpty(boolean isEmpty) {
        mIsEmptyMenu = isEmpty;
    }

    public static int getsTransYyAnimDistance() {
        return sTransYyAnimDistance;
    }

    /**
     * Items are appended to whatever mItemViewList already holds, so a second call adds every item
     * again.
     */
    public void initItemViewList() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ShortcutsItemView) {
                ViewGroup shortcutsLayout = ((ShortcutsItemView) child).getShortcutsLayout();
                for (int j = 0; j < shortcutsLayout.getChildCount(); j++) {
                    View childView = shortcutsLayout.getChildAt(j);
                    if (childView instanceof DeepShortcutView) {
                        // For deep shortcuts the text view, not the row, is the focus target.
                        mItemViewList.add(((DeepShortcutView) childView).getTextView());
                    } else {
                        mItemViewList.add(childView);
                    }
                }
            } else if (child instanceof PopupContainerHeader) {
                ViewGroup actionsView = ((PopupContainerHeader) child).getActionsView();
                // A header with a single action is focused as one unit through its whole actions
                // view.
                if (actionsView.getChildCount() == 1) {
                    mItemViewList.add(actionsView);
                } else {
                    for (int j = 0; j < actionsView.getChildCount(); j++) {
                        View childView = actionsView.getChildAt(j);
                        mItemViewList.add(childView);
                    }
                }
            } else if (child instanceof NotificationItemView) {
                NotificationMainView mainView = ((NotificationItemView) child).getMainView();
                mItemViewList.add(mainView);
            }
        }
    }
}

/*
 * Manages a two-page popup menu made of a first popup and a second shortcut popup that slide
 * horizontally to replace each other. The expected order is setFirstPop, then bindSecondPopWindow:
 * binding lines up the second popup against the first, registers it for drag events and leaves it
 * hidden until the first slide starts. The switch methods run a 200 ms slide over the children of
 * both popups and update the shared flags mIsShowFirst and mIsSecondPopupCompleteDisplay. close,
 * closeEntireMenuBar and getOpenWindow read those flags to decide which page to act on. release
 * removes both popups from the drag layer and clears the singleton, so the next getInstance builds
 * a new helper.
 */
package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.uikit.hnbubble.R;

/**
 * Shortcut Popup Window Helper
 *
 */
public class SetShortcutPopWindowHelper {

    private static final String TAG = "SetShortcutPopWindowHelper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built helper;
     * release sets it back to null.
     */
    public static volatile SetShortcutPopWindowHelper sInstance = null;

    /**
     * First page of the menu; stays null until setFirstPop, and release clears it again.
     */
    public PopupContainerWithArrow mFirstPop;

    /**
     * Second page, set only by bindSecondPopWindow after its null checks pass.
     */
    public SetShortcutPopupContainer mSecondPop;

    /**
     * Set by bindSecondPopWindow and cleared by close, closeEntireMenuBar and release;
     * closeEntireMenuBar and getOpenWindow act only while it is true.
     */
    public boolean mIsOpen;

    /**
     * Set to true by release once the first popup has been removed.
     */
    public boolean mIsFirstClosed;

    /**
     * Set to true by release once the second popup has been removed.
     */
    public boolean mIsSecondClosed;

    /**
     * True while the first page is the visible one; it picks which page close animates and which
     * page getOpenWindow returns.
     */
    public boolean mIsShowFirst;

    /**
     * False from the start of either slide and true once the slide to the second page ends.
     */
    public boolean mIsSecondPopupCompleteDisplay;

    /**
     * Get SetShortcutPopWindowHelper instance
     *
     * @return instance
     */
    public static SetShortcutPopWindowHelper getInstance() {
        // The unlocked check skips synchronization once an instance exists; the second check
        // inside the lock stops two threads from each creating a helper.
        if (sInstance == null) {
            synchronized (SetShortcutPopWindowHelper.class) {
                if (sInstance == null) {
                    sInstance = new SetShortcutPopWindowHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set the first popup window
     *
     * @param popupContainerWithArrow popupContainerWithArrow
     */
    public void setFirstPop(PopupContainerWithArrow popupContainerWithArrow) {
        mFirstPop = popupContainerWithArrow;
    }

    /**
     * Bind the second popup window
     *
     * @param popupContainerWithArrow popupContainerWithArrow
     */
    public void bindSecondPopWindow(SetShortcutPopupContainer popupContainerWithArrow) {
        // If either the launcher or the container is missing, nothing is bound and no flags
        // change.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "bindSecondPopWindow, launcher is null");
            return;
        }
        if (popupContainerWithArrow == null) {
            Logger.err(TAG, "bindSecondPopWindow, popupContainerWithArrow is null");
            return;
        }
        mSecondPop = popupContainerWithArrow;
        // Positioning reads mFirstPop, so setFirstPop must run before this; otherwise the
        // adjustment only logs and returns.
        adjustPopupWindowLocation();
        DragController dragController = launcher.getDragController();
        if (dragController != null) {
            // removePopup later unregisters this listener.
            dragController.addDragListener(mSecondPop);
        }
        if (mFirstPop != null) {
            // Drops the first popup's widget icon reference, so removePopup for the first page no
            // longer refers to that view.
            mFirstPop.mShortCutWidgetIcon = null;
        }
        mSecondPop.setIsOpen(true);
        // The second page starts hidden and disabled; showSecondPopupWindow makes it visible and
        // enabled when the slide to it begins.
        mSecondPop.setVisibility(View.INVISIBLE);
        mSecondPop.setEnabled(false);
        mIsOpen = true;
        // The first page is the visible one right after binding.
        mIsShowFirst = true;
    }

    /**
     * Adjust the position of the popup window
     */
    public final void adjustPopupWindowLocation() {
        if (mFirstPop == null || mSecondPop == null) {
            Logger.err(TAG, "adjustPopupWindowLocation, mFirstPop or mSecondPop is null");
            return;
        }
        // Measured sizes are used, so both popups must already have been measured.
        int firstHeight = mFirstPop.getMeasuredHeight();
        int secondHeight = mSecondPop.getMeasuredHeight();
        Logger.info(TAG, "adjustPopupWindowLocation firstHeight: " + firstHeight + ", secondHeight: " + secondHeight);
        Logger.info(TAG, "adjustPopupWindowLocation mFirstPop.mIsAboveIcon: " + mFirstPop.mIsAboveIcon
                + ", mSecondPop.mIsAboveIcon: " + mSecondPop.mIsAboveIcon);
        // The taller popup is the reference and the second popup is moved to match it. For
        // example, with heights 600 and 400 the second popup is placed against the first and takes
        // its left alignment. When the heights are equal, the else branch runs and the second
        // popup is the reference.
        if (firstHeight > secondHeight) {
            mSecondPop.mIsLeftAligned = mFirstPop.mIsLeftAligned;
            resetWindowLocation(mSecondPop, mFirstPop);
        } else {
            resetWindowLocation(mFirstPop, mSecondPop);
        }
    }

    /**
     * Switch the pop to the second pop
     */
    public void switchPopupWindowSecond() {
        if (mFirstPop == null || mSecondPop == null) {
            return;
        }
        // Any bubble tip is dismissed before the slide so it does not stay over the outgoing page.
        BubbleTip.getInstance().dismiss();
        createLeftToRightAnim(mFirstPop, mSecondPop);
    }

    /**
     * Switch the pop to the first pop
     */
    public void switchPopupWindowFirst() {
        if (mFirstPop == null || mSecondPop == null) {
            return;
        }
        BubbleTip.getInstance().dismiss();
        createRightToLeftAnim(mFirstPop, mSecondPop);
    }

    /**
     * Create animation that changes from the first pop to the second pop
     *
     * @param firstPop firstPop
     * @param secondPop secondPop
     */
    public final void createLeftToRightAnim(PopupContainerWithArrow firstPop, PopupContainerWithArrow secondPop) {
        AnimatorSet moveTranslation = new AnimatorSet();
        // Each child of the first popup moves from 0 to minus its width, which slides it off to
        // the left. Each child of the second popup moves from plus its width to 0. All of these
        // animators are in one set, so they run together for 200 ms.
        for (int i = 0; i < firstPop.getChildCount(); i++) {
            moveTranslation.playTogether(ObjectAnimator.ofFloat(firstPop.getChildAt(i), "translationX",
                    0, -1 * firstPop.getMeasuredWidth()));
        }
        for (int i = 0; i < secondPop.getChildCount(); i++) {
            moveTranslation.playTogether(ObjectAnimator.ofFloat(secondPop.getChildAt(i), "translationX",
                    secondPop.getMeasuredWidth(), 0));
        }
        moveTranslation.setDuration(200);
        moveTranslation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The second page is made visible at the start so it can be seen sliding in, and
                // mIsShowFirst flips immediately instead of when the slide ends.
                if (mSecondPop == null) {
                    return;
                }
                showSecondPopupWindow(mSecondPop);
                mIsShowFirst = false;
                mIsSecondPopupCompleteDisplay = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first page is hidden only after the slide, or when it is cancelled, so it
                // stays visible while it moves out.
                if (mFirstPop != null) {
                    mFirstPop.setVisibility(View.GONE);
                }
                // The popup may have been closed during the slide, so the preview is added only if
                // it is still showing and the second page is still open.
                if (PopupContainerWithArrow.isShowing(Launcher.getLauncher())) {
                    if (mSecondPop != null && mSecondPop.isOpen()) {
                        // Add preview view
                        mSecondPop.addPreviewView();
                    }
                }
                if (mSecondPop != null && mSecondPop.isOpen()) {
                    CardFolderUtils.cropRoundedCorners(mSecondPop.getRecyclerView(),
                            R.dimen.magic_corner_radius_large);
                }
                // The bubble tip is shown only after the second page has fully arrived.
                mIsSecondPopupCompleteDisplay = true;
                BubbleTip.getInstance().showInPopupContainer(mSecondPop, 5, mFirstPop);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mFirstPop != null) {
                    mFirstPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveTranslation.start();
    }

    /**
     * Create animation that changes from the second pop to the first pop
     *
     * @param firstPop firstPop
     * @param secondPop secondPop
     */
    public final void createRightToLeftAnim(PopupContainerWithArrow firstPop, PopupContainerWithArrow secondPop) {
        AnimatorSet moveTranslation = new AnimatorSet();
        // The reverse of createLeftToRightAnim: first-page children return from minus width to 0
        // while second-page children move from 0 to plus width.
        for (int i = 0; i < firstPop.getChildCount(); i++) {
            moveTranslation.playTogether(ObjectAnimator.ofFloat(firstPop.getChildAt(i), "translationX",
                    -1 * firstPop.getMeasuredWidth(), 0));
        }
        for (int i = 0; i < secondPop.getChildCount(); i++) {
            moveTranslation.playTogether(ObjectAnimator.ofFloat(secondPop.getChildAt(i), "translationX",
                    0, secondPop.getMeasuredWidth()));
        }
        moveTranslation.setDuration(200);
        moveTranslation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // showSecondPopupWindow is reused here to make the first page visible again, since
                // the forward slide left it GONE.
                mIsShowFirst = true;
                showSecondPopupWindow(mFirstPop);
                if (mSecondPop != null) {
                    // The second page's mask is removed as soon as it starts leaving.
                    mSecondPop.removeMaskView();
                }

                mIsSecondPopupCompleteDisplay = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The second page becomes GONE whether the slide ends or is cancelled.
                if (mSecondPop != null) {
                    mSecondPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mSecondPop != null) {
                    mSecondPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveTranslation.start();
    }

    /**
     * Makes whichever popup it is given visible, enabled and reachable by accessibility services;
     * null is ignored. Both switch animations use it.
     */
    public final void showSecondPopupWindow(PopupContainerWithArrow secondPop) {
        if (secondPop == null) {
            return;
        }
        secondPop.setVisibility(View.VISIBLE);
        secondPop.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        secondPop.setEnabled(true);
    }

    /**
     * Reset the location of the popup window
     *
     * @param srcView srcView
     * @param targetView targetView
     */
    public final void resetWindowLocation(final PopupContainerWithArrow srcView, PopupContainerWithArrow targetView) {
        Logger.info(TAG, "resetWindowLocation srcView x: " + srcView.getX() + " y: " + srcView.getY()
                + " left: " + srcView.getLeft()
                + " translationX: " + srcView.getTranslationX());
        Logger.info(TAG, " resetWindowLocation targetView x: " + targetView.getX() + " y: " + targetView.getY()
                + " left: " + targetView.getLeft()
                + " translationX: " + targetView.getTranslationX());
        float locationY;
        // When the popup being placed is the second container, locationY lines up its bottom with
        // the reference's bottom. For example, reference Y 100 and height 600 with a 400-high
        // second popup gives 100 + 200 = 300.
        if (srcView instanceof SetShortcutPopupContainer) {
            locationY = targetView.getY() + (targetView.getMeasuredHeight() - srcView.getMeasuredHeight());
            adjustSecondPopupLocation(srcView, targetView, locationY);
            Logger.info(TAG, "resetWindowLocation first higher than second getX: " + srcView.getX()
                    + ", getY: " + srcView.getY() + ", getLeft: " + srcView.getLeft()
                    + " ,TranslationX: " + srcView.getTranslationX());
        } else {
            // Here the first popup is the source and the second the reference, so the second popup
            // is still the one moved. For example, first Y 500 and height 500 with a second popup
            // 700 high gives 500 − 200 = 300, so both bottoms end at 1000.
            locationY = srcView.getY() - (targetView.getMeasuredHeight() - srcView.getMeasuredHeight());
            adjustSecondPopupLocation(targetView, srcView, locationY);
            Logger.info(TAG, "resetWindowLocation second higher than first getX: " + targetView.getX()
                    + ", getY: " + targetView.getY() + ", getLeft: " + targetView.getLeft()
                    + " ,TranslationX: " + targetView.getTranslationX());
        }
    }

    /**
     * Adjust the location of the second popup window
     *
     * @param srcView  popup to move
     * @param targetView  popup used as reference
     * @param locationY locationY
     */
    public final void adjustSecondPopupLocation(PopupContainerWithArrow srcView, PopupContainerWithArrow targetView,
            float locationY) {
        // The layout of the reference popup picks one of three cases: next to the icon without
        // shrinking, shrunk above or below the icon, or normal placement.
        if (targetView.isNextToIcon() && !targetView.isNeedShrink()) {
            handleDisplayNextToIcon(srcView, targetView, locationY);
        } else if (targetView.isNeedShrink()) {
            if (targetView.isShrinkAbove()) {
                Logger.info(TAG, "adjustSecondPopupLocation firstPopup isShrinkAbove");
                // The second popup is rebuilt only if its above/below direction differs from the
                // shrink direction.
                if (!mSecondPop.mIsAboveIcon) {
                    mSecondPop.rebuild(mSecondPop, true);
                }
                mSecondPop.shrinkSetShortCutPopupWindow(true, targetView.mOriginalFolderIcon);
                srcView.setY(srcView.getY());
            } else {
                Logger.info(TAG, "adjustSecondPopupLocation firstPopup isShrinkBelow");
                if (mSecondPop.mIsAboveIcon) {
                    mSecondPop.rebuild(mSecondPop, false);
                }
                mSecondPop.shrinkSetShortCutPopupWindow(false, targetView.mOriginalFolderIcon);
                // When shrunk below the icon, the moved popup takes the reference's top Y.
                srcView.setY(targetView.getY());
            }
        } else {
            Logger.info(TAG, "adjustSecondPopupLocation firstPopup normal display");
            // The second popup is rebuilt to face the same way as the first when their directions
            // differ.
            if (mFirstPop.mIsAboveIcon != mSecondPop.mIsAboveIcon) {
                Logger.info(TAG, "adjustSecondPopupLocation direction not same");
                mSecondPop.rebuild(mSecondPop, mFirstPop.mIsAboveIcon);
            }
            mSecondPop.shrinkSetShortCutPopupWindow(mFirstPop.mIsAboveIcon, targetView.mOriginalFolderIcon);
            boolean isNextToIcon = mSecondPop.isNextToIcon();
            boolean isNeedShrink = mSecondPop.isNeedShrink();
            Logger.info(TAG, "adjustSecondPopupLocation isNextToIcon: " + isNextToIcon + ", isNeedShrink: "
                    + isNeedShrink);
            // After shrinking, the second popup's own state decides the case: next to the icon
            // without shrinking, it copies the reference's left and X; otherwise updateSecondPopup
            // places it.
            if (isNextToIcon && !isNeedShrink) {
                srcView.setLeft(targetView.getLeft());
                srcView.setX(targetView.getX());
            } else {
                srcView.updateSecondPopup(targetView.mOriginalFolderIcon, targetView, srcView);
            }
            srcView.setY(srcView.getY());
        }
        // The blurred background is applied in every case once the popup has been positioned.
        srcView.setBlurBgToSecondPopup(targetView.mOriginalFolderIcon, targetView, srcView);
    }

    public final void handleDisplayNextToIcon(PopupContainerWithArrow srcView, PopupContainerWithArrow targetView,
            float locationY) {
        boolean firstPopAbove = mFirstPop.mIsAboveIcon;
        // Matches the second popup's above/below direction to the first before it is placed next
        // to the icon.
        if (firstPopAbove != mSecondPop.mIsAboveIcon) {
            mSecondPop.rebuild(mSecondPop, firstPopAbove);
        }
        // If top-aligned, the tops are matched. If bottom-aligned, Y is locationY plus the offset
        // returned by the shrink call.
        if (targetView.isTopAligned()) {
            Logger.info(TAG, "adjustSecondPopupLocation firstPopup isTopAligned");
            mSecondPop.shrinkPopupContainerNextToIcon(true, targetView.mOriginalFolderIcon);
            srcView.setY(targetView.getY());
            srcView.setLeft(targetView.getLeft());
        } else if (targetView.isBottomAligned()) {
            Logger.info(TAG, "adjustSecondPopupLocation firstPopup isBottomAligned");
            srcView.setY(locationY + mSecondPop.shrinkPopupContainerNextToIcon(false,
                    targetView.mOriginalFolderIcon));
            srcView.setLeft(targetView.getLeft());
        } else {
            Logger.info(TAG, "adjustSecondPopupLocation Aligned by first popup bottom");
            ViewGroup.LayoutParams layoutParams = mSecondPop.getLayoutParams();
            // Otherwise the second popup is centered vertically, using half the height difference.
            // For example, heights 600 and 400 give Y = 100. This is applied only when the layout
            // params are FrameLayout params.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
                float firstPopY = (targetView.getMeasuredHeight() - srcView.getMeasuredHeight()) / 2f;
                srcView.setY(firstPopY);
                Logger.info(TAG, "adjustSecondPopupLocation Aligned by first popup bottom mSecondPop.getY(): "
                        + mSecondPop.getY());
            }
        }
        // In every branch, X is copied from the reference so both pages share a horizontal
        // position.
        srcView.setX(targetView.getX());
    }

    /**
     * Release resources
     */
    public void release() {
        Logger.info(TAG, "release");
        // Each popup is marked closed before it is removed. The first popup is removed while
        // mSecondPop is still set, so the second page's mask is removed during that call.
        if (mFirstPop != null) {
            mFirstPop.setIsOpen(false);
        }
        removePopup(mFirstPop);
        mFirstPop = null;
        mIsFirstClosed = true;
        if (mSecondPop != null) {
            mSecondPop.setIsOpen(false);
        }
        removePopup(mSecondPop);
        mSecondPop = null;
        mIsSecondClosed = true;
        mIsOpen = false;
        // Clearing the singleton makes the next getInstance return a new helper with default
        // flags.
        sInstance = null;
        BubbleTip.getInstance().dismiss();
    }

    /**
     * Remove the popup
     *
     * @param popUp popUp
     */
    public final void removePopup(PopupContainerWithArrow popUp) {
        if (popUp == null) {
            Logger.warn(TAG, "removePopup, popupContainerWithArrow is null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "removePopup, launcher is null");
            return;
        }
        // Whichever popup is being removed, the second page's mask view is removed while the
        // second page is still bound.
        if (mSecondPop != null) {
            mSecondPop.removeMaskView();
        }
        ViewGroup dragLayer = launcher.getDragLayer();
        if (dragLayer != null) {
            // The popup's blur view, its widget icon and the popup itself are detached from the
            // drag layer, and then its drag listener is unregistered.
            dragLayer.removeView(popUp.mBlurView);
            dragLayer.removeView(popUp.mShortCutWidgetIcon);
            dragLayer.removeView(popUp);
        }
        DragController dragController = launcher.getDragController();
        if (dragController != null) {
            dragController.removeDragListener(popUp);
        }
    }

    /**
     * Whether the pop is open
     *
     * @return is the pop open
     */
    public boolean isOpen() {
        return mIsOpen;
    }

    public void close(boolean animate) {
        Logger.info(TAG, "close, isNeedAnimation = " + animate + ", mIsShowFirst = " + mIsShowFirst);
        // The page currently shown closes with the requested animation and the hidden page closes
        // without one. Each page is closed only if it is still open.
        if (mIsShowFirst) {
            if (mFirstPop != null && mFirstPop.isOpen()) {
                mFirstPop.close(animate);
            }
            if (mSecondPop != null && mSecondPop.isOpen()) {
                mSecondPop.close(false);
            }
        } else {
            if (mSecondPop != null && mSecondPop.isOpen()) {
                mSecondPop.close(animate);
            }
            if (mFirstPop != null && mFirstPop.isOpen()) {
                mFirstPop.close(false);
            }
        }
        mIsOpen = false;
        // Also closes the productivity menu for the launcher after both pages are handled.
        LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).closeProductivityMenu();
    }

    /**
     * Close the whole menu bar when the given pop belongs to it
     *
     * @param popUp popUp
     * @return true if the given pop is the first pop and both pops were closed
     */
    public boolean closeEntireMenuBar(PopupContainerWithArrow popUp) {
        // Returns false without any change when the popup is null, belongs to neither page, or the
        // menu is already closed.
        if (popUp == null) {
            return false;
        }
        if (popUp != mFirstPop && popUp != mSecondPop) {
            return false;
        }
        if (!mIsOpen) {
            return false;
        }
        mIsOpen = false;
        // Closing from the first page closes both pages, animating only the one shown, and returns
        // true.
        if (popUp == mFirstPop) {
            mFirstPop.close(mIsShowFirst);
            if (mSecondPop != null) {
                mSecondPop.close(!mIsShowFirst);
            }
            return true;
        }
        // For the second page, only the first page is closed, with animation, and the result is
        // false.
        if (mFirstPop != null) {
            mFirstPop.close(true);
        }
        return false;
    }

    /**
     * Get the fisrst pop of the pop
     *
     * @return mFirstPop
     */
    public PopupContainerWithArrow getFirstPop() {
        return mFirstPop;
    }

    /**
     * Get the open pop of the pop
     *
     * @return PopupContainerWithArrow popup
     */
    public PopupContainerWithArrow getOpenWindow() {
        // Returns the page currently shown, but only while the menu is open and that page is still
        // open; otherwise returns null.
        if (!mIsOpen) {
            return null;
        }
        if (mIsShowFirst) {
            if (mFirstPop != null && mFirstPop.isOpen()) {
                return mFirstPop;
            }
        } else {
            if (mSecondPop != null && mSecondPop.isOpen()) {
                return mSecondPop;
            }
        }
        return null;
    }

    /**
     * Is the fisrst pop show
     *
     * @return isShowFirst
     */
    public boolean isShowFirst() {
        return mIsShowFirst;
    }

    /**
     * Whether the second popup window is displayed
     *
     * @return mIs SecondPopupCompleteDisplay
     */
    public boolean isSecondPopupCompleteDisplay() {
        return mIsSecondPopupCompleteDisplay;
    }
}

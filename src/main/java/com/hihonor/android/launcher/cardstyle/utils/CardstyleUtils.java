/*
 * Static helpers for the launcher's card UI: a full-screen blur or mask layer on the drag layer
 * that fades in and out, dismissal of card dialogs and sheets on touch, app-name lookup for widget
 * entries, card position, size, scale and bitmap helpers for launch animations, exit-animation
 * package recording, and encoding of one-key lock-screen card ids. Blur views are tagged with
 * CARD_EDIT_BLUR_TAG when added, which is how clearBlurViewFromDragLayer later finds and removes
 * them. Three static fields carry state between calls: UI_HANDLER routes blur work to the main
 * thread, mActionDownInBottomSheetOutSide links an ACTION_DOWN to the following ACTION_UP, and
 * sJsLaunchPkg must be set through setJsLaunchPkg before a js card launch records its
 * exit-animation package.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.anim.IClampBitmap;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewFragment;
import com.hihonor.android.launcher.cardstyle.customize.CardListFragment;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardLaunchAnimation;
import com.hihonor.android.launcher.cardstyle.enterexitanim.FloatingCardView;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.BlurView;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.popup.PopupBlurBgHelper;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.recommend.RightSecondBubbleManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.animation.ICardLaunchAnimation;
import com.hihonor.plugin.launcher.animation.ICardLaunchAnimationInfo;
import com.hihonor.plugin.launcher.animation.IPluginClampView;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IEditDefaultCardHandler;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Basic tool class.
 */

public class CardstyleUtils {
    /**
     * The start id for open edit activity.
     */
    public static final String START_EDIT_ACTIVITY_FROM = "start_edit_activity_from";
    /**
     * Tag of CardView.
     */
    public static final String TAG_YOYO = "yoyo";
    /**
     * card launch scale : using middle size pic.
     */
    public static float CARD_LAUNCH_SCALE_FOR_LARGE = 0.3f;
    /**
     * card launch scale : using small size pic.
     */
    public static float CARD_LAUNCH_SCALE_FOR_SMALL = 0.5f;
    /**
     * Log tag.
     */
    private static final String TAG = "CardstyleUtils";
    /**
     * Parameter Intent.
     */
    private static final String EDIT_INTENT_KEY = "appWidgetId";
    /**
     * Packagename.
     */
    private static final String EDIT_PACKAGE_NAME = "edit_package_name";
    /**
     * Activityname.
     */
    private static final String EDIT_ACTIVITY_NAME = "edit_activity_name";
    /**
     * Handler on the main looper; addBlurViewToDragLayer compares the calling thread with this
     * looper's thread and posts through it, so view changes always run on the UI thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Blur tag.
     */
    public static final String CARD_EDIT_BLUR_TAG = "card_edit_blur_tag";
    /**
     * Opaque
     */
    private static final float ALPHA_FRACTION = 1f;
    /**
     * Blur radius.
     */
    private static final int BLUR_RADIUS = 72;
    /**
     * keyguard is available
     */
    public static final int PKE_AVAILABLE = 0;
    /**
     * keyguard is unavailable
     */
    public static final int PKE_UNAVAILABLE = 1;
    /**
     * keyguard is other status, not judged by PKE intelligent scene
     */
    public static final int PKE_OTHERS = 2;

    /**
     * one key lock screen card item id flag.
     */
    private static final String ONE_KEY_LOCK_SCREEN_CARD_FLAG = "OneKeyLockScreen";
    /**
     * one key lock screen card item id separator.
     */
    private static final String ONE_KEY_LOCK_SCREEN_CARD_SPLIT = "#";
    /**
     * one key lock screen card item id screenID index
     */
    private static final int ONE_KEY_LOCK_SCREEN_CARD_SCREEN_ID_INDEX = 1;
    /**
     * one key lock screen card item id X index
     */
    private static final int ONE_KEY_LOCK_SCREEN_CARD_CELL_X_INDEX = 2;
    /**
     * one key lock screen card item id Y index
     */
    private static final int ONE_KEY_LOCK_SCREEN_CARD_CELL_Y_INDEX = 3;
    private static GridPagedWorkspace.State mPreWindowMode = GridPagedWorkspace.State.NORMAL_MODE;
    /**
     * Package recorded by setJsLaunchPkg and read only when setCardLaunchPkgInfo handles item type
     * 13; it keeps the last value set and is null until the first call.
     */
    private static String sJsLaunchPkg;
    /**
     * Set on ACTION_DOWN and reset on ACTION_UP and ACTION_CANCEL, so a dismissal needs the down
     * and the up of the same gesture to both fall outside the sheet.
     */
    private static boolean mActionDownInBottomSheetOutSide = false;

    /**
     * Card dismiss dialog view enum type.
     */
    public enum DismissViewType {
        /**
         * swipe card view.
         */
        SWIPECARD,
        /**
         * card widget customize bottom sheet.
         */
        BOTTOMSHEET,
        /**
         * all dismissable views and dialogs.
         */
        ALL
    }

    /**
     * Holds only static members, so the constructor is private and the class is never
     * instantiated.
     */
    private CardstyleUtils() {
    }

    /**
     * Pure delegation; the answer comes entirely from FoldDeviceManager.isDisplayLikePad.
     */
    public static boolean isFoldableFullState() {
        return FoldDeviceManager.isDisplayLikePad();
    }

    /**
     * Adds the blur layer with no end callback and the default popup background.
     */
    public static void addBlurViewToDragLayer() {
        addBlurViewToDragLayer(null);
    }

    /**
     * Adds the blur layer with the given end callback and the default popup background.
     */
    public static void addBlurViewToDragLayer(Runnable endOfAnimation) {
        addBlurViewToDragLayer(endOfAnimation, null);
    }

    /**
     * add blur to dialog view
     *
     * @param endOfAnimation  at the end of dialog animation,callback function for future operating.
     * @param blurBackground blurBackground background
     */
    public static void addBlurViewToDragLayer(Runnable endOfAnimation, Drawable blurBackground) {
        // On the main thread the layer is added synchronously and is already in the drag layer on
        // return; from any other thread it is only posted and appears later, so callers must not
        // assume it exists yet.
        if (Thread.currentThread() == UI_HANDLER.getLooper().getThread()) {
            setDragLayerBackgroundEffect(endOfAnimation, blurBackground);
        } else {
            UI_HANDLER.post(() -> setDragLayerBackgroundEffect(endOfAnimation, blurBackground));
        }
    }

    private static void setDragLayerBackgroundEffect(Runnable endOfAnimation, Drawable blurBackground) {
        // Low-performance devices get a static black mask without blur or fade; all others get the
        // animated blur view.
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            setDragLayerBackgroundWithoutBlur(endOfAnimation);
        } else {
            addBlurView(endOfAnimation, blurBackground);
        }
    }

    /**
     * Adds a mask view at once with no fade, tagged like the blur view so
     * clearBlurViewFromDragLayer also fades and removes it; the end callback runs synchronously
     * right after the view is added.
     */
    private static void setDragLayerBackgroundWithoutBlur(Runnable endOfAnimation) {
        Launcher launcher = Launcher.getLauncher();
        DragLayer dragLayer = null;
        if (launcher != null) {
            dragLayer = launcher.getDragLayer();
        }
        if (dragLayer == null) {
            Logger.err(TAG, "setDragLayerBackgroundWithoutBlur: dragLayer is null!");
            return;
        }
        // The launcher background alpha is set to 0 for the NORMAL state through ViewUtils before
        // the mask is laid over it.
        com.hihonor.android.launcher.utils.ViewUtils.setBackgroundAlpha(0.0f, "setDragLayerBackgroundWithoutBlur",
                HnLauncherState.NORMAL);
        BlurView view = new BlurView(launcher.getApplicationContext());
        Drawable maskBg = Utilities.getBlackMaskDrawable(launcher.getApplicationContext(), true);
        view.setTag(CARD_EDIT_BLUR_TAG);
        view.setBackground(maskBg);
        launcher.getDragLayer().addView(view);
        if (endOfAnimation != null) {
            endOfAnimation.run();
        }
    }

    /**
     * Adds a tagged BlurView sized to the drag layer and fades it from transparent to opaque,
     * running the end callback once the fade ends.
     */
    private static void addBlurView(Runnable endOfAnimation, Drawable blurBackground) {
        // Add the blur view with the width and height of the drag layer
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            Logger.err(TAG, "addBlurView: dragLayer is null!");
            return;
        }
        Drawable blurBg;
        // A null background falls back to the shared popup blur drawable from getPopupBlurBg.
        if (blurBackground == null) {
            blurBg = getPopupBlurBg();
        } else {
            blurBg = blurBackground;
        }
        BlurView view = new BlurView(launcher.getApplicationContext());
        view.setTag(CARD_EDIT_BLUR_TAG);
        view.setBackground(blurBg);
        launcher.getDragLayer().addView(view);
        // Layout params are edited after addView because the drag layer assigns them while adding
        // the child; the size copies the drag layer's current width and height.
        view.getLayoutParams().width = launcher.getDragLayer().getWidth();
        view.getLayoutParams().height = launcher.getDragLayer().getHeight();
        // Starting at alpha 0 gives the animator below its start value, so the view fades up to
        // ALPHA_FRACTION (1).
        view.setAlpha(0f);
        // Consuming every generic motion event (hover, scroll) keeps those events from reaching
        // views beneath the blur while it is shown.
        view.setOnGenericMotionListener((view1, motionEvent) -> {
            // consume generic motion events while the blur view is shown.
            return true;
        });

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, ALPHA_FRACTION);
        animator.setInterpolator(Curves.LINEAR);
        // fade-in duration resource
        animator.setDuration(view.getResources().getInteger(2131361823));
        // onAnimationEnd is also delivered after a cancel, so the end callback runs whether the
        // fade completes or is cancelled.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endOfAnimation != null) {
                    endOfAnimation.run();
                }
            }
        });
        animator.start();
    }

    /**
     * obtain popup background drawable
     *
     * @return popup background drawable object
     */
    public static Drawable getPopupBlurBg() {
        // Full alpha, radius BLUR_RADIUS (72) and a third argument of ALPHA_FRACTION / 10, that is
        // 0.1.
        return PopupBlurBgHelper.getPopupBlurBg(ALPHA_FRACTION, BLUR_RADIUS, ALPHA_FRACTION / 10f);
    }

    /**
     * clear blurView from drag layer.
     */
    public static void clearBlurViewFromDragLayer() {
        // Scans the drag layer from its topmost child downward and fades out every view carrying
        // CARD_EDIT_BLUR_TAG, removing each once its fade ends or is cancelled.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        DragLayer dragLayer = launcher.getDragLayer();
        int childCount = dragLayer.getChildCount();
        // With zero or one child there is nothing above index 0, the only index the loop skips, so
        // the method returns early.
        if (childCount <= 1) {
            return;
        }
        // The loop stops at i > 0, so the child at index 0 is never examined; removals happen
        // later in animation callbacks, so indices stay valid during the scan.
        for (int i = childCount - 1; i > 0; i--) {
            View childAt = dragLayer.getChildAt(i);
            if (CARD_EDIT_BLUR_TAG.equals(childAt.getTag())) {
                hiddenBlurViewFromDragLayer(childAt, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Removal waits for the fade; the view stays in the layer and receives
                        // input until then.
                        dragLayer.removeView(childAt);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // Removing on cancel as well means a cancelled fade still takes the view
                        // out of the layer.
                        dragLayer.removeView(childAt);
                    }
                });
            }
        }
    }

    /**
     * remove blur view add to drag layer.
     *
     * @param view blur view to fade out
     * @param listener animation listener for remove blur view
     */
    public static void hiddenBlurViewFromDragLayer(View view, AnimatorListenerAdapter listener) {
        // Animates alpha to 0 only; without a listener that removes it, the view stays attached at
        // alpha 0.
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
        animator.setInterpolator(Curves.LINEAR);
        // fade-out duration resource
        animator.setDuration(view.getResources().getInteger(2131361822));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * True only when the launcher and its workspace both exist and the workspace reports an open
     * folder; a missing launcher or workspace counts as not in a folder.
     */
    public static boolean isInFolder() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null && workspace.getOpenFolder() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set shadow parameters to shadow layout.
     *
     * @param shadowLayout Current shadow layout object.
     */
    public static void setupShadowLayout(HnShadowLayout shadowLayout) {
        // The corner radius comes from the launcher's theme when it asks for big corners,
        // otherwise from the large corner dimension resource.
        Resources res = shadowLayout.getResources();
        int mCornerRadius;
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()) {
            mCornerRadius = Launcher.getLauncher().getNewThemeCornerRadius();
        } else {
            mCornerRadius = res.getDimensionPixelSize(com.hihonor.uikit.hnbubble.R.dimen.magic_corner_radius_large);
        }
        // A negative theme radius is clamped to 0 before use.
        if (mCornerRadius < 0) {
            mCornerRadius = 0;
        }
        // Shadow type, base type and level are fixed values; only the corner radius varies between
        // calls.
        shadowLayout.setShadowType(3);
        shadowLayout.setShadowBaseType(0);
        shadowLayout.setShadowLevel(3);
        shadowLayout.setCornerRadius(mCornerRadius);
    }

    /**
     * Start service center.
     *
     * @param isFromCardMenu is from card context menu.
     */
    public static void startActivityToService(boolean isFromCardMenu) {
        try {
            // Opens the service center through its deep-link URI with ACTION_VIEW.
            String uri = "servicecardcenter://com.hihonor.servicecenter/main";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // The from_tag extra tells the target whether the request came from a card's menu or
            // from the launcher's own menu.
            if (isFromCardMenu) {
                intent.putExtra("from_tag", "CardMenuPopWindow");
            } else {
                intent.putExtra("from_tag", "LauncherMenuPopWindow");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Launcher.getLauncher().startActivity(intent);
            // After a launch, the recorded card animation package for the service center is
            // cleared in ExitAppAnimationMananger.
            ExitAppAnimationMananger.getInstance()
                    .clearCardAnimationAppPkg("com.hihonor.servicecenter");
        } catch (ActivityNotFoundException e) {
            Logger.err(TAG, "startServiceCenter failed.", e);
        }
    }

    /**
     * whether source can be dragged to undo layout card
     *
     * @param source the drag source
     * @return boolean, true:can be dragged to undo layout, false can not be dragged to undo layout.
     */
    public static boolean canSourceDragToUndo(DragSource source) {
        // Only these three drag sources qualify; every other source, including null, returns
        // false.
        return source instanceof AbilityFormContainer || source instanceof CardListFragment
                || source instanceof CardPreviewFragment;
    }

    /**
     * Dismiss TopView On Touch Handler.
     *
     * @param type      type.
     * @param animation has animation when dismiss dialog.
     * @return true if top view dismiss, otherwise false.
     */
    public static boolean dismissViewOnTouchHandler(DismissViewType type, boolean animation) {
        // SWIPECARD and BOTTOMSHEET each close one view; ALL tries every known dialog and reports
        // whether any of them closed.
        boolean isDismiss = false;
        // Close swipe card view.
        if (DismissViewType.SWIPECARD == type) {
            isDismiss = dismissSwipeCardView(animation);
        } else if (DismissViewType.BOTTOMSHEET == type) {
            isDismiss = dismissBottomSheet();
        } else if (DismissViewType.ALL == type) {
            // Each dismisser is called into its own variable before the OR, so every one runs even
            // after an earlier one already closed something.
            boolean isSwipeCardView = dismissSwipeCardView(animation);
            boolean isBottomSheet = dismissBottomSheet();
            boolean isBeginGuideDialog = BeginnerGuide.dismissDialog();
            boolean isRightSecondBubble = false;
            // The second-screen bubble is only consulted when that feature property is set;
            // otherwise it counts as not dismissed.
            if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
                isRightSecondBubble = RightSecondBubbleManager.getInstance().dismissPopupWindow();
            }
            boolean isCloseEditDefaultStyle = closeEditDefaultStyle();
            boolean isGuildPageDialog = ManualStackGuildManager.getInstance().dismissCardGuildPageDialog();
            boolean isDismissSerDialog = CardRecoverManager.getInstance().dismissServiceCenterDialog();
            isDismiss = isSwipeCardView || isBottomSheet || isBeginGuideDialog || isRightSecondBubble
                    || isCloseEditDefaultStyle || isGuildPageDialog || isDismissSerDialog;
        }
        return isDismiss;
    }

    /**
     * Returns false when the card stack plugin or its edit-default-style handler is absent;
     * otherwise returns the handler's close() result.
     */
    private static boolean closeEditDefaultStyle() {
        CardStackPlugin cardPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardPlugin == null) {
            return false;
        }
        return cardPlugin.getEditDefaultStyleHandler()
                .map(IEditDefaultCardHandler::close)
                .orElse(false);
    }

    /**
     * dismiss swipe card view.
     *
     * @param animation has animation when dismiss dialog.
     * @return boolean, true:card click dismissed, false:non card click dismissed
     */
    public static boolean dismissSwipeCardView(boolean animation) {
        // Removes the swipe card view only when AbilityFormManager reports it showing; the flag
        // chooses an animated or instant removal.
        if (AbilityFormManager.getInstance().isShowSwipeCardView()) {
            AbilityFormManager.getInstance().removeView(animation);
            return true;
        }
        return false;
    }

    /**
     * dismiss bottom sheet.
     *
     * @return boolean, true:card click dismissed, false:non card click dismissed
     */
    private static boolean dismissBottomSheet() {
        // The card-added animation is cancelled on every call, even when the sheet turns out not
        // to be visible.
        CardWidgetCustomizeManager cardManager = CardstyleHolders.getCardWidgetCustomizeManager();
        // cancel card added anim if need
        AppCardAnimatorHelper.cancelAddToScreenAnim();
        if (cardManager.isServiceCardVisible()) {
            cardManager.hidden();
            return true;
        }
        return false;
    }

    /**
     * judge display like pad and BottomSheet is open.
     *
     * @return dialog is showing
     */
    public static boolean isDisplayLikePadAndBottomSheetOpen() {
        // Only pad-like fold displays and tablets are checked; on other devices this is always
        // false.
        if (FoldDeviceManager.isDisplayLikePad() || RoPropConstant.IS_TABLET) {
            CardWidgetCustomizeManager cardManager = CardstyleHolders.getCardWidgetCustomizeManager();
            if (cardManager != null && cardManager.isServiceCardVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * hide bottom sheet dispatch motion event.
     *
     * @param ev motion event
     */
    public static void hideBottomSheetClickNotInBottomSheet(MotionEvent ev) {
        // Null events and moves are ignored, so only DOWN, UP and CANCEL reach the tracking below.
        if (ev == null || ev.getAction() == MotionEvent.ACTION_MOVE) {
            return;
        }

        CardWidgetCustomizeManager cardManager = CardstyleHolders.getCardWidgetCustomizeManager();
        if (cardManager == null) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records whether the gesture started outside the sheet, for use when the matching
                // ACTION_UP arrives.
                mActionDownInBottomSheetOutSide = cardManager.isTouchNotOnBottomSheet(ev);
                break;
            case MotionEvent.ACTION_UP:
                // Example: a finger that goes down inside the sheet and lifts outside it fails the
                // third test, so the sheet stays open; down and up both outside, while the sheet
                // is visible, dismiss it without animation.
                if (cardManager.isServiceCardVisible()
                        && cardManager.isTouchNotOnBottomSheet(ev)
                        && mActionDownInBottomSheetOutSide) {
                    Logger.info("CardstyleUtilsdispatchTouchEvent for not bottom sheet area");
                    dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.BOTTOMSHEET, false);
                }
                mActionDownInBottomSheetOutSide = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mActionDownInBottomSheetOutSide = false;
                break;
            default:
                break;
        }
    }

    /**
     * Get widget name.
     */
    public static String getWidgetAppName(Object itemInfo) {
        // Returns null when there is no launcher or the item is neither type; resolve entries and
        // widget provider infos each have their own naming rules.
        if (Launcher.getLauncher() == null) {
            return null;
        }
        String appName = null;
        if (itemInfo instanceof ResolveInfoUserCompat) {
            final ResolveInfo pkgInfo = ((ResolveInfoUserCompat) itemInfo).info;
            final String pkgName = pkgInfo.activityInfo.packageName;
            // The two contacts packages take the plain application label instead of the custom
            // widget name lookup.
            if ("com.hihonor.contacts".equalsIgnoreCase(pkgName)
                    || "com.android.contacts".equalsIgnoreCase(pkgName)) {
                appName = getAppNameFromPkgName(pkgName);
            } else {
                appName = getCustomWidgetAppNameFromPkgName(pkgInfo, pkgName);
            }
        } else if (itemInfo instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo appWigetInfo = (AppWidgetProviderInfo) itemInfo;
            // A provider info without a provider component has no package to name, so null is
            // returned.
            if (appWigetInfo.provider == null) {
                return null;
            }
            final String pkg = appWigetInfo.provider.getPackageName();
            final String cls = appWigetInfo.provider.getClassName();

            // The host weather widget is named with the TAG_YOYO marker string rather than an app
            // label.
            if (CardUtils.isHostWeatherWidget(pkg, cls)) {
                appName = CardstyleUtils.TAG_YOYO;
            } else if ("com.hihonor.android.launcher.widget.OneKeyCleanWidget".equals(cls.trim())) {
                appName = Launcher.getLauncher().getResources().getString(2131821780);
            } else {
                appName = getAppNameFromPkgName(pkg);
            }
        }
        return appName;
    }

    /**
     * Get app name From PkgName.
     *
     * @param pkgName Package Name
     * @return app name
     */
    public static String getAppNameFromPkgName(String pkgName) {
        // Assumes a live launcher; getWidgetAppName checks it before calling, but direct callers
        // must do the same. An uninstalled package gives null info and a null name.
        PackageManager pkgMger = Launcher.getLauncher().getPackageManager();
        ApplicationInfo info = PackageManagerHelper
                .getApplicationInfo(pkgMger, pkgName, PackageManager.GET_META_DATA);
        String appName = null;
        if (info != null) {
            appName = pkgMger.getApplicationLabel(info).toString();
        }
        return appName;
    }

    /**
     * Get app name From PkgName.
     *
     * @param info    ResolveInfo
     * @param pkgName Package Name
     * @return app name
     */
    public static String getCustomWidgetAppNameFromPkgName(ResolveInfo info, String pkgName) {
        Context context = Launcher.getLauncher();
        if (context == null) {
            return null;
        }
        // The systemui package first tries its custom category name from meta-data; a null result,
        // or any other package, falls back to GetOemName.
        String appName = "com.android.systemui".equals(pkgName) ? getSystemuiCompactName(context, pkgName) : null;
        return appName != null ? appName : GetOemName.getOemName(info, context.getPackageManager());
    }

    /**
     * Reads the custom_widget_category_name meta-data id and resolves it against systemui's own
     * Resources; a missing key gives 0 from Bundle.getInt, which fails the stringId > 0 test and
     * yields null.
     */
    private static String getSystemuiCompactName(Context context, String pkgName) {
        String appName = null;
        PackageManager pkgMger = context.getPackageManager();
        ApplicationInfo info = PackageManagerHelper
                .getApplicationInfo(pkgMger, pkgName, PackageManager.GET_META_DATA);
        if (pkgMger != null && info != null && info.metaData != null) {
            try {
                Resources systemuiRes = pkgMger.getResourcesForApplication(info);
                int stringId = info.metaData.getInt("custom_widget_category_name");
                if (systemuiRes != null && stringId > 0) {
                    appName = systemuiRes.getString(stringId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.info(TAG, "getCustomWidgetAppNameFromPkgName NameNotFoundException");
            }
        }
        return appName;
    }

    /**
     * start edit activity when select add widget from widget list.
     *
     * @param extras widget id, package name and activity name of the edit activity
     */
    public static void startEditActivity(Bundle extras) {
        // Launches the widget's configuration activity named in the bundle, passing the widget id
        // and a marker that it started from here.
        Context launcher = Launcher.getLauncher();
        if (extras == null || launcher == null) {
            Logger.err(TAG, "startEditActivity extra or launcher is null");
            return;
        }
        // A missing widget id key yields 0 from Bundle.getInt.
        int appWidgetId = extras.getInt(EDIT_INTENT_KEY);
        String packageName = extras.getString(EDIT_PACKAGE_NAME);
        String activityName = extras.getString(EDIT_ACTIVITY_NAME);
        Intent guideIntent = new Intent();
        guideIntent.setClassName(packageName, activityName);
        // CLEAR_TASK works together with NEW_TASK here: the target's existing task is cleared and
        // the activity starts as its new root.
        guideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        guideIntent.putExtra(EDIT_INTENT_KEY, appWidgetId);
        // START_EDIT_ACTIVITY_FROM is set to 1 so the started activity can tell the source of the
        // launch.
        guideIntent.putExtra(START_EDIT_ACTIVITY_FROM, 1);
        launcher.startActivity(guideIntent);
    }

    /**
     * wait CompletableFuture finished, get result..
     */
    public static <T> T waitFinish(CompletableFuture<T> instance) {
        // Blocks the calling thread until the future completes; any failure, interruption or
        // cancellation is logged and gives null, so null cannot be told apart from a legitimate
        // null result.
        T result = null;
        try {
            result = instance.get();
        } catch (Exception e) {
            Logger.err(TAG, "future get failed.", e);
        }
        return result;
    }

    /**
     * True when the current foreground user is not user 0, or when this process's own user is a
     * hidden privacy space.
     */
    public static boolean isSubUserOrPrivateSpace() {
        return !isOwnerUser() || isPrivacyUser(Launcher.getLauncher(), UserHandleEx.myUserId());
    }

    private static boolean isOwnerUser() {
        // User id 0 is treated as the owner; any other current user counts as a sub user.
        return ActivityManagerEx.getCurrentUser() == 0;
    }

    private static boolean isPrivacyUser(Context context, int userId) {
        if (context == null) {
            return false;
        }
        // A null context is reported as not a privacy user; otherwise the user's info is fetched
        // through UserManagerEx and checked for hidden space.
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return isPrivacyUser(UserManagerEx.getUserInfoEx(um, userId));
    }

    private static boolean isPrivacyUser(UserInfoEx userInfo) {
        return UserManagerEx.isHwHiddenSpace(userInfo);
    }

    /**
     * get card view left location by cellX for placing card on workspace.
     *
     * @param cellX The x index of cell.
     * @return The left margin of card.
     */
    public static int getCardLocationXByCell(int cellX) {
        // Centers the grid horizontally: the leftover screen width is split evenly on both sides,
        // then whole cells are added.
        float mCellWidth = CellNumCalculator.getInstance(
                LauncherApplication.getActiveInstance()).getCellWidth();
        float mCellNumX = CellNumCalculator.getInstance(
                LauncherApplication.getActiveInstance()).getCellNumX();
        int screenWidth = LauncherLayoutManager.getInstance().
                getCurrentConfig(LauncherApplication.getActiveInstance(), false).
                getDisplayInfo().getScreenWidth();
        // Example: screen width 1080 with 4 cells of width 240 leaves (1080 - 960) / 2 = 60; for
        // cellX 2 the result is (int) (60 + 480) = 540.
        double spaceX = (screenWidth - mCellNumX * mCellWidth) / 2.0;
        return (int) (spaceX + (cellX * mCellWidth));
    }

    /**
     * get card view left location by cellX for placing card on workspace.
     *
     * @param itemInfo The x info of the item.
     * @param isRtl Whether to be in RTL mode.
     * @return The left margin of card.
     */
    public static int getCardLocationXByCellOfTwoColumn(ItemInfo itemInfo, boolean isRtl) {
        // Pulls the start column, span and screen id from the item and delegates to the explicit
        // overload.
        return getCardLocationXByCellOfTwoColumn(itemInfo.getCellX(), itemInfo.getSpanX(),
                itemInfo.getScreenId(), isRtl);
    }

    /**
     * get card view left location by cellX for placing card on workspace.
     *
     * @param cellX the cell start X.
     * @param spanX the cell span X.
     * @param screenId the screen id.
     * @param isRtl Whether to be in RTL mode.
     * @return The left margin of card.
     */
    public static int getCardLocationXByCellOfTwoColumn(int cellX, int spanX,
            long screenId, boolean isRtl) {
        // In RTL the start column is mirrored using the span, e.g. 4 columns, cellX 0, spanX 2
        // give 4 - (0 + 2) = 2, so the card occupies the right-most two columns.
        CellNumCalculator cellCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        int cellNumX = cellCalculator.getCellNumX();
        if (isRtl) {
            cellX = cellNumX - (cellX + spanX);
        }

        float mCellWidth = cellCalculator.getCellWidth();
        // The base offset is the cell layout's horizontal padding plus whole cell widths,
        // truncated to int.
        int x = (int) (cellCalculator.getCellLayoutHorizonPadding() + cellX * mCellWidth);
        // Screens that LayoutUtil reports as the second column are shifted right by half the
        // screen width plus the fixed horizontal padding, e.g. 240 + 1200 / 2 + 24 = 864 on a
        // 1200-wide screen with 24 fixed padding.
        if (LayoutUtil.isSecondColumn(screenId, isRtl)) {
            x = x + (int) ((com.hihonor.android.launcher.utils.ViewUtils.getScreenWidth() / 2
                    + cellCalculator.getCellLayoutHorizonFixPadding()));
        }
        return x;
    }

    /**
     * convert card x location to RTL.
     *
     * @param cellXF default location.
     * @param viewWidth width of the card view.
     * @return location in RTL mode.
     */
    public static int convertCardXLocationToRtl(int cellXF, int viewWidth) {
        int screenWidth = LauncherLayoutManager.getInstance().getCurrentConfig(
                LauncherApplication.getActiveInstance(), false).getDisplayInfo().getScreenWidth();
        // Mirrors a left edge across the screen: width 1080, x 100 and view width 300 give 1080 -
        // 100 - 300 = 680.
        cellXF = screenWidth - cellXF - viewWidth;
        return cellXF;
    }

    /** judge whether the card item belongs to the given package.
     *
     * @param itemInfo card item info
     * @param pkg package name
     */
    public static boolean isCertainAppByPackage(ItemInfo itemInfo, String pkg) {
        // Null package or item gives false before the item is cast to CardstyleItemInfo.
        if (pkg == null) {
            return false;
        }
        if (itemInfo == null) {
            return false;
        }
        // The item must be a CardstyleItemInfo; the match compares the provider component's
        // package for exact equality.
        AppWidgetProviderInfo providerInfo = ((CardstyleItemInfo)itemInfo).getWidgetCardProviderInfo();
        if (providerInfo == null) {
            return false;
        }
        ComponentName provider = providerInfo.provider;
        if (provider == null) {
            return false;
        }
        if (pkg.equals(provider.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * handle the clamp bitmap background when position fixed
     */
    public static Bitmap handleBitmapBackground(Paint bitmapPaint, Bitmap clip, Rect backgroundRect, Bitmap backgroundClamp) {

        // A null source rectangle leaves the passed background bitmap untouched and returns it
        // unchanged.
        if (backgroundRect == null) {
            Logger.info(TAG, "handleBitmapBackground,backgroundRect is null");
            return backgroundClamp;
        }
        // The source rectangle is shrunk by one pixel on every side before sampling.
        backgroundRect = new Rect(backgroundRect.left + 1, backgroundRect.top + 1, backgroundRect.right - 1, backgroundRect.bottom - 1);
        // The output is ten times the size of the passed bitmap in each direction, e.g. 12 x 8
        // becomes 120 x 80; the passed bitmap supplies only these dimensions.
        final int mBackWidth = Math.round(backgroundClamp.getWidth() * 10f);
        final int mBackHeight = Math.round(backgroundClamp.getHeight() * 10f);

        // A new ARGB_4444 bitmap replaces the local reference; the caller's bitmap is not drawn
        // into.
        backgroundClamp = Bitmap.createBitmap(mBackWidth, mBackHeight, Bitmap.Config.ARGB_4444);

        // The destination is inset one pixel, so the outermost ring of the new bitmap stays
        // transparent.
        final RectF dest = new RectF(1, 1, mBackWidth - 1, mBackHeight - 1);
        final Canvas backgroundCanvas = new Canvas(backgroundClamp);
        backgroundCanvas.drawColor(0x00000000);
        // drawBitmap scales the chosen part of the clip to fill the destination rectangle, using
        // the caller's paint.
        backgroundCanvas.drawBitmap(clip, backgroundRect, dest, bitmapPaint);
        return backgroundClamp;
    }

    /**
     * judge reservedSafety zone is needed.
     *
     * @return reservedSafety zone is needed or not.
     */
    public static boolean isUnNeedSafetySpace() {
        // True only when the fold display mode reads 2 and the grid has exactly 5 columns; a
        // missing calculator gives false.
        CellNumCalculator cellCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        boolean result = false;
        if (cellCalculator != null) {
            boolean isFullPadState = FoldDeviceManager.getCurrentDisPlayMode() == 2;
            int numX = cellCalculator.getCellNumX();
            if (isFullPadState && numX == 5) {
                result = true;
            }
        }
        return result;
    }

    /**
     * judge reservedSafety zone is needed ,case for  foldable widemode and pre-max mode.
     *
     * @return reservedSafety zone is needed or not.
     */
    public static boolean isNeedSafetySpaceLittle() {
        CellNumCalculator cellCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        if (cellCalculator != null) {
            // All conditions must hold: foldable device, display mode 1, two-column layout, 5
            // columns, portrait orientation and a saved icon size percent above 100.
            boolean isFullPad = FoldDeviceManager.getCurrentDisPlayMode() == 1;
            int numX = cellCalculator.getCellNumX();
            if (FoldDeviceManager.isFoldable() && isFullPad && LayoutUtil.isTwoColumnLayout()
                && numX == 5 && !LauncherApplication.isScreenLandscape(LauncherApplication.getActiveInstance())
                && PreviewIconSizeManager.getInstance().getSavedPercent() > 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * judge reservedSafety zone is needed ,case for small size of folded mode.
     *
     * @return reservedSafety zone is needed or not.
     */
    public static boolean isNeedSafetySpaceSmall() {
        CellNumCalculator cellCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        if (cellCalculator != null) {
            int numX = cellCalculator.getCellNumX();
            // True only for a vertical inward-folding device with 5 columns and a saved icon size
            // percent above 100.
            if (numX == 5 && FoldableState.isVerticalInwardDevice()
                    && PreviewIconSizeManager.getInstance().getSavedPercent() > 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * adjust photo card container size when screen config changed
     */
    public static void photoCardSizeForConfigChanged() {
        // Recomputes the size of photos cards and widgets on the current drop page after a
        // configuration change and tags each resized view with its old and new size.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        final CellLayout dropLayout = workspace.getCurrentDropLayout();
        if (dropLayout == null) {
            return;
        }
        // Continues only on a pure pad, or on a foldable that is not vertical-inward; every other
        // device returns here.
        if ((!FoldDeviceManager.isFoldable() || FoldableState.isVerticalInwardDevice()) && !Utilities.isPurePad()) {
            Logger.info(TAG, "photoCardSizeForConfigChanged return");
            return;
        }
        final long start = System.currentTimeMillis();
        Logger.dbg(TAG, "[photoCardSizeForConfigChanged] ...start...");
        final CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
        // Only entries whose host view sits in a container whose parent is the current drop layout
        // are handled, so widgets on other pages are skipped.
        LauncherModel.getAppWidget().forEach(info -> {
            if (info == null) {
                return;
            }
            View hostView = info.getHostView();
            if (hostView == null) {
                return;
            }
            ViewParent parent = hostView.getParent();
            if (parent == null) {
                return;
            }
            ViewParent grandParent = parent.getParent();
            if (grandParent != dropLayout) {
                return;
            }
            // item type 11: card view, item type 4: app widget
            if (info.getItemType() == 11) {
                if (!(hostView instanceof AppCardRootView)) {
                    return;
                }
                if (!isCertainAppByPackage(info, "com.hihonor.photos")) {
                    return;
                }
                AppCardRootView cardRoot = (AppCardRootView) hostView;
                int oldCardWidth = cardRoot.getCardWidth();
                int oldCardHeight = cardRoot.getCardHeight();

                // The card recomputes its own size internally; the sizes read before and after
                // decide whether anything changed.
                cardRoot.calculatorSizeInner();

                int newCardWidth = cardRoot.getCardWidth();
                int newCardHeight = cardRoot.getCardHeight();

                ViewGroup cardRootChild = cardRoot.getAppCardRoundView();
                if (cardRootChild != null
                    && isSizeChange(oldCardWidth, oldCardHeight, newCardWidth, newCardHeight)) {
                    Logger.info(TAG, "[photoCardSizeChanged] oldW = " + oldCardWidth
                        + " oldH = " + oldCardHeight + " newW = " + newCardWidth + " newH = " + newCardHeight);
                    // The first child of the card's round view is passed on; photoViewSizeChanged
                    // then looks one level deeper for the image grid.
                    photoViewSizeChanged(cardRootChild.getChildAt(0),
                        oldCardWidth, oldCardHeight, newCardWidth, newCardHeight);
                }
            } else if (info.getItemType() == 4) {
                if (!(hostView instanceof LauncherAppWidgetHostView)) {
                    return;
                }
                ComponentName componentName = info.providerName;
                if (componentName == null) {
                    return;
                }
                if (!"com.hihonor.photos".equals(componentName.getPackageName())) {
                    return;
                }

                // Padding is taken off both the old and the new size so the comparison covers only
                // the content area.
                int paddingWidth = hostView.getPaddingLeft() + hostView.getPaddingRight();
                int paddingHeight = hostView.getPaddingTop() + hostView.getPaddingBottom();

                final int oldCardWidth = hostView.getWidth() - paddingWidth;
                final int oldCardHeight = hostView.getHeight() - paddingHeight;
                // The cast applies to the cell size before multiplying, e.g. cell width 240.7 and
                // span 2 with 16 px padding give 240 * 2 - 16 = 464.
                final int newCardWidth = (int) calculator.getCellWidth() * info.getSpanX() - paddingWidth;
                final int newCardHeight = (int) calculator.getCellHeight() * info.getSpanY() - paddingHeight;

                if (isSizeChange(oldCardWidth, oldCardHeight, newCardWidth, newCardHeight)) {
                    Logger.info(TAG, String.format(Locale.ROOT, "[photoWidgetSizeChanged] oldW %d oldH %d "
                        + "newW %d newH %d", oldCardWidth, oldCardHeight, newCardWidth, newCardHeight));
                    photoViewSizeChanged(hostView, oldCardWidth, oldCardHeight, newCardWidth, newCardHeight);
                }
            } else {
                Logger.dbg(TAG, "other type " + info);
            }
        });

        Logger.dbg(TAG, "[photoCardSizeForConfigChanged] ...end... use time is "
            + (System.currentTimeMillis() - start));
    }

    /**
     * A change in either dimension alone counts as a size change.
     */
    private static boolean isSizeChange(int oldCardWidth, int oldCardHeight, int newCardWidth, int newCardHeight) {
        return newCardWidth != oldCardWidth || newCardHeight != oldCardHeight;
    }

    /**
     * Resizes nothing itself: when the child and its first child are both ViewGroups, the first
     * child gets a map tag with a marker entry and the old and new sizes for its own code to read;
     * otherwise it returns silently.
     */
    private static void photoViewSizeChanged(View child, int oldCardWidth, int oldCardHeight,
        int newCardWidth, int newCardHeight) {
        if (!(child instanceof ViewGroup)) {
            return;
        }
        View imgGrid = ((ViewGroup) child).getChildAt(0);
        if (!(imgGrid instanceof ViewGroup)) {
            return;
        }
        Map<String, Integer> sizeInfo = new HashMap<>();
        // Fixed marker entry placed alongside the sizes in the tag map.
        sizeInfo.put("FROM_LAUNCHER_CONFIG_TAG", 1001);
        sizeInfo.put("oldW", oldCardWidth);
        sizeInfo.put("oldH", oldCardHeight);
        sizeInfo.put("newW", newCardWidth);
        sizeInfo.put("newH", newCardHeight);
        imgGrid.setTag(sizeInfo);
    }

    /**
     * Stored until the next call and read by setCardLaunchPkgInfo for item type 13.
     */
    public static void setJsLaunchPkg(String pkg) {
        sJsLaunchPkg = pkg;
    }

    /**
     * If the view is part of a card, find the card view that contains it.
     * @param view Original view.
     * @return Card view, or the original view if no card view is found.
     */
    @NonNull
    public static View changeViewToCardIfNeeded(@NonNull View view) {
        // Views of these kinds, and views tagged with a recommend host view, are treated as cards
        // already and returned unchanged.
        boolean isCard = view instanceof BubbleTextView
            || view instanceof FolderIcon
            || view instanceof AppCardRootView
            || needLaunchAnimationCardView(view)
            || (view != null && view.getTag() instanceof AbsRecommendHostView);
        // A view with no View parent has nothing to climb to, so it is returned as is.
        if (isCard || !(view.getParent() instanceof View)) {
            return view;
        }
        View card = (View) view.getParent();
        // Climbs ancestors until a card container is found or the climb reaches the item
        // container, the drag layer or the root, in which case the original view is returned.
        while (card != null) {
            if (card instanceof AppCardRootView) {
                // Card view which is in card set stack, need use the stack card set container for animation
                if (((AppCardRootView) card).isInCardStackItemView()) {
                    card = (View) card.getParent();
                    continue;
                }
                return card;
            } else if (card.getTag() instanceof AbsRecommendHostView) {
                return card;
            } else if (needLaunchAnimationCardView(card)) {
                return card;
            } else if (card instanceof ShortcutAndWidgetContainer || card instanceof BaseDragLayer
                || !(card.getParent() instanceof View)) {
                return view;
            }
            card = (View) card.getParent();
        }
        return view;
    }

    /**
     * get child view location
     * @param view child view
     * return the view location x and y
     */
    public static int[] getChildViewLocation(View view) {
        // Adds up left and top offsets from the view through each ancestor, including the
        // Workspace's own offset, and stops after it; without a Workspace ancestor it sums to the
        // root.
        int[] location = new int[]{0, 0};
        View parent = null;
        while (view != null) {
            if (view.getParent() instanceof View) {
                parent = (View) view.getParent();
            } else {
                parent = null;
            }
            // Only the top offset of a CellLayout is counted
            if (view instanceof CellLayout) {
                location[1] += view.getTop();
            } else {
                location[0] += view.getLeft();
                location[1] += view.getTop();
            }
            // Stop at the Workspace.
            if (view instanceof Workspace) {
                // The Workspace's offset is added before this check, so it is part of the result.
                break;
            }
            view = parent;
        }
        return location;
    }


    /**
     * check card view is same with id
     */
    public static boolean checkSameCardWithId(@NonNull AppCardRootView cardView, int appWidgetId) {
        // A negative widget id never matches any card.
        if (appWidgetId < 0) {
            return false;
        }
        LauncherAppWidgetInfo itemInfo = cardView.getCardItemInfo();
        // A card without item info never matches.
        return itemInfo != null && itemInfo.appWidgetId == appWidgetId;
    }

    /**
     * check card view is same with cellIndex
     */
    public static boolean checkSameJsCardWithId(@NonNull AppCardRootView view, GridCellIndex index) {
        if (index == null) {
            return false;
        }
        CardstyleItemInfo cardInfo = view.getCardItemInfo();
        if (cardInfo == null) {
            return false;
        }
        // Compares grid cell indexes with equals, so a card matches when its stored cell index
        // equals the given one.
        return index.equals(cardInfo.getGridCell().getCellIndex());
    }

    /**
     * check card view is same with id
     */
    public static boolean checkSameCardStackWidthId(HnIndicatorCardSetView stackView, int appWidgetId) {
        // Matches only when the stack has info and a host widget whose id equals the given id.
        CardSetStackInfo stackInfo = stackView.getCardStackInfo();
        return stackInfo != null && stackInfo.getHostWidgetInfo() != null
                && stackInfo.getHostWidgetInfo().appWidgetId == appWidgetId;
    }

    /**
     * set Clicked view package info for exit animation
     * @param view Clicked view
     */
    public static void setCardLaunchPkgInfo(View view) {
        // Chooses how to record the launch package by view kind; a recommend host view only clears
        // the recorded package, and other views record nothing.
        if (view instanceof AppCardRootView && view.getTag() instanceof CardstyleItemInfo) {
            // The literal is the receiver of equals, so a missing mark tag simply fails the test
            // and the item's own info is used.
            if ("com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider"
                    .equals(view.getTag(R.id.widget_is_card_set_bigger_mark))) {
                setCardSetItemView((AppCardRootView) view);
            } else {
                setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
            }
        } else if (view instanceof ICardLaunchAnimationInfo) {
            ICardLaunchAnimationInfo animInfo = ((ICardLaunchAnimationInfo) view);
            ExitAppAnimationMananger.getInstance()
                    .setCardLaunchPackageInfo(animInfo.getLaunchPackageName(),
                            UserHandleCompat.myUserHandle(), animInfo.getAppWidgetId(), null);
        } else if (view instanceof CardSetStackItemView) {
            setCardSetPackageInfo((CardSetStackItemView) view);
        } else if (view != null && view.getTag() instanceof AbsRecommendHostView) {
            ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
        }
    }

    /**
     * set Card set item view info for exit animation
     * @param view Clicked view
     */
    private static void setCardSetItemView(AppCardRootView view) {
        // Follows the chain view, LinearLayout, FrameLayout, CardSetStackItemView; any missing or
        // different link falls back to the card's own item info.
        if (view.getParent() == null) {
            setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
            return;
        }
        if (!(view.getParent() instanceof LinearLayout)) {
            setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
            return;
        }
        LinearLayout parentLayout = (LinearLayout) view.getParent();
        if (parentLayout.getParent() == null) {
            setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
            return;
        }
        if (!(parentLayout.getParent() instanceof FrameLayout)) {
            setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
            return;
        }
        FrameLayout frameLayout = (FrameLayout) parentLayout.getParent();
        if (frameLayout.getParent() == null) {
            setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
            return;
        }
        if (frameLayout.getParent() instanceof CardSetStackItemView) {
            setCardSetPackageInfo((CardSetStackItemView) frameLayout.getParent());
        } else {
            setCardLaunchPkgInfo((CardstyleItemInfo) view.getTag());
        }
    }

    /**
     * set Card set package info for exit animation
     * @param stackItemView Clicked stack item view
     */
    private static void setCardSetPackageInfo(CardSetStackItemView stackItemView) {
        // Records the shown item's package, the stack's user and the host widget id only when the
        // ancestor is a card set view tagged with widget info whose stack has a host widget;
        // otherwise nothing is recorded.
        View setParentView = getCardSetItemParentView(stackItemView);
        if (setParentView instanceof HnIndicatorCardSetView && setParentView.getTag() instanceof LauncherAppWidgetInfo) {
            CardSetStackInfo stackInfo = ((HnIndicatorCardSetView) setParentView).getCardStackInfo();
            if (stackInfo != null && stackInfo.getHostWidgetInfo() != null) {
                IBaseCardSetItem item = stackItemView.getCardInfo();
                if (item != null) {
                    ExitAppAnimationMananger.getInstance()
                            .setCardLaunchPackageInfo(item.getShowPackageName(),
                                    stackInfo.getUser(), stackInfo.getHostWidgetInfo().appWidgetId, null);
                }
            }
        }
    }

    /**
     * get MultiStackView by set view
     * @param set Card set view
     * @return card set multi stack view
     */
    public static HnMultiStackView getMultiStackView(View set) {
        // Null for any view that is not a card set view.
        if (set instanceof HnIndicatorCardSetView) {
            return ((HnIndicatorCardSetView) set).getCardSetStackView();
        }
        return null;
    }

    /**
     * get card set item parent view.
     * @param stackItemView Clicked stack item view
     * @return parent view
     */
    public static View getCardSetItemParentView(CardSetStackItemView stackItemView) {
        // Climbs until a card set view is found; if the chain ends first, the topmost view reached
        // is returned, and null only when the item has no parent, so callers must type-check the
        // result as setCardSetPackageInfo does.
        View parentView = (View) stackItemView.getParent();
        while (parentView != null) {
            if (parentView instanceof HnIndicatorCardSetView) {
                return parentView;
            } else if (parentView.getParent() instanceof View) {
                parentView = (View) parentView.getParent();
            } else {
                break;
            }
        }
        return parentView;
    }

    /**
     * set Clicked view package info for exit animation
     * @param itemInfo Clicked item info
     */
    public static void setCardLaunchPkgInfo(CardstyleItemInfo itemInfo) {
        // A null item records nothing.
        if (itemInfo == null) {
            return;
        }
        // item type 13: js card, item type 12: swipe card
        if (itemInfo.getItemType() == 13) {
            // Js cards record sJsLaunchPkg with widget id -1 and their grid cell index, so the
            // package must have been set before the launch.
            ExitAppAnimationMananger.getInstance()
                    .setCardLaunchPackageInfo(sJsLaunchPkg,
                            itemInfo.getUser(), -1, itemInfo.getGridCell().getCellIndex());
        } else if (itemInfo.getItemType() == 12) {
            // Swipe cards record no package: they mark the swipe card as opening, flag a widget
            // touch and clear the recorded package.
            CardLaunchAnimation.setSwipeCardOpening(true);
            ExitAppAnimationMananger.getInstance().setIsTouchWidget(true);
            ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
        } else {
            // All other items record their provider's package and widget id with no cell index.
            ExitAppAnimationMananger.getInstance()
                    .setCardLaunchPackageInfo(itemInfo.providerName.getPackageName(),
                            itemInfo.getUser(), itemInfo.appWidgetId, null);
        }
    }

    /**
     * create card clamp bitmap.
     *
     * @param view is card view
     * @param clampLength  is clamp bitmap length
     * @param isVertical  is vertical clamp
     * @return card clamp bitmap
     */
    public static Bitmap createCardClampBitmap(View view, int clampLength, boolean isVertical) {
        // Returns null without a launcher; otherwise builds a bitmap from the view's own clamp
        // method and passes it through FloatingCardView.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "createCardClampBitmap launcher is null");
            return null;
        }
        Bitmap cardClampBitmap = null;
        // The first matching type wins, and the local bitmap stays null for any other view type.
        if (view instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) view;
            cardClampBitmap = cardRootView.createCardBitmap();
        } else if (view instanceof IPluginClampView) {
            cardClampBitmap = ((IPluginClampView) view).createCardClampBitmap();
        } else if (view instanceof CardSetStackItemView) {
            cardClampBitmap = ((CardSetStackItemView) view).createCardClampBitmap();
        } else if (view instanceof IClampBitmap) {
            cardClampBitmap = ((IClampBitmap) view).createCardClampBitmap();
        }
        // A bitmap from the plugin's animation wins whenever the plugin and its animation are
        // present and return non-null; only then does the local bitmap become unused.
        Bitmap clampBitmapRes = PluginManager.getUiOperate()
                .flatMap(IPlugin.IUiOperate::getAnimation)
                .map(keepClampBitmap -> keepClampBitmap.getClampBitmap(view, clampLength, isVertical))
                .orElse(cardClampBitmap);
        return FloatingCardView.getAnimateBitmap(clampBitmapRes, clampLength, isVertical);
    }

    /**
     * create card original bitmap with the given scale.
     *
     * @param view is card view
     * @param scale is card scale
     * @return card original bitmap
     */
    public static Bitmap createCardOriginalScaleBitmap(View view, float scale) {
        // Uses clamp length 0 and horizontal clamping, which matter only for recommend host views.
        return createCardOriginalScaleBitmap(view, scale, 0f, false);
    }
    /**
     * create card original bitmap with the given scale.
     *
     * @param view is card view
     * @param scale is card scale
     * @param clampLength  is clamp bitmap length
     * @param isVertical  is vertical clamp
     * @return card original bitmap
     */
    public static Bitmap createCardOriginalScaleBitmap(View view, float scale, 
        float clampLength, boolean isVertical) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "createCardOriginalBitmap launcher is null");
            return null;
        }
        // Type checks run in order and the first match decides, so a view implementing several of
        // these types uses the earliest branch.
        if (view instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) view;
            return cardRootView.createCardBitmap(scale);
        } else if (view instanceof IPluginClampView) {
            return ((IPluginClampView) view).createCardClampBitmap(scale);
        } else if (view instanceof CardSetStackItemView) {
            return ((CardSetStackItemView) view).createCardClampBitmap(scale);
        } else if (view instanceof ManualStackGroup) {
            return ((ManualStackGroup) view).createCardClampBitmap(scale);
        } else if (view != null && view.getTag() instanceof AbsRecommendHostView) {
            return PluginManager.getUiOperate()
                    .flatMap(IPlugin.IUiOperate::getAnimation)
                    .map(keepClampBitmap -> keepClampBitmap.getClampBitmap(view, clampLength, isVertical))
                    .orElse(null);
        }
        return null;
    }

    /**
     * get card width.
     *
     * @param view is card view
     * @return card width
     */
    public static int getCardWidth(View view) {
        // Unscaled width, i.e. scale 1.
        return getCardWidth(view, 1f);
    }

    /**
     * get card height.
     *
     * @param view is card view
     * @return card height
     */
    public static int getCardHeight(View view) {
        // Unscaled height, i.e. scale 1.
        return getCardHeight(view, 1f);
    }

    /**
     * get card width.
     *
     * @param view is card view
     * @param scale is card scale
     * @return card width
     */
    public static int getCardWidth(View view, float scale) {
        // Each view kind reports its own card width, scaled and rounded, e.g. 300 at scale 0.3
        // gives 90.
        if (view instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) view;
            return Math.round(cardRootView.getCardWidth() * scale);
        } else if (view instanceof IPluginClampView) {
            return Math.round(((IPluginClampView) view).getItemWidth() * scale);
        } else if (view instanceof CardSetStackItemView) {
            // Uses the view's laid-out width, while getCardHeight uses getItemHeight for this same
            // type.
            return Math.round(((CardSetStackItemView) view).getWidth() * scale);
        } else if (view instanceof ManualStackGroup) {
            return Math.round(((ManualStackGroup) view).getCardViewWidth() * scale);
        } else if (view != null && view.getTag() instanceof AbsRecommendHostView) {
            return Math.round(view.getWidth() * scale);
        } else {
            // Unrecognized views, including null, report 0.
            return 0;
        }
    }

    /**
     * get card height.
     *
     * @param view is card view
     * @param scale is card scale
     * @return card height
     */
    public static int getCardHeight(View view, float scale) {
        // Same type order as getCardWidth; each branch rounds the scaled height.
        if (view instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) view;
            return Math.round(cardRootView.getCardHeight() * scale);
        } else if (view instanceof IPluginClampView) {
            return Math.round(((IPluginClampView) view).getItemHeight() * scale);
        } else if (view instanceof CardSetStackItemView) {
            return Math.round(((CardSetStackItemView) view).getItemHeight() * scale);
        } else if (view instanceof ManualStackGroup) {
            return Math.round(((ManualStackGroup) view).getCardViewHeight() * scale);
        } else if (view != null && view.getTag() instanceof AbsRecommendHostView) {
            return Math.round(view.getHeight() * scale);
        } else {
            return 0;
        }
    }

    /**
     * get card launch scale
     * @param view is card view
     * @return card launch scale
     */
    public static float getCardLaunchScale(View view) {
        // AppCardRootView maps sizes 2 and 3 to the large-card scale (0.3) and others to 0.5; the
        // stack views map size 2 to the small-card scale (0.5) and others to 0.3.
        if (view instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) view;
            CardstyleItemInfo cardInfo = cardRootView.getCardItemInfo();
            // A card without item info is not scaled (1).
            if (cardInfo == null) {
                return 1f;
            }
            int cardSize = cardInfo.getCardSize();
            if (cardSize == 3 || cardSize == 2) {
                return CARD_LAUNCH_SCALE_FOR_LARGE;
            } else {
                return CARD_LAUNCH_SCALE_FOR_SMALL;
            }
        } else if (view instanceof IStackItemView) {
            // IStackItemView is checked before CardSetStackItemView, so a view of both kinds takes
            // this branch.
            int cardSize = ((IStackItemView) view).getCardSize();
            if (cardSize == 2) {
                return CARD_LAUNCH_SCALE_FOR_SMALL;
            } else {
                return CARD_LAUNCH_SCALE_FOR_LARGE;
            }
        } else if (view instanceof CardSetStackItemView) {
            int cardSize = ((CardSetStackItemView) view).getCardSize();
            if (cardSize == 2) {
                return CARD_LAUNCH_SCALE_FOR_SMALL;
            } else {
                return CARD_LAUNCH_SCALE_FOR_LARGE;
            }
        }
        // Any other view, including null, launches at full scale.
        return 1f;
    }

    /**
     * Get package state.
     *
     * @param packageName Given package.
     * @param flag Given state flag.
     * @return An integer representing whether the package is accessible.
     */
    public static int getPackageStatus(String packageName, int flag) {
        // Flag 1 is always available, 3 always unavailable, 2 depends on whether updating the
        // package is enabled, and any other flag gives PKE_OTHERS.
        Logger.info(TAG, String.format(Locale.ROOT, "getPackageStatus pkg:%s, op:%s", packageName, flag));
        switch (flag) {
            case 1:
                return PKE_AVAILABLE;
            case 2:
                return LauncherPackageManager.isPackageUpdateEnable(packageName) ? PKE_AVAILABLE : PKE_UNAVAILABLE;
            case 3:
                return PKE_UNAVAILABLE;
            default:
                return PKE_OTHERS;
        }
    }

    /**
     * Set one key lock screen card item id.
     *
     * @param gridCell Given grid cell.
     *
     * @return An string representing one key lock screen card item id.
     */
    public static String setOneKeyLockScreenCardItemId(GridCell gridCell) {
        // Builds flag#screenId#cellX#cellY, e.g. screen 3, cellX 1, cellY 2 give
        // "OneKeyLockScreen#3#1#2"; a null cell gives an empty string.
        StringBuilder result = new StringBuilder();
        if (gridCell == null) {
            Logger.warn(TAG, "setOneKeyLockScreenCardItemId cell is null.");
            return result.toString();
        }
        result.append(ONE_KEY_LOCK_SCREEN_CARD_FLAG);
        result.append(ONE_KEY_LOCK_SCREEN_CARD_SPLIT);
        result.append(gridCell.getScreenId());
        result.append(ONE_KEY_LOCK_SCREEN_CARD_SPLIT);
        result.append(gridCell.getCellX());
        result.append(ONE_KEY_LOCK_SCREEN_CARD_SPLIT);
        result.append(gridCell.getCellY());
        return result.toString();
    }

    /**
     * Get one key lock screen card grid cell.
     *
     * @param cardItemId Given card item id.
     *
     * @return An grid cell representing one key lock screen card item id.
     */
    public static GridCell getOneKeyLockScreenCardGridCell(String cardItemId) {
        if (cardItemId == null) {
            Logger.warn(TAG, "getOneKeyLockScreenCardGridCell cardItemId is null.");
            return null;
        }
        // The separator is split on as a regex, which treats it as a literal character; the id
        // must split into exactly four parts.
        String[] split = cardItemId.split(ONE_KEY_LOCK_SCREEN_CARD_SPLIT);
        if (split.length != 4) {
            Logger.warn(TAG, "getOneKeyLockScreenCardGridCell cardItemId length is error.");
            return null;
        }
        // The flag part is compared ignoring case, so lower-case ids parse too.
        if (!ONE_KEY_LOCK_SCREEN_CARD_FLAG.equalsIgnoreCase(split[0])) {
            Logger.warn(TAG, "getOneKeyLockScreenCardGridCell cardItemId flag is error.");
            return null;
        }
        // -1 doubles as the parse-failure default, so an id whose screen, x or y is literally -1
        // is rejected as well.
        long screenId = DataProcessUtil.string2LongObj(split[ONE_KEY_LOCK_SCREEN_CARD_SCREEN_ID_INDEX], -1L);
        if (screenId == -1L) {
            Logger.warn(TAG, "getOneKeyLockScreenCardGridCell screenId is error.");
            return null;
        }
        int cellX = DataProcessUtil.string2Int(split[ONE_KEY_LOCK_SCREEN_CARD_CELL_X_INDEX], -1);
        if (cellX == -1) {
            Logger.warn(TAG, "getOneKeyLockScreenCardGridCell cellX is error.");
            return null;
        }
        int cellY = DataProcessUtil.string2Int(split[ONE_KEY_LOCK_SCREEN_CARD_CELL_Y_INDEX], -1);
        if (cellY == -1) {
            Logger.warn(TAG, "getOneKeyLockScreenCardGridCell cellY is error.");
            return null;
        }
        // Builds a fresh GridCell holding only screen id, x and y; other fields keep GridCell's
        // defaults.
        GridCell result = new GridCell();
        result.setScreenId(screenId);
        result.setCellX(cellX);
        result.setCellY(cellY);
        return result;
    }

    /**
     * Check if the given view is a card stack.
     *
     * @param view Given view.
     *
     * @return A boolean value indicating that the given view is card stack or not.
     */
    public static boolean isCardStack(View view) {
        // True for card set views and plugin stack views only.
        boolean ret = false;
        if (view instanceof HnIndicatorCardSetView) {
            ret = true;
        } else if (view instanceof IStackView) {
            ret = true;
        }
        return ret;
    }

    /**
     * Check if the given view needed animation of card launch.
     *
     * @param view Given view.
     *
     * @return A boolean value indicating that the given view is card launch animation needed or not.
     */
    public static boolean needLaunchAnimationCardView(View view) {
        // True for stack item views and views implementing the plugin launch animation interface.
        boolean ret = false;
        if (view instanceof CardSetStackItemView) {
            ret = true;
        } else if (view instanceof ICardLaunchAnimation) {
            ret = true;
        }
        return ret;
    }

    /**
     * Update card background when needed.
     *
     * @param colorType Given color type.
     */
    public static void updateAllCardStackBackgroundIfNeeded(int colorType) {
        // The same color type is forwarded to both the feature background callback and the wisdom
        // card set manager.
        FeatureManager.getInstance().getBackgroundCallbackWrap().updateAllCardStackBackgroundIfNeeded(colorType);
        WisdomCardSetManager.instance().updateAllCardStackBackgroundIfNeeded(colorType);
    }

    /**
     * Set card background update or not.
     *
     * @param isStopUpdate whether card background update should stop.
     */
    public static void setCardBackgroundStopUpdate(boolean isStopUpdate) {
        // The same flag is forwarded to both background owners so they stop or resume together.
        FeatureManager.getInstance().getBackgroundCallbackWrap().setCardBackgroundStopUpdate(isStopUpdate);
        WisdomCardSetManager.instance().setCardBackgroundStopUpdate(isStopUpdate);
    }

    /**
     * get child view location and scale..
     *
     * @param child child view
     * @param location receives the view location [x, y]
     * @return the accumulated scale
     */
    public static float getChildViewLocationWithScale(View child, float[] location) {
        // Returns the product of ancestor X scales and writes the view's position, adjusted for
        // those scales, into location, whose first two slots are overwritten.
        View parent = null;
        float scale = 1.0f;
        float x = 0f;
        float y = 0f;
        while (child != null) {
            if (child.getParent() instanceof View) {
                parent = (View) child.getParent();
            } else {
                parent = null;
            }
            boolean isCellLayout = child instanceof CellLayout;
            if (isCellLayout) {
                // Only the top offset of a CellLayout is counted
                y += child.getTop();
            } else {
                x += child.getLeft();
                y += child.getTop();
            }
            // Stop at the Workspace or the workspace cell layout.
            if (child instanceof Workspace || child instanceof WorkspaceCellLayout) {
                break;
            }

            // Only the X scale is read; it is multiplied into the result and also used for the Y
            // position.
            float childScale = child.getScaleX();
            scale *= childScale;
            // Re-maps the accumulated position as View scaling about a centered pivot does, e.g.
            // inner x 40, left 100, width 200, scale 0.5 give 40 * 0.5 + 0.25 * 200 + 100 = 170.
            if (childScale != 1.0f) {
                if (!isCellLayout) {
                    // A CellLayout's left was never added, so it is not subtracted either.
                    x -= child.getLeft();
                }
                y -= child.getTop();
                x = x * childScale + (1 - childScale) / 2f * child.getWidth()
                    + child.getLeft();
                y = y * childScale + (1 - childScale) / 2f * child.getHeight()
                    + child.getTop();
            }
            child = parent;
        }
        location[0] = x;
        location[1] = y;
        return scale;
    }
}

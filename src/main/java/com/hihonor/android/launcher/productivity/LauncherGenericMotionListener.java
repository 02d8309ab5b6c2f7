/*
 * Turns mouse and other generic motion events on launcher views into icon hover effects, a hover
 * preview and right-click popup menus. onGenericMotion filters out events it leaves alone, then
 * lets determineToShowRightMenu open a view-specific popup when the secondary button is released
 * without drifting. Primary and secondary presses cancel hover and preview, and events with no
 * button go through couldGoToHover into handleActionMasked. A hover enter takes a snapshot of the
 * icon and computes screen rectangles (initViewBitmap, then initArea); later events are tested
 * against them with isInBitmap before they are forwarded to HoverViewController as enter, move,
 * exit or up. The methods share state through public mutable fields such as mIsEnter,
 * mIsButtonPressed, mCurrentIcon, mIsHotseat and mFolder, and getInstance caches one instance in
 * sInstance.
 */
package com.hihonor.android.launcher.productivity;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popupmenu.PopupMenuManager;
import com.hihonor.android.launcher.productivity.preview.ProductivityPreview;
import com.hihonor.android.launcher.productivity.preview.ProductivityPreviewController;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockInfoUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.plugin.launcher.cardstack.IStackView;

/**
 * Listener attached to launcher item views. It keeps pointer state from one event to the next, so
 * what a call does depends on flags left by earlier events, such as a recorded secondary press or
 * an entered hover.
 */
public class LauncherGenericMotionListener implements View.OnGenericMotionListener {
    private static final String TAG = "LauncherGenericMotionListener ";

    // masked action value handled as hover up
    private static final int ACTION_HOVER_UP = 65;

    // container id of items placed in the hotseat
    private static final long CONTAINER_HOTSEAT = -101L;

    /**
     * Launcher type for which couldHandleHoverMove also requires
     * AllAppsListFocusHelper.isValidParam, which handleHoverEnterAnim sets to true.
     */
    private static final int LAUNCHER_TYPE_ALLAPPS = 4;

    /**
     * Values compared with Folder.getFolderState; hasFolderOpen treats all three as "a folder is
     * involved", and getFolderState returns -1 when no folder has been recorded.
     */
    private static final int FOLDER_STATE_OPENING = 1;
    private static final int FOLDER_STATE_OPEN = 2;
    private static final int FOLDER_STATE_CLOSING = 3;

    // event types passed to HoverViewController.moveEvent
    private static final int HOVER_ENTER = 0;
    private static final int HOVER_MOVE = 1;
    private static final int HOVER_EXIT = 2;
    private static final int HOVER_UP = 3;

    /**
     * Created lazily by getInstance and kept with the Context of that first call.
     */
    public static LauncherGenericMotionListener sInstance;
    public Context mContext = null;
    /**
     * Stays null when the productivity dock setting is off at construction; every preview-related
     * method checks for null and then does nothing.
     */
    public ProductivityPreviewController mProPreview = null;

    /**
     * Screen position of the hovered view's top-left corner, computed in initViewBitmap as raw
     * minus local event coordinates; mIconSize comes from CellNumCalculator.
     */
    public int mIconLoctionLeft = 0;
    public int mIconLocationTop = 0;
    public int mIconSize = 0;
    /**
     * mIconMoveArea is the icon square padded by 30 px per side and handed to startHover;
     * mIconArea is the snapshot bitmap's screen bounds, which isInBitmap tests.
     */
    public Rect mIconMoveArea = new Rect();
    public Rect mIconArea = new Rect();

    /**
     * True once the pointer is inside mIconArea and HOVER_ENTER has been sent; exit, dismissHover,
     * onHoverExit and clearCurrentHoverView reset it.
     */
    public boolean mIsEnter = false;
    /**
     * Set when the hovered item's container is the hotseat, and passed to every moveEvent call.
     */
    public boolean mIsHotseat = false;
    public HoverViewController mHoverViewController = null;
    /**
     * Folder recorded on a primary click of a folder icon or through setFolder; getFolderState and
     * hasFolderOpen read it, so it may refer to a folder that has since closed.
     */
    public Folder mFolder = null;
    /**
     * View hidden by hideOriginalIcon; showIcon restores it and then clears this field.
     */
    public View mHideView = null;
    /**
     * While true, hover enter animations are skipped; presses set it, and hover exit, onHoverExit
     * and a non-entered move clear it.
     */
    public boolean mIsButtonPressed = false;
    public View mCurrentIcon = null;

    /**
     * A secondary press records its raw X here, and the release triggers the menu in
     * determineToShowRightMenu only if X moved by 1 px or less.
     */
    public boolean mIsRightButtonPressed = false;
    public float mRightButtonFirstPressLoction = 0;
    /**
     * Set after a widget popup is shown from a right press; other code reads and resets it through
     * the getter and setter.
     */
    public boolean mIsRightPressWidgetState = false;
    /**
     * Both default to true, and couldGoToHover refuses hover while either one is false; the
     * setters near the end of the class change them.
     */
    public boolean mIsRemoveViewOver = true;
    public boolean mIsLauncherUnlockAnimationOver = true;
    /**
     * For views shown in the recent layout, the enter animation runs on the first hover move after
     * a hover enter rather than on the enter itself; this flag lets that happen once per enter.
     */
    public boolean mIsFirstMoveEvent = true;

    /**
     * The preview controller is created only when the dock setting is on; the hover controller is
     * always created, so mHoverViewController is never null.
     */
    public LauncherGenericMotionListener(Context launcherContext) {
        mContext = launcherContext;
        if (Settings.isProductivityDockEnable()) {
            mProPreview = new ProductivityPreviewController(this);
        }
        mHoverViewController = new HoverViewController();
    }

    /**
     * get the instance
     *
     * @param context context
     * @return instance
     */
    public static synchronized LauncherGenericMotionListener getInstance(@NonNull Context context) {
        // The method is synchronized, so concurrent first calls still create a single instance;
        // the context passed on later calls is ignored.
        if (sInstance == null) {
            sInstance = new LauncherGenericMotionListener(context);
        }
        return sInstance;
    }

    /**
     * mouse hover move or mouse right button press
     *
     * @param v     selected view
     * @param event hover event data
     * @return generic motion event is handled or not
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (event == null) {
            Logger.err(TAG, " onGenericMotion event is null");
            return false;
        }
        // Returning true marks the event as consumed, so views rejected by the focus utilities get
        // no default generic-motion handling either.
        if (!ProductivityFocusUtilities.couldHandleMotion(v)) {
            Logger.info(TAG, " could not to handle GenertionMotion.");
            return true;
        }
        //scroll by mouse
        if (event.getSource() == InputDevice.SOURCE_MOUSE && event.getAction() == MotionEvent.ACTION_SCROLL) {
            return false;
        }

        if (event.getSource() == InputDevice.SOURCE_JOYSTICK
                && event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        //when animate to AllApps mode,no need to handle generic motion
        if (ProductivityAnimationUtilities.isAnimateToAllApps()) {
            return true;
        }
        // Runs before the switch because a secondary-button release has no button held, so it
        // falls to the default branch and would otherwise be treated only as hover.
        determineToShowRightMenu(v, event);
        // getButtonState is a bit mask and the cases match it exactly: with primary (1) and
        // secondary (2) both held, the value is 3 and the default branch runs.
        int action = event.getButtonState();
        switch (action) {
            // A secondary press only records state and cancels hover and preview; the menu itself
            // opens on release through determineToShowRightMenu.
            case MotionEvent.BUTTON_SECONDARY:
                mIsRightButtonPressed = true;
                mRightButtonFirstPressLoction = event.getRawX();
                ProductivityFocusUtilities.dismissFocusViewBackground();
                mIsButtonPressed = true;
                dismissPreviewByMouseClick(v);
                dismissHover();
                break;
            case MotionEvent.BUTTON_PRIMARY:
                ProductivityFocusUtilities.dismissFocusViewBackground();
                mIsButtonPressed = true;
                dismissPreviewByMouseClick(v);
                // Recording the folder lets couldGoToHover and hasFolderOpen follow its opening
                // state; this path returns early and sets no reporter source.
                if (v instanceof FolderIcon) {
                    mFolder = ((FolderIcon) v).getFolder();
                    dismissHover();
                    showOriginalIcon(v, false);
                    return true;
                } else {
                    dismissHover();
                    showOriginalIcon(v, false);
                    ProductivityReporter.setSource("mouse");
                }
                break;
            default:
                // Events with no button held reach hover handling only when couldGoToHover accepts
                // the view.
                if (couldGoToHover(v)) {
                    handleActionMasked(event, v);
                }
                break;
        }
        return true;
    }

    /**
     * Clicking the preview itself keeps it open; a click on any other non-null view dismisses it
     * and clears its data.
     */
    public final void dismissPreviewByMouseClick(View v) {
        if (mProPreview == null) {
            return;
        }

        if (v != null && !(v instanceof ProductivityPreview)) {
            mProPreview.dismissWithCleanData();
        }
    }

    public final void determineToShowRightMenu(View view, MotionEvent event) {
        // A button release on the preview whose local point lies outside the preview's measured
        // bounds dismisses the preview.
        if (view instanceof ProductivityPreview && event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
            if (mProPreview != null && !isEventHandleInView(view, event)) {
                mProPreview.dismissWithCleanData();
            }
        }
        //record the button secondary press state and location for judging move when handle the motion event
        boolean isButtonSecondaryPressed = event.isButtonPressed(MotionEvent.BUTTON_SECONDARY);
        // A release is detected when a press was recorded but the secondary button is no longer
        // held. With a press at raw X 100, a release at 102 (drift 2 > 1) cancels the menu, while
        // a release at 101 shows it; Y is not compared.
        if (!isButtonSecondaryPressed && mIsRightButtonPressed) {
            if (Math.abs(event.getRawX() - mRightButtonFirstPressLoction) > 1) {
                mIsRightButtonPressed = false;
                return;
            } else {
                // Restores the view to unscaled size before the popup for it is opened.
                view.setScaleX(1f);
                view.setScaleY(1f);
                //trigger right press action
                handleActionButtonSecondary(view, event);
            }
        }

        // A new button press while the secondary button is not held clears a right-press that is
        // still recorded, so an old press cannot trigger a menu later.
        if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
            if (mIsRightButtonPressed && !isButtonSecondaryPressed) {
                mIsRightButtonPressed = false;
            }
        }
    }

    /**
     * Each check below can veto hover; only a view that passes them all, or the preview view
     * itself, gets hover handling.
     */
    public final boolean couldGoToHover(View view) {
        if (ProductivityAnimationUtilities.isInAnimating()) {
            return false;
        }
        if (view instanceof LauncherAppWidgetHostView || CardstyleUtils.isCardStack(view)) {
            return false;
        }
        if (AbilityFormManager.getInstance().isShowSwipeCardView()) {
            return false;
        }
        // Outside a folder, hover is refused while any recorded folder is opening, open or
        // closing; icons inside a folder hover only while it is fully open.
        if ((!ProductivityDockInfoUtilities.isIconInFolder(view) && hasFolderOpen())
                || (ProductivityDockInfoUtilities.isIconInFolder(view)
                && getFolderState() != FOLDER_STATE_OPEN)) {
            return false;
        }

        // Views not placed directly in a ShortcutAndWidgetContainer are accepted only when they
        // are the current preview view.
        if (!(view.getParent() instanceof ShortcutAndWidgetContainer)) {
            if (mProPreview != null && view.equals(mProPreview.getPreview())) {
                return true;
            }
            return false;
        }

        ViewGroup shortcutAndWidgetContainer = (ShortcutAndWidgetContainer) (view.getParent());
        if (shortcutAndWidgetContainer == null) {
            return false;
        }
        ViewGroup cellLayout = (CellLayout) (shortcutAndWidgetContainer.getParent());
        if (cellLayout == null) {
            return false;
        }
        // Icons on a folder workspace page do not hover while its pages are moving.
        if (cellLayout.getParent() instanceof FolderWorkspace) {
            FolderWorkspace fw = (FolderWorkspace) cellLayout.getParent();
            if (fw == null || fw.isPageMoving()) {
                return false;
            }
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        // Hover is refused while the recents overview panel is shown.
        HnRecentsView recentsView = (HnRecentsView) launcher.getRecentOverviewPanel();
        if (recentsView != null && recentsView.isShown()) {
            return false;
        }

        return mIsRemoveViewOver
                && mIsLauncherUnlockAnimationOver
                && !Launcher.getLauncher().isInEditMode();
    }

    /**
     * Dispatches on the masked action; ACTION_HOVER_UP (65) is not an Android framework constant,
     * so it reaches this switch only if something delivers it.
     */
    public void handleActionMasked(MotionEvent event, View view) {
        if (event == null) {
            Logger.warn(TAG, "handleActionMasked event is null");
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                // In the recent layout the enter animation runs on the first move after a hover
                // enter, provided the view is not the preview and no press is pending.
                if (ProductivityDockUtilities.isShowInRecentLayout(view)) {
                    if (mIsFirstMoveEvent && handleButtonPress(view) && !mIsButtonPressed) {
                        handleHoverEnterAnim(view, event);
                        mIsFirstMoveEvent = false;
                    }
                }
                if (couldHandleHoverMove(view)) {
                    handleHoverMoveAnim(view, event);
                }
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                Logger.info(TAG, " ACTION_HOVER_ENTER: handleActionHoverEnter");
                handleActionHoverEnter(view, true);
                // With a folder fully open from a folder-icon click, the pressed flag left by that
                // click is cleared so icons inside the folder can animate.
                if (getFolderState() == FOLDER_STATE_OPEN && ProductivityFocusUtilities.getLastOpenIcon() instanceof FolderIcon) {
                    mIsButtonPressed = false;
                }
                // Views outside the recent layout start their enter animation on hover enter
                // instead of on the first move.
                if (!ProductivityDockUtilities.isShowInRecentLayout(view) && handleButtonPress(view) && !mIsButtonPressed) {
                    handleHoverEnterAnim(view, event);
                }
                // Reset on every hover enter so the recent-layout branch above can fire once again
                // for this enter.
                mIsFirstMoveEvent = true;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                Logger.info(TAG, " ACTION_HOVER_EXIT: handleActionHoverExit");
                handleActionHoverExit(view, event, true);
                // The exit animation is skipped for the preview view, for which handleButtonPress
                // returns false.
                if (handleButtonPress(view)) {
                    handleHoverExitAnim(view, event);
                }
                break;
            case ACTION_HOVER_UP:
                Logger.info(TAG, "ACTION_HOVER_UP: handleActionHoverUp");
                handleActionHoverUp(view, event);
                break;
            default:
                break;
        }
    }

    /**
     * Move handling needs the view to be something other than the preview; in the all-apps
     * launcher type it also needs the valid flag set by handleHoverEnterAnim.
     */
    public final boolean couldHandleHoverMove(View view) {
        boolean canHandle = true;
        if (Settings.getLauncherType() == LAUNCHER_TYPE_ALLAPPS) {
            canHandle = AllAppsListFocusHelper.isValidParam();
        }
        return handleButtonPress(view) && canHandle;
    }

    /**
     * With checkItemView true, only a hover entering the preview view itself re-shows it; with
     * false, as handleHoverMoveAnim passes, the preview is shown for the hovered icon.
     */
    public final void handleActionHoverEnter(View v, boolean checkItemView) {
        if (mProPreview == null) {
            return;
        }
        if (checkItemView && !v.equals(mProPreview.getPreview())) {
            return;
        }
        mProPreview.showIconPreview(v);
    }

    /**
     * With isSelf true, only leaving the preview view, with the point outside its bounds,
     * dismisses it. With false (an icon exit), dismissal is skipped while the controller's hover
     * view is the preview. Otherwise the dismissal is delayed, not immediate.
     */
    public final void handleActionHoverExit(View v, MotionEvent event, boolean isSelf) {
        if (mProPreview == null) {
            return;
        }
        View previewView = mProPreview.getPreview();
        if (isSelf) {
            if (v != previewView || isEventHandleInView(v, event)) {
                return;
            }
        } else if (mProPreview.getHoverView() == previewView) {
            return;
        }
        mProPreview.dismissDelay();
    }

    /**
     * Hover-up reaches the controller only when the raw point lies inside the snapshot area.
     */
    public final void handleActionHoverUp(View v, MotionEvent event) {
        if (isInBitmap(event)) {
            mHoverViewController.moveEvent(event, HOVER_UP, mIsHotseat, v, false);
        }
    }

    /**
     * Uses view-local event coordinates with strict bounds: for a 100x80 view, (50, 10) is inside,
     * while x = 0 or x = 100 counts as outside.
     */
    public final boolean isEventHandleInView(View v, MotionEvent event) {
        // compare the event coordinates with the view's own measured size
        int iconWidth = v.getMeasuredWidth();
        int iconHeight = v.getMeasuredHeight();

        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x > 0 && y > 0 && x < iconWidth && y < iconHeight) {
            return true;
        }
        return false;
    }

    /**
     * The right-press flag is cleared first, so every early return below still ends the recorded
     * press.
     */
    public final void handleActionButtonSecondary(View v, MotionEvent event) {
        mIsRightButtonPressed = false;
        // do not show right menu if in animation
        if (ProductivityAnimationUtilities.isInAnimating()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();

        if (v instanceof FolderAddButton || launcher == null) {
            return;
        }

        // An item whose download is still installing gets a toast instead of a menu.
        if (v.getTag() instanceof DownloadCutInfo) {
            DownloadCutInfo cutInfo = (DownloadCutInfo) (v.getTag());
            if (cutInfo.installing) {
                LauncherApplication.showToast(R.string.folder_message_prompting, Toast.LENGTH_SHORT);
                return;
            }
        }

        if (launcher.isInState(HnLauncherState.OVERVIEW)) {
            return;
        }

        // Local event point passed to getRecentDockIconCoord; the press handlers then use the same
        // array for their hot-area tests.
        float[] dxdy = {event.getX(), event.getY()};
        ProductivityUtilities.getRecentDockIconCoord(v, dxdy);

        // Set only after all early exits, and cleared again both in the unsupported-view branch
        // and at the end, so it is true only while a popup is being dispatched.
        PopupContainerWithArrow.setPadButtonSecondaryClicked(true);
        if (v instanceof BubbleTextView) {
            handlePressBubbleTextView(v, event, dxdy);
        } else if (v instanceof AppWidgetHostView) {
            // The widget branch hides a card's title outside edit mode, then shows the widget
            // popup, the resize frame and the report, and records the widget right-press state.
            if (v instanceof AppCardRootView && !launcher.isInEditMode()) {
                ((AppCardRootView) v).hiddenTitle();
            }
            PopupContainerWithArrow.showForWidget(launcher, (AppWidgetHostView) v, v.getTag());
            showResizeFrame(v);
            ProductivityReporter.reportRightClick(mContext, v, event);
            mIsRightPressWidgetState = true;
        } else if (v instanceof FolderIcon) {
            handlePressFolderIcon(v, event, dxdy);
        } else if (v instanceof IStackView) {
            if (!launcher.isInEditMode()) {
                ((IStackView) v).setTitleVisibility(View.INVISIBLE);
            }
            PopupMenuManager.instance().showPopupMenu(((IStackView) v).getPopupMenu());
        } else if (v instanceof HnIndicatorCardSetView) {
            if (!launcher.isInEditMode()) {
                ((HnIndicatorCardSetView) v).setTitleVisibility(View.INVISIBLE);
            }
            PopupContainerWithArrow.showForCardSet(launcher, (HnIndicatorCardSetView) v);
        } else if (v instanceof ManualStackGroup) {
            ManualStackGroup group = (ManualStackGroup) v;
            if (!launcher.isInEditMode()) {
                group.setTitleVisibility(View.INVISIBLE);
            }
            PopupContainerWithArrow.showForManualStack(launcher, group);
        } else {
            // Unsupported view types get no menu and skip setNeedShowShortcutsContainer.
            PopupContainerWithArrow.setPadButtonSecondaryClicked(false);
            return;
        }
        launcher.setNeedShowShortcutsContainer(false);
        PopupContainerWithArrow.setPadButtonSecondaryClicked(false);
    }

    /**
     * A frame is added only for a LauncherAppWidgetHostView whose provider supports resizing, and
     * only when it has an ItemInfo tag, a CellLayout grandparent and a drag layer; otherwise
     * nothing happens.
     */
    public final void showResizeFrame(View view) {
        if (view == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "showResizeFrame. Null launcher.");
            return;
        }
        LauncherAppWidgetHostView widgetHostView = null;
        AppWidgetProviderInfo appWidgetProviderInfo = null;

        if (view instanceof LauncherAppWidgetHostView) {
            widgetHostView = (LauncherAppWidgetHostView) view;
            appWidgetProviderInfo = widgetHostView.getAppWidgetInfo();
        }

        if (appWidgetProviderInfo == null || appWidgetProviderInfo.resizeMode == AppWidgetProviderInfo.RESIZE_NONE) {
            return;
        }

        ItemInfo itemInfo = null;
        if (view.getTag() instanceof ItemInfo) {
            itemInfo = (ItemInfo) (view.getTag());
        }

        CellLayout cellLayout =
                (view.getParent() != null && view.getParent().getParent() instanceof CellLayout)
                        ? (CellLayout) (view.getParent().getParent())
                        : null;
        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer != null && itemInfo != null && cellLayout != null) {
            dragLayer.addResizeFrame(itemInfo, widgetHostView, cellLayout);
        }
    }

    /**
     * Returns false only for the current preview view; when the preview is disabled it always
     * returns true, so hover animations are never blocked by it.
     */
    public final boolean handleButtonPress(View view) {
        if (mProPreview == null) {
            return true;
        }
        return mProPreview.getPreview() != view;
    }

    /**
     * Enter stage: runs when hover is not yet entered or the controller has stopped hovering, the
     * point lies inside the snapshot area, and the view is the one the enter animation prepared.
     * Folder icons re-run the enter animation, other icons send HOVER_ENTER, and both then show
     * the preview and mark the hover state.
     */
    public final void handleHoverMoveAnim(View view, MotionEvent event) {
        if ((!mIsEnter || !mHoverViewController.isHovering()) && isInBitmap(event) && view.equals(mCurrentIcon)) {
            if (view instanceof FolderIcon) {
                handleHoverEnterAnim(view, event);
                ProductivityFocusUtilities.setFocusForHoverView(view);
            } else {
                ProductivityFocusUtilities.setFocusForHoverView(view);
                mHoverViewController.moveEvent(event, HOVER_ENTER, mIsHotseat, view, false);
            }
            handleActionHoverEnter(view, false);
            AllAppsListFocusHelper.dismissAllAppsBackground();
            ProductivityFocusUtilities.dismissFocusViewBackground();
            ProductivityFocusUtilities.setHoverState(true);
            mIsEnter = true;
            ProductivityDeskFocusHelper.setPrevIcon(view);
        }

        // Until the pointer has entered the snapshot area, moves only clear the pressed flag, so a
        // later enter can animate.
        if (!mIsEnter) {
            if (mIsButtonPressed) {
                mIsButtonPressed = false;
            }
            return;
        }

        // Inside the area the move is forwarded; leaving it sends HOVER_EXIT with true as the last
        // argument, schedules the preview dismissal and resets the enter, hotseat and press flags.
        if (isInBitmap(event)) {
            mHoverViewController.moveEvent(event, HOVER_MOVE, mIsHotseat, view, false);
        } else {
            if (ProductivityFocusUtilities.getHoverState()) {
                ProductivityDeskFocusHelper.setPrevIcon(null);
            }
            mHoverViewController.moveEvent(event, HOVER_EXIT, mIsHotseat, view, true);
            handleActionHoverExit(view, event, false);
            onHoverExit();
        }
    }

    /**
     * Resets the per-hover flags but leaves mCurrentIcon, so the same icon can enter again on a
     * later move.
     */
    public void onHoverExit() {
        mIsEnter = false;
        mIsHotseat = false;
        mIsButtonPressed = false;
    }

    /**
     * Order matters: mIsHotseat is cleared before initViewBitmap may set it, the icon drawable is
     * restored before createDragBitmap takes the snapshot, and the location and size must be set
     * before initArea uses them. The offset is halved by a shift, so a mark offset of 12 gives 6.
     */
    public final void handleHoverEnterAnim(View view, MotionEvent event) {
        mIsHotseat = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        mCurrentIcon = view;
        showOriginalIcon(view, false);
        Bitmap snapshot = launcher.getWorkspace().createDragBitmap(view, new Canvas(), 0, true);
        int iconOffset = launcher.getWorkspace().getMarkIconOffsetY() >> 1;
        if (AllAppsListFocusHelper.isInAllAppsList()) {
            initViewBitmapInAllAppsList(view, event);
        } else {
            initViewBitmap(view, event);
        }
        AllAppsListFocusHelper.setIsValidParam(true);
        initArea(snapshot, view, iconOffset);
        mHoverViewController.startHover(view, snapshot, mIconMoveArea, mIconArea);
    }

    /**
     * The exit is always forwarded to the controller; the hidden view reference and the pressed
     * flag are cleared whether or not hover had entered.
     */
    public final void handleHoverExitAnim(View view, MotionEvent event) {
        mHoverViewController.moveEvent(event, HOVER_EXIT, mIsHotseat, view, false);
        if (mIsEnter) {
            mIsEnter = false;
            mIsHotseat = false;
        }
        mHideView = null;
        mIsButtonPressed = false;
    }

    /**
     * Only icons and folder icons laid out in a CellLayout update the location; for anything else
     * the previous location and size stay in the fields. Raw minus local gives the view's screen
     * origin: raw X 540 with local X 40 gives 500.
     */
    public final void initViewBitmap(View view, MotionEvent event) {
        int[] touchXY = new int[2];
        CellLayout.LayoutParams lp = null;
        if (view instanceof BubbleTextView
                && ((BubbleTextView) view).getLayoutParams() instanceof CellLayout.LayoutParams) {
            BubbleTextView icon = (BubbleTextView) view;
            lp = (CellLayout.LayoutParams) icon.getLayoutParams();
            if (icon.getInfo().getContainer() == CONTAINER_HOTSEAT && !mIsHotseat) {
                mIsHotseat = true;
            }
        } else if (view instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) view;
            if (!(folderIcon.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                return;
            }
            lp = (CellLayout.LayoutParams) folderIcon.getLayoutParams();
            if (folderIcon.getFolderInfo().getContainer() == CONTAINER_HOTSEAT && !mIsHotseat) {
                mIsHotseat = true;
            }
        } else {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (lp == null || launcher == null) {
            return;
        }
        touchXY[0] = (int) (event.getRawX() - event.getX());
        touchXY[1] = (int) (event.getRawY() - event.getY());
        mIconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        mIconLoctionLeft = touchXY[0];
        mIconLocationTop = touchXY[1];
    }

    /**
     * All-apps counterpart for icons in a LinearLayout; it never sets mIsHotseat, which
     * handleHoverEnterAnim has already cleared.
     */
    public final void initViewBitmapInAllAppsList(View view, MotionEvent event) {
        int[] touchXY = new int[2];
        LinearLayout.LayoutParams lp = null;
        if (view instanceof BubbleTextView
                && ((BubbleTextView) view).getLayoutParams() instanceof LinearLayout.LayoutParams) {
            BubbleTextView icon = (BubbleTextView) view;
            lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
        }
        Launcher launcher = Launcher.getLauncher();
        if (lp == null || launcher == null) {
            return;
        }
        touchXY[0] = (int) (event.getRawX() - event.getX());
        touchXY[1] = (int) (event.getRawY() - event.getY());
        mIconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);

        mIconLoctionLeft = touchXY[0];
        mIconLocationTop = touchXY[1];
    }

    /**
     * Example: origin (500, 300) and size 120 give a move area of (470, 270)-(650, 450). A view
     * 200 wide with a 140-wide bitmap gives a horizontal offset of 30, and padding 16 with offset
     * 6 puts the icon area at left 530, top 310, right 670 and bottom 310 plus the bitmap height.
     */
    public final void initArea(Bitmap bp, View view, int iconOffset) {
        mIconMoveArea.left = mIconLoctionLeft - 30;
        mIconMoveArea.top = mIconLocationTop - 30;
        mIconMoveArea.right = mIconLoctionLeft + mIconSize + 30;
        mIconMoveArea.bottom = mIconLocationTop + mIconSize + 30;
        int left = (view.getWidth() - bp.getWidth()) >> 1;
        int top = view.getPaddingTop();
        mIconArea.left = mIconLoctionLeft + left;
        mIconArea.top = mIconLocationTop + top - iconOffset;
        mIconArea.right = mIconArea.left + bp.getWidth();
        mIconArea.bottom = mIconArea.top + bp.getHeight();
    }

    /**
     * Rect.contains includes the left and top edges and excludes the right and bottom, after the
     * raw floats are truncated to int.
     */
    public final boolean isInBitmap(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // check if touch area is valid or not
        if (mIconArea.contains((int) x, (int) y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * hide original icon
     *
     * @param v select view
     */
    public void hideOriginalIcon(View v) {
        // Recorded so that showIcon, called from dismissHover, can restore this view later.
        mHideView = v;
        LauncherAnimUtils.hideIcon(Launcher.getLauncher(), v);
    }

    /**
     * show original icon after exiting hover event
     *
     * @param view      selected view
     * @param isVisible is visible or not
     */
    public void showOriginalIcon(View view, boolean isVisible) {
        // Restores a view's visible icon: the add button inside a folder gets the themed add
        // drawable, with a bundled fallback, scaled to the theme. Icons fall back to the cached
        // icon when they have no drawable. Folder icons get their return-home flag reset.
        Context context = Launcher.getLauncher();
        if (context == null) {
            return;
        }
        if (ProductivityDockInfoUtilities.isIconInFolder(view) && view instanceof FolderAddButton) {
            Drawable icon = ResourcesEx.getThemeDrawableByName(context.getResources(), "folder_add_icon.png");
            if (icon == null) {
                icon = context.getResources().getDrawable(R.drawable.ic_add_dock);
            }
            FolderAddButton addIcon = (FolderAddButton) view;
            icon = Utilities.scaleThemeDrawable(mContext, icon);
            addIcon.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            return;
        }
        if (view instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) view;
            Drawable icon = btv.getIcon();
            if (icon == null) {
                IconCache iconCache = ((LauncherApplication) view.getContext().getApplicationContext()).getIconCache();
                icon = Utilities.createIconDrawable(btv.getInfo().getIcon(iconCache));
            }
            // The badge is hidden while the drawable is set only when isVisible is true, and is
            // always re-enabled right after.
            btv.setNeedHideBadge(isVisible);
            btv.setCompoundDrawables(null, icon, null, null);
            btv.setNeedHideBadge(false);
            btv.setDynamicIconSuspendUpdate(false);
            if (isVisible) {
                btv.showBubbleTextAllMark();
            }
        } else if (view instanceof FolderIcon) {
            ((FolderIcon) view).setReturnHomeIsDoing(false, false);
        }
    }

    /**
     * show original icon after disappearing
     *
     * @param view selected icon
     */
    public void dismissHover(View view) {
        // Unlike the no-argument overload, this one leaves mIsEnter and mHideView unchanged.
        mHoverViewController.dismissHover(view);
        showOriginalIcon(view, false);
    }

    /**
     * dismiss hover
     *
     */
    public void dismissHover() {
        // Restores any view hidden by hideOriginalIcon and ends the entered state, so the next
        // move must re-enter through the snapshot area.
        mHoverViewController.dismissHover();
        showIcon();
        mIsEnter = false;
    }

    /**
     * button change
     *
     * @param enter is enter or not
     */
    public void setButtonState(boolean enter) {
        mIsButtonPressed = enter;
    }

    /**
     * set the textview's state after bubble view return homing
     */
    public void showIcon() {
        // Does nothing when no view was hidden; otherwise it restores the view once and forgets
        // it.
        if (mHideView == null) {
            return;
        }
        showOriginalIcon(mHideView, false);
        mHideView = null;
    }

    /**
     * set folder from a folder icon
     *
     * @param view folder icon view
     */
    public void setFolder(View view) {
        if (view instanceof FolderIcon) {
            mFolder = ((FolderIcon) view).getFolder();
        }
    }

    /**
     * Returns -1 when no folder was recorded, which matches none of the three folder state
     * constants.
     */
    public final int getFolderState() {
        if (mFolder == null) {
            return -1;
        }
        return mFolder.getFolderState();
    }

    public final boolean hasFolderOpen() {
        // Any of the three states counts, so a folder that is still opening or already closing
        // still blocks hover for icons outside it.
        return (getFolderState() == FOLDER_STATE_OPENING
                || getFolderState() == FOLDER_STATE_OPEN
                || getFolderState() == FOLDER_STATE_CLOSING);
    }

    /**
     * Inside the icon's hot area, an icon inside a card folder opens that folder's popup, and any
     * other icon gets its own icon popup and a report. Outside the hot area, or when the icon is
     * not in a container, hotseat items get nothing and other icons get the workspace long-press
     * menu.
     */
    public final void handlePressBubbleTextView(View view, MotionEvent event, float[] dxdy) {
        if (view.getParent() instanceof ShortcutAndWidgetContainer
                && ViewUtils.isPointInHotArea(view, dxdy, 0, (ShortcutAndWidgetContainer) (view.getParent()), event)) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }

            if (CardFolderUtils.isInCardFolder(view)) {
                FolderIcon folderIcon = CardFolderUtils.getFolderIcon(view);
                if (folderIcon != null) {
                    PopupContainerWithArrow.showForFolderIcon(launcher, folderIcon);
                }
                return;
            }

            launcher.setupHatViews(false);
            PopupContainerWithArrow.showForIcon((BubbleTextView) view);
            ProductivityReporter.reportRightClick(launcher, view, event);
        } else {
            if (view.getTag() instanceof ItemInfo
                    && ((ItemInfo) view.getTag()).getContainer() == CONTAINER_HOTSEAT) {
                return;
            }
            showWorkspaceMenu(event);
        }
    }

    public final void handlePressFolderIcon(View view, MotionEvent event, float[] dxdy) {
        // Hotseat folder icons get no menu; inside the hot area nothing is shown here, and only a
        // point outside it opens the workspace menu.
        if (view.getTag() instanceof ItemInfo && ((ItemInfo) view.getTag()).getContainer() == CONTAINER_HOTSEAT) {
            return;
        }
        if (view.getParent() instanceof ShortcutAndWidgetContainer
                && !ViewUtils.isPointInHotArea(view, dxdy, 0, (ShortcutAndWidgetContainer) (view.getParent()),
                event)) {
            showWorkspaceMenu(event);
        }
    }

    /**
     * The menu opens at the raw pointer position, and only when no workspace folder is open and a
     * pop helper exists.
     */
    public final void showWorkspaceMenu(MotionEvent event) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace != null && workspace.getOpenFolder() == null && workspace.getLauncherPopHelper() != null) {
            workspace.getLauncherPopHelper()
                    .showLongPressPopUp((int) event.getRawX(), (int) event.getRawY());
            ProductivityReporter.reportRightClick(mContext, workspace, event);
        }
    }

    /**
     * dismiss preview
     *
     */
    public void dismissPreview() {
        if (mProPreview != null) {
            mProPreview.dismissWithCleanData();
        }
    }

    /**
     * close the productivity menu if it owns focus
     *
     */
    public void closeProductivityMenu() {
        // Closes in order the preview, the all-apps background and then, only if a hover is
        // active, the hover itself.
        dismissPreview();
        AllAppsListFocusHelper.dismissAllAppsBackground();
        if (ProductivityFocusUtilities.getHoverState()) {
            dismissHover();
        }
    }

    public View getCurrentHoverView() {
        return mCurrentIcon;
    }

    /**
     * With mCurrentIcon cleared, handleHoverMoveAnim cannot enter again until a new enter
     * animation sets the icon.
     */
    public void clearCurrentHoverView() {
        mIsEnter = false;
        mCurrentIcon = null;
    }

    public boolean isEnterBitmap() {
        return mIsEnter;
    }

    /**
     * whether or not right press widget menu shows
     *
     * @return right press icon state
     */
    public boolean getRightPressWidgetState() {
        return mIsRightPressWidgetState;
    }

    /**
     * recorder if right press widget field
     *
     * @param state right press widget state
     */
    public void setRightPressWidgetState(boolean state) {
        mIsRightPressWidgetState = state;
    }

    /**
     * When false, couldGoToHover refuses hover until the state is set back to true.
     */
    public void setRemoveViewAnimationState(boolean removeViewState) {
        mIsRemoveViewOver = removeViewState;
    }

    /**
     * Same gating as the remove-view state: hover stays off while this is false.
     */
    public void setLauncherUnlockAnimationState(boolean unlockAnimationState) {
        mIsLauncherUnlockAnimationOver = unlockAnimationState;
    }

    /**
     * Delegates to the hover controller with the given hover view.
     */
    public void resetHoverState(HoverView hoverView) { mHoverViewController.resetHoverState(hoverView); }
}

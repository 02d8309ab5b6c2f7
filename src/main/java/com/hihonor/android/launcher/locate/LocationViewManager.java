/*
 * Drives the launcher's locate flow. Given a shortcut, a widget or the card stack view, it finds
 * the page, hotseat cell or folder that holds the item. It then queues timed steps on a
 * main-looper handler: show or hide the overlay, snap a page, close or open folders, or return
 * home. Last, it plays a dim-and-scale highlight on the found view through the drag layer. Each
 * queued message carries a boolean in its data bundle that routes it to the app handler or the
 * widget handler, because both reuse the same ids with different payloads. beginLocationView marks
 * a locate as running, and endLocationView clears the shared state, drops all pending handler work
 * and resets the drag layer.
 */
package com.hihonor.android.launcher.locate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherViewException;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.plugin.launcher.location.ILocationViewManager;

import java.util.Locale;

/**
 * Manages locating apps, widgets and the card stack view on the launcher
 * and plays the find view animation on the located view.
 */
public class LocationViewManager implements ILocationViewManager {
    /**
     * Log tag prefix; several log calls below use the literal "LocationAppManager" text instead of
     * this constant.
     */
    private static final String TAG = "LocationAppManager ";

    // Message ids handled by mHandler.
    private static final int SHOW_HIBOARD = 353537;

    /**
     * For app messages obj is a Boolean and arg1 the target page; for widget messages obj is the
     * Workspace and arg1 the page index.
     */
    private static final int SNAP_TO_PAGE = 353538;

    /**
     * obj is the FolderWorkspace and arg1 the folder page it should snap to.
     */
    private static final int OPEN_FOLDER = 353539;

    /**
     * obj is the view to animate; the routing flag decides whether startFindAnim runs in app mode
     * or widget mode.
     */
    private static final int START_FINDED = 353540;

    /**
     * App messages carry the page in arg1, which is used to size the snap delay; widget messages
     * carry a Boolean in obj.
     */
    private static final int HIBOARD_HIDE = 353541;

    /**
     * App-only step that closes whatever folder is open before the find animation starts.
     */
    private static final int CLOSE_FOLDER = 353542;

    /**
     * Widget-only step that brings the launcher home before snapping and finding.
     */
    private static final int BACK_TO_DESKTOP = 353543;

    /**
     * obj is the IStackView whose view gets the card scale animation.
     */
    private static final int START_FIND_CARD_STACK_VIEW = 353544;

    // Delays in milliseconds.
    private static final long DELAY_WAIT_HIBOARD_HIDE = 650L;

    /**
     * Gap between the card stack page snap and the start of its find animation.
     */
    private static final long DELAY_WAIT_PAGE_SNAP_END = 450L;

    /**
     * Safety margin added after PAGE_SNAP_ANIMATION_DURATION, so the find animation starts only
     * after the snap has settled.
     */
    private static final long DELAY_MORE_THAN_PAGE_SNAP = 100L;

    /**
     * Wait after a folder opens before snapping its inner page or starting the find on the app
     * inside it.
     */
    private static final long DELAY_WAIT_BEGIN_FIND = 550L;

    /**
     * Widget wait after BACK_TO_DESKTOP, used both for the snap and for a find on the current
     * page.
     */
    private static final long DELAY_WAIT_BACK_TO_DESKTOP = 250L;

    /**
     * Extra snap wait added on displays where FoldDeviceManager.isDisplayLikePad() is true.
     */
    private static final long SNAP_ANIMATION_DURATION_EXT = 40L;

    // Animation durations in milliseconds.
    private static final long TIME_ZOOMIN_BLACK = 150L;

    private static final long TIME_ZOOMIN_NORMAL = 150L;

    private static final long TIME_ZOOMIN_SCALE = 150L;

    /**
     * One pass of the card stack scale; with REPEAT_COUNT reversing, four passes make 1400 ms.
     */
    private static final long TIME_CARD_SCALE = 350L;

    /**
     * Three repeats in REVERSE mode give four passes (forward, back, forward, back), so each scale
     * animator ends at its start value of 1.0.
     */
    private static final int REPEAT_COUNT = 3;

    private static final float ALPHA_0 = 0.0f;

    /**
     * Peak alpha of the dim background behind the located view.
     */
    private static final float ALPHA_1 = 0.8f;

    private static final float SCALE_START = 1.0f;

    /**
     * Peak scale for app icons; widgets use mScaleEnd instead.
     */
    private static final float SCALE_END = 1.3f;

    /**
     * Container ids of the desktop and the hotseat; locateShortcut treats a positive container as
     * the id of a folder.
     */
    private static final long CONTAINER_DESKTOP = -100L;

    private static final long CONTAINER_HOTSEAT = -101L;

    // Keys and values of the locateWidget result bundle.
    private static final String LOCATE_RESULT = "result";

    /**
     * Result codes for locateWidget. 0 means the steps were queued, not that the animation has
     * already played.
     */
    private static final int RET_CONST_SUCCESS = 0;

    private static final int RET_CONST_FAILED = 1;

    private static final int RET_CONST_NO_TARGET = 2;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * resetLocationViewManager clears it.
     */
    public static volatile LocationViewManager sInstance;

    /**
     * Set once in the constructor; the shared instance keeps this launcher until
     * resetLocationViewManager drops it.
     */
    public Launcher mLauncher;

    /**
     * Workspace and drag layer are read once from the launcher at construction and reused for
     * every locate.
     */
    public Workspace mWorkspace;

    public DragLayer mDragLayer;

    // Handler on the main looper that runs the locate steps.
    public Handler mHandler;

    /**
     * Animators are built lazily, reused across calls and set to null by endLocationView, so the
     * next locate builds them again.
     */
    public ValueAnimator mBlackBgAnim;

    public ValueAnimator mNormalBgAnim;

    /**
     * Reused across calls, but its end value is reset on each startFindAnim because apps and
     * widgets scale to different peaks.
     */
    public ValueAnimator mScaleAnim;

    /**
     * Card stack scale animator, cached the same way as the icon animators.
     */
    public ValueAnimator mCardScaleAnim;

    /**
     * View being highlighted. It is hidden while the drag layer draws the scaled copy and shown
     * again at the end or in endLocationView.
     */
    public View mTargetView;

    /**
     * True between beginLocationView and endLocationView; read through the static isLocatingView.
     */
    public boolean mIsLocatingView = false;

    /**
     * SystemClock.uptimeMillis at the last beginLocationView, exposed by getBeginLocationTime.
     */
    public long mBeginLocationTime;

    /**
     * Gate for locateCardStackView, set by setLocateCardStackView and cleared by endLocationView.
     */
    public boolean mIslocateCardStackView = false;

    /**
     * Set only when the located shortcut is inside a folder; openFolder reads it to find the app's
     * page and cell.
     */
    public ShortcutInfo mTargetAppInfo;

    /**
     * Widget being located; startFindAnimAfterSnap reads its screen and cell after the page snap.
     */
    public ItemInfo mItemInfo;

    /**
     * Raised only for the length of the closeFolder call in the CLOSE_FOLDER step, then lowered
     * again.
     */
    public boolean mIsLastFolderNeedClose = false;

    /**
     * Widget peak scale, recomputed by getAnimSceneScaleEnd from the card width; defaults to the
     * same 1.3 as SCALE_END.
     */
    public float mScaleEnd = 1.3f;

    /**
     * Lets other code ask, without holding an instance, whether a folder is being closed by the
     * locate flow; false when no instance exists.
     */
    public static boolean isNeedCloseLastFolder() {
        if (sInstance == null) {
            return false;
        } else {
            return sInstance.mIsLastFolderNeedClose;
        }
    }

    /**
     * LocationViewManager constructor
     *
     * @param launcher instance of Launcher
     */
    public LocationViewManager(Launcher launcher) {
        // Every locate step runs here on the main thread. A message whose bundle holds true under
        // "key_location_type" goes to dealAppLocation. A message with no bundle, no such key or a
        // false value goes to dealWidgetLocation, so each sent message must pass through
        // setLocationType.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                boolean islocationApp = false;
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    Object obj = bundle.get("key_location_type");
                    if (obj instanceof Boolean) {
                        islocationApp = (boolean) obj;
                    }
                }
                if (islocationApp) {
                    dealAppLocation(msg);
                } else {
                    dealWidgetLocation(msg);
                }
            }
        };

        // The handler is created before this check, so a null launcher still throws before any
        // field is set.
        if (launcher == null) {
            throw new LauncherViewException("LocationApp launcher is null!");
        }
        mLauncher = launcher;

        // Captured once; views on later workspaces or drag layers are not seen unless the instance
        // is reset.
        mWorkspace = mLauncher.getWorkspace();
        mDragLayer = mLauncher.getDragLayer();
    }

    /**
     * Handles app and card stack steps. Each case checks the obj type first, so a message with the
     * wrong payload is ignored rather than failing.
     */
    public final void dealAppLocation(Message msg) {
        Object obj = null;
        switch (msg.what) {
            case SHOW_HIBOARD:
                // Hides the search view first, then opens the overlay page the locate started
                // from.
                mLauncher.hideSearchViewToShowHiboard();
                HiBoardClientManager.getInstance().openOverlay(true, null);
                break;
            case SNAP_TO_PAGE:
                handleSnapToScreen(msg);
                break;
            case START_FINDED:
                obj = msg.obj;
                if (obj instanceof View) {
                    View targetView = (View) msg.obj;
                    startFindAnim(targetView, true);
                }
                break;
            case HIBOARD_HIDE:
                // handleHideHiBoard returning true exits early; since nothing follows the switch,
                // this ends the same way as the break.
                if (handleHideHiBoard(msg)) {
                    return;
                }
                break;
            case OPEN_FOLDER:
                obj = msg.obj;
                if (obj instanceof FolderWorkspace) {
                    FolderWorkspace fWorkspace = (FolderWorkspace) msg.obj;
                    fWorkspace.snapToPage(msg.arg1);
                }
                break;
            case CLOSE_FOLDER:
                // The flag stays true only while closeFolder runs, so isNeedCloseLastFolder
                // reports true only to code called during that close.
                if (mWorkspace != null && mLauncher != null) {
                    Folder folder = mWorkspace.getOpenFolder();
                    if (folder != null) {
                        mIsLastFolderNeedClose = true;
                        mLauncher.closeFolder(folder, false);
                    }
                }
                mIsLastFolderNeedClose = false;
                break;
            case START_FIND_CARD_STACK_VIEW:
                obj = msg.obj;
                if (obj instanceof IStackView) {
                    IStackView view = (IStackView) msg.obj;
                    handleFindIndicatorStackView(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles widget steps; SNAP_TO_PAGE here expects the Workspace in obj, unlike the app
     * handler.
     */
    public final void dealWidgetLocation(Message msg) {
        Object obj = null;
        switch (msg.what) {
            case SNAP_TO_PAGE:
                handleWidgetSnapToScreen(msg);
                break;
            case START_FINDED:
                obj = msg.obj;
                if (obj instanceof View) {
                    View targetView = (View) msg.obj;
                    startFindAnim(targetView, false);
                }
                break;
            case HIBOARD_HIDE:
                obj = msg.obj;
                // Widget hide messages carry the overlay-visible flag as a Boolean; other payloads
                // are ignored.
                if (obj instanceof Boolean) {
                    Boolean isInPageEdit = (Boolean) msg.obj;
                    hideHiBoardDelayed(isInPageEdit);
                }
                break;
            case BACK_TO_DESKTOP:
                // Only starts home when the launcher is not already on top, which avoids a
                // needless activity start.
                if ((mLauncher != null) && (!mLauncher.isHomeOnTop())) {
                    ActivityUtil.startHome(mLauncher);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Snaps the given workspace to arg1, then schedules the widget find animation to run once that
     * snap has finished.
     */
    public final void handleWidgetSnapToScreen(Message msg) {
        int page = msg.arg1;
        if (msg.obj instanceof Workspace) {
            Workspace workspace = (Workspace) msg.obj;
            Logger.info(TAG, "handleSnapToScreen");
            workspace.snapToScreen(page);
            startFindAnimAfterSnap();
        }
    }

    /**
     * Waits for the length of the scroller's current snap, then animates the widget at mItemInfo's
     * cell. For example, a 300 ms snap posts the find 300 ms later. Because this uses a posted
     * Runnable, it bypasses handleMessage routing, but endLocationView still removes it.
     */
    public final void startFindAnimAfterSnap() {
        // Start the find animation once the workspace snap animation has finished.
        int snapDuration = mWorkspace.getScroller().getDuration();
        // Looks the view up by screen id and cell, not by screen index, so it finds the widget
        // wherever its page now sits.
        CellLayout layout = mWorkspace.getScreenById(mItemInfo.getScreenId());
        final View targetView = layout != null ?
                layout.getChildAt(mItemInfo.getCellX(), mItemInfo.getCellY())
                : null;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "handleSnapToScreen end start find anim");
                startFindAnim(targetView, false);
            }
        };
        if (targetView != null) {
            // Nothing is posted when the cell is empty or the screen is missing.
            mHandler.postDelayed(r, snapDuration);
        }
        Logger.info(TAG, "workspace snap duration : " + snapDuration);
    }

    /**
     * Hides the overlay with a delay matching the snap to page arg1 and returns the launcher's
     * answer to dealAppLocation.
     */
    public final boolean handleHideHiBoard(Message msg) {
        int delaySnap = 0;
        delaySnap = mWorkspace.getSnapDurationDelayed(msg.arg1);
        return mLauncher.hidePiflowNewsIfNecessary(
                delaySnap, "LocationAppManager.handleHideHiBoard()");
    }

    /**
     * The Boolean in obj picks the snap style. True snaps through GridPagedWorkspace with an
     * explicit duration for that page, while false uses the plain snap. locateShortcut and
     * locateCardStackView pass their overlay flag here.
     */
    public final void handleSnapToScreen(Message msg) {
        if (msg.obj instanceof Boolean) {
            boolean isDragEdge = (Boolean) msg.obj;
            // The cast assumes mWorkspace is a GridPagedWorkspace whenever this flag is true.
            if (isDragEdge) {
                GridPagedWorkspace gpWorkspace = (GridPagedWorkspace) mWorkspace;
                gpWorkspace.snapToScreen(msg.arg1,
                        gpWorkspace.getSnapDuration(msg.arg1));
            } else {
                mWorkspace.snapToScreen(msg.arg1);
            }
        }
    }

    /**
     * Closes the overlay immediately with no delay when the flag is true; a false flag does
     * nothing.
     */
    public final void hideHiBoardDelayed(boolean isInPageEdit) {
        if (isInPageEdit) {
            Logger.info(TAG, "hideHiBoard");
            HiBoardClientManager.getInstance().closeOverlay(0, false);
        }
    }

    /**
     * Plays the card stack pulse: scale 1.0 to 1.1 over 350 ms, four reversing passes, drawn by
     * the drag layer while the real view is hidden.
     */
    public final void handleFindIndicatorStackView(IStackView stackView) {
        // Gives up and ends the locate if the workspace is still scrolling, so the pulse never
        // runs on a moving page.
        if (stackView == null || mDragLayer == null || !mWorkspace.isScrollFinished()) {
            Logger.err("LocationAppManager handleFindIndicatorStackView "
                    + "targetView or dragLayer is null.");
            endLocationView();
            return;
        }

        mTargetView = stackView.getView();
        // The drag layer draws the located view and applies the scale values pushed by the update
        // listener.
        mDragLayer.setFindViewAnim(true);
        mDragLayer.setLocationView(stackView.getView());

        if (mCardScaleAnim == null) {
            // Built once and cached; the listeners read mTargetView at run time, so they follow
            // whichever stack view the latest call set.
            mCardScaleAnim = ValueAnimator.ofFloat(1.0f, 1.1f).setDuration(TIME_CARD_SCALE);
            mCardScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object obj = animation.getAnimatedValue();
                    if (obj instanceof Float) {
                        mDragLayer.setLocationViewScale((float) obj);
                    }
                }
            });

            mCardScaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.info("LocationAppManager startFindAnim targetView set INVISIBLE");
                    // hide target view while the scale animation runs.
                    if (mTargetView != null) {
                        mTargetView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled pulse ends the whole locate, which also shows the hidden view
                    // again.
                    endLocationView();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.info("LocationAppManager startFindAnim targetView set VISIBLE");
                    if (mTargetView != null) {
                        mTargetView.setVisibility(View.VISIBLE);
                    }
                    mDragLayer.setFindViewAnim(false);
                    endLocationView();
                }
            });
            mCardScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mCardScaleAnim.setRepeatCount(REPEAT_COUNT);
            mCardScaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            // The cached animator is restarted with the same range, since its listeners already
            // point at the current fields.
            mCardScaleAnim.setFloatValues(1.0f, 1.1f);
        }

        mCardScaleAnim.start();
    }

    /**
     * Get The LocationViewManager instance
     *
     * @param launcher instance of Launcher
     * @return LocationViewManager instance
     */
    public static LocationViewManager getInstance(@NonNull Launcher launcher) {
        // Double-checked creation. The launcher passed on later calls is ignored once an instance
        // exists.
        if (sInstance == null) {
            synchronized (LocationViewManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationViewManager(launcher);
                }
            }
        }
        return sInstance;
    }

    /**
     * False when no instance exists, so callers need not create one just to ask.
     */
    public static boolean isLocatingView() {
        if (sInstance == null) {
            return false;
        }
        return sInstance.mIsLocatingView;
    }

    @Override
    public void setLocateCardStackView(boolean needLocateCardStackView) {
        mIslocateCardStackView = needLocateCardStackView;
    }

    /**
     * Locates the card stack host widget, but only when a caller has set the flag first. It also
     * needs the plugin, the launcher and the workspace to be present.
     */
    public void locateCardStackView() {
        if (!mIslocateCardStackView) {
            return;
        }
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin == null) {
            return;
        }
        if (mLauncher == null) {
            Logger.err(TAG, "locateCardStackView return mLauncher is null");
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "locateCardStackView return workspace is null");
            return;
        }
        // Read before beginLocationView so the overlay state decides both the hide step and the
        // snap style.
        boolean isHiboardVisable = mLauncher.isHiboardShowing();
        beginLocationView();
        // Converts the host widget's screen id to a page index; -1 means the stack is not on any
        // desktop page.
        int screenId = workspace.getScreenIndexById(cardStackPlugin.getHostWidgetInfo().getScreenId());
        // When the overlay is shown, queues its hide at 650 ms and returns 650 plus the snap delay
        // for that page; otherwise returns 650 unchanged.
        long delay = hideHiBoardDelayed(DELAY_WAIT_HIBOARD_HIDE, screenId, isHiboardVisable);
        IStackView stackView = getIndicatorStackView();
        // Collapses the capsule form before the find, so the full stack view is what gets scaled.
        if (stackView != null && stackView.isSupportCapsule() && stackView.getCapsuleStatus()) {
            // collapse the capsule if possible
            stackView.setCapsuleStatus(false, false);
        }
        // Off-page case: snap at delay, then find 450 ms later. For example, with no overlay the
        // snap runs at 650 ms and the find at 1100 ms.
        if (screenId != -1 && isNeedSnapPage(screenId)) {
            Message message = mHandler.obtainMessage(SNAP_TO_PAGE,
                    LayoutUtil.getCorrectPage(screenId), -1, isHiboardVisable);
            setLocationType(message, true);
            mHandler.sendMessageDelayed(message, delay);

            Message message2 = mHandler.obtainMessage(START_FIND_CARD_STACK_VIEW, stackView);
            setLocationType(message2, true);
            mHandler.sendMessageDelayed(message2, delay + DELAY_WAIT_PAGE_SNAP_END);
        } else if (screenId != -1 && !isNeedSnapPage(screenId)) {
            Message message = mHandler.obtainMessage(START_FIND_CARD_STACK_VIEW, stackView);
            setLocationType(message, true);
            mHandler.sendMessageDelayed(message, delay);
        } else {
            Logger.warn("LocationAppManager CardStackView has not been added to the desktop.");
            endLocationView();
        }
    }

    /**
     * Returns null when the plugin or its stack view is absent.
     */
    public final IStackView getIndicatorStackView() {
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin == null) {
            return null;
        }

        return cardStackPlugin.getStackView().orElse(null);
    }

    /**
     * Locate a shortcut on the workspace, on the hotseat or in a folder and start its find view anim.
     */
    public void locateShortcut(ShortcutInfo appInfo, boolean isFromHiBoard) {
        // A null shortcut returns before beginLocationView, so no locate state is touched.
        if (appInfo == null) {
            Logger.warn("LocationAppManager  locationShortcut the parameter is null.");
            return;
        }
        Locale locale = Locale.ROOT;
        Logger.info(TAG, String.format(locale,
                "locationShortcut info: %s, container: %d, cellX: %d, cellY: %d, screenId: %d start",
                appInfo.toString(), appInfo.getContainer(), appInfo.getCellX(),
                appInfo.getCellY(), appInfo.getScreenId()));
        beginLocationView();

        View find = null;
        long screenId;
        int cellX;
        int cellY;
        // Default wait of 650 ms. It only grows when the overlay hide or a page snap is queued
        // below.
        long delay = DELAY_WAIT_HIBOARD_HIDE;
        // Shows the overlay immediately; the hide step queued later then slides back to the
        // desktop.
        if (isFromHiBoard) {
            Message message = Message.obtain(mHandler, SHOW_HIBOARD);
            setLocationType(message, true);
            mHandler.sendMessage(message);
        }
        long container = appInfo.getContainer();
        // A positive container is a folder id. The folder icon is found first, and the app inside
        // is found later by openFolder at the end of the icon animation.
        if (container > 0) {
            // The app is inside a folder: find the folder icon first, the folder is opened after its anim
            mTargetAppInfo = appInfo;
            // A folder id with no matching folder ends the locate at once.
            ItemInfo folderInfo = LauncherModel.findFolderById(container);
            if (folderInfo == null) {
                endLocationView();
                Logger.err("LocationAppManager "
                        + "locationShortcut, the icon in a unexist folder, something wrong!"
                        + " info = " + appInfo.toString() + "container = " + container);
                return;
            }
            // Casts whatever view the workspace maps to the folder info; a missing view gives
            // null, which ends the locate below.
            FolderIcon finder = (FolderIcon) mWorkspace.getViewForTag(folderInfo);
            find = finder;
            long folderContainer = folderInfo.getContainer();
            if (folderContainer == CONTAINER_DESKTOP) {
                int folderScreen = mWorkspace.getScreenIndexById(folderInfo.getScreenId());
                // Overlay hide and snap target the folder's page. An index of -1 is not filtered
                // here, unlike the desktop app branch.
                delay = hideHiBoardDelayed(DELAY_WAIT_HIBOARD_HIDE, folderScreen, isFromHiBoard);
                if (isNeedSnapPage(folderScreen)) {
                    Message message = mHandler.obtainMessage(SNAP_TO_PAGE,
                            LayoutUtil.getCorrectPage(folderScreen), -1, isFromHiBoard);
                    setLocationType(message, true);
                    mHandler.sendMessageDelayed(message, delay);
                    // Find waits for the snap plus a margin. For example, without the overlay the
                    // snap runs at 650 ms and the find at 650 + PAGE_SNAP_ANIMATION_DURATION +
                    // 100, plus 40 on pad-like displays.
                    delay += (mWorkspace.PAGE_SNAP_ANIMATION_DURATION
                            + DELAY_MORE_THAN_PAGE_SNAP);
                    if (FoldDeviceManager.isDisplayLikePad()) {
                        delay += SNAP_ANIMATION_DURATION_EXT;
                    }
                }
            } else if (folderContainer == CONTAINER_HOTSEAT) {
                // A folder on the hotseat needs no snap; the overlay hide sizes its delay for page
                // 0.
                delay = hideHiBoardDelayed(DELAY_WAIT_HIBOARD_HIDE, 0, isFromHiBoard);
            }
        } else {
            //The app is on workspace or hotseat, else return find = null
            screenId = appInfo.getScreenId();
            cellX = appInfo.getCellX();
            cellY = appInfo.getCellY();
            // Announces the shortcut with 1-based row and column, so cell (0, 2) is read as row 3,
            // column 1; the title fills two slots of the format.
            Utilities.sendAccessibilityEvent(
                    String.format(locale, mLauncher.getString(R.string.locate_app_launcher_cellinfo),
                            appInfo.getTitle(), appInfo.getTitle(), cellY + 1, cellX + 1));
            if (container == CONTAINER_DESKTOP) {
                int sIndex = mWorkspace.getScreenIndexById(screenId);
                delay = hideHiBoardDelayed(DELAY_WAIT_HIBOARD_HIDE, sIndex, isFromHiBoard);
                // Snaps only when the page exists and is not already visible; in that case the
                // find time is pushed past the snap.
                if (sIndex != -1 && isNeedSnapPage(sIndex)) {
                    Message message = mHandler.obtainMessage(SNAP_TO_PAGE,
                            LayoutUtil.getCorrectPage(sIndex), -1, isFromHiBoard);
                    setLocationType(message, true);
                    mHandler.sendMessageDelayed(message, delay);
                    delay += (mWorkspace.PAGE_SNAP_ANIMATION_DURATION
                            + DELAY_MORE_THAN_PAGE_SNAP);
                    if (FoldDeviceManager.isDisplayLikePad()) {
                        delay += SNAP_ANIMATION_DURATION_EXT;
                    }
                }
                CellLayout layout = mWorkspace.getScreenById(screenId);
                if (layout != null) {
                    // Reads the icon by screen id and cell on the desktop page.
                    find = layout.getChildAt(cellX, cellY);
                }
            } else if (container == CONTAINER_HOTSEAT) {
                delay = hideHiBoardDelayed(DELAY_WAIT_HIBOARD_HIDE, 0, isFromHiBoard);
                // Hotseat cells are looked up directly, with no snap.
                find = mLauncher.getHotseat().getLayout().getChildAt(cellX, cellY);
            } else {
                // Any other container, such as a hidden app, leaves find null, so the locate ends
                // just below.
                delay = DELAY_WAIT_HIBOARD_HIDE;
                Logger.warn("LocationAppManager locationShortcut the icon is a hide app.");
            }
        }

        if (find == null) {
            endLocationView();
            return;
        }
        // Sent with no delay so any open folder closes before the find animation starts on the
        // desktop.
        Message message2 = Message.obtain();
        message2.what = CLOSE_FOLDER;
        setLocationType(message2, true);
        mHandler.sendMessage(message2);
        final View startView = find;
        // The find message is due at the delay built up above, after the hide and snap steps.
        Message message = Message.obtain(mHandler, START_FINDED, -1, -1, startView);
        setLocationType(message, true);
        mHandler.sendMessageDelayed(message, delay);
        // report the located component and shortcut id
        String appName = null;
        String shortcutId = null;
        Intent intent = appInfo.getIntent();
        if (intent != null) {
            ComponentName cn = intent.getComponent();
            shortcutId = IntentDataUtils.getIntentStringExtra(
                    intent, "shortcut_id", "");
            if (cn != null) {
                appName = cn.flattenToShortString();
            }
        }
        // Reports the flattened component and the "shortcut_id" extra; the component stays null
        // when the intent or its component is missing.
        LauncherReporter.reportData(mLauncher.getApplicationContext(), 1016,
                "{\"component\":\"%s\", \"shortcutid\":\"%s\"}", appName, shortcutId);
    }

    /**
     * Returns false when the page is already on screen. In a two-column layout the pair
     * currentPage and currentPage + 1 counts as visible, so with currentPage 2, index 3 needs no
     * snap but index 4 does.
     */
    public final boolean isNeedSnapPage(int screenIndex) {
        // No snap is needed when the locate page is already shown,
        // in twoColumnLayout when it is currentPage or currentPage + 1
        int currentPage = mWorkspace.getCurrentScreen();
        // In two-column mode the current page is expected to be even; an odd page is only logged
        // and still checked.
        if (LayoutUtil.isTwoColumnLayout()) {
            if (currentPage % 2 != 0) {
                Logger.err(TAG, "twoColumnLayout currentPage is error.");
            }
            if (screenIndex == currentPage || screenIndex == currentPage + 1) {
                return false;
            }
        } else {
            if (screenIndex == mWorkspace.getCurrentScreen()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the message's whole data bundle, so any data set earlier on the message is lost.
     */
    public final void setLocationType(Message msg, boolean isLocationApp) {
        if (msg == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("key_location_type", isLocationApp);
        msg.setData(bundle);
    }

    /**
     * Queues the widget locate and returns a bundle with "result" set to 0, 1 or 2. Only desktop
     * widgets can be found; any other container yields code 2 after the locate has begun and
     * ended.
     */
    public Bundle locateWidget(ItemInfo info, boolean isFromHiBoard) {
        Bundle resultBundle = new Bundle();
        if (info == null) {
            Logger.warn("LocationAppManager  locateWidget the parameter is null.");
            resultBundle.putInt(LOCATE_RESULT, RET_CONST_FAILED);
            return resultBundle;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            resultBundle.putInt(LOCATE_RESULT, RET_CONST_NO_TARGET);
            return resultBundle;
        }

        mItemInfo = info;
        // Must run before startFindAnim builds mScaleAnim, since widgets scale to mScaleEnd.
        getAnimSceneScaleEnd(launcher, info);
        Locale locale = Locale.ROOT;
        Logger.info(TAG, String.format(locale,
                "locateWidget info: %s, container: %d, cellX: %d, cellY: %d, screenId: %d start",
                info, info.getContainer(),
                info.getCellX(), info.getCellY(), info.getScreenId()));
        beginLocationView();

        Logger.info(TAG, "locateWidget isFromHiBoard : " + isFromHiBoard);

        // For this provider package the launcher is told to skip the app switch animation.
        if ((info instanceof CardstyleItemInfo)
                && "com.hihonor.backscreenwallpaper".equals(((CardstyleItemInfo) info).providerName.getPackageName())) {
            // no app switch animation for the back screen wallpaper widget
            ProviderCallUtils.setIsNeedAppSwitchAnim(false);
        }

        // Home is brought to the front immediately; the snap and the find both wait
        // DELAY_WAIT_BACK_TO_DESKTOP after it.
        Message message = Message.obtain(mHandler, BACK_TO_DESKTOP);
        setLocationType(message, false);
        mHandler.sendMessage(message);
        long container = info.getContainer();
        long screenId = info.getScreenId();
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        // Only card-style items supply a title; others announce an empty title.
        String widgetTitle = info instanceof CardstyleItemInfo ? ((CardstyleItemInfo) info).getTitle() : "";
        Utilities.sendAccessibilityEvent(
                String.format(locale, mLauncher.getString(R.string.locate_app_launcher_cellinfo),
                        widgetTitle, widgetTitle, cellY + 1, cellX + 1));
        boolean isNeedSnap = false;
        View targetView = null;
        if (container == CONTAINER_DESKTOP) {
            checkHiboardStatus(isFromHiBoard);
            int sIndex = mWorkspace.getScreenIndexById(screenId);
            // A widget on another page is snapped to after 250 ms; the widget SNAP_TO_PAGE handler
            // then starts the find once the snap finishes.
            if (sIndex != -1 && sIndex != mWorkspace.getCurrentScreen()) {
                // the widget is on other page
                isNeedSnap = true;
                Message message1 = mHandler.obtainMessage(SNAP_TO_PAGE,
                        sIndex, -1, mWorkspace);
                setLocationType(message1, false);
                Logger.info(TAG, "SNAP_TO_PAGE : " + DELAY_WAIT_BACK_TO_DESKTOP);
                // In this path no START_FINDED is queued here, because startFindAnimAfterSnap
                // posts the find itself.
                mHandler.sendMessageDelayed(message1, DELAY_WAIT_BACK_TO_DESKTOP);
            }

            CellLayout layout = mWorkspace.getScreenById(screenId);
            if (layout != null) {
                targetView = layout.getChildAt(cellX, cellY);
            }
        } else {
            Logger.warn("LocationAppManager locationWidget the widget not in desk.");
        }

        if (targetView == null) {
            Logger.err(TAG, "locateWidget targetView is null");
            endLocationView();
            resultBundle.putInt(LOCATE_RESULT, RET_CONST_NO_TARGET);
            return resultBundle;
        }
        // A widget on the current page is animated after the same 250 ms wait used for the snap.
        if (!isNeedSnap) {
            // The widget is on current page, start finding after the back to desktop delay
            Message message1 = Message.obtain(mHandler, START_FINDED, -1, -1, targetView);
            setLocationType(message1, false);
            Logger.info(TAG, "START_FINDED not snap to page: ");
            mHandler.sendMessageDelayed(message1, DELAY_WAIT_BACK_TO_DESKTOP);
        } else {
            Logger.info(TAG, "START_FINDED need snap to page:");
        }

        // Success means the steps were queued; they can still end early if a view is missing when
        // they run.
        resultBundle.putInt(LOCATE_RESULT, RET_CONST_SUCCESS);
        return resultBundle;
    }

    /**
     * Sets the widget peak scale so the card grows by the edge space on each side. For example, an
     * edge space of 24 px and a 2-span card of 200 px cells give (48 + 400) / 400 = 1.12. A zero
     * width keeps the previous value, which avoids dividing by zero.
     */
    public final void getAnimSceneScaleEnd(Launcher launcher, ItemInfo info) {
        if (launcher == null || info == null) {
            return;
        }
        int launcherEdgeToCardSpace = launcher.getResources().getDimensionPixelSize(
                R.dimen.launcher_edge_to_card_space);
        // The cell width is cast to int before multiplying by the span, so a fractional width is
        // cut once per cell.
        int cardWidth = (int) CellNumCalculator.getInstance(launcher).getCellWidth() * info.getSpanX();
        if (cardWidth > 0) {
            mScaleEnd = (float) (launcherEdgeToCardSpace * 2 + cardWidth) / cardWidth;
        }
    }

    /**
     * Queued with no delay; the widget handler closes the overlay only when the flag is true.
     */
    public final void checkHiboardStatus(boolean isHiboardShow) {
        Message message = mHandler.obtainMessage(HIBOARD_HIDE, -1, -1,
                isHiboardShow);
        setLocationType(message, false);
        mHandler.sendMessage(message);
    }

    /**
     * Starts a locate by setting the flag and its start time; it does not cancel any steps still
     * pending.
     */
    public void beginLocationView() {
        mIsLocatingView = true;
        mBeginLocationTime = SystemClock.uptimeMillis();
    }

    /**
     * Stops any locate in progress and restores the target view and drag layer. A second call
     * returns early, so the cancel and end callbacks can both call it safely.
     */
    public void endLocationView() {
        Logger.info("LocationAppManager endLocationApp is called");
        if (mIsLocatingView == false) {
            Logger.info(TAG, "endLocationView has end");
            return;
        }

        mIsLocatingView = false;
        mBlackBgAnim = null;
        mNormalBgAnim = null;
        mScaleAnim = null;
        mCardScaleAnim = null;
        mTargetAppInfo = null;
        mItemInfo = null;
        // The target reference is cleared only when the view was still hidden; otherwise
        // mTargetView keeps its last value.
        if (mTargetView != null && mTargetView.getVisibility() == View.INVISIBLE) {
            mTargetView.setVisibility(View.VISIBLE);
            mTargetView = null;
        }

        // Clears the card stack gate, so every card stack locate needs a fresh
        // setLocateCardStackView(true).
        setLocateCardStackView(false);

        // Drops every pending message and posted Runnable, so no later snap or find step runs
        // after the locate has ended.
        mHandler.removeCallbacksAndMessages(null);
        // Puts the drag layer back to no locate view, scale 1.0 and no dim background.
        if (mDragLayer != null) {
            mDragLayer.setFindViewAnim(false);
            mDragLayer.setLocationView(null);
            mDragLayer.setLocationViewScale(1.0f);
            mDragLayer.setLocationViewBgAlpha(0f);
        }
    }

    public long getBeginLocationTime() {
        return mBeginLocationTime;
    }

    /**
     * When the flag is true, queues the overlay hide for snapPage at the given delay and returns
     * that delay plus the snap duration for the page. Otherwise it returns the delay unchanged.
     * For example, 650 with a 300 ms snap gives 950.
     */
    public final long hideHiBoardDelayed(long delay, int snapPage, boolean isInPageEdit) {
        long newDelay = delay;
        if (isInPageEdit) {
            Message message = mHandler.obtainMessage(HIBOARD_HIDE, snapPage, -1);
            setLocationType(message, true);
            mHandler.sendMessageDelayed(message, newDelay);
            // The snap step is meant to wait until the overlay has finished hiding.
            newDelay += mWorkspace.getSnapDurationDelayed(snapPage);
        }

        return newDelay;
    }

    /**
     * Plays the highlight as one sequence: dim alpha 0 to 0.8 over 150 ms, then four reversing 150
     * ms scale passes, then alpha 0.8 to 0 over 150 ms. That is 900 ms in all, drawn by the drag
     * layer while the real view is hidden.
     */
    public final void startFindAnim(View targetView, boolean isLocationApp) {
        if (targetView == null || mDragLayer == null) {
            Logger.err("LocationAppManager startFindAnim targetView or dragLayer is null.");
            endLocationView();
            return;
        }

        mTargetView = targetView;
        mDragLayer.setLocationView(targetView);
        mDragLayer.setFindViewAnim(true);

        // With the productivity dock enabled, the located app view is handed to the motion
        // listener as its folder.
        if (isLocationApp && Settings.isProductivityDockEnable()) {
            LauncherGenericMotionListener.getInstance(mLauncher).setFolder(targetView);
        }

        // Alpha animators are built only once per locate; endLocationView sets them to null.
        if (mBlackBgAnim == null) {
            mBlackBgAnim = ValueAnimator.ofFloat(ALPHA_0, ALPHA_1)
                    .setDuration(TIME_ZOOMIN_BLACK);
            mBlackBgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mDragLayer.setLocationViewBgAlpha((float) animation.getAnimatedValue());
                }
            });
        }
        if (mNormalBgAnim == null) {
            mNormalBgAnim = ValueAnimator.ofFloat(ALPHA_1, ALPHA_0)
                    .setDuration(TIME_ZOOMIN_NORMAL);
            mNormalBgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mDragLayer.setLocationViewBgAlpha((float) animation.getAnimatedValue());
                }
            });
        }
        if (mScaleAnim == null) {
            // The peak is 1.3 for apps and mScaleEnd for widgets; four reversing passes bring the
            // scale back to 1.0.
            mScaleAnim = ValueAnimator.ofFloat(SCALE_START,
                    isLocationApp ? SCALE_END : mScaleEnd).setDuration(TIME_ZOOMIN_SCALE);
            mScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object obj = animation.getAnimatedValue();
                    if (obj instanceof Float) {
                        mDragLayer.setLocationViewScale((float) obj);
                    }
                }
            });

            // Hides the real view while its scaled copy is drawn, and shows it again when the
            // scale ends.
            mScaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.info("LocationAppManager startFindAnim targetView set INVISIBLE");
                    // hide target view while the scale animation runs.
                    if (mTargetView != null) {
                        mTargetView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.info("LocationAppManager startFindAnim targetView set VISIBLE");
                    if (mTargetView != null) {
                        mTargetView.setVisibility(View.VISIBLE);
                    }
                }
            });
            mScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            mScaleAnim.setRepeatCount(REPEAT_COUNT);
            mScaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            mScaleAnim.setFloatValues(SCALE_START,
                    isLocationApp ? SCALE_END : mScaleEnd);
        }

        // A new set is made on each call, so the end logic below always sees this call's
        // isLocationApp.
        AnimatorSet fullAnim = new AnimatorSet();
        fullAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                endLocationView();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When an app locate lands on a folder icon, the locate stays active and moves on
                // to opening the folder; every other case ends here.
                if (isLocationApp) {
                    if (mTargetView instanceof FolderIcon) {
                        FolderIcon folder = (FolderIcon) mTargetView;
                        ItemInfo info = folder.getFolderInfo();
                        mDragLayer.setFindViewAnim(false);
                        // Item type 15 skips openFolder. In that case neither the folder opens nor
                        // is endLocationView called from here.
                        if (info == null || info.getItemType() != 15) {
                            openFolder(folder);
                        }
                    } else {
                        endLocationView();
                    }
                } else {
                    endLocationView();
                }
            }
        });
        // Sequential play makes the dim, scale and undim steps run one after another without
        // overlapping.
        fullAnim.playSequentially(mBlackBgAnim, mScaleAnim, mNormalBgAnim);
        fullAnim.start();
    }

    /**
     * Opens the located folder, then queues the find animation on the target app inside it,
     * snapping the folder to the app's page first if needed.
     */
    public final void openFolder(FolderIcon folder) {
        // The folder is opened before the null check, so it stays open even when the target info
        // is missing.
        FolderManager.getInstance().openFolder(folder);

        if (mTargetAppInfo == null) {
            endLocationView();
            Logger.warn("LocationAppManager openFolder the mTargetAppInfo is null.");
            return;
        }

        // The app's screen id is used as its folder page index.
        int screenId = (int) mTargetAppInfo.getScreenId();
        FolderWorkspace folderWorkspace = folder.getFolder().getFolderWorkspace();
        // In right-to-left layouts the page index is mirrored. For example, with 3 pages, page 0
        // becomes page 2.
        screenId = RtlUtil.isRtl(mLauncher.getResources())
                ? (folderWorkspace.getScreenCount() - 1 - screenId) : screenId;
        int screenIndex = screenId;
        long snapDuration;
        Logger.info(() -> "LocationAppManager  openFolder screenIndex:" + screenIndex);
        // Snaps the folder after 550 ms when it shows another page. The find then waits 550 +
        // PAGE_SNAP_ANIMATION_DURATION + 100 ms, plus 40 on pad-like displays; with no snap it
        // waits 550 ms.
        if (folderWorkspace.getCurrentScreen() != screenId) {
            Message message4 = Message.obtain(mHandler,
                    OPEN_FOLDER,
                    screenId, -1, folderWorkspace);
            setLocationType(message4, true);
            snapDuration = DELAY_WAIT_BEGIN_FIND;
            mHandler.sendMessageDelayed(message4, snapDuration);

            snapDuration += (mWorkspace.PAGE_SNAP_ANIMATION_DURATION
                    + DELAY_MORE_THAN_PAGE_SNAP);
            if (FoldDeviceManager.isDisplayLikePad()) {
                snapDuration += SNAP_ANIMATION_DURATION_EXT;
            }
        } else {
            snapDuration = DELAY_WAIT_BEGIN_FIND;
        }

        int cellX = mTargetAppInfo.getCellX();
        int cellY = mTargetAppInfo.getCellY();
        Utilities.sendAccessibilityEvent(
                String.format(Locale.ROOT, mLauncher.getString(R.string.locate_app_folder_cellinfo),
                        mTargetAppInfo.getTitle(), mTargetAppInfo.getTitle(), cellY + 1, cellX + 1));
        // The folder page is read by child index; a missing page ends the locate before the find
        // is queued.
        CellLayout folderCellLayout = (CellLayout) folderWorkspace.getChildAt(screenId);
        if (folderCellLayout == null) {
            endLocationView();
            Logger.warn("LocationAppManager folderCellLayout is null.");
            return;
        }
        View folderAppView = folderCellLayout.getChildAt(cellX, cellY);
        if (folderAppView == null) {
            endLocationView();
            return;
        }
        // This START_FINDED runs the app-mode animation on the icon inside the folder. It is not a
        // FolderIcon, so that animation ends the locate.
        Message message3 = Message.obtain(mHandler, START_FINDED, -1, -1, folderAppView);
        setLocationType(message3, true);
        mHandler.sendMessageDelayed(message3, snapDuration);
    }

    /**
     * Reset the LocationViewManager instance.
     */
    public static void resetLocationViewManager() {
        // A locate in progress is ended first, so its pending steps and hidden views are cleaned
        // up before the instance is dropped.
        if (isLocatingView()) {
            sInstance.endLocationView();
        }
        // The next getInstance builds a fresh manager that takes the current launcher's workspace
        // and drag layer.
        sInstance = null;
    }
}

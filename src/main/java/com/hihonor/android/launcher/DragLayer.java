/*
 * Root touch and drawing layer of the launcher. It screens each touch before the children see it:
 * taps outside an open folder, popup, manual stack or edit card close them, and it drives the
 * resize frames drawn over widgets and icons. Touch goes through onInterceptTouchEvent, which runs
 * a chain of guards and then handleTouchDown or handleTouchEvent, before the drag controller and
 * the base layer get a turn; once a resize frame claims a down, onTouchEvent feeds it deltas until
 * up or cancel. Drop animations are AnimatorEntity records kept in mAnimatorEntrys: the animate
 * methods move, scale and fade a DragView by updating its entity, and dispatchDraw paints every
 * entity over the children on each frame. The layer also paints a tinted background, a blur
 * drawable that can be clipped to a folder rectangle, and a highlighted location view.
 * setup(Launcher, DragController) must run before events or draws arrive, since key, touch and
 * draw paths use mLauncher and mDragController.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.util.Executors;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndForCardFolder;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndInFolderWorkSpace;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndInWorkSpace;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndScenesRippleAnimation;
import com.hihonor.android.launcher.animutils.rippleanim.RippleAnimationUtils;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.DrawerUserGuideFlipper;
import com.hihonor.android.launcher.dropdown.DropDownManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.folder.FolderAnimationListener;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.SetShortcutPopWindowHelper;
import com.hihonor.android.launcher.popupmenu.PopupMenuContainer;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.DragIconReporter;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.resizeview.AppWidgetResizeFrame;
import com.hihonor.android.launcher.resizeview.BaseResizeFrame;
import com.hihonor.android.launcher.resizeview.FolderAndShortcutResizeFrame;
import com.hihonor.android.launcher.resizeview.animation.ResizeReverseAnimation;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.FindSpaceUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.launcher.yoyo.dialog.YOYORecDialogHelper;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IEditDefaultCardHandler;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class DragLayer extends BaseDragLayer implements FolderAnimationListener, DragLayerImpl {
    /**
     * Drawing filter to use for the drawFilter property of the locationView.
     */
    public static PaintFlagsDrawFilter sAntiAlisFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * The motion distance threshold to see if it is actually a drag action.
     */
    public int mSlop;

    /**
     * Accessibility manager.
     */
    public AccessibilityManager mAccessibilityManager;

    /**
     * 动画状态.
     */
    public boolean mAnimationStatus = false;

    /**
     * AnimatorEntry list.
     */
    public List<AnimatorEntity> mAnimatorEntrys = new ArrayList<>();

    /**
     * Drag controller.
     */
    public DragController mDragController;

    /**
     * DragView instance.
     */
    public DragView mDragView;

    /**
     * Launcher instance.
     */
    public Launcher mLauncher;

    /**
     * Set in onTouchEvent when a second finger during a drag closes the open popup; nothing in
     * this class clears it again.
     */
    public boolean mIsClosePopupWhenAllTouch;

    /**
     * Folder animation flag behind isFolderAnimating and setFolderAnimating; volatile, so a write
     * on one thread is seen by readers on another.
     */
    public volatile boolean mIsFolderAnimating;

    /**
     * True from the start of moveViewWithAnimation until its animator ends.
     */
    public boolean mIsMoveViewAnimating = false;

    /**
     * Set once a touch-exploration hover has left the open folder and the exit was announced, so
     * later hover moves outside stay silent; cleared when the hover comes back over the folder.
     */
    public boolean mIsHoverPointClosesFolder = false;

    /**
     * When true, drawBlurEffect clips the blur to a rounded rectangle built from mRectF; it is set
     * together with the drawable through setBlur.
     */
    public boolean mIsClipBlur;

    /**
     * Latest drop animation: either the plain ValueAnimator from animateView or the AnimatorSet of
     * the ripple path. endDragEndAnimator finishes and clears it.
     */
    public Animator mDragEndAnimator;

    /**
     * Position of the active pointer at its last down, recorded by activatePointer; actionChanged
     * measures the touch slop against it.
     */
    public float mDownX;

    public float mDownY;

    /**
     * Folder animation scale from setViewRect; it shrinks the background padding and the corner
     * radius of the blur clip.
     */
    public float mScaleX;

    public float mScaleY;

    /**
     * Resize offsets from mFrameDownX/Y, stored on each move and read through getDeltaX and
     * getDeltaY.
     */
    public int mDeltaX;

    public int mDeltaY;

    /**
     * Most recently created resize frame; each addResizeFrame replaces it, even while older frames
     * stay in mResizeFrames.
     */
    public BaseResizeFrame mBaseResizeFrame;

    /**
     * Frame that claimed the current down in handleTouchDown; while it is non-null, onTouchEvent
     * routes every move, up and cancel to it.
     */
    public BaseResizeFrame mCurrentResizeFrame;

    /**
     * Down point of the frame gesture; unlike mActionDownX/Y it is never moved by
     * reInitDownPosition.
     */
    public int mFrameDownX;

    public int mFrameDownY;

    /**
     * Resize frames currently added as children, in creation order; handleTouchDown prunes them
     * and clearAllResizeFrames empties the list.
     */
    public final List<BaseResizeFrame> mResizeFrames = new ArrayList<>();

    /**
     * Default drop curve, also used by calculateAniDuration to shorten drops that travel less than
     * the configured distance.
     */
    public TimeInterpolator mCubicEaseOutInterpolator = Interpolators.DEACCEL_1_5;

    /**
     * Blur clip bounds written by setViewRect and read by drawBlurEffect; mPath is rebuilt from
     * them on every draw.
     */
    public final RectF mRectF = new RectF();

    public final Path mPath = new Path();

    /**
     * Opacity of the black mBackground under the children; at 0 the background is not drawn at
     * all.
     */
    public float mBackgroundAlpha = 0.0f;

    /**
     * Background fade animation.
     */
    public ValueAnimator mBackgroundFadeOutAnimation;

    /**
     * Solid black drawable behind all children, tinted by mBackgroundAlpha in dispatchDraw.
     */
    public Drawable mBackground;

    /**
     * Blur drawable painted above the background and below the children; null disables it and
     * makes getBlurAlpha return 0.
     */
    public Drawable mBlurEffect;

    /**
     * True between the start of a drop animation and its end, or the end of its fade-out when one
     * follows.
     */
    public boolean mIsAnimateViewToDrop = false;

    /**
     * View highlighted by the find-location effect, drawn over the dimming at mLocationViewCoords.
     */
    public View mLocationView;

    /**
     * Gates drawLocationEffect: the dimming and the location view show only while this is true.
     */
    public boolean mIsFindViewAnim;

    /**
     * Opacity from 0 to 1 of the dimming behind the location view; at 0 nothing of the effect is
     * drawn.
     */
    public float mLocationViewBgAlpha;

    public float mLocationViewScale = 1.0f;

    /**
     * Position of mLocationView in this layer, captured once in setLocationView.
     */
    public int[] mLocationViewCoords = new int[2];

    public Drawable mLocationViewBg;

    /**
     * Corner radius in pixels of the clipped blur, scaled per axis by mScaleX and mScaleY when
     * drawn.
     */
    public int mRoundRectRadius;

    /**
     * Last move position of a resize gesture; reInitDownPosition copies it into mActionDownX/Y,
     * and up or cancel resets it to -1.
     */
    public int mLastMotionX;

    public int mLastMotionY;

    /**
     * Widget span text such as "2*2", recorded when each widget resize frame is added;
     * reportAdjustWidgetSize compares the final span against it.
     */
    public Map<BaseResizeFrame, String> mResizeFramesSizeMap = new HashMap<>();

    /**
     * Helper created in the constructor; the one-argument setup hands the launcher to it.
     */
    public HnDragLayerImpl mImpl;

    /**
     * Origin of the deltas given to the current resize frame; -1 after a resize ends, which also
     * keeps reInitDownPosition idle.
     */
    public int mActionDownX;

    public int mActionDownY;

    /**
     * Width of the divider added to the horizontal shift when a right-screen drop lands in edit
     * mode, see animateViewIntoPosition.
     */
    public float mEditModeSpacing;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs, 4);
        // Disable multi-touch across the workspace/all apps containers
        setMotionEventSplittingEnabled(false);
        setChildrenDrawingOrderEnabled(true);
        // Enable layers for the children
        invokeSetChildrenLayerEnabled();
        setChildrenDrawnWithCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
        // Resources that painting and hit-testing rely on are read once here: the black
        // background, the blur corner radius, the location dimming drawable, the system touch slop
        // and the accessibility manager.
        Resources res = context.getResources();
        mBackground = new ColorDrawable(Color.BLACK);
        mRoundRectRadius = res.getDimensionPixelSize(R.dimen.hn_drawer_blur_radius);
        mLocationViewBg = res.getDrawable(R.drawable.launcher_find_location_view_bg);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mAccessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        mImpl = new HnDragLayerImpl(this);
        mEditModeSpacing = getResources().getDimension(R.dimen.multi_task_divider_width);
    }

    /**
     * Set mActionDownX and mActionDownY to the new mLastMotionX and mLastMotionY when drag view start, so
     * mDeltaX/mDeltaY can be caculted from 0.
     */
    public void reInitDownPosition() {
        // Both coordinates are positive only during a resize, because they start at 0,
        // handleTouchDown sets them and up or cancel sets them to -1. Example: down at (300,500),
        // last move (340,520); after this call a move to (350,520) gives the frame a delta of
        // (10,0), while mDeltaX stays 50 from the frame down.
        if (mActionDownX > 0 && mActionDownY > 0) {
            mActionDownX = mLastMotionX;
            mActionDownY = mLastMotionY;
        }
    }

    /**
     * getActionDownX.
     * @return mActionDownX
     */
    public int getActionDownX() {
        return mActionDownX;
    }

    /**
     * Looks up setChildrenLayersEnabled(boolean) on the runtime class through reflection and calls
     * it with true; getMethod only finds public methods, so when it is absent or the call fails
     * the error is logged and construction goes on.
     */
    public final void invokeSetChildrenLayerEnabled() {
        try {
            Method method = getClass().getMethod("setChildrenLayersEnabled", boolean.class);
            method.invoke(this, true);
        } catch (NoSuchMethodException e) {
            Logger.err("DragLayer invokeSetChildrenLayerEnabled:not such method setChildrenLayersEnabled");
        } catch (IllegalArgumentException e) {
            Logger.err("DragLayer IllegalArgumentException:invoke setChildrenLayersEnabled error.");
        } catch (IllegalAccessException e) {
            Logger.err("DragLayer IllegalAccessException:invoke setChildrenLayersEnabled error.");
        } catch (InvocationTargetException e) {
            Logger.err("DragLayer InvocationTargetException:invoke setChildrenLayersEnabled error.");
        }
    }

    /**
     * Only forwards to mImpl; mLauncher and mDragController come from the two-argument setup.
     */
    @Override
    public void setup(Launcher launcher) {
        mImpl.setup(launcher);
    }

    /**
     * Initialize Launcher instance and DragController instance.
     *
     * @param launcher Launcher instance.
     * @param controller DragController instance.
     */
    public void setup(Launcher launcher, DragController controller) {
        // recreateControllers builds the touch controllers from mActivity in the base layer, not
        // from the launcher passed here.
        mLauncher = launcher;
        mDragController = controller;

        recreateControllers();
    }

    /**
     * (re)create the drag/touch controllers.
     */
    @Override
    public void recreateControllers() {
        // Leaves mControllers as they are when the hosting activity is not a Launcher.
        if (mActivity instanceof Launcher) {
            mControllers = UiFactory.createTouchControllers((Launcher) mActivity);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In productivity-dock mode Back first closes any open shortcuts container; the key then
        // still goes to the drag controller, and the base dispatch runs only when the controller
        // does not consume it.
        if (Settings.isProductivityDockEnable()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mLauncher.closeShortcutsContainer();
            }
        }
        return mDragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Hit-tests the active pointer, not pointer 0, against the view's rectangle in this layer. A
     * null argument, or an event that lacks the active pointer (for example after
     * invalidatePointer set the id to -1), gives false.
     */
    public final boolean eventOverView(View v, MotionEvent ev) {
        if (v == null || ev == null) {
            return false;
        }
        // mHitRect is a shared scratch rectangle and is overwritten on every call.
        getDescendantRectRelativeToSelf(v, mHitRect);
        int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1.0f) {
            return false;
        }
        return mHitRect.contains((int) ev.getX(pointerIndex), (int) ev.getY(pointerIndex));
    }

    /**
     * Same as eventOverView(View, MotionEvent), for a region already given in this layer's
     * coordinates.
     */
    public final boolean eventOverView(Rect region, MotionEvent ev) {
        if (region == null || ev == null) {
            return false;
        }
        int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) {
            return false;
        }
        return region.contains((int) ev.getX(pointerIndex), (int) ev.getY(pointerIndex));
    }

    /**
     * Hidden or fully transparent folders never count as hit, even when the pointer lies inside
     * their bounds.
     */
    public final boolean eventOverViewForFolder(View v, MotionEvent ev) {
        if (v == null || v.getVisibility() != View.VISIBLE || Float.compare(v.getAlpha(), 0.0f) == 0) {
            return false;
        }
        return eventOverView(v, ev);
    }

    /**
     * Unlike eventOverView it uses the event's first pointer and ignores mActivePointerId, so it
     * also works for events that never went through activatePointer; it has no null checks.
     */
    public final boolean eventOverViewForCavv(View v, MotionEvent ev) {
        getDescendantRectRelativeToSelf(v, mHitRect);
        return mHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Runs on every ACTION_DOWN from both the intercept and the touch path; true means this layer
     * consumes the down. Resize frames are checked first, then open popups, then the card-stack
     * edit handler; when none applies, pending dialogs and tips are dismissed and the down passes
     * on.
     */
    @SuppressLint("PreferForInArrayList")
    public final boolean handleTouchDown(MotionEvent ev, boolean intercept) {
        Rect frameRect = new Rect();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // Frames are tried in creation order. A frame that does not take the down is removed
        // before the next one is tried, so a hit on a later frame still drops the earlier ones,
        // while frames after the hit stay.
        Iterator<BaseResizeFrame> iterator = mResizeFrames.iterator();
        while (iterator.hasNext()) {
            BaseResizeFrame child = iterator.next();
            if (child == null) {
                continue;
            }
            child.getHitRect(frameRect);
            if (frameRect.contains(x, y)
                    && child.beginResizeIfPointInRegion(x - child.getLeft(), y - child.getTop())) {
                mCurrentResizeFrame = child;
                mFrameDownX = x;
                mFrameDownY = y;
                mActionDownX = x;
                mActionDownY = y;
                // Keeps ancestors from intercepting the rest of the gesture while the frame is
                // being resized.
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
            // Removed through the iterator so the loop stays valid; removeTheSpecifiedResizeFrame
            // then detaches the view and restores badges, but unlike clearAllResizeFrames it sends
            // no size report.
            iterator.remove();
            removeTheSpecifiedResizeFrame(child);
            FindSpaceUtil.getInstance().clear();
        }
        // While the launcher is paused the down passes through without touching popups or dialogs.
        if (mLauncher.getPauseStatus()) {
            return false;
        }
        LauncherGenericMotionListener.getInstance(mLauncher).closeProductivityMenu();
        AbstractFloatingView opened = mLauncher.getOpenShortcutsContainer();
        // A card popup window takes precedence over the shortcut popup window, and either one
        // replaces the launcher's own open container only when it actually has a window.
        if (YOYOCardPopWindowHelper.getInstance().isOpen()) {
            PopupContainerWithArrow popupContainerWithArrow = YOYOCardPopWindowHelper.getInstance().getOpenWindow();
            if (popupContainerWithArrow != null) {
                opened = popupContainerWithArrow;
            }
        } else if (SetShortcutPopWindowHelper.getInstance().isOpen()) {
            PopupContainerWithArrow popupContainerWithArrow = SetShortcutPopWindowHelper.getInstance().getOpenWindow();
            if (popupContainerWithArrow != null) {
                opened = popupContainerWithArrow;
            }
        }
        if (opened != null) {
            return handlePopupContainerWithArrow(ev, opened);
        }
        // With no edit-default-style card shown, the down clears transient dialogs and bubble tips
        // and is never consumed.
        IEditDefaultCardHandler editDefaultCard = getEditDefaultCardHandler();
        if (editDefaultCard == null || editDefaultCard.getEditDefaultCard() == null) {
            if (mLauncher != null) {
                mLauncher.closeWorkProfileGuideDialog();
            }
            FeatureManager.getInstance().getLauncherCallbackWrap().dismissDialogs();
            if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
                Logger.info("DragLayer ", "recover_process, dismissDialog-handleTouchDown");
                CardRecoverManager.getInstance().dismissDialog();
            }
            YOYORecDialogHelper.dismissAlertDialog();
            BubbleTip.getInstance().dismiss();
            return false;
        } else {
            if (editDefaultCard.isNeedTouchEvent()) {
                //看卡片是否想消费这次事件，如果想，launcher层就只跳出
                return false;
            }
            return handleEdit(ev, editDefaultCard);
        }
    }

    /**
     * Returns null when the card-stack plugin is not loaded or offers no handler, which
     * handleTouchDown treats the same as no card being edited.
     */
    private IEditDefaultCardHandler getEditDefaultCardHandler() {
        CardStackPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (plugin == null) {
            return null;
        }

        return plugin.getEditDefaultStyleHandler().orElse(null);
    }

    /**
     * A down inside the popup passes through to it. Any other down closes the container; the down
     * is consumed only when it is also outside the extended touch view. A down on that view
     * removes the popup's blur first and then passes on, so the view under it still gets the tap.
     * A null extended view counts as not hit.
     */
    public final boolean handlePopupContainerWithArrow(MotionEvent ev, AbstractFloatingView opened) {
        if (eventOverView(opened, ev)) {
            return false;
        }
        boolean ret = !eventOverView(opened.getExtendedTouchView(), ev);
        if (!ret) {
            if (opened instanceof PopupContainerWithArrow) {
                ((PopupContainerWithArrow) opened).removeBlurView();
            }
            if (opened instanceof PopupMenuContainer) {
                ((PopupMenuContainer) opened).removeBlurView();
            }
        }
        mLauncher.closeShortcutsContainer();
        return ret;
    }

    /**
     * A down on the edit card passes through. Elsewhere the card is asked to close, and the down
     * is consumed only when close reports true and the pointer is still outside the card when
     * checked again after closing.
     */
    public final boolean handleEdit(MotionEvent ev, IEditDefaultCardHandler cardHandler) {
        if (eventOverView(cardHandler.getEditDefaultCard(), ev)) {
            return false;
        } else {
            boolean result = cardHandler.close();
            boolean judgeOverEdit = !eventOverView(cardHandler.getEditDefaultCard(), ev);
            Logger.info("DragLayer ", "close edit default style card " + (result && judgeOverEdit));
            if (result && judgeOverEdit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called for move, up, cancel and pointer-up. When the floating icons panel holds icons and
     * the pointer is over it, folder closing is skipped so taps on the panel keep the folder open;
     * the expanded manual stack, if any, is checked in every case.
     */
    public final void handleTouchEvent(MotionEvent ev) {
        FloatingIconsPanel floatingIconPanel = mLauncher.getFloatingIconsPanel();
        boolean isOverHidden = floatingIconPanel != null ? floatingIconPanel.hasIcons() : false;
        if (isOverHidden) {
            isOverHidden = eventOverView(floatingIconPanel, ev);
        }
        Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
        if (!isOverHidden) {
            handleTouchFolder(ev, openFolder);
        }
        ManualStackManager.getInstance().findManualStackExpandGroup()
                .ifPresent(manualStack -> handleTouchManualStack(ev, manualStack));
    }

    /**
     * Only pointers outside the stack's own view can close it.
     */
    public final void handleTouchManualStack(MotionEvent ev, ManualStackExpandGroup manualStackExpandGroup) {
        if (manualStackExpandGroup == null) {
            return;
        }
        if (!eventOverView(manualStackExpandGroup.getManualStack(), ev)) {
            closeManualStackIfNeed(ev, manualStackExpandGroup);
        }
    }

    /**
     * Same rules as closeFolderIfNeeded without the pointer-id and card-touch checks: the stack
     * closes on an up that ends a tap rather than a move past the slop, and stays while a
     * shortcuts container or the service card is showing.
     */
    public final void closeManualStackIfNeed(MotionEvent ev, ManualStackExpandGroup manualStackExpandGroup) {
        if (mLauncher == null || manualStackExpandGroup == null) {
            return;
        }
        AbstractFloatingView opened = mLauncher.getOpenShortcutsContainer();
        if (opened != null) {
            return;
        }
        ManualStack manualStack = manualStackExpandGroup.getManualStack();
        if (manualStack == null) {
            return;
        }
        // Read before actionChanged, because actionChanged clears the flag on up; reading it
        // afterwards would make every up look like a tap.
        boolean stayOpen = mIsStayOpen;
        actionChanged(ev);
        if (ev.getAction() != MotionEvent.ACTION_UP || stayOpen) {
            return;
        }
        CardWidgetCustomizeManager manager =
                CardstyleHolders.getCardWidgetCustomizeManager();
        boolean isServiceCardVisible = manager != null && manager.isServiceCardVisible();
        if (isServiceCardVisible) {
            return;
        }
        manualStack.closeManualStack();
    }

    /**
     * Decides on each event whether the open folder should close, and closeFolderIfNeeded acts
     * only on the final up. While the name is being edited, only a touch outside the edit region
     * matters, and it ends editing instead of closing the folder.
     */
    public final void handleTouchFolder(MotionEvent ev, Folder folderTmp) {
        if (folderTmp == null) {
            return;
        }
        if (folderTmp.isEditingName()) {
            if (!eventOverView(folderTmp.getEditTextRegion(), ev)) {
                dismissEditingIfNeeded(ev, folderTmp);
            }
            return;
        }
        FolderInfo folderInfo = folderTmp.getInfo();
        boolean isLiveFolder = CardFolderUtils.isLiveFolder(folderInfo);

        boolean isOverName = eventOverView(folderTmp.getFolderName(), ev);
        boolean isOverContent = eventOverView(folderTmp.getFolderContent(), ev);
        boolean isOverDetailButton = eventOverView(folderTmp.getLiveFolderDetailBtn(), ev);
        boolean isOverFolder = eventOverViewForFolder(folderTmp, ev);
        View recommendMoreView = folderTmp.getRecommendMoreView();
        // getRecommendMoreView may return null; eventOverView then gives false and the visibility
        // call is never reached.
        boolean isOverMoreRecommand = eventOverView(recommendMoreView, ev) && recommendMoreView.getVisibility()
                == View.VISIBLE;
        boolean isClosedFolder = false;

        // A touch on the content but on no item, while no drag outline shows, counts as a tap on
        // empty folder space and closes the folder even though it is inside.
        boolean isOverDragOutLineArea = isOverContent && !eventOverBubbleTextView(folderTmp, ev)
                && !((FolderContent) folderTmp.getFolderContent()).isDragOutlineShowing();
        if (isLiveFolder) {
            HiFolder hiFolder = mLauncher.getWorkspace()
                .getVisibleHiFolder();
            // A live folder stays open for touches on its content, name or detail button inside
            // its visible bounds, on the visible HiFolder, or on a visible more-recommend view;
            // anything else, or empty content space, closes it.
            isClosedFolder = !(((isOverContent || isOverName || isOverDetailButton) && isOverFolder)
                || isEventOverHiFolder(hiFolder, ev) || isOverMoreRecommand) || isOverDragOutLineArea;
        } else {
            // A normal folder stays open only for touches on its content or name inside its
            // visible bounds.
            isClosedFolder = !((isOverContent || isOverName) && isOverFolder) || isOverDragOutLineArea;
        }
        if (isClosedFolder) {
            closeFolderIfNeeded(ev, folderTmp);
        }
    }

    /**
     * Reports whether the pointer is over an item on the folder's current page. During a drag an
     * up anywhere on the content also counts, so a drop into the folder is not taken as a tap on
     * empty space; an item still pressed counts even after the pointer has left it.
     */
    public final boolean eventOverBubbleTextView(Folder folderTmp, MotionEvent ev) {
        if (folderTmp == null || ev == null) {
            Logger.warn("DragLayer ", "eventOverBubbleTextView param is null");
            return false;
        }
        FolderWorkspace folderWorkspace = folderTmp.getFolderWorkspace();
        if (folderWorkspace == null) {
            Logger.warn("DragLayer ", "eventOverBubbleTextView folderWorkspace is null");
            return false;
        }
        // Only the page at getCurrentScreen is searched; items on other pages are never hit.
        CellLayout folderCellLayout = (CellLayout) folderWorkspace.getChildAt(folderWorkspace.getCurrentScreen());
        if (folderCellLayout == null) {
            Logger.warn("DragLayer ", "eventOverBubbleTextView folderCellLayout is null");
            return false;
        }
        ViewGroup shortcutAndWidgetContainer = folderCellLayout.getShortcutsAndWidgets();
        if (shortcutAndWidgetContainer == null) {
            Logger.warn("DragLayer ", "eventOverBubbleTextView shortcutAndWidgetContainer is null");
            return false;
        }
        if (mDragController.isDragging() && ev.getAction() == MotionEvent.ACTION_UP && eventOverView(
            folderTmp.getFolderContent(), ev)) {
            return true;
        }
        final int count = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = shortcutAndWidgetContainer.getChildAt(i);
            if (eventOverView(itemView, ev) || itemView.isPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A hidden or transparent folder never counts. With app push on, the container, refresh
     * button, more-recommend tips and switch all count; with it off only the switch and the tips
     * do. A missing switch is simply left out of the test.
     */
    public final boolean isEventOverHiFolder(HiFolder folder, MotionEvent ev) {
        if (folder == null || ev == null) {
            return false;
        }
        boolean isVisible = folder.getVisibility() == View.VISIBLE && Float
            .compare(folder.getAlpha(), 0.0f) != 0;
        if (!isVisible) {
            return false;
        }
        if (Settings.getAppPushState()) {
            boolean isOverContainer = eventOverView(folder.getHiFolderContainer(), ev) || eventOverView(
                folder.getHiFolderRefreshBtn(), ev) || eventOverView(folder.getMoreRecommendTips(), ev);
            if (folder.getHiFolderSwitch() == null) {
                return isOverContainer;
            }
            return isOverContainer || eventOverView(folder.getHiFolderSwitch(), ev);
        } else {
            if (folder.getHiFolderSwitch() == null) {
                return eventOverView(folder.getMoreRecommendTips(), ev);
            }
            return eventOverView(folder.getHiFolderSwitch(), ev) || eventOverView(
                folder.getMoreRecommendTips(), ev);
        }
    }

    /**
     * Closes the folder only on an up of the active pointer that ends a tap rather than a move
     * past the slop, and only when no shortcuts container is open, the touch is not on an
     * ability-form card and the service card is hidden.
     */
    public final void closeFolderIfNeeded(MotionEvent ev, Folder folder) {
        // Captured before actionChanged clears it on up, as in closeManualStackIfNeed.
        boolean stayOpen = mIsStayOpen;
        actionChanged(ev);
        // getAction on an up carries no pointer index, so this matches only the final up of a
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP && !stayOpen) {
            CardWidgetCustomizeManager manager = CardstyleHolders.getCardWidgetCustomizeManager();
            boolean isServiceCardVisible = manager != null && manager.isServiceCardVisible();
            int actionIndex = ev.getActionIndex();
            int pointerId = ev.getPointerId(actionIndex);
            if (pointerId != mActivePointerId) {
                return;
            }
            AbstractFloatingView openShortcutContainer = mLauncher.getOpenShortcutsContainer();
            if (openShortcutContainer != null) {
                return;
            }
            if (AbilityFormManager.getInstance().isTouchOnCard(ev)) {
                return;
            }
            if (isServiceCardVisible) {
                return;
            }
            mLauncher.closeFolder(folder);
        }
    }

    /**
     * Set by actionChanged once the active pointer moves more than mSlop from its down point,
     * marking the gesture as a move; reset on each down and on up, pointer-up or cancel.
     */
    public boolean mIsStayOpen;

    /**
     * Pointer id recorded by activatePointer, or -1 after invalidatePointer; every pointer-index
     * hit test in this class depends on it.
     */
    public int mActivePointerId = -1;

    /**
     * 判断是否能关闭文件夹.
     *
     * @param ev MotionEvent
     */
    public final void actionChanged(MotionEvent ev) {
        // Events that no longer contain the active pointer are ignored. Each axis is tested on its
        // own: with mSlop 8 and a down at (100,100), a move to (109,100) marks the gesture as a
        // move, while (107,107) does not.
        final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
        if (activePointerIndex == -1f) {
            return;
        }
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX(activePointerIndex);
                final float y = ev.getY(activePointerIndex);
                boolean judgeMove = Math.abs(x - mDownX) > mSlop || Math
                    .abs(y - mDownY) > mSlop;
                if (judgeMove) {
                    mIsStayOpen = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsStayOpen) {
                    mIsStayOpen = false;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ends name editing on the release of the active pointer only; a release by another finger
     * leaves editing alone.
     */
    public final void dismissEditingIfNeeded(MotionEvent ev, Folder folder) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
            || action == MotionEvent.ACTION_POINTER_UP) {
            int actionIndex = ev.getActionIndex();
            int pointerId = ev.getPointerId(actionIndex);
            if (pointerId != mActivePointerId) {
                return;
            }
            folder.dismissEditingName();
        }
    }

    /**
     * Logs and clears any non-zero translation; does nothing when it is already 0.
     */
    public void resetTranslationX() {
        if (Float.compare(getTranslationX(), 0.0f) != 0) {
            Logger.info("DragLayer  resetTranslationX for DragLayer, translationX = " + getTranslationX());
            setTranslationX(0.0f);
        }
    }

    /**
     * Logs and restores full opacity; does nothing when alpha is already 1.
     */
    public void resetAlpha() {
        if (Float.compare(getAlpha(), 1.0f) != 0) {
            Logger.info("DragLayer  resetAlpha for DragLayer, alpha = " + getAlpha());
            setAlpha(1.0f);
        }
    }

    /**
     * Returning true claims the gesture, so children get a cancel and later events go to
     * onTouchEvent. Guards run first and swallow everything while the launcher is missing,
     * changing configuration, animating, rearranging or dragging the drop-down; then down, move
     * and up bookkeeping runs, and the HiBoardClientManager, the drag controller and the base
     * layer are asked in that order.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any event whose flags carry bit 0x10000 is claimed at once, before every other check.
        if (ev != null && (ev.getFlags() & 0x10000) != 0) {
            return true;
        }
        if (mLauncher == null || mLauncher.isConfigChanging()) {
            Logger.info("DragLayer onTouchEvent mLauncher is null:" + (mLauncher == null));
            return true;
        }
        // A location animation blocks touches for at most 4000 ms from its start; past that the
        // effect is ended here and the event goes on through the normal checks.
        if (mLauncher.isLocatingView()) {
            long duration = SystemClock.uptimeMillis()
                    - LocationViewManager.getInstance(mLauncher).getBeginLocationTime();
            if (duration > 4000) {
                Logger.warn("DragLayer onInterceptTouchEvent from beginLocationTime has passed 4000ms."
                        + "something wrong, we endLocation directly");
                LocationViewManager.getInstance(mLauncher).endLocationView();
            } else {
                Logger.info("DragLayer onInterceptTouchEvent InAnimating return.");
                return true;
            }
        }
        if (mLauncher.getInAnimating()) {
            Logger.ii("DragLayer onInterceptTouchEvent InAnimating return.");
            return true;
        }
        if (mLauncher.isRearrangeAnimating()) {
            Logger.ii("DragLayer onInterceptTouchEvent isRearrangeItemsAfterUninstallApp return.");
            return true;
        }
        if (DropDownManager.getInstance().isDropDownDragging()) {
            Logger.ii("DragLayer onInterceptTouchEvent isDropDownDragging return.");
            return true;
        }
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new down records the active pointer and clears the move flag before any close
                // decision is made.
                activatePointer(ev);
                mIsStayOpen = false;
                if (handleTouchDown(ev, true)) {
                    Logger.ii("DragLayer onInterceptTouchEvent handleTouchDown return.");
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleTouchEvent(ev);
                int actionIndex = ev.getActionIndex();
                int pointerId = ev.getPointerId(actionIndex);
                // Only the release of the active pointer forgets it; releasing another finger
                // keeps the current id.
                if (pointerId == mActivePointerId) {
                    invalidatePointer();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchEvent(ev);
                break;
            // A new finger becomes the active pointer, so later hit tests follow the newest
            // finger.
            case MotionEvent.ACTION_POINTER_DOWN:
                activatePointer(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handleTouchEvent(ev);
                actionIndex = ev.getActionIndex();
                pointerId = ev.getPointerId(actionIndex);
                if (pointerId == mActivePointerId) {
                    invalidatePointer();
                }
                break;
            default: {
                break;
            }
        }
        if (!mLauncher.isInEditMode() && HiBoardClientManager.getInstance()
                .onInterceptTouchEvent(ev, action)) {
            Logger.info("DragLayer "
                    + " hiboradClientManager intercept touch event:"
                    + MotionEvent.actionToString(action));
            return true;
        }
        // Resize frames are dropped on every event that gets this far, except a mouse up in
        // productivity-dock mode. A down that started a resize returned earlier, and the rest of
        // that gesture goes to onTouchEvent.
        if (!Settings.isProductivityDockEnable() || ev.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE
            || action != MotionEvent.ACTION_UP) {
            clearAllResizeFrames();
        }
        if (mDragController.onInterceptTouchEvent(ev)) {
            Logger.info("DragLayer " + " dragController intercept touch event");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public final void invalidatePointer() {
        mActivePointerId = -1;
    }

    /**
     * Uses the action index, so for a pointer-down it records the finger that just landed, not
     * pointer 0.
     */
    public final void activatePointer(MotionEvent ev) {
        int actionIndex = ev.getActionIndex();
        mDownX = ev.getX(actionIndex);
        mDownY = ev.getY(actionIndex);
        mActivePointerId = ev.getPointerId(actionIndex);
    }

    /**
     * Acts only under touch exploration with a folder open. The first hover outside the folder and
     * the visible HiFolder announces how to close or rename and is consumed; later moves outside
     * are consumed silently, and a hover back inside passes through and rearms the announcement.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent ev) {
        if (mLauncher == null) {
            return false;
        }
        final Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        Folder openFolder;
        HiFolder visibleHiFolder;
        // Any exception while asking the workspace for its folders lets the hover through.
        try {
            openFolder = workspace.getOpenFolder();
            visibleHiFolder = workspace.getVisibleHiFolder();
            if (openFolder == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        if (!mAccessibilityManager.isTouchExplorationEnabled()) {
            return false;
        }
        final int action = ev.getAction();
        boolean isOverFolderOrSearchBar = isOverFolder(openFolder, ev, visibleHiFolder);
        // Reset the last recorded "hover" point when hover moves within the folder bounds.
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            if (!isOverFolderOrSearchBar) {
                sendTapOutsideFolderAccessibilityEvent(openFolder.isEditingName());
                mIsHoverPointClosesFolder = true;
                return true;
            }
            mIsHoverPointClosesFolder = false;
            return false;
        } else if (action == MotionEvent.ACTION_HOVER_MOVE) {
            if (!isOverFolderOrSearchBar && !mIsHoverPointClosesFolder) {
                sendTapOutsideFolderAccessibilityEvent(openFolder.isEditingName());
                mIsHoverPointClosesFolder = true;
                return true;
            }
            if (isOverFolderOrSearchBar) {
                mIsHoverPointClosesFolder = false;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * With accessibility on it hit-tests with the first pointer, because hover events never pass
     * through activatePointer and so leave mActivePointerId unset; otherwise it uses eventOverView
     * with the active pointer.
     */
    public final boolean isOverFolder(Folder openFolder, MotionEvent ev, HiFolder visibleHiFolder) {
        if (mAccessibilityManager.isEnabled()) {
            return eventOverViewForCavv(openFolder, ev) || (visibleHiFolder != null
                && eventOverViewForCavv(visibleHiFolder, ev));
        } else {
            return eventOverView(openFolder, ev) || (visibleHiFolder != null && eventOverView(
                visibleHiFolder, ev));
        }
    }

    /**
     * Sends a focused-type event whose text tells the user that a tap will rename or close;
     * nothing is sent while accessibility is off, and a failed recycle is only logged.
     */
    public final void sendTapOutsideFolderAccessibilityEvent(boolean isEditingName) {
        if (mAccessibilityManager.isEnabled()) {
            int stringId = isEditingName ? R.string.folder_tap_to_rename : R.string.folder_tap_to_close;
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            onInitializeAccessibilityEvent(event);
            event.getText().add(getContext().getString(stringId));
            mAccessibilityManager.sendAccessibilityEvent(event);
            try {
                event.recycle();
            } catch (Exception ex) {
                Logger.err("DragLayer sendTapOutsideFolderAccessibilityEvent: event has been recycled");
            }
        }
    }

    /**
     * Receives the gesture once onInterceptTouchEvent claimed it or no child took it. The same
     * launcher guards swallow events; during a drag a second finger scrolls pages; a live resize
     * frame then takes every event; the drag controller and the base layer come last.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLauncher == null || mLauncher.isConfigChanging()) {
            Logger.info("DragLayer onTouchEvent mLauncher is null:" + (mLauncher == null));
            return true;
        }
        if (mLauncher.getInAnimating()) {
            Logger.ii("DragLayer onTouchEvent InAnimating retur.");
            return true;
        }
        if (mLauncher.isRearrangeAnimating()) {
            Logger.ii("DragLayer onTouchEvent isRearrangeItemsAfterUninstallApp return.");
            return true;
        }
        // getAction keeps the pointer index bits, so pointer-down and pointer-up events never
        // match the DOWN, MOVE, UP or CANCEL cases below.
        final int action = ev.getAction();
        if (!mLauncher.isInEditMode() && HiBoardClientManager.getInstance().onTouchEvent(ev, action)) {
            return true;
        }
        // With two or more pointers during a drag, an open popup is closed and the event scrolls
        // the open folder's pages, or the workspace when neither a folder nor a manual stack is
        // open.
        if (ev.getPointerCount() > 1 && mLauncher.getDragController() != null
                && mLauncher.getDragController().isDragging()) {
            if (mLauncher.getOpenShortcutsContainer() != null) {
                mIsClosePopupWhenAllTouch = true;
                mLauncher.closeShortcutsContainer();
            }
            if (Settings.isDesktopBigDataStatistics()) {
                DragIconReporter.setIsTwoFinger(true);
            }
            Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
            ManualStack openedManualStack = ManualStackManager.getInstance().getOpenedManualStack();
            if (openFolder == null) {
                if (openedManualStack == null) {
                    mLauncher.getWorkspace().scrollScreenInDragingMode(ev);
                }
            } else {
                openFolder.getFolderWorkspace().scrollScreenInDragingMode(ev);
            }
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            if (handleTouchDown(ev, false)) {
                return true;
            }
        }
        // While the reverse resize animation reports that it ended with a finger down, everything
        // except up and cancel is swallowed.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
            && ResizeReverseAnimation.getInstance().getIsReverseAnimationEndAndFingerDown()) {
            return true;
        }
        boolean handled = false;
        // A claimed frame consumes every event of the gesture, including ones that match no case.
        if (mCurrentResizeFrame != null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any popup still open while the frame moves is closed, hiding a card popup's
                    // icon image first.
                    AbstractFloatingView abstractFloatingView = mLauncher.getOpenShortcutsContainer();
                    if (abstractFloatingView != null) {
                        if (abstractFloatingView instanceof PopupContainerWithArrow) {
                            ((PopupContainerWithArrow) abstractFloatingView).hideIconImage();
                        }
                        abstractFloatingView.close(true);
                    }
                    // mDeltaX/Y are measured from the frame down, while the frame gets deltas from
                    // mActionDownX/Y, which reInitDownPosition may move. Example: down at
                    // (300,500), reset to (340,520), finger at (350,530): (50,30) is stored and
                    // (10,10) is visualized.
                    mDeltaX = x - mFrameDownX;
                    mDeltaY = y - mFrameDownY;
                    mCurrentResizeFrame.visualizeResizeForDelta(x - mActionDownX, y - mActionDownY);
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both commit the last delta; the frame is then released and all
                    // down and last positions go to -1, which keeps reInitDownPosition idle until
                    // the next resize.
                    mCurrentResizeFrame.commitResizeForDelta(x - mActionDownX, y - mActionDownY);
                    mCurrentResizeFrame = null;
                    mActionDownX = -1;
                    mActionDownY = -1;
                    mLastMotionX = -1;
                    mLastMotionY = -1;
                    break;
                default:
            }
            handled = true;
        }
        if (handled) {
            return true;
        }
        if (mDragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Determine the rect of the descendant in this DragLayer's coordinates.
     *
     * @param descendant The descendant whose coordinates we want to find.
     * @param coord The array to receive the coordinates.
     * @return scale of the view.
     */
    @Override
    public float getLocationInDragLayer(View descendant, int[] coord) {
        // coord is cleared before measuring so no values left by the caller leak into the result.
        coord[0] = 0;
        coord[1] = 0;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getDescendantCoordRelativeToSelf(descendant, coord);
        }
        // Off the main thread the measurement runs on the main executor and this thread blocks
        // until it finishes; an interruption or failure logs and returns scale 1, leaving coord as
        // it stands at that point.
        try {
            return Executors.MAIN_EXECUTOR.submit(
                    () -> getDescendantCoordRelativeToSelf(descendant, coord)).get();
        } catch (ExecutionException | InterruptedException e) {
            Logger.err("DragLayer ", "getDescendantCoordRelativeToSelf failed!!!");
            return 1.0f;
        }
    }

    /**
     * view distance opposite to self.
     *
     * @param dv view
     * @param r rect
     */
    public void getViewRectRelativeToSelf(View dv, Rect r) {
        // Subtracts this layer's window position from the view's: a view at window (100,300)
        // inside a layer at (0,80) gives left 100, top 220. The size is the measured size and
        // ignores any scale on the view.
        if (dv == null || r == null) {
            return;
        }
        int[] loc = new int[2];
        this.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        dv.getLocationInWindow(loc);
        int vX = loc[0];
        int vY = loc[1];
        int left = vX - x;
        int top = vY - y;
        r.set(left, top, left + dv.getMeasuredWidth(), top + dv.getMeasuredHeight());
    }

    /**
     * The base dispatch runs only for its side effects; the drag controller's answer is what gets
     * returned.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        super.dispatchUnhandledMove(focused, direction);
        return mDragController.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Inset changes drop all resize frames; in the drawer launcher the first
     * DrawerUserGuideFlipper child is made visible and the search stops there.
     */
    @Override
    public void setInsets(Rect insets) {
        Logger.info("DragLayer ", "setInsets:" + insets);
        super.setInsets(insets);
        clearAllResizeFrames();
        if (mLauncher instanceof DrawerLauncher) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof DrawerUserGuideFlipper) {
                    child.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    /**
     * After the normal FrameLayout pass, children whose params are this class's LayoutParams with
     * isCustomPosition set are laid out again at their own x, y, width and height;
     * moveViewWithAnimation moves views this way. Hotseats and the quick navigation view get extra
     * adjustment on every pass.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (lp instanceof LayoutParams) {
                LayoutParams flp = (LayoutParams) lp;
                if (flp.isCustomPosition) {
                    int x = flp.getX();
                    int y = flp.getY();
                    child.layout(x, y, x + flp.getWidth(), y + flp.getHeight());
                }
            }
            if (child instanceof Hotseat) {
                ((Hotseat) child).setDockLessCellGap();
            }
            if (child instanceof QuickNavigationView) {
                onLayoutQuickNavigation(child);
            }
        }
    }

    /**
     * Only in a transposed rotation: the view gets the narrower of the navigation width and height
     * as width and widthPx as height, placed navigationMarginBottom from the left, or in
     * ROTATION_LANDSCAPE that far from heightPx. Example: heightPx 2400, width 100, margin 20 in
     * landscape gives left 2280, right 2380.
     */
    public final void onLayoutQuickNavigation(View child) {
        if (mLauncher != null && mLauncher.getRotationMode().isTransposed) {
            int defaultHeight = mLauncher.getDeviceProfile().getHeightPx();
            int defaultWidth = mLauncher.getDeviceProfile().getWidthPx();
            int width = DataProcessUtil
                .getMinValue(mLauncher.getDeviceProfile().getNavigationWidth(),
                    mLauncher.getDeviceProfile().getNavigationHeight());
            int top = 0;
            int left = mLauncher.getDeviceProfile().getNavigationMarginBottom();
            if (mLauncher.getRotationMode() == RotationMode.ROTATION_LANDSCAPE) {
                left = defaultHeight - width - left;
            }

            int right = left + width;
            int bottom = top + defaultWidth;
            child.layout(left, top, right, bottom);
        }
    }

    @SuppressLint("PreferForInArrayList")
    public void clearAllResizeFrames() {
        // Nothing, not even FindSpaceUtil, is cleared when there are no frames.
        if (mResizeFrames.size() > 0) {
            for (BaseResizeFrame frame : mResizeFrames) {
                removeView(frame);
                if (frame instanceof AppWidgetResizeFrame) {
                    // Each widget report reads the span recorded when its frame was added, so it
                    // has to run before mResizeFramesSizeMap is cleared below.
                    reportAdjustWidgetSize((AppWidgetResizeFrame) frame);
                }
                if (frame instanceof FolderAndShortcutResizeFrame) {
                    ((FolderAndShortcutResizeFrame) frame).showResizeIconBadge();
                }
            }
            mResizeFrames.clear();
            mResizeFramesSizeMap.clear();
            FindSpaceUtil.getInstance().clear();
        }
    }

    /**
     * removeTheSpecifiedResizeFrame.
     * @param resizeFrame BaseResizeFrame
     */
    public void removeTheSpecifiedResizeFrame(BaseResizeFrame resizeFrame) {
        // Detaches one frame but leaves mResizeFrames to the caller; handleTouchDown removes the
        // frame from the list through its iterator.
        if (resizeFrame == null) {
            return;
        }
        removeView(resizeFrame);
        if (resizeFrame instanceof AppWidgetResizeFrame) {
            AppWidgetResizeFrame widgetResizeFrame = (AppWidgetResizeFrame) resizeFrame;
            mResizeFramesSizeMap.remove(widgetResizeFrame);
        }
        if (resizeFrame instanceof FolderAndShortcutResizeFrame) {
            ((FolderAndShortcutResizeFrame) resizeFrame).showResizeIconBadge();
        }
    }

    /**
     * getResizeFrames.
     * @return the resize frames
     */
    public List<BaseResizeFrame> getResizeFrames() {
        return mResizeFrames;
    }

    /**
     * reportAdjustWidgetSize.
     * @param appWidgetFrame AppWidgetResizeFrame
     */
    public final void reportAdjustWidgetSize(AppWidgetResizeFrame appWidgetFrame) {
        // Reports only a real change: the span recorded in addResizeFrame must exist and differ
        // from the current one, for example "2*2" grown to "4*2", and the widget must still have
        // provider info. The event id 1064 and the JSON template go to LauncherReporter as
        // written.
        AppWidgetHostView hostView = appWidgetFrame.getHostView();
        if (hostView == null) {
            Logger.info("DragLayer widgetView null , no need reportAdjustWidgetSize");
            return;
        }
        String tmpSize = getWidgetSize(hostView);
        if (TextUtils.isEmpty(mResizeFramesSizeMap.get(appWidgetFrame)) || tmpSize
                .equals(mResizeFramesSizeMap.get(appWidgetFrame))) {
            Logger.info("DragLayer tmpSize null , no need reportAdjustWidgetSize");
            return;
        }
        if (hostView.getAppWidgetInfo() == null) {
            Logger.info("DragLayer getAppWidgetInfo null , no need reportAdjustWidgetSize");
            return;
        }
        LauncherReporter.reportData(getContext(), 1064,
            "{\"size\":\"%s\", \"component\":\"%s\"}", tmpSize, hostView.getAppWidgetInfo().provider);
    }

    /**
     * hasResizeFrames.
     * @return boolean
     */
    public boolean hasResizeFrames() {
        return mResizeFrames.size() > 0;
    }

    /**
     * addResizeFrame.
     * @param itemInfo ItemInfo
     * @param child View
     * @param cellLayout CellLayout
     */
    public void addResizeFrame(ItemInfo itemInfo, View child, CellLayout cellLayout) {
        // Widgets get an AppWidgetResizeFrame with their starting span stored for the later
        // report; every other view gets a FolderAndShortcutResizeFrame. The frame is appended to
        // mResizeFrames, becomes mBaseResizeFrame, and is added with MATCH_PARENT custom-position
        // params before snapToView(false) is called.
        Logger.info("DragLayer ", "addResizeFrame: " + child);
        if (child instanceof LauncherAppWidgetHostView) {
            LauncherAppWidgetHostView childView = (LauncherAppWidgetHostView) child;
            mBaseResizeFrame = new AppWidgetResizeFrame(getContext(), itemInfo,
                childView, cellLayout, this);
            String tmpSize = getWidgetSize(childView);
            mResizeFramesSizeMap.put(mBaseResizeFrame, tmpSize);
        } else {
            mBaseResizeFrame = new FolderAndShortcutResizeFrame(getContext(), itemInfo, child,
                cellLayout, this);
        }
        mResizeFrames.add(mBaseResizeFrame);

        LayoutParams lp = new LayoutParams(-1, -1);
        lp.isCustomPosition = true;
        // The icon's badge and dynamic updates are suspended while the frame exists; removing the
        // frame calls showResizeIconBadge to undo it.
        hideResizeIconBadge(child);
        addView(mBaseResizeFrame, lp);
        mBaseResizeFrame.snapToView(false);
    }

    /**
     * Card folders keep their mark; other folder icons hide it and redraw at once.
     */
    public final void hideResizeIconBadge(View child) {
        if (child instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) child;
            bubbleTextView.setDynamicIconSuspendUpdate(true);
            bubbleTextView.setNeedHideBadge(true);
        }
        if (child instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) child;
            if (!(child instanceof CardFolder)) {
                folderIcon.setHideMarkFlag(true);
                folderIcon.invalidate();
            }
        }
    }

    /**
     * Formats the cell span as columns*rows, for example "2*2"; the view must carry
     * CellLayout.LayoutParams or the cast throws.
     */
    public final String getWidgetSize(AppWidgetHostView view) {
        CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
        return layoutParams.cellHSpan + "*" + layoutParams.cellVSpan;
    }

    /**
     * Animates the drag view into the position of a child.
     *
     * @param animView The view that we're animating into the new position.
     * @param child The child view at the target position.
     */
    public void animateViewIntoPosition(DragView animView, View child) {
        animateViewIntoPosition(animView, child, null);
    }

    public void animateViewIntoPosition(DragView animView, int[] coord, float finalScale,
            Runnable onCompleteRunnable) {
        // Starts from the drag view's current location or, when it has none, from its rectangle in
        // this layer shifted so the initial size sits centred in the measured one: a 200-wide view
        // with initial width 160 starts 20 px further right.
        Rect r = animView.getCurrentLocation();
        if (r == null) {
            r = new Rect();
            getViewRectRelativeToSelf(animView, r);
            r.left += (r.width() - animView.getInitWidth()) / 2;
            r.top += (r.height() - animView.getInitHeight()) / 2;
        }
        int fromX = r.left;
        int fromY = r.top;
        // When the current page has no free space the target becomes the start point, overwriting
        // the caller's coord array, so the view only scales in place.
        boolean isLeftChildNoSpace = mLauncher.getWorkspace().isCurrentChildNoSpace();
        if (isLeftChildNoSpace) {
            coord[0] = fromX;
            coord[1] = fromY;
        }
        // Duration -1 lets calculateAniDuration derive the time from the distance, and cling true
        // makes the view fade after landing.
        animateViewIntoPosition(animView, fromX, fromY, coord[0], coord[1], finalScale, onCompleteRunnable, true,
                -1, true);
    }

    /**
     * this method is animate DragView into the place.
     *
     * @param animView DragView instance.
     * @param child Draggable view.
     * @param onFinishAnimationRunnable Runnable instance.
     */
    public void animateViewIntoPosition(DragView animView, View child, Runnable onFinishAnimationRunnable) {
        // Uses the distance-based duration and fades the drag view out after it lands.
        animateViewIntoPosition(animView, child, -1, onFinishAnimationRunnable, null, null, true);
    }

    /**
     * animateViewIntoPosition.
     * @param animView DragView
     * @param child View
     * @param duration int
     * @param onFinishAnimationRunnable Runnable
     * @param parent ViewParent
     * @param r Rect
     * @param isFade boolean
     */
    public Animator animateViewIntoPosition(DragView animView, View child,
                                     int duration, Runnable onFinishAnimationRunnable,
                                     ViewParent parent, Rect r, boolean isFade) {
        // scaleType -1 is passed on unchanged to getDescendantCoordRelativeToSelf.
        return animateViewIntoPosition(animView, child, duration, onFinishAnimationRunnable, parent, r, isFade, -1);
    }

    /**
     * animateViewIntoPosition for an icon that may already have been put back in the workspace.
     * @param animView DragView
     * @param child View
     * @param duration int
     * @param onFinishAnimationRunnable Runnable
     * @param toParent ViewParent
     * @param fromRect Rect
     * @param isFade boolean
     * @param noNeedAddIconInWorkspace the workspace already holds the icon: a child that is not
     *                                 attached is not animated, so the drop adds nothing
     * @return the animator, or null when nothing animates
     */
    public Animator animateViewIntoPosition(DragView animView, View child, int duration,
            Runnable onFinishAnimationRunnable, ViewParent toParent, Rect fromRect, boolean isFade,
            boolean noNeedAddIconInWorkspace) {
        // Only the caller's flag makes a detached child skip; without it the eight-argument
        // version still animates a detached child when toParent is a ShortcutAndWidgetContainer.
        if (noNeedAddIconInWorkspace && child != null && child.getParent() == null) {
            Logger.info("DragLayer ,animateViewIntoPosition:the icon is already in workspace, return null.");
            return null;
        }
        return animateViewIntoPosition(animView, child, duration, onFinishAnimationRunnable, toParent, fromRect,
                isFade);
    }

    /**
     * animateViewIntoPosition.
     * @param animView DragView
     * @param child View
     * @param duration int
     * @param onFinishAnimationRunnable Runnable
     * @param toParent ViewParent
     * @param fromRect Rect
     * @param isFade boolean
     * @param scaleType int
     */
    public Animator animateViewIntoPosition(DragView animView, View child,
                                            int duration, Runnable onFinishAnimationRunnable,
                                            ViewParent toParent, Rect fromRect, boolean isFade, int scaleType) {
        if (child == null) {
            Logger.err("DragLayer ", "animateViewIntoPosition, child is null");
            return null;
        }
        // The container is the child's parent, or toParent when the child is detached; without a
        // ShortcutAndWidgetContainer there is no cell position to aim at, and null is returned.
        final ViewParent parent = child.getParent();
        ShortcutAndWidgetContainer parentContainer = null;
        if (parent == null && toParent instanceof ShortcutAndWidgetContainer) {
            parentContainer = (ShortcutAndWidgetContainer) toParent;
        } else if (parent instanceof ShortcutAndWidgetContainer) {
            parentContainer = (ShortcutAndWidgetContainer) parent;
        }
        if (parentContainer == null) {
            Logger.info("DragLayer ,animateViewIntoPosition:the darg view's Container is null,return null.");
            return null;
        }
        // The child is measured in its container first, because every offset below uses its
        // measured size.
        parentContainer.measureChild(child);

        // lp.x and lp.y are the child's position inside its container;
        // getDescendantCoordRelativeToSelf turns them into layer coordinates and returns the scale
        // used for every size below.
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        Rect r = fromRect;
        if (r == null) {
            r = animView.getCurrentLocation();
            if (r == null) {
                r = new Rect();
                getViewRectRelativeToSelf(animView, r);
                r.left += (r.width() - animView.getInitWidth()) / 2;
                r.top += (r.height() - animView.getInitHeight()) / 2;
            }
        }
        final int[] loc = new int[2];
        loc[0] = lp.x;
        loc[1] = lp.y;
        float scale = getDescendantCoordRelativeToSelf(parentContainer, loc, scaleType);
        // App cards and manual stacks aim lower by the popup's vertical animation distance when it
        // is not 0.
        if (child instanceof AppCardRootView || child instanceof ManualStackGroup) {
            final int transY = PopupContainerWithArrow.getsTransYyAnimDistance();
            if (transY != 0) {
                Logger.info("DragLayer ", "animateViewIntoPosition appCardRootView transY " + transY);
                loc[1] += transY;
            }
        }
        // add offsetX when drop  in the right screen
        if (LayoutUtil.isTwoColumnLayout() && animView.isTwoScreen()) {
            // In edit mode the shift is half the screen width scaled, plus the divider: a width of
            // 1080 at scale 0.8 with a 24 px divider gives 456. Outside edit mode it is simply
            // half the screen width.
            int offsetX;
            if (mLauncher.isInEditMode()) {
                offsetX = (int) (ViewUtils.getScreenWidth() / 2 * scale + mEditModeSpacing);
            } else {
                offsetX = ViewUtils.getScreenWidth() / 2;
            }
            loc[0] += offsetX;
        }

        int xPos = loc[0];
        int yPos = loc[1];
        int dragViewWidth;
        int dragViewHeight;
        // Icons, folders and app cards are centred on the icon, not the cell: dragViewWidth ends
        // as the scaled distance from the child's top to the icon centre, dragViewHeight as the
        // scaled half width of the child. At scale 1 with a 200x200 drag view, icon 100, padding
        // 20 and a 160-wide child these are 70 and 80, so yPos drops by 30 and xPos by 20.
        if (child instanceof HwTextView || child instanceof FolderIcon || child instanceof AppCardRootView) {
            dragViewWidth = getIconSizeForDrag(animView, child);
            int childPaddingTop = child.getPaddingTop();

            dragViewWidth = Math.round((childPaddingTop + dragViewWidth / 2.0f) * scale);
            dragViewHeight = Math.round(child.getMeasuredWidth() / 2.0f * scale);

            yPos -= Math.round(animView.getMeasuredHeight() / 2.0f - dragViewWidth);
            xPos -= Math.round(animView.getMeasuredWidth() / 2.0f - dragViewHeight);
        } else if (child instanceof ManualStackGroup) {
            dragViewWidth = getIconSizeForDrag(animView, child);
            final ManualStack manualStack = ((ManualStackGroup) child).getManualStack();
            final int childPaddingTop = manualStack.getCardPaddingTop();
            dragViewWidth = Math.round((childPaddingTop + dragViewWidth / 2.0f) * scale);
            dragViewHeight = Math.round(child.getMeasuredWidth() / 2.0f * scale);

            yPos -= Math.round(animView.getMeasuredHeight() / 2.0f - dragViewWidth);
            xPos -= Math.round(animView.getMeasuredWidth() / 2.0f - dragViewHeight);
        } else {
            // Other views are centred by size: a 120-high drag view over a 100-high child at scale
            // 1 moves up round(20)/2 = 10 px; the division is on integers, so odd differences lose
            // half a pixel.
            yPos -= Math.round(animView.getMeasuredHeight() - child.getMeasuredHeight() * scale) / 2;
            xPos -= Math.round(animView.getMeasuredWidth() - child.getMeasuredWidth() * scale) / 2;
        }

        // Add the horizontal padding of the cell layout where needed
        if ((CardUtils.isNeedToAddPaddingToX(child) && CardSetUtils.isNeedToAddPaddingToX(child))
            || (RoPropConstant.IS_TABLET && child instanceof IStackView)) {
            // Cell-layout horizontal padding is added, scaled, when both card helpers ask for it,
            // or for stack views on tablets; in a two-column layout the padding counts as 0.
            float cellLayoutHorizonPadding = CellNumCalculator.getInstance(getContext())
                .getCellLayoutHorizonPadding();
            float layoutPadding = (LayoutUtil.isTwoColumnLayout() ? 0.0f : cellLayoutHorizonPadding) * scale;
            xPos = (int) (xPos + layoutPadding);
        }

        // Stack views then move back by the scaled padding in a two-column layout and, when not on
        // a tablet, right by half the workspace's drag bitmap padding.
        if (child instanceof IStackView) {
            if (LayoutUtil.isTwoColumnLayout()) {
                final float layoutPadding = CellNumCalculator.getInstance(getContext())
                        .getCellLayoutHorizonPadding() * scale;
                xPos = (int) (xPos - layoutPadding);
            }
            if (!RoPropConstant.IS_TABLET) {
                float dragBitmapPadding = mLauncher.getWorkspace().getDragBitmapPadding();
                xPos += (int) (dragBitmapPadding / 2.0f);
            }
        }

        final int fromLeft = r.left;
        final int fromTop = r.top;

        // The real child stays hidden and transparent while the drag view flies in;
        // onCompleteRunnable below reveals it.
        child.setVisibility(View.INVISIBLE);
        child.setAlpha(0.0f);

        // Runs when the flight ends: text icons show with their badge animation and reset their
        // detector, other views simply become visible, and app cards and manual stacks get their
        // scale reset to 1.
        Runnable onCompleteRunnable = new Runnable() {
            @Override
            public void run() {
                if (child instanceof BubbleTextView) {
                    ((BubbleTextView) child).setVisibileWithBadgeAnimation();
                    ((BubbleTextView) child).initDetector();
                } else {
                    child.setVisibility(View.VISIBLE);
                }

                if (child instanceof AppCardRootView || child instanceof ManualStackGroup) {
                    child.setScaleY(1.0f);
                    child.setScaleX(1.0f);
                }
                // Views outside the folder, widget, card stack, manual stack and combination
                // shortcut kinds fade in over 60 ms, as do those kinds while a floating view is
                // showing; recommend host views always appear at once.
                if (!(child instanceof AbsRecommendHostView) && (!(child instanceof FolderIcon
                        || child instanceof LauncherAppWidgetHostView || CardstyleUtils.isCardStack(child)
                        || child instanceof ManualStackGroup || child.getTag() instanceof CombinationShortcutInfo)
                        || AbstractFloatingView.isShowing(mLauncher))) {
                    ObjectAnimator outline = ObjectAnimator.ofFloat(child, "alpha", 0.0f, 1.0f);
                    outline.setDuration(60L);
                    outline.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (onFinishAnimationRunnable != null) {
                                // parent was read before the flight; when the child had none, the
                                // workspace's addDragViewInScreen runs before the finish runnable.
                                if (mLauncher != null && parent == null) {
                                    mLauncher.getWorkspace().addDragViewInScreen();
                                }
                                onFinishAnimationRunnable.run();
                            }
                        }
                    });
                    outline.start();
                } else {
                    child.setAlpha(1.0f);
                    if (onFinishAnimationRunnable != null) {
                        if (mLauncher != null && parent == null
                                && mLauncher.getWorkspace() != null) {
                            mLauncher.getWorkspace().addDragViewInScreen();
                        }
                        onFinishAnimationRunnable.run();
                    }
                }
            }
        };

        // Recommend host views aim left and up by the display density cast to int (2 on a 2.75
        // screen) and land without a fade.
        if (child instanceof AbsRecommendHostView) {
            int width = (int) getResources().getDisplayMetrics().density;
            return animateViewIntoPosition(animView, fromLeft, fromTop, xPos - width, yPos - width, scale,
                onCompleteRunnable, false, duration, isFade);
        } else if (child instanceof LauncherAppWidgetHostView || CardstyleUtils.isCardStack(child)
            || child instanceof ManualStackGroup || child.getTag() instanceof CombinationShortcutInfo) {
            // Widgets, card stacks, manual stacks and combination shortcuts fade only when blur is
            // cut and the view is a card stack; the density offset applies only to those that are
            // not app cards, manual stacks or combination shortcuts.
            int width = (int) getResources().getDisplayMetrics().density;
            if (!(child instanceof AppCardRootView) && !(child instanceof ManualStackGroup)
                && !(child.getTag() instanceof CombinationShortcutInfo)) {
                xPos -= width;
                yPos -= width;
            }
            return animateViewIntoPosition(animView, fromLeft, fromTop, xPos, yPos, scale, onCompleteRunnable,
                    LowPerfAnimationHelper.isCutBlurEffect() && CardstyleUtils.isCardStack(child), duration, isFade);
        } else {
            // Every other view fades after landing, except folder icons.
            return animateViewIntoPosition(animView, fromLeft, fromTop, xPos, yPos, scale, onCompleteRunnable,
                !(child instanceof FolderIcon), duration, isFade);
        }
    }

    /**
     * Card folders, app cards and manual stacks use the drag view's own height; all other views
     * use the grid icon size.
     */
    public final int getIconSizeForDrag(DragView dragView, View child) {
        if (child instanceof CardFolder || child instanceof AppCardRootView
                || child instanceof ManualStackGroup) {
            return dragView.getMeasuredHeight();
        }
        return (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
    }

    /**
     * this method is Animate the view into position.
     *
     * @param view The view to be animated.
     * @param fromX The start location in x coordinate.
     * @param fromY The start location in y coordinate.
     * @param toX The end location in x coordinate.
     * @param toY The end location in y coordinate.
     * @param scale The scale of the transforming view.
     * @param onCompleteRunnable Runnable instance,to be triggered when animation is finished.
     * @param cling Whether to fade out the view at the end of the animation.
     */
    public final Animator animateViewIntoPosition(View view, int fromX, int fromY, int toX, int toY, float scale,
                                       Runnable onCompleteRunnable, boolean cling, int duration, boolean isFade) {
        // Both rectangles take the drag view's measured size, so only position differs between
        // them; scale is carried by the entity.
        Rect from = new Rect(fromX, fromY, fromX + view.getMeasuredWidth(), fromY + view.getMeasuredHeight());
        Rect to = new Rect(toX, toY, toX + view.getMeasuredWidth(), toY + view.getMeasuredHeight());

        // The view must be a DragView or the cast throws; its current scaleX becomes the start
        // scale and the final alpha is fixed at 1. No interpolators are passed, so animateView may
        // take the ripple path.
        AnimatorEntity entity = new AnimatorEntity();
        entity.mDropView = (DragView) view;
        entity.mDropViewScale = view.getScaleX();
        return animateView(entity, from, to, 1f, scale, duration, null, null, null, onCompleteRunnable, cling, isFade);
    }

    /**
     * Adjusts the left of the view when the current screen has no free cell.
     *
     * @param view The view to be adjusted.
     * @param type The type of animation.
     * @param mode The animation mode.
     * @return The adjusted view.
     */
    @Override
    public View setAnimationLeftSize(View view, int type, int mode) {
        if (view == null) {
            return view;
        }
        final boolean isRtl = RtlUtil.isRtl(mLauncher.getResources());
        final int screen = mLauncher.getCurrentWorkspaceScreen();
        CellLayout currentScreen
            = (CellLayout) mLauncher.getWorkspace().getChildAt(screen);
        int[] target = new int[2];
        // The view changes only when the current page has no free 1x1 cell and the layout is left
        // to right. A type other than 1 zeroes left for mode 2 or 4; type 1 moves a view whose
        // left is 0 to screen*1080/2+1080, which is 2160 on page 2.
        boolean hasNoSpace = currentScreen != null && !currentScreen.findCellForSpan(target, 1, 1);
        if (hasNoSpace && !isRtl) {
            final boolean easeOutDrawer = mode == 2 || mode == 4;
            if (type != 1) {
                if (easeOutDrawer) {
                    view.setLeft(0);
                }
                return view;
            }
            int left = screen * 1080 / 2 + 1080;
            if (view.getLeft() == 0) {
                view.setLeft(left);
            }
        }
        return view;
    }

    /**
     * Initiates the animation of the drop view to the position defined by to.
     *
     * @param to The end position of the to-be-animated view.
     * @param duration The time in millisecond for the animation. A value of -1 means computing the
     *            animation time from the distance of the locatons of from and to.
     * @param motion_interpolator An optional interpolator specifying how the translation position
     *            and the scale of the to-be-animated view change during the animation.
     * @param alpha_interpolator An optional interpolator specifying how the opacity of the view
     *            changes during the animation.
     * @param finalScale The ending scaling size of the view after finishing the scaling animation.
     * @param onStartRunnable An optional Runnable to execute at the beginning of the animation.
     * @param onCompleteRunnable Runnable to execute on completion, or null if nothing needs to be
     *            run on completion.
     * @param fadeOut Indicates whether to fade out the view at the end of the animation.
     * @param isAnimated Whether animation or not
     */
    public Animator animateView(AnimatorEntity entity, Rect from, Rect to, float finalAlpha,
                         float finalScale, int duration, TimeInterpolator motion_interpolator,
                         TimeInterpolator alpha_interpolator,
                         Runnable onStartRunnable,
                         Runnable onCompleteRunnable, boolean fadeOut, boolean isAnimated) {
        // Registers the entity for drawing and cancels its earlier drop and fade animators, so two
        // animators never drive the same entity at once.
        mAnimatorEntrys.add(entity);
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = entity.mFadeOutAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        // The start alpha is read from the view and finalAlpha comes from the caller; each frame
        // blends the two by the alpha progress.
        final float initAlpha = entity.mDropView.getAlpha();
        dropAnim = LauncherAnimUtils.ofFloat(0f, 1f);
        entity.mDropAnim = dropAnim;
        int duration2 = calculateAniDuration(from, to, duration);
        dropAnim.setDuration(duration2);
        dropAnim.removeAllUpdateListeners();

        final float initialScale = entity.mDropViewScale;
        // With no interpolators the ripple path is tried first; when it builds its own
        // AnimatorSet, that set is returned instead of dropAnim.
        if (alpha_interpolator == null && motion_interpolator == null) {
            boolean isFinalPlayRippleAnim = initDragViewNeedRippleAnimate(dropAnim, entity, duration2,
                    from, to, initialScale, onCompleteRunnable, fadeOut, onStartRunnable, finalScale, isAnimated);
            Logger.info("DragLayer ", "isFinalPlayRippleAnim: " + isFinalPlayRippleAnim);
            if (isFinalPlayRippleAnim) {
                return mDragEndAnimator;
            }
        }
        // Dynamic drag views are moved through their own view properties each frame; all others
        // are painted by dispatchDraw at mDropViewPos.
        if (entity.mDropView.isDynamic()) {
            entity.mDropView.setRemoveTillAnimation4DynamicBlur(true);
        }
        dropAnim.addUpdateListener(animation -> {
            if (entity.mDropView == null) {
                return;
            }
            final float value = (Float) animation.getAnimatedValue();
            final int width = entity.mDropView.getMeasuredWidth();
            final int height = entity.mDropView.getMeasuredHeight();

            final float alphaValue = alpha_interpolator == null ? value
                : alpha_interpolator.getInterpolation(value);
            final float motionValue = motion_interpolator == null ? value
                : motion_interpolator.getInterpolation(value);

            // A linear blend by motion progress: from.left 100 to to.left 300 at 0.25 gives x 150;
            // scale and alpha move the same way between their start and end values.
            Point p = entity.mDropViewPos;
            p.x = from.left + Math.round((to.left - from.left) * motionValue);
            p.y = from.top + Math.round((to.top - from.top) * motionValue);
            entity.mDropViewScale = initialScale + ((finalScale - initialScale) * motionValue);
            entity.mDropViewAlpha = alphaValue * finalAlpha + (1f - alphaValue) * initAlpha;
            if (entity.mDropView.isDynamic()) {
                entity.mDropView.setAlpha(entity.mDropViewAlpha);
                entity.mDropView.setScaleX(entity.mDropViewScale);
                entity.mDropView.setScaleY(entity.mDropViewScale);
                // Dynamic views get a translation relative to where they started, not the absolute
                // position held in p.
                entity.mDropView.setTranslationX(Math.round((to.left - from.left) * motionValue));
                entity.mDropView.setTranslationY(Math.round((to.top - from.top) * motionValue));
                entity.mDropView.invalidate();
            } else {
                int left = p.x;
                int top = p.y;
                // The dirty area reaches one view size beyond each edge, which covers the view
                // scaled up to 3 times about its centre.
                invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
            }
        });
        // Cleanup is attached before start, so even an animation that ends at once runs the
        // completion.
        addDropEndAniListener(entity, onStartRunnable, onCompleteRunnable, fadeOut, dropAnim);
        // With isAnimated false the caller gets the configured animator to start or combine later.
        if (isAnimated) {
            dropAnim.start();
        }
        mDragEndAnimator = dropAnim;
        return dropAnim;
    }

    public final boolean initDragViewNeedRippleAnimate(ValueAnimator dropAnim, AnimatorEntity entity,
            int duration2, Rect from, Rect to, float initialScale,
            Runnable onCompleteRunnable, boolean fadeOut, Runnable onStartRunnable, float finalScale,
            boolean isAnimated) {
        // Returns false, after giving dropAnim the cubic curve, when a floating view is open or
        // several icons are dropped; otherwise it builds the ripple drop, starts it if asked, and
        // returns true.
        Folder folder = null;
        if (AbstractFloatingView.isShowing(mLauncher)) {
            dropAnim.setInterpolator(mCubicEaseOutInterpolator);
            Logger.info("DragLayer ", "Popup view isShowing");
            return false;
        }
        if (isDragMultiIcons() || entity.mIsMutilIconsDrop) {
            dropAnim.setInterpolator(mCubicEaseOutInterpolator);
            Logger.info("DragLayer ", "is Mutil Selected Icons animating");
            return false;
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace != null) {
            folder = workspace.getOpenFolder();
        }

        RippleAnimationUtils rippleAnimationUtils;
        // The ripple spreads from the target card folder, from the open folder's page, or from the
        // workspace.
        if (entity.mIsToCardFolder) {
            rippleAnimationUtils = new RippleAnimationUtils(new DragEndForCardFolder(mLauncher,
                    entity.mCardFold));
        } else {
            rippleAnimationUtils = folder != null
                    ? new RippleAnimationUtils(new DragEndInFolderWorkSpace(mLauncher, folder, to))
                    : new RippleAnimationUtils(new DragEndInWorkSpace(mLauncher, to));
        }
        // Min scaleValue 0.9
        entity.mDropViewAlpha = 1.0f;
        // The view dips to 90% of the final scale while moving, then settles: with finalScale 1.2
        // it goes to 1.08 and back to 1.2 over a further 300 ms.
        float topScale = 0.9f;
        float pullBackDistance = finalScale * topScale;
        ValueAnimator dropViewScaleAnim = LauncherAnimUtils.ofFloat(initialScale, pullBackDistance);
        dropViewScaleAnim.setInterpolator(DragEndScenesRippleAnimation.DRAG_VIEW_SCALE_INTERPOLATOR);
        dropViewScaleAnim.setDuration(duration2);
        dropViewScaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ripple plays only when DragEndScenesRippleAnimation.mIsNeedRippleAnimator is
                // set at the moment the dip ends.
                if (DragEndScenesRippleAnimation.mIsNeedRippleAnimator) {
                    rippleAnimationUtils.playRippleAnimation();
                }
            }
        });

        // Non-dynamic views only record the scale here; dispatchDraw applies it.
        dropViewScaleAnim.addUpdateListener(animation -> {
            entity.mDropViewScale = (float) (animation.getAnimatedValue());
            if (entity.mDropView.isDynamic()) {
                entity.mDropView.setScaleX(entity.mDropViewScale);
                entity.mDropView.setScaleY(entity.mDropViewScale);
            }
        });
        ValueAnimator dropViewPositionAnim = LauncherAnimUtils.ofFloat(0, 1f);
        dropViewPositionAnim.setDuration(duration2);
        dropViewPositionAnim.setInterpolator(DragEndScenesRippleAnimation.DRAG_VIEW_POSITION_INTERPOLATOR);
        dropViewPositionAnim.addUpdateListener(animation -> {
            float value = (float) (animation.getAnimatedValue());
            final int width = entity.mDropView.getMeasuredWidth();
            final int height = entity.mDropView.getMeasuredHeight();

            Point p = entity.mDropViewPos;
            p.x = from.left + Math.round((to.left - from.left) * value);
            p.y = from.top + Math.round((to.top - from.top) * value);

            if (entity.mDropView.isDynamic()) {
                entity.mDropView.setTranslationX(Math.round((to.left - from.left) * value));
                entity.mDropView.setTranslationY(Math.round((to.top - from.top) * value));
                entity.mDropView.invalidate();
            } else {
                int left = p.x;
                int top = p.y;
                invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
            }
        });
        ValueAnimator dropViewScaleAnim2 = LauncherAnimUtils.ofFloat(pullBackDistance, finalScale);
        dropViewScaleAnim2.setInterpolator(DragEndScenesRippleAnimation.DRAG_VIEW_SCALE_INTERPOLATOR);
        dropViewScaleAnim2.setDuration(300);
        dropViewScaleAnim2.addUpdateListener(animation -> {
            entity.mDropViewScale = (float) (animation.getAnimatedValue());
            final int width = entity.mDropView.getMeasuredWidth();
            final int height = entity.mDropView.getMeasuredHeight();

            // Dynamic views keep the translation set by the position animator; non-dynamic ones
            // are pinned at the target while settling.
            if (entity.mDropView.isDynamic()) {
                entity.mDropView.setScaleX(entity.mDropViewScale);
                entity.mDropView.setScaleY(entity.mDropViewScale);
                entity.mDropView.invalidate();
            } else {
                // Keep the drop view at its final position
                entity.mDropViewPos.x = to.left;
                entity.mDropViewPos.y = to.top;
                int left = entity.mDropViewPos.x;
                int top = entity.mDropViewPos.y;
                invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        if (entity.mDropView.isDynamic()) {
            entity.mDropView.setRemoveTillAnimation4DynamicBlur(true);
        }
        // Dip and motion run together with the same duration, then the settle follows. The set's
        // listener repeats the cleanup of addDropEndAniListener because dropAnim itself is never
        // played on this path.
        animatorSet.play(dropViewScaleAnim).with(dropViewPositionAnim).before(dropViewScaleAnim2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAddDropEndAnimationEnd(onCompleteRunnable, fadeOut, entity);
                if (entity.mDropView != null) {
                    entity.mDropView.remove(true);
                    entity.mDropView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (entity.mDropView != null) {
                    entity.mDropView.remove(true);
                    entity.mDropView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onAddDropEndAnimationStart(onStartRunnable);
            }
        });
        if (isAnimated) {
            animatorSet.start();
        }
        mDragEndAnimator = animatorSet;
        return true;
    }

    /**
     * No multi-select helper means false.
     */
    public final boolean isDragMultiIcons() {
        MutilSelectedIcons mutilSelectedIcons = mLauncher.getMutilSelectedIcons();
        boolean isDragMultiIcons = false;
        if (mutilSelectedIcons != null) {
            isDragMultiIcons = mutilSelectedIcons.isInMutilSelectMode();
        }
        Logger.info("DragLayer ", "isDragMultiIcons : " + isDragMultiIcons);
        return isDragMultiIcons;
    }

    public Animator animateViewPosition(AnimatorEntity entity, Rect from, Rect to,
                             int duration, TimeInterpolator motion_interpolator,
                             TimeInterpolator alpha_interpolator, Runnable onStartRunnable,
                             Runnable onCompleteRunnable, boolean fadeOut, boolean isAnimate) {
        // Moves the entity without touching its scale, using the given curve or the cubic one;
        // opacity is 1 minus the alpha curve, so a null alpha curve keeps it fully opaque. The
        // card-folder ripple listener is added before the cleanup listener and so runs first at
        // the end.
        mAnimatorEntrys.add(entity);
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = entity.mFadeOutAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = LauncherAnimUtils.ofFloat(0f, 1f);
        entity.mDropAnim = dropAnim;
        if (motion_interpolator == null) {
            dropAnim.setInterpolator(mCubicEaseOutInterpolator);
        }
        dropAnim.setDuration(duration);

        dropAnim.removeAllUpdateListeners();
        dropAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (entity.mDropView != null) {
                    final float value = (Float) animation.getAnimatedValue();
                    final int width = entity.mDropView.getMeasuredWidth();
                    final int height = entity.mDropView.getMeasuredHeight();

                    final float alphaValue = motion_interpolator == null ? value
                            : motion_interpolator.getInterpolation(value);
                    final float alpha2 = alpha_interpolator == null ? 0.0f
                            : alpha_interpolator.getInterpolation(value);

                    entity.mDropViewAlpha = 1.0f - alpha2;
                    Point p = entity.mDropViewPos;
                    p.x = from.left + Math.round((to.left - from.left) * alphaValue);
                    p.y = from.top + Math.round((to.top - from.top) * alphaValue);
                    int left = p.x;
                    int top = p.y;
                    invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
                }
            }
        });
        dropAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                new RippleAnimationUtils(new DragEndForCardFolder(Launcher
                    .getLauncher(), entity.mCardFold)).playRippleAnimation();
            }
        });
        addDropEndAniListener(entity, onStartRunnable, onCompleteRunnable, fadeOut, dropAnim);
        if (isAnimate) {
            dropAnim.start();
        }
        return dropAnim;
    }

    /**
     * Animates the scale of the drop view.
     *
     * @param entity The AnimatorEntity.
     * @param finalScale The end scale of the view.
     * @param duration The duration for the animation.
     * @param onCompleteRunnable Runnable to execute on completion, or null if nothing needs to be
     *            run on completion.
     */
    public Animator animateViewScale(AnimatorEntity entity, float finalScale,
                              int duration, TimeInterpolator scale_interpolator,
                              Runnable onStartRunnable,
                              Runnable onCompleteRunnable,  boolean fadeOut, boolean isAnimaed) {
        // Scales the entity about its current position and keeps it fully opaque; a null curve
        // gives a linear scale over the animated value.
        mAnimatorEntrys.add(entity);
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = entity.mFadeOutAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = LauncherAnimUtils.ofFloat(0f, 1f);
        entity.mDropAnim = dropAnim;
        dropAnim.setDuration(duration);
        dropAnim.removeAllUpdateListeners();

        final float initialScale = entity.mDropViewScale;
        dropAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (entity.mDropView != null) {
                    final float value = (Float) animation.getAnimatedValue();
                    final int width = entity.mDropView.getMeasuredWidth();
                    final int height = entity.mDropView.getMeasuredHeight();

                    final float scaleValue = scale_interpolator == null ?
                            value : scale_interpolator.getInterpolation(value);

                    entity.mDropViewScale = initialScale + (scaleValue * (finalScale - initialScale));
                    entity.mDropViewAlpha = 1.f;

                    int left = entity.mDropViewPos.x;
                    int top = entity.mDropViewPos.y;
                    invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
                }
            }
        });
        addDropEndAniListener(entity, onStartRunnable, onCompleteRunnable, fadeOut, dropAnim);
        if (isAnimaed) {
            dropAnim.start();
        }
        return dropAnim;
    }

    /**
     * Animates the scale of the DragView.
     *
     * @param entity The AnimatorEntity.
     * @param finalScale The end scale of the View.
     * @param duration The duration for the animation.
     * @param scale_interpolator TimeInterpolator.
     * @param onStartRunnable Runnable to execute on start, or null if nothing needs to be
     *            run on start.
     * @param onCompleteRunnable Runnable to execute on completion, or null if nothing needs to be
     *            run on completion.
     * @param fadeOut whether fade out or not.
     * @param isAnimaed Whether animation or not.
     */
    public Animator animateDragViewScale(AnimatorEntity entity, float finalScale,
                              int duration, TimeInterpolator scale_interpolator,
                              Runnable onStartRunnable,
                              Runnable onCompleteRunnable,  boolean fadeOut, boolean isAnimaed) {
        // Like animateViewScale, but leaves mDropViewAlpha as it is and expects mDropView to be
        // set, since the update reads its size without a null check.
        mAnimatorEntrys.add(entity);
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = entity.mFadeOutAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = LauncherAnimUtils.ofFloat(0f, 1f);
        entity.mDropAnim = dropAnim;
        dropAnim.setDuration(duration);
        dropAnim.removeAllUpdateListeners();

        final float initialScale = entity.mDropViewScale;
        dropAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                final int width = entity.mDropView.getMeasuredWidth();
                final int height = entity.mDropView.getMeasuredHeight();

                final float scaleValue = scale_interpolator == null ?
                    value : scale_interpolator.getInterpolation(value);

                entity.mDropViewScale = initialScale + (scaleValue * (finalScale - initialScale));

                int left = entity.mDropViewPos.x;
                int top = entity.mDropViewPos.y;
                invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
            }
        });
        addDropEndAniListener(entity, onStartRunnable, onCompleteRunnable, fadeOut, dropAnim);
        if (isAnimaed) {
            dropAnim.start();
        }
        return dropAnim;
    }

    /**
     * On end the completion and state cleanup run, then the drag view is removed and hidden. A
     * cancel removes it too, and for an animator that has started, Animator reports onAnimationEnd
     * after onAnimationCancel, so the completion still runs.
     */
    public final void addDropEndAniListener(final AnimatorEntity entity, final Runnable onStartRunnable,
                                       final Runnable onCompleteRunnable, final boolean fadeOut, ValueAnimator dropAnim) {
        dropAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAddDropEndAnimationEnd(onCompleteRunnable, fadeOut, entity);
                if (entity.mDropView != null) {
                    entity.mDropView.remove(true);
                    entity.mDropView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (entity.mDropView != null) {
                    entity.mDropView.remove(true);
                    entity.mDropView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onAddDropEndAnimationStart(onStartRunnable);
            }
        });
    }

    /**
     * Marks a drop as animating before the start runnable, so isAnimateViewToDrop is already true
     * inside it.
     */
    public final void onAddDropEndAnimationStart(Runnable onStartRunnable) {
        mIsAnimateViewToDrop = true;
        if (onStartRunnable != null) {
            onStartRunnable.run();
        }
    }

    /**
     *  when item drop end animation end.
     *
     * @param onCompleteRunnable Runnable to execute on completion.
     * @param fadeOut whether to fade out the drop view.
     * @param entity the animated entity.
     */
    public final void onAddDropEndAnimationEnd(Runnable onCompleteRunnable, boolean fadeOut, AnimatorEntity entity) {
        // The completion runs first, while the entity is still registered. A fade keeps the entity
        // drawn until fadeOutDragView ends; without one it is unregistered now and the drop flag
        // cleared. Then the hat tip may show, spring-loaded mode ends, the hotseat relayouts and
        // drag-end callbacks fire.
        if (onCompleteRunnable != null) {
            Logger.info("DragLayer ", "mDropAnim onAnimationEnd, execute onCompleteRunnable.");
            onCompleteRunnable.run();
        }
        if (fadeOut) {
            fadeOutDragView(entity);
        } else {
            mIsAnimateViewToDrop = false;
            entity.mDropAnim = null;
            mAnimatorEntrys.remove(entity);
        }
        if (mLauncher == null) {
            Logger.warn("DragLayer ", "mDropAnim onAnimationEnd, mLauncher is null");
            return;
        }
        // && binds tighter than ||, so multi-choice mode alone is enough even without a workspace.
        // In multi-select the tip shows when a shake tip is allowed, or when nothing is selected
        // and the drop bar is not deferring; otherwise only when the bar is not deferring.
        if (mLauncher.getWorkspace() != null && mLauncher.getWorkspace().getState()
                == GridPagedWorkspace.State.EDIT_MODE || mLauncher.isMultiChoiceMode()) {
            MutilSelectedIcons icons = mLauncher.getMutilSelectedIcons();
            if (icons.isInMutilSelectMode()) {
                if (icons.canShowShakeTip() || (!icons.hasSelectedIcons() && !mLauncher
                        .getHatDropTargetBar().isDeferOnDragEnd())) {
                    mLauncher.showCardHatTip();
                }
            } else if (!mLauncher.getHatDropTargetBar().isDeferOnDragEnd()) {
                // to Launcher 单个图标移动完毕
                mLauncher.showCardHatTip();
            } else {
                Logger.info("DragLayer ", "mDropAnim onAnimationEnd, not show hat tip");
            }
        }
        mLauncher.exitSpringLoaded();
        relayoutHotseat();
        if (mLauncher.getDragController() != null) {
            mLauncher.getDragController().callOnDragAnimationEnd();
        }
        // Notify the drag event callbacks when drag animation is ended
        FeatureManager.getInstance().getDragEventCallbackWrap().onDragAnimationEnd();
    }

    /**
     * Requests layout on the hotseat's item container; a missing launcher, hotseat, layout or
     * container makes it a no-op.
     */
    public final void relayoutHotseat() {
        if (mLauncher == null) {
            return;
        }
        if (mLauncher.getHotseat() == null || mLauncher.getHotseat().getLayout() == null
            || mLauncher.getHotseat().getLayout().getShortcutsAndWidgets() == null) {
            return;
        }
        mLauncher.getHotseat().getLayout().getShortcutsAndWidgets().requestLayout();
    }

    /**
     * Uses the caller's duration or, when negative, the configured maximum, scaled by the cubic
     * curve of distance over the configured threshold for drops shorter than it; *= truncates to
     * int. Anything at or below 200 ms becomes 200: a 150 ms request gives 200, 350 stays 350. A
     * move from (0,0) to (30,40) measures 50 px.
     */
    public final int calculateAniDuration(Rect from, Rect to, int duration) {
        float distance = (float) Math.sqrt(
                Math.pow(to.left - from.left, 2) +
                        Math.pow(to.top - from.top, 2));

        int minDuration = 200;
        float distanceThreshold = getResources().getInteger(R.integer.config_dropAnimMaxDistance);
        if (duration < 0) {
            duration = getResources().getInteger(R.integer.config_dropAnimMaxDuration);
            if (distance < distanceThreshold) {
                duration *= mCubicEaseOutInterpolator.getInterpolation(distance / distanceThreshold);
            }
        }

        return duration <= minDuration ? minDuration : duration;
    }

    /**
     * Fades the entity over 150 ms by lowering mDropViewAlpha from 1 to 0 and repainting its box;
     * on end the view reference is dropped and the entity unregistered, which stops dispatchDraw
     * painting it.
     */
    public final void fadeOutDragView(AnimatorEntity entity) {
        // For convenience, this is re-using the ValueAnimator here for the fading out view.
        ValueAnimator fadeOutAnim = new ValueAnimator();
        entity.mFadeOutAnim = fadeOutAnim;
        fadeOutAnim.setDuration(150);
        fadeOutAnim.setFloatValues(0f, 1f);
        fadeOutAnim.removeAllUpdateListeners();
        fadeOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (entity.mDropView != null) {
                    final float value = (Float) animation.getAnimatedValue();
                    entity.mDropViewAlpha = 1.0f - value;

                    int width = entity.mDropView.getMeasuredWidth();
                    int height = entity.mDropView.getMeasuredHeight();
                    int x = entity.mDropViewPos.x;
                    int y = entity.mDropViewPos.y;
                    DragLayer.this.invalidate(x, y, x + width, y + height);
                }
            }
        });
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                mIsAnimateViewToDrop = false;
                entity.mDropView = null;
                mAnimatorEntrys.remove(entity);
                invalidate();
            }
        });
        fadeOutAnim.start();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Paint order, bottom to top: tinted black background, blur, children, location effect,
        // drop entities, multi-select drag views, and finally mDragView drawn once more over
        // everything while it is a child. mLauncher must be set.
        if (mBackground != null && mBackgroundAlpha > 0.0f) {
            final int alpha = (int) (mBackgroundAlpha * 255);
            mBackground.setAlpha(alpha);
            mBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            mBackground.draw(canvas);
        }
        drawBlurEffect(canvas);
        super.dispatchDraw(canvas);
        drawLocationEffect(canvas);
        // Entities are drawn from the end of the list, so the first registered one ends up on top.
        for (int i = mAnimatorEntrys.size() - 1; i >= 0; i--) {
            AnimatorEntity entity = mAnimatorEntrys.get(i);
            drawDragView(canvas, entity);
        }

        // draw move icon of the folders
        if (mLauncher.getMutilSelectedIcons().canStartDrawDragViews()) {
            drawDragViews(canvas);
        }

        // Draw the DragView last
        if (mDragView != null && indexOfChild(mDragView) >= 0) {
            drawChild(canvas, mDragView, getDrawingTime());
        }
    }

    /**
     * this method is to draw location View.
     */
    public final void drawLocationEffect(Canvas canvas) {
        // Nothing is drawn unless the find animation is on, the dimming drawable exists and its
        // alpha is positive; the location view only appears together with the dimming.
        if (mIsFindViewAnim && mLocationViewBg != null && mLocationViewBgAlpha > 0) {
            final int alpha = (int) (mLocationViewBgAlpha * 255);
            mLocationViewBg.setAlpha(alpha);
            mLocationViewBg.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            mLocationViewBg.draw(canvas);
            drawLocationView(canvas);
        }
    }

    /**
     * this method is to draw Location's View.
     *
     * @param canvas Canvas.
     */
    public final void drawLocationView(Canvas canvas) {
        // Scales the view about its centre: a 200-wide view at scale 0.9 shifts right by 10 before
        // scaling, so its centre stays in place.
        if (mLocationView != null) {
            canvas.save();
            // The anti-alias filter smooths the scaled drawing and is removed before restore.
            canvas.setDrawFilter(sAntiAlisFilter);
            int childWidth = mLocationView.getMeasuredWidth();
            int childHeight = mLocationView.getMeasuredHeight();
            float transX = mLocationViewCoords[0] + ((1 - mLocationViewScale) * childWidth / 2);
            float transY = mLocationViewCoords[1] + ((1 - mLocationViewScale) * childHeight / 2);
            canvas.translate(transX, transY);
            canvas.scale(mLocationViewScale, mLocationViewScale);
            // Offset by the child's scroll position.
            canvas.translate(-mLocationView.getScrollX(), -mLocationView.getScrollY());
            mLocationView.draw(canvas);
            canvas.setDrawFilter(null);
            canvas.restore();
        }
    }

    public final void drawDragView(Canvas canvas, AnimatorEntity entity) {
        // Dynamic drag views draw themselves through their own properties and are skipped. Others
        // are scaled about their centre at mDropViewPos: a 100-px view at scale 0.8 is offset by
        // 10 first. The entity's alpha is written into the view before each draw.
        if (entity.mDropView == null) {
            return;
        }
        if (entity.mDropView.isDynamic()) {
            return;
        }
        final DragView animView = entity.mDropView;
        canvas.save();
        int viewX = entity.mDropViewPos.x - animView.getScrollX();
        int viewY = entity.mDropViewPos.y - animView.getScrollY();
        int viewWidth = entity.mDropView.getMeasuredWidth();
        int viewHeight = entity.mDropView.getMeasuredHeight();
        canvas.translate(viewX, viewY);
        canvas.translate((1 - entity.mDropViewScale) * viewWidth / 2, (1 - entity.mDropViewScale) * viewHeight / 2);
        canvas.scale(entity.mDropViewScale, entity.mDropViewScale);
        entity.mDropView.setAlpha(entity.mDropViewAlpha);
        entity.mDropView.draw(canvas);
        canvas.restore();
    }

    /**
     * 拖动多图标批次的view.
     * @param canvas 画布
     */
    public void drawDragViews(Canvas canvas) {
        // Entities come from the multi-select helper, not from mAnimatorEntrys, and are drawn last
        // first with the drawDragView rules.
        MutilSelectedIcons selectedIcons = mLauncher.getMutilSelectedIcons();
        List<AnimatorEntity> entityList = selectedIcons.getDragViews();
        int count = entityList.size();
        if (count <= 0) {
            return;
        }
        for (int i = count - 1; i >= 0; i--) {
            AnimatorEntity entity = entityList.get(i);
            drawDragView(canvas, entity);
        }
    }

    public void setDragView(DragView dragView) {
        // Only stores the reference; dispatchDraw draws it last while it is attached as a child.
        mDragView = dragView;
    }

    /**
     * Returns the drop view of the first animator entity.
     */
    public View getAnimatedView() {
        // Needs at least one registered entity; on an empty list get throws.
        AnimatorEntity entity = mAnimatorEntrys.get(0);
        return entity != null ? entity.mDropView : null;
    }

    /**
     * Animates the drop view with the given update listener.
     *
     * @param animationEndStyle 0 clears the view, 1 fades it out, 2 keeps it visible.
     */
    public void animateView(AnimatorEntity entity, ValueAnimator.AnimatorUpdateListener listener, int duration,
        TimeInterpolator interpolator, final Runnable onCompleteRunnable, final int animationEndStyle) {
        if (entity == null) {
            return;
        }
        // Progress from 0 to 1 goes to the caller's listener, which must move the entity itself;
        // mDropView must be set, because its own animation is cancelled and its layout params
        // reset first.
        mAnimatorEntrys.add(entity);
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = entity.mFadeOutAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        entity.mDropView.cancelAnimation();
        entity.mDropView.resetLayoutParams();
        entity.mDropAnim = new ValueAnimator();
        entity.mDropAnim.setInterpolator(interpolator);
        entity.mDropAnim.setDuration(duration);
        entity.mDropAnim.setFloatValues(0f, 1f);
        entity.mDropAnim.addUpdateListener(listener);
        entity.mDropAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
                // Style 0 also tells the drag controller the deferred drag has ended; any value
                // other than 0, 1 or 2 leaves the entity registered.
                switch (animationEndStyle) {
                    case 0:
                        clearAnimatedView(entity);
                        break;
                    case 1:
                        fadeOutDragView(entity);
                        break;
                    case 2:
                        mAnimatorEntrys.remove(entity);
                        break;
                    default:
                        break;
                }
                // In edit mode the hat tip then shows unless the drop bar defers the drag end.
                if (mLauncher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE
                        && !mLauncher.getHatDropTargetBar().isDeferOnDragEnd()) {
                    mLauncher.showCardHatTip();
                }
            }
        });
        entity.mDropAnim.start();
    }

    public void clearAnimatedView(AnimatorEntity entity) {
        // Cancels the drop animator, reports the deferred drag end for a view still set, then
        // unregisters the entity and repaints without it.
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        if (entity.mDropView != null) {
            mDragController.onDeferredEndDrag(entity.mDropView);
        }
        entity.mDropView = null;
        mAnimatorEntrys.remove(entity);
        invalidate();
    }

    public void cancelFadeOutAnimation() {
        // Walks backwards because cancelling fires end listeners that may unregister the entity
        // mid-loop. A fade started by that end is cancelled too, since mFadeOutAnim is read after
        // the first cancel.
        for (int i = mAnimatorEntrys.size() - 1; i >= 0; i--) {
            AnimatorEntity entity = mAnimatorEntrys.get(i);
            ValueAnimator dropAnim = entity.mDropAnim;
            if (dropAnim != null) {
                dropAnim.cancel();
            }
            dropAnim = entity.mFadeOutAnim;
            if (dropAnim != null) {
                dropAnim.cancel();
            }
        }
    }

    /**
     * 把对象置为null.
     */
    public void clearObject() {
        // The drop target is cleared before the controller is dropped. Afterwards the touch guards
        // swallow every event, and key dispatch and drawing, which use these references without
        // guards, must not run.
        mLauncher = null;
        mDragController.clearDropTarget();
        mDragController = null;
    }

    public boolean isMoveViewAnimating() {
        return mIsMoveViewAnimating;
    }

    public void setMoveViewAnimating(boolean animating) {
        this.mIsMoveViewAnimating = animating;
    }

    public boolean isFolderAnimating() {
        return mIsFolderAnimating;
    }

    public void setFolderAnimating(boolean animating) {
        this.mIsFolderAnimating = animating;
    }

    /**
     * Config of {@link #moveViewWithAnimation}.
     */
    public static class AnimatorConfig {
        /**
         * Use -1f as default.
         */
        public float alpha = -1f;

        /**
         * Animation duration, default is 500ms.
         */
        public int duration;

        /**
         * Animation interpolator. Default is DecelerateInterpolator(3.0f).
         */
        public TimeInterpolator interpolator;

        /**
         * Animation end runnable task. Default is null.
         */
        public Runnable endRunnable;

        /**
         * x y coordinates when call moveViewWithAnimation the first time, to calculate delta of x y
         * coordinates. See {@link LayoutParams#x}, {@link LayoutParams#y}.
         */
        public Point startP;

        /**
         * x y coordinates when moveViewWithAnimation is end. See {@link LayoutParams#x},
         * {@link LayoutParams#y}.
         */
        public Point endP;

        {
            // The points are created here so callers can fill startP and endP in place; a config
            // whose alpha stays -1 moves the view without touching its opacity.
            startP = new Point();
            endP = new Point();
        }
    }

    /**
     * AnimatorEntry.
     */
    public static class AnimatorEntity {
        /**
         * Current move or scale animator; each animate method cancels the previous one before
         * replacing it.
         */
        public ValueAnimator mDropAnim;

        /**
         * View painted for this entity; set to null when a fade ends or the view is cleared, which
         * stops its drawing.
         */
        public DragView mDropView;

        /**
         * Opacity pushed into the view by drawDragView on every frame.
         */
        public float mDropViewAlpha;

        /**
         * Top-left of the view in this layer, updated by the motion animators.
         */
        public Point mDropViewPos = new Point();

        /**
         * Scale about the view centre; each animate method starts from its value at call time.
         */
        public float mDropViewScale = 1.0f;

        /**
         * Fade animator from fadeOutDragView; cancelled when a new animation starts on the entity.
         */
        public ValueAnimator mFadeOutAnim;

        /**
         * Card folder the ripple spreads from in animateViewPosition, animateDragView and, when
         * mIsToCardFolder is set, the ripple drop.
         */
        public FolderIcon mCardFold;

        /**
         * Selects the card-folder ripple in initDragViewNeedRippleAnimate.
         */
        public boolean mIsToCardFolder = false;

        /**
         * Forces the plain cubic drop instead of the ripple path.
         */
        public boolean mIsMutilIconsDrop = false;
    }

    /**
     * Layout params with an explicit position and size, see {@link BaseDragLayer}.
     */
    public static class LayoutParams extends BaseDragLayer.LayoutParams {
        /**
         * {@inheritDoc}.
         */
        public LayoutParams(int width, int height) {
            // Width and height are ordinary layout values, so -1 means MATCH_PARENT.
            super(width, height);
        }

        /**
         * Set View width.
         *
         * @param width view width.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Get View width. See {@link BaseDragLayer.LayoutParams#width}.
         *
         * @return view width.
         */
        public int getWidth() {
            return width;
        }

        /**
         * Set View height.
         *
         * @param height The height of the view.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Get View height. See {@link BaseDragLayer.LayoutParams#height}.
         *
         * @return height of the view.
         */
        public int getHeight() {
            return height;
        }

        /**
         * Set the position of the view on the X axis. Make sure other settings take effect
         * by setting {@link BaseDragLayer.LayoutParams#isCustomPosition} = true.
         *
         * @param x The X coordinate of the view.
         */
        public void setX(int x) {
            // moveViewWithAnimation rewrites this on every frame and then requests layout.
            this.x = x;
        }

        /**
         * Get the X position of the view. See {@link BaseDragLayer.LayoutParams#x}.
         *
         * @return The X coordinate of the view.
         */
        public int getX() {
            return x;
        }

        /**
         * Set the position of the view on the Y axis. Make sure other settings take effect
         * by setting {@link BaseDragLayer.LayoutParams#isCustomPosition} = true.
         *
         * @param y The Y coordinates of the view.
         */
        public void setY(int y) {
            this.y = y;
        }

        /**
         * Get the position of the view on the Y axis. See {@link BaseDragLayer.LayoutParams#y}.
         *
         * @return The Y coordinates of the view.
         */
        public int getY() {
            return y;
        }
    }

    /**
     * Call this function when set findView animation.
     */
    public void setLocationView(View view) {
        // The position is captured once, so later movement of the view is not followed until the
        // next call; null keeps the old coordinates, which drawLocationView ignores because it
        // skips a null view.
        mLocationView = view;
        if (view != null) {
            getLocationInDragLayer(mLocationView, mLocationViewCoords);
        }
    }

    /**
     * Call this function when set findView animation is end.
     */
    public void setFindViewAnim(boolean isLocationViewAnim) {
        mIsFindViewAnim = isLocationViewAnim;
        invalidate();
    }

    /**
     * Call this function when set side of the findView, with value between 0 and 1.
     */
    public void setLocationViewBgAlpha(float alpha) {
        // Each of these setters repaints at once, since the values are only read in dispatchDraw.
        mLocationViewBgAlpha = alpha;
        invalidate();
    }

    /**
     * Call this function when set side of the findView, with value between 0 and 1.
     */
    public void setLocationViewScale(float scale) {
        mLocationViewScale = scale;
        invalidate();
    }

    /**
     * The blur always spans the layer's bounds; when clipping, the rounded rectangle from mRectF
     * limits it, with the radius scaled per axis: radius 40 at scale 0.5 gives 20.
     */
    public final void drawBlurEffect(Canvas canvas) {
        if (mBlurEffect == null) {
            return;
        }
        mBlurEffect.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (mIsClipBlur) {
            canvas.save();
            canvas.setDrawFilter(sAntiAlisFilter);
            mPath.reset();
            mPath.addRoundRect(mRectF, mRoundRectRadius * mScaleX, mRoundRectRadius * mScaleY, Path.Direction.CW);
            canvas.clipPath(mPath);
            mBlurEffect.draw(canvas);
            canvas.setDrawFilter(null);
            canvas.restore();
        } else {
            mBlurEffect.draw(canvas);
        }
    }

    /**
     * Allow launcher to update dragLayerBackground param.
     * @param isClip dragLayerBackground param.
     */
    public void setBlur(Drawable blurEffect, boolean isClip) {
        // No repaint here; the next draw or setBlurAlpha shows the change.
        mBlurEffect = blurEffect;
        mIsClipBlur = isClip;
    }

    /**
     * Set the alpha of Blur after desktop show.
     * @param alpha Float.
     */
    @Override
    public void setBlurAlpha(float alpha) {
        // Converts 0 to 1 into the drawable's 0 to 255 alpha with truncation, so 0.5 becomes 127;
        // without a blur drawable nothing happens.
        if (mBlurEffect != null) {
            mBlurEffect.setAlpha((int) (alpha * 255));
            invalidate();
        }
    }

    /**
     * Get the alpha of the blur effect.
     * @return The alpha between 0 and 1, or 0 when there is no blur effect.
     */
    public float getBlurAlpha() {
        // Reading back divides by 255, so a value set as 0.5 reads as about 0.498.
        if (mBlurEffect != null) {
            return mBlurEffect.getAlpha() / 255.0f;
        }
        return 0.0f;
    }

    /**
     * Judge if the view to drop is visible.
     * @return If the view to drop is visible, return true.
     */
    public boolean isAnimateViewToDrop() {
        return mIsAnimateViewToDrop;
    }

    /**
     * Set if the view to drop is visible.
     * @param isAnimateViewToDrop If the view to drop is visible, set true.
     */
    public void setIsAnimateViewToDrop(boolean isAnimateViewToDrop) {
        this.mIsAnimateViewToDrop = isAnimateViewToDrop;
    }

    /**
     * Set the alpha of blur.
     * @param alpha background alpha.
     */
    public void setBackgroundAlpha(float alpha) {
        // Changes smaller than 1e-7 are ignored so repeated equal values cause no repaint.
        if (Math.abs(alpha - mBackgroundAlpha) > 0.0000001f) {
            mBackgroundAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Get the alpha of blur.
     * @return The alpha of blur.
     */
    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    /**
     * 判断编辑模式渐变动画状态.
     *
     * @return 动画状态
     */
    public boolean getEditModeAnimationStatus() {
        return mAnimationStatus;
    }

    /**
     * Set the state and the background gradient changes of view.
     *
     * @param alpha background alpha between 0 and 1.
     * @param animated whether to have an animation.
     */
    public void animateBackgroundGradient(float alpha, boolean animated, final int duration, final int startDelay,
        final Interpolator interpolator) {
        // Two channels exist: normally the blur alpha animates and the black background is zeroed;
        // when isThirdLiveOrScrollableWallpaper or LowPerfAnimationHelper.isCutBlurEffect holds,
        // the background alpha animates and the blur is zeroed.
        if (mBackground == null) {
            return;
        }

        boolean isThirdLiveWallpaper = Launcher.getLauncher().getWorkspace().isThirdLiveOrScrollableWallpaper();
        if (!isThirdLiveWallpaper && !LowPerfAnimationHelper.isCutBlurEffect()) {
            this.setBackgroundAlpha(0);
        } else {
            this.setBlurAlpha(0);
        }

        // A running fade is cancelled first, which also clears mAnimationStatus through its cancel
        // listener.
        if (mBackgroundFadeOutAnimation != null) {
            mBackgroundFadeOutAnimation.cancel();
            mBackgroundFadeOutAnimation = null;
        }

        // The fade starts from the live channel's current value; when that already equals the
        // target, nothing happens even with animated true.
        final float oldAlpha = !isThirdLiveWallpaper && !LowPerfAnimationHelper.isCutBlurEffect()
                ? getBlurAlpha() : getBackgroundAlpha();
        float DEVIATION = 0.0000001f;
        if (Math.abs(alpha - oldAlpha) > DEVIATION) {
            if (animated) {
                // mAnimationStatus stays true until this fade ends or is cancelled;
                // getEditModeAnimationStatus reports it.
                mAnimationStatus = true;
                mBackgroundFadeOutAnimation = ValueAnimator.ofFloat(oldAlpha, alpha);
                mBackgroundFadeOutAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (isThirdLiveWallpaper || LowPerfAnimationHelper.isCutBlurEffect()) {
                            setBackgroundAlpha((Float) (animation.getAnimatedValue()));
                        } else {
                            setBlurAlpha((Float) (animation.getAnimatedValue()));
                        }
                    }
                });

                mBackgroundFadeOutAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mAnimationStatus = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mAnimationStatus = false;
                    }
                });
                // A null interpolator means FAST_OUT_SLOW_IN.
                if (interpolator == null) {
                    mBackgroundFadeOutAnimation.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
                } else {
                    mBackgroundFadeOutAnimation.setInterpolator(interpolator);
                }
                mBackgroundFadeOutAnimation.setDuration(duration);
                mBackgroundFadeOutAnimation.setStartDelay(startDelay);
                mBackgroundFadeOutAnimation.start();
            } else if (isThirdLiveWallpaper || LowPerfAnimationHelper.isCutBlurEffect()) {
                setBackgroundAlpha(alpha);
            } else {
                setBlurAlpha(alpha);
            }
        }
    }

    public void animateBackgroundGradient(float alpha, boolean animated) {
        // 350 ms, no start delay, default curve.
        animateBackgroundGradient(alpha, animated, 350, 0, null);
    }

    @Override
    public Rect getInsets() {
        // Computed fresh each time from the status bar height and, unless the dock is vertical,
        // the navigation bar size; left and right are 0, and values passed to setInsets have no
        // effect here.
        final int bottomHeight = BaseActivity.getNavigationBarSize();
        boolean ifVerticalDock = Utilities.isVerticalDock(getContext());
        int bottomHotSeatHeight = ifVerticalDock ? 0 : bottomHeight;
        return new Rect(0, BaseActivity.getStatusBarHeight(), 0, bottomHotSeatHeight);
    }

    /**
     * Call this function when sets the background drawable.
     */
    @Override
    public void setBackground(Drawable drawable) {
        // A previous BlurWithIconDrawable is released before it is replaced, even when the same
        // drawable is set again.
        final Drawable background = getBackground();
        if (background instanceof BlurWithIconDrawable) {
            ((BlurWithIconDrawable) background).release();
        }
        super.setBackground(drawable);
    }

    /**
     * Call this function when move view with animation.
     */
    public void moveViewWithAnimation(final View targetView, final AnimatorConfig config) {
        if (targetView == null || config == null) {
            Logger.warn("DragLayer  moveViewWithAnimation targetView = " + targetView + " config = " + config);
            return;
        }
        // Adds targetView at startP with its measured size and a custom position, then moves its
        // params every frame and requests layout; the view is removed at the end, so it must not
        // already have a parent when passed in.
        mIsMoveViewAnimating = true;
        LayoutParams lp = new LayoutParams(targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
        lp.isCustomPosition = true;
        lp.setX(config.startP.x);
        lp.setY(config.startP.y);
        addView(targetView, lp);

        final Point startP = config.startP;
        final Point endP = config.endP;
        final int deltaX = endP.x - startP.x;
        final int deltaY = endP.y - startP.y;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // A duration of 0 means 500 ms; a null interpolator means DecelerateInterpolator(3).
        animator.setDuration(config.duration == 0 ? 500 : config.duration);
        animator.setInterpolator(config.interpolator == null ? new DecelerateInterpolator(3.0f)
            : config.interpolator);

        // Opacity changes only for alpha 0 or 1: it is |alpha - progress|, so 0 fades in from 0 to
        // 1 and 1 fades out; any other value, such as the default -1, leaves opacity alone.
        final boolean needAlpha = config.alpha == 0 || config.alpha == 1 ? true : false;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // Each step truncates: from x 100 to 300 at progress 0.333 gives 166.
                lp.setX(startP.x + (int) (deltaX * percent));
                lp.setY(startP.y + (int) (deltaY * percent));
                if (needAlpha) {
                    targetView.setAlpha(Math.abs(config.alpha - percent));
                }
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed before endRunnable runs, and the moving flag is cleared
                // last.
                removeView(targetView);
                if (config.endRunnable != null) {
                    config.endRunnable.run();
                }
                mIsMoveViewAnimating = false;
            }
        });
        animator.start();
    }

    @Override
    public void setViewRect(float process, Rect rect) {
        // Called with folder animation progress; the blur clip becomes rect inset by the folder
        // background padding scaled for that progress. Example: left 100, padding left 20, scaleX
        // 0.5 gives a clip left of 110.
        final FolderAnimationHelper helper = FolderAnimationHelper.getInstance();
        final Rect backgroundPadding = helper.getBackgroundPadding();
        mScaleX = helper.getScaleX(process);
        mScaleY = helper.getScaleY(process);
        mRectF.set(rect.left + backgroundPadding.left * mScaleX,
                rect.top + backgroundPadding.top * mScaleY, rect.right - backgroundPadding.right * mScaleX,
                rect.bottom - backgroundPadding.bottom * mScaleY);
    }

    @Override
    public void setFolderAlpha(float alpha) {
    }

    @Override
    public void setBlurEffect(Drawable bd, boolean b) {
        // Forwards to setBlur with the same clip flag.
        setBlur(bd, b);
    }

    /**
     * Call this function to make sure  blureffect can be initialized only when there is no initialized blur effect.
     */
    public void resetBlurEffect(Drawable bd) {
        // Installs bd only when no blur exists yet, and then sets the black background alpha to 1,
        // not the blur alpha.
        if (mBlurEffect == null && bd != null) {
            mBlurEffect = bd;
            setBackgroundAlpha(1);
        }
    }

    /**
     * Animates the drag view to the target position and collects the animators in the list.
     *
     * @param animators The list receiving the created animators.
     * @param entity The AnimatorEntity.
     * @param from The start position.
     * @param to The end position.
     * @param finalScale The end scale of the view.
     * @param duration The duration, or -1 to compute it from the distance.
     * @param onStartRunnable Runnable to execute on start.
     * @param onCompleteRunnable Runnable to execute on completion.
     * @param fadeOut whether fade out or not.
     * @param isAnimated Whether to start the animation.
     */
    public void animateDragView(ArrayList<Animator> animators, AnimatorEntity entity, Rect from, Rect to,
            float finalScale, int duration, TimeInterpolator motion_interpolator,
            TimeInterpolator scale_interpolator, TimeInterpolator alpha_interpolator,
            Runnable onStartRunnable, Runnable onCompleteRunnable, boolean fadeOut, boolean isAnimated) {
        // Builds three animators with one duration: dropAnim scales the entity and carries the
        // card-folder ripple and cleanup, dragViewAlphaAnim fades it to 0.6, and
        // dragViewPositionAnim moves it halfway to the target. Only dropAnim is started here, when
        // isAnimated is set; all three go into animators for the caller to play.
        mAnimatorEntrys.add(entity);
        ValueAnimator dropAnim = entity.mDropAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = entity.mFadeOutAnim;
        if (dropAnim != null) {
            dropAnim.cancel();
        }
        dropAnim = LauncherAnimUtils.ofFloat(0f, 1f);
        entity.mDropAnim = dropAnim;
        if (alpha_interpolator == null && motion_interpolator == null) {
            dropAnim.setInterpolator(mCubicEaseOutInterpolator);
        }
        int duration2 = calculateAniDuration(from, to, duration);
        dropAnim.setDuration(duration2);
        dropAnim.removeAllUpdateListeners();

        final float initialScale = entity.mDropViewScale;
        dropAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // With a scale curve, the curve is applied to the animated fraction rather than
                // the animated value.
                final float scaleValue = scale_interpolator == null ?
                        value : scale_interpolator.getInterpolation(animation.getAnimatedFraction());
                entity.mDropViewScale = initialScale + (scaleValue * (finalScale - initialScale));
            }
        });
        dropAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                new RippleAnimationUtils(new DragEndForCardFolder(Launcher
                    .getLauncher(), entity.mCardFold)).playRippleAnimation();
            }
        });
        addDropEndAniListener(entity, onStartRunnable, onCompleteRunnable, fadeOut, dropAnim);
        if (isAnimated) {
            dropAnim.start();
        }
        animators.add(dropAnim);
        animators.add(dragViewAlphaAnim(duration2, entity));
        animators.add(dragViewPositionAnim(duration2, entity, from, to));
    }

    public final ValueAnimator dragViewAlphaAnim(int duration, AnimatorEntity entity) {
        // Updates alpha only and requests no repaint; the frames come from the position animator's
        // invalidations.
        ValueAnimator alphaAnim = LauncherAnimUtils.ofFloat(1.0f, 0.6f);
        alphaAnim.setDuration(duration);
        alphaAnim.removeAllUpdateListeners();
        alphaAnim.addUpdateListener(animation -> entity.mDropViewAlpha = (Float) animation.getAnimatedValue());
        return alphaAnim;
    }

    public final ValueAnimator dragViewPositionAnim(int duration, AnimatorEntity entity, Rect from, Rect to) {
        // Stops at 0.5, so the entity ends halfway: moving from left 0 toward 200 it stops at 100.
        ValueAnimator positionAnim = LauncherAnimUtils.ofFloat(0f, 0.5f);
        positionAnim.setDuration(duration);
        positionAnim.removeAllUpdateListeners();
        positionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (entity.mDropView != null) {
                    final float value = (Float) animation.getAnimatedValue();
                    final int width = entity.mDropView.getMeasuredWidth();
                    final int height = entity.mDropView.getMeasuredHeight();

                    Point p = entity.mDropViewPos;
                    p.x = from.left + Math.round((to.left - from.left) * value);
                    p.y = from.top + Math.round((to.top - from.top) * value);
                    int left = p.x;
                    int top = p.y;
                    invalidate(left - width, top - height, left + 2 * width, top + 2 * height);
                }
            }
        });
        return positionAnim;
    }

    @Override
    public void onFolderAnimationStart(boolean show) {
    }

    @Override
    public void onFolderAnimationEnd(boolean show) {
    }

    /**
     * Hovers claimed by onInterceptHoverEvent end here unhandled; this layer never consumes a
     * hover itself.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return false;
    }

    /**
     * endDragEndAnimator.
     */
    public void endDragEndAnimator() {
        // Jumps a running drop animation to its end, which fires its end listeners. Off the main
        // thread the end is posted to the view's handler and the field is cleared there; on the
        // main thread, or when nothing runs, the field is cleared at once.
        if (mDragEndAnimator != null && mDragEndAnimator.isRunning()) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Logger.info("DragLayer ", "end DragEnd Animator not is main thread");
                getHandler().post(() -> {
                    if (mDragEndAnimator != null) {
                        mDragEndAnimator.end();
                        mDragEndAnimator = null;
                    }
                });
                return;
            }
            mDragEndAnimator.end();
            Logger.info("DragLayer ", "end DragEnd Animator");
        }
        mDragEndAnimator = null;
    }

    /**
     * getDragEndAnimator.
     * @return Animator
     */
    public Animator getDragEndAnimator() {
        return mDragEndAnimator;
    }

    /**
     * getBaseResizeFrame.
     * @return BaseResizeFrame
     */
    public BaseResizeFrame getBaseResizeFrame() {
        return mBaseResizeFrame;
    }

    /**
     * getDeltaX.
     * @return int
     */
    public int getDeltaX() {
        // Last resize offset from the frame down point; it is not reset when the resize ends.
        return mDeltaX;
    }

    /**
     * getDeltaY.
     * @return int
     */
    public int getDeltaY() {
        return mDeltaY;
    }
}

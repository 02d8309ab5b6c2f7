/*
 * Shows a long-press popup menu for a launcher view and removes it again, with a blurred backdrop
 * and scale, alpha and backdrop animations. populateAndShow adds a full-screen blur view and this
 * container to the drag layer, builds header, content and footer sub-containers from the
 * IPopupMenu, measures them, and places the container above or below the pressed view. When it
 * goes above, the sections are rebuilt in mirrored order. mOpenCloseAnimator holds whichever open
 * or close animation is running, and mIsDeferContainerRemoval keeps the container hidden but
 * attached while a drag begun from it is still in progress. closeComplete releases the blur
 * resources, detaches both views and undoes the drag listener registration made in
 * populateAndShow.
 */
package com.hihonor.android.launcher.popupmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.QuickNavigationView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.DrawerLinearLayout;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.popup.PopupBlurBgHelper;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.plugin.launcher.popupmenu.IPopupMenu;
import com.hihonor.plugin.launcher.popupmenu.PopupItem;
import com.hihonor.plugin.launcher.view.IPluginView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Container for the popup menu.
 */
public class PopupMenuContainer extends AbstractFloatingView
        implements DragSource, DragController.DragListener {
    /**
     * Final opacity the container animates to on open: fully opaque with the lightweight blur
     * effect, otherwise 0.9 so some of the backdrop shows through.
     */
    public static final float CONTAINER_FINAL_ALPHA =
            LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
                    ? 1.0f : 0.9f;

    /**
     * Overshooting curve for the open scale. With x = input - 1 it returns x²(1.15x⁵ + 0.15) + 1.
     * It gives 0 at input 0 and 1 at input 1, and about 1.029 at input 0.5, so the popup briefly
     * grows past full size.
     */
    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Shift the input to the range -1..0, so that 0 maps to 0 and 1 maps to 1 through the
            // polynomial below.
            input -= 1.0F;
            return input * input * (1.15F * input * input * input * input * input + 0.15F) + 1.0F;
        }
    };
    /**
     * Both interpolators are loaded once, at class initialisation, from the launcher returned at
     * that moment.
     */
    public static final Interpolator FRICTION_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), R.interpolator.friction_curve_0_20);
    public static final Interpolator SHARP_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), R.interpolator.sharp_curve);
    /**
     * Launcher owning the drag layer and drag controller that this container attaches to.
     */
    public final Launcher mLauncher;
    public final boolean mIsRtl;
    /**
     * When set, isRefreshBackGround makes animateOpen redraw the blur background immediately.
     */
    public boolean mIsPadButtonSecondaryClicked = false;
    public boolean mIsPadRecentItemLongClicked = false;
    /**
     * The three section views. Each is set only when its item list is non-empty, and the focus and
     * width helpers skip any that are null.
     */
    public PopupMenuSubContainer mHeaderItemViewContainer;
    public PopupMenuSubContainer mContentItemViewContainer;
    public PopupMenuSubContainer mFooterItemViewContainer;
    /**
     * Running open or close animation. The end listeners reset it to null, and onDragEnd uses null
     * to mean the close animation has already finished.
     */
    public Animator mOpenCloseAnimator;
    /**
     * The long-pressed view the popup is anchored to. It is also drawn into mCompletableFuture's
     * bitmap and returned as the extended touch view.
     */
    public View mOriginalView;
    /**
     * Stays at its previous value, 0 on a new instance, when the menu has no header items. A zero
     * value makes the content section the first one, so it gets no spacing margin.
     */
    public int headerItemsCount;
    public IPopupMenu mPopMenu;
    /**
     * Set by adjustAlignment and orientAboutIcon. Together they choose the popup position and the
     * scale pivot corner.
     */
    public boolean mIsLeftAligned;
    public boolean mIsAboveIcon;
    /**
     * True while a drag started from the popup is running. The close animation then only hides the
     * container, and onDragEnd decides when closeComplete runs.
     */
    public boolean mIsDeferContainerRemoval;
    /**
     * Tells animateClose whether mOpenCloseAnimator is the open animation, which it cancels, or an
     * earlier close animation, which it leaves alone.
     */
    public boolean mIsOpenAnimator;
    /**
     * Full-screen view in the drag layer whose background is the blur or black-mask drawable
     * behind the popup.
     */
    public View mBlurView;
    /**
     * Bounds of mOriginalView relative to the drag layer, widened or narrowed for the view's
     * scale. The popup position and the icon drawn into the blur both derive from it.
     */
    public Rect mViewLocation = new Rect();
    public View mFirstPopupView;
    /**
     * Bitmap snapshot of mOriginalView. It is produced synchronously in populateAndShow and read
     * by getFinalNewBlurBackground.
     */
    public CompletableFuture<Bitmap> mCompletableFuture;
    /**
     * Focusable item views in child order, used by getNextView for keyboard focus cycling. It is
     * filled once, by initItemViewList.
     */
    public List<View> mItemViewList = new ArrayList<>();
    /**
     * Minimum drag distance in pixels before the pre-drag condition lets a real drag start.
     */
    public final int mStartDragThreshold;

    /**
     * Constructor.
     * @param context the context
     */
    public PopupMenuContainer(Context context) {
        this(context, null);
    }

    public PopupMenuContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Launcher, layout direction and drag threshold are resolved once here and never change
        // for this instance.
        mLauncher = Launcher.getLauncher(context);
        mIsRtl = RtlUtil.isRtl(getResources());
        mStartDragThreshold = getResources()
                .getDimensionPixelSize(R.dimen.workspace_popupmenu_drag_threshhold);
        // The screenshot is taken at construction, before any popup is shown, so the blur
        // background can be built from the screen as it is before the popup appears. It is skipped
        // when blur is cut for performance.
        if (!LowPerfAnimationHelper.isCutBlurEffect()) {
            PopupBlurBgHelper.saveAScreenshot(context);
        }
    }

    /**
     * Inflates a PopupMenuContainer from the popup_container.xml layout resource.
     * @param launcher launcher
     * @return A new PopupMenuContainer
     */
    public static PopupMenuContainer fromXml(Launcher launcher) {
        // A null launcher yields null, so callers must check the result.
        if (launcher == null) {
            return null;
        }
        // The drag layer is passed only so the inflated root gets its layout params. Passing false
        // keeps it detached until populateAndShow adds it.
        return (PopupMenuContainer) launcher.getLayoutInflater()
                .inflate(R.layout.popup_container, launcher.getDragLayer(), false);
    }

    /**
     * Populates the container with the PopupMenu's data.
     * @param popMenu pop menu
     */
    public void populateAndShow(IPopupMenu popMenu) {
        // Bails out, logging an error, when the menu, its anchor view, the launcher or the drag
        // layer is missing. Nothing is added to the drag layer in that case.
        final Launcher launcher = Launcher.getLauncher();
        if (popMenu == null || popMenu.getView() == null
                || launcher == null || launcher.getDragLayer() == null) {
            Logger.err("PopupMenuContainer", " populateAndShow context error");
            return;
        }
        final DragLayer dragLayer = launcher.getDragLayer();
        // The menu and anchor are stored before the already-showing check, so a second long-press
        // only clears the anchor's focus and opens nothing new.
        mPopMenu = popMenu;
        mOriginalView = popMenu.getView();
        if (PopupMenuContainer.isShowing(launcher)) {
            mOriginalView.clearFocus();
            return;
        }

        // 动画正在播放时取消动画
        if (mOpenCloseAnimator != null) {
            // Cancels a still-running open or close animation before building a new popup on top
            // of this instance.
            mOpenCloseAnimator.cancel();
        }

        // The blur view is added before the container, so the container is drawn above the
        // backdrop in the drag layer.
        addBlurViewToDragLayer();
        dragLayer.addView(this);
        // Draw the original view into a bitmap on the calling UI thread
        mCompletableFuture = CompletableFuture.supplyAsync(() -> {
            // The supplier runs on the calling thread, because the executor is Runnable::run, so
            // the future is already complete when supplyAsync returns and a later get() does not
            // wait.
            Bitmap cachedBitmap = Bitmap.createBitmap(mOriginalView.getWidth(),
                    mOriginalView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cachedCanvas = new Canvas(cachedBitmap);
            mOriginalView.draw(cachedCanvas);
            return cachedBitmap;
        }, Runnable::run);
        // Flags a plugin anchor as having its popup shown. closeComplete clears the flag again.
        if (null != mOriginalView && mOriginalView instanceof IPluginView) {
            ((IPluginView) mOriginalView).getDragState()
                    .setPopupContainerShow(true);
        }

        // First pass builds the sections top-down for a popup below the icon. Only the first
        // section added gets no spacing margin: the header if present, otherwise content.
        addHeaderView(false, true, false);
        addContentView(false, headerItemsCount == 0, false);
        addFooterView(false, false, false);

        // Widths must be set before measure so that all sections share the widest text width.
        refreshPopItemWidth();

        // Refresh text width and measure the dimension of the popupMenuContainer.
        measure(0, 0);
        // The unspecified measure specs (0, 0) give the content size, which orientAboutIcon needs
        // to decide whether the popup fits above the anchor.
        boolean orientAboutIcon = orientAboutIcon(dragLayer);

        // Above the icon the order is mirrored: footer, content, header from top to bottom with
        // reversed item lists. The first item therefore still sits nearest the icon, and the
        // spacing margins move to the bottom of the sections.
        if (orientAboutIcon) {
            removeAllViews();
            addFooterView(true, false, true);
            addContentView(true, headerItemsCount == 0, true);
            addHeaderView(true, true, false);
            refreshPopItemWidth();
            // Re-measure the dimension of the popupMenuContainer after adjusting position.
            measure(0, 0);
            // Re-run to reposition with the rebuilt, re-measured layout. The second result is
            // ignored because the first already fixed the order.
            orientAboutIcon(dragLayer);
        }

        // Chooses the item TalkBack should focus on after opening. It is null when TalkBack is
        // off.
        mFirstPopupView = getPopupViewFirstChild(orientAboutIcon);
        animateOpen();

        mPopMenu.reportLongPress();
        // Registered so onDragStart and onDragEnd can close the popup when a drag begins.
        // closeComplete removes the listener.
        mLauncher.getDragController().addDragListener(this);
        // Must come after the sections are final, because the list follows the current child
        // order.
        initItemViewList();
    }

    /**
     * Gives every existing section the same width from getItemWidth, so the sections line up.
     * Sections without layout params are skipped.
     */
    public final void refreshPopItemWidth() {
        if (mHeaderItemViewContainer != null && mHeaderItemViewContainer.getLayoutParams() != null) {
            mHeaderItemViewContainer.getLayoutParams().width = getItemWidth(mLauncher);
        }
        if (mContentItemViewContainer != null && mContentItemViewContainer.getLayoutParams() != null) {
            mContentItemViewContainer.getLayoutParams().width = getItemWidth(mLauncher);
        }
        if (mFooterItemViewContainer != null && mFooterItemViewContainer.getLayoutParams() != null) {
            mFooterItemViewContainer.getLayoutParams().width = getItemWidth(mLauncher);
        }
    }

    /**
     * 以动画形式打开浮窗及其背景
     */
    public final void animateOpen() {
        // Marks the popup open before the animations start, so animateClose can interrupt the
        // opening.
        setVisibility(VISIBLE);
        mIsOpen = true;
        // 需要时立即重新绘制背景
        if (isRefreshBackGround()) {
            refreshBlurViewBackground();
        }
        // The scale, alpha and backdrop animators are all played together. The listener clears
        // mOpenCloseAnimator when the set ends or is cancelled.
        AnimatorSet openCloseAnimator = LauncherAnimUtils.createAnimatorSet();
        openCloseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setOpenCloseAnimator(null);
            }
        });

        // 浮窗放大动效
        setScaleX(0f);
        // Scaling from the corner nearest the anchor makes the popup grow out of the icon. The
        // pivot needs the measured size from populateAndShow.
        setScaleY(0f);
        PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);
        PropertyValuesHolder scaleAnim = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 0f, 1f);
        Animator scaleAnimator = LauncherAnimUtils.ofPropertyValuesHolder(this, scaleAnim);
        scaleAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);
        scaleAnimator.setDuration(getResources().getInteger(R.integer.config_popupDuration));
        openCloseAnimator.play(scaleAnimator);

        // 浮窗透明度动效
        setAlpha(0f);
        // Only the end value is given, so the animator starts from the alpha of 0 set just before
        // it.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, CONTAINER_FINAL_ALPHA);
        alphaAnimator.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        long containerDuration = getResources()
                .getInteger(R.integer.config_popupContainerAlphaDuration);
        alphaAnimator.setDuration(containerDuration);
        openCloseAnimator.play(alphaAnimator);

        // 背景图片动效
        final Drawable blurViewBackground = getBlurViewBackground();
        // The backdrop progress runs 0 to 1. Its listener, when the drawable type has one, drives
        // the blur drawable or the black-mask alpha.
        ValueAnimator.AnimatorUpdateListener iconBlurUpdateListener = getAnimateListener(
                blurViewBackground, false);
        ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(0f, 1f);
        if (iconBlurUpdateListener != null) {
            backgroundAnimator.addUpdateListener(iconBlurUpdateListener);
        }
        // 添加设置背景图片的透明度为1的逻辑
        if (blurViewBackground instanceof PopupBlurWithIconDrawable) {
            // Views behind the popup are made transparent at the start, because this drawable
            // draws the backdrop itself. They are restored to opaque at the end.
            backgroundAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBackgroundAlpha(1f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (Launcher.getLauncher() != null) {
                        Launcher.getLauncher().removeTwoSecondCallBack();
                    }
                    setBackgroundAlpha(0f);
                }
            });
        }
        backgroundAnimator.setInterpolator(new FastOutSlowInInterpolator());
        backgroundAnimator.setDuration(containerDuration);
        openCloseAnimator.play(backgroundAnimator);

        // 浮窗入场动画开始
        mOpenCloseAnimator = openCloseAnimator;
        // Marks the running animation as the open one, so animateClose knows to cancel it.
        mIsOpenAnimator = true;
        openCloseAnimator.start();
    }

    /**
     * 获取浮窗背景动效监听器 监听失败返回null
     *
     * @param drawable 要获取监听器的Drawable对象
     * @param isClosing 动画是否正在退出
     * @return 返回该drawable对应的监听器
     */
    public final ValueAnimator.AnimatorUpdateListener getAnimateListener(Drawable drawable, boolean isClosing) {
        ValueAnimator.AnimatorUpdateListener updateListener;
        if (drawable instanceof PopupBlurWithIconDrawable) {
            // For the blur-with-icon drawable, the animated value drives its fraction. The
            // drawable scale goes linearly from 1 to 0.95 as the value goes from 0 to 1, for
            // example 0.975 at 0.5.
            updateListener = valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                // Drawable scale is 1 - 0.05 × value.
                float drawableScale = 1f - (1f - 0.95f) * value;
                // 退出动画时保持背景View透明
                if (isClosing) {
                    // While closing, views behind the popup are forced back to transparent on
                    // every frame, so nothing else changes them mid-animation.
                    keepBackgroundAlpha();
                }
                if (getExtendedTouchView() != null) {
                    // Anchors inside the app drawer keep the backdrop at scale 1. Only the other
                    // two fraction values follow the animation.
                    if (getExtendedTouchView().getParent() instanceof DrawerLinearLayout) {
                        // 图标位于全部应用时 背景不缩放
                        ((PopupBlurWithIconDrawable) drawable).setFraction(
                                1f, value, value);
                    } else {
                        ((PopupBlurWithIconDrawable) drawable).setFraction(
                                drawableScale, value, value);
                        // 如果是通过全局手势关闭浮窗 则背景也渐变
                        if (mLauncher.getDragLayer().mIsClosePopupWhenAllTouch && isClosing) {
                            // Value falls toward 0 while closing, so the background views fade in
                            // as 1 - value while the drawable's clear alpha follows value.
                            setBackgroundAlpha(1 - value);
                            ((PopupBlurWithIconDrawable) drawable).setDragLayerClearAlpha(value);
                        }
                    }
                }
            };
        } else if (drawable instanceof BitmapDrawable) {
            // 动画过程中同步背景View的透明度
            updateListener = valueAnimator -> {
                // For the plain bitmap backdrop, the blur view alpha follows the animated value
                // directly: 0 to 1 on open, and current alpha down to 0 on close.
                float alphaValue = (float) valueAnimator.getAnimatedValue();
                if (mBlurView != null) {
                    mBlurView.setAlpha(alphaValue);
                }
            };
            // Runs once, when the listener is created, not per frame. It sets the system UI state
            // for the mask to shown on open and to not shown on close.
            LowPerfAnimationHelper.setSystemUiStateForBlackMask(Launcher.getLauncher(),
                !isClosing);
        } else {
            updateListener = null;
        }
        return updateListener;
    }

    /**
     * 设置浮窗打开或退出时 其他View的透明度
     * @param alpha 给DragLayer子View设置的透明度
     */
    private void setBackgroundAlpha(float alpha) {
        List<View> viewList = getViewsForDragLayer();
        Launcher launcher = Launcher.getLauncher();
        // 当不是概览态时 设置透明度
        if (launcher != null && !launcher.getStateManager().getState().overviewUi) {
            // Skipped in the overview UI state. Null entries from getViewsForDragLayer are
            // ignored.
            for (View view : viewList) {
                if (view == null) {
                    continue;
                }
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * 获取所有浮窗打开时会影响的其它View对象
     * @return 所有影响View列表
     */
    @UiThread
    private List<View> getViewsForDragLayer() {
        // Collects every launcher view that sits behind the popup. Entries may be null when a view
        // does not exist, and both callers skip those.
        List<View> viewList = new ArrayList<View>(16);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return viewList;
        }
        Workspace workspace = launcher.getWorkspace();
        // Workspace
        viewList.add(workspace);
        // QuickNavigationView
        viewList.add(launcher.getQuickNaviView());
        // Drop down 下拉搜索框
        viewList.add(launcher.getDesktopSearchEnter());
        // HotSeat
        viewList.add(launcher.getHotseat());
        // Edit Panel
        viewList.add(launcher.getEditOverviewPanel());
        // Hat Assistant text
        viewList.add(launcher.getHatNumTipText());
        viewList.add(launcher.getHatText());
        viewList.add(launcher.getHatAddtionalText());
        viewList.add(launcher.getWidgetCustomizeHost());
        viewList.add(launcher.getEffectCustomizePanel());
        // FloatingPanelHostView
        viewList.add(launcher.getFloatingPanelHostView());
        // 文件夹
        if (workspace != null) {
            // Open folder views exist only through the workspace, so they are added only when it
            // is present.
            viewList.add(workspace.getOpenFolder());
            viewList.add(workspace.getVisibleHiFolder());
        }

        // 手动叠层展开组
        ManualStackManager.getInstance().findManualStackExpandGroup().ifPresent(viewList::add);
        // 全部应用
        if (launcher instanceof DrawerLauncher) {
            // Drawer launchers also have the all-apps view and the user guide flipper behind the
            // popup.
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
            viewList.add(drawerLauncher.getAppsView());
            // 指引
            viewList.add(drawerLauncher.getUserGuideFlipper());
        }
        // AbilityForm背景遮罩
        if (AbilityFormContainer.getBackgroundMask() != null) {
            viewList.add(AbilityFormContainer.getBackgroundMask());
        }
        return viewList;
    }

    /**
     * 获取浮窗开启或关闭动效中心点
     * @return 中心点
     */
    private PointF getScaleAnimPivot() {
        // The pivot is the corner nearest the anchor: left or right edge by alignment, bottom when
        // above the icon, top otherwise. For a 300×400 right-aligned popup above the icon it is
        // (300, 400).
        float scaleX = mIsLeftAligned ? 0F : getMeasuredWidth();
        float scaleY = mIsAboveIcon ? getMeasuredHeight() : 0F;
        return new PointF(scaleX, scaleY);
    }

    /**
     * 返回浮窗背景图片 失败返回null
     * @return 背景图片Drawable
     */
    private Drawable getBlurViewBackground() {
        if (mBlurView == null) {
            return null;
        }
        return mBlurView.getBackground();
    }

    /**
     * Also called from the animator listeners, which clear the reference when an animation ends.
     */
    private void setOpenCloseAnimator(Animator openCloseAnimator) {
        mOpenCloseAnimator = openCloseAnimator;
    }

    /**
     * Draws the icon and anchor snapshot into the bitmap that backs the blur drawable, then
     * invalidates the blur view. It returns early when there is no background or no bitmap.
     */
    public final void refreshBlurViewBackground() {
        if (mBlurView == null || mBlurView.getBackground() == null) {
            return;
        }
        Drawable blurViewBackground = mBlurView.getBackground();
        // The bitmap is taken from the drawable and changed in place, so the drawable shows the
        // new content after invalidation.
        Bitmap cachedBitmap = null;
        if (blurViewBackground instanceof PopupBlurWithIconDrawable) {
            PopupBlurWithIconDrawable drawable = (PopupBlurWithIconDrawable) blurViewBackground;
            cachedBitmap = drawable.getPreviewPaintBitmap();
        } else if (blurViewBackground instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) blurViewBackground;
            cachedBitmap = drawable.getBitmap();
        }

        if (cachedBitmap == null) {
            return;
        }
        // Relies on mViewLocation already being filled by orientAboutIcon and on
        // mCompletableFuture already being set in populateAndShow.
        getFinalNewBlurBackground(cachedBitmap, blurViewBackground);
        mBlurView.postInvalidate();
    }

    /**
     * Paints the popup menu's icon bitmap into cachedBitmap at the anchor's corrected top-left at
     * its own size, and hands icon, rects and snapshot to a blur-with-icon drawable. It returns
     * nothing, and stops early if the menu has no icon bitmap.
     */
    public final void getFinalNewBlurBackground(Bitmap cachedBitmap, Drawable drawable) {
        Canvas cachedCanvas = new Canvas(cachedBitmap);
        // Example: a 144×144 icon with mViewLocation at (100, 400) gives source rect (0, 0, 144,
        // 144) and destination rect (100, 400, 244, 544).
        Bitmap icon = mPopMenu.getPopupMenuBitmap();
        if (icon == null) {
            return;
        }

        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        // 原始图标大小
        Rect srcRect = new Rect(0, 0, iconWidth, iconHeight);
        // 目标图标位置
        Rect dstRect = new Rect(mViewLocation.left, mViewLocation.top, iconWidth + mViewLocation.left,
                iconHeight + mViewLocation.top);
        cachedCanvas.drawBitmap(icon, srcRect, dstRect, new Paint());

        if (drawable instanceof PopupBlurWithIconDrawable) {
            PopupBlurWithIconDrawable blurWithIconDrawable = (PopupBlurWithIconDrawable) drawable;

            // The drawable gets both rects, so it can draw the icon itself at the same place
            // during animations.
            blurWithIconDrawable.setIcon(icon);

            blurWithIconDrawable.setIconRect(srcRect, dstRect);

            try {
                // The future completed synchronously in populateAndShow. Failures are only logged,
                // and the drawable keeps no stack bitmap.
                Bitmap stackBitmap = mCompletableFuture.get();
                ((PopupBlurWithIconDrawable) drawable).setHnIndicatorStackView(stackBitmap);
            } catch (ExecutionException e) {
                Logger.err("PopupMenuContainerget completableFuture return ExecutionException");
            } catch (InterruptedException e) {
                Logger.err("PopupMenuContainerget completableFuture return InterruptedException");
            }
        }
    }

    /**
     * True for a pad secondary-button click, a long press on a recent item, or a locked home
     * screen.
     */
    public final boolean isRefreshBackGround() {
        // 副键点击、最近任务长按或桌面锁定时 立即重新绘制
        return mIsPadButtonSecondaryClicked || mIsPadRecentItemLongClicked || Settings.isHomeLock();
    }

    /**
     * Positions the popup next to mOriginalView and returns true when it is placed above the
     * anchor. It also updates mViewLocation, mIsLeftAligned and mIsAboveIcon. It needs the
     * container to be measured first.
     */
    public final boolean orientAboutIcon(DragLayer dragLayer) {
        // 按图标的缩放比例校正位置
        correctScaledViewLocation(dragLayer.getDescendantRectRelativeToSelf(mOriginalView, mViewLocation), mOriginalView);
        // The float returned by getDescendantRectRelativeToSelf is the anchor's scale. It is used
        // to widen or narrow the rect it filled.
        int measuredWidth = getMeasuredWidth();
        // Left alignment lines the popup's left padding up with the anchor's left padding edge.
        // Right alignment lines up the right edges the same way, minus the popup width.
        int leftAlignedX = mViewLocation.left + mOriginalView.getPaddingLeft() - getPaddingLeft();
        int rightAlignedX = mViewLocation.right - mOriginalView.getPaddingRight() - measuredWidth + getPaddingRight();
        // Uses mViewLocation after the scale correction, so it must run after the correction
        // above.
        adjustAlignment(mPopMenu, dragLayer);
        int finalX = mIsLeftAligned ? leftAlignedX : rightAlignedX;
        if (mIsRtl) {
            // In right-to-left layouts the x coordinate is shifted by the free width. For example,
            // with a 1080-wide drag layer and a 400-wide popup, 680 is subtracted.
            finalX -= dragLayer.getWidth() - measuredWidth;
        }

        int measuredHeight = getMeasuredHeight();
        // Candidate top when placed above: the anchor's padded top minus the popup height. For
        // example, 500 + 10 - 300 = 210, which is below the drag layer top of 0, so it goes above.
        int paddingBottom = mViewLocation.top + mOriginalView.getPaddingTop() - measuredHeight;
        mIsAboveIcon = paddingBottom > dragLayer.getTop();
        if (!mIsAboveIcon) {
            // Below the anchor the top starts at the anchor's padded top plus the card stack
            // height, so a card stack is not covered.
            paddingBottom = mViewLocation.top + mOriginalView.getPaddingTop() + mPopMenu.getCardStackViewHeight();
        }
        setX(finalX);
        setY(paddingBottom);

        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupMenuContainer", "orientAboutIcon, not support blur effect.");
        } else {
            // The blur slice for the popup's own background is cut at the final position and size,
            // so it must use the same x and y just set.
            PopupBlurBgHelper.setBlurBgToChild(this, finalX, paddingBottom, measuredWidth, measuredHeight);
        }
        return mIsAboveIcon;
    }

    /**
     * Direction 0 forces left alignment and 1 forces right alignment. Any other value derives the
     * alignment from the anchor's position in the drag layer, and in right-to-left layouts left
     * alignment is kept only when the right-hand test fails.
     */
    public final void adjustAlignment(IPopupMenu icon, DragLayer dragLayer) {
        if (icon.getHorizontalDirection() == 0) {
            mIsLeftAligned = true;
        } else if (icon.getHorizontalDirection() == 1) {
            mIsLeftAligned = false;
        } else {
            // Both tests compare the room from the anchor's left to the layer's right edge with
            // the anchor's right coordinate. They are both true only when the two are equal.
            boolean hasLeft = dragLayer.getRight() - mViewLocation.left >= mViewLocation.right;
            boolean hasRight = dragLayer.getRight() - mViewLocation.left <= mViewLocation.right;
            if (hasLeft && (!mIsRtl || !hasRight)) {
                mIsLeftAligned = true;
            } else {
                mIsLeftAligned = false;
            }
        }
    }

    /**
     * Widens the rect symmetrically when the view is scaled below 1 and narrows it above 1. A
     * scale of exactly 1 or a null view leaves it unchanged.
     */
    public final void correctScaledViewLocation(float viewScale, View view) {
        if (view == null || viewScale == 1F) {
            return;
        }
        // Example: a 200-pixel-high view at scale 0.9 gives (int)(200 × 0.1 / 2) = 10, so top
        // moves up by 10 and bottom down by 10.
        int heightChange = (int) (view.getMeasuredHeight() * (1 - viewScale) / 2);
        int widthChange = (int) (view.getMeasuredWidth() * (1 - viewScale) / 2);
        mViewLocation.left -= widthChange;
        mViewLocation.right += widthChange;
        mViewLocation.top -= heightChange;
        mViewLocation.bottom += heightChange;
    }

    /**
     * Builds the header section only when the menu has header items. When the popup is above the
     * icon the list is reversed in place, so the first item ends up at the bottom, nearest the
     * anchor.
     */
    public final void addHeaderView(boolean isAbove, boolean isFirst, boolean isBottom) {
        List<PopupItem> headerItems = mPopMenu.getHeaderItems();
        if (headerItems == null || headerItems.isEmpty()) {
            return;
        }
        // Recorded so the content section knows whether it is the first section.
        headerItemsCount = headerItems.size();
        if (isAbove) {
            Collections.reverse(headerItems);
        }

        // Each call inflates a new sub-container, so the earlier one must already be removed, as
        // removeAllViews does in populateAndShow.
        mHeaderItemViewContainer = PopupMenuSubContainer.fromXml(getContext(), this, false);
        setMargin(mHeaderItemViewContainer, isFirst, isBottom);
        mHeaderItemViewContainer.bindPopupItems(headerItems);
        addView(mHeaderItemViewContainer);
    }

    // if content items displayed, add it to view, set view container
    public final void addContentView(boolean isAbove, boolean isFirst, boolean isBottom) {
        // Same pattern as the header: skip when empty, reverse when above the icon, then inflate,
        // set margins, bind and add.
        List<PopupItem> contentItems = mPopMenu.getContentItems();
        // if there is no content items, return
        if (contentItems == null || contentItems.isEmpty()) {
            return;
        }
        if (isAbove) {
            Collections.reverse(contentItems);
        }

        mContentItemViewContainer = PopupMenuSubContainer.fromXml(getContext(), this, false);
        setMargin(mContentItemViewContainer, isFirst, isBottom);
        mContentItemViewContainer.bindPopupItems(contentItems);
        addView(mContentItemViewContainer);
    }

    // if footer items displayed, add it to view
    public final void addFooterView(boolean isAbove, boolean isFirst, boolean isBottom) {
        // Footer items follow the same pattern. This section is never first, so it always gets the
        // spacing margin.
        List<PopupItem> footerItems = mPopMenu.getFooterItems();
        // if there is no footer items
        if (footerItems == null || footerItems.isEmpty()) {
            return;
        }
        if (isAbove) {
            Collections.reverse(footerItems);
        }

        mFooterItemViewContainer = PopupMenuSubContainer.fromXml(getContext(), this, false);
        setMargin(mFooterItemViewContainer, isFirst, isBottom);
        mFooterItemViewContainer.bindPopupItems(footerItems);
        addView(mFooterItemViewContainer);
    }

    /**
     * Derives the item width from the widest text recorded in PopupMenuSubContainer. closeComplete
     * resets that record to 0 so the next popup starts fresh.
     */
    public final int getItemWidth(Context context) {
        return ResUtils.getFinalItemWidth(context, PopupMenuSubContainer.getTextMaxWidth());
    }

    /**
     * The first section gets no margin. Other sections get the spacing as a top margin when built
     * below the icon, or as a bottom margin in the mirrored, above-icon layout. The cast requires
     * LinearLayout layout params on the sub-container.
     */
    public final void setMargin(PopupMenuSubContainer itemViewContainer, boolean isFirst, boolean isBottom) {
        if (!isFirst) {
            int margin = getResources().getDimensionPixelSize(R.dimen.popup_items_spacing);
            if (isBottom) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) itemViewContainer.getLayoutParams();
                layoutParams.bottomMargin = margin;
            } else {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) itemViewContainer.getLayoutParams();
                layoutParams.topMargin = margin;
            }

        }
    }

    /**
     * 添加背景图片
     * 轻量模糊时使用黑色遮罩 否则使用带图标的模糊背景
     */
    public final void addBlurViewToDragLayer() {
        // The lightweight blur uses a black mask drawable, which getAnimateListener handles as a
        // BitmapDrawable. Otherwise a blur with a scaled icon is used.
        Drawable blurDrawable = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
            ? Utilities.getBlackMaskDrawable(mLauncher.getApplicationContext())
            : PopupBlurBgHelper.getBlurWithScaledIcon();
        mBlurView = new View(mLauncher.getApplicationContext());
        mBlurView.setId(R.id.popup_container_blur);
        mBlurView.setBackground(blurDrawable);
        // Layout params exist only after addView, so the full drag-layer size is set afterwards.
        mLauncher.getDragLayer().addView(mBlurView);
        mBlurView.getLayoutParams().width = mLauncher.getDragLayer().getWidth();
        mBlurView.getLayoutParams().height = mLauncher.getDragLayer().getHeight();
        // 消费所有通用运动事件
        mBlurView.setOnGenericMotionListener(new OnGenericMotionListener() {
            // Returning true consumes every generic motion event on the backdrop, so it does not
            // reach the views underneath.
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return true;
            }
        });

        // TalkBack handling for the drag layer is switched here. closeComplete restores it with
        // setDragLayerAccessibility.
        TalkBackUtils.setDragLayerNoAccessibility(this);
    }

    /**
     * Get the open instance of {@link PopupMenuContainer}.
     *
     * @param context The context
     * @return The container
     */
    public static PopupMenuContainer getOpen(ActivityContext context) {
        // 4194304 is the same bit as 0x400000, the value isOfType accepts, so getOpenView can find
        // an open instance of this container.
        return (PopupMenuContainer) getOpenView(context, 4194304);
    }

    /**
     * Returns a boolean representing the visibility of the PopupMenuContainer
     *
     * @param launcher The launcher
     * @return boolean value for if a Popup is visible
     */
    public static boolean isShowing(Launcher launcher) {
        // Same result as the ActivityContext overload; Launcher is passed as its ActivityContext.
        return getOpen(launcher) != null;
    }

    /**
     * Detaches and drops the blur view only when the launcher and drag layer exist. Otherwise the
     * reference is kept.
     */
    public void removeBlurView() {
        Launcher launcher = Launcher.getLauncher();
        if (mBlurView != null && launcher != null && launcher.getDragLayer() != null) {
            launcher.getDragLayer().removeView(mBlurView);
            mBlurView = null;
        }
    }

    @Override
    public void handleClose(boolean animate) {
        CardSetUtils.setShowLongPressCardSetPopup(false);
        CardSetUtils.setSlidingTime(System.currentTimeMillis());
        // Without animation, or while a card folder rename click is active, everything is torn
        // down at once instead of animating.
        if (!animate || CardFolderAnimUtils.isClickRename()) {
            closeComplete();
        } else {
            animateClose();
        }
        if (mOriginalView instanceof IStackView) {
            ((IStackView) mOriginalView).setTitleVisibility(View.VISIBLE);
        }

        // Any bubble tip is dismissed on every close path.
        BubbleTip.getInstance().dismiss();
    }

    /**
     * 以动画形式关闭浮窗
     */
    public void animateClose() {
        // A popup that is not open is ignored, so repeated close requests start only one close
        // animation.
        if (!mIsOpen) {
            return;
        }
        // Only an opening animation is cancelled. A close animation already running is left alone,
        // although the guard above stops a second close first.
        if (mOpenCloseAnimator != null && mIsOpenAnimator) {
            mOpenCloseAnimator.cancel();
        }
        // Cleared before the animators start, so isShowing-style checks and later closes see the
        // popup as closed.
        mIsOpen = false;
        PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);

        // Scale and alpha both run to 0 over the close duration, about the same pivot as the open
        // animation.
        PropertyValuesHolder scaleAnim = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 1.0f, 0f);
        Animator scaleAnimator = LauncherAnimUtils.ofPropertyValuesHolder(this, scaleAnim);
        scaleAnimator.setInterpolator(SHARP_CURVE_INTERPOLATOR);
        long containerDuration = getResources().getInteger(R.integer.config_popupContainerCloseDuration);
        scaleAnimator.setDuration(containerDuration);

        AnimatorSet closeAnimatorSet = LauncherAnimUtils.createAnimatorSet();
        closeAnimatorSet.play(scaleAnimator);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 0);
        alphaAnimator.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        alphaAnimator.setDuration(containerDuration);
        closeAnimatorSet.play(alphaAnimator);

        // blur animation
        long blurDuration = getResources().getInteger(R.integer.config_popupBlurCloseDuration);
        final Drawable viewBackground = getBlurViewBackground();
        // A blur view tagged "blur_not_dismiss" gets no fade-out, and closeComplete does not
        // remove it.
        if (mBlurView != null && !"blur_not_dismiss".equals(mBlurView.getTag()) && viewBackground != null) {
            // The backdrop fades from its current level, so a close during opening continues
            // smoothly. For example, a mask at alpha 0.5 animates 0.5 → 0 instead of jumping to 1.
            float currentAlpha = 1f;
            // 获取当前背景透明度 从此处透明度开始渐变退出
            if (viewBackground instanceof BitmapDrawable) {
                currentAlpha = mBlurView.getAlpha();
            } else if (viewBackground instanceof PopupBlurWithIconDrawable) {
                currentAlpha = ((PopupBlurWithIconDrawable) viewBackground).getIconAlpha();
            }
            ValueAnimator.AnimatorUpdateListener iconBlurUpdateListener = getAnimateListener(
                    viewBackground, true);
            // Running downward, the shared listener interprets its value in closing mode.
            ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(currentAlpha, 0f);
            if (iconBlurUpdateListener != null) {
                backgroundAnimator.addUpdateListener(iconBlurUpdateListener);
            }
            backgroundAnimator.setInterpolator(new FastOutSlowInInterpolator());
            backgroundAnimator.setDuration(blurDuration);
            closeAnimatorSet.play(backgroundAnimator);
        }
        // At the end the container is either removed by closeComplete, or only hidden while a drag
        // continues. The launcher views, search entry, navigation and shared popup flags are then
        // reset in both cases.
        closeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOpenCloseAnimator(null);
                // Drag still running: the container stays attached but invisible and the blur
                // drawable stops drawing. onDragEnd calls closeComplete later.
                if (mIsDeferContainerRemoval) {
                    setVisibility(INVISIBLE);
                    if (viewBackground instanceof PopupBlurWithIconDrawable) {
                        ((PopupBlurWithIconDrawable) viewBackground).setDragLayerClearAlpha(0);
                        ((PopupBlurWithIconDrawable) viewBackground).setDrawIconAlpha(0);
                    }
                } else {
                    closeComplete();
                }
                // Restores full opacity to the views made transparent while the popup was shown.
                setBackgroundAlpha(1f);
                resetSearchViewAlphaInAppVis();
                FolderManager.isSwitchFolderIcon = false;
                PopupContainerHeader.mIsYOYOCardPopClose = false;
                mLauncher.getDragLayer().mIsClosePopupWhenAllTouch = false;

                // Restores navigation or search visibility depending on whether a drag happened.
                closePopupResetVis(mLauncher);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (viewBackground instanceof PopupBlurWithIconDrawable) {
                    setBackgroundAlpha(0f);
                }
            }
        });

        // Stored as the current animation, marked as not opening, so a later animateClose leaves
        // it running.
        mOpenCloseAnimator = closeAnimatorSet;
        mIsOpenAnimator = false;
        closeAnimatorSet.start();
    }

    /**
     * Final teardown: stops animations, resets shared popup state, releases the blur resources,
     * detaches the blur view and this container, and notifies the card and plugin helpers. Runs
     * directly or after the close animation or the drag ends.
     */
    public void closeComplete() {
        Logger.info("PopupMenuContainer", "popContianer closeComplete");
        if (mLauncher.getWorkspace() != null) {
            LayoutUtil.setCurrentPageType(mLauncher.getWorkspace().getCurrentPage());
        }

        // Cancelling also runs the animators' end listeners, so the reference is cleared here
        // after the cancel.
        if (mOpenCloseAnimator != null) {
            mOpenCloseAnimator.cancel();
            setOpenCloseAnimator(null);
        }
        AppCardPopupMenuHelper.resetVariableState();
        // Resets the shared widest-text record that getItemWidth reads, so the next popup measures
        // its text again.
        PopupMenuSubContainer.setTextMaxWidth(0);
        PopupBlurBgHelper.recycleBlurCache();

        mIsOpen = false;
        mIsDeferContainerRemoval = false;
        mLauncher.getDragController().removeDragListener(this);
        // Frees the backdrop's memory: the blur drawable is released, or the mask bitmap is
        // recycled and the background detached so the recycled bitmap is no longer drawn.
        if (getBlurViewBackground() instanceof PopupBlurWithIconDrawable) {
            ((PopupBlurWithIconDrawable) getBlurViewBackground()).release();
        } else if (getBlurViewBackground() instanceof BitmapDrawable) {
            ((BitmapDrawable) getBlurViewBackground()).getBitmap().recycle();
            if (mBlurView != null) {
                mBlurView.setBackground(null);
            }
        }
        // Tagged blur views stay in the drag layer. Others are removed and the reference dropped.
        if (mBlurView != null && !"blur_not_dismiss".equals(mBlurView.getTag())) {
            mLauncher.getDragLayer().removeView(mBlurView);
            mBlurView = null;
        }
        TalkBackUtils.setDragLayerAccessibility();
        // Removed after the accessibility state of the drag layer is restored.
        mLauncher.getDragLayer().removeView(this);
        CardBlurBackgroundUpdateHelper helper = CardBlurBackgroundUpdateHelper.instance();
        if (helper != null && helper.isOnlyLiveWallpaper()) {
            Utilities.recycleBlurWallpaperCache(false);
        }
        if (mOriginalView != null && mOriginalView instanceof IPluginView) {
            ((IPluginView) mOriginalView).getDragState().setPopupContainerShow(false);
        }
        if (AbilityFormManager.getInstance().isShowSwipeCardView()) {
            AbilityFormManager.getInstance().showNail();
        }
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin != null) {
            cardStackPlugin.showPopupView(true);
        }
    }

    @Override
    public void removeViewFromLayout(View icon) {

    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        // A drag from the popup closes it but defers removal until the drag ends, since the drag
        // begins from this container, which is its drag source.
        mIsDeferContainerRemoval = true;
        BubbleTip.getInstance().dismiss();
        animateClose();
    }

    /**
     * Returns the anchor view, or logs and returns null when there is none. getAnimateListener
     * uses this to tell whether the anchor sits in the drawer.
     */
    @Override
    public View getExtendedTouchView() {
        if (mOriginalView != null) {
            return mOriginalView;
        } else {
            Logger.err("PopupMenuContainergetExtendedTouchView long clicked item is null");
        }
        return null;
    }

    @Override
    public void handleForIconAnim() {
        super.handleForIconAnim();
        handleClose(true);
        // The blur view is detached at once, even if handleClose started a close animation, so the
        // backdrop disappears before the fade finishes.
        mLauncher.getDragLayer().removeView(mBlurView);
        mBlurView = null;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    /**
     * 获取可获取焦点的View
     */
    public final View getPopupViewFirstChild(boolean enterFlag) {
        // Used only to pick a TalkBack focus target, so it is null when TalkBack is off. enterFlag
        // is the above-icon result and puts content before header.
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return null;
        }
        // enterFlag为true时遍历顺序为 content view  header view ，为false时遍历顺序为 header view   content view
        if (enterFlag) {
            // Above the icon: first action of content, else of header. The footer is never chosen.
            if (mContentItemViewContainer != null) {
                return mContentItemViewContainer.getActionsViewByIndex(0);
            } else if (mHeaderItemViewContainer != null) {
                return mHeaderItemViewContainer.getActionsViewByIndex(0);
            } else {
                return null;
            }
        } else {
            // Below the icon: header first, then content.
            if (mHeaderItemViewContainer != null) {
                return mHeaderItemViewContainer.getActionsViewByIndex(0);
            } else if (mContentItemViewContainer != null) {
                return mContentItemViewContainer.getActionsViewByIndex(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns whether a {@link PopupMenuContainer} is open.
     *
     * @param context The context
     * @return boolean value for if a Popup is visible
     */
    public static boolean isShowing(ActivityContext context) {
        // Same check as the Launcher overload, for any activity context.
        AbstractFloatingView abstractFloatingView = getOpen(context);
        return abstractFloatingView != null;
    }

    /**
     * Never intercepts touches, so they pass to the children.
     */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onDragEnd() {
        // Only matters once the popup is closed. A close animation still running clears the defer
        // flag, so its end listener calls closeComplete. If the animation already finished and
        // only hid the container, teardown happens here.
        if (!mIsOpen) {
            if (mOpenCloseAnimator != null) {
                mIsDeferContainerRemoval = false;
            } else if (mIsDeferContainerRemoval) {
                closeComplete();
            }
        }
        // Moves the accessibility hover to the first popup item chosen when opening.
        TalkBackUtils.handleAccessibilityHoverEvent(mFirstPopupView);
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete) {
        // For a normal drop the drag view is removed and spring-loaded mode is left, at once if
        // active, otherwise after 500 ms. A fling-to-delete skips this part.
        if (!isFlingToDelete) {
            if (d == null) {
                return;
            }
            DragView dragView = d.dragView;
            if (dragView == null) {
                return;
            }
            dragView.remove();
            if (mLauncher.isSpringLoaded()) {
                mLauncher.exitSpringLoaded();
            } else {
                mLauncher.exitSpringLoadedDelayed(500L);
            }
        }
        // Blank screens are removed only when drag object, launcher and workspace are all present.
        // Otherwise the pair is logged.
        if (d != null && mLauncher != null && mLauncher.getWorkspace() != null) {
            mLauncher.getWorkspace().findAndRemoveBlankScreens();
        } else {
            Logger.warn("dragObject:" + d + " launcher:" + mLauncher);
        }
    }

    @Override
    public boolean isOfType(int type) {
        // Matches any type mask containing bit 0x400000, the same value getOpen looks up.
        return (type & 0x400000) != 0;
    }

    /**
     * When a drag animation ends, the icon and snapshot are redrawn into the blur background.
     */
    @Override
    public void onDragAnimationEnd() {
        refreshBlurViewBackground();
    }

    /**
     * 全部应用可见且抽屉第5次使用时，若搜索入口完全不透明，直接重置其透明度为0
     */
    public final void resetSearchViewAlphaInAppVis() {
        // Applies only in a drawer launcher with the apps view visible and the search icon
        // enabled. The search entry is hidden only if the stored drawer use count is exactly 5 and
        // the entry is fully opaque.
        if (mLauncher instanceof DrawerLauncher) {
            if (mLauncher.isAppsViewVisible() && GlobalSearchUtils.isEnableSearchIcon()) {
                int drawerUsedTimes = LauncherApplication.getActiveInstance().getSettings()
                        .getIntValueFromSettingsSp("drawer_used_times", 0);
                View desktopSearchEnter = mLauncher.getDesktopSearchEnter();
                if (drawerUsedTimes == 5 && desktopSearchEnter != null
                        && desktopSearchEnter.getAlpha() == 1.0f) {
                    desktopSearchEnter.setAlpha(0f);
                }
            }
        }
    }

    /**
     * 浮窗关闭后 恢复导航或全局搜索的显示状态
     * @param launcher Launcher的上下文
     */
    public final void closePopupResetVis(Launcher launcher) {
        // Without a workspace nothing is restored.
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // 拖拽前状态为全局搜索态 并且未发生拖拽
        if (QuickNavigationView.isBeforeDragSearchVis()
                && !workspace.isDragOccuring()) {
            // Search was visible before and no drag is running: restore the search-visible state.
            // A running drag switches search to navigation. Otherwise the navigation show
            // animation is played.
            launcher.setVisWhenClosePopupWithoutDrag();
        } else if (workspace.isDragOccuring()) {
            launcher.searchToggleToNavi();
        } else {
            launcher.callBackShowNavigationAnim();
        }
    }

    /**
     * 创建预拖拽条件
     *
     * @return 拖动距离超过阈值时开始拖拽的条件
     */
    public DragOptions.PreDragCondition createPreDragCondition() {
        // Drag starts only when the distance strictly exceeds mStartDragThreshold. With a 20-pixel
        // threshold, 20 does not start it and 20.5 does.
        return new DragOptions.PreDragCondition() {
            @Override
            public boolean shouldStartDrag(double distanceDragged) {
                return distanceDragged > mStartDragThreshold;
            }

            @Override
            public void onPreDragStart(DropTarget.DragObject dragObject) {
            }

            @Override
            public void onPreDragEnd(DropTarget.DragObject dragObject, boolean dragStarted) {
                // A pre-drag that never became a drag makes the drag layer run its view-to-drop
                // check, and the returned value is ignored. A started drag from the all-apps view
                // calls this condition's own onDragStart, which does nothing.
                if (!dragStarted) {
                    if (mLauncher.getDragLayer() != null) {
                        mLauncher.getDragLayer().isAnimateViewToDrop();
                    }
                } else if (dragObject.dragSource instanceof AllAppsContainerView) {
                    onDragStart();
                }
            }

            @Override
            public void onDragStart() {
            }
        };
    }

    /**
     * 将浮窗背后的其它View设置为透明
     */
    public final void keepBackgroundAlpha() {
        // Unlike setBackgroundAlpha, this runs in every launcher state and only writes views that
        // are not already fully transparent.
        List<View> viewList = getViewsForDragLayer();
        for (View view : viewList) {
            if (view == null) {
                continue;
            }
            // 只有不透明时才进行设置
            if (view.getAlpha() != 0) {
                view.setAlpha(0f);
            }
        }
    }

    /**
     * 将焦点切换到首个或最后一个选项
     * @param reverseDirection 是否取首个选项
     */
    @Override
    public void changeFocus(boolean reverseDirection) {
        // With no current item, true selects the first item and false the last. The chosen view
        // gets focus and the focused background drawable.
        Optional<View> optionalView = getNextView(null, reverseDirection);
        if (optionalView.isPresent()) {
            View nextView = optionalView.get();
            nextView.requestFocus();
            nextView.setBackgroundResource(R.drawable.popup_view_drawable_bg_focused_bg);
        }
    }

    /**
     * 获取ItemView
     * @param itemView 当前选项
     * @param reverseDirection 是否反向
     * @return 获取ItemView
     */
    public Optional<View> getNextView(View itemView, boolean reverseDirection) {
        // An empty list yields empty, so changeFocus does nothing before initItemViewList has run.
        int size = mItemViewList.size();
        if (size == 0) {
            return Optional.empty();
        }
        // No current item: true gives index 0 and false gives the last index.
        if (itemView == null) {
            return Optional.of(reverseDirection ? mItemViewList.get(0) : mItemViewList.get(size - 1));
        }
        // Inner items step by one: with 4 items, index 2 forward gives 3 and reverse gives 1.
        int itemPos = mItemViewList.indexOf(itemView);
        // 非边界
        if (itemPos != 0 && itemPos != size - 1) {
            // reverseDirection moves toward index 0.
            itemPos = reverseDirection ? itemPos - 1 : itemPos + 1;
        } else {
            // 边界循环
            itemPos = reverseDirection ? (itemPos + size - 1) % size : ++itemPos % size;
        }
        // At the ends it wraps. With 4 items, index 3 forward gives (3 + 1) % 4 = 0 and index 0
        // reverse gives (0 + 3) % 4 = 3. With one item, both directions stay at 0.
        return Optional.of(mItemViewList.get(itemPos));
    }

    /**
     * Appends focus targets in current child order, which is footer, content, header when above
     * the icon. It never clears the list, so it is meant to run once per popup.
     */
    public void initItemViewList() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof PopupMenuSubContainer) {
                PopupMenuSubContainer subContainer = (PopupMenuSubContainer) childView;
                ViewGroup actionsView = subContainer.getActionsView();
                // An actions view with a single child is added as one focus target. Otherwise each
                // child is added separately.
                if (actionsView.getChildCount() == 1) {
                    mItemViewList.add(actionsView);
                } else {
                    for (int j = 0; j < actionsView.getChildCount(); ++j) {
                        View childAt = actionsView.getChildAt(j);
                        mItemViewList.add(childAt);
                    }
                }
            }
        }
    }
}

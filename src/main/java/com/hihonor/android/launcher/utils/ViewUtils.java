package com.hihonor.android.launcher.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.Executors;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickNavigationView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.unlock.NormalUnlockAnimationManager;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.launcher.shared.system.ViewRootImplCompat;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

/**
 * The ViewUtils
 *
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils ";

    /***
     * Wrapper to show toast for hat tip.
     */
    public static void showToastForHatTipWithContent(Context context, String toastContent) {
        if (context == null) {
            Logger.warn(TAG + "showToastForHatTipWithContent with null context");
            return;
        }

        if (TextUtils.isEmpty(toastContent)) {
            Logger.warn(TAG + "showToastForHatTipWithContent with invalid content");
            return;
        }

        LauncherApplication.showToast(context, toastContent, Toast.LENGTH_SHORT);
    }

    /**
     * Set the layer type of the views in the launcher's download set
     *
     * @param launcher the launcher reference
     * @param layerType the layer type
     */
    public static void setLayerType(Launcher launcher, int layerType) {
        if (launcher != null && !launcher.getDownLoadSet().isEmpty()) {
            for (View view : launcher.getDownLoadSet()) {
                view.setLayerType(layerType, null);
            }
        }
    }

    /**
     * Check hot seat layout
     *
     * @param hotSeat hotSeat
     * @param view view
     * @return boolean If view is hot seat layout return true else return false
     */
    public static boolean isHotseatLayout(Hotseat hotSeat, View view) {
        // Only the hotseat's own CellLayout instance matches, compared by reference.
        return hotSeat != null && view != null && (view instanceof CellLayout) && view == hotSeat.getLayout();
    }

    /**
     * Show or hide the view with a horizontal or vertical slide animation.
     *
     * @param isHorizontal whether to slide horizontally
     * @param targetView The view object for Animation
     * @param isExpand Whether show the targetView
     */
    public static void changeViewVisibilityWithAnimation(final boolean isHorizontal, final View targetView,
        final boolean isExpand) {
        if (isHorizontal) {
            slideRightOrLeftView(targetView, isExpand);
        } else {
            slideDownOrUpView(targetView, isExpand);
        }
    }

    /**
     * @param targetView The view object for Animation
     * @param isExpand Whether show the targetView
     */
    public static void slideRightOrLeftView(View targetView, boolean isExpand) {
        if (targetView == null) {
            return;
        }

        if (isExpand) {
            // getWidth() is 0 before the first layout, so the slide has no distance in that case.
            targetView.setAnimation(AnimationHelper.getSlideLeftAnimation(targetView, targetView.getWidth()));
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setAnimation(AnimationHelper.getSlideRightAnimation(targetView, targetView.getWidth()));
            targetView.setVisibility(View.GONE);
        }
    }

    /**
     * @param targetView The view object for Animation
     * @param isExpand Whether show the targetView
     */
    public static void slideDownOrUpView(View targetView, boolean isExpand) {
        if (targetView == null) {
            return;
        }
        if (isExpand) {
            // When back-home-more-settings is on, no slide animation is attached, but the
            // visibility still changes.
            if (Launcher.getLauncher() != null && !Launcher.getLauncher().getBackHomeMoreSettings()) {
                targetView.setAnimation(AnimationHelper.getSlideUpAnimation(targetView, targetView.getHeight()));
            }
            targetView.setVisibility(View.VISIBLE);
        } else {
            if (Launcher.getLauncher() != null && !Launcher.getLauncher().getBackHomeMoreSettings()) {
                targetView.setAnimation(AnimationHelper.getSlideDownAnimation(targetView, targetView.getHeight()));
            }
            targetView.setVisibility(View.GONE);
        }
    }

    /**
     * @param view The view object for Animation
     * @param animation animation
     */
    public static void hideView(View view, Animation animation) {
        if (view == null) {
            return;
        }

        // An already hidden view returns early, so its hide animation is not replayed.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        if (animation != null) {
            if (Launcher.getLauncher() != null && !Launcher.getLauncher().getBackHomeMoreSettings()) {
                view.setAnimation(animation);
            }
        }
        view.setVisibility(View.GONE);
    }

    /**
     * @param view The view object for Animation
     * @param animation animation
     */
    public static void showView(View view, Animation animation) {
        if (view == null) {
            return;
        }

        // Unlike hideView, this always attaches the animation and does not check the current
        // visibility.
        if (animation != null) {
            view.setAnimation(animation);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Get the current page, taking the page of an open folder if there is one.
     *
     * @param workspace Workspace
     * @return returns the current screen number in normal Workspace mode, returns the
     * current screen number in Folder mode
     */
    public static int getCurrentFocusedWorkspaceScreen(Workspace workspace) {
        // An open folder's page takes precedence over the workspace page.
        if (workspace != null) {
            Folder openedFolder = workspace.getOpenFolder();
            if (openedFolder != null) {
                return openedFolder.getCurrentPage();
            } else {
                return workspace.getCurrentPage();
            }
        } else {
            /* workspace is null, take the default home page */
            return Settings.getDefaultDesktopLayoutCell(
                LauncherApplication.getLauncherPolicy().getHomePageKey());
        }
    }

    /**
     * Update left, top, right, bottom margins of the view's LayoutParams, original
     * values if not set the value, please set a negative
     *
     * @param target the target view
     * @param leftMargin the left margin
     * @param topMargin the top margin
     * @param rightMargin the right margin
     * @param bottomMargin the bottom margin
     * @return the updated {@link MarginLayoutParams}
     */
    public static MarginLayoutParams updateMarginLayoutParamsForView(View target, int leftMargin, int topMargin,
        int rightMargin, int bottomMargin) {
        if (target == null) {
            Logger.dbg(TAG + "updateMarginLayoutParamsForView.view is null");
            return null;
        }
        MarginLayoutParams lp = getMarginLayoutParamsForView(target);
        if (lp != null) {
            // A negative argument keeps the current margin, while zero is applied. Pass -1 to
            // leave a side unchanged.
            lp.leftMargin = (leftMargin < 0) ? lp.leftMargin : leftMargin;
            lp.topMargin = (topMargin < 0) ? lp.topMargin : topMargin;
            lp.rightMargin = (rightMargin < 0) ? lp.rightMargin : rightMargin;
            lp.bottomMargin = (bottomMargin < 0) ? lp.bottomMargin : bottomMargin;
            // The same params object is set back so the view requests a new layout with the
            // changed margins.
            target.setLayoutParams(lp);
            // While the search icon is enabled, the desktop search entry's bottom margin follows
            // the quick navigation view's.
            if (target instanceof QuickNavigationView && GlobalSearchUtils.isEnableSearchIcon()) {
                updateMarginLayoutParamsForSearchView(lp);
            }
            if (LauncherLayoutManager.ENABLE_DEBUG) {
                Logger.info(TAG, String.format(Locale.ENGLISH, "updateMargin. View:%s Lp[L:%d, T:%d, R:%d, B:%d]",
                    target.getClass().getSimpleName(), lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
            }
            return lp;
        } else {
            return null;
        }
    }

    /**
     * Update left, top, right, bottom margins of the view's LayoutParams
     *
     * @param view the target view
     * @param rect the margin rect
     * @return the updated {@link MarginLayoutParams}
     */
    public static MarginLayoutParams updateMarginLayoutParamsForView(View view, Rect rect) {
        // The rect must be non-null. Negative fields keep the existing margins, as in the overload
        // above.
        return updateMarginLayoutParamsForView(view, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Update the LayoutParams of the SearchView
     *
     * @param queryLp the LayoutParams for the QueryView
     */
    public static void updateMarginLayoutParamsForSearchView(MarginLayoutParams queryLp) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDesktopSearchEnter() == null) {
            return;
        }
        UserSearchEnter search = launcher.getDesktopSearchEnter();
        MarginLayoutParams searchLp = getMarginLayoutParamsForView(search);
        // The search view is only touched when the margin actually differs, which avoids a
        // relayout and a background refresh on every call.
        if (searchLp != null && searchLp.bottomMargin != queryLp.bottomMargin) {
            searchLp.bottomMargin = queryLp.bottomMargin;
            search.setLayoutParams(searchLp);
            search.updateSearchViewBg();
        }
    }

    /**
     * Get margin layout params for view
     *
     * @param view the target view
     * @return the {@link MarginLayoutParams}
     */
    public static MarginLayoutParams getMarginLayoutParamsForView(View view) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            return (MarginLayoutParams) lp;
        }
        Logger.warn(TAG + " getMarginLayoutParamsForView:unsupported LayoutParams[" + lp + "]");
        return null;
    }

    /**
     * Get margin layout bottom which unit is {@link android.util.TypedValue#COMPLEX_UNIT_PX}
     *
     * @param view target view
     * @return bottom margin
     */
    public static int getViewMarginBottom(View view) {
        MarginLayoutParams lp = getMarginLayoutParamsForView(view);
        return (lp != null) ? lp.bottomMargin : 0;
    }

    /**
     * Get margin layout right which unit is {@link android.util.TypedValue#COMPLEX_UNIT_PX}
     *
     * @param view target view
     * @return right margin
     */
    public static int getViewMarginRight(View view) {
        MarginLayoutParams lp = getMarginLayoutParamsForView(view);
        return (lp != null) ? lp.rightMargin : 0;
    }

    /**
     * Get quick navigation view height
     *
     * @param quickNav the quick navigation view
     * @param isHalf the half of view if set true
     * @return the quick navigation view's height
     */
    public static int getQuickNavigationViewHeight(QuickNavigationView quickNav, boolean isHalf) {
        int height = 0;
        if (quickNav != null) {
            height = quickNav.getMeasuredHeight();
            // A height of 0 means the view has not been measured yet, so it is measured once here.
            // This can still return 0 if the content is empty.
            if (height == 0) {
                measureQuickNavigation(quickNav);
                height = quickNav.getMeasuredHeight();
            }
        }
        // Integer division: a height of 75 gives 37 when isHalf is set.
        return (isHalf ? (height / 2) : height);
    }

    public static void measureQuickNavigation(QuickNavigationView view) {
        // UNSPECIFIED with size 0 lets the view report its natural size without any parent
        // constraint.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /**
     * Draw a restrict app icon with gray filter.
     *
     * @param shortcutInfoList the list of apps need to restrict
     * @param workspace the workspace for draw apps
     */
    @SuppressLint({"PreferForInArrayList", "PreferForInList"})
    public static void drawRestrictAppIcon(List<ShortcutInfo> shortcutInfoList, Workspace workspace) {
        if (shortcutInfoList == null || shortcutInfoList.isEmpty() || workspace == null) {
            Logger.warn(TAG, "drawRestrictAppIcon parameter error.");
            return;
        }
        List<ShortcutAndWidgetContainer> childLayouts = workspace.getWorkspaceAndHotseatCellLayoutChildren();
        Logger.info(TAG,
            String.format(Locale.ENGLISH, "drawRestrictAppIcon list.size=%d childrenLayouts.size=%d",
                shortcutInfoList.size(), childLayouts.size()));
        // Every restricted component is checked against every workspace and hotseat page, so the
        // cost grows with list size times page count. Entries without an intent or component are
        // skipped.
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            if (shortcutInfo.intent == null) {
                continue;
            }
            ComponentName component = shortcutInfo.intent.getComponent();
            if (component == null) {
                continue;
            }
            for (ShortcutAndWidgetContainer childLayout : childLayouts) {
                drawRestrictAppIconInOnePage(childLayout, component);
            }
        }
        // The card plugin is refreshed once after all pages, whether or not any icon matched.
        PluginManager.getCardOperate().ifPresent(new Consumer<IPlugin.ICardOperate>() {
            @Override
            public void accept(IPlugin.ICardOperate operate) {
                operate.updateStudentMode();
            }
        });
    }

    /**
     * Draw a restrict app icon with gray filter.
     *
     * @param shortcutAndWidgetContainer shortcutAndWidgetContainer
     * @param componentName componentName
     */
    public static void drawRestrictAppIconInOnePage(ShortcutAndWidgetContainer shortcutAndWidgetContainer,
        ComponentName componentName) {
        if (shortcutAndWidgetContainer == null || componentName == null) {
            return;
        }
        int itemCount = shortcutAndWidgetContainer.getChildCount();
        for (int k = 0; k < itemCount; k++) {
            View view = shortcutAndWidgetContainer.getChildAt(k);
            if (view == null) {
                Logger.warn(TAG + "view is not exist in screen");
                continue;
            }
            Object tag = view.getTag();
            if (tag instanceof ShortcutInfo) {
                updateStudentModeIcon(componentName, view, (ShortcutInfo) tag);
            } else if (tag instanceof FolderInfo) {
                if (view instanceof CardFolder) {
                    updateStudentModeCardFolder(componentName, view, (FolderInfo) tag);
                } else {
                    updateStudentModeFolderIcon(componentName, view, (FolderInfo) tag);
                }
            }
        }
    }

    public static void updateStudentModeCardFolder(ComponentName componentName, View view, FolderInfo folderInfo) {
        if (componentName == null || folderInfo == null || view == null) {
            return;
        }
        // Callers pass only CardFolder views here; any other view would fail this cast.
        CardFolder cardFolder = (CardFolder) view;
        CellLayout cardFolderPage = cardFolder.getCurrentEditContent();
        int innerChild = cardFolderPage.getInnerChildCount();
        for (int j = 0; j < innerChild; j++) {
            View innerView = cardFolderPage.getInnerChildAt(j);
            if (innerView instanceof CardFolderIcon) {
                updateStudentModeFolderIcon(componentName, innerView,
                    innerView.getTag() instanceof FolderInfo ? (FolderInfo) innerView.getTag() : null);
                ((CardFolderIcon) innerView).updateDrawableForStudentMode(componentName);
            } else if (innerView instanceof BubbleTextView && innerView.getTag() instanceof ShortcutInfo) {
                updateStudentModeIcon(componentName, innerView, (ShortcutInfo) innerView.getTag());
            }
        }
    }

    public static void updateStudentModeFolderIcon(ComponentName componentName, View view, FolderInfo folderInfo) {
        if (folderInfo == null) {
            return;
        }

        FolderIcon folderIcon = folderInfo.getFolderIcon();
        if (folderIcon != null && folderIcon.getFolder() != null) {
            FolderWorkspace folderWorkspace = folderIcon.getFolder().getFolderWorkspace();
            if (folderWorkspace == null) {
                return;
            }
            // Every item in the folder is checked. The folder icon is then invalidated so its
            // preview redraws with the filter.
            for (BubbleTextView itemInFolder : folderWorkspace.getAllFolderViews()) {
                updateStudentModeIcon(componentName, itemInFolder, itemInFolder.getInfo());
            }
            folderIcon.invalidate();
        }
    }

    public static void updateStudentModeIcon(ComponentName componentName, View view, ShortcutInfo shortcutInfo) {
        if (!(view instanceof BubbleTextView) || componentName == null || shortcutInfo == null
            || shortcutInfo.intent == null) {
            return;
        }
        // These three item types match only on exact component equality. A combination shortcut
        // matches if it contains the component's package.
        if ((shortcutInfo.getItemType() == 0
            || shortcutInfo.getItemType() == 1
            || shortcutInfo.getItemType() == 7)
            && componentName.equals(shortcutInfo.intent.getComponent())) {
            /* Set the gray filter, the view has to redraw */
            ((BubbleTextView) view).setStudentModeIconFilter(true);
            view.invalidate();
        } else if (shortcutInfo.getItemType() == 16 && shortcutInfo instanceof CombinationShortcutInfo) {
            CombinationShortcutInfo comBinationShortcutInfo = (CombinationShortcutInfo) shortcutInfo;
            if (CombinationShortcutUtils.isContainPackage(componentName.getPackageName(), comBinationShortcutInfo)) {
                ((BubbleTextView) view).setStudentModeIconFilter(true);
                view.invalidate();
            }
        }
    }

    /**
     * Check whether the intended color is a light color, and adjust the status bar
     * and navigation bar accordingly
     *
     * @param color status bar or navigation bar color
     * @return whether is light
     */
    public static boolean judgeColorIsLight(@ColorInt int color) {
        // Only a suggestion of 0 counts as light; every other value counts as dark.
        int lightColorStyle = ImmersionStyle.getSuggestionForgroundColorStyle(color);
        return (lightColorStyle == 0) ? true : false;
    }

    /**
     * Set the light system bar flags when the navigation bar or status bar color is light
     *
     * @param window the window
     */
    public static void adjustLightStyle(Window window) {
        if (window == null) {
            Logger.warn(TAG + "window is null");
            return;
        }

        View decorView = window.getDecorView();
        int visibility;

        // The decor view's visibility is read again before each change, so the navigation bar flag
        // set here is not lost when the status bar flag is updated.
        if (judgeColorIsLight(window.getNavigationBarColor())) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(visibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        if (judgeColorIsLight(window.getStatusBarColor())) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Hide the recents view when the launcher is in normal state and it is still visible.
     *
     * @param launcher Launcher
     */
    public static void setRecentViewInvisible(Launcher launcher) {
        if (launcher == null) {
            return;
        }

        StateManager stateManager = launcher.getStateManager();
        // Only in the NORMAL state is a still-visible recents view hidden. INVISIBLE keeps its
        // layout space.
        if (stateManager != null && stateManager.getState() == HnLauncherState.NORMAL) {
            HnRecentsView recentsView = (HnRecentsView) launcher.getRecentOverviewPanel();
            if (recentsView != null && recentsView.getVisibility() == View.VISIBLE) {
                Logger.info(TAG, "launcher is in normal status and recent view is visible.");
                recentsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * setTextViewTypeface
     *
     * @param context context
     * @param textView textView
     */
    public static void setTextViewTypeface(Context context, HwTextView textView) {
        if (context == null || textView == null) {
            return;
        }
        Typeface defaultFace = Typeface.create("HnChinese-medium", Typeface.NORMAL);
        if (defaultFace != null) {
            textView.setTypeface(defaultFace);
        }
    }

    /**
     * set window translucent
     *
     * @param window window
     * @param enable enable
     * @param flag flag
     */
    public static void setWindowTranslucent(Window window, boolean enable, int flag) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (enable) {
            // flag may contain several bits, and all of them are set or cleared together. The
            // change takes effect only through setAttributes below.
            params.flags |= flag;
        } else {
            params.flags &= ~flag;
        }
        window.setAttributes(params);
    }

    /**
     * is point in hot area
     *
     * @param v v
     * @param x x
     * @param y y
     * @param offset offset
     * @param event event
     * @return result
     */
    public static boolean isPointInHotArea(View v, float x, float y, int offset, MotionEvent event) {
        // This overload passes no parent, so the hit rect starts at the view's own left and top.
        return isPointInHotArea(v, new float[]{x, y}, offset, null, event);
    }

    /**
     * is point in hot area
     *
     * @param v view
     * @param point point
     * @param offset offset
     * @param parent parent
     * @param event event
     * @return result
     */
    public static boolean isPointInHotArea(View v, float[] point, int offset, ShortcutAndWidgetContainer parent,
        MotionEvent event) {
        if (v == null) {
            return false;
        }

        boolean isShrinkedHotArea = DeviceResourceManager
            .getDeviceResource(LauncherApplication.getActiveInstance()).getShrinkHotArea();
        // Deep shortcut rows always use their full bounds, even on devices that shrink hot areas.
        if (v.getParent() instanceof DeepShortcutView) {
            /* do not shrink the hot area of deep shortcut views */
            isShrinkedHotArea = false;
        }

        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int rawWidth = rect.width();
        int rawHeight = rect.height();
        // fixViewArea only overwrites left and top with parent-relative coordinates, so right and
        // bottom still hold global values. That is why the raw width and height are read before
        // this call, and why both branches below rebuild right and bottom.
        fixViewArea(v, parent, rect);
        // Only the first pointer's tool type is checked. Mouse input on the productivity dock uses
        // its own hit test against the fixed rect and skips the shrink logic entirely.
        if (Settings.isProductivityDockEnable() && event != null && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            return ProductivityUtilities.isPointInHotArea(v, point[0], point[1], rect);
        }
        // A card folder counts as hit anywhere inside its rect except the name strip along its
        // bottom edge.
        if (v instanceof CardFolder) {
            rect.right = rect.left + rawWidth;
            rect.bottom = rect.top + rawHeight;
            return rect.contains((int) point[0], (int) point[1])
                && !isTouchCardFolderName((CardFolder) v, rect, point);
        }
        // With TalkBack on, the full view bounds are kept so accessibility focus targets match
        // what is drawn.
        if (isShrinkedHotArea && !TalkBackUtils.isTalkbackEnabled()) {
            /* shrink the normal shortcut view's hot area, same size as icon visible area */
            int iconSize = (int) CellNumCalculator.getInstance(v.getContext()).getIconSize(true);
            int visibleAreaSize = (int) CellNumCalculator.getInstance(v.getContext()).getVisibleIconSize();

            /* rect.top is equal to actual icon content top */
            int visibleAreaDeltaY = (int) ((iconSize - visibleAreaSize) / 2.0f);
            // Worked example: with rawWidth 200, iconSize 120 and visibleAreaSize 100,
            // visibleAreaDeltaY is 10. Left moves by (200 - 120) / 2 + 10 = 50, and the result is
            // a 100 x 100 square centred on the visible icon.
            rect.left = rect.left + (rawWidth - iconSize) / 2 + visibleAreaDeltaY;
            rect.top += v.getPaddingTop() + visibleAreaDeltaY;

            rect.right = rect.left + visibleAreaSize;
            rect.bottom = rect.top + visibleAreaSize;

            // A negative inset grows the square by offset on every side, so a positive offset
            // enlarges the hot area.
            rect.inset(-offset, -offset);

            // The extra length widens the left, right and bottom edges but never the top, so the
            // area reaches further toward the label below the icon.
            int addLength = DeviceResourceManager.getDeviceResource(v.getContext()).getAddedHotArea(v);
            if (addLength != 0) {
                rect.left -= addLength; /* expand hot left */
                rect.right += addLength; /* expand hot right */
                rect.bottom += addLength; /* expand hot bottom */
            }
        } else {
            rect.right = rect.left + rawWidth;
            rect.bottom = rect.top + rawHeight;
        }
        // Rect.contains counts the left and top edges as inside but the right and bottom edges as
        // outside. The touch point is truncated to int first.
        if (rect.contains((int) point[0], (int) point[1])) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTouchCardFolderName(CardFolder cardFolder, Rect rect, float[] point) {
        TextView folderName = cardFolder.mFolderName;
        if (folderName != null) {
            int height = folderName.getBottom() - folderName.getTop();
            // The name strip spans the full width of the given rect, is as tall as the name view,
            // and is aligned to the rect's bottom.
            Rect folderNameRect = new Rect(rect.left, rect.bottom - height, rect.right, rect.bottom);
            if (folderNameRect.contains((int) point[0], (int) point[1])) {
                return true;
            }
        }
        return false;
    }

    public static void fixViewArea(View v, ShortcutAndWidgetContainer parent, Rect rect) {
        rect.left = v.getLeft();
        rect.top = v.getTop();
        if (parent != null) {
            /* in transposed rotation, offset by the cell layout padding */
            Launcher launcher = Launcher.getLauncher();
            // In transposed rotation, the CellLayout's padding is used as the offset instead of
            // the container's own position. With no parent, the view's own left and top are used
            // unchanged.
            if (parent.getParent() instanceof CellLayout && launcher != null
                && launcher.getRotationMode().isTransposed) {
                rect.left = v.getLeft() + ((CellLayout) parent.getParent()).getPaddingLeft();
                rect.top = v.getTop() + ((CellLayout) parent.getParent()).getPaddingTop();
            } else {
                rect.left = v.getLeft() + parent.getLeft();
                rect.top = v.getTop() + parent.getTop();
            }
        }
    }

    /**
     * judge point is in view
     *
     * @param v view
     * @param x x
     * @param y y
     * @return result
     */
    public static boolean isPointInView(View v, float x, float y) {
        return isPointInView(v, x, y, 0);
    }

    /**
     * judge point is in view
     *
     * @param v view
     * @param x x
     * @param y y
     * @param offset offset
     * @return result
     */
    public static boolean isPointInView(View v, float x, float y, int offset) {
        return isPointInView(v, x, y, offset, offset);
    }

    /**
     * judge point is in view
     *
     * @param v view
     * @param x x
     * @param y y
     * @param xOffset xOffset
     * @param yOffset yOffset
     * @return result
     */
    public static boolean isPointInView(View v, float x, float y, int xOffset, int yOffset) {
        if (v == null) {
            return false;
        }
        // When multi-window exists, every point counts as inside the view.
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            return true;
        }
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // The offsets grow the visible rect outward on each axis before testing.
        rect.inset(-xOffset, -yOffset);
        return rect.contains((int) x, (int) y);
    }

    /**
     * judge point is in view global
     *
     * @param v view
     * @param x x
     * @param y y
     * @return result
     */
    public static boolean isPointInViewGlobal(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            return true;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Edges count as inside here, and the size is multiplied by the view's scale.
        if (x < location[0] || x > location[0] + v.getWidth() * v.getScaleX()) {
            return false;
        }
        if (y < location[1] || y > location[1] + v.getHeight() * v.getScaleY()) {
            return false;
        }
        return true;
    }

    /**
     * get child location
     *
     * @param inView inView
     * @param view view
     * @return result
     */
    public static Location2D getChildLocation(DragLayer inView, View view) {
        if (inView == null || view == null) {
            return new Location2D();
        }
        // Both a null argument and the drag layer itself give the default location.
        if (inView.equals(view)) {
            return new Location2D();
        } else {
            int[] location = new int[2];
            inView.getLocationInDragLayer(view, location);
            return new Location2D(location[0], location[1]);
        }
    }

    /**
     * get layout pivot
     *
     * @param view view
     * @return result
     */
    public static Location2D getPivot(BaseDragLayer view) {
        if (view == null) {
            return new Location2D();
        }
        // Integer division: a measured width of 1081 gives a pivot x of 540.
        return new Location2D((view.getMeasuredWidth() / 2), view.getMeasuredHeight() / 2);
    }

    /**
     * setBackgroundAlpha
     *
     * @param alpha alpha
     * @param callFun call function
     * @param toState to state
     */
    public static void setBackgroundAlpha(float alpha, String callFun, LauncherState toState) {
        Logger.info(TAG, "setBackgroundAlpha alpha:" + alpha + " , callFun:" + callFun);
        List<View> viewList = WorkspaceStateTransitionAnimation.getViewsForWorkspaceProperty(toState);
        // Null entries in the state's view list are skipped rather than failing the loop.
        for (View view : viewList) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * setBackgroundScale
     *
     * @param scale float
     * @param callFun call function
     * @param toState to state
     */
    public static void setBackgroundScale(float scale, String callFun, LauncherState toState) {
        Logger.info(TAG, "setBackgroundScale scale:" + scale + " , callFun:" + callFun);
        List<View> viewList = WorkspaceStateTransitionAnimation.getViewsForWorkspaceScaleProperty(toState);
        for (View view : viewList) {
            if (view != null) {
                // When restoring scale 1, views that must skip scale updates keep their current
                // scale. Any other target value is applied to them as usual.
                if (LevelAnimationMgr.isSkipUpdateScaleSituation(view) && Float.compare(scale, 1f) == 0) {
                    /* do not reset the scale to 1 for views that must skip the scale update */
                    continue;
                }
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    /**
     * Ensure the launcher is visible by restoring the workspace alpha and scale
     * and the drag layer alpha.
     */
    public static void protectLauncherShow() {
        Logger.info(TAG, "protectLauncherShowWhenGestureEnd");
        protectWorkspaceAlpha();
        protectWorkspaceScale();
        protectDragLayerAlpha();
    }

    public static void protectWorkspaceAlpha() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "protectLauncherShow launcher is null.");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        // Only alpha below 1 is restored. Because setBackgroundAlpha is driven by the NORMAL
        // state's view list, the workspace alpha itself is only a trigger.
        if (workspace != null && Float.compare(workspace.getAlpha(), 1f) < 0) {
            setBackgroundAlpha(1f, "protectLauncherShow", HnLauncherState.NORMAL);
        }
    }

    public static void protectWorkspaceScale() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "protectLauncherShow launcher is null.");
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        // Only the X scale is checked; a workspace scaled in Y alone is left as is.
        if (workspace != null && Float.compare(workspace.getScaleX(), 1f) < 0) {
            setBackgroundScale(1f, "protectLauncherShow", HnLauncherState.NORMAL);
        }
    }

    public static void protectDragLayerAlpha() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "protectLauncherShow launcher is null.");
            return;
        }

        DragLayer dragLayer = launcher.getDragLayer();

        /*
         * Under low load recent animation or on a lite pad, do not reset the alpha
         * while the home background alpha animation is running.
         */
        if (dragLayer != null) {
            // Alpha is only raised, never lowered. On low-load recent animation or a lite pad, the
            // reset is skipped while the home background alpha animation is running. On other
            // devices it always happens when alpha is below 1.
            if (Float.compare(dragLayer.getAlpha(), 1f) < 0
                && (!RoPropConstant.LOW_LOAD_RECENT_ANIM && !Utilities.isLitePad()
                || !LauncherAnimUtils.getHomeBackGroundAlphaAnimationStatus())) {
                /* Restore the drag layer visibility. */
                Logger.info(TAG, "dragLayer alpha is " + dragLayer.getAlpha() + ", reset 1.0");
                dragLayer.setAlpha(1f);
            }
            // The blur and background cleanup runs whenever a drag layer exists, even if its alpha
            // was already 1.
            RecentsAnimUtils.cleanBlurAnimAndBackground(launcher);
        }
    }

    /**
     * Set launcher visible in finger boost
     *
     * @param isVisible the launcher visible state
     */
    public static void setActivityVisibleInFingerBoost(boolean isVisible) {
        Logger.info(TAG + "setActivityVisibleInFingerBoost isVisible:" + isVisible);
        try {
            // NoSuchMethodError is thrown at call time on platforms that lack this method, so it
            // is caught here rather than checked in advance.
            WindowManagerEx.setWallpaperScaleForLauncherUnlockAnim(isVisible);
        } catch (NoSuchMethodError e) {
            /* To Avoid crash when boost platform not support this method. */
            Logger.warn(TAG, "setActivityVisibleInFingerBoost method undefined.");
        }
    }

    /**
     * Set launcher visible in finger boost
     *
     * @param isVisible the launcher visible state
     */
    public static void setLauncherVisibleInFingerBoost(boolean isVisible) {
        if (!NormalUnlockAnimationManager.isSupport()) {
            Logger.info(TAG, " do not support unlockAnimation");
            return;
        }

        // The window manager call runs on the binder helper executor, so the calling thread is not
        // blocked by it.
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> setActivityVisibleInFingerBoost(isVisible));
    }

    /**
     * Add view to the drag layout
     *
     * @param container the view to add
     * @param dragLayoutParams the layout params about the view
     * @return drag layout
     */
    public static DragLayer addViewToDrayLayer(View container, DragLayer.LayoutParams dragLayoutParams) {
        // remove the view from its current parent
        ViewGroup parent = (ViewGroup) container.getParent();
        // A view that already has a parent cannot be added elsewhere, so it is detached first.
        // container must be non-null.
        if (parent != null) {
            parent.removeView(container);
        }
        // This requires a live Launcher instance; there is no null check here.
        DragLayer mDragLayer = Launcher.getLauncher().getDragLayer();
        // add the view to drag layer
        mDragLayer.addView(container, dragLayoutParams);
        return mDragLayer;
    }

    /**
     * Runs a Runnable after at least one frame has been rendered to screen.
     *
     * @param view any view attached to root view
     * @return true if the frame callback was registered, false if the view root is not valid
     */
    public static boolean postFrameDrawn(View view, Runnable callback) {
        // This overload can never be cancelled.
        return postFrameDrawn(view, callback, () -> false);
    }

    /**
     * Runs a Runnable after at least one frame has been rendered to screen.
     *
     * @param view any view attached to root view
     */
    public static boolean postFrameDrawn(View view, Runnable callback, BooleanSupplier cancelled) {
        return new FrameHandler(view, callback, cancelled).schedule();
    }

    /**
     * Frame callback that runs mFinishCallback after mDeferFrameCount further frames have been
     * drawn for the view's root, unless mCancelled reports true first.
     */
    public static class FrameHandler implements LongConsumer {
        public final Handler mHandler;
        public final ViewRootImplCompat mViewRoot;
        public final Runnable mFinishCallback;
        public final BooleanSupplier mCancelled;

        /**
         * Number of extra frames to wait before running the finish callback
         */
        public int mDeferFrameCount = 1;

        public FrameHandler(View view, Runnable finishCallback, BooleanSupplier cancelled) {
            mViewRoot = new ViewRootImplCompat(view);
            mFinishCallback = finishCallback;
            mCancelled = cancelled;
            // new Handler() binds to the constructing thread's Looper, so FrameHandler must be
            // created on a thread that has one.
            mHandler = new Handler();
        }

        @Override
        public void accept(long frameTimeNanos) {
            /**
             * Use Async Handler for callback to avoid getting blocked by synchronization
             * barrier. These messages represent a future state of {@link #mViewRoot}, and
             * will be eventually processed either by this handler or a different
             * ViewRootImpl
             */
            UiUtil.postAsyncCallback(mHandler, this::onFrame);
        }

        public final void onFrame() {
            // Once cancelled returns true, nothing is rescheduled and the finish callback never
            // runs.
            if (mCancelled.getAsBoolean()) {
                return;
            }

            // With the default mDeferFrameCount of 1, the first drawn frame only reschedules, and
            // the callback runs after the second frame. Each reschedule registers a new frame
            // callback and forces another draw.
            if (mDeferFrameCount > 0) {
                mDeferFrameCount--;
                schedule();
            } else if (mFinishCallback != null) {
                mFinishCallback.run();
            }
        }

        /**
         * This returns false and registers nothing when the view root is not valid, so the
         * callback will never fire in that case.
         */
        public final boolean schedule() {
            if (mViewRoot.isValid()) {
                mViewRoot.registerRtFrameCallback(this);
                View view = mViewRoot.getView();
                if (view != null) {
                    // The invalidate forces a frame to be drawn. Without it, an idle view might
                    // never trigger the registered frame callback.
                    view.invalidate();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * set bottom margin on the device like pad
     *
     * @param bottomNavView bottom navigation view
     */
    public static void setBottomMarginOnTheDeviceLikePad(View bottomNavView) {
        if (bottomNavView == null) {
            Logger.err(TAG + "setBottomMarginOnTheDeviceLikePad.view is null");
            return;
        }
        MarginLayoutParams lp = getMarginLayoutParamsForView(bottomNavView);
        if (lp == null) {
            return;
        }
        // Gesture navigation uses a bottom margin of -55 pixels; all other navigation modes use 0.
        lp.bottomMargin = (GestureUtil.isGestureNav()) ? -55 : 0;
        bottomNavView.setLayoutParams(lp);
    }

    /**
     * get screen width
     *
     * @return screen width
     */
    public static int getScreenWidth() {
        if (Launcher.getLauncher() == null) {
            Logger.err(TAG, "getScreenWidth error , launcher is null");
            return 0;
        }

        LayoutConfig config = LauncherLayoutManager.getInstance()
            .getCurrentConfig(Launcher.getLauncher(), false);
        // Without a launcher this returns 0. Without a layout config or display info, it falls
        // back to the launcher's window width.
        return (config == null || config.getDisplayInfo() == null)
            ? Launcher.getLauncher().getWindowWidth() : config.getDisplayInfo().getScreenWidth();
    }

    /**
     * get screen height
     *
     * @return screen height
     */
    public static int getScreenHeight() {
        if (Launcher.getLauncher() == null) {
            Logger.err(TAG, "getScreenWidth error , launcher is null");
            return 0;
        }

        LayoutConfig config = LauncherLayoutManager.getInstance()
            .getCurrentConfig(Launcher.getLauncher(), false);
        // Without a launcher this returns 0. Otherwise it falls back to the window height when no
        // display info is available.
        return (config == null || config.getDisplayInfo() == null)
            ? Launcher.getLauncher().getWindowHeigth() : config.getDisplayInfo().getScreenHeight();
    }

    /**
     * get system theme color primary svg icon
     *
     * @param context context
     * @param resId resource id
     * @param color theme color
     * @return Optional(drawable)
     */
    public static Optional<Drawable> getSVGDrawable(Context context, int resId, int color) {
        // -1 is treated as "not set" for both resId and color. Because -1 is 0xFFFFFFFF, opaque
        // white cannot be used as a tint here.
        if (context == null || resId == -1 || color == -1) {
            return Optional.empty();
        }
        final Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (null == drawable) {
            return Optional.empty();
        }
        // The tint is applied to the drawable returned by ContextCompat, whose state may be shared
        // with other users of the same resource.
        drawable.setTint(color);
        // Auto-mirroring flips the icon in right-to-left layouts.
        drawable.setAutoMirrored(true);
        return Optional.of(drawable);
    }

    /**
     * set app targets visible.
     *
     * @param appTargets the app targets need to be set
     */
    public static void setAppTargetsVisible(RemoteAnimationTarget[] appTargets) {
        if (appTargets == null || appTargets.length == 0) {
            Logger.warn(TAG, "setAppTargetsVisible#appTargets is illegal");
            return;
        }
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        for (RemoteAnimationTarget appTarget : appTargets) {
            SurfaceControl leash = appTarget.leash;
            if (leash == null) {
                Logger.warn(TAG, "setAppTargetsVisible#target leash is null");
                continue;
            }
            // Each leash is made fully opaque, and the transaction is applied once per target.
            // Targets without a leash are skipped and the rest are still processed.
            transaction.setAlpha(leash, 1f);
            transaction.apply();
        }
    }

    /**
     * Pack container, screen, cellX and cellY (low 8 bits each) into a child id.
     */
    public static int getCellLayoutChildId(long container, long screen, int cellX, int cellY) {
        // Each field is cut to its low 8 bits and packed one per byte, container highest and cellY
        // lowest. For example, container 3, screen 2, cellX 1 and cellY 4 give 0x03020104. Values
        // above 255 wrap, so screen 258 packs the same as screen 2. A negative container keeps
        // only its low byte: -100 becomes 0x9C. Any container whose low byte is 0x80 or higher
        // makes the whole id negative.
        return (((int) container & 0xFF) << 24)
            | (((int) screen & 0xFF) << 16)
            | ((cellX & 0xFF) << 8)
            | (cellY & 0xFF);
    }
}

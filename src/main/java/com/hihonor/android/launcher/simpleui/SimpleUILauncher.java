/*
 * Runs the simple home screen: onCreate inflates the workspace and page dots, takes the model from
 * the application and starts its loader with this activity as callbacks. Binding then goes
 * startBinding (clear and create pages), bindItems, bindFolders and bindWidgets (add cell views),
 * bindNeedAddedItemsAndSave (place apps with no cell and save them), and finishBindingItems (add
 * item and navigation). mState is shared by the click, long-click and back handlers: long click
 * enters edit mode, back leaves it, and clicks launch nothing while editing. The add item opens
 * AddApplication, and its result becomes a new app on the add item's cell; the workspace never
 * grows beyond four pages.
 */
package com.hihonor.android.launcher.simpleui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Home activity of the simple UI: pages of large app cells, folders and widgets from the
 * favorites_simpleui table, loaded and bound by SimpleLauncherModel through its Callbacks.
 */
public class SimpleUILauncher extends Activity implements SimpleLauncherModel.Callbacks, View.OnClickListener,
        View.OnLongClickListener, SimpleQuickNavigation.NaviPointLayoutChange {
    /**
     * Whether the device draws its own navigation bar; read once at class load.
     */
    public static final boolean IS_SYSTEMUI_HW_NAVI_BAR =
            SystemPropertiesEx.getBoolean("msc.config.navigationbar", true);

    private static final String TAG = "SimpleUILauncher ";

    /**
     * Looked up only by name in isHasHwSubtabWidget, so the OS class is never initialised by that
     * check.
     */
    private static final String SUB_TAB_WIDGET_CLASS = "com.hihonor.android.widget.SubTabWidget";

    /**
     * Cap on pages: startBinding, addItemView and findFreeCell never add pages beyond this count.
     */
    private static final int MAX_SCREEN_COUNT = 4;

    /**
     * Length of the animator from getEditAnimtor, in milliseconds.
     */
    private static final long EDIT_ANIMATION_DURATION = 300L;

    /**
     * Request code that onActivityResult matches to tell an AddApplication pick from other
     * results.
     */
    private static final int REQUEST_ADD_APPLICATION = 1;

    /**
     * The add item (itemType 3) on the first free cell; its cell takes the app AddApplication picks.
     */
    private View mAddItemView;

    /**
     * The modes of the workspace.
     */
    public enum State {
        /**
         * NORMAL lets cells launch; EDIT blocks clicks and is left with back.
         */
        NORMAL, EDIT
    }

    /**
     * Assigned only in setMode; onClick, onLongClick and onBackPressed branch on it, and new pages
     * are created with it.
     */
    private State mState = State.NORMAL;

    private SimpleLauncherModel mModel;

    private SimpleWorkspace mWorkspace;

    private SimpleQuickNavigation mQuickNavigation;

    /**
     * Taken from the model in onCreate; when it is null, widget binding, listening and stopping
     * are all skipped.
     */
    private SimpleLauncherAppWidgetHost mAppWidgetHost;

    /**
     * Widget views added by bindWidgets, tracked so removeAddedViewForBindWidgets can take them
     * off their pages; startBinding clears it.
     */
    private final List<View> mWidgetViews = new ArrayList<>();

    /**
     * @return whether the sub-tab widget of the OS is present, which AddApplication uses for its
     *         tabs
     */
    public static boolean isHasHwSubtabWidget(Context context) {
        try {
            // Passing false for initialize only checks that the class loads through this context's
            // loader; a LinkageError counts as absent as well.
            Class.forName(SUB_TAB_WIDGET_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static int getNavigationBarSize() {
        // The size comes from BaseActivity, which onCreate fills through calcNavigationBarSize.
        return BaseActivity.getNavigationBarSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        LauncherApplication app = (LauncherApplication) getApplication();
        LauncherApplication.setIsSimpleLauncher(true);
        BaseActivity.calcNavigationBarSize(this);
        setContentView(R.layout.simple_launcher);
        mWorkspace = findViewById(R.id.simple_workspace);
        mWorkspace.setLauncher(this);
        mQuickNavigation = findViewById(R.id.simple_quick_navigation);
        // The application hands back the model for this activity; its widget host is read right
        // after, so the model must exist before the host field is set.
        mModel = app.setIsSimpleLauncher(this);
        mAppWidgetHost = mModel.sSimpleAppWidgetHost;
        // The loader is given this activity, whose Callbacks methods below build the pages and
        // cells.
        mModel.startLoader(this, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening restarts each time the activity becomes visible and is paired with
        // stopListening in onStop, so widgets get updates only while shown.
        startWidgetListening(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAppWidgetHost != null) {
            mAppWidgetHost.stopListening();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        if (mModel != null) {
            // Stops the loader started in onCreate before the activity goes.
            mModel.stopLoader();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode; the home screen itself stays.
        if (mState == State.EDIT) {
            mWorkspace.changeStateAnimated(State.NORMAL);
        }
    }

    public SimpleWorkspace getWorkspace() {
        return mWorkspace;
    }

    public SimpleQuickNavigation getSimpleQuickNavigation() {
        return mQuickNavigation;
    }

    public SimpleLauncherModel getSimpleModel() {
        return mModel;
    }

    public void setMode(State state) {
        mState = state;
        // Besides the field, whether the state is EDIT is mirrored into a static flag.
        HwCustSimpleUILauncher.setIsInEditorMode(state == State.EDIT);
    }

    /**
     * Redraws the app cells of every page over the animation it runs with.
     */
    public ValueAnimator getEditAnimtor() {
        // Runs from 0 to 1 over 300 ms; the value is unused and each frame only redraws every app
        // cell.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(EDIT_ANIMATION_DURATION);
        animator.addUpdateListener(animation -> invalidateBubbleTextViews());
        return animator;
    }

    public void invalidateBubbleTextViews() {
        // Each workspace child is cast to a ViewGroup page; only SimpleBubbleView children are
        // invalidated, so widget views are left alone.
        int screens = mWorkspace.getChildCount();
        for (int i = 0; i < screens; i++) {
            ViewGroup page = (ViewGroup) mWorkspace.getChildAt(i);
            int count = page.getChildCount();
            for (int j = 0; j < count; j++) {
                View child = page.getChildAt(j);
                if (child instanceof SimpleBubbleView) {
                    child.invalidate();
                }
            }
        }
    }

    public void layoutNavigationPoint() {
        mQuickNavigation.invalidate();
    }

    @Override
    public void layoutNavigationPoint(int l, int t, int r, int b) {
        // The bounds are ignored; any layout change of the dots just redraws them.
        layoutNavigationPoint();
    }

    /**
     * Inflates the cell view of an item; app cells show its icon and title and launch it on a
     * click.
     */
    public View createBubbleView(int layoutId, ViewGroup parent, SimpleItemInfo info) {
        // Inflated without attaching; callers place the view with addViewInScreen at the item's
        // cell.
        View view = LayoutInflater.from(this).inflate(layoutId, parent, false);
        if (view instanceof SimpleBubbleView) {
            if (info instanceof SimpleApplicationInfo) {
                SimpleApplicationInfo app = (SimpleApplicationInfo) info;
                // App cells load their icon through the shared simple icon cache before
                // applyFromItemInfo reads the info.
                app.getIcon(((LauncherApplication) getApplication()).getSimpleIconCache());
            }
            ((SimpleBubbleView) view).applyFromItemInfo(info);
        } else {
            // Other layouts carry the info as their tag, which onClick reads to launch.
            view.setTag(info);
        }
        // Every cell made here, the add item included, sends clicks to onClick.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // In EDIT no cell launches and the add item does not open the picker.
        if (mState == State.EDIT) {
            return;
        }
        Object tag = view.getTag();
        // The add item is tested by identity first, since its info has no intent and would
        // otherwise be ignored.
        if (view == mAddItemView) {
            startActivityForResult(new Intent(this, AddApplication.class), REQUEST_ADD_APPLICATION);
        } else if (tag instanceof SimpleItemInfo && ((SimpleItemInfo) tag).intent != null) {
            SimpleItemInfo info = (SimpleItemInfo) tag;
            // startActivitySafely reports failure by returning false; a failure is only logged.
            if (!ActivityUtil.startActivitySafely(this, view, info.intent, info)) {
                Logger.err(TAG, "onClick: start activity failed " + info);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful AddApplication result counts, and only while an add item exists,
        // because its info is the target of the new app.
        if (requestCode != REQUEST_ADD_APPLICATION || resultCode != RESULT_OK || mAddItemView == null) {
            return;
        }
        // The add item's info is passed so the new app can take its cell; a null result from the
        // model ends the handling.
        SimpleApplicationInfo info = mModel.infoFromShortcutIntent(data, (SimpleItemInfo) mAddItemView.getTag());
        if (info == null) {
            return;
        }
        // AddApplication hands back only the app's intent; the title is the app's label.
        if (TextUtils.isEmpty(info.title)) {
            info.setTitle(((LauncherApplication) getApplication()).getSimpleIconCache().getTitle(info.intent));
        }
        // The app is saved first, then shown at its stored position.
        SimpleLauncherModel.addItemToDatabase(this, info, true);
        mWorkspace.addItemInfoToOriPisition(info);
        // placeAddItem shows the add item again on a free cell only if it is no longer on a page.
        placeAddItem();
    }

    /**
     * Puts the add item on the first free cell, unless it is shown already.
     */
    private void placeAddItem() {
        // A shown add item stays where it is; an absent or detached one is rebuilt below.
        if (mAddItemView != null && mAddItemView.getParent() != null) {
            return;
        }
        SimpleItemInfo add = new SimpleItemInfo();
        // Type 3 marks the add item, and with no intent set onClick can only treat it as the
        // picker trigger.
        add.itemType = 3;
        add.container = -100L;
        add.title = getString(R.string.add_app);
        int[] cell = findFreeCell();
        // With all four pages full no add item is shown.
        if (cell == null) {
            return;
        }
        add.screen = cell[0];
        add.cellX = cell[1];
        add.cellY = cell[2];
        // Built with the app cell layout so it looks like an app, and placed with a 1x1 span.
        mAddItemView = createBubbleView(R.layout.simple_app, mWorkspace, add);
        mWorkspace.addViewInScreen(mAddItemView, add.screen, add.cellX, add.cellY, 1, 1, false);
    }

    @Override
    public boolean onLongClick(View view) {
        // Long click enters edit mode only from NORMAL; in EDIT it returns false so the event is
        // not consumed.
        if (mState == State.NORMAL) {
            mWorkspace.changeStateAnimated(State.EDIT);
            return true;
        }
        return false;
    }

    @Override
    public void startBinding() {
        // A rebind starts from empty: pages, tracked widget views and the add item reference are
        // dropped, and the finish flag stays false until finishBindingItems.
        mWorkspace.removeAllViews();
        mWidgetViews.clear();
        mAddItemView = null;
        HwCustSimpleUILauncher.setIsFinishLoadLauncher(false);
        // The model holds the largest screen index of the table, so there is one page more.
        int screens = Math.min(MAX_SCREEN_COUNT, Math.max(1, mModel.getMaxScreenIndexInFavoriteTable() + 1));
        for (int i = 0; i < screens; i++) {
            mWorkspace.addSimpleScreen(i, mState);
        }
    }

    @Override
    public void bindItems(List<SimpleItemInfo> shortcuts, int start, int end) {
        // end is clamped to the list size, so a start at or past the end binds nothing.
        int last = Math.min(end, shortcuts.size());
        for (int i = start; i < last; i++) {
            SimpleItemInfo info = shortcuts.get(i);
            // Folders are bound by bindFolders with their folder layout.
            if (info.itemType == 2) {
                continue;
            }
            addItemView(info);
        }
    }

    private void addItemView(SimpleItemInfo info) {
        // Adds pages until the item's screen exists, but never past four; e.g. screen 2 on a
        // one-page workspace adds pages 1 and 2.
        while (info.screen >= mWorkspace.getChildCount() && mWorkspace.getChildCount() < MAX_SCREEN_COUNT) {
            mWorkspace.addSimpleScreen(mWorkspace.getChildCount(), mState);
        }
        View view = createBubbleView(R.layout.simple_app, mWorkspace, info);
        // The view spans the item's stored spanX and spanY.
        mWorkspace.addViewInScreen(view, info.screen, info.cellX, info.cellY, info.spanX, info.spanY, false);
    }

    @Override
    public void finishBindingItems() {
        // The add item goes in last, on the first cell the bound items left free.
        placeAddItem();
        HwCustSimpleUILauncher.setIsFinishLoadLauncher(true);
        // Navigation is set up only after all items are bound, then redrawn.
        mQuickNavigation.setSimple(this);
        layoutNavigationPoint();
    }

    @Override
    public void bindAppsAdded(List<SimpleApplicationInfo> apps, boolean isAppInstall) {
        for (SimpleApplicationInfo app : apps) {
            // Apps with any negative coordinate are not shown here.
            if (app.screen >= 0 && app.cellX >= 0 && app.cellY >= 0) {
                mWorkspace.addItemInfoToOriPisition(app);
            }
        }
        placeAddItem();
    }

    @Override
    public void bindAppsUpdated(List<SimpleApplicationInfo> apps) {
        mWorkspace.updateApplications(apps);
    }

    @Override
    public void bindAppsRemoved(List<SimpleApplicationInfo> apps, boolean isRemovePermanently) {
        for (SimpleApplicationInfo app : apps) {
            // The view is always removed; the model's static list loses the app only when the
            // removal is permanent.
            mWorkspace.removeItemFromWorkspace(app);
            if (isRemovePermanently) {
                SimpleLauncherModel.sFavoriteItems.remove(app);
            }
        }
    }

    @Override
    public void bindWidgets(List<SimpleLauncherAppWidgetInfo> widgets) {
        for (SimpleLauncherAppWidgetInfo widget : widgets) {
            // Widgets with no bound id, or a missing host, are skipped without a view.
            if (widget.appWidgetId == -1 || mAppWidgetHost == null) {
                continue;
            }
            // The host's onCreateView makes this a SimpleLauncherAppWidgetHostView; the tag lets
            // removeAddedViewForBindWidgets match it later.
            View view = mAppWidgetHost.createView(this, widget.appWidgetId,
                    AppWidgetManager.getInstance(this).getAppWidgetInfo(widget.appWidgetId));
            view.setTag(widget);
            mWidgetViews.add(view);
            mWorkspace.addViewInScreen(view, widget.screen, widget.cellX, widget.cellY, widget.spanX, widget.spanY,
                    false);
        }
    }

    @Override
    public void startWidgetListening(boolean unlockApp) {
        if (mAppWidgetHost == null) {
            return;
        }
        try {
            // startListening can throw; a RuntimeException is logged and the activity carries on,
            // with unlockApp used only in the message.
            mAppWidgetHost.startListening();
        } catch (RuntimeException e) {
            Logger.err(TAG, "startWidgetListening failed, unlockApp=" + unlockApp);
        }
    }

    @Override
    public void removeAddedViewForBindWidgets(ArrayList<SimpleLauncherAppWidgetInfo> favoriteWidgets) {
        for (View view : mWidgetViews) {
            // contains matches infos by identity, since neither info class overrides equals; after
            // removing the listed ones, every tracked view is forgotten.
            if (favoriteWidgets.contains(view.getTag()) && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        mWidgetViews.clear();
    }

    @Override
    public void bindFolders(List<SimpleItemInfo> folders) {
        for (SimpleItemInfo folder : folders) {
            // A view already on the folder's cell is replaced; if the folder's screen has no page
            // yet, nothing is removed and addItemView adds the pages.
            SimpleCellLayout page = (SimpleCellLayout) mWorkspace.getChildAt(folder.screen);
            View old = page != null ? page.getChildAt(folder.cellX, folder.cellY) : null;
            if (old != null) {
                page.removeView(old);
            }
            addItemView(folder);
        }
    }

    @Override
    public void bindNeedAddedItemsAndSave() {
        // Apps the loader found with no cell yet are placed on the first free cells and saved.
        for (SimpleItemInfo info : new ArrayList<>(SimpleLauncherModel.sFavoriteItems)) {
            // Only apps with a negative screen are placed, in list order, each on the next free
            // cell.
            if (info instanceof SimpleApplicationInfo && info.screen < 0) {
                placeOnFreeCell((SimpleApplicationInfo) info);
            }
        }
    }

    private void placeOnFreeCell(SimpleApplicationInfo info) {
        int[] cell = findFreeCell();
        // With no free cell the app stays unplaced and its row is not updated.
        if (cell == null) {
            Logger.warn(TAG, "placeOnFreeCell: no free cell for " + info);
            return;
        }
        info.setShortcutPosition(cell[0], cell[1], cell[2]);
        info.container = -100L;
        addItemView(info);
        ContentValues values = new ContentValues();
        info.onAddToDatabase(values);
        // Writes the new position, type and intent to the app's row by id; title and icon columns
        // are not part of these values.
        SimpleLauncherModel.updateItemInDatabaseHelper(this, values, info.id);
    }

    /**
     * @return screen, cellX and cellY of the first free cell, a page added where needed; null when
     *         all pages are full
     */
    private int[] findFreeCell() {
        // Pages are scanned in order, row by row, so the top-left free cell of the earliest page
        // wins; e.g. two full pages make it add page 2 and return {2, 0, 0}.
        for (int screen = 0; screen < MAX_SCREEN_COUNT; screen++) {
            if (screen >= mWorkspace.getChildCount()) {
                mWorkspace.addSimpleScreen(screen, mState);
            }
            SimpleCellLayout page = (SimpleCellLayout) mWorkspace.getChildAt(screen);
            for (int y = 0; y < page.getCountY(); y++) {
                for (int x = 0; x < page.getCountX(); x++) {
                    // A cell counts as free when the page finds no view at it.
                    if (page.getChildAt(x, y) == null) {
                        return new int[] {screen, x, y};
                    }
                }
            }
        }
        return null;
    }
}

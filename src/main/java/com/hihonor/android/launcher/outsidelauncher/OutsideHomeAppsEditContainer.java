package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;

import java.util.List;

/**
 * The app editor on the outside screen: the added apps (reorderable, tap to remove) above the
 * normal and experimental apps that can be added (tap to add), all in one scroll view. It edits
 * the lists of {@link OutsideEditAppList} the same way the app settings activity does, and every
 * change is pushed to the outside home grid at once.
 */
public class OutsideHomeAppsEditContainer extends FrameLayout {
    private static final String TAG = "OutsideHomeAppsEditContainer ";

    public OutsideHomeEditScrollView mOutsideHomeEditScrollView;
    public View mAddedAppListHead;
    public RecyclerView mAddedAppView;
    public RecyclerView mNormalAppView;
    public RecyclerView mExperimentalAppView;
    public DiyOutsideAppAdapter mAddedAppAdapter;
    public DiyOutsideAppAdapter mNormalAppAdapter;
    public DiyOutsideAppAdapter mExperimentalAppAdapter;
    public OutsideEditAppList mOutsideEditAppList;
    public ItemTouchHelper mAddedAppTouchHelper;

    public OutsideHomeAppsEditContainer(@NonNull Context context) {
        this(context, null);
    }

    public OutsideHomeAppsEditContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideHomeAppsEditContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mOutsideHomeEditScrollView = findViewById(R.id.outside_home_edit_scroll_view);
        mAddedAppListHead = findViewById(R.id.outside_added_app_list_head);
        mAddedAppView = initAppView(R.id.outside_recyclerview_added_app);
        mNormalAppView = initAppView(R.id.outside_recyclerview_normal_app);
        mExperimentalAppView = initAppView(R.id.outside_recyclerview_experimental_app);
        onCreate();
    }

    /**
     * The app settings page changes the lists while the editor is hidden; the editor shows them
     * as they are now each time it is shown.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && mAddedAppView != null) {
            onCreate();
        }
    }

    /**
     * Builds the adapters over the current lists of {@link OutsideEditAppList} and sets them on
     * the grids; run again whenever those lists were changed elsewhere.
     */
    public void onCreate() {
        mOutsideEditAppList = OutsideEditAppList.getInstance();
        final List<ShortcutInfo> addedApps = mOutsideEditAppList.getAddedAppList();
        final List<ShortcutInfo> normalApps = mOutsideEditAppList.getNormalAppList();
        final List<ShortcutInfo> experimentalApps = mOutsideEditAppList.getExperimentalAppList();
        mAddedAppAdapter = new DiyOutsideAppAdapter(addedApps, DiyOutsideAppAdapter.AppListType.ADDED, true);
        mNormalAppAdapter = new DiyOutsideAppAdapter(normalApps,
                DiyOutsideAppAdapter.AppListType.NORMAL_TO_BE_ADDED, true);
        mExperimentalAppAdapter = new DiyOutsideAppAdapter(experimentalApps,
                DiyOutsideAppAdapter.AppListType.EXPERIMENTAL_TO_BE_ADDED, true);
        mAddedAppView.setAdapter(mAddedAppAdapter);
        mNormalAppView.setAdapter(mNormalAppAdapter);
        mExperimentalAppView.setAdapter(mExperimentalAppAdapter);

        mAddedAppAdapter.setOnDataChangedListener((position, currentTime) -> {
            ShortcutInfo info = addedApps.get(position);
            String pkgName = info.intent.getComponent().getPackageName();
            if (!mOutsideEditAppList.isAppRemovable(pkgName)) {
                Logger.err(TAG, pkgName + " is undeletable");
                return;
            }
            mOutsideEditAppList.delAppFromAdded(info);
            if (mOutsideEditAppList.isNormalApp(pkgName)) {
                normalApps.add(info);
                mNormalAppAdapter.notifyItemInserted(normalApps.size() - 1);
            } else {
                experimentalApps.add(info);
                mExperimentalAppAdapter.notifyItemInserted(experimentalApps.size() - 1);
            }
            addedApps.remove(position);
            mAddedAppAdapter.notifyItemRemoved(position);
            mOutsideEditAppList.updateAppCellInfo(position, addedApps.size() - 1);
            mOutsideEditAppList.updateDataBaseCellInfo();
            onAddedAppsChanged();
        });
        mAddedAppAdapter.setOnPositionChangedListener(() -> {
            mOutsideEditAppList.updateAppCellInfo();
            mOutsideEditAppList.updateDataBaseCellInfo();
            onAddedAppsChanged();
        });
        mNormalAppAdapter.setOnDataChangedListener((position, currentTime) ->
                moveToAdded(normalApps, mNormalAppAdapter, position));
        mExperimentalAppAdapter.setOnDataChangedListener((position, currentTime) ->
                moveToAdded(experimentalApps, mExperimentalAppAdapter, position));
        // Only the added apps can be reordered by dragging. The helper of an earlier adapter is
        // detached first, so one drag is not handled twice.
        if (mAddedAppTouchHelper != null) {
            mAddedAppTouchHelper.attachToRecyclerView(null);
        }
        mAddedAppTouchHelper = new ItemTouchHelper(new DiyItemTouchHelperCallback(mAddedAppView, mAddedAppAdapter));
        mAddedAppTouchHelper.attachToRecyclerView(mAddedAppView);
        updateTitlesVisibility();
    }

    private RecyclerView initAppView(int id) {
        RecyclerView appView = findViewById(id);
        int columns = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig().getCellNumX();
        appView.setLayoutManager(new CustomGridLayoutManager(getContext(), Math.max(columns, 1)));
        appView.setItemAnimator(new DiyOutsideAppItemAnimator());
        ((SimpleItemAnimator) appView.getItemAnimator()).setSupportsChangeAnimations(false);
        appView.setNestedScrollingEnabled(false);
        return appView;
    }

    private void moveToAdded(List<ShortcutInfo> fromList, DiyOutsideAppAdapter fromAdapter, int position) {
        ShortcutInfo info = fromList.get(position);
        List<ShortcutInfo> addedApps = mOutsideEditAppList.getAddedAppList();
        mOutsideEditAppList.addAppToAdded(info);
        addedApps.add(info);
        mOutsideEditAppList.updateAppCellInfo(addedApps.size() - 1, addedApps.size() - 1);
        mAddedAppAdapter.notifyItemInserted(addedApps.size() - 1);
        fromList.remove(position);
        fromAdapter.notifyItemRemoved(position);
        onAddedAppsChanged();
    }

    private void onAddedAppsChanged() {
        updateTitlesVisibility();
        mOutsideEditAppList.setCurrentExtScreenAppList(mOutsideEditAppList.getAddedAppList());
    }

    /**
     * The title of a to-be-added list shows only while the list has apps.
     */
    private void updateTitlesVisibility() {
        findViewById(R.id.outside_tv_normal_app).setVisibility(
                mOutsideEditAppList.getNormalAppList().isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.outside_tv_experimental_app).setVisibility(
                mOutsideEditAppList.getExperimentalAppList().isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void notifyAddedItemChanged(int position) {
        mAddedAppAdapter.notifyItemChanged(position);
    }

    public void notifyNormalItemChanged(int position) {
        mNormalAppAdapter.notifyItemChanged(position);
    }

    public void notifyExperimentalItemChanged(int position) {
        mExperimentalAppAdapter.notifyItemChanged(position);
    }

    /**
     * The part above the added apps; scrolling by its height brings the added apps to the top.
     */
    public View getAddedAppListHead() {
        return mAddedAppListHead;
    }

    public OutsideHomeEditScrollView getOutsideHomeEditScrollView() {
        return mOutsideHomeEditScrollView;
    }
}

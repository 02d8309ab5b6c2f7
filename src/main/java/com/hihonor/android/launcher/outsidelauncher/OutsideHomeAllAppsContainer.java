package com.hihonor.android.launcher.outsidelauncher;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The app region of the outside home page: a scroll view holding the app grid, the grid's adapter
 * and the outside app list it shows. Items can be reordered by dragging; the new cells are written
 * to the outside database.
 */
public class OutsideHomeAllAppsContainer extends FrameLayout implements OutsideHomeAppsContainer {
    private static final String TAG = "OutsideHomeAllAppsContainer ";

    public OutsideAppsList mAppList;
    public AllAppsGridAdapter mAppsAdapter;
    public OutsideHomeAllAppsRecyclerView mAppsRecyclerView;
    public HwScrollView mAppsScrollView;

    public OutsideHomeAllAppsContainer(@NonNull Context context) {
        this(context, null);
    }

    public OutsideHomeAllAppsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideHomeAllAppsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAppsScrollView = findViewById(R.id.outside_home_apps_scroll_view);
        mAppsRecyclerView = findViewById(R.id.outside_home_apps_recycler_view);
        mAppList = new OutsideAppsList();
        // App taps go to the manager, which launches the app from the icon's tag.
        mAppsAdapter = new AllAppsGridAdapter(mAppList, OutsideLauncherManager.getInstance());
        mAppList.setAdapter(mAppsAdapter);
        mAppList.setApps(false);
        // The column count can be 0 in the config; a grid needs at least one column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Math.max(mAppsAdapter.mAppsPerRow, 1));
        layoutManager.setSpanSizeLookup(mAppsAdapter.getGridSizer());
        mAppsRecyclerView.setLayoutManager(layoutManager);
        mAppsRecyclerView.setNestedScrollingEnabled(false);
        mAppsRecyclerView.setAdapter(mAppsAdapter);
        OutsideItemTouchHelperCallback callback = new OutsideItemTouchHelperCallback(mAppsRecyclerView, mAppsAdapter);
        callback.setOnPositionChangeEndListener(new OutsideItemTouchHelperCallback.OnPositionChangeListener() {
            @Override
            public void onPositionChangeStart(RecyclerView.ViewHolder viewHolder) {
                ((AllAppsGridAdapter.ViewHolder) viewHolder).setDragging(true);
            }

            @Override
            public void onPositionChangeEnd(RecyclerView.ViewHolder viewHolder) {
                // The list order is already changed by the adapter; the cells follow it.
                mAppList.updateAppCellInfo();
                updateDataBaseCellInfo();
            }
        });
        new ItemTouchHelper(callback).attachToRecyclerView(mAppsRecyclerView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The page measures this container at the page's size but lays it out in the narrower app
        // region; the list is measured again in that region so its columns fit inside it (by onMeasure:
        // measure() may answer from its cache without measuring the list).
        if (getMeasuredWidth() != right - left || getMeasuredHeight() != bottom - top) {
            onMeasure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public AllAppsGridAdapter getAppsAdapter() {
        return mAppsAdapter;
    }

    public OutsideAppsList getOutsideAppsList() {
        return mAppList;
    }

    public OutsideHomeAllAppsRecyclerView getAppsRecyclerView() {
        return mAppsRecyclerView;
    }

    public HwScrollView getAppsScrollView() {
        return mAppsScrollView;
    }

    /**
     * Shows the current app list and rebuilds the app editor's lists from the outside config and
     * the apps now shown.
     */
    public void setApps() {
        mAppList.setApps(true);
        OutsideEditAppList.getInstance().initAllAppList();
        OutsideHomeEditScreen editScreen = OutsideLauncherManager.getInstance().getOutsideHomeEditScreen();
        if (editScreen != null && editScreen.getOutsideHomeAppsEditContainer() != null) {
            editScreen.getOutsideHomeAppsEditContainer().onCreate();
        }
    }

    /**
     * Appends a bound item to the grid. Items are bound in cell order.
     */
    public void addItemInfo(ItemInfo itemInfo) {
        mAppList.getApps().add(itemInfo);
        mAppList.setApps(true);
    }

    /**
     * Removes every entry of the app's package for the app's user.
     *
     * @return the removed entries
     */
    public List<ItemInfo> removeItemInfo(ShortcutInfo info) {
        List<ItemInfo> removed = new ArrayList<>();
        ComponentName component = info == null ? null : info.getComponent();
        if (component == null) {
            return removed;
        }
        for (ItemInfo item : mAppList.getApps()) {
            if (!(item instanceof ShortcutInfo)) {
                continue;
            }
            ComponentName itemComponent = ((ShortcutInfo) item).getComponent();
            if (itemComponent != null && component.getPackageName().equals(itemComponent.getPackageName())
                    && item.getUser() != null && item.getUser().equals(info.getUser())) {
                removed.add(item);
            }
        }
        if (!removed.isEmpty()) {
            mAppList.getApps().removeAll(removed);
            mAppList.setApps(true);
        }
        Logger.info(TAG, "removeItemInfo removed:" + removed.size());
        return removed;
    }

    /**
     * Writes the cells of the shown apps to the outside database on the worker thread.
     */
    public void updateDataBaseCellInfo() {
        final List<ItemInfo> apps = mAppList.getApps();
        LauncherModel.runOnWorkerThread(() -> {
            OutsideDatabaseHelper databaseHelper = OutsideLauncherManager.getInstance().getOutsideDatabaseHelper();
            if (databaseHelper != null) {
                databaseHelper.updateOutsideAppCellInfo(apps);
            }
        });
    }

    /**
     * Copies the unread marks of the changed shortcuts to the same apps (component and user) on the
     * grid and rebinds those items.
     */
    public void updateOutsideUnReadMark(List<ShortcutInfo> needAdd) {
        if (needAdd == null) {
            return;
        }
        for (OutsideAppsList.AdapterItem item : mAppList.getAdapterItems()) {
            ShortcutInfo appInfo = item.appInfo;
            if (appInfo == null || appInfo.getComponent() == null) {
                continue;
            }
            for (ShortcutInfo changed : needAdd) {
                if (appInfo.getComponent().equals(changed.getComponent())
                        && appInfo.getUser() != null && appInfo.getUser().equals(changed.getUser())) {
                    appInfo.setUnReadNumBitmap(changed.getUnReadNumBitmap());
                    appInfo.mUnreadCount = changed.getUnreadCount();
                    mAppsAdapter.notifyItemChanged(item.position);
                }
            }
        }
    }

    /**
     * Reapplies the badges of the shown icons whose package and user are in the given set, then
     * rebinds the grid so items laid out later show the new badges too.
     */
    public void updateIconBadges(Set<PackageUserKey> updatedBadges) {
        if (updatedBadges != null) {
            // One key object is reused and refilled from each icon's ItemInfo.
            PackageUserKey packageUserKey = new PackageUserKey(null, null, null);
            for (int i = 0; i < mAppsRecyclerView.getChildCount(); i++) {
                View child = mAppsRecyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = mAppsRecyclerView.getChildViewHolder(child);
                if (!(holder instanceof AllAppsGridAdapter.ViewHolder)) {
                    continue;
                }
                View icon = ((AllAppsGridAdapter.ViewHolder) holder).mTextView;
                if (icon instanceof BubbleTextView && icon.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) icon.getTag();
                    if (packageUserKey.updateFromItemInfo(info) && updatedBadges.contains(packageUserKey)) {
                        ((BubbleTextView) icon).applyBadgeState(info, true);
                    }
                }
            }
        }
        mAppsAdapter.notifyDataSetChanged();
    }
}

package com.hihonor.android.launcher.drawer;

/**
 * One page of the drawer's tabs (personal or work): its app list, its adapter and the recycler
 * view it is shown in.
 */
public class AdapterHolder {
    public final boolean mIsWork;
    public final AlphabeticalAppsList mAppsList;
    public final AllAppsGridAdapter mAdapter;
    public AllAppsRecyclerView mRecyclerView;
    public int mPaddingTopForTabs;

    public AdapterHolder(DrawerLauncher launcher, AllAppsContainerView containerView, boolean isWork,
            boolean isUsingTabs) {
        mIsWork = isWork;
        mAppsList = new AlphabeticalAppsList(launcher, isUsingTabs, isWork);
        mAdapter = new AllAppsGridAdapter(launcher, mAppsList, containerView, launcher, containerView,
                isUsingTabs);
        mAppsList.setAdapter(mAdapter);
    }

    /**
     * Binds this page's list and adapter to the given recycler view.
     */
    public void setup(AllAppsRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setApps(mAppsList, mAppsList.mIsUsingTabs);
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        applyPadding();
    }

    /**
     * Keeps the list's side paddings and puts mPaddingTopForTabs on top, below the floating
     * header.
     */
    public void applyPadding() {
        if (mRecyclerView != null) {
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mPaddingTopForTabs,
                    mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        }
    }
}

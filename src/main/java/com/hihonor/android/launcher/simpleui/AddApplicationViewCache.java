package com.hihonor.android.launcher.simpleui;

import android.view.View;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

/**
 * Cache the current all apps view.
 */
public class AddApplicationViewCache {
	public static AddApplicationViewCache mAddApplicationViewCache;
	public View mAllAppsView = null;

	/**
	 * Created on the first call; every caller shares this one instance and the view it holds.
	 */
	public static AddApplicationViewCache getInstance() {
		if (mAddApplicationViewCache == null) {
			mAddApplicationViewCache = new AddApplicationViewCache();
		}
		return mAddApplicationViewCache;
	}

	/**
	 * Add the all apps view to the cache
	 * 
	 * @param rootView
	 */
	public void setAllAppsView(final View rootView) {
		Logger.info("AddApplicationViewCache setup AllAppsView");
		mAllAppsView = rootView;
	}

	/**
	 * Get AllAppsView from the cache ,if not exist then returns the null object
	 * 
	 * @return AllAppsView
	 */
	public View getAllAppsView() {
		return mAllAppsView;
	}

	/**
	 * when the app  was removed or  added , then update current all apps view
	 * 
	 * @param app
	 */
	public void updateAllAppsView(SimpleApplicationInfo app, boolean mode) {
		// Does nothing while no view is cached, which is the case before setAllAppsView() and
		// after clear().
		if (mAllAppsView != null) {
			AddAppViewPager viewPager = (AddAppViewPager) mAllAppsView.findViewById(R.id.add_app_viewpager);
			if (viewPager != null) {
				viewPager.updateCurrentPage(app, mode);
			}
		}
	}

	public void updateAllAppsViewData() {
		if (mAllAppsView != null) {
			AddAppViewPager viewPager = (AddAppViewPager) mAllAppsView.findViewById(R.id.add_app_viewpager);
			if (viewPager != null) {
				viewPager.updateAllAppsViewData();
			}
		}
	}	
	
	public void clear() {
		Logger.info("AddApplicationViewCache clear()");
		// Later update calls do nothing until a view is set again.
		this.mAllAppsView = null;
	}
}

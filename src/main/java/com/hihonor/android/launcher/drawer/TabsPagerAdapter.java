/*
 * Pager adapter for a fixed pair of pages, personal and work, whose page views are the
 * RecyclerViews held by an AdapterHolder array. setAdapterHolders must run before the pager
 * instantiates pages, because until then instantiateItem yields null. Each page object is the
 * RecyclerView itself, which is why isViewFromObject compares by identity.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

public class TabsPagerAdapter extends HwPagerAdapter {
    public AdapterHolder[] mAhs = null;

    public Context mContext;
    public TabsPagerAdapter(Context context) {
        mContext = context;
    }

    public void setAdapterHolders(AdapterHolder[] adapterHolders) {
        if (adapterHolders != null) {
            // The array is copied shallowly, so later writes to the caller's array don't change
            // which holders this adapter uses, while the holders themselves stay shared.
            mAhs = adapterHolders.clone();
        } else {
            mAhs = null;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AdapterHolder[] adapterHolders = mAhs;
        if (adapterHolders == null) {
            return null;
        }
        // Position 0 maps to the first holder and every other position to the second, so the array
        // needs at least two entries.
        if (position == 0) {
            return adapterHolders[0].mRecyclerView;
        } else {
            return adapterHolders[1].mRecyclerView;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from ResourceUtil, which is given a string key together with a local
        // resource id; position 0 is the personal title and any other position is the work title.
        if (position == 0) {
            // personal tab
            String text = ResourceUtil.getEnterpriseString(mContext,
                    "Launcher.ALL_APPS_PERSONAL_TAB", R.string.all_apps_personal_tab);
            return text;
        } else {
            // work tab
            String text = ResourceUtil.getEnterpriseString(mContext,
                    "Launcher.ALL_APPS_WORK_TAB", R.string.all_apps_work_tab);
            return text;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}

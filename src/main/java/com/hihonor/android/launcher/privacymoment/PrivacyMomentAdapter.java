/*
 * Feeds a list view with privacy-moment app items. Each row is a text view showing the item's icon
 * above its title, with the item stored as the view's tag. Icons come from the application's
 * privacy-moment icon cache. The list can be swapped with setAppList or dropped with clear. After
 * clear the adapter reports zero items.
 */
package com.hihonor.android.launcher.privacymoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * apps list view adapter
 *
 */
public class PrivacyMomentAdapter extends BaseAdapter {
    public List<PrivacyMomentItemInfo> mAppList;
    public LayoutInflater mLayoutInflater;
    public LauncherApplication mLauncherApp;
    public Context mContext;

    public int normalIconSize = 208;

    /**
     * constructor of PrivacyMomentAdapter
     *
     * @param context      application context
     * @param list         app list need to update
     * @param launcherApp  LauncherApplication
     */
    public PrivacyMomentAdapter(final Context context, List<PrivacyMomentItemInfo> list,
            LauncherApplication launcherApp) {
        new ArrayList<>(3);
        mAppList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mLauncherApp = launcherApp;
        mContext = context;
    }

    /**
     * set app list
     *
     * @param list  app list need to update
     */
    public void setAppList(List<PrivacyMomentItemInfo> list) {
        mAppList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter stays usable after clear.
        if (mAppList != null) {
            return mAppList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Null is returned for a missing list or a position past the end. getView then leaves the
        // recycled or new view unchanged.
        if (mAppList == null) {
            return null;
        }
        return position < mAppList.size() ? mAppList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be PrivacyMomentBubbleTextView. A new one is inflated
        // against the parent without being attached, so it gets the parent's layout params.
        PrivacyMomentBubbleTextView view = (PrivacyMomentBubbleTextView) convertView;
        if (convertView == null) {
            view = (PrivacyMomentBubbleTextView) mLayoutInflater
                    .inflate(2131493327, parent, false);
        }
        applyFolderIconFromTextView((PrivacyMomentItemInfo) getItem(position),
                mLauncherApp.getPrivacyMomentIconCache(), view);
        return view;
    }

    /**
     * Leaves the view unchanged and logs a warning if the item or cache is null, or if the view is
     * not an HwTextView. Otherwise it puts the cached icon as the top drawable, sets the title,
     * and stores the item as the tag.
     */
    public final void applyFolderIconFromTextView(PrivacyMomentItemInfo info,
            PrivacyMomentIconCache iconCache, View view) {
        if (info == null || iconCache == null || !(view instanceof HwTextView)) {
            Logger.warn("PrivacyMomentAdapter ", "item info or icon cache or tv is invalid.");
            return;
        }
        HwTextView textView = (HwTextView) view;
        Bitmap bitmap = info.getIcon(iconCache);
        FastBitmapDrawable d = new FastBitmapDrawable(bitmap, 1f);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        textView.setText(info.getTitle());
        textView.setTag(info);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Only list-style layout params are reset to wrap content in both directions. Other params
        // types are left as they are.
        if (layoutParams instanceof AbsListView.LayoutParams) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Drops the list and the context. getCount then returns 0 and getItem returns null.
     */
    public void clear() {
        mAppList = null;
        mContext = null;
    }
}

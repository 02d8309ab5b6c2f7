/*
 * Backs a pager with a list of prebuilt ViewGroups, one page per entry, and matches pages by view
 * identity. setViews swaps the list and forces a refresh, in which only pages tagged
 * "changed_item" report a changed position. A null list gives zero pages.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 卡片预览界面viewpager的适配器
 */
public class CardPageAdapter extends HwPagerAdapter {
    private List<ViewGroup> mViews;

    public CardPageAdapter() {
        super();
    }

    public CardPageAdapter(List<ViewGroup> views) {
        super();
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Removing the view before adding it lets a page still attached to this container be added
        // again without the already-has-a-parent error from addView.
        ViewGroup view = mViews.get(position);
        container.removeView(view);
        container.addView(view);
        // The page's first child must be an HnShadowLayout. Its view id is set to the page
        // position, so page 2 gets id 2.
        HnShadowLayout hnShadowLayout = (HnShadowLayout) view.getChildAt(0);
        hnShadowLayout.setId(position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(@NonNull @NotNull Object object) {
        // -1: 位置不变, -2: 位置已变化
        ViewGroup view = (ViewGroup) object;
        if (view == null) {
            return -1;
        }
        // Only this exact tag marks a page as moved. Views with no tag or any other tag keep their
        // position.
        String targetTag = "changed_item";
        if (targetTag.equals(view.getTag())) {
            return -2;
        }
        return -1;
    }

    /**
     * The new list is used as given, and notifyDataSetChanged makes the pager query
     * getItemPosition for each page it holds.
     */
    public void setViews(List<ViewGroup> viewGroups) {
        mViews = viewGroups;
        notifyDataSetChanged();
    }
}

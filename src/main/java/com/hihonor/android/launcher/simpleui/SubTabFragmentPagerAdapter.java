/*
 * Keeps a ViewPager and a SubTabWidget showing the same page. Each added tab wraps its fragment in
 * a SubTabInfo that goes both into mSubTabs and onto the tab as its tag, so a tab's index in the
 * list is its pager position. Choosing a tab looks up that index and moves the pager. Scrolling or
 * settling the pager pushes the offset or index back to the widget. When scrolling stops on an
 * AddAppSubtabViewPager, the soft keyboard is hidden.
 */
package com.hihonor.android.launcher.simpleui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.widget.SubTabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 在fragment中,嵌入SubtabWidget，处理模块切换
 */
public class SubTabFragmentPagerAdapter extends FragmentPagerAdapter
        implements SubTabWidget.SubTabListener, ViewPager.OnPageChangeListener {
    /**
     * Insertion order is the pager order: the n-th added tab is page n, which both getItem and
     * onSubTabSelected rely on.
     */
    public final List<SubTabInfo> mSubTabs = new ArrayList<>(1);

    /**
     * Fetched once, when the adapter is built; hideSoftInput still checks it for null.
     */
    public InputMethodManager mInputMethodManager = (InputMethodManager) LauncherApplication.getActiveInstance()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

    public final SubTabWidget mSubTabWidget;
    public final ViewPager mViewPager;

    public SubTabFragmentPagerAdapter(@NonNull Activity activity, @NonNull ViewPager pager,
            @NonNull SubTabWidget subTabs) {
        super(activity.getFragmentManager());
        mSubTabWidget = subTabs;
        mViewPager = pager;
        // Registers the adapter before any tabs exist, so the pager starts with a count of zero
        // until addSubTab notifies it.
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * 在SubtabWidget中添加一个子模块
     * @param subTab 标题
     * @param fragment 子模块
     * @param args 参数
     * @param setSelected 是否显示
     */
    public void addSubTab(SubTabWidget.SubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        // A fragment that is already added keeps the arguments it has; only a fresh one gets the
        // new bundle.
        if (!fragment.isAdded()) {
            fragment.setArguments(args);
        }
        final SubTabInfo info = new SubTabInfo(fragment, args);
        // The tag is how onSubTabSelected later finds this tab's position.
        subTab.setTag(info);
        subTab.setSubTabListener(this);
        mSubTabs.add(info);
        mSubTabWidget.addSubTab(subTab, setSelected);
        // Makes the pager re-read getCount so the new page becomes reachable.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions are logged and give null instead of throwing.
        if (position >= mSubTabs.size() || position < 0) {
            Logger.err("SubTabFragmentPagerAdaptergetItem : position[" + position + "] is index crossing.");
            return null;
        }
        return mSubTabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mSubTabs.size();
    }

    @Override
    public void onSubTabSelected(SubTabWidget.SubTab subTab, FragmentTransaction ft) {
        // Tags that are not a SubTabInfo are ignored. The loop matches by identity: selecting the
        // third added tab finds index 2 and calls setCurrentItem(2), which in turn reaches
        // onPageSelected(2) and re-marks the tab in the widget.
        if (subTab.getTag() instanceof SubTabInfo) {
            final SubTabInfo info = (SubTabInfo) subTab.getTag();
            final int count = mSubTabs.size();
            for (int i = 0; i < count; i++) {
                if (mSubTabs.get(i) == info) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void onSubTabReselected(SubTabWidget.SubTab subTab, FragmentTransaction ft) {
        // 不需要处理
    }

    @Override
    public void onSubTabUnselected(SubTabWidget.SubTab subTab, FragmentTransaction ft) {
        // 不需要处理
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only an idle scroll state on the AddAppSubtabViewPager subclass hides the keyboard.
        if ((state == ViewPager.SCROLL_STATE_IDLE) && (mViewPager instanceof AddAppSubtabViewPager)) {
            hideSoftInput();
        }
    }

    public final void hideSoftInput() {
        if (mInputMethodManager != null && mViewPager != null) {
            mInputMethodManager.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the page index and the fraction scrolled; for example, halfway from page 1 to
        // page 2 gives (1, 0.5).
        mSubTabWidget.setSubTabScrollingOffsets(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        mSubTabWidget.setSubTabSelected(position);
    }

    /**
     * 子模块列表项, 保存对应的fragment
     */
    public static final class SubTabInfo {
        public Fragment fragment;

        public SubTabInfo(Fragment frag, Bundle arg) {
            this.fragment = frag;
        }
    }
}

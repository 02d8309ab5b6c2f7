/*
 * Activity for choosing an app to add to a simple folder. It shows one of two layouts depending on
 * SimpleUILauncher.isHasHwSubtabWidget. Without the subtab widget, it reuses a layout cached in
 * AddApplicationViewCache, and two buttons switch the AddAppViewPager pages. With the subtab
 * widget, fragments are hosted in a SubTabFragmentPagerAdapter. A click on a view tagged with a
 * SimpleApplicationInfo returns RESULT_OK carrying that app's intent. Back and menu selections
 * return RESULT_CANCELED, and the activity finishes whenever it stops.
 */
package com.hihonor.android.launcher.simpleui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

/**
 * activity for add applications to simple folder
 *
 *
 */
public class AddApplication extends Activity implements View.OnClickListener {
    public ActionBar mActionBar;
    public HwButton mBtnAllApps;
    public HwButton mBtnDownloadApps;

    /**
     * Either "all apps" or "download apps". It is saved in onSaveInstanceState and read back in
     * restoreState.
     */
    public String mCurrentType;
    public AddAppViewPager mAddAppViewPager;
    public boolean mIsHasHwSubtabWidget = false;
    public AddAppSubtabViewPager mAddAppSubtabViewPager;

    /**
     * Every menu item, not only Up, acts like Back and finishes with RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The assignment inside the condition both records the flag and picks the layout branch.
        if(!(mIsHasHwSubtabWidget = SimpleUILauncher.isHasHwSubtabWidget(this))) {
            int layoutId = R.layout.add_application;
            boolean isReShow = false;
            View viewLayout = AddApplicationViewCache.getInstance().getAllAppsView();
            if (viewLayout == null) {
                Logger.info("AddApplication onCreate use inflate layout");
                viewLayout = getLayoutInflater().inflate(layoutId, null);
                AddApplicationViewCache.getInstance().setAllAppsView(viewLayout);
            } else {
                Logger.info("AddApplication onCreate use cached layout");
                isReShow = true;
            }
            // A cached view may still be attached to the previous activity's content. Removing it
            // first avoids the error ViewGroup raises when a child already has a parent.
            ViewParent parentView = viewLayout.getParent();
            if (parentView != null && parentView instanceof ViewGroup) {
                ((ViewGroup)parentView).removeView(viewLayout);
            }
            viewLayout.setVisibility(View.VISIBLE);

            setContentView(viewLayout);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mAddAppViewPager = (AddAppViewPager)viewLayout.findViewById(R.id.add_app_viewpager);
            // A reused layout is refreshed with this activity's context, the recent apps list and
            // a cleared search field.
            if (isReShow) {
                mAddAppViewPager.updateChildContext(this);
                mAddAppViewPager.updateRecentView();
                mAddAppViewPager.clearSearchText();
            }

            this.mBtnAllApps = ((HwButton)findViewById(R.id.btn_all_apps));
            this.mBtnDownloadApps = ((HwButton)findViewById(R.id.btn_download_apps));
            setupClickListener();
            this.mCurrentType = "all apps";
            // This selects the pager page. restoreState below only updates mCurrentType and the
            // button styling; it does not call onTabChanged.
            onTabChanged(this.mCurrentType);
            restoreState(savedInstanceState);
        } else {
            // In this branch mAddAppViewPager and both buttons stay null, so the tab and button
            // methods apply only to the other branch.
            setContentView(R.layout.add_application_subtab);
            mAddAppSubtabViewPager = (AddAppSubtabViewPager)findViewById(R.id.pager);
            SubTabWidget mTabWidget = (SubTabWidget)findViewById(R.id.tabs);
            SubTabFragmentPagerAdapter adapter = new SubTabFragmentPagerAdapter(this, mAddAppSubtabViewPager, mTabWidget);
            SubTabWidget.SubTab subTabAll = mTabWidget.newSubTab(getString(R.string.All_apps));
            subTabAll.setSubTabId(R.id.important_item_mytab);
            adapter.addSubTab(subTabAll, new AllAppViewFragment(), null, true);
            SubTabWidget.SubTab subTabAppstore = mTabWidget.newSubTab(getString(R.string.appstore));
            subTabAppstore.setSubTabId(R.id.download_apps);
            adapter.addSubTab(subTabAppstore, new DownLoadViewFragment(), null, false);
        }
        ViewUtils.adjustLightStyle(getWindow());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on every stop means the picker never survives being sent to the background.
        finish();
    }

    public final void setupClickListener() {
        mBtnAllApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCurrentType = "all apps";
                updateSelectedView();
                onTabChanged(mCurrentType);
            }
        });
        mBtnDownloadApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCurrentType = "download apps";
                updateSelectedView();
                onTabChanged(mCurrentType);
            }
        });
    }

    public final void updateSelectedView() {
        if (this.mCurrentType != null
            && "all apps".equals(this.mCurrentType)) {
            // The selected button gets white text and the selected background; the other button
            // gets black text.
            mBtnAllApps.setBackgroundResource(R.drawable.dslv_tab_item_bg_right);
            mBtnAllApps.setTextColor(Color.WHITE);
            mBtnDownloadApps.setBackgroundResource(R.drawable.dslv_tab_item_bg_left);
            mBtnDownloadApps.setTextColor(Color.BLACK);
        } else {
            mBtnAllApps.setBackgroundResource(R.drawable.dslv_tab_item_bg_normal);
            mBtnAllApps.setTextColor(Color.BLACK);
            mBtnDownloadApps.setBackgroundResource(R.drawable.dslv_tab_item_bg_selected);
            mBtnDownloadApps.setTextColor(Color.WHITE);
        }
    }

    public void setCurrentType(String type) {
        this.mCurrentType = type;
        updateSelectedView();
    }

    public final void onTabChanged(String tagType) {
        mAddAppViewPager.changePage(tagType);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views tagged with a SimpleApplicationInfo return a result. Clicks on other views
        // are ignored.
        if (tag instanceof SimpleApplicationInfo) {
            SimpleApplicationInfo info = (SimpleApplicationInfo)tag;
            Intent intent = new Intent();
            // The app's launch intent is returned under Intent.EXTRA_SHORTCUT_INTENT.
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, info.intent);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same key is read back in restoreState.
        outState.putString("SimpleFolder_customize_currentTab", mCurrentType);
        super.onSaveInstanceState(outState);
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            setCurrentType("all apps");
            return;
        }
        // restore currentTab
        mCurrentType = savedInstanceState.getString("SimpleFolder_customize_currentTab", null);
        if (mCurrentType == null) {
            setCurrentType("all apps");
        } else {
            setCurrentType(mCurrentType);
        }
    }
}

/*
 * Lets the user pick an app for a power-save launcher slot from a recommended grid and an all-apps
 * grid, or from search results that replace both grids while the query is non-empty. The slot
 * index arrives in the launching intent as "click_position". Tapping a tile returns that index
 * with the app's launch intent as RESULT_OK. The activity registers itself with the power-save
 * model as the add-screen callback. Model updates go through refreshAddUi and are posted to
 * mHandler. The handler reloads both lists and notifies their adapters, but only between onCreate
 * finishing and onDestroy.
 */
package com.hihonor.android.launcher.powersavemode;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class PowerSaveModeAdd extends Activity implements View.OnClickListener,
    PowerSaveLauncherModel.AddUiCallback, SearchView.OnQueryTextListener {
    private static final String TAG = "PowerSaveModeAdd ";
    /**
     * Message code used by mHandler; only one pending refresh is kept in the queue at a time.
     */
    private static final int UPDATE_UI = 0;

    private ActionBar mActionBar;
    private HwSearchView mSearchView;
    private HwScrollView mScrollView;
    private HwGridView mAllAppsGridView;
    private HwGridView mRecommendationsAppGridView;
    private HwGridView mSearchResultGridView;
    private HwTextView mRecommendationsTextView;
    private HwTextView mAllTextView;
    private HwTextView mEmptyResultText;
    private AppsAdapter mAllAppsAdapter;
    private AppsAdapter mRecommendationsAppsAdapter;

    private AppsAdapter mSearchResultAppsAdapter;
    /**
     * Replaced with a new list on every non-empty query; the current search adapter holds
     * whichever list was assigned when it was built.
     */
    private List<PowerSaveItemInfo> mSearchResultApps;
    /**
     * A copy-on-write list, so iterating readers never see ConcurrentModificationException while
     * setContentApps clears and refills it.
     */
    private List<PowerSaveItemInfo> mAllAppsList;
    private List<PowerSaveItemInfo> mRecommendationsAppsList;
    private LauncherApplication mLauncherApp;
    private Context mContext;
    /**
     * Guards refreshUi: true only from the end of onCreate until onDestroy, so queued refreshes
     * before the views exist or after teardown do nothing.
     */
    private boolean mIsInAddUi = false;
    /**
     * Scaled pixel width of one grid cell; grid widths are this times the column count.
     */
    private int mCellWidth;

    /**
     * PowerSaveModeAdd define
     */
    public PowerSaveModeAdd() {
        mIsInAddUi = false;
        mSearchResultApps = new ArrayList<>(8);
        mAllAppsList = new CopyOnWriteArrayList<>();
        mRecommendationsAppsList = new ArrayList<>(8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // always allow display in side mode
        DeviceProfileCompat.getInstance().setDisplaySideModeAlways(getWindow().getAttributes());

        mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.poweraveadd_apps_page);
        mActionBar.setTitle(R.string.add_list_title);

        mContext = this;
        Application application = getApplication();
        if (application instanceof LauncherApplication) {
            ((LauncherApplication) application).getPowerSaveLauncherModel().setAddUiCallback(this);
        }
        // init must precede setUpViews because updateLayoutHeight uses mCellWidth.
        init(mContext);
        setContentApps();
        setUpViews();

        mIsInAddUi = true;
        actionBarRequestFocus();
    }

    private void actionBarRequestFocus() {
        // When accessibility is on, focus moves to the content view so the screen reader starts
        // inside the page.
        if (TalkBackUtils.isAccessibilityEnabled()) {
            View temp = getWindow().getDecorView().findViewById(android.R.id.content);
            if (temp == null) {
                return;
            }
            temp.setFocusableInTouchMode(true);
            temp.requestFocusFromTouch();
        }
    }

    private void setContentApps() {
        mAllAppsList.clear();
        // Copies the model's current lists into this activity's own lists, which the adapters are
        // bound to.
        mAllAppsList.addAll(PowerSaveLauncherModel.getUnmodifiableSortedAllAppList());
        mRecommendationsAppsList.clear();
        mRecommendationsAppsList.addAll(PowerSaveLauncherModel.getRecommendationsAppList());
    }

    private void init(Context context) {
        FoldDeviceManager.updateDisplayMode(context);
        mLauncherApp = LauncherApplication.getActiveInstance();
        // Dimension in pixels times the dpi scale; for example 80 px at scale 1.25 gives a cell
        // width of 100.
        mCellWidth =
            (int) (context.getResources().getDimensionPixelSize(DeviceResourceManager.getDeviceResource(context)
                .getCellWidthResIdForPowerSaveModeAddView()) * MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
    }

    private void setUpViews() {
        mScrollView = findViewById(R.id.apppage_list);
        mSearchView = findViewById(R.id.search_view);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setOnQueryTextListener(this);
        mRecommendationsTextView = findViewById(R.id.power_recommendation_text);
        mAllTextView = findViewById(R.id.power_all_list_text);
        mRecommendationsAppGridView = findViewById(R.id.power_recommendaion_grid_apps);
        mRecommendationsAppsAdapter = new AppsAdapter(this, mRecommendationsAppsList);
        mRecommendationsAppGridView.setAdapter(mRecommendationsAppsAdapter);
        mAllAppsGridView = findViewById(R.id.grid_apps);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();
        // The same scaled margin goes on both sides of the all-apps grid.
        params.leftMargin =
            params.rightMargin =
                (int) (mContext.getResources().getDimensionPixelSize(R.dimen.power_all_app_grid_view_margin) * MoreDpiAdapter
                    .getInstance().getSrctoRealDpiScale());

        // The adapter wraps mAllAppsList itself, so refilling that list and calling
        // notifyDataSetChanged updates the grid.
        mAllAppsAdapter = new AppsAdapter(this, mAllAppsList);
        mAllAppsGridView.setAdapter(mAllAppsAdapter);
        mSearchResultGridView = findViewById(R.id.search_result_list);
        mSearchResultGridView.setVisibility(View.GONE);
        mEmptyResultText = findViewById(R.id.search_empry_result);
        updateLayoutView();
        updateLayoutHeight();
    }

    /**
     * Section headers are shown only when their list has at least one app.
     */
    private void updateLayoutView() {
        if ((mRecommendationsAppsList != null) && (mRecommendationsAppsList.size() > 0)) {
            mRecommendationsTextView.setVisibility(View.VISIBLE);
        } else {
            mRecommendationsTextView.setVisibility(View.GONE);
        }
        if ((mAllAppsList != null) && (mAllAppsList.size() > 0)) {
            mAllTextView.setVisibility(View.VISIBLE);
        } else {
            mAllTextView.setVisibility(View.GONE);
        }
    }

    private void updateLayoutHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecommendationsAppGridView.getLayoutParams();
        // Fixes each grid's width to whole cells; with 4 columns of 100 px the grid is 400 px
        // wide.
        params.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mRecommendationsAppGridView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();
        params.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mAllAppsGridView.setLayoutParams(params);

        // Returns to the top whenever the content is reloaded.
        mScrollView.scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // The Up button behaves like back; no result is set on this path.
        super.onBackPressed();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        onQueryTextChanges(newText);
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsInAddUi = false;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof PowerSaveItemInfo) {
            ShortcutInfo shortInfo = (PowerSaveItemInfo) tag;
            Intent intent = getIntent();
            if (intent == null) {
                Logger.err("PowerSaveModeAdd onClick: the intent from the last activity is null");
                return;
            }

            // A missing extra yields -1, which aborts the pick without setting a result.
            int clickPosition = IntentDataUtils.getIntentIntExtra(intent, "click_position", -1);
            if (clickPosition == -1) {
                Logger.err("PowerSaveModeAdd onClick: the click position is illegal");
                return;
            } else {
                Intent dataIntent = new Intent();
                // Returns the tile's launch intent together with the slot it should fill.
                dataIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortInfo.intent);
                dataIntent.putExtra("click_position", clickPosition);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
        }
    }

    private boolean onQueryTextChanges(String newText) {
        if (null == newText) {
            // A null query leaves the screen unchanged.
            return true;
        }
        if (!TextUtils.isEmpty(newText) && (!"".equals(newText))) {
            if (mSearchResultApps != null) {
                // Clearing the old list also empties the adapter still bound to it before the list
                // is replaced.
                mSearchResultApps.clear();
            }

            // The query is lower-cased with the default locale before matching, so the model
            // receives lower-case text.
            mSearchResultApps = PowerSaveLauncherModel.getAllAppListMatchTitle(newText.toLowerCase(Locale.getDefault()));
            if (mSearchResultApps.size() > 0) {
                refreshScreen();
            } else {
                // With no matches, only the empty-result text stays visible.
                mRecommendationsAppGridView.setVisibility(View.GONE);
                mAllAppsGridView.setVisibility(View.GONE);
                mRecommendationsTextView.setVisibility(View.GONE);
                mAllTextView.setVisibility(View.GONE);
                mSearchResultGridView.setVisibility(View.GONE);
                mEmptyResultText.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSearchResultApps != null) {
                mSearchResultApps.clear();
            }

            // An empty query restores both grids and both headers regardless of whether the lists
            // are empty.
            mRecommendationsAppGridView.setVisibility(View.VISIBLE);
            mRecommendationsTextView.setVisibility(View.VISIBLE);
            mAllAppsGridView.setVisibility(View.VISIBLE);
            mAllTextView.setVisibility(View.VISIBLE);
            mSearchResultGridView.setVisibility(View.GONE);
            mEmptyResultText.setVisibility(View.GONE);
        }
        return true;
    }

    private void refreshScreen() {
        mEmptyResultText.setVisibility(View.GONE);
        mRecommendationsAppGridView.setVisibility(View.GONE);
        mAllAppsGridView.setVisibility(View.GONE);
        mRecommendationsTextView.setVisibility(View.GONE);
        mAllTextView.setVisibility(View.GONE);
        mSearchResultGridView.setVisibility(View.VISIBLE);
        // A new adapter is built for each query, since mSearchResultApps refers to a different
        // list each time.
        mSearchResultAppsAdapter = new AppsAdapter(mContext, mSearchResultApps);
        mSearchResultGridView.setAdapter(mSearchResultAppsAdapter);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchResultGridView.getLayoutParams();
        params.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mSearchResultGridView.setLayoutParams(params);

    }

    @Override
    public void refreshAddUi() {
        // Several calls before the handler runs collapse into one refresh.
        if (!mHandler.hasMessages(UPDATE_UI)) {
            mHandler.sendEmptyMessage(UPDATE_UI);
        }
    }

    private void refreshUi() {
        // Runs on the main thread through mHandler; the flag check skips refreshes outside the
        // live window of the activity.
        if (!mIsInAddUi) {
            return;
        }
        setContentApps();
        updateLayoutHeight();
        if (mAllAppsAdapter != null) {
            mAllAppsAdapter.notifyDataSetChanged();
        }
        if (mRecommendationsAppsAdapter != null) {
            mRecommendationsAppsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateDynamicIcon() {

    }

    /**
     * Adapter for apps
     */
    public class AppsAdapter extends ArrayAdapter<PowerSaveItemInfo> {
        private final LayoutInflater mInflater;

        /**
         * the constructor for the app
         *
         * @param context
         *            the app context
         * @param apps
         *            the app list
         */
        public AppsAdapter(Context context, List<PowerSaveItemInfo> apps) {
            super(context, 0, apps);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are inflated only when there is no view to recycle, so the width is set
                // once per new row.
                view = (PowerSaveBubbleTextView) mInflater.inflate(R.layout.poweraveadd_apps_item, parent, false);
                updateWidth(view);
            }
            try {
                if (mLauncherApp.getPowerSaveIconCache() != null) {
                    // getItem throws IndexOutOfBoundsException when the list shrank after the grid
                    // asked for this position; the exception is logged and the view is returned
                    // without new content.
                    PowerSaveItemInfo info = getItem(position);
                    ((PowerSaveBubbleTextView) view).applyFolderIconFromBubbleTextView(info,
                        mLauncherApp.getPowerSaveIconCache());
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.info("PowerSaveModeAdd  getview IndexOutOfBoundsException :" + e.getMessage());
            }
            // mContext is this activity, which implements View.OnClickListener; the tag set by
            // applyFolderIconFromBubbleTextView is what onClick reads.
            view.setOnClickListener((View.OnClickListener) mContext);
            return view;
        }

        private void updateWidth(View view) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            // Uses the raw dimension, without the dpi scale applied to mCellWidth.
            params.width = mContext.getResources().getDimensionPixelSize(
                DeviceResourceManager.getDeviceResource(mContext).getCellWidthResIdForPowerSaveModeAddView());
            view.setLayoutParams(params);
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and refreshUi runs on the UI thread whichever thread called refreshAddUi.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_UI) {
                PowerSaveModeAdd.this.refreshUi();
            }
        }
    };
}

/*
 * Shows an "add application" screen with three grids (recently used apps, all apps, and search
 * results) inside one scroll view. The constructor's init copies the model's static other and
 * download app lists into mAllApps. onFinishInflate then loads recent tasks, binds an AppsAdapter
 * to each grid, sizes the grids and wires up the search box. Typing a query filters mAllApps into
 * mSearchResultApps and switches which grids and headers are visible. Outside updates rebuild a
 * list, then replace that grid's adapter and recompute its size, because the adapters never notify
 * on their own.
 */
package com.hihonor.android.launcher.simpleui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Layout for all apps.
 * 
 */
public class AllAppScrollView extends HwScrollView {

    public LauncherApplication mLauncherApp;
    public HwGridView mRecentlyUsedGridView;
    public HwGridView mAllAppsGridView;
    public HwGridView mSearchResultGridView;
    public HwTextView mRecentTextView;
    public HwTextView mAllTextView;
    public HwTextView mEmptyResultText;
    /**
     * Filled only by loadRecentApps. It holds at most 8 entries, with no two sharing a component
     * name.
     */
    public ArrayList<SimpleApplicationInfo> mRecentApps = new ArrayList<SimpleApplicationInfo>();
    /**
     * Backing list of the all-apps grid. Its adapter wraps this list directly, so changes appear
     * only after the adapter is replaced.
     */
    public ArrayList<SimpleApplicationInfo> mAllApps = new ArrayList<SimpleApplicationInfo>();
    /**
     * Rebuilt on every non-empty query. It is never null after the first such query.
     */
    public ArrayList<SimpleApplicationInfo> mSearchResultApps = new ArrayList<SimpleApplicationInfo>();

    public Context mContext;
    public HwSearchView mSearchView;
    public InputMethodManager mInputMethodManager;
    /**
     * Scaled by the DPI ratio; for example, 200 px times a scale of 1.5 gives 300. mCellHeight is
     * not scaled.
     */
    public int mCellWidth;
    public int mCellHeight;

    /**
     * Each of these is replaced by a new instance whenever its grid is re-laid out.
     */
    public AppsAdapter mAllAppsAdapter;
    public AppsAdapter mRecentAppsAdapter;
    public AppsAdapter mSearchResultAppsAdapter;
    /**
     * Created in init, so it posts to the looper of the thread that constructed the view.
     */
    public Handler mHandler = null;

    /**
     * Instantiates Allapps scrollview.
     */
    public AllAppScrollView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates Allapps scrollview.
     */
    public AllAppScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates Allapps scrollview.
     */
    public AllAppScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fetched before init. showIme and hideIme fetch it again if it is still null.
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        init(context);
    }

    /**
     * Initialize the simpleui allapps view.
     */
    public final void init(Context context) {
        mContext = context;
        mLauncherApp = LauncherApplication.getActiveInstance();
        Resources res = context.getResources();
        // The cast truncates, so a scaled width of 300.6 becomes 300.
        mCellWidth = (int) (res.getDimensionPixelSize(R.dimen.app_cell_width)
            * MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
        mCellHeight = res.getDimensionPixelSize(R.dimen.app_cell_height);
        // Runs before the children are inflated, so it only fills mAllApps and touches no grid.
        setContentApps();
        // Must exist before updateAllAppsViewData is called, because that method posts to it.
        mHandler = new Handler();
    }

    /**
     * Fill the all apps list from the model's other apps and download apps.
     */
    @SuppressLint("PreferForInArrayList")
	public final void setContentApps() {
        // add sOtherApps to mAllApps
        mAllApps.clear();
        // The model lists can shrink between size() and get(). Catching the index error stops the
        // copy at that point and keeps the items already added, so mAllApps may be partial.
        try {
        	int otherCount = SimpleLauncherModel.sOtherApps.size();
        	for(int j = 0; j < otherCount; j++) {
            	SimpleApplicationInfo simpleInfo = SimpleLauncherModel.sOtherApps.get(j);
            	mAllApps.add(simpleInfo);
            }
        } catch(IndexOutOfBoundsException exs) {
        	Logger.warn("AllAppScrollView setContentApps() the clearItems() in simplelunchermodel.java has been called ");
        }
        
        // add sDownloadApps to mAllApps
        try {
        	int downloadCount = SimpleLauncherModel.sDownloadApps.size();
        	for(int j = 0; j < downloadCount; j++) {
            	SimpleApplicationInfo simpleInfo = SimpleLauncherModel.sDownloadApps.get(j);
            	mAllApps.add(simpleInfo);
            }
        } catch(IndexOutOfBoundsException exs) {
        	Logger.warn("AllAppScrollView setContentApps() the clearItems() in simplelunchermodel.java has been called ");
        }
        
        // Moves the first app flagged isNormalHome to the front. The break is required, because
        // editing the list inside a for-each and then continuing would throw
        // ConcurrentModificationException.
        for (SimpleApplicationInfo simpleInfo : mAllApps) {
        	if (simpleInfo.isNormalHome) {
        		mAllApps.remove(simpleInfo);
        		mAllApps.add(0, simpleInfo);
        		break;
        	}
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Sets context to simpleui.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Recent apps are loaded first so the recent adapter and updateLayoutHeight see a filled list.
     * Every later step relies on the view ids found here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();		  
        loadRecentApps();        
        mRecentTextView = (HwTextView) findViewById(R.id.recently_used);		
        mAllTextView = (HwTextView) findViewById(R.id.all_apps_text_view);		
        mRecentlyUsedGridView = (HwGridView) findViewById(R.id.recently_used_grid);		
        mRecentAppsAdapter = new AppsAdapter(getContext(), mRecentApps);		
        // Display updates come from building a new adapter in the update methods, not from adapter
        // notifications.
        mRecentAppsAdapter.setNotifyOnChange(false);
	    mRecentlyUsedGridView.setAdapter(mRecentAppsAdapter);		
	    // Only the header is hidden here. The grid's height comes from updateLayoutHeight below.
	    if (mRecentApps.size() == 0) {		
	        mRecentTextView.setVisibility(View.GONE);		
	    }		
	    mAllAppsGridView = (HwGridView) findViewById(R.id.all_apps_grid);		
	    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();		
	    // Sets both side margins to the scaled scrollbar width, so the scrollbar does not overlap
	    // the outer cells.
	    param.rightMargin = param.leftMargin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.scrollbar_width)			
	            * MoreDpiAdapter.getInstance().getSrctoRealDpiScale());		
	    mAllAppsGridView.setLayoutParams(param);		
	    mAllAppsAdapter = new AppsAdapter(getContext(), mAllApps);		
	    mAllAppsAdapter.setNotifyOnChange(false);
	    mAllAppsGridView.setAdapter(mAllAppsAdapter);		
	    mSearchResultGridView = (HwGridView) findViewById(R.id.search_result_grid);		
	    mSearchResultGridView.setVisibility(View.GONE);		
	    // Blocks children from taking focus, so the search box does not grab focus or raise the
	    // keyboard when the screen opens. The touch listener below lifts this block.
	    this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);		
	    updateLayoutHeight();		
	    mSearchView = (HwSearchView) findViewById(R.id.searchview);		
	    mSearchView.setSubmitButtonEnabled(false);		
	    mSearchView.setOnQueryTextListener(new SearchViewQueryListener());		
	    mEmptyResultText = (HwTextView) findViewById(R.id.empty_search_result);		

        this.setId(R.id.all_apps_parent_scrollview);

        // Looks up the platform's inner search text field by name. A result of 0 means it was not
        // found, and no touch listener is attached.
        int searchBoxId = getContext().getResources().getIdentifier("search_src_text", "id", "android");
        if (searchBoxId != 0) {
            AutoCompleteTextView searchBoxText = (AutoCompleteTextView) findViewById(searchBoxId);
            if (searchBoxText == null) {
                // This is the last step, so returning only skips the touch listener.
                return;
            }
            searchBoxText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Lets children take focus again before focusing the search view and showing
                    // the keyboard.
                    AllAppScrollView.this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    mSearchView.requestFocus();
                    showIme();
                    // Returning false lets the text field still handle the touch itself, for
                    // example to place the cursor.
                    return false;
                }
            });
        }
    }

    /**
     * Each grid's height is getValidRows(count) times mCellHeight. If that returns 3 rows and the
     * cell height is 100 px, the grid is 300 px tall. Width is the column count times mCellWidth.
     */
    public final void updateLayoutHeight() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRecentlyUsedGridView.getLayoutParams();
        
        param.height = Utilities.getValidRows(mRecentApps.size()) * mCellHeight;
        param.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mRecentlyUsedGridView.setLayoutParams(param);

        LinearLayout.LayoutParams allAppsParam = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();                
        allAppsParam.height = Utilities.getValidRows(mAllApps.size()) * mCellHeight;
        allAppsParam.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mAllAppsGridView.setLayoutParams(allAppsParam);
        // Resets the scroll to the top after the sizes change.
        scrollTo(0, 0);
    }

    /**
     * Update the cirrent simpleui.
     */
    public void updateCurrentView(SimpleApplicationInfo simpleInfo, boolean handleType) {
        // Recent apps are refreshed first, then the single app change is applied to the all-apps
        // list.
        updateRecentApps();
        updateAllApps(simpleInfo, handleType);
    }

    /**
     * Update the cirrent simpleui.
     */
    public void updateAllAppsViewData() {
        // mAllApps is rebuilt right away. The adapter swap and resize are posted to mHandler so
        // they run on the thread that created this view.
        setContentApps();     
        mHandler.post(new Runnable() {
    		@Override
    		public void run() {
    			updateAllAppsLayout();
    		}
    	});
    }

    /**
     * Update recent apps.
     */
    public void updateRecentApps() {
        loadRecentApps();
        updateRecentLayout();
    }

    public final void updateAllApps(SimpleApplicationInfo simpleInfo, boolean handleType) {

        // true removes the app. List.remove relies on SimpleApplicationInfo's equals. false
        // appends the app at the end, only if contains finds no equal entry already there.
        if (handleType) {
            mAllApps.remove(simpleInfo);
            
        } else {
            if (!mAllApps.contains(simpleInfo)) {
                mAllApps.add(simpleInfo);
            }
        }
        updateAllAppsLayout();
    }
    
    public final void updateAllAppsLayout() {
    	LinearLayout.LayoutParams allAppsParam = (LinearLayout.LayoutParams) mAllAppsGridView.getLayoutParams();
        
        allAppsParam.height = Utilities.getValidRows(mAllApps.size()) * mCellHeight;
        allAppsParam.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mAllAppsGridView.setLayoutParams(allAppsParam);
        // A new adapter over the same list makes the grid show the list's current contents.
        mAllAppsAdapter = new AppsAdapter(getContext(), mAllApps);
        // disable automatic notify on change
        mAllAppsAdapter.setNotifyOnChange(false);
        mAllAppsGridView.setAdapter(mAllAppsAdapter);
        scrollTo(0, 0);
    }

    public final void updateRecentLayout() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRecentlyUsedGridView.getLayoutParams();
        
        int recentRows = Utilities.getValidRows(mRecentApps.size());
        Logger.info("AllAppScrollView recentRows = " + recentRows);
        param.height = recentRows * mCellHeight;
        param.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mRecentlyUsedGridView.setLayoutParams(param);

        mRecentAppsAdapter = new AppsAdapter(getContext(), mRecentApps);
        // disable automatic notify on change
        mRecentAppsAdapter.setNotifyOnChange(false);
        mRecentlyUsedGridView.setAdapter(mRecentAppsAdapter);

        // The header shows only when there are recent apps and no search results are showing. If
        // the result grid is VISIBLE, the header keeps its current state.
        if (mRecentApps.size() == 0) {
            mRecentTextView.setVisibility(View.GONE);
        } else {
        	// while search results are visible, mRecentTextView must not be VISIBLE
        	if (mSearchResultGridView != null) {
        		if (mSearchResultGridView.getVisibility() == View.GONE) {
        			mRecentTextView.setVisibility(View.VISIBLE);
        		}
        	} else {
        		mRecentTextView.setVisibility(View.VISIBLE);
        	}
        }
        scrollTo(0, 0);
    }

    /**
     * Load recent apps.
     */
    public void loadRecentApps() {
        // Cleared first, so a null task list leaves no recent apps.
        mRecentApps.clear();
    
        final PackageManager packageManager = mContext.getPackageManager();
        final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        
        List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(21, 2);
        if (tasks == null) {
            return;
        }
        
        final int numTasks = tasks.size();
        
        // Go through the tasks and pick the most meaningful
        for (int i = 0; i < numTasks; ++i) {
            final ActivityManager.RecentTaskInfo task = tasks.get(i);
            Intent intent = new Intent(task.baseIntent);

            // The original activity replaces the base intent's component only when its package is
            // not a system app.
            if (task.origActivity != null) {
                if (task.origActivity != null
                        && !PackageManagerHelper.isSystemApp(mContext, task.origActivity.getPackageName())) {
                    intent.setComponent(task.origActivity);
                }
            }
        
            // Clears the reset-task flag, then adds the new-task and launched-from-history flags
            // before resolving. Resolution uses MATCH_DEFAULT_ONLY.
            intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        
            // Try to get the app info
            ResolveInfo resolveInfo = LauncherPackageManager
                .resolveActivity(intent, packageManager, PackageManager.MATCH_DEFAULT_ONLY);
            // Tasks whose intent resolves to no activity are skipped.
            if (resolveInfo == null) {
                // We couldn't find an app with this intent, continue
                continue;
            }
        
            // Duplicates are detected by component name. Collection stops once 8 apps are
            // gathered, even if more tasks remain.
            SimpleApplicationInfo simpleInfo = SimpleLauncherModel.getRecentShortcutInfo(resolveInfo);
            if (simpleInfo != null &&
                    !isSimpleApplicationInfoInList(simpleInfo, mRecentApps)) {
                mRecentApps.add(simpleInfo);
                if (mRecentApps.size() >= 8) {
                    break;
                }
            }
        }

    }

    /**
     * Returns true when any non-null entry has a component name equal to info's. It returns false
     * for a null info or a null list, and when info's component name is null.
     */
    @SuppressLint("PreferForInArrayList")
	public final boolean isSimpleApplicationInfoInList(SimpleApplicationInfo info, ArrayList<SimpleApplicationInfo> list) {
        boolean bIsHaved = false;
        if (info == null || list == null) {
            return bIsHaved;
        }
        for (SimpleApplicationInfo iter : list) {
            if (iter != null && iter.getComponentName() != null
                && iter.getComponentName().equals(info.getComponentName())) {
                bIsHaved = true;
                break;
            }
        }
        return bIsHaved;
    }

    public final void showIme() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Makes the view focusable and requests focus both normally and from touch before asking
        // for the soft keyboard, with flags 0.
        mSearchView.setFocusable(true);
        mSearchView.requestFocus();
        mSearchView.requestFocusFromTouch();
        mInputMethodManager.showSoftInput(mSearchView, 0);
    }

    /**
     * Hide input manager.
     */
    public void hideIme() {
        // Clears focus first, then hides the keyboard using this view's window token.
        mSearchView.clearFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * A listener that receives notifications when searchview is changed.
     */
    public class SearchViewQueryListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the search view's default behavior.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The result of queryTextChange is ignored, and this method always returns false.
            queryTextChange(newText);
            return false;
        }

    }
    
    /**
     * For search view text change.
     */
    public boolean queryTextChange(String newText) {
        // A null query returns true and leaves every view unchanged.
        if (newText == null) {
            return true;
        }

        // An empty query restores the normal screen. The recent grid and its header come back only
        // if there are recent apps.
        if (TextUtils.isEmpty(newText) || "".equals(newText)) {
            if (mSearchResultApps != null) {
                mSearchResultApps.clear();
            }

            if (mRecentApps.size() != 0) {
                mRecentlyUsedGridView.setVisibility(View.VISIBLE);
                mRecentTextView.setVisibility(View.VISIBLE);
            }

            mAllAppsGridView.setVisibility(View.VISIBLE);
            mAllTextView.setVisibility(View.VISIBLE);
            mSearchResultGridView.setVisibility(View.GONE);
            mEmptyResultText.setVisibility(View.GONE);
        } else {
            // Reuses the list when it exists, so mSearchResultApps is non-null for the filter
            // below.
            if (mSearchResultApps != null) {
                mSearchResultApps.clear();
            } else {
                mSearchResultApps = new ArrayList<SimpleApplicationInfo>();
            }

            Locale locale = Locale.getDefault();
            // Both sides are lowercased with the default locale and matched as a substring. For
            // example, "LEN" matches "Calendar" but not "Clock".
            String newTextLower = newText.toLowerCase(locale);
            int appCount = mAllApps.size();
            for (int i = 0; i < appCount; i++) {
                SimpleApplicationInfo info = mAllApps.get(i);

                // Apps with a null title never match.
                if (!(info.title == null)) {
                    if (info.title.toString().toLowerCase(locale).indexOf(newTextLower) >= 0) {
                        if (mSearchResultApps != null) {
                            mSearchResultApps.add(info);
                        }
                    }
                }
            }

            // With matches, the result grid replaces the normal grids. With no matches, every grid
            // and header is hidden and only the empty-result text is shown.
            if (mSearchResultApps.size() > 0) {
                refreshScreen();
            } else {
                mRecentlyUsedGridView.setVisibility(View.GONE);
                mAllAppsGridView.setVisibility(View.GONE);
                mRecentTextView.setVisibility(View.GONE);
                mAllTextView.setVisibility(View.GONE);
                mSearchResultGridView.setVisibility(View.GONE);
                mEmptyResultText.setVisibility(View.VISIBLE);
            }
        }
        
        // Returns true for both empty and non-empty queries.
        return true;
    }

    /**
     * For Refresh Screen.
     */
    public void refreshScreen() {
        // Hides the empty-result text and both normal grids with their headers, then shows only
        // the result grid.
        mEmptyResultText.setVisibility(View.GONE);

        mRecentlyUsedGridView.setVisibility(View.GONE);
        mAllAppsGridView.setVisibility(View.GONE);
        mRecentTextView.setVisibility(View.GONE);
        mAllTextView.setVisibility(View.GONE);
        mSearchResultGridView.setVisibility(View.VISIBLE);
        
        // Unlike the other two adapters, this one keeps the default notify-on-change setting.
        mSearchResultAppsAdapter = new AppsAdapter(getContext(), mSearchResultApps);
        mSearchResultGridView.setAdapter(mSearchResultAppsAdapter);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mSearchResultGridView.getLayoutParams();
        
        // Sized with the same rows-times-cell-height rule as the other grids, using the result
        // count.
        param.height = Utilities.getValidRows(mSearchResultApps.size()) * mCellHeight;
        param.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mSearchResultGridView.setLayoutParams(param);
    }

    /**
     * An adapter class.
     */
    public class AppsAdapter extends ArrayAdapter<SimpleApplicationInfo> {
        public final LayoutInflater mInflater;

        public AppsAdapter(Context context, ArrayList<SimpleApplicationInfo> infos) {
            // The layout resource id of 0 is never used, because getView inflates its own layout.
            // The list passed in is the one the adapter reads from.
            super(context, 0, infos);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleBubbleTextView favorite;
            // A recycled view is reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                favorite = (SimpleBubbleTextView) mInflater.inflate(R.layout.simple_add_application,
                    parent, false);
            } else {
                favorite = (SimpleBubbleTextView) convertView;
            }

            SimpleApplicationInfo info = getItem(position);
            // Applies the app's icon and label from the application's simple icon cache.
            favorite.applyFolderIconFromBubbleTextView(info, mLauncherApp.getSimpleIconCache(), true);
            // Clicks go to the context as an AddApplication, so mContext must be of that type or
            // the cast throws ClassCastException.
            favorite.setOnClickListener((AddApplication) mContext);
            return favorite;
        }
    }    
    
    /**
     * Clear the focus in Search box.
     */
    public void clearSearchViewFocus() {
        // Only clears focus. Unlike hideIme, it does not hide the keyboard.
        mSearchView.clearFocus();
    }
}

/*
 * Lets the user choose which apps appear on the outside screen by moving them between three grids:
 * apps already added, and two pools of apps waiting to be added (normal and experimental).
 * onCreate loads the three lists from the OutsideEditAppList singleton, then builds one
 * RecyclerView and adapter per list. Tapping an added app sends it back to the pool that
 * isNormalApp picks, tapping a pooled app appends it to the added grid, and dragging inside the
 * added grid reorders it. After each change, cell positions, the database update and the current
 * added list are handed to OutsideEditAppList. When accessibility is on, layout listeners and a
 * Handler focus and announce the moved item.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.utils.HnAnimationReflection;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for editing the app list shown on the outside screen.
 *
 */
public class OutsideAppSettingsActivity extends Activity {

    /**
     * Replaced on each initAllAppList call. Being static, its value outlives this activity
     * instance.
     */
    public static List<String> mUnDeletableAppList = new ArrayList<>();
    public RecyclerView mAddedAppView = null;
    public RecyclerView mNormalAppView = null;
    public RecyclerView mExperimentalAppView = null;
    public IconCache mIconCache;
    /**
     * These start empty, but initAllAppList replaces all three before any adapter is built.
     */
    public List<ShortcutInfo> mAddedAppList = new ArrayList<ShortcutInfo>();
    public List<ShortcutInfo> mNormalAppList = new ArrayList<ShortcutInfo>();
    public List<ShortcutInfo> mExperimentalAppList = new ArrayList<ShortcutInfo>();
    public DiyOutsideAppAdapter mAddedAppAdapter = null;
    public DiyOutsideAppAdapter mNormalAppAdapter = null;
    public DiyOutsideAppAdapter mExperimentalAppAdapter = null;
    public Configuration mCurrentConfig;
    /**
     * Every tap handler ignores a tap that comes less than mDelayTime - 150 = 350 ms after the
     * last accepted one. mLastClickTime is shared by all three grids, so a tap in one grid also
     * blocks the others. Example: last accepted at 1000, a tap at 1300 gives 300 < 350 and is
     * ignored, and a tap at 1400 gives 400 and is accepted, setting mLastClickTime to 1400.
     */
    public final int mDelayTime = 500;
    public long mLastClickTime = 0;

    public OutsideEditAppList mOutsideEditAppList;
    /**
     * Set at the end of a successful onCreate and never cleared, so it keeps pointing at the last
     * created instance after that one finishes.
     */
    public static OutsideAppSettingsActivity mActivity;
    public Handler mHandler;
    /**
     * Each view/flag pair belongs to one grid. A tap handler sets the flag when an app moves into
     * that grid, and the grid's layout listener consumes it once.
     */
    public View mAddedadapterView;
    public boolean mIsAddedadapterView;
    public View mNormaadapterView;
    public boolean mIsNormadapterView;
    public View mExperimentadapterView;
    public boolean mIsExperimentadapterView;

    private static final String OUTSIDE_SETTINGS_TAG = "OutsideAppSettings ";

    public OutsideAppSettingsActivity() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity.
        // What = -1 comes from the added grid, and -2 and -3 from the two pools, which share one
        // announcement. Each announcement joins two string resources and is sent through
        // Utilities.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        Utilities.sendAccessibilityEvent(
                                getString(2131821187)
                                + getString(2131820732));
                        break;
                    case -2:
                    case -3:
                        Utilities.sendAccessibilityEvent(
                                getString(2131821187)
                                + getString(2131821736));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When items are not bound yet, the activity shows a toast and closes. super.onCreate must
        // still run before returning, because Activity requires it on every onCreate path.
        if (!OutsideLauncherManager.getInstance().isFinishBindingItems()) {
            super.onCreate(savedInstanceState);
            Toast.makeText(this, getResources().getText(2131821712),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // requestWindowFeature only takes effect before content is set, so it comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2131492893);

        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Both branches lay content out behind the status and navigation bars. Only the non-night
        // branch adds LIGHT_STATUS_BAR, which asks for dark status bar icons on a light
        // background.
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        mIconCache = ((LauncherApplication) getApplicationContext()).getIconCache();
        HwImageView backImageView = findViewById(R.id.diy_outside_settings_close);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A copy is kept so onConfigurationChanged can diff against it.
        mCurrentConfig = new Configuration(getResources().getConfiguration());
        // Order matters here. The lists must be loaded before the adapters that take them are
        // built. setFocalPointInBarrierFree runs last because it skips any grid whose view or
        // adapter is still null.
        initAllAppList();
        initAddedAppView();
        initNormalAppView();
        initExperimentalAppView();
        setToBeAddedAreaVisibility();
        mActivity = this;
        setFocalPointInBarrierFree();
    }

    /**
     * getOutsideAppSettingsActivity
     *
     * @return the last created OutsideAppSettingsActivity
     */
    public static OutsideAppSettingsActivity getOutsideAppSettingsActivity() {
        // Returns null until some instance has passed the guard in onCreate.
        return mActivity;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the list fields from the singleton, refreshes the titles and empty hint, then
        // asks all three existing adapters to rebind fully.
        initAllAppList();
        setToBeAddedAreaVisibility();
        mAddedAppAdapter.notifyDataSetChanged();
        mNormalAppAdapter.notifyDataSetChanged();
        mExperimentalAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a foldable's deco screen, the activity closes each time it starts.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void initAllAppList() {
        // All four lists come from the same singleton, so the tap handlers and OutsideEditAppList
        // work from the lists obtained here.
        mOutsideEditAppList = OutsideEditAppList.getInstance();
        mAddedAppList = mOutsideEditAppList.getAddedAppList();
        mNormalAppList = mOutsideEditAppList.getNormalAppList();
        mExperimentalAppList = mOutsideEditAppList.getExperimentalAppList();
        mUnDeletableAppList = mOutsideEditAppList.getUnDeletableAppList();
    }

    public final void initAddedAppView() {
        // A five-column grid. The manager is only installed the first time, when the view is still
        // null; later calls keep the view's existing manager.
        CustomGridLayoutManager customGridLayoutManager =
                new CustomGridLayoutManager(this, 5);
        // View setup runs once per activity instance, but a new adapter and listeners are created
        // on every call.
        if (mAddedAppView == null) {
            mAddedAppView = findViewById(R.id.recyclerview_added_app);
            mAddedAppView.setLayoutManager(customGridLayoutManager);
            mAddedAppView.setItemAnimator(new DiyOutsideAppItemAnimator());
            ((SimpleItemAnimator) mAddedAppView.getItemAnimator()).setSupportsChangeAnimations(false);
            mAddedAppView.setNestedScrollingEnabled(false);
        }
        mAddedAppAdapter = new DiyOutsideAppAdapter(
                mAddedAppList, DiyOutsideAppAdapter.AppListType.ADDED, false);
        mAddedAppAdapter.setOnDataChangedListener(new DiyOutsideAppAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged(int position, long currentTime) {
                if (currentTime - mLastClickTime < mDelayTime - 150) {
                    /* do nothing */
                    return;
                } else {
                    mLastClickTime = currentTime;
                }
                // Needs the item's intent and component to be non-null.
                String pkgName = mAddedAppList.get(position).intent.getComponent().getPackageName();
                if(mOutsideEditAppList.isAppRemovable(pkgName)) {
                    mOutsideEditAppList.delAppFromAdded(mAddedAppList.get(position));
                    // isNormalApp decides the destination: the normal pool if true, the
                    // experimental pool otherwise. The matching flag is set so that grid's layout
                    // listener announces the arrival.
                    if (mOutsideEditAppList.isNormalApp(pkgName)) {
                        mIsNormadapterView = true;
                        mNormalAppList.add(mAddedAppList.get(position));
                        mNormalAppAdapter.notifyItemInserted(mNormalAppList.size() - 1);
                    } else {
                        mIsExperimentadapterView = true;
                        mExperimentalAppList.add(mAddedAppList.get(position));
                        mExperimentalAppAdapter.notifyItemInserted(mExperimentalAppList.size() - 1);
                    }
                    setToBeAddedAreaVisibility();
                    // Removal happens only after the app was copied into its pool. Example: with 4
                    // added apps and a tap at position 1, the app is appended to a pool, removed
                    // at index 1, and updateAppCellInfo receives (1, 2), the range from the
                    // removed slot to the new last index.
                    mAddedAppList.remove(position);
                    mAddedAppAdapter.notifyItemRemoved(position);
                    mOutsideEditAppList.updateAppCellInfo(position,
                            mAddedAppList.size() - 1);

                    mOutsideEditAppList.updateDataBaseCellInfo();
                    mOutsideEditAppList.setCurrentExtScreenAppList(mAddedAppList);
                } else {
                    // A non-removable app is only logged. No list changes, although the tap still
                    // counted for the debounce time.
                    Logger.err(OUTSIDE_SETTINGS_TAG, pkgName + "is undeletable");
                }
            }
        });
        mAddedAppAdapter.setOnPositionChangedListener(
                new DiyOutsideAppAdapter.OnPositionChangedListener() {
                    @Override
                    public void OnPositionChanged() {
                        // A drag has no single affected index, so the no-argument overload is
                        // used, followed by the same database update and hand-off as a tap.
                        mOutsideEditAppList.updateAppCellInfo();
                        mOutsideEditAppList.updateDataBaseCellInfo();
                        mOutsideEditAppList.setCurrentExtScreenAppList(mAddedAppList);
                    }
                }
        );
        mAddedAppView.setAdapter(mAddedAppAdapter);
        final Drawable drawable = ContextCompat.getDrawable(this,
                2131232951);
        mAddedAppView.setBackground(drawable);
        // Only the added grid gets an ItemTouchHelper, so it is the only grid that supports
        // dragging.
        DiyItemTouchHelperCallback diyItemTouchHelperCallback = new DiyItemTouchHelperCallback(
                mAddedAppView, mAddedAppAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(diyItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mAddedAppView);
    }

    public final void initNormalAppView() {
        if (mNormalAppView == null) {
            // Same one-time view setup as the added grid, but without a drag helper.
            CustomGridLayoutManager customGridLayoutManager =
                    new CustomGridLayoutManager(this, 5);
            mNormalAppView = findViewById(R.id.recyclerview_normal_app);
            mNormalAppView.setLayoutManager(customGridLayoutManager);
            mNormalAppView.setItemAnimator(new DiyOutsideAppItemAnimator());
            ((SimpleItemAnimator) mNormalAppView.getItemAnimator()).setSupportsChangeAnimations(false);
            mNormalAppView.setNestedScrollingEnabled(false);
        }
        mNormalAppAdapter = new DiyOutsideAppAdapter(
                mNormalAppList, DiyOutsideAppAdapter.AppListType.NORMAL_TO_BE_ADDED, false);
        mNormalAppAdapter.setOnDataChangedListener(
                new DiyOutsideAppAdapter.OnDataChangedListener() {
                    @Override
                    public void onDataChanged(int position, long currentTime) {
                        if (currentTime - mLastClickTime < mDelayTime - 150) {
                            /* do nothing */
                            return;
                        } else {
                            mLastClickTime = currentTime;
                        }
                        // The tapped app is appended to the end of the added grid. Example: with 3
                        // added apps, the list grows to 4, and updateAppCellInfo and
                        // notifyItemInserted both use index 3.
                        mOutsideEditAppList.addAppToAdded(mNormalAppList.get(position));
                        mIsAddedadapterView = true;
                        mAddedAppList.add(mNormalAppList.get(position));
                        mOutsideEditAppList.updateAppCellInfo(mAddedAppList.size() - 1,
                                mAddedAppList.size() - 1);
                        mOutsideEditAppList.updateDataBaseCellInfo();
                        mAddedAppAdapter.notifyItemInserted(mAddedAppList.size() - 1);
                        // The app is removed from the pool after it was copied to the added list,
                        // so get(position) above still refers to it.
                        mNormalAppList.remove(position);
                        mNormalAppAdapter.notifyItemRemoved(position);
                        setToBeAddedAreaVisibility();

                        mOutsideEditAppList.setCurrentExtScreenAppList(mAddedAppList);
                    }
                });
        mNormalAppView.setAdapter(mNormalAppAdapter);
        // Uses the same drawable resource as the added grid, applied to another view looked up by
        // id.
        findViewById(2131297627).setBackground(
                ContextCompat.getDrawable(this, 2131232951));
    }

    public final void initExperimentalAppView() {
        if (mExperimentalAppView == null) {
            CustomGridLayoutManager customGridLayoutManager =
                    new CustomGridLayoutManager(this, 5);
            mExperimentalAppView = findViewById(R.id.recyclerview_experimental_app);
            mExperimentalAppView.setLayoutManager(customGridLayoutManager);
            mExperimentalAppView.setItemAnimator(new DiyOutsideAppItemAnimator());
            ((SimpleItemAnimator) mExperimentalAppView.getItemAnimator()).setSupportsChangeAnimations(false);
            mExperimentalAppView.setNestedScrollingEnabled(false);
        }
        // Mirrors initNormalAppView for the experimental pool, differing only in the list, the
        // adapter type and the absent extra background.
        mExperimentalAppAdapter = new DiyOutsideAppAdapter(
                mExperimentalAppList, DiyOutsideAppAdapter.AppListType.EXPERIMENTAL_TO_BE_ADDED, false);
        mExperimentalAppAdapter.setOnDataChangedListener(
                new DiyOutsideAppAdapter.OnDataChangedListener() {
                    @Override
                    public void onDataChanged(int position, long currentTime) {
                        if (currentTime - mLastClickTime < mDelayTime - 150) {
                            /* do nothing */
                            return;
                        } else {
                            mLastClickTime = currentTime;
                        }
                        // Same steps as a normal-pool tap, with the app taken from the
                        // experimental list.
                        mOutsideEditAppList.addAppToAdded(mExperimentalAppList.get(position));
                        mIsAddedadapterView = true;
                        mAddedAppList.add(mExperimentalAppList.get(position));
                        mOutsideEditAppList.updateAppCellInfo(mAddedAppList.size() - 1,
                                mAddedAppList.size() - 1);
                        mOutsideEditAppList.updateDataBaseCellInfo();
                        mAddedAppAdapter.notifyItemInserted(mAddedAppList.size() - 1);
                        mExperimentalAppList.remove(position);
                        mExperimentalAppAdapter.notifyItemRemoved(position);
                        setToBeAddedAreaVisibility();

                        mOutsideEditAppList.setCurrentExtScreenAppList(mAddedAppList);
                    }
                });
        mExperimentalAppView.setAdapter(mExperimentalAppAdapter);
    }

    public final void setNormalViewTitleVisibility(boolean normalViewTitleVisibility) {
        if (normalViewTitleVisibility) {
            findViewById(R.id.tv_normal_app).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_normal_app).setVisibility(View.GONE);
        }
    }

    public final void setExperimentalViewTitleVisibility(boolean ExperimentalViewTitle) {
        if (ExperimentalViewTitle) {
            findViewById(R.id.tv_experimental_app).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_experimental_app).setVisibility(View.GONE);
        }
    }

    public final void setToBeAddedEmptyVisibility(boolean toBeAddedEmpty) {
        if (toBeAddedEmpty) {
            findViewById(R.id.diy_added_app_no_app).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.diy_added_app_no_app).setVisibility(View.GONE);
        }
    }

    /**
     * Each title shows only when its pool is non-empty, and the empty hint shows only when both
     * pools are empty. Example: normal empty and experimental with 2 apps gives the normal title
     * gone, the experimental title visible and the hint gone.
     */
    public final void setToBeAddedAreaVisibility() {
        setNormalViewTitleVisibility(mNormalAppList.size() != 0);
        setExperimentalViewTitleVisibility(mExperimentalAppList.size() != 0);
        setToBeAddedEmptyVisibility((mNormalAppList.size() == 0
                && mExperimentalAppList.size() == 0));
    }

    @Override
    public void finish() {
        // The custom transition is applied right after finish, including on the early exits in
        // onCreate and onStart.
        super.finish();
        HnAnimationReflection hnAnimationReflection = new HnAnimationReflection(this);
        hnAnimationReflection.overrideTransition(2);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a uiMode difference, such as switching between day and night, triggers a recreate,
        // so the night-dependent bar flags and drawables are reloaded. The stored copy is updated
        // first; any other difference is left to super.
        int diff = mCurrentConfig.diff(newConfig);

        boolean isUiModeChanged = ((diff & ActivityInfo.CONFIG_UI_MODE) != 0);
        Logger.info(OUTSIDE_SETTINGS_TAG, "OutsideAppSettingsActivity isUiModeChanged:" + isUiModeChanged);

        if (isUiModeChanged) {
            mCurrentConfig.setTo(newConfig);
            recreate();
        }
    }

    /**
     * When accessibility is enabled, moves the focus to the item just moved into
     * a list and announces it.
     *
     */
    public void setFocalPointInBarrierFree() {
        // No listeners are attached when there is no Launcher, accessibility is off, or the
        // handler is missing.
        if (Launcher.getLauncher() == null) {
            return;
        }
        if (!Launcher.getLauncher().getIsAccessibilityEnable()) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        if (mAddedAppView != null && mAddedAppAdapter != null) {
            mAddedAppView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs on every layout pass of the added grid, but acts only when a tap has
                    // set the flag. In that case it sends a focus event on the adapter's view and
                    // posts the announcement 500 ms later, then clears the flag so later layouts
                    // stay silent.
                    mAddedadapterView = mAddedAppAdapter.getView();
                    if (mAddedadapterView != null && mIsAddedadapterView == true) {
                        mAddedadapterView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        mHandler.sendEmptyMessageDelayed(-1, 500);
                        mIsAddedadapterView = false;
                    }
                }
            });
        }

        if (mNormalAppView != null && mNormalAppAdapter != null) {
            mNormalAppView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Same pattern for the normal pool, posting what = -2.
                    mNormaadapterView = mNormalAppAdapter.getView();
                    if (mNormaadapterView != null && mIsNormadapterView == true) {
                        mNormaadapterView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        mHandler.sendEmptyMessageDelayed(-2, 500);
                        mIsNormadapterView = false;
                    }
                }
            });
        }

        if (mExperimentalAppView != null && mExperimentalAppAdapter != null) {
            mExperimentalAppView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Same pattern for the experimental pool, posting what = -3.
                    mExperimentadapterView = mExperimentalAppAdapter.getView();
                    if (mExperimentadapterView != null && mIsExperimentadapterView == true) {
                        mExperimentadapterView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        mHandler.sendEmptyMessageDelayed(-3, 500);
                        mIsExperimentadapterView = false;
                    }
                }
            });
        }
    }
}

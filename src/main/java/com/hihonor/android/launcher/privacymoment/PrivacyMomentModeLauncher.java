package com.hihonor.android.launcher.privacymoment;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.HomeSwitcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.privacymoment.model.PrivacyMomentLauncherModel;
import com.hihonor.android.launcher.privacymoment.view.PrivacyMomentClockView;
import com.hihonor.android.launcher.unihome.UniHomeLauncher;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.securitycenter.privacymoment.IPrivacyMomentInterface;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Launcher which displays the desktop while privacy moment mode is active.
 *
 */
public class PrivacyMomentModeLauncher extends Activity implements View.OnClickListener,
        PrivacyMomentLauncherModel.Callbacks {

    public LauncherApplication mApp;

    /**
     * Context of this activity
     */
    public Context mContext;

    public IPrivacyMomentInterface mPrivacyMomentService;

    public LinearLayout mRootView;
    public HwGridView mAppGridView;
    public PrivacyMomentClockView mClockView;
    public HwTextView mExitTextView;
    public PrivacyMomentAdapter mPrivacyMomentAdapter;
    public PrivacyMomentLauncherModel mPrivacyMomentLauncherModel;
    public PrivacyMomentIconCache mPrivacyMomentIconCache;
    public Configuration mPreConfig;
    public PrivacyMomentServiceConnection mServiceConnection;
    public List<PrivacyMomentItemInfo> mAppList = new CopyOnWriteArrayList<>();
    public RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;
    public Bitmap mLightOnBitmap;
    public Bitmap mLightOffBitmap;
    public int originMultiWinInteract = 1;
    public int originSingleHandScreenZoom = 1;
    public boolean mInterruptByKeyguard = false;

    public final Handler mLoader = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.info("PrivacyMomentModeLauncher  handleMessage: REFRESH_UNREAD_MARK");

                    if (mPrivacyMomentAdapter == null) {
                        break;
                    }

                    mPrivacyMomentAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mPrivacyMomentAdapter.getCount(); i++) {
                        View view = mPrivacyMomentAdapter.getView(i, mAppGridView.getChildAt(i),
                                mAppGridView);
                        ((PrivacyMomentBubbleTextView) view).applyUnreadState(true, 1.0f);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public final Handler mAnimationLoader = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            if (what == 1) {
                mLightOnBitmap = WallpaperUtil
                        .getBitmapForDesktopInPrivacyMoment(PrivacyMomentModeLauncher.this,
                                R.drawable.privacy_moment_wallpaper).orElse(null);
                if (mLightOffBitmap == null || mLightOnBitmap == null) {
                    return;
                }
                final TransitionDrawable transitionDrawable = new TransitionDrawable(
                        new Drawable[]{new BitmapDrawable(mLightOffBitmap),
                                new BitmapDrawable(mLightOnBitmap)});
                mRootView.setBackground(transitionDrawable);
                transitionDrawable.startTransition(450);
                Executors.OFFLOAD_EXECUTOR.execute(() -> {
                    KeyguardManager keyguardManager =
                            (KeyguardManager) PrivacyMomentModeLauncher.this
                                    .getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                        mInterruptByKeyguard = true;
                    } else if (mLightOffBitmap != null && !mLightOffBitmap.isRecycled()) {
                        mLightOffBitmap.recycle();
                        mLightOffBitmap = null;
                    }
                }, 450L);
            }
        }
    };

    public Runnable mUpdateMissInfoSignRunnable = new Runnable() {

        @Override
        public void run() {
            if (!LauncherApplication.isInPrivacyMomentLauncher()
                    || mRightTopMarkUpdaterManager == null) {
                return;
            }
            if (Settings.isChangeBadgeEnable()) {
                mRightTopMarkUpdaterManager.registerBadgeObserversByQuery(
                        PrivacyMomentModeLauncher.this);
            } else {
                ModelWriter.deleteAllBadgeItemFromDb(PrivacyMomentModeLauncher.this);
            }
            mRightTopMarkUpdaterManager.updateIconsAfterLoadFinished();
        }
    };

    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            Logger.info("PrivacyMomentModeLauncher  ", "onActivityCreated LifecycleCallbacks");
            if (activity instanceof UniHomeLauncher
                    || activity instanceof DrawerLauncher
                    || activity instanceof NewSimpleLauncher) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("animationState", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.hihonor.android.launcher",
                            "com.hihonor.android.launcher.privacymoment.view.PrivacyMomentAnimationActivity"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.err("PrivacyMomentModeLauncher  ",
                            "startAnimationActivity: PRIVACY_MOMENT_ANIMATION_ACTIVITY_NAME not found");
                }
                LauncherApplication.getActiveInstance()
                        .unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PrivacyMomentUtilities.isInPrivacyMoment()) {
            onExitPrivacyMomentModeFinish();
            return;
        }
        if (LauncherApplication.isInPrivacyMomentLauncher()) {
            Logger.warn("PrivacyMomentModeLauncher  two PrivacyMomentModeLauncher activity "
                    + "instance, need destroy last instance");
            Activity launcher = ((LauncherApplication) getApplication())
                    .getPrivacyMomentLauncherModel().getLauncher();
            if (launcher != null && !launcher.equals(this)) {
                launcher.finish();
            }
        }
        Settings.resetLauncherType();
        initCoreData();
        initWinConfig();
        initBasicViews();
        initOtherViews();
        registerContentObservers();
        clearLaunchers();
        openLightAnimation();
        sendBroadcastRefreshObserver();
        overridePendingTransition(34209866, 34209873);
    }

    @Override
    public void onResume() {
        Logger.info("PrivacyMomentModeLauncher  ", "onResume");
        LauncherApplication.setIsInPrivacyMomentLauncher(true);
        super.onResume();
        refreshDateAndTime();
        if (mInterruptByKeyguard) {
            mAnimationLoader.sendEmptyMessage(1);
            mInterruptByKeyguard = false;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPreConfig == null) {
            return;
        }
        boolean needUpdate = (mPreConfig.diff(newConfig)
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) != 0;
        if (needUpdate) {
            if (mLightOnBitmap != null && !mLightOnBitmap.isRecycled()) {
                mLightOnBitmap.recycle();
                mLightOnBitmap = null;
            }
            mLightOnBitmap = WallpaperUtil
                    .getBitmapForDesktopInPrivacyMoment(this, R.drawable.privacy_moment_wallpaper)
                    .orElse(null);
            if (mLightOnBitmap != null) {
                mRootView.setBackground(new BitmapDrawable(mLightOnBitmap));
            }

            if (mAppGridView != null && mPrivacyMomentAdapter != null) {
                mAppGridView.setAdapter(mPrivacyMomentAdapter);
            }
        }
        mPreConfig.setTo(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUnreadListener();
        unbindService();
        memoryRecycle();
    }

    public final void memoryRecycle() {
        if (mLightOnBitmap != null && !mLightOnBitmap.isRecycled()) {
            mLightOnBitmap.recycle();
            mLightOnBitmap = null;
        }
        if (mPrivacyMomentIconCache != null) {
            mPrivacyMomentIconCache.flush();
        }
        if (mPrivacyMomentAdapter != null) {
            mPrivacyMomentAdapter.clear();
        }
        mContext = null;
        if (mAppList != null) {
            mAppList.clear();
        }
        mLoader.removeCallbacksAndMessages(null);
        mAnimationLoader.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // back is ignored, the mode is left through the exit button
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.exit_btn) {
            onClickExit();
        }
    }

    @Override
    public void onAppListLoaded(List<PrivacyMomentItemInfo> apps) {
        Logger.info("PrivacyMomentModeLauncher  onAppListLoaded");
        mAppList.clear();
        mAppList.addAll(apps);
        mPrivacyMomentAdapter.setAppList(mAppList);
        if(mAppGridView != null) {
            mAppGridView.setNumColumns(mPrivacyMomentAdapter.getCount());
        }
        mPrivacyMomentAdapter.notifyDataSetChanged();
        finishLoadItems();
    }

    /**
     * when click exit btn, perform exiting method
     */
    public final void onClickExit() {
        bindService();
    }

    public final void onExitPrivacyMomentModeStart() {
        Logger.info("PrivacyMomentModeLauncher  enter onExitPrivacyMomentModeStart");
        try {
            if (mPrivacyMomentService != null) {
                Logger.info("PrivacyMomentModeLauncher  start identityAuthenticationWhenExit");
                mPrivacyMomentService.exitPrivacyMoment();
            } else {
                Logger.err("PrivacyMomentModeLauncher  ", "mPrivacyMomentService is null");
            }
        } catch (RemoteException e) {
            Logger.err("PrivacyMomentModeLauncher  ",
                    "occur InterruptedException: " + e.getMessage());
        }
    }

    /**
     * the final operation when finish the activity
     */
    public void onExitPrivacyMomentModeFinish() {
        // 1、restore data which is changed
        HomeSwitcher.enableLauncherType(this, HomeSwitcher.getChangeToComponent(this,
                Settings.getLauncherType()));
        HomeSwitcher.disableLauncherType(this, LauncherConstants.PRIVACY_MOMENT_COMPONENT);
        PrivacyMomentManager.getInstance().setHasEnterPrivacyMoment(false);
        LauncherApplication.setIsInPrivacyMomentLauncher(false);
        // 2、back to the original launcher
        if (mApp != null) {
            mApp.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage("com.hihonor.android.launcher");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PrivacyMomentModeLauncher.this.startActivity(intent);
        PrivacyMomentModeLauncher.this.finish();
    }

    /**
     * clear all root launchers.
     */
    public final void clearLaunchers() {
        Logger.info("PrivacyMomentModeLauncher  clearLaunchers");
        HomeSwitcher.disableLauncherType(getApplicationContext(),
                LauncherConstants.UNIHOME_COMPONENT);
        HomeSwitcher.disableLauncherType(getApplicationContext(),
                LauncherConstants.NEWSIMPLEHOME_COMPONENT);
        HomeSwitcher.disableLauncherType(getApplicationContext(),
                LauncherConstants.SIMPLEHOME_COMPONENT);
        HomeSwitcher.disableLauncherType(getApplicationContext(),
                LauncherConstants.DRAWERHOME_COMPONENT);
        LauncherApplication app = (LauncherApplication) getApplication();
        app.finishAllLaunchers();
        LauncherApplication launcherApp = LauncherApplication.getActiveInstance();
        launcherApp.stopLoadTask(LauncherConstants.UNIHOME_COMPONENT);
        launcherApp.stopLoadTask(LauncherConstants.SIMPLEHOME_COMPONENT);
        launcherApp.clearIconCache(LauncherConstants.UNIHOME_COMPONENT);
        launcherApp.clearIconCache(LauncherConstants.SIMPLEHOME_COMPONENT);
        LauncherAnimUtils.onViewRefreshed();
    }

    public final void initWinConfig() {
        Window win = getWindow();
        View decorView = win.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setNavigationBarColor(Color.TRANSPARENT);
        win.setStatusBarColor(Color.TRANSPARENT);
        win.setNavigationBarContrastEnforced(false);
    }

    public final void refreshDateAndTime() {
        if (this.mClockView != null) {
            Calendar now = Calendar.getInstance();
            this.mClockView.updateTime(now);
            this.mClockView.setFixedTimeZone(true);
        }
    }

    /**
     * init core data
     */
    public final void initCoreData() {
        mContext = this;
        mApp = (LauncherApplication) getApplication();
        mPrivacyMomentIconCache = mApp.getPrivacyMomentIconCache();
        mPrivacyMomentIconCache.flush();
        mPrivacyMomentIconCache.createCache();
        mApp.setPrivacyMomentLauncherMode(this);
        mPrivacyMomentLauncherModel = mApp.getPrivacyMomentLauncherModel();
        mPreConfig = new Configuration(getResources().getConfiguration());
    }

    public final void bindService() {
        Logger.info("PrivacyMomentModeLauncher  ", "bindService");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.systemmanager",
                "com.hihonor.securitycenter.privacymoment.PrivacyMomentService"));
        mServiceConnection = new PrivacyMomentServiceConnection();
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void unbindService() {
        if (mPrivacyMomentService != null && mServiceConnection != null) {
            unbindService(this.mServiceConnection);
            this.mServiceConnection.onServiceDisconnected(
                    new ComponentName("com.hihonor.systemmanager",
                            "com.hihonor.securitycenter.privacymoment.PrivacyMomentService"));
            mServiceConnection = null;
        }
    }

    /**
     * Connection to the privacy moment service, bound when the exit button is clicked.
     */
    public class PrivacyMomentServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("PrivacyMomentModeLauncher  ", "onServiceConnected");
            mPrivacyMomentService = IPrivacyMomentInterface.Stub.asInterface(service);
            onExitPrivacyMomentModeStart();
            try {
                service.linkToDeath(() -> {
                    Logger.warn("PrivacyMomentModeLauncher  ", "linkToDeath");
                    mPrivacyMomentService = null;
                }, 0);
            } catch (RemoteException e) {
                Logger.err("PrivacyMomentModeLauncher  ", "linkToDeath: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("PrivacyMomentModeLauncher  ", "onServiceDisconnected");
            mPrivacyMomentService = null;
        }
    }

    public final void initBasicViews() {
        setContentView(R.layout.privacy_moment_layout);
        mRootView = findViewById(R.id.layout_container);
        mAppGridView = findViewById(R.id.apps_list);
        mClockView = findViewById(R.id.privacy_moment_clock_view);
        mExitTextView = findViewById(R.id.exit_btn);
        Window win = getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0));
        mPrivacyMomentAdapter = new PrivacyMomentAdapter(this, mAppList, mApp);
        mAppGridView.setAdapter(mPrivacyMomentAdapter);
        mAppGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrivacyMomentItemInfo info = (PrivacyMomentItemInfo) mPrivacyMomentAdapter
                        .getItem(position);
                Logger.info("PrivacyMomentModeLauncher  onItemClick: position is " + position
                        + " ,current launcher state is editing "
                        + (info == null ? null: info.toString()));
                handleStateShowApp(view, position, info);
            }
        });

        LinearLayout mTabContainer = findViewById(R.id.ll_privacy_moment_embed_button_content);
        if (isSupportBigText() && mTabContainer != null) {
            int tabIconWidth = (int) getResources().getDimension(R.dimen.privacy_mode_tab_height);
            for (int i = 0; i < mTabContainer.getChildCount(); ++i) {
                View childView = mTabContainer.getChildAt(i);
                if (!(childView instanceof HwImageView)) {
                    Logger.err("PrivacyMomentModeLauncher  "
                            + "child instanceof HwImageView returns false");
                    continue;
                }
                HwImageView iconImg = (HwImageView) childView;
                ViewGroup.LayoutParams param = iconImg.getLayoutParams();
                if (!(param instanceof LinearLayout.LayoutParams)) {
                    Logger.err("PrivacyMomentModeLauncher  "
                            + "params instanceof LinearLayout.LayoutParams returns false");
                    continue;
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) param;
                linearParams.height = tabIconWidth;
                linearParams.width = tabIconWidth;
                iconImg.setLayoutParams(linearParams);
            }
        }

        mExitTextView.setOnClickListener(this);
    }

    public final void handleStateShowApp(View view, int position, PrivacyMomentItemInfo info) {
        if (info == null) {
            return;
        }
        // if the low frequency item is downloading, toast
        if (LowFrequencyAppManager.getInstance()
                .isDownloading(PrivacyMomentModeLauncher.this, info)) {
            LauncherApplication.showToast(com.hihonor.android.
                    launcher.R.string.installing, Toast.LENGTH_SHORT);
            Logger.info("PrivacyMomentModeLauncher  "
                    + "onItemClick: low frequency app is downloading, toast and return");
            return;
        }
        boolean success = ActivityUtil.
                startActivitySafely(this, view, info.intent, info);
        if (success) {
            Logger.info("PrivacyMomentModeLauncher  "
                    + "onItemClick: start activity succeed when click the item");
        } else {
            Logger.err("PrivacyMomentModeLauncher  "
                    + "onItemClick: start activity failed when click the item");
        }
    }

    public final void initOtherViews() {
        mPrivacyMomentLauncherModel.forceReload();
        mLightOffBitmap = WallpaperUtil.getBitmapForDesktopInPrivacyMoment(
                this, R.drawable.privacy_moment_background).orElse(null);
        if (mLightOffBitmap != null) {
            mRootView.setBackground(new BitmapDrawable(mLightOffBitmap));
        }
    }

    /**
     * refresh the unread mark of the given component
     *
     * @param pkg package name
     * @param cls class name
     */
    public void updateUnreadMark(String pkg, String cls) {
        Logger.info("PrivacyMomentModeLauncher  "
                + "updateUnreadMark: pkg:" + pkg + ", cls:" + cls);
        if (pkg == null || cls == null) {
            return;
        }
        PrivacyMomentItemInfo info = getApplistUnreadMark(pkg, cls, mAppList);
        updateDeskTopAppList(info);

        if (mLoader.hasMessages(0)) {
            mLoader.removeMessages(0);
        }
        mLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info("PrivacyMomentModeLauncher  "
                        + "send message to update unread mark");
                mLoader.sendEmptyMessage(0);
            }
        }, 1000L);
    }

    public final void openLightAnimation() {
        mAnimationLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimationLoader.sendEmptyMessage(1);
            }
        }, 700L);
    }

    public final void sendBroadcastRefreshObserver() {
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.android.launcher");
        intent.setAction("com.hihonor.android.launcher.PRIVACY_MOMENT_FRESH_OBSERVER_ACTION");
        sendBroadcast(intent);
    }

    public final PrivacyMomentItemInfo getApplistUnreadMark(String modPkg, String modCls,
            List<PrivacyMomentItemInfo> apps) {
        if (apps == null) {
            return null;
        }

        Logger.info("PrivacyMomentModeLauncher  ",
                "getApplistUnreadMark: pkg is " + modPkg + ", cls is " + modCls);
        PrivacyMomentItemInfo unReadInfo = null;
        List<PrivacyMomentItemInfo> applist = new ArrayList<>(apps.size());
        applist.addAll(apps);
        for (PrivacyMomentItemInfo item : applist) {
            if (item == null) {
                Logger.info("PrivacyMomentModeLauncher  getApplistUnreadMark: into null");
                continue;
            }
            ComponentName componentNames = item.componentName;
            if (PrivacyMomentUtilities.isSupportPrivacyUnread(componentNames) && modPkg
                    .equals(componentNames.getPackageName()) && modCls
                    .equals(componentNames.getClassName())) {
                int unReadNum = RightTopMarkUpdaterManager
                        .getUnreadNumByComponentName(componentNames);
                Logger.info("PrivacyMomentModeLauncher  getApplistUnreadMark: unReadNum is "
                        + unReadNum);
                item.setUnreadCount(unReadNum);
                item.setUnReadNumBitmap(Utilities.getNum(mContext, unReadNum));
                unReadInfo = item;
            }
        }

        return unReadInfo;
    }

    public final void updateDeskTopAppList(PrivacyMomentItemInfo info) {
        Logger.info("PrivacyMomentModeLauncher  updateDeskTopAppList");

        if (info == null) {
            return;
        }
        for (PrivacyMomentItemInfo tmpInfo : mAppList) {
            if (tmpInfo.getIntent() != null
                    && tmpInfo.getIntent().getComponent().equals(info.componentName)) {
                mAppList.set(mAppList.indexOf(tmpInfo), info);
            }
        }
    }

    public final void unregisterUnreadListener() {
        Logger.info("PrivacyMomentModeLauncher  ", "unregisterUnreadListener");
        RightTopMarkUpdaterManager.unregisterBadgeContentObsrever();
    }

    public final void registerContentObservers() {
        mRightTopMarkUpdaterManager =
                new RightTopMarkUpdaterManager(this);
        mRightTopMarkUpdaterManager.registerAllObservers();
    }

    public final boolean isSupportBigText() {
        float scale = android.provider.Settings.System.getFloat(getContentResolver(),
                android.provider.Settings.System.FONT_SCALE, 1.0f);
        return scale > 1.15f;
    }

    @Override
    public void finishLoadItems() {
        Logger.info("PrivacyMomentModeLauncher  finishLoadItems");
        // refresh the badges on the worker thread
        mPrivacyMomentLauncherModel.getWorker().post(mUpdateMissInfoSignRunnable);
    }
}

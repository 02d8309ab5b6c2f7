package com.hihonor.android.launcher.streetmode;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home activity of street mode: shows the dialer and SOS entries of the streetmode table, which
 * StreetModeLauncherModel loads and binds through the Callbacks.
 */
public class StreetModeLauncher extends Activity implements StreetModeLauncherModel.Callbacks {
    private static final String TAG = "StreetModeLauncher ";

    private final List<StreetModeItemInfo> mAppList = new ArrayList<>();

    private StreetModeLauncherModel mModel;

    private StreetModeDisplayList mDisplayList;

    private StreetModeBubbleTextView mDialerView;

    private LauncherWallpaperManager mLauncherWallpaperManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        LauncherApplication app = (LauncherApplication) getApplication();
        LauncherApplication.setIsInStreetModeLauncher(true);
        setContentView(R.layout.street_mode_launcher);
        mDialerView = findViewById(R.id.street_mode_dialer);
        mDisplayList = new StreetModeDisplayList(this, mDialerView,
                (StreetModeBubbleTextView) findViewById(R.id.street_mode_sos));
        mLauncherWallpaperManager = new LauncherWallpaperManager(this);
        mModel = app.getStreetModeLauncherModel();
        mModel.initialize(this);
        mModel.startLoader(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        LauncherApplication.setIsInStreetModeLauncher(true);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        LauncherApplication.setIsInStreetModeLauncher(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The home screen stays; back does not leave street mode.
    }

    public LauncherWallpaperManager getLauncherWallpaperManager() {
        return mLauncherWallpaperManager;
    }

    @Override
    public void reforceLoadAppList(List<StreetModeItemInfo> list) {
        Logger.info(TAG, "reforceLoadAppList");
        // A copy is kept: the model clears its own list object on the next load.
        mAppList.clear();
        if (list != null) {
            mAppList.addAll(list);
        }
        mDisplayList.notifyByList(mAppList);
    }

    @Override
    public void finishBindingItems() {
        // Called on the loader thread; the dialer badge is redrawn on the UI thread.
        runOnUiThread(() -> mDialerView.invalidate());
    }
}

/*
 * Runs the launcher activity for this simplified home-screen mode on top of HnLauncher. Before the
 * base onCreate runs, it binds itself to the application model, installs a NewSimpleLauncherPolicy
 * as the ModelWriter policy and limits the dock to three icons. After onCreate, and again on every
 * updateViewsState, it resizes the hotseat and its inner CellLayout.
 */
package com.hihonor.android.launcher.newsimpleui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.model.ModelWriter;

public class NewSimpleLauncher extends HnLauncher {
    public static boolean mIsFirstAddOtherFolder = true;
    public Hotseat mHotseat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The policy swap and the dock limit come before super.onCreate, so they are already in
        // effect while the base setup runs. The instanceof check keeps an existing
        // NewSimpleLauncherPolicy instead of replacing it.
        application = getApplication();
        mApp = (LauncherApplication) application;
        mModel = mApp.setLauncher(this);
        ILauncherPolicy policy = ModelWriter.getLauncherPolicy();
        if (!(policy instanceof NewSimpleLauncherPolicy)) {
            ModelWriter.setLauncherPolicy(new NewSimpleLauncherPolicy());
        }
        LauncherApplication.setDockMaxIconNum(3);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it looks up R.id.hotseat through findViewById.
        resetHotseatSize();
    }

    /**
     * Caches the hotseat in mHotseat, then sets two heights and invalidates each view so it
     * redraws. The inner CellLayout gets its height from a dimension resource. The hotseat gets
     * the device profile's dock height, and the int cast truncates it, e.g. 180.7 becomes 180.
     */
    public final void resetHotseatSize() {
        Resources resources = LauncherApplication.getActiveInstance().getResources();
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        CellLayout hotseatBackground =
                (CellLayout) mHotseat.findViewById(com.hihonor.android.launcher.pdk.R.id.layout);
        ViewGroup.LayoutParams backParams = hotseatBackground.getLayoutParams();
        backParams.height = resources.getDimensionPixelSize(2131167007);
        hotseatBackground.setLayoutParams(backParams);
        hotseatBackground.invalidate();
        ViewGroup.LayoutParams hotSeatParams = mHotseat.getLayoutParams();
        hotSeatParams.height = (int) getDeviceProfile().getDeviceResource().getDockHeight();
        mHotseat.setLayoutParams(hotSeatParams);
        mHotseat.invalidate();
    }

    @Override
    public void updateViewsState() {
        resetHotseatSize();
        super.updateViewsState();
    }

    /**
     * Writes the static flag, which is shared by every instance and starts as true.
     */
    public static void setIsFirstAddOtherFolder(boolean isFirstAddOtherFolder) {
        mIsFirstAddOtherFolder = isFirstAddOtherFolder;
    }

    @Override
    public int getAppWidgetHostId() {
        return 1028;
    }
}

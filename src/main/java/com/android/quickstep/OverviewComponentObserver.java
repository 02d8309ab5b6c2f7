package com.android.quickstep;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.android.systemui.shared.system.PackageManagerWrapper;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherActivityInterface;

import java.util.ArrayList;

/**
 * Works out where overview lives: in this launcher when it is the home app, else in the recents
 * activity. Follows changes of the home app.
 */
public class OverviewComponentObserver {
    private final Context mContext;

    private final RecentsAnimationDeviceState mDeviceState;

    private final Intent mCurrentHomeIntent;

    private final Intent mMyHomeIntent;

    private final Intent mFallbackIntent;

    private Intent mOverviewIntent;

    private boolean mIsHomeAndOverviewSame;

    private final BroadcastReceiver mUserPreferenceChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateOverviewTargets();
        }
    };

    public OverviewComponentObserver(Context context, RecentsAnimationDeviceState deviceState) {
        mContext = context;
        mDeviceState = deviceState;
        mCurrentHomeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mMyHomeIntent = new Intent(mCurrentHomeIntent).setPackage(context.getPackageName());
        mFallbackIntent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(context, RecentsActivity.class))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mUserPreferenceChangeReceiver, filter,
                Context.RECEIVER_EXPORTED);
        updateOverviewTargets();
    }

    /**
     * The SystemUI state changed; the targets are read again.
     */
    public void onSystemUiStateChanged() {
        updateOverviewTargets();
    }

    private void updateOverviewTargets() {
        ComponentName defaultHome = PackageManagerWrapper.getInstance()
                .getHomeActivities(new ArrayList<ResolveInfo>());
        mIsHomeAndOverviewSame = defaultHome == null
                || mContext.getPackageName().equals(defaultHome.getPackageName());
        if (mIsHomeAndOverviewSame) {
            mCurrentHomeIntent.setComponent(defaultHome);
            mOverviewIntent = mMyHomeIntent;
        } else {
            mCurrentHomeIntent.setComponent(defaultHome);
            mOverviewIntent = mFallbackIntent;
        }
    }

    public void onDestroy() {
        mContext.unregisterReceiver(mUserPreferenceChangeReceiver);
    }

    /**
     * The intent that shows overview.
     *
     * @return the intent
     */
    public Intent getOverviewIntent() {
        return mOverviewIntent;
    }

    /**
     * The intent that shows overview, whatever the SystemUI state says of the keyguard.
     *
     * @return the intent
     */
    public Intent getOverviewIntentIgnoreSysUiState() {
        return mIsHomeAndOverviewSame ? mMyHomeIntent : mFallbackIntent;
    }

    public Intent getHomeIntent() {
        return mCurrentHomeIntent;
    }

    /**
     * Whether this launcher is the home app, so home and overview are the same activity.
     *
     * @return true if so
     */
    public boolean isHomeAndOverviewSame() {
        return mIsHomeAndOverviewSame;
    }

    public BaseActivityInterface getActivityInterface() {
        return HnLauncherActivityInterface.getInstance();
    }
}

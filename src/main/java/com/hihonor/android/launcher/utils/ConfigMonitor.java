/*
 * Watches for changes that invalidate the launcher's layout and fires a callback once when one is
 * seen. The constructor records font scale, density and the default display's id and sizes as a
 * baseline. It then registers this object both as a display-change listener and as a receiver for
 * configuration-changed broadcasts. Each event is compared against the baseline and, on a
 * difference, calls notifyChange, which unregisters both listeners. A monitor is therefore
 * single-use, and a new one must be created to keep watching.
 */
package com.hihonor.android.launcher.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * Utility class to handle initial configuration and detect changes.
 */
public class ConfigMonitor extends BroadcastReceiver implements DefaultDisplay.DisplayInfoChangeListener {

    private static final String TAG = "ConfigMonitor ";

    public final Context mContext;

    public final float mFontScale;
    public final int mDensity;

    public final int mDisplayId;
    public final Point mRealSize;
    public final Point mSmallestSize;
    public final Point mLargestSize;

    /**
     * Scratch points reused on each display event so that comparisons allocate nothing.
     */
    public final Point mTmpDisplaySize = new Point();
    public final Point mTmpLargestDisplaySize = new Point();

    public Consumer<Context> mCallback;

    public ConfigMonitor(Context context, Consumer<Context> callback) {
        // A null context falls back to the Launcher instance.
        if (context == null) {
            mContext = Launcher.getLauncher();
        } else {
            mContext = context;
        }

        Configuration configuration = mContext.getResources().getConfiguration();
        mFontScale = configuration.fontScale;
        mDensity = configuration.densityDpi;

        DefaultDisplay defaultDisplay = DefaultDisplay.INSTANCE.get(mContext);
        defaultDisplay.addChangeListener(this);
        DefaultDisplay.Info displayInfo = defaultDisplay.getInfo();

        mDisplayId = displayInfo.getId();
        mRealSize = new Point();
        displayInfo.getRealSize(mRealSize);
        mSmallestSize = new Point();
        displayInfo.getSmallestSize(mSmallestSize);
        mLargestSize = new Point();
        displayInfo.getLargestSize(mLargestSize);

        mCallback = callback;
        mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            Logger.warn(TAG, "onReceive. Null context.");
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Only font scale and density count; other configuration fields do not trigger the
        // callback here.
        if (mFontScale != configuration.fontScale || mDensity != configuration.densityDpi) {
            Logger.dbg(TAG, "Configuration changed.");
            notifyChange();
        }
    }

    @Override
    public void onDisplayInfoChanged(DefaultDisplay.Info info, int flags) {
        if (info == null) {
            return;
        }
        // Events for any display other than the one captured at construction are ignored.
        if (info.getId() != mDisplayId) {
            return;
        }

        info.getRealSize(mTmpDisplaySize);
        // Swapped width and height count as the same size, so rotation alone does not fire: a
        // baseline of 1080x2340 against 2340x1080 passes, while 1080x2400 fires.
        if (!mRealSize.equals(mTmpDisplaySize) && !mRealSize.equals(mTmpDisplaySize.y, mTmpDisplaySize.x)) {
            Logger.info(TAG, String.format(Locale.ENGLISH, "Display size changed from %s to %s", mRealSize, mTmpDisplaySize));
            notifyChange();
            return;
        }

        info.getSmallestSize(mTmpDisplaySize);
        info.getLargestSize(mTmpLargestDisplaySize);
        // With the real size unchanged, a change in the smallest or largest available size still
        // fires.
        if (!mSmallestSize.equals(mTmpDisplaySize) || !mLargestSize.equals(mTmpLargestDisplaySize)) {
            Logger.info(TAG, String.format(Locale.ENGLISH, "Available size changed from [%s, %s] to [%s, %s]",
                mSmallestSize, mLargestSize, mTmpDisplaySize, mTmpLargestDisplaySize));
            notifyChange();
        }
    }

    /**
     * One-shot. Clearing mCallback under the lock makes the callback run at most once, on the main
     * thread, however many events arrive; the spent monitor then stops listening.
     */
    public final synchronized void notifyChange() {
        Consumer<Context> callback = mCallback;
        if (callback != null) {
            mCallback = null;
            mContext.unregisterReceiver(this);
            DefaultDisplay.INSTANCE.get(mContext).removeChangeListener(this);
            Executors.MAIN_EXECUTOR.execute(() -> callback.accept(mContext));
        }
    }
}

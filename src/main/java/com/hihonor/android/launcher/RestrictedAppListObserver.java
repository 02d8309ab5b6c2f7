package com.hihonor.android.launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.List;
import java.util.Locale;

/**
 * This class observes restrict apps change.
 *
 */
public class RestrictedAppListObserver extends ContentObserver {
    public RestrictAppCallback mCallback;

    /**
     * Create An observer
     */
    public RestrictedAppListObserver() {
        // The Handler uses the constructing thread's Looper, and onChange is delivered through it.
        super(new Handler());
    }

    public void setCallback(
            RestrictAppCallback  callback) {
        this.mCallback = callback;
    }

    /**
     * Register observer
     *
     * @param context Environment for the app
     * @param notifyForDescendants To receive notification if the descendants change
     */
    public void registerUpdaterObserver(Context context, boolean notifyForDescendants) {
        // Does nothing when the parent control package is not installed. Registration goes through
        // the application's resolver, not the context passed in.
        if (!PackageManagerHelper.isApkInstalled(context, "com.hihonor.parentcontrol")) {
            return;
        }
        ContentObserverUtil.registerContentObserver(LauncherApplication.getActiveInstance()
                .getContentResolver(),
                RestrictedAppUtilities.URI_RESTRICTEDAPP, notifyForDescendants, this);
    }

    public final Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignored outside student mode. The changed list is fetched on the worker thread, and
            // mCallback must be set before the first change arrives.
            if (msg.what == 102) {
                if (!RestrictedAppUtilities.isStudentMode()) {
                    return;
                }
                LauncherModel.getWorker().post(() -> {
                    List<ShortcutInfo> infos = RestrictedAppUtilities.getChangedAppListStudentMode();
                    Logger.info("RestrictedAppListObserver ",
                            String.format(Locale.ENGLISH, "mUpdateHandler size=%d", infos.size()));
                    mCallback.updateRestrictAppIcon(infos);
                });
            }
        }
    };

    /**
     * When this method is called, if restrict app changed will callback updateRestrictAppIcon otherwise not
     *
     * @param selfChange true if this is a self-change notification
     * @see android.database.ContentObserver
     */
    @Override
    public void onChange(boolean selfChange) {
        // Debounce: any pending update is dropped and a new one is posted 200 ms later, so a burst
        // of changes within 200 ms gives one callback.
        mUpdateHandler.removeMessages(102);
        mUpdateHandler.sendEmptyMessageDelayed(102, 200);
        Logger.info("RestrictedAppListObserver restrictAppList is changed");
    }
}

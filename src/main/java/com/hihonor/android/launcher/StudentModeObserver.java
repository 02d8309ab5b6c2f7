/*
 * Watches two content URIs for student-mode changes and reports the changed app shortcuts to one
 * callback. Each onChange drops any pending update message and schedules a new one 200 ms later on
 * mUpdate, so a burst of changes yields one refresh. The handler then posts to the launcher
 * model's worker, which builds the changed list and passes it to mCallback on that worker thread.
 * setCallback must run before the first update is handled, because the worker task calls mCallback
 * directly.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.List;

public class StudentModeObserver extends ContentObserver {
    private static final String TAG = "StudentModeObserver";
    private static final int MSG_UPDATE_STUDENT_MODE = 101;
    private static final int DELAY_UPDATE_STUDENT_MODE = 200;
    public StudentModeCallback mCallback;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs this
     * observer.
     */
    public final Handler mUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_STUDENT_MODE) {
                handleUpdateStudentMode();
            }
        }
    };

    /**
     * Constructor of StudentModeObserver.
     */
    public StudentModeObserver() {
        super(new Handler());
    }

    public final void handleUpdateStudentMode() {
        LauncherModel.getWorker().post(() -> {
            List<ShortcutInfo> changedAppList = RestrictedAppUtilities.getChangedAppList();
            mCallback.updateStudentModeRestrictAppIcon(changedAppList);
        });
    }

    public void setCallback(StudentModeCallback callback) {
        this.mCallback = callback;
    }

    public void registerUpdaterObserver(Context context, boolean notifyForDescendants) {
        // The context is used only for this installed check; registration itself uses the
        // application's content resolver.
        if (!PackageManagerHelper.isApkInstalled(context, "com.hihonor.parentcontrol")) {
            return;
        }
        ContentObserverUtil.registerContentObserver(LauncherApplication.getActiveInstance().getContentResolver(),
                RestrictedAppUtilities.URI_STUDENTMODE, notifyForDescendants, this);
        ContentObserverUtil.registerContentObserver(LauncherApplication.getActiveInstance().getContentResolver(),
                RestrictedAppUtilities.URI_STUDENTMODE_NEW, notifyForDescendants, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.info(TAG, "student mode is changed");
        mUpdate.removeMessages(MSG_UPDATE_STUDENT_MODE);
        mUpdate.sendEmptyMessageDelayed(MSG_UPDATE_STUDENT_MODE, DELAY_UPDATE_STUDENT_MODE);
    }
}

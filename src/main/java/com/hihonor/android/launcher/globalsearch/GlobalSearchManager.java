/*
 * Connects the launcher's pull-down gesture to an external search app through a bound AIDL
 * service, and keeps the launcher's animation state in step with that app. One shared instance
 * binds the service and wraps the binder as the gesture interface. It forwards drag steps through
 * startMove and the release through endMove, and registers a callback whose finish notification
 * plays the exit animation, unregisters itself and unbinds. startGlobalSearchDirectly instead
 * opens the search activity by deep link, tags the intent with its launch source and records a
 * start id that later steps and a global setting read. A content observer re-queries the search
 * provider on each change and maps the reported state into a shared static status for the
 * animator.
 */
package com.hihonor.android.launcher.globalsearch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dropdown.DropDownManager;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.search.IGlobalCallback;
import com.hihonor.search.IGlobalSearchGesture;

import java.util.Arrays;

/**
 * globalsearch manager
 */
public class GlobalSearchManager extends DropDownManager {
    /**
     * Created lazily by getInstance under the class lock, so the callback, the observer and
     * launcher code all share one manager.
     */
    public static GlobalSearchManager sManager = null;

    // IGlobalSearchGesture
    public IGlobalSearchGesture mGesture = null;

    // GlobalCallback
    public GlobalCallback mGlobalCallback = null;

    // mstartID
    public long mStartId = -1;

    // isReturnFromGlobalSearch
    public boolean isReturnFromGlobalSearch = false;

    /**
     * Distance reported by the remote side through callbackFirstDistance; it is stored only while
     * the base manager reports a connection.
     */
    public int mFistDistance = 0;

    /**
     * Set true when a SEARCH_START launch goes out, otherwise changed only through
     * setIsStartSearch.
     */
    public boolean mIsStartSearch = false;

    public boolean mSearchInFreeFormMode = false;

    // GlobalSearch animaton status
    public static GlobalSearchUtils.GlobalSearchStatus mGlobalSearchStatus = GlobalSearchUtils.GlobalSearchStatus.EXIT;

    /**
     * Only logged when the observer is handed out; the observer's own query uses
     * GLOBAL_SEARCH_STATUS_QUERY_URI.
     */
    public static Uri GLOBAL_SEARCH_STATUS_URI = Uri.parse("content://com.hihonor.search/string/search");

    /**
     * Each row is scanned for the key "search" in column 0, with its state string in column 2.
     */
    public static final Uri GLOBAL_SEARCH_STATUS_QUERY_URI = Uri.parse("content://com.hihonor.search/get_all");

    /**
     * Queried by requestGlobalSearchExit only for the provider's side effect; the cursor is logged
     * and closed, never read.
     */
    public static final Uri GLOBAL_SEARCH_EXIT_QUERY_URI = Uri.parse("content://com.hihonor.search/finish");

    /**
     * Assigned by getGlobalSearchContentObserver and used by onChange for its query, so that
     * method must run before any change is delivered.
     */
    public Context mCtx;

    // static class GlobalCallback
    public static class GlobalCallback extends IGlobalCallback.Stub {
        /**
         * Back-reference set through setManager; registerCallback always passes the singleton.
         */
        public GlobalSearchManager mGlobalSearchManager;

        public void setManager(GlobalSearchManager globalSearchManager) {
            mGlobalSearchManager = globalSearchManager;
        }

        /**
         * Invoked by the search service through the AIDL stub; the distance is dropped when not
         * connected.
         */
        @Override
        public void callbackFirstDistance(int firstDistance) {
            if (mGlobalSearchManager.isConnected()) {
                mGlobalSearchManager.setFistDistance(firstDistance);
            }
        }

        /**
         * Delegates to the manager, which moves the work onto the UI thread before touching any
         * animation.
         */
        @Override
        public void callbackFinish() {
            if (null != mGlobalSearchManager) {
                Logger.info("GlobalSearchManager ", "callbackFinish");
                mGlobalSearchManager.callbackFinish();
            }
        }
    }

    /**
     * GlobalSearchDirectly enum define
     */
    public enum GlobalSearchDirectly {
        /**
         * Opens search and records a fresh start id.
         */
        SEARCH_START,
        /**
         * Launch after the drag animation, routed through the DropDownManager singleton.
         */
        SEARCH_ANIMA,
        /**
         * Launch from the search icon, tagged "launcher_search_icon".
         */
        SEARCH_ENTER_ANIMA,
        /**
         * Closes a pending start; the else branch also handles any other value, including null.
         */
        SEARCH_END,
    }

    /**
     * Creation also reads the blur metadata once; later refreshes come only from onPackageChanged.
     */
    public static GlobalSearchManager getInstance() {
        synchronized (GlobalSearchManager.class) {
            if (null == sManager) {
                sManager = new GlobalSearchManager();
                sManager.checkGlobalSearchEnableWindowBlur();
            }
            return sManager;
        }
    }

    @Override
    public IInterface getGesture() {
        return mGesture;
    }

    @Override
    public void setGestureNull() {
        mGesture = null;
    }

    @Override
    public Intent getServiceIntent() {
        Intent serviceIntent = new Intent();
        // Explicit component plus package, so the intent resolves only to the search app's gesture
        // service.
        serviceIntent.setComponent(new ComponentName("com.hihonor.search",
                "com.hihonor.search.aidlservice.GlobalSearchGestureService"));
        serviceIntent.setPackage("com.hihonor.search");
        return serviceIntent;
    }

    @Override
    public void initGesture(IBinder iBinder) {
        // asInterface turns the raw binder into the proxy that every later remote call goes
        // through.
        mGesture = IGlobalSearchGesture.Stub.asInterface(iBinder);
    }

    // bindService
    @Override
    public boolean bindDropDownService(Context context, ServiceConnection serviceConnection, int filterId) {
        boolean connectResult = false;
        Intent serviceIntent = getServiceIntent();
        // Returns false when an argument is null or the platform throws SecurityException;
        // filterId is ORed into BIND_AUTO_CREATE so callers can add bind flags.
        if (context != null && serviceConnection != null && serviceIntent != null) {
            try {
                Logger.info("GlobalSearchManager ", " connectSafely");
                connectResult = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE | filterId);
            } catch (SecurityException exception) {
                Logger.err("GlobalSearchManager  Unable to connect to service");
            }
        }
        return connectResult;
    }

    @Override
    public void startMove(int offset, float velocity, boolean isSearchStart) {
        try {
            // Each drag step is forwarded only with a live connection; a RemoteException is logged
            // and dropped so the drag itself continues.
            if (isConnected() && (null != mGesture) && mGesture.asBinder().isBinderAlive()) {
                mGesture.move(offset, velocity, isSearchStart);
                Logger.info("GlobalSearchManager ", "move distance = " + offset
                        + ", velocity = " + velocity
                        + " isAnimation: " + isSearchStart);
            }
        } catch (RemoteException e) {
            Logger.info("GlobalSearchManager ", "startMove fail!");
        }
    }

    @Override
    public void endMove(boolean closeToEnter) {
        Logger.info("GlobalSearchManager ", "entersearch = " + closeToEnter);

        try {
            // The remote end() takes 0 for entering and 1 for not entering, so closeToEnter true
            // sends 0 and false sends 1.
            if (isConnected() && (null != mGesture) && mGesture.asBinder().isBinderAlive()) {
                // entersearch
                int isEnterSearch = closeToEnter ? 0 : 1;
                Logger.info("GlobalSearchManager ", "end " + isEnterSearch);
                mGesture.end(isEnterSearch);
            }
        } catch (RemoteException exception) {
            Logger.info("GlobalSearchManager ", "endMove fail!");
        }

        // Entering: a still-running enter animator is retargeted to the current follow distance,
        // otherwise the animator layer is restored, and the free-form window is hidden.
        if (closeToEnter) {
            isReturnFromGlobalSearch = true;
            if (GlobalSearchAnimator.getInstance().isPlayingEnterSearchAnimator()) {
                GlobalSearchAnimator.getInstance().updateEnterSearchAnimator(
                        GlobalSearchAnimSceneManager.getInstance().getDragLayerFollowDistance());
            } else {
                GlobalSearchAnimator.getInstance().restoreAnimatorLayer();
            }
            hideFreeFormWindow();
        } else {
            // Not entering: the drag layer animates back from its current translation and scale,
            // then the service is unbound because no search session follows.
            Logger.info("GlobalSearchManager ",
                    "not enter rollback " + Launcher.getLauncher().getDragLayer().getTranslationY());
            // rollback the global search animation
            GlobalSearchAnimator.getInstance().playRollbackAnimator(Launcher.getLauncher()
                            .getDragLayer().getTranslationY(),
                    Launcher.getLauncher().getDragLayer().getScaleY());
            unbindService();
        }
        // Cleared on both paths, so a later handlerEnterSearchException does not treat this
        // gesture as pending.
        mStartId = -1;
    }

    @Override
    public void registerCallback() {
        if (mGlobalCallback == null) {
            mGlobalCallback = new GlobalCallback();
            mGlobalCallback.setManager(getInstance());
        }
        try {
            // Registration happens only with a live binder; when it is skipped, no finish callback
            // can arrive for this binding.
            if ((null != mGesture) && mGesture.asBinder().isBinderAlive()) {
                mGesture.registerCallback(mGlobalCallback);
                Logger.info("GlobalSearchManager ", "registerCallback!");
            }
        } catch (RemoteException exception) {
            Logger.info("GlobalSearchManager ", "registerCallback fail!");
        }
    }

    /**
     * isReturnFromGlobalSearch
     *
     * @return isReturnFromGlobalSearch
     */
    @Override
    public boolean isReturnFromGlobalSearch() {
        return isReturnFromGlobalSearch;
    }

    /**
     * setReturnFromGlobalSearch
     *
     * @param isReturnFromGlobalSearch param
     */
    @Override
    public void setReturnFromGlobalSearch(boolean isReturnFromGlobalSearch) {
        this.isReturnFromGlobalSearch = isReturnFromGlobalSearch;
    }

    /**
     * getFistDistance
     *
     * @return mFistDistance
     */
    @Override
    public int getFistDistance() {
        return mFistDistance;
    }

    /**
     * setFistDistance
     *
     * @param distance param
     */
    @Override
    public void setFistDistance(int distance) {
        mFistDistance = distance;
    }

    /**
     * setIsStartSearch
     *
     * @param isStartSearch param
     */
    @Override
    public void setIsStartSearch(boolean isStartSearch) {
        mIsStartSearch = isStartSearch;
    }

    /**
     * Does nothing if there is no launcher; otherwise, on the UI thread, it interrupts a running
     * enter animation, then plays the exit animation from progress 1f.
     */
    public final void callbackFinish() {
        if (Launcher.getLauncher() != null) {
            Launcher.getLauncher().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GlobalSearchAnimator.getInstance().isPlayingEnterSearchAnimator()) {
                        GlobalSearchAnimator.getInstance().onInterrupt();
                    }
                    // global search play animation to exit search
                    GlobalSearchAnimator.getInstance().playExitSearchAnimation(1f);
                    // A null callback means it was already unregistered, so the method returns
                    // before unbinding.
                    if (mGlobalCallback == null) {
                        return;
                    }
                    try {
                        if ((null != mGesture) && mGesture.asBinder().isBinderAlive()) {
                            Logger.info("GlobalSearchManager ", "unRegisterCallback!");
                            mGesture.unregisterCallback(mGlobalCallback);
                            // Cleared only after unregister succeeds, so a dead binder or a failed
                            // call leaves it set.
                            mGlobalCallback = null;
                        }
                    } catch (RemoteException exception) {
                        Logger.info("GlobalSearchManager ", "unRegisterCallback fail!");
                    }
                    // Reached even when the binder was dead or unregister threw, so the binding is
                    // still released.
                    unbindService();
                }
            });
        }
    }

    /**
     * startGlobalSearchDirectly
     *
     * @param ctx ctx
     * @param type  type
     */
    @Override
    public void startGlobalSearchDirectly(Context ctx, GlobalSearchDirectly type) {
        Logger.info("GlobalSearchManager ", "startGlobalSearchDirectly by uri searchDirectly: " + type);
        try {
            // All launch types share one deep-link intent: a new single-top task, transition
            // animation off, and the space-hierarchy flag taken from blur support.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("honorsearch://com.hihonor.search/home"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("use_transition_animation", false);
            intent.putExtra("use_space_hierarchy_anim", GlobalSearchUtils.isEnableWindowBlur());
            if (type == GlobalSearchDirectly.SEARCH_START) {
                // The start id travels as a string extra, so a value such as 123 becomes "123".
                mStartId = System.currentTimeMillis();
                intent.putExtra("from", "launcherSearchStart");
                intent.putExtra("startID", mStartId + "");

                mIsStartSearch = true;
                ctx.startActivity(intent);
                Logger.info("GlobalSearchManager ", "launcherSearchStart mstartID: " + mStartId);

            } else if (type == GlobalSearchDirectly.SEARCH_ANIMA) {
                intent.putExtra("from", "launcherSearchAnima");
                // Marks the return, plays the blue-view animation and unbinds before launching,
                // because search now runs as its own activity.
                DropDownManager.getInstance().setReturnFromGlobalSearch(true);
                GlobalSearchAnimator.getInstance().enterBlueViewAnimation();
                DropDownManager.getInstance().unbindService();

                settingValueForSearchAnim(ctx, intent);
            } else if (type == GlobalSearchDirectly.SEARCH_ENTER_ANIMA) {
                intent.putExtra("from", "launcher_search_icon");
                // Same steps as SEARCH_ANIMA, but called on this class's singleton and tagged
                // "launcher_search_icon".
                getInstance().setReturnFromGlobalSearch(true);
                GlobalSearchAnimator.getInstance().enterBlueViewAnimation();
                getInstance().unbindService();

                settingValueForSearchAnim(ctx, intent);
            } else {
                intent.putExtra("from", "launcherSearchEnd");
                DropDownManager.getInstance().setReturnFromGlobalSearch(false);
                DropDownManager.getInstance().unbindService();
                ctx.startActivity(intent);
                // The id is reset before the setting is written, so the recorded event is
                // "searchEnd_-1".
                mStartId = -1;
                settingGlobalValueForStartSearch("searchEnd_");
                Logger.info("GlobalSearchManager ", "launcherSearchEnd mstartID: " + mStartId);
            }
        } catch (ActivityNotFoundException e) {
            Logger.info("GlobalSearchManager ",
                    "startGlobalSearchDirectly fail, activity not found!");
        }
    }

    /**
     * Shared tail of both animated launches. An ActivityNotFoundException from startActivity
     * propagates to the caller's catch, which skips clearing the id, writing the setting and
     * hiding the window.
     */
    public final void settingValueForSearchAnim(Context ctx, Intent intent) {
        ctx.startActivity(intent);
        mStartId = -1;
        settingGlobalValueForStartSearch("searchAnima_");
        hideFreeFormWindow();
        Logger.info("GlobalSearchManager ", "launcherSearchAnima mstartID: " + mStartId);
    }

    /**
     * Writes msg followed by mStartId to the global setting "searchEndEvent", for example
     * "searchAnima_" with -1 gives "searchAnima_-1"; it is skipped with a log when there is no
     * active application context.
     */
    public final void settingGlobalValueForStartSearch(String msg) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            Logger.info("GlobalSearchManager ", "LauncherApplication.getActiveInstance() is null ");
            return;
        }
        android.provider.Settings.Global.putString(context.getContentResolver(),
                "searchEndEvent", "" + msg + mStartId);
    }

    @Override
    public boolean isStartSearch() {
        return mIsStartSearch;
    }


    @Override
    public void handlerEnterSearchException(Context ctx) {
        // Acts only while a SEARCH_START id is pending; the forced end launch clears the id, then
        // the animator layer is reset.
        if (mStartId != -1) {
            Logger.info("GlobalSearchManager ", "handlerEnterSearchException");
            startGlobalSearchDirectly(ctx, GlobalSearchDirectly.SEARCH_END);
            GlobalSearchAnimator.getInstance().resetLayer();
        }
    }

    public void requestGlobalSearchExit(Context context) {
        // try-with-resources closes the cursor; any exception, including a missing provider, is
        // only logged.
        try (Cursor cursor = context.getContentResolver().query(GLOBAL_SEARCH_EXIT_QUERY_URI, null, null, null, null)) {
            Logger.info("GlobalSearchManager requestGlobalSearchExit cursor " + cursor);
        } catch (Exception e) {
            Logger.err("GlobalSearchManager ", "requestGlobalSearchExit getContentResolver query() error");
        }
    }

    /**
     * Reads two metadata flags from the search package, and a missing key yields false or 0 from
     * Bundle defaults. Any exception, such as a null active context, falls back to false and 0.
     */
    public void checkGlobalSearchEnableWindowBlur() {
        boolean isEnableSearchBlurTemp = false;
        int isEnableSearchNewBlurTemp = 0;
        try {
            Context context = LauncherApplication.getActiveInstance();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = PackageManagerHelper.getApplicationInfo(packageManager,
                        "com.hihonor.search", PackageManager.GET_META_DATA);
                if (applicationInfo != null && null != applicationInfo.metaData) {
                    isEnableSearchBlurTemp = applicationInfo.metaData.getBoolean("com.hihonor.search.window.blur.supported");
                    isEnableSearchNewBlurTemp = applicationInfo.metaData.getInt("com.hihonor.search.window.blur.supported.new");
                }
            }
            GlobalSearchUtils.setIsEnableSearchBlur(isEnableSearchBlurTemp, isEnableSearchNewBlurTemp);
        } catch (Exception e) {
            GlobalSearchUtils.setIsEnableSearchBlur(false, 0);
        }
    }

    @Override
    public GlobalSearchUtils.GlobalSearchStatus getGlobalSearchStatus() {
        return mGlobalSearchStatus;
    }

    @Override
    public void resetStatus() {
        // Forces the shared static status back to EXIT, the same value onChange sets when the
        // provider reports "finish".
        mGlobalSearchStatus = GlobalSearchUtils.GlobalSearchStatus.EXIT;
        Logger.info("GlobalSearchManager resetStatus GlobalSearchStatus " + mGlobalSearchStatus);
    }

    /**
     * The handler on the main looper delivers onChange on the UI thread, so status updates and
     * animator notifications run there.
     */
    public final ContentObserver mSearchContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, @Nullable Uri uri) {
            super.onChange(selfChange, uri);
            Logger.info("GlobalSearchManager SearchContentObserver onChange selfChange " + selfChange + " uri " + GLOBAL_SEARCH_STATUS_QUERY_URI);

            try (Cursor cursor = mCtx.getContentResolver().query(GLOBAL_SEARCH_STATUS_QUERY_URI, null, null, null, null)) {
                Logger.info("GlobalSearchManager SearchContentObserver onChange cursor " + cursor);
                // The first row with at least three columns and key "search" decides the status.
                // Any other state string leaves the status unchanged, but the animator is still
                // notified.
                while ((cursor != null) && cursor.moveToNext()) {
                    if (cursor.getColumnCount() >= 3) {
                        Logger.info("GlobalSearchManager SearchContentObserver cursor " + cursor + " size " +
                                cursor.getColumnCount() + Arrays.toString(cursor.getColumnNames()));
                        String key = cursor.getString(0);
                        if (key.equals("search")) {
                            String globalSearchFrom = cursor.getString(2);
                            if ("enter".equals(globalSearchFrom)) {
                                mGlobalSearchStatus = GlobalSearchUtils.GlobalSearchStatus.ENTER_AUTO;
                            } else if ("enter_move".equals(globalSearchFrom)) {
                                mGlobalSearchStatus = GlobalSearchUtils.GlobalSearchStatus.ENTER_FOLLOW_MOVE;
                            } else if ("finish".equals(globalSearchFrom)) {
                                mGlobalSearchStatus = GlobalSearchUtils.GlobalSearchStatus.EXIT;
                            }
                            Logger.info("GlobalSearchManager SearchContentObserver Status is " + globalSearchFrom +
                                    " GlobalSearchStatus " + mGlobalSearchStatus);

                            GlobalSearchAnimator.getInstance().onGlobalSearchStatusChanged();

                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.err("GlobalSearchManager ", "getContentResolver query() error");
            }
        }
    };

    /**
     * Stores the context used by onChange queries and returns the single observer field, so
     * repeated calls hand out the same observer.
     */
    public ContentObserver getGlobalSearchContentObserver(Context ctx) {
        mCtx = ctx;
        Logger.info("GlobalSearchManager get SearchContentObserver  uri " + GLOBAL_SEARCH_STATUS_URI + " with " + mSearchContentObserver +
                " isEnableSearchBlur() " + GlobalSearchUtils.isEnableWindowBlur());
        return mSearchContentObserver;
    }

    /**
     * Re-reads the blur flags whenever the search package changes, so an install or update takes
     * effect without recreating the singleton.
     */
    public void onPackageChanged(String packageName) {
        if ("com.hihonor.search".equals(packageName)) {
            checkGlobalSearchEnableWindowBlur();
        }
    }

    /**
     * Only stored here and read back through isSearchInFreeFormMode.
     */
    public void setSearchFreeFormModeState(boolean isFreeForm) {
        mSearchInFreeFormMode = isFreeForm;
    }

    public boolean isSearchInFreeFormMode() {
        return mSearchInFreeFormMode;
    }
}

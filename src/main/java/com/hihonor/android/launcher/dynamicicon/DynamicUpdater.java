/*
 * Keeps a keyed registry of IDynamicable icons that all belong to one component, the one in
 * getIntent(), and pushes a regenerated bitmap to them and to the folders that hold them. A
 * refresh starts from registerReceiver or callUpdateIcon: updateIcon runs DynamicUpdateRunnable on
 * the model worker handler or on a new thread, the subclass's updateBitmap fills mBitmap, and a
 * message to mDynamicUpdateHandler then runs updateDynamicIconBitmap followed by updateFolder.
 * During each pass, entries whose host class name no longer matches the intent's class are pruned.
 * sLock guards mDynamicIconList across threads, while mHasInitBitmap uses the instance monitor
 * instead.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.outsidelauncher.OutsideEditAppList;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class DynamicUpdater {
    private static final int INITIAL_ICON_LIST_SIZE = 8;
    private static final String TAG = "DynamicUpdater ";
    private static final int DYNAMIC_UPDATE = 1012;

    /**
     * Maps an updater key to its icon; putDynamicIcon also hands the key to the icon. Every read
     * or write of this map is done while holding sLock.
     */
    protected Map<String, IDynamicable> mDynamicIconList = new HashMap<>(INITIAL_ICON_LIST_SIZE);
    protected BroadcastReceiver mIntentReceiver;
    protected IntentFilter mFilter;
    protected Intent mIntent;
    /**
     * True only between a successful registerReceiver and unregisterReceiver, so a second
     * registration attempt returns false instead of registering twice.
     */
    protected boolean mHasRegiested = false;
    protected Context mContext;
    /**
     * Filled by the subclass's updateBitmap on the background runnable, then read by the update
     * passes that the handler triggers.
     */
    protected Bitmap mBitmap;
    protected boolean mHasInitBitmap = false;
    /**
     * When true, routine info logs in the refresh paths are skipped; removals in the single-key
     * methods and clearAllDynamicIcon are still logged.
     */
    protected boolean mIsForbiddenLog = false;
    /**
     * One-shot flag: updateFolder acts only while it is true and clears it every time it is
     * called.
     */
    private boolean mShouldUpdateFolder = false;
    private DynamicUpdateRunnable mDynamicUpdateRunnable = null;
    /**
     * Despite its name, this is a per-instance lock, so separate updaters do not block each other.
     */
    private final Object sLock = new Object();

    private OutsideEditAppList mOutsideEditAppList = OutsideEditAppList.getInstance();

    public DynamicUpdater(Context context) {
        mContext = context;
        // Starting with the flag set means the first updateFolder after construction refreshes
        // folders.
        shouldUpdateFolder(true);
    }

    /**
     * updateBitmap
     *
     * @param context context
     */
    public abstract void updateBitmap(Context context);

    /**
     * getLastBitmap
     *
     * @param context context
     */
    public abstract void getLastBitmap(Context context);

    /**
     * hasToUpdateBitmap
     *
     * @return boolean
     */
    public abstract boolean hasToUpdateBitmap();

    /**
     * getIntent
     *
     * @return Intent
     */
    public abstract Intent getIntent();

    /**
     * removeHander
     */
    public abstract void removeHander();

    /**
     * resetIfNeeded
     */
    public void resetIfNeeded() {
    }

    /**
     * updateDynamicIconBitmap
     */
    public void updateDynamicIconBitmap() {
        // The whole pass holds sLock so that puts or removes from other threads cannot change the
        // map while its iterator is in use.
        synchronized (sLock) {
            List<String> keyList = new ArrayList<>(INITIAL_ICON_LIST_SIZE);
            Iterator<Entry<String, IDynamicable>> iterator =
                    mDynamicIconList.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, IDynamicable> entry = iterator.next();
                String key = entry.getKey();
                IDynamicable value = entry.getValue();
                // getIntent() must return an Intent with a component here, because its class name
                // is read without a null check.
                String dynamicIconClassName = getIntent().getComponent().getClassName();

                // getDynamicIconClassName returns null when any link is missing, and equals(null)
                // is false, so such entries are treated as stale and pruned.
                if (dynamicIconClassName.equals(getDynamicIconClassName(value))) {
                    value.update(mBitmap);
                    updateOutsideEditAppIcon(dynamicIconClassName);
                } else {
                    // Stale keys are collected and removed after the loop, because removing from
                    // the map during entry iteration would break the iterator.
                    keyList.add(key);
                }
            }
            // This is checked before pruning, so it fires only when the map was already empty at
            // the start. It does not fire when pruning empties the map.
            if (mDynamicIconList.isEmpty()) {
                Logger.info("DynamicUpdater resetIfNeeded mDynamicIconList size is 0");
                resetIfNeeded();
            }
            removeDynamicIconLocked(keyList);
            if (!mIsForbiddenLog) {
                Logger.info("DynamicUpdater  mDynamicIconList size:"
                        + mDynamicIconList.size() + " Intent:" + getIntent().toString());
            }
        }
    }

    private void updateOutsideEditAppIcon(String originClassName) {
        // The alarm activity is excluded, and the outside edit list gets the new bitmap only on
        // vertical inward foldable devices.
        if (!"com.android.deskclock.AlarmsMainActivity".equals(originClassName)) {
            if (FoldableState.isVerticalInwardDevice()) {
                mOutsideEditAppList.updateAppIcon(originClassName, mBitmap);
            }
        }
    }

    /**
     * updateDynamicIconBitmap with key
     *
     * @param key key
     */
    public void updateDynamicIconBitmap(String key) {
        synchronized (sLock) {
            IDynamicable value = mDynamicIconList.get(key);
            // An unknown key is ignored silently.
            if (value == null) {
                return;
            }
            if (getIntent().getComponent().getClassName().equals(getDynamicIconClassName(value))) {
                value.update(mBitmap);
            } else {
                // A single stale entry can be removed immediately because no iterator is open.
                mDynamicIconList.remove(key);
                Logger.info("DynamicUpdater  updateDynamicIconBitmap mDynamicIconList remove key=" + key);
            }
        }
    }

    /**
     * update deep-shortcut icon
     */
    public void updateDeepShortcutIcon() {
        Intent intent = getIntent();
        // Nothing to do without an intent or a context.
        if (intent == null || mContext == null) {
            return;
        }

        // Deep shortcuts are not refreshed while the apps view is visible, or when the context is
        // not a Launcher.
        if (mContext instanceof Launcher) {
            if (((Launcher) mContext).isAppsViewVisible()) {
                return;
            }
        } else {
            Logger.err(TAG, "mContext parent is not Launcher");
            return;
        }

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        // The package is paired with the current user's handle, so only this user's deep icons are
        // refreshed.
        UserAppPackage userAppPackage = new UserAppPackage(componentName.getPackageName(),
                UserHandleCompat.myUserHandle());
        DynamicIconManager.updateDeepIcon(userAppPackage);
    }

    /**
     * Walks host info → intent → component and returns null at the first missing link.
     */
    private String getDynamicIconClassName(IDynamicable value) {
        ShortcutInfo info = value.getHostInfo();
        if (info == null) {
            return null;
        }
        Intent intent = info.getIntent();
        if (intent == null) {
            return null;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return null;
        }
        return componentName.getClassName();
    }

    /**
     * containsKey
     *
     * @param key key
     * @return boolean
     */
    public boolean containsKey(String key) {
        synchronized (sLock) {
            return mDynamicIconList.containsKey(key);
        }
    }

    /**
     * updateIcon
     *
     * @param context context
     */
    public void updateIcon(Context context) {
        // A single runnable is reused. setContext overwrites its context, so if it is posted twice
        // before it runs, both runs use the latest context.
        if (mDynamicUpdateRunnable == null) {
            mDynamicUpdateRunnable = new DynamicUpdateRunnable();
        }
        mDynamicUpdateRunnable.setContext(context);

        // The model worker handler is preferred. A dedicated thread is used only when the worker
        // is unavailable.
        Handler worker = LauncherModel.getWorker();
        if (worker != null) {
            worker.post(mDynamicUpdateRunnable);
        } else {
            Logger.warn("DynamicUpdater  updateIcon worker thread is null,"
                    + "we must create an anonymous thread to weather");
            Thread thread = new Thread(mDynamicUpdateRunnable);
            thread.setName(TAG);
            thread.start();
            thread.setUncaughtExceptionHandler((t, throwable) -> Logger.warn(TAG, "updateIcon thread meet exception.",
                    throwable));
        }
    }

    /**
     * registerReceiver
     *
     * @param context context
     * @return boolean
     */
    public boolean registerReceiver(Context context) {
        // Already registered: returns false. If the receiver or filter is null, nothing is
        // registered, yet the method still returns true and mHasRegiested stays false.
        if (mHasRegiested) {
            return false;
        }

        if (mIntentReceiver != null && mFilter != null) {
            Logger.info("DynamicUpdater registerReceiver");

            try {
                // The receiver is exported, guarded by getReceiverPermission(), and, with a null
                // scheduler, runs on the main thread.
                context.registerReceiver(mIntentReceiver, mFilter, getReceiverPermission(), null,
                        Context.RECEIVER_EXPORTED);
                mHasRegiested = true;
            } catch (Exception e) {
                Logger.warn("DynamicUpdater  register excption");
                return false;
            }
            // Refresh right away after registering, unless the launcher workspace is still
            // loading.
            if (context instanceof Launcher && !((Launcher) context).isWorkspaceLoading()) {
                updateIcon(context);
            }
        }

        return true;
    }

    /**
     * getReceiverPermission
     *
     * @return String
     */
    public String getReceiverPermission() {
        // By default no sender permission is required; subclasses can override this to require
        // one.
        return null;
    }

    /**
     * unregisterReceiver
     *
     * @return boolean
     */
    public boolean unregisterReceiver() {
        // Returns false when not registered. Returns true without doing anything if the receiver
        // is null.
        if (!mHasRegiested) {
            return false;
        }

        if (mIntentReceiver != null) {
            try {
                mContext.unregisterReceiver(mIntentReceiver);
                mHasRegiested = false;
            } catch (Exception e) {
                Logger.err("DynamicUpdater DynamicUpdater get exception");
                return false;
            }
        }
        return true;
    }

    /**
     * shouldUpdateFolder
     *
     * @param shouldUpdateFolder shouldUpdateFolder
     */
    public void shouldUpdateFolder(boolean shouldUpdateFolder) {
        mShouldUpdateFolder = shouldUpdateFolder;
    }

    /**
     * updateFolder
     */
    public void updateFolder() {
        // The flag is cleared whether or not a refresh ran, so each setting of true triggers at
        // most one refresh.
        if (mShouldUpdateFolder) {
            if (!mIsForbiddenLog) {
                Logger.info("DynamicUpdater call updateFolder");
            }
            updateDynamicIconFolder();
        }
        shouldUpdateFolder(false);
    }

    private void updateDynamicIconFolder() {
        synchronized (sLock) {
            // mContext must be a Launcher here, or this cast throws.
            Launcher launcher = (Launcher) mContext;
            List<String> keyList = new ArrayList<>(INITIAL_ICON_LIST_SIZE);
            Iterator<Entry<String, IDynamicable>> iterator =
                    mDynamicIconList.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, IDynamicable> entry = iterator.next();
                String key = entry.getKey();
                IDynamicable value = entry.getValue();
                if (getIntent().getComponent().getClassName().equals(getDynamicIconClassName(value))) {
                    value.update(mBitmap);
                    ItemInfo info = value.getHostInfo();
                    // Returning here ends the whole pass, so later entries are not refreshed and
                    // collected keys are not pruned.
                    if (info == null) {
                        return;
                    }
                    // For the deskclock package, no folder refresh is done, and the pass ends at
                    // the first matching entry.
                    if (getIntent().getComponent().getPackageName() != null
                            && "com.hihonor.deskclock".equals(getIntent().getComponent().getPackageName())) {
                        return;
                    }
                    // Redraws the folder identified by the icon's container so that a folder
                    // preview shows the new bitmap.
                    launcher.updateFolder(info.getContainer());
                } else {
                    keyList.add(key);
                }
            }
            removeDynamicIconLocked(keyList);
        }
    }

    /**
     * updateDynamicIconFolder
     *
     * @param key key
     */
    public void updateDynamicIconFolder(String key) {
        // Reads the current flag without clearing it, unlike updateFolder.
        boolean shouldUpdate = mShouldUpdateFolder;
        updateDynamicIconFolder(key, shouldUpdate);
    }

    /**
     * updateDynamicIconFolder
     *
     * @param key  key
     * @param flag flag
     */
    public void updateDynamicIconFolder(String key, boolean flag) {
        synchronized (sLock) {
            // With flag false nothing happens at all, not even pruning of a stale key.
            if (!flag) {
                return;
            }

            Launcher launcher = (Launcher) mContext;
            IDynamicable value = mDynamicIconList.get(key);
            if (value == null) {
                return;
            }
            // Unlike updateDynamicIconFolder(), this refreshes only the folder and does not push
            // mBitmap to the icon.
            if (getIntent().getComponent().getClassName().equals(getDynamicIconClassName(value))) {
                ItemInfo info = value.getHostInfo();
                if (info == null) {
                    return;
                }
                if (getIntent().getComponent().getPackageName() != null
                        && "com.hihonor.deskclock".equals(getIntent().getComponent().getPackageName())) {
                    return;
                }
                launcher.updateFolder(info.getContainer());
            } else {
                mDynamicIconList.remove(key);
                Logger.info("DynamicUpdater  updateDynamicIconFolder mDynamicIconList remove key=" + key);
            }
        }
    }

    /**
     * callUpdateIcon
     */
    public void callUpdateIcon() {
        updateIcon(mContext);
    }

    /**
     * putDynamicIcon
     *
     * @param key   key
     * @param value value
     */
    public void putDynamicIcon(String key, IDynamicable value) {
        // Null keys or values are ignored. An existing key is replaced by the new value.
        if (key == null || value == null) {
            return;
        }
        synchronized (sLock) {
            mDynamicIconList.put(key, value);
            // Done under sLock together with the put, so the icon's key and the map entry are set
            // in one locked step.
            value.setUpdaterKey(key);
        }
    }

    /**
     * clearAllDynamicIcon
     */
    public void clearAllDynamicIcon() {
        synchronized (sLock) {
            mDynamicIconList.clear();
            Logger.info("DynamicUpdater  clearAllDynamicIcon mDynamicIconList clear");
        }
    }

    /**
     * removeDynamicIcon
     *
     * @param key key
     */
    public void removeDynamicIcon(String key) {
        synchronized (sLock) {
            mDynamicIconList.remove(key);
            if (!mIsForbiddenLog) {
                Logger.info("DynamicUpdater  removeDynamicIcon mDynamicIconList remove key=" + key);
            }
        }
    }

    /**
     * Callers must already hold sLock; this method does not take it.
     */
    private void removeDynamicIconLocked(List<String> keyList) {
        if (!mIsForbiddenLog) {
            Logger.info("DynamicUpdater  removeDynamicIcon mDynamicIconList remove keyList size() ="
                    + keyList.size());
        }
        // Each listed key is removed once. Keys already gone are no-ops.
        int size = keyList.size();
        for (int i = 0; i < size; i++) {
            mDynamicIconList.remove(keyList.get(i));
        }
    }

    /**
     * setInfoIcon
     *
     * @param bitmap               bitmap
     * @param adaptiveIconDrawable adaptiveIconDrawable
     */
    public void setInfoIcon(Bitmap bitmap, AdaptiveIconDrawable adaptiveIconDrawable) {
        // Same match-and-prune walk as updateDynamicIconBitmap, but it hands the supplied bitmap
        // and adaptive drawable to each matching icon.
        synchronized (sLock) {
            List<String> keyList = new ArrayList<>(INITIAL_ICON_LIST_SIZE);
            Iterator<Entry<String, IDynamicable>> iterator =
                    mDynamicIconList.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, IDynamicable> entry = iterator.next();
                String key = entry.getKey();
                IDynamicable value = entry.getValue();
                if (getIntent().getComponent().getClassName().equals(getDynamicIconClassName(value))) {
                    value.setInfoIcon(bitmap, adaptiveIconDrawable);
                } else {
                    keyList.add(key);
                }
            }
            removeDynamicIconLocked(keyList);
        }
    }

    /**
     * shouldUpdateDynamic
     *
     * @return boolean
     */
    public boolean shouldUpdateDynamic() {
        // Returns the launcher's stop flag, and requires mContext to be a Launcher.
        return ((Launcher) mContext).getStop();
    }

    /**
     * getHasInitBitmap
     *
     * @return boolean
     */
    public synchronized boolean getHasInitBitmap() {
        // Guarded by this object's monitor, not sLock, so it does not contend with map operations.
        return mHasInitBitmap;
    }

    /**
     * setHasInitBitmap
     *
     * @param hasInitBitmap hasInitBitmap
     */
    public synchronized void setHasInitBitmap(boolean hasInitBitmap) {
        mHasInitBitmap = hasInitBitmap;
    }

    /**
     * generateIntentForComponentChanged
     *
     * @param launcherMainAlias        launcherMainAlias
     * @param dynamicIconPendingClass2 dynamicIconPendingClass2
     * @return Intent
     */
    public final Intent generateIntentForComponentChanged(ComponentName launcherMainAlias,
                                                          ComponentName dynamicIconPendingClass2) {
        Intent intent = new Intent();
        // If either component is null, the returned intent has no component.
        if (launcherMainAlias != null && dynamicIconPendingClass2 != null) {
            // The alias is used when its package is installed; otherwise the second component is
            // used.
            if (PackageManagerHelper.isApkInstalled(mContext, launcherMainAlias.getPackageName())) {
                intent.setComponent(launcherMainAlias);
            } else {
                intent.setComponent(dynamicIconPendingClass2);
            }
            Logger.info("DynamicUpdater  dynamic icon component name:" + intent.getComponent());
        }
        return intent;
    }

    /**
     * dynamic update runnable
     */
    public class DynamicUpdateRunnable implements Runnable {
        private Context mContext;

        /**
         * Instances are created only by updateIcon.
         */
        private DynamicUpdateRunnable() {
        }

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            // Does nothing until setContext has supplied a context.
            if (mContext == null) {
                return;
            }
            // The subclass decides whether a new bitmap is needed. If not, no handler message is
            // sent and no pass runs.
            if (hasToUpdateBitmap()) {
                if (mDynamicUpdateHandler != null) {
                    updateBitmap(mContext);
                    updateDeepShortcutIcon();
                    if (!mIsForbiddenLog) {
                        Logger.info("DynamicUpdater updateBitmap end and send update message intent = "
                                + getIntent());
                    }
                    // Hands the UI-side passes to the handler's thread after the bitmap is ready.
                    mDynamicUpdateHandler.sendEmptyMessage(DYNAMIC_UPDATE);
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this updater, so
     * handleMessage runs there.
     */
    private Handler mDynamicUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mIsForbiddenLog) {
                Logger.info(TAG, "DynamicUpdateHandler handleMessage");
            }
            // Only DYNAMIC_UPDATE triggers work. The icon bitmap pass runs before updateFolder so
            // that folders redraw with already-updated icons.
            if (msg.what == DYNAMIC_UPDATE) {
                updateDynamicIconBitmap();
                updateFolder();
            }
        }
    };
}

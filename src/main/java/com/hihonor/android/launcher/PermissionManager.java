/*
 * Gates actions behind runtime permissions. A caller first checks a permission list with
 * checkPermission. If any permission is missing, it stores a callback in the shared singleton
 * under the request code and launches a system permission screen through startActivityForResult.
 * If that launch throws, the list goes to PermissionAdapter instead. The listener map is guarded
 * by the static LOCK, and getCallBack later finds the stored listener by the same request code
 * that the activity result carries. The dial variant applies this flow only to one intent action
 * and shortcut item type.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * request permission manager.
 *
 */
public class PermissionManager {
    /**
     * Permission names for the dial flow; getDialPermission hands out a clone, so callers cannot
     * change this shared array through it.
     */
    public static final String[] DIAL_PERMISSION_LISTS = {
        "com.hihonor.contacts.permission.CHOOSE_SUBSCRIPTION"
    };

    /**
     * Static, so it is shared by every instance; all reads and writes of mPermissionListenerMap go
     * through it.
     */
    public static final Object LOCK = new Object();
    public static PermissionManager sInstance;
    /**
     * Seeded with 13 and 14 by the constructor; getRequestCodeList returns this list itself, not a
     * copy.
     */
    public ArrayList<Integer> mRequestTypeCodes = new ArrayList<>(8);
    /**
     * Request code mapped to the callback waiting for that request's result, with at most one
     * callback per code.
     */
    public SparseArray<CallBack> mPermissionListenerMap = new SparseArray<>();

    /**
     * call back interface.
     *
     */
    public interface CallBack {
        /**
         * after request permission.
         *
         * @param requestCode :requestCode
         */
        void afterRequestPermission(int requestCode);
    }

    /**
     * A null activity makes this a no-op. Otherwise the permission screen is started with
     * requestCode, and any exception from the launch is logged before the same list is passed to
     * PermissionAdapter.checkPermissions.
     */
    public static void requestPermission(Activity activity, String[] permissionList,
            int requestCode) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent("hihonor.intent.action.REQUEST_MULTI_PERMISSIONS");
        intent.setPackage("com.hihonor.systemmanager");
        intent.putExtra("KEY_HW_PERMISSION_ARRAY", permissionList);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.err("PermissionManager  gotoSystemManagerCheckPermisson  "
                    + "startActivityForResult throw Exception");
            PermissionAdapter.checkPermissions(permissionList, activity);
        }
    }

    public static String[] getDialPermission() {
        return DIAL_PERMISSION_LISTS.clone();
    }

    /**
     * Stops at the first permission that is not granted and returns false. A null list means
     * nothing to check and returns true, as does an empty list. A null context with a non-null
     * list returns false.
     */
    public static boolean checkPermission(Context context, String[] permissionList) {
        if (permissionList == null) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // api >= 23
        for (String permission : permissionList) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.info("PermissionManager  checkPermission,permission = "
                        + permission + " has not granted!");
                return false;
            }
        }
        return true;
    }

    /**
     * The first callback registered for a code wins, and later calls with that code leave it in
     * place. containsKey tests for a non-null value, so a code mapped to a null listener counts as
     * absent. LOCK is reentrant, so the nested containsKey lock is fine.
     */
    public void addListenerIfNeeded(int requestCode, CallBack listener) {
        synchronized (LOCK) {
            if (!containsKey(requestCode)) {
                mPermissionListenerMap.put(requestCode, listener);
                Logger.info("PermissionManager  add " + requestCode + " to permission Listener success!");
            }
        }
    }

    public void removeAll() {
        synchronized (LOCK) {
            mPermissionListenerMap.clear();
        }
    }

    public CallBack getCallBack(int requestCode) {
        synchronized (LOCK) {
            return mPermissionListenerMap.get(requestCode);
        }
    }

    public boolean containsKey(int requestCode) {
        synchronized (LOCK) {
            return mPermissionListenerMap.get(requestCode) != null;
        }
    }

    public ArrayList<Integer> getRequestCodeList() {
        return mRequestTypeCodes;
    }

    /**
     * Synchronized on the class so that concurrent first calls still create only one shared
     * instance.
     */
    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    public PermissionManager() {
        mRequestTypeCodes.clear();
        mRequestTypeCodes.add(13);
        mRequestTypeCodes.add(14);
    }

    /**
     * request permission.
     *
     * @param context :context
     * @param permissionList :permissionList
     * @param requestCode :requestCode
     * @param listener :listener
     * @return boolean request permission
     */
    public static boolean requestPermissionIfNeeded(Activity context,
            String[] permissionList, int requestCode, CallBack listener) {
        // Returns true when a request was started and the caller should wait for the result.
        // Returns false when everything is granted or the list is null. With a null activity,
        // checkPermission returns false, so the listener is stored and true is returned even
        // though requestPermission starts nothing.
        if (!checkPermission(context, permissionList)) {
            getInstance().addListenerIfNeeded(requestCode, listener);
            Logger.info("PermissionManager  start check Permission!requestCode = " + requestCode);
            requestPermission(context, permissionList, requestCode);
            return true;
        }
        return false;
    }

    /**
     * request permission.
     *
     * @param context :context
     * @param intent :intent
     * @param shortcutInfo :shortcutInfo
     * @param permissionList :permissionList
     * @param requestCode :requestCode
     * @param listener :listener
     * @return boolean request permission
     */
    public static boolean requestDialPermissionIfNeeded(Activity context, Intent intent,
            ShortcutInfo shortcutInfo, String[] permissionList, int requestCode,
            CallBack listener) {
        // Only a choose-subscription intent on a shortcut of item type 1 enters the permission
        // flow. A null intent or shortcut, or any other action or type, returns false so the
        // caller carries on.
        if (intent != null && "com.android.contacts.action.CHOOSE_SUB".equals(intent.getAction())
                && shortcutInfo != null && shortcutInfo.getItemType() == 1) {
            return requestPermissionIfNeeded(context,
                    permissionList,
                    requestCode,
                    listener);
        }
        return false;
    }
}

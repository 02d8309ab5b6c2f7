package com.hihonor.android.launcher;

import com.hihonor.android.cust.HwCustUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * class HwCustManage the manager of custom object .
 *
 */
public class HwCustManager {
    private static final String TAG = "HwCustManager ";

    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile HwCustManager sInstance = null;

    /**
     * Holds at most one created object per requested class.
     */
    private Map<Class<?>, Object> mCustHashMap = new HashMap<Class<?>, Object>();

    private HwCustManager() {

    }

    /**
     * Get Instance Object.
     *
     * @return HwCustManager instance Object
     */
    public static HwCustManager getInstance() {
        if (sInstance == null) {
            synchronized (HwCustManager.class) {
                if (sInstance == null) {
                    sInstance = new HwCustManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Get Custom Object.
     *
     * @param cls the class of custom.
     * @param args the paramter of constructor .
     * @return the instance of custom.
     */
    public <T> T getHwCustObj(Class<T> cls, Object... args) {
        return getHwCustObj(cls, false, args);
    }

    /**
     * Get Custom Object.
     *
     * @param cls the class of custom.
     * @param isReset the flag of reset custom object.
     * @param args the paramter of constructor .
     * @return the instance of custom.
     */
    @SuppressWarnings("unchecked")
    public <T> T getHwCustObj(Class<T> cls, boolean isReset, Object... args) {
        Object obj = mCustHashMap.get(cls);
        // With isReset the cached object is dropped and a new one is built from args. Otherwise
        // args are ignored once an object is cached.
        if (isReset) {
            mCustHashMap.remove(cls);
            obj = null;
        }

        if (obj == null) {
            obj = HwCustUtils.createObj(cls, args);

            // A null result is not cached, so creation is tried again on the next call.
            if (obj != null) {
                mCustHashMap.put(cls, obj);
            }
        }

        if (obj != null) {
            return (T) obj;
        }

        return null;
    }

    /**
     * Clears the cache and drops the singleton, so the next getInstance builds a new, empty
     * manager. It locks on the same class monitor as getInstance.
     */
    public static synchronized void clearCustMap() {
        if (sInstance != null) {
            sInstance.mCustHashMap.clear();
            sInstance = null;
        }
    }
}

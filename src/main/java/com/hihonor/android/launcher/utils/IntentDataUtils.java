/*
 * Reads typed extras from Intents and values from Bundles without letting exceptions escape. Each
 * getter returns the caller's default (or null) when the container is null or the read throws, and
 * logs the failure. The Parcelable overload with a class name adds a class check through
 * ClassSecurityUtil on top of the plain Parcelable read. The plain Bundle getInt/getBoolean
 * wrappers only guard against a null bundle. parseUri turns a URI string into an Optional Intent.
 */
package com.hihonor.android.launcher.utils;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.sec.ClassSecurityUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Optional;

public class IntentDataUtils {
    private static final String TAG = "IntentDataUtils ";

    /**
     * getIntentStringExtra
     */
    public static String getIntentStringExtra(Intent intent, String name,
                                              String defVal) {
        if (intent == null) {
            return defVal;
        }

        // An absent key (or a null value) gives defVal, as do a null intent and an exception.
        String result = defVal;
        try {
            result = Optional.ofNullable(intent.getStringExtra(name)).orElse(defVal);
        } catch (Exception e) {
            Logger.err("IntentDataUtils getIntentStringExtra parcelable encountered Exception, name = " + name);
        }
        return result;
    }

    /**
     * getIntentIntExtra
     */
    public static int getIntentIntExtra(Intent intent, String name, int defVal) {
        if (intent == null) {
            return defVal;
        }

        // Starts at defVal so a thrown read still returns the default. A missing key returns
        // defVal through getIntExtra itself.
        int result = defVal;
        try {
            result = intent.getIntExtra(name,defVal);
        } catch (Exception e) {
            Logger.err("IntentDataUtils getIntentIntExtra parcelable encountered Exception, name = " + name);
        }
        return result;
    }

    /**
     * getIntentBooleanExtra
     */
    public static boolean getIntentBooleanExtra(Intent intent, String name,
                                                boolean defVal) {
        if (intent == null) {
            return defVal;
        }

        boolean result = defVal;
        try {
            result = intent.getBooleanExtra(name, defVal);
        } catch (Exception e) {
            Logger.err("IntentDataUtils getIntentBooleanExtra parcelable encountered Exception, name = " + name);
        }
        return result;
    }

    /**
     * getIntentLongExtra
     */
    public static long getIntentLongExtra(Intent intent, String name,
                                          long defVal) {
        if (intent == null) {
            return defVal;
        }

        long result = defVal;
        try {
            result = intent.getLongExtra(name, defVal);
        } catch (Exception e) {
            Logger.err("IntentDataUtils getIntentLongExtra parcelable encountered Exception, name = " + name);
        }
        return result;
    }

    /**
     * getIntentBundleExtra
     */
    public static Bundle getIntentBundleExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }

        Bundle result = null;
        try {
            // Bundle extras are read on access, so a bad parcel surfaces here as
            // BadParcelableException, logged with its message. Any other exception is logged
            // without detail. Both give null.
            result = intent.getBundleExtra(name);
        } catch (BadParcelableException e) {
            Logger.err("getIntentBundleExtra Failed : " + e.getMessage());
        } catch (Exception e) {
            Logger.err(TAG, "getIntentBundleExtra. Failed.");
        }

        return result;
    }

    /**
     * DESCRIPTION:
     * To String
     *
     * @param intent intent
     * @param flags  flags
     * @param defVal defVal
     * @return a string
     */
    public static String getIntentToUri(Intent intent, int flags, String defVal) {
        if (intent == null) {
            return defVal;
        }

        // On failure the logged value is still defVal, because result is only replaced when toUri
        // returns.
        String result = defVal;
        try {
            result = intent.toUri(flags);
        } catch (Exception e) {
            Logger.err("IntentDataUtils getIntentToUri parcelable encountered Exception, value = " + result);
        }
        return result;
    }

    /**
     * getIntentParcelableExtra
     */
    @SuppressWarnings("unchecked cast")
    public static <T extends Parcelable> T getIntentParcelableExtra(
            Intent intent, String name, String className) {
        // Reuses the two-argument overload, so a null intent, a missing key and a read exception
        // all end as null before the class check.
        Parcelable value = getIntentParcelableExtra(intent, name);
        if (value == null) {
            return null;
        }

        // Rejects any value that ClassSecurityUtil.isClassLegal does not accept for className,
        // logging its runtime class.
        if (!ClassSecurityUtil.isClassLegal(value, className)) {
            Logger.warn("IntentDataUtils ", "getIntentParcelableExtra. Illegal object:"+ value.getClass().getName());
            return null;
        }
        // The cast is unchecked under erasure. A mismatch between T and the real type shows up as
        // ClassCastException at the caller's assignment, not here.
        return (T)value;
    }

    /**
     * getIntentParcelableExtra
     */
    public static <T extends Parcelable> T getIntentParcelableExtra(
            Intent intent, String name) {
        if (intent == null) {
            return null;
        }

        try {
            // getParcelableExtra is generic, so the result is assigned to T without an explicit
            // cast.
            return intent.getParcelableExtra(name);
        } catch (Exception e) {
            Logger.err("IntentDataUtils getIntentParcelableExtra parcelable encountered Exception "
                    + "name = " + name);
        }
        return null;
    }

    /**
     * DESCRIPTION: getStringArrayExtra
     *
     * @param intent intent
     * @param name   name
     * @return string array
     */
    public static String[] getStringArrayExtra(Intent intent, String name) {
        String[] list = null;
        // Unlike the other getters, a null name is also rejected up front, giving null.
        if (intent == null || name == null) {
            return list;
        }
        try {
            list = intent.getStringArrayExtra(name);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err(TAG, "getStringArrayExtra. Array index out of boundary.");
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, "getStringArrayExtra. Index out of boundary.");
        } catch (Exception e) {
            Logger.err(TAG, "getStringArrayExtra. Failed.");
        }

        return list;
    }

    /**
     * getStringArrayList
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle,
                                                       String key) {
        if (null == bundle) {
            return null;
        }

        ArrayList<String> list = null;
        try {
            // Gives null for a missing key, a null bundle or a failed read, so callers must
            // null-check the list.
            list = bundle.getStringArrayList(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err(TAG, "getStringArrayList. Array index out of boundary.");
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, "getStringArrayList. Index out of boundary.");
        } catch (Exception e) {
            Logger.err(TAG, "getStringArrayList. Failed.");
        }

        return list;
    }

    /**
     * getStringArray
     */
    public static String[] getStringArray(Bundle bundle, String key) {
        if (null == bundle) {
            return null;
        }

        String[] list = null;
        try {
            list = bundle.getStringArray(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err(TAG, "getStringArray. Array index out of boundary.");
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, "getStringArray. Index out of boundary.");
        } catch (Exception e) {
            Logger.err(TAG, "getStringArray. Failed.");
        }

        return list;
    }

    /**
     * getIntArray
     */
    public static int[] getIntArray(Bundle bundle, String key) {
        if (null == bundle) {
            return null;
        }

        int[] list = null;
        try {
            // Returns null, not an empty array, when the key is absent or the read fails.
            list = bundle.getIntArray(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err(TAG, "getIntArray. Array index out of boundary.");
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, "getIntArray. Index out of boundary.");
        } catch (Exception e) {
            Logger.err(TAG, "getIntArray. Failed.");
        }

        return list;
    }

    /**
     * getIntegerArrayList
     */
    public static ArrayList<Integer> getIntegerArrayList(Bundle bundle,
                                                         String key) {
        if (null == bundle) {
            return null;
        }

        ArrayList<Integer> children = null;
        try {
            children = bundle.getIntegerArrayList(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err(TAG, "getIntegerArrayList. Array index out of boundary.");
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, "getIntegerArrayList. Index out of boundary.");
        } catch (Exception e) {
            Logger.err(TAG, "getIntegerArrayList. Failed.");
        }

        return children;
    }

    /**
     * getInt
     */
    public static int getInt(Bundle bundle, String key) {
        if (null == bundle) {
            Logger.warn(TAG, "getInt the bundle object is null");
            return 0;
        }
        // No try/catch here, so an exception from the bundle reaches the caller. A null bundle
        // gives 0.
        return bundle.getInt(key);
    }

    /**
     * getInt
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (null == bundle) {
            Logger.warn(TAG, "getInt the bundle object is null");
            return defaultValue;
        }
        // A null bundle gives defaultValue, the same result as an absent key.
        return bundle.getInt(key, defaultValue);
    }

    /**
     * getBoolean
     */
    public static boolean getBoolean(Bundle bundle, String key) {
        if (null == bundle) {
            Logger.warn(TAG, "getInt the bundle object is null");
            return false;
        }
        // A null bundle gives false, the same result Bundle.getBoolean gives for an absent key.
        return bundle.getBoolean(key);
    }

    /**
     * 将Uri通过Intent的parse方法得到一个Intent对象
     *
     * @param uri   Uri
     * @param flags flags
     * @return Intent
     */
    public static Optional<Intent> parseUri(String uri, int flags) {
        // TextUtils.isEmpty treats null and "" alike, so both give an empty Optional without
        // calling parseUri.
        if (TextUtils.isEmpty(uri)) {
            Logger.warn(TAG, "parseUri -> uri is invalid");
            return Optional.empty();
        }
        try {
            // Only URISyntaxException is caught; any other exception from Intent.parseUri
            // propagates.
            return Optional.ofNullable(Intent.parseUri(uri, flags));
        } catch (URISyntaxException e) {
            Logger.warn(TAG, "parseUri -> syntax error");
            return Optional.empty();
        }
    }

}

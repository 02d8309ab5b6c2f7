/*
 * Reads app resources in several forms. String-array resources become either a map of key/value
 * pairs or a list, with each piece passed through PackageNameChangeUtils.changeXmlWord. Single
 * drawable, dimen, string, bool or integer resources are found by name inside a given package
 * through Resources.getIdentifier. That lookup gives 0 when nothing matches, and the getters then
 * return a type-specific default instead of reading. The remaining methods report landscape
 * orientation and return enterprise strings, which come through DevicePolicyResources on newer
 * releases and from plain string resources otherwise.
 */
package com.hihonor.android.launcher.utils.io;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.PackageNameChangeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceUtil {
    /**
     * To parse string-array resource to a map
     *
     * @param context 上下文
     * @param id      string-array id
     * @return Map
     */
    public static Map<String, String> parseStringArray(Context context, int id) {
        if (context == null) {
            return new HashMap<>(0);
        }
        String[] array = context.getResources().getStringArray(id);
        if (array == null) {
            Logger.warn("Res ",  "Null array resource. ID:" + id);
            return new HashMap<>(0);
        }

        Map<String, String> result = new HashMap<>(array.length);
        for (String line : array) {
            // Each item is split at its first '|' only, so "a|b|c" gives key "a" and value "b|c".
            // Items with no '|' are dropped, and for a repeated key the later item wins.
            String[] split = line.split("\\|", 2);
            if (split.length >= 2) {
                result.put(PackageNameChangeUtils.changeXmlWord(split[0]), PackageNameChangeUtils.changeXmlWord(split[1]));
            }
        }
        return result;
    }

    /**
     * To parse string-array resource to a list
     *
     * @param context 上下文
     * @param id      string-array id
     * @return List
     */
    public static List<String> parseStringArrayToList(Context context, int id) {
        if (context == null) {
            return new ArrayList<>(0);
        }
        String[] array = context.getResources().getStringArray(id);
        if (array == null) {
            Logger.warn("Res ", "Null array resource. ID:" + id);
            return new ArrayList<>(0);
        }

        List<String> result = new ArrayList<>(array.length);
        for (String line : array) {
            // Every item is kept, in resource order, with no splitting.
            result.add(PackageNameChangeUtils.changeXmlWord(line));
        }
        return result;
    }

    /**
     * Returns null when any argument is null; otherwise it resolves the id by name with type
     * "drawable" in pkg and loads it through ContextCompat using ctx.
     */
    public static Drawable getDrawableByName(Context ctx, String name, Resources resources, String pkg) {
        if (ctx == null || name == null || resources == null || pkg == null) {
            return null;
        }
        String type = "drawable";
        return ContextCompat.getDrawable(ctx, resources.getIdentifier(name, type, pkg));
    }
    /**
     * get dimen res
     *
     * @param name        String
     * @param resources     Resources
     * @param pkg         String
     * @return int
     */
    public static int getDimenByName(String name, Resources resources, String pkg) {
        // The result is 0 when an argument is null or the name is not found; a found value is
        // converted to whole pixels by getDimensionPixelSize.
        int res = 0;
        if (name == null || resources == null || pkg == null) {
            return res;
        }
        String type = "dimen";
        int dimenId = resources.getIdentifier(name, type, pkg);
        if (dimenId != 0) {
            res = resources.getDimensionPixelSize(dimenId);
        }
        return res;

    }

    public static String getStringByName(String name, Resources resources, String pkg) {
        // The result is an empty string when an argument is null or no string of that name exists
        // in pkg.
        String result = "";
        if (name == null || resources == null || pkg == null) {
            return result;
        }
        String type = "string";
        int stringId = resources.getIdentifier(name, type, pkg);
        if (stringId != 0) {
            result = resources.getString(stringId);
        }
        return result;
    }

    public static boolean getBoolByName(String name, Resources resources, String pkg) {
        // A missing resource and a stored false both yield false, so the two cannot be told apart.
        boolean result = false;
        if (name == null || resources == null || pkg == null) {
            return result;
        }
        String type = "bool";
        int boolId = resources.getIdentifier(name, type, pkg);
        if (boolId != 0) {
            result = resources.getBoolean(boolId);
        }
        return result;
    }

    public static int getIntByName(String name, Resources resources, String pkg) {
        // The result is -1, not 0, when an argument is null or no integer of that name exists in
        // pkg.
        int res = -1;
        if (name == null || resources == null || pkg == null) {
            return res;
        }
        String type = "integer";
        int integerId = resources.getIdentifier(name, type, pkg);
        if (integerId != 0) {
            res = resources.getInteger(integerId);
        }
        return res;
    }

    /**
     * To judge whether in landscape mode.
     *
     * @param context 上下文
     * @return true 横屏模式
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            Logger.warn("Res isLandscape context is null");
            return false;
        }
        // Only ORIENTATION_LANDSCAPE counts; portrait and any other orientation value give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * 获取企业字符串资源，android 13 及之后版本使用可更新的字符串资源
     * @param context 上下文
     * @param updatableStringKey updatable string key
     * @param resId fallback string resource id
     * @return String
     */
    public static String getEnterpriseString(Context context,String updatableStringKey,int resId) {
        if (context == null) {
            Logger.warn("Res getEnterpriseString context is null");
            return "";
        }

        // When Utilities.ATLEAST_T holds, the string may come from device policy; otherwise the
        // resId string is always used.
        if (Utilities.ATLEAST_T) {
            return DevicePolicyResources.getUpdatableEnterpriseSting(context,updatableStringKey,resId);
        } else {
            return context.getString(resId);
        }
    }
    /**
     * 获取 Updatable String 资源
     */
    public static class DevicePolicyResources {

        /**
         * An empty or null key falls back straight to resId. Otherwise the device policy resources
         * are asked for the key, and the supplier that loads resId is used only when no updated
         * string is set for that key.
         */
        @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
        public static String getUpdatableEnterpriseSting(Context context, String updatableStringKey, int resId) {
            if (context == null) {
                Logger.warn("Res getUpdatableEnterpriseSting context is null");
                return "";
            }
            if (TextUtils.isEmpty(updatableStringKey)) {
                return context.getString(resId);
            } else {
                DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
                return dpm.getResources().getString(updatableStringKey, () -> context.getString(resId));
            }
        }
    }
}

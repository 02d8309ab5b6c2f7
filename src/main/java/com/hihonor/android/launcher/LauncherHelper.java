/*
 * Static helpers for reading platform values by name: a framework dimension looked up through
 * getIdentifier, a string whose resource id sits in a public field read by reflection, and the raw
 * value of any public field. A static flag with a setter and getter sits alongside them. The
 * reflective helpers swallow their checked reflection exceptions and fall back to a default value,
 * null or the empty string, so callers must check the result.
 */
package com.hihonor.android.launcher;

import android.content.Context;

import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.lang.reflect.Field;

/**
 * LauncherHelper.
 */

public class LauncherHelper {
    /**
     * False until initHasHwControlsTheme runs; getHasHWControlsTheme only reads it.
     */
    public static boolean sIsHonorHandset;

    /**
     * initHasHwControlsTheme.
     *
     * @param context context
     */
    public static void initHasHwControlsTheme(Context context) {
        // The context is not used; every call sets the flag to true.
        sIsHonorHandset = true;
    }

    /**
     * getHasHWControlsTheme.
     *
     * @return boolean
     */
    public static boolean getHasHWControlsTheme() {
        return sIsHonorHandset;
    }

    /**
     * get system dimens.
     *
     * @param context context
     * @param dimenName dimenName
     * @param dimensName dimensName
     * @return int
     */
    public static int getSystemDimens(Context context, String dimenName, String dimensName) {
        // If any argument is null, the method returns 0 without a lookup or a log line.
        if ((context != null) && (dimenName != null) && (dimensName != null)) {
            // 缺省设置为0
            int dimen = 0;
            // getIdentifier takes name, type, package: dimensName is the resource name and
            // dimenName the type, so ("dimen", "status_bar_height") finds a framework dimen. It
            // returns 0 when nothing matches, and then the default 0 is kept.
            int resourceId = context.getResources().getIdentifier(dimensName, dimenName, "android");
            if (0 < resourceId) {
                dimen = context.getResources().getDimensionPixelSize(resourceId);
            }

            Logger.info("LauncherHelper ", "getSystemDimens: filedName = ", dimensName,
                    "dimen = " + dimen);
            return dimen;
        } else {
            return 0;
        }
    }

    /**
     * getSystemString.
     *
     * @param context context
     * @param className className
     * @param fieldName fieldName
     * @return String
     */
    public static String getSystemString(Context context, String className, String fieldName) {
        String str = null;

        try {
            // getField finds public fields only, inherited ones included; get(null) works only for
            // a static field.
            Class<?> cl = Class.forName(className);
            Field field = cl.getField(fieldName);
            Object value = field.get(null);
            // The field value is turned into text and parsed back to an int resource id, which
            // getString then resolves against this context's resources.
            int resourceId = DataProcessUtil.string2Int(value.toString());
            str = context.getResources().getString(resourceId);
        } catch (ClassNotFoundException e) {
            // These three reflective failures return null with no log line; any other exception,
            // such as an unknown resource id in getString, is not caught here.
            return str;
        } catch (IllegalAccessException e) {
            return str;
        } catch (NoSuchFieldException e) {
            return str;
        }

        Logger.info("LauncherHelper ", "getSystemString: className = ", className,
                " filedName = ", fieldName, "str = " + str);

        return str;
    }

    /**
     * getFieldValue.
     *
     * @param className className
     * @param fieldName fieldName
     * @param target object whose field is read, null for a static field
     * @return Object
     */
    public static Object getFieldValue(String className, String fieldName, Object target) {
        // A null target reads a static field; for an instance field, target must be an object of
        // the named class.
        try {
            Class<?> cl = Class.forName(className);
            Field field = cl.getField(fieldName);
            return field.get(target);
        } catch (ClassNotFoundException cnfe) {
            Logger.info("LauncherHelper ",
                    "getFieldValue: ClassNotFoundException for class : " + className);
        } catch (NoSuchFieldException nsfex) {
            Logger.info("LauncherHelper ",
                    "getFieldValue: NoSuchFieldException for fieldName : " + fieldName);
        } catch (IllegalArgumentException iae) {
            Logger.info("LauncherHelper ", "getFieldValue: IllegalArgumentException");
        } catch (IllegalAccessException iaea) {
            Logger.info("LauncherHelper ", "getFieldValue: IllegalAccessException");
        } catch (Exception e) {
            Logger.info("LauncherHelper ", "getFieldValue: Exception");
        }
        // Every caught failure ends here, so the method returns the empty string rather than null.
        return "";
    }
}

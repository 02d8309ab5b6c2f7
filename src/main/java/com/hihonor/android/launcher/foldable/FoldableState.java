/*
 * Reads the fold display property once when the class loads, splits it on commas and fills static
 * screen sizes and a foldable flag that the getters below serve to the rest of the launcher. The
 * static block runs resolveScreenSize before resolveMaxScreenSize, which relies on the flag the
 * first one sets. A non-zero value at index 1 selects the outward parser, and zero selects the
 * inward one. Reflection calls into HwFoldScreenManagerEx read and write the external screen app
 * list and register a dynamic proxy listener. On a config update, that listener rebuilds the
 * outside app list on the UI thread.
 */
package com.hihonor.android.launcher.foldable;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.outsidelauncher.OutsideEditAppList;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * FoldableState class, used to get foldable state
 */
public class FoldableState {
    /**
     * Read once at class load and never refreshed. An empty value leaves every size at 0 and the
     * device counted as not foldable.
     */
    public static final String HW_FOLD_DISP = SystemPropertiesEx.get("msc.config.fold_disp");

    /**
     * Set to true only by resolveOutwardDevice or resolveInwardDevice after all their parses
     * succeed, and reset to false when a parse fails.
     */
    public static boolean sIsFoldScreenDevice = false;

    public static boolean sVerticalInwardFoldDevice = false;

    public static int sFoldingPartScreenWidth;

    public static int sScreenFoldFullHeight;

    public static int sScreenFoldRealFullHeight;

    public static int sScreenFoldFullWidth;

    public static int sScreenFoldSubWidth;

    public static int sScreenFoldMainWidth;

    public static int sScreenFoldMainHeight;

    public static int sScreenFoldEdgeWidth;

    public static int sScreenFoldMainLogicalHeight;

    public static int sScreenFoldMainLogicalWidth;

    public static int sMaxScreenSize;

    /**
     * Holds the proxy built by registerExtScreenConfigListener. Unregistering passes this same
     * object, so until registration succeeds it is still null.
     */
    public static Object extScreenConfigListener;

    static {
        // Must run first: resolveMaxScreenSize returns early unless this call has already marked
        // the device as foldable.
        resolveScreenSize();
        resolveMaxScreenSize();
    }

    /**
     * Main entrance to the foldable , get the foldable representation
     * Used to determine whether it is a foldable
     *
     * @return true if it is a foldable device, otherwise false
     */
    public static boolean isFoldableDevice() {
        // Reflects the last resolve call; with the static block alone it is fixed for the life of
        // the process.
        return sIsFoldScreenDevice;
    }

    public static void resolveScreenSize() {
        if (TextUtils.isEmpty(HW_FOLD_DISP)) {
            return;
        }

        String[] parameters = HW_FOLD_DISP.split(",");
        // Both parsers read indexes up to 5, so fewer than six fields would index out of bounds;
        // such a property is ignored and the device stays non-foldable.
        if (parameters.length < 6) {
            return;
        }

        // Resolved before the sizes are parsed and independent of them, so a malformed size string
        // does not affect this flag.
        sVerticalInwardFoldDevice = resolveVerticalInwardDevice();
        try {
            sFoldingPartScreenWidth = Integer.parseInt(parameters[1]);
        } catch (NumberFormatException e) {
            Logger.warn("FoldableState  folding part parameter not valid!");
            sIsFoldScreenDevice = false;
        }
        // a non-zero folding part width means an outward folding device
        if (sFoldingPartScreenWidth != 0) {
            resolveOutwardDevice(parameters);
        } else {
            resolveInwardDevice(parameters);
        }
    }

    /**
     * Analytic is vertical inward fold device
     *
     * @return true is vertical inward fold device
     */
    public static boolean resolveVerticalInwardDevice() {
        try {
            // getMethod finds only public methods. invoke(null) treats the method as static, and
            // any result that is not a Boolean falls through to false.
            Method method = HwFoldScreenManagerEx.class.getMethod("isVerticalInwardFoldDevice");
            Object value = method.invoke(null);
            if (value instanceof Boolean) {
                return (boolean) value;
            }
        } catch (NoSuchMethodException exceptionNoSuchMethod) {
            Logger.err("FoldableState ", "NoSuchMethodException:" + exceptionNoSuchMethod.getMessage());
        } catch (IllegalAccessException exceptionIllegalAccess) {
            Logger.err("FoldableState ", "IllegalAccessException:" + exceptionIllegalAccess.getMessage());
        } catch (InvocationTargetException exceptionInvocationTarget) {
            Logger.err("FoldableState ", "InvocationTargetException:" + exceptionInvocationTarget.getMessage());
        }
        return false;
    }

    /**
     * setCurrentExtScreenAppList
     *
     * @param appList appinfo list
     * @param raw scene id
     * @return returnValue
     */
    public static int setCurrentExtScreenAppList(List<String> appList, int raw) {
        try {
            // The reflective call is static. If the method is absent, access fails, or the result
            // is not an Integer, 0 is returned after logging.
            Method method = HwFoldScreenManagerEx.class.getDeclaredMethod("setCurrentExtScreenAppList", List.class, int.class);
            return (int) method.invoke(null, appList, raw);
        } catch (NoSuchMethodException e) {
            Logger.err("FoldableState ", "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.err("FoldableState ", "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.err("FoldableState ", "InvocationTargetException");
        } catch (Exception e) {
            Logger.err("FoldableState ", "unknown exception");
        }
        return 0;
    }

    /**
     * getCurrentExtScreenAppList
     *
     * @param raw scene id
     * @return mExtList
     */
    public static List<String> getCurrentExtScreenAppList(int raw) {
        try {
            // The cast is unchecked, so element types are not verified here. Any failure returns
            // null, which callers must handle.
            Method method = HwFoldScreenManagerEx.class.getDeclaredMethod("getCurrentExtScreenAppList", int.class);
            return (List<String>) method.invoke(null, raw);
        } catch (NoSuchMethodException e) {
            Logger.err("FoldableState ", "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.err("FoldableState ", "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.err("FoldableState ", "InvocationTargetException");
        } catch (Exception e) {
            Logger.err("FoldableState ", "unknown exception");
        }
        return null;
    }

    /**
     * getExtScreenAppConfig
     *
     * @param raw scene id
     * @return mExtAppConfig
     */
    public static List<?> getExtScreenAppConfig(int raw) {
        try {
            // Same reflective pattern as getCurrentExtScreenAppList: a static call, with null
            // returned on any failure.
            Method method = HwFoldScreenManagerEx.class.getDeclaredMethod("getExtScreenAppConfig", int.class);
            return (List<?>) method.invoke(null, raw);
        } catch (NoSuchMethodException e) {
            Logger.err("FoldableState ", "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.err("FoldableState ", "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.err("FoldableState ", "InvocationTargetException");
        } catch (Exception e) {
            Logger.err("FoldableState ", "unknown exception");
        }
        return null;
    }

    /**
     * registerExtScreenConfigListener
     */
    public static void registerExtScreenConfigListener() {
        try {
            Logger.info("FoldableState ", "registerExtScreenConfigListener");
            // The listener interface is loaded by name so a dynamic proxy can implement it without
            // a compile-time reference.
            Class<?> cls = Class
                    .forName("com.hihonor.android.fsm.HwFoldScreenManagerEx$ExtScreenConfigListener");
            Method register = HwFoldScreenManagerEx.class.getDeclaredMethod("registerExtScreenConfigListener",
                    cls);
            // Every call the system makes on the listener, including Object methods like hashCode,
            // goes to ExtScreenConfigListenerHandler.
            extScreenConfigListener = Proxy.newProxyInstance(cls.getClassLoader(), new Class[] {cls},
                    new ExtScreenConfigListenerHandler());
            // Unlike the other reflective calls, this one is an instance call on a fresh
            // HwFoldScreenManagerEx. It needs an accessible no-argument constructor, or
            // InstantiationException or IllegalAccessException is logged.
            register.invoke(HwFoldScreenManagerEx.class.newInstance(), extScreenConfigListener);
        } catch (ClassNotFoundException e) {
            Logger.err("FoldableState ", "registerExtScreenConfigListener ClassNotFoundException exception");
        } catch (NoSuchMethodException e) {
            Logger.err("FoldableState ", "registerExtScreenConfigListener NoSuchMethodException exception");
        } catch (InvocationTargetException e) {
            Logger.err("FoldableState ", "registerExtScreenConfigListener InvocationTargetException exception");
        } catch (IllegalAccessException e) {
            Logger.err("FoldableState ", "registerExtScreenConfigListener IllegalAccessException exception");
        } catch (InstantiationException e) {
            Logger.err("FoldableState ", "registerExtScreenConfigListener InstantiationException exception");
        }
    }

    /**
     * unregisterExtScreenConfigListener
     */
    public static void unregisterExtScreenConfigListener() {
        try {
            Logger.info("FoldableState ", "unregisterExtScreenConfigListener");
            Class<?> cls = Class
                    .forName("com.hihonor.android.fsm.HwFoldScreenManagerEx$ExtScreenConfigListener");
            Method unregister = HwFoldScreenManagerEx.class.getMethod("unregisterExtScreenConfigListener",
                    cls);
            // Passes the proxy stored by registration to a new manager instance; any failure is
            // only logged.
            unregister.invoke(HwFoldScreenManagerEx.class.newInstance(), extScreenConfigListener);
        } catch (ClassNotFoundException e) {
            Logger.err("FoldableState ", "unregisterExtScreenConfigListener ClassNotFoundException exception");
        } catch (InvocationTargetException e) {
            Logger.err("FoldableState ", "unregisterExtScreenConfigListener InvocationTargetException exception");
        } catch (NoSuchMethodException e) {
            Logger.err("FoldableState ", "unregisterExtScreenConfigListener NoSuchMethodException exception");
        } catch (IllegalAccessException e) {
            Logger.err("FoldableState ", "unregisterExtScreenConfigListener IllegalAccessException exception");
        } catch (Exception e) {
            Logger.err("FoldableState ", "unregisterExtScreenConfigListener unknown exception " + e);
        }
    }

    /**
     * ExtScreenConfigListenerHandler
     */
    public static class ExtScreenConfigListenerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only onConfigUpdated does work. Every other proxied method gets a type-matched
            // default below.
            if (method.getName().equals("onConfigUpdated")) {
                Logger.info("FoldableState ", "onConfigUpdated.");
                final Activity launcher = Launcher.getLauncher();
                if (launcher == null) {
                    Logger.info("FoldableState ", "onConfigUpdated. launcher is null, return. ");
                    return null;
                }

                // runOnUiThread runs the block at once when already on the main thread and
                // otherwise posts it there. The app list is rebuilt first, then the added apps are
                // pushed back to the external screen list.
                launcher.runOnUiThread(
                        () -> {
                            OutsideEditAppList.getInstance().initAllAppList();
                            OutsideEditAppList.getInstance().setCurrentExtScreenAppList(OutsideEditAppList.getInstance().getAddedAppList());
                        }
                );
                return null;
            } else {
                // A proxy handler that returns null for a primitive return type makes the proxy
                // throw NullPointerException, so int and boolean get 0 and false. For example,
                // hashCode yields 0, equals yields false and toString yields an empty string.
                Class returnClass = method.getReturnType();
                if (String.class == returnClass) {
                    return "";
                } else if (Integer.class == method.getReturnType()) {
                    return 0;
                } else if (int.class == method.getReturnType()) {
                    return 0;
                } else if (Boolean.class == method.getReturnType()) {
                    return false;
                } else if (boolean.class == method.getReturnType()) {
                    return false;
                }
            }

            return null;
        }
    }

    /**
     * Example with fields "1000,100,1100,2400,2300,2480": edge 100, sub 1000, main 1100, full
     * width 1000+100+1100=2200, real full height 2480, full and main height 2400. Index 4 is not
     * read. If a later parse fails, the fields already assigned keep their new values while the
     * flag becomes false.
     */
    public static void resolveOutwardDevice(String[] parameters) {
        try {
            sScreenFoldEdgeWidth = Integer.parseInt(parameters[1]);
            sScreenFoldSubWidth = Integer.parseInt(parameters[0]);
            sScreenFoldMainWidth = Integer.parseInt(parameters[2]);
            sScreenFoldFullWidth = sScreenFoldSubWidth + sScreenFoldEdgeWidth + sScreenFoldMainWidth;
            sScreenFoldRealFullHeight = Integer.parseInt(parameters[5]);
            sScreenFoldFullHeight = Integer.parseInt(parameters[3]);
            sScreenFoldMainHeight = Integer.parseInt(parameters[3]);
            sIsFoldScreenDevice = true;
        } catch (NumberFormatException e) {
            Logger.warn("FoldableState  prop parameter not valid!");
            sIsFoldScreenDevice = false;
        }
    }

    /**
     * Index 0 becomes the main height, 1 the edge width, 2 the main width, 4 the full width and 5
     * both full heights. The sub width is forced to 0 here.
     */
    public static void resolveInwardDevice(String[] parameters) {
        try {
            sScreenFoldMainHeight = Integer.parseInt(parameters[0]);
            sScreenFoldEdgeWidth = Integer.parseInt(parameters[1]);
            sScreenFoldMainWidth = Integer.parseInt(parameters[2]);
            sScreenFoldFullWidth = Integer.parseInt(parameters[4]);
            sScreenFoldRealFullHeight = Integer.parseInt(parameters[5]);
            sScreenFoldFullHeight = sScreenFoldRealFullHeight;
            sScreenFoldSubWidth = 0;
            // The logical sizes are read only when there are exactly eight fields. With six, seven
            // or more than eight they keep their previous values, which are 0 at class load.
            if (parameters.length == 8) {
                sScreenFoldMainLogicalHeight = Integer.parseInt(parameters[6]);
                sScreenFoldMainLogicalWidth = Integer.parseInt(parameters[7]);
            }
            sIsFoldScreenDevice = true;
        } catch (NumberFormatException e) {
            Logger.warn("FoldableState  prop parameter not valid!");
            sIsFoldScreenDevice = false;
        }
    }

    /**
     * Comes from index 3 on outward devices and from index 5 on inward ones.
     */
    public static int getScreenFoldFullHeight() {
        return sScreenFoldFullHeight;
    }

    public static int getScreenFoldFullWidth() {
        return sScreenFoldFullWidth;
    }

    public static int getScreenFoldMainHeight() {
        return sScreenFoldMainHeight;
    }

    public static int getScreenFoldMainWidth() {
        return sScreenFoldMainWidth;
    }

    public static int getScreenFoldSubWidth() {
        return sScreenFoldSubWidth;
    }

    /**
     * Stays 0 unless the property had exactly eight fields on an inward device.
     */
    public static int getScreenFoldMainLogicalHeight() {
        return sScreenFoldMainLogicalHeight;
    }

    public static int getScreenFoldMainLogicalWidth() {
        return sScreenFoldMainLogicalWidth;
    }

    /**
     * judge whether inward foldable device
     *
     * @return true if is inward foldable device else false
     */
    public static boolean isInwardDevice() {
        // This does not consult sIsFoldScreenDevice, so it is also true when the property was
        // empty or too short and nothing was parsed.
        return sFoldingPartScreenWidth == 0;
    }

    /**
     * judge whether vertical inward fold device
     *
     * @return true is vertical inward fold device
     */
    public static boolean isVerticalInwardDevice() {
        return sVerticalInwardFoldDevice;
    }

    /**
     * When the device is in double screen mode, calculate the touches offset
     *
     * @return view coordinate offset
     */
    public static int getCoordinateOffsetInDoubleScreenMode() {
        // With the outward example above, 2200 - 1100 = 1100, which equals sub plus edge width. On
        // inward devices it is the index 4 value minus the index 2 value.
        return sScreenFoldFullWidth - sScreenFoldMainWidth;
    }

    public static int getMaxScreenSize() {
        return sMaxScreenSize;
    }

    public static void resolveMaxScreenSize() {
        // Depends on the static block having run resolveScreenSize first. Otherwise the flag is
        // still false and the maximum stays 0.
        if (!isFoldableDevice()) {
            return;
        }

        String[] parameters = HW_FOLD_DISP.split(",");
        // Every field is scanned, including ones neither parser reads. For
        // "1000,100,1100,2400,2300,2480" the result is 2480. Fields that string2Int cannot parse
        // are counted as its default of 0.
        for (String parameter : parameters) {
            try {
                sMaxScreenSize = DataProcessUtil.getMaxValue(sMaxScreenSize, DataProcessUtil.string2Int(parameter, 0));
            } catch (NumberFormatException e) {
                Logger.warn("FoldableState  prop size format not valid:" + parameter);
            }
        }

        Logger.info("FoldableState  max size:" + sMaxScreenSize);
    }
}

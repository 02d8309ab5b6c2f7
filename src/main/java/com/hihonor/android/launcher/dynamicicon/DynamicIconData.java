/*
 * Describes one layer of a dynamic icon: a drawable name resolved in another package, its left/top
 * offset, and an integer content value. Arrays of these layers are persisted with Java
 * serialization in the app's private files directory. saveDrawingData writes the layers one object
 * after another, and getDrawingData reads objects back until the stream stops yielding them,
 * returning null rather than an empty array. Drawables are resolved through
 * Resources.getDrawableForDynamic, reached by reflection, so a failure to find or call it yields
 * null instead of an exception.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Dynamic Icon Data
 *
 */
public class DynamicIconData implements Serializable {
    private static final String TAG = "DynamicIconData ";
    private static final int INITIAL_SIZE = 8;

    /**
     * Fixed so saved files stay readable. Changing this value, or changing the fields
     * incompatibly, makes readObject fail on existing files, and getDrawingData treats that
     * failure as the end of the data.
     */
    private static final long serialVersionUID = 1010;
    private int mLeft;
    private int mTop;

    private String mDrawableName;

    /**
     * Extra per-layer value. DynamicIconDrawer uses it as a 1-based index into calendar string
     * arrays, where values below 1 mean none. It stays 0 when the three-argument constructor is
     * used.
     */
    private int mContent;

    /**
     * Construction
     *
     * @param drawable String
     * @param content int
     * @param left int
     * @param top int
     */
    public DynamicIconData(String drawable, int content, int left, int top) {
        this(drawable, left, top);
        mContent = content;
    }

    /**
     * Construction
     *
     * @param drawable String
     * @param left int
     * @param top int
     */
    public DynamicIconData(String drawable, int left, int top) {
        this.mDrawableName = drawable;
        this.mLeft = left;
        this.mTop = top;
    }

    /**
     * Get resource
     *
     * @param res Resources
     * @param packageName String
     * @param drawable String
     * @return Resource
     */
    public static Drawable getDrawable(Resources res, String packageName, String drawable) {
        Drawable dr = null;

        // Adds a guard for a missing resource, so callers get null and can skip the layer.
        try {
            dr = getDynamicDrawable(res, packageName, drawable);
        } catch (Resources.NotFoundException e) {
            Logger.warn("DynamicIconData get drawable notFoundException");
        }
        return dr;
    }

    /**
     * get dynamic modify draw
     *
     * @param res Resources
     * @param packageName String
     * @param drawable String
     * @return Drawable
     */
    public static Drawable getDynamicDrawable(Resources res, String packageName, String drawable) {
        // The method is looked up by name at run time. Lookup or access failures are logged and
        // turn into null; an exception thrown by the method itself arrives wrapped as
        // InvocationTargetException and also ends in null.
        try {

            Class<?> resClazz = Class.forName("android.content.res.Resources");
            Method getDynDrawMethod = resClazz.getMethod("getDrawableForDynamic",
                new Class[] {String.class, String.class});
            return (Drawable) getDynDrawMethod.invoke(res, new Object[] {packageName, drawable});
        } catch (ClassNotFoundException e) {
            Logger.err("DynamicIconData Con not find method getDrawableForDynamic" +
                    " ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.err("DynamicIconData Con not find method getDrawableForDynamic" +
                    " NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Logger.err("DynamicIconData Con not find method getDrawableForDynamic" +
                    " IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Logger.err("DynamicIconData Con not find method getDrawableForDynamic" +
                    " IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.err("DynamicIconData Con not find method getDrawableForDynamic" +
                    " InvocationTargetException");
        }

        return null;
    }

    /**
     * Save draw data
     *
     * @param context Context
     * @param drawingDataArray DynamicIconData[]
     * @param location String
     * @return boolean
     */
    public static boolean saveDrawingData(Context context, DynamicIconData[] drawingDataArray,
                                          String location) {
        // Null inputs are rejected before any file is opened, so an existing file is left
        // untouched.
        if (context == null || drawingDataArray == null) {
            return false;
        }

        // MODE_PRIVATE without append replaces any earlier file of this name; an empty array
        // leaves a file holding only the stream header.
        try (FileOutputStream fos = context.openFileOutput(location, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            // Elements are written in array order, which is the order getDrawingData returns them;
            // a null element is written as a null reference.
            for (DynamicIconData drawingData : drawingDataArray) {
                oos.writeObject(drawingData);
            }
        } catch (FileNotFoundException e) {
            Logger.err("DynamicIconData saveDrawingData. Illegal location.");
            return false;
        } catch (IOException e) {
            Logger.err("DynamicIconData saveDrawingData. Save failed.");
            return false;
        }

        return true;
    }

    /**
     * Get Drawing Data
     *
     * @param context Context
     * @param location String
     * @return DynamicIconData
     */
    public static DynamicIconData[] getDrawingData(Context context, String location) {
        List<DynamicIconData> list = null;
        // An empty file already fails while the stream header is read, so list stays null.
        try (FileInputStream fis = context.openFileInput(location);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            list = new ArrayList<DynamicIconData>(INITIAL_SIZE);
            // No count is stored, so reading stops at the first exception, normally the
            // EOFException at the end of the file. A corrupt or incompatible object also ends the
            // loop, keeping the layers read so far.
            while (true) {
                try {
                    list.add((DynamicIconData) ois.readObject());
                } catch (Exception e) {
                    Logger.err("DynamicIconData break here!");
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            Logger.err("DynamicIconData getDrawingData. Illegal location.");
        } catch (IOException e) {
            Logger.err("DynamicIconData getDrawingData. Save failed.");
        }

        // Null when the file is missing, unreadable or held no objects.
        return toArray(list);
    }

    /**
     * Delete DynamicIcon Data
     *
     * @param context Context
     * @param location String
     * @return boolean
     */
    public static boolean deleteDynamicIcon(Context context, String location) {
        // Invalid arguments are reported as success, so callers see true when there is nothing to
        // delete.
        if (context == null || TextUtils.isEmpty(location)) {
            Logger.warn("DynamicIconData ", "deleteDynamicIcon. param illegal.");
            return true;
        }
        File file = new File(context.getFilesDir(), location);
        // False when the file does not exist or cannot be removed.
        return file.delete();
    }

    /**
     * convert to Array
     *
     * @param list List<DynamicIconData>
     * @return DynamicIconData[]
     */
    private static DynamicIconData[] toArray(List<DynamicIconData> list) {
        if (list != null && list.size() > 0) {
            DynamicIconData[] arr = new DynamicIconData[list.size()];
            list.toArray(arr);
            return arr;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mDrawableName).append(":");
        sb.append(mLeft).append(", ");
        sb.append(mTop).append(", ");
        sb.append(mContent);
        return sb.toString();
    }

    /**
     * True only when both objects share a non-null drawable name and equal left, top and content.
     * Trace: names "a" and "a" with offsets 1,2 and content 3 on both leave result false after the
     * name check. They leave it false again after the field check, so !result is true. If obj's
     * name is null the method returns false, even when this name is null too.
     */
    public boolean equalsTo(DynamicIconData obj) {
        if (obj == null) {
            return false;
        }
        boolean result = true;

        String drawableName = obj.mDrawableName;
        if (drawableName != null && drawableName.equals(mDrawableName)) {
            result = false;
        }

        if (result) {
            return false;
        }

        result = true;
        if (obj.mLeft == mLeft && obj.mTop == mTop
                && obj.mContent == mContent) {
            result = false;
        }

        return !result;
    }

    public String getDrawableName() {
        return mDrawableName;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getContent() {
        return mContent;
    }
}

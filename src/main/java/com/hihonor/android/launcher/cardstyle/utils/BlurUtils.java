/*
 * Produces a blurred copy of a bitmap by loading a blur algorithm class by name at runtime and
 * driving it through reflection, then wraps the result in a BitmapDrawable. blurStyleBitmap
 * allocates a destination bitmap the size of the source and turns scaling off on the algorithm.
 * For two card styles it also passes a mask colour, then runs the style blur, which writes into
 * the destination. callMethod does each reflective lookup and call; it logs and returns null on
 * the reflection failures it catches. Any other failure inside blurStyleBitmap, such as a missing
 * class or a null source, is caught there and yields null.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * BlurUtils
 */
public class BlurUtils {
    /**
     * STYLE_CARD_THICK_LIGHT
     */
    public static final int STYLE_CARD_THICK_LIGHT = 102;
    /**
     * STYLE_CARD_THICK_DARK
     */
    public static final int STYLE_CARD_THICK_DARK = 103;
    /**
     * STYLE_CARD_LIGHT
     */
    public static final int STYLE_CARD_LIGHT = 104;
    /**
     * STYLE_CARD_DARK
     */
    public static final int STYLE_CARD_DARK = 105;
    /**
     * CARD_THIN_LIGHT
     */
    public static final int CARD_THIN_LIGHT = 106;
    /**
     * CARD_THIN_DARK
     */
    public static final int CARD_THIN_DARK = 107;
    /**
     * STYLE_BACKGROUND_ULTRATHIN_LIGHT
     */
    public static final int STYLE_BACKGROUND_ULTRATHIN_LIGHT = 206;
    /**
     * STYLE_BACKGROUND_MEDIUM_LIGHT
     */
    public static final int STYLE_BACKGROUND_MEDIUM_LIGHT  = 204;

    /**
     *PARAMETER
     */
    private static final int PARAMETER = 3;

    /**
     *COLOR_PREFIX
     */
    private static final String  COLOR_PREFIX = "#";

    private static final String TAG = "BlurUtils";

    private BlurUtils() {

    }

    /**
     * blurStyleBitmap
     *
     * @param context context
     * @param src src
     * @param blurStyle  blurStyle
     * @return BitmapDrawable
     */
    public static BitmapDrawable blurStyleBitmap(Context context, Bitmap src, int blurStyle) {
        // A null context returns null before any bitmap is allocated or any class is loaded.
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return null;
        }
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = PARAMETER;
            // The algorithm writes its output into dest, and dest is the bitmap the returned
            // drawable wraps, so it must match the source's width and height.
            Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
            Class<?> className = Class.forName("com.hihonor.iimagekit.blur.BlurAlgorithm");
            Object blurAlgorithm = className.newInstance();
            // callMethod swallows its own failures, so if setForbidScale is absent the blur still
            // goes ahead.
            callMethod(blurAlgorithm, "setForbidScale", new Class[] {boolean.class},
                    new Object[] {true}, className);
            // Only STYLE_CARD_LIGHT and STYLE_CARD_DARK get a mask colour; every other style is
            // blurred with none.
            if (blurStyle == STYLE_CARD_LIGHT || blurStyle == STYLE_CARD_DARK) {
                int color = LauncherApplication.getActiveInstance().getApplicationContext().getColor(R.color.card_mask_color);
                // The colour is sent as a string, for example opaque white 0xFFFFFFFF becomes
                // "#ffffffff", since Integer.toHexString gives lowercase digits.
                String mColor = COLOR_PREFIX + Integer.toHexString(color);
                callMethod(blurAlgorithm, "setMaskColor", new Class[] {String.class},
                        new Object[] {mColor}, className);
            }
            // The return value of styleBlur is ignored and the result is read from dest. If this
            // call fails inside callMethod, execution still reaches the return below with dest as
            // it was allocated.
            callMethod(blurAlgorithm, "styleBlur", new Class[] {Context.class, Bitmap.class, Bitmap.class, int.class},
                    new Object[] {context, src, dest, blurStyle}, className);
            return new BitmapDrawable(context.getResources(), dest);
        } catch (Exception ex) {
            Logger.err(TAG, "blurStyleBitmap catch Exception");
        }
        return null;
    }

    @Nullable
    private static Object callMethod(@Nullable Object obj, @NonNull String methodName,
            @Nullable Class[] argsClasses, @Nullable Object[] args, @NonNull Class<?> className) {
        try {
            // getDeclaredMethod finds only methods declared directly on className, not inherited
            // ones, and argsClasses must match the parameter types exactly, for example
            // boolean.class and not Boolean.class.
            Method method = className.getDeclaredMethod(methodName, argsClasses);
            method.setAccessible(true);
            // A null obj works only when the target method is static.
            return method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            Log.e(TAG,"there is no " + methodName + " method");
        } catch (IllegalArgumentException e) {
            Log.e(TAG,"IllegalArgumentException in reflect call " + methodName);
        } catch (IllegalAccessException e) {
            Log.e(TAG,"IllegalAccessException in reflect call " + methodName);
        } catch (InvocationTargetException e) {
            Log.e(TAG,"InvocationTargetException in reflect call " + methodName);
        }
        return null;
    }
}

/*
 * Captures the default display, darkens it, and blurs it into a full-screen bitmap. getBitmap asks
 * getBlurBitmap for a mutable ARGB_8888 screenshot. That screenshot comes from screenShotBitmap,
 * which limits the capture to the region from getScreenshotRect while one-handed mode is on.
 * getBitmap then calls styleBlur on an image-kit class loaded by reflection through callMethod.
 * Rotation values are translated for the screenshot call and, when asked, into degrees for
 * rotating the result. Intermediate bitmaps are recycled once copied or drawn.
 */
package com.hihonor.android.launcher.privacymoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class PrivacyMomentBlurUtils {
    public static Optional<Bitmap> screenShotBitmap(@NonNull Context context, float scale, Rect layerStack,
            boolean isRotateBitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);
        // Width and height are scaled and rounded down to even numbers. For example, 1081 pixels
        // at scale 1.0 becomes 540 * 2 = 1080.
        int[] dimensions = {((int) (dm.widthPixels * scale) / 2) * 2, ((int) (dm.heightPixels * scale) / 2) * 2};

        Rect layerParam = new Rect();
        // A null layerStack becomes an empty Rect, which is what getScreenshotRect yields outside
        // one-handed mode.
        if (layerStack != null) {
            layerParam = layerStack;
        }

        int rotation = display.getRotation();

        Bitmap bitmap =
                SurfaceControlEx.screenshot(layerParam, dimensions[0], dimensions[1], 0, 159999,
                        false, converseRotation(rotation)); // 获取显示的图像
        // If no screenshot is returned, a solid-colour bitmap of the same size is used, so later
        // steps always have a bitmap.
        if (bitmap == null) {
            Logger.err("BlurUtils", "screenShotBitmap null bitmap");
            bitmap = Bitmap.createBitmap(dimensions[0], dimensions[1], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor("#F2F3F6"));
        }
        // ARGB 0x33000000 is black at alpha 0x33. Drawing it over the copy darkens the image
        // slightly.
        Bitmap alphaBitmap = Bitmap.createBitmap(dimensions[0], dimensions[1], Bitmap.Config.ARGB_8888);
        alphaBitmap.eraseColor(0x33000000);

        // The copy is mutable ARGB_8888 and the original is recycled at once. Only the copy is
        // drawn from afterwards.
        Bitmap secondBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();

        Bitmap resultBitmap = Bitmap.createBitmap(dimensions[0], dimensions[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(secondBitmap, 0, 0, null);
        canvas.drawBitmap(alphaBitmap, 0, 0, null);
        if (!secondBitmap.isRecycled()) {
            secondBitmap.recycle();
        }

        if (!alphaBitmap.isRecycled()) {
            alphaBitmap.recycle();
        }

        resultBitmap.prepareToDraw();

        // Rotation happens only when the caller asks for it and the display is not at ROTATION_0.
        // The matrix turns the image by the degrees from convertRotationToDegree.
        if (isRotateBitmap && rotation != Surface.ROTATION_0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(convertRotationToDegree(rotation));
            Bitmap toBitmap =
                    Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix,
                            false);
            // If createBitmap handed back the same object, it must not be recycled, because it is
            // the result.
            if (toBitmap.equals(resultBitmap)) {
                return Optional.of(toBitmap);
            }
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            return Optional.of(toBitmap);
        }
        return Optional.of(resultBitmap);
    }

    /**
     * Captures with scale 1.0, the one-handed region, and no rotation. It returns null if no
     * bitmap was produced. A result that is not mutable ARGB_8888 is replaced by such a copy, and
     * the old one is recycled.
     */
    public static Bitmap getBlurBitmap(Context context) {
        Bitmap blurBitmap = null;
        Optional<Bitmap> optionalBitmap = screenShotBitmap(context, 1.0f, getScreenshotRect(context), false);
        if (optionalBitmap.isPresent()) {
            blurBitmap = optionalBitmap.get();
            if (!(blurBitmap.isMutable() && blurBitmap.getConfig() == Bitmap.Config.ARGB_8888)) {
                Bitmap bitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
                blurBitmap.recycle();
                blurBitmap = bitmap;
            }
            Logger.info("BlurUtils", "getBlurBitmap bitmap" + blurBitmap);
        } else {
            Logger.err("BlurUtils", "getBlurBitmap null bitmap");
        }
        return blurBitmap;
    }

    /**
     * 获取模糊处理后的屏幕全局截图
     *
     * @param context Context
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context) {
        // Returns null for a null context or a failed capture. If loading or creating the blur
        // class fails, the newly created result bitmap is returned without anything drawn on it.
        // callMethod catches its own errors, so the source bitmap is recycled whenever the class
        // was created.
        if (context == null) {
            return null;
        }
        Bitmap blurBitmap = getBlurBitmap(context);
        if (blurBitmap ==  null) {
            Logger.err("BlurUtils", "getBitmap bmp is null");
            return null;
        }
        Bitmap resultBmp = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Object blurAlgorithm = null;
        try {
            Class<?> blurAlgorithmClass = Class.forName("com.hihonor.iimagekit.blur.BlurAlgorithm");
            Logger.info("BlurUtils", "getBlurredBitmap blurAlgorithm " + blurAlgorithmClass.getName());
            blurAlgorithm = blurAlgorithmClass.newInstance();
            Class[] styleBlurParameters = new Class[] {Context.class, Bitmap.class, Bitmap.class, int.class};
            Object[] styleBlurParameterValues = new Object[] {context, blurBitmap, resultBmp, 205};
            callMethod(blurAlgorithm, "styleBlur", styleBlurParameters, styleBlurParameterValues, blurAlgorithmClass);
            blurBitmap.recycle();
            Logger.info("BlurUtils", "getBlurredBitmap bitmap " + resultBmp);
        } catch (ClassNotFoundException exception) {
            Logger.err("BlurUtils", "ClassNotFoundException " + exception.getMessage());
        } catch (IllegalAccessException exception) {
            Logger.err("BlurUtils", "IllegalAccessException " + exception.getMessage());
        } catch (InstantiationException exception) {
            Logger.err("BlurUtils", "InstantiationException " + exception.getMessage());
        }
        return resultBmp;
    }

    public static Rect getScreenshotRect(Context context) {
        int lazyMode = getLazyState(context);
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Left mode keeps the lower-left three quarters of the display, and right mode keeps the
        // lower-right three quarters. On 1080x2400 that gives (0, 600, 810, 2400) or (270, 600,
        // 1080, 2400). Any other state returns null.
        if (lazyMode == 1) {
            return new Rect(0, (int) (displayMetrics.heightPixels * 0.25f), (int) (displayMetrics.widthPixels * 0.75f),
                    displayMetrics.heightPixels);
        } else if (lazyMode == 2) {
            return new Rect((int) (displayMetrics.widthPixels * 0.25f), (int) (displayMetrics.heightPixels * 0.25f),
                    displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return null;
    }

    /**
     * Maps the single_hand_mode global setting to 1 when it contains "left", 2 when it contains
     * "right", and 0 otherwise. "left" is tested first, so a value containing both words gives 1.
     */
    public static int getLazyState(Context context) {
        String handMode = getHandMode(context);
        if (TextUtils.isEmpty(handMode)) {
            return 0;
        }
        if (handMode.contains("left")) {
            return 1;
        } else if (handMode.contains("right")) {
            return 2;
        } else {
            return 0;
        }
    }

    public static String getHandMode(Context context) {
        // A null context gives an empty string, which getLazyState treats as mode 0.
        return context == null
                ? "" : Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
    }

    /**
     * Calls a declared method of cls on target by reflection. It returns the method's result, or
     * null after logging if the method is missing, inaccessible, given bad arguments, or throws.
     */
    @Nullable
    public static Object callMethod(@Nullable Object target, @NonNull String methodName,
            @Nullable Class[] parametersTypes, @Nullable Object[] parameters, @NonNull Class<?> cls) {
        try {
            Method method = cls.getDeclaredMethod(methodName, parametersTypes);
            method.setAccessible(true);
            return method.invoke(target, parameters);
        } catch (NoSuchMethodException exception) {
            Logger.err("BlurUtils", "there is no " + methodName + " method");
        } catch (IllegalArgumentException exception) {
            Logger.err("BlurUtils", "IllegalArgumentException in reflect call " + methodName);
        } catch (IllegalAccessException exception) {
            Logger.err("BlurUtils", "IllegalAccessException in reflect call " + methodName);
        } catch (InvocationTargetException exception) {
            Logger.err("BlurUtils", "InvocationTargetException in reflect call " + methodName);
        }
        return null;
    }

    /**
     * Swaps rotation values 1 and 3 while keeping 2. Any other value, including 0, gives 0, so the
     * screenshot is taken with the opposite quarter turn.
     */
    public static int converseRotation(int rotation) {
        int realRotation = 0;
        switch (rotation) {
            case 1:
                realRotation = 3;
                break;
            case 2:
                realRotation = 2;
                break;
            case 3:
                realRotation = 1;
                break;
            default:
                realRotation = 0;
        }
        return realRotation;
    }

    /**
     * 将显示旋转参数转换为度数参数
     * @param rotation rotation
     * @return  度数
     */
    public static int convertRotationToDegree(int rotation) {
        // Display rotation 1 gives -90 degrees, 2 gives 180, and 3 gives 90. Any other value gives
        // 0.
        switch (rotation) {
            case 1:
                return -90;
            case 2:
                return 180;
            case 3:
                return 90;
            default:
                return 0;
        }
    }
}

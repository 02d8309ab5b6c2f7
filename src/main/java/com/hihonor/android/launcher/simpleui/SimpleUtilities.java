/*
 * Static helpers that draw drawables into icon-sized bitmaps, build fallback icons and mask
 * bitmaps, set text truncation and measure text height. Icon sizes and the shared paints are set
 * up lazily on first need from the cell calculator and then cached for the process. Access to them
 * and to the shared canvas is serialized by locking CANVAS. Text heights are memoized per text
 * size.
 */
package com.hihonor.android.launcher.simpleui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class SimpleUtilities {
    /**
     * Reused for every createIconBitmap call. Locking on it also guards the static icon sizes and
     * paints.
     */
    public static final Canvas CANVAS = new Canvas();

    public static Paint sBlurPaint = new Paint();

    public static Paint sDisabledPaint = new Paint();

    public static Rect sOldBounds = new Rect();

    /**
     * -1 means not yet initialized. createIconBitmap and getIconWidth call initStatics when they
     * see it.
     */
    public static int sIconWidth = -1;

    public static int sIconHeight = -1;

    public static int sIconTextureWidth = -1;

    public static int sIconTextureHeight = -1;

    public static SparseIntArray sTextLayoutHeightMap = new SparseIntArray();

    static {
        // Clears dithering and forces bitmap filtering for every draw through this canvas.
        CANVAS.setDrawFilter(new PaintFlagsDrawFilter(
                Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Returns a bitmap of the icon texture size with the drawable drawn
     * centered in it.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        synchronized (CANVAS) {
            if (sIconWidth == -1) {
                initStatics(context);
            }

            int width = sIconWidth;
            int height = sIconHeight;

            // A PaintDrawable has no natural size, so it is given the target size and fills the
            // icon box.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null
                        && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources()
                            .getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();

            if (sourceWidth > 0 && sourceHeight > 0) {
                // There are intrinsic sizes.
                if (width < sourceWidth || height < sourceHeight) {
                    // It's too big, scale it down.
                    final float ratio =
                            (float) sourceWidth / sourceHeight;
                    if (sourceWidth > sourceHeight) {
                        height = (int) (width / ratio);
                    } else if (sourceHeight > sourceWidth) {
                        width = (int) (height * ratio);
                    }
                } else if (sourceWidth < width && sourceHeight < height) {
                    // It's small, use the size they gave us.
                    width = sourceWidth;
                    height = sourceHeight;
                }
            }

            // no intrinsic size
            // --> use default size

            int textureWidth = sIconTextureWidth;
            int textureHeight = sIconTextureHeight;
            final Bitmap bitmap = Bitmap.createBitmap(textureWidth,
                    textureHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = CANVAS;
            canvas.setBitmap(bitmap);
            // Centers the icon in the texture. A 96px texture and a 64px height give a top of 16.
            int left = (textureWidth - width) / 2;
            int top = (textureHeight - height) / 2;
            // The drawable's original bounds are saved and restored after drawing, so the caller's
            // drawable keeps its layout.
            sOldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            icon.setBounds(sOldBounds);
            // Detaches the bitmap so the shared canvas does not keep the returned bitmap.
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    public static void initStatics(Context context) {
        synchronized (CANVAS) {
            final Resources resources = context.getResources();
            final DisplayMetrics metrics = resources.getDisplayMetrics();
            final float density = metrics.density;

            // Width and height come from the same call, and the texture copies the width, so every
            // icon texture is square.
            sIconWidth = (int) CellNumCalculator.getInstance(context).getIconSize(false);
            sIconHeight = (int) CellNumCalculator.getInstance(context).getIconSize(false);
            sIconTextureHeight = sIconTextureWidth = sIconWidth;

            // Blur radius of 5 dp, converted to pixels.
            sBlurPaint.setMaskFilter(new BlurMaskFilter(5 * density,
                    BlurMaskFilter.Blur.NORMAL));

            final float saturation = 0.2f;
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(saturation);
            sDisabledPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            // Low saturation plus alpha 0x88 (136 of 255) draws disabled icons faded and about
            // half opaque.
            sDisabledPaint.setAlpha(0x88);
        }
    }

    /**
     * <br> Description:
     *      get default icon bitmap
     *
     * @param context the context
     * @param rid resource id
     * @return hwicon default icon bitmap
     */
    @SuppressLint("AvoidMax/Min")
    public static Bitmap makeDefaultIcon(Context context, int rid) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        try {
            Drawable defaultIcon;
            // A rid of -1 selects the built-in default icon.
            if (rid != -1) {
                defaultIcon = resources.getDrawable(rid);
            } else {
                defaultIcon = resources.getDrawable(R.drawable.icon_default);
            }
            // Math.max keeps both sides at least 1 when the drawable reports no intrinsic size,
            // since createBitmap rejects zero or negative sizes.
            Bitmap icon = Bitmap.createBitmap(Math.max(
                    defaultIcon.getIntrinsicWidth(), 1), Math.max(
                    defaultIcon.getIntrinsicHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            defaultIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());
            defaultIcon.draw(canvas);
            canvas.setBitmap(null);
            return icon;
        } catch (Exception e) {
            Logger.err("SimpleUtilities makeDefaultIcon error");
            return null;
        }
    }

    /**
     * <br> Description:
     *      get icon width.
     *
     * @param context the context
     * @return int the icon width
     */
    public static int getIconWidth(Context context) {
        synchronized (CANVAS) {
            if (sIconWidth == -1) {
                initStatics(context);
            }
            return sIconWidth;
        }
    }

    /**
     * <br> Description:
     *       get the mask bitmap
     *
     * @param resId the resId
     * @return Bitmap the mask bitmap
     */
    public static Bitmap getMaskBitmap(int resId) {
        // Resources come from the application's active instance, not from a caller's context.
        Context context = LauncherApplication.getActiveInstance();
        Drawable drawable = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * set max lines
     * @param v the text view
     * @param maxline the maximum number of lines
     */
    public static void setTextViewMaxLines(HwTextView v, int maxline) {

        if (null == v) {
            return;
        }

        v.setMaxLines(maxline);
        // valueOf("END") resolves to TextUtils.TruncateAt.END, so overflowing text ends with an
        // ellipsis.
        v.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    public static int getTextLayoutMaxHeight(int textSize) {
        // SparseIntArray returns 0 for an absent key, so 0 means not yet computed.
        int textLayoutHeight = sTextLayoutHeightMap.get(textSize);
        if (textLayoutHeight != 0) {
            return textLayoutHeight;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        final int singleLineHeight = (int) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);
        // One full top-to-bottom line plus one more ascent-to-descent line. With ascent -10.5,
        // descent 3.2, top -12 and bottom 4: the single line is 14, and the result is 16 - 14 + 28
        // = 30.
        textLayoutHeight = (int) Math.ceil(fontMetrics.bottom
                - fontMetrics.top)
                - singleLineHeight + singleLineHeight * 2;
        sTextLayoutHeightMap.put(textSize, textLayoutHeight);
        return textLayoutHeight;
    }
}

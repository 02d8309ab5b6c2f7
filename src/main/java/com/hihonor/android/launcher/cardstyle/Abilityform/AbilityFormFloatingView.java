/*
 * Draws a copy of a launcher icon, trimmed of its transparent border, and scales it between a
 * start size and an end size as an animation progresses. The icon's drawables are rendered once
 * into bitmaps and held as shader paints. When the icon is adaptive and the device allows full
 * animation, the background layer is drawn first and then the foreground layer, counter-scaled so
 * it keeps its proportions while the view stretches unevenly. setProcess drives the scale in
 * either direction depending on whether the view is opening or closing, and updateBubbleTextIcon
 * rebuilds the paints from the source icon.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Arrays;
import java.util.Locale;

public class AbilityFormFloatingView extends HwImageView {
    private static final String TAG = "AbilityFormFloatingView";
    private static final int PARAMETER = 2;
    private static final float PARAMETER_TWO = 2.0f;

    /**
     * Target x and y scales reached at progress 1 when opening; the start scales are fixed at 1.
     */
    private float[] mDstScales;
    private float[] mSrcScales;
    private boolean mIsOpen;

    /**
     * Paint for the whole icon, used whenever the foreground and background are not drawn
     * separately.
     */
    private Paint mIconPaint = new Paint();
    private Paint mIconForegroundPaint;
    private Paint mIconBackgroundPaint;

    private RectF mSrcRectF = new RectF();

    // Whether foreground and background are drawn with the plain icon paint only
    private boolean mIsNeedAnimIsolate = Settings.isLiteDevice()
        || RoPropConstant.LOW_PERF_ANIM
        || !RoPropConstant.ENABLE_APP_LAUNCH_ANIMATION;

    private boolean mIsAdaptiveIcon;

    private int mIconSize;
    private int mIconHyaline;
    private int mIconSizeWithoutHyaline;

    private BubbleTextView mOriginalIcon;

    public AbilityFormFloatingView(Context context) {
        super(context);
    }

    /**
     * The border width and trimmed size are set before any paint is built, because getIconBitmap
     * sizes its bitmaps from them; the source rect then covers the trimmed square at the origin.
     */
    public AbilityFormFloatingView(Context context, BubbleTextView originIcon,
            int icSize, float[] dstScales, boolean isOpen) {
        super(context);
        this.mOriginalIcon = originIcon;
        this.mIconSize = icSize;
        this.mSrcScales = new float[] { 1.0f, 1.0f };
        setDstScales(dstScales);
        this.mIsOpen = isOpen;
        this.mIconHyaline = LauncherAnimUtils.getIconHyalineWidth(originIcon.getInfo().getIcon());
        this.mIconSizeWithoutHyaline = this.mIconSize - mIconHyaline * PARAMETER;

        ShortcutInfo info = mOriginalIcon.getInfo();
        if (info != null) {
            setAdaptiveIcon(info.getAdaptiveIcon());
        }
        setIconBitmap(mOriginalIcon.getIcon());
        mSrcRectF.set(0, 0, (float) mIconSizeWithoutHyaline, (float) mIconSizeWithoutHyaline);
        Logger.info(TAG, "iconSize:" + mIconSize + ", srcScales:" + Arrays.toString(mSrcScales)
                + ", dstScales:" + Arrays.toString(mDstScales) + ", srcRectF:" + mSrcRectF
                + ", mIconHyaline:" + mIconHyaline);
    }

    private void setIconBitmap(Drawable icon) {
        mIconPaint = getPaint(icon);
    }

    private void setDstScales(float[] dstScales) {
        this.mDstScales = dstScales;
    }

    /**
     * Only the sizes and the drawing rect change; the existing paints keep bitmaps of the old size
     * until updateBubbleTextIcon rebuilds them.
     */
    public void setIconSize(int size) {
        this.mIconSize = size;
        this.mIconSizeWithoutHyaline = this.mIconSize - mIconHyaline * PARAMETER;
        mSrcRectF.set(0, 0, (float) mIconSizeWithoutHyaline, (float) mIconSizeWithoutHyaline);
    }

    public void setProcess(float process) {
        float scaleX;
        float scaleY;
        // Linear interpolation: opening moves from the start scale to the target, closing from the
        // target back. Example with a target of 1.5 at progress 0.4: opening gives 1 + 0.5 * 0.4 =
        // 1.2, closing gives 1.5 - 0.5 * 0.4 = 1.3.
        if (mIsOpen) {
            scaleX = mSrcScales[0] + (mDstScales[0] - mSrcScales[0]) * process;
            scaleY = mSrcScales[1] + (mDstScales[1] - mSrcScales[1]) * process;
        } else {
            scaleX = mDstScales[0] + (mSrcScales[0] - mDstScales[0]) * process;
            scaleY = mDstScales[1] + (mSrcScales[1] - mDstScales[1]) * process;
        }
        final float scaleXtemp = scaleX;
        final float scaleYtemp = scaleY;
        Logger.dbg(TAG,
                String.format(Locale.ENGLISH, "setProcess -> process:%.2f, scaleX:%.2f, scaleY:%.2f", process,
                        scaleXtemp, scaleYtemp));
        setScaleX(scaleXtemp);
        setScaleY(scaleYtemp);
        // Both the content and the view outline are refreshed for the new scale.
        invalidate();
        invalidateOutline();
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a foreground paint, or on devices that isolate the animation, the single icon
        // paint is used; the image view's own drawing then goes on top.
        if (mIsNeedAnimIsolate || mIconForegroundPaint == null) {
            drawIconBackground(canvas, mIconPaint);
        } else {
            drawIconBackground(canvas, mIconBackgroundPaint);
            drawIconForeground(canvas);
        }
        super.draw(canvas);
    }

    /**
     * Nothing is drawn for a non-positive icon size or a missing paint.
     */
    private void drawIconBackground(Canvas canvas, Paint paint) {
        if (mIconSize <= 0 || paint == null) {
            return;
        }
        canvas.scale(1, 1);
        Logger.dbg(TAG,
                String.format(Locale.ENGLISH, "drawIconBackground -> mSrcRectF:%s", mSrcRectF.toString()));
        canvas.drawRect(mSrcRectF, paint);
    }

    private void drawIconForeground(Canvas canvas) {
        if (mIconSize <= 0 || mIconForegroundPaint == null) {
            return;
        }
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // Undoes the uneven view scale for the foreground around the icon centre, e.g. scaleX 1
        // and scaleY 2 scales y by 0.5, so both axes end up at 1.
        if (scaleX < scaleY) {
            canvas.scale(1, scaleX / scaleY, mIconSize / PARAMETER_TWO, mIconSize / PARAMETER_TWO);
        } else {
            canvas.scale(scaleY / scaleX, 1, mIconSize / PARAMETER_TWO, mIconSize / PARAMETER_TWO);
        }
        Logger.dbg(TAG,
                "drawIconForeground -> mSrcRectF:" + mSrcRectF + ", scaleX:" + scaleX + ", scaleY:" + scaleY);
        canvas.drawRect(mSrcRectF, mIconForegroundPaint);
    }

    /**
     * A null icon clears both layer paints, which makes draw fall back to the single icon paint.
     */
    public void setAdaptiveIcon(AdaptiveIconDrawable adaptiveIcon) {
        if (adaptiveIcon == null) {
            mIconForegroundPaint = null;
            mIconBackgroundPaint = null;
            mIsAdaptiveIcon = false;
            return;
        }

        Drawable background = adaptiveIcon.getBackground();
        if (background == null) {
            Logger.err(TAG, "Set adaptiveIcon failed. None background.");

            // Set the transparent drawable to process null case.
            background = new ColorDrawable(Color.TRANSPARENT);
        }

        Drawable foreground = adaptiveIcon.getForeground();
        if (foreground == null) {
            Logger.err(TAG, "Set adaptiveIcon failed. None foreground.");

            // Set the transparent drawable to process null case.
            foreground = new ColorDrawable(Color.TRANSPARENT);
        }
        mIconForegroundPaint = getPaint(foreground);
        mIconBackgroundPaint = getPaint(background);
        mIsAdaptiveIcon = true;
        Logger.info(TAG, "Set adaptiveIcon success.");
    }

    /**
     * CLAMP tiling repeats the edge pixels outside the bitmap, and drawing mSrcRectF from the
     * origin paints the bitmap at its own size.
     */
    private Paint getPaint(Drawable icon) {
        BitmapShader bitmapShader = new BitmapShader(getIconBitmap(icon), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(bitmapShader);
        return paint;
    }

    // Cut hyaline for app icon.
    private Bitmap getIconBitmap(Drawable icon) {
        // Renders the drawable into an icon-sized square and restores its bounds afterwards, then
        // copies the inner square that excludes the border. Example: a size of 144 with a 12 pixel
        // border copies (12, 12, 132, 132) into a 120 square.
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();

        // Make canvas draw icon with its size.
        Rect oldBounds = new Rect(icon.getBounds());
        icon.setBounds(0, 0, mIconSize, mIconSize);

        // Move pixels from icon to canvas.
        canvas.setBitmap(bitmap);
        icon.draw(canvas);
        icon.setBounds(oldBounds);

        Bitmap clipBitmap = Bitmap.createBitmap(mIconSizeWithoutHyaline, mIconSizeWithoutHyaline,
                Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(clipBitmap);

        // Cut hyaline for app icon.
        Rect rect = new Rect(mIconHyaline, mIconHyaline, mIconHyaline + mIconSizeWithoutHyaline,
                mIconHyaline + mIconSizeWithoutHyaline);
        canvasTemp.drawBitmap(bitmap, rect,
                new Rect(0, 0, mIconSizeWithoutHyaline, mIconSizeWithoutHyaline),
                null);
        return rotateBitMap(clipBitmap);
    }

    private Bitmap rotateBitMap(Bitmap bitmap) {
        // In a transposed rotation mode the bitmap is rotated by the surface rotation to match the
        // screen; otherwise it is returned unchanged.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getRotationMode().isTransposed) {
            Matrix matrix = new Matrix();
            float rotation = Launcher.getLauncher().getRotationMode().surfaceRotation;
            matrix.setRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    public boolean isAdaptiveIcon() {
        return mIsAdaptiveIcon;
    }

    /**
     * The plain paint is rebuilt first, then the layer paints, all from the current sizes; call
     * this after setIconSize so the bitmaps match.
     */
    public void updateBubbleTextIcon() {
        setIconBitmap(mOriginalIcon.getIcon());
        ShortcutInfo info = mOriginalIcon.getInfo();
        if (info != null) {
            setAdaptiveIcon(info.getAdaptiveIcon());
        }
    }

}

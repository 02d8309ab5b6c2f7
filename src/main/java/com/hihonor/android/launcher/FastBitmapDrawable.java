/*
 * Draws a bitmap stretched to its bounds and can gray or lighten it through a color filter on its
 * paint. Desaturation and brightness are held as integer levels from 0 to 48. updateFilter packs
 * the two levels into one int key, reuses the filter cached under that key in a static map shared
 * by every instance, and does nothing when the key matches the previous one. Two routes lead into
 * setDesaturation and setBrightness: setState with a State preset, and setIsDisabled, which sets
 * full desaturation and half brightness.
 */
package com.hihonor.android.launcher;

import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.work.WorkUtilities;

/**
 * Bitmap drawable with desaturation and brightness filters for disabled states,
 * see {@link #setIsDisabled(boolean)}
 */
public class FastBitmapDrawable extends Drawable {

    /**
     * Filters built by updateFilter, stored under their packed key; the shown code adds entries
     * but never removes them.
     */
    public static final SparseArray<ColorFilter> sCachedFilter = new SparseArray<>();

    /**
     * Scratch matrices that are reused each time a new color-matrix filter is built.
     */
    public static final ColorMatrix sTempBrightnessMatrix = new ColorMatrix();

    public static final ColorMatrix sTempFilterMatrix = new ColorMatrix();
    public final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public IconPalette mIconPalette;
    public State mState = State.NORMAL;
    /**
     * Set as floor(factor * 48), so factors between 0 and 1 give levels from 0 to 48.
     */
    public int mDesaturation = 0;
    public int mAlpha = 255;
    public int mWidth;
    public int mHeight;
    public int mBrightness = 0;
    /**
     * Packed keys are -1 or small positive values, so this start value never equals one and the
     * first updateFilter call always runs.
     */
    public int mPrevUpdateKey = Integer.MAX_VALUE;
    public boolean mIsDisabled;
    public Bitmap mBitmap;

    /**
     * Constructor
     * 
     * @param b b bitmap
     * @param scale scale
     */
    public FastBitmapDrawable(Bitmap b, float scale) {
        mBitmap = b;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The intrinsic size is the bitmap size times the scale, truncated; for example, 100
            // px at scale 1.25 gives 125.
            mWidth = (int) (mBitmap.getWidth() * scale);
            mHeight = (int) (mBitmap.getHeight() * scale);
        } else {
            Logger.warn("Launcher.FastBitmapDrawable "
                    + " FastBitmapDrawable SplitScreen Bitmap is null or isRecycled");
            mWidth = mHeight = 0;
        }
    }

    public FastBitmapDrawable(Bitmap b) {
        this(b, CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getIconScale());
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null && !mBitmap.isRecycled() && getBounds() != null) {
            // A null source rect draws the whole bitmap stretched to the bounds.
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        } else {
            Logger.warn("Launcher.FastBitmapDrawable "
                    + "The mBitmap is null,it can not be drawn on the canvas");
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha is cached so getAlpha can return it without reading the paint.
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        // Antialiasing follows bitmap filtering.
        mPaint.setAntiAlias(filter);
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    /**
     * Set Bitmap
     * 
     * @param b bitmap
     */
    public void setBitmap(Bitmap b) {
        mBitmap = b;
        if (mBitmap != null) {
            // Unlike the constructor, no scale is applied here.
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
        } else {
            mHeight = mWidth = 0;
        }
    }

    /**
     * Get Bitmap
     * 
     * @return bitmap
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public boolean setState(State newState) {
        Logger.err("Launcher.FastBitmapDrawable " + "removeItems : mState=" + mState + ", newState=" + newState);
        if (mState != newState) {
            mState = newState;

            // The work-profile state also drops alpha to 178 of 255, then rebuilds the filter.
            if (mState == State.DISABLED_WORK_PROFILE) {
                if (getAlpha() != 178) {
                    setAlpha(178);
                    updateFilter();
                }
            }

            // NORMAL gives levels 0 and 0, which clears the filter. DISABLED gives levels 48 and
            // 24.
            setDesaturation(mState.desaturation);
            setBrightness(mState.brightness);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the disabled state when displaying an icon or sub icon.
     */
    public boolean setDisableState(ShortcutInfo info) {
        if (info != null && info.mUser != null) {
            // Managed-profile users get the work-profile variant; a missing info or user falls
            // back to plain DISABLED.
            return setState(WorkUtilities.isManagedProfile(info.mUser) ? State.DISABLED_WORK_PROFILE : State.DISABLED);
        } else {
            return setState(State.DISABLED);
        }
    }

    /**
     * Set desaturation
     * 
     * @param desaturation desaturation
     */
    public void setDesaturation(float desaturation) {
        // For example, 0.5 gives 24 and 0.3 gives floor(14.4) = 14. The filter is rebuilt only
        // when the level actually changes.
        int newDesaturation = (int) Math.floor(desaturation * 48);
        if (mDesaturation != newDesaturation) {
            mDesaturation = newDesaturation;
            updateFilter();
        }
    }

    /**
     * Get desaturation
     * 
     * @return desaturation
     */
    public float getDesaturation() {
        return mDesaturation / 48.0f;
    }

    /**
     * set brightness
     * 
     * @param brightness brightness
     */
    public void setBrightness(float brightness) {
        int newBrightness = (int) Math.floor(brightness * 48);
        if (mBrightness != newBrightness) {
            mBrightness = newBrightness;
            updateFilter();
        }
    }

    /**
     * get brightness
     * 
     * @return brightness
     */
    public float getBrightness() {
        return mBrightness / 48.0f;
    }

    /**
     * Chooses among three cases. Any desaturation gives a color-matrix filter with key
     * (desaturation << 16) | brightness; for levels 48 and 24 that is 3145752. Brightness alone
     * gives a white overlay with key (1 << 16) | brightness. Both zero gives key -1, which means
     * no filter.
     */
    public final void updateFilter() {
        int colorFilterType = 0;
        int key;
        if (mDesaturation > 0) {
            key = (mDesaturation << 16 | mBrightness);
        } else if (mBrightness > 0) {
            key = (1 << 16) | mBrightness;
            colorFilterType = 1;
        } else {
            key = -1;
        }
        if (key == mPrevUpdateKey) {
            return;
        }
        mPrevUpdateKey = key;

        if (key != -1) {
            ColorFilter filter = sCachedFilter.get(key);
            if (filter == null) {

                float brightness = getBrightness();
                int alpha = (int) (brightness * 255);
                // The white overlay's alpha is brightness * 255; level 24 gives 0.5 and alpha 127.
                // SRC_ATOP tints only pixels where the bitmap is drawn.
                if (colorFilterType != 0) {
                    filter = new PorterDuffColorFilter(Color.argb(alpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
                } else {
                    float saturation = 1 - getDesaturation();
                    // setSaturation overwrites the shared scratch matrix, so nothing from an
                    // earlier filter carries over.
                    sTempFilterMatrix.setSaturation(saturation);
                    if (mBrightness > 0) {
                        // Entries 0, 6 and 12 scale R, G and B; entries 4, 9 and 14 add an offset.
                        // With brightness 0.5, each channel c becomes 0.5c + 127, pushing it
                        // toward white. preConcat applies this lightening before the saturation
                        // change.
                        float v = 1 - brightness;
                        sTempBrightnessMatrix.getArray()[0] = v;
                        sTempBrightnessMatrix.getArray()[6] = v;
                        sTempBrightnessMatrix.getArray()[12] = v;
                        sTempBrightnessMatrix.getArray()[4] = alpha;
                        sTempBrightnessMatrix.getArray()[9] = alpha;
                        sTempBrightnessMatrix.getArray()[14] = alpha;
                        sTempFilterMatrix.preConcat(sTempBrightnessMatrix);
                    }
                    filter = new ColorMatrixColorFilter(sTempFilterMatrix);
                }
                // Stored under the key so later instances with the same levels reuse this filter
                // object.
                sCachedFilter.append(key, filter);
            }
            mPaint.setColorFilter(filter);
        } else {
            mPaint.setColorFilter(null);
        }
        // The filter changed, so the drawable asks to be redrawn.
        invalidateSelf();
    }

    public IconPalette getIconPalette() {
        if (mIconPalette == null && mBitmap != null) {
            // Computed lazily from the bitmap on first request and then kept.
            mIconPalette = IconPalette.fromDominantColor(Utilities.findDominantColorByHue(mBitmap, 20), true);
        }
        return mIconPalette;
    }

    /**
     * invalidate Desaturation and Brightness.
     */
    public final void invalidateDesaturationAndBrightness() {
        // Disabled maps to desaturation 1 and brightness 0.5, the same values as State.DISABLED.
        setDesaturation(mIsDisabled ? 1f : 0f);
        setBrightness(getExpectedBrightness());
    }

    public final float getExpectedBrightness() {
        return mIsDisabled ? 0.5f : 0f;
    }

    public void setIsDisabled(boolean isDisabled) {
        // A repeated value does nothing, so the filter is not rebuilt.
        if (mIsDisabled != isDisabled) {
            mIsDisabled = isDisabled;
            invalidateDesaturationAndBrightness();
        }
    }

    /**
     * Constants to define various icon level in launcher surfaces.
     */
    public enum State {
        /**
         * Each preset holds a desaturation factor, a brightness factor, a view scale and an
         * interpolator. setState applies only the first two.
         */
        NORMAL(0, 0, 1f, new DecelerateInterpolator()),

        DISABLED(1f, 0.5f, 1f, new DecelerateInterpolator()),

        DISABLED_WORK_PROFILE(1f, 0f, 1f, new DecelerateInterpolator());

        public final float desaturation;
        public final float brightness;
        public final float viewScale;
        final TimeInterpolator interpolator;

        State(float desaturationFactor, float brightnessFactor, float scale, TimeInterpolator interpolator) {
            desaturation = desaturationFactor;
            brightness = brightnessFactor;
            viewScale = scale;
            this.interpolator = interpolator;
        }
    }
}

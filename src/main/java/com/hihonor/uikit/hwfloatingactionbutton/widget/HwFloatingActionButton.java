/*
 * Extends the Material floating action button with a two-colour gradient shadow, press and hover
 * animations, an optional title label and optional system blur behind the button. Attributes from
 * the wrapped theme fill the shadow colours, offsets and radii in the constructor.
 * applyShadowColors then rebuilds the shared shadow drawable, which onDraw paints before the
 * button itself. Hover zoom callbacks move the shadow offset and radius between their minimum and
 * maximum values. Animation callbacks from a FloatingActionButtonDrawable set a scale that both
 * the shadow and the blur outline follow. The blur is switched on through setViewBlurEnable, and
 * drawableStateChanged keeps its mask colour in step with the button's state.
 */
package com.hihonor.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hihonor.hwfabengine.FloatingActionButtonAnimationListener;
import com.hihonor.hwfabengine.FloatingActionButtonDrawable;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HnFabAnimOnHoverListener;
import com.hihonor.uikit.hwcommon.utils.HnHoverUtil;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwfloatingactionbutton.R;
import com.hihonor.uikit.hwgradientroundblurdrawable.drawable.HwGradientRoundBlurDrawable;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Arrays;

/**
 * Marked as a RemoteView, so the button can be inflated inside RemoteViews layouts.
 */
@RemoteViews.RemoteView
public class HwFloatingActionButton extends FloatingActionButton {

    private static final int DEFAULT_STATE = 1;

    private static final String TAG = "HwFloatingActionButton";

    private static final int DEFAULT_MODE = 1;

    private static final int HOVER_ANIM_DURATION = 150;

    /**
     * Not read anywhere in this class.
     */
    private static final float DEFAULT_SPREAD = (float) 2.0;

    /**
     * Default shadow radius, used as-is as a pixel value when the attribute is absent.
     */
    private static final int DEFAULT_MIN_RADIUS = 28;

    private static final int DEFAULT_MAX_RADIUS = 50;

    private static final int SHADOW_RING_COUNT = 4;

    /**
     * Compared with MotionEvent.getAction() in onHoverEvent to detect the start of a hover.
     */
    private static final int HOVER_ACTION_ENTER = 9;

    /**
     * Default offsets, passed as raw pixel values to TypedArray.getDimension.
     */
    private static final int DEFAULT_MIN_OFFSET = 19;

    private static final int DEFAULT_MAX_OFFSET = 30;

    private static final int DEFAULT_SHADOW_OFFSET_Y = 3;

    /**
     * Installed on every FloatingActionButtonDrawable set as the image. It first forwards to the
     * drawable's previous listener, then stores the value as the scale for the shadow and the blur
     * outline.
     */
    private final FloatingActionButtonAnimationListener internalAnimationListener =
            new FloatingActionButtonAnimationListener() {
                @Override
                public void onAnimationUpdate(float animatorValue) {
                    if (animationListener != null) {
                        animationListener.onAnimationUpdate(animatorValue);
                    }
                    setAnimatorValue(animatorValue);
                }

                @Override
                public void onAnimationEnd() {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }
            };

    /**
     * Hover zoom callbacks; value runs from 0 to 1. With the defaults of 19 to 30 offset and 28 to
     * 50 radius, a zoom-out value of 0.5 gives offset 24.5 and radius (int) 39.0 = 39. The reset
     * interpolates the same range from max back down to min.
     */
    private final HnFabAnimOnHoverListener.OnZoomAnimatorListener zoomListener =
            new HnFabAnimOnHoverListener.OnZoomAnimatorListener() {
                @Override
                public void onZoomOutUpdate(float value) {
                    currentShadowOffset = (maxShadowOffset - minShadowOffset) * value
                            + minShadowOffset;
                    currentShadowRadius =
                            (int) ((maxShadowRadius - minShadowRadius) * value + minShadowRadius);
                    // Rebuilds the drawable so the new offset and radius take effect; it does
                    // nothing while either shadow colour is still 0.
                    applyShadowColors(shadowColors);
                    if (shadowDrawable != null) {
                        invalidateDrawable(shadowDrawable);
                    }
                }

                @Override
                public void onZoomResetUpdate(float value) {
                    currentShadowOffset = maxShadowOffset - (maxShadowOffset - minShadowOffset)
                            * value;
                    currentShadowRadius = (int)
                            (maxShadowRadius - (maxShadowRadius - minShadowRadius) * value);
                    applyShadowColors(shadowColors);
                    if (shadowDrawable != null) {
                        invalidateDrawable(shadowDrawable);
                    }
                }
            };

    /**
     * Gates drawShadow and the enabled-state colour switch; it is set once both colours come from
     * attributes or from either setter.
     */
    private boolean shadowColorsSet = false;

    /**
     * Always two entries, because the setters reject arrays of any other length.
     */
    private int[] shadowColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};

    private int[] disabledShadowColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};

    /**
     * Copy of the colours last pushed into the shadow drawable.
     */
    private int[] appliedShadowColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};

    private float shadowRotation = 0.f;

    /**
     * Scale applied to the shadow and the blur outline; 1 means full size, and the press animation
     * changes it.
     */
    private float animatorValue = 1.f;

    private String title;

    private float minShadowOffset;

    private float maxShadowOffset;

    /**
     * Live offset and radius between the min and max values, moved by the hover zoom listener and
     * reset to the minimum by the offset and radius setters.
     */
    private float currentShadowOffset;

    private int minShadowRadius;

    private int maxShadowRadius;

    private int currentShadowRadius;

    private int shadowOffsetY;

    private FloatingActionButtonDrawable fabDrawable;

    private FloatingActionButtonAnimationListener animationListener;

    private HwGradientRoundBlurDrawable shadowDrawable;

    /**
     * Read from hnFabIsTranslucent; when true, the blur uses the same type as light mode.
     */
    private boolean translucent;

    private HnBlurSwitch blurSwitch;

    private boolean viewBlurEnabled;

    private int blurType;

    private ColorStateList blurTintList;

    private int blurTintColor;

    private Rect blurOutlineRect = new Rect();

    /**
     * Background alpha captured once before blur hides the background, and restored when blur is
     * turned off.
     */
    private int savedBackgroundAlpha;

    private boolean backgroundAlphaSaved;

    private HnFabAnimOnHoverListener hoverAnimListener;

    /**
     * Pointer icon built on hover enter and returned by onResolvePointerIcon.
     */
    private PointerIcon hoverPointerIcon;

    /**
     * HwFloatingActionButton Construction method
     *
     * @param context context
     */
    public HwFloatingActionButton(@NonNull Context context) {
        this(context, null);
    }

    /**
     * HwFloatingActionButton Construction method
     *
     * @param context context
     * @param attrs   attrs
     */
    public HwFloatingActionButton(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwFloatingActionButtonStyle);
    }

    /**
     * Constructor of HwFloatingActionButton
     *
     * @param context context
     * @param attrs   attrs
     * @param defStyleAttr defaultStyleAttr
     */
    public HwFloatingActionButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with this widget's theme before super runs, and attributes are
        // then read from the wrapped context so theme defaults apply.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        initFromAttributes(super.getContext(), attrs, defStyleAttr);
        // Haptic feedback starts off, so the vibration in onTouchEvent fires only after a caller
        // enables it.
        setHapticFeedbackEnabled(false);
    }

    /**
     * instantiate the HwFloatingActionButton
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @return HwFloatingActionButton instance
     */
    @Nullable
    public static HwFloatingActionButton instantiate(@NonNull Context context) {
        // Resolves a possibly device-specific class name for this widget and creates it
        // reflectively; null comes back when the result is not an HwFloatingActionButton.
        int type = HwWidgetInstantiator.getCurrentType(context,
                DEFAULT_STATE, DEFAULT_MODE);
        Object widget = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context,
                        HwFloatingActionButton.class, type),
                HwFloatingActionButton.class);
        if (widget instanceof HwFloatingActionButton) {
            return (HwFloatingActionButton) widget;
        } else {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press while hovered first plays the hover exit zoom, then the drawable's press
        // animation. Release or cancel plays the release animation and, if the pointer still
        // hovers, the enter zoom again. super always handles the event for clicks.
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isHovered()) {
                    if (hoverAnimListener != null) {
                        hoverAnimListener.setDuration(HOVER_ANIM_DURATION);
                        hoverAnimListener.startHoverExitAnim();
                    }
                }
                if (fabDrawable != null) {
                    fabDrawable.startAnimatorDown();
                }
                if (isHapticFeedbackEnabled()) {
                    HwVibrateUtil.vibratorEx(this, 14, 0);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (fabDrawable != null) {
                    fabDrawable.startAnimatorUp();
                }
                if (isHovered()) {
                    if (hoverAnimListener != null) {
                        hoverAnimListener.setDuration(HOVER_ANIM_DURATION);
                        hoverAnimListener.startHoverEnterAnim();
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returning false lets the framework apply view alpha without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * getTitle
     *
     * @return the title of this view
     */
    public String getTitle() {
        return title;
    }

    /**
     * setTitle
     *
     * @param title the text of FAB's title
     */
    public void setTitle(String title) {
        this.title = title;
        // The label is a separate HwTextView attached to this view as a tag under hwfab_label;
        // without it the title is only stored.
        HwTextView label = getLabelView();
        if (label != null) {
            label.setText(this.title);
            label.setAutoTextInfo(9, 1, 2);
        }
    }

    /**
     * Set disabled shadow params
     *
     * @param disabledColors disabled shadow colors
     */
    public void setDisabledShadowColors(int[] disabledColors) {
        // The array must have exactly two entries, otherwise it is ignored. The colours show at
        // once only while the button is disabled; otherwise setEnabled(false) applies them later.
        if (disabledColors == null || disabledColors.length != shadowColors.length) {
            return;
        }

        this.disabledShadowColors = Arrays.copyOf(disabledColors, disabledColors.length);
        this.shadowColorsSet = true;
        if (!this.isEnabled()) {
            applyShadowColors(this.disabledShadowColors);
        }
    }

    /**
     * Set shadow params
     *
     * @param colors shadow colors
     */
    public void setShadowColors(int[] colors) {
        if (colors == null || colors.length != shadowColors.length) {
            return;
        }

        // The array is copied, so later edits to the caller's array do not reach the shadow.
        this.shadowColors = Arrays.copyOf(colors, colors.length);
        this.shadowColorsSet = true;

        // Applies the normal colours even when the button is disabled.
        applyShadowColors(this.shadowColors);
    }

    /**
     * Set shadow offset params
     *
     * @param minOffset min shadow offset
     * @param maxOffset max shadow offset
     */
    public void setShadowOffset(float minOffset, float maxOffset) {
        // Requires 0 <= min <= max. Current offset and radius drop back to their minimums, which
        // drops any hover zoom in progress until the next zoom update.
        if (minOffset < 0 || minOffset > maxOffset) {
            throw new IllegalArgumentException("Invalid shadow offset params");
        }
        minShadowOffset = minOffset;
        maxShadowOffset = maxOffset;
        currentShadowOffset = minShadowOffset;
        currentShadowRadius = minShadowRadius;

        applyShadowColors(this.shadowColors);
        invalidate();
    }

    /**
     * To adjust the offset of the drawing shadow along the y-axis.
     *
     * @param yOffsetPx int parameter
     */
    public void setShadowOffsetY(int yOffsetPx) {
        // Passed to the drawable as its cover-circle offset and subtracted as a vertical shift in
        // drawShadow.
        shadowOffsetY = yOffsetPx;
        applyShadowColors(this.shadowColors);
        invalidate();
    }

    /**
     * Set shadow radius params
     *
     * @param minRadius min shadow radius
     * @param maxRadius max shadow radius
     */
    public void setShadowRadius(int minRadius, int maxRadius) {
        // Same rules and reset as setShadowOffset, applied to the radius range.
        if (minRadius < 0 || minRadius > maxRadius) {
            throw new IllegalArgumentException("Invalid shadow radius params");
        }
        minShadowRadius = minRadius;
        maxShadowRadius = maxRadius;
        currentShadowOffset = minShadowOffset;
        currentShadowRadius = minShadowRadius;

        applyShadowColors(this.shadowColors);
        invalidate();
    }

    /**
     * Set the enable/disable state of this fab and switch between the normal
     * and the disabled shadow colors.
     *
     * @param enabled state of this fab (boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Swaps between normal and disabled shadow colours, but only once shadow colours have been
        // set.
        updateShadowForEnabled(enabled);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The shadow is painted first so the button draws on top of it.
        drawShadow(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shadow is drawn shifted up and left past the view's own bounds. Turning off clipping
        // on the direct parent lets that part show.
        disableParentClipping(getParent());
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values come from the style attribute, then the widget's default style, and defaults
        // apply for anything missing.
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.HwFloatingActionButton,
                defStyleAttr, R.style.Widget_Magic_HwFloatingActionButton);

        title = attributes.getString(R.styleable.HwFloatingActionButton_hwFabTitleString);

        translucent = attributes.getBoolean(R.styleable.HwFloatingActionButton_hnFabIsTranslucent,
                false);

        // Dimensions are read before colours because applyShadowColors sizes the drawable from the
        // current offset and radius.
        readDimensions(attributes);
        readShadowColors(attributes);

        // One listener both plays the hover zoom and reports each step to zoomListener.
        hoverAnimListener = new HnFabAnimOnHoverListener(this);
        hoverAnimListener.setOnAnimatorListener(zoomListener);
        setOnHoverListener(hoverAnimListener);

        // Recycled only after all reads, since readShadowColors still uses the array.
        attributes.recycle();
    }

    private HwTextView getLabelView() {
        if (getTag(R.id.hwfab_label) instanceof HwTextView) {
            return (HwTextView) getTag(R.id.hwfab_label);
        }
        return null;
    }

    private void readShadowColors(TypedArray attributes) {
        shadowColors[0] = attributes.getColor(
                R.styleable.HwFloatingActionButton_hwFabShadowStartColor, 0);
        shadowColors[1] = attributes.getColor(
                R.styleable.HwFloatingActionButton_hwFabShadowEndColor, 0);

        // Disabled colours are read only when both normal colours are non-zero; otherwise they
        // stay transparent and the shadow remains hidden.
        if (shadowColors[0] != 0 && shadowColors[1] != 0) {
            shadowColorsSet = true;
            applyShadowColors(shadowColors);

            disabledShadowColors[0] = attributes.getColor(
                    R.styleable.HwFloatingActionButton_hwFabDisabledShadowStartColor, 0);
            disabledShadowColors[1] = attributes.getColor(
                    R.styleable.HwFloatingActionButton_hwFabDisabledShadowEndColor, 0);
        }
    }

    private void readDimensions(TypedArray attributes) {
        minShadowOffset = attributes.getDimension(
                R.styleable.HwFloatingActionButton_hnMinShadowOffset, DEFAULT_MIN_OFFSET);
        maxShadowOffset = attributes.getDimension(
                R.styleable.HwFloatingActionButton_hnMaxShadowOffset, DEFAULT_MAX_OFFSET);

        minShadowRadius = attributes.getDimensionPixelSize(
                R.styleable.HwFloatingActionButton_hnMinShadowRadius, DEFAULT_MIN_RADIUS);
        maxShadowRadius = attributes.getDimensionPixelSize(
                R.styleable.HwFloatingActionButton_hnMaxShadowRadius, DEFAULT_MAX_RADIUS);
        // Default is 3 dp converted to pixels, unlike the other defaults, which are raw pixel
        // values.
        shadowOffsetY = attributes.getDimensionPixelSize(
                R.styleable.HwFloatingActionButton_hnShadowOffsetY,
                dpToPx(DEFAULT_SHADOW_OFFSET_Y));

        // The shadow starts at its minimum size, the non-hover state.
        currentShadowOffset = minShadowOffset;
        currentShadowRadius = minShadowRadius;
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
                R.style.Theme_Magic_HwFloatingActionButton);
    }

    private void applyShadowColors(int[] colors) {
        // A 0 (transparent) colour on either end means no shadow: the drawable is not created or
        // updated.
        if (colors[0] == 0 || colors[1] == 0) {
            return;
        }
        // The drawable is created once and updated in place afterwards, so verifyDrawable and
        // invalidateDrawable keep pointing at the same object.
        if (shadowDrawable == null) {
            shadowDrawable = new HwGradientRoundBlurDrawable(
                    colors, SHADOW_RING_COUNT, (int) currentShadowOffset);
        } else {
            shadowDrawable.setParams(colors, SHADOW_RING_COUNT, (int) currentShadowOffset);
        }
        shadowDrawable.setCoverCircleOffset(shadowOffsetY);
        appliedShadowColors = Arrays.copyOf(colors, colors.length);

        // The drawable covers the button plus the offset on both sides. With a custom size of 56
        // and offset 19, the bounds are 94 by 94, which drawShadow shifts by -19 to centre them on
        // the button.
        int size = (int) (getCustomSize() + 2 * currentShadowOffset);
        shadowDrawable.setRadius(currentShadowRadius);
        shadowDrawable.setBounds(new Rect(0, 0, size, size));
    }

    /**
     * Needed so invalidateDrawable(shadowDrawable) is accepted as this view's drawable and
     * triggers a redraw.
     */
    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        return shadowDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The internal listener is removed from the old drawable so it no longer drives this view.
        Drawable old = getDrawable();
        if (old instanceof FloatingActionButtonDrawable) {
            ((FloatingActionButtonDrawable) old).setAnimationListener(null);
        }
        if (drawable instanceof FloatingActionButtonDrawable) {
            fabDrawable = (FloatingActionButtonDrawable) drawable;
            // The drawable's existing listener is kept and called from internalAnimationListener,
            // so the caller still gets callbacks after this view takes the drawable's listener
            // slot.
            animationListener = ((FloatingActionButtonDrawable) drawable).getAnimationListener();
            ((FloatingActionButtonDrawable) drawable).
                setAnimationListener(internalAnimationListener);
        }
        super.setImageDrawable(drawable);
    }

    private void setAnimatorValue(float value) {
        animatorValue = value;
        // The blur outline follows the same scale as the shadow, so both shrink and grow together
        // during press animations.
        updateBlurOutline(value);
        invalidate();
    }

    private void updateBlurOutline(float value) {
        // Only runs while blur is on. The square outline is centred on the button with half-side
        // size * value. With size 56 and value 0.9: half 28, delta 25.2, rect (2,2,53,53) after
        // int truncation, corner radius 25.5.
        if (blurSwitch == null || !viewBlurEnabled) {
            return;
        }
        float size = getCustomSize() / 2.0f;
        float delta = size * value;
        blurOutlineRect.set((int) (size - delta), (int) (size - delta),
            (int) (size + delta), (int) (size + delta));
        blurSwitch.setBlurOutLine(blurOutlineRect.left, blurOutlineRect.top,
                blurOutlineRect.right, blurOutlineRect.bottom, blurOutlineRect.width() / 2.0f);

    }

    private void drawShadow(Canvas canvas) {
        // Nothing is drawn until colours are set and the drawable exists.
        if (!shadowColorsSet || shadowDrawable == null) {
            return;
        }
        final int size = getCustomSize();
        int cx = 0;
        int cy = 0;

        int halfWidth = getWidth() >> 1;
        int halfHeight = getHeight() >> 1;
        // With a rotation, the canvas is turned about the view centre so the shadow keeps its
        // direction while the view rotates. cx and cy undo the centre translation in the shift
        // below.
        if (shadowRotation != 0.0f) {
            canvas.translate(halfWidth, halfHeight);
            canvas.rotate(-shadowRotation);
            cx = halfWidth;
            cy = halfHeight;
        }

        canvas.save();
        // Moves the drawable left by the offset so the button sits in its middle, and up by
        // shadowOffsetY.
        canvas.translate(-currentShadowOffset - cx, -shadowOffsetY - cy);
        // Scales about the button centre so the press animation shrinks the shadow around the
        // button, not its corner.
        canvas.scale(
                animatorValue, animatorValue,
                size / 2.0f, size / 2.0f);
        shadowDrawable.draw(canvas);
        canvas.restore();

        // Reverses the rotation and translation in the opposite order, returning the canvas to its
        // earlier transform.
        if (shadowRotation != 0.0f) {
            canvas.rotate(shadowRotation);
            canvas.translate(-halfWidth, -halfHeight);
        }
    }

    /**
     * updateShadowRotation
     *
     * @param rotation value
     */
    public void updateShadowRotation(float rotation) {
        // Does nothing until a shadow drawable exists, so a rotation set earlier is ignored.
        if (shadowDrawable == null) {
            return;
        }
        if (shadowRotation != rotation) {
            shadowRotation = rotation;
        }
        invalidateDrawable(shadowDrawable);
    }

    private int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float value = metrics.density * dp;
        // Rounds half away from zero. At density 2.75, 3 dp gives 8.25 + 0.5, truncated to 8.
        return (int) (dp >= 0 ? value + 0.5f : value - 0.5f);
    }

    private void disableParentClipping(ViewParent shadowedView) {
        if (null == shadowedView) {
            return;
        }
        // Only the direct parent is changed; ancestors further up may still clip the shadow.
        if (shadowedView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) shadowedView;
            vg.setClipChildren(false);
            vg.setClipToPadding(false);
        }
    }

    private void updateShadowForEnabled(boolean enabled) {
        if (shadowColorsSet) {
            if (enabled) {
                applyShadowColors(shadowColors);
            } else {
                applyShadowColors(disabledShadowColors);
            }
        }
    }

    /**
     * Set view Blur Enable status
     *
     * @param viewBlurEnabled enable this view system Blur when set true.
     */
    public void setViewBlurEnable(boolean viewBlurEnabled) {
        // Passing 0 means no tint resource, so the mask colour comes from the background tint.
        setViewBlurEnable(viewBlurEnabled, 0);
    }

    /**
     * Set view Blur Enable status
     *
     * @param viewBlurEnabled enable this view system Blur when set true.
     * @param blurTintColorId blur mask color.
     */
    public void setViewBlurEnable(boolean viewBlurEnabled, int blurTintColorId) {
        // Blur needs API 34 or higher and the device's blur ability; otherwise the call returns
        // before any state changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            HnLogger.error(TAG, "SDK version below U is temporary unsupported for this widget!");
            return;
        }
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            return;
        }
        // Translucent buttons and non-night mode share one blur type, and night mode uses the
        // other. The type is fixed when blurSwitch is first created; later calls do not change it.
        if (translucent
            || ((getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES)) {
            blurType = 101;
        } else {
            blurType = 105;
        }
        if (blurSwitch == null) {
            blurSwitch = new HnBlurSwitch(getContext(), this, blurType);
            blurSwitch.setNeedClipToOutLine(false);
        }
        blurTintList = null;
        blurTintColor = 0;

        if (blurTintColorId != 0) {
            // The resource is tried first as a ColorStateList. If that lookup throws
            // NotFoundException, it is read as a single colour instead.
            try {
                blurTintList = getContext().getColorStateList(blurTintColorId);
            } catch (Resources.NotFoundException e) {
                blurTintColor = getContext().getColor(blurTintColorId);
            }
        }

        if (viewBlurEnabled) {
            // Picks the mask colour: the state list from the resource, else the single colour,
            // else the background tint for the current drawable state. It then sets a full
            // circular outline, hides the background by saving its alpha once and setting 0, and
            // turns blur on.
            Runnable runnable = () -> {
                ColorStateList tmpTintList = blurTintList;
                if (tmpTintList == null) {
                    if (blurTintColor != 0) {
                        blurSwitch.setCustomizeBlurMaskColor(blurTintColor);
                    } else {
                        if (getBackgroundTintList() != null) {
                            tmpTintList = getBackgroundTintList();
                        }
                    }
                }
                if (tmpTintList != null) {
                    int color = tmpTintList.getColorForState(
                        HwFloatingActionButton.this.getDrawableState(),
                        tmpTintList.getDefaultColor());
                    blurSwitch.setCustomizeBlurMaskColor(color);
                }
                blurSwitch.setBlurOutLine(0, 0, getWidth(), getHeight(), getWidth() / 2.0f);
                if (getBackground() != null) {
                    if (!backgroundAlphaSaved) {
                        savedBackgroundAlpha = getBackground().getAlpha();
                        backgroundAlphaSaved = true;
                    }
                    getBackground().setAlpha(0);
                }
                blurSwitch.setViewBlurEnable(true);
            };
            // The outline uses the view's size, so before the first layout the work waits for a
            // one-shot layout listener.
            if (isLaidOut()) {
                runnable.run();
            } else {
                HnLogger.info(TAG, "not laid out");
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right,
                        int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        removeOnLayoutChangeListener(this);
                        // Reads the field, not the argument. The field is set at the end of this
                        // method, so a later disable call that comes before layout stops the
                        // deferred enable.
                        if (!HwFloatingActionButton.this.viewBlurEnabled) {
                            return;
                        }
                        runnable.run();
                    }
                });
            }
        } else {
            // Restores the alpha saved when blur was enabled. backgroundAlphaSaved ensures a
            // repeated enable does not save the already hidden 0.
            if (getBackground() != null && backgroundAlphaSaved) {
                getBackground().setAlpha(savedBackgroundAlpha);
                backgroundAlphaSaved = false;
            }
            blurSwitch.setViewBlurEnable(false);
        }
        this.viewBlurEnabled = viewBlurEnabled;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // The animated hover icon is used only when no pointer icon was set explicitly and the
        // button is clickable and enabled.
        if (getPointerIcon() == null && isClickable() && isEnabled()) {
            if (hoverPointerIcon != null) {
                return hoverPointerIcon;
            }
        }
        return super.onResolvePointerIcon(event, pointerIndex);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-resolves the mask colour for the new state, such as pressed or disabled. With only a
        // single tint colour nothing changes, because that colour does not depend on state.
        if (blurSwitch != null && viewBlurEnabled) {
            ColorStateList tmpTintList = blurTintList;
            if (tmpTintList == null) {
                if (blurTintColor == 0) {
                    tmpTintList = getBackgroundTintList();
                }
            }
            if (tmpTintList != null) {
                int color = tmpTintList.getColorForState(
                    getDrawableState(), tmpTintList.getDefaultColor());
                blurSwitch.setCustomizeBlurMaskColor(color);
                blurSwitch.setViewBlurEnable(true);
            }
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Each hover enter rebuilds the animated pointer icon around the centre of the button's
        // custom size.
        if (event != null && event.getAction() == HOVER_ACTION_ENTER) {
            hoverPointerIcon = HnHoverUtil.getAnimateFabIcon(this,
                1.1f, this.getCustomSize() / 2,
                this.getCustomSize() / 2, 0, 0);
            return super.onHoverEvent(event);
        }
        return super.onHoverEvent(event);
    }

}

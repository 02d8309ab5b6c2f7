/*
 * A power-save launcher icon cell: a text view whose top compound drawable holds an app, folder or
 * "add folder" icon, with the title below it. Callers fill it through the apply and
 * setDefaultAddIcon methods, which usually store the PowerSaveItemInfo as the view tag. getInfo,
 * touch handling and the draw helpers later read that item back. onTouchEvent records two things:
 * whether a press landed in the delete zone at the icon's top corner, and whether it hit the icon
 * square. onDraw then overlays a folder selection label, a satellite-mode bottom mark and a
 * clone-app flag, each placed relative to mIconSize.
 */
package com.hihonor.android.launcher.powersavemode;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * power save launcher bubble text view
 */
public class PowerSaveBubbleTextView extends HwTextView {
    /**
     * Prefix passed to Logger calls; it keeps a trailing space.
     */
    private static final String TAG = "PowerSaveBubbleTextView ";

    /**
     * Full-scale channel value that converts between 0..1 float alphas and 0..255 int alphas; for
     * example, 0.5f * 255 = 127.5, which truncates to 127.
     */
    private static final float COLOR_ALPHA_MAX_VALUE = 255.0f;

    /**
     * to identify PowerSaveBubbleTextView,when onTouchEvent,
     * can get the PowerSaveBubbleTextView in cell by the tag.
     */
    protected PowerSaveItemInfo info;

    /**
     * Set on ACTION_DOWN when the press falls inside the delete zone. Only actions that are not
     * listed in the switch reset it, so UP, MOVE and CANCEL keep the value set by the last DOWN.
     */
    boolean isClickDelBound = false;

    /**
     * Fetched once in init. While accessibility is enabled, onTouchEvent skips the editing-mode
     * override of its return value.
     */
    private AccessibilityManager mAccessibilityManager;

    /**
     * Background captured at construction. drawableStateChanged keeps its state in step with the
     * view's, and it has this view as callback only while attached.
     */
    private Drawable mBackground;

    /**
     * Outcome of the last setClickEnabled call, that is, whether the last ACTION_DOWN fell
     * strictly inside the icon square.
     */
    private boolean mIsClickEnabled = false;

    private Paint mPaint;

    private int mPrevAlpha = -1;

    // desktop icon size
    private int mIconSize;

    /**
     * Half the side of the delete hit zone in pixels, so the zone spans 2 * mDelClickSize in each
     * direction.
     */
    private int mDelClickSize = 0;

    /**
     * Last drawable passed to setIcon.
     */
    private Drawable mIcon;

    // word size of text
    private float mDefaultIconTextSize = 0.0f;

    // default folder add icon title
    private String mDefaultAddTitle;

    // selected label drawable
    private Drawable mSelectedLabel;

    // label drawn when there is no selected label
    private Drawable mUnSelectedLabel;

    // when true , will draw the selected label in a corner.
    private boolean mHasDrawSelectedLabel;

    /**
     * Cached in init for the inverted-icon and clone-mark helpers.
     */
    private Context mContext;

    /**
     * clone app flag
     */
    private boolean mIsCloneFlag = false;

    /**
     * Alpha of the halo color as a 0..1 fraction; for example, a channel value of 128 gives 128 /
     * 255 ≈ 0.502.
     */
    private float mBubbleColorAlpha;

    public PowerSaveBubbleTextView(Context context) {
        super(context);
        init();
    }

    public PowerSaveBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerSaveBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this after super, so getBackground returns any background
     * already applied from XML attributes or style.
     */
    private void init() {
        mContext = getContext();
        mBackground = getBackground();
        // set delete icon click size area
        final Resources resources = getContext().getResources();
        int bubbleTextHaloColor = resources.getColor(R.color.bubble_dark_background);
        mDelClickSize = resources.getDimensionPixelOffset(R.dimen.power_save_launcher_cell_border_spacing);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(bubbleTextHaloColor);
        setFadingEdgeLength(0);
        mBubbleColorAlpha = Color.alpha(bubbleTextHaloColor) / COLOR_ALPHA_MAX_VALUE;

        // get desktop icon size
        if (!PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
            mIconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        } else {
            mIconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(false);
        }

        // valueOf resolves the constant by name at run time, so it throws IllegalArgumentException
        // if the platform's TruncateAt enum has no such name.
        setEllipsize(TextUtils.TruncateAt.valueOf("END_SMALL"));
        mDefaultIconTextSize = Settings.getIconTitleSize(false);
        // Applied in pixel units, so the Settings value is used as px, not sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultIconTextSize);
        mAccessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * set add folder icon style for small folder
     *
     * @param alpha float value
     */
    public void setDefaultAddIcon(float alpha) {
        mDefaultAddTitle = getContext().getResources().getString(R.string.shortcut_add_folder_title);
        // A theme-supplied drawable takes priority, and the bundled resource serves as a fallback.
        Drawable drawable = ResourcesEx.getThemeDrawableByName(getContext().getResources(), "folder_add_icon.png");

        if (drawable == null) {
            drawable = getContext().getResources().getDrawable(2131230941);
        }

        // scale add icon
        if (!PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
            drawable = Utilities.scaleThemeDrawable(getContext(), drawable);
        } else {
            Resources resources = getContext().getResources();
            int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
            int iconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(false);
            int iconSizeIntrinsicWidth = iconSize;
            if (drawableIntrinsicWidth != iconSizeIntrinsicWidth) {
                Bitmap bitmap = Utilities.createScaledIconBitmap(
                        ((BitmapDrawable) drawable).getBitmap(), iconSize, iconSize);
                // If scaling yields null, the unscaled drawable is kept.
                if (bitmap != null) {
                    // Matching the bitmap density to the screen density makes the BitmapDrawable's
                    // intrinsic size equal its pixel size, so the bounds applied below come out at
                    // exactly iconSize.
                    bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
                    drawable = new BitmapDrawable(resources, bitmap);    
                }
            }
        }
        // Alpha is applied twice, once to the drawable and once to the whole view below. The icon
        // therefore shows at roughly alpha squared: 0.5 gives about 0.25 for the icon and 0.5 for
        // the text.
        drawable.setAlpha((int) (alpha * COLOR_ALPHA_MAX_VALUE));

        // The WithIntrinsicBounds variant sizes the top drawable from its intrinsic size, which is
        // why the scaling above matters.
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        setText(mDefaultAddTitle);
        setAlpha(alpha);
        setTextColor(Color.BLACK);
        // With the tag cleared, the touch and draw helpers that read the tag see no item. getInfo
        // still returns the info field if one was set earlier.
        setTag(null);
    }

    /**
     * set add folder icon style for small folder
     */
    public void setDefaultAddIcon() {
        setDefaultAddIcon(1.0f);
    }

    /**
     * set add folder icon style for legacy folder
     *
     * @param alpha alpha
     */
    public void setOutsideDefaultAddIcon(float alpha) {
        mDefaultAddTitle = getContext().getResources().getString(R.string.shortcut_add_folder_title);
        Drawable drawable = ResourcesEx.getThemeDrawableByName(getContext().getResources(), "folder_add_icon.png");
        if (drawable == null) {
            drawable = getContext().getResources().getDrawable(2131230941);
        }
        Resources resources = getContext().getResources();
        int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        // Unlike setDefaultAddIcon, this always rescales to the legacy folder dimension, whatever
        // the fold flag is, and never uses the theme scaler. The same BitmapDrawable requirement
        // applies.
        int iconSizeIntrinsicWidth = resources.getDimensionPixelSize(R.dimen.legacy_folder_add_icon_size);
        if (drawableIntrinsicWidth != iconSizeIntrinsicWidth) {
            Bitmap bitmap = Utilities.createScaledIconBitmap(((BitmapDrawable) drawable).getBitmap(),
                    iconSizeIntrinsicWidth, iconSizeIntrinsicWidth);
            if (bitmap != null) {
                bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
                drawable = new BitmapDrawable(resources, bitmap);    
            }
        }
        drawable.setAlpha((int) (alpha * COLOR_ALPHA_MAX_VALUE));

        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        setText(mDefaultAddTitle);
        setAlpha(alpha);
        setTextColor(Color.BLACK);
        setTag(null);
    }

    /**
     * set add folder icon style for legacy folder
     */
    public void setOutsideDefaultAddIcon() {
        setOutsideDefaultAddIcon(1.0f);
    }

    /**
     * get the tag of the view
     * @return PowerSaveItemInfo
     */
    public PowerSaveItemInfo getInfo() {
        // The info field takes precedence. The tag is used only when the field is null, and a tag
        // of any other type yields null.
        if (info == null) {
            Object tag = getTag();
            if (tag instanceof PowerSaveItemInfo) {
                return (PowerSaveItemInfo) tag;
            } else {
                return null;
            }
        }
        return info;
    }

    /**
     * set title of the view
     *
     * @param duplicate shortcut title
     * @param info  view tag
     */
    public void setShortcutTitle(String duplicate, PowerSaveItemInfo info) {
        // info serves only as a null guard here; it is neither stored nor tagged.
        if (info == null) {
            Logger.warn(TAG, "setShortcutTitle: info is null");
            return;
        }
        setText(duplicate);
    }

    /**
     * set title and icon of the view
     *
     * @param info item info
     * @param cache cache
     */
    public void applyFromPowerSaveItemInfo(PowerSaveItemInfo info, PowerSaveIconCache cache) {
        if (info == null || cache == null) {
            Logger.warn(TAG, "applyFromPowerSaveItemInfo: bad args");
            return;
        }
        // setCompoundDrawables keeps whatever bounds the drawable already carries, unlike the
        // WithIntrinsicBounds calls elsewhere.
        setCompoundDrawables(null, Utilities.createIconDrawable(info.getIcon(cache)), null, null);
        setText(info.getTitle());
        setTextColor(Color.BLACK);

        //to identify view click
        setTag(info);
        this.info = info;
        IconUtil.unifyTextViewProp(this, 0);
    }

    /**
     * set the top icon from the tag's icon, inverted when promptEnable is true
     *
     */
    public void applyFromShortcutInfo(PowerSaveIconCache cache, boolean promptEnable) {
        Bitmap bitmap;
        // Reads the tag, not the info field. When the tag is not a PowerSaveItemInfo the icon is
        // left unchanged, but the text properties are still unified.
        Object tag = getTag();
        if (tag instanceof PowerSaveItemInfo) {
            PowerSaveItemInfo info = (PowerSaveItemInfo) tag;
            bitmap = info.getIcon(cache);

            if (promptEnable) {
                bitmap = Utilities.createInvertedBitmap(bitmap, mContext, false);
            }
            // set the top compound icon
            setCompoundDrawables(null, Utilities.createIconDrawable(bitmap), null, null);
        }
        IconUtil.unifyTextViewProp(this, 0);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting mBackground here lets its invalidations redraw this view even though it is
        // held separately from the view's own background slot.
        return who == mBackground || super.verifyDrawable(who);
    }

    /**
     * when drawable state changed, update the background state.
     */
    @Override
    public void drawableStateChanged() {
        // On release, any color filter on the top icon is cleared so that it does not persist
        // after the press ends.
        if (!isPressed()) {
            cancelColorFilter();
        }

        Drawable d = mBackground;
        if (null != d) {
            if (d != null && d.isStateful()) {
                d.setState(getDrawableState());
            }
        }
        super.drawableStateChanged();
    }

    /**
     * will judge whether has click the bubbletextview delete icon zone.
     * if the delete mark is shown and accessibility is off, ACTION_DOWN
     * returns false when the delete zone is clicked.
     *
     * @param event MotionEvent
     *
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so pressed state and click handling proceed normally. Its result is
        // replaced only in the editing case below.
        boolean superResult = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.info("PowerSaveBubbleTextView onTouchEvent: ACTION_DOWN");
                int x = (int) event.getX();
                int y = (int) event.getY();
                // judge whether act down point is dynamical delete icon point 
                int offsetX = 0;
                if (RtlUtil.isRtl(getContext().getResources())) {
                    offsetX = x - (getWidth() - mIconSize) / 2;
                } else {
                    offsetX = x - (getWidth() - mIconSize) / 2 - mIconSize;
                }

                // The zone is a square straddling that corner horizontally (±mDelClickSize) and
                // running down from the view's top edge to 2 * mDelClickSize. With a click size of
                // 20, the sample press at x = 170 counts when y is between 0 and 40.
                if (offsetX >= -mDelClickSize && offsetX <= mDelClickSize && y >= 0 && y <= (mDelClickSize * 2)) {
                    Logger.info("PowerSaveBubbleTextView onTouchEvent: click the delete zone");
                    isClickDelBound = true;
                } else {
                    isClickDelBound = false;
                }
                setClickEnabled((int) event.getX(), (int) event.getY());
                Logger.info("PowerSaveBubbleTextView "
                        + "onTouchEvent: click x:" + x + " y:" + y + " offsetx:" + offsetX
                        + " current icon size:" + mIconSize
                        + " click size:" + mDelClickSize
                        + " textview size:" + getWidth() + "x" + getHeight());

                // while editing, consume the event only when the delete zone is not clicked
                PowerSaveItemInfo tag = (PowerSaveItemInfo) this.getTag();
                if (tag != null
                    && tag.isShowDelMark()
                    && (!mAccessibilityManager.isEnabled())) {
                    Logger.info("PowerSaveBubbleTextView onTouchEvent:current state is editing, so result is result of "
                            + "whether click the del zone:" + isClickDelBound);
                    return !isClickDelBound;
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.info("PowerSaveBubbleTextView onTouchEvent: ACTION_UP or ACTION_OUTSIDE");
                break;
            case MotionEvent.ACTION_OUTSIDE:
                Logger.info("PowerSaveBubbleTextView onTouchEvent: ACTION_UP or ACTION_OUTSIDE");
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.info("PowerSaveBubbleTextView onTouchEvent: ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.info("PowerSaveBubbleTextView onTouchEvent: ACTION_CANCEL");
                break;
            default:
                Logger.info("PowerSaveBubbleTextView onTouchEvent: default");
                isClickDelBound = false;
                break;
        }
        return superResult;
    }

    /**
     * clear the color filter of the top icon
     */
    public void cancelColorFilter() {
        // Index 1 of getCompoundDrawables is the top drawable, which is where every icon in this
        // class is placed.
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.setColorFilter(null);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        // The overlays are drawn after the text and icon so that they sit on top. Where they
        // overlap, later ones paint over earlier ones.
        super.onDraw(canvas);        
        drawSelectedLabel(canvas); // for draw folder selected mark in the corner of the icon
        drawBottomMarkContainer(canvas);// for draw bottom mark container
        drawCloneAppFlag(canvas);// for draw clone app flag
    }

    /**
     * Draws the unread badge only when the item has a component, its badge switch is on, a badge
     * bitmap exists, power unread is supported and no delete mark is showing.
     */
    private void drawUnReadMark(Canvas canvas) {
        PowerSaveItemInfo info = (PowerSaveItemInfo) getTag();
        if (info == null) {
            return;
        }

        ComponentName componentName = info.componentName;
        if (componentName == null) {
            return;
        }

        if (BadgeIconSwitchPreference.getCheckStatus(info) == false) {
            return;
        }

        Bitmap unReadNumBitmap = info.getUnReadNumBitmap();
        if (unReadNumBitmap == null) {
            return;
        }

        canvas.save();
        // Translating by the scroll offset keeps marks fixed to the view even when the text
        // content scrolls.
        canvas.translate(getScrollX(), getScrollY());

        // no unread mark while the delete mark is shown
        if (PowerSaveUtilities.isSupportPowerUnread(componentName) && !info.isShowDelMark()) {
            BadgeUtils.drawMarkOnTop(canvas, this, unReadNumBitmap, mIconSize, true);
        }
        canvas.restore();
    }

    private void drawDelMark(Canvas canvas) {
        // The delete icon resource is converted to a bitmap on every call.
        Bitmap delIcon = GraphicUtil.drawableToBitmap(getContext().getResources().getDrawable(
                R.drawable.powersave_del));

        PowerSaveItemInfo info = (PowerSaveItemInfo) getTag();
        if (info == null || delIcon == null) {
            return;
        }
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());

        // only flag need delete icon
        if (info.componentName != null && info.isShowDelMark()) {
            BadgeUtils.drawMarkOnTop(canvas, this, delIcon, mIconSize, true);
        }
        canvas.restore();
    }

    /**
     * when view attach to window, reset background bound.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable d = mBackground;
        if (d != null) {
            // The callback is set only while attached and cleared on detach, so the drawable holds
            // no reference to a detached view.
            d.setCallback(this);
        }
    }

    /**
     * when detached from window, remove background bound effection.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Drawable d = mBackground;
        if (d != null) {
            d.setCallback(null);
        }
    }

    /**
     *
     * set PowerSaveItemInfo as tag
     *
     * @param item PowerSaveItemInfo object
     */
    public void setInfo(PowerSaveItemInfo item) {
        // Sets only the field, not the tag. getInfo will prefer it, but onTouchEvent and the draw
        // helpers that read getTag directly will not see it.
        this.info = item;
    }

    /**
     * Load data for folder
     *
     * @param info PowerSaveItemInfo
     * @param cache cache
     * @param alpha float value
     */
    public void applyFolderIconFromBubbleTextView(PowerSaveItemInfo info, PowerSaveIconCache cache, float alpha) {
        if (info == null || cache == null) {
            Logger.warn(TAG, "item info or icon cache is invalid.");
            return;
        }

        Bitmap bitmap = info.getIcon(cache);
        FastBitmapDrawable iconDrawable;
        // Fold devices pass an explicit scale of 1.0f to FastBitmapDrawable; other devices use its
        // default.
        if (!PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
            iconDrawable = new FastBitmapDrawable(bitmap);
        } else {
            iconDrawable = new FastBitmapDrawable(bitmap, 1.0f);
        }
        // As with the add icon, drawable alpha and view alpha combine, so the icon fades faster
        // than the title.
        iconDrawable.setAlpha((int) (alpha * COLOR_ALPHA_MAX_VALUE));

        setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);

        setText(info.getTitle());
        setAlpha(alpha);
        // Only the tag is set here; the info field keeps any earlier value, which getInfo would
        // still prefer.
        setTag(info);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextColor(Color.BLACK);
        if (bitmap != null) {
            Logger.info(TAG,
                "applyFolderIconFromBubbleTextView: getIconSize:" + mIconSize
                + ", width:" + getWidth() + ", height:" + getHeight()
                + ", bitmap width:" + bitmap.getWidth() + ", bitmap height:" + bitmap.getHeight());
        }
    }

    /**
     * Load data for folder
     *
     * @param info PowerSaveItemInfo
     * @param cache cache
     */
    public void applyFolderIconFromBubbleTextView(PowerSaveItemInfo info, PowerSaveIconCache cache) {
        applyFolderIconFromBubbleTextView(info, cache, 1.0f);
    }

    /**
     * Load data for folder
     *
     * @param info PowerSaveItemInfo
     * @param iconDrawable FastBitmapDrawable
     */
    public void applyFolderIconFromBubbleTextView(PowerSaveItemInfo info, FastBitmapDrawable iconDrawable) {
        // This overload changes neither alpha nor text color, so earlier values remain.
        if (info == null || iconDrawable == null) {
            Logger.warn(TAG, "item info or icon cache is invalid.");
            return;
        }
        setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
        setText(info.getTitle());
        setTag(info);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * the selected label in a folder
     *
     * @param label Drawable
     */
    public void setSelectedLabel(Drawable label) {
        mSelectedLabel = label;
        // A non-null label turns drawing on, and a null one turns it off. The unselected label is
        // always cleared, so afterwards only the selected label can be drawn.
        mHasDrawSelectedLabel = label != null;

        mUnSelectedLabel = null;
    }

    /**
     * whether need to draw selected label
     *
     *
     * @param hasDraw boolean
     */
    public void setHasDrawSelectedLabel(boolean hasDraw) {
        // Lets a caller hide the selected label without discarding it. Passing true while no label
        // is set still draws nothing.
        mHasDrawSelectedLabel = hasDraw;
    }

    /**
     * get icon size
     *
     * @return int
     */
    public int getIconSize() {
        return mIconSize;
    }

    /**
     * set icon
     *
     * @param icon Drawable
     *
     * @return Drawable
     */
    @TargetApi(17)
    public Drawable setIcon(Drawable icon) {
        // Bounds become an mIconSize square before the drawable is installed as the top compound
        // drawable.
        return setIcon(icon, mIconSize);
    }

    private Drawable setIcon(Drawable icon, int iconSize) {
        mIcon = icon;
        // An iconSize of -1 skips bounds, so the drawable's existing bounds are kept.
        if (iconSize != -1) {
            mIcon.setBounds(0, 0, iconSize, iconSize);
        }

        applyCompoundDrawables(mIcon);
        return icon;
    }

    /**
     * compound view
     *
     * @param icon drawable
     */
    public void applyCompoundDrawables(Drawable icon) {
        setCompoundDrawables(null, icon, null, null);
    }

    private boolean hasSelectedLabel() {
        return mHasDrawSelectedLabel && mSelectedLabel != null;
    }

    private boolean hasUnSelectedLabel() {
        return mUnSelectedLabel != null;
    }

    private Bitmap getSelectedLabelBitmap() {
        // Vector labels of either type are rasterized, and bitmap labels hand over their own
        // bitmap. Any other drawable type yields null, which means nothing is drawn.
        return (mSelectedLabel instanceof VectorDrawable) || (mSelectedLabel instanceof HnIconVectorDrawable)
            ? DrawableUtil.changeVectorDrawableToBitmap(mSelectedLabel) : (
            (mSelectedLabel instanceof BitmapDrawable) ? ((BitmapDrawable) mSelectedLabel).getBitmap() : null);
    }

    private Bitmap getUnSelectedLabelBitmap() {
        // Only a plain VectorDrawable is rasterized here; an HnIconVectorDrawable falls through to
        // null.
        return (mUnSelectedLabel instanceof VectorDrawable) ? DrawableUtil.changeVectorDrawableToBitmap(
            mUnSelectedLabel) : ((mUnSelectedLabel instanceof BitmapDrawable) ? ((BitmapDrawable) mUnSelectedLabel)
            .getBitmap() : null);
    }

    private void drawSelectedLabel(Canvas canvas) {
        if (canvas == null) {
            Logger.err("PowerSaveBubbleTextView drawSelectedLabel canvas is null");
            return;
        }

        Bitmap sourceBitmap = null;
        // A selected label wins over an unselected one.
        if (hasSelectedLabel()) {
            sourceBitmap = getSelectedLabelBitmap();
        } else if (hasUnSelectedLabel()) {
            sourceBitmap = getUnSelectedLabelBitmap();
        }

        if (sourceBitmap == null) {
            return;
        }

        // The label is scaled to a fixed square from the dimension resource, whatever its source
        // size.
        int newWidth = (int) getResources().getDimension(R.dimen.power_save_folder_selected_label);
        Bitmap drawBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newWidth, true);

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // on vertical inward fold devices, reset iconScale to 1.0 before drawing the mark on top
        if (PowerSaveLauncherModel.mVerticalInwardFoldDevice
                && Float.compare(CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).getIconScale(),
                1.0f) != 0) {
            CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).setIconScale(1.0f);
        }
        BadgeUtils.drawMarkOnTop(canvas, this, drawBitmap, getIconSize(), false);
        canvas.restore();

        // createScaledBitmap returns the source itself when the size already matches. Recycling is
        // therefore limited to a newly created copy, which leaves the label drawable's own bitmap
        // usable.
        if (drawBitmap != sourceBitmap) {
            drawBitmap.recycle();
        }
    }

    private void drawBottomMarkContainer(Canvas canvas) {
        if (canvas == null) {
            Logger.err("PowerSaveBubbleTextView drawBottomMarkContainer canvas is null");
            return;
        }
        // Reads through getInfo, so the info field is preferred over the tag. The mark is drawn
        // only in satellite mode and only when a container bitmap exists.
        ShortcutInfo info = getInfo();
        if (info == null) {
            return;
        }

        boolean isActivate = info.mIsSatelliteMode;
        if (!isActivate) {
            return;
        }

        if (info.mMarkContainerBitmap == null) {
            return;
        }

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        BadgeUtils.drawMarkOnBottomWithScale(canvas, this, info.mMarkContainerBitmap, getIconSize(), 1.0f);
        canvas.restore();
    }

    /**
     * set clone app flag
     *
     * @param isClone boolean
     */
    public void setCloneAppFlag(boolean isClone) {
        mIsCloneFlag = isClone;
    }

    private void drawCloneAppFlag(Canvas canvas) {
        if (canvas == null) {
            Logger.err("PowerSaveBubbleTextView drawCloneAppFlag canvas is null");
            return;
        }

        Bitmap drawBitmap = null;
        if (mIsCloneFlag) {
            Bitmap cloneMarkBitmap = CloneAppManager.getCloneMarkBitmap();
            // The mark container bitmap is rebuilt on every draw while the clone flag is set.
            drawBitmap = MarkBitmapUtils.getMarkContainerBitmap(mContext, cloneMarkBitmap);
        }

        if (drawBitmap == null) {
            return;
        }

        int newWidth = (int) getResources().getDimension(R.dimen.power_save_folder_selected_label);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(drawBitmap, newWidth, newWidth, true);

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        // The top gap is the view's top padding, and the mark is scaled to the same dimension as
        // the selection label.
        BadgeUtils.drawPowerSaveMarkOnBottomWithScale(canvas, this,
            new BadgeUtils.BadgeIconInfo().setTopGap(getPaddingTop()).setBitmap(scaledBitmap).setScale(1.0f),
            1.0f, getIconSize());
        canvas.restore();

        // Only the scaled copy is recycled, and only when it is distinct from the container
        // bitmap, for the same reason as in drawSelectedLabel.
        if (scaledBitmap != drawBitmap) {
            scaledBitmap.recycle();
        }
    }

    /**
     * to determine the click region of this view
     *
     * @param x
     *        scanned x
     * @param y
     *        scanned y
     */
    public void setClickEnabled(int x, int y) {
        // The icon is centered horizontally. Vertically it is centered within the compound top
        // padding band, which holds the top drawable and padding. For example, width 200, icon 120
        // and compound top 160 give left = 40 and top = 20, so a hit needs 40 < x < 160 and 20 < y
        // < 140, with the edges excluded.
        int left = (getWidth() - mIconSize) / 2;
        int top = (getCompoundPaddingTop() - mIconSize) / 2;

        if ((x > left && x < left + mIconSize) && (y > top && y < top+ mIconSize)) {
            mIsClickEnabled = true;
        } else {
            mIsClickEnabled = false;
        }
    }

    /**
     * get the status of the click region
     *
     * @return true/false
     */
    public boolean isClickEnabled() {
        return mIsClickEnabled;
    }
}

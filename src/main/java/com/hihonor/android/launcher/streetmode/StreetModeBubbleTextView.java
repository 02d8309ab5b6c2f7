package com.hihonor.android.launcher.streetmode;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Street-mode icon view that draws an unread badge over its top icon and keeps its background
 * drawable's state in sync.
 */
public class StreetModeBubbleTextView extends HwTextView {
    public Paint mPaint;

    public Drawable mBackground;

    public float mBubbleColorAlpha;

    public float mDefaultIconTextSize = 0.0F;

    public int mPrevAlpha = -1;

    // 图标尺寸，图标是正方形
    public int mIconSize;

    public StreetModeBubbleTextView(Context context) {
        super(context);
        init();
    }

    public StreetModeBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StreetModeBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        mBackground = this.getBackground();
        int bubbleColorAlpha = getContext().getResources().getColor(R.color.all_apps_folder_bubble_color_selector);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(bubbleColorAlpha);
        setFadingEdgeLength(0);
        // Scaled to 0..1 so that onSetAlpha can multiply it by the view alpha. For example, a
        // color alpha of 128 gives about 0.5, and a view alpha of 200 then paints at 100.
        mBubbleColorAlpha = ((float) Color.alpha(bubbleColorAlpha)) / 255.0F;
        // 图标尺寸，图标是正方形
        mIconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        // 实现文本尾缀的配置
        setEllipsize(TextUtils.TruncateAt.valueOf("END_SMALL"));
        // 使用配置的 title大小
        float textSize = getContext().getResources().getDimension(R.dimen.workspace_icon_labeltext_size);
        // Truncated to whole pixels before it is stored. For example, 14.0 * 1.1 = 15.4 becomes
        // 15.
        mDefaultIconTextSize = (int) (textSize * CellNumCalculator.getInstance(getContext()).getIconScale());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultIconTextSize);
        setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Regular.ttf"));
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // The background must be recognised here, or its invalidations would not redraw this view.
        return who == mBackground || super.verifyDrawable(who);
    }

    @Override
    public void drawableStateChanged() {
        // Clears the tint on the top icon once the press ends.
        if (!isPressed()) {
            cancelColorFilter();
        }
        Drawable d = mBackground;
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    public void cancelColorFilter() {
        // Index 1 is the top drawable, where applyFolderIconFromBubbleTextView puts the icon.
        Drawable viewIconDraw = getCompoundDrawables()[1];
        if (viewIconDraw != null) {
            viewIconDraw.setColorFilter(null);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUnReadMark(canvas);
    }

    public final void drawUnReadMark(Canvas canvas) {
        // The tag must be a StreetModeItemInfo, since any other tag type throws
        // ClassCastException. An untagged view draws no badge.
        StreetModeItemInfo info = (StreetModeItemInfo) getTag();
        if (info == null) {
            return;
        }

        ComponentName componentName = info.componentName;
        if (componentName == null) {
            return;
        }
        if (!BadgeIconSwitchPreference.getCheckStatus(info)) {
            return;
        }

        Bitmap bitmap = info.getUnReadNumBitmap();

        if (bitmap != null) {
            canvas.save();
            // Offsetting by the scroll keeps the badge fixed relative to the view while the text
            // scrolls.
            canvas.translate(getScrollX(), getScrollY());
            if (StreetModeUtils.isSupportStreetModeUnread(componentName)) {
                BadgeUtils.drawMarkOnTop(canvas, this, bitmap, mIconSize, true);
            }

            canvas.restore();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is set on attach and cleared on detach, so the background does not keep a
        // detached view reachable.
        if (mBackground != null) {
            mBackground.setCallback(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackground != null) {
            mBackground.setCallback(null);
        }
    }

    @Override
    public boolean onSetAlpha(int alpha) {
        // Repeated alphas skip the work. Returning true means the view applies the alpha itself.
        if (mPrevAlpha != alpha) {
            mPrevAlpha = alpha;
            mPaint.setAlpha((int) (mBubbleColorAlpha * alpha));
            super.onSetAlpha(alpha);
        }
        return true;
    }

    /**
     * 将条目的图标和标题显示到StreetModeBubbleTextView中
     */
    public void applyFolderIconFromBubbleTextView(StreetModeItemInfo streetModeItemInfo,
            StreetModeIconCache streetModeIconCache) {
        // A null item leaves the view unchanged.
        if (streetModeItemInfo == null) {
            return;
        }
        Bitmap iconBit = streetModeItemInfo.getIcon(streetModeIconCache);
        FastBitmapDrawable drawable = new FastBitmapDrawable(iconBit);
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        setText(streetModeItemInfo.getTitle());
        setTag(streetModeItemInfo);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}

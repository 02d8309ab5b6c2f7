/*
 * Draws a short, round-capped horizontal line centered under a BubbleTextView's icon. The
 * constructor reads the colors once from the active application context. initRemindLinePosition
 * works out the line's length and start point from the icon bounds and the configured icon size.
 * drawRemindLine then paints it. Until initialization has run, the line has zero length at the
 * origin.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;

public class AbilityFormRemindHelper {
    /**
     * Blur radius of the paint's shadow layer; the shadow color itself comes from a color
     * resource.
     */
    private static final int PARAMETER_RADIUS = 4;

    // 画线
    private static final float PARAMETER_ONE = 1.75f;

    private static final float PARAMETER = 0.5f;

    private static final float PARAMETER_TWO = 2.0f;

    private static final float PARAMETER_THR = 3.0f;

    private static final float PARAMETER_ZERO = 0.0f;

    private Paint mPaint = new Paint();

    private BubbleTextView mIconView;

    private int mPaintColor;

    private int mShadowLayerColor;

    private float mRemindLineLength = 0f;

    private float mLineStartX;

    private float mLineStartY;

    private float mTitleToIcon;

    public AbilityFormRemindHelper(BubbleTextView icon) {
        mIconView = icon;
        Context context = LauncherApplication.getActiveInstance();
        // With no active instance both colors stay 0, which is fully transparent.
        if (context != null) {
            mShadowLayerColor = context.getResources().getColor(R.color.transparent_color);
            mPaintColor = context.getResources().getColor(R.color.ability_form_new_desc);
        }
    }

    public void initRemindLinePosition(boolean isInPreview) {
        Context context = mIconView.getContext();
        if (context == null) {
            return;
        }
        int[] pos = new int[2];
        mIconView.getLocationOnScreen(pos);
        Rect iconBounds = new Rect();
        mIconView.getIconBounds(iconBounds);
        ShortcutInfo itemInfo = mIconView.getInfo();
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        // Without item info or a calculator, the previously computed position is kept.
        if (itemInfo != null && calculator != null) {
            float iconSize = isInPreview
                    ? calculator.getPreviewIconSize(true) : calculator.getIconSize(true);
            // Example: an icon size of 144 px, with dpToPx giving 9 px for 3 dp, gives a length of
            // 72 - 9 = 63 and a start x of left + (144 - 63) / 2 = left + 40.5.
            mRemindLineLength =
                    iconSize / PARAMETER_TWO - LayoutUtil.dpToPx(context, PARAMETER_THR);
            mLineStartX = iconBounds.left + (iconSize - mRemindLineLength) / PARAMETER_TWO;
            mLineStartY =
                    iconBounds.top + iconSize - LayoutUtil.dpToPx(context, PARAMETER_TWO);
            mTitleToIcon = LayoutUtil.dpToPx(context, PARAMETER_TWO)
                    + context.getResources().getDimensionPixelSize(
                    R.dimen.cardstyle_ability_form_title_padding_bottom);
        }
    }

    public void drawRemindLine(Canvas canvas) {
        Context context = mIconView.getContext();
        if (canvas == null || context == null) {
            return;
        }
        mPaint.setAntiAlias(true);
        mPaint.setShadowLayer(PARAMETER_RADIUS, PARAMETER_ZERO, PARAMETER_ZERO, mShadowLayerColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(LayoutUtil.dpToPx(context, PARAMETER_ONE));
        mPaint.setColor(mPaintColor);
        // Save and restore keep the scroll translation from leaking into the caller's later
        // drawing.
        canvas.save();
        // Shifts by the view's current scroll offset, so the stored positions are measured from
        // the scrolled position rather than from the content origin.
        canvas.translate(mIconView.getScrollX(), mIconView.getScrollY());
        // Drops the line by half of the gap between the icon and the title.
        float newY = mLineStartY + mTitleToIcon * PARAMETER;
        canvas.drawLine(mLineStartX, newY, mLineStartX + mRemindLineLength, newY, mPaint);
        canvas.restore();
    }
}

/*
 * Renders dynamic icons in two ways. createBitmap stacks the drawables named by a DynamicIconData
 * array in array order, each at its own offset, on a canvas sized by the first layer.
 * drawIconWithText paints a calendar face instead. The first entry's content picks a date string
 * and the second's an optional weekday string. Both are drawn centered with shadowed paints scaled
 * from a 64-pixel reference width, and shrunk one pixel at a time when too wide. Paint index 0
 * always holds the date style and index 1 the weekday style across initResource,
 * drawIconForeground and restDefaultTextSize.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.LocaleUtil;

/**
 * Drawing class of dynamic icons
 *
 */
public class DynamicIconDrawer {
    private static final String TAG = "DynamicIconDrawer ";
    /**
     * Calendar drawing needs exactly two entries: the date first, the weekday second.
     */
    private static final int DATA_LENGTH = 2;
    /**
     * Reference width the calendar dimensions are designed for; every size is scaled by
     * scaledWidth divided by this.
     */
    private static final int DEFAULT_CALEANDAR_BACKGROUND_SIZE = 64;

    private static final float CONST_FLOAT_TWO = 2.0f;
    private static final int CONST_INT_TWO = 2;

    private DynamicIconDrawer() {
    }

    /**
     * Draw dynamic icons
     *
     * @param context Context
     * @param packageName String
     * @param datas DynamicIconData[]
     * @return Bitmap
     */
    public static Bitmap createBitmap(Context context, String packageName,
                                      DynamicIconData[] datas) {
        Bitmap bitmap = null;
        if (datas != null && datas.length > 0
                && context != null && packageName != null) {
            Resources res = context.getResources();
            // The first layer sets the bitmap size and is also drawn as the bottom layer. If its
            // drawable cannot be resolved, the result is null and no other layer is tried.
            DynamicIconData iconData = datas[0];
            if (iconData == null) {
                Logger.err("DynamicIconDrawer datas[0] is null");
                return null;
            }
            Drawable dr =
                    DynamicIconData.getDrawable(res, packageName, iconData.getDrawableName());
            if (dr != null) {
                int width = dr.getIntrinsicWidth();
                int height = dr.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Later entries paint over earlier ones; drawLayer skips any layer whose drawable
                // is missing.
                for (DynamicIconData data : datas) {
                    drawLayer(res, canvas, packageName, data);
                }
            }
        }

        return bitmap;
    }

    private static void drawLayer(Resources res, Canvas canvas,
                                  String packageName, DynamicIconData data) {
        Drawable dr =
                DynamicIconData.getDrawable(res, packageName, data.getDrawableName());
        if (dr == null) {
            return;
        }

        int width;
        int height;

        width = dr.getIntrinsicWidth();
        height = dr.getIntrinsicHeight();

        int left = data.getLeft();
        int top = data.getTop();
        // Each layer keeps its intrinsic size and is only moved by its offset: a layer at left 10
        // with width 30 covers x 10 to 40, and anything beyond the canvas is clipped.
        dr.setBounds(left, top, left + width, top + height);

        dr.draw(canvas);
    }

    /**
     * Draw date of calendar icon
     *
     * @param datas the date need to be paint
     * @param scaledWidth icon width
     * @param scaledHeight icon height
     * @return the BitmapDrawable of date
     */
    public static Drawable drawIconWithText(DynamicIconData[] datas, int scaledWidth,
                                                  int scaledHeight, Context context) {
        // Returns null after logging for anything but two non-null entries with a non-null
        // context, for a date index below 1, or for a non-positive size.
        if (datas == null || datas.length != DATA_LENGTH
                || datas[0] == null || datas[1] == null || context == null) {
            Logger.err("DynamicIconDrawer  datas or one of datas is null");
            return null;
        }
        if (datas[0].getContent() < 1) {
            Logger.err("DynamicIconDrawer  error when get the index datas[0].mContent:"
                    + datas[0].getContent());
            return null;
        }
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            Logger.err("DynamicIconDrawer  drawIconWithText error , parms is illegal! "
                    + "scaledWidth:" + scaledWidth + " scaledHeight:"
                    + scaledHeight);
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawIconForeground(datas, scaledWidth, scaledHeight, context, canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static void drawIconForeground(DynamicIconData[] datas, int scaledWidth,
                                           int scaledHeight, Context context, Canvas canvas) {
        // Scale factor from the 64-pixel reference: a 128-pixel icon gives 2.0, doubling every
        // dimension below.
        float density = (float) scaledWidth / DEFAULT_CALEANDAR_BACKGROUND_SIZE;
        Paint[] paints = new Paint[CONST_INT_TWO];
        float defaultDateSize = density * DeviceResourceManager
                .getDeviceResource(context).getDateTextSizeForCalenderIcon();
        float defaultWeekSize = density * DeviceResourceManager
                .getDeviceResource(context).getWeekTextSizeForCalenderIcon();
        initResource(context, paints, defaultDateSize, defaultWeekSize, density);
        // Each date label is parsed as an integer and reformatted with the current locale's
        // digits; the index below selects from these converted strings.
        String[] dates = context.getResources().getStringArray(R.array.dynamic_icon_calendar);
        for (int count = 0; count < dates.length; count++) {
            dates[count] = LocaleUtil.getLocaleNumber(DataProcessUtil.string2Int(dates[count]));
        }
        // Usable text width is the icon width minus scaled horizontal padding on both sides. With
        // width 128, density 2 and padding 8 it is 128 - 2*2*8 = 96.
        float contentWidth = scaledWidth - CONST_FLOAT_TWO * density * context
                .getResources().getDimensionPixelSize(R.dimen.element_horizontal_padding);
        String messageTwo;
        // Lowest size the text may shrink to, scaled like the other sizes.
        float dateSize = density * context
                .getResources().getDimensionPixelSize(R.dimen.min_text_size);
        // content is 1-based, so content 1 selects the first label; callers must keep it within
        // the array length.
        messageTwo = dates[datas[0].getContent() - 1];
        // Shrinking is tried only when the text is too wide at the default size, which the paint
        // still holds from initResource.
        if (paints[0].measureText(messageTwo) > contentWidth) {
            setSuitableTextSize(defaultDateSize, dateSize, contentWidth,
                    paints[0], messageTwo);
        }
        Logger.info("DynamicIconDrawer dateSize:" + defaultDateSize + " date:" + messageTwo);
        Rect rect = new Rect();
        paints[0].getTextBounds(messageTwo, 0, messageTwo.length(), rect);
        int dateBaselineNoWeek;
        String week;
        // A weekday content below 1 means no weekday line: only the date is drawn, centered
        // vertically.
        if (datas[1].getContent() < 1) {
            // Text bounds are relative to the baseline, with a negative top, so this puts the
            // middle of the glyph box at the middle of the icon. With height 128, top -40 and
            // bottom 0: 64 + 20 - 0 = 84. All divisions here are integer divisions.
            dateBaselineNoWeek = (scaledHeight / 2) - (rect.top / 2) - (rect.bottom / 2);
            // The x value is the horizontal center because both paints use centered alignment.
            canvas.drawText(messageTwo, scaledWidth / CONST_FLOAT_TWO,
                    dateBaselineNoWeek, paints[0]);
            Logger.info("DynamicIconDrawer  dateBaseline:" + dateBaselineNoWeek);
        } else {
            String[] dayOfWeeks = context.getResources()
                    .getStringArray(R.array.dynamic_icon_calendar_weeks);
            // The variable briefly holds the 1-based weekday index before it is reused for the
            // date baseline.
            dateBaselineNoWeek = datas[1].getContent();
            week = dayOfWeeks[dateBaselineNoWeek - 1];
            Logger.info("DynamicIconDrawer  week:" + week);
            if (paints[1].measureText(week) > contentWidth) {
                setSuitableTextSize(defaultWeekSize, dateSize,
                        contentWidth, paints[1], week);
            }
            Logger.info("DynamicIconDrawer  weekSize:" + defaultWeekSize
                    + " defaultWeekSize:" + defaultWeekSize);
            Rect rectWeek = new Rect();
            paints[1].getTextBounds(week, 0, week.length(), rectWeek);
            int margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.calendar_text_margin);
            float distance = margin * density;
            // center is the empty space left above and below the stacked weekday, margin and date.
            // With height 128, weekday 20, date 40 and margin 8 it is (128-20-40-8)/2 = 30.
            float center = (scaledHeight - rectWeek.height() - rect.height() - distance)
                    / CONST_FLOAT_TWO;
            // The weekday's glyph top lands at center (30 in the example) and the date's glyph
            // bottom at height minus center (98). The weekday therefore sits above the date, with
            // the scaled margin between them.
            int weekBaseline = (int) center - rectWeek.top;
            dateBaselineNoWeek = scaledHeight - (int) center - rect.bottom;
            canvas.drawText(messageTwo, scaledWidth / CONST_FLOAT_TWO, dateBaselineNoWeek,
                    paints[0]);
            canvas.drawText(week, scaledWidth / CONST_FLOAT_TWO, weekBaseline, paints[1]);
            Logger.info("DynamicIconDrawer  weekBaseline:" + weekBaseline
                    + " dateBaseline:" + dateBaselineNoWeek);
        }
        // Restores both paints to their unshrunk default sizes.
        restDefaultTextSize(paints, defaultWeekSize, defaultDateSize);
    }

    /**
     * Builds the date paint into slot 0 and the weekday paint into slot 1, giving both the same
     * density-scaled shadow; the callers index the array by this order.
     */
    private static void initResource(Context context, Paint[] paints, float defaultDateSize,
                                     float defaultWeekSize, float density) {
        int shadowColor = context.getResources().getColor(R.color.calendar_shadow_color);
        int color = context.getResources().getColor(R.color.calendar_text_color);
        int colorDate = context.getResources().getColor(R.color.calendar_text_color_date);
        Logger.info("DynamicIconDrawer  initResource shadowColor = " + shadowColor);
        Logger.info("DynamicIconDrawer  initResource color = " + color);
        Logger.info("DynamicIconDrawer  initResource colorDate = " + colorDate);
        float shadowDx = density * context.getResources().getDimensionPixelSize(
                R.dimen.calendar_text_shadow_dy);
        float shadowDy = density * context.getResources().getDimensionPixelSize(
                R.dimen.calendar_text_shadow_dx);
        float shadowRadius = density * context.getResources().getDimensionPixelSize(
                R.dimen.calendar_date_text_shadow_radius);
        Paint dateTypeface = createPaint(colorDate, defaultDateSize,
                Typeface.create("sans-serif-light", Typeface.NORMAL));
        setPaintShadowLayer(dateTypeface, shadowRadius, shadowDx, shadowDy, shadowColor);
        paints[0] = dateTypeface;
        Paint weekTypeface =
                createPaint(color, defaultWeekSize,
                        Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        setPaintShadowLayer(weekTypeface, shadowRadius, shadowDx, shadowDy, shadowColor);
        paints[1] = weekTypeface;
    }

    private static Paint createPaint(int color, float size, Typeface typeface) {
        // Center alignment makes the x passed to drawText the midpoint of the text.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        return paint;
    }

    /**
     * Lowers the text size one pixel per step, starting from defaultSize, until message fits
     * contentWidth, without going below min. Trace with default 20, min 12 and a text that first
     * fits at 17: 20, 19 and 18 are too wide, and 17 fits and is kept. If nothing fits, the loop
     * stops when the size reaches min and min is used. A defaultSize already below min is kept
     * unchanged.
     */
    private static void setSuitableTextSize(float defaultSize, float min,
                                            float contentWidth, Paint dateTypeface, String message) {
        float dateSize = defaultSize;
        float dateSizeSuit = min;
        dateTypeface.setTextSize(dateSize);
        // shrink one step at a time until the text fits, never going below the minimum
        while (true) {
            if (!(dateSize >= min) || !(dateTypeface.measureText(message) > contentWidth)) {
                dateSizeSuit = dateSize;
                break;
            }
            dateSize--;
            // Stops before applying a size at or under min, so the result falls back to min rather
            // than the decremented value.
            if (dateSize <= min) {
                break;
            }
            dateTypeface.setTextSize(dateSize);
        }
        Logger.info("DynamicIconDrawer  setSuitableTextSize:" + dateSizeSuit);
        // Leaves the paint at the chosen size for the caller's later getTextBounds and drawText.
        dateTypeface.setTextSize(dateSizeSuit);
    }

    private static void restDefaultTextSize(Paint[] paints, float defaultWeekSize,
                                         float defaultDateSize) {
        Paint dateTypeface = paints[0];
        dateTypeface.setTextSize(defaultDateSize);
        Paint weekTypeface = paints[1];
        weekTypeface.setTextSize(defaultWeekSize);
    }


    private static void setPaintShadowLayer(Paint dateTypeface, float radius, float dx, float dy,
                                            int shadowColor) {
        // The shadow applies to all text later drawn with this paint.
        dateTypeface.setShadowLayer(radius, dx, dy, shadowColor);
    }
}

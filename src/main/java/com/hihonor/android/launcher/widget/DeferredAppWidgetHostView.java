package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;

/**
 * Placeholder host view that draws the widget label instead of the widget's remote views.
 */
public class DeferredAppWidgetHostView extends LauncherAppWidgetHostView {

    public final TextPaint mPaint;
    public Layout mSetupTextLayout;

    public DeferredAppWidgetHostView(Context context) {
        super(context);
        // Without this, the view group skips onDraw and the label would never be painted.
        setWillNotDraw(false);
        mPaint = new TextPaint();
        mPaint.setColor(Color.WHITE);
        BaseActivity launcher = Launcher.getLauncher();
        // When no launcher or device profile is available, the paint keeps TextPaint's default
        // text size.
        if (launcher != null && launcher.getDeviceProfile() != null) {
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the text matches
            // the launcher's icon label size in pixels.
            mPaint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, launcher.getDeviceProfile()
                            .getIconTextSizePx(), getResources().getDisplayMetrics()));
        }
        setBackgroundResource(2131230838);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppWidgetProviderInfo info = getAppWidgetInfo();

        // Only a widget with a label gets placeholder text.
        if (info == null || TextUtils.isEmpty(info.label)) {
            return;
        }

        // Twice the combined horizontal padding is removed. For example, a 300 px view with 10 px
        // padding on each side gives 300 - 40 = 260 px of text width.
        int padding = (getPaddingLeft() + getPaddingRight()) * 2;
        int width = getMeasuredWidth() - padding;
        // The layout is rebuilt only when none exists, the label text changed, or the available
        // width changed, so repeated measure passes reuse it.
        if ((mSetupTextLayout == null) || !mSetupTextLayout.getText().equals(info.label)
                || (mSetupTextLayout.getWidth() != width)) {
            mSetupTextLayout =
                    new StaticLayout(info.label, mPaint, width, Layout.Alignment.ALIGN_CENTER,
                            1.0f, 0.0f, true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mSetupTextLayout != null) {
            // Shifts right by twice the left padding, matching the width reduction in onMeasure,
            // and centres the text block vertically. For example, a 200 px high view with a 40 px
            // layout is shifted down 80 px.
            canvas.translate(getPaddingLeft() * 2, (getHeight() - mSetupTextLayout.getHeight()) / 2);
            mSetupTextLayout.draw(canvas);
        }
    }

    /**
     * Left empty so incoming remote views never replace the drawn label.
     */
    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
    }
}

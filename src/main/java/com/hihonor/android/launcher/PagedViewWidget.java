package com.hihonor.android.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.launcher.layout.model.Spans;

import java.util.Locale;

/**
 * A tile of the widget picker: the preview of a widget or shortcut, its name and, for a widget,
 * its size in cells. Its tag is the item to add.
 */
public class PagedViewWidget extends LinearLayout {
    private final PagedViewWidgetImageView mPreview;

    private final TextView mName;

    private final TextView mDims;

    private Spans mSpans;

    public PagedViewWidget(Context context) {
        this(context, null);
    }

    public PagedViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mPreview = new PagedViewWidgetImageView(context);
        mName = new TextView(context);
        mName.setSingleLine(true);
        mName.setGravity(Gravity.CENTER);
        mDims = new TextView(context);
        mDims.setSingleLine(true);
        mDims.setGravity(Gravity.CENTER);
        addView(mPreview, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f));
        addView(mName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mDims, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFocusable(true);
    }

    /**
     * Shows a widget's name and size.
     *
     * @param info the widget
     * @param spans its size in cells
     */
    public void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, Spans spans) {
        mSpans = spans;
        mName.setText(info.loadLabel(getContext().getPackageManager()));
        if (spans != null) {
            mDims.setText(String.format(Locale.getDefault(), "%d \u00d7 %d", spans.getSpanX(), spans.getSpanY()));
            mDims.setVisibility(VISIBLE);
        } else {
            mDims.setVisibility(GONE);
        }
        setContentDescription(getWidgetExpandText());
    }

    /**
     * Shows a shortcut's name.
     *
     * @param packageManager the package manager
     * @param info the shortcut activity
     */
    public void applyFromResolveInfo(PackageManager packageManager, ResolveInfo info) {
        mSpans = null;
        mName.setText(info.loadLabel(packageManager));
        mDims.setVisibility(GONE);
        setContentDescription(getWidgetExpandText());
    }

    /**
     * Shows the preview picture.
     *
     * @param preview the picture, or null to clear it
     */
    public void applyPreview(Bitmap preview) {
        mPreview.setImageBitmap(preview);
        mPreview.setAlpha(preview == null ? 0.0f : 1.0f);
    }

    /**
     * The name and size for the screen reader.
     *
     * @return the text
     */
    public String getWidgetExpandText() {
        CharSequence name = mName.getText();
        if (mSpans == null) {
            return name == null ? "" : name.toString();
        }
        return String.format(Locale.getDefault(), "%s %d \u00d7 %d", name, mSpans.getSpanX(), mSpans.getSpanY());
    }
}

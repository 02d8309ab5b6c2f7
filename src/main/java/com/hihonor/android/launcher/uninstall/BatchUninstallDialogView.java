/*
 * Provides the dialog content that shows the checked items as a grid of icons with titles. fromXml
 * inflates the layout, then setLauncher must be called before update; without a launcher, update
 * logs a warning and leaves the grid empty. update sets the column count and attaches an
 * ApplicationsAdapter, which inflates cells with the launcher's inflater and fills each
 * BubbleTextView with an icon above its title.
 */
package com.hihonor.android.launcher.uninstall;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.widget.HwGridView;

import java.util.List;

/**
 * BatchUninstallDialogView.
 */
public class BatchUninstallDialogView extends LinearLayout {
    /**
     * Supplies the resources for the column count and the inflater used for grid cells; the inner
     * adapter reads it too.
     */
    public HnLauncher mLauncher;

    /**
     * construct
     *
     * @param context Context
     */
    public BatchUninstallDialogView(Context context) {
        super(context);
    }

    /**
     * construct
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public BatchUninstallDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * construct
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public BatchUninstallDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * inflate from xml
     *
     * @param context Context
     * @return BatchUninstallDialogView
     */
    public static BatchUninstallDialogView fromXml(Context context) {
        // Inflated without a parent, so the layout's root must be this class or the cast fails.
        final BatchUninstallDialogView batchUninstallDialogView =
                (BatchUninstallDialogView) LayoutInflater.from(context).
                        inflate(R.layout.batch_uninstall_dialog_content_view, null);
        return batchUninstallDialogView;
    }

    public void setLauncher(HnLauncher launcher) {
        mLauncher = launcher;
    }

    /**
     * update
     *
     * @param appsInfoList List
     */
    public void update(List<ShortcutInfo> appsInfoList) {
        if (appsInfoList == null || appsInfoList.isEmpty()) {
            return;
        }
        if (mLauncher == null) {
            Logger.warn("BatchUninstallDialogView update mLauncher is null!");
            return;
        }
        Resources res = mLauncher.getResources();
        int numColumnsInt = res.getInteger(R.integer.config_alert_dialog_gridview_num_columns);
        int size = appsInfoList.size();
        // The grid never has more columns than items: with a configured value of 4, three items
        // give 3 columns and six items give 4.
        int numColumnsVrt = (size >= numColumnsInt) ? numColumnsInt : size;
        Logger.info("BatchUninstallDialogView update numColumns = " + numColumnsVrt);
        HwGridView gridView = findViewById(R.id.launcher_gridview);
        gridView.setNumColumns(numColumnsVrt);
        ApplicationsAdapter adapter = new ApplicationsAdapter(mLauncher, appsInfoList);
        gridView.setAdapter(adapter);
    }

    /**
     * ApplicationsAdapter
     */
    public class ApplicationsAdapter extends ArrayAdapter<ShortcutInfo> {
        public ApplicationsAdapter(Context context, List<ShortcutInfo> apps) {
            // Resource id 0 is passed because getView inflates its own cell layout.
            super(context, 0, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShortcutInfo info = getItem(position);

            // A recycled cell is reused as is; only new cells need the launcher's inflater, and
            // without one null is returned.
            View view = convertView;
            if (view == null) {
                if (mLauncher == null) {
                    Logger.warn("BatchUninstallDialogView  ApplicationsAdapter mLauncher is null!");
                    return null;
                }
                LayoutInflater layoutInflater = mLauncher.getLayoutInflater();
                view = layoutInflater.inflate(R.layout.config_alert_dialog_bubble_textview_cell, parent, false);
            }

            BubbleTextView bubbleTextView = (BubbleTextView) view.findViewById(R.id.bubble_textview);

            Bitmap dr = null;
            // Dynamic icons are fetched from IconCache for the item's intent and user, while other
            // items use the bitmap stored on the item.
            if (DynamicIconManager.isDynamicIcon(info)) {
                dr = IconCache.getInstace().getIcon(info.getIntent(), info.getUser());
            } else {
                dr = info.mIcon;
            }

            Drawable drawable = Utilities.createIconDrawable(dr);
            // The second slot is the top position in setCompoundDrawables, which places the icon
            // above the label.
            Drawable[] drArray = { null, drawable, null, null };
            bubbleTextView.setCompoundDrawables(drArray[0], drArray[1], drArray[2], drArray[3]);
            bubbleTextView.setSelectedLabel(null);
            bubbleTextView.setText(info.getTitle());
            // The size is given in pixels, taken from the launcher's icon title size setting.
            bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
            IconUtil.unifyTextViewProp(bubbleTextView, 3);
            return view;
        }
    }
}

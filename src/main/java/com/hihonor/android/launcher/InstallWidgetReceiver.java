/*
 * Holds the data and the list adapter for choosing which widget takes clip data dropped on the
 * home screen. Each WidgetMimeTypeHandlerData pairs a resolved configuration activity with the
 * widget provider it configures. WidgetListAdapter shows one row per pair, with the label and icon
 * taken from the ResolveInfo. As the dialog's click listener it turns the chosen row into a
 * PendingAddWidgetInfo that carries the mime type and clip data, then hands it to the launcher for
 * the desktop at the screen and cell position fixed when the adapter was built.
 */
package com.hihonor.android.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

import java.util.List;

/**
 * Widgets that take dropped clip data: a configuration activity that accepts a mime type, and the
 * chooser shown when several of them accept it.
 */
public final class InstallWidgetReceiver {
    /**
     * Container value of the desktop.
     */
    private static final long CONTAINER_DESKTOP = -100L;

    /**
     * Private, so the class only serves as a holder for its nested types.
     */
    private InstallWidgetReceiver() {
    }

    /**
     * A configuration activity that accepts the dropped mime type, and the widget it configures.
     */
    public static class WidgetMimeTypeHandlerData {
        public final ResolveInfo resolveInfo;

        public final AppWidgetProviderInfo widgetInfo;

        public WidgetMimeTypeHandlerData(ResolveInfo resolveInfo, AppWidgetProviderInfo widgetInfo) {
            this.resolveInfo = resolveInfo;
            this.widgetInfo = widgetInfo;
        }
    }

    /**
     * Lists the widgets that accept the dropped data; the chosen one is added where the data was
     * dropped.
     */
    public static class WidgetListAdapter extends BaseAdapter implements DialogInterface.OnClickListener {
        private final Launcher mLauncher;

        private final String mMimeType;

        private final ClipData mClipData;

        private final List<WidgetMimeTypeHandlerData> mActivities;

        /**
         * Screen and position of the drop, passed unchanged to the launcher when a row is chosen;
         * the array is the caller's own, kept by reference.
         */
        private final int mTargetLayoutScreen;

        private final int[] mTargetLayoutPos;

        public WidgetListAdapter(Launcher launcher, String mimeType, ClipData data,
                List<WidgetMimeTypeHandlerData> list, int targetScreen, int[] targetPos) {
            mLauncher = launcher;
            mMimeType = mimeType;
            mClipData = data;
            mActivities = list;
            mTargetLayoutScreen = targetScreen;
            mTargetLayoutPos = targetPos;
        }

        @Override
        public int getCount() {
            return mActivities.size();
        }

        @Override
        public Object getItem(int position) {
            return mActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids follow the order of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled row is reused as it is; both it and a freshly inflated simple_list_item_1
            // row are cast to TextView, so convertView must come from this adapter's own rows.
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo info = mActivities.get(position).resolveInfo;
            view.setText(info.loadLabel(packageManager));
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(info.loadIcon(packageManager), null, null, null);
            return view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped row, the same index getView used, so the widget
            // matches the label the user saw.
            AppWidgetProviderInfo widgetInfo = mActivities.get(which).widgetInfo;
            PendingAddWidgetInfo createInfo = new PendingAddWidgetInfo(widgetInfo, mMimeType, mClipData);
            // The widget always goes to the desktop container; the two null arguments are passed
            // as they are.
            mLauncher.addAppWidgetFromDrop(createInfo, CONTAINER_DESKTOP, mTargetLayoutScreen, null, null,
                    mTargetLayoutPos);
        }
    }
}

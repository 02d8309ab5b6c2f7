/*
 * Fixed two-entry list adapter for adding to a simple folder or screen: the entries are
 * applications and widgets. Both entries are built once in the constructor from string and
 * drawable resources. Each row is a text view with the entry's icon drawn above its text.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * an adapter for add apps or widget to simple folder or screen
 *
 */
public class AddAdapter extends BaseAdapter {
    public final LayoutInflater mInflater;
    /**
     * Fixed order: position 0 is applications with actionTag 0, and position 1 is widgets with
     * actionTag 1.
     */
    public final ArrayList<ListItem> mItems = new ArrayList<>();

    public AddAdapter(SimpleUILauncher launcher) {
        mInflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = launcher.getResources();
        mItems.add(new ListItem(res, R.string.CustomizeAdd_applications, R.drawable.entry_add_application, 0));
        mItems.add(new ListItem(res, R.string.CustomizeAdd_widgets, R.drawable.entry_add_widget, 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An out-of-range position gives null. The row is then returned with a null tag and keeps
        // whatever text and icon the recycled view already had.
        ListItem item = (ListItem) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_app_item, parent, false);
        }
        // Assumes the root of simple_app_item is an HwTextView; any other root makes this cast
        // throw.
        HwTextView textView = (HwTextView) convertView;
        textView.setTag(item);

        // constrain the text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(false));
        SimpleUtilities.setTextViewMaxLines(textView, 2);
        if (null != item) {
            textView.setText(item.text);
            // Passing the drawable in the second slot places the icon above the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, item.image, null, null);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= mItems.size() || position < 0) {
            Logger.err("AddAdaptergetItem : position[" + position + "] is index crossing.");
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are stable only while the list is fixed.
        return position;
    }

    /**
     * an simple class to store ListItem
     */
    public static class ListItem {
        public final Drawable image;
        public final CharSequence text;
        public final int actionTag;

        public ListItem(Resources res, int textResourceId, int imageResourceId, int actionTag) {
            text = res.getString(textResourceId);
            // An imageResourceId of -1 means the entry has no icon, and image stays null.
            if (imageResourceId != -1) {
                image = res.getDrawable(imageResourceId);
            } else {
                image = null;
            }
            this.actionTag = actionTag;
        }
    }
}

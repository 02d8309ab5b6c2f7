/*
 * Shows a grid of downloaded apps for the simple UI, plus an optional text view shown when the
 * grid is empty. After inflation the adapter is bound to the list
 * SimpleLauncherModel.sDownloadApps, which ArrayAdapter keeps by reference. Code that changes that
 * list then only needs to call updateDownLoadApp to refresh the grid. A layout listener keeps the
 * empty text in step with the adapter count, but only after setEmptyText or checkIsEmpty has
 * supplied that text view. Clicks on each tile go to the view's context, which must implement
 * AddApplication.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class DownLoadAppView extends LinearLayout {

    public HwGridView mDownLoadGridView;
    public Context mContext;
    public DownLoadAdapter mDownLoadAdapter;

    /**
     * Replaced in onFinishInflate by the shared model list; getView reads this field directly.
     */
    public ArrayList<SimpleApplicationInfo> mDownLoadApps = new ArrayList<SimpleApplicationInfo>();
    public LauncherApplication mApplication;
    public HwTextView mEmptyTextView;

    public DownLoadAppView(Context context) {
        this(context, null);
    }

    public DownLoadAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Assigning the model's list rather than copying it lets the adapter see additions and
        // removals made elsewhere.
        mDownLoadApps = SimpleLauncherModel.sDownloadApps;
        mApplication = LauncherApplication.getActiveInstance();
        mDownLoadGridView = (HwGridView) findViewById(R.id.no_download_apps);
        mDownLoadAdapter = new DownLoadAdapter(getContext(), mDownLoadApps);
        mDownLoadGridView.setAdapter(mDownLoadAdapter);
        mDownLoadGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout change of the grid, so the empty text follows the adapter
                // count after the data changes.
                if (null != mEmptyTextView) {
                    if (mDownLoadAdapter.getCount() > 0) {
                        mEmptyTextView.setVisibility(GONE);
                    } else if (mDownLoadAdapter.getCount() == 0) {
                        mEmptyTextView.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    public void checkIsEmpty(HwTextView emptyTextView) {
        // Setting the adapter again makes the grid rebuild its tiles before the empty state is
        // judged.
        mDownLoadGridView.setAdapter(mDownLoadAdapter);
        setEmptyText(emptyTextView);
    }

    public void setEmptyText(HwTextView emptyTextView) {
        if (null == emptyTextView) {
            Logger.warn("DownLoadAppView not found textView ID is no_download_apps");
            return;
        }
        mEmptyTextView = emptyTextView;
        // Visibility is set at once here; afterwards the layout listener keeps it current.
        if (mDownLoadAdapter.getCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    public class DownLoadAdapter extends ArrayAdapter<SimpleApplicationInfo> {
        public final LayoutInflater mInflater;

        public DownLoadAdapter(Context context, ArrayList<SimpleApplicationInfo> apps) {
            // The base class never inflates resource id 0, because getView is overridden to
            // inflate its own layout.
            super(context, 0, apps);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = (SimpleBubbleTextView) mInflater.inflate(
                        R.layout.simple_bubble_textview, parent, false);
            }
            // The position is checked against the shared list, not the adapter count; an
            // out-of-range position is logged and yields null.
            if (position >= mDownLoadApps.size() || position < 0) {
                Logger.err("DownLoadAppView getView : position[" + position + "] is index crossing.");
                return null;
            }
            SimpleApplicationInfo app = mDownLoadApps.get(position);
            ((SimpleBubbleTextView) convertView).applyFolderIconFromBubbleTextView(app,
                    mApplication.getSimpleIconCache(), true);
            // Throws ClassCastException unless the context given at construction or through
            // setContext implements AddApplication.
            convertView.setOnClickListener((AddApplication) mContext);
            return convertView;
        }
    }

    public void updateDownLoadApp(SimpleApplicationInfo task, boolean add) {
        // Both arguments are ignored; the shared list must already hold the change, and this call
        // only redraws.
        mDownLoadAdapter.notifyDataSetChanged();
    }
}

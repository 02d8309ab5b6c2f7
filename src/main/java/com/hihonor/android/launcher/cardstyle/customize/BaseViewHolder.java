/*
 * Generic RecyclerView holder that inflates its item view from a layout id. refreshData and
 * recycle do nothing here and serve as hooks for subclasses.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseViewHolder
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(int resLayout, ViewGroup parent, int viewType) {
        // Inflates against parent so the view gets its layout params, but with attachToRoot false,
        // because RecyclerView attaches item views itself.
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(resLayout, parent, false));
    }

    /**
     * entrance
     *
     * @param data update ui data
     */
    public void refreshData(T data, int position) {
    }

    /**
     * recycle
     */
    public void recycle() {
    }
}

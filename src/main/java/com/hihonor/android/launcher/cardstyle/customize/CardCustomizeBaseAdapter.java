/*
 * Abstract RecyclerView adapter base for the card customize page, holding the data list, search
 * and recycle hooks, and a public path for item refreshes.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 卡片定制页 Adapter
 */
public abstract class CardCustomizeBaseAdapter<T extends CardCustomizeBaseAdapter.ViewHolder, K>
        extends RecyclerView.Adapter<CardCustomizeBaseAdapter.ViewHolder> {

    // 数据源

    /**
     * mDatas
     */
    protected List<K> mDatas;

    public void setDatas(List<K> datas) {
        // Keeps the given list itself, so later changes to that list are seen by the adapter.
        mDatas = datas;
    }

    /**
     * setSearchKey
     */
    public abstract void setSearchKey(String key);

    /**
     * onViewRecycled
     */
    public abstract void onViewRecycled();

    /**
     * 仅供回调使用，请勿其他地方调用
     * @param position item position
     */
    public void notifyItemChangedEx(int position) {
        super.notifyItemChanged(position);
    }

    /**
     * This holder is an inner, non-static class, so each instance is bound to an adapter instance.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void setupView(Object data, int position);
        public abstract void recycle();
    }
}

/*
 * Binds the list of cards that can still be added in the settings screen, using the same item
 * layout as the added list but with an add icon in place of delete. Each item shows the preview
 * drawable looked up by package name in OutsideLauncherCardManager, the app's label and the add
 * icon. A tap on the add icon is forwarded, with the item's position, to the listener given
 * through setTobeAddedCardClickListener. When setNewViewName names a package, binding that
 * package's item stores its add icon for getView.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/*
 * 设置待添加卡片列表adapter
 */
public class SettingTobeAddedCardListAdapter
        extends RecyclerView.Adapter<SettingTobeAddedCardListAdapter.TobeAddedViewHolder> {
    /**
     * Held by reference: setData replaces it and rebinds every item, and a null list counts as
     * empty.
     */
    public List<CardWidgetModel> tobeAddCardList;
    public Context context;
    public View view;
    public SettingTobeAddedCardClickListener tobeAddedCardClickListener;
    /**
     * When empty, no item's add icon is captured; otherwise it is compared with each bound item's
     * package name.
     */
    public String newTobeaddViewPackageName = "";

    public SettingTobeAddedCardListAdapter(Context context, List<CardWidgetModel> dataList) {
        tobeAddCardList = dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public TobeAddedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493264, parent, false);
        return new TobeAddedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TobeAddedViewHolder holder, final int position) {
        try {
        if (tobeAddCardList == null
                || tobeAddCardList.get(position) == null) {
            return;
        }
        int bgHeight = context.getResources()
                .getDimensionPixelSize(2131167073);
        // Items take a fixed height from resources and size their width to their content.
        holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, bgHeight));

        Drawable drawable = OutsideLauncherCardManager.getInstance()
                    .getPreviewImageMap().get(tobeAddCardList.get(position).getPackagename());

        Glide.with(context).load(drawable).into(holder.widgetImage);

        // 加载加图片
        holder.addImage.setImageResource(2131232952);
        // Tapping the add icon calls the listener with the position the item had when it was last
        // bound; nothing happens when no listener is set.
        holder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tobeAddedCardClickListener != null) {
                    tobeAddedCardClickListener.deleteCardFromTobeAddedList(position);
                }
            }
        });
        // Uses the same four strings as the added list's label, but the outer two trade places;
        // the number is 1-based, e.g. position 2 is read as card 3.
        String descriptionText = context.getString(2131821736)
                + context.getString(2131821461) + (position + 1) + ": "
                + context.getString(2131820899)
                + context.getString(2131820732);
        holder.addImage.setContentDescription(descriptionText);
        // The empty check skips matching when no name is set; view keeps the add icon of the last
        // matching item bound.
        if (!newTobeaddViewPackageName.isEmpty() &&
                newTobeaddViewPackageName.equals(tobeAddCardList.get(position).getPackagename())) {
            view = holder.addImage;
        }
        // The card is named by its app's label, under its preview.
        ((TextView) holder.itemView.findViewById(R.id.setting_card_name)).setText("");
        ((TextView) holder.itemView.findViewById(R.id.setting_card_name)).setText(context.getPackageManager()
                .getApplicationInfo(tobeAddCardList.get(position).getPackagename(), 0)
                .loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            // Failures such as an uninstalled package are logged with the position, and the name
            // stays blank if the label lookup is what failed.
            Logger.err("SettingTobeAddedCardListAdapter ", "onBindViewHolder fail:" + position + "|"
                    + e);
        }
    }

    @Override
    public int getItemCount() {
        return tobeAddCardList == null ? 0 : tobeAddCardList.size();
    }

    public void setData(List<CardWidgetModel> dataList) {
        tobeAddCardList = dataList;
        notifyDataSetChanged();
    }

    public View getView() {
        return view;
    }

    /**
     * Takes effect the next time the matching item is bound, not immediately.
     */
    public void setNewViewName(String name) {
        newTobeaddViewPackageName = name;
    }

    /**
     * Caches the preview image and add icon from the shared item layout, once per inflated view.
     */
    public static class TobeAddedViewHolder extends RecyclerView.ViewHolder {
        public HwImageView widgetImage;
        public HwImageView addImage;

        public TobeAddedViewHolder(@NonNull View itemView) {
            super(itemView);
            widgetImage = itemView.findViewById(2131296382);
            addImage = itemView.findViewById(2131296660);
        }
    }

    public void setTobeAddedCardClickListener(
            SettingTobeAddedCardClickListener tobeAddedCardClickListener) {
        this.tobeAddedCardClickListener = tobeAddedCardClickListener;
    }

    /**
     * 点击添加 回调函数
     */
    public interface SettingTobeAddedCardClickListener {
        /**
         * Receives the adapter position of the card whose add icon was tapped.
         */
        void deleteCardFromTobeAddedList(int position);
    }
}

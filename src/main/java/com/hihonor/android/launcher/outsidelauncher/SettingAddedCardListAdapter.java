/*
 * Binds the list of cards already added in the settings screen, one item per CardWidgetModel. Each
 * item shows the preview drawable looked up by package name in OutsideLauncherCardManager's
 * preview map, the owning app's label and a delete icon. Sizes come from theme and resource
 * dimensions read once in the constructor. A tap on the delete icon is forwarded, with the item's
 * position, to the listener given through setAddedCardClickListener. The delete icon bound at
 * currentPosition is kept in view for getView, and setData replaces the whole list and rebinds
 * every item.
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
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.List;

/*
 * 设置已添加卡片列表adapter
 */
public class SettingAddedCardListAdapter
        extends RecyclerView.Adapter<SettingAddedCardListAdapter.AddedViewHolder> {
    /**
     * Held by reference, not copied: setData replaces it, and any change made elsewhere shows only
     * after a notify call.
     */
    public List<CardWidgetModel> addedCardList;
    public Context context;
    public SettingAddedCardClickListener addedCardClickListener;
    /**
     * Position whose delete icon is captured into view during binding; it starts at the first
     * item.
     */
    public int currentPosition = 0;
    /**
     * Delete icon of the item at currentPosition, set the last time that position was bound; null
     * until then.
     */
    public View view;
    /**
     * These pixel sizes are read only in the constructor, so a later theme or configuration change
     * does not reach this adapter.
     */
    public int marginRightDelImage;
    public int marginTopDelImage;
    public int cardPading;
    public int cardWidth;
    public int cardHeight;

    public SettingAddedCardListAdapter(Context context, List<CardWidgetModel> dataList) {
        addedCardList = dataList;
        this.context = context;
        marginRightDelImage = ResUtils.getThemeDimenAttr(context, 33620317, 0);
        marginTopDelImage = ResUtils.getThemeDimenAttr(context, 33620316, 0);
        cardPading = ResUtils.getThemeDimenAttr(context, 33620315, 0);
        cardWidth = context.getResources().getDimensionPixelSize(2131167069);
        cardHeight = context.getResources().getDimensionPixelSize(2131167066);
    }

    @NonNull
    @Override
    public AddedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493264, parent, false);
        return new AddedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddedViewHolder holder, final int position) {
        try {
        if (addedCardList == null || addedCardList.get(position) == null) {
            return;
        }
        // The item box is the card size enlarged by the delete icon's right and top offsets.
        ViewGroup.MarginLayoutParams params =
                    new RelativeLayout.LayoutParams(cardWidth + marginRightDelImage,
                            cardHeight + marginTopDelImage);
            // Each side gets half of the padding minus the extra width, so every item still spans
            // cardWidth + cardPading; e.g. padding 24 and offset 8 give margins of 8 on each side,
            // and 8 + 8 + 8 = 24.
            params.setMargins((cardPading - marginRightDelImage) / 2,
                    0, (cardPading - marginRightDelImage) / 2, 0);
            holder.itemView.setLayoutParams(params);

        // A package with no entry in the preview map yields a null drawable.
        Drawable drawable = OutsideLauncherCardManager.getInstance()
                .getPreviewImageMap().get(addedCardList.get(position).getPackagename());
        Glide.with(context).load(drawable).into(holder.widgetImage);

        // 加载叉图片
        holder.delImage.setImageResource(2131232953);
        // The listener keeps the position from bind time, so it reports the index the item had
        // when it was last bound; a click does nothing when no listener is set.
        holder.delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addedCardClickListener != null) {
                    addedCardClickListener.deleteCardFromAddedList(position);
                }
            }
        });
        // The spoken label joins four strings around the 1-based card number; e.g. position 0 is
        // read as card 1.
        String descriptionText = context.getString(2131820732)
                + context.getString(2131821461) + (position + 1) + ": "
                + context.getString(2131820899) + context.getString(2131821736);
        holder.delImage.setContentDescription(descriptionText);
        // Only the item at currentPosition updates view; binding any other item leaves the earlier
        // reference in place.
        if (position == currentPosition) {
            view = holder.delImage;
        }
        // The card is named by its app's label, under its preview.
        TextView cardName = holder.itemView.findViewById(R.id.setting_card_name);
        // Clearing first keeps a recycled holder from showing the previous card's name if the
        // label lookup below throws.
        cardName.setText("");
        cardName.setText(context.getPackageManager()
                .getApplicationInfo(addedCardList.get(position).getPackagename(), 0)
                .loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            // Any failure, such as an uninstalled package or an index past the end of the list, is
            // logged with the position, and the item keeps whatever was set before the failure.
            Logger.err("SettingAddedCardListAdapter ", "onBindViewHolder fail:" + position + "|"
                    + e);
        }
    }

    public View getView() {
        return view;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (addedCardList == null ? 0 : addedCardList.size());
    }

    /**
     * 设置卡片列表数据并刷新
     * @param dataList dataList
     */
    public void setData(List<CardWidgetModel> dataList) {
        addedCardList = dataList;
        // Rebinds every item, which also refreshes the position-based descriptions and delete
        // listeners.
        notifyDataSetChanged();
    }

    /**
     * Caches the preview image and delete icon from the item layout, looked up once per inflated
     * view.
     */
    public static class AddedViewHolder extends RecyclerView.ViewHolder {
        public HwImageView widgetImage;
        public HwImageView delImage;

        public AddedViewHolder(@NonNull View itemView) {
            super(itemView);
            widgetImage = itemView.findViewById(2131296382);
            delImage = itemView.findViewById(2131296660);
        }
    }

    public void setAddedCardClickListener(
            SettingAddedCardClickListener addedCardClickListener) {
        this.addedCardClickListener = addedCardClickListener;
    }

    /**
     * 点击删除 回调函数
     */
    public interface SettingAddedCardClickListener {
        /**
         * Receives the adapter position of the card whose delete icon was tapped.
         */
        void deleteCardFromAddedList(int position);
    }

}

/*
 * Backs the set-shortcut RecyclerView with a list of SetShortcutBean rows, each a title (type 1),
 * a shortcut row of type 2, or a row of any other type shown as view type 3.
 * CustomItemTouchCallback calls onItemMove during a drag and onItemSwap on a cross-area release;
 * both end in swapItem, which exchanges the two beans' types, reorders the shared list, notifies
 * the RecyclerView and reports the pair to the ShortcutChangeCallback. Binding takes shortcut
 * titles from the folder's title map when one is available, and places dividers by comparing each
 * row's position with the size of the display list.
 */
package com.hihonor.android.launcher.setshortcut;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SetShortcutAdapter
 *
 */
public class SetShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchStatus {
    private static final String TAG = "SetShortcutAdapter";

    /**
     * The same list object the caller passed, or a new empty list for null; swaps reorder it in
     * place, so the caller sees the new order.
     */
    public List<SetShortcutBean> mDataList;

    /**
     * May be null, in which case swapItem skips the change report.
     */
    public final ShortcutChangeCallback mCallback;

    /**
     * Only its size is read, to decide where dividers appear in onBindViewHolder.
     */
    public List<String> mDisplayList = new ArrayList<String>();

    /**
     * Maps shortcut id to display title; stays null unless the folder is a short card with item
     * info, and then shortcut rows show their own titles.
     */
    public ConcurrentHashMap<String, CharSequence> mTitleMap;

    /**
     * SET_SHORTCUT_NORMAL
     */
    private static final int SET_SHORTCUT_NORMAL = 2;

    /**
     * SET_SHORTCUT_TITLE
     */
    private static final int SET_SHORTCUT_TITLE = 1;

    /**
     * Constructor
     *
     * @param dataList         List<SetShortcutBean>
     * @param folder folder
     * @param callback ShortcutChangeCallback
     */
    public SetShortcutAdapter(List<SetShortcutBean> dataList, CardFolder folder, ShortcutChangeCallback callback) {
        if (dataList == null) {
            mDataList = new ArrayList<SetShortcutBean>();
        } else {
            mDataList = dataList;
        }
        mCallback = callback;
        // Only short-card folders supply the per-shortcut title map.
        if (CardFolderUtils.isShortCard(folder)) {
            CardFolderUtils.getItemInfoForViewPopupContainer(folder)
                    .ifPresent(folderItemInfo -> mTitleMap = folderItemInfo.getShortcutTitleMap());
        }
    }

    /**
     * Set displayItems
     *
     * @param displayItems List<String>
     */
    public void setDisplayItems(List<String> displayItems) {
        mDisplayList = displayItems;
    }

    /**
     * Get data list
     *
     * @return data list
     */
    public List<SetShortcutBean> getDataList() {
        return mDataList;
    }

    /**
     * To switch positions again
     *
     * @param fromPos int
     * @param targetPos int
     * @return whether the movement is complete
     */
    @Override
    public boolean onItemMove(int fromPos, int targetPos) {
        // The move is refused (false) for an empty list, an index outside 0..size-1, a null bean,
        // a title on either side or differing types; only a same-type pair is swapped live.
        if (CollectionUtil.isListEmpty(mDataList)) {
            Logger.err(TAG, "onItemMove, mDataList is empty");
            return false;
        }
        int totalItemSize = mDataList.size();
        if ((fromPos < 0) || (fromPos >= totalItemSize) || (targetPos < 0) || (targetPos >= totalItemSize)) {
            Logger.err(TAG, "onItemMove, Index out of bounds, fromPosition = " + fromPos + ", toPosition = " + targetPos);
            return false;
        }
        SetShortcutBean fromSetShortcutBean = mDataList.get(fromPos);
        SetShortcutBean toSetShortcutBean = mDataList.get(targetPos);
        if (fromSetShortcutBean == null || toSetShortcutBean == null) {
            Logger.err(TAG, "onItemMove, fromSetShortcutBean or toSetShortcutBean is null");
            return false;
        }
        // title item不能移动
        if (fromSetShortcutBean.getType() == SET_SHORTCUT_TITLE
                || toSetShortcutBean.getType() == SET_SHORTCUT_TITLE) {
            return false;
        }
        // Swap operation can be performed only when the type of the released item is the same as
        // that of the target item.
        if (fromSetShortcutBean.getType() != toSetShortcutBean.getType()) {
            return false;
        }
        // Both types are equal here, so the type exchange inside swapItem changes nothing and the
        // call is a plain reorder.
        swapItem(fromPos, targetPos);
        return true;
    }

    /**
     * swap again
     *
     * @param fromPos int
     * @param targetPos int
     */
    public final void swapItem (int fromPos, int targetPos) {
        // Repeats the bounds and null checks because onItemSwap calls this directly, without
        // onItemMove's checks.
        if (CollectionUtil.isListEmpty(mDataList)) {
            Logger.err(TAG, "swapItem, mDataList is empty");
            return;
        }
        int totalItemSize = mDataList.size();
        if ((fromPos < 0) || (fromPos >= totalItemSize) || (targetPos < 0) || (targetPos >= totalItemSize)) {
            Logger.err(TAG, "swapItem, Index out of bounds, fromPosition = " + fromPos + ", toPosition = " + targetPos);
            return;
        }
        SetShortcutBean fromBean = mDataList.get(fromPos);
        SetShortcutBean toBean = mDataList.get(targetPos);
        if (fromBean == null || toBean == null) {
            Logger.err(TAG, "swapItem, fromBean or toBean is null");
            return;
        }
        // The beans trade types before trading places, so each position keeps its type. Example:
        // position 2 is type 2 and position 5 is type 3; afterwards position 2 holds the former
        // target bean, now type 2, and position 5 holds the former source bean, now type 3.
        int fromBeanType = fromBean.getType();
        fromBean.setType(toBean.getType());
        toBean.setType(fromBeanType);
        int firstChangedPosition = Math.min(fromPos, targetPos);
        int lastChangedPosition = Math.max(fromPos, targetPos);
        // Every row between the two ends is rebound with payload false, so dividers and content in
        // that range are refreshed; a move from 5 to 2 rebinds rows 2, 3, 4 and 5.
        for (int i = firstChangedPosition; i <= lastChangedPosition; i++) {
            notifyItemChanged(i, false);
        }
        // Done after the beans' types are exchanged, so getItemViewType reads the new types at
        // both positions.
        Collections.swap(mDataList, fromPos, targetPos);
        notifyItemMoved(fromPos, targetPos);
        if (mCallback != null) {
            // Receives the beans in the order they were passed in, with their types already
            // exchanged.
            mCallback.onDisplayShortcutChanged(fromBean, toBean);
        }
    }

    @Override
    public void onItemSwap(int fromPos, int targetPos) {
        // Entry for cross-area releases from CustomItemTouchCallback; unlike onItemMove it has no
        // type checks, so rows of different types are exchanged here.
        Logger.info(TAG, "onItemSwap, fromPosition: " + fromPos + ", toPosition: " + targetPos);
        swapItem(fromPos, targetPos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 3 and any unknown type fall through to the normal row layout below.
        if (viewType == SET_SHORTCUT_TITLE) {
            view = SetShortcutTitleItemView.fromXml(parent);
            return new TitleViewHolder(view);
        }
        if (viewType == SET_SHORTCUT_NORMAL) {
            view = SetShortcutNormalItemView.fromXml(parent);
            return new ViewHolder(view);
        }
        view = SetShortcutNormalItemView.fromXml(parent);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Type 3 rows bind exactly like type 2 rows; title rows get only their text.
        int viewType = holder.getItemViewType();
        if (viewType == SET_SHORTCUT_TITLE) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            HwTextView actionNameText = titleViewHolder.getActionText();
            actionNameText.setText(mDataList.get(position).getTitle());
        } else if ((viewType == SET_SHORTCUT_NORMAL) || (viewType == SET_SHORTCUT_NORMAL + 1)) {
            ViewHolder normalViewHolder = (ViewHolder) holder;
            HwTextView actionNameText = normalViewHolder.getActionText();
            ShortcutInfo shortcutInfo = mDataList.get(position).getShortcutInfo();
            // Shortcut rows need a non-null ShortcutInfo, since its title and icon are read
            // without a check.
            ShortcutInfoCompat compat = shortcutInfo.getShortcutInfoCompat();
            String compatId = null;
            CharSequence compatTitle = null;
            // The map title is shown when the shortcut has a non-empty id that maps to non-empty
            // text; otherwise the shortcut's own title is used.
            if (compat != null && !TextUtils.isEmpty(compat.getId()) && mTitleMap != null) {
                compatId = compat.getId();
                compatTitle = mTitleMap.get(compatId);
            }
            actionNameText.setText(TextUtils.isEmpty(compatTitle) ? shortcutInfo.getTitle() : compatTitle);

            HwImageView actionIconImage = normalViewHolder.getActionIcon();
            actionIconImage.setImageBitmap(shortcutInfo.getIcon());
            setImage(normalViewHolder.getImage());

            // Example with 3 display items and 8 rows: positions 0 to 2 show a divider, position 3
            // and the last position 7 hide it, and positions 4 to 6 show it.
            int displayItemSize = mDisplayList.size();
            int totalItemSize = mDataList.size();
            if (position < displayItemSize) {
                normalViewHolder.getDivider().setVisibility(View.VISIBLE);
            } else if (position > displayItemSize && position < totalItemSize - 1) {
                normalViewHolder.getDivider().setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.getDivider().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Bean types 1 and 2 pass through as view types; any other type becomes 3.
        SetShortcutBean menuBean = mDataList.get(position);
        if (menuBean.getType() == SET_SHORTCUT_TITLE) {
            return SET_SHORTCUT_TITLE;
        } else if (menuBean.getType() == SET_SHORTCUT_NORMAL) {
            return SET_SHORTCUT_NORMAL;
        }
        return SET_SHORTCUT_NORMAL + 1;
    }

    /**
     * TitleViewHolder
     * <p>Used to show title sub header</p>
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title rows look up the same action-name id that normal rows use.
         */
        public final HwTextView actionName;

        public TitleViewHolder(View itemView) {
            super(itemView);
            actionName = itemView.findViewById(R.id.hiddenspace_set_shortcut_action_name);
        }

        public HwTextView getActionText() {
            return actionName;
        }
    }

    /**
     * ViewHolder
     * <p>Used to show item in drag view mode</p>
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final HwImageView actionIcon;

        public final HwTextView actionName;

        public final HwImageView image;

        /**
         * Shown or hidden per row by the position rule in onBindViewHolder.
         */
        public final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            actionIcon = itemView.findViewById((R.id.hiddenspace_set_shortcut_action_icon));
            actionName = itemView.findViewById(R.id.hiddenspace_set_shortcut_action_name);
            image = itemView.findViewById(R.id.hiddenspace_set_shortcut_one_icon_image);
            divider = itemView.findViewById(R.id.divider);
        }

        public HwImageView getActionIcon() {
            return actionIcon;
        }

        public HwTextView getActionText() {
            return actionName;
        }

        public HwImageView getImage() {
            return image;
        }

        public View getDivider() {
            return divider;
        }
    }

    /**
     * Prefers the hidden icon as an SVG tinted with the secondary color; when it is found resId
     * becomes -1 so the untinted resource is skipped, and when it is not the plain resource is set
     * instead.
     */
    public final void setImage(HwImageView mImage) {
        if (mImage == null) {
            return;
        }
        final Context context = Launcher.getLauncher();
        final int color = context.getResources().getColor(R.color.magic_color_secondary);
        int resId = R.drawable.icon_hidden;
        Drawable DrawableBitmap = null;

        Optional<Drawable> drawableOptional = ViewUtils.getSVGDrawable(context, resId, color);
        if (drawableOptional.isPresent()) {
            resId = -1;
            DrawableBitmap = drawableOptional.get();
        }
        if (resId != -1) {
            mImage.setImageResource(resId);
        }
        if (color != -1 && DrawableBitmap != null) {
            mImage.setImageDrawable(DrawableBitmap);
        }
    }
}

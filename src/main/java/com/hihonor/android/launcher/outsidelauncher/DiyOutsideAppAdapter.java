/*
 * Binds ShortcutInfo entries to icon-and-title cells for an app-editing list. Cells are sized
 * either to the outside screen's home page cells or to the regular layout. The list type decides
 * whether a cell shows a subtract mark, an add mark or no mark. A click passes the item's current
 * position and an elapsed-realtime stamp to OnDataChangedListener and sends a report event. Drag
 * moves reorder mAppList in place through onItemMove, and clearView tells
 * OnPositionChangedListener that a drag has ended.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.animation.AnimatorSet;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.outsidelauncher.reporter.OutSideLauncherReporter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * DiyOutsideAppAdapter Use to bind the data, response the item click and move events
 * One item refers to one outside screen icon
 */
public class DiyOutsideAppAdapter extends RecyclerView.Adapter<DiyOutsideAppAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Holds the caller's list by reference, so reorders made by onItemMove are seen by the caller.
     */
    public final List<ShortcutInfo> mAppList;
    public final AppListType mAppType;
    public OnDataChangedListener onDataChangedListener;
    public OnPositionChangedListener onPositionChangedListener;
    public boolean mIsOutside;
    /**
     * Captured once in the constructor and used to size outside-screen cells.
     */
    public OutsideLauncherLayoutInfo.OutsideHomePageLayoutInfo mOutsideHomePageInfo;

    /**
     * The list type enum
     */
    public enum AppListType {
        /**
         * ADDED
         */
        ADDED,
        /**
         * NORMAL_TO_BE_ADDED
         */
        NORMAL_TO_BE_ADDED,
        /**
         * EXPERIMENTAL_TO_BE_ADDED
         */
        EXPERIMENTAL_TO_BE_ADDED;
    }

    /**
     * OnDataChangedListener
     */
    public interface OnDataChangedListener {
        /**
         * onDataChanged
         */
        void onDataChanged(int position, long time);
    }

    /**
     * OnPositionChangedListener
     */
    public interface OnPositionChangedListener {
        /**
         * OnPositionChanged
         */
        void OnPositionChanged();
    }

    /**
     * DiyOutsideAppAdapter
     *
     * @param appList the item data
     * @param appType the type of list
     * @param isOutside whether the items are shown on the outside screen
     */
    public DiyOutsideAppAdapter(List<ShortcutInfo> appList, AppListType appType, boolean isOutside) {
        mAppList = appList;
        mAppType = appType;
        this.mIsOutside = isOutside;
        mOutsideHomePageInfo = OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getHomePage();
    }

    /**
     * Set during binding to the item view of whichever holder last bound the final list position;
     * it is null until then.
     */
    public View view = null;

    /**
     * This method is used to obtain view.
     *
     * @return view View
     */
    public View getView() {
        return view;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (mIsOutside) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_outside_app_item_recyclerview, parent, false);

            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    // Replaces the inflated size with the outside home page cell size; the float
                    // values are truncated to ints.
                    layoutParams.height = (int) mOutsideHomePageInfo.getCellHeight();
                    layoutParams.width = (int) mOutsideHomePageInfo.getCellWidth();
                    view.setLayoutParams(layoutParams);
                }
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_app_item_recyclerview, parent, false);
        }
        return new ViewHolder(view, mAppType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An out-of-range position leaves the holder's earlier contents in place and attaches no
        // click listener.
        if (position >= mAppList.size() || position < 0) {
            Logger.err("DiyOutsideAppAdapter ", "onBindViewHolder:position " + position + " is out of index");
            return;
        }
        ShortcutInfo info = mAppList.get(position);
        // A null entry leaves the views as they were, but still gets a click listener.
        if (info != null) {
            holder.imageView.setImageBitmap(info.getIcon());
            holder.textView.setText(info.getTitle());
            if (this.mIsOutside) {
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OutsideLauncherLayoutManager.getInstance().
                        getOutsideLauncherLayoutInfo().getIcon().getFontSize());
            }
            HwImageView operationIcon = holder.itemView.findViewById(R.id.diy_icon_operation);
            switch (mAppType) {
                case ADDED:
                    // In the added list only removable apps show the subtract mark; the others get
                    // no operation icon.
                    if (OutsideEditAppList.getInstance().isAppRemovable(info.intent.getComponent().getPackageName())) {
                        operationIcon.setImageResource(R.drawable.hihonor_ic_public_subtract_normal);
                    } else {
                        operationIcon.setImageDrawable(null);
                    }
                    break;
                case NORMAL_TO_BE_ADDED:
                case EXPERIMENTAL_TO_BE_ADDED:
                    operationIcon.setImageResource(R.drawable.hihonor_ic_public_add_normal);
                    break;
                default:
                    break;
            }
            HwImageView markCornerView = holder.itemView.findViewById(R.id.iv_app_mark_red_corner);
            // The corner badge is shown only for clone apps that have a badge bitmap; it is
            // cleared otherwise so a reused holder does not keep an old badge.
            if (info.isCloneApp && info.mMarkContainerBitmap != null) {
                markCornerView.setImageBitmap(info.mMarkContainerBitmap);
            } else {
                markCornerView.setImageBitmap(null);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The position is read at click time, not at bind time, so it stays correct after
            // moves. NO_POSITION skips the callback, but the report event below still fires with
            // the info captured at bind.
            if (onDataChangedListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            long time = SystemClock.elapsedRealtime();
            onDataChangedListener.onDataChanged(holder.getAdapterPosition(), time);
            }
            OutSideLauncherReporter.getInstance().eventOutSideIconEditAddApp(mAppType,mIsOutside, info);
            }
        });
        // Only a bind of the final position updates the adapter's view field.
        if (position == mAppList.size() - 1) {
            view = holder.view;
        }

    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    /**
     * ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public HwTextView textView;
        public HwImageView imageView;
        public RelativeLayout iconLayout;
        public View view;
        public AnimatorSet animateAddSet;

        public ViewHolder(@NonNull View itemView, AppListType appListType) {
            super(itemView);
            animateAddSet = new AnimatorSet();
            textView = itemView.findViewById(R.id.diy_app_name);
            imageView = itemView.findViewById(R.id.diy_app_img);
            iconLayout = itemView.findViewById(R.id.diy_app_icon_layout);
            if (mIsOutside) {
                LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                // The icon container becomes a square of icon size plus padding, and the image is
                // pushed down by that padding. The container's top margin is reduced by the same
                // padding, so the image's top still lands at iconToCellPaddingTop. Example: size
                // 100 and padding 8 give a 108 container, image margin 8, and left margin 4.
                float iconPad = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620318, 0);
                float iconSize = OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().
                        getIcon().getIconSize();
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                if (iconLayoutParams != null && imageParams != null) {
                    iconLayoutParams.width = iconLayoutParams.height = ((int) iconSize + (int) iconPad);
                    iconLayoutParams.topMargin = (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().
                            getIcon().getIconToCellPaddingTop() - (int) iconPad;
                    iconLayoutParams.leftMargin = (int) iconPad / 2;
                    iconLayout.setLayoutParams(iconLayoutParams);
                    imageParams.topMargin = (int) iconPad;
                    imageView.setLayoutParams(imageParams);
                }
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                if (textParams != null) {
                    textParams.topMargin = (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().
                            getIcon().getIconToTitlePadding();
                    textView.setLayoutParams(textParams);
                }
            }
            view = itemView;
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        // A target at or past the end of the list is ignored. Forward: add then remove, so [A,B,C]
        // moving 0 to 1 becomes [A,B,A,C], then [B,A,C]. Backward: remove then add, so moving 2 to
        // 0 becomes [A,B], then [C,A,B].
        if (newPosition < mAppList.size()) {
            ShortcutInfo preInfo = mAppList.get(oldPosition);
            if (oldPosition < newPosition) {
                mAppList.add(newPosition + 1, preInfo);
                mAppList.remove(oldPosition);
            } else {
                mAppList.remove(oldPosition);
                mAppList.add(newPosition, preInfo);
            }
            notifyItemMoved(oldPosition, newPosition);
            // Rebinds every cell so that click positions and the last-item view follow the new
            // order.
            notifyItemRangeChanged(0, mAppList.size());
        }
    }

    @Override
    public void clearView(int adapterPosition, RecyclerView.ViewHolder viewHolder) {
        // Requires setOnPositionChangedListener to have been called before a drag ends; the start
        // position is not used here.
        onPositionChangedListener.OnPositionChanged();
    }
}

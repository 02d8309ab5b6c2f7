package com.hihonor.android.launcher.splitscreen;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List adapter that shows each ShortcutInfo as a BubbleTextView with icon and title, sized by
 * mItemHeight and mIconScale.
 */
public class SplitScreenAppAdapter extends BaseAdapter {
    /**
     * A CopyOnWriteArrayList lets updateBadge iterate over a snapshot while notifyData replaces
     * the contents, without ConcurrentModificationException.
     */
    public List<ShortcutInfo> mAppList = new CopyOnWriteArrayList<>();

    public Context mContext;

    public int mItemHeight;

    public int mSlop;

    public float mIconScale;

    public OnIconClickListener mOnIconClickListener;

    public SplitScreenAppAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.mOnIconClickListener = onIconClickListener;
    }

    public void setIconScale(float scale) {
        this.mIconScale = scale;
    }

    public void setSlop(int slop) {
        this.mSlop = slop;
    }

    public void setItemHeight(int height) {
        this.mItemHeight = height;
    }

    /**
     * Replaces the whole list. Between clear and addAll a reader may see it empty, and a null
     * argument throws.
     */
    public void notifyData(List<ShortcutInfo> appInfos) {
        mAppList.clear();
        mAppList.addAll(appInfos);
        notifyDataSetChanged();
    }

    /**
     * Redraws only when an entry's badge actually changed, so updates for apps not in the list
     * cost nothing.
     */
    public void notifyData(ShortcutInfo app) {
        if (updateBadge(app)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the unread count and badge bitmap on the first entry with the same component and user,
     * but only if that component supports unread marks. Returns true when an entry changed.
     */
    public final boolean updateBadge(ShortcutInfo info) {
        boolean result = false;
        for (ShortcutInfo app : mAppList) {
            ComponentName componentName = app.componentName;
            UserHandleCompat user = app.getUser();
            if (componentName.equals(info.componentName) && user.equals(info.getUser())
                    && RightTopMarkUpdaterManager.isSupportUnreadComponent(componentName, user)) {
                int unReadCount = RightTopMarkUpdaterManager.getUnreadNumByComponentName(componentName, user);
                app.setUnreadCount(unReadCount);
                app.setUnReadNumBitmap(Utilities.getNum(mContext, unReadCount));
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position is logged and yields null instead of throwing.
        if (position >= mAppList.size() || position < 0) {
            Logger.err("SplitScreenAppAdaptergetItem : position[" + position + "] is index crossing.");
            return null;
        }
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across notifyData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_split_screen_package, parent, false);
            // Newly inflated rows get an explicit height of mItemHeight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            view.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Recycled rows keep their earlier height, so it is reapplied here so that a changed
        // mItemHeight takes effect.
        if (params.height != mItemHeight) {
            params.height = mItemHeight;
        }
        BubbleTextView tv = view.findViewById(R.id.layout_package_title);
        if (position >= mAppList.size() || position < 0) {
            Logger.err("SplitScreenAppAdaptergetView : position[" + position + "] is index crossing.");
            return null;
        }
        ShortcutInfo appInfo = mAppList.get(position);
        if (appInfo == null) {
            Logger.warn("SplitScreenAppAdapter", "appInfo is null");
            return view;
        }
        tv.setTag(appInfo);
        tv.setSplitScreen(true);
        tv.setSplitScreenIconScale(this.mIconScale);
        Drawable dr = Utilities.createSplitScreenIconDrawable(appInfo.mIcon, mIconScale);
        tv.setCompoundDrawables(null, dr, null, null);
        tv.setText(appInfo.getTitle());
        // New listeners are made on every bind. The click listener captures this position, so a
        // recycled view reports its current row.
        tv.setOnTouchListener(new IconOnTouchListener());
        tv.setOnClickListener(new IconOnClickListener(position));
        // 设置应用名称字体大小
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getSplitScreenIconTitleSize(mIconScale));
        if (WallpaperResolver.isTextBlack()) {
            tv.setTextColor(TextColor.getDefaultBlackColor());
        } else {
            tv.setTextColor(Color.WHITE);
        }
        return view;
    }

    /**
     * Does nothing when no listener is set.
     */
    public final void onIconClickListener(int position, View view) {
        if (mOnIconClickListener != null) {
            mOnIconClickListener.onIconClick(position, view);
        }
    }

    public interface OnIconClickListener {
        void onIconClick(int position, View view);
    }

    public class IconOnClickListener implements View.OnClickListener {
        public int mClickPosition;

        public IconOnClickListener(int clickPosition) {
            this.mClickPosition = clickPosition;
        }

        @Override
        public void onClick(View clickView) {
            onIconClickListener(mClickPosition, clickView);
        }
    }

    public class IconOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Consumes only an ACTION_DOWN that falls outside the hot area widened by mSlop, so
            // that gesture gives no click. Adding getLeft and getTop turns the view-local touch
            // point into parent coordinates.
            return event.getAction() == MotionEvent.ACTION_DOWN
                    && !ViewUtils.isPointInHotArea(view, view.getLeft() + event.getX(),
                    view.getTop() + event.getY(), mSlop, event);
        }
    }
}

/*
 * Backs a fixed nine-cell grid of power save apps: createCellLayoutList turns a list of items into
 * a slot array indexed by cellX * COLUMN + cellY, and getView draws each slot as an app icon, an
 * add placeholder, or nothing. mState is read by every rebuilding and drawing path: 0 hides delete
 * marks and shows add placeholders, while any other value shows delete marks and hides empty
 * cells. A long click dims every cell but the pressed one. Add and remove methods change single
 * slots in place and refresh the grid.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the power save app grid, derived from BaseAdapter.
 */
public class PowerSaveAdapter extends BaseAdapter {
    protected static final int ROW = 2;

    protected static final int COLUMN = 3;

    protected static final int MAX_APP_NUM = 9;

    protected static final int MIN_APP_NUM = 0;

    private static final String TAG = "PowerSaveAdapter ";
    /**
     * After any rebuild this holds exactly MAX_APP_NUM entries, and a null entry is an empty cell.
     */
    protected List<PowerSaveItemInfo> mAppList = new ArrayList<>(16);

    protected LayoutInflater mLayoutInflater;

    protected int mState = 0; // 0: delete marks hidden, otherwise shown

    protected LauncherApplication mLauncherApp;

    protected boolean mIsLongClick = false;

    protected int mCurLongClickPos = -1;

    protected float mShowPopupAlpha = 1.0f;

    /**
     * True when the first row must be shown; when false, empty cells 0 to 2 are drawn invisible,
     * so the top row keeps its space but shows no add icons.
     */
    protected boolean mIsShowNineApp = false;

    /**
     * constructor
     *
     * @param context context
     */
    public PowerSaveAdapter(Context context) {
    }

    /**
     * constructor
     *
     * @param context context
     * @param list list
     * @param application application
     * @param showPopupAlpha showPopupAlpha
     */
    public PowerSaveAdapter(Context context, List<PowerSaveItemInfo> list, LauncherApplication application,
            float showPopupAlpha) {
        // Runs while mState still holds its initial 0, so every item starts with its delete mark
        // hidden.
        createCellLayoutList(list);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mLauncherApp = application;
        this.mShowPopupAlpha = showPopupAlpha;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public int getCount() {
        // The grid always has nine cells, however many apps are placed; getItem returns null for
        // the empty ones.
        return MAX_APP_NUM;
    }

    @Override
    public Object getItem(int position) {
        if (mAppList == null) {
            return null;
        }
        if (position < mAppList.size()) {
            return mAppList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PowerSaveBubbleTextView textView;
        if (convertView == null) {
            textView = (PowerSaveBubbleTextView) mLayoutInflater.inflate(R.layout.powersave_app_list_item, parent,
                    false);
        } else {
            textView = (PowerSaveBubbleTextView) convertView;
        }
        PowerSaveItemInfo cellInfo = (PowerSaveItemInfo) getItem(position);
        if (cellInfo != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setCloneAppFlag(cellInfo.isCloneApp);
            // During a long click every app except the pressed one is drawn with mShowPopupAlpha,
            // so only the pressed cell stays at full opacity.
            if (mIsLongClick && (position != mCurLongClickPos)) {
                textView.applyFolderIconFromBubbleTextView(cellInfo, mLauncherApp.getPowerSaveIconCache(),
                        mShowPopupAlpha);
            } else {
                textView.applyFolderIconFromBubbleTextView(cellInfo, mLauncherApp.getPowerSaveIconCache());
            }
        } else {
            textView.setCloneAppFlag(false);
            if (mState == 0) {
                textView.setVisibility(View.VISIBLE);
                if (mIsLongClick) {
                    textView.setDefaultAddIcon(mShowPopupAlpha);
                } else {
                    textView.setDefaultAddIcon();
                }
                // Top-row placeholders (positions 0, 1 and 2) stay invisible but keep their space
                // unless createCellLayoutList set mIsShowNineApp.
                if ((position == 0 || position == 1 || position == 2) && !mIsShowNineApp) {
                    textView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Outside state 0, empty cells take no space at all.
                textView.setVisibility(View.GONE);
            }
        }
        return textView;
    }

    /**
     * notifyByList
     *
     * @param list PowerSaveItemInfo
     */
    public void notifyByList(List<PowerSaveItemInfo> list) {
        createCellLayoutList(list);
        // The rebuild happens in any state, but the grid is refreshed only in state 0; otherwise
        // the new data appears at the next notify.
        if (mState == 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * switch the grid view state and rebuild the list
     *
     * @param state state
     * @param list List
     * @param isNotify boolean
     */
    public void switchCurrentGridViewState(int state, List<PowerSaveItemInfo> list, boolean isNotify) {
        createCellLayoutList(list);
        mState = state;
        int listLen = mAppList.size();
        // This pass is needed because createCellLayoutList set delete marks from the old mState;
        // it applies the new one, so mState must be assigned first.
        for (int i = 0; i < listLen; i++) {
            PowerSaveItemInfo item = mAppList.get(i); // mAppList length >= 9
            if (null != item) {
                if (mState == 0) {
                    item.setShowDelMark(false);
                } else {
                    item.setShowDelMark(true);
                }
            }
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * add app info
     *
     * @param appInfo app info
     */
    public void addNewAppAndNotify(PowerSaveItemInfo appInfo) {
        if (appInfo == null) {
            Logger.err("PowerSaveAdapter addNewAppAndNotify: info is null");
            return;
        }
        // mAppList.size() must >= 9
        int pos = appInfo.getCellX() * COLUMN + appInfo.getCellY();
        if (mState == 0) {
            appInfo.setShowDelMark(false);
        } else {
            appInfo.setShowDelMark(true);
        }
        // Any app already in that cell is replaced.
        mAppList.set(pos, appInfo);
        notifyDataSetChanged();
    }

    /**
     * remove app info
     *
     * @param appInfo app info
     */
    public void removeAppAndNotify(PowerSaveItemInfo appInfo) {
        if (appInfo == null) {
            Logger.err("PowerSaveAdapter removeAppAndNotify: info is null");
            return;
        }
        // Clears the slot at this info's cell coordinates, whatever item currently sits there.
        int pos = appInfo.getCellX() * COLUMN + appInfo.getCellY();
        mAppList.set(pos, null);
        notifyDataSetChanged();
    }

    private void createCellLayoutList(List<PowerSaveItemInfo> list) {
        // Resets to nine empty cells, so cells with no item in list stay null.
        mAppList.clear();
        // add origin data
        for (int i = 0; i < MAX_APP_NUM; ++i) {
            mAppList.add(null);
        }
        int addCount = 0;
        for (PowerSaveItemInfo item : list) {
            ComponentName componentName = item.componentName;
            if (componentName != null) {
                String pkgName = componentName.getPackageName();
                // Calendar entries get a fresh dynamic icon when one is available; otherwise they
                // keep their own icon.
                if (!TextUtils.isEmpty(pkgName) && ("com.hihonor.calendar".equals(pkgName))) {
                    Bitmap iconBitmap = PowerSaveUtilities.getCalenderDynamicIconBitmap();
                    if (iconBitmap != null) {
                        item.setIcon(iconBitmap);
                    }
                }
            }
            // Row-major index with three cells per row: cellX acts as the row and cellY as the
            // column, so cellX 1, cellY 2 maps to 5.
            int pos = item.getCellX() * COLUMN + item.getCellY();
            if (mState == 0) {
                item.setShowDelMark(false);
            } else {
                item.setShowDelMark(true);
            }
            // Delete marks are already set on items skipped here for an out-of-range cell, such as
            // cellX 3, which gives 9 or more.
            if (pos < MIN_APP_NUM || pos >= MAX_APP_NUM) {
                Logger.err("PowerSaveAdapter createCellLayoutList failed, position " + pos + " is invailed");
                continue;
            }
            mAppList.set(pos, item);
            // Counts placements, so two items on the same cell count twice even though only the
            // later one stays.
            addCount++;
        }
        if (mAppList.size() == MAX_APP_NUM) {
            // The first row stays hidden only when it is empty and fewer than six apps were
            // placed; e.g. five apps in cells 3 to 8 keep it hidden, while a single app in cell 0
            // shows it.
            if (mAppList.get(0) == null && mAppList.get(1) == null && mAppList.get(2) == null && addCount < 6) {
                mIsShowNineApp = false;
            } else {
                mIsShowNineApp = true;
            }
        }
    }

    /**
     * get no app position list
     * 
     * @return list
     */
    public ArrayList<Integer> getNoAppPositionList() {
        // Indices of empty cells in ascending order, e.g. [0, 1, 2] when only cells 3 to 8 hold
        // apps.
        ArrayList<Integer> list = new ArrayList<>();
        int size = mAppList.size();
        for (int i = 0; i < size; i++) {
            if (mAppList.get(i) == null) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * pos is the adapter position of the pressed cell, which getView compares against to choose
     * the cell that keeps full opacity.
     */
    public void setLongClickStatus(boolean isLongClicked, int pos) {
        this.mIsLongClick = isLongClicked;
        this.mCurLongClickPos = pos;
        notifyDataSetChanged();
    }

}

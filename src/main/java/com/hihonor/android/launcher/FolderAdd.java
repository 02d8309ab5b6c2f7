/*
 * Builds the picker that lets a user choose apps for a folder. loadApps gathers the folder's
 * current shortcuts and the other apps, puts the folder's items first in mApps, marks them
 * selected in a BitSet, and binds the list to a grid through ApplicationsAdapter. The adapter
 * draws a checked or unchecked label for each cell from that BitSet and keeps mExistShortcutIndexs
 * in step as cells are drawn; changeState flips one bit and redraws that cell. When the
 * productivity dock setting is on, the focus, selection and hover listeners share mLastItemView
 * and mIsOpenByTouch to move a highlight between cells. setLauncher must be called before
 * loadApps, and loadApps before the adapter, getters or counts are used.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.widget.HwGridView;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class FolderAdd extends LinearLayout {
    public Launcher mLauncher;

    public ApplicationsAdapter mApplicationsAdapter;

    public ArrayList<ItemInfo> mApps;

    public HwGridView mGrid;

    /**
     * One bit per position in mApps; a set bit means the item at that position is selected, and
     * positions of the folder's existing items start set.
     */
    public BitSet mSelectedRecords;

    /**
     * Selected positions, seeded with the folder's existing items in loadApps and then added to or
     * removed from by setViewHolderAttrs as cells are bound.
     */
    public ArrayList<Integer> mExistShortcutIndexs;

    public int mMaxCountX;

    public int mMaxCountY;

    public int mSinglePageMaxItems;

    public int mMaxPageNum;

    public Drawable mSelectedLabel;

    public Drawable mUnSelectedLabel;

    public FolderInfo mInfo;

    /**
     * The cell that currently carries a hover or key highlight, so dismissItemBackground can reset
     * it before another cell is highlighted.
     */
    public View mLastItemView = null;

    /**
     * Once true, onItemSelected no longer moves the first keyboard selection back to the first
     * child; the focus listener sets it true when the grid has a selected view.
     */
    public boolean mIsOpenByTouch = false;

    /**
     * When the grid loses focus, the highlight is cleared. When it gains focus, the selected view
     * is highlighted if it is a BubbleTextView.
     */
    public final View.OnFocusChangeListener mGridViewFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focusStatus) {
            if (!focusStatus && view != null) {
                dismissItemBackground();
            }
            // highlight the selected item when the grid gains focus
            if (focusStatus) {
                if (mGrid == null) {
                    return;
                }

                if (mGrid.getSelectedView() != null) {
                    mIsOpenByTouch = true;
                    if (mGrid.getSelectedView() instanceof BubbleTextView) {
                        ProductivityUtilities.setKeySelectedBackground(mGrid.getSelectedView());
                        mLastItemView = mGrid.getSelectedView();
                    }
                } else if (mGrid.getSelectedItem() != null) {
                    // A selected item with no selected view leaves the flag false, so the next
                    // onItemSelected may move the selection to the first child.
                    mIsOpenByTouch = false;
                }
            }
        }
    };

    /**
     * Hover enter moves the highlight to the hovered cell. Hover exit only restores the default
     * background, leaving the cell selected and recorded in mLastItemView. Non-null events are
     * always consumed.
     */
    public final View.OnHoverListener mItemHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View view, MotionEvent event) {
            if (view == null || event == null) {
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    dismissItemBackground();
                    ProductivityUtilities.setHoverBackground(view);
                    view.setSelected(true);
                    mLastItemView = view;
                    break;

                case MotionEvent.ACTION_HOVER_EXIT:
                    view.setBackgroundResource(R.drawable.pull_to_refresh_bg);
                    break;

                default:
                    break;
            }

            return true;
        }
    };

    public final AdapterView.OnItemSelectedListener mItemSelestedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
            // on the first keyboard selection, move the selection to the first item
            if (view == null) {
                return;
            }
            View curView = view;
            // Example: if the first key selection lands on index 3 while the flag is false and
            // nothing is highlighted, the first visible child is highlighted instead, and
            // selection resets to 0. Setting the flag makes this redirect happen at most once.
            if (!mIsOpenByTouch && index > 0 && mLastItemView == null) {
                curView = mGrid.getChildAt(0);
                mIsOpenByTouch = true;
                mGrid.setSelection(0);
            }
            // Clears the previous cell's highlight first, so only one cell shows the key
            // background.
            dismissItemBackground();
            ProductivityUtilities.setKeySelectedBackground(curView);
            mLastItemView = curView;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            dismissItemBackground();
        }
    };

    public FolderAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * XML LayoutInflater
     *
     * @return FolderAdd
     */
    public static FolderAdd fromXml(Context context) {
        // The root element of folder_add must be a FolderAdd, or this cast throws.
        return (FolderAdd) LayoutInflater.from(context).inflate(R.layout.folder_add, null);
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public BitSet getmSelectedRecord() {
        return mSelectedRecords;
    }

    public ArrayList<ItemInfo> getmApps() {
        return mApps;
    }

    public ArrayList<Integer> getmExistShortcutIndexs() {
        return mExistShortcutIndexs;
    }

    /**
     * Only meaningful after loadApps has filled both counts.
     */
    public int getFolderMaxItems() {
        return mSinglePageMaxItems * mMaxPageNum;
    }

    public ApplicationsAdapter getmApplicationsAdapter() {
        return mApplicationsAdapter;
    }

    /**
     * Replaces mApps with a new list. Any shortcut held by the floating icons panel is skipped, as
     * is any whose intent component class name, trimmed, equals the drawer activity.
     */
    public final void addAllToAppList(List<ShortcutInfo> filteredShortcutInfoList ) {
        mApps = new ArrayList();
        for (ItemInfo info : filteredShortcutInfoList ) {
            FloatingIconsPanel panel = mLauncher.getFloatingIconsPanel();
            if (info instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                if ((panel != null && panel.contains(shortcutInfo))
                        || shortcutInfo.getIntent() != null
                        && shortcutInfo.getIntent().getComponent() != null
                        && shortcutInfo.getIntent().getComponent().getClassName() != null
                        && "com.hihonor.android.launcher.drawer.DrawerActivity".equals(shortcutInfo
                        .getIntent().getComponent().getClassName().trim())) {
                    continue;
                }
            }
            mApps.add(info);
        }
    }

    @SuppressLint("AvoidMethodInForloops")
    public void loadApps(FolderInfo info) {
        mInfo = info;
        mMaxCountX = mLauncher.getDeviceProfile().getDeviceResource().getFolderCellMaxX();
        mMaxCountY = mLauncher.getDeviceProfile().getDeviceResource().getFolderCellMaxY();
        mSinglePageMaxItems = mLauncher.getDeviceProfile().getDeviceResource().getFolderPerPageMaxNum();
        mMaxPageNum = getResources().getInteger(R.integer.folder_max_num);
        // If any device value is negative, the sizes fall back to the model grid, e.g. 4 by 5
        // gives 20 items per page. mMaxPageNum is kept from the resource either way.
        if (mMaxCountX < 0 || mMaxCountY < 0 || mSinglePageMaxItems < 0) {
            mMaxCountX = ModelWriter.getCellCountX();
            mMaxCountY = ModelWriter.getCellCountY();
            mSinglePageMaxItems = mMaxCountX * mMaxCountY;
        }
        Drawable selectedDrawable = mLauncher.getResources().getDrawable(R.drawable.launcher_blue_checked);
        mSelectedLabel = Utilities.getColorfulThemeDrawable(mLauncher, selectedDrawable, true);

        Drawable unSelectedDrawable = mLauncher.getResources().getDrawable(R.drawable.launcher_blue_unchecked);
        mUnSelectedLabel = Utilities.getColorfulThemeDrawable(mLauncher, unSelectedDrawable, true);
        mExistShortcutIndexs = new ArrayList<Integer>();
        ILauncherPolicy launcherPolicy = LauncherApplication.getLauncherPolicy();
        // mApps is built from the policy's list of all apps with the folder's own items removed,
        // via removeDuplicatedApps, so existing items are not listed twice.
        List applist = launcherPolicy.getAllApps(LauncherApplication.getActiveInstance().getModel());

        List existApps = getExistApps();
        List removeDuplicatedApps = launcherPolicy.removeDuplicatedApps(applist, existApps);
        addAllToAppList(removeDuplicatedApps);

        // Existing items are inserted at the front in folder order. Example: 3 existing items and
        // 20 other apps give 23 entries, with positions 0 to 2 selected and recorded.
        final int size = existApps.size();
        mSelectedRecords = new BitSet(size + mApps.size());
        for (int i = 0; i < size; i++) {
            ShortcutInfo item = (ShortcutInfo) existApps.get(i);
            mApps.add(i, item);
            mSelectedRecords.set(i);
            mExistShortcutIndexs.add(i);
        }

        // The grid gets its adapter only after mApps and mSelectedRecords are ready, because
        // getView reads both.
        mGrid = (HwGridView) findViewById(R.id.folder_add_gridview);
        mApplicationsAdapter = new ApplicationsAdapter(mLauncher, mApps);
        mGrid.setAdapter(mApplicationsAdapter);
        if (Settings.isProductivityDockEnable()) {
            mGrid.setOnFocusChangeListener(mGridViewFocusListener);
            mGrid.setOnItemSelectedListener(mItemSelestedListener);
        }
        // mApps was built as its own list by addAllToAppList and the inserts above, so clearing
        // these two lists does not empty the grid's data.
        removeDuplicatedApps.clear();
        existApps.clear();
    }

    /**
     * Returns the folder's shortcuts without nulls, uninstalled cloud-folder entries, or item
     * types 10000 and 10001. If mInfo is null, it returns an empty list and the keyboard flag
     * below is not set.
     */
    private List<ShortcutInfo> getExistApps() {
        List<ShortcutInfo> existApps = new ArrayList<ShortcutInfo>();
        FolderInfo info = mInfo;
        if (info == null) {
            Logger.warn("FolderAdd  getExistApps in folder -> mInfo = null ");
            return existApps;
        }
        List<ShortcutInfo> contents = info.getFolderShortcutList();
        for (ShortcutInfo info1 : contents) {
            if (info1 == null || isCouldFolderUninstalledApp(info1, mInfo)) {
                continue;
            }
            final int itemType = info1.mItemType;
            if (itemType != 10000
                    && itemType != 10001) {
                existApps.add(info1);
            }
        }

        // activate the keyboard event for the folder
        ProductivityDeskFocusHelper.setFirstFolderKeyBoardEvent(true);
        Logger.info("FolderAdd  getExistApps in folder -> size = " + existApps.size());
        return existApps;
    }

    /**
     * get cloud app count in folder
     *
     * @return cloud app count in folder
     */
    public int getCloudAppCountInFolder() {
        // Counts the folder entries that getExistApps skips as uninstalled cloud-folder apps.
        // Returns 0 before loadApps sets mInfo.
        FolderInfo info = mInfo;
        if (info == null) {
            return 0;
        }
        int count = 0;
        List<ShortcutInfo> contents = info.getFolderShortcutList();
        int contentSize = contents.size();
        for (int i = 0; i < contentSize; i++) {
            // count uninstalled cloud apps
            if (contents.get(i) != null) {
                if (isCouldFolderUninstalledApp(contents.get(i), mInfo)) {
                    count++;
                }
            }
        }
        Logger.info("FolderAdd  getCloudAppCountInFolder in folder -> count = " + count);
        return count;
    }

    /**
     * True only when the folder's item type is 3 and the item is either uninstalled or of type
     * 10000 or 10001. An item counts as uninstalled when its intent has no component and its int
     * extra "action" is 2. A null intent is treated as installed.
     */
    public final boolean isCouldFolderUninstalledApp(ShortcutInfo info, FolderInfo fInfo) {
        final boolean isCloudFolder = fInfo != null && fInfo.mItemType == 3;
        final boolean isUninstalled = info.intent != null && info.intent.getComponent() == null
                && info.intent.getIntExtra("action", 0) == 2;
        final int type = info.mItemType;
        // cloud app is uninstalled or the item has a special cloud item type
        final boolean isCouldFolderException = isUninstalled
                || (type == 10000) || (type == 10001);
        return isCloudFolder && isCouldFolderException;
    }

    /**
     * whether the item is an uninstalled app in a cloud folder
     */
    public static boolean isCouldFolderUninstalledInfo(ShortcutInfo info, FolderInfo fInfo) {
        // Differs from isCouldFolderUninstalledApp: items of type 6 never match, types 10000 and
        // 10001 are not checked, and info.intent is expected to be non-null.
        final boolean isCloudFolder = fInfo != null && fInfo.mItemType == 3;
        final boolean isInvalid =
                info.mItemType != 6 && info.intent.getComponent() == null
                && info.intent.getIntExtra("action", 0) == 2;
        return isCloudFolder && isInvalid;
    }

    /**
     * mLastItemView keeps pointing at the cleared cell, so a later call resets that same view
     * again.
     */
    public final void dismissItemBackground() {
        if (mLastItemView == null) {
            return;
        }
        mLastItemView.setBackgroundResource(R.drawable.pull_to_refresh_bg);
        mLastItemView.clearFocus();
        mLastItemView.setSelected(false);
    }

    public class ApplicationsAdapter extends ArrayAdapter<ItemInfo> {
        public ApplicationsAdapter(Context context, ArrayList<ItemInfo> apps) {
            // The resource id is 0 because getView inflates folder_add_item itself rather than
            // relying on ArrayAdapter's default view.
            super(context, 0, apps);
        }

        /**
         * The checked label appears only when the position's bit is set and the item is not an
         * uninstalled cloud item. Every other case draws the unchecked label, and the content
         * description follows the bit.
         */
        public final void setViewHolderAttrs(int position, ShortcutInfo info, ViewHolder viewHolder, View convertView,
                int textSize) {
            Bitmap bitmap = info.mIcon;
            if (mSelectedRecords.get(position)) {
                if (!mExistShortcutIndexs.contains(position)) {
                    mExistShortcutIndexs.add(position);
                }
                if (!isCouldFolderUninstalledInfo(info, mInfo)) {
                    viewHolder.textView.setSelectedLabel(mSelectedLabel);
                    viewHolder.textView.setHasDrawSelectedLabel(true);
                } else {
                    // show the unselected label for an uninstalled cloud item
                    viewHolder.textView.setSelectedLabel(mUnSelectedLabel);
                    viewHolder.textView.setHasDrawSelectedLabel(true);
                }
                if (info.getTitle() != null) {
                    convertView.setContentDescription(
                            mLauncher.getString(R.string.item_was_added_to_the_folder, info.getTitle()));
                }
            } else {
                // An uninstalled cloud item that is unselected keeps its position in
                // mExistShortcutIndexs; only other items are dropped from it.
                if (!isCouldFolderUninstalledInfo(info, mInfo) && mExistShortcutIndexs.contains(position)) {
                    // indexOf gives the list index to remove, so remove(int) is used rather than
                    // removing the Integer value; contains was checked, so the index is never -1.
                    mExistShortcutIndexs.remove(mExistShortcutIndexs.indexOf(position));
                }
                viewHolder.textView.setSelectedLabel(mUnSelectedLabel);
                viewHolder.textView.setHasDrawSelectedLabel(true);
                if (info.getTitle() != null) {
                    convertView.setContentDescription(
                            mLauncher.getString(R.string.item_was_cancel_add_to_the_folder, info.getTitle()));
                }
            }
            viewHolder.textView.setTag(info);
            FastBitmapDrawable iconDrawable = Utilities.createIconDrawable(bitmap);
            if (info.isDisabled()) {
                iconDrawable.setDisableState(info);
            }
            viewHolder.textView.setIcon(iconDrawable);
            viewHolder.textView.setText(UiUtil.getReplaceText(info.getTitle()));
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An out-of-range position returns the recycled view as given, which may be null.
            if(position >= mApps.size()||position <0){
                Logger.err("FolderAdd  getView : position["+position+"] is index crossing.");
                return convertView;
            }
            ShortcutInfo info = (ShortcutInfo) mApps.get(position);
            ViewHolder viewHolder;
            int textSize = Settings.getIconTitleSize(true);
            if (convertView == null) {
                int itemHeight = mLauncher.getDeviceProfile().getDeviceResource().getFolderAddItemHeight();
                viewHolder = new ViewHolder();
                LayoutInflater inflater = mLauncher.getLayoutInflater();
                convertView = inflater.inflate(R.layout.folder_add_item, parent, false);
                viewHolder.textView = (BubbleTextView) convertView.findViewById(R.id.folder_bubbletext);
                // For launcher type 5 with two-line names, the height becomes the text-size
                // dimension times 1.2 plus the title size. Example: 30 px and 36 px give 36 + 36 =
                // 72.
                if (IconUtil.isAppNameTwoLine(getContext()) && Settings.getLauncherType()
                        == 5) {
                    itemHeight = (int) (getResources().getDimensionPixelSize(
                            R.dimen.newui_folder_add_item_text_size) * 1.2f + textSize);
                }
                viewHolder.textView.setMinimumHeight(itemHeight);
                // remember the viewHolder
                convertView.setTag(R.id.folder_bubbletext, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.id.folder_bubbletext);
            }

            if (Settings.isProductivityDockEnable()) {
                // Recycled cells get the listener again on each bind; this is harmless, since a
                // view keeps only one hover listener.
                viewHolder.textView.setOnHoverListener(mItemHoverListener);
            }

            setViewHolderAttrs(position, info, viewHolder, convertView, textSize);
            IconUtil.unifyTextViewProp(viewHolder.textView, 3);
            return convertView;
        }

        /**
         * <br>Description: change the state of current selection.
         *
         * @param position current position
         * @return: void
         */
        public void changeState(int position) {
            // Flips the selection bit, then rebinds the cell if it is on screen.
            // mExistShortcutIndexs changes only during that rebind, so a position that is off
            // screen is not updated there until it is drawn again.
            mSelectedRecords.set(position, !mSelectedRecords.get(position));
            updateViewByPosition(mGrid, position);
        }

        /**
         * Rebinds one cell in place without notifying the whole adapter. Example: with positions
         * 10 to 21 visible and handledIndex 14, the child at 14 - 10 = 4 is passed to getView. An
         * off-screen index matches no loop step, so nothing is redrawn.
         */
        public final void updateViewByPosition(HwGridView host, int handledIndex) {
            final int first = host.getFirstVisiblePosition();
            final int last = host.getLastVisiblePosition();
            for (int index = first; index <= last; index++) {
                if (handledIndex == index) {
                    // if handled index which calculating by data source is
                    // invisible, getChildAt(...) will return null.
                    // must obtain view by the relatively index between data
                    // source and currently visible area.
                    final View child = host.getChildAt(handledIndex - first);
                    if (child != null) {
                        getView(handledIndex, child, host);
                    }
                }
            }
        }

    }

    public class ViewHolder {
        public BubbleTextView textView;
    }
}

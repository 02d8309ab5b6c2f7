package com.hihonor.android.launcher;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.android.launcher.folder.FolderInfoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (or card folder) on the home screen: its title, the icons it holds and the views
 * listening to changes of them.
 */
public class FolderInfo extends ItemInfo {
    private static final String TAG = "FolderInfo";

    /**
     * Item type of a plain folder.
     */
    private static final int ITEM_TYPE_FOLDER = 2;

    /**
     * Default name index of a folder whose title is not a numbered default name.
     */
    private static final int NO_NAME_INDEX = -1;

    /**
     * The icons in the folder. Items are only added and removed through this class.
     */
    public final ArrayList<ShortcutInfo> mContents = new ArrayList<>();

    private final ArrayList<FolderInfoListener> mListeners = new ArrayList<>();

    private FolderIcon mFolderIcon;

    private boolean mIsOpened;

    private Integer mDefaultNameIndex = NO_NAME_INDEX;

    private boolean mIsTitleSupportMutiLang;

    private boolean mIsSetupFromClouldFolder;

    private boolean mIsUpdateBgBitmapForLand;

    private boolean mHasDeepShortcutWithoutLoad;

    private boolean mIsInCreatingProcess;

    private int mLastUnreadCount;

    private int mPageNum = 1;

    public FolderInfo() {
        mItemType = ITEM_TYPE_FOLDER;
    }

    /**
     * A folder of the given item type (folder, card folder, short card ...).
     */
    public FolderInfo(Context context, int itemType) {
        mItemType = itemType;
    }

    public void addListener(FolderInfoListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(FolderInfoListener listener) {
        mListeners.remove(listener);
    }

    public void clearListeners() {
        mListeners.clear();
    }

    /**
     * Adds the icon and tells the listeners.
     */
    public void add(ShortcutInfo item) {
        if (item == null) {
            return;
        }
        mContents.add(item);
        for (FolderInfoListener listener : new ArrayList<>(mListeners)) {
            listener.onAdd(item);
        }
        itemsChanged();
    }

    /**
     * Puts the icon back at the place it had in the folder, for example after an uninstall was
     * cancelled.
     */
    public void addToOriginal(ShortcutInfo item) {
        if (item == null) {
            return;
        }
        mContents.add(item);
        for (FolderInfoListener listener : new ArrayList<>(mListeners)) {
            listener.onAddToOriPosition(item);
        }
        itemsChanged();
    }

    /**
     * Adds the icon to the contents without telling the listeners, while a folder is being built.
     */
    public void onlyAddShortcutInfo(ShortcutInfo item) {
        if (item != null) {
            mContents.add(item);
        }
    }

    /**
     * Removes the icon and tells the listeners.
     */
    public void remove(ShortcutInfo item) {
        if (item == null) {
            return;
        }
        mContents.remove(item);
        for (FolderInfoListener listener : new ArrayList<>(mListeners)) {
            listener.onRemove(item);
        }
        itemsChanged();
    }

    /**
     * Removes a cloud placeholder once the real app was installed from the app market.
     */
    public void deleteWhileAlreadyDownloadInAppMarket(ShortcutInfo item) {
        Logger.info(TAG + " deleteWhileAlreadyDownloadInAppMarket " + item);
        remove(item);
    }

    /**
     * Replaces the icon of the same id with the given one and tells the listeners.
     */
    public void updateContents(ShortcutInfo item) {
        if (item == null) {
            return;
        }
        int size = mContents.size();
        for (int i = 0; i < size; i++) {
            if (mContents.get(i).getId() == item.getId()) {
                mContents.set(i, item);
                break;
            }
        }
        for (FolderInfoListener listener : new ArrayList<>(mListeners)) {
            listener.onItemUpdate(item);
        }
    }

    public void itemsChanged() {
        for (FolderInfoListener listener : new ArrayList<>(mListeners)) {
            listener.onItemsChanged();
        }
    }

    @Override
    public ItemInfo setTitle(CharSequence title) {
        super.setTitle(title);
        for (FolderInfoListener listener : new ArrayList<>(mListeners)) {
            listener.onTitleChanged(title);
        }
        return this;
    }

    public ArrayList<ShortcutInfo> getFolderShortcutList() {
        return mContents;
    }

    /**
     * A copy of the contents, safe to iterate while the folder changes.
     */
    public List<ShortcutInfo> getShortcutInfoList() {
        return new ArrayList<>(mContents);
    }

    public int getFolderShortcutCount() {
        return mContents.size();
    }

    /**
     * The number of icons that are not empty places.
     */
    public int getRealShortcutCount() {
        int count = 0;
        for (ShortcutInfo info : mContents) {
            if (info != null) {
                count++;
            }
        }
        return count;
    }

    public boolean isFolderEmpty() {
        return mContents.isEmpty();
    }

    /**
     * The number of pages of the folder: the pages the folder view made, and at least the pages
     * its icons take (the items of a card folder keep their page in their screen id).
     */
    public int getPageNum() {
        long maxPage = 0;
        for (ShortcutInfo info : mContents) {
            maxPage = Math.max(maxPage, info.getScreenId());
        }
        return Math.max(mPageNum, (int) maxPage + 1);
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    /**
     * Ends the drag-over state of the folder icon when the dragged icon went elsewhere.
     */
    public void forgetDragIcon() {
        if (mFolderIcon != null) {
            mFolderIcon.onDragExit(null);
        }
    }

    /**
     * How many icons the folder can hold: icons per page times the number of pages.
     */
    public int getFolderMaxItems(Context context) {
        int perPage = -1;
        if (context instanceof Launcher && ((Launcher) context).getDeviceProfile() != null) {
            perPage = ((Launcher) context).getDeviceProfile().getDeviceResource().getFolderPerPageMaxNum();
        }
        if (perPage < 0) {
            perPage = com.hihonor.android.launcher.model.ModelWriter.getCellCountX()
                    * com.hihonor.android.launcher.model.ModelWriter.getCellCountY();
        }
        return perPage * context.getResources().getInteger(R.integer.folder_max_num);
    }

    /**
     * The sum of the unread counts of the icons. The previous sum stays readable through
     * getLastUnreadCount, so the badge can animate from it.
     */
    public int getUnreadCount() {
        int count = 0;
        for (ShortcutInfo info : mContents) {
            count += Math.max(info.getUnreadCount(), 0);
        }
        return count;
    }

    /**
     * The unread sum shown last; reading it stores the current sum for the next change.
     */
    public int getLastUnreadCount() {
        int last = mLastUnreadCount;
        mLastUnreadCount = getUnreadCount();
        return last;
    }

    public FolderIcon getFolderIcon() {
        return mFolderIcon;
    }

    public void setFolderIcon(FolderIcon folderIcon) {
        mFolderIcon = folderIcon;
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    public void setOpened(boolean isOpened) {
        mIsOpened = isOpened;
    }

    public Integer getDefaultNameIndex() {
        return mDefaultNameIndex;
    }

    public void setDefaultNameIndex(Integer defaultNameIndex) {
        mDefaultNameIndex = defaultNameIndex == null ? NO_NAME_INDEX : defaultNameIndex;
    }

    public boolean isTitleSupportMutiLang() {
        return mIsTitleSupportMutiLang;
    }

    public void setIsTitleSupportMutiLang(boolean isTitleSupportMutiLang) {
        mIsTitleSupportMutiLang = isTitleSupportMutiLang;
    }

    public boolean getIsSetupFromClouldFolder() {
        return mIsSetupFromClouldFolder;
    }

    public void setIsSetupFromClouldFolder(boolean isSetupFromClouldFolder) {
        mIsSetupFromClouldFolder = isSetupFromClouldFolder;
    }

    public boolean isUpdateBgBitmapForLand() {
        return mIsUpdateBgBitmapForLand;
    }

    public void setUpdateBgBitmapForLand(boolean isUpdateBgBitmapForLand) {
        mIsUpdateBgBitmapForLand = isUpdateBgBitmapForLand;
    }

    /**
     * Set while the folder holds pinned shortcuts whose details were not loaded yet.
     */
    public void setHasDeepShortcutWithoutLoad(boolean hasDeepShortcutWithoutLoad) {
        mHasDeepShortcutWithoutLoad = hasDeepShortcutWithoutLoad;
    }

    public boolean hasDeepShortcutWithoutLoad() {
        return mHasDeepShortcutWithoutLoad;
    }

    /**
     * Set while a card folder is being made from an icon by a resize.
     */
    public void setIsInCreatingProcess(boolean isInCreatingProcess) {
        mIsInCreatingProcess = isInCreatingProcess;
        Logger.dbg(TAG + " setIsInCreatingProcess " + isInCreatingProcess + " id=" + mId);
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        CharSequence title = getTitle();
        values.put("title", title == null ? null : title.toString());
        if (mAppId != null) {
            values.put("appId", mAppId);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        mListeners.clear();
        mFolderIcon = null;
    }

    @Override
    public String toString() {
        return "FolderInfo(id=" + mId + " type=" + mItemType + " container=" + getContainer() + " screen="
                + getScreenId() + " cellX=" + getCellX() + " cellY=" + getCellY() + " spanX=" + getSpanX()
                + " spanY=" + getSpanY() + " title=" + getTitle() + " size=" + mContents.size() + ")";
    }
}

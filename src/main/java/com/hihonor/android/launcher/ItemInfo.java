package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An item in the launcher's model: an app, shortcut, folder, widget or card. It holds the row id
 * of the favorites table, the item type and the grid place (container, screen, cell and span) in
 * a GridCell, and writes them to a ContentValues for the database.
 */
public class ItemInfo implements IItemInfo {
    /**
     * The row id and the container/screen values that mean "not set yet".
     */
    private static final long NO_ID = -1L;

    /**
     * Container values of the desktop and the dock.
     */
    private static final long CONTAINER_DESKTOP = -100L;

    private static final long CONTAINER_HOTSEAT = -101L;

    private static final String TAG = "ItemInfo";

    /**
     * The _id of the row in the favorites table.
     */
    public long mId = NO_ID;

    /**
     * One of the itemType values of the favorites table.
     */
    public int mItemType;

    /**
     * Container, screen, cell and span of the item. A new item is a 1x1 item with no place.
     */
    public GridCell mGridCell = new GridCell().setSpanX(1).setSpanY(1);

    public int mMinSpanX = 1;

    public int mMinSpanY = 1;

    public UserHandleCompat mUser = UserHandleCompat.myUserHandle();

    public CharSequence mTitle;

    public String mAppName;

    public String mAppId;

    /**
     * 1 while an app installed since the last launch is still marked as new.
     */
    public int mIsNewInstalled;

    /**
     * Set when loading replaced the intent or widget id, so the row must be written again.
     */
    public boolean mIsIntentChanged;

    /**
     * Where a pending item was dropped, in drag layer coordinates; null when it was not dropped.
     */
    public int[] mDropPos;

    /**
     * How a pending widget is to be sized once it is placed.
     */
    public PendingWidgetResizeInfo mWidgetResizeInfo = new PendingWidgetResizeInfo();

    /**
     * Titles of the app shortcuts shown in the popup, by shortcut id.
     */
    private final ConcurrentHashMap<String, CharSequence> mShortcutTitleMap = new ConcurrentHashMap<>();

    public ItemInfo() {
    }

    /**
     * Copies id, type, place, spans, user, titles and flags of the other item. The grid cell is
     * copied, not shared.
     */
    public ItemInfo(ItemInfo info) {
        if (info == null) {
            return;
        }
        mId = info.mId;
        mItemType = info.mItemType;
        mGridCell.copyFromOther(info.mGridCell);
        mMinSpanX = info.mMinSpanX;
        mMinSpanY = info.mMinSpanY;
        mUser = info.mUser;
        mTitle = info.mTitle;
        mAppName = info.mAppName;
        mAppId = info.mAppId;
        mIsNewInstalled = info.mIsNewInstalled;
        mIsIntentChanged = info.mIsIntentChanged;
    }

    @Override
    public long getId() {
        return mId;
    }

    public ItemInfo setId(long id) {
        mId = id;
        return this;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public ItemInfo setItemType(int itemType) {
        mItemType = itemType;
        return this;
    }

    @Override
    public GridCell getGridCell() {
        return mGridCell;
    }

    /**
     * Takes over place and spans of the given cell; the item keeps its own GridCell object.
     */
    public ItemInfo setGridCell(GridCell gridCell) {
        if (gridCell != null) {
            mGridCell.copyFromOther(gridCell);
        }
        return this;
    }

    @Override
    public long getContainer() {
        return mGridCell.getContainer();
    }

    public ItemInfo setContainer(long container) {
        mGridCell.setContainer(container);
        return this;
    }

    @Override
    public long getScreenId() {
        return mGridCell.getScreenId();
    }

    public ItemInfo setScreenId(long screenId) {
        mGridCell.setScreenId(screenId);
        return this;
    }

    @Override
    public int getCellX() {
        return mGridCell.getCellX();
    }

    public ItemInfo setCellX(int cellX) {
        mGridCell.setCellX(cellX);
        return this;
    }

    @Override
    public int getCellY() {
        return mGridCell.getCellY();
    }

    public ItemInfo setCellY(int cellY) {
        mGridCell.setCellY(cellY);
        return this;
    }

    @Override
    public int getSpanX() {
        return mGridCell.getSpanX();
    }

    public ItemInfo setSpanX(int spanX) {
        mGridCell.setSpanX(spanX);
        return this;
    }

    @Override
    public int getSpanY() {
        return mGridCell.getSpanY();
    }

    public ItemInfo setSpanY(int spanY) {
        mGridCell.setSpanY(spanY);
        return this;
    }

    public int getMinSpanX() {
        return mMinSpanX;
    }

    public ItemInfo setMinSpanX(int minSpanX) {
        mMinSpanX = minSpanX;
        return this;
    }

    public int getMinSpanY() {
        return mMinSpanY;
    }

    public ItemInfo setMinSpanY(int minSpanY) {
        mMinSpanY = minSpanY;
        return this;
    }

    /**
     * Fits the spans to the current grid; only items whose size comes from their provider
     * (widgets) change them.
     */
    public void adjustSpans() {
        Logger.dbg(TAG + " adjustSpans keeps " + getSpanX() + "x" + getSpanY());
    }

    public PendingWidgetResizeInfo getWidgetResizeInfo() {
        return mWidgetResizeInfo;
    }

    public UserHandleCompat getUser() {
        return mUser;
    }

    public ItemInfo setUser(UserHandleCompat user) {
        mUser = user;
        return this;
    }

    /**
     * @return the profile handle of the item, null when it has no user.
     */
    @Override
    public UserHandle getUserHandle() {
        return mUser == null ? null : mUser.getUser();
    }

    /**
     * The intent that starts the item; items that start nothing have none.
     */
    @Override
    public Intent getIntent() {
        return null;
    }

    /**
     * The component the item's intent targets, or the package-only component of a package
     * intent; null without an intent.
     */
    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        if (component == null && intent.getPackage() != null) {
            return new ComponentName(intent.getPackage(), ".");
        }
        return component;
    }

    public String getTargetPackage() {
        ComponentName component = getTargetComponent();
        return component == null ? null : component.getPackageName();
    }

    /**
     * The service card the item shows, named by the "serviceId_cardId" extra of its intent; null
     * for items that show none.
     */
    public ServiceCardInfo getServiceCardInfo() {
        Intent intent = getIntent();
        String serviceCardId = intent == null ? null : intent.getStringExtra("service_card_id");
        if (serviceCardId == null) {
            return null;
        }
        String[] ids = serviceCardId.split("_");
        if (ids.length < 2) {
            return null;
        }
        return CardstyleHolders.getServiceInfoStore().getServiceCardInfo(ids[0], ids[1]);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public ItemInfo setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public ItemInfo setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }

    public ItemInfo setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public int getIsNewInstalled() {
        return mIsNewInstalled;
    }

    public ItemInfo setIsNewInstalled(int isNewInstalled) {
        mIsNewInstalled = isNewInstalled;
        return this;
    }

    public boolean isIntentChanged() {
        return mIsIntentChanged;
    }

    public ItemInfo setIsIntentChanged(boolean isIntentChanged) {
        mIsIntentChanged = isIntentChanged;
        return this;
    }

    /**
     * Whether the item is on a desktop page or in the dock, rather than in a folder or stack.
     */
    public boolean isInWorkspace() {
        long container = getContainer();
        return container == CONTAINER_DESKTOP || container == CONTAINER_HOTSEAT;
    }

    /**
     * Whether the item can't be started now; only app items can be disabled.
     */
    public boolean isDisabled() {
        return false;
    }

    public ConcurrentHashMap<String, CharSequence> getShortcutTitleMap() {
        return mShortcutTitleMap;
    }

    /**
     * Writes the columns this item owns. Subclasses add theirs after calling this.
     */
    public void onAddToDatabase(Context context, ContentValues values) {
        values.put("itemType", mItemType);
        values.put("container", getContainer());
        values.put("screen", getScreenId());
        values.put("cellX", getCellX());
        values.put("cellY", getCellY());
        values.put("spanX", getSpanX());
        values.put("spanY", getSpanY());
        if (context != null && mUser != null) {
            values.put("profileId", UserManagerCompat.getInstance(context).getSerialNumberForUser(mUser));
        }
    }

    /**
     * Overwrites the place columns with the current grid place of the item.
     */
    public void updateValuesWithCoordinates(ContentValues values) {
        values.put("container", getContainer());
        values.put("screen", getScreenId());
        values.put("cellX", getCellX());
        values.put("cellY", getCellY());
        values.put("spanX", getSpanX());
        values.put("spanY", getSpanY());
    }

    /**
     * Stores the bitmap as PNG bytes in the icon column; a null bitmap leaves values as they are.
     */
    public static void writeBitmap(ContentValues values, Bitmap bitmap) {
        if (values == null || bitmap == null) {
            return;
        }
        byte[] data = GraphicUtil.flattenBitmap(bitmap);
        if (data != null) {
            values.put("icon", data);
        }
    }

    /**
     * Stores the original icon of a download placeholder in the downloadIcon column.
     */
    public static void writeDownloadBitmap(ContentValues values, Bitmap bitmap) {
        if (values == null || bitmap == null) {
            return;
        }
        byte[] data = GraphicUtil.flattenBitmap(bitmap);
        if (data != null) {
            values.put("downloadIcon", data);
        }
    }

    /**
     * The intent the home screen uses to start the activity.
     */
    public static Intent makeLaunchIntent(LauncherActivityInfoCompat info) {
        if (info == null) {
            return null;
        }
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(info.getComponentName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * Drops the references to views once the item is no longer shown.
     */
    public void unbind() {
        mGridCell.setCell(null);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + mId + " type=" + mItemType + " container="
                + getContainer() + " screen=" + getScreenId() + " cellX=" + getCellX() + " cellY="
                + getCellY() + " spanX=" + getSpanX() + " spanY=" + getSpanY() + " user=" + mUser + ")";
    }
}

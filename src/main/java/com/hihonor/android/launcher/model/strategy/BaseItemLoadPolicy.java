/*
 * Gives every item load policy a snapshot of the cursor's current row. The constructor stores the
 * shared model objects and system services and then calls init. init copies the row's user, id, SD
 * status, title, type, quiet-mode state and parsed intent into fields. Subclasses read these
 * fields instead of the cursor; the fields are not refreshed unless init runs again.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;

public abstract class BaseItemLoadPolicy<T extends ItemInfo> implements ItemLoadPolicy<T> {
    public final LoaderCursor mLoaderCursor;

    public final BgDataModel mBgDataModel;

    public final ContentResolver mContentResolver;

    public final Context mContext;

    public final LoaderTask mLoaderTask;

    public final PackageManager mPackageManager;

    public UserManagerCompat mUserManagerCompat;
    public UserHandleCompat mUser;
    public long mSerialNumber;
    public long mId;
    public int mSdAppStatus;
    public String mTitle;
    public Intent mIntent;
    public int mItemType;
    public int mDisableState;


    public BaseItemLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgModel, LoaderTask loaderTask) {
        mLoaderCursor = loaderCursor;
        mBgDataModel = bgModel;
        mContext = context;
        mLoaderTask = loaderTask;
        mContentResolver = context.getContentResolver();
        mPackageManager = context.getPackageManager();
        // init runs here, before any subclass constructor body, so an overriding init cannot yet
        // see fields that a subclass assigns.
        init();
    }

    /**
     * <Parse the info of the current cursor.
     */
    @Override
    public void init() {
        mSerialNumber = mLoaderCursor.getProfileId();
        mUserManagerCompat = UserManagerCompat.getInstance(mContext);
        mUser = mUserManagerCompat.getUserForSerialNumber(mSerialNumber);
        mId = mLoaderCursor.getId();
        mSdAppStatus = mLoaderCursor.getSdAppStatus();
        mTitle = mLoaderCursor.getTitle();
        mItemType = mLoaderCursor.getItemType();
        // 8: disabled because the user is in quiet mode
        mDisableState = mBgDataModel.getQuietMode().get(mLoaderCursor.getProfileId())
            ? 8 : 0;
        // parseIntent may leave mIntent null, and the icon policy rejects that case in
        // checkItemAvailability.
        mIntent = mLoaderCursor.parseIntent();
    }

    /**
     * <Get the sequence number of screen.
     *
     * @return the screen index, or -1 when the item is not on the desktop
     */
    @Override
    public long getScreenIndex() {
        // -100: desktop container
        if (mLoaderCursor.getContainer() != -100L) {
            // Items outside the desktop container have no screen index.
            return -1;
        }

        // This gives the position of the row's screen in the background screen order: for example,
        // order [5, 9] and screen id 9 give 1, and a screen id that is not in the list also gives
        // -1.
        return mBgDataModel.getBgScreenOrder().indexOf(mLoaderCursor.getScreenId());
    }
}

package com.hihonor.android.launcher.systemui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dropdown.DropDownManager;
import com.hihonor.systemui.IDesktopDropDownGesture;

/**
 * Drop-down manager for the "notice control" setting: pulling down on the home screen opens the
 * notification panel. The pull is handed from its start to SystemUI's drop-down gesture service,
 * which follows it with the panel and opens the panel when it ends far enough below where it began.
 */
public class NoticeControlManager extends DropDownManager {
    private static final String TAG = "NoticeControlManager ";

    private static final String SYSTEMUI_PACKAGE = "com.android.systemui";

    private static volatile NoticeControlManager sInstance;

    private IDesktopDropDownGesture mGesture;

    private NoticeControlManager() {
    }

    public static NoticeControlManager getInstance() {
        if (sInstance == null) {
            synchronized (NoticeControlManager.class) {
                if (sInstance == null) {
                    sInstance = new NoticeControlManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public IInterface getGesture() {
        return mGesture;
    }

    @Override
    public void setGestureNull() {
        mGesture = null;
    }

    @Override
    public void initGesture(IBinder service) {
        mGesture = IDesktopDropDownGesture.Stub.asInterface(service);
    }

    @Override
    public Intent getServiceIntent() {
        return new Intent(IDesktopDropDownGesture.class.getName()).setPackage(SYSTEMUI_PACKAGE);
    }

    @Override
    public boolean bindDropDownService(Context context, ServiceConnection serviceConnection, int flags) {
        try {
            return context.bindService(getServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE | flags);
        } catch (SecurityException e) {
            Logger.err(TAG, "Unable to connect to service");
            return false;
        }
    }

    @Override
    public void startNoticeControlMove(MotionEvent startEvent, MotionEvent currentEvent) {
        // The touch handler passes the current event first and the down event second; SystemUI
        // takes the down event first and the move second.
        try {
            if (isConnected()) {
                mGesture.firstMove(currentEvent, startEvent);
            }
        } catch (RemoteException e) {
            Logger.err(TAG, "firstMove fail!");
        }
    }

    @Override
    public void continueNoticeControlMove(MotionEvent currentEvent) {
        try {
            if (isConnected()) {
                mGesture.move(currentEvent);
            }
        } catch (RemoteException e) {
            Logger.err(TAG, "move fail!");
        }
    }

    @Override
    public void endNoticeControlMove(MotionEvent currentEvent) {
        try {
            if (isConnected()) {
                mGesture.end(currentEvent);
            }
        } catch (RemoteException e) {
            Logger.err(TAG, "end fail!");
        }
        resetStatus();
    }

    @Override
    public void resetStatus() {
        setIsDropDownDragging(false);
    }
}

/*
 * Records exposure events when the user pages through a continuity folder. onPageBeginMoving
 * stores the page index before the base class handles the move, and onPageEndMoving compares it
 * with the page reached. Only when the open folder is a continuity folder and the page changed
 * does calculateExposure start an ExposureTask. The task's category is "10" followed by the folder
 * appId, and its time is the current time. Its data comes from getAppDisplayMessage for that page,
 * which returns null here.
 */
package com.hihonor.android.launcher.continuityfolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;

public class ContinuityFolderWorkspace extends FolderWorkspace {

    /**
     * Page index where the current swipe started; overwritten on every onPageBeginMoving.
     */
    public int mMoveBeginPageIndex = 0;

    /**
     * Hands each key event to ProductivityDeskFocusHelper and returns its result as whether the
     * event was consumed.
     */
    public final View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return ProductivityDeskFocusHelper.handleFolderKeyEvent(view, keyCode, event);
        }
    };

    public ContinuityFolderWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageBeginMoving() {
        mMoveBeginPageIndex = getCurrentScreen();
        super.onPageBeginMoving();
    }

    @Override
    public void onPageEndMoving() {
        super.onPageEndMoving();
        // Swipes that end on the starting page, or folders that are not continuity folders, record
        // nothing.
        if (mFolder.getInfo() == null
                || !ContinuityFolderManager.isContinuityFolder(mFolder.getInfo())
                || getCurrentScreen() == mMoveBeginPageIndex) {
            return;
        }
        calculateExposure(getCurrentScreen());
    }

    public void calculateExposure(int currPosition) {
        new ExposureTask(getContext(),
            "10" + mFolder.getInfo().getAppId(),
            System.currentTimeMillis(), currPosition).startMonitor();
    }

    public String getAppDisplayMessage(int currPosition) {
        return null;
    }

    /**
     * Exposure task for the pages of the folder
     */
    public class ExposureTask extends AbsExposureTask {
        /**
         * The creation time passed in, returned by getStoppedTime.
         */
        public long stoppedTime;

        public int currPosition;

        public ExposureTask(Context context, String cat, long currentTime, int currPosition) {
            mContext = context;
            mCat = cat;
            stoppedTime = currentTime;
            this.currPosition = currPosition;
        }

        @Override
        public String getExposeData() {
            return getAppDisplayMessage(currPosition);
        }

        @Override
        public long getStoppedTime() {
            return stoppedTime;
        }
    }
}

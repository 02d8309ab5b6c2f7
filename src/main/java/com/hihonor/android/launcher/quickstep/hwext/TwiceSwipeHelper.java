package com.hihonor.android.launcher.quickstep.hwext;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Help class for twice swipe
 */
public final class TwiceSwipeHelper {
    public static final TwiceSwipeHelper INSTANCE = new TwiceSwipeHelper();

    private static final String TAG = "TwiceSwipeHelper ";
    // this is the game assist constant switch
    public static final boolean IS_SUPPORT_GAME_ASSIST = SystemPropertiesEx.getInt("ro.config.gameassist", 0) == 1;
    /**
     * Message codes: 1 dismisses the tooltips, 2 cancels the retry toast, 3 cancels the first
     * slide. Each runs on the main looper, and the methods below post them with a 3000 ms delay.
     */
    public static final Handler DELAY_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    dismissTooltips();
                    break;
                case 2:
                    if (TwiceSwipeHelper.getInstance().mRetryToast != null) {
                        TwiceSwipeHelper.getInstance().mRetryToast.cancel();
                        Logger.info(TAG, "dismiss toast");
                    }
                    break;
                case 3:
                    cancelFirstSlide();
                    break;
                default:
                    break;
            }
        }
    };
    // the toast for retry, only need one toast instance
    public Toast mRetryToast;
    // check is profile config with need check twice
    public boolean mIsSettingCheckTwiceEnable;

    /**
     * Limits retry toasts to three until setToastUseNum resets the count.
     */
    public int toastUseNum = 0;

    // the retry toast's content
    public String mRetryContent;
    // indictor this is the first trigger swipe or not
    public boolean mIsFirstTrigger;
    // record the last trigger time to check if time out
    public long mLastTriggerTime;

    /**
     * get the TwiceSwipeHelper object
     *
     * @return only one object
     */
    public static TwiceSwipeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * get the flag if is the first trigger swipe or not
     *
     * @return true if first swipe or false if second swipe
     */
    public boolean getIsFirstTrigger() {
        return mIsFirstTrigger;
    }

    /**
     * set the flag mIsFirstTrigger
     *
     * @param isFirstTrigger if is first time trigger swipe
     */
    public void setIsFirstTrigger(boolean isFirstTrigger) {
        mIsFirstTrigger = isFirstTrigger;
    }

    /**
     * set the last swipe time
     */
    public void setLastTriggerTime() {
        // uptimeMillis does not advance during deep sleep, so the timeout measures awake time
        // only.
        mLastTriggerTime = SystemClock.uptimeMillis();
        // Removing the pending cancel restarts the 3 s window instead of letting an older timer
        // fire early.
        if (DELAY_HANDLER.hasMessages(3)) {
            DELAY_HANDLER.removeMessages(3);
        }
        // cancel the first move if the second move not reach in 3s
        DELAY_HANDLER.sendEmptyMessageDelayed(3, 3000);
    }

    /**
     * check if swipe time out of 3 second
     *
     * @return true if time out 3s
     */
    public boolean isTriggerTimeOut() {
        // For example, a trigger at 10000 ms checked at 13001 ms is timed out, but at exactly
        // 13000 ms it is not.
        return SystemClock.uptimeMillis() - mLastTriggerTime > 3000;
    }

    /**
     * refresh config
     *
     * @param context use to get resource
     */
    public void refreshConfig(Context context) {
        if (context == null) {
            return;
        }
        mRetryContent = ResourceUtil
            .getStringByName("toast_gesture_retry", context.getResources(), "androidhnext");
    }

    /**
     * show retry toast
     *
     * @param context use to create toast
     */
    public void showRetryToast(Context context) {
        if (context == null) {
            return;
        }
        // The count rises at once, but the toast is built later on the helper executor. Right
        // after this call mRetryToast can still be the previous toast or null.
        if (toastUseNum < 3) {
            Executors.UI_HELPER_EXECUTOR.post(() -> {
                // 1 is the value of Toast.LENGTH_LONG.
                int duration = 1;
                mRetryToast = ToastUtil
                    .showToast(context, LauncherApplication.getActiveInstance().getString(R.string.try_again), duration);
            });
            toastUseNum++;
            Logger.info(TAG, "toastUseNum " + toastUseNum);

            // Re-arms the cancel so the toast is dismissed 3 s after the latest show.
            if (DELAY_HANDLER.hasMessages(2)) {
                DELAY_HANDLER.removeMessages(2);
            }
            DELAY_HANDLER.sendEmptyMessageDelayed(2, 3000);
        }
    }

    /**
     * hide retry toast
     *
     * @param context use to create toast
     */
    public void hideRetryToast(Context context) {
        // Acts only in landscape. Elsewhere the toast is left to expire or to message 2.
        if (context == null || mRetryToast == null || !DefaultDisplay.INSTANCE.get(context).isLandscape()) {
            return;
        }
        Executors.UI_HELPER_EXECUTOR.getHandler().postDelayed(() -> {
            // Checked again after the 300 ms delay because an earlier hide call may already have
            // cleared the field.
            if (mRetryToast != null) {
                mRetryToast.cancel();
                mRetryToast = null;
            }
            dismissTooltips();
        }, 300);
    }

    /**
     * check if the gesture as inValid second swipe
     *
     * @return true if the gesture management setting config as check twice when fails
     */
    public boolean needCheckTwice() {
        // When the game-assist property is set, the system game DND state decides and the settings
        // flag is ignored.
        return IS_SUPPORT_GAME_ASSIST ? ActivityManagerEx.isGameDndOn() : mIsSettingCheckTwiceEnable;
    }

    /**
     * cancel the move by send broadcast as hide the fake view
     */
    public static void cancelFirstSlide() {
        Intent animimgView = new Intent("gone_game_bar_view");
        // Restricting the package delivers the broadcast only to receivers in the system framework
        // package.
        animimgView.setPackage("android");
        LauncherApplication.getActiveInstance().sendBroadcast(animimgView);
        Logger.info(TAG, "gone_game_bar_view");
    }

    /**
     * the action of first move
     * show the guidance
     */
    public static void firstMoveUp() {
        showTooltips();
        Logger.info(TAG, "The effect of the first slide-up");
        // Unlike inValidSecondMoveUp, this does not remove a pending dismissal first, so an
        // earlier one can fire sooner than 3 s.
        DELAY_HANDLER.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * the action of inValid second move
     * update the guidance and dismiss the animtion
     */
    public static void inValidSecondMoveUp() {
        dynamicTooltips();
        showTooltips();
        Logger.info(TAG, "The effect of the invalid second slide-up");
        // Restarts both the tooltip dismissal and, through setLastTriggerTime, the first-slide
        // cancel window.
        DELAY_HANDLER.removeMessages(1);
        DELAY_HANDLER.sendEmptyMessageDelayed(1, 3000);
        TwiceSwipeHelper.getInstance().setLastTriggerTime();
    }


    /**
     * check the second move up in the valid area
     * if in valid area will dismiss the guidance and animation
     *
     * @param touchEverX x of second touch
     * @param context use screen info of context to calculate
     */
    public static boolean isSecondTouchState(Context context, float touchEverX) {
        if (context == null) {
            return false;
        }
        Configuration configuration =
                context.getResources().getConfiguration();
        // Outside landscape every second touch counts as valid and no cancel message is sent.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Point outPoint = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealSize(outPoint);
            int screenRealWidth = outPoint.x;
            float density = context.getResources().getDisplayMetrics().density;
            int compareTmp = 200;
            // On screens wider than 10 inches the valid band is the middle half, with exclusive
            // bounds. For example, 2560 px gives 640 to 1920. This branch does not send message 3.
            if (getScreenPhysicsWidth(context, outPoint) > 10) {
                if (touchEverX > (((float) screenRealWidth) / 4) && touchEverX < (((float) screenRealWidth) / 4) * 3) {
                    Logger.info(TAG, "physics screen width than 10 valid secondTouch");
                    return true;
                }
                Logger.info(TAG, "physics screen width than 10 invalid secondTouch");
                return false;
            } else {
                // the default middle area size of screen width 30% and the minimum not less than 200dp
                float middleWidth = ((float) screenRealWidth) * 0.3f;
                float defaultwidth = (compareTmp * density) + 0.5f;
                float middleAreahalfWidth = (middleWidth > defaultwidth ? middleWidth : defaultwidth) / 2;
                float middleAreaStart = (((float) screenRealWidth) / 2) - middleAreahalfWidth;
                float middleAreaEnd = (((float) screenRealWidth) / 2) + middleAreahalfWidth;

                if (touchEverX > middleAreaStart && touchEverX < middleAreaEnd) {
                    Logger.info(TAG, "valid secondTouch");
                    // A valid touch cancels the first slide immediately instead of waiting for the
                    // delayed message.
                    DELAY_HANDLER.removeMessages(3);
                    DELAY_HANDLER.sendEmptyMessage(3);
                    return true;
                }
                Logger.info(TAG, "invalid secondTouch");
                return false;
            }
        }
        return true;
    }

    /**
     * Width in inches is pixels divided by xdpi, for example 2560 / 240 ≈ 10.67. An xdpi of 0
     * yields 0, which selects the narrower-screen branch.
     */
    public static double getScreenPhysicsWidth(Context context, Point outPoint) {
        double physicsWidth = 0;

        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        if (xdpi != 0) {
            physicsWidth = outPoint.x / xdpi;
        }

        return physicsWidth;
    }

    /**
     * update fake view
     *
     */
    public static void showTooltips() {
        Intent animimgView = new Intent("show_view");
        animimgView.setPackage("android");
        LauncherApplication.getActiveInstance().sendBroadcast(animimgView);
        Logger.info(TAG, "show Tooltips");
    }

    /**
     * update fake view
     *
     */
    public static void dismissTooltips() {
        Intent animimgView = new Intent("dismiss_view");
        animimgView.setPackage("android");
        LauncherApplication.getActiveInstance().sendBroadcast(animimgView);
        Logger.info(TAG, "dismiss Tooltips");
    }

    /**
     * update fake view and start animtion scrollTo bottom
     *
     */
    public static void dynamicTooltips() {
        Intent animimgView = new Intent("click_button");
        animimgView.setPackage("android");
        LauncherApplication.getActiveInstance().sendBroadcast(animimgView);
        Logger.info(TAG, "dynamic Tooltips");
    }

    /**
     * set the number of times the retry toast has been shown
     *
     */
    public void setToastUseNum(int def) {
        // Resetting to a value below 3 lets the retry toast show again.
        toastUseNum = def;
    }
}

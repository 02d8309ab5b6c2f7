/*
 * Sends usage events for the area outside the launcher workspace through
 * LauncherReporter.reportData, each as an event number plus a JSON-shaped format string filled
 * with the given values. The card methods share one format and differ only in timeout_second,
 * card_location, type_screen and type_Operation; the settings-page variants add one to the
 * position. eventOutSideSlide puts a touch listener on a scroll view that records the gesture
 * start in the static mStartY and mIsInit fields, and on ACTION_UP handleActionUp compares start
 * and end Y to report a direction. Every reporting method is static.
 */
package com.hihonor.android.launcher.outsidelauncher.reporter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.outsidelauncher.DiyOutsideAppAdapter;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

/**
 * 数据埋点
 *
 * 桌面外，埋点上报
 *
 */
public class OutSideLauncherReporter {
    /**
     * These two are static, so every scroll view passed to eventOutSideSlide shares one start
     * point and one flag.
     */
    public static float mStartY;
    public static boolean mIsInit;
    public int mDragStartPosition = -1;
    public int mStartPosition = -1;

    /**
     * The holder class is initialized on first use, so the instance is created lazily, and the
     * JVM's class-initialization rules make that creation happen once even across threads.
     */
    public static OutSideLauncherReporter getInstance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        public static final OutSideLauncherReporter INSTANCE = new OutSideLauncherReporter();
    }

    /**
     * 删除
     */
    public static void eventOutSideCardDelete(String packageName, int position) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Event 874 with timeout_second 0, type_screen 1 and type_Operation 2; the position is
        // sent as given, unlike the settings-page methods.
        LauncherReporter.reportData(launcherApplication, 874,
                "{\"WIDGETENTER\":\"%s\", \"timeout_second\":%d,\"card_location\":%d, \"type_screen\":%d, " +
                        "\"type_Operation\":%d}",
                packageName,
                0,
                position,
                1,
                2);
    }

    /**
     * 倒计时 删除
     */
    public static void eventOutSideCardTimeout(String packageName, int position) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Same format as eventOutSideCardDelete, but with timeout_second 2 and type_Operation 0.
        LauncherReporter.reportData(launcherApplication, 874,
                "{\"WIDGETENTER\":\"%s\", \"timeout_second\":%d,\"card_location\":%d, \"type_screen\":%d, " +
                        "\"type_Operation\":%d}",
                packageName,
                2,
                position,
                1,
                0);
    }

    /**
     * 向上滑动 进入桌面
     */
    public static void eventOutSideCardSlideUp(String packageName) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Event 871 with FROM 2 and TO 853; CUR carries the package and NEXT and ETC are sent as
        // empty strings.
        LauncherReporter.reportData(launcherApplication,
                871,
                "{\"FROM\":%d, \"TO\":%d, \"CUR\":\"%s\",\"NEXT\":\"%s\", \"ETC\":\"%s\", \"type_screen\":%d}",
                2,
                853,
                packageName,
                "",
                "",
                1);
    }

    /**
     * 设置页面，添加卡片
     */
    public static void eventAddCardEditOnSetting(String packageName, int position) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // The position is shifted by one, so position 0 is reported as card_location 1;
        // type_screen is 0 here, while the card methods above send 1.
        LauncherReporter.reportData(launcherApplication, 874,
                "{\"WIDGETENTER\":\"%s\", \"timeout_second\":%d,\"card_location\":%d, \"type_screen\":%d, " +
                        "\"type_Operation\":%d}",
                packageName,
                0,
                position + 1,
                0,
                1);
    }

    /**
     * 设置页面，删除卡片
     */
    public static void eventDeleteCardEditOnSetting(String packageName, int position) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Matches eventAddCardEditOnSetting except for type_Operation 2.
        LauncherReporter.reportData(launcherApplication, 874,
                "{\"WIDGETENTER\":\"%s\", \"timeout_second\":%d,\"card_location\":%d, \"type_screen\":%d, " +
                        "\"type_Operation\":%d}",
                packageName,
                0,
                position + 1,
                0,
                2);
    }

    /**
     * 监听手势
     */
    public static void eventOutSideSlide(HwScrollView scrollView) {
        // setOnTouchListener keeps a single listener, so this replaces any touch listener set on
        // the view before.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN always overwrites the start point, even when a previous gesture
                        // left the flag set.
                        mStartY = event.getY();
                        mIsInit = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The start point is recorded at DOWN. The first MOVE records it only
                        // when no DOWN was seen for this gesture.
                        if (!mIsInit) {
                            mStartY = event.getY();
                            mIsInit = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP and CANCEL clear the flag. The flag is reset before reporting so
                        // the following gesture records a fresh start.
                        mIsInit = false;
                        handleActionUp(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture only clears the flag and sends no report.
                        mIsInit = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still handles it
                // and keeps scrolling.
                return false;
            }
        });

    }

    /**
     * 根据起止位置上报滑动方向
     */
    public static void handleActionUp(MotionEvent event) {
        // MotionEvent Y grows downward, so a start above the end point means the finger moved up;
        // for example start 500 and end 200 give direction 1, start 200 and end 500 give 2.
        float endY = event.getY();
        int direction;
        // The floats are compared exactly, so any movement at all, even a fraction of a pixel,
        // reports 1 or 2 rather than 0.
        if (mStartY == endY) {
            direction = 0;
        } else if (mStartY > endY) {
            direction = 1;
        } else {
            direction = 2;
        }
        // 上报滑屏数据
        LauncherReporter.reportData(LauncherApplication.getActiveInstance(),
                1103,
                "{\"UpAndDown\":%d,\"type_screen\":%d}",
                direction,
                1);
    }

    /**
     * 桌面外拖动图标位置调整
     */
    public static void eventOutSideChangePositionIcon(int itemId, RecyclerView.ViewHolder viewHolder,
                                                      BubbleTextView btv) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Event 1054; startPosition is the itemId passed in and endPosition is the holder's
        // current adapter position, which RecyclerView gives as NO_POSITION (-1) when it cannot
        // resolve one.
        LauncherReporter.reportData(launcherApplication,
                1054,
                "{\"app_name\":\"%s\", \"startPosition\":%d, \"endPosition\":%d, \"isEditable\":%d, " +
                        "\"type_screen\":%d}",
                btv.getAppName(),
                itemId,
                viewHolder.getAdapterPosition(),
                0,
                1);
    }

    /**
     * 设置页面内，点击编辑键
     */
    public static void eventOutSideIconEditState() {
        // Event 1104 sent with the Launcher as context; isEditButton is 1, package and class are
        // the literal text "null", and AddOrRemove is 0.
        LauncherReporter.reportData(Launcher.getLauncher(),
                1104,
                "{ \"isEditButton\":%d, \"PackageName\":\"%s\",\"ClassName\":\"%s\", " +
                        "\"AddOrRemove\":%d, \"type_screen\":%d}",
                1, "null", "null",
                0,
                1);
    }

    /**
     * 设置页面内，添加或移除应用
     */
    public static void eventOutSideIconEditAddApp(DiyOutsideAppAdapter.AppListType item, boolean newEditorState
            , ShortcutInfo info) {
        // Both to-be-added list types send AddOrRemove 1 and ADDED sends 2; any other type sends
        // nothing. Here type_screen follows newEditorState instead of the fixed 1 used elsewhere,
        // and a null info sends the literal text "null" for package and class.
        switch (item) {
            case NORMAL_TO_BE_ADDED:
            case EXPERIMENTAL_TO_BE_ADDED:
                LauncherReporter.reportData(Launcher.getLauncher(),
                        1104,
                        "{ \"isEditButton\":%d, \"PackageName\":\"%s\",\"ClassName\":\"%s\", " +
                                "\"AddOrRemove\":%d, \"type_screen\":%d}",
                        newEditorState ? 1 : 0,
                        info != null ? info.intent.getComponent().getPackageName() : "null",
                        info != null ? info.intent.getComponent().getClassName() : "null",
                        1,
                        newEditorState ? 1 : 0);
                break;
            case ADDED:
                LauncherReporter.reportData(Launcher.getLauncher(),
                        1104,
                        "{ \"isEditButton\":%d, \"PackageName\":\"%s\",\"ClassName\":\"%s\", " +
                                "\"AddOrRemove\":%d, \"type_screen\":%d}",
                        newEditorState ? 1 : 0,
                        info != null ? info.intent.getComponent().getPackageName() : "null",
                        info != null ? info.intent.getComponent().getClassName() : "null",
                        2,
                        newEditorState ? 1 : 0);
                break;
            default:
                break;
        }
    }
}

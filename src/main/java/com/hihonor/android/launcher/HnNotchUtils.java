package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.util.HwNotchSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class HnNotchUtils {
    public static HnNotchUtils sHnNotchUtils;
    public final List<NotchChangeListener> mChangeListeners = new ArrayList<>(8);
    public boolean mDisplayNotchStatus = false;
    public boolean mIsNotchScreen = false;
    public boolean mIsLeftNotch = false;
    public int mNotchLeftPadding = 0;
    public int mNotchHeight = 0;
    public int mBottomNotchHeight = 0;
    public int mRightNotchWidth = 0;
    public int mleftNotchWidth = 0;
    public int mNotchWidth = 0;
    public int mActiveNotchWidth = 0;
    public Context mContext = null;

    public HnNotchUtils(Context context) {
        initConfig(context);
    }

    /**
     * Get HnNotchUtils instance
     *
     * @param context context
     * @return HnNotchUtils singleton instance
     */
    public static synchronized HnNotchUtils getInstance(Context context) {
        // The context from the first call is kept for the process. Contexts passed later are
        // ignored, and if the first one was null the instance stays without notch data.
        if (sHnNotchUtils == null) {
            sHnNotchUtils = new HnNotchUtils(context);
        }
        return sHnNotchUtils;
    }

    public final void initConfig(Context context) {
        // if context is null,that method init will not be finish
        if (context == null) {
            Logger.warn("HnNotchUtils", "Null context when init config");
            return;
        }
        updateNotchInfos(context);
        // Assigned only after the update succeeds. A null context leaves mContext null, and
        // refreshDisplayNotchStatus then returns false.
        mContext = context;
    }

    public final void updateNotchInfos(Context context) {
        if (context == null) {
            Logger.err("HnNotchUtils updateNotchInfos context is null !");
            return;
        }
        long start = SystemClock.uptimeMillis();

        // update whether the screen has a notch
        if (FoldDeviceManager.isFoldable()) {
            // Foldables ask for the current display mode, because notch presence can differ
            // between fold states.
            mIsNotchScreen =
                    HwNotchSizeUtil.hasNotchInScreen(FoldDeviceManager.getCurrentDisPlayMode());
        } else {
            // Non-foldables count as notched when the system cutout config string is non-empty.
            mIsNotchScreen =
                    !TextUtils.isEmpty(
                            LauncherHelper.getSystemString(
                                    context,
                                    "com.android.internal.R$string",
                                    "config_mainBuiltInDisplayCutout"));
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        DisplayCutout cutout = wm.getDefaultDisplay().getCutout();
        // Without a cutout no field below is written, so values from an earlier call stay as they
        // were. A fresh instance keeps its zero defaults.
        if (cutout != null) {
            Rect boundingRectTop = cutout.getBoundingRectTop();

            calculateNotchWidth(boundingRectTop);
            mNotchHeight = boundingRectTop.height();
            // True when the top cutout touches the display's left edge, as on a notch that spans
            // from that edge. isRunwayNotch reports this flag.
            mIsLeftNotch = (boundingRectTop.left == 0);
            calculateNotchLeftPadding(point, boundingRectTop);

            mBottomNotchHeight = cutout.getBoundingRectBottom().height();
            mRightNotchWidth = cutout.getBoundingRectRight().width();
            mleftNotchWidth = cutout.getBoundingRectLeft().width();
        }

        Logger.info(
                "HnNotchUtils updateNotchInfos end cost "
                        + (SystemClock.uptimeMillis() - start)
                        + " ms ,is notch screen : "
                        + mIsNotchScreen
                        + " ,width : "
                        + mNotchWidth
                        + " ,height : "
                        + mNotchHeight
                        + " ,active width : "
                        + mActiveNotchWidth);
    }

    public final void calculateNotchWidth(Rect boundingRectTop) {
        if (FoldDeviceManager.isFoldable()) {
            // Only outward-folding devices in main display mode drop the width. Inward foldables
            // always use the cutout width.
            if (!HwFoldScreenManagerEx.isInwardFoldDevice() && FoldDeviceManager.isMainDisplayMode()) {
                // outward fold device in main display mode has no notch width
                mNotchWidth = 0;
                return;
            }
        }
        mNotchWidth = boundingRectTop.width();
    }

    public final void calculateNotchLeftPadding(Point point, Rect boundingRectTop) {
        if (FoldDeviceManager.isFoldable()) {
            // This check uses the pad-like display test, not the main-display test used for the
            // width.
            if (!HwFoldScreenManagerEx.isInwardFoldDevice() && FoldDeviceManager.isDisplayLikePad()) {
                // outward fold device displayed like a pad has no notch padding
                mNotchLeftPadding = 0;
                return;
            }
        }
        // Distance from the top cutout's left edge to the display's right edge, not to its left
        // edge. For example, a 1080 px wide display with a cutout starting at x = 440 gives 640.
        mNotchLeftPadding = point.x - boundingRectTop.left;
    }

    /**
     * Get is has notch in screen
     *
     * @return has notch true,otherwise false
     */
    public boolean hasNotchInScreen() {
        // Both the measured cutout and the device resource property must agree before a notch is
        // reported.
        return mIsNotchScreen
                && DeviceResourceManager.getDeviceResource(mContext).notchInScreenFromProp();
    }

    /**
     * Get notch left padding,it is screen's left padding actually.
     *
     * @return notch left padding
     */
    public int getNotchLeftPadding() {
        return mNotchLeftPadding;
    }

    /**
     * Get notch height, it is screen's top padding actually.
     *
     * @return notch height
     */
    public int getNotchHeight() {
        return mNotchHeight;
    }

    /**
     * Get bottom notch height, it is screen's bottom padding actually.
     *
     * @return bottom notch height
     */
    public int getBottomNotchHeight() {
        return mBottomNotchHeight;
    }

    /**
     * Get right notch width, it is screen's right notch view width
     *
     * @return right notch width
     */
    public int getRightNotchWidth() {
        return mRightNotchWidth;
    }

    /**
     * Get left notch width, it is screen's left notch view width
     *
     * @return left notch width
     */
    public int getLeftNotchWidth() {
        return mleftNotchWidth;
    }

    /**
     * Get notch width, it is used for adaptive notch screen
     *
     * @return notch width
     */
    public int getNotchWidth() {
        return mNotchWidth;
    }

    /**
     * Get whether the top notch starts at the left edge of the display
     *
     * @return notch starts at the left edge true,otherwise false
     */
    public boolean isRunwayNotch() {
        return mIsLeftNotch;
    }

    /**
     * Set status of screen display notch setting switch
     *
     * @param status status of switch<tt>true</tt> means open or <tt>false</tt> means shut off
     */
    public void setDisplayNotchStatus(boolean status) {
        mDisplayNotchStatus = status;
    }

    /**
     * Get status of screen display notch setting switch
     *
     * @return status of switch<tt>true</tt> means open or <tt>false</tt> means shut off
     */
    public boolean isDisplayNotchSwitchOpen() {
        return mDisplayNotchStatus;
    }

    /**
     * Refresh display notch status
     *
     * @return <tt>true</tt> means refresh display notch status successfully<tt>false</tt> means
     *     refresh failed
     */
    public boolean refreshDisplayNotchStatus() {
        if (mContext == null || !hasNotchInScreen()) {
            Logger.info("HnNotchUtils hasNotchInScreen:" + hasNotchInScreen());
            return false;
        } else {
            // A missing setting reads as 0, so only a stored value of exactly 1 counts as open.
            int notchStatus =
                    android.provider.Settings.Secure.getInt(
                            mContext.getContentResolver(),
                            "display_notch_status",
                            0);
            Logger.info("HnNotchUtils onCreate notchStatus = " + notchStatus);
            boolean isOpen = notchStatus == 1;
            // Listeners are not notified here. Callers call dispatchNotchChange themselves when
            // they need that.
            setDisplayNotchStatus(isOpen);
            return true;
        }
    }

    /**
     * Update top black view.
     *
     * @param launcher launcher
     */
    public void updateNotchTopBlackView(Launcher launcher) {
        if (launcher == null) {
            Logger.warn("HnNotchUtils updateNotchTopBlackView launcher is null !");
            return;
        }
        View blackView = launcher.getNotchTopBlackView();
        if (blackView == null) {
            Logger.info("HnNotchUtils updateNotchTopBlackView blackView is null !");
            return;
        }
        boolean isNeedDisplayNotchView =
                !DisplayRotationListener.isLandscape() && launcher.getStatusBar();
        boolean isInMultiWindowMode = launcher.isInMultiWindowMode();
        Logger.info(
                "HnNotchUtils"
                        + "updateNotchTopBlackView, isNeedDisplayNotchView = "
                        + isNeedDisplayNotchView
                        + ", isInMultiWindowMode = "
                        + isInMultiWindowMode);

        // The black bar shows only when the switch is open, the screen is not landscape, the
        // status bar is shown and multi-window is off. Every other case hides it.
        if (mDisplayNotchStatus && isNeedDisplayNotchView && !isInMultiWindowMode) {
            Logger.info("HnNotchUtils" + "updateNotchTopBlackView set mNotchTopBlackView visible !");
            blackView.setVisibility(View.VISIBLE);
        } else {
            Logger.info("HnNotchUtils" + "updateNotchTopBlackView set mNotchTopBlackView gone !");
            blackView.setVisibility(View.GONE);
        }
    }

    /**
     * Add NotchChangeListener.
     *
     * @param listener NotchChangeListener
     */
    public void addNotchChangeListener(NotchChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are not filtered. A listener added twice is called twice, and each remove
        // drops one entry.
        mChangeListeners.add(listener);
    }

    /**
     * Remove NotchChangeListener.
     *
     * @param listener NotchChangeListener
     */
    public void removeNotchChangeListener(NotchChangeListener listener) {
        if (listener == null) {
            return;
        }
        mChangeListeners.remove(listener);
    }

    /** Clint should call the method when notch switch change */
    public void dispatchNotchChange() {
        // Adding or removing listeners from inside a callback changes the list while it is being
        // iterated. The ArrayList iterator then throws ConcurrentModificationException.
        for (NotchChangeListener listner : mChangeListeners) {
            listner.onNotchSwitchChanged(mDisplayNotchStatus);
        }
    }

    /**
     * need fullscreen or not.
     *
     * @param context context
     * @param itemInfo itemInfo
     * @return true if full screen is needed, otherwise false
     */
    public static boolean needFullScreen(Context context, Object itemInfo) {
        // Missing input falls back to full screen, as do non-notch screens and vertical docks
        // below.
        if (context == null || itemInfo == null) {
            return true;
        }
        if (!HnNotchUtils.getInstance(context).hasNotchInScreen()) {
            // not notch screen is true
            return true;
        }
        if (Utilities.isVerticalDock(context)) {
            // vertical dock is true
            return true;
        }
        if (CustSimpleUIManager.isSimpleUIShortcut(itemInfo)) {
            return false;
        }
        if (itemInfo instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) itemInfo;
            // launcher type 4 always needs full screen, otherwise item types 2 and 3 do not
            return Settings.getLauncherType() == 4
                    || (folderInfo.mItemType != 2
                    && folderInfo.mItemType != 3);
        }
        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo appInfo = (ShortcutInfo) itemInfo;
            // plain app shortcut without restriction that cannot be uninstalled is not full screen
            return appInfo.mItemType != 0
                    || Utilities.hasUserRestriction(context, appInfo)
                    || appInfo.isAppUninstallable();
        } else {
            return true;
        }
    }

    /**
     * set notch flag not notch screen just return.
     *
     * @param window window
     */
    public static void setNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        // The flag is set only on pads that have a notch. Every other window keeps its default
        // cutout mode.
        if (!HwNotchSizeUtil.hasNotchInScreen() || !Utilities.isPad()) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // SHORT_EDGES lets the window lay out into the cutout area on the display's short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        Logger.info("HnNotchUtils setNotchFlag set notch flag just in pad ");
    }

    /** All clint need to implement the interface */
    public interface NotchChangeListener {
        /**
         * Notch switch change listener method.
         *
         * @param isOpen <tt>true</tt> means open or <tt>false</tt> means shut off
         */
        void onNotchSwitchChanged(boolean isOpen);
    }
}

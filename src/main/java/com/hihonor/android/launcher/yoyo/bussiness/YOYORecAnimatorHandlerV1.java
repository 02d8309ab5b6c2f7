/*
 * Keeps one record of the app last opened from a recommendation card: package, user handle, widget
 * id, screen id and card geometry, held in public mutable fields that every method reads or
 * writes. The record is written by handleClickApp from a tapped app inside a recommendation host,
 * or by setAnimationPramas from a parameter map. It is wiped by clearYOYOAnimationAppPkg or reset.
 * Later queries compare an incoming view, package or user with the record to choose a card or icon
 * exit animation, the return icon size, and whether to snap the workspace back to the recorded
 * screen.
 */
package com.hihonor.android.launcher.yoyo.bussiness;

import android.graphics.Rect;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;
import com.hihonor.android.launcher.pdk.view.IAppView;
import com.hihonor.android.os.Build;

import java.util.Map;
import java.util.Optional;

/**
 * 夺命瞬转适配，记录点击应用的包名，屏幕id，widget的id和大小.
 *
 */
public class YOYORecAnimatorHandlerV1 implements IYOYORecAnimationHandler {
    private static final String TAG = YOYORecAnimatorHandlerV1.class.getSimpleName();
    /**
     * Keys read from the map given to setAnimationPramas.
     */
    private static final String LABEL_IS_CARD_ANIMATION = "isCardAnimation";
    private static final String LABEL_YOYO_USER_HANDLE = "YOYOUserHandler";
    private static final String LABEL_YOYO_WIDGET_ID = "YOYOWidgetId";
    private static final String LABEL_YOYO_WIDGET_SCREEN_ID = "YOYOWidgetScreenId";
    private static final String LABEL_IS_NEED_SNAP_SCREEN = "isNeedSnapToScreen";
    private static final String LABEL_YOYO_WIDGET_CARD_RECT = "YOYOWidgetCardRect";
    private static final String LABEL_CARD_OUTLINE_RADIUS = "cardOutlineRaduis";
    private static final String LABEL_ICON_SIZE = "iconSize";
    private static final String LABEL_YOYO_WIDGET_SERVICE_CARD_ID = "YOYOWidgetServiceCardId";
    /**
     * A flag entry counts as true only when its string form is exactly "1". A missing flag
     * defaults to "0", which is false.
     */
    private static final String LABEL_VALUE_TRUE = "1";
    private static final String LABEL_VALUE_FALSE = "0";
    /**
     * After a clear or reset, -1 marks an unset widget, screen or service card id, and the clear
     * sets mCurPackage and mUserHandle to null. reset also sets the outline radius to -1.
     */
    public int mCurWidgetId;
    public String mCurPackage;
    public UserHandle mUserHandle;
    public long mCurScreenId;
    public boolean mIsSnapToScreen;
    public boolean mIsClickCard;
    public Rect mCardRect;
    public float mCardOutlineRaduis;
    public String mCardPackage;
    public int mServiceCardId;
    public int mIconSize;

    @Override
    public boolean checkCurrentPackageIsYOYOApp(View view) {
        return PluginManager.getChecker().map(chk -> chk.checkCurrentPkgIsYOYOApp(view)).orElse(false);
    }

    @Override
    public boolean checkCurrentPackageIsYOYOApp(ShortcutInfo shortcutInfo) {
        return PluginManager.getChecker().map(chk -> chk.checkCurrentPkgIsYOYOApp(shortcutInfo)).orElse(false);
    }

    @Override
    public void handleClickApp(View view) {
        // 点击推荐卡片中的应用时通知插件
        if (view instanceof IAppView) {
            IAppView appView = (IAppView) view;
            if (appView.getParentLayout() != null) {
                PluginManager.getAction().ifPresent(action -> action.onClicked(appView.getInfo(), view, ""));
            }
        }
        setRecommendAnimationInfo(view);
        mIsClickCard = false;
    }

    public final void setRecommendAnimationInfo(View view) {
        // Only a BubbleTextView inside a recommendation host passes. The check itself may clear
        // the record when a plain launcher icon of the recorded app is tapped.
        if (!checkYOYORecommendView(view)) {
            Logger.warn(TAG, "not recommend app");
            return;
        }
        ShortcutInfo shortcutInfo = ((BubbleTextView) view).getInfo();
        if (shortcutInfo == null) {
            Logger.warn(TAG, "shortcutInfo is null");
            return;
        }
        AbsRecommendHostView listView = ((IAppView) view).getParentLayout();
        Logger.info(TAG, "set current app anmation info pkg:" + shortcutInfo.getInfoPackageName()
                + "widget id : " + listView.getWidgetId() + " user: " + shortcutInfo.getUserHandle());
        // The package and user come from the shortcut, and the widget id comes from the host
        // layout.
        setAnimationParams(shortcutInfo.getInfoPackageName(), shortcutInfo.getUserHandle(), listView.getWidgetId());
    }

    public final void setAnimationParams(String pagName, UserHandle handle, int id) {
        // If the package, user and widget id all match the record, nothing changes and the exit
        // animation info is not cleared again. Otherwise the manager's animation info and the
        // record are cleared first, then the three fields are written. The screen id stays -1 from
        // the clear.
        if (TextUtils.equals(pagName, mCurPackage) && handle.equals(mUserHandle) && mCurWidgetId == id) {
            Logger.warn(TAG, "current recommend app is already recorded");
            return;
        }
        ExitAppAnimationMananger.getInstance().clearAnimationInfo();
        clearYOYOAnimationAppPkg();
        mCurWidgetId = id;
        mUserHandle = handle;
        mCurPackage = pagName;
    }

    public final boolean checkYOYORecommendView(View view) {
        if (!(view instanceof BubbleTextView)) {
            return false;
        }
        // An icon outside any recommendation host that matches the record means the app was
        // reopened the normal way. Both this record and the plugin animation's record are then
        // cleared.
        if (((IAppView) view).getParentLayout() == null) {
            if (checkCurrentPkgIsYOYOApp(view)) {
                Logger.info(TAG, "click normal launcher app, clear yoyo recommend app record");
                clearYOYOAnimationAppPkg();
                PluginManager.getUiOperate().ifPresent(
                        op -> op.getAnimation().ifPresent(anim -> anim.clearYOYOAnimationAppPkg()));
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void clearYOYOAnimationAppPkg() {
        Logger.info(TAG, "clear yoyo animation pkg");
        mUserHandle = null;
        mCurPackage = null;
        mCurWidgetId = -1;
        mCurScreenId = -1;
        mIsClickCard = false;
    }


    @Override
    public boolean comparePackageName(String pkg, UserHandle handle) {
        // Matches either the recorded package with a user handle of equal hash code, or the card
        // package while a screen id is recorded; the second branch ignores the user. Example:
        // after a map with a card click and screen 3, a query for that card package under any user
        // returns true until a clear or reset sets the screen id back to -1.
        return (TextUtils.equals(pkg, mCurPackage) && mUserHandle != null && mUserHandle.hashCode() == handle.hashCode())
                || (TextUtils.equals(pkg, mCardPackage) && mCurScreenId != -1);
    }

    /**
     * For a BubbleTextView outside a host, only the package and user are compared. Inside a host,
     * the host's widget id must match too. For an AppCardRootView, the app view is the host's
     * currently pressed view, or else the view the host finds for the recorded package and user.
     * Any other view gives false.
     */
    public final boolean checkCurrentPkgIsYOYOApp(View view) {
        BubbleTextView appView = null;
        if (view instanceof BubbleTextView) {
            appView = (BubbleTextView) view;
            ShortcutInfo shortcutInfo = appView.getInfo();
            if (shortcutInfo == null) {
                return false;
            }
            AbsRecommendHostView son = appView.getParentLayout();
            if (son == null) {
                return comparePackageName(shortcutInfo.getInfoPackageName(), shortcutInfo.getUserHandle());
            }
            Logger.info(TAG, " check current view pkg:" + shortcutInfo.getInfoPackageName() + "wid:"
                    + shortcutInfo + " uid:" + shortcutInfo.getUserHandle());
            return checkCurrentPkgIsYOYOApp(shortcutInfo.getInfoPackageName(), shortcutInfo.getUserHandle(),
                    son.getWidgetId());
        } else if (view instanceof AppCardRootView) {
            View child = ((AppCardRootView) view).getAppCardView();
            if (!(child instanceof AbsRecommendHostView)) {
                return false;
            }
            AbsRecommendHostView widget = (AbsRecommendHostView) child;
            View clickView = widget.getCurPressView();
            if (clickView instanceof BubbleTextView) {
                appView = (BubbleTextView) clickView;
            }
            if (appView == null) {
                Optional<View> opView = widget.findViewByPkg(mCurPackage, mUserHandle);
                if (opView.isPresent() && opView.get() instanceof BubbleTextView) {
                    appView = (BubbleTextView) opView.get();
                }
            }
            if (appView != null) {
                ShortcutInfo shortcutInfo = appView.getInfo();
                if (shortcutInfo == null) {
                    return false;
                }
                Logger.info(TAG, " check current view pkg:" + shortcutInfo.getInfoPackageName() + "widgetId:"
                        + widget.getWidgetId() + " uid:" + shortcutInfo.getUserHandle().hashCode());
                return checkCurrentPkgIsYOYOApp(shortcutInfo.getInfoPackageName(), shortcutInfo.getUserHandle(),
                        widget.getWidgetId());
            }
        }
        return false;
    }

    public final boolean checkCurrentPkgIsYOYOApp(String pagName, UserHandle handle, int widgetid) {
        // Package, user hash code and widget id must all match, and a null recorded handle never
        // matches.
        if (TextUtils.equals(pagName, mCurPackage)
                && mUserHandle != null && mUserHandle.hashCode() == handle.hashCode() && widgetid == mCurWidgetId) {
            return true;
        }
        return false;
    }

    @Override
    public void setAnimationPramas(String packageName, Map<String, Object> map) {
        // A null or empty map leaves the record untouched. Otherwise the fields cleared by reset
        // are emptied before the new package is written, so values from an earlier launch are not
        // mixed in.
        if (map != null && !map.isEmpty()) {
            reset();
            mCurPackage = packageName;
            try {
                mIsClickCard = LABEL_VALUE_TRUE.equals(map.getOrDefault(LABEL_IS_CARD_ANIMATION, LABEL_VALUE_FALSE).toString());
                mIsSnapToScreen = LABEL_VALUE_TRUE.equals(map.getOrDefault(LABEL_IS_NEED_SNAP_SCREEN, LABEL_VALUE_FALSE).toString());
                // Screen and widget ids default to -1 when absent. Each value is parsed from its
                // string form, so a boxed number and a numeric string both work.
                Object screenId = map.getOrDefault(LABEL_YOYO_WIDGET_SCREEN_ID, -1);
                Object widgetId = map.getOrDefault(LABEL_YOYO_WIDGET_ID, -1);
                Object userHandle = map.getOrDefault(LABEL_YOYO_USER_HANDLE, null);
                if (screenId != null) {
                    mCurScreenId = Long.parseLong(screenId.toString());
                }
                if (widgetId != null) {
                    mCurWidgetId = Integer.parseInt(widgetId.toString());
                }
                if (userHandle != null) {
                    // The entry is parsed as an integer uid and turned into a handle; with the
                    // platform's per-user range of 100000, a uid of 1010123 gives user 10.
                    mUserHandle = UserHandle.getUserHandleForUid(Integer.parseInt(userHandle.toString()));
                }
                // A card click also records the card package and, when present, the bounds,
                // outline radius and service card id. An icon click records only the icon size
                // used by getYOYOReturnIconSize.
                if (mIsClickCard) {
                    mCardPackage = mCurPackage;
                    Object rect = map.getOrDefault(LABEL_YOYO_WIDGET_CARD_RECT, null);
                    Object outlineRadius = map.getOrDefault(LABEL_CARD_OUTLINE_RADIUS, null);
                    Object cardId = map.getOrDefault(LABEL_YOYO_WIDGET_SERVICE_CARD_ID, null);
                    if (rect instanceof Rect) {
                        mCardRect = (Rect) rect;
                    }
                    if (outlineRadius != null) {
                        mCardOutlineRaduis = Float.parseFloat(outlineRadius.toString());
                    }
                    if (cardId != null) {
                        mServiceCardId = Integer.parseInt(cardId.toString());
                    }
                } else {
                    Object iconSize = map.getOrDefault(LABEL_ICON_SIZE, null);
                    if (iconSize != null) {
                        mIconSize = Integer.parseInt(iconSize.toString());
                    }
                }
            } catch (NumberFormatException e) {
                // Parsing stops at the first malformed number. Fields set before it keep their new
                // values, and those after it keep their reset values.
                Logger.err(TAG, "read screen id or widget id error");
            }
        }
    }

    /**
     * Clears every recorded field except mIconSize, which keeps its last value until a map
     * supplies a new one.
     */
    public final void reset() {
        mCurScreenId = -1;
        mCurWidgetId = -1;
        mIsClickCard = false;
        mCurPackage = null;
        mCardPackage = null;
        mUserHandle = null;
        mCardOutlineRaduis = -1;
        mServiceCardId = -1;
        mCardRect = null;
        mIsSnapToScreen = false;
    }

    @Override
    public void checkReturnHomeIsYOYO(String pkg) {
        // The workspace snaps back only when snapping was requested for this same package and a
        // screen id was recorded.
        if (!mIsSnapToScreen) {
            return;
        }
        if (!TextUtils.equals(pkg, mCurPackage)) {
            return;
        }
        if (mCurScreenId == -1) {
            Logger.warn(TAG, " not record screen id");
            return;
        }
        if (Launcher.getLauncher() == null) {
            return;
        }
        final Workspace commWorkspace = Launcher.getLauncher().getWorkspace();
        if (commWorkspace == null) {
            return;
        }
        // The screen index is resolved now from the recorded id, and the snap itself is posted to
        // the launcher's handler to run later.
        final int screenIndex = commWorkspace.getScreenIndexById(mCurScreenId);
        Logger.info(TAG, "YOYO anim,return screen on yoyo " + pkg + " curPkg " + mCurPackage);
        Launcher.getLauncher().getHandler().post(new Runnable() {
            @Override
            public void run() {
                commWorkspace.snapToScreen(screenIndex, 10, false);
            }
        });
    }


    @Override
    public boolean isNeedInitInputObserver(String pkg, UserHandle handle) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // The check requires MAGIC_SDK_INT of at least 35, a recorded service card id and screen
        // id, and a non-null handle.
        if (Build.VERSION.MAGIC_SDK_INT < 35) {
            return false;
        }
        if (mServiceCardId == -1 || mCurScreenId == -1) {
            return false;
        }
        if (handle == null) {
            return false;
        }
        // 校验是否点击的夺命内容，或者下一张，进入的应用
        if (TextUtils.equals(pkg, mCardPackage) && mUserHandle != null && handle.equals(mUserHandle) && mIsClickCard) {
            if (null == Launcher.getLauncher()) {
                return false;
            }
            GridPagedWorkspace workspace = Launcher.getLauncher().getWorkspace();
            if (workspace == null) {
                return false;
            }
            return workspace.getScreenIdByIndexAdaptRtl(workspace.getCurrentScreen()) == mCurScreenId;
        }
        Logger.info(TAG, "checkCardAnimation exitAppPkg not cur %s vs %s, " + mIsClickCard, pkg, mCardPackage);
        return false;
    }

    @Override
    public int getYOYOReturnIconSize(View view, int iconSize) {
        // The caller's size is returned for a tap on a recommendation, a view that does not match
        // the record, or a card click. Otherwise a positive recorded size wins. Example: with a
        // default of 144, a recorded 120 gives 120, while a recorded 0 gives 144.
        if (YOYORecommedUtils.isClickYOYORecommend(view)) {
            return iconSize;
        }
        if (!checkCurrentPkgIsYOYOApp(view)) {
            return iconSize;
        }
        if (mIsClickCard) {
            return iconSize;
        }
        return mIconSize > 0 ? mIconSize : iconSize;
    }

    public final boolean checkAnimationInfoIsYOYOCard(IAnimationInfo animationInfo) {
        if (animationInfo == null || animationInfo.getView() == null) {
            return false;
        }
        // A view tagged with a recommendation host marks the animation as a card animation.
        return animationInfo.getView().getTag() instanceof AbsRecommendHostView;
    }

    @Override
    public boolean isNeedApplyCardAnim(IAnimationInfo animationInfo) {
        return checkAnimationInfoIsYOYOCard(animationInfo);
    }

    /**
     * This method and both getCardOutlineRadius overloads return recorded values only for views
     * tagged with a recommendation host. Otherwise they return null or -1.
     */
    @Override
    public Rect getCardRect(View view) {
        if (view == null) {
            return null;
        }
        Object host = view.getTag();
        if (!(host instanceof AbsRecommendHostView)) {
            return null;
        }
        return mCardRect;
    }

    @Override
    public float getCardOutlineRadius(IAnimationInfo animationInfo) {
        if (!checkAnimationInfoIsYOYOCard(animationInfo)) {
            return -1;
        }
        return mCardOutlineRaduis;
    }

    @Override
    public float getCardOutlineRadius(View view) {
        if (view != null && view.getTag() instanceof AbsRecommendHostView) {
            return mCardOutlineRaduis;
        }
        return -1;
    }

    @Override
    public boolean isSnapToScreen(String pkgName, UserHandle handle) {
        // Snapping is reported only when comparePackageName matches and the record asked for a
        // snap.
        return comparePackageName(pkgName, handle) && mIsSnapToScreen;
    }

    @Override
    public IAnimationInfo getYOYORecommendAnimationByOldWay(View view, String packageName, UserHandle userHandle) {
        // The lookup runs only for a non-null user and a tap on a recommendation. The plugin's
        // result is returned only when it is an ExitAppAnimationMananger.AnimationInfo; otherwise
        // the method returns null.
        if (userHandle == null || !YOYORecommedUtils.isClickYOYORecommend(view)) {
            return null;
        }
        IAnimationInfo animationInfo = PluginManager.getUiOperate()
                .flatMap(IPlugin.IUiOperate::getAnimation)
                .map(anim -> anim.getYOYORecommendAnimation(userHandle, view, packageName)
                        .orElse(null)).orElse(null);
        if (animationInfo instanceof ExitAppAnimationMananger.AnimationInfo) {
            return (ExitAppAnimationMananger.AnimationInfo) animationInfo;
        }
        return null;
    }

    @Override
    public IAnimationInfo findAnimFromCurScreenYoYo(String pkg, UserHandle handle) {
        return null;
    }

    @Override
    public IAnimationInfo findAnimFromYoYoOpenedElements(String pkg, UserHandle handle, boolean checkWidgetId) {
        return null;
    }

    @Override
    public View findAppByPackageInfo(String pkg, UserHandle handle) {
        return null;
    }

    @Override
    public View openLauncherCardView(View defIconView, String widgetId, UserHandle handle) {
        return null;
    }

    @Override
    public void openLauncherCardWidgetId(int widgetId, String serviceWidgetId, UserHandle handle) {
    }
}

/*
 * Finds the launcher view that stands for a package and hands it to the exit-app animation
 * manager. It also converts animation durations into frame counts using a display refresh rate,
 * and writes local "sink" animation parameters into SurfaceControl transactions. The remaining
 * helpers create, hide, reparent and remove leashes. The icon search starts in
 * passIconForAppSwitch, which sets mUser before calling findTargetView row by row. A match goes to
 * deliveryData, which records sTitle and sTargetPkg. Frame rates are cached in sFrameRate
 * (service-derived) and sCalcFrameRateCache (display-derived, guarded by sLock). Several
 * SurfaceControl methods and fields are reached by reflection; a failure is logged and a default
 * is returned.
 */
package com.hihonor.android.launcher.quickstep.anim;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.quickstep.AbsSwipeUpHandler;
import com.android.quickstep.inputconsumers.OtherActivityInputConsumer;
import com.android.quickstep.util.SurfaceUtil;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherSwipeHandlerV2;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.SurfaceControlEx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every member is static, so all of its state is process-wide and shared by every caller.
 */
public class AnimationSinkUtil {
    /**
     * Maps a display id to the frame rate getAnimSinkFrameRate derived for it. Within this class
     * entries are only added, so a stored rate lets later calls skip the property read and mode
     * scan.
     */
    public static final SparseIntArray sCalcFrameRateCache = new SparseIntArray();
    /**
     * Held by getAnimSinkFrameRate for its whole body, so the cache and sRateConfig are read and
     * written together.
     */
    public static final Object sLock = new Object();

    /**
     * Last rate read from the service by frameCountInDuration. -1 means not read yet, and any
     * non-positive value forces a re-read even when the cache is requested.
     */
    public static int sFrameRate = -1;
    /**
     * -1 means the system property has not been read. Any other value is kept, so the property is
     * read once unless it yields -1. 0 or less means no override.
     */
    public static int sRateConfig = -1;

    private static final String TAG = "AnimationSinkUtil";

    /**
     * User whose icon is searched for, set by passIconForAppSwitch from a uid and read by
     * findTargetView. When null, the app-card branch is skipped and the current user is used for
     * package comparison.
     */
    public static UserHandleCompat mUser;

    /**
     * Package of the app last passed to deliveryData; starts as an empty string.
     */
    public static String sTargetPkg = "";

    /**
     * Title last recorded by deliveryData; a null title is stored as an empty string.
     */
    public static String sTitle = "";

    public static String getPassedPackageName() {
        return sTargetPkg;
    }

    public static void setPassedPackageName(String packageName) {
        sTargetPkg = packageName;
    }

    public static String getTitleName() {
        return sTitle;
    }

    public static void setTitleName(String title) {
        sTitle = title;
    }

    /**
     * Determine if targetView is YOYO Card
     *
     * @param targetView  View to be determined
     * @param packageName packageName of view
     * @return If targetView is YOYO Card return true, else return false.
     */
    public static boolean isTargetYoYoCard(View targetView, String packageName) {
        // Only a BubbleTextView whose tag is a ShortcutInfo can match, and the package comparison
        // ignores case.
        if (!(targetView instanceof BubbleTextView)) {
            return false;
        }
        Object obj = targetView.getTag();
        if (!(obj instanceof ShortcutInfo)) {
            return false;
        }
        ShortcutInfo info = (ShortcutInfo) obj;
        return info.getInfoPackageName().equalsIgnoreCase(packageName);
    }

    /**
     * Find target YOYO Card in the view group
     *
     * @param view view group to find target view
     * @param packageName packageName to identify view
     * @return view find by packageName
     */
    public static View findYoYoCardInCurrentScreen(View view, String packageName) {
        // Depth-first search in child order that returns the first hit. A ViewGroup is only
        // descended into; only non-group views are tested against the package.
        if (view == null) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int k = 0; k < count; ++k) {
                View targetView = findYoYoCardInCurrentScreen(vg.getChildAt(k), packageName);
                if (targetView != null) {
                    return targetView;
                }
            }
        } else if (isTargetYoYoCard(view, packageName)) {
            return view;
        }
        return null;
    }

    /**
     * Loops over every shortcut in the folder without stopping early, so the last matching
     * shortcut decides the result.
     */
    public static View findViewInFolderIcon(CardFolder cardFolder, String packageName) {
        View targetView = null;
        for (ShortcutInfo shortcutInfo : cardFolder.getInfo().getFolderShortcutList()) {
            String containerPkg = shortcutInfo.getInfoPackageName();
            if (!TextUtils.isEmpty(containerPkg) && containerPkg.equalsIgnoreCase(packageName)) {
                targetView = cardFolder.getViewByShortcutInfo(shortcutInfo);
            }
        }
        return targetView;
    }

    /**
     * Searches one row of a cell layout. The YOYO manager lookup comes first. Then, for each
     * column, the code tries an app card root (only with mUser set and a package match), then a
     * non-folder icon, then a card folder's contents. It returns null when the row has no match.
     */
    public static View findTargetView(CellLayout cellLayout, String packageName, int row, int colCount) {
        // This lookup does not depend on the row, and when it finds a view it returns before any
        // cell is read.
        View targetView = YOYORecAnimatorManager.getInstance().findAppByPackageInfo(packageName,
                (mUser == null) ? null : mUser.getUser());
        if (targetView != null) {
            return targetView;
        }
        // Worked out once per call, before the column loop; mUser falls back to the current user's
        // handle when null.
        boolean isPackageMatch = YOYORecAnimatorManager.getInstance().comparePackageName(packageName,
                ((mUser == null) ? UserHandleCompat.myUserHandle() : mUser).getUser());
        for (int j = 0; j < colCount; j++) {
            // Cell is addressed as column j, then the given row.
            View view = cellLayout.getChildAt(j, row);
            if (view instanceof AppCardRootView && (mUser != null)) {
                if (isPackageMatch) {
                    targetView = findYoYoCardInCurrentScreen(view, packageName);
                    if (targetView != null) {
                        return targetView;
                    }
                }
            }
            if (view instanceof BubbleTextView) {
                Object obj = view.getTag();
                if (obj instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) obj;
                    int itemType = info.getItemType();
                    // Items of type 1 or 7 are excluded even when their package matches.
                    boolean isFolder = itemType == 1 || itemType == 7;
                    String containerPkg = info.getInfoPackageName();
                    if (!isFolder && !TextUtils.isEmpty(containerPkg) && containerPkg.equalsIgnoreCase(packageName)) {
                        return view;
                    }
                }
            }
            if (view instanceof CardFolder) {
                targetView = findViewInFolderIcon((CardFolder) view, packageName);
                if (targetView != null) {
                    return targetView;
                }
            }
        }
        return targetView;
    }

    /**
     * Decides which ShortcutInfo to deliver. A record the manager already holds for the package
     * replaces info when its title is non-empty and differs. With no record, info is registered
     * with the manager. YOYO start-scene parameters are added to the intent before delivery, so
     * the delivered info carries them.
     */
    public static void deliveryData(Launcher launcher, View targetView, ShortcutInfo info) {
        {
            ExitAppAnimationMananger mananger = ExitAppAnimationMananger.getInstance();
            ShortcutInfo wrapInfo = mananger.getOpenedApp(info.getInfoPackageName());
            if (wrapInfo != null) {
                String titleOne = (info.getTitle() != null) ? info.getTitle().toString() : "";
                String titleTwo = (wrapInfo.getTitle() != null) ? wrapInfo.getTitle().toString() : "";

                // Example: info titled "Mail" with a stored record titled "Mail Pro" delivers the
                // record. A stored record with an empty or equal title keeps info.
                if (TextUtils.isEmpty(titleTwo) == false && !(titleOne.equals(titleTwo))) {
                    info = wrapInfo;
                }
            } else {
                mananger.add(info);
            }
            if (YOYORecommedUtils.isClickYOYOApp(targetView)) {
                YOYORecommedUtils.addIntentStartSceneParams(targetView, info.intent);
                YOYORecAnimatorManager.getInstance().handleClickApp(targetView);
            }
            // Both statics are set from whichever info won above, just before the manager is given
            // the same package.
            sTitle = (info.getTitle() != null) ? info.getTitle().toString() : "";
            sTargetPkg = info.getInfoPackageName();
            mananger.deliverOpenAppData(targetView, info, launcher, sTargetPkg);
        }
    }

    /**
     * Finds the icon of the given package on the current workspace screen (and the paired screen in two
     * column layout, or the icon's own cell layout otherwise) and passes its data to the exit app
     * animation manager.
     *
     * @param launcher    launcher
     * @param packageName package name of the app
     * @param uid         user id used to resolve the user handle
     */
    public static void passIconForAppSwitch(Launcher launcher, String packageName, int uid) {
        // Searches in this order: rows of the current page, the paired page in a two-column
        // layout, then the icon's own cell layout found through the model's app list.
        if (launcher == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        int curScreenIndex = launcher.getCurrentWorkspaceScreen();
        GridPagedWorkspace gridPagedWorkspace = launcher.getWorkspace();
        if (gridPagedWorkspace == null) {
            return;
        }
        // Page index is mapped through the RTL-adapted lookup before the screen is fetched by id.
        long curScreenId = gridPagedWorkspace.getScreenIdByIndexAdaptRtl(curScreenIndex);
        CellLayout cellLayout = gridPagedWorkspace.getScreenById(curScreenId);
        if (cellLayout == null) {
            return;
        }
        // Must be set before any findTargetView call, which reads it. It stays set after this
        // method returns.
        mUser = UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(uid));

        int rowCnt = cellLayout.getCountY();
        int colCnt = cellLayout.getCountX();
        View targetView = null;
        // Rows are scanned top to bottom, and the first row with a hit ends the scan.
        for (int m = 0; m < rowCnt; m++) {
            targetView = findTargetView(cellLayout, packageName, m, colCnt);
            if (targetView != null) {
                break;
            }
        }
        if (targetView == null) {
            if (LayoutUtil.isTwoColumnLayout()) {
                CellLayout nearCellLayout = getNearCellLayout(launcher);
                if (nearCellLayout != null) {
                    rowCnt = nearCellLayout.getCountY();
                    colCnt = nearCellLayout.getCountX();
                    for (int n = 0; n < rowCnt; n++) {
                        targetView = findTargetView(nearCellLayout, packageName, n, colCnt);
                        if (targetView != null) {
                            break;
                        }
                    }
                }
            }
        }
        // A found view whose tag is not a ShortcutInfo still ends the method, without trying the
        // model fallback.
        if (targetView != null) {
            Object obj = targetView.getTag();
            if (obj instanceof ShortcutInfo) {
                deliveryData(launcher, targetView, (ShortcutInfo) obj);
            }
            return;
        }
        ShortcutInfo info = null;
        // Takes the first app in the model whose package matches, ignoring case.
        for (ShortcutInfo shortcutInfo : launcher.getModel().getAllAppData()) {
            if (shortcutInfo != null) {
                String infoPackageName = shortcutInfo.getInfoPackageName();
                if (infoPackageName.equalsIgnoreCase(packageName)) {
                    info = shortcutInfo;
                    break;
                }
            }
        }
        if (info != null) {
            targetView = null;
            // The view is read from the icon's own grid cell. If the layout or the view is
            // missing, nothing is delivered.
            CellLayout cellLayout1 = launcher.getCellLayoutOfIcon(info);
            if (cellLayout1 != null) {
                GridCell gridCell = info.getGridCell();
                targetView = cellLayout1.getChildAt(gridCell.getCellX(), gridCell.getCellY());
            }
            if (targetView != null) {
                deliveryData(launcher, targetView, info);
            }
        }
    }

    /**
     * Returns the next page only when the current index is even and that page exists. Index 2 with
     * 5 pages gives page 3. Index 3 gives null, and index 4 with 5 pages gives null because 5 is
     * not less than 5.
     */
    public static CellLayout getNearCellLayout(Launcher launcher) {
        int curScreenIndex = launcher.getCurrentWorkspaceScreen();
        PagedView workspace = launcher.getWorkspace();
        if ((workspace != null) && (curScreenIndex % 2 == 0)) {
            int nearScreenIndex = curScreenIndex + 1;
            if (nearScreenIndex < workspace.getPageCount()) {
                return launcher.getWorkspace().getScreenByIndex(nearScreenIndex);
            }
        }
        return null;
    }

    /**
     * 通过binder直接调用AGPService获取帧率
     *
     * @return 帧率，获取失败返回-1
     */
    public static int getAGPFrameRate() {
        // Both parcels are obtained before the try block, so the finally block recycles them on
        // every return path, including a missing service.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            final IBinder service = ServiceManagerEx.getService("AGPService");
            if (service == null) {
                return -1;
            }
            data.writeInterfaceToken("AGPService");
            // Flags of 0 make this a blocking call; the first int of the reply is taken as the
            // rate.
            service.transact(0x010f, data, reply, 0);
            // Callers treat any non-positive result as a failed read.
            return reply.readInt();
        } catch (RemoteException e) {
            Logger.err("AGPService get frame rate error!");
            return -1;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * 每次都更新 sFrameRate 后计算帧数
     *
     * @param duration 单位: ms
     */
    public static int frameCountInDuration(long duration) {
        return frameCountInDuration(duration, false);
    }

    /**
     * 根据动画持续时间计算出根据刷新率对时长取平后的帧数
     *
     * @param duration 单位: ms
     * @param useCache 是否使用已保存的刷新率
     */
    public static int frameCountInDuration(long duration, boolean useCache) {
        // A non-positive duration returns 0 without querying the service.
        if (duration <= 0) {
            return 0;
        }
        // The duration is first scaled by the animation duration setting scale, so the frame count
        // follows that setting.
        float fixDuration = (float) duration * LauncherAnimUtils.getAnimDurationSettingScale();
        // With useCache false the service is queried on every call.
        if (!useCache || (sFrameRate <= 0)) {
            sFrameRate = getAGPFrameRate(); // 更新帧率
        }
        if (sFrameRate <= 0) {
            Logger.err("AnimationSink Fail: Framerate " + sFrameRate);
            return 0;
        }
        // Effectively rounds up to whole frames. At 100 Hz the unit is 10 ms: 25 ms gives
        // round(2.5)=3, which covers 25, so 3. 24 ms gives 2, and 20 < 24 raises it to 3. 30 ms
        // gives 3.
        float unitDuration = 1000.0f / sFrameRate;
        int frameCount = Math.round(fixDuration / unitDuration);
        // Corrects a downward rounding so the frames always cover at least the scaled duration.
        if (Float.compare(frameCount * unitDuration, fixDuration) < 0) {
            return frameCount + 1;
        } else {
            return frameCount;
        }
    }

    /**
     * 判断当前是否可以进行下沉动画。
     *
     * @return 可以true不能false
     */
    public static boolean localAnimationEnabled() {
        // The product flag is checked first, so when it is off SurfaceFlinger is never queried.
        if (!RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
            Logger.err("AnimationSink Fail: Not configured for this product.");
            return false;
        }

        // 检查SurfaceFlinger是否空闲,返回值为1时表示可用
        if (SurfaceControlEx.getLocalAnimState() != 1) {
            Logger.err("AnimationSink Fail: SurfaceFlinger Busy.");
            return false;
        }
        return true;
    }

    /**
     * 将下沉动画参数设置到transaction中。
     *
     * @param syncData     包含动画跳转所需信息的类，含矩阵、裁剪区域、圆角、透明度、播放帧数、持续时间字段。
     * @param sc           动画图层的SurfaceControl。
     * @param tx           设置参数的事务。
     * @param localAnimate 设置到图层的下沉动画状态。
     */
    public static void setSurfaceAnimParamsInTransaction(AnimSinkData syncData, SurfaceControl sc,
            SurfaceControl.Transaction tx, int localAnimate) {
        // A positive frame count is required, but each array is optional and a null one is not
        // written. The transaction is not applied here; the caller must apply it.
        if (syncData == null || syncData.frameCount <= 0 || sc == null || !sc.isValid() || tx == null) {
            Logger.info(TAG, "setSurfaceAnimParamsInTransaction: illegal arguments");
            return;
        }
        SurfaceControlEx.setAnimFrameNum(tx, sc, syncData.frameCount);
        if (syncData.matrixArr != null) {
            SurfaceControlEx.setAnimMatrix(tx, sc, syncData.matrixArr);
        }
        if (syncData.radiusArr != null) {
            SurfaceControlEx.setCornerRadiusArray(tx, sc, syncData.radiusArr);
        }
        if (syncData.cropArr != null) {
            SurfaceControlEx.setWindowCropArray(tx, sc, syncData.cropArr);
        }
        if (syncData.alphaArr != null) {
            SurfaceControlEx.setAnimAlphaArray(tx, sc, syncData.alphaArr);
        }

        // set anim duration if needed
        if (syncData.duration > 0) {
            // Zero or negative durations are skipped; setAnimDuration writes the value through
            // reflection.
            setAnimDuration(tx, sc, syncData.duration);
        }

        // 设置下沉动画状态
        SurfaceControlEx.setAnimState(tx, sc, localAnimate);
    }

    /**
     * 将IconLeash隐藏
     *
     * @param icon icon leash
     */
    public static void hideIconLeash(SurfaceControl icon) {
        if (icon == null) {
            return;
        }
        // Transaction.hide is looked up by reflection. If the lookup or call fails, the error is
        // logged and apply is never reached. The transaction is closed either way.
        try (SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()) {

            Method hideMethod = SurfaceControl.Transaction.class.getMethod("hide", SurfaceControl.class);
            hideMethod.invoke(transaction, icon);
            transaction.apply();
        } catch (NoSuchMethodException e) {
            Logger.err(TAG, "hide icon layer. method not found");
        } catch (IllegalAccessException e) {
            Logger.err(TAG, "hide icon layer. illegal access");
        } catch (InvocationTargetException e) {
            Logger.err(TAG, "hide icon layer. invocation error");
        }
    }

    /**
     * 下沉向上滑结束打开动画，将IconLeash隐藏
     *
     * @param isFromHotseat 是否从hotseat进入
     */
    public static void hideIconFromSwipeHandler(boolean isFromHotseat) {
        // Returns early, keeping the icon, when the swipe began from the hotseat and the current
        // animation's item lives in the hotseat container. Otherwise a matching swipe handler is
        // asked to hide its leash and show the icon.
        InputConsumer consumer = TouchInteractionService.getConsumer();
        ExitAppAnimationMananger manager = ExitAppAnimationMananger.getInstance();
        ExitAppAnimationMananger.AnimationInfo info = manager.getCurrentAnimationInfo();
        // -101: hotseat container
        if (isFromHotseat && info != null && info.getInfo() != null
                && info.getInfo().getContainer() == -101L) {
            Logger.info(TAG, "Swipe from hotseat, Icon are not hidden.");
            return;
        }

        if (consumer instanceof OtherActivityInputConsumer) {
            OtherActivityInputConsumer otherConsumer = (OtherActivityInputConsumer) consumer;
            Logger.info(TAG, "hideIconFromSwipeHandler");
            AbsSwipeUpHandler handler = otherConsumer.getInteractionHandler();
            if (handler instanceof HnLauncherSwipeHandlerV2) {
                HnLauncherSwipeHandlerV2 extHandler = (HnLauncherSwipeHandlerV2) handler;
                extHandler.hideIconLeashAndShowIcon();
            }
        }
        // 返回动画执行中打断返回动画，只针对下沉场景
        Launcher mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            Logger.err(TAG, "launcher is null");
            return;
        }
        GestureAnimationController animationController = mLauncher.getGestureAnimationController();
        if (animationController == null) {
            Logger.err(TAG, "gestureAnimationController is null");
            return;
        }
        if (RoPropConstant.IS_LOCAL_ANIM_ENABLE && animationController.isIconBackRemoteAnimatorRunning()
                && animationController.isSinkIconBackAnimator()) {
            Logger.info(TAG, "end Icon Back RemoteAnimator, when Swipe screen");
            animationController.endIconBackRemoteAnimatorRunning();
        }
    }

    /**
     * 根据RemoteAnimationTarget获取rootLeash
     *
     * @param app RemoteAnimationTarget
     * @return rootLeash,错误时是null
     */
    @Nullable
    public static SurfaceControl getRootLeash(RemoteAnimationTarget app) {
        if (app == null) {
            return null;
        }
        try {
            // getField finds public fields only. A missing field, or a value that is not a
            // SurfaceControl, yields null.
            Field rootLeash = app.getClass().getField("rootLeash");
            Object result = rootLeash.get(app);
            if (result instanceof SurfaceControl) {
                return (SurfaceControl) result;
            }
        } catch (NoSuchFieldException e) {
            Logger.err(TAG, "root leash not found in RemoteAnimationTarget");
        } catch (IllegalAccessException e) {
            Logger.err(TAG, "root leash get error");
        }
        return null;
    }

    /**
     * 创建icon leash
     *
     * @param anchor     父 SurfaceControl
     * @param name       图层名称
     * @param windowType 窗口类型
     * @param leashIndex leash加入目标图层的位置
     * @param layer      层级
     * @return icon leash
     */
    public static SurfaceControl createIconLeash(SurfaceControl anchor, String name, int windowType, int leashIndex,
            int layer) {
        // The leash starts at alpha 0 so it stays invisible until a caller raises it. Its layer is
        // set in the same applied transaction.
        TraceController.traceBegin("createIconLeash: " + name);
        SurfaceControl iconLeash = SurfaceUtil.createLeashForLauncher(anchor, name, false, windowType, leashIndex);
        try (SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()) {
            transaction.setAlpha(iconLeash, 0f);
            transaction.setLayer(iconLeash, layer);
            transaction.apply();
        }
        TraceController.traceEnd();
        return iconLeash;
    }

    /**
     * Requires a non-empty top-activity package equal to pkgName. The match is case-sensitive,
     * unlike the icon searches.
     */
    public static boolean isSameRunningTaskTopApp(RemoteAnimationTarget app, String pkgName) {
        if (app == null || app.taskInfo == null) {
            return false;
        }
        ComponentName cn = app.taskInfo.topActivity;
        String topPkgName = cn != null ? cn.getPackageName() : null;
        return topPkgName != null && !topPkgName.isEmpty() && topPkgName.equals(pkgName);
    }

    /**
     * app and its taskInfo are dereferenced directly, so both must be non-null. The base package
     * wins when top and base differ; a null top activity returns null even if a base exists.
     */
    public static String getSinkPackageName(RemoteAnimationTarget app) {
        String sinkPkg;
        ComponentName cn = app.taskInfo.topActivity;
        sinkPkg = cn != null ? cn.getPackageName() : null;
        ComponentName baseCn = app.taskInfo.baseActivity;
        if (baseCn != null) {
            if (cn != null) {
                boolean isTopBaseSame = cn.equals(baseCn);

                if (!isTopBaseSame) {
                    sinkPkg = baseCn.getPackageName();
                }
            }
        }
        return sinkPkg;
    }

    @Nullable
    public static RemoteAnimationTarget getRemoteTargetByMode(RemoteAnimationTarget[] apps, int mode) {
        // Returns the first target in array order whose mode matches, or null if none does.
        if (apps == null) {
            return null;
        }
        for (RemoteAnimationTarget app : apps) {
            if (app.mode == mode) {
                return app;
            }
        }
        return null;
    }

    /**
     * 判断拖拽层中是否存在展开的卡片堆叠
     *
     * @param launcher launcher
     * @return 存在返回true
     */
    public static boolean isInExpandedCardStack(@NonNull Launcher launcher) {
        // Only direct children of the drag layer are checked, not nested views.
        ViewGroup dragLayer = launcher.getDragLayer();
        int childNum = dragLayer.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View view = dragLayer.getChildAt(i);
            if (view instanceof ManualStackExpandGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * leash从父类中去除并做隐藏处理
     *
     * @param leash 待移除的图层
     */
    public static void removeSurface(SurfaceControl leash) {
        // Hides and detaches the leash in one applied transaction, then releases it, so the leash
        // must not be used afterwards.
        if (leash == null || !leash.isValid()) {
            return;
        }
        Logger.info(TAG, "removeSurface: " + leash);
        try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
            t.setVisibility(leash, false);
            t.reparent(leash, null); // detach
            t.apply();
        }
        leash.release();
    }

    /**
     * 变更leash的父类
     *
     * @param leash     图层
     * @param newParent 新的父图层
     * @param layer     层级
     */
    public static void reparentSurface(SurfaceControl leash, @Nullable SurfaceControl newParent, int layer) {
        // Both surfaces must be valid; the layer is applied relative to the new parent in the same
        // transaction.
        if (leash == null || !leash.isValid() || newParent == null || !newParent.isValid()) {
            Logger.info(TAG, "reparentSurface: invalid arguments");
            return;
        }
        Logger.info(TAG, "reparentSurface: reparent " + leash + " to " + newParent);
        try (SurfaceControl.Transaction t = new SurfaceControl.Transaction()) {
            t.reparent(leash, newParent);
            t.setLayer(leash, layer);
            t.apply();
        }
    }

    /**
     * 计算根据帧率对齐的动画帧数
     *
     * @param duration 动画时间，单位ms
     * @return 帧数，如果帧率获取失败则返回0。
     */
    public static int calcFrameCountInDuration(long duration) {
        // Uses the display-derived rate from getAnimSinkFrameRate and a plain ceiling, unlike
        // frameCountInDuration.
        if (duration <= 0) {
            return 0;
        }

        int calcFrameRate = getAnimSinkFrameRate();
        if (calcFrameRate <= 0) {
            Logger.warn(TAG, "calcFrameCountInDuration: calcFrameRate = " + calcFrameRate);
            return 0;
        }

        // Example at scale 1: 100 ms at 360 Hz gives 36 frames, and 10 ms at 120 Hz gives
        // ceil(1.2) = 2.
        int frameCount = (int) Math.ceil(((float) duration) * LauncherAnimUtils.getAnimDurationSettingScale()
                * calcFrameRate / 1000.0f);
        return frameCount;
    }

    /**
     * Euclid's algorithm with the larger value moved to m first. gcd(120, 90): 120 % 90 = 30, then
     * 90 % 30 = 0, so 30. gcd(x, 0) returns x.
     */
    public static int gcd(int m, int n) {
        int temp, yu;
        if (m < n) {
            temp = m;
            m = n;
            n = temp;
        }
        while (n != 0) {
            yu = m % n;
            m = n;
            n = yu;
        }
        return m;
    }

    /**
     * Multiplies before dividing, in int. lcm(120, 90) = 10800 / 30 = 360.
     */
    public static int lcm(int m, int n) {
        return m * n / gcd(m, n);
    }

    /**
     * Failures return -1 without caching, either because there is no launcher or because the
     * display is missing or invalid. Otherwise the rate comes from the per-display cache, then the
     * property override, then the LCM of supported modes. The last two are stored in the cache
     * before returning.
     */
    public static int getAnimSinkFrameRate() {
        synchronized (AnimationSinkUtil.sLock) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return -1;
            }
            Display display;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = launcher.getDisplay();
            } else {
                display = launcher.getWindowManager().getDefaultDisplay();
            }

            if (display == null || !display.isValid()) {
                Logger.info(TAG, "getAnimSinkFrameRate: display is null or invalid");
                return -1;
            }

            int dispId = display.getDisplayId();
            Logger.info(TAG, "getAnimSinkFrameRate: displayId = " + dispId);
            int cachedFrameRate = sCalcFrameRateCache.get(dispId, -1);
            if (cachedFrameRate > 0) {
                Logger.info(TAG, "[AnimSink] cachedFrameRate = " + cachedFrameRate);
                return cachedFrameRate;
            }
            // The property is read only while sRateConfig still holds its initial -1.
            if (sRateConfig == -1) {
                sRateConfig = SystemPropertiesEx.getInt("ro.vendor.display.local_anim.rate_config", 0);
            }
            if (sRateConfig > 0) {
                Logger.info(TAG, "[AnimSink] rate_config is = " + sRateConfig);
                sCalcFrameRateCache.put(dispId, sRateConfig);
                return sRateConfig;
            }
            // 取60~120之间所有支持刷新率的最小公倍数
            Display.Mode[] modeList = display.getSupportedModes();
            int calcRate = 1;
            for (Display.Mode mode : modeList) {
                // Truncation means 59.94 Hz becomes 59 and falls outside the range.
                int refreshRate = (int) mode.getRefreshRate(); // truncated to int
                if (refreshRate >= 60 && refreshRate <= 120) {
                    calcRate = lcm(refreshRate, calcRate);
                }
            }
            // A result outside 60..360 is replaced by 360. This includes 1, left when no mode lies
            // in 60..120, and that fallback is also cached.
            if (calcRate >= 60 && calcRate <= 360) {
                sCalcFrameRateCache.put(dispId, calcRate);
                Logger.info(TAG, "[AnimSink] calcFrameRate = " + calcRate);
            } else {
                // the calcRate is invalid
                Logger.info(TAG, "[AnimSink] invalid calcRate = " + calcRate);
                calcRate = 360;
                sCalcFrameRateCache.put(dispId, calcRate);
            }
            return calcRate;
        }
    }

    /**
     * 获取当前图层动画进度
     *
     * @param sc       动画图层
     * @param animType 动画类型
     * @return 当前动画所在帧，错误则返回-1
     */
    public static float getLocalAnimProgress(SurfaceControl sc, int animType) {
        // getLocalAnimPlayProcess is called by reflection. An invalid surface, a non-Float result
        // or a reflection failure all give -1.
        if (sc == null || !sc.isValid()) {
            Logger.info(TAG, "getLocalAnimProgress: input sc is null or invalid!");
            return -1;
        }
        try {
            Method m = SurfaceControl.class.getMethod("getLocalAnimPlayProcess", int.class);
            Object result = m.invoke(sc, animType);
            if (!(result instanceof Float)) {
                return -1;
            }
            return (float) result;
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "getLocalAnimProgress: no such method");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "getLocalAnimProgress: invoke exception " + e);
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "getLocalAnimProgress: illegal access");
        }
        return -1;
    }

    /**
     * 设置图层动画时长
     *
     * @param t        本批次图层事务
     * @param sc       对应图层
     * @param duration 动画时长
     */
    public static void setAnimDuration(SurfaceControl.Transaction t, SurfaceControl sc, int duration) {
        // Zero is accepted here, though setSurfaceAnimParamsInTransaction only passes positive
        // values. The transaction is not applied here.
        if (t == null || sc == null || duration < 0) {
            Logger.info(TAG, "setAnimDuration: illegal input arguments");
            return;
        }
        try {
            // 通过反射设置图层动画时长
            Method m = SurfaceControl.Transaction.class.getMethod("setAnimDuration", SurfaceControl.class, int.class);
            m.invoke(t, sc, duration);
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "setAnimDuration: no such method");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "setAnimDuration: invoke exception " + e);
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "setAnimDuration: illegal access");
        }
    }

    /**
     * Source retention keeps this annotation only in source; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalAnimState {
    }
}

/*
 * Decides whether a home-screen choice prompt may be offered to a calling package, and writes
 * new-style or old-style home-screen data into the launcher database. The constructor takes the
 * writable database from the active provider, then reads from the favorites table whether the
 * recommend and stack widgets are placed and whether two packages are installed. Those fields,
 * plus the restore flags that restoreApps sets on a pool thread, choose the dataType in
 * generateNewHomeScreen and the flags passed to OldHomeScreenLoader. Query callers use
 * isShowNewHomeChoice, which answers with a one-row is_update cursor of 1 or 0. Both generate
 * paths stop the model loader before writing and restart it afterwards.
 */
package com.hihonor.android.launcher.newhomescreen;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherDataException;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * 新桌面管理
 */
public class NewHomeScreenManager {
    private static final String TAG = "NewHomeScreenManager";
    /**
     * 数据库操作对象
     */
    public SQLiteDatabase mDb;
    /**
     * Source of mDb and of the favorites table names; both stay null when the provider or helper
     * is missing, and checkParamValid then makes the generate and query paths return early.
     */
    public DatabaseHelper mDatabaseHelper;
    /**
     * 搜索悠悠卡片RecommendExist标志
     */
    public boolean mHasYOYORecommendExist;
    /**
     * 检索悠悠卡片YOYOStackExist标志
     */
    public boolean mHasYOYOStackExist;
    /**
     * 检索悠悠时钟和天气信息APKExist标志
     */
    public boolean mIsWeatherAPKExist;
    /**
     * Set by readYOYOAndWeatherAPKExist from an installed-package check; while false,
     * chekYOYOWidgetState returns false whatever the widget flags say.
     */
    public boolean mIsYOYORecommendAPKExist;

    /**
     * Set by restoreApps from CardRecoverManager; each need flag pairs with a success flag, and
     * "not needed or restored" is what the old-home paths pass on as canRecover.
     */
    public boolean mIsNeedRecoverCardStack;
    public boolean mIsNeedRecoverAppSug;
    /**
     * Written only by the task that restoreApps queues, so they read false until that task has
     * finished.
     */
    public boolean mIsRestoreCardStackSuccess;
    public boolean mIsRestoreAppSugSuccess;
    /**
     * Picks startLoaderForTwoColumn over startLoader when dealPreLoadIcons restarts loading.
     */
    public boolean isTwoColumn;
    /**
     * Single column of both cursors built by isShowNewHomeChoice; its one row holds 1 to show the
     * choice and 0 otherwise.
     */
    public static final String[] COLUMN_NAMES = {
            "is_update"
    };
    /**
     * One of the five conditions in shouldShowTwoColumnIntroduceWhenClone; it changes only through
     * setIsFromOobe.
     */
    public boolean mIsFromOobe;

    public NewHomeScreenManager() {
        // The database must be set before the reads below, because readNewHomeYOYOCardHasExist
        // queries it; without a provider or helper the widget flags keep their default false.
        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (launcherProvider != null) {
            mDatabaseHelper = launcherProvider.getDatabaseHelper();
            if (mDatabaseHelper != null) {
                mDb = mDatabaseHelper.getWritableDatabase();
            }
        }
        readNewHomeYOYOCardHasExist();
        readYOYOAndWeatherAPKExist();
    }

    /**
     * 恢复卡片与推荐APP
     */
    public void restoreApps() {
        Logger.info(TAG, "restoreApps");
        // Decides per package whether recovery is needed; when neither is, no task is queued and
        // both success flags keep their previous values.
        mIsNeedRecoverCardStack = CardRecoverManager.getInstance().canPkgRecover("com.dorbebex.yoyocards");
        mIsNeedRecoverAppSug = CardRecoverManager.getInstance().canPkgRecover("com.dorbebex.yoyoappsug");
        if (!mIsNeedRecoverCardStack && !mIsNeedRecoverAppSug) {
            return;
        }

        // Runs on the pool, so generate methods that read the success flags must be called after
        // this task completes to see real results.
        Runnable runnable = () -> {
            if (mIsNeedRecoverCardStack) {
                mIsRestoreCardStackSuccess = CardUtils.recoveryAppByPackageName("com.dorbebex.yoyocards");
            }
            if (mIsNeedRecoverAppSug) {
                mIsRestoreAppSugSuccess = CardUtils.recoveryAppByPackageName("com.dorbebex.yoyoappsug");
            }
            Logger.info(TAG,
                    "mIsNeedRecoverCardStack : " + mIsNeedRecoverCardStack + ", mIsNeedRecoverAppSug : "
                            + mIsNeedRecoverAppSug + ", mIsRestoreCardStackSuccess : " + mIsRestoreCardStackSuccess
                            + ", mIsRestoreAppSugSuccess : " + mIsRestoreAppSugSuccess);
        };
        //异步操作
        ThreadPoolManager.getInstance().executeRunnable(runnable);
    }

    /**
     * 生成新样式桌面数据到数据库
     *
     * @param context context
     * @param reload reload
     */
    public void generateNewHomeScreen(Context context, boolean reload) {

        // checkParamValid returns true for invalid input, so true here means abort without
        // touching the loader.
        if (checkParamValid(context)) {
            return;
        }
        /*停止初始化线程*/
        dealPreLoadIcons(false);
        int launcherType = Settings.getLauncherType();

        // Trace: stack widget placed, recommend absent, appsug not needed gives 1; recommend
        // placed, stack absent, card stack needed but restore failed stays 0 with a warning; both
        // widgets placed reaches the else branch and stays 0.
        int dataType = 0;
        if (mHasYOYOStackExist && !mHasYOYORecommendExist) {
            /*需要恢复推荐应用，但是恢复失败了*/
            if (mIsNeedRecoverAppSug && !mIsRestoreAppSugSuccess) {
                Logger.warn(TAG, "need RecoverAppSug failed");
            } else {
                dataType = 1;
            }
        } else if (mHasYOYORecommendExist && !mHasYOYOStackExist) {
            /*需要恢复卡片，但是恢复失败了*/
            if (mIsNeedRecoverCardStack && !mIsRestoreCardStackSuccess) {
                Logger.warn(TAG, "need RecoverCardStack failed");
            } else {
                dataType = 2;
            }
            /*卡片和推荐应用都未安装*/
        } else if (!mHasYOYOStackExist && !mHasYOYORecommendExist) {
            Logger.info(TAG, "mIsWeatherAPKExist " + mIsWeatherAPKExist);
            // Neither widget is placed, so the choice also depends on the weather package and both
            // restore results.
            dataType = dealWithRestoreAll();
        } else {
            Logger.info(TAG, "the else branch");
        }
        // dataType is passed through unchanged; the loader writes into the same database the
        // widget flags were read from.
        new NewHomeScreenLoader(mDb, mDatabaseHelper).createNewHomeScreen(context, launcherType, dataType, reload);
        /*开始初始化并更新图标*/
        dealPreLoadIcons(true);
    }

    /**
     * Derives dataType when neither widget is placed. With the weather package: both restores
     * needed and both failed gives 0; app-suggestion restore failed gives 2; else card-stack
     * restore failed gives 1; else 3. Without it: app-suggestion failure gives 0 whatever the card
     * result, card failure gives 1, else 4. Example: weather present, card not needed, app
     * suggestion needed and restored: first test false, second false, card test false, so 3.
     */
    public final int dealWithRestoreAll() {
        int dataType;
        if (mIsWeatherAPKExist) {
            /*都没恢复成功*/
            if (mIsNeedRecoverCardStack && mIsNeedRecoverAppSug && !mIsRestoreCardStackSuccess
                    && !mIsRestoreAppSugSuccess) {
                dataType = 0;
            } else {
                if (mIsNeedRecoverAppSug && !mIsRestoreAppSugSuccess) {
                    dataType = 2;
                } else {
                    /*恢复其中一项，另一项未恢复或恢复成功或另一项无需恢复*/
                    if (mIsNeedRecoverCardStack && !mIsRestoreCardStackSuccess) {
                        dataType = 1;
                    } else {
                        dataType = 3;
                    }
                }
            }
        } else {
            /*无天气时钟*/
            if (mIsNeedRecoverAppSug && !mIsRestoreAppSugSuccess) {
                dataType = 0;
            } else {
                if (mIsNeedRecoverCardStack && !mIsRestoreCardStackSuccess) {
                    dataType = 1;
                } else {
                    dataType = 4;
                }
            }
        }
        Logger.info(TAG, "dealWithRestoreAll dataType : " + dataType);
        return dataType;
    }

    /**
     * 生成旧样式桌面数据到数据库
     *
     * @param context context
     */
    public void generateOldHomeScreen(Context context) {
        // Same validity gate as generateNewHomeScreen; nothing is stopped when context, database
        // or helper is missing.
        if (checkParamValid(context)) {
            return;
        }
        try {
            /*停止初始化线程*/
            dealPreLoadIcons(false);
            int launcherType = Settings.getLauncherType();
            OldHomeScreenLoader oldHomeScreenLoader = new OldHomeScreenLoader(mDatabaseHelper, mDb);


            // A widget may be recovered when no restore was needed or the restore succeeded;
            // needed but failed gives false.
            boolean canRecoverCardStack =  !mIsNeedRecoverCardStack || mIsRestoreCardStackSuccess;
            boolean canRecoverAppSug =  !mIsNeedRecoverAppSug || mIsRestoreAppSugSuccess;
            // Widget configuration is done before the preinstalled apps are written by
            // createOldHomeScreen.
            oldHomeScreenLoader.configOldHomeYOYO(mHasYOYOStackExist, mHasYOYORecommendExist, mIsWeatherAPKExist,
                    canRecoverCardStack, canRecoverAppSug, context);

            // 往数据库写入预装应用信息
            oldHomeScreenLoader.createOldHomeScreen(context, launcherType);
            /*开始初始化并更新图标*/
            dealPreLoadIcons(true);
        } catch (SQLiteException | LauncherDataException exp) {
            // Only SQLiteException and LauncherDataException are caught; the cause, not the
            // message, is logged.
            Logger.err(TAG, " generateOldHomeScreen fail " + exp.getCause());
        }
    }

    /**
     * lanuncher 处理模块预加载图标，进入模式前停止加载，进入模式后重新加载
     *
     * @param start if start load icons
     */
    public final void dealPreLoadIcons(boolean start) {
        // Always stops the model loader once application and model exist; with start true it loads
        // again, choosing the two-column loader when isTwoColumn is set.
        LauncherApplication app = LauncherApplication.getActiveInstance();

        if (app == null) {
            Logger.warn(TAG, "LauncherApplication has not init.");
            return;
        }
        LauncherModel mode = app.getModel();
        if (mode == null) {
            Logger.warn(TAG, "LauncherModel has not init.");
            return;
        }
        mode.stopLoader();
        if (start) {
            if (isTwoColumn) {
                mode.startLoaderForTwoColumn(true);
            } else {
                mode.startLoader();
            }
        }
    }

    /**
     * setTwoColumn
     * @param isTwoColumn isTwoColumn
     */
    public void setTwoColumn(boolean isTwoColumn) {
        this.isTwoColumn = isTwoColumn;
    }

    /**
     * Inverted check: true means at least one of context, mDb or mDatabaseHelper is null.
     */
    public final boolean checkParamValid(Context context) {
        if (context == null || mDb == null || mDatabaseHelper == null) {
            return true;
        }
        return false;
    }

    public Cursor isShowNewHomeChoice(Uri uri) {
        // Default answer 0, returned for a null uri, invalid parameters or a forbidden case.
        MatrixCursor cursorDefault = new MatrixCursor(COLUMN_NAMES);
        cursorDefault.addRow(new Object[] {0});
        if (uri == null) {
            Logger.err(TAG, "isShowNewHomeChoice uri is null");
            return cursorDefault;
        }
        Context context = LauncherProvider.getProviderContext();
        if (checkParamValid(context)) {
            Logger.err(TAG, "isShowNewHomeChoice param invalid");
            return cursorDefault;
        }

        int launcherType = Settings.getLauncherType();
        String callPackage = uri.getQueryParameter("callPackageName");
        // A forbidding reason is overridden when the upgrade two-column intro or the OTA flag
        // check wants the prompt; e.g. home lock on but shouldShowWhenRom8Ota true still continues
        // to the caller check.
        if (forbidShowForSpecificReason(context, launcherType, callPackage) &&
                !shouldShowTwoColumnIntroduceWhenUpgrade(context) && !shouldShowWhenRom8Ota()) {
            Logger.err(TAG, "isShowNewHomeChoice retrun cursorDefault ");
            return cursorDefault;
        }

        // The caller package from the uri query parameter makes the final decision; unknown
        // callers get 0.
        boolean showLiveMagNewHomeChoice = isShowChoiceByCaller(context, launcherType, callPackage);
        MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES);
        cursor.addRow(new Object[] {1});
        return showLiveMagNewHomeChoice ? cursor : cursorDefault;
    }

    /**
     * Two caller packages route to the backup or clone check, one to the OTA check; null or any
     * other package returns false.
     */
    public final boolean isShowChoiceByCaller(Context context, int launcherType, String callPackage) {
        if ("com.hihonor.hnstartupguide".equals(callPackage) || "com.hihonor.android.clone".equals(callPackage)) {
            return isShowChoiceForBackup(context, launcherType);
        } else if ("com.hihonor.android.upgradeguide".equals(callPackage)) {
            return isShowChoiceForOta(context, launcherType);
        } else {
            Logger.dbg(TAG, "other parameter do nothing");
        }
        return false;
    }

    public final boolean isShowChoiceForOta(Context context, int launcherType) {
        // Counts screen ids of the workspace_screens table; zero screens or a full workspace both
        // refuse the prompt.
        int screenCnt = DatabaseHelper.dbGetAllScreenId(mDb, "workspace_screens", launcherType).size();
        if (screenCnt == 0 || screenCnt == GridPagedWorkspace.getMaxScreen()) {
            Logger.info(TAG, String.format(Locale.ROOT, "isShowChoiceForOta screen size error:%d", screenCnt));
            return false;
        }
        // Order matters: the grid ban is checked before the OTA and two-column overrides, so a
        // banned grid never shows the prompt here.
        if (isBanGrid(launcherType)) {
            Logger.info(TAG, "isShowChoiceForOta ban grid");
            return false;
        }
        if (shouldShowWhenRom8Ota()) {
            Logger.info(TAG, "isShowChoiceForOta Showed Rom8Ota");
            return true;
        }
        if (shouldShowTwoColumnIntroduceWhenUpgrade(context)) {
            return true;
        }
        // These two SDK values are only logged and take no part in the result.
        int currentVersion = Build.VERSION.SDK_INT;
        int firstVersion = SystemPropertiesEx.getInt("ro.product.first_api_level", 0);
        boolean showed = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_flag_8", 0) == 1;
        Logger.info(TAG, "currenSdk: " +  currentVersion  + "firstSdk" + firstVersion + " showed " + showed);
        // Falls back to the shared rule: prompt not yet shown under new_home_flag_8 and the widget
        // state still lacks a widget.
        return !showed && chekYOYOWidgetState();
    }

    /**
     * True only when isOtaCarrera is false, show_flag_for_rom_8_0_ota is unset, VersionUtil's
     * version check passes and the launcher type is 1 or 4.
     */
    public boolean shouldShowWhenRom8Ota() {
        ContentResolver resolver = LauncherApplication.getActiveInstance().getContentResolver();
        boolean isShowedRom8OtaFlag = android.provider.Settings.Global.getInt(resolver,
                "show_flag_for_rom_8_0_ota", 0) == 1;
        int launcherType = Settings.getLauncherType();
        boolean isSupportHotseat2 =  launcherType == 1
                || launcherType == 4;
        boolean otaCarrera =  isOtaCarrera();
        Logger.info(TAG, "shouldShowWhenRom8Ota: "
                + " isShowedRom8OtaFlag= " + isShowedRom8OtaFlag
                + " launcherType= " + launcherType
                + " isOtaCarrera = " + otaCarrera);
        return !otaCarrera && !isShowedRom8OtaFlag && VersionUtil.isMagicOS80() && isSupportHotseat2;
    }

    /**
     * Compares the last three characters of the favorites table name, so the name must be at least
     * three characters long; a name ending in 4x4 or 4x5 bans the prompt, any other ending does
     * not.
     */
    public final boolean isBanGrid(int launcherType) {
        String favoriteTableName = mDatabaseHelper.getFavoriteTableName(launcherType);
        int nameLen = favoriteTableName.length();
        //favoriteTableName结尾为4x4或者4x5的情况下，不弹窗
        String sub = favoriteTableName.substring(nameLen - 3, nameLen);
        return ("4x4".equals(sub) ||
                "4x5".equals(sub));
    }

    /**
     * The clone two-column intro wins first; otherwise the highest screen id in the favorites
     * table must lie in range. Example: if getMaxScreen returns 10, ids 0 to 8 pass, while 9 or a
     * negative id from an empty table returns false.
     */
    public boolean isShowChoiceForBackup(Context context, int launcherType) {
        /*请进行两列提示不判断新桌面提示*/
        if (shouldShowTwoColumnIntroduceWhenClone(context)) {
            return true;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        String favoriteTableName = calculator.getFavoriteTableName(launcherType);
        long maxScreenId = DatabaseUtils.dbGetMaxScreenId(mDb, favoriteTableName);
        if (maxScreenId < 0 || maxScreenId >= GridPagedWorkspace.getMaxScreen() - 1) {
            Logger.info(TAG, String.format(Locale.ROOT, "isShowChoiceForBackup screen size error:%d", maxScreenId));
            return false;
        }
        boolean showed = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_flag_8", 0) == 1;
        Logger.info(TAG, " showed " + showed);
        return !showed && chekYOYOWidgetState();
    }

    /**
     * isOtaCarrera
     *
     * @return 应用市场为系统应用且存在于桌面数据中
     */
    public boolean isOtaCarrera() {
        // Once flag_first_install_hihonor_app_market is 1 this returns false without touching the
        // database.
        ContentResolver resolver = LauncherApplication.getActiveInstance().getContentResolver();
        boolean isFlagSet = android.provider.Settings.Global.getInt(resolver,
                "flag_first_install_hihonor_app_market", 0) == 1;
        if (isFlagSet) {
            return false;
        }
        Context context = LauncherApplication.getActiveInstance();
        boolean isExitMarket = PackageManagerHelper.isSystemApp(context,
                "com.hihonor.appmarket");

        // Always looks in the favorites table for launcher type 1, independent of the current
        // type; true needs both a system-app install and a matching database item.
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        String favoriteTableName = calculator.getFavoriteTableName(1);
        DatabaseItemInfo itemInfo = new NewHomeScreenLoader(mDb, mDatabaseHelper)
                .getDatabaseItemInfo(favoriteTableName, "com.hihonor.appmarket");
        return isExitMarket && itemInfo != null;
    }

    /**
     * True when the recommend package is installed and at least one of the two widgets is missing,
     * except when only the recommend widget is placed and the weather package is absent. Example:
     * installed, weather absent, stack absent, recommend placed gives false; both widgets placed
     * also gives false.
     */
    public boolean chekYOYOWidgetState() {
        if (!mIsYOYORecommendAPKExist) {
            return false;
        }
        // no weather apk and no stack widget, but the recommend widget is already on the desktop
        if ((!mIsWeatherAPKExist && !mHasYOYOStackExist)
                && mHasYOYORecommendExist) {
            return false;
        }
        return (!mHasYOYORecommendExist) || (!mHasYOYOStackExist);
    }

    /**
     * 进行两列引导的判断：未显示过两列引导 && 可折叠手机 && 升级 && 升级前未选择两列布局
     * @param context 设备上下文实例
     * @return true 需要提示对话框
     */
    public boolean shouldShowTwoColumnIntroduceWhenUpgrade(Context context) {
        if (context == null) {
            Logger.err(TAG, "shouldShowTwoColumnIntroduceWhenUpgrade: context is null!");
            return false;
        }
        // Reading this also writes: when two panels were chosen before the update,
        // new_home_two_column is set to 1, so this and later calls treat the guide as shown.
        boolean isTwoColumnGuideShowed = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_two_column", 0) == 1;
        boolean isTwoColumnSelectedBeforeUpdate = LayoutUtil.getLayoutIsNeedShowTwoPanel();
        boolean isUpgrade = PackageManagerEx.isUpgrade();
        if (isTwoColumnSelectedBeforeUpdate) {
            android.provider.Settings.Global.putInt(context.getContentResolver(),
                    "new_home_two_column", 1);
        }
        Logger.info(TAG, "isTwoColumnGuideShowed:" + isTwoColumnGuideShowed + ", isUpgrade:" + isUpgrade
                + ", isTwoColumnSelectedBeforeUpdate:" + isTwoColumnSelectedBeforeUpdate);
        return !isTwoColumnGuideShowed && FoldDeviceManager.isFoldable() && isUpgrade
                && !isTwoColumnSelectedBeforeUpdate;
    }

    /**
     * 进行两列引导的判断：未显示过两列引导 && 可折叠手机 && 旧设备不支持两列 && 克隆完成 && 来自开机向导
     * @param context 设备上下文实例
     * @return true 需要提示对话框
     */
    public boolean shouldShowTwoColumnIntroduceWhenClone(Context context) {
        if (context == null) {
            Logger.err(TAG, "shouldShowTwoColumnIntroduceWhenClone: context is null!");
            return false;
        }
        // All five conditions must hold; mIsFromOobe has to be set through setIsFromOobe before
        // the query arrives, otherwise this is always false.
        boolean isTwoColumnGuideShowed = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_two_column", 0) == 1;
        boolean isCloneFinished = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_two_column_cloned", 0) == 1;
        boolean isOldDeviceSupportTwoColumn = Settings.isOldDeviceSupportTwoColumn();
        Logger.info(TAG, "isTwoColumnGuideShowed: " + isTwoColumnGuideShowed + ", isCloneFinished:"
                + isCloneFinished + ", isOldDeviceSupportTwoColumn:" + isOldDeviceSupportTwoColumn);
        return !isTwoColumnGuideShowed && FoldDeviceManager.isFoldable()
                && !isOldDeviceSupportTwoColumn && isCloneFinished
                && mIsFromOobe;
    }

    /**
     * shouldGuideYoYoFeatureForTwoColumnGuide
     * @param context 设备环境
     * @return 判断是否出新桌面版本引导
     */
    public boolean shouldGuideYoYoFeatureForTwoColumnGuide(Context context) {
        if (context == null) {
            Logger.err(TAG, "shouldGuideYoYoFeatureForTwoColumnGuide: context is null.");
            return false;
        }
        // Same rule as the tail of the OTA and backup checks: widget state lacks a widget and
        // new_home_flag_8 is not 1.
        boolean showed = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_flag_8", 0) == 1;
        return chekYOYOWidgetState() && !showed;
    }

    /**
     * setIsFromOobe
     * @param isFromOobe isFromOobe
     */
    public void setIsFromOobe(boolean isFromOobe) {
        mIsFromOobe = isFromOobe;
    }

    public final boolean forbidShowForSpecificReason(Context context, int launcherType, String callPackage) {
        // Checks run in order and the first hit forbids: third home, unsupported launcher type,
        // home lock or TalkBack, then an already shown prompt.
        if (NewHomeScreenUtil.isUseThirdHome()) {
            Logger.info(TAG, "isShowNewHomeChoice third home used");
            return true;
        }
        if (launcherType != 1 && launcherType != 4) {
            Logger.info(TAG, "isShowNewHomeChoice launcher type not support");
            return true;
        }
        // 桌面锁定或TalkBack开启时，不弹框
        if (Settings.isHomeLock() || TalkBackUtils.isTalkbackEnabled()) {
            Logger.info(TAG, "isShowNewHomeChoice home lock enable");
            return true;
        }
        // 已弹过窗时，仅开机向导可再次拉起
        boolean showed = android.provider.Settings.Global.getInt(context.getContentResolver(),
                "new_home_flag_8", 0) == 1;
        // Once new_home_flag_8 is 1, only the first caller package accepted by
        // isShowChoiceByCaller may bring the prompt up again.
        if (showed && !"com.hihonor.hnstartupguide".equals(callPackage)) {
            Logger.info(TAG, "isShowNewHomeChoice forbid start again");
            return true;
        }
        return false;
    }

    public final void readYOYOAndWeatherAPKExist() {
        // Both results feed chekYOYOWidgetState; the second also selects the branch in
        // dealWithRestoreAll and is passed to the old-home configuration.
        mIsYOYORecommendAPKExist = PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                "com.hihonor.assistant");
        mIsWeatherAPKExist = PackageManagerHelper.isApkInstalled(
                LauncherApplication.getActiveInstance(), "com.hihonor.android.totemweather");
        Logger.info(TAG, "YOYOAPKExist: " + mIsYOYORecommendAPKExist + ", WeatherAPKExist " + mIsWeatherAPKExist);
    }

    public final void readNewHomeYOYOCardHasExist() {
        // Without a database both widget flags stay false, which later leads generateNewHomeScreen
        // into dealWithRestoreAll.
        if (mDb == null || mDatabaseHelper == null) {
            Logger.err(TAG, "database invalid");
            return;
        }

        int launcherType = Settings.getLauncherType();
        String tableName = mDatabaseHelper.getFavoriteTableName(launcherType);
        try {
            // A return of -1 from getTableContent switches the lookups to the temp_ prefixed copy
            // of the same table.
            if (-1 == mDatabaseHelper.getTableContent(tableName, mDb)) {
                Logger.warn(TAG, " mDb has no normal table, try temp table.");
                tableName = "temp_" + tableName;
            }
            mHasYOYORecommendExist = readYOYORecommendExist(tableName);
            mHasYOYOStackExist = readYOYOStackExist(tableName);
            Logger.info(TAG, "mHasYOYORecommendExist : " + mHasYOYORecommendExist
                    + "mHasYOYOStackExist : " + mHasYOYOStackExist);
        } catch (SQLException sqlException) {
            // On failure both widgets are treated as placed, so generateNewHomeScreen keeps
            // dataType 0 and chekYOYOWidgetState returns false.
            Logger.err(TAG, "no normal,temp table or something wrong.");
            // 查数据库失败的话，默认卡片已存在
            mHasYOYORecommendExist = true;
            mHasYOYOStackExist = true;
        }

        Logger.info(TAG, "YOYO info： " + mHasYOYORecommendExist + "  " + mHasYOYOStackExist);
    }

    /**
     * Looks for one fixed widget provider component in the given table; an IllegalStateException
     * from the lookup counts as not placed.
     */
    public final boolean readYOYOStackExist(String tableName) {
        Intent i = new Intent();
        i.setComponent(new ComponentName("com.hihonor.android.totemweather",
                "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"));
        try {
            return DatabaseUtils.dbIsWidgetExistsOnDesktop(mDb, tableName, i);
        } catch (IllegalStateException stateException) {
            Logger.warn("new home read yoyo stack database error");
        }
        return false;
    }

    /**
     * Same lookup as readYOYOStackExist but for any provider class within the recommend package.
     */
    public final boolean recommendWidgetExists(String tableName, String recommendClsName) {
        Intent i = new Intent();
        i.setComponent(new ComponentName("com.hihonor.assistant", recommendClsName));
        try {
            return DatabaseUtils.dbIsWidgetExistsOnDesktop(mDb, tableName, i);
        } catch (IllegalStateException stateException) {
            Logger.warn("new home read yoyo recommend database error");
        }
        return false;
    }

    /**
     * Either of the two recommend provider classes being placed counts as the recommend widget
     * existing; the second lookup runs only when the first finds nothing.
     */
    public final boolean readYOYORecommendExist(String tableName) {
        final String canvasRecommndClassName = "com.hihonor.assistant.recommend.provider.RecommendWidgetProvider";
        final String canvasBigRecommndClassName = "com.hihonor.assistant.recommend.provider" +
                ".Recommend22WidgetProvider";
        return recommendWidgetExists(tableName, canvasRecommndClassName) ||
                recommendWidgetExists(tableName, canvasBigRecommndClassName);
    }

    /**
     * 配置旧样式桌面的YOYO卡片
     * @param context 设备环境
     */
    public void configOldHomeYOYO(Context context) {
        // Applies the same widget configuration as generateOldHomeScreen without writing
        // preinstalled apps and without the validity gate; dealPreLoadIcons still stops and then
        // restarts the loader.
        try {
            boolean canRecoverCardStack =  !mIsNeedRecoverCardStack || mIsRestoreCardStackSuccess;
            boolean canRecoverAppSug =  !mIsNeedRecoverAppSug || mIsRestoreAppSugSuccess;
            OldHomeScreenLoader oldHomeScreenLoader = new OldHomeScreenLoader(mDatabaseHelper, mDb);
            oldHomeScreenLoader.configOldHomeYOYO(mHasYOYOStackExist, mHasYOYORecommendExist,
                    mIsWeatherAPKExist, canRecoverCardStack, canRecoverAppSug, context);
            dealPreLoadIcons(true);
        } catch (SQLiteException | LauncherDataException exp) {
            Logger.err(TAG, " configOldHomeYOYO fail " + exp.getCause());
        }
    }
}

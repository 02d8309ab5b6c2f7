/*
 * Records which launcher items opened apps and, when an app closes back to home or is opened,
 * works out the screen point, icon size and icon bitmap the system transition should aim at, then
 * hands them over through AppSwitchUtil.setExitInfo or setCardExitInfo. All state lives on one
 * shared singleton: setters record the exiting package, user, card and widget details, and add()
 * keeps a recency list of opened shortcuts. deliverExitAppData runs the exit search in a fixed
 * order (recently opened apps, an open manual stack, the dock recent area, the current workspace
 * page, then the hotseat), and every step produces its result through getAnimationInfo, which
 * picks an icon, folder, card, card-set or manual-stack helper by view type. Pivot helpers turn
 * cell coordinates into window pixels, with separate paths for the hotseat, right-to-left layouts,
 * card folders and two-column layouts. deliverOpenAppData does the same kind of math for an app
 * being opened, on a pool thread.
 */
package com.hihonor.android.launcher.exitapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardLaunchAnimation;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.SplitAppPair;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.hotseat.HotseatImpl;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.iconback.IconBackAnimation;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.views.FloatingIconView;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Manager of the animation when exit app.<br>
 */
public class ExitAppAnimationMananger {

    /**
     * Static list ordered oldest to newest: add() moves an item to the end, and getOpenedApp and
     * findExitAppFromLastOpenApps scan from the end, so the newest match wins. The capacity 16 is
     * only an initial size; no cap is applied here, and clear() is the only bulk removal.
     */
    public static final List<ShortcutInfo> OPEND_APPS = new ArrayList<>(16);

    /**
     * Created eagerly and returned by getInstance; every field below is an instance field of this
     * one object, so all callers read and write the same exit-animation state.
     */
    public static final ExitAppAnimationMananger INSTANCE = new ExitAppAnimationMananger();

    /**
     * Package used by the exit search; set by setExitAppPackageNameAndUsrId, replaced by the
     * last-added package when findExitAppFromLastOpenApps(true) runs, and set back to null at the
     * end of deliverExitAppData.
     */
    public String mExitAppPackageName = null;

    /**
     * Holds the same value as mExitAppPackageName but deliverExitAppData never clears it, so
     * getExitAppPackageName still reports the package after delivery has finished.
     */
    public String mExitAppPackageNameForSink = null;

    public String mExitAppClassName = null;

    /**
     * Owner of the exiting app; checkParms refuses to search while it is null, and the search
     * helpers call mUser.getUser() directly, relying on that check having passed.
     */
    public UserHandleCompat mUser = null;

    /**
     * -1 means no card is recorded; isWidgetCard needs a value above zero, and getAnimationInfo
     * compares card views against this id.
     */
    public int mCardWidgetId = -1;

    /**
     * A non-null value marks the recorded card as a JS card in isJsCard and is matched against
     * card views by cell.
     */
    public GridCellIndex mCardServiceCell = null;

    /**
     * Once true, isJsCard and isWidgetCard both return false and non-forced calls to
     * setCardPkgNameIfNeeded do nothing until a new card is recorded or the card state is cleared.
     */
    public boolean mIsCardPkgChanged = false;

    public String mCardPackageName = null;

    /**
     * Page index taken when the card package was recorded; getCardPackageName returns null on any
     * other page, and getAnimationInfo gives up on the card package only while the current page
     * still equals this index.
     */
    public int mCardPageIndex = -1;

    public UserHandleCompat mCardUser = null;

    /**
     * Despite the name, add() sets this to the package of the shortcut just added;
     * findExitAppFromLastOpenApps(true) swaps it in as the exit package, and deliverExitAppData
     * clears it.
     */
    public String mSecondLastExitAppPackageName = null;

    /**
     * When the exit package equals this widget package (and not the card package),
     * deliverExitAppData sends empty exit info instead of an icon animation.
     */
    public String mWidgetPackageName = null;

    /**
     * Same effect as a matching widget package: while true, deliverExitAppData sends empty exit
     * info, then resets this flag and the widget package.
     */
    public boolean mIsTouchWidget = false;

    public boolean mIsWidgetReturnHome = false;

    public boolean mIsRegisterNotifierForWidget = false;

    public boolean mIsHomePressed = false;

    public boolean mHadDeliveredData = false;

    /**
     * Set to false at the start of deliverExitAppData and back to true only inside setExitInfo, so
     * the card branch and the early returns of deliverExitAppData leave it false;
     * checkDoAniWithTopPackage requires it to be true.
     */
    public boolean mIsFindViewOver = true;

    /**
     * Defaults to true; read through isDoAniAfterUnlock.
     */
    public boolean mIsUnlockDoAni = true;

    public boolean isDisplayOrRotateChanged = false;

    /**
     * Created lazily by registerHwActivityNotifierForWidget, so the same notifier object is reused
     * on every registration.
     */
    public HnActivityNotifierForWidget mHnActivityNotifierForWidget;

    /**
     * Set by checkParms from the active application's model and by deliverOpenAppData; many
     * methods below dereference it without a null check and assume one of those calls ran first.
     */
    public Launcher mLauncher;

    public long mLastTime;

    /**
     * Split-pair being exited; when it matches a combination shortcut, isIconInfoCanAnimate
     * matches items only against this wrapper and ignores the package name.
     */
    public SplitAppPair.SplitWrapper mCombinationInfoWrapper;

    public int mDockCellLessGap;

    /**
     * Called with refreshRecent(false) at the start of deliverExitAppData when the productivity
     * dock is enabled, so the recent area is refreshed before the search reads it.
     */
    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback = null;

    /**
     * Is resetAnimationInfo .
     */
    public boolean mIsResetAnimationInfoX;

    /**
     * Whether a manual stack was clicked.
     */
    public boolean mIsClickManualStack = false;

    /*
     * 为true做动画后解锁 ，为false解锁后不做动画
     */
    public boolean isDoAniAfterUnlock() {
        // Default is true until setIsDoAniAfterUnlock changes it.
        return mIsUnlockDoAni;
    }

    public void setIsDoAniAfterUnlock(boolean isDoAni) {
        this.mIsUnlockDoAni = isDoAni;
    }

    public static ExitAppAnimationMananger getInstance() {
        return INSTANCE;
    }

    public void setOnRefreshDockRecentCallback(ProductivityDockUtilities.OnRefreshDockRecentCallback onRefreshDockRecentCallback) {
        this.mOnRefreshCallback = onRefreshDockRecentCallback;
    }

    public void setDockLessCellGap(int cellGap) {
        this.mDockCellLessGap = cellGap;
    }

    /**
     * Set together with the exit package but never cleared here, so it keeps the last exiting
     * package across deliveries.
     */
    public String mExitAppPackageInRecent;

    /**
     * Recomputed from the searched layout's resources in getAnimationInfoMyself and
     * getAnimationInfoFromParent; the pivot and right-screen checks, including those in
     * deliverOpenAppData, use the value left by the latest search.
     */
    public boolean mIsRtl = false;

    /**
     * Set to true whenever a YOYO lookup supplies the AnimationInfo; nothing in this class resets
     * it except setCurrentPkgIsNotYOYOApp.
     */
    public boolean isCurrentAppIsYOYOApp = false;
    
    /**
     * True only when the last search ended without a target and no search is in progress.
     */
    public boolean checkDoAniWithTopPackage() {
        return mAnimationInfo == null && mIsFindViewOver;
    }

    /**
     * Adds a launched shortcut to the recency list when its type qualifies; anything without an
     * intent component is ignored.
     */
    public void add(ShortcutInfo info) {
        if (Utilities.DISABLE_LAUNCHER_EXIT_ANIM || info == null) {
            return;
        }
        Intent intent = info.intent;
        if (intent == null || intent.getComponent() == null) {
            return;
        }

        // Launcher type 4 changes which of item types 0 and 1 is accepted; item type 7,
        // combination shortcuts, and item type 0 on a folding device's deco screen are accepted in
        // either mode. For example, with type 4 and an item of type 0 on a normal screen, nothing
        // is recorded unless it is a combination shortcut.
        boolean isLauncherTypeFour = (Settings.getLauncherType() == 4);
        if ((!isLauncherTypeFour && info.getItemType() == 0)
            || info.getItemType() == 7
            || (isLauncherTypeFour && info.getItemType() == 1)
            || info instanceof CombinationShortcutInfo
            || (FoldDeviceManager.isFoldDeviceDecoScreen()
                && info.getItemType() == 0)) {
            // An equal entry is removed so the re-add moves it to the end; otherwise every entry
            // with the same component is removed, which keeps one entry per component for
            // non-equal items.
            if (OPEND_APPS.contains(info)) {
                OPEND_APPS.remove(info);
            } else {
                // Iterates over a copy because entries are removed from OPEND_APPS inside the
                // loop, which would fail on the live list's iterator.
                List<ShortcutInfo> shortcutInfos = new ArrayList<>();
                shortcutInfos.addAll(OPEND_APPS);
                for (ShortcutInfo shortcutInfo : shortcutInfos) {
                    if (shortcutInfo.intent != null
                        && info.intent.getComponent().equals(shortcutInfo.intent.getComponent())) {
                        OPEND_APPS.remove(shortcutInfo);
                    }
                }
            }
            // Appended last, so this item becomes the newest entry that the backward scans see
            // first.
            OPEND_APPS.add(info);
            Logger.info("ExitAppAnimationMananger  add info =" + info + ", container = "
                + info.getContainer() + ", pkg=" + info.intent.getComponent() + ", id=" + info.getId());
            // The package of the item just added is what findExitAppFromLastOpenApps(true) later
            // uses as the exit package.
            setSecondLastExitAppPackageName(info.intent.getComponent().getPackageName());
        }
    }

    /**
     * Set the last time to open a new app
     *
     * @param time long
     */
    public void setLastTime(long time) {
        this.mLastTime = time;
    }

    public long getLastTime() {
        return mLastTime;
    }

    public void clear() {
        OPEND_APPS.clear();
    }

    /**
     * Get ShortcutInfo by package name of the opened app
     *
     * @param packageName app package name
     * @return app info
     */
    public ShortcutInfo getOpenedApp(String packageName) {
        // Scans from newest to oldest and returns the first entry whose package equals the
        // argument; returns null for an empty list, an empty name, or no match. deliverOpenAppData
        // uses it to detect an item with id -2.
        ShortcutInfo intent = null;
        if (OPEND_APPS.size() == 0 || TextUtils.isEmpty(packageName)) {
            return null;
        }

        final int size = OPEND_APPS.size();
        for (int i = size - 1; i >= 0; i--) {
            final ShortcutInfo shortcutInfo = OPEND_APPS.get(i);
            final String pName = shortcutInfo.getInfoPackageName();
            if (!TextUtils.isEmpty(pName) && pName.equals(packageName)) {
                intent = shortcutInfo;
                break;
            }
        }
        return intent;
    }

    /**
     * Get package of the exit app.<br>
     *
     * @return the exit app package.
     */
    public String getExitAppPackageName() {
        // Returns the copy that survives deliverExitAppData, not mExitAppPackageName, which is
        // cleared after each delivery.
        return mExitAppPackageNameForSink;
    }

    /**
     * Set package of the exit app.<br>
     *
     * @param packageName the exit app package
     * @param userId       app userid
     */
    public void setExitAppPackageNameAndUsrId(String packageName, int userId) {
        Logger.info("ExitAppAnimationMananger ", "setExitAppPackageNameAndUsrId packageName : " + packageName
            + "  userId :" + userId);
        // All three package fields get the same value; only mExitAppPackageName is consumed and
        // cleared by the search.
        mExitAppPackageName = packageName;
        mExitAppPackageInRecent = packageName;
        mExitAppPackageNameForSink = packageName;
        // The user id is resolved to a handle through the user cache and wrapped; checkParms later
        // requires the result to be non-null.
        mUser = UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(userId));
    }

    /**
     * Set CombinationShortcutInfo of the exit app.
     *
     * @param splitAppPair {@link SplitAppPair.SplitWrapper}
     */
    public void setExitAppCombinationInfo(SplitAppPair.SplitWrapper splitAppPair) {
        mCombinationInfoWrapper = splitAppPair;
        // The flag is computed once here against the model's current combination shortcuts, so
        // combinations added afterwards are not seen until this setter runs again.
        isCombinationExist = isCombinationExist();
    }


    /**
     * Set class name of the exit app.<br>
     *
     * @param className the exit app class name.
     */
    public void setExitAppClassName(String className) {
        Logger.info("ExitAppAnimationMananger ", "setExitAppClassName className : " + className);
        mExitAppClassName = className;
    }

    /**
     * check exit app is widget app
     *
     * @return true  : equals
     * false : unequals
     */
    public boolean getExitAppEqualsCurrentWidgetApp() {
        // True only when a widget package is recorded, it is not in the capsule list, it equals
        // the exit package, and the card package does not also equal the exit package.
        if (mWidgetPackageName == null) {
            return false;
        }
        // 如果和这些pkg相等,不取消动画
        return !LauncherAnimUtils.isInCapsuleList(mWidgetPackageName)
            && mWidgetPackageName.equals(mExitAppPackageName)
            && (mCardPackageName == null || !mCardPackageName.equals(mExitAppPackageName));
    }

    /**
     * set card packageName to change animation
     *
     * @param packageName package name of card
     */
    public void setCardPkgNameIfNeeded(String packageName, boolean isForce) {
        // Acts only when a card is already recorded; with no card package or an empty argument
        // nothing changes.
        if (TextUtils.isEmpty(mCardPackageName) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // The launcher's own package never replaces the card package.
        if ("com.hihonor.android.launcher".equals(packageName)) {
            return;
        }
        // After one non-forced change, further non-forced calls are ignored; a forced call can
        // still update the package.
        if (!isForce && mIsCardPkgChanged) {
            return;
        }
        Logger.info("ExitAppAnimationMananger setCardPkgNameIfNeeded pkg =" + packageName
            + "; isForce " + isForce);
        // YOYO is told about the new package only when it actually differs from the recorded one,
        // using the stored widget id and card user.
        if (!TextUtils.equals(mCardPackageName, packageName)) {
            YOYORecAnimatorManager.getInstance().openLauncherCardWidgetId(mCardWidgetId,
                packageName, mCardUser == null ? null : mCardUser.getUser());
        }

        mCardPackageName = packageName;
        // The page index is refreshed too, so getCardPackageName keeps returning the new package
        // only on the page where this call happened.
        mCardPageIndex = getCurrentPageIndex();
        // Forced updates leave the changed flag as it was, so a later non-forced call can still
        // run; a non-forced update sets it and blocks the next non-forced one.
        if (!isForce) {
            mIsCardPkgChanged = true;
        }
    }

    /**
     * Prefers the stored launcher, falls back to the static launcher, and returns -1 when neither
     * exists; -1 is also the cleared value of mCardPageIndex.
     */
    public final int getCurrentPageIndex() {
        if (mLauncher != null) {
            return mLauncher.getCurrentWorkspaceScreen();
        } else if (Launcher.getLauncher() != null) {
            return Launcher.getLauncher().getCurrentWorkspaceScreen();
        }
        return -1;
    }

    /**
     * set the top card package and so on.
     *
     * @param packageName  package name of card.
     * @param userId       user handle of the package
     * @param appWidgetId  id of the card.
     * @param serviceCell  index of a JS card.
     */
    public void setCardLaunchPackageInfo(String packageName, UserHandleCompat userId, int appWidgetId, GridCellIndex serviceCell) {
        // Passing true clears all card fields first, so when the package or user is null the card
        // state stays empty.
        resetWidgetStatus(true);
        if (packageName != null && userId != null) {
            Logger.info("ExitAppAnimationMananger ",
                String.format(Locale.ENGLISH, "setCardLaunchPackageInfo packageName %s, user %s,"
                    + " appWidgetId %s, serviceCell %s", packageName, userId, appWidgetId, serviceCell));

            // Card exit info is set and every card field refilled together, with the changed flag
            // reset so isJsCard and isWidgetCard can pass again.
            AppSwitchUtil.setCardExitInfo(packageName);
            mIsCardPkgChanged = false;
            mCardPackageName = packageName;
            mCardPageIndex = getCurrentPageIndex();
            mCardUser = userId;
            mCardWidgetId = appWidgetId;
            mCardServiceCell = serviceCell;
        }
        // YOYO is notified even when nothing was recorded, in which case it receives a null
        // package or user.
        YOYORecAnimatorManager.getInstance().openLauncherCardWidgetId(appWidgetId, packageName,
            userId == null ? null : userId.getUser());
    }

    public void setCardPkgChanged() {
        mIsCardPkgChanged = true;
    }

    /**
     * determines whether it is a JS card.
     *
     * @return true : is a JS card.
     */
    public boolean isJsCard() {
        // A JS card needs a card package, no later package change, and either a service cell or
        // one fixed service package that counts as JS even without a cell.
        return !TextUtils.isEmpty(mCardPackageName)
            && !mIsCardPkgChanged
            && (mCardServiceCell != null || "com.hihonor.servicecenter".equals(mCardPackageName));
    }

    /**
     * determines whether it is a AppWidget card.
     *
     * @return true : is a AppWidget card.
     */
    public boolean isWidgetCard() {
        // Example: package set, widget id 5, no package change, not the fixed service package
        // gives true; the same card with a service cell is also a JS card, since the two checks do
        // not exclude each other.
        return !TextUtils.isEmpty(mCardPackageName)
            && mCardWidgetId > 0
            && !mIsCardPkgChanged
            && !"com.hihonor.servicecenter".equals(mCardPackageName);
    }

    public String getCardPackageName() {
        // Returns the card package only on the page where it was recorded; on any other page it
        // logs and returns null.
        int page = getCurrentPageIndex();
        if (page != mCardPageIndex) {
            Logger.info("ExitAppAnimationMananger ", "getCardPackageName: mCardPageIndex = "
                + mCardPageIndex + " CurrentPage = " + getCurrentPageIndex());
            return null;
        }
        return mCardPackageName;
    }

    /**
     * Resolves the view at a known item's cell (or its folder's cell) and builds the target from
     * it; it also stores the layout in cellLayout, which the later pivot math reads.
     */
    public final AnimationInfo getAnimationInfoMyself(CellLayout cellLayout,
        ShortcutInfo shortcutInfo, String pkg, UserHandleCompat user, FolderInfo folderInfo, boolean isRecent) {
        if (cellLayout == null || pkg == null) {
            return null;
        }

        this.cellLayout = cellLayout;
        mIsRtl = RtlUtil.isRtl(cellLayout.getResources());
        // With no shortcut, the previous mAnimationInfo is returned unchanged after cellLayout and
        // mIsRtl are updated.
        if (shortcutInfo == null) {
            return mAnimationInfo;
        }

        View view;
        // Items inside a folder are found by the folder's cell; for a card folder the view is
        // narrowed to the child icon for this shortcut.
        if (folderInfo != null) {
            view = cellLayout.getChildAt(folderInfo.getCellX(), folderInfo.getCellY());
            if (view instanceof CardFolder) {
                CardFolder cardFolder = (CardFolder) view;
                view = cardFolder.getViewByShortcutInfo(shortcutInfo);
            }
        } else {
            view = cellLayout.getChildAt(shortcutInfo.getCellX(), shortcutInfo.getCellY());
        }
        // Dock-recent icons are skipped here so the main-layout view at this cell is not taken for
        // a recent entry.
        if (Settings.isProductivityDockEnable()
            && (view instanceof BubbleTextView)
            && ((BubbleTextView) view).isDockRecent()) {
            view = null;
        }
        // In recent mode the view is always the last recent child (column count - 1, row 0),
        // whatever the item's own cell is.
        if (isRecent) {
            int count = getDockRecentCount();
            if (count > 0) {
                view = cellLayout.getChildAt(count - 1,
                    0);
            }
        }

        mAnimationInfo = getAnimationInfo(view, pkg, user, shortcutInfo);
        // The item's container is saved to the launcher preferences on every call, even when no
        // target was found.
        SharedPreferences settings =
            Launcher.getLauncher().getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("shortcut_info_container", shortcutInfo.getContainer());
        editor.apply();

        Logger.info(
            "ExitAppAnimationMananger getAnimationInfo success info ="
                + shortcutInfo
                + " x ="
                + shortcutInfo.getCellX()
                + " y="
                + shortcutInfo.getCellY());
        // Only the folder case needs the shortcut set here, because setIconAnimationInfo already
        // stores the shortcut for direct icons.
        if (mAnimationInfo != null && folderInfo != null) {
            mAnimationInfo.setShortcut(shortcutInfo);
        } else {
            Logger.warn("ExitAppAnimationMananger ", "getAnimationInfoMyself, mAnimationInfo = " + mAnimationInfo);
        }
        return mAnimationInfo;
    }

    /**
     * Scans every cell row by row, left to right, and returns the first target that does not need
     * card animation or needs the input observer; otherwise scanning goes on, and the value
     * returned at the end is what the last cell's getAnimationInfo call left in mAnimationInfo.
     */
    public final AnimationInfo getAnimationInfoFromParent(CellLayout cellLayout, String pkg, UserHandleCompat user, boolean isRecent) {
        if (cellLayout == null || pkg == null) {
            return null;
        }

        this.cellLayout = cellLayout;
        mIsRtl = RtlUtil.isRtl(cellLayout.getResources());
        for (int i = 0, count = cellLayout.getCountY(); i < count; i++) {
            for (int j = 0, count1 = cellLayout.getCountX(); j < count1; j++) {
                View view = cellLayout.getChildAt(j, i);
                // With the productivity dock on, dock-recent icons in the grid are ignored, just
                // as in getAnimationInfoMyself.
                if (Settings.isProductivityDockEnable()) {
                    if (view instanceof BubbleTextView && ((BubbleTextView) view).isDockRecent()) {
                        view = null;
                    }
                }
                // In recent mode each iteration inspects the same last recent child, so the
                // outcome does not depend on the loop position.
                if (isRecent) {
                    int count2 = getDockRecentCount();
                    if (count2 > 0) {
                        view = cellLayout.getChildAt(count2 - 1,
                            0);
                    }
                }
                mAnimationInfo = getAnimationInfo(view, pkg, user, null);

                if (mAnimationInfo == null
                    || !YOYORecAnimatorManager.getInstance().isNeedApplyCardAnim(mAnimationInfo)
                    || YOYORecAnimatorManager.getInstance().isNeedInitInputObserver(pkg,
                        user == null ? null : user.getUser())) {
                    if (mAnimationInfo != null) {
                        Logger.info("ExitAppAnimationMananger  getAnimationInfo success mAnimationInfo ="
                            + mAnimationInfo);
                        return mAnimationInfo;
                    }
                }
            }
        }
        return mAnimationInfo;
    }

    /**
     * Number of icons in the dock recent area, or 0 when the recent setting is off, on a foldable
     * not shown like a pad, or when the launcher, hotseat, its implementation or the recent layout
     * is missing.
     */
    public final int getDockRecentCount() {
        if (!Settings.getShowRecentCheckSharePre()) {
            return 0;
        }

        if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isDisplayLikePad()) {
            return 0;
        }

        if (mLauncher == null) {
            return 0;
        }

        Hotseat hotseat = mLauncher.getHotseat();
        if (hotseat == null) {
            return 0;
        }

        HotseatImpl impl = hotseat.getHotseatImpl();
        if (impl == null) {
            return 0;
        }

        CellLayout cellLayout = impl.getRecentLayout();
        if (cellLayout == null) {
            return 0;
        }
        return cellLayout.getShortcutsAndWidgets().getChildCount();
    }

    /**
     * Requires iconInfo to have an intent with a component; both callers check this first. With a
     * matching combination, only the split wrapper decides and the package is ignored.
     */
    public final boolean isIconInfoCanAnimate(ShortcutInfo iconInfo, ShortcutInfo info, String pkg, UserHandleCompat user) {
        String infoPkg = iconInfo.intent.getComponent().getPackageName();
        if (isCombinationExist) {
            return mCombinationInfoWrapper != null && mCombinationInfoWrapper.matchInfo(iconInfo);
        } else {
            // Outside the combination case, package and user must both match; three fixed packages
            // pass on that alone, and others also need item type 0, item type 7, or a
            // translatetitle extra of 1 on the same item (or with no item given).
            boolean isEqualPackageName = pkg.equals(infoPkg) && user.equals(iconInfo.getUser());
            if (isEqualPackageName && TextUtils.equals(pkg, "com.hihonor.videoeditor")) {
                return true;
            } else if (isEqualPackageName && TextUtils.equals(pkg, "com.hihonor.collectcenter")) {
                return true;
            } else if (isEqualPackageName && TextUtils.equals(pkg, "com.hihonor.parallelspace")) {
                return true;
            } else {
                boolean isIconType = iconInfo.getItemType() == 0;
                boolean isTranslate = "1".equals(iconInfo.intent.getStringExtra("translatetitle"))
                    && (info != null && iconInfo.equals(info) || info == null);
                boolean isCard = iconInfo.getItemType() == 7;
                if ((isIconType || isTranslate || isCard) && isEqualPackageName) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cached result of isCombinationExist(), refreshed by setExitAppCombinationInfo and reset to
     * false after each delivery.
     */
    public boolean isCombinationExist = false;

    /**
     * True when a split wrapper is set and any combination shortcut in the model matches it; false
     * when the launcher, model or list is missing.
     */
    public final boolean isCombinationExist() {
        if (mCombinationInfoWrapper != null && Launcher.getLauncher() != null
            && Launcher.getLauncher().getModel() != null
            && Launcher.getLauncher().getModel().getAllCombinationShortcuts() != null) {
            return Launcher.getLauncher().getModel().getAllCombinationShortcuts().stream()
                .anyMatch(mCombinationInfoWrapper::matchInfo);
        }
        return false;
    }

    /**
     * Builds the target for an icon whose tag is a shortcut; item types other than 0, 16, 1 and 7
     * are rejected unless the exit package is one of three fixed packages.
     */
    public final AnimationInfo getAnimationInfoOfIcon(View view, String pkg,
        UserHandleCompat user, ShortcutInfo info, ShortcutInfo iconInfo) {
        if (iconInfo.getItemType() != 0
            && iconInfo.getItemType() != 16
            && iconInfo.getItemType() != 1
            && iconInfo.getItemType() != 7
            && !TextUtils.equals(pkg, "com.hihonor.videoeditor")
            && !TextUtils.equals(pkg, "com.hihonor.parallelspace")
            && !TextUtils.equals(pkg, "com.hihonor.collectcenter")) {
            return null;
        }
        // A card folder icon uses the passed item for positioning and skips the intent checks
        // below.
        if (view instanceof CardFolderIcon && info != null) {
            setIconAnimationInfo(view, iconInfo, info, view.getWidth(), view.getPaddingTop());
            return mAnimationInfo;
        }

        if (iconInfo.intent == null) {
            return null;
        }
        if (iconInfo.intent.getComponent() == null) {
            return null;
        }
        // When the icon does not match but the user opened the app from the dock recent area, the
        // target is moved to the matching recent icon instead.
        if (!isIconInfoCanAnimate(iconInfo, info, pkg, user)) {
            if (HnLauncher.isClickRecentApp()) {
                if (getDockRecentCount() == 0) {
                    return null;
                }
                Hotseat hotseat = mLauncher.getHotseat();
                HotseatImpl hotseatImpl = hotseat.getHotseatImpl();
                CellLayout recentLayout = hotseatImpl.getRecentLayout();
                CellLayout cellLayoutMain = hotseatImpl.getLayout();
                if (cellLayoutMain == null || recentLayout == null) {
                    return null;
                }

                View matchView = null;
                // Every recent child is checked and the last one whose package equals the exit
                // package wins.
                for (int i = 0; i < recentLayout.getShortcutsAndWidgets().getChildCount(); i++) {
                    View v = recentLayout.getShortcutsAndWidgets().getChildAt(i, 0);
                    if (v != null && v.getTag() instanceof ShortcutInfo) {
                        ShortcutInfo tag = (ShortcutInfo) v.getTag();
                        if (tag != null && tag.getComponent() != null
                            && TextUtils.equals(tag.getComponent().getPackageName(), pkg)) {
                            matchView = v;
                        }
                    }
                }
                if (matchView == null) {
                    return null;
                }
                // Left-to-right layouts shift by the main dock width plus the divider width, or by
                // the main width alone when a full-fold screen has an empty main dock;
                // right-to-left layouts use no shift.
                int offsetX = 0;
                if (!RtlUtil.isRtl(mLauncher.getResources())) {
                    boolean isFullFoldEmpty =
                        cellLayoutMain
                            .getShortcutsAndWidgets()
                            .getChildCount()
                            == 0
                            && Utilities.isFullFoldScreen();
                    offsetX = isFullFoldEmpty
                        ? cellLayoutMain.getMeasuredWidth()
                        : cellLayoutMain.getMeasuredWidth()
                            + ProductivityDockData.getLineAreaWidth();
                }

                ShortcutInfo matchInfo = (ShortcutInfo) matchView.getTag();
                setIconAnimationInfo(matchView, matchInfo,
                    matchInfo, matchView.getWidth(), matchView.getPaddingTop());
                // The x coordinate is rebuilt as shift + hotseat layout offset + half the original
                // view's width, replacing what setIconAnimationInfo computed for the recent icon;
                // mIsResetAnimationInfoX records that this happened.
                int mInfoX = offsetX + getHotseatLayoutOffset(true, hotseat,
                    cellLayoutMain);
                if (mAnimationInfo != null) {
                    mIsResetAnimationInfoX = true;
                    mAnimationInfo.setX((int) (mInfoX + view.getWidth() * 0.5f));
                    Logger.warn("ExitAppAnimationMananger reset mAnimationInfo x");
                }
                return mAnimationInfo;
            }

            return null;
        }
        // A matching icon positions itself with its own shortcut as both the item and the
        // shortcut.
        setIconAnimationInfo(view, iconInfo, iconInfo, view.getWidth(), view.getPaddingTop());
        return mAnimationInfo;
    }

    /**
     * Is resetAnimationInfo .
     */
    public boolean isResetAnimationInfoX() {
        // Set only by the recent-icon fallback in getAnimationInfoOfIcon and by
        // setIsResetAnimationInfoX; nothing here clears it.
        return mIsResetAnimationInfoX;
    }

    /**
     * Set is resetAnimationInfo .
     */
    public void setIsResetAnimationInfoX(boolean resetAnimationInfoX) {
        mIsResetAnimationInfoX = resetAnimationInfoX;
    }


    public String getExitAppPackageInRecent() {
        return mExitAppPackageInRecent;
    }

    /**
     * Returns the target for the first folder entry that matches, skipping entries without a
     * component and YOYO apps; returns null without touching mAnimationInfo when none match.
     */
    public final AnimationInfo getAnimationInfoInFolder(View view, String pkg,
        UserHandleCompat user, ShortcutInfo info, FolderInfo folderInfo) {
        List<ShortcutInfo> infos = folderInfo.getFolderShortcutList();
        for (ShortcutInfo iconInfo : infos) {
            if (iconInfo == null || iconInfo.intent == null || iconInfo.intent.getComponent() == null) {
                continue;
            }
            if (YOYORecAnimatorManager.getInstance().checkCurrentPackageIsYOYOApp(iconInfo)) {
                continue;
            }
            if (isIconInfoCanAnimate(iconInfo, info, pkg, user)) {
                // In a card folder the child icon's own position is used; if that child is
                // missing, the method still returns mAnimationInfo as it stood before.
                if (view instanceof CardFolder) {
                    Logger.info("ExitAppAnimationMananger ",
                        "find anim from cardFolder, iconInFolder " + iconInfo);
                    CardFolder cardFolder = (CardFolder) view;
                    View iconView = cardFolder.getViewByShortcutInfo(iconInfo);
                    if (iconView != null) {
                        setIconAnimationInfo(iconView, iconInfo, iconInfo, iconView.getWidth(), iconView.getPaddingTop());
                    }
                } else {
                    // In a classic folder the target sits on the folder icon, and the FolderInfo
                    // drives the pivot, so the folder's cell is used rather than the entry's.
                    FolderIcon fi = folderInfo.getFolderIcon();
                    setIconAnimationInfo(view, iconInfo, folderInfo, fi.getWidth(), fi.getPaddingTop());
                }
                return mAnimationInfo;
            }
        }
        return null;
    }

    /**
     * Type 0 reads the touched item from an indicator card-set view, which must carry stack info;
     * type 1 reads it from the card-stack plugin, where the item info may stay null. Other types
     * return null.
     */
    public final AnimationInfo getAnimationInfoOfCardSet(@NonNull View view, int type) {
        CardStackPlugin cardStackPlugin;
        ItemInfo packageItemInfo;
        View itemTouchedView = null;
        switch (type) {
            case 0:
                HnIndicatorCardSetView indicatorHostView = (HnIndicatorCardSetView) view;
                packageItemInfo = indicatorHostView.getCardStackInfo();
                if (packageItemInfo == null) {
                    Logger.info("ExitAppAnimationMananger ", "stackView is null,stackType = " + type);
                    return null;
                }
                itemTouchedView = CardSetUtils.getLastTouchedItemView(indicatorHostView);
                break;
            case 1:
                cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
                if (cardStackPlugin != null) {
                    itemTouchedView = cardStackPlugin.getLastTouchedItemView();
                    IAppWidgetInfo itemHostWidgetInfo = cardStackPlugin.getHostWidgetInfo();
                    if (itemHostWidgetInfo instanceof LauncherAppWidgetInfo) {
                        packageItemInfo = (LauncherAppWidgetInfo) itemHostWidgetInfo;
                    } else {
                        packageItemInfo = null;
                    }
                } else {
                    packageItemInfo = null;
                }
                break;
            default:
                Logger.info("ExitAppAnimationMananger ", "stackType is error,stackType = " + type);
                return null;
        }
        if (itemTouchedView == null) {
            Logger.info("ExitAppAnimationMananger ", "LastTouchedItemView is null");
            return null;
        }
        Logger.info("ExitAppAnimationMananger ", "getAnimationInfoOfCardSet stackType = " + type);
        view = itemTouchedView;
        AnimationInfo animInfo = new AnimationInfo();
        float[] loc = new float[2];
        // The location is taken with the view's scale, so padding and size are scaled too.
        // Example: location x 100, padding 10, width 200, scale 0.5 gives 100 + 5 + 50 = 155.
        float viewScale = CardstyleUtils.getChildViewLocationWithScale(view, loc);
        float childOffsetX = loc[0] + view.getPaddingLeft() * viewScale + view.getWidth() * viewScale / 2;
        float childOffsetY = loc[1] + view.getPaddingTop() * viewScale + view.getHeight() * viewScale / 2;
        animInfo.setX((int) childOffsetX);
        animInfo.setY((int) childOffsetY);
        animInfo.setInfo(packageItemInfo);
        animInfo.setViewScale(viewScale);
        animInfo.setView(view);
        return animInfo;
    }

    /**
     * Centers the target on the card's round view. Example: view at (40, 300) with a 400 by 200
     * card gives (240, 400).
     */
    public final AnimationInfo getAnimationInfoOfCard(@NonNull AppCardRootView appCardRootView) {
        if (appCardRootView.getCardItemInfo() == null || appCardRootView.getAppCardRoundView() == null) {
            Logger.warn("ExitAppAnimationMananger ", "getAnimationInfoOfCard info is empty");
            return null;
        }
        Logger.info("ExitAppAnimationMananger ", "getAnimationInfoOfCard");
        AnimationInfo animInfo = new AnimationInfo();
        int[] childViewLocation = CardstyleUtils.getChildViewLocation(appCardRootView.getAppCardRoundView());
        animInfo.setX((int) (childViewLocation[0] + appCardRootView.getCardWidth() / 2.0f));
        animInfo.setY((int) (childViewLocation[1] + appCardRootView.getCardHeight() / 2.0f));
        animInfo.setInfo(appCardRootView.getCardItemInfo());
        animInfo.setView(appCardRootView);
        return animInfo;
    }

    /**
     * Builds a fresh target for a view and replaces mAnimationInfo with it; iconWidth and
     * iconPaddingTop are only logged.
     */
    public final void setIconAnimationInfo(View view, ShortcutInfo shortcutInfo, ItemInfo itemInfo, int iconWidth,
        int iconPaddingTop) {
        if (view == null || itemInfo == null) {
            return;
        }
        int[] pivots = new int[2];
        // An icon placed in the hotseat layout without a container is treated as a hotseat item.
        if (view.getParent() != null && view.getParent().getParent() instanceof CellLayout
            && ((CellLayout) view.getParent().getParent()).isHotseat() && itemInfo.getContainer() == -1L) {
            // The item's container is changed in place, so this hotseat assignment also stays on
            // the item after this call.
            itemInfo.setContainer(-101L);
        }
        AnimationInfo animInfo = new AnimationInfo();
        // Cell coordinates become a top-left pivot first, then calculateAnimInfoXy turns it into
        // the icon center using the container to choose the hotseat path.
        calculateViewPivot(itemInfo.getCellX(), itemInfo.getCellY(), pivots, itemInfo, view);
        Logger.info("ExitAppAnimationMananger  x:" + itemInfo.getCellX() + " y:" + itemInfo.getCellY() + " pivotX:"
            + pivots[0] + " pivotY" + pivots[1] + " left: " + view.getLeft() + " top: " + view.getTop());
        calculateAnimInfoXy(view, animInfo, pivots, (int) itemInfo.getContainer());
        animInfo.setInfo(itemInfo);
        animInfo.setShortcut(shortcutInfo);
        animInfo.setView(view);
        mAnimationInfo = animInfo;
        // In a two-column layout an item whose screen is the right column is flagged so later math
        // can add the left column's width.
        if (LayoutUtil.isTwoColumnLayout() && shortcutInfo != null
            && LayoutUtil.isCurrentRightScreen(shortcutInfo.getScreenId(), mIsRtl)) {
            mAnimationInfo.isSecondScreen = true;
        }
        Logger.info("ExitAppAnimationMananger setIconAnimationInfo pts[0] =" + pivots[0] + " v.getWidth()="
            + view.getWidth() + " pts[1]=" + pivots[1] + " folderIcon pad top =" + iconPaddingTop);
    }

    /**
     * Result of the latest search; null means no icon target was found. deliverExitAppData clears
     * it before every search, and the find helpers overwrite it in turn.
     */
    public AnimationInfo mAnimationInfo;

    public AnimationInfo getCurrentAnimationInfo() {
        return mAnimationInfo;
    }

    public void setSecondLastExitAppPackageName(String packageName) {
        mSecondLastExitAppPackageName = packageName;
    }

    public String getSecondLastExitAppPackageName() {
        return mSecondLastExitAppPackageName;
    }

    /**
     * Drops the current target so the next search starts fresh.
     */
    public void clearAnimationInfo() {
        mAnimationInfo = null;
    }

    /**
     * Animation of a item.<br>
     *
     * <p>Before using this class, you'd better know the basic knowledge about objects of views
     * that called items.<br>
     */
    @PluginDependClass
    public static class AnimationInfo implements IAnimationInfo {

        /**
         * Holds the target's x in pixels rather than a cell column; every caller passes pixel
         * coordinates through setX.
         */
        public int mCellX = 0;

        public int mCellY = 0;

        public IItemInfo mInfo = null;

        public ShortcutInfo mShortcut = null;

        public View mView = null;

        /**
         * Stays 1 except for card-set targets, where it holds the touched view's scale.
         */
        public float mViewScale = 1;

        /**
         * Set for items on the right column of a two-column layout; setExitInfo adds the column
         * width for YOYO targets that carry it.
         */
        public boolean isSecondScreen;

        public float getViewScale() {
            return mViewScale;
        }

        public void setViewScale(float viewScale) {
            this.mViewScale = viewScale;
        }

        @Override
        public int getX() {
            return mCellX;
        }

        /**
         * Is SecondScreen .
         */
        public boolean getIsSecondScreen() {
            return isSecondScreen;
        }

        /**
         * Set is SecondScreen.
         */
        public void setSecondScreen(boolean twoColumnLayout) {
            isSecondScreen = twoColumnLayout;
        }

        @Override
        public IAnimationInfo setX(int x) {
            mCellX = x;
            return this;
        }

        @Override
        public int getY() {
            return mCellY;
        }

        @Override
        public IAnimationInfo setY(int y) {
            mCellY = y;
            return this;
        }

        @Override
        public IItemInfo getInfo() {
            return mInfo;
        }

        @Override
        public IAnimationInfo setInfo(IItemInfo info) {
            mInfo = info;
            return this;
        }

        @Override
        public IAnimationInfo setShortcut(IAppInfo shortcut) {
            // Values that are not ShortcutInfo leave the previous shortcut in place.
            if (shortcut instanceof ShortcutInfo) {
                mShortcut = (ShortcutInfo) shortcut;
            }
            return this;
        }

        @Override
        public ShortcutInfo getShortcut() {
            return mShortcut;
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public IAnimationInfo setView(View mView) {
            this.mView = mView;
            return this;
        }

        @Override
        public void setIsSnappedPage(boolean isCardFolderOpen) {

        }

        @Override
        public String toString() {
            return "AnimationInfo{" +
                    "mCellX=" + mCellX +
                    ", mCellY=" + mCellY +
                    ", mInfo=" + mInfo +
                    ", mShortcut=" + mShortcut +
                    ", mView=" + mView +
                    '}';
        }
    }

    /**
     * Layout of the latest search, used for cell width in the pivot math and for the screen id in
     * setExitInfo; deliverOpenAppData may swap it for the current page.
     */
    public CellLayout cellLayout;

    /**
     * Only on a pad-like display with the notch switch on, and only in landscape, the left notch
     * width is added to x. Example: x 500 with an 80 pixel notch becomes 580. Needs mLauncher to
     * be set.
     */
    public final void adjustAnimInfoX(final AnimationInfo animInfo) {
        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(mLauncher.getApplicationContext());
        if (!FoldDeviceManager.isDisplayLikePad() || hnNotchUtils == null || !hnNotchUtils.isDisplayNotchSwitchOpen()) {
            return;
        }
        if (animInfo == null) {
            return;
        }
        int infoX = animInfo.getX();
        if (ResourceUtil.isLandscape(mLauncher)) {
            int leftNotchWidth = hnNotchUtils.getLeftNotchWidth();
            // When the width reads zero, the config is reloaded once and the width read again; a
            // width that is still zero leaves x unchanged.
            if (leftNotchWidth <= 0) {
                // getLeftNotchWidth  can't get Width in some phone,we have to initConfig and then recheck
                hnNotchUtils.initConfig(mLauncher.getApplicationContext());
            }
            leftNotchWidth = hnNotchUtils.getLeftNotchWidth();
            if (leftNotchWidth > 0) {
                infoX += leftNotchWidth;
            }
        }
        animInfo.setX(infoX);
    }

    /**
     * Turns a top-left pivot into the icon center: the rotated hotseat uses the bubble size, a
     * card folder uses its grid, and everything else centers the icon in the cell.
     */
    public final void calculateAnimInfoXy(View v, AnimationInfo animInfo, int[] pts, int container) {
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
        int iconSize = (int) cellNumCalculator.getIconSize(true);
        if (mLauncher.getRotationMode().isTransposed && container == -101) {// 横屏dock区
            int hotseatBubbleWidth = mLauncher.getDeviceProfile().getHotseatBubbleWidth();
            int hotseatBubbleHeight = mLauncher.getDeviceProfile().getHotseatBubbleHeight();
            // Example for the rotated hotseat: pivot x 40, padding 10, icon 120 gives 40 + 10 + 60
            // = 110; seascape instead measures from the bubble's far edge.
            int infoX = pts[0] + v.getPaddingTop() + iconSize / 2;
            if (mLauncher.getRotationMode() == RotationMode.ROTATION_SEASCAPE) {
                infoX = pts[0] + (hotseatBubbleHeight - iconSize / 2 - v.getPaddingTop());
            }
            animInfo.setX(infoX);
            int infoY = calculateViewX(pts[1]);
            infoY += hotseatBubbleWidth / 2;
            animInfo.setY(infoY);
        } else {
            CardFolderCalculator calculator = CardFolderUtils.getCardFolderCalculator(v);
            if (calculator != null) {
                int iconGridWidth = calculator.getCardFolderIconGridWidth();
                int iconPadding = calculator.getIconGridPaddingVer();
                int cardFolderCellIconSize = calculator.getCardFolderCellIconSize();
                int infoX = calculateViewX(pts[0]) + (iconGridWidth - cardFolderCellIconSize) / 2;
                animInfo.setX(infoX + cardFolderCellIconSize / 2);
                animInfo.setY(pts[1] + iconPadding + cardFolderCellIconSize / 2);
            } else {
                // Example: pivot x 1200 on a 1080 wide screen wraps to 120; with cell width 200
                // and icon 120 the center x is 120 + 40 + 60 = 220.
                int infoX = calculateViewX(pts[0]) + (cellLayout.getCellWidth() - iconSize) / 2;
                animInfo.setX(infoX + iconSize / 2);
                animInfo.setY(pts[1] + v.getPaddingTop() + iconSize / 2);
            }
        }
    }

    /**
     * Main dispatcher from a view to a target: filters, then YOYO, then the recorded card, then
     * icons and folders. It returns null when nothing applies.
     */
    public final AnimationInfo getAnimationInfo(View view, String pkg, UserHandleCompat user, ShortcutInfo info) {
        if (view == null) {
            return null;
        }
        // Views with zero size are rejected, except inside a card folder cell layout, during a
        // recent-app click, or when the view has no parent.
        if (view.getParent() != null && !(view.getParent().getParent() instanceof CardFolderCellLayout)) {
            if (!HnLauncher.isClickRecentApp()) {
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    return null;
                }
            }
        }
        if (LauncherAnimUtils.isInCapsuleList(pkg)) {
            Logger.info("ExitAppAnimationMananger ", " item is in capsule, getAnimationInfo return null.");
            return null;
        }

        // YOYO 引擎返回推荐卡片的策略
        if (mUser != null) {
            // A YOYO recommendation takes priority over everything else; a package that YOYO marks
            // as snapped to screen gets no target at all.
            IAnimationInfo anim = YOYORecAnimatorManager.getInstance().getYOYORecommendAnimation(view, pkg, mUser.getUser());
            if (anim instanceof AnimationInfo) {
                isCurrentAppIsYOYOApp = true;
                return (AnimationInfo) anim;
            }

            if (YOYORecAnimatorManager.getInstance().isSnapToScreen(pkg, mUser.getUser())) {
                return null;
            }
        }
        // For the recorded card package and user (compared by handle hash), only a view that is
        // the recorded card, card stack, indicator set or manual stack gives a target.
        if (TextUtils.equals(pkg, mCardPackageName) && user != null && mCardUser != null
            && user.getUser().hashCode() == mCardUser.getUser().hashCode()) {
            if (view instanceof AppCardRootView) {
                AppCardRootView cardRootView = (AppCardRootView) view;
                if (CardstyleUtils.checkSameCardWithId(cardRootView, mCardWidgetId)
                    || CardstyleUtils.checkSameJsCardWithId(cardRootView, mCardServiceCell)) {
                    return getAnimationInfoOfCard(cardRootView);
                }
            }
            if (view instanceof IStackView) {
                int cardId = ((IStackView) view).getAppWidgetId();
                if (cardId == mCardWidgetId) {
                    return getAnimationInfoOfCardSet(view, 1);
                }
            }
            if (view instanceof HnIndicatorCardSetView) {
                if (CardstyleUtils.checkSameCardStackWidthId((HnIndicatorCardSetView) view, mCardWidgetId)) {
                    return getAnimationInfoOfCardSet(view, 0);
                }
            }
            if (view instanceof ManualStackGroup) {
                ManualStackGroup cardRootView = (ManualStackGroup) view;
                if (ManualStackUtils.checkSameManualStackCard(cardRootView, mCardWidgetId, mCardServiceCell)) {
                    return getAnimationInfoOfManualStack(cardRootView);
                }
            }
            // If the card's page is still current, other views of the card package give nothing,
            // so its icon is not animated; on another page the icon checks below run.
            if (getCurrentPageIndex() == mCardPageIndex) {
                return null;
            }
        }
        if (view instanceof BubbleTextView || view instanceof FolderIcon) {
            Object tag = view.getTag();
            if (tag instanceof ShortcutInfo) {
                return getAnimationInfoOfIcon(view, pkg, user, info, (ShortcutInfo) tag);
            } else if (tag instanceof FolderInfo) {
                return getAnimationInfoInFolder(view, pkg, user, info, (FolderInfo) tag);
            }
        }

        return null;
    }

    /**
     * Centers on the manual stack's card: location + left border distance + half the card width,
     * and location + card top padding + half the card height.
     */
    public final AnimationInfo getAnimationInfoOfManualStack(ManualStackGroup manualStackGroup) {
        Logger.info("ExitAppAnimationMananger ", "getAnimationInfoOfManualStack");
        if (manualStackGroup == null || manualStackGroup.getManualStack() == null) {
            return null;
        }
        ManualStack manualStack = manualStackGroup.getManualStack();
        AnimationInfo animInfo = new AnimationInfo();
        int[] childViewLocation = CardstyleUtils.getChildViewLocation(manualStackGroup);
        animInfo.setX((int) (childViewLocation[0]
            + manualStackGroup.getLeftBorderDistanceFromManualStackToThis() + manualStackGroup.getCardViewWidth() / 2.0f));
        animInfo.setY(
            (int) (childViewLocation[1] + manualStack.getCardPaddingTop() + manualStackGroup.getCardViewHeight() / 2.0f));
        animInfo.setView(manualStackGroup);
        ManualStackInfo info = manualStackGroup.getManualStackInfo();
        animInfo.setInfo(info);
        return animInfo;
    }

    /**
     * Hotseat items use the dock math and everything else the grid math; with no launcher the
     * pivots are left as given, which callers see as (0, 0).
     */
    public final void calculateViewPivot(int x, int y, int[] pivots, ItemInfo itemInfo, View v) {
        if (mLauncher == null) {
            return;
        }
        if (itemInfo.getContainer() == -101L) {
            // Items judged to be in the recent area get an x shift of the main dock width plus the
            // divider, left-to-right only; a missing hotseat leaves the pivots untouched.
            boolean isRecent = shouldCalculateRecentOffset(x, itemInfo);
            Logger.info("ExitAppAnimationMananger shouldCalculateRecentOffset : " + isRecent);
            int offsetX = 0;
            if (Settings.isProductivityDockEnable() && isRecent) {
                Hotseat hotseat = mLauncher.getHotseat();
                if (hotseat == null) {
                    return;
                }

                if (!RtlUtil.isRtl(mLauncher.getResources())) {
                    CellLayout cellLayout = hotseat.getLayout();
                    if (cellLayout != null) {
                        offsetX = cellLayout.getMeasuredWidth() + ProductivityDockData.getLineAreaWidth();
                    }
                }
            }
            calculateViewPivotInHotseat(y, pivots, v, offsetX, isRecent);
        } else {
            calculateViewPivotNormal(x, y, pivots, v);
        }
    }

    /**
     * Returns false when there are no recent icons, the item is null, or the main dock icon at
     * column x has the same item type and target package; otherwise true, including when the main
     * layout is missing.
     */
    public boolean shouldCalculateRecentOffset(int x, ItemInfo info) {
        int count = getDockRecentCount();
        if (count == 0) {
            return false;
        }

        if (info == null) {
            return false;
        }

        Hotseat hotseat = mLauncher.getHotseat();
        HotseatImpl hotseatImpl = hotseat.getHotseatImpl();
        CellLayout mainCell = hotseatImpl.getLayout();
        if (mainCell == null) {
            return true;
        }

        if (x < mainCell.getShortcutsAndWidgets().getChildCount()) {
            View view = mainCell.getShortcutsAndWidgets().getChildAt(x, 0);
            if (view != null && view.getTag() instanceof ItemInfo) {
                ItemInfo tag = (ItemInfo) view.getTag();
                if (tag.getItemType() == info.getItemType()
                    && TextUtils.equals(tag.getTargetPackage(), info.getTargetPackage())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Converts a cell into the pixel top-left of that cell; card folders delegate to the card
     * folder helper.
     */
    public final void calculateViewPivotNormal(int x, int y, int[] pivots, View v) {
        CardFolderCalculator calculator = CardFolderUtils.getCardFolderCalculator(v);
        if (calculator != null) {
            int[] xy = CardFolderUtils.getViewPositionInCardFolder(x, y, v, mIsRtl, cellLayout, calculator);
            pivots[0] = xy[0];
            pivots[1] = xy[1];
        } else {
            // Right-to-left layouts mirror the column: with 4 columns, column 0 becomes 3.
            if (v.getParent() instanceof ShortcutAndWidgetContainer && mIsRtl) {
                ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) v.getParent();
                int cellScreenNum = container.getMaxCellXCount();
                x = cellScreenNum - 1 - x;
            }
            // Example: column 2, cell width 200, padding 30 gives x 430; y adds the status bar
            // height, workspace top offset, row times cell height and top padding.
            pivots[0] = (int) (x * cellLayout.getCellWidth()
                + CellNumCalculator.getInstance(mLauncher).getCellLayoutHorizonPadding());
            pivots[1] = (int) (CellNumCalculator.getInstance(mLauncher).getStatusBarHeight()
                + DimensResource.getWorkspaceTopPaddingOffset() + y * cellLayout.getCellHeight()
                + CellNumCalculator.getInstance(mLauncher).getCellLayoutVerticalPaddingTop());
        }
    }

    /**
     * Computes the dock pivot: in landscape x comes from the layout's left edges and y from the
     * view's top; in portrait x uses getHotseatLayoutOffset and y the dock's top plus row times
     * cell height.
     */
    public final void calculateViewPivotInHotseat(int y, int[] pivots, View v, int offset, boolean isRecent) {
        Hotseat hotseat = mLauncher.getHotseat();
        if (hotseat == null || hotseat.getLayout() == null) {
            return;
        }
        float cellHeight = CellNumCalculator.getInstance(mLauncher).getCellHeight();
        Resources res = mLauncher.getResources();
        CellLayout cellLayout = hotseat.getLayout();

        // A dimension resource offset added to the dock top; with the productivity dock enabled
        // the portrait path leaves it out.
        int hotseatOffset = res.getDimensionPixelSize(2131165496);
        if (CellNumCalculator.getInstance(mLauncher).isLand()) {
            int landXOffset = mLauncher.getWindowWidth() - mLauncher.getDragLayer().getWidth();
            int landYOffset = (hotseat.getHeight() - cellLayout.getHeight()) / 2;
            int top = v.getTop() + hotseatOffset;
            pivots[0] =
                landXOffset + hotseat.getLeft() + cellLayout.getPaddingLeft() + cellLayout.getLeft();
            pivots[1] =
                top
                    + (int) CellNumCalculator.getInstance(mLauncher).getStatusBarHeight()
                    + landYOffset;
        } else {
            int infoX = offset + getHotseatLayoutOffset(isRecent, hotseat, cellLayout);

            // Recent icons in right-to-left layouts skip the view-left and padding terms, since
            // their offset already includes their position.
            if (!(RtlUtil.isRtl(mLauncher.getResources()) && isRecent)) {
                infoX += v.getLeft();
                infoX += cellLayout.getPaddingLeft();
            }

            pivots[0] = infoX;
            int mWindowHeigth = mLauncher.getWindowHeigth();
            int height = mLauncher.getDragLayer().getHeight();
            int top;
            if (Settings.isProductivityDockEnable()) {
                top = hotseat.getTop() + cellLayout.getTop();
            } else {
                top = hotseat.getTop() + cellLayout.getTop() + hotseatOffset;
            }
            // The window height minus the drag layer height converts drag-layer coordinates into
            // window coordinates.
            int hotseatY = top + (mWindowHeigth - height);
            // In a rotated mode the y pivot is not written here, so it keeps the caller's value.
            if (!mLauncher.getRotationMode().isTransposed) {
                int infoY = (int) (y * cellHeight + hotseatY);
                pivots[1] = infoY;
            }
            Logger.info("ExitAppAnimationMananger " + cellLayout.getLeft() + " hotseat:" + hotseat.getLeft() + " "
                + Arrays.toString(pivots));
        }
    }

    /**
     * Returns how far the main dock layout starts from the hotseat's left edge. Without the
     * productivity dock it is centered: hotseat 1080 and layout 900 give 90.
     */
    public final int getHotseatLayoutOffset(boolean isRecent, Hotseat hotseat, CellLayout mainCell) {
        if (Settings.isProductivityDockEnable()) {
            CellLayout recentLayout = hotseat.getRecentLayout();
            if (recentLayout == null || recentLayout.getParent() == null) {
                return (hotseat.getWidth() - mainCell.getWidth()) / 2;
            }

            int countRecent = LauncherApplication.isScreenLandscape(mLauncher)
                ? Settings.getRealLandShowCountOfRecents() :
                Settings.getRealPortShowCountOfRecents();

            int recentWidth = recentLayout.getCellWidth();
            // The recent area width is cell width times the shown count plus start and end
            // padding; adding the divider gives the space taken beside the main dock.
            int recentAreaWidth = recentWidth * countRecent + recentLayout.getPaddingStart()
                + recentLayout.getPaddingEnd();

            int offset = recentAreaWidth + ProductivityDockData.getLineAreaWidth();

            int dockRecentWidth = recentAreaWidth - recentWidth - recentLayout.getPaddingStart();
            int half =
                (hotseat.getWidth() - mainCell.getWidth() - offset)
                    / 2;
            boolean isFullFoldEmpty = mainCell.getShortcutsAndWidgets().getChildCount() == 0
                && Utilities.isFullFoldScreen();
            int clockwiseFlip =
                isFullFoldEmpty
                    ? (mainCell.getWidth() + ProductivityDockData.getLineAreaWidth()) / 2
                    : 0;
            // Right-to-left places the recent area on the other side, so the main dock shifts by
            // the whole recent space and recent icons by the recent width minus one cell and start
            // padding.
            if (RtlUtil.isRtl(mLauncher.getResources())) {
                if (!isRecent) {
                    half += offset;
                } else {
                    half += dockRecentWidth + clockwiseFlip;
                }
            } else {
                if (isFullFoldEmpty) {
                    half -= clockwiseFlip;
                }
            }
            return half;
        } else {
            return (hotseat.getWidth() - mainCell.getWidth()) / 2;
        }
    }

    /**
     * Wraps x into the range 0 to screen width minus 1, so positions from pages scrolled off to
     * either side land on the visible screen. Example with width 1080: -100 gives 980 and 2260
     * gives 100.
     */
    public final int calculateViewX(int x) {
        int screenWidth = getScreenWidth();
        int infoX = x % screenWidth;
        if (infoX < 0) {
            infoX += screenWidth;
        }
        return infoX;
    }

    /**
     * Never returns less than 1, so the modulo in calculateViewX cannot divide by zero.
     */
    public final int getScreenWidth() {
        if (mLauncher == null) {
            Logger.info("ExitAppAnimationMananger launcher is null,screenWidth error,screenWidth=1");
            return 1;
        }
        int screenWidth = mLauncher.getWindowWidth();
        if (screenWidth <= 0) {
            screenWidth = 1;
            Logger.info("ExitAppAnimationMananger  screenWidth error,screenWidth=1");
        }
        return screenWidth;
    }

    /**
     * Computes the open-animation pivot, icon size and bitmap for a launched item and sends them
     * through AppSwitchUtil.setExitInfo with type open.
     */
    public void deliverOpenAppData(
            View view, ShortcutInfo info, Launcher activity, String openAppPackageName) {
        // Runs only when landscape open animation or the return-home surface config is supported,
        // the package is not empty, and the icon-back animation is not remote.
        if (!RotationHelper.isSupportLandscapeOpenAnim()
            && !SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
            .isUseReturnHomeAnimationSurfaceConfig()) {
            return;
        }
        if (TextUtils.isEmpty(openAppPackageName)) {
            return;
        }
        if (IconBackAnimation.isIconBackAnimationRemote()) {
            return;
        }

        // The pivot work runs on a pool thread. mLauncher, the opened-app lookup and the shared
        // layout are set on the calling thread before the work is dispatched.
        mLauncher = activity;
        final ItemInfo installingInfo = getOpenedApp(info.getInfoPackageName());
        // An item with id -2 still sitting in the hotseat layout switches the shared layout to the
        // current page before the work is dispatched.
        final boolean isInstallApp = (installingInfo != null && -2 == installingInfo.getId());
        if (cellLayout != null
            && cellLayout instanceof HotseatCellLayout
            && isInstallApp) {
            cellLayout = getCurrentCelllayout();
        }
        ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                ShortcutInfo infoItem = null;
                int appCount = 0;
                long container = info.getContainer();
                // For item type 7, all apps sharing its package are counted and the last one found
                // is kept; two or more matches later switch to a bounds-based center.
                if (info.getItemType() == 7) {
                    List<ShortcutInfo> allApp = mLauncher.getModel().getAllAppData();
                    for (int i = 0; i < allApp.size(); i++) {
                        ShortcutInfo appInfo = allApp.get(i);
                        if (info.getInfoPackageName().equals(appInfo.getInfoPackageName())) {
                            appCount++;
                            infoItem = appInfo;
                        }
                    }
                }
                String temAppPkg = (infoItem == null) ? openAppPackageName : infoItem.getInfoPackageName();

                long finalScreenId = info.getScreenId();
                // A positive container is a folder id, so the folder's screen is used instead of
                // the item's own.
                if (container > 0) {
                    FolderInfo folderInfo = LauncherModel.findFolderById(container);
                    finalScreenId = folderInfo.getScreenId();
                }
                float transitionX;
                float transitionY;
                int flag = 1;
                // Flag -1 with pivot (-1, -1) means no position: the matching app is on another
                // screen or container outside the hotseat, or an item with id -2 is not on the
                // current screen.
                if ((infoItem != null
                    && (infoItem.getScreenId() != info.getScreenId()
                        || infoItem.getContainer() != info.getContainer())
                    && infoItem.getContainer() != -101L)
                    || (isInstallApp && !LayoutUtil.isInCurrentScreen(
                        mLauncher
                            .getWorkspace()
                            .getScreenIndexById(finalScreenId)))) {
                    transitionX = -1;
                    transitionY = -1;
                    flag = -1;
                } else {
                    // Icons inside a recommendation widget are centered from the widget's
                    // location, mirrored across the screen width in right-to-left layouts.
                    if (view instanceof BubbleTextView
                        && ((BubbleTextView) view).getParentLayout() != null) {
                        AbsRecommendHostView recommendWidget =
                            ((BubbleTextView) view).getParentLayout();
                        finalScreenId = recommendWidget.getScreenId();
                        int[] pos = new int[2];
                        recommendWidget.getViewLocation(pos);
                        int widthPx = view.getWidth() / 2;
                        int heightPx = view.getHeight() / 2;
                        transitionX =
                            pos[0]
                                + view.getLeft()
                                + recommendWidget.getPaddingLeft()
                                + widthPx;
                        transitionY = pos[1] + view.getTop() + recommendWidget.getPaddingTop() + heightPx;
                        if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
                            int windowWidth = ViewUtils.getScreenWidth();
                            transitionX = windowWidth - transitionX;
                        }
                        flag = 0;
                    } else {
                        int[] mCurrAnimPivot = new int[2];
                        // Items in a card folder or with a negative container use their own cell;
                        // items in a folder use the folder icon's cell and keep flag 1.
                        if (CardFolderUtils.isInCardFolder(view) || container < 0) {
                            if (infoItem != null) {
                                calculateViewPivot(
                                    infoItem.getCellX(),
                                    infoItem.getCellY(),
                                    mCurrAnimPivot,
                                    infoItem,
                                    view);
                            } else {
                                calculateViewPivot(
                                    info.getCellX(),
                                    info.getCellY(),
                                    mCurrAnimPivot,
                                    info,
                                    view);
                            }
                            flag = 0;
                        } else {
                            FolderInfo folderInfo = LauncherModel.findFolderById(container);
                            FolderIcon fi = folderInfo.getFolderIcon();
                            calculateViewPivot(
                                folderInfo.getCellX(),
                                folderInfo.getCellY(),
                                mCurrAnimPivot,
                                folderInfo,
                                fi);
                        }
                        Logger.info("ExitAppAnimationMananger  x:" + info.getCellX() + " y:" + info.getCellY()
                            + " pivotX:" + mCurrAnimPivot[0] + " pivotY" + mCurrAnimPivot[1]
                            + " left: " + view.getLeft() + " top: " + view.getTop());

                        // A pivot of (0, 0) is taken as not computed, which happens when
                        // calculateViewPivot returned without writing.
                        if (mCurrAnimPivot[0] == 0 && mCurrAnimPivot[1] == 0) {
                            transitionX = -1;
                            transitionY = -1;
                        } else {
                            CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
                            int iconSize = (int) cellNumCalculator.getIconSize(true);

                            if (mLauncher.getRotationMode().isTransposed
                                && info.getContainer() == -101L) {
                                int hotseatBubbleWidth =
                                    mLauncher.getDeviceProfile().getHotseatBubbleWidth();
                                int hotseatBubbleHeight =
                                    mLauncher.getDeviceProfile().getHotseatBubbleHeight();
                                int infoX = mCurrAnimPivot[0] + view.getPaddingTop() + iconSize / 2;
                                if (mLauncher.getRotationMode() == RotationMode.ROTATION_SEASCAPE) {
                                    infoX =
                                        mCurrAnimPivot[0] + (hotseatBubbleHeight - iconSize / 2 - view.getPaddingTop());
                                }
                                transitionX = infoX;
                                int infoY = calculateViewX(mCurrAnimPivot[1]);
                                infoY += hotseatBubbleWidth / 2;
                                transitionY = infoY;
                            } else {
                                CardFolderCalculator calculator =
                                    CardFolderUtils.getCardFolderCalculator(view);
                                if (calculator != null) {
                                    int iconGridWidth = calculator.getCardFolderIconGridWidth();
                                    int iconPadding = calculator.getIconGridPaddingVer();
                                    int cardFolderCellIconSize =
                                        calculator.getCardFolderCellIconSize();
                                    // In a card folder x is the wrapped pivot plus half the icon
                                    // grid width; the normal case adds half the cell width, or
                                    // nothing when no layout was recorded.
                                    int infoX =
                                        calculateViewX(mCurrAnimPivot[0]) + (iconGridWidth / 2);
                                    transitionX = infoX;
                                    transitionY = mCurrAnimPivot[1]
                                        + iconPadding
                                        + cardFolderCellIconSize / 2;
                                } else {
                                    int infoX =
                                        cellLayout != null
                                            ?
                                            calculateViewX(mCurrAnimPivot[0])
                                                + cellLayout.getCellWidth() / 2
                                            : calculateViewX(mCurrAnimPivot[0]);
                                    transitionX = infoX;
                                    // Folder items take the top padding of the folder's view on
                                    // its own screen, since the launched view itself lies inside
                                    // the folder.
                                    if (container > 0) {
                                        FolderInfo folderInfo =
                                            LauncherModel.findFolderById(container);
                                        Workspace w = mLauncher.getWorkspace();
                                        CellLayout cellLayout =
                                            w.getScreenById(folderInfo.getScreenId());
                                        View cellView =
                                            cellLayout.getChildAt(
                                                folderInfo.getCellX(), folderInfo.getCellY());
                                        transitionY = mCurrAnimPivot[1]
                                            + cellView.getPaddingTop()
                                            + iconSize / 2;
                                    } else {
                                        transitionY = mCurrAnimPivot[1]
                                            + view.getPaddingTop()
                                            + iconSize / 2;
                                    }
                                }
                            }
                        }
                    }
                }

                Bitmap bitmap = null;
                int iconSize;
                if (view.getParent() instanceof DeepShortcutView) {
                    DeepShortcutView deepShortcutView = (DeepShortcutView) view.getParent();
                    iconSize = deepShortcutView.getBubbleText().getIconSize();
                    // Two or more matching apps: use the center of the icon bounds.
                    if (appCount >= 2) {
                        RectF bounds = getBoundsOfIconView(deepShortcutView.getIconView());
                        transitionX = (bounds.right + bounds.left) / 2;
                        transitionY = (bounds.bottom + bounds.top) / 2;
                    }
                } else {
                    // The icon size follows the view's card folder or YOYO size, replaced by the
                    // outside-launcher size on a deco screen.
                    iconSize = getIconSizeByView(view);
                    iconSize =
                        FoldDeviceManager.isFoldDeviceDecoScreen()
                            ? (int)
                            OutsideLauncherLayoutManager.getInstance()
                                .getOutsideLauncherLayoutInfo()
                                .getIcon()
                                .getIconSize()
                            : iconSize;
                    // Two or more matching apps: use the center of the icon bounds.
                    if (appCount >= 2) {
                        RectF bounds = getBoundsOfIconView(view);
                        transitionX = bounds.left + view.getWidth() / 2f;
                        transitionY =
                            bounds.top + view.getPaddingTop() + (iconSize / 2f);
                    }
                }
                // A bitmap is made only when a real pivot exists, so the (-1, -1) case sends no
                // icon.
                if (transitionX != -1 && transitionY != -1) {
                    boolean isHotseatIcon = container == -101L
                        && !(view instanceof BubbleTextView && ((BubbleTextView) view).isDockRecent());
                    // Items on the right column of a two-column layout (except real hotseat icons)
                    // are shifted by the drop layout width plus the fixed horizontal padding.
                    if (mLauncher != null
                        && mLauncher.getWorkspace() != null
                        && LayoutUtil.isCurrentRightScreen(finalScreenId, mIsRtl)
                        && !isHotseatIcon) {
                        int horizonMargin =
                            (int)
                                CellNumCalculator.getInstance(
                                    mLauncher)
                                    .getCellLayoutHorizonFixPadding();
                        transitionX += (mLauncher
                            .getWorkspace()
                            .getCurrentDropLayout()
                            .getWidth() + horizonMargin);
                        Logger.info("ExitAppAnimationMananger ", "twoColumnLayout,rightScreen pivotX=" + transitionX);
                    }
                    if (infoItem != null) {
                        bitmap = getShortcutInfoBitmap(infoItem, iconSize);
                    } else {
                        bitmap = getShortcutInfoBitmap(info, iconSize);
                    }
                }

                // On a deco screen the pivot always comes from the outside launcher's open
                // position, whatever was computed above.
                if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                    int[] pos = OutsideLauncherManager.getOpenPosition();
                    transitionX = pos[0];
                    transitionY = pos[1];
                }

                Bundle bundle = new Bundle();
                bundle.putFloat("pivotX", transitionX);
                bundle.putFloat("pivotY", transitionY);
                bundle.putInt("iconWidth", iconSize);
                bundle.putInt("iconHeight", iconSize);
                bundle.putString("type", "open");
                bundle.putInt("flag", flag);
                bundle.putString("targetPackageName", temAppPkg);
                AppSwitchUtil.setExitInfo(mLauncher, bundle, bitmap);

                // Records that open data reached the window manager, plus the package and item
                // type, for the later return-home animation.
                SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                    .setDeliverOpenAppToWindowManager(true);
                SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                    .setLastOpenAppPackageName(openAppPackageName);
                SwipeUpReturnHomeSurfaceAnimationManager.getInstance()
                    .setItemType(info.getItemType());
                Logger.info(
                    "ExitAppAnimationMananger ",
                    " deliverOpenAppData bundle = "
                        + bundle.toString()
                        + "; bitmap = "
                        + bitmap
                        + "; openAppPackageName="
                        + openAppPackageName
                        + "; ItemType="
                        + info.getItemType());
            }
        });
    }

    /**
     * Scales the icon to iconSize by iconSize; the platform bitmap calls reject a size of zero or
     * less, so the size must be positive.
     */
    public static Bitmap getShortcutInfoBitmap(ShortcutInfo shortcutInfo, int iconSize) {
        Bitmap createBitmap = null;
        if (FoldDeviceManager.isFoldable() && LayoutUtil.isTwoColumnLayout()) {
            createBitmap = getTwoColumnLayoutBitmap(shortcutInfo, iconSize);
        } else {
            createBitmap = Bitmap.createScaledBitmap(shortcutInfo.getIcon(), iconSize, iconSize, false);
        }
        return createBitmap;
    }

    @NonNull
    public static Bitmap getTwoColumnLayoutBitmap(ShortcutInfo shortcutInfo, int iconSize) {
        Bitmap createBitmap;
        createBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(
            shortcutInfo.getIcon(),
            null,
            new Rect(0, 0, iconSize, iconSize),
            paint);
        return createBitmap;
    }

    /**
     * Rotated modes take bounds from the floating-icon helper; otherwise the view's rectangle
     * relative to the drag layer is used.
     */
    public final RectF getBoundsOfIconView(View view) {
        RectF rectF = new RectF();
        if (mLauncher.getRotationMode().isTransposed) {
            FloatingIconView.getLocationBoundsForView(
                mLauncher, view, true, rectF);
        } else {
            Rect fromRect = new Rect();
            mLauncher.getDragLayer().getDescendantRectRelativeToSelf(view, fromRect);
            rectF.set(fromRect);
        }
        return rectF;
    }

    /**
     * Returns the last dock-recent icon, or null when the launcher, hotseat or recent icons are
     * missing.
     */
    public View reFindRecentView() {
        if (mLauncher == null || mLauncher.getHotseat() == null) {
            return null;
        }
        int count = getDockRecentCount();
        if (count > 0) {
            CellLayout recentLayout = mLauncher.getHotseat().getHotseatImpl().getRecentLayout();
            return recentLayout.getChildAt(count - 1, 0);
        }
        return null;
    }

    /**
     * Runs the search steps in order, each only while mAnimationInfo is still null, then hides
     * adjacent screens for whatever was found.
     */
    public final void findExitAppAnimation(boolean isUseLastOpenApp) {

        Optional<Pair<ShortcutInfo, ShortcutInfo>> entryOptional = findExitAppFromLastOpenApps();
        Pair<ShortcutInfo, ShortcutInfo> optionalInfo = entryOptional.orElse(null);
        if (optionalInfo != null) {
            ShortcutInfo finalInfo = optionalInfo.first != null ? optionalInfo.first : optionalInfo.second;
            // The recent-area lookup by known item runs only after a recent-app click animation
            // has ended and the exit package equals the opened package with recents shown.
            if (mLauncher.isClickRecentAppAndAppLauncherAnimEnd()) {
                String openAppPkg =
                    (mLauncher instanceof HnLauncher)
                        ? ((HnLauncher) mLauncher).getOpenAppPackageName()
                        : null;
                if (TextUtils.equals(mExitAppPackageName, openAppPkg)
                    && Settings.getShowRecentCheckSharePre()) {
                    Hotseat hotseat = mLauncher.getHotseat();
                    HotseatImpl hotseatImpl = hotseat.getHotseatImpl();
                    CellLayout recentLayout = hotseatImpl.getRecentLayout();
                    mAnimationInfo = getAnimationInfoMyself(recentLayout, finalInfo, mExitAppPackageName, mUser, null,
                        true);
                }
                Logger.info("ExitAppAnimationMananger ", " find view in hotseat RecentLayout, mAnimationInfo = "
                    + mAnimationInfo + " info = " + finalInfo);
            }
        }
        if (mAnimationInfo == null) {
            // find from lastOpenApps again
            Optional<Pair<ShortcutInfo, ShortcutInfo>> entryOptional2 = findExitAppFromLastOpenApps(isUseLastOpenApp);
            Pair<ShortcutInfo, ShortcutInfo> optionalInfo2 = entryOptional2.orElse(null);
            if (optionalInfo2 != null) {
                if (optionalInfo2.first != null) {
                    setAnimationInfo(optionalInfo2.first);
                } else {
                    setAnimationInfo(optionalInfo2.second);
                }
            }
            Logger.dbg("ExitAppAnimationMananger findExitAppFromLastOpenApps mAnimationInfo =" +
                (mAnimationInfo == null ? "null" : mAnimationInfo.getInfo()));
        }
        // The manual-stack step is skipped after a home key press.
        if (mAnimationInfo == null && !this.isHomePressed()) {
            findAnimationInfoFromManualStackExpandGroup();
            Logger.info("ExitAppAnimationMananger ", "findAnimationInfoFromManualStackExpandGroup ="
                + (mAnimationInfo == null ? "null" : mAnimationInfo.getInfo()));
        }
        if (mAnimationInfo == null) {
            String openAppPkg =
                (mLauncher instanceof HnLauncher)
                    ? ((HnLauncher) mLauncher).getOpenAppPackageName()
                    : null;
            if (TextUtils.equals(mExitAppPackageName, openAppPkg)
                && Settings.getShowRecentCheckSharePre()) {
                findAnimationInfoFromHotseatRecent();
                Logger.info("ExitAppAnimationMananger findAnimationInfoFromHotseatRecent ="
                    + (mAnimationInfo == null ? "null" : mAnimationInfo.getInfo()));
            }
        }
        if (mAnimationInfo == null) {
            findAnimationInfoFromCurrentWorkspace();
            Logger.info("ExitAppAnimationMananger findAnimationInfoFromCurrentWorkspace ="
                + (mAnimationInfo == null ? "null" : mAnimationInfo.getInfo()));
        }
        // The YOYO return check runs between the workspace and hotseat steps whatever the outcome
        // so far.
        YOYORecAnimatorManager.getInstance().checkReturnHomeIsYOYO(mExitAppPackageName);
        if (mAnimationInfo == null) {
            findAnimationInfoFromHotseat();
            Logger.info("ExitAppAnimationMananger findAnimationInfoFromHotseat ="
                + (mAnimationInfo == null ? "null" : mAnimationInfo.getInfo()));
        }
        if (mAnimationInfo != null) {
            isNeedHideAdjacentScreen(mAnimationInfo.getInfo());
        }
    }

    /**
     * With an open manual stack, takes the target from the first card whose host view yields one;
     * a closed stack, a missing info or an empty list leaves mAnimationInfo unchanged.
     */
    public final void findAnimationInfoFromManualStackExpandGroup() {
        if (mLauncher == null) {
            Logger.warn("ExitAppAnimationMananger ", "findAnimationInfoFromManualStackExpandGroup launcher is null");
            return;
        }
        if (isHomePressed()) {
            Logger.info("ExitAppAnimationMananger ", "findAnimationInfoFromManualStackExpandGroup isHomePressed");
            return;
        }
        ManualStack openedManualStack = ManualStackManager.getInstance().getOpenedManualStack();
        if (openedManualStack != null
            && openedManualStack.getState() == HnManualStackViewLayoutManager.State.OPEN) {
            ManualStackInfo manualStackInfo = openedManualStack.getManualStackInfo();
            if (manualStackInfo == null) {
                Logger.info("ExitAppAnimationMananger ",
                    "findAnimationInfoFromManualStackExpandGroup manualStackInfo is null");
                return;
            }
            List<CardstyleItemInfo> cardstyleItemInfoList = manualStackInfo.getItemInfoList();
            if (CollectionUtil.isListEmpty(cardstyleItemInfoList)) {
                Logger.info("ExitAppAnimationMananger ",
                    "findAnimationInfoFromManualStackExpandGroup cardstyleItemInfoList is empty");
                return;
            }
            for (CardstyleItemInfo itemInfo : cardstyleItemInfoList) {
                mAnimationInfo = getAnimationInfo(itemInfo.getHostView(), mExitAppPackageName, mUser, null);
                if (mAnimationInfo != null) {
                    return;
                }
            }
        } else {
            Logger.info("ExitAppAnimationMananger ",
                "findAnimationInfoFromManualStackExpandGroup openedManualStack in wrong state.");
        }
    }

    /**
     * Hotseat items hide adjacent screens with -1; other items post work to the UI thread that
     * hides around the current screen index and skips a negative index.
     */
    public final void isNeedHideAdjacentScreen(IItemInfo info) {
        if (info == null) {
            Logger.warn("ExitAppAnimationMananger ", "isNeedHideAdjacentScreen: info == null");
            return;
        }
        if (info.getContainer() == -101L) {
            RotationHelper.hideAdjacentScreen(-1);
        } else {
            // The back-home animation block is lifted before the screen work is posted.
            LauncherAnimUtils.setIsBlockBackHomeAnim(false);
            mLauncher.runOnUiThread(() -> {
                Workspace workspace = mLauncher == null ? null : mLauncher.getWorkspace();
                if (workspace == null) {
                    Logger.err("ExitAppAnimationMananger ", "judgementHideAdjacentScreen: workspace is null");
                    return;
                }
                long currentScreenId = getCurrentScreenId();
                int screenIndex = workspace.getScreenIndexById(currentScreenId);
                if (screenIndex < 0) {
                    Logger.info("ExitAppAnimationMananger ", "judgementHideAdjacentScreen: screenId is error");
                    return;
                }
                RotationHelper.hideAdjacentScreen(screenIndex);
            });
        }
    }

    /**
     * Does nothing unless a folder is open; the close is posted and only happens if the launcher
     * still asks to close folders on save state.
     */
    public final void closeFloatViewIfNeed() {
        if (mLauncher.getWorkspace().getOpenFolder() == null) {
            return;
        }
        mLauncher.getHandler().post(() -> {
            if (mLauncher != null && mLauncher.getNeedCloseFloderOnSaveState()) {
                if (!CardLaunchAnimation.isSwipeCardOpening()) {
                    mLauncher.closeFolder(false);
                } else {
                    Logger.info("ExitAppAnimationMananger ", "SwipeCardOpening not close folder");
                }
                mLauncher.closeLauncherView();
            }
        });
    }

    /**
     * Sends the icon target to the system; with isDeliver false only the local bookkeeping below
     * runs.
     */
    public final void setExitInfo(boolean isDoAniWithTopPkg, boolean isDeliver) {
        boolean isIconBackAnim = IconBackAnimation.isIconBackAnimationRemote();
        // With a remote icon-back animation and delivery requested, nothing is sent, except when
        // top-package mode has no target, which falls through to the warning path.
        if (!(isDoAniWithTopPkg && mAnimationInfo == null) && isIconBackAnim && isDeliver) {
            return;
        }

        if (isDeliver) {
            adjustAnimInfoX(mAnimationInfo);
        }

        int pivotX = -1;
        int pivotY = -1;
        int iconSize = -1;
        int containerType = -1;
        Bitmap bitmap = null;
        // Size, bitmap and pivot are filled only when the target has an item and a shortcut;
        // otherwise the bundle carries -1 values and no bitmap.
        if (mAnimationInfo != null
            && mAnimationInfo.mInfo != null
            && mAnimationInfo.getShortcut() != null) {
            iconSize = getIconSizeByView(mAnimationInfo.mView);
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                iconSize =
                    (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon().getIconSize();
            }
            bitmap = getShortcutInfoBitmap(mAnimationInfo.getShortcut(), iconSize);
            // The flag is 0 for a shortcut item, 1 for a folder item, and -1 otherwise.
            if (mAnimationInfo.mInfo instanceof ShortcutInfo) {
                containerType = 0;
            } else if (mAnimationInfo.mInfo instanceof FolderInfo) {
                containerType = 1;
            }
            pivotX = mAnimationInfo.getX();
            pivotY = mAnimationInfo.getY();
            closeFloatViewIfNeed();
        }
        mIsFindViewOver = true;
        if (isDoAniWithTopPkg && mAnimationInfo == null) {
            Logger.warn("ExitAppAnimationMananger  isDoAniWithTopPkg and mAnimationInfo is null ,"
                + "no need setExitInfo");
            return;
        }

        if (isDeliver) {
            Bundle bundle = new Bundle();
            bundle.putFloat("pivotY", pivotY);
            bundle.putInt("iconWidth", iconSize);
            bundle.putInt("iconHeight", iconSize);
            bundle.putInt("flag", containerType);
            Workspace workspace = mLauncher.getWorkspace();
            if (mAnimationInfo != null && workspace != null) {
                ShortcutInfo shortcutInfo = mAnimationInfo.getShortcut();
                if (shortcutInfo != null) {
                    bundle.putString("targetPackageName", shortcutInfo.getInfoPackageName());
                }
                // The screen id comes from the layout of the latest search, so the right-column
                // shift matches where the icon was found.
                long screenId = workspace.getScreenIdByCellLayout(cellLayout);
                if (YOYORecAnimatorManager.getInstance().isAnimationV2Type()
                    && YOYORecommedUtils.isClickYOYORecommend(mAnimationInfo.getView())) {
                    if (mAnimationInfo.getIsSecondScreen()) {
                        int globalScreenWidth = workspace.getCurrentDropLayout().getWidth();
                        pivotX += globalScreenWidth;
                    }
                } else if (LayoutUtil.isCurrentRightScreen(screenId, mIsRtl)) {
                    // Example: drop layout width 1000, fixed padding 24 and pivot x 300 give 1324.
                    int horizonMargin = (int)
                            CellNumCalculator.getInstance(mLauncher).getCellLayoutHorizonFixPadding();
                    pivotX += workspace.getCurrentDropLayout().getWidth() + horizonMargin;
                }
                // pivotX is written only when a target and workspace exist; otherwise the bundle
                // has no pivotX key at all.
                bundle.putFloat("pivotX", pivotX);
            }
            bundle.putBoolean("isLandscape", mLauncher.isLand());
            AppSwitchUtil.setExitInfo(mLauncher, bundle, bitmap);
            Logger.info("ExitAppAnimationMananger ",
                " deliverExitAppData bundle = " + bundle.toString() + "; bitmap = " + bitmap);
        }
    }

    /**
     * Card folder icons use the folder cell icon size; otherwise the grid icon size, which YOYO
     * may replace for its own views.
     */
    public final int getIconSizeByView(View view) {
        CardFolderCalculator cardFolderCalculator = CardFolderUtils.getCardFolderCalculator(view);
        if (cardFolderCalculator != null) {
            return cardFolderCalculator.getCardFolderCellIconSize();
        }
        int iconSize = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
        return YOYORecAnimatorManager.getInstance().getYOYOReturnIconSize(view, iconSize);
    }


    /**
     * Entry point on exit: resets the search, validates state, handles the widget case, searches,
     * sends card or icon info, then clears the per-exit fields.
     */
    public void deliverExitAppData(boolean isLockJustUnlock, boolean needDeliverExitInfo, boolean isUseLastOpenApp) {
        mIsFindViewOver = false;
        mAnimationInfo = null;
        if (Settings.isProductivityDockEnable()) {
            if (mOnRefreshCallback != null) {
                mOnRefreshCallback.refreshRecent(false);
            }
        }
        // checkParms also loads mLauncher; if it fails, empty exit info is sent so no stale
        // animation is used.
        if (!checkParms()) {
            AppSwitchUtil.setExitInfo(mLauncher, null, null);
            Logger.info("ExitAppAnimationMananger parms is ilegal.");
            return;
        }
        AbilityFormManager.getInstance().close(false);
        // if local package is equals to current widget,not need to close app.
        if (!TextUtils.equals(mExitAppPackageName, mCardPackageName)
            && (TextUtils.equals(mExitAppPackageName, mWidgetPackageName) || mIsTouchWidget)) {
            /**
             * remove animation for widget.
             */
            AppSwitchUtil.setExitInfo(mLauncher, null, null);
            Logger.info("ExitAppAnimationMananger click widget, just return .");
            mIsWidgetReturnHome = true;
            mWidgetPackageName = null;
            mIsTouchWidget = false;
            return;
        }
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            mAnimationInfo =
                OutsideLauncherManager.getInstance()
                    .updateExitAppAnimation(mAnimationInfo, mExitAppPackageName, mExitAppClassName, mUser);
        } else {
            findExitAppAnimation(isUseLastOpenApp);
        }
        // Targets on a card root view, a launch-animated card view, a manual stack or a
        // recommendation host view use card exit info instead of the icon bundle.
        if (mAnimationInfo != null
            && (mAnimationInfo.getView() instanceof AppCardRootView
            || CardstyleUtils.needLaunchAnimationCardView(mAnimationInfo.getView())
            || mAnimationInfo.getView() instanceof ManualStackGroup
            || (mAnimationInfo.getView() != null
            && mAnimationInfo.getView().getTag() instanceof AbsRecommendHostView))) {
            Logger.info("ExitAppAnimationMananger setCardExitInfo " + mAnimationInfo);
            AppSwitchUtil.setCardExitInfo(mExitAppPackageName);
        } else {
            // isLockJustUnlock is passed as the top-package mode flag of setExitInfo.
            setExitInfo(isLockJustUnlock, needDeliverExitInfo);
        }
        // The exit fields are cleared after every completed delivery, so the next exit must set
        // its package and user again.
        mHadDeliveredData = true;
        mExitAppPackageName = null;
        mCombinationInfoWrapper = null;
        isCombinationExist = false;
        mExitAppClassName = null;
        mWidgetPackageName = null;
        mSecondLastExitAppPackageName = null;
        mUser = null;
    }

    /**
     * Needs an exit package and user, and loads mLauncher from the active application's model as a
     * side effect; any missing link returns false.
     */
    public final boolean checkParms() {
        if (TextUtils.isEmpty(mExitAppPackageName) || mUser == null) {
            return false;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return false;
        }

        LauncherModel model = app.getModel();
        if (model == null) {
            return false;
        }

        mLauncher = model.getLauncher();
        if (mLauncher == null) {
            return false;
        }

        return true;
    }

    /**
     * Scans newest first: a combination match ends the scan, and the newest entry with the exit
     * package and user is kept. The pair holds (combination match, package match), and empty means
     * neither was found.
     */
    public final Optional<Pair<ShortcutInfo, ShortcutInfo>> findExitAppFromLastOpenApps() {
        int count = OPEND_APPS.size();
        ShortcutInfo hasCombinationExit = null;
        boolean checkItemId = false;
        ShortcutInfo otherItemInfo = null;
        ShortcutInfo info;
        ShortcutInfo openedApp;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return Optional.empty();
        }

        for (int i = count - 1; i >= 0; i--) {
            openedApp = OPEND_APPS.get(i);
            if (mCombinationInfoWrapper != null && mCombinationInfoWrapper.matchInfo(openedApp)) {
                hasCombinationExit = openedApp;
                break;
            }
            if ((!checkItemId && openedApp != null) && (openedApp.getIntent() != null)
                && (openedApp.getIntent().getComponent() != null)) {
                info = openedApp;
                // Calls equals on mExitAppPackageName, so the exit package must be non-null when
                // this runs.
                if (mExitAppPackageName.equals(info.getIntent().getComponent().getPackageName())
                    && info.getUser().equals(mUser)) {
                    otherItemInfo = info;
                    checkItemId = true;
                }
            }
        }
        if (hasCombinationExit == null && otherItemInfo == null) {
            return Optional.empty();
        }

        return Optional.of(new Pair<>(hasCombinationExit, otherItemInfo));
    }

    /**
     * With isUseLastOpenApp, the last-added package becomes the exit package, and a null one ends
     * the search early. A YOYO match sets mAnimationInfo directly and returns empty so the caller
     * does not overwrite it.
     */
    public final Optional<Pair<ShortcutInfo, ShortcutInfo>> findExitAppFromLastOpenApps(boolean isUseLastOpenApp) {
        if (isUseLastOpenApp) {
            mExitAppPackageName = getSecondLastExitAppPackageName();
            if (mExitAppPackageName == null) {
                Logger.info("ExitAppAnimationMananger  findExitAppFromLastOpenApps get Second Last "
                    + "Exit App PackageName is null");
                return Optional.empty();
            }
        }
        // match pkg name and user handle
        IAnimationInfo yoyoAnimationInfo = YOYORecAnimatorManager.getInstance().findAnimFromYoYoOpenedElements(mExitAppPackageName, mUser.getUser(), false);
        if (yoyoAnimationInfo instanceof AnimationInfo) {
            mAnimationInfo = (AnimationInfo) yoyoAnimationInfo;
            isCurrentAppIsYOYOApp = true;
            Logger.dbg("ExitAppAnimationMananger ", "find this element from YOYO OpenedElements");
            return Optional.empty();
        }
        return findExitAppFromLastOpenApps();
    }

    /**
     * Builds the target from a known item unless it is a YOYO app, the recorded card package and
     * user, or null.
     */
    public final void setAnimationInfo(ShortcutInfo optionalItemInfo) {
        ShortcutInfo finalInfo = optionalItemInfo;
        if (finalInfo != null
                && YOYORecAnimatorManager.getInstance().comparePackageName(finalInfo.getInfoPackageName(),
                finalInfo.getUserHandle())) {
            boolean isYOYOApp = PluginManager.getChecker()
                    .map(checker -> checker.checkCurrentPkgIsYOYOApp(finalInfo))
                    .orElse(Boolean.FALSE);
            if (isYOYOApp) {
                return;
            }
        }

        // 卡片包，需产生卡片动画，所以退化点图标动画信息查找
        if (finalInfo != null && TextUtils.equals(finalInfo.getInfoPackageName(), mCardPackageName)
                && finalInfo.getUser() != null && mCardUser != null
                && finalInfo.getUser().getUser().hashCode() == mCardUser.getUser().hashCode()) {
            Logger.info("ExitAppAnimationMananger ", "findExitAppFromLastOpenApps card pkg");
            return;
        }

        if (finalInfo == null) {
            return;
        }

        long finalScreenId = finalInfo.getScreenId();
        FolderInfo folderInfo = null;
        long container = finalInfo.getContainer();
        // Items in a folder use the folder's screen and container, and a missing folder stops the
        // lookup.
        if (container > 0) {
            folderInfo = LauncherModel.findFolderById(container);
            if (folderInfo == null) {
                Logger.warn("ExitAppAnimationMananger  findExitAppFromLastOpenApps folderInfo is null");
                return;
            }
            finalScreenId = folderInfo.getScreenId();
            container = folderInfo.getContainer();
        }

        Logger.info("ExitAppAnimationMananger findExitAppFromLastOpenApps info =" + finalInfo + ", container = "
                + container + ", folderInfo=" + folderInfo);
        // Workspace items are looked up only if their screen is currently shown; hotseat items use
        // the hotseat layout. Either way only when no target exists yet.
        if (mAnimationInfo == null && container != -101L) {
            Workspace workspace = mLauncher.getWorkspace();
            int screenIndex = workspace.getScreenIndexById(finalScreenId);
            if (LayoutUtil.isInCurrentScreen(screenIndex)) {
                // 需要查找图标动画
                mAnimationInfo =
                    getAnimationInfoMyself(
                        workspace.getScreenById(finalScreenId),
                        finalInfo,
                        mExitAppPackageName,
                        mUser,
                        folderInfo,
                        false);
            }
            Logger.info(
                "ExitAppAnimationMananger findExitAppFromLastOpenApps info = "
                    + finalInfo
                    + ", screenId = "
                    + finalScreenId
                    + ", screenIndex = "
                    + screenIndex
                    + ", currentPage = "
                    + workspace.getCurrentPage());
        } else if (mAnimationInfo == null) {
            mAnimationInfo =
                getAnimationInfoMyself(
                    mLauncher.getHotseat().getLayout(),
                    finalInfo,
                    mExitAppPackageName,
                    mUser,
                    folderInfo,
                    false);
        }
    }

    /**
     * Scans the current page, then in a two-column layout the neighbor page and flags a hit there
     * as second screen; with no target or a folder target, YOYO elements on the current screen can
     * replace it unless the exit package is the card package.
     */
    public final void findAnimationInfoFromCurrentWorkspace() {
        mAnimationInfo = getAnimationInfoFromParent(getCurrentCelllayout(), mExitAppPackageName, mUser, false);
        if (LayoutUtil.isTwoColumnLayout() && mAnimationInfo == null) {
            mAnimationInfo = getAnimationInfoFromParent(getNearCellLayout(), mExitAppPackageName, mUser, false);
            if (mAnimationInfo != null) {
                mAnimationInfo.setSecondScreen(true);
            }
        }
        if ((mAnimationInfo == null
                || mAnimationInfo.getView() != null && (mAnimationInfo.getView() instanceof FolderIcon
                        || mAnimationInfo.getView() instanceof CardFolderIcon))
                && !TextUtils.equals(mExitAppPackageName, mCardPackageName)) {
            IAnimationInfo animationInfo =
                    YOYORecAnimatorManager.getInstance().findAnimFromCurScreenYoYo(mExitAppPackageName,
                            mUser.getUser());
            if (animationInfo instanceof AnimationInfo) {
                mAnimationInfo = (AnimationInfo) animationInfo;
                isCurrentAppIsYOYOApp = true;
                Logger.dbg("ExitAppAnimationMananger ", "find this element from CurrentPageYoYo");
            }
        }
    }

    /**
     * Returns the right-hand page only when the current index is even and a next page exists.
     * Example: index 2 gives page 3; index 3 gives null.
     */
    public final CellLayout getNearCellLayout(){
        int currentPageIndex = mLauncher.getCurrentWorkspaceScreen();
        PagedView workspace = mLauncher.getWorkspace();
        if( workspace != null && currentPageIndex % 2 == 0){
            currentPageIndex++;
            if(currentPageIndex < workspace.getPageCount()){
                return mLauncher.getWorkspace().getScreenByIndex(currentPageIndex);
            }
        }
        return null;
    }

    /**
     * Needs the launcher and its hotseat to be present.
     */
    public final void findAnimationInfoFromHotseat() {
        mAnimationInfo =
                getAnimationInfoFromParent(mLauncher.getHotseat().getLayout(), mExitAppPackageName, mUser, false);
    }

    /**
     * Scans the dock recent area in recent mode; a missing hotseat or implementation leaves
     * mAnimationInfo unchanged.
     */
    public final void findAnimationInfoFromHotseatRecent() {
        Hotseat hotseat = mLauncher.getHotseat();
        if (hotseat == null) {
            return;
        }
        HotseatImpl hotseatImpl = hotseat.getHotseatImpl();
        if (hotseatImpl == null) {
            return;
        }
        mAnimationInfo = getAnimationInfoFromParent(hotseatImpl.getRecentLayout(), mExitAppPackageName, mUser, true);
    }

    /**
     * Returns -2 when the launcher or workspace is missing, which getCurrentCelllayout treats as
     * no layout.
     */
    public final long getCurrentScreenId() {
        Launcher launcher = mLauncher;
        if (launcher == null) {
            Logger.info("ExitAppAnimationMananger ", "getCurrentScreenId: mLauncher is null");
            return -2L;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.info("ExitAppAnimationMananger ", "getCurrentScreenId: workspace is null");
            return -2L;
        }

        return workspace.getScreenIdByIndexAdaptRtl(mLauncher.getCurrentWorkspaceScreen());
    }

    public final CellLayout getCurrentCelllayout() {
        long cellLayoutScreenId = getCurrentScreenId();
        if (cellLayoutScreenId == -2L) {
            return null;
        }
        return mLauncher.getWorkspace().getScreenById(cellLayoutScreenId);
    }

    /**
     * Registers the notifier for activity life state changes and marks it as registered.
     */
    public void registerHwActivityNotifierForWidget() {
        if (mHnActivityNotifierForWidget == null) {
            mHnActivityNotifierForWidget = new HnActivityNotifierForWidget();
        }
        ActivityUtil.registerHwActivityNotifier(mHnActivityNotifierForWidget, "activityLifeState");
        mIsRegisterNotifierForWidget = true;
    }

    public HnActivityNotifierForWidget getHwActivityNotifierForWidget() {
        return mHnActivityNotifierForWidget;
    }
    
    /**
     * Set package name of widget.
     *
     * @param packageName - package name of widget.
     */
    public void setWidgetPackageName(String packageName) {
        // The launcher's own package is never recorded as a widget package.
        if ("com.hihonor.android.launcher".equals(packageName)) {
            return;
        }
        this.mWidgetPackageName = packageName;
        Logger.info("ExitAppAnimationMananger setWidgetPackageName pkg =" + packageName);
    }

    public String getWidgetPackageName() {
        return mWidgetPackageName;
    }

    public void setIsTouchWidget(boolean isTouchWidget) {
        this.mIsTouchWidget = isTouchWidget;
    }

    public boolean isTouchWidget() {
        return mIsTouchWidget;
    }

    public boolean mIsWidgetReturnHome() {
        return mIsWidgetReturnHome;
    }

    public void setWdgetReturnHome(boolean isReturnHome) {
        mIsWidgetReturnHome = isReturnHome;
    }

    public void setIsRegisterNotifierForWidget(boolean regesterOrNot) {
        mIsRegisterNotifierForWidget = regesterOrNot;
    }

    public boolean isRegisterNotifierForWidget() {
        return mIsRegisterNotifierForWidget;
    }

    /**
     * Set home key state.
     *
     * @param state home key press or release
     */
    public void setIsHomePressed(boolean state) {
        mIsHomePressed = state;
    }

    /**
     * Return home key state.
     *
     * @return home key press this time, true or false
     */
    public boolean isHomePressed() {
        return mIsHomePressed;
    }

    public void setHadDeliveredData(boolean isHadDeliveredData) {
        mHadDeliveredData = isHadDeliveredData;
    }

    public boolean isCurrentExitHomeAPPIsYOYOApp() {
        return isCurrentAppIsYOYOApp;
    }

    public void setCurrentPkgIsNotYOYOApp(boolean state) {
        isCurrentAppIsYOYOApp = state;
    }

    public void setDisplayOrRotateChanged(boolean state) {
        isDisplayOrRotateChanged = state;
    }

    public boolean isDisplayOrRotateChanged() {
        return isDisplayOrRotateChanged;
    }

    /**
     * only retrun home , reset widget status.
     *
     * @param isClickCardReturnHome is button return home
     */
    public void resetWidgetStatus(boolean isClickCardReturnHome) {
        // Widget package and touch flag are cleared together; card state is cleared only when the
        // return came from a card.
        if (!TextUtils.isEmpty(mWidgetPackageName) || mIsTouchWidget) {
            mWidgetPackageName = null;
            mIsTouchWidget = false;
        }

        // 针对点击卡片返回桌面,清空一次卡片动画
        if (isClickCardReturnHome) {
            clearCardAnimationAppPkg();
        }
    }

    /**
     * Resets every card field to its empty value and clears YOYO's current animation info.
     */
    public void clearCardAnimationAppPkg() {
        Logger.info("ExitAppAnimationMananger ", "clearCardAnimationAppPkg");
        mCardPackageName = null;
        mCardPageIndex = -1;
        mCardUser = null;
        mCardWidgetId = -1;
        mCardServiceCell = null;
        mIsCardPkgChanged = false;
        YOYORecAnimatorManager.getInstance().clearCurrentAnimationInfo();
    }

    public void clearCardAnimationAppPkg(String packageName) {
        // The package argument is not used; all card state is cleared.
        clearCardAnimationAppPkg();
    }

    /**
     * True when the launcher shows the negative-one screen while a card package is still recorded.
     */
    public boolean needClearCardOnHiboardShowing() {
        return Launcher.getLauncher() != null && Launcher.getLauncher().isHiboardShowing()
            && !TextUtils.isEmpty(mCardPackageName);
    }

    public boolean isClickManualStack() {
        return mIsClickManualStack;
    }

    public void setIsClickManualStack(boolean isClickManualStack) {
        this.mIsClickManualStack = isClickManualStack;
    }
}

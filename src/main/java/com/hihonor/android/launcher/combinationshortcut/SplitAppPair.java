/*
 * Turns a platform notification about an app pair in split screen into a combination shortcut on
 * the launcher desktop. call orders the two apps by the side-stage position, packs packages,
 * activities, user ids and direction into a SplitWrapper, and hands it to the model executor.
 * There, checkCombinationInfoState builds the item and classifies it against the cached
 * combination shortcuts. handleCombinationShortcut then posts to the model's deferred handler,
 * which adds, replaces or skips the item and reports a result code through
 * CombinationShortcutUtils.notifyWindowResult. SplitWrapper is the plain holder passed between
 * these steps and also when pairs are rebuilt after a package change.
 */
package com.hihonor.android.launcher.combinationshortcut;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeferredHandler;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;

import java.util.List;

public class SplitAppPair extends IHwActivityNotifierEx {
    private static final String TAG = "SplitScreenPairActionEx";

    @Override
    public void call(Bundle bundle) {
        super.call(bundle);
        // A missing direction key defaults to 0, and a missing side-stage position defaults to 1.
        int direction = bundle.getInt("splitScreenDirection", 0);
        int mainUserId;
        int subUserId;
        String mainPackage;
        String subPackage;
        String mainClsName;
        String subClsName;
        int splitActionToSide = bundle.getInt("SideStagePosition", 1);
        // A side-stage position of 0 makes the side-stage app primary. Any other value, including
        // the default 1, keeps the main-stage app primary. For example, position 0 with side app b
        // and main app a gives primary b and secondary a.
        if (splitActionToSide == 0) {
            mainUserId = bundle.getInt("SideStageUserId", 0);
            subUserId = bundle.getInt("MainStageUserId", 0);
            mainPackage = bundle.getString("SideStagePackageName");
            subPackage = bundle.getString("MainStagePackageName");
            mainClsName = bundle.getString("SideStageActivityName");
            subClsName = bundle.getString("MainStageActivityName");
        } else {
            mainUserId = bundle.getInt("MainStageUserId", 0);
            subUserId = bundle.getInt("SideStageUserId", 0);
            mainPackage = bundle.getString("MainStagePackageName");
            subPackage = bundle.getString("SideStagePackageName");
            mainClsName = bundle.getString("MainStageActivityName");
            subClsName = bundle.getString("SideStageActivityName");
        }

        // Only empty packages stop the flow here; activity names may still be null.
        if (TextUtils.isEmpty(mainPackage) || TextUtils.isEmpty(subPackage)) {
            Logger.info(TAG, "package or taskId is empty:mainPackage=" +
                    mainPackage + "--subPackage=" + subPackage);
            return;
        }

        final SplitWrapper splitWrapper = new SplitWrapper();

        splitWrapper.setPriPackage(mainPackage);
        splitWrapper.setSecPackage(subPackage);
        splitWrapper.setPriClassName(mainClsName);
        splitWrapper.setSecClassName(subClsName);
        splitWrapper.setPriUserId(mainUserId);
        splitWrapper.setSecUserId(subUserId);
        splitWrapper.setDirection(direction);
        // handled on the model executor
        Executors.MODEL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handleCombinationShortcut(splitWrapper);
            }
        });
    }

    public final CombinationShortcutInfo checkCombinationInfoState(
            final SplitWrapper splitWrapper) {
        // Returns null when either inner shortcut cannot be built. Otherwise the item starts as
        // new: id -1, cell (-1,-1), container -100, state 0. If it repeats a cached item,
        // checkIfSameOrChange sets state 1 or 2 and that result returns without the validity
        // check. A non-repeating item whose children are not valid gets state 3. The method relies
        // on the launcher and model being present, which handleCombinationShortcut checks first.
        CombinationShortcutInfo childCombInfo = new CombinationShortcutInfo(splitWrapper);
        if (childCombInfo.getmPriShortcut() == null
                || childCombInfo.getmSecShortcut() == null) {
            Logger.info(TAG, "load failed :child of ssp is "
                    + "unavailable main:" + childCombInfo.getmPriShortcut()
                    + "--sub=" + childCombInfo.getmSecShortcut());
            return null;
        }
        // default values for a new item
        childCombInfo.setId(-1);
        childCombInfo.setCellX(-1);
        childCombInfo.setCellY(-1);
        childCombInfo.setContainer(-100L);
        childCombInfo.setState(0);
        // no cached combination shortcuts
        if (Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                == null) {
            return childCombInfo;
        }
        // compare with all existing combshortcuts
        List<CombinationShortcutInfo> allCombInfo =
                Launcher.getLauncher().getModel().getAllCombinationShortcuts();
        if (allCombInfo != null && allCombInfo.size() != 0) {
            if (CombinationShortcutUtils.isRepeatCombinationShortcut(childCombInfo)) {
                return CombinationShortcutUtils.checkIfSameOrChange(childCombInfo, allCombInfo);
            }
        }
        if (!childCombInfo.isChildItemValid()) {
            childCombInfo.setState(3);
        }
        return childCombInfo;
    }

    public final void handleCombinationShortcut(final SplitWrapper splitWrapper) {
        // Runs on the model executor, where the state is computed. The add, replace and report
        // steps run later on the model's deferred handler. Codes sent: 3 when the item cannot be
        // built, 5 when a new item's children are not hidden, 0 when added, 4 or 2 when adding
        // fails, and 1 when unchanged. State 2 reports through updateCombinationShortcutView, and
        // state 3 only logs.
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.getModel() == null) {
            return;
        }
        if (LauncherModel.getHandler() == null) {
            return;
        }
        final CombinationShortcutInfo csi = checkCombinationInfoState(splitWrapper);
        // case 1: package load failed or illegal package, we forbid add it
        if (csi == null) {
            CombinationShortcutUtils.notifyWindowResult(3);
            return;
        }
        DeferredHandler handler = Launcher.getLauncher().getModel().getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (csi.getState()) {
                    case 0:
                        // case 2: child items are not hidden, we don't add
                        if (!csi.isChildItemHidden()) {
                            CombinationShortcutUtils.notifyWindowResult(5);
                            return;
                        }
                        // case 3: we add combination in desktop
                        if (CombinationShortcutUtils.addCombineShortcutToDesk(csi)) {
                            CombinationShortcutUtils.notifyWindowResult(0);
                        } else {
                            // case 4: adding failed, report whether any cell is still free
                            if (!isEmptyCellExist(launcher)) {
                                CombinationShortcutUtils.notifyWindowResult(4);
                            } else {
                                CombinationShortcutUtils.notifyWindowResult(2);
                            }
                        }
                        break;
                    case 2:
                        // case 5: we replace combinationshortcut
                        CombinationShortcutUtils.updateCombinationShortcutView(csi, true);
                        break;
                    case 1:
                        // case 6: we do nothing
                        CombinationShortcutUtils.notifyWindowResult(1);
                        break;
                    case 3:
                        // case 7: child items are not valid
                        Logger.err(TAG, "item is valid = " + csi.getPackageName());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // whether a free cell exists on the desktop
    public boolean isEmptyCellExist(Launcher launcher) {
        // Returns true at once when the workspace has fewer normal screens than
        // GridPagedWorkspace.getMaxScreen(). Otherwise each screen index below that maximum is
        // checked for a free 1x1 cell in container -100, skipping screens with no layout.
        // cellAvail only receives the found cell and is never read.
        int[] cellAvail = new int[]{-1, -1};
        int screenCount = GridPagedWorkspace.getMaxScreen();
        if (launcher.getWorkspace().getNormalScreenCount() < screenCount) {
            return true;
        }
        for (int screen = 0; screen < screenCount; screen++) {
            final CellLayout screenLayout = launcher.getCellLayout(-100L, screen);
            if (screenLayout == null) {
                continue;
            }
            if (screenLayout.findCellForSpan(cellAvail, 1, 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A mutable holder whose fields are public and also reachable through accessors. The
     * four-argument constructor leaves both class names null and the direction at 0.
     */
    public static class SplitWrapper {
        public String priPackage;
        public String secPackage;
        public String priClassName;
        public String secClassName;
        public int priUserId;
        public int secUserId;
        public int direction;

        public SplitWrapper() {
        }

        public SplitWrapper(String primPackage, String secPackage, int priUserId, int secUserId) {
            this.priPackage = primPackage;
            this.secPackage = secPackage;
            this.priUserId = priUserId;
            this.secUserId = secUserId;
        }

        public boolean matchInfo(ItemInfo info) {
            // Matches a combination item that holds the same two packages and user ids in either
            // order, with each user id kept paired to its package. For example, a wrapper of
            // a/user 0 and b/user 10 matches an item of b/10 and a/0, but not b/0 and a/10. Two
            // null packages compare equal. Class names and direction are not compared.
            if (!(info instanceof CombinationShortcutInfo)) {
                return false;
            }
            CombinationShortcutInfo combInfo = (CombinationShortcutInfo) info;
            String itemPriPackName = combInfo.getPrimPackage();
            String itemSecPackName = combInfo.getSecPackage();
            int itemPriUserId = combInfo.getPriUserId();
            int itemSecUserId = combInfo.getSecUserId();

            return (TextUtils.equals(this.priPackage, itemPriPackName)
                    && TextUtils.equals(this.secPackage, itemSecPackName)
                    && (this.priUserId == itemPriUserId)
                    && (this.secUserId == itemSecUserId))
                    || (TextUtils.equals(this.priPackage, itemSecPackName)
                    && TextUtils.equals(this.secPackage, itemPriPackName)
                    && (this.priUserId == itemSecUserId)
                    && (this.secUserId == itemPriUserId));
        }

        public String getPriPackage() {
            return priPackage;
        }

        public void setPriPackage(String mPrimPackage) {
            this.priPackage = mPrimPackage;
        }

        public String getSecPackage() {
            return secPackage;
        }

        public void setSecPackage(String mSecPackage) {
            this.secPackage = mSecPackage;
        }

        public void setPriClassName(String priClassName) {
            this.priClassName = priClassName;
        }

        public void setSecClassName(String secClassName) {
            this.secClassName = secClassName;
        }

        public String getPriClassName() {
            return priClassName;
        }

        public String getSecClassName() {
            return secClassName;
        }

        public int getPriUserId() {
            return priUserId;
        }

        public void setPriUserId(int mainUserId) {
            this.priUserId = mainUserId;
        }

        public int getSecUserId() {
            return secUserId;
        }

        public void setSecUserId(int subUserId) {
            this.secUserId = subUserId;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}

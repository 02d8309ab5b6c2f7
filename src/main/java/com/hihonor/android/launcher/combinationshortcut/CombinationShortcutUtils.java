/*
 * Keeps launcher combination shortcuts in step with the workspace views, the model's combination
 * list and the launcher database. A combination shortcut is an item that pairs a primary and a
 * secondary package, each with its own user id. A newly built item is compared against the model
 * list with repeat and isSameCombLayout, which marks it as unchanged or as a replacement. Adding
 * goes through the workspace and then both model lists. Updating searches workspace and hotseat
 * pages, including icons inside card folders and folders, then refreshes title, icon and database
 * row. A package change either removes every item holding that package or posts a delayed
 * main-thread rebuild. Outcomes and the split-support question both go through reflective calls to
 * HwActivityTaskManager.
 */
package com.hihonor.android.launcher.combinationshortcut;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;
import com.hihonor.android.launcher.work.WorkUtilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class CombinationShortcutUtils {
    private static final String TAG = "CombinationShortcutUtils";

    // check whether the combination shortcut already exists
    public static boolean isRepeatCombinationShortcut(CombinationShortcutInfo childCombInfo) {
        // Returns true when any entry of the model's combination list repeats the given item. A
        // null item, or a launcher or model that is not yet available, counts as no repeat.
        if (childCombInfo == null) {
            return false;
        }
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getModel() == null) {
            return false;
        }
        for (CombinationShortcutInfo allCombInfo : Launcher.getLauncher().getModel()
                .getAllCombinationShortcuts()) {
            if (childCombInfo.repeat(allCombInfo)) {
                return true;
            }
        }
        return false;
    }

    // Check if the combshortcut are identical
    public static CombinationShortcutInfo checkIfSameOrChange(CombinationShortcutInfo childCombInfo,
                                                              List<CombinationShortcutInfo> allCombInfo) {
        // Only the first entry that repeats the new item is used. An identical layout gives state
        // 1. A changed layout gives state 2 and copies the old item's position and id; for
        // example, an old item with id 57 at screen 2, cell (1,3) hands all four values to the new
        // one. With no match, the item comes back unchanged with whatever state the caller set.
        // The returned object is the same one passed in, mutated in place.
        for (CombinationShortcutInfo info : allCombInfo) {
            if (info.repeat(childCombInfo)) {
                // two combshortcut layout is the same
                if (info.isSameCombLayout(childCombInfo)) {
                    childCombInfo.setState(1);
                } else {
                    // layout changed: take over container, screen, cellX and cellY of the
                    // existing item so it is updated instead of added
                    childCombInfo.setContainer(info.getContainer());
                    childCombInfo.setScreenId(info.getScreenId());
                    childCombInfo.setCellX(info.getCellX());
                    childCombInfo.setCellY(info.getCellY());
                    // reuse the id of the existing item
                    childCombInfo.setId(info.getId());
                    childCombInfo.setState(2);
                }
                // Stops at the first repeat, so later duplicates in the list never affect the
                // state or position.
                break;
            }
        }
        return childCombInfo;
    }

    /**
     * Runs on the main looper. For every cached pair that contains the package named in the
     * message, it rebuilds the pair with the same user ids and direction. It then refreshes the
     * matching views with no platform callback.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // msg.obj carries the package name set by updateCombinationShortcut; a null or empty
            // name ends handling here.
            String packageName = (String) msg.obj;

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            if (Launcher.getLauncher() == null || Launcher.getLauncher().getModel() == null) {
                return;
            }
            List<CombinationShortcutInfo> allCombInfo = Launcher.getLauncher().getModel()
                    .getAllCombinationShortcuts();

            // A null or empty cache means there is nothing to rebuild.
            if (allCombInfo == null) {
                return;
            }

            if (allCombInfo.size() == 0) {
                return;
            }

            // When the primary package matches, the pair is rebuilt with the updated package on
            // the primary side and the loop moves on. A pair whose two sides hold the same package
            // is therefore rebuilt once, not twice.
            for (CombinationShortcutInfo allShort : allCombInfo) {
                if (!TextUtils.isEmpty(allShort.getPrimPackage()) &&
                        allShort.getPrimPackage().equals(packageName)) {
                    SplitAppPair.SplitWrapper splitWrapper = new SplitAppPair.SplitWrapper();
                    splitWrapper.setPriUserId(allShort.getPriUserId());
                    splitWrapper.setSecUserId(allShort.getSecUserId());
                    splitWrapper.setDirection(allShort.getmDirection());
                    // genNewCombShortcut4Update returns null when the rebuilt item lacks either
                    // inner shortcut, and such a pair is left untouched.
                    CombinationShortcutInfo newCombShortcut = genNewCombShortcut4Update(0,
                            packageName, allShort.getSecPackage(), splitWrapper);
                    if (newCombShortcut == null) {
                        continue;
                    }
                    CombinationShortcutUtils.updateCombinationShortcutView(newCombShortcut, false);
                    continue;
                }

                if (!TextUtils.isEmpty(allShort.getSecPackage()) &&
                        allShort.getSecPackage().equals(packageName)) {
                    SplitAppPair.SplitWrapper splitWrapper = new SplitAppPair.SplitWrapper();
                    splitWrapper.setPriUserId(allShort.getPriUserId());
                    splitWrapper.setSecUserId(allShort.getSecUserId());
                    splitWrapper.setDirection(allShort.getmDirection());
                    // Direction 1 places the updated package on the secondary side, keeping the
                    // pair's original order.
                    CombinationShortcutInfo newCombShortcut = genNewCombShortcut4Update(1,
                            packageName, allShort.getPrimPackage(), splitWrapper);
                    if (newCombShortcut == null) {
                        continue;
                    }
                    CombinationShortcutUtils.updateCombinationShortcutView(newCombShortcut, false);
                }
            }
        }
    };

    // a package changed, update or remove the combshortcuts that contain it
    public static void updateCombinationShortcut(String packageName) {
        // isAppSupportSplit answers true whenever the reflective query fails, so only an explicit
        // false leads to removal. In that case every combination item that contains the package is
        // removed from the workspace and the database.
        if (!isAppSupportSplit(packageName)) {
            // combination shortcuts which contain the specific package will be removed
            if (Launcher.getLauncher() != null) {
                Logger.info(TAG, "combination shortcuts" +
                        " be deleted if contains package:" + packageName);
                removeCombinationShortcutFromWorkspace(
                        Launcher.getLauncher().getApplicationContext(), packageName);
            }

            return;
        }

        // The message is built on the model executor but handled by the main-looper handler after
        // 500 ms, so the rebuild and view updates run on the main thread.
        Executors.MODEL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = packageName;
                handler.sendMessageDelayed(msg, 500);
            }
        });
    }

    public static void removeCombinationShortcutFromWorkspace(Context context,
                                                              final String containPackage) {
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return;
        }
        Launcher.getLauncher().getWorkspace().removeItemsByMatcher(new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName componentName) {
                // Only items of type 16 that contain the package are removed. The cast assumes
                // every type-16 item is a CombinationShortcutInfo. Each database row is deleted
                // inside matches, so the row goes together with its view.
                boolean removeFlag = info.getItemType() == 16 &&
                        isContainPackage(containPackage, (CombinationShortcutInfo) info);
                if (removeFlag) {
                    // delete combination item from launcher database
                    ModelWriter.deleteItemFromDatabase(context, info);
                }
                return removeFlag;
            }
        });
    }

    public static void removeCombination(final CombinationShortcutInfo combinationShortcutInfo) {
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return;
        }

        // The database row is deleted first. The matcher then removes every workspace item that
        // repeats this one, meaning the same pair and not just this instance. Last, this instance
        // is removed from the model list.
        ModelWriter.deleteItemFromDatabase(LauncherProvider.getProviderContext(),
                combinationShortcutInfo);
        Launcher.getLauncher().getWorkspace().removeItemsByMatcher(new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName componentName) {
                if (info instanceof CombinationShortcutInfo) {
                    return ((CombinationShortcutInfo) info).repeat(combinationShortcutInfo);
                }

                return false;
            }
        });

        // List.remove(Object) drops only the first element equal to this item, whereas the matcher
        // above removed every repeating view.
        if (Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                .contains(combinationShortcutInfo)) {
            Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                    .remove(combinationShortcutInfo);
        }
    }

    // dragview add to desktop
    public static boolean addCombineShortcutToDesk(CombinationShortcutInfo combineShortcutInfo) {
        // Nothing is recorded unless the workspace add succeeds. On success, an item in container
        // -100 or -101 also goes into the static workspace items list, and every added item goes
        // into the model's combination list. Both adds skip an item that is already present, so
        // repeated calls do not duplicate it. The launcher is only read again after a success,
        // which already required it to be non-null.
        boolean result = false;

        if (Launcher.getLauncher() != null && Launcher.getLauncher().getWorkspace() != null) {
            result = Launcher.getLauncher().getWorkspace().addAppToDesktop(combineShortcutInfo,
                    true);
        }

        if (result && ((combineShortcutInfo.getContainer() == -100L)
                || (combineShortcutInfo.getContainer() == -101L))) {
            if (!LauncherModel.getWorkspaceItems().contains(combineShortcutInfo)) {
                LauncherModel.getWorkspaceItems().add(combineShortcutInfo);
            }
        }

        if (result) {
            if (!Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                    .contains(combineShortcutInfo)) {
                Launcher.getLauncher().getModel().getAllCombinationShortcuts()
                        .add(combineShortcutInfo);
            }
        }

        return result;
    }

    // change data, update UI
    public static boolean updateCombinationShortcutView(final CombinationShortcutInfo info,
                                                        boolean isNeedCallback) {
        // Scans every child of every workspace and hotseat container and updates each view that
        // matches. result and success therefore reflect the last matching view, not all of them.
        // With no match, the result is false. When a callback is requested, success sends 0 and
        // failure sends -1, which notifyWindowResult drops.
        boolean result = false;
        boolean success = false;

        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return success;
        }

        for (ShortcutAndWidgetContainer group : Launcher.getLauncher().getWorkspace()
                .getWorkspaceAndHotseatCellLayoutChildren()) {
            int count = group.getChildCount();
            for (int j = 0; j < count; j++) {
                View view = group.getChildAt(j);

                // need refresh
                if (CombinationShortcutUtils.isMatchedView(view, info)) {
                    result = updateShortcutView(view, info, isNeedCallback);
                    success = result;
                }
            }
        }
        if (isNeedCallback) {
            notifyWindowResult(success ? 0 : -1);
        }
        return result;
    }

    public static CombinationShortcutInfo genNewCombShortcut4Update(int direction,
                                            String updatedPkgName, String otherPkg,
                                            SplitAppPair.SplitWrapper splitWrapper) {
        // Direction 0 puts the updated package on the primary side; any other value swaps the two.
        // For example, direction 1 with updated package b and other package a gives primary a and
        // secondary b. The wrapper passed in is mutated and then used to build the item. The
        // result is null when either inner shortcut is missing.
        if (direction == 0) {
            splitWrapper.setPriPackage(updatedPkgName);
            splitWrapper.setSecPackage(otherPkg);
        } else {
            splitWrapper.setPriPackage(otherPkg);
            splitWrapper.setSecPackage(updatedPkgName);
        }
        CombinationShortcutInfo newCombShortcut = new CombinationShortcutInfo(splitWrapper);
        if (newCombShortcut.getmPriShortcut() == null || newCombShortcut.getmSecShortcut() == null) {
            return null;
        }
        return newCombShortcut;
    }

    // for exchanged
    public static boolean updateShortcutView(View view,
                                             CombinationShortcutInfo combinationShortcutInfo,
                                             boolean isNeedCallback) {
        boolean result = false;
        // A plain icon is updated directly. For a card folder or folder, the inner icons whose tag
        // repeats the item are collected, only the first is updated, and the container is then
        // redrawn. Any other view type returns false.
        if (view instanceof BubbleTextView) {
            return updateCombinationShortcutForExchangePlace((BubbleTextView) view,
                    combinationShortcutInfo, isNeedCallback);
        }
        List<BubbleTextView> bubbleTextViews = null;

        if (view instanceof CardFolder) {
            bubbleTextViews = ((CardFolder) view).getCardFolderWorkspace().getAllFolderViews()
                    .stream().filter(new Predicate<BubbleTextView>() {
                        @Override
                        public boolean test(BubbleTextView bubbleTextView) {
                            // The cast to ShortcutInfo happens before the instanceof test, so
                            // every folder icon tag is expected to be a ShortcutInfo or null.
                            ShortcutInfo tag = (ShortcutInfo) bubbleTextView.getTag();
                            if (tag == null || !(tag instanceof CombinationShortcutInfo)) {
                                return false;
                            }
                            return ((CombinationShortcutInfo) tag).repeat(combinationShortcutInfo);
                        }
                    }).collect(Collectors.toList());
            if (bubbleTextViews == null || bubbleTextViews.size() <= 0) {
                return result;
            }
            result = updateCombinationShortcutForExchangePlace(bubbleTextViews.get(0),
                    combinationShortcutInfo, isNeedCallback);
            // invalidate must be called on the main thread; from any other thread, postInvalidate
            // queues the redraw there instead.
            if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
                view.invalidate();
            } else {
                view.postInvalidate();
            }
        } else if (view instanceof FolderIcon) {
            bubbleTextViews = ((FolderIcon) view).getFolder().getFolderWorkspace()
                    .getAllFolderViews().stream().filter(new Predicate<BubbleTextView>() {
                        @Override
                        public boolean test(BubbleTextView bubbleTextView) {
                            ShortcutInfo tag = (ShortcutInfo) bubbleTextView.getTag();
                            if (tag == null || !(tag instanceof CombinationShortcutInfo)) {
                                return false;
                            }
                            return ((CombinationShortcutInfo) tag).repeat(combinationShortcutInfo);
                        }
                    }).collect(Collectors.toList());
            if (bubbleTextViews == null || bubbleTextViews.size() <= 0) {
                return result;
            }
            result = updateCombinationShortcutForExchangePlace(bubbleTextViews.get(0),
                    combinationShortcutInfo, isNeedCallback);
            if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
                view.invalidate();
            } else {
                view.postInvalidate();
            }
        }
        return result;
    }

    // for exchange small shortcut
    public static boolean updateCombinationShortcutForExchangePlace(BubbleTextView view,
                                        CombinationShortcutInfo innerInfo, boolean isNeedCallback) {
        // The view's existing tag is refreshed from innerInfo rather than replaced, so its id and
        // position stay with it. Both items need a primary shortcut, and at least one must also
        // have a secondary shortcut. Otherwise nothing changes and the method returns false.
        if (!(view.getTag() instanceof CombinationShortcutInfo)) {
            return false;
        }

        if (Launcher.getLauncher() == null) {
            return false;
        }

        CombinationShortcutInfo info = (CombinationShortcutInfo) view.getTag();

        if (info.getmPriShortcut() == null || innerInfo.getmPriShortcut() == null) {
            return false;
        }

        if (info.getmSecShortcut() != null || innerInfo.getmSecShortcut() != null) {
            // This call runs before the title and icon are read, so the text, the drawable and the
            // database row all receive the refreshed values.
            info.refreshCombineShortcut(innerInfo, isNeedCallback);

            // no title is set for items in container -101
            if (info.getContainer() != -101L) {
                view.setText(info.getTitle());
            }

            WorkUtilities.updateDrawableState(view, info.getIcon(), info);

            // The refreshed tag is written back to the database, so the new pair survives a
            // reload.
            ModelWriter.updateItemInDatabase(Launcher.getLauncher(), info);

            return true;
        }

        return false;
    }

    /**
     * A plain icon matches when its tag is a combination item that repeats info. A card folder or
     * folder matches when any of its inner icons matches, using this same method recursively. A
     * null tag fails the instanceof test and gives false.
     */
    public static boolean isMatchedView(View view, final CombinationShortcutInfo info) {
        if (info == null) {
            return false;
        }

        boolean result = false;

        if (view instanceof BubbleTextView) {
            ShortcutInfo tag = (ShortcutInfo) view.getTag();
            if (!(tag instanceof CombinationShortcutInfo)) {
                return false;
            }
            result = ((CombinationShortcutInfo) tag).repeat(info);
        } else if (view instanceof CardFolder) {
            if (((CardFolder) view).getCardFolderWorkspace().getAllFolderViews().stream()
                    .anyMatch(new Predicate<BubbleTextView>() {
                                  @Override
                                  public boolean test(BubbleTextView bubbleTextView) {
                                      return CombinationShortcutUtils.isMatchedView(bubbleTextView,
                                              info);
                                  }
                              }
                    )) {
                result = true;
            }

        } else if (view instanceof FolderIcon) {
            if (((FolderIcon) view).getFolder().getFolderWorkspace().getAllFolderViews().stream()
                    .anyMatch(new Predicate<BubbleTextView>() {
                                  @Override
                                  public boolean test(BubbleTextView bubbleTextView) {
                                      return CombinationShortcutUtils.isMatchedView(bubbleTextView,
                                              info);
                                  }
                              }
                    )) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isContainPackage(final String containPackage,
                                           final CombinationShortcutInfo combineShortcutInfo) {
        // True only when containPackage and both sides of the item are non-empty and
        // containPackage equals one of the sides. For example, a pair of a and b checked against b
        // gives true. A pair with an empty secondary package gives false, even if its primary side
        // matches.
        boolean isContain = !TextUtils.isEmpty(containPackage) && (combineShortcutInfo != null)
                && !TextUtils.isEmpty(combineShortcutInfo.getPrimPackage()) &&
                !TextUtils.isEmpty(combineShortcutInfo.getSecPackage()) &&
                (TextUtils.equals(containPackage,
                        combineShortcutInfo.getPrimPackage()) ||
                        TextUtils.equals(containPackage,
                                combineShortcutInfo.getSecPackage()));

        return isContain;
    }

    public static void notifyWindowResult(int type) {
        // A code of -1 is dropped without any call. Other codes go to
        // HwActivityTaskManager.saveAppPairCallback(int), which is looked up by reflection. A
        // missing class or method, or an exception from the call, is only logged.
        if (type == -1) {
            return;
        }
        try {
            Class<?> hwActivityTaskManagerCls = Class.forName(
                    "com.hihonor.android.app.HwActivityTaskManager");
            Method method = hwActivityTaskManagerCls.getMethod(
                    "saveAppPairCallback", int.class);
            method.setAccessible(true);
            // The null receiver means the method is called as a static method.
            method.invoke(null, type);
        } catch (ClassNotFoundException ex) {
            Logger.err(TAG, "ClassNotFoundException:" + ex.getMessage());
        } catch (NoSuchMethodException ex) {
            Logger.err(TAG, "NoSuchMethodException:" + ex.getMessage());
        } catch (IllegalAccessException ex) {
            Logger.err(TAG, "IllegalAccessException:" + ex.getMessage());
        } catch (InvocationTargetException ex) {
            Logger.err(TAG, "InvocationTargetException:" + ex.getMessage());
        }
    }

    public static boolean isAppSupportSplit(String packageName) {
        // The result starts as true. A missing class or method, a failed call, a null answer, or a
        // non-Boolean answer (caught as ClassCastException) all count as supported. Only an
        // explicit false from isInHnSplitScreenSupported returns false.
        boolean result = true;
        try {
            Class<?> hwActivityTaskManagerCls = Class.forName(
                    "com.hihonor.android.app.HwActivityTaskManager");
            Method method = hwActivityTaskManagerCls.getMethod(
                    "isInHnSplitScreenSupported", String.class);
            method.setAccessible(true);
            Object supportSplit = method.invoke(null, packageName);
            if (supportSplit == null) {
                result = true;
            } else {
                result = (Boolean) supportSplit;
            }
        } catch (ClassNotFoundException ex) {
            Logger.err(TAG, "ClassNotFoundException:" + ex.getMessage());
        } catch (NoSuchMethodException ex) {
            Logger.err(TAG, "NoSuchMethodException:" + ex.getMessage());
        } catch (IllegalAccessException ex) {
            Logger.err(TAG, "IllegalAccessException:" + ex.getMessage());
        } catch (InvocationTargetException ex) {
            Logger.err(TAG, "InvocationTargetException:" + ex.getMessage());
        } catch (ClassCastException ex) {
            Logger.err(TAG, "ClassCastException:" + ex.getMessage());
        }
        return result;
    }

}

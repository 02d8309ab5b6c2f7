/*
 * Keeps two parallel lists of recent dock apps, where the entry at each index of sRecentTrulyLists
 * pairs with the entry at the same index of sRecentLists. Every method is synchronized on the
 * class. The add, remove and lookup methods do nothing when the two sizes differ, and add and
 * remove save through ProductivityDockSaveUtilities after a change. Adding moves an existing entry
 * to the end and drops the oldest entry once the larger dock limit is reached.
 */
package com.hihonor.android.launcher.productivity.data;

import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockSaveUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductivityDockRecentData {
    public static List<ShortcutInfo> sRecentTrulyLists = new ArrayList<>(8);
    public static List<ShortcutInfo> sRecentLists = new CopyOnWriteArrayList<>();

    /**
     * Returns the live list itself, so callers that change it bypass the pairing checks below.
     */
    public static synchronized List<ShortcutInfo> getRecentTrulyLists() {
        return sRecentTrulyLists;
    }

    public static synchronized List<ShortcutInfo> getRecentLists() {
        return sRecentLists;
    }

    /**
     * add recent info
     */
    public static synchronized void addRecentInfo(ShortcutInfo trulyInfo, ShortcutInfo info) {
        if (trulyInfo == null || info == null
                || sRecentTrulyLists.size() != sRecentLists.size()) {
            return;
        }

        // The entry is found by trulyInfo, and its index removes the paired display entry, so a
        // re-added app moves to the end.
        int index = sRecentTrulyLists.indexOf(trulyInfo);
        if (index != -1) {
            sRecentTrulyLists.remove(trulyInfo);
            sRecentLists.remove(index);
        }

        // Evicts index 0, the oldest entry. With a limit of 8 and 8 entries, one is dropped, so
        // the size is still 8 after the append.
        if (!sRecentTrulyLists.isEmpty()
                && sRecentTrulyLists.size() >= ProductivityDockData.getDockRecentMaxNum()) {
            sRecentTrulyLists.remove(0);
            sRecentLists.remove(0);
        }
        sRecentTrulyLists.add(trulyInfo);
        sRecentLists.add(info);
        ProductivityDockSaveUtilities.saveDockRecentIconInfo();
    }

    public static synchronized void removeRecentInfo(ShortcutInfo info) {
        if (info == null || sRecentTrulyLists.size() != sRecentLists.size()) {
            return;
        }

        // This works the other way round from addRecentInfo: the match is made in sRecentLists,
        // and its index removes the truly entry; a save happens only when something was removed.
        int index = sRecentLists.indexOf(info);
        if (index != -1) {
            sRecentLists.remove(info);
            sRecentTrulyLists.remove(index);
            ProductivityDockSaveUtilities.saveDockRecentIconInfo();
        }
    }

    public static synchronized Optional<ShortcutInfo> getRecentInfoByTruly(ShortcutInfo trulyInfo) {
        if (trulyInfo == null || sRecentTrulyLists.size() != sRecentLists.size()) {
            return Optional.empty();
        }
        int index = sRecentTrulyLists.indexOf(trulyInfo);
        if (index != -1) {
            final ShortcutInfo info = sRecentLists.get(index);
            // A null paired entry is reported as empty, the same as a missing one.
            if (info != null) {
                return Optional.of(info);
            }
        }
        return Optional.empty();
    }

    public static synchronized void clearAllInfo() {
        sRecentTrulyLists.clear();
        sRecentLists.clear();
    }
}

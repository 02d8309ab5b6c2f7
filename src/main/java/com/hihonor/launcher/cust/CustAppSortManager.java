/*
 * Decides whether a layout load sorts items by app name and produces the sorted items with their
 * starting cell. At the start of a load, init clears the folder ids and reads the sort flag from
 * the root of the custom workspace file. While the layout is parsed, folders that ask for sorting
 * are recorded through saveSortFolder. Afterwards, getCustSortAppAndFolderPos finds the first cell
 * after the occupied ones, and sortCustAppAndFolder orders the rest apps and recorded folders by
 * label. The folder id set and the flag are shared between these calls and guarded by the instance
 * lock.
 */
package com.hihonor.launcher.cust;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.HideApiManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sort by app name from the custom layout: folders marked sort="true" in the custom workspace
 * file, and the apps not placed by the layout, are laid out together in label order after the
 * last occupied cell of the workspace.
 */
public class CustAppSortManager {
    private static final String TAG = "CustAppSortManager ";

    private static final String ATTR_SORT = "sort";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile CustAppSortManager sInstance;

    private final Set<Long> mSortFolderIds = new HashSet<>();

    private boolean mIsSortLayout;

    public static CustAppSortManager getInstance() {
        if (sInstance == null) {
            synchronized (CustAppSortManager.class) {
                if (sInstance == null) {
                    sInstance = new CustAppSortManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Whether a layout element asks for its content to be sorted by name.
     */
    public static boolean isSortOperation(AttributeSet attrs) {
        return "true".equals(LauncherProvider.getAttributeValue(attrs, ATTR_SORT));
    }

    /**
     * Whether the custom workspace file of this launcher type says sort="true" on its root.
     */
    public static boolean isLauncherLayoutSortByAppName(Context context, int launcherType) {
        // Only launcher types 1 and 4 are looked up; a null context or any other type counts as
        // not sorted.
        if (context == null || (launcherType != 1 && launcherType != 4)) {
            return false;
        }
        int[] cells = CellNumCalculator.getInstance(context).getCellNumXY(launcherType);
        // The path is built from the grid size, for example cells {4, 6} with type 1 give
        // "xml/4x6/hn_launcher_custom_workspace.xml".
        String xmlPath = "xml/" + cells[0] + "x" + cells[1] + "/"
                + (launcherType == 1 ? "hn_launcher_custom_workspace" : "hn_launcher_custom_workspace_drawerui")
                + ".xml";
        File file;
        // A missing class or a runtime failure during the lookup is treated as having no custom
        // file, so the layout falls back to unsorted instead of failing.
        try {
            file = DatabaseHelper.getXmlPathForCustom(CustomizedXmlPath.getCfgFileList(xmlPath, 0));
        } catch (NoClassDefFoundError | RuntimeException e) {
            Logger.err(TAG + "isLauncherLayoutSortByAppName no custom file");
            return false;
        }
        if (file == null) {
            return false;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            HideApiManager.beginDocument(parser, "favorites");
            // Reads the sort attribute of the favorites root element, so only a sort flag on the
            // root counts here.
            return isSortOperation(Xml.asAttributeSet(parser));
        } catch (IOException | XmlPullParserException e) {
            Logger.err(TAG + "isLauncherLayoutSortByAppName read failed");
            return false;
        }
    }

    /**
     * Starts a layout load: forgets sorted folders of an earlier load.
     */
    public synchronized void init(Context context, int launcherType) {
        // Cleared before the flag is read so folder ids from an earlier load cannot mark folders
        // of this one.
        mSortFolderIds.clear();
        mIsSortLayout = isLauncherLayoutSortByAppName(context, launcherType);
        Logger.info(TAG + "init sort layout: " + mIsSortLayout);
    }

    public synchronized void saveSortFolder(long folderId) {
        mSortFolderIds.add(folderId);
    }

    public synchronized boolean isSortByAppNameFolder(long folderId) {
        return mSortFolderIds.contains(folderId);
    }

    public synchronized void clear() {
        mSortFolderIds.clear();
        mIsSortLayout = false;
    }

    /**
     * Finds where the sorted items start: the cell after the last occupied workspace cell, from
     * beginScreen on. firstPos gets the cell index and the screen slot.
     *
     * @return false when there is nothing to sort
     */
    public synchronized boolean getCustSortAppAndFolderPos(List<ShortcutInfo> restAppList,
            Map<Long, FolderInfo> folders, ItemInfo[][][] occupied, int beginScreen, int[] firstPos) {
        // With no sort flag and no recorded folder there is nothing to place, so firstPos is left
        // untouched.
        if (firstPos == null || firstPos.length < 2 || occupied == null
                || (!mIsSortLayout && mSortFolderIds.isEmpty())) {
            return false;
        }
        boolean hasRestApps = restAppList != null && !restAppList.isEmpty();
        if (!hasRestApps && mSortFolderIds.isEmpty()) {
            return false;
        }
        int cellCountX = ModelWriter.getCellCountX();
        int cellCountY = ModelWriter.getCellCountY();
        int lastScreen = beginScreen;
        int lastIndex = -1;
        // the last slot of occupied is the dock
        for (int screen = Math.max(beginScreen, 0); screen < occupied.length - 1; screen++) {
            for (int y = 0; y < cellCountY; y++) {
                for (int x = 0; x < cellCountX; x++) {
                    if (x < occupied[screen].length && y < occupied[screen][x].length
                            && occupied[screen][x][y] != null
                            && !isSortByAppNameFolder(occupied[screen][x][y].getId())) {
                        lastScreen = screen;
                        lastIndex = y * cellCountX + x;
                    }
                }
            }
        }
        // Example: with a 4x5 grid (20 cells), a last occupied index of 19 on screen 2 gives next
        // = 20, so firstPos becomes {0, 3}. If no cell is occupied, lastIndex stays -1 and
        // firstPos becomes {0, beginScreen}.
        int next = lastIndex + 1;
        firstPos[0] = next % (cellCountX * cellCountY);
        firstPos[1] = lastScreen + next / (cellCountX * cellCountY);
        return true;
    }

    /**
     * The rest apps and the sorted folders, in label order.
     */
    public synchronized List<ItemInfo> sortCustAppAndFolder(List<ShortcutInfo> restAppList,
            Map<Long, FolderInfo> folders, Map<Object, CharSequence> labelCache) {
        // Rest apps come first and recorded folders follow. Collections.sort is stable, so items
        // with equal labels keep this order.
        List<ItemInfo> result = new ArrayList<>();
        if (restAppList != null) {
            result.addAll(restAppList);
        }
        if (folders != null) {
            for (Long id : mSortFolderIds) {
                FolderInfo folder = folders.get(id);
                if (folder != null) {
                    result.add(folder);
                }
            }
        }
        // Uses the Collator of the default locale, so the order follows that language's collation
        // rules rather than raw character codes.
        Collator collator = Collator.getInstance();
        Collections.sort(result, (a, b) -> collator.compare(getLabel(a, labelCache), getLabel(b, labelCache)));
        return result;
    }

    /**
     * A cached label keyed by the shortcut's component name wins and is not trimmed. Otherwise the
     * item's title is trimmed, and a null title sorts as the empty string, first.
     */
    private static String getLabel(ItemInfo item, Map<Object, CharSequence> labelCache) {
        if (item instanceof ShortcutInfo && labelCache != null) {
            ComponentName cn = ((ShortcutInfo) item).componentName;
            CharSequence label = cn == null ? null : labelCache.get(cn);
            if (label != null) {
                return label.toString();
            }
        }
        CharSequence title = item.getTitle();
        return title == null ? "" : title.toString().trim();
    }
}

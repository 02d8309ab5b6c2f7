/*
 * Moves newly installed apps into a kids folder when kids mode auto-sort is on, or when the app's
 * name was recorded in sAbnormalKidsAppSet. handleKidsApp decides whether an item qualifies. It
 * then looks up the folder id on a pool thread and posts the view removal and folder insertion to
 * the launcher handler. addAppToKidsFolder adds the item to an existing folder or calls
 * addKidsFolder to create one. The folder is found again later by a title prefix that
 * addKidsFolder writes to the database and getKidsFolderId searches for.
 */
package com.hihonor.android.launcher.utils;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;

import java.util.HashSet;
import java.util.Set;

/**
 * 工具类 用来抽取KIDS模式 自动归类第三方应用到KIDS文件夹里
 */
public class KidsModeAppUtils {
    /**
     * Created lazily by addPackage. It is changed and read only inside the class-synchronized
     * methods, and volatile makes the reference visible across threads.
     */
    public static volatile Set<String> sAbnormalKidsAppSet;

    public static long getKidsFolderId() {
        Logger.info("KidsModeAppUtils ", " query KidsFolder Id from the database.");
        // -1 means no kids folder; addAppToKidsFolder creates a folder when it sees this value.
        long kidsFolderId = -1;
        final Uri contentUri = LauncherSettings.Favorites.getFavoriteContentUri("");
        final String[] projections = new String[]{"_id"};
        // Matches the prefixed title that addKidsFolder stores,
        // "@string/cust_folder_name_education++++" followed by the localized name.
        String selection = "title like \"%@string/cust_folder_name_education++++%\"";
        try (final Cursor cursor = LauncherApplication.getActiveInstance().getContentResolver().query(
                contentUri, projections, selection, null, null)) {
            if (cursor != null) {
                // 查询到就返回最后一个KIDS文件夹的ID
                int colIndex = cursor.getColumnIndexOrThrow("_id");
                // On an empty cursor moveToLast fails and getLong throws
                // CursorIndexOutOfBoundsException, caught below, so the result stays -1. With
                // several matches the last row's id wins.
                cursor.moveToLast();
                kidsFolderId = cursor.getLong(colIndex);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger.err("KidsModeAppUtils  cursor kidsFolder id error");
        }
        return kidsFolderId;
    }

    /**
     * 判断kidsMode 自动归类应用功能是否开启
     */
    public static boolean isKidsModeAutoSortOn() {
        int kidsModeRunning = Settings.Global.getInt(LauncherApplication.getActiveInstance().
                getContentResolver(), "hwkidsmode_running", 0);
        // Both settings default to 0 when absent, so auto-sort counts as on only when both are set
        // to non-zero values.
        boolean isKidsRunning = (kidsModeRunning != 0);
        if (!isKidsRunning) {
            return false;
        }
        int kidsModeAutoSort = Settings.Global.getInt(LauncherApplication.getActiveInstance().
                getContentResolver(), "hwkidsmode_app_auto_sort", 0);
        return (kidsModeAutoSort != 0);
    }

    /**
     * 判断应用是否是由 kidsMode 自动归类的第三方应用
     */
    public static synchronized boolean isAppShouldAddToKidsFolder(String componentName) {
        // When auto-sort is on, every app qualifies, including a null name.
        if (isKidsModeAutoSortOn()) {
            return true;
        }
        // Otherwise only names recorded by addPackage qualify. handleKidsApp passes a package name
        // here.
        if (sAbnormalKidsAppSet != null && componentName != null) {
            return sAbnormalKidsAppSet.contains(componentName);
        } else {
            return false;
        }
    }

    public static synchronized void removePackage(String packageName) {
        // Null set or null name is ignored; a name not in the set is left as is.
        if (sAbnormalKidsAppSet != null && packageName != null && sAbnormalKidsAppSet.contains(packageName)) {
            sAbnormalKidsAppSet.remove(packageName);
        }
    } 

    public static synchronized void addPackage(String packageName) {
        if (sAbnormalKidsAppSet == null) {
            // Built on first add only; callers that read the set treat null as empty.
            sAbnormalKidsAppSet =  new HashSet<String>(16);
        }
        if (packageName != null) {
            sAbnormalKidsAppSet.add(packageName);
        }
    }

    /**
     * 安装应用且由 KIDS 自动归类的应用 在桌面显示的同时也将该应用的
     * 快捷方式加到 KIDS 空间
     */
    public static void handleKidsApp(Launcher launcher, View shortcutView, ShortcutInfo shortcutInfo, long targerScreenId) {
        //如果Launcher,shortcutInfo,Workspace有一个是null 方法返回
        if (launcher == null || launcher.getWorkspace() == null || shortcutInfo == null) {
            Logger.warn("KidsModeAppUtils handleKidsApp. Param illegal.");
            return;
        }
        final ShortcutInfo info = shortcutInfo;
        final View shortcut = shortcutView;
        String packageName  = null;
        // Download placeholders supply their download app id as the name; other items use the
        // intent component's package. Otherwise the name stays null.
        if (shortcutInfo instanceof DownloadCutInfo) {
            packageName = ((DownloadCutInfo)shortcutInfo).getDownloadAppId();
        } else if (shortcutInfo.getIntent() != null && shortcutInfo.getIntent().getComponent() != null) {
            packageName = shortcutInfo.getIntent().getComponent().getPackageName();
        }
        if (isAppShouldAddToKidsFolder(packageName)) {
            final String packageNames = packageName;
            final long screenId = targerScreenId;
            // The folder-id query touches the content resolver, so it runs on the thread pool; the
            // view changes below are posted back to the launcher's handler.
            ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    final long kidsFolderId = KidsModeAppUtils.getKidsFolderId();
                    launcher.getHandler().post(() -> {
                        // When no view was passed, the view is looked up at the item's cell in its
                        // parent cell layout.
                        if(shortcut != null) {
                            launcher.getWorkspace().removeViewFromCellLayout(shortcut);
                        } else if(launcher.getWorkspace().getParentCellLayoutForView(info) != null) {
                            View viewBind = launcher.getWorkspace().getParentCellLayoutForView(info)
                                .getChildAt(info.getCellX(), info.getCellY());
                            launcher.getWorkspace().removeViewFromCellLayout(viewBind);
                        } else {
                            Logger.info("KidsModeAppUtils  no view bind to this info");
                        }
                        Logger.info("KidsModeAppUtils ", "handle Kids App : ", packageNames);
                        // 从桌面移除图标 添加到 KIDS 空间
                        KidsModeAppUtils.addAppToKidsFolder(launcher, info, screenId, kidsFolderId);
                        // Removing the name after handling means a name from the abnormal set is
                        // moved only once.
                        KidsModeAppUtils.removePackage(packageNames);
                        });
                }
            });
        }
    }

    /**
     * 把这类应用的快捷方式添加到 KIDS 空间
     * 如果没有 KIDS 空间 创建一个 KIDS
     */
    public static void addAppToKidsFolder(Launcher launcher, ShortcutInfo shortcutInfo, long targerScreenId, long kidsFolderId) {
        if (launcher == null || launcher.getWorkspace() == null|| shortcutInfo == null ) {
            Logger.warn("KidsModeAppUtils addAppToKidsFolder. Param illegal.");
            return;
        }
        Logger.info("KidsModeAppUtils ", "addAppToKidsFolder begin");
        // Only a known id is looked up among the loaded folders. If that folder is not in
        // launcher.getFolders(), the item is not added.
        if (kidsFolderId != -1L) {
            //不用在创建文件夹
            FolderInfo folderInfo = launcher.getFolders().get(kidsFolderId);
            if(folderInfo !=null) {
                folderInfo.add(shortcutInfo);
                Logger.info("KidsModeAppUtils ", "add a ShortcutInfo to Kids Folder.");
            }
        } else {
            // With no folder on record, a new one is created; targerScreenId chooses the cell
            // layout passed to the folder icon.
            CellLayout cellLayout = launcher.getWorkspace().getScreenById(targerScreenId);
            addKidsFolder(launcher, cellLayout, shortcutInfo);
            Logger.info("KidsModeAppUtils ", "added a Kids Folder.");
        }
    }
    public static void addKidsFolder(Launcher launcher, CellLayout cellLayout, ShortcutInfo shortcutInfo) {
        if (launcher == null || launcher.getWorkspace() == null|| shortcutInfo == null ) {
            Logger.warn("KidsModeAppUtils addKidsFolder. Param illegal.");
            return;
        }
    
        Logger.info("KidsModeAppUtils ", "addKidsFolder begin");
        String title =  launcher.getResources().getString(R.string.default_kids_space_name);
        // The database copy keeps this prefixed title so getKidsFolderId can find the folder
        // later; the display title is set plainly below.
        final String folderTitle = "@string/cust_folder_name_education" + "++++" + title;
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setTitle(folderTitle);
        // folder item type
        int itemType = 3;
        // 3 is the folder item type, per the comment above.
        folderInfo.setItemType(itemType);
        // The folder takes the screen and cell of the shortcut it absorbs, with the same container
        // value -100L as the on-screen index below.
        GridCell cell = new GridCell(-100L, shortcutInfo.getScreenId(),
                shortcutInfo.getCellX(), shortcutInfo.getCellY());
        ModelWriter.addItemToDatabase(launcher, folderInfo, cell , false);

        // The title is switched only after the database insert, so the stored record keeps the
        // prefix while the bound folder shows the localized name.
        folderInfo.setTitle(title);
        folderInfo.setIsTitleSupportMutiLang(true);
        FolderManager.bindFolder(folderInfo);
        FolderIcon folderIcon = FolderIcon.fromXml(R.layout.folder_icon_layout, launcher, cellLayout, folderInfo);
        // The creating flag brackets adding the icon to the screen and inserting the first
        // shortcut, and is cleared once the shortcut is in.
        folderIcon.setIsFolderCreating(true);
        GridCellIndex cellIndex = new GridCellIndex();
        cellIndex.setContainer(-100L).setScreenId(shortcutInfo.getScreenId());
        cellIndex.setCellX(shortcutInfo.getCellX()).setCellY(shortcutInfo.getCellY());
        launcher.getWorkspace().addSingleCellToScreen(folderIcon, cellIndex, launcher.isWorkspaceLocked());
    
        folderInfo.add(shortcutInfo);
    
        folderIcon.setIsFolderCreating(false);
    }
}

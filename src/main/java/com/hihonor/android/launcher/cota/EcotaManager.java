package com.hihonor.android.launcher.cota;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.DatabaseInfo;
import com.hihonor.launcher.cust.LauncherCustProvider;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.launcher.cust.OccupiedItemInfo;

import java.io.File;
import java.io.IOException;

/**
 * Loads the ecota workspace layout file and places its items into the launcher database.
 */
public class EcotaManager {
    /**
     * Created eagerly when the class loads, so getInstance() always returns this same object and
     * never a null one.
     */
    public static final EcotaManager INSTANCE = new EcotaManager();
    public Context mContext;
    public boolean mIsEcotaFileChanged = false;
    public File mEcotaFile;
    public int mLauncherType;
    /**
     * true while the ecota layout file is being loaded
     */
    public volatile boolean mIsLoading = false;

    /**
     * Get the singleton instance.
     *
     * @return the EcotaManager instance
     */
    public static synchronized EcotaManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int launcherType) {
        mContext = context;
        mLauncherType = launcherType;
        checkEcotaFile();
    }

    /**
     * Only launcher type 1 uses the ecota file. For other types the state is cleared, so
     * needProcessEcota() stays false.
     */
    public final void checkEcotaFile() {
        if (mLauncherType != 1) {
            // Ecota filter the HOME only
            mIsEcotaFileChanged = false;
            mEcotaFile = null;
            return;
        }
        // Runs before the change check, so it runs for type 1 even when the file has not changed.
        LauncherShortcutManager.getInst().deleteShortcutTableIfNeeded();
        mIsEcotaFileChanged = CustUtils.isConfigFileChanged(mContext, "xml/hn_launcher_ecota_workspace.xml",
                "hn_launcher_ecota_workspace", false, false);
        Logger.info("EcotaManager Ecota layout file changed: " + mIsEcotaFileChanged);
        if (!mIsEcotaFileChanged) {
            return;
        }
        mEcotaFile = CustomizedXmlPath.getCfgFile("xml/hn_launcher_ecota_workspace.xml", 0);
        Logger.info("EcotaManager Get ecota layout file: " + mEcotaFile);
        if (mEcotaFile == null) {
            mIsEcotaFileChanged = false;
            return;
        }
        // delete all data and reboot, to read the file of ecota
        if (CustUtils.resetLayoutDataAndConfig(mContext, mLauncherType)) {
            Process.killProcess(Process.myPid());
        } else {
            saveEcotaFileDigest();
        }
    }

    /**
     * Needs mEcotaFile to be non-null. The only caller here reaches it after the null check. If
     * getCanonicalPath fails, no digest is stored.
     */
    public final void saveEcotaFileDigest() {
        try {
            SharedPreferences prefs = mContext.getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
            String path = mEcotaFile.getCanonicalPath();
            CustUtils.saveFileDigestsDirectly(path, "hn_launcher_ecota_workspace", prefs);
        } catch (IOException ioException) {
            // catch the exception, in order to continue other functions
            Logger.err("EcotaManager saveEcotaFileDigest meet some exception.");
        }
    }

    /**
     * Get the position to insert an item of the layout file at.
     *
     * @param database
     *            database
     * @param tablename
     *            table name
     * @param attrs
     *            AttributeSet
     * @param xUncheck
     *            x
     * @param yUncheck
     *            y
     * @return    [0] = screen; [1] = x; [2] = y, or an empty array
     */
    public String[] getRealInsertPosition(SQLiteDatabase database, String tablename,
                                          AttributeSet attrs, String xUncheck, String yUncheck) {
        String[] position = new String[0];
        if (database == null || attrs == null || TextUtils.isEmpty(tablename)) {
            return position;
        }
        // Callers must check the result length. An empty array means there is no usable position.
        String container = LauncherProvider.getAttributeValue(attrs, "container");
        if (!checkPositionValid(xUncheck, yUncheck, container)) {
            // If position is invalid, use the last postion to insert.
            position = LauncherCustProvider.getDesktopLastPos(database, tablename);
            return position.length == 3 ? position : new String[0];
        }
        int containerInt = DataProcessUtil.string2Int(container);
        if (CustUtils.LAUNCHER_DEBUG) {
            Logger.info("EcotaManager The position disposed in layout file, cellX: " + xUncheck + ", cellY: "
                    + yUncheck + ", container: " + containerInt);
        }
        // -100: desktop, -101: dock
        String screen = (containerInt == -101) ? xUncheck
                : String.valueOf(CustUtils.getHomeScreenIndex());
        if (containerInt == -100) {
            int x = DataProcessUtil.string2Int(xUncheck);
            int y = DataProcessUtil.string2Int(yUncheck);
            return getInsertPositionOfHome(database, tablename, screen, x, y);
        } else if (containerInt == -101) {
            return getInsertPositionOfDock(database, tablename, screen, xUncheck, yUncheck);
        }
        return position;
    }

    /**
     * Whether the ecota layout file needs to be processed.
     *
     * @param launcherType
     *            launcher type
     * @return      true if it needs processing
     */
    public boolean needProcessEcota(int launcherType) {
        return launcherType == 1 && mIsEcotaFileChanged && mEcotaFile != null;
    }

    /**
     * Check whether the position is valid.
     *
     * @param x
     *            x string
     * @param y
     *            y string
     * @param container
     *            container
     * @return      true if the position is valid
     */
    public boolean checkPositionValid(String x, String y, String container) {
        // 1. container is not null
        // 2. x,y is not empty
        // 3. container is valid value
        // 4. x and y not exceed the scope
        if (container == null) {
            return false;
        }
        // && binds tighter than ||, so this rejects an empty x, an empty y, or a container that is
        // neither -100 nor -101.
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)
                || (!container.equals(String.valueOf(-100)))
                && (!container.equals(String.valueOf(-101)))) {
            return false;
        }
        int cellNumX = ModelWriter.getCellCountX();
        int cellNumY = ModelWriter.getCellCountY();
        // The fallback is one past the grid, so a value that yields it fails the range check
        // below. The dock x is also limited to the workspace column count.
        int intX = DataProcessUtil.string2Int(x, cellNumX + 1);
        int intY = DataProcessUtil.string2Int(y, cellNumY + 1);
        return (intX >= 0 && intX < cellNumX && intY >= 0 && intY < cellNumY);
    }

    /**
     * Fill in the class name of the item intent from the package name.
     *
     * @param itemIntent
     *            item intent
     * @param attrs
     *            AttributeSet
     */
    public void fillIntentClassInfo(Intent itemIntent, AttributeSet attrs) {
        // 1. If not started loading EcotaXml, exited.
        // 2. If can't get item Intent, exited.
        // 3. If the class name is already given, exited.
        if (!mIsLoading || itemIntent == null || attrs == null) {
            return;
        }
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        if (!TextUtils.isEmpty(className)) {
            return;
        }
        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");
        ComponentName componentName = CustUtils.getComponentByPkgName(packageName);
        if (componentName == null) {
            return;
        }
        className = componentName.getClassName();
        Logger.info("EcotaManager After matching, packageName: " + packageName + ", className: " + className);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return;
        }
        // Remove the old shortcutIntent extra
        LauncherShortcutManager.removeLauncherShortcutExtra(itemIntent);
        // Set component and Flags
        itemIntent.setComponent(new ComponentName(packageName, className));
        // Intent.FLAG_ACTIVITY_NEW_TASK +
        // Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        itemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Add the new shortcutIntent extra
        LauncherShortcutManager.addShortcutIntentExtra(itemIntent, attrs);
    }

    /**
     * Mark the start of loading the ecota layout file.
     */
    public synchronized void startLoadEcotaXml() {
        mIsLoading = true;
    }

    /**
     * Mark the end of loading the ecota layout file.
     */
    public synchronized void endLoadEcotaXml() {
        mIsLoading = false;
        // Clearing the file makes needProcessEcota() false after one load, so the file is
        // processed once per check.
        mEcotaFile = null;
    }

    /**
     * Whether the ecota layout file is being loaded.
     * 
     * @return  true while loading
     */
    public boolean isEcotaOperation() {
        return mIsLoading;
    }

    public File getEcotaFile() {
        return mEcotaFile;
    }

    /**
     * Get the insert position on the home screen, moving occupying items if needed.
     *
     * @param database
     *            database
     * @param tablename
     *            table name
     * @param screen
     *            screen
     * @param x
     *            x
     * @param y
     *            y
     * @return      [0] = screen; [1] = x; [2] = y, or an empty array
     */
    public final String[] getInsertPositionOfHome(SQLiteDatabase database, String tablename,
                                             String screen, int x, int y) {
        String[] position = {screen, String.valueOf(x), String.valueOf(y),};
        OccupiedItemInfo[][] occupiedArray =
                LauncherCustProvider.dbGetOccupiedForScreen(database, tablename, screen);
        if (occupiedArray == null) {
            return position;
        }

        // An empty cell is used as is. A 1x1 occupant is pushed back. Anything wider or taller
        // sends the item to the last desktop position.
        OccupiedItemInfo option = DataProcessUtil.getArrayValue(x, y, occupiedArray, null);
        if (option == null) {
            return position;
        }
        if (option.mSpanX <= 1 && option.mSpanY <= 1) {
            int cellNumX = ModelWriter.getCellCountX();
            int cellNumY = ModelWriter.getCellCountY();
            // Linear rank across screens. Example: 4 columns, 5 rows, screen 1, x 2, y 3 gives
            // 1*20 + 3*4 + 2 = 34.
            int beginRank = DataProcessUtil.string2Int(screen) * cellNumX * cellNumY + y * cellNumX + x;
            if (!LauncherCustProvider.dbMoveBackWardsFromHome(database, tablename, beginRank, mLauncherType)) {
                return new String[0];
            }
            return position;
        }
        String[] lastPostion = LauncherCustProvider.getDesktopLastPos(database, tablename);
        if (lastPostion.length != 3) {
            Logger.info(
                    "EcotaManager Position is invalid calculated by getDesktopLastPos, length: " + lastPostion.length);
            return new String[0];
        }
        Logger.info("EcotaManager  Current position is occupied by no 1x1 widget, " + "moving to last position.");
        return lastPostion;
    }

    /**
     * Get the insert position in the dock, moving occupying items if needed.
     *
     * @param database
     *            database
     * @param tablename
     *            table name
     * @param screen
     *            screen
     * @param x
     *            x
     * @param y
     *            y
     * @return      [0] = screen; [1] = x; [2] = y, or an empty array
     */
    public final String[] getInsertPositionOfDock(SQLiteDatabase database, String tablename,
                                             String screen, String x, String y) {
        String[] position = {screen, x, y,};
        // 1. If not occupied, no updating is needed.
        if (LauncherCustProvider.dbGetItemInfoByPosition(
                new DatabaseInfo(database, tablename), String.valueOf(-101), x, x, "0") == null) {
            return position;
        }
        // 2. If occupied, move it backwards.
        if (!moveBackWardsFromDock(database, tablename, x, mLauncherType)) {
            return new String[0];
        }
        return position;
    }

    public final boolean moveBackWardsFromDock(SQLiteDatabase database, String tablename,
                                          String x, int launcherType) {
        if ((database == null) || (tablename == null) || TextUtils.isEmpty(x)) {
            Logger.info("EcotaManager moveBackWardsFromDock param is invalid. db: " + database + ", table: "
                    + tablename + ", x: " + x + ", launcherType: " + launcherType);
            return false;
        }
        int cellNumX = ModelWriter.getCellCountX();
        int cellNumY = ModelWriter.getCellCountY();
        // An unparsable x becomes cellNumX + 1. The scan below then finds nothing, and the
        // full-dock path is taken.
        int beginX = DataProcessUtil.string2Int(x, cellNumX + 1);
        int nextPos = getNextEmptyPosOfDock(database, tablename, beginX, cellNumX);
        Logger.info("EcotaManager Next empty dock is: " + nextPos + ", cellNumX of workspace is: " + cellNumX);
        // case 1: doesn't find the empty dock
        if (nextPos < 0) {
            // free the beginning of the screen right of the home screen, then move the last dock icon there
            int beginRank = (CustUtils.getHomeScreenIndex() + 1) * cellNumX * cellNumY;
            if (!LauncherCustProvider.dbMoveBackWardsFromHome(database, tablename, beginRank, launcherType)
                    || !moveLastDockToNextScreen(database, tablename, cellNumX - 1)
                    || !dbMoveDockBackwards(database, tablename, beginX, cellNumX - 1)) {
                Logger.warn("EcotaManager Moving the last icon of dock to next right screen"
                        + " of main screen failed.");
                return false;
            }
            return true;
        }
        // case 2: find the right empty dock
        if (!dbMoveDockBackwards(database, tablename, beginX, nextPos)) {
            Logger.info("EcotaManager dbMoveDockBackwards failed. beingX: " + beginX);
            return false;
        }
        // case 3: success
        return true;
    }

    /**
     * Returns true only if at least one row matched. A database exception also gives false.
     */
    public static boolean moveLastDockToNextScreen(SQLiteDatabase database, String tablename, int x) {
        if (database == null || TextUtils.isEmpty(tablename)) {
            return false;
        }
        int ret = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("cellX", 0);
            values.put("cellY", 0);
            values.put("container", -100);
            values.put("screen", CustUtils.getHomeScreenIndex() + 1);
            String whereClause = "container = ? and screen = ? and cellX = ? and cellY = ?";
            ret = database.update(tablename, values, whereClause,
                    new String[]{String.valueOf(-101), String.valueOf(x),
                            String.valueOf(x), "0",});
        } catch (SQLException exception) {
            Logger.err("EcotaManager moveLastDockToNextScreen Query failed.");
        } catch (IllegalStateException exception) {
            Logger.err("EcotaManager moveLastDockToNextScreen IllegalStateException");
        }
        return ret > 0;
    }

    /**
     * Scans startX inclusive up to endX exclusive. Returns -1 if every slot is taken, the range is
     * empty, or the arguments are unusable.
     */
    public static int getNextEmptyPosOfDock(SQLiteDatabase database, String tablename, int startX, int endX) {
        int nextPos = -1;
        if (database == null || TextUtils.isEmpty(tablename)) {
            return nextPos;
        }
        for (int currentPos = startX; currentPos < endX; ++currentPos) {
            if (!DatabaseUtils.dbIsIconExists(database, tablename,
                    String.valueOf(-101), String.valueOf(currentPos),
                    String.valueOf(currentPos), "0")) {
                return currentPos;
            }
        }
        return nextPos;
    }

    /**
     * Walks downward so each target slot is emptied before the next move fills it. Example: from 1
     * to 3 moves 2 to 3, then 1 to 2. Slot "to" must already be free. Update counts are not
     * checked, so true is returned even when no rows matched.
     */
    public final boolean dbMoveDockBackwards(SQLiteDatabase database, String tablename, int from, int to) {
        try {
            for (int i = to; i > from; --i) {
                ContentValues values = new ContentValues();
                values.put("screen", i);
                values.put("cellX", i);
                String source = String.valueOf(i - 1);
                String whereClause = "container = ? and screen = ? and cellX = ?";
                database.update(tablename, values, whereClause,
                        new String[]{String.valueOf(-101), source, source,});
            }
            return true;
        } catch (SQLException exception) {
            Logger.err("EcotaManager dbMoveDockBackwards Query failed.");
        } catch (IllegalStateException exception) {
            Logger.err("EcotaManager dbMoveDockBackwards IllegalStateException");
        }
        return false;
    }
}

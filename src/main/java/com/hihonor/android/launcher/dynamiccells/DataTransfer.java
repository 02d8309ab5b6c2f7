/*
 * Moves favourites rows from the table for one grid size to the table for another. The constructor
 * derives both table names from a base name and the two sizes and stores them in static fields.
 * The most recently built instance therefore decides what transfer, transferForTwoCollum and the
 * static getters use. needCheckChangeCellsUri separately checks a URI for the changeCells flag.
 */
package com.hihonor.android.launcher.dynamiccells;

import android.net.Uri;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherDataRecover;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.layout.LayoutUtil;

import java.util.Objects;

public class DataTransfer {
    private int mFromCellSizeX;
    private int mFromCellSizeY;
    private int mToCellSizeX;
    private int mToCellSizeY;
    /**
     * The table names are static, so they are shared across all instances and outlive the instance
     * that set them.
     */
    private static String sFromTableName = "";
    private static String sToTableName = "";

    public DataTransfer(String baseTableName, int fromCellSizeX, int fromCellSizeY, int toCellSizeX, int toCellSizeY) {
        mFromCellSizeX = fromCellSizeX;
        mFromCellSizeY = fromCellSizeY;
        mToCellSizeX = toCellSizeX;
        mToCellSizeY = toCellSizeY;
        setFromTableName(LayoutUtil.toFavouriteTableName(baseTableName, mFromCellSizeX, mFromCellSizeY));
        setToTableName(LayoutUtil.toFavouriteTableName(baseTableName, mToCellSizeX, mToCellSizeY));
    }
    
    /**
     * A legacy source table is renamed in place after the destination is cleared. Any other source
     * is copied row by row into the cleared destination. The two branches pass different flags to
     * clearTable.
     */
    public void transfer() {
        LauncherProvider provider = LauncherApplication.getActiveInstance().getLauncherProvider();
        if (Objects.equals(sFromTableName, DatabaseHelper.TABLE_NAME_OLD) ||
                Objects.equals(sFromTableName, DatabaseHelper.TABLE_NAME_DRAWER_OLD)) {
            provider.clearTable(sToTableName, false);
            provider.renameTable(sFromTableName, sToTableName);
        } else {
            provider.clearTable(sToTableName, true);
            provider.transferData(sFromTableName, sToTableName);
        }
    }

    public void transferForTwoCollum() {
        LauncherProvider provider = LauncherApplication.getActiveInstance().getLauncherProvider();
        provider.clearTable(sToTableName, true);
        provider.transferDataForTwoCollum(sFromTableName, sToTableName);
    }
    
    /**
     * Returns true only when the query parameter changeCells is exactly "true". As a side effect
     * it sets the recover URI type to 4. A null URI or a missing parameter returns false.
     */
    public static boolean needCheckChangeCellsUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        String changeCells = uri.getQueryParameter("changeCells");
        if (changeCells != null && "true".equals(changeCells)) {
            LauncherDataRecover.setUriType(4);
            return true;
        }
        return false;
    }

    private static void setFromTableName(String tableName) {
        sFromTableName = tableName;
    }

    private static void setToTableName(String tableName) {
        sToTableName = tableName;
    }

    public static String getFromTableName() {
        return sFromTableName;
    }

    public static String getToTableName() {
        return sToTableName;
    }
}

package com.hihonor.android.launcher.recommend;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.recommend.bean.RecommendCard.RecommendCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps recommended cards from repeating the service cards of a desktop restored from a clone.
 * When the clone is restored, the intents of its desktop items are copied into a dedup table; the
 * next recommendation run reads them and rejects cards already on that desktop, and cards it has
 * already taken, then the table is dropped.
 */
public final class CardDeduplicationManager {
    private static final String TAG = "CardDeduplicationManager";

    /**
     * Same name as ProviderCallUtils drops before each restore.
     */
    private static final String TABLE_DEDUP = "table_temp_prefix_favorites";

    private static final String SERVICE_CARD_ID_EXTRA = "S.service_card_id=";

    /**
     * Reason recorded for a rejected card: it is already on the desktop.
     */
    private static final String FILTER_CODE_ALREADY_ADDED = "1008";

    private static final List<String> sCardInfoList = new ArrayList<>();

    private CardDeduplicationManager() {
    }

    private static SQLiteDatabase getDatabase() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        LauncherProvider provider = app == null ? null : app.getLauncherProvider();
        DatabaseHelper helper = provider == null ? null : provider.getDatabaseHelper();
        return helper == null ? null : helper.getWritableDatabase();
    }

    /**
     * Copies the intents of the restored desktop table into the dedup table.
     *
     * @param db database being restored
     * @param favoritesTable the restored desktop table, e.g. "favorites"
     */
    public static void saveCloneCard(SQLiteDatabase db, String favoritesTable) {
        if (db == null || TextUtils.isEmpty(favoritesTable)) {
            return;
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEDUP);
            db.execSQL("CREATE TABLE " + TABLE_DEDUP + " AS SELECT intent FROM " + favoritesTable
                    + " WHERE intent IS NOT NULL");
        } catch (SQLException e) {
            Logger.err(TAG, "saveCloneCard failed, table = " + favoritesTable);
        }
    }

    /**
     * Reads the saved intents; without a dedup table the list stays empty.
     */
    public static void initCardInfoList() {
        synchronized (sCardInfoList) {
            sCardInfoList.clear();
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                return;
            }
            try (Cursor cursor = db.query(TABLE_DEDUP, new String[]{"intent"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    sCardInfoList.add(cursor.getString(0));
                }
            } catch (SQLException e) {
                Logger.info(TAG, "initCardInfoList, no dedup table");
            }
            Logger.info(TAG, "initCardInfoList size = " + sCardInfoList.size());
        }
    }

    public static void clearCardInfoList() {
        synchronized (sCardInfoList) {
            sCardInfoList.clear();
        }
    }

    /**
     * A card is a duplicate when an item of the restored desktop, or a card taken before in this
     * run, has its service card id. A card that is not is remembered, so it is taken once.
     *
     * @param info the card
     * @param isBusiness true for the server's display cards, false for pool cards
     * @param index position of the card in its list
     * @return true if the card must not be shown
     */
    public static boolean isDuplicateCard(RecommendCardInfo info, boolean isBusiness, int index) {
        if (info == null) {
            return false;
        }
        String idExtra = SERVICE_CARD_ID_EXTRA + info.getServiceId() + "_" + info.getCardId() + ";";
        synchronized (sCardInfoList) {
            for (String intent : sCardInfoList) {
                if (intent != null && intent.contains(idExtra)) {
                    DisplayCardManager.filterCard(info, isBusiness, FILTER_CODE_ALREADY_ADDED, index);
                    return true;
                }
            }
            sCardInfoList.add(idExtra);
        }
        return false;
    }

    /**
     * Drops the dedup table once the recommendation run is done.
     *
     * @return false if the database could not be reached or the drop failed
     */
    public static boolean dropTempTable() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEDUP);
            return true;
        } catch (SQLException e) {
            Logger.err(TAG, "dropTempTable failed");
            return false;
        }
    }
}

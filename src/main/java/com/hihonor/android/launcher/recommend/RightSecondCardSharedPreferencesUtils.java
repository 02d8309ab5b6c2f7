/*
 * Stores the right second screen card state: flags, a screen id, serial and batch strings, card
 * lists held as strings, render timestamps, a boot count and per-package widget names. Most
 * methods get the application context from LauncherApplication.getActiveInstance(), open the
 * private "com.hihonor.android.launcher.prefs" file and read or write one key. Widget names live
 * in a separate "CARD_SET_WIDGET_NAME" file keyed by package name. Two values are also written to
 * Settings.Global through Launcher.getLauncher()'s content resolver. The class keeps no fields of
 * its own, so each call reopens the preference file by name.
 */
package com.hihonor.android.launcher.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;

import java.util.Optional;

public class RightSecondCardSharedPreferencesUtils {

    /**
     * Writes with apply(), so the new value is visible to readers in this process at once while
     * the disk write finishes in the background.
     */
    public static void putRightSecondScreenAbnormal(boolean isAbnormal) {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("IS_RIGHT_SECOND_SCREEN_ABNORMAL", isAbnormal).apply();
    }

    /**
     * Reads false when the flag has never been written.
     */
    public static boolean isRightSecondScreenAbnormal() {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IS_RIGHT_SECOND_SCREEN_ABNORMAL", false);
    }

    /**
     * Stores the flag in Settings.Global rather than in the app preferences and only ever writes
     * 1; nothing in this class sets it back to 0.
     */
    public static void putRightSecondScreenLoaded() {
        Launcher launcher = Launcher.getLauncher();
        Settings.Global.putInt(launcher.getContentResolver(),
                "right_second_card_already_loaded", 1);
    }

    /**
     * Any non-zero value counts as loaded, and a missing setting falls back to 0, so it reads
     * false until putRightSecondScreenLoaded has run. The caller supplies the context here, unlike
     * the writer, which uses the launcher's resolver.
     */
    public static boolean isRightSecondScreenLoaded(Context context) {
        if (Settings.Global.getInt(context.getContentResolver(),
                "right_second_card_already_loaded", 0) !=  0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the same flag to two stores: the boolean in the preference file and 1 or 0 in
     * Settings.Global under the same key name. isRightSecondScreenToService reads only the
     * preference copy.
     */
    public static void putRightSecondScreenToService(boolean isRecommendCardToService) {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("IS_RECOMMEND_CARD_TO_SERVICE", isRecommendCardToService).apply();
        Settings.Global.putInt(Launcher.getLauncher().getContentResolver(),
                "IS_RECOMMEND_CARD_TO_SERVICE", (isRecommendCardToService ? 1 : 0));
    }

    public static boolean isRightSecondScreenToService() {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IS_RECOMMEND_CARD_TO_SERVICE", false);
    }

    /**
     * The boxed Long is unboxed for putLong, so passing null throws a NullPointerException before
     * anything is stored.
     */
    public static void putRightSecondScreenId(Long id) {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("RIGHT_SECOND_SCREEN_ID", id).apply();
    }

    /**
     * Returns -1 when no id is stored, including after removeRightSecondScreenId.
     */
    public static long getRightSecondScreenId() {
        Context context = LauncherApplication.getActiveInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("RIGHT_SECOND_SCREEN_ID", -1L);
    }

    /**
     * With no active context the call does nothing, and the stored id is kept.
     */
    public static void removeRightSecondScreenId() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("RIGHT_SECOND_SCREEN_ID").apply();
    }

    /**
     * TextUtils.isEmpty treats a missing key (null) and a stored "" the same, so both come back as
     * Optional.empty(); a caller cannot tell "never set" from "set to empty".
     */
    public static Optional<String> getSerialNo() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        String serialNo = sharedPreferences.getString("RIGHT_SECOND_SCREEN_SERIAL_NO", null);
        if (TextUtils.isEmpty(serialNo)) {
            return Optional.empty();
        }
        return Optional.of(serialNo);
    }

    /**
     * Passing null to Editor.putString removes the key, so putSerialNo(null) clears the stored
     * value; "" is stored but still reads back as empty.
     */
    public static void putSerialNo(String serialNo) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("RIGHT_SECOND_SCREEN_SERIAL_NO", serialNo).apply();
    }

    /**
     * Same empty-to-absent mapping as getSerialNo, for the batch id key. removeRenderInfo also
     * clears this key.
     */
    public static Optional<String> getBatchId() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        String batchId = sharedPreferences.getString("RIGHT_SECOND_SCREEN_BATCH_ID", null);
        if (TextUtils.isEmpty(batchId)) {
            return Optional.empty();
        }
        return Optional.of(batchId);
    }

    /**
     * Stored with apply(); a null batchId removes the key.
     */
    public static void putBatchId(String batchId) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("RIGHT_SECOND_SCREEN_BATCH_ID", batchId).apply();
    }

    /**
     * Returns the stored chain string or empty when it is missing or "". removeRenderInfo clears
     * this key along with the serial number.
     */
    public static Optional<String> getSerialNoChain() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        String serialNoChain = sharedPreferences.getString("RIGHT_SECOND_SCREEN_SERIAL_NO_CHAIN", null);
        if (TextUtils.isEmpty(serialNoChain)) {
            return Optional.empty();
        }
        return Optional.of(serialNoChain);
    }

    /**
     * Stored with apply(); the string is kept as given, with no parsing or validation here.
     */
    public static void putSerialNoChain(String serialNoChain) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("RIGHT_SECOND_SCREEN_SERIAL_NO_CHAIN", serialNoChain).apply();
    }

    /**
     * Reads the RIGHT_SECOND_SCREEN_UNLOAD_CARDS key despite the local variable's name; a missing
     * or empty value gives Optional.empty().
     */
    public static Optional<String> getUnloadCards() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        String serialNoChain = sharedPreferences.getString("RIGHT_SECOND_SCREEN_UNLOAD_CARDS", null);
        if (TextUtils.isEmpty(serialNoChain)) {
            return Optional.empty();
        }
        return Optional.of(serialNoChain);
    }

    /**
     * An empty or null argument returns before any write, so this method can never blank the
     * stored list; removeUnloadCards is the only way to clear it. commit() writes to disk
     * synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void putUnloadCards(String unloadCards) {
        if (TextUtils.isEmpty(unloadCards)) {
            return;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("RIGHT_SECOND_SCREEN_UNLOAD_CARDS", unloadCards).commit();
    }

    /**
     * Removal uses apply(), unlike the synchronous commit() in putUnloadCards.
     */
    public static void removeUnloadCards() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("RIGHT_SECOND_SCREEN_UNLOAD_CARDS").apply();
    }

    /**
     * Same read pattern as getUnloadCards, for the local card list key.
     */
    public static Optional<String> getLocalCards() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        String serialNoChain = sharedPreferences.getString("RIGHT_SECOND_SCREEN_LOCAL_CARDS", null);
        if (TextUtils.isEmpty(serialNoChain)) {
            return Optional.empty();
        }
        return Optional.of(serialNoChain);
    }

    /**
     * As with putUnloadCards, empty input is ignored rather than stored, and the write is a
     * synchronous commit().
     */
    public static void putLocalCards(String localCards) {
        if (TextUtils.isEmpty(localCards)) {
            return;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("RIGHT_SECOND_SCREEN_LOCAL_CARDS", localCards).commit();
    }

    /**
     * The only method here that clears the local card list; removeRenderInfo leaves it in place.
     */
    public static void removeLocalCards() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("RIGHT_SECOND_SCREEN_LOCAL_CARDS").apply();
    }

    /**
     * Returns 0 both when no context is active and when no count is stored, so a caller sees the
     * same value for "unknown" and "never counted".
     */
    public static int getBootCount() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt("RIGHT_SECOND_BOOT_COUNT", 0);
    }

    /**
     * Only stores the value it is given; any incrementing is up to the caller, for example
     * getBootCount() + 1.
     */
    public static void putBootCount(int bootCount) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("RIGHT_SECOND_BOOT_COUNT", bootCount).apply();
    }

    /**
     * Unlike putUnloadCards and putLocalCards, there is no empty check: null removes the key and
     * "" is stored, and either reads back as empty from getRenderCards. The write is a synchronous
     * commit().
     */
    public static void putRenderCards(String cards) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("RIGHT_RENDER_CARDS", cards).commit();
    }

    /**
     * Returns the stored render card string, or empty when it is missing or "".
     */
    public static Optional<String> getRenderCards() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Optional.empty();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        String renderCards = sharedPreferences.getString("RIGHT_RENDER_CARDS", null);
        if (TextUtils.isEmpty(renderCards)) {
            return Optional.empty();
        }
        return Optional.of(renderCards);
    }

    /**
     * The boxed Long is unboxed by putLong, so null throws a NullPointerException.
     */
    public static void putRenderCardsErrorTime(Long errorTime) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("UPLOAD_RENDER_CARDS_ERROR_TIME", errorTime).apply();
    }

    /**
     * Defaults to 0 when no context is active or no error time has been stored.
     */
    public static long getRenderCardsErrorTime() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return 0l;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong("UPLOAD_RENDER_CARDS_ERROR_TIME", 0l);
    }

    /**
     * Defaults to 0 when no context is active or no render time has been stored.
     */
    public static long getLastRenderTime() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return 0L;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong("LAST_RENDER_TIME", 0l);
    }

    /**
     * Stored with apply(); the value is whatever long the caller passes, with no range check.
     */
    public static void putLastRenderTime(long lastRenderTime) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("LAST_RENDER_TIME", lastRenderTime).apply();
    }

    /**
     * Clears six keys in one editor so they are removed together in a single apply(): render
     * cards, the error time, the last render time, the batch id, the serial number and the serial
     * number chain. The screen id, the boot count, the unload and local card lists and the boolean
     * flags are left as they are.
     */
    public static void removeRenderInfo() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("RIGHT_RENDER_CARDS").remove("UPLOAD_RENDER_CARDS_ERROR_TIME")
                .remove("LAST_RENDER_TIME").remove("RIGHT_SECOND_SCREEN_BATCH_ID")
                .remove("RIGHT_SECOND_SCREEN_SERIAL_NO").remove("RIGHT_SECOND_SCREEN_SERIAL_NO_CHAIN")
                .apply();
    }

    /**
     * Reads from the separate "CARD_SET_WIDGET_NAME" file, where each key is a package name. It
     * returns "" for an empty package name, a missing context or a package with no entry.
     */
    public static String getCardSetWidgetName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("CARD_SET_WIDGET_NAME",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(packageName, "");
    }

    /**
     * Both arguments must be non-empty; otherwise nothing is written, so a stored name is never
     * blanked here and removal goes through removeCardSetWidgetName.
     */
    public static void putCardSetWidgetName(String packageName, String widgetName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (TextUtils.isEmpty(widgetName)) {
            return;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("CARD_SET_WIDGET_NAME",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(packageName, widgetName).apply();
    }

    /**
     * Removes the single entry for this package; other packages' names in the file are untouched.
     */
    public static void removeCardSetWidgetName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("CARD_SET_WIDGET_NAME",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(packageName).apply();
    }

    /**
     * Hands out the whole widget-name preference file so callers can read or edit all entries
     * directly; it returns null when no context is active, so callers must check before use.
     */
    public static SharedPreferences getCardSetWidgetNameSP() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("CARD_SET_WIDGET_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true both when no context is active and when the key has never been written, so
     * the first load is assumed until putFirstLoadCardSetInfo(false) is stored.
     */
    public static boolean isFirstLoadCardSetInfo() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return true;
        }
        return sharedPreferences.getBoolean("IS_FIRST_LOAD_CARD_SET_INFO", true);
    }

    /**
     * Stored with apply() under IS_FIRST_LOAD_CARD_SET_INFO; isFirstLoadCardSetInfo reads the same
     * key.
     */
    public static void putFirstLoadCardSetInfo(boolean isFirstLoad) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putBoolean("IS_FIRST_LOAD_CARD_SET_INFO", isFirstLoad).apply();
    }

    /**
     * This key is lowercase, unlike the other keys in the file; isContinueShowLocalCard reads the
     * same string, so both must change together.
     */
    public static void putContinueShowLocalCard(boolean isContinue) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putBoolean("is_continue_show_local_card", isContinue).apply();
    }

    /**
     * Defaults to false when no context is active or the flag has never been written.
     */
    public static boolean isContinueShowLocalCard() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean("is_continue_show_local_card", false);
    }
}

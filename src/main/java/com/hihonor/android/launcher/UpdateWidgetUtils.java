/*
 * Runs a one-time widget migration. When cards are supported and the global flag update_widget_key
 * is not 1, updateWidgetWeatherIfNeeded writes the flag, reads widget rows from the launcher
 * content provider, and picks one 4x2 weather widget. It then rewrites that row's intent and sets
 * its appWidgetId to -1. The flag is written before the query, so a failed or empty query still
 * marks the migration as done. The singleton holds no state of its own; all state lives in the
 * settings flag and the provider rows.
 */
package com.hihonor.android.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.io.SqlUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class UpdateWidgetUtils {
    /**
     * Read once at class load from a system property, defaulting to false.
     */
    public static final boolean IS_SUPPORT = SystemPropertiesEx
            .getBoolean("msc.launcher.yoyo_card_display", false);
    public static UpdateWidgetUtils sInstance;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized UpdateWidgetUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateWidgetUtils();
        }
        return sInstance;
    }

    /**
     * 判断卡片升级是否支持
     *
     * @return true:支持
     */
    public static boolean isSupportUpdateWidget() {
        return IS_SUPPORT;
    }

    /**
     * 记录升级标码
     */
    public void saveUpdateWidgetFlag() {
        Context context = LauncherApplication.getActiveInstance();
        if (context != null) {
            // Writes the value that makes isUpdateWidgetNeeded return false from then on. Nothing
            // is written when there is no active application instance.
            Settings.Global.putInt(context.getContentResolver(), "update_widget_key", 1);
        }
    }

    /**
     * updateWidgetWeatherIfNeeded
     */
    public void updateWidgetWeatherIfNeeded() {
        Logger.info("UpdateWidgetUtils ", " updateWidgetWeatherIfNeeded");
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            Logger.warn("UpdateWidgetUtils ", " updateWidgetWeatherIfNeeded context is null");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.warn("UpdateWidgetUtils ", " updateWidgetWeatherIfNeeded contentResolver is null");
            return;
        }
        // 判断是否需要更新天气小部件
        if (isUpdateWidgetNeeded(context)) {
            // The flag is saved before any widget work, so this branch runs at most once even if
            // no widget qualifies.
            saveUpdateWidgetFlag();
            List<AppWidget> list = getAllWidgets(contentResolver);
            updateWidget(contentResolver, getUpdateWidget(list));
        }
    }

    public final void updateWidget(ContentResolver contentResolver, Optional<AppWidget> optionalOldWidget) {
        if (optionalOldWidget.isPresent()) {
            ContentValues values = new ContentValues();
            // The row is matched by the widget's id through SqlUtil's where clause. Its intent is
            // replaced with the update intent and its widget id set to -1.
            values.put("intent", optionalOldWidget.get().getUpdateIntent());
            values.put("appWidgetId", -1);
            // The count of updated rows is only logged; a result of 0 is not treated as an error.
            int result = contentResolver.update(ModelWriter.getContentUri(), values,
                    SqlUtil.getWidgetUpdateString(), new String[]{String.valueOf(optionalOldWidget.get().getId())});
            Logger.info("UpdateWidgetUtils ", " isPresent uri：" + ModelWriter.getContentUri() + " updateWidget: "
                    + values.toString() + " id: " + optionalOldWidget.get().getId() + "result:" + result);
        }
    }

    public final List<AppWidget> getAllWidgets(ContentResolver contentResolver) {
        Cursor cursor = null;
        List<AppWidget> list = new ArrayList<>();
        try {
            // "-100" and "0" fill, in that order, the placeholders of SqlUtil's query string.
            cursor = contentResolver.query(ModelWriter.getContentUri(),
                    null, SqlUtil.getWidgetQueryString(),
                    new String[]{"-100", "0"},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                Logger.info("UpdateWidgetUtils ", " updateWidgetWeatherIfNeeded "
                        + " cursor count:" + cursor.getCount());
                do {
                    AppWidget appWidget = new AppWidget(cursor);
                    // Rows whose parsed id is negative are skipped.
                    if (appWidget.getId() >= 0) {
                        list.add(appWidget);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.err("UpdateWidgetUtils update widget weather exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public final Optional<AppWidget> getUpdateWidget(List<AppWidget> list) {
        Optional<AppWidget> optionalOldWidget = Optional.empty();
        for (int i = 0; i < list.size(); i++) {
            // A yoyo card anywhere in the list cancels the update, even if a weather widget was
            // already chosen earlier in the loop.
            if (list.get(i).isYoYoCard()) {
                Logger.info("UpdateWidgetUtils ", " getUpdateWidget isYoYoCard");
                return Optional.empty();
            }
            // The first comparison is made against null. A later widget that compares >= 0
            // replaces the current choice, so ties go to the later entry in the list.
            if (list.get(i).isFourByTwoWeatherWidget()
                    && list.get(i).compareTo(optionalOldWidget.orElse(null)) >= 0) {
                Logger.info("UpdateWidgetUtils ", " getUpdateWidget isFourByTwoWeatherWidget");
                optionalOldWidget = Optional.ofNullable(list.get(i));
            }
        }
        return optionalOldWidget;
    }

    /**
     * 检查是否需要更新天气小组件
     *
     * @param context 上下文
     * @return true：需要更新
     */
    public final boolean isUpdateWidgetNeeded(Context context) {
        // A missing flag reads as 0, so the update is needed until saveUpdateWidgetFlag has run.
        return CardUtils.isSupportCard() && Settings.Global.getInt(context.getContentResolver(),
                "update_widget_key", 0) != 1;
    }
}

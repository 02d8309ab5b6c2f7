/*
 * Creates AppWidgetHostView instances for launcher cards through the current Launcher's widget
 * host. recreateWidget wraps a known id and provider info in a fresh view. createWidget reuses an
 * existing id only if it still resolves to the requested provider; otherwise it allocates and
 * binds a new id, then packs the id and view into a LauncherAppWidgetInfo. Both return an empty
 * Optional when the launcher or host is missing, and createWidget also does so on a refused bind,
 * missing provider info or any exception.
 */
package com.hihonor.android.launcher.card.utils;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import java.util.Locale;
import java.util.Optional;

public class CardWidgetUtils {
    /**
     * The id must already be bound to info, since nothing is allocated or bound here; the view
     * uses the application instance as context, unlike createWidget.
     */
    public static Optional<AppWidgetHostView> recreateWidget(int appWidgetId,
            AppWidgetProviderInfo info) {
        Launcher launcher = Launcher.getLauncher();
        AppWidgetHost appWidgetHost = launcher == null ? null : launcher.getAppWidgetHost();
        if (appWidgetHost == null) {
            return Optional.empty();
        }
        AppWidgetHostView widget = appWidgetHost
                .createView(LauncherApplication.getActiveInstance(), appWidgetId, info);
        widget.setVisibility(View.VISIBLE);
        widget.setAppWidget(appWidgetId, info);
        widget.setPadding(0, 0, 0, 0);
        return Optional.of(widget);
    }

    /**
     * Combines pkgName and className into a ComponentName, so the same id-reuse and binding rules
     * apply.
     */
    public static Optional<LauncherAppWidgetInfo> createWidget(String pkgName, String className, int widgetId) {
        return createWidget(new ComponentName(pkgName, className), widgetId);
    }

    /**
     * 通过 appWidgetProviderInfo 创建对应包名类名的widgetView
     *
     * @param provider 包名，类名
     * @return 创建的widgetView
     */
    public static Optional<LauncherAppWidgetInfo> createWidget(ComponentName provider, int appWidgetIdExisted) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("CardWidgetUtils", "launcher is null");
            return Optional.empty();
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(launcher);
        LauncherAppWidgetHost appWidgetHost = launcher.getAppWidgetHost();
        if (appWidgetHost == null) {
            Logger.warn("CardWidgetUtils", "appWidgetHost is null");
            return Optional.empty();
        }

        // Starts as the caller's id and is replaced by a newly allocated one when it cannot be
        // reused; the finally block deletes whatever id this holds if no view was made.
        int appWidgetId = appWidgetIdExisted;
        AppWidgetHostView view = null;
        try {
            // 添加对应包名类名的widgetView
            long start = SystemClock.uptimeMillis();
            AppWidgetProviderInfo appWidgetInfo = null;

            // appWidgetId 有效时获取 appWidget 信息
            if (appWidgetId != -1 && appWidgetId != 0) {
                // Ids -1 and 0 count as unset and skip the lookup, going straight to allocation.
                appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            }

            // widget信息不存在 或者 与传入的包名类名不同
            if (appWidgetInfo == null || !appWidgetInfo.provider.equals(provider)) {
                // Example: a caller id bound to another provider, or no longer bound at all, ends
                // here and gets a new id bound to provider.
                ComponentName providerName = appWidgetInfo == null ? null : appWidgetInfo.provider;
                Logger.warn("CardWidgetUtils",
                        String.format("appWidgetInfo is null or not equals, widgetInfo:%s", providerName));

                appWidgetId = appWidgetHost.allocateAppWidgetId();
                // If the system refuses the bind, view is still null, so the finally block
                // releases the freshly allocated id.
                boolean allowed = appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, provider);
                if (!allowed) {
                    Logger.err("CardWidgetUtils", String.format(Locale.ENGLISH,
                            "bindAppWidgetIdIfAllowed is not allowed, %s:%s", provider.getPackageName(),
                            provider.getClassName()));
                    return Optional.empty();
                }
                appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            }

            if (appWidgetInfo != null) {
                view = appWidgetHost.createView(launcher, appWidgetId, appWidgetInfo);
                view.setVisibility(View.VISIBLE);
                view.setAppWidget(appWidgetId, appWidgetInfo);
                long value = SystemClock.uptimeMillis() - start;
                Logger.info("CardWidgetUtils", String.format(Locale.ENGLISH,
                        "create widgetView appWidgetId=%s %s/%s cost %sms", appWidgetId, provider.getPackageName(),
                        provider.getShortClassName(), value));
            } else {
                Logger.err("CardWidgetUtils", String.format("get providerInfo failed,appWidgetId:%s, component:%s",
                        appWidgetId, provider));
                return Optional.empty();
            }

            // The returned info carries the final id, which may differ from appWidgetIdExisted, so
            // callers must keep this id rather than their own.
            LauncherAppWidgetInfo widgetInfo = new LauncherAppWidgetInfo(provider);
            widgetInfo.appWidgetId = appWidgetId;
            widgetInfo.setHostView(view);
            return Optional.of(widgetInfo);
        } catch (Exception e) {
            Logger.err("CardWidgetUtils", "bindWorkspaceWidget createWidget", e);
            return Optional.empty();
        } finally {
            // 未创建出view时释放 widgetId，避免泄漏
            if (view == null && appWidgetId != -1) {
                // Runs on the early-return, exception and success paths alike; on success view is
                // set, so the id stays allocated for the returned info.
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
    }
}

/*
 * Static helpers for the launcher's app widget host. It allocates and binds widget ids, frees ids
 * and views, creates host views, resizes them, checks for a provider receiver in a package and
 * sends update broadcasts. allocateWidget takes the host from LauncherApplication. Most other host
 * operations take it from Launcher.getLauncher(), so they need a live Launcher. View creation
 * hands binding to the offload executor, and size updates are posted to the main executor; both
 * only on API level S and above. releaseAppWidgetView also clears the view from the host's
 * internal view cache through reflection.
 */
package com.hihonor.android.launcher.cardstyle.widgetcard;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.android.launcher3.util.Executors;
import com.hihonor.android.appwidget.AppWidgetHostEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * <dl>
 * <dt>描述</dt>
 * <dd>服务卡片工具类</dd>
 * </dl>
 *
 */
public class WidgetUtils {
    private static final String TAG = "WidgetUtils";

    /**
     * Value checked against allocateAppWidgetId's result to detect a failed allocation.
     */
    private static final int INVALID_WIDGET_ID = -1;


    /**
     * 给部件分配空间
     *
     * @param componentName 分配空间的应用   组件名
     * @return 部件id
     */
    public static Optional<Integer> allocateWidget(ComponentName componentName) {
        LauncherApplication application = LauncherApplication.getActiveInstance();
        AppWidgetManager mgr = AppWidgetManager.getInstance(application);
        AppWidgetHost host = application.getAppWidgetHost();
        if (host == null) {
            return Optional.empty();
        }
        int widgetId = host.allocateAppWidgetId();
        if (widgetId == INVALID_WIDGET_ID) {
            Logger.info(TAG, "allocate invalid widgetId comp=" + componentName);

            return Optional.empty();
        }
        boolean allow = mgr.bindAppWidgetIdIfAllowed(widgetId, componentName);
        if (!allow && !isWeatherPlaceHolder(componentName)) {
            Logger.info(TAG, String
                    .format(Locale.ENGLISH, "bindAppWidgetIdIfAllowed is not allowed, %s/%s",
                            componentName.getPackageName(), componentName.getClassName()));
            deleteAppWidgetId(widgetId);
            return Optional.empty();
        }
        Logger.info(TAG, "createWidget comp=" + componentName + ",widgetId=" + widgetId);
        return Optional.of(widgetId);
    }

    /**
     * 是否是天气占位部件
     *
     * @param componentName 组件名
     * @return 判断结果
     */
    public static boolean isWeatherPlaceHolder(ComponentName componentName) {
        // True only for an exact match of both the fixed package name and the fixed provider class
        // name; null gives false.
        return componentName != null
                && "com.hihonor.assistant".equals(componentName.getPackageName())
                && "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                .equals(componentName.getClassName());
    }

    /**
     * 释放部件空间
     *
     * @param widgetId 部件id
     */
    public static void deleteAppWidgetId(int widgetId) {
        // Requires a live Launcher. If its host is null, nothing is deleted.
        LauncherAppWidgetHost appWidgetHost = Launcher.getLauncher().getAppWidgetHost();
        if (appWidgetHost != null) {
            if (Logger.isHwInfoEnable()) {
                Logger.info(TAG, "deleteAppWidgetId: " + widgetId);
            }
            appWidgetHost.deleteAppWidgetId(widgetId);
        }
    }

    /**
     * Scans AppWidgetHost's own declared fields, not inherited ones, for one named mViews. Returns
     * null if none exists.
     */
    private static Field getField() {
        Field field = null;
        Field[] fields = AppWidgetHost.class.getDeclaredFields();
        for (Field field1 : fields) {
            if (field1.getName().equals("mViews")) {
                field = field1;
                break;
            }
        }
        return field;
    }

    /**
     * 释放部件视图
     *
     * @param widgetId 部件id
     */
    public static void releaseAppWidgetView(Integer widgetId) {
        LauncherAppWidgetHost appWidgetHost = Launcher.getLauncher().getAppWidgetHost();
        if (appWidgetHost == null) {
            return;
        }
        // deleteView runs first. The reflective step below then also removes the id from the
        // host's mViews SparseArray.
        appWidgetHost.deleteView(widgetId);
        try {
            Field field = getField();
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            SparseArray<AppWidgetHostView> views = (SparseArray<AppWidgetHostView>) field.get(appWidgetHost);
            if (null != views) {
                // The lock is taken on the array itself while removing this id.
                synchronized (views) {
                    views.remove(widgetId);
                }
                Logger.info(TAG, "releaseAppWidgetView widgetId=" + widgetId);
            }

        } catch (IllegalAccessException e) {
            Logger.err(TAG, "releaseViews failed.", e);
        }
    }

    /**
     * 获取部件
     *
     * @param widgetId 部件id
     * @return 部件信息
     */
    @Nullable
    public static AppWidgetProviderInfo getOriginProviderInfo(int widgetId) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        return AppWidgetManager.getInstance(app).getAppWidgetInfo(widgetId);
    }

    /**
     * 创建部件视图
     *
     * @param cardstyleItemInfo 服务卡片数据项
     * @param info              描述可由小组件提供商解释的可绑定小部件的元数据
     * @return 创建的部件视图
     */
    public static AppWidgetHostView creatWidgetView(CardstyleItemInfo cardstyleItemInfo, AppWidgetProviderInfo info) {
        // cardstyleItemInfo must be non-null here, since appWidgetId is read before
        // bindCardWidget's null check. Returns null when the Launcher has no host.
        AppWidgetHost host = Launcher.getLauncher().getAppWidgetHost();
        if (host == null) {
            return null;
        }
        AppWidgetHostView view = host.createView(LauncherApplication.getActiveInstance(), cardstyleItemInfo.appWidgetId, info);
        view.setVisibility(View.VISIBLE);
        // The provider info is set again on the created view, and padding is cleared so the widget
        // fills its cell.
        view.setAppWidget(cardstyleItemInfo.appWidgetId, info);
        view.setPadding(0, 0, 0, 0);
        bindCardWidget(cardstyleItemInfo, view);
        return view;
    }

    private static void bindCardWidget(CardstyleItemInfo cardstyleItemInfo, AppWidgetHostView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Launcher launcher = Launcher.getLauncher();
            if (cardstyleItemInfo == null || cardstyleItemInfo.getWidgetCardProviderInfo() == null || launcher == null) {
                return;
            }
            // onBindAppWidget runs on the offload executor, so the view may not be bound yet when
            // creatWidgetView returns.
            Executors.OFFLOAD_EXECUTOR.execute(() -> cardstyleItemInfo.onBindAppWidget(launcher, view));
        }
    }

    /**
     * 更新小部件状态
     *
     * @param launcherAppWidgetInfo 桌面AppWidget信息
     * @param view                  App小部件的主机视图，该视图负责将实际的App窗口小部件加载小部件的主机视图的窗口小部件小部件主机将管理小部件提供程序事件并加载提供程序的小部件根据需要显示布局
     */
    public static void updateCardWidgetSize(LauncherAppWidgetInfo launcherAppWidgetInfo, AppWidgetHostView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Launcher launcher = Launcher.getLauncher();
            if ((launcherAppWidgetInfo == null || launcher == null)) {
                return;
            }
            // Runs on the main executor because it mutates the view. The provider info is re-read
            // by id at that time; a null result leaves the view unchanged and is logged.
            Executors.MAIN_EXECUTOR.execute(() -> {
                AppWidgetProviderInfo info = WidgetUtils.getOriginProviderInfo(launcherAppWidgetInfo.appWidgetId);
                if (info != null) {
                    view.setAppWidget(launcherAppWidgetInfo.appWidgetId, info);
                    view.setPadding(0, 0, 0, 0);
                    launcherAppWidgetInfo.updateAppWidgetSize(launcher, view);
                } else {
                    Logger.err(TAG, "appWidgetInfo is null");
                }

            });
        }
    }

    /**
     * 清理无用小部件
     */
    public static void cleanupUselessWidgets() {
        // Takes every id the host knows, removes those in the set from getAllUsingWidgetIds, and
        // deletes the rest from the host.
        LauncherAppWidgetHost appWidgetHost = Launcher.getLauncher().getAppWidgetHost();
        int[] appWidgetIds = ((AppWidgetHost) appWidgetHost).getAppWidgetIds();
        Set<Integer> existIds = toSet(appWidgetIds);
        existIds.removeAll(getAllUsingWidgetIds());
        for (Integer id : existIds) {
            appWidgetHost.deleteAppWidgetId(id);
        }
    }

    /**
     * 小部件是否存在
     *
     * @param packageName 服务卡片包名
     * @param className   服务卡片项所属的类名
     * @return 判断结果
     */
    public static boolean isWidgetExist(String packageName, String className) {
        // Returns false when there is no context, the package cannot be read, its application is
        // disabled (logged as installing), it declares no receivers, or no receiver name equals
        // className exactly. Receiver names are full class names, so a short name like ".Provider"
        // does not match.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Optional<PackageInfo> packageInfoOptional =
                PackageManagerHelper.getPackageInfo(pm, packageName, PackageManager.GET_RECEIVERS);
        if (!packageInfoOptional.isPresent()) {
            return false;
        }
        PackageInfo packageInfo = packageInfoOptional.get();
        if (packageInfo.applicationInfo != null && !packageInfo.applicationInfo.enabled) {
            Logger.info(TAG, packageName + " installing ");
            return false;
        }
        ActivityInfo[] widgetInfos = packageInfo.receivers;
        if (widgetInfos == null || widgetInfos.length == 0) {
            return false;
        }
        for (ActivityInfo item : widgetInfos) {
            if (TextUtils.equals(item.name, className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array gives an empty set, and repeated ids collapse to one entry.
     */
    private static Set<Integer> toSet(int[] appWidgetIds) {
        Set<Integer> hashSet = new HashSet<>();
        if (appWidgetIds != null) {
            for (int item : appWidgetIds) {
                hashSet.add(item);
            }
        }
        return hashSet;
    }

    private static Set<Integer> getAllUsingWidgetIds() {
        return new HashSet<>();
    }

    /**
     * 发送指定服务卡片信息，更新广播
     *
     * @param info 服务卡片信息
     */
    public static void sendUpdateBroadcastWithInfo(ICardStyleItemInfo info) {
        // A null info sends nothing; the last broadcast argument is always null.
        if (info != null) {
            AppWidgetHostEx.sendUpdateBroadcastWithInfo(Launcher.getLauncher(),
                    info.getAppWidgetId(), info.getProviderName(), null);
            Logger.info(TAG, "sendUpdateBroadcastWithInfo : appWidgetId:" + info.getAppWidgetId() + " "
                    + "componentName:" + info.getProviderName());
        }
    }
}

/*
 * Places card views on the launcher workspace and recognises weather-widget actions. The weather
 * check matches an action string against the package and short class name of WEATHER_COMP, and the
 * Intent variant returns an explicit Intent aimed at that component only when the check passes.
 * Adding and removing keep the item's GridCell in step with the view: the cell gets the view after
 * addInScreen and is cleared after removal from its container.
 */
package com.hihonor.android.launcher.card.view;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.model.bean.GridCell;

public class StackViewHelper {
    public static final ComponentName WEATHER_COMP = new ComponentName(
            "com.hihonor.android.totemweather", "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider");

    /**
     * 若是宿主的天气，返回指向天气组件的Intent
     *
     * @param action action
     * @return 天气Intent，不是宿主天气时为null
     */
    public static Intent getIntentIfHostWeatherIntent(String action) {
        if (isHostWeatherIntent(action)) {
            Intent intent = new Intent();
            intent.setComponent(WEATHER_COMP);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * 判断是否是宿主的天气
     *
     * @param action action
     * @return 判断结果
     */
    public static boolean isHostWeatherIntent(String action) {
        boolean isAction;
        if (TextUtils.isEmpty(action)) {
            isAction = false;
        } else {
            String packageName = WEATHER_COMP.getPackageName();
            String className = WEATHER_COMP.getShortClassName();
            // Plain substring checks, so the parts may appear anywhere: an action holding the
            // package and ".widget.honorimmersion.HonorImmersionProvider" matches, one holding
            // only the package does not.
            isAction = action.contains(packageName) && action.contains(className);
        }
        return isAction;
    }

    /**
     * workspace添加view
     *
     * @param info 元数据
     * @param view 业务view
     */
    public static boolean addInScreenNoRemoveDirty(LauncherAppWidgetInfo info, View view) {
        // Launcher.getLauncher() is dereferenced directly, so the launcher must exist here; only a
        // missing workspace yields false.
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace == null) {
            return false;
        }
        Logger.info("StackViewHelper", "workspace.addInScreen view:" + view);
        GridCell gridCell = info.getGridCell();
        boolean result = workspace.addInScreen(view, gridCell);
        // The cell is pointed at the view even when addInScreen returns false.
        gridCell.setCell(view);
        return result;
    }

    /**
     * workspace移除
     *
     * @param info 元数据
     * @param view 业务view
     */
    public static void removeInScreen(LauncherAppWidgetInfo info, View view) {
        Logger.info("StackViewHelper", "removeInScreen:" + view);
        if (null == view) {
            return;
        }
        ViewParent parent = view.getParent();
        // Views with any other parent, or none, stay in place and their GridCell keeps its view.
        if (parent instanceof ShortcutAndWidgetContainer) {
            ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) parent;
            container.removeView(view);
            Logger.info("StackViewHelper", "removeInScreen from ShortcutAndWidgetContainer : " + view);
            GridCell gridCell = info.getGridCell();
            gridCell.setCell(null);
            // Scrolling is skipped when the launcher or workspace is gone, but the view is already
            // removed by then.
            if (Launcher.getLauncher() != null && Launcher.getLauncher().getWorkspace() != null) {
                Launcher.getLauncher().getWorkspace()
                        .startScrollScreenWidth(container);
            }
        }
    }
}

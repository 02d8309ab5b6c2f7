/*
 * Static helpers that classify a clicked view as a recommendation and tag launch intents with a
 * start-scene code under the "startfrom" extra. A view counts as a recommendation when it is a
 * BubbleTextView in a parent layout that is not a DeepShortcutTextView, an AppCardRootView whose
 * card is an AbsRecommendHostView, or any other view tagged with one. Icons outside a parent
 * layout go through clickOuterApp, which picks the drawer or standard path by launcher type. That
 * path then sets a code based on item type 7 and the container value.
 */
package com.hihonor.android.launcher.yoyo.bussiness;

import android.content.Intent;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.shortcuts.DeepShortcutTextView;
import com.hihonor.android.util.JlogEx;

public class YOYORecommedUtils {

    public static boolean isClickYOYORecommend(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof BubbleTextView) {
            return isClickYOYOApp(view);
        } else if (view instanceof AppCardRootView) {
            // For an AppCardRootView only its card view decides; its tag is not checked.
            if (((AppCardRootView) view).getAppCardView() instanceof AbsRecommendHostView) {
                return true;
            } else {
                return false;
            }
        }
        if (view.getTag() instanceof AbsRecommendHostView) {
            return true;
        }
        return false;
    }

    public static boolean isClickYOYOApp(View view) {
        if (view == null) {
            return false;
        }
        if (!(view instanceof BubbleTextView)) {
            return false;
        }

        BubbleTextView btv = (BubbleTextView) view;
        if (btv.getParentLayout() == null) {
            return false;
        }
        // Deep shortcuts are excluded even when they sit in a parent layout.
        if (btv instanceof DeepShortcutTextView) {        // 快捷方式
            return false;
        }
        return true;
    }

    /**
     * 提供给非yoyo应用添加start scenes 启动参数
     *
     * @param view  view 传递用户点击的view , 获取到应用，并给应用添加上传递的参数
     * @param intent 传递用于启动activity的参数
     */
    public static void addIntentStartSceneParams(View view, Intent intent) {
        // Only BubbleTextViews outside a parent layout get scene parameters; any other view leaves
        // the intent untouched.
        if (view instanceof  BubbleTextView) {
            if (((BubbleTextView) view).getParentLayout() != null) {
                return;
            }
        } else {
            return;
        }
        clickOuterApp(view, intent);
    }

    public static void addIntentStartSceneParams(Intent intent, int scenes) {
        if (intent == null) {
            Logger.err("YOYORecommedClickManager", "addIntentStartSceneParams error, intent null");
            return;
        }
        Logger.info("YOYORecommedClickManager", "add scenes ： " + scenes);
        // Overwrites any existing "startfrom" value.
        intent.putExtra("startfrom", scenes);
    }

    public static void clickOuterApp(View view, Intent intent) {
        // The view must be non-null. If its tag is not an IItemInfo, an error is logged and the
        // intent is left unchanged.
        Object obj = view.getTag();
        if (!(obj instanceof IItemInfo)) {
            Logger.err("YOYORecommedClickManager", "addIntentStartSceneParams error , view tag invalid , click scenes fail");
            return;
        }
        IItemInfo info = (IItemInfo) obj;
        // Only launcher types 4 and 1 set a scene; any other type just logs and leaves the intent
        // unchanged.
        int launcherType = Settings.getLauncherType();
        if (launcherType == 4) {
            drawerLauncherApp(info, view, intent);
        } else if (launcherType == 1) {
            uiLauncherApp(info, view, intent);
        } else {
            Logger.info("YOYORecommedClickManager", "addIntentStartSceneParams other launcher start activity " + launcherType);
        }
    }

    public static void uiLauncherApp(IItemInfo info, View view, Intent intent) {
        boolean isFolder = info.getItemType() == 7;
        // Type 7 with container -1 gives 104 and returns before the log event. Otherwise a
        // positive container gives 106 or 105, and any other container, including -1 for other
        // types, gives 103 or 101. Example: a type 7 item at container 0 gets 103 and logs event
        // 504.
        if (isFolder && info.getContainer() == -1L) {
            addIntentStartSceneParams(intent, 104);
            return;
        }
        if (info.getContainer() > 0L) {
            addIntentStartSceneParams(intent, isFolder ? 106 : 105);
        } else {
            addIntentStartSceneParams(intent, isFolder ? 103 : 101);
        }
        if (isFolder) {
            JlogEx.jLogEvent(504, "LAUNCHER", "");
        }

    }

    public static void drawerLauncherApp(IItemInfo info, View view, Intent intent) {
        boolean isFolder = info.getItemType() == 7;
        // Only items with container -1 that are not type 7 get 107. Everything else uses the
        // standard path. Example: a non-7 item at container -1 gets 107 here but would get 101 on
        // the standard path.
        if (info.getContainer() != -1L || isFolder) {
            uiLauncherApp(info, view, intent);
        } else {
            addIntentStartSceneParams(intent, 107);
        }
    }

}

/*
 * Tracks an app opened from a recommendation card and decides how its return-to-home animation
 * runs. Implementations record the clicked package, user, widget and screen, then answer whether a
 * later view, package or animation matches that record. They also supply card bounds, outline
 * radius, return icon size and whether to snap the workspace back. The three default methods do
 * nothing, so an implementation overrides them only when it has state to clear or reads parameters
 * from a map.
 */
package com.hihonor.android.launcher.yoyo.bussiness;

import android.graphics.Rect;
import android.os.UserHandle;
import android.view.View;

import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;

import java.util.Map;

/**
 * 夺命瞬转接口文件
 *
 */
public interface IYOYORecAnimationHandler {
    boolean checkCurrentPackageIsYOYOApp(ShortcutInfo info);

    boolean checkCurrentPackageIsYOYOApp(View view);

    void handleClickApp(View view);

    boolean comparePackageName(String packageName, UserHandle handle);

    default void clearYOYOAnimationAppPkg() {
    }

    void checkReturnHomeIsYOYO(String packageName);

    boolean isNeedInitInputObserver(String packageName, UserHandle handle);

    int getYOYOReturnIconSize(View view, int size);

    boolean isNeedApplyCardAnim(IAnimationInfo animation);

    Rect getCardRect(View view);

    float getCardOutlineRadius(View view);

    float getCardOutlineRadius(IAnimationInfo animationInfo);

    boolean isSnapToScreen(String packageName, UserHandle handle);

    void openLauncherCardWidgetId(int widgetId, String packageName, UserHandle userHandle);

    IAnimationInfo findAnimFromCurScreenYoYo(String packageName, UserHandle handle);

    IAnimationInfo findAnimFromYoYoOpenedElements(String packageName, UserHandle handle, boolean checkWidgetId);

    View findAppByPackageInfo(String packageName, UserHandle handle);

    IAnimationInfo getYOYORecommendAnimationByOldWay(View view, String packageName, UserHandle handle);

    View openLauncherCardView(View view, String packageName, UserHandle handle);

    default void clearCurrentAnimationInfo() {
    }

    default void setAnimationPramas(String packageName, Map<String, Object> map) {
    }
}

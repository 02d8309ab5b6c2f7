/*
 * Starts an activity picked by a type string: the assistant agreement screen, an app store, or a
 * settings screen of another package. launchAppByType builds the intent through
 * getPackageNameByType and starts it. When no intent comes back or no activity matches, it logs
 * instead of throwing.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.assistant.cardmgrsdk.BuildConfig;
import com.hihonor.assistant.cardmgrsdk.CardMgrSdkConst;

/**
 * 应用跳转
 */

public class AppJumpUtil {

    private static final String TAG = "AppJumpUtil";

    /**
     * 跳转应用管理器
     *
     * @param context 上下文
     * @param type    跳转应用类型
     */
    public static void launchAppByType(Context context, String type) {
        // The app-store case can yield null when the chosen package has no launch intent, hence
        // the check.
        Intent intent = getPackageNameByType(context, type);
        if (null == intent) {
            LogUtil.err(TAG, "intent is null");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.err(TAG, "launchAppByType ActivityNotFound");
        }
    }

    /**
     * 返回跳转类型对应的意图
     *
     * @param context 上下文
     * @param type    跳转应用类型
     * @return intent 返回对应应用意图
     */
    private static Intent getPackageNameByType(Context context, String type) {
        Intent intent = new Intent();
        switch (type) {
            case "to_agreement":
                // NEW_TASK lets the activity start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.hihonor.assistant",
                        "com.hihonor.assistant.setting.activities"
                                + ".YoYoAssistantAgreementActivity");
                break;
            case "to_app_market":
                PackageManager packageManager = context.getPackageManager();
                // Uses com.hihonor.appmarket when it is installed and otherwise the SDK's
                // configured store package; an overseas build overrides both with the Play Store
                // package.
                String pkgName = YOYOCardUtil.isInstallApp(context, "com.hihonor.appmarket")
                        ? "com.hihonor.appmarket"
                        : CardMgrSdkConst.Recommend.PKG_APPMARKET;
                if (BuildConfig.isOverSeas) {
                    pkgName = "com.android.vending";
                }
                LogUtil.debug(TAG, "pkgName :" + pkgName);
                intent = packageManager.getLaunchIntentForPackage(pkgName);
                break;
            case "to_smart_ability":
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.hihonor.aipluginengine",
                        "com.hihonor.aipluginengine.settings.AiEngineActivityInSetting");
                break;
            // An unknown type returns the empty intent, not null, so launchAppByType still passes
            // it to startActivity.
            default:
                break;
        }
        return intent;
    }

}

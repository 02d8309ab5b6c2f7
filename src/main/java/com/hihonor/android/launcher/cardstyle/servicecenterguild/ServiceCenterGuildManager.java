/*
 * Shows a guide dialog for the service center app and records that it was shown.
 * showServiceCenterGuildPageDialog picks one Lottie animation file by device form (fold type,
 * tablet orientation or phone), inflates a paged view and builds a system-alert dialog whose pager
 * is fed by ServiceCenterGuildViewPagerAdapter. Showing the dialog writes a displayed flag to
 * global settings, to the cardstyle preferences and to a static cache.
 * isServiceCenterGuildHasDisplayed reads that cache, loading it from preferences on first use,
 * while the last two static helpers query the service center package's install state and metadata.
 */
package com.hihonor.android.launcher.cardstyle.servicecenterguild;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.view.PageGuildViewPager;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务中心引导弹窗管理类
 */
public class ServiceCenterGuildManager {
    /**
     * One key name serves both the global setting and the preference entry.
     */
    private static final String SERVICE_CENTER_GUILD_DISPLAY_KEY = "service_center_display_key";
    private static final String PACKAGE_NAME_SERVICE_CENTER = "com.hihonor.servicecenter";
    private static final int SERVICE_CENTER_DISPLAY_DEFAULT = 0;
    /**
     * Value 1 marks the guide as shown; isSupportGesture also compares the package metadata
     * against it.
     */
    private static final int SERVICE_CENTER_GUILD_DISPLAYED = 1;
    private static final int SERVICE_CENTER_GUILD_FROM_FWK = 1;
    private static final String SUPPORT_GESTURE = "supportGesture";
    /**
     * Cached displayed flag shared by all instances; stays null until
     * isServiceCenterGuildHasDisplayed first runs.
     */
    private static AtomicBoolean isShowServiceCenterGuide = null;
    /**
     * One title and one message resource for the whole pager; the adapter reads index 0 of each on
     * every page.
     */
    private final int[] mServiceCenterTitle = {2131821620};
    private final int[] mServiceCenterMessage = {2131821618};
    private PageGuildViewPager pageGuildViewPager;
    private AlertDialog mAlertDialog;
    /**
     * Animation file names, one per pager page; replaced on each show, and the adapter's page
     * count follows its length.
     */
    private String[] mServiceCenterGuildPics = new String[0];

    /**
     * 展示服务中心引导弹窗
     *
     * @param context 上下文
     * @param from 调转页面来源方
     */
    public void showServiceCenterGuildPageDialog(Context context, int from) {
        // Fold screens that are not vertical inward devices choose between an outward and an
        // inward animation; every other device falls through to the tablet or phone choice.
        if (Utilities.isFullFoldScreen() && !FoldableState.isVerticalInwardDevice()) {
            mServiceCenterGuildPics = !HwFoldScreenManagerEx.isInwardFoldDevice()
                ? new String[]{"outward_folder_device_ServiceCenter.json"}
                : new String[]{"zhedie_ServiceCenter.json"};
        } else {
            if (RoPropConstant.IS_TABLET) {
                // Orientation is read once, at the moment the dialog is shown.
                if (LauncherApplication.isScreenLandscape(context)) {
                    mServiceCenterGuildPics = new String[] {"pad_horizontal_ServiceCenter.json"};
                } else {
                    mServiceCenterGuildPics = new String[] {"pad_vertical_ServiceCenter.json"};
                }
            } else {
                mServiceCenterGuildPics = new String[] {"phone_ServiceCenter.json"};
            }
        }
        View view = LayoutInflater.from(context).inflate(2131493353, null);
        AlertDialog.Builder baseAlertDialog =
                new AlertDialog.Builder(context, 33951760);
        baseAlertDialog.setView(view);
        baseAlertDialog.setNegativeButton(2131820845, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the field, so it closes the dialog most recently created by
                // this instance.
                mAlertDialog.dismiss();
            }
        });
        // Only the from value 1 adds a positive button that opens the service center; other
        // callers get only the negative button.
        if (from == SERVICE_CENTER_GUILD_FROM_FWK) {
            baseAlertDialog.setPositiveButton(2131820800, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hihonor.servicecenter.LauncherActivity");
                    intent.putExtra("startWithoutConnection", true);
                    intent.putExtra("from_tag", "LauncherScroll");
                    // NEW_TASK lets startActivity succeed when the context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
            });
        }
        mAlertDialog = baseAlertDialog.create();
        // The window type is set before show so the dialog opens as a system alert window.
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mAlertDialog.show();
        // The pager is looked up in the inflated view after show and receives its adapter then.
        pageGuildViewPager = (PageGuildViewPager) view.findViewById(R.id.other_resource_table);
        ServiceCenterGuildViewPagerAdapter cardPageViewpageAdapter = new ServiceCenterGuildViewPagerAdapter(context,
                mServiceCenterTitle, mServiceCenterMessage, mServiceCenterGuildPics);
        pageGuildViewPager.setAdapter(cardPageViewpageAdapter);
        // The displayed flag is saved as soon as the dialog appears, not when the user dismisses
        // it or taps a button.
        saveServiceCenterGuildDisplayFlag();
    }

    /**
     * 关闭服务中心引导弹窗
     *
     * @return 是否成功关闭
     */
    public boolean dismissServiceCenterGuildPageDialog() {
        // Returns false only when no dialog was ever created here; a dialog that is already closed
        // still yields true.
        if (mAlertDialog == null) {
            return false;
        } else {
            mAlertDialog.dismiss();
            return true;
        }
    }

    /**
     * 设置服务中心弹窗已经展示
     */
    public void saveServiceCenterGuildDisplayFlag() {
        // The global setting is written only while a launcher instance exists; the cache and the
        // preference are written either way.
        if (Launcher.getLauncher() != null) {
            Settings.Global.putInt(Launcher.getLauncher().getContentResolver(), SERVICE_CENTER_GUILD_DISPLAY_KEY, SERVICE_CENTER_GUILD_DISPLAYED);
        }
        isShowServiceCenterGuide.set(true);
        SharedPreferences pre =
                LauncherApplication.getActiveInstance().getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (pre != null) {
            pre.edit().putInt(SERVICE_CENTER_GUILD_DISPLAY_KEY, SERVICE_CENTER_GUILD_DISPLAYED).apply();
        }
    }

    /**
     * 判断服务中心弹窗是否已经展示
     *
     * @return result 是否已经展示
     */
    public static boolean isServiceCenterGuildHasDisplayed() {
        // Oversea builds, launcher type 5 and a missing application instance all count as already
        // shown, which keeps the guide from appearing.
        int type = com.hihonor.android.launcher.Settings.getLauncherType();
        if (VersionUtil.isOversea()) {
            return true;
        }
        if (type == 5) {
            return true;
        }
        if (LauncherApplication.getActiveInstance() == null) {
            return true;
        }
        // The first call loads the cache from preferences, treating a missing preferences object
        // as shown; later calls read only the cache.
        if (isShowServiceCenterGuide == null) {
            SharedPreferences pre =
                    LauncherApplication.getActiveInstance().getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
            if (pre == null) {
                isShowServiceCenterGuide = new AtomicBoolean(true);
            } else {
                isShowServiceCenterGuide = new AtomicBoolean(
                    pre.getInt(SERVICE_CENTER_GUILD_DISPLAY_KEY, SERVICE_CENTER_DISPLAY_DEFAULT) == SERVICE_CENTER_GUILD_DISPLAYED);
            }
        }
        return isShowServiceCenterGuide.get();
    }

    public static boolean isSupportGesture() {
        // True only when the service center package's supportGesture metadata equals 1.
        int supportGesture = ResUtils.getMetaDataByPackageName(LauncherApplication.getActiveInstance(), PACKAGE_NAME_SERVICE_CENTER, SUPPORT_GESTURE);
        return (supportGesture == SERVICE_CENTER_GUILD_DISPLAYED);
    }

    public static boolean isInstall() {
        return PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(), PACKAGE_NAME_SERVICE_CENTER);
    }
}

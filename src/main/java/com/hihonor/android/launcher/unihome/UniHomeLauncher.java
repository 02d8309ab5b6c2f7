/*
 * Runs the home-screen activity for this launcher mode by extending HnLauncher and overriding four
 * of its hooks. onCreate registers this activity with LauncherApplication and installs
 * UniHomeLauncherPolicy as the shared ModelWriter policy before the base class is created. When
 * the start intent carries a flag keyed by this class's own name, it also registers the download
 * receivers through that policy. finishBindingItems rebuilds the cloud-folder state after binding
 * and goes on to continuity folders only for an unlocked user. onNewIntent turns a home-layout
 * request into edit mode plus the layout-switch view.
 */
package com.hihonor.android.launcher.unihome;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.system.VersionUtil;

/**
 * class UniHomeLauncher
 * 首页
 */
public class UniHomeLauncher extends HnLauncher {
    @Override
    public int getAppWidgetHostId() {
        return 1024;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application, app object and model are set before super.onCreate, so the base class
        // starts with this activity already registered and mModel already filled in.
        application = getApplication();
        mApp = (LauncherApplication) application;
        mModel = mApp.setLauncher(this);

        // The policy is replaced only when it is not already a UniHomeLauncherPolicy, so a
        // repeated onCreate keeps the existing instance, and super.onCreate runs with this policy
        // in place.
        if (!(ModelWriter.getLauncherPolicy() instanceof UniHomeLauncherPolicy)) {
            // 初始化launcherPolicy
            ModelWriter.setLauncherPolicy(new UniHomeLauncherPolicy());
        }
        super.onCreate(savedInstanceState);
        //intent中获取的FromSlideLauncher标记
        final String FROM_SLIDE_LAUNCHER = getClass().getName();
        Intent intent = getIntent();
        if (null != intent) {
            boolean isFromSimpleUiLauncher = IntentDataUtils.getIntentBooleanExtra(
                    intent, FROM_SLIDE_LAUNCHER, false);
            Logger.info("UniHomeLauncher isFromSimpleUiLauncher :" + isFromSimpleUiLauncher);

            // Removing the extra means a later read of the same intent gives false, so these
            // registrations are not triggered again from it.
            if (isFromSimpleUiLauncher) {
                // 从simpleUiHomeLauncher跳转过来时，去掉该标记
                intent.removeExtra(FROM_SLIDE_LAUNCHER);

                // 仅非海外版本注册的receiver
                if (!VersionUtil.isOversea()) {
                    // Each call pairs a registerReceiver type with the receiver DownloadCutManager
                    // returns for a download mode: here types 0 and 4 use modes 1 and 5, and below
                    // types 2, 3, 1 and 5 use modes 3, 4, 7 and 8.
                    int type = 0;
                    int header = 1;
                    ModelWriter.getLauncherPolicy().registerReceiver(this
                            .getApplicationContext(), type, DownloadCutManager.getInstance()
                            .getLauncherDownloadMode(header));
                    type = 4;
                    header = 5;
                    ModelWriter.getLauncherPolicy().registerReceiver(this
                            .getApplicationContext(), type, DownloadCutManager.getInstance()
                            .getLauncherDownloadMode(header));
                }
                // 注册应用市场，统一下载相关receiver
                ModelWriter.getLauncherPolicy().registerReceiver(this
                        .getApplicationContext(), 2, DownloadCutManager.getInstance()
                        .getLauncherDownloadMode(3));
                ModelWriter.getLauncherPolicy().registerReceiver(this
                        .getApplicationContext(), 3, DownloadCutManager.getInstance()
                        .getLauncherDownloadMode(4));
                ModelWriter.getLauncherPolicy().registerReceiver(this
                        .getApplicationContext(), 1, DownloadCutManager.getInstance()
                        .getLauncherDownloadMode(7));
                ModelWriter.getLauncherPolicy().registerReceiver(this
                        .getApplicationContext(), 5, DownloadCutManager.getInstance()
                        .getLauncherDownloadMode(8));
            }
        }
    }

    @Override
    public void finishBindingItems() {
        super.finishBindingItems();
        // The cloud-folder reset and init run after every bind and before the unlock check, so
        // they happen even for a locked user; only the continuity-folder step is skipped.
        CloudFolderManager.setCloudFolderIsInited(false);
        CloudFolderManager.getInstance().clearCloudFolderMap();
        CloudFolderManager.getInstance().init();
        // 判断当前用户是否已被解锁，如果未解锁，则不继续处理
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(application)) {
            Logger.ii("UniHomeLauncher ", "finishBindingItems current user is not unlock ");
            return;
        }
        ContinuityFolderManager.getInstance().finishBindingItems();
    }

    @Override
    public void onNewIntent(Intent intent) {
        String actionStr = null;
        boolean isHomeLayout = false;
        if (intent != null) {
            actionStr = intent.getStringExtra("extra_home_layout");
        }

        if (actionStr != null) {
            isHomeLayout = actionStr.equals("action_home_layout");
        }

        // The home-layout flag is read before super.onNewIntent; isHomeLayout can only be true for
        // a non-null intent, which the intent calls below depend on.
        super.onNewIntent(intent);
        if (isHomeLayout) {
            SwitchLayoutManager.getInstance().setIsHomeLayoutSwitchMode(true);
            intent.removeExtra("extra_home_layout");
            Logger.info("UniHomeLauncher ", "ACTION GO TO HOME LAYOUT UniHomeLauncher");
            enterEditMode("HOME_LAYOUT");
            final String defaultKey = "extra_home_setting_taskid";
            int taskId = -1;
            // taskId stays -1 when the intent has no task-id extra, and showSwitchLayout receives
            // that value unchanged.
            taskId = intent.getIntExtra(defaultKey, taskId);
            showSwitchLayout(taskId);
        }
    }
}

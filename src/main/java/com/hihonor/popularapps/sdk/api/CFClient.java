/*
 * Static entry point for the SDK. init stores the config in the shared environment, connects the
 * remote manager and registers the APK status receiver. Each getter then lazily creates and caches
 * one implementation of its interface. Every getter first calls checkConfig, so calling a getter
 * before the environment reports initialized throws. Creation and caching happen while the class
 * lock is held, so concurrent callers share one instance per interface.
 */
package com.hihonor.popularapps.sdk.api;

import app.folder.impl.AppActionImpl;
import app.folder.impl.FolderImpl;
import app.folder.impl.HaReportImpl;
import app.folder.impl.UIActionImpl;
import app.remote.RemoteConnectManager;

import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.receiver.ApkStatusReceiver;

public class CFClient {
    /**
     * Cached instances stay null until the matching getter first runs; they are public and
     * non-final, so code outside the getters can also assign them.
     */
    public static IAppAction iAppAction;
    public static IFolder iFolderImpl;
    public static IHaReport iHaReport;
    public static IUIAction iUIAction;

    /**
     * Throws an unchecked RuntimeException, so callers need no try block, whenever CFEnv reports
     * it is not initialized.
     */
    public static void checkConfig() {
        if (!CFEnv.getInstance().isInitialized()) {
            throw new RuntimeException("You must init sdk first!");
        }
    }

    public static synchronized IAppAction getIAppAction() {
        IAppAction action;
        synchronized (CFClient.class) {
            checkConfig();
            if (iAppAction == null) {
                iAppAction = new AppActionImpl();
            }
            action = iAppAction;
        }
        return action;
    }

    public static synchronized IFolder getIFolder() {
        IFolder iFolder;
        synchronized (CFClient.class) {
            checkConfig();
            if (iFolderImpl == null) {
                iFolderImpl = new FolderImpl();
            }
            iFolder = iFolderImpl;
        }
        return iFolder;
    }

    public static synchronized IHaReport getIHaReport() {
        IHaReport report;
        synchronized (CFClient.class) {
            checkConfig();
            if (iHaReport == null) {
                iHaReport = new HaReportImpl();
            }
            report = iHaReport;
        }
        return report;
    }

    public static synchronized IUIAction getIUIAction() {
        IUIAction uiAction;
        synchronized (CFClient.class) {
            checkConfig();
            if (iUIAction == null) {
                iUIAction = new UIActionImpl();
            }
            uiAction = iUIAction;
        }
        return uiAction;
    }

    public static void init(CFConfig config) {
        CFEnv.getInstance().init(config);
        RemoteConnectManager.getInstance().connect();
        ApkStatusReceiver.register(config);
    }
}

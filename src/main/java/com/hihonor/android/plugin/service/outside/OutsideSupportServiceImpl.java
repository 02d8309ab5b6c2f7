/*
 * Connects to a system service that shows a tip when an app cannot run on the external screen, and
 * relays that service's events to the IOutsideSupportCallback given at construction. The
 * constructor builds a ServiceConnection, but only when the callback is non-null. bindService then
 * binds through the current Launcher, and onServiceConnected stores the remote interface that
 * showExpandScreenTips uses. The expected order is: construct, bindService, wait for the
 * callback's onServiceConnected, then showExpandScreenTips, and unbindService when done.
 */
package com.hihonor.android.plugin.service.outside;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.foldscreen.IExtScreenNotSupportListener;
import com.hihonor.foldscreen.IExtScreenNotSupportService;
import com.hihonor.plugin.launcher.outside.IOutsideSupportCallback;
import com.hihonor.plugin.launcher.outside.IOutsideSupportService;

/**
 * 绑定外屏不支持提示服务，并把其回调转发给 IOutsideSupportCallback
 *
 */
public class OutsideSupportServiceImpl implements IOutsideSupportService {
    /**
     * Receives both connection events and tip events. A null value disables the connection
     * entirely, because setupConnection then leaves mConnection null.
     */
    public final IOutsideSupportCallback mOutsideSupportCallback;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    public IExtScreenNotSupportService mAppNotSupportService;

    public ServiceConnection mConnection;

    /**
     * Handed to the remote service with each show request. Every method checks the callback for
     * null before forwarding, because this stub is built even when no callback was given.
     */
    public IExtScreenNotSupportListener mAppNotSupportListener =
            new IExtScreenNotSupportListener.Stub() {
                @Override
                public void onButtonPressed() {
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onButtonPressed();
                    }
                }

                @Override
                public void onTimeOut() {
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onTimeOut();
                    }
                }

                @Override
                public void onGestureBack() {
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onGestureBack();
                    }
                }

                @Override
                public void onScreenDisplayModeChange() {
                    Logger.info("OutsideStackViewSupportServiceImpl",
                            "mAppNotSupportListener, onScreenDisplayModeChange");
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onScreenDisplayModeChange();
                    }
                }

                @Override
                public void onPhoneOut() {
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onPhoneOut();
                    }
                }

                @Override
                public void onError() {
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onError();
                    }
                }

                /**
                 * 提示显示状态变化
                 *
                 * @param isShowing 是否正在显示
                 */
                @Override
                public void onShowing(boolean isShowing) {
                    if (mOutsideSupportCallback != null) {
                        mOutsideSupportCallback.onShowing(isShowing);
                    }
                }
            };

    /**
     * 构造方法
     *
     * @param callback callback
     */
    public OutsideSupportServiceImpl(IOutsideSupportCallback callback) {
        mOutsideSupportCallback = callback;
        setupConnection();
    }

    /**
     * Builds the connection object without binding. Returning early on a null callback leaves
     * mConnection null, which makes bindService and unbindService log an error and do nothing.
     */
    public final void setupConnection() {
        if (mOutsideSupportCallback == null) {
            return;
        }
        mConnection =
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Logger.info("OutsideStackViewSupportServiceImpl", "onServiceConnected");
                        mAppNotSupportService =
                                IExtScreenNotSupportService.Stub.asInterface(service);
                        mOutsideSupportCallback.onServiceConnected();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Logger.info(
                                "OutsideStackViewSupportServiceImpl", "onServiceDisconnected");
                        mOutsideSupportCallback.onServiceDisconnected();
                        // Cleared after the callback runs, so the field still holds the old
                        // interface while the callback handles onServiceDisconnected.
                        mAppNotSupportService = null;
                    }
                };
    }

    @Override
    public void showExpandScreenTips(Bundle data) {
        try {
            // mAppNotSupportService is set only in onServiceConnected, so this call must follow a
            // completed bind. The listener travels with the data so the service can report button,
            // timeout, gesture and other events back.
            mAppNotSupportService.show(data, mAppNotSupportListener);
        } catch (RemoteException e) {
            Logger.err("OutsideStackViewSupportServiceImpl",
                    "showExpandScreenTips RemoteException.", e);
        }
    }

    /**
     * 绑定服务
     */
    @Override
    public void bindService() {
        Context context = Launcher.getLauncher();
        // The Launcher is the binding context, so bindService and unbindService need the same
        // Launcher instance for the unbind to match this binding.
        if (mConnection == null || context == null) {
            Logger.err("OutsideStackViewSupportServiceImpl", "bindService launcher or mConnection is null");
            return;
        }
        ComponentName componentName = new ComponentName("com.hihonor.systemserver",
                "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        Intent intent =
                new Intent("com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        // The explicit component pins the bind to that one package and class. BIND_AUTO_CREATE
        // starts the service if it is not already running.
        intent.setComponent(componentName);
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    @Override
    public void unbindService() {
        Context context = Launcher.getLauncher();
        if (mConnection == null || context == null) {
            Logger.err("OutsideStackViewSupportServiceImpl",
                    "unbindService launcher or mConnection is null");
            return;
        }
        // Android does not deliver onServiceDisconnected for an unbind made by the client, so
        // mAppNotSupportService keeps its last value after this call.
        context.unbindService(mConnection);
    }
}

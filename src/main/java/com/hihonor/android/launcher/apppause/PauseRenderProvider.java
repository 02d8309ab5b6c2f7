/*
 * Implements IPauseProvider by passing a package name and a long value to
 * SurfaceControl.sendAnimationState through reflection, with 0 meaning restore. Whether the
 * feature is on is read once from a system property when the class loads. The package list is
 * fetched over Binder from a system service in the constructor, and only when the feature is
 * enabled. The list is static, so every instance reads and fills the same list.
 */
package com.hihonor.android.launcher.apppause;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Trace;
import android.view.SurfaceControl;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * IPauseProvider的当前的实现方式类
 */
public final class PauseRenderProvider implements IPauseProvider {

    /**
     * 配置项是否开启禁绘动画
     */
    public static final boolean PAUSE_APP_RENDER = SystemPropertiesEx.getInt("ro.vendor.display.anim_pauseRender.config", 0) == 1;

    /**
     * PKG_LIST 目标包名列表
     */
    public static final List<String> PKG_LIST = new ArrayList<>();

    /**
     * When the feature is disabled the list is never fetched, but isEnabled already makes the
     * wrapper reject every start.
     */
    public PauseRenderProvider() {
        // 是否开启禁绘动画
        if (isEnabled()) {
            // 初始化禁绘应用名单
            initPauseRenderList();
        } else {
            Logger.info("AppPauseWrapper", "AGPService pause render disabled");
        }
    }

    @Override
    public void pause(String pkgName, long duration) {
        // 发送暂停请求
        pauseRendering(pkgName, duration);
    }

    @Override
    public void restore(String pkgName) {
        // 恢复渲染
        pauseRendering(pkgName, 0L);
    }

    /**
     * 是否开启
     *
     * @return 是/否
     */
    @Override
    public boolean isEnabled() {
        return PAUSE_APP_RENDER;
    }

    @Override
    public List<String> getPkgList() {
        return PKG_LIST;
    }

    /**
     * 设置指定包名结束渲染动画的时间
     *
     * @param pkg          packageName
     * @param finishedTime 结束时间
     */
    public final void pauseRendering(String pkg, long finishedTime) {
        // The method is looked up on each call and invoked with a null receiver because it is
        // static; a failed lookup or call is only logged, so pausing silently does nothing.
        try {
            // Records the value as a systrace counter, so pauses and restores show up in traces.
            Trace.setCounter("pauseRendering", finishedTime);
            // 指向方法
            final Method sendAnimationState = SurfaceControl.class.getMethod("sendAnimationState", String.class, long.class);
            // 调用方法
            sendAnimationState.invoke(null, pkg, finishedTime);
        } catch (NoSuchMethodException ex) {
            Logger.err("AppPauseWrapper", "sendAnimationState. method not found");
        } catch (IllegalAccessException ex) {
            Logger.err("AppPauseWrapper", "sendAnimationState. illegal access");
        } catch (InvocationTargetException ex) {
            Logger.err("AppPauseWrapper", "sendAnimationState. invocation error");
        }
    }

    public final void initPauseRenderList() {
        // Both Parcels are recycled in the overload's finally block.
        initPauseRenderList(Parcel.obtain(), Parcel.obtain());
    }

    public void initPauseRenderList(Parcel dataTemp, Parcel reply) {
        // With a null Parcel nothing is fetched and nothing is recycled.
        if (dataTemp == null || reply == null) {
            return;
        }
        try {
            final IBinder remote = ServiceManagerEx.getService("AGPService");
            // If the service is absent the list stays empty, so no package is ever targeted.
            if (remote != null) {
                dataTemp.writeInterfaceToken("AGPService");
                remote.transact(511, dataTemp, reply, 0);
                // Fills the shared static list in place from the reply.
                reply.readStringList(PKG_LIST);
                Logger.info("AppPauseWrapper", "AGPService read pkg list succeed: " + PKG_LIST);
            }
        } catch (RemoteException e) {
            Logger.err("AppPauseWrapper", "AGPService get pkg list error!");
        } finally {
            // Runs even when the service is missing or the call throws, returning both Parcels to
            // the pool.
            dataTemp.recycle();
            reply.recycle();
        }
    }
}

package com.hihonor.android.launcher.quickstep.anim.prestart;

import androidx.annotation.UiThread;

import com.hihonor.android.launcher.quickstep.anim.AppPreStartAnimation;

/**
 * PreStart动画回调
 */
@UiThread
public interface PreStartAnimCallback {
    /**
     * 预加载的App的启动动画执行完毕
     */
    void onPreStartAnimComplete();

    /**
     * 预启动动画准备就绪
     */
    void onPreStartAnimReady(Runnable finishWhenReady, Runnable finishOnComplete, AppPreStartAnimation runner);
}

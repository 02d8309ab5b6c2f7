package com.hihonor.android.launcher.pdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.hihonor.android.launcher.pdk.annotation.NewPluginApi;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.interf.IAnim;
import com.hihonor.android.launcher.pdk.interf.IChecker;
import com.hihonor.android.launcher.pdk.interf.IComponentChangeOta;
import com.hihonor.android.launcher.pdk.interf.IContentObserver;
import com.hihonor.android.launcher.pdk.interf.IDropAction;
import com.hihonor.android.launcher.pdk.interf.IHideApi;
import com.hihonor.android.launcher.pdk.interf.IHnDeskClock;
import com.hihonor.android.launcher.pdk.interf.IHnWallpaperMask;
import com.hihonor.android.launcher.pdk.interf.IHnWeatherClock;
import com.hihonor.android.launcher.pdk.interf.IIcon;
import com.hihonor.android.launcher.pdk.interf.IKidsModeApp;
import com.hihonor.android.launcher.pdk.interf.ILauncher;
import com.hihonor.android.launcher.pdk.interf.ILayout;
import com.hihonor.android.launcher.pdk.interf.IMaliciousApp;
import com.hihonor.android.launcher.pdk.interf.IMarkBitmap;
import com.hihonor.android.launcher.pdk.interf.IPackageChanged;
import com.hihonor.android.launcher.pdk.interf.IPackageManager;
import com.hihonor.android.launcher.pdk.interf.IPopWindow;
import com.hihonor.android.launcher.pdk.interf.IReport;
import com.hihonor.android.launcher.pdk.interf.IRtl;
import com.hihonor.android.launcher.pdk.interf.ISize;
import com.hihonor.android.launcher.pdk.interf.IState;
import com.hihonor.android.launcher.pdk.interf.ISystemTrace;
import com.hihonor.android.launcher.pdk.interf.IThread;
import com.hihonor.android.launcher.pdk.interf.IVersion;
import com.hihonor.android.launcher.pdk.interf.IView;
import com.hihonor.android.launcher.pdk.interf.IWallpaper;
import com.hihonor.android.launcher.pdk.interf.IWidget;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginRequest;

import java.util.Map;
import java.util.function.Consumer;

@PluginDependClass
public interface IRecPlugin {

    /**
     * 获取插件的版本号
     *
     * @return 插件的版本号
     */
    default int getVersion() {
        // The default 0 is returned whenever an implementation does not override this, so it
        // cannot be told apart from an implementation that states 0 explicitly.
        return 0;
    }

    /**
     * 获取UI插件的上下文
     *
     * @return UI插件的上下文
     */
    Context getContext();

    /**
     * 获取资源句柄
     *
     * @return 供UI插件加载资源的资源句柄
     */
    Resources getResource();

    /**
     * 获取用于操作SharedPreferences
     *
     * @return 用于保存一些值
     */
    SharedPreferences getSharedPreferences(String prefsName, int mode);

    /**
     * 获取版本接口
     *
     * @return 版本工具类
     */
    IVersion getVersionUtil();

    /**
     * 获取线程工具类
     *
     * @return 线程工具类
     */
    IThread getThreadUtil();

    /**
     * 获取view工具类
     *
     * @return 封装了与启动器相同的view调用函数
     */
    IView getViewUtil();

    /**
     * 获取mark bitmap工具类
     *
     * @return 封装了与启动器适配的mark bitmap函数
     */
    IMarkBitmap getMarkBitmapUtil();

    /**
     * 获取Layout工具类
     *
     * @return 封装了与设置Layout相关的工具函数
     */
    ILayout getLayoutUtil();

    /**
     * 获取状态接口
     *
     * @return 封装了获取启动器状态的函数
     */
    IState getState();

    /**
     * 获取隐藏接口工具类
     *
     * @return 隐藏接口工具类
     */
    IHideApi getHideApiUtil();

    /**
     * 获取检测类接口
     *
     * @return 封装了一些函数用于检测插件所允许的行为
     */
    IChecker getCheckUtil();

    /**
     * 获取动画工具类
     *
     * @return 动画工具类
     */
    IAnim getAnimationUtil();

    /**
     * 获取尺寸工具类接口
     *
     * @return 尺寸工具类
     */
    ISize getSizeUtil();

    /**
     * 获取Widget工具类
     *
     * @return 封装了与Widget的功能函数
     */
    IWidget getWidgetUtil();

    /**
     * 获取拖拽动作类接口
     *
     * @return 封装了与拖拽相关的业务适配
     */
    IDropAction getDropActionUtil();

    /**
     * 获取包名管理类接口
     *
     * @return 封装了与包名相关的函数
     */
    IPackageManager getPackageManagerUtil();

    /**
     * 获取启动器接口
     *
     * @return 封装了与启动器相关业务操作的函数
     */
    ILauncher getLauncherUtil();

    /**
     * 获取组件变更OTA工具类
     *
     * @return 组件变更OTA工具类
     */
    IComponentChangeOta getComponentChangeOtaUtil();

    /**
     * 获取内容观察者类接口
     *
     * @return 封装了与内容观察函数
     */
    IContentObserver getContentObserverUtil();

    /**
     * 获取系统跟踪类接口
     *
     * @return 封装了与系统跟踪业务相关函数
     */
    ISystemTrace getSystemTraceUtil();

    /**
     * jLog上报接口
     *
     * @param level jLog上报级别
     * @param tag jLog上报TAG
     * @param msg jLog上报内容
     */
    void jLogEvent(int level, String tag, String msg);

    /**
     * Toast显示接口
     *
     * @param msg Toast显示的内容
     * @param gravity Toast显示的位置
     */
    void showToast(String msg, int gravity);

    /**
     * 获取儿童模式应用工具类
     *
     * @return 儿童模式应用工具类
     */
    IKidsModeApp getKidsModeAppUtil();

    /**
     * 获取壁纸工具类
     *
     * @return 封装了与系统壁纸相关的函数工具类
     */
    IWallpaper getWallpaperUtil();

    /**
     * 获取壁纸遮罩工具类
     *
     * @return 封装了针对壁纸遮罩业务相关的函数
     */
    IHnWallpaperMask getHnWallpaperMaskUtil();

    /**
     * 获取RTL接口类
     *
     * @return 封装了RTL工具类
     */
    IRtl getRtlUtil();

    /**
     * 获取包变更工具类
     *
     * @return 包变更工具类
     */
    IPackageChanged getPackageChangedUtil();

    /**
     * 获取上报接口类
     *
     * @return 封装了插件内部的上报接口工具类
     */
    IReport getReportUtil();

    /**
     * 获取弹窗管理类
     *
     * @return 封装了插件弹窗管理类
     */
    IPopWindow getPopWindowUtil();

    /**
     * 获取桌面时钟工具类
     *
     * @return 桌面时钟工具类
     */
    IHnDeskClock getHnDeskClockUtil();

    /**
     * 获取天气时钟工具类
     *
     * @return 天气时钟工具类
     */
    IHnWeatherClock getHnWeatherClockUtil();

    /**
     * 获取图标工具类
     *
     * @return 图标工具类
     */
    IIcon getIconUtil();

    /**
     * 检查应用下架或召回能力
     * @return 检查结果，默认返回0
     */
    @NewPluginApi
    default int checkAppDownOrRecallAbility(String packageIsBlocked) {
        // The default ignores its argument and returns 0 for every input, null included.
        // openAppDownOrRecallPage below defaults to doing nothing and never invokes its callback,
        // and onPluginCalled ignores its request. A caller waiting on either default therefore
        // gets no response.
        return 0;
    }

    /**
     * 打开应用下架或召回页面
     * @param pkg 包名
     * @param param 打开页面监听回调
     */
    @NewPluginApi
    default void openAppDownOrRecallPage(String pkg, Consumer<Map<String, Object>> param) {

    }

    /**
     * 获取恶意应用工具类
     * @return 恶意应用工具类
     */
    IMaliciousApp getMaliciousAppUtil();


    /**
     * 插件统一调用入口
     * @param request 请求类封装，包含方法及参数列表
     */
    @NewPluginApi("1")
    default void onPluginCalled(PluginRequest request) {

    }
}

package com.hihonor.android.launcher.apppause;

import java.util.List;

/**
 * App暂停动画使能提供者
 */
interface IPauseProvider {

    /**
     * App暂停动画，Animation Start
     *
     * @param pkgName  目标包名
     * @param duration 参考时长
     */
    void pause(String pkgName, long duration);

    /**
     * App恢复动画，Animation end
     *
     * @param pkgName 目标包名
     */
    void restore(String pkgName);

    /**
     * 是否开启App暂停功能
     *
     * @return 是/否
     */
    boolean isEnabled();

    /**
     * 需要控制暂停渲染的包名
     *
     * @return 需要控制的包名 List
     */
    List<String> getPkgList();
}

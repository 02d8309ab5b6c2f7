package com.hihonor.android.launcher.pdk.interf;

import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * 资源文件获取接口
 */
@PluginDependClass
public interface IView {
    /**
     * 获取资源文件
     *
     * @param name     The resource name.
     * @param defPackageType The default package type.
     * @return 指定类型的资源
     */
    Drawable getResourceDrawable(String name, int defPackageType);

    /**
     * 获取ResourceString
     *
     * @param name     The resource name.
     * @param idType The resource type.
     * @return 返回String类型的资源
     */
    String getResourceString(String name, int idType);

    /**
     * 获取view的属性
     *
     * @return 返回View的属性
     */
    int getResourceAttr(int id);
}

package com.hihonor.android.launcher.pdk.interf;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.view.View;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

@PluginDependClass
public interface IRtl {
    /**
     * isRtl
     *
     * @param configuration configuration
     *
     * @return isRtl
     */
    @TargetApi(17)
    boolean isRtl(Resources configuration);

    /**
     * isMirrorLanguage
     *
     * @param v v
     * @return isMirrorLanguage
     */
    boolean isMirrorLanguage(View v);

    /**
     * isLayoutRtl
     *
     * @param layout layout
     *
     * @return isLayoutRtl
     */
    boolean isLayoutRtl(View layout);
}

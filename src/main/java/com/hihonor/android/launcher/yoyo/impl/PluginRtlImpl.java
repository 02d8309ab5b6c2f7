/*
 * Answers layout-direction questions for plugins by forwarding each call to the static RtlUtil,
 * checking either a View or a Resources object. It keeps no state of its own.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.res.Resources;
import android.view.View;

import com.hihonor.android.launcher.pdk.interf.IRtl;
import com.hihonor.android.launcher.utils.system.RtlUtil;

/**
 * RTL相关
 */
public class PluginRtlImpl implements IRtl {
    @Override
    public boolean isLayoutRtl(View view) {
        return RtlUtil.isLayoutRtl(view);
    }

    @Override
    public boolean isRtl(Resources resources) {
        return RtlUtil.isRtl(resources);
    }

    @Override
    public boolean isMirrorLanguage(View view) {
        return RtlUtil.isMirrorLanguage(view);
    }
}

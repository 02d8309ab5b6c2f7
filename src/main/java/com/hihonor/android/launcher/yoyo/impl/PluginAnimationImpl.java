/*
 * Lets the plugin use launcher animations and animation state without depending on launcher
 * classes directly. Each method forwards to a static helper or to a singleton manager. Shared
 * state lives in those managers, the exit-app animation manager and the YOYO recommendation
 * animator manager, and clearAnimationInfo resets both of them.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.animation.Animator;
import android.view.View;

import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.SpringAnimationHelper;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.pdk.interf.IAnim;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;

import java.util.Map;

/**
 * Animation for Plugin
 *
 */
public class PluginAnimationImpl implements IAnim {
    @Override
    public Animator clickForScaleAnim(View icon, float start, float target, int scaleType) {
        // The Animator is built and returned by the spring helper; icon, start, target and
        // scaleType are passed through unchanged.
        return SpringAnimationHelper.clickForScaleAnim(icon, start, target, scaleType);
    }

    @Override
    public void setIsDragViewAnimStart(boolean isDragViewAnimStart) {
        LauncherAnimUtils.setIsDragViewAnimStart(isDragViewAnimStart);
    }

    @Override
    public IAnimationInfo createAnimationInfo() {
        // Creates a new info object on each call and does not touch any info the manager already
        // holds.
        return new ExitAppAnimationMananger.AnimationInfo();
    }

    @Override
    public void clearAnimationInfo() {
        // Clears both managers in one plugin call, so the exit-app animation info and the YOYO
        // animation package record are reset together.
        ExitAppAnimationMananger.getInstance().clearAnimationInfo();
        YOYORecAnimatorManager.getInstance().clearYOYOAnimationAppPkg();
    }

    @Override
    public void setAnimParams(String key, Map<String, Object> params) {
        YOYORecAnimatorManager.getInstance().setAnimationPramas(key, params);
    }

    @Override
    public boolean isSupportAnimationV2Type() {
        // Not a pure query: each call also marks V2 animation support on the YOYO manager, and the
        // result is always true.
        YOYORecAnimatorManager.getInstance().setSupportAnimationV2Type();
        return true;
    }

    @Override
    public void notifyClickedCardInfoToBase(Map<String, Object> params) {
        YOYORecAnimatorManager.getInstance().notifyClickedCardInfoToBase(params);
    }

    @Override
    public boolean snapToExitAppPage(LauncherAppWidgetInfo info) {
        // Always false, whatever widget info is passed, so no snap to the exit-app page happens.
        return false;
    }
}

/*
 * Process-wide singleton that forwards its calls to the current IYOYORecAnimationHandler. It
 * starts with a V1 handler. setSupportAnimationV2Type swaps in a new V2 handler, which drops any
 * animation info and extras cached in the old one. isAnimationV2Type reports which handler is
 * active. Callers reach it through getInstance, so every caller shares one handler.
 */
package com.hihonor.android.launcher.yoyo.bussiness;

import android.graphics.Rect;
import android.os.UserHandle;
import android.view.View;

import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;

import java.util.Map;

/**
 * yoyo推荐动效管理类，调用委托给当前的动效处理实现
 */
public class YOYORecAnimatorManager {

    /**
     * Public and mutable; replaced by setSupportAnimationV2Type with no synchronization, so calls
     * made while it is being swapped may reach either handler.
     */
    public IYOYORecAnimationHandler mAnimationHandler = new YOYORecAnimatorHandlerV1();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    public static class SingletonInstance {
        public static final YOYORecAnimatorManager INSTANCE = new YOYORecAnimatorManager();
    }

    public static YOYORecAnimatorManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 设置为v2类型的动效处理
     */
    public void setSupportAnimationV2Type() {
        // Each call creates a fresh handler, so calling it again also discards the cached state.
        mAnimationHandler = new YOYORecAnimatorHandlerV2();
    }

    public boolean isAnimationV2Type() {
        // True only after setSupportAnimationV2Type has run.
        return mAnimationHandler instanceof YOYORecAnimatorHandlerV2;
    }

    /**
     * 检查是不是yoyo应用
     */
    public boolean checkCurrentPackageIsYOYOApp(View v){
        return mAnimationHandler.checkCurrentPackageIsYOYOApp(v);
    }

    public boolean checkCurrentPackageIsYOYOApp(ShortcutInfo itemInfo){
        return mAnimationHandler.checkCurrentPackageIsYOYOApp(itemInfo);
    }


    public void handleClickApp(View v){
        mAnimationHandler.handleClickApp(v);
    }

    public void clearYOYOAnimationAppPkg(){
        mAnimationHandler.clearYOYOAnimationAppPkg();
    }

    public boolean comparePackageName(String packageName, UserHandle userHandle){
        return mAnimationHandler.comparePackageName(packageName, userHandle);
    }

    public View findAppByPackageInfo(String packageName, UserHandle userHandle){
        return mAnimationHandler.findAppByPackageInfo(packageName, userHandle);
    }

    public void setAnimationPramas(String bundleName, Map<String, Object> params){
        mAnimationHandler.setAnimationPramas(bundleName, params);
    }

    /**
     * With V2, this nulls the cached info and extras that the card and icon getters read.
     */
    public void clearCurrentAnimationInfo() {
        mAnimationHandler.clearCurrentAnimationInfo();
    }

    public void checkReturnHomeIsYOYO(String packageName) {
        mAnimationHandler.checkReturnHomeIsYOYO(packageName);
    }

    public boolean isNeedApplyCardAnim(IAnimationInfo animationInfo) {
        return mAnimationHandler.isNeedApplyCardAnim(animationInfo);
    }

    public boolean isNeedInitInputObserver(String packageName, UserHandle startUser) {
        return mAnimationHandler.isNeedInitInputObserver(packageName, startUser);
    }

    public int getYOYOReturnIconSize(View view, int defaultIconSize) {
        return mAnimationHandler.getYOYOReturnIconSize(view, defaultIconSize);
    }

    /**
     * The V2 handler ignores the view and answers from its cached extras.
     */
    public Rect getCardRect(View view) {
        return mAnimationHandler.getCardRect(view);
    }

    public float getCardOutlineRadius(IAnimationInfo animationInfo) {
        return mAnimationHandler.getCardOutlineRadius(animationInfo);
    }
    public float getCardOutlineRadius(View view) {
        return mAnimationHandler.getCardOutlineRadius(view);
    }

    public boolean isSnapToScreen(String packageName, UserHandle userHandle) {
        return mAnimationHandler.isSnapToScreen(packageName, userHandle);
    }

    /**
     * Routes to the handler's old-way lookup; the V2 handler always returns null here.
     */
    public IAnimationInfo getYOYORecommendAnimation(View view, String packageName, UserHandle userHandle) {
        return mAnimationHandler.getYOYORecommendAnimationByOldWay(view, packageName, userHandle);
    }

    public IAnimationInfo findAnimFromYoYoOpenedElements(String packageName, UserHandle userHandle,
            boolean isImagineAnim) {
        // With V2, a hit is cached in the handler and drives the later getCardRect,
        // getCardOutlineRadius and getYOYOReturnIconSize results.
        return mAnimationHandler.findAnimFromYoYoOpenedElements(packageName, userHandle, isImagineAnim);
    }

    public IAnimationInfo findAnimFromCurScreenYoYo(String packageName, UserHandle userHandle) {
        return mAnimationHandler.findAnimFromCurScreenYoYo(packageName, userHandle);
    }

    public void openLauncherCardWidgetId(int appWidgetId, String packageName, UserHandle userHandle) {
        mAnimationHandler.openLauncherCardWidgetId(appWidgetId, packageName, userHandle);
    }

    public View openLauncherCardView(View cardView, String packageName, UserHandle userHandle) {
        return mAnimationHandler.openLauncherCardView(cardView, packageName, userHandle);
    }

    public void notifyClickedCardInfoToBase(Map<String, Object> params) {
    }
}

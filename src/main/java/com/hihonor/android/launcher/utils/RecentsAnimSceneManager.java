/*
 * Holds the tuning values for the recents swipe-up animation in a process-wide singleton.
 * updateRecentParams reads each value from an AnimScene named "launcher_recent_factor" (scene
 * "launcher_recent", group "launcher_recent_param"). If any read fails, it replaces every value
 * with the built-in defaults. The getters hand the cached numbers to the animation code. Until
 * updateRecentParams has run, every float reads 0 and the space-hierarchy flag is false, so it
 * must be called before the values are used.
 */
package com.hihonor.android.launcher.utils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

/**
 * 多任务上滑动画处理类.
 */
public class RecentsAnimSceneManager {
    /**
     * This Boolean is unboxed into the primitive flag when setDefaultValue assigns it.
     */
    public static final Boolean USE_SPACE_HIERARCHY_ANIM_DEFAULT = Boolean.FALSE;

    /**
     * All public float fields are written by updateRecentParams or setDefaultValue. Being public,
     * they can also be overwritten directly by other code.
     */
    public float mOneStageStiffness;

    public float mInitialStiffness;

    public float mFinallyStiffness;

    public float mDumping;

    public float mNormalSpeed;

    public float mAcceleration;

    public float mDrawerSpeed;

    public float mSpeedProgress;

    public float mTimeProgress;

    public float mValueThresholdPx;

    // 入场拖动及入场整体动画spring弹簧系数浮点数
    public float mEnterStiffness;

    public float mFlingVelocityThreshold;

    public float mOverviewMinProgress;

    public boolean mUseSpaceHierarchyAnim;

    /**
     * Set by updateRecentParams. getRecentParameter dereferences it without a check.
     */
    public AnimScene mAnimScene;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile RecentsAnimSceneManager sceneManager = null;

    /**
     * 获取单例工厂.
     *
     * @return 获取实例
     */
    public static RecentsAnimSceneManager getInstance() {
        // The unlocked first check skips the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (sceneManager == null) {
            synchronized (RecentsAnimSceneManager.class) {
                if (sceneManager == null) {
                    sceneManager = new RecentsAnimSceneManager();
                }
            }
        }
        return sceneManager;
    }

    /**
     * 获取Fling速度阈值.
     *
     * @return 阈值
     */
    public float getFlingVelocityThreshold() {
        return mFlingVelocityThreshold;
    }

    /**
     * 获取多任务最小进度.
     *
     * @return 最小进度
     */
    public float getOverviewMinProgress() {
        return mOverviewMinProgress;
    }

    /**
     * 获取第一阶段动画刚度.
     *
     * @return 第一阶段动画刚度
     */
    public float getRecentOneStageStiffness() {
        return mOneStageStiffness;
    }

    /**
     * 获取初始阶段动画刚度.
     *
     * @return 初始阶段动画刚度
     */
    public float getRecentInitialStiffness() {
        return mInitialStiffness;
    }

    /**
     * 获取最终阶段动画刚度.
     *
     * @return 最终阶段动画刚度
     */
    public float getRecentFinallyStiffness() {
        return mFinallyStiffness;
    }

    /**
     * 获取阻尼.
     *
     * @return 阻尼
     */
    public float getRecentDumping() {
        return mDumping;
    }

    /**
     * 获取值阈值px.
     *
     * @return 阈值px
     */
    public float getValueThresholdPx() {
        return mValueThresholdPx;
    }

    /**
     * 多任务是否使用空间层级动画.
     *
     * @return true使用，false不使用
     */
    public boolean getUseSpaceHierarchyAnim() {
        // Returns false whenever a manual stack is open, the workspace alpha is below 1.0, or
        // accessibility is enabled. Otherwise it returns true only if both the configured flag and
        // window blur are on. Example: flag true, blur on, workspace alpha 0.5 gives false. The
        // live checks run on every call.
        ManualStack manualStack = ManualStackManager.getInstance().getOpenedManualStack();
        if (manualStack != null || (Launcher.getLauncher() != null
                && Launcher.getLauncher().getWorkspace() != null
                && Float.compare(Launcher.getLauncher().getWorkspace().getAlpha(), 1.0f) < 0)) {
            return false;
        }
        if (LevelAnimationMgr.instance().isAccessibilityEnable()) {
            return false;
        }
        if (mUseSpaceHierarchyAnim && Utilities.isEnableWindowBlur()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新多任务相关参数.
     */
    public void updateRecentParams() {
        // One try covers construction and every read. A single missing or wrongly typed parameter
        // therefore resets all values to defaults, including those already read in this call.
        try {
            mAnimScene = new AnimScene(LauncherApplication.getActiveInstance(),
                    "launcher_recent_factor");
            Logger.info("updateRecentParams mAnimScene = " + mAnimScene);
            if (mAnimScene != null) {
                mFlingVelocityThreshold = getRecentParameter("flingVelocityThreshold", AnimScene.TypeValue.TYPE_FLOAT);
                mOverviewMinProgress = getRecentParameter("overviewMinProgress", AnimScene.TypeValue.TYPE_FLOAT);
                mOneStageStiffness = getRecentParameter("oneStageStiffness", AnimScene.TypeValue.TYPE_FLOAT);
                mEnterStiffness = getRecentParameter("enterStiffness", AnimScene.TypeValue.TYPE_FLOAT);
                mInitialStiffness = getRecentParameter("initialStiffness", AnimScene.TypeValue.TYPE_FLOAT);
                mFinallyStiffness = getRecentParameter("finallyStiffness", AnimScene.TypeValue.TYPE_FLOAT);
                mDumping = getRecentParameter("dumping", AnimScene.TypeValue.TYPE_FLOAT);
                mAcceleration = getRecentParameter("acceleration", AnimScene.TypeValue.TYPE_FLOAT);
                mNormalSpeed = getRecentParameter("normalSpeed", AnimScene.TypeValue.TYPE_FLOAT);
                mDrawerSpeed = getRecentParameter("drawerSpeed", AnimScene.TypeValue.TYPE_FLOAT);
                mSpeedProgress = getRecentParameter("speedProgress", AnimScene.TypeValue.TYPE_FLOAT);
                mTimeProgress = getRecentParameter("timeProgress", AnimScene.TypeValue.TYPE_FLOAT);
                mValueThresholdPx = getRecentParameter("valueThresholdPx", AnimScene.TypeValue.TYPE_FLOAT);
                // The returned Object is cast to boolean. A value of another type throws
                // ClassCastException, which is caught below like a missing parameter.
                mUseSpaceHierarchyAnim = (boolean) mAnimScene.getParameter("launcher_recent",
                        "launcher_recent_param", "use_space_hierarchy_anim",
                        AnimScene.TypeValue.TYPE_BOOLEAN);
                Logger.info("updateRecentParams mFlingVelocityThreshold = " + mFlingVelocityThreshold
                        + ", mOverviewMinProgress = " + mOverviewMinProgress
                        + ", mOneStageStiffness = " + mOneStageStiffness
                        + ", mEnterStiffness = " + mEnterStiffness
                        + ", mInitialStiffness = " + mInitialStiffness
                        + ", mFinallyStiffness = " + mFinallyStiffness
                        + ", mDumping = " + mDumping
                        + ", mAcceleration = " + mAcceleration
                        + ", mNormalSpeed = " + mNormalSpeed
                        + ", mDrawerSpeed = " + mDrawerSpeed
                        + ", mSpeedProgress = " + mSpeedProgress
                        + ", mTimeProgress = " + mTimeProgress
                        + ", mValueThresholdPx = " + mValueThresholdPx
                        + ", mUseSpaceHierarchyAnim = " + mUseSpaceHierarchyAnim);
            }
        } catch (Exception e) {
            setDefaultValue();
            Logger.info("updateRecentParams parameter invalid");
        }
    }

    /**
     * Precondition: mAnimScene is set. The result is cast to float, so the scene must return a
     * Float for this key. ParameterInvalidException propagates to the caller.
     */
    public final float getRecentParameter(String parameter, AnimScene.TypeValue type)
            throws ParameterInvalidException {
        return (float) mAnimScene.getParameter("launcher_recent",
                "launcher_recent_param", parameter, type);
    }

    // 设置默认值
    public final void setDefaultValue() {
        // All fallback values are applied together, so after a failed read the fields never mix
        // scene values with defaults.
        mFlingVelocityThreshold = 1500F;
        mOverviewMinProgress = 0.1F;
        mOneStageStiffness = 695F;
        mEnterStiffness = 800F;
        mInitialStiffness = 695F;
        mFinallyStiffness = 900F;
        mDumping = 60F;
        mAcceleration = 0.01F;
        mNormalSpeed = 24F;
        mDrawerSpeed = 24F;
        mSpeedProgress = 20F;
        mTimeProgress = 50F;
        mValueThresholdPx = 4F;
        mUseSpaceHierarchyAnim = USE_SPACE_HIERARCHY_ANIM_DEFAULT;
    }
}

/*
 * Holds the global search pull-down animation settings in a lazily created singleton and loads
 * them from the AnimScene "launcher_globalsearch_factor". The constructor loads them only when
 * global search is installed; otherwise the fields keep their Java defaults of zero, false and
 * null. Distances are read in dp and stored in px, while stiffness and damping are stored as read.
 * If any read throws ParameterInvalidException, all values are replaced with fixed fallbacks,
 * including values already read.
 */
package com.hihonor.android.launcher.utils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

/**
 * GlobalSearchAnimSceneManager.
 */
public class GlobalSearchAnimSceneManager {
    /**
     * The volatile field, null-checked again inside the lock, ensures at most one instance is
     * built and that other threads see it fully built.
     */
    public static volatile GlobalSearchAnimSceneManager sceneManager = null;

    public AnimScene mAnimScene;

    public float mPreloadSearchDistance;

    public float mEnterSearchDistance;

    public float mDragLayerFollowDistance;

    public float mStiffness;

    public float mDamping;

    public boolean mUseSpaceHierarchyAnim;


    public GlobalSearchAnimSceneManager() {
        if (DropDownUtils.checkGlobalSearchInstall()) {
            updateGlobalSearchParams();
        }
    }

    /**
     * get Instance.
     *
     * @return GlobalSearchAnimSceneManager Instance
     */
    public static GlobalSearchAnimSceneManager getInstance() {
        if (sceneManager == null) {
            synchronized (GlobalSearchAnimSceneManager.class) {
                if (sceneManager == null) {
                    sceneManager = new GlobalSearchAnimSceneManager();
                }
            }
        }
        return sceneManager;
    }

    public float getPreloadSearchDistance() {
        return mPreloadSearchDistance;
    }

    public float getEnterSearchDistance() {
        return mEnterSearchDistance;
    }

    public float getDragLayerFollowDistance() {
        // The follow distance is halved while window blur is on; for example, a stored 180 px is
        // returned as 90 px.
        if (GlobalSearchUtils.isEnableWindowBlur()) {
            return mDragLayerFollowDistance / 2;
        }
        return mDragLayerFollowDistance;
    }

    public boolean getUseSpaceHierarchyAnim() {
        return mUseSpaceHierarchyAnim;
    }

    /**
     * Load the animation data from the anim scene.
     */
    public final void updateGlobalSearchParams() {
        try {
            mAnimScene = new AnimScene(LauncherApplication.getActiveInstance(), "launcher_globalsearch_factor");
            Logger.info("updateGlobalSearchParams mAnimScene = " + mAnimScene);
            if (mAnimScene == null) {
                return;
            }
            mPreloadSearchDistance = LayoutUtil.dpToPx(LauncherApplication.getActiveInstance(),
                    getGlobalSearchParameter("preload_search_distance", AnimScene.TypeValue.TYPE_FLOAT));
            mEnterSearchDistance = LayoutUtil.dpToPx(LauncherApplication.getActiveInstance(),
                    getGlobalSearchParameter("enter_search_distance", AnimScene.TypeValue.TYPE_FLOAT));
            mDragLayerFollowDistance = LayoutUtil.dpToPx(LauncherApplication.getActiveInstance(),
                    getGlobalSearchParameter("drag_layer_follow_distance", AnimScene.TypeValue.TYPE_FLOAT));
            mStiffness = getGlobalSearchParameter("stiffness", AnimScene.TypeValue.TYPE_FLOAT);
            mDamping = getGlobalSearchParameter("damping", AnimScene.TypeValue.TYPE_FLOAT);
            // use sceneName attribute name and type id to get value.
            mUseSpaceHierarchyAnim = (Boolean) mAnimScene.getParameter("launcher_globalsearch",
                    "launcher_globalsearcht_param", "use_space_hierarchy_anim",
                    AnimScene.TypeValue.TYPE_BOOLEAN);
            Logger.info("updateGlobalSearchParams mPreloadSearchDistance = " + mPreloadSearchDistance
                    + ", mEnterSearchDistance = " + mEnterSearchDistance
                    + ", mDragLayerFollowDistance = " + mDragLayerFollowDistance
                    + ", mStiffness = " + mStiffness
                    + ", mDamping = " + mDamping
                    + " mUseSpaceHierarchyAnim " + mUseSpaceHierarchyAnim);
        } catch (ParameterInvalidException e) {
            setDefaultValue();
            Logger.info("updateGlobalSearchParams parameter invalid");
        }
    }

    /**
     * Get AnimParameter by sceneAttrName, use the method is simpler.
     *
     * @param sceneAttrName Scene attribute
     * @param typeValue Constant of corresponding data type
     * @return float value of the parameter
     */
    public final float getGlobalSearchParameter(final String sceneAttrName, final AnimScene.TypeValue typeValue)
            throws ParameterInvalidException {
        // The object returned must be a Float: the cast unboxes it, and any other type throws
        // ClassCastException, which is not caught by the ParameterInvalidException handler.
        return (float) mAnimScene.getParameter("launcher_globalsearch", "launcher_globalsearcht_param",
                sceneAttrName, typeValue);
    }

    /**
     * Fallbacks: 10, 30 and 60 dp converted to px for the three distances, stiffness 300, damping
     * 32, and the space hierarchy animation off.
     */
    public final void setDefaultValue() {
        mPreloadSearchDistance = LayoutUtil.dpToPx(LauncherApplication.getActiveInstance(), 10.0f);
        mEnterSearchDistance = LayoutUtil.dpToPx(LauncherApplication.getActiveInstance(), 30.0f);
        mDragLayerFollowDistance = LayoutUtil.dpToPx(LauncherApplication.getActiveInstance(), 60.0f);
        mStiffness = 300.0f;
        mDamping = 32.0f;
        mUseSpaceHierarchyAnim = false;
    }
}

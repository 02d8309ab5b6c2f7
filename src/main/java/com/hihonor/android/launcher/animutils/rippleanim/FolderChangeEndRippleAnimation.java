/*
 * Plays the ripple after a folder change, centred on a given view with the parameter type passed
 * by the caller. It collects rippling views from the visible page or page pair and from the
 * hotseat. It then asks playRippleAnimationReal to ripple from the centre view itself rather than
 * from a rectangle.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.layout.LayoutUtil;

import java.util.List;

/**
 * The Folder change end animation.
 */
public class FolderChangeEndRippleAnimation extends DragEndScenesRippleAnimation {
    public static final String TAG = FolderChangeEndRippleAnimation.class.getSimpleName();
    public View mCenterView;
    public int mDragIconType;

    /**
     * dragIconType must be 0, 1 or 2, because updateDragIconType indexes TARGET_TYPES with it.
     */
    public FolderChangeEndRippleAnimation(Launcher launcher, View centerView, int dragIconType) {
        super(launcher, DRAG_END_RIPPLE_SCENE[0]);
        this.mDragIconType = dragIconType;
        this.mCenterView = centerView;
    }

    @Override
    public void updateDragIconType() {
        mType = TARGET_TYPES[mDragIconType];
    }

    @Override
    public boolean playRippleAnimation() {
        Logger.info(TAG, "FolderChangeEndRippleAnimation : " + mDragIconType);
        // A null mAnimScene means init() has not built the scene, so no parameters are loaded.
        if (mAnimScene == null || null == mCenterView) {
            return false;
        }
        if (!mIsNeedRippleAnimator) {
            Logger.info(TAG, "IsNeedGravityAnimator false");
            return false;
        }
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return false;
        }

        Workspace workspace = Launcher.getLauncher().getWorkspace();

        views.clear();
        if (LayoutUtil.isTwoColumnLayout()) {
            List<CellLayout> cellLayouts = workspace.getTwoColumnLayout();
            for (CellLayout cellLayout : cellLayouts) {
                if (cellLayout == null) {
                    continue;
                }
                cellLayout.enableHardwareLayer(false);
                traverseNeedRippleViewGroup(cellLayout.getShortcutsAndWidgets());
            }
        } else if (workspace.getCurrentDropLayout() != null) {
            traverseNeedRippleViewGroup(workspace.getCurrentDropLayout().getShortcutsAndWidgets());
        }
        traverseNeedRippleViewGroup(mLauncher.getHotseat());
        // true makes the RippleAnimator start from mCenterView, so mTo is never set or read in
        // this scene.
        playRippleAnimationReal(true, mCenterView);
        return true;
    }
}

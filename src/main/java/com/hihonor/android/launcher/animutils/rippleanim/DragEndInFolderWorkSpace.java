/*
 * Plays the drop ripple inside an open folder's workspace. updateDragIconType takes the dropped
 * item from the folder workspace's current drag object, and the constructor supplies the rectangle
 * whose centre is the ripple origin. playRippleAnimation finds the dropped item's view by its cell
 * and ripples the drop layout's other children through the shared playRippleAnimationReal.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

public class DragEndInFolderWorkSpace extends DragEndScenesRippleAnimation {
    public static final String TAG = DragEndInFolderWorkSpace.class.getSimpleName();

    public Folder openFolder;

    /**
     * mTo must not be null, because playRippleAnimationReal reads its centre when called with
     * false.
     */
    public DragEndInFolderWorkSpace(Launcher launcher, Folder openFolder, Rect to) {
        super(launcher, DRAG_END_RIPPLE_SCENE[0]);
        this.openFolder = openFolder;
        this.mTo = to;
    }

    @Override
    public void updateDragIconType() {
        // When there is no folder workspace or drag object, mItemInfo keeps its earlier value. A
        // null value then makes updateDragIconTypeForItemInfo fall back to icon_normal.
        if (openFolder.getFolderWorkspace() != null && openFolder.getFolderWorkspace().mCurrentDragObject != null
                && openFolder.getFolderWorkspace().mCurrentDragObject.dragInfo instanceof ItemInfo) {
            mItemInfo = (ItemInfo) openFolder.getFolderWorkspace().mCurrentDragObject.dragInfo;
        }
        updateDragIconTypeForItemInfo();
    }

    @Override
    public boolean playRippleAnimation() {
        Logger.info(TAG, "start ripple animation In Folder WorkSpace");
        if (openFolder.getFolderWorkspace() == null || openFolder.getFolderWorkspace().getCurrentDropLayout() == null) {
            return false;
        }
        // While the drop layout still has reorder animations running, no ripple is played.
        if (!openFolder.getFolderWorkspace().getCurrentDropLayout().getReorderAnimators().isEmpty()) {
            Logger.err(TAG, "FolderWorkSpace ReorderAnimators not empty");
            return false;
        }
        if (null == mItemInfo) {
            Logger.err(TAG, "mItemInfo In Folder WorkSpace");
            return false;
        }

        // The view in the dropped item's cell is the centre view; it is excluded from the rippling
        // views, but the origin still comes from mTo.
        View centerView = openFolder.getFolderWorkspace().getCurrentDropLayout()
            .getChildAt(mItemInfo.getCellX(), mItemInfo.getCellY());
        if (centerView == null) {
            return false;
        }
        views.clear();
        // The type is forced to icon_normal here, after init() has already read the scene
        // parameters by mType.
        mType = TARGET_TYPES[0];
        traverseNeedRippleViewGroup(openFolder.getFolderWorkspace().getCurrentDropLayout().getShortcutsAndWidgets());
        playRippleAnimationReal(false, centerView);
        return true;
    }
}

package com.hihonor.android.launcher.model.info;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.CollectionUtil;

import java.util.List;

/**
 * interface of multi card info container,
 * multi card container ( include multi card and multi group card )
 * contains multi card info (CardstyleItemInfo),exposed some generic method
 * Use regular access users 'tap' common value,
 * Users can implement a generic method of traversal to these values.
 */
public interface IMultiCardInfoContainer {
    /**
     * get cardstyle item info list inside.
     *
     * @return List<CardstyleItemInfo>
     */
    List<CardstyleItemInfo> getItemInfoList();

    /**
     * update children screenId
     *
     * @param screenId screenId
     */
    default void updateChildrenScreenId(long screenId) {
        // Without a launcher, nothing is changed, not even the in-memory children, so model and
        // database stay in step.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        List<CardstyleItemInfo> itemInfoList = getItemInfoList();
        if (CollectionUtil.isListEmpty(itemInfoList)) {
            return;
        }
        for (CardstyleItemInfo childrenInfo : itemInfoList) {
            // Null children are skipped, and a child already on the target screen gets no database
            // write, so repeated calls cost nothing; each changed child is written on its own.
            if (childrenInfo != null && childrenInfo.getScreenId() != screenId) {
                childrenInfo.setScreenId(screenId);
                ModelWriter.updateItemInDatabase(launcher, childrenInfo);
            }
        }
    }

    /**
     * update child cell x
     *
     * @param cellX cellX
     */
    default void updateChildrenCellX(int cellX) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        List<CardstyleItemInfo> itemInfoList = getItemInfoList();
        if (CollectionUtil.isListEmpty(itemInfoList)) {
            return;
        }
        for (CardstyleItemInfo childrenInfo : itemInfoList) {
            // Same rule as for the screen id: only children whose cellX differs are changed and
            // persisted.
            if (childrenInfo != null && childrenInfo.getCellX() != cellX) {
                childrenInfo.setCellX(cellX);
                ModelWriter.updateItemInDatabase(launcher, childrenInfo);
            }
        }
    }

}

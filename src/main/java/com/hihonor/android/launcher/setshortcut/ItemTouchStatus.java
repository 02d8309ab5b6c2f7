package com.hihonor.android.launcher.setshortcut;

/**
 * item touch status
 *
 */
interface ItemTouchStatus {
    /**
     * Item movement
     *
     * @param fromPos int  fromPos
     * @param targetPos int targetPos
     * @return whether the movement is complete
     */
    boolean onItemMove(int fromPos, int targetPos);

    /**
     * Exchange items
     *
     * @param fromPos int  fromPos
     * @param targetPos int targetPos
     */
    void onItemSwap(int fromPos, int targetPos);
}

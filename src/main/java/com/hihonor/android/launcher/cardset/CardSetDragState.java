/*
 * Tracks whether a card-set drag, long press or popup is in progress and defers a stack update
 * until all three end. needUpDateWhenDrop marks the update as pending. Each setter that clears a
 * flag calls checkOperateEnd; once no drag, long press or popup is active, it clears the pending
 * mark and asks the current stack's operator to replay its unhandled response. The
 * edit-default-page flag does not block that check, though clearing it also triggers it.
 */
package com.hihonor.android.launcher.cardset;

import com.hihonor.android.launcher.Logger;
import com.hihonor.plugin.launcher.longpress.IDragState;

/**
 * 拖拽、长按等操作状态
 */
public class CardSetDragState implements IDragState {
    public boolean isDraging = false;
    public boolean isLongPressing = false;
    public boolean isPopuping = false;
    public boolean isNeedUpdateWhenDrop = false;
    public boolean isEditDefaultPage = false;

    @Override
    public void checkOperateEnd() {
        if (isNeedUpdateWhenDrop && !isDraging && !isLongPressing && !isPopuping) {
            // Cleared before the operator call, so each pending mark is consumed once, even when
            // the stack info is missing and nothing is replayed.
            isNeedUpdateWhenDrop= false;
            Logger.info("CardSetDragState", "syncStack after drag operation finished");
            CardSetStackInfo stackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
            if (stackInfo == null) {
                return;
            } else {
                CardSetStackOperator stackOperator = stackInfo.getCardSetOperator();
                if (stackOperator != null) {
                    stackOperator.tryDoUnhandledResponse(0);
                }
            }
        }
    }

    /**
     * 标记操作结束后需要更新卡片数据
     */
    @Override
    public void needUpDateWhenDrop() {
        isNeedUpdateWhenDrop = true;
    }
    /**
     * 是否正在操作
     * @return 是否处于拖拽、长按或弹框状态
     */
    @Override
    public boolean isOperating(){
        // isEditDefaultPage is not part of this test.
        return isDraging || isLongPressing || isPopuping;
    }


    /**
     * 设置拖拽状态
     *
     * @param drag 拖拽状态
     */
    @Override
    public void setDrag(boolean drag) {
        isDraging = drag;
        if (!drag) {
            checkOperateEnd();
        }
    }

    /**
     * 设置长按状态
     *
     * @param longPress 长按状态
     */
    @Override
    public void setLongPress(boolean longPress) {
        isLongPressing = longPress;
        if (!longPress) {
            checkOperateEnd();
        }
    }

    /**
     * 设置长按弹出框展示状态
     *
     * @param isShowing 是否展示
     */
    @Override
    public void setPopupContainerShow(boolean isShowing) {
        isPopuping = isShowing;
        if (!isShowing) {
            checkOperateEnd();
        }
    }

    /**
     * 设置默认页面编辑态
     *
     * @param editDefaultPage 是否展示
     */
    @Override
    public void setEditDefaultPageShow(boolean editDefaultPage) {
        isEditDefaultPage = editDefaultPage;
        if (!editDefaultPage) {
            checkOperateEnd();
        }
    }

    /**
     * 重置状态
     */
    @Override
    public void reset() {
        // Leaves isNeedUpdateWhenDrop and isEditDefaultPage unchanged and does not run
        // checkOperateEnd, so a pending update waits for a later setter call that clears a flag.
        isDraging = false;
        isLongPressing = false;
        isPopuping = false;
    }
}

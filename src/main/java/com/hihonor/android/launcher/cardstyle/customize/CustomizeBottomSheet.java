/*
 * Bottom sheet that shares touch gestures between itself and a nested list whose
 * LinearLayoutManager comes from setRecyclerLinearManager. Every event passes through
 * dispatchTouchEvent. If a card drag to the desktop is flagged, that method clears the flag on
 * ACTION_UP and notifies the ICancelDragCard listener. With a layout manager set, the list keeps
 * each move, and the parent may intercept again only when the list shows its first item fully and
 * the finger moves down. When the navigation bar counts as gone, a down event in the gesture hot
 * zone leaves the parent's interception untouched for that whole gesture.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.quickstep.RecentsAnimationDeviceState;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.quickstep.hwext.GestureRegionController;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

public class CustomizeBottomSheet extends HwBottomSheet {
    private static final String TAG = "CustomizeBottomSheet";

    /**
     * Set on ACTION_DOWN when the touch starts in the gesture hot zone; while it is set, move, up
     * and cancel leave the disallow-intercept request alone.
     */
    private boolean interruptUpEvent = false;
    /**
     * Raw screen Y of the previous down or move event, used to get the direction of each move.
     */
    private float mDispatchTouchDownY;
    private LinearLayoutManager mLinearLayoutManager;

    private FlagExecuteCard mFlagExecuteCard;
    private ICancelDragCard mCancelDragCard;
    /**
     * Gesture hot zone rectangle, fetched once in initData and only when the navigation bar counts
     * as gone.
     */
    private Rect hotClickSpace;
    private boolean isNavBarGone;

    public CustomizeBottomSheet(@NonNull Context context) {
        super(context);
        setUseRoundCorner(false);
    }

    public CustomizeBottomSheet(@NonNull Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
        initData(context);
        setUseRoundCorner(false);
    }

    public CustomizeBottomSheet(@NonNull Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUseRoundCorner(false);
    }

    private void initData(Context context) {
        // The navigation bar counts as gone when it isn't translucent or the launcher reports the
        // minimal navigation bar.
        isNavBarGone = !NaviBarCalculator.isTranslucentNavigationbar()
                || Launcher.getLauncher().getMinNavigationBar();
        if (isNavBarGone && hotClickSpace == null) {
            RecentsAnimationDeviceState deviceState = new RecentsAnimationDeviceState(context);
            GestureRegionController gestureRegionController = new GestureRegionController(context,
                    deviceState);
            hotClickSpace = gestureRegionController.getHotClickSpace();
        }
    }

    public void setRecyclerLinearManager(LinearLayoutManager manager) {
        mLinearLayoutManager = manager;
    }

    public void setExecuteCardFlag(FlagExecuteCard flag) {
        mFlagExecuteCard = flag;
    }

    public FlagExecuteCard getFlagExecuteCard() {
        return mFlagExecuteCard;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is reset before the listener is called, so a later ACTION_UP does not cancel
        // the drag a second time.
        if (mFlagExecuteCard == FlagExecuteCard.DRAG_CARD_TO_DESKTOP
                && ev.getAction() == MotionEvent.ACTION_UP) {
            mFlagExecuteCard = FlagExecuteCard.UNKNOWN;
            if (mCancelDragCard != null) {
                Logger.info(TAG, "Drag card to desktop but dispatch ACTION_UP");
                mCancelDragCard.onCancleDragCard();
            }
        }
        // Without a layout manager there is no list position to check, so touches are handled as
        // the parent class does.
        if (mLinearLayoutManager == null) {
            return super.dispatchTouchEvent(ev);
        }

        float Y = 0.0f;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interruptUpEvent = false;
                Y = ev.getRawY();
                mDispatchTouchDownY = Y;
                if (isNavBarGone && hotClickSpace != null) {
                    // Example: with a hot zone bottom of 2400 and a height of 100, a down at Y
                    // 2350 gives a range of 50, which is below 100, so the gesture is marked. A
                    // down at 2200 gives 200 and is not marked. A down below the bottom gives a
                    // negative range and is marked.
                    int hotClickRange = (int) (hotClickSpace.bottom - Y);
                    interruptUpEvent = hotClickSpace.height() > hotClickRange;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!interruptUpEvent) {
                    // Keeps the parent from taking the move unless the check below allows it.
                    requestDisallowInterceptTouchEvent(true);
                    // Positive when the finger moved up since the last event, negative when it
                    // moved down.
                    Y = mDispatchTouchDownY - ev.getRawY();
                    final int firstVisible = mLinearLayoutManager
                            .findFirstCompletelyVisibleItemPosition();
                    // The list shows its first item fully and the finger pulls down, so the sheet
                    // may take over the drag.
                    if (firstVisible == 0 && Y < 0) {
                        requestDisallowInterceptTouchEvent(false);
                    }
                    mDispatchTouchDownY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the request at the end of the gesture, so the next gesture starts with
                // interception allowed.
                if (!interruptUpEvent) {
                    requestDisallowInterceptTouchEvent(false);
                }
                interruptUpEvent = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public enum FlagExecuteCard {
        DRAG_CARD_TO_DESKTOP, UNKNOWN
    }

    public interface ICancelDragCard {
        /**
         * Called when a card drag to the desktop is cancelled.
         */
        void onCancleDragCard();
    }

    public void setCancelDragCardListener(ICancelDragCard cancelDragCardListener) {
        mCancelDragCard = cancelDragCardListener;
    }
}

/*
 * Manages the link to a drop-down service and decides whether a vertical touch on the launcher may
 * start a drop-down gesture. getInstance picks GlobalSearchManager or NoticeControlManager from
 * DropDownUtils' current setting on every call. Binding goes through connectSafely, which calls
 * the overridable bindDropDownService. The ServiceConnection then links a death recipient, hands
 * the binder to initGesture and calls registerCallback. Disconnection, binder death and
 * unbindService clear the gesture and reset mState, which together with getGesture decides
 * isConnected. In this class the gesture, search and move hooks are empty or return defaults.
 */
package com.hihonor.android.launcher.dropdown;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.IDropDownManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.CardEventMgr;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.globalsearch.GlobalSearchAnimator;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.systemui.NoticeControlManager;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;

/**
 * This class is used to manage Drop Down service connect or disconnect and handle Drop Down
 * touch event.
 */
public class DropDownManager implements IDropDownManager {
    /**
     * Last instance returned by getInstance; it is replaced on each call, so it follows the most
     * recent drop-down setting.
     */
    public static DropDownManager sManager;

    // 0-disconnect, 1-connect
    public volatile int mState = 0;

    /**
     * Whether a globalsearch drag is in progress.
     */
    public boolean isDropDownDragging = false;

    /**
     * Whether a drag is in progress
     */
    public boolean isDragging = false;

    /**
     * Set through setHasMultiWindow; hideFreeFormWindow acts only while this is true and then
     * clears it.
     */
    public boolean mHasMultiWindow = false;

    /**
     * Callbacks for the bound service. A successful connect sets mState to 1 and wires up the
     * gesture. A failed linkToDeath takes the unbind path instead of keeping the binder.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("DropDownManager  onServiceConnected ");
            try {
                // Registers mServiceDeathRcpt so that binderDied can rebind if the remote process
                // dies.
                service.linkToDeath(mServiceDeathRcpt, 0);
            } catch (RemoteException e) {
                Logger.err("DropDownManager ", "Lost connection to LauncherOverlayService");
                mState = 0;
                unbindService();
                return;
            }
            mState = 1;
            initGesture(service);
            registerCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("DropDownManager  onServiceDisconnected ");
            // Clearing both the state and the gesture makes isConnected false and lets a later
            // reConnect bind again, since it binds only when mState is 0.
            mState = 0;
            setGestureNull();
        }
    };

    /**
     * On binder death, unlinks the recipient from the dead gesture binder and rebinds with the
     * same flags reConnect uses. If no gesture is held, nothing is done.
     */
    public final IBinder.DeathRecipient mServiceDeathRcpt = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.err("DropDownManager ", "binderDied!!");
            if (getGesture() != null) {
                Logger.err("DropDownManager ", "connect cause of binder died!!");
                getGesture().asBinder().unlinkToDeath(mServiceDeathRcpt, 0);
                connectSafely(Launcher.getLauncher(), mServiceConnection, Context.BIND_IMPORTANT
                        | Context.BIND_ADJUST_WITH_ACTIVITY);
            }
        }
    };

    /**
     * return DropDownManager instance.
     *
     * @return the GlobalSearchManager or NoticeControlManager instance
     */
    public static DropDownManager getInstance() {
        // The class lock keeps two callers from unbinding and replacing sManager at the same time.
        synchronized (DropDownManager.class) {
            // Example: a setting of 2 selects NoticeControlManager, while 0 or 1 select
            // GlobalSearchManager. Only leaving NoticeControlManager unbinds the previous service.
            if (DropDownUtils.getDropDownSettings() == DropDownUtils.ENABLE_NOTICE_CONTROL) {
                sManager = NoticeControlManager.getInstance();
            } else {
                if (sManager instanceof NoticeControlManager) {
                    Logger.info("DropDownManager ", "unbind Notice Control Service");
                    sManager.unbindService();
                }
                sManager = GlobalSearchManager.getInstance();
            }
            return sManager;
        }
    }

    /**
     * safely connect service.
     *
     * @param context the context
     * @param mConnection the ServiceConnection
     * @param flags the flags
     */
    public final void connectSafely(Context context, ServiceConnection mConnection, int flags) {
        // A null context leaves mState unchanged.
        if (context == null) {
            Logger.info("DropDownManager  connectSafely FAIL, context is null!");
            return;
        }
        if (!bindDropDownService(context, mConnection, flags)) {
            Logger.info("DropDownManager  connectSafely FAIL ");
            mState = 0;
        } else {
            // mState becomes 1 as soon as the bind request succeeds, before onServiceConnected
            // delivers a binder. isConnected still reports false until getGesture is non-null.
            mState = 1;
            Logger.info("DropDownManager  connectSafely SUCCESS ");
        }
    }

    /**
     * reConnect service.
     */
    public final void reConnect() {
        if (isConnected()) {
            Logger.info("DropDownManager  reconnect isConnected no need to continue");
            return;
        }
        // Binds only when mState is 0. With mState 1 and no gesture yet, for example while a bind
        // is pending, no second bind is posted.
        if (mState == 0) {
            // Binding runs on the binder helper executor rather than the caller's thread, which is
            // one reason mState is volatile.
            Executors.BINDER_HELPER_EXECUTOR
                    .post(() -> connectSafely(Launcher.getLauncher(), mServiceConnection,
                            Context.BIND_IMPORTANT
                    | Context.BIND_ADJUST_WITH_ACTIVITY));
        }
    }

    /**
     * whether the service is connected.
     * @return true or false
     */
    public final boolean isConnected() {
        // Being connected needs both a gesture object and mState 1.
        if (getGesture() != null && mState == 1) {
            return true;
        } else {
            Logger.info("DropDownManager ", "service not connected!  mGesture: "
                    + getGesture() + "   mState: " + mState);
            return false;
        }
    }

    /**
     * unbind service.
     */
    public final void unbindService() {
        Logger.info("DropDownManager ", " do unbind service, mState is " + mState);
        Context context = Launcher.getLauncher();
        // Does nothing unless a bind is recorded (mState 1) and a launcher context exists.
        if (mState != 1 || context == null) {
            return;
        }
        try {
            if (getGesture() != null) {
                // Unlinking means a later death of the remote binder no longer triggers a rebind
                // after this deliberate unbind.
                getGesture().asBinder().unlinkToDeath(mServiceDeathRcpt, 0);
            }
            context.unbindService(mServiceConnection);
        } catch (Exception e) {
            Logger.err("DropDownManager  unbind service failed " + e.getMessage());
        } finally {
            // Runs even when unbinding throws, so local state always ends up disconnected.
            setGestureNull();
            mState = 0;
        }
    }

    /**
     * on touch event.
     *
     * @param motionEvent the motion event
     * @return true if consumed
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false means the drop-down does not take the event. Events with several
        // pointers are refused, except cancel and up, which go on to the checks below.
        if ((motionEvent.getPointerCount() > 1) && (motionEvent.getAction() != MotionEvent.ACTION_CANCEL)
                && (motionEvent.getAction() != MotionEvent.ACTION_UP)) {
            Logger.info("DropDownManager multi touch.");
            return false;
        }

        // Each of the following guards refuses the drop-down when another launcher surface owns
        // the touch. The first guard that matches decides and logs.
        if (AllAppsListFocusHelper.isInAllAppsList()) {
            Logger.info("DropDownManager  all apps is shown, intercept touch event");
            return false;
        }

        CardStackPlugin stackPlugin =
                LauncherPluginManager.getInstance().getCardStackPlugin();
        if (stackPlugin != null) {
            // The card stack plugin is asked only on ACTION_DOWN, so later events of the same
            // gesture skip this check.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    && stackPlugin.judgeInterceptDropDown()) {
                Logger.info("DropDownManager ", "touch in card stack");
                return false;
            }
        }
        if (CardEventMgr.getIsTouchInManualStack()
                && !ManualStackGroup.isManualStackAnimateDisplayed(Launcher.getLauncher())) {
            Logger.info("DropDownManager ", "the first time touch in manual card .");
            return false;
        }
        if (CardEventMgr.getIsTouchInCardSet() && !CardSetUtils.isOnlyBaseCard()) {
            Logger.info("DropDownManager ", "touch in card set");
            return false;
        }
        if (CardEventMgr.getIsTouchInManualStack()) {
            Logger.info("DropDownManager ", "touch in manual stack");
            return false;
        }
        if (AbilityFormManager.getInstance().isTouchOnCard(motionEvent)
                || AbilityFormManager.getInstance().isShowSwipeCardView()) {
            Logger.info("DropDownManager ", "touch on swipe card or show SwipeCardView");
            return false;
        }
        if (CardstyleHolders.getCardWidgetCustomizeManager().isServiceCardVisible()) {
            Logger.info("DropDownManager ", "service card visible");
            return false;
        }
        // isDragging is set from outside through setIsDragging.
        if (isDragging) {
            Logger.info("DropDownManager ", "is dragging");
            return false;
        }

        if (RecentsAnimUtils.isOverviewState()) {
            Logger.info("DropDownManager ", "isOverviewState.");
            return false;
        }

        // Only when no guard matched does the launcher's vertical-drag test decide.
        return GlobalSearchUtils.canIntercepDraglayerVerticalTouch(Launcher.getLauncher(),
                motionEvent);
    }

    /**
     * get isDragging.
     */
    public boolean isDragging() {
        return isDragging;
    }

    /**
     * set isDragging.
     *
     * @param isDragging the value of isDragging
     */
    public void setIsDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * set has multiWindow.
     *
     * @param hasMultiWindow the value of hasMultiWindow
     */
    public void setHasMultiWindow(boolean hasMultiWindow) {
        this.mHasMultiWindow = hasMultiWindow;
    }

    /**
     * hide freeFormWindow.
     */
    public void hideFreeFormWindow() {
        if (mHasMultiWindow) {
            try {
                // The visibility change runs on the thread pool, not the caller's thread.
                Executors.THREAD_POOL_EXECUTOR.execute(() -> MultiWindow
                        .setFreeformVisibility(false));
            } catch (Exception e) {
                Logger.err("DropDownManager ", e);
            }
            // Cleared even if execute throws, so each setHasMultiWindow(true) leads to at most one
            // hide attempt.
            mHasMultiWindow = false;
        }
    }

    /**
     * In this class the gesture hooks do nothing and getGesture returns null, so a plain
     * DropDownManager never counts as connected.
     */
    @Override
    public void initGesture(IBinder service) {
    }

    @Override
    public IInterface getGesture() {
        return null;
    }

    @Override
    public void setGestureNull() {
    }

    @Override
    public Intent getServiceIntent() {
        return null;
    }

    /**
     * Returning false here makes connectSafely record mState 0.
     */
    @Override
    public boolean bindDropDownService(Context context, ServiceConnection serviceConnection, int flags) {
        return false;
    }

    /**
     * The move, search and notice-control hooks below have empty bodies or return false, 0 or null
     * in this class.
     */
    public void startMove(int distance, float moveOut, boolean start) {
    }

    public void endMove(boolean stay) {
    }

    public void startGlobalSearchDirectly(Context context, GlobalSearchManager.GlobalSearchDirectly startDirectly) {
    }

    public void handlerEnterSearchException(Context context) {
    }

    public GlobalSearchUtils.GlobalSearchStatus getGlobalSearchStatus() {
        return null;
    }

    public boolean isStartSearch() {
        return false;
    }

    public void setIsStartSearch(boolean isStartSearch) {
    }

    public int getFistDistance() {
        return 0;
    }

    public void setFistDistance(int fistDistance) {
    }

    /**
     * register callback.
     */
    public void registerCallback() {
        // Only logs here; onServiceConnected calls it after initGesture.
        Logger.info("DropDownManager ", "registerCallback()");
    }

    public boolean isDropDownDragging() {
        // Reports dragging while the enter-search animator is playing, even if the flag is false.
        return GlobalSearchAnimator.getInstance().isPlayingEnterSearchAnimator() ||
                isDropDownDragging;
    }

    public void setIsDropDownDragging(boolean isSearchDown) {
        isDropDownDragging = isSearchDown;
    }

    public boolean isReturnFromGlobalSearch() {
        return false;
    }

    public void setReturnFromGlobalSearch(boolean returnFromGlobalSearch) {
    }

    public void resetStatus() {
    }

    public void startNoticeControlMove(MotionEvent startEvent,MotionEvent currentEvent) {
    }

    public void continueNoticeControlMove(MotionEvent currentEvent) {
    }

    public void endNoticeControlMove(MotionEvent currentEvent) {
    }
}

/*
 * Records a per-frame sink animation for returning home and, when that gesture is reversed, stops
 * the surface-side sink and hands the current frame's state to the launcher's gesture controller.
 * setSinkAnimMatrix stamps the start time and stores the app and launcher frame data.
 * initSinkAnimParmaList empties the per-frame lists, and the add methods then append one entry per
 * frame, so index i always means frame i. compareBuildReverseForSink stores the frame count and
 * targets, sends the stop state to closing app leashes, then turns elapsed time into a frame index
 * that reads all of that shared state.
 */
package com.hihonor.android.launcher.quickstep.breakanim;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.View;

import com.android.quickstep.RecentsAnimationTargets;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.anim.AnimSinkData;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.view.SurfaceControlEx;

import java.util.ArrayList;
import java.util.List;

public class BreakSinkAnimationHelper {
    private static final String TAG = "BreakSinkAnimationHelper";

    // Animation state value telling SurfaceFlinger to stop the sinking animation
    private static final int ANIM_STATE_STOP_SINK = 2;

    /**
     * Read directly by both notifySurfaceFlingerStopSink and updateCurrentReturnHomeAnimInfo;
     * compareBuildReverseForSink assigns it before calling either.
     */
    public RecentsAnimationTargets mRecentsAnimationTargets;

    /**
     * Total frames in the sink animation; it bounds the elapsed frame index and sets the progress
     * divisor.
     */
    public int mFrameCount;

    /**
     * Wall-clock milliseconds from setSinkAnimMatrix; the elapsed time since this value selects
     * the frame to reverse from.
     */
    public long mStartSinkAnimToHomeTime;

    /**
     * App-side frame data whose matrix, radiusArr and cropArr are all read at the same frame
     * index.
     */
    public AnimSinkData mSinkAnimTempAppData;

    /**
     * Launcher-side frame data; only its last frame's matrix is read when the gesture reverses.
     */
    public AnimSinkData mSinkAnimForLauncherData;

    // mSinkDataPivotXList[i] is the SinkData.pivotX of i-th frame  in return home
    public List<Float> mSinkDataPivotXList = new ArrayList<>();

    /**
     * The pivot Y, translation X and translation Y lists run parallel to the pivot X list and are
     * filled together by addSinkAnimParmaList.
     */
    public List<Float> mSinkDataPivotYList = new ArrayList<>();

    public List<Float> mSinkDataCurTxList = new ArrayList<>();

    public List<Float> mSinkDataCurTyList = new ArrayList<>();

    /**
     * Filled by addLauncherScaleList separately from the other lists, yet read at the same frame
     * index, so it needs at least as many entries.
     */
    public List<Float> mSinkDataLauncherScaleList = new ArrayList<>();

    /**
     * change Launcher`s window Animation to View animation
     */
    public final void changeLauncherAnimFromWindowToView(SurfaceControl target, Matrix matrix, View view) {
        // The applier is tied to the given view, so the leash matrix is scheduled along with that
        // view's rendering rather than applied at once.
        SyncRtSurfaceTransactionApplierCompat applier = new SyncRtSurfaceTransactionApplierCompat(view);
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
            new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(target);

        builder.withMatrix(matrix);
        applier.scheduleApply(builder.build());
    }

    /**
     * Notify Surfacelinger to stop sinking animation.
     */
    public final void notifySurfaceFlingerStopSink() {
        // Returns before any transaction is built when there is no app list to walk.
        if (mRecentsAnimationTargets.unfilteredApps == null) {
            Logger.err(TAG, " Targets is null!");
            return;
        }
        try {
            // One transaction gathers the stop state for every closing leash so that all of them
            // change together on apply.
            SurfaceControl.Transaction t = new SurfaceControl.Transaction();
            for (RemoteAnimationTarget target : mRecentsAnimationTargets.unfilteredApps) {
                // Only closing targets, the app being left, get the stop state; opening and other
                // targets are not touched.
                if (target.leash != null && target.leash.isValid() && target.mode == RemoteAnimationTarget.MODE_CLOSING) {
                    SurfaceControlEx.setAnimState(t, target.leash, ANIM_STATE_STOP_SINK);
                }
            }
            SurfaceControlEx.setAnimationTransaction(t);
            t.apply();
        } catch (Exception e) {
            Logger.err(TAG, " Something is wrong when stop the sinking animation");
        }
    }

    /**
     * update Launcher`s MatrixValue on sink.
     */
    public final void updateCurrentReturnHomeAnimInfo() {
        Logger.info(TAG, "Start updateCurrentReturnHomeAnimInfo");
        if (mSinkAnimTempAppData == null) {
            Logger.info(TAG, "updateCurrentReturnHomeAnimInfo failed, sinkData is null");
            return;
        }

        long timeBetweenStart = System.currentTimeMillis() - mStartSinkAnimToHomeTime;
        // Frame count past since animation started
        int timeFrameCount = AnimationSinkUtil.frameCountInDuration(timeBetweenStart, true) - 1;
        int paramIndex = 1;
        // Index of the last frame, used as the progress divisor; for 30 frames it is 29, and with
        // one frame or fewer it falls back to 1 so the division never divides by zero.
        int timesTransparentFrame = mFrameCount > 1 ? mFrameCount - 1 : paramIndex;

        // If the elapsed time exceeds the animation, clamp to the last frame
        if (timeFrameCount >= mFrameCount) {
            Logger.info(TAG, "updateCurrentReturnHomeAnimInfo currentIndex:" + timeFrameCount
                + " out of mFrameCount");
            // Example: with 30 frames and an elapsed index of 35, the index becomes 29.
            timeFrameCount = mFrameCount - 1;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "updateCurrentReturnHomeAnimInfo failed, launcher is null");
            return;
        }

        View workspaceView = launcher.getWorkspace();
        View taskBarView = launcher.getHotseat();
        if (workspaceView == null || taskBarView == null) {
            Logger.err(TAG, "updateCurrentReturnHomeAnimInfo failed, workspace or hotseat is null");
            return;
        }

        GestureAnimationController gestureAnimationController = launcher.getGestureAnimationController();
        try {
            // Only update the reverse start info while the quick end animator is not running.
            if (gestureAnimationController != null && !gestureAnimationController.isQuickEndAnimatorRunning()) {
                // A negative index falls back to the last frame.
                if (timeFrameCount < 0) {
                    Logger.info("updateCurrentReturnHomeAnimInfo failed, currentIndex = " + timeFrameCount
                        + ", mFrameCount = " + mFrameCount);
                    timeFrameCount = mFrameCount - 1;
                }

                // Only the first element of this frame's matrix values is passed on.
                float[] reverseParamArry = mSinkAnimTempAppData.getMatrix(timeFrameCount);
                float[] reverseRadius = new float[paramIndex];

                reverseRadius[0] = mSinkAnimTempAppData.radiusArr[timeFrameCount];

                Rect clip = mSinkAnimTempAppData.cropArr[timeFrameCount];
                // Progress through the sink: frame 14 of 30 gives 14 / 29, about 0.48.
                float curProcess = timeFrameCount / ((float) timesTransparentFrame);
                gestureAnimationController.updateReverseStartInfo(mSinkDataCurTxList.get(timeFrameCount), mSinkDataCurTyList.get(timeFrameCount),
                    reverseParamArry[0], reverseRadius[0], clip, curProcess, mSinkDataPivotXList.get(timeFrameCount),
                    mSinkDataPivotYList.get(timeFrameCount), paramIndex);
            }

            // This check comes after the controller update, so the reverse start info is still
            // pushed even when no app list exists.
            if (mRecentsAnimationTargets.unfilteredApps == null) {
                Logger.err(TAG, " Targets is null!");
                return;
            }
            for (RemoteAnimationTarget target : mRecentsAnimationTargets.unfilteredApps) {
                if (target.leash != null && target.leash.isValid() && target.mode == RemoteAnimationTarget.MODE_OPENING && mSinkAnimForLauncherData != null) {
                    final Matrix matrix = new Matrix();
                    // The leash always gets the launcher data's last-frame matrix, while the views
                    // below take the scale for the current frame.
                    matrix.setValues(mSinkAnimForLauncherData.getMatrix(timesTransparentFrame));

                    changeLauncherAnimFromWindowToView(target.leash, matrix, workspaceView);
                    // Workspace and hotseat receive the same scale on both axes.
                    workspaceView.setScaleX(mSinkDataLauncherScaleList.get(timeFrameCount));
                    workspaceView.setScaleY(mSinkDataLauncherScaleList.get(timeFrameCount));
                    taskBarView.setScaleX(mSinkDataLauncherScaleList.get(timeFrameCount));
                    taskBarView.setScaleY(mSinkDataLauncherScaleList.get(timeFrameCount));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.err(TAG, " updateCurrentReturnHomeAnimInfo failed. " + e);
        }
    }

    /**
     * Compare animation time between fling action and animation, make reverse animation on sink.
     */
    public void compareBuildReverseForSink(int frameCount, RecentsAnimationTargets recentsAnimationTargets) {
        // Both fields must be set first, because the two calls below read them; the surface sink
        // is stopped before the frame state is handed over.
        mFrameCount = frameCount;
        mRecentsAnimationTargets = recentsAnimationTargets;
        notifySurfaceFlingerStopSink();
        updateCurrentReturnHomeAnimInfo();
    }

    public void initSinkAnimParmaList() {
        // Clears all five lists so a new recording starts again at frame 0.
        mSinkDataPivotXList.clear();
        mSinkDataPivotYList.clear();
        mSinkDataCurTxList.clear();
        mSinkDataCurTyList.clear();
        mSinkDataLauncherScaleList.clear();
    }

    public void addSinkAnimParmaList(float sinkDataPivotX, float sinkDataPivotY, float sinkDataCurTx, float sinkDataCurTy) {
        // Appends one frame to all four lists at once, keeping them the same length.
        mSinkDataPivotXList.add(sinkDataPivotX);
        mSinkDataPivotYList.add(sinkDataPivotY);
        mSinkDataCurTxList.add(sinkDataCurTx);
        mSinkDataCurTyList.add(sinkDataCurTy);
    }

    public void addLauncherScaleList(float launcherScal) {
        mSinkDataLauncherScaleList.add(launcherScal);
    }

    public void setSinkAnimMatrix(AnimSinkData animTempAppSinkData, AnimSinkData animForLauncherSinkdata) {
        // Elapsed frames in updateCurrentReturnHomeAnimInfo are measured from this timestamp.
        this.mStartSinkAnimToHomeTime = System.currentTimeMillis();
        mSinkAnimTempAppData = animTempAppSinkData;
        mSinkAnimForLauncherData = animForLauncherSinkdata;
    }
}

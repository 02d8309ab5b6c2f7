package com.hihonor.android.launcher;

import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.motiondetection.MotionDetectionListener;
import com.hihonor.android.motiondetection.MotionDetectionManager;
import com.hihonor.android.motiondetection.MotionRecoResult;

import java.util.ArrayList;

/**
 * Motion Manager class
 */
public class MotionManager {

    /**
     * use MotionResultListener
     */
    public interface IMotionResultListener {
        void notifyMotionRecoSuccessed(int index1, int index2);

        void resetMotionResultListenerState();
    }

    /**
     * Listeners are called in registration order and each appears at most once.
     */
    public ArrayList<IMotionResultListener> mMotionResultListeners = null;

    public MotionDetectionManager mMotionDetectMgr;

    public MotionDetectionListener mProxyListener;

    /**
     * construction method to init the object of MotionDetectionManager
     * and MotionDetectionListener.
     *
     * @param context the Context relevant to your application
     */
    public MotionManager(Context context) {
        mMotionDetectMgr = new MotionDetectionManager(context);
        mMotionResultListeners = new ArrayList<IMotionResultListener>(8);
        // Forwards every recognition result to all registered listeners, passing the motion type
        // as index1 and the direction as index2.
        mProxyListener = new MotionDetectionListener() {
            @Override
            public void notifyMotionRecoResult(MotionRecoResult result) {
                int size = mMotionResultListeners.size();
                for (int i = 0; i < size; i++) {
                    mMotionResultListeners.get(i).notifyMotionRecoSuccessed(result.mMotionType,
                        result.mMotionDirection);
                }
            }
        };

        // The proxy is registered on construction, so addProxyDetectionListener is meant to follow
        // removeProxyDetectionListener.
        mMotionDetectMgr.addMotionListener(mProxyListener);
    }

    /**
     * to judge the motion service
     *
     * @param context the Context relevant to your application
     * @return notExist then return false, else return true
     */
    public static boolean isMotionServiceExist(Context context) {
        boolean isServiceExist = true;
        boolean serviceExist = PackageManagerHelper.checkApkExist(context,
            new Intent("com.hihonor.action.MOTION_SETTINGS"));
        boolean classExist = PackageManagerHelper.checkClassExist("com.hihonor.android.motiondetection.MotionDetectionManager");
        // Both the motion settings activity and the detection class must be present.
        if (!serviceExist || !classExist) {
            isServiceExist = false;
        }
        return isServiceExist;
    }

    /**
     * add listener
     *
     * @param listener use MotionResultListener
     */
    public void addResultListener(IMotionResultListener listener) {
        if (!mMotionResultListeners.contains(listener)) {
            mMotionResultListeners.add(listener);
        }
    }

    /**
     * remove listener
     *
     * @param listener use MotionResultListener
     */
    public void removeResultListener(IMotionResultListener listener) {
        if (mMotionResultListeners.contains(listener)) {
            mMotionResultListeners.remove(listener);
        }
    }

    /**
     * add proxy DetectionListener
     */
    public void addProxyDetectionListener() {
        mMotionDetectMgr.addMotionListener(mProxyListener);
    }

    /**
     * remove proxy DetectionListener
     */
    public void removeProxyDetectionListener() {
        mMotionDetectMgr.removeMotionListener(mProxyListener);
    }

    /**
     * destroy motion Detection Manager
     */
    public void destroyMotionDetectionManager() {
        // After destroy, the detection manager is not to be used again.
        mMotionDetectMgr.destroy();
    }
}

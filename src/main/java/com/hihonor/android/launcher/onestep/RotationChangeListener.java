package com.hihonor.android.launcher.onestep;

/**
 * 旋转角度变化监听类
 */
public interface RotationChangeListener {
    /**
     * 旋转角度变化回调
     *
     * @param rotation 旋转角度
     */
    void onRotationChange(int rotation);
}

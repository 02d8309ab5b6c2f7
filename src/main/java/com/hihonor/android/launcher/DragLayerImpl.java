package com.hihonor.android.launcher;

/**
 * Implemented by a drag layer that is set up with the Launcher instance.
 */
public interface DragLayerImpl {
    /**
     * 使用 launcher 进行设置
     *
     * @param launcher launcher 实例
     */
    void setup(Launcher launcher);
}

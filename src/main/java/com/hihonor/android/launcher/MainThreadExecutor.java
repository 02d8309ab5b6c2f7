/*
 * Runs submitted work on the app's main thread by binding LooperExecutor to
 * Looper.getMainLooper().
 */
package com.hihonor.android.launcher;

import android.os.Looper;

import com.android.launcher3.util.LooperExecutor;

/**
 * 主线程执行器
 *
 */
public class MainThreadExecutor extends LooperExecutor {
    public MainThreadExecutor() {
        super(Looper.getMainLooper());
    }
}

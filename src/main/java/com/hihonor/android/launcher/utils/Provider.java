package com.hihonor.android.launcher.utils;

/**
 * 工厂类，用于创建对象或获取对象.
 *
 * @param <T> 对象类型.
 */
public abstract class Provider<T> {
    /**
     * 获取对象.
     *
     * @return 对象.
     */
    public abstract T get();
}

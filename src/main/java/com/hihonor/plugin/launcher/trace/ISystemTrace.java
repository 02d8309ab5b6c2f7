package com.hihonor.plugin.launcher.trace;

/**
 * 系统trace接口，辅助打trace
 */
public interface ISystemTrace {
    /**
     * 开始一个追踪msg
     *
     * @param msg 追踪msg
     */
    default void traceBegin(String msg) {
    }

    /**
     * 结束之前的一个追踪点
     */
    default void traceEnd() {
    }

    /**
     * 只打印一次trace
     *
     * @param msg 要打印trace的内容
     */
    default void traceOnce(String msg) {
    }
}

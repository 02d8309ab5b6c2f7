/*
 * Carries the outcome of running an action against an InstallTarget: a status code, a result
 * object of any type and the retry count. The fields are public and also returned by getters, and
 * the no-argument constructor leaves them null and 0.
 */
package com.hihonor.updater.installsdk.bean;

import com.hihonor.updater.installsdk.action.InstallTarget;

/**
 * 保存动作执行结果的记录，大部分为链式调用的数据交互
 *
 */
public class InstallRecord {
    public InstallTarget target;

    public int status; // 动作执行的结果值

    public Object result; // 动作执行的具体结果值

    public int retries;

    public InstallRecord() {
    }

    public InstallRecord(int status, Object result, InstallTarget target, int retries) {
        this.status = status;
        this.result = result;
        this.target = target;
        this.retries = retries;
    }

    public InstallTarget getTarget() {
        return target;
    }

    public int getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }

    public int getRetries() {
        return retries;
    }
}

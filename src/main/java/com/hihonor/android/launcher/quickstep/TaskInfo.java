/*
 * Holds a task's package name and user id in public mutable fields, with plain getters and no
 * validation.
 */
package com.hihonor.android.launcher.quickstep;

public class TaskInfo {
    public String mPackageName;
    public int mUserId;

    public TaskInfo(String packageName, int userId) {
        this.mPackageName = packageName;
        this.mUserId = userId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getUserId() {
        return mUserId;
    }
}

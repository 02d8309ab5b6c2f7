/*
 * Holds per-app multitask data: a package name and user handle set in the constructor, an optional
 * start activity, and a list of MultiTaskRecyclerBean task entries. The list getter returns null
 * until a list is set, and because the setter ignores null, a list once set can be replaced but
 * never cleared back to null through it.
 */
package com.hihonor.android.launcher.utils.multitask.bean;

import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.List;

/**
 * 多任务数据信息
 *
 */
public class MultiTaskAppBean {
    // 内部存放MultiTaskRecyclerBean的列表
    public List<MultiTaskRecyclerBean> mMultiTaskRecyclerBeans;

    // 应用包名
    public String mPackageName;

    public String mStartActivity;

    public MultiTaskAppBean(String packageName, UserHandleCompat userHandle) {
        this.mPackageName = packageName;
        this.mUserHandle = userHandle;
    }

    /**
     * Declared after the constructor but assigned in it; being public, callers can also overwrite
     * it directly.
     */
    public UserHandleCompat mUserHandle;

    public String getPackageName() {
        return mPackageName;
    }

    public UserHandleCompat getUserHandle() {
        return mUserHandle;
    }

    public List<MultiTaskRecyclerBean> getMultiTaskRecyclerBeans() {
        return mMultiTaskRecyclerBeans;
    }

    public void setMultiTaskRecyclerBeans(List<MultiTaskRecyclerBean> multiTaskRecyclerBeans) {
        if (null != multiTaskRecyclerBeans) {
            mMultiTaskRecyclerBeans = multiTaskRecyclerBeans;
        }
    }

    public String getStartActivity() {
        return mStartActivity;
    }

    public void setStartActivity(String startActivity) {
        this.mStartActivity = startActivity;
    }
}

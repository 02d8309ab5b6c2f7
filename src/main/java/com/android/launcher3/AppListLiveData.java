package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

// 使用 PackageManager 查询设备上当前的 APP 列表，并使用 LiveData 封装，向上层提供最新的 APP 结果列表
class AppListLiveData extends LiveData<List<AppEntry>> {

    private final PackageManager mPackageManager;
    // 使用版本记录来维护未完成的异步任务，
    // 当异步任务执行完成后，比较数据版本与当前版本，如果相同则向 LiveData 发送最新的 APP 结果列表，否则丢弃这一轮任务结果。
    private int mCurrentDataVersion;

    public AppListLiveData(Context context) {
        mPackageManager = context.getPackageManager();
        // Starts the first load at once, so observers get a list without calling loadData
        // themselves.
        loadData();
    }

    // 异步查询，要注意可能引起内存泄漏！
    public final void loadData() {
        // The version field is read in onPostExecute on the main thread, so this check holds only
        // if loadData also runs there.
        final int loadDataVersion = ++mCurrentDataVersion;

        // 使用异步任务，避免阻塞主线程
        // 对版本记录进行递增，意味着不再使用先前版本的数据加载结果，
        // 后面异步任务执行完成后，会对结果进行判断，只有版本相同即当时版本的数据加载结果才会被消费
        new AsyncTask<Void, Void, List<AppEntry>>() {
            @Override
            public List<AppEntry> doInBackground(Void... ignored) {
                // 创建 Intent
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 获取 APP 列表（ResolveInfo 并结合当前的 PackageManager 创建出 APPEntry 列表，封装该 APP 的信息）
                List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

                // 创建 APPEntryList
                List<AppEntry> appList = new ArrayList<>();
                // A null query result still publishes, as an empty list.
                if (apps != null) {
                    for (ResolveInfo info : apps) {
                        appList.add(new AppEntry(info, mPackageManager));
                    }
                }
                return appList;
            }

            // Runs on the main thread, which setValue requires.
            @Override
            public void onPostExecute(List<AppEntry> appList) {
                // Ignore the result if there is a new request
                // 如果当前版本对应的数据加载完成，则把数据交给 LiveData 以便上层观察者侦听
                if (mCurrentDataVersion == loadDataVersion) {
                    // 通过 setValue 更新 LiveData 值
                    setValue(appList);
                }
            }
        }.execute();
    }
}

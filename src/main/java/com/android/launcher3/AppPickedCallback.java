/*
 * Single-method callback taking the chosen AppEntry; implementers decide what picking it does.
 */
package com.android.launcher3;

// 每当应用项被选中时触发回调
// 实际上是接口回调，把应用项执行选中的操作让外界处理
interface AppPickedCallback {
    void onAppPicked(AppEntry appEntry);
}

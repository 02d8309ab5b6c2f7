package com.android.launcher3.proxy;

public class ProxyActivityStarter extends android.app.Activity {
}

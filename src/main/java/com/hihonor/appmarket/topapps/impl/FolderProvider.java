package com.hihonor.appmarket.topapps.impl;

import com.hihonor.appmarket.topapps.api.Proxy;

/**
 * The implementation of the top apps folder (impl.TopAppsProvider).
 */
public interface FolderProvider extends Proxy {
}

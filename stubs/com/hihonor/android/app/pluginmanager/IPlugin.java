/*
 * Stand-in for the device OS framework's plugin manager: IPlugin, the type every loaded plugin
 * entry object has. The launcher's own plugin interfaces extend it.
 */
package com.hihonor.android.app.pluginmanager;

public interface IPlugin {
}

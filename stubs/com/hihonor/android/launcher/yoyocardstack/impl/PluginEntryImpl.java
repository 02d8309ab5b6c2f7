/*
 * Stand-in for the yoyo card stack plugin split's entry (another party's code), which the OS plugin
 * loader loads by the split's name "yoyocardstack": a card stack plugin that keeps the launcher
 * service it is handed; it offers no views, cards or callbacks of its own (the interface's defaults).
 */
package com.hihonor.android.launcher.yoyocardstack.impl;

import com.hihonor.plugin.launcher.ILauncherService;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;

public class PluginEntryImpl implements CardStackPlugin {
    /** The launcher service handed to this plugin, or null. */
    public volatile ILauncherService service;

    @Override
    public void setService(ILauncherService service) {
        this.service = service;
    }
}

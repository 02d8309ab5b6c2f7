/*
 * Bundles a layout config with the workspace, dock, icon and quick navigation descriptions built
 * from it. The constructor creates them all at once: the workspace from the config's cell counts,
 * the dock from the config and context, the icon from the context and the config's multi-window
 * flag, and an empty quick navigation. toString joins the workspace, dock and icon parts with the
 * system line separator.
 */
package com.hihonor.android.launcher.layout.model;

import android.content.Context;

import com.hihonor.android.launcher.layout.LayoutConfig;

public class LauncherLayoutInfo {
    public LayoutConfig mConfig;

    public WorkspaceLayoutInfo mWorkspace;

    public HotseatLayoutInfo mDocker;

    public IconLayoutInfo mIcon;

    public QuickNaviLayoutInfo mQuickNavi;

    /**
     * config is dereferenced at once, so a null config throws. A null context is tolerated by the
     * dock, which stays 1 x 1, but IconLayoutInfo calls context.getResources and throws on it.
     */
    public LauncherLayoutInfo(LayoutConfig config, Context context) {
        mConfig = config;
        mWorkspace = new WorkspaceLayoutInfo(config.getCellNumX(), config.getCellNumY());
        mDocker = new HotseatLayoutInfo(mConfig, context);
        mIcon = new IconLayoutInfo(context, config.isMultiWindow());
        mQuickNavi = new QuickNaviLayoutInfo();
    }

    public IconLayoutInfo getIcon() {
        return mIcon;
    }

    public HotseatLayoutInfo getDocker() {
        return mDocker;
    }

    public WorkspaceLayoutInfo getWorkspace() {
        return mWorkspace;
    }

    public QuickNaviLayoutInfo getQuickNavi() {
        return mQuickNavi;
    }

    public LayoutConfig getConfig() {
        return mConfig;
    }

    /**
     * Quick navigation is not included in the output.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        String separator = System.getProperty("line.separator");
        return builder
                .append("Workspace:").append(mWorkspace.toString())
                .append(separator)
                .append("Docker:").append(mDocker.toString())
                .append(separator)
                .append("Icon:").append(mIcon.toString())
                .toString();
    }
}

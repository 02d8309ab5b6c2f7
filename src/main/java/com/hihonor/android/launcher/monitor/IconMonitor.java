/*
 * Reports one icon view laid over another. setup captures the appended view, the view it overlaps
 * and a creation stack, plus the stop and workspace-loading flags when the context is a Launcher.
 * monitor then writes both items' database rows, in-memory details and the stack into a file-mode
 * report. It sends the report and clears all references.
 */
package com.hihonor.android.launcher.monitor;

import android.content.Context;
import android.view.View;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;

public class IconMonitor extends BaseMonitor {

    public View mIconView;

    public View mOverLayedView;

    public Exception mStack;

    public boolean mIsStop;

    public boolean mIsLoadAndBinding = false;

    public IconMonitor(Context context) {
        super(context, "IconMonitor ", IMonitorHeader.RADAR_BUG_TYPE_UI,
            IMonitorHeader.RADAR_SCENE_APP_OVERLAYED, true);
    }

    public void setup(View child, View overLayedView, Exception ex) {
        mIconView = child;
        mOverLayedView = overLayedView;
        mStack = ex;
        // With any other context, both flags keep their false defaults.
        if (mContext instanceof Launcher) {
            Launcher launcher = (Launcher) mContext;
            mIsStop = launcher.getStop();
            mIsLoadAndBinding = launcher.isWorkspaceLoading();
        }
    }

    @Override
    public void monitor() {
        super.monitor();
        // Without both views nothing is reported, but references are still dropped.
        if (mOverLayedView == null || mIconView == null) {
            // Clear unreachable reference
            clear();
            return;
        }
        mReportMsg.append("Current isLoadAndBinding: ").append(mIsLoadAndBinding)
            .append(", isStop: ").append(mIsStop).append(LINE_SEPARATOR);

        // View tags must be ItemInfo or null; any other tag type throws ClassCastException here.
        ItemInfo paren = (ItemInfo) mOverLayedView.getTag();
        if (paren != null) {
            mReportMsg.append("OverLayedView: DbInfo")
                .append(new LauncherItemDbInfo(paren, mContext).getMonitorMsg()).append(LINE_SEPARATOR);
            mReportMsg.append("OverLayedView: ")
                .append(new MonitableItemInfo(paren).getMonitorMsg()).append(LINE_SEPARATOR);
        }

        ItemInfo child = (ItemInfo) mIconView.getTag();
        if (child != null) {
            mReportMsg.append("AppendView: DbInfo")
                .append(new LauncherItemDbInfo(child, mContext).getMonitorMsg())
                .append(LINE_SEPARATOR);
            mReportMsg.append("AppendView: ")
                .append(new MonitableItemInfo(child).getMonitorMsg()).append(LINE_SEPARATOR);
        }

        if (mStack != null) {
            StackTraceElement[] stackTrace = mStack.getStackTrace();
            mReportMsg.append(LINE_SEPARATOR).append("The being append view call stack:");
            for (StackTraceElement traceElement : stackTrace) {
                mReportMsg.append(LINE_SEPARATOR);
                mReportMsg.append(traceElement);
            }
        }

        // Sent before clear, which nulls the context the report file needs.
        reportResult();
        // Clear unreachable reference
        clear();
    }

    /**
     * Also runs BaseMonitor.clear, so the instance is single-use.
     */
    @Override
    public void clear() {
        super.clear();
        mIconView = null;
        mOverLayedView = null;
        mStack = null;
    }
}

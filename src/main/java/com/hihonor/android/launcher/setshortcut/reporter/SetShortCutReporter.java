/*
 * Reports launcher shortcut-card and card-folder events to the launcher's reporting channel. Each
 * public report method builds a SetShortCutReportInfo from the view through getReportInfo, adds
 * its event-specific fields, and calls reportData, which moves the work onto the offload executor.
 * On that thread, getEventReporter maps the event id to one of three nested reporter classes. The
 * chosen reporter formats the info into a JSON string and passes it, with the same id, to
 * NewLauncherReporter. All access goes through the single instance in Holder.
 */
package com.hihonor.android.launcher.setshortcut.reporter;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.report.IEventReporter;
import com.hihonor.android.launcher.report.NewLauncherReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports shortcut card events.
 */
public class SetShortCutReporter {
    /**
     * This is the holder idiom: the JVM creates INSTANCE the first time getInstance touches
     * Holder, with no explicit locking.
     */
    public static final class Holder {
        public static final SetShortCutReporter INSTANCE = new SetShortCutReporter();
    }

    /**
     * SetShortCutReporter
     *
     * @return SetShortCutReporter
     */
    public static SetShortCutReporter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * getEventReporter
     *
     * @param iEventId iEventId
     * @return IEventReporter object
     */
    public final IEventReporter<SetShortCutReportInfo> getEventReporter(int iEventId) {
        // Each id maps to the reporter class whose reportDataByHiView sends that same id, and a
        // new instance is returned on every call. Any other id yields null, which reportData logs
        // and then drops.
        switch (iEventId) {
            case 2039:
                return new EventManualResizeSuccess();
            case 2040:
                return new EventAdjustOrderOfShortcutCard();
            case 2041:
                return new EventShortcutFunctionMenuBarExposureDuration();
            default:
                return null;
        }
    }

    /**
     * Fills in only what the view itself offers: title, type, new span and, for folders, the
     * member titles. Original span, lists and duration are left for the calling report method. A
     * view that is neither a BubbleTextView nor a FolderIcon gets an info with null title and type
     * and a "0x0" size.
     */
    public final SetShortCutReportInfo getReportInfo(IViewSupportManualResize view) {
        SetShortCutReportInfo reportInfo = new SetShortCutReportInfo();
        if (view instanceof BubbleTextView) {
            BubbleTextView shortcutView = (BubbleTextView) view;
            reportInfo.setTitle(shortcutView.getAppName());
            reportInfo.setType("ShortcutCard");
            reportInfo.setNewSpanX(shortcutView.getInfo().getSpanX());
            reportInfo.setNewSpanY(shortcutView.getInfo().getSpanY());
        } else if (view instanceof FolderIcon) {
            FolderIcon folderView = (FolderIcon) view;
            FolderInfo folderInfo = folderView.getFolderInfo();
            // A folder with item type 15 is reported under its title as a ShortcutCard. Every
            // other folder is reported under its numeric id as a CardFolder.
            if (folderInfo.getItemType() == 15) {
                reportInfo.setTitle(folderInfo.getTitle().toString());
                reportInfo.setType("ShortcutCard");
            } else {
                reportInfo.setTitle(String.valueOf(folderInfo.getId()));
                reportInfo.setType("CardFolder");
            }
            // Titles are collected in the order of the folder's shortcut list, so the joined list
            // string keeps that order.
            List<CharSequence> list = new ArrayList<>();
            for (ShortcutInfo info : folderInfo.getShortcutInfoList()) {
                list.add(info.getTitle());
            }
            reportInfo.setList(list);
            reportInfo.setNewSpanX(folderView.getInfo().getSpanX());
            reportInfo.setNewSpanY(folderView.getInfo().getSpanY());
        }
        return reportInfo;
    }

    public final void reportData(int iEventId, SetShortCutReportInfo reportInfo) {
        // The null checks run inside the task, so a missing info or an unknown id is only logged
        // on the executor thread and is never thrown back to the caller.
        Runnable runnable = () -> {
            if (reportInfo == null) {
                Logger.err("SetShortCutReporter", "reportData, reportInfo is null");
                return;
            }
            IEventReporter<SetShortCutReportInfo> reporter = getEventReporter(iEventId);
            if (reporter == null) {
                Logger.err("SetShortCutReporter", "reportData, eventId = " + iEventId + ", eventReporter is null");
                return;
            }
            reporter.reportDataByHiView(reportInfo);
        };
        // Returns as soon as the task is queued. The info object is read later on the executor
        // thread, so fields changed after this call may or may not appear in the report.
        Executors.OFFLOAD_EXECUTOR.execute(runnable);
    }

    /**
     * 手动调整卡片愿望
     *
     * @param newResView newResView
     * @param originSize originSize
     */
    public void reportManualResizeSuccess(IViewSupportManualResize newResView, GridCell originSize) {
        SetShortCutReportInfo reportInfo = getReportInfo(newResView);
        // getReportInfo never sets the original span, so it is filled here from the size before
        // the resize, while newSize comes from the view's current info.
        reportInfo.setOriginalSpanX(originSize.getSpanX());
        reportInfo.setOriginalSpanY(originSize.getSpanY());
        reportData(2039, reportInfo);
    }

    /**
     * 卡片顺序调整
     *
     * @param viewSupportManualResize viewSupportManualResize
     * @param oldList                 oldList
     * @param newList                 newList
     */
    public void reportAdjustOrderOfShortcutCard(IViewSupportManualResize viewSupportManualResize,
                                                Iterable<? extends CharSequence> oldList,
                                                Iterable<? extends CharSequence> newList) {
        SetShortCutReportInfo reportInfo = getReportInfo(viewSupportManualResize);
        reportInfo.setOriginalList(oldList);
        reportInfo.setNewList(newList);
        reportData(2040, reportInfo);
    }

    /**
     * 快捷卡片功能菜单栏曝光时长
     *
     * @param viewSupportManualResize viewSupportManualResize
     * @param exposureDuration        exposureDuration
     */
    public void reportShortcutFunctionMenuBarExposureDuration(IViewSupportManualResize viewSupportManualResize,
                                                              long exposureDuration) {
        SetShortCutReportInfo reportInfo = getReportInfo(viewSupportManualResize);
        // The long is stored as decimal text, so 1500 becomes "1500", because the template quotes
        // every value as a string.
        reportInfo.setDuration(String.valueOf(exposureDuration));
        reportData(2041, reportInfo);
    }

    /**
     * 手动调整卡片愿望
     */
    public static class EventManualResizeSuccess implements IEventReporter<SetShortCutReportInfo> {
        @Override
        public void reportDataByHiView(SetShortCutReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventManualResizeSuccess", "reportDataByHiView, reportInfo is null");
                return;
            }
            // The list is empty for BubbleTextView views, because getReportInfo sets it only for
            // folders, so the template then carries an empty string.
            NewLauncherReporter.reportData(Launcher.getLauncher(), 2039,
                "{\"title\":\"%s\", \"type\":\"%s\", \"originalSize\":\"%s\", \"newSize\":\"%s\", \"list\":\"%s\"}",
                reportInfo.getTitle(), reportInfo.getType(), reportInfo.getOriginalSize(),
                reportInfo.getNewSize(), reportInfo.getList());
        }
    }

    /**
     * 卡片顺序调整
     */
    public static class EventAdjustOrderOfShortcutCard implements IEventReporter<SetShortCutReportInfo> {
        @Override
        public void reportDataByHiView(SetShortCutReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventAdjustOrderOfShortcutCard", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Here, size is the card's current span, so a 2 by 2 folder sends "2x2" next to its
            // before and after title orders.
            NewLauncherReporter.reportData(Launcher.getLauncher(), 2040,
                "{\"title\":\"%s\", \"size\":\"%s\", \"originalList\":\"%s\", \"newList\":\"%s\"}", reportInfo.getTitle(),
                reportInfo.getSize(), reportInfo.getOriginalList(), reportInfo.getNewList());
        }
    }

    /**
     * 快捷卡片功能菜单栏曝光时长
     */
    public static class EventShortcutFunctionMenuBarExposureDuration implements IEventReporter<SetShortCutReportInfo> {
        @Override
        public void reportDataByHiView(SetShortCutReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventShortcutFunctionMenuBarExposureDuration", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Unlike the resize event, this one sends only the current size, along with the member
            // list and the duration text.
            NewLauncherReporter.reportData(Launcher.getLauncher(), 2041,
                "{\"title\":\"%s\", \"size\":\"%s\", \"list\":\"%s\", \"duration\":\"%s\"}", reportInfo.getTitle(),
                reportInfo.getSize(), reportInfo.getList(), reportInfo.getDuration());
        }
    }
}

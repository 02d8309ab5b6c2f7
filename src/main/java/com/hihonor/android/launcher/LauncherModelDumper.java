/*
 * Collects the launcher model's items into dump targets and writes them as one serialized
 * protobuf-nano LauncherImpression to a caller-supplied file descriptor. dumpProto checks the
 * arguments, prepareData sorts workspace items, folder contents and widgets into a wrapper and a
 * list, and the flattened targets go to dumpData. dumpData may append one extra target for the
 * vending package before writing the bytes.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.hihonor.android.launcher.logging.DumpTargetWrapper;
import com.hihonor.android.launcher.model.nano.LauncherDumpProto;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * LauncherModelDumper.
 */

public class LauncherModelDumper {
    /**
     * dumpProto.
     * @param writer writer
     * @param fd fd
     * @param args args
     */
    public static void dumpProto(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Null args writes nothing; a second argument of "--debug" prints a notice to the writer
        // and returns. The first argument is never inspected.
        if (args == null) {
            return;
        } else if ((args.length > 1)
            && TextUtils.equals(args[1], "--debug")) {
            if (writer != null) {
                writer.println("Debug not supported.");
            }
            return;
        }
        // Collects items whose container is -101; every other dumped item goes into hotseatItems.
        DumpTargetWrapper workspace =
                new DumpTargetWrapper(2, 0);
        List<DumpTargetWrapper> hotseatItems =
                new ArrayList<DumpTargetWrapper>(8);
        prepareData(workspace, hotseatItems);
        List<LauncherDumpProto.DumpTarget> impressions = new ArrayList<LauncherDumpProto.DumpTarget>(128);
        // Output order is the wrapper's flattened targets first, then each list entry's targets in
        // the order they were added.
        impressions.addAll(workspace.getFlattenedList());
        int count = hotseatItems.size();
        for (int i = 0; i < count; i++) {
            impressions.addAll(hotseatItems.get(i).getFlattenedList());
        }
        dumpData(impressions, fd);
    }

    public static void prepareData(DumpTargetWrapper workspaceItems,
                                    List<DumpTargetWrapper> workspaceFolderShortcuts) {
        DumpTargetWrapper packageItem;
        // A folder gets no target of its own; each shortcut inside it is wrapped and added to the
        // list.
        for (ItemInfo item : LauncherModel.getWorkspaceItems()) {
            if (item instanceof FolderInfo) {
                List<? extends ItemInfo> folderShortcuts =
                        ((FolderInfo) item).getFolderShortcutList();
                for (ItemInfo folder : folderShortcuts) {
                    packageItem = new DumpTargetWrapper(folder);
                    packageItem.writeToDumpTarget(folder);
                    workspaceFolderShortcuts.add(packageItem);
                }
            } else {
                packageItem = new DumpTargetWrapper(item);
                packageItem.writeToDumpTarget(item);
                // Items are routed by container: -101 to workspaceItems, -100 to the list, and any
                // other value is only logged and left out of the dump.
                if (item.getContainer() == -101L) {
                    workspaceItems.add(packageItem);
                } else if (item.getContainer() == -100L) {
                    workspaceFolderShortcuts.add(packageItem);
                } else {
                    Logger.info("Model Container not supported:" + item.getContainer());
                }
            }
        }

        // Widgets go to the list after all workspace items, whatever their container.
        final List<LauncherAppWidgetInfo> widgets = LauncherModel.getAppWidget();
        for (int j = 0, len = widgets.size(); j < len; j++) {
            ItemInfo widget = widgets.get(j);
            final DumpTargetWrapper packageItem1 = new DumpTargetWrapper(widget);
            packageItem1.writeToDumpTarget(widget);
            workspaceFolderShortcuts.add(packageItem1);
        }
    }

    public static void dumpData(List<LauncherDumpProto.DumpTarget> templates,
                                 FileDescriptor fileDescriptor) {
        int size = templates.size();
        boolean isVending = false;

        // The scan stops at the first target whose package name matches.
        for (int i = 0; i < size; i++) {
            if ("com.android.vending".equals(templates.get(i).packageName)) {
                isVending = true;
                break;
            }
        }

        // One extra slot when the store app is installed but not yet among the targets
        int targetCount = size;
        if (!isVending) {
            Context context = LauncherApplication.getActiveInstance();
            // The extra slot is added only when the package is missing from the targets and the
            // package manager lookup finds it.
            if (PackageManagerHelper.getPackageInfo(
                    context.getPackageManager(), "com.android.vending", 0x00020000).isPresent()) {
                targetCount = size + 1;
            }
        }

        LauncherDumpProto.LauncherImpression impression = new LauncherDumpProto.LauncherImpression();
        impression.targets = new LauncherDumpProto.DumpTarget[targetCount];
        for (int i = 0; i < size; i++) {
            impression.targets[i] = templates.get(i);
        }
        // For example, 10 targets with no vending entry and the package found give an array of 11,
        // and index 10 holds a new target with only its package name set.
        if (targetCount > size) {
            impression.targets[targetCount - 1] = new LauncherDumpProto.DumpTarget();
            impression.targets[targetCount - 1].packageName = "com.android.vending";
        }
        // The stream is not closed, so the passed descriptor stays open for its owner. An
        // IOException is logged and not rethrown.
        try {
            FileOutputStream output = new FileOutputStream(fileDescriptor);
            output.write(MessageNano.toByteArray(impression));
            output.flush();
        } catch (IOException ex) {
            Logger.err("Model IOException when dump data.");
        }
    }
}

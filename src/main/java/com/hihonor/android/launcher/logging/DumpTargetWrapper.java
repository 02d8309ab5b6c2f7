/*
 * Builds a tree of DumpTarget nodes for the launcher dump. The int constructor makes a container
 * node and the ItemInfo constructor makes an item node. add links a child to its parent,
 * writeToDumpTarget fills an item node's details from its ItemInfo, and getFlattenedList walks the
 * tree depth-first into one list. Each wrapper owns a single DumpTarget, and the flattened list
 * holds that same object rather than a copy.
 */
package com.hihonor.android.launcher.logging;

import android.content.ComponentName;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.nano.LauncherDumpProto.ContainerType;
import com.hihonor.android.launcher.model.nano.LauncherDumpProto.DumpTarget;
import com.hihonor.android.launcher.model.nano.LauncherDumpProto.ItemType;
import com.hihonor.android.launcher.model.nano.LauncherDumpProto.TargetType;
import com.hihonor.android.launcher.model.nano.LauncherDumpProto.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * A dump target with the targets inside it (a container and its items), flattened into the order
 * the dump lists them.
 */
public class DumpTargetWrapper {
    /**
     * These are raw launcher item type values that the ItemInfo constructor maps to dump item
     * types; any other value becomes UNKNOWN_ITEMTYPE.
     */
    private static final int ITEM_TYPE_APPLICATION = 0;

    private static final int ITEM_TYPE_WIDGET = 4;

    private static final int ITEM_TYPE_DEEP_SHORTCUT = 7;

    private final DumpTarget mNode;

    private final List<DumpTargetWrapper> mChildren = new ArrayList<>();

    /**
     * A container target of the type (a ContainerType value) and page.
     */
    public DumpTargetWrapper(int containerType, int id) {
        mNode = new DumpTarget();
        mNode.type = TargetType.CONTAINER;
        mNode.containerType = containerType;
        mNode.pageId = id;
    }

    /**
     * An item target of the item's type.
     */
    public DumpTargetWrapper(ItemInfo info) {
        mNode = new DumpTarget();
        mNode.type = TargetType.ITEM;
        switch (info.getItemType()) {
            case ITEM_TYPE_APPLICATION:
                mNode.itemType = ItemType.APP_ICON;
                break;
            case ITEM_TYPE_WIDGET:
                mNode.itemType = ItemType.WIDGET;
                break;
            case ITEM_TYPE_DEEP_SHORTCUT:
                mNode.itemType = ItemType.SHORTCUT;
                break;
            default:
                mNode.itemType = ItemType.UNKNOWN_ITEMTYPE;
                break;
        }
    }

    public void add(DumpTargetWrapper child) {
        mChildren.add(child);
    }

    /**
     * This target, then its children's lists and this target again to close them.
     */
    public List<DumpTarget> getFlattenedList() {
        List<DumpTarget> list = new ArrayList<>();
        list.add(mNode);
        // A leaf adds its node once. A node with children adds its node before and after them, so
        // the same DumpTarget brackets its subtree. For example, a folder holding two apps yields
        // folder, app1, app2, folder.
        if (!mChildren.isEmpty()) {
            for (DumpTargetWrapper child : mChildren) {
                list.addAll(child.getFlattenedList());
            }
            list.add(mNode);
        }
        return list;
    }

    /**
     * Fills package, component, place, size and user of the item into this target.
     */
    public void writeToDumpTarget(ItemInfo info) {
        // Widgets report their provider as the component, and other items report their target
        // component. A null component leaves both component and packageName as empty strings.
        ComponentName component = info instanceof LauncherAppWidgetInfo
                ? ((LauncherAppWidgetInfo) info).providerName : info.getTargetComponent();
        mNode.component = component == null ? "" : component.flattenToString();
        mNode.packageName = component == null ? "" : component.getPackageName();
        mNode.gridX = info.getCellX();
        mNode.gridY = info.getCellY();
        mNode.spanX = info.getSpanX();
        mNode.spanY = info.getSpanY();
        mNode.itemId = String.valueOf(info.getId());
        // Any user other than the one this process runs as is recorded as WORK.
        mNode.userType = UserHandleCompat.myUserHandle().equals(info.getUser()) ? UserType.DEFAULT : UserType.WORK;
        // This only overwrites a container type still equal to UNKNOWN_CONTAINERTYPE, so a type
        // set by the container constructor is kept.
        if (mNode.containerType == ContainerType.UNKNOWN_CONTAINERTYPE) {
            mNode.containerType = containerTypeOf(info.getContainer());
        }
    }

    /**
     * Maps a container id as follows: -100 becomes WORKSPACE, -101 becomes HOTSEAT, any positive
     * id becomes FOLDER, and zero or any other negative becomes UNKNOWN_CONTAINERTYPE.
     */
    private static int containerTypeOf(long container) {
        if (container == -100L) {
            return ContainerType.WORKSPACE;
        }
        if (container == -101L) {
            return ContainerType.HOTSEAT;
        }
        return container > 0 ? ContainerType.FOLDER : ContainerType.UNKNOWN_CONTAINERTYPE;
    }
}

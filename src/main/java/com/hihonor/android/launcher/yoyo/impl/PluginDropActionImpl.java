/*
 * Answers the plugin's drag-and-drop questions about app items and shares files, forwarding to
 * DropActionHelper. Items arrive as IAppInfo, and each item check first requires a ShortcutInfo
 * and otherwise returns a fixed fallback, so the helper only receives launcher shortcuts. Toasts,
 * sharing and the drop-screen dialog flag use the caller's Context.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.Context;
import android.view.DragEvent;

import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pdk.interf.IDropAction;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.utils.DropActionHelper;

import java.io.File;
import java.util.List;

/**
 * DropAction for Plugin
 *
 */
public class PluginDropActionImpl implements IDropAction {
    @Override
    public String getPackageName(IAppInfo info) {
        // A non-shortcut item, including null, gives an empty string rather than null, so callers
        // can use the result without a null check.
        return info instanceof ShortcutInfo ? DropActionHelper.getPackageName((ShortcutInfo)info) : "";
    }

    @Override
    public boolean isCloneable(IAppInfo info) {
        // The && short-circuits: for a non-ShortcutInfo item the helper is never called and the
        // answer is false. Every boolean item check below follows the same pattern.
        return info instanceof ShortcutInfo && DropActionHelper.isCloneable((ShortcutInfo)info);
    }

    @Override
    public boolean isCloned(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isCloned((ShortcutInfo)info);
    }

    @Override
    public boolean isDropScreenSupported(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isDropScreenSupported((ShortcutInfo)info);
    }

    @Override
    public boolean isMultipleChoice(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isMultipleChoice((ShortcutInfo)info);
    }

    @Override
    public boolean isRemovable(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isRemovable((ShortcutInfo)info);
    }

    @Override
    public boolean isShareable(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isShareable((ShortcutInfo)info);
    }

    @Override
    public boolean isUninstallable(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isUninstallable((ShortcutInfo)info);
    }

    @Override
    public void share(Context context, File file, String title) {
        DropActionHelper.share(context, file, title);
    }

    @Override
    public void share(Context context, List<File> files, String title) {
        // Overload for several files, all shared under the one title.
        DropActionHelper.share(context, files, title);
    }

    @Override
    public void showDropScreenToast(Context context, String message) {
        DropActionHelper.showDropScreenToast(context, message);
    }

    @Override
    public boolean isDropScreenDialogEnabled(Context context) {
        return DropActionHelper.isDropScreenDialogEnabled(context);
    }

    @Override
    public void saveDropScreenDialogState(Context context, boolean isEnabled) {
        DropActionHelper.saveDropScreenDialogState(context, isEnabled);
    }

    @Override
    public int getPCDisplayId() {
        // Takes no item or Context; the display id comes entirely from the helper.
        return DropActionHelper.getPCDisplayId();
    }

    @Override
    public boolean isDrawerIcon(IAppInfo info) {
        return info instanceof ShortcutInfo && DropActionHelper.isDrawerIcon((ShortcutInfo)info);
    }

    @Override
    public boolean isSameShortcutInfo(IAppInfo a, IAppInfo b) {
        // Both items must be ShortcutInfo. If either is another type or null, the answer is false
        // and no comparison is made.
        return a instanceof ShortcutInfo && b instanceof ShortcutInfo
            && DropActionHelper.isSameShortcutInfo((ShortcutInfo)a, (ShortcutInfo)b);
    }

    @Override
    public boolean isChinese() {
        return DropActionHelper.isChinese();
    }

    @Override
    public boolean isDockModeDragging(DragEvent event) {
        // Works from the raw DragEvent alone, so a drag listener can call it without any item
        // info.
        return DropActionHelper.isDockModeDragging(event);
    }
}

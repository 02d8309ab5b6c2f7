/*
 * Exposes the running Launcher activity to plugins. Every call except clearBlurViewFromDragLayer
 * looks up Launcher.getLauncher() afresh. When no launcher exists, the void methods do nothing,
 * the boolean ones return false and getActivityContext returns null. Drag-layer calls add views
 * to, or remove them from, the launcher's drag layer, and blur clearing is handed to
 * CardstyleUtils.
 */
package com.hihonor.android.plugin.service.Impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.plugin.launcher.ILauncher;

import java.util.Objects;

public class PluginLauncherImpl implements ILauncher {
    @Override
    public void addViewToDragLayer(View view) {
        // ViewGroup.addView throws if the view already has a parent, so callers must detach it
        // first. With no launcher or no drag layer the view is silently not added.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        ViewGroup dragLayer = launcher.getDragLayer();
        if (dragLayer != null) {
            dragLayer.addView(view);
        }
    }

    @Override
    public boolean removeViewFromDragLayer(View view) {
        if (Launcher.getLauncher() == null) {
            return false;
        }
        ViewGroup dragLayer = Launcher.getLauncher().getDragLayer();
        if (dragLayer == null) {
            return false;
        }
        // The result true only means a drag layer was present. ViewGroup.removeView ignores a view
        // that is not its child, so true does not confirm a removal.
        dragLayer.removeView(view);
        return true;
    }

    @Override
    public boolean removeViewFromDragLayerByTag(View view, @NonNull Object tag) {
        if (Launcher.getLauncher() == null) {
            return false;
        }
        ViewGroup dragLayer = Launcher.getLauncher().getDragLayer();
        if (dragLayer == null) {
            return false;
        }
        int count = dragLayer.getChildCount();
        if (count < 1) {
            return false;
        }
        // Children are scanned by index and the scan stops at the first tag equal to tag under
        // Objects.equals. On a match the view argument is removed, which need not be the matching
        // child, and true is returned. No match gives false.
        for (int i = 0; i < count; i++) {
            Object viewTag = dragLayer.getChildAt(i).getTag();
            if (Objects.equals(tag, viewTag)) {
                dragLayer.removeView(view);
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearBlurViewFromDragLayer() {
        CardstyleUtils.clearBlurViewFromDragLayer();
    }

    @Override
    public void callBackShowNavigationAnim() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        launcher.callBackShowNavigationAnim();
    }

    @Override
    public void closeShortcutsContainer(boolean animate) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        launcher.closeShortcutsContainer(animate);
    }

    @Override
    public Activity getActivityContext() {
        // Launcher is the Activity here, so this is null when no launcher instance exists.
        return Launcher.getLauncher();
    }

}

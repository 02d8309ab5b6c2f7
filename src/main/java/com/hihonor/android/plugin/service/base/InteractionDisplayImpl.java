/*
 * Bridges the plugin's IInteractionDisplay interface to the launcher's interaction-display
 * framework. Calls keyed by package name look up an InteractionDisplayInfo in
 * InteractionCardManager's map. The info is then forwarded to InteractionWidgetManager to build or
 * refresh a host view, or converted entrance and shape values go to InteractionDisplayManager.
 * Plugin enums map one-to-one onto system enums, and system display infos come back wrapped as
 * InteractionDisplayInfoWrapper. The view callback is shared instance state: each createHostView
 * call stores the caller's callback, and VIEW_CALLBACK reads it whenever the widget manager
 * reports a created view.
 */
package com.hihonor.android.plugin.service.base;

import android.os.Bundle;
import android.os.Parcelable;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.android.interaction.display.Shape;
import com.hihonor.android.interaction.display.SystemEntrance;
import com.hihonor.android.interaction.widget.InteractionWidgetHostView;
import com.hihonor.android.interaction.widget.InteractionWidgetManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.InteractionCardManager;
import com.hihonor.plugin.launcher.IInteractionDisplay;

public class InteractionDisplayImpl implements IInteractionDisplay {
    /**
     * Overwritten by every createHostView call, even one that finds no display info, so a view
     * reported later goes to whichever callback was stored last.
     */
    public IInteractionDisplay.ViewCallback mViewCallback;

    /**
     * Passed to the widget manager for every host view created here. It wraps the system display
     * info and forwards it to the current plugin callback, dropping the event if no callback has
     * been stored yet.
     */
    public final InteractionWidgetHostView.ViewCallback VIEW_CALLBACK =
            (view, displayInfo) -> {
                Logger.info("InteractionDisplayImpl", "view call back");
                if (mViewCallback != null) {
                    InteractionDisplayInfoEx displayInfoEx =
                            InteractionDisplayImpl.this.convertDisplayInfoEx(displayInfo);
                    mViewCallback.onViewCreated(view, displayInfoEx);
                }
            };

    @Override
    public void entranceRegister(InteractionRegisterListenerEx l) {
        InteractionCardManager.getInstance().entranceRegister(l);
    }

    @Override
    public void notifyDisplayDeleted(String pkg, SystemEntranceEx entranceEx, ShapeEx shapeEx) {
        InteractionDisplayManager.notifyDisplayDeleted(pkg, convertEntrance(entranceEx), convertShape(shapeEx));
    }

    @Override
    public void notifyDisplayShowed(String pkg, SystemEntranceEx entranceEx, ShapeEx shapeEx) {
        InteractionDisplayManager.notifyDisplayShowed(pkg, convertEntrance(entranceEx), convertShape(shapeEx));
    }

    @Override
    public void notifyDisplayHidden(String pkg, SystemEntranceEx entranceEx, ShapeEx shapeEx) {
        InteractionDisplayManager.notifyDisplayHidden(pkg, convertEntrance(entranceEx), convertShape(shapeEx));
    }

    @Override
    public void notifyEntranceShowed(SystemEntranceEx entranceEx, ShapeEx shapeEx) {
    }

    @Override
    public void notifyEntranceHidden(SystemEntranceEx entranceEx, ShapeEx shapeEx) {
    }

    @Override
    public void onRemoveCapsuleListener() {
    }

    @Override
    public void createHostView(
            String pkg, String keyName, Parcelable parcelable, boolean isDarkMode, ViewCallback viewCallback) {
        mViewCallback = viewCallback;
        // Same lookup as the other entry points; a package with no entry makes the call a silent
        // no-op.
        InteractionDisplayInfo displayInfo =
                InteractionCardManager.getInstance()
                        .getInteractionDisplayInfoMap()
                        .get(pkg);
        if (displayInfo == null) {
            return;
        }
        // Reuses the existing extras so keys already present survive; only keyName is added or
        // replaced.
        Bundle extras = displayInfo.getExtra();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelable(keyName, parcelable);
        // Writing the bundle back changes the display info held in the manager's map, so the added
        // parcelable stays visible to later lookups of this package.
        displayInfo.setExtra(extras);
        createHostView(displayInfo, isDarkMode);
    }

    @Override
    public void createHostView(String pkg, boolean isDarkMode, ViewCallback viewCallback) {
        mViewCallback = viewCallback;
        InteractionDisplayInfo displayInfo =
                InteractionCardManager.getInstance()
                        .getInteractionDisplayInfoMap()
                        .get(pkg);
        if (displayInfo == null) {
            return;
        }
        createHostView(displayInfo, isDarkMode);
    }

    @Override
    public void updateHostView(String pkg, boolean isDarkMode) {
        InteractionDisplayInfo displayInfo =
                InteractionCardManager.getInstance()
                        .getInteractionDisplayInfoMap()
                        .get(pkg);
        if (displayInfo == null) {
            return;
        }
        updateHostView(displayInfo, isDarkMode);
    }

    @Override
    public InteractionDisplayInfoEx getInteractionDisplayInfo(String pkg) {
        // A missing package still produces a wrapper, around null; its getters then return null
        // and its capsule data stays null.
        return convertDisplayInfoEx(
                InteractionCardManager.getInstance()
                        .getInteractionDisplayInfoMap()
                        .get(pkg));
    }

    public static IInteractionDisplay.CapsuleDataEx convertCapsuleDataEx(CapsuleData capsuleData) {
        return new CapsuleDataWrapper(capsuleData);
    }

    public final SystemEntrance convertEntrance(SystemEntranceEx entranceEx) {
        // Switching on a null enum throws NullPointerException. A constant not listed here returns
        // null, which the notify methods pass straight on to InteractionDisplayManager.
        switch (entranceEx) {
            case AOD:
                return SystemEntrance.AOD;
            case GLOBAL:
                return SystemEntrance.GLOBAL;
            case STANDBY:
                return SystemEntrance.STANDBY;
            case LAUNCHER:
                return SystemEntrance.LAUNCHER;
            case MAGIC_GATE:
                return SystemEntrance.MAGIC_GATE;
            case LOCK_SCREEN:
                return SystemEntrance.LOCK_SCREEN;
            case CONTROL_CENTER:
                return SystemEntrance.CONTROL_CENTER;
            case MULTIPLE_DEVICE:
                return SystemEntrance.MULTIPLE_DEVICE;
            case NEGATIVE_SCREEN:
                return SystemEntrance.NEGATIVE_SCREEN;
            case NOTIFICATION_CENTER:
                return SystemEntrance.NOTIFICATION_CENTER;
        }
        return null;
    }

    public final Shape convertShape(ShapeEx shapeEx) {
        // Same rules as convertEntrance: null input throws, and an unlisted shape yields null.
        switch (shapeEx) {
            case CARD:
                return Shape.CARD;
            case ICON:
                return Shape.ICON;
            case CAPSULE:
                return Shape.CAPSULE;
        }
        return null;
    }

    public final void createHostView(InteractionDisplayInfo displayInfo, boolean isDarkMode) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        // Dark mode selects 0 and light mode 2; updateHostView below uses the same pair, so change
        // both together.
        if (isDarkMode) {
            InteractionWidgetManager.getInstance()
                    .createHostView(
                            launcherApplication,
                            0,
                            displayInfo,
                            VIEW_CALLBACK);
        } else {
            InteractionWidgetManager.getInstance()
                    .createHostView(
                            launcherApplication,
                            2,
                            displayInfo,
                            VIEW_CALLBACK);
        }
    }

    public final void updateHostView(InteractionDisplayInfo displayInfo, boolean isDarkMode) {
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (isDarkMode) {
            InteractionWidgetManager.getInstance()
                    .updateHostView(launcherApplication, displayInfo, 0);
        } else {
            InteractionWidgetManager.getInstance()
                    .updateHostView(launcherApplication, displayInfo, 2);
        }
    }

    public final IInteractionDisplay.InteractionDisplayInfoEx convertDisplayInfoEx(InteractionDisplayInfo displayInfo) {
        // Accepts null; the wrapper resolves its capsule data once, at construction.
        return new InteractionDisplayInfoWrapper(displayInfo);
    }
}

/*
 * Tracks whether system navigation is gestural or three-button by reading the secure setting
 * "secure_gesture_navigation", where 1 means gestures. One shared instance is reached through
 * INSTANCE. A settings observer re-reads the mode whenever the setting changes and notifies the
 * registered listeners only if the mode actually changed. getMode reports NO_BUTTON on a fold
 * device's deco screen regardless of the setting.
 */
package com.hihonor.android.launcher.quickstep;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.utils.SettingsObserver;
import com.hihonor.android.launcher.utils.interact.GestureUtil;

import java.util.ArrayList;
import java.util.List;

public class SysUiNavigationMode {

    public static final MainThreadInitializedObject<SysUiNavigationMode> INSTANCE =
            new MainThreadInitializedObject<>(SysUiNavigationMode::new);

    public final Context mContext;
    public Mode mMode;

    public final SettingsObserver.Secure mGestureNavObserver;

    public final List<NavigationModeChangeListener> mChangeListeners = new ArrayList<>();

    public SysUiNavigationMode(@NonNull Context context) {
        mContext = context;
        // The mode is set before the observer exists, so mMode is never null when a change
        // callback or a listener reads it.
        initializeMode(context);
        mGestureNavObserver =
                new SettingsObserver.Secure(context.getContentResolver()) {
                    @Override
                    public void onSettingChanged(boolean isEnabled) {
                        // Captured before re-reading so that listeners are skipped when the new
                        // value maps to the same mode.
                        Mode old = SysUiNavigationMode.this.mMode;
                        GestureUtil.updateGestureNav();
                        initializeMode(mContext);
                        Logger.info("SysUINavigationMode onSettingChanged mMode="
                                + SysUiNavigationMode.this.mMode
                                + " old=" + old + " isEnabled=" + isEnabled);
                        if (SysUiNavigationMode.this.mMode != old) {
                            dispatchModeChange();
                        }
                    }
                };
        // Registered last, after mMode and the listener list are ready.
        mGestureNavObserver.register("secure_gesture_navigation", 0);
    }

    /**
     * Picks the mode whose hasGestures matches the setting being 1. For example, a value of 1
     * selects NO_BUTTON, while 0, an absent setting (default 0) or any other value selects
     * THREE_BUTTONS. Exactly one mode matches either boolean, so mMode is always assigned.
     */
    public final void initializeMode(Context context) {
        for (Mode mode : Mode.values()) {
            boolean hasGestures = mode.hasGestures();
            if (hasGestures
                    == (Settings.Secure.getInt(
                                    context.getContentResolver(),
                                    "secure_gesture_navigation",
                                    0)
                            == 1)) {
                mMode = mode;
                Logger.info("SysUINavigationMode initializeMode mMode=" + mMode);
            }
        }
    }

    public final void dispatchModeChange() {
        // Passes the raw mMode field, not getMode(), so the deco-screen override does not reach
        // listeners.
        for (NavigationModeChangeListener listener : mChangeListeners) {
            listener.onNavigationModeChanged(mMode);
        }
    }

    /**
     * Returns the current raw mode so a new listener can sync without waiting for a change. A null
     * listener is ignored, and adding the same listener twice means it is notified twice.
     */
    public Mode addModeChangeListener(@Nullable NavigationModeChangeListener listener) {
        if (listener != null) {
            mChangeListeners.add(listener);
        }
        return mMode;
    }

    public void removeModeChangeListener(@Nullable NavigationModeChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removes a single occurrence of the listener only.
        mChangeListeners.remove(listener);
    }

    public static Mode getMode(Context context) {
        return INSTANCE.get(context).getMode();
    }

    public final Mode getMode() {
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return Mode.NO_BUTTON;
        }

        return mMode;
    }

    public enum Mode {
        THREE_BUTTONS(false, 0),
        NO_BUTTON(true, 2);

        private final boolean hasGestures;
        private final int resValue;

        Mode(boolean hasGestures, int resValue) {
            this.hasGestures = hasGestures;
            this.resValue = resValue;
        }

        public boolean hasGestures() {
            return hasGestures;
        }

        public int getResValue() {
            return resValue;
        }
    }

    public interface NavigationModeChangeListener {
        void onNavigationModeChanged(Mode newMode);
    }
}

/*
 * Holds two public flags marking whether the UI mode and the double mode changed; only
 * isUiModeChanged has a getter.
 */
package com.hihonor.android.launcher.model;

public class ConfigChangeState {
    public boolean isUiModeChanged;

    public boolean isDoubleModeChanged;

    public boolean isUiModeChanged() {
        return isUiModeChanged;
    }

    public void setUiModeChanged(boolean mUiModeChanged) {
        this.isUiModeChanged = mUiModeChanged;
    }

    public void setDoubleModeChanged(boolean mDoubleModeChanged) {
        this.isDoubleModeChanged = mDoubleModeChanged;
    }
}

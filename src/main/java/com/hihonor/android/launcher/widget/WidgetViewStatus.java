package com.hihonor.android.launcher.widget;

/**
 * base class for all kinds of widget state.
 */
public abstract class WidgetViewStatus {
    public final String getName() {
        String className = getClass().getName();
        // Inner state classes are named after the last '$', e.g. "Outer$IdelState" gives
        // "IdelState".
        int index = className.lastIndexOf('$');
        if (index == -1) {
            return className;
        } else {
            return className.substring(index + 1);
        }
    }

    /**
     * called when enter this state.
     */
    public void enter() {
        return;
    }

    /**
     * trigger this method when this state transTo other state.
     */
    public void leave() {
        return;
    }

    /**
     * called when perfrom rolling.
     *
     * @param number
     *            number
     */
    public void onRollingNumberUpdate(int number) {
        return;
    }

    /**
     * called when rolling is complete.
     */
    public void onRollingNumberComplete() {
        return;
    }

    /**
     * Returns false by default, so the wrapped click listener is not called in this state.
     */
    public boolean handlerClick() {
        return false;
    }

    /**
     * called when perfrom rotate action. rotType type of rotate
     * 
     * @param rotType
     *            rotType
     */
    public void updateRotating(int rotType) {
        return;
    }

    public void updateCleanToast(String toast) {
        return;
    }

    public void onRefresh(int percent) {
        return;
    }
}

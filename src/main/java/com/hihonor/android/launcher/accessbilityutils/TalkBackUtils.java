package com.hihonor.android.launcher.accessbilityutils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the screen reader: whether it is on, moving its focus, and hiding the rest of the
 * drag layer while a popup shows.
 */
public final class TalkBackUtils {
    private static final String TAG = "TalkBackUtils";

    /**
     * Views hidden from the screen reader by setDragLayerNoAccessibility, to show again.
     */
    private static final List<WeakReference<View>> S_HIDDEN_VIEWS = new ArrayList<>();

    private TalkBackUtils() {
    }

    private static AccessibilityManager getAccessibilityManager() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return null;
        }
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Whether any accessibility service is on.
     *
     * @return the answer
     */
    public static boolean isAccessibilityEnabled() {
        AccessibilityManager manager = getAccessibilityManager();
        return manager != null && manager.isEnabled();
    }

    /**
     * Whether the screen reader (touch exploration) is on.
     *
     * @return the answer
     */
    public static boolean isTalkbackEnabled() {
        AccessibilityManager manager = getAccessibilityManager();
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Moves the screen reader's focus to a view, then runs the callback.
     *
     * @param view the view
     * @param focusEndCallback run once the focus was asked for; may be null
     */
    public static void handleAccessibilityFocusedEvent(View view, Runnable focusEndCallback) {
        if (view == null || !isTalkbackEnabled()) {
            return;
        }
        view.post(() -> {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            if (focusEndCallback != null) {
                focusEndCallback.run();
            }
        });
    }

    /**
     * Lets the screen reader read a view as if the finger hovered over it.
     *
     * @param view the view
     */
    public static void handleAccessibilityHoverEvent(View view) {
        if (view == null || !isTalkbackEnabled()) {
            return;
        }
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    /**
     * Hides every other child of the view's parent from the screen reader, so that only the view
     * (a popup or a panel on the drag layer) is read.
     *
     * @param keptView the view that stays readable
     */
    public static void setDragLayerNoAccessibility(View keptView) {
        if (keptView == null) {
            return;
        }
        ViewParent parent = keptView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup dragLayer = (ViewGroup) parent;
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            if (child != keptView && child.getImportantForAccessibility()
                    != View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS) {
                child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                S_HIDDEN_VIEWS.add(new WeakReference<>(child));
            }
        }
        Logger.dbg(TAG + " hide " + S_HIDDEN_VIEWS.size() + " views beside " + keptView);
    }

    /**
     * Makes the views hidden by setDragLayerNoAccessibility readable again.
     */
    public static void setDragLayerAccessibility() {
        for (WeakReference<View> reference : S_HIDDEN_VIEWS) {
            View view = reference.get();
            if (view != null) {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        }
        S_HIDDEN_VIEWS.clear();
    }

    /**
     * The row and column of a cell as the screen reader says them, counting from one.
     *
     * @param context the context
     * @param cellX the column
     * @param cellY the row
     * @return {row, column}
     */
    public static String[] getQuantityArray(Context context, int cellX, int cellY) {
        if (context == null || cellX < 0 || cellY < 0) {
            return new String[0];
        }
        return new String[] {String.valueOf(cellY + 1), String.valueOf(cellX + 1)};
    }

    /**
     * Whether an array from getQuantityArray holds a row and a column.
     *
     * @param array the array
     * @return the answer
     */
    public static boolean isValidArray(String[] array) {
        return array != null && array.length >= 2;
    }
}

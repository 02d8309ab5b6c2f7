package com.hihonor.android.launcher.outsidelauncher;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.List;

/**
 * The app grid of the outside home page. It does not scroll by itself: the container's scroll
 * view scrolls it as a whole.
 */
public class OutsideHomeAllAppsRecyclerView extends RecyclerView {

    public OutsideHomeAllAppsRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public OutsideHomeAllAppsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideHomeAllAppsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the laid-out cell of the app with the given component and user.
     *
     * @return the cell view, or null when no such app is laid out
     */
    public View getChildByName(String packageName, String className, UserHandleCompat user) {
        if (!(getAdapter() instanceof AllAppsGridAdapter)) {
            return null;
        }
        List<OutsideAppsList.AdapterItem> items =
                ((AllAppsGridAdapter) getAdapter()).getOutsideAppsList().getAdapterItems();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            if (position == NO_POSITION || position >= items.size()) {
                continue;
            }
            ShortcutInfo info = items.get(position).appInfo;
            ComponentName component = info == null ? null : info.getComponent();
            if (component != null && component.getPackageName().equals(packageName)
                    && component.getClassName().equals(className)
                    && info.getUser() != null && info.getUser().equals(user)) {
                return child;
            }
        }
        return null;
    }
}

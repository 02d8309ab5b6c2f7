package com.hihonor.android.launcher.setshortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

public class SetShortcutTitleItemView extends RelativeLayout {

    private static final String CLASS_NAME = "SetShortcutTitleItemView";

    /**
     * Constructor
     *
     * @param context the context of the set shortcut title item view
     */
    public SetShortcutTitleItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context the context of the set shortcut title item view
     * @param attrs   attrs
     */
    public SetShortcutTitleItemView(@NonNull Context context, AttributeSet attrs) {
        // Both shorter constructors chain into the three-argument one with defStyle 0, so every
        // construction path reaches the same superclass call.
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  the context of the set shortcut title item view
     * @param attrs    attrs
     * @param defStyle the defStyle
     */
    public SetShortcutTitleItemView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the set shortcut title item view.
     *
     * @param root root view
     * @return shortcut title item view, or null if the launcher is null
     */
    public static SetShortcutTitleItemView fromXml(ViewGroup root) {
        // Returns null when no launcher instance exists. The layout is inflated with the launcher
        // as context.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(CLASS_NAME, "fromXml, launcher is null");
            return null;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(launcher);
        // Not attached to root; root only provides layout params. The layout's top element must be
        // this class or the cast throws.
        return (SetShortcutTitleItemView) layoutInflater.inflate(R.layout.set_shortcut_title_item_view,
                root, false);
    }

    @Override
    public void onFinishInflate() {
        // No child views are looked up here, unlike the normal item view, so this class holds no
        // child references.
        super.onFinishInflate();
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        super.setTranslationZ(translationZ);
    }
}

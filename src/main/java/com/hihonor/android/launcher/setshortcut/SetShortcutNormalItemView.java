/*
 * A single row of the shortcut settings list, inflated from a layout using the running Launcher's
 * context. Once inflation finishes, it looks up its icon, name, extended-icon and divider children
 * and keeps them in public fields for callers to fill. These fields stay null until
 * onFinishInflate has run, which happens before fromXml returns.
 */
package com.hihonor.android.launcher.setshortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SetShortcutNormalItemView extends RelativeLayout {

    private static final String CLASS_NAME = "SetShortcutNormalItemView";

    public HwImageView mShortcutIcon;

    public HwTextView mShortcutName;

    public HwImageView mExtendedIcon;

    public View mDividingLine;

    public SetShortcutNormalItemView(@NonNull Context context) {
        this(context, null);
    }

    public SetShortcutNormalItemView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetShortcutNormalItemView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the set shortcut normal item view.
     *
     * @param root root view
     * @return shortcut normal item view, or null if the launcher is null
     */
    public static SetShortcutNormalItemView fromXml(ViewGroup root) {
        // fromXml returns null when no Launcher instance is available, so callers must check the
        // result before using it.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(CLASS_NAME, "fromXml, launcher is null");
            return null;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(launcher);
        // With attachToRoot false, root only supplies layout parameters and the caller must add
        // the view itself. The cast relies on the layout's root element being this class.
        return (SetShortcutNormalItemView) layoutInflater.inflate(R.layout.set_shortcut_normal_item_view, root, false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation completes, so the lookups are done here rather than
        // in the constructors.
        setupViews();
    }

    /**
     * findViewById yields null for any id that the inflated layout does not contain, so a field
     * can stay null.
     */
    public final void setupViews() {
        mShortcutIcon = findViewById(R.id.shortcut_icon);
        mShortcutName = findViewById(R.id.shortcut_name);
        mDividingLine = findViewById(R.id.dividing_line);
        mExtendedIcon = findViewById(R.id.extended_icon);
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

/*
 * Holds one transition effect's title, icon resource id and type name from the XML config. The
 * icon drawable and the view start as null and are filled in later through their setters.
 */
package com.hihonor.android.launcher;

import android.graphics.drawable.Drawable;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class TransitionEffectItem {
    public String mEffectTitles;
    public Drawable mEffectIcons;
    public String mTypeName;
    public int mIconId;
    public HwTextView mView;

    public TransitionEffectItem(String titles, int iconId, String typeName) {
        mEffectTitles = titles;
        mIconId = iconId;
        mTypeName = typeName;
    }

    public String getEffectTitles() {
        return mEffectTitles;
    }

    public Drawable getEffectIcons() {
        return mEffectIcons;
    }

    /**
     * setEffectIcons
     * @param icon field
     */
    public void setEffectIcons(Drawable icon) {
        this.mEffectIcons = icon;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public int getIconId() {
        return mIconId;
    }

    public HwTextView getView() {
        return mView;
    }

    public void setView(HwTextView view) {
        mView = view;
    }

    @Override
    public String toString() {
        // For example, title "A" and type "B" give "A B"; a null title prints as "null".
        return mEffectTitles + " " + mTypeName;
    }
}

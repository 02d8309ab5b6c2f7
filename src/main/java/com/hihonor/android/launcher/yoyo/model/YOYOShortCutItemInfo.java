package com.hihonor.android.launcher.yoyo.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

/**
 * One item of a YOYO card's long-press menu, as the card describes it in json: the text, the
 * action sent back to the card when clicked, and the icon.
 */
public class YOYOShortCutItemInfo {
    private String mText;

    /**
     * Launcher drawable shown as the item's icon; -1 keeps the icon chosen by the title.
     */
    private int mResId = -1;

    /**
     * Drawable id the card gave for the item.
     */
    private int mDrawableResId = -1;

    private int mAction = -1;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    public void setDrawableResId(int drawableResId) {
        mDrawableResId = drawableResId;
    }

    /**
     * The icon the card gave, looked up among the launcher's drawables; null when it gave none or
     * the id names no drawable here.
     */
    public Drawable getDrawable() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (mDrawableResId == -1 || app == null) {
            return null;
        }
        try {
            return app.getDrawable(mDrawableResId);
        } catch (Resources.NotFoundException e) {
            Logger.info("YOYOShortCutItemInfo", "no drawable for resId " + mDrawableResId);
            return null;
        }
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }

    @Override
    public String toString() {
        return "YOYOShortCutItemInfo{text=" + mText + ", action=" + mAction + ", resId=" + mResId
                + ", drawableResId=" + mDrawableResId + "}";
    }
}

/*
 * Describes how launcher label text is drawn: a text color plus a shadow radius, offset, alpha and
 * derived shadow color. Preset constants cover the wallpaper types, edit mode and live wallpaper.
 * Several statics read LauncherApplication's active instance resources when the class is first
 * initialized.
 */
package com.hihonor.android.launcher.wallpaper;

import android.graphics.Color;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;

/**
 * Text Color
 */

public final class TextColor {
    /**
     * Black
     */
    public static final TextColor COLOR_TYPE_ONE = new TextColor(0xff000000, 0f, 0, 0, 0xff);

    public static final TextColor COLOR_TYPE_THREE = new TextColor(0xffffffff, 0f, 0, 0, 0xff);

    /**
     * Converts the cell text size from pixels to sp and adds 0.5; for example, 36px at density 3
     * gives 12.5. Density 0 falls back to 12. This must stay above the presets that use it,
     * because static fields initialize in textual order and a preset placed earlier would see 0.
     */
    public static final float TEXT_SIZE_SP =
            Float.compare(LauncherApplication.getActiveInstance().getResources().getDisplayMetrics().density, 0) == 0
                    ? 12f
                    : LauncherApplication.getActiveInstance()
                    .getResources().getDimensionPixelSize(R.dimen.workspace_cell_text_size) /
                    LauncherApplication.getActiveInstance().getResources().getDisplayMetrics().density + 0.5f;

    /**
     * One Partial
     */
    public static final TextColor COLOR_TYPE_ONE_PARTIAL = new TextColor(0xffffffff, 0f, 0f, 0, 0xff);

    /**
     * Two
     */
    public static final TextColor COLOR_TYPE_TWO = new TextColor(0xffffffff, TEXT_SIZE_SP * 0.5f, 2, 0, 0x4C);

    /**
     * Black text color from resources
     */
    public static final int BLACK_TEXT_COLOR =
            LauncherApplication.getActiveInstance().getResources().getColor(R.color.launcher_black_text_color);

    /**
     * Three Partial
     */
    public static final TextColor COLOR_TYPE_THREE_PARTIAL = new TextColor(0xffffffff, TEXT_SIZE_SP * 0.5f, 2, 0,
            0x4C);

    /**
     * FOUR
     */
    public static final TextColor COLOR_TYPE_FOUR = new TextColor(0xffffffff, TEXT_SIZE_SP * 0.5f, 2, 0, 0x4C);

    public static final TextColor COLOR_TYPE_FIVE = new TextColor(0xffffffff, TEXT_SIZE_SP * 0.5f, 2, 0, 0x4C);
    public static final TextColor EDIT_MODE_COLOR = new TextColor(0xffffffff, 0f, 0, 0, 0xff);
    public static final TextColor LIVE_WALLPAPER_COLOR = new TextColor(0xffffffff, TEXT_SIZE_SP * 0.5f, 2, 0, 0x80);
    public int mTextColor;
    public float mShadowRadius;
    public float mShadowDx;
    public float mShadowDy;
    public int mShadowColor;
    public int mShadowAlpha;

    /**
     * The shadow color is built as "#" plus the alpha in hex plus white for opaque black text, or
     * black otherwise. For example, alpha 0x4C with white text gives #4c000000.
     */
    public TextColor(int textColor, float shadowRadius, float shadowDx, float shadowDy, int shadowAlpha) {
        mTextColor = textColor;
        mShadowRadius = shadowRadius;
        mShadowDx = shadowDx;
        mShadowDy = shadowDy;
        mShadowAlpha = shadowAlpha;
        boolean isBlackColor = textColor == 0xff000000;
        mShadowColor = Color.parseColor("#" + Integer.toHexString(shadowAlpha) + (
                isBlackColor ? "ffffff" : "000000"));
    }

    /**
     * Makes a color with no shadow: zero radius and offsets, alpha 0xff, and an opaque black
     * shadow color.
     */
    public TextColor(int textColor) {
        mTextColor = textColor;
        mShadowRadius = 0f;
        mShadowDx = 0f;
        mShadowDy = 0f;
        mShadowAlpha = 0xff;
        mShadowColor = 0xff000000;
    }

    public static TextColor getDefaultTextColor() {
        return COLOR_TYPE_FOUR;
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder(16);
        sBuilder.append("textColor:")
                .append(mTextColor == 0xff000000 ? "Black" : "White")
                .append(", shadowRadius:").append(mShadowRadius)
                .append(", shadowDx:").append(mShadowDx)
                .append(", shadowDy:").append(mShadowDy)
                .append(", shadowAlpha:").append(mShadowAlpha)
                .append(", shadowColor:").append(mShadowColor);
        return sBuilder.toString();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public float getShadowDx() {
        return mShadowDx;
    }

    public float getShadowDy() {
        return mShadowDy;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    /**
     * Returns the black text color read from launcher resources, which may differ from the literal
     * 0xff000000 used elsewhere in this class.
     */
    public static int getDefaultBlackColor() {
        return BLACK_TEXT_COLOR;
    }
}

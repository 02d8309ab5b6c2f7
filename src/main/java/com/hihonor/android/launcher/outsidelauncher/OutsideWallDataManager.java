/*
 * Works out the text color and shadow for the outside screen from the launcher wallpaper manager's
 * outside text color. It parses that color's string form into an OutsideWallColorData, then forces
 * the text to black or white with the caller's alpha. It also records the chosen type (1 black, 2
 * white) in a static field that getWallpaperColorType exposes. Instances come from a lazily
 * created, synchronized singleton.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.wallpaper.OutsideWallpaperResolver;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.plugin.launcher.outside.OutsideWallColorData;

/**
 * Outside wallpaper data management class
 *
 */
public class OutsideWallDataManager {
    private static final String TAG = "OutsideWallDataManager ";

    public static OutsideWallDataManager mInstances = null;

    /**
     * Last type chosen by getBlurLightColorType: 0 until it first succeeds, then 1 for black text
     * and 2 for white text.
     */
    public static int mWallpaperColorType = 0;

    /**
     * Singleton instance creation interface
     *
     * @return Singleton instance
     */
    public static synchronized OutsideWallDataManager getInstance() {
        if (mInstances == null) {
            mInstances = new OutsideWallDataManager();
        }
        return mInstances;
    }

    /**
     * Get the text color data of the outside wall
     *
     * @param context
     *            Context
     * @param alpha
     *            Alpha applied to the text color
     * @return Wall color data
     */
    public OutsideWallColorData getBlurLightColorType(Context context, int alpha) {
        if (context == null) {
            Logger.info(TAG, "getBlurLightColorType, context == null, set default color");
            return OutsideWallColorData.getAlphaColorData();
        }
        int wallpaperType;
        final LauncherWallpaperManager launcherWallpaperManager = Launcher.getLauncher().getLauncherWallpaperManager();
        if (launcherWallpaperManager == null) {
            Logger.warn(TAG, "getLauncherWallpaperManager is null, set default color");
            return OutsideWallColorData.getAlphaColorData();
        }
        TextColor outsideTextColor = launcherWallpaperManager.getOutsideTextColor();
        boolean outsideTextBlack = OutsideWallpaperResolver.isOutsideTextBlack();
        Logger.info(TAG, "outsideTextColor : " + outsideTextColor + "; isOutsideTextBlack: " + outsideTextBlack);
        // The black or white decision comes from OutsideWallpaperResolver, not from the parsed
        // text color.
        wallpaperType = outsideTextBlack ? 1 : 2;
        mWallpaperColorType = wallpaperType;
        Logger.info(TAG, "getBlurLightColorType , outsideTextColor : " + outsideTextColor + "; wallpaperType: "
                + mWallpaperColorType);
        OutsideWallColorData blurWallColorData = translateStringToWallData(outsideTextColor.toString());
        // Black text: black with the given alpha and no shadow
        if (wallpaperType == 1) {
            int defaultAlphaColor = ColorUtils.setAlphaComponent(Color.BLACK, alpha);
            blurWallColorData.setTextColor(defaultAlphaColor);
            // Black text also has its shadow radius set to 0, which removes the shadow. White text
            // keeps the parsed shadow values.
            blurWallColorData.setShadowRadius(0.0f);
        } else {
            // White text with the given alpha
            int defaultAlphaColor = ColorUtils.setAlphaComponent(Color.WHITE, alpha);
            blurWallColorData.setTextColor(defaultAlphaColor);
        }
        Logger.info(TAG, "getBlurLightColorType blurWallColorData = " + blurWallColorData);
        return blurWallColorData;
    }

    /**
     * Converts a comma separated "key:value" string to outside wall color data
     *
     * @param resultStr
     *            input String type
     * @return Wall color object
     */
    public static OutsideWallColorData translateStringToWallData(String resultStr) {
        OutsideWallColorData wallData = OutsideWallColorData.getDefaultColorData();
        if (TextUtils.isEmpty(resultStr)) {
            return wallData;
        }

        try {
            String[] wallArray = resultStr.split(",");
            // Keys are matched with contains in this order, so the first matching branch wins for
            // each entry.
            for (String subData : wallArray) {
                if (subData.contains("textColor")) {
                    // The value is whatever follows the first ':' up to the next ':'. An entry
                    // with no ':' throws ArrayIndexOutOfBoundsException, which the general catch
                    // below handles.
                    wallData.setTextColor(Integer.parseInt(subData.split(":")[1]));
                } else if (subData.contains("shadowRadius")) {
                    wallData.setShadowRadius(Float.parseFloat(subData.split(":")[1]));
                } else if (subData.contains("shadowDx")) {
                    wallData.setShadowDx(Float.parseFloat(subData.split(":")[1]));
                } else if (subData.contains("shadowDy")) {
                    wallData.setShadowDy(Float.parseFloat(subData.split(":")[1]));
                } else if (subData.contains("shadowAlpha")) {
                    // shadow alpha is ignored
                    Logger.info(TAG, "shadowAlpha not use");
                } else if (subData.contains("shadowColor")) {
                    wallData.setShadowColor(Integer.parseInt(subData.split(":")[1]));
                } else {
                    Logger.info(TAG, "wall data has error data = " + subData);
                }
            }
        } catch (NumberFormatException exception) {
            Logger.info(TAG, "translateStringToWallData NumberFormatException");
        } catch (Exception exception) {
            Logger.info(TAG, "translateStringToWallData Exception");
        }

        return wallData;
    }

    public static int getWallpaperColorType() {
        return mWallpaperColorType;
    }
}

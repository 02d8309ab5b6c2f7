/*
 * Static helpers for launcher card views: re-parenting a view, swapping the view in a workspace
 * grid cell, building a full-size preview image, and reading typed view tags with fallback
 * defaults. The workspace helper reaches the screen through the running Launcher, and the image
 * helper takes its context from the application's active instance, so both expect the app to be
 * running. The tag readers and the flag check never throw on a missing or mistyped tag; they
 * return false or 0 instead.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {

    }

    /**
     * Detaches the child from its current parent first, because Android rejects adding a view that
     * already has a parent; null layout params fall back to the parent's default params.
     */
    public static void addViewSafe(ViewGroup parent, View child, RelativeLayout.LayoutParams lp) {
        if (parent == null || child == null) {
            Logger.warn(TAG, "addViewSafe parent=null or child=null");
            return;
        }
        ViewParent childParent = child.getParent();
        if (childParent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) childParent;
            parentViewGroup.removeView(child);
        }
        if (lp != null) {
            parent.addView(child, lp);
        } else {
            parent.addView(child);
        }
    }

    /**
     * Returns false when there is no Launcher or Workspace. If the target screen is missing,
     * nothing is removed but addInScreen is still called. Its result is what this method returns.
     */
    public static boolean replaceViewInWorkspace(View view, GridCell cell) {
        boolean result = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                CellLayout cellLayout = workspace.getScreenById(cell.getScreenId());
                if(null != cellLayout){
                    // Only the view found at the cell's start coordinates is removed.
                    View child = cellLayout.getChildAt(cell.getCellX(), cell.getCellY());
                    if (child != null) {
                        cellLayout.removeView(child);
                    }
                }
                result = workspace.addInScreen(view, cell);
            }
        }
        return result;
    }

    /**
     * With a null drawable the view is still built and sized, just left empty.
     */
    public static HwImageView createPreviewImageView(Drawable preview) {
        Context context = LauncherApplication.getActiveInstance();
        HwImageView imageView = new HwImageView(context);
        if (preview != null) {
            imageView.setImageDrawable(preview);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }


    /**
     * An absent or non-Integer tag yields 0, which looks the same as a stored 0.
     */
    public static int getIntTag(View view, int key) {
        Object tag = view.getTag(key);
        if (tag instanceof Integer) {
            return (int)tag;
        }
        return 0;
    }

    public static boolean getBoolTag(View view, int key) {
        Object tag = view.getTag(key);
        if (tag instanceof Boolean) {
            return (boolean)tag;
        }
        return false;
    }

    /**
     * Reads the "isFromYOYO" entry from the parent view's ArrayMap tag, defaulting to false when
     * there is no parent, no map or no entry.
     */
    public static boolean isFromYOYO(AppCardRootView appCardRootView) {
        if (appCardRootView != null) {
            if (appCardRootView.getParent() != null) {
                Object parentObj = appCardRootView.getParent();
                if (parentObj instanceof View) {
                    View parent = (View)parentObj;
                    if (parent.getTag() instanceof ArrayMap) {
                        ArrayMap<String, Object> arrayMap = (ArrayMap<String, Object>)parent.getTag();
                        return (boolean)arrayMap.getOrDefault("isFromYOYO", false);
                    }
                }
            }
        }
        return false;
    }
}

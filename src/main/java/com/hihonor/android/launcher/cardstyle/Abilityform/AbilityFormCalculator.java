/*
 * Computes where a launcher icon's visible image sits on the DragLayer, and how large that image
 * is without its transparent border, so a card can grow out of the icon. The context pass reads
 * the screen width, the icon size and the folder state. The icon pass then walks the icon's
 * parents and sums their offsets, folds the sum into one screen width, corrects for an open
 * folder's paging and records the layout direction and border width. Callers then read the final
 * position from getIconLocation and the trimmed size from getIconSizeWithoutHyaline.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.utils.system.RtlUtil;

/**
 * Shortcut icon coordinate calculation tool
 *
 */
public class AbilityFormCalculator {
    private static final int TWO = 2;

    private BubbleTextView mOriginalIcon;

    // The coordinates of the icon on the DragLayer
    private final int[] mOutLocations = new int[2];

    // Icon rect
    private final Rect mOutBounds = new Rect();

    private Context mContext;
    private boolean mIsRtl;
    private int mIconSize;
    private int mIconSizeWithoutHyaline;
    /**
     * Width of the transparent border on each side of the icon image, measured from the icon's
     * drawable.
     */
    private int mIconHyaline;
    private boolean mIsInFolder;
    /**
     * Screen width from the current layout config, used to fold page offsets into one screen and
     * as the reference edge for right-to-left positions.
     */
    private int mLayoutWidth;

    /**
     * The context pass must run first, since the icon pass divides by and subtracts from the width
     * and icon size it stores.
     */
    public AbilityFormCalculator(Context context, BubbleTextView originIcon) {
        updateData(context);
        updateData(originIcon);
    }

    private void updateData(Context context) {
        mLayoutWidth = LauncherLayoutManager.getInstance()
                .getCurrentConfig(context, false).getDisplayInfo().getScreenWidth();
        mIconSize = (int) CellNumCalculator.getInstance(context).getIconSize(true);
        this.mContext = context;
        mIsInFolder = CardstyleUtils.isInFolder();
    }

    private void updateData(BubbleTextView originIcon) {
        mOriginalIcon = originIcon;
        mOriginalIcon.getIconBounds(mOutBounds);
        if (!(mOriginalIcon.getParent() instanceof ViewGroup)) {
            Logger.err("AbilityFormCalculator ", "updateData parent is not ViewGroup");
            return;
        }
        int[] locations = new int[2];
        getViewLocationToDragLayer((ViewGroup) mOriginalIcon.getParent(), locations);
        // Pages of a workspace sit side by side, so the summed x includes page offsets; the modulo
        // keeps the on-screen part, e.g. 2260 with a width of 1080 gives 100.
        mOutLocations[0] = locations[0] % mLayoutWidth + (int) mOriginalIcon.getX();
        mOutLocations[1] = locations[1] + (int) mOriginalIcon.getY();
        correctOutBoundsLoc();
        mIsRtl = RtlUtil.isLayoutRtl(mOriginalIcon);
        mIconHyaline = LauncherAnimUtils.getIconHyalineWidth(mOriginalIcon.getInfo().getIcon());
        // Example: an icon size of 144 with a 12 pixel border on each side gives 120.
        mIconSizeWithoutHyaline = mIconSize - mIconHyaline * TWO;
    }

    /**
     * Only acts when a folder is open and showing a page other than its first; a missing Launcher,
     * workspace or folder leaves the location unchanged.
     */
    private void correctOutBoundsLoc() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        Folder folder = workspace.getOpenFolder();
        if (folder == null) {
            return;
        }

        FolderWorkspace folderWorkspace = folder.getFolderWorkspace();
        if (folderWorkspace != null && folderWorkspace.getCurrentScreen() != 0) {
            int currentScreen = folderWorkspace.getCurrentScreen();
            int folderPageWidth = folderWorkspace.getCurrentDropLayout().getWidth();
            // Removes the scroll of the folder pages beyond the first, e.g. page width 900 on page
            // 2 with screen width 1080 subtracts 1800 - 1080 = 720.
            mOutLocations[0] = mOutLocations[0]
                - (folderPageWidth * currentScreen - (currentScreen - 1) * mLayoutWidth);
            if (mOutLocations[0] > mLayoutWidth) {
                mOutLocations[0] = mOutLocations[0] % mLayoutWidth;
            }
        }
    }

    /**
     * Rewrites x in place as a negative distance from the right edge, e.g. 200 on a 1080 wide
     * screen becomes -880.
     */
    private int[] convertToRtl(int[] locations) {
        locations[0] = -(mLayoutWidth - locations[0]);
        return locations;
    }

    private void getViewLocationToDragLayer(ViewGroup view, int[] out) {
        if (view != null && out != null && out.length >= 2) {
            // Pad layouts with a vertical dock, outside a folder, use the walk that stops at the
            // cell layout; all other cases sum offsets up to the DragLayer.
            if (Utilities.isPurePad() && Utilities.isVerticalDock(view.getContext()) && !mIsInFolder) {
                Logger.info("AbilityFormCalculator ", "getViewLocationToDragLayer, vertical-dock devices.");
                getViewLocationToDragLayerInLand(view, out);
            } else {
                getViewLocationToDragLayerNormal(view, out);
            }
        }
    }

    /**
     * Recursively adds each ancestor's x and y until a DragLayer is reached; the DragLayer's own
     * offset is not added, and the walk stops early if a parent is not a ViewGroup.
     */
    private void getViewLocationToDragLayerNormal(ViewGroup view, int[] out) {
        if (!(view instanceof DragLayer)) {
            if (view == null) {
                return;
            }
            out[0] += (int) view.getX();
            out[1] += (int) view.getY();
            if (!(view.getParent() instanceof ViewGroup)) {
                Logger.err("AbilityFormCalculator ", "getViewLocationToDragLayer view parent is not ViewGroup");
                return;
            }
            getViewLocationToDragLayerNormal((ViewGroup) view.getParent(), out);
        }
    }

    private void getViewLocationToDragLayerInLand(ViewGroup view, int[] out) {
        if (!(view instanceof DragLayer)) {
            if (view == null) {
                return;
            }
            // Only the cell layout's y is added and the walk ends here, so its x and every
            // ancestor above it are left out.
            if (view instanceof WorkspaceCellLayout) {
                out[1] += (int) view.getY();
                return;
            }
            out[0] += (int) view.getX();
            out[1] += (int) view.getY();
            if (!(view.getParent() instanceof ViewGroup)) {
                Logger.err("AbilityFormCalculator ", "getViewLocationToDragLayer view parent is not ViewGroup");
                return;
            }
            getViewLocationToDragLayerInLand((ViewGroup) view.getParent(), out);
        }
    }

    public int[] getIconLocation() {
        // Adding the border width moves the point from the corner of the icon bounds to the corner
        // of the visible image.
        int x = mOutLocations[0] + mOutBounds.left + mIconHyaline;
        int y = mOutLocations[1] + mOutBounds.top + mIconHyaline;
        if (mIsRtl) {
            return convertToRtl(new int[] {x, y});
        } else {
            return new int[] {x, y};
        }
    }

    public int getIconSizeWithoutHyaline() {
        return mIconSizeWithoutHyaline;
    }

}

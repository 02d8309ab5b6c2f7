/*
 * Builds and caches the round background drawn behind small folder previews, and creates new
 * folder icons in grid cells. getPreviewBgDrawable looks up the shared static cache by a key from
 * getCacheKey; on a miss it crops the folder's spot out of a blur bitmap, using
 * getCurrentCellLayout and getFolderIconLocation, or falls back to a theme or tinted resource. It
 * then caches the result and returns a compressed, freshly wrapped copy. clearPreviewBgDrawable
 * empties the cache and clearCurrentBgDrawable prunes it. addFolder and addCloneFolder write a
 * FolderInfo to the database, bind it, inflate its icon and add it to the workspace.
 */
package com.hihonor.android.launcher.folder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.LocaleUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FolderViewHelper {
    private static final String TAG = "FolderViewHelper";

    /**
     * Holds uncompressed backgrounds keyed by value, so equal keys built on separate calls hit the
     * same entry; a ConcurrentHashMap lets callers on different threads read and write it.
     */
    public static final Map<PreviewBgDrawableCacheKey, Drawable> nightMode2PreviewBgDrawable =
            new ConcurrentHashMap<>();

    public static void clearPreviewBgDrawable() {
        nightMode2PreviewBgDrawable.clear();
    }

    /**
     * Drops only entries whose key width equals the current workspace or dock cell width, so
     * cached backgrounds for other widths survive; it does nothing when the cache is empty or no
     * launcher exists.
     */
    public static void clearCurrentBgDrawable() {
        Set<PreviewBgDrawableCacheKey> keySet = nightMode2PreviewBgDrawable.keySet();
        if (keySet.size() == 0) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
        int dockCellWidth = (int) calculator.getDockCellWidth();
        int cellWidth = (int) calculator.getCellWidth();
        // Matching keys are gathered first and removed in a second loop, after the scan of the key
        // set is done.
        List<PreviewBgDrawableCacheKey> removeKeyList = new ArrayList<>();
        for (PreviewBgDrawableCacheKey key : keySet) {
            if (key.mCellWidth == cellWidth || key.mCellWidth == dockCellWidth) {
                removeKeyList.add(key);
            }
        }

        for (PreviewBgDrawableCacheKey key : removeKeyList) {
            nightMode2PreviewBgDrawable.remove(key);
        }
    }

    @Nullable
    public static Drawable getPreviewBgDrawable(int blurColor, Launcher launcher, @Nullable FolderIcon icon) {
        if (launcher == null) {
            Logger.info(TAG, "getPreviewBgDrawable: launcher or icon is null");
            return null;
        }
        // Any of these conditions means there is no grid position to crop from, so the plain
        // themed background is used; this also guarantees icon and its FolderInfo are non-null
        // whenever the flag is false.
        boolean isDefaultPreviewBg = !Utilities.isSupportSmallFolderDynamicBlur() || icon == null
                || icon instanceof CardFolder || icon.getFolderInfo() == null;
        PreviewBgDrawableCacheKey key = getCacheKey(blurColor, launcher, icon, isDefaultPreviewBg);
        Map<PreviewBgDrawableCacheKey, Drawable> map = nightMode2PreviewBgDrawable;
        Drawable previewBg = map.get(key);
        int iconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        boolean isNeedBigCorner = Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner();
        // On a cache hit, compression and wrapping are redone on every call; the map keeps only
        // the uncompressed drawable.
        if (previewBg != null) {
            if (!isNeedBigCorner) {
                previewBg = handlerCompressionBg(previewBg, launcher, iconSize);
            }
            return getBitmapDrawable(previewBg, launcher, iconSize);
        }
        if (isNeedBigCorner) {
            previewBg = getPreviewBgDrawableInner(launcher, blurColor);
        } else if (isDefaultPreviewBg) {
            previewBg = getPreviewBgDrawableInner(launcher, blurColor);
        } else {
            // The crop path runs only when the blur bitmap exists and is not recycled; otherwise
            // previewBg stays null and the fallback below is used.
            Bitmap blurBitmap = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(false);
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                previewBg = getBlurBgDrawable(icon, iconSize, blurBitmap, launcher, key);
            }
        }
        // A failed crop returns the plain background without caching it, so a later call can try
        // the blur crop again.
        if (previewBg == null) {
            return getBitmapDrawable(getPreviewBgDrawableInner(launcher, blurColor), launcher, iconSize);
        }
        map.put(key, previewBg);
        Drawable compressionBg = isNeedBigCorner ? previewBg : handlerCompressionBg(previewBg, launcher, iconSize);
        return getBitmapDrawable(compressionBg, launcher, iconSize);
    }

    @NonNull
    public static PreviewBgDrawableCacheKey getCacheKey(int blurColor, Launcher launcher, @Nullable FolderIcon icon,
            boolean isDefaultPreviewBg) {
        CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
        // -1 marks a key for a workspace cell and any other value a hotseat cell;
        // getFolderIconLocation uses this to choose how it positions the icon.
        int mHotseatCount = -1;
        int mCellWidth;
        int mCellHeight;
        // -101 is the hotseat container
        if (!isDefaultPreviewBg && icon.getFolderInfo().getContainer() == -101L) {
            Hotseat hotseat = launcher.getHotseat();
            if (hotseat != null) {
                mHotseatCount = hotseat.getHotSeatCellCount();
            } else {
                // A missing hotseat gives a count of 0 rather than -1, so the key still counts as
                // a hotseat key.
                mHotseatCount = 0;
            }
            mCellHeight = (int) calculator.getDockCellHeight();
            mCellWidth = (int) calculator.getDockCellWidth();
        } else {
            mCellHeight = (int) calculator.getCellHeight();
            mCellWidth = (int) calculator.getCellWidth();
        }
        // Default backgrounds get -1 for both cells, so they share one cache entry for each color
        // and cell size.
        int mCellX = isDefaultPreviewBg ? -1 : icon.getFolderInfo().getCellX();
        int mCellY = isDefaultPreviewBg ? -1 : icon.getFolderInfo().getCellY();
        boolean isSecondColumn = LayoutUtil.isTwoColumnLayout() && icon != null && icon.getFolderInfo() != null
                && launcher != null
                && LayoutUtil.isSecondColumn(icon.getFolderInfo().getScreenId(), RtlUtil.isRtl(launcher.getResources()));
        return new PreviewBgDrawableCacheKey(blurColor, mCellWidth, mCellHeight, mCellX, mCellY, mHotseatCount,
                isSecondColumn);
    }

    public static Drawable handlerCompressionBg(Drawable previewBg, Launcher launcher, int iconSize) {
        int bgOriginSize = previewBg.getIntrinsicWidth();
        // 基于分辨率和图generate出来的图片做适配，压缩指定大小背景
        boolean needCompression = bgOriginSize != 0 && (iconSize / bgOriginSize) > 1;
        return needCompression
                ? Utilities.scaleThemeDrawable(
                    launcher, ResourcesEx.handleAddIconBackground(
                        LauncherApplication.getActiveInstance().getResources(), previewBg))
                : previewBg;
    }

    @Nullable
    public static Drawable getBitmapDrawable(Drawable previewBgDrawable, Launcher launcher, int iconSize) {
        // A new BitmapDrawable is made over the same bitmap, so setting bounds here never changes
        // the cached drawable; drawables of any other type are returned as the shared instance.
        if (previewBgDrawable instanceof BitmapDrawable) {
            BitmapDrawable newBitmapDrawable =
                    new BitmapDrawable(launcher.getResources(), ((BitmapDrawable) previewBgDrawable).getBitmap());
            if (newBitmapDrawable.getIntrinsicWidth() != iconSize) {
                newBitmapDrawable.setBounds(0, 0, iconSize, iconSize);
            }
            return newBitmapDrawable;
        }
        return previewBgDrawable;
    }

    @NonNull
    public static Drawable getPreviewBgDrawableInner(Launcher launcher, int blurColor) {
        Resources resources = LauncherApplication.getActiveInstance().getResources();
        int colorLightLevel = 50;
        Drawable previewBg;
        // 32 is the dark preview background
        if (blurColor == 32) {
            // add for theme
            previewBg = ResourcesEx.getThemeDrawableByName(resources, "portal_ring_inner_holo_dark.png");
            if (previewBg == null) {
                previewBg = resources.getDrawable(R.drawable.portal_ring_inner_holo);
                if (previewBg != null) {
                    previewBg = CardFolderUtils.tintColorOnDrawable(previewBg,
                            resources.getColor(R.color.ft_folder_preview_color_dark), colorLightLevel);
                }
            }
        } else {
            // add for theme
            previewBg = ResourcesEx.getThemeDrawableByName(resources, "portal_ring_inner_holo.png");
        }
        // The final fallback tints the built-in ring with the color chosen by blurColor when no
        // theme drawable was found; the result is always passed through scaleThemeDrawable.
        return Utilities.scaleThemeDrawable(launcher, previewBg == null ? CardFolderUtils.tintColorOnDrawable(
                    resources.getDrawable(R.drawable.portal_ring_inner_holo),
                    resources.getColor(blurColor == 32
                            ? R.color.ft_folder_preview_color_dark : R.color.ft_folder_preview_color),
                    colorLightLevel)
                : previewBg);
    }
    @Nullable
    public static Drawable getBlurBgDrawable(@Nullable FolderIcon icon, int iconSize, Bitmap blurBitmap,
        Launcher launcher, PreviewBgDrawableCacheKey key) {
        // An iconSize below 10 is rejected because the 0.1 scale would make the crop width round
        // to 0.
        if (blurBitmap.getWidth() == 0 || blurBitmap.getHeight() == 0 || iconSize < 10) {
            Logger.err(TAG, "getBlurBgDrawable: iconSize = " + iconSize);
            return null;
        }
        CellLayout cellLayout = getCurrentCellLayout(launcher);
        if (cellLayout == null) {
            Logger.err(TAG, "getBlurBgDrawable: cellLayout is null");
            return null;
        }
        if (icon == null) {
            Logger.err(TAG, "getBlurBgDrawable: icon is null");
            return null;
        }
        int[] bgLocation = getFolderIconLocation(launcher, cellLayout, icon, key, iconSize);
        if (bgLocation == null) {
            Logger.err(TAG, "getBlurBgDrawable: bgLocation is null");
            return null;
        }

        // Screen coordinates are scaled by 0.1 into the blur bitmap's space; for example a
        // location of (540, 2000) with iconSize 150 gives left 54, top 200 and a 15 by 15 crop.
        float scaleRate = 0.1f;
        int left = Math.round(bgLocation[0] * scaleRate);
        int top = Math.round(bgLocation[1] * scaleRate);
        int width = Math.round(iconSize * scaleRate);
        int height = width;

        if (left < 0 || top < 0 || width <= 0) {
            Logger.err(TAG, "getBlurBgDrawable: left " + left + " top = " + top + " iconSize = " + iconSize);
            return null;
        }
        // The crop must lie fully inside the blur bitmap, otherwise createBitmap would throw.
        if ((blurBitmap.getWidth() < left + width) || (blurBitmap.getHeight() < top + height)) {
            Logger.err(TAG, "getBlurBgDrawable: " + Arrays.toString(bgLocation) + " iconSize = " + iconSize);
            return null;
        }

        Bitmap croppedBitmap = Bitmap.createBitmap(blurBitmap, left, top, width, height);
        return new BitmapDrawable(launcher.getResources(), croppedBitmap);
    }

    /**
     * Returns the CellLayout of the workspace page now shown, or null when there is no workspace
     * or that child is not a CellLayout.
     */
    public static CellLayout getCurrentCellLayout(Launcher launcher) {
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "getCurrentCellLayout: workspace is null");
            return null;
        }
        View currentChild = workspace.getChildAt(workspace.getCurrentPage());
        if (currentChild instanceof CellLayout) {
            return (CellLayout) currentChild;
        }
        return null;
    }

    /**
     * Gives the screen position of the icon's top-left corner, or null when either coordinate is
     * not positive.
     */
    public static int[] getFolderIconLocation(
            Launcher launcher, CellLayout cellLayout, FolderIcon icon, PreviewBgDrawableCacheKey key, int iconSize) {
        int[] iconLocation = new int[2];
        boolean needTransScreen = true;
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        if (key.mHotseatCount != -1) {
            // Hotseat cells form a centered row: with screen width 1080, 4 cells of 200 and cellX
            // 2, this gives (1080 - 800) / 2 + 400 = 540.
            iconLocation[0] = (ViewUtils.getScreenWidth() - key.mHotseatCount * key.mCellWidth) / 2
                    + key.mCellX * key.mCellWidth;
            iconLocation[1] = (int) (ViewUtils.getScreenHeight() - DeviceResourceManager.getDeviceResource(launcher).getDockHeight());
        } else {
            CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
            iconLocation[1] = (int) (calculator.getFirstLineTop() + key.mCellHeight * key.mCellY);

            if (LayoutUtil.isTwoColumnLayout()) {
                // 单列全局居左，双列根据第几列作为基准坐标，移除偏移量
                iconLocation[0] = CardstyleUtils.getCardLocationXByCellOfTwoColumn(icon.getFolderInfo(), isRtl);
                needTransScreen = false;
            } else {
                iconLocation[0] = (int) (calculator.getCellLayoutHorizonPadding() + key.mCellWidth * key.mCellX);
            }
        }

        // In RTL the workspace and hotseat x is mirrored across the screen; the two-column value
        // already comes per column and is not mirrored.
        if (isRtl && needTransScreen) {
            iconLocation[0] = ViewUtils.getScreenWidth() - iconLocation[0] - key.mCellWidth;
        }
        Logger.info(TAG, "getBlurBgDrawable: " +  Arrays.toString(iconLocation));
        if (iconLocation[0] <= 0 || iconLocation[1] <= 0) {
            Logger.err(TAG, "getBlurBgDrawable: iconLocation error, ");
            return null;
        }

        // Moves from the cell's left edge to the centered icon and below the icon's top padding,
        // so the crop matches where the icon is drawn.
        iconLocation[0] = iconLocation[0] + (key.mCellWidth - iconSize) / 2;
        iconLocation[1] = iconLocation[1] + icon.getPaddingTop();
        return iconLocation;
    }

    /**
     * add Folder
     *
     * @param launcher launcher
     * @return FolderIcon
     */
    public static FolderIcon addFolder(Launcher launcher, CellLayout cellLayout, GridCellIndex gridCellIndex) {
        // Returns null without side effects when the grid index or launcher is missing; cellLayout
        // is not checked.
        if (gridCellIndex == null || launcher == null) {
            return null;
        }

        FolderInfo folderInfo = new FolderInfo();

        int index = getCurrentDefaultFolderIndex();
        // The database write runs while the title holds this index-based form, and the localized
        // display title replaces it only after the write.
        folderInfo.setTitle("folder_title=" + index);
        folderInfo.setDefaultNameIndex(index);

        ModelWriter.addItemToDatabase(launcher, folderInfo, new GridCell(
                        gridCellIndex.getContainer(), gridCellIndex.getScreenId(), gridCellIndex.getCellX(), gridCellIndex.getCellY()), false);
        folderInfo.setTitle(getDesktopTitle(launcher, index));

        folderInfo.setIsTitleSupportMutiLang(true);
        FolderManager.bindFolder(folderInfo);
        FolderIcon newFolder = FolderIcon.fromXml(R.layout.layout_folder_icon, launcher,
                cellLayout, folderInfo);
        newFolder.setIsFolderCreating(true);
        GridCellIndex gridCellIndex1 = new GridCellIndex(gridCellIndex.getContainer(), gridCellIndex.getScreenId(),
                gridCellIndex.getCellX(), gridCellIndex.getCellY());
        // A fresh GridCellIndex with the same four values is passed to the workspace instead of
        // the caller's object.
        launcher.getWorkspace().addSingleCellToScreen(newFolder, gridCellIndex1, launcher.isWorkspaceLocked());
        return newFolder;
    }

    /**
     * add clone Folder
     *
     * @return FolderIcon
     */
    public static FolderIcon addCloneFolder(Launcher launcher, CellLayout cellLayout, GridCellIndex gridCellIndex) {
        if (gridCellIndex == null || launcher == null) {
            return null;
        }
        FolderInfo folderInfo = new FolderInfo();
        int index = getCurrentDefaultFolderIndex();
        String title = launcher.getString(com.hihonor.android.R.string.folder_clone);
        // As in addFolder, the database write sees a title of the resource reference joined to the
        // localized text, and only the in-memory title is then set to the plain text.
        folderInfo.setTitle("@string/folder_clone++++" + title);
        folderInfo.setDefaultNameIndex(index);

        GridCell gridCell = new GridCell(
                gridCellIndex.getContainer(), gridCellIndex.getScreenId(), gridCellIndex.getCellX(), gridCellIndex.getCellY());
        ModelWriter.addItemToDatabase(launcher, folderInfo, gridCell, false);
        folderInfo.setTitle(title);

        folderInfo.setIsTitleSupportMutiLang(true);
        FolderManager.bindFolder(folderInfo);
        FolderIcon newFolder = FolderIcon.fromXml(R.layout.layout_folder_icon, launcher,
                cellLayout, folderInfo);
        newFolder.setIsFolderCreating(true);
        GridCellIndex gridCellIndex1 = new GridCellIndex(gridCellIndex.getContainer(), gridCellIndex.getScreenId(),
                gridCellIndex.getCellX(), gridCellIndex.getCellY());
        launcher.getWorkspace().addSingleCellToScreen(newFolder, gridCellIndex1, launcher.isWorkspaceLocked());
        return newFolder;
    }

    /**
     * Returns the smallest index from 1 upward that no existing default folder uses: for used
     * indices [1, 2, 4] it returns 3, and for none it returns 1.
     */
    public static int getCurrentDefaultFolderIndex() {
        List<Integer> folderNameIndexs = ModelWriter.getDefaultFolderNameIndexs();
        int index = 1;
        if (CollectionUtil.isListEmpty(folderNameIndexs)) {
            return index;
        }
        while (folderNameIndexs.contains(index)) {
            index++;
        }
        return index;
    }

    /**
     * Builds the localized default folder label, a space, and the index formatted with locale
     * digits.
     */
    public static String getDesktopTitle(Launcher launcher, int index) {
        StringBuilder sb = new StringBuilder(128);
        sb.append(launcher.getText(com.hihonor.android.R.string.default_desktop_folder));
        sb.append(" ");
        sb.append(LocaleUtil.getLocaleNumber(index));
        return sb.toString();
    }
}

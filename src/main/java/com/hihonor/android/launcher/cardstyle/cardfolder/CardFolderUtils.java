/*
 * Static helpers for resizable card-style folders and the shortcut cards built on them. They
 * classify folder items by item type, span and app id, and they walk the view hierarchy from an
 * icon up through CardFolderCellLayout, CardFolderWorkspace and CardFolder. They also convert
 * folder grid positions into drag-layer coordinates. The span-to-grid tables behind
 * getRowsAndColumns decide how many icons a card of a given size shows, and the shortcut-card
 * update methods use that capacity to lay out, trim or extend a card's ShortcutInfo list and to
 * write or delete rows through ModelWriter. One static cached mask drawable backs the
 * empty-preview and icon backgrounds until recycleBg drops it, and many methods read global state
 * through Launcher.getLauncher() and return a neutral value when a link is missing.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderCellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderPreviewIconAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CellAnimItem;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.popup.PopupPopulator;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.resizeview.BaseResizeFrame;
import com.hihonor.android.launcher.resizeview.FolderAndShortcutResizeFrame;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hnbubble.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CardFolderUtils
 *
 */
public class CardFolderUtils {
    public static final int PARAMETER_ONE = 1;

    public static final int PARAMETER_TWO = 2;

    public static final int FOLDER_SPAN_TWO = 2;

    public static final int PARAMETER_THR = 3;

    public static final int PARAMETER_FOUR = 4;

    public static final int PARAMETER_FIVE = 5;

    public static final int PARAMETER_SIX = 6;

    public static final int PARAMETER_SEVEN = 7;

    public static final int PARAMETER_EIGHT = 8;

    private static final String TAG = "CardFolderUtils";

    /**
     * Serves two roles: the app id 0 that isLiveFolder accepts, and the index 0 used to reach the
     * first list entry or grid cell (0, 0).
     */
    private static final int ADVISER_ID = 0;

    /**
     * Lower bound of the inclusive appId range 1..30 that both isLiveFolder overloads accept.
     */
    private static final int CONTINUITY_ID_MIN = 1;

    /**
     * Upper bound of that range, and also the upper bound of the SQL BETWEEN clause in
     * updateCardFolderDataToCloudFolder, whose lower bound is ADVISER_ID.
     */
    private static final int CONTINUITY_ID_MAX = 30;

    private static final int PARAMETER_TEN = 10;

    private static final int PARAMETER_ONE_HUN = 100;

    private static final int PARAMETER_FIV_TEN = 50;

    /**
     * Full alpha value; tinting also uses its square, 65025, to normalise a product of two alpha
     * values back to the 0..1 range.
     */
    private static final int PARAMETER_TWO_FIV_FIV = 255;

    /**
     * Bit shift that places an alpha value into the top byte of a packed ARGB int.
     */
    private static final int PARAMETER_TWO_FOU = 24;

    private static final int PARAMETER_TWO_SIX = 26;

    private static final float PARAMETER_TWO_POINT = 2.0f;

    /**
     * Widest span allowed on tablets when updateCardFolderToSmallerNearestSize snaps an oversized
     * card; phones take the limit from the current cell column count instead.
     */
    private static final int CARD_FOLDER_MAX_SPAN_X_FOR_PAD = 4;

    /**
     * Lazily loaded mask shared by getEmptyPreviewBackground and getIconBackground; it stays null
     * after a failed load, so the next call retries the load.
     */
    private static Drawable mEmptyPreviewBackground;

    /**
     * sortFolderShortcuts
     *
     * @param list list
     */
    public static void sortFolderShortcuts(List<ShortcutInfo> list) {
        // A null or empty list is left as it is.
        if (CollectionUtil.isListEmpty(list)) {
            return;
        }
        // Null entries sort after every non-null entry, so the key computation below never
        // dereferences null.
        Collections.sort(list, (o1, o2) -> {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            // Key = screenId * 100 + cellY * 10 + cellX, so screen 1, row 2, column 3 gives 123.
            // This orders entries by screen, then row, then column as long as row and column stay
            // within 0..9.
            int o1Index = (int) (o1.getScreenId() * PARAMETER_ONE_HUN + o1.getCellY() * PARAMETER_TEN + o1.getCellX());
            int o2Index = (int) (o2.getScreenId() * PARAMETER_ONE_HUN + o2.getCellY() * PARAMETER_TEN + o2.getCellX());
            return Integer.compare(o1Index, o2Index);
        });
    }

    /**
     * tintColorOnDrawable
     *
     * @param drawable   drawable
     * @param mapColor   mapColor
     * @param mapDegrees mapDegrees
     * @return Drawable
     */
    public static Drawable tintColorOnDrawable(Drawable drawable, final int mapColor, final int mapDegrees) {
        final Launcher launcher = Launcher.getLauncher();
        // Only a BitmapDrawable can be read pixel by pixel. Any other drawable, including null, is
        // returned unchanged, and so is any drawable when no launcher is available to supply
        // resources for the result.
        if (!(drawable instanceof BitmapDrawable) || launcher == null) {
            return drawable;
        }
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // A bitmap with zero width or height has no pixels to map, so the input is returned as is.
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        // If the new bitmap cannot be allocated, the original drawable is returned untouched.
        Optional<Bitmap> bitmapOptional = IconBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (!bitmapOptional.isPresent()) {
            return drawable;
        }
        final Bitmap newBitmap = bitmapOptional.get();
        // Copies all source pixels into one row-major array of width * height ints, with stride
        // equal to width.
        final int[] oldPixels = new int[width * height];
        bitmap.getPixels(oldPixels, 0, width, 0, 0, width, height);
        // The tint colour's own alpha scales the alpha of semi-transparent edge pixels.
        int mapHalfAlpha = Color.alpha(mapColor);
        // Each pixel is mapped by its source alpha. At or above mapDegrees it becomes mapColor
        // exactly. From 1 up to mapDegrees - 1 it keeps mapColor's RGB with alpha alpha *
        // mapHalfAlpha / 65025 of full. At alpha 0 it stays as it was. Example: mapDegrees 50,
        // tint alpha 128, pixel alpha 40 gives 5120 / 65025 ≈ 0.0787, which getColorWithAlpha
        // turns into an alpha of 20.
        int[] newPixels = Arrays.stream(oldPixels).map(argb -> {
            int alpha = Color.alpha(argb);
            if (alpha >= mapDegrees) {
                return mapColor;
            }
            if (alpha > 0) {
                return getColorWithAlpha(alpha * mapHalfAlpha / (float) (PARAMETER_TWO_FIV_FIV * PARAMETER_TWO_FIV_FIV),
                    mapColor);
            }
            return argb;
        }).toArray();
        // Draws the mapped array into the new bitmap with hasAlpha true, so transparent pixels
        // stay transparent. Clearing the canvas bitmap afterwards detaches the canvas, and the
        // source drawable is not modified.
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(newPixels, 0, width, 0, 0, width, height, true, null);
        canvas.setBitmap(null);
        return new BitmapDrawable(launcher.getResources(), newBitmap);
    }

    private static int getColorWithAlpha(float alpha, int color) {
        // Converts the 0..1 fraction to 0..255, clamps it, and puts it in the top byte in place of
        // the colour's alpha. Example: 0.0787 * 255 ≈ 20, so the result is 0x14 followed by the
        // tint's RGB.
        int trueAlpha = Math.min(PARAMETER_TWO_FIV_FIV, Math.max(0, (int) (alpha * PARAMETER_TWO_FIV_FIV)));
        return (trueAlpha << PARAMETER_TWO_FOU) + (color & 0xFFFFFF);
    }

    /**
     * update cardFolder to cloudFolder
     *
     * @param contentResolver contentResolver
     */
    public static void updateCardFolderDataToCloudFolder(ContentResolver contentResolver) {
        // Without a resolver nothing is written.
        if (contentResolver == null) {
            return;
        }
        // Runs only when the cloud-folder or continuity-folder feature is on; with both off, the
        // rows are left unchanged.
        if (!ConfigSettings.isCloudFolderEnabled() && !Settings.isContinuityFolderEnabled()) {
            return;
        }
        // Matching rows are rewritten to item type 3 with a 1x1 span, the shape isValidFolderIcon
        // accepts.
        ContentValues values = new ContentValues();
        values.put("itemType", 3);
        values.put("spanX", PARAMETER_ONE);
        values.put("spanY", PARAMETER_ONE);
        try {
            // Selects rows of item type 10 whose appId, cast to an integer, lies in 0..30
            // inclusive, which covers ADVISER_ID and the continuity range. Any failure is only
            // logged, so the caller cannot tell whether rows changed.
            contentResolver.update(ModelWriter.getContentUri(), values,
                "itemType = ? and cast(appId as INTERGER) BETWEEN ? AND ?",
                new String[] {String.valueOf(10), String.valueOf(ADVISER_ID),
                    String.valueOf(CONTINUITY_ID_MAX)});
        } catch (SQLException e) {
            Logger.err(TAG, "updateCardFolderDataToCloudFolder. Query failed.");
        } catch (Exception e) {
            Logger.err(TAG, "updateCardFolderDataToCloudFolder. Failed.");
        }
    }

    /**
     * whether from livefolder
     *
     * @param itemInfo itemInfo
     * @return boolean
     */
    public static boolean isLiveFolder(ItemInfo itemInfo) {
        // Only FolderInfo items can be live folders.
        if (!(itemInfo instanceof FolderInfo)) {
            return false;
        }
        // Any one of the three feature flags enables the check; with all three off, every folder
        // is reported as not live.
        if (!ConfigSettings.isCloudFolderEnabled() && !Settings.isContinuityFolderEnabled()
            && !Settings.isHnCouldFolderEnabled()) {
            return false;
        }
        // Item type 3 counts as live whatever the appId.
        if (itemInfo.getItemType() == 3) {
            return true;
        }
        String appId = itemInfo.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // The appId is accepted when it parses to 0 or to 1..30, or when CloudFolderManager
        // recognises it. For example "7" is live, while "31" is live only if it is a cloud folder
        // id.
        int id = DataProcessUtil.string2Int(appId);
        return id == ADVISER_ID || id >= CONTINUITY_ID_MIN && id <= CONTINUITY_ID_MAX
                || CloudFolderManager.isCloudFolderId(appId);
    }

    /**
     * whether from livefolder
     *
     * @param appId appId
     * @return boolean
     */
    public static boolean isLiveFolder(String appId) {
        // Narrower than the ItemInfo overload: it checks only two feature flags, has no item-type
        // shortcut and no cloud-folder-id check, so "31" is always false here.
        if (!ConfigSettings.isCloudFolderEnabled() && !Settings.isContinuityFolderEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        int id = DataProcessUtil.string2Int(appId);
        return id == ADVISER_ID || id >= CONTINUITY_ID_MIN && id <= CONTINUITY_ID_MAX;
    }

    /**
     * isFolderIconType
     *
     * @param itemInfo itemInfo
     * @return boolean
     */
    public static boolean isFolderIconType(ItemInfo itemInfo) {
        if (!(itemInfo instanceof FolderInfo)) {
            return false;
        }
        // Type 3 or 2 on a FolderInfo qualifies regardless of span, unlike isValidFolderIcon,
        // which also requires 1x1.
        return itemInfo.getItemType() == 3
                || itemInfo.getItemType() == 2;
    }

    /**
     * isInCardFolder
     *
     * @param view view
     * @return boolean
     */
    public static boolean isInCardFolder(View view) {
        // An icon in a card folder sits in a container whose parent is the CardFolderCellLayout,
        // so the grandparent is tested. A missing grandparent makes the instanceof check false.
        if (view != null && view.getParent() != null) {
            return view.getParent().getParent() instanceof CardFolderCellLayout;
        }
        return false;
    }

    /**
     * isInFolder
     *
     * @param view view
     * @return boolean
     */
    public static boolean isInFolder(View view) {
        // Same grandparent test, made against a regular folder's FolderCellLayout.
        if (view != null && view.getParent() != null) {
            return view.getParent().getParent() instanceof FolderCellLayout;
        }
        return false;
    }

    /**
     * getCardFolderCalculator
     *
     * @param view view
     * @return CardFolderCalculator
     */
    public static CardFolderCalculator getCardFolderCalculator(View view) {
        if (view == null) {
            return null;
        }
        // Follows the exact chain view → ShortcutAndWidgetContainer → CardFolderCellLayout →
        // CardFolderWorkspace; any other parent at any step gives null.
        ViewParent viewParent = view.getParent();
        if (!(viewParent instanceof ShortcutAndWidgetContainer)) {
            return null;
        }
        viewParent = ((ShortcutAndWidgetContainer) viewParent).getParent();
        if (!(viewParent instanceof CardFolderCellLayout)) {
            return null;
        }
        viewParent = ((CardFolderCellLayout) viewParent).getParent();
        if (!(viewParent instanceof CardFolderWorkspace)) {
            return null;
        }
        return ((CardFolderWorkspace) viewParent).getCardFolderCalculator();
    }

    /**
     * getCardFolderPosition
     *
     * @param index      index
     * @param fullIndex  fullIndex
     * @param view       view
     * @param isRtl      isRtl
     * @param layout     layout
     * @param calculator calculator
     * @return int[]
     */
    public static int[] getViewPositionInCardFolder(int index, int fullIndex, View view, boolean isRtl,
        CellLayout layout, CardFolderCalculator calculator) {
        // Every failure returns a zero-length array, so callers must check the length before
        // reading the left and top values.
        if (calculator == null) {
            Logger.err(TAG, "getViewPositionInCardFolder, calculator is null");
            return new int[0];
        }
        // The view must already sit two levels below a CardFolderCellLayout, as isInCardFolder
        // checks. Otherwise the parent lookup or the cast throws rather than returning an empty
        // array.
        CardFolderCellLayout cardFolderCellLayout = (CardFolderCellLayout) view.getParent().getParent();
        if (cardFolderCellLayout == null) {
            return new int[0];
        }
        // The CardFolder is three levels above its cell layout; any break in that chain gives an
        // empty result.
        if (cardFolderCellLayout.getParent() == null || cardFolderCellLayout.getParent().getParent() == null
                || !(cardFolderCellLayout.getParent().getParent().getParent() instanceof CardFolder)) {
            return new int[0];
        }
        CardFolder cardFolder = (CardFolder) cardFolderCellLayout.getParent().getParent().getParent();
        if (cardFolder == null) {
            return new int[0];
        }
        if (cardFolder.getCardFolderWorkspace() == null) {
            return new int[0];
        }
        // The CardFolder's own parent must be a workspace ShortcutAndWidgetContainer, because that
        // container's left padding and column count are read below.
        if (!(cardFolder.getParent() instanceof ShortcutAndWidgetContainer)) {
            return new int[0];
        }
        FolderInfo folderInfo = cardFolder.getFolderInfo();
        if (folderInfo == null) {
            Logger.err(TAG, "getViewPositionInCardFolder, folderInfo is null");
            return new int[0];
        }
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getViewPositionInCardFolder, launcher is null");
            return new int[0];
        }
        DeviceProfile dp = launcher.getDeviceProfile();
        if (dp == null) {
            Logger.err(TAG, "getViewPositionInCardFolder, deviceProfile is null");
            return new int[0];
        }
        DeviceResource deviceResource = dp.getDeviceResource();
        if (deviceResource == null) {
            Logger.err(TAG, "getViewPositionInCardFolder, deviceResource is null");
            return new int[0];
        }
        // The column count of regular folder pages converts the caller's fullIndex into extra icon
        // positions for BubbleTextView children.
        int specialAppsDividNum = deviceResource.getFolderCellMaxX();
        int maxColumnX = calculator.getCardFolderMaxColumns();
        // Views that are not a BubbleTextView, such as a CardFolderIcon, default to the last
        // column and last row of the card grid.
        int x = calculator.getCardFolderMaxColumns() - 1;
        int y = calculator.getCardFolderMaxRows() - 1;
        // For an icon, fullIndex * folderCellMaxX is added to index. fullIndex is then replaced by
        // the folder page holding the icon, and page * perPageMaxNum is added. The result is split
        // row-major and clamped into the card grid. Example: index 2, fullIndex 1, folderCellMaxX
        // 4, icon on page 0, 3 by 3 grid gives index 6, so x 0 and y 2.
        if (view instanceof BubbleTextView) {
            index += fullIndex * specialAppsDividNum;
            fullIndex = getFolderPageIndexThatIconLocated(cardFolder, ((BubbleTextView) view).getShortcutInfoTag());
            int folderSpan = FolderIcon.getPerPageMaxNum();
            index += fullIndex * folderSpan;
            x = index % maxColumnX;
            y = index / maxColumnX;
            x = Math.min(x, calculator.getCardFolderMaxColumns() - 1);
            y = Math.min(y, calculator.getCardFolderMaxRows() - 1);
        }
        // In RTL the column is mirrored, and a CardFolderIcon is then pinned to column 0, the
        // mirror of its default last column.
        if (isRtl) {
            x = calculator.getCardFolderMaxColumns() - 1 - x;
            if (view instanceof CardFolderIcon) {
                x = 0;
            }
        }
        // Horizontal origin of the card's workspace cell: its (RTL-mirrored) cellX times the cell
        // width, plus the cell layout's horizontal padding and the container's left padding.
        int cellL = getCardFolderCellX(cardFolder, folderInfo, isRtl);
        int l =
            cellL * (int) CellNumCalculator.getInstance(launcher).getCellWidth()
                    + (int) CellNumCalculator.getInstance(launcher).getCellLayoutHorizonPadding()
                    + ((ShortcutAndWidgetContainer) cardFolder.getParent()).getPaddingLeft();
        int cellY = folderInfo.getCellY();
        // Vertical origin comes from workspace metrics rather than the view's measured position:
        // status bar height, top padding offset, cellY times cell height, and the cell layout's
        // top padding.
        int t = (int) CellNumCalculator.getInstance(launcher).getStatusBarHeight()
                + DimensResource.getWorkspaceTopPaddingOffset()
                + cellY * (int) CellNumCalculator.getInstance(launcher).getCellHeight()
                + (int) CellNumCalculator.getInstance(launcher).getCellLayoutVerticalPaddingTop();
        int unitSizeHorizontal = calculator.getCardFolderIconGridWidth();
        int unitSizeVertical = calculator.getCardFolderIconGridHeight();
        // Adds the column offset within the card, the card cell layout's padding, and half the gap
        // between the card span width and the card folder workspace width, which centres the
        // workspace. Example: cell width 200, spanX 2, workspace width 360 adds 20.
        int left =
            l + (unitSizeHorizontal * x) + cardFolderCellLayout.getPaddingLeft()
                    + (int) ((layout.getCellWidth() * folderInfo.getSpanX() - calculator.getCardFolderWorkSpaceWidth())
                        / PARAMETER_TWO_POINT);
        // Adds the row offset plus the top padding of both the card cell layout and the
        // CardFolder.
        int top =
            t + unitSizeVertical * y + cardFolderCellLayout.getPaddingTop() + cardFolder.getPaddingTop();
        return new int[] {left, top};
    }

    /**
     * Returns 0 without a card or folder info, and the raw cellX when the card is not inside a
     * ShortcutAndWidgetContainer.
     */
    private static int getCardFolderCellX(CardFolder cardFolder, FolderInfo folderInfo, boolean isRtl) {
        if (cardFolder == null || folderInfo == null) {
            return 0;
        }
        int cellX = folderInfo.getCellX();
        ViewParent shortcutAndWidgetContainer = cardFolder.getParent();
        if (!(shortcutAndWidgetContainer instanceof ShortcutAndWidgetContainer)) {
            return cellX;
        }
        // Mirrors the column in RTL as maxCellXCount - spanX - cellX. Example: 4 columns, span 2,
        // cellX 0 gives 2, so the card's left edge lands where its right edge would be.
        if (isRtl) {
            return ((ShortcutAndWidgetContainer) shortcutAndWidgetContainer).getMaxCellXCount()
                    - folderInfo.getSpanX() - cellX;
        }
        return cellX;
    }

    /**
     * getCardFolderFromView
     *
     * @param view view
     * @return CardFolder
     */
    public static CardFolder getCardFolderFromView(View view) {
        // Only a BubbleTextView or CardFolderIcon is resolved; it uses the same three-level chain
        // as getViewPositionInCardFolder but returns null instead of throwing.
        if (!(view instanceof BubbleTextView) && !(view instanceof CardFolderIcon)) {
            return null;
        }
        if (view.getParent() == null || !(view.getParent().getParent() instanceof CardFolderCellLayout)) {
            return null;
        }
        CardFolderCellLayout cardFolderCellLayout = (CardFolderCellLayout) view.getParent().getParent();
        if (cardFolderCellLayout.getParent() == null || cardFolderCellLayout.getParent().getParent() == null
                || !(cardFolderCellLayout.getParent().getParent().getParent() instanceof CardFolder)) {
            return null;
        }
        return (CardFolder) cardFolderCellLayout.getParent().getParent().getParent();
    }

    /**
     * 如果view位于CardFolder中，则返回该CardFolder
     *
     * @param view view
     * @return 所在的CardFolder或原view
     */
    public static View getCardFolderFromViewIfNeeded(View view) {
        // Only a BubbleTextView is redirected; any other view, including null, is returned as
        // given.
        if (!(view instanceof BubbleTextView)) {
            return view;
        }
        if (view.getParent() == null || !(view.getParent().getParent() instanceof CardFolderCellLayout)) {
            return view;
        }
        CardFolderCellLayout cardFolderCellLayout = (CardFolderCellLayout) view.getParent().getParent();
        if (cardFolderCellLayout.getParent() == null || cardFolderCellLayout.getParent().getParent() == null
                || !(cardFolderCellLayout.getParent().getParent().getParent() instanceof CardFolder)) {
            return view;
        }
        // Side effect on the path where a CardFolder is found: the icon's scale is reset to 1
        // before the folder is returned in its place.
        view.setScaleX(1);
        view.setScaleY(1);
        return (CardFolder) cardFolderCellLayout.getParent().getParent().getParent();
    }

    /**
     * getFolderIcon
     *
     * @param view view
     * @return FolderIcon
     */
    public static FolderIcon getFolderIcon(View view) {
        // The search starts at the parent, so the view itself is never returned even if it is a
        // FolderIcon.
        if (view == null || view.getParent() == null) {
            return null;
        }
        // Walks up the ancestors one level at a time until a FolderIcon is found, or until a view
        // has no parent that is itself a view.
        ViewParent viewParent = view.getParent();
        if (!(viewParent instanceof View)) {
            return null;
        }
        View parent = (View) viewParent;
        if (parent instanceof FolderIcon) {
            return (FolderIcon) parent;
        }
        return getFolderIcon(parent);
    }

    /**
     * isCardFolderSpan
     *
     * @param attrs         attrs
     * @param valuesToFolder valuesToFolder
     * @return boolean
     */
    public static boolean isCardFolderSpan(AttributeSet attrs, ContentValues valuesToFolder) {
        // Raw attribute strings from the layout XML; either may be absent.
        String x = LauncherProvider.getAttributeValue(attrs, "spanX");
        String y = LauncherProvider.getAttributeValue(attrs, "spanY");
        int spanX = 1;
        int spanY = 1;
        // A parse failure, including a missing attribute, is only logged. If spanX fails, both
        // spans stay 1; if only spanY fails, spanX keeps its parsed value.
        try {
            spanX = Integer.parseInt(x);
            spanY = Integer.parseInt(y);
        } catch (NumberFormatException exception) {
            Logger.err(TAG, "isCardFolderSpan, exception = " + exception.getMessage());
        }
        // The spans are written whether or not parsing succeeded, so an unparsed span is stored as
        // 1.
        if (valuesToFolder != null) {
            valuesToFolder.put("spanX", spanX);
            valuesToFolder.put("spanY", spanY);
        }
        // True for any positive span pair with an area above one. For example 2x1 is true, 1x1 is
        // false and 0x4 is false.
        return spanX >= 1 && spanY >= 1 && spanX * spanY > 1;
    }

    /**
     * isValidCardFolder
     *
     * @param folderInfo folderInfo
     * @return boolean
     */
    public static boolean isValidCardFolder(FolderInfo folderInfo) {
        if (folderInfo == null) {
            return false;
        }
        // Only item type 10 can be a card folder.
        if (folderInfo.getItemType() != 10) {
            return false;
        }
        // At least one span must exceed 1: 1x2 passes, 1x1 fails.
        if (Math.max(folderInfo.getSpanX(), folderInfo.getSpanY()) <= 1) {
            return false;
        }
        return true;
    }

    /**
     * isValidFolderIcon
     *
     * @param folderInfo folderInfo
     * @return boolean
     */
    public static boolean isValidFolderIcon(FolderInfo folderInfo) {
        if (folderInfo == null) {
            return false;
        }
        // Only item types 2 or 3 with exactly a 1x1 span count as a plain folder icon.
        if (folderInfo.getItemType() != 2
                && folderInfo.getItemType() != 3) {
            return false;
        }
        if (folderInfo.getSpanX() != 1) {
            return false;
        }
        if (folderInfo.getSpanY() != 1) {
            return false;
        }
        return true;
    }

    /**
     * getScaleIfEdit
     *
     * @param launcher launcher
     * @return float
     */
    public static float getScaleIfEdit(Launcher launcher) {
        // Returns the workspace's edit-mode shrink factor only while in edit mode, and 1 otherwise
        // or when anything is missing.
        if (launcher == null) {
            return 1.0f;
        }
        if (!launcher.isInEditMode()) {
            return 1.0f;
        }
        if (launcher.getWorkspace() == null) {
            return 1.0f;
        }
        return launcher.getWorkspace().getEditModeShrinkFactor();
    }

    /**
     * getCellShortcutContainerLeftAndTop
     *
     * @param cardFolder cardFolder
     * @return PointF
     */
    public static PointF getCardCellShortcutContainerLeftAndTop(CardFolder cardFolder) {
        if (cardFolder == null) {
            return new PointF(0, 0);
        }
        // Drag-layer positions are scaled, so the unscaled cell layout padding is multiplied by
        // the same edit-mode factor. The card's workspace and calculator must be non-null.
        final float scale = getScale(Launcher.getLauncher());
        return new PointF(cardFolder.getCardFolderWorkspace().getLeftInDragLayer(scale)
                + cardFolder.getCalculator().getCardFolderCellLayoutPaddingHor() * scale,
            cardFolder.getCardFolderWorkspace().getTopInDragLayer(scale)
                + cardFolder.getCalculator().getCardFolderCellLayoutPaddingVer() * scale);
    }

    /**
     * Same rules as getScaleIfEdit, with the launcher passed in by each caller in this class.
     */
    private static float getScale(Launcher launcher) {
        if (launcher == null) {
            return 1.0f;
        }
        if (!launcher.isInEditMode()) {
            return 1.0f;
        }
        if (launcher.getWorkspace() == null) {
            return 1.0f;
        }
        return launcher.getWorkspace().getEditModeShrinkFactor();
    }

    /**
     * calculatePreviewItemRelativePosition
     *
     * @param rank      rank
     * @param iconSize  iconSize
     * @param folderPos folderPos
     * @param gridPos   gridPos
     * @param calc      calculator
     * @return float[]
     */
    public static float[] calcOverlappedIconPositionInCardFolderIcon(int rank, int iconSize, float[] folderPos,
        int[] gridPos, CardFolderCalculator calc) {
        // Only folderPos and gridPos are checked. calc must be non-null, and a launcher must exist
        // for the RTL check below.
        if (folderPos == null || gridPos == null) {
            return new float[] {0.0f, 0.0f};
        }
        int columnWidth = calc.getCardFolderIconGridWidth();
        int rowHeight = calc.getCardFolderIconGridHeight();
        int[] gap = calc.getWidthAndHeightGapsData();
        float scale = getScale(Launcher.getLauncher());
        // Offset of the icon inside its cell: half the icon size, plus rank times the preview gap,
        // minus the transparent border. Example: iconSize 100, gap 10, rank 2, offset 5 gives 65.
        float current = iconSize / PARAMETER_TWO_POINT + calc.calculatePreviewGap() * rank;
        current -= calc.calculatePreviewTransparentOffset();
        float ty = calc.getTopGapForCardFolderIcon();
        float tx = calc.getLeftGapForCardFolderIcon();
        float leftOfFolder = folderPos[0];
        float topOfFolder = folderPos[1];
        int column = gridPos[0];
        int row = gridPos[1];
        // x = ((columnWidth + gapX) * column + current + tx) * scale + folder left. Example:
        // column 1, width 200, gap 20, tx 8, scale 1, left 0 gives 293. Scaling happens before the
        // folder origin is added, because that origin is already in drag-layer units.
        float x = (columnWidth + gap[0]) * column + current + tx;
        x *= scale;
        x += leftOfFolder;
        float y = (rowHeight + gap[1]) * row + current + ty;
        y *= scale;
        y += topOfFolder;
        // In RTL, x is measured back from the column's right edge as left + (columnWidth - current
        // - tx) * scale. This formula has no column term.
        if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
            x = leftOfFolder + (columnWidth - current - tx) * scale;
        }
        return new float[] {x, y};
    }

    /**
     * update cardfold animation parameters
     */
    public static void updateCardFolderAnimPara() {
        // Each call makes the folder, card folder, icon, preview and cell animation classes
        // recompute their stored parameters; nothing is kept in this class.
        FolderIcon.updateAnimParam();
        CardFolderAnimation.updateOpenCardfolderAniPara();
        CardFolderAnimation.updateCloseCardfolderAniPara();
        CardFolderIconAnimation.updateFolderToCardFolderAniPara();
        CardFolderPreviewIconAnimation.updateAnimParam();
        CellAnimItem.updateOpenCardFolderAniParas();
        CellAnimItem.updateCloseCardFolderAniParas();
    }

    /**
     * 获取横向和纵向滑动数量
     *
     * @param context 上下文
     * @param spanX   横向数量
     * @param spanY   纵向数量
     * @return Point
     */
    public static Point getRowsAndColumns(Context context, int spanX, int spanY) {
        // A shortcut count of -1 selects the card-folder tables rather than the shortcut-card
        // tables.
        return getRowsAndColumns(context, spanX, spanY, -1);
    }

    /**
     * 获取横向和纵向滑动数量
     *
     * @param context   上下文
     * @param spanX     横向数量
     * @param spanY     纵向数量
     * @param shortCard 应用数量，-1表示非快捷卡片
     * @return Point
     */
    public static Point getRowsAndColumns(Context context, int spanX, int spanY, int shortCard) {
        // Stays (-1, -1) when the context is null or no table entry matches the spans. Callers
        // such as updateAllShortcutInfoForShortCard reject that through their point.x <= 1 &&
        // point.y <= 1 check.
        Point rowsOfColumns = new Point(-1, -1);
        if (context == null) {
            return rowsOfColumns;
        }
        // The tablet flag picks the pad tables, which are further split by orientation; phones use
        // a single table.
        if (RoPropConstant.IS_TABLET) {
            getRowsAndColumnsForPad(context, rowsOfColumns, spanX, spanY, shortCard);
        } else {
            getRowsAndColumnsForPhone(context, rowsOfColumns, spanX, spanY, shortCard);
        }
        return rowsOfColumns;
    }

    /**
     * getRowsAndColumnsForPhone
     *
     * @param context   上下文
     * @param point     横行纵向
     * @param spanX     横向数量
     * @param spanY     纵向数量
     * @param shortCard 快捷方式
     */
    public static void getRowsAndColumnsForPhone(Context context, Point point, int spanX, int spanY, int shortCard) {
        if (context == null) {
            return;
        }
        // A null point is replaced by a local Point, so results reach the caller only through a
        // non-null point it passed in.
        if (point == null) {
            point = new Point(-1, -1);
        }
        // Any count other than -1, including 0, selects the shortcut-card table.
        if (shortCard != -1) {
            getRowsAndColumnsForShortcut4Phone(point, spanX, spanY, shortCard);
        } else {
            // The current cell column count lets a full-width card match its own table entries.
            getRowsAndColumnsForCardFolder4Phone(point, spanX, spanY, CellNumCalculator.getInstance(context).getCellNumX());
        }
    }

    /**
     * getRowsAndColumnsForPad
     *
     * @param context   上下文
     * @param point     横行纵向
     * @param spanX     横向数量
     * @param spanY     纵向数量
     * @param shortCard 快捷方式
     */
    public static void getRowsAndColumnsForPad(Context context, Point point, int spanX, int spanY, int shortCard) {
        if (context == null) {
            return;
        }
        // Same as the phone path: a null point keeps results local, and -1 selects the card-folder
        // tables.
        if (point == null) {
            point = new Point(-1, -1);
        }
        if (shortCard != -1) {
            getRowsAndColumnsForShortcut4Pad(point, spanX, spanY, shortCard);
        } else {
            getRowsAndColumnsForCardFolder4Pad(context, point, spanX, spanY);
        }
    }

    private static void getRowsAndColumnsForShortcut4Phone(Point point, int spanX, int spanY, int shortCard) {
        // Phone shortcut cards, as columns x rows: 1x2 shows 1x2 with exactly one shortcut and 1x3
        // otherwise; 2x1 shows 2x1 or 3x1; 2x2 shows 2x2; 3x1 shows 4x1; 4x1 shows 5x1. Other
        // spans leave the point unchanged.
        if (spanX == PARAMETER_ONE && spanY == PARAMETER_TWO) {
            if (shortCard == PARAMETER_ONE) {
                point.set(PARAMETER_ONE, PARAMETER_TWO);
            } else {
                point.set(PARAMETER_ONE, PARAMETER_THR);
            }
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_ONE) {
            if (shortCard == PARAMETER_ONE) {
                point.set(PARAMETER_TWO, PARAMETER_ONE);
            } else {
                point.set(PARAMETER_THR, PARAMETER_ONE);
            }
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_TWO, PARAMETER_TWO);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_FOUR, PARAMETER_ONE);
        } else if (spanX == PARAMETER_FOUR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_FIVE, PARAMETER_ONE);
        } else {
            Logger.warn(TAG, "getRowsAndColumnsForPhone, isShortCard = true, spanX = " + spanX + ", spanY = " + spanY);
        }
    }

    private static void getRowsAndColumnsForShortcut4Pad(Point point, int spanX, int spanY, int shortCard) {
        // Pad shortcut cards match the phone table, except that 3x1 shows 4 columns only when the
        // count is exactly 3 and 5 otherwise, and 4x1 has no entry.
        if (spanX == PARAMETER_ONE && spanY == PARAMETER_TWO) {
            if (shortCard == PARAMETER_ONE) {
                point.set(PARAMETER_ONE, PARAMETER_TWO);
            } else {
                point.set(PARAMETER_ONE, PARAMETER_THR);
            }
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_ONE) {
            if (shortCard == PARAMETER_ONE) {
                point.set(PARAMETER_TWO, PARAMETER_ONE);
            } else {
                point.set(PARAMETER_THR, PARAMETER_ONE);
            }
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_TWO, PARAMETER_TWO);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_ONE) {
            if (shortCard == PARAMETER_THR) {
                point.set(PARAMETER_FOUR, PARAMETER_ONE);
            } else {
                point.set(PARAMETER_FIVE, PARAMETER_ONE);
            }
        } else {
            Logger.warn(TAG, "getRowsAndColumnsForPad, isShortCard = true, spanX = " + spanX + ", spanY = " + spanY);
        }
    }

    private static void getRowsAndColumnsForCardFolder4Phone(Point point, int spanX, int spanY, int maxColumns) {
        // Phone card folders: columns for spanX 1, 2 and 3 are 1, 3 and 4, and a span equal to
        // maxColumns gives 6 (only with spanY 1 or 2). Rows for spanY 1..4 are 1, 3, 5 and 7.
        // Example: 2x3 gives 3 columns and 5 rows. The full-width test comes after the 3-column
        // entries, so when maxColumns is 3 those entries match first.
        if (spanX == PARAMETER_ONE && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_ONE, PARAMETER_THR);
        } else if (spanX == PARAMETER_ONE && spanY == PARAMETER_THR) {
            point.set(PARAMETER_ONE, PARAMETER_FIVE);
        } else if (spanX == PARAMETER_ONE && spanY == PARAMETER_FOUR) {
            point.set(PARAMETER_ONE, PARAMETER_SEVEN);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_THR, PARAMETER_ONE);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_THR, PARAMETER_THR);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_THR) {
            point.set(PARAMETER_THR, PARAMETER_FIVE);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_FOUR) {
            point.set(PARAMETER_THR, PARAMETER_SEVEN);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_FOUR, PARAMETER_ONE);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_FOUR, PARAMETER_THR);
        } else if (spanX == maxColumns && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_SIX, PARAMETER_ONE);
        } else if (spanX == maxColumns && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_SIX, PARAMETER_THR);
        } else {
            Logger.warn(TAG, "getRowsAndColumnsForPhone, spanX = " + spanX + ", spanY = " + spanY);
        }
    }

    private static void getRowsAndColumnsForCardFolder4Pad(Context context, Point point, int spanX, int spanY) {
        // Orientation comes from LauncherApplication, so the same spans can give different grids
        // after rotation.
        if (LauncherApplication.isScreenLandscape(context)) {
            getRowsAndColumnsForCardFolder4PadLandscape(point, spanX, spanY);
        } else {
            getRowsAndColumnsForCardFolder4PadPortrait(point, spanX, spanY);
        }
    }

    private static void getRowsAndColumnsForCardFolder4PadLandscape(Point point, int spanX, int spanY) {
        // Pad landscape: columns for spanX 1..4 are 1, 4, 6 and 8, and rows for spanY 1..4 are 1,
        // 3, 5 and 7. spanX 3 and 4 appear only with spanY 1 or 2. Example: 4x2 gives 8 columns
        // and 3 rows.
        if (spanX == PARAMETER_ONE && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_ONE, PARAMETER_THR);
        } else if (spanX == PARAMETER_ONE && spanY == PARAMETER_THR) {
            point.set(PARAMETER_ONE, PARAMETER_FIVE);
        } else if (spanX == PARAMETER_ONE && spanY == PARAMETER_FOUR) {
            point.set(PARAMETER_ONE, PARAMETER_SEVEN);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_FOUR, PARAMETER_ONE);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_FOUR, PARAMETER_THR);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_THR) {
            point.set(PARAMETER_FOUR, PARAMETER_FIVE);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_FOUR) {
            point.set(PARAMETER_FOUR, PARAMETER_SEVEN);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_SIX, PARAMETER_ONE);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_SIX, PARAMETER_THR);
        } else if (spanX == PARAMETER_FOUR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_EIGHT, PARAMETER_ONE);
        } else if (spanX == PARAMETER_FOUR && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_EIGHT, PARAMETER_THR);
        } else {
            Logger.warn(TAG, "getRowsAndColumnsForPad, not Landscape, spanX = " + spanX + ", spanY = " + spanY);
        }
    }

    private static void getRowsAndColumnsForCardFolder4PadPortrait(Point point, int spanX, int spanY) {
        // Pad portrait: columns for spanX 1..4 are 1, 3, 5 and 7. With spanX 1 or 2, rows for
        // spanY 2..4 are 4, 6 and 8. spanX 3 and 4 appear only with spanY 1 or 2, where spanY 2
        // gives 3 rows. Example: 2x2 gives 3x4, but 3x2 gives 5x3.
        if (spanX == PARAMETER_ONE && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_ONE, PARAMETER_FOUR);
        } else if (spanX == PARAMETER_ONE && spanY == PARAMETER_THR) {
            point.set(PARAMETER_ONE, PARAMETER_SIX);
        } else if (spanX == PARAMETER_ONE && spanY == PARAMETER_FOUR) {
            point.set(PARAMETER_ONE, PARAMETER_EIGHT);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_THR, PARAMETER_ONE);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_THR, PARAMETER_FOUR);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_THR) {
            point.set(PARAMETER_THR, PARAMETER_SIX);
        } else if (spanX == PARAMETER_TWO && spanY == PARAMETER_FOUR) {
            point.set(PARAMETER_THR, PARAMETER_EIGHT);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_FIVE, PARAMETER_ONE);
        } else if (spanX == PARAMETER_THR && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_FIVE, PARAMETER_THR);
        } else if (spanX == PARAMETER_FOUR && spanY == PARAMETER_ONE) {
            point.set(PARAMETER_SEVEN, PARAMETER_ONE);
        } else if (spanX == PARAMETER_FOUR && spanY == PARAMETER_TWO) {
            point.set(PARAMETER_SEVEN, PARAMETER_THR);
        } else {
            Logger.warn(TAG, "getRowsAndColumnsForPad, Portrait, spanX = " + spanX + ", spanY = " + spanY);
        }
    }

    /**
     * getOffsetHeightAndPadding
     *
     * @return int
     */
    public static int getOffsetHeightAndPadding() {
        // Returns 0 when no launcher or resources are available.
        Context context = Launcher.getLauncher();
        if (context == null) {
            Logger.err(TAG, "getOffsetHeightAndPadding, launcher is null");
            return 0;
        }
        Resources res = context.getResources();
        if (res == null) {
            Logger.err(TAG, "getOffsetHeightAndPadding, resources is null");
            return 0;
        }
        boolean isFullScreen = Utilities.isFullFoldScreen();
        boolean isLandscape = ResourceUtil.isLandscape(context);
        // Three cases: a full fold screen in portrait reads one dimension, a full fold screen in
        // landscape returns 0, and every other device reads a second dimension.
        if (isFullScreen && !isLandscape) {
            return res.getDimensionPixelSize(2131165794);
        } else if (isFullScreen && isLandscape) {
            return 0;
        }
        return res.getDimensionPixelSize(2131165621);
    }

    /**
     * getEmptyPreviewBackgroundForLightMode
     *
     * @param itemId    Number of items
     * @return Drawable
     */
    public static Drawable getEmptyPreviewBackground(int itemId) {
        // The mask is loaded at most once until recycleBg clears it; a failed load leaves the
        // field null and is retried on the next call.
        if (mEmptyPreviewBackground == null) {
            mEmptyPreviewBackground = getEmptyPreviewDrawable().orElse(null);
        }
        // Tinting produces a new drawable on each call, and the cached mask itself is not
        // modified. If the mask could not be loaded, null is returned, because tintColorOnDrawable
        // passes null through.
        return tintColorOnDrawable(mEmptyPreviewBackground, getPreviewDefaultFillColor(itemId),
            PARAMETER_FIV_TEN);
    }

    /**
     * getPreviewTransparentColor
     *
     * @param itemId    Number of items
     * @return int
     */
    public static int getEmptyPreviewForeground(int itemId) {
        // Without a launcher the colour is black with alpha 26 of 255.
        if (Launcher.getLauncher() == null) {
            return Color.argb(PARAMETER_TWO_SIX, 0, 0, 0);
        }
        // A zero or negative itemId gives a fully transparent colour. Otherwise 1 and every other
        // positive value select two different colour resources.
        if (itemId <= 0) {
            return Color.argb(0, 0, 0, 0);
        } else {
            return Launcher.getLauncher().getResources()
                    .getColor(itemId == 1 ? 2131099743 : 2131099744);
        }
    }

    private static Optional<Drawable> getEmptyPreviewDrawable() {
        Context context = Launcher.getLauncher();
        if (context == null) {
            return Optional.empty();
        }
        // A theme-provided drawable looked up by name takes precedence, and the bundled drawable
        // is used when the theme has none.
        Drawable drawable = ResourcesEx.getThemeDrawableByName(context.getResources(), "icon_mask.png");
        if (drawable == null) {
            drawable = context.getResources().getDrawable(2131231705);
        }
        // A non-bitmap drawable, or a bitmap failing isBitmapLegal, yields empty, so both
        // background getters then return null.
        if (!(drawable instanceof BitmapDrawable)) {
            return Optional.empty();
        }
        if (!GraphicUtil.isBitmapLegal(((BitmapDrawable) drawable).getBitmap())) {
            return Optional.empty();
        }
        return Optional.ofNullable(drawable);
    }

    /**
     * getPreviewDefaultFillColor
     *
     * @param itemId    Number of items
     * @return int
     */
    public static int getPreviewDefaultFillColor(int itemId) {
        // Unlike getEmptyPreviewForeground, there is no special case for zero or negative values:
        // every value other than 1 selects the second colour.
        if (Launcher.getLauncher() == null) {
            return Color.argb(PARAMETER_TWO_SIX, 0, 0, 0);
        }
        return Launcher.getLauncher().getResources().getColor(
            itemId == 1 ? 2131099741 : 2131099742);
    }

    /**
     * 获取图标的背景
     *
     * @return 背景的drawable
     */
    public static Drawable getIconBackground() {
        // Shares the cached mask with getEmptyPreviewBackground, so clearing it affects both.
        if (mEmptyPreviewBackground == null) {
            mEmptyPreviewBackground = getEmptyPreviewDrawable().orElse(null);
        }
        // 默认的颜色为magic_gray_4
        int color = Launcher.getLauncher() == null
            ? Color.argb(PARAMETER_TWO_SIX, 0, 0, 0)
            : Launcher.getLauncher().getResources().getColor(R.color.magic_gray_4);
        // Uses the same alpha threshold of 50 as the empty preview, so only the tint colour
        // differs between the two backgrounds.
        return tintColorOnDrawable(mEmptyPreviewBackground, color, PARAMETER_FIV_TEN);
    }

    /**
     * 回收背景图片资源
     */
    public static void recycleBg() {
        // Only the cached reference is dropped; the next call to either background getter reloads
        // the mask.
        mEmptyPreviewBackground = null;
    }

    /**
     * updateAllShortcutInfoForShortCard
     *
     * @param shortCardInfo shortCardInfo
     * @return boolean
     */
    public static boolean updateAllShortcutInfoForShortCard(FolderInfo shortCardInfo) {
        if (shortCardInfo == null) {
            Logger.err(TAG, "updateAllShortcutInfo, folderInfo is null");
            return false;
        }
        List<ShortcutInfo> shortcutInfoList = shortCardInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "updateAllShortcutInfo, shortcutInfoList is empty");
            return false;
        }
        // Null entries are removed in place from the list returned by getShortcutInfoList before
        // counting, so the positions assigned below refer to real entries.
        shortcutInfoList.removeIf(Objects::isNull);
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "updateAllShortcutInfo, remove all null, shortcutInfoList is empty");
            return false;
        }
        // With withAllEmpty true the count is never -1, so getRowsAndColumns uses the
        // shortcut-card tables.
        int shortcutCount = getRealShortCutCount(shortCardInfo, true);
        Point point = getRowsAndColumns(Launcher.getLauncher(), shortCardInfo.getSpanX(), shortCardInfo.getSpanY(),
                shortcutCount);
        // Rejects unmatched spans, which stay at (-1, -1), as well as a 1x1 grid.
        if (point == null || (point.x <= 1 && point.y <= 1)) {
            return false;
        }
        int columnNum = point.x;
        int rowNum = point.y;
        // Rows wrap at the device's folder column count rather than at the card's column count;
        // the column count is used only when that value is unavailable (-1).
        int mFolderMaxCellX = getFolderMaxCellX();
        if (mFolderMaxCellX <= 0) {
            // fall back to the column count when the folder max cell x is unavailable
            mFolderMaxCellX = columnNum;
        }
        List<ShortcutInfo> containInfoLists = new ArrayList<>();
        int size = shortcutInfoList.size();
        // The first columnNum * rowNum entries are placed row-major on screen 0 with 1x1 spans.
        // Example: 5 entries, a 3x1 grid and a folder width of 4 keep three entries at (0,0),
        // (1,0) and (2,0).
        for (int i = 0; i < size && i < columnNum * rowNum; i++) {
            ShortcutInfo shortcutInfo = shortcutInfoList.get(i);
            int cellX = i % mFolderMaxCellX;
            int cellY = i / mFolderMaxCellX;
            shortcutInfo.setScreenId(ADVISER_ID).setCellX(cellX).setCellY(cellY).setSpanX(PARAMETER_ONE)
                    .setSpanY(PARAMETER_ONE);
            containInfoLists.add(shortcutInfo);
        }
        // Entries beyond capacity are dropped from the list only; no database rows are deleted
        // here.
        shortcutInfoList.removeIf(x -> !containInfoLists.contains(x));
        return true;
    }

    /**
     * getFolderMaxCellX
     *
     * @return int
     */
    public static int getFolderMaxCellX() {
        // Returns -1 when the launcher, device profile or device resource is missing; callers
        // treat any value of 0 or less as unavailable.
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getFolderMaxCellX, launcher is null");
            return -1;
        }
        DeviceProfile dp = launcher.getDeviceProfile();
        if (dp == null) {
            Logger.err(TAG, "getFolderMaxCellX, deviceProfile is null");
            return -1;
        }
        DeviceResource deviceResource = dp.getDeviceResource();
        if (deviceResource == null) {
            Logger.err(TAG, "getFolderMaxCellX, deviceResource is null");
            return -1;
        }
        return deviceResource.getFolderCellMaxX();
    }

    /**
     * updateFolderInfoInDatabase
     *
     * @param folderInfo folderInfo
     */
    public static void updateFolderInfoInDatabase(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "updateShortCardAndItsChildrenItemInfoInDatabase, shortCardItemInfo is null");
            return;
        }
        // The folder row is always written; its children are written only for item type 15 below.
        updateItemInfoInDatabase(folderInfo);
        if (folderInfo.getItemType() != 15) {
            return;
        }
        List<ShortcutInfo> shortcutInfoList = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "updateShortCardAndItsChildrenItemInfoInDatabase, shortcutInfoList is empty");
            return;
        }
        long shortcutCardFolderId = folderInfo.getId();
        // Each child's container is set to the folder id before it is written, so every saved
        // child points at this folder. Null entries are skipped.
        for (ItemInfo shortcutInfo : shortcutInfoList) {
            if (shortcutInfo == null) {
                continue;
            }
            shortcutInfo.setContainer(shortcutCardFolderId);
            updateItemInfoInDatabase(shortcutInfo);
        }
    }

    /**
     * updateItemInfoInDatabase
     *
     * @param itemInfo itemInfo
     */
    public static void updateItemInfoInDatabase(ItemInfo itemInfo) {
        // The GridCell is null when the helper cannot build one, and that null is passed on to
        // ModelWriter.
        GridCell gridCell = ManualStackHelper.constructGridCellByItemInfo(itemInfo).orElse(null);
        ModelWriter.addItemToDatabase(Launcher.getLauncher(), itemInfo, gridCell, false);
    }

    /**
     * update FolderInfo ForShortCard When its Size Changed
     *
     * @param shortCardInfo shortCardInfo
     * @param originSpans originSpans
     * @param changedSpans changedSpans
     * @return boolean
     */
    public static boolean updateFolderInfoForShortCardSizeChanged(FolderInfo shortCardInfo, Spans originSpans,
            Spans changedSpans) {
        if (shortCardInfo == null) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeChanged, shortCardInfo is null");
            return false;
        }
        List<ShortcutInfo> shortcutInfoList = shortCardInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeChanged, shortcutInfoList is empty");
            return false;
        }
        // Rejects spans that did not change or that IViewSupportManualResize deems invalid,
        // leaving the list untouched.
        if (!IViewSupportManualResize.isSpansChangeValid(originSpans, changedSpans)) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeChanged, Spans not change or change is invalid");
            return false;
        }
        // The count comes from the current contents and the grid from the new spans. Example: on a
        // phone, new spans 3x1 give a 4x1 grid, so capacity is 4.
        int shortcutCount = getRealShortCutCount(shortCardInfo, true);
        Point point = getRowsAndColumns(Launcher.getLauncher(), changedSpans.getSpanX(), changedSpans.getSpanY(),
                shortcutCount);
        if (point == null || point.x <= 1 && point.y <= 1) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeChanged, point is null or invalid");
            return false;
        }
        int maxIconCount = point.x * point.y;
        // isSizeLarger picks the direction: a larger card gains entries up to maxIconCount,
        // otherwise the list is trimmed down to it.
        return IViewSupportManualResize.isSizeLarger(originSpans, changedSpans)
            ? updateFolderInfoForShortCardSizeLarger(shortcutInfoList, maxIconCount)
            : updateFolderInfoForShortCardSizeSmaller(shortcutInfoList, maxIconCount);
    }

    /**
     * update FolderInfo For ShortCard Size Larger
     *
     * @param shortcutInfoList shortcutInfoList
     * @param maxIconCount maxIconCount
     * @return boolean
     */
    public static boolean updateFolderInfoForShortCardSizeLarger(List<ShortcutInfo> shortcutInfoList,
            int maxIconCount) {
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeLarger, shortcutInfoList is empty");
            return false;
        }
        int size = shortcutInfoList.size();
        // Nothing is added when the list already reaches or exceeds capacity.
        if (maxIconCount <= size) {
            Logger.err(TAG,
                    "updateFolderInfoForShortCardSizeLarger, maxIconCount = " + maxIconCount + ", size = " + size);
            return false;
        }
        // Candidates are the popup-menu shortcuts of the first entry, minus those already in the
        // card.
        List<ShortcutInfo> listAfterRemovingDuplicates = getListAfterRemovingDuplicates(shortcutInfoList);
        if (CollectionUtil.isListEmpty(listAfterRemovingDuplicates)) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeLarger, listAfterRemovingDuplicates is empty");
            return false;
        }
        int totalCount = listAfterRemovingDuplicates.size();
        int delta = maxIconCount - size;
        // All or nothing: when there are fewer candidates than missing slots, false is returned
        // and the list is left unchanged. Example: size 2 and capacity 4 need 2 candidates.
        if (totalCount < delta) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeLarger, totalCount = " + totalCount + ", delta = " + delta);
            return false;
        }
        // The first delta candidates are appended in popup order; they get no position here.
        for (int i = 0; i < delta; i++) {
            ShortcutInfo shortcutInfo = listAfterRemovingDuplicates.get(i);
            if (shortcutInfo != null) {
                shortcutInfoList.add(shortcutInfo);
            }
        }
        return true;
    }

    /**
     * update FolderInfo For ShortCard Size Smaller
     *
     * @param shortcutInfoList shortcutInfoList
     * @param maxIconCount maxIconCount
     * @return boolean
     */
    public static boolean updateFolderInfoForShortCardSizeSmaller(List<ShortcutInfo> shortcutInfoList,
            int maxIconCount) {
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeSmaller, shortcutInfoList is empty");
            return false;
        }
        int size = shortcutInfoList.size();
        // Nothing is trimmed when capacity already covers the whole list.
        if (maxIconCount >= size) {
            Logger.err(TAG,
                    "updateFolderInfoForShortCardSizeSmaller, maxIconCount = " + maxIconCount + ", size = " + size);
            return false;
        }
        // A snapshot lets the list be cleared and then refilled with its first maxIconCount
        // entries in the same order.
        List<ShortcutInfo> shortcutInfoListTmp = new CopyOnWriteArrayList<>(shortcutInfoList);
        shortcutInfoList.clear();
        for (int i = 0; i < maxIconCount; i++) {
            shortcutInfoList.add(shortcutInfoListTmp.get(i));
        }
        // The loop starts at the refilled size, which equals maxIconCount, so only the dropped
        // entries have their database rows deleted. Null entries are skipped, and without a
        // launcher the rows remain.
        for (int i = shortcutInfoList.size(); i < shortcutInfoListTmp.size(); i++) {
            ShortcutInfo shortcutInfo = shortcutInfoListTmp.get(i);
            if (shortcutInfo == null) {
                continue;
            }
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null) {
                ModelWriter.deleteItemFromDatabase(launcher, shortcutInfo);
            }
        }
        return true;
    }

    /**
     * getPopupMenuShortcutInfoList
     *
     * @param applicationInfo applicationInfo
     * @return List
     */
    public static List<ShortcutInfo> getPopupMenuShortcutInfoList(ShortcutInfo applicationInfo) {
        if (applicationInfo == null) {
            Logger.err(TAG, "getPopupMenuShortcutInfoList, applicationInfo is null");
            return Collections.emptyList();
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getPopupMenuShortcutInfoList, launcher is null");
            return Collections.emptyList();
        }
        PopupDataProvider popupDataProvider = launcher.getPopupDataProvider();
        if (popupDataProvider == null) {
            Logger.err(TAG, "getPopupMenuShortcutInfoList, popupDataProvider is null");
            return Collections.emptyList();
        }
        // shortcut info
        List<String> shortcutIds = PopupContainerWithArrow.getShortcutIds(popupDataProvider, applicationInfo);
        // red point information
        List<NotificationKeyData> notificationKeys = PopupContainerWithArrow.getNotificationKeys(popupDataProvider,
                applicationInfo);
        // Notification keys are post-processed by dealOucKey before the first key's shortcut id is
        // used.
        notificationKeys = PopupContainerWithArrow.dealOucKey(notificationKeys, applicationInfo);
        List<NotificationKeyData> deltaNotificationKeys = new ArrayList<>();
        // Deep shortcuts are queried for the app's target component and user, limited to the ids
        // the popup provider lists.
        List<ShortcutInfoCompat> allShortcuts = DeepShortcutManager.getInstance(launcher)
            .queryForShortcutsContainer(applicationInfo.getTargetComponent(), shortcutIds, applicationInfo.getUser());
        // Passes the first notification key's shortcut id, or null when there are no keys or the
        // first one is null, to PopupPopulator for sorting and filtering.
        List<ShortcutInfoCompat> shortcuts = PopupPopulator.sortAndFilterShortcuts(allShortcuts,
                (CollectionUtil.isListEmpty(notificationKeys) || notificationKeys.get(0) == null)
                        ? null
                        : notificationKeys.get(0).getShortcutId());
        if (CollectionUtil.isListEmpty(shortcuts)) {
            return Collections.emptyList();
        }
        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
        for (ShortcutInfoCompat shortcutInfoCompat : shortcuts) {
            if (shortcutInfoCompat == null) {
                continue;
            }
            // Each surviving shortcut becomes a new ShortcutInfo with an icon built by
            // LauncherIcons; these objects are not yet stored in the database.
            ShortcutInfo shortcutInfo = ShortcutInfo.createDeepShortcut(shortcutInfoCompat);
            shortcutInfo.setIcon(LauncherIcons.createShortcutIcon(shortcutInfoCompat, launcher, false));
            shortcutInfoList.add(shortcutInfo);
        }
        return shortcutInfoList;
    }

    /**
     * get ListAfterRemovingDuplicates
     *
     * @param collectionTmp collectionTmp
     * @return ArrayList
     */
    public static List<ShortcutInfo> getListAfterRemovingDuplicates(List<ShortcutInfo> collectionTmp) {
        if (CollectionUtil.isListEmpty(collectionTmp)) {
            Logger.err(TAG, "getListAfterRemovingDuplicates, shortcutInfoList is empty");
            return Collections.emptyList();
        }
        // Index 0 is treated as the app whose popup shortcuts are the candidates; entries from
        // index 1 on are the ones compared against.
        ShortcutInfo applicationInfo = collectionTmp.get(ADVISER_ID);
        if (applicationInfo == null) {
            Logger.err(TAG, "getListAfterRemovingDuplicates, applicationInfo is null");
            return Collections.emptyList();
        }
        List<ShortcutInfo> popupMenuShortcutInfoList = getPopupMenuShortcutInfoList(applicationInfo);
        if (CollectionUtil.isListEmpty(popupMenuShortcutInfoList)) {
            Logger.err(TAG, "getListAfterRemovingDuplicates, popupMenuShortcutInfoList is empty");
            return Collections.emptyList();
        }
        int size = collectionTmp.size();
        Iterator<ShortcutInfo> iterator = popupMenuShortcutInfoList.iterator();
        // A candidate is removed if it is null, has no intent, or its "shortcut_id" extra equals
        // that of any existing entry from index 1 on. TextUtils.equals treats two nulls as equal,
        // so a candidate without the extra is dropped when any existing entry also lacks it.
        while (iterator.hasNext()) {
            ShortcutInfo shortcutInfo = iterator.next();
            if (shortcutInfo == null) {
                iterator.remove();
                continue;
            }
            Intent intent = shortcutInfo.getIntent();
            if (intent == null) {
                iterator.remove();
                continue;
            }
            String shortcutId = intent.getStringExtra("shortcut_id");
            for (int i = 1; i < size; i++) {
                ShortcutInfo shortcutInfoTmp = collectionTmp.get(i);
                if (shortcutInfoTmp == null) {
                    continue;
                }
                Intent intentTmp = shortcutInfoTmp.getIntent();
                if (intentTmp == null) {
                    continue;
                }
                String shortcutIdTmp = intentTmp.getStringExtra("shortcut_id");
                if (TextUtils.equals(shortcutId, shortcutIdTmp)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Returns an empty list rather than null when every candidate was removed.
        if (CollectionUtil.isListEmpty(popupMenuShortcutInfoList)) {
            Logger.err(TAG, "getListAfterRemovingDuplicates, after removing duplicates, popupMenuShortcutInfoList is empty");
            return Collections.emptyList();
        }
        return popupMenuShortcutInfoList;
    }

    /**
     * createAndAddBubbleTextView
     *
     * @param shortCard shortCard
     * @param applicationItemInfo applicationItemInfo
     * @param cellLayout cellLayout
     */
    public static void createAndAddBubbleTextView(CardFolder shortCard, ShortcutInfo applicationItemInfo,
            CellLayout cellLayout) {
        if (shortCard == null) {
            Logger.err(TAG, "createAndAddBubbleTextView, shortCard is null");
            return;
        }
        ItemInfo shortCardItemInfo = shortCard.getFolderInfo();
        if (shortCardItemInfo == null) {
            Logger.err(TAG, "createAndAddBubbleTextView, shortCardItemInfo is null");
            return;
        }
        if (applicationItemInfo == null) {
            Logger.err(TAG, "createAndAddBubbleTextView, applicationItemInfo is null");
            return;
        }
        if (cellLayout == null) {
            Logger.err(TAG, "createAndAddBubbleTextView, cellLayout is null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "createAndAddBubbleTextView, launcher is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "createAndAddBubbleTextView, workspace is null");
            return;
        }
        // The installed-app check is skipped for DownloadCutInfo items; any other item whose
        // package is missing ends the call with nothing changed.
        if (!(applicationItemInfo instanceof DownloadCutInfo)
                && !PackageManagerHelper.isAppExist(launcher, applicationItemInfo.getInfoPackageName())) {
            return;
        }
        // A dynamic icon is tried first; otherwise a standard shortcut view is inflated from a
        // layout resource into the card's cell layout.
        View bubbleTextView = launcher.tryCreateDynamiIcon(applicationItemInfo, false);
        if (bubbleTextView == null) {
            bubbleTextView = launcher.createShortcut(2131492922, cellLayout, applicationItemInfo);
        }
        if (bubbleTextView instanceof BubbleTextView) {
            CellNumCalculator.getInstance(launcher).setBubbleTextSize((BubbleTextView) bubbleTextView);
        }
        // The GridCell is built before anything is removed, so if it cannot be built the card
        // stays in place.
        Optional<GridCell> gridCellOptional = ManualStackHelper.constructGridCellByItemInfo(applicationItemInfo);
        if (!gridCellOptional.isPresent()) {
            return;
        }
        // The card view, its entry in the model's folder map and its database row are all removed
        // before the icon is placed. If addInScreen then fails, the card is already gone and the
        // icon is not saved.
        cellLayout.removeView(shortCard);
        LauncherModel.getFolders().remove(shortCardItemInfo.getId());
        ModelWriter.deleteItemFromDatabase(launcher, shortCardItemInfo);
        GridCell gridCell = gridCellOptional.get();
        gridCell.setCell(bubbleTextView);
        boolean isAddSuccess = workspace.addInScreen(gridCell);
        if (!isAddSuccess) {
            Logger.err(TAG, "createBubbleTextViewAndAdd, isAddSuccess = " + false);
            return;
        }
        // The icon is saved only after placement succeeds, and the resize frame is then pointed at
        // the new view.
        ModelWriter.addOrUpdateItemInDatabase(launcher, applicationItemInfo, gridCell);
        updateResizeView(bubbleTextView);
    }

    /**
     * update ResizeView
     *
     * @param bubbleTextView bubbleTextView
     */
    public static void updateResizeView(View bubbleTextView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "updateResizeView, launcher is null");
            return;
        }
        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG, "updateResizeView, dragLayer is null");
            return;
        }
        BaseResizeFrame baseResizeFrame = dragLayer.getBaseResizeFrame();
        // Only a FolderAndShortcutResizeFrame is retargeted; any other frame is left as it is.
        if (!(baseResizeFrame instanceof FolderAndShortcutResizeFrame)) {
            Logger.err(TAG, "updateResizeView, !(baseResizeFrame instanceof FolderAndShortcutResizeFrame)");
            return;
        }
        baseResizeFrame.setResizeView(bubbleTextView);
        baseResizeFrame.requestLayout();
    }

    /**
     * getPageIconLocatedInFolder
     *
     * @param folderIcon folderIcon
     * @param shortcutInfo shortcutInfo
     * @return int
     */
    public static int getFolderPageIndexThatIconLocated(FolderIcon folderIcon, ShortcutInfo shortcutInfo) {
        Context launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getPageIconLocatedInFolder, launcher is null");
            return 0;
        }
        if (folderIcon == null) {
            Logger.err(TAG, "getPageIconLocatedInFolder, folderIcon is null");
            return 0;
        }
        if (shortcutInfo == null) {
            Logger.err(TAG, "getPageIconLocatedInFolder, shortcutInfo is null");
            return 0;
        }
        Folder folder = folderIcon.getFolder();
        if (folder == null) {
            Logger.err(TAG, "getPageIconLocatedInFolder, folder is null");
            return 0;
        }
        PagedView folderWorkspace = folder.getFolderWorkspace();
        if (folderWorkspace == null) {
            Logger.err(TAG, "getPageIconLocatedInFolder, folderWorkspace is null");
            return 0;
        }
        // Pages are scanned in order, and a child matches only when its tag is the very same
        // ShortcutInfo object.
        int pageCount = folderWorkspace.getPageCount();
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        for (int i = 0; i < pageCount; i++) {
            View view = folderWorkspace.getPageAt(i);
            if (!(view instanceof FolderCellLayout)) {
                continue;
            }
            ViewGroup viewGroup = ((FolderCellLayout) view).getShortcutsAndWidgets();
            if (viewGroup == null) {
                continue;
            }
            int childCount = viewGroup.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View bubble = viewGroup.getChildAt(j);
                if (bubble instanceof BubbleTextView && shortcutInfo == bubble.getTag()) {
                    // In RTL the page index is reversed. Example: 3 pages with a match at i = 0
                    // returns 2.
                    return isRtl ? (pageCount - 1 - i) : i;
                }
            }
        }
        // Not finding the icon returns 0, the same value as a match on the first page or any early
        // failure.
        return 0;
    }

    /**
     * is Spans Valid For ShortCard
     *
     * @param spans spans
     * @return boolean
     */
    public static boolean isSpansValidForShortCard(Spans spans) {
        if (spans == null) {
            Logger.err(TAG, "isSpansValidForShortCard, spans is null");
            return false;
        }
        if (!spans.isValid()) {
            Logger.err(TAG, "isSpansValidForShortCard, spans is invalid");
            return false;
        }
        int spanX = spans.getSpanX();
        int spanY = spans.getSpanY();
        // Five shapes are allowed: 1x2, 2x1, 2x2, 3x1 and 4x1, the same spans that the phone
        // shortcut table handles.
        return spanX == PARAMETER_ONE && spanY == PARAMETER_TWO || spanX == PARAMETER_TWO && spanY == PARAMETER_ONE
                || spanX == PARAMETER_TWO && spanY == PARAMETER_TWO || spanX == PARAMETER_THR && spanY == PARAMETER_ONE
                || spanX == PARAMETER_FOUR && spanY == PARAMETER_ONE;
    }

    /**
     * is Spans Valid For CardFolder
     *
     * @param spans spans
     * @return boolean
     */
    public static boolean isSpansValidForCardFolder(Spans spans) {
        // Returns false whenever no active application instance exists, before the spans are
        // examined.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            Logger.err(TAG, "isSpansValidForCardFolder, launcherApplication is null");
            return false;
        }
        if (spans == null) {
            Logger.err(TAG, "isSpansValidForCardFolder, spans is null");
            return false;
        }
        if (!spans.isValid()) {
            Logger.err(TAG, "isSpansValidForCardFolder, spans is invalid");
            return false;
        }
        int spanX = spans.getSpanX();
        int spanY = spans.getSpanY();
        // Thirteen shapes are allowed, from 1x2 up to 4x2, 2x4 and 5x2; notably 1x1 is not among
        // them, and neither is any spanY above 4.
        return spanX == PARAMETER_ONE && spanY == PARAMETER_TWO || spanX == PARAMETER_TWO && spanY == PARAMETER_ONE
                || spanX == PARAMETER_TWO && spanY == PARAMETER_TWO
                || spanX == PARAMETER_ONE && spanY == PARAMETER_THR || spanX == PARAMETER_THR && spanY == PARAMETER_ONE
                || spanX == PARAMETER_TWO && spanY == PARAMETER_THR
                || spanX == PARAMETER_THR && spanY == PARAMETER_TWO || spanX == PARAMETER_FOUR && spanY == PARAMETER_ONE
                || spanX == PARAMETER_ONE && spanY == PARAMETER_FOUR
                || spanX == PARAMETER_TWO && spanY == PARAMETER_FOUR
                || spanX == PARAMETER_FOUR && spanY == PARAMETER_TWO || spanX == PARAMETER_FIVE && spanY == PARAMETER_ONE
                || spanX == PARAMETER_FIVE && spanY == PARAMETER_TWO;
    }

    /**
     * judge ShortcutIn ShortCard
     *
     * @param shortcutInfo shortcutInfo
     * @return boolean
     */
    public static boolean isShortcutInShortCard(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            Logger.err(TAG, "isShortcutInShortCard, shortcutInfo is null");
            return false;
        }
        // Delegates to the container id stored on the shortcut.
        return isShortcutInShortCard(shortcutInfo.getContainer());
    }

    /**
     * judge ShortcutIn ShortCard
     *
     * @param shortCardId shortCardId
     * @return boolean
     */
    public static boolean isShortcutInShortCard(long shortCardId) {
        // A container id that matches no loaded folder gives false, as does a folder of any type
        // other than 15.
        FolderInfo folderInfo = LauncherModel.getFolders().get(shortCardId);
        return folderInfo != null && folderInfo.getItemType() == 15;
    }

    /**
     * get ShortCardItemInfo
     *
     * @param shortcutInfo shortcutInfo
     * @return Optional FolderInfo
     */
    public static Optional<FolderInfo> getShortCardItemInfo(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            Logger.err(TAG, "getShortCardItemInfo, shortcutInfo is null");
            return Optional.empty();
        }
        if (!isShortcutInShortCard(shortcutInfo)) {
            return Optional.empty();
        }
        // A second lookup fetches the folder; the null check guards against the map changing after
        // isShortcutInShortCard.
        FolderInfo shortCardItemInfo = LauncherModel.getFolders().get(shortcutInfo.getContainer());
        if (shortCardItemInfo == null) {
            Logger.err(TAG, "getShortCardItemInfo, folderInfo is null");
            return Optional.empty();
        }
        return Optional.of(shortCardItemInfo);
    }

    /**
     * get FirstBubbleTextView
     *
     * @param cardFolder cardFolder
     * @return Optional BubbleTextView
     */
    public static Optional<BubbleTextView> getFirstBubbleTextViewInCardFolder(CardFolder cardFolder) {
        if (cardFolder == null) {
            Logger.err(TAG, "getFirstBubbleTextViewInCardFolder, cardFolder is null");
            return Optional.empty();
        }
        CellLayout cardFolderCellLayout = cardFolder.getCurrentEditContent();
        if (cardFolderCellLayout == null) {
            Logger.err(TAG, "getFirstBubbleTextViewInCardFolder, cardFolderCellLayout is null");
            return Optional.empty();
        }
        // Reads cell (0, 0) of the card's current edit content; any other view type there gives
        // empty.
        View view = cardFolderCellLayout.getChildAt(ADVISER_ID, ADVISER_ID);
        if (!(view instanceof BubbleTextView)) {
            return Optional.empty();
        }
        return Optional.of((BubbleTextView) view);
    }

    /**
     * get BubbleTextView
     *
     * @param cardFolder cardFolder
     * @param shortcutInfoIndex shortcutInfoIndex
     * @return Optional BubbleTextView
     */
    public static Optional<BubbleTextView> getBubbleTextViewInCardFolder(CardFolder cardFolder,
            int shortcutInfoIndex) {
        if (cardFolder == null) {
            Logger.err(TAG, "getBubbleTextViewInCardFolder, cardFolder is null");
            return Optional.empty();
        }
        CellLayout cardFolderCellLayout = cardFolder.getCurrentEditContent();
        if (cardFolderCellLayout == null) {
            Logger.err(TAG, "getBubbleTextViewInCardFolder, cardFolderCellLayout is null");
            return Optional.empty();
        }
        CardFolderCalculator calculator = cardFolder.getCalculator();
        if (calculator == null) {
            Logger.err(TAG, "getBubbleTextViewInCardFolder, calculator is null");
            return Optional.empty();
        }
        // Index to cell is row-major. Example: index 4 with 3 columns gives cellX 1 and cellY 1.
        // The column count must be positive or the division throws.
        int maxColumn = calculator.getCardFolderMaxColumns();
        int cellY = shortcutInfoIndex / maxColumn;
        int cellX = shortcutInfoIndex % maxColumn;
        Logger.info(TAG, "getBubbleTextViewInCardFolder, cellX: " + cellX + ", cellY: " + cellY);
        View view = cardFolderCellLayout.getChildAt(cellX, cellY);
        if (!(view instanceof BubbleTextView)) {
            return Optional.empty();
        }
        return Optional.of((BubbleTextView) view);
    }

    /**
     * judge view Is ShortCard
     *
     * @param view view
     * @return boolean
     */
    public static boolean isShortCard(View view) {
        if (!(view instanceof CardFolder)) {
            return false;
        }
        ItemInfo shortCardItemInfo = ((CardFolder) view).getFolderInfo();
        if (shortCardItemInfo == null) {
            return false;
        }
        // Item type 15 is the marker that every shortcut-card check in this class uses.
        return shortCardItemInfo.getItemType() == 15;
    }

    /**
     * get ShortcutInfo If Necessary
     *
     * @param object object
     * @return Object
     */
    public static Object getShortcutInfoIfNecessary(Object object) {
        if (!(object instanceof FolderInfo)) {
            return object;
        }
        FolderInfo folderInfo = (FolderInfo) object;
        if (folderInfo.getItemType() != 15) {
            return object;
        }
        // Assumes the shortcut list is non-null; the first entry is returned even if it is null.
        if (folderInfo.getShortcutInfoList().size() <= 0) {
            return object;
        }
        return folderInfo.getShortcutInfoList().get(ADVISER_ID);
    }

    /**
     * get ItemInfo For ViewPopupContainer
     *
     * @param view view
     * @return Optional ItemInfo
     */
    public static Optional<ItemInfo> getItemInfoForViewPopupContainer(View view) {
        Optional<ItemInfo> itemInfoOptional;
        // For a shortcut card the first shortcut, the app, stands in for the folder; otherwise the
        // view's tag is used, which requires a non-null view.
        if (isShortCard(view)) {
            // shortcut icon
            FolderInfo shortCardItemInfo = ((CardFolder) view).getFolderInfo();
            if (shortCardItemInfo == null) {
                return Optional.empty();
            }
            List<ShortcutInfo> shortcutInfoList = shortCardItemInfo.getShortcutInfoList();
            if (CollectionUtil.isListEmpty(shortcutInfoList)) {
                return Optional.empty();
            }
            ShortcutInfo applicationInfo = shortcutInfoList.get(ADVISER_ID);
            if (applicationInfo == null) {
                return Optional.empty();
            }
            itemInfoOptional = Optional.of(applicationInfo);
        } else {
            Object obj = view.getTag();
            if (!(obj instanceof ItemInfo)) {
                return Optional.empty();
            }
            itemInfoOptional = Optional.of((ItemInfo) obj);
        }
        return itemInfoOptional;
    }

    /**
     * removeViewFromDragLayer
     *
     * @param viewToBeRemoved viewToBeRemoved
     */
    public static void removeViewFromDragLayer(View viewToBeRemoved) {
        if (viewToBeRemoved == null) {
            Logger.err(TAG, "removeViewFromDragLayer, viewToBeRemoved is null");
            return;
        }
        List<View> removedViewList = new ArrayList<>();
        // Wraps the single view so both entry points share the same launcher and drag-layer
        // checks.
        removedViewList.add(viewToBeRemoved);
        removeViewsFromDragLayer(removedViewList);
    }

    /**
     * removeViewFromDragLayer
     *
     * @param removedViewList removedViewList
     */
    public static void removeViewsFromDragLayer(List<View> removedViewList) {
        if (CollectionUtil.isListEmpty(removedViewList)) {
            Logger.err(TAG, "removeViewsFromDragLayer, removedViewList is empty");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "removeViewsFromDragLayer, launcher is null");
            return;
        }
        ViewGroup dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG, "removeViewsFromDragLayer, dragLayer is null");
            return;
        }
        // Null entries are skipped; every other view is passed to the drag layer's removeView.
        for (View view : removedViewList) {
            if (view == null) {
                continue;
            }
            dragLayer.removeView(view);
        }
    }

    /**
     * get SelectedItemViewPressBackground
     *
     * @return Drawable
     */
    public static Drawable getSelectedItemViewPressBackground() {
        // Returns null when ManualStackHelper cannot supply resources.
        Optional<Resources> resourcesOptional = ManualStackHelper.getResources();
        if (!resourcesOptional.isPresent()) {
            return null;
        }
        Resources resources = resourcesOptional.get();
        return resources.getDrawable(2131233033);
    }

    /**
     * crop RoundedCorners For SelectedItemView
     *
     * @param view view
     * @param radiusResId radiusResId
     */
    public static void cropRoundedCorners(View view, int radiusResId) {
        if (view == null) {
            Logger.err(TAG, "cropRoundedCorners, view is null");
            return;
        }
        Optional<Resources> resourcesOptional = ManualStackHelper.getResources();
        if (!resourcesOptional.isPresent()) {
            return;
        }
        Resources resources = resourcesOptional.get();
        // The radius is re-read and the bounds taken from the current size each time the outline
        // is computed, so later size changes are followed.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Drawing the bounds of the outline
                Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                outline.setRoundRect(rect, resources.getDimension(radiusResId));
            }
        });
        // Clipping must be enabled for the rounded outline to actually crop the view's drawing.
        view.setClipToOutline(true);
    }

    /**
     * is Support ManualResize
     *
     * @return boolean
     */
    public static boolean isSupportManualResize() {
        // Manual resizing is available exactly when the new simple mode is off.
        return !CardUtils.isNewSimpleModeOn();
    }

    /**
     * update cardFolder to smaller nearest size
     *
     * @param folderInfo currentFolderInfo
     */
    public static void updateCardFolderToSmallerNearestSize(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "updateCardFolderToSmallerNearestSize, folderInfo is null");
            return;
        }
        // Only item type 10 cards are snapped; every other type is ignored.
        if (folderInfo.getItemType() != 10) {
            return;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            Logger.err(TAG, "updateCardFolderToSmallerNearestSize, launcherApplication is null");
            return;
        }
        int spanX = folderInfo.getSpanX();
        int spanY = folderInfo.getSpanY();
        // Spans that are non-positive or 1x1 are logged and left unchanged.
        if (spanX < PARAMETER_ONE || spanY < PARAMETER_ONE || spanX * spanY <= PARAMETER_ONE) {
            Logger.warn(TAG, "updateCardFolderToSmallerNearestSize, folderInfo = " + folderInfo
                    + ", Original Spans = [" + spanX + ", " + spanY + "]");
            return;
        }
        // Spans already allowed by isSpansValidForCardFolder are kept unchanged.
        boolean isValid = CardFolderUtils.isSpansValidForCardFolder(new Spans(spanX, spanY));
        if (isValid) {
            return;
        }
        Logger.info(TAG, "updateCardFolderToSmallerNearestSize, folderInfo = " + folderInfo
                + ", Original Spans = [" + spanX + ", " + spanY + "]");
        // Height is capped at 2 rows for every oversized card.
        if (spanY > PARAMETER_TWO) {
            spanY = PARAMETER_TWO;
        }
        // A single-row card has its width capped at 2. Example: 6x1 becomes 2x1.
        if (spanY == PARAMETER_ONE) {
            if (spanX > PARAMETER_TWO) {
                spanX = PARAMETER_TWO;
            }
            Logger.info(TAG, "updateCardFolderToSmallerNearestSize, folderInfo = " + folderInfo
                    + ", Modified Spans = [" + spanX + ", " + spanY + "]");
            folderInfo.setSpanX(spanX).setSpanY(spanY);
            updateItemInfoInDatabase(folderInfo);
            return;
        }
        // For taller cards, a width at or above the maximum (4 on tablets, the cell column count
        // on phones) snaps to that maximum, and otherwise is capped at 2. Example: on a 4-column
        // phone 3x3 becomes 2x2, and on a tablet 5x3 becomes 4x2.
        int cardFolderMaxSpanX;
        if (RoPropConstant.IS_TABLET) {
            cardFolderMaxSpanX = CARD_FOLDER_MAX_SPAN_X_FOR_PAD;
        } else {
            cardFolderMaxSpanX = CellNumCalculator.getInstance(context).getCellNumX();
        }
        if (spanX >= cardFolderMaxSpanX) {
            spanX = cardFolderMaxSpanX;
        } else if (spanX > PARAMETER_TWO) {
            spanX = PARAMETER_TWO;
        }
        Logger.info(TAG, "updateCardFolderToSmallerNearestSize, folderInfo = " + folderInfo
                + ", Modified Spans = [" + spanX + ", " + spanY + "], cardFolderMaxSpanX = " + cardFolderMaxSpanX);
        // The new spans are set on folderInfo and persisted immediately.
        folderInfo.setSpanX(spanX).setSpanY(spanY);
        updateItemInfoInDatabase(folderInfo);
    }

    /**
     * correctSpansBeforeFindingCell if necessary
     *
     * @param shortcutInfo shortcutInfo
     */
    public static void correctSpansBeforeFindingCellIfNecessary(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return;
        }
        int spanX = shortcutInfo.getSpanX();
        int spanY = shortcutInfo.getSpanY();
        // An item already 1x1 is left alone.
        if (spanX == PARAMETER_ONE && spanY == PARAMETER_ONE) {
            return;
        }
        Logger.warn(TAG, "correctSpansBeforeFindingCell, shortcutInfo = " + shortcutInfo
                + "; Spans = [" + spanX + ", " + spanY + "]");
        // Each span that is not 1 is forced to 1 after the original values are logged.
        if (spanX != PARAMETER_ONE) {
            shortcutInfo.setSpanX(PARAMETER_ONE);
        }
        if (spanY != PARAMETER_ONE) {
            shortcutInfo.setSpanY(PARAMETER_ONE);
        }
    }

    /**
     * get RealShortCutCount
     *
     * @param shortCard shortCard
     * @param withAllEmpty shortcutCount or shortCount
     * @return int
     */
    public static int getRealShortCutCount(FolderInfo shortCard, boolean withAllEmpty) {
        return getRealShortCutCount(shortCard, withAllEmpty, true);
    }

    /**
     * getRealShortCutCount
     *
     * @param shortCard shortCard
     * @param withAllEmpty shortcutCount or shortCount
     * @param isCalculateRealShortCutCount isCalculateRealShortCutCount
     * @return int
     */
    public static int getRealShortCutCount(FolderInfo shortCard, boolean withAllEmpty,
            boolean isCalculateRealShortCutCount) {
        // shortcutCount
        if (!withAllEmpty) {
            // -1 is the value that getRowsAndColumns reads as "not a shortcut card".
            return -1;
        }
        // Starts from the folder's shortcut count minus one, floored at 0. Example: 4 gives 3.
        // shortCard must be non-null on this path.
        int shortcutCount = Math.max(shortCard.getFolderShortcutCount() - 1, 0);
        if (isCalculateRealShortCutCount) {
            // The count is raised to the real shortcut count only when that is larger. Example:
            // max(2, 3) keeps 3.
            shortcutCount = Math.max(shortCard.getRealShortcutCount(), shortcutCount);
        }
        return shortcutCount;
    }
}

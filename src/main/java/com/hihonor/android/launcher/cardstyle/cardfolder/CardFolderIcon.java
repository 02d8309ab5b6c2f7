/*
 * Draws a folder as a card whose corner cell shows a cascade of three overlapping preview icons,
 * used only when the folder holds more shortcuts than the card's normal icon count. initData sets
 * up the folder and layout values and then renders the cascade into a cached bitmap drawable.
 * dispatchDraw paints that cache, rebuilding it when it is missing or recycled, and then draws a
 * badge or custom mark. drawAllPreviewItems collects views from the folder's pages, draws them
 * back to front, and passes each icon through static masking helpers that add a background, the
 * icon and a tinted overlay. The front item, if it is a DynamicIcon, is kept so that lifecycle
 * callbacks can re-check it.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.badge.FolderBadgeInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Overrides several FolderIcon preview hooks so that the inherited fields (mParams,
 * mPreviewOffsetX/Y, mIntrinsicIconSize, sNumItemsInPreview) hold card-specific values whenever
 * the shared drawing code reads them.
 */
public class CardFolderIcon extends FolderIcon {
    private static final String TAG = "CardFolderIcon ";

    /**
     * Number of preview items in the cascade, stored in sNumItemsInPreview by
     * initFolderIconSelfLayout.
     */
    private static final int PARAMETER_THR = 3;

    // Parameter two
    private static final int PARAMETER_TWO = 2;

    // Parameter zero eig
    private static final float PARAMETER_ZERO_EIG = 0.8f;

    /**
     * Float copy of two, so that halving in computePreviewItemDrawingParams stays in float
     * arithmetic.
     */
    private static final float PARAMETER_TWO_POINT = PARAMETER_TWO;

    /**
     * Read once when the view is constructed; computePreviewItemDrawingParams uses it to mirror
     * the cascade horizontally.
     */
    private boolean mIsSupportedRtl = RtlUtil.isRtl(getResources());

    // 卡片模式预览的图标
    private BitmapDrawable mPreviewDrawable;

    /**
     * Set by drawAllPreviewItems when the front preview item is a DynamicIcon; the visibility,
     * focus and configuration callbacks call checkExistInUpdater on it.
     */
    private DynamicIcon topDynamicIcon = null;

    /**
     * constructer of CardFolderIcon
     *
     * @param context context
     * @param attrs attrs
     */
    public CardFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the inherited badge info with the card variant, the same type that
        // constructMatchBadgeInfo returns.
        mBadgeInfo = new CardFolderIconBadgeInfo();
    }

    public void initData(Launcher launcher, FolderInfo folderInfo, Folder folder) {
        // Without a launcher or folder info the method returns before anything is set up, so no
        // preview cache exists.
        if (launcher == null || folderInfo == null) {
            Logger.warn(TAG, "initData param is null");
            return;
        }
        ShortcutInfo info = new ShortcutInfo();
        // The icon's own info takes the last cell of the card; for example x=4 and y=2 give
        // cellX=3 and cellY=1.
        Point rowsAndColumns = CardFolderUtils.getRowsAndColumns(launcher, folderInfo.getSpanX(),
                folderInfo.getSpanY());
        // When either count is below one, initialization stops here and the folder, layout and
        // preview are left unset.
        if (rowsAndColumns.x < 1 || rowsAndColumns.y < 1) {
            rowsAndColumns.set(PARAMETER_TWO, PARAMETER_TWO);
            return;
        }
        info.setSpanX(1)
                .setSpanY(1)
                .setCellX(rowsAndColumns.x - 1)
                .setCellY(rowsAndColumns.y - 1)
                .setScreenId(folderInfo.getScreenId());
        // Order matters: initFolder supplies mFolder and mInfo, and initFolderIconSelfLayout sets
        // the preview count, before createDrawableIfNeeded reads them.
        initFolder(launcher, folderInfo, info, folder, true);
        initLayoutVars(launcher);
        setOnClickListener(null);
        setupBadgeInfo();
        initFolderIconSelfLayout(launcher);
        createDrawableIfNeeded();
    }

    /**
     * on configuration changed
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (topDynamicIcon != null) {
            topDynamicIcon.checkExistInUpdater();
        }
    }

    /**
     * on window visibility changed
     *
     * @param visibility visibility
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (topDynamicIcon != null && visibility == View.VISIBLE) {
            topDynamicIcon.checkExistInUpdater();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (topDynamicIcon != null && visibility == View.VISIBLE) {
            topDynamicIcon.checkExistInUpdater();
        }
    }

    /**
     * on window focus changed
     *
     * @param hasWindowFocus has window focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.info(TAG, "onWindowFocusChanged hasWindowFocus=" + hasWindowFocus
                + ",topDynamicIcon=" + topDynamicIcon);
        // Unlike the visibility callbacks, this re-check also needs the local-animation property
        // and only runs when focus is gained.
        if (RoPropConstant.IS_LOCAL_ANIM_ENABLE && hasWindowFocus && topDynamicIcon != null) {
            topDynamicIcon.checkExistInUpdater();
        }
    }

    /**
     * set icon color filter
     *
     * @param touched boolean
     * @return true if have preview drawable. false otherwise
     */
    public boolean setIconColorFilter(boolean touched) {
        // Only acts when a cached preview exists: a press shows the focus background resource, and
        // a release removes the background completely.
        if (mPreviewDrawable == null) {
            return false;
        }
        if (touched) {
            setBackgroundResource(R.drawable.launcher_bubbletext_custom_icon_focuse);
        } else {
            setBackground(null);
        }
        return true;
    }

    @Override
    public void initFolderIconSelfLayout(Launcher launcher) {
        // The card preview keeps no edge margin and draws three items, in place of the inherited
        // layout values.
        sPreviewEdgeMargin = 0;
        sNumItemsInPreview = PARAMETER_THR;
    }

    @Override
    public int getDrawPreviewStartIndex() {
        // On a later preview page the preview starts at item 0; otherwise it skips the icons shown
        // normally on the card, e.g. a normal count of 4 starts it at item 4.
        if (mPreviewShowPage > 0) {
            return 0;
        }
        return mCalculator.getCardFolderMaxNormalIconCount();
    }

    @Override
    public int getDrawPreviewEndIndex(int itemCount) {
        // Clamped to the item count: with 4 normal icons, 3 preview items and 5 items, min(5, 7)
        // gives 5.
        int endIndex =
                Math.min(itemCount, sNumItemsInPreview + mCalculator.getCardFolderMaxNormalIconCount());
        return endIndex;
    }

    @Override
    public int getPreviewWidth() {
        return mCalculator.getCardFolderCellIconSize();
    }

    /**
     * update cached preview drawable for student mode
     *
     * @param componentName the update component name
     */
    public void updateDrawableForStudentMode(ComponentName componentName) {
        // Rebuilds the cache only if a shortcut of one of the listed item types, whose intent
        // targets the given component, sits in one of the three preview slots; a start index of 4
        // checks slots 4, 5 and 6 and skips those past the list end.
        if (componentName == null || mInfo == null) {
            return;
        }
        boolean needUpdate = false;
        List<ShortcutInfo> shortcuts = mInfo.getFolderShortcutList();
        // A list no longer than the normal icon count has no preview, so there is nothing to
        // refresh.
        if (shortcuts != null && shortcuts.size() > mCalculator.getCardFolderMaxNormalIconCount()) {
            for (int i = getDrawPreviewStartIndex(), k = i + PARAMETER_TWO; i <= k; i++) {
                if (shortcuts.size() > i) {
                    ShortcutInfo shortcutInfo = shortcuts.get(i);
                    if (shortcutInfo == null || shortcutInfo.intent == null) {
                        continue;
                    }
                    if ((shortcutInfo.getItemType() == 0
                            || shortcutInfo.getItemType() == 1
                            || shortcutInfo.getItemType() == 7)
                            && componentName.equals(shortcutInfo.intent.getComponent())) {
                        needUpdate = true;
                        break;
                    }
                }
            }
        }
        if (!needUpdate) {
            return;
        }
        createDrawableIfNeeded();
    }

    /**
     * Builds the cache when the shortcut count exceeds the normal icon count and otherwise clears
     * it; an early return for a missing folder, info, launcher or icon size leaves the previous
     * cache unchanged.
     */
    private void createDrawableIfNeeded() {
        if (mFolder == null) {
            Logger.warn(TAG, "createDrawableIfNeeded mFolder == null.");
            return;
        }
        if (mInfo == null) {
            Logger.warn(TAG, "createDrawableIfNeeded mInfo == null.");
            return;
        }
        int shortcutCount = mInfo.getFolderShortcutCount();
        int maxIconCount = mCalculator.getCardFolderMaxNormalIconCount();
        Logger.info(TAG, "mInfo.getFolderShortcutCount() = " + shortcutCount
                + " mFolder.getItemCount() = " + mFolder.getItemCount()
                + " CardFolderMaxNormalIconCount = " + maxIconCount);

        if (shortcutCount > maxIconCount) {
            final Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                Logger.warn(TAG, "createDrawableIfNeeded launcher == null.");
                return;
            }
            // The cached bitmap is a square whose side is the standard icon size.
            int srcIconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
            if (srcIconSize <= 0) {
                Logger.warn(TAG, "createDrawableIfNeeded srcIconSize <= 0.");
                return;
            }
            Logger.info(TAG, "need create mPreviewDrawable.");
            Bitmap bitmap =
                    Bitmap.createBitmap(srcIconSize, srcIconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // 使用PreviewItemDrawingParams computePreviewItemDrawingParams(int index, PreviewItemDrawingParams params)方法需要
            ArrayList<View> items = mFolder.getFolderWorkspace().getItemsInFolderPage(0, false);
            if (!items.isEmpty() && items.get(0) instanceof HwTextView) {
                Drawable firstIcon = ((HwTextView) items.get(0)).getCompoundDrawables()[1];
                computePreviewDrawingParams(firstIcon);
            }
            // Sets mIntrinsicIconSize, which drawAllPreviewItems passes to maskDrawableForPreView
            // as the mask size.
            calculateIntrinsicIconSize(srcIconSize);
            // 绘制预览图
            drawAllPreviewItems(canvas, mPreviewOffsetX, mPreviewOffsetY);

            mPreviewDrawable = new BitmapDrawable(launcher.getResources(), bitmap);
            // Bounds start at the origin, so dispatchDraw paints the cache at the view's top-left
            // at full icon size.
            mPreviewDrawable.setBounds(0, 0, srcIconSize, srcIconSize);
        } else {
            mPreviewDrawable = null;
        }
    }

    /**
     * set up node info
     *
     * @param info node info
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The description is reapplied each time node info is built, so it follows the current
        // card folder string.
        Utilities.setViewContentDescription(this, getFolderContentDescription());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // When the folder does not exceed the normal icon count, nothing at all is drawn here, not
        // even the superclass content.
        if (mFolder != null && mFolder.getItemCount() > mCalculator.getCardFolderMaxNormalIconCount()) {
            // Rebuilt lazily, which covers a cache dropped by destroyCache or a bitmap recycled
            // elsewhere.
            if (mPreviewDrawable == null
                    || mPreviewDrawable.getBitmap() == null
                    || mPreviewDrawable.getBitmap().isRecycled()) {
                createDrawableIfNeeded();
            }
            if (mPreviewDrawable != null) {
                mPreviewDrawable.draw(canvas);
            }
            // A hidden mark keeps the preview but skips both the badge and the custom icon.
            if (mHideMark) {
                return;
            }

            if (Settings.getBadgeState()) {
                drawBadgeIfNecessary(canvas);
            } else {
                drawCustomizeIcon(canvas);
            }
        }
    }

    @Override
    public void processCanvasForSnapAnim(Canvas canvas, int mViewTop, int mViewLeft) {
        // empty
    }

    @Override
    public void drawAllPreviewItems(Canvas canvas, int mViewTop, int mViewLeft) {
        if (mInfo == null) {
            Logger.err(TAG, "drawAllPreviewItems, mInfo is null");
            return;
        }
        if (mCalculator == null) {
            Logger.err(TAG, "drawAllPreviewItems, mCalculator is null");
            return;
        }
        if (mFolder == null) {
            Logger.err(TAG, "drawAllPreviewItems, mFolder is null");
            return;
        }
        FolderWorkspace folderWorkspace = mFolder.getFolderWorkspace();
        if (folderWorkspace == null) {
            Logger.err(TAG, "drawAllPreviewItems, folderWorkspace is null");
            return;
        }
        // startIndex 为第一个课程图标之前的图标的数量
        // endIndex = startIndex + sNumItemsInPreview -1
        // 极端情况下endIndex可能大于文件夹中图标个数，因此需要处理空图标
        int startIndex = getDrawPreviewStartIndex();
        // The end is always start plus two, whatever the item count, so slots past the last item
        // are drawn as empty placeholders.
        int endIndex = startIndex + PARAMETER_TWO;

        int maxItemIndexPage = endIndex + 1;
        // Collects only the pages that hold index endIndex. With a per-page maximum of 12,
        // endIndex 6 gives 7/12 = 0, so only page 0. endIndex 11 gives 12/12 = 1, decremented to 0
        // because index 11 is still on page 0. endIndex 12 gives 13/12 = 1, so pages 0 and 1.
        int pageSize = maxItemIndexPage / FolderIcon.getPerPageMaxNum();
        if (maxItemIndexPage % FolderIcon.getPerPageMaxNum() == 0) {
            pageSize = Math.max(pageSize - 1, 0);
        }
        // 将需要参与绘制的item加入列表
        // 文件夹子项只会出现在第0页、第1页（部分情况），预览中只参与第0页的前两个元素，文件夹内部子项有可能多页，只取0-1页就可以
        ArrayList<View> items = new ArrayList<>();
        for (int page = 0; page <= pageSize; page++) {
            items.addAll(folderWorkspace.getItemsInFolderPage(page, false, true, true));
        }
        final int maxNormalIcon = mCalculator.getCardFolderMaxNormalIconCount();
        // Walks from back to front so the startIndex item is painted last, on top; endIndex - i
        // gives the back item cascade position 0 and the front item position 2.
        for (int i = endIndex, j = startIndex; i >= j; i--) {
            Drawable iconDrawable = null;
            boolean isEmpty = true;
            boolean isShortCutIcon = false;
            if (i < items.size()) {
                View item = items.get(i);
                if (item instanceof BubbleTextView && item.getTag() instanceof ShortcutInfo) {
                    isShortCutIcon = CardFolderAnimUtils.isShortCutIcon(
                            (ShortcutInfo) item.getTag());
                    // Only the front item (i == startIndex) can become topDynamicIcon.
                    if (i == j && item instanceof DynamicIcon) {
                        topDynamicIcon = (DynamicIcon) item;
                        Logger.info(TAG, "topDynamicIcon:" + topDynamicIcon.getShortcutInfoTag());
                    }
                }
                iconDrawable = getPreViewDrawable(item);
                isEmpty = false;
            }
            FolderIcon.PreviewItemDrawingParams params =
                    computePreviewItemDrawingParams(endIndex - i, mParams);
            mParams = params;
            mParams.drawable =
                    maskDrawableForPreView(
                            iconDrawable,
                            i - maxNormalIcon,
                            mIntrinsicIconSize,
                            mLauncher,
                            isEmpty,
                            isShortCutIcon);
            drawPreviewItem(canvas, mParams, mViewTop, mViewLeft, false);
        }
    }

    @Override
    public void computePreviewDrawingParams(Drawable drawable) {
        // Zeroed because the card positions each item itself from the calculator's gaps in
        // computePreviewItemDrawingParams.
        super.computePreviewDrawingParams(drawable);
        mPreviewOffsetX = 0;
        mPreviewOffsetY = 0;
    }

    /**
     * 获取分页在桌面的独有属性（(item为BubbleTextView，不可为空)）
     *
     * @return 分页在桌面的独有属性
     */
    @Override
    public List<View> getFirstPageItemsForSnapAnim() {
        // Returns a subList view of page 0 from the normal icon count up to the total count; for
        // example counts 4 and 7 with 10 items yield items 4 to 6.
        ArrayList<View> items = mFolder.getFolderWorkspace().getItemsInFolderPage(0, false);
        int startIndex = mCalculator.getCardFolderMaxNormalIconCount();
        int endIndex = mCalculator.getCardFolderMaxTotalIconCount();
        // When page 0 holds no item past the normal icons, an empty list with initial capacity 8
        // is returned.
        if (items.size() <= startIndex) {
            // 防止数组越界，size设置为8
            return new ArrayList<>(8);
        }
        return items.subList(startIndex, Math.min(endIndex, items.size()));
        // 第0页的第一个item为课程表图标不需要加入预览
    }

    @Override
    public int getMinItemCountForSnapAnim() {
        // Takes the larger of the card's total count minus one and the per-page maximum minus one.
        return Math.max(
                mCalculator.getCardFolderMaxTotalIconCount() - 1, FolderIcon.sPerPageMaxNum - 1);
    }

    /**
     * Various preview items that overlap in a falling paint cascade and the background
     *
     * @param index index
     * @param params PreviewItemDrawingParams
     * @return PreviewItemDrawingParams
     */
    public PreviewItemDrawingParams computePreviewItemDrawingParams(
            int index, PreviewItemDrawingParams params) {
        // Example: iconSizeNotEdge 100, srcBitmapSize 100 and previewIconSize 120 give an item
        // width of 80, a scale of 0.8 and mPreViewItemWidth = 80/(100/120) = 96. preOffsets is
        // (120-100)*0.8/2 = 8, so translateX = gap*index - 8 + leftGap, and each cascade step
        // moves the item by one gap both right and down.
        int iconSizeNotEdge = mCalculator.getCardFolderIconSizeNotEdge();
        // Use the standard icon size to calculate the scale
        float previewIconSize = CellNumCalculator.getInstance(mLauncher).getIconSize(true);
        int srcBitmapSize = mCalculator.calculateFolderIconSizeNotEdge();

        // The width and height of the drawable item (except the edge)
        float previewItemWidth = iconSizeNotEdge * PARAMETER_ZERO_EIG;
        mPreViewItemWidth = (int) (previewItemWidth / (srcBitmapSize / previewIconSize));
        // calculates the scale.
        float scale = previewItemWidth / srcBitmapSize;
        // calculates the gap between two drawable item.
        float previewOffsets = mCalculator.calculatePreviewGap();

        // calculates the translateX and translateY of the drawable item
        float preOffsets = (previewIconSize - srcBitmapSize) * scale / PARAMETER_TWO_POINT;
        float topGap = mCalculator.getTopGapForCardFolderIcon();
        float leftGap = mCalculator.getLeftGapForCardFolderIcon();

        float translateX = previewOffsets * index - preOffsets + leftGap;
        float translateY = previewOffsets * index - preOffsets + topGap;
        if (mIsSupportedRtl) {
            // for card mode, reverse order in RTL and move mTopTop to right bottom
            translateX = previewOffsets * (PARAMETER_TWO - index) - preOffsets + leftGap;
        }
        return builtDrawItemParams(params, translateX, translateY, scale);
    }

    private PreviewItemDrawingParams builtDrawItemParams(
            PreviewItemDrawingParams params, float translateX, float translateY, float scale) {
        // A null params gets a new instance; otherwise the given object is updated in place and
        // returned.
        if (params == null) {
            return new PreviewItemDrawingParams(translateX, translateY, scale);
        } else {
            params.transX = translateX;
            params.transY = translateY;
            params.scale = scale;
            return params;
        }
    }

    public int getPreViewItemSize() {
        // Zero means computePreviewItemDrawingParams has not run yet, so the calculator's value is
        // cached until then.
        if (mPreViewItemWidth == 0) {
            mPreViewItemWidth = mCalculator.calculatePreviewItemSize(mLauncher);
        }
        return mPreViewItemWidth;
    }

    @Override
    public Drawable getPreViewDrawable(View item) {
        // BubbleTextView items give their icon directly; other views use the inherited lookup.
        if (item instanceof BubbleTextView) {
            return ((BubbleTextView) item).getIcon();
        } else {
            return super.getPreViewDrawable(item);
        }
    }

    @Override
    public void previewSnapPage(int itemCount, boolean oneFrame) {
        // empty
    }

    @Override
    public void calculateIntrinsicIconSize(int srcBitmapSize) {
        // The argument is ignored: the intrinsic size is always the standard icon size from
        // CellNumCalculator.
        mIntrinsicIconSize = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
    }

    /**
     * perform accessibility action
     *
     * @param action the action.
     * @param arguments arguments
     * @return true if success, false if fail.
     */
    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // A click opens the folder that CardFolderUtils finds for this view, and then the super
        // call runs and true is returned whatever it reports; focus also reports true, and other
        // actions return the super result.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            FolderIcon folderIcon = CardFolderUtils.getFolderIcon(this);
            if (folderIcon != null) {
                mLauncher.startOpenFolder(folderIcon);
            }
        } else if (action == AccessibilityNodeInfo.ACTION_FOCUS) {
            super.performAccessibilityAction(action, arguments);
            return true;
        } else {
            return super.performAccessibilityAction(action, arguments);
        }
        super.performAccessibilityAction(action, arguments);
        return true;
    }

    @Override
    public CharSequence getFolderContentDescription() {
        return getResources().getString(R.string.card_folder);
    }

    /**
     * Returns null whenever the masking yields no bitmap: no launcher, a non-positive size, or an
     * empty slot whose index has no placeholder background.
     */
    public static Drawable maskDrawableForPreView(
            Drawable drawable,
            int index,
            int srcBitmapSize,
            Launcher mLauncher,
            boolean isEmpty,
            boolean isShortCutIcon) {
        Optional<Bitmap> testBitmap =
                maskBitmapForPreView(drawable, index, srcBitmapSize, isEmpty, isShortCutIcon);
        return (Drawable)
                testBitmap.map(
                        (Bitmap bitmapIcon) ->
                                new BitmapDrawable(mLauncher.getResources(), bitmapIcon))
                        .orElse(null);
    }

    public static Optional<Bitmap> maskBitmapForPreView(
            Drawable drawable, int index, int srcBitmapSize, boolean isEmpty, boolean isShortCutIcon) {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "maskBitmapForPreView launcher == null.");
            return Optional.empty();
        }
        int tempSrcBitmapSize = srcBitmapSize;
        // A non-positive size falls back to the standard icon size; if that is also non-positive,
        // no bitmap is made.
        if (srcBitmapSize <= 0) {
            tempSrcBitmapSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        }
        if (tempSrcBitmapSize <= 0) {
            Logger.warn(TAG, "maskBitmapForPreView srcIconSize <= 0.");
            return Optional.empty();
        }
        Bitmap bitmap =
                Bitmap.createBitmap(tempSrcBitmapSize, tempSrcBitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (isEmpty) {
            return maskBitmapForEmptyPreView(index, tempSrcBitmapSize);
        }
        // 获取图标预览的背景色
        Drawable iconBackground = CardFolderUtils.getIconBackground();
        // 如果不是快捷方式并且背景色不为空 则绘制背景色图层
        if (!isShortCutIcon && iconBackground != null) {
            iconBackground.setBounds(2, 2, tempSrcBitmapSize - 2, tempSrcBitmapSize - 2);
            iconBackground.draw(canvas);
        }
        // 图标绘制
        Rect oldBounds = null;
        if (drawable != null) {
            // The drawable belongs to a live folder item, so its bounds are copied and restored
            // after drawing at preview size.
            oldBounds = drawable.copyBounds();
            drawable.setBounds(0, 0, tempSrcBitmapSize, tempSrcBitmapSize);
            drawable.draw(canvas);
            drawable.setBounds(oldBounds);
        }
        // 不是第一个元素需要绘制一层不透明的图层
        if (index > 0) {
            Paint paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            paint.setColor(CardFolderUtils.getEmptyPreviewForeground(index));
            canvas.drawRect(0, 0, tempSrcBitmapSize, tempSrcBitmapSize, paint);
        }
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        return Optional.of(bitmap);
    }

    public static Optional<Bitmap> maskBitmapForEmptyPreView(int index, int iconSize) {
        // The placeholder background depends on the slot index, is inset by 2 px, and yields no
        // bitmap when no background exists for that index.
        Drawable drawable = CardFolderUtils.getEmptyPreviewBackground(index);
        if (drawable != null) {
            // 绘制背景图层
            Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(2, 2, iconSize - 2, iconSize - 2);
            drawable.draw(canvas);

            canvas.setBitmap(null);
            return Optional.of(bitmap);
        }
        return Optional.empty();
    }

    public void destroyCache() {
        // Dropping the cache makes the next dispatchDraw of an overflowing folder rebuild it.
        mPreviewDrawable = null;
    }

    /**
     * Return a new card folder icon's badge info instance.
     *
     * @return a new instance of card folder badge info.
     */
    @Override
    public FolderBadgeInfo constructMatchBadgeInfo() {
        return new CardFolderIconBadgeInfo();
    }

    @Override
    public void clearListenersOfFolderInfo() {
        // Empty implementation
    }
}

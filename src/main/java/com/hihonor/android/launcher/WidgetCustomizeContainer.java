package com.hihonor.android.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.widget.WidgetCustomizeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget picker of edit mode: pages of tiles, one for each widget and shortcut the installed
 * apps offer. The previews load in the background for the page shown and its neighbours. A tile is
 * dragged to the home screen, or tapped to add it to the current page.
 */
public class WidgetCustomizeContainer extends PagedView
        implements DragSource, DropTarget, View.OnClickListener, View.OnLongClickListener {
    /**
     * What the picker lists.
     */
    public enum ContentType {
        Widgets
    }

    private static final String TAG = "WidgetCustomizeContainer ";

    private static final int CELL_COUNT_X = 2;

    private static final int CELL_COUNT_Y = 2;

    private static final int ITEMS_PER_PAGE = CELL_COUNT_X * CELL_COUNT_Y;

    private Launcher mLauncher;

    private DragController mDragController;

    private final WidgetCustomizeModel mModel;

    private final List<Object> mWidgets = new ArrayList<>();

    private ContentType mContentType = ContentType.Widgets;

    private boolean mIsLoaded;

    private GridCell mLockedGridCell;

    public WidgetCustomizeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCustomizeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        mModel = new WidgetCustomizeModel(this);
        mFadeInAdjacentScreens = false;
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
    }

    public boolean getLoadState() {
        return mIsLoaded;
    }

    /**
     * Lists the widgets and shortcuts of the installed apps again and rebuilds the pages.
     */
    public void onPackagesUpdated() {
        Context context = getContext();
        PackageManager packageManager = context.getPackageManager();
        mWidgets.clear();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            if (info.minWidth > 0 && info.minHeight > 0) {
                mWidgets.add(info);
            } else {
                Logger.warn(TAG, "Widget " + info.provider + " has invalid dimensions");
            }
        }
        Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        for (ResolveInfo info : packageManager.queryIntentActivities(shortcutsIntent, 0)) {
            mWidgets.add(new ResolveInfoUserCompat(info, UserHandleCompat.myUserHandle()));
        }
        // The card panel's classic widget list is grouped from the same packages.
        com.hihonor.android.launcher.widget.WidgetCustomizeManager.getInstance().doUpdatePackages(mLauncher);
        mIsLoaded = true;
        setDataIsReady();
        mModel.cancelAllTasks();
        syncPages();
        int page = Math.min(mCurrentPage, Math.max(0, getPageCount() - 1));
        setCurrentPage(page);
        loadAssociatedPages(page, false);
    }

    public void setContentType(ContentType type) {
        if (type != null && type != mContentType) {
            mContentType = type;
            syncPages();
        }
    }

    private int getItemPageCount() {
        return Math.max(1, (mWidgets.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE);
    }

    @Override
    public void syncPages() {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < getItemPageCount(); i++) {
            ZoomPagedViewCellLayout page = new ZoomPagedViewCellLayout(context);
            page.mLayoutInfo.setCellNumX(CELL_COUNT_X);
            page.mLayoutInfo.setCellNumY(CELL_COUNT_Y);
            page.mChildren = new ZoomPagedViewCellLayoutChildren(context);
            page.addView(page.mChildren);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        invalidateCachedOffsets();
    }

    private Size getPreviewSize() {
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getMeasuredHeight() > 0 ? getMeasuredHeight() : width / 2;
        return new Size(Math.max(1, width / CELL_COUNT_X), Math.max(1, height / CELL_COUNT_Y));
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        View pageView = getPageAt(page);
        if (!(pageView instanceof ZoomPagedViewCellLayout)) {
            return;
        }
        ZoomPagedViewCellLayout layout = (ZoomPagedViewCellLayout) pageView;
        Size size = getPreviewSize();
        layout.mLayoutInfo.setDims(size.getWidth(), size.getHeight(), 0, 0);
        layout.removeAllViewsOnPage();
        int offset = page * ITEMS_PER_PAGE;
        List<Object> items = new ArrayList<>();
        PackageManager packageManager = getContext().getPackageManager();
        for (int i = offset; i < Math.min(offset + ITEMS_PER_PAGE, mWidgets.size()); i++) {
            Object rawInfo = mWidgets.get(i);
            items.add(rawInfo);
            PagedViewWidget widget = new PagedViewWidget(getContext());
            if (rawInfo instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) rawInfo;
                Spans spans = mLauncher != null ? mLauncher.getSpanForWidget(info) : new Spans(1, 1);
                PendingAddWidgetInfo createItemInfo = new PendingAddWidgetInfo(info, null, null);
                createItemInfo.setSpanX(spans.getSpanX(ModelWriter.getCellCountX()))
                        .setSpanY(spans.getSpanY(ModelWriter.getCellCountY()));
                widget.applyFromAppWidgetProviderInfo(info,
                        new Spans(createItemInfo.getSpanX(), createItemInfo.getSpanY()));
                widget.setTag(createItemInfo);
            } else if (rawInfo instanceof ResolveInfoUserCompat) {
                ResolveInfo info = ((ResolveInfoUserCompat) rawInfo).info;
                PendingAddShortcutInfo createItemInfo = new PendingAddShortcutInfo(info.activityInfo);
                createItemInfo.mItemType = 1;
                createItemInfo.componentName = new android.content.ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name);
                createItemInfo.setSpanX(1).setSpanY(1);
                widget.applyFromResolveInfo(packageManager, info);
                widget.setTag(createItemInfo);
            }
            widget.setOnClickListener(this);
            widget.setOnLongClickListener(this);
            int index = i - offset;
            ZoomPagedViewCellLayout.LayoutParams lp = new ZoomPagedViewCellLayout.LayoutParams();
            lp.cellX = index % CELL_COUNT_X;
            lp.cellY = index / CELL_COUNT_X;
            layout.mChildren.addView(widget, lp);
        }
        if (!items.isEmpty()) {
            mModel.prepareLoadWidgetPreviewsTask(page, items, size);
        }
    }

    /**
     * The previews of a page are loaded: each tile takes its picture.
     *
     * @param data the loaded page
     */
    public void onSyncWidgetPageItems(WidgetCustomizeModel.AsyncTaskPageData data) {
        View pageView = getPageAt(data.getPage());
        if (!(pageView instanceof ZoomPagedViewCellLayout)) {
            return;
        }
        ZoomPagedViewCellLayout layout = (ZoomPagedViewCellLayout) pageView;
        List<Bitmap> images = data.getGeneratedImages();
        int count = Math.min(layout.getPageChildCount(), images.size());
        for (int i = 0; i < count; i++) {
            View child = layout.getChildOnPageAt(i);
            if (child instanceof PagedViewWidget) {
                ((PagedViewWidget) child).applyPreview(images.get(i));
            }
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable, int maxWidth, int maxHeight) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        float scale = Math.min(1.0f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        int bitmapWidth = Math.max(1, (int) (width * scale));
        int bitmapHeight = Math.max(1, (int) (height * scale));
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The preview of a widget: its preview image, else its icon, fitted into the tile.
     *
     * @param info the widget
     * @param spans its size in cells
     * @param maxWidth the widest the preview may be
     * @param maxHeight the highest the preview may be
     * @return the preview
     */
    public Bitmap getWidgetPreview(AppWidgetProviderInfo info, Spans spans, int maxWidth, int maxHeight) {
        Context context = getContext();
        int density = context.getResources().getDisplayMetrics().densityDpi;
        Drawable drawable = info.loadPreviewImage(context, density);
        if (drawable == null) {
            drawable = info.loadIcon(context, density);
        }
        if (drawable == null) {
            drawable = context.getPackageManager().getDefaultActivityIcon();
        }
        Logger.dbg(TAG + "getWidgetPreview " + info.provider + " spans=" + spans);
        return drawableToBitmap(drawable, maxWidth, maxHeight);
    }

    /**
     * The preview of a shortcut: its activity's icon.
     *
     * @param info the shortcut activity
     * @param user its user
     * @return the preview
     */
    public Bitmap getShortcutPreview(ResolveInfo info, UserHandleCompat user) {
        Drawable icon = info.loadIcon(getContext().getPackageManager());
        Size size = getPreviewSize();
        return drawableToBitmap(icon, size.getWidth(), size.getHeight());
    }

    public int getToPage() {
        return getNextPage();
    }

    public int getAssociatedLowerPageBound() {
        return Math.max(0, getToPage() - 1);
    }

    public int getAssociatedUpperPageBound() {
        return Math.min(getPageCount() - 1, getToPage() + 1);
    }

    /**
     * Whether a page lies the way the pages move.
     *
     * @param currentPage the page shown
     * @param page the page
     * @return the answer
     */
    public boolean isPageInSameDirection(int currentPage, int page) {
        int direction = Integer.signum(getToPage() - currentPage);
        return direction == 0 || Integer.signum(page - currentPage) == direction;
    }

    @Override
    public void onPageEndMoving() {
        super.onPageEndMoving();
        mModel.updateAllTasksPriority();
    }

    @Override
    public void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
        mModel.updateRelativeTasksPriority(mCurrentPage);
    }

    /**
     * The index of the first tile on the page shown, kept over a restart.
     *
     * @return the index
     */
    public int getSaveInstanceStateIndex() {
        return getCurrentPage() * ITEMS_PER_PAGE;
    }

    /**
     * Shows the page of a tile index kept over a restart.
     *
     * @param index the index
     */
    public void restorePageForIndex(int index) {
        if (index < 0) {
            return;
        }
        int page = index / ITEMS_PER_PAGE;
        if (page < getPageCount()) {
            setCurrentPage(page);
        } else {
            mCurrentPage = page;
        }
    }

    /**
     * Shows the first page.
     */
    public void reset() {
        if (getPageCount() > 0) {
            setCurrentPage(0);
        }
    }

    /**
     * Drops the tiles of every page, freeing their pictures.
     */
    public void clearAllWidgetPages() {
        mModel.cancelAllTasks();
        for (int i = 0; i < getPageCount(); i++) {
            View page = getPageAt(i);
            if (page instanceof ZoomPagedViewCellLayout) {
                ((ZoomPagedViewCellLayout) page).removeAllViewsOnPage();
            }
        }
    }

    /**
     * Ends the page scroll at once.
     */
    public void endAllAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            setCurrentPage(getNextPage());
        }
    }

    /**
     * The launcher is recreated: stop the loading.
     */
    public void surrender() {
        mModel.cancelAllTasks();
    }

    /**
     * Lets go of the launcher.
     */
    public void clearObject() {
        mModel.cancelAllTasks();
        mWidgets.clear();
        mDragController = null;
        mLauncher = null;
    }

    /**
     * The back key while the picker shows: it is used while an added widget waits for its cells.
     *
     * @return whether the key was used
     */
    public boolean backPressed() {
        return mLockedGridCell != null;
    }

    /**
     * Holds the cells a widget being added will take, so nothing else goes there meanwhile.
     *
     * @param gridCell the cells
     * @return whether they could be held
     */
    public boolean lockCellsForPendingAddWidget(GridCell gridCell) {
        if (gridCell == null || mLauncher == null) {
            return false;
        }
        CellLayout layout = mLauncher.getCellLayout(gridCell.getContainer(), gridCell.getScreenId());
        if (layout == null || !layout.isFree(gridCell.getCellX(), gridCell.getCellY(),
                Math.max(1, gridCell.getSpanX()), Math.max(1, gridCell.getSpanY()))) {
            return false;
        }
        unLockCellsForPendingAddWidget();
        layout.markCellsAsOccupiedForGridCell(gridCell, GridOccupyStatus.Status.OCCUPIED);
        mLockedGridCell = gridCell;
        return true;
    }

    /**
     * Lets go of the cells held for a widget being added.
     *
     * @return the screen id of the page the cells were on, or -1 when none were held
     */
    public long unLockCellsForPendingAddWidget() {
        if (mLockedGridCell == null || mLauncher == null) {
            mLockedGridCell = null;
            return -1L;
        }
        long screenId = mLockedGridCell.getScreenId();
        CellLayout layout = mLauncher.getCellLayout(mLockedGridCell.getContainer(), screenId);
        if (layout != null) {
            layout.markCellsAsOccupiedForGridCell(mLockedGridCell, GridOccupyStatus.Status.FREE);
        }
        mLockedGridCell = null;
        return screenId;
    }

    @Override
    public void onClick(View view) {
        if (mLauncher != null && view instanceof PagedViewWidget) {
            com.hihonor.android.launcher.widget.WidgetCustomizeManager.getInstance()
                    .addWidgetToDesktop(mLauncher, view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (mLauncher == null || !(view.getTag() instanceof PendingAddItemInfo) || !view.isInTouchMode()) {
            return false;
        }
        mLauncher.getWorkspace().beginDragShared(view, this, view.getTag(), new DragOptions(view), 0);
        return true;
    }

    @Override
    public void removeViewFromLayout(View view) {
        Logger.dbg(TAG + "tiles stay in the picker: " + view);
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (!success) {
            unLockCellsForPendingAddWidget();
        }
    }

    // -------- drop target: the picker covers the pages under it, and takes no drop --------

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        Logger.dbg(TAG + "onDragEnter over the picker");
    }

    @Override
    public void onDragOver(DropTarget.DragObject dragObject) {
        // the pages under the picker do not follow a drag over it: nothing moves here
        Logger.dbg(TAG + "onDragOver the picker at " + dragObject.x + "," + dragObject.y);
    }

    @Override
    public void onDragExit(DropTarget.DragObject dragObject) {
        Logger.dbg(TAG + "onDragExit from the picker");
    }

    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        Logger.warn(TAG, "onDrop the picker takes no item " + dragObject.dragInfo);
    }

    @Override
    public void onFlingToDelete(DropTarget.DragObject dragObject, int x, int y, PointF vector) {
        Logger.dbg(TAG + "onFlingToDelete is not a picker drop");
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        // an item let go over the picker goes back where it came from
        return false;
    }

    @Override
    public DropTarget getDropTargetDelegate(DropTarget.DragObject dragObject) {
        return null;
    }

    @Override
    public void getLocationInDragLayer(int[] location) {
        if (mLauncher != null && mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().getLocationInDragLayer(this, location);
        }
    }

    @Override
    public boolean isDropEnabled() {
        return isShown();
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
        unLockCellsForPendingAddWidget();
    }
}

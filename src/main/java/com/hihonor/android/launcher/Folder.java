package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.android.launcher3.Alarm;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.FolderState;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.folder.FolderInfoListener;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.utils.define.MinMaxPair;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An open folder: its name, which can be edited, over pages of icons. Icons are dragged out of it
 * or within it; when only one icon is left the folder gives way to that icon.
 */
public class Folder extends LinearLayout implements DragSource, DropTarget, View.OnClickListener,
        View.OnLongClickListener, FolderInfoListener {
    /**
     * The folder is closed.
     */
    public static final int STATE_NONE = 0;

    /**
     * The folder is opening.
     */
    public static final int STATE_OPENING = 1;

    /**
     * The folder is open.
     */
    public static final int STATE_OPEN = 2;

    /**
     * The folder is closing.
     */
    public static final int STATE_CLOSING = 3;

    private static final String TAG = "Folder ";

    private static final int ANIMATION_DURATION = 250;

    private static final int DEFAULT_MAX_COUNT_X = 4;

    private static final int DEFAULT_MAX_COUNT_Y = 5;

    /**
     * How long a drag may stay outside the folder before it closes.
     */
    private static final int EXIT_DELAY = 800;

    /**
     * How long the targets outside wait after the drag left the folder.
     */
    private static final int DROP_OUTSIDE_DELAY = 300;

    protected Launcher mLauncher;

    protected FolderInfo mInfo;

    protected FolderIcon mFolderIcon;

    protected FolderWorkspace mFolderWorkspace;

    protected FolderEditText mFolderName;

    protected DragController mDragController;

    protected IconCache mIconCache;

    protected boolean mIsRtl;

    protected boolean mIsItemsInvalidated;

    protected int mMaxCountX;

    protected int mMaxCountY;

    protected int mMaxPage;

    protected int mPerPageMaxNum;

    /**
     * The blurred wallpaper behind open folders, made once and dropped when memory is cleared.
     */
    private static BitmapDrawable sBlurDrawable;

    /**
     * Whether a folder is about to open: set when its opening starts, cleared by those who wait
     * for it.
     */
    private static boolean sIsReadyOpenFolder;

    private final ArrayList<View> mItemsInReadingOrder = new ArrayList<>();

    private final int[] mEmptyCell = {-1, -1};

    private int mState = STATE_NONE;

    private boolean mIsEditingName;

    private boolean mIsCanCloseFolder = true;

    private boolean mIsReplaceFolderWithFinalItem;

    private View mCurrentDragView;

    private FolderAddButton mFolderAddButton;

    private FolderContent mFolderContent;

    private FolderQuickNavigation mFolderQuickNavigation;

    private View mLiveFolderDetailBtn;

    private FolderCloudButton mCloudButton;

    private int mFolderNameHeight;

    private final Alarm mExitAlarm = new Alarm();

    private final Alarm mDelayAlarm = new Alarm();

    private ShortcutInfo mCurrentDragInfo;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setAlwaysDrawnWithCacheEnabled(false);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        mIconCache = LauncherApplication.getActiveInstance() != null
                ? LauncherApplication.getActiveInstance().getIconCache() : null;
        mIsRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        mMaxPage = getResources().getInteger(R.integer.folder_workspace_maxpage);
        readGridSize();
        setFocusableInTouchMode(true);
        mExitAlarm.setOnAlarmListener(alarm -> {
            if (mState == STATE_OPEN) {
                close(true);
            }
        });
    }

    private void readGridSize() {
        mMaxCountX = -1;
        mMaxCountY = -1;
        mPerPageMaxNum = -1;
        if (mLauncher != null && mLauncher.getDeviceProfile() != null) {
            DeviceResource resource = mLauncher.getDeviceProfile().getDeviceResource();
            mMaxCountX = resource.getFolderCellMaxX();
            mMaxCountY = resource.getFolderCellMaxY();
            mPerPageMaxNum = resource.getFolderPerPageMaxNum();
        }
        if (mMaxCountX <= 0 || mMaxCountY <= 0 || mPerPageMaxNum <= 0) {
            mMaxCountX = DEFAULT_MAX_COUNT_X;
            mMaxCountY = DEFAULT_MAX_COUNT_Y;
            mPerPageMaxNum = mMaxCountX * mMaxCountY;
        }
    }

    /**
     * Makes the folder view of a folder type. The name and the pages are made in code.
     *
     * @param launcher the launcher
     * @param itemType the folder's item type
     * @param appId the folder's app id
     * @return the folder
     */
    public static Folder fromXmlByType(Launcher launcher, int itemType, String appId) {
        Folder folder = new Folder(launcher, null);
        folder.onFinishInflate();
        Logger.dbg(TAG + "fromXmlByType type=" + itemType + " appId=" + appId);
        return folder;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mFolderName == null) {
            View name = findChildOfType(this, FolderEditText.class);
            if (name instanceof FolderEditText) {
                mFolderName = (FolderEditText) name;
            } else {
                mFolderName = new FolderEditText(getContext());
                mFolderName.setGravity(Gravity.CENTER);
                mFolderName.setSingleLine(true);
                LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // below the delete bar, which shows over the folder's top while one of its apps is held
                nameParams.topMargin = getResources().getDimensionPixelSize(R.dimen.delete_zone_height);
                addView(mFolderName, nameParams);
            }
            mFolderName.setFolder(this);
            mFolderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mFolderName.setOnEditorActionListener((view, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dismissEditingName();
                    return true;
                }
                return false;
            });
            mFolderName.setOnClickListener(v -> startEditingFolderName());
            // the first tap on the name only gives it focus (an edit field takes no click then)
            mFolderName.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && !mIsEditingName) {
                    startEditingFolderName();
                }
            });
        }
        if (mFolderWorkspace == null) {
            View workspace = findChildOfType(this, FolderWorkspace.class);
            if (workspace instanceof FolderWorkspace) {
                mFolderWorkspace = (FolderWorkspace) workspace;
            } else {
                mFolderContent = new FolderContent(getContext());
                mFolderWorkspace = new FolderWorkspace(getContext(), null);
                mFolderContent.addView(mFolderWorkspace, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(mFolderContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
            mFolderWorkspace.setFolder(this);
        }
        if (mFolderContent == null) {
            View content = findChildOfType(this, FolderContent.class);
            mFolderContent = content instanceof FolderContent ? (FolderContent) content : null;
        }
        if (mFolderQuickNavigation == null) {
            View navigation = findChildOfType(this, FolderQuickNavigation.class);
            if (navigation instanceof FolderQuickNavigation) {
                mFolderQuickNavigation = (FolderQuickNavigation) navigation;
            } else {
                mFolderQuickNavigation = new FolderQuickNavigation(getContext());
                addView(mFolderQuickNavigation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // only the live folders' layouts hold these
        mLiveFolderDetailBtn = findViewById(R.id.live_folder_detail_btn);
        mCloudButton = findViewById(R.id.folder_cloud_button);
    }

    private static View findChildOfType(ViewGroup parent, Class<? extends View> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findChildOfType((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // -------- binding --------

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public void setFolderIcon(FolderIcon folderIcon) {
        mFolderIcon = folderIcon;
    }

    public FolderIcon getFolderIcon() {
        return mFolderIcon;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    public FolderWorkspace getFolderWorkspace() {
        return mFolderWorkspace;
    }

    /**
     * The page dots of the folder.
     *
     * @return the dots
     */
    public FolderQuickNavigation getFolderQuickNavigation() {
        if (mFolderQuickNavigation != null) {
            mFolderQuickNavigation.setScreenCount(mFolderWorkspace.getChildCount());
        }
        return mFolderQuickNavigation;
    }

    public FolderEditText getFolderName() {
        return mFolderName;
    }

    public String getFolderTitle() {
        return mInfo != null && mInfo.getTitle() != null ? mInfo.getTitle().toString() : null;
    }

    /**
     * Shows a folder's icons, one page per page size.
     *
     * @param info the folder
     */
    public void bind(FolderInfo info) {
        if (info == null) {
            return;
        }
        mInfo = info;
        mInfo.addListener(this);
        if (mFolderName != null) {
            mFolderName.setText(info.getTitle());
        }
        List<ShortcutInfo> children = new ArrayList<>(info.getFolderShortcutList());
        children.sort(Comparator.comparingLong(ItemInfo::getScreenId)
                .thenComparingInt(ItemInfo::getCellY).thenComparingInt(ItemInfo::getCellX));
        for (ShortcutInfo child : children) {
            createAndAddShortcut(child);
        }
        mIsItemsInvalidated = true;
        updateFolderPage();
    }

    /**
     * A new empty page at the end, or at an index.
     *
     * @param index where, -1 for the end
     * @return the page
     */
    public CellLayout inflaterFolderPage(int index) {
        FolderCellLayout page = new FolderCellLayout(getContext());
        page.setGridSize(mMaxCountX, mMaxCountY, true);
        page.relayoutPadding();
        page.setOnLongClickListener(this);
        mFolderWorkspace.addView(page, index);
        return page;
    }

    private CellLayout getPageForItem(ShortcutInfo info) {
        int page = (int) Math.max(0, info.getScreenId());
        while (mFolderWorkspace.getChildCount() <= page && mFolderWorkspace.getChildCount() < mMaxPage) {
            inflaterFolderPage(-1);
        }
        return (CellLayout) mFolderWorkspace.getChildAt(Math.min(page, mFolderWorkspace.getChildCount() - 1));
    }

    /**
     * Makes an icon view for a folder item.
     *
     * @return the view
     */
    protected HwTextView createChildrenView() {
        BubbleTextView textView = (BubbleTextView) View.inflate(getContext(), R.layout.application, null);
        CellNumCalculator.getInstance(getContext()).setFolderAppIconSize(textView);
        return textView;
    }

    /**
     * Shows an item in an icon view and lets the view start and drag the app.
     *
     * @param info the item
     * @param textView the view
     */
    protected void setTextViewInfo(ShortcutInfo info, HwTextView textView) {
        if (info == null || textView == null) {
            return;
        }
        textView.setTag(info);
        if (textView instanceof BubbleTextView) {
            ((BubbleTextView) textView).applyFromShortcutInfo(info);
            ((BubbleTextView) textView).applyBadgeState(info, false);
        }
        // the title's lines as the folder's cell has room for (one, or two with two-line names)
        IconUtil.unifyTextViewProp(textView, 2);
        textView.setOnClickListener(this);
        textView.setOnLongClickListener(this);
    }

    /**
     * Adds the icon of an item at its cell, or at the first free cell.
     *
     * @param item the item
     * @return whether it was added
     */
    protected boolean createAndAddShortcut(ShortcutInfo item) {
        HwTextView textView = createChildrenView();
        setTextViewInfo(item, textView);
        CellLayout page = getPageForItem(item);
        if (page == null) {
            return false;
        }
        int[] cell = {item.getCellX(), item.getCellY()};
        if (cell[0] < 0 || cell[1] < 0 || !page.isFree(cell[0], cell[1], 1, 1)) {
            page = findPageWithSpace(cell);
            if (page == null) {
                return false;
            }
            item.setScreenId(mFolderWorkspace.indexOfChild(page));
            item.setCellX(cell[0]);
            item.setCellY(cell[1]);
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(cell[0], cell[1], 1, 1);
        return page.addViewToCellLayout(textView, -1, (int) item.getId(), lp, true);
    }

    private CellLayout findPageWithSpace(int[] cell) {
        for (int i = 0; i < mFolderWorkspace.getChildCount(); i++) {
            CellLayout page = (CellLayout) mFolderWorkspace.getChildAt(i);
            if (page.findCellForSpan(cell, 1, 1)) {
                return page;
            }
        }
        if (mFolderWorkspace.getChildCount() >= mMaxPage) {
            return null;
        }
        CellLayout page = inflaterFolderPage(-1);
        return page.findCellForSpan(cell, 1, 1) ? page : null;
    }

    // -------- parts --------

    /**
     * The view holding the pages; touches over it stay in the folder.
     *
     * @return the view
     */
    public View getFolderContent() {
        return mFolderContent != null ? mFolderContent : mFolderWorkspace;
    }

    /**
     * The detail button of a live folder; a plain folder has none.
     *
     * @return the button, or null
     */
    public View getLiveFolderDetailBtn() {
        return mLiveFolderDetailBtn;
    }

    /**
     * The "more" link of a folder with recommended apps; a plain folder has none.
     *
     * @return the view, or null
     */
    public View getRecommendMoreView() {
        return null;
    }

    /**
     * Prepares the recommended-apps part before the folder opens; a plain folder only checks that
     * its first page exists.
     */
    public void initRecommendMoreView() {
        if (mFolderWorkspace.getChildCount() == 0) {
            inflaterFolderPage(-1);
        }
    }

    /**
     * Whether the folder shows recommended apps.
     *
     * @return the answer
     */
    public boolean isRecommendApps() {
        return getRecommendMoreView() != null;
    }

    /**
     * Shows whether the cloud folder pushes apps; a plain folder has no cloud button.
     *
     * @param isPushOn whether the push is on
     */
    public void setCloudButtonViewStatus(boolean isPushOn) {
        if (mCloudButton == null) {
            Logger.dbg(TAG + "setCloudButtonViewStatus " + isPushOn + " on a plain folder");
            return;
        }
        mCloudButton.setChecked(isPushOn);
        mCloudButton.setCat(mInfo != null ? mInfo.getAppId() : null);
    }

    /**
     * Measures the name field, for the layout of the pages below it.
     */
    public void setFolderNameHeight() {
        if (mFolderName != null) {
            mFolderName.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels,
                    MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mFolderNameHeight = mFolderName.getMeasuredHeight();
        }
    }

    public int getFolderNameHeight() {
        return mFolderNameHeight;
    }

    /**
     * The room between the name and the pages.
     *
     * @return the margin in pixels
     */
    public int getFolderWorkspaceMargin() {
        return getFolderContent().getTop() - (mFolderName != null ? mFolderName.getBottom() : 0);
    }

    /**
     * The icon at a cell of a page.
     *
     * @param page the page
     * @param cellX the column
     * @param cellY the row
     * @return the icon, or null
     */
    public BubbleTextView getIconAt(int page, int cellX, int cellY) {
        View layout = mFolderWorkspace.getChildAt(page);
        View icon = layout instanceof CellLayout ? ((CellLayout) layout).getChildAt(cellX, cellY) : null;
        return icon instanceof BubbleTextView ? (BubbleTextView) icon : null;
    }

    /**
     * Adds the button that adds apps, after the last icon, when there is room.
     */
    protected void createFolderAddIcon() {
        if (mFolderAddButton != null && mFolderAddButton.getParent() != null) {
            removeViewFromLayout(mFolderAddButton);
        }
        int[] cell = new int[2];
        CellLayout page = findPageWithSpace(cell);
        if (page == null) {
            return;
        }
        if (mFolderAddButton == null) {
            mFolderAddButton = new FolderAddButton(getContext());
            mFolderAddButton.setFolder(this);
        }
        page.addViewToCellLayout(mFolderAddButton, -1, View.NO_ID, new CellLayout.LayoutParams(cell[0], cell[1], 1, 1),
                true);
    }

    /**
     * Closes the dialog that adds apps.
     */
    public void closeFolderAdd() {
        if (mFolderAddButton != null) {
            mFolderAddButton.dismissFolderAddDialog();
        }
    }

    /**
     * Centres the folder over the middle of the screen, where its icon opens it.
     */
    protected void centerAboutFolderIcon() {
        if (!(getLayoutParams() instanceof DragLayer.LayoutParams) || mLauncher == null
                || mLauncher.getDragLayer() == null) {
            return;
        }
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
        DragLayer dragLayer = mLauncher.getDragLayer();
        lp.width = getMeasuredWidth() > 0 ? getMeasuredWidth() : dragLayer.getWidth();
        lp.height = getMeasuredHeight() > 0 ? getMeasuredHeight() : dragLayer.getHeight();
        lp.x = (dragLayer.getWidth() - lp.width) / 2;
        lp.y = (dragLayer.getHeight() - lp.height) / 2;
        lp.isCustomPosition = true;
        setLayoutParams(lp);
    }

    /**
     * After an app in the open folder went away, puts the other icons in order again.
     *
     * @return whether the folder was put in order
     */
    public boolean beginReorder() {
        if (mState != STATE_OPEN) {
            return false;
        }
        arrangeInReadingOrder();
        return true;
    }

    /** Puts the icons in reading order again, in the folder and in launcher.db, open or closed. */
    private void arrangeInReadingOrder() {
        mIsItemsInvalidated = true;
        arrangeChildren(new ArrayList<>(getItemsInReadingOrder()));
    }

    /**
     * Starts the timers of a drag that left the folder: the folder closes unless the drag comes
     * back, and the targets outside wait a moment.
     */
    public void setExitAndDelayAlarm() {
        mExitAlarm.setAlarm(EXIT_DELAY);
        mDelayAlarm.setAlarm(DROP_OUTSIDE_DELAY);
    }

    /**
     * The drag is back: the folder stays.
     */
    public void cancelExitAndDelayAlarm() {
        mExitAlarm.cancelAlarm();
        mDelayAlarm.cancelAlarm();
    }

    public boolean exitAlarmPending() {
        return mExitAlarm.alarmPending();
    }

    public boolean delayAlarmPending() {
        return mDelayAlarm.alarmPending();
    }

    public static boolean isReadyOpenFolder() {
        return sIsReadyOpenFolder;
    }

    public static void setIsReadyOpenFolder(boolean isReady) {
        sIsReadyOpenFolder = isReady;
    }

    /**
     * Forgets the blurred wallpaper, to free memory; the next open makes it again.
     */
    public static void resetDrawableForBlur() {
        sBlurDrawable = null;
    }

    /**
     * Gives an icon view of a folder a new icon size.
     *
     * @param textView the icon view
     * @param iconSize the icon size
     * @param isResize whether the icon is drawn again at the new size
     * @param iconCache the icon cache
     */
    public static void resizeBubbleTextView(BubbleTextView textView, int iconSize, boolean isResize,
            IconCache iconCache) {
        if (textView == null) {
            return;
        }
        textView.requestIconSizeChange(iconSize);
        if (isResize && iconCache != null) {
            textView.reloadIcon(iconCache);
        }
    }

    /**
     * Shows a page of the folder.
     *
     * @param page the page
     */
    public void setCurrentPage(int page) {
        if (page >= 0 && page < mFolderWorkspace.getChildCount()) {
            mFolderWorkspace.setCurrentPage(page);
        }
    }

    /**
     * Takes the recommended-apps part off when the folder closes.
     */
    public void removeRecommendAppsView() {
        View recommend = getRecommendMoreView();
        if (recommend != null && recommend.getParent() instanceof ViewGroup) {
            ((ViewGroup) recommend.getParent()).removeView(recommend);
        }
    }

    /**
     * Closes the dialogs the folder opened.
     */
    public void dismissDialog() {
        closeFolderAdd();
    }

    /**
     * Where the pages sit in the folder.
     *
     * @return the left and top of the pages
     */
    public Point getShortcutContainerLeftAndTop() {
        View content = getFolderContent();
        return new Point(content.getLeft(), content.getTop());
    }

    /**
     * Where a folder of a size sits in the drag layer: in its middle.
     *
     * @param width the folder width
     * @param height the folder height
     * @return the left and top
     */
    public int[] getFolderLayoutLeftAndTop(int width, int height) {
        int parentWidth = getResources().getDisplayMetrics().widthPixels;
        int parentHeight = getResources().getDisplayMetrics().heightPixels;
        if (mLauncher != null && mLauncher.getDragLayer() != null && mLauncher.getDragLayer().getWidth() > 0) {
            parentWidth = mLauncher.getDragLayer().getWidth();
            parentHeight = mLauncher.getDragLayer().getHeight();
        }
        return new int[] {(parentWidth - width) / 2, (parentHeight - height) / 2};
    }

    /**
     * The left padding of the pages.
     *
     * @return the padding
     */
    public int getFolderContentPaddingLeft() {
        View page = mFolderWorkspace.getChildAt(getCurrentPage());
        return page != null ? page.getPaddingLeft() : 0;
    }

    public int getFolderCellHeight() {
        return CellNumCalculator.getInstance(getContext()).getFolderCellHeight();
    }

    // -------- items --------

    /**
     * The icon views page by page, row by row.
     *
     * @return the views
     */
    public ArrayList<View> getItemsInReadingOrder() {
        if (mIsItemsInvalidated) {
            mItemsInReadingOrder.clear();
            for (int page = 0; page < mFolderWorkspace.getChildCount(); page++) {
                mItemsInReadingOrder.addAll(getItemsOfPage(page));
            }
            mIsItemsInvalidated = false;
        }
        return mItemsInReadingOrder;
    }

    private ArrayList<View> getItemsOfPage(int page) {
        ArrayList<View> items = new ArrayList<>();
        View child = mFolderWorkspace.getChildAt(page);
        if (!(child instanceof CellLayout)) {
            return items;
        }
        CellLayout layout = (CellLayout) child;
        for (int y = 0; y < layout.getCountY(); y++) {
            for (int x = 0; x < layout.getCountX(); x++) {
                View view = layout.getChildAt(x, y);
                if (view != null && view.getTag() instanceof ShortcutInfo) {
                    items.add(view);
                }
            }
        }
        return items;
    }

    /**
     * The icon views of the page that shows.
     *
     * @param isVisibleOnly whether only visible views count
     * @return the views
     */
    public ArrayList<View> getItemsOfCurrentPage(boolean isVisibleOnly) {
        ArrayList<View> items = getItemsOfPage(getCurrentPage());
        if (isVisibleOnly) {
            items.removeIf(view -> view.getVisibility() != View.VISIBLE);
        }
        return items;
    }

    public ArrayList<View> getItemsOfCurrentPage() {
        return getItemsOfCurrentPage(false);
    }

    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < mFolderWorkspace.getChildCount(); i++) {
            if (mFolderWorkspace.getChildAt(i) instanceof CellLayout) {
                count += ((CellLayout) mFolderWorkspace.getChildAt(i)).getInnerChildCount();
            }
        }
        return count;
    }

    /**
     * How many more icons fit.
     *
     * @return the count
     */
    public int getRestVacant() {
        int max = mInfo != null ? mInfo.getFolderMaxItems(getContext()) : mPerPageMaxNum * mMaxPage;
        return Math.max(0, max - getItemCount());
    }

    public boolean isFull() {
        return getRestVacant() <= 0;
    }

    public int getCurrentPage() {
        return mFolderWorkspace.getCurrentPage();
    }

    /**
     * The page being worked on changes.
     *
     * @param page the page index
     */
    public void setCurrentContent(int page) {
        if (page >= 0 && page < mFolderWorkspace.getChildCount() && page != mFolderWorkspace.getCurrentPage()) {
            mFolderWorkspace.setCurrentPage(page);
        }
    }

    public CellLayout getCurrentEditContent() {
        return (CellLayout) mFolderWorkspace.getChildAt(getCurrentPage());
    }

    public int[] getEmptyCell() {
        return mEmptyCell;
    }

    public void setEmptyCell(int cellX, int cellY) {
        mEmptyCell[0] = cellX;
        mEmptyCell[1] = cellY;
    }

    /**
     * Closes up the icons of a page and saves their cells.
     *
     * @param layout the page
     */
    public void reArrangeItems(CellLayout layout) {
        if (layout == null) {
            return;
        }
        // the held app's place is the empty cell from now on, not its old cell
        removeViewFromLayout(mCurrentDragView);
        layout.reArrangeItems();
        int page = mFolderWorkspace.indexOfChild(layout);
        for (int i = 0; i < layout.getInnerChildCount(); i++) {
            Object tag = layout.getInnerChildAt(i).getTag();
            if (tag instanceof ShortcutInfo) {
                ((ShortcutInfo) tag).setScreenId(page);
                ModelWriter.updateItemInDatabase(getContext(), (ShortcutInfo) tag);
            }
        }
        mIsItemsInvalidated = true;
    }

    /**
     * Moves an icon to the first cell of the next page, pushing that page's icons on into its
     * empty cell.
     *
     * @param layout the page the icon goes to
     * @param view the icon
     */
    public void addIconToNextPage(CellLayout layout, View view) {
        if (mFolderWorkspace.indexOfChild(layout) < 0 || view == null) {
            return;
        }
        layout.addViewToCellLayout(view, 0, view.getId(), new CellLayout.LayoutParams(0, 0, 1, 1), false);
        reArrangeItems(layout);
    }

    /**
     * Removes the empty pages after the first.
     */
    protected void removeBlankPage() {
        for (int i = mFolderWorkspace.getChildCount() - 1; i > 0; i--) {
            View page = mFolderWorkspace.getChildAt(i);
            if (page instanceof CellLayout && ((CellLayout) page).getInnerChildCount() == 0) {
                mFolderWorkspace.removeViewAt(i);
            }
        }
    }

    /**
     * Makes sure there are enough pages and no empty ones, then shows the first.
     */
    public void updateFolderPage() {
        if (mFolderWorkspace.getChildCount() == 0) {
            inflaterFolderPage(-1);
        }
        removeBlankPage();
        if (mInfo != null) {
            mInfo.itemsChanged();
        }
        mIsItemsInvalidated = true;
    }

    /**
     * Puts given icon views in the pages in order.
     *
     * @param views the views
     */
    public void arrangeChildren(List<View> views) {
        for (int i = 0; i < mFolderWorkspace.getChildCount(); i++) {
            ((CellLayout) mFolderWorkspace.getChildAt(i)).removeAllViewsInLayout();
        }
        int[] cell = new int[2];
        for (View view : views) {
            CellLayout page = findPageWithSpace(cell);
            if (page == null) {
                break;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            page.addViewToCellLayout(view, -1, view.getId(), new CellLayout.LayoutParams(cell[0], cell[1], 1, 1),
                    true);
            if (view.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) view.getTag();
                info.setScreenId(mFolderWorkspace.indexOfChild(page));
                info.setCellX(cell[0]);
                info.setCellY(cell[1]);
                ModelWriter.updateItemInDatabase(getContext(), info);
            }
        }
        removeBlankPage();
        mIsItemsInvalidated = true;
    }

    /**
     * Redraws the icon of an item.
     *
     * @param shortcut the item
     * @return whether the folder shows the item
     */
    public boolean updateShortcuts(ShortcutInfo shortcut) {
        boolean isUpdated = false;
        for (View view : getItemsInReadingOrder()) {
            if (view.getTag() == shortcut && view instanceof BubbleTextView) {
                ((BubbleTextView) view).applyFromShortcutInfo(shortcut);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /**
     * An item's icon takes the data of another.
     *
     * @param oldTag the old item
     * @param newTag the new item
     */
    public void updateShortcuts(Object oldTag, Object newTag) {
        for (View view : getItemsInReadingOrder()) {
            if (view.getTag() == oldTag && newTag instanceof ShortcutInfo) {
                setTextViewInfo((ShortcutInfo) newTag, (HwTextView) view);
            }
        }
    }

    /**
     * Redraws the titles of the icons of a package.
     *
     * @param packageName the package
     */
    public void updateShortcutsTitle(String packageName) {
        for (View view : getItemsInReadingOrder()) {
            Object tag = view.getTag();
            if (tag instanceof ShortcutInfo && view instanceof BubbleTextView
                    && TextUtils.equals(packageName, ((ShortcutInfo) tag).getTargetPackage())) {
                ((BubbleTextView) view).setText(((ShortcutInfo) tag).getTitle());
            }
        }
    }

    // -------- FolderInfoListener --------

    @Override
    public void onAdd(ShortcutInfo item) {
        mIsItemsInvalidated = true;
        if (createAndAddShortcut(item)) {
            ModelWriter.addOrUpdateItemInDatabase(getContext(), item,
                    new GridCell(mInfo.getId(), item.getScreenId(), item.getCellX(), item.getCellY()));
        }
    }

    @Override
    public void onRemove(ShortcutInfo item) {
        mIsItemsInvalidated = true;
        if (item == mCurrentDragInfo) {
            return;
        }
        View view = getViewForInfo(item);
        if (view != null && view.getParent() != null && view.getParent().getParent() instanceof CellLayout) {
            ((CellLayout) view.getParent().getParent()).removeView(view);
        }
        if (getItemCount() <= 1) {
            replaceFolderWithFinalItem();
        } else {
            arrangeInReadingOrder();
        }
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        if (mFolderName != null && !mIsEditingName) {
            mFolderName.setText(title);
        }
    }

    @Override
    public void onStartRefresh() {
        mIsItemsInvalidated = true;
    }

    @Override
    public void onStopRefresh() {
        mIsItemsInvalidated = true;
    }

    @Override
    public void onItemUpdate(ShortcutInfo shortcutInfo) {
        updateShortcuts(shortcutInfo);
    }

    @Override
    public void onItemsChanged() {
        mIsItemsInvalidated = true;
    }

    @Override
    public void onRemoveSdCardApps(List<ShortcutInfo> shortcutInfos) {
        for (ShortcutInfo info : shortcutInfos) {
            onRemove(info);
        }
    }

    @Override
    public void onAddToOriPosition(ShortcutInfo shortcutInfo) {
        onAdd(shortcutInfo);
    }

    private View getViewForInfo(ShortcutInfo item) {
        for (View view : getItemsInReadingOrder()) {
            if (view.getTag() == item) {
                return view;
            }
        }
        return null;
    }

    // -------- open and close --------

    public int getFolderState() {
        return mState;
    }

    /**
     * Fades and grows the folder in.
     */
    public void animateOpen() {
        if (mState == STATE_OPENING || mState == STATE_OPEN) {
            return;
        }
        mState = STATE_OPENING;
        FolderAnimationHelper.getInstance().mFolderState = FolderState.ANIM_OPENNING;
        sIsReadyOpenFolder = true;
        if (sBlurDrawable == null && mLauncher != null) {
            sBlurDrawable = Utilities.getFolderOrManualStackExpandGroupBlurWallpaperBackground(mLauncher);
        }
        if (sBlurDrawable != null) {
            setBackground(sBlurDrawable);
        }
        setAlpha(0.0f);
        setScaleX(0.8f);
        setScaleY(0.8f);
        setVisibility(View.VISIBLE);
        animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        onFolderAnimationEnd(true);
                    }
                }).start();
    }

    /**
     * Fades and shrinks the folder out, then takes it off the drag layer.
     *
     * @param isNeedAnimation whether to animate
     */
    public void animateClosed(boolean isNeedAnimation) {
        if (mState == STATE_NONE || mState == STATE_CLOSING) {
            return;
        }
        mState = STATE_CLOSING;
        FolderAnimationHelper.getInstance().mFolderState = FolderState.ANIM_CLOSING;
        if (mIsEditingName) {
            dismissEditingName();
        }
        if (!isNeedAnimation) {
            onFolderAnimationEnd(false);
            return;
        }
        animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        onFolderAnimationEnd(false);
                    }
                }).start();
    }

    /**
     * The open or close animation has ended.
     *
     * @param isOpened whether it was the open animation
     */
    public void onFolderAnimationEnd(boolean isOpened) {
        FolderAnimationHelper.getInstance().mFolderState = isOpened ? FolderState.OPEN : FolderState.CLOSE;
        FolderManager.getInstance().setFolderAnimating(false);
        if (isOpened) {
            mState = STATE_OPEN;
            if (mDragController != null) {
                mDragController.addDropTarget(mFolderWorkspace, this);
            }
            return;
        }
        mState = STATE_NONE;
        if (mInfo != null) {
            mInfo.setOpened(false);
        }
        if (mDragController != null) {
            mDragController.removeDropTarget(mFolderWorkspace);
            setDragInFolder(false);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        clearFocus();
        if (mFolderIcon != null) {
            mFolderIcon.requestFocus();
        }
        if (mIsReplaceFolderWithFinalItem) {
            replaceFolderWithFinalItem(true);
        }
    }

    /**
     * Closes the folder through the folder manager.
     *
     * @param isAnimate whether to animate
     */
    public void close(boolean isAnimate) {
        FolderManager.getInstance().closeFolder(this, isAnimate);
    }

    /**
     * Closes at once, for an icon animation that takes over.
     */
    public void closeForIconAnim() {
        animateClosed(false);
    }

    /**
     * Ends the open animation at once.
     */
    public void endOpenAnimation() {
        animate().cancel();
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        if (mState == STATE_OPENING) {
            onFolderAnimationEnd(true);
        }
    }

    public boolean canClose() {
        return mIsCanCloseFolder && mState != STATE_CLOSING;
    }

    public boolean isCanCloseFolder() {
        return mIsCanCloseFolder;
    }

    public void setIsCanCloseFolder(boolean isCanClose) {
        mIsCanCloseFolder = isCanClose;
    }

    // -------- name --------

    /**
     * Lets the name be edited.
     */
    public void startEditingFolderName() {
        if (mFolderName == null) {
            return;
        }
        mIsEditingName = true;
        mFolderName.setCursorVisible(true);
        mFolderName.requestFocus();
        mFolderName.selectAll();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(mFolderName, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the name field ready for editing.
     */
    public void showFolderNameEidtText() {
        if (mFolderName != null) {
            mFolderName.setVisibility(View.VISIBLE);
        }
        startEditingFolderName();
    }

    /**
     * Ends editing the name and saves it.
     */
    public void dismissEditingName() {
        if (mFolderName == null || !mIsEditingName) {
            return;
        }
        mIsEditingName = false;
        String newTitle = mFolderName.getText().toString().trim();
        if (mInfo != null && !TextUtils.isEmpty(newTitle) && !TextUtils.equals(newTitle, mInfo.getTitle())) {
            mInfo.setTitle(newTitle);
            ModelWriter.updateItemInDatabase(getContext(), mInfo);
            if (mFolderIcon != null) {
                mFolderIcon.invalidate();
            }
        } else if (mInfo != null) {
            mFolderName.setText(mInfo.getTitle());
        }
        mFolderName.setCursorVisible(false);
        mFolderName.clearFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mFolderName.getWindowToken(), 0);
        }
    }

    public boolean isEditingName() {
        return mIsEditingName;
    }

    /**
     * The folder's drop area: down to the last row holding apps on the page that shows, by their own
     * cells, not where a drag moves them to make room; below it (the page bar, the dock) a drag has
     * left the folder.
     */
    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        ArrayList<View> items = getItemsOfCurrentPage();
        if (!items.isEmpty()) {
            View last = items.get(items.size() - 1);
            float[] bottom = {0, getCurrentEditContent().cellTop(((CellLayout.LayoutParams) last.getLayoutParams())
                    .cellY) + last.getHeight()};
            Utilities.getDescendantCoordRelativeToAncestor(getCurrentEditContent(), this, bottom, false);
            outRect.bottom = outRect.top + (int) bottom[1];
        }
    }

    /**
     * The bounds of the folder, or with isInPagesCoordinates the same bounds seen from the pages
     * view, whose touch coordinates they can then be checked against.
     *
     * @param outRect the bounds, filled in
     * @param isInPagesCoordinates whether in the coordinates of the pages view
     */
    public void getHitRect(Rect outRect, boolean isInPagesCoordinates) {
        getHitRect(outRect);
        if (!isInPagesCoordinates || mFolderWorkspace == null) {
            return;
        }
        outRect.offsetTo(0, 0);
        View view = mFolderWorkspace;
        while (view != null && view != this) {
            outRect.offset(view.getScrollX() - view.getLeft(), view.getScrollY() - view.getTop());
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
    }

    /**
     * The bounds of the name field in the drag layer.
     *
     * @return the bounds
     */
    public Rect getEditTextRegion() {
        Rect rect = new Rect();
        if (mFolderName != null && mLauncher != null && mLauncher.getDragLayer() != null) {
            int[] location = new int[2];
            mLauncher.getDragLayer().getLocationInDragLayer(mFolderName, location);
            rect.set(location[0], location[1], location[0] + mFolderName.getWidth(),
                    location[1] + mFolderName.getHeight());
        }
        return rect;
    }

    /**
     * Sets the name colour and the live folders' push switch's word colour to the wallpaper's text colour.
     */
    public void setFolderTitleColor() {
        int color = getResources().getColor(
                WallpaperResolver.isTextBlack() ? android.R.color.black : android.R.color.white, null);
        if (mFolderName != null) {
            mFolderName.setTextColor(color);
        }
        if (mCloudButton != null) {
            mCloudButton.setTextColor(color);
        }
    }

    /**
     * Shows or hides the buttons of the folder.
     *
     * @param isVisible whether they show
     */
    public void setButtonVisibility(boolean isVisible) {
        if (mFolderName != null) {
            mFolderName.setEnabled(isVisible || mState == STATE_NONE);
        }
    }

    // -------- final item --------

    public boolean isReplaceFolderWithFinalItem() {
        return mIsReplaceFolderWithFinalItem;
    }

    /**
     * Puts the last icon in the folder's place and removes the folder.
     */
    public void replaceFolderWithFinalItem() {
        replaceFolderWithFinalItem(true);
    }

    /**
     * Puts the last icon in the folder's place and removes the folder; an empty folder just goes.
     *
     * @param isAnimate whether to animate
     */
    public void replaceFolderWithFinalItem(boolean isAnimate) {
        if (mInfo == null || mLauncher == null) {
            return;
        }
        if (mState != STATE_NONE) {
            mIsReplaceFolderWithFinalItem = true;
            animateClosed(isAnimate);
            return;
        }
        mIsReplaceFolderWithFinalItem = false;
        CellLayout cellLayout = mLauncher.getCellLayout(mInfo.getContainer(), mInfo.getScreenId());
        List<ShortcutInfo> contents = mInfo.getFolderShortcutList();
        if (cellLayout == null || contents.size() > 1) {
            return;
        }
        View folderIconView = mFolderIcon;
        if (folderIconView != null) {
            cellLayout.removeView(folderIconView);
            if (folderIconView instanceof DropTarget && mDragController != null) {
                mDragController.removeDropTarget((DropTarget) folderIconView);
            }
        }
        if (contents.size() == 1) {
            ShortcutInfo finalItem = contents.get(0);
            GridCell gridCell = new GridCell(mInfo.getContainer(), mInfo.getScreenId(), mInfo.getCellX(),
                    mInfo.getCellY());
            finalItem.setContainer(mInfo.getContainer());
            finalItem.setScreenId(mInfo.getScreenId());
            finalItem.setCellX(mInfo.getCellX());
            finalItem.setCellY(mInfo.getCellY());
            ModelWriter.addOrUpdateItemInDatabase(getContext(), finalItem, gridCell);
            View child = mLauncher.createShortcut(finalItem);
            mLauncher.getWorkspace().addInScreen(child, gridCell);
        }
        ModelWriter.deleteItemFromDatabase(getContext(), mInfo);
        FolderManager.unbindFolder(mInfo);
    }

    // -------- drag --------

    @Override
    public boolean onLongClick(View view) {
        if (!(view.getTag() instanceof ShortcutInfo) || mLauncher == null || !mLauncher.isDraggingEnabled()) {
            return false;
        }
        ShortcutInfo item = (ShortcutInfo) view.getTag();
        if (!view.isInTouchMode()) {
            return false;
        }
        mCurrentDragInfo = item;
        mCurrentDragView = view;
        setEmptyCell(item.getCellX(), item.getCellY());
        CellLayout page = view.getParent() != null && view.getParent().getParent() instanceof CellLayout
                ? (CellLayout) view.getParent().getParent() : null;
        if (page != null) {
            page.markCellsAsUnoccupiedForView(view);
        }
        mLauncher.getWorkspace().beginDragShared(view, this);
        view.setVisibility(View.INVISIBLE);
        setDragInFolder(true);
        return true;
    }

    /**
     * While an app of the open folder is held, the folder's pages turn at its edges (onDragOver)
     * and the home pages behind stay; after it, or once the folder closed, the home pages turn.
     */
    private void setDragInFolder(boolean isInFolder) {
        mLauncher.setDragInFolderProgress(isInFolder);
        mLauncher.getDragController().setDragScoller(isInFolder ? null : mLauncher.getWorkspace());
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo && mLauncher != null) {
            mLauncher.onClick(view);
        }
    }

    /**
     * Opens a cloud folder app, once the launcher's click has found it one; a plain folder holds none.
     *
     * @param info the app
     * @param view its icon
     * @param tag the icon's tag
     */
    public void handleCloudAppClick(ShortcutInfo info, View view, Object tag) {
    }

    /**
     * Opens a continuity folder app.
     *
     * @param info the app
     * @param view its icon
     * @param tag the icon's tag
     */
    public void handleContinuityAppClick(ShortcutInfo info, View view, Object tag) {
        handleCloudAppClick(info, view, tag);
    }

    /**
     * The dragged icon was dropped into this folder's icon again: forget it.
     */
    public void forgetDragIcon() {
        mCurrentDragInfo = null;
        mCurrentDragView = null;
    }

    /**
     * An item was dropped into the folder.
     */
    public void notifyDrop() {
        mIsItemsInvalidated = true;
        if (mCurrentDragView != null) {
            mCurrentDragView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays the folder out again for a new grid.
     *
     * @param isAnimate whether to animate
     */
    public void relayoutSize(boolean isAnimate) {
        readGridSize();
        for (int i = 0; i < mFolderWorkspace.getChildCount(); i++) {
            CellLayout page = (CellLayout) mFolderWorkspace.getChildAt(i);
            page.setGridSize(mMaxCountX, mMaxCountY, true);
            page.relayoutPadding();
        }
        requestLayout();
    }

    /**
     * Cancels the page-swap timer of a drag in the folder.
     */
    public void cancelRecordAlarm() {
        mIsItemsInvalidated = true;
    }

    /**
     * The drag has left the folder pages.
     *
     * @param dragObject the drag
     */
    public void onDragExit(DropTarget.DragObject dragObject) {
        if (mEmptyCell[0] >= 0 && getCurrentEditContent() != null) {
            getCurrentEditContent().revertTempState();
        }
        if (dragObject != null && !dragObject.dragComplete) {
            setExitAndDelayAlarm();
        }
        mFolderWorkspace.onResetScrollMode();
    }

    // -------- drop target --------

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        cancelExitAndDelayAlarm();
    }

    @Override
    public void onDragOver(DropTarget.DragObject dragObject) {
        if (exitAlarmPending()) {
            cancelExitAndDelayAlarm();
        }
        if (dragObject.dragInfo == mCurrentDragInfo && mCurrentDragView != null) {
            int zone = getFolderContentPaddingLeft();
            mFolderWorkspace.checkScrollState(new Point(dragObject.x, dragObject.y), new MinMaxPair(-1, zone),
                    new MinMaxPair(getWidth() - zone, getWidth() + 1));
            makeRoom(dragObject, false);
        }
    }

    /**
     * Shifts the apps of the page that shows in reading order so that the held app's empty cell
     * comes to the app's cell under the drag: for the drag only, or for good with the held app put
     * there and the cells saved.
     */
    private void makeRoom(DropTarget.DragObject dragObject, boolean isPermanent) {
        CellLayout layout = getCurrentEditContent();
        float[] origin = {0, 0};
        Utilities.getDescendantCoordRelativeToAncestor(layout, this, origin, false);
        int countX = layout.getCountX();
        int cellX = Math.max(0, Math.min((int) (dragObject.x - origin[0] - layout.firstColumnLeft())
                / layout.getLayoutInfo().getCellWidthWithGap(), countX - 1));
        int cellY = Math.max(0, Math.min((int) (dragObject.y - origin[1] - layout.cellTop(0))
                / layout.getLayoutInfo().getCellHeightWithGap(), layout.getCountY() - 1));
        // the page's empty cell: the held app's, or the one a turn of the folder's page left
        layout.findCellForSpan(mEmptyCell, 1, 1);
        int empty = mEmptyCell[1] * countX + mEmptyCell[0];
        ArrayList<View> items = getItemsOfCurrentPage();
        items.remove(mCurrentDragView);
        CellLayout.LayoutParams last = items.isEmpty() ? null : (CellLayout.LayoutParams) items.get(items.size() - 1)
                .getLayoutParams();
        int target = Math.min(cellY * countX + (mIsRtl ? countX - 1 - cellX : cellX),
                Math.max(empty, last == null ? 0 : last.cellY * countX + last.cellX));
        if (isPermanent) {
            removeViewFromLayout(mCurrentDragView);
        }
        for (View item : items) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) item.getLayoutParams();
            int index = lp.cellY * countX + lp.cellX;
            int to = index > empty && index <= target ? index - 1
                    : index >= target && index < empty ? index + 1 : index;
            lp.useTmpCoords = true;
            if (to != lp.tmpCellY * countX + lp.tmpCellX || isPermanent && to != index) {
                layout.animateChildToPosition(item, to % countX, to / countX, ANIMATION_DURATION, 0, isPermanent,
                        false, false, null);
            }
            if (isPermanent && to != index) {
                layout.markCellsAsOccupiedForView(item);
                ((ShortcutInfo) item.getTag()).setCellX(to % countX).setCellY(to / countX);
                ModelWriter.updateItemInDatabase(getContext(), (ShortcutInfo) item.getTag());
            }
        }
        if (isPermanent) {
            putHeldApp(layout, target % countX, target / countX);
        }
    }

    /** The held app put into a cell of the page that shows, and saved there. */
    private void putHeldApp(CellLayout layout, int cellX, int cellY) {
        layout.addViewToCellLayout(mCurrentDragView, -1, mCurrentDragView.getId(),
                new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
        mCurrentDragInfo.setCellX(cellX).setCellY(cellY).setScreenId(getCurrentPage());
        ModelWriter.updateItemInDatabase(getContext(), mCurrentDragInfo);
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        if (mInfo == null || !(dragObject.dragInfo instanceof ShortcutInfo) || mState != STATE_OPEN) {
            return false;
        }
        return dragObject.dragInfo == mCurrentDragInfo || !isFull();
    }

    /**
     * An icon let go over the open folder: one of its own goes back to its cell, another joins
     * the folder at the first free cell.
     *
     * @param dragObject the drag
     */
    @Override
    public void onDrop(DropTarget.DragObject dragObject) {
        ShortcutInfo item = (ShortcutInfo) dragObject.dragInfo;
        if (item == mCurrentDragInfo && mCurrentDragView != null) {
            makeRoom(dragObject, true);
            notifyDrop();
            return;
        }
        item.setContainer(mInfo.getId());
        item.setCellX(-1);
        item.setCellY(-1);
        item.setScreenId(getCurrentPage());
        mInfo.add(item);
        mIsItemsInvalidated = true;
    }

    @Override
    public void onFlingToDelete(DropTarget.DragObject dragObject, int x, int y, PointF vector) {
        Logger.dbg(TAG + "onFlingToDelete is not a folder drop");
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
        return mState == STATE_OPEN && isShown();
    }

    @Override
    public void removeViewFromLayout(View view) {
        if (view != null && view.getParent() != null && view.getParent().getParent() instanceof CellLayout) {
            ((CellLayout) view.getParent().getParent()).removeView(view);
        }
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (success) {
            if (target != mFolderWorkspace && target != this && mCurrentDragInfo != null && mInfo != null) {
                View dragView = mCurrentDragView;
                mCurrentDragInfo = null;
                removeViewFromLayout(dragView);
                mInfo.remove((ShortcutInfo) d.dragInfo);
            }
        } else if (mCurrentDragView != null) {
            // put the icon back where it was
            mCurrentDragView.setVisibility(View.VISIBLE);
            if (mCurrentDragView.getParent() != null
                    && mCurrentDragView.getParent().getParent() instanceof CellLayout) {
                ((CellLayout) mCurrentDragView.getParent().getParent()).markCellsAsOccupiedForView(mCurrentDragView);
            } else if (mCurrentDragView.getParent() == null
                    && getCurrentEditContent().findCellForSpan(mEmptyCell, 1, 1)) {
                // its page turned away under the drag: it takes the empty cell of the page shown
                putHeldApp(getCurrentEditContent(), mEmptyCell[0], mEmptyCell[1]);
            }
        }
        mCurrentDragInfo = null;
        mCurrentDragView = null;
        mIsItemsInvalidated = true;
        setDragInFolder(false);
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
        mIsItemsInvalidated = true;
    }

    public int getFolderWidth() {
        return getMeasuredWidth();
    }

    public int getFolderHeight() {
        return getMeasuredHeight();
    }
}

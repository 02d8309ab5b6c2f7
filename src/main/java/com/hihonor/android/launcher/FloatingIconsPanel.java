/*
 * Holds icons pulled out of the workspace or a folder during multi-select editing, laid out in a
 * single child cell layout that the paged base class treats as its only page. Icons arrive through
 * onDrop and addIcon, after onDragOver has put a hidden placeholder at the slot under the pointer.
 * They leave through onClick, which places one icon on the workspace or in an open folder and
 * animates it there, or through onLongClick, which drags them out with the shared selection.
 * onExit hands them back to the multi-select controller. addIcon and removeIcon change
 * mSelectedObjects and the cell layout's children at the same index, and click and coordinate
 * lookups find an entry by child index. The screen orientation is locked while the cell layout has
 * a child and unlocked once it empties.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatingIconsPanel extends PagedView implements View.OnClickListener, View.OnLongClickListener,
        DragSource, DropTarget {
    /**
     * True while the revert animation started by onExit is running; acceptDrop refuses every drop
     * until it ends.
     */
    public boolean mInvisibleAnimating;
    /**
     * View passed to the launcher's returnToView once the panel has emptied in edit mode.
     */
    public View mReturnBackView;
    /**
     * Hidden 1x1 placeholder put at the hovered slot during a drag so the neighbouring icons shift
     * aside; it is removed on drop and on drag exit.
     */
    public BubbleTextView mTmpIconView;
    public Launcher mLauncher;
    /**
     * Selection entries in the same order as the icon views in mCellLayout; onLongClick copies
     * them into the shared multi-select list.
     */
    public List<MutilSelectedIcons.SelectedObject> mSelectedObjects = new ArrayList<MutilSelectedIcons.SelectedObject>();
    /**
     * Set in onFinishInflate from the first child; every icon view of the panel lives here.
     */
    public FloatingIconsCellLayout mCellLayout;
    // rect outline
    public RectF mOutlineRect;
    // the style drawn outline
    public Paint mPaint = new Paint();

    public FloatingIconsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatingIconsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingIconsPanel(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both casts require the layout to place a FloatingIconsCellLayout first and the context
        // to be the Launcher; otherwise they throw ClassCastException.
        mCellLayout = (FloatingIconsCellLayout) getChildAt(0);
        mLauncher = (Launcher) getContext();
        // Marked ready at once because syncPages and syncPageItems do nothing here; the page comes
        // from inflation.
        mIsDataReady = true;
        mFadeInAdjacentScreens = false;
        // Stroke paint used by dispatchDraw for the outline shown while a drag hovers over the
        // panel.
        mPaint.setColor(mLauncher.getResources().getColor(R.color.widget_resize_frame_holo_blue));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5.0f);

        // Built once with the default icon as its top drawable so the placeholder takes up the
        // space of a shortcut icon.
        mTmpIconView = new BubbleTextView(mLauncher);
        final BitmapDrawable defaultIcon = new BitmapDrawable(getResources(),
                        IconCache.getInstace().getDefaultIcon(UserHandleCompat.myUserHandle()));
        mTmpIconView.setCompoundDrawables(null, defaultIcon, null, null);
        mTmpIconView.setLayoutParams(new CellLayout.LayoutParams(0, 0, 1, 1));
        mTmpIconView.setVisibility(View.INVISIBLE);
    }

    /**
     * Gives the cell layout a 200 ms add/remove animation, reusing its existing transition when
     * present, and then detaches the transition's listeners.
     */
    public void setLayoutTransition() {
        LayoutTransition transition = mCellLayout.getLayoutTransition();
        if (transition == null) {
            transition = new LayoutTransition();
        }
        transition.setDuration(200);
        mCellLayout.setLayoutTransition(transition);

        List<LayoutTransition.TransitionListener> list = transition.getTransitionListeners();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            transition.removeTransitionListener(list.get(i));
        }
    }

    /**
     * Without a transition, later adds and removes take effect with no animation; onLongClick and
     * onExit use this before dragging or reverting.
     */
    public void resetLayoutTransition() {
        mCellLayout.setLayoutTransition(null);
    }

    @Override
    public void getVisiblePages(int[] range) {
        range[0] = 0;
        range[1] = 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y, true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getScaledMeasuredWidth(View child) {
        // Each child is taken to be as wide as the panel, so page offsets are computed from the
        // panel's own width.
        return getMeasuredWidth();
    }

    @Override
    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
    }

    @Override
    public void syncPages() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    /**
     * Counts selection entries, whereas hasIcons counts child views; while the placeholder is
     * inserted the two can differ.
     */
    public int getIconsCnt() {
        return mSelectedObjects.size();
    }

    public boolean hasIcons() {
        return (mCellLayout.getChildCount() > 0);
    }

    public void addIcon(MutilSelectedIcons.SelectedObject selectObj, int index) {
        // Stops any page scroll in progress before the layout changes.
        mScroller.abortAnimation();
        View newIcon = selectObj.iconView;

        // A folder icon is not moved itself; a shortcut view is created from its ShortcutInfo
        // once, cached in newIconView, and reused if the same entry is added again.
        if (selectObj.dragSource instanceof Folder) {
            if (selectObj.newIconView == null) {
                ShortcutInfo info = (ShortcutInfo) selectObj.iconView.getTag();
                selectObj.newIconView = (BubbleTextView) mLauncher.createShortcut(info);
            }
            newIcon = selectObj.newIconView;
            selectObj.iconView = selectObj.newIconView;
        }
        // From now on the entry reports this panel as its drag source, so later drags and reverts
        // start from here.
        selectObj.dragSource = this;
        newIcon.setOnClickListener(this);
        newIcon.setOnLongClickListener(this);
        // A negative index appends to the list, and addView with -1 also appends, so the list and
        // the children stay at matching positions.
        if (index < 0) {
            mSelectedObjects.add(selectObj);
        } else {
            mSelectedObjects.add(index, selectObj);
        }
        mCellLayout.addView(newIcon, index);
        // For the first entry the cell layout is measured directly: adding MeasureSpec.EXACTLY to
        // a size gives an exact spec, so a drag layer 1080 wide yields EXACTLY with size 1080.
        if (mSelectedObjects.size() == 1) {
            mCellLayout.measure(mLauncher.getDragLayer().getMeasuredWidth() + MeasureSpec.EXACTLY,
                    mLauncher.getWidgetCustomizeContainer().getMeasuredHeight() + MeasureSpec.EXACTLY);
        }
        // The lock is taken when the first child arrives; removeIcon releases it with the same tag
        // once no child is left.
        if (mCellLayout.getChildCount() == 1) {
            mLauncher.lockScreenOrientation("FloatingIconsPanel");
        }
    }

    public List<MutilSelectedIcons.SelectedObject> getSelectedObjects() {
        return mSelectedObjects;
    }

    @Override
    public boolean onLongClick(View view) {
        mLauncher.setLongClickedView(view);
        BubbleTextView v = null;
        if (view instanceof BubbleTextView) {
            v = (BubbleTextView) view;
            v.cancelColorFilter();
        }
        final MutilSelectedIcons selected = mLauncher.getMutilSelectedIcons();
        // Ignored during the selection animation, but still returns true so the long press counts
        // as handled.
        if (selected.isAnimating()) {
            return true;
        }
        if (v != null) {
            // The remove only succeeds if SelectedObject equality matches an existing entry; the
            // matching entry is then moved to the front so the pressed icon leads the drag.
            final MutilSelectedIcons.SelectedObject obj = new MutilSelectedIcons.SelectedObject(mLauncher, v, this);
            //adjust the long clicked one to the first
            if (mSelectedObjects.remove(obj)) {
                mSelectedObjects.add(0, obj);
            }
        }
        final List<MutilSelectedIcons.SelectedObject> icons = selected.getSelectedObjects();
        // The panel's entries go after the shared list's current contents; the panel's own list is
        // not cleared here.
        icons.addAll(mSelectedObjects);

        resetLayoutTransition();

        mLauncher.getWorkspace().beginDragShared(view, this);

        hideScrollingIndicatorWhenNeeded();

        // Setting -1 clears the base class's pending target page after the drag begins.
        mNextPage = -1;
        return true;
    }

    public final void removeSelectedObject(View iconView, int idx) {
        // An index past the end returns without removing anything.
        if (idx >= mSelectedObjects.size()) {
            return;
        }
        // The given index is checked first; if it does not hold this view, the list is scanned by
        // view identity and only the first match is removed.
        if (mSelectedObjects.get(idx).iconView == iconView) {
            mSelectedObjects.remove(idx);
        } else {
            for (Iterator<MutilSelectedIcons.SelectedObject> iter = mSelectedObjects.iterator(); iter.hasNext(); ) {
                if (iter.next().iconView == iconView) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    public void removeIcon(View iconView) {
        // The entry and the view are removed together; the unlock check runs even when the view
        // was not a child.
        int idx = mCellLayout.indexOfChild(iconView);
        if (idx >= 0) {
            removeSelectedObject(iconView, idx);
            mCellLayout.removeView(iconView);
        }
        if (mCellLayout.getChildCount() == 0) {
            mLauncher.unlockScreenOrientation("FloatingIconsPanel");
        }
    }

    // get the real position that do not contain the padding signs.
    public int[] getIconCoordRelativeToDragLayer(View iconView) {
        // Starts at (0, 0) and stays so for a null view or one whose child index has no matching
        // entry.
        int[] ret = new int[2];
        if (null == iconView) {
            return ret;
        }

        int idx = mCellLayout.indexOfChild(iconView);
        if (idx < mSelectedObjects.size() && idx >= 0) {
            MutilSelectedIcons.SelectedObject obj = mSelectedObjects.get(idx);
            // Centres the floating view on the icon: an icon 200 wide with a floating view 120
            // wide gives an x offset of 40, and the top padding is skipped; the icon's own
            // position in the drag layer is then added.
            ret[0] += (iconView.getMeasuredWidth() - obj.floatViewWidth) / 2;
            ret[1] += iconView.getPaddingTop();
            mLauncher.getDragLayer().getDescendantCoordRelativeToSelf(iconView, ret);
        } else {
            Logger.err("FloatingIconsPanel getIconCoordRelativeToDragLayer : index[" + idx + "] is index crossing.");
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing in multi-choice mode or while an uninstall is pending.
        if (mLauncher.isMultiChoiceMode()) {
            return;
        }

        if (!(v instanceof BubbleTextView)) {
            Logger.warn("FloatingIconsPanel onClick : the type of clicked view[" + v + "] is not be supported.");
            return;
        }
        Logger.info("FloatingIconsPanel onClick v = " + v + " mLauncher.isToUninstallApp() = "
                + mLauncher.isToUninstallApp() + " mLauncher.isUninstallFlag() = " + mLauncher.isUninstallFlag());
        if (mLauncher.isToUninstallApp() || mLauncher.isUninstallFlag()) {
            return;
        }

        final Workspace wp = mLauncher.getWorkspace();
        final CellLayout currentPage = (CellLayout) wp.getChildAt(wp.getCurrentPage());
        final int idx = mCellLayout.indexOfChild(v);
        if (idx >= mSelectedObjects.size() || idx < 0) {
            Logger.err("FloatingIconsPanel onClick : index[" + idx + "] is index crossing.");
            return;
        }
        final MutilSelectedIcons.SelectedObject obj = mSelectedObjects.get(idx);
        final Folder openFolder = wp.getOpenFolder();
        boolean fitPosition = false;
        int[] position = new int[2];
        CellLayout layoutForPut = null;
        // Unless an open folder reports state 2, a free 1x1 cell is searched on the workspace; in
        // that state only whether the folder is full matters.
        if (openFolder == null || openFolder.getFolderState() != 2) {
            // current page scan.
            fitPosition = currentPage.findCellForSpan(position, 1, 1);
            // if double page layout, check the other page if has feasible space.
            if (!fitPosition && LayoutUtil.isTwoColumnLayout()) {
                // In a two-column layout the page to the right of the current one is tried when
                // the current page is full, and layoutForPut records it.
                final int currIndx = wp.getCurrentPage();
                if (currIndx != 0 || currIndx != (wp.getChildCount() - 2)) {
                    if (wp.getChildAt(currIndx + 1) instanceof CellLayout) {
                        final CellLayout adjLay =
                                        (CellLayout) wp.getChildAt(currIndx + 1);
                        fitPosition = adjLay.findCellForSpan(position, 1, 1);
                        if (fitPosition) {
                            layoutForPut = adjLay;
                        }
                    }
                }
            }
        } else {
            fitPosition = !openFolder.isFull();
        }

        // worked only when they found the space.
        if (!fitPosition) {
            LauncherApplication.showToast(R.string.show_toast_grid_space_not_enough, Toast.LENGTH_SHORT);
            return;
        }
        // Read before removeIcon, because once the view is removed its index lookup fails and only
        // zeros would come back.
        int[] dst = getIconCoordRelativeToDragLayer(v);

        // With columns + 1 entries, for example 5 entries in a 4-column layout, the remaining
        // icons shift with no animation; otherwise the 200 ms transition is used.
        if (mSelectedObjects.size() == mCellLayout.getCountCellX() + 1) {
            resetLayoutTransition();
        } else {
            setLayoutTransition();
        }
        removeIcon(v);

        hideScrollingIndicatorWhenNeeded();

        // The tapped view is hidden here; in the folder case the view the folder creates at the
        // info's position becomes the animation target instead.
        v.setVisibility(View.INVISIBLE);
        ShortcutInfo info;
        BubbleTextView clone = (BubbleTextView) v;
        if (openFolder != null && openFolder.getFolderState() == 2) { // for in open folder instance.
            info = (ShortcutInfo) v.getTag();
            openFolder.getInfo().add(info);
            // The info's screen id serves as the folder page index, both to switch pages and to
            // look up the new icon.
            openFolder.setCurrentPage((int) info.getScreenId());
            // used to return the target view for operator.
            clone = openFolder.getIconAt((int) info.getScreenId(), info.getCellX(), info.getCellY());
            if (clone == null) {
                Logger.warn("FloatingIconsPanelonClick : add icon to folder failed." + "info = " + info.toString()
                        + " " + info.getGridCell().getCellIndex());
                return;
            }
        } else { // move to workspace.
            mLauncher.getMutilSelectedIcons().addSelectedIconToWorkspace(clone, -100L,
                    (layoutForPut == null ? currentPage : layoutForPut), position[0], position[1]);
        }

        // The target has the floating view's size at the icon's old location; the floating view
        // then animates over 400 ms onto the placed icon.
        Rect target = new Rect(dst[0], dst[1], dst[0] + obj.floatViewWidth, dst[1] + obj.floatViewHeight);
        mLauncher.getMutilSelectedIcons().setCanShowShakeTip(false);
        mLauncher.getDragLayer().animateViewIntoPosition(obj.floatView, clone, 400, null, null, target, true);

        // When the last icon leaves, the launcher returns to the saved view.
        if (mSelectedObjects.size() == 0) {
            returnBackToLastView();
        }
    }

    public void setReturnBackView(View v) {
        mReturnBackView = v;
    }

    public void returnBackToLastView() {
        // Only acts in edit mode; in any other workspace state nothing happens.
        if (mLauncher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
            mLauncher.returnToView(mReturnBackView);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            MutilSelectedIcons selected = mLauncher.getMutilSelectedIcons();
            // The local flag is true when nothing is selected anywhere, so its negation keeps
            // multi-select mode on while the shared selection or the panel still holds an icon.
            boolean mutilSelectMode = !selected.hasSelectedIcons() && !hasIcons();
            selected.setMutilSelectMode(!mutilSelectMode);
            setScrollX(0);
        }
    }

    /**
     * Three paths: with entries or a hidden host, the controller reverts the icons, either
     * animated or at once; with no entries and a visible host, only the return runs.
     */
    public void onExit(boolean animate) {
        int selectedCnt = getIconsCnt();
        boolean visibility = mLauncher.getFloatingPanelHostView().getVisibility() == View.VISIBLE;
        if (selectedCnt > 0 || !visibility) {
            if (animate) {
                resetLayoutTransition();
            }
            final MutilSelectedIcons selected = mLauncher.getMutilSelectedIcons();
            AnimatorSet set = mLauncher.getMutilSelectedIcons().revert(this, animate);
            List<Animator> animators = null;
            boolean play = false;
            if (set != null) {
                // No child animators is treated like no set: the list is cleared immediately and
                // the return runs right away.
                animators = set.getChildAnimations();
                play = animators.size() > 0;
            }
            if (set != null && play) {
                // add a listener of the last animator if the floating panel is visible
                if (visibility) {
                    // Hooked on the last child animator, so the return happens once the reverted
                    // icons have landed and the panel is empty.
                    animators.get(animators.size() - 1).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (getIconsCnt() <= 0) {
                                returnBackToLastView();
                            }
                        }
                    });
                }
                // Clearing is delayed to the end of the set so the entries exist while they
                // animate; the flag makes acceptDrop refuse drops meanwhile.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        mInvisibleAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        mInvisibleAnimating = false;
                        mSelectedObjects.clear();
                        selected.setMutilSelectMode(selected.hasSelectedIcons());
                    }
                });
                set.start();
            } else {
                mSelectedObjects.clear();

                if (visibility) {
                    returnBackToLastView();
                }
                selected.setMutilSelectMode(selected.hasSelectedIcons());
            }
        } else if (selectedCnt <= 0 && visibility) {
            returnBackToLastView();
        }
    }

    public boolean isInvisibleAnimating() {
        return mInvisibleAnimating;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onDropCompleted(View target, DragObject d, boolean success, boolean fling) {
        // When a drag started here ends without a fling, the remaining selection is placed on the
        // workspace's current drop layout.
        if (!fling) {
            final CellLayout layout = mLauncher.getWorkspace().getCurrentDropLayout();
            mLauncher.getMutilSelectedIcons().dropAtWorkspace(layout, -100L);
        }
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        // Refused while Utilities.alarmPending reports true for this source.
        if (Utilities.alarmPending(dragObject.dragSource, 0)) {
            return false;
        }
        if (mInvisibleAnimating) {
            return false;
        }
        ItemInfo info = (ItemInfo) dragObject.dragInfo;
        // Only item types 1, 7 and 0 are accepted, and only while the panel is visible.
        if (info.mItemType != 1
                && info.mItemType != 7
                && info.mItemType != 0) {
            return false;
        }
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void removeViewFromLayout(View view) {
        removeIcon(view);
    }

    @Override
    public boolean isDropEnabled() {
        View view = mLauncher.getFloatingPanelHostView();
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * -100 means no slot is hovered; resetting it on drop and exit makes the next hover insert the
     * placeholder again.
     */
    public final void resetIndexOfArea() {
        mIndexOfArea = -100;
    }

    // index of the floating panel
    public int mIndexOfArea = -100;

    @Override
    public void onDrop(DragObject dragObject) {
        resetIndexOfArea();

        final Workspace wp = mLauncher.getWorkspace();
        View dragView = mLauncher.getLongClickedView();
        if (!(dragView instanceof BubbleTextView)) {
            return;
        }

        final MutilSelectedIcons selected = mLauncher.getMutilSelectedIcons();
        if (selected.hasSelectedIcons()) {
            selected.dropAtWorkspace(null, 0L);
        } else {
            // Scroll offsets convert drop coordinates into the cell layout's content coordinates.
            int index = mCellLayout.indexOfArea(dragObject.x + getScrollX(), dragObject.y + getScrollY());
            // delete object from workspace or folder and add to current layout
            DragSource source = dragObject.dragSource;
            // only when dropped from system layout.
            if (source instanceof Workspace || source instanceof Folder) {
                // The icon leaves its workspace or folder and the placeholder is removed before
                // inserting, so the index counts real icons; an index of 7 with 5 children becomes
                // 5, an append.
                wp.removeViewFromLayout(dragView);
                if (mCellLayout.indexOfChild(mTmpIconView) >= 0) {
                    mCellLayout.removeView(mTmpIconView);
                }
                setLayoutTransition();
                addIcon(new MutilSelectedIcons.SelectedObject(mLauncher, (BubbleTextView) dragView,
                        dragObject.dragSource), index > mCellLayout.getChildCount() ? mCellLayout.getChildCount() : index);
                DragLayer dragLayer = mLauncher.getDragLayer();
                // The dragged image flies onto the new icon over 250 ms.
                dragLayer.animateViewIntoPosition(dragObject.dragView, dragView, 250, null, null, null, true);
            }
        }
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
        // Inset by 5, the stroke width, so the outline stays inside the panel bounds; it is kept
        // until onDragExit.
        Rect texRect = new Rect();
        getDrawingRect(texRect);
        texRect.inset(5, 5);
        mOutlineRect = new RectF(texRect);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas c) {
        // Drawn before the children so icons appear on top, and only after the gather animation
        // has finished.
        if (mOutlineRect != null && mLauncher.getMutilSelectedIcons().isGatherAnimationEnd()) {
            c.drawRoundRect(mOutlineRect, 20, 20, mPaint);
        }
        super.dispatchDraw(c);
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        if (Utilities.alarmPending(dragObject.dragSource, 1)) {
            return;
        }
        View view = mLauncher.getLongClickedView();
        if (!(view instanceof BubbleTextView)) {
            return;
        }
        if (mLauncher.getMutilSelectedIcons().isGatherAnimationEnd()) {
            invalidate();
        }
        // slot index under the current drag position
        final int index = mCellLayout.indexOfArea(dragObject.x + getScrollX(), dragObject.y
                        + getScrollY());
        if (mIndexOfArea != index) {
            mIndexOfArea = index;
            setLayoutTransition();
            DragSource source = dragObject.dragSource;
            // Only drags from the workspace or a folder get a placeholder; the index is clamped to
            // the child count as in onDrop.
            if (source instanceof Workspace || source instanceof Folder) {
                if (mCellLayout.indexOfChild(mTmpIconView) >= 0) {
                    mCellLayout.removeView(mTmpIconView);
                }
                final int ins = (index > mCellLayout.getChildCount() ? mCellLayout.getChildCount()
                                : index);
                mCellLayout.addView(mTmpIconView, ins);
            }
        }
    }

    @Override
    public void onDragExit(DragObject dragObject) {
        // Leaving clears the outline and the placeholder, resets the scroll when the panel is
        // empty, and forgets the hovered slot.
        mOutlineRect = null;
        invalidate();
        if (mCellLayout.indexOfChild(mTmpIconView) >= 0) {
            mCellLayout.removeView(mTmpIconView);
        }
        if (!hasIcons()) {
            setScrollX(0);
        }
        resetIndexOfArea();
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    @Override
    public DropTarget getDropTargetDelegate(DragObject d) {
        return this;
    }

    @Override
    public int getRelativeChildOffset(int index) {
        return 0;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    public boolean contains(ShortcutInfo info) {
        // Matches the same ItemInfo object, or any shortcut with the same component name unless
        // its item type is 6.
        for (int i = 0, len = mSelectedObjects.size(); i < len; i++) {
            ItemInfo item = (ItemInfo) mSelectedObjects.get(i).iconView.getTag();
            if (info == item) {
                return true;
            } else {
                if (item instanceof ShortcutInfo) {
                    ShortcutInfo item1 = (ShortcutInfo) item;
                    if (item1.mItemType != 6
                                    && PackageManagerHelper.isSameComponentName(info.componentName,
                                    item1.componentName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public HwImageView getScrollingIndicator() {
        if (mHasScrollIndicator) {
            // Looked up once in the parent; if it is missing, mHasScrollIndicator becomes false so
            // later calls skip the search and return null.
            if (mScrollIndicator == null) {
                ViewGroup dragView = (ViewGroup) getParent();
                mScrollIndicator = (HwImageView)
                                dragView.findViewById(R.id.scroll_indicator_new);
                mHasScrollIndicator = mScrollIndicator != null;
                if (mHasScrollIndicator) {
                    mScrollIndicator.setVisibility(View.VISIBLE);
                }
            }
        }
        return mScrollIndicator;
    }

    public void flashScrollingIndicatorWhenNeeded() {
        // Flashes only when there is more than one child page; hideScrollingIndicatorWhenNeeded
        // hides it only when there is exactly one.
        if (getChildCount() > 1) {
            flashScrollingIndicator(false);
        }
    }

    public void hideScrollingIndicatorWhenNeeded() {
        if (getChildCount() == 1) {
            View view = mScrollIndicator;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                mScrollIndicator.setVisibility(View.GONE);
            }
        }
    }
}

package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.PackageUpdatedTask;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Registered as a package-update listener so that an app update arriving mid-selection cancels the
 * drag or exits the mode before the model changes under the held icons.
 */
public class MutilSelectedIcons implements LauncherModel.PackageUpdatedListener {
    /**
     * Order matters: dropping fills vacant cells from index 0 upward, and icons past the number of
     * free cells go to the floating panel or back to their old cells.
     */
    public List<SelectedObject> mSelectedIcons = new ArrayList<>(8);
    public Launcher mLauncher;
    /**
     * True while at most one icon is selected; addOrRemoveIcon recomputes it on each change, and
     * the gather-end and reset steps set it back to true.
     */
    public boolean mCanDragMove;
    public boolean mIsInMutilSelectMode;
    /**
     * One entity per selected float view; gatherIconsWithAnimation fills it, handleMoveEvent moves
     * each entry, and each entry is removed when its own return animation starts.
     */
    public List<DragLayer.AnimatorEntity> mDragViews = new ArrayList<>(8);
    /**
     * Becomes true only when the gather animation ends, and is cleared again by clearDragViews and
     * resetStatus.
     */
    public boolean mCanStartDrawDragViews;
    /**
     * Together with mNeedReAnimating this forms a handshake: animateToPosition called before the
     * gather ends only sets mNeedReAnimating, and the gather's end listener then calls it again.
     */
    public boolean mIsGatherAnimationEnd;
    public boolean mNeedReAnimating;
    public DragView mTopDragView;
    /**
     * Offsets that centre the selected float views inside the top drag view; setDragView computes
     * them and both the gather target and every move point are shifted by them.
     */
    public int mDragViewOffsetX;
    public int mDragViewOffsetY;
    /**
     * Holds a folder icon as a key only while at least one of its icons is selected; the entry is
     * dropped when its list becomes empty, and the map is cleared when the gather ends.
     */
    public HashMap<FolderIcon, List<SelectedObject>> mSelectedObjInFolder =
            new HashMap<FolderIcon, List<SelectedObject>>(8);
    /**
     * Number of vacant cells found by the last drop, which is also the number of leading entries
     * in mSelectedIcons placed on the workspace.
     */
    public int mCanDropCnt;
    /**
     * While set, addOrRemoveIcon ignores taps and an animated exit is put off.
     */
    public boolean mIsAnimating;

    // Whether the shake tip may be shown, set by the last icon's return animation
    public boolean mCanShowShakeTip = false;

    /**
     * Only mCanDragMove starts true; every other flag starts false, so animateToPosition defers
     * until a gather has run at least once.
     */
    public MutilSelectedIcons(Launcher launcher) {
        mLauncher = launcher;
        mCanDragMove = true;
    }

    /**
     * add/remove icon into or from mSelectedIcons list
     *
     * @param iconView the icon which user select or desect
     * @param select select or desect
     * @param dragSource the iconView source
     */
    public void addOrRemoveIcon(View iconView, boolean select, DragSource dragSource) {
        // change status
        if (!(iconView instanceof BubbleTextView)) {
            // Only BubbleTextView icons can be selected; folders and other views are ignored.
            return;
        }
        // Taps during the gather or return animation are dropped so the list cannot change while
        // animations iterate over it.
        if (mIsAnimating) {
            return;
        }
        BubbleTextView btv = (BubbleTextView) iconView;
        boolean dirty = false;
        // A fresh object is built even when deselecting; equals compares only iconView, so it
        // still matches the entry already in the list.
        SelectedObject obj = new SelectedObject(mLauncher, btv, dragSource);
        // Cloud and continuity folder entries are rejected with a toast before any selection state
        // changes.
        if (isCloudAppShortcut(obj)) {
            // Continuity folders and cloud folders are not processed
            LauncherApplication.showToast(R.string.cloud_or_continuity_app_can_not_move, Toast.LENGTH_SHORT);
            return;
        }

        // uninstall stack open, prohibit long press status to swipe up workspace or
        // other interaction
        boolean isBatchUninstalling = mLauncher.getAppsBatchUninstaller().isBatchUninstalling();
        Logger.info("MutilSelectedIcons addOrRemoveIcon isBatchUninstalling = " + isBatchUninstalling);
        // While a batch uninstall is running the selection is left untouched and a toast explains
        // why.
        if (isBatchUninstalling) {
            LauncherApplication.showToast(R.string.toast_uninstall_app_usage, Toast.LENGTH_SHORT);
            return;
        }

        boolean isIconInFolder = obj.parentFolderIcon != null;
        boolean contain = mSelectedIcons.contains(obj);
        String title;
        // Size before the change, used below to detect the first selection (0 to 1) for the tip
        // animation.
        int countBefor = mSelectedIcons.size();

        // The title only feeds the accessibility announcement; a missing title is sent as the text
        // "null".
        if (btv.info.getTitle() == null) {
            title = null;
        } else {
            title = btv.info.getTitle().toString();
        }
        // Three cases: tapping an already selected icon with select set deselects it; a repeat
        // without select moves it to the front; anything else adds it.
        if (contain && select) {
            obj.setSelectedStatus(null);
            if (mLauncher.isMultiChoiceMode()) {
                Drawable drawable = mLauncher.getCommenResource().getDrawable(R.drawable.unselect_light_normal, false);
                btv.setUnSelectedLabel(Utilities.getColorfulThemeDrawable(mLauncher, drawable, true));
                btv.invalidate();
            }
            // Removal uses SelectedObject.equals, so the stored entry with the same iconView is
            // removed, not only this new instance.
            mSelectedIcons.remove(obj);
            Utilities.sendAccessibilityEvent(title + " " + mLauncher.getString(R.string.un_selected_app));
            // icon was in folder
            if (isIconInFolder) {
                // The folder list must exist here, because every selected in-folder icon was added
                // to it in the add branch below.
                List<SelectedObject> list = mSelectedObjInFolder.get(obj.parentFolderIcon);
                list.remove(obj);
                // When the last selected icon of a folder is removed, the folder's check label and
                // its map entry go too, so the map never holds an empty list.
                if (list.size() == 0) {
                    obj.parentFolderIcon.setSelectedStatus(null);
                    if (mLauncher.isMultiChoiceMode()) {
                        Drawable drawable = mLauncher.getCommenResource().getDrawable(R.drawable.unselect_light_normal,
                                false);
                        btv.setUnSelectedLabel(Utilities.getColorfulThemeDrawable(mLauncher, drawable, true));
                        btv.invalidate();
                    }
                    mSelectedObjInFolder.remove(obj.parentFolderIcon);
                }
            }
            dirty = true;
        } else if (contain) {
            // Re-adding at index 0 makes this icon the first placed on drop and the one whose size
            // setDragView uses.
            if (mSelectedIcons.remove(obj)) {
                mSelectedIcons.add(0, obj);
            }
        } else {
            // The selection label is themed once and shared by the icon and, for the folder's
            // first pick, by its parent folder icon.
            Drawable drawable = mLauncher.getCommenResource().getDrawable(R.drawable.task_view_selection_pressed, false);
            Drawable drawableSelected = Utilities.getColorfulThemeDrawable(mLauncher, drawable, true);
            obj.setSelectedStatus(drawableSelected);
            if (mLauncher.isMultiChoiceMode() && !btv.hasSelectedLabel()) {
                btv.setSelectedLabel(drawableSelected);
                btv.invalidate();
            }
            // A non-select call (the long-pressed icon) goes to the front; taps that select go to
            // the end, keeping the pick order after it.
            if (!select) {
                mSelectedIcons.add(0, obj);
            } else {
                mSelectedIcons.add(obj);
            }
            Utilities.sendAccessibilityEvent(title + " " + mLauncher.getString(R.string.selected_app));

            // icon was in folder
            if (isIconInFolder) {
                // The first selected icon from a folder creates the folder's list and marks the
                // folder icon itself as selected.
                if (mSelectedObjInFolder.get(obj.parentFolderIcon) == null) {
                    ArrayList<SelectedObject> list = new ArrayList<>();
                    mSelectedObjInFolder.put(obj.parentFolderIcon, list);
                    obj.parentFolderIcon.setSelectedStatus(drawableSelected);
                    if (mLauncher.isMultiChoiceMode()) {
                        btv.setSelectedLabel(drawableSelected);
                        btv.invalidate();
                    }
                }
                mSelectedObjInFolder.get(obj.parentFolderIcon).add(obj);
            }
            dirty = true;
        }
        int size = size();
        // Dragging as a single move is allowed only for one icon: 1 selected gives true, 2 or more
        // give false.
        mCanDragMove = (size > 1 ? false : true);
        // Threshold differs by path: after a tap that selects, one icon is enough for multi-select
        // mode; without select, two are needed, so a plain long-press on one icon stays out of it.
        if (select) {
            mIsInMutilSelectMode = size >= 1;
        } else {
            mIsInMutilSelectMode = size > 1;
        }
        if (dirty) {
            if (size > 0) {
                // The tip animates only on the 0 to 1 transition: countBefor 0 and size 1 gives
                // true, while going from 2 to 3 gives false.
                boolean forAnimation = countBefor == 0 && size == 1;
                mLauncher.showMultiSelectedIconTip(size, forAnimation);
            } else {
                mLauncher.showCardHatTip();
            }
        }
    }

    /**
     * Cloud App and Continuity App are set not display in bottom pane
     *
     * @param obj object to operate
     * @return true if not move, otherwise false
     */
    public final boolean isCloudAppShortcut(SelectedObject obj) {
        // Only icons inside a folder can match; workspace and dock icons always return false.
        boolean isCloudAppIcon = false;
        if (obj.parentFolderIcon != null) {
            FolderInfo folderInfo = (FolderInfo) obj.parentFolderIcon.getTag();
            // The folder must be a continuity or cloud folder, judged by its mAppId.
            boolean isCloudFolder = ContinuityFolderManager.isContinuityFolder(folderInfo.mAppId)
                || CloudFolderManager.isCloudFolder(folderInfo.mAppId);
            ShortcutInfo shortcutInfo = (ShortcutInfo) obj.iconView.getTag();
            Intent intent = shortcutInfo.intent;
            // A shortcut without an intent is never treated as a cloud entry, even inside such a
            // folder.
            if (intent == null) {
                return false;
            }
            // Matches an intent with no component whose int extra "action" equals 2; a missing
            // extra reads as 0 and does not match.
            boolean isCloudApp = (intent.getComponent() == null)
                && (shortcutInfo.intent.getIntExtra("action", 0) == 2);
            // Item types 10000 and 10001 also count, whatever their intent holds.
            boolean isAdd = (shortcutInfo.mItemType == 10000);
            boolean isLoading = (shortcutInfo.mItemType == 10001);
            isCloudAppIcon = isCloudFolder && (isCloudApp || isAdd || isLoading);
        }
        return isCloudAppIcon;
    }

    /**
     * clear the selected labels and all selection state
     */
    public void resetStatus() {
        // Clears the check label on every selected icon before the list is emptied;
        // mIsInMutilSelectMode and mTopDragView are not touched here.
        final int cnt = mSelectedIcons.size();
        for (int i = 0; i < cnt; i++) {
            mSelectedIcons.get(i).iconView.setSelectedLabel(null);
            mSelectedIcons.get(i).iconView.invalidate();
        }
        mCanDragMove = true;
        mCanStartDrawDragViews = false;
        // Folder icons carry their own selection label, so each one in the map is cleared and
        // redrawn before the map is emptied.
        for (FolderIcon folder : mSelectedObjInFolder.keySet()) {
            folder.setSelectedStatus(null);
            folder.invalidate();
        }
        mSelectedObjInFolder.clear();
        mSelectedIcons.clear();
        mDragViews.clear();
    }

    /**
     * get numbers of icons selected now
     *
     * @return size of selected icons now
     */
    public int size() {
        return mSelectedIcons.size();
    }

    /**
     * get all the icons selected
     *
     * @return the list of icons selected at this time
     */
    public List<SelectedObject> getSelectedObjects() {
        return mSelectedIcons;
    }

    /**
     * set animation state
     *
     * @param isDoing whether in the state of animating
     */
    public void setAnimating(boolean isDoing) {
        mIsAnimating = isDoing;
    }

    /**
     * check whether in the state of animating
     *
     * @return true is in the state of animating
     */
    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * set launcher topDragView when start drag select icons
     *
     * @param dragView the top dragview now
     */
    public void setDragView(DragView dragView) {
        mTopDragView = dragView;
        // Only the first selected icon's float size is used, so every icon is centred by the same
        // offset; with an empty list the old offsets are kept.
        if (size() > 0) {
            // Centres the float view in the drag view: a 180 px wide drag view and a 144 px float
            // view give an X offset of (180 - 144) / 2 = 18.
            mDragViewOffsetX = (dragView.getMeasuredWidth() - mSelectedIcons.get(0).floatViewWidth) / 2;
            mDragViewOffsetY = (dragView.getMeasuredHeight() - mSelectedIcons.get(0).floatViewHeight) / 2;
            View longClickedView = mLauncher.getLongClickedView();
            // If the long-clicked view yields a bitmap from getUnReadNumBitmapFromView, the
            // offsets shift by half of a third of its size: a 60 x 60 bitmap gives 20, so X drops
            // by 10 and Y rises by 10.
            if (longClickedView instanceof HwTextView) {
                Bitmap bitmap = Utilities.getUnReadNumBitmapFromView((HwTextView) longClickedView);
                if (bitmap != null) {
                    int width = (int) (bitmap.getWidth() * 0.33333334f);
                    int height = (int) (bitmap.getHeight() * 0.33333334f);
                    mDragViewOffsetX -= (width / 2);
                    mDragViewOffsetY += (height / 2);
                }
            }
        }
    }

    public int getDragViewOffsetX() {
        return mDragViewOffsetX;
    }

    public int getDragViewOffsetY() {
        return mDragViewOffsetY;
    }

    /**
     * Clear all fly streams to the top dragView
     */
    public void clearDragViews() {
        // Stops the drag layer drawing the gathered stack and drops every entity;
        // animateToPosition's end listener calls this once the icons are home.
        mCanStartDrawDragViews = false;
        mDragViews.clear();
    }

    /**
     * get all the dragviews float to the top one
     *
     * @return list of dragviews with the current 'entity'
     */
    public List<DragLayer.AnimatorEntity> getDragViews() {
        return mDragViews;
    }

    /**
     * Delete fly stream view
     *
     * @param dragView The fly stream view to be deleted
     */
    public void removeAnimatorEntity(DragView dragView) {
        // An iterator is used so entries can be removed during the walk; matching is by reference,
        // and every entry holding that view is removed.
        Iterator<DragLayer.AnimatorEntity> iterator = mDragViews.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mDropView == dragView) {
                iterator.remove();
            }
        }
    }

    /**
     * get whether can drag move icons
     *
     * @return whether can drag move icons
     */
    public boolean canDragMoveIcon() {
        return mCanDragMove;
    }

    /**
     * set whether is in Mutil select mode, icons selected greater than 1
     *
     * @param inMutilSelect in Mutil select mode, icons selected greater than 1
     */
    public void setMutilSelectMode(boolean inMutilSelect) {
        mIsInMutilSelectMode = inMutilSelect;
    }

    /**
     * get whether is in Mutil select mode, icons selected greater than 1
     *
     * @return whether is in Mutil select mode, icons selected greater than 1
     */
    public boolean isInMutilSelectMode() {
        return mIsInMutilSelectMode;
    }

    /**
     * get whether set the fly stream to the top dragView
     *
     * @return whether set the fly stream to the top dragView
     */
    public boolean canStartDrawDragViews() {
        return mCanStartDrawDragViews;
    }

    /**
     * get whether can show shake tip
     *
     * @return Can be displayed
     */
    public boolean canShowShakeTip() {
        return mCanShowShakeTip;
    }

    /**
     * set whether can show shake tip
     *
     * @param show ref
     */
    public void setCanShowShakeTip(boolean show) {
        mCanShowShakeTip = show;
    }

    /**
     * gather selected icons together with drag animation
     *
     * @param x x position when longclick at grid-icon
     * @param y y position when longclick at grid-icon
     */
    @SuppressLint("PreferForInList")
    public void gatherIconsWithAnimation(int x, int y) {
        // Tells the folder manager about pending empty folders before icons leave them;
        // replaceFolder clears this flag once it has handled them.
        if (mSelectedObjInFolder.size() > 0) {
            FolderManager.getInstance().setNeedEmptyFolder(true);
        }
        // The target point is shifted by the centring offsets so the gathered icons land where
        // setDragView placed the stack.
        x = x + mDragViewOffsetX;
        y = y + mDragViewOffsetY;
        DragLayer layout = mLauncher.getDragLayer();
        AnimatorSet subAnimator = new AnimatorSet();
        // Every selected icon gets an entity and leaves its source layout, but only those other
        // than the long-clicked view are animated.
        for (SelectedObject obj : mSelectedIcons) {
            FloatingView view = obj.floatView;
            BubbleTextView btv = obj.iconView;
            float viewScale = 1f;
            int[] pos = new int[2];
            Rect from;
            Rect to;
            // An icon taken from a folder that is now closed starts its flight at the folder's
            // preview background rather than at its own hidden view.
            if (obj.parentFolderIcon != null && mLauncher.getWorkspace().getOpenFolder() == null
                    && obj.dragSource instanceof Folder) {
                // Fills pos with the preview's position in drag-layer coordinates and returns its
                // scale, which is stored on the entity below.
                viewScale = layout.getDescendantCoordRelativeToSelf(obj.parentFolderIcon.getPreviewBackground(), pos);
                // If the card form needs to do special treatment
                if (obj.parentFolderIcon instanceof CardFolder) {
                    from = new Rect(pos[0] + obj.floatViewWidth / 2, pos[1] + obj.floatViewHeight / 2,
                            pos[0] + obj.floatViewWidth / 2 + obj.floatViewWidth,
                            pos[1] + obj.floatViewHeight / 2 + obj.floatViewHeight);
                } else {
                    from = new Rect(pos[0], pos[1], pos[0] + obj.floatViewWidth, pos[1] + obj.floatViewHeight);
                }
                to = new Rect(x, y, x + obj.floatViewWidth, y + obj.floatViewHeight);
            } else {
                // Otherwise the flight starts at the icon: centred horizontally and below its top
                // padding, so a 200 px wide icon with a 144 px float view starts 28 px in from its
                // left edge.
                viewScale = layout.getDescendantCoordRelativeToSelf(obj.iconView, pos);
                int paddingTop = btv.getPaddingTop();
                from = new Rect(pos[0] + (btv.getWidth() - obj.floatViewWidth) / 2, pos[1] + paddingTop,
                        pos[0] + (btv.getWidth() - obj.floatViewWidth) / 2 + obj.floatViewWidth,
                        pos[1] + paddingTop + obj.floatViewHeight);
                to = new Rect(x, y, x + obj.floatViewWidth, y + obj.floatViewHeight);
            }
            DragLayer.AnimatorEntity entity = new DragLayer.AnimatorEntity();
            entity.mDropView = view;
            // Entities are kept even for the long-clicked icon, so mDragViews always has one entry
            // per selected icon.
            mDragViews.add(entity);
            entity.mDropViewScale = viewScale;
            // Taking the view out of its source layout leaves the cell free; the float view
            // carries the image from here on.
            if (obj.dragSource != null) {
                obj.dragSource.removeViewFromLayout(btv);
            }
            btv.setSelectedLabel(null);
            if (obj.parentFolderIcon != null) {
                obj.parentFolderIcon.setSelectedStatus(null);
            }
            // every selected icon except the long-clicked one flies to the drag point
            if (mLauncher.getLongClickedView() != obj.iconView) {
                float scaleFactor = mTopDragView == null ? 1.0f : mTopDragView.getScaleFactor();
                entity.mIsMutilIconsDrop = true;
                subAnimator.playTogether(layout.animateView(entity, from, to, 1.0f,
                        scaleFactor, 400, null, null, null, null, false, false));
            }
        }
        subAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the gather as running, which blocks taps and makes animateToPosition
                // defer, and hides the shake tip until a return animation shows it.
                mIsAnimating = true;
                mIsGatherAnimationEnd = false;
                mCanShowShakeTip = false;
                // If aggregated apps are dragged from the folder, the expanded folder needs to
                // be closed and the preview model animations
                Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
                if (openFolder != null) {
                    mLauncher.closeFolder(openFolder);
                    mLauncher.getWorkspace().showFolderPreviewAnim(1);
                }
                replaceFolder();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Allows deferred work: the panel is redrawn if visible, the stack can be drawn
                // and dragged, and the folder map is no longer needed.
                mIsGatherAnimationEnd = true;
                View floatingIconsPanel = mLauncher.getFloatingIconsPanel();
                View floatingPanelHostView = mLauncher.getFloatingPanelHostView();
                if (floatingIconsPanel != null && floatingPanelHostView.getVisibility() == View.VISIBLE) {
                    floatingIconsPanel.invalidate();
                }
                mCanDragMove = true;
                mCanStartDrawDragViews = true;
                mSelectedObjInFolder.clear();
                mIsAnimating = false;
                // If a drop arrived during the gather, animateToPosition only set
                // mNeedReAnimating, so the return is started here instead.
                if (mNeedReAnimating) {
                    animateToPosition();
                }
            }
        });
        // The feedback effect and the report are started together with the animation, not when it
        // ends.
        subAnimator.start();
        Utilities.playIvtEffect(1000);
        LauncherReporter.reportData(mLauncher, 1033);
    }

    /**
     * get whether is end of the icons drag animation
     *
     * @return true is animation end and all the icons gather together
     */
    public boolean isGatherAnimationEnd() {
        return mIsGatherAnimationEnd;
    }

    /**
     * The folder closing animation has been performed when the selected app icon in the folder is
     * moved out. If the selected app icon is only used as the existing icon in the folder, the
     * folder application is reduced
     */
    public final void replaceFolder() {
        // Without icons from folders there is nothing to collapse, and the empty-folder flag stays
        // as it was.
        if (mSelectedObjInFolder.size() <= 0) {
            return;
        }
        FolderManager.getInstance().setNeedEmptyFolder(false);
        for (FolderIcon currentFolderIcon : mSelectedObjInFolder.keySet()) {
            // A folder no longer known to the launcher is skipped; a folder left with one item is
            // replaced by that item, and one left empty loses its icon.
            if (mLauncher.getFolder(currentFolderIcon.mInfo.mId) != null) {
                int itemCountNow = currentFolderIcon.mFolder.getItemCount();
                if (itemCountNow == 1) {
                    currentFolderIcon.mFolder.replaceFolderWithFinalItem();
                } else if (itemCountNow == 0) {
                    mLauncher.removeEmptyFolderIcon(currentFolderIcon);
                }
            }
        }
    }

    /**
     * animate the selected icons back to its own position,
     * if the mSelectedIcons' size > 0,do it ,otherwise,return directly
     */
    public void animateToPosition() {
        animateToPosition(false);
    }

    /**
     * animate the selected icons back to its own position,
     * if the mSelectedIcons' size > 0,do it ,otherwise,return directly
     *
     * @param isDock whether is selected items in dock
     */
    public void animateToPosition(boolean isDock) {
        // Before the gather has ended, the request is recorded and replayed by the gather's end
        // listener, so the return never races the gather.
        if (!mIsGatherAnimationEnd) {
            // first aggregate animation is not complete, run again when it ends
            mNeedReAnimating = true;
            return;
        } else {
            mNeedReAnimating = false;
        }
        if (size() <= 0) {
            return;
        }

        // The list is copied and cleared at once, so the return animation works on its own
        // snapshot and the live list is empty while it runs.
        final AnimatorSet animator = new AnimatorSet();
        final List<SelectedObject> toAnim = new ArrayList<>(8);
        toAnim.addAll(mSelectedIcons);
        mSelectedIcons.clear();
        int size = toAnim.size();
        DragLayer layout = mLauncher.getDragLayer();
        Rect toRect = null;
        // When a top drag view exists, every icon starts its return from the drag view's current
        // bounds.
        if (mTopDragView != null) {
            toRect = new Rect();
            layout.getDescendantRectRelativeToSelf(mTopDragView, toRect);
        }
        for (int i = 0; i < size; i++) {
            final SelectedObject obj = toAnim.get(i);
            final BubbleTextView btv = obj.iconView;
            final DragView dragView = obj.floatView;
            final boolean isLastOne = (i == size - 1);
            // Dock drops animate in 0 ms with no stagger; elsewhere each icon takes 400 ms.
            Animator anim = layout.animateViewIntoPosition(dragView, btv, isDock ? 0 : 400, null, null, toRect, false);
            if (anim != null) {
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Each entity leaves mDragViews when its own return starts, so the stack
                        // gets lighter one icon at a time instead of vanishing at once.
                        removeAnimatorEntity(dragView);
                        // Only the last icon's start leaves this true, so the shake tip becomes
                        // allowed just once every return has begun.
                        mCanShowShakeTip = isLastOne;
                        Utilities.playIvtEffect(900);
                    }
                });
                // Starts are staggered by 80 ms: the first icon starts at 0, the third at 160 ms.
                anim.setStartDelay(isDock ? 0 : i * 80);
                animator.playTogether(anim);
            }
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the drop state once every icon is home; outside multi-choice mode, the
                // mode flag then follows whether the floating panel still holds icons.
                mSelectedIcons.clear();
                mCanDropCnt = 0;
                clearDragViews();
                mCanShowShakeTip = false;
                if (!mLauncher.isMultiChoiceMode()) {
                    FloatingIconsPanel floatingPanel = mLauncher.getFloatingIconsPanel();
                    mIsInMutilSelectMode = floatingPanel == null ? false : floatingPanel.hasIcons();
                }
                mIsAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                mIsAnimating = true;
                // At the start the panel is shown if it holds icons; a visible panel that is empty
                // steps back to its previous view, and a non-empty one flashes its scroll
                // indicator.
                showFloatingIconsPanel();
                FloatingIconsPanel floatingIconsPanel = mLauncher.getFloatingIconsPanel();
                View floatingPanelHostView = mLauncher.getFloatingPanelHostView();
                if (floatingIconsPanel != null && floatingPanelHostView != null
                        && floatingPanelHostView.getVisibility() == View.VISIBLE) {
                    if (floatingIconsPanel.getIconsCnt() <= 0) {
                        floatingIconsPanel.returnBackToLastView();
                    } else {
                        floatingIconsPanel.flashScrollingIndicatorWhenNeeded();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * drop the selected icons into the model,containerId is the screenId here.
     *
     * @param layout which cellLayount the icons will be placed into
     * @param containerId which screenId the icons will be placed into
     * @param occupied occupied cells passed to the vacant cell search
     */
    public void dropAtWorkspace(CellLayout layout, long containerId, int[] occupied) {
        // Nothing is placed or animated when the selection is empty.
        if (size() <= 0) {
            return;
        }

        // In the two-column edit mode that path handles the drop when it returns true; false falls
        // through to the single-layout placement.
        if (LayoutUtil.isTwoColumnLayout() && mLauncher.isInEditMode()) {
            if (dropAtWorkspaceInTwoColumnLayout(layout, containerId, occupied)) {
                return;
            }
        }

        boolean isDock = mLauncher.isHotseatLayout(layout);
        List<GridCell> vacantCell = null;
        if (layout != null) {
            // The dock is resized before the search so that it offers room for the incoming icons.
            resetDockIfNeeded(isDock, layout);
            // Asks for as many cells as there are selected icons; the returned list may be
            // shorter, and the rest stay unplaced.
            vacantCell = layout.findVacantCellsLp(size(), occupied);
        }
        changeViewsPosition(vacantCell, containerId, layout);
        animateToPosition(isDock);
    }

    public final boolean dropAtWorkspaceInTwoColumnLayout(CellLayout targetLayout, long container, int[] occupied) {
        boolean isDock = mLauncher.isHotseatLayout(targetLayout);
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        // Returns false and leaves the drop to the single-layout path when the target is page 1
        // seen from page 0, the first page, or the last child.
        int currentScreenIndex = workspace.getCurrentPage();
        int targetScreenIndex = workspace.indexOfChild(targetLayout);

        if (targetScreenIndex == 1 && currentScreenIndex == 0) {
            return false;
        }

        if (targetScreenIndex == 0) {
            return false;
        }

        if (targetScreenIndex == workspace.getChildCount() - 1) {
            return false;
        }

        // The following strategy is one-screen and two-column layout,
        // and the application can be located at most on two screens at the same time
        CellLayout nextLayout = null;
        // Picks the second page: when the target is the current page, it is the page after it;
        // otherwise it is the current page, so dropping on page 3 while on page 2 spills onto page
        // 2.
        if (targetScreenIndex == currentScreenIndex) {
            if (workspace.getChildAt(targetScreenIndex + 1) instanceof CellLayout) {
                nextLayout = (CellLayout) workspace.getChildAt(targetScreenIndex + 1);
            }
        } else {
            if (workspace.getChildAt(currentScreenIndex) instanceof CellLayout) {
                nextLayout = (CellLayout) workspace.getChildAt(currentScreenIndex);
            }
        }

        List<GridCell> vacantCell = null;
        List<GridCell> vacantCellNextLayout = null;
        if (targetLayout != null) {
            resetDockIfNeeded(isDock, targetLayout);
            vacantCell = targetLayout.findVacantCellsLp(size(), occupied);
        }
        // The overflow count for the second page: 5 selected icons with 3 free cells on the target
        // leaves 2 to search for on the next layout.
        int moveCount = size();
        if (vacantCell != null) {
            moveCount = moveCount - vacantCell.size();
        }
        if (moveCount > 0 && nextLayout != null) {
            resetDockIfNeeded(isDock, nextLayout);
            vacantCellNextLayout = nextLayout.findVacantCellsLp(moveCount, occupied);
        }
        // Always returns true once past the page checks, even when neither layout had space.
        changeViewsPosition(vacantCell, vacantCellNextLayout, container, targetLayout, nextLayout);
        animateToPosition(isDock);
        return true;
    }

    public final void changeViewsPosition(List<GridCell> vacantCell, List<GridCell> vacantCellNextLayout,
            long container, final CellLayout targetLayout, final CellLayout nextLayout) {
        int vacantSize = vacantCell == null ? 0 : vacantCell.size();
        int nextLayoutVacantSize = vacantCellNextLayout == null ? 0 : vacantCellNextLayout.size();
        // The drop count spans both layouts, so icons are placed in list order across the two
        // pages.
        mCanDropCnt = vacantSize + nextLayoutVacantSize;

        if (mCanDropCnt > size()) {
            return;
        }

        // Icons beyond the free cells are announced as left over: the message gets the placed
        // count, the screen id and the remaining count; if all fit, a plural "dropped" message is
        // used.
        int remaincnt = (size() - mCanDropCnt);
        // A missing target layout reports screen id 0.
        Long screenId = targetLayout == null
                ? 0
                : mLauncher.getWorkspace().getScreenIdByCellLayout(targetLayout);
        if (remaincnt > 0) {
            Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                    mLauncher.getString(R.string.dropped_apps_on_the_spot), mCanDropCnt,
                    screenId, remaincnt));
        } else {
            Utilities.sendAccessibilityEvent(mLauncher.getResources()
                    .getQuantityString(R.plurals.dropped, size(), size()));
        }
        final List<ShortcutInfo> apps = new ArrayList<>();
        final List<ShortcutInfo> appsNextCell = new ArrayList<>();
        // Only the first mCanDropCnt icons get a cell; the rest are handled after the loop.
        for (int i = 0; i < mCanDropCnt; i++) {
            SelectedObject obj = mSelectedIcons.get(i);
            if (obj == null) {
                continue;
            }
            if (obj.iconView == null) {
                continue;
            }

            // The old view is hidden so it does not show while its float view animates home.
            if (obj.iconView.getVisibility() == View.VISIBLE) {
                obj.iconView.setVisibility(View.INVISIBLE);
            }
            // Put first on current layout, put on next layout if overflow
            GridCell vacantGrid = i < vacantSize ? vacantCell.get(i) : vacantCellNextLayout.get(i - vacantSize);
            String title = obj.iconView.getText() + "";
            Logger.info("MutilSelectedIcons ",
                    " changeViewsPosition add icon to workspace title:"
                            + title
                            + " vacantCell:" + vacantGrid);
            // icon was dropped on desktop
            if (targetLayout != null) {
                // i < vacantSize identifies the target layout and the next layout
                addSelectedIconToWorkspace(obj, container, i < vacantSize ? targetLayout : nextLayout,
                        vacantGrid.getCellX(), vacantGrid.getCellY());
            }
            // Placed icons are split per layout so that each layout's plugin notification lists
            // only its own apps.
            if (i < vacantSize) {
                apps.add(obj.shortcutInfo);
            } else {
                appsNextCell.add(obj.shortcutInfo);
            }
        }
        // In multi-choice mode icons without a cell go back to their old cells; otherwise they
        // move to the floating panel as the range from mCanDropCnt to size.
        if (mLauncher.isMultiChoiceMode()) {
            revertCanNotDropIcons(vacantCell);
        } else {
            addIconsToFloatingPanel(mCanDropCnt, size());
        }
        // Plugins are told about each layout separately, with copies of the lists so the callbacks
        // cannot change them.
        PluginManager.getAction().ifPresent(action -> {
            action.onAdded(new ArrayList<>(apps), null, targetLayout);
            action.onAdded(new ArrayList<>(appsNextCell), null, nextLayout);
        });
    }

    /**
     * drop the selected icons into the model,containerId is the screenId here.
     *
     * @param layout which cellLayount the icons will be placed into
     * @param containerId which screenId the icons will be placed into
     */
    public void dropAtWorkspace(CellLayout layout, long containerId) {
        // Passes no occupied cells, leaving the vacant search to the layout's own occupancy.
        dropAtWorkspace(layout, containerId, null);
    }

    public final void resetDockIfNeeded(boolean isDock, CellLayout layout) {
        // Resizes the dock to the smaller of its current children plus the selected icons and its
        // maximum: 3 children, 2 picks and a maximum of 5 give 5, and 4 children give min(6, 5) =
        // 5.
        if (isDock) {
            int cntChildInDock = mLauncher.getHotseat().getLayoutChildCount();
            int oldGridY = LauncherApplication.getDockMaxIconNum();
            // Landscape counts only when orientation is enabled in settings; it decides whether
            // the dock grows as a column (1 x n) or a row (n x 1).
            boolean isLand = Settings.getOrientationEnabled() ? mLauncher.isLand() : false;
            int childCntPlusSelectedSize = cntChildInDock + mLauncher.getMutilSelectedIcons().size();
            int haveSpace = (childCntPlusSelectedSize < oldGridY) ? childCntPlusSelectedSize : oldGridY;
            if (!isLand) {
                layout.setGridSize(haveSpace, 1, true);
            } else {
                layout.setGridSize(1, haveSpace, true);
            }
        }
    }

    public void showFloatingIconsPanel() {
        FloatingIconsPanel panel = mLauncher.getFloatingIconsPanel();
        // The panel is shown only when it already holds icons.
        if (panel != null && panel.hasIcons()) {
            mLauncher.showFloatingIconsPanel();
        }
    }

    /**
     * hasSelectedIcons
     *
     * @return the selectedIcons list's size > 0,return true,otherwise false.
     */
    public boolean hasSelectedIcons() {
        return mSelectedIcons.size() > 0;
    }

    /**
     * hasSelectedMoreIcons
     *
     * @return the selectedIcons list's size > 1,return true,otherwise false.
     */
    public boolean hasSelectedMoreIcons() {
        return mSelectedIcons.size() > 1;
    }

    /**
     * Move the selected icons into the vacant cells of the target layout
     *
     * @param vacantCell available area in the cell
     * @param container layout root container
     * @param targetLayout the specific layout to place
     */
    public void changeViewsPosition(List<GridCell> vacantCell, long container, final CellLayout targetLayout) {
        // Same placement as the two-layout variant, but every cell comes from one layout and all
        // placed apps go in one plugin notification.
        mCanDropCnt = vacantCell == null ? 0 : vacantCell.size();
        if (mCanDropCnt > size()) {
            return;
        }

        int remaincnt = (size() - mCanDropCnt);
        Long screenId = targetLayout == null
                ? 0
                : mLauncher.getWorkspace().getScreenIdByCellLayout(targetLayout);
        if (remaincnt > 0) {
            Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                    mLauncher.getString(R.string.dropped_apps_on_the_spot), mCanDropCnt,
                    screenId, remaincnt));
        } else {
            Utilities.sendAccessibilityEvent(mLauncher.getResources()
                    .getQuantityString(R.plurals.dropped, size(), size()));
        }
        final List<ShortcutInfo> apps = new ArrayList<>();
        for (int i = 0; i < mCanDropCnt; i++) {
            SelectedObject obj = mSelectedIcons.get(i);
            if (obj == null) {
                continue;
            }
            if (obj.iconView == null) {
                continue;
            }

            if (obj.iconView.getVisibility() == View.VISIBLE) {
                obj.iconView.setVisibility(View.INVISIBLE);
            }
            GridCell vacantGrid = vacantCell.get(i);
            String title = obj.iconView.getText() + "";
            Logger.info("MutilSelectedIcons ",
                    " changeViewsPosition add icon to workspace title:"
                            + title
                            + " vacantCell:" + vacantGrid);
            // icon was dropped on desktop
            if (targetLayout != null) {
                addSelectedIconToWorkspace(obj, container, targetLayout, vacantGrid.getCellX(), vacantGrid.getCellY());
            }
            apps.add(obj.shortcutInfo);
        }
        if (mLauncher.isMultiChoiceMode()) {
            revertCanNotDropIcons(vacantCell);
        } else {
            addIconsToFloatingPanel(mCanDropCnt, size());
        }
        PluginManager.getAction().ifPresent(action -> {
            action.onAdded(new ArrayList<>(apps), null, targetLayout);
        });
    }

    public final void revertCanNotDropIcons(List<GridCell> vacantCell) {
        int selectedSize = size();
        // Returns when every icon got a cell or the count is negative; otherwise it walks the
        // unplaced tail of the list.
        if (mCanDropCnt >= selectedSize || mCanDropCnt < 0) {
            return;
        }
        ArrayList<ShortcutInfo> iconsOut = new ArrayList<>();
        for (int i = mCanDropCnt; i < selectedSize; i++) {
            SelectedObject obj = mSelectedIcons.get(i);
            // An icon whose old cell layout cannot be found is collected and handed to the
            // workspace to find it a place.
            CellLayout targetCellLayout = mLauncher.getWorkspace().getParentCellLayoutForView(obj.shortcutInfo);
            if (targetCellLayout == null) {
                Logger.info("MutilSelectedIcons revertCanNotDropIcons targetCellLayout == null, obj = "
                        + obj.shortcutInfo.toString());
                iconsOut.add(obj.shortcutInfo);
                continue;
            }

            // If the icon's old cell was just handed to a dropped icon, it cannot return there and
            // is collected instead; a null vacant list counts as taken, so every icon is
            // collected.
            if (checkCellExist(vacantCell, obj.shortcutInfo.getCellX(), obj.shortcutInfo.getCellY())) {
                Logger.info("MutilSelectedIcons revertCanNotDropIcons checkCellExist false, cellX = "
                        + obj.shortcutInfo.getCellX() + ", cellY = " + obj.shortcutInfo.getCellY()
                        + ", obj = " + obj.shortcutInfo.toString());
                iconsOut.add(obj.shortcutInfo);
                continue;
            }

            // Tries to put the icon back at its old container and cell; a failed add is also
            // collected.
            boolean added = addSelectedIconToWorkspace(obj, obj.shortcutInfo.getContainer(),
                    targetCellLayout, obj.shortcutInfo.getCellX(), obj.shortcutInfo.getCellY());
            if (!added) {
                Logger.info("MutilSelectedIcons revertCanNotDropIcons failed, obj = "
                        + obj.shortcutInfo.toString());
                iconsOut.add(obj.shortcutInfo);
            }
        }
        // Every collected icon is given to the workspace in one call.
        if (!iconsOut.isEmpty()) {
            mLauncher.getWorkspace().addedAppsShortcutInfoOnWorkSpace(iconsOut, false);
        }
        // When no icon at all could be placed, the out-of-space message is shown after the
        // reverts.
        if (mCanDropCnt == 0) {
            mLauncher.showOutOfSpaceMessage();
        }
    }

    public final boolean checkCellExist(List<GridCell> vacantCell, int cellX, int cellY) {
        // A missing list is treated as if the cell were taken, so callers do not put an icon back
        // into a cell they cannot check.
        if (vacantCell == null) {
            Logger.warn("MutilSelectedIcons  checkCellExist vacantCells is null");
            return true;
        }

        int size = vacantCell.size();
        // A linear search comparing both coordinates against each vacant cell.
        for (int i = 0; i < size; i++) {
            GridCell vacantGrid = vacantCell.get(i);
            if (cellX == vacantGrid.getCellX() && cellY == vacantGrid.getCellY()) {
                return true;
            }
        }
        return false;
    }

    /**
     * addIconsToFloatingPanel:
     *
     * @param start start icon to panel ,include
     * @param end end icon to ,exclude
     */
    public void addIconsToFloatingPanel(int start, int end) {
        int size = size();
        // Adds indices from start up to end, end excluded: with 5 selected, start 3 and end 5 add
        // the icons at 3 and 4; an empty or out-of-range span adds nothing.
        if (start >= end || start < 0 || start >= size || end < 0 || end > size) {
            return;
        }
        int insertToFirstPage = 0;
        FloatingIconsPanel panel = mLauncher.getFloatingIconsPanel();
        if (panel == null) {
            return;
        }
        // Layout transitions are reset around the batch of adds and set again after it.
        panel.resetLayoutTransition();
        int iconCnt = panel.getIconsCnt();
        // An empty panel is moved to page 0 and each add gets -1 as its insert argument instead of
        // 0.
        if (iconCnt <= 0) {
            // clear if the panel is empty, avoid the scroll animation
            panel.setCurrentPage(0);
            insertToFirstPage = -1;
        }

        for (int i = start; i < end; i++) {
            panel.addIcon(mSelectedIcons.get(i), insertToFirstPage);
        }
        panel.setLayoutTransition();
    }

    /**
     * add a single icon to a specified workspace cell
     *
     * @param iconView icon view
     * @param container the container that the current icon is placed in
     * @param targetLayout the target cellLayout that is trying to drop into
     * @param cellX cellX
     * @param cellY cellY
     * @return whether the drop be successful, true is success, false is failed
     */
    public boolean addSelectedIconToWorkspace(View iconView, long container, CellLayout targetLayout, int cellX,
            int cellY) {
        // A null view returns false before the listeners, the plus screen or the database are
        // touched.
        if (iconView == null) {
            return false;
        }
        Workspace workspace = mLauncher.getWorkspace();
        // The launcher becomes the click and long-click handler for the placed icon.
        iconView.setOnClickListener(mLauncher);
        iconView.setOnLongClickListener(mLauncher);

        // case when the target screen is the plus one, the plus one will be removed if
        // dropped
        if (targetLayout instanceof WorkspaceCellLayout && ((WorkspaceCellLayout) targetLayout).isPlusScreen()) {
            if (!workspace.isPageMoving()) {
                workspace.addNewScreenByPlusScreen(targetLayout);
                mLauncher.getQuickNaviView().invalidate();
            } else {
                workspace.setDropToLayout(targetLayout);
                workspace.setNeedAddScreenAfterScroll(true);
            }
        }
        Long screenId = workspace.getScreenIdByCellLayout(targetLayout);
        final GridCellIndex cellIndex = new GridCellIndex(container, screenId, cellX, cellY);
        // The view's id, layout params and database row change only when the workspace accepts the
        // view.
        boolean result = workspace.addSingleCellToScreen(iconView, cellIndex, false);
        if (result) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) iconView.getLayoutParams();
            if (lp != null) {
                // Temp coordinates are made to match the final cell so later reorder passes start
                // from the real position.
                lp.useTmpCoords = false;
                lp.tmpCellX = lp.cellX;
                lp.tmpCellY = lp.cellY;
            }
            // init viewId
            iconView.setId(ViewUtils.getCellLayoutChildId(container, screenId, cellX, cellY));
            // update icon position information in db
            Object object = iconView.getTag();
            GridCell vacantCell = new GridCell(container, screenId, cellX, cellY);
            ModelWriter.updateItemInDatabase(mLauncher, (ItemInfo) object, vacantCell);
        }
        return result;
    }

    /**
     * add a single icon to a specified workspace cell
     *
     * @param obj selectedObject
     * @param container the container that the current icon is placed in
     * @param targetLayout the target cellLayout that is trying to drop into
     * @param cellX cellX
     * @param cellY cellY
     * @return whether the drop be successful, true is success, false is failed
     */
    public boolean addSelectedIconToWorkspace(SelectedObject obj, long container, CellLayout targetLayout, int cellX,
                                              int cellY) {
        // Without a target layout nothing changes, not even the drag source or iconView.
        if (targetLayout == null) {
            return false;
        }
        // An icon from a folder gets a new shortcut view, built once and reused, because the
        // original view belongs to the folder.
        if (obj.dragSource instanceof Folder) {
            if (obj.newIconView == null) {
                ShortcutInfo info = (ShortcutInfo) obj.iconView.getTag();
                obj.newIconView = (BubbleTextView) mLauncher.createShortcut(info);
            }
            obj.iconView = obj.newIconView;
        }
        // From here on the icon counts as a workspace icon, so a later revert or gather treats it
        // as one.
        obj.dragSource = mLauncher.getWorkspace();
        return addSelectedIconToWorkspace(obj.iconView, container, targetLayout, cellX, cellY);
    }

    /**
     * exit from mutil select mode,if has icons in FloatingIconsPanel,show it
     *
     * @param animate when revert icons,according back position or to a remote view.
     * @return boolean whether there are some icons in the floatingIconsPanel
     */
    public boolean exit(boolean animate) {
        // An animated exit during an animation is put off and reports true; nothing is reset by
        // this call.
        if (mIsAnimating && animate) {
            Logger.warn("MutilSelectedIcons  wait exit floatingIconsPanle state after end");
            return true;
        }
        // The selection is reverted or reset first; then the panel's own exit runs through
        // runOnUiThread.
        onExit(animate);
        final FloatingIconsPanel panel = mLauncher.getFloatingIconsPanel();
        boolean isHandleInvisiblePanel = false;
        if (panel != null) {
            // The return value is whether the panel held icons before its own exit work ran.
            isHandleInvisiblePanel = panel.hasIcons();
            mLauncher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    panel.onExit(animate);
                    panel.hideScrollingIndicatorWhenNeeded();
                }
            });
        }
        // A non-animated exit sets the mode flag from what is left: true if the panel still holds
        // icons or anything is still selected.
        if (!animate) {
            setMutilSelectMode(panel != null && panel.hasIcons() || hasSelectedIcons());
        }
        mTopDragView = null;
        return isHandleInvisiblePanel;
    }

    public final void onExit(boolean animate) {
        // get the icons between workspace and floatingIconsPanel
        if (mLauncher == null) {
            // Does nothing without a launcher or drag controller.
            return;
        }
        if (mLauncher.getDragController() == null) {
            return;
        }
        // While dragging, the selection is reverted to its sources; an animated revert resets
        // state when it ends, otherwise state is reset at once.
        if (mLauncher.getDragController().isDragging()) {
            AnimatorSet animatorSet = revert(MutilSelectedIcons.this, animate);
            if (animatorSet != null && animate) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        resetStatus();
                    }
                });
                animatorSet.start();
            } else {
                resetStatus();
            }
        } else {
            // If the cancellation is performed directly in the editing state, the aggregation
            // status needs to be reset.
            if (mLauncher.getWorkspace().getState() != GridPagedWorkspace.State.EDIT_MODE) {
                resetStatus();
            }
        }
    }

    /**
     * handleMoveEvent:move the selected icons around
     *
     * @param x currentX when intontype.move
     * @param y currnetY when intontype.move
     */
    public void handleMoveEvent(int x, int y) {
        // The touch point gets the same centring offsets as the gather target, so the stack stays
        // centred on the drag view.
        x = x + mDragViewOffsetX;
        y = y + mDragViewOffsetY;
        int dx = x;
        int dy = y;
        Point p = new Point(dx, dy);
        int size = mDragViews.size();
        View rootView = mLauncher.getWorkspace();
        // Each entity moves after its own delay of 10 ms times its position, so with 3 entities
        // they reach the point at 10, 20 and 30 ms and appear to trail.
        for (int i = 1; i <= size; i++) {
            DragLayer.AnimatorEntity entity = mDragViews.get(i - 1);
            rootView.postDelayed(new DrawDragViewTask(entity, p, mLauncher), i * 10);
        }
    }

    /**
     * revert the selected items from remote viewS
     *
     * @param open from which view the icons will return
     * @param animate play animation when true.
     * @return AnimatorSet the revert animation for these selected icons
     */
    public AnimatorSet revert(Object open, boolean animate) {
        // Reverts the floating panel's objects when open is the panel; any other value reverts the
        // live selection list.
        boolean openIsPanel = (open instanceof FloatingIconsPanel);
        FloatingIconsPanel panel = null;
        if (openIsPanel) {
            panel = mLauncher.getFloatingIconsPanel();
        }
        // The list is copied first so it can be walked while the panel removes icons, and the
        // source list is cleared at the end.
        final List<SelectedObject> objs = new ArrayList<>(8);
        List<SelectedObject> toBeRemove = null;
        if (openIsPanel) {
            if (panel != null) {
                toBeRemove = panel.getSelectedObjects();
            }
        } else {
            toBeRemove = mSelectedIcons;
        }
        if (toBeRemove != null) {
            objs.addAll(toBeRemove);
        }
        Workspace workspace = mLauncher.getWorkspace();
        DragLayer dragLayer = mLauncher.getDragLayer();
        AnimatorSet animatorSet = animate ? new AnimatorSet() : null;
        int size = objs.size();
        for (int i = 0; i < size; i++) {
            SelectedObject object = objs.get(i);
            ItemInfo info = (ItemInfo) object.iconView.getTag();
            long prevScreenId = info.getScreenId();
            Rect toRect = null;
            // Animated returns start at the icon's spot in the panel or, for the live selection,
            // at the top drag view; without animation no rect is needed.
            if (animate) {
                if (openIsPanel && panel != null) {
                    int[] pos = panel.getIconCoordRelativeToDragLayer(object.iconView);
                    toRect = new Rect(pos[0], pos[1], pos[0] + object.floatViewWidth, pos[1] + object.floatViewHeight);
                } else if (mTopDragView != null) {
                    toRect = new Rect();
                    dragLayer.getDescendantRectRelativeToSelf(mTopDragView, toRect);
                }
            }
            if (panel != null) {
                panel.removeIcon(object.iconView);
            }
            Animator anim = null;
            // A negative container means the icon did not come from a folder, since the
            // SelectedObject constructor looks up folders only for containers of 0 and above.
            if (info.getContainer() < 0) {
                boolean noNeedAddIconInWorkspace = false;
                CellLayout prevLayout = workspace.getScreenById(prevScreenId);
                boolean nowHasSpace = true;
                if (prevLayout == null) {
                    Logger.warn("MutilSelectedIcons revert : layout is null screen = " + prevScreenId
                        + " pageCnt = " + workspace.getNormalScreenCount());
                    nowHasSpace = true;
                } else {
                    // If the old cell holds no view the icon goes back there; otherwise
                    // addAppToDesktop picks a place, and a missing layout also takes that path.
                    View referenceView = prevLayout.getChildAt(info.getCellX(), info.getCellY());
                    nowHasSpace = referenceView != null;
                }
                if (!nowHasSpace) {
                    addSelectedIconToWorkspace(object.iconView, info.getContainer(),
                            prevLayout, info.getCellX(), info.getCellY());
                    noNeedAddIconInWorkspace = false;
                } else {
                    // add icon to desktop
                    if (!workspace.addAppToDesktop(info, false)) {
                        info.setScreenId(-1);
                        workspace.addToOrCreateFolder((ShortcutInfo) info);
                        continue;
                    }
                    noNeedAddIconInWorkspace = true;
                    CellLayout targetLayout = workspace.getScreenById(info.getScreenId());
                    // The icon view is looked up again from the layout, since addAppToDesktop
                    // placed it there.
                    object.iconView = (BubbleTextView) targetLayout.getChildAt(info.getCellX(), info.getCellY());
                }

                if (animate) {
                    // The float view is made fully opaque before flying back, and starts are
                    // staggered by 80 ms per index.
                    object.floatView.setAlpha(1.0f);
                    anim = dragLayer.animateViewIntoPosition(object.floatView, object.iconView, 400, null, null, toRect,
                            false, noNeedAddIconInWorkspace);
                    if (anim == null) {
                        continue;
                    }
                    anim.setStartDelay(i * 80);
                }
            } else if (object.parentFolderIcon != null) {
                FolderInfo tempFolderInfo = (FolderInfo) object.parentFolderIcon.getTag();
                // The icon goes back into its folder if the folder still exists and is not full;
                // otherwise it is placed on the desktop like a workspace icon.
                boolean needAddRevertIconInWorkspace = mLauncher.getFolder(tempFolderInfo.mId) == null
                        || object.parentFolderIcon.mFolder.isFull();
                if (!needAddRevertIconInWorkspace) {
                    // if folder can be absorb
                    if (info instanceof ShortcutInfo) {
                        tempFolderInfo.add((ShortcutInfo) info);
                        if (animate) {
                            DragLayer.AnimatorEntity entity = new DragLayer.AnimatorEntity();
                            entity.mDropView = object.floatView;
                            entity.mDropView.setAlpha(1.0f);
                            entity.mDropViewScale = object.floatView.getScaleX();
                            Rect folderToRect = new Rect();
                            dragLayer.getDescendantRectRelativeToSelf(object.parentFolderIcon.getPreviewBackground(),
                                    folderToRect, 0);
                            // The float view flies into the folder preview's bounds, using 0.2 and
                            // 0.3 as the two scale arguments, over 400 ms.
                            anim = dragLayer.animateView(entity, toRect, folderToRect, 0.2f,
                                    0.3f, 400, null, null, null, null, false, false);
                            anim.setStartDelay(i * 80);
                        }
                    }
                } else {
                    // add icon to desktop
                    if (!workspace.addAppToDesktop(info, false)) {
                        info.setScreenId(-1);
                        workspace.addToOrCreateFolder((ShortcutInfo) info);
                        continue;
                    }
                    CellLayout moveFolderToLayout = workspace.getScreenById(info.getScreenId());
                    object.iconView = (BubbleTextView) moveFolderToLayout.getChildAt(info.getCellX(), info.getCellY());
                    if (animate) {
                        anim = dragLayer.animateViewIntoPosition(object.floatView, object.iconView, 400, null, null, toRect,
                                false);
                        if (anim == null) {
                            continue;
                        }
                        anim.setStartDelay(i * 80);
                    }
                }
            } else {
                Logger.warn(
                        "MutilSelectedIcons revert : the icon was from Folder but the parent FolderIcon is null"
                                + ",the icon is " + object.iconView.getText());
            }
            // With animation the icon view is hidden while its float view travels; without
            // animation it is shown at once.
            if (animate) {
                object.iconView.setVisibility(View.INVISIBLE);
                if (animatorSet != null) {
                    animatorSet.playTogether(anim);
                }
            } else {
                object.iconView.setVisibility(View.VISIBLE);
            }
        }
        // The source list, either the panel's list or mSelectedIcons, is emptied after every icon
        // is handled.
        if (toBeRemove != null) {
            toBeRemove.clear();
        }
        return animatorSet;
    }

    /**
     * A selected icon together with its floating drag view and where it came from
     */
    public static class SelectedObject {
        /**
         * A selected icon together with its floating drag view and where it came from.
         */
        public BubbleTextView iconView;
        public FloatingView floatView;
        /**
         * If a folder, the new BubbleText will be placed in the foot-drop cell
         */
        public BubbleTextView newIconView;

        public int floatViewWidth;
        public int floatViewHeight;
        public DragSource dragSource;
        public FolderIcon parentFolderIcon;
        public ShortcutInfo shortcutInfo;
        public DeleteDropTarget.DragItemType dragItemType;

        /**
         * SelectedObject
         *
         * @param launcher launcher for building shortcuticons.etc
         * @param iconview iconview
         * @param dragsource dragsource
         */
        public SelectedObject(@NonNull Launcher launcher, @NonNull BubbleTextView iconview,
                @NonNull DragSource dragsource) {
            iconView = iconview;
            dragSource = dragsource;
            // Index 1 of the compound drawables is the top drawable, the icon above the label; a
            // non-bitmap drawable is rendered at the icon size.
            Drawable icon = iconView.getCompoundDrawables()[1];
            Bitmap bitmap = null;
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            }
            if (bitmap == null) {
                bitmap = Utilities.drawableToBitmap(icon, launcher, iconView.getIconSize(), iconView.getIconSize());
            }
            // The float view is measured here, and its size is cached for centring and the flight
            // rects.
            floatView = new FloatingView(launcher, bitmap, 0, 0, 1.0f, iconview);
            floatViewWidth = floatView.getMeasuredWidth();
            floatViewHeight = floatView.getMeasuredHeight();
            Object tag = iconview.getTag();
            // A tag that is not an ItemInfo leaves parentFolderIcon and shortcutInfo null.
            if (!(tag instanceof ItemInfo)) {
                Logger.warn("MutilSelectedIcons ", "SelectedObject: tag not instanceof ItemInfo");
                return;
            }
            final ItemInfo info = (ItemInfo) tag;
            long containerId = info.getContainer();
            // A container of 0 or above is looked up as a folder id; the parent FolderIcon is
            // found at the folder's cell on its screen.
            if (containerId >= 0) {
                ItemInfo folderInfo = launcher.getFolder(containerId);
                if (folderInfo != null) {
                    // register the icon's parent folder
                    long screenId = folderInfo.getScreenId();
                    CellLayout targetLayout = launcher.getWorkspace().getScreenById(screenId);
                    View targetView = null;
                    if (targetLayout != null) {
                        targetView = targetLayout.getChildAt(folderInfo.getCellX(), folderInfo.getCellY());
                        if (targetView instanceof FolderIcon) {
                            parentFolderIcon = (FolderIcon) targetView;
                        }
                    }
                    if (info instanceof ShortcutInfo) {
                        // A new shortcut view is built up front so a drop from the folder can
                        // place it directly.
                        newIconView = (BubbleTextView) launcher.createShortcut((ShortcutInfo) info);
                    }
                } else {
                    Logger.warn(
                            "MutilSelectedIcons SelectedObject init. the icon's parent folder info is null"
                                    + ",the icon is " + iconView.getText());
                }
            }
            if (info instanceof ShortcutInfo) {
                shortcutInfo = (ShortcutInfo) info;
                dragItemType = DeleteDropTarget.getDragItemType(shortcutInfo);
            }
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof SelectedObject)) {
                return false;
            }
            SelectedObject obj = (SelectedObject) other;
            // Two objects are equal when they wrap the same icon view, which lets a new object
            // find an existing selection entry.
            if (obj.iconView == this.iconView) {
                return true;
            }

            return super.equals(other);
        }

        @Override
        public int hashCode() {
            return (iconView + "").hashCode();
        }

        /**
         * call this function to show or hide the check box.
         *
         * @param check the label drawable to show, null hides it.
         */
        public void setSelectedStatus(Drawable check) {
            iconView.setSelectedLabel(check);
            iconView.invalidate();
        }
    }

    /**
     * A DragView that always reports itself as drawn
     */
    public static class FloatingView extends DragView {
        public FloatingView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY, float initialScale,
                View component) {
            super(launcher, bitmap, registrationX, registrationY, initialScale, component);
        }

        @Override
        public boolean hasDrawn() {
            return true;
        }
    }

    /**
     * Moves a drag view entity to a point and redraws the drag layer
     */
    public static class DrawDragViewTask implements Runnable {
        public DragLayer.AnimatorEntity entity;
        public Point p;
        public Launcher launcher;

        public DrawDragViewTask(DragLayer.AnimatorEntity entity, Point p, Launcher launcher) {
            this.entity = entity;
            this.p = p;
            this.launcher = launcher;
        }

        @Override
        public void run() {
            // Sets the entity's position to the shared point and invalidates the drag layer so the
            // stack is redrawn there.
            entity.mDropViewPos = p;
            launcher.getDragLayer().invalidate();
        }
    }

    @Override
    public void onPreHandleUpdatedTask(PackageUpdatedTask task) {
        FloatingIconsPanel mutilPageLayout = mLauncher.getFloatingIconsPanel();
        boolean hasIcons = mutilPageLayout != null ? mutilPageLayout.hasIcons() : false;
        Logger.info("MutilSelectedIcons onPreHandleUpdatedTask : mIsInMutilSelectMode = "
                + mIsInMutilSelectMode + " task = " + task.toString() + " hasHandleInvisiblePanel = " +
                hasIcons);
        // Nothing is done when the mode is off and the floating panel holds no icons.
        if (!mIsInMutilSelectMode && !hasIcons) {
            return;
        }
        // An active drag is cancelled; otherwise the mode is exited without animation, and the hat
        // status is reset in both cases.
        if (mLauncher.getDragController().isDragging()) {
            mLauncher.getDragController().cancelDrag();
        } else {
            exit(false);
        }
        mLauncher.resetHatStatus();
    }
}

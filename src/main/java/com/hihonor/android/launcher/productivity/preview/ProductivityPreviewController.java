/*
 * Shows a floating window of recent-task thumbnails when the pointer hovers over a dock icon, and
 * opens the task the user clicks. showIconPreview records the hovered view and posts a delayed
 * message to mPreviewHandler; if needed it also asks RecentsModel for the task list, and
 * updatePreviewTasks groups that list into mTaskInfoMap by shortcut key. When the message fires,
 * showPreview looks up the icon's tasks, inflates one item per task and starts background
 * thumbnail and title loads. The window is added by addPreviewToShow only after the last pending
 * thumbnail has arrived. dismiss removes the window and its items, and dismissWithCleanData also
 * resets the hover delay, the load id and the task map; mPreviewLocker guards the item list and
 * mTaskInfoMapLocker guards the map.
 */
package com.hihonor.android.launcher.productivity.preview;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.launcher3.AbstractFloatingView;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.GroupTask;
import com.android.quickstep.util.TaskVisualsChangeListener;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockInfoUtilities;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.TaskUtils;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * One controller owns a single preview window whose views are inflated once and reused for every
 * icon; showing, filling and dismissing all go through the shared fields below.
 */
public class ProductivityPreviewController {
    // 生产力图标hover预览与窗口组合。
    public WindowManager mWindowManager = null;

    /**
     * Supplies the grouped recent tasks, the thumbnail and icon caches and the thumbnail-change
     * callbacks; stays null if no launcher existed at construction.
     */
    public RecentsModel mRecentsModel = null;

    // 生产力图标hover时显示弹出的组合预览。
    public LinearLayout mMainPreview = null;

    /**
     * Root view that is added as the window; whether it has a parent is exactly what isShowing
     * tests.
     */
    public ProductivityPreview mWholeShowView = null;

    /**
     * Its width, like mNextButtonArea's, is set in addPreviewToShow to half of the window width
     * left over beside the scroll view.
     */
    public LinearLayout mPreButtonArea = null;

    public LinearLayout mNextButtonArea = null;

    /**
     * Holds mPreviewArea and is paged by the mouse wheel listener and the two buttons.
     */
    public ProductivityHorizontalScrollView mScrollView = null;

    /**
     * Holds one ProductivityTaskPreview per task; it is rebuilt in showPreview and emptied in
     * dismiss, both under mPreviewLocker.
     */
    public LinearLayout mPreviewArea = null;

    /**
     * Both buttons are shown only when more than four items exist, as decided in
     * getScrollShowWidth.
     */
    public HwImageView mPreButton = null;

    public HwImageView mNextButton = null;

    // 当前hover的图标。
    public View mHoverView = null;

    // 当前正在展示预览的图标。
    public View mShowPreviewView = null;

    /**
     * Selects the hover delay in showIconPreview (650 ms when true, 120 ms when false); cleared
     * once a window is displayed and set again only by dismissWithCleanData.
     */
    public boolean mIsFirstShowPreview = true;

    // 在添加缩略图或者dismiss预览时，进行同步。
    public final Object mPreviewLocker = new Object();

    // 存放所有最近任务与应用之间的对应关系。便于根据应用图标查询其最近任务。key为ProductivityDockInfoUtilities.getRecentsKeyOfShortcut()的返回值。
    public Map<String, List<Task>> mTaskInfoMap = new HashMap<>(8);

    /**
     * Guards mTaskInfoMap between the rebuild in the getTasks callback, the lookup in
     * getIconPreviewTasks and the clear in dismissWithCleanData.
     */
    public final Object mTaskInfoMapLocker = new Object();

    /**
     * Built once by initPreviewLayoutParams; width, height, x and y are recomputed for each window
     * in addPreviewToShow.
     */
    public WindowManager.LayoutParams mPreviewLayoutParams = null;

    /**
     * Id returned by getTasks, checked with isTaskListValid so the task list is not requested
     * again while it is still valid; reset to -1 together with the map.
     */
    public int mLastLoadedId = -1;

    /**
     * Supplied by the caller and attached to the preview window so that generic motion over the
     * window reaches it.
     */
    public LauncherGenericMotionListener mGenericMotionListener = null;

    // 要显示的任务列表，当其完全为空时，该预览才允许显示。
    public List<Task> mIconTasks = null;

    /**
     * Registered in closePopAndAddListener when a window is shown and removed in dismiss, so
     * thumbnails that change while the preview is up refresh the matching item in place; it always
     * returns null.
     */
    public TaskVisualsChangeListener mThumbnailListener = new TaskVisualsChangeListener() {
        @Override
        public Task onTaskThumbnailChanged(int taskId, ThumbnailData thumbnailData) {
            if (thumbnailData == null) {
                return null;
            }

            synchronized (mPreviewLocker) {
                // After a dismiss the window is gone, so late updates are dropped rather than
                // applied to detached items.
                if (mPreviewArea == null || !isShowing()) {
                    return null;
                }

                // Linear search by task id that stops at the first item matching it.
                for (int i = 0, count = mPreviewArea.getChildCount(); i < count; i++) {
                    View view = mPreviewArea.getChildAt(i);
                    if (!(view instanceof ProductivityTaskPreview)) {
                        continue;
                    }
                    ProductivityTaskPreview childTask = (ProductivityTaskPreview) view;
                    if (childTask.getTaskId() == taskId) {
                        childTask.setThumbnail(thumbnailData.thumbnail,
                                AppLockedManager.getAppLockedState(childTask.getTask()), true);
                        return null;
                    }
                }
            }
            return null;
        }
    };

    /**
     * Pages the scroll view one page per wheel step: a negative vertical axis value pages right
     * and anything else pages left. Null or non-pointer events return true, so they are consumed
     * unhandled; handled events return false, so the view's own handling still runs.
     */
    public View.OnGenericMotionListener mSrocllerMouseWheelListener = new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View view, MotionEvent motionEvent) {
            if (view == null || motionEvent == null
                    || (motionEvent.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0) {
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                if (motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.f) {
                    mScrollView.pageScroll(View.FOCUS_RIGHT);
                } else {
                    mScrollView.pageScroll(View.FOCUS_LEFT);
                }
            }
            return false;
        }
    };

    /**
     * Enlarges a button or item to 1.1 on hover enter and shrinks it back on exit; it is attached
     * to both buttons and passed to each item through setHoverListener.
     */
    public View.OnGenericMotionListener mHoverScaleListener = new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View view, MotionEvent motionEvent) {
            if (view == null || motionEvent == null) {
                return true;
            }
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    hoverScaleAnimation(view, 1.0f, 1.1f);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    hoverScaleAnimation(view, 1.1f, 1.0f);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Launches the clicked task and then fully resets, so the next hover starts again with the
     * long delay and a fresh task list.
     */
    public View.OnClickListener mTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openClickTaskPreview(view);
            dismissWithCleanData();
        }
    };

    /**
     * Touches landing outside the window arrive as ACTION_OUTSIDE and close the preview with a
     * full reset; other touches are left to the views.
     */
    public View.OnTouchListener mOutsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                Logger.dbg("ProductivityPreviewController ", "ACTION_OUTSIDE, dismiss preview");
                dismissWithCleanData();
                return true;
            }
            return false;
        }
    };

    /**
     * Receives the delayed message from showIconPreview with the hovered view in obj; removing its
     * messages in showIconPreview and dismiss cancels a pending show.
     */
    public final Handler mPreviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj instanceof View) {
                View hoverView = (View)msg.obj;
                showPreview(hoverView);
            }
        }
    };

    /**
     * Fed by dismissDelay; its pending message is cancelled when the pointer reaches the window
     * itself or another icon is checked in isNoNeedShowPreview.
     */
    public final Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissWithCleanData();
        }
    };

    /**
     * The motion listener must be set before initPreviewLayout, which attaches it to the window
     * view.
     */
    public ProductivityPreviewController(@NonNull LauncherGenericMotionListener generateMotionListener) {
        mGenericMotionListener = generateMotionListener;
        initPreviewLayout();
    }

    /**
     * Inflates the window once and wires its listeners; without a launcher it returns early and
     * every view field stays null.
     */
    public final void initPreviewLayout() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        mRecentsModel = RecentsModel.INSTANCE.get(launcher);
        mWindowManager = (WindowManager)launcher.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater previewInflater = LayoutInflater.from(launcher);
        // Inflated without a parent because its layout params come from mPreviewLayoutParams when
        // it is added as a window.
        mWholeShowView = (ProductivityPreview)previewInflater.inflate(R.layout.preview_icon_layout, null, false);
        mWholeShowView.setPreviewController(this);
        mWholeShowView.setOnGenericMotionListener(mGenericMotionListener);
        mWholeShowView.setOnTouchListener(mOutsideTouchListener);

        mMainPreview = (LinearLayout)mWholeShowView.findViewById(R.id.preview_lv);
        mMainPreview.setBackground(launcher.getResources().getDrawable(R.drawable.preview_bg));

        mScrollView = (ProductivityHorizontalScrollView)mWholeShowView.findViewById(R.id.preview_scv);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOnGenericMotionListener(mSrocllerMouseWheelListener);

        mPreviewArea = (LinearLayout)mWholeShowView.findViewById(R.id.preview_show_area_lv);
        mPreButtonArea = (LinearLayout)mWholeShowView.findViewById(R.id.preview_pre_btn_lv);
        mNextButtonArea = (LinearLayout)mWholeShowView.findViewById(R.id.preview_next_btn_lv);
        mPreButton = (HwImageView)mWholeShowView.findViewById(R.id.preview_pre_btn);
        mPreButton.setOnGenericMotionListener(mHoverScaleListener);
        mNextButton = (HwImageView)mWholeShowView.findViewById(R.id.preview_next_btn);
        mNextButton.setOnGenericMotionListener(mHoverScaleListener);
        // In right-to-left layouts the two images and the order in which the buttons are passed to
        // setPreNextButton are swapped together, keeping each image consistent with the button's
        // role in the scroll view.
        if (RtlUtil.isRtl(launcher.getResources())) {
            mPreButton.setImageDrawable(launcher.getResources().getDrawable(R.drawable.preview_next));
            mNextButton.setImageDrawable(launcher.getResources().getDrawable(R.drawable.preview_pre));
            mScrollView.setPreNextButton(mNextButton, mPreButton);
        } else {
            mPreButton.setImageDrawable(launcher.getResources().getDrawable(R.drawable.preview_pre));
            mNextButton.setImageDrawable(launcher.getResources().getDrawable(R.drawable.preview_next));
            mScrollView.setPreNextButton(mPreButton, mNextButton);
        }
        // Must run after mMainPreview has been found, since the blur step enables blur on it.
        initPreviewLayoutParams();
    }

    /**
     * Translucent system dialog anchored at bottom-left, so the x and y from addPreviewToShow
     * count from the left edge and from the bottom of the screen.
     */
    public final void initPreviewLayoutParams() {
        mPreviewLayoutParams = new WindowManager.LayoutParams();
        mPreviewLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        mPreviewLayoutParams.flags = 8650860;
        mPreviewLayoutParams.format = PixelFormat.TRANSLUCENT;
        mPreviewLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Without system blur support the params end here and no blur is applied.
        if (!FeatureUtil.isSupportSystemBlur()) {
            return;
        }

        WindowManagerEx.LayoutParamsEx previewParamsEx = new WindowManagerEx.LayoutParamsEx(mPreviewLayoutParams);
        previewParamsEx.addHwFlags(33554432);
        previewParamsEx.setBlurStyle(2);
        ViewEx.setBlurEnabled(mMainPreview, true);
    }

    /**
     * Besides answering, it cancels any pending dismissal and closes a preview that belongs to a
     * different icon. It returns true (no preview) for views that are not BubbleTextView, for a
     * missing ShortcutInfo, and for info without a component name unless its package equals the
     * one constant package checked here.
     */
    public final boolean isNoNeedShowPreview(View view) {
        mDismissHandler.removeCallbacksAndMessages(null);
        if (isShowing() && view != mShowPreviewView) {
            dismiss();
        }
        if (view instanceof BubbleTextView) {
            ShortcutInfo shortcutInfo = ((BubbleTextView)view).getInfo();
            if (shortcutInfo == null || (shortcutInfo.componentName == null
                    && !"com.hihonor.fastapp".equals(shortcutInfo.getInfoPackageName()))) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Hover entry point. Hovering onto the window itself cancels the pending dismissal and makes
     * the window the hover view, so moving from an icon into its preview keeps the window open.
     */
    public void showIconPreview(View hoverView) {
        mPreviewHandler.removeCallbacksAndMessages(null);
        if (hoverView == mWholeShowView) {
            mDismissHandler.removeCallbacksAndMessages(null);
            mHoverView = mWholeShowView;
            return;
        }
        // Note that isNoNeedShowPreview runs last and only for hotseat icons on non-foldable
        // devices, so its dismiss side effect happens only then.
        if (FoldDeviceManager.isFoldable() || !ProductivityDockInfoUtilities.isIconInHotseat(hoverView)
                || isNoNeedShowPreview(hoverView)) {
            // 折叠设备、不在hotseat中或无需预览的图标，不展示悬浮预览。
            return;
        }
        if (PopupContainerWithArrow.isShowing(Launcher.getLauncher())) {
            Logger.info("ProductivityPreviewController  PopupContainerWithArrow is showing, do not show icon preview");
            return;
        }
        mHoverView = hoverView;

        Message msg = Message.obtain();
        msg.obj = hoverView;
        // For example, the first hover waits 650 ms; after a window has been shown, hovering
        // another icon waits 120 ms until dismissWithCleanData restores the long delay.
        int firstDelay = mIsFirstShowPreview ? 650 : 120;
        mPreviewHandler.sendMessageDelayed(msg, firstDelay);

        // Only requests tasks when the last load is no longer valid; if the callback has not
        // filled mTaskInfoMap by the time the delayed message fires, getIconPreviewTasks finds no
        // entry and nothing is shown.
        if (mRecentsModel.isTaskListValid(mLastLoadedId)) {
            return;
        }
        mLastLoadedId = mRecentsModel.getTasks((list) -> updatePreviewTasks(list));
    }

    /**
     * Only a view whose parent is a ProductivityTaskPreview is handled. Both branches launch the
     * task from recents; the multi-window branch first sets a launch windowing mode on the
     * options. Afterwards the recents model is told that task ids changed.
     */
    public final void openClickTaskPreview(View clickedView) {
        if (clickedView == null) {
            return;
        }

        if (clickedView.getParent() instanceof ProductivityTaskPreview) {
            ProductivityTaskPreview originTaskView = (ProductivityTaskPreview)clickedView.getParent();
            Task task = originTaskView.getTask();
            if (!TaskUtils.isValidTaskKey(task)) {
                return;
            }
            Task.TaskKey taskKey = task.key;

            boolean isMultWindow = MultiWindow.isPriOrSecWindowMode(taskKey.windowingMode);
            ActivityOptions options = BaseActivity.fromContext(clickedView.getContext()).getActivityLaunchOptions(
                    originTaskView);
            if (isMultWindow) {
                // 分屏窗口中的任务以全屏模式启动
                ActivityManagerEx.setLaunchWindowingMode(
                        options, 1,
                        LauncherApplication.getActiveInstance());
                ActivityManagerWrapper.getInstance().startActivityFromRecentsAsync(taskKey, options, null, null);
            } else {
                ActivityManagerWrapper.getInstance().startActivityFromRecentsAsync(taskKey, options, null, null);
            }

            if (mRecentsModel != null) {
                mRecentsModel.notifyTaskChangeIdChanged();
            }
        }
    }

    /**
     * Tasks with no matching shortcut or no recents key are dropped; the rest are appended in list
     * order, so two tasks of one app become one list of two under the same key. Callers hold
     * mTaskInfoMapLocker.
     */
    public final void addDataToTaskInfoMap(Task task) {
        Optional<ShortcutInfo> realInfo = ProductivityDockInfoUtilities.getRealInfo(task);
        if (!realInfo.isPresent()) {
            return;
        }
        ShortcutInfo info = realInfo.get();
        Optional<String> recentsKey = ProductivityDockInfoUtilities.getRecentsKeyOfShortcut(info);
        if (!recentsKey.isPresent()) {
            return;
        }

        String key = recentsKey.get();
        if (mTaskInfoMap.containsKey(key)) {
            // 图标已在表中，直接添加数据
            Optional.ofNullable(mTaskInfoMap.get(key)).ifPresent(list -> list.add(task));
        } else {
            // 图标不在表中，新建图标
            mTaskInfoMap.put(key, new ArrayList<>(Arrays.asList(task)));
        }
    }

    /**
     * Rebuilds the map from scratch on each load; the second task of a grouped pair is added too,
     * so each half of a pair is listed under its own icon.
     */
    public final void updatePreviewTasks(List<GroupTask> taskList) {
        if (taskList == null) {
            return;
        }

        synchronized (mTaskInfoMapLocker) {
            mTaskInfoMap.clear();
            for (GroupTask mGroupTask : taskList) {
                if (mGroupTask == null) {
                    continue;
                }
                addDataToTaskInfoMap(mGroupTask.task1);
                if (mGroupTask.hasMultipleTasks()) {
                    addDataToTaskInfoMap(mGroupTask.task2);
                }
            }
        }
    }

    /**
     * Returns empty if the pointer has moved to another view since the message was posted, so
     * stale delayed shows are dropped, and also when this icon's preview is already up, so it is
     * not rebuilt. The list returned is the map's own list.
     */
    public final Optional<List<Task>> getIconPreviewTasks(View view) {
        if (view != mHoverView || !(view instanceof BubbleTextView)) {
            return Optional.empty();
        }
        // 直接从应用图标中获取shortcutInfo
        ShortcutInfo info = ((BubbleTextView)view).getInfo();
        if (info == null) {
            return Optional.empty();
        }
        // 如果已经有预览展示了，且要显示的不是当前预览，则停止展示
        if (isShowing()) {
            if (view == mShowPreviewView) {
                return Optional.empty();
            } else {
                dismiss();
            }
        }

        synchronized (mTaskInfoMapLocker) {
            Optional<String> recentsKey = ProductivityDockInfoUtilities.getRecentsKeyOfShortcut(info);
            if (!recentsKey.isPresent()) {
                return Optional.empty();
            }
            String key = recentsKey.get();
            return ((mTaskInfoMap == null) || !mTaskInfoMap.containsKey(key))
                    ? Optional.empty() : Optional.of(mTaskInfoMap.get(key));
        }
    }

    /**
     * Copies the list so that removing finished tasks from mIconTasks does not modify the list
     * stored in mTaskInfoMap.
     */
    public final void resetIconShowTasks(List<Task> tasks) {
        if (mIconTasks != null) {
            mIconTasks.clear();
        }
        mIconTasks = new ArrayList<>(tasks);
    }

    /**
     * Fills the item area but does not add the window; that happens in
     * resetIconTasksToMakePreviewShow once every thumbnail callback has arrived.
     */
    public final void showPreview(View view) {
        Optional<List<Task>> optionalTasks = getIconPreviewTasks(view);
        Launcher launcher = Launcher.getLauncher();
        if (!optionalTasks.isPresent() || launcher == null) {
            return;
        }
        List<Task> tasks = optionalTasks.get();
        if (tasks.isEmpty()) {
            return;
        }
        resetIconShowTasks(tasks);

        LayoutConfig myConfig = LauncherLayoutManager.getInstance().getCurrentConfig(launcher, false);
        int screenWidth = myConfig.getDisplayInfo().getScreenWidth();
        int screenHeight = myConfig.getDisplayInfo().getScreenHeight();

        final int tasksMaxSize = 4;
        int taskSpace = launcher.getResources().getDimensionPixelSize(R.dimen.preview_spacing);
        // Width of one item: for a minimum dock width of 1000 px and spacing of 20 px this is
        // (1000 - 20 - 20) / 4 = 240 px.
        int itemWidth = (getPreviewMaxWidth(true) - taskSpace - taskSpace) / tasksMaxSize;

        synchronized (mPreviewLocker) {
            mPreviewArea.removeAllViews();
            // Each thumbnail is 11% of the screen on each axis, e.g. 281 x 176 px on a 2560 x 1600
            // screen.
            int previewW = (int)(screenWidth * 0.11f);
            int previewH = (int)(screenHeight * 0.11f);
            // Index 0 inserts every item at the front, so right-to-left layouts get the tasks in
            // reverse order; -1 appends.
            int index = RtlUtil.isRtl(launcher.getResources()) ? 0 : -1;

            for (Task task : tasks) {
                ProductivityTaskPreview preview = (ProductivityTaskPreview)
                        LayoutInflater.from(launcher).inflate(R.layout.preview_icon_item, null, false);
                mPreviewArea.addView(preview, index);
                preview.setThumbnailSize(previewW, previewH);
                preview.setHoverListener(mHoverScaleListener);
                preview.setClickListener(mTaskClickListener);
                preview.setTask(task);
                setThumbnail(preview, task, launcher, view, itemWidth);
                setTaskPreviewTitle(preview, task);
                LinearLayout.LayoutParams layoutParams
                        = (LinearLayout.LayoutParams)preview.getLayoutParams();
                // An item without LinearLayout params keeps its inflated width instead of
                // itemWidth.
                if (layoutParams == null) {
                    continue;
                }
                layoutParams.width = itemWidth;
                preview.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Up to four items fit without buttons: three items of 240 px give 720 px, while six items
     * give 4 x 240 = 960 px with both buttons shown and the rest reachable by scrolling.
     */
    public final int getScrollShowWidth(int tasks, int itemWidth) {
        int maxChildNum = 4;
        if (tasks <= maxChildNum) {
            mPreButton.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
            return itemWidth * tasks;
        } else {
            mPreButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
            return itemWidth * maxChildNum;
        }
    }

    /**
     * With spacing of 20 px, three items of 720 px total give 760 px, and a single 240 px item
     * gives 260 px.
     */
    public final int getPreviewWholeWidth(int scrollWidth, int spacing) {
        // 只有一个预览时只加一份spacing，否则两侧各加一份
        return scrollWidth + (mPreviewArea.getChildCount() != 1 ? (2 * spacing) : spacing);
    }

    /**
     * Left-to-right starts at the left edge; right-to-left asks for an offset equal to the full
     * content width, e.g. 6 x 240 = 1440 px.
     */
    public final void resetScrollShowLocation(int tasks, int itemWidthFinal) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
            mScrollView.scrollTo(tasks * itemWidthFinal, 0);
        } else {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Centres the window on the icon and then clamps it into a band of width
     * getPreviewMaxWidth(false) centred on the screen. Example: screen 2560, band 2000, so the
     * left padding is 280; an icon at x 200 with a 100 px cell has centre 250, and a 760 px window
     * would start at -130, so it is clamped to 280. At icon centre 2400, 2400 + 380 exceeds 2280,
     * so x = 2280 - 760 = 1520.
     */
    public final int getPreviewLayoutParamsX(View view, int previewWholeWidth, int screenWidth) {
        if (view == null) {
            return 0;
        }

        int xRes = 0;
        int maxWidth = getPreviewMaxWidth(false);
        int leftPadding = (screenWidth - maxWidth) / 2;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int iconX = location[0] + ProductivityDockData.getDockCellWidth() / 2;
        xRes = iconX - (previewWholeWidth / 2); // 居中预览

        if (xRes < leftPadding) {
            return leftPadding;
        } else if (iconX + previewWholeWidth / 2 > leftPadding + maxWidth) {
            return leftPadding + maxWidth - previewWholeWidth;
        } else {
            return xRes;
        }
    }

    /**
     * Bottom offset of the window: the distance from the hotseat top to the screen bottom, minus
     * the navigation bar unless it is minimized, minus half the gap between hotseat and dock cell
     * height. Example: 1600 - 1450 = 150, minus 40 is 110, minus (150 - 110) / 2 gives 90.
     */
    public final int getPreviewLayoutParamsY(int screenHeight) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getHotseat() == null) {
            return 0;
        }
        int[] location = new int[2];
        View hotseat = launcher.getHotseat();
        hotseat.getLocationOnScreen(location);

        int yRes = screenHeight - location[1];
        // 导航栏未最小化时，需减去导航栏高度
        if (!launcher.getMinNavigationBar()) {
            yRes -= BaseActivity.getNavigationBarSize();
        }

        // 减去hotseat高度与dock单元格高度之差的一半
        yRes -= (hotseat.getHeight() - ProductivityDockData.getDockCellHeight()) / 2;
        return yRes;
    }

    /**
     * Width of a dock holding the minimum (isPre true) or maximum number of recent icons: the
     * width for n - 1 icons plus the width for one plus the divider line width.
     */
    public final int getPreviewMaxWidth(boolean isPre) {
        int recentIconNum = isPre
                ? ProductivityDockData.getDockRecentMinNum() : ProductivityDockData.getDockRecentMaxNum(
                        Launcher.getLauncher());
        return ProductivityDockData.getCountRecentWidth(
                recentIconNum - 1)
                + ProductivityDockData.getCountRecentWidth(1)
                + ProductivityDockData.getLineAreaWidth();
    }

    /**
     * Also stretches the scroll view to the full height of its parent.
     */
    public final void updateScrollViewWidth(ProductivityHorizontalScrollView element, int width) {
        if (element == null || !(element.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams
                = (LinearLayout.LayoutParams)element.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        element.setLayoutParams(layoutParams);
    }

    public final void updateButtonAreaWidth(LinearLayout element, int width) {
        if (element == null || !(element.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams
                = (LinearLayout.LayoutParams)element.getLayoutParams();
        layoutParams.width = width;
        element.setLayoutParams(layoutParams);
    }

    /**
     * Runs once all thumbnails for the current icon have arrived. Height must be measured before
     * addView so the window gets its size; mShowPreviewView is set after adding so that isShowing
     * and the same-icon checks agree. The inner widths set afterwards take effect on the next
     * layout pass.
     */
    public final void addPreviewToShow(View view, int itemWidth, Launcher launcher) {
        if (view == null || launcher == null || mPreviewArea == null) {
            return;
        }
        final int previewCount = mPreviewArea.getChildCount();
        if (previewCount == 0) {
            // 没有预览图时不展示窗口。
            return;
        }

        // Registers the thumbnail listener and clears the first-show flag before the window
        // appears.
        closePopAndAddListener();

        int shownWidth = getScrollShowWidth(previewCount, itemWidth);
        int span = launcher.getResources().getDimensionPixelSize(R.dimen.preview_spacing);
        int previewWholeWidth = getPreviewWholeWidth(shownWidth, span);
        mPreviewLayoutParams.width = previewWholeWidth;
        // 先手动测量以获取预览高度
        mWholeShowView.measure(0, 0);
        mPreviewLayoutParams.height = mWholeShowView.getMeasuredHeight();

        LayoutConfig myConfig = LauncherLayoutManager.getInstance().getCurrentConfig(launcher, false);
        int screenWidth = myConfig.getDisplayInfo().getScreenWidth();
        int screenHeight = myConfig.getDisplayInfo().getScreenHeight();

        mPreviewLayoutParams.x = getPreviewLayoutParamsX(view, previewWholeWidth, screenWidth);
        mPreviewLayoutParams.y = getPreviewLayoutParamsY(screenHeight);
        mWindowManager.addView(mWholeShowView, mPreviewLayoutParams);
        mShowPreviewView = view;
        ProductivityReporter.reportHoverDockApp(launcher, mShowPreviewView, previewCount);

        updateScrollViewWidth(mScrollView, shownWidth);
        // The leftover width is split evenly: 760 - 720 leaves 20 px, so 10 px per side.
        int buttonAreaWidth = (previewWholeWidth - shownWidth) / 2;
        updateButtonAreaWidth(mPreButtonArea, buttonAreaWidth);
        updateButtonAreaWidth(mNextButtonArea, buttonAreaWidth);

        resetScrollShowLocation(previewCount, itemWidth);
    }

    /**
     * Called once per thumbnail callback. remove succeeds only for a task still pending, so with
     * three tasks the window is added after the third callback; after a dismiss has cleared
     * mIconTasks, late callbacks remove nothing and add no window.
     */
    public final void resetIconTasksToMakePreviewShow(
            Task task, Launcher launcher, View view, int itemWidth) {
        if (mIconTasks == null || task == null || launcher == null || view == null) {
            return;
        }
        if (mIconTasks.remove(task) && mIconTasks.isEmpty() && !isShowing()) {
            addPreviewToShow(view, itemWidth, launcher);
        }
    }

    /**
     * The thumbnail is applied only while the task key is valid, but the task still counts as done
     * either way, so an invalid task does not keep the window from appearing.
     */
    public final void setThumbnail(
            ProductivityTaskPreview preview, Task task, Launcher launcher, View view, int itemWidth) {
        mRecentsModel.getThumbnailCache().updateThumbnailInBackground(
                task, (thumbnailData) -> {
                    if (TaskUtils.isValidTaskKey(task)) {
                        preview.setThumbnail(thumbnailData.thumbnail, AppLockedManager
                                .getAppLockedState(task), true);
                    }
                    resetIconTasksToMakePreviewShow(task, launcher, view, itemWidth);
                });
    }

    /**
     * Loads the task title in the background and sets it on the item when ready.
     */
    public final void setTaskPreviewTitle(ProductivityTaskPreview preview, Task task) {
        mRecentsModel.getIconCache().updateIconInBackground(task, (updateTask) -> {
            preview.setTitle(updateTask.title);
        });
    }

    /**
     * Any other floating view is closed before the window is added so the two are not shown
     * together.
     */
    public final void closePopAndAddListener() {
        mRecentsModel.addThumbnailChangeListener(mThumbnailListener);
        mIsFirstShowPreview = false;
        // 如果有其他的悬浮窗，则关闭
        if (AbstractFloatingView.isShowing(Launcher.getLauncher())) {
            AbstractFloatingView.closeAllOpenViews(Launcher.getLauncher());
        }
    }

    /**
     * True only while the window view is attached, i.e. between addView in addPreviewToShow and
     * removeView in dismiss.
     */
    public boolean isShowing() {
        return (mWholeShowView != null && mWholeShowView.getParent() != null);
    }

    /**
     * Posts a dismissal after 650 ms; showIconPreview cancels it when the pointer reaches the
     * window, and isNoNeedShowPreview when another icon is checked.
     */
    public void dismissDelay() {
        mDismissHandler.sendEmptyMessageDelayed(0, 650L);
    }

    /**
     * Full reset: the next hover uses the long delay, reloads tasks because the load id is back to
     * -1, and finds an empty map until that load finishes.
     */
    public void dismissWithCleanData() {
        mIsFirstShowPreview = true;
        mLastLoadedId = -1;
        synchronized (mTaskInfoMapLocker) {
            mTaskInfoMap.clear();
        }
        dismiss();
    }

    /**
     * Cancels pending shows and dismissals, removes the window and clears pending tasks so late
     * thumbnail callbacks cannot add the window again. If the model or item area is null it stops
     * there; otherwise it detaches the thumbnail listener and clears each item's title and image
     * before removing the items.
     */
    public final void dismiss() {
        mPreviewHandler.removeCallbacksAndMessages(null);
        mDismissHandler.removeCallbacksAndMessages(null);
        if (isShowing() && mWindowManager != null) {
            mWindowManager.removeView(mWholeShowView);
        }
        if (mIconTasks != null) {
            mIconTasks.clear();
        }
        if (mRecentsModel == null || mPreviewArea == null) {
            return;
        }
        mRecentsModel.removeThumbnailChangeListener(mThumbnailListener);

        synchronized (mPreviewLocker) {
            for (int i = 0, size = mPreviewArea.getChildCount(); i < size; i++) {
                View view = mPreviewArea.getChildAt(i);
                if (view instanceof ProductivityTaskPreview) {
                    ProductivityTaskPreview task = (ProductivityTaskPreview)view;
                    task.setTitle(null);
                    task.setThumbnail(null, false, false);
                }
            }
            mPreviewArea.removeAllViews();
        }
    }

    /**
     * Returns the last hovered icon, or the window itself while the pointer is over the preview.
     */
    public View getHoverView() {
        return mHoverView;
    }

    /**
     * Returns the window root view, whether or not it is currently attached.
     */
    public View getPreview() {
        return mWholeShowView;
    }

    /**
     * Scales only image views and linear layouts that are at least partly inside the scroll view,
     * about their centre over 150 ms; fill-after keeps the end scale, so an item stays at 1.1
     * until the exit animation returns it to 1.0.
     */
    public final void hoverScaleAnimation(View view, float startScale, float endScale) {
        if (!(view instanceof HwImageView || view instanceof LinearLayout) || !isViewShowInScroll(view)) {
            return;
        }
        Animation animation = new ScaleAnimation(startScale, endScale, startScale, endScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150L);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * True when the visible rectangle's left edge is less than the scroll view's width and either
     * that edge is not negative or the right edge is positive; e.g. left 100 in a 960 px scroll
     * view counts as visible.
     */
    public final boolean isViewShowInScroll(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.left < mScrollView.getWidth() && (rect.left >= 0 || rect.right > 0);
    }
}

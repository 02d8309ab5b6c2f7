/*
 * Keeps a process-wide record of launcher view states for diagnostics. While a Launcher is
 * registered, setStateInfo stores one entry per view class name, holding its alpha, visibility,
 * translation and scale plus the Throwable passed in at the change. detectViewStateConflict later
 * walks these entries and logs any that are partly transparent or that clash with another,
 * together with their recorded throwables. The print methods log the current workspace, recents
 * panel, drag layer, hotseat and current page straight from the registered Launcher. register must
 * come first, because recording and printing do nothing while mLauncher is null. unRegister drops
 * both the launcher and all entries.
 */
package com.hihonor.android.launcher;

import android.util.ArrayMap;
import android.view.View;

import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;

/**
 * LauncherStateInfo(Statistics of Launcher UI status)<br>.
 */

public class LauncherStateInfo {
    private static final String TAG = "LauncherStateInfo";

    /**
     * Assigned by getInstance; because the field is public, code that reads it directly sees null
     * before the first getInstance call.
     */
    public static LauncherStateInfo sInstance;

    /**
     * Keyed by simple class name, so all views of one class share a single entry and the last
     * recorded view wins.
     */
    public ArrayMap<String, ViewState> mViewStateMap = new ArrayMap<>(8);

    public Launcher mLauncher;

    public int mOverviewCurrentScreen;

    public long mFreeMemSize;

    public long mTotalMemSize;

    /**
     * LauncherStateInfo singleton pattern
     *
     * @return LauncherStateInfo's object
     */
    public static synchronized LauncherStateInfo getInstance() {
        // Creation happens under the class lock, so concurrent first calls still produce one
        // instance.
        if (sInstance == null) {
            sInstance = new LauncherStateInfo();
        }
        return sInstance;
    }

    /**
     * Print the status information of the visible views of the launcher interface
     */
    public void printRealtimeViewState() {
        if (mLauncher == null) {
            return;
        }

        View workspace = mLauncher.getWorkspace();
        if (workspace != null) {
            Logger.info(TAG, workspace.toString());
        }

        View recentOverviewPanel = mLauncher.getRecentOverviewPanel();
        if (recentOverviewPanel != null) {
            Logger.info(TAG, recentOverviewPanel.toString());
        }

        View dragLayer = mLauncher.getDragLayer();
        if (dragLayer != null) {
            Logger.info(TAG, dragLayer.toString());
        }

        View hotseat = mLauncher.getHotseat();
        if (hotseat != null) {
            Logger.info(TAG, hotseat.toString());
        }

        // Ends with the current page's cell layout and its item container.
        printCurrentPagedView();
    }

    /**
     * Print the status information of the visible view of the current screen view
     */
    public void printCurrentPagedView() {
        if (mLauncher == null) {
            return;
        }

        Workspace workspace = mLauncher.getWorkspace();
        // The instanceof tests also act as null checks, so when the workspace or drop layout is
        // missing, both references stay null and nothing is logged.
        CellLayout cellLayout = workspace instanceof Workspace ? workspace.getCurrentDropLayout() : null;
        View shortcutsAndWidgets =
                cellLayout instanceof CellLayout ? cellLayout.getShortcutsAndWidgets() : null;
        if (cellLayout != null) {
            Logger.info(TAG, cellLayout.toString());
        }
        if (shortcutsAndWidgets != null) {
            Logger.info(TAG, shortcutsAndWidgets.toString());
        }
    }

    /**
     * Detects whether the visibility of the set object conflicts.
     */
    public void detectViewStateConflict() {
        // The whole scan is skipped unless the info logging switch is on.
        if (!Logger.isHwInfoEnable()) {
            return;
        }
        int size = mViewStateMap.size();
        // Walking i down from the end and j below i compares each unordered pair once; with three
        // entries the pairs are (2,1), (2,0) and (1,0). Only the entry at i is asked, which is
        // enough because the workspace and recents states test each other the same way.
        for (int i = size - 1; i >= 0; i--) {
            ViewState state = mViewStateMap.valueAt(i);
            if (state.isSelfConflict()) {
                Logger.warn(TAG, "detectViewStateConflict, viewState is self conflict. ViewState = " + state);
                state.printThrowable();
            }
            for (int j = i - 1; j >= 0; j--) {
                ViewState stateB = mViewStateMap.valueAt(j);
                if (state.isMutuallyExclusive(stateB)) {
                    Logger.warn(TAG, "detectConflict, two view maybe state mutually exclusive. current index i = "
                            + i + ", j = " + j);
                    Logger.warn(TAG, "detectConflict, first view = " + state.toString());
                    state.printThrowable();
                    Logger.warn(TAG, "detectConflict, second view = " + stateB.toString());
                    stateB.printThrowable();
                }
            }
        }
    }

    /**
     * set StateInfo
     *
     * @param view The View whose state is being changed
     * @param fingerprint The fingerprint of the change
     */
    public void setStateInfo(View view, Throwable fingerprint) {
        if (mLauncher == null) {
            return;
        }
        if (view == null) {
            return;
        }

        String viewName = view.getClass().getSimpleName();
        // An existing entry is updated in place; otherwise newInstance picks a subclass by name,
        // so only DragLayer, Workspace and LauncherRecentsView get their own conflict rules.
        ViewState viewState = mViewStateMap.getOrDefault(viewName, ViewState.newInstance(viewName));
        viewState.mAlpha = view.getAlpha();
        viewState.mVisibility = view.getVisibility();
        viewState.mTranslationX = view.getTranslationX();
        viewState.mTranslationY = view.getTranslationY();
        viewState.mScaleX = view.getScaleX();
        viewState.mScaleY = view.getScaleY();

        // An AlphaThrowable fills the alpha slot; any other value, including a VisibilityThrowable
        // or null, replaces the visibility slot.
        if (fingerprint instanceof AlphaThrowable) {
            viewState.mAlphaThrowable = fingerprint;
        } else {
            viewState.mVisibilityThrowable = fingerprint;
        }
        // The put is needed when the entry was just created; for an existing entry it rewrites the
        // same key.
        mViewStateMap.put(viewName, viewState);
    }

    /**
     * Registers the launcher
     *
     * @param launcher Launcher's object
     */
    public void register(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * Unregisters the launcher and clears the saved view states
     */
    public void unRegister() {
        mLauncher = null;
        // Clearing the map means states recorded under one launcher never mix with those of the
        // next.
        mViewStateMap.clear();
    }

    /**
     * set OverviewCurrentScreen
     *
     * @param screen OverviewCurrentScreen
     */
    public void setOverviewCurrentScreen(int screen) {
        mOverviewCurrentScreen = screen;
    }

    /**
     * get FreeMemSize
     *
     * @return FreeMemSize
     */
    public long getFreeMemSize() {
        return mFreeMemSize;
    }

    /**
     * get TotalMemSize
     *
     * @return TotalMemSize
     */
    public long getTotalMemSize() {
        return mTotalMemSize;
    }

    /**
     * set MemSize
     *
     * @param freeMemSize FreeMemSize
     * @param totalMemSize TotalMemSize
     */
    public void setMemSize(long freeMemSize, long totalMemSize) {
        mFreeMemSize = freeMemSize;
        mTotalMemSize = totalMemSize;
    }

    /**
     * Clear saved screen and memory information
     */
    public void clearScreenAndMemInfo() {
        // Only these values are reset; recorded view states stay until unRegister.
        mOverviewCurrentScreen = 0;
        mFreeMemSize = 0;
        mTotalMemSize = 0;
    }

    public static class ViewState {
        public float mAlpha;

        public int mVisibility;

        public float mTranslationX;

        public float mTranslationY;

        public float mScaleX = 1;

        public float mScaleY = 1;

        /**
         * Throwable records the call stack when it is constructed, so these show where alpha or
         * visibility was last changed.
         */
        public Throwable mAlphaThrowable;

        public Throwable mVisibilityThrowable;

        public static ViewState newInstance(String viewName) {
            // Names are matched case-insensitively against the simple class names of DragLayer,
            // LauncherRecentsView and Workspace; any other name gets a plain ViewState, which
            // never reports a clash with another entry.
            if (DragLayerState.NAME.equalsIgnoreCase(viewName)) {
                return new DragLayerState();
            }
            if (LauncherRecentsViewState.NAME.equalsIgnoreCase(viewName)) {
                return new LauncherRecentsViewState();
            }
            if (WorkspaceState.NAME.equalsIgnoreCase(viewName)) {
                return new WorkspaceState();
            }
            return new ViewState();
        }

        public final void printThrowable() {
            if (mAlphaThrowable != null) {
                Logger.info(mAlphaThrowable);
            }
            if (mVisibilityThrowable != null) {
                Logger.info(mVisibilityThrowable);
            }
        }

        public boolean isSelfConflict() {
            // Any alpha other than exactly 0 or 1 counts as a conflict: 0.5 does, and so does -0f,
            // because Float.compare treats it as different from 0f.
            return Float.compare(mAlpha, 0f) != 0 && Float.compare(mAlpha, 1f) != 0;
        }

        public boolean isMutuallyExclusive(ViewState viewState) {
            return false;
        }

        public boolean isAlphaEqual(ViewState viewState) {
            if (viewState == null) {
                return false;
            }
            // Float.compare treats NaN as equal to NaN, unlike ==.
            return Float.compare(mAlpha, viewState.mAlpha) == 0;
        }

        public boolean isVisibilityEqual(ViewState viewState) {
            if (viewState == null) {
                return false;
            }
            return mVisibility == viewState.mVisibility;
        }

        @Override
        public String toString() {
            // Starts with Object.toString, which gives the class name and hash, then appends the
            // six recorded fields.
            return new StringBuilder(128)
                    .append(super.toString())
                    .append(' ')
                    .append("alpha = ")
                    .append(mAlpha)
                    .append(',')
                    .append("visibility = ")
                    .append(mVisibility)
                    .append(',')
                    .append("translationX = ")
                    .append(mTranslationX)
                    .append(',')
                    .append("translationY = ")
                    .append(mTranslationY)
                    .append(',')
                    .append("scaleX = ")
                    .append(mScaleX)
                    .append(',')
                    .append("scaleY = ")
                    .append(mScaleY)
                    .toString();

        }
    }

    public static class DragLayerState extends ViewState {
        public static final String NAME = DragLayer.class.getSimpleName();

        @Override
        public boolean isMutuallyExclusive(ViewState viewState) {
            return false;
        }
    }

    public static class WorkspaceState extends ViewState {
        public static final String NAME = Workspace.class.getSimpleName();

        @Override
        public boolean isMutuallyExclusive(ViewState viewState) {
            // A workspace and a recents view clash when their alpha and visibility match, for
            // example when both are visible at alpha 1 or both are at alpha 0.
            if (viewState instanceof LauncherRecentsViewState && isAlphaEqual(viewState) && isVisibilityEqual(
                    viewState)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class LauncherRecentsViewState extends ViewState {
        public static final String NAME = LauncherRecentsView.class.getSimpleName();

        @Override
        public boolean isMutuallyExclusive(ViewState viewState) {
            if (viewState instanceof WorkspaceState && isAlphaEqual(viewState) && isVisibilityEqual(
                    viewState)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isSelfConflict() {
            // In the overview state the recents view must be fully opaque, so alpha 0 there counts
            // as a conflict even though the base rule accepts it; outside overview only the base
            // rule applies.
            boolean superConflict = super.isSelfConflict();
            if (RecentsAnimUtils.isOverviewState()) {
                return Float.compare(mAlpha, 1f) != 0 || superConflict;
            }

            return superConflict;
        }
    }

    /**
     * Marker type that setStateInfo uses to route a fingerprint into the alpha slot.
     */
    public static class AlphaThrowable extends Throwable {
        public AlphaThrowable(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Ends up in the visibility slot only because it is not an AlphaThrowable; setStateInfo never
     * checks for this type.
     */
    public static class VisibilityThrowable extends Throwable {
        public VisibilityThrowable(String detailMessage) {
            super(detailMessage);
        }
    }
}

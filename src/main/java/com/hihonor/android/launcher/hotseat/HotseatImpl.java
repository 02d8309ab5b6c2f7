/*
 * Contract that a Hotseat delegates its layout work to: setup and cell-count configuration,
 * measure, layout and insets callbacks, visibility changes, and conversions between dock order and
 * cell positions. Recent-task loading, attach and detach, recent-view removal and unlock-animation
 * hooks have empty default bodies, and the recent layout and listener getters default to null. An
 * implementation without a recent area therefore only supplies the abstract methods.
 */
package com.hihonor.android.launcher.hotseat;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.productivity.ProRecentAndWallpaperListener;

/**
 * set hotseat layout.
 */
public interface HotseatImpl {

    void init(Context context, Hotseat hotseat);

    void setup(Launcher launcher, Hotseat hotseat);

    void resetLayout();

    void setCellCount(int x, int y);

    void confirmDockGridSize();

    void setDockLessCellGap();

    CellLayout getLayout();

    int getLayoutChildCount();

    boolean isResetDockLayout();

    void setResetDockLayout(boolean resetDockLayout);

    void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec);

    void setInsetsImpl(Rect insets);

    void onFinishInflateImpl();

    void onLayoutImpl(boolean changed, int left, int top, int right, int bottom);

    void notifyVisibilityChange(boolean isWorkspaceLocked);

    int getHotSeatCellCount();

    int getOrderInHotseat(int x, int y);

    int indexToCellX(int index);

    int indexToCellY(int index);

    default void loadRecentTask() {

    }

    default void onAttachedToWindow() {
    }

    default void onDetachedFromWindow() {
    }

    default void resetDockRecentState(boolean useRecent) {
    }

    /**
     * Callers must allow for null, since any implementation without a recent area keeps this
     * default.
     */
    default CellLayout getRecentLayout() {
        return null;
    }

    /**
     * Defaults to null like getRecentLayout, so callers need a null check.
     */
    default ProRecentAndWallpaperListener getProRecentAndWallpaperListener() {
        return null;
    }

    default void removeRecentView(final View view, final boolean isViewInit,
            final boolean isOnLayout, final boolean isSupportAnimation) {
    }

    default void removeHandOffRecentView(final ViewGroup view, final boolean isViewInit, final boolean
            isOnLayout, final boolean isSupportAnimation) {
    }

    default void addUnlockAnimForHotseat(AnimatorSet set) {
    }
}

/*
 * Converts a horizontal scroll position into a signed page-transition progress, clamped to the
 * range -2 to 2, measured from the pixel offset where a page starts inside a container.
 * getScrollProgress chooses between a normal path and an edit-mode preview path; both divide the
 * distance from that offset by the width one page group takes. The offset helpers add up the
 * scaled widths and spacing of earlier children, and TransitionPos carries the index, spacing,
 * scale flag and panels per page shared by these calls. The remaining methods read launcher state
 * to set the transition edge mode or report whether an edit preview animation is running.
 */
package com.hihonor.hwtransition;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.EffectCustomizeContainer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;

/**
 * TransitionUtil.
 *
 */
public class TransitionUtil {
    /**
     * Bound on progress in both directions; 2 means the scroll lies two page-group widths away
     * from the page's own offset.
     */
    private static final float MAX_SCROLL_PROGRESS = 2.0f;

    private TransitionUtil(){}

    /**
     * get Scroll Progress.
     *
     * @param group The group
     * @param x The scroll x
     * @param view The view
     * @param transitionPos The transition position
     * @return The progress
     */
    public static float getScrollProgress(@NonNull ViewGroup group, int x, @NonNull View view, TransitionPos transitionPos) {
        // The preview path is used in edit mode (a finger's turn as well as a preview animation) with
        // more than one panel per page, where the add page stands first. The workspace page index must
        // also be positive with remainder 1 modulo panelCount, and the transition index must be positive.
        if (transitionPos.panelCount > 1 && group instanceof Workspace && Launcher.getLauncher().isInEditMode()) {
            if (group instanceof Workspace) {
                Workspace workspace = (Workspace) group;
                int wsIndex = workspace.getCurrentPage();
                // Example with panelCount 2: workspace pages 1, 3 and 5 qualify, while page 0 and
                // every even page take the normal path.
                if(wsIndex > 0 && wsIndex % transitionPos.panelCount == 1){
                    if(transitionPos.index > 0 ) {
                        // The preview offset helper lowers transitionPos.index by one, so a
                        // TransitionPos sent down this path comes back with a smaller index.
                        return getScrollProgressForPreviewAnimating(workspace, x, view, transitionPos);
                    }
                }
            }
        }

        if(view == null){
            Logger.warn("getScrollProgress. view is null.");
            return 0;
        }

        float arrangeScale = view.getScaleX();
        // Width of one page group: scaled view width times panel count plus one page spacing;
        // width 500, scale 0.8, 2 panels and spacing 40 give 840.
        float totalScrollWidth =
            view.getWidth() * arrangeScale * transitionPos.panelCount + transitionPos.pageSpacing;
        // Example: x 1260 with a child offset of 420 gives (1260 - 420) / 840 = 1.0.
        float progress = (float) (x - getChildOffset(group, transitionPos)) / totalScrollWidth;
        // Written with negated comparisons, these checks send NaN to MAX_SCROLL_PROGRESS, while
        // positive and negative infinity clamp to the matching bound.
        if (!(progress < MAX_SCROLL_PROGRESS)) {
            progress = MAX_SCROLL_PROGRESS;
        } else if (!(progress > -MAX_SCROLL_PROGRESS)) {
            progress = -MAX_SCROLL_PROGRESS;
        }
        return progress;
    }

    private static float getScrollProgressForPreviewAnimating(Workspace workspace, int x, View view, TransitionPos transitionPos) {
        if(view == null){
            Logger.warn("getScrollProgress. view is null.");
            return 0;
        }

        float arrangeScale = view.getScaleX();
        float totalScrollWidth =
                view.getWidth() * arrangeScale * transitionPos.panelCount;
        // Unlike the normal path, spacing joins the divisor, and one scaled page plus one spacing
        // is taken from x before the offset; width 500, scale 1, 2 panels, spacing 40, offset 0
        // and x 1580 give (1580 - 540 - 0) / 1040 = 1.0.
        float index0Progress = (x - (totalScrollWidth / transitionPos.panelCount + transitionPos.pageSpacing) - getChildOffsetForPreviewAnimating(workspace, transitionPos)) / (totalScrollWidth + transitionPos.pageSpacing);
        // Same clamping as getScrollProgress, with NaN also going to the upper bound.
        if (!(index0Progress < MAX_SCROLL_PROGRESS)) {
            index0Progress = MAX_SCROLL_PROGRESS;
        } else if (!(index0Progress > -MAX_SCROLL_PROGRESS)) {
            index0Progress = -MAX_SCROLL_PROGRESS;
        }

        return index0Progress;
    }

    public static int getChildOffsetForPreviewAnimating(Workspace workspace, TransitionPos transitionPos) {
        if (workspace == null) {
            return 0;
        }

        float offset = 0;
        // Starts from the negated edit-mode offset, the same base getChildOffset uses in edit mode
        // with more than one panel.
        offset += -workspace.getEditModeOffset();
        transitionPos.index = transitionPos.index - 1; // also shifts the caller's index back by one
        // Integer division maps the lowered index to a page count; with panelCount 2, indexes 0
        // and 1 give 0, and 2 and 3 give 1.
        int cellIndex = transitionPos.index / transitionPos.panelCount;
        // Each earlier page adds its measured width times its scale, or times 1 when isIgnoreScale
        // is set, times panelCount, plus panelCount spacings.
        for (int i = 0; i < cellIndex; ++i) {
            View child = workspace.getChildAt(i);
            float ignoreScale = transitionPos.isIgnoreScale ? 1.0f : child.getScaleX();
            offset += child.getMeasuredWidth() * ignoreScale * transitionPos.panelCount
                    + transitionPos.pageSpacing *  transitionPos.panelCount;
        }
        // The cast truncates the float offset toward zero.
        return (int) offset;
    }

    /**
     * get Child Offset.
     *
     * @param group The group
     * @param transitionPos The transition position
     * @return The offset
     */
    public static int getChildOffset(ViewGroup group, TransitionPos transitionPos) {
        if (group == null) {
            return 0;
        }

        float offset = 0;

        if (transitionPos.panelCount > 1 && group instanceof Workspace
            && com.hihonor.android.launcher.Launcher.getLauncher().isInEditMode()) {
            // The edit offset is cast to int before it is negated, so its fractional part is
            // dropped.
            offset = 0 - (int) ((Workspace) group).getEditModeOffset();
        }
        // True only for the recents view while its layout manager reports double mode; it turns on
        // the child skipping in the loop.
        boolean isDouble =
            group instanceof com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView
                && com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager.isDouble();
        int groupChildCount = group.getChildCount();

        // cellIndex is how many leading children are visited; children after it never affect the
        // offset.
        int cellIndex = transitionPos.index / transitionPos.panelCount;
        for (int i = 0; i < cellIndex; ++i) {
            View child = group.getChildAt(i);
            // An absent child adds nothing instead of stopping the sum.
            if (child == null) {
                continue;
            }
            if (isDouble) {
                // In double mode only children whose index parity fits the child count are
                // counted: with an even count odd i counts, with an odd count even i counts.
                boolean leftPage = i % 2 == 1;
                boolean rightChild = groupChildCount % 2 == 0;
                if (leftPage != rightChild) {
                    continue;
                }
            }
            float ignoreScale = transitionPos.isIgnoreScale ? 1.0f : child.getScaleX();
            // Example: measured width 500, scale 0.8, 2 panels, spacing 40; each counted child
            // adds 500 * 0.8 * 2 + 40 * 2 = 880.
            offset += child.getMeasuredWidth() * ignoreScale * transitionPos.panelCount
                + transitionPos.pageSpacing *  transitionPos.panelCount;
        }

        return (int) offset;
    }

    /**
     * Edge mode 2 is set only when cycle scrolling is enabled and the launcher is out of edit
     * mode; every other case sets 1.
     */
    public static void restoreHwTranEdgeMode(Launcher launcher){
        if (launcher == null){
            return;
        }

        boolean cycleSlidEnable = Settings.isCycleScrollEnable();
        HnTransition hnTransition = launcher.getHwTransionObj();
        if (cycleSlidEnable){
            if (launcher.isInEditMode()) {
                hnTransition.setEdgeMode(1);
            } else {
                hnTransition.setEdgeMode(2);
            }
        } else {
            hnTransition.setEdgeMode(1);
        }
    }

    /**
     * Returns false when the launcher or its effect customize panel is absent, and otherwise needs
     * both edit mode and the panel's swing-preview flag.
     */
    public static boolean isEditPreviewSwingAnimating() {
        final com.hihonor.android.launcher.Launcher launcher = com.hihonor.android.launcher.Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        EffectCustomizeContainer effectCustomizeContainer = launcher.getEffectCustomizePanel();
        if (effectCustomizeContainer == null) {
            return false;
        }
        return launcher.isInEditMode() && effectCustomizeContainer.isPreviewSwingAnimating();
    }

    /**
     * Same checks as isEditPreviewSwingAnimating, but against the panel's general
     * preview-animating flag.
     */
    public static boolean isEditPreviewAnimating() {
        final com.hihonor.android.launcher.Launcher launcher = com.hihonor.android.launcher.Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        EffectCustomizeContainer effectCustomizeContainer = launcher.getEffectCustomizePanel();
        if (effectCustomizeContainer == null) {
            return false;
        }
        return launcher.isInEditMode() && effectCustomizeContainer.isPreviewAnimating();
    }

    /**
     * TransitionPos.
     *
     */
    public static class TransitionPos{
        /**
         * Left mutable because getChildOffsetForPreviewAnimating lowers it by one on the preview
         * path; the other methods only read it.
         */
        public int index = 0;
        public final int pageSpacing;
        public final boolean isIgnoreScale;

        /**
         * Number of panels per page
         */
        public final int panelCount;

        /**
         * panelCount divides index in both offset helpers, so it must not be zero; that quotient
         * selects how many earlier pages are summed.
         */
        public TransitionPos(int index, int pageSpacing, boolean isIgnoreScale, int panelCount) {
            this.index = index;
            this.pageSpacing = pageSpacing;
            this.isIgnoreScale = isIgnoreScale;
            this.panelCount = panelCount;
        }
    }


}

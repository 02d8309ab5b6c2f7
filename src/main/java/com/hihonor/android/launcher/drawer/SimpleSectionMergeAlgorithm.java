package com.hihonor.android.launcher.drawer;

/**
 * Merges a section into the previous one while the last row of the merged run is short (fewer
 * than mMinAppsPerRow apps), the run is still below mMinRowsInMergedSection rows and fewer than
 * mMaxAllowableMerges sections were merged into it.
 */
public class SimpleSectionMergeAlgorithm implements AlphabeticalAppsList.MergeAlgorithm {
    public final int mMinAppsPerRow;
    public final int mMinRowsInMergedSection;
    public final int mMaxAllowableMerges;

    public SimpleSectionMergeAlgorithm(int minAppsPerRow, int minRowsInMergedSection, int maxNumMerges) {
        mMinAppsPerRow = minAppsPerRow;
        mMinRowsInMergedSection = minRowsInMergedSection;
        mMaxAllowableMerges = maxNumMerges;
    }

    @Override
    public boolean continueMerging(AlphabeticalAppsList.SectionInfo section,
            AlphabeticalAppsList.SectionInfo withSection, int sectionAppCount, int numAppsPerRow,
            int mergeCount) {
        if (numAppsPerRow <= 0) {
            return false;
        }
        int rows = sectionAppCount / numAppsPerRow;
        int cols = sectionAppCount % numAppsPerRow;
        return (0 < cols && cols < mMinAppsPerRow)
                && rows < mMinRowsInMergedSection
                && mergeCount < mMaxAllowableMerges;
    }
}

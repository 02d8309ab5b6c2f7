package com.hihonor.android.launcher.drawer;

/**
 * Merges every section into the previous one: the apps flow on without any row break.
 */
public class FullMergeAlgorithm implements AlphabeticalAppsList.MergeAlgorithm {
    @Override
    public boolean continueMerging(AlphabeticalAppsList.SectionInfo section,
            AlphabeticalAppsList.SectionInfo withSection, int sectionAppCount, int numAppsPerRow,
            int mergeCount) {
        return true;
    }
}

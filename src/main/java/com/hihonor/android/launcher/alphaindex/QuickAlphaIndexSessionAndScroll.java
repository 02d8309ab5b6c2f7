/*
 * Lists what the index controller needs from the list owner: section lookups by position, the full
 * section array, scrolling to a section or to either end, and the alpha-item event flag checked on
 * scroll.
 */
package com.hihonor.android.launcher.alphaindex;

public interface QuickAlphaIndexSessionAndScroll {
    boolean isValidSectionNameForVisiblePosition(int pos);

    String getSectionNameByPosition(int pos);

    void scrollToPositionAtSectionName(String sectionName);

    Object[] getAllSections();

    void scrollToBottom();

    void scrollToTop();

    void onScrollStarted();

    void onScrollCompleted();

    boolean getIsAlphaItemEvent();

    void setIsAlphaItemEvent(boolean event);

    boolean isDigitLast();

    int getContentPaddingStart();

    /**
     * get item width
     *
     * @return item width
     */
    int getCellWidth();
}

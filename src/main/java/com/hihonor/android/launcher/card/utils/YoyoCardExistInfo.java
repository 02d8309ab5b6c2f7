/*
 * Mutable record for one card name and size, holding whether the card exists, page counters that
 * start at zero and a text buffer; callers use the public fields or their accessors directly.
 */
package com.hihonor.android.launcher.card.utils;

public class YoyoCardExistInfo {
    public String mCardName;

    public String mCardSize;

    public int mCurrentPageCount = 0;

    public boolean mIsExist = false;

    /**
     * Final and handed out by getExistInfo, so every caller appends to this same buffer instead of
     * replacing it.
     */
    public final StringBuilder mExistInfo = new StringBuilder();

    public int mTotalPage = 0;

    public YoyoCardExistInfo(String cardName, String cardSize) {
        mCardName = cardName;
        mCardSize = cardSize;
    }

    public String getCardName() {
        return mCardName;
    }

    public String getCardSize() {
        return mCardSize;
    }

    public int getCurrentPageCount() {
        return mCurrentPageCount;
    }

    public void setCurrentPageCount(int currentPageCount) {
        mCurrentPageCount = currentPageCount;
    }

    public boolean getIsExist() {
        return mIsExist;
    }

    public void setIsExist(boolean isExist) {
        mIsExist = isExist;
    }

    public StringBuilder getExistInfo() {
        return mExistInfo;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }
}

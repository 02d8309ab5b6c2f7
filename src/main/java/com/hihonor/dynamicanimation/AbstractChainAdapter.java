package com.hihonor.dynamicanimation;

/**
 * Which springs of a chain are on screen: springs in the visible range follow the control
 * spring with their own springs, the others jump to its value. While the finger is down the
 * range is what was set; recover() opens it to the whole chain again.
 */
public abstract class AbstractChainAdapter {
    private final int mSize;

    private final SpringChain mChain;

    private int mVisibleStart;

    private int mVisibleEnd;

    private boolean mIsTouchDown;

    public AbstractChainAdapter(int size, SpringChain chain) {
        mSize = size;
        mChain = chain;
        mVisibleEnd = size - 1;
    }

    /**
     * @return how many springs at most are on screen at once
     */
    public int getMaxVisibleCount() {
        return mSize;
    }

    /**
     * Sets the visible springs, widened around them to getMaxVisibleCount.
     *
     * @param start first visible index
     * @param end last visible index
     * @return this adapter
     */
    public AbstractChainAdapter setVisibleRange(int start, int end) {
        int low = Math.min(start, end);
        int high = Math.max(start, end);
        int extra = Math.max(0, getMaxVisibleCount() - (high - low + 1));
        mVisibleStart = Math.max(0, low - extra / 2);
        mVisibleEnd = Math.min(mSize - 1, high + (extra - extra / 2));
        return this;
    }

    public AbstractChainAdapter setTouchDown(boolean isTouchDown) {
        mIsTouchDown = isTouchDown;
        return this;
    }

    public boolean isTouchDown() {
        return mIsTouchDown;
    }

    /**
     * Once the finger is up, all springs are visible again.
     */
    public void recover() {
        if (!mIsTouchDown) {
            mVisibleStart = 0;
            mVisibleEnd = mSize - 1;
        }
    }

    public boolean isVisible(int index) {
        return index >= mVisibleStart && index <= mVisibleEnd;
    }

    public SpringChain getChain() {
        return mChain;
    }
}

/*
 * Pairs a GridCell with an integer caller code and a swipe-to-card flag. All three are used for
 * equality and hashing, and printed in a fixed English format.
 */
package com.hihonor.android.launcher.model.bean;

import java.util.Locale;
import java.util.Objects;

/**
 * Card cell entity
 */
public class CardCell {
    public GridCell mGridCell;
    public int mCaller;
    public boolean mIsNeedSwipePageToCard;

    public CardCell() {
        // Starts from a fresh GridCell whose index holds -1 values and zero spans, with caller 0
        // and the flag off.
        this(new GridCell(), 0, false);
    }

    /**
     * The constructor of CardCell
     *
     * @param gridCell card cell
     * @param caller init caller
     * @param isNeedSwipePageToCard A flag which indicates whether need swipe page to card
     */
    public CardCell(GridCell gridCell, int caller, boolean isNeedSwipePageToCard) {
        mGridCell = gridCell;
        mCaller = caller;
        mIsNeedSwipePageToCard = isNeedSwipePageToCard;
    }

    public CardCell(GridCell gridCell) {
        this(gridCell, 0, false);
    }

    public GridCell getGridCell() {
        return mGridCell;
    }

    public int getCaller() {
        return mCaller;
    }

    public boolean getIsNeedSwipePageToCard() {
        return mIsNeedSwipePageToCard;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        // A null mGridCell makes this instance unequal to every other object; only the identity
        // check above can still return true.
        if (mGridCell == null) {
            return false;
        }

        CardCell otherCardCell = (CardCell) other;
        // GridCell equality ignores its view, so two cards match on position, spans, caller and
        // flag alone.
        return mIsNeedSwipePageToCard == otherCardCell.mIsNeedSwipePageToCard
                && mCaller == otherCardCell.mCaller
                && mGridCell.equals(otherCardCell.mGridCell);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mGridCell, mCaller, mIsNeedSwipePageToCard);
    }

    @Override
    public String toString() {
        // The field is public and may be null, so this guard avoids calling toString on it.
        if (mGridCell == null) {
            return "Invalid gridCell.";
        }
        return String.format(Locale.ENGLISH, "GridCell:%s Caller:%d IsNeedSwipePageToCard:%b",
                mGridCell.toString(), mCaller, mIsNeedSwipePageToCard);
    }
}

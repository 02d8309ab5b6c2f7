/*
 * Connects a list's scrolling to an alphabet index bar and back, with a
 * QuickAlphaIndexSessionAndScroll supplying the sections and doing the actual scrolling. The
 * constructor attaches the bar and shows "#" at once, but no listener runs until setOnListen is
 * called. Scroll callbacks read the first visible position through getFirstVisibleItem and set the
 * bar's overlay to that position's section. Taps on the bar go through doItemClickOperation, which
 * picks a matching section and asks the session to scroll to it.
 */
package com.hihonor.android.launcher.alphaindex;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public class QuickAlphaIndexController {
    /**
     * Position of the first visible item, captured each time a drag begins; onScrolled reports it
     * in its log line.
     */
    public int mFlingStartPos = 0;
    public HwRecyclerView mRecyclerView;
    public QuickAlphaIndexSessionAndScroll mSessionScrollControll;
    // Layout manager types, currently 2 options are available
    public enum LayoutManagerType {
        LINEAR,
        GRID
    }

    // Used to detect the type of layout manager of RecyclerView
    public LayoutManagerType mLayoutManagerType;

    public AlphaIndexViewGroup mAlphaView;

    /**
     * True from the start of a drag until the scroll next goes idle.
     */
    public boolean mIsShowPopup;

    public QuickAlphaIndexController(final HwRecyclerView recyclerView,
                                     final QuickAlphaIndexSessionAndScroll scrollControll, AlphaIndexViewGroup view) {
        mRecyclerView = recyclerView;
        mSessionScrollControll = scrollControll;
        mAlphaView = view;
        init(recyclerView);
    }

    /**
     * Hands the list and session to the bar, then starts the overlay at "#", so the bar has a
     * label before any scroll.
     */
    public final void init(final HwRecyclerView listView) {
        mAlphaView.setListViewAttachTo(listView, mSessionScrollControll);
        mAlphaView.setOverLayInfo("#");
    }

    /**
     * Resets only the index bar; the list position is not changed here.
     */
    public void scrollToTop() {
        mAlphaView.reset();
    }

    public void setOnListen() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, final int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mIsShowPopup = false;
                        mAlphaView.dismissPopup();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mIsShowPopup = true;
                        mFlingStartPos = getFirstVisibleItem();
                        break;
                    default:
                        break;
                }
                // Any moving state, settling included, clears the focus effects; only the idle
                // state calls setScrollState(true).
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    AllAppsListFocusHelper.resetAllFocusEffect();
                } else {
                    AllAppsListFocusHelper.setScrollState(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // While the session's alpha-item flag is set, scroll callbacks leave the overlay
                // alone, so the label last set on the bar stays in place.
                if (mSessionScrollControll.getIsAlphaItemEvent()) {
                    return;
                }
                mAlphaView.invalidate();
                final int firstVisiblePos = getFirstVisibleItem();
                // Positions the session rejects leave the overlay unchanged, and no section name
                // is looked up for them.
                if (!mSessionScrollControll.isValidSectionNameForVisiblePosition(firstVisiblePos)) {
                    return;
                }
                final String currentIndex = mSessionScrollControll
                        .getSectionNameByPosition(firstVisiblePos);
                Logger.info("QuickAlphaIndexController " + " firstVisiblePos = "
                        + firstVisiblePos + " ; currentIndex = "
                        + currentIndex + " ; mFlingStartPos = "
                        + mFlingStartPos);
                mAlphaView.setOverLayInfo(currentIndex);
            }
        });

        mAlphaView.setOnItemClickListener(new AlphaIndexViewGroup.OnItemClickListener() {

            @Override
            public void onItemClick(String currentIndex, final int positionIndex) {

                doItemClickOperation(currentIndex, positionIndex);

            }
        });
    }

    /**
     * A null index does nothing. The session's sections must be a String[] at runtime, or the cast
     * throws ClassCastException. The first section that the bar's equalsChar accepts for this
     * index and tap position wins.
     */
    public final void doItemClickOperation(String currentIndex, final int positionIndex) {
        if (currentIndex != null) {
            String sectionName = null;
            final String[] sections = (String[]) mSessionScrollControll.getAllSections();
            for (int i = 0; i < sections.length; i++) {
                if (mAlphaView.equalsChar(currentIndex, sections[i], positionIndex)) {
                    sectionName = sections[i];
                    break;
                }
            }
            // On a match, the popup shows the section name, the list scrolls to it, and the
            // overlay takes the matched name rather than the tapped text.
            if (sectionName != null) {
                mAlphaView.showPopup(sectionName);
                mSessionScrollControll.scrollToPositionAtSectionName(sectionName);
                mAlphaView.setOverLayInfo(positionIndex, sectionName);
            } else {
                // switch scroll mode
                if (mAlphaView.needSwitchIndexer(positionIndex)) {
                    // When the bar asks to switch indexers, the list jumps to the bottom if the
                    // native indexer is showing and to the top otherwise; a plain "#" tap also
                    // goes to the top.
                    if (mAlphaView.isNativeIndexerShow()) {
                        mSessionScrollControll.scrollToBottom();
                    } else {
                        mSessionScrollControll.scrollToTop();
                    }
                } else if ("#".equals(currentIndex)) {
                    // click #
                    mSessionScrollControll.scrollToTop();
                }
                // With no matching section, the overlay still shows the tapped text, so the bar
                // reflects the tap even when the list did not move.
                mAlphaView.setOverLayInfo(positionIndex, currentIndex);
            }
        }
    }

    /**
     * Returns the adapter position of the first visible item. The layout manager type is detected
     * on the first call and then reused. If detection fails, it returns 1 rather than 0 and leaves
     * the cache null, so the next call tries again.
     */
    public final int getFirstVisibleItem() {
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int firstItemPosition = 0;
        final int indexOne = 1;
        if (mLayoutManagerType == null) {
            mLayoutManagerType = getLayoutManagerType(layoutManager);
            if (mLayoutManagerType == null) {
                Logger.warn("QuickAlphaIndexController "
                        + " get layout manager type fail");
                return indexOne;
            }
        }
        switch (mLayoutManagerType) {
            case LINEAR:
                firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case GRID:
                firstItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            default:
                break;
        }
        return firstItemPosition;
    }

    /**
     * Checks LinearLayoutManager first and GridLayoutManager second; any other manager, or null,
     * logs a warning and yields null.
     */
    public final LayoutManagerType getLayoutManagerType(final RecyclerView.LayoutManager layoutManager) {
        LayoutManagerType manager = null;
        if (layoutManager instanceof LinearLayoutManager) {
            manager = LayoutManagerType.LINEAR;
        } else if (layoutManager instanceof GridLayoutManager) {
            manager = LayoutManagerType.GRID;
        } else {
            Logger.warn("QuickAlphaIndexController "
                    + "Unsupported LayoutManager used. valid are LinearLayoutManager, GridLayoutManager");
        }
        return manager;
    }
}

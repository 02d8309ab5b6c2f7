/*
 * Scrolls the card list sideways while a card is dragged, once the drag's x reaches 30% of the
 * card's width. Each step is capped by the card's last measured distance from the list centre, so
 * a step cannot carry it past that point. When a step leaves the card exactly centred, further
 * scroll requests are ignored for 450 ms. needInterval, distanceToCenter and the lazily created
 * orientationHelper carry this state from one call to the next.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * CardItemTouchHelper
 */
public class CardItemTouchHelper extends HnItemTouchHelper {
    public boolean needInterval;
    public int distanceToCenter;
    public OrientationHelper orientationHelper;

    /**
     * CardItemTouchHelper
     *
     * @param callback Callback param
     */
    public CardItemTouchHelper(@NonNull Callback callback) {
        super(callback);
    }

    /**
     * recyclerViewScrollBy
     *
     * @param recyclerView recyclerView
     * @param x x
     * @param relativeX relativeX
     * @param y y
     * @param selected selected
     */
    @Override
    public void recyclerViewScrollBy(HwRecyclerView recyclerView, float x, int relativeX,
                                     int y, RecyclerView.ViewHolder selected) {
        if (needInterval) {
            return;
        }
        // For a card 300 px wide, scrolling starts only once |x| is at least 90.
        if (Math.abs(x) >= (selected.itemView.getWidth() * 0.3)) {
            if (orientationHelper == null) {
                orientationHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
            }
            int relativeXSet = relativeX;
            // A stored distance of 0 means nothing has been measured yet or the card is centred,
            // so no cap applies. With a distance of 40 and relativeX 100, the step becomes 40,
            // taking the distance's own sign.
            if (distanceToCenter != 0 && Math.abs(relativeXSet) > Math.abs(distanceToCenter)) {
                relativeXSet = distanceToCenter;
            }
            recyclerView.scrollBy(relativeXSet, y);
            int newDistance = distanceToCenter(selected.itemView, orientationHelper);
            if (newDistance == 0) {
                needInterval = true;
                // A Handler made with no arguments uses the current thread's looper, so the flag
                // is cleared on that thread after 450 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        needInterval = false;
                    }
                }, 450);
            }
            distanceToCenter = newDistance;
        }
    }

    /**
     * Returns the signed offset of the view's decorated centre from the centre of the padded
     * container; a positive value means the view is to the right. Example: start 100 and width 200
     * give a centre of 200; padding 0 and a total of 360 give 180; the result is 20.
     */
    public static int distanceToCenter(@NonNull View targetView, OrientationHelper helper) {
        final int childCenter =
            helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        return childCenter - containerCenter;
    }
}

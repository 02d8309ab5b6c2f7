/*
 * Draws items during ItemTouchHelper gestures for the stack view. In swipe state, a horizontal
 * offset does not move the view itself; it moves the HnStackItemContainerView through a
 * TransBuilder. A leftward swipe follows the finger one to one, and a rightward swipe is damped
 * along a sine curve. In other states, such as drag, the view takes the offsets directly and is
 * raised one elevation unit above its highest sibling while active. clearView restores the saved
 * elevation and zero translation. The last swiped container is kept in the touchView field, shared
 * by everything that uses the single instance.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewUtils;

class StackItemTouchUIUtil implements ItemTouchUIUtil {
    /**
     * Shared single instance, so touchView is shared state across every RecyclerView using it.
     */
    static final ItemTouchUIUtil instance = new StackItemTouchUIUtil();

    private static final String TAG = "HnItemTouchUIUtilImpl";

    /**
     * Set only when the swiped view is a container; it keeps the previous container otherwise, or
     * stays null if none has been seen.
     */
    private HnStackItemContainerView touchView;

    public StackItemTouchUIUtil() {
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull View view,
            float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // The swipe branch always returns early, so view.setTranslationX and view.setTranslationY
        // below never run during a swipe.
        if (ItemTouchHelper.ACTION_STATE_SWIPE == actionState) {
            // A zero offset moves nothing.
            if (Math.abs(dx) > 0) {
                if (view instanceof HnStackItemContainerView) {
                    touchView = (HnStackItemContainerView) view;
                }
                if (touchView == null) {
                    return;
                }
                if (dx < 0) {
                    Log.i(TAG, "handleMoveLeft: start");
                    moveLeft(dx);
                }
                if (dx > 0) {
                    Log.i(TAG, "handleMoveRight: start");
                    moveRight(dx);
                }
            }
            return;
        }
        // The previous elevation is stored once per gesture, on the first active frame that finds
        // no tag; later frames keep the raised value.
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);
                // With siblings at elevations 2 and 4, the dragged view gets 5 so it draws above
                // them.
                float newElevation = 1f + findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        // Non-swipe states translate the view by the raw offsets.
        view.setTranslationX(dx);
        view.setTranslationY(dy);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view,
            float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // no-op
    }

    /**
     * Returns the highest elevation among the other children, or 0 when there are none; the item
     * itself is skipped so its own raised value is not counted.
     */
    private static float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onSelected(@NonNull View view) {
        // no-op
    }

    @Override
    public void clearView(@NonNull View view) {
        // Elevation is restored only if a Float was saved; the tag is cleared either way so the
        // next gesture saves afresh.
        final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            ViewCompat.setElevation(view, (float) tag);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /**
     * Applies the leftward offset unchanged, with zero vertical offset and full alpha.
     */
    public void moveLeft(float dx) {
        if (touchView.getStackItemView() == null) {
            Log.e(TAG, "handleMoveLeft: mTouchView.getStackItemView() is null");
            return;
        }
        if (touchView != null) {
            HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
            transBuilder.translationX = dx;
            transBuilder.translationY = 0.0f;
            transBuilder.alpha = 1.0f;
            HnStackViewUtils.TransBuilder.setTrans(touchView, transBuilder);
        }
    }

    /**
     * Damps a rightward offset: with width w, the shift is sin(dx / w * pi / 2) * 0.3w, and it is
     * capped at 0.3w once dx reaches w.
     */
    public void moveRight(float dx) {
        if (touchView.getStackItemView() == null) {
            Log.e(TAG, "handleMoveRight: mTouchView.getStackItemView() is null");
            return;
        }
        if (touchView != null) {
            HnStackViewUtils.TransBuilder transBuilder = new HnStackViewUtils.TransBuilder();
            float dxValue = Math.abs(dx);
            float moveDx = dx;
            if (dx > 0) {
                float maxOffsetX = touchView.getWidth() * 0.3f;
                // For width 1000: dx 500 gives sin(pi/4) * 300, about 212; dx 1000 or more gives
                // exactly 300.
                if (dxValue >= touchView.getWidth()) {
                    moveDx = dx > 0 ? maxOffsetX : -maxOffsetX;
                } else {
                    // 使用正弦函数使偏移量随拖动距离平滑增长，拖满卡片宽度时达到最大值（卡片宽度的30%）
                    float correct = (float) Math.sin(dx / touchView.getWidth() * Math.PI / 2) * maxOffsetX;
                    moveDx = correct;
                }
            }
            transBuilder.translationX = moveDx;
            transBuilder.translationY = 0.0f;
            HnStackViewUtils.TransBuilder.setTrans(touchView, transBuilder);
        }
    }
}

/*
 * Supplies the stack view's rounded outline with the large corner radius. In OPEN and CLOSE the
 * outline spans the padded width and full height. In any other state the top and bottom edges are
 * interpolated by the stack view's animated value. EXPAND moves them from a closed card band below
 * the center point out to the full height, and other states move them back the other way.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.graphics.Outline;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.uikit.hnmanualstackview.R;

class StackOutlineProvider extends ViewOutlineProvider {
    final HnManualStackView stackView;

    public StackOutlineProvider(HnManualStackView stackView) {
        this.stackView = stackView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The settled states ignore the animated value and use the full-height rectangle.
        if (stackView.getState() == HnManualStackViewLayoutManager.State.OPEN
            || stackView.getState() == HnManualStackViewLayoutManager.State.CLOSE) {
            outline.setRoundRect(new Rect(stackView.getPaddingLeft(), 0,
                stackView.getWidth() - stackView.getPaddingRight(),
                stackView.getHeight()), stackView.getResources().getDimension(R.dimen.magic_corner_radius_large));
            return;
        }
        Log.d("HnManualStackView", "getOutline: " + stackView.getState() + " mAnimatedValue "
            + HnManualStackView.animatedValueOf(stackView));
        //true 为从收到开，false 为从开到收
        boolean isExpandAnim = stackView.getState() == HnManualStackViewLayoutManager.State.EXPAND;
        //动画执行前边缘位置值
        int startTop = isExpandAnim ? HnManualStackView.centerPointOf(stackView).y : 0;
        //动画执行后边缘位置值
        int endTop = isExpandAnim ? 0 : HnManualStackView.centerPointOf(stackView).y;
        // The closed band is the closed-state card height plus top and bottom padding.
        int closeCardHeight = stackView.stackInfo.getCloseStateCardHeight()
            + stackView.getPaddingTop() + stackView.getPaddingBottom();
        //动画执行前边缘位置值
        int startBottom = isExpandAnim
            ? HnManualStackView.centerPointOf(stackView).y + closeCardHeight : stackView.getHeight();
        //动画执行后边缘位置值
        int endBottom = isExpandAnim
            ? stackView.getHeight() : HnManualStackView.centerPointOf(stackView).y + closeCardHeight;
        Log.d("HnManualStackView", "getOutline: startTop " + startTop + " endTop " + endTop
            + " startBottom " + startBottom + " endBottom " + endBottom);
        // Each edge is start + (end - start) * value. For example, expanding with center y 400,
        // band 200, height 1000 and value 0.5 gives top 200 and bottom 800.
        outline.setRoundRect(new Rect(stackView.getPaddingLeft(), (int) ((endTop - startTop)
            * HnManualStackView.animatedValueOf(stackView) + startTop),
            stackView.getWidth() - stackView.getPaddingRight(), (int) ((endBottom - startBottom)
            * HnManualStackView.animatedValueOf(stackView) + startBottom)),
            stackView.getResources().getDimension(R.dimen.magic_corner_radius_large));
    }
}

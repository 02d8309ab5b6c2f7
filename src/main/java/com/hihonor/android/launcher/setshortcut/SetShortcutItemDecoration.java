/*
 * Separates the sections of the set-shortcut list: getItemOffsets reserves a gap of mDividerHeight
 * above each SetShortcutTitleItemView row except the one at layout position 0, and onDraw fills
 * that same gap with the divider color.
 */
package com.hihonor.android.launcher.setshortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.uikit.hnbubble.R;

/**
 * SetShortcutItemDecoration
 *
 */
public class SetShortcutItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 8 dp converted to pixels once a context is given; stays 0 with a null context, so no gap is
     * reserved and the drawn band has no height.
     */
    public int mDividerHeight = 0;

    public final Paint mDividerPaint;

    public SetShortcutItemDecoration(Context context) {
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStyle(Paint.Style.FILL);
        // With a null context the paint keeps its default color and the height stays 0.
        if (context == null) {
            return;
        }
        mDividerPaint.setColor(context.getResources().getColor(R.color.magic_color_subheader_divider));
        mDividerHeight = LayoutUtil.dip2px(context, 8.0f);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        // Every visible title row except the one at adapter position 0 gets a band above it.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof SetShortcutTitleItemView && parent.getChildLayoutPosition(view) > 0) {
                // The band spans the child's width and ends at its top edge, exactly covering the
                // offset that getItemOffsets reserves.
                Rect bounds = new Rect(0, view.getTop() - mDividerHeight,
                        view.getWidth(), view.getTop());
                c.drawRect(bounds, mDividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Shortcut rows and the title at position 0 get no top offset.
        if (view instanceof SetShortcutTitleItemView) {
            if (parent.getChildLayoutPosition(view) > 0) {
                outRect.top = mDividerHeight;
            } else {
                outRect.top = 0;
            }
        } else {
            outRect.top = 0;
        }
    }
}

/*
 * Swaps the card list for a static snapshot while the user leaves to edit an item, then restores
 * it on return. preItemClickHandler records the clicked position and the first visible row. It
 * renders the root layout into a bitmap, shows that bitmap on the dim image view and hides the
 * live layout. onResume acts only if a click was recorded: it scrolls back to the saved row and,
 * after a delay, shows the live layout again and hides the snapshot. The clicked-position field is
 * the flag that links the two calls.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * Card List Fragment Helper
 */
public class CardListFragmentHelper {
    /**
     * Milliseconds onResume waits before it swaps the snapshot back out for the live list.
     */
    private static final long KEY_LOAD_DELAY_TIME = 400;

    /**
     * Sentinel for "no click pending". onResume acts only when the position is above -1 and then
     * resets it to this value, so a second resume does nothing.
     */
    private static final int KEY_DEFAULT_POSITION = -1;

    private int mCurrentClickedPosition = KEY_DEFAULT_POSITION;

    private int mFirstVisiblePosition;

    private HwImageView mImageView;

    private HwRecyclerView mRecyclerView;

    private CardListRootLinearLayout mCardListRootLinearLayout;

    /**
     * The view must contain the dim image, recycler and root layout ids. Each is looked up once
     * here and reused by both methods.
     */
    public CardListFragmentHelper(View view) {
        mImageView = view.findViewById(R.id.card_style_dimview);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mCardListRootLinearLayout = view.findViewById(R.id.fragment_customize_root);
    }

    /**
     * onResume
     */
    public void onResume() {
        if (mCurrentClickedPosition > -1) {
            mRecyclerView.scrollToPosition(mFirstVisiblePosition);
            // Posted to the main thread's handler, so the visibility swap runs after the delay
            // rather than in the same frame as the scroll.
            Executors.MAIN_EXECUTOR.getHandler().postDelayed(() -> {
                mCardListRootLinearLayout.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
            }, KEY_LOAD_DELAY_TIME);
            mCurrentClickedPosition = KEY_DEFAULT_POSITION;
        }
    }

    /**
     * 点击某一项时处理逻辑
     *
     * @param viewHolderPosition 去widget级编辑页，并返回指定position
     * @param layoutManager 传入layoutManager
     */
    public void preItemClickHandler(int viewHolderPosition, LinearLayoutManager layoutManager) {
        mCurrentClickedPosition = viewHolderPosition;
        mFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Frees the previous snapshot's pixels before a new one replaces it. The cast requires any
        // existing background to be a BitmapDrawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getBackground();
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.recycle();
        }

        Launcher launcher = Launcher.getLauncher();
        int background = launcher.getResources().getDimensionPixelSize(R.dimen.card_list_root_view_background_radius);
        // Renders the current root layout into a new bitmap through the workspace drag-bitmap
        // helper, with corners sized by the radius dimension.
        Bitmap bitmap = launcher.getWorkspace().createDragBitmap(mCardListRootLinearLayout, new Canvas(), background);
        mImageView.setBackground(new BitmapDrawable(bitmap));
        // The snapshot is made visible before the live layout is hidden, so the area always shows
        // one of the two.
        mImageView.setVisibility(View.VISIBLE);
        mCardListRootLinearLayout.setVisibility(View.GONE);
    }
}

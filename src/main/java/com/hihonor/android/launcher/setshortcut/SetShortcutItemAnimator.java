package com.hihonor.android.launcher.setshortcut;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the shortcut setting list. The item the user dragged and let go moves to its
 * new place from where it was dropped, not from its old layout position; the other items move as
 * usual.
 */
public class SetShortcutItemAnimator extends DefaultItemAnimator {
    private final CustomItemTouchCallback mCallback;

    public SetShortcutItemAnimator(CustomItemTouchCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean animateMove(@NonNull RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        if (mCallback != null && mCallback.isStateIdle() && holder.itemView == mCallback.getSelectedItemView()) {
            int dropY = (int) mCallback.getSelectedItemViewYPositionWhenDrop();
            // The view still carries the drag translation; the move starts from the drop point.
            holder.itemView.setTranslationY(0f);
            return super.animateMove(holder, fromX, dropY, toX, toY);
        }
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }
}

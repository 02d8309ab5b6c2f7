/*
 * Removes a stack item from the adapter once its removal animation ends.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

class RemoveItemAnimatorListener extends AnimatorListenerAdapter {
    final HnManualStackViewAdapter adapter;

    final HnStackItem item;

    public RemoveItemAnimatorListener(HnManualStackViewAdapter adapter, HnStackItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, since a cancelled animator still reports its end, so the item
        // is removed either way.
        HnManualStackViewAdapter.removeStackItemOf(adapter, item);
    }
}

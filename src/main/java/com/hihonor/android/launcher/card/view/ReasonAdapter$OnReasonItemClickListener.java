package com.hihonor.android.launcher.card.view;

import android.view.View;

/**
 * Callback for a tapped reason entry. It receives the tapped view and its reason text.
 */
public interface ReasonAdapter$OnReasonItemClickListener {
    /**
     * 原因条目点击回调
     *
     * @param view 被点击的view
     * @param reasonInfo 原因信息
     */
    void onItemClick(View view, String reasonInfo);
}

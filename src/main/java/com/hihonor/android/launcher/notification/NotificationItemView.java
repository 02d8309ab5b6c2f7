package com.hihonor.android.launcher.notification;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.popup.PopupItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification item of the long-press popup. Its main view shows the first of the app's
 * notifications; when that one goes away the next one takes its place.
 */
public class NotificationItemView extends PopupItemView {
    private NotificationMainView mMainView;

    private TextView mHeaderCount;

    private final List<NotificationInfo> mNotificationInfos = new ArrayList<>();

    private ItemInfo mOriginalInfo;

    private SwipeHelper mSwipeHelper;

    public NotificationItemView(Context context) {
        this(context, null, 0);
    }

    public NotificationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mMainView = findMainView(this);
        View header = findViewById(R.id.header_area);
        mHeaderCount = header instanceof TextView ? (TextView) header : null;
        mSwipeHelper = mMainView == null ? null : new SwipeHelper(mMainView, getContext());
    }

    /**
     * A touch on the shown notification is kept from the popup, so a sideways drag can swipe it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSwipeHelper == null || mMainView.getNotificationInfo() == null) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return mSwipeHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwipeHelper == null || mMainView.getNotificationInfo() == null) {
            return false;
        }
        return mSwipeHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    private static NotificationMainView findMainView(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof NotificationMainView) {
                return (NotificationMainView) child;
            }
            if (child instanceof ViewGroup) {
                NotificationMainView found = findMainView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public NotificationMainView getMainView() {
        return mMainView;
    }

    /**
     * The view that takes the focus for the index-th entry: there is only the main view.
     */
    public View getChildByIndex(int index) {
        return mMainView == null ? null : mMainView.getTextAndBackGroundView();
    }

    /**
     * Shows the first of the notifications; the others wait for it to go away.
     */
    public void applyNotificationInfos(List<NotificationInfo> notificationInfos, ItemInfo originalInfo) {
        mNotificationInfos.clear();
        mOriginalInfo = originalInfo;
        if (notificationInfos == null || notificationInfos.isEmpty() || mMainView == null) {
            return;
        }
        mNotificationInfos.addAll(notificationInfos);
        mMainView.applyNotificationInfo(mNotificationInfos.get(0), originalInfo);
    }

    /**
     * Shows how many notifications the app has. The palette of the app's badge is not used here:
     * the count is shown in the header's own colour.
     */
    public void updateNotificationCount(int notificationCount, IconPalette palette) {
        String text = String.valueOf(notificationCount);
        if (mHeaderCount != null) {
            mHeaderCount.setText(text);
        }
        setContentDescription(text);
    }

    /**
     * Keeps only the notifications whose keys are still active. If the shown one is gone, the
     * next one is shown with a fade in.
     */
    public void trimNotifications(List<String> notificationKeys) {
        if (notificationKeys == null) {
            return;
        }
        NotificationInfo shown = mNotificationInfos.isEmpty() ? null : mNotificationInfos.get(0);
        mNotificationInfos.removeIf(info -> !notificationKeys.contains(info.getNotificationKey()));
        if (mMainView == null || mNotificationInfos.isEmpty()) {
            return;
        }
        NotificationInfo next = mNotificationInfos.get(0);
        if (next != shown) {
            mMainView.applyNotificationInfo(next, mOriginalInfo, true);
        }
    }

    /**
     * Shrinks the item's height by heightToRemove pixels.
     */
    public Animator animateHeightRemoval(int heightToRemove) {
        final int startHeight = getHeight();
        final int endHeight = Math.max(0, startHeight - heightToRemove);
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = (int) animation.getAnimatedValue();
                setLayoutParams(lp);
            }
        });
        return animator;
    }
}

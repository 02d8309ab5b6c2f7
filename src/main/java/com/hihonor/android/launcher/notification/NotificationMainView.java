/*
 * Shows one notification in the launcher's popup container and acts as its own SwipeHelper
 * callback so that a swipe can dismiss it. onFinishInflate finds the title and text views, which
 * applyNotificationInfo fills from a NotificationInfo. canChildBeDismissed and onChildDismissed
 * read the stored info, so dismissal depends on a non-null info having been applied first. A
 * dismissal cancels the notification through the launcher's popup data provider and then reports
 * the event.
 */
package com.hihonor.android.launcher.notification;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.productivity.LauncherMenuListener;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * NotificationMainView view.
 */
public class NotificationMainView extends FrameLayout implements SwipeHelper.Callback {
    /**
     * 标签名
     */
    public static final String TAG = "NotificationMainView";

    /**
     * 两行文字
     */
    private static final int DOUBLE_ROW = 2;

    /**
     * Set in onFinishInflate, so applyNotificationInfo must not run before inflation finishes.
     */
    private HwTextView mTitleView;

    private HwTextView mTextView;

    private NotificationInfo mNotificationInfo;

    public NotificationMainView(Context context) {
        this(context, null);
    }

    public NotificationMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.title);
        mTextView = findViewById(R.id.text);
        DropActionHelper.setPopupContainerTextSize(mTitleView);
        DropActionHelper.setPopupContainerTextSize(mTextView);
    }

    /**
     * applyNotificationInfo.
     *
     * @param notificationInfo the information of the notification for popup container
     * @param originalInfo the ItemInfo object to be rendered
     */
    public void applyNotificationInfo(NotificationInfo notificationInfo, ItemInfo originalInfo) {
        applyNotificationInfo(notificationInfo, originalInfo, false);
    }

    /**
     * applyNotificationInfo.
     *
     * @param notificationInfo the information of the notification for popup container
     * @param originalInfo the ItemInfo object to be rendered
     * @param animate true if need animation
     */
    public void applyNotificationInfo(NotificationInfo notificationInfo, ItemInfo originalInfo, boolean animate) {
        // A null info leaves the views and the previously stored info untouched.
        if (notificationInfo == null) {
            return;
        }
        mNotificationInfo = notificationInfo;
        CharSequence title = mNotificationInfo.getTitle();
        CharSequence text = mNotificationInfo.getText();
        // With one field missing, the shortcut's title fills the title row. E.g. title empty, text
        // "3 new", shortcut "Mail" gives "Mail" above "3 new"; with no shortcut title the title
        // row is hidden and the body gets two lines.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            if (originalInfo != null && originalInfo instanceof ShortcutInfo
                    && ((ShortcutInfo) originalInfo).getTitle() != null) {
                // show app title & notification
                mTitleView.setText(((ShortcutInfo) originalInfo).getTitle().toString());
            } else {
                Logger.info("NotificationMainViewtitle or text is empty and originalInfo is null");
                mTitleView.setVisibility(GONE);
                mTextView.setLines(DOUBLE_ROW);
            }
            mTextView.setText(TextUtils.isEmpty(title) ? text : title);
        } else {
            mTitleView.setText(title);
            mTextView.setText(text);
        }
        // The NotificationInfo itself handles clicks, and only when it carries a pending intent.
        if (mNotificationInfo.getPendingIntent() != null) {
            setOnClickListener(mNotificationInfo);
        }
        // Clears any horizontal offset left over from an earlier swipe.
        setTranslationX(0);
        setTag(new ItemInfo());
        if (animate) {
            // Fades the view in from fully transparent.
            ObjectAnimator.ofFloat(this, ALPHA, 0, 1).start();
        }
        // In productivity mode, mouse, key and focus events go to LauncherMenuListener, and the
        // default focus highlight is turned off on this view and its inner container.
        if (Settings.isProductivityShowMoreEnable()) {
            setOnGenericMotionListener(LauncherMenuListener.getInstance());
            setOnKeyListener(LauncherMenuListener.getInstance());
            setOnFocusChangeListener(new LauncherMenuListener.FocusChangeListener());
            setDefaultFocusHighlightEnabled(false);
            findViewById(R.id.text_and_background).setDefaultFocusHighlightEnabled(false);
        }
    }

    /**
     * Get notification info for main view.
     *
     * @return NotificationInfo
     */
    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    @Override
    public boolean canChildBeDismissed(View child) {
        // False until an info has been applied, and otherwise whatever the notification reports.
        return mNotificationInfo != null && mNotificationInfo.getDismissable();
    }

    @Override
    public void onChildDismissed(View child) {
        // Cancels by the notification key of the info applied last.
        Launcher.getLauncher(getContext()).getPopupDataProvider()
                .cancelNotification(mNotificationInfo.getNotificationKey());
        reportDismissNotification(getContext());
    }

    @Override
    public void onBeginDrag(View child) {
    }

    @Override
    public void onChildSnappedBack(View child, float targetLeft) {
    }

    @Override
    public boolean updateSwipeProgress(View animView, boolean dismissable, float swipeProgress) {
        return true;
    }

    @Override
    public float getFalsingThresholdFactor() {
        return 1.0f;
    }

    @Override
    public View getChildAtPosition(MotionEvent ev) {
        // The whole view is the swipe target wherever the touch lands.
        return this;
    }

    @Override
    public boolean isAntiFalsingNeeded() {
        return false;
    }

    @Override
    public void onDragCancelled(View child) {
    }

    private void reportDismissNotification(Context context) {
        // Sends event 1087 with the notification's package name as a JSON payload.
        LauncherReporter.reportData(context,
                1087,
                "{\"packageName\":\"%s\"}",
                mNotificationInfo.getPackage());
    }

    public View getTextAndBackGroundView() {
        return findViewById(R.id.text_and_background);
    }
}

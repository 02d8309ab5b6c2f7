/*
 * A LinearLayout that shows a handoff tip in recents: the app icon with a badge, a content title
 * and the source device name, all read from the HandoffTipsManager singleton. onFinishInflate
 * binds the child views, sets the click listener and background, reads margin values, applies the
 * right margin and works out a first layout width. On each measure, resetLayoutMargin picks the
 * right margin for pad, portrait or landscape recents. The width is capped by the smaller of a
 * three-column grid width and the space left on half the screen. updateRecentHandoffTipsView
 * refreshes only the parts chosen by its flag bits and rewrites the accessibility description on
 * every call that finds tip info.
 */
package com.hihonor.android.launcher.quickstep.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.handoff.HandoffTipsInfo;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * Recent handoff tips.
 *
 */
public class RecentHandoffTipsView<T extends HnRecentsView> extends LinearLayout implements View.OnLongClickListener,
    View.OnTouchListener {
    public LinearLayout mHandoffTipsAppView;

    public HwImageView mHandoffTipsIconView;

    public HwImageView mHandoffTipsBadgeView;

    public HwTextView mHandoffTipsTitleView;

    public HwTextView mHandoffTipsDeviceNameView;

    /**
     * Theme dimension read at inflation with a default of 0; subtracted from the available
     * half-screen width.
     */
    public int mLeftSafeMarginToClearBox;

    public int mLandMarginEnd;

    public int mPortMarginEnd;

    public int mMarginEndForPad;

    /**
     * Copy of the right margin last applied by resetLayoutMargin; it is the margin used in the
     * width calculation.
     */
    public int mRightPaddingToScreen;

    /**
     * Width computed once at inflation; later measures do not change it.
     */
    public int mLayoutWidth;

    /**
     * Recreated on every calculateLayoutWidth call.
     */
    public HwColumnSystem mColumnSystem = null;

    public RecentHandoffTipsView(Context context) {
        super(context);
    }

    public RecentHandoffTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentHandoffTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHandoffTipsAppView = (LinearLayout) findViewById(R.id.hn_handoff_tips_lrecents_an);
        mHandoffTipsIconView = (HwImageView) findViewById(R.id.hn_handoff_tips_lrecents_iv);
        mHandoffTipsBadgeView = (HwImageView) findViewById(R.id.hn_handoff_tips_lrecents_an_iv);
        mHandoffTipsTitleView = (HwTextView) findViewById(R.id.hn_handoff_tips_lrecents_title_tv);
        mHandoffTipsDeviceNameView = (HwTextView) findViewById(R.id.hn_handoff_tips_lrecents_device_tv);

        // The manager supplies the listener, so clicks on the app area are handled outside this
        // view.
        mHandoffTipsAppView.setOnClickListener(HandoffTipsManager.getInstance().getOnClickListener(1));
        setBackground(mHandoffTipsTitleView.getContext().getDrawable(R.drawable.action_item_background));

        // These margins are theme dimension attributes resolved against the launcher, with 0 when
        // the attribute is absent.
        mLeftSafeMarginToClearBox = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620186, 0);
        mLandMarginEnd = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620170, 0);
        mPortMarginEnd = ResUtils.getThemeDimenAttr(Launcher.getLauncher(), 33620169, 0);
        mMarginEndForPad = mHandoffTipsTitleView.getContext().getResources().getDimensionPixelSize(
            R.dimen.appbar_two_brim_margin_end);
        // The margin has to be applied before the width is calculated, because
        // calculateLayoutWidth subtracts the mRightPaddingToScreen value set here.
        resetLayoutMargin();
        mLayoutWidth = calculateLayoutWidth(mHandoffTipsAppView.getContext());
    }

    /**
     * set view params
     *
     * @param flag flag value: 1 icon, 8 content title, 4 device name
     */
    public void updateRecentHandoffTipsView(int flag) {
        HandoffTipsManager mgrInstance = HandoffTipsManager.getInstance();
        // Nothing is refreshed while the manager is not showing the tip or has no info.
        if (!mgrInstance.isShowHandoffTipsView()) {
            return;
        }
        HandoffTipsInfo info = mgrInstance.getHandoffTipsInfo();
        if (info == null) {
            return;
        }
        // Flags combine as bits. For example, 13 (1, 4 and 8) refreshes icon, title and device
        // name, while 4 updates only the device name.
        if ((flag & 1) > 0) {
            ShortcutInfo appInfo = mgrInstance.getShortcutInfo();
            // The badge is replaced only when a shortcut exists; the circular icon is set either
            // way.
            if (appInfo != null) {
                Bitmap handoffBadge = appInfo.getHandoffBadge();
                mHandoffTipsBadgeView.setImageBitmap(handoffBadge);
            }

            Bitmap handoffTipsIcon = mgrInstance.getClipedCircleBitmap();
            mHandoffTipsIconView.setImageBitmap(handoffTipsIcon);
        }
        if ((flag & 8) > 0) {
            mHandoffTipsTitleView.setText(info.getDataContentTitle());
        }
        if ((flag & 4) > 0) {
            mHandoffTipsDeviceNameView.setText(getDeviceNameContent(info));
        }
        // The description is rebuilt even when the flags change no visible text.
        setTalkbackMessage(info);
    }

    @NonNull
    public final String getDeviceNameContent(HandoffTipsInfo info) {
        // The source device name is put into the launcher's template string, formatted with
        // Locale.ROOT.
        return String.format(Locale.ROOT,
            Launcher.getLauncher().getString(R.string.hn_handoff_tips_device_name), info.getSrcDeviceName());
    }

    private void setTalkbackMessage(HandoffTipsInfo info) {
        String talkback = String.format(Locale.ROOT,
            Launcher.getLauncher().getString(R.string.hn_handoff_tips_layer_talkback), info.getAppName(),
            info.getDataContentTitle(), info.getSrcDeviceName());
        setContentDescription(talkback);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touch events are never consumed here.
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is replaced by an AT_MOST spec. An AT_MOST parent gets the computed
        // layout width as its cap, and any other mode uses the parent's size. The width is
        // computed before the margin is reset, so it uses the margin stored by the previous reset.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth(widthMeasureSpec), MeasureSpec.AT_MOST);
        resetLayoutMargin();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void resetLayoutMargin() {
        View recentView = Launcher.getLauncher().getRecentOverviewPanel();
        boolean isLandRecent = false;
        if (recentView instanceof HnRecentsView) {
            HnRecentsView hnRecentsView = (HnRecentsView) recentView;
            isLandRecent = hnRecentsView.isLandscape();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHandoffTipsAppView.getLayoutParams();
        // Pads always use the pad margin. Phones choose between portrait and landscape from the
        // recents view, and use portrait when the panel is not an HnRecentsView.
        if (Utilities.isPad()) {
            layoutParams.rightMargin = mMarginEndForPad;
        } else if (!isLandRecent) {
            layoutParams.rightMargin = mPortMarginEnd;
        } else {
            layoutParams.rightMargin = mLandMarginEnd;
        }
        mRightPaddingToScreen = layoutParams.rightMargin;
    }

    public final int measuredWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // The width is recomputed only for AT_MOST specs with the app view bound; every other case
        // keeps the spec's size.
        if (specMode == MeasureSpec.AT_MOST && mHandoffTipsAppView != null) {
            return calculateLayoutWidth(mHandoffTipsAppView.getContext());
        } else {
            return MeasureSpec.getSize(widthMeasureSpec);
        }
    }

    public final int calculateLayoutWidth(Context context) {
        mColumnSystem = new HwColumnSystem(context);
        // Column type 0 is selected and the width spanning 3 columns is taken, cut to an int.
        mColumnSystem.setColumnType(0);
        int columnWidth = (int) mColumnSystem.getColumnWidth(3);
        return comparedMaxHandoffViewWidth(columnWidth, mRightPaddingToScreen);
    }

    public final int comparedMaxHandoffViewWidth(int columnWidth, int margin) {
        int maxHandoffViewWidth = countMaxHandoffViewWidth(margin);
        // Example: a 1080-pixel screen, a 48-pixel drop icon, a safe margin of 16 and a right
        // margin of 24 give 540 - 24 - 16 - 24 = 476, so a 600-pixel column width is capped at
        // 476.
        return Math.min(maxHandoffViewWidth, columnWidth);
    }

    public final int countMaxHandoffViewWidth(int margin) {
        int dropIconWidth = (int) getResources().getDimension(R.dimen.hn_handoff_tips_layer_drop_icon_width);
        // Screen width and icon width are each halved with integer division, so odd values lose
        // their remainder.
        return getScreenWidth() / 2 - dropIconWidth / 2 - mLeftSafeMarginToClearBox - margin;
    }

    private int getScreenWidth() {
        return LayoutUtil.getDisplayMetrics(getContext()).widthPixels;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only passes the call on to the superclass.
        super.setVisibility(visibility);
    }

    public int getLayoutWidth() {
        // Returns the width computed at inflation, not the latest measured width.
        return mLayoutWidth;
    }

    @Override
    public boolean onLongClick(View view) {
        // Long clicks are not consumed.
        return false;
    }
}

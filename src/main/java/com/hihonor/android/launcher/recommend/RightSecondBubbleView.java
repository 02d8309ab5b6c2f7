/*
 * Draws the right-second-screen bubble card: a tips text and an OK button that removes the card
 * and marks the manager so it is not added again. Colours and backgrounds follow the night-mode
 * bit of the configuration, both at creation and on each configuration change. The matching popup
 * theme is pushed to RightSecondBubbleManager at the same time. The end margin is derived from a
 * quarter of the screen width.
 */
package com.hihonor.android.launcher.recommend;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.uikit.hnbubble.R;

public class RightSecondBubbleView extends AppWidgetHostView {
    public HwTextView mOkTextView;
    public AppCompatTextView mTipsTextView;

    public RightSecondBubbleView(Context context) {
        super(context);
        initView();
    }

    /**
     * The OK listener and the views are bound before setTextColorAndBg runs, because that method
     * dereferences both text views.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fga_recommend_card,
                                                  this);
        mTipsTextView = findViewById(R.id.recommend_card_tips);
        mOkTextView = findViewById(R.id.recommend_card_ok);
        mOkTextView.setOnClickListener(view -> {
            removeCardBubble();
            RightSecondBubbleManager.getInstance().setHasCardBubbleAdded(true);
        });
        setTextColorAndBg(getContext().getResources().getConfiguration());
        setRightSecondBubbleMargins();
    }

    /**
     * For example, a 1080 px screen with 20 px cell-layout padding and a 16 px start margin gives
     * 270 − 40 − 16 = 214 px of end margin.
     */
    public final void setRightSecondBubbleMargins() {
        LinearLayout layout = findViewById(R.id.bubble_layout);
        FrameLayout.LayoutParams viewParams = (LayoutParams)
            layout.getLayoutParams();
        if (viewParams != null) {
            CellNumCalculator calculator
                = CellNumCalculator.getInstance(getContext());
            int startMargin = getResources().getDimensionPixelSize(
                R.dimen.hn_right_second_window_margins);
            int endMargin = (int) (((LauncherLayoutManager.getInstance()
                .getCurrentConfig(getContext(), false).getDisplayInfo()
                .getScreenWidth() / 4f)
                - calculator.getCellLayoutHorizonPadding() * 2
                - startMargin));
            viewParams.setMargins(startMargin, 0, endMargin, 0);
        }
    }

    /**
     * Has no effect if the view is not attached to a parent, so repeated calls are harmless.
     */
    public void removeCardBubble() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.info("RightSecondBubbleView", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setTextColorAndBg(newConfig);
    }

    /**
     * Masks uiMode to the night bits; any value other than night-yes is treated as light.
     */
    private void setTextColorAndBg(Configuration newConfig) {
        LinearLayout layout = findViewById(R.id.bubble_layout);
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES) {
            layout.setBackgroundResource(R.drawable.fga_recommend_card_dark_bg);
            mOkTextView.setTextColor(getResources().getColor(
                R.color.magic_color_text_primary_translucent));
            mTipsTextView.setTextColor(getResources().getColor(
                R.color.magic_color_text_primary_translucent));
            RightSecondBubbleManager.getInstance().setPopupWindowBackground(
                true);
        } else {
            layout.setBackgroundResource(R.drawable.fga_recommend_card_light_bg);
            mOkTextView.setTextColor(getResources().getColor(
                R.color.magic_color_text_primary));
            mTipsTextView.setTextColor(getResources().getColor(
                R.color.magic_color_text_primary));
            RightSecondBubbleManager.getInstance().setPopupWindowBackground(
                false);
        }
    }
}

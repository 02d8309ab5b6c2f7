package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The bar of edit-mode buttons (wallpaper, widgets, effects, settings) under the shrunk pages. It
 * keeps clear of the navigation bar and takes the touches that fall on it.
 */
public class OverviewPanel extends LinearLayout implements Insettable, DynamicBindIcon {
    private final Rect mInsets = new Rect();

    /**
     * The icons taken off the buttons while the bar is hidden, given back when it shows.
     */
    private final Map<TextView, Drawable> mTakenIcons = new HashMap<>();

    private int mBaseBottomMargin = -1;

    public OverviewPanel(Context context) {
        this(context, null);
    }

    public OverviewPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverviewPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        joinButton(R.id.overview_widgets_button, EditableAbility.View::showWidgetList);
        joinButton(R.id.overview_cards_button, EditableAbility.View::showWidgetAndCardList);
        joinButton(R.id.overview_transitions_button, EditableAbility.View::showTransitions);
    }

    /**
     * A click on the button opens its list on the launcher that shows the bar.
     */
    private void joinButton(int id, Consumer<EditableAbility.View> list) {
        View button = findViewById(id);
        if (button != null) {
            button.setOnClickListener(v -> list.accept(Launcher.getLauncher(getContext())));
        }
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if (mBaseBottomMargin < 0) {
                mBaseBottomMargin = lp.bottomMargin;
            }
            lp.bottomMargin = mBaseBottomMargin + insets.bottom;
            setLayoutParams(lp);
        }
    }

    @Override
    public void bindItems() {
        for (Map.Entry<TextView, Drawable> entry : mTakenIcons.entrySet()) {
            entry.getKey().setCompoundDrawablesWithIntrinsicBounds(null, entry.getValue(), null, null);
        }
        mTakenIcons.clear();
    }

    @Override
    public void clearItems() {
        takeIcons(this);
    }

    private void takeIcons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView button = (TextView) child;
                Drawable top = button.getCompoundDrawables()[1];
                if (top != null) {
                    mTakenIcons.put(button, top);
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else if (child instanceof ViewGroup) {
                takeIcons((ViewGroup) child);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches on the bar do not fall through to the pages
        return true;
    }
}

/*
 * Wraps the all-apps list in a FrameLayout that holds one ClickShadowView, sized to the icon size
 * plus its extra margin. It shows that shadow behind whichever icon is reported as pressed through
 * setPressedIcon. When the productivity dock is enabled, mouse scrolling closes an open floating
 * shortcuts view, and the default focus highlight is disabled. The constructor needs a Launcher
 * context.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

/**
 * Container for the all apps recycler view that shows icon touch feedback.
 *
 */
public class AllAppsRecyclerViewContainerView extends FrameLayout implements
        BubbleTextView.BubbleTextShadowHandler {

    public final ClickShadowView mTouchFeedbackView;

    public AllAppsRecyclerViewContainerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerViewContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerViewContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Casts the context, so inflating this view outside a Launcher throws a
        // ClassCastException.
        Launcher launcher = (Launcher) context;
        mTouchFeedbackView = new ClickShadowView(context);
        int size = (int) CellNumCalculator.getInstance(launcher).getIconSize(false);
        int hightLightAddH =  mTouchFeedbackView.getExtraSize();
        // The shadow is square. For example, a 120 px icon with 20 px extra gives a 140 by 140
        // child.
        size += hightLightAddH;
        addView(mTouchFeedbackView, size, size);
        if (Settings.isProductivityDockEnable()) {
            setDefaultFocusHighlightEnabled(false);
        }
    }

    @Override
    public void setPressedIcon(BubbleTextView icon, Bitmap background) {
        if ((icon != null) && (background != null)) {
            // Alignment and animation only happen when setBitmap accepts the bitmap.
            if (mTouchFeedbackView.setBitmap(background)) {
                mTouchFeedbackView.alignWithIconView(
                        icon, (ViewGroup) icon.getParent());
                mTouchFeedbackView.animateShadow();
            }
        } else {
            // A null icon or bitmap clears the shadow and stops any running shadow animation.
            mTouchFeedbackView.setBitmap(null);
            mTouchFeedbackView.animate().cancel();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event == null || !Settings.isProductivityDockEnable()) {
            return super.onGenericMotionEvent(event);
        }
        // Only mouse-sourced scrolls close the shortcuts, and the event is still handed to the
        // superclass in every case.
        if (event.getSource() == InputDevice.SOURCE_MOUSE) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL && Launcher.getLauncher() != null
                    && AbstractFloatingView.isShowing(Launcher.getLauncher())) {
                Launcher.getLauncher().closeShortcutsContainer(false);
            }
        }
        return super.onGenericMotionEvent(event);
    }
}

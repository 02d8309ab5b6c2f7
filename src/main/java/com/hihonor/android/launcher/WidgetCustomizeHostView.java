/*
 * A frame layout that hosts the widget customization container and forwards lifecycle calls to it.
 * The container is looked up after inflation. preInit, reset, onTrimMemory and selectWidgetsTab
 * then delegate to it, and these calls assume the inflated layout contains that id. It can also
 * wrap its content in a hardware layer and stops its children from taking focus while hidden.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * WidgetCustomizeHostView.
 *
 */
public class WidgetCustomizeHostView extends FrameLayout implements Insettable {

    public WidgetCustomizeContainer mWidgetCustomizeContainer;

    /**
     * While true, reset leaves the container alone. Only the constructor writes it in this class.
     */
    public boolean mIsInTransition;

    public WidgetCustomizeHostView(Context context) {
        this(context, null);
    }

    public WidgetCustomizeHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCustomizeHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsInTransition = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every delegating method below uses this reference without a null check, so they must not
        // run before inflation finishes.
        mWidgetCustomizeContainer = findViewById(R.id.widget_customize_container);
    }

    /**
     * A hardware layer is used only when the view is hardware accelerated, and buildLayer renders
     * it right away instead of waiting for the next draw.
     */
    public void enableAndBuildHardwareLayer() {
        // Enable hardware layers on the content
        if(isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            buildLayer();
        }
    }

    public void disableHardwareLayer() {
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * init container view.
     */
    public void preInit() {
        // Pages load only while the host is visible. The associated pages around the current page
        // are loaded once with true and once with false.
        if (getVisibility() == View.VISIBLE) {
            mWidgetCustomizeContainer.setVisibility(View.VISIBLE);
            mWidgetCustomizeContainer.loadAssociatedPages(mWidgetCustomizeContainer.getCurrentPage(), true);
            mWidgetCustomizeContainer.loadAssociatedPages(mWidgetCustomizeContainer.getCurrentPage(), false);
        }
    }

    public void reset() {
        // Skipped during a transition, so the container is not cleared while it is on screen.
        if(!mIsInTransition) {
            mWidgetCustomizeContainer.reset();
        }
    }

    /**
     * call this when onTrimMemory
     */
    public void onTrimMemory() {
        // Hides the container and drops all widget pages to free memory. preInit loads them again
        // on the next visible call.
        mWidgetCustomizeContainer.setVisibility(View.GONE);
        mWidgetCustomizeContainer.clearAllWidgetPages();
    }

    public boolean isTransitioning() {
        return mIsInTransition;
    }

    @Override
    public int getDescendantFocusability() {
        // While hidden, children cannot take focus, so keyboard or accessibility focus cannot land
        // on invisible widgets.
        if(getVisibility() != View.VISIBLE) {
            return FOCUS_BLOCK_DESCENDANTS;
        }
        return super.getDescendantFocusability();
    }

    public void selectWidgetsTab() {
        mWidgetCustomizeContainer.setContentType(WidgetCustomizeContainer.ContentType.Widgets);
    }

    @Override
    public void setInsets(Rect insets) {
        // Insets are only logged, not applied to the layout.
        Logger.info("WidgetCustomizeHostView ", "setInsets:" + insets + " view:" + this);
    }
}

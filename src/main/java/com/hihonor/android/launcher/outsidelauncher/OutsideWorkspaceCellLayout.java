/*
 * Hosts one outside launcher page and lays out its children into the regions given by
 * OutsideLauncherLayoutManager. On card pages it adds an edit mode: the widget host view shrinks
 * to 80%, and a delete layout is then placed at the shrunk card's corner, where a click deletes
 * the card. OutsideWorkspace reads isEditMode during touch dispatch and calls exitEditMode when a
 * tap lands outside the delete layout. The parent must be an OutsideWorkspace, and the tag must be
 * the card's ComponentName.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.outsidelauncher.reporter.OutSideLauncherReporter;
import com.hihonor.plugin.launcher.outside.IOutsideHomeTimeDateContainer;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class OutsideWorkspaceCellLayout extends ViewGroup {

    /**
     * Set before the shrink animation runs and cleared if that animation is cancelled.
     * OutsideWorkspace reads it to decide whether to swallow touches.
     */
    public boolean isEditMode;

    public OutsideWorkspaceCellLayout(Context context) {
        super(context);
    }

    public OutsideWorkspaceCellLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OutsideWorkspaceCellLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same short path as OutsideWorkspace.onMeasure on the inner screen of a vertical fold
        // device.
        if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            Logger.info("OutsideWorkspaceCellLayout ", "onMeasure VerticalFoldDeviceInnerScreen return");
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        Logger.info("OutsideWorkspaceCellLayout ", "onMeasure widthSpecSize " + widthSpecSize + " heightSpecSize "
                + heightSpecSize);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // The page always takes the full size of the spec, whatever its children measured.
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.info("OutsideWorkspaceCellLayout ", "onLayout changed " + changed + " left "
                + left + " top " + top + " right " + right + " bottom " + bottom);
        OutsideLauncherLayoutInfo.OutsideHomePageLayoutInfo homePageLayoutInfo =
                OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getHomePage();
        int outRightHPadding = (int) homePageLayoutInfo.getTimeRegionLeftHorizonPadding();
        int vPaddingTop = (int) homePageLayoutInfo.getVPaddingTop();
        // The apps container starts where the time-date region ends. With a padding of 30 and a
        // time-date width of 400, that point is 430.
        int timeDateRight = outRightHPadding + (int) (homePageLayoutInfo.getTimeDateWidth());
        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int width = right - left;
        // The right edge shared by the apps container and by any other child. With a width of 1000
        // and right padding of 40, it is 960.
        int allAppsRight = width - paddingRight;
        int height = bottom - top;
        int timeDateBottom = height - getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof OutsideHomeAllAppsContainer) {
                // Only the apps container leaves the extra bottom padding. The time-date container
                // reaches down to the bottom padding edge.
                int appGridBottom = timeDateBottom - (int) homePageLayoutInfo.getVPaddingBottom();
                childAt.layout(timeDateRight, vPaddingTop, allAppsRight, appGridBottom);
            } else if (childAt instanceof IOutsideHomeTimeDateContainer) {
                childAt.layout(outRightHPadding, vPaddingTop,
                        allAppsRight - (int) homePageLayoutInfo.getAppRegionWidth(), timeDateBottom);
            } else {
                childAt.layout(paddingLeft, paddingTop, allAppsRight, timeDateBottom);
            }
        }
    }

    public void enterEditMode() {
        OutsideWorkspace outsideWorkspace = (OutsideWorkspace) getParent();
        // The check uses the workspace's current page, not this page's own index. Nothing happens
        // while the home page is showing.
        if (outsideWorkspace.getCurrentPage() <= 0) {
            return;
        }
        AppWidgetHostView appWidgetHostView = OutsideWidgetUtils.getAppWidgetHostView(this);
        if (appWidgetHostView == null) {
            return;
        }
        isEditMode = true;
        // Both edit-mode animations use the same interpolator resource and a 300 ms scale of the
        // widget host view, 1 to 0.8 here and 0.8 to 1 on exit.
        Interpolator interpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(), 2131427337);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(appWidgetHostView, View.SCALE_X, 1.0f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(appWidgetHostView, View.SCALE_Y, 1.0f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(interpolator);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The delete layout is shown and positioned only after the shrink ends, because
                // its margins are worked out from the final 80% scale.
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.cardview_del_funtion_layout);
                HwImageView hwImageView = (HwImageView) findViewById(R.id.cardview_del_funtion_image);
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.bringToFront();
                ComponentName componentName = (ComponentName) getTag();
                Logger.info("OutsideWorkspaceCellLayout ", "enter edit mode: " + componentName.getPackageName());
                setLayoutParams(appWidgetHostView, relativeLayout, hwImageView);
                relativeLayout.setOnClickListener(view -> {
                    Logger.info("OutsideWorkspaceCellLayout ", "click delCard " + componentName.getPackageName());

                    // The card is removed by package name, and the deletion is reported with the
                    // page that is current at click time.
                    OutsideLauncherCardManager.getInstance().delCard(componentName.getPackageName(), true, true);
                    OutSideLauncherReporter.eventOutSideCardDelete(componentName.getPackageName(), outsideWorkspace.getCurrentPage());
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Logger.info("OutsideWorkspaceCellLayout ", "onAnimationCancel");
                isEditMode = false;
            }
        });
    }

    public void exitEditMode() {
        OutsideWorkspace outsideWorkspace = (OutsideWorkspace) getParent();
        if (outsideWorkspace.getCurrentPage() <= 0) {
            return;
        }
        // The delete layout is hidden at once, before the card scales back. If no widget host view
        // is found, the method returns with the layout hidden and isEditMode unchanged.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.cardview_del_funtion_layout);
        if (relativeLayout == null) {
            return;
        }
        relativeLayout.setVisibility(View.GONE);
        AppWidgetHostView appWidgetHostView = OutsideWidgetUtils.getAppWidgetHostView(this);
        if (appWidgetHostView == null) {
            return;
        }
        isEditMode = false;
        Logger.info("OutsideWorkspaceCellLayout ", "exit edit mode");
        Interpolator interpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(),
                2131427337);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(appWidgetHostView, View.SCALE_X, 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(appWidgetHostView, View.SCALE_Y, 0.8f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(interpolator);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Places the delete layout at the top-right corner of the widget once it has shrunk to 80%.
     */
    public final void setLayoutParams(AppWidgetHostView appWidgetHostView,
                                 RelativeLayout relativeLayout, HwImageView imageView) {
        // UNSPECIFIED specs measure the delete layout and its icon at their natural size, because
        // the layout was hidden until now and may hold no measured size.
        relativeLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        imageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        int relativeLayoutWidth = relativeLayout.getMeasuredWidth();
        int imageWidth = imageView.getMeasuredWidth();
        // With the default centred pivot, shrinking to 80% leaves a gap of 10% of each dimension
        // on each side. A 600-pixel-tall host gives a top gap of about 60, and the float factor
        // can truncate it to 59.
        int topMargin = (int) (appWidgetHostView.getHeight() * 0.19999999F / 2);
        int rightMargin = (int) (appWidgetHostView.getWidth() * 0.19999999F / 2);
        // Moves the layout back by half the difference between the layout width and the icon
        // width, plus 12, so the icon sits on the corner. A 48-wide layout with a 24-wide icon
        // gives 24, so a gap of about 60 becomes a margin of about 36.
        int padding = (relativeLayoutWidth - imageWidth) / 2 + 12;
        topMargin -= padding;
        rightMargin -= padding;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        relativeLayout.setLayoutParams(layoutParams);
    }
}

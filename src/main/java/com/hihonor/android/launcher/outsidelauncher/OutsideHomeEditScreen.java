/*
 * A ViewGroup that, once inflated, inflates an apps editor and a completion bar and lays both out
 * in a band to the right of the time and date region. The bar sits a theme margin above the
 * bottom, and the editor fills the space above it less a gap. Tapping the bar's text saves cell
 * info through the all-apps container, hides the edit screen with animation and refreshes the apps
 * adapter's edit-view background. onLayout reads the bar's measured height, so it relies on
 * onMeasure having run first. The background is fetched off the main thread and set on it, only on
 * fold-device deco screens.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class OutsideHomeEditScreen extends ViewGroup {
    /**
     * These three are assigned in onFinishInflate, so the getters below return null until
     * inflation finishes.
     */
    public volatile OutsideHomeAppsEditContainer mOutsideHomeAppsEditContainer;
    public volatile HwTextView mCompleteView;
    public volatile OutsideHomeEditComplete mOutsideHomeEditComplete;
    /**
     * These initializers read the manager singletons when the view is constructed; the inflater is
     * used in onFinishInflate and the layout info in every measure and layout pass.
     */
    public LayoutInflater mLayoutInflater = OutsideLauncherManager.getInstance().getLayoutInflater();
    public OutsideLauncherLayoutInfo mOutsideLauncherLayoutInfo = OutsideLauncherLayoutManager
            .getInstance().getOutsideLauncherLayoutInfo();
    /**
     * Captured at construction; the click handler saves cell info through this reference but
     * re-reads the manager's field for the adapter refresh.
     */
    public volatile OutsideHomeAllAppsContainer mOutsideHomeAllAppsContainer =
            OutsideLauncherManager.getInstance().getOutsideHomeAppsContainer();

    public OutsideHomeEditScreen(@NonNull Context context) {
        this(context, null);
    }

    public OutsideHomeEditScreen(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutsideHomeEditScreen(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OutsideHomeAppsEditContainer getOutsideHomeAppsEditContainer() {
        return mOutsideHomeAppsEditContainer;
    }

    public HwTextView getOutsideHomeCompleteView() {
        return mCompleteView;
    }

    @Override
    public void onFinishInflate() {
        Logger.info("OutsideHomeEditScreen ", "onFinishInflate");
        super.onFinishInflate();
        // Inflated with attachToRoot false so the typed child comes back for the cast and is added
        // explicitly with addView below.
        mOutsideHomeAppsEditContainer = (OutsideHomeAppsEditContainer) mLayoutInflater.inflate(
                R.layout.outside_home_all_apps_edit_view, this, false);
        mOutsideHomeEditComplete = (OutsideHomeEditComplete) mLayoutInflater.inflate(
                R.layout.outside_home_edit_complete, this, false);
        // If the bar's layout lacks this id the lookup yields null and no click listener is
        // installed.
        mCompleteView = mOutsideHomeEditComplete.findViewById(R.id.all_apps_edit_complete);
        if (mCompleteView != null) {
            mCompleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info("OutsideHomeEditScreen ", "onClick edit complete");
                    // Cell positions are persisted before the edit screen is hidden; the adapter
                    // refresh is skipped when the container or its adapter is null.
                    mOutsideHomeAllAppsContainer.updateDataBaseCellInfo();
                    OutsideLauncherManager.getInstance().setEditScreenInvisibleOtherVisibleWithAnimation();
                    if (OutsideLauncherManager.getInstance().mOutsideHomeAppsContainer != null &&
                            OutsideLauncherManager.getInstance().mOutsideHomeAppsContainer.getAppsAdapter() != null) {
                        OutsideLauncherManager.getInstance().mOutsideHomeAppsContainer.getAppsAdapter()
                                .updateEditViewBackground();
                    }
                }
            });
        }
        // The editor is added first and the bar second, but onLayout places them by type, not by
        // index.
        addView(mOutsideHomeAppsEditContainer);
        addView(mOutsideHomeEditComplete);
        // The blurred wallpaper is fetched on the offload executor; updateEditScreenBg posts the
        // result back to the main thread.
        Executors.OFFLOAD_EXECUTOR.execute(() -> updateEditScreenBg());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        // Each child is measured at the width of the band onLayout lays it in, right of the time
        // and date region; the height is the parent's own.
        int bandWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - contentLeft();
        // With width 1080, right padding 24 and contentLeft 400, each child gets a 656 px width
        // spec in the parent's own mode.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(bandWidth, MeasureSpec.getMode(widthMeasureSpec));
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
        }
        // The screen reports the spec sizes whatever the modes are, so it always fills what the
        // parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Shared left edge for measure and layout; each term is truncated on its own, so 40.7 plus
     * 360.5 gives 40 + 360 = 400.
     */
    private int contentLeft() {
        return (int) mOutsideLauncherLayoutInfo.getHomePage().getTimeRegionLeftHorizonPadding()
                + (int) mOutsideLauncherLayoutInfo.getHomePage().getTimeDateWidth();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftMargin = contentLeft();
        int topMargin = (int) mOutsideLauncherLayoutInfo.getHomePage().getVPaddingTop();
        // Read from the launcher theme on every layout pass; editStateMarginTop becomes the gap
        // between editor and bar, defaultMarginBottom the space below the bar.
        float editStateMarginTop = ResUtils.getThemeDimenAttr(Launcher.getLauncher(),
                33620185, 0);
        float defaultMarginBottom = ResUtils.getThemeDimenAttr(Launcher.getLauncher(),
                33620184, 0);
        int childCount = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        // Despite their names, paddingRight and paddingBottom hold the right and bottom edges of
        // the content area in local coordinates.
        final int paddingRight = r - l - getPaddingRight();
        final int paddingBottom = b - t - getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof OutsideHomeAppsEditContainer) {
                final int left = leftMargin;
                final int top = topMargin;
                // Both known children stretch from contentLeft to the content's right edge; the
                // left padding is ignored for them.
                final int right = paddingRight;
                // With bottom 1000, margin 24, bar height 48 and gap 16, the bar spans 928 to 976
                // and the editor ends at 912. The bar's height is its measured height, known once
                // the measure pass has run.
                final int bottom = paddingBottom - (int) defaultMarginBottom
                        - mCompleteView.getMeasuredHeight() - (int) editStateMarginTop;
                child.layout(left, top, right, bottom);
            } else if (child instanceof OutsideHomeEditComplete) {
                final int left = leftMargin;
                // The bar's top is its bottom edge less its measured height, so the bar is exactly
                // as tall as it measured.
                final int top = paddingBottom - (int) defaultMarginBottom - mCompleteView.getMeasuredHeight();
                final int right = paddingRight;
                final int bottom = paddingBottom - (int) defaultMarginBottom;
                child.layout(left, top, right, bottom);
            } else {
                Logger.dbg("OutsideHomeEditScreen ", "onLayout child else");
                // Any other child fills the whole padded area.
                child.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    /**
     * Returns without touching the background unless on a fold-device deco screen; the fetched
     * drawable is then applied on the main thread, where view state may be changed.
     */
    public void updateEditScreenBg() {
        if (!FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return;
        }
        final BitmapDrawable bitmapDrawable = Utilities.getBlurWallpaperCache(Launcher.getLauncher());
        Executors.MAIN_EXECUTOR.post(() -> setBackground(bitmapDrawable));
    }

}

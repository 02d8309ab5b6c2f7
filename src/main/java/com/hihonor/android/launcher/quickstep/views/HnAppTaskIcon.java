/*
 * A RelativeLayout showing an app icon and its label for a recents task. onFinishInflate binds the
 * two child views, and onAttachedToWindow calls updateView. updateView chooses a stacked or
 * side-by-side arrangement and an icon size by comparing the computed task box top with resource
 * thresholds, then adds a top margin for a displayed notch. updateIcon fills the views from the
 * app's launcher shortcut when there is one, and otherwise through setApplicationRes from package
 * manager data for the task's user. The child views are set only after inflation, so the update
 * methods need a layout that contains the icon and label ids.
 */
package com.hihonor.android.launcher.quickstep.views;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * This class defines the phone one app task icon and title for recent tasks
 *
 */
public class HnAppTaskIcon extends RelativeLayout {
    /**
     * HnAppTaskIcon
     *
     * @param context context
     */
    public HnAppTaskIcon(Context context) {
        this(context, null);
    }

    /**
     * HnAppTaskIcon
     *
     * @param context context
     * @param attrs attrs
     */
    public HnAppTaskIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * HnAppTaskIcon
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public HnAppTaskIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Assigned in onFinishInflate and null until then; public, so other code may read it directly.
     */
    public HwImageView mIconView;

    public HwTextView mLableView;

    /**
     * Overridden from android.view.View
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIconView = findViewById(R.id.icon);
        mLableView = findViewById(R.id.label);
    }

    /**
     * attach window
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout is worked out again on every attach, so it follows the current task box size.
        updateView();
    }

    /**
     * update View
     */
    public void updateView() {
        RelativeLayout.LayoutParams iconViewLp = (RelativeLayout.LayoutParams) mIconView.getLayoutParams();
        RelativeLayout.LayoutParams lableViewLp = (RelativeLayout.LayoutParams) mLableView.getLayoutParams();
        Rect viewBox = new Rect();
        // viewBox receives the launcher task size; only its top is used below, as the space above
        // the task.
        LayoutUtils.calculateLauncherTaskSize(viewBox);
        int notchHeightLimitLandscape;
        int notchHeightLimitPortrait;
        // With double recents the limits are minimum task heights, and the header height is taken
        // off the top. Otherwise thumbnail width dimensions act as the limits.
        if (RecentsLayoutManager.isSupportDouble()) {
            notchHeightLimitLandscape = getResources().getDimensionPixelSize(R.dimen.overview_task_min_height_landscape);
            notchHeightLimitPortrait = getResources().getDimensionPixelSize(R.dimen.overview_task_min_height_portrait);
            // minus the task header height
            viewBox.top = viewBox.top - LayoutUtils.getTaskHeaderHeight();
        } else {
            notchHeightLimitLandscape = getResources().getDimensionPixelSize(R.dimen.overview_task_thumbnail_width_landscape);
            notchHeightLimitPortrait = getResources().getDimensionPixelSize(R.dimen.overview_task_thumbnail_width_portrait);
        }
        int iconSizeL = getResources().getDimensionPixelSize(R.dimen.task_preview_icon_sizeL);
        int iconSizeS = getResources().getDimensionPixelSize(R.dimen.task_preview_icon_sizeS);
        // Example: a top at or above the portrait limit centres a large icon with the label below
        // it. A top above the landscape limit but below the portrait limit puts a large icon with
        // the label beside it. At or below the landscape limit, the small icon is used beside the
        // label.
        if (viewBox.top >= notchHeightLimitPortrait) {
            // label below the icon, both centered horizontally
            iconViewLp.removeRule(RelativeLayout.CENTER_VERTICAL);
            iconViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconViewLp.width = iconSizeL;
            iconViewLp.height = iconSizeL;
            lableViewLp.removeRule(RelativeLayout.CENTER_VERTICAL);
            lableViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lableViewLp.removeRule(RelativeLayout.END_OF);
            lableViewLp.addRule(RelativeLayout.BELOW, R.id.icon);
            lableViewLp.topMargin = getResources().getDimensionPixelSize(R.dimen.task_preview_icon_title_margin_top);
            lableViewLp.setMarginStart(0);
        } else {
            // label beside the icon, both centered vertically
            iconViewLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            iconViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
            if (viewBox.top > notchHeightLimitLandscape) {
                iconViewLp.width = iconSizeL;
                iconViewLp.height = iconSizeL;
            } else {
                iconViewLp.width = iconSizeS;
                iconViewLp.height = iconSizeS;
            }
            lableViewLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lableViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
            lableViewLp.removeRule(RelativeLayout.BELOW);
            lableViewLp.addRule(RelativeLayout.END_OF, R.id.icon);
            lableViewLp.topMargin = 0;
            lableViewLp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.task_preview_icon_title_margin_horizontal));
        }
        // offset the icon by the notch height when the notch is displayed
        HnNotchUtils notchUtils = HnNotchUtils.getInstance(Launcher.getLauncher());
        // Only pad-like displays with a notch that is shown get a top margin, set to the larger of
        // the bottom notch height and the notch height. All other cases reset the margin to 0.
        if (FoldDeviceManager.isDisplayLikePad() && notchUtils.hasNotchInScreen() && notchUtils.isDisplayNotchSwitchOpen()) {
            int deviceOrientation = notchUtils.getBottomNotchHeight();
            int baseValue = notchUtils.getNotchHeight();
            iconViewLp.topMargin = Math.max(deviceOrientation, baseValue);
        } else {
            iconViewLp.topMargin = 0;
        }
        // Setting the params back applies the changed rules and margins on the next layout.
        mIconView.setLayoutParams(iconViewLp);
        mLableView.setLayoutParams(lableViewLp);
    }

    /**
     * update icon and label from task
     *
     * @param task task
     */
    public void updateIcon(Task task) {
        // For a null task the views keep their old content, but the whole view is made invisible.
        if (task != null) {
            String packageName = AppMultiTask.getTaskPackageName(task);
            ShortcutInfo shortcutInfo = AppMultiTask.getTaskAppShortcut(packageName);
            // A launcher shortcut for the package supplies both icon and title; without one, the
            // application's own label and icon are loaded instead.
            if (shortcutInfo != null) {
                mIconView.setImageBitmap(shortcutInfo.getIcon());
                mLableView.setText(shortcutInfo.getTitle());
                Logger.info("HnAppTaskIcon ", "refreshAppMode icon " + packageName + ", " + shortcutInfo.toString());
            } else {
                setApplicationRes(packageName, task);
            }
        }
        setVisibility(task != null ? View.VISIBLE : View.INVISIBLE);
        // Alpha goes back to fully opaque on every call, whatever value it had before.
        setAlpha(1.0f);
    }

    public final void setApplicationRes(String packageName, Task task) {
        Logger.info("HnAppTaskIcon ", "setApplicationRes: pkg = " + packageName);
        // Returns without change if the views are not yet inflated or the task has no key, since
        // the user id is read from task.key.
        if (mLableView == null || mIconView == null || getContext() == null || task == null || task.key == null) {
            Logger.err("HnAppTaskIcon ", "setApplicationRes: params is error");
            return;
        }

        PackageManager pm = getContext().getPackageManager();
        try {
            // The lookup uses the task's user, so an app in another profile resolves with that
            // profile's label and icon.
            PackageItemInfo applicationInfo = PackageManagerEx.getApplicationInfoAsUser(pm, packageName, 0, task.key.userId);
            if (applicationInfo != null) {
                mLableView.setText(applicationInfo.loadLabel(pm));
                Bitmap taskIcon = GraphicUtil.drawableToBitmap(applicationInfo.loadIcon(pm));
                mIconView.setImageBitmap(taskIcon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("HnAppTaskIcon ", "setApplicationRes: NameNotFoundException");
        }
    }
}

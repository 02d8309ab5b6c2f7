/*
 * Adapter that feeds the outside launcher's RecyclerView grid, turning each OutsideAppsList
 * adapter item into an app icon, dynamic icon, empty cell, app widget or edit-button view, chosen
 * by the item's viewType. Icon and cell sizes come from the OutsideLauncherLayoutInfo fetched once
 * in the constructor. The edit view captured while creating the edit-button holder is shared
 * state: blur code on the offload executor crops the cached blurred wallpaper into pill
 * backgrounds for it, then posts the result to the main thread, and the edit button's click
 * handler later reuses the saved done-button background. Drag reordering goes through onItemMove,
 * and GridSpanSizer lets the edit button span a whole row.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.drawer.DrawerLinearLayout;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.dynamicicon.DynamicUpdater;
import com.hihonor.android.launcher.exception.LauncherViewException;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.outsidelauncher.reporter.OutSideLauncherReporter;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.wallpaper.OutsideWallpaperResolver;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Display {@link ViewHolder} adapter
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Ratio between screen pixels and pixels of the blurred wallpaper bitmap; every screen
     * coordinate is multiplied by it before cropping, so a left edge of 200 px maps to bitmap
     * column 10.
     */
    private static final float BLUR_SCALE = 0.05f;
    /**
     * Pixels subtracted from the scroll offset computed when the edit button is clicked.
     */
    private static final int EDIT_BUTTON_PADDING = 3;
    private static final String TAG = "OutsideAllAppsGridAdapter ";
    /**
     * Source of both the adapter items shown and the app order changed by drag moves.
     */
    public OutsideAppsList mAppList;
    /**
     * Set only when the edit-button view type is created; the blur and background code reads it
     * and does nothing while it is null.
     */
    public HwTextView mEditView;
    public LayoutInflater mLayoutInflater;
    /**
     * Column count, also the span given to the edit button; every division by it is guarded
     * against zero.
     */
    public int mAppsPerRow = 3;
    public GridSpanSizer mGridSizer;
    /**
     * Height of the most recently bound icon or widget container, written on each such bind.
     */
    public int mAppIconHeight;
    public OutsideLauncherLayoutInfo mOutsideLauncherLayoutInfo;
    public View.OnClickListener mIconClickListener;
    /**
     * Both backgrounds are filled together by setEditViewBg and stay null until one crop succeeds;
     * the edit one is put on mEditView, the done one on the edit screen's completion view when the
     * button is clicked.
     */
    public Drawable mDoneButtonBackground;
    public Drawable mEditButtonBackground;
    /**
     * Reused buffer for getLocationOnScreen, holding x then y of the edit button.
     */
    public int[] mEditButtonPosition = new int[2];
    public OutsideHomeEditScreen mOutsideHomeEditScreen;

    /**
     * Constructor
     *
     * @param appList app list of providing to show
     * @param clickListener {@link View.OnClickListener} clicking action to process
     */
    public AllAppsGridAdapter(OutsideAppsList appList, View.OnClickListener clickListener) {
        mAppList = appList;
        mLayoutInflater = Launcher.getLauncher().getLayoutInflater();
        mOutsideLauncherLayoutInfo = OutsideLauncherLayoutManager
                .getInstance()
                .getOutsideLauncherLayoutInfo();
        mIconClickListener = clickListener;
        // The column count is read once here; nothing else in this adapter updates it.
        mAppsPerRow = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig().getCellNumX();
        mGridSizer = new GridSpanSizer();
    }

    /**
     * Get grid span size of recycler-view
     *
     * @return {@link GridSpanSizer} span size
     */
    public GridSpanSizer getGridSizer() {
        return mGridSizer;
    }

    public OutsideAppsList getOutsideAppsList() {
        return mAppList;
    }

    /**
     * Update title of app item
     *
     * @param packageName package name of the app whose item is refreshed
     */
    public void updateTitle(String packageName) {
        // A null or empty package name refreshes nothing.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Every matching item is refreshed, so several entries from one package all update; the
        // item's own position field is what gets notified, not the loop index.
        for (OutsideAppsList.AdapterItem adapterItem : mAppList.getAdapterItems()) {
            ShortcutInfo info = adapterItem.appInfo;
            if (info == null || info.getComponent() == null) {
                continue;
            }
            if (packageName.equals(adapterItem.appInfo.getComponent().getPackageName())) {
                notifyItemChanged(adapterItem.position);
            }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own layout; icon types 2 and 32 are sized to a home-page cell,
        // while the empty type 256 gets its height later in onBindViewHolder.
        switch (viewType) {
            case 2:
                DrawerLinearLayout iconLayout = (DrawerLinearLayout) mLayoutInflater.inflate(
                        2131493252, parent, false);
                // The text view found in the layout becomes the holder's mTextView and gets the
                // shared click listener through initIconView.
                return initIconView(iconLayout, iconLayout.findViewById(2131297233));

            case 32:
                DrawerLinearLayout dynamicIconLayout = (DrawerLinearLayout) mLayoutInflater.inflate(
                        2131493254, parent, false);
                return initIconView(dynamicIconLayout, dynamicIconLayout
                        .findViewById(2131297234));

            case 256:
                LinearLayout emptyLayout =
                        (LinearLayout) mLayoutInflater.inflate(
                                2131493255,
                                parent,
                                false);
                return new ViewHolder(emptyLayout);
            // mEditView must be assigned before initAppsEditView runs, because that method only
            // schedules the blur when it is set.
            case 4096:
                LinearLayout editLayout = (LinearLayout) mLayoutInflater.inflate(
                        2131493258, parent, false);
                mEditView = editLayout.findViewById(2131297230);
                return initAppsEditView(editLayout);
            case 2048:
                // The widget container reuses the empty-cell layout; only its height is forced to
                // one cell, so the widget's width comes from the layout itself.
                LinearLayout appwidgetlayout =
                        (LinearLayout) mLayoutInflater.inflate(
                                2131493255,
                                parent,
                                false);

                ViewGroup.LayoutParams layoutParams = appwidgetlayout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int) mOutsideLauncherLayoutInfo.getHomePage().getCellHeight();
                    appwidgetlayout.setLayoutParams(layoutParams);
                }
                return new ViewHolder(appwidgetlayout);

            // Any view type outside the five handled here fails fast with LauncherViewException.
            default:
                throw new LauncherViewException("Unexpected view type");
        }
    }

    public final ViewHolder initIconView(android.widget.LinearLayout iconLayout, BubbleTextView textView) {
        // Width and height are cell sizes truncated to int; if the inflated layout has no params,
        // the layout keeps its inflated size.
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = (int) mOutsideLauncherLayoutInfo.getHomePage().getCellWidth();
            layoutParams.height = (int) mOutsideLauncherLayoutInfo.getHomePage().getCellHeight();
            iconLayout.setLayoutParams(layoutParams);
        }
        initView(textView);
        return new ViewHolder(iconLayout, textView);
    }

    public final void initView(BubbleTextView textView) {
        if (textView != null) {
            textView.setFocusable(true);
            textView.setSingleLine(true);
            textView.setOnClickListener(mIconClickListener);
            textView.setFoldDeviceDecoScreen(true);
            // Top and bottom paddings place the icon inside the cell and the compound drawable
            // padding spaces the icon from its title; horizontal padding is forced to zero.
            int innerPaddingTop = (int) mOutsideLauncherLayoutInfo.getIcon().getIconToCellPaddingTop();
            int innerPaddingBottom = (int) mOutsideLauncherLayoutInfo.getIcon().getIconToCellPaddingBottom();
            int iconToTitlePadding = (int) mOutsideLauncherLayoutInfo.getIcon().getIconToTitlePadding();
            textView.setPadding(0, innerPaddingTop, 0, innerPaddingBottom);
            textView.setCompoundDrawablePadding(iconToTitlePadding);
        }
    }

    public final ViewHolder initAppsEditView(android.widget.LinearLayout editLayout) {
        if (mEditView != null) {
            // The crop runs on the offload executor, so creating the holder never waits for the
            // bitmap work.
            Executors.OFFLOAD_EXECUTOR.execute(() -> updateEditViewBg());
        }
        return new ViewHolder(editLayout, mEditView);
    }

    /**
     * Update background of edit view
     */
    public void updateEditViewBackground() {
        Executors.OFFLOAD_EXECUTOR.execute(() -> updateEditViewBg());
    }

    public void updateEditViewBg() {
        // Edit backgrounds are produced only on the fold deco screen; elsewhere the call returns
        // at once.
        if (!FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return;
        }
        // Uses the cached blurred wallpaper; when none is available the method logs and leaves the
        // current backgrounds in place.
        BitmapDrawable bitmap = Utilities.getBlurWallpaperCache(Launcher.getLauncher());
        if (bitmap == null) {
            Logger.err(TAG, "updateEditViewBg getBlurWallpaperBitmap null");
            return;
        }
        setEditViewBg(bitmap);
    }

    public final void setEditViewBg(BitmapDrawable bitmap) {
        // A recycled bitmap is rejected too, because cropping it would fail.
        if (bitmap == null || bitmap.getBitmap() == null || mEditView == null || bitmap.getBitmap()
                .isRecycled()) {
            Logger.err(TAG, "setEditViewBg " + "input null");
            return;
        }
        // These sizes are 0 when the view has not been laid out yet; getDrawableBackground then
        // falls back to a size derived from padding and text size.
        int viewHeight = mEditView.getHeight();
        int viewWidth = mEditView.getWidth();
        OutsideLauncherLayoutInfo.OutsideQuickNaviLayoutInfo quickNaviLayoutInfo = OutsideLauncherLayoutManager
                .getInstance()
                .getOutsideLauncherLayoutInfo().getQuickNavi();
        float edgeEditPadding = mEditView.getPaddingTop();
        // Done-button top, measured up from the bottom of the folded main screen past the
        // quick-navigation bar and its paddings; with height 2000, bottom padding 40, bar 200, gap
        // 30, padding top 10 (counted twice) and view height 60, top is 2000-40-200-30-20-60 =
        // 1650. The float paddings are truncated to int before subtracting.
        int top = FoldableState.getScreenFoldMainHeight()
                - (int) quickNaviLayoutInfo.getQuickToBottomVPadding()
                - (int) quickNaviLayoutInfo.getHeight()
                - (int) quickNaviLayoutInfo.getQuickToAppRegionVPadding()
                - (int) edgeEditPadding * 2
                - viewHeight;
        OutsideLauncherLayoutInfo.OutsideHomePageLayoutInfo libInfo = OutsideLauncherLayoutManager
                .getInstance()
                .getOutsideLauncherLayoutInfo()
                .getHomePage();
        float horizonPadding = mEditView.getPaddingStart();
        // Left edge that centres the button in the app region, counted from the right edge; with
        // width 1000, horizon padding 50, region 900, view width 200 and start padding 10, left is
        // 1000-50-450-100-10 = 390.
        int left = FoldableState.getScreenFoldMainWidth()
                - (int) libInfo.getHorizonPadding()
                - (int) libInfo.getAppRegionWidth() / 2
                - viewWidth / 2
                - (int) horizonPadding;
        Logger.info(TAG, "setEditViewBg viewHeight:" + viewHeight + " viewWidth:" + viewWidth
                + " Bitmap w: " + bitmap.getBitmap().getWidth()
                + " h:" + bitmap.getBitmap().getHeight());

        // Edit-button top inside the grid: rows needed for all items but one, capped at one row
        // less than the configured height. With 8 items and 3 columns, 7/3 = 2 remainder 1 gives 3
        // rows; with 5 configured rows the cap is 4, so top is vPaddingTop + 3 cell heights. It
        // stays 0 when the column count is 0.
        int showViewTop = 0;
        if (mAppsPerRow != 0) {
            int showRow = (getItemCount() - 1) / mAppsPerRow;
            if ((getItemCount() - 1) % mAppsPerRow != 0) {
                showRow += 1;
            }
            int regionRow = OutsideLauncherLayoutManager.getInstance().getOutsideCurrentConfig().getCellNumY() - 1;
            if (showRow < regionRow) {
                showViewTop =
                        (int) libInfo.getVPaddingTop() + (int) libInfo.getCellHeight() * showRow;
            } else {
                showViewTop =
                        (int) libInfo.getVPaddingTop() + (int) libInfo.getCellHeight() * regionRow;
            }
        }
        // The crop is made only when every origin is non-negative and each scaled far edge,
        // padding included, fits inside the bitmap; otherwise both saved backgrounds keep their
        // earlier values.
        if (top >= 0 && left >= 0 && showViewTop >= 0) {
            if (bitmap.getBitmap().getWidth() > 0
                    && bitmap.getBitmap().getHeight() > 0
                    && (left + viewWidth + horizonPadding * 2f) * BLUR_SCALE
                    <= bitmap.getBitmap().getWidth()
                    && (top + viewHeight + edgeEditPadding * 2f) * BLUR_SCALE
                    <= bitmap.getBitmap().getHeight()
                    && (showViewTop + viewHeight + edgeEditPadding * 2f) * BLUR_SCALE
                    <= bitmap.getBitmap().getHeight()) {
                mDoneButtonBackground = getDrawableBackground(bitmap, left, top, viewWidth,
                        viewHeight);
                mEditButtonBackground = getDrawableBackground(bitmap, left, showViewTop,
                        viewWidth, viewHeight);
                // This method runs on the offload executor, so setting the view's background is
                // posted to the main thread; the done-button background is only stored here and
                // applied on click.
                Executors.MAIN_EXECUTOR.post(() -> mEditView.setBackground(mEditButtonBackground));
            }
        }
    }

    public final Drawable getDrawableBackground(BitmapDrawable bitmap, int left, int top,
                                           int viewWidth, int viewHeight) {
        // The crop covers the view plus its padding on both sides, scaled into bitmap pixels: left
        // 390 becomes Math.round(19.5) = 20, and a 200 px view with 10 px padding becomes a crop
        // 11 px wide.
        float verticalPadding = mEditView.getPaddingTop();
        float horizontalPadding = mEditView.getPaddingStart();
        Bitmap bitmap1 =
                Bitmap.createBitmap(bitmap.getBitmap(), Math.round(left * BLUR_SCALE),
                        Math.round(top * BLUR_SCALE),
                        Math.round((viewWidth + horizontalPadding * 2f) * BLUR_SCALE),
                        Math.round((viewHeight + verticalPadding * 2f) * BLUR_SCALE));
        Logger.info(TAG, "setEditViewBg left "
                + left + " top " + top, "blurWidth " + viewWidth, "blurHeight " + viewHeight);

        // When the view has no measured size, the output falls back to twice the padding plus the
        // text size in each direction; the crop above has already used the original sizes.
        if (viewHeight <= 0 || viewWidth <= 0) {
            Logger.err(TAG, "setEditViewBg blurHeight or blurWidth is invalid");
            viewHeight = (int) verticalPadding * 2 + (int) mEditView.getTextSize();
            viewWidth = (int) horizontalPadding * 2 + (int) mEditView.getTextSize();
        }
        // The output keeps the view's own size without padding, while the small crop is stretched
        // into it.
        Bitmap output = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Resources resources = Launcher.getLauncher().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        output.setDensity(metrics.densityDpi);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, viewWidth, viewHeight);
        final RectF rectF = new RectF(rect);
        // The canvas is cleared to transparent, then a pill with corner radius of half the height
        // is drawn; SRC_IN paints the stretched crop only where the pill is opaque, so the corners
        // stay transparent. The radius comes from integer division, so odd heights round down.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, viewHeight / 2, viewHeight / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap1, null, rect, paint);
        return new BitmapDrawable(Launcher.getLauncher().getResources(), output);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding dispatches on the holder's view type; an unknown type is left untouched.
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            case 2:
                onBindIconViewHolder(holder, position);
                break;
            case 32:
                onBindDynamicIconViewHolder(holder, position);
                break;
            case 256:
                ((LinearLayout) (holder.mContent)).getLayoutParams().height =
                        (int) mOutsideLauncherLayoutInfo.getHomePage().getCellHeight();
                break;
            case 2048:
                onBindAppWidgetHolder(holder, position);
                break;
            case 4096:
                onBindEditButtonHolder(holder);
                break;
            default:
                break;
        }
    }

    public final void onBindIconViewHolder(ViewHolder holder, int position) {
        // A missing list or an out-of-range position only logs, leaving whatever the recycled view
        // last showed.
        if (mAppList == null || mAppList.getAdapterItems() == null) {
            Logger.err(TAG, "onBindIconViewHolder mAppList or mAdapterItems is null");
            return;
        }
        if (position >= mAppList.getAdapterItems().size() || position < 0) {
            Logger.err(
                    "OutsideAllAppsGridAdapter onBindViewHolder : position["
                            + position
                            + "] is index crossing.");
            return;
        }

        OutsideAppsList.AdapterItem item = mAppList.getAdapterItems().get(position);
        ShortcutInfo info = item.appInfo;
        if (holder.mTextView instanceof BubbleTextView) {
            BubbleTextView icon = (BubbleTextView) holder.mTextView;
            // Icon size, content and font size are reapplied on every bind because holders are
            // recycled between apps.
            icon.setIconSize((int) mOutsideLauncherLayoutInfo.getIcon().getIconSize());
            icon.applyFromShortcutInfo(info);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) mOutsideLauncherLayoutInfo.getIcon().getFontSize());
            // For a package found in ActivityUtil's update list, the title from the shortcut is
            // replaced by a fixed string resource.
            if (info != null && info.getComponent() != null
                    && info.getComponent().getPackageName() != null
                    && ActivityUtil.getUpdatePackageList().contains(info.getComponent().getPackageName())) {
                icon.setText(
                        Launcher.getLauncher().getResources().getString(2131821763));
            }
            // Text colour follows the wallpaper; white text gets a shadow from a colour resource,
            // while black text has its shadow cleared so a recycled view does not keep one from an
            // earlier bind.
            int textColor = OutsideWallpaperResolver.isOutsideTextBlack() ? Color.BLACK : Color.WHITE;
            icon.setTextColor(textColor);
            if (textColor == Color.WHITE) {
                icon.setShadowLayer(8f, 0f, 1f,
                        Launcher.getLauncher().getResources().getColor(2131101484, null));
            } else {
                icon.setShadowLayer(0f, 0f, 0f, 0);
            }
            icon.setNeedHideBadge(false);
            // A holder marked as dragging has its title hidden.
            if (holder.isDragging) {
                icon.setTextVisibility(false);
            }
        }

        mAppIconHeight = holder.mContent.getHeight();
    }

    /**
     * Same guards and styling as the plain icon bind, plus registration with the dynamic-icon
     * updater.
     */
    public final void onBindDynamicIconViewHolder(ViewHolder holder, int position) {
        if (mAppList == null || mAppList.getAdapterItems() == null) {
            Logger.err(TAG, "onBindDynamicIconViewHolder mAppList or mAdapterItems is null");
            return;
        }
        if (position >= mAppList.getAdapterItems().size() || position < 0) {
            Logger.err(
                    "OutsideAllAppsGridAdapter onBindDynamicIconViewHolder: position["
                            + position
                            + "] is index crossing.");
            return;
        }
        OutsideAppsList.AdapterItem item = mAppList.getAdapterItems().get(position);
        ShortcutInfo info = item.appInfo;
        ComponentName componentName = info.componentName;
        if (componentName == null) {
            Logger.info(TAG, "onBindDynamicIconViewHolder componentName is null");
            return;
        }
        String packageName = componentName.getPackageName();
        // Lookup key is class name, '#', then package name; components not registered as dynamic
        // are skipped without touching the view.
        String key = componentName.getClassName() + "#" + packageName;
        if (!DynamicIconManager.isDynamicIcon(key)) {
            Logger.info(TAG, "onBindDynamicIconViewHolder is not dynamic icon");
            return;
        }
        if (holder.mTextView instanceof DynamicIcon) {
            DynamicIcon icon = (DynamicIcon) holder.mTextView;
            icon.setIconSize((int) mOutsideLauncherLayoutInfo.getIcon().getIconSize());
            icon.applyFromShortcutInfo(info);
            int textColor = OutsideWallpaperResolver.isOutsideTextBlack() ? Color.BLACK : Color.WHITE;
            icon.setTextColor(textColor);
            if (textColor == Color.WHITE) {
                icon.setShadowLayer(8f, 0f, 1f,
                        Launcher.getLauncher().getResources().getColor(2131101484, null));
            } else {
                icon.setShadowLayer(0f, 0f, 0f, 0);
            }
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) mOutsideLauncherLayoutInfo.getIcon().getFontSize());
            DynamicUpdater dynamicUpdater =
                    DynamicIconManager.getDynamicUpdater(key, Launcher.getLauncher());
            // Without an updater the icon is styled but neither registered nor refreshed.
            if (dynamicUpdater == null) {
                Logger.info(TAG, "onBindDynamicIconViewHolder dynamicUpdater is null");
                return;
            } else {
                // The item id is appended to the key so two items of the same component register
                // as separate icons; callUpdateIocn then asks the icon to redraw.
                dynamicUpdater.putDynamicIcon(key + info.getId(), icon);
            }
            icon.callUpdateIocn();
        }
    }

    public final void onBindAppWidgetHolder(ViewHolder holder, int position) {
        // Unlike the icon binds, this path does not check mAppList for null before reading it.
        if (position >= mAppList.getAdapterItems().size() || position < 0) {
            Logger.err(
                    "OutsideAllAppsGridAdapter onBindAppWidgetHolder : position["
                            + position
                            + "] is index crossing.");
            return;
        }

        LauncherApplication launcher = LauncherApplication.getActiveInstance();
        OutsideAppsList.AdapterItem item = mAppList.getAdapterItems().get(position);
        LauncherAppWidgetInfo launcherInfo = item.appWidgetInfo;
        AppWidgetProviderInfo info = null;
        try {
            // IllegalStateException from the widget manager is logged and leaves info null, so the
            // bind ends with the container unchanged.
            info = launcher.getAppWidgetManager().getAppWidgetInfo(launcherInfo.appWidgetId);
        } catch (IllegalStateException e) {
            Logger.err(TAG, "onBindAppWidgetHolder getAppWidgetInfo e:" + e.getMessage());
        }
        if (info == null) {
            return;
        }
        AppWidgetHost appWidgetHost;
        try {
            // The host is cast to AppWidgetHost; a failure while creating the view is logged and
            // ends the bind.
            appWidgetHost = (AppWidgetHost) launcher.getAppWidgetHost();
            // Creates a new host view on each bind and replaces the container's contents with it.
            launcherInfo.setHostView(appWidgetHost.createView(launcher, launcherInfo.appWidgetId,
                    info));
            ((LinearLayout) (holder.mContent)).removeAllViews();
            ((LinearLayout) (holder.mContent)).addView(launcherInfo.getHostView());
        } catch (IllegalStateException e) {
            Logger.err(TAG, "onBindAppWidgetHolder createView :" + e.getMessage());
            return;
        }
        mAppIconHeight = holder.mContent.getHeight();
    }

    public final void onBindEditButtonHolder(ViewHolder holder) {
        // A fresh click listener is installed on each bind, replacing the one from the previous
        // bind of this holder.
        if (holder.mTextView != null) {
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "click edit button");
                    // The buffer is zeroed and then filled with the button container's screen
                    // position; only the y value is used below.
                    mEditButtonPosition[0] = 0;
                    mEditButtonPosition[1] = 0;
                    holder.mContent.getLocationOnScreen(mEditButtonPosition);
                    mOutsideHomeEditScreen = OutsideLauncherManager.getInstance()
                            .getOutsideHomeEditScreen();
                    if (mOutsideHomeEditScreen != null && mAppsPerRow != 0) {
                        int viewHeight = 0;
                        // Rows of added apps, rounded up: 14 apps in 3 columns gives 4 remainder
                        // 2, so 5 rows.
                        int showRow =
                                OutsideEditAppList.getInstance().getAddedAppList().size()
                                        / mAppsPerRow;
                        if (OutsideEditAppList.getInstance().getAddedAppList().size() % mAppsPerRow
                                != 0) {
                            showRow += 1;
                        }
                        // Unlike the blur code, the row limit here is the full configured row
                        // count, with no minus one.
                        int regionRow = OutsideLauncherLayoutManager
                                .getInstance()
                                .getOutsideCurrentConfig()
                                .getCellNumY();
                        GridLayoutManager.LayoutParams layoutParams =
                                (GridLayoutManager.LayoutParams) holder.mContent
                                        .getLayoutParams();
                        int margin = 0;
                        if (layoutParams != null) {
                            margin = layoutParams.topMargin;
                        }
                        // Distance from the button's on-screen top to the bottom of the app region
                        // plus its top padding and margin, less EDIT_BUTTON_PADDING; with margin
                        // 0, region 1200, top padding 100 and y 1250 this is 0+1200+100-1250-3 =
                        // 47.
                        int buttonHeight =
                                margin + (int) mOutsideLauncherLayoutInfo
                                        .getHomePage()
                                        .getAppRegionHeight()
                                        + (int) mOutsideLauncherLayoutInfo
                                        .getHomePage()
                                        .getVPaddingTop()
                                        - mEditButtonPosition[1]
                                        - EDIT_BUTTON_PADDING;
                        // When added rows reach the limit, the scroll also passes the overflow
                        // rows and the button offset; with a 120 px head, 5 rows against 4, cell
                        // height 300 and 47 above, the scroll is 120+300+47 = 467. Otherwise it
                        // stops just past the head.
                        if (showRow >= regionRow) {
                            viewHeight = mOutsideHomeEditScreen
                                    .getOutsideHomeAppsEditContainer()
                                    .getAddedAppListHead()
                                    .getHeight()
                                    + (showRow - regionRow)
                                    * (int) mOutsideLauncherLayoutInfo.getHomePage()
                                    .getCellHeight()
                                    + buttonHeight;
                        } else {
                            viewHeight = mOutsideHomeEditScreen
                                    .getOutsideHomeAppsEditContainer()
                                    .getAddedAppListHead()
                                    .getHeight();
                        }
                        mOutsideHomeEditScreen
                                .getOutsideHomeAppsEditContainer()
                                .getOutsideHomeEditScrollView()
                                .scrollTo(0, viewHeight);
                        // The scroll position is set before the edit screen is shown with its
                        // animation.
                        OutsideLauncherManager.getInstance()
                                .setEditScreenVisibleOtherGoneWithAnimation();
                        if (mOutsideHomeEditScreen.getOutsideHomeCompleteView() != null) {
                            mOutsideHomeEditScreen
                                    .getOutsideHomeCompleteView()
                                    .setBackground(mDoneButtonBackground);
                        }
                    }
                    // The edit-state event is reported on every click, even when no edit screen is
                    // available.
                    OutSideLauncherReporter.getInstance().eventOutSideIconEditState();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every adapter item, including the edit button, empty cells and widgets, not only
        // apps.
        return mAppList.getAdapterItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position yields 0 rather than throwing.
        if (position >= mAppList.getAdapterItems().size() || position < 0) {
            Logger.err(
                    "OutsideAllAppsGridAdapter getItemViewType : position["
                            + position
                            + "] is index crossing.");
            return 0;
        }
        return mAppList.getAdapterItems().get(position).viewType;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The app list and the adapter items are indexed with the same positions; nothing happens
        // when the target lies past the end of the app list.
        if (toPosition < mAppList.getApps().size()) {
            ItemInfo moveData = mAppList.getApps().get(fromPosition);
            // Moving forward inserts a second reference just after the target and then removes the
            // original: [A,B,C,D] from 0 to 2 becomes [A,B,C,A,D], then [B,C,A,D], leaving A at
            // index 2. Moving backward removes first, so the target index is still valid for the
            // insert. setApps(false) is called after either order.
            if (fromPosition < toPosition) {
                mAppList.getApps().add(toPosition + 1, moveData);
                mAppList.getApps().remove(fromPosition);
                mAppList.setApps(false);
            } else {
                mAppList.getApps().remove(fromPosition);
                mAppList.getApps().add(toPosition, moveData);
                mAppList.setApps(false);
            }
            notifyItemMoved(fromPosition, toPosition);
            // refresh item offsets
            notifyItemRangeChanged(0, mAppList.getAdapterItems().size());
        }
    }

    @Override
    public void clearView(int position, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * ViewHolder to adapter
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * mContent is the item's root view; mTextView stays null for holders built with the
         * one-argument constructor, which are the empty and widget types.
         */
        public View mContent;
        public HwTextView mTextView;
        /**
         * Read by the icon bind, which hides the title while this is true.
         */
        public boolean isDragging = false;

        public ViewHolder(View itemView) {
            super(itemView);
            mContent = itemView;
        }

        public ViewHolder(View itemView, HwTextView textView) {
            super(itemView);
            mContent = itemView;
            mTextView = textView;
        }

        public void setDragging(boolean dragging) {
            isDragging = dragging;
        }
    }

    /**
     * Span lookup used by the GridLayoutManager: the edit button fills a row and every other item
     * takes one column.
     */
    public class GridSpanSizer extends GridLayoutManager.SpanSizeLookup {
        public GridSpanSizer() {
            // GridLayoutManager caches the span indices computed from this lookup instead of
            // recomputing them on each layout.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // A missing list, an out-of-range position or a null item gives a span of 0 after
            // logging.
            if (mAppList == null || mAppList.getAdapterItems() == null) {
                Logger.err(TAG, "getSpanSize AppList or AdapterItems is null");
                return 0;
            }

            if (position >= mAppList.getAdapterItems().size() || position < 0) {
                Logger.err(TAG,
                        " getSpanSize : position["
                                + position
                                + "] is index crossing.");
                return 0;
            }
            if (mAppList.getAdapterItems().get(position) == null) {
                Logger.err(TAG, "AppList.AdapterItems.get(position) is null");
                return 0;
            }
            // the edit button item spans the whole row
            if (mAppList.getAdapterItems().get(position).viewType == 4096) {
                return mAppsPerRow;
            }
            // Every other type, widgets included, occupies a single column.
            return 1;
        }
    }
}

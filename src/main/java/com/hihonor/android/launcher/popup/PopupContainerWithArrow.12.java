package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.plugin.launcher.dynamicblur.IPluginDynamicBg;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

@PluginDependClass
@TargetApi(Build.VERSION_CODES.N)
public class PopupContainerWithArrow extends AbstractFloatingView
        implements DragSource, DragController.DragListener {
    /**
     * Shared by all instances, so a new popup can cancel the animation of an older one.
     */
    public static Animator sOpenCloseAnimator;

    public final Launcher mLauncher;

    public final Rect mTempRect = new Rect();

    public static boolean sIsClickMenuOpenManualStack = false;

    public static Boolean sIsPadButtonSecondaryClicked;

    /**
     * The chained assignment starts both flags at false. The setters take a boxed value, so a null
     * can be stored, and unboxing it would throw.
     */
    public static Boolean sIsPadRecentItemLongClicked = sIsPadButtonSecondaryClicked = false;

    public static PopupContainerWithArrow container_SC = null;

    /**
     * item type
     */
    public enum Source {
        FROM_DESK_CARD, FROM_DESK_STACK, FROM_DESK_WIDGET, FROM_DESK_APP;

        Source() {
        }
    }

    public PopupContainerHeader mHeaderView;

    public BubbleTextView mOriginalIcon;

    public boolean mIsNeedShrink;

    public boolean mIsNextToIcon;

    public boolean mIsShrinkAbove;

    public boolean mIsTopAligned;

    public boolean mIsBottomAligned;

    public boolean mIsCanAligned = true;

    public Bitmap mShortcutCardBackgroundBitmap;

    public static int sHeaderItemCount;

    public static boolean sIsUninstallable = false;

    public View mBlurView;

    public LauncherAppWidgetHostView mOriginalWidget;

    public HnIndicatorCardSetView mOriginalCardSet;

    public FolderIcon mOriginalFolderIcon;

    public ManualStackGroup mOriginalManualStackGroup;

    /**
     * Draws the long-pressed item onto the blur canvas at mTempRect and hands the image to the
     * blur background. The icon is checked first, then widget, folder, card set and manual stack.
     * Returns null when none is set or the icon can't be turned into a bitmap.
     */
    public final Drawable getFinalNewBlurBackground(Bitmap bitmap, final Canvas canvas) {
        if (mOriginalIcon != null) {
            mOriginalIcon.cancelColorFilter();
            int iconSize = ((BubbleTextView) mOriginalIcon).getIconSize();
            Bitmap iconBitmap = null;
            // A positive icon size, or any foldable device, renders the icon at that fixed square
            // size. Otherwise the drawable's own size is used.
            if (iconSize > 0 || FoldDeviceManager.isFoldable()) {
                iconBitmap = GraphicUtil.drawableToBitmap(((BubbleTextView) mOriginalIcon).getIcon(),
                        iconSize, iconSize);
            } else {
                iconBitmap = GraphicUtil.drawableToBitmap(((BubbleTextView) mOriginalIcon).getIcon());
            }
            if (iconBitmap == null) {
                Logger.err("PopupContainerWithArrow getFinalNewBlurBackground drawableToBitmap return null.");
                return null;
            }
            int iconWidth = iconBitmap.getWidth();
            int iconHeight = iconBitmap.getHeight();
            Rect iconBitmapRect = new Rect(0, 0, iconWidth, iconHeight);
            // Centers the icon horizontally inside mTempRect. For example, a 180 px wide rect and
            // a 120 px icon give spaceX 30, so the icon starts 30 px in. mTempRect must already
            // hold the item's on-screen bounds; it is only read here.
            int spaceX = (mTempRect.width() - (int) CellNumCalculator.getInstance(
                    getContext()).getIconSize(true)) / 2;
            int iconCanvasLeft = mTempRect.left + spaceX;
            int iconCanvasTop = mTempRect.top + mOriginalIcon.getPaddingTop();
            Rect iconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, iconWidth + iconCanvasLeft,
                    iconHeight + iconCanvasTop);
            Paint paint = new Paint();
            canvas.drawBitmap(iconBitmap, iconBitmapRect, iconCanvasRect, paint);
            Drawable blurBackground = getBlurViewBackground();
            if (blurBackground instanceof PopupBlurWithIconDrawable) {
                PopupBlurWithIconDrawable drawable = (PopupBlurWithIconDrawable) blurBackground;
                drawable.setIcon(iconBitmap);
                drawable.setIconRect(iconBitmapRect, iconCanvasRect);
            } else if (blurBackground instanceof BitmapDrawable) {
                Paint iconPaint = new Paint();
                iconPaint.setAlpha(255);
                int finalIconWidth = iconBitmap.getWidth();
                int finalIconHeight = iconBitmap.getHeight();
                Rect finalIconBitmapRect = new Rect(0, 0, finalIconWidth, finalIconHeight);
                Rect finalIconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, finalIconWidth + iconCanvasLeft,
                        finalIconHeight + iconCanvasTop);
                canvas.drawBitmap(iconBitmap, finalIconBitmapRect, finalIconCanvasRect, iconPaint);
            }
            return blurBackground;
        } else if (mOriginalWidget != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalWidget);
        } else if (mOriginalFolderIcon != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalFolderIcon);
        } else if (mOriginalCardSet != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalCardSet);
        } else if (mOriginalManualStackGroup != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalManualStackGroup);
        }
        return null;
    }

    /**
     * Returns null for a view with no size, since an empty bitmap can't be created. It also
     * returns null when the background is not a PopupBlurWithIconDrawable, even though the canvas
     * has already been drawn on by then.
     */
    public final Drawable getNewBlurBackgroundByItemView(Bitmap bitmap,
                                                    final Canvas canvas, View selectedView) {
        if (selectedView.getWidth() <= 0 || selectedView.getHeight() <= 0) {
            Logger.err("PopupContainerWithArrow getNewBlurBackgroundByItemView failed"
                    + " for illegal width or height.");
            return null;
        }
        // The shortcut-card background is drawn onto the canvas first, so the item snapshot drawn
        // just below lands on top of it.
        drawShortcutCardBackgroundBitmap(canvas, selectedView);
        Bitmap selectedViewBitmap = getViewBitmap(selectedView);
        int titleHeight = 0;
        if (selectedView instanceof FolderIcon) {
            if (((FolderIcon) selectedView).getTextVisible()) {
                titleHeight = (int) CellNumCalculator.getInstance(mLauncher).getTitleHeight();
            }
        }
        int iconWidth = selectedViewBitmap.getWidth();
        // The label strip at the bottom is cut off so only the icon part is drawn. For example, a
        // 200 px tall snapshot with a 40 px title gives a 160 px tall source and target rect.
        int iconHeight = selectedViewBitmap.getHeight() - titleHeight;
        int iconCanvasLeft = mTempRect.left;
        int iconCanvasTop = mTempRect.top;
        Rect iconBitmapRect = new Rect(0, 0, iconWidth, iconHeight);
        Rect iconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, iconWidth + iconCanvasLeft,
                iconHeight + iconCanvasTop);
        Paint paint = new Paint();
        canvas.drawBitmap(selectedViewBitmap, iconBitmapRect, iconCanvasRect, paint);
        Drawable blurBackground = getBlurViewBackground();
        if (blurBackground instanceof PopupBlurWithIconDrawable) {
            PopupBlurWithIconDrawable drawable = (PopupBlurWithIconDrawable) blurBackground;
            drawable.setIcon(selectedViewBitmap);
            drawable.setIconRect(iconBitmapRect, iconCanvasRect);
        } else {
            return null;
        }
        return blurBackground;
    }

    /**
     * mShortcutCardBackgroundBitmap is only replaced on the shortcut-card path. Every early return
     * leaves the earlier value in place.
     */
    public final void drawShortcutCardBackgroundBitmap(Canvas canvas, View selectedView) {
        if (canvas == null) {
            Logger.err("PopupContainerWithArrow ", "drawShortcutCardBackgroundBitmap, canvas is null");
            return;
        }
        if (!(selectedView instanceof CardFolder)) {
            return;
        }
        ItemInfo info = ((CardFolder) selectedView).getInfo();
        if (info == null) {
            return;
        }
        // only shortcut cards get a background bitmap
        if (info.getItemType() != 15) {
            return;
        }
        CardFolderCellLayout containView = ((CardFolder) selectedView).getCurrentEditContent();
        if (containView == null) {
            return;
        }
        // The card's content is hidden only while it is captured, so the snapshot shows just the
        // card background. The original alpha is restored right after, so this order must stay.
        float originAlpha = containView.getAlpha();
        containView.setAlpha(0.0f);
        mShortcutCardBackgroundBitmap = getViewBitmap(selectedView);
        containView.setAlpha(originAlpha);
        int titleHeight = 0;
        if (((CardFolder) selectedView).getTextVisible()) {
            titleHeight = (int) CellNumCalculator.getInstance(mLauncher).getTitleHeight();
        }
        int iconWidth = mShortcutCardBackgroundBitmap.getWidth();
        // Same label cut as for folders. The title height is only subtracted when the card shows
        // its text.
        int iconHeight = mShortcutCardBackgroundBitmap.getHeight() - titleHeight;
        int iconCanvasLeft = mTempRect.left;
        int iconCanvasTop = mTempRect.top;
        Rect iconBitmapRect = new Rect(0, 0, iconWidth, iconHeight);
        Rect iconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, iconWidth + iconCanvasLeft,
                iconHeight + iconCanvasTop);
        Paint paint = new Paint();
        canvas.drawBitmap(mShortcutCardBackgroundBitmap, iconBitmapRect, iconCanvasRect, paint);
    }

    public Drawable getBlurViewBackground() {
        if (mBlurView == null) {
            return null;
        }
        return mBlurView.getBackground();
    }

    public Bitmap getViewBitmap(View view) {
        float scaleX = 1f;
        float scaleY = 1f;
        boolean isArCard = view instanceof AppCardRootView;
        // Cards inside a manual stack are captured at their current scale. For example, a 300x200
        // view at scale 0.8 gives a 240x160 bitmap. The canvas is scaled the same way so the full
        // view fits.
        if (isArCard && ((AppCardRootView) view).isInManualStack()) {
            scaleX = view.getScaleX();
            scaleY = view.getScaleY();
        }
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out. The int cast truncates scaled sizes.
        Bitmap bitmap = Bitmap.createBitmap((int) (view.getWidth() * scaleX),
                (int) (view.getHeight() * scaleY), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        canvas.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        // Views with dynamic blur paint their own snapshot through refreshViewBitmap instead of
        // draw.
        if (view instanceof IDynamicBlurBackground) {
            ((IDynamicBlurBackground) view).refreshViewBitmap(canvas);
        } else if (view instanceof IPluginDynamicBg) {
            ((IPluginDynamicBg) view).refreshViewBitmap(canvas);
        } else {
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * set Pad Button SecondaryClicked
     *
     * @param isPadButtonSecondaryClicked boolean value
     */
    public static void setPadButtonSecondaryClicked(Boolean isPadButtonSecondaryClicked) {
        sIsPadButtonSecondaryClicked = isPadButtonSecondaryClicked;
    }

    /**
     * set Pad RecentItem LongClicked
     *
     * @param isPadRecentItemLongClicked boolean value
     */
    public static void setPadRecentItemLongClicked(Boolean isPadRecentItemLongClicked) {
        sIsPadRecentItemLongClicked = isPadRecentItemLongClicked;
    }

    private static void setOpenCloseAnimator(Animator openCloseAnimator) {
        sOpenCloseAnimator = openCloseAnimator;
    }

    /**
     * Show swip card popup view for widget
     *
     * @param view view
     * @param launcher launcher
     * @param originalHostView originalHostView
     * @param itemInfoObj itemInfoObj
     * @return PopupContainerWithArrow
     */
    public static PopupContainerWithArrow showForWidgetSwipCard(View view, Launcher launcher,
            AppWidgetHostView originalHostView, Object itemInfoObj) {
        if (launcher == null) {
            return null;
        }
        // Only one popup may show at a time. A second long press just drops focus from the host
        // view.
        if (PopupContainerWithArrow.isShowing(launcher)) {
            originalHostView.clearFocus();
            return null;
        }
        // Any running open or close animation is cancelled before the mode check below, so it is
        // stopped even when no popup opens.
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        // No popup opens in edit or multi-choice mode.
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        if (itemInfoObj instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) itemInfoObj;
            // Reported only for widget infos. For example, a 4x2 widget is logged with size "4*2".
            LauncherReporter.reportData(launcher, 2033,
                    "{\"component\":\"%s\", \"size\":\"%d*%d\"}", launcherAppWidgetInfo.providerName,
                    launcherAppWidgetInfo.getSpanX(), launcherAppWidgetInfo.getSpanY());
        }
        sHeaderItemCount = 1;
        PopupContainerWithArrow popupContainerWithArrow = (PopupContainerWithArrow) launcher
                .getLayoutInflater().inflate(2131493279, launcher
                        .getDragLayer(), false);
        // Visibility and alpha are set before populating, so the content is filled into a view
        // that is already prepared for showing.
        popupContainerWithArrow.setVisibilityAndAlpha(popupContainerWithArrow);
        popupContainerWithArrow.populateAndShowSwipCard(view, originalHostView, itemInfoObj);
        // The last popup shown here stays reachable through this static field.
        container_SC = popupContainerWithArrow;
        return popupContainerWithArrow;
    }

    /**
     * set IsClickMenuOpenManualStack value
     *
     * @param isClickOpenManualStack boolean value
     */
    public static void setIsClickMenuOpenManualStack(boolean isClickOpenManualStack) {
        sIsClickMenuOpenManualStack = isClickOpenManualStack;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean isOfType(int type) {
        // The type is a bit mask. Other bits set alongside this one do not prevent a match.
        return (type & 2) != 0;
    }

    @Override
    public void removeViewFromLayout(View view) {
    }

    /**
     * Whether the item is uninstallable
     *
     * @return true uninstallable
     */
    public boolean isUninstallable() {
        return sIsUninstallable;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible marks the current page type as invalid. Hiding leaves it untouched.
        if (visibility == View.VISIBLE) {
            LayoutUtil.setCurrentPageType(LayoutUtil.LauncherCurrentPageType.INVALID_PAGE);
        }
    }

    /**
     * set round corner for menu dialog and hit area item
     *
     * @param allView this
     */
    public void setPopupContainerRound(PopupContainerWithArrow allView) {
        ViewGroup groupChild;
        // Only header and shortcut children get rounded corners. Any other child keeps its
        // outline.
        for (int index = 0; index < allView.getChildCount(); index++) {
            View allViewChild = allView.getChildAt(index);
            if (allViewChild instanceof PopupContainerHeader) {
                groupChild = ((PopupContainerHeader) allViewChild).getActionsView();
            } else if (allViewChild instanceof ShortcutsItemView) {
                groupChild = ((ShortcutsItemView) allViewChild).getShortcutsLayout();
            } else {
                continue;
            }
            setCornerRadius(allViewChild, groupChild.getChildCount());
        }
    }

    /**
     * Return is need Shrink
     *
     * @return is Need Shrink
     */
    public boolean isNeedShrink() {
        return mIsNeedShrink;
    }

    /**
     * Whether the popup is next to the icon
     *
     * @return is next to Icon
     */
    public boolean isNextToIcon() {
        return mIsNextToIcon;
    }

    /**
     * Is area of shortcut,notification below
     *
     * @return true shortcut is below
     */
    public boolean isShrinkAbove() {
        return mIsShrinkAbove;
    }

    /**
     * Whether the popup is top aligned
     *
     * @return top aligned
     */
    public boolean isTopAligned() {
        return mIsTopAligned;
    }

    /**
     * Whether the popup is bottom aligned
     *
     * @return bottom aligned
     */
    public boolean isBottomAligned() {
        return mIsBottomAligned;
    }

    /**
     * get mShortcutCardBackground Bitmap
     *
     * @return Bitmap
     */
    public Bitmap getShortcutCardBackgroundBitmap() {
        return mShortcutCardBackgroundBitmap;
    }

    /**
     * is can aligned
     *
     * @return aligned
     */
    public boolean isCanAligned() {
        return mIsCanAligned;
    }

    /**
     * set views of header/shortcut corner radius
     *
     * @param view view to round
     * @param itemCount number of items in the view
     */
    public void setCornerRadius(View view, int itemCount) {
        // Containers with more than one item use the theme radius, and single items use the small
        // one. The radius is fixed here, while width and height are read on every outline call, so
        // later resizes are followed.
        final int cornerRadius = itemCount > 1 ? mLauncher.getNewThemeCornerRadius() : mLauncher.
                getNewThemeSmallCornerRadius();
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /**
     * get header view menu max width
     *
     * @return int max width
     */
    public int getHeaderViewMaxWidth() {
        if (mHeaderView == null) {
            return 0;
        }
        int maxWidthOfText = 0;
        ViewGroup viewGroup = mHeaderView.getActionsView();
        int count = viewGroup.getChildCount();
        // 0 means "no width override". It is returned when there is no header, at most one action,
        // or labels narrower than smallWidth.
        if (count <= 1) {
            return 0;
        }
        for (int index = 0; index < count; index++) {
            // Every action child is cast to ViewGroup, so any other child type throws here.
            ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(index);
            int childCount2 = viewGroup2.getChildCount();
            for (int j = 0; j < childCount2; j++) {
                View view = viewGroup2.getChildAt(j);
                if (view instanceof HwTextView) {
                    TextView text = (HwTextView) view;
                    int textLength = ResUtils.getTextWidth(getContext(), 12.0F,
                            text.getText().toString());
                    if (maxWidthOfText < textLength) {
                        maxWidthOfText = textLength;
                    }
                }
            }
        }

        if (mLauncher == null) {
            Logger.err("PopupContainerWithArrow ", "getHeaderViewMaxWidth context is null");
            return 0;
        }
        Resources resources = mLauncher.getResources();
        if (resources == null) {
            Logger.err("PopupContainerWithArrow ", "getHeaderViewMaxWidth resources is null");
            return 0;
        }

        int smallWidth = resources.getDimensionPixelSize(2131165466);
        if (maxWidthOfText < smallWidth) {
            return 0;
        }
        // The same dimension is added twice, once for each side. For example, an 80 px label with
        // 8 px padding needs 96 px. Three actions then give 288 px, which is raised to the card
        // minimum or capped at the card maximum.
        maxWidthOfText += resources.getDimensionPixelSize(2131165456)
                + resources.getDimensionPixelSize(2131165456);
        int width = maxWidthOfText * count;
        if (width <= ResUtils.getCustomCardMinWidth(mLauncher)) {
            return ResUtils.getCustomCardMinWidth(mLauncher);
        }
        return Math.min(width, ResUtils.getCustomCardMaxWidth(mLauncher));
    }

    /**
     * Scales the top and bottom margins of a view with the animated value.
     */
    public static class InnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public View removeMarginView;

        public int spacing;

        public InnerUpdateListener(View view, int space) {
            this.removeMarginView = view;
            this.spacing = space;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            ViewGroup.LayoutParams layoutParams = removeMarginView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                // For example, a spacing of 20 at an animated value of 0.5 gives 10 px top and
                // bottom margins.
                params.bottomMargin = (int) (spacing * (float) valueAnimator.getAnimatedValue());
                params.topMargin = (int) (spacing * (float) valueAnimator.getAnimatedValue());
            }
        }
    }
}

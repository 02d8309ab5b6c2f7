/*
 * Draws a card container whose whole content is clipped to a curvature-rounded rectangle, and
 * gives it a background cut from a shared blurred wallpaper bitmap. On attach or on
 * updateBackground, the view finds the card's position (a stored transient location, the
 * drag-layer location of an opened manual stack, or the cell grid), adds the screen's wallpaper
 * offset, and scales the rectangle by 0.1 into blur-bitmap space. createBgBitmap then copies that
 * region, or paints a solid color. This work may run on the card-style offload handler, and the
 * resulting RoundedBitmapDrawable is installed on the main executor, where dynamic blur may hide
 * it. mBackgroundRect is state shared by updateBackgroundInner, resetBackground, checkRect and
 * createBgBitmap.
 */
package com.hihonor.android.launcher.cardstyle.view;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.ability.IViewRefreshesBlurBackground;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ViewUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardConstant;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

import java.util.Arrays;
import java.util.Optional;

/**
 * Serves as an IViewRefreshesBlurBackground by exposing mRound as its static blur background and
 * isDynamicBg as whether dynamic blur is active.
 */
public class AppCardRoundView extends RelativeLayout implements IViewRefreshesBlurBackground {
    private static final String TAG = "AppCardRoundView";

    private static final int PARAMETER = -1;

    /**
     * Starting corner radius in pixels; init always replaces it, with either the theme radius or
     * the styled attribute.
     */
    public static final int RADIUS_DEFAULT = 35;

    /**
     * 模糊图生成比例
     */
    private static final float BLUR_BITMAP_TRANS_RATIO = 0.1f;

    /**
     * Last rounded background built by updateBackgroundInner, which may run on the offload thread;
     * returned by getStaticBg and getStaticBlurBackground.
     */
    private RoundedBitmapDrawable mRound;

    /**
     * Reused path handed to the clip utility on each draw, so no new Path is allocated per frame.
     */
    private Path mPath = new Path();

    private int mRadius = RADIUS_DEFAULT;

    /**
     * Clip bounds in view coordinates, rebuilt in onSizeChanged and lazily created in draw.
     */
    private RectF mRectF;

    /**
     * When true and mDisplayType is 2, onDraw only fills the flat color and skips its other work.
     */
    private boolean mWillNotDrawWithWindowTool = false;

    /**
     * Display types 2 and 3 skip all background building and paint a flat color; type 1 takes its
     * position from mTransientCardLocation instead of the cell grid.
     */
    private int mDisplayType;

    private Paint mPaint;

    /**
     * Card region in blur-bitmap coordinates (already scaled by 0.1); checkRect may shift it in
     * place, and createBgBitmap reads it without a null check, so it must be set first.
     */
    private Rect mBackgroundRect;

    /**
     * Last integer location reported for a type-1 card, with a flag that makes the next
     * updateBackgroundInner rebuild once and the workspace screen seen at that report.
     */
    private int[] mTransientCardLocation = new int[2];
    private boolean needRefreshTransientCardBackground = false;
    private int oldScreenIndex = -1;

    private int mCardBackgroundStyle;

    /**
     * Horizontal wallpaper offset for the card's screen, added to the card's x before scaling into
     * the blur bitmap.
     */
    private int mWallpaperOffset;
    /**
     * True while CardDynamicBlurUtils reports dynamic blur as enabled for this view; set only in
     * replaceBackground.
     */
    private boolean isDynamicBg = false;

    public AppCardRoundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AppCardRoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public AppCardRoundView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Reads the corner radius: a launcher that needs big corners supplies the theme radius,
     * otherwise index 0 of CardRoundRadius is used, falling back to the large magic corner
     * dimension.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
            com.hihonor.android.launcher.R.styleable.CardRoundRadius);
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()) {
            mRadius = Launcher.getLauncher().getNewThemeCornerRadius();
        } else {
            mRadius = ta.getDimensionPixelSize(0, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.magic_corner_radius_large));
        }
        ta.recycle();

        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the flat color
        // for types 2 and 3.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 当前卡片的背景样式
     *
     * @param backgroundStyle backgroundStyle
     */
    public void setCardBackgroundStyle(int backgroundStyle) {
        mCardBackgroundStyle = backgroundStyle;
    }

    /**
     * 获取当前卡片的背景样式
     *
     * @return 当前卡片的背景样式
     */
    public int getCardBackgroundStyle() {
        return mCardBackgroundStyle;
    }

    public void setHandleNotDraw(boolean isNotDraw) {
        mWillNotDrawWithWindowTool = isNotDraw;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Keeps the clip rectangle equal to the new size so the rounded clip follows resizes.
        mRectF = new RectF(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw can run before the first onSizeChanged, so the clip rect is built from the current
        // size here.
        if (mRectF == null) {
            mRectF = new RectF(0, 0, getWidth(), getHeight());
        }

        // The clip is applied before super.draw, so the background, onDraw output and every child
        // are all cut to the rounded shape.
        HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, mPath,
            1, mRectF, mRadius);

        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWillNotDrawWithWindowTool && mDisplayType == 2) {
            canvas.drawColor(getResources().getColor(2131099700));
            return;
        }
        View view = this.getChildAt(0);
        if (view instanceof AppWidgetHostView) {
            // Clears any padding the widget host adds, so a hosted widget fills the rounded area;
            // this runs on every draw.
            view.setPadding(0, 0, 0, 0);
        }
        if (mDisplayType == 3 || mDisplayType == 2) {
            canvas.drawColor(getResources().getColor(2131099700));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display types 2 and 3 never build a blur background.
        if (mDisplayType == 3 || mDisplayType == 2) {
            return;
        }
        Object tag = getTag();
        if (!(tag instanceof CardstyleItemInfo)) {
            Logger.warn(TAG, "onAttachedToWindow, !(tag instanceof CardstyleItemInfo)");
            return;
        }
        CardstyleItemInfo info = (CardstyleItemInfo) tag;
        if (mCardBackgroundStyle == WidgetCardConstant.CardBackground.None) {
            Logger.info(TAG, "onAttachedToWindow, card background type is None. "
                + "title = " + info.getTitle() + ", id = " + info.getId());
            return;
        }
        // A card in a fully opened manual stack is refreshed later on the offload handler; any
        // other card is refreshed synchronously here on the main thread. Both pass true, so a
        // type-1 card reads the current workspace screen.
        if (info.isInManualStack() && ManualStackHelper.isFullyOpenedState(info)) {
            updateBackgroundThroughHandler(info, true);
        } else {
            updateBackgroundInner(info, true);
        }
    }

    /**
     * Only records changes; the rebuild happens on the next updateBackgroundInner. A move of more
     * than 2px on either axis, for example from a stored (100,200) to (103,200), stores the
     * truncated values and sets the flag, while (101.5,200) does not. A change of workspace screen
     * also sets the flag.
     */
    public void updateTransientCardBackgroundInfo(float[] containerLocation) {
        if (Math.abs(containerLocation[0] - mTransientCardLocation[0]) > 2.0f || Math
            .abs(containerLocation[1] - mTransientCardLocation[1]) > 2.0f) {
            mTransientCardLocation[0] = (int) containerLocation[0];
            mTransientCardLocation[1] = (int) containerLocation[1];
            needRefreshTransientCardBackground = true;
            Logger.info(TAG, "update transient card containerLocation changed," + "containerLocation:" + Arrays
                .toString(containerLocation));
        }
        int screenIndex = CardBlurBackgroundUpdateHelper.instance().getWorkspaceScreen();
        if (screenIndex != oldScreenIndex) {
            oldScreenIndex = screenIndex;
            needRefreshTransientCardBackground = true;
            Logger.info(TAG, "update transient card screenIndex changed,screenIndex:" + screenIndex);
        }
    }

    /**
     * 更新卡片背景
     *
     * @param cardstyleItemInfo cardStyleItemInfo
     */
    public void updateBackground(CardstyleItemInfo cardstyleItemInfo) {
        // Beyond the checks in onAttachedToWindow, this also skips while a refresh of all card
        // backgrounds is running. It then always goes through the offload handler with
        // useWorkspaceScreenIndex false, so the screen comes from the card's screen id.
        if (mDisplayType == 3 || mDisplayType == 2) {
            return;
        }
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "updateBackground, cardstyleItemInfo is null");
            return;
        }
        if (CardBlurBackgroundUpdateHelper.instance().isCardBackgroundAllRefreshing()) {
            Logger.info(TAG, "updateBackground, is all refreshing, return. title = "
                + cardstyleItemInfo.getTitle() + ", id = " + cardstyleItemInfo.getId());
            return;
        }
        if (mCardBackgroundStyle == WidgetCardConstant.CardBackground.None) {
            Logger.info(TAG, "updateBackground, card background type is None. " +
                "title = " + cardstyleItemInfo.getTitle() + ", id = " + cardstyleItemInfo.getId());
            return;
        }
        updateBackgroundThroughHandler(cardstyleItemInfo, false);
    }

    private void updateBackgroundThroughHandler(CardstyleItemInfo cardstyleItemInfo,
        boolean useWorkspaceScreenIndex) {
        // Without an offload handler the update is dropped after logging; nothing falls back to
        // the current thread.
        Handler offloadHandler = CardstyleHolders.getCardStyleMgr().getOffloadHandler();
        if (offloadHandler == null) {
            Logger.err(TAG, "updateBackgroundThroughHandler, offloadHandler is null");
            return;
        }
        offloadHandler.post(() -> updateBackgroundInner(cardstyleItemInfo, useWorkspaceScreenIndex));
    }

    /**
     * 更新卡片背景内部实现
     *
     * @param cardstyleItemInfo cardStyleItemInfo
     */
    private void updateBackgroundInner(CardstyleItemInfo cardstyleItemInfo, boolean useWorkspaceScreenIndex) {
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "updateBackgroundInner, cardstyleItemInfo is null");
            return;
        }
        // The card must sit two levels below an AppCardRootView, whose padding, size and location
        // define the region cut from the blur bitmap.
        if (getParent() == null) {
            Logger.err(TAG, "updateBackgroundInner, parent view is null");
            return;
        }
        ViewParent viewParent = getParent().getParent();
        if (!(viewParent instanceof AppCardRootView)) {
            Logger.err(TAG, "updateBackgroundInner, parent view is not AppCardRootView.");
            return;
        }
        AppCardRootView rootView = (AppCardRootView) viewParent;

        // 使用匹配横屏背景图片的背景
        if (!Utilities.isPadOrFullScreen() && ResourceUtil.isLandscape(getContext()) &&
            Launcher.getLauncher() != null && !Launcher.getLauncher().isUiModeChanged()) {
            rootView.setUpdateBackgroudForLand(true);
        }

        int[] viewXY = new int[] {0, 0};
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "updateBackgroundInner launcher is null.");
            return;
        }
        boolean isRTL = RtlUtil.isRtl(launcher.getResources());

        boolean isInManualStack = cardstyleItemInfo.isInManualStack();
        boolean isFullyOpenedState = isInManualStack && ManualStackHelper.isFullyOpenedState(cardstyleItemInfo);
        // A transient card rebuilds only when updateTransientCardBackgroundInfo flagged a change,
        // and clearing the flag makes the rebuild happen once per change.
        if (mDisplayType == 1) {
            if (!needRefreshTransientCardBackground) {
                return;
            }
            viewXY = mTransientCardLocation;
            needRefreshTransientCardBackground = false;
        } else if (isFullyOpenedState) {
            ManualStackHelper.getViewLocationInDragLayer(rootView, viewXY);
        } else {
            updateLocation(launcher, viewXY, rootView, cardstyleItemInfo, isInManualStack,
                    isRTL);
        }
        int screenIndex;
        // Only a type-1 card with the flag set uses the current workspace screen; every other case
        // maps the card's own screen id to an index.
        if (useWorkspaceScreenIndex && mDisplayType == 1) {
            screenIndex = CardBlurBackgroundUpdateHelper.instance().getWorkspaceScreen();
        } else {
            screenIndex = CardBlurBackgroundUpdateHelper.instance().getScreenIndexById(cardstyleItemInfo.getScreenId());
        }
        mWallpaperOffset = CardBlurBackgroundUpdateHelper.instance().getWallpaperOffset(screenIndex);
        // The size is absent only when the root view or the info is null.
        Optional<int[]> viewSizeOptional = getViewSize(rootView, cardstyleItemInfo, isFullyOpenedState);
        if (!viewSizeOptional.isPresent()) {
            return;
        }
        int[] viewSize = viewSizeOptional.get();
        // In single-column RTL layouts the x position is mirrored using the card width; two-column
        // layouts already get an RTL-aware x from updateLocation.
        if (isRTL && !LayoutUtil.isTwoColumnLayout()) {
            viewXY[0] = CardstyleUtils.convertCardXLocationToRtl(viewSize[0], viewXY[0]);
        }
        int left = viewXY[0] + mWallpaperOffset;
        int top = viewXY[1];
        // Maps the card into the 0.1-scale blur bitmap. For example, viewX 40 plus offset 1080
        // gives left 1120; with top 300 and size 400x200 the rect is (112, 30, 152, 50).
        mBackgroundRect = new Rect(Math.round(left * BLUR_BITMAP_TRANS_RATIO),
            Math.round(top * BLUR_BITMAP_TRANS_RATIO),
            Math.round((left + viewSize[0]) * BLUR_BITMAP_TRANS_RATIO),
            Math.round((top + viewSize[1]) * BLUR_BITMAP_TRANS_RATIO));
        Logger.info(TAG, "updateBackgroundInner, title = " + cardstyleItemInfo.getTitle()
                + ", id = " + cardstyleItemInfo.getId()
                + ", mDisplayType = " + mDisplayType
                + ", isUseWorkspaceScreenIndex = " + useWorkspaceScreenIndex
                + ", screenId = " + cardstyleItemInfo.getScreenId()
                + ", screenIndex = " + screenIndex
                + ", mWallpaperOffset = " + mWallpaperOffset + ", left = " + left + ", top = " + top);
        // A null or recycled bitmap leaves the current background unchanged.
        Bitmap cardBackgroundBitmap = createBgBitmap(cardstyleItemInfo);
        if (cardBackgroundBitmap != null && !cardBackgroundBitmap.isRecycled()) {
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory
                .create(getContext().getResources(), cardBackgroundBitmap);
            mRound = round;
            // The closed state is evaluated here, on the calling thread, and passed to the
            // main-thread task as a value.
            boolean isFullyClosed = isInManualStack && ManualStackHelper.isFullyClosedState(cardstyleItemInfo);
            // Setting the background touches the view hierarchy, so it is posted to the main
            // executor even when this method already runs on the main thread.
            Executors.MAIN_EXECUTOR.execute(() -> replaceBackground(round, viewSize[0], viewSize[1], isFullyClosed));
        }
    }

    /**
     * Writes the card's on-screen position into viewXY: x comes from the cell column and y from
     * the top of the cell row. Any invalid argument leaves viewXY at its initial zeros, and the
     * caller goes on with that position.
     */
    private void updateLocation(Launcher launcher, int[] viewXY, AppCardRootView rootView,
        CardstyleItemInfo cardstyleItemInfo, boolean isInManualStack, boolean isRTL) {
        if (launcher == null) {
            return;
        }
        if (viewXY == null || viewXY.length != 2) {
            return;
        }
        if (rootView == null || cardstyleItemInfo == null) {
            return;
        }

        int cardLocationXByCell;
        // Two-column layouts compute x from the whole item and RTL direction; otherwise only the
        // cell x is used.
        if (LayoutUtil.isTwoColumnLayout()) {
            cardLocationXByCell = CardstyleUtils.getCardLocationXByCellOfTwoColumn(cardstyleItemInfo, isRTL);
        } else {
            cardLocationXByCell = CardstyleUtils.getCardLocationXByCell(cardstyleItemInfo.getCellX());
        }
        Logger.info(TAG, "updateLocation, cardLocationXByCell = " + cardLocationXByCell);
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        if (isInManualStack) {
            Optional<ManualStackInfo> manualStackInfoOptional = ManualStackHelper.getManualStackInfo(cardstyleItemInfo);
            if (!manualStackInfoOptional.isPresent()) {
                return;
            }
            ManualStackInfo manualStackInfo = manualStackInfoOptional.get();
            ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
            if (manualStackGroup == null) {
                return;
            }
            float scale = ManualStackHelper.getScale();
            // Inside a manual stack the group's border distances are scaled. For example, a cell x
            // of 100, a left distance of 40 and a scale of 0.9 give 100 + 36 = 136.
            viewXY[0] = cardLocationXByCell + Math
                    .round(manualStackGroup.getLeftBorderDistanceFromManualStackToThis() * scale);
            viewXY[1] = Math.round(cellNumCalculator.getCellTop(manualStackInfo.getCellY()) +
                manualStackGroup.getTopBorderDistanceFromManualStackToThis() * scale);
            return;
        }
        // The root view's left padding is added to x and its top padding to y, so the region
        // starts at the card body rather than the cell corner.
        int leftPadding = rootView.getPaddingLeft();
        int rightPadding = rootView.getPaddingTop();
        Logger.info(TAG, "updateLocation, rootView.getPaddingLeft = " + leftPadding
                + ", rootView.getPaddingTop = " + rightPadding);
        viewXY[0] = cardLocationXByCell + leftPadding;
        viewXY[1] = (int) cellNumCalculator.getCellTop(cardstyleItemInfo.getCellY()) + rightPadding;
    }

    /**
     * Uses the root view's full measured size for a fully opened stack, a YOYO suggestion card or
     * a JS card stack, and the card width and height reported by the root view otherwise.
     */
    private Optional<int[]> getViewSize(AppCardRootView rootView, CardstyleItemInfo cardstyleItemInfo,
        boolean isFullyOpenedState) {
        if (rootView != null && cardstyleItemInfo != null) {
            int[] viewSize = new int[2];
            boolean isYoyoAppsSuggestionCard = ViewUtils.isFromYOYO(rootView);
            if (isFullyOpenedState || isYoyoAppsSuggestionCard) {
                viewSize[0] = rootView.getWidth();
                viewSize[1] = rootView.getHeight();
            } else {
                Object tag = rootView.getTag();
                if (tag instanceof CardstyleItemInfo && ((CardstyleItemInfo) tag).isJsCardStackView()) {
                    viewSize[0] = rootView.getWidth();
                    viewSize[1] = rootView.getHeight();
                } else {
                    viewSize[0] = rootView.getCardWidth();
                    viewSize[1] = rootView.getCardHeight();
                }
            }
            return Optional.of(viewSize);
        }
        return Optional.empty();
    }

    /**
     * Turns dynamic blur on for the given size and radius when CardDynamicBlurUtils allows it, and
     * removes it when it was on before but is no longer allowed.
     */
    private void replaceBackground(Drawable drawable, int width, int height, boolean isFullyClosedState) {
        boolean isOpenDynamicBlur = CardDynamicBlurUtils
            .viewDynamicBlur(this, new Rect(0, 0, width, height), mRadius);
        if (isDynamicBg && !isOpenDynamicBlur) {
            CardDynamicBlurUtils.removeViewDynamicBlur(this);
        }
        isDynamicBg = isOpenDynamicBlur;
        Drawable oldDrawable = getBackground();
        // With dynamic blur active and not temporarily static, the static drawable is made fully
        // transparent so only the dynamic blur shows. A fully closed stack card stays visible
        // while a manual stack expand group runs its hiding animation.
        if (isDynamicBg && !CardDynamicBlurUtils.isTempStatic()) {
            if (!isFullyClosedState) {
                drawable.setAlpha(0);
            } else {
                CardWidgetCustomizeManager customizeManager = CardstyleHolders.getCardWidgetCustomizeManager();
                if (!customizeManager.isFromManualStackExpandGroup()
                        || !customizeManager.isInProcessOfHiddenAnimation()) {
                    drawable.setAlpha(0);
                }
            }
        }
        setBackground(drawable);
        // RoundedBitmapDrawable does not extend BitmapDrawable, so the old bitmap is recycled only
        // when the previous background was a plain BitmapDrawable.
        if (!(oldDrawable instanceof BitmapDrawable)) {
            return;
        }
        // The callback is cleared first so the replaced drawable can no longer invalidate this
        // view once its bitmap is recycled.
        oldDrawable.setCallback(null);
        Bitmap bitmap = ((BitmapDrawable) oldDrawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Logger.info(TAG, "replaceBackground recycle old background=" + bitmap);
        bitmap.recycle();
    }

    public Drawable getStaticBg() {
        return mRound;
    }

    public boolean isDynamicBg() {
        return isDynamicBg;
    }

    /**
     * resetBackground
     *
     * @param rect rect
     */
    public void resetBackground(Rect rect) {
        mBackgroundRect = rect;
    }

    /**
     * Builds an ARGB_4444 bitmap the size of mBackgroundRect, returning null when the width or
     * height is zero or less. Blur styles copy the matching region of the shared blur bitmap, the
     * Solid style fills a color, and any other style returns the bitmap left transparent.
     */
    private Bitmap createBgBitmap(CardstyleItemInfo cardstyleItemInfo) {
        int width = mBackgroundRect.right - mBackgroundRect.left;
        int height = mBackgroundRect.bottom - mBackgroundRect.top;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        RectF rect = getRectF();
        Resources resources = LauncherApplication.getActiveInstance().getResources();
        if (resources == null) {
            Logger.err(TAG, "createBgBitmap,resources is null.");
            return null;
        }
        if (mCardBackgroundStyle == WidgetCardConstant.CardBackground.Blur
                || mCardBackgroundStyle == WidgetCardConstant.CardBackground.LightBlur) {
            Bitmap blurBitmap;
            // In low-performance mode a transparent bitmap replaces the real blur; its argument is
            // false only for a YOYO app suggestion card.
            if (LowPerfAnimationHelper.isCutBlurEffect()) {
                blurBitmap = CardBlurBackgroundUpdateHelper.instance().
                        getTransparentBitmap(!ManualStackHelper.isYoyoAppSuggestionCard(cardstyleItemInfo));
            } else {
                blurBitmap = CardBlurBackgroundUpdateHelper.instance().getUnsureBlurBitmap(true);
            }
            // Without a usable blur source the card gets the solid color for now, and a
            // wallpaper-change refresh is triggered so that the blur bitmap is produced again.
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                Logger.warn(TAG, "createBgBitmap,blurBitmap is null or recycled,all refresh:");
                canvas.drawColor(getResources().getColor(R.color.magic_card_bg_2));
                CardBlurBackgroundUpdateHelper.instance().onWallpaperChanged();
                return bitmap;
            }
            // Must run before drawing, because it shifts mBackgroundRect to fit inside the blur
            // bitmap.
            checkRect(blurBitmap);
            // Cards of one specific package get their background built by CardstyleUtils instead
            // of the direct copy below.
            if (CardstyleUtils.isCertainAppByPackage(cardstyleItemInfo,
                "com.hihonor.photos")) {
                Logger.info(TAG, "HandleBitmapBackground");
                return CardstyleUtils.handleBitmapBackground(mPaint, blurBitmap, mBackgroundRect, bitmap);
            }
            // The source and destination rects are the same size, so the blur region is copied 1:1
            // with no scaling.
            canvas.drawBitmap(blurBitmap, mBackgroundRect, rect, mPaint);
        } else if (mCardBackgroundStyle == WidgetCardConstant.CardBackground.Solid) {
            canvas.drawColor(resources.getColor(R.color.magic_card_bg_2));
        }
        return bitmap;
    }

    /**
     * Returns a rect at origin with mBackgroundRect's size, or null when no region has been set
     * yet.
     */
    private RectF getRectF() {
        RectF rect = null;
        if (mBackgroundRect != null) {
            int width = mBackgroundRect.right - mBackgroundRect.left;
            int height = mBackgroundRect.bottom - mBackgroundRect.top;
            rect = new RectF(0, 0, width, height);
        }
        return rect;
    }

    /**
     * Slides mBackgroundRect back inside the blur bitmap while keeping its size. For example, with
     * a bitmap width of 108, left 100 and right 112 become 96 and 108. Left and top are then
     * clamped at 0, which shrinks the rect only when it is larger than the bitmap.
     */
    private void checkRect(Bitmap blurBitmap) {
        int blurBitmapWidth = blurBitmap.getWidth();
        int blurBitmapHeight = blurBitmap.getHeight();
        int maxX = mBackgroundRect.right;
        int maxY = mBackgroundRect.bottom;
        if (maxX > blurBitmapWidth) {
            mBackgroundRect.left -= maxX - blurBitmapWidth;
            mBackgroundRect.right = blurBitmapWidth;
        }
        if (maxY > blurBitmapHeight) {
            mBackgroundRect.top -= maxY - blurBitmapHeight;
            mBackgroundRect.bottom = blurBitmapHeight;
        }
        if (mBackgroundRect.left < 0) {
            mBackgroundRect.left = 0;
        }
        if (mBackgroundRect.top < 0) {
            mBackgroundRect.top = 0;
        }
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    public Drawable getStaticBlurBackground() {
        return mRound;
    }

    @Override
    public boolean isDynamicBlurBackground() {
        return isDynamicBg;
    }

    /**
     * setBlurBackgroundType
     *
     * @param type 背景样式
     */
    @Override
    public void setBlurBackgroundType(int type) {
        // Passes the current static drawable and dynamic state to CardDynamicBlurUtils, which
        // applies the requested type to this view.
        CardDynamicBlurUtils.setBlurBackgroundType(this, mRound, isDynamicBg, type);
    }

    /**
     * 触发应用感知占位图更新
     *
     * @param color color
     * @param digit digit
     */
    public void updateAppRoundView(String color, String digit) {
        if (getChildCount() < 1) {
            return;
        }
        View child = getChildAt(0);
        if (!(child instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) child;
        if (viewGroup.getChildCount() < 1) {
            return;
        }
        View view = viewGroup.getChildAt(0);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup testViewGroup = (ViewGroup) view;
        int appViewCount = testViewGroup.getChildCount();
        if (appViewCount < 1) {
            return;
        }
        for (int i = 0; i < appViewCount; i++) {
            view = testViewGroup.getChildAt(i);
            Object object = view.getTag();
            if (object instanceof ShortcutInfo) {
                BadgeUtils.updateMarkBitmapForAppsView(view, ((ShortcutInfo) object), color, digit);
            }
        }
    }
}

/*
 * Computes pixel sizes, scale factors and vertical distances for the card preview screen from
 * launcher grid metrics, device form (tablet, pad-like display, foldable) and orientation. Card
 * sizes take two routes: desktop origins go through getCardSizeView, which derives sizes from the
 * home grid's cell size, icon size and spacing; other origins use column-grid widths.
 * createStackInfo and getCardStackHeightAfterAdjustGrid build on these sizes. The pager-height
 * methods subtract status bar, settings container, indicator, button zone and navigation bar from
 * the screen height. Static flags shared with OnTouchListenerImpl, and one static settings
 * observer, make up the class's shared state.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.model.ColumnsItemInfoExt;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnmultistackview.widget.StackInfo;

/**
 * 用于卡片预览实效计算
 */
public class CardPreviewHelper {
    /**
     * 卡片入口的intent参数key值
     */
    public static final String CARD_FROM_KEY = "card_from_key";

    /**
     * 应用icon的intent参数key值
     */
    public static final String CARD_APP_ICON_KEY = "card_app_icon_key";

    /**
     * SystemUI导航栏配置
     */
    public static final boolean SYSTEMUI_HW_NAVI_BAR =
            SystemPropertiesEx.getBoolean("msc.config.navigationbar", true);

    /**
     * 拨号
     */
    public static final String DIAL_CLASS_NAME = "com.android.contacts.activities.DialtactsActivity";

    /**
     * 联系人
     */
    public static final String CONTACT_CLASS_NAME = "com.android.contacts.activities.PeopleActivity";
    private static final String TAG = CardPreviewHelper.class.getSimpleName();
    /**
     * Split once when the class loads. Only the first entry is read, by isSlideDevice and
     * getSlideWidth.
     */
    private static final String[] DISPLAY_CONFIGS = RoPropConstant.SIDE_DISPLAY.split(",");
    /**
     * System dimension name that getNavigationHeight looks up by name.
     */
    private static final String FIELD_NAME = "navigation_bar_height";

    /**
     * 导航栏是否最小化的设置项
     */
    public static final String NAVIGATION_BAR_IS_MIN = "navigationbar_is_min";
    /**
     * URI of the global navigation-bar-minimised setting that registerObserver watches.
     */
    private static final Uri NAVIGATION_URI =
            Settings.Global.getUriFor(CardPreviewHelper.NAVIGATION_BAR_IS_MIN);
    /**
     * Holds one observer. registerObserver replaces it and unregisterObserver sets it to null, so
     * these methods keep at most one registered.
     */
    private static ContentObserverImpl mNavBarChangeObserver;

    private CardPreviewHelper() {
    }

    /**
     * 这个方法是用来计算卡片大小
     *
     * @param viewSpanType 0,1,2,3
     * @param origin 从哪里进入
     * @return 卡片大小（width，heigth）
     */
    public static int[] getViewSize(int viewSpanType, OriginCard origin) {
        // Both desktop origins take the home-grid size. Every other origin, including null, falls
        // through to the column-grid size.
        if (origin == OriginCard.FROM_DESK_CARD || origin == OriginCard.FROM_DESK_SHORTCUT) {
            return getDesktopViewSize(viewSpanType);
        }
        return getViewSize(viewSpanType);
    }

    /**
     * One column's width comes from a column grid chosen by device form: pad-like displays and
     * portrait tablets use 3 columns at 0.85, landscape tablets use 5 columns at 0.85, and phones
     * use 2 columns at 1.0. The span type then combines that width and the gap.
     */
    private static int[] getViewSize(int viewSpanType) {
        Context context = Launcher.getLauncher();
        Resources resources = context.getResources();
        int gap = resources.getDimensionPixelSize(2131165377);
        int totalWidth;
        boolean isLandscape = LauncherApplication.isScreenLandscape(context);
        ColumnsItemInfoExt cardItemInfo;
        // The pad-like check comes first, so a pad-like display that is also a tablet takes the
        // 3-column branch whatever the orientation.
        if (FoldDeviceManager.isDisplayLikePad()) {
            cardItemInfo = ResUtils.getColumnsGridInfo(context, 0.85f, gap,
                    resources.getDimensionPixelSize(2131165379), 3);
        } else if (RoPropConstant.IS_TABLET) {
            cardItemInfo = isLandscape
                    ? ResUtils.getColumnsGridInfo(context, 0.85f, gap,
                            resources.getDimensionPixelSize(2131165379), 5) :
                    ResUtils.getColumnsGridInfo(context, 0.85f, gap,
                            resources.getDimensionPixelSize(2131165379), 3);
        } else {
            cardItemInfo = ResUtils.getColumnsGridInfo(context, 1.0f, gap,
                    resources.getDimensionPixelSize(2131165384), 2);
        }
        totalWidth = cardItemInfo.getWidth();
        int[] cardSize = new int[2];
        switch (viewSpanType) {
            case 0: {
                cardSize[0] = totalWidth;
                // Type 0 is one column wide and half as tall after removing the same gap
                // dimension. For example, width 300 and gap 20 give a height of 140.
                cardSize[1] = (totalWidth - resources.getDimensionPixelSize(2131165377)) / 2;
                break;
            }
            case 1: {
                cardSize[0] = totalWidth;
                cardSize[1] = totalWidth;
                break;
            }
            case 2: {
                // Two columns plus the gap between them. For example, 300-pixel columns and a
                // 20-pixel gap give 620.
                cardSize[0] = totalWidth * 2 + gap;
                cardSize[1] = totalWidth;
                break;
            }
            case 3: {
                cardSize[0] = totalWidth * 2 + gap;
                // Large cards are narrowed on big displays: pad-like uses 0.65 in landscape and
                // 0.76 in portrait, tablets use 0.75 and 0.85. For example, a portrait tablet
                // width of 620 becomes 527, and the height below becomes 553.
                if (FoldDeviceManager.isDisplayLikePad()) {
                    if (isLandscape) {
                        cardSize[0] = (int) (cardSize[0] * 0.65f);
                    } else {
                        cardSize[0] = (int) (cardSize[0] * 0.76f);
                    }
                } else if (RoPropConstant.IS_TABLET) {
                    if (isLandscape) {
                        cardSize[0] = (int) (cardSize[0] * 0.75f);
                    } else {
                        cardSize[0] = (int) (cardSize[0] * 0.85f);
                    }
                }
                cardSize[1] = (int) (cardSize[0] * 1.05f);
                break;
            }
            // Reached for any span type outside 0 to 3, including 4.
            default: {
                // 默认卡片宽高
                cardSize[0] = resources.getDimensionPixelSize(2131165404);
                cardSize[1] = resources.getDimensionPixelSize(2131165398);
                break;
            }
        }
        return cardSize;
    }

    /**
     * 创建栈信息
     *
     * @param annularFlowDisplay 是否是环形流由显示
     * @param addApp 是否是卡片绑定应用
     * @return 栈信息
     */
    public static StackInfo createStackInfo(boolean annularFlowDisplay, boolean addApp) {
        // Type 4 is the large card. On phones getCardSizeView gives it all columns but two, over
        // two rows.
        int[] bigSize = getCardSizeView(4);
        int bigWidth = bigSize[0];
        if (RoPropConstant.IS_TABLET) {
            // On tablets both width slots get half the large card's width, with zero centre space
            // and no offset.
            return new StackInfo(bigWidth / 2, bigWidth / 2, 0, false, annularFlowDisplay);
        }
        int[] mediumSize = getCardSizeView(2);
        int[] smallSize = getCardSizeView(1);
        int smallWidth = smallSize[0];
        // The medium width left after placing the small and large cards side by side. For example,
        // medium 600, small 280 and big 250 give 70.
        int centerSpace = mediumSize[0] - smallWidth - bigWidth;
        if (addApp) {
            // App-bound cards use the constructor that takes addApp and no stack height.
            return new StackInfo(smallWidth, bigWidth, centerSpace, false, annularFlowDisplay, addApp);
        }
        // The offset applies only on pad-like displays that are not in the two-column layout.
        boolean needOffset = FoldDeviceManager.isDisplayLikePad() && !LayoutUtil.isTwoColumnLayout();
        int cardHeight = getCardStackHeightAfterAdjustGrid();
        StackInfo stackInfo =
                new StackInfo(smallWidth, bigWidth, centerSpace, needOffset, annularFlowDisplay, cardHeight);
        // Sleeve style is used only when annular flow is shown and no offset applies.
        stackInfo.setSleeveStyle(!needOffset && annularFlowDisplay);
        return stackInfo;
    }

    /**
     * 获取当前卡片栈的高度：取viewSpanType=2且origin=FROM_DESK_CARD的卡片高度，减去两倍的偏移高度与padding
     *
     * @return 高度，无法计算时为-1
     */
    public static int getCardStackHeightAfterAdjustGrid() {
        // The desktop origin routes to getCardSizeView(2), the medium card. For example, height
        // 400 with an offset-and-padding value of 30 gives 340.
        int[] cardSize = getViewSize(2, OriginCard.FROM_DESK_CARD);
        int height = -1;
        if (cardSize != null && cardSize.length == 2) {
            height = cardSize[1] - CardFolderUtils.getOffsetHeightAndPadding() * 2;
        }
        Logger.info(TAG, "getCardStackHeightAfterAdjustGrid, height = " + height);
        return height;
    }

    private static int[] getDesktopViewSize(int viewSpanType) {
        return CardPreviewHelper.getCardSizeView(viewSpanType);
    }

    /**
     * 的到card的实际渲染的长度和高度
     *
     * @param viewSpanType viewSpanType 0,1,2,3
     * @return 卡片大小（width，heigth）
     */
    public static int[] getCardSizeView(int viewSpanType) {
        // Returns {0, 0} when there is no active context or no calculator, so callers can receive
        // zero sizes.
        Context context = LauncherApplication.getActiveInstance();
        int[] cardSizeView = new int[2];
        if (context == null) {
            return cardSizeView;
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        if (calculator == null) {
            return cardSizeView;
        }
        float screenCellHeight = calculator.getCellHeight();
        float screenCellWidth = calculator.getCellWidth();
        int cellNumX = calculator.getCellNumX();
        int cellNumY = calculator.getCellNumY();
        int[] span;
        // On phones type 4 spans all columns but two and two rows. For example, 6 columns give 4
        // by 2. Other types come from buildSpan.
        if (viewSpanType == 4 && !RoPropConstant.IS_TABLET) {
            span = new int[]{cellNumX - 2, 2};
        } else {
            span = CardItemInfoUtils.buildSpan(viewSpanType, cellNumX);
        }
        // 获取桌面卡片左右边界之间的距离
        int safeHorizontalSpace;
        // Side spacing: portrait tablets use one dimension, doubled on a 7 by 5 grid. Landscape
        // tablets and all other devices use another.
        if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(context)) {
            safeHorizontalSpace = context.getResources().getDimensionPixelSize(2131165382);
            if (cellNumX == 7 && cellNumY == 5) {
                safeHorizontalSpace = safeHorizontalSpace * 2;
            }
        } else {
            safeHorizontalSpace = context.getResources().getDimensionPixelSize(2131165381);
        }
        // 计算卡片宽高
        float desktopItemIconSize = calculator.getIconSize(true);
        // The part of a cell the icon does not cover. For example, cell width 200, icon 150 and
        // span 4 give 800 - 50 = 750, then 770 with 10-pixel spacing on each side.
        float horizontalSurplus = screenCellWidth - desktopItemIconSize;
        // The first matching CardstyleUtils check picks the side spacing: none, one of two small
        // dimensions, or the safe spacing from above.
        if (CardstyleUtils.isUnNeedSafetySpace()) {
            cardSizeView[0] = (int) (screenCellWidth * span[0] - horizontalSurplus);
        } else if (CardstyleUtils.isNeedSafetySpaceLittle()) {
            int smallSpace = context.getResources().getDimensionPixelSize(2131165794);
            cardSizeView[0] = (int) (screenCellWidth * span[0] - horizontalSurplus + 2 * smallSpace);
        } else if (CardstyleUtils.isNeedSafetySpaceSmall()) {
            int smallSpace = context.getResources().getDimensionPixelSize(2131165795);
            cardSizeView[0] = (int) (screenCellWidth * span[0] - horizontalSurplus + 2 * smallSpace);
        } else {
            cardSizeView[0] = (int) (screenCellWidth * span[0] - horizontalSurplus + 2 * safeHorizontalSpace);
        }
        // Height is (rows - 1) full cells plus one icon height. For example, cell height 250, 2
        // rows and icon 150 give 400.
        cardSizeView[1] = (int) (screenCellHeight * (span[1] - 1) + desktopItemIconSize);
        return cardSizeView;
    }

    /**
     * 获取card的缩放比例
     *
     * @param from where to enter
     * @param scaleType scale type
     * @return scale value
     */
    public static float getCardMaxScale(CardPreviewHelper.OriginCard from, int scaleType) {
        // Window-tool origins ignore scaleType: 1.0 on tablets and pad-like displays, otherwise
        // 0.85.
        if (from == OriginCard.FROM_WINDOW_TOOL_RECOMMEND || from == OriginCard.FROM_WINDOW_TOOL_APP) {
            if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad()) {
                return 1.0f;
            }
            return 0.85f;
        }
        // Other origins on tablets get 0.85 for every scale type.
        if (RoPropConstant.IS_TABLET) {
            return 0.85f;
        } else {
            switch (scaleType) {
                case 0:
                case 1: {
                    return 1.0f;
                }
                case 2: {
                    return 0.88f;
                }
                // Phone scale types other than 0 to 2: pad-like foldables get 0.68 in landscape
                // and 0.72 in portrait, other foldables get 0.76, and non-foldables get 0.72.
                default: {
                    boolean isFolded = FoldDeviceManager.isFoldable();
                    boolean isHally = FoldDeviceManager.isDisplayLikePad();
                    if (isFolded) {
                        if (isHally) {
                            if (LauncherApplication.isScreenLandscape(LauncherApplication.getActiveInstance())) {
                                return 0.68f;
                            }
                            return 0.72f;
                        }
                        return 0.76f;
                    }
                    return 0.72f;
                }
            }
        }
    }

    /**
     * 两边卡片侧出的宽度
     *
     * @return 两边卡片侧出的宽度
     */
    public static int getCardBothSlide() {
        // Tablets and pad-like displays use the extra-large padding, all others the large one,
        // read through the active application's resources.
        if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad()) {
            return LauncherApplication.getActiveInstance().getResources().getDimensionPixelSize(R.dimen.padding_xl);
        }
        return LauncherApplication.getActiveInstance().getResources().getDimensionPixelSize(R.dimen.padding_l);
    }

    /**
     * 获取banner tag的类型
     *
     * @param designWidth 小卡片和中卡片的书写
     * @return viewSpanType 0,1,2,3
     */
    public static int parseCardSize(String designWidth) {
        // Matching ignores case. Any other value, including null and "M", maps to 2.
        if ("XS".equalsIgnoreCase(designWidth)) {
            return 0;
        }
        if ("S".equalsIgnoreCase(designWidth)) {
            return 1;
        }
        if ("L".equalsIgnoreCase(designWidth)) {
            return 3;
        }
        // "M"
        return 2;
    }

    /**
     * update the display of slide state's device
     *
     * @param item view for update
     */
    public static void updateSlideDisplayItem(View item) {
        // Adds the slide width to the view's existing left and right padding. For example, padding
        // 16 with slide width 40 becomes 56 on each side. Nothing changes when the width is 0 or
        // the view is null.
        int paddingRight = getSlideWidth();
        if (paddingRight != 0 && item != null) {
            item.setPadding(item.getPaddingLeft() + paddingRight, item.getPaddingTop(),
                    item.getPaddingRight() + paddingRight, item.getPaddingBottom());
        }
    }

    /**
     * get the width which need to display when is slide state's device
     *
     * @return the stuff slided width
     */
    public static int getSlideWidth() {
        int paddingRight = 0;
        if (isSlideDevice()) {
            // Read only when the first config entry is non-empty.
            paddingRight = DataProcessUtil.string2Int(DISPLAY_CONFIGS[0]);
        }
        return paddingRight;
    }

    /**
     * whether the device is slide state's device
     *
     * @return slide result
     */
    public static boolean isSlideDevice() {
        // The length check covers an empty split result, such as a value made only of commas.
        return DISPLAY_CONFIGS.length >= 1 && !DISPLAY_CONFIGS[0].isEmpty();
    }

    /**
     * is Rtl
     *
     * @return whether the layout is right-to-left
     */
    public static boolean isRtl() {
        return RtlUtil.isRtl(LauncherApplication.getActiveInstance().getResources());
    }

    /**
     * 其实意义为：当动画时长设置关闭的时候，动画没有必要继续，设置监听，来处理回调等逻辑
     *
     * @return result
     */
    public static boolean isAnimDurationSettingClosed() {
        // Exact float comparison, so only a scale of exactly 0 counts as closed.
        return Float.compare(LauncherAnimUtils.getAnimDurationSettingScale(), 0) == 0;
    }

    /**
     * 获取当前导航栏的高度
     *
     * @return 导航栏的高度
     */
    public static int getNavigationHeight() {
        // Returns 0 under gesture navigation or when the bar is minimised. Otherwise the system
        // dimension is read by name.
        if (GestureUtil.isGestureNav() || !hasNavigationBar()) {
            return 0;
        }
        return LauncherHelper.getSystemDimens(Launcher.getLauncher(), "dimen", FIELD_NAME);
    }

    /**
     * 获取当前是否有导航栏
     *
     * @return 是否有导航栏
     */
    public static boolean hasNavigationBar() {
        // A setting value of 0, or an absent setting (defaulting to 0), means the bar is shown.
        // Any other value means it is minimised.
        return Settings.Global.getInt(Launcher.getLauncher().getContentResolver(), NAVIGATION_BAR_IS_MIN, 0) == 0;
    }

    /**
     * unRegisterObserver
     */
    public static void unregisterObserver() {
        if (mNavBarChangeObserver == null) {
            return;
        }
        // Setting the field to null after unregistering makes a repeated call return early.
        Launcher.getLauncher().getContentResolver().unregisterContentObserver(mNavBarChangeObserver);
        mNavBarChangeObserver = null;
    }

    /**
     * registerObserver
     *
     * @param callback callback
     */
    public static void registerObserver(Handler.Callback callback) {
        // Unregistering first means calling this again does not leave the earlier observer
        // registered.
        unregisterObserver();
        // With no handler, onChange and therefore the callback run on the thread that delivers the
        // change, not necessarily the main thread.
        mNavBarChangeObserver = new ContentObserverImpl(null, callback);
        ContentObserverUtil.registerContentObserverWithUser(Launcher.getLauncher().getContentResolver(),
                NAVIGATION_URI, false, mNavBarChangeObserver, -1);
    }

    public static boolean isNavBarGone() {
        Launcher launcher = Launcher.getLauncher();
        // False without a launcher. Otherwise the bar counts as gone when it is not translucent or
        // the launcher reports it minimised.
        return launcher != null
                && (!NaviBarCalculator.isTranslucentNavigationbar() || launcher.getMinNavigationBar());
    }

    /**
     * 获取navigation bar高度 + indicator高度 + button高度 + pager高度的一半 = 距离底部pager的高度
     *
     * @return 卡片中心点距离底边的距离
     */
    public static int getDistanceCardCenterToBottom() {
        // For example, indicator 40, button zone 100, navigation 0 and pager 1200 give 40 + 100 +
        // 0 + 600 = 740.
        int indicatorHeight = getIndicatorHeight();
        int buttonHeight = getButtonZoneHeight();
        int navigationBarSize = getNavigationBarSize();
        int cardHeight = getPagerHeight(indicatorHeight, buttonHeight, navigationBarSize);
        return indicatorHeight + buttonHeight + navigationBarSize + cardHeight / 2;
    }

    /**
     * 获取卡片pager的真实高度
     *
     * @param indicatorHeight           indicator高度
     * @param buttonHeight              button高度
     * @param navigationBarSize         导航高度
     * @return 卡片pager的真实高度
     */
    public static int getPagerHeight(int indicatorHeight, int buttonHeight, int navigationBarSize) {
        // The pager gets whatever screen height is left. For example, 2400 - status 100 - margins
        // 50 and 30 - container 120 + 40 - indicator 40 - buttons 100 - navigation 0 = 1920.
        int screenHeight = LauncherLayoutManager.getInstance()
                .getCurrentConfig(LauncherApplication.getActiveInstance(), false).getDisplayInfo()
                .getScreenHeight();

        Launcher launcher = Launcher.getLauncher();
        Resources res = launcher.getResources();

        int settingsContainerTopMargin = res.getDimensionPixelSize(2131167298);
        int pagerTopMargin = res.getDimensionPixelSize(2131165536);
        int settingsContainerHeight = res.getDimensionPixelSize(2131165626);
        int settingsContainerBottomMargin;
        // Landscape tablets use a different bottom margin below the settings container.
        if (RoPropConstant.IS_TABLET && LauncherApplication.isScreenLandscape(launcher)) {
            settingsContainerBottomMargin = res.getDimensionPixelSize(2131165628);
        } else {
            settingsContainerBottomMargin = res.getDimensionPixelSize(2131165627);
        }
        int settingsContainerHeightLen = settingsContainerHeight + settingsContainerBottomMargin;
        int statusBarHeight =
                (int) LauncherLayoutManager.getInstance().getCurrentUsedConfig().getSystemViewLayout()
                        .getStatusBarHeight();

        return screenHeight - statusBarHeight - settingsContainerTopMargin - pagerTopMargin - settingsContainerHeightLen
                - indicatorHeight - buttonHeight - navigationBarSize;
    }

    /**
     * 获取card pager的真实高度
     *
     * @return card pager的真实高度
     */
    public static int getPagerHeight() {
        // Uses the same indicator, button and navigation values as getDistanceCardCenterToBottom,
        // so both agree on pager height.
        return getPagerHeight(getIndicatorHeight(), getButtonZoneHeight(), getNavigationBarSize());
    }

    private static int getIndicatorHeight() {
        // Returns 0 when no launcher exists.
        if (Launcher.getLauncher() == null) {
            return 0;
        }
        Resources res = Launcher.getLauncher().getResources();
        int height = res.getDimensionPixelSize(2131165534);
        return height;
    }

    private static int getButtonZoneHeight() {
        if (Launcher.getLauncher() == null) {
            return 0;
        }
        Resources res = Launcher.getLauncher().getResources();
        int height;
        // With the scratch button shown, the first dimension applies on phones in any orientation
        // and on every device in portrait. Full-fold screens and tablets in landscape, like the
        // no-button case, use the second.
        if (CardstyleHolders.getCardWidgetCustomizeManager().isShowScratchButton()) {
            if (!Utilities.isFullFoldScreen() && !RoPropConstant.IS_TABLET
                    || !LauncherApplication.isScreenLandscape(LauncherApplication.getActiveInstance())) {
                height = res.getDimensionPixelSize(2131165537);
            } else {
                height = res.getDimensionPixelSize(2131165535);
            }
        } else {
            height = res.getDimensionPixelSize(2131165535);
        }
        // When the navigation bar is visible, a fixed dimension is subtracted from the zone
        // height.
        if (!isNavBarGone()) {
            return height - res.getDimensionPixelSize(2131165385);
        }
        return height;
    }

    private static int getNavigationBarSize() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return 0;
        }
        // Returns 0 whenever isNavBarGone says the bar is gone.
        return isNavBarGone() ? 0 : Launcher.getLauncher().getNavigationBarSize();
    }

    /**
     * 获取isPerformClick
     *
     * @return isPerformClick
     */
    public static boolean isPerformClick() {
        // Set true by OnTouchListenerImpl when it delivers a tap. While true it blocks further
        // taps, and this file never clears it, so callers must reset it with
        // setPerformClick(false).
        return isPerformClick;
    }

    /**
     * 设置isPerformClick
     *
     * @param isPerformClick isPerformClick
     */
    public static void setPerformClick(boolean isPerformClick) {
        CardPreviewHelper.isPerformClick = isPerformClick;
    }

    /**
     * 获取isPerformLongRunning
     *
     * @return isPerformLongRunning
     */
    public static boolean isPerformLongRunning() {
        // While true it blocks long clicks from OnTouchListenerImpl's MOVE branch. The listener
        // clears it on every ACTION_UP.
        return isPerformLongRunning;
    }

    /**
     * 设置isPerformLongRunning
     *
     * @param isPerformLongRunning isPerformLongRunning
     */
    public static void setPerformLongRunning(boolean isPerformLongRunning) {
        CardPreviewHelper.isPerformLongRunning = isPerformLongRunning;
    }

    private static boolean isPerformClick = false;

    private static boolean isPerformLongRunning = false;

    /**
     * enum of card start
     */
    public enum OriginCard {
        /**
         * 点击桌面卡片进入
         */
        FROM_DESK_CARD,

        /**
         * 正常的周视图图标
         */
        FROM_DESK_SHORTCUT,

        /**
         * 工具页下的应用卡片推荐
         */
        FROM_WINDOW_TOOL_APP,

        /**
         * 工具页下的智能推荐
         */
        FROM_WINDOW_TOOL_RECOMMEND
    }

    /**
     * 防快速点击的触摸事件
     */
    public static class OnTouchListenerImpl implements View.OnTouchListener {
        /**
         * These two are static, so every listener instance shares the last down time and Y. The X
         * position and touch slop are per instance.
         */
        private static long mStartEventTime;
        private static float mLastDownEventY;
        private float mLastDownEventX;
        private int mTouchSlop;

        /**
         * 构造
         */
        public OnTouchListenerImpl() {
            ViewConfiguration configuration = ViewConfiguration.get(LauncherApplication.getActiveInstance());
            // Touch slop in pixels for the active application context, used for both axes.
            mTouchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Cancelling the framework's pending long press on every event means long clicks come
            // only from the MOVE branch below.
            view.cancelLongPress();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mStartEventTime = event.getEventTime();
                    mLastDownEventY = event.getY();
                    mLastDownEventX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP: {
                    // A tap needs movement within the slop on both axes, no click already in
                    // progress, and a press no longer than the long-press timeout. For example,
                    // 200 ms and a 5-pixel move with an 8-pixel slop give a click.
                    long pressTime = event.getEventTime() - mStartEventTime;
                    float offsetY = Math.abs(event.getY() - mLastDownEventY);
                    float offsetX = Math.abs(event.getX() - mLastDownEventX);
                    // Cleared on every release, whether or not a click follows.
                    CardPreviewHelper.isPerformLongRunning = false;
                    if (offsetY <= mTouchSlop && offsetX <= mTouchSlop
                            && !CardPreviewHelper.isPerformClick() && pressTime <= UiUtil.getLongPressTimeout()) {
                        // The flag is set before performClick, so a second release cannot deliver
                        // another tap until a caller clears it.
                        CardPreviewHelper.setPerformClick(true);
                        view.performClick();
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A long click is detected only when a MOVE event arrives after the timeout
                    // while the finger is still within the slop.
                    long pressTime = event.getEventTime() - mStartEventTime;
                    float offsetY = Math.abs(event.getY() - mLastDownEventY);
                    float offsetX = Math.abs(event.getX() - mLastDownEventX);
                    if (offsetY <= mTouchSlop && offsetX <= mTouchSlop && !CardPreviewHelper.isPerformLongRunning()
                            && pressTime > UiUtil.getLongPressTimeout()) {
                        view.performLongClick();
                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
            // Every event is consumed, so the view's own onTouchEvent never runs while this
            // listener is attached.
            return true;
        }
    }

    /**
     * NavBar change observer
     */
    public static class ContentObserverImpl extends ContentObserver {
        /**
         * Called on every change of the watched setting. It may be null, in which case changes are
         * ignored.
         */
        private Handler.Callback mCallback;

        /**
         * 构造
         *
         * @param handler handler
         * @param callback callback
         */
        public ContentObserverImpl(Handler handler, Handler.Callback callback) {
            super(handler);
            mCallback = callback;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mCallback != null) {
                // Passes a null Message, so the callback must not read its argument.
                mCallback.handleMessage(null);
            }
        }
    }
}

/*
 * Shows a one-off guide bubble with a Lottie animation next to a card folder, shortcut or folder
 * icon whose popup menu is open on the launcher workspace, and limits how often each bubble type
 * appears. showInPopupContainer checks the feature flags, the home lock, special anchors and the
 * stored show count and time, then inflates the bubble, picks an animation for the device form and
 * positions it through setAnchorViewGuide. Positioning first copies the anchor, popup and
 * workspace geometry into instance fields, then tries placements above or below, falling back to
 * the left or right. The later helpers read those fields, so they depend on that copy having run
 * first. One shared instance holds the current bubble, and saveStatus records each show in
 * Settings.Global.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A single instance holds one bubble view and the geometry of its latest anchor. Every
 * setAnchorViewGuide call overwrites the fields, and nothing in the class synchronizes access to
 * them.
 */
public class BubbleTip {
    /**
     * BubbleKey
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BubbleKey {
        /**
         * Each key names a Settings.Global entry that stores how many times that bubble type has
         * been shown. The same key plus "_suffix" stores the time of the last show, in
         * milliseconds.
         */
        String CARD_FOLDER = "bubble_card_folder";

        String SHORT_CUT_CARD_RESIZE = "bubble_short_cut_card_resize";

        String SHORT_CUT_CARD_SORT = "bubble_short_cut_card_sort";
    }

    /**
     * BubbleType
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BubbleType {
        // 卡片文件夹
        int CARD_FOLDER_RESIZE = 3;

        // 快捷方式卡片 调整大小
        int SHORT_CUT_CARD_RESIZE = 4;

        // 快捷方式卡片 卡片排序
        int SHORT_CUT_CARD_SORT = 5;
    }

    // shortCutCardGuideLottieAnimations
    public final String[] mShortCutCardGuideLottieAnimations = new String[] { "short_cut_card_guide_phone.json",
            "short_cut_card_guide_fold.json", "short_cut_card_guide_pad_h.json",
            "short_cut_card_guide_pad_v.json"
    };

    /**
     * Instance Holder
     */
    public static class Holder {
        /**
         * Holder idiom: the JVM creates the instance once, when getInstance first touches Holder.
         */
        public static final BubbleTip holder = new BubbleTip();
    }

    /**
     * Get BubbleTip Instance
     *
     * @return BubbleTip Instance
     */
    public static BubbleTip getInstance() {
        return BubbleTip.Holder.holder;
    }

    /**
     * showInPopupContainer
     *
     * @param view          CardFolder | BubbleTextView | FolderIcon
     * @param popupBubbleType popupBubbleType
     * @param popupContainer popupContainer
     */
    public void showInPopupContainer(View view, int popupBubbleType, PopupContainerWithArrow popupContainer) {
        // Each early return leaves any bubble already on screen untouched. The previous bubble is
        // dismissed further down, and only once every guard has passed.
        if (!Features.getInstance().isSupportCardFolder()) {
            return;
        }

        if (!CardFolderUtils.isSupportManualResize()) {
            return;
        }

        if (Settings.isHomeLock()) {
            return;
        }

        // Returns early for a full-width card folder in the first row, and for a BubbleTextView
        // whose container is not -100. A null view makes isSpecialCase return false, so the null
        // check below still catches it.
        if (isSpecialCase(view)) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        if (view == null) {
            return;
        }
        // The dismiss comes before the rate check, so an existing bubble is hidden even when
        // shouldShowBubble then refuses to show a new one.
        dismiss();

        // 弹出次数/时间不满足
        if (!shouldShowBubble(launcher, popupBubbleType)) {
            return;
        }

        // 创建Bubble View
        mBubbleView = createLottieBubble(launcher);
        if (mBubbleView == null) {
            return;
        }

        // setLottieAnimation dereferences mBubbleView without checking it, so it must follow the
        // null check above.
        setLottieAnimation();

        // 气泡与锚点绑定
        if (setAnchorViewGuide(view, popupContainer)) {
            mBubbleView.show();
            // saveStatus raises the stored count by one and stamps the current time;
            // shouldShowBubble reads both on the next call.
            saveStatus(launcher, popupBubbleType);
        }
    }

    public final void setLottieAnimation() {
        // Looks the view up inside the current bubble, so this must run after createLottieBubble
        // has assigned mBubbleView.
        LottieAnimationView lottieAnimationView = mBubbleView.findViewById(R.id.short_cut_card_guide_lottie_view);
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.setRenderMode(RenderMode.HARDWARE);
        // Index into mShortCutCardGuideLottieAnimations. It stays 0 by default, and also on a
        // foldable's vertical inner screen or in main display mode. It is 1 on a foldable
        // otherwise, 2 on a pad in landscape and 3 on a pad in portrait. The pad check comes
        // first, so a device that reports both pad and foldable gets a pad asset.
        int type = 0;
        if (Utilities.isPurePad()) {
            if (DisplayRotationListener.isLandscape()) {
                type = 2;
            } else {
                type = 3;
            }
        } else if (FoldDeviceManager.isFoldable()) {
            if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
                type = 0;
            } else {
                if (FoldDeviceManager.isMainDisplayMode()) {
                    type = 0;
                } else {
                    type = 1;
                }
            }
        }
        lottieAnimationView.setAnimation(mShortCutCardGuideLottieAnimations[type]);
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // Checks both null and isShowing, so it can be called repeatedly, including before any
        // bubble has been created.
        if (mBubbleView != null && mBubbleView.isShowing()) {
            mBubbleView.dismiss();
        }
    }

    /**
     * dismissNeverShow
     *
     * @param type type
     */
    public void dismissNeverShow(@BubbleType int type) {
        // Hides the bubble, then records the type through saveStatus. That adds one to its count
        // and restamps the time, which also restarts the 24-hour wait in shouldShowBubble.
        dismiss();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // 保存不再提示状态
        saveStatus(launcher, type);
    }

    public int getDefaultHeight() {
        // Loaded lazily, with zero meaning not yet loaded. While no Launcher exists the value
        // stays zero and the lookup is retried on the next call.
        if (defaultHeight == 0) {
            Context launcher = Launcher.getLauncher();
            if (launcher == null) {
                return defaultHeight;
            }
            defaultHeight = launcher.getResources().getDimensionPixelSize(R.dimen.anchor_view_min_height);
        }
        return defaultHeight;
    }

    /**
     * setAnchorViewGuide
     *
     * @param anchorView     anchorView
     * @param popupContainer popupContainer
     */
    public final boolean setAnchorViewGuide(View anchorView, PopupContainerWithArrow popupContainer) {
        if (anchorView == null || popupContainer == null) {
            return false;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }

        Resources resources = launcher.getResources();
        if (resources == null) {
            return false;
        }

        boolean isRtl = RtlUtil.isRtl(resources);
        // The screen id of the anchor's CellLayout decides whether, in a two-column layout, the
        // anchor sits on the right-hand page. There its X, which is relative to that page, is
        // shifted by half the workspace width. For example, a workspace 2000 px wide and an anchor
        // at x 300 on the right page give a left edge of 1300.
        long cellLayoutId = workspace.getScreenIdByCellLayout(workspace.getParentCellLayoutForView(anchorView));
        mHalfWidthInTwoColumn = LayoutUtil.isTwoColumnLayout()
                && LayoutUtil.isCurrentRightScreen(cellLayoutId, isRtl) ? workspace.getWidth() / 2 : 0;
        int anchorViewLeftPadding = (int) anchorView.getX() + mHalfWidthInTwoColumn; // 锚点左侧位置

        // Width and height are derived from dimension resources, not measured from the inflated
        // bubble, so they stay consistent with alignWithAnchorView, which recomputes the width the
        // same way.
        mGuideHeight = calcHnBubbleGuideViewHeight(resources);
        mGuideWidth = calcHbBubbleGuideViewWidth(resources); // 指引图中大矩形的宽度
        // The full padding and its half are the fixed vertical corrections used by the top and
        // bottom placements.
        mGuidePadding = resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        mHalfGuidePadding = mGuidePadding / 2;

        // These values are taken at this moment and read later by the placement helpers.
        // mAnchorViewBottom uses the measured height, while mAnchorViewHeight uses the laid-out
        // height.
        mAnchorViewTop = (int) anchorView.getY(); // 锚点 与 上边界的距离
        mPopupContainerTop = (int) popupContainer.getY(); // 弹窗 与 上边界的距离
        mWorkspaceBottom = (int) workspace.getY() + workspace.getHeight(); // 工作区底部位置
        mAnchorViewBottom = (int) anchorView.getY() + anchorView.getMeasuredHeight(); // 锚点底部位置
        mWorkspaceWidth = workspace.getWidth();
        mAnchorViewLeft = anchorViewLeftPadding;
        mAnchorViewRight = mAnchorViewLeft + anchorView.getWidth(); // 锚点右侧位置
        mAnchorViewPaddingBottom = getViewRealPaddingBottom(anchorView, resources);
        mAnchorViewTitleHeight = getViewTitleHeight(anchorView, resources);
        mAnchorViewPaddingLeft = getViewRealPaddingLeft(anchorView);
        mAnchorViewHeight = anchorView.getHeight();
        // The anchor is bound before the placement calls, which then set this bubble's arrow
        // direction, translation and arrow offset.
        mBubbleView.setAnchorView(anchorView);

        // Vertical placements are tried first. The horizontal side is used only when none of them
        // fits, and the popup's left alignment picks which side.
        if (setGuideViewTopOrBottom(anchorView, popupContainer)) {
            return true;
        }

        return setGuideViewLeftOrRight(popupContainer.mIsLeftAligned);
    }

    // 获取指引图标高度
    public final int calcHnBubbleGuideViewHeight(Resources resources) {
        if (resources == null) {
            return 0;
        }
        // The height adds the animation height, three large vertical gaps, one middle gap and the
        // body text size. For example, 200 + 3 × 24 + 12 + 14 = 298 px.
        int defaultHeight = resources.getDimensionPixelSize(R.dimen.hn_bubble_lottie_height)
                + resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large) * 3
                + resources.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                + resources.getDimensionPixelSize(R.dimen.magic_text_size_body2);
        return defaultHeight;
    }

    // 获取指引图标宽度
    public final int calcHbBubbleGuideViewWidth(Resources resources) {
        if (resources == null) {
            return 0;
        }
        // The width adds the animation width and two large horizontal gaps. For example, 240 + 2 ×
        // 24 = 288 px.
        int defaultWidth = resources.getDimensionPixelSize(R.dimen.hn_bubble_lottie_width)
                + resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) * 2;
        return defaultWidth;
    }

    // 上下指引 可视区域限制
    public final boolean setGuideViewTopOrBottom(View anchorView, PopupContainerWithArrow popupContainer) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        int offset = 0; // 垂直方向偏移
        // This branch is for a popup drawn above the anchor and not beside it. It first tries the
        // space below the anchor, then the space above the popup.
        if (popupContainer.mIsAboveIcon && !popupContainer.isNextToIcon()) { // 弹窗在应用上面
            if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {// 二折内屏
                // On a vertical fold's inner screen, half the anchor height is held back from the
                // room below, which makes the below-anchor fit stricter.
                offset = mAnchorViewHeight / 2;
            }
            // For example, with the workspace bottom at 2000, the anchor bottom at 1600, a guide
            // height of 298 and an offset of 0, the room is 400 ≥ 298, so the guide goes below.
            if (mGuideHeight <= mWorkspaceBottom - mAnchorViewBottom - offset) { // 锚点下方 可显示 指引
                Logger.info("BubbleTip", "Popup:Top Guide:Bottom");
                // offset is reused here as a correction applied only to CardFolder anchors. For
                // example, with bottom padding 20, title 50 and half padding 12, translationY is
                // −82 for an icon and −70 for a card folder.
                offset = anchorView instanceof CardFolder ? mHalfGuidePadding : 0;
                setGuideViewTopOrBottom(-mAnchorViewPaddingBottom - mAnchorViewTitleHeight - mHalfGuidePadding + offset,
                        HnBubbleStyle.ArrowDirection.TOP);
                alignWithAnchorView(anchorView, popupContainer, launcher);
                return true;
            }

            if (mPopupContainerTop >= mGuideHeight) { // 锚点上方 可显示 指引
                Logger.info("BubbleTip", "Popup:Top Guide:Top");
                // Translates up by the popup's measured height, less the bottom padding and half
                // padding, with the arrow pointing down.
                setGuideViewTopOrBottom(-popupContainer.getMeasuredHeight() + mAnchorViewPaddingBottom + mHalfGuidePadding,
                        HnBubbleStyle.ArrowDirection.BOTTOM); // 指引图放到气泡上方
                alignWithAnchorView(anchorView, popupContainer, launcher);
                return true;
            }
        } else { // 弹窗顶边与应用顶边对齐 或 在应用下面
            // When the popup is beside the anchor, no space check is made. This placement is
            // always taken and the method returns true.
            if (popupContainer.isNextToIcon()) { // 弹窗顶边与应用顶边对齐
                Logger.info("BubbleTip", "Popup and AnchorView:AlignedTop Guide:Top");
                setGuideViewTopOrBottom(mAnchorViewPaddingBottom - mHalfGuidePadding,
                        HnBubbleStyle.ArrowDirection.BOTTOM); // 指引图放气泡上方，底部紧贴锚点顶部
                alignWithAnchorView(anchorView, popupContainer, launcher);
                return true;
            }
            // Compares the anchor's top offset with the guide height. In this case it does not use
            // the popup's position.
            if (mAnchorViewTop >= mGuideHeight) { // 锚点上方 可显示 指引
                Logger.info("BubbleTip", "Popup:Bottom Guide:Top");
                setGuideViewTopOrBottom(mAnchorViewPaddingBottom - mHalfGuidePadding,
                        HnBubbleStyle.ArrowDirection.BOTTOM); // 指引图放到气泡上方
                alignWithAnchorView(anchorView, popupContainer, launcher);
                return true;
            }
            // The room below is the workspace bottom minus the popup's bottom edge, computed in
            // float because getY returns a float.
            if (mWorkspaceBottom - popupContainer.getY()
                    - popupContainer.getMeasuredHeight() >= mGuideHeight) { // 弹窗下方 可显示 指引
                Logger.info("BubbleTip", "Popup:Bottom Guide:Bottom");
                offset = anchorView instanceof CardFolder ? mHalfGuidePadding : 0;
                // Translates down by the popup height, less the title, bottom padding and full
                // padding, with the CardFolder correction added back.
                setGuideViewTopOrBottom(
                        popupContainer.getMeasuredHeight() - mAnchorViewTitleHeight - mAnchorViewPaddingBottom - mGuidePadding + offset,
                        HnBubbleStyle.ArrowDirection.TOP);
                alignWithAnchorView(anchorView, popupContainer, launcher);
                return true;
            }
        }
        // Returning false tells setAnchorViewGuide to try a horizontal placement instead.
        return false;
    }

    // 左右指引 可视区域限制
    public final boolean setGuideViewLeftOrRight(boolean isLeft) {
        // isLeft comes from popupContainer.mIsLeftAligned. Each side has exactly one attempt, and
        // a false result means the bubble is not shown.
        if (isLeft) {
            return setGuideViewLeft();
        } else {
            return setGuideViewRight();
        }
    }

    public final boolean setGuideViewLeft() {
        // 锚点左侧, 不超出屏幕范围, 说明锚点左侧可显示 指引
        if (mAnchorViewLeft >= mGuideWidth) {
            // Places the guide with the arrow set to RIGHT, shifted by the anchor's real left
            // padding and with no arrow offset.
            setGuideViewLeftOrRight(mAnchorViewPaddingLeft, 0, HnBubbleStyle.ArrowDirection.RIGHT);
            return true;
        }
        return false;
    }

    public final boolean setGuideViewRight() {
        // 工作区宽度减锚点右侧距离
        if (mWorkspaceWidth - mAnchorViewRight >= mGuideWidth) {
            // Mirror of the left case, with a negative shift and the arrow set to LEFT. For
            // example, with a workspace 1080 wide, the anchor's right edge at 900 and a guide 288
            // wide, the room is 180 < 288, so this returns false.
            setGuideViewLeftOrRight(-mAnchorViewPaddingLeft, 0, HnBubbleStyle.ArrowDirection.LEFT);
            return true;
        }
        return false;
    }

    // 指引图 与 锚点水平居中对齐
    public final void alignWithAnchorView(View anchorView, PopupContainerWithArrow popupContainer, Launcher launcher) {
        if (anchorView == null || popupContainer == null || launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        Resources resources = launcher.getResources();
        if (resources == null) {
            return;
        }

        // The guide width is recomputed from resources rather than read from mGuideWidth; both
        // come from calcHbBubbleGuideViewWidth.
        int guideViewWidth = calcHbBubbleGuideViewWidth(resources); // 指引图宽度
        int workspaceWidth = workspace.getWidth(); // 工作区宽度
        int anchorViewHalfWidth = anchorView.getWidth() / 2;
        int guideHalfWidth = guideViewWidth / 2;
        // This applies the same two-column shift as setAnchorViewGuide. anchorMiddle holds the
        // left edge; the centre is formed below by adding half the width.
        int anchorViewX = (int) anchorView.getX() + mHalfWidthInTwoColumn;
        // The real width covers only the icon or card body and is used only in the right-aligned
        // branch.
        int anchorViewRight = anchorViewX + getViewRealWidth(anchorView);
        int anchorMiddle = anchorViewX;
        boolean isRtl = RtlUtil.isRtl(resources);
        int viewRealPaddingLeft = getViewRealPaddingLeft(anchorView);

        if (popupContainer.mIsLeftAligned) {
            // 锚点中心距指引图左侧边缘的距离
            int offsetMiddleToLeft = guideHalfWidth - anchorViewHalfWidth + viewRealPaddingLeft;
            offsetMiddleToLeft = -offsetMiddleToLeft;
            offsetMiddleToLeft = isRtl ? -offsetMiddleToLeft : offsetMiddleToLeft;

            // 锚点中心距 屏幕边缘的距离
            int anchorMiddleHalfWidth = anchorMiddle + anchorViewHalfWidth;
            // In this case the anchor's centre is closer to the left edge than half the guide
            // width. Only here, on a foldable outside main display mode, in landscape and on a 5x6
            // grid, a skew threshold is also set.
            if (anchorMiddleHalfWidth < guideHalfWidth) {
                if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()
                        && LauncherApplication.isScreenLandscape(launcher) && isCellLayout5x6(launcher)) {
                    Logger.info("BubbleTip", "Layout 5x6: set skew arrow threshold");
                    mBubbleView.setSkewArrowThreshold(viewRealPaddingLeft);
                }
                mBubbleView.setArrowOffset(offsetMiddleToLeft);
            } else if (workspaceWidth - anchorMiddleHalfWidth >= guideViewWidth) { // 锚点距右侧有足够的空间
                mBubbleView.setArrowOffset(offsetMiddleToLeft);
            }
        } else {
            // Same magnitude as in the left-aligned case but not negated, and flipped only for
            // RTL.
            int offsetMiddleToRight = guideHalfWidth - anchorViewHalfWidth + viewRealPaddingLeft;
            offsetMiddleToRight = isRtl ? -offsetMiddleToRight : offsetMiddleToRight;

            // The offset is applied when the anchor is near the right edge, or when a full guide
            // width fits to the left of its centre.
            if (workspaceWidth - anchorViewRight + anchorViewHalfWidth < guideHalfWidth || anchorMiddle + anchorViewHalfWidth >= guideViewWidth) {
                mBubbleView.setArrowOffset(offsetMiddleToRight);
            }
        }
    }


    /**
     * isCellLayout5x6
     *
     * @param context context
     * @return boolean
     */
    public final boolean isCellLayout5x6(Context context) {
        if (context == null) {
            return false;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(context);
        // Matches only an exact grid of 5 columns and 6 rows.
        return cellNumCalculator.getCellNumX() == 5 && cellNumCalculator.getCellNumY() == 6;
    }

    /**
     * isSpecialCase
     *
     * @param view View
     * @return boolean
     */
    public final boolean isSpecialCase(View view) {
        if (view instanceof CardFolder) {
            CardFolder cardFolder = (CardFolder) view;
            // A card folder whose span equals the current column count fills a whole row. Together
            // with isFirstRow, this suppresses the bubble.
            if (cardFolder.getInfo().getSpanX() == LauncherLayoutManager.getInstance()
                    .getCurrentUsedConfig()
                    .getCellNumX() && isFirstRow(view)) { // 占满整行且位于第一行
                return true;
            }
        } else if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            ItemInfo itemInfo = textView.getInfo();
            if (itemInfo == null) {
                return false;
            }
            // Any container value other than -100 suppresses the bubble. A BubbleTextView with no
            // item info is not treated as special.
            if (itemInfo.getContainer() != -100L) { // 不在桌面上的图标
                return true;
            }
        }

        return false;
    }

    /**
     * setGuideViewTopOrBottom
     *
     * @param orientation orientation
     * @param topBottom   topBottom
     * @see HnBubbleStyle.ArrowDirection
     */
    public final void setGuideViewTopOrBottom(int orientation, HnBubbleStyle.ArrowDirection topBottom) {
        // The orientation parameter is the Y translation in pixels. The arrow direction is set
        // together with it.
        mBubbleView.setArrowDirection(topBottom);
        mBubbleView.setTranslationY(orientation);
    }

    /**
     * setGuideViewLeftOrRight
     *
     * @param orientation     orientation
     * @param arrowOffset     arrowOffset
     * @param leftOrRightEnum leftOrRightEnum
     * @see HnBubbleStyle.ArrowDirection
     */
    public final void setGuideViewLeftOrRight(int orientation, int arrowOffset, HnBubbleStyle.ArrowDirection leftOrRightEnum) {
        mBubbleView.setArrowDirection(leftOrRightEnum);
        mBubbleView.setTranslationX(orientation);
        // Horizontal placements also raise the bubble by half the title height; for example, a
        // title of 50 gives −25.
        mBubbleView.setTranslationY(-mAnchorViewTitleHeight / 2F);
        mBubbleView.setArrowOffset(arrowOffset);
    }

    /**
     * isFirstRow
     *
     * @param view View
     * @return true 第一行 false 非第一行
     */
    public final boolean isFirstRow(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            ItemInfo itemInfo = textView.getInfo();
            // Row 0 counts as the first row, for BubbleTextView and FolderIcon anchors only.
            if (itemInfo.getCellY() == 0) {
                return true;
            }
        } else if (view instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) view;
            ItemInfo folderInfo = folderIcon.getInfo();
            if (folderInfo.getCellY() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * getViewRealWidth
     *
     * @param view View
     * @return int
     */
    public final int getViewRealWidth(View view) {
        if (view == null) {
            return 0;
        }

        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            // Visible width: the icon bounds for a shortcut, the inner workspace for a card
            // folder, the background for a folder icon, and the layout width otherwise.
            return textView.getIcon().getBounds().width();
        } else if (view instanceof CardFolder) {
            CardFolder cardFolder = (CardFolder) view;
            return cardFolder.getCardFolderWorkspace().getWidth();
        } else if (view instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) view;
            return folderIcon.getBackgroundView().getWidth();
        }

        return view.getWidth();
    }

    /**
     * getViewRealPaddingLeft
     *
     * @param view View
     * @return int
     */
    public final int getViewRealPaddingLeft(View view) {
        if (view == null) {
            return 0;
        }

        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            Drawable icondrawable = textView.getIcon();
            int iconWidth = view.getWidth();
            if (icondrawable != null) {
                iconWidth = icondrawable.getBounds().width();
            }
            // The icon is centred, so the padding is half the spare width. For example, a view 200
            // wide with an icon 120 wide gives 40.
            return (view.getWidth() - iconWidth) / 2; // 去掉文字本身的左padding, 获取图标更准确的left padding
        } else if (view instanceof CardFolder) {
            return view.getPaddingLeft();
        } else if (view instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) view;
            Rect backgroundRect = new Rect();
            folderIcon.getIconBounds(backgroundRect);
            // Uses the same centring rule, measured from the folder icon's bounds.
            return (view.getWidth() - backgroundRect.width()) / 2;
        }
        return view.getPaddingLeft();
    }

    /**
     * getViewRealPaddingBottom
     *
     * @param view      View
     * @param resources resources
     * @return int
     */
    public final int getViewRealPaddingBottom(View view, Resources resources) {
        if (view == null) {
            Logger.info("BubbleTip", "view is null");
            return 0;
        }

        if (resources == null) {
            Logger.info("BubbleTip", "resources is null");
            return view.getPaddingBottom();
        }

        if (view instanceof BubbleTextView) {
            Logger.info("BubbleTip", "view instanceof BubbleTextView");
            BubbleTextView textView = (BubbleTextView) view;
            Drawable icondrawable = textView.getIcon();
            int iconHeight = view.getHeight();
            if (icondrawable != null) {
                // After this line iconHeight holds the height left over once the icon is removed.
                // For example, 240 − 120 = 120; with a title of 50 the result is (120 − 50) / 2 =
                // 35. With no drawable, the full height is used.
                iconHeight = view.getHeight() - icondrawable.getBounds().height();
            }
            return (iconHeight - getViewTitleHeight(view, resources)) / 2;
        } else if (view instanceof CardFolder) {
            Logger.info("BubbleTip", "view instanceof CardFolder");
            View backgroundView = ((CardFolder) view).getBackgroundView();
            int backgroundHeight = view.getHeight();
            if (backgroundView != null) {
                // Same rule as for shortcuts, using the background view's height in place of the
                // icon's.
                backgroundHeight = view.getHeight() - backgroundView.getHeight();
            }
            return (backgroundHeight - getViewTitleHeight(view, resources)) / 2;
        } else if (view instanceof FolderIcon) {
            Logger.info("BubbleTip", "view instanceof FolderIcon");
            View backgroundView = ((FolderIcon) view).getBackgroundView();
            int backgroundHeight = view.getHeight();
            if (backgroundView != null) {
                backgroundHeight = view.getHeight() - backgroundView.getHeight();
            }
            return (backgroundHeight - getViewTitleHeight(view, resources)) / 2;
        }

        return view.getPaddingBottom();
    }

    /**
     * getViewTitleHeight
     *
     * @param view      View
     * @param resources resources
     * @return int
     */
    public final int getViewTitleHeight(View view, Resources resources) {
        if (view == null || resources == null) {
            Logger.info("BubbleTip", "view or resources is null");
            return 0;
        }
        // The title height is the text size in pixels, truncated, plus a fixed spacing. For
        // example, 36.5 becomes 36, plus 8 gives 44.
        int space = resources.getDimensionPixelSize(R.dimen.anchor_text_bottom_space);
        if (view instanceof BubbleTextView) {
            BubbleTextView textView = (BubbleTextView) view;
            return (int) textView.getTextSize() + space; // 锚点下方文字 与 图标的间距
        } else if (view instanceof CardFolder) {
            CardFolder cardFolder = (CardFolder) view;
            return (int) cardFolder.getFolder().mFolderName.getTextSize() + space;
        } else if (view instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) view;
            return (int) folderIcon.mFolderName.getTextSize() + space;
        }
        return 0;
    }

    /**
     * 是否显示气泡
     *
     * @param context    context
     * @param popupbubbleType popupbubbleType
     * @return true 弹窗 false 不弹窗
     */
    public boolean shouldShowBubble(Context context, @BubbleType int popupbubbleType) {
        if (context == null) {
            return false;
        }

        String key = getBubbleCacheKey(popupbubbleType);
        // A missing entry reads as zero, which counts as never shown.
        int counts = android.provider.Settings.Global.getInt(context.getContentResolver(), key, 0);
        // 1、最多提示2次
        if (counts >= 2) {
            return false;
        }

        String suffix = key + "_suffix";
        long lastSaveDate = android.provider.Settings.Global.getLong(context.getContentResolver(), suffix, 0);
        // With no stored time the bubble shows at once. Otherwise 86,400,000 ms must have passed;
        // for example, a last show 23 hours ago returns false.
        if (lastSaveDate == 0) {
            return true;
        } else {
            // 2、距上次提示24小时后才再次提示
            long curTimeMillis = System.currentTimeMillis();
            // The product is 86,400,000, which fits in an int before it is widened for the long
            // subtraction.
            if (curTimeMillis - lastSaveDate >= 24 * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存状态
     *
     * @param context context
     * @param popupBubbleType popupBubbleType
     */
    public final void saveStatus(Context context, @BubbleType int popupBubbleType) {
        if (context == null) {
            return;
        }

        String key = getBubbleCacheKey(popupBubbleType);
        int counts = android.provider.Settings.Global.getInt(context.getContentResolver(), key, 0);
        // Uses the same cap of 2 as shouldShowBubble, so once the limit is reached neither the
        // count nor the time changes again.
        if (counts >= 2) {
            return;
        }
        counts++;
        // Written with putLong and read back with getInt. Settings values are stored as strings,
        // so small counts such as 1 or 2 read back intact.
        android.provider.Settings.Global.putLong(context.getContentResolver(), key, counts);

        String suffix = key + "_suffix";
        // The time is written after the count; shouldShowBubble reads both entries.
        android.provider.Settings.Global.putLong(context.getContentResolver(), suffix, System.currentTimeMillis());
    }

    public final BubbleTipView createLottieBubble(Context context) {
        if (context == null) {
            return null;
        }
        // Inflated with a null root, and the cast relies on the layout's root being a
        // BubbleTipView.
        BubbleTipView bubbleTip = (BubbleTipView) LayoutInflater.from(context).inflate(R.layout.hn_bubble_tip_view,
                null);
        // Chained setters turn off the show animation and turn on the shadow and RTL support
        // before the bubble is returned.
        bubbleTip.setIsShowAnim(false).setShowShadow(true).setSupportRTL(true);

        HwTextView hwTextView = bubbleTip.findViewById(R.id.hn_bubble_message);
        // The message auto-sizes between 9 and 14 sp in steps of 1 sp, and it is set to scroll
        // horizontally and marked selected, which the scrolling display relies on.
        hwTextView.setAutoSizeTextTypeUniformWithConfiguration(9, 14, 1, TypedValue.COMPLEX_UNIT_SP); // 文本默认设置
        hwTextView.setHorizontallyScrolling(true); // 支持滚动展示
        hwTextView.setSelected(true); // 选中以启动滚动
        return bubbleTip;
    }

    /**
     * getBubbleCacheKey
     *
     * @param popupBubbleType popupBubbleType
     * @return String
     */
    public final String getBubbleCacheKey(@BubbleType int popupBubbleType) {
        String key = "";
        // Maps each of the three bubble types to its key. That key then serves as both the count
        // entry and the base of the "_suffix" time entry.
        switch (popupBubbleType) {
            case BubbleType.CARD_FOLDER_RESIZE:
                key = BubbleKey.CARD_FOLDER;
                break;

            case BubbleType.SHORT_CUT_CARD_RESIZE:
                key = BubbleKey.SHORT_CUT_CARD_RESIZE;
                break;

            case BubbleType.SHORT_CUT_CARD_SORT:
                key = BubbleKey.SHORT_CUT_CARD_SORT;
                break;

            default:
                break;
        }

        return key;
    }

    // 气泡
    public BubbleTipView mBubbleView;

    // 气泡指示图层高度
    public int mGuideHeight;

    // 气泡指示图层宽度
    public int mGuideWidth;

    // 气泡指示图层边缘
    public int mGuidePadding;

    // 气泡指示图层边缘的一半
    public int mHalfGuidePadding;

    // 可视界面中 锚点顶部到屏幕顶部的距离
    public int mAnchorViewTop;

    // 锚点 左侧位置
    public int mAnchorViewLeft;

    // 锚点 右侧位置
    public int mAnchorViewRight;

    // 锚点 适配不同分辨率后的图标底部padding
    public int mAnchorViewPaddingBottom;

    // 锚点 文字标题高度
    public int mAnchorViewTitleHeight;

    // 锚点 适配不同分辨率后的图标左边padding
    public int mAnchorViewPaddingLeft;

    // 锚点 高度
    public int mAnchorViewHeight;

    // 弹窗顶部到屏幕顶部的距离
    public int mPopupContainerTop;

    // 锚点底部位置
    public int mAnchorViewBottom;

    // 工作区底部位置
    public int mWorkspaceBottom;

    // 工作区宽度
    public int mWorkspaceWidth;

    // 双列模式工作区分页宽度
    public int mHalfWidthInTwoColumn;

    // 默认高度
    public int defaultHeight;
}

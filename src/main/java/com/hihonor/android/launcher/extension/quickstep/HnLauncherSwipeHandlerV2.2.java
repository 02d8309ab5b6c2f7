package com.hihonor.android.launcher.extension.quickstep;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.android.quickstep.RemoteTargetGluer;
import com.android.quickstep.util.TaskViewSimulator;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderIconAnimation;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherLayoutManager;
import com.hihonor.android.launcher.quickstep.RecentsAnimationWrapper;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import java.util.Optional;

/**
 * Swipe handler that works out where an app window lands when it animates back to the launcher:
 * the icon, card, folder or stack it returns to, and the view drawn during that exit animation.
 */
public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {

    private static final String TAG = "HnWindowTransformSwipeUpHandler";

    /**
     * Used to halve sizes, so that a rectangle can be centred on a point.
     */
    private static final float DIVISOR_TWO = 2.0f;

    /**
     * Vertical position of the fallback target, as a fraction of screen height.
     */
    private static final float PERCENTAGE_THIRTY = 0.3f;

    /**
     * Static, so it is shared by every handler instance. When set, the adaptive-icon drawable is
     * used even if the animation is isolated or a level exists.
     */
    public static boolean mIsUseReturnHomeAnimDrawable;

    public final RecentsAnimationWrapper mRecentsAnimationWrapper;

    public final ClipAnimationHelper mClipAnimationHelper;

    public final int mRunningTaskId;

    public T mActivity;

    public int mIconSize;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    public boolean mIsNeedAnimIsolate;

    public ActivityManager.RunningTaskInfo mRunningTaskInfo;

    /**
     * Volatile, so that a reader on another thread sees the latest view assigned here.
     */
    public volatile View mWinImageView;

    public float mScaleYAcceleration;

    public HnRecentsView mHnRecentsView;

    public final void initRecentsView() {
        // Leaves mHnRecentsView null when the panel is missing. The early return below then skips
        // all setup.
        mHnRecentsView = (HnRecentsView) mActivity.getRecentOverviewPanel();

        if (mHnRecentsView == null) {
            Logger.err(TAG, "initRecentsView, mHnRecentsView is null");
            return;
        }

        // The swipe animates one recents list, so a double layout is collapsed to single first.
        if (RecentsLayoutManager.isDouble()) {
            RecentsViewUtil.setRecentsToSingle(mHnRecentsView);
        }

        mHnRecentsView.setRunningTaskId(mRunningTaskId);
        // 创建表面事务应用器，回调为空操作
        SyncRtSurfaceTransactionApplierCompat.create(
                mHnRecentsView, t -> { });

        if (RecentsAnimUtils.isNeedQuickSwitch()) {
            // 快速切换时向RecentsView传入动画包装和裁剪辅助
            mHnRecentsView.setRecentsAnimationWrapper(mRecentsAnimationWrapper);
            mHnRecentsView.setClipAnimationHelper(mClipAnimationHelper);
        }
    }

    @Override
    public BaseActivityInterface.AnimationFactory getAnimationFactory() {
        return mAnimationFactory;
    }

    @Override
    public RectF[] getCurrentRectF(float progress) {

        RectF[] result = new RectF[mRemoteTargetHandles.length];

        // 手势动画控制器存在时优先使用其给出的当前矩形
        Launcher launcher = Launcher.getLauncher();
        // The controller's rectangle is only used when there is exactly one remote target. With
        // several targets, each needs its own simulated rect.
        if (launcher != null && launcher.getGestureAnimationController() != null
                && mRemoteTargetHandles.length == 1) {
            GestureAnimationController controller = launcher.getGestureAnimationController();
            result[0] = controller.getBreakCurrentRectF(mScreenSize.x, mScreenSize.y);

            // An empty rect from the controller means it has no position to give, so the loop
            // below computes the rects instead.
            if (!result[0].isEmpty()) {
                Logger.info(TAG, "getCurrentRectF startRects[0] = " + result[0]);
                return result;
            }
        }

        for (int index = 0; index < mRemoteTargetHandles.length; ++index) {
            RemoteTargetGluer.RemoteTargetHandle handle = mRemoteTargetHandles[index];
            TaskViewSimulator taskViewSimulator = handle.getTaskViewSimulator();
            // Each simulator is applied at this progress before it is read, so the crop rect and
            // matrix match the same frame.
            taskViewSimulator.apply(handle.getTransformParams().setProgress(progress));

            // The crop rect is copied before mapRect transforms it in place, so the simulator's
            // own rect is left unchanged.
            result[index] = new RectF(taskViewSimulator.getCurrentCropRect());
            taskViewSimulator.getCurrentMatrix().mapRect(result[index]);
        }

        return result;
    }

    @Override
    public void endShiftAnim() {
        mCurrentShift.finishAnimation();
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
        return mRunningTaskInfo;
    }

    /**
     * setIconSize
     *
     * @param iconSize icon size in pixels
     */
    public void setIconSize(int iconSize) {
        this.mIconSize = iconSize;
    }

    /**
     * getAdaptiveIconDrawable
     *
     * @param info anim info
     * @return Optional Drawable
     */
    public Optional<Drawable> getAdaptiveIconDrawable(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return Optional.empty();
        }

        if (!(info.getInfo() instanceof ShortcutInfo)) {
            return Optional.empty();
        }
        Drawable drawable = null;
        ShortcutInfo shortcutInfo = (ShortcutInfo) info.getInfo();
        if (mWinImageView instanceof RoundImageView) {
            Bitmap adaptiveBitmap = null;
            // 1、获取原生自适应图标bitmap
            AdaptiveIconDrawable adaptiveIcon = shortcutInfo.getAdaptiveIcon();
            View infoView = info.getView();

            // 折叠屏上图标不在卡片文件夹内时按当前布局更新图标大小
            if (mContext != null && !CardFolderUtils.isInCardFolder(infoView)
                    && FoldDeviceManager.isFoldable()) {
                mIconSize = (int) (CellNumCalculator.getInstance(mContext).getIconSize(true));
                Logger.info(TAG, "update iconSize:" + mIconSize);
            }

            // 2、应用推荐通用逻辑
            if (YOYORecommedUtils.isClickYOYORecommend(infoView)) {
                mIconSize = YOYORecAnimatorManager.getInstance().getYOYOReturnIconSize(
                        info.getView(), mIconSize);
            }

            // 外屏桌面的图标大小
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                mIconSize = (int) OutsideLauncherLayoutManager.getInstance()
                        .getOutsideLauncherLayoutInfo().getIcon().getIconSize();
            }

            // 3、判断是否需要更换退出动效
            if (adaptiveIcon != null
                    && (!mIsNeedAnimIsolate && !isExistLevel() || mIsUseReturnHomeAnimDrawable)) {
                adaptiveBitmap = IconBitmapUtils.adaptiveIconToBitmap(adaptiveIcon);
            }

            // 4、如果满足条件，设置自适应图标的参数，返回drawable
            if (adaptiveBitmap != null) {
                drawable = new BitmapDrawable(adaptiveBitmap);
                // Bounds are a square of the current mIconSize, starting at 0,0.
                drawable.setBounds(0, 0, mIconSize, mIconSize);
                return Optional.of(drawable);
            }
        }

        return Optional.empty();
    }

    /**
     * getToRectF 获取退出动画结束时的矩形大小
     *
     * @param info anim info
     * @return res
     */
    public RectF getToRectF(ExitAppAnimationMananger.AnimationInfo info) {
        RectF toRectF;
        RectF cardAnimToRectF;
        Launcher launcher = Launcher.getLauncher();
        // With no info or no launcher, the fallback is a zero-size rect in the horizontal centre.
        if (info == null || launcher == null) {
            return getDefaultToRectF();
        }

        View infoView = info.getView();
        ViewParent viewParent = infoView.getParent();
        Workspace workspace = launcher.getWorkspace();
        Resources resources = infoView.getContext().getResources();
        boolean isRtl = RtlUtil.isRtl(resources);
        // 是否需要卡片退出动画,返回桌面时计算卡片结束位置
        boolean isNeedCardAnimation = YOYORecAnimatorManager.getInstance()
                .isNeedApplyCardAnim(info);
        if (infoView instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(infoView)
                || info.getView() instanceof ManualStackCard
                || info.getView() instanceof ManualStackGroup
                || isNeedCardAnimation) {
            if (mHandlerObserver != null) {
                Optional<RectF> optionalRectF = mHandlerObserver.getToRectF(info, mScreenSize);
                if (optionalRectF.isPresent()) {
                    cardAnimToRectF = optionalRectF.get();
                    if (workspace != null
                            && LayoutUtil.isTwoColumnLayout()
                            && info.getIsSecondScreen()) {
                        // In two-column layout, a card on the second screen is shifted right by
                        // the width of the current drop layout.
                        cardAnimToRectF.left += workspace.getCurrentDropLayout().getWidth();
                        cardAnimToRectF.right += workspace.getCurrentDropLayout().getWidth();
                    }
                    return cardAnimToRectF;
                }
            }
        }

        if (info.getView() instanceof CardFolderIcon) {
            // 卡片文件夹返回桌面动画
            CardFolder folder = CardFolderUtils.getCardFolderFromView(info.getView());
            // A card folder icon returns to the position calculated for the folder itself, not to
            // the touch point.
            RectF folderRect = CardFolderIconAnimation.getInstance().calCardFolderIconPos(
                    folder, 2);
            return folderRect;
        }

        // The target square is centred on the info point. For example, x=300, y=500 and
        // mIconSize=120 give the square (240, 440, 360, 560).
        float toX = info.getX() - mIconSize / DIVISOR_TWO;
        float toY = info.getY() - mIconSize / DIVISOR_TWO;

        // Items in container -101 return this square directly, with no rotation swap and no
        // two-column offset.
        if (info.getInfo() != null && info.getInfo().getContainer() == -101L) {
            return new RectF(toX, toY, toX + mIconSize, toY + mIconSize);

        } else if (launcher.getRotationMode().isTransposed) {
            RotationMode rotationMode = launcher.getRotationMode();
            // 横屏时交换坐标并按屏幕尺寸转换
            int min = DataProcessUtil.getMinValue(mScreenSize.x, mScreenSize.y);
            int max = DataProcessUtil.getMaxValue(mScreenSize.x, mScreenSize.y);
            // Landscape: the new x is the old y, and the new y is min - oldX - icon. On a
            // 1080x2400 screen, (240, 440) with icon 120 becomes (440, 720).
            if (launcher.getRotationMode() == RotationMode.ROTATION_LANDSCAPE) {
                float swap = toY;
                toY = min - toX - mIconSize;
                toX = swap;
            } else if (rotationMode == RotationMode.ROTATION_SEASCAPE) {
                // Seascape: the new x is max - oldY - icon, and the new y is the old x. The same
                // input becomes (1840, 240).
                float tempInfoX = toX;
                toX = max - toY - mIconSize;
                toY = tempInfoX;
            } else {
                Logger.warn(TAG + " rotationMode is not support");
            }
        }

        toRectF = new RectF(toX, toY, toX + mIconSize, toY + mIconSize);
        // 双列模式下水平方向需要偏移一块屏幕大小及屏幕空隙
        if (LayoutUtil.isTwoColumnLayout()) {
            boolean needOffsetX;
            if (viewParent instanceof ShortcutAndWidgetContainer) {
                // For an icon inside a card folder, the workspace pages are searched for the page
                // that holds the folder. The offset applies only if that page is the right-hand
                // screen.
                if (viewParent.getParent() instanceof CardFolderCellLayout) {
                    // 在PageView中查找所在桌面以确定其偏移位置
                    CardFolder folder = CardFolderUtils.getCardFolderFromView(infoView);
                    int pageCount = workspace.getPageCount();
                    boolean isContain = false;
                    // Stops at the first matching page. If no page holds the folder, no offset is
                    // applied.
                    for (int i = 0; i < pageCount; ++i) {
                        View pageView = workspace.getChildAt(i);
                        if (pageView instanceof WorkspaceCellLayout
                                && ((CellLayout) pageView).getShortcutsAndWidgets()
                                .hasView(folder)
                                && LayoutUtil.isCurrentRightScreen(
                                        workspace.getScreenIdByCellLayout((CellLayout) pageView),
                                        isRtl)) {
                            isContain = true;
                            break;
                        }
                    }
                    needOffsetX = isContain;
                } else {
                    // 文件夹小部件桌面偏移
                    if (viewParent.getParent() instanceof WorkspaceCellLayout) {
                        needOffsetX = LayoutUtil.isCurrentRightScreen(
                                workspace.getScreenIdByCellLayout(
                                        (CellLayout) viewParent.getParent()), isRtl);
                    } else {
                        needOffsetX = false;
                    }
                }
            } else {
                // 应用</>小部件桌面偏移
                if (infoView instanceof BubbleTextView
                        && ((BubbleTextView) infoView).getParentLayout() != null) {
                    // With the V2 animation type, a second-screen icon is shifted by half the
                    // screen width only, with no padding. The general offset is then skipped.
                    if (YOYORecAnimatorManager.getInstance().isAnimationV2Type()) {
                        if (info.getIsSecondScreen()) {
                            toRectF.left += ViewUtils.getScreenWidth() / DIVISOR_TWO;
                            toRectF.right += ViewUtils.getScreenWidth() / DIVISOR_TWO;
                        }
                        needOffsetX = false;
                    } else if (isRtl || !info.getIsSecondScreen()) {
                        needOffsetX = false;
                    } else {
                        needOffsetX = true;
                    }
                } else {
                    needOffsetX = false;
                }
            }
            if (needOffsetX) {
                // The offset is half the screen width plus the cell layout's fixed horizontal
                // padding, which is the gap between the two screens.
                float fixedX = CellNumCalculator.getInstance(launcher)
                        .getCellLayoutHorizonFixPadding();
                toRectF.left = toRectF.left + ViewUtils.getScreenWidth() / DIVISOR_TWO + fixedX;
                toRectF.right = toRectF.right + ViewUtils.getScreenWidth() / DIVISOR_TWO + fixedX;
            }
        }
        return toRectF;
    }

    public final RectF getDefaultToRectF() {
        // The fallback rect has zero size. On a 1080x2400 screen it is the point (540, 720).
        return new RectF(mScreenSize.x / DIVISOR_TWO, mScreenSize.y * PERCENTAGE_THIRTY,
                mScreenSize.x / DIVISOR_TWO, mScreenSize.y * PERCENTAGE_THIRTY);
    }

    /**
     * setWinImageViewIconBitmap 设置全屏快照view的bitmap,现在只有图标
     *
     * @param info anim info
     * @return res winImageView
     */
    public View setWinImageViewIconBitmap(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return null;
        }
        // A view supplied by the observer takes precedence over the icon bitmap built below.
        if (mHandlerObserver != null) {
            Optional<View> view = mHandlerObserver.setWinImageViewIconBitmap(mWinImageView, info);
            if (view.isPresent()) {
                return view.get();
            }
        }
        Bitmap bitmap = null;
        // 1、获取图标bitmap
        if (info.getInfo() instanceof ShortcutInfo) {
            bitmap = getIconBitmap(info);
        } else if (info.getInfo() instanceof FolderInfo) {
            // A folder shows its preview bitmap instead of a shortcut icon.
            bitmap = ((FolderInfo) info.getInfo()).getFolderIcon().getFolderPreviewIcon();
        }

        // 2、判断bitmap是否获取成功
        if (bitmap == null) {
            Logger.info(TAG + "bitmap or launcher is null .");
            return null;
        }

        // 3、将bitmap设置到view
        if (mWinImageView != null) {
            ((RoundImageView) mWinImageView).setIconBitmap(bitmap);

            return mWinImageView;
        }
        return null;
    }

    /**
     * isReturnToCard
     *
     * @param info anim info
     * @return Boolean
     */
    public boolean isReturnToCard(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return false;
        }
        View view = info.getView();
        if (view == null) {
            return false;
        }
        // 是否需要卡片退出动画,返回桌面时计算卡片结束位置
        boolean isNeedCardAnimation = YOYORecAnimatorManager.getInstance()
                .isNeedApplyCardAnim(info);
        // Without an observer this always returns false, because only the observer supplies card
        // target rects.
        return (view instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(view)
                || info.getView() instanceof ManualStackGroup
                || isNeedCardAnimation)
                && mHandlerObserver != null;
    }

    /**
     * Precondition: info.getInfo() must be a ShortcutInfo. The cast is not checked here.
     */
    public final Bitmap getIconBitmap(ExitAppAnimationMananger.AnimationInfo info) {
        ShortcutInfo shortcutInfo = (ShortcutInfo) info.getInfo();
        Bitmap iconBitmap = shortcutInfo.getIcon();
        // 获取动态图标
        if (DynamicIconManager.isDynamicIcon(shortcutInfo)) {
            View infoView = info.getView();
            if (infoView instanceof BubbleTextView) {
                Drawable iconDrawable = ((BubbleTextView) infoView).getIcon();
                if (iconDrawable instanceof FastBitmapDrawable) {
                    iconBitmap = ((FastBitmapDrawable) iconDrawable).getBitmap();
                }
            }
        }

        // Item type 7 never gets the adaptive icon, even when the static override is set.
        if (mWinImageView instanceof RoundImageView
                && shortcutInfo.getItemType() != 7) {
            // 1、获取原生自适应图标bitmap
            AdaptiveIconDrawable adaptiveIcon = shortcutInfo.getAdaptiveIcon();
            // 2、判断是否需要更换退出动效
            if (adaptiveIcon != null
                    && (!mIsNeedAnimIsolate && !isExistLevel() || mIsUseReturnHomeAnimDrawable)) {
                ((RoundImageView) mWinImageView).setAdaptiveIcon(adaptiveIcon);
                // Side effect: the vertical scale acceleration changes whenever the adaptive icon
                // is applied.
                mScaleYAcceleration = AnimConstants.sScaleYAdaptiveIconReturnHome;
            }
        }
        return iconBitmap;
    }

    public View getWinImageView() {
        return mWinImageView;
    }

    /**
     * getIconHyalineWidth
     *
     * @param info anim info
     * @return view width
     */
    public int getIconHyalineWidth(ExitAppAnimationMananger.AnimationInfo info) {
        if (info == null) {
            return 0;
        }
        // 获取图标bitmap
        Bitmap iconBitmap = null;
        View infoView = info.getView();
        if (info.getInfo() instanceof ShortcutInfo) {
            Bitmap bitmap = ((ShortcutInfo) info.getInfo()).getIcon();
            // The shortcut bitmap is scaled to mIconSize first, so the width is measured at the
            // size actually animated.
            iconBitmap = Bitmap.createScaledBitmap(bitmap, mIconSize, mIconSize, false);
        } else if (info.getInfo() instanceof FolderInfo) {
            iconBitmap = ((FolderInfo) info.getInfo()).getFolderIcon().getFolderPreviewIcon();
        } else if (infoView instanceof AppCardRootView) {
            // Card and stack views report their own width directly, without any bitmap.
            return ((AppCardRootView) infoView).getCardWidth();
        } else if (infoView instanceof IStackItemView) {
            return ((IStackItemView) infoView).getItemWidth();
        } else if (infoView instanceof CardSetStackItemView) {
            return ((CardSetStackItemView) infoView).getItemWidth();
        }
        // A card rect, when present, overrides the width taken from the bitmap.
        Rect cardRect = YOYORecAnimatorManager.getInstance().getCardRect(infoView);
        if (cardRect != null) {
            return cardRect.width();
        }

        return LauncherAnimUtils.getIconHyalineWidth(iconBitmap);
    }

    /**
     * getWinSnapshotToRectF
     *
     * @param info anim info
     * @return res
     */
    public RectF getWinSnapshotToRectF(ExitAppAnimationMananger.AnimationInfo info) {
        // A height of zero or less would make the screen ratio below divide by zero, so it returns
        // an empty rect.
        if (mScreenSize == null || mScreenSize.y <= 0 || info == null) {
            Logger.warn(TAG, " getWinSnapshotToRectF. Invalid param.");
            return new RectF();
        }

        // 卡片按卡片尺寸计算
        if (info.getView() instanceof AppCardRootView
                || CardstyleUtils.needLaunchAnimationCardView(info.getView())) {
            // 卡片宽度
            int cardWidth = CardstyleUtils.getCardWidth(info.getView());
            // 卡片高度
            int cardHeight = CardstyleUtils.getCardHeight(info.getView());
            return new RectF(info.getX() - cardWidth / DIVISOR_TWO,
                    info.getY() - cardHeight / DIVISOR_TWO,
                    info.getX() + cardWidth / DIVISOR_TWO,
                    info.getY() + cardHeight / DIVISOR_TWO);
        }

        Rect cardRect = YOYORecAnimatorManager.getInstance().getCardRect(info.getView());
        if (cardRect != null) {
            return new RectF(info.getX() - cardRect.width(), info.getY() - cardRect.height(),
                    info.getX() + cardRect.width(), info.getY() + cardRect.height());
        }

        float width = mIconSize;
        // 按照屏幕相同比例计算高度
        float height = width / ((float) mScreenSize.x / (float) mScreenSize.y);
        return new RectF(info.getX() - mIconSize / 2, info.getY() - height / DIVISOR_TWO,
                info.getX() + mIconSize / 2, info.getY() + height / DIVISOR_TWO);
    }

    /**
     * getAnimationWinView 设置全屏动画的view
     *
     * @param backgroundColor int
     * @param isRound         boolean
     * @param winImageVew     View
     * @return res View
     */
    public View getAnimationWinView(int backgroundColor, boolean isRound, View winImageVew) {
        // A view supplied by the observer replaces the default round image setup.
        if (mHandlerObserver != null) {
            Optional<View> view = mHandlerObserver.getAnimationWinView(backgroundColor, isRound,
                    winImageVew, mScreenSize);
            if (view.isPresent()) {
                return view.get();
            }
        }

        if (winImageVew == null) {
            Logger.info(TAG + " getAnimaitonWinView winImageView is null.");
            return null;
        }

        if (winImageVew instanceof RoundImageView) {
            ((RoundImageView) winImageVew).setValues(backgroundColor, mIconSize,
                    mIconSize, isRound);
            // The pivot sits at the screen centre, so scaling the full-screen view shrinks it
            // toward the middle.
            winImageVew.setPivotX(mScreenSize.x / DIVISOR_TWO);
            winImageVew.setPivotY(mScreenSize.y / DIVISOR_TWO);
            // The view is laid out to cover the whole screen, from 0,0 to the screen size.
            mWinImageView.setLeft(0);
            mWinImageView.setRight(mScreenSize.x);
            mWinImageView.setTop(0);
            mWinImageView.setBottom(mScreenSize.y);
        }
        return winImageVew;
    }
}

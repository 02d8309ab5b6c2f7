/*
 * Builds, shows and tears down the card set views on the launcher workspace. createView checks the
 * card type. Type 2 leads to createWidgetHostView and type 3 to createJsCardView. Each posts its
 * view build to the main executor, then blocks the caller on a latch for at most 2000 ms, and
 * registers the built card with the card set's JS widget manager. Removal works outward from the
 * workspace item: first its indicator view and stacked cards, then any indicator view still
 * sitting at the item's cell. The other helpers update the indicator title and visibility, recycle
 * banner bitmaps, and build a rounded skeleton placeholder sized to the stack view.
 */
package com.hihonor.android.launcher.cardset.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.view.StackViewHelper;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.BaseCardItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetConstants;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CardSetViewHelper {
    /**
     * Takes one card set off the workspace. It deletes the widget item, removes its indicator and
     * stacked cards, tells the card set manager the widget is gone, and then clears the long-press
     * state flags.
     */
    public static void removeStack(LauncherAppWidgetInfo launcherAppWidgetInfo, boolean isAdd) {
        if (launcherAppWidgetInfo.getHostView() != null) {
            // Gives the host view layout params rebuilt from the cell position and span stored on
            // the item, before the item is deleted from the workspace.
            CellLayout.LayoutParams cellParams = new CellLayout.LayoutParams(launcherAppWidgetInfo.getCellX(),
                launcherAppWidgetInfo.getCellY(), launcherAppWidgetInfo.getSpanX(), launcherAppWidgetInfo.getSpanY());
            launcherAppWidgetInfo.getHostView().setLayoutParams(cellParams);
        }
        // The third argument is the negation of isAdd, so it is false when the removal is part of
        // an add.
        DeleteDropTarget.deleteWidgetFromWorkspace(Launcher.getLauncher(), launcherAppWidgetInfo, !isAdd);
        removeStackView(launcherAppWidgetInfo);
        WisdomCardSetManager.instance().onWidgetRemove(launcherAppWidgetInfo);
        // 解除拖拽父(子)卡片显示
        CardSetUtils.setPressesCardSet(false);
        CardSetUtils.setShowLongPressCardSetPopup(false);
    }

    /**
     * Adds the view at the item's position without first removing the views the item already has.
     * It only logs and delegates to StackViewHelper.
     */
    public static boolean addInScreenNoRemoveDirty(LauncherAppWidgetInfo itemInfo, View newView) {
        Logger.info("CardSetViewHelper", "addInScreenNoRemoveDirty" + newView);
        return StackViewHelper.addInScreenNoRemoveDirty(itemInfo, newView);
    }

    /**
     * Removes the item's current host view and indicator view first, so the new view does not sit
     * beside stale ones in the same cell.
     */
    public static boolean addInScreen(LauncherAppWidgetInfo itemInfo, View newView) {
        removeDirtyView(itemInfo);
        return addInScreenNoRemoveDirty(itemInfo, newView);
    }

    /**
     * Expects the item to carry a CardSetStackInfo, because its indicator view is read without a
     * null check.
     */
    public static void removeDirtyView(LauncherAppWidgetInfo itemInfo) {
        // remove 旧的cardset的view
        View oldView = itemInfo.getHostView();
        StackViewHelper.removeInScreen(itemInfo, oldView);
        // remove indicator
        View oldIndicatorView = itemInfo.getCardSetStackInfo().getIndicatorCardSetView();
        StackViewHelper.removeInScreen(itemInfo, oldIndicatorView);
    }

    public static void removeInScreen(LauncherAppWidgetInfo itemInfo, View dirtyView) {
        Logger.info("CardSetViewHelper", "removeInScreen:" + dirtyView);
        StackViewHelper.removeInScreen(itemInfo, dirtyView);
    }

    /**
     * Clears the indicator view and the stacked cards through the item's CardSetStackInfo when it
     * has one. removeDirtyStackView runs in either case, so an indicator view left in the cell is
     * still removed when the info is null.
     */
    public static void removeStackView(LauncherAppWidgetInfo itemInfo) {
        Logger.info("CardSetViewHelper", "removeStackView hostId:" + itemInfo.appWidgetId);
        CardSetStackInfo cardSetStackInfo = itemInfo.getCardSetStackInfo();
        if (cardSetStackInfo != null) {
            removeInScreen(itemInfo, cardSetStackInfo.getIndicatorCardSetView());
            // The cards removed from the manager come from CardSetUtils.getStackViews(), not from
            // this item.
            WisdomCardSetManager.instance().removeCardByStackItem(CardSetUtils.getStackViews());
            cardSetStackInfo.cleanup();
        }
        removeDirtyStackView(itemInfo);
    }

    /**
     * 删除该位置上残留的卡片集视图
     */
    public static void removeDirtyStackView(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        // Returns without doing anything when the workspace or the item's screen cannot be found.
        GridPagedWorkspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace != null) {
            CellLayout cellLayout = workspace.getScreenById(launcherAppWidgetInfo.getScreenId());
            if (cellLayout != null) {
                // Only the child at the item's origin cell (cellX, cellY) is checked. Nothing is
                // removed unless that child is an HnIndicatorCardSetView.
                View view = cellLayout.getChildAt(launcherAppWidgetInfo.getCellX(), launcherAppWidgetInfo.getCellY());
                if (view instanceof HnIndicatorCardSetView) {
                    // 防止把其他类型的stack view误删
                    Logger.info("CardSetViewHelper", "removeDirtyStackView hostId:" + launcherAppWidgetInfo.appWidgetId + ",view=" + view);
                    cellLayout.removeView(view);
                }
            }
        }
    }

    /**
     * Only BaseCardItem inputs produce a result. The style manager builds the item info, it is
     * marked as a JS card stack view, and its root view is attached as the host view. Any other
     * input, or a failed build, returns null.
     */
    public static CardstyleItemInfo jsCardView(IBaseCardSetItem cardInfo) {
        if (cardInfo instanceof BaseCardItem) {
            BaseCardItem baseCardItem = (BaseCardItem) cardInfo;

            CardstyleItemInfo cardItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(baseCardItem, false);
            if (Objects.isNull(cardItemInfo)) {
                return null;
            }
            cardItemInfo.setJsCardStackView(true);
            cardItemInfo.setHostView(CardstyleMgr.createCardRootView(cardItemInfo));
            return cardItemInfo;
        }
        return null;
    }

    /**
     * Returns empty for null input. If the main thread does not finish within 2000 ms, or does not
     * build a view, the reference still holds its initial empty Optional and empty is returned.
     */
    public static Optional<ViewGroup> createJsCardView(IBaseCardSetItem cardInfo) {
        Logger.info("CardSetViewHelper", "createJsCardView");
        AtomicReference<Optional<ViewGroup>> newCardViewAtomicReference = new AtomicReference<>(Optional.empty());
        CountDownLatch latch = new CountDownLatch(1);
        if (cardInfo == null) {
            return Optional.empty();
        }
        // The view is built and registered with the JS widget manager inside the main-thread task.
        // The latch is counted down on both success and failure, so the waiting thread never waits
        // for the full timeout just because the build failed.
        Executors.MAIN_EXECUTOR.execute(() -> {
            CardstyleItemInfo cardItemInfo = jsCardView(cardInfo);
            if (!Objects.isNull(cardItemInfo)) {
                WisdomCardSetManager.instance().getCardSetJsWidgetMgr().addItem(cardInfo, cardItemInfo);
                newCardViewAtomicReference.set(Optional.of(cardItemInfo.getHostView()));
            }
            latch.countDown();
        });
        try {
            // The boolean result of await is not checked. Whether the build finished is judged
            // only by what the reference holds afterwards.
            latch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.err("CardSetViewHelper", "Error jsCard on main thread");
        }

        if (newCardViewAtomicReference.get().isPresent()) {
            return newCardViewAtomicReference.get();
        }
        return Optional.empty();
    }

    /**
     * Chooses the builder by card type. Type 2 gives a widget host view, and an empty result is
     * reported as a failed widget creation. Type 3 gives a JS card view. A null card, any other
     * type, or an input that is not a BaseCardItem gives empty.
     */
    public static Optional<ViewGroup> createView(IBaseCardSetItem cardInfo) {
        Logger.info("CardSetViewHelper", "createView");
        if (cardInfo instanceof BaseCardItem) {
            BaseCardItem baseCardItem = (BaseCardItem) cardInfo;
            CardInfo card = baseCardItem.getCard();
            if (card == null) {
                return Optional.empty();
            }
            if (card.getCardType() == 2) {
                Logger.info("CardSetViewHelper",
                        String.format(Locale.ENGLISH, "createView TYPE_WIDGET card:%s", card.getCardId()));

                Optional<ViewGroup> newCardView = createWidgetHostView(cardInfo);
                // 上报
                if (!newCardView.isPresent()) {
                    CardSetReportData.reportWidgetCreateFailed(cardInfo.getResource());
                }
                return newCardView;
            }
            if (card.getCardType() == 3) {
                Logger.info("CardSetViewHelper",
                        String.format(Locale.ENGLISH, "createView TYPE_WIDGET card:%s", card.getCardId()));

                return createJsCardView(cardInfo);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取卡片集的 stack view
     */
    public static HnCardSetStackView getStackView(CardSetStackInfo cardSetStackInfo) {
        // Returns null when the info or its indicator view is missing. Otherwise it returns the
        // stack view held by the indicator view.
        if (cardSetStackInfo == null) {
            return null;
        }
        HnIndicatorCardSetView indicatorCardSetView = cardSetStackInfo.getIndicatorCardSetView();
        if (indicatorCardSetView == null) {
            return null;
        }
        return indicatorCardSetView.getCardSetStackView();
    }

    /**
     * Sets the indicator's title from the top stack item that CardSetUtils finds for the indicator
     * view. Does nothing when the info or the indicator view is null.
     */
    public static void updateCardTitle(CardSetStackInfo cardSetStackInfo) {
        if (cardSetStackInfo == null) {
            return;
        }
        HnIndicatorCardSetView indicatorCardSetView = cardSetStackInfo.getIndicatorCardSetView();
        if (indicatorCardSetView == null) {
            return;
        }
        indicatorCardSetView.setMultiCardTitle(CardSetUtils.getTopStackItem(indicatorCardSetView));
    }

    /**
     * 让indicator显示出来
     */
    public static void showIndicator(CardSetStackInfo cardSetStackInfo) {
        // Each link from the info to the indicator to the stack view is checked, and the first
        // null ends the call.
        if (cardSetStackInfo == null) {
            return;
        }
        HnIndicatorCardSetView indicatorCardSetView = cardSetStackInfo.getIndicatorCardSetView();
        if (indicatorCardSetView == null) {
            return;
        }
        HnCardSetStackView hnCardStackView = indicatorCardSetView.getCardSetStackView();
        if (hnCardStackView == null) {
            return;
        }
        // The indicator color is set before the stack view decides whether to show the indicator.
        indicatorCardSetView.setStackViewIndicatorColor();
        hnCardStackView.showIndicator();
    }

    /**
     * Builds a widget-backed card view on the main thread and waits for it, like createJsCardView.
     * Here, though, the result is registered with the JS widget manager on the calling thread,
     * after the wait.
     */
    public static Optional<ViewGroup> createWidgetHostView(IBaseCardSetItem cardInfo) {
        Logger.info("CardSetViewHelper", "createWidgetHostView");
        Optional<ServiceCardInfo> serviceCardInfoOp = createServiceCardInfoByCardInfo(cardInfo);
        if (!serviceCardInfoOp.isPresent()) {
            Logger.err("CardSetViewHelper", "createWidgetHostView error , ServiceCardInfo is null");
            return Optional.empty();
        }
        // Starts with null rather than an empty Optional, which is why the code below checks for
        // null as well as presence.
        AtomicReference<Optional<CardstyleItemInfo>> optionalAtomicReference = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        Executors.MAIN_EXECUTOR.execute(() -> {
            CardstyleItemInfo cardItemInfo = null;
            // Packages on the system widget whitelist are built from a ComponentName made of the
            // show package and class names. All other packages are built from the ServiceCardInfo.
            boolean isWhiteList = CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(cardInfo.getShowPackageName());
            if (isWhiteList) {
                ComponentName cn = new ComponentName(cardInfo.getShowPackageName(),cardInfo.getShowClassName());
                cardItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(cn, 11);
            } else {
                cardItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(serviceCardInfoOp.get(), true);
            }
            if (!Objects.isNull(cardItemInfo)) {
                optionalAtomicReference.set(Optional.of(cardItemInfo));
            }
            latch.countDown();
        });

        // 等待主线程创建卡片完成
        try {
            // After a timeout or an interrupt, the reference may still be null or empty, and the
            // method then returns empty.
            latch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.err("CardSetViewHelper", "error create card on main thread");
        }
        Optional<CardstyleItemInfo> cardItemInfoOptional = optionalAtomicReference.get();
        if (cardItemInfoOptional != null && cardItemInfoOptional.isPresent()) {
            WisdomCardSetManager.instance().getCardSetJsWidgetMgr().addItem(cardInfo, cardItemInfoOptional.get());
            return Optional.of(cardItemInfoOptional.get().getHostView());
        } else {
            Logger.err("CardSetViewHelper", "createWidgetHostView error , cardItemInfo is null");
        }
        return Optional.empty();
    }

    /**
     * Returns the BaseCardItem itself as a ServiceCardInfo. Null input and every other item type
     * give empty.
     */
    public static Optional<ServiceCardInfo> createServiceCardInfoByCardInfo(IBaseCardSetItem cardInfo) {
        Logger.info("CardSetViewHelper", "createServiceCardInfoByCardInfo");
        if (cardInfo == null) {
            Logger.err("CardSetViewHelper",
                "createServiceCardInfoByCardInfo error , cardInfo is null");
            return Optional.empty();
        }
        if (cardInfo instanceof BaseCardItem) {
            return Optional.of(((BaseCardItem) cardInfo));
        }
        return Optional.empty();
    }

    /**
     * 如果intent 是类名属于当前的 cardset 的类，返回一个新的intent，否则返回null
     */
    public static Intent getIntentIfHostCardSetIntent(String intentUri) {
        // The returned intent has only the card set component set. Nothing from intentUri is
        // copied into it.
        if (isHostCardSetIntent(intentUri)) {
            Intent intent = new Intent();
            intent.setComponent(CardSetConstants.CARD_SET_COMPONENT_NAME);
            return intent;
        }
        return null;
    }

    /**
     * 判断 intentUri 是否指向当前 cardset 的组件
     */
    public static boolean isHostCardSetIntent(String intentUri) {
        // A null or empty URI is never a card set intent.
        if (TextUtils.isEmpty(intentUri)) {
            return false;
        }
        // 获取 cardset 组件的包名与类名
        ComponentName cn = CardSetConstants.CARD_SET_COMPONENT_NAME;
        String packageName = cn.getPackageName();
        String className = cn.getShortClassName();
        // 检查是否为快车舱类名
        if (intentUri.contains(packageName) && intentUri.contains(className)) {
            return true;
        }
        return false;
    }

    /**
     * Frees the big image bitmap of a banner stack item. It stops quietly at the first step that
     * does not apply: a master view of another type, a non-banner card, a missing image view, a
     * missing drawable, or a missing bitmap.
     */
    public static void recycleStackItemBitmap(StackItem stackItem) {
        if (!(stackItem.getMasterCardView() instanceof CardSetStackItemView)) {
            return;
        }
        final CardSetStackItemView stackItemView = (CardSetStackItemView) stackItem.getMasterCardView();
        if (!(stackItemView.getCardInfo() instanceof BaseBannerItem)) {
            return;
        }
        BaseBannerItem bannerItem = (BaseBannerItem) stackItemView.getCardInfo();
        if (bannerItem == null) {
            return;
        }

        HwImageView cardImage = stackItemView.findViewById(R.id.magic_card_image_big);
        if (cardImage == null) {
            return;
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) cardImage.getDrawable();
        if (bitmapDrawable == null) {
            return;
        }

        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) {
            return;
        }

        // The isRecycled check keeps a second call from recycling the same bitmap again.
        if (!bitmap.isRecycled()) {
            Logger.info("CardSetViewHelper", "bitmap recycle");
            bitmap.recycle();
        }
    }

    /**
     * Inflates the skeleton layout and gives it a rounded background the size of the stack view.
     * Returns empty when there is no launcher, the layout is not a ViewGroup, or no background can
     * be made, for example when the stack view has not been laid out yet.
     */
    public static Optional<ViewGroup> createSkeletonDiagramView(HnCardSetStackView stackView) {
        Logger.dbg("createSkeletonDiagramView");
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Optional.empty();
        }
        LayoutInflater inflater = LayoutInflater.from(launcher);
        if (inflater == null) {
            return Optional.empty();
        }

        // Inflated with no parent, so the caller must attach the view itself.
        View skeletonDiagramView = inflater.inflate(R.layout.skeleton_diagram_layout, null);
        if (skeletonDiagramView instanceof ViewGroup) {
            Drawable bgDrawable = createBgBitmapDrawable(stackView);
            if (bgDrawable == null) {
                Logger.info("CardSetViewHelper", "create skeleton createBgBitmapDrawable is null");
                return Optional.empty();
            }
            skeletonDiagramView.setBackground(bgDrawable);
            return Optional.of((ViewGroup) skeletonDiagramView);
        }
        Logger.info("CardSetViewHelper", "create skeleton diagram view error");
        return Optional.empty();

    }

    /**
     * Returns null when the stack view is null, when it has zero width or height (as before its
     * first layout), or when resources are unavailable. A stack view 300 px wide and 200 px high
     * gives a 300 by 200 bitmap.
     */
    public static Drawable createBgBitmapDrawable(HnCardSetStackView stackView) {
        if (stackView == null) {
            return null;
        }
        int width = stackView.getWidth();
        int height = stackView.getHeight();
        if (width > 0 && height > 0) {
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bg);
            // 0x000000 has an alpha of zero, so this first fill is transparent. The resource color
            // drawn next sets the visible fill.
            canvas.drawColor(0x000000);
            Resources res = LauncherApplication.getActiveInstance().getResources();
            if (res == null) {
                Logger.err("CardSetViewHelper",
                        "createBgBitmapDrawable,resources is null.");
                return null;
            }
            canvas.drawColor(res.getColor(R.color.magic_card_bg_2));
            // Wraps the filled bitmap in a rounded drawable, using the application's resources for
            // density.
            return RoundedBitmapDrawableFactory.create(res, bg);
        }
        return null;
    }
}

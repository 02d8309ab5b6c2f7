/*
 * A multi-stack view that shows one card set's cards for a workspace widget item.
 * setHostWidgetInfo is the entry point that makes the view usable: it stores the item, registers
 * swipe and delete-top listeners, tags the view with the item, and calls initCardStackLayout. That
 * method sizes and pads the view from the cell calculator and adjusts the indicator title heights.
 * It needs the host item to be set first, because it reads the item's CardSetStackInfo without a
 * null check. Card switches are reported to WisdomCardSetManager, and the indicator is shown only
 * when the stack holds more than one view.
 */
package com.hihonor.android.launcher.cardset.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardset.CardSetExposureManager;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewDelTopListener;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewListener;
import com.hihonor.uikit.hnmultistackview.widget.StackInfo;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class HnCardSetStackView extends HnMultiStackView {
    /**
     * A local copy of the last StackInfo passed to updateStackInfo. getStackInfo returns it.
     */
    public StackInfo mStackInfo;
    /**
     * Set by setHostWidgetInfo. initCardStackLayout, onSwitchCard and getCardSetStackInfo use it
     * without a null check.
     */
    public LauncherAppWidgetInfo mHostWidgetInfo;

    /**
     * Uses the launcher activity as the view's context.
     */
    public HnCardSetStackView() {
        super(Launcher.getLauncher());
    }

    public HnCardSetStackView(@NonNull Context context) {
        super(context);
    }

    public HnCardSetStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnCardSetStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns both incoming specs into EXACTLY with the same sizes, so the stack always fills
     * exactly the space it is offered, even when the parent asked for AT_MOST.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Must be called before any layout or switch handling, because the listeners and
     * initCardStackLayout all depend on mHostWidgetInfo.
     */
    public void setHostWidgetInfo(LauncherAppWidgetInfo hostWidgetInfo) {
        mHostWidgetInfo = hostWidgetInfo;
        registerStackViewListener(new HnStackViewListener() {
            @Override
            public void swipeSwitchCard(int next) {
                // A switch is reported only when the adapter is the card set adapter.
                HnStackViewAdapter adapter = getAdapter();
                if (adapter instanceof HnCardSetStackAdapter) {
                    onSwitchCard(adapter);
                }
            }

            @Override
            public void verticalRollingUp(int next) {
                HnStackViewAdapter stackAdapter = getAdapter();
                if (stackAdapter == null) {
                    return;
                }
                // The title is updated on the indicator that CardSetUtils returns, not on an
                // indicator found through this view's host item.
                HnIndicatorCardSetView cardStack = CardSetUtils.getCardStack();
                if (cardStack == null) {
                    return;
                }
                cardStack.setMultiCardTitle(stackAdapter.getStackItem(next));
            }

            @Override
            public void swipeCardEnd(StackItem card) {
                // Records when the swipe ended.
                CardSetUtils.setSlidingTime(System.currentTimeMillis());
            }

            @Override
            public boolean swipeDeleteCard(StackItem card, DeleteCardType type) {
                return false;
            }

            @Override
            public boolean canDelete(StackItem card) {
                return true;
            }

            @Override
            public void doBeforeSwapUp() {
            }

            @Override
            public boolean isShowNotify(StackItem stackItem, DeleteCardType deleteCardType) {
                return false;
            }

            @Override
            public void swipeCardStart(StackItem card) {
            }

            @Override
            public void onSwipedCancel() {
            }
        });

        setDelTopListener(new HnStackViewDelTopListener() {
            @Override
            public void onDelTopStart(StackItem stackItem) {
            }

            @Override
            public void onDelTopFinish(StackItem stackItem) {
                Logger.info("HnCardStackView", "");
                // Runs the exposure report for the state before the removal, then resets the
                // exposure start time and updates the remembered top item. Only after that does it
                // ask the manager to re-check the card set.
                exposureReportItemView();
                CardSetExposureManager.instance().setCardExposureBeginTime();
                CardSetUtils.replaceLastMomentTopStackItem();
                WisdomCardSetManager.instance().checkToCardSet(4, "onDelTopFinish");
            }
        });

        // Tags the view with its host item, so code that holds only the view can reach the item.
        setTag(mHostWidgetInfo);
        initCardStackLayout();
    }

    /**
     * 卡片栈曝光上报
     */
    public final void exposureReportItemView() {
        // 曝光上报
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // 上一时刻卡片集不可见时不上报
        if (!CardSetUtils.getLastMomentCardStackVisible()) {
            Logger.info("HnCardStackView", "is last moment card set invisible");
            return;
        }
        // 判断是否可见
        CardSetUtils.cardStackVisibleJudge(true);
    }

    /**
     * Horizontal padding on phones is the card padding plus the cell layout padding, for example
     * 24 + 16 = 40 px on each side. Tablets use the card padding alone. Vertically, the layout
     * reserves a border (offsetAndPadding) at top and bottom. With a stack height of 400, a border
     * of 10 and a top padding of 20, the view is 380 high and its top margin is 30.
     */
    public void initCardStackLayout() {
        final CellNumCalculator calculator = CellNumCalculator.getInstance(getContext());
        StackInfo stackInfo = CardPreviewHelper.createStackInfo(false, false);
        updateStackInfo(stackInfo);
        // Math.abs keeps the top margin from shrinking if the calculator returns a negative
        // padding.
        int paddingTop = Math.abs(calculator.getCardPaddingTop());
        int indicatorHeight = calculator.getCardPaddingBottom();
        int paddingHorizontal =
            (int) (calculator.getCardHorizonPadding() + calculator.getCellLayoutHorizonPadding());
        Logger.info("HnCardStackView",
            "paddingHorizontal=" + paddingHorizontal + ",paddingTop=" + paddingTop
                + ",paddingBottom=" + indicatorHeight);
        if (RoPropConstant.IS_TABLET) {
            setPadding(calculator.getCardHorizonPadding(), 0,
                calculator.getCardHorizonPadding(), 0);
        } else {
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        }
        // Full width, with the height taken from CardSetUtils before it is reduced by the top and
        // bottom border.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, CardSetUtils.getCardSetStackHeight());
        int offsetAndPadding = CardFolderUtils.getOffsetHeightAndPadding();
        layoutParams.height -= (offsetAndPadding * 2);
        layoutParams.topMargin = paddingTop + offsetAndPadding;
        setLayoutParams(layoutParams);

        // 调整卡片集指示器标题的高度与边距
        CardSetStackInfo infoInfo = mHostWidgetInfo.getCardSetStackInfo();
        // The indicator title views are adjusted only when the host item already has an indicator
        // view and both text views are found.
        if (null != infoInfo && infoInfo.getIndicatorCardSetView() != null) {
            View indicatorLayout = infoInfo.getIndicatorCardSetView().getTitleLayout();
            HwTextView indicatorTitle = indicatorLayout.findViewById(R.id.magic_card_text_indicator);
            HwTextView indicatorDescription = indicatorLayout.findViewById(R.id.magic_card_text_indicator_description);
            if (null != indicatorTitle && null != indicatorDescription) {
                // The indicator height minus the absolute value of the minimum responsive padding,
                // cast to int. For example, 48 - 8 gives a text height of 40 px.
                int dimensionPixelSize = (int) (indicatorHeight
                    - Math.abs(
                    getResources().getDimension(R.dimen.ic_design_api_minimum_responsive_padding)));
                indicatorTitle.setHeight(dimensionPixelSize);
                indicatorDescription.setHeight(dimensionPixelSize);
                if (RoPropConstant.IS_TABLET) {
                    indicatorLayout.setPadding(0, 0, 0, 0);
                } else {
                    indicatorLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                }
            }
        }
        // The title comes from this view's host item, but the indicator is shown through the
        // manager's current CardSetStackInfo, which may belong to a different item.
        CardSetViewHelper.updateCardTitle(getCardSetStackInfo());
        CardSetViewHelper.showIndicator(WisdomCardSetManager.instance().getCardSetStackInfo());
    }

    public LauncherAppWidgetInfo getHostWidgetInfo() {
        return mHostWidgetInfo;
    }

    /**
     * Reports operation 3 to the manager, along with the host widget id and the card infos of the
     * adapter's current top stack item.
     */
    public final void onSwitchCard(@NonNull HnStackViewAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // 上报 服务卡片，jspa卡片 滑动
        ArrayList<IBaseCardSetItem> cardInfoList =
            CardSetUtils.getStackItemCardInfoList(adapter.getTopStackItemPosition().getStackItem());
        WisdomCardSetManager.instance()
            .cardOperate(3, mHostWidgetInfo.appWidgetId, cardInfoList);
    }

    /**
     * Reads through mHostWidgetInfo, so it can only be called after setHostWidgetInfo.
     */
    public CardSetStackInfo getCardSetStackInfo() {
        return mHostWidgetInfo.getCardSetStackInfo();
    }

    @Override
    public void updateStackInfo(StackInfo stackInfo) {
        super.updateStackInfo(stackInfo);
        // Keeps its own reference after passing the info to the parent, and getStackInfo returns
        // that reference.
        this.mStackInfo = stackInfo;
    }

    @Override
    public StackInfo getStackInfo() {
        return mStackInfo;
    }

    @Override
    public void showIndicator() {
        View indicator = getStackViewIndicator();
        if (indicator == null) {
            return;
        }
        // The indicator is visible only when there is an adapter and more than one stack view. A
        // single card, or no stack views at all, hides it. The parent's showIndicator then runs in
        // either case.
        if (getAdapter() != null && getStackViews() != null && getStackViews().size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        super.showIndicator();
    }
}

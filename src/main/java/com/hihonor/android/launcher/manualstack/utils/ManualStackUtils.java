/*
 * Decides whether a card being added matches the top card of a stack group, and builds the text a
 * screen reader speaks for a stack: its content description, expand and collapse announcements and
 * the name of its top card. Each method reads the stack through the ManualStackGroup or
 * ManualStackInfo passed in and finds cards through ManualStackHelper. On any null or empty link
 * in that chain it logs and returns, or returns false. The announcing methods and
 * setChildrenAccessibilityExpandEnd first require both accessibility and TalkBack to be on, while
 * setManualStackGroupContentDescription runs regardless. Text comes from string resources of the
 * launcher context and is formatted with Locale.ROOT.
 */
package com.hihonor.android.launcher.manualstack.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * ManualStackUtils
 *
 */
public class ManualStackUtils {
    /**
     * 用于检测添加的卡片是否和叠加组内最顶层的卡片相同
     *
     * @param manualStackGroup 叠加组对象
     * @param appWidgetId 待添加组件的id
     * @param cellIndex grid的索引对象
     * @return 是否添加相同的卡片
     */
    public static boolean checkSameManualStackCard(ManualStackGroup manualStackGroup,
            int appWidgetId, GridCellIndex cellIndex) {
        // A null group cannot hold a matching card, so the answer is false rather than an
        // exception.
        if (manualStackGroup == null) {
            Logger.err("ManualStackUtils", "checkSameManualStackCard, manualStackGroup is null");
            return false;
        }

        // Only the top card is compared, so a matching card lower in the stack does not count.
        Optional<ManualStackCard> topManualStackCard =
                ManualStackHelper.getTopManualStackCard(manualStackGroup.getManualStack());
        // An empty stack has no top card, so nothing can match.
        if (!topManualStackCard.isPresent()) {
            return false;
        }

        CardstyleItemInfo topManualStackCardItemInfo = topManualStackCard.get().getItemInfo();
        if (topManualStackCardItemInfo == null) {
            Logger.err("ManualStackUtils", "checkSameManualStackCard, topManualStackCardItemInfo is null");
            return false;
        }

        // A negative id skips this test and only the grid position is compared below. For example,
        // appWidgetId 7 against a top card with id 7 returns true here whatever its cell, while
        // appWidgetId -1 returns true only if the cell indexes are equal.
        if (appWidgetId >= 0 && topManualStackCardItemInfo.appWidgetId == appWidgetId) {
            return true;
        }

        // This is the fallback match by grid position; a top card without a grid cell or cell
        // index never matches this way.
        GridCell topManualStackCardGridCell = topManualStackCardItemInfo.getGridCell();
        if (topManualStackCardGridCell == null) {
            return false;
        }

        GridCellIndex gridCellIndex = topManualStackCardGridCell.getCellIndex();
        if (gridCellIndex == null) {
            return false;
        }

        // Equality is decided by GridCellIndex.equals on the top card's index, with the caller's
        // index as the argument.
        if (gridCellIndex.equals(cellIndex)) {
            return true;
        }
        return false;
    }

    /**
     * 叠加组 无障碍相关工具类
     */
    public static class Accessibility {
        /**
         * Both flags must be on; with accessibility enabled but TalkBack off, the gated methods
         * below return without doing anything.
         */
        public static boolean isSupportRealTimeScreenReading() {
            return TalkBackUtils.isAccessibilityEnabled() && TalkBackUtils.isTalkbackEnabled();
        }

        /**
         * 用于在展开状态结束后将叠加组的子视图设为无障碍可访问
         *
         * @param manualStackInfo 封装有展开组信息的数对象
         */
        public static void setChildrenAccessibilityExpandEnd(ManualStackInfo manualStackInfo) {
            // With no screen reader running, the children keep their current accessibility
            // importance.
            if (!isSupportRealTimeScreenReading()) {
                return;
            }

            if (manualStackInfo == null) {
                Logger.err("ManualStackUtils.Accessibility", "setChildrenAccessibilityExpandEnd, manualStackInfo is null");
                return;
            }

            ViewGroup manualStack = manualStackInfo.getManualStack();
            if (manualStack == null) {
                Logger.err("ManualStackUtils.Accessibility", "setChildrenAccessibilityExpandEnd, manualStack is null");
                return;
            }

            // Only the direct children of the stack view are marked here; nested views are not
            // touched.
            int childCount = manualStack.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = manualStack.getChildAt(i);
                if (childView != null) {
                    childView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }

        /**
         * 用于设置叠加组描述信息
         *
         * @param manualStackInfo 封装有展开组信息的数对象
         * @param topCardIndex 顶层叠加卡片索引
         */
        public static void setManualStackGroupContentDescription(ManualStackInfo manualStackInfo, int topCardIndex) {
            // Strings are resolved through the launcher instance, so no description is set while
            // it is null.
            Context context = Launcher.getLauncher();
            if (context == null) {
                Logger.err("ManualStackUtils.Accessibility", "setManualStackGroupContentDescription, launcher is null");
                return;
            }

            if (manualStackInfo == null) {
                Logger.err("ManualStackUtils.Accessibility", "setManualStackGroupContentDescription, manualStackInfo is null");
                return;
            }

            ManualStack manualStack = manualStackInfo.getManualStack();
            if (manualStack == null) {
                Logger.err("ManualStackUtils.Accessibility", "setManualStackGroupContentDescription, manualStack is null");
                return;
            }

            // The card count comes from the original stack item list, not from the child views; an
            // empty list leaves the group's previous description in place.
            List<HnStackItem> originStackViews = manualStack.getOriginStackViews();
            if (CollectionUtil.isListEmpty(originStackViews)) {
                Logger.err("ManualStackUtils.Accessibility", "setManualStackGroupContentDescription, originStackViews is null");
                return;
            }
            int cardCount = originStackViews.size();

            // The description goes on the group view returned by the info, not on the stack view
            // itself.
            View manualStackGroup = manualStackInfo.getManualStackGroup();
            if (manualStackGroup == null) {
                return;
            }

            // The text is built as a heading, then the card count, then optionally the top card
            // title; for example, three stack items format the count string with 3.
            StringBuilder contentDescriptionBuilder = new StringBuilder();
            String manualStackGroupHead = context.getString(2131820907);
            contentDescriptionBuilder.append(manualStackGroupHead);
            String stackCountTalkBack = String.format(Locale.ROOT, context.getString(2131820872), cardCount);
            contentDescriptionBuilder.append(stackCountTalkBack);

            // The card at topCardIndex is looked up; the loop below runs once and uses break to
            // skip only the title when that card is missing or untitled, so the heading and count
            // are still applied.
            Optional<ManualStackCard> topManualStackCard = ManualStackHelper.getManualStackCard(manualStack, topCardIndex);
            do {
                if (!topManualStackCard.isPresent()) {
                    break;
                }

                String topManualStackCardTitle = topManualStackCard.get().getTitle();
                if (TextUtils.isEmpty(topManualStackCardTitle)) {
                    break;
                }

                String topManualStackCardTalkback =
                        String.format(Locale.ROOT, context.getString(2131820950), topManualStackCardTitle);
                contentDescriptionBuilder.append(topManualStackCardTalkback);
                break;
            } while (true);

            // This replaces any earlier description, so calling it again after the top card
            // changes refreshes the title part.
            manualStackGroup.setContentDescription(contentDescriptionBuilder.toString());
        }

        /**
         * 用于展开或收起状态改变的提示
         *
         * @param manualStackInfo 封装有展开组信息的数对象
         * @param stackOpenState 展开收起互转状态
         */
        public static void announceExpandOrCollapseEnd(ManualStackInfo manualStackInfo, int stackOpenState) {
            if (!isSupportRealTimeScreenReading()) {
                return;
            }

            Context context = Launcher.getLauncher();
            if (context == null) {
                Logger.err("ManualStackUtils.Accessibility", "announceExpandOrCollapseEnd, launcher is null");
                return;
            }

            if (manualStackInfo == null) {
                Logger.err("ManualStackUtils.Accessibility", "announceExpandOrCollapseEnd, manualStackInfo is null");
                return;
            }

            HnManualStackView manualStack = manualStackInfo.getManualStack();
            if (manualStack == null) {
                Logger.err("ManualStackUtils.Accessibility", "announceExpandOrCollapseEnd, manualStack is null");
                return;
            }

            List<HnStackItem> originStackViews = manualStack.getOriginStackViews();
            if (CollectionUtil.isListEmpty(originStackViews)) {
                Logger.err("ManualStackUtils.Accessibility", "announceExpandOrCollapseEnd, originStackViews is empty");
                return;
            }

            // Only states 1 and 2 have an announcement string; any other state logs a warning and
            // announces nothing.
            int resourceId;
            if (stackOpenState == 1) {
                resourceId = 2131820692;
            } else if (stackOpenState == 2) {
                resourceId = 2131820693;
            } else {
                Logger.warn("ManualStackUtils.Accessibility", "announceExpandOrCollapseEnd, type isn't matched");
                return;
            }

            // The spoken text is the state string followed by the formatted card count, sent as a
            // single accessibility event.
            Utilities.sendAccessibilityEvent(context.getString(resourceId) +
                    String.format(Locale.ROOT, context.getString(2131820872), originStackViews.size()));
        }

        /**
         * 用于提示当前展开组最上层的卡片名称
         *
         * @param manualStackInfo 封装有展开组信息的数对象
         * @param cardIndex 卡片索引
         */
        public static void announceTopManualStackCard(ManualStackInfo manualStackInfo, int cardIndex) {
            if (!isSupportRealTimeScreenReading()) {
                return;
            }

            // Only a stack that ManualStackHelper reports as fully closed has its top card
            // announced.
            if (!ManualStackHelper.isFullyClosedState(manualStackInfo)) {
                return;
            }

            Context context = Launcher.getLauncher();
            if (context == null) {
                Logger.err("ManualStackUtils.Accessibility", "announceTopManualStackCard, launcher is null");
                return;
            }

            if (manualStackInfo == null) {
                Logger.err("ManualStackUtils.Accessibility", "announceTopManualStackCard, manualStackInfo is null");
                return;
            }

            ManualStack manualStack = manualStackInfo.getManualStack();
            if (manualStack == null) {
                Logger.err("ManualStackUtils.Accessibility", "announceTopManualStackCard, manualStack is null");
                return;
            }

            List<HnStackItem> originStackViews = manualStack.getOriginStackViews();
            if (CollectionUtil.isListEmpty(originStackViews)) {
                Logger.err("ManualStackUtils.Accessibility", "announceTopManualStackCard, originStackViews is empty");
                return;
            }

            // A missing card or an empty title ends silently, without an error log.
            Optional<ManualStackCard> topManualStackCard = ManualStackHelper.getManualStackCard(manualStack, cardIndex);
            if (!topManualStackCard.isPresent()) {
                return;
            }

            String topManualStackCardTitle = topManualStackCard.get().getTitle();
            if (TextUtils.isEmpty(topManualStackCardTitle)) {
                return;
            }

            // This uses the same title template as the group description, so the spoken name
            // matches it.
            Utilities.sendAccessibilityEvent(String.format(Locale.ROOT, context.getString(
                    2131820950), topManualStackCardTitle));
        }
    }
}

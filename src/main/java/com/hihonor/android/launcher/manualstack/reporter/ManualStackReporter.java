/*
 * Records manual card-stack usage events and sends each one to one of two analytics backends. Each
 * public report method checks its arguments and gets a fresh ManualStackReportInfo from the
 * getReportInfo overload that matches the event id. It fills in the event's extra fields, such as
 * a type, a direction or positions, and passes the result to reportData. reportData queues a task
 * on Executors.OFFLOAD_EXECUTOR, which asks GetServiceCenterHaSwitch which backend to use.
 * getEventReporter then creates the EventReporter subclass for that id, which builds either a
 * LinkedHashMap for LauncherHiAnalytics.reportDataByHa or a format template with arguments for
 * NewLauncherReporter.reportData. An event id reaches a backend only if both the getReportInfo
 * overloads and getEventReporter accept it, and the single shared instance comes from Holder.
 */
package com.hihonor.android.launcher.manualstack.reporter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.report.NewLauncherReporter;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackItemContainerView;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * Manual stack data collection tool class.
 */
public class ManualStackReporter {
    /**
     * Log tag for the outer class and the EventReporter map helpers; the event subclasses log
     * their null checks under their own class-name strings instead.
     */
    private static final String MANUAL_STACK_REPORTER = "ManualStackReporter";

    /**
     * Event ids. Each one is a switch key in getEventReporter and in one getReportInfo overload,
     * and is passed unchanged to both backends, so a new event needs an entry in all three places.
     */
    private static final int REPORT_EVENT_4042 = 4042;
    private static final int REPORT_EVENT_4043 = 4043;
    private static final int REPORT_EVENT_4044 = 4044;
    private static final int REPORT_EVENT_4045 = 4045;
    private static final int REPORT_EVENT_4046 = 4046;
    private static final int REPORT_EVENT_4047 = 4047;
    private static final int REPORT_EVENT_4048 = 4048;
    private static final int REPORT_EVENT_4049 = 4049;
    private static final int REPORT_EVENT_4050 = 4050;
    private static final int REPORT_EVENT_4051 = 4051;
    private static final int REPORT_EVENT_4052 = 4052;
    private static final int REPORT_EVENT_4053 = 4053;
    private static final int REPORT_EVENT_4054 = 4054;
    private static final int REPORT_EVENT_4055 = 4055;
    private static final int REPORT_EVENT_4056 = 4056;

    /**
     * Templates for the NewLauncherReporter path: the arguments after the template in each
     * reportDataByHiView call are given in the same order as these placeholders, with %d taking
     * int getters, %s text and %b booleans. Some events use identical templates, and the
     * remove-card, drag-out, swipe and rearrange events write their templates inline instead.
     */
    private static final String REPORT_FORMAT_SHOW_GUIDE_ANIMATION = "{\"process\":\"%s\"}";
    private static final String REPORT_FORMAT_SHOW_GUIDE_DIALOG = "{\"process\":\"%s\"}";
    private static final String REPORT_FORMAT_CREATE_MANUAL_STACK = "{\"screen\":%d, \"size\":\"%s\"}";
    private static final String REPORT_FORMAT_LONG_PRESS_MANUAL_STACK_CARD =
        "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
            + "\"packageName\":\"%s\", \"className\":\"%s\", \"isStackOpen\":%b}";
    private static final String REPORT_FORMAT_OPEN_MANUAL_STACK =
        "{\"screen\":%d, \"size\":\"%s\", \"openType\":%d}";
    private static final String REPORT_FORMAT_REMOVE_MANUAL_STACK =
        "{\"screen\":%d, \"size\":\"%s\", \"removeType\":%d}";
    private static final String REPORT_FORMAT_ADD_CARD_TO_MANUAL_STACK =
        "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
            + "\"packageName\":\"%s\", \"className\":\"%s\", \"addType\":%d}";
    private static final String REPORT_FORMAT_CLICK_MANUAL_STACK_CARD =
        "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
            + "\"packageName\":\"%s\", \"className\":\"%s\", \"isStackOpen\":%b}";
    private static final String REPORT_FORMAT_SHOW_MANUAL_STACK_CARD =
        "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
            + "\"packageName\":\"%s\", \"className\":\"%s\", \"isStackOpen\":%b}";
    private static final String REPORT_FORMAT_CLICK_RECOMMEND_BUTTON =
        "{\"screen\":%d, \"size\":\"%s\", \"isOpen\":%b}";
    private static final String REPORT_FORMAT_ADD_RECOMMEND_CARD =
        "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
            + "\"packageName\":\"%s\", \"className\":\"%s\", \"addType\":%d, \"isStackOpen\":%b}";

    /**
     * Keys for the maps sent on the LauncherHiAnalytics path. The maps are LinkedHashMaps, so the
     * keys keep the order in which they are put, which follows the field order of the matching
     * template.
     */
    private static final String MANUAL_STACK_REPORT_KEY_PROCESS = "process";
    private static final String MANUAL_STACK_REPORT_KEY_SCREEN = "screen";
    private static final String MANUAL_STACK_REPORT_KEY_SIZE = "size";
    private static final String MANUAL_STACK_REPORT_KEY_CARD_TYPE = "cardType";
    private static final String MANUAL_STACK_REPORT_KEY_CARD_ID = "cardId";
    private static final String MANUAL_STACK_REPORT_KEY_PACKAGE_NAME = "packageName";
    private static final String MANUAL_STACK_REPORT_KEY_CLASS_NAME = "className";
    private static final String MANUAL_STACK_REPORT_KEY_IS_STACK_OPEN = "isStackOpen";
    private static final String MANUAL_STACK_REPORT_KEY_OPEN_TYPE = "openType";
    private static final String MANUAL_STACK_REPORT_KEY_REMOVE_TYPE = "removeType";
    private static final String MANUAL_STACK_REPORT_KEY_ADD_TYPE = "addType";
    private static final String MANUAL_STACK_REPORT_KEY_SWIPE_DIRECTION = "swipeDirection";
    private static final String MANUAL_STACK_REPORT_KEY_START_POSITION = "startPosition";
    private static final String MANUAL_STACK_REPORT_KEY_END_POSITION = "endPosition";
    private static final String MANUAL_STACK_REPORT_KEY_IS_OPEN = "isOpen";

    /**
     * reportShowGuideAnimation.
     *
     * @param process The process.
     */
    public void reportShowGuideAnimation(String process) {
        // TextUtils.isEmpty is true for both null and "", so a blank process is logged and dropped
        // before any report object is made.
        if (TextUtils.isEmpty(process)) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowGuideAnimation, process is null");
            return;
        }
        // The no-stack overload only builds an object for the two guide events, so a null here
        // would mean the id and the overload do not match.
        ManualStackReportInfo reportInfo = getReportInfo(REPORT_EVENT_4042);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowGuideAnimation, reportInfo is null");
            return;
        }
        // The process is the only field the guide-animation reporters read, on both backends.
        reportInfo.setProcess(process);
        reportData(REPORT_EVENT_4042, reportInfo);
    }

    /**
     * reportShowGuideDialog.
     *
     * @param process The process.
     */
    public void reportShowGuideDialog(String process) {
        // Same flow as reportShowGuideAnimation but under the guide-dialog event id, whose
        // templates and map hold only the process.
        if (TextUtils.isEmpty(process)) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowGuideDialog, process is null");
            return;
        }
        ManualStackReportInfo reportInfo = getReportInfo(REPORT_EVENT_4043);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowGuideDialog, reportInfo is null");
            return;
        }
        reportInfo.setProcess(process);
        reportData(REPORT_EVENT_4043, reportInfo);
    }

    /**
     * Report Creating manual stack
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     */
    public void reportCreateManualStack(ManualStackInfo manualStackInfo) {
        // A null stack is logged and dropped; nothing is queued.
        if (manualStackInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportCreateManualStack, manualStackInfo is null");
            return;
        }
        // The stack-only overload accepts this id, and the info it returns supplies the screen
        // index and size that the create-stack reporter sends.
        ManualStackReportInfo reportInfo = getReportInfo(REPORT_EVENT_4044, manualStackInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportCreateManualStack, reportInfo is null");
            return;
        }
        // No event-specific field is set: the create event carries only screen and size.
        reportData(REPORT_EVENT_4044, reportInfo);
    }

    /**
     * Report long pressing card of manual stack
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param cardstyleItemInfo The card object to be reported.
     */
    public void reportLongPressManualStackCard(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo) {
        // Card events need both the stack and the card, so either one being null stops the report
        // here.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportLongPressManualStackCard, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        // The card overload builds the info from both objects; the long-press reporter sends the
        // common card fields plus isStackOpen.
        ManualStackReportInfo reportInfo = getReportInfo(REPORT_EVENT_4045, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportLongPressManualStackCard, reportInfo is null");
            return;
        }
        reportData(REPORT_EVENT_4045, reportInfo);
    }

    /**
     * Report opening manual stack
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param openStackType The type of opening.
     */
    public void reportOpenManualStack(ManualStackInfo manualStackInfo,
        int openStackType) {
        // The open type is an int stored as given, with no range check, and sent as openType on
        // both backends.
        if (manualStackInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportOpenManualStack, manualStackInfo is null");
            return;
        }
        // The stack-only overload is used because this event has no card fields.
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4046, manualStackInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportOpenManualStack, reportInfo is null");
            return;
        }
        // Must be set before reportData, because the worker reads the object later on another
        // thread.
        reportInfo.setOpenStackType(openStackType);
        reportData(REPORT_EVENT_4046, reportInfo);
    }

    /**
     * Report removing manual stack
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param removeStackType The type of removing.
     */
    public void reportRemoveManualStack(ManualStackInfo manualStackInfo,
        int removeStackType) {
        // The remove-stack event mirrors the open event: screen, size and an unchecked int type,
        // sent as removeType.
        if (manualStackInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportRemoveManualStack, manualStackInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4047, manualStackInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportRemoveManualStack, reportInfo is null");
            return;
        }
        // Set before handing the object off; changes made after reportData returns may or may not
        // be seen by the worker.
        reportInfo.setRemoveStackType(removeStackType);
        reportData(REPORT_EVENT_4047, reportInfo);
    }

    /**
     * Report adding card to manual stack
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param cardstyleItemInfo The card object to be reported.
     * @param addCardType The type of adding.
     */
    public void reportAddCardToManualStack(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo, int addCardType) {
        // Both objects are required; the card fields come from cardstyleItemInfo through the card
        // overload of getReportInfo.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportAddCardToManualStack, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4048, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportAddCardToManualStack, reportInfo is null");
            return;
        }
        // The add type goes out under the addType key or placeholder, after the common card
        // fields.
        reportInfo.setAddCardType(addCardType);
        reportData(REPORT_EVENT_4048, reportInfo);
    }

    /**
     * Report removing card from manual stack
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param cardstyleItemInfo The card object to be reported.
     * @param removeCardType The type of removing.
     */
    public void reportRemoveCardFromManualStack(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo, int removeCardType) {
        // The remove-card reporter sends the common card fields, the removal type and isStackOpen.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportRemoveCardFromManualStack, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4049, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportRemoveCardFromManualStack, reportInfo is null");
            return;
        }
        // This stored type is the card removal type; it is separate from the stack removal type,
        // though both are sent under the removeType key.
        reportInfo.setRemoveCardType(removeCardType);
        reportData(REPORT_EVENT_4049, reportInfo);
    }

    /**
     * reportDragOutFromManualStack.
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param cardstyleItemInfo The card object to be reported.
     */
    public void reportDragOutFromManualStack(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo) {
        // Drag-out carries no extra field: only screen, size and the four card fields are sent.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportDragOutFromManualStack, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4050, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportDragOutFromManualStack, reportInfo is null");
            return;
        }
        reportData(REPORT_EVENT_4050, reportInfo);
    }

    /**
     * reportSwipeSwitchCard.
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param cardstyleItemInfo The card object to be reported.
     * @param swipeDirection The direction of swiping.
     */
    public void reportSwipeSwitchCard(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo, int swipeDirection) {
        // The swipe direction is stored as a plain int with no validation and sent as
        // swipeDirection.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportSwipeSwitchCard, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4051, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportSwipeSwitchCard, reportInfo is null");
            return;
        }
        reportInfo.setSwipeDirection(swipeDirection);
        reportData(REPORT_EVENT_4051, reportInfo);
    }

    /**
     * reportClickManualStackCard.
     *
     * @param manualStackInfo The current MANUAL_STACK object.
     * @param cardstyleItemInfo The card object to be reported.
     */
    public void reportClickManualStackCard(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo) {
        // The click reporter sends the common card fields plus isStackOpen, which the report info
        // supplies.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportClickManualStackCard, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4052, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportClickManualStackCard, reportInfo is null");
            return;
        }
        reportData(REPORT_EVENT_4052, reportInfo);
    }

    /**
     * reportShowManualStackCard.
     * Mainly reporting fully displayed cards.
     *
     * @param manualStackInfo The current stacking object.
     * @param completeShowCard A fully displayed card.
     */
    public void reportShowManualStackCard(ManualStackInfo manualStackInfo, RecyclerView.ViewHolder completeShowCard) {
        // Overload for a RecyclerView holder: it gets the card from the holder's view and
        // delegates to the CardstyleItemInfo overload.
        if (manualStackInfo == null || completeShowCard == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowManualStackCard, "
                + "manualStackInfo or completeShowCard is null");
            return;
        }
        View itemView = completeShowCard.itemView;
        // Only HnStackItemContainerView items can hold card info for ManualStackHelper; any other
        // view type is logged and skipped.
        if (!(itemView instanceof HnStackItemContainerView)) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowManualStackCard, "
                + "!(itemView instanceof HnStackItemContainerView)");
            return;
        }
        Optional<CardstyleItemInfo> itemInfoOptional =
            ManualStackHelper.getCardstyleItemInfo((HnStackItemContainerView) itemView);
        // No card bound to the view: this returns without logging, unlike the other early exits.
        if (!itemInfoOptional.isPresent()) {
            return;
        }
        reportShowManualStackCard(manualStackInfo, itemInfoOptional.get());
    }

    /**
     * Reports a card shown in the stack under the show-card event, with the common card fields and
     * isStackOpen.
     */
    public void reportShowManualStackCard(ManualStackInfo manualStackInfo, CardstyleItemInfo cardstyleItemInfo) {
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowManualStackCard, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4053, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportShowManualStackCard, reportInfo is null");
            return;
        }
        reportData(REPORT_EVENT_4053, reportInfo);
    }

    /**
     * reportDragRearrange.
     *
     * @param manualStackInfo The manualStackInfo.
     * @param cardstyleItemInfo The card object to be reported.
     * @param startPosition start position.
     * @param endPosition end position.
     */
    public void reportDragRearrange(ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo, int startPosition, int endPosition) {
        // Both objects must be present before the positions are checked.
        if (manualStackInfo == null || cardstyleItemInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportDragRearrange, "
                + "manualStackInfo or cardstyleItemInfo is null");
            return;
        }
        // Rejects any negative index and an unchanged position. For example, start 2 and end 2 is
        // dropped, start -1 and end 3 is dropped, and start 0 and end 3 is reported with those
        // values.
        if (startPosition <= -1 || endPosition <= -1 || startPosition == endPosition) {
            Logger.warn(MANUAL_STACK_REPORTER, "reportDragRearrange, card position is invalid or not change");
            return;
        }
        // The positions are set after the report object exists because only the card overload can
        // create it for this id.
        ManualStackReportInfo reportInfo =
            getReportInfo(REPORT_EVENT_4054, manualStackInfo, cardstyleItemInfo);
        if (reportInfo == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportDragRearrange, reportInfo is null");
            return;
        }
        reportInfo.setCardStartPosition(startPosition);
        reportInfo.setCardEndPosition(endPosition);
        reportData(REPORT_EVENT_4054, reportInfo);
    }

    /**
     * Initialization-on-demand holder: the JVM runs the class initializer once, on first access,
     * so INSTANCE is created lazily and only once even if threads race.
     */
    public static final class Holder {
        public static final ManualStackReporter INSTANCE = new ManualStackReporter();
    }

    /**
     * getInstance.
     *
     * @return ManualStackReporter.
     */
    public static ManualStackReporter getInstance() {
        // Every caller gets the same stateless reporter; each report still gets its own
        // ManualStackReportInfo.
        return Holder.INSTANCE;
    }

    /**
     * Generate the object of the Event subclass that reports the data according to eventID.
     *
     * @param eventId Corresponding eventID.
     * @return the subclass object of EventReporter
     */
    public final EventReporter getEventReporter(int eventId) {
        // Each call creates a new reporter object; an id not listed here returns null, which
        // reportDataByHA and reportDataByHiView log before dropping the event.
        EventReporter eventReporter = null;
        switch (eventId) {
            case REPORT_EVENT_4042:
                eventReporter = new EventShowGuideAnimation();
                break;
            case REPORT_EVENT_4043:
                eventReporter = new EventShowGuideDialog();
                break;
            case REPORT_EVENT_4044:
                eventReporter = new EventCreateManualStack();
                break;
            case REPORT_EVENT_4045:
                eventReporter = new EventLongPressManualStackCard();
                break;
            case REPORT_EVENT_4046:
                eventReporter = new EventOpenManualStack();
                break;
            case REPORT_EVENT_4047:
                eventReporter = new EventRemoveManualStack();
                break;
            case REPORT_EVENT_4048:
                eventReporter = new EventAddCardToManualStack();
                break;
            case REPORT_EVENT_4049:
                eventReporter = new EventRemoveCardFromManualStack();
                break;
            case REPORT_EVENT_4050:
                eventReporter = new EventDragOutFromManualStack();
                break;
            case REPORT_EVENT_4051:
                eventReporter = new EventSwipeSwitchCard();
                break;
            case REPORT_EVENT_4052:
                eventReporter = new EventClickManualStackCard();
                break;
            case REPORT_EVENT_4053:
                eventReporter = new EventShowManualStackCard();
                break;
            case REPORT_EVENT_4054:
                eventReporter = new EventDragRearrange();
                break;
            case REPORT_EVENT_4055:
                eventReporter = new EventClickRecommendButton();
                break;
            case REPORT_EVENT_4056:
                eventReporter = new EventAddRecommendCard();
                break;
            default:
                break;
        }
        return eventReporter;
    }

    /**
     * Get ManualStackReportInfo when you don't need to report data such as stack object and CardstyleItemInfo.
     *
     * @param eventId event id
     * @return The reporting object of manual stack.
     */
    public ManualStackReportInfo getReportInfo(int eventId) {
        // Overload for the two guide events, which carry only a process; any other id gets null,
        // so a caller using the wrong overload logs and stops.
        if (eventId != REPORT_EVENT_4042 && eventId != REPORT_EVENT_4043) {
            return null;
        }
        return new ManualStackReportInfo();
    }

    /**
     * Get ManualStackReportInfo when you only care about the stack object.
     *
     * @param eventId event id
     * @param manualStackInfo The current stacking object.
     * @return The reporting object of manual stack.
     */
    public ManualStackReportInfo getReportInfo(int eventId, ManualStackInfo manualStackInfo) {
        // Accepts the create, open and remove stack events and the recommend-button event, which
        // carry no card data.
        if (eventId != REPORT_EVENT_4044 && eventId != REPORT_EVENT_4055
            && eventId != REPORT_EVENT_4046 && eventId != REPORT_EVENT_4047) {
            return null;
        }
        return new ManualStackReportInfo(manualStackInfo);
    }

    /**
     * Get ManualStackReportInfo when you need to get the stack object and CardstyleItemInfo.
     *
     * @param eventId event id
     * @param manualStackInfo The current stacking object.
     * @param cardstyleItemInfo The card object to be reported.
     * @return The reporting object of manual stack.
     */
    public ManualStackReportInfo getReportInfo(int eventId, ManualStackInfo manualStackInfo,
        CardstyleItemInfo cardstyleItemInfo) {
        // Card events fall through to one constructor that reads both the stack and the card; all
        // other ids return null.
        switch (eventId) {
            case REPORT_EVENT_4045: // No break
            case REPORT_EVENT_4048: // No break
            case REPORT_EVENT_4049: // No break
            case REPORT_EVENT_4050: // No break
            case REPORT_EVENT_4051: // No break
            case REPORT_EVENT_4052: // No break
            case REPORT_EVENT_4053: // No break
            case REPORT_EVENT_4054: // No break
            case REPORT_EVENT_4056: // No break
                return new ManualStackReportInfo(manualStackInfo, cardstyleItemInfo);
            default:
                return null;
        }
    }

    /**
     * Report the data off the main thread, by HA if supported, otherwise by hiView.
     *
     * @param eventId event id
     * @param reportInfo Reporting object of manual stack.
     */
    public final void reportData(int eventId, ManualStackReportInfo reportInfo) {
        // The lambda captures eventId and reportInfo, so the object is read later on the offload
        // thread rather than when reportData is called.
        Runnable runnable = () -> {
            if (reportInfo == null) {
                Logger.err(MANUAL_STACK_REPORTER, "reportData, reportInfo is null");
                return;
            }
            // The backend is chosen each time a task runs, so changes to the switch apply to
            // events queued afterwards.
            if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
                reportDataByHA(eventId, reportInfo);
            } else {
                reportDataByHiView(eventId, reportInfo);
            }
        };
        // Serialization and sending run off the calling thread; the caller returns at once and
        // learns nothing about success.
        Executors.OFFLOAD_EXECUTOR.execute(runnable);
    }

    /**
     * Runs on the calling thread, without the offload step or the backend switch, if called
     * directly; reportData reaches it only when the switch reports support.
     */
    public final void reportDataByHA(int eventId, ManualStackReportInfo reportInfo) {
        EventReporter eventReporter = getEventReporter(eventId);
        if (eventReporter == null) {
            Logger.err(MANUAL_STACK_REPORTER, "reportDataByHA, eventId = " + eventId + ", eventReporter is null");
            return;
        }
        eventReporter.reportDataByHA(reportInfo);
    }

    /**
     * The fallback taken when the switch is off; it looks up the reporter the same way and sends
     * through its reportDataByHiView.
     */
    public final void reportDataByHiView(int eventId, ManualStackReportInfo reportInfo) {
        EventReporter eventReporter = getEventReporter(eventId);
        if (eventReporter == null) {
            Logger.err(MANUAL_STACK_REPORTER,
                "reportDataByHiView, eventId = " + eventId + ", eventReporter is null");
            return;
        }
        eventReporter.reportDataByHiView(reportInfo);
    }

    /**
     * interface for reporting data.
     */
    public interface IEventReporter {
        /**
         * The method is to report data by HA.
         *
         * @param reportInfo Reporting object of manual stack.
         */
        void reportDataByHA(ManualStackReportInfo reportInfo);

        /**
         * The method is to report data by hiView.
         *
         * @param reportInfo Reporting object of manual stack.
         */
        void reportDataByHiView(ManualStackReportInfo reportInfo);
    }

    /**
     * Implement reporting data.
     */
    public static class EventReporter implements IEventReporter {
        /**
         * Get a Map containing only the process.
         *
         * @param reportInfo Reporting object of manual stack.
         * @return LinkedHashMap
         */
        public LinkedHashMap<String, Object> getEventMapOnlyProcess(ManualStackReportInfo reportInfo) {
            // A null info gives a null map, which every subclass checks so that nothing is sent.
            if (reportInfo == null) {
                Logger.err(MANUAL_STACK_REPORTER, "getEventMapOnlyProcess, reportInfo is null");
                return null;
            }
            LinkedHashMap<String, Object> eventMap = new LinkedHashMap<>();
            // Every map value is stored as its String.valueOf text, so numbers and booleans reach
            // the backend as strings.
            eventMap.put(MANUAL_STACK_REPORT_KEY_PROCESS, String.valueOf(reportInfo.getProcess()));
            return eventMap;
        }

        /**
         * Get a Map containing screenIndex and size.
         *
         * @param reportInfo Reporting object of manual stack.
         * @return LinkedHashMap
         */
        public LinkedHashMap<String, Object> getEventMapScreenIndexAndSize(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err(MANUAL_STACK_REPORTER, "getEventMapScreenIndexAndSize, reportInfo is null");
                return null;
            }
            // Base map for stack-level events: screen first, then size, the same order as the
            // stack templates.
            LinkedHashMap<String, Object> eventMap = new LinkedHashMap<>();
            eventMap.put(MANUAL_STACK_REPORT_KEY_SCREEN, String.valueOf(reportInfo.getScreenIndex()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_SIZE, String.valueOf(reportInfo.getSize()));
            return eventMap;
        }

        /**
         * Get a Map containing common event information.
         *
         * @param reportInfo Reporting object of manual stack.
         * @return LinkedHashMap
         */
        public LinkedHashMap<String, Object> getEventMapNormal(ManualStackReportInfo reportInfo) {
            // Builds on the screen-and-size map, so a null info returns null here too.
            LinkedHashMap<String, Object> eventMap = getEventMapScreenIndexAndSize(reportInfo);
            if (eventMap == null) {
                return null;
            }
            // The four card fields always follow screen and size, giving the order used by every
            // card template.
            eventMap.put(MANUAL_STACK_REPORT_KEY_CARD_TYPE, String.valueOf(reportInfo.getCardType()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_CARD_ID, String.valueOf(reportInfo.getCardId()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_PACKAGE_NAME, String.valueOf(reportInfo.getCardPackageName()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_CLASS_NAME, String.valueOf(reportInfo.getCardClassName()));
            return eventMap;
        }

        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            throw null;
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            throw null;
        }
    }

    /**
     * Template for each event class: reportDataByHA builds its map with getEventMap4ReportDataByHA
     * and stays silent if the map is null. reportDataByHiView checks for a null info and passes
     * Launcher.getLauncher(), the event id, a template and the getter values to
     * NewLauncherReporter.
     */
    public static class EventShowGuideAnimation extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4042);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventShowGuideAnimation", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Only the process fills the single placeholder of the guide-animation template.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4042,
                REPORT_FORMAT_SHOW_GUIDE_ANIMATION, reportInfo.getProcess());
        }

        /**
         * The map holds just the process key.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            return getEventMapOnlyProcess(reportInfo);
        }
    }

    /**
     * Guide-dialog reporter; its template and map match the guide-animation one, and only the
     * event id differs.
     */
    public static class EventShowGuideDialog extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4043);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventShowGuideDialog", "reportDataByHiView, reportInfo is null");
                return;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4043,
                REPORT_FORMAT_SHOW_GUIDE_DIALOG, reportInfo.getProcess());
        }

        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            return getEventMapOnlyProcess(reportInfo);
        }
    }

    /**
     * Create-stack reporter: the map and template hold screen index and size.
     */
    public static class EventCreateManualStack extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4044);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventCreateManualStack", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Screen index fills %d and size fills %s, in that order.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4044,
                REPORT_FORMAT_CREATE_MANUAL_STACK,
                reportInfo.getScreenIndex(), reportInfo.getSize());
        }

        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            return getEventMapScreenIndexAndSize(reportInfo);
        }
    }

    /**
     * Long-press reporter: the common card map and template, plus whether the stack was open.
     */
    public static class EventLongPressManualStackCard extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4045);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventLongPressManualStackCard", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Seven arguments for seven placeholders; the last, isStackOpen, fills %b.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4045,
                REPORT_FORMAT_LONG_PRESS_MANUAL_STACK_CARD,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.isStackOpen());
        }

        /**
         * Extends the common card map with isStackOpen as the last key, matching the template's
         * last field.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_IS_STACK_OPEN, String.valueOf(reportInfo.isStackOpen()));
            return eventMap;
        }
    }

    /**
     * Open-stack reporter: screen, size and the open type set by reportOpenManualStack.
     */
    public static class EventOpenManualStack extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4046);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventOpenManualStack", "reportDataByHiView, reportInfo is null");
                return;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4046,
                REPORT_FORMAT_OPEN_MANUAL_STACK,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getOpenStackType());
        }

        /**
         * Starts from the screen-and-size map because no card fields belong to this event.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapScreenIndexAndSize(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_OPEN_TYPE, String.valueOf(reportInfo.getOpenStackType()));
            return eventMap;
        }
    }

    /**
     * Remove-stack reporter: screen, size and the stack removal type.
     */
    public static class EventRemoveManualStack extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4047);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventRemoveManualStack", "reportDataByHiView, reportInfo is null");
                return;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4047,
                REPORT_FORMAT_REMOVE_MANUAL_STACK,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getRemoveStackType());
        }

        /**
         * Adds removeType after screen and size, from the stack removal getter.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapScreenIndexAndSize(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_REMOVE_TYPE, String.valueOf(reportInfo.getRemoveStackType()));
            return eventMap;
        }
    }

    /**
     * Add-card reporter: common card fields plus the add type, without isStackOpen.
     */
    public static class EventAddCardToManualStack extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4048);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventAddCardToManualStack", "reportDataByHiView, reportInfo is null");
                return;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4048,
                REPORT_FORMAT_ADD_CARD_TO_MANUAL_STACK,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.getAddCardType());
        }

        /**
         * addType is put after the four card keys, matching the template order.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_ADD_TYPE, String.valueOf(reportInfo.getAddCardType()));
            return eventMap;
        }
    }

    /**
     * Remove-card reporter: common card fields, the card removal type and isStackOpen.
     */
    public static class EventRemoveCardFromManualStack extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4049);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventRemoveCardFromManualStack", "reportDataByHiView, reportInfo is null");
                return;
            }
            // The template is written inline: six common fields, then removeType as %d from
            // getRemoveCardType and isStackOpen as %b.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4049,
                "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
                    + "\"packageName\":\"%s\", \"className\":\"%s\", \"removeType\":%d, \"isStackOpen\":%b}",
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.getRemoveCardType(), reportInfo.isStackOpen());
        }

        /**
         * The card removal type is sent under the same removeType key as the stack removal event;
         * the event id tells them apart.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_REMOVE_TYPE, String.valueOf(reportInfo.getRemoveCardType()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_IS_STACK_OPEN, String.valueOf(reportInfo.isStackOpen()));
            return eventMap;
        }
    }

    /**
     * Drag-out reporter: only the common card fields, on both backends.
     */
    public static class EventDragOutFromManualStack extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4050);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventDragOutFromManualStack", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Inline template with exactly the six common fields, in getter order.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4050,
                "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
                    + "\"packageName\":\"%s\", \"className\":\"%s\"}",
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName());
        }

        /**
         * Returns the common map unchanged because this event adds no field.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            return getEventMapNormal(reportInfo);
        }
    }

    /**
     * Swipe reporter: common card fields plus the swipe direction.
     */
    public static class EventSwipeSwitchCard extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4051);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventSwipeSwitchCard", "reportDataByHiView, reportInfo is null");
                return;
            }
            // The inline template ends with swipeDirection as %d from getSwipeDirection.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4051,
                "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", "
                    + "\"packageName\":\"%s\", \"className\":\"%s\", \"swipeDirection\":%d}",
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.getSwipeDirection());
        }

        /**
         * swipeDirection is appended after the card keys.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_SWIPE_DIRECTION, String.valueOf(reportInfo.getSwipeDirection()));
            return eventMap;
        }
    }

    /**
     * Click reporter: common card fields plus isStackOpen, with the same field set as long-press
     * and show-card.
     */
    public static class EventClickManualStackCard extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4052);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventClickManualStackCard", "reportDataByHiView, reportInfo is null");
                return;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4052,
                REPORT_FORMAT_CLICK_MANUAL_STACK_CARD,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.isStackOpen());
        }

        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_IS_STACK_OPEN, String.valueOf(reportInfo.isStackOpen()));
            return eventMap;
        }
    }

    /**
     * Show-card reporter, reached through either reportShowManualStackCard overload.
     */
    public static class EventShowManualStackCard extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4053);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventShowManualStackCard", "reportDataByHiView, reportInfo is null");
                return;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4053,
                REPORT_FORMAT_SHOW_MANUAL_STACK_CARD,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.isStackOpen());
        }

        /**
         * Same map shape as the click and long-press reporters, under a different event id.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_IS_STACK_OPEN, String.valueOf(reportInfo.isStackOpen()));
            return eventMap;
        }
    }

    /**
     * Rearrange reporter: common card fields plus the start and end positions checked in
     * reportDragRearrange.
     */
    public static class EventDragRearrange extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4054);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventDragRearrange", "reportDataByHiView, reportInfo is null");
                return;
            }
            // The inline template ends with startPosition then endPosition, both %d, in that
            // argument order.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4054,
                "{\"screen\":%d, \"size\":\"%s\", \"cardType\":%d, \"cardId\":\"%s\", \"packageName\":\"%s\", "
                    + "\"className\":\"%s\", \"startPosition\":%d, \"endPosition\":%d}",
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.getCardStartPosition(), reportInfo.getCardEndPosition());
        }

        /**
         * Start is put before end so the map order matches the template.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_START_POSITION, String.valueOf(reportInfo.getCardStartPosition()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_END_POSITION, String.valueOf(reportInfo.getCardEndPosition()));
            return eventMap;
        }
    }

    /**
     * Recommend-button reporter: screen, size and the recommend switch state, sent under the
     * isOpen key rather than isStackOpen.
     */
    public static class EventClickRecommendButton extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4055);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventClickRecommendButton", "reportDataByHiView, reportInfo is null");
                return;
            }
            // isRecommendSwitchOn fills the %b placeholder named isOpen.
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4055,
                REPORT_FORMAT_CLICK_RECOMMEND_BUTTON,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.isRecommendSwitchOn());
        }

        /**
         * The switch state is appended to the screen-and-size map as isOpen, with no card fields.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapScreenIndexAndSize(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_IS_OPEN, String.valueOf(reportInfo.isRecommendSwitchOn()));
            return eventMap;
        }
    }

    /**
     * Add-recommend-card reporter: common card fields, the add type and isStackOpen, created
     * through the card overload of getReportInfo.
     */
    public static class EventAddRecommendCard extends EventReporter {
        @Override
        public void reportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap4ReportDataByHA = getEventMap4ReportDataByHA(reportInfo);
            if (eventMap4ReportDataByHA == null) {
                return;
            }
            LauncherHiAnalytics.reportDataByHa(eventMap4ReportDataByHA, REPORT_EVENT_4056);
        }

        @Override
        public void reportDataByHiView(ManualStackReportInfo reportInfo) {
            if (reportInfo == null) {
                Logger.err("EventAddRecommendCard", "reportDataByHiView, reportInfo is null");
                return;
            }
            // Eight arguments in template order, ending with addType (%d) and isStackOpen (%b).
            NewLauncherReporter.reportData(Launcher.getLauncher(), REPORT_EVENT_4056,
                REPORT_FORMAT_ADD_RECOMMEND_CARD,
                reportInfo.getScreenIndex(), reportInfo.getSize(), reportInfo.getCardType(),
                reportInfo.getCardId(), reportInfo.getCardPackageName(), reportInfo.getCardClassName(),
                reportInfo.getAddCardType(), reportInfo.isStackOpen());
        }

        /**
         * Adds addType and isStackOpen after the card keys, the same order as the template.
         */
        public LinkedHashMap<String, Object> getEventMap4ReportDataByHA(ManualStackReportInfo reportInfo) {
            LinkedHashMap<String, Object> eventMap = getEventMapNormal(reportInfo);
            if (eventMap == null) {
                return null;
            }
            eventMap.put(MANUAL_STACK_REPORT_KEY_ADD_TYPE, String.valueOf(reportInfo.getAddCardType()));
            eventMap.put(MANUAL_STACK_REPORT_KEY_IS_STACK_OPEN, String.valueOf(reportInfo.isStackOpen()));
            return eventMap;
        }
    }
}

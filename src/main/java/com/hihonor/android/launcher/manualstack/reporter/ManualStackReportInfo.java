/*
 * Collects the attributes of a manual stack and of one card inside it into a mutable record for
 * reporting. The constructors fill it in a fixed order: first the stack's screen index, size label
 * and open state, then the card's identity. The two steps write separate fields, so neither
 * overwrites the other. Callers set the remaining action fields (open, remove, add, swipe,
 * positions) through setters, and the string getters turn a null or empty value into "".
 */
package com.hihonor.android.launcher.manualstack.reporter;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.text.TextUtils;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

/**
 * manual stack report info
 */
public class ManualStackReportInfo {
    /**
     * Log tag for every error message this class writes; each one names the method that hit the
     * null input.
     */
    private static final String TAG = "ManualStackReportInfo";

    /**
     * Size labels indexed by the stack's integer size: 0 is "XS", 1 "S", 2 "M", 3 "L", and
     * anything else, or a null stack, is "INVALID".
     */
    private static final String MANUAL_STACK_SIZE_XS = "XS";

    private static final String MANUAL_STACK_SIZE_S = "S";

    private static final String MANUAL_STACK_SIZE_M = "M";

    private static final String MANUAL_STACK_SIZE_L = "L";

    private static final String MANUAL_STACK_SIZE_INVALID = "INVALID";

    /**
     * Has no default and is only written through setProcess; getProcess reports "" until it is
     * set.
     */
    public String mProcess;

    /**
     * which screen the manual stack is in
     */
    public int mScreenIndex;

    /**
     * the size of the manual stack
     */
    public String mSize;

    /**
     * is the stack open
     */
    public boolean mIsStackOpen;

    /**
     * open stack type
     */
    public int mOpenStackType;

    /**
     * remove stack type
     */
    public int mRemoveStackType;

    /**
     * card type
     */
    public int mCardType;

    /**
     * card id
     */
    public String mCardId;

    /**
     * card package name
     */
    public String mCardPackageName;

    /**
     * card class name
     */
    public String mCardClassName;

    /**
     * remove card type
     */
    public int mRemoveCardType;

    /**
     * add card type
     */
    public int mAddCardType;

    /**
     * swipe direction
     */
    public int mSwipeDirection;

    /**
     * card start position
     */
    public int mCardStartPosition;

    /**
     * card end position
     */
    public int mCardEndPosition;

    /**
     * is recommend switch on
     */
    public boolean mIsRecommendSwitchOn;

    /**
     * Fills type, id, package and class from the service card's CardInfo when a service card is
     * present. Only when there is no service card does it fall back to the widget provider's
     * ComponentName, which sets package and class but leaves mCardType and mCardId unchanged. Null
     * inputs at any level are logged and leave the fields as they were.
     */
    public void updateReportInfoAboutCardSelf(CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "updateInfoAboutCardSelf, cardstyleItemInfo is null");
            return;
        }

        ServiceCardInfo serviceCardInfo = cardstyleItemInfo.getServiceCardInfo();
        AppWidgetProviderInfo appWidgetProviderInfo = cardstyleItemInfo.getWidgetCardProviderInfo();
        if (serviceCardInfo != null) {
            CardInfo cardInfo = serviceCardInfo.getCard();
            if (cardInfo != null) {
                mCardType = cardInfo.getCardType();
                mCardId = cardInfo.getCardId();
                mCardPackageName = cardInfo.getWidgetPackage();
                mCardClassName = cardInfo.getWidgetClass();
            } else {
                Logger.err(TAG, "updateInfoAboutCardSelf, cardInfo is null");
            }
        } else if (appWidgetProviderInfo != null) {
            ComponentName componentName = appWidgetProviderInfo.provider;
            if (componentName != null) {
                mCardPackageName = componentName.getPackageName();
                mCardClassName = componentName.getClassName();
            } else {
                Logger.err(TAG, "updateInfoAboutCardSelf, componentName is null");
            }
        } else {
            Logger.err(TAG, "updateInfoAboutCardSelf, serviceCardInfo and widgetCardProviderInfo are all null");
        }
    }

    /**
     * A null stack is logged and leaves the screen index, size and open state unchanged, so the
     * default constructor's zero, null and false values remain.
     */
    public void updateReportInfoAboutManualStack(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "updateInfoAboutManualStack, manualStackInfo is null");
            return;
        }

        // The stack stores a screen id, not a position, so the id is resolved against the live
        // workspace.
        mScreenIndex = getScreenIndexByScreenId(manualStackInfo.getScreenId());
        mSize = getManualStackSize(manualStackInfo);
        mIsStackOpen = ManualStackHelper.isFullyOpenedState(manualStackInfo);
    }

    /**
     * Returns -1 when the launcher or its workspace is not available. Otherwise it returns
     * whatever index the workspace reports for the id.
     */
    public final int getScreenIndexByScreenId(long screenId) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getScreenIndexByScreenId, launcher is null");
            return -1;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "getScreenIndexByScreenId, workspace is null");
            return -1;
        }
        return workspace.getScreenIndexById(screenId);
    }

    /**
     * For example, a stack size of 2 maps to "M", while -1 or 4 maps to "INVALID" rather than
     * throwing.
     */
    public final String getManualStackSize(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "getManualStackSize, manualStackInfo is null");
            return MANUAL_STACK_SIZE_INVALID;
        }
        int manualStackSize = manualStackInfo.getManualStackSize();
        if (manualStackSize == 0) {
            return MANUAL_STACK_SIZE_XS;
        } else if (manualStackSize == 1) {
            return MANUAL_STACK_SIZE_S;
        } else if (manualStackSize == 2) {
            return MANUAL_STACK_SIZE_M;
        } else if (manualStackSize == 3) {
            return MANUAL_STACK_SIZE_L;
        } else {
            return MANUAL_STACK_SIZE_INVALID;
        }
    }

    /**
     * Leaves every field at its Java default: 0, false or null. The string getters still return ""
     * for the null fields.
     */
    public ManualStackReportInfo() {

    }

    /**
     * Fills only the stack fields, so the card fields stay empty unless
     * updateReportInfoAboutCardSelf is called later.
     */
    public ManualStackReportInfo(ManualStackInfo manualStackInfo) {
        updateReportInfoAboutManualStack(manualStackInfo);
    }

    public ManualStackReportInfo(ManualStackInfo manualStackInfo, CardstyleItemInfo cardstyleItemInfo) {
        updateReportInfoAboutManualStack(manualStackInfo);
        updateReportInfoAboutCardSelf(cardstyleItemInfo);
    }

    /**
     * Null or empty both come back as "", so report consumers never receive null. The same rule
     * holds for getSize, getCardId, getCardPackageName and getCardClassName.
     */
    public String getProcess() {
        return TextUtils.isEmpty(mProcess) ? "" : mProcess;
    }

    public void setProcess(String process) {
        this.mProcess = process;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    public String getSize() {
        return TextUtils.isEmpty(mSize) ? "" : mSize;
    }

    public boolean isStackOpen() {
        return mIsStackOpen;
    }

    public int getOpenStackType() {
        return mOpenStackType;
    }

    public void setOpenStackType(int openStackType) {
        this.mOpenStackType = openStackType;
    }

    public int getRemoveStackType() {
        return mRemoveStackType;
    }

    public void setRemoveStackType(int removeStackType) {
        this.mRemoveStackType = removeStackType;
    }

    public int getCardType() {
        return mCardType;
    }

    public String getCardId() {
        return TextUtils.isEmpty(mCardId) ? "" : mCardId;
    }

    public String getCardPackageName() {
        return TextUtils.isEmpty(mCardPackageName) ? "" : mCardPackageName;
    }

    public String getCardClassName() {
        return TextUtils.isEmpty(mCardClassName) ? "" : mCardClassName;
    }

    public int getRemoveCardType() {
        return mRemoveCardType;
    }

    public void setRemoveCardType(int removeCardType) {
        this.mRemoveCardType = removeCardType;
    }

    public int getAddCardType() {
        return mAddCardType;
    }

    public void setAddCardType(int addCardType) {
        this.mAddCardType = addCardType;
    }

    public int getSwipeDirection() {
        return mSwipeDirection;
    }

    public void setSwipeDirection(int swipeDirection) {
        this.mSwipeDirection = swipeDirection;
    }

    public int getCardStartPosition() {
        return mCardStartPosition;
    }

    public void setCardStartPosition(int cardStartPosition) {
        this.mCardStartPosition = cardStartPosition;
    }

    public int getCardEndPosition() {
        return mCardEndPosition;
    }

    public void setCardEndPosition(int cardEndPosition) {
        this.mCardEndPosition = cardEndPosition;
    }

    public boolean isRecommendSwitchOn() {
        return mIsRecommendSwitchOn;
    }
}

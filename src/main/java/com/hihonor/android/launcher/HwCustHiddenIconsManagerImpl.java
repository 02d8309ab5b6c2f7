/*
 * Decides which of the two SIM-toolkit launcher activities to hide and keeps that decision current
 * from broadcasts. The feature acts only when the system property msc.config.hideSimIcon is true
 * at construction; otherwise the hidden list is empty and registration does nothing. Per-slot SIM
 * state lives in the SimCard_State preferences file, per-slot menu visibility in show_stk_state,
 * and two static flags mirror menu visibility for the process. StkIconsHiddenReceiver updates
 * these stores, and when something changes, refreshIcon notifies the listener and restarts the
 * LauncherModel loader.
 */
package com.hihonor.android.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.MSimTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HwCustHiddenIconsManagerImpl extends HwCustHiddenIconsManager {
    private static final String TAG = "HnLauncher.HwCustHiddenIconsManagerImpl ";

    private static final String TAG_FLOW = "HnLauncher.HwCustHiddenIconsManagerImpl _FLOW ";

    /**
     * The two STK activities, one per SIM slot: slot 0 maps to SIM_CARD_1 and slot 1 to
     * SIM_CARD_2.
     */
    private static final ComponentName SIM_CARD_1 = new ComponentName("com.android.stk",
            "com.android.stk.StkLauncherActivity");

    private static final ComponentName SIM_CARD_2 = new ComponentName("com.android.stk",
            "com.android.stk.StkLauncherActivity2");

    /**
     * Stored per-slot states: -1 means never recorded. SIM_STATE_SHOW and SIM_STATE_READY are both
     * 1, and SIM_STATE_HIDDEN and SIM_STATE_ABSENT are both 0, so those pairs compare equal.
     */
    private static final int SIM_STATE_UNKNOWN = -1;

    private static final int SIM_STATE_HIDDEN = 0;

    private static final int SIM_STATE_SHOW = 1;

    private static final int SLOT_ONE = 0;

    private static final int SLOT_TWO = 1;

    private static final int HIDDEN_STK_ICON_NUM = 2;

    private static final String SIM_STATE_SP_FILE = "SimCard_State";

    private static final String SHOW_STK_STATE_SP_FILE = "show_stk_state";

    private static final String SIM_CARD_SP_KEY = "card";

    private static final String SHOW_STK_SP_KEY = "showStk";

    private static final String SIM_STATE_OF_READY = "READY";
 
    private static final String SIM_STATE_OF_ABSENT = "ABSENT";
 
    private static final String SIM_STATE_OF_DEACTIVED = "DEACTIVED";

    private static final String SIM_STATE_NOT_READY = "NOT_READY";

    private static final int SIM_STATE_READY = 1;

    private static final int SIM_STATE_ABSENT = 0;

    private static final String SIM_CARD_WITH_MENU = "withMenu";

    private static final String ACTION_HIDE_STK_ICON = "com.hihonor.action.HIDE_STK_ICON";

    private static final String SIM_STATE_STRING_EXTRA = "simState";

    private static final String SLOT_ID_STRING_EXTRA = "subscription";

    private static final String TYPE_STRING_EXTRA = "type";

    /**
     * Read once in the constructor; gates registration, hidden-list computation and writes to
     * show_stk_state.
     */
    private boolean mIsHideSimIcon = false;

    /**
     * Static, so all instances in the process share them. Once set true by setHiddenIconsList or a
     * withMenu broadcast, a flag stays true until an absent-like SIM state broadcast clears it.
     */
    private static boolean sIsShowStk1ByMenu = false;

    private static boolean sIsShowStk2ByMenu = false;

    private BroadcastReceiver mSimHideReceiver = new StkIconsHiddenReceiver();

    private OnSimCardChangedListener mListener = null;

    /**
     * Stored on every addSimCardChangedBroadcast call, even when the feature is off, so
     * refreshIcon can restart the loader.
     */
    private LauncherModel mModel = null;

    @Override
    public void addSimCardChangedBroadcast(Context context, LauncherModel model) {
        mModel = model;
        if (!mIsHideSimIcon) {
            return;
        }
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HIDE_STK_ICON);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        Logger.info(TAG, "register hide stk icon broadcast");
        // Stays registered until removeSimCardChangedBroadcast unregisters the same receiver
        // object; it handles the custom hide-STK action and device shutdown.
        context.registerReceiver(mSimHideReceiver, filter);
    }

    @Override
    public void removeSimCardChangedBroadcast(Context context) {
        // Uses the same gate as registration, so unregistering is attempted only when registration
        // could have happened.
        if (!mIsHideSimIcon) {
            return;
        }
        if (context == null) {
            return;
        }
        context.unregisterReceiver(mSimHideReceiver);
    }

    @Override
    public void setOnSimCardChangedListener(OnSimCardChangedListener l) {
        mListener = l;
    }

    /**
     * Needs both a listener and a model; without either, state changes are stored but nothing
     * reloads. All pending worker callbacks are cleared between stop and start, so queued load
     * work does not run after the restart.
     */
    private void refreshIcon() {
        if ((mListener != null) && (mModel != null)) {
            mListener.onChanged();
            mModel.stopLoader();
            LauncherModel.getWorker().removeCallbacksAndMessages(null);
            mModel.startLoader();
        }
    }

    /**
     * Writes the state under "card" + slotId, for example "card0". It returns true only when the
     * new value differs from the stored one, with a missing key read as -1, which lets callers
     * skip a reload when nothing changed; commit() writes synchronously.
     */
    private boolean recordSimState(Context context, int slotId, int state) {
        SharedPreferences spList = context.getSharedPreferences(SIM_STATE_SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spList.edit();
        int statex = spList.getInt(SIM_CARD_SP_KEY + slotId, SIM_STATE_UNKNOWN);
        if (statex == state) {
            return false;
        }
        editor.putInt(SIM_CARD_SP_KEY + slotId, state);
        editor.commit();
        return true;
    }

    @Override
    public List<ComponentName> getHideComponentsForSim() {
        List<ComponentName> hideComponents = new ArrayList<ComponentName>(HIDDEN_STK_ICON_NUM);
        if (!mIsHideSimIcon) {
            return hideComponents;
        }
        // Falls back to the provider's context, fetched by reflection, when no launcher instance
        // is active.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            context = getProviderContext();
        }
        if (context == null) {
            return hideComponents;
        }
        int card1State = SIM_STATE_UNKNOWN;
        int card2State = SIM_STATE_UNKNOWN;
        SharedPreferences spList = context.getSharedPreferences(SIM_STATE_SP_FILE, Context.MODE_PRIVATE);
        card1State = spList.getInt(SIM_CARD_SP_KEY + SLOT_ONE, SIM_STATE_UNKNOWN);
        card2State = spList.getInt(SIM_CARD_SP_KEY + SLOT_TWO, SIM_STATE_UNKNOWN);
        if (Logger.isLoggable(Log.INFO)) {
            Logger.info(TAG_FLOW + "getHideComponentsForSim: before card1State: " + card1State + ", card2State: "
                    + card2State);
        }
        // Live telephony is queried only when some slot was never recorded, and each calculate
        // method returns an already recorded value untouched. On a single-SIM device card2State
        // stays -1.
        if (card1State == SIM_STATE_UNKNOWN || card2State == SIM_STATE_UNKNOWN) {
            if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
                card1State = calculateCard1State(context, card1State, true);
                card2State = calculateCard2State(context, card2State);
            } else {
                card1State = calculateCard1State(context, card1State, false);
            }
        }
        if (Logger.isLoggable(Log.INFO)) {
            Logger.info(TAG_FLOW + "getHideComponentsForSim: after card1State: " + card1State + ", card2State: "
                    + card2State);
        }
        setHiddenIconsList(hideComponents, card1State, card2State);
        return hideComponents;
    }

    /**
     * Maps the live slot-0 state to 0 (absent) or 1 (ready) and stores it. ABSENT always counts as
     * absent, a card I/O error counts only on multi-SIM devices, and any other state counts as
     * ready.
     */
    private int calculateCard1State(final Context context, final int cardState, boolean isMultiSim) {
        if (cardState != SIM_STATE_UNKNOWN) {
            return cardState;
        }
        int statex;
        int card1State = SIM_STATE_READY;
        if ((statex = MSimTelephonyManager.getDefault().getSimState(SLOT_ONE)) == TelephonyManager.SIM_STATE_ABSENT
                || (isMultiSim && statex == TelephonyManager.SIM_STATE_CARD_IO_ERROR)) {
            card1State = SIM_STATE_ABSENT;
        }
        recordSimState(context, SLOT_ONE, card1State);
        return card1State;
    }

    /**
     * Same mapping for slot 1, except that a card I/O error always counts as absent.
     */
    private int calculateCard2State(final Context context, final int cardState) {
        if (cardState != SIM_STATE_UNKNOWN) {
            return cardState;
        }
        int statex;
        int card2State;
        if ((statex = MSimTelephonyManager.getDefault().getSimState(SLOT_TWO)) == TelephonyManager.SIM_STATE_ABSENT
                || statex == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
            card2State = SIM_STATE_ABSENT;
        } else {
            card2State = SIM_STATE_READY;
        }
        recordSimState(context, SLOT_TWO, card2State);
        return card2State;
    }

    /**
     * Any slot stored as 1, whether ready or menu-reported, switches its static flag on, while 0
     * or -1 leaves the flag unchanged rather than clearing it. A component is hidden when its flag
     * is off. Example: card1State 1 and card2State 0, with both flags off, yields a list holding
     * only SIM_CARD_2.
     */
    private void setHiddenIconsList(List<ComponentName> hideComponents, int card1State, int card2State) {
        if (card1State == SIM_STATE_SHOW) {
            setStk1ByMenu(true);
        }
        if (card2State == SIM_STATE_SHOW) {
            setStk2ByMenu(true);
        }
        if (!getStk1ByMenu()) {
            hideComponents.add(SIM_CARD_1);
        }
        if (!getStk2ByMenu()) {
            hideComponents.add(SIM_CARD_2);
        }
    }

    @Override
    public boolean isShowStkByMenu(ComponentName stkName) {
        if (Logger.isLoggable(Log.INFO)) {
            Logger.info(TAG_FLOW + " isShowStkByMenu: stkName is " + stkName.toString() + ", sIsShowStk1ByMenu is "
                    + sIsShowStk1ByMenu + ", sIsShowStk2ByMenu is " + sIsShowStk2ByMenu);
        }
        if (stkName.equals(SIM_CARD_1)) {
            return getStk1ByMenu();
        } else if (stkName.equals(SIM_CARD_2)) {
            return getStk2ByMenu();
        }
        return false;
    }

    private void setStk1ByMenu(boolean stk1) {
        sIsShowStk1ByMenu = stk1;
    }

    private boolean getStk1ByMenu() {
        return sIsShowStk1ByMenu;
    }

    private void setStk2ByMenu(boolean stk2) {
        sIsShowStk2ByMenu = stk2;
    }

    private boolean getStk2ByMenu() {
        return sIsShowStk2ByMenu;
    }

    /**
     * Stores per-slot menu visibility under "showStk" + slotId, reading a missing key as hidden
     * (0), and returns whether the value changed.
     */
    private boolean recordShowStkState(Context context, int slotId, int state) {
        SharedPreferences spList = context.getSharedPreferences(SHOW_STK_STATE_SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spList.edit();
        int statex = spList.getInt(SHOW_STK_SP_KEY + slotId, SIM_STATE_HIDDEN);
        if (statex == state) {
            return false;
        }
        editor.putInt(SHOW_STK_SP_KEY + slotId, state);
        editor.commit();
        return true;
    }

    @Override
    public boolean getCardState(int card) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            context = getProviderContext();
        }
        if (context == null) {
            return false;
        }
        int state = SIM_STATE_HIDDEN;
        SharedPreferences spList = context.getSharedPreferences(SHOW_STK_STATE_SP_FILE, Context.MODE_PRIVATE);
        state = spList.getInt(SHOW_STK_SP_KEY + card, SIM_STATE_HIDDEN);
        if (Logger.isLoggable(Log.INFO)) {
            Logger.info(TAG_FLOW + "getCardState: card is " + card + ", value is " + state);
        }
        return (state == SIM_STATE_SHOW);
    }

    @Override
    public boolean isShowStkBySimMenu() {
        // Returns the msc.config.hideSimIcon switch read at construction.
        return mIsHideSimIcon;
    }

    @Override
    public ComponentName getStkComponent() {
        return SIM_CARD_1;
    }

    @Override
    public ComponentName getStkComponent2() {
        return SIM_CARD_2;
    }

    public HwCustHiddenIconsManagerImpl() {
        mIsHideSimIcon = SystemPropertiesEx.getBoolean("msc.config.hideSimIcon", false);
    }

    /**
     * Dispatches the hide-STK action, whose type extra selects either a menu report or a SIM state
     * change, and device shutdown. Unsupported actions and null input are only logged.
     */
    public class StkIconsHiddenReceiver extends BroadcastReceiver {
        private StkIconsHiddenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String action = intent.getAction();
                Logger.info(TAG + "onReceive, action: " + action);
                if (ACTION_HIDE_STK_ICON.equals(action)) {
                    handleHideStkIcon(context, intent);
                } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                    handleShutDown(context, intent);
                } else {
                    Logger.warn(TAG + "The broadcast is not supported.");
                }
            } else {
                Logger.err(TAG + "onReceive failed for invalid param.");
            }
        }

        /**
         * Acts only on READY, ABSENT, DEACTIVED and NOT_READY; any other string returns with no
         * change. Absent-like states clear the slot's menu flag and, with the feature on, its
         * persisted show state; a reload then follows only if the stored SIM state changed.
         * Example: NOT_READY on slot 1 with 1 stored writes 0 and reloads.
         */
        private void handleSimStateChanged(Context context, int slotId, Intent intent) {
            String simState = IntentDataUtils.getIntentStringExtra(intent, SIM_STATE_STRING_EXTRA, "");
            if (Logger.isLoggable(Log.INFO)) {
                Logger.info(TAG_FLOW + "handleSimStateChanged simState: " + simState + ", slotId: " + slotId);
            }
            int simStatex;
            if (SIM_STATE_OF_READY.equals(simState)) {
                simStatex = SIM_STATE_READY;
            } else if (SIM_STATE_OF_ABSENT.equals(simState) || SIM_STATE_OF_DEACTIVED.equals(simState) || TextUtils.equals(SIM_STATE_NOT_READY, simState)) {
                simStatex = SIM_STATE_ABSENT;
                setShowStkIconsFlag(slotId, false);
                if (mIsHideSimIcon) {
                    recordShowStkState(context, slotId, SIM_STATE_HIDDEN);
                }
            } else {
                return;
            }
            if (recordSimState(context, slotId, simStatex)) {
                refreshIcon();
            }
        }

        /**
         * A withMenu report marks the slot as shown in the flag and both stores, then always
         * reloads, whether or not anything changed. The slot defaults to 0 when the subscription
         * extra is missing.
         */
        private void handleHideStkIcon(Context context, Intent intent) {
            String actionType = IntentDataUtils.getIntentStringExtra(intent, TYPE_STRING_EXTRA, "");
            int slotId = IntentDataUtils.getIntentIntExtra(intent, SLOT_ID_STRING_EXTRA, 0);
            if (Logger.isLoggable(Log.INFO)) {
                Logger.info(TAG_FLOW + "handleHideStkIcon actionType: " + actionType + ", slotId: " + slotId);
            }
            if (SIM_CARD_WITH_MENU.equals(actionType)) {
                setShowStkIconsFlag(slotId, true);
                recordSimState(context, slotId, SIM_STATE_SHOW);
                if (mIsHideSimIcon) {
                    recordShowStkState(context, slotId, SIM_STATE_SHOW);
                }
                refreshIcon();
            } else if (SIM_STATE_STRING_EXTRA.equals(actionType)) {
                handleSimStateChanged(context, slotId, intent);
            } else {
                Logger.info(TAG + "handleHideStkIcon invalid type.");
            }
        }

        /**
         * Only slots 0 and 1 are mapped; any other id is logged and ignored.
         */
        private void setShowStkIconsFlag(int slotId, boolean isExist) {
            if (slotId == 0) {
                setStk1ByMenu(isExist);
            } else if (slotId == 1) {
                setStk2ByMenu(isExist);
            } else {
                Logger.info(TAG + "setShowStkIconsFlag invalid slot id.");
            }
        }

        /**
         * Resets the slot's persisted show state to hidden, so getCardState reports hidden until a
         * new withMenu broadcast, then reloads even when the feature is off. The slot defaults to
         * 0.
         */
        private void handleShutDown(Context context, Intent intent) {
            int slotId = IntentDataUtils.getIntentIntExtra(intent, SLOT_ID_STRING_EXTRA, 0);
            if (mIsHideSimIcon) {
                if (Logger.isLoggable(Log.INFO)) {
                    Logger.info(TAG_FLOW + "handleShutDown slotId is " + slotId);
                }
                recordShowStkState(context, slotId, SIM_STATE_HIDDEN);
            }
            refreshIcon();
        }
    }

    /**
     * Looks up a public static no-argument getProviderContext on LauncherProvider by reflection
     * and returns the result only if it is a Context. Any lookup or invocation failure is logged
     * and yields null.
     */
    private Context getProviderContext() {
        Context context = null;
        Object obj = null;
        Method meth;
        try {
            meth = LauncherProvider.class.getMethod("getProviderContext");
            obj = meth.invoke(null);
            if (obj instanceof Context) {
                context = (Context) obj;
            }
        } catch (NoSuchMethodException e) {
            Logger.err(TAG_FLOW + "getCardState doesn't find such method");
        } catch (SecurityException e) {
            Logger.err(TAG_FLOW + "getCardState meets security exception");
        } catch (Exception e) {
            Logger.err(TAG_FLOW + "getCardState Exception happened");
        }
        return context;
    }
}

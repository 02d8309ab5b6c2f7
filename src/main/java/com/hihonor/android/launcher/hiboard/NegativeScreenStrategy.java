/*
 * Decides which negative screen type the launcher uses and builds the matching client.
 * getNegativeScreenStrategyType reads the stored type from the launcher preferences and applies
 * the intelligent-choice setting once. It fills in a default when the type is unset, then saves
 * the result and publishes it through Settings. getNegativeScreenClient then picks a client from
 * which apks are installed and that type, keeping it in the static sNegativeScreenClient. A dummy
 * takes its place when a client can't be built. The callback for the assistant-only path is
 * created lazily and shared through sScreenClientCallBack.
 */
package com.hihonor.android.launcher.hiboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;

/**
 * Hiboard strategy
 *
 */

public class NegativeScreenStrategy {
    public static HiBoardClientManager sHiBoardClientManager = HiBoardClientManager.getInstance();

    /**
     * Starts as the dummy and is replaced each time a client is chosen for an installed apk.
     */
    public static NegativeScreenClient sNegativeScreenClient = new NegativeScreenClientDummy();

    /**
     * Filled lazily by getScreenClientCallBack or directly by setsScreenClientCallBack.
     */
    public static INegativeScreenClientCallBack sScreenClientCallBack;

    public static int getNegativeScreenStrategyType(Context context) {
        int negativeScreenType;
        /* Negative screen service type. */
        if (context == null) {
            Logger.warn("NegativeScreenStrategy getNegativeScreenStrategyType context is null");
            // A null context yields type 3 without touching preferences or Settings.
            return 3;
        }
        SharedPreferences prefs = context.getSharedPreferences("LAUNCHER_SETTINGS",
                Context.MODE_PRIVATE);
        String negativeScreenKey = Settings.getNegativescreenKeyByLauncherType();
        // 0 means the type is unset and is resolved further below.
        negativeScreenType = prefs.getInt(negativeScreenKey,
                0);
        Logger.info("NegativeScreenStrategy getNegativeScreenStrategyType Strategy negativeScreenKey="
                + negativeScreenKey + " negativeScreenType=" + negativeScreenType);
        // The system setting holds the user's choice, and the local preference copy set to 2 marks
        // it as already applied.
        int intelligentChoice = android.provider.Settings.System.getInt(context.getContentResolver(),
                "hn_intelligent_oobe_choice",
                -1);
        int oobeChoice = prefs.getInt("hn_intelligent_oobe_choice",
                -1);
        SharedPreferences.Editor editor = prefs.edit();
        // Applied once: with system value 1 and local marker not 2, the type becomes 1 unless it
        // is 4. Example: stored 3 and marker -1 give 1 with marker 2.
        if (intelligentChoice == 1) {
            if (oobeChoice != 2) {
                if (negativeScreenType != 4) {
                    negativeScreenType = 1;
                    editor.putInt(negativeScreenKey,
                            1);
                }
                editor.putInt("hn_intelligent_oobe_choice",
                        2);
            }
        }
        boolean isPiFlowNewsOpened = Settings.isPiflowsNewsOpened();
        // && binds tighter than ||, so this means type 0, or type 4 while piflow news is opened.
        if (negativeScreenType == 0 ||
                negativeScreenType == 4 && isPiFlowNewsOpened) {
            // With intelligent choice 1, the current type is kept instead of the Settings default.
            if (intelligentChoice != 1) {
                negativeScreenType = Settings.NEGATIVE_SCREEN;
            }
            Logger.info("NegativeScreenStrategy getNegativeScreenStrategyType customize negativeScreenType = " + negativeScreenType);
            // Anything outside 1 to 3 becomes 3; for example 0 or 4 become 3.
            if (negativeScreenType != 1
                    && negativeScreenType != 2
                    && negativeScreenType != 3) {
                negativeScreenType = 3;
            }
            // Then overridden to 4 when piflow news is closed and the client apk exists.
            if (!isPiFlowNewsOpened && sHiBoardClientManager.isApkExisted()) {
                negativeScreenType = 4;
            }
            editor.putInt(negativeScreenKey, negativeScreenType);
        }
        // A single apply saves the edits from both branches.
        editor.apply();
        Logger.info("NegativeScreenStrategy getNegativeScreenStrategyType negativeScreenType = " + negativeScreenType);
        Settings.setNegativeScreenType(negativeScreenType);
        return negativeScreenType;
    }

    /**
     * Client type.
     */
    public static NegativeScreenClient getNegativeScreenClient(boolean isHiboardApkInstalled,
                                                               boolean isAssistantApkInstalled, int typeNegativescreen) {
        Logger.info("NegativeScreenStrategy ",
                "getNegativeScreenClient isHiboardApkInstalled = " + isHiboardApkInstalled
                        + ", isAssistantApkInstalled = " + isAssistantApkInstalled
                        + ", typeNegativescreen = " + typeNegativescreen);
        // Without a Launcher, the current static client is returned unchanged.
        if (Launcher.getLauncher() == null) {
            Logger.info("NegativeScreenStrategy  Launcher is null");
            return sNegativeScreenClient;
        }
        if (isHiboardApkInstalled && isAssistantApkInstalled) {
            isTowApkInstalled(typeNegativescreen);
        } else if (isHiboardApkInstalled) {
            isHiboardApkInstalled(typeNegativescreen);
        } else if (isAssistantApkInstalled) {
            isAssistantApkInstalled(typeNegativescreen);
        } else {
            // With no apk installed only a log is written, and the current client is returned as
            // it is.
            Logger.info("NegativeScreenStrategy ", "No NegativeScreen apk");
        }
        return sNegativeScreenClient;
    }

    /**
     * Picks the client when both negative screen apks are installed.
     */
    public static void isTowApkInstalled(int typeNegativescreen) {
        // Types 1 and 3 build a HiBoardClient and type 2 builds a GoogleFeedClient with its own
        // new callback; any other type, 4 included, gets the dummy.
        switch (typeNegativescreen) {
            case 1:
            case 3:
                HiBoardClientCallBack callbackHiboard = new HiBoardClientCallBack(
                        Launcher.getLauncher(), true);
                sNegativeScreenClient = new HiBoardClient(Launcher.getLauncher(),
                        callbackHiboard);
                break;
            case 2:
                try {
                    GoogleFeedClientCallBack callbackGoogle = new GoogleFeedClientCallBack(
                            Launcher.getLauncher(), true);
                    sNegativeScreenClient = new GoogleFeedClient(
                            Launcher.getLauncher(), callbackGoogle,
                            !Settings.LIMIT_SHOW_GOOGLE_FEED);
                } catch (Exception e) {
                    Logger.err("NegativeScreenStrategy Exception we found assistant enable, but we have no runtime dependency");
                    sNegativeScreenClient = new NegativeScreenClientDummy();
                } catch (Error e) {
                    Logger.err("NegativeScreenStrategy Error we found assistant enable, but we have no runtime dependency");
                    sNegativeScreenClient = new NegativeScreenClientDummy();
                }
                break;
            default:
                sNegativeScreenClient = new NegativeScreenClientDummy();
                break;
        }
    }

    public static void isHiboardApkInstalled(int typeNegativescreen) {
        switch (typeNegativescreen) {
            // The default label comes first, but labels don't depend on order: any type except 4
            // builds a HiBoardClient.
            default:
                HiBoardClientCallBack callbackHiboard = new HiBoardClientCallBack(
                        Launcher.getLauncher(), true);
                sNegativeScreenClient = new HiBoardClient(Launcher.getLauncher(), callbackHiboard);
                break;
            case 4:
                sNegativeScreenClient = new NegativeScreenClientDummy();
                break;
        }
    }

    public static void setsScreenClientCallBack(INegativeScreenClientCallBack screenClientCallBack) {
        sScreenClientCallBack = screenClientCallBack;
    }

    public static INegativeScreenClientCallBack getScreenClientCallBack() {
        if (sScreenClientCallBack == null) {
            // Rechecked under a lock on the interface class so concurrent first callers don't each
            // create a callback.
            synchronized (INegativeScreenClientCallBack.class) {
                if (sScreenClientCallBack == null) {
                    setsScreenClientCallBack(new GoogleFeedClientCallBack(Launcher.getLauncher(), true));
                }
            }
        }
        return sScreenClientCallBack;
    }

    public static void isAssistantApkInstalled(int typeNegativescreen) {
        switch (typeNegativescreen) {
            default:
                try {
                    // Reuses the shared lazy callback, unlike case 2 in isTowApkInstalled, which
                    // makes a new one.
                    sScreenClientCallBack = getScreenClientCallBack();
                    sNegativeScreenClient = new GoogleFeedClient(Launcher.getLauncher(), sScreenClientCallBack,
                            !Settings.LIMIT_SHOW_GOOGLE_FEED);
                } catch (Exception e) {
                    Logger.err("NegativeScreenStrategy Exception we found assisant enable , but we have no runtime dependency");
                    sNegativeScreenClient = new NegativeScreenClientDummy();
                } catch (Error e) {
                    Logger.err("NegativeScreenStrategy Error we found assisant enable , but we have no runtime dependency");
                    sNegativeScreenClient = new NegativeScreenClientDummy();
                }
                break;
            case 4:
                sNegativeScreenClient = new NegativeScreenClientDummy();
                break;
        }
    }
}

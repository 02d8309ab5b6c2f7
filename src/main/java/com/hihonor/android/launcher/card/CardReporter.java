package com.hihonor.android.launcher.card;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.utils.YoyoCardExistInfo;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.report.NewLauncherReporter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 卡片相关的统计上报: 卡片尺寸切换, YOYO卡片存在情况, 桌面卡片存在情况.
 * 上报走 HA 还是 HiView 由 {@link #enableHAReport} 决定.
 */
public class CardReporter {
    private static final String TAG = "CardReporter";

    /**
     * Secure setting of the user experience plan; 1 means the user joined it.
     */
    private static final String KEY_USER_EXPERIENCE = "user_experience_involved";

    private static final int EVENT_SWITCH_CARD_SIZE = 4040;

    private static final int EVENT_YOYO_CARD_EXIST = 4041;

    private static final int EVENT_CARD_EXIST = 4042;

    private volatile boolean mIsHaReportEnabled = false;

    private ContentObserver mUserExperienceObserver;

    private CardReporter() {
    }

    public static CardReporter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Chooses HA (true) or HiView (false) for the reports of this class.
     *
     * @param isEnable whether HA reporting is on
     */
    public void enableHAReport(boolean isEnable) {
        Logger.info(TAG, "enableHAReport " + isEnable);
        mIsHaReportEnabled = isEnable;
    }

    /**
     * Whether the user joined the user experience plan, which allows the YOYO suggestion HA
     * reports.
     *
     * @return true when joined
     */
    public boolean isYOYOSuggestionHaEnabled() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), KEY_USER_EXPERIENCE, 0) == 1;
    }

    /**
     * Follows the user experience setting, switching HA reporting as it changes.
     */
    public void initHaRepoterbserver() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null || mUserExperienceObserver != null) {
            return;
        }
        mUserExperienceObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Executors.OFFLOAD_EXECUTOR.execute(() -> enableHAReport(isYOYOSuggestionHaEnabled()
                        || GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()));
            }
        };
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(KEY_USER_EXPERIENCE),
                false, mUserExperienceObserver);
    }

    /**
     * Stops following the user experience setting.
     */
    public void unregisterHaRepoterbserver() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null || mUserExperienceObserver == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(mUserExperienceObserver);
        mUserExperienceObserver = null;
    }

    /**
     * Reports a card size switch from the card's popup menu.
     *
     * @param action "enlarge" or "shrink"
     * @param result outcome
     * @param source where the switch was made
     */
    public void reportSwitchAppCardSize(String action, String result, String source) {
        if (mIsHaReportEnabled) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("action", action);
            map.put("results", result);
            map.put("source", source);
            LauncherHiAnalytics.reportDataByHa(map, EVENT_SWITCH_CARD_SIZE);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(), EVENT_SWITCH_CARD_SIZE,
                    "{\"action\":\"%s\", \"results\":\"%s\", \"source\":\"%s\"}", action, result, source);
        }
    }

    /**
     * Reports, by HA, where the YOYO cards are on the desktop.
     *
     * @param infoList one entry per card kind and size
     */
    public void reportYOYOCardExistInfoByHA(List<YoyoCardExistInfo> infoList) {
        if (infoList == null) {
            return;
        }
        for (YoyoCardExistInfo info : infoList) {
            if (info == null) {
                continue;
            }
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("cardName", info.getCardName());
            map.put("cardSize", info.getCardSize());
            map.put("isExist", String.valueOf(info.getIsExist()));
            map.put("existInfo", info.getExistInfo().toString());
            map.put("totalPage", String.valueOf(info.getTotalPage()));
            LauncherHiAnalytics.getInstance().reportYOYOSuggestionByHa(EVENT_YOYO_CARD_EXIST, map);
        }
    }

    /**
     * Reports, by HiView, where the YOYO cards are on the desktop.
     *
     * @param infoList one entry per card kind and size
     */
    public void reportYOYOCardExistInfoByHiView(List<YoyoCardExistInfo> infoList) {
        if (infoList == null) {
            return;
        }
        for (YoyoCardExistInfo info : infoList) {
            if (info == null) {
                continue;
            }
            NewLauncherReporter.reportData(Launcher.getLauncher(), EVENT_YOYO_CARD_EXIST,
                    "{\"cardName\":\"%s\", \"cardSize\":\"%s\", \"isExist\":%b, \"existInfo\":\"%s\", "
                            + "\"totalPage\":%d}", info.getCardName(), info.getCardSize(), info.getIsExist(),
                    info.getExistInfo().toString(), info.getTotalPage());
        }
    }

    /**
     * Reports, by HiView, how many cards are on the desktop and which.
     */
    public void reportCardExistInfoByHiView() {
        StringBuilder cards = new StringBuilder();
        int count = 0;
        for (LauncherAppWidgetInfo info : LauncherModel.getAppWidget()) {
            if (!(info instanceof CardstyleItemInfo)) {
                continue;
            }
            ComponentName provider = info.providerName;
            if (count > 0) {
                cards.append(';');
            }
            cards.append(provider == null ? "" : provider.flattenToShortString()).append(':')
                    .append(((CardstyleItemInfo) info).getCardSize());
            count++;
        }
        NewLauncherReporter.reportData(Launcher.getLauncher(), EVENT_CARD_EXIST,
                "{\"count\":%d, \"cards\":\"%s\"}", count, cards.toString());
    }

    private static final class Holder {
        private static final CardReporter INSTANCE = new CardReporter();
    }
}

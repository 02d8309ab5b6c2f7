/*
 * Helpers that the handoff tip and dock code call. They slide the recent handoff tips view in or
 * out according to the HandoffTipsManager show flag, find a dock icon with the same package, and
 * drop the manager's cached recent app when that app is removed. They also build a log line from a
 * bundle with device names and ids masked. The class keeps no state of its own; the show decision
 * and the cached app both live in the HandoffTipsManager singleton.
 */
package com.hihonor.android.launcher.handoff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.List;
import java.util.Optional;

/**
 * Handoff tips utilities.
 */
public class HandoffTipsUtils {

    /**
     * Handoff 服务启用标识.
     */
    public static final boolean IS_HANDOFF_ENABLED =
            SystemPropertiesEx.get("msc.super_device.capability_level", "0").contains("1");

    /**
     * set Handoff View Visible.
     *
     * @param launcher Launcher对象
     */
    public static void setHandoffViewVisible(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        View recentHandoffTipsView = launcher.getRecentHandoffTipsView();
        if (recentHandoffTipsView == null) {
            return;
        }
        if (HandoffTipsManager.getInstance().isShowHandoffTipsView()) {
            // The view slides in only when the manager wants it shown and it is currently GONE; a
            // view already VISIBLE or INVISIBLE is left alone, so the entry animation does not
            // replay on every call.
            if (recentHandoffTipsView.getVisibility() != View.GONE) {
                return;
            }
            recentHandoffTipsView.setVisibility(View.VISIBLE);
            // The cast needs the view to sit in a RelativeLayout. The start offset is width plus
            // right margin: a 300 px wide view with a 24 px margin starts shifted 324 px right and
            // moves to its laid-out place in 200 ms.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recentHandoffTipsView.getLayoutParams();
            final ObjectAnimator contentTranslateX = ObjectAnimator.ofFloat(recentHandoffTipsView, View.TRANSLATION_X,
                    recentHandoffTipsView.getWidth() + lp.rightMargin, 0);
            contentTranslateX.setDuration(200L);
            contentTranslateX.start();
        } else {
            // When the manager no longer wants the tip, it is hidden at once without animation.
            recentHandoffTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * set Recent Handoff View Invisible.
     *
     * @param baseActivity - BaseActivity
     */
    public static void setRecentHandoffViewInvisible(BaseActivity baseActivity) {
        // Precondition: baseActivity is non-null. The exit animation runs only while the manager
        // still reports the tip as shown, so if that flag is cleared before this call nothing
        // happens here.
        if (baseActivity.getRecentHandoffTipsView() != null
                && HandoffTipsManager.getInstance().isShowHandoffTipsView()) {
            final View recentHandoffTipsView = baseActivity.getRecentHandoffTipsView();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recentHandoffTipsView.getLayoutParams();
            ObjectAnimator contentTranslateX = ObjectAnimator.ofFloat(recentHandoffTipsView, View.TRANSLATION_X, 0,
                    recentHandoffTipsView.getWidth() + lp.rightMargin);
            contentTranslateX.setDuration(200L);
            contentTranslateX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Translation is reset after hiding so the view is back at its laid-out place,
                    // and the GONE state lets the next setHandoffViewVisible call slide it in
                    // again.
                    recentHandoffTipsView.setTranslationX(0);
                    recentHandoffTipsView.setVisibility(View.GONE);
                }
            });
            contentTranslateX.start();
        }
    }

    /**
     * findIconInDockRecentByPackageName.
     *
     * @param info 要操作的app信息
     * @param hotseat 要操作的CellLayout
     * @return BubbleTextView
     */
    public static Optional<BubbleTextView> findIconInDockRecentByPackageName(ShortcutInfo info, CellLayout hotseat) {
        // Any missing input yields empty: no info, no intent or component, an empty package, or no
        // hotseat container.
        if (info == null) {
            return Optional.empty();
        }
        Intent mIntent = info.intent;
        if (mIntent == null || mIntent.getComponent() == null) {
            return Optional.empty();
        }

        String pkg = info.intent.getComponent().getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return Optional.empty();
        }

        if (hotseat != null && hotseat.getShortcutsAndWidgets() != null) {
            ViewGroup hotSeatContainer = hotseat.getShortcutsAndWidgets();
            int totalCount = hotSeatContainer.getChildCount();
            // Matching is by package name only, so a dock icon for another activity of the same
            // app still matches; the first match in child order wins.
            for (int i = 0; i < totalCount; i++) {
                View childView = hotSeatContainer.getChildAt(i);
                if (!(childView instanceof BubbleTextView)) {
                    continue;
                }
                BubbleTextView bts = (BubbleTextView) childView;
                ShortcutInfo shortcutInfo = bts.getInfo();
                if (shortcutInfo == null) {
                    continue;
                }
                Intent btsIntent = shortcutInfo.intent;
                if (btsIntent != null && btsIntent.getComponent() != null) {
                    // item type 9 is skipped
                    if (pkg.equals(shortcutInfo.intent.getComponent().getPackageName())
                            && shortcutInfo.getItemType() != 9) {
                        return Optional.of(bts);
                    }
                }
            }

            return Optional.empty();
        } else {
            return Optional.empty();
        }
    }

    /**
     * clearCachedRecentAppInfoOnAppsRemoved.
     *
     * @param apps 移除app
     */
    public static void clearCachedRecentAppInfoOnAppsRemoved(List<ShortcutInfo> apps) {
        HandoffTipsManager handoffTipsManager = HandoffTipsManager.getInstance();
        if (handoffTipsManager.getCachedRecentAppInfo() == null) {
            return;
        }
        final ShortcutInfo cachedRecentAppInfo = handoffTipsManager.getCachedRecentAppInfo();
        // Precondition: apps and the cached entry's intent are non-null.
        for (ShortcutInfo app : apps) {
            Intent intent = app.intent;
            if (intent == null || intent.getComponent() == null) {
                continue;
            }
            ComponentName handoffAppComp = app.intent.getComponent();
            ComponentName dockRecentComp = cachedRecentAppInfo.intent.getComponent();
            if (PackageManagerHelper.isSameComponentName(handoffAppComp, dockRecentComp)) {
                // A removed clone does not clear a non-clone cached entry; every other pairing of
                // the clone flags clears it, so removing the original app also clears a cached
                // clone of it.
                if (!app.isCloneApp || cachedRecentAppInfo.isCloneApp) {
                    handoffTipsManager.clearCachedRecentAppInfo();
                    return;
                }
            }
        }
    }

    /**
     * getCapsuleRecentIconView.
     *
     * @param cp ViewGroup
     * @return View
     */
    public static View getCapsuleRecentIconView(ViewGroup cp) {
        // Returns the first BubbleTextView child of cp, or null if there is none; cp must be
        // non-null.
        View handoffIconView = null;
        for (int i = 0; i < cp.getChildCount(); i++) {
            if (cp.getChildAt(i) instanceof BubbleTextView) {
                handoffIconView = cp.getChildAt(i);
                break;
            }
        }
        return handoffIconView;
    }

    /**
     * build print bundle.
     *
     * @param valueBundle 要被打印的字段
     * @return String
     */
    public static String buildHandoffCallLog(Bundle valueBundle) {
        if (null == valueBundle) {
            return "";
        }
        StringBuilder log = new StringBuilder();
        // Each kept key is written as [key=value] with no separator; keys unknown to getDeviceInfo
        // give an empty value and are skipped.
        for (String key : valueBundle.keySet()) {
            String value = getDeviceInfo(key, valueBundle);
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            log.append("[").append(key).append("=").append(value).append("]");
        }
        return log.toString();
    }

    /**
     * get device information.
     *
     * @param key 要读的key
     * @param bundle 需要获取device信息的bundle
     * @return String
     */
    public static String getDeviceInfo(String key, Bundle bundle) {
        String info = "";
        // Only three keys yield a value: the device type is returned as stored, while the device
        // name and id are masked by getPartNodeIdStr.
        switch (key) {
            case "srcDeviceType":
                info = bundle.getString(key);
                break;
            case "srcDeviceName":
            case "srcDeviceId":
                info = getPartNodeIdStr(bundle.getString(key));
                break;
            default:
                break;
        }
        return info;
    }

    /**
     * get part nodeid string.
     *
     * @param nodeIdStr nodeid
     * @return String
     */
    public static String getPartNodeIdStr(String nodeIdStr) {
        String resultStr = "";
        if (TextUtils.isEmpty(nodeIdStr)) {
            return resultStr;
        }
        // Strings shorter than four characters yield an empty result, which keeps the two
        // four-character slices below in range.
        if (nodeIdStr.length() < 4) {
            Logger.warn("HandoffTipsUtils", "getPartNodeIdStr: nodeIdStr length is too short.");
            return resultStr;
        }
        // Keeps the first and last four characters around eight asterisks, so 0123456789AB gives
        // 0123********89AB.
        resultStr = nodeIdStr.substring(0, 4) + "********" + nodeIdStr.substring(nodeIdStr.length() - 4);
        return resultStr;
    }
}

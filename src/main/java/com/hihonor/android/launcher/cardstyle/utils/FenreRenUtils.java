/*
 * Decides whether a service card needs a newer quick-engine platform version than the installed
 * one. The card's minimum version comes from its extras string, whose last '|'-separated segment
 * is parsed as JSON into CardExtraInfo. Its minPlatformVersion is then parsed as an int. The
 * installed engine's version is read from the platformVersion metadata of the engine package. Any
 * step that yields no card version makes the check return false.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardExtraInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;

import java.util.List;
import java.util.Optional;

public class FenreRenUtils {

  /**
   * Used when the engine package, its metadata or the platformVersion key is missing.
   */
  private static final int DEFAULT_QUICK_PLATFORM_VERSION = 6000;
  /**
   * The card version of minPlatformVersion is empty, Return -1.
   */
  private static final int DEFAULT_CARD_PLATFORM_VERSION = -1;

  private static final String TAG = "FenreRenUtils ";

  private static final String QUICK_ENGINE_PKG = "com.hihonor.fenreren";

  /**
   * is card version higher than quick engine version
   *
   * @param appInfoExt app Info Ext
   * @param i          index
   * @return true if card version higher than quick engine version
   */
  public static boolean isCardVersionHigherThanQuick(AppInfoExt appInfoExt, int i) {
    // When the list is non-empty, i must be a valid index. A null or empty list, a null entry or
    // missing service card info gives false.
    List<CardInfoExt> cardInfoExtList = appInfoExt.getCardList();
    if (cardInfoExtList != null && cardInfoExtList.size() > 0) {
      CardInfoExt cardInfoExt = cardInfoExtList.get(i);
      if (cardInfoExt != null && cardInfoExt.getServiceCardInfo() != null) {
        CardInfo cardInfo = cardInfoExt.getServiceCardInfo().getCard();
        Logger.info(TAG, "FenreRen cardInfo = " + cardInfo);
        return isCardVersionHigherThanQuick(cardInfo);
      }
    }
    return false;
  }

  public static boolean isCardVersionHigherThanQuick(CardInfoExt cardInfoExt) {
    if (cardInfoExt != null && cardInfoExt.getServiceCardInfo() != null) {
      CardInfo cardInfo = cardInfoExt.getServiceCardInfo().getCard();
      return isCardVersionHigherThanQuick(cardInfo);
    }
    return false;
  }

  public static boolean isCardVersionHigherThanQuick(CardInfo cardInfo) {
    int cardPlatformVersion = getMinVersionFromCard(cardInfo);
    // A card with no readable minimum version never counts as too new.
    if (cardPlatformVersion == DEFAULT_CARD_PLATFORM_VERSION) {
      return false;
    }
    int platformVersion = getFenreRenPlatformVersion();
    // getFenreRenPlatformVersion falls back to 6000, not -1, so this branch is reached only when
    // the engine's metadata itself stores -1.
    if (platformVersion == DEFAULT_CARD_PLATFORM_VERSION) {
      return true;
    }
    Logger.info(TAG,
        "getMinVersionFromCard platformVersion = " + platformVersion + ", cardPlatformVersion = "
            + cardPlatformVersion);
    // Example: with engine 6000, a card minimum of 6100 gives true. A card minimum of 6000 gives
    // false, because an equal version is enough.
    return platformVersion < cardPlatformVersion;
  }

  /**
   * get quick engine's version number.
   *
   * @return quick engine's version number
   */
  public static int getFenreRenPlatformVersion() {
    Context context = LauncherApplication.getActiveInstance();
    PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo appInfo = packageManager
          .getApplicationInfo(QUICK_ENGINE_PKG, PackageManager.GET_META_DATA);
      return (appInfo != null && appInfo.metaData != null) ? appInfo.metaData
          .getInt("platformVersion", DEFAULT_QUICK_PLATFORM_VERSION) : DEFAULT_QUICK_PLATFORM_VERSION;
    } catch (Exception e) {
      // This also covers PackageManager's NameNotFoundException when the engine is not installed,
      // so a missing engine reads as version 6000.
      Logger.err("get FenreRen platformVersion error");
    }
    return DEFAULT_QUICK_PLATFORM_VERSION;
  }

  private static int getMinVersionFromCard(CardInfo cardInfo) {
    if (null == cardInfo) {
      return DEFAULT_CARD_PLATFORM_VERSION;
    }

    String extra = splitCardExtra(cardInfo.getExtras());
    Logger.info(TAG, "getMinVersionFromCard extraInfoJson = " + extra);
    if (StringUtils.isEmpty(extra)) {
      return DEFAULT_CARD_PLATFORM_VERSION;
    }
    Optional<CardExtraInfo> cardExtraInfo = JsonUtil
        .jsonToBean(extra, CardExtraInfo.class);
    if (!cardExtraInfo.isPresent()) {
      return DEFAULT_CARD_PLATFORM_VERSION;
    }
    Logger.info(TAG, "getMinVersionFromCard extraInfo = " + cardExtraInfo.get());
    return getMinVersionFromCard(cardExtraInfo.get());
  }


  private static int getMinVersionFromCard(CardExtraInfo cardExtraInfo) {
    try {
      String minPlatformVersion = cardExtraInfo.getMinPlatformVersion();
      // An empty or non-integer value such as "6.1" falls through to -1.
      if (!StringUtils.isEmpty(minPlatformVersion)) {
        return Integer.parseInt(minPlatformVersion);
      }
    } catch (NumberFormatException e) {
      Logger.info(TAG, "parseInt error");
    }
    return DEFAULT_CARD_PLATFORM_VERSION;
  }

  private static String splitCardExtra(String cardDetail) {
    Logger.info(TAG, "getMinVersionFromCard cardExtra = " + cardDetail);
    if (StringUtils.isEmpty(cardDetail)) {
      return null;
    }
    // Example: "a|b|c" gives "c", and a string without '|' is returned whole. A string made only
    // of separators splits to an empty array and gives null, because split drops trailing empty
    // strings.
    String[] split = cardDetail.split("\\|");
    return split.length > 0 ? split[split.length - 1] : null;
  }
}

/*
 * Turns a JSON card payload into the ordered, grid-positioned list of recommended cards shown on
 * the screen, held by one shared instance. initData runs the steps in a fixed order: it clears old
 * state, parses layout metadata plus three size pools (XS, S, M), checks each display card and
 * swaps rejects for a passing card of the same size, assigns spans, reorders so one-row cards sit
 * in pairs, and lays out cell coordinates. Every rejected card is added as a text entry to the
 * static filterCardList, which initData reports and then empties. CardDeduplicationManager state
 * is set up before the replacement step and cleared after it.
 */
package com.hihonor.android.launcher.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.utils.CardSetConstants;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.utils.FenreRenUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.recommend.bean.RecommendCard.RecommendCardInfo;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;

/**
 * 右屏二屏卡片展示管理类
 */
public class DisplayCardManager {
    /**
     * Preferences key under which the layout "dot" value is stored; getCity reads it back when the
     * city field is empty.
     */
    private static final String PREFS_KEY = "dot";

    private static final String LOG_TAG = "DisplayCardManager";

    /**
     * Static and shared across calls: filterCard appends entries shaped type_index_id_size_code,
     * and initData reports and clears them at its end.
     */
    public static ArrayList<String> filterCardList = new ArrayList<>();

    public String city;

    public String layoutID;

    public String batchId;

    public String serialNo;

    public String serialNoChain;

    /**
     * Next position to try in each size pool. clearCardList resets these, so each initData
     * starts every pool search from the beginning.
     */
    public int mXsSizeIndex = 0;

    /**
     * getReplaceIndex and saveSizeIndex read and write these three counters. replaceCard moves a
     * counter past the card it picks, so two rejected slots of one size never take the same pool
     * card.
     */
    public int mSSizeIndex = 0;

    public int mMSizeIndex = 0;

    /**
     * Holds the raw layout cards after parsing, then only the accepted or substituted cards after
     * replaceDisplayCardList, and finally only the cards that fit the grid after
     * setDisplayCardListCellXY.
     */
    public List<RecommendCardInfo> mDisplayCardList = new ArrayList<>();

    /**
     * The size pools are filled from "backUp" first and then "reserved", so backUp cards are tried
     * first within each size.
     */
    public List<RecommendCardInfo> mXsSizeCardList = new ArrayList<>();

    public List<RecommendCardInfo> mSSizeCardList = new ArrayList<>();

    public List<RecommendCardInfo> mMSizeCardList = new ArrayList<>();

    /**
     * Staging list that replaceDisplayCardList fills and then copies into mDisplayCardList; it is
     * emptied at the end of that method.
     */
    public List<RecommendCardInfo> mcpDisplayCardList = new ArrayList<>();

    public static DisplayCardManager getInstance() {
        // The holder class is initialised on first access, so the instance is created lazily, and
        // JVM class initialisation makes that creation thread-safe.
        return Holder.INSTANCE;
    }

    public static final class Holder {
        public static final DisplayCardManager INSTANCE = new DisplayCardManager();
    }

    /**
     * getDisplayCardList
     *
     * @return mDisplayCardList
     */
    public List<RecommendCardInfo> getDisplayCardList() {
        return mDisplayCardList;
    }

    public String getCity() {
        // Prefers the parsed field; otherwise falls back to the value persisted by
        // parseJsonToCardList, which is null if nothing was ever stored.
        if (!TextUtils.isEmpty(city)) {
            return city;
        }

        SharedPreferences dotPreferences = LauncherApplication.getActiveInstance()
                .getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);

        return dotPreferences.getString(PREFS_KEY, null);
    }

    public String getLayoutID() {
        return layoutID;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSerialNoChain() {
        return serialNoChain;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSerialNoChain(String serialNoChain) {
        this.serialNoChain = serialNoChain;
    }

    /**
     * 解析表现层下载大卡数据，自动处理
     *
     * @param context  context
     * @param jsonData jsonData
     */
    public void initData(Context context, String jsonData) {
        // Must come first so cards and pool indexes from an earlier payload do not carry into this
        // one.
        clearCardList();

        parseJsonToCardList(jsonData);

        // Must precede replaceDisplayCardList, whose isDuplicateCard checks rely on this state.
        CardDeduplicationManager.initCardInfoList();
        // 替换已展示卡片
        replaceDisplayCardList(context);
        // 设置展示卡片的spanX,spanY
        setDisplayCardSpanXY();
        // 调整展示卡片的展示顺序
        adjustDisplayCardListOrder(context);
        CardDeduplicationManager.clearCardInfoList();
        // Reports every card rejected during this run; the clear on the next line keeps entries
        // from being reported twice.
        RightSecondCardReporterData.reportFilterData(filterCardList);
        filterCardList.clear();
    }

    // 清空展示卡片
    public final void clearCardList() {
        mDisplayCardList.clear();
        mSSizeCardList.clear();
        mXsSizeCardList.clear();
        mMSizeCardList.clear();
        mXsSizeIndex = 0;
        mSSizeIndex = 0;
        mMSizeIndex = 0;
    }

    public final void parseJsonToCardList(String jsonData) {
        // If the JSON yields no object, nothing is parsed and every list stays empty from
        // clearCardList, so later steps work on empty lists.
        Optional<JsonObject> optionalJsonObject = JsonUtil.getJsonObject(jsonData);
        if (optionalJsonObject.isPresent()) {
            JsonObject jsonObject = optionalJsonObject.get();

            // 解析 layout
            JsonObject layout = jsonObject.getAsJsonObject("layout");
            // 获取dot数据并保存
            city = layout.get("dot").getAsString();
            // Persisting the value lets getCity answer even when the city field is empty.
            LauncherApplication.getActiveInstance()
                    .getSharedPreferences("com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE)
                    .edit().putString(PREFS_KEY, city).apply();
            // "dot" and "type" are read without null checks, while batchId, serialNo and
            // serialNoChain are optional and are stored only when present.
            layoutID = layout.get("type").getAsString();
            // 解析 batchId
            JsonElement batchIdData = layout.get("batchId");
            if (batchIdData != null) {
                batchId = batchIdData.getAsString();
                RightSecondCardSharedPreferencesUtils.putBatchId(batchId);
            }
            // 解析 serialNo
            JsonElement serialNoData = layout.get("serialNo");
            if (serialNoData != null) {
                serialNo = serialNoData.getAsString();
                RightSecondCardSharedPreferencesUtils.putSerialNo(serialNo);
            }
            // 解析 serialNoChain
            JsonElement serialNoChainData = layout.get("serialNoChain");
            if (serialNoChainData != null) {
                serialNoChain = serialNoChainData.getAsString();
                RightSecondCardSharedPreferencesUtils.putSerialNoChain(serialNoChain);
            }
            Logger.info(LOG_TAG, "parsedata city = " + city + ",layoutID = " + layoutID);
            // 解析 cards
            mDisplayCardList.addAll(getRecommendCardInfos(layout, "cards"));
            // 解析 兜底卡片
            parseRecommendCardJson(jsonObject.getAsJsonObject("backUp"));
            // 解析 保留卡片
            parseRecommendCardJson(jsonObject.getAsJsonObject("reserved"));
        }
    }

    /**
     * Appends, not replaces, so calling it for backUp and then reserved stacks both sources in
     * each pool.
     */
    public final void parseRecommendCardJson(JsonObject recommendCardJson) {
        // 解析 XS卡片展示数据
        mXsSizeCardList.addAll(getRecommendCardInfos(recommendCardJson, "xscards"));
        // 解析 S卡片展示数据
        mSSizeCardList.addAll(getRecommendCardInfos(recommendCardJson, "scards"));
        // 解析 M卡片展示数据
        mMSizeCardList.addAll(getRecommendCardInfos(recommendCardJson, "mcards"));
    }

    public final List<RecommendCardInfo> getRecommendCardInfos(JsonObject recommendCardJson, String str) {
        // Reads the named array from the given object and converts each element to a
        // RecommendCardInfo through JsonUtil.
        JsonArray cardArray = recommendCardJson.getAsJsonArray(str);
        return JsonUtil.fromJsonArray(cardArray, RecommendCardInfo.class);
    }

    /**
     * Example: display [M1 rejected, S ok, M2 rejected] with M pool [m0 unsupported, m1 ok, m2
     * ok]. Slot 0 scans from index 0, rejects m0, takes m1, and sets the index to 2. S is kept.
     * Slot 2 takes m2. The result is [m1, S, m2]. A slot with no passing pool card, or with an
     * unknown size, is dropped.
     */
    public final void replaceDisplayCardList(Context context) {
        String spanData;
        //遍历展示卡片，不满足条件的替换成同尺寸的合适卡片
        for (int i = 0; i < mDisplayCardList.size(); i++) {
            RecommendCardInfo recommendCardInfo = mDisplayCardList.get(i);
            // 校验不满足卡片，并过滤或替换
            if (isSupportCard(context, recommendCardInfo, true, i)
                    && !CardDeduplicationManager.isDuplicateCard(recommendCardInfo, true, i)) {
                Logger.info(LOG_TAG, "replaceDisplayCardList mcpDisplayCardList.add :"
                        + recommendCardInfo.toString());
                mcpDisplayCardList.add(recommendCardInfo);
                continue;
            }
            spanData = recommendCardInfo.getSize();
            switch (spanData) {
                case "XS":
                    replaceCard(context, i, spanData, mXsSizeCardList);
                    break;
                case "S":
                    replaceCard(context, i, spanData, mSSizeCardList);
                    break;
                case "M":
                    replaceCard(context, i, spanData, mMSizeCardList);
                    break;
                default:
                    break;
            }
        }

        // Logs every pool card left from each pool's current index onward as unused.
        saveSurplusDate("M", mMSizeCardList);
        saveSurplusDate("S", mSSizeCardList);
        saveSurplusDate("XS", mXsSizeCardList);

        mDisplayCardList.clear();
        mDisplayCardList.addAll(mcpDisplayCardList);
        mcpDisplayCardList.clear();
        // Runs after validation, so a type 1 card with service key "9" is first judged by the type
        // 1 rules and only then becomes a type 2 widget card backed by the launcher's own card set
        // provider.
        for (int i = 0; i < mDisplayCardList.size(); i++) {
            RecommendCardInfo recommendCardInfo = mDisplayCardList.get(i);
            if (recommendCardInfo.getType() == 1
                    && recommendCardInfo.getServiceKey().equals("9")) {
                recommendCardInfo.setType(2);
                recommendCardInfo.setShowPackageName("com.hihonor.android.launcher");
                recommendCardInfo.setShowClassName(
                        "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider");
            }
        }
    }

    /**
     * Stores each card's size as spans (XS 2x1, S 2x2, M 4x2). adjustDisplayCardListOrder compares
     * these stored spanY values, so this method must run first.
     */
    public final void setDisplayCardSpanXY() {
        for (int i = 0; i < mDisplayCardList.size(); i++) {
            RecommendCardInfo recommendCardInfo = mDisplayCardList.get(i);
            Point cardSpan = getCardSpan(recommendCardInfo);

            recommendCardInfo.setSpanX(cardSpan.x);
            recommendCardInfo.setSpanY(cardSpan.y);
        }
    }

    /**
     * Gives each one-row card a one-row partner right after it. Example: [XS a, M b, XS c, S d].
     * At i=0, c is moved to index 1, giving [a, c, b, d], and i skips past c. b and d are two rows
     * high and stay in place. A one-row card with no later partner is moved to the end, and i
     * steps back so the card that shifted into slot i is checked.
     */
    public final void adjustDisplayCardListOrder(Context context) {
        RecommendCardInfo recommendCardInfo, nextRecommendCardInfo;
        boolean needAdjust = false;
        for (int i = 0; i < mDisplayCardList.size() - 1; i++) {
            recommendCardInfo = mDisplayCardList.get(i);
            Point cardSpan = getCardSpan(recommendCardInfo);
            // 如果h=1，需要找到放到第i位置后面
            if (cardSpan.y != 1) {
                continue;
            }

            // 先找到后面高度为1的
            for (int j = (i + 1); j < mDisplayCardList.size(); j++) {
                nextRecommendCardInfo = mDisplayCardList.get(j);
                if (mDisplayCardList.get(j).getSpanY() == cardSpan.y) {
                    mDisplayCardList.remove(nextRecommendCardInfo);
                    mDisplayCardList.add(i + 1, nextRecommendCardInfo);
                    needAdjust = true;
                }
            }

            // 如果需要调整，重新计算坐标，替换第i，i+1卡片
            if (needAdjust) {
                // Skips the partner just placed at i+1 so it is not treated as the start of a new
                // pair.
                i = i + 1;
                needAdjust = false;
                continue;
            }
            // 不需要调整，当前卡片放到最后
            mDisplayCardList.remove(recommendCardInfo);
            mDisplayCardList.add(recommendCardInfo);
            // 重新计算当前遍历位置
            i = i - 1;
        }
        setDisplayCardListCellXY(mDisplayCardList);
    }

    /**
     * setDisplayCardListCellXY
     *
     * @param cardList cardList
     */
    public void setDisplayCardListCellXY(List<RecommendCardInfo> cardList) {
        Launcher launcher = Launcher.getLauncher();
        // Without a Launcher no coordinates are set and no cards are removed.
        if (launcher == null) {
            return;
        }
        int cellNumX = CellNumCalculator.getInstance(launcher).getCellNumX();
        int cellNumY = CellNumCalculator.getInstance(launcher).getCellNumY();
        ListIterator<RecommendCardInfo> listIterator = cardList.listIterator();
        if (listIterator == null) {
            return;
        }

        RecommendCardInfo recommendCardInfo;
        int lastSpanYType = 0;
        int cellX = 0;
        int cellY = 0;
        // Fills rows left to right, with lastSpanYType holding the previous card's height. Example
        // on a 4x4 grid with [XS a, XS c, M b, S d]: a goes to (0,0) and c to (2,0). b does not
        // fit in the row, so it wraps to (0,1). d would need rows up to 1+1+2=5, which is more
        // than 4, so it is removed from the list itself.
        while (listIterator.hasNext()) {
            recommendCardInfo = listIterator.next();
            Point cardSpan = getCardSpan(recommendCardInfo);
            int spanX = cardSpan.x;
            int spanY = cardSpan.y;

            if (cellY + spanY > cellNumY) {
                listIterator.remove();
                continue;
            }

            if (cellX + spanX <= cellNumX) {
                recommendCardInfo.setCellX(cellX);
                recommendCardInfo.setCellY(cellY);

                // A one-row card after a two-row card stacks downward in the same column. For [S,
                // XS, XS] on a width of 4, the S goes to (0,0) and the XS cards go to (2,0) and
                // (2,1).
                if (lastSpanYType == 2 && spanY == 1) {
                    cellY = cellY + spanY;
                } else {
                    cellX = cellX + spanX;
                }
            } else {
                // When wrapping, the next row starts below the previous card's height; a card that
                // would run past cellNumY is removed instead.
                if (cellY + lastSpanYType + spanY > cellNumY) {
                    listIterator.remove();
                    continue;
                } else {
                    cellX = 0;
                    cellY = cellY + lastSpanYType;

                    recommendCardInfo.setCellX(cellX);
                    recommendCardInfo.setCellY(cellY);

                    cellX = spanX;
                }
            }
            lastSpanYType = spanY;
        }
    }

    public final Point getCardSpan(RecommendCardInfo recommendCardInfo) {
        // 根据卡片尺寸，重新计算卡片宽高
        String sizeData = recommendCardInfo.getSize();
        Point point;
        // Returns a new Point each time; any size other than XS, S or M gives 0x0.
        switch (sizeData) {
            case "XS":
                point = new Point(2, 1);
                break;
            case "S":
                point = new Point(2, 2);
                break;
            case "M":
                point = new Point(4, 2);
                break;
            default:
                point = new Point(0, 0);
                break;
        }
        return point;
    }

    public final void replaceCard(
            Context context, int i, String cardSize, List<RecommendCardInfo> recommendCardInfos) {
        // 用下载的卡片代替当前卡片
        int replaceIndex = getReplaceIndex(cardSize);

        RecommendCardInfo recommendCardInfo;
        // Takes the first pool card from the stored index onward that passes both checks. If none
        // passes, the index stays where it was, so the same rejects are checked and filtered again
        // for the next slot of that size.
        for (int j = replaceIndex; j < recommendCardInfos.size(); j++) {
            recommendCardInfo = recommendCardInfos.get(j);
            if (isSupportCard(context, recommendCardInfo, false, j) && !CardDeduplicationManager.isDuplicateCard(
                    recommendCardInfo, false, j)) {
                Logger.info(LOG_TAG, "replaceCard mcpDisplayCardList.add :" + recommendCardInfo.toString());
                mcpDisplayCardList.add(recommendCardInfo);
                replaceIndex = j + 1;
                saveSizeIndex(cardSize, replaceIndex);
                break;
            }
        }
    }

    public final int getReplaceIndex(String cardSize) {
        switch (cardSize) {
            case "XS":
                return mXsSizeIndex;
            case "S":
                return mSSizeIndex;
            case "M":
                return mMSizeIndex;
            default:
                // Only reached for a size other than XS, S or M; the size of the display list then
                // serves as the start index.
                return mDisplayCardList.size();
        }
    }

    public final void saveSizeIndex(String size, int index) {
        switch (size) {
            case "XS":
                mXsSizeIndex = index;
                break;
            case "S":
                mSSizeIndex = index;
                break;
            case "M":
                mMSizeIndex = index;
                break;
            default:
                break;
        }
    }

    public final void saveSurplusDate(String size, List<RecommendCardInfo> recommendCardInfos) {
        int replaceIndex = getReplaceIndex(size);
        RecommendCardInfo recommendCardInfo;
        // Each leftover pool card gets code "1002", with isBusiness false and its pool position as
        // the index.
        for (int j = replaceIndex; j < recommendCardInfos.size(); j++) {
            recommendCardInfo = recommendCardInfos.get(j);
            filterCard(recommendCardInfo, false, "1002", j);
        }
    }

    /**
     * 判断卡片情况
     * RecommendCardInfo
     *
     * @param context context
     * @param info    info
     * @return bool
     */
    public final boolean isSupportCard(Context context, RecommendCardInfo info, boolean isBusiness, int index) {
        // Only types 3, 2 and 1 can pass. A null card or any other type is rejected without a
        // filterCard entry, and every other rejection records one.
        if (info == null) {
            return false;
        }
        switch (info.getType()) {
            case 3:
                String platformVersionStr = info.getMinPlatformVersion();
                try {
                    // A null or non-numeric minPlatformVersion throws NumberFormatException, which
                    // is caught below. Example: a minimum of 3 against a platform version of 2 is
                    // rejected.
                    int platformVersion = Integer.parseInt(platformVersionStr);
                    boolean isSupport = platformVersion <= FenreRenUtils.getFenreRenPlatformVersion();
                    if (!isSupport) {
                        filterCard(info, isBusiness, "20002", index);
                    }
                    return isSupport;
                } catch (NumberFormatException e) {
                    filterCard(info, isBusiness, "10000", index);
                    Logger.warn("DisplayCardManager" + "min Platform version is null or greater than max int");
                    return false;
                }
            case 2:
                String pkgName = info.getShowPackageName();
                if (TextUtils.isEmpty(pkgName)) {
                    filterCard(info, isBusiness, "20014", index);
                    return false;
                }
                String clsName = info.getShowClassName();
                if (TextUtils.isEmpty(clsName)) {
                    filterCard(info, isBusiness, "20014", index);
                    return false;
                }
                if (!PackageManagerHelper.isApkInstalled(context, pkgName)) {
                    filterCard(info, isBusiness, "1003", index);
                    return false;
                }
                if (!WidgetUtils.isWidgetExist(pkgName, clsName)) {
                    filterCard(info, isBusiness, "20005", index);
                    return false;
                }
                // The minimum version is checked only for packages outside the white list. A
                // minVersion of 0 means no limit; for example, minVersion 120 against an installed
                // versionCode of 110 is rejected.
                if (!CardstyleHolders.getSystemWidgetCardMgr().isInWhiteList(pkgName)) {
                    long minVersion = info.getMinVersion();
                    long versionCode = PackageManagerHelper.getVersionCode(context, pkgName);
                    Logger.info("pkgName = " + pkgName + ", minVersion = " + minVersion
                            + ", versionCode = " + versionCode);
                    if (minVersion != 0 && minVersion > versionCode) {
                        filterCard(info, isBusiness, "20004", index);
                        return false;
                    }
                }
                break;
            case 1:
                String versionFlag;
                try {
                    // Reads this app's own meta-data value, which the card's size must later
                    // equal.
                    versionFlag =
                            context.getPackageManager()
                                    .getApplicationInfo(
                                            context.getPackageName(), PackageManager.GET_META_DATA)
                                    .metaData.getString("support_add_launcher_cardset_size");
                    Logger.info(LOG_TAG, " size = " + versionFlag);
                } catch (PackageManager.NameNotFoundException exception) {
                    filterCard(info, isBusiness, "10000", index);
                    Logger.err(LOG_TAG, "it is err PackageManager.NameNotFoundException: " + exception);
                    return false;
                }

                // Type 1 cards are always rejected on foldable devices and tablets.
                if (FoldDeviceManager.isFoldable() || RoPropConstant.IS_TABLET) {
                    filterCard(info, isBusiness, "430002", index);
                    return false;
                }

                if (!info.getServiceKey().equals("9")
                        || !versionFlag.equals(info.getSize())) {
                    filterCard(info, isBusiness, "430002", index);
                    return false;
                }

                // Rejected if the card set component has already been added, so it is not offered
                // again.
                if (CardSetUtils.isAlreadyAddCardByRS(CardSetConstants.CARD_SET_COMPONENT_NAME)) {
                    filterCard(info, isBusiness, "1008", index);
                    Logger.info(LOG_TAG, "card set is added");
                    return false;
                }

                Logger.info(LOG_TAG, " it is cardstack");
                break;
            default:
                return false;
        }
        return true;
    }

    public static void filterCard(RecommendCardInfo info, boolean isBusiness, String errorCode, int index) {
        String type = isBusiness ? "Business" : "others";
        // Entry example: a pool card at index 3 with card id 57, size S and code 1002 becomes
        // "others_3_57_S_1002"; cards from the layout list start with "Business".
        String id = !TextUtils.isEmpty(String.valueOf(info.getCardId()))
                ? String.valueOf(info.getCardId())
                : info.getShowPackageName() + "_" + info.getShowClassName();
        String size = info.getSize();
        String cardInfo = type + "_" + String.valueOf(index) + "_" + id + "_" + size + "_" + errorCode;
        Logger.info(LOG_TAG, "filterCard , card = " + cardInfo);
        filterCardList.add(cardInfo);
    }
}

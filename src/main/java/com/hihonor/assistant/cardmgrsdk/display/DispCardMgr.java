/*
 * Gives callers one shared client that sends card and recommendation requests to another app
 * through ContentProviderClient.call, packing arguments into Bundles under fixed keys and reading
 * results back the same way. init must run first, because it stores the context and builds the
 * helpers that the guard checks use. Most public methods stop early and return their own fallback
 * value when the context is missing, the assistant package check fails or the switch is closed.
 * Card listing, reordering, reporting and exposure calls go to the display-card provider.
 * Recommendation and event calls go to the recommend provider through acquireProviderClient. A
 * broadcast receiver, kept in a field until it is unregistered, delivers card change
 * notifications.
 */
package com.hihonor.assistant.cardmgrsdk.display;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.assistant.cardmgr.provider.CardAppReceiver;
import com.hihonor.assistant.cardmgr.utils.AppJumpUtil;
import com.hihonor.assistant.cardmgr.utils.AssistantEnableObserverVal;
import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.SettingGlobalUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;
import com.hihonor.assistant.cardmgrsdk.model.RecommendResponse;
import com.hihonor.assistant.cardmgrsdk.model.recommend.Response;
import com.hihonor.assistant.cardmgrsdk.model.recommend.ServiceInfo;
import com.hihonor.assistant.cardmgrsdk.utils.ClickPendingIntentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 卡片管理类，功能有卡片重排，展示，推荐应用
 */
@Deprecated
public class DispCardMgr {
    private static final String TAG = "CSM_DispCardMgr";

    /**
     * Used only through isAssistantClosed. When that reports closed, the card methods return their
     * fallback and never contact the provider.
     */
    private AssistantEnableObserverVal mAssistantEnableObserverVal;

    /**
     * Set on the first successful registerCardChangeListener and cleared by
     * unRegisterCardChangeListener. While it is non-null, further registrations are refused.
     */
    private CardAppReceiver mCardChangeReceiver;
    /**
     * Built by initialObserver. unRegisterCardChangeListener unregisters and clears it when it is
     * non-null.
     */
    private ContentObserver mCardChangeObserver;
    /**
     * Read by notifyListeners. unRegisterCardChangeListener resets it to null.
     */
    private IDisplayCardChangeListener mChangeListener;
    /**
     * Supplies the agreement flag, the last state change time and the recommend-change flag that
     * the recommendation methods check. It stays null until init runs, which isOpenAgreement
     * allows for.
     */
    private SettingGlobalUtil mSettingGlobalUtil;
    /**
     * Set only by init. Every provider call goes through this context's ContentResolver, so a null
     * check here at method entry is how the methods detect that init was not called.
     */
    private Context mContext;

    /**
     * Private, so the only instance is the one created in InstanceHolder.
     */
    private DispCardMgr() {
    }

    public static DispCardMgr getInstance() {
        // The holder class is initialised on first access, so the instance is created lazily. The
        // JVM's class-initialisation lock ensures it is created once, even when several threads
        // call this at the same time.
        return InstanceHolder.HOLDER;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    @Deprecated
    public void init(Context context) {
        // A null context is only logged, not rejected. The fields are still assigned, so later
        // calls see a null mContext and take their early-return path.
        if (context == null) {
            LogUtil.info(TAG, "CSM_DispCardMgr init context is null");
        }
        mContext = context;
        // Both helpers are rebuilt on every init call, so calling init again replaces them along
        // with the context.
        mAssistantEnableObserverVal = new AssistantEnableObserverVal(context);
        mSettingGlobalUtil = new SettingGlobalUtil(context);
    }

    /**
     * get cms display version
     *
     * @return integer version value
     */
    public int getSdkVersion() {
        // Returns 0 when the package check fails and also when the provider is absent or the call
        // fails, so a 0 result does not show which of these happened.
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return 0;
        }
        int installedVersion = 0;
        // acquireUnstableContentProviderClient returns null when no provider matches.
        // try-with-resources skips close for a null resource and otherwise closes the client, even
        // when call throws.
        try (ContentProviderClient displayCardClient = mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle result = displayCardClient.call("getDisplayVersion", "", null);
                if (result != null) {
                    // The version comes back under the key resultCode and defaults to 0 when the
                    // reply lacks it.
                    installedVersion = result.getInt("resultCode", 0);
                }
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "getSdkVersion IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "getSdkVersion RemoteException");
        } catch (BadParcelableException badParcelableException) {
            LogUtil.err(TAG, "getSdkVersion BadParcelableException");
        }
        return installedVersion;
    }

    /**
     * 卡片重排
     *
     * @param originals 原始card列表
     * @param limit 期望card个数
     * @return CardsResponse
     */
    @Deprecated
    public CardsResponse getCardInfos(List<CardInfo> originals, int limit) {
        // Delegates with the card size "normal" and no widget list.
        return getCardInfos(originals, limit, "normal");
    }

    /**
     * 卡片重排
     *
     * @param originals 原始card列表
     * @param limit 期望card个数
     * @param cardSize 卡片规格
     * @return CardsResponse
     */
    @Deprecated
    public CardsResponse getCardInfos(List<CardInfo> originals, int limit, String cardSize) {
        // Delegates with a null widget list, so no widget entry is put into the request bundle.
        return getCardInfos(originals, limit, cardSize, null);
    }

    /**
     * 卡片重排
     *
     * @param originals 应用各自提供的卡片列表
     * @param limit 期望card个数
     * @param cardSize 卡片规格
     * @param widgetList 首页widget列表
     * @return CardsResponse
     */
    @Deprecated
    public CardsResponse getCardInfos(List<CardInfo> originals, int limit, String cardSize, ArrayList<String> widgetList) {
        // The guards run in order: context, assistant package, switch, limit. The first two return
        // null. The last two return resultErrCode, a CardsResponse built with false and an empty
        // list.
        if (mContext == null) {
            LogUtil.err(TAG, " init  context is null");
            return null;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return null;
        }
        // This fallback is returned for a closed switch, a non-positive limit, and any provider
        // reply that is missing, empty or failed.
        CardsResponse resultErrCode = new CardsResponse(false, new ArrayList<>());
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, "card manger switch is closed");
            // With the switch closed, cardListChange is set only when the caller passed two or
            // more cards. For example, originals of size 3 gives true, while size 1 or null leaves
            // it false.
            if (originals != null && originals.size() > 1) {
                LogUtil.info(TAG, "originals size" + originals.size());
                resultErrCode.setCardListChange(true);
            }
            return resultErrCode;
        }
        if (limit <= 0) {
            LogUtil.err(TAG, "limit should larger than 0");
            return resultErrCode;
        }
        // Stays null unless a reply carries a CardsResponse parcel. The last line turns null into
        // resultErrCode.
        CardsResponse result = null;
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("cardStackReqArgLimit", limit);
                dataBundle.putString("cardStackReqCardSize", cardSize);
                // The widget key is added only for a non-null list; a null list adds no entry at
                // all.
                if (widgetList != null) {
                    dataBundle.putStringArrayList("cardStackReqWidgetList", widgetList);
                }
                // The list placed in the bundle is whatever YOYOCardUtil.cleanCardContent returns
                // for the caller's cards.
                dataBundle.putParcelableArrayList("cardStackReqArgList",
                        YOYOCardUtil.cleanCardContent(originals));
                Bundle resultBundle = displayCardClient.call("getCardListByOriginalCards",
                        "", dataBundle);
                if (resultBundle != null) {
                    // The class loader must be set before reading parcelables, so that
                    // CardsResponse and its CardInfo entries are rebuilt with this SDK's classes.
                    resultBundle.setClassLoader(CardsResponse.class.getClassLoader());
                    result = resultBundle
                            .getParcelable("cardStackReqResult");
                    ArrayList sdkClickPendingIntent = resultBundle
                            .getParcelableArrayList("cardStackReqClickPendingIntents");
                    if (result == null) {
                        LogUtil.err(TAG, "cardResult is null");
                    } else {
                        // Click pending intents arrive as a separate list, and
                        // ClickPendingIntentHelper attaches them to the returned cards. When that
                        // list is missing, the cards are returned without them.
                        if (sdkClickPendingIntent != null) {
                            List<CardInfo> cardInfoList = result.getCardInfoList();
                            ClickPendingIntentHelper.fillClickIntentForCard(mContext, cardInfoList,
                                    sdkClickPendingIntent);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "getCardInfos IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "getCardInfos RemoteException");
        }
        // Reaching this line with null means there was no client, no reply, no result parcel or a
        // caught exception. All of these become resultErrCode, so this overload returns null only
        // from its first two guards.
        return result==null?resultErrCode:result;
    }


    /**
     * 获取当前所有card
     *
     * @return 当前所有card
     */
    public List<CardInfo> getCardInfos() {
        // Unlike the limited overloads, the guards here return null. A missing provider, a null
        // reply or a caught exception returns an empty list instead.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return null;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return null;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return null;
        }

        List<CardInfo> myUriInfos = new ArrayList<>();
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle resultBundle = displayCardClient.call("getCardList",
                        "", new Bundle());
                if (resultBundle == null) {
                    LogUtil.err(TAG, "resultBundle is null.");
                    return myUriInfos;
                }
                // Set before reading so the CardInfo entries can be unparcelled with this SDK's
                // class.
                resultBundle.setClassLoader(CardInfo.class.getClassLoader());
                ArrayList<CardInfo> cardInfoList = resultBundle
                        .getParcelableArrayList("cardStackReqResult");
                if (cardInfoList == null) {
                    LogUtil.err(TAG, "result CardInfoList is null.");
                } else {
                    return cardInfoList;
                }
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "getCardInfos IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "getCardInfos RemoteException");
        }
        return myUriInfos;
    }

    /**
     * 获取首页指定个数的card
     *
     * @param limit 需要获取的卡片个数
     * @return 当前首页所有的card, 最多返回limit张
     */
    @SuppressLint("Recycle")
    @Deprecated
    public List<CardInfo> getCardInfos(int limit) {
        // Delegates with the card size "normal" and no widget list.
        return getCardInfos(limit, "normal", null);
    }

    /**
     * 获取首页指定个数的card
     *
     * @param limit 需要获取的卡片个数
     * @param cardSize 卡片规格
     * @return 当前所有的card, 最多返回limit张
     */
    @Deprecated
    public List<CardInfo> getCardInfos(int limit, String cardSize) {
        // Delegates with no widget list.
        return getCardInfos(limit, cardSize, null);
    }

    /**
     * 获取首页指定个数的card
     *
     * @param limit 需要获取的卡片个数
     * @param cardSize 卡片规格
     * @param widgetList 首页widget列表
     * @return 当前所有的card, 最多返回limit张
     */
    @SuppressLint("Recycle")
    @Deprecated
    public List<CardInfo> getCardInfos(int limit, String cardSize, ArrayList<String> widgetList) {
        // Every early exit, including a non-positive limit, returns this empty list, and the only
        // other return is a non-null unparcelled list, so this overload never returns null.
        List<CardInfo> myUriInfos = new ArrayList<>();
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return myUriInfos;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return myUriInfos;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return myUriInfos;
        }
        if (limit <= 0) {
            LogUtil.err(TAG, "limit should larger than 0");
            return myUriInfos;
        }
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("cardStackReqArgLimit", limit);
                dataBundle.putString("cardStackReqCardSize", cardSize);
                if (widgetList != null) {
                    dataBundle.putStringArrayList("cardStackReqWidgetList", widgetList);
                }
                // Sends only the limit, the size and the optional widget list. Unlike the
                // reordering calls, no original cards go with this request.
                Bundle resultBundle = displayCardClient.call("getLimitCardList", "",
                        dataBundle);
                if (resultBundle == null) {
                    LogUtil.err(TAG, "resultBundle is null");
                    return myUriInfos;
                }
                resultBundle.setClassLoader(CardInfo.class.getClassLoader());
                ArrayList<CardInfo> cardInfoList = resultBundle
                        .getParcelableArrayList("cardStackReqResult");
                if (cardInfoList == null) {
                    LogUtil.err(TAG, "result CardInfoList is null.");
                } else {
                    return cardInfoList;
                }
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "getCardInfos IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "getCardInfos RemoteException");
        }
        return myUriInfos;
    }

    /**
     * 获取互斥优选卡列表
     *
     * @param limit 需要获取的卡片个数
     * @return Optional列表
     */
    @SuppressLint("Recycle")
    @Deprecated
    public Optional<List<CardInfo>> getBoardCardList(int limit) {
        // An empty Optional means the request was refused before the provider answered: no
        // context, a failed package check, a closed switch or no provider. An Optional holding an
        // empty list means a reply was expected but carried nothing usable, or a RemoteException
        // was caught.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return Optional.empty();
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return Optional.empty();
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, "get board card manger switch is closed");
            return Optional.empty();
        }
        List<CardInfo> myUriInfos = new ArrayList<>();
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient == null) {
                LogUtil.err(TAG, "no such provider");
                return Optional.empty();
            }
            Bundle resultBundle = displayCardClient.call("getBoardLimitCardList", "",
                    new Bundle());
            if (resultBundle == null) {
                LogUtil.err(TAG, "resultBundle is null");
                return Optional.of(myUriInfos);
            }
            resultBundle.setClassLoader(CardInfo.class.getClassLoader());
            ArrayList<CardInfo> cardInfoList = resultBundle
                    .getParcelableArrayList("cardStackReqResult");
            if (cardInfoList == null) {
                LogUtil.err(TAG, "result CardInfoList is null.");
                return Optional.of(myUriInfos);
            } else {
                return Optional.of(cardInfoList);
            }
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "provider call exception");
            return Optional.of(myUriInfos);
        }
    }

    /**
     * 获取数量不超过limit的互斥优选卡列表(含 卡片实际规格)
     *
     * @param originals 原始card列表
     * @param limit 期望card个数
     * @return Optional列表
     */
    @Deprecated
    public Optional<CardsResponse> getBoardCardList(ArrayList<CardInfo> originals, int limit) {
        // Calls only the plain sorting method, with size "normal" and no widget list, so no
        // exclusive variant is tried.
        return getSortedLimitCardList(originals, limit, "normal", null,
                "getSortedLimitCardList");
    }

    /**
     * 获取数量不超过limit的互斥优选卡列表(含 卡片实际规格)
     *
     * @param originals 原始card列表
     * @param limit 期望card个数
     * @param cardSize 卡片规格
     * @param widgetList 首页widget列表
     * @return Optional列表
     */
    @Deprecated
    public Optional<CardsResponse> getBoardCardList(ArrayList<CardInfo> originals, int limit, String cardSize,
            ArrayList<String> widgetList) {
        // Tries the exclusive method first. Any empty Optional from it triggers exactly one retry
        // with the plain method and the same arguments, whether the cause was a guard, a missing
        // provider, a null reply, a null result or a RemoteException. A present result, including
        // a local fallback, is returned as is.
        Optional<CardsResponse> boardCardList = getSortedLimitCardList(originals, limit, cardSize, widgetList,
                "getSortedLimitCardListWithExclusive");
        if (!boardCardList.isPresent()) {
            boardCardList = getSortedLimitCardList(originals, limit, cardSize, widgetList,
                    "getSortedLimitCardList");
        }
        return boardCardList;
    }

    /**
     * Shared worker for the board overloads. method names the provider call, so both sorting
     * variants use the same request packing and reply unpacking. A present Optional holds either
     * the provider's CardsResponse or a response built locally.
     */
    @SuppressLint("Recycle")
    @Deprecated
    public Optional<CardsResponse> getSortedLimitCardList(ArrayList<CardInfo> originals, int limit,
            String cardSize, ArrayList<String> widgetList, String method) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return Optional.empty();
        }
        // A missing assistant package is checked before checkAssistantPackage. It is answered with
        // a present response built with false, an empty list and cardListChange true, so
        // getBoardCardList does not retry in this case.
        if (!isYOYOExist()) {
            CardsResponse resultErrCode = new CardsResponse(false, new ArrayList<>());
            resultErrCode.setCardListChange(true);
            return Optional.of(resultErrCode);
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return Optional.empty();
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, "get board card manger switch is closed");
            // With the switch closed, two or more originals produce a present CardsResponse built
            // with true and an empty list. Fewer or null originals produce an empty Optional,
            // which makes the four-argument getBoardCardList retry with the plain method.
            if (originals != null && originals.size() > 1) {
                LogUtil.info(TAG, "originals size" + originals.size());
                return Optional.of(new CardsResponse(true, new ArrayList<>()));
            }
            return Optional.empty();
        }
        try (ContentProviderClient displayCardClient = mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient == null) {
                LogUtil.err(TAG, "no such provider");
                return Optional.empty();
            }
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("cardStackReqArgLimit", limit);
            dataBundle.putString("cardStackReqCardSize", cardSize);
            if (widgetList != null) {
                dataBundle.putStringArrayList("cardStackReqWidgetList", widgetList);
            }
            dataBundle.putParcelableArrayList("cardStackReqArgList",
                    YOYOCardUtil.cleanCardContent(originals));
            // method is passed straight to the provider, and limit is not range-checked here, so
            // zero or negative values are forwarded as given.
            Bundle resultBundle = displayCardClient.call(method, "", dataBundle);
            if (resultBundle == null) {
                LogUtil.err(TAG, "resultBundle is null");
                return Optional.empty();
            }
            // Set before reading so the CardsResponse parcel and its cards can be rebuilt.
            resultBundle.setClassLoader(CardsResponse.class.getClassLoader());
            CardsResponse result = resultBundle.getParcelable("cardStackReqResult");
            ArrayList sdkClickPendingIntent = resultBundle
                    .getParcelableArrayList("cardStackReqClickPendingIntents");
            if (result == null) {
                LogUtil.err(TAG, "result CardInfoList is null.");
                return Optional.empty();
            } else {
                // As in getCardInfos, pending intents are attached only when the separate list is
                // present.
                if (sdkClickPendingIntent != null) {
                    List<CardInfo> cardInfoList = result.getCardInfoList();
                    ClickPendingIntentHelper.fillClickIntentForCard(mContext, cardInfoList, sdkClickPendingIntent);
                }
                return Optional.of(result);
            }
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "provider call exception");
            return Optional.empty();
        }
    }

    /**
     * 卡片新增或删除
     *
     * @param type 操作类型
     * @param cardInfo 卡片
     * @return true-成功 false-失败
     */
    @SuppressLint("Recycle")
    @Deprecated
    public boolean operateCard(int type, CardInfo cardInfo) {
        // Every guard returns false, as do a missing provider, a null reply and caught exceptions.
        // A false result therefore does not show whether the request was refused locally or failed
        // at the provider.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return false;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return false;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return false;
        }
        if (cardInfo == null) {
            LogUtil.err(TAG, "cardInfo should not be null");
            return false;
        }
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle dataBundle = new Bundle();
                // type is forwarded unchecked under operateTypeArg, and the single cleaned card
                // goes under cardStackReqArg.
                dataBundle.putInt("operateTypeArg", type);
                dataBundle.putParcelable("cardStackReqArg",
                        YOYOCardUtil.cleanCardContent(cardInfo));
                Bundle resultBundle = displayCardClient.call("operateCard", "", dataBundle);
                if (resultBundle == null) {
                    LogUtil.err(TAG, "resultBundle is null");
                    return false;
                }
                // A reply without the result key reads as false.
                return resultBundle.getBoolean("cardStackReqResult", false);
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "getCardInfos IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "getCardInfos RemoteException");
        }
        return false;
    }

    /**
     * 卡片上报 失败的卡片信息
     *
     * @param failCardInfoList 卡片
     * @return true-成功 false-失败
     */
    @Deprecated
    @SuppressLint("Recycle")
    public boolean reportFailCards(List<CardInfo> failCardInfoList) {
        // Follows the same guard order as the other card calls, then refuses a null or empty list
        // before any provider call.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return false;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return false;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return false;
        }
        if (failCardInfoList == null || failCardInfoList.isEmpty()) {
            LogUtil.err(TAG, "failCardInfoList should not be null or empty");
            return false;
        }
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle dataBundle = new Bundle();
                dataBundle
                        .putParcelableArrayList("cardStackReqArgList",
                                YOYOCardUtil.cleanCardContent(failCardInfoList));
                // Returns true only when the provider's reply carries true under the result key.
                Bundle resultBundle = displayCardClient.call("onFailCards", "",
                        dataBundle);
                if (resultBundle == null) {
                    LogUtil.err(TAG, "resultBundle is null");
                    return false;
                }
                return resultBundle.getBoolean("cardStackReqResult", false);
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "reportFailCards IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "reportFailCards RemoteException");
        }
        return false;
    }

    /**
     * 清理整个卡片栈
     *
     * @return true-成功 false-失败
     */
    @Deprecated
    public boolean removeCardStack() {
        if (mContext == null) {
            LogUtil.err(TAG, "removeCardStack should Call CardMgrSdk.init() first.");
            return false;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return false;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return false;
        }
        // Nothing from the caller is sent; the request carries only the fixed operation type
        // below.
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle dataBundle = new Bundle();
                // Sends the fixed value 4 under operateTypeArg together with the removeCardStack
                // method name.
                dataBundle.putInt("operateTypeArg", 4);
                Bundle resultBundle = displayCardClient.call("removeCardStack", "",
                        dataBundle);
                if (resultBundle == null) {
                    LogUtil.err(TAG, "resultBundle is null");
                    return false;
                }
                return resultBundle.getBoolean("cardStackReqResult", false);
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "removeCardStack IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "removeCardStack RemoteException");
        }
        return false;
    }

    /**
     * 更新卡片曝光
     *
     * @param cardInfoList 卡片
     * @return 结果code, 102-调用失败
     */
    @Deprecated
    public int updateCardsExpose(List<CardInfo> cardInfoList) {
        // Guard failures return 0, while provider-side failures return 102, so 0 means the request
        // was never sent. For example, a null list returns 0 and a null reply returns 102.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return 0;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return 0;
        }
        if (mAssistantEnableObserverVal.isAssistantClosed()) {
            LogUtil.err(TAG, " card manger switch is closed");
            return 0;
        }
        if (cardInfoList == null || cardInfoList.isEmpty()) {
            LogUtil.err(TAG, "cardInfoList should not be null or empty");
            return 0;
        }
        try (ContentProviderClient displayCardClient = this.mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.displaycard"))) {
            if (displayCardClient != null) {
                Bundle dataBundle = new Bundle();
                dataBundle.putParcelableArrayList("cardStackReqArgList",
                        YOYOCardUtil.cleanCardContent(cardInfoList));
                Bundle resultBundle = displayCardClient.call("updateCardsExpose", "",
                        dataBundle);
                if (resultBundle == null) {
                    LogUtil.err(TAG, "resultBundle is null");
                    return 102;
                }
                // Returns the provider's own code, or 102 when the reply lacks it.
                return resultBundle.getInt("cardStackReqResult",
                        102);
            }
        } catch (IllegalArgumentException ile) {
            LogUtil.err(TAG, "removeCardStack IllegalArgumentException");
        } catch (RemoteException remoteException) {
            LogUtil.err(TAG, "removeCardStack RemoteException");
        }
        return 102;
    }

    /**
     * 注册卡片变化监听广播
     *
     * @param listener 卡片变化回调监听
     * @return 是否注册成功
     */
    @Deprecated
    @SuppressLint("Recycle")
    public boolean registerCardChangeListener(IDisplayCardChangeListener listener) {
        // Locks on this, the same monitor that the synchronized unRegisterCardChangeListener uses,
        // so registering and unregistering cannot interleave on the receiver field.
        synchronized (this) {
            if (mContext == null) {
                LogUtil.warn(TAG, "registerCardChangeListener register should Call CardMgrSdk.init() first.");
                return false;
            }
            if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
                LogUtil.err(TAG, "checkAssistantPackage ERROR!");
                return false;
            }
            if (mAssistantEnableObserverVal.isAssistantClosed()) {
                LogUtil.err(TAG, "registerCardChangeListener card manger switch is closed");
                return false;
            }
            // Only the first registration creates a receiver. While mCardChangeReceiver is set,
            // later calls return false and their listener is not used, so switching to a new
            // listener requires unregistering first.
            if (mCardChangeReceiver == null) {
                LogUtil.info(TAG, "registerCardChangeListener Display");
                mCardChangeReceiver = new CardAppReceiver(listener);
                // From API 33 the registerReceiver overload with flags is used, and the receiver
                // is marked exported so broadcasts from another app can reach it. Both branches
                // accept only senders holding the DISPLAY_CARD permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(mCardChangeReceiver, CardAppReceiver.getIntentFilter(),
                            "com.hihonor.assistant.permission.DISPLAY_CARD", null, Context.RECEIVER_EXPORTED);
                } else {
                    //noinspection UnspecifiedRegisterReceiverFlag
                    mContext.registerReceiver(mCardChangeReceiver, CardAppReceiver.getIntentFilter(),
                            "com.hihonor.assistant.permission.DISPLAY_CARD", null);
                }
                return true;
            }
            LogUtil.warn(TAG, "CardChangeListener already register ");
            return false;
        }
    }

    /**
     * Builds a ContentObserver and stores it in mCardChangeObserver without registering it.
     * Because no Handler is given, onChange runs on whichever thread delivers the notification.
     */
    private void initialObserver() {
        mCardChangeObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uriArg) {
                Uri uri = uriArg;
                // Notifications with no URI or no path segments are only logged.
                if (uri == null || uri.getPathSegments() == null) {
                    LogUtil.err(TAG, "receive notify from " + uri +
                            " PathSegments " + (uri != null ? uri.getPathSegments() : "null"));
                    return;
                }
                LogUtil.err(TAG, "receive notify from " + uri);
                // Every path segment equal to display_card_changed triggers one notifyListeners
                // call with the URI's package query parameter, so a URI that repeats that segment
                // notifies more than once.
                uri.getPathSegments().forEach(segment -> {
                    if ("display_card_changed".equals(segment)) {
                        String pkg = uri.getQueryParameter("package");
                        notifyListeners(pkg);
                    }
                });
            }
        };
    }

    /**
     * Passes a change on to the single stored listener, dropping changes reported for this app's
     * own package name.
     */
    private void notifyListeners(String pkg) {
        if (mChangeListener == null) {
            LogUtil.warn(TAG, "mChangeListener not null");
            return;
        }
        if (pkg.equals(mContext.getPackageName())) {
            LogUtil.warn(TAG, "this operate is from self no need notify");
            return;
        }
        // The listener receives null for both arguments, so it learns only that something changed,
        // not what changed.
        mChangeListener.onChange(null, null);
    }

    /**
     * 注销卡片监听
     */
    @Deprecated
    public synchronized void unRegisterCardChangeListener() {
        if (mContext == null) {
            LogUtil.err(TAG, "unRegister should Call CardMgrSdk.init() first.");
            return;
        }
        // Unregistering the receiver does not depend on the resolver check below.
        if (mCardChangeReceiver == null) {
            LogUtil.warn(TAG, "not register listener receiver");
        } else {
            LogUtil.info(TAG, "unregister receiver");
            // Clearing the field after unregistering lets a later registerCardChangeListener
            // create a new receiver.
            mContext.unregisterReceiver(mCardChangeReceiver);
            mCardChangeReceiver = null;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        // Without a resolver the method returns before clearing mChangeListener or the observer,
        // leaving both unchanged.
        if (contentResolver == null) {
            LogUtil.warn(TAG, "unRegisterCardChangeListener ContentResolver invalid");
            return;
        }
        mChangeListener = null;
        if (mCardChangeObserver == null) {
            LogUtil.warn(TAG, "not register listener observer");
        } else {
            LogUtil.info(TAG, "unregister contentObserver");
            contentResolver.unregisterContentObserver(mCardChangeObserver);
            mCardChangeObserver = null;
        }
    }

    /**
     * 是否同意了服务与隐私协议。推荐应用需要用户同意该协议作为前提。
     *
     * @return 是否同意协议true-同意
     */
    public boolean isOpenAgreement() {
        // Returns false before init because the helper is null until then.
        return mSettingGlobalUtil != null && mSettingGlobalUtil.isOpenAgreement();
    }

    /**
     * 获取卡片推荐应用列表
     *
     * @param pkg       the package of provider
     * @param appKeys   该设备当前已装的应用
     * @param isForce   是否强制请求
     * @param lastTime  上次推荐应用的成功时间
     * @param isSdkCall 作为is_first参数传给服务端
     * @return RecommendResponse
     */
    @Deprecated
    public RecommendResponse getRecommendApps(String pkg, ArrayList<String> appKeys,
            boolean isForce, long lastTime, boolean isSdkCall) {
        // The result starts with code 104. shouldInterceptor may overwrite it with 101 or 103, and
        // the same object is the fallback when the provider produces no bundle.
        RecommendResponse result = new RecommendResponse();
        result.setResultCode(104);
        if (shouldInterceptor(result, pkg, isForce, lastTime)) {
            LogUtil.info(TAG, " interceptor this request resultCode:" + result.getResultCode());
            return result;
        }

        Bundle argumentBundle = new Bundle();
        argumentBundle.putBoolean("is_first", isSdkCall);
        argumentBundle.putStringArrayList("all_app_key", appKeys);
        argumentBundle.putLong("last_recommend_success_time", lastTime);
        // pkg is sent as the call's arg string; the flags, app keys and time go in the bundle.
        return acquireProviderClient("getRecommendApps", pkg, argumentBundle)
                .map(resultBundle -> {
                    resultBundle.setClassLoader(Response.class.getClassLoader());
                    RecommendResponse getRecommendAppResult = new RecommendResponse();
                    // The code defaults to 104 when the reply lacks it.
                    int resultCode = resultBundle.getInt("resultCode", 104);
                    Parcelable response = resultBundle.getParcelable("displayResult");
                    // If the displayResult parcel is absent or of another type, a new
                    // RecommendResponse is returned without the reply's code or result set on it.
                    if (!(response instanceof Response)) {
                        LogUtil.info(TAG, "getRecommendApps parcelable fail");
                        return getRecommendAppResult;
                    }
                    LogUtil.info(TAG, " resultCode:" + resultCode);
                    getRecommendAppResult.setResult((Response) response);
                    getRecommendAppResult.setResultCode(resultCode);
                    return getRecommendAppResult;
                })
                .orElse(result);
    }

    /**
     * Returns true to block the request. Context, package and empty-pkg failures keep code 104,
     * and a closed agreement sets 101. The request passes if it is forced, if the last success is
     * more than 5000 ms away in either direction, or if a state change happened after the last
     * success. Otherwise it passes only when isRecommendChange reports a change; when it is
     * blocked here the code becomes 103.
     */
    private boolean shouldInterceptor(RecommendResponse result, String pkg,
            boolean isForce, long lastRecommendTime) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return true;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return true;
        }
        if (TextUtils.isEmpty(pkg)) {
            LogUtil.err(TAG, "getRecommendApps should not be null or empty");
            return true;
        }
        if (!mSettingGlobalUtil.isOpenAgreement()) {
            LogUtil.err(TAG, "yoyo agreement closed.");
            result.setResultCode(101);
            return true;
        }
        // A forced request skips all the timing and change checks below.
        if (isForce) {
            LogUtil.info(TAG, " forceRequest:true");
            return false;
        }
        // Example: a lastRecommendTime 2000 ms ago gives interval 2000, which is not above 5000,
        // so the checks continue. A lastRecommendTime 6000 ms in the future gives -6000, whose
        // absolute value 6000 is above 5000, so the request goes through.
        long interval = System.currentTimeMillis() - lastRecommendTime;
        boolean intervalResult = Math.abs(interval) > 5000L;
        if (intervalResult) {
            LogUtil.info(TAG, " forceRequest:false interval:" + interval + " intervalResult:true");
            return false;
        }
        long lastChangeTime = mSettingGlobalUtil.getLastStateChangeTime();
        // A value of -1 from getLastStateChangeTime skips this test. A change time later than the
        // last success lets the request through.
        if (lastChangeTime != -1 && lastChangeTime > lastRecommendTime) {
            LogUtil.info(TAG,
                    " lastChangeTime:" + lastChangeTime + " lastRecommendTime:" + lastRecommendTime);
            return false;
        }
        boolean isChange = mSettingGlobalUtil.isRecommendChange();
        LogUtil.info(TAG, " forceRequest: false interval:" + interval + " intervalResult:false" +
                " isRecommendChange:" + isChange);
        if (!isChange) {
            result.setResultCode(103);
        }
        return !isChange;
    }

    /**
     * 取消应用推荐
     *
     * @param pkg 指定应用包名
     * @return 结果code 101-协议没同意 104-异常
     */
    @Deprecated
    public int unRecommendApp(String pkg) {
        // Returns 104 for context or package failures and 101 for a closed agreement. Otherwise it
        // returns the provider's code, or 104 when no reply bundle comes back.
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return 104;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return 104;
        }
        if (!mSettingGlobalUtil.isOpenAgreement()) {
            LogUtil.err(TAG, "yoyo agreement closed.");
            return 101;
        }
        // The package is sent as the arg string with an empty bundle. A reply without resultCode
        // reads as 0.
        return acquireProviderClient("unRecommendApp", pkg, Bundle.EMPTY)
                .map(resultBundle -> {
                    int resultCode = resultBundle.getInt("resultCode");
                    LogUtil.err(TAG, "unRecommendApp resultCode:" + resultCode);
                    return resultCode;
                })
                .orElse(104);
    }

    /**
     * 发送其他应用事件到YOYO
     *
     * @param eventType 事件类型
     */
    @Deprecated
    public void handleEvent(String eventType) {
        // Passes zero or an empty string for every other field; those fields are used only for the
        // "to_card" event.
        handleEvent(eventType, 0, "", "", "", "", "", 0, 0);
    }

    /**
     * 发送其他应用事件到YOYO
     *
     * @param eventType 事件类型
     * @param serviceId 业务号
     * @param jumpInfo 跳转地址
     * @param name 卡片名字
     * @param type 服务类型
     * @param serviceName 服务名
     * @param city 所在城市
     * @param widgetType 卡片类型id
     * @param cardSize 卡片尺寸
     */
    @Deprecated
    public void handleEvent(String eventType, int serviceId, String jumpInfo, String name, String type,
            String serviceName, String city, int widgetType, int cardSize) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return;
        }
        // Only "to_card" goes to the provider, wrapped in a ServiceInfo, and its result code is
        // only logged. Every other event type is handed to AppJumpUtil.launchAppByType, and
        // neither path returns anything to the caller.
        if ("to_card".equals(eventType)) {
            ServiceInfo service = new ServiceInfo();
            service.setServiceName(serviceName);
            service.setServiceType(type);
            service.setName(name);
            service.setWidgetType(widgetType);
            service.setCardSize(cardSize);
            service.setCity(city);
            LogUtil.info(TAG, " send to yoyo type:" + eventType + " jumpInfo:" + jumpInfo +
                    " result:" + handleCardEvent(eventType, serviceId, jumpInfo, service));
        } else {
            AppJumpUtil.launchAppByType(mContext, eventType);
        }
    }

    /**
     * 发送其他应用事件到YOYO
     *
     * @param eventType 事件类型
     * @param serviceId 业务号
     * @param jumpInfo 跳转地址
     * @param serviceInfo 业务信息
     * @return int 结果code 104-异常
     */
    @Deprecated
    public int handleCardEvent(String eventType, int serviceId, String jumpInfo, ServiceInfo serviceInfo) {
        // No guards here: the bundle is built and sent directly, so init must have run because
        // acquireProviderClient uses mContext. Returns 104 when the provider is missing or returns
        // no bundle; a reply without resultCode reads as 0.
        Bundle bundle = new Bundle();
        bundle.putString("event_type", eventType);
        bundle.putInt("service_id", serviceId);
        bundle.putString("jump_info", jumpInfo);
        bundle.putParcelable("service_info", serviceInfo);
        return acquireProviderClient("handleCardEvent", "", bundle)
                .map(resultBundle -> {
                    int resultCode = resultBundle.getInt("resultCode");
                    LogUtil.info(TAG, "handleCardEvent resultCode:" + resultCode);
                    return resultCode;
                })
                .orElse(104);
    }

    /**
     * 控制推荐状态 开启/关闭
     *
     * @param state 是否控制推荐
     * @return int 结果code 101-协议没同意 104-异常
     */
    @Deprecated
    public int sendRecommendState(boolean state) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return 104;
        }
        if (!YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return 104;
        }
        // Unlike the card calls, this method does not check the assistant switch, only the
        // agreement.
        if (!mSettingGlobalUtil.isOpenAgreement()) {
            LogUtil.err(TAG, "yoyo agreement closed.");
            return 101;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", state);
        return acquireProviderClient("recommendStateChange", "", bundle)
                .map(resultBundle -> {
                    int resultCode = resultBundle.getInt("resultCode");
                    LogUtil.err(TAG, "sendRecommendState resultCode:" + resultCode);
                    return resultCode;
                })
                .orElse(104);
    }

    /**
     * Shared helper for the recommend provider: it acquires a client, makes one call and closes
     * the client in finally, so each acquired client is released. The Optional is empty when no
     * provider is found or when call returns null, because Optional.map turns a null result into
     * an empty Optional. A RemoteException becomes a bundle carrying resultCode 104.
     */
    private Optional<Bundle> acquireProviderClient(String method, String arg, Bundle bundle) {
        return Optional.ofNullable(mContext.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.hihonor.assistant.recommend")))
                .map(contentProviderClient -> {
                    Bundle returnBundle;
                    try {
                        LogUtil.info(TAG, "method:" + method + " args:" + arg);
                        returnBundle = contentProviderClient.call(method, arg, bundle);
                    } catch (RemoteException remoteException) {
                        LogUtil.err(TAG, "RemoteException method:" + method);
                        returnBundle = new Bundle();
                        returnBundle.putInt("resultCode", 104);
                    } finally {
                        LogUtil.err(TAG, "ProviderClient closed");
                        contentProviderClient.close();
                    }
                    return returnBundle;
                });
    }

    /**
     * Checks installation by asking PackageManager for the assistant package's ApplicationInfo.
     * NameNotFoundException means it is not installed and returns false.
     */
    private boolean isYOYOExist() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.hihonor.assistant", 0);
            LogUtil.err(TAG, "find yoyo info:" + info);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "cant find yoyo");
            return false;
        }
    }

    /**
     * Holds the single instance returned by getInstance, created when this class is first
     * initialised.
     */
    public static final class InstanceHolder {
        private static final DispCardMgr HOLDER = new DispCardMgr();

        private InstanceHolder() {
        }
    }
}

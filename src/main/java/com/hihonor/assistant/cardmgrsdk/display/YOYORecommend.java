/*
 * Fetches recommended app and widget pages and forwards card, state and business actions, mostly
 * through ProviderClient calls to the recommend content provider. Recommendations can also come
 * in-process from RecommendManager. init must run first, because it sets the context and settings
 * helper that most methods check or use. getRecommendApps first applies the shouldInterceptor
 * gate, then may try the RecommendManager path. filterData and getNewResponse normalize the
 * returned displayResult and update the shared removeReasons and mIsNeedRequestYoYo fields, which
 * decide whether the provider is asked as well. Listener registration and removal synchronize on
 * the instance so only one receiver is held at a time.
 */
package com.hihonor.assistant.cardmgrsdk.display;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.assistant.cardmgr.utils.AppJumpUtil;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.RecommendUtils;
import com.hihonor.assistant.cardmgr.utils.SettingGlobalUtil;
import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;
import com.hihonor.assistant.cardmgrsdk.ability.IRecommendAbility;
import com.hihonor.assistant.cardmgrsdk.model.RecommendResponse;
import com.hihonor.assistant.cardmgrsdk.model.recommend.PageInfo;
import com.hihonor.assistant.cardmgrsdk.model.recommend.RemoveReasonInfo;
import com.hihonor.assistant.cardmgrsdk.model.recommend.RequestParam;
import com.hihonor.assistant.cardmgrsdk.model.recommend.Response;
import com.hihonor.assistant.cardmgrsdk.model.recommend.ServiceInfo;
import com.hihonor.assistant.cardmgrsdk.model.recommend.WidgetInfo;
import com.hihonor.assistant.cardmgrsdk.provider.ProviderClient;
import com.hihonor.assistant.cardmgrsdk.receiver.RecommendCardReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class YOYORecommend implements IRecommendAbility<RecommendResponse, ServiceInfo> {
    private static final String TAG = "CSM_YOYORecommend";

    /**
     * Sent as "sdk_version" only by handleCardEvent; getRecommendApps forwards the caller's
     * version instead.
     */
    private static final int SDK_VERSION = 3;

    private Context mContext;

    private RecommendCardReceiver mCardReceiver;

    /**
     * Starts true and is cleared only when a provider call returns a recognised displayResult.
     * While it is true, isRequestBrain is false, so the first request always goes to the provider.
     * It is public, so outside code can reset it.
     */
    public boolean mIsFirstRequest = true;

    /**
     * Elapsed-realtime stamp of the last provider attempt in getRecommendApps; it stays zero until
     * then, and isRequestBrain measures its age.
     */
    private long requestYoYoTime;

    private SettingGlobalUtil mSettingGlobalUtil;

    /**
     * Resolved in init and fetched again lazily by getRecommendFromBrain if still empty.
     */
    private String callingPkg;

    /**
     * Last non-empty remove-reason list seen on any page by filterData or getNewResponse. It
     * persists across calls and is copied onto pages in the RecommendManager path.
     */
    private List<RemoveReasonInfo> removeReasons;

    /**
     * Reset to false at the start of each RecommendManager parse. It is set true when a parsed
     * page has widgets or when no remove reasons are known. When true after that path,
     * getRecommendApps also queries the provider.
     */
    private boolean mIsNeedRequestYoYo = false;

    public YOYORecommend() {
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        // RecommendManager must be initialised here before getRecommendInfoFromBrain asks it for
        // results.
        RecommendManager.getInstance().init(mContext);
        mSettingGlobalUtil = new SettingGlobalUtil(context);
        callingPkg = RecommendUtils.getCallingPackage(mContext);
    }

    @Override
    public int getSdkVersion() {
        ProviderClient providerClient = new ProviderClient(mContext);

        // Asks the provider for "getCurrentVersion"; the result is 0 when the call yields no
        // bundle or the bundle lacks resultCode.
        Optional<Integer> sdk = providerClient.setUri("content://com.hihonor.assistant.recommend")
            .call("getCurrentVersion")
            .map(bundle -> bundle.getInt("resultCode", 0));

        return sdk.orElse(0);
    }

    @Override
    public boolean isOpenAgreement() {
        // The null check makes this return false, instead of throwing, when init has not run.
        return mSettingGlobalUtil != null && mSettingGlobalUtil.isOpenAgreement();
    }

    @Override
    public boolean isOpenIntelli() {
        return mSettingGlobalUtil != null && mSettingGlobalUtil.getIntelliSwitchStatus();
    }

    @Override
    public RecommendResponse getRecommendApps(String requestParam, boolean isUserAction, long lastChangeTime,
        boolean isFirstRequest, int version) {
        // The response is preset to 104, so every early exit and failed provider call returns 104
        // unless shouldInterceptor overwrote it with 101 or 103.
        RecommendResponse response = new RecommendResponse();
        response.setResultCode(104);
        if (shouldInterceptor(response, requestParam, isUserAction, lastChangeTime)) {
            LogUtil.info(TAG, " interceptor this request resultCode:" + response.getResultCode());
            return response;
        }
        // True only after an earlier successful provider response, within 24 hours of the last
        // provider attempt, and when settings report new SDK support.
        if (isRequestBrain()) {
            RecommendResponse brainResponse = getRecommendFromBrain(requestParam, version, response);
            LogUtil.info(TAG, "mIsNeedRequestYoYo is:" + mIsNeedRequestYoYo);
            // brainResponse is the same object as response, filled in place. If the provider call
            // below yields nothing, orElse returns this already-filled object rather than a bare
            // 104.
            if (!mIsNeedRequestYoYo) {
                return brainResponse;
            }
        }
        // Stamped before the call, so even a failed provider call restarts the 24-hour window used
        // by isRequestBrain.
        requestYoYoTime = SystemClock.elapsedRealtime();
        Bundle extras = new Bundle();
        extras.putBoolean("is_first", isFirstRequest);
        extras.putInt("sdk_version", version);
        extras.putLong("last_recommend_success_time", lastChangeTime);
        ProviderClient providerClient = new ProviderClient(mContext);
        // The class loader lets the bundle unmarshal a Parcelable Response carried in
        // displayResult.
        Optional<RecommendResponse> returnInfo = providerClient.setUri("content://com.hihonor.assistant.recommend")
            .setArgs(requestParam)
            .setExtras(extras)
            .setClassLoader(Response.class.getClassLoader())
            .call("getRecommendApps")
            .map(bundle -> {
                RecommendResponse result = new RecommendResponse();
                int resultCode = bundle.getInt("resultCode", 104);
                result.setRecommendVersion(bundle.getInt("recommend_version", 0));
                result.setResultCode(resultCode);
                // displayResult arrives either as a Parcelable Response with icons already inside,
                // or as a JSON string whose icons sit in the bundle as separate byte arrays.
                Object object = bundle.get("displayResult");
                Response newResponse;
                if (object instanceof Response) {
                    newResponse = filterData((Response) object);
                } else if (object instanceof String) {
                    newResponse = getNewResponse(bundle, object.toString());
                } else {
                    LogUtil.info(TAG, "getRecommendApps unknown err");
                    // An unrecognised payload returns the preset 104 response and leaves
                    // mIsFirstRequest true, so the next call again skips the RecommendManager
                    // path.
                    return response;
                }
                result.setResult(newResponse);
                LogUtil.info(TAG, " resultCode:" + resultCode);
                mIsFirstRequest = false;
                return result;
            });
        return returnInfo.orElse(response);
    }

    @Override
    public Optional<Bundle> getRecommendApps(String requestParam, Bundle extras) {
        ProviderClient providerClient = new ProviderClient(mContext);
        return providerClient.setUri("content://com.hihonor.assistant.recommend")
            .setArgs(requestParam)
            .setExtras(extras)
            .setClassLoader(Response.class.getClassLoader())
            .call("getRecommendApps")
            .map(bundle -> {
                int resultCode = bundle.getInt("resultCode", 104);
                LogUtil.info(TAG, "getRecommendApps resultCode:" + resultCode);
                // Wrapping here and then applying orElse(Optional.empty()) flattens the nested
                // Optional produced by map.
                return Optional.of(bundle);
            })
            .orElse(Optional.empty());
    }

    private boolean isRequestBrain() {
        // Example: the last provider attempt was 3 hours ago, so the interval is 10800000 ms,
        // below 86400000 (24 hours), and the check passes. Math.abs keeps a negative difference
        // counted by its size.
        long interval = SystemClock.elapsedRealtime() - requestYoYoTime;
        boolean intervalResult = Math.abs(interval) < 86400000L;
        // mSettingGlobalUtil is not null-checked here; callers reach this only after
        // shouldInterceptor has confirmed mContext, which init sets together with it.
        return !mIsFirstRequest && intervalResult && mSettingGlobalUtil.isSupportNewSdk();
    }

    private RecommendResponse getRecommendFromBrain(String requestParam, int version, RecommendResponse response) {
        if (TextUtils.isEmpty(callingPkg)) {
            callingPkg = RecommendUtils.getCallingPackage(mContext);
        }
        LogUtil.info(TAG, "getRecommend sdkVersion:" + version + " callingPkg:" + callingPkg);
        // The typed RequestParam supplies the request id and requested pages; if the JSON does not
        // parse, the preset 104 response is returned untouched.
        Optional<RequestParam> optional = JsonUtil.jsonToBean(requestParam, RequestParam.class);
        if (!optional.isPresent()) {
            return response;
        }
        RequestParam param = optional.get();
        return getRecommendInfoFromBrain(param, requestParam, version, response, callingPkg);
    }

    /**
     * getRecommendInfoFromBrain
     *
     * @param param request param
     * @param requestParam requestParam
     * @param version version
     * @param response response param
     * @param callingPkg calling package
     * @return response
     */
    private RecommendResponse getRecommendInfoFromBrain(RequestParam param, String requestParam, int version,
        RecommendResponse response, String callingPkg) {
        // The same JSON is parsed again as a tree so sdkVersion can be added. A null tree or empty
        // string skips the RecommendManager call and returns response as is.
        Optional<String> jsonStringOptional = Optional.ofNullable(JsonUtil.parseJson(requestParam))
            .map(requestJson -> {
                requestJson.addProperty("sdkVersion", version);
                LogUtil.info(TAG, "parma to brain: " + requestJson);
                return requestJson.toString();
            })
            .filter(param1 -> !TextUtils.isEmpty(param1));

        Optional<RecommendResponse> responseOptional = jsonStringOptional.map(requestJson -> {
            Bundle result =
                RecommendManager.getInstance().getRecommendAppsFromBrain(param.getRequestId(), requestJson, callingPkg);
            int resultCode = result.getInt("resultCode", 104);
            response.setRecommendVersion(result.getInt("recommend_version", 0));
            response.setResultCode(resultCode);
            Object obj = result.get("displayResult");
            // Cleared before parsing, so only this response's pages and the current removeReasons
            // decide whether the provider is also queried.
            mIsNeedRequestYoYo = false;
            Response yoyoResponse;
            if (obj instanceof Response) {
                yoyoResponse = filterData((Response) obj);
            } else if (obj instanceof String) {
                yoyoResponse = getNewResponse(result, obj.toString());
            } else {
                LogUtil.info(TAG, "getRecommendInfoFromBrain unknown err");
                return response;
            }

            // A null page list becomes empty, so nothing is patched and the parsed response is
            // still attached.
            List<PageInfo> pageInfoList = Optional.ofNullable(yoyoResponse.getResult())
                .orElse(Collections.emptyList());
            List<PageInfo> brainPageList = param.getPageApps();
            // Each returned page is matched by pageId against the requested pages to copy back
            // widgetSize. Example: requested pages [1, 2] and returned page 2; page 1 differs and
            // continues, page 2 matches, its size is copied, and the loop breaks.
            for (PageInfo pageInfo : pageInfoList) {
                // With no requested pages, returned pages keep their own widget size and receive
                // no remove reasons.
                if (brainPageList == null || brainPageList.isEmpty()) {
                    continue;
                }
                for (PageInfo brainPage : brainPageList) {
                    // Checked on every requested page visited before the match. Known reasons are
                    // attached to the returned page; unknown ones flag a provider request.
                    if (removeReasons == null || removeReasons.isEmpty()) {
                        mIsNeedRequestYoYo = true;
                        LogUtil.info(TAG, "getRecommendInfoFromBrain removeReasons is null");
                    } else {
                        pageInfo.setRemoveReasons(removeReasons);
                    }
                    if (brainPage.getPageId() != pageInfo.getPageId()) {
                        continue;
                    }
                    pageInfo.setWidgetSize(brainPage.getWidgetSize());
                    break;
                }
            }
            response.setResult(yoyoResponse);
            LogUtil.info(TAG, "getRecommendFromBrain resultCode:" + resultCode);
            return response;
        });
        return responseOptional.orElse(response);
    }

    /**
     * get data from brain after filter
     *
     * @param response response from brain
     * @return response
     */
    private Response filterData(Response response) {
        // Handles the Parcelable path: it edits the widget lists in place and returns the same
        // Response.
        List<PageInfo> pageInfoList = response.getResult();
        if (pageInfoList == null || pageInfoList.isEmpty()) {
            return response;
        }
        for (PageInfo pageInfo : pageInfoList) {
            if (pageInfo.getRemoveReasons() != null && !pageInfo.getRemoveReasons().isEmpty()) {
                // When several pages carry reasons, the last one visited wins.
                removeReasons = pageInfo.getRemoveReasons();
            }
            List<WidgetInfo> widgetInfoList = pageInfo.getRecoWidgetList();
            if (widgetInfoList != null && !widgetInfoList.isEmpty()) {
                // Any page with a non-empty widget list flags a provider request, even if every
                // widget is removed below.
                mIsNeedRequestYoYo = true;
                Iterator<WidgetInfo> widgetInfo = widgetInfoList.iterator();
                while (widgetInfo.hasNext()) {
                    WidgetInfo widget = widgetInfo.next();
                    byte[] iconBytes = widget.getIconBytes();
                    // Widgets without icon bytes are dropped through the iterator, which is the
                    // only removal that is allowed while iterating.
                    if (iconBytes == null || iconBytes.length == 0) {
                        widgetInfo.remove();
                        LogUtil.info(TAG, "filterData not find this icon. serviceId:" + widget.getServiceId());
                        continue;
                    }
                    ServiceInfo serviceInfo = widget.getServiceInfo();
                    if (serviceInfo == null) {
                        LogUtil.info(TAG, "filterData serviceInfo is null or empty. serviceId:" + widget.getServiceId());
                        // A widget with no ServiceInfo is kept in the list; only the service-type
                        // rewrite is skipped.
                        continue;
                    }
                    int type = widget.getWidgetServiceId();
                    // For these three widget service ids, the id is stored as the service type
                    // string. Example: -101 becomes "-101", which handleCardEvent turns back into
                    // an int "service_id".
                    if (type == -100 || type == -101 || type == -102) {
                        serviceInfo.setServiceType(String.valueOf(type));
                        LogUtil.info(TAG, "set serviceId to serviceType. serviceId:" + widget.getServiceId());
                    }
                }
            } else {
                LogUtil.info(TAG, "filterData widgetList is null or empty. pageId:" + pageInfo.getPageId());
            }
        }
        return response;
    }

    /**
     * getNewResponse
     *
     * @param result bundle
     * @param stringAppInfoResult string
     * @return Response
     */
    private Response getNewResponse(Bundle result, String stringAppInfoResult) {
        // Handles the JSON path. If the JSON does not parse, or it has no pages, an empty Response
        // is returned in place of the parsed one.
        Response response = new Response();
        return JsonUtil.jsonToBean(stringAppInfoResult, Response.class).map(newResult -> {
            List<PageInfo> pageInfoList = newResult.getResult();
            if (pageInfoList == null || pageInfoList.isEmpty()) {
                LogUtil.info(TAG, "getNewResponse pages is null or empty");
                return response;
            }
            for (PageInfo pageInfo : pageInfoList) {
                if (pageInfo.getRemoveReasons() != null && !pageInfo.getRemoveReasons().isEmpty()) {
                    removeReasons = pageInfo.getRemoveReasons();
                }
                List<WidgetInfo> widgetInfoList = pageInfo.getRecoWidgetList();
                if (widgetInfoList == null || widgetInfoList.isEmpty()) {
                    LogUtil.info(TAG, "getNewResponse widgetList is null or empty. pageId:" + pageInfo.getPageId());
                    continue;
                }
                mIsNeedRequestYoYo = true;
                Iterator<WidgetInfo> widgetInfo = widgetInfoList.iterator();
                while (widgetInfo.hasNext()) {
                    WidgetInfo widget = widgetInfo.next();
                    // For a widget with sub cards, icons are filled per sub card and sub cards
                    // without an icon are removed. The outer widget itself is not checked for an
                    // icon.
                    List<WidgetInfo> multiCardInfoList = widget.getMultiCardInfo();
                    if (multiCardInfoList == null || multiCardInfoList.isEmpty()) {
                        setServiceIconByte(result, widgetInfo, widget);
                    } else {
                        Iterator<WidgetInfo> multiCardIterator = multiCardInfoList.iterator();
                        while (multiCardIterator.hasNext()) {
                            setServiceIconByte(result, multiCardIterator, multiCardIterator.next());
                        }
                    }
                }
            }
            return newResult;
        }).orElse(response);
    }

    /**
     * set service icon byte
     *
     * @param result bundle
     * @param widgetInfo list
     * @param widget info
     */
    private void setServiceIconByte(Bundle result, Iterator<WidgetInfo> widgetInfo, WidgetInfo widget) {
        // Icons are looked up in the bundle by serviceId. Example: serviceId "abc" reads "abc" for
        // the icon and "abc_bg" for the background.
        String appIconKey = widget.getServiceId();
        byte[] bytes = result.getByteArray(appIconKey);
        if (bytes == null || bytes.length == 0) {
            // The iterator passed in must be the one that just returned widget; otherwise remove
            // drops a different element or throws IllegalStateException.
            widgetInfo.remove();
            LogUtil.err(TAG, " not find this icon. serviceId:" + appIconKey);
        } else {
            widget.setIconBytes(bytes);
            String appIconBgkey = appIconKey + "_bg";
            byte[] textBytes = result.getByteArray(appIconBgkey);
            // The background may be null; it is stored without a check.
            widget.setIconBgBytes(textBytes);
        }
    }

    /**
     * Returns true to stop the request and may write 101 or 103 into response. The order is:
     * context and parameter checks, then agreement, then user action, then elapsed time, then
     * state change, then the recommend-change flag.
     */
    private boolean shouldInterceptor(RecommendResponse response, String requestParam, boolean isUserAction,
        long lastChangeTime) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return true;
        }
        if (TextUtils.isEmpty(requestParam)) {
            LogUtil.err(TAG, "getRecommendApps should not be null or empty");
            return true;
        }
        if (!mSettingGlobalUtil.isOpenAgreement()) {
            LogUtil.err(TAG, "yoyo agreement closed.");
            response.setResultCode(101);
            return true;
        }
        if (isUserAction) {
            LogUtil.info(TAG, " forceRequest:true");
            return false;
        }
        // Example: lastChangeTime of 0 gives a huge interval, so the request proceeds. A value
        // 2000 ms ago fails the 5000 ms test and falls through to the state checks.
        long interval = System.currentTimeMillis() - lastChangeTime;
        boolean intervalResult = Math.abs(interval) > 5000L;
        if (intervalResult) {
            LogUtil.info(TAG, " forceRequest:false interval:" + interval + " intervalResult:true");
            return false;
        }

        long lastChangeTime1 = mSettingGlobalUtil.getLastStateChangeTime();
        // -1 means no state change has been recorded. A recorded change newer than the last
        // recommendation lets the request through.
        if (lastChangeTime1 != -1 && lastChangeTime1 > lastChangeTime) {
            LogUtil.info(TAG, " lastChangeTime:" + lastChangeTime1 + " lastRecommendTime:" + lastChangeTime);
            return false;
        }
        boolean isChange = mSettingGlobalUtil.isRecommendChange();
        LogUtil.info(TAG, " forceRequest: false interval:" + interval + " intervalResult:false isRecommendChange:"
            + isChange);
        // Reached only when the last recommendation is recent and nothing changed since; the
        // request is then blocked with 103.
        if (!isChange) {
            response.setResultCode(103);
        }

        return !isChange;
    }

    @Override
    public int unRecommendApp(String packageName) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return 104;
        }
        if (!mSettingGlobalUtil.isOpenAgreement()) {
            LogUtil.err(TAG, "yoyo agreement closed.");
            return 101;
        }
        ProviderClient providerClient = new ProviderClient(mContext);

        Optional<Integer> returnInfo = providerClient.setUri("content://com.hihonor.assistant.recommend")
            .setArgs(packageName)
            .setClassLoader(Response.class.getClassLoader())
            .call("unRecommendApp")
            .map(bundle -> {
                // getInt without a default yields 0 when the provider omits resultCode.
                int resultCode = bundle.getInt("resultCode");
                LogUtil.info(TAG, "unRecommendApp resultCode:" + resultCode);
                return resultCode;
            });

        // 104 is returned when the provider call produces no bundle.
        return returnInfo.orElse(104);
    }

    @Override
    public void handleEvent(String type) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return;
        }
        // The type string is passed unchanged to AppJumpUtil, which does the launch.
        AppJumpUtil.launchAppByType(mContext, type);
    }

    @Override
    public int handleCardEvent(String serviceType, String serviceId, ServiceInfo serviceInfo) {
        // An empty map adds no "extras" entry, because the overload below skips empty maps.
        return handleCardEvent(serviceType, serviceId, serviceInfo, new HashMap<>());
    }

    @Override
    public int handleCardEvent(String serviceType, String serviceId, ServiceInfo serviceInfo,
        HashMap<String, Object> mapData) {
        // Unlike the other calls, this does not check mContext.
        if (serviceInfo == null || TextUtils.isEmpty(serviceType) || TextUtils.isEmpty(serviceId)) {
            LogUtil.info(TAG, "handleCardEvent param  is null or empty");
            return 104;
        }
        Bundle extras = new Bundle();
        // Mirrors filterData: the three special ids are sent as an int "service_id" parsed from
        // the string, and every other type as the string "service_type".
        if (serviceType.equals(String.valueOf(-100)) || serviceType.equals(
            String.valueOf(-102)) || serviceType.equals(
            String.valueOf(-101))) {
            extras.putInt("service_id", Integer.parseInt(serviceType));
        } else {
            extras.putString("service_type", serviceType);
        }
        if (mapData != null && !mapData.isEmpty()) {
            extras.putString("extras", JsonUtil.beanToJson(mapData));
        }
        // The serviceId argument travels under the "jump_info" key.
        extras.putString("jump_info", serviceId);
        extras.putParcelable("service_info", serviceInfo);
        extras.putInt("sdk_version", SDK_VERSION);
        ProviderClient providerClient = new ProviderClient(mContext);
        Optional<Integer> result = providerClient.setUri("content://com.hihonor.assistant.recommend")
            .setExtras(extras)
            .setClassLoader(Response.class.getClassLoader())
            .call("handleCardEvent")
            .map(bundle -> {
                int resultCode = bundle.getInt("resultCode");
                LogUtil.info(TAG, "handleCardEvent resultCode:" + resultCode);
                return resultCode;
            });
        return result.orElse(104);
    }

    @Override
    public int sendRecommendState(boolean state) {
        if (mContext == null) {
            LogUtil.err(TAG, "context is null, should call init first.");
            return 104;
        }
        if (!mSettingGlobalUtil.isOpenAgreement()) {
            LogUtil.err(TAG, "yoyo agreement closed.");
            return 101;
        }
        Bundle extras = new Bundle();
        // The state flag is the only payload; the provider's resultCode is returned, or 104 when
        // the call yields nothing.
        extras.putBoolean("state", state);

        ProviderClient providerClient = new ProviderClient(mContext);

        Optional<Integer> returnInfo = providerClient.setUri("content://com.hihonor.assistant.recommend")
            .setExtras(extras)
            .setClassLoader(Response.class.getClassLoader())
            .call("recommendStateChange")
            .map(bundle -> {
                int resultCode = bundle.getInt("resultCode");
                LogUtil.err(TAG, "sendRecommendState resultCode:" + resultCode);
                return resultCode;
            });

        return returnInfo.orElse(104);
    }

    @Override
    public boolean registerRecommendCardChangeListener(IDisplayCardChangeListener listener) {
        // Locking on the instance keeps register and unregister from racing on mCardReceiver. A
        // second register returns false and keeps the first listener.
        synchronized (this) {
            if (mContext == null) {
                LogUtil.err(TAG, "context is null, should call init first.");
                return false;
            }
            if (mCardReceiver != null) {
                LogUtil.err(TAG, "CardChangeListener had registered");
                return false;
            }
            mCardReceiver = new RecommendCardReceiver(listener);
            // The flags overload of registerReceiver exists from API 33. RECEIVER_EXPORTED lets
            // broadcasts from other apps reach the receiver, while the permission argument limits
            // which senders are accepted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mCardReceiver, RecommendCardReceiver.getIntentFilter(),
                    "com.hihonor.assistant.permission.DISPLAY_CARD", null, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mCardReceiver, RecommendCardReceiver.getIntentFilter(),
                    "com.hihonor.assistant.permission.DISPLAY_CARD", null);
            }
            LogUtil.info(TAG, "register CardChangeListener");
            return true;
        }
    }

    @Override
    public boolean unRegisterRecommendCardChangeListener() {
        synchronized (this) {
            if (mContext == null) {
                LogUtil.err(TAG, "context is null, should call init first.");
                return false;
            }
            if (mCardReceiver == null) {
                LogUtil.err(TAG, "CardChangeListener had unregistered");
                return false;
            }
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. In that case mCardReceiver is kept and false is returned.
                mContext.unregisterReceiver(mCardReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil.info(TAG, " unRegister CardChangeListener failed");
                return false;
            }
            LogUtil.info(TAG, "unregister CardChangeListener");
            // The listener reference is dropped from the receiver before the field is cleared, so
            // a late broadcast has no callback to reach.
            mCardReceiver.clearCallBack();
            mCardReceiver = null;
            return true;
        }
    }

    @Override
    public RecommendResponse handleBusiness(@NonNull String businessName,
        @NonNull Map<String, Object> businessParams, @NonNull String callingPkg) {
        // Both public overloads serialise their parameters to JSON and share the private
        // implementation below.
        return handleBusiness(businessName, JsonUtil.beanToJson(businessParams), callingPkg);
    }

    @Override
    public RecommendResponse handleBusiness(@NonNull String businessName,
        @NonNull List<Map<String, Object>> businessParams, @NonNull String callingPkg) {
        return handleBusiness(businessName, JsonUtil.beanToJson(businessParams), callingPkg);
    }

    private RecommendResponse handleBusiness(String businessName, String businessParams, String callingPkg) {
        LogUtil.info(TAG, "handleBusiness in:");
        RecommendResponse recommendResponse = new RecommendResponse();
        // Invalid input returns a freshly constructed RecommendResponse without calling the
        // provider; mContext is not checked.
        if (TextUtils.isEmpty(businessName) || businessParams == null || callingPkg == null) {
            LogUtil.info(TAG, "handleBusiness param illegal");
            return recommendResponse;
        }
        Bundle extras = new Bundle();
        LogUtil.debug(TAG, "handleBusiness json:" + businessParams);
        extras.putString("businessAction", businessName);
        extras.putString("businessParam", businessParams);
        ProviderClient providerClient = new ProviderClient(mContext);
        // The calling package goes as args and the action and JSON params as extras. resultJson
        // and businessAction are copied back, and resultCode reads 0 if absent.
        return providerClient.setUri("content://com.hihonor.assistant.recommend")
            .setArgs(callingPkg)
            .setExtras(extras)
            .call("handleBusiness")
            .map(bundle -> {
                int resultCode = bundle.getInt("resultCode");
                recommendResponse.setResultCode(resultCode);
                String resultJson = bundle.getString("resultJson");
                String actionName = bundle.getString("businessAction");
                recommendResponse.setResultJson(resultJson);
                recommendResponse.setActionName(actionName);
                LogUtil.info(TAG, "handleBusiness resultCode:" + resultCode + " action:" + actionName);
                return recommendResponse;
            })
            .orElse(recommendResponse);
    }

    /**
     * 获取SettingGlobalUtil
     *
     * @return SettingGlobalUtil
     */
    @Override
    public SettingGlobalUtil getSettingGlobalUtil() {
        // This is null until init has run.
        return mSettingGlobalUtil;
    }
}

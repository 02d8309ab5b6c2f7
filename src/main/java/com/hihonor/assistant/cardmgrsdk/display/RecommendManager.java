/*
 * Sorts a caller's app list for recommendation by running a CardTrigBrainService trigger and
 * packing the outcome into a Bundle. init must run first, because it stores the context and
 * creates the trigger service that getRecommendAppsFromBrain uses. A request builds a parameter
 * map and executes the trigger. dealRecResult then adds the trigger's resultCode, the raw result
 * JSON as displayResult and the version to the Bundle, each only when its checks pass; otherwise
 * the default resultCode 104 stays.
 */
package com.hihonor.assistant.cardmgrsdk.display;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.CardTrigBrainService;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.model.recommend.PageInfo;
import com.hihonor.assistant.cardmgrsdk.model.recommend.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 建议卡调度类
 */
public class RecommendManager {
    /**
     * This is non-null once init has run and doubles as the initialized flag.
     */
    private Context mContext;

    private static final String TAG = "RecommendMangerTest";

    private CardTrigBrainService mTrigBrainService;

    private static final String SORT_RECOMMEND_TRIGGER_NAME = "com.hihonor.assistant.APPRECO";

    private static final String RECOMMEND_BUSINESS_ID = "AppRecoAssembler";

    /**
     * get from singleton
     *
     * @return instance
     */
    public static RecommendManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Only the first call takes effect. Later contexts are ignored and the trigger service is not
     * recreated. The context is stored as given, not converted to the application context.
     */
    public void init(Context context) {
        if (mContext != null) {
            LogUtil.info(TAG, "already init");
            return;
        }
        LogUtil.info(TAG, "init");
        mContext = context;
        mTrigBrainService = new CardTrigBrainService(mContext);
    }

    /**
     * get context for apps recommend
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * get recommend apps from brain
     *
     * @param requestId request id, used for logging
     * @param appList   app list to sort
     * @param pkgName   calling package name
     * @return result bundle
     */
    public Bundle getRecommendAppsFromBrain(String requestId, String appList, String pkgName) {
        return getRecAppsFromBrain(requestId, appList, pkgName);
    }

    private Bundle getRecAppsFromBrain(String requestId, String appList, String pkgName) {
        Bundle responseResult = new Bundle();
        // This default is what every early return carries: an empty app list, a missing trigger
        // result, missing keys or no pages.
        responseResult.putInt("resultCode", 104);
        // A null or empty app list skips the trigger entirely.
        if (TextUtils.isEmpty(appList)) {
            return responseResult;
        }
        Map<String, Object> param1 = prepareRecParameter(appList, pkgName);
        LogUtil.info(TAG, " requestId:" + requestId
                + " callingPackage:" + pkgName + " Brain sort begin. param = " + appList);
        return dealRecResult(responseResult, mTrigBrainService
                .execTrigger(param1, SORT_RECOMMEND_TRIGGER_NAME, RECOMMEND_BUSINESS_ID));
    }

    private Bundle dealRecResult(Bundle responseResult, Optional<Map<String, Object>> recResult) {
        if (!recResult.isPresent()) {
            LogUtil.err(TAG, "dealRecResult recResult is null");
            return responseResult;
        }
        Object recooResultObj = recResult.get().get("appRecoResult");
        Object resultCodeObj = recResult.get().get("resultCode");
        Object recommendVersion = recResult.get().get("sdkVersion");
        // All three keys must be present, so a missing sdkVersion alone discards an otherwise
        // usable result.
        if (recooResultObj == null || resultCodeObj == null || recommendVersion == null) {
            LogUtil.err(TAG, "dealRecResult appRecoResult is null");
            return responseResult;
        }
        // A non-Integer resultCode leaves 104 in place. The code is copied before the content
        // checks below, so a bundle can carry the trigger's resultCode with no displayResult.
        if (resultCodeObj instanceof Integer) {
            responseResult.putInt("resultCode", (Integer) resultCodeObj);
        }
        String recooResultStr = recooResultObj.toString();
        if (TextUtils.isEmpty(recooResultStr)) {
            LogUtil.err(TAG, "dealRecResult recStr is empty");
            return responseResult;
        }
        // If parsing fails, the fallback is a fresh Response. Either way, only a non-empty page
        // list lets displayResult be set. For example, a trigger result with resultCode 0 and JSON
        // whose result list is empty gives a bundle holding resultCode 0 and nothing else.
        Response recoResponseResult =
                JsonUtil.jsonToBean(recooResultObj.toString(), Response.class).orElse(new Response());
        List<PageInfo> pageInfoList = recoResponseResult.getResult();
        if ((pageInfoList == null) || pageInfoList.isEmpty()) {
            LogUtil.info(TAG, "responseResult content is null or empty");
            return responseResult;
        }
        // The original JSON string is passed on, not the parsed Response. Parsing here only checks
        // that pages exist.
        responseResult.putString("displayResult", recooResultObj.toString());
        if (recommendVersion instanceof Integer) {
            responseResult.putInt("recommend_version", (Integer) recommendVersion);
        }
        return responseResult;
    }

    private Map<String, Object> prepareRecParameter(String recAppList, String packageName) {
        Map<String, Object> param = new HashMap<>();
        param.put("getAppList", recAppList);
        param.put("packageName", packageName);
        param.put("isFromSdk", Boolean.TRUE);
        return param;
    }

    /**
     * Singleton
     *
     */
    public static final class Singleton {
        /**
         * The instance is built when Singleton is first initialized, on the first getInstance
         * call, and the JVM does that once.
         */
        private static final RecommendManager INSTANCE = new RecommendManager();

        private Singleton() {

        }
    }
}

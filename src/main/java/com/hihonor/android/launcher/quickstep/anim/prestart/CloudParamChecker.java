/*
 * Decides whether a package may use pre-start animation by combining a cloud on/off switch with a
 * block list made of two fixed packages plus any cloud-supplied packages. The constructor and
 * updateParamsFromCloud only queue doUpdateParamsFromCloud on the model executor, so until that
 * first run the switch is false and check rejects every package. check can run on another thread
 * than the refresh: the switch is atomic and the block set is only read or rebuilt while
 * synchronized on itself.
 */
package com.hihonor.android.launcher.quickstep.anim.prestart;

import android.util.ArraySet;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查云侧开关和黑名单
 */
public class CloudParamChecker {
    private static final String TAG = "CloudParamChecker";

    private static final String RESPONSE_OPTIMIZE_CFG_DIR = "/startresponseoptimze/";

    private static final String RESPONSE_OPTIMIZE_ENABLED_TAG = "startResponseOptimze";

    private static final String RESPONSE_OPTIMIZE_BLOCK_LIST_TAG = "startResponseOptimizeDisableList";

    /**
     * Re-added on every refresh, so cloud data can never unblock these two packages.
     */
    public final Set<String> mFixedBlockList = Set.of(
        "com.hihonor.servicecenter",
        "com.android.settings"
    );
    /**
     * Seeded with the fixed entries so the set is meaningful before the first refresh.
     */
    public final Set<String> mBlockList = new HashSet<>(mFixedBlockList);

    /**
     * Stays false until the first background refresh finishes, so early calls to check return
     * false.
     */
    public final AtomicBoolean mFeatureEnabled = new AtomicBoolean(false);

    public CloudParamChecker() {
        updateParamsFromCloud();
    }

    /**
     * 检查当前包名是否启用预启动
     *
     * @param packageName 判断的包名
     * @return 是否通过检查
     */
    public boolean check(String packageName) {
        if (null == packageName || packageName.isEmpty()) {
            Logger.info(TAG, "check: package name is null or empty");
            return false;
        }

        // 检查云侧关闭开关
        if (!mFeatureEnabled.get()) {
            // 云侧关闭开关
            Logger.info(TAG, "check: feature is disabled from cloud");
            return false;
        }

        // 检查当前包名是否在云侧黑名单
        synchronized (mBlockList) {
            // Lookup is under the same lock that the refresh uses, so it never sees the set
            // between clear and refill.
            if (mBlockList.contains(packageName)) {
                Logger.info(TAG, "check: " + packageName + " in blocklist");
                return false;
            }
        }

        return true;
    }

    public void updateParamsFromCloud() {
        // Returns before the refresh runs; callers cannot expect new values right after this call.
        Executors.MODEL_EXECUTOR.execute(this::doUpdateParamsFromCloud);
    }


    public final void doUpdateParamsFromCloud() {
        boolean featureEnable = HwCfgFilePolicy.getCloudCfgBoolValue(
            RESPONSE_OPTIMIZE_CFG_DIR,
            RESPONSE_OPTIMIZE_ENABLED_TAG,
            true
        );

        // Read and parsed before taking the lock, so config access does not block concurrent check
        // calls.
        Set<String> cloudBlockList = readCloudBlockList();

        synchronized (mBlockList) {
            // Rebuilding from scratch drops packages that the cloud no longer lists, rather than
            // only ever adding to the set.
            mBlockList.clear();
            mBlockList.addAll(mFixedBlockList);
            mBlockList.addAll(cloudBlockList);
        }

        // Set after the new block list is in place, so a switch turned on is never paired with the
        // old list.
        mFeatureEnabled.set(featureEnable);

        Logger.info(TAG, "doUpdateParams: final blocklist size = " + mBlockList.size()
            + ", featureEnabled = " + featureEnable);
    }

    /**
     * 读取并解析云侧配置的黑名单列表
     *
     * @return List of package from cloud.
     */
    @NonNull
    public final Set<String> readCloudBlockList() {
        String cloudBlockListValue = HwCfgFilePolicy.getCloudCfgListValue(
            RESPONSE_OPTIMIZE_CFG_DIR,
            RESPONSE_OPTIMIZE_BLOCK_LIST_TAG
        );
        Set<String> cloudPkgList = new ArraySet<>();
        // Nothing configured gives an empty set, leaving only the two fixed packages blocked.
        if (null == cloudBlockListValue || cloudBlockListValue.isEmpty()) {
            // 云侧为空, 或者没有下发云侧.
            // 忽略
            return cloudPkgList;
        }
        try {
            JSONObject json = new JSONObject(cloudBlockListValue);
            // Expects an object whose key equals the tag, e.g.
            // {"startResponseOptimizeDisableList":["a.b","","c.d"]} yields {a.b, c.d}; a missing
            // key throws and gives an empty set.
            JSONArray jsonArray = json.getJSONArray(RESPONSE_OPTIMIZE_BLOCK_LIST_TAG);
            for (int i = 0; i < jsonArray.length(); i++) {
                String pkg = jsonArray.getString(i);
                if (null == pkg || pkg.isEmpty()) {
                    continue;
                }

                cloudPkgList.add(pkg);
            }
        } catch (JSONException e) {
            // Packages added before the failing element are kept and returned, not discarded.
            Logger.warn(TAG, "parse block list error: " + e.getMessage());
            // ignore
        }

        return cloudPkgList;
    }

}

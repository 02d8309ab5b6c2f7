package com.hihonor.android.launcher.cardset.utils;

import androidx.annotation.NonNull;

import com.hihonor.hos.api.operation.OperationResource;

public class OperationResourceUtil {

    /**
     * 过滤运营源
     *
     * @param resource 运营源
     * @return 是否符合 true/false
     */
    public static boolean filter(@NonNull OperationResource resource) {
        // The check is chosen per resource by the factory, so the filter rule depends on the
        // resource's kind rather than on one fixed test.
        return CardSetCheckFactory.getInstance().getCheckByResource(resource).isValid(resource);
    }

    /**
     * 检查运营源资源信息和来源
     *
     * @param resource 运营源
     * @param sourceType 来源
     * @return true/false
     */
    public static boolean checkSourceTypeEqual(
        @NonNull OperationResource resource, @NonNull @CardSetConstants.SourceType String sourceType) {
        // Returns false when there is no base info to compare. The source match ignores letter
        // case.
        if (resource == null || resource.getBaseInfo() == null) {
            return false;
        }
        return sourceType.equalsIgnoreCase(resource.getBaseInfo().getResourceSource());
    }

    /**
     * 是否是召回或下载卡片
     *
     * @param resource 运营源
     * @return 是否是
     */
    public static boolean isRecallOrDownload(OperationResource resource) {
        return CardSetCheckFactory.getInstance().getCheckByResource(resource).isRecallOrDownloadCommend(resource);
    }
}

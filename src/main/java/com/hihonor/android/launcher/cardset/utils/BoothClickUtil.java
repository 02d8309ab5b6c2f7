/*
 * Runs a card resource's jump links in order, either to perform the click or only to check that
 * one could be performed. Both public methods parse the resource's link-info JSON into LinkInfo,
 * skip links whose type is outside LinkType, hand each remaining link to the handler
 * LinkInfoCommonFactory returns for its type, and stop at the first success. When no link succeeds
 * they return a failure result rather than null.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.model.LinkErrorCode;
import com.hihonor.android.launcher.cardset.model.LinkInfo;
import com.hihonor.android.launcher.cardset.model.LinkInfoResult;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.hos.api.operation.OperationResource;

import java.util.List;
import java.util.Optional;

public class BoothClickUtil {
    /**
     * 业务卡片点击
     *
     * @param context Context
     * @param res OperationResource
     * @return LinkInfoResult
     */
    public static LinkInfoResult click(Context context, OperationResource res) {
        // res must not be null: it is read before any check, and context is tested only after.
        String linkInfoStr = res.getLinkInfo();
        if (context == null || TextUtils.isEmpty(linkInfoStr)) {
            Logger.err("BoothClickUtil", "invalid params");
            return new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR);
        }
        LinkInfoResult errorRet = null;
        // A parse failure gives an empty Optional and the same CLICK_OTHER_ERROR as missing input.
        Optional<LinkInfo> linkInfoOptional = JsonUtil.jsonToBean(linkInfoStr, LinkInfo.class);
        if (!linkInfoOptional.isPresent()) {
            Logger.err("BoothClickUtil", "invalid link");
            return new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR);
        }
        List<LinkInfo.Link> linkList = linkInfoOptional.get().getLinkList();
        if (linkList == null) {
            Logger.err("BoothClickUtil", "invalid link");
            return new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR);
        }
        // An empty list skips the loop and ends in CLICK_OTHER_ERROR at the bottom.
        for (LinkInfo.Link link : linkList) {
            if (!link.linkTypeValid()) {
                // Overwrites any stored failure, unlike handler failures below, which are kept
                // only when nothing is stored yet; for a link whose handler fails followed by a
                // link of type 0, the result is LINK_TYPE_IS_NULL.
                errorRet = new LinkInfoResult(false, LinkErrorCode.LINK_TYPE_IS_NULL);
                continue;
            }
            LinkInfoResult result = LinkInfoCommonFactory.getInstance().getClickImpByType(link.getLinkType())
                    .click(context, res, link);
            if (!result.isSuccess()) {
                // Keeps the first handler failure: if the first link fails with 1003 and the
                // second with 1004, 1003 is returned.
                if (errorRet == null) {
                    errorRet = result;
                }
            } else {
                return result;
            }
        }
        return errorRet == null ? new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR) : errorRet;
    }

    /**
     * 检查资源的link信息是否有能力执行点击逻辑
     *
     * @param context Context
     * @param res OperationResource
     * @return LinkInfoResult
     */
    public static LinkInfoResult checkLink(Context context, OperationResource res) {
        // Unlike click, context is not null-checked here and goes to the check handler as given;
        // res still must not be null.
        String linkInfoStr = res.getLinkInfo();
        if (TextUtils.isEmpty(linkInfoStr)) {
            Logger.err("BoothClickUtil", "invalid params");
            return new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR);
        }
        Optional<LinkInfo> linkInfoOptional = JsonUtil.jsonToBean(linkInfoStr, LinkInfo.class);
        LinkInfoResult errorRet = null;
        if (!linkInfoOptional.isPresent()) {
            Logger.err("BoothClickUtil", "invalid link");
            return new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR);
        }
        List<LinkInfo.Link> linkList = linkInfoOptional.get().getLinkList();
        if (linkList == null) {
            Logger.err("BoothClickUtil", "invalid link");
            return new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR);
        }
        for (LinkInfo.Link link : linkList) {
            if (!link.linkTypeValid()) {
                errorRet = new LinkInfoResult(false, LinkErrorCode.LINK_TYPE_IS_NULL);
                continue;
            }
            // Same order and error rules as click, using the handler from getCheckImpByType.
            LinkInfoResult result = LinkInfoCommonFactory.getInstance().getCheckImpByType(link.getLinkType())
                    .check(context, res, link);
            if (!result.isSuccess()) {
                if (errorRet == null) {
                    errorRet = result;
                }
            } else {
                return result;
            }
        }
        return errorRet == null ? new LinkInfoResult(false, LinkErrorCode.CLICK_OTHER_ERROR) : errorRet;
    }
}

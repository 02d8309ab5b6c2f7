/*
 * Maps operation link types to strategy objects that either validate a link (check) or open it
 * (click). Each strategy returns a LinkInfoResult holding a success flag and an error code, and a
 * click also sets a landing page and a distribution package. One shared factory registers one
 * object per type in both maps, and lookups for an unregistered type fall back to DefaultImpl. The
 * H5, native and quick app strategies resolve a deep link through the package manager and start a
 * VIEW activity via jumpActivity. The SDK strategy instead calls the operation resource's own
 * ability check and open methods, and blocks until the open callback fires.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.model.LinkInfo;
import com.hihonor.android.launcher.cardset.model.LinkInfoResult;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback;
import com.hihonor.hos.api.operation.OperationResource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 链接信息生成工厂
 */
public class LinkInfoCommonFactory {
    /**
     * Keyed by link type; both maps hold the same instance for each registered type, so check and
     * click for a type are served by one object.
     */
    public Map<Integer, LinkCheck> checkMap = new HashMap<>();

    public Map<Integer, LinkClick> clickMap = new HashMap<>();

    /**
     * Fallback that both getters return for any type missing from the maps.
     */
    public DefaultImpl defaultImpl;

    public LinkInfoCommonFactory() {
        // 链接类型：1 H5，2 原生，3 快应用，4 SDK
        H5Impl h5Impl = new H5Impl();
        checkMap.put(1, h5Impl);
        clickMap.put(1, h5Impl);

        NativeImpl nativeImpl = new NativeImpl();
        checkMap.put(2, nativeImpl);
        clickMap.put(2, nativeImpl);

        QuickAppImpl quickAppImpl = new QuickAppImpl();
        checkMap.put(3, quickAppImpl);
        clickMap.put(3, quickAppImpl);

        SdkImpl sdkImpl = new SdkImpl();
        checkMap.put(4, sdkImpl);
        clickMap.put(4, sdkImpl);

        defaultImpl = new DefaultImpl();
    }

    /**
     * getInstance
     *
     * @return factory
     */
    public static LinkInfoCommonFactory getInstance() {
        // Holder is initialized on first access, and JVM class initialization makes that single
        // creation thread-safe.
        return Holder.INSTANCE;
    }

    /**
     * get check impl
     *
     * @param linkType linktype
     * @return check
     */
    public LinkCheck getCheckImpByType(@LinkInfo.LinkType int linkType) {
        // Example: type 4 yields the SdkImpl, while 0 or 5 yields defaultImpl, whose check and
        // click both fail with 20017.
        LinkCheck linkCheck = checkMap.get(linkType);
        if (linkCheck == null) {
            return defaultImpl;
        }
        return linkCheck;
    }

    /**
     * get click impl
     *
     * @param linkType linktype
     * @return click
     */
    public LinkClick getClickImpByType(@LinkInfo.LinkType int linkType) {
        LinkClick linkCheck = clickMap.get(linkType);
        if (linkCheck == null) {
            return defaultImpl;
        }
        return linkCheck;
    }

    /**
     * True when at least one activity handles a VIEW intent for the parsed URI under
     * MATCH_DEFAULT_ONLY, which keeps only activities that accept the default category, as
     * startActivity requires.
     */
    public final boolean isUriHasResolve(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        return CollectionUtil.isListNotEmpty(resolveInfoList);
    }

    /**
     * 普通跳转
     * @param context 上下文信息
     * @param linkInfo 链接信息
     * @return 跳转结果
     */
    public static LinkInfoResult jumpActivity(Context context, String linkInfo) {
        // Resolving first lets an unhandled link fail with code 1 instead of raising an exception
        // from startActivity.
        boolean hasResolve = getInstance().isUriHasResolve(context, linkInfo);
        if (!hasResolve) {
            return new LinkInfoResult(false, 1);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo));
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return new LinkInfoResult(true);
        } catch (Throwable e) {
            Logger.err("LinkInfoCommonFactory", "jump error");
            return new LinkInfoResult(false, 1);
        }
    }

    /**
     * getDistPkg
     *
     * @param context context
     * @param jumpIntent jumpIntent
     * @return string
     */
    public static String getDistPkg(Context context, Intent jumpIntent) {
        // Joins with commas the package names of all activities that can handle the intent; a null
        // context or package manager returns an empty string.
        StringBuilder labelBuilder = new StringBuilder();
        if (context == null) {
            Logger.info("LinkInfoCommonFactory", "context is null");
            return labelBuilder.toString();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger.info("LinkInfoCommonFactory", "package is null");
            return labelBuilder.toString();
        }
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(jumpIntent,
            PackageManager.MATCH_DEFAULT_ONLY);
        // The set drops duplicates when several activities of one package match, but its iteration
        // order is unspecified. Example: matches from packages a, a and b give "a,b" or "b,a".
        Set<String> tempPkg = new HashSet<>();
        if (CollectionUtil.isListNotEmpty(resolveInfoList)) {
            resolveInfoList.forEach(t -> {
                String pkgName = t.activityInfo.packageName;
                if (!TextUtils.isEmpty(pkgName)) {
                    tempPkg.add(pkgName);
                }
            });
        }
        tempPkg.forEach(t -> {
            labelBuilder.append(t);
            labelBuilder.append(",");
        }
        );
        // Removes the trailing comma; with no matches the builder stays empty and "" is returned.
        if (labelBuilder.length() > 0) {
            labelBuilder.setLength(labelBuilder.length() - 1);
        }
        return labelBuilder.toString();
    }

    /**
     * linkCheck
     */
    public interface LinkCheck {
        LinkInfoResult check(Context context, @NonNull OperationResource resource, LinkInfo.Link link);
    }

    /**
     * linkClick
     */
    public interface LinkClick {
        LinkInfoResult click(Context context, @NonNull OperationResource resource, LinkInfo.Link link);
    }

    public static class Holder {
        public static LinkInfoCommonFactory INSTANCE = new LinkInfoCommonFactory();
    }

    /**
     * H5 links need a deep link that is present and resolvable; a click reports landing page "4"
     * and the packages that resolve the link.
     */
    public static class H5Impl implements LinkCheck, LinkClick {
        @Override
        public LinkInfoResult check(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            LinkInfo.H5Param h5Param = link.getH5Param();
            // These codes are shared by the H5, native and quick app strategies: 20022 for a
            // missing parameter block, 20018 for an empty deep link, 1004 when nothing resolves
            // it.
            if (h5Param == null) {
                return new LinkInfoResult(false, 20022);
            }
            String uri = h5Param.getDeepLink();
            if (TextUtils.isEmpty(uri)) {
                return new LinkInfoResult(false, 20018);
            }
            boolean hasResolve = getInstance().isUriHasResolve(context, uri);
            if (!hasResolve) {
                return new LinkInfoResult(false, 1004);
            }
            return new LinkInfoResult(true);
        }

        @Override
        public LinkInfoResult click(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            LinkInfo.H5Param h5Param = link.getH5Param();
            if (h5Param == null) {
                return new LinkInfoResult(false, 20022);
            }
            String linkInfo = h5Param.getDeepLink();
            if (TextUtils.isEmpty(linkInfo)) {
                return new LinkInfoResult(false, 20018);
            }
            LinkInfoResult linkInfoResult = LinkInfoCommonFactory.jumpActivity(context, linkInfo);
            // Landing page and package are set even when the jump failed, so reporting always
            // receives them.
            linkInfoResult.setLandingPage("4");
            linkInfoResult.setDistPkg(
                LinkInfoCommonFactory.getDistPkg(context, new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo))));
            return linkInfoResult;
        }
    }

    /**
     * Native links also require the named package to be installed; an empty package name skips
     * that test, and only the deep link is checked.
     */
    public static class NativeImpl implements LinkCheck, LinkClick {
        @Override
        public LinkInfoResult check(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            LinkInfo.NativeParam nativeParam = link.getNativeParam();
            if (nativeParam == null) {
                return new LinkInfoResult(false, 20022);
            }
            // The variable holds the package name first and is then reused for the deep link.
            String uri = nativeParam.getPkgName();
            if (!TextUtils.isEmpty(uri)) {
                boolean installed = PackageManagerHelper.isApkInstalled(context, uri);
                if (!installed) {
                    // 1003 marks a named package that is not installed, and this test runs before
                    // the deep link is checked.
                    return new LinkInfoResult(false, 1003);
                }
            }
            uri = nativeParam.getDeepLink();
            if (TextUtils.isEmpty(uri)) {
                return new LinkInfoResult(false, 20018);
            }
            boolean hasResolve = getInstance().isUriHasResolve(context, uri);
            if (!hasResolve) {
                return new LinkInfoResult(false, 1004);
            }
            return new LinkInfoResult(true);
        }

        @Override
        public LinkInfoResult click(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            LinkInfo.NativeParam nativeParam = link.getNativeParam();
            if (nativeParam == null) {
                return new LinkInfoResult(false, 20022);
            }
            String pkgName = nativeParam.getPkgName();
            if (!TextUtils.isEmpty(pkgName)) {
                boolean installed = PackageManagerHelper.isApkInstalled(context, pkgName);
                if (!installed) {
                    return new LinkInfoResult(false, 1003);
                }
            }
            String linkInfo = nativeParam.getDeepLink();
            if (TextUtils.isEmpty(linkInfo)) {
                return new LinkInfoResult(false, 20018);
            }
            LinkInfoResult linkInfoResult = LinkInfoCommonFactory.jumpActivity(context, linkInfo);
            linkInfoResult.setLandingPage("3");
            // The distribution package is the configured name, which may be empty, not the result
            // of a package-manager lookup.
            linkInfoResult.setDistPkg(pkgName);
            return linkInfoResult;
        }
    }

    /**
     * Quick app links follow the same rules as H5 links but report landing page "2".
     */
    public static class QuickAppImpl implements LinkCheck, LinkClick {
        @Override
        public LinkInfoResult check(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            LinkInfo.QuickAppParam quickAppParam = link.getQuickAppParam();
            if (quickAppParam == null) {
                return new LinkInfoResult(false, 20022);
            }
            String uri = quickAppParam.getDeepLink();
            if (TextUtils.isEmpty(uri)) {
                return new LinkInfoResult(false, 20018);
            }
            boolean hasResolve = getInstance().isUriHasResolve(context, uri);
            if (!hasResolve) {
                return new LinkInfoResult(false, 1004);
            }
            return new LinkInfoResult(true);
        }

        @Override
        public LinkInfoResult click(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            LinkInfo.QuickAppParam quickAppParam = link.getQuickAppParam();
            if (quickAppParam == null) {
                return new LinkInfoResult(false, 20022);
            }
            String uri = quickAppParam.getDeepLink();
            if (TextUtils.isEmpty(uri)) {
                return new LinkInfoResult(false, 20018);
            }
            LinkInfoResult linkInfoResult = LinkInfoCommonFactory.jumpActivity(context, uri);
            linkInfoResult.setDistPkg(
                LinkInfoCommonFactory.getDistPkg(context, new Intent(Intent.ACTION_VIEW, Uri.parse(quickAppParam.getDeepLink()))));
            linkInfoResult.setLandingPage("2");
            return linkInfoResult;
        }
    }

    /**
     * SDK links ignore the link parameters and rely on the operation resource's own ability check
     * and open call.
     */
    public static class SdkImpl implements LinkCheck, LinkClick {
        @Override
        public LinkInfoResult check(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            final int res = resource.checkWeChatPullAbility();
            // Any ability code other than 200 is returned unchanged as the failure code.
            if (res != 200) {
                return new LinkInfoResult(false, res);
            }
            return new LinkInfoResult(true);
        }

        @Override
        public LinkInfoResult click(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            try {
                // The latch makes this method block until the callback has run once.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // The bundle carries the result code from the callback thread to the waiting
                // thread; countDown happening before await returns makes the write visible.
                final Bundle bundle = new Bundle();
                resource.openWeChatService(new IDownOrRecallCallback() {
                    @Override
                    public void onResult(@Nullable Integer resultCode, @Nullable String resultDesc,
                            @Nullable String reserved) {
                        if (resultCode != null) {
                            bundle.putInt("result", resultCode);
                        }
                        countDownLatch.countDown();
                    }
                });
                countDownLatch.await();
                // A null result code leaves the bundle empty, so res becomes 20023; success here
                // needs code 0, while check needs 200.
                final int res = bundle.getInt("result", 20023);
                final LinkInfoResult linkInfoResult = new LinkInfoResult(res == 0, res);
                // For this type the distribution package and landing page "1" are fixed values.
                linkInfoResult.setDistPkg("com.tencent.mm");
                linkInfoResult.setLandingPage("1");
                return linkInfoResult;
            } catch (InterruptedException e) {
                Logger.err("LinkInfoCommonFactory", "timeout for click");
                return new LinkInfoResult(false, 20023);
            }
        }
    }

    /**
     * Used for unregistered link types; both methods fail with 20017 without reading their
     * arguments.
     */
    public static class DefaultImpl implements LinkCheck, LinkClick {
        @Override
        public LinkInfoResult check(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            // 未支持的类型
            return new LinkInfoResult(false, 20017);
        }

        @Override
        public LinkInfoResult click(Context context, @NonNull OperationResource resource, LinkInfo.Link link) {
            return new LinkInfoResult(false, 20017);
        }
    }
}

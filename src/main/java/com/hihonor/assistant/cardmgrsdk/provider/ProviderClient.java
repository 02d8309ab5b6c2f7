/*
 * Builds and sends a call to a content provider. Chained setters store the target Uri, a string
 * argument, an extras Bundle and a ClassLoader in fields; call then acquires an unstable provider
 * client for that Uri, runs the named method and wraps the returned Bundle in an Optional. Fields
 * persist across calls, so extras added once are sent again on later calls unless replaced. setUri
 * must succeed before call, or call returns empty.
 */
package com.hihonor.assistant.cardmgrsdk.provider;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.BuildConfig;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 卡片管理翻译层-ContentProvider适配客户端
 */
public class ProviderClient {
    private static final String TAG = "CSDK_ProviderClient";

    /**
     * 翻译层 provider客户端Uri
     */
    private Uri mUri;

    /**
     * 拓展参数
     */
    private Bundle mExtras;

    /**
     * 参数
     */
    private String mArgs;

    /**
     * Stays null when the constructor gets a null context, which makes every call return empty.
     */
    private ContentResolver mContentResolver;

    private Context mContext;

    private ClassLoader mClassLoader;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public ProviderClient(Context context) {
        // A null context leaves both fields null; no exception is thrown here.
        if (context != null) {
            mContext = context;
            mContentResolver = context.getContentResolver();
        } else {
            LogUtil.err(TAG, "context is null cant resolver");
        }
    }

    /**
     * 设置解析返回数据使用的classloader
     *
     * @param classLoader 设置到返回Bundle上的classloader
     * @return ProviderClient
     */
    public ProviderClient setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
        return this;
    }

    /**
     * 设置provider的Uri
     *
     * @param contentUrl provider uri字符串
     * @return ProviderClient
     */
    public ProviderClient setUri(String contentUrl) {
        // A null or empty string leaves any previously set Uri in place.
        if (TextUtils.isEmpty(contentUrl)) {
            LogUtil.err(TAG, "contentUrl is null or empty");
            return this;
        }
        mUri = Uri.parse(contentUrl);
        return this;
    }

    /**
     * 添加待传递的拓展参数
     *
     * @param key   拓展参数对应的key
     * @param value 可被压缩的拓展参数
     * @return ProviderClient
     */
    public ProviderClient addExtra(String key, Parcelable value) {
        // The Bundle is created lazily and shared by all add methods, so entries accumulate;
        // reusing a key overwrites its earlier value.
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putParcelable(key, value);
        return this;
    }

    /**
     * 添加待传递的拓展参数
     *
     * @param key   拓展参数对应的key
     * @param value 拓展参数
     * @return ProviderClient
     */
    public ProviderClient addExtra(String key, int value) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putInt(key, value);
        return this;
    }

    /**
     * 添加待传递的拓展参数
     *
     * @param key   拓展参数对应的key
     * @param value 可被压缩的拓展参数
     * @return ProviderClient
     */
    public ProviderClient addExtras(String key, ArrayList<? extends Parcelable> value) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * 设置列表方法调用要传递的Key-Value参数数据集对象
     *
     * @param bundle Key-Value参数数据集对象
     * @return ProviderClient
     */
    public ProviderClient setExtras(Bundle bundle) {
        // Replaces the whole Bundle, dropping anything added before; a later addExtra on a null
        // bundle starts a fresh one.
        mExtras = bundle;
        return this;
    }

    /**
     * 设置调用provider方法时传递的参数
     *
     * @param args 调用参数
     * @return ProviderClient
     */
    public ProviderClient setArgs(String args) {
        mArgs = args;
        return this;
    }

    /**
     * 调用匹配的provider方法
     *
     * @param methodName provider中的方法名
     * @return Bundle
     */
    @SuppressLint("Recycle")
    public Optional<Bundle> call(String methodName) {
        if (mContentResolver == null) {
            return Optional.empty();
        }
        // The package check runs only when the build is not overseas; failing it returns empty
        // before any provider work.
        if (!BuildConfig.isOverSeas
                && !YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return Optional.empty();
        }
        if (mUri == null) {
            return Optional.empty();
        }
        // try-with-resources closes the client after the call. With an unstable client, a dead
        // provider process surfaces as a RemoteException instead of ending this process.
        try (ContentProviderClient client =
                     mContentResolver.acquireUnstableContentProviderClient(mUri)) {
            if (client != null) {
                // mArgs and mExtras are passed as they are and may be null.
                Bundle bundle = client.call(methodName, mArgs, mExtras);
                if (bundle != null) {
                    // Sets the loader used when Parcelables in the reply are unpacked, so types
                    // from the caller's classes can be read.
                    bundle.setClassLoader(mClassLoader);
                    return Optional.of(bundle);
                }
            }
        } catch (IllegalArgumentException ex) {
            LogUtil.err(TAG, "call IllegalArgumentException");
        } catch (RemoteException e) {
            LogUtil.err(TAG, "call RemoteException");
        } catch (BadParcelableException e) {
            LogUtil.err(TAG, "call BadParcelableException");
        }
        // Reached on a null client, a null reply or any caught exception; the exceptions are only
        // logged.
        return Optional.empty();
    }

    /**
     * Returns the stored Bundle itself, so changes to it affect the next call.
     */
    public Bundle getExtras() {
        return mExtras;
    }
}

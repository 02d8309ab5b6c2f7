/*
 * Answers call requests from a settings search about the card settings screen; insert, query,
 * update and delete return null or 0. checkMenuIsSupportToShow takes the settings class name as
 * arg. checkResIsSupportToSearch takes the class name in extras and the search text as arg. Both
 * reply with an IS_SUPPORT flag and, once the class name matches, a summary with the number of
 * added cards. Support and the summary both depend on FoldableState reporting a vertical inward
 * fold device.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.hnanimscene.R;

import java.util.List;
import java.util.Locale;

public class OutsideCardsProvider extends ContentProvider {

    private static final String TAG = "OutsideCardsProvider ";

    public Context mContext;

    public Resources mResources;

    public OutsideCardsProvider() {
    }

    @Override
    public boolean onCreate() {
        // The context and its resources are cached once here for the string lookups done by every
        // call.
        mContext = getContext();
        mResources = mContext.getResources();
        return true;
    }

    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Logger.info(TAG, " call method = " + method + " ; arg = " + arg + " ; extras = " + extras);
        if ("checkMenuIsSupportToShow".equals(method)) {
            return checkMenuIsSupportToShow(arg);
        }
        if ("checkResIsSupportToSearch".equals(method)) {
            return checkResIsSupportToSearch(arg, extras);
        }
        return super.call(method, arg, extras);
    }

    /**
     * arg must equal the settings activity's class name; otherwise IS_SUPPORT is false and no
     * summary is added.
     */
    public Bundle checkMenuIsSupportToShow(String arg) {
        Bundle result = new Bundle();
        // 判断是否是home cards分类传进来的，不是就返回false
        if (!isHomeCardsCategory(arg)) {
            result.putBoolean("IS_SUPPORT", false);
            return result;
        }
        // 判断是否支持将该菜单项显示在搜索中显示
        result.putBoolean("IS_SUPPORT", isHomeCardsCategoryShow());
        // 动态文本显示
        result.putString("DYNAMIC_SUMMARY_ONE", getMenuSummary(arg));
        return result;
    }

    /**
     * A null extras or a non-matching className gives IS_SUPPORT=false with no summary. A null arg
     * is treated as not searchable by checkResForSearch.
     */
    public Bundle checkResIsSupportToSearch(@Nullable String arg, @Nullable Bundle extras) {
        Bundle result = new Bundle();

        if (extras == null) {
            result.putBoolean("IS_SUPPORT", false);
            return result;
        }

        // 判断是否是home cards分类传进来的，不是就返回false
        if (!isHomeCardsCategory(extras.getString("className"))) {
            result.putBoolean("IS_SUPPORT", false);
            return result;
        }

        // 判断是否支持将该搜索结果暴露在搜索中显示
        result.putBoolean("IS_SUPPORT", checkResForSearch(arg));

        // 动态文本显示
        result.putString("DYNAMIC_SUMMARY_ONE", getMenuSummary(arg));
        return result;
    }

    /**
     * True only on a supported device and only when arg exactly equals one of two resource
     * strings.
     */
    public final boolean checkResForSearch(String arg) {
        if (!isHomeCardsCategoryShow()) {
            Logger.info(TAG, "don't show search result");
            return false;
        }
        if (getResource(2131821467).equals(arg)) {
            return true;
        }

        if (getResource(R.string.app_name).equals(arg)) {
            return true;
        }
        return false;
    }

    public final String getResource(int subTitleCards) {
        return mResources.getString(subTitleCards);
    }

    /**
     * The card settings are offered only when FoldableState reports a vertical inward fold device.
     */
    public final boolean isHomeCardsCategoryShow() {
        return FoldableState.isVerticalInwardDevice();
    }

    public final boolean isHomeCardsCategory(String arg) {
        if ("com.hihonor.android.launcher.outsidelauncher.OutsideCardSettingActivity".equals(arg)) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string on other devices. The count stays 0 when the application instance or
     * the query result is null. Locale.ROOT fixes how the number is formatted; for example, 3
     * added cards put 3 into the summary string.
     */
    public final String getMenuSummary(String arg) {
        if (!isHomeCardsCategoryShow()) {
            Logger.info(TAG, "is not VerticalInwardFoldDevice");
            return "";
        }
        int cardSize = 0;
        // 显示已添加卡片的数量
        if (LauncherApplication.getActiveInstance() == null) {
            Logger.info(TAG, " getMenuSummary application is null");
        } else {
            List<CardWidgetModel> cardModelList = OutsideLauncherCardManager.getInstance().queryCard();
            if (cardModelList != null) {
                cardSize = cardModelList.size();
            }
        }
        Logger.info(TAG, " cardList size is :" + cardSize);
        return String.format(Locale.ROOT, mContext.getResources().getString(2131821209), cardSize);
    }

    /**
     * No data is stored here, so the table operations do nothing.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}

/*
 * Loads the icon of one cloud folder app and sets it as the top compound drawable of a text view.
 * doInBackground asks the popular-apps client for icons of the single app id and registers a
 * callback that converts the matching bitmap into the drawable field. It returns whatever that
 * field holds at return time, and onPostExecute applies a non-null result to the view if it still
 * exists.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.api.result.FolderIconResult;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetAppIconTask extends AsyncTask<Void, Integer, Drawable> {
    /**
     * Weak so the view can be collected while the task runs.
     */
    public WeakReference<HwTextView> mView;

    public String appId;

    public Context mContext;

    /**
     * Written by the result callback and read by doInBackground's return; cleared after being
     * applied.
     */
    public Drawable drawable = null;

    public GetAppIconTask(@NonNull Context mContext, HwTextView view, String appId) {
        this.mContext = mContext;
        this.mView = new WeakReference<>(view);
        this.appId = appId;
    }

    @Override
    public Drawable doInBackground(Void... params) {
        List<String> appIds = new ArrayList<>();
        appIds.add(appId);
        PendingResult<FolderIconResult> iconsResult = CFClient.getIFolder().getFolderIcons(appIds);
        if (iconsResult != null) {
            iconsResult.setResultCallback(new CommonResultCallback<FolderIconResult>() {
                @Override
                public void onResult(FolderIconResult result) {
                    Map<String, Bitmap> iconMap = result.getIconMap();
                    Logger.info("HnLauncher", "GetAppIconTask " + iconMap);
                    // A null or empty map leaves the field unchanged.
                    if (iconMap == null || iconMap.isEmpty()) {
                        Logger.info("GetAppIconTask", "getFolderIcon null");
                        return;
                    }
                    drawable = HiFolderTools.getDrawableFromBitmap(mContext, iconMap.get(appId));
                }
            });
        }
        return drawable;
    }

    @Override
    public void onPostExecute(Drawable drawable) {
        // The view may have been collected; then nothing is applied.
        if (mView.get() == null) {
            return;
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds rather than its
            // intrinsic size.
            mView.get().setCompoundDrawables(null, drawable, null, null);
            this.drawable = null;
        }
    }
}

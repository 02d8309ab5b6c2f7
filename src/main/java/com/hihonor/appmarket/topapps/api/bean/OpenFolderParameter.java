/*
 * Immutable input for TopAppsProvider.onOpenFolder, built once through the constructor with a
 * context, a folder id and the folder's current app list. There are no setters, and the list
 * reference is stored as given, so later changes to that list show through this object.
 */
package com.hihonor.appmarket.topapps.api.bean;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class OpenFolderParameter {
    @NonNull
    private final Context context;
    private final String folderId;
    private final List<String> currentAppList;

    public OpenFolderParameter(@NonNull Context context, String folderId, List<String> currentAppList) {
        this.context = context;
        this.folderId = folderId;
        this.currentAppList = currentAppList;
    }

    /**
     * Null and empty lists both give 0. For example, a list of three package names gives 3.
     */
    public int getAppSize() {
        return currentAppList == null || currentAppList.isEmpty() ? 0 : currentAppList.size();
    }

    @Nullable
    public Context getContext() {
        return context;
    }

    public List<String> getCurrentAppList() {
        return currentAppList;
    }

    public String getFolderId() {
        return folderId;
    }

    @Override
    public String toString() {
        // Prints the context's own toString and the whole app list, so the output grows with the
        // list.
        return "OpenFolderParameter{" +
                "context=" + context +
                ", folderId='" + folderId + '\'' +
                ", currentAppList=" + currentAppList +
                '}';
    }
}

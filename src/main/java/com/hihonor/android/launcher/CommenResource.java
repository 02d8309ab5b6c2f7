package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Drawables the launcher asks for often, such as the marks of multi-select, loaded once per
 * activity. A shared drawable is the cached instance itself; otherwise the caller gets its own
 * copy, which it may tint or resize without touching the others.
 */
public class CommenResource {
    private final Context mContext;

    private final SparseArray<Drawable> mDrawables = new SparseArray<>();

    public CommenResource(Context context) {
        mContext = context;
    }

    /**
     * The drawable of the given resource.
     *
     * @param resId the drawable resource
     * @param isShared whether the cached instance itself is returned
     * @return the drawable, or null when the resource has none
     */
    public Drawable getDrawable(int resId, boolean isShared) {
        Drawable drawable = mDrawables.get(resId);
        if (drawable == null) {
            drawable = mContext.getDrawable(resId);
            if (drawable == null) {
                Logger.warn("CommenResource getDrawable no drawable for " + resId);
                return null;
            }
            mDrawables.put(resId, drawable);
        }
        if (isShared) {
            return drawable;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable(mContext.getResources()).mutate() : drawable;
    }
}

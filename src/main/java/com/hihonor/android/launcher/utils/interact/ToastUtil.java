package com.hihonor.android.launcher.utils.interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.hihonor.android.launcher.Logger;

/**
 * ToastUtil class
 */
public final class ToastUtil {
    /**
     * show toast
     *
     * @param context  context
     * @param text     text
     * @param duration duration
     * @return Toast object
     */
    public static Toast showToast(Context context, CharSequence text, int duration) {
        // Returns null when no toast could be made; callers must check before using the result.
        Toast toast = makeToast(context, text, duration);
        if (toast != null) {
            toast.show();
            Logger.info("TwiceSwipeHelper", "showtoast");
        }
        return toast;
    }

    /**
     * show toast
     *
     * @param context  context
     * @param resId    resId
     * @param duration duration
     * @return Toast object
     */
    public static Toast showToast(Context context, int resId, int duration) {
        Toast toast = makeToast(context, resId, duration);
        if (toast != null) {
            toast.show();
        }
        return toast;
    }

    /**
     * make toast
     *
     * @param context  context
     * @param text     text
     * @param duration duration
     * @return Toast object
     */
    @SuppressLint("ShowToast")
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        // A null context or null text gives null, and no toast is shown.
        if (context == null || text == null) {
            return null;
        }

        Toast toast = null;
        try {
            // The context is wrapped with a fixed theme so the toast does not take the caller's
            // theme. If creation fails, the result is null.
            toast = Toast.makeText(new ContextThemeWrapper(context, 33948079), text, duration);
        } catch (UnsupportedOperationException e) {
            Logger.err("ToastUtil UnsupportedOperationException");
        }
        return toast;
    }

    /**
     * make toast
     *
     * @param context  context
     * @param resId    resId
     * @param duration duration
     * @return Toast object
     */
    @SuppressLint("ShowToast")
    public static Toast makeToast(Context context, int resId, int duration) {
        // Only the context is checked here; an unknown resId is caught below as NotFoundException
        // and gives null.
        if (context == null) {
            return null;
        }

        Toast toast = null;
        try {
            toast = Toast.makeText(new ContextThemeWrapper(context, 33948079), resId, duration);
        } catch (UnsupportedOperationException e) {
            Logger.err("ToastUtil UnsupportedOperationException");
        } catch (Resources.NotFoundException e) {
            Logger.err("ToastUtil exception resId = " + resId);
        }
        return toast;
    }
}

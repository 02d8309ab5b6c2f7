package com.hihonor.android.launcher.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CheckLongPressHelper;
import com.hihonor.android.launcher.Logger;

/**
 * This class used to define UI information or operations
 *
 */
public class UiUtil {

    /**
     * post callback async
     *
     * @param handler handler
     * @param callback callback
     * @param atFrontOfQueue at front of queue
     */
    public static void postAsyncCallback(@NonNull Handler handler, @NonNull Runnable callback,
        boolean atFrontOfQueue) {
        // The parameters are annotated non-null, yet a null handler or callback is silently
        // ignored instead of throwing.
        if (handler == null || callback == null) {
            return;
        }
        Logger.dbg("UiUtil", "postAsyncCallback, handler = " + handler + ",callback = " + callback
            + ",isFront = " + atFrontOfQueue);
        Message message = Message.obtain(handler, callback);
        // Asynchronous messages are not held back by a sync barrier, so the callback can run ahead
        // of pending traversal work.
        message.setAsynchronous(true);

        if (atFrontOfQueue) {
            handler.sendMessageAtFrontOfQueue(message);
        } else {
            handler.sendMessage(message);
        }
    }

    /**
     * post callback async
     *
     * @param handler handler
     * @param callback callback
     */
    public static void postAsyncCallback(@NonNull Handler handler, @NonNull Runnable callback) {
        postAsyncCallback(handler, callback, false);
    }

    /**
     * get the long press timeout; outside edit mode the default timeout is used
     *
     * @param isOriginal true: ViewConfiguration timeout; false: CheckLongPressHelper timeout
     * @return int
     */
    public static int getLongPressTimeout(boolean isOriginal) {
        // Outside edit mode the fixed 400 ms applies whatever isOriginal says; in edit mode,
        // isOriginal chooses the system timeout over the helper's.
        int defaultTimeout = 400;
        int timeout = defaultTimeout;
        if (CheckLongPressHelper.inEditMode()) {
            timeout = isOriginal ? ViewConfiguration.getLongPressTimeout() : CheckLongPressHelper.getLongPressTimeout();
        }
        return timeout;
    }

    /**
     * get the long press timeout
     *
     * @return int
     */
    public static int getLongPressTimeout() {
        return getLongPressTimeout(false);
    }

    /**
     * get the squared touch slop
     *
     * @param context context
     * @return touch slop
     */
    public static float squaredTouchSlop(Context context) {
        if (context == null) {
            // 64 is the square of a default slop of 8 px.
            return 64; //64 default
        }
        // Squared so callers can compare it against dx*dx + dy*dy without a square root; a slop of
        // 16 gives 256.
        float mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        return mTouchSlop * mTouchSlop;
    }

    /**
     * replace non-breaking spaces with normal spaces
     *
     * @param text text
     * @return replaced string
     */
    public static String getReplaceText(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String originalText = text.toString();
        // Skips the regex-based replaceAll when there is no non-breaking space; null or empty text
        // becomes "".
        if (!originalText.contains("\u00A0")) {
            return originalText;
        }
        return originalText.replaceAll("\u00A0", " ");
    }
}

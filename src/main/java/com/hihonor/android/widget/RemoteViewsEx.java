package com.hihonor.android.widget;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

/**
 * Additions to RemoteViews: inflating with an interaction handler, starting a widget's pending
 * intent with launch options, and the start options the host gives for widget launches.
 */
public class RemoteViewsEx {
    private static final String TAG = "RemoteViewsEx";

    private static volatile WidgetStartOptionsCallback sStartOptionsCallback;

    private RemoteViewsEx() {
    }

    /**
     * Inflates the remote views under parent; clicks go to the handler.
     *
     * @param context context to inflate with
     * @param parent parent the views will join
     * @param handler click handler, or null for the default handling
     * @param remoteViews views to inflate
     * @return the inflated view
     */
    public static View apply(Context context, ViewGroup parent, InteractionHandlerEx handler,
            RemoteViews remoteViews) {
        if (handler == null) {
            return remoteViews.apply(context, parent);
        }
        return remoteViews.apply(context, parent, handler::onInteraction);
    }

    /**
     * Starts a widget's pending intent. When the options carry no ActivityOptions, the options
     * of the registered WidgetStartOptionsCallback are used.
     *
     * @param view clicked view
     * @param pendingIntent pending intent to start
     * @param options fill-in intent and activity options, may be null
     * @param context context of the host
     * @return true if the intent was sent
     */
    public static boolean startPendingIntent(View view, PendingIntent pendingIntent,
            Pair<Intent, ActivityOptions> options, Context context) {
        Pair<Intent, ActivityOptions> launchOptions = options;
        WidgetStartOptionsCallback callback = sStartOptionsCallback;
        if ((launchOptions == null || launchOptions.second == null) && callback != null) {
            Intent fillIn = launchOptions == null ? new Intent() : launchOptions.first;
            launchOptions = Pair.create(fillIn, callback.returnStartOptions(view));
        }
        if (launchOptions == null) {
            launchOptions = Pair.create(new Intent(), ActivityOptions.makeBasic());
        }
        Log.i(TAG, "startPendingIntent " + pendingIntent + " from " + context);
        return RemoteViews.startPendingIntent(view, pendingIntent, launchOptions);
    }

    /**
     * The maker's extra data a widget attached to its views. Plain RemoteViews carry none.
     *
     * @param remoteViews views of a widget
     * @return the extra data, or null when the views carry none
     */
    public static Parcelable getHnExtraData(RemoteViews remoteViews) {
        return null;
    }

    /**
     * Sets the callback that gives the start options of widget launches.
     *
     * @param callback callback, null to remove
     */
    public static void registerWidgetStartOptionsCallback(WidgetStartOptionsCallback callback) {
        sStartOptionsCallback = callback;
    }

    /**
     * Handler of clicks in inflated remote views.
     */
    public interface InteractionHandlerEx {
        /**
         * Called when a view with a pending intent is clicked.
         *
         * @param view clicked view
         * @param pendingIntent its pending intent
         * @param response its response
         * @return true if the click was handled
         */
        boolean onInteraction(View view, PendingIntent pendingIntent, RemoteViews.RemoteResponse response);
    }

    /**
     * Gives the activity options of a widget launch.
     */
    public interface WidgetStartOptionsCallback {
        /**
         * @param view clicked view
         * @return options, or null for none
         */
        ActivityOptions returnStartOptions(View view);
    }

    /**
     * Additions to RemoteViews.RemoteResponse.
     */
    public static class RemoteResponseEx {
        private RemoteResponseEx() {
        }

        /**
         * The fill-in intent and activity options of a response for the clicked view.
         *
         * @param response response of the click
         * @param view clicked view
         * @param context context of the host
         * @return intent and options; the intent is never null
         */
        public static Pair<Intent, ActivityOptions> getLaunchOptionsEx(RemoteViews.RemoteResponse response,
                View view, Context context) {
            Pair<Intent, ActivityOptions> options = response == null ? null : response.getLaunchOptions(view);
            if (options == null) {
                return Pair.create(new Intent(), null);
            }
            return options;
        }
    }
}

/*
 * Hosts launcher widgets, keeps a map from widget id to the host view made for it, and holds back
 * widget content updates while a launcher animation runs. Each update or view-data change is
 * wrapped as a Runnable and added to updateWidgetList. A message with code widgetUpdateWhat is
 * then sent to mHandler on the main looper, either at once or one second later when an animation
 * is running. The handler drains the queue, and keeps reposting itself while the animation
 * continues until its retries run out. mViews is filled by onCreateView and emptied by deletion,
 * clearViews and stopListening. getConfigurationActivityOptions reads it to build launch options
 * for a widget's configure screen.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.appwidget.HnAppWidgetHost;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.WidgetUpdateManager;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;

import java.util.LinkedList;

/**
 * This concrete extension of App Widget Host overrides onCreateView to create LauncherAppWidgetHostView.
 *
 */
public class LauncherAppWidgetHost extends HnAppWidgetHost {
    /**
     * Message code used by every update post and every handler repost. Whichever of these messages
     * runs first drains all queued tasks, so later ones find the queue empty.
     */
    public final int widgetUpdateWhat = 859;
    public final LinkedList<Runnable> updateWidgetList = new LinkedList<>();

    /**
     * Retries spent on the task at the head of the queue. It is reset to 0 each time a task runs,
     * so each task starts with a fresh budget.
     */
    public int retryTime = 0;

    /**
     * On the main thread, with no animation running, the loop runs every queued task in arrival
     * order. While an animation runs, it reposts the same message one second later and returns,
     * leaving the queue intact. retryTime is checked at values 0 through 10, so at most eleven
     * reposts happen before the head task runs despite the animation. msg.obj is only carried
     * along and does not choose which task runs.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == widgetUpdateWhat) {
                while (updateWidgetList.peek() != null) {
                    if (!LauncherAnimUtils.isAnimationDoing()) {
                        executeUpdateWidgetTask();
                    } else {
                        if (retryTime <= 10) {
                            retryTime++;
                            Logger.info("LauncherAppWidgetHost", "retryCount = " + retryTime);
                            HandlerUtils.sendMsgDelay(mHandler, widgetUpdateWhat, 1000L, msg.obj);
                            return;
                        }
                        executeUpdateWidgetTask();
                    }
                }
            }
        }
    };

    /**
     * Resets retryTime and runs the head task of the queue. An empty queue makes this a no-op
     * apart from the log and the reset.
     */
    public final void executeUpdateWidgetTask() {
        Logger.info("LauncherAppWidgetHost", "executeUpdateWidgetTask retryTime =  " + retryTime + " isAnimationDoing = "
            + LauncherAnimUtils.isAnimationDoing());
        retryTime = 0;
        Runnable runnable = updateWidgetList.poll();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Host views keyed by appWidgetId. Every access here locks on the array itself.
     */
    public final SparseArray<LauncherAppWidgetHostView> mViews = new SparseArray<>();

    /**
     * create LauncherAppWidgetHost.
     *
     * @param context The Context under which this host runs.
     * @param hostId The host id.
     */
    public LauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    /**
     * separate onCreateView.
     *
     * @param context The Context a hosted view lives in.
     * @param appWidgetId The id of the AppWidget which is to be created.
     * @param appWidget The AppWidget for which is to be created.
     * @return The AppWidgetHostView for the widget.
     */
    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // Records the view under its id, replacing any earlier view for the same id, so
        // getConfigurationActivityOptions can find it later.
        LauncherAppWidgetHostView view = new LauncherAppWidgetHostView(context);
        synchronized (mViews) {
            mViews.put(appWidgetId, view);
        }
        return view;
    }

    /**
     * clear view.
     */
    @Override
    public void stopListening() {
        super.stopListening();
        // Once the host stops listening, every tracked view is dropped, so no stale view is found
        // afterwards.
        clearViews();
    }

    @Override
    public void deleteAppWidgetId(int appWidgetId) {
        super.deleteAppWidgetId(appWidgetId);
        synchronized (mViews) {
            mViews.remove(appWidgetId);
        }
    }

    /**
     * delete appWidgetView.
     *
     * @param appWidgetId The id of the AppWidget which is to be created.
     */
    public void deleteView(int appWidgetId) {
        // Forgets only the local view; unlike deleteAppWidgetId, the widget id itself is not
        // released.
        synchronized (mViews) {
            mViews.remove(appWidgetId);
        }
    }

    @Override
    public void clearViews() {
        super.clearViews();
        synchronized (mViews) {
            mViews.clear();
        }
    }

    public final void sendActionCancelled(BaseActivity baseActivity, int requestCode) {
        // new Handler() binds to the calling thread's Looper, so the caller needs one. The
        // cancelled result, with null data, is delivered on a later loop pass as if the configure
        // screen had been dismissed.
        new Handler().post(() -> {
            baseActivity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        });
    }

    /**
     * start config Activity.
     *
     * @param activity The desk activity.
     * @param appWidgetId The id of the AppWidget which is to be created.
     * @param requestCode The request code.
     */
    public void startConfigActivity(BaseDraggingActivity activity, int appWidgetId, int requestCode) {
        try {
            // Intent flags are 0, and the options are null when no tracked view with an ItemInfo
            // tag exists for the id.
            startAppWidgetConfigureActivityForResult(activity,
                appWidgetId, 0, requestCode, getConfigurationActivityOptions(activity, appWidgetId));
        } catch (ActivityNotFoundException | SecurityException e) {
            // When the configure activity is missing or not permitted, a toast is shown and the
            // caller still receives a cancelled result, so its pending request completes.
            Toast.makeText(activity, com.android.launcher3.R.string.hart_widget_authoring_failed, Toast.LENGTH_SHORT)
                .show();
            sendActionCancelled(activity, requestCode);
        }
    }

    @Nullable
    public final Bundle getConfigurationActivityOptions(BaseDraggingActivity activity, int appWidgetId) {
        LauncherAppWidgetHostView view;
        synchronized (mViews) {
            view = mViews.get(appWidgetId);
        }
        // Null means no special launch options: either no view is tracked for the id or its tag is
        // not an ItemInfo.
        if (view == null) {
            return null;
        }
        if (!(view.getTag() instanceof ItemInfo)) {
            return null;
        }
        Bundle bundle = activity.getActivityLaunchOptions(view).toBundle();
        // The splash screen style key is set to 0 on top of the activity's launch options built
        // for this view.
        bundle.putInt("android.activity.splashScreenStyle", 0);
        return bundle;
    }

    @Override
    public void updateHnAppWidgetView(int appWidgetId, RemoteViews views) {
        // The super update and the card update run together later on the main thread, keeping
        // arrival order with other queued changes.
        updateWidgetList.offer(() -> {
            super.updateHnAppWidgetView(appWidgetId, views);

            // Update card widget.
            WidgetUpdateManager.getInstance().onUpdate(appWidgetId, views);
        });
        // The animation state only picks the delay of the wake-up message; the task is queued
        // either way.
        if (LauncherAnimUtils.isAnimationDoing()) {
            if (views != null) {
                Logger.info("LauncherAppWidgetHost", "updateAppWidgetView isAnimationDoing appWidgetId = "
                    + appWidgetId + " Package = " + views.getPackage());
            } else {
                Logger.info("LauncherAppWidgetHost",
                    "updateAppWidgetView isAnimationDoing appWidgetId = " + appWidgetId);
            }
            HandlerUtils.sendMsgDelay(mHandler, widgetUpdateWhat, 1000L, appWidgetId);
        } else {
            if (views != null) {
                Logger.info("LauncherAppWidgetHost",
                    "updateAppWidgetView appWidgetId = " + appWidgetId + " Package = " + views.getPackage());
            } else {
                Logger.info("LauncherAppWidgetHost", "updateAppWidgetView appWidgetId = " + appWidgetId);
            }
            HandlerUtils.sendMsg(mHandler, widgetUpdateWhat, appWidgetId);
        }
    }

    @Override
    public void hnViewDataChanged(int appWidgetId, int viewId) {
        // Queued like content updates, so data changes also wait behind a running animation and
        // keep their order.
        updateWidgetList.offer(() -> {
            super.hnViewDataChanged(appWidgetId, viewId);
        });
        if (LauncherAnimUtils.isAnimationDoing()) {
            Logger.info("LauncherAppWidgetHost",
                "viewDataChanged isAnimationDoing appWidgetId = " + appWidgetId + "viewId = " + viewId);
            HandlerUtils.sendMsgDelay(mHandler, widgetUpdateWhat, 1000L, appWidgetId);
        } else {
            Logger.info("LauncherAppWidgetHost", "viewDataChanged appWidgetId = " + appWidgetId + "viewId = " + viewId);
            HandlerUtils.sendMsg(mHandler, widgetUpdateWhat, appWidgetId);
        }
    }
}

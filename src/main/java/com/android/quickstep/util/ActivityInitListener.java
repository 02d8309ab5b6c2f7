/*
 * Reports to a predicate when the activity of an activity interface is ready. register first asks
 * the interface for an activity that was already created and passes the predicate that activity's
 * window focus; a false answer stops right there. Otherwise it adds itself once as a lifecycle
 * callback of the application, and each later creation of a matching activity calls the predicate
 * with false, unregistering when the predicate returns false. registerAndStartActivity registers,
 * then starts an intent whose window animation is built by a provider on a handler. unregister
 * clears the application, so register can attach again.
 */
package com.android.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ActivityThread;
import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.RemoteAnimationTarget;

import com.android.quickstep.BaseActivityInterface;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.android.systemui.shared.system.RemoteAnimationAdapterCompat;
import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.android.systemui.shared.utils.HwLog;
import com.hihonor.android.launcher.quickstep.ActivityControlHelper;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationProvider;

import java.util.function.Predicate;

/**
 * Tells a callback when the activity of an activity interface is ready: at once when it is
 * already there, else when it is created.
 *
 * @param <T> the activity class
 */
public class ActivityInitListener<T extends Activity> implements Application.ActivityLifecycleCallbacks,
        ActivityControlHelper.ActivityInitListener {
    /**
     * Its argument is true only when register finds an activity that already has focus, since
     * creation callbacks always pass false; returning true keeps the listener active.
     */
    private final Predicate<Boolean> mOnInitListener;

    private final BaseActivityInterface<?, ?> mActivityInterface;

    /**
     * Checked with isInstance, so subclasses of this class match as well.
     */
    private final Class<?> mActivityClass;

    /**
     * Non-null exactly while this object is a lifecycle callback; register uses it to avoid adding
     * the callback twice, and unregister uses it to remove the callback only when it was added.
     */
    private Application mApplication;

    /**
     * @param onInitListener gets whether the activity was already visible; returns whether to keep
     *                       listening
     * @param activityInterface the interface of the activity
     * @param activityClass the activity class
     */
    public ActivityInitListener(Predicate<Boolean> onInitListener,
            BaseActivityInterface<?, ?> activityInterface, Class<?> activityClass) {
        mOnInitListener = onInitListener;
        mActivityInterface = activityInterface;
        mActivityClass = activityClass;
    }

    /**
     * Starts listening; an activity that is already there is reported at once.
     */
    @Override
    public void register() {
        // A null interface counts as no existing activity, so registration goes ahead.
        Activity existing = mActivityInterface == null ? null : mActivityInterface.getCreatedActivity();
        if (existing != null && !mOnInitListener.test(existing.hasWindowFocus())) {
            return;
        }
        if (mApplication == null) {
            // If no initial application is found, nothing is registered and the field stays null,
            // so a later register call tries again.
            mApplication = AppGlobals.getInitialApplication();
            if (mApplication != null) {
                mApplication.registerActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * Starts listening, then starts the activity with the window animation of the provider.
     */
    @Override
    public void registerAndStartActivity(Intent intent, RemoteAnimationProvider animProvider,
            Context context, Handler handler, long duration) {
        // Registering before the start puts the creation callback in place before the started
        // activity can be created.
        register();
        RemoteAnimationRunnerCompat runner = new RemoteAnimationRunnerCompat() {
            @Override
            public void onAnimationStart(int transit, RemoteAnimationTarget[] apps,
                    RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps,
                    Runnable finishedCallback) {
                // Posting moves the building and starting of the provider's animator onto the
                // handler's thread.
                handler.post(() -> {
                    AnimatorSet anim = animProvider.createWindowAnimation(apps);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Android calls onAnimationEnd after a cancel as well, so the system
                            // is told the animation finished either way.
                            finishedCallback.run();
                        }
                    });
                    anim.start();
                });
            }

            @Override
            public void onAnimationCancelled() {
                // The animation never started: the provider's animation is not built.
                HwLog.w("ActivityInitListener", "window animation cancelled for " + intent);
            }
        };
        // The options carry the runner, so the system hands the window animation of the started
        // activity to this process.
        ActivityOptions options = ActivityOptionsCompat.makeRemoteAnimation(
                new RemoteAnimationAdapterCompat(runner, duration, 0,
                        ActivityThread.currentActivityThread().getApplicationThread()));
        context.startActivity(intent, options.toBundle());
    }

    @Override
    public void unregister() {
        // Calling this more than once, or before register, does nothing.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            mApplication = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity is reported as not already visible; the listener is removed
        // only when the predicate says to stop.
        if (mActivityClass.isInstance(activity) && !mOnInitListener.test(false)) {
            unregister();
        }
    }

    /**
     * Only creation is reported; the other lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

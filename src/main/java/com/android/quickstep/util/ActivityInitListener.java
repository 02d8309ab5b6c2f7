package com.android.quickstep.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.function.Predicate;

/**
 * Tells a callback when the activity of a class is ready (created, or already there when
 * registering), once per registration.
 *
 * @param <T> the activity class
 */
public class ActivityInitListener<T extends Activity> implements Application.ActivityLifecycleCallbacks {
    private final Predicate<Boolean> mOnInitListener;

    private final Class<T> mActivityClass;

    private Application mApplication;

    /**
     * @param onInitListener gets whether the activity was already visible; returns whether to keep
     *                       listening
     * @param activityClass the activity class
     */
    public ActivityInitListener(Predicate<Boolean> onInitListener, Class<T> activityClass) {
        mOnInitListener = onInitListener;
        mActivityClass = activityClass;
    }

    /**
     * Starts listening; an activity that is already there is reported at once.
     *
     * @param context a context
     * @param existing the activity now created, or null
     */
    public void register(Context context, T existing) {
        if (existing != null && !mOnInitListener.test(existing.hasWindowFocus())) {
            return;
        }
        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            mApplication = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mActivityClass.isInstance(activity) && !mOnInitListener.test(false)) {
            unregister();
        }
    }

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

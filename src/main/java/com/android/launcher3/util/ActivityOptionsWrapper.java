package com.android.launcher3.util;

import android.app.ActivityOptions;
import android.os.Bundle;

/**
 * A wrapper around {@link ActivityOptions} to allow custom handling of launch callbacks
 */
public class ActivityOptionsWrapper {
    public final ActivityOptions options;
    public final RunnableList onEndCallback;

    public ActivityOptionsWrapper(ActivityOptions options, RunnableList onEndCallback) {
        this.options = options;
        this.onEndCallback = onEndCallback;
    }

    /**
     * Wrapper method for {@link ActivityOptions#toBundle()}
     *
     * @return the options as a bundle
     */
    public Bundle toBundle() {
        return options.toBundle();
    }
}

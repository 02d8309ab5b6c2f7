/*
 * Holds the SDK settings built through Builder: a Context and a logging flag that defaults to off.
 */
package com.hihonor.popularapps.sdk.api;

import android.content.Context;

import androidx.annotation.NonNull;

public class CFConfig {
    public Context context = null;
    public boolean logEnable = false;

    public static class Builder {
        public Context context;
        public boolean logEnable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public CFConfig build() {
            return new CFConfig(this);
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }
    }

    private CFConfig(Builder builder) {
        this.logEnable = builder.logEnable;
        // Keeps the application context rather than the one passed in, so an activity given to
        // Builder is not held; a null builder context throws NullPointerException here.
        this.context = builder.context.getApplicationContext();
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isLogEnable() {
        return this.logEnable;
    }

    @Override
    @NonNull
    public String toString() {
        return "CFConfig{logEnable=" + this.logEnable + ", context=" + this.context + '}';
    }
}

package com.hihonor.hncircularscaleanimation;

/**
 * Resource
 *
 */
public final class R {

    /**
     * String resource
     */
    public static final class string {
        /**
         * Application name
         */
        public static final int app_name = 2131820771;

        private string() {
        }
    }

    private R() {
    }
}

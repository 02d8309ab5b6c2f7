/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.hihonor.popularapps.sdk.api.bean;

public class AdAppReport {
    public AdAppReport() {
    }
}

/*
 * Dagger factory that supplies the Boolean qualified with UseReceivingFilter.
 */
package com.android.systemui.unfold;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata({"com.android.systemui.unfold.dagger.UseReceivingFilter"})
@DaggerGenerated
@ScopeMetadata
public final class UnfoldRemoteModule_UseReceivingFilterFactory implements Factory<Boolean> {
    public final UnfoldRemoteModule module;

    public UnfoldRemoteModule_UseReceivingFilterFactory(UnfoldRemoteModule unfoldRemoteModule) {
        this.module = unfoldRemoteModule;
    }

    // Calls the static UnfoldRemoteModule.useReceivingFilter on every get with no caching, then
    // boxes the result with Boolean.valueOf.
    public Boolean get() {
        return Boolean.valueOf(UnfoldRemoteModule.useReceivingFilter());
    }

    public static UnfoldRemoteModule_UseReceivingFilterFactory create(UnfoldRemoteModule unfoldRemoteModule) {
        return new UnfoldRemoteModule_UseReceivingFilterFactory(unfoldRemoteModule);
    }
}

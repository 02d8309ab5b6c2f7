/*
 * Dagger factory for HingeAngleProvider. get resolves the config immediately but passes the
 * HingeSensorAngleProvider along as a Provider, so the module decides whether and when a sensor
 * provider is built. The static hingeAngleProvider does the work and rejects a null result through
 * Preconditions.checkNotNullFromProvides.
 */
package com.android.systemui.unfold;

import com.android.systemui.unfold.config.UnfoldTransitionConfig;
import com.android.systemui.unfold.updates.hinge.HingeAngleProvider;
import com.android.systemui.unfold.updates.hinge.HingeSensorAngleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class UnfoldSharedInternalModule_HingeAngleProviderFactory implements Factory<HingeAngleProvider> {
    public final Provider<UnfoldTransitionConfig> configProvider;
    public final Provider<HingeSensorAngleProvider> hingeAngleSensorProvider;
    public final UnfoldSharedInternalModule module;

    public UnfoldSharedInternalModule_HingeAngleProviderFactory(UnfoldSharedInternalModule unfoldSharedInternalModule, Provider<UnfoldTransitionConfig> provider, Provider<HingeSensorAngleProvider> provider2) {
        this.module = unfoldSharedInternalModule;
        this.configProvider = provider;
        this.hingeAngleSensorProvider = provider2;
    }

    @Override // javax.inject.Provider
    public HingeAngleProvider get() {
        // configProvider.get() runs on every get, while the sensor provider is passed unresolved.
        // For example, if the module never calls it, no HingeSensorAngleProvider is created.
        return hingeAngleProvider(this.module, this.configProvider.get(), this.hingeAngleSensorProvider);
    }

    /**
     * Holds no cache, so each get on the returned factory calls the module's hingeAngleProvider
     * again.
     */
    public static UnfoldSharedInternalModule_HingeAngleProviderFactory create(UnfoldSharedInternalModule unfoldSharedInternalModule, Provider<UnfoldTransitionConfig> provider, Provider<HingeSensorAngleProvider> provider2) {
        return new UnfoldSharedInternalModule_HingeAngleProviderFactory(unfoldSharedInternalModule, provider, provider2);
    }

    public static HingeAngleProvider hingeAngleProvider(UnfoldSharedInternalModule unfoldSharedInternalModule, UnfoldTransitionConfig unfoldTransitionConfig, Provider<HingeSensorAngleProvider> provider) {
        // If the module's provides method returns null, checkNotNullFromProvides throws a
        // NullPointerException here instead of handing null to the caller.
        return Preconditions.checkNotNullFromProvides(unfoldSharedInternalModule.hingeAngleProvider(unfoldTransitionConfig, provider));
    }
}

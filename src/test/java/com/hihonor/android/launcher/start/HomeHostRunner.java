package com.hihonor.android.launcher.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Robolectric as the launcher's host, in Android's order: the manifest's content providers are
 * installed before Application.onCreate (Robolectric otherwise creates them on first use), and the
 * device OS maker's framework resources are loaded beside Android's own.
 */
public class HomeHostRunner extends RobolectricTestRunner {
    private static final String MAKER_FRAMEWORK_RES = "target/androidhnext.apk";

    public HomeHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        return new Class<?>[] {HomeHostLocaleData.class, HomeHostLauncherApps.class};
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The device OS maker's framework resources (stand-in: stubs/androidhnext, built by the build) sit
        // beside Android's own, as on the device.
        ClassLoader classLoader = sandbox.getRobolectricClassLoader();
        Object application = classLoader.loadClass("org.robolectric.RuntimeEnvironment")
                .getMethod("getApplication").invoke(null);
        Object assets = application.getClass().getMethod("getAssets").invoke(application);
        assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, new File(MAKER_FRAMEWORK_RES).getAbsolutePath());
    }
}

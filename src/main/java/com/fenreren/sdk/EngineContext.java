/*
 * Lazily creates and caches a Context and a ClassLoader for a separately installed engine package,
 * so this process can load and run that package's code. getEngineContext builds a package context
 * that includes the engine's code, clears a private flag on that package's LoadedApk through
 * reflection, and wraps the result. getEngineClassLoader takes its loader from that context. Both
 * use double-checked locking on LOCK over volatile fields, and reset clears both under the same
 * lock so the next call rebuilds them. A failed creation leaves the cached value null, so a later
 * call tries again.
 */
package com.fenreren.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Field;

public class EngineContext {

    /**
     * Shared by both getters and reset, so building and clearing the cached values never
     * interleave.
     */
    public static final Object LOCK = new Object();
    private static final String ENGINE_PACKAGE_NAME = "com.hihonor.fenreren";
    public static String TAG = "CardUtils";
    /**
     * volatile makes a value written inside the lock visible to the unlocked first null check in
     * other threads.
     */
    public static volatile Context engineContext;
    public static volatile ClassLoader engineClassLoader;


    public static Context getEngineContext(Context originContext) {
        if (engineContext == null) {
            synchronized (LOCK) {
                if (engineContext == null) {
                    Context packageContext = null;
                    if (originContext != null) {
                        try {
                            // The application context is used when there is one; otherwise the
                            // given context is used unchanged.
                            Context createApplicationContext = originContext.getApplicationContext();
                            if (createApplicationContext != null) {
                                originContext = createApplicationContext;
                            } else {
                                Log.w(TAG, "Failed getApplicationContext: " + originContext.getPackageName());
                            }
                            Log.w(TAG, "check context: " + (originContext != null));
                            // CONTEXT_INCLUDE_CODE gives the package context a class loader for
                            // the engine's code. CONTEXT_IGNORE_SECURITY lets that code load into
                            // this process despite the platform's restrictions on loading another
                            // package's code.
                            packageContext = originContext.createPackageContext(ENGINE_PACKAGE_NAME, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                            try {
                                // mPackageInfo is read from the package context as a ContextImpl
                                // and holds the engine package's LoadedApk. A failure anywhere in
                                // this inner block is logged but keeps packageContext, so the
                                // wrapper is still built.
                                Class<?> contextImplClass = EngineContext.class.getClassLoader().loadClass("android.app.ContextImpl");
                                Field declaredField = contextImplClass.getDeclaredField("mPackageInfo");
                                declaredField.setAccessible(true);
                                Object packageInfo = declaredField.get(packageContext);

                                Class<?> loadedApkClass = EngineContext.class.getClassLoader().loadClass("android.app.LoadedApk");
                                Log.d(TAG, "change LoadedApk.mRegisterPackage value");
                                Field mRegisterPackage = loadedApkClass.getDeclaredField("mRegisterPackage");
                                mRegisterPackage.setAccessible(true);
                                // The flag is cleared only on the engine package's LoadedApk found
                                // above. Success is logged only if every reflective step before it
                                // worked.
                                mRegisterPackage.setBoolean(packageInfo, false);
                                Log.d(TAG, "getEngineContext register success");

                            } catch (ClassNotFoundException e) {
                                Log.e(TAG, "getEngineContext ClassNotFoundException", e);
                            } catch (NoSuchFieldException e) {
                                Log.e(TAG, "getEngineContext NoSuchFieldException", e);
                            } catch (IllegalAccessException e) {
                                Log.e(TAG, "getEngineContext IllegalAccessException", e);
                            } catch (Exception e) {
                                Log.e(TAG, "getEngineContext Exception", e);
                            }
                        } catch (Exception e) {
                            // This is reached when createPackageContext itself fails, for example
                            // when the engine package is not installed. packageContext stays null,
                            // nothing is cached, and null is returned.
                            Log.e(TAG, "getEngineContext error: ", e);
                        }
                        try {
                            if (packageContext != null) {
                                // getApplicationContext returns the wrapper itself, so code asking
                                // the engine context for its application context stays on the
                                // engine package context.
                                engineContext = new ContextWrapper(packageContext) {
                                    @Override
                                    public Context getApplicationContext() {
                                        return this;
                                    }
                                };
                            } else {
                                Log.e(TAG, "getEngineContext: null of packageContext");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getEngineContext ContextWrapper error: ", e);
                        }
                    } else {
                        // With a null originContext nothing is cached, so a later call with a real
                        // context can still succeed.
                        Log.d(TAG, "Failed to create context");
                    }
                }
            }
        }
        return engineContext;
    }

    public static ClassLoader getEngineClassLoader(Context originContext) {
        if (engineClassLoader == null) {
            synchronized (LOCK) {
                if (engineClassLoader == null) {
                    Log.d(TAG, "sClassLoader is null, start create");
                    // getEngineContext locks LOCK again while it is already held here, which works
                    // because Java monitors are reentrant.
                    Context context = getEngineContext(originContext);
                    if (context != null) {
                        // This loader is the package context's, and it includes the engine code
                        // because of CONTEXT_INCLUDE_CODE.
                        engineClassLoader = context.getClassLoader();
                        Log.d(TAG, "getClassLoader sClassLoader= " + engineClassLoader);
                        if (engineClassLoader != null) {
                            Log.d(TAG, "getClassLoader sClassLoader hashCode= " + engineClassLoader.hashCode());
                        }
                    } else {
                        Log.d(TAG, "getClassLoader failed: engineContext is null");
                    }
                }
            }
        }
        return engineClassLoader;
    }

    /**
     * reset does not restore the LoadedApk flag. The next getEngineContext call builds a fresh
     * package context.
     */
    public static void reset() {
        synchronized (LOCK) {
            engineClassLoader = null;
            engineContext = null;
        }
    }

    public static String getEnginePackageName() {
        return ENGINE_PACKAGE_NAME;
    }
}

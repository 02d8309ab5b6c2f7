package com.fenreren.sdk;

import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reaches into the framework's ResourcesManager, which creates and caches every Resources of the
 * process.
 */
public class AssetManagerReflector {
    private static final String RESOURCES_MANAGER = "android.app.ResourcesManager";

    private AssetManagerReflector() {
    }

    /**
     * @return the process's ResourcesManager
     */
    public static Object getInstance() throws ReflectiveOperationException {
        Class<?> cls = Class.forName(RESOURCES_MANAGER);
        Method method = cls.getDeclaredMethod("getInstance");
        method.setAccessible(true);
        return method.invoke(null);
    }

    /**
     * Adds a library's assets to every Resources built on the host's asset path.
     *
     * @param resourcesManager the ResourcesManager
     * @param hostPath host apk path
     * @param libPath library apk path
     */
    public static void appendAssetPath(Object resourcesManager, String hostPath, String libPath)
            throws ReflectiveOperationException {
        Method method = resourcesManager.getClass().getDeclaredMethod("appendLibAssetForMainAssetPath",
                String.class, String.class);
        method.setAccessible(true);
        method.invoke(resourcesManager, hostPath, libPath);
    }

    /**
     * Calls ResourcesManager.getResources. Its parameter list grew over releases, so the overload
     * with the fewest parameters that takes all the given arguments is used and the parameters
     * past them are passed as null.
     *
     * @param resourcesManager the ResourcesManager
     * @param args leading arguments
     * @return the Resources
     */
    public static Object getResources(Object resourcesManager, Object... args) throws ReflectiveOperationException {
        Method best = null;
        for (Method method : resourcesManager.getClass().getDeclaredMethods()) {
            if (!"getResources".equals(method.getName()) || method.getParameterCount() < args.length) {
                continue;
            }
            if (best == null || method.getParameterCount() < best.getParameterCount()) {
                best = method;
            }
        }
        if (best == null) {
            throw new NoSuchMethodException("ResourcesManager.getResources with " + args.length + " arguments");
        }
        Object[] callArgs = new Object[best.getParameterCount()];
        System.arraycopy(args, 0, callArgs, 0, args.length);
        Class<?>[] types = best.getParameterTypes();
        for (int i = 0; i < callArgs.length; i++) {
            // A boxed value for a parameter of another type (such as 0 for a display id kept as
            // Integer) is left as is; a mismatch for a reference type becomes null.
            if (callArgs[i] != null && !types[i].isPrimitive() && !types[i].isInstance(callArgs[i])) {
                callArgs[i] = null;
            }
        }
        best.setAccessible(true);
        return best.invoke(resourcesManager, callArgs);
    }

    /**
     * @param resourcesManager the ResourcesManager
     * @return its live list of weak references to the Resources it made
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<WeakReference<Resources>> getResourceReferences(Object resourcesManager)
            throws ReflectiveOperationException {
        Field field = resourcesManager.getClass().getDeclaredField("mResourceReferences");
        field.setAccessible(true);
        return (ArrayList<WeakReference<Resources>>) field.get(resourcesManager);
    }
}

/*
 * Reads and replaces the private mResourcesImpl field of a Resources object through reflection.
 * The Field is looked up once and cached in a static shared by all three methods. getResourcesImpl
 * and setResourcesImpl pass reflection errors to the caller, while tryGetResourcesImpl logs them
 * and returns null.
 */
package com.fenreren.sdk;

import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourcesImplAccessor {

    /**
     * Filled lazily without locking and never cleared, so concurrent first calls may each look up
     * the same field and store it.
     */
    public static Field resourcesImplField;

    public static Object getResourcesImpl(Resources resources)
            throws NoSuchFieldException, IllegalAccessException {
        if (resourcesImplField == null) {
            // The lookup is on Resources itself, so a Resources subclass instance still works,
            // since the field is declared on the base class.
            Field localField = Resources.class.getDeclaredField("mResourcesImpl");
            localField.setAccessible(true);
            resourcesImplField = localField;
        }
        Field field = resourcesImplField;
        return field.get(resources);
    }

    public static void setResourcesImpl(Resources resources, Object resourcesImpl)
            throws NoSuchFieldException, IllegalAccessException {
        if (resourcesImplField == null) {
            Field localField = Resources.class.getDeclaredField("mResourcesImpl");
            localField.setAccessible(true);
            resourcesImplField = localField;
        }
        Field field = resourcesImplField;
        // Replaces the implementation object this Resources instance delegates to. A value of the
        // wrong type fails inside Field.set with an unchecked IllegalArgumentException.
        field.set(resources, resourcesImpl);
    }

    public static Object tryGetResourcesImpl(Resources resources) {
        Object result = null;
        try {
            result = getResourcesImpl(resources);
        } catch (NoSuchFieldException|IllegalAccessException ex) {
            // A lookup failure and a field that really holds null both come back as null, so
            // callers cannot tell the two apart.
            LogUtils.logException("ResourcesClass", "failed to getResourcesImpl", ex);
        }
        return result;
    }
}

package org.brivirel.hackres;

import android.content.res.Resources;

/**
 * Resources built empty on a given class loader. The card client moves the implementation of
 * the host's resources into an instance (ResourcesImplAccessor), so views inflated from a card
 * package resolve their classes on that loader.
 */
public class HackResources extends Resources {
    public HackResources(ClassLoader classLoader) {
        super(classLoader);
    }
}

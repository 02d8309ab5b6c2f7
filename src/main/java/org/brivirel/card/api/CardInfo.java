package org.brivirel.card.api;

import android.net.Uri;

import java.util.Collection;
import java.util.Map;

/**
 * What the engine knows of an installed card: title, description, icon, required platform
 * version, permissions and dependencies.
 */
public interface CardInfo {
    String getTitle();

    String getDescription();

    int getMinPlatformVersion();

    Collection<String> getPermissionDescriptions();

    Uri getIcon();

    /**
     * @return dependencies by type, then by package
     */
    Map<String, Map<String, AppDependency>> getDependencies();
}

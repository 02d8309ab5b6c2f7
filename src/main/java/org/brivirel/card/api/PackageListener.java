package org.brivirel.card.api;

/**
 * Told when the package behind a card changes.
 */
public interface PackageListener {
    void onPackageUpdated(String pkg, Card card);

    void onPackageRemoved(String pkg, Card card);
}

/*
 * Stand-in of Android 16's android.app.wallpaper.WallpaperDescription, which android-all 15 lacks but
 * Robolectric's WallpaperManager shadow names in its methods: without it WallpaperManager cannot load
 * under the host. The launcher itself does not use it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}

/*
 * Merges another installed package's APK into the host app's resources at runtime.
 * addPluginResources first records the plugin path as an extra split directory, then builds a
 * Resources over host and plugin paths. It moves that object's implementation into a
 * ContextHackResources and swaps the new instance into the asset manager's weak reference list.
 * The static hackResources set is shared state that keeps each swapped-in instance reachable.
 */
package com.fenreren.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.brivirel.hackres.HackResources;

public class ApkResourceLoader {
  /**
   * Holds strong references to each ContextHackResources created here, because the reference list
   * patched below keeps only weak ones and the instance could otherwise be garbage collected.
   */
  public static Set<Resources> hackResources = new HashSet<>();

  @TargetApi(26)
  public static void addPluginResources(Context context, String pluginPackage) throws Exception {
    Context pluginContext = context.createPackageContext(pluginPackage, 0);
    ApplicationInfo pluginAppInfo = pluginContext.getApplicationInfo();

    String pluginPath = pluginAppInfo.sourceDir;
    String hostPath = context.getApplicationInfo().publicSourceDir;

    // Runs before the asset manager is built, so the plugin path is already in the host's split
    // lists; repeating it for the same plugin does not grow them, since appendToArray skips
    // existing values.
    addSplitSourceDir(context, pluginPath);

    Object assetManager = AssetManagerReflector.getInstance();
    AssetManagerReflector.appendAssetPath(assetManager, hostPath, pluginPath);
    Resources hostResources = (Resources) AssetManagerReflector.getResources(assetManager, null, context.getApplicationInfo().publicSourceDir, null, null, new String[0], 0, null, null, null);

    // Move the implementation of the new resources into a HackResources instance
    Object resourcesImpl = ResourcesImplAccessor.getResourcesImpl(hostResources);
    ContextHackResources resources = new ContextHackResources(ApkResourceLoader.class.getClassLoader(), context, pluginPath);
    ResourcesImplAccessor.setResourcesImpl(resources, resourcesImpl);

    // Replace the cached reference to the new resources with the HackResources instance
    ArrayList<WeakReference<Resources>> resourcesReferences = AssetManagerReflector.getResourceReferences(assetManager);
    // Only the first reference pointing at hostResources is replaced; if none matches, the list is
    // left as is but the wrapper is still added to the set.
    for (int i = 0; i < resourcesReferences.size(); i++) {
      WeakReference<Resources> ref = resourcesReferences.get(i);
      Resources r = ref.get();
      if (r == hostResources) {
        resourcesReferences.set(i, new WeakReference(resources));
        break;
      }
    }
    hackResources.add(resources);
  }

  @TargetApi(26)
  public static void addSplitSourceDir(Context context, String pluginPath) throws Exception {
    String[] splitResDirs;

    ApplicationInfo hostAppInfo = context.getApplicationInfo();
    // Both the ApplicationInfo copy and the private split list read via reflection get the plugin
    // path.
    hostAppInfo.splitSourceDirs = appendToArray(hostAppInfo.splitSourceDirs, pluginPath);

    Object packageInfo = PackageInfoReflector.getPackageInfo(context);
    splitResDirs = (String[]) SplitResDirsReflector.getSplitResDirs(packageInfo);
    splitResDirs = appendToArray(splitResDirs, pluginPath);
    SplitResDirsReflector.setSplitResDirs(packageInfo, splitResDirs);
  }

  /**
   * Returns the same array instance when value is already present, otherwise a new array with
   * value last; e.g. {"a"} plus "b" gives {"a","b"}, and null plus "b" gives {"b"}.
   */
  public static String[] appendToArray(String[] array, String value) {
    if (containsString(array, value)) {
      return array;
    }
    int arraySize = 0;
    if (array != null) {
      arraySize = array.length;
    }

    String[] result = new String[arraySize + 1];
    if (array != null) {
      System.arraycopy(array, 0, result, 0, array.length);
    }
    result[arraySize] = value;
    return result;
  }

  /**
   * Objects.equals needs API 19; it lets null elements and a null value compare without throwing,
   * and a null array contains nothing.
   */
  @TargetApi(19)
  public static boolean containsString(String[] array, String value) {
    if (array == null) return false;

    for (int i = 0; i < array.length; i++)
      if (Objects.equals(array[i], value)) return true;
    return false;
  }

  public static class ContextHackResources extends HackResources {
    /**
     * Held weakly so the static set does not keep the context alive.
     */
    public WeakReference<Context> contextRef;

    public String sourceDir;

    public ContextHackResources(ClassLoader cl, Context context, String sourceDir) {
      super(cl);
      contextRef = new WeakReference<>(context);
      this.sourceDir = sourceDir;
    }
  }
}

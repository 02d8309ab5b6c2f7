package com.hihonor.android.launcher.start;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.res.android.ConfigDescription;
import org.robolectric.res.android.ResTable_config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Robolectric as the launcher's host, in Android's order: the manifest's content providers are
 * installed before Application.onCreate (Robolectric otherwise creates them on first use), and the
 * device OS maker's framework resources are loaded beside Android's own.
 */
public class HomeHostRunner extends RobolectricTestRunner {
    private static final String MAKER_FRAMEWORK_RES = "target/androidhnext.apk";

    private static String sDeviceNamed;

    private ClassLoader mSandboxLoader;

    private Runnable mReleaseLoopers;

    /**
     * Build properties of the device a test class runs as ("key=value"), set before the Application
     * is created, as a device has them from its build.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DeviceProperties {
        String[] value();
    }

    /**
     * Files the device's image puts on its data partition, by their path in it (e.g.
     * "cust/xml/hn_launcher_default_config.xml"); each is the test resource of that path beside the
     * test class, or in the test resource folder "from" names (e.g. another part's, to share its files).
     * They are there before the Application is created, as on a device.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DeviceFiles {
        String[] value();

        String from() default "";
    }

    public HomeHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        // beside the shadows a test names in its @Config
        List<Class<?>> shadows = new ArrayList<>(Arrays.asList(super.getExtraShadows(method)));
        Collections.addAll(shadows, HomeHostLocaleData.class, HomeHostLauncherApps.class, HomeHostUserManager.class,
                HomeHostEnvironment.class, HomeHostAppWidgetHost.class, HomeHostAppWidgetHostView.class,
                HomeHostAppWidgetManager.class, HomeHostPackageInstaller.class);
        return shadows.toArray(new Class<?>[0]);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        ClassLoader classLoader = sandbox.getRobolectricClassLoader();
        mSandboxLoader = classLoader;
        // A device's build names its panel's density (ro.sf.lcd_density), which the launcher reads from its
        // first start on (MoreDpiAdapter); Robolectric's build has none, so the display's density is given.
        Method setProperty = classLoader.loadClass("org.robolectric.shadows.ShadowSystemProperties")
                .getMethod("override", String.class, String.class);
        setProperty.invoke(null, "ro.sf.lcd_density", String.valueOf(displayDensity(method)));
        DeviceProperties properties = method.getDeclaringClass().getAnnotation(DeviceProperties.class);
        if (properties != null) {
            Method override = classLoader.loadClass("org.robolectric.shadows.ShadowSystemProperties")
                    .getMethod("override", String.class, String.class);
            for (String property : properties.value()) {
                int split = property.indexOf('=');
                override.invoke(null, property.substring(0, split), property.substring(split + 1));
            }
        }
        Map<String, byte[]> deviceFiles = new HashMap<>();
        DeviceFiles files = method.getDeclaringClass().getAnnotation(DeviceFiles.class);
        for (String path : files != null ? files.value() : new String[0]) {
            try (InputStream in = method.getDeclaringClass().getResourceAsStream(files.from() + path)) {
                deviceFiles.put(path, in.readAllBytes());
            }
        }
        Field placed = classLoader.loadClass(HomeHostEnvironment.class.getName()).getDeclaredField("sDeviceFiles");
        placed.setAccessible(true);
        placed.set(null, deviceFiles);
        classLoader.loadClass(HomeHostAppWidgetHost.class.getName()).getMethod("reset").invoke(null);
        // The application is made on first use (robolectric.properties: lazyApplication), so that the
        // device OS maker's framework resources (stand-in: stubs/androidhnext, built by the build) are
        // among the system's assets before it starts, as on the device: every Resources made later
        // (the application's, an activity's) starts from them.
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Class<?> assetManager = classLoader.loadClass("android.content.res.AssetManager");
        Object system = assetManager.getMethod("getSystem").invoke(null);
        Object[] systemAssets = (Object[]) assetManager.getMethod("getApkAssets").invoke(system);
        Class<?> apkAssets = classLoader.loadClass("android.content.res.ApkAssets");
        // an earlier test in this JVM may have put them there already
        if (!deviceNamed().equals(apkAssets.getMethod("getAssetPath").invoke(systemAssets[systemAssets.length - 1]))) {
            Object[] withMaker = Arrays.copyOf(systemAssets, systemAssets.length + 1);
            withMaker[systemAssets.length] = apkAssets.getMethod("loadFromPath", String.class).invoke(null, deviceNamed());
            assetManager.getMethod("setApkAssets", withMaker.getClass(), boolean.class).invoke(system, withMaker, true);
            Field systemApkAssets = assetManager.getDeclaredField("sSystemApkAssets");
            systemApkAssets.setAccessible(true);
            systemApkAssets.set(null, withMaker);
        }
        // Robolectric drops an earlier test's graphics objects at its end, while the launcher's pool of icon
        // factories (LauncherIcons.sPool) keeps their canvases: as in a new process, the pool starts empty (a
        // new pool id retires the factories still out).
        Class<?> icons = classLoader.loadClass("com.hihonor.android.launcher.graphics.LauncherIcons");
        icons.getField("sPool").set(null, null);
        icons.getField("sPoolId").setInt(null, icons.getField("sPoolId").getInt(null) + 1);
        // A device's trace only records an async section begun again under a running one's name and cookie (the
        // page indicator and the drawer guide's dots share theirs); Robolectric's throws unless told otherwise.
        classLoader.loadClass("org.robolectric.shadows.ShadowTrace")
                .getMethod("doNotUseSetCrashOnIncorrectUsage", boolean.class).invoke(null, false);
        classLoader.loadClass("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
        // The card managers' holder (CardstyleHolders) is the process's: if an earlier test made it, its widget
        // card store reads the installed card providers again at the loader's start, as in a new process.
        Method loaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        loaded.setAccessible(true);
        if (loaded.invoke(classLoader, "com.hihonor.android.launcher.cardstyle.CardstyleHolders$Holder") != null) {
            Object store = classLoader.loadClass("com.hihonor.android.launcher.cardstyle.CardstyleHolders")
                    .getMethod("getSystemWidgetCardMgr").invoke(null);
            Field inited = store.getClass().getDeclaredField("mHasInited");
            inited.setAccessible(true);
            ((AtomicBoolean) inited.get(store)).set(false);
            // and no earlier test's card panel is open (its manager would keep it on that test's home)
            Object holders = classLoader.loadClass("com.hihonor.android.launcher.cardstyle.CardstyleHolders")
                    .getMethod("getInstance").invoke(null);
            Field panel = holders.getClass().getDeclaredField("mCardWidgetCustomizeManager");
            panel.setAccessible(true);
            panel.set(holders, classLoader.loadClass(
                    "com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager").getConstructor().newInstance());
        }
        // The one-key clean widgets' handler (OneKeyCleanHandler) is the process's: as in a new process, no
        // earlier test's widget view listens to it for the memory percent.
        if (loaded.invoke(classLoader, "com.hihonor.android.launcher.widget.OneKeyCleanHandler") != null) {
            Object handler = classLoader.loadClass("com.hihonor.android.launcher.widget.OneKeyCleanHandler")
                    .getField("INSTANCE").get(null);
            ((List<?>) handler.getClass().getField("mlisteners").get(handler)).clear();
        }
        // The names' wallpaper colour (WallpaperResolver's) is the process's: as in a new process, no earlier
        // test's wallpaper leaves them dark; the launcher reads this test's wallpaper at its start.
        if (loaded.invoke(classLoader, "com.hihonor.android.launcher.wallpaper.WallpaperResolver") != null) {
            classLoader.loadClass("com.hihonor.android.launcher.wallpaper.WallpaperResolver")
                    .getField("sIsBlackColor").setBoolean(null, false);
        }
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            mReleaseLoopers = (Runnable) mSandboxLoader.loadClass(LooperHold.class.getName())
                    .getMethod("hold").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            super.finallyAfterTest(method);
        } finally {
            if (mReleaseLoopers != null) {
                mReleaseLoopers.run();
                mReleaseLoopers = null;
            }
        }
    }

    /**
     * At a test's end the app's background loopers (the static launcher-loader and the other HandlerThreads,
     * which outlive a test in this JVM) finish the message they run, then wait while Robolectric resets the
     * test's state, which drops their pending messages: no test's work runs into the next test.
     */
    public static final class LooperHold {
        private static final long WAIT_MS = 60_000;

        public static Runnable hold() throws InterruptedException {
            CountDownLatch released = new CountDownLatch(1);
            List<CountDownLatch> holding = new ArrayList<>();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Looper looper = thread instanceof HandlerThread ? ((HandlerThread) thread).getLooper() : null;
                CountDownLatch held = new CountDownLatch(1);
                if (looper != null && new Handler(looper).postAtFrontOfQueue(() -> {
                    held.countDown();
                    try {
                        released.await(WAIT_MS, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                })) {
                    holding.add(held);
                }
            }
            long end = System.currentTimeMillis() + WAIT_MS;
            for (CountDownLatch held : holding) {
                // the message a looper runs may wait for the main thread
                while (!held.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                }
            }
            return released::countDown;
        }
    }

    /**
     * The stand-in under the package name it has on the device, "androidhnext", by which the launcher looks
     * its resources up (aapt2 takes only a dotted manifest package, so it is built as "androidhnext.res").
     * Written once a run: the resources of earlier tests may still read it.
     */
    private static synchronized String deviceNamed() throws IOException {
        if (sDeviceNamed != null) {
            return sDeviceNamed;
        }
        File named = File.createTempFile("androidhnext", ".apk");
        named.deleteOnExit();
        try (ZipFile in = new ZipFile(MAKER_FRAMEWORK_RES);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(named))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(entry).readAllBytes();
                ZipEntry copy = new ZipEntry(entry.getName());
                if (entry.getName().equals("resources.arsc")) {
                    // the package chunk's name, UTF-16 in a 128-char field: cut after "androidhnext"
                    byte[] built = "androidhnext.res".getBytes(StandardCharsets.UTF_16LE);
                    int at = indexOf(data, built);
                    Arrays.fill(data, at + "androidhnext".length() * 2, at + built.length, (byte) 0);
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        sDeviceNamed = named.getAbsolutePath();
        return sDeviceNamed;
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
                return i;
            }
        }
        throw new IllegalStateException("no package name in the maker's resource table");
    }

    /** The display density the test's qualifiers give (Robolectric's default: mdpi, 160). */
    private static int displayDensity(FrameworkMethod method) {
        String qualifiers = ((RobolectricFrameworkMethod) method).getConfiguration().get(Config.class).qualifiers();
        ResTable_config display = new ResTable_config();
        ConfigDescription.parse(qualifiers.replaceFirst("^\\+", ""), display);
        return display.density != 0 ? display.density : 160;
    }
}

package com.hihonor.android.launcher.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.Context;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.unihome.UniHomeLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of the start, as Android does it: installs apps into the package manager, starts
 * the HOME activity with the HOME intent (the Application comes from the manifest), lets the
 * loader finish, and reads what the home screen shows.
 */
public final class HomeHost {
    private HomeHost() {
    }

    /** Taps the list's row that shows the item (a settings page's preference), as a finger would. */
    public static void tapListItem(ListView list, Object item) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == item) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("not shown: " + item);
    }

    /** The first view in the tree under view (itself first, then depth first) that is wanted; null if none. */
    public static View findView(View view, java.util.function.Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view's left, top, right and bottom on the screen. */
    public static int[] bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    /** The first view on the home screen's pages, then on its dock, that is wanted; null if none. */
    public static View shown(Launcher launcher, java.util.function.Predicate<View> wanted) {
        Workspace workspace = launcher.getWorkspace();
        for (int page = 0; page <= workspace.getChildCount(); page++) {
            View layout = page < workspace.getChildCount() ? workspace.getChildAt(page)
                    : launcher.getHotseat() != null ? launcher.getHotseat().getLayout() : null;
            ViewGroup items = layout instanceof CellLayout ? ((CellLayout) layout).getShortcutsAndWidgets() : null;
            for (int i = 0; items != null && i < items.getChildCount(); i++) {
                if (wanted.test(items.getChildAt(i))) {
                    return items.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The item of that title on the home screen's pages or dock; fails if none. */
    public static View icon(Launcher launcher, String title) {
        View icon = shown(launcher, view -> view.getTag() instanceof ItemInfo
                && title.equals(String.valueOf(((ItemInfo) view.getTag()).getTitle())));
        if (icon == null) {
            throw new AssertionError("not on the home screen: " + title);
        }
        return icon;
    }

    /** The view drawn alone, as its parent draws it: its content scrolled (a centred single-line label scrolls). */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /** Sets a plain wallpaper of the colour, the phone screen's size, as a user would before the start. */
    public static void setPlainWallpaper(int colour) throws IOException {
        Bitmap wallpaper = Bitmap.createBitmap(720, 1520, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(colour);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);
    }

    /** The window drawn whole over a plain ground of the colour (the wallpaper the screen shows behind it). */
    public static Bitmap drawnOver(View window, int colour) {
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(colour);
        window.draw(new Canvas(screen));
        return screen;
    }

    /** The best contrast, within the box {left, top, right, bottom} of the screen, of a pixel to the box's top left one (behind a word). */
    public static double drawnContrast(Bitmap screen, int[] box) {
        double contrast = 1;
        for (int x = box[0]; x < box[2]; x++) {
            for (int y = box[1]; y < box[3]; y++) {
                contrast = Math.max(contrast, ColorUtils.calculateContrast(screen.getPixel(x, y), screen.getPixel(box[0], box[1])));
            }
        }
        return contrast;
    }

    /** The leftmost column in which something is drawn between the rows top (inclusive) and bottom; the width if none. */
    public static int leftmostDrawn(Bitmap bitmap, int top, int bottom) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = top; y < bottom; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return x;
                }
            }
        }
        return bitmap.getWidth();
    }

    /** The first and the last row in which something is drawn; the height and -1 if none. */
    public static int[] drawnRows(Bitmap bitmap) {
        int[] rows = {bitmap.getHeight(), -1};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    rows[0] = Math.min(rows[0], y);
                    rows[1] = y;
                    break;
                }
            }
        }
        return rows;
    }

    /** Installs an app with one launcher activity, named after its package. */
    public static void installApp(String packageName, String label) {
        installApp(new ComponentName(packageName, packageName + ".MainActivity"), label);
    }

    /** Installs an app whose launcher activity is the given component. */
    public static void installApp(ComponentName component, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ActivityInfo activity = packages.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        activity.exported = true;
        activity.applicationInfo.sourceDir = "/data/app/" + component.getPackageName() + "/base.apk";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, filter);
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity,
                new IncrementalStatesInfo(false, 1.0f, 0L), Process.myUserHandle());
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
        // an app with a stand-in of its resources (stubs/apps) has them, as its package does on a device
        File apk = new File("target/apps/" + component.getPackageName() + ".apk");
        if (apk.exists()) {
            AssetManager assets = new AssetManager();
            assets.addAssetPath(apk.getAbsolutePath());
            ShadowPackageManager.resources.put(component.getPackageName(), new Resources(assets,
                    context.getResources().getDisplayMetrics(), context.getResources().getConfiguration()));
        }
    }

    /**
     * Another call on the database: once the log line is written, it takes the database's connection on
     * its own thread, and ends only when the logging thread waits for the connection. Hands back the log's
     * stream, which the caller puts back.
     */
    public static PrintStream holdDatabaseWhenLogged(SQLiteDatabase db, String line) {
        db.acquireReference();
        CountDownLatch held = new CountDownLatch(1);
        PrintStream log = ShadowLog.stream;
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String logged) {
                if (logged.contains(line) && held.getCount() > 0) {
                    Thread loader = Thread.currentThread();
                    new Thread(() -> {
                        db.beginTransaction();
                        held.countDown();
                        while (!Arrays.toString(loader.getStackTrace()).contains("waitForConnection")) {
                            Thread.onSpinWait();
                        }
                        db.releaseReference();
                        db.endTransaction();
                    }).start();
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        return log;
    }

    /** The system's file provider (its stand-in in stubs/apps), through which the home shares files. */
    public static void installSystemFileProvider() {
        String pkg = "com.hihonor.internal.app";
        Context context = RuntimeEnvironment.getApplication();
        AssetManager assets = new AssetManager();
        assets.addAssetPath(new File("target/apps/" + pkg + ".apk").getAbsolutePath());
        Resources resources = new Resources(assets, context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration());
        ShadowPackageManager.resources.put(pkg, resources);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = pkg + ".fileprovider";
        provider.packageName = pkg;
        provider.name = "androidx.core.content.FileProvider";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = pkg;
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", resources.getIdentifier("file_paths", "xml", pkg));
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
    }

    /**
     * Installs an installed app's widget provider as the widget service has it: in the service's
     * list, which binding reads, and in the user's, which the launcher lists; the user has let the
     * launcher bind widgets (the system's bind dialog answered once). A card provider says so in
     * its receiver's meta-data; resizeMode is AppWidgetProviderInfo's (RESIZE_NONE, RESIZE_BOTH...).
     */
    public static void installWidget(ComponentName component, String label, int minWidth, int minHeight,
            int cellsX, int cellsY, boolean card, int resizeMode) {
        Context context = RuntimeEnvironment.getApplication();
        // the app's receiver: the one its manifest declares (the launcher's own providers), else a new one
        ActivityInfo receiver = shadowOf(context.getPackageManager()).addReceiverIfNotPresent(component);
        if (card) {
            receiver.metaData = new Bundle();
            receiver.metaData.putString("com.hihonor.android.launcher.widget_type", "cardstyle");
        }
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = component;
        provider.providerInfo = receiver;
        provider.label = label;
        provider.minWidth = minWidth;
        provider.minHeight = minHeight;
        provider.targetCellWidth = cellsX;
        provider.targetCellHeight = cellsY;
        provider.resizeMode = resizeMode;
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        shadowOf(widgets).addInstalledProvider(provider);
        shadowOf(widgets).addInstalledProvidersForProfile(Process.myUserHandle(), provider);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
    }

    /** Starts the default HOME activity and waits until its loader has bound the items. */
    public static Launcher startHome() throws InterruptedException {
        return startHome(UniHomeLauncher.class);
    }

    /**
     * Starts the given HOME activity of the launcher and waits until its loader has bound the items.
     * Another home than the default one is, as on a device once it was chosen, the enabled home
     * component, the default one disabled.
     */
    public static <T extends Launcher> T startHome(Class<T> homeClass) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(context, homeClass);
        if (homeClass != UniHomeLauncher.class) {
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, UniHomeLauncher.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        // Android lets the default home read other apps' shortcuts.
        shadowOf(context.getSystemService(LauncherApps.class)).setHasShortcutHostPermission(true);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setComponent(component);
        T launcher = Robolectric.buildActivity(homeClass, home).setup().get();
        // As on a device, the main thread's clock moves on and the thread wakes for frames while
        // the loader works, so delayed binds come due and idle handlers run.
        // The load has run to its end once the model has let go of its task (the last step of
        // LoaderTask.run) and the worker has run what that load queued behind it.
        Handler main = new Handler(Looper.getMainLooper());
        CountDownLatch workerDone = null;
        for (int i = 0; i < 1200; i++) {
            boolean loading = launcher.isLoaderTaskRunning() || launcher.isWorkspaceLoading()
                    || launcher.getWorkspace() == null
                    || (launcher.getModel() != null && launcher.getModel().getLoaderTask() != null);
            if (loading) {
                workerDone = null;
            } else if (workerDone == null) {
                workerDone = new CountDownLatch(1);
                LauncherModel.getWorker().post(workerDone::countDown);
            } else if (workerDone.getCount() == 0) {
                break;
            }
            main.post(() -> { });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The wallpaper's text colour is worked out on the binder helper thread, done on a device by the time one looks.
        CountDownLatch wallpaperDone = new CountDownLatch(1);
        Executors.BINDER_HELPER_EXECUTOR.execute(wallpaperDone::countDown);
        wallpaperDone.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /** Each item the home screen shows: "page N (x,y) title", or "dock (x,y) title", folders with their items. */
    public static List<String> shownItems(Launcher launcher) {
        List<String> lines = new ArrayList<>();
        Workspace workspace = launcher.getWorkspace();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            View child = workspace.getChildAt(page);
            if (child instanceof CellLayout) {
                addItems(lines, "page " + page, (CellLayout) child);
            }
        }
        if (launcher.getHotseat() != null && launcher.getHotseat().getLayout() != null) {
            addItems(lines, "dock", launcher.getHotseat().getLayout());
        }
        return lines;
    }

    private static void addItems(List<String> lines, String where, CellLayout layout) {
        ViewGroup items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            Object tag = items.getChildAt(i).getTag();
            if (!(tag instanceof ItemInfo)) {
                continue;
            }
            ItemInfo info = (ItemInfo) tag;
            String line = where + " (" + info.getCellX() + "," + info.getCellY() + ") " + info.getTitle();
            if (info instanceof FolderInfo) {
                List<String> titles = new ArrayList<>();
                for (ShortcutInfo item : ((FolderInfo) info).getShortcutInfoList()) {
                    titles.add(String.valueOf(item.getTitle()));
                }
                line += " [folder: " + String.join(", ", titles) + "]";
            }
            lines.add(line);
        }
    }

    /** The columns of the item's row in launcher.db, once the model's writes are done; "" if none. */
    public static String row(long id, String... columns) {
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), columns, "_id = ?",
                new String[] {String.valueOf(id)}, null)) {
            if (!cursor.moveToFirst()) {
                return "";
            }
            StringBuilder values = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < columns.length; i++) {
                values.append(' ').append(cursor.getString(i));
            }
            return values.toString();
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The system draws the wallpaper behind the launcher's window; here a plain one stands in.
        canvas.drawColor(0xFF2E4A6B);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

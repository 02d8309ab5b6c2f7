package com.hihonor.android.launcher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.util.Executors;
import com.android.systemui.SystemUiProxyStandIn;
import com.android.systemui.shared.recents.IOverviewProxy;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.HomeMoreSettings;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.popularapps.host.PopularAppsRemoteService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Setups that the tests of several parts share: the clock app's widget with the home in edit mode, a
 * drag from a list onto the page, the calendar app's month card, two service cards put on the home
 * screen through the outside add-card API, SystemUI's binding of the overview service and the
 * popular-apps app with its folder, Mail's shortcut and the preview of the calendar's cards.
 */
public final class HomeSetups {
    /** The clock app's 2x2 widget. */
    public static final ComponentName CLOCK_WIDGET =
            new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    /** The calendar app's month card. */
    public static final ComponentName CALENDAR_MONTH = new ComponentName("com.hihonor.calendar",
            "com.hihonor.calendar.widget.month.medium.MediumMonthWidgetProvider");

    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    private HomeSetups() {
    }

    /** The calendar app installed with its month card (a 4x2 card provider). */
    public static void installCalendarCard() {
        HomeHost.installApp("com.hihonor.calendar", "Calendar");
        HomeHost.installWidget(CALENDAR_MONTH, "Month", 250, 110, 4, 2, true, AppWidgetProviderInfo.RESIZE_NONE);
    }

    /** The clock app with its widget installed, the 4x6 grid. */
    public static void installClockWidget() {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.clock", "Clock");
        HomeHost.installWidget(CLOCK_WIDGET, "Clock widget", 100, 100, 2, 2, false, AppWidgetProviderInfo.RESIZE_NONE);
    }

    /** The clock app with its widget installed; the home (4x6 grid) started and put in edit mode. */
    public static Launcher startInEditModeWithClockWidget() throws Exception {
        installClockWidget();
        Launcher launcher = HomeHost.startHome();
        new HomeHostTouch(launcher).enterEditMode(launcher.getWorkspace().getChildAt(0));
        return launcher;
    }

    /** A long press on the list's item, and the finger let go a quarter down the first page's middle. */
    public static void dragOntoFirstPage(Launcher launcher, View item) {
        HomeHostTouch touch = new HomeHostTouch(launcher);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        touch.longPress(item);
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        if (at[0] < 0) {
            // the first page lies left of the screen: held at the screen's edge, the pages turn to it
            touch.moveTo(1, at[1] + page.getHeight() * page.getScaleY() / 4);
            touch.frames(500);
            page.getLocationOnScreen(at);
        }
        touch.moveTo(at[0] + page.getWidth() * page.getScaleX() / 2, at[1] + page.getHeight() * page.getScaleY() / 4);
        touch.up();
    }

    /** The clock widget shown on a page, its row in launcher.db holding the page and cell it is shown on. */
    public static LauncherAppWidgetInfo clockWidgetShownAndSaved(Launcher launcher) {
        View shown = HomeHost.shown(launcher, v -> v instanceof LauncherAppWidgetHostView
                && v.getTag() instanceof LauncherAppWidgetInfo
                && CLOCK_WIDGET.equals(((LauncherAppWidgetInfo) v.getTag()).providerName));
        assertNotNull("not shown: " + HomeHost.shownItems(launcher), shown);
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) shown.getTag();
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.getFavoriteContentUri(""), new String[] {"screen", "cellX", "cellY"},
                "appWidgetId = ?", new String[] {String.valueOf(info.appWidgetId)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(info.getScreenId() + " " + info.getCellX() + " " + info.getCellY(),
                    row.getLong(0) + " " + row.getInt(1) + " " + row.getInt(2));
        }
        return info;
    }

    /**
     * Two service cards of the size ("S", "M"), Weather's and Notes', put on the home screen through
     * the outside add-card API (the card engine installed before the home starts); its answer.
     */
    public static Bundle addTwoCards(String size) {
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        extras.putString("serviceCardInfoStr", "["
                + "{\"serviceId\":\"s1\",\"serviceName\":\"Weather\",\"card\":{\"cardId\":\"c1\",\"cardType\":3,"
                + "\"cardDeeplink\":\"hap://card/com.example.weather/main\",\"size\":\"" + size + "\"}},"
                + "{\"serviceId\":\"s2\",\"serviceName\":\"Notes\",\"card\":{\"cardId\":\"c2\",\"cardType\":3,"
                + "\"cardDeeplink\":\"hap://card/com.example.notes/main\",\"size\":\"" + size + "\"}}]");
        return RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.hihonor.android.launcher.settings"), "addMultiCardsToLauncher", null, extras);
    }

    /**
     * SystemUI binds the launcher's overview service and hands it its proxy and one of the shell's
     * interfaces (extra, binder); the launcher opens its monitor on its helper thread, then finishes
     * on the main thread. SystemUI's proxy.
     */
    public static SystemUiProxyStandIn bindOverviewService(String shellExtra, IBinder shell) throws Exception {
        Intent bind = new Intent("android.intent.action.QUICKSTEP_SERVICE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeHostInput.serveGestureMonitors();
        IOverviewProxy overview = IOverviewProxy.Stub.asInterface(
                Robolectric.buildService(TouchInteractionService.class, bind).create().get().onBind(bind));
        SystemUiProxyStandIn systemUi = new SystemUiProxyStandIn();
        Bundle params = new Bundle();
        params.putBinder("extra_sysui_proxy", systemUi);
        params.putBinder(shellExtra, shell);
        overview.onInitialize(params);
        shadowOf(Executors.UI_HELPER_EXECUTOR.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return systemUi;
    }

    /**
     * The popular-apps app installed, its service answering from the cloud folder tests'
     * popular-apps.json; the 4x6 grid.
     */
    public static void installPopularApps() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        System.setProperty(PopularAppsRemoteService.DATA_FILE_PROPERTY, Paths.get(HomeSetups.class.getResource(
                "/com/hihonor/android/launcher/cloudfolder/popular-apps.json").toURI()).toString());
        HomeHost.installApp("com.hihonor.popularapps", "Popular apps");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.popularapps", "com.hihonor.popularapps.aidl.RemoteService"),
                Robolectric.setupService(PopularAppsRemoteService.class).onBind(null));
    }

    /**
     * The popular-apps app installed (installPopularApps) and the home started; the preset layout's
     * popular-apps folder (appid 100) once it holds the given number of items. The recommended apps
     * join it 500 ms after the bind, answered on other threads; the main clock moves on while they work.
     */
    public static FolderInfo startWithPopularAppsFolder(int items) throws Exception {
        installPopularApps();
        HomeHost.startHome();
        FolderInfo folder = CloudFolderManager.getInstance().getFolderByAppId("100");
        assertNotNull(folder);
        for (int i = 0; i < 100 && folder.getShortcutInfoList().size() < items; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return folder;
    }

    /** Mail's shortcut Compose, as Mail builds it. */
    public static ShortcutInfo mailCompose() throws Exception {
        return new ShortcutInfo.Builder(RuntimeEnvironment.getApplication().createPackageContext(
                MAIL.getPackageName(), 0), "compose").setShortLabel("Compose").setActivity(MAIL)
                .setIntent(new Intent(Intent.ACTION_SEND)).build();
    }

    /** Mail installed, with its dynamic shortcut Compose. */
    public static void installMailWithComposeShortcut() throws Exception {
        HomeHost.installApp(MAIL, "Mail");
        ShortcutInfo compose = mailCompose();
        compose.addFlags(ShortcutInfo.FLAG_DYNAMIC); // as the shortcut service marks a published one
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class)).addDynamicShortcut(compose);
    }

    /**
     * Three new apps (Alpha, Beta, Gamma) on a 4x6 home, and the home settings' auto-align switch
     * tapped on or left off.
     */
    public static void installThreeAppsWithAutoAlign(boolean isAutoAlign) {
        Settings.setDesktopLayoutCells("4x6,5x6");
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            HomeHost.installApp("com.example." + name.toLowerCase(Locale.ROOT), name);
        }
        Context context = RuntimeEnvironment.getApplication();
        HomeMoreSettings settings = Robolectric.buildActivity(HomeMoreSettings.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")
                        .setComponent(new ComponentName(context, HomeMoreSettings.class))).setup().get();
        if (isAutoAlign) {
            HomeHost.tapListItem(settings.getListView(), settings.findPreference("auto_align"));
        }
        settings.finish();
    }

    /** The home turned by left swipes to the page that shows the item of that title; the page. */
    public static CellLayout turnToPageOf(Launcher launcher, HomeHostTouch touch, String title) {
        Workspace workspace = launcher.getWorkspace();
        View item = HomeHost.icon(launcher, title);
        CellLayout page = (CellLayout) item.getParent().getParent();
        while (workspace.getCurrentPage() < workspace.indexOfChild(page)) {
            touch.down(workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
            touch.moveTo(workspace.getWidth() * 0.1f, workspace.getHeight() / 2f);
            touch.up();
        }
        return page;
    }

    /**
     * From page 1 a right swipe turns the home to page 0, which shows; the app of that title is tapped there.
     * The activity that tap started.
     */
    public static Intent turnBackToPageZeroAndTap(Launcher launcher, HomeHostTouch touch, String title) {
        Workspace workspace = launcher.getWorkspace();
        touch.down(workspace.getWidth() * 0.1f, workspace.getHeight() / 2f);
        touch.moveTo(workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
        touch.up();
        touch.frames(1000);
        assertEquals(0, workspace.getCurrentPage());
        assertEquals("page 0 is shown", View.VISIBLE, workspace.getChildAt(0).getVisibility());
        touch.tap(HomeHost.icon(launcher, title));
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The folder opened by taps: the first shows the folder guide once, which the user leaves. */
    public static Folder openFolder(Launcher launcher, HomeHostTouch touch, View folderIcon) {
        touch.tap(folderIcon);
        if (launcher.getWorkspace().getOpenFolder() == null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            touch.tap(folderIcon);
        }
        return launcher.getWorkspace().getOpenFolder();
    }

    /** The titles of the folder's apps in reading order. */
    public static List<String> folderTitles(Folder folder) {
        List<String> titles = new ArrayList<>();
        for (View view : folder.getItemsInReadingOrder()) {
            titles.add(String.valueOf(((ItemInfo) view.getTag()).getTitle()));
        }
        return titles;
    }

    /**
     * The calendar's month and agenda cards; the one at the index, in the order the widget service lists the app's
     * cards, put on the locked home, and its popup's More tapped: the preview of the app's cards, on it.
     */
    public static ViewPager openCardPreview(int index) throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        installCalendarCard();
        HomeHost.installWidget(
                new ComponentName("com.hihonor.calendar", "com.hihonor.calendar.widget.AgendaWidgetProvider"),
                "Agenda", 250, 110, 4, 2, true, AppWidgetProviderInfo.RESIZE_NONE);
        // on the locked home a long press on a card shows its popup
        Settings.setHomeLock(true, 0);
        Launcher launcher = HomeHost.startHome();
        ComponentName chosen = CardstyleHolders.getSystemWidgetCardMgr().getWidgetCardProviders()
                .get("com.hihonor.calendar").get(index).provider;
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        extras.putString("serviceCardInfoStr", "[{\"serviceId\":\"s1\",\"serviceName\":\"Calendar\",\"card\":{"
                + "\"cardType\":2,\"widgetPackage\":\"com.hihonor.calendar\",\"widgetClass\":\""
                + chosen.getClassName() + "\"}}]");
        launcher.getContentResolver().call(Uri.parse("content://com.hihonor.android.launcher.settings"),
                "addMultiCardsToLauncher", null, extras);
        View card = HomeHost.shown(launcher, v -> v instanceof AppCardRootView
                && chosen.equals(((CardstyleItemInfo) v.getTag()).providerName));
        return openCardPreview(launcher, card, index);
    }

    /**
     * The card on the locked home long pressed and its popup's More tapped: the preview of its app's or service's
     * cards, on the one at the index.
     */
    public static ViewPager openCardPreview(Launcher launcher, View card, int index) throws Exception {
        HomeHostTouch touch = new HomeHostTouch(launcher);
        // the first long press on a card shows the stack guide, which the back key leaves
        touch.longPress(card);
        touch.up();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        touch = new HomeHostTouch(launcher);

        touch.longPress(card);
        touch.up();
        touch.tap(HomeHost.findView(PopupContainerWithArrow.getOpen(launcher), v -> v instanceof TextView
                && v.isShown() && "More".contentEquals(((TextView) v).getText())));
        ViewPager pager = launcher.getDragLayer().findViewById(R.id.card_pager);
        for (int wait = 0; (pager.getChildCount() < 2 || pager.getCurrentItem() != index) && wait < 300; wait++) {
            Thread.sleep(10);
            touch.frames(16);
        }
        touch.frames(2000);
        return pager;
    }
}

/*
 * Tests the launcher's content provider, mostly through ContentResolver URIs on its authority and
 * once through a static helper on a bare in-memory database. `rows()` flattens each row to
 * "package container cellX", ordered by _id, so layouts are compared in insertion order. `itemOf`
 * finds model items by title in `LauncherModel.getItemsIdMap()`. The badge tests set the calling
 * uid with ShadowBinder before calling the provider, so the provider sees the call as coming from
 * that app.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's database through content://com.hihonor.android.launcher.settings.
 */
@RunWith(HomeHostRunner.class)
public class LauncherProviderTest {
    private static final String AUTHORITY = "com.hihonor.android.launcher.settings";

    private final Context mContext = RuntimeEnvironment.getApplication();

    private final ContentResolver mResolver = mContext.getContentResolver();

    @Test
    public void firstStartWritesTheDefaultLayoutOfInstalledAppsAndKeepsAnInsert() {
        // the launcher starts anew with cleared data on a phone that has two of the layout's apps
        HomeHost.installApp("com.android.dialer", "Phone");
        HomeHost.installApp("com.android.settings", "Settings");
        // Deleting launcher.db before `setupContentProvider` makes the provider build the database
        // anew, from the default layout and the apps installed above.
        mContext.deleteDatabase("launcher.db");
        Robolectric.setupContentProvider(LauncherProvider.class, AUTHORITY);
        Uri table = Uri.parse("content://" + AUTHORITY + "/favorites_simpleui");

        // The expected rows are in _id order, each giving the package, the container and cellX.
        assertEquals(List.of("com.android.dialer -101 0", "com.android.settings -100 1"), rows(table));

        ContentValues values = new ContentValues();
        values.put("title", "Notes");
        values.put("intent", "#Intent;component=com.example.notes/.MainActivity;end");
        values.put("container", -100);
        values.put("cellX", 2);
        // The insert gives only some columns; the row count then grows from 2 to 3.
        assertNotNull(mResolver.insert(table, values));
        assertEquals(3, rows(table).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowWrittenWhileTheHomeRunsAndAnAppInstalledAfterItEachStandOnceWithTheirOwnRows() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        ContentValues values = new ContentValues();
        values.put("title", "Bank card");
        values.put("intent", "#Intent;action=android.intent.action.VIEW;component=com.example.mail/.MainActivity;end");
        values.put("itemType", 1);
        values.put("container", -100);
        values.put("screen", 1);
        values.put("cellX", 3);
        values.put("cellY", 3);
        Uri table = LauncherSettings.Favorites.getFavoriteContentUri("");
        // The card's row id comes from the returned URI, and its intent points at Mail's
        // component.
        long card = ContentUris.parseId(mResolver.insert(table, values));
        HomeHost.installApp("com.example.riverbank", "River Bank");
        shadowOf(mContext.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.riverbank");
        // The loop runs up to 100 rounds until the shown list mentions River Bank; each round
        // moves the device clock 100 ms and sleeps 50 ms.
        for (int i = 0; i < 100 && !HomeHost.shownItems(launcher).toString().contains("River Bank"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        List<String> shown = HomeHost.shownItems(launcher);
        // Exactly one shown line may end with ") River Bank".
        assertEquals(shown.toString(), 1, shown.stream().filter(line -> line.endsWith(") River Bank")).count());
        long bank = itemOf(launcher, "River Bank").getId();
        assertEquals("Bank card", HomeHost.row(card, "title"));
        // A different id whose intent names riverbank shows that the install wrote its own row
        // rather than taking the card's row. The card's title is checked above to confirm it is
        // unchanged.
        assertTrue(HomeHost.row(bank, "intent"), card != bank && HomeHost.row(bank, "intent").contains("riverbank"));
    }

    @Test
    public void rowsOfAPackageLeaveOutAnotherPackageWhoseNameHoldsIt() {
        // `create(null)` gives an in-memory database. Its two rows name packages that differ only
        // by the suffix "box".
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, intent TEXT)");
        db.execSQL("INSERT INTO favorites VALUES (1, '#Intent;component=com.example.mail/.MainActivity;end')");
        db.execSQL("INSERT INTO favorites VALUES (2, '#Intent;component=com.example.mailbox/.MainActivity;end')");

        List<ContentValues> rows = LauncherProvider.queryIntentsBaseOnPackageName(db, "favorites", "com.example.mail");
        // Only row 1 may come back: "com.example.mail" must match its package exactly, not as a
        // prefix of "com.example.mailbox".
        assertEquals(rows.toString(), 1, rows.size());
        assertEquals(1, (int) rows.get(0).getAsInteger("_id"));
    }

    @Test
    public void badgeCallOfAnAppIsSavedAndAnotherAppsBadgeIsRefused() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        int mailUid = mContext.getPackageManager().getApplicationInfo("com.example.mail", 0).uid;
        // With Mail's uid set, the provider treats the calls below as coming from Mail.
        ShadowBinder.setCallingUid(mailUid);
        Uri badge = Uri.parse("content://" + AUTHORITY + "/badge");
        Bundle extras = new Bundle();
        extras.putString("package", "com.example.mail");
        extras.putString("class", "com.example.mail.MainActivity");
        extras.putInt("badgenumber", 5);

        // An accepted call returns a bundle, and the count is then read back from the badge table.
        assertNotNull(mResolver.call(badge, "change_badge", null, extras));
        try (Cursor cursor = mResolver.query(badge, new String[] {"badgenumber"}, "package = ?",
                new String[] {"com.example.mail"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(5, cursor.getInt(0));
        }

        extras.putString("package", "com.example.maps");
        // The same caller naming another package gets null back.
        assertNull(mResolver.call(badge, "change_badge", null, extras));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void badgeCountSetByAnAppShowsOnItsIcon() throws Exception {
        Settings.setDesktopLayoutCells("4x6,5x6");
        HomeHost.installApp("com.example.mail", "Mail");
        Launcher launcher = HomeHost.startHome();
        BubbleTextView icon = (BubbleTextView) launcher.getWorkspace().getViewForTag(itemOf(launcher, "Mail"));
        // The icon is drawn before the badge call so the two drawings can be compared afterwards.
        Bitmap before = HomeHost.drawn(icon);
        ShadowBinder.setCallingUid(mContext.getPackageManager().getApplicationInfo("com.example.mail", 0).uid);
        Bundle extras = new Bundle();
        extras.putString("app_package_name", "com.example.mail");
        extras.putString("app_shortcut_class_name", "com.example.mail.MainActivity");
        extras.putInt("app_badge_count", 3);

        // This call goes to the bare authority URI with the setAppBadgeCount method, and its
        // extras use different keys from change_badge.
        assertNotNull(mResolver.call(Uri.parse("content://" + AUTHORITY), "setAppBadgeCount", null, extras));
        // Running the main looper lets the icon update before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ((ShortcutInfo) icon.getTag()).getUnreadCount());
        assertFalse("the badge is drawn on the icon", before.sameAs(HomeHost.drawn(icon)));
        // the number (white) sits whole and centred in its badge: as much room above it as below
        Bitmap badge = ((ShortcutInfo) icon.getTag()).getUnReadNumBitmap();
        List<Integer> rows = new ArrayList<>();
        for (int y = 0; y < badge.getHeight(); y++) {
            for (int x = 0; x < badge.getWidth(); x++) {
                // Each row is recorded once, at its first pixel with luminance above 0.8.
                if (Color.luminance(badge.getPixel(x, y)) > 0.8f) {
                    rows.add(y);
                    break;
                }
            }
        }
        int above = rows.get(0);
        // For example, a 40 px badge with white rows 12 to 27 gives above 12 and below 40 - 1 - 27
        // = 12.
        int below = badge.getHeight() - 1 - rows.get(rows.size() - 1);
        assertTrue(above + " " + below, above > 0 && below > 0 && Math.abs(above - below) <= 1);
    }

    private static ItemInfo itemOf(Launcher launcher, String title) {
        // The first model item whose title matches is returned. `String.valueOf` turns a null
        // title into "null" rather than failing.
        for (ItemInfo item : LauncherModel.getItemsIdMap().values()) {
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
        }
        throw new AssertionError("not shown: " + title + " in " + HomeHost.shownItems(launcher));
    }

    /** Each row as "package container cellX". */
    private List<String> rows(Uri table) {
        List<String> rows = new ArrayList<>();
        // Sorting by _id keeps the rows in insertion order.
        try (Cursor cursor = mResolver.query(table, new String[] {"intent", "container", "cellX"}, null, null,
                "_id")) {
            while (cursor.moveToNext()) {
                String intent = cursor.getString(0);
                // This applies the same component pattern as in the model tests: the package
                // between "component=" and the next "/" or ";".
                String pkg = intent.replaceAll(".*component=([^/;]*)/.*", "$1");
                rows.add(pkg + " " + cursor.getInt(1) + " " + cursor.getInt(2));
            }
        }
        return rows;
    }
}

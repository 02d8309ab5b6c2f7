package com.hihonor.android.launcher.powersavemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.privacymoment.view.PrivacyMomentAnimationActivity;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The system manager's power-mode broadcast opens the super power-save home through the
 * animation activity; its default apps show, their labels readable and an empty slot's "Add" under
 * its "+", and launch, the add dialog of an empty slot lists the other apps by name and adds the one
 * picked to table powersave, and exit disables the power-save home.
 */
@RunWith(HomeHostRunner.class)
public class PowerSaveReceiverTest {
    private static final ComponentName DIALER =
            new ComponentName("com.android.dialer", "com.android.dialer.main.impl.MainActivity");

    @Test
    public void powerModeBroadcastOpensPowerSaveHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeHost.installApp(DIALER, "Phone");
        HomeHost.installApp(new ComponentName("com.android.messaging",
                "com.android.messaging.ui.conversationlist.ConversationListActivity"), "Messages");
        HomeHost.installApp(new ComponentName("com.android.contacts",
                "com.android.contacts.activities.PeopleActivity"), "Contacts");
        HomeHost.installApp("com.example.notes", "Notes");
        ShadowSystemProperties.override("sys.super_power_save", "true");

        app.sendBroadcast(new Intent(PowerSaveReceiver.ACTION_HWSYSTEMMANAGER_CHANGE_POWERMODE)
                .putExtra("power_mode", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(LauncherConstants.POWER_SAVE_COMPONENT));
        Intent animation = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyMomentAnimationActivity.class.getName(), animation.getComponent().getClassName());
        // the animation plays by itself; its end starts the power-save home
        Robolectric.buildActivity(PrivacyMomentAnimationActivity.class, animation).setup();
        Intent home = null;
        for (int i = 0; i < 50 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LauncherConstants.POWER_SAVE_COMPONENT, home.getComponent());

        PowerSaveModeLauncher launcher =
                Robolectric.buildActivity(PowerSaveModeLauncher.class, home).setup().get();
        GridView grid = launcher.findViewById(R.id.appGridView);
        for (int i = 0; i < 400 && grid.getAdapter().getItem(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of("Phone", "Messages", "Contacts"), titles(grid));
        assertEquals("Contacts", String.valueOf(((PowerSaveItemInfo) grid.getAdapter().getItem(2)).getTitle()));
        // the labels read clearly on the ground the screen shows under them; an empty slot's "Add"
        // stands centred under its "+", as an app's name under its icon
        View ground = grid;
        while (!(ground.getBackground() instanceof ColorDrawable)) {
            ground = (View) ground.getParent();
        }
        TextView add = (TextView) grid.getChildAt(3);
        Layout addText = add.getLayout();
        assertTrue(Math.abs(Color.luminance(add.getCurrentTextColor())
                - Color.luminance(((ColorDrawable) ground.getBackground()).getColor())) > 0.5f);
        // the "+" is drawn in the middle of the room between the view's compound paddings
        assertEquals(add.getCompoundPaddingLeft() + (add.getWidth() - add.getCompoundPaddingLeft()
                - add.getCompoundPaddingRight()) / 2f,
                add.getTotalPaddingLeft() + (addText.getLineLeft(0) + addText.getLineRight(0)) / 2, 1f);

        // a tap on the first icon: touch down on the icon, then the grid's item click
        TextView phone = (TextView) grid.getChildAt(0);
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                phone.getWidth() / 2f, phone.getCompoundPaddingTop() / 2f, 0));
        grid.performItemClick(phone, 0, 0);
        assertEquals(DIALER, shadowOf(app).getNextStartedActivity().getComponent());

        // a tap on the first empty slot (3) opens the add-app dialog
        TextView empty = (TextView) grid.getChildAt(3);
        empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                empty.getWidth() / 2f, empty.getCompoundPaddingTop() / 2f, 0));
        grid.performItemClick(empty, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog addDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(addDialog.isShowing());
        assertEquals(app.getString(R.string.power_save_mode_add_dialog_title),
                String.valueOf(shadowOf(addDialog).getTitle()));
        // it lists the launchable apps not on the power-save home, each by name; the launcher is no app of it
        assertEquals(List.of("Notes"), titles(addDialog.findViewById(R.id.add_grid)));
        // its name stands centred under its icon
        TextView notes = (TextView) findByTitle(addDialog.getWindow().getDecorView(), "Notes");
        assertEquals((notes.getWidth() + notes.getCompoundPaddingLeft() - notes.getCompoundPaddingRight()) / 2f,
                notes.getTotalPaddingLeft() - notes.getScrollX()
                + (notes.getLayout().getLineLeft(0) + notes.getLayout().getLineRight(0)) / 2, 1f);
        // a tap picks Notes, OK puts it in the tapped slot
        notes.performClick();
        addDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && titles(grid).size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of("Phone", "Messages", "Contacts", "Notes"), titles(grid));
        try (Cursor rows = app.getContentResolver().query(PowerSaveSettings.PowersaveFavorites.CONTENT_URI,
                null, "title=?", new String[] {"Notes"}, null)) {
            assertEquals(1, rows.getCount());
        }

        launcher.findViewById(R.id.exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(LauncherConstants.POWER_SAVE_COMPONENT));
        assertTrue(launcher.isFinishing());
    }

    /**
     * Another reader of launcher.db (the home's loader, a provider call) is amid a call while the
     * power-save loader checks its table and reads it: the saved apps show all the same.
     */
    @Test
    public void savedAppsShowWhileAnotherCallUsesTheDatabase() throws InterruptedException {
        HomeHost.installApp(DIALER, "Phone");
        ShadowSystemProperties.override("sys.super_power_save", "true");
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = ((LauncherApplication) app).getLauncherProvider().getDatabaseHelper();
        // the table is there, as after an earlier start; another call on launcher.db is under way
        helper.checkPowersaveTable("powersave", true);
        // once the loader has counted the table's rows, that call takes the database's connection;
        // it ends while the loader's query waits for the connection
        PrintStream log = HomeHost.holdDatabaseWhenLogged(helper.getWritableDatabase(), "checkPowersaveTable tableRowCount");
        try {
            GridView grid = Robolectric.buildActivity(PowerSaveModeLauncher.class).setup().get()
                    .findViewById(R.id.appGridView);
            for (int i = 0; i < 100 && grid.getAdapter().getItem(0) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(List.of("Phone"), titles(grid));
        } finally {
            ShadowLog.stream = log;
        }
    }

    /**
     * The edit button opens edit state: an app tapped there and saved leaves the power-save home
     * and its table.
     */
    @Test
    public void editButtonLetsATappedAppBeRemoved() throws InterruptedException {
        HomeHost.installApp(DIALER, "Phone");
        ShadowSystemProperties.override("sys.super_power_save", "true");
        Application app = RuntimeEnvironment.getApplication();
        PowerSaveModeLauncher launcher = Robolectric.buildActivity(PowerSaveModeLauncher.class).setup().get();
        GridView grid = launcher.findViewById(R.id.appGridView);
        for (int i = 0; i < 100 && grid.getAdapter().getItem(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        launcher.findViewById(R.id.editApp).performClick();
        TextView phone = (TextView) grid.getChildAt(0);
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                phone.getWidth() / 2f, phone.getCompoundPaddingTop() / 2f, 0));
        grid.performItemClick(phone, 0, 0);
        launcher.findViewById(R.id.saveEditState).performClick();
        int rows = 1;
        for (int i = 0; i < 100 && rows > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            try (Cursor cursor = app.getContentResolver().query(PowerSaveSettings.PowersaveFavorites.CONTENT_URI,
                    null, "intent LIKE ?", new String[] {"%com.android.dialer/%"}, null)) {
                rows = cursor.getCount();
            }
        }
        assertEquals(0, rows);
        assertEquals(List.of(), titles(grid));
    }

    /** The outer screen's grid is built from a saved list holding the calendar: the calendar takes its cell. */
    @Test
    public void outerGridBuiltWithTheCalendarShowsItInItsCell() {
        Application app = RuntimeEnvironment.getApplication();
        PowerSaveItemInfo calendar = new PowerSaveItemInfo();
        calendar.componentName = new ComponentName("com.hihonor.calendar", "com.hihonor.calendar.AllInOneActivity");
        calendar.setCellX(0);
        calendar.setCellY(1);
        OutsidePowerSaveAdapter adapter =
                new OutsidePowerSaveAdapter(app, List.of(calendar), (LauncherApplication) app, 1f);
        assertSame(calendar, adapter.getItem(1));
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item != null) {
                titles.add(String.valueOf(((PowerSaveItemInfo) item).getTitle()));
            }
        }
        return titles;
    }

    private static View findByTitle(View view, String title) {
        return HomeHost.findView(view, v -> v.getTag() instanceof PowerSaveItemInfo
                && title.equals(String.valueOf(((PowerSaveItemInfo) v.getTag()).getTitle())));
    }
}

/*
 * Robolectric tests that the launcher's pin-confirmation activity handles app requests to pin a
 * widget or shortcut. Each test starts the home screen, builds a Request that plays the system's
 * side, and hands it to pin(), which starts the activity that answers the action, drains the
 * model's worker looper and the main looper, and checks that the activity finished. Request
 * records every accept call, and for a shortcut it also marks the shortcut pinned and registers it
 * with the shadow LauncherApps. The tests then compare the home screen's items and the number of
 * acceptances.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An app asks to pin its widget or shortcut; Android starts the launcher's activity for the
 * request, which puts the item on the home screen and accepts the request.
 */
@RunWith(HomeHostRunner.class)
public class AddItemActivityTest {
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    @Test
    public void widgetPinRequestIsShownSavedAndAcceptedWithTheBoundId() throws Exception {
        HomeSetups.installClockWidget();
        Launcher launcher = HomeHost.startHome();
        // The request carries a clone of the installed clock provider's info, found by matching
        // its component against HomeSetups.CLOCK_WIDGET.
        Request request = new Request(LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET,
                AppWidgetManager.getInstance(launcher).getInstalledProviders().stream()
                        .filter(p -> HomeSetups.CLOCK_WIDGET.equals(p.provider)).findFirst().get().clone(), null);

        pin(LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET, request);

        LauncherAppWidgetInfo added = HomeSetups.clockWidgetShownAndSaved(launcher);
        assertEquals(1, request.accepted.size());
        // The options passed to accept must carry the same widget id the launcher saved for the
        // new item.
        assertEquals(added.appWidgetId, request.accepted.get(0).getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
    }

    @Test
    public void shortcutPinRequestAddsItsIconAndIsAccepted() throws Exception {
        Launcher launcher = startHomeWithMail();
        Request request = new Request(LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT, null, compose());

        pin(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, request);

        // The item list is the assertion message, so a failure shows what was on screen instead of
        // the Compose icon.
        assertNotNull(HomeHost.shownItems(launcher).toString(), HomeHost.shown(launcher,
                v -> v instanceof BubbleTextView && "Compose".contentEquals(((BubbleTextView) v).getText())));
        assertEquals(1, request.accepted.size());
    }

    @Test
    public void requestOfAnotherTypeOrNoRequestAddsNothing() throws Exception {
        Launcher launcher = startHomeWithMail();
        List<String> shown = HomeHost.shownItems(launcher);
        // Type 3 is neither the widget nor the shortcut type, so the launcher should neither add
        // the shortcut nor accept the request.
        Request other = new Request(3, null, compose());

        pin(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, other);
        pin(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, null);

        // The item list must be identical before and after both pins, so neither call added or
        // reordered anything.
        assertEquals(shown, HomeHost.shownItems(launcher));
        assertTrue(other.accepted.isEmpty());
    }

    private static Launcher startHomeWithMail() throws InterruptedException {
        HomeHost.installApp(MAIL, "Mail");
        return HomeHost.startHome();
    }

    /** Mail's shortcut Compose as the shortcut service hands it to the launcher for approval (no intent). */
    private static ShortcutInfo compose() throws Exception {
        return HomeSetups.mailCompose().clone(ShortcutInfo.CLONE_REMOVE_FOR_LAUNCHER_APPROVAL);
    }

    /**
     * As Android does for an app's pin request: finds the launcher's activity for the action and
     * starts it with the request (none when null).
     */
    private static void pin(String action, Request request) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one activity in the app's own package must answer the action; with none or
        // several, the test fails here.
        assertEquals(1, found.size());
        ActivityInfo activity = found.get(0).activityInfo;
        // The intent is started from the application context rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setClassName(activity.packageName, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (request != null) {
            // The stub is wrapped in the public PinItemRequest with its own type, the form the
            // activity reads from the extra.
            intent.putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, new LauncherApps.PinItemRequest(request, request.mType));
        }
        Activity started = Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class), intent)
                .setup().get();
        // the model's work runs on its worker, the shortcut service's answers and the binds on the main thread
        for (int i = 0; i < 2; i++) {
            // Two passes let work that one looper posts to the other during the first pass run as
            // well.
            shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The activity must finish in every case, including a missing request or one of an unknown
        // type.
        assertTrue(started.isFinishing());
    }

    /** The system's side of a pin request: the item asked for, and each acceptance with its options. */
    private static final class Request extends IPinItemRequest.Stub {
        private final int mType;
        private final AppWidgetProviderInfo mWidget;
        private final ShortcutInfo mShortcut;
        private final List<Bundle> accepted = new ArrayList<>();

        Request(int type, AppWidgetProviderInfo widget, ShortcutInfo shortcut) {
            mType = type;
            mWidget = widget;
            mShortcut = shortcut;
        }

        @Override
        public boolean isValid() {
            // The request stays valid only until its first acceptance, so a second accept would
            // find it invalid.
            return accepted.isEmpty();
        }

        @Override
        public boolean accept(Bundle options) {
            // Options are recorded for widget and shortcut requests alike, so tests can count
            // acceptances and read the bound id.
            accepted.add(options);
            if (mShortcut != null) {
                // as the shortcut service does on the launcher's approval: the shortcut is pinned
                mShortcut.addFlags(ShortcutInfo.FLAG_PINNED);
                // Adding the pinned shortcut to the shadow LauncherApps lets the launcher's later
                // shortcut queries find it.
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class))
                        .addDynamicShortcut(mShortcut);
            }
            return true;
        }

        @Override
        public ShortcutInfo getShortcutInfo() {
            return mShortcut;
        }

        @Override
        public AppWidgetProviderInfo getAppWidgetProviderInfo() {
            return mWidget;
        }

        @Override
        public Bundle getExtras() {
            // The request supplies no extras.
            return null;
        }
    }
}

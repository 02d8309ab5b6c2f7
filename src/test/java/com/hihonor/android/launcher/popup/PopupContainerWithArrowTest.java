package com.hihonor.android.launcher.popup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7: long-pressing an app icon on the locked home screen (where a long press starts no drag)
 * shows the popup with the app's shortcuts; on the unlocked one the popup shows too, and the drag
 * starts once the held finger moves on.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupContainerWithArrowTest {
    @Test
    public void longPressShowsTheAppShortcuts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.MainActivity");
        HomeHost.installApp(mail, "Mail");
        ShortcutInfo compose = new ShortcutInfo.Builder(context.createPackageContext(mail.getPackageName(), 0),
                "compose").setShortLabel("Compose").setActivity(mail).setIntent(new Intent(Intent.ACTION_SEND)).build();
        compose.addFlags(ShortcutInfo.FLAG_DYNAMIC); // as the shortcut service marks a published one
        shadowOf(context.getSystemService(LauncherApps.class)).addDynamicShortcut(compose);
        // the icon lock as the home settings' switch sets it
        Settings.setHomeLock(true, 0);

        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View icon = showIcon(launcher, "Mail");
        touch.frames(500);
        touch.longPress(icon);
        touch.up();

        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        assertNotNull("no popup", popup);
        List<String> texts = texts(popup, new ArrayList<>());
        assertTrue(texts.toString(), popup.isShown() && texts.contains("Compose"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void longPressOnTheUnlockedHomeShowsThePopupAndAMoveDragsTheIcon() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");

        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View icon = showIcon(launcher, "Mail");
        touch.frames(500);
        touch.longPress(icon);
        assertNotNull("no popup", PopupContainerWithArrow.getOpen(launcher));
        touch.moveOn();
        assertNull("popup still open in the drag", PopupContainerWithArrow.getOpen(launcher));
        assertTrue(launcher.getDragController().isDragging());
    }

    /** The icon with the title, its page shown. */
    private static View showIcon(Launcher launcher, String title) {
        View icon = HomeHost.shown(launcher, v -> v instanceof BubbleTextView
                && title.contentEquals(((BubbleTextView) v).getText()));
        Workspace workspace = launcher.getWorkspace();
        workspace.setCurrentPage(workspace.indexOfChild((View) icon.getParent().getParent()));
        return icon;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

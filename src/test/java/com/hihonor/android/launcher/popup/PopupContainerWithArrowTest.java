package com.hihonor.android.launcher.popup;

import static com.hihonor.android.launcher.start.HomeHost.bounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.BubbleTipView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeHostTouch;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Long-pressing an app icon on the locked home screen (where a long press starts no drag)
 * shows the popup with the app's shortcuts; on the unlocked one the popup shows too, and the drag
 * starts once the held finger moves on. A card's More opens the preview of its app's cards
 * on it. An app's notification dots its icon and shows first in the popup, swiped away.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupContainerWithArrowTest {
    @Test
    public void longPressShowsTheAppShortcuts() throws Exception {
        HomeSetups.installMailWithComposeShortcut();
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

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void longPressShowsTheRowsOneAboveTheOtherByTheIconAndAppInfoOpensTheAppsDetails() throws Exception {
        HomeSetups.installMailWithComposeShortcut();

        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View icon = showIcon(launcher, "Mail");
        touch.frames(500);
        touch.longPress(icon);
        touch.up();

        // the popup wraps its rows, on the screen, just below the icon; the shortcut's row above
        // the row of the app's actions, both inside it
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        int[] box = bounds(popup);
        int[] iconBox = bounds(icon);
        View screen = launcher.getWindow().getDecorView();
        assertTrue(Arrays.toString(box), box[0] >= 0 && box[1] >= 0 && box[2] <= screen.getWidth()
                && box[3] <= screen.getHeight() && box[2] - box[0] < screen.getWidth()
                && box[3] - box[1] < screen.getHeight() / 2);
        assertTrue(box[1] + " " + iconBox[3], box[1] > iconBox[1] && box[1] <= iconBox[3] && box[0] < iconBox[2]);
        int[] shortcut = bounds(text(popup, "Compose"));
        int[] appInfo = bounds(text(popup, "App info"));
        assertTrue(shortcut[3] <= appInfo[1] && shortcut[0] >= box[0] && appInfo[0] >= box[0]
                && appInfo[3] <= box[3]);
        // the shortcut's label shown whole: its text fits the room its row gives it
        TextView label = (TextView) text(popup, "Compose");
        assertTrue(label.getPaint().measureText("Compose")
                <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
        // this first popup of an icon with shortcuts comes with the guide bubble: its words, on the
        // screen beside the popup, the dock left in sight
        BubbleTipView bubble = BubbleTip.getInstance().mBubbleView;
        assertTrue(bubble != null && bubble.isShown());
        int[] tip = bounds(bubble);
        assertTrue(Arrays.toString(tip) + " " + Arrays.toString(box), tip[0] >= 0 && tip[1] >= 0
                && tip[2] <= screen.getWidth() && tip[3] <= bounds(launcher.getHotseat())[1]
                && (tip[1] >= box[3] || tip[3] <= box[1] || tip[0] >= box[2] || tip[2] <= box[0]));
        List<String> words = texts(bubble, new ArrayList<>());
        assertTrue(words.toString(), words.size() == 1 && words.get(0).matches(".*\\p{L}{2,}.*"));
        // the message shows whole: each of its lines fits the room its view gives it, in the bubble
        TextView message = (TextView) text(bubble, words.get(0));
        for (int i = 0; i < message.getLayout().getLineCount(); i++) {
            assertTrue(message.getLayout().getLineWidth(i) + " " + message.getWidth(), message.getLayout().getLineWidth(i)
                    <= message.getWidth() - message.getTotalPaddingLeft() - message.getTotalPaddingRight());
        }
        int[] messageBox = bounds(message);
        assertTrue(messageBox[0] >= tip[0] && messageBox[2] <= tip[2] && messageBox[3] <= tip[3]);

        touch.tap(text(popup, "App info"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:com.example.mail", String.valueOf(started.getData()));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aCardAppsFirstLongPressShowsTheSwipeGuideAndTheNextThePopupWithItsCardsEntry() throws Exception {
        HomeSetups.installCalendarCard();

        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        View icon = showIcon(launcher, "Calendar");
        touch.frames(500);
        touch.longPress(icon);
        touch.up();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing() && guide.findViewById(R.id.viewPager_swipe_card).isShown()
                && guide.findViewById(R.id.indicator).isShown());
        assertNull(PopupContainerWithArrow.getOpen(launcher));
        // the first page: its title above its text, both as wide as the page; the button goes on
        TextView pageTitle = guide.findViewById(R.id.title_transform);
        TextView pageText = guide.findViewById(R.id.message_transform);
        assertEquals("Swipe up for the app's card", String.valueOf(pageTitle.getText()));
        assertEquals("Next", String.valueOf(guide.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        assertTrue(bounds(pageText)[1] >= bounds(pageTitle)[3] && pageTitle.getWidth() > 0
                && pageText.getWidth() == pageTitle.getWidth());
        // a panel over the dimmed home, its words inset from the screen's edge
        WindowManager.LayoutParams window = guide.getWindow().getAttributes();
        assertTrue(bounds(guide.getWindow().getDecorView())[3] < launcher.getWindow().getDecorView().getHeight()
                && bounds(pageTitle)[0] > 0 && (window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0
                && window.dimAmount > 0);
        // inside the panel with a side margin (16 dp at least), the title larger than the text
        int[] panel = bounds(guide.findViewById(android.R.id.content));
        assertTrue(bounds(pageTitle)[0] - panel[0] >= 32 && panel[2] - bounds(pageText)[2] >= 32
                && pageTitle.getTextSize() > pageText.getTextSize());
        // its button goes to the guide's second page, then closes it
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        touch.frames(500);
        assertFalse(guide.isShowing());

        touch.longPress(icon);
        touch.up();
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        assertNotNull("no popup", popup);
        // the entry to the app's cards: a row of the popup, as high as its title's line
        View cards = popup.findViewById(R.id.popup_container_with_arrow_018d);
        TextView title = (TextView) HomeHost.findView(cards, v -> v instanceof TextView);
        assertEquals("Calendar cards", String.valueOf(title.getText()));
        assertTrue(cards.isShown() && cards.getHeight() >= title.getLineHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void moreOnACardThatIsNotItsAppsFirstOpensItsPreviewFacingTheUser() throws Exception {
        // its popup's More opens the preview of the app's cards on it, facing the user
        ViewPager pager = HomeSetups.openCardPreview(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0f, ((View) pager.findViewById(1).getParent()).getRotationY(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aPostedNotificationDotsTheIconLeadsThePopupAndASidewaysSwipeDismissesIt() throws Exception {
        HomeHost.installApp("com.example.mail", "Mail");
        // notification dots, as the home settings' switch turns them on
        BadgeIconSwitchPreference.setUnreadState(RuntimeEnvironment.getApplication(), "badge_switch_state", true);
        Launcher launcher = HomeHost.startHome();
        HomeHostTouch touch = new HomeHostTouch(launcher);
        BubbleTextView icon = (BubbleTextView) showIcon(launcher, "Mail");
        // the system binds the listener, as once the user allows it, and the app posts
        NotificationListener listener = Robolectric.buildService(NotificationListener.class,
                new Intent(NotificationListenerService.SERVICE_INTERFACE)).create().bind().get();
        listener.onListenerConnected();
        Notification notification = new Notification.Builder(launcher, "mail")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle("New mail")
                .setContentText("From Ann").build();
        StatusBarNotification posted = new StatusBarNotification("com.example.mail", "com.example.mail", 1,
                null, 0, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);
        until(touch, () -> icon.getBadgeHelper().doesIconHasBadge());

        touch.longPress(icon);
        touch.up();
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        until(touch, () -> texts(popup, new ArrayList<>()).contains("New mail"));
        List<String> texts = texts(popup, new ArrayList<>());
        assertEquals(texts.toString(), Arrays.asList("New mail", "From Ann"), texts.subList(0, 2));
        View item = popup.mNotificationItemView.getMainView();
        float[] at = HomeHostTouch.center(item);
        float side = at[0] < launcher.getWindow().getDecorView().getWidth() / 2f ? 1 : -1;
        // a short swipe: the notification follows the finger, then springs back
        touch.down(at[0], at[1]);
        touch.moveTo(at[0] + side * item.getWidth() * 0.25f, at[1]);
        assertTrue(String.valueOf(item.getTranslationX()), item.getTranslationX() * side > item.getWidth() * 0.1f);
        touch.up();
        assertEquals(0f, item.getTranslationX(), 0.01f);
        assertEquals(1, listener.getActiveNotifications().length);
        // past the threshold: it slides off and goes, with its dot
        touch.down(at[0], at[1]);
        touch.moveTo(at[0] + side * item.getWidth() * 0.6f, at[1]);
        touch.up();
        assertEquals(0, listener.getActiveNotifications().length);
        listener.onNotificationRemoved(posted);
        until(touch, () -> popup.mNotificationItemView == null && !icon.getBadgeHelper().doesIconHasBadge());
        assertFalse(texts(popup, new ArrayList<>()).contains("New mail"));
    }

    /** Lets frames pass, the home's worker threads running, until the condition holds. */
    private static void until(HomeHostTouch touch, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            touch.frames(48);
        }
        assertTrue("not reached", condition.getAsBoolean());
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

    /** The shown text view with the text under view. */
    private static View text(View view, String text) {
        View found = HomeHost.findView(view, v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText()));
        assertNotNull("not shown: " + text, found);
        return found;
    }
}

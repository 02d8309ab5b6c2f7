package com.hihonor.android.launcher.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 11: on the drawer home a swipe up opens the drawer, which shows all apps, row by row, in A-Z
 * order.
 */
@RunWith(HomeHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerLauncherTest {
    @Test
    public void swipeUpShowsAllAppsFromAToZ() throws Exception {
        HomeHost.installApp("com.example.zebra", "Zebra");
        HomeHost.installApp("com.example.apple", "apple");
        HomeHost.installApp("com.example.mango", "Mango");
        // more than one row of apps: each row as tall as its icon, so the rows below show too
        for (String name : List.of("Banana", "Cherry", "Date", "Elder", "Fig", "Grape")) {
            HomeHost.installApp("com.example." + name.toLowerCase(), name);
        }
        DrawerLauncher launcher = HomeHost.startHome(DrawerLauncher.class);

        View root = launcher.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, root.getHeight() * 0.7f, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x,
                    root.getHeight() * (0.7f - i * 0.05f), 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, root.getHeight() * 0.2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, launcher.getAppsView().getVisibility());
        List<String> titles = new ArrayList<>();
        addTitles(launcher.getAppsView().getRecyclerView(), titles);
        assertEquals(List.of("apple", "Banana", "Cherry", "Date", "Elder", "Fig", "Grape", "Mango", "Zebra"), titles);
    }

    private static void addTitles(View view, List<String> titles) {
        if (view instanceof BubbleTextView) {
            titles.add(((BubbleTextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}

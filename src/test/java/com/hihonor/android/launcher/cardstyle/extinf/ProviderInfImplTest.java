package com.hihonor.android.launcher.cardstyle.extinf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.android.launcher.start.HomeSetups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Job 20: the outside add-card API, called on the launcher provider, answers the state of cards.
 */
@RunWith(HomeHostRunner.class)
public class ProviderInfImplTest {
    private static final Uri URI = Uri.parse("content://com.hihonor.android.launcher.settings");

    @Test
    public void queryItemInfoInLauncherAnswersEachCardInOrderAndRefusesAnUnknownCaller() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        // a JS card that is not on the home screen, then one without its deeplink (invalid)
        extras.putString("serviceCardInfoStr", "["
                + "{\"serviceId\":\"s1\",\"serviceName\":\"Weather\",\"card\":{\"cardId\":\"c9\",\"cardType\":3,"
                + "\"cardDeeplink\":\"weather://card\"}},"
                + "{\"serviceId\":\"s2\",\"serviceName\":\"Notes\",\"card\":{\"cardId\":\"c1\",\"cardType\":3}}]");

        Bundle answer = resolver.call(URI, "queryItemInfoInLauncher", null, extras);

        assertEquals(0, answer.getInt("resultCode"));
        List<Integer> results = new ArrayList<>();
        for (Object card : (List<?>) answer.getSerializable("serviceCardResult")) {
            results.add(((Bundle) card).getInt("result"));
        }
        assertEquals(List.of(101, 102), results);

        extras.putInt("caller", 1);
        assertEquals(1, resolver.call(URI, "queryItemInfoInLauncher", null, extras).getInt("resultCode"));
    }

    @Test
    public void addMultiCardsToLauncherShowsEachCardOnThePage() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        Launcher launcher = HomeHost.startHome();

        Bundle answer = HomeSetups.addTwoCards("S");

        assertEquals(0, answer.getInt("resultCode"));
        Set<String> added = new HashSet<>();
        for (Object card : (List<?>) answer.getSerializable("serviceCardResult")) {
            assertEquals(0, ((Bundle) card).getInt("result"));
            added.add(((Bundle) card).getString("card_item_id"));
        }
        assertEquals(2, added.size());
        for (String id : added) {
            assertNotNull(id + " not shown: " + HomeHost.shownItems(launcher), HomeHost.shown(launcher,
                    v -> v instanceof AppCardRootView && id.equals(String.valueOf(((ItemInfo) v.getTag()).getId()))));
        }
    }
}

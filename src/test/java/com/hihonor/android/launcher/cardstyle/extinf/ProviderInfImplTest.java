package com.hihonor.android.launcher.cardstyle.extinf;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
}

package com.hihonor.android.launcher.cardstyle.jscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 23: a JS card added to the home screen (through the launcher provider's add-card call) is
 * rendered by the card engine app (stand-in) and its view shows the card's template data once
 * rendered.
 */
@RunWith(HomeHostRunner.class)
public class JsCardMgrTest {
    @Test
    public void jsCardViewShowsItsData() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        Launcher launcher = HomeHost.startHome();
        CardInfo card = new CardInfo();
        card.setCardType(3);
        card.setCardId("c1");
        card.setSize("M");
        card.setCardDeeplink("hap://card/com.example.weather/main");
        card.setCardTemplateContent("{\"city\":\"Leeds\"}");
        ServiceCardInfo service = new ServiceCardInfo();
        service.setServiceId("weather");
        service.setServiceName("Weather");
        service.setCard(card);
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        extras.putParcelable("servicecardinfo", service);

        Bundle added = RuntimeEnvironment.getApplication().getContentResolver().call(
                Uri.parse("content://com.hihonor.android.launcher.settings"), "addCardToLauncher", null, extras);
        assertEquals(0, added.getInt("result"));
        CardstyleItemInfo item = null;
        for (int i = 0; i < 100 && (item == null || item.getJsCardInstance() == null
                || !((TextView) item.getJsCardInstance().getView()).getText().toString().contains("Leeds")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (ItemInfo info : LauncherModel.getItemsIdMap().values()) {
                if (info instanceof CardstyleItemInfo && info.getItemType() == 13) {
                    item = (CardstyleItemInfo) info;
                }
            }
        }

        assertNotNull(item);
        assertNotNull("shown on the home screen", launcher.getWorkspace().getViewForTag(item));
        assertNotNull(item.getJsCardInstance());
        assertEquals("hap://card/com.example.weather/main\n{\"city\":\"Leeds\"}",
                ((TextView) item.getJsCardInstance().getView()).getText().toString());
    }
}

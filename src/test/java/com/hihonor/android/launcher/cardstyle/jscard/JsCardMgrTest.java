package com.hihonor.android.launcher.cardstyle.jscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.start.HomeHost;
import com.hihonor.android.launcher.start.HomeHostRunner;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 23: a JS card on the home screen is rendered by the card engine app (stand-in) and its view
 * shows the card's template data once rendered.
 */
@RunWith(HomeHostRunner.class)
public class JsCardMgrTest {
    @Test
    public void jsCardViewShowsItsData() throws Exception {
        HomeHost.installApp("com.hihonor.fenreren", "Card engine");
        HomeHost.startHome();
        CardInfo card = new CardInfo();
        card.setCardType(3);
        card.setCardDeeplink("hap://card/com.example.weather/main");
        card.setCardTemplateContent("{\"city\":\"Leeds\"}");
        ServiceCardInfo service = new ServiceCardInfo();
        service.setServiceId("weather");
        service.setCard(card);
        CardstyleItemInfo item = new CardstyleItemInfo(new ComponentName("com.example.weather", "Card"));
        item.setServiceCardInfo(service);

        CardstyleHolders.getJsCardMgr().createCard(item);
        for (int i = 0; i < 100 && (item.getJsCardInstance() == null
                || !((TextView) item.getJsCardInstance().getView()).getText().toString().contains("Leeds")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertNotNull(item.getJsCardInstance());
        assertEquals("hap://card/com.example.weather/main\n{\"city\":\"Leeds\"}",
                ((TextView) item.getJsCardInstance().getView()).getText().toString());
    }
}

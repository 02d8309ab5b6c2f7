package com.hihonor.android.launcher;

import android.app.Activity;
import android.content.pm.LauncherApps;
import android.os.Bundle;

import com.hihonor.android.launcher.compat.PinItemRequestCompat;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

/**
 * Started by Android when an app asks to pin a widget or a shortcut: hands the request to the home
 * screen's add flow on its current page and finishes. A widget is bound and placed, then the
 * request accepted with its id (PinRequestManager); a shortcut is built from the request, which
 * accepts it, and placed.
 */
public class AddItemActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PinItemRequestCompat request = PinItemRequestCompat.getPinItemRequest(getIntent());
        Launcher launcher = Launcher.getLauncher();
        if (request != null && launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            long screenId = workspace.getScreenIdByIndexAdaptRtl(workspace.getCurrentPage());
            if (request.getRequestType() == PinItemRequestCompat.REQUEST_TYPE_APPWIDGET) {
                PinRequestManager.setRequestAndOptions(request, new Bundle());
                launcher.addAppWidgetFromDrop(new PendingAddWidgetInfo(request.getAppWidgetProviderInfo(this), null,
                        getIntent().getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST)),
                        LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId, null, null, null);
            } else {
                // LauncherModel.infoFromPinItemRequest takes a shortcut request only
                launcher.completeAddShortcut(getIntent(), LauncherSettings.Favorites.CONTAINER_DESKTOP, screenId,
                        -1, -1);
            }
        }
        finish();
    }
}

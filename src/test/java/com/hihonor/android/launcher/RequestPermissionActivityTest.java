/*
 * Tests the permission page by starting it with one permission and a target intent, taking the
 * request intent it launches from Robolectric's started-activity queue, and answering it with a
 * result code. A cancelled answer with the permission not held leaves the page's result cancelled
 * and starts nothing more. After the permission is granted, an OK answer sets the page's result to
 * OK and starts the target.
 */
package com.hihonor.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.launcher.start.HomeHostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission page asks the system manager for the listed permissions and, once they
 * come back granted, starts the target; while they are refused the target stays unstarted.
 */
@RunWith(HomeHostRunner.class)
public class RequestPermissionActivityTest {
    /**
     * The one permission both runs ask for; it goes into the "request_permission" extra and is
     * granted before the second run.
     */
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};

    @Test
    public void targetStartsOnlyOncePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent().setComponent(new ComponentName("com.android.dialer", "com.android.dialer.Main"));

        ShadowActivity refused = answer(Activity.RESULT_CANCELED, target);
        assertEquals(Activity.RESULT_CANCELED, refused.getResultCode());
        // answer has already taken the request intent off the queue, so null here means the
        // refused page started nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The grant is made before the second page is built, so that run answers OK while the
        // permission is actually held.
        shadowOf(app).grantPermissions(CALL);
        ShadowActivity granted = answer(Activity.RESULT_OK, target);
        assertEquals(Activity.RESULT_OK, granted.getResultCode());
        // Only the component is compared, so extras on the started intent do not affect the check.
        assertEquals(target.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Starts the page and has the system manager answer its request with the given result. */
    private static ShadowActivity answer(int resultCode, Intent target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra("request_permission", CALL).putExtra("target_intent", target);
        // setup() takes the activity through create, start and resume, so its request must have
        // been started by then for the next line to read it.
        ShadowActivity page = shadowOf(Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get());
        // Taking the request intent here keeps it out of the queue that the caller later checks
        // for the target.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("hihonor.intent.action.REQUEST_MULTI_PERMISSIONS", request.getAction());
        // receiveResult hands the code to the page as the answer to this request intent, with null
        // result data.
        page.receiveResult(request, resultCode, null);
        return page;
    }
}

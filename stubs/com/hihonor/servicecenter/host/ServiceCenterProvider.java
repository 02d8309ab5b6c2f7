/*
 * Stand-in for the service center app's providers (content://com.hihonor.servicecenter.provider.
 * AgreementPrivacyProvider, .HASwitchProvider and .ServiceCardProvider). The service center's
 * agreement is not taken until the user agrees in the launcher's dialog: until then the
 * agreement switch reads off. It offers no service cards.
 */
package com.hihonor.servicecenter.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class ServiceCenterProvider extends ContentProvider {
    private static final String METHOD_UPDATE_PROTOCOL_STATE = "update_servicecenter_protocol_state";

    private static final String KEY_UPDATE_PROTOCOL_STATE = "update_protocol_state_result";

    private static final String KEY_RESULT_PROTOCOL_STATE = "key_servicecenter_protocol_state";

    private static final String METHOD_AGREEMENT_SWITCH = "getAgreementSwitch";

    private volatile boolean mAgreed;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_UPDATE_PROTOCOL_STATE.equals(method)) {
            mAgreed = extras != null && extras.getBoolean(KEY_UPDATE_PROTOCOL_STATE, false);
            result.putBoolean(KEY_RESULT_PROTOCOL_STATE, mAgreed);
        } else if (METHOD_AGREEMENT_SWITCH.equals(method)) {
            result.putBoolean("switch_state", mAgreed);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

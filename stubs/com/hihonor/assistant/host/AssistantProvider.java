/*
 * Stand-in for the assistant app's providers (content://com.hihonor.assistant.displaycard,
 * .recommend and .switchstate), which the card manager SDK calls. The assistant sorts and
 * recommends cards; this stand-in keeps the caller's cards in their order (up to the limit asked
 * for), recommends nothing and reports every operation as done. Business reports (exposures and
 * clicks, method handleBusiness) are kept as received, action and parameters, and acknowledged.
 */
package com.hihonor.assistant.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssistantProvider extends ContentProvider {
    private static final int RESULT_OK = 0;

    private static final int DEFAULT_LIMIT = 6;

    private final List<String> mBusinessReports = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putInt("resultCode", RESULT_OK);
        if ("getCardListByOriginalCards".equals(method) || "getCardsView".equals(method)) {
            result.putParcelable("cardStackReqResult", new CardsResponse(false, originals(extras)));
        } else if ("handleBusiness".equals(method) && extras != null) {
            String action = extras.getString("businessAction");
            mBusinessReports.add(action + " " + extras.getString("businessParam"));
            result.putString("businessAction", action);
        } else if ("getRecommendApps".equals(method)) {
            result.putInt("recommend_version", 0);
            result.putString("displayResult", "{\"result\":[]}");
        }
        return result;
    }

    /**
     * @return the business reports taken so far, each "action parameters"
     */
    public List<String> getBusinessReports() {
        return mBusinessReports;
    }

    private static List<CardInfo> originals(Bundle extras) {
        List<CardInfo> cards = new ArrayList<>();
        if (extras == null) {
            return cards;
        }
        extras.setClassLoader(CardInfo.class.getClassLoader());
        ArrayList<CardInfo> given = extras.getParcelableArrayList("cardStackReqArgList");
        int limit = extras.getInt("cardStackReqArgLimit", DEFAULT_LIMIT);
        if (given != null) {
            for (CardInfo card : given) {
                if (card != null && cards.size() < limit) {
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    /**
     * The switch state: the assistant's smart cards are on.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"state"});
        cursor.addRow(new Object[] {1});
        return cursor;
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

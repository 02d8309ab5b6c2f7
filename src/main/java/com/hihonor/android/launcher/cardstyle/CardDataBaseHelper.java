/*
 * Stores service cards in the launcher's SQLite database and reads them back, using three tables
 * keyed by serviceId: ability_service holds one row per service, ability_card holds its cards, and
 * ability_app_info holds the app name and id for each card. Both insert methods build a service
 * row and then call batchAddCard and batchAddAppInfo inside one transaction. deleteServiceAndCards
 * clears a service from all three tables in a single transaction. queryServiceInfo rebuilds a
 * ServiceInfo from the service and card rows and then calls getAppInfoName for the app name.
 * Dynamic menus are stored as delimited text, with "@" standing for a null field, and are parsed
 * back on read.
 */
package com.hihonor.android.launcher.cardstyle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.AppInfoData;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.DynamicMenu;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Card data database help in desktop.
 */
public class CardDataBaseHelper extends SQLiteOpenHelper {
    /**
     * parameter two.
     */
    private static final int PARAMETER_TWO = 2;

    private static final String TAG = "CardDataBaseHelper ";

    /**
     * The icon is stored as raw bytes and is read back with getBlob, not getString.
     */
    private static final String COL_SERVICE_ICON = "serviceIcon";

    /**
     * Holds the service fingerprint only when CardUtils accepts it; otherwise the insert methods
     * store an empty string here.
     */
    private static final String COL_FINGER_PRINT = "fingerPrint";

    private static final String COL_SERVICE_NAME = "serviceName";

    private static final String COL_SERVICE_BRIEF = "serviceBrief";

    private static final String CARD_TYPE = "cardType";

    private static final String CARD_DEEP_LINK = "cardDeepLink";

    private static final String SIZE = "size";

    /**
     * Has the same column name as COL_EXTRAS, but is written to and read from ability_card rather
     * than ability_service.
     */
    private static final String CARD_EXTRAS = "extras";

    /**
     * Holds the text made by convertDynamicMenuToString, for example "1,@,a;2,u,b;".
     */
    private static final String COL_DYNAMIC_MENU = "dynamicMenu";

    private static final String COL_EXTRAS = "extras";

    private static final String APP_NAME = "appName";

    private static final String APP_ID = "appId";

    public static final String WIDGET_PACKAGE = "widgetPackage";

    public static final String WIDGET_CLASS = "widgetClass";

    /**
     * Ends each entry in the serialized menu and extras text.
     */
    private static final String ITEM_SPLIT = ";";

    /**
     * Appended to a column name to form a selection such as "serviceId = ?", whose value is passed
     * separately as a bound argument.
     */
    private static final String EQUAL_PLACEHOLDER = " = ?";

    /**
     * Separates the fields inside one serialized entry.
     */
    private static final String PROPERTY_SPLIT = ",";

    /**
     * Stands for a null field when serializing, and is turned back into "no value" when parsing.
     */
    private static final String PLACE_HOLDER = "@";

    /**
     * Shared instance handed out by getInstance.
     */
    private static CardDataBaseHelper sInstance;

    public CardDataBaseHelper() {
        // Opens "launcher.db" at schema version 35 through the application instance, with the
        // default cursor factory.
        super(LauncherApplication.getActiveInstance(), "launcher.db", null, 35);
    }

    /**
     * get instance
     *
     * @return CardDataBaseHelper
     */
    public static CardDataBaseHelper getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (sInstance == null) {
            sInstance = new CardDataBaseHelper();
        }

        return sInstance;
    }

    /**
     * insert into service and cards
     *
     * @param info serviceCard info
     * @param appInfoData app info data
     * @return result data
     */
    public boolean insertServiceAndCardToDb(ServiceCardInfo info, AppInfoData appInfoData) {
        // A null info or a null serviceId returns false before any database work is done.
        if (info == null) {
            Logger.warn("CardDataBaseHelper insertServiceAndCardToDb. param is null.");
            return false;
        }
        String serviceId = info.getServiceId();
        if (serviceId == null) {
            Logger.warn("CardDataBaseHelper insertServiceAndCardToDb. serviceId is null.");
            return false;
        }
        Logger.info(TAG,"insertServiceAndCardToDb serviceId=" + serviceId);

        // Builds the ability_service row; replace later writes it in place of any row that
        // conflicts on a unique key.
        ContentValues serviceValues = new ContentValues();
        serviceValues.put("serviceId", serviceId);
        serviceValues.put(COL_SERVICE_NAME, info.getServiceName());
        serviceValues.put(COL_SERVICE_BRIEF, info.getServiceBrief());
        serviceValues.put(COL_SERVICE_ICON, info.getServiceIcon());

        List<DynamicMenu> dynamicMenu = info.getDynamicMenu();
        // The menu column is written only for a non-empty list. Since replace writes a whole new
        // row, leaving the column out stores its default value rather than keeping an older menu.
        if (dynamicMenu != null && !dynamicMenu.isEmpty()) {
            String dynamicMenuText = convertDynamicMenuToString(dynamicMenu);
            serviceValues.put(COL_DYNAMIC_MENU, dynamicMenuText);
        }

        if(StringUtils.isNotEmpty(info.getExtras())) {
            Logger.info(TAG,"insertServiceAndCardToDb serviceId=" + serviceId);
            serviceValues.put(COL_EXTRAS, info.getExtras());
        }

        // When the fingerprint check fails, an empty string is stored. The same flag later
        // controls how card extras are filtered in getCardExtras.
        boolean isFingerPrintValidate = CardUtils.isFingerPrintValidate(info);
        serviceValues.put(COL_FINGER_PRINT,
                isFingerPrintValidate ? info.getFingerPrint() : "");

        CardInfo card = info.getCard();
        // Wraps the single card so that the list-based batch helpers can be reused. The resulting
        // list cannot be modified.
        List<CardInfo> cardInfos = Collections.singletonList(card);

        // SQLiteOpenHelper returns the same open database to the batch helpers, so their replace
        // calls take part in this transaction.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.replace("ability_service", null,
                    serviceValues);

            batchAddCard(serviceId, cardInfos, isFingerPrintValidate);

            // An explicitly passed appInfoData takes priority; otherwise it is derived from info.
            // If neither is available, no ability_app_info rows are written.
            if (appInfoData != null) {
                batchAddAppInfo(serviceId, cardInfos, appInfoData);
            } else {
                AppInfoData appInfo = CardUtils.getAppInfo(info);
                if (appInfo != null) {
                    batchAddAppInfo(serviceId, cardInfos, appInfo);
                }
            }
            // Without this mark, endTransaction rolls back the service, card and app info writes
            // together.
            writableDatabase.setTransactionSuccessful();
        } finally {
            // There is no catch here, so a database exception reaches the caller after the
            // rollback. True is returned only after a commit.
            writableDatabase.endTransaction();
        }
        return true;
    }

    /**
     * insert into service and cards
     *
     * @param info serviceCard struct info
     * @return result
     */
    public boolean insertServiceAndCardsToDb(ServiceInfo info) {
        // Unlike insertServiceAndCardToDb, this method also rejects an empty serviceId, writes a
        // whole card list, and turns any exception into a false result.
        if(info == null){
            return false;
        }
        String serviceId = info.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            return false;
        }

        ContentValues serviceValues = new ContentValues();
        serviceValues.put("serviceId", serviceId);
        serviceValues.put(COL_SERVICE_NAME,
                info.getServiceName());
        serviceValues.put(COL_SERVICE_BRIEF,
                info.getServiceBrief());
        serviceValues.put(COL_SERVICE_ICON,
                info.getServiceIcon());

        List<DynamicMenu> dynamicMenu = info.getDynamicMenu();
        if (dynamicMenu != null && !dynamicMenu.isEmpty()) {
            String dynamicMenuText = convertDynamicMenuToString(dynamicMenu);
            serviceValues.put(COL_DYNAMIC_MENU,
                    dynamicMenuText);
        }
        // Extras are always put, even when null or empty, so the stored column follows the value
        // in info.
        serviceValues.put(COL_EXTRAS, info.getExtras());

        boolean isFingerPrintValidate = CardUtils.isFingerPrintValidate(info);
        serviceValues.put(COL_FINGER_PRINT,
                isFingerPrintValidate ? info.getFingerPrint() : "");

        List<CardInfo> cardInfos = info.getCards();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            writableDatabase.replace("ability_service",
                    null, serviceValues);

            batchAddCard(serviceId, cardInfos, isFingerPrintValidate);

            // App info comes only from CardUtils here. When it returns null, the service and cards
            // are still committed, but without app info rows.
            AppInfoData appInfoData = CardUtils.getAppInfoData(info);
            if (appInfoData != null) {
                batchAddAppInfo(serviceId, cardInfos, appInfoData);
            }

            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.info("CardDataBaseHelper insertServiceAndCardToDb. Database error.");
            return false;
        } finally {
            writableDatabase.endTransaction();
        }
        return true;
    }

    /**
     * Flattens each menu into "actionType,actionUrl,menuType;". For example, type 3 with url "u"
     * and a null menuType becomes "3,u,@;". The format reads back correctly only if neither string
     * contains "," or ";".
     */
    private String convertDynamicMenuToString(List<DynamicMenu> dynamicMenu) {
        StringBuilder valueBuilder = new StringBuilder();
        for (DynamicMenu menu : dynamicMenu) {
            int actionType = menu.getActionType();

            String actionUrl = menu.getActionUrl();
            // A null url is written as "@" so that the field positions stay fixed for parsing.
            if (actionUrl == null) {
                actionUrl = PLACE_HOLDER;
            } else {
                actionUrl = menu.getActionUrl();
            }

            String menuType = menu.getMenuType();
            if (menuType == null) {
                menuType = PLACE_HOLDER;
            } else {
                menuType = menu.getMenuType();
            }

            valueBuilder.append(actionType)
                .append(PROPERTY_SPLIT)
                .append(actionUrl)
                .append(PROPERTY_SPLIT)
                .append(menuType)
                .append(ITEM_SPLIT);
        }

        return valueBuilder.toString();
    }

    /**
     * Reverses convertDynamicMenuToString. For example, "3,u,@;" becomes one DynamicMenu with
     * actionType 3, actionUrl "u" and no menuType set.
     */
    private List<DynamicMenu> convertStringToDynamicMenuTo(String dynamicMenuText) {
        if (dynamicMenuText == null) {
            return null;
        }

        // String.split drops trailing empty strings, so "a;" gives ["a"]. The array is empty only
        // when the text is made of separators alone, such as ";;".
        String[] dynamicMenuTextArray = dynamicMenuText.split(ITEM_SPLIT);
        if (dynamicMenuTextArray.length == 0) {
            return null;
        }

        List<DynamicMenu> dynamicMenu = new ArrayList<>();
        for (String menu : dynamicMenuTextArray) {
            String[] menuItem = menu.split(PROPERTY_SPLIT);
            // An entry made only of commas, such as ",,", splits to an empty array and is skipped.
            if (menuItem.length == 0) {
                continue;
            }

            DynamicMenu obj = new DynamicMenu();
            int length = menuItem.length;
            if (length > 0) {
                // A non-numeric first field throws NumberFormatException. In queryServiceInfo this
                // is caught there, and null is returned.
                obj.setActionType(Integer.parseInt(menuItem[0]));
            }

            if (length > 1) {
                String actionUrl = menuItem[1];
                // A field equal to "@" leaves the property unset, which restores the null that was
                // serialized.
                if (!PLACE_HOLDER.equals(actionUrl)) {
                    obj.setActionUrl(actionUrl);
                }
            }

            // Index 2 is the third field, the menuType.
            if (length > PARAMETER_TWO) {
                String menuType = menuItem[PARAMETER_TWO];
                if (!PLACE_HOLDER.equals(menuType)) {
                    obj.setMenuType(menuType);
                }
            }

            dynamicMenu.add(obj);
        }

        return dynamicMenu;
    }

    /**
     * Parses "key,value;" entries into a map. For example, "k,v;x,@;" becomes {k=v, x=null}.
     */
    private HashMap<String, String> convertStringToExtras(String extrasText) {
        if (extrasText == null) {
            return null;
        }

        String[] items = extrasText.split(ITEM_SPLIT);
        if (items.length == 0) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>();
        for (String item : items) {
            String[] itemValue = item.split(PROPERTY_SPLIT);
            if (itemValue.length == 0) {
                continue;
            }

            String key = null;
            String value = null;
            int length = itemValue.length;
            if (length > 0 && !PLACE_HOLDER.equals(itemValue[0])) {
                key = itemValue[0];
            }

            if (length > 1 && !PLACE_HOLDER.equals(itemValue[1])) {
                value = itemValue[1];
            }

            // An entry whose key and value are both "@" or missing is dropped. A null key on its
            // own is still stored, which HashMap permits.
            if (key != null || value != null) {
                map.put(key, value);
            }
        }

        // An empty result is returned as null, not as an empty map.
        if (!map.isEmpty()) {
            return map;
        }

        return null;
    }

    /**
     * Inverse of convertStringToExtras: a null key or value is written as "@". Entry order follows
     * HashMap iteration, not insertion order.
     */
    private String convertExtrasToString(HashMap<String, String> extrasMap) {
        StringBuilder valueBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : extrasMap.entrySet()) {
            String key;
            if (entry.getKey() == null) {
                key = PLACE_HOLDER;
            } else {
                key = entry.getKey();
            }

            String value;
            if (entry.getValue() == null) {
                value = PLACE_HOLDER;
            } else {
                value = entry.getValue();
            }

            valueBuilder.append(key).append(PROPERTY_SPLIT).append(value).append(ITEM_SPLIT);
        }

        return valueBuilder.toString();
    }

    /**
     * Neither callback does anything, so opening the database at version 35 through this helper
     * neither creates nor migrates any table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * delete service and cards
     *
     * @param serviceId table service id
     * @return result
     */
    public boolean deleteServiceAndCards(String serviceId) {
        Logger.info(TAG,"deleteServiceAndCards:" + serviceId);
        // Only null is rejected; an empty id still runs the three deletes, which then match rows
        // whose serviceId is "".
        if (serviceId == null) {
            Logger.info("CardDataBaseHelper deleteServiceAndCards service id is null.");
            return false;
        }

        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            // The same selection and argument are used for all three tables, so the service row,
            // its cards and its app info go together.
            String selectParam = "serviceId" + EQUAL_PLACEHOLDER;
            writableDatabase.delete("ability_service",
                    selectParam, new String[] {serviceId});

            writableDatabase.delete("ability_card", selectParam,
                    new String[] {serviceId});

            writableDatabase.delete("ability_app_info",
                    selectParam, new String[] {serviceId});

            // Only after this mark does endTransaction commit the three deletes as one unit.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.info("CardDataBaseHelper deleteServiceAndCards. Database error.");
            return false;
        } finally {
            writableDatabase.endTransaction();
        }
        return true;
    }

    /**
     * batch add card
     *
     * @param serviceId table service id
     * @param cards card cards
     * @param isFingerPrintValidate whether fingerPrint has value.
     */
    public void batchAddCard(String serviceId, List<CardInfo> cards,
            boolean isFingerPrintValidate) {
        // This method starts no transaction of its own. Called from the insert methods, it joins
        // theirs; called alone, each replace commits by itself.
        List<ContentValues> cardValuesList =
                constructCardContentValues(serviceId, cards, isFingerPrintValidate);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // An empty list, or one whose cards all lack ids, writes nothing.
        for (ContentValues cardValues : cardValuesList) {
            writableDatabase.replace("ability_card", null,
                    cardValues);
        }
    }

    /**
     * batch add app info
     *
     * @param serviceId table service id
     * @param cards card cards
     * @param appInfoData app info data
     */
    public void batchAddAppInfo(String serviceId, List<CardInfo> cards,
            AppInfoData appInfoData) {
        // Like batchAddCard, this relies on the caller's transaction, if one is open, for
        // atomicity.
        List<ContentValues> appInfoList =
                constructAppInfoContentValues(serviceId, cards, appInfoData);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        for (ContentValues values : appInfoList) {
            writableDatabase.replace("ability_app_info", null,
                    values);
        }
    }

    private List<ContentValues> constructCardContentValues(String serviceId,
            List<CardInfo> cardInfos, boolean isFingerPrintValidate) {
        List<ContentValues> valuesCollector = new ArrayList<>();
        // Each card with an id becomes one ability_card row linked to serviceId.
        for (CardInfo card : cardInfos) {
            String cId = card.getCardId();
            // A card without an id cannot be keyed, so it is logged and skipped while the other
            // cards are still written.
            if (cId == null) {
                Logger.warn("CardDataBaseHelper constructCardContentValues. cardId is null, "
                        + "serviceId= " + serviceId);
                continue;
            }

            ContentValues cardValues = new ContentValues();
            cardValues.put("cardId", cId);
            cardValues.put("serviceId", serviceId);
            cardValues.put(CARD_TYPE, card.getCardType());
            cardValues.put(SIZE, card.getSize());
            cardValues.put(CARD_DEEP_LINK, card.getCardDeeplink());
            cardValues.put(WIDGET_PACKAGE, card.getWidgetPackage());
            cardValues.put(WIDGET_CLASS, card.getWidgetClass());

            // Extras are filtered against the fingerprint result before storage; see
            // getCardExtras.
            String extras = getCardExtras(card, isFingerPrintValidate);

            // Empty extras leave the column out of the row.
            if (!TextUtils.isEmpty(extras)) {
                Logger.info("CardDataBaseHelper constructCardContentValues. cId is "
                        + cId + ", sId is " + serviceId);
                cardValues.put(CARD_EXTRAS, extras);
            }
            valuesCollector.add(cardValues);
        }
        return valuesCollector;
    }

    private List<ContentValues> constructAppInfoContentValues(String serviceId,
            List<CardInfo> cards, AppInfoData appInfoData) {
        List<ContentValues> valuesCollector = new ArrayList<>();
        // Builds one ability_app_info row per card, each carrying the same app name and app id.
        for (CardInfo card : cards) {
            String cardId = card.getCardId();
            if (cardId == null) {
                Logger.warn("CardDataBaseHelper constructCardContentValues. cardId is null");
                continue;
            }

            ContentValues appInfoValues = new ContentValues();
            appInfoValues.put("cardId", cardId);
            // This check runs inside the loop, so a null serviceId skips every card and produces
            // an empty list.
            if (serviceId == null) {
                Logger.warn("CardDataBaseHelper constructCardContentValues. serviceId is null");
                continue;
            }

            appInfoValues.put("serviceId", serviceId);

            // Rows need both a non-empty appName and a non-empty id; otherwise each card is
            // skipped and nothing is written.
            if (appInfoData == null || TextUtils.isEmpty(appInfoData.getAppName())
                    || TextUtils.isEmpty(appInfoData.getId())) {
                Logger.warn("CardDataBaseHelper constructCardContentValues. appInfoData is "
                        + "null or appName or appId is empty");
                continue;
            }
            appInfoValues.put(APP_NAME, appInfoData.getAppName());
            appInfoValues.put(APP_ID, appInfoData.getId());
            valuesCollector.add(appInfoValues);
        }
        return valuesCollector;
    }

    /**
     * With a valid fingerprint, the extras are kept as they are. Otherwise every occurrence of
     * "isAllowUpdate=0" is removed; for example, "isAllowUpdate=0;k=v" becomes ";k=v".
     */
    private String getCardExtras(CardInfo card, boolean isFingerPrintValidate) {
        String extras = card.getExtras();
        if (isFingerPrintValidate) {
            return extras;
        }

        return !TextUtils.isEmpty(extras) ? extras.replace("isAllowUpdate=0", "") : extras;
    }

    /**
     * get value from cursor.
     *
     * @param cursor data
     * @param columName column name
     * @return cursor value
     */
    private String getString(Cursor cursor, String columName) {
        // getColumnIndex returns -1 for an absent column, and an empty string is then returned
        // instead.
        int index = cursor.getColumnIndex(columName);
        if (index >= 0) {
            // Cursor.getString returns null for an SQL NULL value, so callers can receive null as
            // well as "".
            return cursor.getString(index);
        }

        return "";
    }

    /**
     * get value from cursor.
     *
     * @param cursor data
     * @param columName column name
     * @return cursor value
     */
    private int getInt(Cursor cursor, String columName) {
        // Reads a column as an int, giving 0 when the column is absent.
        int index = cursor.getColumnIndex(columName);
        if (index >= 0) {
            return cursor.getInt(index);
        }

        return 0;
    }

    /**
     * get value from cursor.
     *
     * @param cursor data
     * @param columName column name
     * @return cursor value
     */
    private byte[] getBlob(Cursor cursor, String columName) {
        // Reads a column as bytes, giving null when the column is absent.
        int index = cursor.getColumnIndex(columName);
        if (index >= 0) {
            return cursor.getBlob(index);
        }

        return null;
    }

    /**
     * query service info by service id.
     *
     * @param serviceId string service id
     * @return ServiceInfo info
     */
    public ServiceInfo queryServiceInfo(String serviceId) {
        Logger.warn("CardDataBaseHelper queryServiceInfo, serviceId is: " + serviceId);
        // A null id is only logged, and the query below still runs with it.
        if (serviceId == null) {
            Logger.warn("CardDataBaseHelper queryServiceInfo, serviceId is null.");
        }

        SQLiteDatabase writableDatabase = getWritableDatabase();
        ServiceInfo obj = null;
        Cursor serviceCursor = null;
        Cursor cardCursor = null;
        try {
            // Passing null as the column list selects every column of the matching rows.
            serviceCursor = writableDatabase.query("ability_service",
                    null,
                    "serviceId" + EQUAL_PLACEHOLDER,
                    new String[] {serviceId}, null, null, null, null);
            if (serviceCursor == null) {
                Logger.warn(TAG,"serviceCursor is null,serviceId=" + serviceId);
                return null;
            }
            // Only the first matching service row is read, even if several share the id.
            if (serviceCursor.moveToNext()) {
                obj = new ServiceInfo();
                obj.setServiceId(serviceId);
                obj.setServiceName(
                        getString(serviceCursor, COL_SERVICE_NAME));
                obj.setServiceBrief(
                        getString(serviceCursor, COL_SERVICE_BRIEF));
                obj.setServiceIcon(getBlob(serviceCursor, COL_SERVICE_ICON));
                obj.setExtras(getString(serviceCursor, COL_EXTRAS));

                String dynamicMenu = getString(serviceCursor, COL_DYNAMIC_MENU);
                // A NULL menu column gives null and leaves the menu unset; any other text is
                // parsed.
                if (dynamicMenu != null) {
                    obj.setDynamicMenu(convertStringToDynamicMenuTo(dynamicMenu));
                }

                obj.setExtras(getString(serviceCursor, COL_EXTRAS));

                obj.setFingerPrint(
                        getString(serviceCursor, COL_FINGER_PRINT));

                Logger.info(TAG,"query service=" + obj);

                String selection = "serviceId" + EQUAL_PLACEHOLDER;
                // Collects every card row with the same serviceId, in the order the cursor returns
                // them.
                cardCursor =
                        writableDatabase.query("ability_card",
                                null, selection, new String[] {serviceId}, null, null, null, null);

                List<CardInfo> cards = new ArrayList<>();
                CardInfo taskCard;
                while (cardCursor.moveToNext()) {
                    taskCard = new CardInfo();
                    taskCard.setCardId(getString(cardCursor, "cardId"));
                    // cardType is read as an int, while size and the other card fields are read as
                    // strings.
                    taskCard.setCardType(
                            getInt(cardCursor, CARD_TYPE));
                    taskCard.setSize(getString(cardCursor, SIZE));
                    taskCard.setCardDeeplink(
                            getString(cardCursor, CARD_DEEP_LINK));
                    taskCard.setWidgetPackage(
                            getString(cardCursor, WIDGET_PACKAGE));
                    taskCard.setWidgetClass(
                            getString(cardCursor, WIDGET_CLASS));
                    taskCard.setExtras(getString(cardCursor, CARD_EXTRAS));
                    cards.add(taskCard);
                    Logger.info(TAG,"query card=" + taskCard);
                }

                obj.setCards(cards);

                // The app name is set only when getAppInfoName finds a non-empty one.
                String appInfoName = getAppInfoName(serviceId);
                if (!TextUtils.isEmpty(appInfoName)) {
                    obj.setAppInfoName(appInfoName);
                }
                // The finally block closes both cursors before this value reaches the caller.
                return obj;
            } else {
                Logger.info("CardDataBaseHelper query service is null");
                return null;
            }
        } catch (Exception e) {
            // After an exception the method returns null, even if the service row was already read.
            Logger.err("CardDataBaseHelper queryServiceInfo. Database error.");
            obj = null;
        } finally {
            if (serviceCursor != null) {
                serviceCursor.close();
            }
            if (cardCursor != null) {
                cardCursor.close();
            }
        }
        return obj;
    }

    /**
     * get app info by service id.
     *
     * @param serviceId serviceId
     * @return app info
     */
    public String getAppInfoName(String serviceId) {

        // A null or empty id returns "" without querying.
        if(TextUtils.isEmpty(serviceId)) {
            return "";
        }

        String selection = "serviceId" + EQUAL_PLACEHOLDER;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor appInfoCursor = null;
        try {
            appInfoCursor =
                    writableDatabase.query("ability_app_info",
                            null, selection, new String[] {serviceId}, null, null, null, null);
            if (appInfoCursor == null) {
                Logger.warn(TAG,
                        "getAppInfoName appInfoCursor is null,serviceId=" + serviceId);
                return "";
            }
            // Only the first app info row is used. Every row for a service is written with the
            // same app name, so any one of them gives the same result.
            if (appInfoCursor.moveToNext()) {
                String appInfoName = getString(appInfoCursor, APP_NAME);
                return appInfoName;
            }
            Logger.info("CardDataBaseHelper getAppInfoName query AppInfo is null,serviceId="
                    + serviceId);
        } catch (Exception e) {
            Logger.err("CardDataBaseHelper getAppInfoName. Database error.");
        } finally {
            if (appInfoCursor != null) {
                appInfoCursor.close();
            }
        }
        // Reached when no row matches or when the query fails, so "" covers both cases.
        return "";
    }
}

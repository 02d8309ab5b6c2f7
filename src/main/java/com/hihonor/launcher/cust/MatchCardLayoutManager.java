/*
 * Reads two auto-install layout XML files, a cloud one and a customized one named after the
 * autoinstall_mccmnc setting, and writes their apps and folders into the launcher favorites table,
 * once per launcher type. Settings.Global flags, written by recordInformation and the prompt
 * dialog, decide whether a parse and the dialog happen; SharedPreferences flags mark each file as
 * loaded so it is never parsed twice. parseMatchCardLayoutXml calls init, then parses the cloud
 * file and then the customized file. Each parse sets mIsLoadingCloud or mIsLoadingCustom, and
 * those flags switch how every favorite and folder tag is placed. Items that cannot take their
 * configured cell, and the items they push out, are collected in the singleton's maps and lists
 * and moved afterwards by handleUpdateItemsPosition, so that state must be cleared by init before
 * each run.
 */
package com.hihonor.launcher.cust;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客制化布局管理类，负责从解析布局文件到入库的逻辑
 *
 */
public class MatchCardLayoutManager {
    /**
     * Created once by getInstance under the class lock; volatile so that the unlocked read in the
     * double-checked test only ever sees a fully built instance.
     */
    public static volatile MatchCardLayoutManager sInstance;

    /**
     * SharedPreferences keys in the LAUNCHER_FLAG file. The UNI keys are used for launcher type 1
     * and the DRAWER keys for type 4, and each one records that the cloud or the customized file
     * was loaded for that type.
     */
    private static final String KEY_LOADED_UNI_CLOUD_XML = "match_card_cloud_loaded_unihome";

    private static final String KEY_LOADED_DRAWER_CLOUD_XML = "match_card_cloud_loaded_drawerui";

    private static final String KEY_LOADED_UNI_CUSTOM_XML = "match_card_custom_loaded_unihome";

    private static final String KEY_LOADED_DRAWER_CUSTOM_XML = "match_card_custom_loaded_drawerui";

    /**
     * Settings.Global keys holding the strings true or false. They outlive the process and steer
     * isShouldShowDialog, parseMatchCardLayoutXml and isNeedParseCustomXml.
     */
    private static final String KEY_SHOWN_CUSTOM_LAYOUT_DIALOG = "match_card_custom_layout_prompt_dialog_shown";

    private static final String KEY_USER_CHOOSE_OK = "user_choose_ok_for_match_card_custom_layout";

    private static final String KEY_RECEIVE_AUTO_INSTALL_BROADCAST = "receive_auto_install_broadcast";

    private static final String KEY_LAUNCHER_EXISTS = "launcher_created_when_received_broadcast";

    /**
     * Name of the private SharedPreferences file that holds the four loaded flags.
     */
    private static final String LAUNCHER_FLAG = "launcher_flag";

    /**
     * Looked up under the grid-size directory from getLayoutXmlParentDir, so each grid size has
     * its own cloud file.
     */
    private static final String CLOUD_LAYOUT_XML_NAME = "hn_launcher_cloud_workspace_hotinstall.xml";

    /**
     * Prefix only; getMatchCardCustomXml appends the autoinstall_mccmnc system setting and the
     * .xml suffix.
     */
    private static final String CUSTOM_LAYOUT_XML_NAME = "hn_launcher_custom_workspace_hotinstall_";
    
    /**
     * Values of a tag's op attribute. handleParseFavorite skips a favorite whose op is missing or
     * unknown, while updateFolderGridCellIndex treats a missing op on a folder as add.
     */
    private static final String OPERATOR_ADD = "add";

    private static final String OPERATOR_PLACE = "place";

    private static final String OPERATOR_MANDATORY_PLACE = "mandatoryplace";

    /**
     * Grid width and height, set by init from CellNumCalculator. Every bounds check, the occupancy
     * matrix and the empty-space search use them, so init must run before any parse.
     */
    public int mCellNumX = 0;

    public int mCellNumY = 0;

    // 是否正在加载云端预装布局
    public boolean mIsLoadingCloud = false;

    // 是否正在加载客户化布局
    public boolean mIsLoadingCustom = false;

    // 客制化应用需要更新位置
    public Map<Intent, GridCellIndex> mFavoriteMapToUpdate = new LinkedHashMap<>(16);

    // 客制化文件夹需要更新位置
    public Map<OccupiedItemInfo, GridCellIndex> mFolderMapToUpdate = new LinkedHashMap<>(16);

    // 客制化文件夹及其容器的map
    public Map<Long, List<Long>> mFolderItems = new HashMap<>(16);

    /**
     * Kept after either button is pressed; only dismissCustomLayoutDialog sets it back to null.
     */
    public AlertDialog mCustomizedLayoutDialog;

    // 需要放到桌面最后的普通应用/文件夹
    public List<OccupiedItemInfo> mItemListToUpdate = new ArrayList<>(10);

    // 需要放到桌面最后的多格应用卡片
    public List<OccupiedItemInfo> mMultiGridItemListToUpdate = new ArrayList<>(10);

    // 客制化应用列表
    public List<Intent> mCustomFavoriteList = new ArrayList<>(10);

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static MatchCardLayoutManager getInstance() {
        // The unlocked test avoids taking the lock once the instance exists; the second test
        // inside the lock stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (MatchCardLayoutManager.class) {
                if (sInstance == null) {
                    sInstance = new MatchCardLayoutManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 重新加载匹配卡片布局
     *
     * @param context 上下文
     * @param model 启动器模型，用于加载布局
     * @param isAutoInstall 是否进行自动安装
     */
    public void refreshLayoutForMatchCard(Context context, LauncherModel model,
            boolean isAutoInstall) {
        // A null context or model returns before any Settings flag is written, so nothing about
        // the broadcast is recorded.
        if (context == null || model == null) {
            Logger.warn("MatchCardLayoutManager refreshLayoutForMatchCard failed for invalid parameters.");
            return;
        }
        // Only auto-install requests are handled; otherwise the flags stay as they were and no
        // reload happens.
        if (!isAutoInstall) {
            Logger.warn("MatchCardLayoutManager it's not auto install, so skip it.");
            return;
        }
        // 记录是否显示启动向导页
        recordInformation(context);
        // 重载当前launcher界面
        model.stopLoader();
        // The flags are written before the loader restarts, so anything the reload reads already
        // sees the broadcast recorded.
        model.startLoader();
    }

    /**
     * Records that the auto-install broadcast arrived and whether a Launcher activity existed at
     * that moment. With no activity, the dialog is marked shown and accepted in advance, so
     * isShouldShowDialog later returns false and the customized layout is applied without asking.
     */
    public final void recordInformation(Context context) {
        final ContentResolver cr = context.getContentResolver();
        Settings.Global.putString(cr, KEY_RECEIVE_AUTO_INSTALL_BROADCAST, Boolean.TRUE.toString());

        // Launcher.getLauncher() returning null is taken to mean no launcher UI existed when the
        // broadcast came in.
        final boolean launcherExists = Launcher.getLauncher() != null;
        Settings.Global.putString(cr, KEY_LAUNCHER_EXISTS, String.valueOf(launcherExists));
        if (!launcherExists) {
            Settings.Global.putString(cr, KEY_SHOWN_CUSTOM_LAYOUT_DIALOG, Boolean.TRUE.toString());
            Settings.Global.putString(cr, KEY_USER_CHOOSE_OK, Boolean.TRUE.toString());
        }
    }

    /**
     * 显示客制化布局弹窗
     *
     * @param context 上下文
     */
    public void showCustomLayoutDialog(Context context) {
        // The dialog needs a context both to build and to write the shown flag; a null one leaves
        // every flag untouched.
        if (context == null) {
            Logger.err("MatchCardLayoutManager Can't show dialog because of null context.");
            return;
        }

        Logger.info("MatchCardLayoutManager Begin to display customized layout dialog.");
        // Marked shown before the dialog appears, so even if the user leaves it by cancelling,
        // isShouldShowDialog never offers it again.
        Settings.Global.putString(context.getContentResolver(), KEY_SHOWN_CUSTOM_LAYOUT_DIALOG,
                Boolean.TRUE.toString());
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.customized_layout_dialog_title);
        builder.setMessage(R.string.customized_layout_dialog_msg);
        // Accepting stores true and asks for a layout reload; with both shown and chosen true,
        // isNeedParseCustomXml then allows the customized file.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("MatchCardLayoutManager User accepts the customized layout.");
                Settings.Global.putString(context.getContentResolver(),
                        KEY_USER_CHOOSE_OK, Boolean.TRUE.toString());
                CustUtils.reloadLauncherLayout();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("MatchCardLayoutManager User refuses the customized layout.");
                Settings.Global.putString(context.getContentResolver(),
                        KEY_USER_CHOOSE_OK, Boolean.FALSE.toString());
                dialog.cancel();
            }
        }).setCancelable(true);
        mCustomizedLayoutDialog = builder.create();
        mCustomizedLayoutDialog.show();
    }

    /**
     * 关闭客制化布局弹窗
     *
     * @param context 上下文
     */
    public void dismissCustomLayoutDialog(Context context) {
        if (context == null) {
            Logger.err("MatchCardLayoutManager Can't dismiss dialog for null context.");
            return;
        }

        // Only acts when a dialog was built by this instance; it then records a refusal before
        // closing it, so a closed dialog never counts as accepted.
        if (mCustomizedLayoutDialog != null) {
            Settings.Global.putString(context.getContentResolver(),
                    KEY_USER_CHOOSE_OK, Boolean.FALSE.toString());
            mCustomizedLayoutDialog.dismiss();
            mCustomizedLayoutDialog = null;
        }
    }

    /**
     * 检查一下是否需要显示弹窗
     *
     * @param context 上下文
     * @param launcherType 启动器类型
     */
    public void checkUpShowPromptDialog(Context context, int launcherType) {
        // Does nothing without a context, since every check below reads Settings through its
        // ContentResolver.
        if (context == null) {
            return;
        }

        // isShouldShowDialog holds all the flag rules; this method only adds the need for a live
        // Launcher activity.
        if (!isShouldShowDialog(context, launcherType)) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("MatchCardLayoutManager Don't display dialog for launcher is null.");
            return;
        }

        // Android dialogs must be shown from the UI thread, so the call is posted to the launcher
        // activity instead of run on the caller's thread.
        launcher.runOnUiThread(() -> launcher.showCustomLayoutDialog());
    }

    /**
     * Returns true only when all four hold, checked in order: the dialog was never shown, the
     * broadcast was received, a launcher existed when it came, and the customized file exists for
     * this type. For example, shown=false, received=true, exists=false returns false at the third
     * check.
     */
    public final boolean isShouldShowDialog(Context context, int launcherType) {
        final ContentResolver cr = context.getContentResolver();
        // 判断弹窗是否已经显示
        final String shown = Settings.Global.getString(cr, KEY_SHOWN_CUSTOM_LAYOUT_DIALOG);
        if (Boolean.TRUE.toString().equals(shown)) {
            Logger.info("MatchCardLayoutManager Dialog shown, don't show dialog again.");
            return false;
        }

        // 判断广播是否已收到
        final String received = Settings.Global.getString(cr, KEY_RECEIVE_AUTO_INSTALL_BROADCAST);
        if (!Boolean.TRUE.toString().equals(received)) {
            Logger.info("MatchCardLayoutManager Don't show dialog for no broadcast received.");
            return false;
        }

        // 判断弹窗是和广播一起来的还是在启动时就已经显示
        final String exists = Settings.Global.getString(cr, KEY_LAUNCHER_EXISTS);
        if (!Boolean.TRUE.toString().equals(exists)) {
            Logger.info("MatchCardLayoutManager Don't display dialog for it's startup guide displayed when receiving broadcast.");
            return false;
        }

        // No dialog is offered when there is no customized file to apply for this launcher type.
        return getMatchCardCustomXml(context, launcherType).isPresent();
    }

    /**
     * 解析匹配卡片布局XML文件
     *
     * @param context 上下文
     * @param launcherType 启动器类型
     * @return 是否解析过布局文件
     */
    public boolean parseMatchCardLayoutXml(Context context, int launcherType) {
        // Returns false without touching any state when there is no context.
        if (context == null) {
            Logger.info("MatchCardLayoutManager Context is null.");
            return false;
        }

        // 判断广播是否已收到
        final ContentResolver cr = context.getContentResolver();
        final String received = Settings.Global.getString(cr, KEY_RECEIVE_AUTO_INSTALL_BROADCAST);
        // Without a recorded broadcast neither file is parsed and init is not called, so the grid
        // size and lists keep their old values.
        if (!Boolean.TRUE.toString().equals(received)) {
            Logger.info("MatchCardLayoutManager Broadcast form auto install is not received, skip parse layout.");
            return false;
        }

        // init clears the shared lists and maps and reads the grid size before either parse; the
        // cloud parse runs first, so the customized parse sees the rows it inserted.
        init(context);
        boolean isCloudOk = parseAutoInstallCloudXml(context, launcherType);
        boolean isCustomOk = parseMatchCardCustomXml(context, launcherType);
        // Both parses always run before the results are combined, so true means at least one file
        // was found and processed.
        return isCloudOk || isCustomOk;
    }

    /**
     * Must run before any parse: it sets the grid size used by all bounds checks and clears the
     * lists and maps that collect deferred moves. mFolderItems is not cleared here, so its cached
     * folder contents stay for the life of the singleton.
     */
    public final void init(Context context) {
        final CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        mCellNumX = calculator.getCellNumX();
        mCellNumY = calculator.getCellNumY();
        Logger.info("MatchCardLayoutManager ", " init current gridSpace is "
                + mCellNumX + " x " + mCellNumY);

        mItemListToUpdate.clear();
        mMultiGridItemListToUpdate.clear();
        mCustomFavoriteList.clear();
        mFolderMapToUpdate.clear();
        mFavoriteMapToUpdate.clear();
    }

    /**
     * Parses the cloud file at most once per launcher type; unsupported types count as loaded and
     * return false.
     */
    public final boolean parseAutoInstallCloudXml(Context context, int launcherType) {
        if (isCloudXmlLoaded(context, launcherType)) {
            Logger.info("MatchCardLayoutManager Cloud auto install layout"
                    + " has been loaded, current type:" + launcherType);
            return false;
        }

        Optional<File> xmlFile = getCloudAutoInstallFile(context, launcherType);
        Logger.info("MatchCardLayoutManager Parse favorites from cloud auto install xml: "
                + xmlFile + ", launcherType: " + launcherType);
        if (xmlFile.isPresent()) {
            // The flag is on only while this file loads, so addFavorite, placeFavorite and the
            // folder methods take their cloud branches for every tag in it.
            mIsLoadingCloud = true;
            loadFavoritesFromXml(context, xmlFile.get(), launcherType);
            // The loaded flag is set once the file was found and processed, whatever the parse
            // outcome, because loadFavoritesFromXml catches its own exceptions; the file is then
            // never parsed again for this type.
            updateCloudXmlLoaded(context, launcherType, true);
            mIsLoadingCloud = false;
            return true;
        }
        return false;
    }

    /**
     * Parses the customized file at most once per launcher type, and only when
     * isNeedParseCustomXml allows it.
     */
    public final boolean parseMatchCardCustomXml(Context context, int launcherType) {
        if (isCustomXmlLoaded(context, launcherType)) {
            Logger.info("MatchCardLayoutManager Match card customized layout"
                    + " has been loaded, type:" + launcherType);
            return false;
        }
        // Checked after the loaded flag; if the user has not confirmed, the loaded flag stays
        // false, so a later call can still parse the file after confirmation.
        if (!isNeedParseCustomXml(context)) {
            Logger.info("MatchCardLayoutManager Don't parse customized layout"
                    + " for some reason, type:" + launcherType);
            return false;
        }

        Optional<File> xmlFile = getMatchCardCustomXml(context, launcherType);
        Logger.info("MatchCardLayoutManager Parse favorites from match card custom xml: "
                + xmlFile + ", launcherType: " + launcherType);
        if (xmlFile.isPresent()) {
            // While this flag is on, every parsed favorite first deletes existing rows with the
            // same intent and is recorded in mCustomFavoriteList.
            mIsLoadingCustom = true;
            loadFavoritesFromXml(context, xmlFile.get(), launcherType);
            updateCustomXmlLoaded(context, launcherType, true);
            mIsLoadingCustom =  false;
            return true;
        }
        return false;
    }

    /**
     * If a launcher existed when the broadcast came, both shown and confirmed must be true;
     * otherwise parsing is always allowed. For example, shown=true with a choice of false returns
     * false.
     */
    public final boolean isNeedParseCustomXml(Context context) {
        // 是否在有Launcher时启动
        boolean isNeedParse;
        final ContentResolver cr = context.getContentResolver();
        final boolean launcherExist = Boolean.TRUE.toString().equals(
                Settings.Global.getString(cr, KEY_LAUNCHER_EXISTS));
        if (launcherExist) {
            // 是否已显示，点击确认
            final boolean shown = Boolean.TRUE.toString().equals(
                    Settings.Global.getString(cr, KEY_SHOWN_CUSTOM_LAYOUT_DIALOG));
            final boolean confirmed = Boolean.TRUE.toString().equals(
                    Settings.Global.getString(cr, KEY_USER_CHOOSE_OK));

            isNeedParse = shown && confirmed;
        } else {
            isNeedParse = true;
        }
        return isNeedParse;
    }

    /**
     * Opens the file, builds a DatabaseParam for this type's favorites table, runs the tag loop
     * and then, during a cloud or customized load, the deferred position updates. Any exception is
     * logged and swallowed, and the stream is closed in every case.
     */
    public final void loadFavoritesFromXml(Context context, File file, int launcherType) {
        InputStream in = null;
        XmlPullParser parser = null;

        try {
            in = new FileInputStream(file);
            parser = Xml.newPullParser();
            parser.setInput(in, null);
            final String tableName = CustUtils.getFavoriteTableName(launcherType);
            // Xml.asAttributeSet gives a view over the parser's current tag, so every attribute
            // read through param returns values from whichever tag the parser is on at that
            // moment.
            AttributeSet attributeSet = Xml.asAttributeSet(parser);
            DatabaseParam param = new DatabaseParam(context, attributeSet, launcherType, tableName);
            // The provider, the database and the helper are all required by later steps; with any
            // one missing, nothing is parsed or written.
            if (param.mProvider == null || param.mDb == null || param.mHelper == null) {
                Logger.info("MatchCardLayoutManager DatabaseParam is invalid, skip loading");
                return;
            }

            loadFavoritesFromXml(parser, param);
            // With neither flag set, tags are still parsed but no deferred moves run.
            if (mIsLoadingCustom || mIsLoadingCloud) {
                handleUpdateItemsPosition(param);
            }
        } catch (IOException | XmlPullParserException e) {
            Logger.err("MatchCardLayoutManager loadFavoritesFromXml meet exception.");
        } catch (Exception e) {
            Logger.err("MatchCardLayoutManager loadFavoritesFromXml error.");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.err("MatchCardLayoutManager loadFavoritesFromXml finally meet exception");
                }
            }
            try {
                // Clearing the input drops the parser's reference to the closed stream;
                // XmlResourceParser instances are left alone.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (XmlPullParserException e) {
                Logger.err("MatchCardLayoutManager loadFavoritesFromXml finally xml parse exception.");
            }
        }
    }

    /**
     * Walks the children of the root favorites element. The loop ends at the end tag matching the
     * root's depth or at the end of the document; tags other than favorite and folder are logged
     * and skipped.
     */
    public final void loadFavoritesFromXml(XmlPullParser parser, DatabaseParam param) {
        try {
            HideApiManager.beginDocument(parser, "favorites");
            // Recorded after beginDocument, so it is the root's depth, and only that element's end
            // tag stops the loop.
            final int depth = parser.getDepth();
            int type = parser.next();
            while ((type != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    type = parser.next();
                    continue;
                }
                final String name = parser.getName();
                switch (name) {
                    case "favorite":
                        handleParseFavorite(param);
                        break;
                    case "folder":
                        // handleParseFolder consumes the folder's child tags itself and returns on
                        // the folder's end tag, so the next call here moves past it.
                        handleParseFolder(param, parser);
                        break;
                    default:
                        Logger.info("MatchCardLayoutManager loadFavoritesFromXml invalid tag: " + name);
                        break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.err("MatchCardLayoutManager loadFavoritesFromXml meets exception.");
        }
    }

    /**
     * Turns one favorite tag into an Intent and dispatches on op. In customized mode, rows with
     * the same intent are deleted before the new one is placed, so an app ends up only where the
     * customized file puts it.
     */
    public final void handleParseFavorite(DatabaseParam param) {
        final Intent intent = getFavoriteIntent(param);
        if (intent == null) {
            Logger.info("MatchCardLayoutManager handleParseFavorite failed for invalid intent.");
            return;
        }
        if (mIsLoadingCustom) {
            LauncherCustProvider.dbDeleteItemByIntent(param.mDb, param.mTableName, intent);
            mCustomFavoriteList.add(intent);
        }
        final String op = LauncherProvider.getAttributeValue(param.mAttributeSet, "op");

        // A missing op becomes the empty string and falls to the default branch, so such a
        // favorite is logged and not added.
        switch (op == null ? "" : op) {
            case OPERATOR_ADD:
                final String container = LauncherProvider
                        .getAttributeValue(param.mAttributeSet, "container");
                // A folderId of -1 tells addFavorite the app is not inside a folder tag, so the
                // container attribute decides where it goes.
                addFavorite(param, intent, container, -1);
                break;
            case OPERATOR_PLACE:
                placeFavorite(param, intent);
                break;
            case OPERATOR_MANDATORY_PLACE:
                mandatoryPlaceFavorite(param, intent);
                break;
            default:
                Logger.info("MatchCardLayoutManager handleParseFavorite invalid op: " + op);
                break;
        }
    }

    /**
     * Places the app at its configured cell only if that cell is free. An invalid cell is stored
     * as an unset GridCellIndex and an occupied one keeps its cell, and in both cases
     * updateCustomizedFavoritePosition retries after the whole file is parsed.
     */
    public final void placeFavorite(DatabaseParam param, Intent intent) {
        // 判断应用是否已添加过
        if (mIsLoadingCloud
                && DatabaseUtils.dbIsIconExistBaseComponent(param.mDb, param.mTableName, intent, true)) {
            Logger.info("MatchCardLayoutManager Icon exists in database, intent: " + intent);
            return;
        }
        final GridCellIndex cell = getGridCellFromConfig(param);
        if (!isGridCellIndexValid(cell)) {
            mFavoriteMapToUpdate.put(intent, new GridCellIndex());
            return;
        }

        final OccupiedItemInfo item = getOccupiedItem(param, cell);
        if (item == null) {
            placeFavoriteInPosition(param, intent, cell);
        } else {
            // The existing occupant is left in place; the app will be retried at this cell once
            // the parse ends, and placed at the first empty space if the cell is still taken.
            mFavoriteMapToUpdate.put(intent, cell);
        }
    }

    /**
     * Like placeFavorite, but the configured cell wins: any occupant is queued for moving to the
     * end of the desktop and the app is inserted at the cell at once.
     */
    public final void mandatoryPlaceFavorite(DatabaseParam param, Intent intent) {
        // 判断应用是否已添加过
        if (mIsLoadingCloud
                && DatabaseUtils.dbIsIconExistBaseComponent(param.mDb, param.mTableName, intent, true)) {
            Logger.info("MatchCardLayoutManager Icon exists in database, intent: " + intent);
            return;
        }
        final GridCellIndex cell = getGridCellFromConfig(param);
        if (!isGridCellIndexValid(cell)) {
            mFavoriteMapToUpdate.put(intent, new GridCellIndex());
            return;
        }

        // The occupant row is not moved now; it stays on its old cell until
        // updateItemsToDesktopLast or updateWidgetToDesktopLast runs after the parse.
        final OccupiedItemInfo item = getOccupiedItem(param, cell);
        if (item != null) {
            addItemToUpdateList(item);
        }
        placeFavoriteInPosition(param, intent, cell);
    }

    /**
     * The four steps run in this order, and each one queries the database afresh, so it sees
     * positions written by the steps before it.
     */
    public final void handleUpdateItemsPosition(DatabaseParam param) {
        // 更新客制化应用位置
        updateCustomizedFavoritePosition(param);

        // 更新客制化文件夹位置
        updateCustomizedFolderPosition(param);

        // 更新普通图标位置，将被占用的图标放置到桌面最后
        updateItemsToDesktopLast(param);

        // 更新小部件位置，将被占用的小部件放置到桌面最后
        updateWidgetToDesktopLast(param);
    }

    /**
     * Entries are visited in insertion order, since the map is a LinkedHashMap, so earlier tags in
     * the file get first claim on a cell.
     */
    public final void updateCustomizedFavoritePosition(DatabaseParam param) {
        if (mFavoriteMapToUpdate.isEmpty()) {
            Logger.info("MatchCardLayoutManager No customized application to update position.");
            return;
        }
        final Set<Entry<Intent, GridCellIndex>> entrySet = mFavoriteMapToUpdate.entrySet();
        for (Entry<Intent, GridCellIndex> entry : entrySet) {
            final Intent intent = entry.getKey();
            if (intent == null || intent.getComponent() == null) {
                continue;
            }
            final GridCellIndex cell = entry.getValue();
            // The cell is checked again because other tags may have filled it since it was
            // recorded; an unset cell fails the validity check and falls to the else branch.
            if (isGridCellIndexValid(cell) && getOccupiedItem(param, cell) == null) {
                // 将应用放置到对应位置
                placeFavoriteInPosition(param, intent, cell);
                Logger.info("MatchCardLayoutManager " + String.format(Locale.ROOT, 
                        "Insert favorite, cell:%s, intent:%s", cell, intent));
            } else {
                // 将应用放置到桌面最后
                Logger.info("MatchCardLayoutManager " + String.format(Locale.ROOT, 
                        "Add favorite, cell:%s, intent:%s", cell, intent));
                // addFavoriteInDesktop inserts at the first empty space found in the table, and
                // inserts nothing if no space is returned.
                addFavoriteInDesktop(param, intent, intent.getComponent());
            }
        }
    }

    /**
     * Folder rows already exist from dbCreateFolder, so only their position is updated here: the
     * recorded cell if it is valid and free now, otherwise the desktop last position.
     */
    public final void updateCustomizedFolderPosition(DatabaseParam param) {
        if (mFolderMapToUpdate.isEmpty()) {
            Logger.info("MatchCardLayoutManager No customized folder to update position.");
            return;
        }
        final Set<Entry<OccupiedItemInfo, GridCellIndex>> entrySet = mFolderMapToUpdate.entrySet();
        for (Entry<OccupiedItemInfo, GridCellIndex> entry : entrySet) {
            final OccupiedItemInfo folder = entry.getKey();
            if (folder == null) {
                continue;
            }
            GridCellIndex cell = entry.getValue();
            if (isGridCellIndexValid(cell) && getOccupiedItem(param, cell) == null) {
                Logger.info("MatchCardLayoutManager ", String.format(Locale.ROOT, 
                        "Insert folder, cell:%s, title:%s", cell, folder.mTitle));
            } else {
                Logger.info("MatchCardLayoutManager ", String.format(Locale.ROOT, 
                        "add folder, cell:%s, title:%s", cell, folder.mTitle));
                // 如果没有位置，则将文件夹放在桌面末尾
                cell = getDeskLastPosition(param);
            }
            // If getDeskLastPosition found no position, the update still runs with that unset
            // cell.
            updateItemPosition(param, cell, folder.mId);
        }
    }

    /**
     * Moves every multi-cell occupant pushed out by a mandatory placement; a failed move is only
     * logged, and the item keeps its old cell.
     */
    public final void updateWidgetToDesktopLast(DatabaseParam param) {
        if (mMultiGridItemListToUpdate.isEmpty()) {
            Logger.info("MatchCardLayoutManager No multi-grid widget to update position.");
            return;
        }
        for (OccupiedItemInfo item : mMultiGridItemListToUpdate) {
            if (item == null) {
                continue;
            }
            Logger.info("MatchCardLayoutManager Update widget to desktop last, intent: " + item.mIntent);
            if (!moveItemToDesktopLast(param, item)) {
                Logger.warn("MatchCardLayoutManager updateWidgetToDesktopLast failed, intent: " + item.mIntent);
            }
        }
    }

    /**
     * Moves pushed-out single-cell items to the desktop last position, skipping those
     * isItemShouldUpdatePosition rejects.
     */
    public final void updateItemsToDesktopLast(DatabaseParam param) {
        if (mItemListToUpdate.isEmpty()) {
            Logger.info("MatchCardLayoutManager No items need to update position.");
            return;
        }
        for (OccupiedItemInfo item : mItemListToUpdate) {
            if (!isItemShouldUpdatePosition(item)) {
                continue;
            }
            Logger.info("MatchCardLayoutManager Update item to desktop last, title: " + item.mTitle);
            if (!moveItemToDesktopLast(param, item)) {
                Logger.warn("MatchCardLayoutManager updateItemsToDesktopLast failed, intent: " + item.mIntent);
            }
        }
    }

    /**
     * Any item whose type is not 0 is moved. A type 0 item is moved only if its component matches
     * none of mCustomFavoriteList, so an app placed by this customized parse is not moved away
     * again; without an intent or component it is left in place.
     */
    public final boolean isItemShouldUpdatePosition(OccupiedItemInfo item) {
        if (item == null) {
            return false;
        }
        // 非普通应用类型总是需要更新位置
        if (item.mItemType != 0) {
            return true;
        }
        final Intent intent = item.mIntent;
        if (intent == null) {
            return false;
        }
        final ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        for (Intent favorite : mCustomFavoriteList) {
            if (component.equals(favorite.getComponent())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits pushed-out items by size: anything wider or taller than one cell goes to the
     * multi-cell list, which updateWidgetToDesktopLast handles.
     */
    public final void addItemToUpdateList(OccupiedItemInfo item) {
        if (item == null) {
            return;
        }
        if (item.mSpanX > 1 || item.mSpanY > 1) {
            mMultiGridItemListToUpdate.add(item);
        } else {
            mItemListToUpdate.add(item);
        }
    }

    /**
     * Records a folder created in customized mode for later placement by
     * updateCustomizedFolderPosition; in cloud mode, or for a negative id from a failed create, it
     * does nothing.
     */
    public final void addNewFolderToUpdateMap(GridCellIndex cell, long folderId, String title) {
        if (mIsLoadingCustom) {
            if (folderId < 0) {
                return;
            }
            OccupiedItemInfo folder = new OccupiedItemInfo();
            folder.mId = folderId;
            folder.mSpanX = 1;
            folder.mSpanY = 1;
            folder.mItemType = 2;
            folder.mTitle = title;
            // The key is a new object each time, so the same folder id recorded twice becomes two
            // entries, both handled later.
            mFolderMapToUpdate.put(folder, cell);
        }
    }

    /**
     * Callers must pass a cell that passed isGridCellIndexValid, since the coordinates index the
     * matrix directly. The whole screen is queried again on every call.
     */
    public final OccupiedItemInfo getOccupiedItem(DatabaseParam param, GridCellIndex cell) {
        final OccupiedItemInfo[][] occupiedSituation =
                getOccupiedSituation(param, String.valueOf(cell.getScreenId()));
        return occupiedSituation[cell.getCellX()][cell.getCellY()];
    }

    /**
     * Builds an mCellNumX by mCellNumY matrix for one screen in which every cell covered by a row
     * with container -100 holds that row's info; free cells stay null. A failed query returns the
     * cells filled so far.
     */
    public final OccupiedItemInfo[][] getOccupiedSituation(DatabaseParam param, String screenId) {
        final OccupiedItemInfo[][] cells =
                new OccupiedItemInfo[mCellNumX][mCellNumY];
        try (Cursor cursor = param.mDb.query(param.mTableName, LauncherCustProvider.PROJECTION_SCREEN_OCCUPIED,
                "container=? and screen=?", new String[]{
                        "-100", screenId
                }, null, null, null)) {
            if (cursor == null) {
                Logger.warn("MatchCardLayoutManager getOccupiedSituation no item in screen: " + screenId);
                return cells;
            }
            while (cursor.moveToNext()) {
                final OccupiedItemInfo info = new OccupiedItemInfo();
                info.fillItemInfoFromCursor(cursor);
                // Spans are clipped to the grid: on a 4 by 6 grid, an item at x 3 with spanX 2
                // marks only column 3, and an item at (1,2) with a 2 by 2 span marks (1,2), (2,2),
                // (1,3) and (2,3).
                int xMin = info.mCellX;
                int xMax = info.mCellX + info.mSpanX;
                int yMax = info.mCellY + info.mSpanY;
                for (int x = xMin; x < xMax && x < mCellNumX; x++) {
                    for (int y = info.mCellY; y < yMax && y < mCellNumY; y++) {
                        cells[x][y] = info;
                    }
                }
            }
        } catch (SQLException e) {
            Logger.err("MatchCardLayoutManager getOccupiedSituation meets exception.");
        }
        return cells;
    }

    /**
     * Multi-cell items of type 4 need a place where their whole span fits, so they use
     * getGridCellForMultiGridWidget; everything else, multi-cell or not, goes to the desktop last
     * position. Returns false when no valid position is found or no row is updated.
     */
    public final boolean moveItemToDesktopLast(DatabaseParam param, OccupiedItemInfo item) {
        final GridCellIndex pos;
        // 多格小部件需要找到能容纳其尺寸的位置
        if (item.mItemType == 4
                && (item.mSpanX > 1 || item.mSpanY > 1)) {
            pos = getGridCellForMultiGridWidget(param, item);
        } else {
            pos = getDeskLastPosition(param);
        }
        if (!isGridCellIndexValid(pos)) {
            return false;
        }
        return updateItemPosition(param, pos, item.mId);
    }

    /**
     * Rewrites screen, cellX and cellY of the row with this _id and returns true when at least one
     * row changed; an unknown id or an SQL error gives false.
     */
    public final boolean updateItemPosition(DatabaseParam param, GridCellIndex cell, long itemId) {
        final ContentValues values = new ContentValues();
        values.put("screen", cell.getScreenId());
        values.put("cellX", cell.getCellX());
        values.put("cellY", cell.getCellY());

        int count = 0;
        try {
            final String selection = "_id = ?";
            count = param.mDb.update(param.mTableName, values, selection,
                    new String[]{String.valueOf(itemId)});
        } catch (SQLException e) {
            Logger.err("MatchCardLayoutManager updateItemPosition update exception.");
        }
        return count > 0;
    }

    /**
     * Appends a screen after the existing ones and returns its top-left cell. If no screen exists
     * yet or creation fails, the unset GridCellIndex is returned and callers' validity checks
     * reject it.
     */
    public final GridCellIndex getNewScreenGridCell(DatabaseParam param) {
        final GridCellIndex pos = new GridCellIndex();
        final List<Long> screenList = LauncherCustProvider.dbGetAllScreenId(param.mDb, param.mLauncherType);
        if (screenList.isEmpty()) {
            Logger.err("MatchCardLayoutManager getNewScreenGridCell failed for screen is not exist.");
            return pos;
        }

        // The new screen's rank is the current count, so with screens at ranks 0 to 2 the new one
        // gets rank 3.
        final int screenRank = screenList.size();
        final long newScreenId = LauncherCustProvider.addNewScreenLast(param.mDb,
                screenRank, param.mLauncherType);
        if (newScreenId == -1L) {
            Logger.err("MatchCardLayoutManager getNewScreenGridCell failed for creating screen failed.");
            return pos;
        }
        pos.setScreenId(newScreenId);
        pos.setCellX(0);
        pos.setCellY(0);
        return pos;
    }

    /**
     * Starts from the desktop last position and takes the first cell, row by row, where the item's
     * span stays inside the grid; only grid bounds are tested. With no valid last position, or no
     * fit on that screen, a new screen is added.
     */
    public final GridCellIndex getGridCellForMultiGridWidget(DatabaseParam param, OccupiedItemInfo item) {
        final GridCellIndex lastPos = getDeskLastPosition(param);
        if (!isGridCellIndexValid(lastPos)) {
            return getNewScreenGridCell(param);
        }

        final int spanX = item.mSpanX;
        final int spanY = item.mSpanY;
        boolean placed = false;
        GridCellIndex pos = new GridCellIndex();
        // Worked case on a 4 by 6 grid with a 2 by 2 widget and a last position of x 3, y 2: x 3
        // plus 2 exceeds 4, so row 2 breaks; row 3 starts at x 0 and gives (0,3). A last position
        // of y 5 gives 5 plus 2 over 6, so a new screen is used.
        for (int y = lastPos.getCellY(); y < mCellNumY && !placed; y++) {
            if (y + spanY > mCellNumY) {
                break;
            }
            for (int x = (y == lastPos.getCellY()) ? lastPos.getCellX() : 0; x < mCellNumX && !placed; x++) {
                if (x + spanX > mCellNumX) {
                    break;
                }
                pos.setScreenId(lastPos.getScreenId());
                pos.setCellX(x);
                pos.setCellY(y);
                placed = true;
            }
        }
        if (!placed) {
            return getNewScreenGridCell(param);
        }
        return pos;
    }

    /**
     * Reuses a folder with the same title if one exists; otherwise it creates one without a
     * position and places it by op. Child favorite tags are then added into it, and an empty
     * folder is deleted at the end.
     */
    public final void handleParseFolder(DatabaseParam param, XmlPullParser parser) {
        // All folder attributes are read before the parser advances, since param's attribute view
        // switches to each child tag as the loop moves on.
        final String title = LauncherProvider.getAttributeValue(param.mAttributeSet, "title");
        final String liveAppId = LauncherProvider.getAttributeValue(param.mAttributeSet, "appid");
        final String operator = LauncherProvider.getAttributeValue(param.mAttributeSet, "op");
        long folderId = queryFolderId(param, title);
        // Only a newly created folder is positioned; an existing folder keeps its cell and only
        // gains children.
        if (folderId < 0) {
            folderId = getOrCreateFolder(param, title, new GridCellIndex());
            updateFolderGridCellIndex(param, operator, title, folderId);
        }

        try {
            final int depth = parser.getDepth();
            int type = parser.next();
            // Stops on the end tag at the folder's own depth, leaving the parser on it for the
            // outer loop.
            while (type != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (type != XmlPullParser.START_TAG)  {
                    type = parser.next();
                    continue;
                }
                final String tagType = parser.getName();
                if ("favorite".equals(tagType)) {
                    final Intent intent = getFavoriteIntent(param);
                    if (intent == null) {
                        type = parser.next();
                        continue;
                    }
                    // Same rule as top-level favorites: in customized mode, existing rows with
                    // this intent are deleted first and the intent is recorded so the app is not
                    // moved away later.
                    if (mIsLoadingCustom) {
                        LauncherCustProvider.dbDeleteItemByIntent(param.mDb, param.mTableName, intent);
                        mCustomFavoriteList.add(intent);
                    }
                    // The folder title is passed as the container, but with a non-negative
                    // folderId the app goes straight into that folder.
                    addFavorite(param, intent, title, folderId);
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.err("MatchCardLayoutManager handleParseFolder meet exception");
        }
        // Runs after the children are added, and before the empty check, so the live update acts
        // on the folder that was just filled.
        checkUpdateLiveFolder(param, liveAppId, title);
        // A folder whose apps were all skipped, such as ones not installed, is removed instead of
        // left empty.
        checkRemoveEmptyFolder(param, folderId);
    }

    /**
     * Chooses the folder placement rule from op; unlike a favorite, a folder without op is handled
     * as add.
     */
    public final void updateFolderGridCellIndex(DatabaseParam param, String op, String title, long folderId) {
        switch (op == null ? OPERATOR_ADD : op) {
            case OPERATOR_ADD:
                updateFolderGridForAdd(param, title, folderId);
                break;
            case OPERATOR_PLACE:
                updateFolderGridForPlace(param, title, folderId);
                break;
            case OPERATOR_MANDATORY_PLACE:
                updateFolderGridForMandatoryPlace(param, title, folderId);
                break;
            default:
                Logger.info("MatchCardLayoutManager updateFolderGridCellIndex failed for invalid op: " + op);
                break;
        }
    }

    /**
     * Reads screen, x and y from the current tag. If any of the three is empty the cell is left
     * unset, and isGridCellIndexValid then rejects it.
     */
    public final GridCellIndex getGridCellFromConfig(DatabaseParam param) {
        final String screen = getScreenIdByConfig(param,
                LauncherProvider.getAttributeValue(param.mAttributeSet, "screen"));
        final String x = LauncherProvider.getAttributeValue(param.mAttributeSet, "x");
        final String y = LauncherProvider.getAttributeValue(param.mAttributeSet, "y");
        GridCellIndex cell = new GridCellIndex();
        if (!TextUtils.isEmpty(screen) && !TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
            valueToGridCellIndex(cell, screen, x, y);
        }
        return cell;
    }

    /**
     * Maps the screen attribute to a screen id. home selects the home screen; a number is taken as
     * an index into the ordered screen list, so with screens [5, 9, 12] the value 1 gives 9, while
     * 7 or a non-number gives an empty string. With no screens at all, the value is returned as
     * is.
     */
    public final String getScreenIdByConfig(DatabaseParam param, String config) {
        if ("home".equals(config)) {
            return CustUtils.getHomeScreenId(param.mLauncherType);
        }

        final List<Long> screenList = LauncherCustProvider.dbGetAllScreenId(param.mDb, param.mLauncherType);
        if (screenList.isEmpty()) {
            return config;
        }
        final long indexScreen = DataProcessUtil.string2Int(config, -1);
        if (indexScreen >= 0 && indexScreen < screenList.size()) {
            return String.valueOf(screenList.get((int) indexScreen));
        }
        return "";
    }

    /**
     * Asks LauncherCustProvider for the desktop last position; the launcher type comes from the
     * launcher policy rather than from param. Anything other than three values leaves the cell
     * unset.
     */
    public final GridCellIndex getDeskLastPosition(DatabaseParam param) {
        final GridCellIndex cell = new GridCellIndex();
        // 采用Launcher配置文件非屏蔽区域放置客制化应用
        final int launcherType = LauncherApplication.getLauncherPolicy().getLauncherType();
        final String[] configPosition = LauncherCustProvider
                .getDesktopLastPos(param.mDb, param.mTableName, launcherType);
        // 要求放置的屏幕位置信息需要3个字段:Screen、CellX、CellY
        if (configPosition.length != 3) {
            return cell;
        }
        final String screen = configPosition[0];
        final String xAxis = configPosition[1];
        final String yAxis = configPosition[2];
        valueToGridCellIndex(cell, screen, xAxis, yAxis);
        return cell;
    }

    /**
     * In cloud mode a new folder moves at once to the desktop last position. In customized mode it
     * is only recorded with an unset cell, and updateCustomizedFolderPosition later moves it to
     * the desktop last position after all custom items are placed.
     */
    public final void updateFolderGridForAdd(DatabaseParam param, String title, long folderId) {
        if (mIsLoadingCloud) {
            updateItemPosition(param, getDeskLastPosition(param), folderId);
            return;
        }
        // 客制化布局先记录文件夹，稍后统一更新位置
        if (mIsLoadingCustom) {
            addNewFolderToUpdateMap(new GridCellIndex(), folderId, title);
        }
    }

    /**
     * Puts a new folder at its configured cell only when that cell is free. An invalid cell goes
     * to the desktop last position, at once in cloud mode or later through the folder map in
     * customized mode.
     */
    public final void updateFolderGridForPlace(DatabaseParam param, String title, long folderId) {
        final GridCellIndex cell = getGridCellFromConfig(param);
        if (!isGridCellIndexValid(cell)) {
            addNewFolderToUpdateMap(new GridCellIndex(), folderId, title);
            if (mIsLoadingCloud) {
                updateItemPosition(param, getDeskLastPosition(param), folderId);
            }
            return;
        }
        final OccupiedItemInfo item = getOccupiedItem(param, cell);
        // In customized mode an occupied cell keeps the folder recorded with that cell, so it is
        // retried after the parse; in cloud mode it moves to the desktop last position at once.
        if (item == null) {
            updateItemPosition(param, cell, folderId);
        } else if (mIsLoadingCloud) {
            updateItemPosition(param, getDeskLastPosition(param), folderId);
        } else {
            addNewFolderToUpdateMap(cell, folderId, title);
        }
    }

    /**
     * The configured cell wins: any occupant is queued to move to the end of the desktop and the
     * folder takes the cell. An invalid cell is handled as in updateFolderGridForPlace.
     */
    public final void updateFolderGridForMandatoryPlace(DatabaseParam param, String title, long folderId) {
        final GridCellIndex cell = getGridCellFromConfig(param);
        if (!isGridCellIndexValid(cell)) {
            addNewFolderToUpdateMap(new GridCellIndex(), folderId, title);
            if (mIsLoadingCloud) {
                updateItemPosition(param, getDeskLastPosition(param), folderId);
            }
            return;
        }
        final OccupiedItemInfo item = getOccupiedItem(param, cell);
        if (item != null) {
            addItemToUpdateList(item);
        }
        updateItemPosition(param, cell, folderId);
    }

    /**
     * A cell is valid only with a screen id of 0 or more and coordinates inside the current grid.
     * On a 4 by 6 grid, (screen 3, x 4, y 0) is rejected because x must be below 4.
     */
    public final boolean isGridCellIndexValid(GridCellIndex cell) {
        final int cellX = cell.getCellX();
        final int cellY = cell.getCellY();
        final long screenId = cell.getScreenId();
        final boolean isValidScreen = screenId >= 0;
        final boolean isValidCell = cellX >= 0 && cellX < mCellNumX && cellY >= 0 && cellY < mCellNumY;
        return isValidScreen && isValidCell;
    }

    /**
     * Each field falls back to -1 when its text does not parse, and isGridCellIndexValid rejects
     * -1.
     */
    public final void valueToGridCellIndex(GridCellIndex cell, String screen, String x, String y) {
        cell.setScreenId(DataProcessUtil.string2Int(screen, -1));
        cell.setCellX(DataProcessUtil.string2Int(x, -1));
        cell.setCellY(DataProcessUtil.string2Int(y, -1));
    }

    /**
     * When cloud folders are enabled and the folder tag has a numeric appid and a title, the
     * folder row gets that appId and itemType 3. It looks the folder up by the same title plus
     * ++++ form that getOrCreateFolder uses.
     */
    public final void checkUpdateLiveFolder(DatabaseParam param, String liveAppId, String folderName) {
        if (!ConfigSettings.isCloudFolderEnabled()) {
            Logger.info("MatchCardLayoutManager checkUpdateLiveFolder fail for cloud folder is disabled.");
            return;
        }
        if (TextUtils.isEmpty(liveAppId) || !DatabaseHelper.isNumeric(liveAppId)
                || TextUtils.isEmpty(folderName)) {
            Logger.warn("MatchCardLayoutManager checkUpdateLiveFolder fail"
                    + " for invalid parameters, appId: " + liveAppId
                    + ", folderTitle: " + folderName);
            return;
        }
        String folderTitle = folderName + "++++";
        long folderId = DatabaseUtils.dbGetIdByFolderTitle(param.mDb, param.mTableName, folderTitle);
        if (folderId < 0) {
            Logger.warn("MatchCardLayoutManager checkUpdateLiveFolder fail"
                    + " for folder isn't exist, folderTitle: " + folderName);
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("appId", liveAppId);
        values.put("itemType", 3);
        DatabaseUtils.dbUpdateById(param.mDb, param.mTableName, folderId, values);
    }

    /**
     * Deletes the folder row when it has no children; a folder with any child row is kept.
     */
    public final void checkRemoveEmptyFolder(DatabaseParam param, long folderId) {
        if (!LauncherCustProvider.dbIsFolderEmpty(param.mDb, param.mTableName, folderId)) {
            return;
        }
        LauncherCustProvider.dbDeleteItemById(param.mDb, param.mTableName, folderId);
    }

    /**
     * Routes by the current loading flag; with neither set, nothing is added.
     */
    public final void addFavorite(DatabaseParam param, Intent intent, String container, long folderId) {
        if (mIsLoadingCloud) {
            addFavoriteForCloud(param, intent, container, folderId);
        } else if (mIsLoadingCustom) {
            addFavoriteForCustom(param, intent, folderId);
        }
    }

    /**
     * Inside a folder the app is inserted at once. Outside one, it is recorded with an unset cell
     * and placed by updateCustomizedFavoritePosition after the parse, at the first empty space.
     */
    public final void addFavoriteForCustom(DatabaseParam param, Intent intent, long folderId) {
        if (folderId >= 0) {
            addFavoriteInFolder(param, intent, intent.getComponent(), folderId);
        } else {
            mFavoriteMapToUpdate.put(intent, new GridCellIndex());
        }
    }

    /**
     * Skips an app already present in the table. Otherwise it goes into the given folder, or else
     * the container attribute decides between a named folder and the desktop.
     */
    public final void addFavoriteForCloud(DatabaseParam param, Intent intent, String container, long folderId) {
        // 判断应用是否已添加过
        if (DatabaseUtils.dbIsIconExistBaseComponent(param.mDb, param.mTableName, intent, true)) {
            Logger.info("MatchCardLayoutManager Icon exists in database, intent: " + intent);
            return;
        }

        if (folderId >= 0) {
            addFavoriteInFolder(param, intent, intent.getComponent(), folderId);
        } else {
            addFavoriteInFolderOrDesktop(param, intent, intent.getComponent(), container);
        }
    }

    /**
     * Returns null, so the tag is skipped, when packageName or className is missing or the package
     * is not installed.
     */
    public final Intent getFavoriteIntent(DatabaseParam param) {
        final ComponentName componentName = getComponentByAttribute(param);
        if (componentName == null) {
            Logger.warn("MatchCardLayoutManager Need not parse favorite for componentName is null.");
            return null;
        }
        if (!isAppInstalled(param, componentName)) {
            Logger.warn("MatchCardLayoutManager Need not parse favorite for not installed"
                    + ", " + componentName.getPackageName());
            return null;
        }
        // The Intent itself is built by LauncherCustProvider from the component, the tag's
        // attributes and the launcher type.
        return LauncherCustProvider.getPackageIntent(componentName, param.mAttributeSet, param.mLauncherType);
    }

    /**
     * Returns false on a null context or empty package name; otherwise it depends only on whether
     * PackageManagerHelper finds the package.
     */
    public final boolean isAppInstalled(DatabaseParam param, ComponentName componentName) {
        final String pkgName = componentName.getPackageName();
        if (param.mContext == null || TextUtils.isEmpty(pkgName)) {
            Logger.warn("MatchCardLayoutManager The installing state cannot be judged for invalid parameter.");
            return false;
        }
        final PackageManager pm = param.mContext.getPackageManager();
        return PackageManagerHelper.getPackageInfo(pm, pkgName, 0).isPresent();
    }

    /**
     * Both attributes must be non-empty; the component is then built from them exactly as written.
     */
    public final ComponentName getComponentByAttribute(DatabaseParam param) {
        final String packageName = LauncherProvider.getAttributeValue(param.mAttributeSet, "packageName");
        final String className = LauncherProvider.getAttributeValue(param.mAttributeSet, "className");
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            Logger.err("MatchCardLayoutManager Can not find component name: "
                    + packageName + ", className: " + className);
            return null;
        }
        return new ComponentName(packageName, className);
    }

    /**
     * An empty container adds nothing. A non-numeric container names a folder, found or created at
     * the desktop last position; -100 inserts on the desktop at the first empty space; any other
     * number is logged and ignored.
     */
    public final void addFavoriteInFolderOrDesktop(DatabaseParam param, Intent intent, ComponentName componentName, String container) {
        if (TextUtils.isEmpty(container)) {
            return;
        }

        // container不是数字时视为文件夹名称，将应用添加到该文件夹中
        if (param.mHelper != null && !DatabaseHelper.isNumeric(container)) {
            addFavoriteInFolder(param, intent, componentName, getOrCreateFolder(param, container, getDeskLastPosition(param)));
        } else if (String.valueOf(-100).equals(container)) {
            addFavoriteInDesktop(param, intent, componentName);
        } else {
            Logger.warn("MatchCardLayoutManager Only support desktop or folder, container: " + container);
        }
    }

    /**
     * Inserts the app at the given cell without checking occupancy again; callers have either
     * found the cell free or queued its occupant to move.
     */
    public final void placeFavoriteInPosition(DatabaseParam param, Intent intent, GridCellIndex cell) {
        final ContentValues contentValues = getFavoriteContentValues(param, intent, intent.getComponent());
        if (contentValues == null) {
            Logger.warn("MatchCardLayoutManager placeFavoriteInPosition failed for content values is null!");
            return;
        }
        contentValues.put("screen", cell.getScreenId());
        contentValues.put("cellX", cell.getCellX());
        contentValues.put("cellY", cell.getCellY());
        contentValues.put("container", -100);
        DatabaseUtils.dbInsertAndCheck(param.mDb, param.mTableName, null, contentValues);
    }

    /**
     * The position comes from findFirstEmptySpace for the current grid; without a three-value
     * answer, nothing is inserted.
     */
    public final void addFavoriteInDesktop(DatabaseParam param, Intent intent, ComponentName componentName) {
        final ContentValues contentValues = getFavoriteContentValues(param, intent, componentName);
        if (contentValues == null) {
            Logger.warn("MatchCardLayoutManager addFavoriteInDesktop failed for content values is null!");
            return;
        }

        final int launcherType = LauncherApplication.getLauncherPolicy().getLauncherType();

        // 采用Launcher配置文件非屏蔽区域放置客制化应用
        String[] configPosition = LauncherCustProvider.findFirstEmptySpace(param.mDb, param.mTableName,
                launcherType, mCellNumX, mCellNumY);
        if (configPosition == null || configPosition.length != 3) {
            return;
        }
        contentValues.put("screen", configPosition[0]);
        contentValues.put("cellX", configPosition[1]);
        contentValues.put("cellY", configPosition[2]);
        contentValues.put("container", -100);
        DatabaseUtils.dbInsertAndCheck(param.mDb, param.mTableName, null, contentValues);
    }

    /**
     * Appends the app after the folder's current items, paging by the folder grid. The item count
     * is read from the database once per folder and then kept in mFolderItems, so later adds to
     * the same folder do not query again.
     */
    public final void addFavoriteInFolder(DatabaseParam param, Intent intent, ComponentName componentName, long folderId) {
        final ContentValues contentValues = getFavoriteContentValues(param, intent, componentName);
        if (contentValues == null) {
            Logger.warn("MatchCardLayoutManager addFavoriteInFolder failed for content values is null!");
            return;
        }

        List<Long> folderItemList = mFolderItems.get(folderId);
        if (folderItemList == null) {
            folderItemList = getFolderItemsList(param, folderId);
            mFolderItems.put(folderId, folderItemList);
        }
        final int itemCount = folderItemList.size();
        int[] folderGrid = CustUtils.getMaxFolderCellXy();
        int folderCellNumX = folderGrid[0];
        int folderCellPageSize = folderCellNumX * folderGrid[1];

        // With a 3 by 4 folder grid the page holds 12; a folder with 14 items puts the new one on
        // page 1 at cellX 14 % 3 = 2 and cellY (14 - 12) / 3 = 0.
        int pageIndex = itemCount / folderCellPageSize;
        int cellX = itemCount % folderCellNumX;
        int cellY = (itemCount - (pageIndex * folderCellPageSize)) / folderCellNumX;

        contentValues.put("container", String.valueOf(folderId));
        contentValues.put("screen", String.valueOf(pageIndex));
        contentValues.put("cellX", String.valueOf(cellX));
        contentValues.put("cellY", String.valueOf(cellY));
        DatabaseUtils.dbInsertAndCheck(param.mDb, param.mTableName, null, contentValues);
        // The id was stored as a string, and ContentValues.getAsLong converts it, so the cached
        // count grows by one for the next add.
        folderItemList.add(contentValues.getAsLong("_id"));
    }

    /**
     * Finds a folder by name plus ++++, and if none exists creates one whose title is that same
     * text followed by the display title. Returns -1 if creation fails.
     */
    public final long getOrCreateFolder(DatabaseParam param, String name, GridCellIndex cell) {
        String folderTitle = name + "++++";
        long folderId = DatabaseUtils.dbGetIdByFolderTitle(param.mDb, param.mTableName, folderTitle);
        if (folderId < 0) {
            String title = name + "++++"
                    + getDisplayFolderTitle(param, name);
            folderId = dbCreateFolder(param, title, cell);
        }
        return folderId;
    }

    /**
     * Same title form as getOrCreateFolder, without creating anything; a negative result means not
     * found.
     */
    public final long queryFolderId(DatabaseParam param, String folderName) {
        final String folderTitle = folderName + "++++";
        return DatabaseUtils.dbGetIdByFolderTitle(param.mDb, param.mTableName, folderTitle);
    }

    /**
     * Tries two ways to turn the configured name into text: a name whose part after the first
     * character parses as an integer is read as a string resource id; failing that, the name is
     * looked up as a string resource in the launcher package given in the call. If both fail, the
     * name is returned unchanged.
     */
    public final String getDisplayFolderTitle(DatabaseParam param, String folderName) {
        final Context context = param.mContext;
        String folderTitle = folderName;
        if (!TextUtils.isEmpty(folderName)) {
            try {
                // 配置文件中配置的是文件夹名称的Id，需要转换具体名称
                int resId = Integer.parseInt(folderName.substring(1));
                folderTitle = context.getResources().getString(resId);
            } catch (Exception e) {
                try {
                    // 配置文件中配置的是文件夹名称，通过Id进行反取，需要转换具体名称
                    int resourceId = context.getResources().getIdentifier(folderName, "string", "com.hihonor.android.launcher");
                    folderTitle = context.getResources().getString(resourceId);
                } catch (Exception ex) {
                    Logger.err("MatchCardLayoutManager The folder name cannot be found in the system"
                            + ", title: " + folderTitle);
                }
            }
        }
        return folderTitle;
    }

    public final ContentValues getFavoriteContentValues(DatabaseParam param, Intent intent, ComponentName componentName) {
        // The package manager comes from the running LauncherApplication, not from param's
        // context; without it, no row is built.
        final Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            Logger.warn("MatchCardLayoutManager getFavoriteContentValues failed for launcherApp is null.");
            return null;
        }
        final PackageManager pm = context.getPackageManager();
        if (pm == null || param.mProvider == null) {
            Logger.warn("MatchCardLayoutManager getFavoriteContentValues failed for invalid parameters.");
            return null;
        }
        final String shortcutAttribute = LauncherProvider.getAttributeValue(param.mAttributeSet, "shortcut");
        final boolean isShortcut = Boolean.TRUE.toString().equals(shortcutAttribute);
        // A null ActivityInfo means the component could not be resolved, and callers then insert
        // nothing.
        ActivityInfo activityInfo = CustUtils.getPackageActivityInfo(componentName, isShortcut);
        if (activityInfo == null) {
            Logger.warn("MatchCardLayoutManager Unable to find the component: "
                    + componentName.flattenToShortString());
            return null;
        }

        ContentValues contentValues = new ContentValues();
        // Each row gets a fresh id from the provider, so callers such as addFavoriteInFolder can
        // read it back from these values after inserting.
        final long newId = param.mProvider.generateNewId(param.mLauncherType);
        contentValues.put("_id", String.valueOf(newId));
        contentValues.put("title", GetOemName.getOemName(activityInfo, pm));
        contentValues.put("spanX", 1);
        contentValues.put("spanY", 1);

        // 桌面类型且非快捷方式时按普通应用入库，否则按抽屉图标方式入库
        if (param.mLauncherType != 1 || isShortcut) {
            SharedLayoutManager.saveDrawerLauncherIconToDb(pm, contentValues, activityInfo, intent);
        } else {
            contentValues.put("itemType", 0);
        }
        // The intent is stored in its URI form with no flags, after the type-specific fields are
        // set.
        contentValues.put("intent", intent.toUri(0));
        return contentValues;
    }

    /**
     * Inserts a one-cell folder row with container -100 at the given cell, which may be unset;
     * returns the new id, or -1 when the insert reports a negative result.
     */
    public final long dbCreateFolder(DatabaseParam param, String title, GridCellIndex cell) {
        Logger.info("MatchCardLayoutManager Create folder, title: " + title + ", position: " + cell);
        ContentValues values = new ContentValues();
        final long newId = param.mProvider.generateNewId(param.mLauncherType);
        values.put("title", title);
        values.put("_id", String.valueOf(newId));
        values.put("screen", cell.getScreenId());
        values.put("cellX", cell.getCellX());
        values.put("cellY", cell.getCellY());
        values.put("container", -100);
        values.put("itemType", 2);
        values.put("spanX", 1);
        values.put("spanY", 1);

        long insertTime = DatabaseUtils.dbInsertAndCheck(param.mDb, param.mTableName, null, values);
        if (insertTime < 0) {
            return -1;
        }
        return newId;
    }

    /**
     * Collects the ids of all rows whose container is this folder; a failed query returns the ids
     * read so far.
     */
    public final List<Long> getFolderItemsList(DatabaseParam param, long folderId) {
        final List<Long> items = new ArrayList<>(10);
        // 查询出文件夹下所有图标
        try (Cursor cursor = param.mDb.query(param.mTableName, new String[]{"_id"},
                "container = ?", new String[]{String.valueOf(folderId)},
                null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(cursor.getLong(0));
                }
            }
        } catch (SQLException e) {
            Logger.err("MatchCardLayoutManager getFolderItemsList query exception!");
        }
        return items;
    }

    /**
     * Missing preferences, or a launcher type other than 1 or 4, count as already loaded, so
     * parseMatchCardCustomXml skips them.
     */
    public final boolean isCustomXmlLoaded(Context context, int launcherType) {
        final SharedPreferences pref = context.getSharedPreferences(LAUNCHER_FLAG, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        if (launcherType == 1) {
            return pref.getBoolean(KEY_LOADED_UNI_CUSTOM_XML, false);
        } else if (launcherType == 4) {
            return pref.getBoolean(KEY_LOADED_DRAWER_CUSTOM_XML, false);
        }
        return true;
    }

    /**
     * Stores the flag only for types 1 and 4; other types are logged and nothing is written.
     */
    public final void updateCustomXmlLoaded(Context context, int launcherType, boolean isDone) {
        final SharedPreferences pref = context.getSharedPreferences(LAUNCHER_FLAG, Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (launcherType == 1) {
            editor.putBoolean(KEY_LOADED_UNI_CUSTOM_XML, isDone);
        } else if (launcherType == 4) {
            editor.putBoolean(KEY_LOADED_DRAWER_CUSTOM_XML, isDone);
        } else {
            Logger.warn("MatchCardLayoutManager Launcher type is not supported:: " + launcherType);
            return;
        }
        editor.apply();
    }

    /**
     * Same rules as isCustomXmlLoaded, using the cloud keys.
     */
    public final boolean isCloudXmlLoaded(Context context, int launcherType) {
        final SharedPreferences pref = context.getSharedPreferences(LAUNCHER_FLAG, Context.MODE_PRIVATE);
        if (pref == null) {
            return true;
        }
        if (launcherType == 1) {
            return pref.getBoolean(KEY_LOADED_UNI_CLOUD_XML, false);
        } else if (launcherType == 4) {
            return pref.getBoolean(KEY_LOADED_DRAWER_CLOUD_XML, false);
        }
        return true;
    }

    /**
     * Same rules as updateCustomXmlLoaded, using the cloud keys.
     */
    public final void updateCloudXmlLoaded(Context context, int launcherType, boolean isDone) {
        final SharedPreferences pref = context.getSharedPreferences(LAUNCHER_FLAG, Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (launcherType == 1) {
            editor.putBoolean(KEY_LOADED_UNI_CLOUD_XML, isDone);
        } else if (launcherType == 4) {
            editor.putBoolean(KEY_LOADED_DRAWER_CLOUD_XML, isDone);
        } else {
            Logger.warn("MatchCardLayoutManager Launcher type is not supported: " + launcherType);
            return;
        }
        editor.apply();
    }

    /**
     * Empty when the launcher type has no layout directory or the file cannot be resolved.
     */
    public final Optional<File> getCloudAutoInstallFile(Context context, int launcherType) {
        final String xmlPath = getLayoutXmlParentDir(context, launcherType);
        if (TextUtils.isEmpty(xmlPath)) {
            return Optional.empty();
        }
        return getLayoutFile(xmlPath + CLOUD_LAYOUT_XML_NAME);
    }

    public final Optional<File> getMatchCardCustomXml(Context context, int launcherType) {
        final String xmlPath = getLayoutXmlParentDir(context, launcherType);
        if (TextUtils.isEmpty(xmlPath)) {
            return Optional.empty();
        }
        final ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return Optional.empty();
        }
        // If the setting is absent, Java string concatenation puts the text null into the file
        // name, and that file is looked up like any other.
        final String mccmnc = Settings.System.getString(cr, "autoinstall_mccmnc");
        final String xmlName = CUSTOM_LAYOUT_XML_NAME + mccmnc + ".xml";
        return getLayoutFile(xmlPath + xmlName);
    }

    /**
     * Resolves a configuration-relative path through CustomizedXmlPath; any exception and
     * NoClassDefFoundError are logged and give an empty Optional.
     */
    public final Optional<File> getLayoutFile(String xmlFile) {
        File file = null;
        try {
            file = CustomizedXmlPath.getCfgFile(xmlFile, 0);
        } catch (NoClassDefFoundError e) {
            Logger.err("MatchCardLayoutManager getLayoutFile no class error");
        } catch (Exception e) {
            Logger.err("MatchCardLayoutManager getLayoutFile meets exception");
        }
        return Optional.ofNullable(file);
    }

    /**
     * Only types 1 and 4 have a directory, built from that type's grid size, so a 4 by 6 grid
     * gives xml/4x6/; every other type gets an empty string and no file.
     */
    public final String getLayoutXmlParentDir(Context context, int launcherType) {
        switch (launcherType) {
            case 1:
            case 4:
                int[] cellSize = CellNumCalculator.getInstance(context).getCellNumXY(launcherType);
                return "xml/" + cellSize[0] + "x" + cellSize[1] + "/";
            default:
                return "";
        }
    }

    /**
     * Bundles everything the tag handlers need for one file: the context, the parser's live
     * attribute view, the launcher type and table, and the provider, helper and database. Any of
     * the last three may be null, so loadFavoritesFromXml checks them before parsing.
     */
    public static class DatabaseParam {
        public Context mContext;
        public AttributeSet mAttributeSet;
        public int mLauncherType;
        public String mTableName;
        public LauncherProvider mProvider;
        public DatabaseHelper mHelper;
        public SQLiteDatabase mDb;

        public DatabaseParam(Context context, AttributeSet attributeSet, int launcherType, String tableName) {
            mContext = context;
            mAttributeSet = attributeSet;
            mLauncherType = launcherType;
            mTableName = tableName;
            // The helper is read only when a provider exists; the database is fetched separately
            // and may be present without either.
            mProvider = CustUtils.getLauncherProvider();
            if (mProvider != null) {
                mHelper = mProvider.getDatabaseHelper();
            }
            mDb = CustUtils.getLauncherDatabase();
        }
    }
}

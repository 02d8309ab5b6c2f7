/*
 * Builds and drives the "recover" badge shown on launcher service cards whose backing app can be
 * reinstalled from the device's preinstall list, and the reinstall-prompt dialog behind it.
 * canDisplayRecoverView and canRefreshRecoverView decide from the card's stored JSON extras
 * whether the badge applies; getBlurView and getRecoverViewWithBlur render it. showRecoverDialog
 * prompts the user, installs through recoverPrePkgResult, and flips the badge with startRecover
 * and endRecover. The singleton keeps shared state: the open dialog, receiver-registration flags,
 * the last click time and whether the service-center recall dialog is up. Most analytics reports
 * are posted to the offload executor, and the dialog is shown on the main executor.
 */
package com.hihonor.android.launcher.recommend;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.preference.PreferenceManager;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.model.DialogMetaDataInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardExtras;
import com.hihonor.servicecore.recall.RecallsKt;
import com.hihonor.servicecore.recall.callback.RecallCallback;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * card recover manager
 *
 */
public class CardRecoverManager implements ICardRecoverManager {
    /**
     * Log tag; canDisplayRecoverView and canRefreshRecoverView build it by concatenation, so the
     * tag and message run together in those logs.
     */
    public static final String TAG = CardRecoverManager.class.getSimpleName();

    /**
     * Guards registerHomeKeyBr and unregisterHomeKeyBr so the receiver is registered at most once
     * and unregistered only after a registration.
     */
    public boolean mIsHomeKeyBrRegister = false;

    /**
     * Same guard as mIsHomeKeyBrRegister, for the phone-state receiver.
     */
    public boolean mIsCallPhoneRegister = false;

    /**
     * Shared instance used by getInstance and by the checks that call canPkgRecover.
     */
    public static final CardRecoverManager INSTANCE = new CardRecoverManager();

    /**
     * The reinstall dialog most recently built by showRecoverDialog; its dismiss listener clears
     * it, and dismissDialog reads it.
     */
    public AlertDialog mAlertDialog;

    /**
     * True between the recall library's onAlertDialog callback and onRecall or onDialogClick; it
     * blocks repeat recalls and drives dismissServiceCenterDialog.
     */
    public boolean isRecoverDialogShow = false;

    /**
     * Elapsed-realtime timestamp of the last accepted click, read and written only by
     * isDoubleClick.
     */
    public long mLastClickTime;

    public final int DEFAULT_CODE = -1;

    /**
     * Get card RecoverManager instance
     *
     * @return CardRecoverManager
     */
    public static CardRecoverManager getInstance() {
        // Returns the eagerly created static instance, so every caller shares the flags and dialog
        // reference above.
        return INSTANCE;
    }

    public CardRecoverManager() {
        // The reporting SDK is initialised up front only when the right-second-screen feature is
        // on; report2Sdk initialises it lazily when this has not happened.
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            HosGlobal.INSTANCE.init(LauncherApplication.getActiveInstance());
        }
    }

    /**
     * Get card blur view
     *
     * @param itemInfo CardstyleItemInfo
     * @return View
     */
    public View getBlurView(CardstyleItemInfo itemInfo) {
        // Renders the card into a bitmap, crops a small square near its top-right corner, blurs it
        // and wraps it in the inflated recover layout. The size is read from the laid-out card
        // view, so this must run after layout.
        AppCardRootView hostView = itemInfo.getHostView();
        if (hostView == null || hostView.getCardView() == null) {
            Logger.err(TAG, "recover_process, getBlurView host view or card view is null");
            return null;
        }
        // A width or height of 0 means the card has not been measured yet; the method then returns
        // null, because Bitmap.createBitmap rejects non-positive sizes.
        int recoverViewH = hostView.getCardView().getHeight();
        int recoverViewW = hostView.getCardView().getWidth();
        Logger.info(TAG, "recover_process, getBlurView host view w = " + recoverViewW + " H = " + recoverViewH);
        if (recoverViewH <= 0 || recoverViewW <= 0) {
            return null;
        }
        // RGB_565 has no alpha channel, so transparent parts of the card come out as black in the
        // snapshot.
        Bitmap bitmap = Bitmap.createBitmap(recoverViewW, recoverViewH, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        hostView.getCardView().draw(canvas);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Launcher.getLauncher().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        /* distance of the cropped area from the right edge */
        int lineMargin = 32;
        // Converts dp to pixels with the 160-dpi baseline. At 480 dpi: l = 480*32/160 = 96, s =
        // 24, recoverW = 72, cornerSize = 36.
        int l = displayMetrics.densityDpi * lineMargin / 160;
        /* distance of the cropped area from the top edge */
        int s = displayMetrics.densityDpi * 8 / 160;
        /* icon size */
        int recoverW = displayMetrics.densityDpi * 24 / 160;
        /* corner size */
        int cornerSize = displayMetrics.densityDpi * 12 / 160;
        Logger.info(TAG, "recover_process, getBlurView l = " + l + " s = " + s + " recoverW = " + recoverW);
        long startTime = System.currentTimeMillis();
        // Crops a recoverW-square whose left edge sits l pixels in from the right edge and s
        // pixels down. With the 480-dpi numbers on a 600-px-wide card, that is x = 504, y = 24,
        // 72x72. This stays in bounds only while the card is at least l wide and s + recoverW
        // tall.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, recoverViewW - l, s, recoverW, recoverW);
        Logger.info(TAG, "recover_process, 2 after crop w = " + bitmap2.getWidth() + " h = " + bitmap2.getHeight());
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                Launcher.getLauncher().getResources(), bitmap2);
        // The rounding settings only affect how this drawable paints. getBitmap below returns the
        // plain cropped bitmap, so the rounded look comes from the second drawable built in
        // getRecoverViewWithBlur.
        circularBitmapDrawable.setCircular(true);
        circularBitmapDrawable.setCornerRadius(cornerSize);
        circularBitmapDrawable.setAntiAlias(true);
        Bitmap bitmap3 = circularBitmapDrawable.getBitmap();
        Logger.info(TAG, "recover_process, 2 after round w = " + bitmap3.getWidth() + " h = " + bitmap3.getHeight());
        // Blurs the cropped square with the platform blur engine, using the parameters exactly as
        // given here.
        Bitmap bitmap4 = HwBlurEngine.blur(bitmap3, 60, 6);
        Logger.info(TAG, "recover_process, 2 after blur w = " + bitmap4.getWidth() + " h = " + bitmap4.getHeight());
        // Rescales the blur output back to exactly recoverW square, so the badge size depends only
        // on screen density and not on what the blur returns.
        Bitmap bitmap5 = Bitmap.createScaledBitmap(bitmap4, recoverW, recoverW, true);
        Logger.info(TAG, "recover_process, 2 after scaled w = " + bitmap5.getWidth() + " h = " + bitmap5.getHeight());
        Logger.info(TAG, "recover_process, getBlurView cost = " + (System.currentTimeMillis() - startTime));
        return getRecoverViewWithBlur(bitmap5);
    }

    /**
     * create recover view with blur.
     *
     * @param bitmap Bitmap
     * @return View
     */
    public View getRecoverViewWithBlur(Bitmap bitmap) {
        // A null bitmap yields a null view, the same signal getBlurView gives when the card is not
        // laid out.
        if (bitmap == null) {
            Logger.info(TAG, "recover_process, getRecoverViewWithBlur error");
            return null;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Launcher.getLauncher().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        /* corner size */
        int cornerSize = displayMetrics.densityDpi * 12 / 160;
        Logger.info(TAG, "recover_process, getRecoverViewWithBlur");
        // Inflated with a null parent, so the caller must attach the returned view, for example to
        // the card's recover slot, which rootView.getRecoverView later returns.
        ViewGroup recoverView = (ViewGroup) LayoutInflater.from(Launcher.getLauncher())
                .inflate(R.layout.recover_view, null, false);
        HwImageView img = recoverView.findViewById(R.id.recover_view_blur);
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                Launcher.getLauncher().getResources(), bitmap);
        circularBitmapDrawable.setCircular(true);
        circularBitmapDrawable.setCornerRadius(cornerSize);
        circularBitmapDrawable.setAntiAlias(true);
        // This circular drawable is where the blurred square is actually shown clipped round.
        img.setImageDrawable(circularBitmapDrawable);
        /* alpha 153 is 0x99 */
        HwImageView outsideView = recoverView.findViewById(R.id.recover_view_whiteOrBlack);
        // 153/255 = 0.6, the same opacity startRecover later gives the progress bar, so both
        // states look equally faded.
        outsideView.setImageAlpha(153);
        HwImageView iv = recoverView.findViewById(R.id.recover_view);
        // startRecover and endRecover find this icon and the progress bar below by their ids among
        // the recover view's direct children, so these ids must stay on direct children of the
        // layout root.
        iv.setId(R.id.recover_view);
        iv.setImageAlpha(153);
        HwProgressBar pb = recoverView.findViewById(R.id.recover_view_pb);
        pb.setId(R.id.recover_view_pb);
        Logger.info(TAG, "recover_process, getRecoverViewWithBlur end");
        return recoverView;
    }

    /**
     * check can display recover view
     *
     * @param itemInfo itemInfo
     * @return can display recover view
     */
    public boolean canDisplayRecoverView(CardstyleItemInfo itemInfo) {
        // Returns true only when the feature is enabled, the item has a card, and its extras parse
        // and ask for recovery. Asking for recovery means a preload recall status of 1, not yet
        // marked "don't remind", a non-empty package name and item type 13. The package must also
        // be missing yet available among the preinstall archives. Once the dialog's checkbox is
        // saved, isChecked makes this return false for good.
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            Logger.info(TAG + "recover_process, canDisplayRecoverView RS feature is not support");
            return false;
        }
        if (itemInfo == null) {
            Logger.info(TAG + "recover_process, canDisplayRecoverView: itemInfo is null");
            return false;
        }
        if ((itemInfo.getServiceCardInfo() == null) || (itemInfo.getServiceCardInfo().getCard() == null)) {
            Logger.info(TAG + "recover_process, canDisplayRecoverView: service or card is null");
            return false;
        }
        String EXTRAS = itemInfo.getSecondCardRecoverExtras();
        if (TextUtils.isEmpty(EXTRAS)) {
            Logger.info(TAG + "recover_process canDisplayRecoverView extras is null");
            return false;
        }
        // The extras are the JSON stored on the item; showRecoverDialog's dismiss listener writes
        // them back with isChecked set.
        Optional<CardExtras> optionalCardExtras = JsonUtil.jsonToBean(EXTRAS, CardExtras.class);
        if (optionalCardExtras.isPresent()) {
            Logger.info(TAG + "recover_process canDisplayRecoverView queryCardExtras ok");
            CardExtras cardExtras = optionalCardExtras.get();
            // Both conditions are required: a status other than 1, or a set isChecked flag, means
            // no badge.
            boolean needRecover = cardExtras.getPreloadRecallStatus() == 1 && !cardExtras.getIsChecked();
            String preloadPkgName = cardExtras.getPreloadRecallPkgName();
            if (TextUtils.isEmpty(preloadPkgName) || !needRecover
                    || (itemInfo.getItemType() != 13)) {
                Logger.info(TAG + "recover_process, canDisplayRecoverView: no need recover");
                return false;
            }
            // Parses every preinstall archive through canPkgRecover, so this check costs file I/O
            // on each call.
            if (!CardRecoverManager.getInstance().canPkgRecover(preloadPkgName)) {
                Logger.info(TAG + "recover_process, canDisplayRecoverView canPkgRecover is false");
                return false;
            }
            String cardId = itemInfo.getServiceCardInfo().getCard().getCardId();
            Logger.info(TAG + "recover_process, createCardRootView: sID is "
                    + itemInfo.getServiceCardInfo().getServiceId() + "and cardId is " + cardId);
            return true;
        }
        Logger.warn(TAG + "recover_process canDisplayRecoverView jsonToBean error");
        return false;
    }

    /**
     * check can refresh recover view
     *
     * @param itemInfo Model
     * @param pkgName package name
     * @return can refresh recover view
     */
    public boolean canRefreshRecoverView(CardstyleItemInfo itemInfo, String pkgName) {
        // Runs the same checks as canDisplayRecoverView, plus a final check that the extras'
        // package matches pkgName. This lets a per-package event refresh only the cards tied to
        // that package; a null or different pkgName returns false.
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            Logger.info(TAG + "recover_process, canRefreshRecoverView RS feature is not support");
            return false;
        }
        if (itemInfo == null) {
            Logger.info(TAG + "recover_process, canRefreshRecoverView itemInfo is null");
            return false;
        }
        if ((itemInfo.getServiceCardInfo() == null) || (itemInfo.getServiceCardInfo().getCard() == null)) {
            Logger.info(TAG + "recover_process, canRefreshRecoverView service or card is null");
            return false;
        }
        String EXTRAS = itemInfo.getSecondCardRecoverExtras();
        if (TextUtils.isEmpty(EXTRAS)) {
            Logger.err(TAG + "recover_process canRefreshRecoverView extras is null");
            return false;
        }
        Optional<CardExtras> optionalCardExtras = JsonUtil.jsonToBean(EXTRAS, CardExtras.class);
        if (optionalCardExtras.isPresent()) {
            Logger.info(TAG + "recover_process canRefreshRecoverView queryCardExtras ok");
            CardExtras cardExtras = optionalCardExtras.get();
            boolean needRecover = cardExtras.getPreloadRecallStatus() == 1 && !cardExtras.getIsChecked();
            String preloadPkgName = cardExtras.getPreloadRecallPkgName();
            if (TextUtils.isEmpty(preloadPkgName) || !needRecover
                    || (itemInfo.getItemType() != 13)) {
                Logger.info(TAG + "recover_process, canRefreshRecoverView: no need recover");
                return false;
            }
            if (!CardRecoverManager.getInstance().canPkgRecover(preloadPkgName)) {
                Logger.info(TAG + "recover_process, canRefreshRecoverView canPkgRecover is false");
                return false;
            }
            if (!TextUtils.equals(preloadPkgName, pkgName)) {
                Logger.info(TAG + "recover_process, canRefreshRecoverView is false");
                return false;
            }
            String cardId = itemInfo.getServiceCardInfo().getCard().getCardId();
            Logger.info(TAG + "recover_process, canRefreshRecoverView: sID is "
                    + itemInfo.getServiceCardInfo().getServiceId() + "and cardId is " + cardId);
            return true;
        }
        Logger.info(TAG + "recover_process canRefreshRecoverView jsonToBean error");
        return false;
    }

    /**
     *  report to Sdk.
     *
     * @param map map
     * @param eventKey eventKey
     * @param extras CardExtras extras
     */
    public void report2Sdk(LinkedHashMap<String, String> map, String eventKey, CardExtras extras) {
        // Makes sure the reporting SDK is initialised before the background task runs. The map is
        // filled and sent on the offload thread, so the caller must not touch it after this call.
        HosGlobal hosGlobal = HosGlobal.INSTANCE;
        if (!hosGlobal.checkInit()) {
            hosGlobal.init(Launcher.getLauncher());
        }
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            // skip reporting when the service privacy is not agreed
            if (!RecommendCardManager.isServicePrivacyAgree(LauncherApplication.getActiveInstance())) {
                return;
            }
            // A null extras sends only the caller's fields plus those added by setReport2SdkInfo.
            if (extras != null) {
                map.put("cpID", extras.getCpId());
                map.put("cpName", extras.getCpName());
                map.put("preloadRecallStatus", String.valueOf(extras.getPreloadRecallStatus()));
                map.put("preloadRecallPkgName", extras.getPreloadRecallPkgName());
                map.put("monitorInfo", extras.getMonitorInfo());
            }
            // Adds eventType and eventSource, or the other keys, for the eventKey. This must come
            // after the extras are copied, because some cases read fields that the caller put in
            // the map.
            setReport2SdkInfo(map, eventKey);
            Logger.info(TAG, "recover_process, report2Sdk: " + map);
            try {
                // Any exception, including a failed static initialisation in the SDK, is logged
                // and swallowed, so a reporting failure never reaches the launcher.
                HosGlobal.INSTANCE.commonEvent(map);
            } catch (Exception | ExceptionInInitializerError e) {
                Logger.err(TAG, "recover_process, report2Sdk exception");
            }
        });
    }

    /**
     * show recover dialog to install app.
     *
     * @param rootView AppCardRootView
     * @param serviceId String serviceId
     * @param cardExtras CardExtras cardExtras
     * @param cardId String cardId
     * @param itemInfo CardstyleItemInfo itemInfo
     * @param page String page
     * @param type String type
     */
    public void showRecoverDialog(final AppCardRootView rootView, String serviceId, final CardExtras cardExtras,
                                  String cardId, final CardstyleItemInfo itemInfo, String page, String type) {
        // Shows the reinstall prompt for the extras' package. The texts come from metadata, with
        // "%s" replaced by the app label, or by the package name when no label is found. Install
        // success and failure each show a toast and report. The checkbox state on dismiss is saved
        // and reported. Home-key and phone-state receivers are registered first so either event
        // can close the dialog.
        Logger.info(TAG, "recover_process, showRecoverDialog");
        if (cardExtras == null) {
            Logger.err(TAG, "recover_process, showRecoverDialog cardExtras null");
            return;
        }
        final String pkgName = cardExtras.getPreloadRecallPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            Logger.err(TAG, "recover_process, showRecoverDialog getPreloadRecallPkgName null");
            return;
        }
        final String showUserPkgName;
        // Reads the label from the matching preinstall archive; an empty result means no archive
        // matched.
        String pkgNameTmp = getPreInstallAppName(pkgName);
        if (TextUtils.isEmpty(pkgNameTmp)) {
            /* app name not found, use the package name */
            showUserPkgName = pkgName;
        } else {
            showUserPkgName = pkgNameTmp;
        }
        Logger.info(TAG, "recover_process, showRecoverDialog getRecoverContentByMetaData");
        Optional<DialogMetaDataInfo> dialogMetaDataInfo = ResUtils.getRecoverContentByMetaData(Launcher.getLauncher());
        Logger.info(TAG, "recover_process, showRecoverDialog getRecoverContentByMetaData end");
        // Without metadata no dialog is built and no receivers are registered, so a failed
        // metadata lookup leaves no listeners behind.
        if (!dialogMetaDataInfo.isPresent()) {
            Logger.info(TAG, "recover_process, metaDataInfo is null");
            return;
        }
        Logger.info(TAG, "recover_process, metaDataInfo: " + dialogMetaDataInfo.get());
        // Registered before the dialog exists; the receivers call dismissDialog, which does
        // nothing while mAlertDialog is null.
        registerHomeKeyBr();
        registerCallPhone();
        DialogMetaDataInfo metaDataInfo = dialogMetaDataInfo.get();
        final View dialogView = View.inflate(Launcher.getLauncher(), R.layout.item_dialog, null);
        int style = getDialogStyle(Launcher.getLauncher());
        AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.getLauncher(), style);
        builder.setView(dialogView);
        builder.setTitle(metaDataInfo.getTitle().replace("%s", showUserPkgName));
        final HwCheckBox cb = dialogView.findViewById(R.id.choice);
        cb.setText(metaDataInfo.getNotRemindAgainTip());
        builder.setMessage(metaDataInfo.getContent().replace("%s", showUserPkgName));
        String successDesParam = metaDataInfo.getSuccessToast().getMsg().replace("%s", showUserPkgName);
        String failDesParam = metaDataInfo.getFailureToast().getMsg().replace("%s", showUserPkgName);
        builder.setPositiveButton(metaDataInfo.getPositive(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Toast duration passed to ToastUtil for both outcomes.
                        final int timeout = 300;
                        LooperExecutor executor = Executors.OFFLOAD_EXECUTOR;
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                /* report install event when click install button */
                                RightSecondCardReporterData.reportRecoverEvent(itemInfo, page, type,
                                        "800200112", "", "");
                            }
                        });
                        // The check is repeated at click time because the package may have been
                        // installed, or the archive removed, since the badge was drawn.
                        if (canPkgRecover(pkgName)) {
                            /* install the preinstalled package */
                            if (recoverPrePkgResult(pkgName, rootView)) {
                                ToastUtil.showToast(LauncherApplication.getActiveInstance(), successDesParam, timeout);
                                endRecover(true, rootView);
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        RightSecondCardReporterData.reportRecoverEvent(itemInfo, page, type,
                                                "800200114", "0", showUserPkgName);
                                    }
                                });
                            } else {
                                ToastUtil.showToast(LauncherApplication.getActiveInstance(), failDesParam, timeout);
                                Logger.warn(TAG, "recover_process, fail");
                                // On failure the badge returns from the progress state to the
                                // recover icon, so the user can try again.
                                endRecover(false, rootView);
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        RightSecondCardReporterData.reportRecoverEvent(itemInfo, page, type,
                                                "800200114", "1", showUserPkgName);
                                    }
                                });
                            }
                        } else {
                            // Nothing to install: if the app is already present the badge is
                            // removed, otherwise it is reset to the icon state.
                            endRecover(isInstalled(pkgName), rootView);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(metaDataInfo.getNegative(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; the checkbox is still handled by the
                        // dismiss listener below, which runs for every way the dialog closes.
                        dialog.dismiss();
                        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                /* report cancel event when click cancel */
                                RightSecondCardReporterData.reportRecoverEvent(itemInfo, page, type, "800200113",
                                        "", "");
                            }
                        });
                    }
                });
        AlertDialog dialog2 = builder.create();
        // The window is typed as a system alert so it can appear above the launcher without an
        // activity token of its own.
        dialog2.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Published so dismissDialog, triggered by the home key or phone state, can close it.
        mAlertDialog = dialog2;
        final AlertDialog dialog = dialog2;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                /* when the check box is checked, save the flag in db */
                if (cb == null) {
                    return;
                }
                // Cleared on dismiss so dismissDialog ignores an already closed dialog.
                mAlertDialog = null;
                // Saves isChecked into the item's extras and database row, which makes
                // canDisplayRecoverView return false for this card from now on. The badge is
                // removed at once.
                if (cb.isChecked()) {
                    cardExtras.setIsChecked(true);
                    // If the extras cannot be serialised, nothing is written to the database, but
                    // the badge is still removed below.
                    Optional<String> optionalStr = JsonUtil.beanToJson(cardExtras);
                    if (optionalStr.isPresent()) {
                        Logger.info(TAG, "recover_process, onDismiss cb is isChecked");
                        itemInfo.setSecondCardRecoverExtras(optionalStr.get());
                        ModelWriter.updateItemInDatabase(LauncherApplication.getActiveInstance(), itemInfo);
                    }
                    removeRecoverView(rootView);
                }
                final String checkedResult;
                // The report uses "0" for "don't remind again" checked and "1" for unchecked.
                if (cb.isChecked()) {
                    checkedResult = "0";
                } else {
                    checkedResult = "1";
                }
                Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        RightSecondCardReporterData.reportRecoverEvent(itemInfo, page, type,
                                "800200115", checkedResult, "");
                    }
                });
            }
        });
        /* show dialog */
        LooperExecutor executor = Executors.MAIN_EXECUTOR;
        // show is posted to the main executor, so this method's other work runs before the dialog
        // appears even when it is called on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                /* report that the dialog is shown */
                RightSecondCardReporterData.reportRecoverEvent(itemInfo, page, type,
                        "800200111", "", "");
            }
        });
    }

    /**
     * register homekey broadcast receiver
     */
    public void registerHomeKeyBr() {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS on the application context; mHomeKeyReceiver
        // dismisses the dialog only when the reason is the home key.
        if (mIsHomeKeyBrRegister) {
            return;
        }
        Logger.info(TAG, "recover_process, registerHomeKeyBr");
        Context context = LauncherApplication.getActiveInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
        mIsHomeKeyBrRegister = true;
    }

    /**
     * unregister homekey broadcast receiver
     */
    public void unregisterHomeKeyBr() {
        // Unregistering a receiver that is not registered throws, so the flag decides whether to
        // call unregisterReceiver.
        if (mIsHomeKeyBrRegister && (mHomeKeyReceiver != null)) {
            Logger.info(TAG, "recover_process, unregisterHomeKeyBr");
            Context context = LauncherApplication.getActiveInstance();
            context.unregisterReceiver(mHomeKeyReceiver);
            mIsHomeKeyBrRegister = false;
        }
    }

    /**
     * register call phone broadcast receiver
     */
    public void registerCallPhone() {
        // Any phone-state change, such as an incoming call, closes the dialog through
        // mCallPhoneReceiver.
        if (mIsCallPhoneRegister) {
            return;
        }
        Logger.info(TAG, "recover_process, registerCallPhone");
        Context contexts = LauncherApplication.getActiveInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        contexts.registerReceiver(mCallPhoneReceiver, filter, Context.RECEIVER_EXPORTED);
        mIsCallPhoneRegister = true;
    }

    /**
     * unregister call phone broadcast receiver
     */
    public void unregisterCallPhone() {
        // Same flag-guarded pattern as unregisterHomeKeyBr.
        if (mIsCallPhoneRegister && (mCallPhoneReceiver != null)) {
            Logger.info(TAG, "recover_process, unregisterCallPhone");
            Context contexts = LauncherApplication.getActiveInstance();
            contexts.unregisterReceiver(mCallPhoneReceiver);
            mIsCallPhoneRegister = false;
        }
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        // No-op when the feature is off or no dialog is held. Dismissing triggers the dismiss
        // listener, which saves the checkbox state and clears mAlertDialog.
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            return;
        }
        Logger.info(TAG, "recover_process, dismissDialog");
        if (mAlertDialog == null) {
            return;
        }
        if (mAlertDialog.isShowing()) {
            Logger.info(TAG, "recover_process, dialog exist");
            mAlertDialog.dismiss();
        }
    }

    /**
     * Closes the recover dialog when system dialogs are closed by the home key. Other reasons,
     * such as recent apps, are ignored.
     */
    public BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "recover_process, mHomeKeyReceiver onReceive");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Logger.info(TAG, "recover_process, mHomeKeyReceiver onReceive action is " + action);
            if (!TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            // "reason" is the extra that ACTION_CLOSE_SYSTEM_DIALOGS broadcasts carry; only the
            // "homekey" value leads to a dismissal.
            String key = intent.getStringExtra("reason");
            Logger.info(TAG, "recover_process, mHomeKeyReceiver onReceive key is " + key);
            if (!TextUtils.equals("homekey", key)) {
                return;
            }
            dismissDialog();
        }
    };

    /**
     * Dismisses the recover dialog on every phone-state broadcast, whatever the new state.
     */
    public BroadcastReceiver mCallPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "recover_process, mCallPhoneReceiver onReceive");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Logger.info(TAG, "recover_process, mCallPhoneReceiver onReceive action is " + action);
            if (!TextUtils.equals(action, TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                return;
            }
            dismissDialog();
        }
    };

    /**
     *  check pkg can install or not.
     *
     * @param pkgName check pkg name
     * @return boolean
     */
    public boolean canPkgRecover(String pkgName) {
        // True only when the package is not installed for the current user and a preinstall
        // archive declares that package name. The install check runs first and short-circuits the
        // archive scan.
        boolean installed = isInstalled(pkgName);
        return (!installed) && isInPreInstallPackage(pkgName);
    }

    /**
     * @param pkgName check pkg name
     * @return if in pkg packages
     */
    public boolean isInPreInstallPackage(String pkgName) {
        // Scans the preinstall list, which holds archive paths, parsing each one to compare its
        // declared package name with pkgName. Unparsable entries are skipped, and a failed list
        // lookup leaves the list empty, giving false.
        Context con = LauncherApplication.getActiveInstance();
        boolean find = false;
        if ((con == null) || (con.getPackageManager() == null)) {
            Logger.err(TAG, "recover_process, isInPreInstallPackage error");
            return false;
        }
        PackageManager pm = con.getPackageManager();
        List<String> preList = new ArrayList<String>();
        try {
            // Any exception from the lookup is swallowed, leaving the empty list created above.
            preList = PackageManagerEx.getScanInstallList();
        } catch (Exception e) {
            Logger.err(TAG, "recover_process, isInPreInstallPackage Exception");
        }
        int index = 0;
        for (String pkg : preList) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                continue;
            }
            Logger.info(TAG, "recover_process, preInstall pkg name" + index + " is " + packageInfo.packageName);
            if (TextUtils.equals(packageInfo.packageName, pkgName)) {
                find = true;
                break;
            }
            // index counts only archives that parsed, so it numbers log lines rather than list
            // positions.
            index = index + 1;
        }
        if (!find) {
            Logger.info(TAG, "recover_process, isInPreInstallPackage " + pkgName + " is not exist");
        }
        return find;
    }

    /**
     *  check pkg can install or not for special
     *
     * @param pkgName check pkg name
     * @return boolean
     */
    public boolean canPkgRecoverForSpecial(String pkgName) {
        // Variant of canPkgRecover that matches the preinstall list by file-name suffix instead of
        // parsing each archive.
        boolean installed = isInstalled(pkgName);
        return (!installed) && isCanRecoverForSpecial(pkgName);
    }

    /**
     * @param pkgName check pkg name
     * @return if in pkg packages
     */
    public boolean isCanRecoverForSpecial(String pkgName) {
        // Three known package names each map to a fixed suffix; any other package maps to the
        // empty suffix and always returns false. A list entry matches when its lowercased path
        // ends with that suffix.
        List<String> preList = new ArrayList<String>();
        try {
            preList = PackageManagerEx.getScanInstallList();
        } catch (Exception e) {
            Logger.err(TAG, "recover_process, isInPreInstallPackage Exception");
        }
        boolean find = false;
        String name = "";
        switch (pkgName) {
            case "com.dorbebex.yoyoappsug" :
                name = "hnappsuggestions";
                break;
            case "com.hihonor.android.totemweather" :
                name = "hnweatherclock";
                break;
            case "com.dorbebex.yoyocards" :
                name = "hnyoyocards";
                break;
            default :
                name = "";
                break;
        }
        for (String pkg : preList) {
            // Locale.ROOT keeps the lowercasing independent of the device language. The loop does
            // not stop at the first match, so it always walks the whole list.
            if ((pkg != null) && !name.isEmpty() && pkg.toLowerCase(Locale.ROOT).endsWith(name)) {
                find = true;
            }
        }
        if (!find) {
            Logger.info(TAG, "isCanRecoverForSpecial " + pkgName + " is not exist");
        }
        return find;
    }

    /**
     * install package.
     *
     * @param pkgName pkg name
     * @param rootView AppCardRootView
     * @return boolean
     */
    public boolean recoverPrePkgResult(String pkgName, AppCardRootView rootView) {
        // Switches the badge to its progress state before the slow archive scan and install, so
        // the user sees feedback immediately. The caller, showRecoverDialog, restores or removes
        // the badge with endRecover afterwards.
        startRecover(rootView);
        Context con = LauncherApplication.getActiveInstance();
        boolean find = false;
        if ((con == null) || (con.getPackageManager() == null)) {
            Logger.err(TAG, "recover_process recoverPrePkgResult error");
            return false;
        }
        PackageManager pm = con.getPackageManager();
        List<String> preList = new ArrayList<String>();
        try {
            preList = PackageManagerEx.getScanInstallList();
        } catch (Exception e) {
            Logger.err(TAG, "recover_process recoverPrePkgResult exception");
        }
        String path = "";
        int index = 0;
        // Finds the archive path whose declared package equals pkgName; path stays empty when
        // nothing matches.
        for (String pkg : preList) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(pkg, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                continue;
            }
            Logger.info(TAG, "recover_process, recoverPrePkgResult " + index + " is " + packageInfo.packageName);
            if (TextUtils.equals(packageInfo.packageName, pkgName)) {
                find = true;
                path = pkg;
                break;
            }
            index = index + 1;
        }
        Logger.info(TAG, "recover_process, recoverPrePkgResult begin");
        // Installs the archive at path synchronously through the platform package-manager
        // extension.
        boolean result = PackageManagerEx.scanInstallApk(path);
        Logger.info(TAG, "recover_process, recoverPrePkgResult end");
        if (!result) {
            Logger.warn(TAG, "recover_process, recoverPrePkgResult scanInstallApk is fail");
        }
        // Success needs both a matched archive and a successful install call.
        return result && find;
    }

    /**
     * get dialog style
     *
     * @param context context
     * @return dialog style
     */
    public static int getDialogStyle(Context context) {
        // Chooses between two dialog style resources: the first when the stored "theme" preference
        // is "AppThemeMagicDark", otherwise the second. A missing preference falls to the default
        // "".
        SharedPreferences cacheTheme = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = cacheTheme.getString("theme", "");
        if ("AppThemeMagicDark".equals(currentTheme)) {
            return 33948082;
        }
        return 33948078;
    }

    /**
     * Puts the badge into its in-progress state: the progress bar is shown at alpha 0.6 and the
     * recover icon is hidden. Only direct children of the recover view are examined, matched by
     * both widget type and the ids set in getRecoverViewWithBlur. A recover view that is not a
     * ViewGroup, or is null, is left alone.
     */
    public final void startRecover(AppCardRootView rootView) {
        if (!(rootView.getRecoverView() instanceof ViewGroup)) {
            Logger.warn(TAG, "recover_process, startRecover finish");
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getRecoverView();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof HwProgressBar) {
                if (view.getId() == R.id.recover_view_pb) {
                    /* show the progress bar */
                    view.setVisibility(View.VISIBLE);
                    float alpha = 0.6F;
                    ((HwProgressBar) view).setAlpha(alpha);
                }
            }
            if (view instanceof HwImageView) {
                if (view.getId() == R.id.recover_view) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * On success the whole recover view is removed from the card. On failure startRecover's
     * changes are undone: the progress bar goes, the icon comes back, and the badge can be tapped
     * again.
     */
    public final void endRecover(boolean result, AppCardRootView rootView) {
        if (result) {
            removeRecoverView(rootView);
            return;
        }
        if (!(rootView.getRecoverView() instanceof ViewGroup)) {
            Logger.warn(TAG, "recover_process, endRecover finish");
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getRecoverView();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof HwProgressBar) {
                if (view.getId() == R.id.recover_view_pb) {
                    view.setVisibility(View.GONE);
                }
            }
            if (view instanceof HwImageView) {
                if (view.getId() == R.id.recover_view) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A null root view, or a card without a recover view, is ignored, so this is safe to call more
     * than once.
     */
    public final void removeRecoverView(AppCardRootView rootView) {
        /* remove the recover view if it exists */
        if (rootView == null) {
            return;
        }
        if (rootView.getRecoverView() != null) {
            rootView.removeRecoverView();
        }
    }

    /**
     * An empty or null name counts as not installed. The check is for the current user only.
     */
    public final boolean isInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        Context context = LauncherApplication.getActiveInstance();
        UserAppPackage userAppPackage = new UserAppPackage(pkgName, UserHandleCompat.myUserHandle());
        return PackageManagerHelper.isAppInstalled(context, userAppPackage);
    }

    /**
     * Returns the display label from the preinstall archive that declares pkgName, or "" when the
     * name is empty, no context is available, or no archive matches. showRecoverDialog then falls
     * back to the raw package name.
     */
    public final String getPreInstallAppName(String pkgName) {
        Logger.info(TAG, "recover_process, getPreInstallPkgName begin, pkgName is" + pkgName);
        String finallyString = "";
        if (TextUtils.isEmpty(pkgName)) {
            return finallyString;
        }
        Context con = LauncherApplication.getActiveInstance();
        if ((con == null) || (con.getPackageManager() == null)) {
            Logger.err(TAG, "recover_process, getPreInstallPkgName system info is null");
            return finallyString;
        }
        PackageManager pm = con.getPackageManager();
        List<String> preList = new ArrayList<>();
        try {
            preList = PackageManagerEx.getScanInstallList();
            Logger.info(TAG, "recover_process, getPreInstallPkgName getScanInstallList():" + preList);
        } catch (Exception e) {
            Logger.err(TAG, "recover_process, getPreInstallPkgName Exception");
        }
        int index = 0;
        for (String appPkg : preList) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(appPkg, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                Logger.info(TAG, "recover_process getPackageArchiveInfo null, appPkg is" + appPkg);
                continue;
            }
            // A label is loaded for every parsed archive before the name comparison, so the cost
            // grows with the list length even when the match is near the front.
            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
            Logger.info(TAG, "recover_process getPreInstallAppName " + index + " name is" + name);
            index = index + 1;
            if (TextUtils.equals(pkgName, packageInfo.packageName)) {
                finallyString = packageInfo.applicationInfo.loadLabel(pm).toString();
                break;
            }
        }
        Logger.info(TAG, "recover_process, getPreInstallAppName finally is" + finallyString);
        return finallyString;
    }

    public final void setReport2SdkInfo(LinkedHashMap<String, String> map, String eventKey) {
        // Returns early on a null or empty map or an empty key, so report2Sdk with no caller
        // fields and no extras sends the map without eventType.
        if (map == null || map.isEmpty() || TextUtils.isEmpty(eventKey)) {
            return;
        }
        // Each event key adds a fixed eventType and, for most keys, an eventSource. Unknown keys
        // add nothing.
        switch (eventKey) {
            case "rs_exposure":
                map.put("eventType", "0");
                map.put("eventSource", "card");
                break;
            case "rs_click":
                map.put("eventType", "1");
                map.put("eventSource", "card");
                break;
            case "800200112":
                map.put("eventType", "1");
                map.put("eventSource", "recallDialog4CardPosBtn");
                break;
            case "800200113":
                map.put("eventType", "1");
                map.put("eventSource", "recallDialog4CardNegBtn");
                break;
            case "800200115":
                map.put("eventType", "1");
                map.put("eventSource", "recallDialogRemindStatus");
                // Copies the caller's "checked" value into "noMoreRemind"; if "checked" is absent,
                // the value put is null.
                map.put("noMoreRemind", map.get("checked"));
                break;
            case "800200114":
                map.put("eventType", "4");
                // Install-result events carry eventType "4" and no eventSource; the caller's
                // "resultCode" is copied into "callResult".
                map.put("callResult", map.get("resultCode"));
                break;
            case "800200111":
                map.put("eventType", "1");
                map.put("eventSource", "recallDialog4Card");
                break;
            default:
                break;
        }
    }

    /**
     * startServiceCenter
     *
     * @param serviceId serviceId
     * @param cardId    cardId
     * @param from      trigger from
     */
    public void startServiceCenter(String serviceId, String cardId, TriggerFrom from) {
        // The install check runs off the main thread, and the activity launch is posted back to
        // the main executor. When the service-center package is missing, the recall flow in
        // recoverServiceCenter runs from the offload thread instead.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            if (PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                    "com.hihonor.servicecenter")) {
                Executors.MAIN_EXECUTOR.execute(() -> {
                    try {
                        // A card-set trigger opens the service center's main page through its deep
                        // link, with a fixed from_tag and a custom transition. Every other trigger
                        // uses CardstyleUtils.startActivityToService.
                        if (from == TriggerFrom.FROM_CARD_SET) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("servicecardcenter://com.hihonor.servicecenter/main"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from_tag", "HotCardSet");
                            Launcher.getLauncher().startActivity(intent);
                            Launcher.getLauncher().overridePendingTransition(34209866, 34209873);
                        } else {
                            CardstyleUtils.startActivityToService(true);
                        }
                        Logger.info(TAG, "jump service center");
                    } catch (ActivityNotFoundException e) {
                        Logger.err(TAG, "startServiceCenter failed.", e);
                    }
                });
            } else {
                recoverServiceCenter(serviceId, cardId, from);
            }
        });
    }

    /**
     * Treats a click within 800 ms of the last accepted click as a double click. A rejected click
     * does not update the timestamp. Clicks at t = 1000, 1500 and 1900 ms: the first is accepted,
     * 1500 is rejected (500 < 800), and 1900 is accepted (900 >= 800).
     */
    public final boolean isDoubleClick() {
        boolean bol = false;
        long current = SystemClock.elapsedRealtime();
        if ((current - mLastClickTime) < 800L) {
            bol = true;
        } else {
            mLastClickTime = current;
        }
        return bol;
    }

    /**
     * recoverServiceCenter
     *
     * @param serviceId serviceId
     * @param cardId    cardId
     * @param from      trigger from
     */
    @Override
    public void recoverServiceCenter(String serviceId, String cardId, TriggerFrom from) {
        // Starts the recall library's flow for the service center. Each callback reports a
        // numbered stage together with the service id, card id and trigger. isRecoverDialogShow
        // tracks whether the library's dialog is up, so a second tap or dismissServiceCenterDialog
        // can act on it.
        Logger.info(TAG, "recover service center");
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "launcher is null");
            return;
        }
        // isDoubleClick runs first and records the click time even when the dialog flag then
        // blocks the call.
        if (isDoubleClick() || isRecoverDialogShow) {
            Logger.info(TAG, "recall dialog repeat click");
            return;
        }
        RecallsKt.recallServiceCardCenter(launcher,
                new RecallCallback() {
                    @Override
                    public void onRecall(int code, @Nullable String msg) {
                        // A non-zero code is reported as stage "4" with that code; zero is
                        // reported as stage "3" with -1. Either way the dialog is no longer up.
                        if (code != 0) {
                            RightSecondCardReporterData.reportLauncherDataByHa("4", code,
                                    serviceId, cardId, from);
                        } else {
                            RightSecondCardReporterData.reportLauncherDataByHa("3", -1,
                                    serviceId, cardId, from);
                        }
                        isRecoverDialogShow = false;
                    }

                    @Override
                    public void onAlertDialog() {
                        RightSecondCardReporterData.reportLauncherDataByHa("0", -1,
                                serviceId, cardId, from);
                        isRecoverDialogShow = true;
                    }

                    @Override
                    public void onDialogClick(@NonNull String clickPos) {
                        // Any click closes the library dialog. Its "dialog_recall" position is
                        // reported as stage "2", and every other non-empty position as stage "1".
                        isRecoverDialogShow = false;
                        if (TextUtils.isEmpty(clickPos)) {
                            Logger.info(TAG, "dialog click position is null");
                            return;
                        }
                        if (clickPos.equals("dialog_recall")) {
                            RightSecondCardReporterData.reportLauncherDataByHa("2", -1,
                                    serviceId, cardId, from);
                        } else {
                            RightSecondCardReporterData.reportLauncherDataByHa("1", -1,
                                    serviceId, cardId, from);
                        }
                    }

                    @Override
                    public void onStartApp(int code, @Nullable String msg) {
                        // App-start results follow the same pattern: stage "5" on code 0, stage
                        // "6" with the code otherwise.
                        if (code == 0) {
                            RightSecondCardReporterData.reportLauncherDataByHa("5", -1,
                                    serviceId, cardId, from);
                        } else {
                            RightSecondCardReporterData.reportLauncherDataByHa("6", code,
                                    serviceId, cardId, from);
                        }
                    }
                }, from.equals(TriggerFrom.FROM_CARD_SET)
                        ? "meta_recall_scene_type_normal" : "meta_recall_scene_type_a"
        );
    }

    /**
     * dismiss service center dialog
     *
     * @return true if the recall dialog was dismissed
     */
    public boolean dismissServiceCenterDialog() {
        // Only acts while the recall dialog is marked as shown: it destroys the recall session,
        // clears the flag and reports true so the caller knows a dialog was closed.
        if (isRecoverDialogShow) {
            Logger.info(TAG, "recall destroy");
            RecallsKt.destroy();
            isRecoverDialogShow = false;
            return true;
        }
        return false;
    }
}

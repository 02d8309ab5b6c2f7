/*
 * Builds and shows the confirmation dialog for removing a widget or card, and keeps at most one
 * such dialog in the static sAlertDialog. createDialog picks the provider name, gets the title and
 * message from getTitleAndMessage (which branches into getCardMessage or getClassicMessage), and
 * lets card set widgets override them. It takes the positive button text from
 * createYOYODialogContent, which may ask a plugin through PluginManager. Confirming runs the drop
 * action and removes blank screens, while cancelling restarts a card set carousel paused for the
 * dialog. createAlertDialog shows the dialog, colors its positive button and clears sAlertDialog
 * when that same dialog is dismissed.
 */
package com.hihonor.android.launcher.popup;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Button;

import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.IDropActionCommand;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.uikit.hnbubble.R;

import java.util.Optional;
import java.util.function.Function;

public class PopupDeleteWidgetDialogHelper {
    /**
     * Holds the dialog now showing, or null. createAlertDialog sets it, and its dismiss listener
     * clears it only if it still holds that same dialog.
     */
    public static AlertDialog sAlertDialog;

    /**
     * dismissAlertDialog
     */
    public static void dismissAlertDialog() {
        // Cancelling, not merely dismissing, also runs the builder's cancel listener, so a
        // carousel paused for a card set widget starts again.
        if (sAlertDialog != null) {
            sAlertDialog.cancel();
            sAlertDialog = null;
        }
    }

    /**
     * createDialog
     *
     * @param launcher Launcher
     * @param dropAction IDropActionCommand
     * @param widgetInfo LauncherAppWidgetInfo
     */
    public static void createDialog(Launcher launcher, IDropActionCommand dropAction,
            LauncherAppWidgetInfo widgetInfo) {
        AppWidgetManager appWidgetManager = LauncherApplication.getActiveInstance().getAppWidgetManager();
        // Any missing input only logs and returns, and no dialog is shown.
        if (appWidgetManager == null || launcher == null || dropAction == null || widgetInfo == null) {
            Logger.info("PopupDeleteWidgetDialogHelper ", "appWidgetManager is null");
            return;
        }
        // Closes any earlier dialog first so only one delete dialog is open at a time.
        dismissAlertDialog();
        AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(widgetInfo.appWidgetId);
        String providerAppName = "";
        if (providerInfo != null) {
            // On S and above the name comes from GetOemName with the provider's activity info;
            // below S it is the provider label. Without provider info the name stays empty.
            providerAppName = Utilities.ATLEAST_S ? GetOemName.getOemName(providerInfo.getActivityInfo(),
                    launcher.getPackageManager()) : providerInfo.label;
        }
        final Resources resources = launcher.getResources();
        boolean isWeatherWidget = widgetInfo.providerName != null
                && CardUtils.isHostWeatherWidget(widgetInfo.providerName.getPackageName(),
                widgetInfo.providerName.getClassName());
        // A host weather widget replaces the provider name with a fixed resource string.
        if (isWeatherWidget) {
            providerAppName = resources.getString(2131820871);
        }
        // isUninstallCardStack selects the uninstall variants of the title and message, and makes
        // the positive button also uninstall a package.
        boolean isUninstallCardStack = dropAction.getAction() == 29;
        Logger.info("PopupDeleteWidgetDialogHelper ", "isUninstallCardStack : " + isUninstallCardStack);
        String[] titleAndMessage = getTitleAndMessage(resources, widgetInfo, providerAppName, isUninstallCardStack);
        String title = titleAndMessage[0];
        String message = titleAndMessage[1];

        // For card set widgets this replaces the texts from getTitleAndMessage and pauses the
        // carousel. Cancelling the dialog restarts it.
        final boolean isCardSetWidget = widgetInfo.providerName != null
                && CardSetUtils.isCardSetWidget(widgetInfo.providerName.getPackageName(),
                widgetInfo.providerName.getClassName());
        if (isCardSetWidget) {
            title = resources.getString(2131820863,
                    resources.getString(2131820865));
            message = resources.getString(2131820868);
            CardSetUtils.pauseCardSetCarousel();
        }

        AlertDialog.Builder yoyoBuilder = new AlertDialog.Builder(launcher);
        yoyoBuilder.setTitle(title);
        yoyoBuilder.setMessage(message);
        Logger.info("PopupDeleteWidgetDialogHelper ", " createDialog , title = " + title + ", message = " + message);

        boolean finalUninstallCardStack = isUninstallCardStack;
        // On confirm, the action runs only when it is a DropActionCommand, but blank screens are
        // removed and, for the uninstall case, the package is uninstalled whether or not that
        // check passed.
        yoyoBuilder.setPositiveButton(
                createYOYODialogContent(launcher, yoyoBuilder, dropAction.getAction(), widgetInfo, isWeatherWidget),
                (dialog, which) -> {
                    if (dropAction instanceof DropActionCommand) {
                        DropActionCommand dropActionCommand = (DropActionCommand) dropAction;
                        dropActionCommand.doAction(launcher, widgetInfo);
                    }
                    PopupContainerHeader.findAndRemoveBlankScreens(launcher);
                    if (finalUninstallCardStack) {
                        PackageManagerHelper.uninstallSinglePackage(launcher,
                                "com.dorbebex.yoyocards",
                                UserHandleCompat.myUserHandle().getUser(), true);
                    }
                });
        // The negative button restarts the carousel and tells the plugin's recommend dialog, if
        // there is one, that this action was cancelled. The separate cancel listener below covers
        // back presses and outside-touch cancels, which do not go through this button.
        yoyoBuilder.setNegativeButton(2131820822, (dialog, which) -> {
            if (isCardSetWidget) {
                CardSetUtils.startCarouselCardSet();
            }
            PluginManager.getUiOperate()
                    .flatMap(IPlugin.IUiOperate::getRecommendDialog)
                    .ifPresent(dialog1 -> dialog1.onDialogCancel(dropAction.getAction(), widgetInfo));
        });
        yoyoBuilder.setOnCancelListener(dialog -> {
            if (isCardSetWidget) {
                CardSetUtils.startCarouselCardSet();
            }
        });
        createAlertDialog(launcher, yoyoBuilder);
    }

    /**
     * Falls back to the launcher's own label, one string for weather widgets and another
     * otherwise, when the plugin checker is absent or rejects the widget's host view. It also
     * falls back when no recommend dialog returns an id (-1) or when the plugin resources are
     * missing.
     */
    public static String createYOYODialogContent(Launcher launcher, AlertDialog.Builder yoyoBuilder, int action,
            LauncherAppWidgetInfo appWidgetInfo, boolean isWeatherWidget) {
        boolean isCurrentWidget = PluginManager.getChecker()
                .map(new Function<IPlugin.IChecker, Boolean>() {
                    @Override
                    public Boolean apply(IPlugin.IChecker checker) {
                        return checker.checkCurrentWidget(appWidgetInfo.getHostView());
                    }
                })
                .orElse(Boolean.FALSE);
        if (!isCurrentWidget) {
            return launcher.getString(
                    isWeatherWidget ? 2131820977 : 2131821253);
        }
        Integer dialogContentId = PluginManager.getUiOperate()
                .flatMap(IPlugin.IUiOperate::getRecommendDialog)
                .map(new Function<IPlugin.IRecommendDialog, Integer>() {
                    @Override
                    public Integer apply(IPlugin.IRecommendDialog dialog) {
                        return dialog.getWidgetDialogContent(PluginManager.getYoYoContext().getResources(), yoyoBuilder,
                                action, appWidgetInfo);
                    }
                })
                .orElse(-1);

        // An id returned by the plugin is resolved against the plugin's resources, not the
        // launcher's.
        Resources yoyoResources = PluginManager.getYoYoResources();
        if (dialogContentId == -1 || yoyoResources == null) {
            return launcher.getString(
                    isWeatherWidget ? 2131820977 : 2131821253);
        }
        return yoyoResources.getString(dialogContentId);
    }

    public static void clearAlertDialog() {
        dismissAlertDialog();
    }

    /**
     * Returns a two-element array of title then message. For item types 11 and 13 both stay null
     * unless the info is a CardstyleItemInfo. Other items get the uninstall or plain texts with
     * the provider name, and the message comes from getClassicMessage for launcher types 1 and 4.
     */
    public static String[] getTitleAndMessage(Resources resources, LauncherAppWidgetInfo widgetInfo,
            String providerAppName, boolean isUninstallCardStack) {
        String title = null;
        String message = null;
        if (widgetInfo.getItemType() == 11
                || widgetInfo.getItemType() == 13) {
            if (widgetInfo instanceof CardstyleItemInfo) {
                CardstyleItemInfo cardInfo = (CardstyleItemInfo) widgetInfo;
                // A provider in the systemui package shows a fixed resource name instead of the
                // card's service name.
                String serviceName = "com.android.systemui".equals(
                        cardInfo.providerName != null ? cardInfo.providerName.getPackageName() : null)
                        ? resources.getString(2131821706)
                        : cardInfo.getServiceName();
                title = resources.getString(2131820917, serviceName);
                message = getCardMessage(resources, cardInfo);
            }
        } else {
            if (widgetInfo.providerName != null
                    && "com.android.systemui".equals(widgetInfo.providerName.getPackageName())) {
                // Reassigns only this method's parameter; the providerAppName held by createDialog
                // is unchanged.
                providerAppName = resources.getString(2131821706);
            }
            message = Settings.getLauncherType() == 1
                    || Settings.getLauncherType() == 4
                    ? getClassicMessage(resources, widgetInfo, providerAppName, isUninstallCardStack)
                    : isUninstallCardStack ? resources.getString(2131820935,
                            providerAppName) : resources.getString(2131820923,
                            providerAppName);
            title = isUninstallCardStack ? resources.getString(2131820936,
                    providerAppName) : resources.getString(2131820924, providerAppName);
        }
        return new String[]{title, message};
    }

    public static String getClassicMessage(Resources resources, LauncherAppWidgetInfo widgetInfo,
            String providerAppName, boolean isUninstallCardStack) {
        // Only the one named weather provider class gets a message that depends on
        // isUninstallCardStack. Every other provider, or a null provider, gets the same text
        // whether the flag is set or not.
        return widgetInfo.providerName != null
                && "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(
                widgetInfo.providerName.getClassName())
                ? isUninstallCardStack ? resources.getString(2131820935, providerAppName)
                : resources.getString(2131820916, providerAppName)
                : resources.getString(2131820918, providerAppName);
    }

    public static String getCardMessage(Resources resources, CardstyleItemInfo cardInfo) {
        String message;
        String providerAppName = cardInfo.providerName != null
                && "com.android.systemui".equals(cardInfo.providerName.getPackageName())
                ? resources.getString(2131821706)
                : cardInfo.getAppName();
        int serviceId = cardInfo.getItemType();
        // Cards with widget card provider info get one of two named messages, depending on whether
        // a type 11 card's package is a hidden icon. Cards without it get one of two messages
        // without the name, chosen by gesture support.
        if (cardInfo.getWidgetCardProviderInfo() != null) {
            message = cardInfo.providerName != null
                    && serviceId == 11
                    && HiddenIconsManager.getInstance().isHiddenIcon(cardInfo.providerName.getPackageName())
                    ? resources.getString(2131820916, providerAppName)
                    : resources.getString(2131820915, providerAppName);
        } else {
            message = ServiceCenterGuildManager.isSupportGesture()
                    ? resources.getString(2131820922)
                    : resources.getString(2131820914);
        }
        return message;
    }

    /**
     * The positive button is colored only after show, since AlertDialog creates its buttons when
     * the dialog is first shown. The dismiss listener compares before clearing, so dismissing an
     * older dialog cannot clear a newer one stored in sAlertDialog.
     */
    public static void createAlertDialog(Launcher launcher, AlertDialog.Builder yoyoBuilder) {
        AlertDialog alertDialog = yoyoBuilder.create();
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(
                launcher.getResources().getColor(R.color.magic_functional_red, launcher.getTheme()));
        alertDialog.setOnDismissListener(dialog -> {
            if (sAlertDialog == dialog) {
                sAlertDialog = null;
            }
        });
        sAlertDialog = alertDialog;
    }
}

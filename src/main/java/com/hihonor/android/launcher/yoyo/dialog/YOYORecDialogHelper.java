/*
 * Builds and shows one recommendation dialog for a launcher widget. It asks the recommend-dialog
 * plugin, reached through PluginManager.getUiOperate(), for the content, title, button labels and
 * callbacks, and falls back to launcher resources where the plugin gives nothing.
 * createRecommendDialog drives the flow: it dismisses any earlier dialog, fetches the content,
 * lets the plugin customise the builder and then the created dialog, and shows it. The shown
 * dialog is kept in sAlertDialog so that a new call replaces it, and dismissAlertDialog resets
 * both that field and reasonList.
 */
package com.hihonor.android.launcher.yoyo.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.uikit.hnbubble.R;

import java.util.ArrayList;
import java.util.Optional;

/**
 * The helper class of the YOYORecDialog
 */
public class YOYORecDialogHelper {

    /**
     * Dialog last shown by createRecommendDialog; it is null before any dialog is shown and after
     * dismissAlertDialog runs.
     */
    public static AlertDialog sAlertDialog;
    /**
     * Shared list that dismissAlertDialog empties and sets to null, so it is reset each time a
     * dialog is dismissed or replaced.
     */
    public static ArrayList<Object> reasonList;

    /**
     * Create a recommand dialog.
     * If the plugin customizes the builder, use it, else create a default AlertDialog
     * <p>
     * If the content is inflated failed,do not show the dialog
     */
    public static boolean createRecommendDialog(final Launcher launcher, int pageChannelId,
                                                LauncherAppWidgetInfo appWidgetInfo) {
        // Closes any previous dialog first, so a new call replaces it rather than opening a second
        // one on top.
        dismissAlertDialog();
        final View dialogContent = getDialogContent(launcher, pageChannelId, appWidgetInfo);
        // no view need,do nothing
        if (dialogContent == null) {
            return false;
        }

        String dialogTitle = getDialogTitle(launcher, pageChannelId, appWidgetInfo);
        String positiveButtonStr = getPositiveButtonStr(pageChannelId, launcher);
        String negativeButtonStr = getNegativeButtonStr(pageChannelId, launcher);

        AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
        // When the plugin reports that it configured the builder itself, the default title, the
        // content view and both buttons are all skipped, including dialogContent.
        if (!createCustomDialog(builder, pageChannelId, appWidgetInfo)) {
            // create CustomDialogTitleView,first use the custom title,second use the dialogTitle
            View dialogTitleView = createCustomDialogTitleView(launcher, pageChannelId, appWidgetInfo);
            if (dialogTitleView != null) {
                builder.setCustomTitle(dialogTitleView);
            } else {
                builder.setTitle(dialogTitle);
            }
            builder.setView(dialogContent)
                    .setPositiveButton(positiveButtonStr, (dialogInterface, i) -> {
                        onDialogConfirm(pageChannelId, appWidgetInfo);
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(negativeButtonStr, (dialog, which) -> {
                        onDialogCancel(pageChannelId, appWidgetInfo);
                    });
        }
        AlertDialog alertDialog = builder.create();
        // A true result means the plugin prepared the dialog itself, so the red positive button,
        // the theme hook and the dismiss listener below are not installed.
        if (!prepareDialog(alertDialog, pageChannelId, appWidgetInfo)) {
            alertDialog.setOnShowListener(dialogInterface -> {
                if (dialogInterface instanceof AlertDialog) {
                    Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                    // The colour is applied in the show listener because AlertDialog.getButton
                    // only returns the button once the dialog has built its views.
                    int color = launcher.getResources().getColor(R.color.magic_functional_red, launcher.getTheme());
                    button.setTextColor(color);

                    // let the plugin adjust the theme of the dialog
                    adjustDialogShowTheme((AlertDialog) dialogInterface);
                }
            });
            alertDialog.setOnDismissListener(dialog -> {
                // State is cleared only if this dialog is still the current one, so a late dismiss
                // of a replaced dialog does not remove the newer dialog from sAlertDialog.
                if (sAlertDialog == dialog) {
                    dismissAlertDialog();
                }
            });
        }
        alertDialog.show();
        // Stored after show so that dismissAlertDialog and the dismiss listener can find the
        // current dialog.
        sAlertDialog = alertDialog;
        return true;
    }

    public static boolean prepareDialog(AlertDialog alertDialog, int pageChannelId,
                                        LauncherAppWidgetInfo appWidgetInfo) {
        // Each plugin lookup goes through getUiOperate, then the recommend dialog, then the call;
        // if the plugin call returns null, map turns it into an empty Optional and the fallback
        // applies.
        return PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .map(recDialog -> recDialog.onPrepareDialog(alertDialog, pageChannelId, appWidgetInfo))
                .orElse(false);
    }

    public static boolean createCustomDialog(AlertDialog.Builder builder, int pageChannelId,
                                             LauncherAppWidgetInfo appWidgetInfo) {
        return PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .map(recDialog -> recDialog.getCustomDialog(builder, pageChannelId, appWidgetInfo))
                .orElse(false);
    }


    public static View createCustomDialogTitleView(Launcher launcher, int pageChannelId,
                                                   LauncherAppWidgetInfo appWidgetInfo) {
        return PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .map(recDialog -> recDialog.getCustomDialogTitleView(pageChannelId, appWidgetInfo))
                .orElse(null);
    }

    public static void adjustDialogShowTheme(AlertDialog dialogInterface) {
        PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .ifPresent(recDialog -> {
                    recDialog.adjustDialogTheme(dialogInterface);
                });
    }

    public static void onDialogCancel(int pageChannelId, LauncherAppWidgetInfo appWidgetInfo) {
        PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .ifPresent(recDialog ->
                        recDialog.onDialogCancel(pageChannelId, appWidgetInfo));
    }

    public static void onDialogConfirm(int pageChannelId, LauncherAppWidgetInfo appWidgetInfo) {
        PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .ifPresent(recDialog ->
                        recDialog.onDialogConfirm(pageChannelId, appWidgetInfo));
    }

    public static String getNegativeButtonStr(int pageChannelId, Launcher launcher) {
        // The fallback string is resolved on every call, even when the plugin supplies a label,
        // because orElse evaluates its argument eagerly.
        return PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .map(recDialog -> recDialog.getNegativeButtonStr(pageChannelId))
                .orElse(launcher.getString(android.R.string.cancel));
    }

    public static String getPositiveButtonStr(int pageChannelId, Launcher launcher) {
        return PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .map(recDialog -> recDialog.getDialogPositiveBtnStr(pageChannelId))
                .orElse(launcher.getString(com.hihonor.android.launcher.pdk.R.string.confirm));
    }

    public static String getDialogTitle(Launcher launcher, int pageChannelId,
                                        LauncherAppWidgetInfo appWidgetInfo) {
        // The plugin is given the YOYO context from PluginManager, while the fallback title is
        // read from the launcher resources.
        return  PluginManager.getUiOperate()
                .map(IPlugin.IUiOperate::getRecommendDialog)
                .map(Optional::get)
                .map(recDialog -> recDialog.getDialogTitle(PluginManager.getYoYoContext(), pageChannelId, appWidgetInfo))
                .orElse(launcher.getResources().getString(
                        com.hihonor.android.launcher.pdk.R.string.confirm_not_recommend_widget_new_title));
    }

    public static View getDialogContent(Launcher launcher, int pageChannelId,
                                        LauncherAppWidgetInfo appWidgetInfo) {
        // flatMap unwraps the Optional recommend dialog, so when none is available the result is
        // null and createRecommendDialog returns false.
        return PluginManager.getUiOperate()
                .flatMap(IPlugin.IUiOperate::getRecommendDialog)
                .map(recDialog -> recDialog.createRecommendDialog(PluginManager.getYoYoContext(), pageChannelId, appWidgetInfo))
                .orElse(null);
    }

    public static void dismissAlertDialog() {
        // Each field is checked for null, so calling this with nothing open does nothing.
        if (sAlertDialog != null) {
            sAlertDialog.dismiss();
            sAlertDialog = null;
        }
        if(reasonList != null) {
            reasonList.clear();
            reasonList = null;
        }
    }

}

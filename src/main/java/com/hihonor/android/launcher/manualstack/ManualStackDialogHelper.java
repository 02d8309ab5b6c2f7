/*
 * Shows confirmation dialogs for deleting a whole manual stack group or a single card, and tracks
 * the dialog most recently shown in the static sAlertDialog. Each create method dismisses the
 * tracked dialog, shows its own, tints the positive button and stores the new dialog. A dismiss
 * listener clears the static field only while it still points to that dialog, so a late dismissal
 * of an older dialog cannot erase the reference to a newer one. The positive actions either run
 * the drop command and then remove blank screens, or delete the card through its ManualStack.
 */
package com.hihonor.android.launcher.manualstack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.pdk.view.IDropActionCommand;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.Optional;

/**
 * Manual stack dialog helper
 */
public class ManualStackDialogHelper {
    private static final String TAG = "ManualStackDialogHelper ";

    /**
     * The dialog most recently shown by this class, or null once it has been dismissed.
     */
    public static AlertDialog sAlertDialog;

    /**
     * Create remove manual stack dialog
     *
     * @param launcher Launcher
     * @param command IDropActionCommand
     * @param info info
     */
    public static void createRemoveManualStackGroupDialog(final Launcher launcher, final IDropActionCommand command,
            final ManualStackInfo info) {
        // These checks run before the previous dialog is dismissed, so an early return here leaves
        // that dialog showing.
        if (launcher == null) {
            Logger.err(TAG, "createRemoveManualStackGroupDialog, launcher is null");
            return;
        }
        Resources resources = launcher.getResources();
        if (resources == null) {
            Logger.err(TAG, "createRemoveManualStackGroupDialog, resources is null");
            return;
        }

        dismissAlertDialog();

        String title = resources.getString(R.string.manual_stack_delete_group_confirm_title);
        String message = resources.getString(R.string.manual_stack_delete_group_confirm_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
        builder.setTitle(title);
        builder.setMessage(message);

        Logger.info(TAG, "createRemoveManualStackGroupDialog, title = " + title + ", message = " + message);

        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            // The command only runs when it is a DropActionCommand, but blank-screen removal runs
            // in every case.
            if (command instanceof DropActionCommand) {
                ((DropActionCommand) command).doAction(launcher, info);
            }

            // 点删除后再判断是否有空屏
            PopupContainerHeader.findAndRemoveBlankScreens(launcher);
        });
        // A null listener means Cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        createAlertDialog(launcher, builder);
    }

    /**
     * Create remove card dialog
     *
     * @param launcher Launcher
     * @param currentHnStackItem currentHnStackItem
     * @param manualStackInfo manualStackInfo
     * @param isDeleteManualStackFolder isDeleteManualStackFolder
     * @param isLastCard isLastCard
     */
    public static void createRemoveCardDialog(final Launcher launcher, final HnStackItem currentHnStackItem,
            final ManualStackInfo manualStackInfo, final boolean isDeleteManualStackFolder,
            final boolean isLastCard) {
        // Dismissal happens before the null checks, so even an early return closes the previous
        // dialog.
        dismissAlertDialog();
        if (launcher == null || manualStackInfo == null) {
            Logger.err(TAG, "createRemoveCardDialog, launcher or manualStackInfo is null");
            return;
        }

        Optional<CardstyleItemInfo> optional =
            ManualStackHelper.getCardstyleItemInfo(currentHnStackItem);
        if (!optional.isPresent()) {
            // If the stack item has no card info, no dialog is shown.
            return;
        }
        CardstyleItemInfo cardstyleItemInfo = optional.get();

        String title = cardstyleItemInfo.getTitle();
        String deleteContent;
        // An empty or null title falls back to a generic message; otherwise the title is formatted
        // into the named message.
        if (TextUtils.isEmpty(title)) {
            deleteContent = launcher.getResources().getString(R.string.manualstack_delete_card_unknown);
        } else {
            deleteContent = launcher.getResources().getString(R.string.manualstack_delete_card_named, title);
        }

        View dialogView = LayoutInflater.from(launcher).inflate(R.layout.manual_stack_dont_tips, null);
        HwCheckBox checkBox = dialogView.findViewById(R.id.always_delete_manual_stack_card_checkbox);

        AlertDialog dialog = new AlertDialog.Builder(launcher)
            .setTitle(deleteContent)
            .setView(dialogView)
            .setPositiveButton(R.string.delete_card_delete_dialog, (d, w) -> {
                // Stores 1 under this key in global settings only when the box is ticked; nothing
                // here resets it.
                if (checkBox.isChecked()) {
                    Settings.Global.putInt(launcher.getContentResolver(), "DELETE_MANUAL_STACK_CARD_CONFIRM", 1);
                }

                ManualStack manualStack = manualStackInfo.getManualStack();
                if (manualStack != null) {
                    manualStack.pressDeleteCard(currentHnStackItem, isDeleteManualStackFolder);
                    // The deletion is reported with 1 when it removed the last card and 0
                    // otherwise.
                    manualStack.reportDeleteCard(currentHnStackItem, isLastCard ? 1 : 0);
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .create();

        // The button is tinted in the show listener because AlertDialog.getButton returns null
        // until the dialog is shown.
        dialog.setOnShowListener(dialogListener -> {
            if (dialogListener instanceof AlertDialog) {
                ((AlertDialog) dialogListener).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(launcher.getResources().getColor(R.color.color_error, launcher.getTheme()));
            }
        });
        dialog.show();
        dialog.setOnDismissListener(ManualStackDialogHelper::clearAlertDialogIfShown);
        sAlertDialog = dialog;
    }

    /**
     * Compares by identity, so a stale dialog's dismissal leaves a newer tracked dialog in place.
     */
    private static void clearAlertDialogIfShown(DialogInterface dialog) {
        if (sAlertDialog == dialog) {
            sAlertDialog = null;
        }
    }

    public static void dismissAlertDialog() {
        if (sAlertDialog != null) {
            sAlertDialog.dismiss();
            // Clears the field right away instead of relying on the dismiss listener.
            sAlertDialog = null;
        }
    }

    public static void createAlertDialog(Launcher launcher, AlertDialog.Builder builder) {
        if (launcher == null) {
            Logger.err(TAG, "createAlertDialog, launcher is null");
            return;
        }
        if (builder == null) {
            Logger.err(TAG, "createAlertDialog, builder is null");
            return;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // This must come after show(), since the button doesn't exist before then.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                launcher.getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_functional_red,
                        launcher.getTheme()));
        // Dismissal clears the static reference while it still points to this dialog.
        dialog.setOnDismissListener(ManualStackDialogHelper::clearAlertDialogIfShown);
        sAlertDialog = dialog;
    }

    /**
     * 关闭当前显示的弹框
     */
    public static void clearAlertDialog() {
        dismissAlertDialog();
    }
}

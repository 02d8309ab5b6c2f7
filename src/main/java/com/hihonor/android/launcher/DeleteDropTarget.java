/*
 * Implements the delete target on the hat drop bar, which removes, deletes or uninstalls whatever
 * item is dropped or flung onto it. onDragStart sorts the dragged info into a DragItemType and
 * sets mIsUninstallable and mIsActive, which decide whether the target shows, what label and icon
 * it gets, and whether getDropTargetDelegate sends the drop on to the workspace. onDrop and
 * onFlingToDelete then start a batch uninstall, open an uninstall dialog for installed apps, or
 * fly the drag view into the trash icon and call completeDrop, which deletes the item from the
 * model, the database and the workspace. startSwing plays the trash icon animation, and
 * resetStateOnImageAnimationEnd then hides the bar and runs any pending batch uninstall. The
 * static delete helpers for folders, manual stacks and widgets take the Launcher as a parameter
 * and do not read this view's state.
 */
package com.hihonor.android.launcher;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.app.admin.DevicePackageManager;
import com.hihonor.android.app.admin.DevicePolicyManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.launcher.DragLayer.AnimatorEntity;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewFragment;
import com.hihonor.android.launcher.cardstyle.customize.CardListFragment;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.simpleui.CustSimpleUIManager;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.uninstall.UninstallDialogHelper;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.launcher.cust.EnterpriseManager;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.plugin.launcher.IViewPlugin;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class DeleteDropTarget extends ButtonDropTarget {
    /**
     * Only the two-argument constructor assigns this; the enterprise checks in showUninstallDialog
     * and handleInstallAppOnDrop read it.
     */
    public Context mContext;

    /**
     * Classification of the current drag, written during onDragStart and read later by onDrop,
     * onFlingToDelete, the trash animation's end runnable, reportDeleteWidget and
     * resetStateOnImageAnimationEnd.
     */
    public DragItemType mDragItemType;

    /**
     * Set during onDragStart. When false, showDeleteHatTipIfNeeded may leave the target inactive,
     * and getDropTargetDelegate may pass the drop to the workspace.
     */
    public boolean mIsUninstallable;

    /**
     * The image view's drawable. onDragEnter starts its transition to show the hover state, and
     * exit and drop reset it. Its intrinsic size is used to centre the trash animation.
     */
    public TransitionDrawable mCurrentDrawable;

    public HwImageView mImageView;

    public HwTextView mTextView;

    /**
     * True while a drag comes from a source that CardstyleUtils allows to be undone. It switches
     * the label to the save-template text, forces white text, and keeps onDragExit from clearing
     * the background. onDragEnd clears it.
     */
    public boolean mIsTemporaryAbilityForm = false;

    /**
     * Whether the dragged shortcut's intent resolves to an activity. Only
     * preDragStartForShortcutInfo writes it, so other kinds of drag leave the last value in place;
     * completeDrop reads it.
     */
    public boolean mIsExsitApp = true;

    /**
     * Cleared to null at the start of each drag and set only when the dragged shortcut has a
     * component. It feeds canAppBeDisabled and the package array in removeItemCompleteDrop.
     */
    public String mPackageName = "";

    public LinearLayout mUnstallBgView;

    /**
     * Recomputed by updateDragObjectNeedRearrange on each drop or fling. When true, the start of
     * the trash swing marks the launcher as rearrange-animating.
     */
    public boolean isDragObjectNeedRearrange = false;

    /**
     * Customization hook fetched once when the view is built. It may be null, so each use checks
     * it first.
     */
    public HwCustLauncher mHwCustLauncher = HwCustManager.getInstance()
            .getHwCustObj(HwCustLauncher.class, new Object[]{getContext()});

    /**
     * Delegates to the three-argument constructor, then records the context; this is the only
     * place mContext is set.
     */
    public DeleteDropTarget(Context context, AttributeSet attr) {
        this(context, attr, 0);
        mContext = context;
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final Resources resources = getResources();
        mHoverColor = resources.getColor(R.color.deletetarger_active_color);
        mImageView = findViewById(R.id.delete_target_image);
        mTextView = findViewById(R.id.delete_target_text);
        mUnstallBgView = findViewById(R.id.delete_target_text_content);

        mCurrentDrawable = (TransitionDrawable) mImageView.getDrawable();

        // With cross-fade on, startTransition fades the first layer out while the second fades in,
        // so the two icons do not overlap.
        mCurrentDrawable.setCrossFadeEnabled(true);
        if (Settings.getLauncherType() == 5) {
            // The size is already in pixels, so another unit would scale it twice.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen
                .app_delete_text_size_other));
        }

        // On notch screens with a horizontal dock, the label is limited to one line of a fixed
        // maximum width and cut off at the end, so it stays clear of the notch.
        if (HnNotchUtils.getInstance(getContext()).hasNotchInScreen()
                && !Utilities.isVerticalDock(getContext())) {
            mTextView.setMaxWidth((int) getResources().getDimension(R.dimen.drag_drop_max_widtd));
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
    }

    /**
     * True for drags that start in the workspace or in an open folder; the other source checks
     * below build on it.
     */
    public final boolean isDragSourceWorkspaceOrFolder(DragSource source) {
        return source instanceof Workspace || source instanceof Folder;
    }

    /**
     * An app or shortcut icon dragged out of the workspace or a folder; completeDrop uses this to
     * pick its uninstall-or-delete branch.
     */
    public final boolean isWorkspaceOrFolderApplication(DragSource source, ItemInfo dragInfo) {
        return isDragSourceWorkspaceOrFolder(source) && dragInfo instanceof ShortcutInfo;
    }

    /**
     * A widget dragged out of the workspace or a folder; completeDrop uses this to pick its widget
     * branch.
     */
    public final boolean isWorkspaceOrFolderWidget(DragSource source, ItemInfo dragInfo) {
        return isDragSourceWorkspaceOrFolder(source)
            && (dragInfo instanceof LauncherAppWidgetInfo);
    }

    /**
     * Drags out of the card list or the card preview page; completeDrop only clears the drag
     * source for these.
     */
    public final boolean isDragSourceCardStylePage(DragSource source) {
        return (source instanceof CardListFragment) ||
                (source instanceof CardPreviewFragment);
    }

    /**
     * A folder dragged from the workspace itself. A folder source does not count here, since only
     * a Workspace source with FolderInfo matches.
     */
    public final boolean isWorkspaceFolder(DragSource source, ItemInfo dragInfo) {
        return source instanceof Workspace && dragInfo instanceof FolderInfo;
    }

    /**
     * Null counts as not a manual stack, so completeDrop can call this with any info.
     */
    public final boolean isManualStack(ItemInfo dragInfo) {
        if (dragInfo == null) {
            return false;
        }
        return dragInfo instanceof ManualStackInfo;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        return !app.isMultiWindowExist();
    }

    @Override
    public void onDragStart(DragObject dragObj, DragOptions options) {
        if (mLauncher == null || dragObj == null) {
            return;
        }
        DragSource source = dragObj.dragSource;
        // Card-folder wrappers are unwrapped to their shortcut info, so the type checks below see
        // the underlying item.
        Object dragInfoObj = CardFolderUtils.getShortcutInfoIfNecessary(dragObj.dragInfo);
        // Cleared so that a package from an earlier drag cannot reach canAppBeDisabled when the
        // current item is not a shortcut.
        mPackageName = null;
        boolean isUninstalledApp = false;
        boolean isAppInfo = true;
        // DownloadCutInfo is kept out of the first branch so that it reaches its own download
        // rules.
        if (dragInfoObj instanceof ShortcutInfo && !(dragInfoObj instanceof DownloadCutInfo)) {
            ItemInfo info = (ItemInfo) dragInfoObj;
            isUninstalledApp = preDragStartForShortcutInfo((ShortcutInfo) info);
        } else if (dragInfoObj instanceof DownloadCutInfo) {
            isAppInfo = preDragStartForDownloadCutInfo((DownloadCutInfo) dragInfoObj);
        } else if (dragInfoObj instanceof FolderInfo) {
            ItemInfo info = (ItemInfo) dragInfoObj;
            preDragStartForFolderInfo((FolderInfo) info);
        } else if (dragInfoObj instanceof ManualStackInfo) {
            mIsUninstallable = true;
            mDragItemType = DragItemType.SystemWidget;
        } else if (mLauncher.isToShareWidget(source, dragInfoObj)) {
            mIsUninstallable = true;
            mDragItemType = DragItemType.ThirdWidget;
        } else {
            mIsUninstallable = true;
            mDragItemType = DragItemType.SystemWidget;
        }

        // The customization layer may make an app that can be disabled droppable even when it
        // cannot be uninstalled.
        if (mHwCustLauncher != null && mHwCustLauncher.canAppBeDisabled(mPackageName)) {
            mIsUninstallable = true;
        }
        // This sets mIsActive from the classification above; the checks that follow can only turn
        // it off.
        showDeleteHatTipIfNeeded(source, dragInfoObj, isUninstalledApp, isAppInfo);
        AppsBatchUninstaller batchUninstaller = mLauncher.getAppsBatchUninstaller();
        if (batchUninstaller == null) {
            return;
        }
        // Split screen, multi-window, an ungranted batch uninstaller, a floating view on screen,
        // or a drag from the all-apps or floating icons panel hides the target.
        if (!isToDelete(source, batchUninstaller.isUnGranted())) {
            mIsActive = false;
        }
        setVisibility(mIsActive ? View.VISIBLE : View.GONE);
        // The drag-type lists must be filled before setTextAndImageIfNeeded reads the uninstall
        // list size, and they are cleared again right after.
        batchUninstaller.updateAllDragTypeLists();
        // An undoable card drag turns the target into a save-template target and puts the launcher
        // into full screen.
        if (mIsActive && CardstyleUtils.canSourceDragToUndo(source)) {
            mIsTemporaryAbilityForm = true;
            mLauncher.fullScreen(true);
        }
        // The word follows the wallpaper as the app names do; white on edit mode's and the ability form's dark bars.
        mTextView.setTextColor(WallpaperResolver.isTextBlack() && !mIsTemporaryAbilityForm ? Color.BLACK : Color.WHITE);
        // Text colour must be set before the label, since the label branch reads
        // mIsTemporaryAbilityForm, which was set just above.
        if (dragInfoObj instanceof ItemInfo) {
            setTextAndImageIfNeeded(dragInfoObj, batchUninstaller);
        }
        batchUninstaller.clearAllLists();
        // Folder deletion by drag needs full screen only when the launcher policy allows folders
        // to be deleted.
        if (mIsActive && mDragItemType == DragItemType.Folder
            && LauncherApplication.getLauncherPolicy().canDragToDeleteFolder()) {
            mLauncher.fullScreen(true);
        }
    }

    /**
     * Picks the label and icon; the first matching case wins. An old clone shortcut, or a type-0
     * clone shortcut, gets the clone-uninstall text. A non-zero item type gets save-template or
     * remove. Anything else gets the uninstall label with the cloud icon. Each of the first three
     * cases needs an empty batch uninstall list, so with even one app queued for batch uninstall
     * the uninstall label is shown for any item.
     */
    public final void setTextAndImageIfNeeded(Object dragInfoObj, AppsBatchUninstaller batchUninstaller) {
        ItemInfo dragInfo = (ItemInfo) dragInfoObj;
        Resources resources = getResources();
        if (CloneAppManager.getInstance().isOldClonAppShortcut(dragInfo)
                && (batchUninstaller.getUninstallAppList().size() == 0)) {
            mTextView.setText(R.string.uninstall_clone);
            mImageView.setImageResource(R.drawable.drag_drop_uninstall);
        } else if ((dragInfo.getItemType() != 0)
                && (batchUninstaller.getUninstallAppList().size() == 0)) {
            if (getIsTemporaryAbilityForm()) {
                mTextView.setText(R.string.dialog_add_template);
                mImageView.setImageResource(R.drawable.drag_drop_to_save);
                // The save-template text shrinks in 1-pixel steps between the two dimensions, so a
                // long translation still fits the bar.
                mTextView.setAutoSizeTextTypeUniformWithConfiguration(
                        resources.getDimensionPixelSize(R.dimen
                                .hot_applist_edit_text_max_size),
                        resources.getDimensionPixelSize(R.dimen
                                .hot_applist_edit_text_min_size),
                        1, TypedValue.COMPLEX_UNIT_PX);
                // The save-template target keeps the bar's normal background rather than the
                // highlighted one.
                setClearNormalHoloBg();
            } else {
                mTextView.setText(R.string.delete_target_remove);
                mImageView.setImageResource(R.drawable.drag_drop_uninstall);
            }
        } else if (dragInfo.getItemType() == 0
                && (batchUninstaller.getUninstallAppList().size() == 0)
                && dragInfoObj instanceof ShortcutInfo && ((ShortcutInfo) dragInfoObj).isCloneApp) {
            mTextView.setText(R.string.uninstall_clone);
            mImageView.setImageResource(R.drawable.drag_drop_uninstall);
        } else {
            mTextView.setText(R.string.delete_target_uninstall_label);
            mImageView.setImageResource(R.drawable.drag_drop_delete_cloud_icon);
        }
    }

    /**
     * Sets mDragItemType, mIsUninstallable and mIsExsitApp for an app or shortcut icon. It returns
     * true for cloud apps and for uninstallable apps under a user restriction, and false
     * otherwise; showDeleteHatTipIfNeeded passes that flag on to showDeleteHatTip.
     */
    public final boolean preDragStartForShortcutInfo(final ShortcutInfo shortcutInfo) {
        boolean isUninstalledApp = false;
        ComponentName component = shortcutInfo.getComponent();
        if (component == null) {
            mIsExsitApp = false;
        } else {
            mPackageName = component.getPackageName();
            // An intent that resolves to an activity for the item's user means the app is
            // installed; a null result marks the icon as pointing at a missing app.
            mIsExsitApp = LauncherAppsCompat.getInstance(
                    LauncherApplication.getActiveInstance())
                    .resolveActivity(shortcutInfo.intent, shortcutInfo.mUser) != null;
        }
        // Item types 1 and 7, and icons whose app is missing, are treated as plain shortcuts,
        // which can always be removed.
        if (shortcutInfo.mItemType == 1
                || shortcutInfo.mItemType == 7
                || !mIsExsitApp) {
            mIsUninstallable = true;
            mDragItemType = DragItemType.Shortcut;
            if (shortcutInfo.isCloudApp()) {
                mIsUninstallable = true;
                return true;
            }
        } else {
            // Resolvable apps split into installed apps that can be uninstalled and system apps
            // that cannot. A system app returns at once, with the target not uninstallable.
            if (shortcutInfo.isAppUninstallable()) {
                mDragItemType = DragItemType.InstalledApp;
            } else {
                mDragItemType = DragItemType.SystemApp;
                mIsUninstallable = false;
                return isUninstalledApp;
            }
            mIsUninstallable = true;
            // Cloud apps and user-restricted installed apps stay droppable but return true, so the
            // hat tip treats them as apps that were not uninstalled.
            if (shortcutInfo.isCloudApp() || Utilities
                .hasUserRestriction(mLauncher, shortcutInfo)) {
                mIsUninstallable = true;
                return true;
            }
        }
        return isUninstalledApp;
    }

    // Check the drag item type
    public final boolean preDragStartForDownloadCutInfo(DownloadCutInfo downloadCutInfo) {
        // A missing intent gives a null package, which isApkInstalled receives in the type-2
        // branch.
        String packageName = downloadCutInfo.intent != null ? downloadCutInfo.intent.getPackage()
                : null;
        boolean isAPP = true;
        // Decides what a download placeholder can do; the first matching case wins. Download types
        // 1, 3, 5, 7 and 8 with status 10, or any type with status 11, become a Download that
        // cannot be dropped. Type 2 whose package is not installed, and type 4 still downloading,
        // return false. Type 4 not downloading counts as an installed app. Everything else is a
        // droppable Download. For example, type 3 with status 10 is blocked, while type 3 with
        // status 9 reaches the last branch.
        if ((downloadCutInfo.getDownloadAppType() == 1
                || downloadCutInfo.getDownloadAppType() == 7
                || downloadCutInfo.getDownloadAppType() == 5
                || downloadCutInfo.getDownloadAppType() == 8
                || downloadCutInfo.getDownloadAppType() == 3)
                && (downloadCutInfo.getDownloadStatus() == 10)) {
            mIsUninstallable = false;
            mDragItemType = DragItemType.Download;
        } else if (downloadCutInfo.getDownloadStatus() == 11) {
            mIsUninstallable = false;
            mDragItemType = DragItemType.Download;
        } else if (downloadCutInfo.getDownloadAppType() == 2
                && !PackageManagerHelper.isApkInstalled(getContext(), packageName)) {
            mIsUninstallable = false;
            isAPP = false;
        } else if (downloadCutInfo.getDownloadAppType() == 4) {
            if (LowFrequencyAppManager.getInstance().isDownloading(
                    mLauncher.getApplicationContext(), downloadCutInfo)) {
                Logger.info("DeleteDropTarget preDragStartForDownloadCutInfo: "
                        + "low frequency app is downloading");
                mIsUninstallable = false;
                mDragItemType = DragItemType.Download;
                isAPP = false;
            } else {
                Logger.info("DeleteDropTarget preDragStartForDownloadCutInfo: "
                        + "low frequency app is not downloading");
                mIsUninstallable = true;
                mDragItemType = DragItemType.InstalledApp;
            }
        } else {
            mIsUninstallable = true;
            mDragItemType = DragItemType.Download;
        }
        return isAPP;
    }

    /**
     * A folder can be dropped when it holds no shortcuts, or when the launcher policy lets folders
     * be deleted by drag, whatever their contents.
     */
    public final void preDragStartForFolderInfo(FolderInfo folderInfo) {
        mIsUninstallable = false;
        if (folderInfo.getFolderShortcutCount() == 0
                || LauncherApplication.getLauncherPolicy().canDragToDeleteFolder()) {
            mIsUninstallable = true;
        }
        mDragItemType = DragItemType.Folder;
    }

    /**
     * Sets mIsActive and may show the hat tip. When the item is uninstallable, or the batch
     * contains an app to delete, and no user restriction applies, it is deactivated in four cases:
     * an overseas multi-select of more than one icon on a non-drawer launcher; simple-UI
     * shortcuts; launcher shortcuts that must not be removed; and enterprise-blocked apps.
     * Otherwise it is activated. When the item is not uninstallable, showDeleteDropTarget can
     * still reactivate it by item type, and if it does not, the tip explains why the item cannot
     * be removed.
     */
    public final void showDeleteHatTipIfNeeded(DragSource source, Object dragInfo,
            boolean isUninstalledApp, boolean isAPP) {
        // The batch uninstaller is read here without a null check; onDragStart checks the same
        // getter for null only after this call.
        boolean includeDeleteApp = mLauncher.getAppsBatchUninstaller().includeDeleteApp();
        Logger.info("DeleteDropTarget ", String.format(Locale.ENGLISH,"onDragStart mIsUninstallable = %b"
                + " includeDeleteApp = %b mPackageName = %s isUninstalledApp= %b",
                mIsUninstallable, includeDeleteApp, mPackageName, isUninstalledApp));
        MutilSelectedIcons mutilSelectedIcons = mLauncher.getMutilSelectedIcons();
        if ((mIsUninstallable || includeDeleteApp)
                && !Utilities.hasUserRestriction(mLauncher, dragInfo)) {
            if (VersionUtil.isOversea()
                    && !LauncherApplication.getLauncherPolicy().isDrawerLauncher()
                    && mutilSelectedIcons.isInMutilSelectMode()
                    && mutilSelectedIcons.hasSelectedMoreIcons()) {
                mIsActive = false;
            } else if ((VersionUtil.isOversea() && Utilities.hasUserRestriction(mLauncher, dragInfo)
                    && (dragInfo instanceof ShortcutInfo)
                    && ((ShortcutInfo) dragInfo).isAppUninstallable()
                    && !((ShortcutInfo) dragInfo).isCloneApp)
                    || CustSimpleUIManager.isSimpleUIShortcut(dragInfo)) {
                mIsActive = false;
                mLauncher.showDeleteHatTip(false, false, dragInfo);
            } else if (dragInfo instanceof ShortcutInfo && LauncherShortcutManager
                    .isLauncherShortcutNotRemove((ShortcutInfo) dragInfo, mutilSelectedIcons)) {
                Logger.info("DeleteDropTarget onDragStart non delete "
                        + "launcher shortcut: " + ((ShortcutInfo) dragInfo).shortcutId);
                mIsActive = false;
                mLauncher.showDeleteHatTip(false, false, dragInfo);
            } else if (!(dragInfo instanceof ShortcutInfo)
                    || !EnterpriseManager.isEnterpriseDisallowUninstallApk((ShortcutInfo) dragInfo,
                    mLauncher, mutilSelectedIcons)) {
                mIsActive = true;
                setClearNormalHoloBg();
            } else {
                mIsActive = false;
            }
        } else {
            mIsActive = false;
            // In multi-select mode the tip is skipped when the drag came from the floating icons
            // panel or when icons are already selected.
            if (mutilSelectedIcons.isInMutilSelectMode()
                    && !showDeleteDropTarget((ItemInfo) dragInfo)) {
                if (!(source instanceof FloatingIconsPanel)
                        && !mutilSelectedIcons.hasSelectedIcons()) {
                    mLauncher.showDeleteHatTip(dragInfo instanceof DownloadCutInfo,
                            isUninstalledApp, dragInfo);
                }
            } else if (isAPP && !showDeleteDropTarget((ItemInfo) dragInfo)) {
                mLauncher.showDeleteHatTip(dragInfo instanceof DownloadCutInfo,
                        isUninstalledApp, dragInfo);
            }
        }
    }

    /**
     * Returns true only when none of the blocking conditions holds; onDragStart uses a false
     * result to hide the target.
     */
    public final boolean isToDelete(DragSource source, boolean isUnGranted) {
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.info("DeleteDropTarget", "isToDelete in in split state");
            return false;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        boolean isInMultiWindowMode = app.isMultiWindowExist();
        Logger.info("DeleteDropTarget ", String.format(Locale.ENGLISH, "isToDelete isNotGranted=%b "
                        + "isInMultiWindowMode=%b source=%s",
                isUnGranted, isInMultiWindowMode, source));
        return !(source instanceof FloatingIconsPanel)
                && !(source instanceof AllAppsContainerView)
                && !isUnGranted
                && !isInMultiWindowMode
                && !AbstractFloatingView.isShowing(mLauncher);
    }

    /**
     * Decides by item type alone, and on a match also activates the target and resets its
     * background as a side effect. Drawer launchers accept any type except 0; other launchers also
     * exclude types 2, 3 and 10. For example, type 2 makes the target active on a drawer launcher
     * but not on the others.
     */
    public boolean showDeleteDropTarget(ItemInfo itemInfo) {
        if (LauncherApplication.getLauncherPolicy().isDrawerLauncher()) {
            if (itemInfo.mItemType != 0) {
                mIsActive = true;
                setClearNormalHoloBg();
                return true;
            }
        } else {
            if (itemInfo.mItemType != 0
                    && itemInfo.mItemType != 2
                    && itemInfo.mItemType != 3
                    && itemInfo.mItemType != 10) {
                mIsActive = true;
                setClearNormalHoloBg();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDragEnd() {
        super.onDragEnd();
        mIsActive = false;
        mIsTemporaryAbilityForm = false;
        if (!mLauncher.getHatDropTargetBar().isDeferOnDragEnd()) {
            if (mLauncher.getWorkspace()
                    .getState() == GridPagedWorkspace.State.NORMAL_MODE
                    && !mLauncher.getWorkspace().isSwitchingState()
                    && !mLauncher.isMultiChoiceMode()) {
                mLauncher.dismissCardHatTip(true);
                if (!(mLauncher.getDragController().getLastDropTarget()
                        instanceof DeleteDropTarget)) {
                    mLauncher.fullScreen(false);
                }
            }
        }
    }

    @Override
    public void onDragEnter(DropTarget.DragObject d) {
        if (d == null) {
            return;
        }
        super.onDragEnter(d);
        final Object dragInfoObj = CardFolderUtils.getShortcutInfoIfNecessary(d.dragInfo);
        AppsBatchUninstaller batchUninstaller = mLauncher.getAppsBatchUninstaller();
        // The lists are filled only for the size check below and cleared once the announcement is
        // built.
        batchUninstaller.updateAllDragTypeLists();
        if (dragInfoObj instanceof ItemInfo) {
            if (((ItemInfo) dragInfoObj).getItemType() != 0
                    && (batchUninstaller.getUninstallAppList().size() == 0)) {
                Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                        mLauncher.getString(R.string.notification_dragged),
                        mLauncher.getString(R.string.delete_target_remove)));
            } else {
                Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                        mLauncher.getString(R.string.notification_dragged),
                        mLauncher.getString(R.string.delete_target_uninstall_label)));
            }
        }
        batchUninstaller.clearAllLists();

        // Starts the hover cross-fade and shows the highlighted background. Any pending workspace
        // alarm is cancelled so it does not fire while the item hovers here.
        mCurrentDrawable.startTransition(mTransitionDuration);
        mLauncher.getWorkspace().cancelAlarm();
        setClearActiveHoloBg();
    }

    @Override
    public void onDragExit(DragObject d) {
        super.onDragExit(d);
        if (!d.dragComplete) {
            mCurrentDrawable.resetTransition();
            if (!mIsTemporaryAbilityForm) {
                setClearNormalHoloBg();
            }
        }
    }

    /**
     * Flies the drag view from where it was released into the trash icon, then deletes the item.
     * Both rectangles are measured in drag-layer coordinates so they can be compared.
     */
    public final void animateToTrashAndCompleteDrop(final DragObject d) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        Rect from = new Rect();
        Rect to = new Rect();
        dragLayer.getViewRectRelativeToSelf(d.dragView, from);
        dragLayer.getViewRectRelativeToSelf(mImageView, to);

        // Offset the target rect so the drag view ends centered on the trash icon
        float toWidth = mCurrentDrawable.getIntrinsicWidth();
        float toHeight = mCurrentDrawable.getIntrinsicHeight();
        // Shifts the target so the drag view's centre lands on the icon's centre. For example, a
        // 200-pixel-wide drag view and a 48-pixel icon give an offset of -(200 - 48) / 2 = -76
        // pixels.
        to.offset(-(d.dragView.getMeasuredWidth() - (int) toWidth) / 2,
            -(d.dragView.getMeasuredHeight() - (int) toHeight) / 2);

        // Deferring drag end keeps the bar on screen until the end runnable calls onDragEnd after
        // the flight.
        mHatDropTargetBar.setDeferOnDragEnd(true);
        Runnable onAnimationEndRunnable = new Runnable() {
            @Override
            public void run() {
                mHatDropTargetBar.onDragEnd();
                // A shortcut or download dropped from an open folder shrinks that folder: with one
                // shortcut or none left it is closed, otherwise its remaining icons are reordered.
                if (mDragItemType == DragItemType.Shortcut) {
                    DragSource source = d.dragSource;
                    if (source instanceof Folder) {
                        Folder folder = (Folder) source;
                        FolderInfo info = folder.getInfo();
                        if (info != null && info.isOpened()) {
                            if (info.getFolderShortcutCount() <= 1) {
                                mLauncher.closeFolder(folder);
                            } else {
                                folder.beginReorder();
                            }
                        }
                    }
                } else if (mDragItemType == DragItemType.Download) {
                    DragSource source = d.dragSource;
                    if (source instanceof Folder) {
                        Folder folder = (Folder) source;
                        FolderInfo info = folder.getInfo();
                        if (info != null && info.isOpened()) {
                            if (info.getFolderShortcutCount() <= 1) {
                                mLauncher.closeFolder(folder);
                            } else {
                                folder.beginReorder();
                            }
                        }
                    }
                }
                // Deletion happens only after the 350 ms flight, so the icon does not vanish from
                // the layout while its image is still moving.
                completeDrop(d);
            }
        };

        AnimatorEntity animatorEntity = new AnimatorEntity();
        animatorEntity.mDropView = d.dragView;
        animatorEntity.mDropViewScale = d.dragView.getScaleX();
        // The view shrinks to a scale of 0.1 over 350 ms, with separate decelerating interpolators
        // for motion and scale.
        dragLayer.animateView(animatorEntity, from, to, 0.1f, 0.1f, 350,
            new DecelerateInterpolator(2), new DecelerateInterpolator(1.5f),
            null, onAnimationEndRunnable, false, true);
        // The trash swing starts at the same time as the flight, not after it.
        startSwing(true);
    }

    /**
     * Item type 6 and null never count as having an active admin. The package comes from the
     * component name, or else from the intent's component; if neither exists it is logged, and the
     * empty package makes the result false. The item's user must be non-null, since its id is read
     * before any check.
     */
    public static boolean isActiveAdmin(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null || shortcutInfo.mItemType == 6) {
            return false;
        }
        String packageName = null;
        if (shortcutInfo.componentName != null) {
            packageName = shortcutInfo.componentName.getPackageName();
        } else if ((shortcutInfo.intent != null) && (shortcutInfo.intent.getComponent() != null)) {
            packageName = shortcutInfo.intent.getComponent().getPackageName();
        } else {
            Logger.warn("DeleteDropTarget  isActiveAdmin componentName is null :" + shortcutInfo.toString());
        }
        int userId = UserHandleEx.getIdentifier(shortcutInfo.mUser.getUser());
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) LauncherApplication
                .getActiveInstance().getApplicationContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        if ((devicePolicyManager != null) && !TextUtils.isEmpty(packageName)) {
            return DevicePolicyManagerEx.packageHasActiveAdmins(devicePolicyManager, packageName,
                    userId);
        } else {
            return false;
        }
    }

    /**
     * True only for a non-type-6 shortcut under a user restriction whose app can be uninstalled; a
     * null context or shortcut gives false.
     */
    public static boolean isAfwDisallowAppController(ShortcutInfo shortcutInfo, Context context) {
        return context != null
                && (shortcutInfo != null)
                && (shortcutInfo.mItemType != 6)
                && Utilities.hasUserRestriction(context, shortcutInfo)
                && shortcutInfo.isAppUninstallable();
    }

    /**
     * Apps with an active admin report false here because the dialog chains check isActiveAdmin
     * first and handle them on their own. A package manager exception is logged and counts as not
     * blocked. The component name is read before the try, so it must be non-null.
     */
    public static boolean isUninstallBlocked(ShortcutInfo shortcutInfo) {
        if (shortcutInfo.mItemType == 6) {
            return false;
        }
        String packageName = shortcutInfo.componentName.getPackageName();
        int userId = UserHandleEx.getIdentifier(shortcutInfo.mUser.getUser());
        try {
            if (packageName != null) {
                if (isActiveAdmin(shortcutInfo)
                    ) {
                    return false;
                }
                return PackageManagerEx.getBlockUninstallForUser(packageName, userId);
            }
        } catch (Exception ex) {
            Logger.err("Failed to talk to package manager", ex);
        }

        return false;
    }

    /**
     * Joins the MDM lists of packages that may not be uninstalled or deactivated, then looks for
     * the shortcut's package; blank entries never match. Any exception, including a missing
     * component, is logged and gives false.
     */
    public static boolean isDevicePackageManagerBlocked(ShortcutInfo shortcutInfo) {
        try {
            DevicePackageManager devicePackageManager = new DevicePackageManager();
            List<String> listPackages = devicePackageManager
                .getDisallowedUninstallPackageList(null);
            listPackages.addAll(
                devicePackageManager.getDisabledDeactivateMdmPackageList(null));
            String packageName = shortcutInfo.componentName.getPackageName();
            for (String pkg : listPackages) {
                if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName)) {
                    Logger.info(
                        "DeleteDropTarget Uninstall has been blocked by MDM apk "
                            + "packageName :"
                            + packageName);
                    return true;
                }
            }
        } catch (Exception ex) {
            Logger.err("DeleteDropTarget  isDevicePackageManagerBlocked throw Exception");
        }
        return false;
    }

    /**
     * Applies the deletion after the drop or fling animation, choosing the branch by drag source
     * and item type. A null drag object, or info that is not an ItemInfo, does nothing.
     */
    public final void completeDrop(DropTarget.DragObject d) {
        if (d == null) {
            return;
        }
        Object dragInfoObj = CardFolderUtils.getShortcutInfoIfNecessary(d.dragInfo);
        // On a drawer launcher, a shortcut that sits in a short card is swapped for that card's
        // folder info, so the whole card is deleted and not just the icon.
        if (dragInfoObj instanceof ShortcutInfo
                && Launcher.getLauncher() instanceof DrawerLauncher) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) dragInfoObj;
            if (CardFolderUtils.isShortcutInShortCard(shortcutInfo)) {
                Optional<FolderInfo> folderInfoOptional =
                    CardFolderUtils.getShortCardItemInfo(shortcutInfo);
                if (folderInfoOptional.isPresent()) {
                    dragInfoObj = folderInfoOptional.get();
                }
            }
        }
        if (dragInfoObj instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) dragInfoObj;
            mCurrentDrawable.resetTransition();
            boolean isOldCloneApp = CloneAppManager.getInstance()
                    .isOldClonAppShortcut(info);
            // The condition groups as (ShortcutInfo with item type 0) or old clone app; when it
            // holds, the result is the shortcut's own isCloneApp flag, and otherwise it is false.
            boolean isCloneApp = dragInfoObj instanceof ShortcutInfo
                    && ((ShortcutInfo) info).mItemType == 0
                    || isOldCloneApp
                    ? ((ShortcutInfo) info).isCloneApp
                    : false;
            if (isWorkspaceOrFolderApplication(d.dragSource, info)) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                // Installed apps and old clone apps go to the uninstall dialog, and nothing is
                // deleted here.
                if ((shortcutInfo.mItemType == 0 &&
                        mIsExsitApp) || isOldCloneApp) {
                    showUninstallDialog(d, shortcutInfo, isCloneApp);
                } else if (!mIsExsitApp && mPackageName != null &&
                        mDragItemType == DragItemType.Shortcut &&
                        info.mItemType != 16) {
                    removeItemCompleteDrop(info);
                } else {
                    // Other icons lose only their database row, their OOBE widget link, and their
                    // dynamic icon when the item type is 1.
                    ModelWriter.deleteItemFromDatabase(mLauncher, info);
                    DownloadCutManager.deleteOobeWidget(mLauncher,
                            (ShortcutInfo) info);
                    if (info.mItemType == 1) {
                        DynamicIconManager.removeById((ShortcutInfo) info);
                    }
                }
                // Removals of item types 1 and 7 are reported with the package and title; a null
                // title is sent as an empty string.
                if (info.mItemType == 1
                        || info.mItemType == 7) {
                    LauncherReporter.reportData(getContext(),
                            2035,
                            "{\"packageName\":\"%s\", \"title\":\"%s\"}",
                            DropActionHelper.getPackageName(shortcutInfo),
                            ((ShortcutInfo) info).getTitle() != null
                                    ? ((ShortcutInfo) info).getTitle().toString() : "");
                }
            } else if (isWorkspaceFolder(d.dragSource, info)) {
                FolderInfo folderInfo = (FolderInfo) info;
                // Folder item type 15 is deleted icon and contents together, and the first
                // shortcut's OOBE widget is released as well. Other folders go through
                // FolderManager.
                if (folderInfo.getItemType() == 15) {
                    deleteFolderIconFromWorkspace(mLauncher, folderInfo, false);
                    if (CollectionUtil.isListNotEmpty(folderInfo.getShortcutInfoList())) {
                        DownloadCutManager.deleteOobeWidget(mLauncher,
                                folderInfo.getShortcutInfoList()
                                        .get(0));
                    }
                } else {
                    FolderManager.removeFolderData(mLauncher, folderInfo, true);
                }
            } else if (isWorkspaceOrFolderWidget(d.dragSource, info)) {
                LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) info;
                // Weather widgets are handed to the card stack plugin when it is loaded, card-set
                // widgets are removed as a stack, and all others use deleteWidgetFromWorkspace
                // with isWorkspaceWidget false, so the launcher removes the widget.
                if (launcherAppWidgetInfo.providerName != null
                        && CardUtils.isHostWeatherWidget(
                        launcherAppWidgetInfo.providerName.getPackageName(),
                        launcherAppWidgetInfo.providerName.getClassName())) {
                    IViewPlugin cardstackPlugin =
                            LauncherPluginManager.getInstance().getCardStackPlugin();
                    if (cardstackPlugin != null) {
                        cardstackPlugin.removeViewFromDrop(launcherAppWidgetInfo);
                    }
                } else if (launcherAppWidgetInfo.providerName != null
                        && CardSetUtils.isCardSetWidget(
                        launcherAppWidgetInfo.providerName.getPackageName(),
                        launcherAppWidgetInfo.providerName.getClassName())) {
                    CardSetViewHelper.removeStack(launcherAppWidgetInfo, true);
                } else {
                    deleteWidgetFromWorkspace(mLauncher, launcherAppWidgetInfo, false);
                }
                // Clears the long-clicked view, so later long-click handling does not act on the
                // deleted widget.
                mLauncher.setLongClickedView(null);
            } else if (isDragSourceCardStylePage(d.dragSource)) {
                // Cards from the card style pages are not stored here, so only the drag source is
                // cleared.
                d.dragSource = null;
            } else if (isManualStack(info)) {
                // Delete the manual stack from the database.
                ManualStackInfo manualStackInfo = ((ManualStackInfo) d.dragInfo);
                // Passing true skips the workspace view removal and only drops the observer before
                // the stack and its cards are deleted.
                deleteManualStackGroupFromWorkspace(mLauncher, manualStackInfo, true);
                ManualStackReporter.getInstance().reportRemoveManualStack(manualStackInfo, 1);
            } else {
                Logger.info("DeleteDropTarget ", "completeDrop DragObject is other type");
            }
            // the page that lost an app, shortcut or folder closes up where auto-align is on
            CellLayout page = mLauncher.getWorkspace().getParentCellLayoutForView(info);
            if (page != null && info.getContainer() == LauncherSettings.Favorites.CONTAINER_DESKTOP
                    && (info instanceof ShortcutInfo || info instanceof FolderInfo)) {
                page.autoAlign();
            }
        }
    }

    /**
     * Deletes every icon of mPackageName for the item's user through the model, removes the item's
     * row, and removes its view from the cell layout, then closes the gap it left. Any exception
     * is logged and the rest is skipped.
     */
    public final void removeItemCompleteDrop(ItemInfo info) {
        if (mLauncher == null || info == null) {
            return;
        }
        try {
            // The model takes a map from user to a package array; here it holds one user with a
            // single package.
            Map uninstallApp = new HashMap<>(8);
            String[] packArr = new String[1];
            packArr[0] = mPackageName;
            uninstallApp.put(info.mUser, packArr);
            mLauncher.getModel().delApps(uninstallApp);
            ModelWriter.deleteItemFromDatabase(mLauncher, info);
            Workspace workspace = mLauncher.getWorkspace();
            CellLayout cellLayout = workspace.getParentCellLayoutForView(info);
            if (cellLayout != null) {
                View view = cellLayout.getChildAt(info.getCellX(), info.getCellY());
                if (view != null) {
                    cellLayout.removeView(view);
                    cellLayout.rearrangeAfterRmItem(info.getCellX(), info.getCellY(),
                            info.getContainer(), null);
                }
                // For container -101 the hotseat layout is rebuilt, and its child count, read
                // after the view was removed above, is saved as the new cell count so that the
                // layout keeps the remaining icons.
                if (info.getContainer() == -101L) {
                    int prevCellCountX = mLauncher.getHotseat().getLayoutChildCount();
                    mLauncher.resetHotseatLayout(Settings.getOrientationEnabled());
                    mLauncher.getHotseat().setResetDockLayout(false);
                    Settings.setHotseatCellcountX(prevCellCountX);
                    LauncherApplication.getActiveInstance().getSettings().save();
                }
            }
        } catch (Exception e) {
            Logger.err("DeleteDropTarget can not remove package on comleteDrop");
        }
    }

    /**
     * Picks the uninstall dialog id; the first matching check wins. The enterprise block comes
     * first, then the MDM list, active admin, the block-uninstall flag, and a user restriction on
     * non-clone apps. Overseas builds get their own dialog, clone apps get 7, and all others get
     * 1.
     */
    public final void showUninstallDialog(DragObject d, ShortcutInfo shortcutInfo, boolean isCloneApp) {
        if (mLauncher == null) {
            return;
        }
        if (EnterpriseManager
                .isEnterpriseDisallowUninstallApk(shortcutInfo, mContext)) {
            mLauncher.showUninstallAppDialog(shortcutInfo, d, 12);
        } else if (isDevicePackageManagerBlocked(shortcutInfo)) {
            mLauncher.showUninstallAppDialog(shortcutInfo, d, 10);
        } else if (isActiveAdmin(shortcutInfo)) {
            uninstallActiveAdminApp(d, shortcutInfo);
        } else if (isUninstallBlocked(shortcutInfo)) {
            mLauncher.showUninstallAppDialog(shortcutInfo, d, 6);
        } else if (Utilities.hasUserRestriction(mLauncher, shortcutInfo)
                && shortcutInfo.isAppUninstallable()
                && !shortcutInfo.isCloneApp) {
            mLauncher.showUninstallAppDialog(shortcutInfo, d, 11);
        } else if (VersionUtil.isOversea()) {
            mLauncher.showUninstallAppdialogOversea(shortcutInfo, d);
        } else if (isCloneApp) {
            mLauncher.showUninstallAppDialog(shortcutInfo, d, 7);
        } else {
            mLauncher.showUninstallAppDialog(shortcutInfo, d, 1);
        }
    }

    /**
     * Removes the folder with animation and no completion callback.
     */
    public static void deleteFolderIconFromWorkspace(Launcher launcher, FolderInfo folderInfo,
                                               boolean isFolderIconDeleted) {
        deleteFolderIconFromWorkspace(launcher, folderInfo, isFolderIconDeleted, true, null);
    }

    /**
     * Removes the folder icon unless the caller says it is already gone, then deletes the folder
     * row and the row of each non-null shortcut inside it, dropping dynamic icons as it goes. A
     * null launcher, folder or workspace is logged and ends the call before anything is deleted.
     */
    public static void deleteFolderIconFromWorkspace(Launcher launcher, FolderInfo folderInfo,
                                               boolean isFolderIconDeleted,
                                               boolean isAnimationNeeded,
                                               Runnable onCompleteRunnable) {
        if (launcher == null) {
            Logger.err("DeleteDropTarget ", "deleteFolderIconFromWorkspace, launcher is null");
            return;
        }
        if (folderInfo == null) {
            Logger.err("DeleteDropTarget ", "deleteFolderIconFromWorkspace, folderInfo is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err("DeleteDropTarget ", "deleteFolderIconFromWorkspace, workspace is null");
            return;
        }
        // Callers that already removed the icon pass true, so the view is not removed twice.
        if (!isFolderIconDeleted) {
            workspace.removeFolderIcon(folderInfo, isAnimationNeeded, onCompleteRunnable);
        } else {
            Logger.info("DeleteDropTarget ", "deleteFolderIconFromWorkspace, FolderIcon has been deleted");
        }
        ModelWriter.deleteItemFromDatabase(launcher, folderInfo);
        List<ShortcutInfo> shortcutInfoList = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            return;
        }
        for (ShortcutInfo item : shortcutInfoList) {
            if (item == null) {
                continue;
            }
            ModelWriter.deleteItemFromDatabase(launcher, item);
            if (DynamicIconManager.isDynamicIcon(item)) {
                DynamicIconManager.removeById(item);
            }
        }
    }

    public static void deleteManualStackGroupFromWorkspace(Launcher launcher,
            ManualStackInfo manualStackInfo, boolean isFolderIconDeleted) {
        deleteManualStackGroupFromWorkspace(launcher, manualStackInfo, isFolderIconDeleted, true);
    }

    /**
     * Removes the stack's view from the workspace unless the caller says it was already removed,
     * in which case only the observer is dropped; the stack and all its cards are then deleted. A
     * null launcher, stack or workspace is logged and deletes nothing.
     */
    public static void deleteManualStackGroupFromWorkspace(Launcher launcher,
            ManualStackInfo manualStackInfo, boolean isManualStackRemoved,
            boolean isAnimationNeeded) {
        if (launcher == null) {
            Logger.err("DeleteDropTarget ", "deleteManualStackGroupFromWorkspace, launcher is null");
            return;
        }
        if (manualStackInfo == null) {
            Logger.err("DeleteDropTarget ", "deleteManualStackGroupFromWorkspace, manualStackInfo is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err("DeleteDropTarget ", "deleteManualStackGroupFromWorkspace, workspace is null");
            return;
        }
        if (!isManualStackRemoved) {
            workspace.removeManualStackGroupFromWorkspace(manualStackInfo, isAnimationNeeded);
        } else {
            ManualStackHelper.removeObserverIfNecessary();
        }
        ManualStackHelper.deleteManualStackInfoCompletely(manualStackInfo);
        ManualStackHelper.deleteCardInfosCompletely(manualStackInfo.getItemInfoList());
    }

    /**
     * Animated removal by default.
     */
    public static void deleteWidgetFromWorkspace(Launcher launcher,
                                           LauncherAppWidgetInfo launcherAppWidgetInfo,
                                           boolean isWorkspaceWidget) {
        deleteWidgetFromWorkspace(launcher, launcherAppWidgetInfo, isWorkspaceWidget, true);
    }

    /**
     * Releases the widget's card resources, removes its view, deletes its row and any card-style
     * or download records, then frees its host id. When isWorkspaceWidget is true the workspace
     * removes the view, optionally animated; otherwise the launcher removes the widget.
     */
    public static void deleteWidgetFromWorkspace(Launcher launcher,
                                          LauncherAppWidgetInfo launcherAppWidgetInfo,
                                          boolean isWorkspaceWidget, boolean isAnimationNeeded) {
        // Release the smart card resources
        PluginManager.getCardOperate().ifPresent(new Consumer<IPlugin.ICardOperate>() {
                    @Override
                    public void accept(IPlugin.ICardOperate value) {
                        value.releaseCardResource(launcherAppWidgetInfo, false);
                    }
                });
        YOYOCardManager.getInstance().releaseCardResource(launcherAppWidgetInfo);
        if (isWorkspaceWidget) {
            launcher.getWorkspace()
                    .removeWidgetViewFromWorkspace(launcherAppWidgetInfo, isAnimationNeeded);
        } else {
            launcher.removeAppWidget(launcherAppWidgetInfo);
        }

        ModelWriter.deleteItemFromDatabase(launcher, launcherAppWidgetInfo);

        // Reset card style items info if it is in personal card page.
        if (launcherAppWidgetInfo instanceof CardstyleItemInfo) {
            CardstyleHolders.getCardStyleMgr()
                    .removeCardItemInfo((CardstyleItemInfo) launcherAppWidgetInfo);
        }

        DownloadCutManager.getInstance().removeDownloadAppWidget(launcherAppWidgetInfo);

        // If we are using the AppWidgetHost, inform it immediately of the
        // deletion
        LauncherAppWidgetHost launcherAppWidgetHost = launcher.getAppWidgetHost();
        if (launcherAppWidgetHost != null) {
            // The host id is freed on a separate thread, so the caller does not wait for it.
            new Thread("deleteAppWidgetId") {
                @Override
                public void run() {
                    launcherAppWidgetHost.deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
                    Logger.info("DeleteDropTarget "
                            + " deleteWidgetFromWorkspace launcherAppWidgetInfo = "
                            + launcherAppWidgetInfo);
                }
            }.start();
        }
    }

    @Override
    public void onDrop(DragObject dragObj) {

        if (mLauncher == null) {
            return;
        }
        if (dragObj == null) {
            return;
        }
        Object dragInfoObj = CardFolderUtils.getShortcutInfoIfNecessary(dragObj.dragInfo);
        if (!(dragInfoObj instanceof ItemInfo)) {
            return;
        }
        ItemInfo dragInfo = (ItemInfo) dragInfoObj;
        // More than one selected icon is reported as a multi-delete.
        reportDelete(dragInfo, mLauncher.getMutilSelectedIcons().size() > 1,
                Settings.getLauncherType());
        if (mCurrentDrawable != null) {
            mCurrentDrawable.resetTransition();
        }
        // Multi-select batch uninstall
        if (mLauncher.getAppsBatchUninstaller().includeDeleteApp() && !mLauncher.getPauseStatus()) {
            Logger.info("DeleteDropTarget onDrop: It's to batch-uninstall apps.");
            handleBatchUninstallApps();
            return;
        }

        // Must run before the swing starts, since the swing's start listener reads the flag.
        updateDragObjectNeedRearrange(dragInfo);
        boolean isOldCloneApp = CloneAppManager.getInstance().isOldClonAppShortcut(dragInfo);
        boolean isCloneApp = dragInfoObj instanceof ShortcutInfo
                && ((ShortcutInfo) dragInfo).mItemType == 0
                || isOldCloneApp
                ? ((ShortcutInfo) dragInfo).isCloneApp
                : false;
        if (isCloneApp) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) dragInfo;
            LauncherReporter.reportData(mLauncher,
                    2037,
                    "{\"packageName\":\"%s\"}",
                    DropActionHelper.getPackageName(shortcutInfo));
        }
        // The customization layer may show its own disable dialog; when it does, no uninstall or
        // trash animation follows.
        if (mHwCustLauncher != null
                && mHwCustLauncher.showAppDisableMessage(dragInfo, mLauncher,
                mHatDropTargetBar, mDragItemType, dragObj)) {
            Logger.info("DeleteDropTarget On Drop: We are displaying App Disable Dialog");
        } else if (mDragItemType == DragItemType.InstalledApp || isOldCloneApp) {
            handleInstallAppOnDrop(dragObj, (ShortcutInfo) dragInfo, isCloneApp);
        } else {
            animateToTrashAndCompleteDrop(dragObj);
            reportDeleteWidget(dragObj);
            // Cards dropped from the ability form container or the card preview page are reported
            // with different source values, 0 and 5.
            if (dragObj.dragSource instanceof AbilityFormContainer
                    && dragObj.dragInfo instanceof CardstyleItemInfo) {
                CardReporterData.getInstance().reportAddStableCard(
                        (CardstyleItemInfo) dragObj.dragInfo, 0,
                        2,
                        false, 1);
            }
            if (dragObj.dragSource instanceof CardPreviewFragment
                    && dragObj.dragInfo instanceof CardstyleItemInfo) {
                CardReporterData.getInstance().reportAddStableCard(
                        (CardstyleItemInfo) dragObj.dragInfo,
                        5,
                        2,
                        false, 1);
            }
        }
        // A shortcut dropped from a folder that now holds one shortcut or none has the folder
        // replaced by that last item.
        if (mDragItemType == DragItemType.Shortcut && dragObj.dragSource instanceof Folder) {
            Folder folder = (Folder) dragObj.dragSource;
            if (folder.mInfo.getFolderShortcutCount() <= 1) {
                folder.replaceFolderWithFinalItem();
            }
        }
    }

    /**
     * A multi-delete sends event 1041. A type-1 shortcut sends 1031 with its component, and if the
     * component is null nothing is sent. Every other item sends 1031 with just the launcher type.
     */
    public final void reportDelete(ItemInfo dragInfo, boolean isMultiDelete, int currentType) {
        if (dragInfo == null) {
            return;
        }
        if (isMultiDelete) {
            LauncherReporter.reportData(mLauncher, 1041);
        } else if (dragInfo.mItemType == 1
                && (dragInfo instanceof ShortcutInfo)) {
            ComponentName component = ((ShortcutInfo) dragInfo).componentName;
            if (component != null) {
                LauncherReporter.reportData(mLauncher,
                        1031,
                        "{\"component\":\"%s\", \"type\":%d}",
                        component.toString(), currentType);
            }
        } else {
            LauncherReporter.reportData(mLauncher, 1031,
                    "{\"type\":%d}",
                    currentType);
        }
    }

    /**
     * Starts the uninstall flow for an installed app. Unless the launcher is paused, it leaves
     * spring-loaded mode, marks an uninstall in progress, opens the dialog chosen by the same
     * ordered checks as showUninstallDialog, and marks the folder as needing empty-folder
     * handling. A paused launcher only dismisses the card tip.
     */
    public final void handleInstallAppOnDrop(final DragObject dragObj,
            final ShortcutInfo shortcutInfo, boolean isCloneApp) {
        if (mLauncher == null) {
            return;
        }
        mLauncher.dismissCardHatTip(false);
        if (!mLauncher.getPauseStatus()) {
            // Defer animate out during dragEnd
            if (Settings.isHomeLock()) {
                mHatDropTargetBar.setDeferOnDragEnd(false);
            } else {
                mHatDropTargetBar.setDeferOnDragEnd(true);
            }
            mLauncher.exitSpringLoaded();
            mLauncher.setIsToUninstallApp(true);

            if (EnterpriseManager
                    .isEnterpriseDisallowUninstallApk(shortcutInfo, mContext)) {
                mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 12);
            } else if (isDevicePackageManagerBlocked(shortcutInfo)) {
                mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 10);
            } else if (isActiveAdmin(shortcutInfo)) {
                uninstallActiveAdminApp(dragObj, shortcutInfo);
            } else if (isUninstallBlocked(shortcutInfo)) {
                mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 6);
            } else if (Utilities.hasUserRestriction(mLauncher, shortcutInfo)
                    && shortcutInfo.isAppUninstallable()) {
                mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 11);
            } else if (VersionUtil.isOversea()) {
                mLauncher.showUninstallAppdialogOversea(shortcutInfo, dragObj);
            } else if (isCloneApp) {
                mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 7);
            } else {
                mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 1);
                // Only the plain uninstall dialog is reported, with the app's package and
                // position.
                reportUninstallApp(shortcutInfo);
            }
            FolderManager.getInstance().setNeedEmptyFolder(true);
        }
    }

    /**
     * For an app with an active admin, device-owner apps get dialog 10 and all others get dialog
     * 4. A missing component name, empty package or missing policy service also gives 4.
     */
    public final void uninstallActiveAdminApp(final DragObject dragObj, ShortcutInfo shortcutInfo) {
        if (dragObj == null || shortcutInfo == null) {
            return;
        }
        ComponentName componentName = shortcutInfo.componentName;
        if (componentName == null) {
            mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 4);
            return;
        }
        String packageName = componentName.getPackageName();
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) LauncherApplication
                .getActiveInstance().getApplicationContext().getSystemService(
                        Context.DEVICE_POLICY_SERVICE);
        if (TextUtils.isEmpty(packageName) || devicePolicyManager == null ||
                !devicePolicyManager.isDeviceOwnerApp(packageName)) {
            mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 4);
        } else {
            mLauncher.showUninstallAppDialog(shortcutInfo, dragObj, 10);
        }
    }

    public final void reportUninstallApp(ShortcutInfo info) {
        // Reports the package, location type, page and the two position values returned by
        // reportUninstallPosition for indexes 0 and 1.
        LauncherReporter.reportData(getContext(), 1094,
                "{\"packageName\":\"%s\",\"locationType\":\"%s\",\"page\":\"%s\","
                        + "\"cellY\":\"%s\",\"cellX\":\"%s\"}",
                DropActionHelper.getPackageName(info),
                UninstallDialogHelper.getLocationType(info),
                UninstallDialogHelper.getInfoPage(info),
                UninstallDialogHelper.reportUninstallPosition(info, 0),
                UninstallDialogHelper.reportUninstallPosition(info, 1)
        );
    }

    /**
     * Only system or third-party widget drags whose info is a LauncherAppWidgetInfo are reported,
     * with the provider and size as span X by span Y, for example "4*2".
     */
    public final void reportDeleteWidget(DragObject dragObject) {
        if (mDragItemType == DragItemType.SystemWidget
                || mDragItemType == DragItemType.ThirdWidget) {
            if (dragObject.dragInfo instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) dragObject.dragInfo;
                LauncherReporter.reportData(getContext(), 1046,
                        "{\"component\":\"%s\", \"size\":\"%d*%d\"}", info.providerName,
                        info.getSpanX(), info.getSpanY());
            }
        }
    }

    // Hand the drop to the workspace when the dragged item cannot be deleted
    @Override
    public DropTarget getDropTargetDelegate(DragObject dragObj) {
        // Redirects only when the item cannot be uninstalled and the batch uninstaller reports
        // excludeDeleteApp; returning null lets this target take the drop itself.
        AppsBatchUninstaller batchUninstaller = mLauncher.getAppsBatchUninstaller();
        if (!mIsUninstallable && batchUninstaller != null && batchUninstaller.excludeDeleteApp()) {
            return mLauncher.getWorkspace();
        }
        return null;
    }

    public final void setClearActiveHoloBg() {
        // Highlighted label background, shown while an item hovers over the target.
        mUnstallBgView.setBackgroundResource(R.drawable.delete_target_text_active);
    }

    public final void setClearNormalHoloBg() {
        // Resets the bar to its normal look and removes the label's own background.
        mHatDropTargetBar.setNormalBackground();
        mUnstallBgView.setBackground(null);
    }

    /**
     * Starts the fling from the drag view's current rectangle. The 0.035 constant is scaled by
     * screen density to give the per-frame velocity factor; for density 3.0 that is 1 - 3.0 *
     * 0.035 = 0.895.
     */
    public final AnimatorUpdateListener createFlingAlongVectorAnimatorListener(final DragLayer dl,
            final DragObject dragObject, final PointF vel, final long startTime,
            AnimatorEntity animatorEntity) {
        Rect r = new Rect();
        dl.getViewRectRelativeToSelf(dragObject.dragView, r);
        final float density = 0.035f;
        return new FlingAlongVectorAnimatorUpdateListener(dl, vel, r, startTime, density,
                animatorEntity);
    }

    @SuppressLint("AvoidMax/Min")
    @Override
    public void onFlingToDelete(final DragObject dragObject, int x, int y, PointF vel) {
        if (dragObject == null) {
            return;
        }
        Object dragInfoObj = CardFolderUtils.getShortcutInfoIfNecessary(dragObject.dragInfo);
        if (!(dragInfoObj instanceof ItemInfo)) {
            return;
        }
        ItemInfo dragInfo = (ItemInfo) dragInfoObj;
        if (mDragItemType == DragItemType.InstalledApp) {
            mLauncher.setLockRearrange(true);
            mLauncher.setIsToUninstallApp(true);
        }
        updateDragObjectNeedRearrange(dragInfo);
        final boolean isFromWidgetList = dragObject.dragSource instanceof WidgetCustomizeContainer;
        // Hide the drag object
        dragObject.dragView.setColor(0);
        if (isFromWidgetList) {
            resetHoverColor();
        }
        // Defer hiding the DropTargetBar until the animation ends
        mHatDropTargetBar.setDeferOnDragEnd(true);
        // Do an animation over the fling, and then handle the deletion when
        // that is done
        DragLayer dragLayer = mLauncher.getDragLayer();
        final long startTime = AnimationUtils.currentAnimationTimeMillis();
        final int duration = 350;

        // NOTE: Because it takes time for the first frame of animation to
        // actually be
        // called and we expect the animation to be a constant time, we always
        // increase
        // the durationMultiplier by the time it takes for the first animation
        // frame.
        // This gives us the same users experience no matter how busy the main
        // thread is.
        TimeInterpolator flingToDeleteInterpolator = new TimeInterpolator() {
            // Starts at -1, so the first call, made as the animation starts, is skipped; the
            // second call measures the delay once, and later calls keep that offset.
            private int mCount = -1;

            private float mOffset = 0f;

            @Override
            public float getInterpolation(float t) {
                if (mCount < 0) {
                    mCount++;
                } else if (mCount == 0) {
                    // The delay is taken as a fraction of the 350 ms duration, capped at 0.5. For
                    // example, 70 ms before the first frame gives 0.2, so t = 0.5 maps to 0.7 and
                    // the output reaches 1 at t = 0.8.
                    mOffset = Math.min(0.5f,
                            (float) (AnimationUtils.currentAnimationTimeMillis() - startTime)
                                    / duration);
                    mCount++;
                } else {
                    Logger.info("DeleteDropTarget  mCount > 0");
                }
                return Math.min(1f, mOffset + t);
            }
        };
        AnimatorEntity animatorEntity = new AnimatorEntity();
        animatorEntity.mDropView = dragObject.dragView;
        animatorEntity.mDropViewScale = dragObject.dragView.getScaleX();
        dragLayer.animateView(animatorEntity,
                createFlingAlongVectorAnimatorListener(dragLayer, dragObject, vel, startTime,
                        animatorEntity),
                duration, flingToDeleteInterpolator, new Runnable() {
                    @Override
                    public void run() {
                        mHatDropTargetBar.onDragEnd();
                        // Widget-list items are not on the workspace, so nothing is deleted for
                        // them.
                        if (!isFromWidgetList) {
                            completeDrop(dragObject);
                        }
                        mLauncher.getDragController().onDeferredEndFling(dragObject);
                    }
                }, 0);
        boolean isOldCloneApp = isOldCloneApp(dragInfo);
        // Installed and old clone apps skip the swing here; the uninstall flow ends the drag for
        // them instead.
        if (mDragItemType != DragItemType.InstalledApp && !isOldCloneApp) {
            startSwing(true);
        }
        reportDeleteWidget(dragObject);
    }

    /**
     * True only for a ShortcutInfo that CloneAppManager identifies as an old clone shortcut.
     */
    public final boolean isOldCloneApp(ItemInfo itemInfo) {
        if (itemInfo instanceof ShortcutInfo) {
            boolean oldClonAppShortcut = CloneAppManager
                    .getInstance().isOldClonAppShortcut((ShortcutInfo) itemInfo);
            return oldClonAppShortcut;
        }
        return false;
    }

    public final void resetHoverColor() {
        // Restore the hover color
        mCurrentDrawable.resetTransition();
    }

    /**
     * Moves the flung drag view each frame by velocity times elapsed seconds, fades it out, and
     * slows it by mFriction per frame. The decay therefore depends on the frame count and not on
     * elapsed time.
     */
    public static class FlingAlongVectorAnimatorUpdateListener implements AnimatorUpdateListener {
        public final DragLayer mDragLayer;

        public final Rect mFrom;

        public final PointF mVelocity;

        public final TimeInterpolator mAlphaInterpolator = new DecelerateInterpolator(0.75f);

        public float mFriction;

        public long mPrevTime;

        public boolean mHasOffsetForScale;

        public AnimatorEntity mAnimatorEntity;

        public FlingAlongVectorAnimatorUpdateListener(DragLayer dragLayer, PointF vel, Rect from,
                long startTime, float friction, AnimatorEntity animatorEntity) {
            mDragLayer = dragLayer;
            mVelocity = vel;
            mFrom = from;
            mPrevTime = startTime;
            // The friction constructor argument is turned into a per-frame multiplier scaled by
            // screen density.
            mFriction = 1f - (dragLayer.getResources().getDisplayMetrics().density * friction);
            mAnimatorEntity = animatorEntity;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            View dragView = ((DragView) mDragLayer.getAnimatedView());
            if (dragView == null) {
                return;
            }
            // On the first frame only, the start rectangle is shifted by half the size added by
            // the drag view's scale. For example, scale 1.2 on a 100-pixel width moves it by 10
            // pixels.
            if (!mHasOffsetForScale) {
                mHasOffsetForScale = true;
                float scale = dragView.getScaleX();
                float xOffset = ((scale - 1f) * dragView.getMeasuredWidth()) / 2f;
                float yOffset = ((scale - 1f) * dragView.getMeasuredHeight()) / 2f;
                mFrom.left += xOffset;
                mFrom.top += yOffset;
            }
            long curTime = AnimationUtils.currentAnimationTimeMillis();

            // Rect fields are ints, so each += narrows the float step to whole pixels.
            mFrom.left += (mVelocity.x * (curTime - mPrevTime) / 1000f);
            mFrom.top += (mVelocity.y * (curTime - mPrevTime) / 1000f);
            mAnimatorEntity.mDropViewPos.x = mFrom.left;
            mAnimatorEntity.mDropViewPos.y = mFrom.top;

            float t = ((Float) animation.getAnimatedValue());
            // Opacity falls from 1 to 0 over the animation, decelerating as it goes.
            mAnimatorEntity.mDropViewAlpha = 1f - mAlphaInterpolator.getInterpolation(t);
            // The invalidated area reaches one rectangle width left of and one height above the
            // current rectangle, so the trail of the previous frame is redrawn.
            mDragLayer.invalidate(mFrom.left - mFrom.width(), mFrom.top - mFrom.height(),
                    mFrom.right, mFrom.bottom);
            mVelocity.x *= mFriction;
            mVelocity.y *= mFriction;
            mPrevTime = curTime;
        }
    }

    /**
     * Swings the trash icon and, when it stops, runs resetStateOnImageAnimationEnd. If the icon is
     * not visible there is no animation, and the reset runs at once without locking orientation.
     */
    public void startSwing(boolean isNeedTochangeState) {
        if (mImageView == null) {
            return;
        }
        // The view may not be shown to the user; skip the animation in that case.
        if (!mImageView.isShown()) {
            resetStateOnImageAnimationEnd(false, isNeedTochangeState);
        } else {
            mLauncher.dismissCardHatTip(false);
            // Orientation stays locked while the icon swings and is unlocked by the end handler,
            // which receives true for that reason.
            mLauncher.lockScreenOrientation("DeleteDropTarget .startSwing");
            final Animation anim = AnimationHelper.getRotateAnimation(mImageView);
            mImageView.startAnimation(anim);
            // The listener is attached right after startAnimation in the same frame, so its start
            // callback still fires.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (isDragObjectNeedRearrange) {
                        mLauncher.setRearrangeAnimating(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetStateOnImageAnimationEnd(true, isNeedTochangeState);
                }

            });
            invalidate();
        }
    }

    /**
     * Finishes a delete after the swing: it hides the bar and then runs a pending batch uninstall
     * or restores the screen state. isOrientationLocked must match whether startSwing locked
     * orientation, since the unlock at the end depends on it.
     */
    public final void resetStateOnImageAnimationEnd(boolean isOrientationLocked,
            boolean isNeedTochangeState) {
        mHatDropTargetBar.animateOutHatDropTarget();
        AppsBatchUninstaller batchUninstaller = mLauncher.getAppsBatchUninstaller();
        Logger.info("DeleteDropTarget ", String.format(Locale.ENGLISH,"startSwing onAnimationEnd "
                        + "batchUninstaller.isBatchUninstalling()=%b, batchUninstaller.mDialogId=%d",
                batchUninstaller.isBatchUninstalling(), batchUninstaller.getDialogId()));
        // Dialog id 5 is the one handleBatchUninstallApps opens, so this branch runs the batch
        // chosen there.
        if (batchUninstaller.isBatchUninstalling()
                && batchUninstaller.getDialogId() == 5) {
            // startUninstall gets copies of the lists, so the clear calls further down do not
            // empty what it was given.
            ArrayList<ShortcutInfo> appLists = new ArrayList<>(8);
            appLists.addAll(batchUninstaller.getUninstallAppList());
            ArrayList<ShortcutInfo> shortcutIconLists = new ArrayList<>(8);
            shortcutIconLists.addAll(batchUninstaller.getShortcutList());
            ProductivityDockUtilities.deleteSameRecentFastAppIcon(mLauncher, shortcutIconLists);
            batchUninstaller.startUninstall(appLists, shortcutIconLists, isNeedTochangeState);
            mLauncher.resetHatStatus();
            // Reads the batch uninstaller's lists directly, so it must run before they are cleared
            // below.
            rearrangeAfterBatchUninstall();
            batchUninstaller.clearNonDeleteAppList();
            batchUninstaller.clearDragTypeLists();
        } else {
            // For a single installed app, the launcher's uninstall state handles the aftermath.
            // Otherwise full screen ends outside edit mode, and in edit mode the card tip returns
            // only if the swing was actually shown.
            if (mDragItemType == DragItemType.InstalledApp) {
                mLauncher.updateUninstallState();
            } else {
                if (mLauncher.getWorkspace().getState() != GridPagedWorkspace.State.EDIT_MODE) {
                    mLauncher.fullScreen(false);
                } else {
                    if (isOrientationLocked) {
                        mLauncher.showCardHatTip();
                    } else {
                        Logger.info("DeleteDropTarget startSwing mImageView is not shown");
                    }
                }
                mLauncher.setRearrangeAnimating(false);
            }
        }
        if (isOrientationLocked) {
            mLauncher.unlockScreenOrientation("DeleteDropTarget .onAnimationEnd");
        }
    }

    /**
     * Sets the flag for item types 0, 1 and 7 that sit in container -100 or in a positive
     * container. For example, type 0 in container 5 sets it, while type 0 in container -101 does
     * not.
     */
    public final void updateDragObjectNeedRearrange(ItemInfo dragInfo) {
        //default is false, each drag completely will call this method
        isDragObjectNeedRearrange = false;
        //the drag info is empty
        if (dragInfo == null) {
            return;
        }

        // Item types 0, 1 and 7 are the ones whose removal should close up neighbouring cells.
        boolean isNeedRearrange = dragInfo.mItemType == 0
                || dragInfo.mItemType == 1
                || dragInfo.mItemType == 7;
        //the dragged siginfo is from workspace or folder
        boolean isFromWorkspaceOrFolder =
                dragInfo.getContainer() == -100L
                        || (dragInfo.getContainer() > 0L);
        if (isFromWorkspaceOrFolder && isNeedRearrange) {
            isDragObjectNeedRearrange = true;
        }
    }

    /**
     * Exposes the value set by the last onDragStart, or by setIsUninstallable.
     */
    public boolean getIsUninstallable() {
        return mIsUninstallable;
    }

    public void setIsUninstallable(boolean isUninstallable) {
        mIsUninstallable = isUninstallable;
    }

    /**
     * Categories used to pick the drop handling; the preDragStart methods and getDragItemType
     * produce them.
     */
    public enum DragItemType {
        SystemApp,
        InstalledApp,
        Folder,
        SystemWidget,
        Shortcut,
        ThirdWidget,
        Download
    }

    /**
     * Classifies an item the same way the shortcut path of onDragStart does, but without touching
     * this view's fields. Download placeholders are always Download, and any other info type gives
     * null. A shortcut whose intent does not resolve counts as a Shortcut.
     */
    public static DragItemType getDragItemType(ItemInfo dragInfo) {
        if (dragInfo instanceof ShortcutInfo && !(dragInfo instanceof DownloadCutInfo)) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) dragInfo;
            boolean isExsitApp = isExsitApp(shortcutInfo);
            DragItemType dragItemType;
            if (shortcutInfo.mItemType != 1
                    && shortcutInfo.mItemType != 7
                    && isExsitApp) {
                if (shortcutInfo.isAppUninstallable()) {
                    dragItemType = DragItemType.InstalledApp;
                } else {
                    dragItemType = DragItemType.SystemApp;
                }
            } else {
                dragItemType = DragItemType.Shortcut;
            }
            Logger.info("DeleteDropTarget getDragItemType info = " + shortcutInfo.toString() +
                    " isExsitApp = " + isExsitApp + " dragItemType = " + dragItemType);
            return dragItemType;
        }
        if (dragInfo instanceof DownloadCutInfo) {
            DragItemType dragItemType = DragItemType.Download;
            Logger.info("DeleteDropTarget getDragItemType info = " + dragInfo.toString() +
                    " dragItemType = " + dragItemType);
            return dragItemType;
        }
        Logger.info("DeleteDropTarget  info not match");
        return null;
    }

    /**
     * A null shortcut or intent counts as not installed; otherwise the intent must resolve to an
     * activity for the item's user.
     */
    public static boolean isExsitApp(ShortcutInfo shortcutInfo) {
        if (shortcutInfo != null && shortcutInfo.intent != null) {
            return LauncherAppsCompat.getInstance(
                    LauncherApplication.getActiveInstance()).resolveActivity(shortcutInfo.intent,
                    shortcutInfo.mUser) != null;
        }
        return false;
    }

    /**
     * Defers the bar's drag end, clears includeDeleteApp so the next drop does not batch again,
     * opens batch dialog 5 (the id resetStateOnImageAnimationEnd compares with getDialogId), and
     * drops the multi-select drag views.
     */
    public final void handleBatchUninstallApps() {
        // Defer animate out during dragEnd
        mHatDropTargetBar.setDeferOnDragEnd(true);
        mLauncher.setIsToUninstallApp(true);
        mLauncher.getAppsBatchUninstaller().setIncludeDeleteApp(false);
        mLauncher.showBatchUninstallDialog(5);
        mLauncher.getMutilSelectedIcons().clearDragViews();
    }

    /**
     * Closes the gaps left by a batch uninstall. Each uninstalled app, shortcut and non-deleted
     * app is rearranged at its old cell in its parent layout, and then each parent folder is
     * rearranged at its cell on its screen.
     */
    public final void rearrangeAfterBatchUninstall() {
        AppsBatchUninstaller batchUninstaller = mLauncher.getAppsBatchUninstaller();

        List<ShortcutInfo> needRearrangeLists = new ArrayList<>(8);
        needRearrangeLists.addAll(batchUninstaller.getUninstallAppList());
        needRearrangeLists.addAll(batchUninstaller.getShortcutList());
        needRearrangeLists.addAll(batchUninstaller.getNonDeleteAppList());

        int xPos;
        int yPos;
        long screenID;
        CellLayout cellLayout;
        Workspace workspace = mLauncher.getWorkspace();

        for (int i = 0, size = needRearrangeLists.size(); i < size; i++) {
            xPos = needRearrangeLists.get(i).getCellX();
            yPos = needRearrangeLists.get(i).getCellY();
            screenID = needRearrangeLists.get(i).getScreenId();
            // The workspace is checked inside the first loop, so with an empty list a null
            // workspace is not caught before the folder loop.
            if (workspace == null) {
                Logger.err("DeleteDropTarget  Batch-Uninstall workspace is null.");
                return;
            }
            cellLayout = workspace.getParentCellLayoutForView(needRearrangeLists.get(i));
            Logger.info("DeleteDropTarget rearrangeAfterRmItem info = " + needRearrangeLists.get(i).toString()
                    + " screenId = " + screenID + " cellX = " + xPos + " cellY = " + yPos
                    + " cellLayout = " + cellLayout);
            if (cellLayout != null) {
                cellLayout.rearrangeAfterRmItem(xPos, yPos, needRearrangeLists.get(i).getContainer(),
                        null);
            }
        }

        List<FolderInfo> parentFolderInfos = batchUninstaller.getParentFolderInfos();
        int size = parentFolderInfos.size();
        CellLayout folderCellLayout;
        for (int i = 0; i < size; i++) {
            folderCellLayout = workspace.getScreenById(parentFolderInfos.get(i).getScreenId());
            if (folderCellLayout != null) {
                Logger.info("DeleteDropTarget  folderInfo " +
                        parentFolderInfos.get(i).getGridCell().getCellIndex());
                folderCellLayout.rearrangeAfterRmItem(parentFolderInfos.get(i).getCellX(),
                        parentFolderInfos.get(i).getCellY(), parentFolderInfos.get(i).getContainer(),
                        null);
            }
        }
    }

    /**
     * True between an undoable card drag's start and onDragEnd.
     */
    public boolean getIsTemporaryAbilityForm() {
        return mIsTemporaryAbilityForm;
    }

    @Override
    public int getDropTargetType() {
        // Fixed type value for this target, returned to callers that ask for the drop target type.
        return 1;
    }
}

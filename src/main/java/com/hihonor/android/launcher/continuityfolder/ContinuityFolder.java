/*
 * Implements the folder that holds continuity apps. It swaps between loading, no-network and
 * no-data placeholders, tinted to suit the wallpaper's text colour, while the folder is empty. It
 * rebuilds the folder's items from an updated app list, reusing old views where it can, saving
 * changed positions and deleting stale entries on the model worker. It also routes item clicks to
 * a fast-app launch or to the download flow, and decides which drags may leave the folder. Much of
 * it reads and changes one shared continuity list taken from DownloadCutManager mode 7, and it
 * depends on mInfo being set.
 */
package com.hihonor.android.launcher.continuityfolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class ContinuityFolder extends Folder {
    /**
     * The placeholder views are found in onFinishInflate, and each one stays null when the
     * inflated layout lacks its id.
     */
    public RelativeLayout mNoNetworkLayout;
    public HwTextView mLoadingTips;
    public RelativeLayout mLoadingLayout;
    public RelativeLayout mNoDataLayout;
    public HwButton mNoNetworkButton;
    public HwTextView mNoDataTips;
    public HwTextView mNoNetworkTips;
    public HwImageView mNoDateImage;
    public HwImageView mNoNetworkWifiIcon;
    // 判断是否为无推荐应用的兜底景，true：无推荐应用的兜底景
    public boolean mIsNoRecommendApp = false;

    public ContinuityFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only chooses which tip string setNoDataLayoutVisibility shows; it does not change any
     * visibility on its own.
     */
    public void setIsNoRecommendApp(boolean isNoRecommendApp) {
        this.mIsNoRecommendApp = isNoRecommendApp;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The loading layout must be looked up first. initNoNetworkLayout and initNoDataLayout
        // attach their retry click listeners only when mLoadingLayout is already non-null.
        initLoadingLayout();
        initNoNetworkLayout();
        initNoDataLayout();
    }

    /**
     * Finds the no-data tips and image and tints them. When a loading layout exists, the whole
     * no-data placeholder becomes a retry target that asks the manager again for all continuity
     * info for this folder's app id.
     */
    public final void initNoDataLayout() {
        mNoDataLayout = findViewById(R.id.continuity_folder_no_data_layout);
        if (mNoDataLayout == null) {
            return;
        }
        mNoDataTips = mNoDataLayout.findViewById(R.id.continuity_folder_no_data_layout_tips);
        mNoDateImage = mNoDataLayout.findViewById(R.id.continuity_folder_no_date_image);
        setNoDataTipsColor();
        if (mLoadingLayout != null) {
            // 请求新数据
            mNoDataLayout.setOnClickListener(view -> {
                // The placeholder is hidden before the request is sent so that only the loading
                // layout shows until a result arrives.
                mNoDataLayout.setVisibility(GONE);
                mLoadingLayout.setVisibility(VISIBLE);
                // 重新请求数据
                ContinuityFolderManager.getInstance()
                        .getAllContinuityInfoWhenOpenFolder(
                                ContinuityFolderConstant.getContinuityFolderList(), mInfo.getAppId());
            });
        }
    }

    public final void initLoadingLayout() {
        mLoadingLayout = findViewById(R.id.continuity_folder_loading_layout);
        if (mLoadingLayout == null) {
            return;
        }
        mLoadingTips = mLoadingLayout.findViewById(R.id.continuity_folder_loading_layout_tips);
        setLoadingTipsColor();
    }

    public final void initNoNetworkLayout() {
        mNoNetworkLayout = findViewById(R.id.continuity_folder_no_network_layout);
        if (mNoNetworkLayout == null) {
            return;
        }
        mNoNetworkButton = mNoNetworkLayout.findViewById(R.id.set_network_button);
        // This reuses the loading tips id, but the search runs inside the no-network layout, so it
        // finds that layout's own tips view.
        mNoNetworkTips = mNoNetworkLayout.findViewById(R.id.continuity_folder_loading_layout_tips);
        mNoNetworkWifiIcon = mNoNetworkLayout.findViewById(R.id.continuity_folder_no_network_image);
        setNoNetworkTipsColor();
        if (mNoNetworkButton != null) {
            // Opens the system wireless settings screen, passing a boolean extra named
            // use_magic_ui set to true.
            mNoNetworkButton.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                intent.putExtra("use_magic_ui", true);
                getContext().startActivity(intent);
            });
        }
        if (mLoadingLayout != null) {
            mNoNetworkLayout.setOnClickListener(view -> {
                mNoNetworkLayout.setVisibility(GONE);
                mLoadingLayout.setVisibility(VISIBLE);
                // Re-tints the loading tips before the retry because the wallpaper may have
                // changed since the loading layout was last shown.
                setLoadingTipsColor();
                // 重新请求数据
                ContinuityFolderManager.getInstance()
                        .getAllContinuityInfoWhenOpenFolder(
                                ContinuityFolderConstant.getContinuityFolderList(), mInfo.getAppId());
            });
        }
    }

    /**
     * Chooses the dark text colour and normal image when WallpaperResolver reports black text.
     * Otherwise it uses the inverse secondary colour and the white image. Each view is
     * null-checked, so a partial layout is tinted as far as it goes.
     */
    public final void setNoDataTipsColor() {
        if (WallpaperResolver.isTextBlack()) {
            if (mNoDataTips != null) {
                mNoDataTips.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.continuity_folder_no_data_tips_text_black_wallpaper));
            }
            if (mNoDateImage != null) {
                mNoDateImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.icon_continuity_folder_no_data_image, null));
            }
        } else {
            if (mNoDataTips != null) {
                mNoDataTips.setTextColor(ContextCompat.getColor(getContext(),
                        com.hihonor.uikit.hnbubble.R.color.magic_text_secondary_inverse));
            }
            if (mNoDateImage != null) {
                mNoDateImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.icon_continuity_folder_no_data_image_white, null));
            }
        }
    }

    /**
     * Follows the same black-or-light split as the no-data tint. It also colours the settings
     * button, using TextColor's default black or plain white.
     */
    public final void setNoNetworkTipsColor() {
        if (WallpaperResolver.isTextBlack()) {
            if (mNoNetworkButton != null) {
                mNoNetworkButton.setTextColor(TextColor.getDefaultBlackColor());
            }
            if (mNoNetworkTips != null) {
                mNoNetworkTips.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.no_network_folder_no_data_tips_text_black_wallpaper));
            }
            if (mNoNetworkWifiIcon != null) {
                mNoNetworkWifiIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.icon_no_network_black, null));
            }
        } else {
            if (mNoNetworkButton != null) {
                mNoNetworkButton.setTextColor(Color.WHITE);
            }
            if (mNoNetworkTips != null) {
                mNoNetworkTips.setTextColor(ContextCompat.getColor(getContext(),
                        com.hihonor.uikit.hnbubble.R.color.magic_text_secondary_inverse));
            }
            if (mNoNetworkWifiIcon != null) {
                mNoNetworkWifiIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.icon_no_network_white, null));
            }
        }
    }

    /**
     * The loading layout has only a tips view, so a missing tips view ends the method early.
     */
    public final void setLoadingTipsColor() {
        if (mLoadingTips == null) {
            return;
        }
        if (WallpaperResolver.isTextBlack()) {
            mLoadingTips.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.no_network_folder_no_data_tips_text_black_wallpaper));
        } else {
            mLoadingTips.setTextColor(ContextCompat.getColor(getContext(),
                    com.hihonor.uikit.hnbubble.R.color.magic_text_secondary_inverse));
        }
    }

    /**
     * After the request fails, set No Network Image Layout Visibility
     *
     * @param isVisible True: set visible; False: set invisible.
     */
    public void setNoNetworkLayoutVisibility(boolean isVisible) {
        // Hiding is unconditional. Showing happens only when the folder holds no items and the
        // continuity setting is on. A true call on a non-empty folder therefore leaves the current
        // visibility untouched.
        if (mNoNetworkLayout == null) {
            return;
        }
        if (isVisible) {
            if (mInfo.isFolderEmpty() && Settings.isContinuityFolderEnabled()) {
                setNoNetworkTipsColor();
                mNoNetworkLayout.setVisibility(VISIBLE);
            }
        } else {
            mNoNetworkLayout.setVisibility(GONE);
        }
    }

    /**
     * After the request fail with the valid network. Display NoApp image
     *
     * @param isVisible True: set visible; False: set invisible.
     */
    public void setNoDataLayoutVisibility(boolean isVisible) {
        if (mNoDataLayout == null) {
            return;
        }
        // Unlike the loading and no-network setters, a true call that fails the empty-folder or
        // setting check hides this layout instead of leaving it as it was.
        if (isVisible && mInfo.isFolderEmpty() && Settings.isContinuityFolderEnabled()) {
            // The flag only swaps the text. The same layout, tint and image are used for both
            // cases.
            if (mIsNoRecommendApp) {
                mNoDataTips.setText(R.string.continuity_application_no_recommend);
            } else {
                mNoDataTips.setText(R.string.continuity_application_no_data);
            }
            setNoDataTipsColor();
            mNoDataLayout.setVisibility(VISIBLE);
        } else {
            mNoDataLayout.setVisibility(GONE);
        }
    }

    /**
     * Show or hide the loading layout of the continuity folder while it is still empty.
     *
     * @param isVisible True: set visible; False: set invisible.
     */
    public void setLoadingVisibility(boolean isVisible) {
        if (mLoadingLayout == null) {
            return;
        }
        // This mirrors setNoNetworkLayoutVisibility: it shows only while the folder is empty and
        // the setting is on, and hides on any false call.
        if (isVisible) {
            if (mInfo.isFolderEmpty() && Settings.isContinuityFolderEnabled()) {
                setLoadingTipsColor();
                mLoadingLayout.setVisibility(VISIBLE);
            }
        } else {
            mLoadingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setFolderTitleColor() {
        // Re-tints all three placeholders whenever the title colour is refreshed, so they follow
        // wallpaper changes together with the title.
        super.setFolderTitleColor();
        setNoDataTipsColor();
        setNoNetworkTipsColor();
        setLoadingTipsColor();
    }

    @Override
    public void animateOpen() {
        super.animateOpen();
        // Runs after the base open animation starts, so the detail button handled by the
        // setButtonVisibility override appears as the folder opens.
        setButtonVisibility(true);
    }

    @Override
    public void onFolderAnimationEnd(boolean isOpenAnim) {
        // Exposure is measured from page 0, only after an opening animation ends and only for
        // continuity folders. It runs before the base end handling.
        if (isOpenAnim && ContinuityFolderManager.isContinuityFolder(mInfo)) {
            calculateExposure(0);
        }
        super.onFolderAnimationEnd(isOpenAnim);
    }

    @Override
    public void animateClosed(boolean isOpenByStack) {
        // When the workspace shows no HiFolder, the HiFolder attached to this folder's icon is
        // closed first. Each link in the chain is null-checked before use.
        if (getContinuityVisibleHiFolder() == null && mInfo != null && mInfo.getFolderIcon() != null
                && mInfo.getFolderIcon().getHiFolder() != null) {
            mInfo.getFolderIcon().getHiFolder().animateClose(isOpenByStack);
        }
        super.animateClosed(isOpenByStack);
    }

    @Override
    public void handleContinuityAppClick(ShortcutInfo info, View itemView, Object tag) {
        // When the continuity setting is off, the click is dropped before the base handler runs.
        if (!Settings.isContinuityFolderEnabled()) {
            return;
        }
        super.handleContinuityAppClick(info, itemView, tag);
        if (info instanceof ContinuityCutInfo) {
            ContinuityCutInfo continuityInfo = (ContinuityCutInfo) info;
            // Download status 101 launches the item through a hwfastapp URI built from its
            // download app id. Every other status goes to the download flow in procClickDownload.
            if (continuityInfo.getDownloadStatus() == 101) {
                // start fast app
                Uri uri = Uri.parse("hwfastapp://" + continuityInfo.getDownloadAppId()
                        + "?hw_shortcut_policy=4");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the activity is started from the application instance
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LauncherApplication.getActiveInstance().startActivity(intent);
                // Records the folder's app id, the clicked item and its download app id in the
                // manager after the launch.
                FastAppPosition fastAppPosition = new FastAppPosition(mInfo.getAppId(), info, ((ContinuityCutInfo) info).getDownloadAppId());
                ContinuityFolderManager.getInstance().setFastAppPosition(fastAppPosition);
            } else {
                procClickDownload(info, itemView, tag);
            }
        }
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean isFlingToDelete,
            boolean success) {
        super.onDropCompleted(target, dragObject, isFlingToDelete, success);
        // Runs after every drop, successful or not, so the current item order is reported each
        // time.
        handleCurrentFolderItemsDrop();
    }

    public final void procClickDownload(ShortcutInfo info, View itemView, Object tag) {
        if (info instanceof DownloadCutInfo) {
            DownloadCutInfo downloadInfo = (DownloadCutInfo) info;
            // Status 100 opens the detail page. Any other status hands the view and tag to
            // DownloadCutManager to start the download activity.
            if (downloadInfo.getDownloadStatus() != 100) {
                DownloadCutManager.startDownloadActivityInfo(mLauncher, itemView, tag);
            } else {
                openHiFolderDetailPage(itemView, info);
            }
        }
    }

    public final void openHiFolderDetailPage(View v, ShortcutInfo info) {
    }

    /**
     * Builds the list of item identifiers in reading order and hands it to notifyDropToHiFolder on
     * a thread-pool thread.
     */
    public final void handleCurrentFolderItemsDrop() {
        Logger.dbg("ContinuityFolder ", "handleCurrentFolderItemsDrop ");
        // The item ids are collected on the UI thread and passed on from a pool thread.
        List<View> itemViews = getItemsInReadingOrder();
        List<String> viewName = new ArrayList<>();
        for (int i = 0; i < itemViews.size(); i++) {
            addViewToList(itemViews.get(i), viewName);
        }
        // viewName is not touched again after the handoff, so only the pool thread reads it.
        ThreadPoolManager.getInstance().executeRunnable(() -> notifyDropToHiFolder(viewName));
    }

    /**
     * Item types 0 and 7 add nothing. A type 6 DownloadCutInfo adds its download app id. Any other
     * type adds its component's package name when a component exists. For example, a type 6
     * download item adds its app id, while a shortcut with no component adds nothing.
     */
    public final void addViewToList(View iconViews, List<String> viewNames) {
        if (!(iconViews.getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) iconViews.getTag();
        if (info == null) {
            return;
        }
        if (info.getItemType() != 0 && info.getItemType() != 7) {
            if (info.getItemType() == 6 && info instanceof DownloadCutInfo) {
                viewNames.add(((DownloadCutInfo) info).getDownloadAppId());
            } else {
                ComponentName componentName = info.getComponent();
                if (componentName != null) {
                    viewNames.add(componentName.getPackageName());
                }
            }
        }
    }

    public final void notifyDropToHiFolder(List<String> viewName) {
        Logger.dbg("ContinuityFolder ", "notifyDropToHiFolder ");
    }

    /**
     * reset data and arrange views of continuity folder
     *
     * @param updateAppList updated app list
     */
    public void arrangeChildrenForContinuityFolder(List<ShortcutInfo> updateAppList) {
        // Rebuilds the folder from updateAppList. shortcutInfos starts as every item now shown and
        // ends as the leftovers no update entry claimed. For example, if the folder shows A, B and
        // C and the update is [B, D], then B's view is reused, D gets a new view, and A and C are
        // passed to clearOldContinuityAppItems.
        if (updateAppList == null) {
            return;
        }
        // allocate new page
        addNewPage(updateAppList.size());

        // get views in layout
        List<View> views = getItemsInReadingOrder();

        // get shortcutInfo list in layout
        List<ShortcutInfo> shortcutInfos = getShortCutInfosFromViews(views);
        List<View> chosenViews = new ArrayList<>(16);
        List<ShortcutInfo> continuityList = getContinuityList();
        for (ShortcutInfo info : updateAppList) {
            // reuse old view; the search stops at the first view of the same package
            HwTextView hwTextView = null;
            for (View view : views) {
                if (view instanceof HwTextView) {
                    if (!(view.getTag() instanceof ShortcutInfo)) {
                        continue;
                    }
                    ShortcutInfo itemInfo = (ShortcutInfo) view.getTag();
                    if (info.getComponent() != null && !TextUtils.isEmpty(info.getComponent().getPackageName())
                            && itemInfo.getComponent() != null
                            && info.getComponent().getPackageName().equals(itemInfo.getComponent().getPackageName())
                            && info.isCloneApp == itemInfo.isCloneApp) {
                        // The scan stops at the first package and clone match even when reuse is
                        // refused. A refused match therefore falls through to creating a new view,
                        // and the old entry's info is then dropped from the leftovers by
                        // filterExistShortCutInfoInFolder, so it is not deleted.
                        if (isReuseOldViewByIcon(info, itemInfo)) {
                            hwTextView = (HwTextView) view;
                            if (info instanceof DownloadCutInfo && hwTextView instanceof BubbleTextView) {
                                findAndUpdateDownloadInfoView((DownloadCutInfo) info,
                                        info.getUser(), (BubbleTextView) hwTextView);
                            }
                            // Removing the reused info from the leftovers keeps
                            // clearOldContinuityAppItems from deleting an item that is still
                            // shown.
                            shortcutInfos.remove(itemInfo);
                        }
                        break;
                    }
                }
            }
            // new view, need to filter out existing icons, do not display duplicate icons
            if (null == hwTextView) {
                // new view
                hwTextView = createNewChildrenView(info);
                // Only brand-new views are merged into the shared continuity list. Reused download
                // views are updated through findAndUpdateDownloadInfoView instead.
                addToContinuityList(info, continuityList, UserHandleCompat.myUserHandle());
                filterExistShortCutInfoInFolder(shortcutInfos, info);
            }
            chosenViews.add(hwTextView);
        }
        mIsItemsInvalidated = true;
        // show the items
        arrangeChildren(checkItemNumExceedMaxNum(chosenViews));

        removeBlankPage();

        clearOldContinuityAppItems(shortcutInfos);
    }

    /**
     * Removes only the first cached entry with the same package. The loop breaks right after the
     * removal, which also keeps the for-each from hitting a ConcurrentModificationException.
     */
    public final void filterExistShortCutInfoInFolder(List<ShortcutInfo> folderCacheData, ShortcutInfo info) {
        if (info == null || info.getComponent() == null || TextUtils.isEmpty(info.getComponent().getPackageName())) {
            return;
        }
        for (ShortcutInfo cacheData : folderCacheData) {
            if (cacheData == null || cacheData.getComponent() == null) {
                continue;
            }
            if (info.getComponent().getPackageName().equals(cacheData.getComponent().getPackageName())) {
                folderCacheData.remove(cacheData);
                break;
            }
        }
    }

    /**
     * Reuse is refused only when both items are type 10000 ContinuityCutInfo with different icon
     * sources. Any other pair, including mixed types, may reuse the view.
     */
    public final boolean isReuseOldViewByIcon(ShortcutInfo info, ShortcutInfo itemInfo) {
        boolean result = true;
        if (info.getItemType() == 10000
                && itemInfo.getItemType() == 10000
                && itemInfo instanceof ContinuityCutInfo
                && info instanceof ContinuityCutInfo) {
            result = ((ContinuityCutInfo) info).getIconSource() == ((ContinuityCutInfo) itemInfo).getIconSource();
        }
        return result;
    }

    /**
     * A null or empty input yields a fresh empty list. Tags that are not a ShortcutInfo are
     * skipped, so the result can be shorter than views.
     */
    public final List<ShortcutInfo> getShortCutInfosFromViews(List<View> views) {
        if (views == null || views.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<ShortcutInfo> shortcutInfos = new ArrayList<>(views.size());
        for (View view : views) {
            if (!(view.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            shortcutInfos.add((ShortcutInfo) view.getTag());
        }
        return shortcutInfos;
    }

    /**
     * Icon sizing and the icon itself are applied only to BubbleTextView children. The cell taken
     * from info is provisional, because arrangeShortcutInfoChild overwrites cellX and cellY with a
     * vacant cell.
     */
    public final HwTextView createNewChildrenView(ShortcutInfo info) {
        HwTextView textView = createChildrenView();
        if (textView instanceof BubbleTextView) {
            CellNumCalculator.getInstance(mLauncher).setFolderAppIconSize((BubbleTextView) textView);
            ((BubbleTextView) textView).setIcon(Utilities.createIconDrawable(info.getIcon(mIconCache)));
        }
        setTextViewInfo(info, textView);
        textView.setLayoutParams(
                new CellLayout.LayoutParams(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY()));
        return textView;
    }

    /**
     * Deletes only type 10000 leftovers that have a non-empty package. Each is removed from the
     * shared cache if present, and a database delete is posted to the model worker whether or not
     * it was cached.
     */
    public final void clearOldContinuityAppItems(List<ShortcutInfo> leftItems) {
        if (leftItems == null || leftItems.isEmpty()) {
            return;
        }
        List<ShortcutInfo> cacheData = getContinuityList();
        if (cacheData == null) {
            return;
        }
        for (ShortcutInfo info : leftItems) {
            if (info.getItemType() == 10000
                    && info.getComponent() != null && !TextUtils.isEmpty(info.getComponent().getPackageName())) {
                if (cacheData.contains(info)) {
                    Logger.dbg("ContinuityFolder ",
                            "clearOldContinuityAppItems remove cache:" + info.getComponent().getPackageName());
                    cacheData.remove(info);
                }
                LauncherModel.getWorker().post(new DeleteContinuityAppFromDataBaseRunnable(mLauncher,
                        info.getComponent().getPackageName(), info.getId()));
            }
        }
    }

    /**
     * Trims the list in place through subList().clear() and returns the same list. For example,
     * with a maximum of 9 and 12 views, indices 9 to 11 are dropped.
     */
    public final List<View> checkItemNumExceedMaxNum(List<View> restInCacheAndInRCIcons) {
        int itemCount = mInfo.getFolderMaxItems(getContext());
        if (restInCacheAndInRCIcons.size() > itemCount) {
            restInCacheAndInRCIcons.subList(itemCount, restInCacheAndInRCIcons.size())
                    .clear();
        }
        return restInCacheAndInRCIcons;
    }

    /**
     * Carries what the model worker needs to delete one item row by id. The package name is used
     * only for logging.
     */
    public static class DeleteContinuityAppFromDataBaseRunnable implements Runnable {
        public Context launcher;
        public long id;
        public String packageName;

        public DeleteContinuityAppFromDataBaseRunnable(Context launcher, String packageName, long id) {
            this.launcher = launcher;
            this.packageName = packageName;
            this.id = id;
        }

        @Override
        public void run() {
            // Ids of 0 or below are skipped, so items that were never given a positive id cause no
            // database call. The long id is narrowed to int for the delete call.
            if (id > 0L) {
                Logger.info("ContinuityFolder continuity app to delete database record, packageName= " + packageName);
                ModelWriter.deleteItemByIdFromDataBase(launcher, (int) id);
            }
        }
    }

    @Override
    public void arrangeChildren(List<View> list) {
        if (list == null) {
            Logger.info("ContinuityFolder ", "Null list when arrange children");
            return;
        }
        clearViewsInFolder();
        int iconSize = list.size();
        resizeLayoutContent(iconSize);
        int[] pos = new int[2];
        for (int i = 0; i < iconSize; i++) {
            int page = i / mPerPageMaxNum;
            int pageIndex;
            if (mIsRtl) {
                // In RTL the pages are mirrored, but arrangeShortcutInfoChild still receives the
                // logical page. For example, with 3 pages, logical page 0 uses child 2 while its
                // screen id stays 0.
                pageIndex = mFolderWorkspace.getChildCount() - 1 - page;
            } else {
                pageIndex = page;
            }
            if (!(mFolderWorkspace.getChildAt(pageIndex) instanceof CellLayout)) {
                continue;
            }
            CellLayout cl = (CellLayout) mFolderWorkspace.getChildAt(pageIndex);
            // Each placed view fills the cell found here, so the next call on the same page
            // returns the following vacant cell.
            cl.getVacantCell(pos, 1, 1);
            View child = list.get(i);
            if (child.getLayoutParams() instanceof CellLayout.LayoutParams && (child.getTag() instanceof ShortcutInfo)) {
                arrangeShortcutInfoChild((ShortcutInfo) child.getTag(), child, pos, cl, page);
            }
        }
        Logger.info("ContinuityFolder ", "arrangeChildren addView finish\uFF0C" + "iconSize\uFF1A" + iconSize);
        if (iconSize > 0) {
            centerAboutFolderIcon();
        }
        mIsItemsInvalidated = true;
        // The add button is created only when at least one view was arranged and the count is
        // still below the folder maximum.
        if (list.size() > 0 && getItemCount() < mInfo.getFolderMaxItems(getContext())) {
            createFolderAddIcon();
        }
    }

    /**
     * Only the first page's grid is resized. The row count is iconSize / columns + 1, capped at
     * mMaxCountY. For example, with 4 columns, 7 icons give 2 rows, 8 give 3, and 20 give min(6,
     * mMaxCountY).
     */
    public final void resizeLayoutContent(int iconSize) {
        if (iconSize <= 0) {
            return;
        }
        if (!(mFolderWorkspace.getChildAt(0) instanceof CellLayout)) {
            return;
        }
        CellLayout cl = (CellLayout) mFolderWorkspace.getChildAt(0);
        final int column = mMaxCountX;
        int row = Math.min((iconSize / column) + 1, mMaxCountY);
        if (cl != null) {
            cl.setGridSize(column, row, true);
        }
    }

    /**
     * The layout params always take the vacant cell. The item is written to the database only when
     * its cell, page or container differs, and never for a FolderAddButton. The GridCell gives
     * this folder's id as the container.
     */
    public final void arrangeShortcutInfoChild(ShortcutInfo info, View child, int[] pos, CellLayout cl, int page) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        lp.cellX = pos[0];
        lp.cellY = pos[1];
        if (info.getCellX() != pos[0] || info.getCellY() != pos[1]
                || info.getScreenId() != page || info.getContainer() != mInfo.getId()) {
            info.setCellX(pos[0]).setCellY(pos[1]).setScreenId(page);
            if (!(child instanceof FolderAddButton)) {
                ModelWriter.addOrUpdateItemInDatabase(mLauncher, info,
                        new GridCell(mInfo.getId(), page, info.getCellX(), info.getCellY()));
            }
        }
        cl.addViewToCellLayout(child, -1, (int) info.getId(), lp, true);
    }

    /**
     * Removes the children of each page but keeps the pages, so addNewPage's count and the page
     * indexes stay valid.
     */
    public final void clearViewsInFolder() {
        Logger.info("ContinuityFolder ", "clear views in Folder");
        int pageCount = mFolderWorkspace.getChildCount();
        for (int i = 0; i < pageCount; i++) {
            if (mFolderWorkspace.getChildAt(i) instanceof CellLayout) {
                ((CellLayout) mFolderWorkspace.getChildAt(i)).removeAllViewsInLayout();
            }
        }
    }

    /**
     * Below the item maximum, the page count is updateSize / mPerPageMaxNum + 1; at or above it,
     * mMaxPage is used. For example, 10 items at 9 per page need 2 pages, so 1 is inflated when 1
     * exists. Pages are only added here.
     */
    public final void addNewPage(int updateSize) {
        int existingPageSize = mFolderWorkspace.getChildCount();
        int actualPageSize = updateSize < mInfo.getFolderMaxItems(getContext())
                ? updateSize / mPerPageMaxNum + 1 : mMaxPage;
        if (existingPageSize < actualPageSize) {
            for (int i = existingPageSize + 1; i <= actualPageSize; i++) {
                inflaterFolderPage(-1);
                // The folder info's page count is raised once per inflated page, keeping it equal
                // to the workspace's child count.
                mInfo.setPageNum(mInfo.getPageNum() + 1);
                mFolderWorkspace.setOnLongClickListener(this);
            }
        }
    }

    /**
     * The category passed to the exposure task is "10" followed by the folder's app id, with the
     * current time stored as the stopped time.
     */
    public void calculateExposure(int startPage) {
        new ContinuityAppsExposureTask(getContext(), "10"
                + mInfo.getAppId(), System.currentTimeMillis(), startPage).startMonitor();
    }

    /**
     * Find download info in launcher, if matched, then update item info of text view
     *
     * @param downloadInfo download info
     * @param user         user handle
     * @param textView     item text view
     */
    public void findAndUpdateDownloadInfoView(DownloadCutInfo downloadInfo, UserHandleCompat user,
            BubbleTextView textView) {
        if (downloadInfo == null || textView == null || downloadInfo.getItemType() != 10000) {
            return;
        }
        List<ShortcutInfo> downloadInfoList = getContinuityList();
        String downloadAppId = downloadInfo.getDownloadAppId();
        if (downloadInfoList == null || TextUtils.isEmpty(downloadAppId) || user == null) {
            Logger.warn("ContinuityFolder ", " findDownloadInfo downloadId: "
                    + downloadAppId + " user :" + user);
            return;
        }
        if (downloadInfo.getDownloadStatus() != 100) {
            return;
        }
        for (ShortcutInfo info : downloadInfoList) {
            if (info.getItemType() == 10000
                    && info instanceof DownloadCutInfo
                    && downloadAppId.equals(((DownloadCutInfo) info).getDownloadAppId())
                    && user.equals(info.getUser())) {
                downloadInfo.setId(info.getId());
                // The new info is appended to the end of the cache instead of keeping the old
                // position. The break below ends the loop before the modified list is iterated
                // again.
                downloadInfoList.remove(info);
                downloadInfoList.add(downloadInfo);
                setTextViewInfo(downloadInfo, textView);
                List<BubbleTextView> views = ((DownloadCutInfo) info).getIconViews();
                if (views != null && views.size() >= 2) {
                    downloadInfo.setIconViews(views.get(0), views.get(1));
                }
                LauncherModel.getItemsIdMap().put(downloadInfo.getId(), downloadInfo);
                break;
            }
        }
    }

    /**
     * Check whether continuity app exist in folder.
     *
     * @return true : have continuity app;false : folder is empty.
     */
    public boolean hasContinuityApps() {
        // Returns true on the first type 10000 item. False also results when the folder holds only
        // other item types, not just when it is empty.
        List<View> itemsInReadingOrder = getItemsInReadingOrder();
        boolean hasContinuityApps = false;
        for (View view : itemsInReadingOrder) {
            if (!(view.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo shortcutInfo = (ShortcutInfo) view.getTag();
            if (shortcutInfo != null && shortcutInfo.getItemType() == 10000) {
                hasContinuityApps = true;
                break;
            }
        }
        return hasContinuityApps;
    }

    /**
     * Is should show loading animation and other continuity folder layout
     *
     * @param folder the folder open or close
     */
    public static void isShouldShowLoadingAnimation(Folder folder) {
        // Does nothing unless the folder is a ContinuityFolder whose info is a continuity folder.
        // Both error placeholders are hidden, and loading is shown only while the folder is empty.
        if (!(folder instanceof ContinuityFolder)) {
            return;
        }
        if (!ContinuityFolderManager.isContinuityFolder(folder.getInfo())) {
            return;
        }
        ContinuityFolder continuityFolder = (ContinuityFolder) folder;

        continuityFolder.setNoNetworkLayoutVisibility(false);
        continuityFolder.setNoDataLayoutVisibility(false);
        if (continuityFolder.mInfo.isFolderEmpty()) {
            continuityFolder.setLoadingVisibility(true);
        } else {
            continuityFolder.setLoadingVisibility(false);
        }
    }

    /**
     * A continuity folder that still holds continuity apps is not replaced by its final item.
     *
     * @param animate whether to animate the replacement.
     */
    @Override
    public void replaceFolderWithFinalItem(boolean animate) {
        // While any type 10000 item remains, the folder is not replaced by its last item. Every
        // other case defers to the base behaviour.
        if (ContinuityFolderManager.isContinuityFolder(mInfo)
                && hasContinuityApps()) {
            Logger.info("ContinuityFolder the continuity folder no need to close when have only one continuity app.");
            return;
        }
        super.replaceFolderWithFinalItem(animate);
    }

    @Override
    public void setButtonVisibility(boolean isOpen) {
        if (mInfo == null) {
            return;
        }
        // For a type 3 continuity folder that has a detail button, only that button is toggled.
        // INVISIBLE keeps its layout space while the folder is closed.
        if (mInfo.getItemType() == 3
                && getLiveFolderDetailBtn() != null
                && ContinuityFolderManager.isContinuityFolder(mInfo)) {
            getLiveFolderDetailBtn().setVisibility(isOpen ? VISIBLE : INVISIBLE);
        } else {
            super.setButtonVisibility(isOpen);
        }
    }

    /**
     * To determine whether enable to drag out cloud cut item from folder.
     *
     * @param target       launcher drop target.
     * @param dragObject   launcher drag object.
     * @return true if enable drag out ,otherwise return false.
     */
    public static boolean isEnableDragOutCloudFolder(DropTarget target, DropTarget.DragObject dragObject) {
        // Refuses only a ShortcutInfo dragged out of a Folder onto a target that is neither a
        // DeleteDropTarget nor a Folder, unless the item is a DownloadCutInfo. A null dragObject
        // is allowed and is never dereferenced.
        boolean isEnable;
        boolean isDragFromFolder = dragObject != null && dragObject.dragSource instanceof Folder
                && dragObject.dragInfo instanceof ShortcutInfo;
        boolean isNotDeleteOrFolder = !(target instanceof DeleteDropTarget)
                && !(target instanceof Folder);
        isEnable = !isDragFromFolder || !isNotDeleteOrFolder
                || dragObject.dragInfo instanceof DownloadCutInfo;
        return isEnable;
    }

    /**
     * To determine whether enable to drag out continuity item from folder.
     *
     * @param target       launcher drop target.
     * @param dragObject   launcher drag object.
     * @return true if enable drag out ,otherwise return false.
     */
    public static boolean isEnableDragOutContinuityFolder(DropTarget target, DropTarget.DragObject dragObject) {
        // A null drag object is allowed. Only a type 10000 ContinuityCutInfo dragged from a
        // ContinuityFolder is restricted, and it may be dropped only back onto that same folder.
        if  (dragObject == null) {
            return true;
        }

        boolean isEnable;
        boolean isDragFromContinuityFolder = dragObject.dragSource instanceof ContinuityFolder
                && dragObject.dragInfo instanceof ContinuityCutInfo
                && ((ContinuityCutInfo)dragObject.dragInfo).getItemType() == 10000;
        isEnable = !isDragFromContinuityFolder || (target == dragObject.dragSource);
        return isEnable;
    }

    /**
     * Several methods here add to and remove from the list this returns, so changes are shared
     * between them.
     */
    public List<ShortcutInfo> getContinuityList() {
        return DownloadCutManager.getInstance()
                .getLauncherDownloadMode(7).getAllIdleAppsList().data;
    }

    /**
     * Skips anything that is not a ContinuityCutInfo, has no download app id, or is already in the
     * cloud backup list. A match on user and id replaces the entry only when that entry is type
     * 10000; a match of another type leaves the list unchanged. Otherwise the info is appended.
     */
    public void addToContinuityList(ShortcutInfo downloadInfo, List<ShortcutInfo> downloadInfoList, UserHandleCompat user) {
        if (downloadInfoList == null || user == null) {
            return;
        }
        if (!(downloadInfo instanceof ContinuityCutInfo)) {
            return;
        }
        ContinuityCutInfo info = (ContinuityCutInfo) downloadInfo;
        if (TextUtils.isEmpty(info.getDownloadAppId())) {
            return;
        }
        if (isInCloudBackupDownloadList(info)) {
            return;
        }
        String downloadAppId = info.getDownloadAppId();
        for (ShortcutInfo initInfo : downloadInfoList) {
            if (!(initInfo instanceof ContinuityCutInfo)) {
                continue;
            }
            // The user compared is the parameter, not downloadInfo's own user. For example, an
            // entry for the same app id under another user does not count as a match, so the new
            // info is appended.
            if (user.equals(initInfo.getUser())
                    && downloadAppId.equals(((ContinuityCutInfo) initInfo).getDownloadAppId())) {
                if (initInfo.getItemType() == 10000) {
                    downloadInfo.setId(initInfo.getId());
                    downloadInfoList.remove(initInfo);
                    downloadInfoList.add(downloadInfo);
                    LauncherModel.getItemsIdMap().put(downloadInfo.getId(), downloadInfo);
                }
                return;
            }
        }
        downloadInfoList.add(downloadInfo);
    }

    /**
     * An empty category does nothing. Type 10000 items with an app id are mapped to cat, and every
     * ContinuityCutInfo in view is merged into the shared list, where addToContinuityList applies
     * its own filters.
     */
    public void initAppCatMap(String cat) {
        if (TextUtils.isEmpty(cat)) {
            return;
        }
        Logger.info("ContinuityFolder ", "initAppCatMap start cat:" + cat);
        List<View> views = getItemsInReadingOrder();
        List<ShortcutInfo> itemInfos = getContinuityList();
        for (View view : views) {
            if (!(view.getTag() instanceof ContinuityCutInfo)) {
                continue;
            }
            ContinuityCutInfo info = (ContinuityCutInfo) view.getTag();
            int itemType = info.getItemType();
            String downloadAppId = info.getDownloadAppId();
            if (itemType == 10000 && !TextUtils.isEmpty(downloadAppId)) {
                ContinuityFolderManager.addToAppCatMap(downloadAppId, cat);
            }
            addToContinuityList(info, itemInfos, UserHandleCompat.myUserHandle());
        }
    }

    /**
     * The cloud backup list is the idle-apps data of download mode 3, separate from the mode 7
     * continuity list.
     */
    private List<ShortcutInfo> getHwCloudBackupDownloadList() {
        return DownloadCutManager.getInstance()
                .getLauncherDownloadMode(3).getAllIdleAppsList().data;
    }

    /**
     * Returns true when any DownloadCutInfo in the mode 3 list has the same user and download app
     * id. Missing user or id, or an empty list, gives false.
     */
    public final boolean isInCloudBackupDownloadList(ContinuityCutInfo info) {
        List<ShortcutInfo> list = getHwCloudBackupDownloadList();
        if (list.isEmpty() || info == null || info.getUser() == null ||
                TextUtils.isEmpty(info.getDownloadAppId())) {
            return false;
        }

        for (ShortcutInfo shortcutInfo : list) {
            if (!(shortcutInfo instanceof DownloadCutInfo)) {
                continue;
            }
            UserHandleCompat user = info.getUser();
            if (user.equals(shortcutInfo.getUser()) &&
                    info.getDownloadAppId().equals(((DownloadCutInfo) shortcutInfo).getDownloadAppId())) {
                Logger.dbg("ContinuityFolder ", "isInCloudBackupDownloadList:" + info.getDownloadAppId());
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when either the launcher or its workspace is missing, which animateClosed
     * treats as no HiFolder being shown.
     */
    private HiFolder getContinuityVisibleHiFolder() {
        if (mLauncher == null) {
            return null;
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return null;
        }
        return workspace.getVisibleHiFolder();
    }

    /**
     * Is uninstall continuity app.
     *
     * @param tag object.
     * @return boolean.
     */
    public static boolean isUninstallContinuityApp(Object tag) {
        // True only for a type 10000 ContinuityCutInfo that is also a DownloadCutInfo whose intent
        // carries an int extra "action" equal to 2. A missing extra reads as 0.
        boolean isContinuityApp = (tag instanceof ContinuityCutInfo)
                && ((ContinuityCutInfo) tag).getItemType() == 10000;
        if (!isContinuityApp) {
            return false;
        }
        if (tag instanceof DownloadCutInfo) {
            return ((DownloadCutInfo) tag).intent.getIntExtra("action", 0) == 2;
        }
        return false;
    }

    /**
     * This is an inner class, so getExposeData reads the folder's current mFolderWorkspace when it
     * is called. The page index and stopped time are fixed when the task is constructed.
     */
    public class ContinuityAppsExposureTask extends AbsExposureTask {
        public long stoppedTime;
        public int pageIndex;

        public ContinuityAppsExposureTask(Context context, String cat, long stoppedTime, int pageIndex) {
            this.mContext = context;
            this.mCat = cat;
            this.stoppedTime = stoppedTime;
            this.pageIndex = pageIndex;
        }

        @Override
        public String getExposeData() {
            String data = "";
            // Only a ContinuityFolderWorkspace can describe the page. Any other workspace yields
            // an empty string.
            if (mFolderWorkspace instanceof ContinuityFolderWorkspace) {
                data = ((ContinuityFolderWorkspace) mFolderWorkspace).getAppDisplayMessage(pageIndex);
            }
            return data;
        }

        @Override
        public long getStoppedTime() {
            return stoppedTime;
        }
    }
}
